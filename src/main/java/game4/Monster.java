/*
 * A monster whose sprite frames come from cached data keyed by monsterId as a string in
 * CachedData.cache. updateAi counts ticks and, while hitCount is 2 or less, advanceFrame2 walks a
 * row-and-column frame table taken from GameScreen3.bottomTabs. Reaching the end of that table
 * returns flag to 0 and stops target5. onHit resets the animation cursors and enters flag 3, which
 * advanceFrame skips. draw renders status, selection, back and front layers, the body frame and a
 * blinking touch icon, and logs any exception instead of throwing.
 */
package game4;

public class Monster extends Monster2 {
	/**
	 * Effect that is stopped when the frame table ends or when the monster is hit.
	 */
	public SkillEffect target5;
	public boolean attacking;
	public boolean dead2;
	/**
	 * Row and column cursor into the table used by advanceFrame2.
	 */
	public int frameRow;
	public int frameCol;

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

    public void advanceFrame2() {
        // The table key is the radius cast to int and turned into a string.
        int animKey = (int)Monster2.getRadius();
        AnimationData anim;
        if((anim = (AnimationData) GameScreen3.bottomTabs.get(animKey + "")) != null) {
            byte[][] rows = anim.frames;
            // Variant 1 reads the alternative frame table.
            if(this.variant == 1) {
                rows = anim.variantFrames;
            }

            byte[] row = rows[this.frameRow];
            this.animFrame = row[this.frameCol];
            ++this.frameCol;
            // Example: a row of length 3 plays columns 0, 1 and 2, then moves to the next row.
            // After the last row, both cursors and animFrame return to 0.
            if(this.frameCol > row.length - 1) {
                ++this.frameRow;
                this.frameCol = 0;
                if(this.frameRow > rows.length - 1) {
                    this.frameRow = 0;
                    this.animFrame = 0;
                    this.flag = 0;
                    if(this.target5 != null) {
                        this.target5.stop();
                    }
                }
            }

        }
    }


    public void updateAi() {
        ++this.tick;
        // More than 2 hits stops the sequence and returns flag to 0 instead of advancing.
        if(this.hitCount > 2) {
            this.flag = 0;
        } else {
            this.advanceFrame2();
        }
    }


	public final void draw(ScaledGraphics gfx) {
        // Nothing is drawn in flag 8 once stun ticks run out, or while the monster is inactive.
        if(this.flag == 8 && this.stunTicks <= 0) {
            return;
        }

        if(!this.active3) {
            return;
        }

        // An empty list is used when nothing is cached, so the size check below returns early.
        ObjectList lst = new ObjectList();
        CachedData cachedData = (CachedData)CachedData.cache.get(this.monsterId + "");
        if(cachedData != null) {
            lst = cachedData.getFrames();
        }

        if(lst.size() == 0) {
            return;
        }

        try {
            renderStatusIcon(gfx);
            FrameData frameData = (FrameData)lst.get(0);
            // Byte.MIN_VALUE means no image. Only an index of zero or more draws the extra image
            // from bImages.
            byte shownIndex = Byte.MIN_VALUE;
            if(frameData != null) {
                shownIndex = frameData.imageIndex;
                // The selected monster gets an animated marker, cut in 14-pixel rows by animTick
                // and drawn 7 pixels below its position.
                if(Game.player.selectedUnit != null && this.equals(Game.player.selectedUnit)) {
                    gfx.drawRegion(GameScreen3.iconBomb, 0, this.animTick * 14, 36, 14, 0, this.posX, this.posY + 7, 3);
                }

                drawBack(gfx, this.getLayer());
                CachedData sheetData = (CachedData) CachedData.cache.get(this.monsterId + "");
                if(sheetData != null) {
                    // Size is copied from the frame data only while it is still unset.
                    if(this.width == 0 || this.height == 0) {
                        this.width = frameData.width;
                        this.height = frameData.height;
                    }

                    byte drawState = this.flag;
                    // Flag 9 with useAltFrame draws using state 0 frames.
                    if(this.flag == 9 && this.useAltFrame) {
                        drawState = 0;
                    }

                    if(shownIndex > -1) {
                        byte[] offset = frameData.getOffset(frameData.getFrame(this.animFrame, drawState, this.variant));
                        // Special monsters draw the image even while touching; others skip it
                        // then.
                        if(this.isSpecial()) {
                            if(this.isOnScreen()) {
                                int iconX = this.posX + this.drawX + offset[0];
                                int iconY = this.posY - this.jumpHeight + this.drawY + this.drawOffsetY + offset[1];
                                gfx.drawImage(GameScreen3.bImages[shownIndex], iconX, iconY, 0);
                            }
                        } else if(!this.touching && this.isOnScreen()) {
                            int iconX = this.posX + this.drawX + offset[0];
                            int iconY = this.posY - this.jumpHeight + this.drawY + this.drawOffsetY + offset[1];
                            gfx.drawImage(GameScreen3.bImages[shownIndex], iconX, iconY, 0);
                        }
                    }

                	if(this.isOnScreen()) {
    	                // State 3 passes animFrame straight to drawFrame instead of resolving it
    	                // through getFrame. Errors there are caught so the rest of the monster
    	                // still draws.
    	                if(drawState != 3) {
    	                    frameData.drawFrame(gfx, frameData.getFrame(this.animFrame, drawState, this.variant), this.posX + this.drawX, this.posY - this.jumpHeight + this.drawY - this.offsetY + this.drawOffsetY, this.drawFlags, sheetData.getSheet());
    	                } else {
    	                	try
    	                    {
    		                    frameData.drawFrame(gfx, this.animFrame, this.posX + this.drawX, this.posY - this.jumpHeight + this.drawY - this.offsetY + this.drawOffsetY, this.drawFlags, sheetData.getSheet());
    		                } catch(Exception ex)
                            {
                                (new StringBuffer("LOI NE ")).append(this.animFrame).append(". Trang thai : ").append(drawState).toString();
                            }
    	                }
                	}
                }
            }

            this.drawFront(gfx, this.getLayer());
            if(this.touching && !this.isSpecial()) {
            	// Icon row 40 is used when flag is nonzero and state is neither 0 nor 1, otherwise
            	// row 0. The added 20 toggles every two frames.
            	int iconRow = this.flag != 0 && this.state != 1 && this.state != 0 ? 40 : 0;
            	gfx.drawRegion(GameScreen3.iconA, 0, iconRow + (Game.frameCount / 2 % 2) * 20, 44, 20, 0, this.posX + 0, this.posY, 3);
            }

            this.drawExtras(gfx);

        } catch(Exception e) {
            // Any failure is logged with tier and monsterId, and drawing stops for this frame.
            GameUtil.log(" loi ne monster: " + this.tier + " > " + this.monsterId + " >> " + e.toString());
            return;
        }
    }

    /**
     * Advances animFrame by one, wrapping at the animation's length; for example, with 4 frames,
     * animFrame 3 becomes 0. It is skipped in flag 3.
     */
    public final void advanceFrame() {
        if(this.flag != 3) {
            ObjectList lst = new ObjectList();
            CachedData cachedData = (CachedData)CachedData.cache.get(this.monsterId + "");
            if(cachedData != null) {
                lst = cachedData.getFrames();
            }

            if(lst.size() > 0) {
            	FrameData frameData = null;
                frameData = (FrameData)lst.get(0);
                byte animState = this.flag;
                // With useAltFrame the wrap length comes from state 0's animation.
                if(this.useAltFrame) {
                    animState = 0;
                }

                this.animFrame = (byte)((this.animFrame + 1) % frameData.getAnimation(animState, this.variant).frames.length);
            }

        }
    }

    /**
     * Marks the monster active. Unless flag is 12, it leaves the monster in flag 3 with attackId
     * set, frame cursors, velocity, tick and hitCount reset, and target5 stopped.
     */
    public void onHit(int attack) {
        this.active3 = true;
        if(this.flag == 12) {
            return;
        }
		if(this.baseHp > 0 || this.baseHp == -2) {
			if(this.attackType == 1) {
				// attackType 1 stores the current position in returnX and returnY.
				this.returnX = this.posX;
				this.returnY = this.posY;
				this.flag = 11;
			} else if(this.attackType == 0) {
				this.flag = 6;
				// The chase point is the target's position shifted 16 pixels on each axis, with
				// each sign picked at even odds from nextInt(10).
				this.chaseX = (short)(((GameObject)this.target).posX + (Rand.nextInt(10) < 5 ? 16 : -16));
				this.chaseY = (short)(((GameObject)this.target).posY + (Rand.nextInt(10) < 5 ? 16 : -16));
			} else {
				this.flag = 3;
			}
		}

		this.flag = 3;
        this.attackId = (short)attack;
        this.frameRow = 0;
        this.attacking = false;
        this.animFrame = 0;
        this.frameCol = 0;
        this.dead2 = false;
        if(this.target5 != null) {
            this.target5.stop();
        }
        
        this.velY = 0;
        this.velX = 0;
        this.tick = 0;
        this.hitCount = 0;
    }



}
