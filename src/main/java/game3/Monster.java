/*
 * Draws and animates a monster on top of Monster2. Attack animations come from a per-type byte
 * table of frame indices, found under getSize2 in GameScreen.shopEK and stepped by
 * updateAnimation. advanceAnimFrame loops the frame sequence of the current state instead. paint
 * draws from the first Animation of the LevelDef registered under templateId, and interruptAction
 * puts the monster into state 3 with all animation and attack counters reset.
 */
package game3;

public class Monster extends Monster2 {

    public Monster(int id) {
        super(id);
        new ObjectList();
    }

    public Monster() {
        new ObjectList();
    }

    public void update() {
        super.update();
    }

    /**
     * Reads one table entry per call, row by row, from altRows when animVariant is 1. With rows
     * {1,2},{3}, calls give animIndex 1, then 2. The third call reads 3, but because it has passed
     * the last row it resets to row 0 with animIndex 0, sets state 0 and stops animationListener.
     * With no table entry, nothing changes.
     */
    public void updateAnimation() {
        short mId = getSize2();
        ByteTable frames = null;
        Object obj = GameScreen.shopEK.get("" + mId);
        if (obj != null) {
            frames = (ByteTable) obj;
            byte[][] t;
            if (this.animVariant == 1) {
                t = frames.altRows;
            } else {
                t = frames.rows;
            }
            byte[] frames2 = t[frameRow];
            animIndex = frames2[frameCol];
            frameCol++;
            if (frameCol > frames2.length - 1) {
                frameRow++;
                frameCol = 0;
                if (frameRow > t.length - 1) {
                    frameRow = 0;
                    animIndex = 0;
                    super.state = 0;
                    if (animationListener != null) {
                        animationListener.stop();
                    }
                }
            }
        }
    }

    /**
     * After more than two attacks the monster drops back to state 0 instead of animating.
     */
    public void updateAttack() {
        stateTimer++;

        if (attackCount > 2) {
            super.state = 0;
        } else {
            updateAnimation();
        }
    }

    public int frameRow;
    public int frameCol;
    public boolean hasTarget;
    public SkillEffect animationListener;
    public boolean chasing;

    public final void paint(ScaledGraphics g) {
        // Nothing is drawn in state 8 once stunTicks has run out, or when needsRedraw is false.
        if (this.state == 8 && this.stunTicks <= 0) {
            return;
        }

        if (!this.needsRedraw) {
            return;
        }

        /*VE ANH*/
        ObjectList loopList = new ObjectList();
        LevelDef lv;
        if ((lv = (LevelDef) LevelDef.registry.get(templateId + "")) != null) {
            loopList = lv.getAnimations();
        }

        if (loopList.size() == 0) {
            return;
        }
        try {
            drawStatusIcon(g);

            Animation av2 = (Animation) loopList.get(0);
            byte id;
            if (av2 != null) {
                id = av2.overlayIndex;

                // The unit selected on the game screen gets a marker taken from row animStep of
                // uiImage9.
                if (MainCanvas.gameScreen.selectedUnit != null) {
                    if (this.equals(MainCanvas.gameScreen.selectedUnit)) {
                        g.drawRegion(GameScreen.uiImage9, 0, 14 * animStep, 36, 14, 0, this.posX, this.posY + 7, 3);
                    }
                }
                drawUnder(g, this.getAttackRange());

                LevelDef lv2;
                if ((lv2 = (LevelDef) LevelDef.registry.get(templateId + "")) != null) {
                    if (boundWidth == 0 || boundHeight == 0) {
                        boundWidth = av2.width;
                        boundHeight = av2.height;
                    }

                    byte s = this.state;
                    // A locked unit in state 9 is drawn with the state 0 frames.
                    if (this.state == 9 && this.isLocked) {
                        s = 0;
                    }

                    if (id > -1) {
                        byte[] offset = av2.offsetAt(av2.frameAt(this.animIndex, s, this.animVariant));
                        // The overlay sprite is drawn only on screen. With the blocking flag it
                        // shows even when the unit is marked; without the flag, marked units hide
                        // it.
                        if (hasBlockingFlag()) {
                            if (!this.isOnScreen()) {
                                /* nothing to do */
                            } else {
                                int x = this.posX + drawOffsetX + offset[0];
                                int y = this.posY - elevation + drawOffsetY + this.yOffset2 + offset[1];
                                g.drawImage(GameScreen.spriteSetU[id], x, y, 0);
                            }
                        } else if (this.marked || !this.isOnScreen()) {

                        } else {
                            int x = this.posX + drawOffsetX + offset[0];
                            int y = this.posY - elevation + drawOffsetY + this.yOffset2 + offset[1];
                            g.drawImage(GameScreen.spriteSetU[id], x, y, 0);
                        }
                    }

                    if (this.isOnScreen()) {
                        // State 3 uses animIndex directly as the frame number, while other states
                        // map it through frameAt. An error while drawing that frame is ignored, so
                        // paint continues.
                        if (s != 3) {
                            av2.draw(g, av2.frameAt(this.animIndex, s, this.animVariant), this.posX + drawOffsetX, this.posY - elevation + drawOffsetY - bounce + this.yOffset2, this.tint, lv2.getImages());
                        } else {
                            try {
                                av2.draw(g, this.animIndex, this.posX + drawOffsetX, this.posY - elevation + drawOffsetY - bounce + this.yOffset2, this.tint, lv2.getImages());
                            } catch (Exception e2) {
                                new StringBuffer("LOI NE ").append(this.animIndex).append(". Trang thai : ").append(s).toString();
                            }
                        }
                    }
                }
            }
            drawOver(g, this.getAttackRange());
            // The marked indicator switches between two 20 px rows every two frames (frameCounter
            // / 2 % 2). Offset 40 picks the second pair unless the unit is idle or facing 0 or 1.
            if (this.marked && !this.hasBlockingFlag()) {
                int offset = 40;
                if (this.state == 0 || this.facing == 1 || this.facing == 0) {
                    offset = 0;
                }

                g.drawRegion(GameScreen.slotImage, 0, offset + MainCanvas.frameCounter / 2 % 2 * 20, 44, 20, 0, this.posX + 0, this.posY, 3);
            }
            drawEffects(g);
        } catch (Exception e) {
            Helper.log(" loi ne monster: " + objectId + " > " + templateId + " >> " + e.toString());
        }
    }

    public final void advanceAnimFrame() {
        // Loops animIndex over the current state's frame sequence, using state 0's sequence when
        // locked; state 3 is not advanced here.
        if (state != 3) {
            ObjectList loopList = new ObjectList();
            LevelDef lv;
            if ((lv = (LevelDef) LevelDef.registry.get(templateId + "")) != null) {
                loopList = lv.getAnimations();
            }

            Animation av2 = null;
            if (loopList.size() > 0) {
                av2 = (Animation) loopList.get(0);

                byte s = state;
                if (isLocked) {
                    s = 0;
                }
                animIndex = (byte) ((animIndex + 1) % av2.sequence(s, animVariant).frames.length);
            }

        }
    }

    public void interruptAction(int skillId2) {
        needsRedraw = true;
        if (state == 12) {
            return;
        }

        // Living units, or those with health -2, record a home point (type 1) or a spot 16 px off
        // the target on each axis (type 0). The sign on each axis is chosen by
        // MathUtil3.random(10) < 5. Whatever state this branch picks, state then becomes 3.
        if (health > 0 || health == -2) {
            if (monsterType == 1) {
                homeX = posX;
                homeY = posY;
                state = 11;
            } else if (monsterType == 0) {
                state = 6;

                // pick a spot beside the target
                approachX = (short) (((GameObject) target).posX + (MathUtil3.random(10) < 5 ? 16 : -16));
                approachY = (short) (((GameObject) target).posY + (MathUtil3.random(10) < 5 ? 16 : -16));

            } else {
                state = 3;
            }
        }
        state = 3;
        skillId = (short) skillId2;

        // The counters restart at zero so the next table animation plays from its first row.
        frameRow = 0;
        hasTarget = false;
        animIndex = 0;
        frameCol = 0;
        chasing = false;
        if (animationListener != null) {
            animationListener.stop();
        }

        knockY = 0;
        knockX = 0;
        stateTimer = 0;
        attackCount = 0;

    }
}
