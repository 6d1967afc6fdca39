/*
 * Drives one map monster frame by frame as a state machine keyed on actionStatus: 0 idles and
 * picks wander points, 2 and 7 walk, 3 runs the attack cycle, 4 pauses, 5 plays the death blink or
 * fly-off, 6 pursues a chase point, 8 waits to respawn, and 11 and 12 jump to the target and back.
 * The template constructor sets name, speed and type, then applySpawn places the unit on its home
 * point with hp and respawnDelay. update, render and the event methods (linkTo, onHurt,
 * moveAroundTarget, setTargetList, kill, returnHome) all read and write these shared fields.
 * respawnDelay values -1 and -2 select special paths in attacking, moving and dying.
 */
package game8;

public class Monster2 extends MapUnit {

	/**
	 * -1 means no path: idle wandering starts only at -1, and any larger value makes actionStatus
	 * 2 and 7 call moveAlongPath.
	 */
	public int pathIndex = -1;
	/**
	 * Half-width of the wander box; update case 0 redraws it as 16 to 32 before each wander, so 40
	 * holds only until then.
	 */
	public short wanderRadius = 40;
	public short targetX;
	public short targetY;
	public short tick;
	public short velX;
	public short velY;
	public short spriteSlot;
	public short pathX;
	public short chaseX;
	public short chaseY;
	public short pathY;
	public short spawnX;
	public short spawnY;
	public ObjectList targets = new ObjectList();
	public byte type;
	public byte moveMode;
	public short attackType;
	/**
	 * idleTicks counts idle ticks in actionStatus 0, and a wander starts once it passes idleLimit;
	 * reset and the constructor draw the limit from 10 to 20.
	 */
	public int idleTicks;
	public int idleLimit;
	/**
	 * -100 marks that no wander or attack direction has been recorded yet, so the no-repeat rule
	 * in update case 0 is skipped.
	 */
	public short lastDir = -100;
	/**
	 * Counts frames spent unselected with offsetY at or below zero; after 16 of them update makes
	 * the unit selectable again.
	 */
	private int stuckTicks;
	public byte attackStep;
	public short savedX;
	public short savedY;
	/**
	 * Counts down once per update while non-negative; onTick does nothing while it is above zero,
	 * and render keeps a dead unit drawn.
	 */
	public int deathDelay;
	public int animFrame;
	private long nextRespawnTime;
	public boolean frozen;
	public boolean awake;
	public short templateId;
	public short lastX;
	public short lastY;
	/**
	 * Shared by every instance; it is null between clears and the next cinitclone, and the
	 * constructor, reset and update case 0 all draw from it.
	 */
	public static Rng rng;
	public boolean immobile = false;
	public short moveDx;
	public short moveDy;
	public int[] damageValues;
	public String baseName;
	/**
	 * Both facing bytes are written only by updateFacing; render passes facingVertical to sequence
	 * lookup and facingHorizontal to drawFrame.
	 */
	public byte facingVertical = 0;
	public byte facingHorizontal = 0;
	public byte frame;
	private boolean walkPaused;
	public boolean respawnable = true;
	public GameObject target;
	public boolean knockedBack;
	public boolean spriteLoaded;
	public long deathTime;
	public long lastAiTime;
	public byte[] attackOffsets;
	/**
	 * update runs updatePush while this is zero or more and decrements it, so a value of n gives
	 * n+1 push steps.
	 */
	public short pushTicks;
	public int pushX;
	public int pushY;
	public boolean sleeping;
	public int flyX;
	public int flyY;
	public int jumpOffset;
	public int flyTicks;
	public int flyDuration;
	/**
	 * Blink countdown for the death animation; kill sets it to 10, and onTick moves to
	 * actionStatus 8 when it reaches zero.
	 */
	private byte deathFrames;
	public boolean visible;
	// Not declared in any copy of this class; the spawn packet fills them (applySpawn).
	public byte range;
	/**
	 * Set only by applySpawn: 3 appends Strings.eliteSuffix and 1 appends Strings.bossSuffix to
	 * the name.
	 */
	public byte layer;
	public boolean hasShield;
	public long shieldUntil;

	static {
		Static.regClass(8);
		cinitclone();
	}

	public static void cinitclone() {
		// Seeded from the clock, so wander directions and start directions differ between runs.
		rng = new Rng(GameUtil.currentTimeMillis());
	}

	/**
	 * Returns false when x,y meets a 32-px square whose corner is 16 px up and left of any kind 0
	 * item. Monsters set kind 1 in the constructor, so other monsters never block here.
	 */
	public static boolean isPathClear(int x, int y) {
		int radius = 16;
		int i = 0;
		int size = GameCanvas.gameScreen.itemList.size();
		for (; i < size; i++) {
			GameObject unit = (GameObject) GameCanvas.gameScreen.itemList.get(i);
			if (unit != null && (unit.kind == 0) && RandomUtil.overlaps(unit.posX - radius, unit.posY - radius, x, y, (radius * 2))) {
				return false;
			}
		}
		return true;
	}

	public Monster2() {
		short[] moveAngles = new short[7];
		moveAngles[1] = 45;
		moveAngles[2] = 90;
		moveAngles[3] = 135;
		moveAngles[4] = 180;
		moveAngles[5] = 225;

		moveAngles[6] = 270;
		knockedBack = false;
		spriteLoaded = false;
		// Starts the 15-second throttle that update uses before asking the server for this
		// monster's data again.
		lastAiTime = GameUtil.currentTimeMillis();
		// Five entries; update case 0 draws rng.nextInt(length - 1), so its size sets that draw's
		// range.
		attackOffsets = new byte[] {-2, -1, 0, +1, 2};
		pushTicks = 0;
		short[] xOffs = new short[] {-16, +16, 8, -8, 12, -12, 20, -20};
		short[] yOffs = new short[] {-16, +16, 8, -8, 12, -12, 20, -20};
		int[] attackSlots = new int[] {5, -5, 16, -16};
	}

	/**
	 * The template must exist in SpriteData.cache under its decimal id, since data is used
	 * unchecked. Local play (GameState.isLocalMap) takes type from applyTemplate, server play from
	 * the template.
	 */
	public Monster2(int templateId) {
		this();
		kind = 1;
		this.templateId = (short) templateId;
		dead = false;
		// A random start direction 0 to 3 keeps new monsters from all facing the same way.
		moveDir = (byte) rng.nextInt(4);
		idleLimit = RandomUtil.randomBetween(10, 20);
		actionStatus = 0;
		idleTicks = 0;
		velY = 0;
		velX = 0;
		tick = 0;
		SpriteData data = null;
		data = (SpriteData) SpriteData.cache.get(templateId + "");
		name = data.name;

		// baseName keeps the plain name so applySpawn can add a layer suffix without stacking it
		// on repeated spawns.
		this.baseName = name;
		hp = 100;
		selected = true;
		visible = true;
		walkSpeed = data.speed;
		if (!GameState.isLocalMap()) {
			type = data.type;
			attackType = data.attackType;
		} else {
			applyTemplate(data.typeId);
		}

		// Only server templates can reach this: applyTemplate sets type to 0, 1 or 2, so local
		// monsters never become fixed, unselectable types 4 or 5.
		if (type == 5 || type == 4) {
			selected = false;
			walkSpeed = 0;
		}
	}

	/**
	 * Maps a template typeId to type 0, 1 or 2. Only the type 2 cases also set attackType, so
	 * types 0 and 1 keep its field default. For example typeId 18 gives type 2 with attackType 2,
	 * and typeId 72 gives attackType -1. Any id not listed, such as 46, falls to the default,
	 * which matches case 0.
	 */
	private void applyTemplate(int typeId) {
		switch (typeId) {
			case 0:
				this.type = 2;
				this.attackType = 26;
				break;
			case 1:
				this.type = 0;
				break;
			case 2:
				this.type = 1;
				break;
			case 3:
				this.type = 2;
				this.attackType = 7;
				break;
			case 4:
				this.type = 1;
				break;
			case 5:
				this.type = 1;
				break;
			case 6:
				this.type = 2;
				this.attackType = 27;
				break;
			case 7:
				this.type = 2;
				this.attackType = 25;
				break;
			case 8:
				this.type = 1;
				break;
			case 9:
				this.type = 1;
				break;
			case 10:
				this.type = 1;
				break;
			case 11:
				this.type = 0;
				break;
			case 12:
				this.type = 1;
				break;
			case 13:
				this.type = 1;
				break;
			case 14:
				this.type = 1;
				break;
			case 15:
				this.type = 0;
				break;
			case 16:
				this.type = 0;
				break;
			case 17:
				this.type = 1;
				break;
			case 18:
				this.type = 2;
				this.attackType = 2;
				break;
			case 19:
				this.type = 1;
				break;
			case 20:
				this.type = 2;
				this.attackType = 4;
				break;
			case 21:
				this.type = 1;
				break;
			case 22:
				this.type = 1;
				break;
			case 23:
				this.type = 2;
				this.attackType = 25;
				break;
			case 24:
				this.type = 2;
				this.attackType = 21;
				break;
			case 25:
				this.type = 2;
				this.attackType = 0;
				break;
			case 26:
				this.type = 1;
				break;
			case 27:
				this.type = 2;
				this.attackType = 27;
				break;
			case 28:
				this.type = 2;
				this.attackType = 5;
				break;
			case 29:
				this.type = 2;
				this.attackType = 17;
				break;
			case 30:
				this.type = 2;
				this.attackType = 9;
				break;
			case 31:
				this.type = 1;
				break;
			case 32:
				this.type = 2;
				this.attackType = 7;
				break;
			case 33:
				this.type = 0;
				break;
			case 34:
				this.type = 1;
				break;
			case 35:
				this.type = 1;
				break;
			case 36:
				this.type = 2;
				this.attackType = 24;
				break;
			case 37:
				this.type = 1;
				break;
			case 38:
				this.type = 2;
				this.attackType = 20;
				break;
			case 39:
				this.type = 1;
				break;
			case 40:
				this.type = 1;
				break;
			case 41:
				this.type = 1;
				break;
			case 42:
				this.type = 2;
				this.attackType = 11;
				break;
			case 43:
				this.type = 1;
				break;
			case 44:
				this.type = 1;
				break;
			case 45:
				this.type = 2;
				this.attackType = 1;
				break;
			case 72:
				this.type = 2;
				this.attackType = -1;
				break;
			case 77:
				this.type = 2;
				this.attackType = 31;
				break;
			default:
				this.type = 2;
				this.attackType = 26;
				break;
		}
	}

	public final int getMonsterType() {
		return this.type;
	}

	/**
	 * Sets actionStatus 4, which update holds for six ticks before returning to idle. Types 4 and
	 * 5 stay in 4.
	 */
	public final void linkTo(GameObject target) {
		this.target = target;
		actionStatus = 4;
		tick = 0;
		stuckTicks = 0;
		if (!immobile) {
			// nextRespawnTime is moved 1.5 s ahead only once it has passed, so repeated calls
			// within that window do not push it further.
			if ((nextRespawnTime - GameUtil.currentTimeMillis()) < 0L) {
				nextRespawnTime = GameUtil.currentTimeMillis() + 1500L;
			}
		}
	}

	public final void takeDamage(int damage) {
		// Only lowers hp; with GameScreen.allowSelect, update notices hp at or below zero and
		// calls die.
		hp -= damage;
	}

	/**
	 * actionStatus 12 ignores this call. Type 1 teleports through actionStatus 11 after saving its spot, and
	 * respawnDelay -1 attacks in place through actionStatus 3. The other types need a non-null target.
	 */
	public final void moveAroundTarget() {
		if (actionStatus == 12) {
			return;
		}
		if (type == 1) {
			actionStatus = 11;
			// The saved spot lets actionStatus 12 in update jump back here after the teleport
			// attack.
			savedX = this.posX;
			savedY = this.posY;
		} else if (type == 0) {
			this.actionStatus = 6;
			// Each axis picks +16 or -16 on its own with even odds, so type 0 closes to one of
			// four diagonal points. For example, a target at (100,200) can give (116,184).
			this.chaseX = (short) (target.posX + ((RandomUtil.nextInt(10) < 5) ? 16 : -16));
			this.chaseY = (short) (target.posY + ((RandomUtil.nextInt(10) < 5) ? 16 : -16));
		} else {
			this.actionStatus = 6;
			// Other types stand four times farther off, 40 px on each axis. A target at (100,200)
			// can give (60,240).
			this.chaseX = (short) (target.posX + ((RandomUtil.nextInt(10) < 5) ? 40 : -40));
			this.chaseY = (short) (target.posY + ((RandomUtil.nextInt(10) < 5) ? 40 : -40));
		}

		// This override runs after the type branches, so even type 1 keeps its saved spot but
		// attacks in place.
		if (respawnDelay == -1) {
			actionStatus = 3;
		}
		velY = 0;
		velX = 0;
		tick = 0;
		attackStep = 0;
		attackStep = 0;
	}

	public void onHurt(int effectType) {
		visible = true;
		if (actionStatus == 12) {
			return;
		}
		// Only positive respawnDelay or -2 reacts by type. respawnDelay -1 always attacks and takes its
		// attack type from the hit.
		if (respawnDelay > 0 || respawnDelay == -2) {
			// Type 1 saves its spot and jumps beside the attacker through actionStatus 11; type 0
			// chases at ±16 px, and any other type attacks at once.
			if (type == 1) {
				savedX = this.posX;
				savedY = this.posY;
				actionStatus = 11;

			} else if (type == 0) {
				this.actionStatus = 6;
				this.chaseX = (short) (target.posX + ((RandomUtil.nextInt(10) < 5) ? 16 : -16));
				this.chaseY = (short) (target.posY + ((RandomUtil.nextInt(10) < 5) ? 16 : -16));
			} else {
				actionStatus = 3;

			}
		}
		if (respawnDelay == -1) {
			actionStatus = 3;
			attackType = (short) effectType;
		}

		velY = 0;
		velX = 0;
		tick = 0;
		attackStep = 0;
	}

	public static short getAttackSequenceKey() {
		return 18;
	}

	public final boolean isBlocked() {
		return true;
	}

	public final int getActionState() {
		return actionStatus;
	}

	/**
	 * Restarting stuckTicks gives the 16-tick auto-reselect in update a fresh count after any
	 * manual change.
	 */
	public final void setEnabled(boolean selected) {
		this.selected = selected;
		stuckTicks = 0;
	}

	public final String getName() {
		return name;
	}

	public final void setTargetList(ObjectList list) {
		// A dead, dying or destroyed monster is first put back at home with full hp before taking
		// the new targets.
		if (hp <= 0 || actionStatus == 1 || actionStatus == 5 || actionStatus == 8) {
			reset();
		}
		targets = list;
		GameObject first = null;
		// If the list's first entry is null, the previous target stays. The next two lines read
		// target, so it must not be null by then.
		if ((first = (GameObject) targets.get(0)) != null) {
			target = first;
		}
		moveDir = (byte) MathUtil.directionTo(this, target);
		updateFacing(target.posX, target.posY);

		// Only positive respawnDelay starts a chase, always at ±16 px regardless of type.
		if (respawnDelay > 0) {
			this.actionStatus = 6;
			this.chaseX = (short) (target.posX + ((RandomUtil.nextInt(10) < 5) ? 16 : -16));
			this.chaseY = (short) (target.posY + ((RandomUtil.nextInt(10) < 5) ? 16 : -16));
		}
	}

	public final boolean isIdle() {
		// An unselected monster is never idle. That blocks steerTo, pursue, moveToGoal,
		// moveAlongPath and collision pushes.
		if (!selected) {
			return false;
		}
		return super.isIdle();
	}

	/**
	 * Pushes this monster away from other by filling dirX/dirY, which update applies as a decaying
	 * drift. The push needs a mobile, selected, idle monster of a type other than 4 or 5. It is
	 * skipped while pursuing (actionStatus 6) and when more than 80 px from home. lastX/lastY
	 * record the start so update can walk back when the drift ends.
	 */
	public final void onCollide(GameObject other) {
		if (immobile) {
			return;
		}
		if (!(type == 5 || type == 4)) {

			if (selected) {
				if (isIdle()) {
					if (other == null) {
						return;
					}
					if (actionStatus == 6) {
						return;
					}

					if (Distance.between(homeX, homeY, posX, posY) > 80) {
						return;
					}
					lastX = posX;
					lastY = posY;
					actionStatus = 4;
					// The gap is tripled, then both axes are halved together until each fits in -4
					// to 4. For example, other 10 px to the right gives -30, then -15, -8 and -4,
					// because >> rounds down on negatives.
					dirX = (short) ((posX - other.posX) * 3);
					dirY = (short) ((posY - other.posY) * 3);
					while (dirX > 4 || dirY > 4 || dirX < -4 || dirY < -4) {
						dirX >>= 1;
						dirY >>= 1;
					}
					// With allowSelect, only GameScreen.world pushes, and any other object cancels
					// the push. Where a push applies, each nonzero axis grows by 4 away from zero,
					// so 3 becomes 7 and -4 becomes -8.
					if (GameScreen.allowSelect) {

						if (other != GameScreen.world) {
							dirX = 0;
							dirY = 0;
							return;
						} else {
							if (dirX > 0) {
								dirX += 4;
							}

							if (dirX < 0) {
								dirX -= 4;
							}

							if (dirY > 0) {
								dirY += 4;
							}

							if (dirY < 0) {
								dirY -= 4;
							}
							return;
						}

					} else {

						// Without allowSelect, world boosts the push only within 32 px. Farther
						// out the halved values stay unboosted, and any other object always
						// boosts.
						if (other == GameScreen.world) {
							if (RandomUtil.isInRange(this, GameScreen.world, 32)) {
								if (dirX > 0) {
									dirX += 4;
								}

								if (dirX < 0) {
									dirX -= 4;
								}

								if (dirY > 0) {
									dirY += 4;
								}

								if (dirY < 0) {
									dirY -= 4;
								}
								return;
							}
						} else {
							if (dirX > 0) {
								dirX += 4;
							}

							if (dirX < 0) {
								dirX -= 4;
							}

							if (dirY > 0) {
								dirY += 4;
							}

							if (dirY < 0) {
								dirY -= 4;
							}
						}
					}
				}
			}
		}
	}

	public final void reset() {
		clearEffects();
		finished = false;
		dead = false;
		visible = true;
		deathDelay = -1;
		// Redraws start direction and idle wait so respawned monsters do not move in lockstep.
		moveDir = (byte) rng.nextInt(4);
		idleLimit = RandomUtil.randomBetween(10, 20);
		actionStatus = 0;
		idleTicks = 0;
		deathTime = 0;
		velY = 0;
		velX = 0;
		tick = 0;
		hp = maxHp;
		jumpOffset = 0;
		flyY = 0;
		flyX = 0;
		flyTicks = 0;
		// resetMotion runs before the home move. Its targetX/targetY are overwritten with home
		// just below, and it leaves flyX/flyY as moveDx/moveDy rather than the zeros set above.
		resetMotion();
		posX = homeX;
		targetX = homeX;
		posY = homeY;
		targetY = homeY;
		target = null;
	}

	private void moveAlongPath() {
		if (!isIdle()) {
			return;
		}
		if (respawnDelay == -1) {
			return;
		}
		if (!selected) {
			return;
		}

		// Steering to pathX/pathY here is how actionStatus 2 follows the wander point chosen in
		// update case 0.
		steerTo(pathX, pathY);
	}

	public final void applySpawn(RenderParams spawn) {
		// Spawn packet fields map by position: startY gives the respawn delay, speedX/speedY the
		// home point, startX the hp and max hp, and frameCount the range.
		respawnDelay = spawn.startY;

		homeX = spawn.speedX;
		homeY = spawn.speedY;
		spawnX = spawn.speedX;
		spawnY = spawn.speedY;
		// These positions from top and width are overwritten by speedX/speedY below, so the
		// monster always starts on its home point.
		posX = spawn.top;
		posY = spawn.width;
		rng.nextInt(10);
		maxHp = hp = spawn.startX;

		range = spawn.frameCount;
		tick = 0;
		velX = 0;
		velY = 0;
		spriteId = (byte) spawn.height;
		awake = true;
		posX = spawn.speedX;
		posY = spawn.speedY;
		targetX = posX;
		targetY = posY;

		enabled = spawn.visible;
		layer = spawn.layer;
		busy = spawn.enabled;
		// The two layer checks are independent and build from baseName, so at most one suffix
		// shows.
		if (layer == 3) {
			name = baseName + " " + Strings.eliteSuffix;
		}

		if (layer == 1) {
			name = baseName + " " + Strings.bossSuffix;
		}

		// A spawn with no hp starts dead and respawns respawnDelay ms later.
		if (hp <= 0) {
			hp = 0;
			actionStatus = 8;
			deathTime = (System.currentTimeMillis() + respawnDelay);
			dead = true;
		}
	}

	/**
	 * Takes one walkSpeed step per call on a single axis, X before Y. An axis snaps to the goal
	 * when within walkSpeed, inclusive for X and strict for Y. For example, walkSpeed 4 from
	 * (100,50) to (110,50) steps to 104 and 108, then snaps to 110 and goes idle for 20 to 30
	 * ticks. The walk also stops at once if a kind 0 item covers the goal, however far away.
	 */
	public final void moveToward(int targetX, int targetY) {
		boolean xDone = false;
		boolean yDone = false;
		int diffX = Math.abs(posX - targetX);
		int diffY = Math.abs(posY - targetY);
		if (diffX <= this.walkSpeed) {
			posX = (short) targetX;
			xDone = true;
		}
		if (diffY < this.walkSpeed) {
			posY = (short) targetY;
			yDone = true;
		}

		if ((xDone && yDone) || !isPathClear(targetX, targetY)) {
			velY = 0;
			velX = 0;
			tick = 0;
			actionStatus = 0;
			idleLimit = RandomUtil.randomBetween(20, 30);

		} else {
			if (posX < targetX) {
				posX += this.walkSpeed;
				moveDir = 3;

			} else if (posX > targetX) {
				posX -= this.walkSpeed;
				moveDir = 2;
			} else if (posY > targetY) {
				posY -= this.walkSpeed;
				moveDir = 1;
			} else if (posY < targetY) {
				moveDir = 0;
				posY += this.walkSpeed;
			}
		}
		updateFacing(targetX, targetY);

	}

	public final void updateFacing(int px, int py) {
		facingVertical = (byte) (posY > py ? 1 : 0);
		facingHorizontal = (byte) (posX - px > 0 ? 0 : 2);
		// The horizontal facing computed above is always overwritten: it ends 2 only when moveDir is
		// 3, else 0. Vertical facing comes from position unless moveDir is 0 or 1.
		facingHorizontal = 0;
		if (moveDir == 3) {
			this.facingHorizontal = 2;
		} else if (moveDir == 2) {
			this.facingHorizontal = 0;
		} else if (moveDir == 0) {
			facingVertical = 0;
		} else if (moveDir == 1) {
			facingVertical = 1;

		}
	}

	/**
	 * Same single-axis stepping as moveToward, used for wandering.
	 */
	public final void steerTo(int targetX, int targetY) {
		if (!isIdle()) {
			return;
		}
		// A zero coordinate on either axis cancels the walk to idle, so 0 cannot be a wander goal.
		if (targetX == 0 || targetY == 0) {
			actionStatus = 0;
			return;
		}

		if (respawnDelay == -1) {
			return;
		}

		boolean xDone = false;
		boolean yDone = false;
		int diffX = Math.abs(posX - targetX);
		int diffY = Math.abs(posY - targetY);
		if (diffX <= this.walkSpeed) {
			posX = (short) targetX;
			xDone = true;
		}
		if (diffY < this.walkSpeed) {
			posY = (short) targetY;
			yDone = true;
		}
		// A ground unit that lands on a blocked cell jumps to a diagonal 16 px off the goal, which
		// diagonal set by frame parity, and counts as arrived.
		if (GameState.isBlocked(posX, posY, 2) && !isAirborne()) {

			ImageBank.showEffect(posX, posY, 81);
			int xOff = +16;
			int yOff = -16;
			if (GameCanvas.frameCounter % 2 == 0) {
				xOff = -16;
				yOff = +16;
			}
			posX = (short) (targetX + xOff);
			posY = (short) (targetY + yOff);

			xDone = true;
			yDone = true;
		}

		if (xDone && yDone) {
			velY = 0;
			velX = 0;
			tick = 0;
			actionStatus = 0;
			if (target != null) {
				if (posX > target.posX) {
					moveDir = 2;
				} else {
					moveDir = 3;
				}
			}
			// After a wander the unit rests 50 to 70 ticks, longer than after moveToward.
			idleLimit = RandomUtil.randomBetween(50, 70);
			if (target != null) {
				moveDir = (byte) MathUtil.directionTo(this, target);
			}
		} else {
			if (posX < targetX) {
				posX += this.walkSpeed;
				moveDir = 3;

			} else if (posX > targetX) {
				posX -= this.walkSpeed;
				moveDir = 2;
			} else if (posY > targetY) {
				posY -= this.walkSpeed;
				moveDir = 1;
			} else if (posY < targetY) {
				moveDir = 0;
				posY += this.walkSpeed;
			}
		}
		updateFacing(targetX, targetY);
	}

	/**
	 * Walks toward the chase point and switches to the attack state on arrival. It snaps within
	 * twice walkSpeed but still moves one walkSpeed per call.
	 */
	public final void pursue(int targetX, int targetY) {
		if (!isIdle()) {
			return;
		}
		if (respawnDelay == -1) {
			return;
		}

		boolean xDone = false;
		boolean yDone = false;
		int diffX = Math.abs(posX - targetX);
		int diffY = Math.abs(posY - targetY);
		if (diffX <= this.walkSpeed * 2) {
			posX = (short) targetX;
			xDone = true;
		}
		if (diffY < this.walkSpeed * 2) {
			posY = (short) targetY;
			yDone = true;
		}

		// Type 0 also jumps when 80 px or more off on either axis, so a melee monster closes large
		// gaps at once. For example, type 0 at (0,0) chasing (90,10) lands at a diagonal of the
		// goal.
		if (GameState.isBlocked(posX, posY, 2) && !isAirborne() || ((diffX >= 80 || diffY >= 80) && type == 0)) {

			ImageBank.showEffect(posX, posY, 81);
			int xOff = +16;
			int yOff = -16;
			if (GameCanvas.frameCounter % 2 == 0) {
				xOff = -16;
				yOff = +16;
			}
			posX = (short) (targetX + xOff);
			posY = (short) (targetY + yOff);

			xDone = true;
			yDone = true;
		}

		// ranged monsters stop as soon as they are close on either axis
		if ((type == 2 || type == 3) && (diffX <= 70 || diffY <= 70)) {
			xDone = true;
			yDone = true;
		}

		// The arrival branch reads target.x, so actionStatus 6 relies on target being set; the pursuit
		// ends in actionStatus 3, the attack.
		if ((diffX <= 10 && diffY <= 10) || (xDone && yDone)) {
			if (posX > target.posX) {
				moveDir = 2;
			} else {
				moveDir = 3;
			}
			velY = 0;
			velX = 0;
			tick = 0;
			actionStatus = 3;
			frame = 0;
			if (target != null) {
				moveDir = (byte) MathUtil.directionTo(this, target);
			}
			// Recording the attack direction keeps the next wander from heading the same way.
			lastDir = moveDir;
		} else {
			if (posX < targetX) {
				posX += this.walkSpeed;
				moveDir = 3;

			} else if (posX > targetX) {
				posX -= this.walkSpeed;
				moveDir = 2;
			} else if (posY > targetY) {
				posY -= this.walkSpeed;
				moveDir = 1;
			} else if (posY < targetY) {
				moveDir = 0;
				posY += this.walkSpeed;
			}
		}
		updateFacing(targetX, targetY);
	}

	/**
	 * Ignored while dead, dying, destroyed or attacking. Asking for the current goal again stops
	 * the walk instead. Otherwise the goal is stored and actionStatus 2 set. targetX/targetY are
	 * read by moveToGoal, which update runs for respawnDelay -1 units; actionStatus 2 itself
	 * steers to pathX/pathY.
	 */
	public final void setPosition(short newX, short newY) {
		if (actionStatus != 8 && actionStatus != 1 && actionStatus != 5) {
			if (actionStatus == 3) {
				return;
			}
			if (this.targetX == newX && this.targetY == newY) {
				actionStatus = 0;
				return;
			}
			if (!isIdle()) {
				return;
			}
			this.targetX = newX;
			this.targetY = newY;
			actionStatus = 2;
			return;
		}
	}

	/**
	 * This is the attack cycle run in actionStatus 3. Once attackStep passes 2 the monster returns to
	 * idle. Without allowSelect, damageValues must hold an entry for every index used here.
	 */
	public void updateAi() {
		// tick counts calls to this cycle, and the branches below reset it after each attack step.
		tick++;
		if (attackStep > 2) {
			actionStatus = 0;
			return;
		}
		// Negative respawnDelay other than -2 fires a single effect carrying the whole target list at
		// tick 6, then restarts the tick.
		if (respawnDelay < 0 && respawnDelay != -2) {
			if (tick >= 6) {
				EntityPool.addAbove(new SpriteEffect(attackType, this, targets, damageValues));

				actionStatus = 0;
			}
			if (tick > 6) {
				tick = 0;
				return;
			}
		} else {
			// In this branch an attack step falls every seventh call, when tick reaches 7. Type 2
			// and 3 shoot only on step 0, with one effect per non-null entry of targets. Damage
			// comes from damageValues by list index, so three targets read entries 0 to 2. Steps 1
			// and 2 are empty, and after step 2 the next call returns to idle.
			if (tick > 6) {
				if (((type == 2) || (type == 3))) {
					if (attackStep == 0) {
						SpriteEffect bullet = null;
						if (targets.size() > 0) {
							// A null entry is skipped but still uses its index, so entry i of
							// damageValues always belongs to entry i of targets.
							for (int i = 0; i < targets.size(); i++) {
								GameObject victim = (GameObject) targets.get(i);
								if (victim != null) {
									int damage;
									if (GameScreen.allowSelect) {
										damage = RandomUtil.randomBetween(200, 250);
									} else {
										damage = damageValues[i];
									}
									bullet = new SpriteEffect(type, attackType, this, victim, damage);
									EntityPool.addAbove(bullet);
									if (i == 0) {
										// The first victim becomes target, which later facing and
										// chase code read.
										target = victim;

									}
								}
							}
						} else {
							// With no list, a single effect goes to the current target using
							// damageValues[0].
							int index = 0;
							int damage;
							if (GameScreen.allowSelect) {
								damage = 200;
							} else {
								damage = damageValues[0];
							}
							SpriteEffect effect = new SpriteEffect(type, attackType, this, target, damage);
							// Attack type 21 is queued through addBelow rather than as a bullet.
							if (attackType == 21) {
								EntityPool.addBelow(effect);
							} else {
								EntityPool.addAbove(effect);
							}
						}
					}
				} else if (type == 1) {
					actionStatus = 0;
				}
				if (respawnDelay == -1) {
					actionStatus = 0;
				}
				tick = 0;
				attackStep++;
			}

			// For type 1 the hit shows at tick 6 of step 0. At tick 7 the step block above raises
			// attackStep and sets idle, so the text appears once per attack.
			if (type == 1) {
				if (tick > 5 && attackStep == 0) {
					int damage;
					if (GameScreen.allowSelect) {
						damage = 200;
					} else {
						damage = damageValues[0];
					}
					GameCanvas.gameScreen.addScrollText("-" + damage, 2, target.posX + 0, target.posY - 35, -1, -2);
					if (target != null) {
						target.onStart();
					}
					ImageBank.showEffect(target.posX, target.posY - 35, 30);

				}
			}

			// For type 0 this branch resets tick at 6, so the tick > 6 branch above never fires
			// for it; steps land at ticks 6, 12 and 18, damage is shown only on step 0, and the
			// third step drops to actionStatus 0.
			if (type == 0) {
				if (tick > 5) {
					int damage;
					if (GameScreen.allowSelect) {
						damage = 200;
					} else {
						damage = damageValues[0];
					}
					if (attackStep == 0) {
						GameCanvas.gameScreen.addScrollText("-" + damage, 2, target.posX + 0, target.posY - 15, -1, -2);

						target.onStart();
						ImageBank.showEffect(target.posX, target.posY - 20, 30);
					}

					if (actionStatus != 0) {
						if (attackStep > 2) {
							actionStatus = 0;
						}
					}
					tick = 0;
					attackStep++;
				}
			}
		}
	}

	public final void setSpriteSlot(short slot) {
		spriteSlot = slot;
		if (RandomUtil.sprites != null) {
			// An empty slot gets a placeholder before the request, so later calls see non-null and
			// do not send again. slot must index inside the array.
			if (RandomUtil.sprites[slot] == null) {
				RandomUtil.sprites[slot] = new SpriteData();
				ServerSender.getInstance().sendAction(0, this.spriteSlot);
			}
		}
		System.currentTimeMillis();
	}

	/**
	 * The respawn deadline is set only on the first call; repeating the call while in actionStatus 8 does
	 * not extend it.
	 */
	private void die() {
		// dead and deathFrames are cleared on every call, but dead is set true again only when
		// entering actionStatus 8 from another state. A repeat call while in 8 leaves dead false.
		dead = false;
		deathFrames = 0;
		tick = 0;
		if (actionStatus != 8) {
			actionStatus = 8;
			deathTime = (System.currentTimeMillis() + respawnDelay);
			dead = true;
		}
	}

	public final int getRange() {
		return range;
	}

	public void advanceFrame() {
		SpriteData data = null;
		ObjectList frames = new ObjectList();
		// The template is looked up on every call. When it is missing or has no frames, frame
		// keeps its value.
		data = (SpriteData) SpriteData.cache.get(this.templateId + "");
		if (data != null) {
			frames = data.getFrames();

		}
		Object previous = null;
		if (frames.size() > 0) {
			SpriteFrame sprite = (SpriteFrame) frames.get(0);
			byte animState = actionStatus;
			if (sleeping) {
				animState = 0;
			}
			// The frame wraps modulo the current sequence length; sleeping uses the actionStatus 0
			// sequence.
			this.frame = (byte) ((this.frame + 1) % sprite.getSequence(animState, facingVertical).data.length);
		}
	}

	public void update() {
		// Any state other than dying (5), dead (8) or destroyed (1) is forced visible, which
		// leaves the onTick blink free to hide the unit in actionStatus 5.
		if (this.actionStatus != 5) {
			if (actionStatus != 8) {
				if (actionStatus != 1) {
					if (visible == false) {
						visible = true;
					}
				}
			}
		}

		// animFrame steps 0, 1, 2 once every two frames and picks the row of the selection arrow
		// drawn in render.
		if (GameCanvas.frameCounter % 2 == 0) {
			animFrame++;
			animFrame = animFrame % 3;
		}
		// Any exception in this body is discarded so that super.update still runs.
		try {
			if (deathDelay >= 0) {
				deathDelay--;
			}
			if (bounceOffset >= 0) {
				// bounceOffset is lowered by 5 each frame until it goes negative, and render
				// subtracts it from the draw y.
				bounceOffset -= 5;
			}
			if (pushTicks >= 0) {
				updatePush();
				pushTicks--;
			} else {
				// knockedBack clears only after the push ticks run out, so updatePush keeps its
				// blocked branch for the rest of a push.
				knockedBack = false;
			}

			if (!selected) {
				if (offsetY <= 0) {
					stuckTicks++;
				}
			}
			// Straying more than 160 px from spawn drops the target and walks home through actionStatus
			// 7.
			if (GameScreen.allowSelect) {
				if ((Distance.between(spawnX, spawnY, posX, posY) > 160)) {
					if (actionStatus != 7) {
						if (!immobile) {
							target = null;
							actionStatus = 7;
						}
					}
				}
			}
			// An unselected monster on the ground becomes selectable again after 16 ticks, except
			// types 4 and 5 and respawnDelay -1.
			if (stuckTicks > 15) {
				if (type != 4 && type != 5) {
					if (respawnDelay != -1) {
						stuckTicks = 0;
						selected = true;
					}
				}
			}
			advanceFrame();

			// At most once per 15 seconds, a monster that is not awake or has more than max hp
			// asks the server for its data again (by entityId).
			if ((!awake || hp > maxHp) && GameUtil.currentTimeMillis() - lastAiTime > (15000L)) {
				lastAiTime = GameUtil.currentTimeMillis();
				GameCanvas.gameScreen.sender.requestMonsterInfo(entityId);
			}

			// The first time the shared sprite slot is filled, walkSpeed is taken from it and its
			// palette is loaded if missing; spriteLoaded keeps this to once.
			if (RandomUtil.sprites != null) {
				if (RandomUtil.sprites[spriteSlot] != null) {
					if (!spriteLoaded) {
						// The slot is already filled here, so setSpriteSlot sends no request and
						// only stores spriteSlot again.
						setSpriteSlot(spriteSlot);
						spriteLoaded = true;
						walkSpeed = RandomUtil.sprites[spriteSlot].speed;
						if (RandomUtil.sprites[spriteSlot].getSheetImage() == null) {
							RandomUtil.sprites[spriteSlot].load();
						}
					}
				}
			}
			// The shield flag drops once shieldUntil has passed.
			if (hasShield && GameUtil.currentTimeMillis() > shieldUntil) {
				hasShield = false;
			}

			// respawnDelay -1 always walks toward targetX/targetY unless it is attacking.
			if (respawnDelay == -1) {
				if (actionStatus != 3) {
					moveToGoal();
				}
			}

			switch (actionStatus) {
				case 0:

					// With a target, an idle selected monster turns left or right toward it each
					// frame.
					if (target != null) {
						if (respawnDelay != -1) {
							if (selected) {

								if (posX > target.posX) {
									moveDir = 2;
								} else {
									moveDir = 3;
								}
								updateFacing(target.posX, target.posY);
							}
						}
					}
					if (target == null) {
						if (selected) {
							// With no target, it turns toward GameScreen.world only when within 80
							// px.
							int playerDistance = Distance.between(this, GameScreen.world);
							if (playerDistance <= 80) {
								updateFacing(GameScreen.world.posX, GameScreen.world.posY);
							}
						}
					}

					if (selected) {
						if (respawnDelay != -1) {
							rng.nextInt(attackOffsets.length - 1);
							idleTicks++;
							if (idleTicks > idleLimit && pathIndex == -1) {

								// wander inside a box around home, or halfway to the target
								wanderRadius = (short) (RandomUtil.randomBetween(16, 32));
								// Example: home (200,100) with radius 20 gives a box from 180 to
								// 220 by 80 to 120. With a target, the box is centred halfway
								// between the monster and the target.
								short x1 = (short) (homeX - wanderRadius);
								short x2 = (short) (homeX + wanderRadius);
								short y1 = (short) (homeY - wanderRadius);
								short y2 = (short) (homeY + wanderRadius);
								if (target != null) {
									x1 = (short) ((posX + target.posX) / 2 - wanderRadius);
									x2 = (short) ((posX + target.posX) / 2 + wanderRadius);
									y1 = (short) ((posY + target.posY) / 2 - wanderRadius);
									y2 = (short) ((posY + target.posY) / 2 + wanderRadius);
								}
								byte direction = (byte) rng.nextInt(4);
								// Repeating the previous direction is turned into its opposite:
								// left and right swap, and up and down swap.
								if (lastDir != -100 && lastDir == direction) {
									if (direction == 2) {
										direction = 3;
									} else if (direction == 3) {
										direction = 2;
									} else if (direction == 1) {
										direction = 0;
									} else if (direction == 0) {
										direction = 1;
									}
								}
								if (direction == 2) {
									pathX = x1;
									pathY = posY;
								} else if (direction == 3) {
									pathX = x2;
									pathY = posY;
								} else if (direction == 1) {
									pathX = posX;
									// Going up aims 15 px past the box edge; the other three
									// directions aim at the edge.
									pathY = (short) (y1 - 15);
								} else if (direction == 0) {
									pathX = posX;
									pathY = y2;
								}
								// findPathStep trims the goal to the last free cell along the
								// chosen axis before the clearance test.
								int pos[] = findPathStep(pathX, pathY, direction, walkSpeed);
								pathX = (short) pos[0];
								pathY = (short) pos[1];
								// If the goal is covered or the current cell is blocked, idleTicks
								// is not reset, so the wander is tried again on the next tick.
								if (isPathClear(pathX, pathY)) {
									if (!GameState.isBlocked(posX, posY, 2)) {
										moveDir = direction;
										actionStatus = 2;
										idleTicks = 0;
										lastDir = direction;
									}
								}
								// A monster standing on a blocked cell is sent back home on foot
								// through actionStatus 7.
								if (GameState.isBlocked(posX, posY, 2)) {
									actionStatus = 7;
								}
							}
						}
					}
					break;
				// actionStatus 7 walks straight home with moveToward, while actionStatus 2 steers toward
				// pathX/pathY. tick cycles 0 to 6 here.
				case 2:
				case 7:
					if (selected) {
						tick++;
						if (tick > 6) {
							tick = 0;
						}
						if (!walkPaused) {
							// A set pathIndex makes both walking states use moveAlongPath, so even
							// actionStatus 7 then steers to pathX/pathY rather than home.
							if (pathIndex > -1) {
								moveAlongPath();

							} else {
								if (actionStatus == 7) {
									moveToward(homeX, homeY);
								} else {
									if (actionStatus == 2) {
										moveAlongPath();
									}
								}
							}
						}
					}
					break;

				case 3:
					updateAi();
					break;
				// A short pause of six ticks, then back to idle. Types 4 and 5 stay in actionStatus 4.
				case 4:
					tick++;
					if (tick > 5) {
						tick = 0;
						if ((type != 4) && (type != 5)) {
							actionStatus = 0;
						}
					}
					break;
				case 5:
					// Dying holds frame 3 while the leftover velocity halves each tick, for
					// example 8, 4, 2, 1, 0. onTick then runs the blink or fly-off.
					frame = 3;
					tick++;
					if (!frozen) {
						posX += velX;
						posY += velY;
					}
					velX >>= 1;
					velY >>= 1;
					onTick();
					break;
				case 6:
					// Pursuit runs only with a target; without one the unit stays in actionStatus
					// 6 without moving.
					if (target != null) {
						pursue(chaseX, chaseY);
					}
					break;
				case 8:
					// A selected corpse is deselected only once the player is back in actionStatus
					// 0.
					if (GameCanvas.gameScreen.selectedUnit != null) {
						if (GameCanvas.gameScreen.selectedUnit == this) {

							if (GameScreen.world.actionStatus == 0) {
								GameCanvas.gameScreen.selectedUnit = null;
							}
						}
					}
					// Respawn applies when respawnDelay is not -1 or -2, or in networked play;
					// otherwise the unit finishes at once.
					if (!(respawnDelay == -1 || respawnDelay == -2) || GameState.isLocalMap()) {
						if (!respawnable) {
							finished = true;
							return;
						}

						// Once deathTime has passed, reset puts the monster back at home with full
						// hp.
						long remaining = deathTime - GameUtil.currentTimeMillis();
						if (remaining < 0L && respawnable) {
							reset();
						}
					} else {
						finished = true;
						return;
					}

					break;
				case 11:
					// Jumps to a diagonal 16 px off the target, chosen by frame parity, then
					// attacks. target must be set before entering actionStatus 11.
					ImageBank.showEffect(posX, posY, 81);

					int xOff = +16;
					int yOff = -16;
					if (GameCanvas.frameCounter % 2 == 0) {
						xOff = -16;
						yOff = +16;
					}
					posX = (short) (target.posX + xOff);
					posY = (short) (target.posY + yOff);
					actionStatus = 3;
					break;
				case 12:

					ImageBank.showEffect(posX, posY, 81);

					posX = savedX;
					posY = savedY;
					actionStatus = 0;
					break;
			}
			if (actionStatus != 8) {
				if (actionStatus != 1) {
					if (actionStatus != 5) {
						// Applies the collision drift from onCollide only when the next cell is
						// free, and otherwise drops it at once. Each axis then moves one step
						// toward zero. For example, dirX 7 moves 7, 6, 5 and so on, 28 px in all.
						int nx = posX + dirX;
						int ny = posY + dirY;
						int prevDirX = dirX;
						int prevDirY = dirY;
						if (!GameState.isBlocked(nx, ny, 2)) {
							posX += dirX;
							posY += dirY;
						} else {
							dirX = 0;
							dirY = 0;
						}

						if (dirX > 0) {
							dirX--;

						}

						if (dirX < 0) {
							dirX++;

						}
						if (dirY > 0) {
							dirY--;

						}

						if (dirY < 0) {
							dirY++;

						}
						// knockback finished: return to the position before it
						if (dirX == 0 && dirY == 0 && (prevDirX != 0 || prevDirY != 0)) {
							// setPosition only records the earlier spot as a walk goal; it does
							// not move the unit itself.
							setPosition(lastX, lastY);
						}
					}
				}
			}
			updateEffects();
			// Death starts here only with allowSelect. Without it, hp reaching zero in this method
			// does not move the unit out of its current state.
			if (GameScreen.allowSelect) {
				if (hp <= 0 && actionStatus != 5) {
					if (actionStatus != 1) {
						if (actionStatus != 8) {
							die();
						}
					}
				}
			}

		} catch (Exception e) {
		}
		super.update();
	}

	public static void clears() {
		// After this, the constructor, reset and update case 0 need cinitclone to run again before
		// they can draw directions.
		rng = null;
	}

	/**
	 * Walks toward targetX/targetY for respawnDelay -1 units. It stops 25 px short (10 + 9 + 6) of
	 * the goal, and reaching the goal exactly also ends the walk. For example, a unit at (100,100)
	 * heading to (120,100) is already within 25 px and goes idle at once.
	 */
	public final void moveToGoal() {
		int halfWidth = 9;
		if (!isIdle()) {
			return;
		}
		if ((this.targetX == posX && this.targetY == posY)) {
			actionStatus = 0;
			return;
		}

		boolean xDone = false;
		boolean yDone = false;
		int diffX = Math.abs(posX - this.targetX);
		int diffY = Math.abs(posY - this.targetY);
		if (diffX <= this.walkSpeed) {
			posX = (short) this.targetX;
			xDone = true;
		}
		if (diffY < this.walkSpeed) {
			posY = (short) this.targetY;
			yDone = true;
		}
		// On a blocked cell the unit jumps straight to the goal and goes idle.
		if (GameState.isBlocked(posX, posY, 2)) {
			ImageBank.showEffect(posX, posY, 81);
			posX = (short) this.targetX;
			posY = (short) this.targetY;
			xDone = true;
			yDone = true;
			actionStatus = 0;
		}
		int dst = Distance.between(posX, posY, this.targetX, this.targetY);

		if ((xDone && yDone) || dst <= (10 + halfWidth + 6)) {
			velY = 0;
			velX = 0;
			tick = 0;
			actionStatus = 0;
		} else {

			if (posX < this.targetX) {
				posX += this.walkSpeed;
				moveDir = 3;

			} else if (posX > this.targetX) {
				posX -= this.walkSpeed;
				moveDir = 2;
			} else if (posY > this.targetY) {

				posY -= this.walkSpeed;
				moveDir = 1;
			} else if (posY < this.targetY) {
				moveDir = 0;
				posY += this.walkSpeed;
			}

		}
		updateFacing(this.targetX, this.targetY);

	}

	public final int getScore() {

		return this.height;
	}

	/**
	 * Hp drops to zero and deathDelay delays onTick. Render keeps drawing an actionStatus 8 monster while
	 * deathDelay is above zero.
	 */
	public final void setDeathDelay(int delay) {

		hp = 0;
		if (respawnDelay == -1 || respawnDelay == -2) {
			finished = true;
		}
		deathDelay = delay;
	}

	public final void resetMotion() {
		// Pointing the goal at the current position stops moveToGoal from walking anywhere. The
		// fly velocity is loaded from moveDx/moveDy.
		targetX = posX;
		targetY = posY;
		tick = 0;
		flyX = moveDx;
		flyY = moveDy;
		flyTicks = 0;
		dead = false;
		deathFrames = 0;
		visible = true;
		drawOffsetX = 0;
		drawOffsetY = 0;
	}

	/**
	 * direction uses the same codes as moveDir: 0 down, 1 up, 2 left, 3 right. Any other direction
	 * returns the target unchanged.
	 */
	public final int[] findPathStep(int targetX, int targetY, int direction, int step) {
		int resultX = 0;
		int resultY = 0;
		// Walks from the current position toward the goal in step-sized moves and stops before the
		// first blocked cell. For example, going up from posY 100 to 70 with step 8 checks 92, 84,
		// 76 and 68. It then clamps 68 to 70 and returns (posX, 70). step must be positive, or the
		// loop does not end.
		if (direction == 1) {

			int endY = posY;
			for (int totalMoved = posY; totalMoved > targetY; totalMoved -= step) {
				if (GameState.isBlocked(targetX, (endY - step), 2)) {
					return new int[] {targetX, endY};
				}
				endY -= step;
			}
			if (endY < targetY) {
				endY = targetY;
			}
			return new int[] {posX, endY};
		}
		if (direction == 0) {

			int endY = posY;
			for (int totalMoved = posY; totalMoved < targetY; totalMoved += step) {
				if (GameState.isBlocked(targetX, (endY + step), 2)) {
					return new int[] {targetX, endY};
				}
				endY += step;
			}
			if (endY > targetY) {
				endY = targetY;
			}
			return new int[] {posX, endY};
		}
		if (direction == 2) {

			int endX = posX;
			for (int totalMoved = posX; totalMoved > targetX; totalMoved -= step) {
				if (GameState.isBlocked((endX - step), targetY, 2)) {
					return new int[] {endX, targetY};
				}
				endX -= step;
			}
			if (endX < targetX) {
				endX = targetX;
			}
			return new int[] {endX, posY};
		}
		if (direction == 3) {

			int endX = posX;
			for (int totalMoved = posX; totalMoved < targetX; totalMoved += step) {
				if (GameState.isBlocked((endX + step), targetY, 2)) {
					return new int[] {endX, targetY};
				}
				endX += step;
			}
			if (endX > targetX) {
				endX = targetX;
			}
			return new int[] {endX, posY};
		}

		return new int[] {targetX, targetY};
	}

	public final void updatePush() {
		// While the cell behind is free, the monster moves back by pushX/pushY and both shrink by
		// one. A blocked cell instead moves it forward by half the push and sets knockedBack, so
		// the rest of the push uses this blocked branch.
		if (!GameState.isBlocked(posX - pushX, posY - pushY, 2) && !knockedBack) {

			posX -= pushX;
			posY -= pushY;
			pushX--;
			pushY--;
		} else {
			posX += (pushX / 2);
			posY += (pushY / 2);
			knockedBack = true;
		}

		// A push that takes the monster more than 36 px from its target is cancelled outright.
		if (target != null && Distance.between(posX, posY, target.posX, target.posY) > 36) {
			pushX = 0;
			pushY = 0;
			pushTicks = 0;
		}
	}

	public final void attachTo(ObjectList list, int strength) {
	}

	public final void setDamageValues(int values[]) {
		// The values are copied, so later changes to the caller's array do not alter the damage an
		// attack reads.
		this.damageValues = new int[values.length];
		for (int i = 0; i < this.damageValues.length; i++) {
			damageValues[i] = values[i];
		}
	}

	public final void onDestroy() {
		// actionStatus 1 makes isAlive false and keeps update from moving, forcing visible or
		// starting death.
		hp = 0;
		clearEffects();
		actionStatus = 1;

	}

	/**
	 * Within 50 px of home the monster walks back through actionStatus 7; farther away it teleports, with
	 * an effect at both ends.
	 */
	public final void returnHome() {
		target = null;
		// Dead, dying or destroyed monsters only lose their target.
		if (actionStatus != 8 && actionStatus != 1 && actionStatus != 5) {
			if (Distance.between(posX, posY, homeX, homeY) <= 50) {
				actionStatus = 7;
				return;
			}
			ImageBank.showEffect(posX, posY, 81);
			posX = homeX;
			posY = homeY;
			actionStatus = 0;
			ImageBank.showEffect(posX, posY, 81);
			return;
		}
	}

	/**
	 * Mode 0 blinks in place, visible on even counts, for nine frames after deathFrames starts at
	 * 10, then enters actionStatus 8. Modes 1 and 2 fly for flyDuration ticks before blinking.
	 */
	public final void onTick() {

		// A positive deathDelay holds the animation, and update counts it down each frame.
		if (deathDelay > 0) {
			return;
		}

		clearEffects();
		if (moveMode == 0) {
			deathFrames--;
			// blink
			if (deathFrames > 0) {
				if (deathFrames % 2 == 0) {
					visible = true;

				} else {
					visible = false;
				}
			}

			// respawnDelay -1 never enters actionStatus 8 here, so it stays in the dying state
			// until something else ends it.
			if (!(deathFrames > 0) && respawnDelay != -1) {
				if (actionStatus != 8) {
					actionStatus = 8;
					deathTime = (System.currentTimeMillis() + respawnDelay);
					ImageBank.showEffect(posX, posY, 81);
					dead = true;
				}
			}

		} else if (moveMode > 0) {
			// In the fly modes the unit keeps moving for flyDuration ticks and also during the
			// blink after them. dead becomes true at the end of the blink and stops the flight.
			flyTicks++;
			if (!dead) {
				// fly
				posX = (short) (posX + flyX);
				posY = (short) (posY + flyY);
				if (flyTicks >= flyDuration) {
					deathFrames--;
					// blink
					if (deathFrames > 0) {
						if (deathFrames % 2 == 0) {
							visible = true;

						} else {
							visible = false;
						}
					}

					if (!(deathFrames > 0) && respawnDelay != -1) {
						if (actionStatus != 8) {
							actionStatus = 8;
							deathTime = (System.currentTimeMillis() + respawnDelay);
							ImageBank.showEffect(posX, posY, 81);
							dead = true;
						}
					}
				}
			}
		}
	}

	public void render(ScaledGraphics graphics) {
		if (this.actionStatus == 8) {
			if (deathDelay <= 0) {
				return;
			}
		}
		if (!visible) {
			return;
		}

		SpriteData data = null;
		ObjectList frames = new ObjectList();
		// The template is looked up on every draw, and a template with no frames draws nothing,
		// not even the shadow.
		data = (SpriteData) SpriteData.cache.get(this.templateId + "");
		if (data != null) {
			frames = data.getFrames();
		}
		if (frames.size() == 0) {
			return;
		}
		try {
			drawShadow(graphics);

			SpriteFrame sprite = (SpriteFrame) frames.get(0);
			int offset = 0;
			if (sprite != null) {
				byte icon = sprite.imageIndex;
				// The selected unit gets a 36 by 14 arrow under it, whose row comes from
				// animFrame.
				if (GameCanvas.gameScreen.selectedUnit != null) {
					if (this.equals(GameCanvas.gameScreen.selectedUnit)) {
						graphics.drawRegion(
								GameScreen.imgArrow,
								0, animFrame * 14, 36, 14, 0, this.posX, this.posY + 7, 3);

					}
				}
				renderOverlayEffects(graphics, getEffectOffset());
				SpriteData spriteData = null;

				spriteData = (SpriteData) SpriteData.cache.get(this.templateId + "");

				if (spriteData != null) {

					// Size is taken from the first frame the first time it is missing, and
					// getScore and getDamage later return it.
					if (width == 0 || height == 0) {
						width = sprite.width;
						height = sprite.height;
					}
					byte drawState = actionStatus;
					// A sleeping monster in actionStatus 9 draws its idle sequence.
					if (this.actionStatus == 9) {
						if (sleeping) {
							drawState = 0;
						}
					}
					// A non-negative imageIndex adds an image from flowerImages at the current
					// frame's offsets. Ground units show it only when flagD is off.
					if (icon > -1) {
						byte[] offs = sprite.getOffsets(sprite.frameIndexFor(frame, drawState, facingVertical));
						if (isAirborne()) {
							if (isIdleX()) {
								int drawX = this.posX + drawOffsetX + offs[0];
								int drawY = this.posY - bounceOffset + drawOffsetY + jumpOffset + offs[1];
								graphics.drawImage(GameScreen.flowerImages[icon], drawX, drawY, 0);
							}

						} else {
							if (!flagD) {
								if (isIdleX()) {
									int drawX = this.posX + drawOffsetX + offs[0];
									int drawY = this.posY - bounceOffset + drawOffsetY + jumpOffset + offs[1];
									graphics.drawImage(GameScreen.flowerImages[icon], drawX, drawY, 0);
								}
							}
						}
					}
					if (isIdleX()) {
						sprite.drawFrame(graphics, sprite.frameIndexFor(frame, drawState, facingVertical),
								this.posX + drawOffsetX,
								this.posY - bounceOffset + drawOffsetY - this.offsetY
										+ this.jumpOffset,
								facingHorizontal, spriteData.getSheetImage());

					}

				}
			}
			renderEffects(graphics, getEffectOffset());
			// A ground unit with flagD draws a 44 by 20 banner. Row 0 is used when idle or facing
			// up or down, row 40 otherwise, and the row alternates every two frames.
			if (flagD) {
				if (!isAirborne()) {
					int bannerRow = 0;
					if (this.actionStatus != 0) {
						if (moveDir != 1) {
							if (moveDir != 0) {
								bannerRow = 40;
							}

						}
					}

					graphics.drawRegion(GameScreen.bannerImage, 0, bannerRow + ((GameCanvas.frameCounter / 2) % 2) * 20, 44, 20, 0,
							(this.posX + 0), (this.posY),
							3);
				}
			}
			super.render(graphics);
		} catch (Exception e) {
			// The log records the entity and template ids so a bad template can be traced.
			GameUtil.log(" loi ne monster: " + this.entityId + " > " + this.templateId + " >> " + e.toString());
		}
	}

	public final void drawShadow(ScaledGraphics graphics) {
		if (teamColor < 0) {
			return;
		}
		if (teamColor > 6) {
			return;
		}
		// The row is teamColor*3 plus a 0–2 phase, 12 px each. For example, teamColor 2 in phase 1
		// draws row 7 at y 84. Values outside 0–6 draw nothing.
		graphics.drawRegion(
				GameScreen.pkTeamImage,
				0,
				(teamColor * 3 + (GameCanvas.frameCounter / 3) % 3) * 12,
				12, 12, 0, this.posX, (this.posY + 30) - (getScore() + (15)) - this.offsetY + GameObject.getInstanceCount(),
				3);
	}

	public final boolean isAirborne() {

		SpriteData data = null;
		ObjectList frames = new ObjectList();
		data = (SpriteData) SpriteData.cache.get(this.templateId + "");
		if (data != null) {
			frames = data.getFrames();

		}
		SpriteFrame sprite = null;
		sprite = (SpriteFrame) frames.get(0);
		if (sprite != null) {
			// A first frame raised by 5 px or more marks the template as airborne.
			if (sprite.offsetY <= -5) {
				return true;
			}
		}
		return false;
	}

	public final int getEffectOffset() {
		SpriteData data = null;
		ObjectList frames = new ObjectList();
		data = (SpriteData) SpriteData.cache.get(this.templateId + "");
		if (data != null) {
			frames = data.getFrames();

		}
		SpriteFrame sprite = null;
		sprite = (SpriteFrame) frames.get(0);
		if (sprite != null) {
			// Airborne templates give their negative first-frame offset, and the rest give 0. For
			// example, offsetY -8 returns -8, while -4 returns 0.
			if (sprite.offsetY <= -5) {
				return sprite.offsetY;
			}
		}
		return 0;
	}

	public final byte getLayer() {
		return layer;
	}

	/**
	 * Template 88 is removed from the item list outright. respawnDelay -1 and -2 just finish, and
	 * others with no killer go straight to actionStatus 8.
	 */
	public final void kill(GameObject killer) {
		clearEffects();
		hp = 0;
		if (templateId == 88) {
			GameScreen.forcedTarget = null;
			GameScreen.isDemo = false;
			GameCanvas.gameScreen.itemList.remove(this);
			GameCanvas.gameScreen.selectedUnit = null;
			return;
		}
		if (GameCanvas.gameScreen.selectedUnit != null && GameCanvas.gameScreen.selectedUnit.equals(this)) {
			GameCanvas.gameScreen.selectedUnit = null;
		}
		if (respawnDelay != -1 && respawnDelay != -2) {
			if (killer == null) {
				dead = true;
				ImageBank.showEffect(posX, posY, 81);
				actionStatus = 8;
				deathTime = GameUtil.currentTimeMillis() + respawnDelay;
			} else {
				// Killed by someone, the monster draws mode 0, 1 or 2 at random. Mode 0 blinks in
				// place, and modes 1 and 2 fly off for five ticks before blinking.
				moveMode = (byte) RandomUtil.nextInt(3);
				actionStatus = 5;
				if (moveMode == 0) {
					deathFrames = 10;
				} else if (moveMode > 0) {
					// fly away from the killer
					dead = false;
					flyTicks = 0;
					flyX = (posX - killer.posX) * 2;
					flyY = (posY - killer.posY) * 2;
					flyX = flyX * 2 / 3;
					flyY = flyY * 2 / 3;
					flyY = moveDy;
					// The final fly velocity comes from the angle away from the killer, times a
					// strength of 5 to 8, shifted right by 10. This replaces the values set on the
					// lines above.
					int angle = MathUtil.angle(posX - killer.posX, posY - killer.posY);
					int strength = RandomUtil.randomBetween(5, 8);
					flyX = strength * MathUtil.cos(angle) >> 10;
					flyY = strength * MathUtil.sin(angle) >> 10;
					jumpOffset = RandomUtil.randomBetween(3, 6);
					deathFrames = 10;
					flyDuration = 5;
				}
			}
			if (GameCanvas.gameScreen.selectedUnit != null && GameCanvas.gameScreen.selectedUnit.equals(this)) {
				GameCanvas.gameScreen.selectedUnit = null;
			}
			return;
		}
		finished = true;
	}

	public final boolean isAlive() {
		// Dying (5), dead (8) and destroyed (1) count as not alive; every other state counts as
		// alive.
		if (actionStatus != 1 && actionStatus != 5 && actionStatus != 8) {
			return true;
		}
		return false;
	}

	public final int getDamage() {
		return width;
	}

	public final int getTileY() {
		// With a target the current position is reported, and without one the home point.
		if (target != null) {
			return posY;
		}
		return homeY;
	}

	public final int getTileX() {
		if (target != null) {
			return posX;
		}
		return homeX;
	}
}
