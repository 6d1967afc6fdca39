/*
 * Runs one multi-target skill effect chosen by effectType. The constructors copy the target list
 * and call init, which for most types does all the visible work at once (missiles, hit effects,
 * status effects, blasts) and sets active. Types 0, 2, 3, 4, 5 and 10 instead keep going in
 * updateState, which update calls once per tick; several of them move the caster along, saving its
 * origin or changing its yOffset and restoring these when they finish. Once active is true,
 * updateState does nothing, and paint draws a sprite only for types 0, 3, 4 and 10.
 */
package unnamed;

public final class SkillEffect2 extends HitPopup {
    /**
     * kindTable and valueTable are indexed by caster.facing (0 to 3) and give the x and y start
     * offsets of type 1 missiles; facing 2 shifts the start by -8 and -10.
     */
    private static byte[] kindTable;
    private static byte[] valueTable;
    /**
     * Indexed by shot number; type 1 reads only shots 0 to 3, giving offsets (0,0), (20,0), (20,0)
     * and (0,20).
     */
    private static byte[] xOffsetTable;
    private static byte[] yOffsetTable;
    /**
     * angleTable[facing][shot] is each missile's angle; type 1 reads the first four columns, so
     * facing 0 fires at 90, 315, 225 and 270.
     */
    private static short[][] angleTable;

    /**
     * xStep and yStep hold this tick's vector to the target, aimed 5 units above it; the heading
     * angle is derived from them.
     */
    private int xStep;
    private int yStep;
    private CharacterEntry caster;
    private int angle;
    /**
     * delta is reused per type: travel speed for 0, 2 and 3 (25, 20, 20), rise or fall step for 4,
     * and a halving lift increment for 5.
     */
    private int delta;
    /**
     * verticalSpeed and acceleration drive type 10's climb and fall, and the drop of type 5's
     * lifted targets.
     */
    private int verticalSpeed;
    private int acceleration;
    /**
     * Type 5's growing lift height; it stops growing once it reaches 80.
     */
    private int liftOffset;
    private int currentFrame;
    /**
     * Type 4's landing-tick countdown (10) and type 5's wait after the hit (3).
     */
    private int remainingCount;
    private ObjectList targetList;
    private short spriteId;
    private byte effectType;
    /**
     * Type 0 shows a hit popup only while this is above 0; it starts at the real target count.
     */
    private byte hitsLeft;
    /**
     * Used as the drawRegion transform for type 10, taken from yStepTable while it climbs.
     */
    private int enemyPoseIndex;
    /**
     * Index into yStepTable for type 10, not a pixel offset.
     */
    private int yOffset;
    /**
     * Type 0's queued Actor points, one per remaining list entry; each hop removes index 0 from
     * both this and targetList together.
     */
    private ObjectList pathPoints = new ObjectList();
    private Actor currentTarget;
    private SkillEffect animation;
    /**
     * Transform values type 10 cycles through while climbing.
     */
    private int[] yStepTable;
    /**
     * Next index into sources for type 0, wrapping to 0 after the last one.
     */
    public int sourceIndex;
    /**
     * x shifts applied to a lone type 0 target while it is padded into the list.
     */
    private int[] spreadOffsets;
    private int targetX;
    private int targetY;
    private int remainingTime;
    /**
     * Caster position saved by type 0 and restored when the chain ends.
     */
    private int originX;
    private int originY;
    /**
     * hopCount counts type 0 arrivals; once it exceeds totalHops, the number of points queued at
     * init, the chain ends even if targets remain.
     */
    private int hopCount;
    private int totalHops;
    /**
     * Type 2: set once the last target is taken; from then on the caster dives toward it.
     */
    private boolean effectInterrupted;
    /**
     * Type 4: set at the top of the rise. Type 5: set once the hit effects have fired.
     */
    private boolean effectStopped;
    /**
     * Type 4: makes particle 59 spawn only on the first landing; type 10 also checks it before
     * finishing.
     */
    private boolean deathFlag;

    static {
        // Registers with Static under 64, then fills the static tables.
        Static.regClass(64);
        cinitclone();
    }

    /**
     * Builds the static tables; type 1 init reads them, so this must have run since the last
     * clears().
     */
    public static void cinitclone() {
        kindTable = new byte[]{-2, 2, -8, 8};
        valueTable = new byte[]{-10, -30, -10, -10};
        xOffsetTable = new byte[]{0, 20, 20, 0, 0, 20, 20, 20, 20};
        yOffsetTable = new byte[]{0, 0, 0, 20, 20, 20, 20, 20, 20};
        angleTable = new short[][]{
                new short[]{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225, 225},
                new short[]{270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45, 45},
                new short[]{180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315, 315},
                new short[]{0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225, 225}
        };
    }

    /**
     * Starts at the caster's position and copies the targets into a private list, because init and
     * updateState add and remove entries; those changes touch only this copy.
     */
    public SkillEffect2(CharacterEntry caster, ObjectList targets, byte effectType) {
        this.yStepTable = new int[]{0, 5, 3, 6};
        this.spreadOffsets = new int[]{-10, 0, 10, 0};

        this.posX = caster.x;
        this.posY = caster.y;
        this.caster = caster;
        this.targetList = new ObjectList();
        for (int i = 0; i < targets.size(); ++i) {
            GameObject obj = (GameObject) targets.get(i);
            this.targetList.add(obj);
        }
        this.effectType = effectType;
        this.init();
    }

    /**
     * Also stores sources, the per-hit values type 0 shows in turn.
     */
    public SkillEffect2(CharacterEntry caster, ObjectList targets, byte effectType, int[] sources) {
        this.yStepTable = new int[]{0, 5, 3, 6};
        this.spreadOffsets = new int[]{-10, 0, 10, 0};

        this.posX = caster.x;
        this.posY = caster.y;
        this.caster = caster;
        this.targetList = new ObjectList();
        for (int i = 0; i < targets.size(); ++i) {
            GameObject obj = (GameObject) targets.get(i);
            this.targetList.add(obj);
        }
        this.effectType = effectType;
        this.sources = sources;
        this.init();
    }

    // Prepares the effect for its type; instant effects are finished right away.
    private void init() {
        GameObject target;
        switch (this.effectType) {
            case 0: {
                // A caster whose ready flag is cleared, as a running type 0, 4 or 9 effect does,
                // gets no new chain; the effect ends at once.
                if (!this.caster.ready) {
                    this.active = true;
                    return;
                }
                // hitsLeft is taken before the list is padded below, so popups are limited to the
                // real target count.
                this.hitsLeft = (byte) this.targetList.size();
                this.originX = ((GameObject) this.caster).x;
                this.originY = ((GameObject) this.caster).y;
                this.animation = new SkillEffect(127);
                this.spriteId = 25;
                this.delta = 25;
                // Clearing ready keeps another type 0 off this caster until the chain ends and
                // sets it back.
                this.caster.ready = false;
                // A single target is appended four more times, so the chain strikes it five times;
                // the x shifts of -10, 0, 10 and 0 add up to zero and leave it where it started.
                if (this.targetList.size() == 1 && (target = (GameObject) this.targetList.get(0)) != null) {
                    for (int i = 0; i < 4; ++i) {
                        target.x += this.spreadOffsets[i];
                        this.targetList.add(target);
                    }
                }
                // Two targets become four, in the order first, second, second, first, so the chain
                // bounces back.
                if (this.targetList.size() == 2) {
                    GameObject first = (GameObject) this.targetList.get(0);
                    GameObject second = (GameObject) this.targetList.get(1);
                    if (first != null && second != null) {
                        this.targetList.add(second);
                        this.targetList.add(first);
                    }
                }
                // The first entry becomes the first destination and is taken out of the list.
                if ((target = (GameObject) this.targetList.get(0)) != null) {
                    this.currentTarget = new Actor(target.x, target.y);
                    this.targetX = this.currentTarget.x;
                    this.targetY = this.currentTarget.y;
                    this.source = target;
                    this.targetList.remove(target);
                }

                // Remaining non-null entries are saved as fixed points in list order; later hops
                // fly to these points, not to the targets' live positions.
                for (int i = 0; i < this.targetList.size(); ++i) {
                    GameObject next;
                    if ((next = (GameObject) this.targetList.get(i)) != null) {
                        Actor point = new Actor(next.x, next.y);
                        this.pathPoints.add(point);
                    }
                }

                // With one original target, five entries minus the one taken leave 4 points, so
                // totalHops is 4 and the fifth arrival pushes hopCount past it.
                this.totalHops = this.pathPoints.size();

                break;
            }
            // Four missiles per target from offsets chosen by caster.facing, then done; two
            // targets give eight missiles.
            case 1:

                for (int i = 0; i < this.targetList.size(); ++i) {
                    target = (GameObject) this.targetList.get(i);

                    for (int shot = 0; shot < 4; ++shot) {
                        GameScreen.addMissile(15,
                                this.caster,
                                target,
                                this.posX + kindTable[this.caster.facing] + xOffsetTable[shot],
                                this.posY + valueTable[this.caster.facing] + yOffsetTable[shot],
                                0,
                                (byte) 0,
                                angleTable[this.caster.facing][shot]);
                    }
                }

                this.active = true;
                break;
            // The GUI's targetEntry is used if it is in the list, else the first entry; either way
            // it is removed from the list.
            case 2:
                if (MainCanvas.guiManager.targetEntry != null) {
                    for (int i = 0; i < this.targetList.size(); ++i) {
                        target = (GameObject) this.targetList.get(i);
                        if (target != null && target.equals(MainCanvas.guiManager.targetEntry)) {
                            this.source = target;
                            this.targetX = ((GameObject) this.source).x;
                            this.targetY = ((GameObject) this.source).y;
                            this.targetList.remove(target);
                            break;
                        }
                    }
                } else if ((target = (GameObject) this.targetList.get(0)) != null) {
                    this.source = target;
                    this.targetX = ((GameObject) this.source).x;
                    this.targetY = ((GameObject) this.source).y;
                    this.targetList.remove(target);
                }

                // The caster jumps to the target's row, 80 units to the side away from it, then
                // faces it; a target to the right puts the caster 80 to its left with facing 3.
                if (this.source != null) {
                    ((GameObject) this.caster).y = ((GameObject) this.source).y;
                    ((GameObject) this.caster).x = (short) (((GameObject) this.caster).x + (((GameObject) this.source).x > ((GameObject) this.caster).x ? -80 : 80));
                    this.caster.facing = ((GameObject) this.source).x > ((GameObject) this.caster).x ? (short) 3 : (short) 2;
                    this.caster.setLabelOffset(60);
                    // 20 is the dive speed used once the last target is taken.
                    this.delta = 20;
                    return;
                }

                // No target was found, so the effect ends without moving the caster.
                this.active = true;
                break;
            // A projectile with sprite 18 homes on the chosen target at speed 20, then on the rest
            // of the list in order.
            case 3:
                this.spriteId = 18;
                this.delta = 20;
                if (MainCanvas.guiManager.targetEntry != null) {
                    for (int i = 0; i < this.targetList.size(); ++i) {
                        target = (GameObject) this.targetList.get(i);
                        if (target != null && target.equals(MainCanvas.guiManager.targetEntry)) {
                            this.source = target;
                            this.targetX = ((GameObject) this.source).x;
                            this.targetY = ((GameObject) this.source).y;
                            this.targetList.remove(target);
                            break;
                        }
                    }

                } else if ((target = (GameObject) this.targetList.get(0)) != null) {
                    this.source = target;
                    this.targetX = ((GameObject) this.source).x;
                    this.targetY = ((GameObject) this.source).y;
                    this.targetList.remove(target);
                }
                break;
            // The caster leaps; ready stays cleared until the tenth landing tick fires lasers at
            // every target.
            case 4:
                this.caster.ready = false;
                this.remainingCount = 10;
                this.spriteId = 47;
                break;
            // The chosen target is removed, so only the other list entries are lifted and hit in
            // updateState.
            case 5:
                if (MainCanvas.guiManager.targetEntry != null) {
                    for (int i = 0; i < this.targetList.size(); ++i) {
                        target = (GameObject) this.targetList.get(i);
                        if (target != null && target.equals(MainCanvas.guiManager.targetEntry)) {
                            this.source = target;
                            this.targetList.remove(target);
                            break;
                        }
                    }

                } else if ((target = (GameObject) this.targetList.get(0)) != null) {
                    this.source = target;
                    this.targetX = ((GameObject) this.source).x;
                    this.targetY = ((GameObject) this.source).y;
                    this.targetList.remove(target);
                }

                this.caster.facing = MathUtil.directionTo(this.caster, this.source);
                // Lift starts at 0 and grows by a delta that halves from 40; the trace is in
                // updateState.
                this.delta = 40;
                this.liftOffset = 0;
                this.acceleration = 10;
                this.remainingCount = 3;
                break;
            case 6:
                break;
            // One hit effect from the caster to each non-null target, then done.
            case 7:
                for (int i = 0; i < this.targetList.size(); ++i) {
                    target = (GameObject) this.targetList.get(i);
                    if (target != null) {
                        GameScreen.addHitEffect(
                                ((GameObject) this.caster).x,
                                ((GameObject) this.caster).y,
                                target.x,
                                target.y,
                                this.caster,
                                target);
                    }
                }

                this.active = true;
                break;
            // Each target gets a popup and is attached to the caster, and particle 33 marks the
            // caster.
            case 8:
                for (int i = 0; i < this.targetList.size(); ++i) {
                    target = (GameObject) this.targetList.get(i);
                    if (target != null) {
                        GameScreen.addPopup(target);
                        target.attachTo(this.caster);
                    }
                }

                SpriteLayer.addHighParticle(33, ((GameObject) this.caster).x, ((GameObject) this.caster).y);
                this.active = true;
                break;
            case 9:
                for (int i = 0; i < this.targetList.size(); ++i) {
                    target = (GameObject) this.targetList.get(i);
                    if (target != null) {
                        SpriteLayer.addHighTargetedParticle(55, target.x, target.y, this.caster);
                        target.attachTo(this.caster);
                        // The caster is moved onto the last entry's position, if that entry is
                        // non-null.
                        if (i == this.targetList.size() - 1) {
                            ((GameObject) this.caster).x = target.x;
                            ((GameObject) this.caster).y = target.y;
                        }
                    }
                }

                this.caster.ready = false;
                this.active = true;
                break;
            // An even draw from Rand.nextIntInRange(0, 10) puts the sprite 38 units left of the
            // caster and an odd one 38 right; it then climbs at 15 units per tick.
            case 10: {
                this.spriteId = 34;
                int sideOffset = 38;
                if (Rand.nextIntInRange(0, 10) % 2 == 0) {
                    sideOffset = -38;
                }

                this.posX = ((GameObject) this.caster).x + sideOffset;
                this.posY = ((GameObject) this.caster).y;
                this.verticalSpeed = -15;
                this.acceleration = 0;
                break;
            }
            // Types 11 and 13 to 17 each add one addEffect id per target (9, 76, 11, 53, 13, 12)
            // and finish; only 16 passes -96 as the second argument.
            case 11:
                for (int i = 0; i < this.targetList.size(); ++i) {
                    target = (GameObject) this.targetList.get(i);
                    if (target != null) {
                        target.addEffect(9, 0, 0);
                    }
                }

                this.active = true;
                break;
            // One blast from the caster to each target, then done.
            case 12:
                for (int i = 0; i < this.targetList.size(); ++i) {
                    target = (GameObject) this.targetList.get(i);
                    if (target != null) {
                        GameScreen.addBlast(
                                ((GameObject) this.caster).x,
                                ((GameObject) this.caster).y,
                                this.caster,
                                target,
                                0,
                                80,
                                81,
                                82,
                                53,
                                0,
                                20);
                    }
                }

                this.active = true;
                break;
            case 13:
                for (int i = 0; i < this.targetList.size(); ++i) {
                    target = (GameObject) this.targetList.get(i);
                    if (target != null) {
                        target.addEffect(76, 0, 0);
                    }
                }

                this.active = true;
                break;
            case 14:
                for (int i = 0; i < this.targetList.size(); ++i) {
                    target = (GameObject) this.targetList.get(i);
                    if (target != null) {
                        target.addEffect(11, 0, 0);
                    }
                }

                this.active = true;
                break;
            case 15:
                for (int i = 0; i < this.targetList.size(); ++i) {
                    target = (GameObject) this.targetList.get(i);
                    if (target != null) {
                        target.addEffect(53, 0, 0);
                    }
                }

                this.active = true;
                break;
            case 16:
                for (int i = 0; i < this.targetList.size(); ++i) {
                    target = (GameObject) this.targetList.get(i);
                    if (target != null) {
                        target.addEffect(13, -96, 0);
                    }
                }

                this.active = true;
                break;
            case 17:
                for (int i = 0; i < this.targetList.size(); ++i) {
                    target = (GameObject) this.targetList.get(i);
                    if (target != null) {
                        target.addEffect(12, 0, 0);
                    }
                }

                this.active = true;
                break;
            // A GUI effect starting 200 units left of each target, then done.
            case 18:
                for (int i = 0; i < this.targetList.size(); ++i) {
                    target = (GameObject) this.targetList.get(i);
                    if (target != null) {
                        MainCanvas.guiManager.addEffect(target.x - 200, target.y, target, 0, 20, 0, 73);
                    }
                }

                this.active = true;
        }

    }

    /**
     * Only types 0, 3, 4 and 10 draw here: 0 through its SkillEffect animation, 3 and 10 as frame
     * strips centred on posX and posY, and 4 above the caster by its yOffset. Exceptions are
     * caught and printed with effectType and the animation kind, so paint returns normally.
     */
    @Override
    public final void paint(ScaledGraphics g) {
        try {
            switch (this.effectType) {
                case 0:
                    if (this.animation != null) {
                        this.animation.drawBack(g, this.posX, this.posY);
                    }
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    // currentFrame picks the strip row, so frame 3 with 20-pixel frames is cut
                    // from y=60.
                    if (SpriteSheet.getImage(this.spriteId) != null) {
                        g.drawRegion(
                                SpriteSheet.getImage(this.spriteId),
                                0,
                                this.currentFrame * SpriteSheet.getFrameHeight(this.spriteId),
                                SpriteSheet.getFrameWidth(this.spriteId),
                                SpriteSheet.getFrameHeight(this.spriteId),
                                0,
                                this.posX,
                                this.posY,
                                3);
                    }
                    break;
                case 4:
                    // Type 4's sprite shows only while the caster is raised (yOffset > 0), drawn
                    // that far above posY.
                    if (this.caster.yOffset > 0 && SpriteSheet.getImage(this.spriteId) != null) {
                        g.drawRegion(
                                SpriteSheet.getImage(this.spriteId),
                                0,
                                this.currentFrame * SpriteSheet.getFrameHeight(this.spriteId),
                                SpriteSheet.getFrameWidth(this.spriteId),
                                SpriteSheet.getFrameHeight(this.spriteId),
                                0,
                                this.posX,
                                this.posY - this.caster.yOffset,
                                3);
                    }
                    break;
                case 5:
                    break;
                case 6:
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                    break;
                // enemyPoseIndex is passed as the transform, so the frame's orientation follows
                // yStepTable while the sprite climbs.
                case 10:
                    if (SpriteSheet.getImage(this.spriteId) != null) {
                        g.drawRegion(
                                SpriteSheet.getImage(this.spriteId),
                                0,
                                this.currentFrame * SpriteSheet.getFrameHeight(this.spriteId),
                                SpriteSheet.getFrameWidth(this.spriteId),
                                SpriteSheet.getFrameHeight(this.spriteId),
                                this.enemyPoseIndex,
                                this.posX,
                                this.posY,
                                3);
                    }
                    break;
                case 11:
                    break;
                case 12:
                    break;
                case 13:
                    break;
                case 14:
                    break;
                case 15:
                    break;
                case 16:
                    break;
                case 17:
                    break;
                case 18:
            }
        } catch (Exception e) {
            // The log names effectType and, when present, the animation's kind.
            System.out.println("LOI SKILL new_effect_skill: " + this.effectType + " >> " + (this.animation != null ? (int) this.animation.kind : 0));
            e.printStackTrace();
        }
    }

    // Advances the effect by one tick.
    private void updateState() {
        // Every branch that finishes sets active, so a finished effect stops here each tick.
        if (this.active) return;
        GameObject targetCharacter;
        switch (this.effectType) {
            case 0:
                if (this.animation != null) {
                    this.animation.nextFrame();
                }

                // A missing current point ends the chain right away: the caster returns to origin,
                // state 0, and is ready again.
                if (this.currentTarget == null) {
                    this.active = true;
                    ((GameObject) this.caster).x = (short) this.originX;
                    ((GameObject) this.caster).y = (short) this.originY;
                    ((BattleUnit) this.caster).stateCode = 0;
                    this.caster.ready = true;
                }

                ++this.currentFrame;
                if (this.currentFrame > 3) {
                    this.currentFrame = 0;
                }

                if (this.currentTarget != null) {
                    this.targetX = this.currentTarget.x;
                    this.targetY = this.currentTarget.y;
                    // The heading is recomputed each tick toward a point 5 units above the
                    // destination, so the path curves if the effect is off line.
                    this.xStep = (short) (this.targetX - this.posX);
                    this.yStep = (short) (this.targetY - 5 - this.posY);
                    this.angle = (short) MathUtil.angleTo(this.xStep, this.yStep);
                    // Products are shifted right by 10, so sin and cos are read as fixed point
                    // with 1024 as one; delta 25 with a sin of 512 gives stepX 12.
                    short stepX = (short) (this.delta * MathUtil.sin(this.angle) >> 10);
                    short stepY = (short) (this.delta * MathUtil.cos(this.angle) >> 10);
                    this.posX += stepX;
                    this.posY += stepY;
                    ((GameObject) this.caster).x += stepX;
                    ((GameObject) this.caster).y += stepY;
                    short distX = (short) Math.abs(this.posX - this.targetX);
                    short distY = (short) Math.abs(this.posY - this.targetY);
                    int arrivedX = 0;
                    int arrivedY = 0;
                    // An axis counts as reached once the gap is no more than this tick's step; the
                    // coordinate snaps there so it does not overshoot back and forth.
                    if (distX <= Math.abs(stepX)) {
                        this.posX = (short) this.targetX;
                        arrivedX = 1;
                    }

                    if (distY <= Math.abs(stepY)) {
                        this.posY = (short) this.targetY;
                        arrivedY = 1;
                    }

                    if (arrivedX != 0 && arrivedY != 0) {
                        ++this.hopCount;
                        this.posX = this.targetX;
                        this.posY = this.targetY;
                        // Values are taken from sources in turn and wrap around, so sources {5, 8}
                        // show 5, 8, 5, 8 on successive hits.
                        if (this.sources != null && this.sources.length > 0) {
                            this.value = this.sources[this.sourceIndex];
                            ++this.sourceIndex;
                            if (this.sourceIndex > this.sources.length - 1) {
                                this.sourceIndex = 0;
                            }
                        }

                        SpriteLayer.addHighParticle(59, this.targetX, this.targetY);
                        // A target at 0 HP or less goes to BattleUnit.linkTarget with the caster's
                        // speed instead of taking damage.
                        if (this.source.getHp() <= 0) {
                            BattleUnit.linkTarget(this.source, this.caster.speed);
                        } else {
                            this.source.damage(this.damageValue);
                        }

                        if (this.hitsLeft > 0) {
                            if (this.value == 0) {
                                this.deal = true;
                            }

                            HitPopup.show(this.value, 0, this.targetX, this.targetY - 10);
                            --this.hitsLeft;
                        }

                        // The next target and its saved point come from index 0 of both lists; the
                        // saved point, not the target's live position, is the destination.
                        if (this.targetList.size() > 0) {
                            this.currentTarget = null;
                            this.source = null;
                            this.source = (GameObject) this.targetList.get(0);
                            this.currentTarget = (Actor) this.pathPoints.get(0);
                            if (this.currentTarget != null) {
                                this.targetX = this.currentTarget.x;
                                this.targetY = this.currentTarget.y;
                            }

                            this.targetList.removeAt(0);
                            this.pathPoints.removeAt(0);
                        } else {
                            this.active = true;
                            ((GameObject) this.caster).x = (short) this.originX;
                            ((GameObject) this.caster).y = (short) this.originY;
                            ((BattleUnit) this.caster).stateCode = 0;
                            this.source = null;
                            this.currentTarget = null;
                            this.caster.ready = true;
                            this.pathPoints = null;
                            this.targetList = null;
                        }
                    }
                }

                // hopCount past totalHops ends the chain the same way, whatever is left in the
                // list.
                if (this.hopCount > this.totalHops) {
                    this.active = true;
                    ((GameObject) this.caster).x = (short) this.originX;
                    ((GameObject) this.caster).y = (short) this.originY;
                    ((BattleUnit) this.caster).stateCode = 0;
                    this.source = null;
                    this.currentTarget = null;
                    this.caster.ready = true;
                    this.pathPoints = null;
                    this.targetList = null;
                }
                break;
            case 1:
                break;
            case 2:
                // Without a source the caster is grounded (yOffset 0) and the effect ends.
                if (this.source == null) {
                    this.caster.yOffset = 0;
                    this.active = true;
                    return;
                }

                // remainingTime is the 5-tick wait set after each shot before the next attack
                // sequence.
                if (this.remainingTime > 0) {
                    --this.remainingTime;
                }

                // Shots are fired only while the caster's yOffset is positive and the wait has run
                // out.
                if (this.caster.yOffset > 0 && this.remainingTime <= 0) {
                    if (!this.effectInterrupted) {
                        // Entering state 7 resets phase to 0 once; phase 0 draws the status icon,
                        // and phase 2 fires a laser from 40 units above the raised caster and sets
                        // phase back to 0.
                        if (((BattleUnit) this.caster).stateCode != 7) {
                            ((BattleUnit) this.caster).stateCode = 7;
                            this.caster.phase = 0;
                        }

                        if (this.caster.phase == 0) {
                            GameScreen.drawStatusIcon(this.caster.facing, this.caster.animOffset, this.caster);
                        }

                        if (this.caster.phase == 2) {
                            GameScreen.addLaser(0,
                                    this.caster,
                                    this.source,
                                    ((GameObject) this.caster).x,
                                    ((GameObject) this.caster).y - 40 - this.caster.yOffset,
                                    0,
                                    (byte) 0,
                                    18);
                            this.caster.phase = 0;
                            // With more than one target left, the next one is taken and a 5-tick
                            // wait begins.
                            if (this.targetList.size() > 1) {
                                this.source = null;
                                this.source = (GameObject) this.targetList.get(0);
                                this.targetX = ((GameObject) this.source).x;
                                this.targetY = ((GameObject) this.source).y;
                                this.targetList.removeAt(0);
                                this.remainingTime = 5;
                            }

                            // With at most one target left, it is taken and the final dive begins.
                            else if (this.targetList.size() <= 1) {
                                this.source = null;
                                this.source = (GameObject) this.targetList.get(0);
                                if (this.source != null) {
                                    this.targetX = ((GameObject) this.source).x;
                                    this.targetY = ((GameObject) this.source).y;
                                    this.targetList.removeAt(0);
                                    this.effectInterrupted = true;
                                }
                            }
                        }
                    }
                }

                // The dive moves caster and effect together toward the last target, lowering
                // yOffset by DistanceUtil.magnitude of the vertical step and clamping it at 0.
                if (this.effectInterrupted && this.source != null) {
                    this.targetX = ((GameObject) this.source).x;
                    this.targetY = ((GameObject) this.source).y;
                    this.xStep = (short) (this.targetX - this.posX);
                    this.yStep = (short) (this.targetY - 5 - this.posY);
                    this.angle = (short) MathUtil.angleTo(this.xStep, this.yStep);
                    short stepX = (short) (this.delta * MathUtil.sin(this.angle) >> 10);
                    short stepY = (short) (this.delta * MathUtil.cos(this.angle) >> 10);
                    ((GameObject) this.caster).x += stepX;
                    ((GameObject) this.caster).y += stepY;
                    this.posX += stepX;
                    this.posY += stepY;
                    if (this.caster.yOffset > 0) {
                        this.caster.yOffset -= DistanceUtil.magnitude(stepY);
                    }

                    if (this.caster.yOffset < 0) {
                        this.caster.yOffset = 0;
                    }

                    this.caster.facing = MathUtil.directionTo(this.caster, this.source);
                    short distX = (short) Math.abs(this.posX - this.targetX);
                    short distY = (short) Math.abs(this.posY - this.targetY);
                    int arrivedX = 0;
                    int arrivedY = 0;
                    if (distX <= stepX) {
                        this.posX = (short) this.targetX;
                        arrivedX = 1;
                    }

                    if (distY <= stepY) {
                        this.posY = (short) this.targetY;
                        arrivedY = 1;
                    }

                    // Landing snaps effect and caster onto the target, spawns particle 55 raised
                    // by half of the target's getHalfHeight, and ends with the caster grounded.
                    if (arrivedX != 0 && arrivedY != 0) {
                        this.posX = this.targetX;
                        this.posY = this.targetY;
                        ((GameObject) this.caster).x = (short) this.targetX;
                        ((GameObject) this.caster).y = (short) this.targetY;
                        SpriteLayer.addHighParticle(55, this.targetX, this.targetY - this.source.getHalfHeight() / 2);
                        this.active = true;
                        this.caster.yOffset = 0;
                    }
                }
                break;
            case 3:
                // Sprite frame cycles 0, 1, 2, 3.
                ++this.currentFrame;
                if (this.currentFrame > 3) {
                    this.currentFrame = 0;
                }

                // The target's live position is read every tick, so a moving target is followed.
                if (this.source != null) {
                    if (this.source != null) {
                        this.targetX = ((GameObject) this.source).x;
                        this.targetY = ((GameObject) this.source).y;
                    }

                    this.xStep = (short) (this.targetX - this.posX);
                    this.yStep = (short) (this.targetY - 5 - this.posY);
                    this.angle = (short) MathUtil.angleTo(this.xStep, this.yStep);
                    short stepX = (short) (this.delta * MathUtil.sin(this.angle) >> 10);
                    short stepY = (short) (this.delta * MathUtil.cos(this.angle) >> 10);
                    this.posX += stepX;
                    this.posY += stepY;
                    short distX = (short) Math.abs(this.posX - this.targetX);
                    short distY = (short) Math.abs(this.posY - this.targetY);
                    int arrivedX = 0;
                    int arrivedY = 0;
                    if (distX <= stepX) {
                        this.posX = (short) this.targetX;
                        arrivedX = 1;
                    }

                    if (distY <= stepY) {
                        this.posY = (short) this.targetY;
                        arrivedY = 1;
                    }

                    // On arrival particle 54 marks the hit and the projectile retargets to the
                    // next list entry; with none left the effect ends.
                    if (arrivedX != 0 && arrivedY != 0) {
                        this.posX = this.targetX;
                        this.posY = this.targetY;
                        SpriteLayer.addHighParticle(54, this.targetX, this.targetY - this.source.getHalfHeight() / 2);
                        if (this.targetList.size() > 0) {
                            this.source = null;
                            this.source = (GameObject) this.targetList.get(0);
                            this.targetX = ((GameObject) this.source).x;
                            this.targetY = ((GameObject) this.source).y;
                            this.targetList.removeAt(0);
                        } else {
                            this.active = true;
                        }
                    }
                }
                break;
            case 4:
                // Two-frame sprite: currentFrame alternates 0 and 1.
                ++this.currentFrame;
                if (this.currentFrame >= 2) {
                    this.currentFrame = 0;
                }

                // Rise: yOffset grows by delta, and delta grows by 5 per tick from 0, so from
                // yOffset 0 it reads 0, 5, 15, 30, 50, 75, 105, 140, reaching the 120 limit on the
                // eighth tick.
                if (this.caster.yOffset < 120 && !this.effectStopped) {
                    this.caster.yOffset += this.delta;
                    this.delta += 5;
                }

                // At the top the direction flips and the fall starts with delta 5, which grows by
                // 15 each tick.
                if (this.caster.yOffset >= 120 && !this.effectStopped) {
                    this.effectStopped = true;
                    this.delta = 5;
                }

                if (this.effectStopped) {
                    this.caster.yOffset -= this.delta;
                    this.delta += 15;
                    // effectStopped stays set after the first landing, so each later tick lands
                    // again at once and counts down; with 10, the lasers fire on the tenth landing
                    // tick.
                    if (this.caster.yOffset <= 10) {
                        this.caster.yOffset = 0;
                        --this.remainingCount;
                        // Lasers go to every list entry from 30 units above the caster; the caster
                        // is put in state 2 and made ready again.
                        if (this.remainingCount <= 0) {
                            SpriteSheet.spawnEffect(((GameObject) this.caster).x, ((GameObject) this.caster).y - 30, 4);
                            this.active = true;
                            this.caster.phase = 0;
                            ((BattleUnit) this.caster).stateCode = 2;

                            for (int i = 0; i < this.targetList.size(); ++i) {
                                targetCharacter = (GameObject) this.targetList.get(i);
                                GameScreen.addLaser(0,
                                        this.caster,
                                        targetCharacter,
                                        ((GameObject) this.caster).x,
                                        ((GameObject) this.caster).y - 30,
                                        0,
                                        (byte) 0,
                                        48);
                            }

                            this.caster.ready = true;
                        }

                        // deathFlag makes particle 59 spawn only on the first landing.
                        if (!this.deathFlag) {
                            this.deathFlag = true;
                            SpriteLayer.addHighParticle(59, ((GameObject) this.caster).x, ((GameObject) this.caster).y);
                        }
                    }
                }
                break;
            case 5:
                // Targets are raised while delta is positive; the lift grows by 40, 20, 10, 5, 2,
                // 1, so targets are set to 0, 40, 60, 70, 75, 77 over six ticks before delta hits
                // 0.
                if (this.delta > 0) {
                    for (int i = 0; i < this.targetList.size(); ++i) {
                        targetCharacter = (GameObject) this.targetList.get(i);
                        if (targetCharacter != null && targetCharacter.getLabelOffset() < 80) {
                            targetCharacter.setLabelOffset(this.liftOffset);
                        }
                    }
                }

                if (this.liftOffset < 80) {
                    this.liftOffset += this.delta;
                }

                if (this.delta > 0) {
                    this.delta /= 2;
                }

                // When delta reaches 0, each target gets a hit effect aimed at its raised
                // position, and verticalSpeed 80 becomes the starting height for the drop;
                // effectStopped is set only if some target is non-null.
                if (this.delta <= 0 && !this.effectStopped) {
                    for (int i = 0; i < this.targetList.size(); ++i) {
                        targetCharacter = (GameObject) this.targetList.get(i);
                        if (targetCharacter != null) {
                            GameScreen.addHitEffect(
                                    ((GameObject) this.caster).x,
                                    ((GameObject) this.caster).y - 40,
                                    targetCharacter.x,
                                    targetCharacter.y - targetCharacter.getLabelOffset(),
                                    this.caster,
                                    targetCharacter);
                            this.effectStopped = true;
                        }
                    }

                    SpriteSheet.spawnEffect(((GameObject) this.caster).x, ((GameObject) this.caster).y - 40, 30);
                    this.delta = 0;
                    this.verticalSpeed = 80;
                }

                // remainingCount 3 is counted down to -1, so the drop begins on the fourth tick
                // counting the hit tick.
                if (this.effectStopped) {
                    if (this.remainingCount >= 0) {
                        --this.remainingCount;
                    }

                    // The drop sets targets to 80, 70, 55, 35, 10 as acceleration grows from 10 by
                    // 5; the next value, -20, grounds them at 0 and ends the effect.
                    if (this.remainingCount < 0) {
                        for (int i = 0; i < this.targetList.size(); ++i) {
                            targetCharacter = (GameObject) this.targetList.get(i);
                            if (targetCharacter != null) {
                                targetCharacter.setLabelOffset(this.verticalSpeed);
                                if (this.verticalSpeed <= 0) {
                                    targetCharacter.setLabelOffset(0);
                                    this.active = true;
                                }
                            }
                        }

                        this.verticalSpeed -= this.acceleration;
                        this.acceleration += 5;
                    }
                }
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
            case 10:
                // Climb: speed starts at -15 and gains 1 per tick while not positive, so the
                // sprite rises 15 + 14 + ... + 1 = 120 units before it falls.
                this.posY += this.verticalSpeed;
                if (this.verticalSpeed <= 0) {
                    ++this.verticalSpeed;
                    // While climbing, the transform advances through yStepTable whenever
                    // MainCanvas.frameCounter is a multiple of 3, wrapping after the last index.
                    this.enemyPoseIndex = this.yStepTable[this.yOffset];
                    if (MainCanvas.frameCounter % 3 == 0) {
                        ++this.yOffset;
                    }

                    if (this.yOffset > this.yStepTable.length - 1) {
                        this.yOffset = 0;
                    }
                }

                // The fall accelerates, with speeds 1, 2, 4, 7, 11, 16, 22, 29, 37, 46, as
                // acceleration grows by 1.
                if (this.verticalSpeed > 0) {
                    this.verticalSpeed += this.acceleration;
                    ++this.acceleration;
                    this.enemyPoseIndex = 0;
                }

                // Once the fall speed passes 40 the effect ends, with two effects spawned 16 units
                // above its final position.
                if (this.verticalSpeed > 40 && !this.deathFlag) {
                    this.verticalSpeed = 0;
                    this.active = true;
                    SpriteSheet.spawnEffectVariant(this.posX, this.posY - 16, 27, 0);
                    SpriteSheet.spawnEffect(this.posX, this.posY - 16, 43);
                }
        }

    }

    /**
     * Each call advances the effect by exactly one updateState step.
     */
    @Override
    public final void update() {
        this.updateState();
    }

    /**
     * Drops the static tables; cinitclone must run again before any type 1 effect is built.
     */
    public static void clears() {
        kindTable = null;
        valueTable = null;
        xOffsetTable = null;
        yOffsetTable = null;
        angleTable = null;
    }
}
