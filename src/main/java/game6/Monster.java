/*
 * A monster that paints itself from its registry frame sets and steps attack animations through a
 * cached byte table. advanceFrame reads one byte per call from a FrameData in Resources.cache. It
 * moves along a row with byteIndex, then down the rows with frameIndex. When the table ends,
 * status goes back to 0 and the owning SkillEffect is restarted. onHitBy reveals the monster,
 * forces status 3 and zeroes these counters, so the table plays from its first row. paint draws
 * nothing until the monster is revealed and its MonsterInfo has at least one frame set.
 */
package game6;

public class Monster extends MonsterBase  {
    public SkillEffect owner;
    public boolean isSpawned;
    public boolean isDead;
    public int frameIndex;
    public int byteIndex;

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

    public void advanceFrame() {
        short radius = MonsterBase.getRadius();
        Object using;
        // The cache key is the radius written as decimal digits, so a radius of 12 looks up "12".
        // With no entry, no counter changes.
        if ((using = Resources.cache.get(new StringBuffer(String.valueOf(radius)).toString())) != null) {
            FrameData data;
            byte[][] array = (data = (FrameData) using).frames;
            // Variant 1 plays altFrames instead of frames.
            if (variant == 1) {
                array = data.altFrames;
            }
            byte[] bytes = array[frameIndex];
            animStep = bytes[byteIndex];
            byteIndex++;
            // Past the last byte of a row, the next row starts. With rows of 3 bytes, bytes 0, 1
            // and 2 are read, then frameIndex moves on. Past the last row, everything resets.
            if (byteIndex > bytes.length - 1) {
                frameIndex++;
                byteIndex = 0;
                if (frameIndex > array.length - 1) {
                    frameIndex = 0;
                    animStep = 0;
                    status = 0;
                    if (owner != null) {
                        owner.restart();
                    }
                }
            }
        }
    }

    public void updateAttack() {
        tick++;
        // After more than 2 attacks the monster goes back to status 0 without reading the table.
        if (attackCount > 2) {
            status = 0;
            return;
        }
        advanceFrame();
    }

    public final void paint(ScaledGraphics g) {
        // A status 8 monster with no stun ticks left is skipped entirely.
        if (status == 8 && stunTicks <= 0) {
            return;
        }
        if (revealed) {
            ObjectList frameList = new ObjectList();
            MonsterInfo info;
            if ((info = (MonsterInfo) MonsterInfo.registry.get(new StringBuffer().append(monsterId).toString())) != null) {
                frameList = info.getFrameList();
            }

            if (frameList.size() != 0) {
                try {
                    drawIndicator(g);
                    Frames frames = (Frames) frameList.get(0);
                    if (frames != null) {
                        byte panelId = frames.iconIndex;
                        // The selection marker is a 36x14 strip of imgHero. The row is chosen by
                        // blinkFrame.
                        if (MainCanvas.worldScreen.currentTarget != null && equals(MainCanvas.worldScreen.currentTarget)) {
                            g.drawRegion(Resources.imgHero, 0, blinkFrame * 14, 36, 14, 0, posX, posY + 7, 3);
                        }

                        drawEffectsAt(g, getMeleeRange());
                        MonsterInfo info2;
                        if ((info2 = (MonsterInfo) MonsterInfo.registry.get(new StringBuffer().append(monsterId).toString())) != null) {
                            // Body size is copied from the first frame set only while still unset.
                            if (bodyWidth == 0 || bodyHeight == 0) {
                                bodyWidth = frames.width;
                                bodyHeight = frames.height;
                            }

                            byte b2 = status;
                            // Status 9 with forceIdle is drawn with the status 0 frame set.
                            if (status == 9 && forceIdle) {
                                b2 = 0;
                            }

                            // The panel image is offset by the current frame's offsets. Passive
                            // monsters always get it, active ones only when not inRange. Both
                            // cases wait until all effects are done.
                            if (panelId > -1) {
                                byte[] array = frames.offsetsOf(frames.frameAt(animStep, b2, variant));
                                if (isPassive()) {
                                    if (allEffectsDone()) {
                                        g.drawImage(Resources.bImages[panelId], posX + animFrame + array[0], posY - knockbackOffset + animTicks + hopOffset + array[1], 0);
                                    }
                                } else if (!inRange) {
                                	  if (allEffectsDone()) {
                                		  g.drawImage(Resources.bImages[panelId], posX + animFrame + array[0], posY - knockbackOffset + animTicks + hopOffset + array[1], 0);
                                	  }
                                }
                            }
                            if (allEffectsDone()) {
                                // Status 3 uses animStep directly as the frame number, because
                                // advanceFrame writes raw table bytes there. A failure on that
                                // path is swallowed, and effects, marker and health bar still
                                // draw.
                                if (b2 != 3) {
                                    frames.drawFrame(g, frames.frameAt(animStep, b2, variant), posX + animFrame, posY - knockbackOffset + animTicks - shadowOffset + hopOffset, facingX, info2.getScale());
                                } else {
                                    try {
                                        frames.drawFrame(g, animStep, posX + animFrame, posY - knockbackOffset + animTicks - shadowOffset + hopOffset, facingX, info2.getScale());
                                    } catch (Exception _ex) {
                                        new StringBuffer("LOI NE ").append(animStep).append(". Trang thai : ").append(b2).toString();
                                    }
                                }
                            }
                        }
                    }
                    drawEffects(g, getMeleeRange());
                    if (inRange && !isPassive()) {
                        // The marker row moves down 40 pixels when status is non-zero and type is
                        // neither 0 nor 1. MainCanvas.frameCount / 2 % 2 switches between rows 0
                        // and 20 every two frames.
                        int dY = (status != 0 && type != 1 && type != 0) ? 40 : 0;
                        g.drawRegion(Resources.iconRed, 0, dY + MainCanvas.frameCount / 2 % 2 * 20, 44, 20, 0, posX + 0, posY, 3);
                    }

                    drawHealthBar(g);
                    return;
                } catch (Exception e) {
                    GameUtil.log(new StringBuffer(" loi ne monster: ").append(layer).append(" > ").append(monsterId).append(" >> ").append(e.toString()).toString());
                    return;
                }
            }
        }
    }

    /**
     * Loops animStep over the length of the active frame set. With 4 frames, step 3 wraps to 0.
     * Status 3 is left out because advanceFrame drives those steps.
     */
    public final void nextAnimFrame() {
        if (status != 3) {
            ObjectList frameList = new ObjectList();
            MonsterInfo monsterInfo;
            if ((monsterInfo = (MonsterInfo) MonsterInfo.registry.get(new StringBuffer().append(this.monsterId).toString())) != null) {
                frameList = monsterInfo.getFrameList();
            }

            Frames frames = null;
            if (frameList.size() > 0) {
                frames = (Frames) frameList.get(0);
                byte status = this.status;
                if (forceIdle) {
                    status = 0;
                }

                this.animStep = (byte) ((this.animStep + 1) % frames.getSet(status, this.variant).frames.length);
            }
        }
    }

    /**
     * Status 12 ignores hits after being revealed. For other monsters, whatever status the
     * branches below pick, the method ends with status 3. The branches still leave a return point
     * (style 1) or a random chase point (style 0).
     */
    public void onHitBy(int n) {
        revealed = true;
        if (status == 12) {
            return;
        }
        if (maxHealth > 0 || maxHealth == -2) {
            if (attackStyle == 1) {
                returnX = posX;
                returnY = posY;
                status = 11;
            } else if (attackStyle == 0) {
                status = 6;
                // Each axis of the chase point lies 16 pixels to one side of the target. The side
                // is picked at random with randomBelow(10) < 5.
                chaseX = (short) (((Actor) target).posX + ((Constants.randomBelow(10) < 5) ? 16 : -16));
                chaseY = (short) (((Actor) target).posY + ((Constants.randomBelow(10) < 5) ? 16 : -16));
            } else {
                status = 3;
            }
        }
        // The skill to play is stored, and the frame, byte, movement and attack counters are
        // zeroed.
        status = 3;
        skillId = (short) n;
        frameIndex = 0;
        isSpawned = false;
        animStep = 0;
        byteIndex = 0;
        isDead = false;
        if (owner != null) {
            owner.restart();
        }
        flyVelY = 0;
        flyVelX = 0;
        tick = 0;
        attackCount = 0;
    }
}
