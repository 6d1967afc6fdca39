/*
 * Monster that adds sprite drawing, looping frame advance, a row-by-row attack animation and hit
 * handling on top of `Monster2`. Sprites come from `SpriteData2.registry` keyed by the decimal
 * `monsterId`. Attack animations come from `GameScreen.buttonB2` keyed by `Monster2.getSize()`.
 * `listener` is notified when an attack animation finishes and when a hit resets the monster.
 */
package game5;

public class Monster extends Monster2 {
    public SkillEffect listener;
    public boolean attacking;
    public boolean hidden2;
    public int animRow;
    public int animCol;

    public Monster() {
        new ObjectList();
    }

    public Monster(int id) {
        super(id);
        new ObjectList();
    }
   
	public void update() {
		super.update();
    }

    /**
     * Plays the animation as rows of frame indices: each call takes the next entry, and moves to
     * the next row after a row's last entry. After the last row, the monster returns to state 0
     * and the listener is told. For example, rows of lengths 3 and 2 finish on the fifth call. If
     * no animation exists for the current size, nothing changes.
     */
    public void advanceAnimation() {
        short size = Monster2.getSize();
        AnimationData anim;
        if ((anim = (AnimationData)GameScreen.buttonB2.get(String.valueOf(size))) != null) {
            byte[][] frames = anim.frames;
            // Variant 1 uses the alternate frame table.
            if (variant == 1) {
                frames = anim.altFrames;
            }

            byte[] row = frames[this.animRow];
            this.frameIndex = row[this.animCol];
            ++this.animCol;
            if (this.animCol > row.length - 1) {
                ++this.animRow;
                this.animCol = 0;
                if (this.animRow > frames.length - 1) {
                    this.animRow = 0;
                    this.frameIndex = 0;
                    this.state = 0;
                    if (this.listener != null) {
                        this.listener.onChange();
                    }
                }
            }

        }
    }

    public void updateAi() {
        ++this.stateTicks;
        // After more than two attack rounds the animation stops and the monster is forced back to
        // state 0.
        if (this.attackRounds > 2) {
            this.state = 0;
        } else {
            this.advanceAnimation();
        }
    }

	/**
	 * Nothing is drawn when the monster is in state 8 with no frozen ticks left, when it is not
	 * visible, or when its sprite list is empty.
	 */
	public final void draw(ScaledGraphics g) {
		if (this.state == 8 && frozenTicks <= 0) {
			return;
		}
		if (!visible3) {
			return;
		}
		ObjectList spriteList = new ObjectList();
		SpriteData2 data;
		if ((data = (SpriteData2)SpriteData2.registry.get(new StringBuffer().append(monsterId).toString())) != null) {
			spriteList = data.getSprites();
		}

		if (spriteList.size() == 0) {
			return;
		}

		try {
			drawShadow(g);
			SpriteDef sprite = (SpriteDef)spriteList.get(0);
			if (sprite != null) {
				byte imageId = sprite.imageId;
				// A selection arrow is drawn under the monster while it is the world's selected
				// unit, cycling through 14-pixel rows by `animFrame`.
				if (GameCanvas.world.selectedUnit != null && equals(GameCanvas.world.selectedUnit)) {
					g.drawRegion(GameScreen.imgArrow, 0, this.animFrame * 14, 36, 14, 0, x, y + 7, 3);
				}

				drawFlagsBody(g,this.getFlags());
				if ((data = (SpriteData2)SpriteData2.registry.get(new StringBuffer().append(monsterId).toString())) != null) {
					// The sprite size is taken from the first sprite once and kept after that.
					if (spriteWidth == 0 || spriteHeight == 0) {
						spriteWidth = sprite.width;
						spriteHeight = sprite.height;
					}

					byte state = this.state;
					// A hidden monster in state 9 is drawn with its state-0 frames.
					if (this.state == 9 && hidden) {
						state = 0;
					}

					byte[] offset;
					// A negative `imageId` means there is no extra overlay image. A grounded
					// monster also skips the overlay while `touching`.
					if (imageId > -1) {
						offset = sprite.getOffsets(sprite.getFrame((int)this.frameIndex, (int)state, variant));
						if (this.isFlying2()) {
							if(isClear()) {
							g.drawImage(GameScreen.bImages[imageId], this.x + spriteOffsetX + offset[0], this.y - jumpOffset + spriteOffsetY + bobOffset + offset[1], 0);
							}
						} else if (!touching && isClear()) {
							g.drawImage(GameScreen.bImages[imageId], this.x + spriteOffsetX + offset[0], this.y - jumpOffset + spriteOffsetY + bobOffset + offset[1], 0);
						}
					}
					if (isClear()) {
						// State 3 draws `frameIndex` directly as a frame number instead of mapping
						// it through the animation. A failure in that call is swallowed so the
						// rest of the draw continues.
						if (state != 3) {
							sprite.drawFrame(g, sprite.getFrame((int)this.frameIndex, (int)state, variant), this.x + spriteOffsetX, this.y - jumpOffset + spriteOffsetY - yOffset + bobOffset, this.facingHorizontal, data.getPalette());
						} else {
							try {
								sprite.drawFrame(g, (int)this.frameIndex, this.x + spriteOffsetX, this.y - jumpOffset + spriteOffsetY - yOffset + bobOffset, this.facingHorizontal, data.getPalette());
							} catch (Exception exp) {
								new StringBuffer("LOI NE ").append((int)this.frameIndex).append(". Trang thai : ").append(state).toString();
							}
						}
					}
				}
			}
			drawEffectFlags(g, this.getFlags());

			if (touching && !isFlying2()) {
				// The touch marker uses the lower 40-pixel band when the monster is in a non-zero
				// state facing a direction other than 0 or 1. It alternates between two 20-pixel
				// rows every two ticks.
				int dir = this.state != 0 && this.direction != 1 && this.direction != 0 ? 40 : 0;
				g.drawRegion(GameScreen.imageTop, 0, dir + GameCanvas.tickCount / 2 % 2 * 20, 44, 20, 0, this.x + 0, this.y, 3);
			}

			drawOverlay(g);
		} catch (Exception exp) {
			GameUtils.log(new StringBuffer(" loi ne monster: ").append(level).append(" > ").append(monsterId).append(" >> ").append(exp.toString()).toString());
		}

	}

	/**
	 * Advances `frameIndex` with wrap-around over the current animation's frame count. For
	 * example, index 3 with 4 frames becomes 0. State 3 frames are not changed here.
	 */
	public final void nextFrame() {
		if (state == 3) {
			return;
		}
		
		ObjectList spriteList = new ObjectList();
		SpriteData2 data;
		if ((data = (SpriteData2)SpriteData2.registry.get(new StringBuffer().append(monsterId).toString())) != null) {
			spriteList = data.getSprites();
		}
		SpriteDef sprite = null;
		
		if (spriteList.size() > 0) {
			sprite = (SpriteDef)spriteList.get(0);
			byte trang_thai = state;
			if (hidden) {
				trang_thai = 0;
			}
			int frame = (frameIndex + 1) % sprite.getAnimation((int)trang_thai, variant).frames.length;

			frameIndex = (byte)frame;
		}
	}

    /**
     * Hits are ignored in state 12. Otherwise the monster may store a return point (kind 1) or
     * pick an attack point 16 units diagonally from its target (kind 0). It then ends in state 3
     * with its animation, velocity and counters reset, and the listener is notified.
     */
    public void reactToHit(int attackType) {
		visible3 = true;
        if (state == 12) {
        } else {
            if (startHealth > 0 || startHealth == -2) {
				if (kind == 1) {
					returnX = x;
					returnY = y;
					state = 11;
				} else if (kind == 0) {
					state = 6;
					attackX = (short) (((Actor2) target).x + (RandomUtil.nextInt(10) < 5 ? 16 : -16));
					attackY = (short) (((Actor2) target).y + (RandomUtil.nextInt(10) < 5 ? 16 : -16));
				} else {
					state = 3;
				}
            }
			state = 3;
            this.attackType = (short)attackType;
            this.animRow = 0;
            this.attacking = false;
            this.frameIndex = 0;
            this.animCol = 0;
            this.hidden2 = false;
            if (listener != null) {
                listener.onChange();
            }

			velY = 0;
			velX = 0;
            stateTicks = 0;
            attackRounds = 0;
        }
    }
}
