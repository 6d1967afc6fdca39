/*
 * A map monster that adds attack animation, drawing and hurt handling on top of Monster2. updateAi
 * steps the attack sequence while attackStep is 2 or less, and otherwise clears the action state.
 * render looks up the sprite data in SpriteData.cache by templateId. It draws, in order, the
 * shadow, selection arrow, overlay effects, an optional icon, the body frame, effects, banner and
 * status bar. advanceFrame cycles frame through the current state's sequence. Unless the monster
 * is in state 12, onHurt cancels any running attack or movement and puts it into state 3, which
 * both render and advanceFrame handle separately.
 */
package game8;

public class Monster extends Monster2 {

    /**
     * Finished when the attack sequence completes or when the monster is hurt.
     */
    public SkillEffect listener;
    public boolean attacking;
    public boolean moving;
    /**
     * Current row and column in the attack sequence. Both are reset to 0 at the end of a pass and
     * by onHurt.
     */
    public int animRow;
    public int animCol;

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
     * The Sequence is looked up by the decimal string of Monster2.getAttackSequenceKey(); nothing happens if
     * there is no entry. facingVertical 1 plays altFrames. Each call emits one frame: animCol moves along
     * a row, then animRow moves down. With rows of lengths 3 and 2, a full pass takes 5 calls.
     * After the last row everything resets to 0 and actionStatus (the action state) returns to 0.
     */
    public void advanceAnim() {
        short key = Monster2.getAttackSequenceKey();
        Object cached;
        if ((cached = GameScreen.monsterSequences.get(new StringBuffer().append(key).toString())) != null) {
            Sequence sequence;
            byte[][] rows = (sequence = (Sequence)cached).frames;
            if (this.facingVertical == 1) {
                rows = sequence.altFrames;
            }

            byte[] row = rows[this.animRow];
            this.frame = row[this.animCol];
            ++this.animCol;
            if (this.animCol > row.length - 1) {
                ++this.animRow;
                this.animCol = 0;
                if (this.animRow > rows.length - 1) {
                    this.animRow = 0;
                    this.frame = 0;
                    this.actionStatus = 0;
                    if (this.listener != null) {
                        this.listener.finish();
                    }
                }
            }
        }

    }

    public void updateAi() {
        ++this.tick;
        // Past attack step 2 the action state is cleared instead of advancing the sequence.
        if (this.attackStep > 2) {
            this.actionStatus = 0;
        } else {
            this.advanceAnim();
        }
    }

    public final void render(ScaledGraphics g) {
        // State 8 is drawn only while deathDelay is positive.
        if (this.actionStatus != 8 || this.deathDelay > 0) {
            if (this.visible) {
                ObjectList frames = new ObjectList();
                SpriteData data;
                // Sprite data is keyed by the decimal string of templateId. With no entry the list
                // stays empty and nothing at all is drawn.
                if ((data = (SpriteData)SpriteData.cache.get(new StringBuffer().append(this.templateId).toString())) != null) {
                    frames = data.getFrames();
                }

                if (frames.size() != 0) {
                    try {
                        drawShadow(g);
                        SpriteFrame sprite;
                        SpriteData spriteData;
                        byte icon;
                        if ((sprite = (SpriteFrame)frames.get(0)) != null) {
                            icon = sprite.imageIndex;
                            // The arrow is drawn only under the selected unit; animFrame picks one
                            // 14-pixel-high strip of the arrow image.
                            if (GameCanvas.gameScreen.selectedUnit != null && this.equals(GameCanvas.gameScreen.selectedUnit)) {
                                g.drawRegion(GameScreen.imgArrow, 0, this.animFrame * 14, 36, 14, 0, this.posX, this.posY + 7, 3);
                            }
                            renderOverlayEffects(g, getEffectOffset());
                            if ((spriteData = (SpriteData)SpriteData.cache.get(new StringBuffer().append(this.templateId).toString())) != null) {
                                // Size is copied from the first sprite frame only while either
                                // dimension is still 0, so a size already set is kept.
                                if (this.height == 0 || this.width == 0) {
                                    this.width = sprite.width;
                                    this.height = sprite.height;
                                }

                                byte drawState = this.actionStatus;
                                // A sleeping monster in state 9 is drawn with state 0's frames.
                                if (this.actionStatus == 9 && this.sleeping) {
                                    drawState = 0;
                                }

                                // A negative imageIndex means no icon. Otherwise the icon is drawn
                                // only while isIdleX holds, and then only when the monster is
                                // airborne or flagD is off.
                                if (icon > -1) {
                                    byte[] offsets = sprite.getOffsets(sprite.frameIndexFor(this.frame, drawState, this.facingVertical));
                                    int iconX;
                                    int iconY;
                                    if (this.isAirborne()) {
                                        if (this.isIdleX()) {
                                            iconX = this.posX + this.drawOffsetX + offsets[0];
                                            iconY = this.posY - this.bounceOffset + this.drawOffsetY + this.jumpOffset + offsets[1];
                                            g.drawImage(GameScreen.flowerImages[icon], iconX, iconY, 0);
                                        }
                                    } else if (!this.flagD && this.isIdleX()) {
                                        iconX = this.posX + this.drawOffsetX + offsets[0];
                                        iconY = this.posY - this.bounceOffset + this.drawOffsetY + this.jumpOffset + offsets[1];
                                        g.drawImage(GameScreen.flowerImages[icon], iconX, iconY, 0);
                                    }
                                }

                                if (this.isIdleX()) {
                                    // State 3 passes frame straight to drawFrame instead of
                                    // mapping it through frameIndexFor. A failure there skips only
                                    // the body frame.
                                    if (drawState != 3) {
                                        sprite.drawFrame(g, sprite.frameIndexFor(this.frame, drawState, this.facingVertical), this.posX + this.drawOffsetX, this.posY - this.bounceOffset + this.drawOffsetY - this.offsetY + this.jumpOffset, this.facingHorizontal, spriteData.getSheetImage());
                                    } else {
                                        try {
                                            sprite.drawFrame(g, this.frame, this.posX + this.drawOffsetX, this.posY - this.bounceOffset + this.drawOffsetY - this.offsetY + this.jumpOffset, this.facingHorizontal, spriteData.getSheetImage());
                                        } catch (Exception e) {
                                            new StringBuffer().append("LOI NE ").append(this.frame).append(". Trang thai : ").append(drawState).toString();
                                        }
                                    }
                                }
                            }
                        }

                        renderEffects(g, getEffectOffset());
                        if (this.flagD && !this.isAirborne()) {
                            byte bannerRow = 0;
                            // bannerRow 40 selects the second banner strip while the monster is
                            // acting and moveMode is neither 0 nor 1. Within a strip, the two
                            // 20-pixel frames alternate every two canvas frames.
                            if (this.actionStatus != 0 && this.moveMode != 1 && this.moveMode != 0) {
                                bannerRow = 40;
                            }

                            g.drawRegion(GameScreen.bannerImage, 0, bannerRow + GameCanvas.frameCounter / 2 % 2 * 20, 44, 20, 0, this.posX + 0, this.posY, 3);
                        }

                        drawStatusBar(g);
                    } catch (Exception e) {
                        // Any failure while drawing is logged with the entity and template ids,
                        // and the rest of the drawing for this frame is skipped.
                        GameUtil.log(new StringBuffer(" loi ne monster: ").append(this.entityId).append(" > ").append(this.templateId).append(" >> ").append(e.toString()).toString());
                    }

                }
            }
        }
    }

    public final void advanceFrame() {
        // State 3 frames are not advanced here.
        if (this.actionStatus != 3) {
            ObjectList frames = new ObjectList();
            SpriteData data;
            if ((data = (SpriteData)SpriteData.cache.get(new StringBuffer().append(this.templateId).toString())) != null) {
                frames = data.getFrames();
            }

            SpriteFrame sprite = null;
            if (frames.size() > 0) {
                sprite = (SpriteFrame)frames.get(0);
                byte animState = this.actionStatus;
                // A sleeping monster cycles the state-0 sequence. With a 4-entry sequence, frame
                // goes 0, 1, 2, 3, then back to 0.
                if (this.sleeping) {
                    animState = 0;
                }

                this.frame = (byte)((this.frame + 1) % sprite.getSequence(animState, this.facingVertical).data.length);
            }

        }
    }

    public void onHurt(int hitType) {
        this.visible = true;
        // A monster in state 12 ignores hits entirely, apart from becoming visible.
        if (this.actionStatus == 12) {
            return;
        }
        if (this.respawnDelay > 0 || this.respawnDelay == -2) {
            if (this.type == 1) {
                this.savedX = this.posX;
                this.savedY = this.posY;
                this.actionStatus = 11;
            } else if (this.type == 0) {
                this.actionStatus = 6;
                // The chase point is 16 pixels to one side of the target on each axis. Each side
                // is picked by whether nextInt(10) is below 5.
                this.chaseX = (short)(this.target.posX + (RandomUtil.nextInt(10) < 5 ? 16 : -16));
                this.chaseY = (short)(this.target.posY + (RandomUtil.nextInt(10) < 5 ? 16 : -16));
            } else {
                this.actionStatus = 3;
            }
        }

        this.actionStatus = 3;
        // Everything below resets the attack, sequence position, velocity and tick, so a hit
        // interrupts any attack in progress.
        this.attackType = (short)hitType;
        this.animRow = 0;
        this.attacking = false;
        this.frame = 0;
        this.animCol = 0;
        this.moving = false;
        if (this.listener != null) {
            this.listener.finish();
        }

        this.velY = 0;
        this.velX = 0;
        this.tick = 0;
        this.attackStep = 0;
    }
}
