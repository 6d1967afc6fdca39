/*
 * A companion unit that trails an owner unit, or approaches GameScreen.world when it has none,
 * driven by a state machine in update keyed on aiState. Each update applies velocity and advances
 * the animation frame. With an owner, it copies the owner's position into homeX/homeY and
 * ownerX/ownerY, and then it runs one state handler. The handlers share targetX/targetY and
 * stepTowardTarget for movement, and they set facingDir, mirror and frameSet, which render reads.
 * setup or attachTo switch it into state 2, where actOnTargets walks to a target list and applies
 * an effect chosen by actionType to each entry. Drawing reads sprite frames from SpriteData.cache,
 * keyed on typeId.
 */
package game8;

public final class Pet extends MapUnit {

    /**
     * Set to the owner's position on every update that has an owner, so distance checks against
     * home measure the distance from the owner.
     */
    public int homeX;
    public int homeY;
    /**
     * Null after the type-only constructor; update, updateIdle and waitAtOwner check for that
     * before using it.
     */
    public GameObject ownerUnit;
    /**
     * Breadcrumb trail of Actor points. followPath adds the owner's position each time the owner
     * moves more than 40 from the last crumb, and update removes the head once the pet is within
     * 10 of targetX/targetY.
     */
    public ObjectList wayPoints;
    /**
     * Read by index alongside targetList in actOnTargets, so it needs at least as many entries as
     * that list; each value is shown as damage text or passed to the effect.
     */
    private int[] targetIds;
    private ObjectList targetList;
    // 0 idle, 1 follow path, 2 act on targets, 3 follow owner, 4 wait at owner, 6 go to player
    public byte aiState;
    /**
     * Sub-state: in idle, 0 stands still and 1 wanders; followPath and waitAtOwner set it to 1.
     */
    public byte phase;
    /**
     * Sway counter for stepTowardTarget; bobSpeed is its signed step and flips sign at the bounds.
     */
    public int bobOffset;
    public int bobSpeed;
    /**
     * Distance at which actOnTargets stops chasing the first target; setup replaces the default
     * 30.
     */
    public short chaseRange;
    /**
     * Counts followPath calls made with an empty trail; once it is above 20, every further
     * empty-trail call returns the pet to idle.
     */
    public int noWayPointCount;
    /**
     * In idle it is the step passed to pickDirection. Path and owner following copy the owner's
     * walk speed into it, and goToPlayer sets 3.
     */
    public int animPhase;
    public int typeId;
    /**
     * Grows while the pet chases or pauses with an airborne sprite and decays by 3 per update when
     * not pausing; render passes whether it is nonzero to drawFrame.
     */
    public short fearLevel;
    /**
     * Selects which of the seven effect cases, 0 to 6, actOnTargets applies.
     */
    public byte actionType;
    /**
     * Goal for stepTowardTarget; each handler sets it before stepping, and update also compares
     * against it to drop waypoints.
     */
    public int targetX;
    public int targetY;
    public int ownerY;
    /**
     * Position of the last breadcrumb added to wayPoints.
     */
    public int pathX;
    public int pathY;
    public int ownerX;
    /**
     * Updates spent in the current idle phase. Wandering ends once it passes maxStateTicks, and
     * standing ends once it passes half of that.
     */
    public int stateTicks;
    public int maxStateTicks;
    /**
     * Added to the position each update outside state 2; only idle sets nonzero values.
     */
    public int velX;
    public int velY;
    /**
     * Idle wander radius around home; updateIdle stops wandering when the next step would reach
     * it.
     */
    public int wanderRange;
    /**
     * Pause length in actOnTargets: the pause ends when pauseTicks passes 6, so after seven
     * pausing updates.
     */
    public int pauseTicks;
    public boolean pausing;
    public byte facingDir;
    /**
     * 0 or 2; it is 2 only when moveDir is 3 at the time facing is computed.
     */
    public byte mirror;
    public byte frameIndex;
    public byte animTick;
    /**
     * 0 standing, 2 moving; render and advanceFrame substitute 3 while pausing in state 2.
     */
    public byte frameSet;
    /**
     * Last aiState seen by update; written when the state changes.
     */
    public byte prevState;

    public static void clears() {}
    static {
        Static.regClass(48);
        cinitclone();
    }

    /**
     * Starts on the leader's position, and home and the last breadcrumb start there too. The step
     * (walkSpeed) is the leader's getWalkSpeed() minus one, so a getWalkSpeed() of 4 gives
     * 3 units per step.
     */
    public Pet(GameObject leader, int type) {
        this.wayPoints = new ObjectList("Pet wayPoint");
        this.targetList = new ObjectList();
        this.bobSpeed = 6;
        this.facingDir = 0;
        this.mirror = 0;
        this.typeId = type;
        this.ownerUnit = leader;
        this.posX = leader.posX;
        this.posY = leader.posY;
        this.homeX = leader.posX;
        this.homeY = leader.posY;
        this.pathX = leader.posX;
        this.pathY = leader.posY;
        this.wanderRange = 48;
        this.moveDir = 0;
        this.animPhase = 4;
        this.walkSpeed = (short)(leader.getWalkSpeed() - 1);
        this.aiState = 0;
        this.phase = 0;
        this.frameSet = 0;
        this.chaseRange = 30;
        // Random idle timer limit, assigned only in the constructors.
        this.maxStateTicks = RandomUtil.randomBetween(200, 250);
        this.kind = 12;
        // Takes the leader's entityId as its own.
        this.entityId = leader.entityId;
    }

    /**
     * ownerUnit stays null and position, home and the step (walkSpeed) are not set here. updateIdle therefore
     * takes the branch that heads for the player, and update skips refreshing the owner positions.
     */
    public Pet(int type) {
        this.wayPoints = new ObjectList("Pet wayPoint");
        this.targetList = new ObjectList();
        this.bobSpeed = 6;
        this.facingDir = 0;
        this.mirror = 0;
        this.typeId = type;
        this.moveDir = 0;
        this.aiState = 0;
        this.phase = 0;
        this.frameSet = 0;
        this.chaseRange = 30;
        this.maxStateTicks = RandomUtil.randomBetween(200, 250);
        this.kind = 12;
    }

    /**
     * Same drawing as render, but at the given point, and the last drawFrame argument is
     * isAirborne() instead of whether fearLevel is nonzero.
     */
    public final void renderAt(ScaledGraphics g, int drawX, int drawY) {
        ObjectList frames = new ObjectList();
        SpriteData sprite;
        // The cache is keyed by typeId as a decimal string.
        if((sprite = (SpriteData)SpriteData.cache.get(this.typeId + "")) != null) {
            frames = sprite.getFrames();
        }

        // Without cached sprite data for typeId the list stays empty and nothing is drawn.
        if(frames.size() == 0) {
            return;
        }

        try {
            SpriteFrame frame;
            if((frame = (SpriteFrame)frames.get(0)) != null) {
                byte set = this.frameSet;
                // While pausing in state 2 the set is forced to 3, the same set advanceFrame uses.
                if(this.aiState == 2 && this.pausing) {
                    set = 3;
                }

                byte imageIndex = frame.imageIndex;
                byte[] offsets = frame.getOffsets(frame.frameIndexFor(this.frameIndex, set, this.facingDir));
                // The flower image is drawn first, beneath the sprite. Airborne frames place it at
                // the raw offsets, grounded ones add drawOffset and lift it by bounceOffset, and a
                // pressed grounded pet skips it.
                if(this.isAirborne()) {
                    if(this.isIdleX()) {
                        g.drawImage(GameScreen.flowerImages[imageIndex], drawX + offsets[0], drawY + offsets[1], 0);
                    }
                } else if(!this.pressed && this.isIdleX()) {
                    g.drawImage(GameScreen.flowerImages[imageIndex], drawX + this.drawOffsetX + offsets[0], drawY - this.bounceOffset + this.drawOffsetY + offsets[1], 0);
                }

                this.renderOverlayEffects(g, this.getEffectOffset());
                if((sprite = (SpriteData)SpriteData.cache.get(this.typeId + "")) != null) {
                    // Size is taken from the first frame while it is still unknown.
                    if(this.width == 0 || this.height == 0) {
                        this.width = frame.width;
                        this.height = frame.height;
                    }

                    frame.drawFrame(g, frame.frameIndexFor(this.frameIndex, set, this.facingDir), drawX, drawY, this.mirror, sprite.getSheetImage(), this.isAirborne());
                }
            }

            this.renderEffects(g, this.getEffectOffset());
        } catch (Exception e) {
            ;
        }

    }

    public final void render(ScaledGraphics g) {
        ObjectList frames = new ObjectList();
        SpriteData sprite;
        if((sprite = (SpriteData)SpriteData.cache.get(this.typeId + "")) != null) {
            frames = sprite.getFrames();
        }

        if(frames.size() == 0) {
            return;
        }

        try {
            SpriteFrame frame;
            if((frame = (SpriteFrame)frames.get(0)) != null) {
                byte set = this.frameSet;
                if(this.aiState == 2 && this.pausing) {
                    set = 3;
                }

                byte imageIndex = frame.imageIndex;
                byte[] offsets = frame.getOffsets(frame.frameIndexFor(this.frameIndex, set, this.facingDir));
                if(this.isAirborne()) {
                    if(this.isIdleX()) {
                        g.drawImage(GameScreen.flowerImages[imageIndex], this.posX + offsets[0], this.posY + offsets[1], 0);
                    }
                } else if(!this.pressed && this.isIdleX()) {
                    g.drawImage(GameScreen.flowerImages[imageIndex], this.posX + this.drawOffsetX + offsets[0], this.posY - this.bounceOffset + this.drawOffsetY + offsets[1], 0);
                }

                this.renderOverlayEffects(g, this.getEffectOffset());
                if((sprite = (SpriteData)SpriteData.cache.get(this.typeId + "")) != null) {
                    if(this.width == 0 || this.height == 0) {
                        this.width = frame.width;
                        this.height = frame.height;
                    }

                    frame.drawFrame(g, frame.frameIndexFor(this.frameIndex, set, this.facingDir), this.posX, this.posY, this.mirror, sprite.getSheetImage(), this.fearLevel != 0);
                }
            }

            this.renderEffects(g, this.getEffectOffset());
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Decided by sprite data, not position: true when the first cached frame has offsetY of -5 or
     * less.
     */
    private boolean isAirborne() {
        ObjectList frames = new ObjectList();
        SpriteData sprite;
        if((sprite = (SpriteData)SpriteData.cache.get(this.typeId + "")) != null) {
            frames = sprite.getFrames();
        }

        SpriteFrame frame;
        return (frame = (SpriteFrame)frames.get(0)) != null && frame.offsetY <= -5;
    }

    private void updateIdle() {
        this.animPhase = 1;
        // Wandering stops on timeout, on a 1 in 16 chance, or when the next step would put the pet
        // wanderRange or more from home.
        if(this.phase == 1) {
            if(this.stateTicks > this.maxStateTicks || RandomUtil.nextInt(16) == 0 || Distance.between(this.posX + this.velX, this.posY + this.velY, this.homeX, this.homeY) >= this.wanderRange) {
                this.stateTicks = 0;
                this.phase = 0;
                this.frameSet = 0;
                this.velX = 0;
                this.velY = 0;
            }
        } else if(this.phase == 0) {
            this.velX = 0;
            this.velY = 0;
            if(this.stateTicks > this.maxStateTicks / 2 || RandomUtil.nextInt(12) == 0) {
                this.stateTicks = 0;
                this.phase = 1;
                this.frameSet = 2;
                // Random main axis 0 to 3; pickDirection turns it into a velocity with a step of
                // 1, or 0 when the side drift is wide.
                this.moveDir = (short)RandomUtil.nextInt(4);
                this.pickDirection(this.animPhase);
            }
        }

        // ownerX and ownerY were refreshed in update this tick. With the owner in action state 1,
        // the pet switches to path following beyond 40 units. In state 0, it switches to direct
        // follow beyond twice wanderRange, which is 96 by default.
        int distance;
        if(this.ownerUnit != null) {
            if(this.ownerUnit.getActionState() == 1 && Distance.between(this.posX, this.posY, this.ownerX, this.ownerY) > 40) {
                this.aiState = 1;
            }

            if(this.ownerUnit.getActionState() == 0 && Distance.between(this.posX, this.posY, this.ownerX, this.ownerY) > this.wanderRange * 2) {
                this.aiState = 3;
            }
        } else if((distance = Distance.between(this.posX, this.posY, GameScreen.world.posX, GameScreen.world.posY)) < 80 && distance > 40 && RandomUtil.nextInt(6) == 0) {
            this.aiState = 6;
        }

    }

    /**
     * moveDir picks the main axis: 0 is +y, 1 is -y, 2 is -x and 3 is +x. side drifts along the
     * other axis. A side larger than 1 shortens the main step by one.
     */
    private void pickDirection(int step) {
        int side;
        if(Distance.abs(side = RandomUtil.spread(3)) > 1) {
            --step;
        }

        switch(this.moveDir) {
            case 0:
                this.velY = step;
                this.velX = side;
                break;
            case 1:
                this.velY = -step;
                this.velX = side;
                break;
            case 2:
                this.velY = side;
                this.velX = -step;
                break;
            case 3:
                this.velY = side;
                this.velX = step;
        }

        // A move with no x component has a 1 in 3 chance to drop back to standing idle with zero
        // velocity.
        if(this.velX == 0 && RandomUtil.nextInt(3) == 0) {
            this.stateTicks = 0;
            this.aiState = 0;
            this.velX = 0;
            this.velY = 0;
            this.frameSet = 0;
        }

        // moveDir is rewritten from the sign of velX, so the block below only ever sees 2 or 3.
        // facingDir comes from velY, and mirror is 2 only when moving +x.
        if(this.velX > 0) {
            this.moveDir = 3;
        } else {
            this.moveDir = 2;
        }

        this.facingDir = (byte)(this.velY > 0?1:0);
        this.mirror = (byte)(this.velX > 0?0:2);
        this.mirror = 0;
        if(this.moveDir == 3) {
            this.mirror = 2;
        } else if(this.moveDir != 2) {
            if(this.moveDir == 0) {
                this.facingDir = 0;
            } else if(this.moveDir == 1) {
                this.facingDir = 1;
            }
        }

        this.frameSet = 2;
    }

    /**
     * facingDir is 1 when the target has a smaller y. mirror follows the current moveDir, which the
     * stepTowardTarget call after this one then updates.
     */
    private void faceTarget(int toX, int toY) {
        this.facingDir = (byte)(this.posY > toY?1:0);
        this.mirror = (byte)(this.posX - toX > 0?0:2);
        this.mirror = 0;
        if(this.moveDir == 3) {
            this.mirror = 2;
        } else if(this.moveDir != 2) {
            if(this.moveDir == 0) {
                this.facingDir = 0;
            } else if(this.moveDir == 1) {
                this.facingDir = 1;
            }
        }

    }

    private void followPath() {
        // Walk animation matches the owner's current walk speed.
        this.animPhase = this.ownerUnit.getWalkSpeed();
        this.phase = 1;
        if(this.wayPoints.size() <= 0) {
            ++this.noWayPointCount;
            if(this.noWayPointCount > 20) {
                this.aiState = 0;
            }
        }

        Actor point;
        // A crumb is added only after the owner has moved more than 40 from the previous one.
        // Otherwise, once the pet is within 40 of the owner, the trail is cleared and the pet
        // waits in state 4.
        if(Distance.between(this.pathX, this.pathY, this.ownerX, this.ownerY) > 40) {
            point = new Actor(this.ownerX, this.ownerY);
            this.pathX = this.ownerX;
            this.pathY = this.ownerY;
            this.wayPoints.add(point);
        } else if(Distance.between(this.posX, this.posY, this.homeX, this.homeY) < 40) {
            this.wayPoints.clear();
            this.aiState = 4;
        }

        // The head of the trail is the goal, and update removes it once reached, so the next crumb
        // becomes the goal.
        if(this.wayPoints.get(0) != null) {
            this.targetX = ((Actor)this.wayPoints.get(0)).x;
            this.targetY = ((Actor)this.wayPoints.get(0)).y;
            this.faceTarget(this.targetX, this.targetY);
            this.stepTowardTarget();
        }

    }

    /**
     * Moves one axis per call, x before y, so paths are L-shaped. An axis snaps to the target when
     * close: x within walkSpeed inclusive, y strictly below it. For example, with x at 100, the
     * target at 103 and walkSpeed 3, x snaps to 103 and the same call then steps along y.
     */
    private void stepTowardTarget() {
        int distX = Math.abs(this.posX - this.targetX);
        int distY = Math.abs(this.posY - this.targetY);
        if(distX <= this.walkSpeed) {
            this.posX = (short)this.targetX;
        }

        if(distY < this.walkSpeed) {
            this.posY = (short)this.targetY;
        }

        if(this.posX < this.targetX) {
            this.posX = (short)(this.posX + this.walkSpeed);
            this.moveDir = 3;
        } else if(this.posX > this.targetX) {
            this.posX = (short)(this.posX - this.walkSpeed);
            this.moveDir = 2;
        } else if(this.posY > this.targetY) {
            this.posY = (short)(this.posY - this.walkSpeed);
            this.moveDir = 1;
        } else if(this.posY < this.targetY) {
            this.moveDir = 0;
            this.posY = (short)(this.posY + this.walkSpeed);
        }

        // Facing here comes from velY and moveDir, not from the move just made.
        this.facingDir = (byte)(this.velY > 0?1:0);
        this.mirror = (byte)(this.velX > 0?0:2);
        this.mirror = 0;
        if(this.moveDir == 3) {
            this.mirror = 2;
        } else if(this.moveDir != 2) {
            if(this.moveDir == 0) {
                this.facingDir = 0;
            } else if(this.moveDir == 1) {
                this.facingDir = 1;
            }
        }

        // sway back and forth within 48 units while moving with the owner
        if(this.aiState != 3 && (this.ownerUnit.getMoveDir() == 1 || this.ownerUnit.getMoveDir() == 0)) {
            // With bobSpeed 6 from 0, bobOffset reverses at 42 on the way up and at -48 on the way
            // down. The moveDir override here comes after facing was set, so it only shows on the
            // next call.
            this.bobOffset += this.bobSpeed;
            if(this.bobSpeed > 0) {
                this.moveDir = 3;
            }

            if(this.bobSpeed < 0) {
                this.moveDir = 2;
            }

            if(this.bobOffset + this.bobSpeed >= 48 && this.bobSpeed > 0 || this.bobOffset + this.bobSpeed < -48 && this.bobSpeed < 0) {
                this.bobSpeed *= -1;
            }
        }

    }

    /**
     * State 2. It closes to within chaseRange of the first target, then pauses and applies
     * actionType to every target. The pet also pauses at once if it is already pausing or the
     * first target has no hp left.
     */
    private void actOnTargets() {
        if(this.targetList != null && this.targetList.size() > 0) {
            GameObject first;
            // A null first entry sends the pet back to path following.
            if((first = (GameObject)this.targetList.get(0)) == null) {
                this.aiState = 1;
                return;
            }

            // Distance is measured from the position shifted by walkSpeed on both axes, not from
            // the position itself.
            if(Distance.between(this.posX + this.walkSpeed, this.posY + this.walkSpeed, first.posX, first.posY) <= this.chaseRange || this.pausing || first.getCurrentHp() <= 0) {
                this.pausing = true;
            } else {
                this.targetX = first.posX;
                this.targetY = first.posY;
                this.faceTarget(this.targetX, this.targetY);
                this.stepTowardTarget();
                this.frameSet = 2;
                // While chasing with an airborne sprite, fearLevel climbs by 1 up to 40.
                if(this.fearLevel < 40 && this.isAirborne()) {
                    ++this.fearLevel;
                }
            }

            if(this.pausing) {
                // While pausing it climbs by 10 whenever it is below 50, so it can overshoot: 45
                // becomes 55.
                if(this.fearLevel < 50 && this.isAirborne()) {
                    this.fearLevel = (short)(this.fearLevel + 10);
                }

                ++this.pauseTicks;
                if(this.pauseTicks > 6) {
                    this.pauseTicks = 0;
                    this.pausing = false;
                    // After the pause, the effect is applied once to each non-null target, and the
                    // pet then waits at its owner.
                    this.aiState = 4;

                    for(int index = 0; index < this.targetList.size(); ++index) {
                        GameObject target;
                        if((target = (GameObject)this.targetList.get(index)) != null) {
                            switch(this.actionType) {
                                case 0:
                                    // The last argument is -1 when the pet's x is larger than the
                                    // target's and 1 otherwise.
                                    GameCanvas.gameScreen.addScrollTextScaled("- " + this.targetIds[index], 2, target.posX, target.posY, 1, -2, this.posX > target.posX?-1:1);
                                    EntityPool.spawnEffect(135, target.posX, target.posY);
                                    break;
                                case 1:
                                    GameCanvas.gameScreen.addScrollTextScaled("- " + this.targetIds[index], 2, target.posX, target.posY, 1, -2, this.posX > target.posX?-1:1);
                                    EntityPool.spawnEffect(135, target.posX, target.posY);
                                    GameScreen.addLinkedParticle(this, target, 0);
                                    break;
                                case 2:
                                    // Case 2 shows no text here; the id goes to the area effect.
                                    GameScreen.addAreaEffect(20, this, target, this.posX, this.posY, this.targetIds[index], -1);
                                    break;
                                case 3:
                                    // The burst and its effect are made once, at the pet, only
                                    // while handling index 0; every target still gets text.
                                    if(index == 0) {
                                        EntityPool.addAbove(new RadialBurst(this.posX, this.posY));
                                        EntityPool.spawnEffect(120, this.posX, this.posY);
                                    }

                                    GameCanvas.gameScreen.addScrollTextScaled("- " + this.targetIds[index], 2, target.posX, target.posY, 1, -2, this.posX > target.posX?-1:1);
                                    EntityPool.spawnEffect(135, target.posX, target.posY);
                                    break;
                                case 4:
                                    // Case 4 hands the id to a RiseEffect and shows no text here.
                                    RiseEffect rise = new RiseEffect(target, this.targetIds[index]);
                                    EntityPool.effectsAbove.add(rise);
                                    break;
                                case 5:
                                    // Colour index 3, through the Beam constructor that drops a
                                    // vertical beam onto the target.
                                    Beam beam = new Beam(target, 3);
                                    EntityPool.effectsAbove.add(beam);
                                    GameCanvas.gameScreen.addScrollTextScaled("- " + this.targetIds[index], 2, target.posX, target.posY, 1, -2, this.posX > target.posX?-1:1);
                                    break;
                                case 6:
                                    // The volley is launched once, from the pet to the target at
                                    // index 0; every target still gets text.
                                    if(index == 0) {
                                        GameCanvas.gameScreen.launchVolley(this, target, 4, 52);
                                        EntityPool.spawnEffect(135, target.posX, target.posY);
                                    }

                                    GameCanvas.gameScreen.addScrollTextScaled("- " + this.targetIds[index], 2, target.posX, target.posY, 1, -2, this.posX > target.posX?-1:1);
                            }
                        }
                    }
                }
            }
        } else {
            ++this.pauseTicks;
            this.pausing = true;
            if(this.pauseTicks > 6) {
                this.pauseTicks = 0;
                this.pausing = false;
                this.aiState = 4;
            }
        }

    }

    /**
     * Heads straight for the owner. It returns to idle within 40 units unless the owner's action
     * state is 2.
     */
    private void followOwner() {
        this.animPhase = this.ownerUnit.getWalkSpeed();
        this.targetX = this.ownerUnit.posX;
        this.targetY = this.ownerUnit.posY;
        this.faceTarget(this.targetX, this.targetY);
        this.stepTowardTarget();
        // Home holds the owner's position from this update, so the pet stops within 40 of the
        // owner unless the owner is in action state 2.
        if(Distance.between(this.posX, this.posY, this.homeX, this.homeY) < 40 && this.ownerUnit.getActionState() != 2) {
            this.aiState = 0;
        }

    }

    /**
     * Owner action state 0 returns the pet to idle. State 1 restarts path following on a fresh
     * trail once the owner is more than 40 away. Other states keep waiting.
     */
    private void waitAtOwner() {
        this.velX = 0;
        this.velY = 0;
        this.phase = 1;
        if(this.ownerUnit != null) {
            if(this.ownerUnit.getActionState() == 0) {
                this.wayPoints.clear();
                this.aiState = 0;
                return;
            }

            if(this.ownerUnit.getActionState() == 1 && Distance.between(this.posX, this.posY, this.homeX, this.homeY) > 40) {
                this.wayPoints.clear();
                this.aiState = 1;
            }
        }

    }

    private void goToPlayer() {
        this.animPhase = 3;
        // Sets state 1 first, so unless the pet is now within 40 of GameScreen.world, the next
        // update follows the path.
        this.aiState = 1;
        this.targetX = GameScreen.world.posX;
        this.targetY = GameScreen.world.posY;
        this.stepTowardTarget();
        if(Distance.between(this.posX, this.posY, this.targetX, this.targetY) < 40) {
            this.aiState = 0;
        }

    }

    private void advanceFrame() {
        ObjectList frames = new ObjectList();
        SpriteData sprite;
        if((sprite = (SpriteData)SpriteData.cache.get(this.typeId + "")) != null) {
            frames = sprite.getFrames();
        }

        Object none = null;
        if(frames.size() > 0) {
            SpriteFrame frame = (SpriteFrame)frames.get(0);
            byte set = this.frameSet;
            if(this.aiState == 2 && this.pausing) {
                set = 3;
            }

            // Wraps frameIndex over the length of the sequence for the current set and facing; a
            // sequence of 3 gives 0, 1, 2, 0.
            this.frameIndex = (byte)((this.frameIndex + 1) % frame.getSequence(set, this.facingDir).data.length);
        }
    }

    /**
     * Moves and animates like update, and every 200th frame forces state 2 and runs actOnTargets
     * at once. It has no fear decay, no owner refresh and no other state handlers.
     */
    public final void advanceTurn() {
        if(GameCanvas.frameCounter % 2 == 0) {
            // animTick steps 0, 1, 2 on even frames only.
            this.animTick = (byte)((this.animTick + 1) % 3);
        }

        if(this.aiState != 2) {
            this.posX = (short)(this.posX + this.velX);
            this.posY = (short)(this.posY + this.velY);
        }

        this.advanceFrame();
        if(GameCanvas.frameCounter % 200 == 0) {
            this.aiState = 2;
        }

        if(this.aiState == 2) {
            this.actOnTargets();
        }

    }

    public final void update() {
        try {
            // Fear decays by 3 per update when not pausing, clamped at 0, so 50 takes 17 updates.
            if(!this.pausing && this.fearLevel > 0) {
                this.fearLevel = (short)(this.fearLevel - 3);
                if(this.fearLevel < 0) {
                    this.fearLevel = 0;
                }
            }

            if(GameCanvas.frameCounter % 2 == 0) {
                this.animTick = (byte)((this.animTick + 1) % 3);
            }

            // State 2 moves only through stepTowardTarget, so velocity is ignored there.
            if(this.aiState != 2) {
                this.posX = (short)(this.posX + this.velX);
                this.posY = (short)(this.posY + this.velY);
            }

            this.advanceFrame();
            if(this.ownerUnit != null) {
                // Drops the trail head once the pet is within 10 of the current goal, which may
                // have been set by a state other than path following.
                if(Distance.between(this.posX, this.posY, this.targetX, this.targetY) <= 10) {
                    this.wayPoints.removeAt(0);
                }

                // Home and owner position both track the owner before the state handler runs, so
                // the handlers compare against this update's owner position.
                this.homeX = this.ownerUnit.posX;
                this.homeY = this.ownerUnit.posY;
                this.ownerX = this.ownerUnit.posX;
                this.ownerY = this.ownerUnit.posY;
            }

            ++this.stateTicks;
            switch(this.aiState) {
                case 0:
                    this.updateIdle();
                    break;
                case 1:
                    this.frameSet = 2;
                    this.followPath();
                    break;
                case 2:
                    this.actOnTargets();
                    break;
                case 3:
                    this.followOwner();
                    this.frameSet = 2;
                    break;
                // Case 4 falls through to the default break; case 5 and unlisted states do
                // nothing.
                case 4:
                    this.frameSet = 0;
                    this.waitAtOwner();
                case 5:
                default:
                    break;
                case 6:
                    this.goToPlayer();
                    break;
            }

            if(this.aiState == this.prevState) {
                return;
            }

            this.prevState = this.aiState;
        } catch (Exception e) {
            ;
        }

    }

    /**
     * A pet is never a target: the target searches and isHostile skip it.
     */
    public final boolean isTargetable() {
        return false;
    }

    /**
     * Ignores both arguments and keeps the current targetList, switching to state 2 to act on it.
     */
    public final void attachTo(ObjectList list, int value) {
        this.aiState = 2;
    }

    /**
     * True when the owner's entityId equals that of GameScreen.world.
     */
    public final boolean isBlocking() {
        return this.ownerUnit.entityId == GameScreen.world.entityId;
    }

    public final void setTypeId(short type) {
        // Changing the type switches which cached sprite is drawn on the next render.
        this.typeId = type;
    }

    public final int getTypeId() {
        return this.typeId;
    }

    /**
     * Arms state 2. ids must line up by index with targets, and fearLevel restarts at 0.
     */
    public final void setup(byte action, ObjectList targets, int[] ids, short range) {
        this.chaseRange = range;
        this.actionType = action;
        this.targetList = targets;
        this.targetIds = ids;
        this.aiState = 2;
        this.fearLevel = 0;
    }

    public static void cinitclone() {
        new ObjectTable();
        byte[] pattern = new byte[]{2, 1, 0, 2, 0, 1};
    }
}
