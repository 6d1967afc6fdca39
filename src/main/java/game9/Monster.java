/*
 * Monster entity that animates from shared frame tables, draws itself from its registered template
 * and reacts to hits. advanceAnimation walks a two-level byte table looked up by animation key,
 * using frameRow and frameCol as a cursor, and fires onDeath when the sequence ends. draw looks up
 * the MonsterTemplate by monsterId, uses its first MonsterData entry, and layers the selection
 * marker, effects, shadow, sprite, range marker and overlay. Any exception while drawing is logged
 * rather than thrown. reactToHit puts the monster in state 3 and resets the animation cursor and
 * counters.
 */
package game9;

public class Monster extends MonsterBase {
   public Effect onDeath;
   public boolean stateFlag;
   public boolean attacking;
   public int frameRow;
   public int frameCol;

   public Monster(int id) {
      super(id);
      new ObjectList();
   }

   public Monster() {
      new ObjectList();
   }

   public void tick() {
      super.tick();
   }

   public void advanceAnimation() {
      // The table is keyed by the decimal string of the animation key.
      short key = MonsterBase.animationKey();
      Object entry;
      if ((entry = GameScreen.animationTable.lookup(new StringBuffer(String.valueOf(key)).toString())) != null) {
         FrameData frames;
         // Variant 1 takes its frames from the alternate rows instead of the primary ones.
         byte[][] rows = (frames = (FrameData)entry).primary;
         if (super.variant == 1) {
            rows = frames.alternate;
         }

         // The cursor moves along one row, then to the next. For rows {{1,2},{3}} the frames are
         // 1, 2, 3; then the cursor resets to row 0, the frame and state become 0, and onDeath
         // fires.
         byte[] row = rows[this.frameRow];
         super.frame = row[this.frameCol];
         ++this.frameCol;
         if (this.frameCol > row.length - 1) {
            ++this.frameRow;
            this.frameCol = 0;
            // the whole sequence has played: reset and notify
            if (this.frameRow > rows.length - 1) {
               this.frameRow = 0;
               super.frame = 0;
               super.animState = 0;
               if (this.onDeath != null) {
                  this.onDeath.fire();
               }
            }
         }
      }
   }

   public void tickBehavior() {
      ++super.frameCounter;
      // After more than two attacks, the state is forced to 0 instead of advancing the animation.
      if (super.attackCount > 2) {
         super.animState = 0;
      } else {
         this.advanceAnimation();
      }
   }

   public final void draw(ScaledGraphics g) {
      // Nothing is drawn in state 8 once no freeze ticks remain, or when the monster is not
      // visible.
      if (this.animState == 8 && super.freezeTicks <= 0) {
         return;
      }
      if (!super.visible) {
         return;
      }
      ObjectList entries = new ObjectList();
      MonsterTemplate template;
      if ((template = (MonsterTemplate)MonsterTemplate.registry.lookup((new StringBuffer()).append(super.monsterId).toString())) != null) {
         entries = template.getEntries();
      }

      if (entries.size() == 0) {
         return;
      }
      try {
         this.drawStatusIcon(g);
         MonsterData data = (MonsterData)entries.get(0);
         int index = 0;
         if (data != null) {
            byte imageIndex = data.imageIndex;
            // The selected unit gets a 36x14 marker taken from row markerFrame, centered seven
            // pixels below its position.
            if (MainCanvas.gameMenu.selectedUnit != null && this.equals(MainCanvas.gameMenu.selectedUnit)) {
               g.drawRegion(GameScreen.selectMarkerImage, 0, super.markerFrame * 14, 36, 14, 0, super.posX, super.posY + 7, 3);
            }

            this.drawEffectsOffset(g, this.getJumpOffset());
            MonsterTemplate paletteSource;
            if ((paletteSource = (MonsterTemplate)MonsterTemplate.registry.lookup((new StringBuffer()).append(super.monsterId).toString())) != null) {
               // If width or height is still 0, both are taken from the data's frame size on the
               // first draw.
               if (super.width == 0 || super.height == 0) {
                  super.width = data.frameWidth;
                  super.height = data.frameHeight;
               }

               byte drawState = this.animState;
               // State 9 with forceIdle is drawn with the idle frames.
               if (this.animState == 9 && super.forceIdle) {
                  drawState = 0;
               }

               // A shadow is drawn only when imageIndex is not negative. Flying monsters always
               // get one when in view; ground monsters get one only when not inRange.
               if (imageIndex > -1) {
                  byte[] offsets = data.offsetsFor(data.pickFrame(super.frame, drawState, super.variant));
                  if (this.isFlying()) {
                     if (this.isInView()) {
                        int drawX = super.posX + super.drawOffsetX + offsets[0];
                        int drawY = super.posY - super.jumpOffset + super.drawOffsetY + super.bobOffset + offsets[1];
                        g.drawImage(GameScreen.shadowImages[imageIndex], drawX, drawY, 0);
                     }
                  } else if (!super.inRange && this.isInView()) {
                     int drawX = super.posX + super.drawOffsetX + offsets[0];
                     int drawY = super.posY - super.jumpOffset + super.drawOffsetY + super.bobOffset + offsets[1];
                     g.drawImage(GameScreen.shadowImages[imageIndex], drawX, drawY, 0);
                  }
               }

               if (this.isInView()) {
                  // State 3 draws the raw frame number instead of calling pickFrame, and any
                  // exception from that draw is ignored.
                  if (drawState != 3) {
                     data.drawFrame(g, data.pickFrame(super.frame, drawState, super.variant), super.posX + super.drawOffsetX, super.posY - super.jumpOffset + super.drawOffsetY - super.shadowY + super.bobOffset, super.facingX, paletteSource.getPalette());
                  } else {
                     try {
                        data.drawFrame(g, super.frame, super.posX + super.drawOffsetX, super.posY - super.jumpOffset + super.drawOffsetY - super.shadowY + super.bobOffset, super.facingX, paletteSource.getPalette());
                     } catch (Exception ex) {
                        (new StringBuffer("LOI NE ")).append(super.frame).append(". Trang thai : ").append(drawState).toString();
                     }
                  }
               }
            }
         }

         this.drawEffects(g, this.getJumpOffset());
         if (super.inRange && !this.isFlying()) {
            // Row 40 of the range marker is used when the monster is in a non-idle state and its
            // facing is neither 0 nor 1. The offset frameCounter/2%2*20 gives 0, 0, 20, 20, so the
            // marker flips every two frames.
            int markerRow = this.animState != 0 && super.facing != 1 && super.facing != 0 ? 40 : 0;
            g.drawRegion(GameScreen.rangeMarkerImage, 0, markerRow + MainCanvas.frameCounter / 2 % 2 * 20, 44, 20, 0, super.posX + 0, super.posY, 3);
         }

         this.drawOverlay(g);
         return;
      } catch (Exception ex) {
         GameUtil.log(new StringBuffer(" loi ne monster: ").append(super.tier).append(" > ").append(super.monsterId).append(" >> ").append(ex.toString()).toString());
         return;
      }
   }

   /**
    * Advances the frame by one and wraps at the length of the primary frames for the current
    * state, using state 0 when forceIdle is set. Nothing changes in state 3 or when no template
    * entry exists.
    */
   public final void nextFrame() {
      if (this.animState != 3) {
         ObjectList entries = new ObjectList();
         MonsterTemplate template;
         if ((template = (MonsterTemplate)MonsterTemplate.registry.lookup((new StringBuffer()).append(super.monsterId).toString())) != null) {
            entries = template.getEntries();
         }

         Object result = null;
         if (entries.size() > 0) {
            MonsterData data = (MonsterData)entries.get(0);
            byte state = this.animState;
            if (super.forceIdle) {
               state = 0;
            }

            super.frame = (byte)((super.frame + 1) % data.getFrames(state, super.variant).primary.length);
         }
      }
   }

   /**
    * Hits are ignored in state 12. Any other hit makes the monster visible.
    */
   public void reactToHit(int attack) {
      super.visible = true;
      if (super.animState == 12) {
         return;
      }
      // Live monsters, or those at the hp value -2, set up a reaction by aiType. Type 1 records a
      // return point; type 0 picks a chase point 16 pixels either side of the target on each axis,
      // depending on whether nextInt(10) is below 5.
      if (super.hp > 0 || super.hp == -2) {
         if (super.aiType == 1) {
            super.returnX = super.posX;
            super.returnY = super.posY;
            super.animState = 11;
         } else if (super.aiType == 0) {
            super.animState = 6;
            super.chaseX = (short)(((Entity)super.target).posX + (RandomUtil.nextInt(10) < 5 ? 16 : -16));
            super.chaseY = (short)(((Entity)super.target).posY + (RandomUtil.nextInt(10) < 5 ? 16 : -16));
         } else {
            super.animState = 3;
         }
      }

      // Whatever branch ran above, the state ends as 3, while the return or chase point set there
      // is kept. The animation cursor, velocity and counters all restart from zero.
      super.animState = 3;
      super.attackKind = (short)attack;
      this.frameRow = 0;
      this.stateFlag = false;
      super.frame = 0;
      this.frameCol = 0;
      this.attacking = false;
      // onDeath is fired on every hit that gets this far, not only at the end of an animation.
      if (this.onDeath != null) {
         this.onDeath.fire();
      }

      super.velocityY = 0;
      super.velocityX = 0;
      super.frameCounter = 0;
      super.attackCount = 0;
   }
}
