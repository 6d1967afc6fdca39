/*
 * Runs a companion unit's per-update state machine: update() decays the pursuit meter, moves by
 * dirX/dirY unless attacking, advances the animation, copies the owner's position into the home
 * and target coordinates, then dispatches on state10 to idle wandering, a waypoint path, direct
 * following, resting, returning to the player or attacking. Movement helpers share goalX/goalY,
 * facing, facing3 and flip, which the renderers read. Drawing and animation look up a MonsterInfo
 * from Level.cache, keyed by the type number as a string, on every call. An attack needs
 * setTargets() first; attackTargets() then chases the first target, waits, and applies one of
 * seven action effects to every target before resting.
 */
package unnamed;

public final class Pet extends BattleUnit {
	// -- state -- ///////////////////////////////////////////////////////////////////////////////////
	static final byte STATE_ASLEEP = 0;
	static final byte STATE_PATH   = 1;
	static final byte STATE_ATTACK = 2;
	static final byte STATE_REST = 4;
	static final byte STATE_FOLLOW = 3;
	static final byte STATE_RETURN_TO_PLAYER=6;

	/**
	 * Current state, one of the STATE_ constants; update() dispatches on it every call.
	 */
	public byte state10;
	
	public byte prevState;
	
	public byte moveMode; // if 0, hold still. if 1, move randomly

	/**
	 * Position of the most recently queued waypoint. A new waypoint is queued only once the owner
	 * is more than 40 away from it.
	 */
	public int wayX;
	public int wayY;
	/**
	 * The owner's x, refreshed each update() along with homeX; targetY2 matches homeY the same
	 * way.
	 */
	public int targetX2;
	
	public int stuckTimer; // number of updates spent finishing an attack
	public int targetY2;
	public int stateTimer;
	public int stateDuration;
	public int dirX;
	public int dirY;
	public int homeX;
	public int homeY;
	/**
	 * Radius around home that wandering may not step beyond; doubled, it becomes the distance that
	 * triggers following.
	 */
	public int chaseRange;
	/**
	 * Current sideways sway position, kept roughly within -48..42 by reversing bobStep.
	 */
	public int bobOffset;
	public int bobStep = 6;
	public int animDelay;
	
	public int type;
	public short sightRange;
	/**
	 * Rises while a flying pet chases or strikes and falls by 3 per update otherwise; render()
	 * passes it to drawFrame.
	 */
	public short pursuitMeter;
	
	public byte animTick; // for walking animation
	public byte animState;
	public byte facing3 = 0;
	public byte flip = 0;
	public byte frameIndex;
	
	public byte actionType;
	
	public ObjectList wayPoints = new ObjectList("Pet wayPoint"); // destinations to move to
	private ObjectList pendingTargets = new ObjectList(); // targets hit when the attack finishes
	public int goalX; // goal to go to
	public int goalY;
	public GameObject owner23; // the object the pet follows
	public int idleCount; // updates spent without any way point
	/**
	 * Numbers shown as "- n" above each target, matched by index to pendingTargets, so the array
	 * must be at least as long as the target list.
	 */
	private int[] targetNames;

	static {
		Static.regClass(48);
		cinitclone();
	}

	public static void cinitclone() {
		new ObjectTable();
		byte[] offsets = new byte[6];
		offsets[0] = 2;
		offsets[1] = 1;
		offsets[3] = 2;
		offsets[5] = 1;
	}
	
	// -- movement & tables -- ////////////////////////////////////////////////////////////////////////////////////
    public final boolean isMovable() {
        return false;
    }
    
	/**
	 * Only switches to the attack state; attackTargets() works on whatever setTargets() stored
	 * last.
	 */
	public final void startAttack(ObjectList targets, int type) {
    	state10 = STATE_ATTACK;
    }
      
	public final void setType(short type) {
		this.type = type;
		
	}

	/**
	 * Stores the target list, the per-target numbers and the action type (0..6 choose an effect,
	 * any other value only rests). sightRange is the distance at which chasing stops, and the
	 * pursuit meter is reset.
	 */
	public final void setTargets(byte i, ObjectList targets, int[] names, short sightRange) {
		this.sightRange = sightRange;
		this.actionType = i;
		pendingTargets = targets;
		targetNames = names;
		state10 = STATE_ATTACK;
		pursuitMeter = 0;
	}
	
	/**
	 * True when the owner's speed value equals the player's; the two-argument constructor copies
	 * speed from the master, so owner23 must be non-null here.
	 */
	public final boolean isSameTeam(){
		if(owner23.speed==GameScreen.player.speed){
			return true;
		}
		return false;
	}
	
	/**
	 * Same drawing as render() but at the caller's offsets and through drawFlyingFrame; any
	 * exception during drawing is swallowed and the frame is skipped.
	 */
	public final void renderAt(ScaledGraphics g, int offsetX, int offsetY) {
		ObjectList infos = new ObjectList();
		Level lvl;
		// No cached Level for this type means no infos, and nothing is drawn.
		if((lvl=(Level) Level.cache.get(""+type))!=null){
			infos = lvl.getInfos();
		}
		if(infos.size()==0){
			return;
		}
		try {
			MonsterInfo mi = (MonsterInfo) infos.get(0);
			int imageY = 0;
			
			if (mi != null) {
				byte animTemp = animState;
				// Once the target has been reached during an attack, animation 3 replaces the
				// current one for both frame choice and offsets.
				if (state10 == Pet.STATE_ATTACK && givenUp) {
					animTemp = 3;
				}
				byte imageId = mi.imageIndex;

				byte[] xy = mi.getOffsets(mi.getFrame(frameIndex, animTemp, facing3));
				int animX = 0, animY = 0;
				// The extra bFrames image is drawn only with isNoCollide(); non-flying units also
				// need inRange to be false.
				if (isFlying()) {
					if (isNoCollide()) {
						animX = offsetX + xy[0];
						animY = offsetY + xy[1];
						g.drawImage(GameScreen.bFrames[imageId], animX, animY, 0);
					}
				} else {
					if (!inRange && isNoCollide()) {
						animX = offsetX + targetX + xy[0];
						animY = offsetY - jumpHeight + targetY + xy[1];
						g.drawImage(GameScreen.bFrames[imageId], animX, animY, 0);
					}
				}
				
				// === draw top bonuses/effects === // ====================
				drawEffectsAbove(g, getBonus());
				
				Level lvl1;
				if((lvl1=(Level) Level.cache.get(""+type))!=null){
					// Width and halfHeight are filled from the frame size the first time either is
					// still zero.
					if (width == 0 || halfHeight == 0) {
						// Calculate its size if it's never done
						width = (mi.frameWidth);
						halfHeight = (mi.frameHeight);
					}
					mi.drawFlyingFrame(g, mi.getFrame(frameIndex, animTemp, facing3),
							offsetX,
							offsetY,
							flip, lvl1.getTint(), isFlying());
				}
			}
			// === draw bottom bonuses/effects === // ====================
			drawEffectsBelow(g, getBonus());


		} catch (Exception e) {
		}
	}

	/**
	 * Draws at the pet's own x,y, with the pursuit meter passed to drawFrame.
	 */
	public final void render(ScaledGraphics g) {
		ObjectList infos = new ObjectList();
		Level lvl;
		if((lvl=(Level) Level.cache.get(""+type))!=null){
			infos = lvl.getInfos();
		}
		if(infos.size()==0){
			return;
		}
		try {
			MonsterInfo mi = (MonsterInfo) infos.get(0);
			int imageY = 0;
			
			if (mi != null) {
				byte animTemp = animState;
				if (state10 == Pet.STATE_ATTACK && givenUp) {
					animTemp = 3;
				}
				byte imageId = mi.imageIndex;

				byte[] xy = mi.getOffsets(mi.getFrame(frameIndex, animTemp, facing3));
				int animX = 0, animY = 0;
				if (isFlying()) {
					if (isNoCollide()) {
						animX = x + xy[0];
						animY = y + xy[1];
						g.drawImage(GameScreen.bFrames[imageId], animX, animY, 0);
					}
				} else {
					if (!inRange && isNoCollide()) {
						animX = x + targetX + xy[0];
						animY = y - jumpHeight + targetY + xy[1];
						g.drawImage(GameScreen.bFrames[imageId], animX, animY, 0);
					}
				}
				
				// === draw top bonuses/effects === // ====================
				drawEffectsAbove(g, getBonus());
				
				Level lvl1;
				if((lvl1=(Level) Level.cache.get(""+type))!=null){
					if (width == 0 || halfHeight == 0) {
						// Calculate its size if it's never done
						width = (mi.frameWidth);
						halfHeight = (mi.frameHeight);
					}
					mi.drawFrame(g, mi.getFrame(frameIndex, animTemp, facing3),
							x,
							y,
							flip, lvl1.getTint(),pursuitMeter);
				}
			}
			// === draw bottom bonuses/effects === // ====================
			drawEffectsBelow(g, getBonus());


		} catch (Exception e) {
		}
	}
	
	/**
	 * A unit counts as flying when its first MonsterInfo height is -5 or lower.
	 */
	private boolean isFlying() {
		ObjectList infos = new ObjectList();
		Level lvl;
		if((lvl=(Level) Level.cache.get(""+type))!=null){
			infos = lvl.getInfos();
		}
		MonsterInfo info;
		if ((info = (MonsterInfo) infos.get(0)) != null) {
			if (info.height <= -5) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Alternates between holding still and wandering, then decides whether to leave the asleep
	 * state based on the owner or, without one, the player.
	 */
	private void updateIdle() {
		animDelay = 1;
		
		if (moveMode == 1) {
			// random wandering
			if (stateTimer > stateDuration || Rand.nextInt(16) == 0 || DistanceUtil.distance(x + dirX, y + dirY, homeX, homeY) >= chaseRange) {
				stateTimer = 0;
				moveMode = 0;
				animState = 0;
				dirX = 0;
				dirY = 0;
			}
		} else if (moveMode == 0) {
			dirX = 0;
			dirY = 0;
			// Holding lasts at most half of stateDuration (100..125 updates) before a new random
			// facing and step are chosen.
			if (stateTimer > (stateDuration / 2) || Rand.nextInt(12) == 0) {
				stateTimer = 0;
				moveMode = 1;
				animState = 2;
				facing = (short) Rand.nextInt(4);
				chooseDirection(animDelay);
			}
		}

		// With chaseRange 48, owner state 0 starts following beyond 96 pixels, while owner state 1
		// switches to the path state beyond 40.
		if (owner23 != null) {
			if (owner23.getState() == 1 && DistanceUtil.distance(x, y, targetX2, targetY2) > 40) {
				state10 = STATE_PATH;
			}
			if (owner23.getState() == 0 && DistanceUtil.distance(x, y, targetX2, targetY2) > chaseRange
					* 2) {
				state10 = STATE_FOLLOW;
			}
		} else {
			// without an owner, occasionally walk back to the player
			int distToPlayer = DistanceUtil.distance(x, y, ((GameObject) GameScreen.player).x, ((GameObject) GameScreen.player).y);
			// Ownerless pets walk back only from the 40..80 band around the player, on a 1-in-6
			// chance per update.
			if (distToPlayer < 80 && distToPlayer > 40 && Rand.nextInt(6) == 0) {
				state10 = STATE_RETURN_TO_PLAYER;
			}
		}
	}
	
	public boolean givenUp;
	
	/**
	 * Builds dirX/dirY from the current facing and a random roll, then sets facing to 2 or 3 from
	 * the sign of dirX. Because facing is then always 2 or 3, facing3 keeps the dirY-based value
	 * and flip is 2 only when moving right.
	 */
	private void chooseDirection(int speed) {
		int multiplier = speed; 
		dirX = Rand.roll(3);
		// A rolled value larger than 1 in magnitude shortens the other axis step by one; with
		// animDelay 1 that axis becomes 0.
		if (DistanceUtil.magnitude(dirX) > 1) {
			multiplier--;
		}
		
		switch (facing) {
			case 0: // down
				dirY = multiplier;
				break;
			case 1: // up
				dirY = -multiplier;
				break;
			case 2: // left
				dirY = dirX;
				dirX = -multiplier;
				break;
			case 3: // right
				dirY = dirX;
				dirX = multiplier;
				break;
		}
		// A zero horizontal step has a 1-in-3 chance of cancelling the move and resetting the
		// timer.
		if (dirX == 0 && Rand.nextInt(3) == 0) { 
			// stop and go back to idling
			stateTimer = 0;
			state10 = STATE_ASLEEP;
			dirX = 0;
			dirY = 0;
			animState = 0;
		}
		
		if (dirX > 0) {
			facing = 3; // right
		} else {
			facing = 2; // left
		}
		facing3 = (byte) ((dirY > 0) ? 1 : 0);
		flip = (byte) ((dirX > 0) ? 0 : 2);
		flip = 0;
		if (facing == 3) {
			//to right
			flip = 2;
		} else if (facing != 2) {
			if (facing == 0) {
				facing3 = 0;
			} else if (facing == 1) {
				facing3 = 1;
			}
		}
		animState = 2;
	}
	
	/**
	 * Sets facing3 to 1 when the pet is below the goal (larger y). Left or right comes from the
	 * existing facing, not from the goal: flip is 2 only for facing 3, and facings 0 and 1 force
	 * facing3 to 0 and 1.
	 */
	private void faceTarget(int dx, int dy) {
		facing3 = (byte) ((y > dy) ? 1 : 0);
		flip = (byte) ((x-dx > 0) ? 0 : 2);
		flip = 0;
		
		if (facing == 3) {
			//to right
			flip = 2;
		} else if (facing != 2) {
			if (facing == 0) {
				facing3 = 0;
			} else if (facing == 1) {
				facing3 = 1;
			}
		}
	}
	

	/**
	 * Leaves a trail of owner positions spaced more than 40 apart and walks to the front one;
	 * update() removes a waypoint once the pet is within 10 of it.
	 */
	private void followWayPoints() {

		animDelay = owner23.getShadowSize();

		moveMode = 1;
		
		// More than 20 updates without any waypoint (idleCount 21) drop the pet back to asleep.
		if (wayPoints.size() <= 0) {
			idleCount++;
			if (idleCount > 20) {
					state10 = STATE_ASLEEP;
			}
		}
		
		// Only when the owner has not moved 40 from the last waypoint is arriving within 40 of
		// home checked, which clears the trail and rests.
		if (DistanceUtil.distance(wayX, wayY, targetX2, targetY2) > 40) {
			Actor p = new Actor(targetX2, targetY2);
			wayX = targetX2;
			wayY = targetY2;
			wayPoints.add(p); // a new target to head to
		} else if (DistanceUtil.distance(x, y, homeX, homeY) < 40) {
			// you made it home, get your rest now.
			wayPoints.clear();
			state10 = STATE_REST;
		}
		// The first waypoint becomes the goal for this step.
		if (wayPoints.get(0) != null) {
			goalX = ((Actor) wayPoints.get(0)).x;
			goalY = ((Actor) wayPoints.get(0)).y;
			faceTarget(goalX, goalY);
			moveTowardGoal();
		}
	}
	/**
	 * Steps shadowSize pixels along x until x matches the goal, and only then along y. For
	 * example, speed 3 from (0,0) toward (7,3) gives (3,0), (6,0), then (7,3), since x snaps when
	 * within 3 and y then moves a full step.
	 */
	private void moveTowardGoal() {
		int speed = shadowSize;
		int distX = Math.abs(x - goalX);
		int distY = Math.abs(y - goalY);
		
		// Snapping prevents oscillating around the goal; x snaps at a distance equal to the step,
		// y only below it.
		if (distX <= speed) {
			x=(short) goalX;
		}
		if (distY < speed) {
			y=(short) goalY;
		}

		if (x < goalX) {
			x += speed;
			facing = 3;
		} else if (x > goalX) {
			x -= speed;
			facing = 2;
		} else
		if (y > goalY) {
			y -= speed;
			facing = 1;
		} else if (y < goalY) {
			facing = 0;
			y += speed;
		}
		
		// The final values are flip 2 for facing 3, facing3 forced for facings 0 and 1, and the
		// dirY-based facing3 kept for facing 2.
		facing3 = (byte) ((dirY > 0) ? 1 : 0);
		flip = (byte) ((dirX > 0) ? 0 : 2);
		flip = 0;
		if (facing == 3) {
			//to right
			flip = 2;
		} else if (facing != 2) {
			if (facing == 0) {
				facing3 = 0;
			} else if (facing == 1) {
				facing3 = 1;
			}
		}
		
		// sway from side to side while walking behind the owner
		if (state10 != Pet.STATE_FOLLOW && (owner23.getMode()==1 || owner23.getMode()==0)) {
			// The facing set here does not change this update's flip, but later faceTarget calls
			// read it.
			bobOffset+=bobStep;
			if(bobStep>0){
				facing = 3;
			}
			if(bobStep<0){
				facing = 2;
			}
			// Reversal happens when the next step would reach 48 or drop below -48, so with step 6
			// the offset climbs to 42, then falls to -48.
			if((bobOffset+bobStep>=48 && bobStep>0) || (bobOffset+bobStep<-48 && bobStep<0)){
				bobStep*=-1;
			}
		}
	}

	
	/**
	 * Chases the first target until it is within sightRange or dead, then counts 7 more updates
	 * before applying the action effect to every non-null target and resting. A null first target
	 * sends the pet back to the path state.
	 */
	private void attackTargets() {
		if (pendingTargets!=null && pendingTargets.size() > 0) {

			GameObject p = (GameObject) pendingTargets.get(0);
			if(p==null){
				state10 = Pet.STATE_PATH;
				return;
			}
				//Target is out of reach and still alive, so, chase.
				if (DistanceUtil.distance(x + shadowSize, y + shadowSize, p.x, p.y) > sightRange && (!givenUp)&&p.getCurrentHp()>0) {
					goalX = p.x;
					goalY = p.y;
					faceTarget(goalX, goalY);
					moveTowardGoal();
					animState = 2;
					// Chasing raises a flying pet's meter by 1 up to 40; the strike phase adds 10
					// while below 50, so the meter can reach 59.
					if(pursuitMeter<40 && isFlying()){
						pursuitMeter++;
					}
				}else{
					givenUp = true;
				}
				if(givenUp){
					if(pursuitMeter<50 && isFlying()){
						pursuitMeter+=10;
					}
					stuckTimer++;
					// stuckTimer counts 1..7 across strike updates, and the effects fire on the
					// 7th, which then resets it.
					if(stuckTimer>6){
						stuckTimer = 0;
						givenUp = false;
						state10 = Pet.STATE_REST;
						for(int zx=0;zx<pendingTargets.size();++zx){
							GameObject hitTarget=(GameObject) pendingTargets.get(zx);
							if(hitTarget==null){
								continue;
							}
							// Action types 0, 1, 3, 5 and 6 show damage text; 1 also adds a popup;
							// 2 uses an attack effect; 4 adds a rising sprite; 5 adds a dropping
							// beam in colour 3. Types 3 and 6 add their flash or target effect
							// only for the first target.
							switch(actionType){
							case 0:
		    					// The last argument is -1 when the pet is right of the target and
		    					// 1 otherwise.
		    					MainCanvas.mainScreen.addTextEntryScaled("- " + targetNames[zx], 2, hitTarget.x, hitTarget.y, 1, -2, (x > hitTarget.x) ? -1 : 1);
								SpriteLayer.addHighParticle(135, hitTarget.x, hitTarget.y);
								break;
							case 1:
		    					MainCanvas.mainScreen.addTextEntryScaled("- " + targetNames[zx], 2, hitTarget.x, hitTarget.y, 1, -2, (x > hitTarget.x) ? -1 : 1);
								SpriteLayer.addHighParticle(135, hitTarget.x, hitTarget.y);
								GameScreen.addPopup(this, hitTarget, 0);
								break;
							case 2:
			    				GameScreen.addAttackEffect(20, this, hitTarget, x, y, targetNames[zx], -1);
								break;
							case 3:
			    				if(zx==0){
			    					FlashEffect flash=new FlashEffect(x,y);
									SpriteLayer.addHighObject(flash);
									SpriteLayer.addHighParticle(120, x, y);
			    				}
		    					MainCanvas.mainScreen.addTextEntryScaled("- " + targetNames[zx], 2, hitTarget.x, hitTarget.y, 1, -2, (x > hitTarget.x) ? -1 : 1);
								SpriteLayer.addHighParticle(135, hitTarget.x, hitTarget.y);
								break;
							case 4:
								RisingSprite rs=new RisingSprite(hitTarget,targetNames[zx]);
								SpriteLayer.highLayer.add(rs);
								break;
							case 5:
								BeamEffect beam=new BeamEffect(hitTarget,3);
								SpriteLayer.highLayer.add(beam);
		    					MainCanvas.mainScreen.addTextEntryScaled("- " + targetNames[zx], 2, hitTarget.x, hitTarget.y, 1, -2, (x > hitTarget.x) ? -1 : 1);
								break;
							case 6:
			    				if(zx==0){
									MainCanvas.mainScreen.addTargetEffect(this, hitTarget, 4, 52);
									SpriteLayer.addHighParticle(135, hitTarget.x, hitTarget.y);
			    				}
		    					MainCanvas.mainScreen.addTextEntryScaled("- " + targetNames[zx], 2, hitTarget.x, hitTarget.y, 1, -2, (x > hitTarget.x) ? -1 : 1);
								break;
							}
						}
						return;
					}
				}
		} else {
			//drop target...
			stuckTimer++;
			givenUp = true;
			if(stuckTimer>6){
				stuckTimer = 0;
				givenUp = false;
				state10 = Pet.STATE_REST;
			}
		}
	}
	
	/**
	 * Heads straight for the owner each update instead of through waypoints.
	 */
	private void followOwner() {

		animDelay = owner23.getShadowSize();

			goalX = ((GameObject) owner23).x;
			goalY = ((GameObject) owner23).y;
			faceTarget(goalX, goalY);
			moveTowardGoal();
			// homeX/homeY hold the owner position, so this returns to asleep within 40 of the
			// owner unless the owner's state is 2.
			if (DistanceUtil.distance(x, y, homeX, homeY) < 40 && owner23.getState()!=2) {
				// close enough to the owner
				state10 = STATE_ASLEEP;
			}
	}
	
	/**
	 * Stands still and waits for the owner: owner state 0 returns to asleep, and state 1 farther
	 * than 40 resumes the path with a fresh trail.
	 */
	private void rest() {
			dirX = 0;
			dirY = 0;
			
			moveMode = 1;
			
			if (owner23 != null) {
				if (owner23.getState() == 0) {
					wayPoints.clear();
					state10 = STATE_ASLEEP;
					return;
				}
				if (owner23.getState() == 1) {
					if(DistanceUtil.distance(x, y, homeX, homeY)>40){
						// still far enough
						wayPoints.clear();
						state10 = STATE_PATH;
					}
				}
			}
	}
	
	
	/**
	 * Takes one step toward the player using the pet's shadowSize.
	 */
	private void returnToPlayer() {
		animDelay = 3;

		// The state is switched before moving, so unless the pet ends within 40 of the player the
		// next update runs the path state.
		state10 = Pet.STATE_PATH;
		// return to player's position
		goalX = ((GameObject) GameScreen.player).x;
		goalY = ((GameObject) GameScreen.player).y;
		moveTowardGoal();
		if (DistanceUtil.distance(x, y, goalX, goalY) < 40) {
			//idle
			state10 = STATE_ASLEEP;
		}
	}

	/**
	 * Steps frameIndex through the sequence chosen by animation and facing3, using the same
	 * animation-3 override as the renderers.
	 */
	private void advanceFrame() {
		ObjectList infos = new ObjectList();
		Level lvl;
		if((lvl=(Level) Level.cache.get(""+type))!=null){
			infos = lvl.getInfos();
		}
		Object info = null;
		if (infos.size() > 0) {
			MonsterInfo mi = (MonsterInfo) infos.get(0);
			byte animTemp = animState;
			if (state10 == Pet.STATE_ATTACK && givenUp) {
				animTemp = 3;
			}
			// The index wraps by the sequence length; a 4-frame sequence gives 0, 1, 2, 3, 0.
			frameIndex = (byte) ((frameIndex + 1) % mi.getSequence(animTemp, facing3).frames.length);
		}
	}

	// moves and animates without an owner, attacking every 200 frames
	public final void updateStandalone() {
		if (MainCanvas.frameCounter % 2 == 0) {
			animTick = (byte) ((animTick + 1) % 3);
		}
		if (state10 != Pet.STATE_ATTACK) {
			x += dirX;
			y += dirY;
		}
		advanceFrame();
		// Every 200th canvas frame forces the attack state regardless of the current one; unlike
		// update(), exceptions here are not caught.
		if (MainCanvas.frameCounter % 200 == 0) {
			state10 = STATE_ATTACK;
		}
		if (state10 == STATE_ATTACK) {
			attackTargets();
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public final void update() {

		// The order matters here: the owner's position is copied into home and target before the
		// state handler reads them, and any exception aborts the rest of this update silently.
		try {
			// The pursuit meter drains by 3 per update, clamped at 0, except while the pet is
			// striking.
			if (!givenUp && pursuitMeter > 0) {
				pursuitMeter -= 3;
				if(pursuitMeter<0){
					pursuitMeter = 0;
				}
			}
			if (MainCanvas.frameCounter % 2 == 0) {
				animTick = (byte) ((animTick + 1) % 3);
			}
			
			// === move === ////////////////////////////////////////////////////////////////
			if (state10 != Pet.STATE_ATTACK) {
				// don't move while attacking
				x += dirX;
				y += dirY;
			}
			
			// === determine animation === ////////////////////////////////////////////////////////////////
			advanceFrame();

			if (owner23 != null) {
				// goalX/goalY still hold the previous update's goal, so reaching it within 10
				// pixels drops the front waypoint.
				if (DistanceUtil.distance(x, y, goalX, goalY) <= 10) {
					//we're close. Remove the front way point
					wayPoints.removeAt(0);
				}
				
				homeX = ((GameObject) owner23).x ;
				homeY = ((GameObject) owner23).y;
				this.targetX2 = ((GameObject) owner23).x;
				this.targetY2 = ((GameObject) owner23).y;
			}
			stateTimer++;
			switch (state10) {
			case STATE_PATH:
				animState = 2;
				followWayPoints();
				break;
			case STATE_FOLLOW:
				followOwner();
				animState = 2;
				break;
			case STATE_REST:
				animState = 0;
				rest();
				break;
			case STATE_ASLEEP:
				updateIdle();
				break;
			case STATE_RETURN_TO_PLAYER:
				returnToPlayer();
				break;
			case STATE_ATTACK:
				attackTargets();
				break;
			}
			if (state10 != prevState) {
				prevState = state10;
			}
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Creates an ownerless pet in the asleep state with a random 200..250 stateDuration.
	 */
	public Pet(int type){
		this.type=type;
		facing = 0;
		state10 = 0;
		moveMode = 0; // if 0, hold still. if 1, move randomly
		animState = 0; // animation to play
		sightRange = 30;
		stateDuration = Rand.getInt(200, 250);
		objectType = 12;
	}

	/**
	 * Creates a pet placed on its master, with the first waypoint marker at the same spot and a
	 * 48-pixel wander radius.
	 */
	public Pet(GameObject master, int type) {
		this.type=type;
		owner23 = master;
		homeX = master.x;
		homeY = master.y;
		x = master.x;
		y = master.y;
		wayX = master.x;
		wayY = master.y;
		chaseRange = 48;
		facing = 0;
		animDelay = 4;
		
		// shadowSize doubles as the step size in moveTowardGoal, one less than the master's.
		shadowSize = (short) (master.getShadowSize() - 1);

		
		state10 = 0;
		moveMode = 0; // if 0, hold still. if 1, move randomly
		animState = 0; // animation to play
		sightRange = 30;
		stateDuration = Rand.getInt(200, 250);
		objectType = 12;
		// Copying the master's speed is what lets isSameTeam match a pet of the player's.
		speed = master.speed;
		
	}
	
	public final int getType() {
		return (this.type);
	}

	public static void clears() {
	}
	
}
