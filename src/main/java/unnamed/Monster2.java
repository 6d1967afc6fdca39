/*
 * Runs one monster on the client as a tick-driven state machine keyed on state9. The int
 * constructor fills it from a Level registry entry, and applySpawn later places it and sets its
 * hit points and mode. Entry points such as engage, beginAttack, onAttacked, setTargets,
 * computeOffset and onKilled only set state9 and related fields; update(), called once per tick,
 * acts on them by wandering, walking, chasing, attacking, playing the dying sequence and
 * respawning. The movement methods step the position by shadowSize per call and set facing, which
 * updateFacing turns into the facingX/facingY that render and advanceFrame use to pick frames. The
 * static rng is shared by every monster.
 */
package unnamed;

public class Monster2 extends BattleUnit {
	
	/**
	 * Bosses keep their respawnAt deadline in engage, are not sent home when they stray far from
	 * spawn in update, and are never pushed by computeOffset.
	 */
	public boolean isBoss = false;
	/**
	 * Frame index within the current animation; advanceFrame wraps it by the frame count, the
	 * dying state forces it to 3 and chase resets it to 0 when an attack starts.
	 */
	public byte animIndex;
	public short dirX;
	public short dirY;
	
	/**
	 * Position saved by computeOffset just before a push; when the push offsets have decayed to
	 * zero, update walks the monster back here through setDestination.
	 */
	public short lastX;
	public short lastY;
	
	/**
	 * When false, render draws nothing; markDying flips it on alternate countdown values to make
	 * the monster blink.
	 */
	public boolean visible7;
	public short templateId;
	/**
	 * When true, states 2 and 7 keep counting stateTimer but skip all movement.
	 */
	private boolean dying2;	
	/**
	 * In the death state, a false value marks the monster dead for good instead of respawning it
	 * when deathTime passes.
	 */
	public boolean aggressive = true;
	public boolean noMove;

	/**
	 * Set by applySpawn; update only fires the periodic effectManager trigger when this is false
	 * or hit points exceed maxHp.
	 */
	public boolean hasTarget;
	
	public GameObject target;
	public byte facingY = 0;
	public byte facingX = 0;
	/**
	 * Multi-target list for attackTick, which pairs targets.get(i) with damages[i] and makes the
	 * first entry the current target.
	 */
	public ObjectList targets;
	/**
	 * Pushed 1.5 s ahead by engage, but only once the previous deadline has passed.
	 */
	private long respawnAt;
	/**
	 * Wall-clock time at which the death state calls respawn; it is set to now plus maxHealth, so
	 * a positive maxHealth acts as the respawn delay in milliseconds.
	 */
	public long deathTime;
	/**
	 * Attack style: 1 teleports beside the target (state 11), 0 closes in to 16 px, 2 and 3 stop
	 * within 40 to 70 px and spawn BattleEffect2 objects, and 4 and 5 are made unselectable and
	 * never step.
	 */
	public byte kind33;
	/**
	 * Death motion chosen by onKilled from 0 to 2: 0 blinks in place and higher values slide along
	 * moveStepX/moveStepY first.
	 */
	public byte moveType;
	/**
	 * Ticks spent unselected with labelOffset at or below zero; past 15, update selects the
	 * monster again.
	 */
	private int stillTicks;
	/**
	 * A value of -1 means no goal; any other value sends states 2 and 7 through moveToGoal and
	 * stops idle wandering from choosing a new point.
	 */
	public int targetId3;
	/**
	 * Wander goal picked in the idle state and clipped by findReachable; moveToGoal walks toward
	 * it together with destY.
	 */
	public short destX;
	/**
	 * Point next to the target that chase() heads for, with chaseY; beginAttack, onAttacked and
	 * setTargets set it by adding a random sign to a fixed offset on each axis.
	 */
	public short chaseX;
	public short chaseY;
	/**
	 * Attack cycles completed in state 3; attackTick returns to idle once it exceeds 2.
	 */
	public byte attackCount;
	
	/**
	 * Per-target damage, read by index in attackTick unless allowSelfTarget is set.
	 */
	public int[] damages;
	
	public short skillId;
	public short velX;
	public short velY;
	public short destY;	
	/**
	 * Tick counter inside the current state; every state entry resets it, and states 3 and 4 time
	 * their steps with it.
	 */
	public short stateTimer;
	public short monsterIndex;
	public String label;
	
	/**
	 * Idle ticks counted up to idleDelay before a wander move; the constructor and respawn draw
	 * idleDelay from 10 to 20, moveTowardPoint from 20 to 30 and moveToward from 50 to 70.
	 */
	public int idleCounter;
	public int idleDelay;
	
	private short[] angles = {0, 45, 90, 135, 180, 225, 270};
	
	private short[] DX = {-16, 16, 8, -8, 12, -12, 20, -20};
	private short[] DY = {-16, 16, 8, -8, 12, -12, 20, -20};
	
	private int[] forX = {5, -5, 16, -16};
	
	
	/**
	 * Holds -100 when no wander direction has been used yet; otherwise a random direction equal to
	 * this one is flipped to its opposite.
	 */
	public short lastDir = -100;
	/**
	 * Spawn point from applySpawn; with allowSelfTarget set, a non-boss more than 160 px away from
	 * it is sent home.
	 */
	public short spawnX;
	public short spawnY;
	/**
	 * Destination used by setDestination and moveToDestination; setting it to its current value
	 * only returns the monster to idle.
	 */
	public short homeX;
	public short homeY;
	/**
	 * Position saved before a kind33 1 monster teleports to its target; state 12 teleports it back
	 * here.
	 */
	public short returnX;
	public short returnY;
	
	/**
	 * Blink ticks left before the dying sequence enters state 8; onKilled sets it to 10.
	 */
	private byte deathCountdown;
	/**
	 * Half-width of the wander box, redrawn from 16 to 32 before each wander move.
	 */
	public short wanderRange = 40;
	/**
	 * Set when knockback runs into a blocked tile; further knockback movement is suppressed until
	 * knockbackTicks drops below zero.
	 */
	public boolean stopped;
	public byte[] moveOffsets;
	
	/**
	 * While zero or more, update runs updateKnockback each tick and decrements it.
	 */
	public short knockbackTicks;	
	public int knockVelX;
	public int knockVelY;
	
	/**
	 * Makes advanceFrame use the state 0 animation, and makes render do the same while in state 9.
	 */
	public boolean pinned;
	/**
	 * Per-tick slide during a moveType 1 or 2 death, with moveStepY; moveStepCounter counts the
	 * slide ticks up to moveSteps.
	 */
	public int moveStepX;
	public int moveStepY;
	/**
	 * Extra vertical draw offset for body and overlay; onKilled sets it from 3 to 6.
	 */
	public int jumpOffset;
	public int moveStepCounter;
	public int moveSteps;
	
	/**
	 * Cycles 0 to 2, advancing on even frames, and selects the 14 px row of the selection marker.
	 */
	public int animFrame6;
	/**
	 * Counts down every tick; while positive, markDying waits and render still draws the monster
	 * in state 8.
	 */
	public int stunTicks;
	
	/**
	 * Ensures the Rand.levels entry is applied once: update copies its moveStep and loads its
	 * image the first time the entry exists.
	 */
	public boolean hasLoaded;
	/**
	 * Last time the periodic effectManager trigger fired, so it fires at most once every 15 s per
	 * monster.
	 */
	public long lastThinkTime;

	/**
	 * Shared by all monsters; clears() nulls it, so cinitclone must run again before any
	 * constructor, respawn or idle update draws from it.
	 */
	public static RandomGenerator rng;
	
	static {
		Static.regClass(8);
		// Seeds rng once, when the class is first loaded.
		cinitclone();
	}
	
	public static void cinitclone() {
		rng = new RandomGenerator(GameUtil.now());
	}
	
	/**
	 * Sets only the list and bookkeeping fields, so templateId, state9 and the template-derived
	 * fields keep their defaults.
	 */
	public Monster2() {
		super();
		targets = new ObjectList();
		targetId3 = -1;
		stopped = false;
		hasLoaded = false;
		lastThinkTime = GameUtil.now();
		moveOffsets = new byte[] { -2, -1, 0, 1, 2 };
		knockbackTicks = 0;
	}

	/**
	 * Looks up the Level stored under the id as a string, which must exist, and takes the name,
	 * step size and attack style from it; in class mode the style comes from
	 * applyTemplate(level.classId) instead of level.kind and level.skillId.
	 */
	public Monster2(int id) {
		stopped = false;
		hasLoaded = false;
		lastThinkTime = GameUtil.now();
		moveOffsets = new byte[] { -2, -1, 0, 1, 2 };
		knockbackTicks = 0;
		
		
		this.state = 1;
		this.targets = new ObjectList();
		this.targetId3 = -1;
		this.templateId = (short)id;
		
		dying = false;
		// Random starting direction 0 to 3.
		this.facing = (byte)rng.nextInt(4);
		this.idleDelay = Rand.between(10, 20);
		this.state9 = '\000';
		this.idleCounter = 0;
		this.velY = 0;
		this.velX = 0;
		this.stateTimer = 0;
		Level level = (Level) Level.registry.get("" + id);
		label = level.name;
		baseName = label;
		currentHp = 100;
		selected = true;
		visible7 = true;				
		// shadowSize is the pixel step used by every movement method and by findReachable.
		shadowSize = level.moveStep;
						
		
		if(!Backdrop.isClassMode()) {
			kind33 = level.kind;
			skillId = level.skillId;
		} else {
			int v = level.classId;
			applyTemplate(v);			
		}
		
        // Kinds 4 and 5 are never selected and step 0 px, so isIdle stays false and the movement
        // methods do nothing for them.
        if (kind33 == 5 || kind33 == 4) {
            selected = false;
            shadowSize = 0;
        }
		
	}
	
	/**
	 * Returns the attack style kind33 unchanged.
	 */
	public final int getRegen(){
		return (kind33);
	}
	
	/**
	 * Maps a class id to kind33 and, for kind 2, a skillId; any id not listed, including 0, falls
	 * to kind 2 with skill 26. For example, id 18 gives kind 2 and skill 2, while id 11 gives kind
	 * 0 and leaves skillId as it was.
	 */
	private void applyTemplate(final int classId) {
										
        switch (classId) {
            case 1:
            case 11:
            case 15:
            case 16:
            case 33:
            	 this.kind33 = (byte)0;
            	 break;
            case 2:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 17:
            case 19:
            case 21:
            case 22:
            case 26:
            case 31:
            case 34:
            case 35:
            case 37:
            case 39:
            case 40:
            case 41:
            case 43:
            case 44:
            	 this.kind33 = (byte)1;
            	 break;
            case 3:
            case 32:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)7;
            	 break;
            case 6:
            case 27:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)27;
                 break;            
            case 7:
            case 23:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)25;
                 break;
            case 18:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)2;
                 break;
            case 20:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)4; 
                 break;          
            case 24:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)21;
                 break;
            case 25:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)0;
            	 break;    
            case 28:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)5;
            	 break;    
            case 29:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)17;
            	 break;
            case 30:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)9;
            	 break;
            case 36:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)24;
            	 break;   
            case 38:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)20;
            	 break;   
            case 42:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)11;
                 break;
            case 45:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)1;
            	 break;
            case 72:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)-1;
            	 break;
            case 77:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)31;
            	 break;
            case 0:
            default:
            	 this.kind33 = (byte)2;
            	 this.skillId = (byte)26;
                 break;
        }       
        
    }
	
	/**
	 * Enters state 4, which update leaves for idle after 6 ticks unless kind33 is 4 or 5.
	 */
	public final void engage(final GameObject target) {
		this.target = target;
		this.state9 = 4;
		this.stateTimer = 0;
		this.stillTicks = 0;
		
		// The deadline is refreshed only once it has expired, so engages repeated within 1.5 s
		// keep the first deadline.
		if(!isBoss && respawnAt - GameUtil.now() < 0) {
			respawnAt = GameUtil.now() + 1500; //1.5s
		}
	}

	/**
	 * Subtracts without clamping, so hit points can go below zero; update marks the monster dead
	 * at zero or below only when allowSelfTarget is set.
	 */
	public final void damage(final int amount) {
		currentHp -= amount;
	}
	
	/**
	 * Ignored during the teleport-back state 12. Kind 1 saves its position and teleports next
	 * tick. Kind 0 picks a chase point 16 px off the target on each axis and other kinds 40 px,
	 * with an independent random sign per axis; for a target at (100,200), kind 0 can get
	 * (116,184). A maxHealth of -1 skips all of this and attacks at once.
	 */
	public final void beginAttack() {
		
		if (this.state9 == 12)
			return;
		
		if (this.kind33 == 1) {
			this.state9 = 11;			
			this.returnX = this.x;
			this.returnY = this.y;	
			
		} else if (this.kind33 == 0) {
			this.state9 = 6;
			this.chaseX = (short)(this.target.x + ((Rand.nextInt(10) < 5) ? 16 : -16));
	        this.chaseY = (short)(this.target.y + ((Rand.nextInt(10) < 5) ? 16 : -16));
		} else {
			this.state9 = 6;
			this.chaseX = (short)(this.target.x + ((Rand.nextInt(10) < 5) ? 40 : -40));
	        this.chaseY = (short)(this.target.y + ((Rand.nextInt(10) < 5) ? 40 : -40));
					
		} 
		
		if(maxHealth == -1) {
			this.state9 = 3;
			
		} 
		
		this.velY = 0;
		this.velX = 0;
		this.stateTimer = 0;
		this.attackCount = 0;			
		this.attackCount = 0;
	}

	/**
	 * Reacts only when maxHealth is positive or -2; kind 0 needs a non-null target here. A
	 * maxHealth of -1 attacks at once using the skill that hit it.
	 */
	public void onAttacked(final int skill) {
		visible7 = true;
		
		if (state9 == 12)
			return;
		
		if (maxHealth > 0 || maxHealth == -2) {
			if (this.kind33 == 1) {
				returnX = this.x;
				returnY = this.y;
				this.state9 = 11;
			} else if (this.kind33 == 0) {
				this.state9 = 6;
				this.chaseX = (short)(this.target.x + ((Rand.nextInt(10) < 5) ? 16 : -16));
		        this.chaseY = (short)(this.target.y + ((Rand.nextInt(10) < 5) ? 16 : -16));
				
			} else {
				this.state9 = 3;
			}	
		}		
		
		if(maxHealth == -1) {
			this.state9 = 3; //attack immediatly
			this.skillId = (short) skill;
		} 
		
		this.velY = 0;
		this.velX = 0;
		this.stateTimer = 0;
		this.attackCount = 0;
		
	}
	
	public static short getRange() {
		return 18;
	}
			
	/**
	 * Moves against the knockback velocity while the next tile is free, lowering each component by
	 * 1 per tick; for example, knockVelX 4 at x 100 gives x 96 and then velocity 3. A blocked tile
	 * moves the monster half the velocity the other way and sets stopped.
	 */
	public final void updateKnockback() {
		
		if( (! Backdrop.isBlocked (x - knockVelX, y - knockVelY , 2)) && (! stopped)) {
			x -= knockVelX;
			y -= knockVelY;
			knockVelX --;
			knockVelY --;
		} else {
			x += knockVelX / 2;
			y += knockVelY / 2;
			stopped = true;
		}		
		
		// Knockback is cancelled once the monster is more than 36 px from its target.
		if(target != null &&  DistanceUtil.distance(x, y, target.x, target.y) > 36) {
			knockVelX = 0;
			knockVelY = 0;
			knockbackTicks = 0;
		}
	}
	
	/**
	 * True only when the template's first MonsterInfo has a bonus of -5 or lower.
	 */
	public final boolean isCursed() {
        ObjectList list = new ObjectList();
        Level level;
        if ((level = (Level)Level.registry.get("" + this.templateId)) != null) {
            list = level.getInfos();
        }
        final MonsterInfo monsterInfo = (MonsterInfo)list.get(0);
        if (monsterInfo == null || monsterInfo.bonus > -5) {
            return false;
        }
        return true;
    }
	
	/**
	 * Returns the template bonus when it is -5 or lower, otherwise 0; for example, -7 gives -7 and
	 * -3 gives 0.
	 */
	public final int getBonus() {
        ObjectList list = new ObjectList();
        Level level;
        if ((level = (Level)Level.registry.get("" + this.templateId)) != null) {
            list = level.getInfos();
        }
        final MonsterInfo monsterInfo = (MonsterInfo)list.get(0);
        if (monsterInfo == null || monsterInfo.bonus > -5) {
            return 0;
        }
        return monsterInfo.bonus;
    }

	/**
	 * Draws nothing in state 8 once stunTicks has run out, while invisible, or when the template
	 * has no MonsterInfo. Draw order is status icon, selection marker, effects above, body,
	 * overlay, effects below, aura, then the superclass layer. Exceptions are logged rather than
	 * passed to the caller.
	 */
	public void render(final ScaledGraphics graphics) {
						
		if(this.state9 == 8 && stunTicks <= 0) return;		
		if(!visible7) return;
		
		int faceH = 0;
				
		ObjectList list = new ObjectList();
		Level level;
		if ((level = (Level) Level.registry.get(templateId + "")) != null) {
			list = level.getInfos();
		} 
		
		if (list.size() == 0) return;
		
		try {			
												
						drawStatusIcon(graphics);
								
						MonsterInfo monsterInfo = (MonsterInfo) list.get(0);											
																		
							if (monsterInfo != null) {
							
								int bodyFrame = monsterInfo.bodyFrame;
							
								if(MainCanvas.mainScreen.currentMonster != null && this.equals(MainCanvas.mainScreen.currentMonster)) {					
									// The marker for the currently selected monster is drawn 7 px
									// below it, using the 14 px row chosen by animFrame6.
									graphics.drawRegion(GameScreen.zeroImage, 0, 14 * animFrame6, 36, 14, 0, x, y+7, 3);							
								}							
																				
								drawEffectsAbove(graphics, getBonus());
								
								Level drawLevel;
								if ((drawLevel = (Level) Level.registry.get(templateId + "")) != null) {
																
									// Size is copied from the MonsterInfo the first time either
									// dimension is zero.
									if (width == 0 || halfHeight == 0) {
										width = monsterInfo.width;
										halfHeight = monsterInfo.height;
									}								
									
									byte animState = this.state9;
	                                
									 if (this.state9 == 9 && pinned) {
										 animState = 0;
									 }
									
									// draw monster body				
									if (bodyFrame > -1)  {
										// offsets[0] and offsets[1] shift the body image relative
										// to the overlay for the current frame.
										byte[] offsets = monsterInfo.offsetsOf(monsterInfo.frameAt(this.animIndex, animState, this.facingY));
										// The body is drawn when cursed or when not inRange, and
										// in both cases only if isNoCollide holds.
										if(isCursed()) {
											if(isNoCollide()) {
												graphics.drawImage(GameScreen.bFrames[bodyFrame], this.x + this.targetX + offsets[0], this.y + - jumpHeight + this.targetY + jumpOffset + offsets[1], 0);
											}
										} else if(!inRange) {
											if(isNoCollide()) {											
												graphics.drawImage(GameScreen.bFrames[bodyFrame], this.x + this.targetX + offsets[0], this.y + - jumpHeight + this.targetY + jumpOffset + offsets[1], 0);
											}
										}									
									}
									
									
									// draw monster clothes				
									if(isNoCollide()) {
										monsterInfo.draw(graphics, monsterInfo.frameAt(this.animIndex, animState, this.facingY), this.x + this.targetX, this.y - jumpHeight + this.targetY - labelOffset + jumpOffset, this.facingX, drawLevel.getImage());
									}
									
								}	
								
							}
							drawEffectsBelow(graphics, getBonus());
							if(inRange && !isCursed()) {					
								// Row 0 is used when idle or facing 0 or 1, row 40 otherwise, and
								// the frame alternates between two 20 px strips every 2 frames;
								// frameCounter 6 gives (3 % 2) = 1, so the strip 20 px lower.
								final int effectRow = ((this.state9 == 0) || (this.facing == 1) || (this.facing == 0)) ? 0 : 40; //image effect
								graphics.drawRegion(GameScreen.imageA, 0, effectRow + 20 * ((MainCanvas.frameCounter / 2) % 2), 44, 20, 0, this.x + 0, this.y, 3);
							}																					
								
								super.render(graphics);
						
			
			
		} catch(Exception e) { GameUtil.log(" loi ne monster: " + speed + " > " + templateId + " >> " + e.toString());}

	}
	
	
		
	/**
	 * Group ids 0 to 6 each own three 12 px frames that cycle every 3 frames; groupId 2 at
	 * frameCounter 7 reads source y 12 × (6 + 2) = 96.
	 */
	public final void drawStatusIcon(final ScaledGraphics graphics) {
		if (this.groupId >= 0 && this.groupId <= 6) {
			final int frameCounter = MainCanvas.frameCounter;
			graphics.drawRegion(GameScreen.pkImage, 0, 12 * (this.groupId * 3 + frameCounter / 3 % 3), 12, 12, 0, this.x, this.y + 30 - (this.getHalfHeight() + 15) - this.labelOffset + GameObject.zero(), 3);
		}
	}
	
	/**
	 * When the shared Rand.levels slot is empty, stores a placeholder Level there and sends the
	 * index once; later calls find the slot filled and send nothing.
	 */
	public final void setMonsterId(final short monsterIndex) {
		this.monsterIndex = monsterIndex;
		if (Rand.levels != null &&  Rand.levels[monsterIndex] == null) {
			
			Rand.levels[monsterIndex] = new Level();
			PacketSender.getInstance().sendValue(0, this.monsterIndex);
		}
		System.currentTimeMillis();
	}
	
	public final void onEvent(final ObjectList list, final int value) {
	}
	
	/**
	 * Sets hit points to 0 and enters state 1, where update skips all movement and push offsets;
	 * setTargets respawns a monster in this state.
	 */
	public final void hide() {
		this.currentHp = 0;
		this.clearEffects();
		this.state9 = 1;
	}
	
	/**
	 * weight and rangeX hold the home point set by applySpawn. Within 50 px the monster walks home
	 * in state 7; farther away it teleports there, with effect 81 at both ends. The target is
	 * cleared even when the state blocks the move.
	 */
	public final void returnHome() {
		this.target = null;
		if (state9 == 8 || state9 == 1 || state9 == 5)
			return;
		
		if (DistanceUtil.distance(x, y, weight, rangeX) <= 50) {
			this.state9 = 7;

		} else {
			SpriteSheet.playEffect(x, y, 81);
			x = weight;
			y = rangeX;
			this.state9 = 0;
			SpriteSheet.playEffect(x, y, 81);
		}
	}
	
	/**
	 * Walks from the current position toward the target along one axis in steps of step, stopping
	 * before the first blocked tile and clamping to the target: dir 1 decreases y, 0 increases y,
	 * 2 decreases x and 3 increases x. With y 100, ty 70 and step 8, positions 92, 84, 76 and 68
	 * are checked, and 68 is clamped to 70. Step must be positive or the loop never ends. Any
	 * other dir returns the target as given.
	 */
	public final int[] findReachable(final int tx, final int ty, final int dir, final int step) {
		int j = 0;
        int k = 0;
        if (dir == 1) {
            int pos = this.y;
            for (int i = this.y; i > ty; i -= step) {
                if (Backdrop.isBlocked(tx, pos - step, 2)) {
                    return new int[] { tx, pos };
                }
                pos -= step;
            }
            if (pos < ty) {
                pos = ty;
            }
            return new int[] { this.x, pos };
        }
        else if (dir == 0) {
            int pos = this.y;
            for (int i = this.y; i < ty; i += step) {
                if (Backdrop.isBlocked(tx, pos + step, 2)) {
                    return new int[] { tx, pos };
                }
                pos += step;
            }
            if (pos > ty) {
                pos = ty;
            }
            return new int[] { this.x, pos };
        }
        else if (dir == 2) {
            int pos = this.x;
            for (int i = this.x; i > tx; i -= step) {
                if (Backdrop.isBlocked(pos - step, ty, 2)) {
                    return new int[] { pos, ty };
                }
                pos -= step;
            }
            if (pos < tx) {
                pos = tx;
            }
            return new int[] { pos, this.y };
        }
        else if (dir == 3) {
            int pos = this.x;
            for (int i = this.x; i < tx; i += step) {
                if (Backdrop.isBlocked(pos + step, ty, 2)) {
                    return new int[] { pos, ty };
                }
                pos += step;
            }
            if (pos > tx) {
                pos = tx;
            }
            return new int[] { pos, this.y };
        }
        return new int[] { tx, ty };
	}	
	
	/**
	 * Runs one attack tick for state 3, and leaves to idle once three cycles have finished.
	 */
	public void attackTick() {
		stateTimer ++;
		
		if(attackCount > 2) {
			this.state9 = 0;
			return;
		}
		
		// Negative maxHealth other than -2 spawns a single BattleEffect2 carrying the whole target
		// list and damages after 6 ticks, then returns to idle.
		if(maxHealth < 0 && maxHealth != -2) {
			if(stateTimer >= 6) {
												
				final BattleEffect2 battleEffect = new BattleEffect2(this.skillId, this, this.targets, this.damages);
				SpriteLayer.addHighObject(battleEffect);
				this.state9 = 0;
			}
			if(stateTimer > 6) stateTimer = 0;
			return;
		}
		
		// Every 7th tick; kind 0 never reaches it because its own block below resets the timer at
		// 6.
		if (stateTimer > 6) {
			
			// Only the first cycle of kinds 2 and 3 fires. With allowSelfTarget set, damage is
			// rolled from 200 to 250 instead of read from damages.
			if ((kind33 == 2 || kind33 == 3) && attackCount == 0) {
				if(targets.size() > 0) {
					for (int i = 0; i < targets.size(); i++) {
						final GameObject o = (GameObject)targets.get(i);

						if (o != null) {
							int damage;
							if (GameScreen.allowSelfTarget) {
								damage = Rand.between(200, 250);
							} else {
								damage = this.damages[i];
							}
							BattleEffect2 effect;
							 SpriteLayer.addHighObject(effect = new BattleEffect2(this.kind33, skillId, this, o, damage));
							 if (i == 0) {
			                    target = o;
			                 }	
						}
					}
				} else {
					// With an empty target list, one effect goes to the current target; skill 21
					// is placed on the low layer, all others on the high layer.
					BattleEffect2 effect;
					 int damage;
					 if (GameScreen.allowSelfTarget) {
						damage = 200;
					} else {
						damage = this.damages[0];
					}
					 effect = new BattleEffect2(this.kind33, skillId, this, target, damage);
					 if(skillId == 21) {
						 SpriteLayer.addLowObject(effect);
					 } else {
					 	 SpriteLayer.addHighObject(effect);
					 }
  
				}	
			} else if (kind33 == 1) {
				this.state9 = 0;
			}
																
			if(this.maxHealth == -1) {
				this.state9 = 0;
			}
			
			stateTimer = 0;
			attackCount ++;
		}
		
		// Kind 1 shows the damage text and hit once, on the 6th tick; on the 7th the block above
		// returns it to idle.
		if (kind33 == 1 && stateTimer > 5 && attackCount == 0) {
			int dam = 0;
			if (GameScreen.allowSelfTarget) {
				dam = 200;
			} else {
				dam = this.damages[0];
			}	
			MainCanvas.mainScreen.addTextEntry("-" + dam, 2, target.x + 0, target.y - 35, -1, -2);
			if(target != null)target.onHit();
			SpriteSheet.playEffect(target.x, target.y - 35, 30);
		}
		
		
		// Kind 0 shows damage only on the first cycle of 6 ticks; later cycles just count, and
		// once attackCount passes 2 the first check returns the monster to idle.
		if (kind33 == 0 && stateTimer > 5) {
			int dam = 0;
			if (GameScreen.allowSelfTarget) {
				dam = 200;
			} else {
				dam = this.damages[0];
			}
			if(attackCount == 0) {
				MainCanvas.mainScreen.addTextEntry("-" + dam, 2, target.x + 0, target.y - 15, -1, -2);			
				target.onHit();
				SpriteSheet.playEffect(target.x, target.y - 20, 30);
			}
			
			if (this.state9 != 0 && this.attackCount > 2) {
				this.state9 = 0;
			}
			
			stateTimer = 0;
			attackCount ++;
		}							
		
	}
	
	/**
	 * Advances the frame, wrapping by the frame count of the animation for the current state and
	 * facingY; pinned uses state 0 frames.
	 */
	public void advanceFrame() {

		ObjectList list = new ObjectList();
		Level level;
		if ((level = (Level) Level.registry.get(templateId + "")) != null) {
			list = level.getInfos();
		} 
		
		if (list.size() > 0) {
			final MonsterInfo monsterInfo = (MonsterInfo)list.get(0);
			byte animState = this.state9;
			if(pinned) {
				animState = 0;
			}
			this.animIndex = (byte) ((this.animIndex + 1) % monsterInfo.animation(animState, facingY).frames.length);
		}	
	}
	
	/**
	 * Each tick, in order: visibility restore, marker cycle, stun, jump and knockback countdowns,
	 * reselection, spawn leash, frame advance, periodic trigger, one-time level load, state
	 * dispatch, push offsets, effects and the death check. Exceptions are swallowed; super.update
	 * runs after them except when the death state returns early.
	 */
	public void update() {
		// Undoes markDying's blinking once the monster is back in a live state.
		if(state9 != 5 && state9 != 8 && state9 != 1) if (!visible7) visible7 = true;
		if ((MainCanvas.frameCounter & 0x1) == 0x0) {
			animFrame6 = (1 + animFrame6) % 3;
		}
				
		try {	
		
			if(stunTicks >= 0) {
				stunTicks --;			
			} 
			
			// Drops jump height by 5 per tick while it is not negative, so it ends at most 5 below
			// zero.
			if(jumpHeight >= 0) {
				jumpHeight -=5;			
			} 
			
			if(knockbackTicks >= 0) {			
				updateKnockback();			
				knockbackTicks --;			
			}  else {
				// stopped is cleared only after knockback has fully run out.
				stopped = false;
			}
			
			
			if(!selected && labelOffset <= 0) {
				stillTicks ++;
			}
							
			// With allowSelfTarget set, a non-boss more than 160 px from spawn drops its target
			// and walks home.
			if(GameScreen.allowSelfTarget && DistanceUtil.distance(spawnX, spawnY, x, y) > 160 && state9 != 7 && !isBoss) {
				target = null;	
				state9 = 7;
			}
		
			
			if (stillTicks > 15 && kind33 != 4 && kind33 != 5 &&  maxHealth != -1) {
				stillTicks = 0;
				selected = true;
		
			}
		
			this.advanceFrame();
			
			if((!hasTarget || currentHp > maxHp) && GameUtil.now() - lastThinkTime > 15 * 1000) { //15s per mob
				lastThinkTime = GameUtil.now();
				MainCanvas.mainScreen.effectManager.trigger(speed);
			}
						
			
			if (Rand.levels != null && Rand.levels[monsterIndex] != null && hasLoaded == false) {
					setMonsterId(monsterIndex);
					hasLoaded = true;
					shadowSize = Rand.levels[monsterIndex].moveStep;		
					if(Rand.levels[monsterIndex].getImage() == null) {
						Rand.levels[monsterIndex].loadImage();
					}
			}
			
			if(visible && GameUtil.now() > lastHitTime) {
				visible = false;
			}
			
			// maxHealth -1 monsters walk toward homeX/homeY every tick unless attacking; the other
			// movement methods return early for them.
			if (maxHealth == -1 && state9 != 3) this.moveToDestination();
			
			switch (this.state9) {
			case 8: //death
								
				if(MainCanvas.mainScreen.currentMonster != null && MainCanvas.mainScreen.currentMonster == this) {
					if(((BattleUnit)GameScreen.player).state9 == 0) {
						MainCanvas.mainScreen.currentMonster = null;
					}					
				}
				
				// Respawning applies when maxHealth is neither -1 nor -2, or in class mode; all
				// other cases set dead and return before super.update.
				if (maxHealth != -1 && maxHealth != -2 || Backdrop.isClassMode()) {
					if (!aggressive) {
						dead = true;
						return;
					}
					if((deathTime - GameUtil.now() < 0) && aggressive) {
						this.respawn();
					}
				} else {
					dead = true;
					return;
				}				
				break;
				
			case 5: {//die
				// Velocity halves each tick by shifting, so 8 moves 8, 4, 2 and 1 px before
				// reaching 0; markDying runs the countdown.
				animIndex = 3;
				stateTimer ++;											
				
				if (!noMove) {
					x += velX;
					y += velY;
				}
				
				
				velX >>= 1;
				velY >>= 1;
				
				this.markDying();
				break;
			}
			case 12: {
				SpriteSheet.playEffect(x, y, 81);
				x = returnX;
				y = returnY;
				this.state9 = 0;
				break;
			}
			
			// Teleports diagonally 16 px off the target, alternating corners by frame parity
			// (-16,+16 on even frames, +16,-16 on odd), then attacks.
			case 11: {
				SpriteSheet.playEffect(x, y, 81);
				int defa6 = 16, defb6 = -16;
				
				if ((MainCanvas.frameCounter & 0x1) == 0x0) {
					defa6 = -16;
					defb6 = 16;
				}	
								
				x = (short)(this.target.x + defa6);
		        y = (short)(this.target.y + defb6);
		        this.state9 = 3;		        
				break;
			}
			
			case 3: {
				attackTick();				
				break;
			}
			case 6:
				if (this.target != null) {
					this.chase(this.chaseX, this.chaseY);
				}
				break;
			// Waits 6 ticks and returns to idle; kinds 4 and 5 stay in this state and only restart
			// the count.
			case 4:{
				stateTimer ++;
				if (stateTimer > 5) {
					stateTimer = 0;
					if (kind33 != 4 && kind33 != 5) {
						this.state9 = 0;
					}
				}		
				break;
			}
			case 7:
			// stateTimer loops 0 to 6. State 7 walks to the home point unless a goal id is set;
			// state 2 walks to destX/destY.
			case 2:{
				if(!selected) break;
				this.stateTimer++;
                if (this.stateTimer > 6) {
                    this.stateTimer = 0;
                }
                if (this.dying2) {
                    break;
                }
                if (this.targetId3 > -1) {
                	this.moveToGoal();
                } else if (this.state9 == 7) {
                	this.moveTowardPoint((int)this.weight, (int)this.rangeX);
                } else if (this.state9 == 2) {                	
                	this.moveToGoal();
                }
                break;
            }
			// Faces the target, or the player when within 80 px, and after idleDelay ticks picks a
			// wander point.
			case 0:{
				if(this.target != null && maxHealth != -1 && selected) {
					if (this.x > this.target.x) {
						this.facing = 2;
						
					} else {
						this.facing = 3;
					}	
					this.updateFacing(this.target.x, this.target.y);
				}
				
				if (this.target == null && selected) {
					if (DistanceUtil.distanceBetween(this, GameScreen.player) <= 80) {
						this.updateFacing(GameScreen.player.x, GameScreen.player.y);
					}
				}
				
				if(selected && maxHealth != -1) {
				
				 	rng.nextInt(this.moveOffsets.length - 1);
	                this.idleCounter++;
	                if (this.idleCounter > this.idleDelay && this.targetId3 == -1) {
	                    
	                    this.wanderRange = (short)Rand.between(16, 32);
	                    
	                    // The box is centred on home, or on the midpoint between the monster and
	                    // its target; with weight 200 and wanderRange 20, direction 3 aims at x
	                    // 220.
	                    short minL = (short)(this.weight - this.wanderRange);
						short maxL = (short) (this.weight + this.wanderRange);
										
						short minT = (short) (this.rangeX - this.wanderRange);
						short maxT = (short) (this.rangeX + this.wanderRange);
						
						if(target != null) {											
							minL = (short) ((int) (this.x + target.x) / 2 - this.wanderRange);
							maxL = (short) ((int) (this.x + target.x) / 2 + this.wanderRange);
										
							minT = (short) ((int) (this.y + target.y) / 2 - this.wanderRange);
							maxT = (short) ((int) (this.y + target.y) / 2 + this.wanderRange);
						}															

	                   	// A direction equal to lastDir is swapped for its opposite, so two wander
	                   	// moves in a row never take the same direction.
	                   	byte dir = (byte)rng.nextInt(4);
	                   	
	                   	if(lastDir != -100) {
							if(lastDir == dir) {
								if(dir == 2) {
									dir = 3;
								} else if(dir == 3) {
									dir = 2;
								} else if(dir == 1) {
									dir = 0;
								} else if(dir == 0) {
									dir = 1;
								}
							}
						}
	                   	
	                   	if (dir == 2) {
							
	                   		destX = minL;
							destY = y;
							
						} else if (dir == 3) {
							
							destX = maxL;
							destY = y;
							
						} else if (dir == 1) {
							
							destX = x;
							// Upward moves aim 15 px past the top of the box.
							destY = (short) (minT - 15);
							
						} else if (dir == 0) {
							
							destX = x;
							destY = maxT;
							
						}
	                   	
	                   	int[] reached = findReachable(destX, destY, dir, this.shadowSize);
	                	
						destX = (short)reached[0];				
						destY = (short)reached[1];			
	                	
	            
	                    // The move is committed only when no idle sprite sits at the goal and the
	                    // current tile is free; otherwise idleCounter stays high and the next tick
	                    // tries again. A blocked current tile sends the monster home.
	                    if (isPathClear(destX, destY) && !Backdrop.isBlocked(x, y, 2)) {
	                        this.facing = dir;
	                        this.state9 = 2;
	                        this.idleCounter = 0;
	                        lastDir = dir;
	                    }
	                    if(Backdrop.isBlocked(x, y, 2)) {
	                    	this.state9 = 7;
	                    }
	                }
				}
							
				break;
			}
			}
			

			
			// Push offsets from computeOffset move the monster each tick and shrink by 1 toward
			// zero; an offset of 6 moves 6, 5, 4, 3, 2 and 1 px, 21 in all. A blocked destination
			// zeros them, and when a push ends the monster walks back to lastX/lastY.
			if (this.state9 != 8 && state9 != 1 && state9 != 5) {												
				
				int px = x + offsetX;				
				int py = y + offsetY;
				
				int oX = offsetX;				
				int oY = offsetY;
								
				if (!Backdrop.isBlocked(px, py, 2)) {
					 x += offsetX;
		             y += offsetY;
				} else {
					offsetX = 0;
					offsetY = 0;
				}
				
				if (offsetX > 0) {
					offsetX--;
				}
				if (offsetX < 0) {
					offsetX++;
				}
				if (offsetY > 0) {
					offsetY--;
				}
				if (offsetY < 0) {
					offsetY++;
				}
				
				if ((offsetX == 0 && offsetY == 0) && (oX != 0 || oY != 0)) {					
					setDestination(lastX, lastY);
				}
																			
			}
			updateEffects();
			
			// With allowSelfTarget set, zero hit points skip the blink sequence and go straight to
			// the death state.
			if(GameScreen.allowSelfTarget && currentHp <= 0) {
				if (state9 != 5 && state9 != 1 && state9 != 8) {
					markDead();				
				}				
			}				
		} catch (Exception e){}

		super.update();

	}
	
	/**
	 * Walks toward destX/destY only while idle, selected and not in maxHealth -1 mode.
	 */
	private void moveToGoal() {
		if (!this.isIdle()) {
			return;
		}
		if(maxHealth == -1) {
			return;
		}
		
		if(!selected) {
			return;
		}
				
		 moveToward(destX, destY);   		
	}	   

	/**
	 * Copies spawn data: duration becomes maxHealth, which is both the respawn delay and the -1/-2
	 * mode flag; sizeA and sizeB become home, spawn and current position; startTime sets hit
	 * points. Ranks 3 and 1 get a name suffix, and zero hit points start the monster in the death
	 * state.
	 */
	public final void applySpawn(final LayoutRect layoutRect) {
		maxHealth = layoutRect.duration;
      	this.weight = layoutRect.sizeA;
        this.rangeX = layoutRect.sizeB;
        this.spawnX = layoutRect.sizeA;
        this.spawnY = layoutRect.sizeB;
                
        this.x = layoutRect.top;
        this.y = layoutRect.right;
        rng.nextInt(10);
        this.maxHp = layoutRect.startTime;
        this.currentHp = layoutRect.startTime;
        this.kind = layoutRect.kind;
        this.stateTimer = 0;
        this.velX = 0;
        this.velY = 0;
        this.level = (byte)layoutRect.bottom;
        hasTarget = true;     
      
        x = (short) layoutRect.sizeA; 
        y = (short) layoutRect.sizeB; 
                
        homeX =  x;
        homeY =  y;
             
        movable = layoutRect.visible;
        rank = layoutRect.align;
        hasAura = layoutRect.enabled; 
       
        if(rank == 3) {
        	baseName = label + " " + Strings.rankThreeSuffix;        	
        }
        
        if(rank == 1) {
        	baseName = label + " " + Strings.rankOneSuffix;
        }
         
        if(currentHp <= 0) {
			currentHp = 0;
			state9 = 8;
			deathTime = System.currentTimeMillis() + maxHealth;
			dying = true;
		}
    }
		 
	/**
	 * Snaps each axis once within shadowSize (inclusive for x, exclusive for y), otherwise steps
	 * one axis per call, x first. With shadowSize 4, x moves 100, 104, 108 and then snaps to 110
	 * when px is 110. Arriving, or a goal occupied by an idle sprite, returns it to idle.
	 */
	public final void moveTowardPoint(int px, int py) {
		
		int reachedX = 0, reachedY = 0;
		if (Math.abs(this.x - px) <= this.shadowSize) {		
			
            this.x = (short)px;
            reachedX = 1;
            
        }
		if (Math.abs(this.y - py) < this.shadowSize) {			
            this.y = (short)py;
            reachedY = 1;
       }
		if ((reachedX != 0 && reachedY != 0) || !isPathClear(px, py)) {
			this.velY = 0;
			this.velX = 0;
			this.stateTimer = 0;
			this.state9 = 0;
			this.idleDelay = Rand.between(20, 30);
		}
		else if (this.x < px) {
			
			this.x += this.shadowSize;
			this.facing = 3;
			
			
		} else if (this.x > px) {
			
			this.x -= this.shadowSize;
			this.facing = 2;
			
			
		} else if (this.y > py) {
						
			this.y -= this.shadowSize;
			this.facing = 1;
						
		} else if (this.y < py) {
			this.facing = 0;
			this.y += this.shadowSize;			
		}
		
		this.updateFacing(px, py);
	}

	/**
	 * A coordinate of 0 is treated as no destination. Standing on a blocked tile, unless cursed,
	 * teleports the monster 16 px diagonally off the goal and counts as arrival; on arrival it
	 * faces the target and waits 50 to 70 ticks.
	 */
	public final void moveToward(int px, int py) {
				
		if (!this.isIdle()) {
			return;
		}
		if (px == 0 || py == 0) {
			this.state9 = 0;
			return;
		}
		if(maxHealth == -1) {
			return;
		}
		int reachedX = 0, reachedY = 0;
		if (Math.abs(this.x - px) <= this.shadowSize) {			
			
            this.x = (short)px;
            reachedX = 1;
            
        }
		if (Math.abs(this.y - py) < this.shadowSize) {			
            this.y = (short)py;
            reachedY = 1;
       }
		
		
		 if (Backdrop.isBlocked(this.x, this.y, 2) && !isCursed()) {
			 	SpriteSheet.playEffect(x, y, 81);
			 	int defa6 = 16, defb6 = -16;
				
				if ((MainCanvas.frameCounter & 0x1) == 0x0) {
					defa6 = -16;
					defb6 = 16;
				}		
			 			 		
	            
	            this.x = (short)(px + defa6);
	            this.y = (short)(py + defb6);
	            reachedX = 1;
	            reachedY = 1;
	        }
				
		
		if ((reachedX != 0 && reachedY != 0)) {
			this.velY = 0;
			this.velX = 0;
			this.stateTimer = 0;
			this.state9 = 0;
			if(this.target != null) {
				if (this.x > this.target.x) {
										
					this.facing = 2;
				} else {					
					this.facing = 3;
					
				}
			}
			
			this.idleDelay = Rand.between(50, 70);
			
			if (this.target != null) {
				this.facing = (byte) MathUtil.directionTo(this, this.target);
			}
		}
		else if (this.x < px) {
	
						
			this.x += this.shadowSize;
			this.facing = 3;
			
			
		} else if (this.x > px) {
			
			this.x -= this.shadowSize;
			this.facing = 2;									
			
		} else if (this.y > py) {
			
			this.y -= this.shadowSize;
			this.facing = 1;
			
		} else if (this.y < py) {
			this.facing = 0;
			this.y += this.shadowSize;					
		}
		
		this.updateFacing(px, py);
	}	

	/**
	 * Uses twice shadowSize as the snap distance. It teleports beside the point when the tile is
	 * blocked, or for kind 0 when either axis is 80 px or more away.
	 */
	public final void chase(int px, int py) {
		if (!this.isIdle()) {
			return;
		}
		if(maxHealth == -1) {
			return;
		}
		
		int reachedX = 0, reachedY = 0;
		// distances are taken before the position snaps to the target
		int dx = Math.abs(this.x - px);
		int dy = Math.abs(this.y - py);
		if (dx <= this.shadowSize * 2) {			
            this.x = (short)px;
            reachedX = 1;
            
        }
		if (dy < this.shadowSize * 2) {			
            this.y = (short)py;
            reachedY = 1;
       }
		
		if (Backdrop.isBlocked(this.x, this.y, 2) && !isCursed()  || (dx >= 80 || dy >= 80) && kind33 == 0) {
			 	SpriteSheet.playEffect(x, y, 81);
			 	int defa6 = 16, defb6 = -16;
				
				if ((MainCanvas.frameCounter & 0x1) == 0x0) {
					defa6 = -16;
					defb6 = 16;
				}		
			 			 		
	            
	            this.x = (short)(px + defa6);
	            this.y = (short)(py + defb6);
	            reachedX = 1;
	            reachedY = 1;
	    }
		
		// Kinds 2 and 3 attack once either axis is within 70 px; a target 60 px away horizontally
		// and 200 px vertically counts as in reach.
		if((kind33 == 2) || (kind33 == 3)) {
			if (dx <= 70 || dy <= 70) {			
	            reachedX = 1;
	            reachedY = 1;
	            
	        }
		}
											
		
		// Arrival switches to attack state 3 from the first frame, facing the target, and records
		// that direction as lastDir.
		if ((dx <= 10 && dy <= 10) || (reachedX != 0 && reachedY != 0)) {
			if(this.x > this.target.x) {
				this.facing = 2;
			} else {
				this.facing = 3;
			}
			
			this.velY = 0;
			this.velX = 0;
			this.stateTimer = 0;
			this.state9 = 3;
			
			this.animIndex = (byte) 0;
			if (this.target != null) {
				this.facing = (byte) MathUtil.directionTo(this, this.target);
			}
			
			lastDir = facing;
			
		} else if (this.x < px) {
			
											
			this.x += this.shadowSize;
			this.facing = 3;
						
			
		} else if (this.x > px) {
			
						
			this.x -= this.shadowSize;
			this.facing = 2;
						
						
		} else if (this.y > py) {
			
			this.y -= this.shadowSize;
			this.facing = 1;
						
		} else if (this.y < py) {
			this.facing = 0;
			this.y += this.shadowSize;
					
		}
		
		this.updateFacing(px, py);
	}

	/**
	 * Ignored while dead, dying, hidden or attacking, and otherwise only applied when idle; the
	 * current home as goal just sets idle.
	 */
	public final void setDestination(final short tx, final short ty) {
		if (state9 == 8 || state9 == 1 || state9 == 5)
			return;
		
		if (state9 == 3)
			return;
		if (this.homeX == tx && this.homeY == ty) {
			this.state9 = 0;
			return;
		}
		
		if (!this.isIdle()) {
			return;
		}
		
		this.homeX = tx;
		this.homeY = ty;
		this.state9 = 2;
	}

	/**
	 * Arrival also counts within 25 px of home; a blocked tile snaps the monster straight onto
	 * home.
	 */
	public final void moveToDestination() {

		if(!this.isIdle()) {
			return;
		}
		
		if(this.homeX == x && homeY == y) {
			this.state9 = 0;
			return;
		}
		
		int reachedX = 0, reachedY = 0;
		if (Math.abs(this.x - homeX) <= this.shadowSize) {			
            this.x = (short) this.homeX;
            reachedX = 1;
            
        }
		if (Math.abs(y - homeY) < this.shadowSize) {			
            y = (short) homeY;
            reachedY = 1;
        }
		
		if (Backdrop.isBlocked(this.x, this.y, 2)) {
			 	SpriteSheet.playEffect(x, y, 81);
			 	this.x = (short) this.homeX;
	            this.y = (short) homeY;
	            reachedX = 1;
	            reachedY = 1;
	            this.state9 = 0;
	        }
		
		int distance  = DistanceUtil.distance(x, y, this.homeX, this.homeY);

		if ((reachedX != 0 && reachedY != 0) || (distance <= 25)) {
			this.velY = 0;
			this.velX = 0;
			this.stateTimer = 0;
			this.state9 = 0;
		} else if (this.x < this.homeX) {			
				
			this.x += this.shadowSize;
			this.facing = 3;
			
		} else if (this.x > this.homeX) {
			
			this.x -= this.shadowSize;
			this.facing = 2;			
			
		} else if (y > homeY) {
						
			this.y -= this.shadowSize;
			this.facing = 1;
			
		} else if (y < homeY) {
			this.facing = 0;
			this.y += this.shadowSize;
			
		}
		
		this.updateFacing(this.homeX, homeY);
	}

	/**
	 * facingY is 0 when the monster is at or above the point; facing then overrides it, and
	 * facingX ends 2 only when facing is 3, otherwise 0.
	 */
	public final void updateFacing(final int px, final int py) {
        this.facingY = (byte)((this.y <= py) ?  0 : 1);
		
		this.facingX = (byte)(((this.x - px > 0) ? 0 : 2));
		this.facingX = 0;
        if (this.facing == 3) {
            this.facingX = 2;
        }
        else if (this.facing == 2) {
            this.facingX = 0;
        }
        else if (this.facing == 0) {
            this.facingY = 0;
        }
        else if (this.facing == 1) {
            this.facingY = 1;
        }		
        
	}

	public final boolean canBeTargeted() {
		return true;
	}

	public final int getState() {
		return this.state9;
	}

	/**
	 * Resets stillTicks so the 15-tick reselect countdown starts over.
	 */
	public final void setSelected(final boolean selected) {
		this.selected = selected;
		this.stillTicks = 0;
	}

	public final String getName() {
		return baseName;
	}
	
	/**
	 * Respawns a dead, dying or hidden monster first so it can act. The first list entry, when
	 * non-null, becomes the target, which must then be non-null. A positive maxHealth starts a
	 * chase to a point 16 px off the target.
	 */
	public final void setTargets(final ObjectList targets) {
        if(this.currentHp <= 0 || state9 == 1 || state9 == 5 || state9 == 8) {
        	respawn();
        }
		this.targets = targets;
        final GameObject gameObject;
        if ((gameObject = (GameObject)this.targets.get(0)) != null) {
            this.target = gameObject;
        }
        
        this.facing = (byte) MathUtil.directionTo(this, this.target);
        this.updateFacing(target.x, target.y);
        
        if(maxHealth > 0) {
        	this.state9 = 6;
        	this.chaseX = (short)(this.target.x + ((Rand.nextInt(10) < 5) ? 16 : -16));
	        this.chaseY = (short)(this.target.y + ((Rand.nextInt(10) < 5) ? 16 : -16));
        }
             
    }
	
	/**
	 * Waits while stunned. Type 0 counts down from 10, hidden on odd and shown on even values, and
	 * enters state 8 at zero. Types 1 and 2 slide every tick until death and start the same
	 * countdown once moveStepCounter reaches moveSteps.
	 */
	public final void markDying() {
		
		if(stunTicks > 0) {
			return;
		}
		
		clearEffects();
		
		if((moveType == 0)) {																	
			deathCountdown --;
			if(deathCountdown > 0) {
				if (deathCountdown % 2 == 0) {
					visible7 = true;
				} else {
					visible7 = false;
				}									
			} 
			
			if (deathCountdown <= 0 && maxHealth != -1 && this.state9 != 8) {
				this.state9 = 8;
					
				this.deathTime = System.currentTimeMillis() + maxHealth;
				SpriteSheet.playEffect(x, y, 81);
				dying = true;
			}		
			return;
		} else if((moveType > 0)) {
			moveStepCounter ++;
			if(!dying) {
				x += moveStepX;
				y += moveStepY;
			
				if(moveStepCounter >= moveSteps) {
					deathCountdown --;
					if(deathCountdown > 0) {
						if (deathCountdown % 2 == 0) {
							visible7 = true;
						} else {
							visible7 = false;
						}									
					} 
													
					if (deathCountdown <= 0 && maxHealth != -1 && this.state9 != 8) {
						this.state9 = 8;
											
						this.deathTime = System.currentTimeMillis() + maxHealth;
						SpriteSheet.playEffect(x, y, 81);
						dying = true;
					}
				}							
			}
															
		}  
		
	}
		
	/**
	 * Enters the death state directly, with no blinking; deathTime is set from maxHealth as in the
	 * other paths.
	 */
	private void markDead() {
		dying = false;
		deathCountdown = 0;
		stateTimer = 0;
		if (this.state9 != 8) {
			this.state9 = 8;
				
			this.deathTime = System.currentTimeMillis() + maxHealth;
			dying = true;
		}
	}
	
	
	/**
	 * Makes the current position home and restarts the slide from dirX/dirY with the death
	 * counters cleared.
	 */
	public final void resetMotion() {
        this.homeY = this.y;
        this.homeX = this.x;
        this.stateTimer = 0;
        this.moveStepY = this.dirY; 
        this.moveStepX = this.dirX;
        this.moveStepCounter = 0;
        this.dying = false;
        this.deathCountdown = 0;        
        this.visible7 = true;
        this.targetX = 0;
        this.targetY = 0;
    }

	/**
	 * Copies values into a new array, so later changes to the caller's array do not reach the
	 * monster.
	 */
	public final void setDamages(final int[] array) {
		damages = new int[array.length];
		for (int i = 0; i < this.damages.length; i++) {
			this.damages[i] = array[i];
		}
	}

	/**
	 * Pushes an idle, selected, non-chasing monster within 80 px of home away from gameObject. The
	 * separation is tripled, halved until both axes fit within ±4, then moved 4 further from zero:
	 * x 110 against 100 gives 30, 15, 7, 3 and finally 7.
	 */
	public final void computeOffset(final GameObject gameObject) {
		if(isBoss) return;
						
		if (kind33 == 5) {
			return;
		}
		
		if (kind33 == 4) {
			return;
		}
		
		if (!selected)
			return;
		
		
		if(!isIdle()) {
			return;
		}
		
		if(gameObject == null) {
			return;
		}
		
		if(this.state9 == 6) {
			return;
		}
								 		
	    if(DistanceUtil.distance(weight, rangeX, x, y) > 80) {
            return;
        }
	    
        lastX = x;
        lastY = y;
        
		this.state9 = 4;
		this.offsetX = (short) ((this.x - gameObject.x) * 3);
    	this.offsetY = (short) ((this.y - gameObject.y) * 3);
    	
    	while (this.offsetX > 4 || this.offsetY > 4 || this.offsetX < -4 || this.offsetY < -4) {
			this.offsetX >>= 1;
			this.offsetY >>= 1;
		}   	
    	
    	// With allowSelfTarget set, only the player pushes; any other object zeros the offsets,
    	// though state 4 is still entered.
    	if (GameScreen.allowSelfTarget) {
    		if(gameObject != GameScreen.player) {
				this.offsetX = 0;
		    	this.offsetY = 0;
		    	
		    	return;
			}
    		if (this.offsetX > 0) {
    			this.offsetX += 4;	        	
			}
			if (this.offsetX < 0) {
				this.offsetX -= 4;
			}
			if (this.offsetY > 0) {
				this.offsetY += 4;
			}
			if (this.offsetY < 0) {
				this.offsetY -= 4;
			}
			return;
		}	
		
    	// The player pushes only within 32 px; other objects always push.
    	if(gameObject == GameScreen.player) {
			if(Rand.isNear(this, GameScreen.player, 32)) {				
				if (this.offsetX > 0) {
	    			this.offsetX += 4;	        	
				}
				if (this.offsetX < 0) {
					this.offsetX -= 4;
				}
				if (this.offsetY > 0) {
					this.offsetY += 4;
				}
				if (this.offsetY < 0) {
					this.offsetY -= 4;
				}
			}
		}  else {
    		if (this.offsetX > 0) {
    			this.offsetX += 4;	        	
			}
			if (this.offsetX < 0) {
				this.offsetX -= 4;
			}
			if (this.offsetY > 0) {
				this.offsetY += 4;
			}
			if (this.offsetY < 0) {
				this.offsetY -= 4;
			}
		}
    		
	}

	public final byte getRank() {
		return rank;
	}

	/**
	 * An unselected monster is never idle, so every movement method does nothing for it.
	 */
	public final boolean isIdle() {
		if(!selected) {
			return false;
		}
		return super.isIdle();
	}
	
	/**
	 * Restores full hit points at home (weight, rangeX) in idle state with a random facing;
	 * stunTicks -1 keeps render and markDying from waiting on an old stun.
	 */
	public final void respawn() {
			 
        clearEffects();
        
		dead = false;
		dying = false;
		visible7 = true;
		stunTicks = -1;
		
		this.facing = (byte)rng.nextInt(4);
        this.idleDelay = Rand.between(10, 20);
        this.state9 = 0;
        this.idleCounter = 0;
		this.deathTime = 0;
		this.velY = 0;
		this.velX = 0;
		this.stateTimer = 0;
		this.currentHp = this.maxHp;
		jumpOffset = 0;
		moveStepY = 0;
		moveStepX = 0;
		moveStepCounter = 0;		
        this.resetMotion();
        x = homeX = this.weight;
        y = homeY = this.rangeX;			
        this.target = null;
	}

	
	public final void onKilled(GameObject killer) {
		
		clearEffects();
		this.currentHp = 0;
		
		// Template 88 is removed from the sprite list at once and the dialog pause is lifted.
		if(templateId == 88) {
			GameScreen.dialogTarget = null;
			GameScreen.paused = false;
			MainCanvas.mainScreen.sprites.remove(this);
			MainCanvas.mainScreen.currentMonster = null;
			return;
		}
		
		if(MainCanvas.mainScreen.currentMonster != null && MainCanvas.mainScreen.currentMonster.equals(this)) {
			MainCanvas.mainScreen.currentMonster = null;
		}
		// Monsters in -1 or -2 mode are only flagged dead, with no dying sequence.
		if(maxHealth == -1 || maxHealth == -2) {
			this.dead = true;
			return;
		}
		// Without a killer the monster skips the dying state and enters state 8 at once.
		if(killer == null) {
			this.dying = true;
			SpriteSheet.playEffect(x, y, 81);
			this.state9 = 8;						
			this.deathTime = GameUtil.now() + maxHealth;
			return;
		} else {
			moveType = (byte)Rand.nextInt(3);
			this.state9 = 5;
			if(moveType == 0) {
				deathCountdown = 10;
			} else if((moveType > 0)) {
				dying = false;				
				moveStepCounter = 0;
				moveStepX = (x - killer.x) * 2;
				moveStepY = (y - killer.y) * 2;	
				moveStepX = (moveStepX * 2) / 3;
				moveStepY = (moveStepY * 2) / 3;
				moveStepY = this.dirY; 
				
				// The slide heads away from the killer: a random force from 5 to 8 times the
				// cosine and sine of the angle, shifted right by 10.
				int angle = MathUtil.angle((x - killer.x), (y - killer.y));
				
				int force = Rand.between(5, 8); 
				
		 		moveStepX = (force * MathUtil.cos(angle)) >> 10; 
		 		moveStepY = (force * MathUtil.sin(angle)) >> 10; 
		 		
		 		jumpOffset = Rand.between(3, 6);
		 		
				deathCountdown = 10;
				moveSteps = 5;
			}
			
		}
					
		if(MainCanvas.mainScreen.currentMonster != null && MainCanvas.mainScreen.currentMonster.equals(this)) {
			MainCanvas.mainScreen.currentMonster = null;
		}
	}

	public final int getHalfHeight() {
		return (this.halfHeight);
	}
	
	/**
	 * Zeros hit points and delays the dying sequence and state 8 rendering by ticks; -1 and -2
	 * modes are flagged dead.
	 */
	public final void stun(final int ticks) {
		this.currentHp = 0;
		if(maxHealth == -1 || maxHealth == -2) {
			this.dead = true;			
		}
		
		stunTicks = ticks;		
	}
	
	/**
	 * Returns false when any sprite with state 0 overlaps a 32 px area at the point, so the wander
	 * and return moves avoid occupied spots.
	 */
	public static boolean isPathClear(int targetX, int targetY) {
		for (int i = 0; i < MainCanvas.mainScreen.sprites.size(); i++) {
			final GameObject o = (GameObject) MainCanvas.mainScreen.sprites.get(i);

			if (o != null && o.state == 0) {
				if (Rand.overlaps(o.x - 16, o.y - 16, targetX, targetY, 32)) {
					
					return (false);
				}
			}
		}
		return (true);
	}
	
	public final boolean isAttackable2() {
		return (state9 != 1 && state9 != 5 && state9 != 8);
	}
		
	public  final int getWidth() {
		return (width);
	}
		
	/**
	 * Reports the live position with a target, otherwise the home point.
	 */
	public final int getPosY() {
		if(target != null) {
			return y;
		} else {
			return (int) rangeX;
		}
		
	}
		
	public final int getPosX() {
		if(target != null) {
			return x;
		} else {
			return (int) weight;
		}
		
	}
			
	public final int getSpawnDelay() {
		return (kind);
	}	
	
	public static void clears() {
		rng = null;
	}
}
