/*
 * A creature that moves around a home point, trails an owner actor through recorded waypoints and,
 * when handed targets, closes on them and resolves hits in one of seven presentation modes. update
 * is the driver: it applies velocity, advances the animation, refreshes home and target from the
 * owner, and dispatches on state to updateIdle (0), followWaypoints (1), attackTargets (2),
 * followOwner (3), resetMovement (4) or moveToPlayer (6). These handlers hand control to each
 * other by changing state, and they share moveTowardDest for stepping. Without an owner the
 * creature wanders and may walk toward the hero instead. draw and drawAt render the same sprite,
 * looked up by typeId, either at the creature's own position or at given coordinates.
 */
package game5;

public final class Pet extends Actor3 {
    public short sightRange;
    /**
     * State-machine selector read by the switch in update; the handlers set it to 0, 1, 2, 3, 4 or
     * 6.
     */
    public byte state;
    /**
     * Pose passed to the sprite lookup: 0 when standing and 2 when moving; draw substitutes 3
     * while attacking and stalled.
     */
    public byte pose2;
    /**
     * 1 while walking and 0 while standing, as toggled by updateIdle.
     */
    public byte movement;
    public int typeId;
    public byte lastState;
    /**
     * Grows while an airborne sprite is stalled in an attack and falls by 3 per update otherwise;
     * draw passes it to drawFrame.
     */
    public short angerLevel;
    public int timer;
    /**
     * Wander radius around home: updateIdle stops a walk whose next step would reach it, and
     * switches to state 3 beyond twice this.
     */
    public int range;
    public int homeX;
    public int homeY;
    public int animMode;
    /**
     * Owner actor; it is null for creatures built with the one-argument constructor, and all
     * owner-driven branches then skip.
     */
    public Actor2 owner10;
    public int destX;
    public int destY;
    public byte facing;
    /**
     * Number of calls spent stalled in attackTargets; more than 6 ends the attack.
     */
    public int stuckCount;
    public byte mirror;
    public int timeout;
    /**
     * Sideways sway offset, moved by bobSpeed in moveTowardDest.
     */
    public int bobOffset;
    public int bobSpeed = 6;
    public int targetX;
    public int targetY;
    public byte mode;
    public int lastX;
    public int lastY;
    public boolean stalled;
    public int idleCount;
    /**
     * Breadcrumb points along the owner's path; update drops the head once the creature is within
     * 10 pixels of the current destination.
     */
    public ObjectList waypoints = new ObjectList("Pet wayPoint");
    private ObjectList targets = new ObjectList();
    /**
     * Damage for each target, indexed in step with targets, so it must be at least as long as
     * targets.
     */
    private int[] hitValues;
    public byte animTick;
    public int dx;
    public int dy;
    public byte frameNum;

    public Pet(int offset) {
        facing = mirror = (byte) 0;
        typeId = offset;
        direction = (byte) 0;
        state = (byte) 0;
        movement = (byte) 0;
        pose2 = (byte) 0;
        sightRange = 30;
        // The random 200–250 timeout bounds how long updateIdle walks (timeout) and stands (half
        // of it).
        timeout = RandomUtil.nextInRange(200, 250);
        kind = 12;
    }

    /**
     * The step size armor is one less than the owner's getDelay, and moveTowardDest moves that
     * many pixels per call. Home, position and the last waypoint all start at the owner.
     */
    public Pet(Actor2 owner, int offset) {
        facing = mirror = (byte) 0;
        typeId = offset;
        owner10 = owner;
        homeX = owner.x;
        homeY = owner.y;
        x = owner.x;
        y = owner.y;
        lastX = owner.x;
        lastY = owner.y;
        range = 48;
        direction = (byte) 0;
        animMode = 4;
        armor = (short) (owner.getDelay() - 1);
        state = (byte) 0;
        movement = (byte) 0;
        pose2 = (byte) 0;
        sightRange = 30;
        timeout = RandomUtil.nextInRange(200, 250);
        kind = 12;
        level = owner.level;
    }

    /**
     * Same as draw but placed at i, i1 instead of the creature's own position, and it passes
     * isAirborne to drawFrame where draw passes angerLevel.
     */
    public final void drawAt(ScaledGraphics g, int i, int i1) {
        ObjectList sprites = new ObjectList();
        FontAtlas atlas = (FontAtlas) FontAtlas.cache.get(String.valueOf(typeId));
        if (atlas != null) {
            sprites = atlas.getSprites();
        }
        // Nothing is drawn when typeId has no cached atlas or the atlas has no sprites.
        if (sprites.size() == 0)
            return;

        try {

            SpriteDef frames = (SpriteDef) sprites.get(0);

            if (frames != null) {
                byte pose = this.pose2;
                // While attacking and stalled, pose 3 replaces the stored pose, which switches the
                // frame set.
                if (this.state == 2 && this.stalled == true)
                    pose = 3;

                byte mappingIndex = 0;
                byte imageIndex = frames.imageIndex;

                int frameNum = frames.getFrameIndex(this.frameNum,   pose, this.facing );
                byte off[] = frames.getOffsets( frameNum );

                // Airborne sprites draw the base image from GameScreen.bImages at the plain offset
                // position. Grounded ones draw it only when not touching, shifted by cooldown,
                // jumpOffset and attackDelay.
                if (isAirborne()) {

                    if (isClearOfX()) {
                        int dx = i + off[ 0 ];
                        int dy = i1 + off[ 1 ];

                        g.drawImage(GameScreen.bImages[ imageIndex ], dx, dy,   0 );
                    }
                } else  if (!this.touching && isClearOfX()) {
                    int dx = i + this.cooldown + off[ 0 ];
                    int dy = (i1 - this.jumpOffset + this.attackDelay) + off[ 1 ];

                    g.drawImage(GameScreen.bImages[ imageIndex ], dx, dy,   0 );
                }

                this.drawEffectsTop(g, this.getFlags());

                FontAtlas atlasC = (FontAtlas) FontAtlas.cache.get(String.valueOf(typeId));
                if (atlasC != null) {

                    // Width and height are filled from the first frame on the first draw and kept
                    // after that.
                    if (this.width == 0 || this.height == 0) {
                        this.width = frames.width;
                        this.height = frames.height;
                    }

                    frames.drawFrame(
                        g,
                        frames.getFrameIndex(this.frameNum,   pose, this.facing ),
                        i,
                        i1,
                        this.mirror,
                        atlasC.getPalette(),
                        this.isAirborne()
                    );

                }

            }

            this.drawEffects(g, this.getFlags());
        } catch (Exception e) {
        }
    }


    /**
     * Renders at the creature's own x and y in this order: base image, top effects, the animated
     * frame with the atlas palette and angerLevel, then the remaining effects. Any exception
     * silently aborts the rest of the draw.
     */
    public final void draw(ScaledGraphics g) {
        final int i = this.x;
        final int i1 = this.y;
        ObjectList sprites = new ObjectList();
        FontAtlas atlas = (FontAtlas) FontAtlas.cache.get(String.valueOf(typeId));
        if (atlas != null) {
            sprites = atlas.getSprites();
        }
        if (sprites.size() == 0)
            return;

        try {

            SpriteDef frames = (SpriteDef) sprites.get(0);

            if (frames != null) {
                byte pose = this.pose2;
                if (this.state == 2 && this.stalled == true)
                    pose = 3;

                byte mappingIndex = 0;
                byte imageIndex = frames.imageIndex;

                int frameNum = frames.getFrameIndex(this.frameNum,   pose, this.facing );
                byte off[] = frames.getOffsets( frameNum );

                if (isAirborne()) {

                    if (isClearOfX()) {
                        int dx = i + off[ 0 ];
                        int dy = i1 + off[ 1 ];

                        g.drawImage(GameScreen.bImages[ imageIndex ], dx, dy,   0 );
                    }
                } else  if (!this.touching && isClearOfX()) {
                    int dx = i + this.cooldown + off[ 0 ];
                    int dy = (i1 - this.jumpOffset + this.attackDelay) + off[ 1 ];

                    g.drawImage(GameScreen.bImages[ imageIndex ], dx, dy,   0 );
                }

                this.drawEffectsTop(g, this.getFlags());

                FontAtlas atlasC = (FontAtlas) FontAtlas.cache.get(String.valueOf(typeId));
                if (atlasC != null) {

                    if (this.width == 0 || this.height == 0) {
                        this.width = frames.width;
                        this.height = frames.height;
                    }

                    frames.drawFrame(
                        g,
                        frames.getFrameIndex(this.frameNum,   pose, this.facing ),
                        i,
                        i1,
                        this.mirror,
                        atlasC.getPalette(),
                        this.angerLevel
                    );

                }

            }

            this.drawEffects(g, this.getFlags());
        } catch (Exception e) {
        }
    }


    /**
     * True when the first sprite of the typeId atlas has a flyOffset of -5 or lower; this decides
     * the drawing path and whether angerLevel grows during attacks.
     */
    private boolean isAirborne() {
        ObjectList sprites = new ObjectList();
        FontAtlas atlas = (FontAtlas) FontAtlas.cache.get(String.valueOf(typeId));
        if (atlas != null) {
            sprites = atlas.getSprites();
        }
        final SpriteDef objs = (SpriteDef) sprites.get(0);
        if ( objs != null && objs.flyOffset <= ( 0 - 5 ) ) {
            return true;
        }
        return false;
    }


    /**
     * State 0 alternates between standing and short random walks near home. It then decides
     * whether to leave for another state, based on the owner's getPower or, with no owner, the
     * hero's distance.
     */
    private void updateIdle() {
        this.animMode = 1;

        if (this.movement == 1) {
            // A walk stops when it has lasted past timeout, on a 1-in-16 roll, or when the next
            // step would be at least range from home.
            if ((((this.timer > this.timeout) || (RandomUtil.nextInt(16) == 0))) || (Geometry.distance((this.x + this.dx), (this.y + this.dy), this.homeX, this.homeY) >= this.range)) {
                this.timer = 0;
                this.movement = 0;
                this.pose2 = 0;
                this.dx = 0;
                this.dy = 0;
            }
        } else if (this.movement == 0) {
            this.dx = 0;
            this.dy = 0;

            // Standing gives way to a walk, in a random direction 0–3, after half the timeout or
            // on a 1-in-12 roll; timeout 220 means at most 110 calls standing.
            if ((this.timer > (this.timeout / 2)) || (RandomUtil.nextInt(12) == 0)) {
                this.timer = 0;
                this.movement = 1;
                this.pose2 = 2;
                this.direction = (short) RandomUtil.nextInt(4);
                this.chooseDirection(this.animMode);
            }
        }

        // With power 1, the creature switches to waypoint following once the owner is over 40
        // away; with power 0, it switches to direct following only past twice range, which is 96
        // with the default 48.
        if (this.owner10 != null) {
            if (this.owner10.getPower() == 1) {
                if (Geometry.distance(this.x, this.y, this.targetX, this.targetY) > 40) {
                    this.state = 1;
                }
            }

            if (this.owner10.getPower() == 0) {
                if (Geometry.distance(this.x, this.y, this.targetX, this.targetY) > (this.range * 2)) {
                    this.state = 3;
                }
            }
        } else {
            final int dHero = Geometry.distance(this.x, this.y, ((Actor2) GameScreen.hero).x, ((Actor2) GameScreen.hero).y);

            // Without an owner, a hero 41 to 79 pixels away gives a 1-in-6 chance per call of
            // switching to state 6.
            if (dHero < 80) {
                if (dHero > 40) {
                    if (RandomUtil.nextInt(6) == 0) {
                        this.state = 6;
                    }
                }
            }
        }
    }


    /**
     * Turns direction 0–3 into a velocity: the forward component is animMode (down, up, left or
     * right), and the other axis gets a random drift from RandomUtil.nextSigned(3). The forward
     * speed drops by one when Geometry.size of the drift exceeds 1. For example, direction 2 with
     * animMode 1 and a drift of size at most 1 gives dx −1 and dy equal to the drift.
     */
    private void chooseDirection(int animMode) {
        int sizeRand = RandomUtil.nextSigned(3);
        if (Geometry.size(sizeRand) > 1) {
            --animMode;
        }

        switch (this.direction) {
            case 0:

                this.dy = animMode;
                this.dx = sizeRand;


                break;
            case 1:
                this.dy = (0 - animMode);
                this.dx = sizeRand;

                break;
            case 2:
                this.dy = sizeRand;
                this.dx = (0 - animMode);

                break;
            case 3:
                this.dy = sizeRand;
                this.dx = animMode;

                break;
        }

        // A walk with no horizontal component has a 1-in-3 chance of being cancelled back to state
        // 0.
        if (this.dx == 0) {
            if (RandomUtil.nextInt(3) == 0) {
                this.timer = 0;
                this.state = 0;
                this.dx = 0;
                this.dy = 0;
                this.pose2 = 0;
            }
        }

        // Direction is then reduced to 3 for rightward motion and 2 otherwise. facing follows the
        // sign of dy, and mirror ends at 2 only for direction 3.
        if (this.dx > 0) {
            this.direction = 3;
        } else {
            this.direction = 2;
        }

        this.facing = (byte) (this.dy > 0 ? 1 : 0);
        this.mirror = (byte) (this.dx > 0 ? 0 : 2);
        this.mirror = 0;

        if (this.direction == 3) {
            this.mirror = 2;
        } else if (this.direction != 2) {
            if (this.direction == 0) {
                this.facing = (byte) 0;
            } else if (this.direction == 1) {
                this.facing = (byte) 1;
            }
        }

        this.pose2 = 2;
    }

    /**
     * Sets facing to 1 when the target is above (smaller y) and 0 otherwise. mirror depends only
     * on the current direction, becoming 2 for direction 3, and directions 0 and 1 override
     * facing.
     */
    private void faceTarget(final int destX, final int destY) {
        this.facing = (byte) (this.y > destY ? 1 : 0);
        this.mirror = (byte) ((this.x - destX) > 0 ? 0 : 2);
        this.mirror = (byte) 0;

        if (this.direction == 3) {
            this.mirror = 2;
        } else if (this.direction != 2) {
            if (this.direction == 0) {
                this.facing = (byte) 0;
            } else if (this.direction == 1) {
                this.facing = (byte) 1;
            }
        }
    }

    /**
     * State 1 drops a new waypoint at the owner each time the owner has moved more than 40 from
     * the last recorded point, then walks toward the oldest waypoint.
     */
    private void followWaypoints() {
        this.animMode = this.owner10.getDelay();
        this.movement = 1;



        // With an empty list, idleCount rises on each call, and above 20 the creature returns to
        // idle.
        if (this.waypoints.size() <= 0) {
            ++this.idleCount;
            if (this.idleCount > 20) {
                this.state = 0;
            }
        }

        if (Geometry.distance(this.lastX, this.lastY, this.targetX, this.targetY) > 40) {

            Actor5 wP = new Actor5(this.targetX, this.targetY);
            this.lastX = this.targetX;
            this.lastY = this.targetY;
            this.waypoints.add(wP);



        } else if (Geometry.distance(this.x, this.y, this.homeX, this.homeY) < 40) {

            // When the owner has not moved far and the creature is already within 40 of home, the
            // trail is discarded and state 4 settles it.
            this.waypoints.clear();
            this.state = 4;
        }

        // Reads the head waypoint; when there is none, no move happens this call.
        if (this.waypoints.get(0) != null) {

            this.destX = ((Actor5) this.waypoints.get(0)).x;
            this.destY = ((Actor5) this.waypoints.get(0)).y;

            this.faceTarget(this.destX, this.destY);
            this.moveTowardDest();
        }
    }

    /**
     * Steps armor pixels toward destX, destY and finishes x before moving y. From (0,0) to (10,5)
     * with armor 3, the first three calls move x to 3, 6 and 9. The fourth call snaps x to 10 and
     * steps y to 3, and the fifth snaps y to 5.
     */
    private void moveTowardDest() {
        final int dX = Math.abs(this.x - this.destX);
        final int dY = Math.abs(this.y - this.destY);

        // Each axis snaps only when within one step; x snaps at a distance equal to armor, while y
        // needs strictly less.
        if (dX <= this.armor) {
            this.x = (short) this.destX;
        }



        if (dY < this.armor) {
            this.y = (short) this.destY;
        }

        if (this.x < this.destX) {
            this.x += this.armor;
            this.direction = 3;

        } else if (this.x > this.destX) {
            this.x -= this.armor;
            this.direction = 2;

        } else if (this.y > this.destY) {
            this.y -= this.armor;
            this.direction = 1;

        } else if (this.y < this.destY) {
            this.direction = (byte) 0;
            this.y += this.armor;
        }

        // facing and mirror are derived as in chooseDirection, from the stored dx and dy and the
        // direction just set.
        this.facing = (byte) (this.dy > 0 ? 1 : 0);
        this.mirror = (byte) (this.dx > 0 ? 0 : 2);
        this.mirror = (byte) 0;

        if (this.direction == 3) {
            this.mirror = 2;
        } else if (this.direction != 2) {
            if (this.direction == 0) {

                this.facing = (byte) 0;
            } else if (this.direction == 1) {

                this.facing = (byte) 1;
            }
        }

        // Sway applies only for owners of kind 0 or 1 outside state 3. It overrides direction by
        // bobSpeed's sign, and the next faceTarget reads that direction.
        if (this.state != 3 && ((this.owner10.getKind() == 1) || (this.owner10.getKind() == 0))) {
            this.bobOffset += this.bobSpeed;
            if (this.bobSpeed > 0) {
                this.direction = 3;
            }

            if (this.bobSpeed < 0) {
                this.direction = 2;
            }


            // The sway reverses when the next step would reach 48 or drop below -48. Starting from
            // 0 with speed 6, the offset rises to 42, turns, and falls to -48 before turning
            // again.
            if (((this.bobOffset + this.bobSpeed) >= 48) && (this.bobSpeed > 0)) {
                this.bobSpeed *= -1;
            } else if (((this.bobOffset + this.bobSpeed) < -48) && (this.bobSpeed < 0)) {
                this.bobSpeed *= -1;
            }
        }

    }

    /**
     * State 2 approaches the first target until within sightRange or stalled. After more than 6
     * stalled calls, it applies the hit to every target in the presentation chosen by mode and
     * moves to state 4.
     */
    private void attackTargets() {
        // With no targets it still counts stalled calls and gives up to state 4 after more than 6.
        if (targets == null || targets.size() <= 0) {
            ++stuckCount;
            stalled = true;
            if (stuckCount > 6) {
                stuckCount = 0;
                stalled = false;
                state = 4;
            }

            return;
        }

        Actor2 monster = (Actor2) targets.get(0);

        // A null first entry sends the creature back to waypoint following.
        if (monster == null) {
            state = 1;
            return;
        }

        // The creature approaches only while it is farther than sightRange (measured from its
        // position offset by armor on both axes), not yet stalled, and the target has items.
        // Otherwise it becomes stalled and stops moving.
        if ((Geometry.distance(x + armor, y + armor, monster.x, monster.y) > sightRange  &&
            (!stalled && monster.getItemCount() > 0) )) {

            destX = monster.x;
            destY = monster.y;
            faceTarget(destX, destY);
            moveTowardDest();
            pose2 = 2;

            if (angerLevel < 40) {
                if (isAirborne()) {
                    ++angerLevel;
                }
            }
        } else {

            stalled = true;
        }

        if (stalled) {

            // While stalled, an airborne sprite gains 10 anger per call while under 50.
            if (angerLevel < 50) {
                if (isAirborne()) {
                    angerLevel += 10;
                }
            }

            ++stuckCount;
            if (stuckCount > 6) {
                stuckCount = 0;
                stalled = false;
                state = 4;

                // hitValues[j] pairs with targets[j]; labels drift -1 when the creature is to the
                // right of the target and 1 otherwise.
                for (int j = 0; j < targets.size(); j++) {

                    Actor2 target = (Actor2) targets.get(j);
                    if (target != null) {
                        switch (mode) {
                            case 0:
                                Game.hud.addScaledLabel(("- " + hitValues[j]), 2, target.x, target.y, 1, -2, (this.x > target.x ? -1 : 1));
                                EffectManager.spawnTimed(135, target.x, target.y);
                            break;
                            case 1:
                                Game.hud.addScaledLabel(("- " + hitValues[j]), 2, target.x, target.y, 1, -2, (this.x > target.x ? -1 : 1));
                                EffectManager.spawnTimed(135, target.x, target.y);
                                GameScreen.queueUnitAction(this, target, 0);
                            break;
                            // Mode 2 queues an attack carrying the hit value instead of showing a
                            // label here.
                            case 2:
                                GameScreen.queueAttack(20, this, target, this.x, this.y, hitValues[j], -1);
                            break;
                            case 3:
                                // Modes 3 and 6 spawn their shared effect once, on the first
                                // target only.
                                if (j == 0) {
                                    Point point = new Point(this.x, this.y);
                                    EffectManager.addActive(point);
                                    EffectManager.spawnTimed(120, this.x, this.y);
                                }
                                Game.hud.addScaledLabel(("- " + hitValues[j]), 2, target.x, target.y, 1, -2, (this.x > target.x ? -1 : 1));
                                EffectManager.spawnTimed(135, target.x, target.y);
                            break;
                            // Modes 4 and 5 add their effect objects straight to
                            // EffectManager.active rather than through addActive.
                            case 4:
                                ScorePopup popup = new ScorePopup(target, hitValues[j]);
                                EffectManager.active.add(popup);
                            break;
                            case 5:
                                BeamEffect beam = new BeamEffect(target, 3);
                                EffectManager.active.add(beam);
                                Game.hud.addScaledLabel(("- " + hitValues[j]), 2, target.x, target.y, 1, -2, (this.x > target.x ? -1 : 1));
                            break;
                            case 6:
                                if (j == 0) {
                                    Game.hud.fireVolley(this, target, 4, 52);
                                    EffectManager.spawnTimed(135, target.x, target.y);
                                }
                                Game.hud.addScaledLabel(("- " + hitValues[j]), 2, target.x, target.y, 1, -2, (this.x > target.x ? -1 : 1));
                            break;

                        }

                    }
                }
            }
        }
    }



    /**
     * State 3 sets animMode from the owner's getDelay and steps straight at the owner. Because
     * update copies the owner's position into home, the 40-pixel check returns the creature to
     * idle on arrival unless the owner's getPower is 2.
     */
    private void followOwner() {
        animMode = owner10.getDelay();
        destX = ((Actor2) owner10).x;
        destY = ((Actor2) owner10).y;

        faceTarget(destX, destY);
        moveTowardDest();

        if (Geometry.distance(x, y, homeX, homeY) < 40) {
            if (owner10.getPower() != 2) {
                state = 0;
            }
        }
    }

    /**
     * State 4 clears the velocity. With power 0 it drops the trail and idles; with power 1 and the
     * owner more than 40 away, it drops the trail and resumes following; otherwise it stays in
     * state 4 for the next call.
     */
    private void resetMovement() {
        dx = 0;
        dy = 0;
        movement = 1;

        if (owner10 != null) {
            if (owner10.getPower() == 0) {
                waypoints.clear();
                state = 0;
            } else if (owner10.getPower() == 1) {
                if (Geometry.distance(x, y, homeX, homeY) > 40) {

                    waypoints.clear();
                    state = 1;
                    return;
                }
            }
        }
    }

    /**
     * Marks state 1 before stepping toward the hero, so state 6 lasts one call. Afterward the
     * creature idles if within 40 and otherwise continues in waypoint following.
     */
    private void moveToPlayer() {
        animMode = 3;
        state = 1;
        destX = ((Actor2) GameScreen.hero).x;
        destY = ((Actor2) GameScreen.hero).y;
        moveTowardDest();

        if (Geometry.distance(x, y, destX, destY) < 40) {
            state = 0;
        }
    }


    /**
     * Advances frameNum within the frame set for the current pose and facing, wrapping at its
     * length, so 4 frames run 0, 1, 2, 3, 0. Without sprites it does nothing.
     */
    private void advanceFrame() {

        ObjectList sprites = new ObjectList();
        FontAtlas atlas = (FontAtlas) FontAtlas.cache.get(String.valueOf(typeId));
        if (atlas != null) {
            sprites = atlas.getSprites();
        }

        SpriteDef frames = null;
        if (sprites.size() > 0) {

            frames = (SpriteDef) sprites.get(0);
            byte pose = this.pose2;
            if (this.state == 2 && this.stalled == true)
                pose = 3;

            SpriteDefFrames frameSet =
                frames.getFrameSet(pose, this.facing);
            this.frameNum = (byte) ((this.frameNum + 1) % frameSet.frames.length);



        }

    }


    /**
     * A lighter tick than update: it moves and animates, and every 200th Game.tick forces the
     * attack state, running attackTargets while in state 2. It skips owner tracking, anger decay
     * and the state switch.
     */
    public final void advance() {

        if (Game.tick % 2 == 0) {
            this.animTick = (byte) ((this.animTick + 1) % 3);
        }

        if (this.state != 2) {
            this.x += this.dx;
            this.y += this.dy;
        }

        this.advanceFrame();

        if (Game.tick % 200 == 0) {
            this.state = 2;
        }

        if (this.state == 2) {
            this.attackTargets();
        }
    }


    public final void update() {
        // Any exception in the steps below ends this call silently.
        try {

            // Anger decays by 3 per call, clamped at 0, except while stalled.
            if (stalled == false) {
                if (angerLevel > 0) {
                    angerLevel -= 3;
                    if (angerLevel < 0) {
                        angerLevel = 0;
                    }
                }
            }

            if (Game.tick % 2 == 0) {
                this.animTick = (byte) ((this.animTick + 1) % 3);
            }

            // Velocity is not applied in state 2, so during an attack the creature moves only
            // through moveTowardDest.
            if (this.state != 2) {
                this.x += this.dx;
                this.y += this.dy;
            }

            this.advanceFrame();

            if (this.owner10 != null) {
                // Coming within 10 of the destination consumes the head waypoint, so
                // followWaypoints picks the next one.
                if (Geometry.distance(this.x, this.y, this.destX, this.destY) <= 10) {
                    this.waypoints.removeAt(0);
                }

                // Home and target track the owner on every call, so the handlers' distances to
                // home are distances to the owner.
                this.homeX = ((Actor2) this.owner10).x;
                this.homeY = ((Actor2) this.owner10).y;
                this.targetX = ((Actor2) this.owner10).x;
                this.targetY = ((Actor2) this.owner10).y;
            }

            ++this.timer;

            switch (this.state) {
                case 0:
                    this.updateIdle();
                break;
                case 1:
                    this.pose2 = 2;
                    this.followWaypoints();
                break;
                case 2:
                    this.attackTargets();
                break;
                case 3:
                    this.followOwner();
                    this.pose2 = 2;
                break;
                case 4:
                    this.pose2 = 0;
                    this.resetMovement();
                break;
                case 6:
                    this.moveToPlayer();
                break;
            }

            if (this.state == this.lastState) {
                return;
            }

            this.lastState = this.state;
        } catch (Exception e) {
        }
    }

    public final boolean isEnabled() {
        return false;
    }

    /**
     * Any event forces the attack state with whatever targets are already held; objs and event are
     * ignored.
     */
    public final void onEvent(ObjectList objs, int event) {
        this.state = 2;
    }

    /**
     * Changing typeId also changes which cached atlas supplies the sprite.
     */
    public final void setOffset(short offset) {
        this.typeId = offset;
    }

    /**
     * Arms an attack: it stores mode, targets, their hit values and the approach distance, resets
     * anger, and switches to state 2 so the next update runs attackTargets.
     */
    public final void onAction(byte mode, ObjectList monstersInRange, int[] hitValues, short sightRange) {
        this.sightRange = sightRange;
        this.mode = mode;
        this.targets = monstersInRange;
        this.hitValues = hitValues;
        this.state = 2;
        this.angerLevel = 0;
    }

    /**
     * True when the owner is on the same level as the hero; it reads owner10, so it needs an
     * owner.
     */
    public final boolean isHidden() {
        if (owner10.level == GameScreen.hero.level) {
            return true;
        }

        return false;
    }

    /**
     * Priority is simply the typeId.
     */
    public final int getPriority() {
        return typeId;
    }
    public static void clears() {
    }

    public static void initTables() {
        new ObjectMap();
        final byte[] walkLeft = new byte[6];
        walkLeft[0] = 2;
        walkLeft[1] = 1;
        walkLeft[3] = 2;
        walkLeft[5] = 1;
    }



    static { Static.regClass(48); initTables(); }
}
