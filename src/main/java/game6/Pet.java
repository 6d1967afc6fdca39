/*
 * Runs a creature that can follow an owner, on a byte state machine. Each update call applies
 * dx/dy, advances the animation and copies the owner's position into home and owner coordinates.
 * It then dispatches on state: 0 idle wander, 1 follow a waypoint trail, 2 act on the targets
 * given by loadFrom, 3 walk straight to the owner, 4 wait, 6 approach the player. Its look comes
 * from the MonsterInfo cache keyed by typeId as a string. The first Frames entry there supplies
 * image, offsets and frame tables.
 */
package game6;

public final class Pet extends Creature {
	/**
	 * State codes handled by update: 0 idle, 1 path, 2 interaction, 3 follow, 4 wait, 6 approach
	 * player.
	 */
	public byte state;
	/**
	 * In idle, 1 means walking and 0 means standing.
	 */
	public byte wandering;
	public byte lastState;
	public int lastX;
	public int lastY;
	public int ownerX;

	public int waitCounter;

	public int ownerY;
	/**
	 * Counts update calls since the last idle switch between standing and walking.
	 */
	public int stateTimer;

	public int maxWaitTime;
	public int dx;
	public int dy;
	
	public int homeX;

	public int homeY;
	public int range;

	/**
	 * bounceOffset sways between about -48 and 42 in bounceStep increments while the owner's count
	 * is 0 or 1.
	 */
	public int bounceOffset;
	public int bounceStep;
	public int moveSpeed;
	
	public int typeId;
	public short chaseRange;
	/**
	 * Raised during interaction when hovering and decayed by 3 per update otherwise. paint passes
	 * it to drawFrame.
	 */
	public short scareLevel;
	public byte animFrame4;
	public byte spriteFrame;
	public byte behavior2;
	public ObjectList waypoints;
	private ObjectList targets;
	/**
	 * Parallel to targets: targetIds[i] is shown as "- n" above targets.get(i) or passed on to its
	 * effect.
	 */
	private int[] targetIds;
	public Actor owner;
	/**
	 * Set once the pet reaches its target. In state 2 it switches the sprite to frame 3 and starts
	 * the countdown to the effect.
	 */
	public boolean escaping;
	public byte flipX;
	public byte facing2;
	public byte frameIndex;
	public int targetX;
	public int targetY;
	public int stuckCount;

	static {
		Static.regClass(48);
		cinitclone();
	}

	public static void cinitclone() {
		new PetStats();
		byte[] bs = new byte[6];
		bs[0] = 2;
		bs[1] = 1;
		bs[3] = 2;
		bs[5] = 1;
	}

	public static void clears() {
	}


	/**
	 * Starts on the owner with home and last waypoint there too. range 48 limits idle wandering
	 * from home.
	 */
	public Pet(Actor owner, int typeId) {
		
		this.waypoints = new ObjectList("Pet wayPoint");
		this.targets = new ObjectList();
		this.flipX = 0;
		this.facing2 = 0;
		this.bounceStep = 6;

		this.typeId = typeId;
		this.owner = owner;
		this.homeX = owner.posX;
		this.homeY = this.owner.posY;
		this.posX = owner.posX;
		this.posY =  owner.posY;
		this.lastX = owner.posX;
		this.lastY =  owner.posY;
		this.range = 48;
		
		this.type = 0;
		this.moveSpeed = 4;
		// armor serves as the per-step pixel distance in stepTowardTarget: one less than the
		// owner's pending value.
		this.armor = (short) (owner.getPending() - 1);
		this.state = 0;
		this.wandering = 0;
		this.spriteFrame = 0;
		this.chaseRange =  30;
		this.maxWaitTime = Constants.nextRange(200, 250);
		kind = 12;
		this.layer = this.owner.layer;
	}

	public final boolean canMove() {
		return false;
	}

	/**
	 * Has no owner and no start position. With owner null, update skips owner tracking and idle
	 * uses the player-distance branch.
	 */
	public Pet(int typeId) {
	
		this.waypoints = new ObjectList("Pet wayPoint");
		this.targets = new ObjectList();
		this.flipX = 0;
		this.facing2 = 0;
		this.bounceStep = 6;
		this.typeId = typeId;
		this.type = 0;
		this.state = 0;
		this.wandering = 0;
		this.spriteFrame = 0;
		this.chaseRange = 30;
		this.maxWaitTime = Constants.nextRange(200, 250);
		kind = 12;
	}

	/**
	 * Ignores its arguments and only enters the interaction state.
	 */
	public final void attachTo(ObjectList list, int index) {
		state =  2;
	}

	/**
	 * Changing typeId switches which MonsterInfo entry supplies frames and label.
	 */
	public final void setOffset(short offset) {
		typeId =  offset;
	}


	
	/**
	 * Matches paint except for the position used and the last drawFrame argument, which is the
	 * hover flag instead of scareLevel.
	 */
	public final void drawAt(Graphics2 g, int x, int y) {
		// Draw pet at x,y instead of posX,posY
		ObjectList list = new ObjectList();
		MonsterInfo mobInfo = (MonsterInfo) MonsterInfo.cache.lookup(this.typeId + "");
		if (mobInfo != null) {
			list = mobInfo.getFrames();
		}
		if (list.size() == 0) return;
		try {
		Frames frames = (Frames) list.get(0);
		if (frames != null) {
		byte frameId = spriteFrame;
		// Escaping during interaction overrides the frame set with set 3.
		if (state == 2) if (escaping) frameId = 3;

		byte imageIndex = frames.imageIndex;
		byte[] poly = frames.getOffsets(frames.getFrameIndex(frameIndex, frameId, flipX));
		// Hovering sprites skip the animFrame, knockback and animTicks offsets, and all sprites
		// are drawn only when allEffectsDone is true.
		if (isHovering()) {
			if (allEffectsDone()) {
				int xPoly = x + poly[0];
				int yPoly = y + poly[1];
				g.drawImage(Resources.bImages[imageIndex], xPoly, yPoly, 0);
			}
		} else if (!hidden) {
			if (allEffectsDone()) {
				int xPoly = x + animFrame + poly[0];
				int yPoly = y - knockbackOffset + animTicks + poly[1];
				g.drawImage(Resources.bImages[imageIndex], xPoly, yPoly, 0);
			}
		}
		drawEffectsAt(g, getMeleeRange());

		MonsterInfo mob = (MonsterInfo) MonsterInfo.cache.lookup(this.typeId + "");
		if (mob != null) {
			String name = mob.getLabel();
			// Body size is filled from the frame size the first time it is zero, then kept.
			if (bodyWidth == 0 || bodyHeight == 0) {
				bodyWidth = frames.width;
				bodyHeight = frames.height;
			}
			frames.drawFrame(g, frames.getFrameIndex(frameIndex, frameId, flipX), x, y, facing2, name,
					isHovering());
		}
		}

		drawEffects(g, getMeleeRange());
		} catch (Exception ex) {
			// drawing errors are ignored
		}
	}

	public final void paint(Graphics2 g) {
		ObjectList list = new ObjectList();
		MonsterInfo mobInfo = (MonsterInfo) MonsterInfo.cache.lookup(this.typeId + "");
		if (mobInfo != null) {
			list = mobInfo.getFrames();
		}
		if (list.size() == 0) return;
		try {
		Frames frames = (Frames) list.get(0);
		if (frames != null) {
		byte frameId = spriteFrame;
		if (state == 2) if (escaping) frameId = 3;

		byte imageIndex = frames.imageIndex;
		byte[] poly = frames.getOffsets(frames.getFrameIndex(frameIndex, frameId, flipX));
		if (isHovering()) {
			if (allEffectsDone()) {
				int xPoly = posX + poly[0];
				int yPoly = posY + poly[1];
				g.drawImage(Resources.bImages[imageIndex], xPoly, yPoly, 0);
			}
		} 
		else if (!hidden) {
			if (allEffectsDone()) {
				int xPoly = posX + animFrame + poly[0];
				int yPoly = posY - knockbackOffset + animTicks + poly[1];
				g.drawImage(Resources.bImages[imageIndex], xPoly, yPoly, 0);
			}
		}
		drawEffectsAt(g, getMeleeRange());

		MonsterInfo mob = (MonsterInfo) MonsterInfo.cache.lookup(this.typeId + "");
		if (mob != null) {
			String name = mob.getLabel();
			if (bodyWidth == 0 || bodyHeight == 0) {
				bodyWidth = frames.width;
				bodyHeight = frames.height;
			}
			frames.drawFrame(g, frames.getFrameIndex(frameIndex, frameId, flipX), posX, posY, facing2, name,
					scareLevel);
		}
		}

		drawEffects(g, getMeleeRange());
		} catch (Exception ex) {
			// drawing errors are ignored
		}
	}

	
	/**
	 * Treats the creature as hovering when its first Frames entry has yOffset -5 or lower. For
	 * example, -8 gives true and -4 gives false.
	 */
	private boolean isHovering() {
		ObjectList list = new ObjectList();
		MonsterInfo mobInfo = (MonsterInfo) MonsterInfo.cache.lookup(this.typeId + "");
		if (mobInfo != null) {
			list = mobInfo.getFrames();
		}
		Frames temp = (Frames) list.get(0);
		if (temp != null) {
			if (temp.yOffset <= -5) {
				return true;
			}
			return false;
		} else return false;
	}

	/**
	 * Alternates standing and walking near home, then checks whether the owner has drifted too
	 * far.
	 */
	private void updateIdle() {
		moveSpeed = 1;
		if (wandering == 1) {
			// Walking stops on timeout, when nextBelow(16) yields 0, or when the next step would
			// end range or more from home.
			if (stateTimer > maxWaitTime || Constants.nextBelow(16) == 0
					|| Geometry.distance(posX + dx, posY + dy, homeX, homeY) >= range) {
				stateTimer = 0;
				wandering = 0;
				spriteFrame = 0;
				dy = dx = 0;
			}

		} else if (wandering == 0) {
			dx = dy = 0;
			// Standing starts a walk after half of maxWaitTime, or when nextBelow(12) yields 0,
			// with a random main direction.
			if (stateTimer > maxWaitTime / 2 || Constants.nextBelow(12) == 0) {
				stateTimer = 0;
				wandering = 1;
				spriteFrame = 2;
				type = (short) Constants.nextBelow(4);
				chooseDirection(moveSpeed);
			}
		}

		if (owner != null) {
			// Owner energy 1 with the pet over 40 away starts the waypoint trail. Energy 0 with
			// the pet over range * 2 away (96 by default) starts a direct walk.
			if (owner.getEnergy() == 1) {
				if (Geometry.distance(posX, posY, ownerX, ownerY) > 40) {
					state = 1;
				}
			}
			if (owner.getEnergy() == 0) {
				if (Geometry.distance(posX, posY, ownerX, ownerY) > this.range * 2) {
					state = 3;
				}
			}

		} else {
			// With no owner, a player 41–79 away may draw the pet into approachPlayer when
			// nextBelow(6) yields 0.
			int distToPlayer = Geometry.distance(posX, posY, Resources.player.posX, Resources.player.posY);
			if (distToPlayer < 80) {
				if (distToPlayer > 40) {
					if (Constants.nextBelow(6) == 0) {
						state = 6;
					}
				}
			}
		}
	}

	/**
	 * type selects the main axis of the step (0 down, 1 up, 2 left, 3 right), and rnd adds
	 * sideways jitter. The step shrinks by one when the jitter's magnitude exceeds 1.
	 */
	private void chooseDirection(int step) {
		int rnd = Constants.nextIndex(3);
		if (Geometry.magnitude(rnd) > 1) step--;
		switch (this.type) {
			case 0:
				dy = step;
				dx = rnd;
				break;
			case 1:
				dy = -step;
				dx = rnd;
				break;
			case 2:
				dy = rnd;
				dx = -step;
				break;
			case 3:
				dy = rnd;
				dx = step;
				break;
			default:
				break;
		}

		// A walk with no horizontal part may be cancelled back to standing.
		if (dx == 0) {
			if (Constants.nextBelow(3) == 0) {
				stateTimer = 0;
				state = 0;
				dx = dy = 0;
				spriteFrame = 0;
			}
		}
		// type is then rewritten by the sign of dx alone, so facing2 ends as 2 only when moving
		// right, and flipX follows the sign of dy.
		if (dx > 0) {
			type = 3;
		} else {
			type = 2;
		}
		flipX = (byte) ((dy > 0) ? 1 : 0);
		facing2 = (byte) ((dx > 0) ? 0 : 2);
		facing2 = 0;
		if (type == 3) facing2 = 2;
		else if (type == 2) ;
		else if (type == 0) flipX = 0;
		else if (type == 1) flipX = 1;
		spriteFrame = 2;
	}

	private void setTarget(int tx, int ty) {
		// flipX is 1 when the target is above. Facing still comes from the current type, which
		// stepTowardTarget updates afterwards.
		flipX = (byte) ((this.posY > ty) ? 1 : 0);
		facing2 = (byte) ((this.posX - tx > 0) ? 0 : 2);
		facing2 = 0;
		if (type == 3) facing2 = 2;
		else if (type == 2) ;
		else if (type == 0) flipX = 0;
		else if (type == 1) flipX = 1;
	}

	/**
	 * Lays a waypoint each time the owner gets more than 40 from the last recorded point, building
	 * a trail the pet walks in order. Reaching within 40 of home clears the trail and switches to
	 * waiting.
	 */
	private void followPath() {
		moveSpeed = owner.getPending();
		wandering = 1;
		// An empty trail counts as stuck, and after more than 20 such calls the pet goes idle.
		if (waypoints.size() <= 0) {
			stuckCount++;
			if (stuckCount > 20) {
				state = 0;
			}
		}
		if (Geometry.distance(lastX, lastY, (int) ownerX, (int) ownerY) > 40) {
			Actor2 pos = new Actor2((int) ownerX, (int) ownerY);
			lastX = (int) ownerX;
			lastY = (int) ownerY;
			waypoints.add(pos);
		} else if (Geometry.distance(posX, posY, homeX, homeY) < 40) {
			waypoints.clear();
			state = 4;
		}

		// Heads for the oldest waypoint. update removes it once the pet is within 10 pixels.
		if (waypoints.get(0) != null) {
			targetX = ((Actor2) waypoints.get(0)).x;
			targetY = ((Actor2) waypoints.get(0)).y;
			setTarget(targetX, targetY);
			stepTowardTarget();
		}
	}

	/**
	 * Moves armor pixels per call, on x first and on y only once x matches. An axis snaps to the
	 * target when within armor. Example: armor 3, pos (10,0), target (12,5): x snaps to 12, then y
	 * moves to 3 with type 0.
	 */
	private void stepTowardTarget() {
		int dx = Math.abs(posX - targetX);
		int dy = Math.abs(posY - targetY);
		if (dx <= armor) posX = (short) targetX;
		if (dy < armor) posY = (short) targetY;

		if (posX < targetX) {
			posX += armor;
			type = 3;
		} else if (posX > targetX) {
			posX -= armor;
			type = 2;
		} else if (posY > targetY) {
			posY -= armor;
			type = 1;
		} else if (posY < targetY) {
			type = 0;
			posY += armor;
		}
		// Flip and facing use the movement fields this.dx/this.dy, not the distances just
		// computed.
		flipX = (byte) ((this.dy > 0) ? 1 : 0);
		facing2 = (byte) ((this.dx > 0) ? 0 : 2);
		facing2 = 0;
		if (type == 3) facing2 = 2;
		else if (type == 2) ;
		else if (type == 0) flipX = 0;
		else if (type == 1) flipX = 1;

		// While the owner's count is 0 or 1, the bounce overrides type to show side-to-side
		// facing. Example: offset 36 becomes 42, and 42 + 6 ≥ 48 flips the step to -6.
		if (state != 3) {
			if (owner.getCount() == 1 || owner.getCount() == 0) {
				bounceOffset += bounceStep;
				if (bounceStep > 0) {
					type = 3;
				}
				if (bounceStep < 0) {
					type = 2;
				}
				if (((bounceOffset + bounceStep >= 48) && (bounceStep > 0)) || ((bounceOffset + bounceStep < -48) && (bounceStep < 0))) {
					bounceStep *= -1;
				}

			}
		}
	}

	/**
	 * Chases the first target until within chaseRange, or until that target has no units, then
	 * counts down. After more than 6 escaping calls it applies behavior2 to every target and
	 * switches to waiting.
	 */
	private void updateInteraction() {
		if (targets != null && targets.size() > 0) {
			Actor entity = null;
			entity = (Actor) targets.get(0);
			// A null first target sends the pet back to path following.
			if (entity == null) {
				state = 1;
				return;
			}
			// Distance is measured from the position shifted by armor on both axes.
			int distToOwner = Geometry.distance(posX + armor, posY + armor, entity.posX, entity.posY);
			if (distToOwner > this.chaseRange && !escaping && entity.getUnits() > 0) {
				targetX = entity.posX;
				targetY = entity.posY;
				setTarget(targetX, targetY);
				stepTowardTarget();
				spriteFrame = 2;
				if (scareLevel < 40) {
					if (isHovering())
						scareLevel++;
				}
			} else {
				escaping = true;
			}

			if (escaping) {
				if (scareLevel < 50) {
					if (isHovering())
						scareLevel += 10;
				}
				waitCounter++;
				if (waitCounter > 6) {
					waitCounter = 0;
					escaping = false;

					state = 4;
					for (int i = 0; i < targets.size(); i++) {

						Actor actor = null;
						actor = (Actor) targets.get(i);
						if (actor != null) {
							// Behaviours: 0 shows text and effect 135, 1 also queues a task pair,
							// 2 fires a projectile, 3 adds one particle ring at the pet, 4 a
							// popup, 5 a laser of colour 3, 6 attack effects once on the first
							// target.
							switch (this.behavior2) {
								case 0:
									MainCanvas.worldScreen.addTextScaled("- " + targetIds[i], 2, actor.posX, actor.posY, 1, -2,
											(this.posX > actor.posX) ? -1 : 1);
									EffectManager.enqueueAddEp(135, actor.posX, actor.posY);
									break;
								case 1:
									MainCanvas.worldScreen.addTextScaled("- " + targetIds[i], 2, actor.posX, actor.posY, 1, -2,
											(this.posX > actor.posX) ? -1 : 1);
									EffectManager.enqueueAddEp(135, actor.posX, actor.posY);
									Resources.queueTaskPair(this, actor, 0);
									break;
								case 2:
									Resources.spawnProjectileAt(20, this, actor, (int) this.posX, (int) this.posY, targetIds[i], -1);
									break;
								case 3:
									if (i == 0) {
										ParticleRing equip = new ParticleRing((int) this.posX, (int) this.posY);
										EffectManager.enqueueAdd(equip);
										EffectManager.enqueueAddEp(120, posX, posY);
									}
									MainCanvas.worldScreen.addTextScaled("- " + targetIds[i], 2, actor.posX, actor.posY, 1, -2,
											(this.posX > actor.posX) ? -1 : 1);
									EffectManager.enqueueAddEp(135, actor.posX, actor.posY);
									break;
								case 4:
									Popup bla = new Popup(actor, targetIds[i]);
									EffectManager.addQueue.add(bla);
									break;
								case 5:
									LaserBeam blas = new LaserBeam(actor, 3);
									EffectManager.addQueue.add(blas);
									MainCanvas.worldScreen.addTextScaled("- " + targetIds[i], 2, actor.posX, actor.posY, 1, -2,
											(this.posX > actor.posX) ? -1 : 1);
									break;
								case 6:
									if (i == 0) {
										MainCanvas.worldScreen.addAttackEffects(this, actor, 4, 52);
										EffectManager.enqueueAddEp(135, actor.posX, actor.posY);
									}
									MainCanvas.worldScreen.addTextScaled("- " + targetIds[i], 2, actor.posX, actor.posY, 1, -2,
											(this.posX > actor.posX) ? -1 : 1);
									break;
							}
						}
					}
				}
			}
		} else {
			// With no targets the pet waits 7 calls in the escaping pose, then switches to waiting
			// with no effect.
			waitCounter++;
			escaping = true;
			if (waitCounter > 6) {
				waitCounter = 0;
				escaping = false;
				state = 4;
			}
		}

	}

	/**
	 * Walks directly toward the owner's current position. It drops back to idle within 40 of home
	 * unless the owner's energy is 2.
	 */
	private void followOwner() {
		moveSpeed = owner.getPending();
		targetX = owner.posX;
		targetY = owner.posY;
		setTarget(targetX, targetY);
		stepTowardTarget();
		if (Geometry.distance(posX, posY, homeX, homeY) < 40 && owner.getEnergy() != 2) {
			state = 0;
		}

	}

	/**
	 * Stands still. Owner energy 0 sends it idle, and energy 1 with home over 40 away restarts
	 * path following. Any other energy keeps it waiting.
	 */
	private void updateWaiting() {
		dx = 0;
		dy = 0;
		wandering = 1;
		if (owner != null) {
			int energy = owner.getEnergy();
			if (energy == 0) {
				waypoints.clear();
				state = 0;
			} else if (energy == 1) {
				if (Geometry.distance(posX, posY, homeX, homeY) > 40) {
					waypoints.clear();
					state = 1;
				}
			}
		}
	}

	/**
	 * Steps toward the player and leaves state 1 set, so later updates follow the path unless it
	 * is already within 40, when it returns to idle.
	 */
	private void approachPlayer() {
		moveSpeed = 3;
		state = 1;
		targetX = Resources.player.posX;
		targetY = Resources.player.posY;
		stepTowardTarget();
		if (Geometry.distance(posX, posY, targetX, targetY) < 40) {
			state = 0;
		}
	}

	private void advanceFrame() {
		ObjectList list = new ObjectList();
		MonsterInfo mobInfo = (MonsterInfo) MonsterInfo.cache.lookup(this.typeId + "");
		if (mobInfo != null) {
			list = mobInfo.getFrames();
		}
		Frames frames = null;
		if (list.size() > 0) {
			frames = (Frames) list.get(0);
			byte frameId = spriteFrame;
			if (state == 2) if (escaping) frameId = 3;
			// Wraps the frame counter by the current frame table's length. With 4 frames, 3
			// becomes 0.
			frameIndex = (byte) ((this.frameIndex + 1) % frames.getFrameTable(frameId, flipX).frames.length);
		}
	}

	/**
	 * A lighter per-call step than update. It also forces interaction whenever frameCount is a
	 * multiple of 200.
	 */
	public final void tick() {
		if (MainCanvas.frameCount % 2 == 0) {
			animFrame4 = (byte) ((animFrame4 + 1) % 3);
		}
		if (state != 2) {
			this.posX += this.dx;
			this.posY += this.dy;
		}
		advanceFrame();
		if (MainCanvas.frameCount % 200 == 0) {
			state = 2;
		}
		if (state == 2) {
			updateInteraction();
		}
	}

	public final void update() {
		// Any exception thrown by a state handler ends this call without rethrowing.
		try {
			if (!escaping) {
				// Decays by 3 per call, not below 0, while not escaping. For example, 10 becomes
				// 7, 4, 1, 0.
				if (scareLevel > 0) {
					scareLevel -= 3;
					if (scareLevel < 0) {
						scareLevel = 0;
					}
				}
			}
			if (MainCanvas.frameCount % 2 == 0) {
				animFrame4 = (byte) ((animFrame4 + 1) % 3);
			}
			if (state != 2) {
				this.posX += this.dx;
				this.posY += this.dy;
			}
			advanceFrame();
			if (owner != null) {
				// Pops the current waypoint once within 10 pixels of it. Home and owner
				// coordinates then follow the owner every call, so state distances use the owner's
				// current spot.
				if (Geometry.distance(posX, posY, targetX, targetY) <= 10) {
					waypoints.removeAt(0);
				}
				homeX = owner.posX;
				homeY = owner.posY;
				ownerX = owner.posX;
				ownerY = owner.posY;
			}
			stateTimer++;

			switch (state) {
				case 0:
					updateIdle();
					break;
				case 1:
					spriteFrame = 2;
					followPath();
					break;
				case 2:
					updateInteraction();
					break;
				case 3:
					followOwner();
					spriteFrame = 2;
					break;
				case 4:
					spriteFrame = 0;
					updateWaiting();
					break;
				case 6:
					approachPlayer();
					break;
				default:
					break;
			}
			if (this.state != this.lastState) {
				lastState = state;
				return;
			}

		} catch (Exception ex) {
			// update errors are ignored
		}
	}

	public final boolean isComplete() {
		// True only when the owner is on the player's layer.
		if (owner.layer != Resources.player.layer) {
			return false;
		}
		return true;
	}

	public final int getCursor() {
		return this.typeId;
	}

	/**
	 * Sets the interaction parameters and enters state 2. ids must hold at least as many entries
	 * as entities, since updateInteraction indexes it by target.
	 */
	public final void loadFrom(byte b, ObjectList entities, int[] ids, short i) {
		this.chaseRange = i;
		this.behavior2 = b;
		this.targets = entities;
		this.targetIds = ids;
		this.state =  2;
		this.scareLevel = 0;
	}
}
