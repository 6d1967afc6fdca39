/*
 * Represents a displayable entry that carries an icon looked up by templateId, a rank border
 * chosen from state, a list of stat entries and an expiry time. buildTooltip turns the stat
 * entries into InfoLine rows. It can mark each row against the matching entry of another Mob and
 * append that Mob's unmatched rows. The draw methods differ in offsets, border sheet, anchor and
 * overlays. Each one shows an animated loading sprite while the image holder or its image is null.
 * update runs once per frame: it finishes the object when its expiry passes or when a moveTo
 * target is reached, and it releases the game screen's selectedUnit if that unit is this object.
 */
package game3;

public final class Mob extends GameObject {
   /**
    * Drawn as a number only when it is above 1.
    */
   public int stackCount = 1;
   /**
    * Not read by any method shown here.
    */
   public byte phase;
   public byte frame;
   public ObjectList entries = new ObjectList();
   public int templateId;
   /**
    * Absolute time that update compares with Helper.now(). It is set through setSeed.
    */
   private long expireTime;
   public int rank;
   /**
    * Values 1..5 pick border frames 0..4 and also pick the name font in paint. Value 0 draws no
    * border and uses the plain spinner.
    */
   public byte state;
   /**
    * Only the value 1 draws the cursor image next to the slot.
    */
   public byte marked = 0;
   public short targetX;
   public short targetY;
   public short tier3;
   public boolean moving;
   public byte typeIndex;
   public int speed;
   public String name = "";
   /**
    * Indexed by typeIndex in the tooltip's rank line, so it must be loaded before buildTooltip
    * shows that line.
    */
   public static String[] labels;
   public boolean timed = false;
   public static byte sizeA;
   public short[] slots;
   public static byte fallbackKind;
   /**
    * One renderer is shared by every instance, so spinner state is not per object.
    */
   public static SpinnerRenderer sharedSprite;
   public boolean visible;
   public boolean selected;
   public byte spriteFrame;
   public int grade;

   static {
      Static.regClass(20);
      cinitclone();
   }

   public static void cinitclone() {
      sizeA = 14;
      fallbackKind = 15;
      sharedSprite = new SpinnerRenderer();
   }

   /**
    * Stores the expiry time that update checks against Helper.now().
    */
   public final void setSeed(long expireTime) {
      this.expireTime = expireTime;
   }

   /**
    * Starts a glide toward the target with a base speed of 15. update then steps posX and posY on
    * each call and finishes the object on arrival.
    */
   public final void moveTo(short targetX, short targetY) {
      this.targetX = targetX;
      this.targetY = targetY;
      this.speed = 15;
      this.moving = true;
   }

   public final void setTier(byte state) {
      this.state = state;
   }

   /**
    * Linear search that returns the first entry whose index matches. It returns null when none
    * matches, and buildTooltip then leaves that row uncompared.
    */
   private UnitRef findEntry(int index) {
      for (int i = 0; i < this.entries.size(); i++) {
         UnitRef entry;
         if ((entry = (UnitRef)this.entries.get(i)).index == index) {
            return entry;
         }
      }

      return null;
   }

   /**
    * Rows are added in this order: name, class line, tier line, the arranged stat lines, a timed
    * or rank line, then, after one blank separator, the other Mob's unmatched rows. The second
    * InfoLine argument is a style value; header rows use 0 when the hero meets the requirement and
    * 6 when not.
    */
   public final ObjectList buildTooltip(Mob other, boolean showRank) {
      ObjectList lines;
      ObjectList statLines;
      InfoLine tooltipLine4 = null;
      (lines = new ObjectList())
         .add(new InfoLine(new String[]{this.name}, this.state));
      // Only grades 0..4 index Strings.classNames. The row gets 0 when the grade equals the hero's
      // classId.
      if (this.grade < 5 && this.grade > -1) {
         lines.add(
            new InfoLine(
               new String[]{Strings.classNames[this.grade]},
               this.grade == GameScreen.hero.classId ? 0 : 6
            )
         );
      }

      // Shown only for a positive tier3. It gets 0 when the hero's iconId is at least tier3.
      if (this.tier3 > 0) {
         lines.add(
            new InfoLine(
               new String[]{Strings.tierLabel + ": " + this.tier3},
               GameScreen.hero.iconId >= this.tier3 ? 0 : 6
            )
         );
      }

      statLines = new ObjectList();

      // Each entry name is a template whose '#' marks are filled by MathUtil.replace, with the
      // level first and the count second, formatted according to the entry's kind.
      for (int i = 0; i < this.entries.size(); i++) {
         UnitRef entry = (UnitRef)this.entries.get(i);
         UnitRef otherEntry = null;
         if (other != null) {
            // With no other Mob there is nothing to compare, so diffState keeps the InfoLine
            // default.
            otherEntry = other.findEntry(entry.index);
         }

         String entryName = entry.getName();
         if (entry.isKind0()
            || entry.isKind1()
            || entry.isKind2()
            || entry.isKind5()) {
            // Level formatting: kind 2 shows a percent, kind 1 or kind 3 a decimal, and any other
            // kind plain digits.
            String levelText = "" + entry.level;

            if (entry.isKind2()) {
               levelText = MathUtil.formatPercent(entry.level);
            } else if (entry.isKind1() || entry.isKind3()) {
               levelText = MathUtil.formatDecimal(entry.level);
            }

            String text = MathUtil.replace(entryName, "#", levelText);
            // A positive count adds count text. Kind 5 puts it into the same row. Other kinds add
            // a second row built from the name plus countSuffix.
            if (entry.count > 0) {
               String countText = "" + entry.count;

               if (entry.isKind1()) {
                  countText = MathUtil.formatDecimal(entry.count);
               }

               // The percent check comes after the decimal check, so an entry that is both kind 1
               // and kind 2, 3 or 4 ends up shown as a percent.
               if (entry.isKind3() || entry.isKind4() || entry.isKind2()) {
                  countText = MathUtil.formatPercent(entry.count);
               }

               // Kind 5 fills a second '#' with the count and compares counts, not levels, with
               // the other entry.
               if (entry.isKind5()) {
                  text = MathUtil.replace(text, "#", countText);
                  (tooltipLine4 = new InfoLine(new String[]{text}, entry.getValue(false)))
                     .statId = entry.index;
                  if (otherEntry != null) {
                     // diffState is 0 when the compared entry is higher and 1 when it is lower.
                     // Equal values leave it unset.
                     if (otherEntry.count > entry.count) {
                        tooltipLine4.diffState = 0;
                     } else if (otherEntry.count < entry.count) {
                        tooltipLine4.diffState = 1;
                     }
                  }

                  statLines.add(tooltipLine4);
               } else {
                  (tooltipLine4 = new InfoLine(new String[]{text}, entry.getValue(false)))
                     .statId = entry.index;
                  if (otherEntry != null) {
                     if (otherEntry.level > entry.level) {
                        tooltipLine4.diffState = 0;
                     } else if (otherEntry.level < entry.level) {
                        tooltipLine4.diffState = 1;
                     }
                  }

                  statLines.add(tooltipLine4);
                  // This row reuses the raw name plus countSuffix, so its '#' takes the count
                  // text. It shares the style value but gets no statId.
                  statLines.add(new InfoLine(new String[]{MathUtil.replace(entryName + " " + Strings.countSuffix, "#", countText)}, entry.getValue(false)));
               }
            } else {
               (tooltipLine4 = new InfoLine(new String[]{text}, entry.getValue(false))).statId = entry.index;
               // Count of zero or less: one row with only the level filled in, compared by level.
               if (otherEntry != null) {
                  if (otherEntry.level > entry.level) {
                     tooltipLine4.diffState = 0;
                  } else if (otherEntry.level < entry.level) {
                     tooltipLine4.diffState = 1;
                  }
               }

               statLines.add(tooltipLine4);
            }
         } else {
            // Entries outside kinds 0, 1, 2 and 5 fill two '#' marks in turn, first the level and
            // then the count. For kind 3 the count is a percent and the level a decimal.
            String countText = "" + entry.count;
            if (entry.isKind3()) {
               countText = MathUtil.formatPercent(entry.count);
            }

            String text;
            // Kind 7 formats both level and count as decimals and takes the name from getName
            // again.
            if (entry.isKind7()) {
               text = MathUtil.replace(
                  MathUtil.replace(entry.getName(), "#", MathUtil.formatDecimal(entry.level)),
                  "#",
                  MathUtil.formatDecimal(entry.count)
               );
            } else {
               text = MathUtil.replace(
                  MathUtil.replace(entryName, "#", entry.isKind3() ? MathUtil.formatDecimal(entry.level) : "" + entry.level),
                  "#",
                  countText
               );
            }

            (tooltipLine4 = new InfoLine(new String[]{text}, entry.getValue(false))).statId = entry.index;
            if (otherEntry != null) {
               if (otherEntry.level > entry.level) {
                  tooltipLine4.diffState = 0;
               } else if (otherEntry.level < entry.level) {
                  tooltipLine4.diffState = 1;
               }
            }

            statLines.add(tooltipLine4);
         }
      }

      // The stat rows go through HudPanel.arrangeLines, and the list it returns is what gets
      // appended after the header rows.
      statLines = HudPanel.arrangeLines(statLines);

      for (int i = 0; i < statLines.size(); i++) {
         lines.add(statLines.get(i));
      }

      // A timed Mob shows text from MathUtil3.load(rank) in place of the plain rank. The plain
      // rank row appears only when showRank is true.
      if (this.timed) {
         lines.add(
            new InfoLine(
               new String[]{
                        Strings.timedPrefix
                                 + MathUtil3.load((long)this.rank)
                                 + " "
                                 + labels[this.typeIndex]
               },
               0
            )
         );
      } else if (showRank) {
         lines.add(
            new InfoLine(
               new String[]{
                        Strings.rankPrefix + this.rank + " " + labels[this.typeIndex]
               },
               0
            )
         );
      }

      // Append the compared item's lines that this item does not have.
      if (other != null) {
         // The compared Mob's tooltip is built with no comparison of its own, so the recursion
         // goes only one level deep. Its rows are newly created, so changing them below touches
         // nothing shared.
         ObjectList otherLines = other.buildTooltip(null, false);
         boolean separatorAdded = false;

         for (int i = 0; i < otherLines.size(); i++) {
            InfoLine otherLine = (InfoLine)otherLines.get(i);
            boolean found = false;

            for (int j = 0; j < lines.size(); j++) {
               InfoLine line = (InfoLine)lines.get(j);
               // Rows are matched by statId alone, never by their text.
               if (otherLine.statId == line.statId) {
                  found = true;
                  break;
               }
            }

            if (!found) {
               if (!separatorAdded) {
                  // Only the first unmatched row adds the blank separator.
                  lines.add(new InfoLine(null, 0));
                  separatorAdded = true;
               }

               // diffState 3 marks a row that exists only on the compared Mob.
               byte missingState = 3;
               otherLine.diffState = missingState;
               lines.add(otherLine);
            }
         }
      }

      return lines;
   }

   /**
    * Full-size slot, centred: a 25x25 border from iconSlotB, the item image, the stack count, the
    * cursor if marked, and then the spinner overlay.
    */
   public final void drawAt(ScaledGraphics g, int x, int y, boolean active) {
      // Example: state 3 gives frame 2, so the border is read from source y = 2 * 25 = 50. State 0
      // or any value above 5 leaves -1, and no border is drawn.
      byte rankFrame = -1;
      if (this.state == 0) {
         rankFrame = -1;
      } else if (this.state == 1) {
         rankFrame = 0;
      } else if (this.state == 2) {
         rankFrame = 1;
      } else if (this.state == 3) {
         rankFrame = 2;
      } else if (this.state == 4) {
         rankFrame = 3;
      } else if (this.state == 5) {
         rankFrame = 4;
      }

      if (rankFrame >= 0) {
         g.drawRegion(GameScreen.iconSlotB, 0, rankFrame * 25, 25, 25, 0, x - 1, y, 3);
      }

      ImageHolder holder;
      // The image key is templateId plus MathUtil3.offset, cast to short, so a large sum wraps.
      if ((holder = ItemRegistry.getImage(
            (short)(this.templateId + MathUtil3.offset)
         ))
            != null
         && holder.image != null) {
         g.drawImage(holder.image, x, y, 3);
         if (this.stackCount > 1) {
            FontSet.small
               .drawText(
                  g,
                  this.stackCount + "",
                  x + 13 - 3,
                  y + 13 - FontSet.small.getHeight(),
                  1,
                  active
               );
         }
      } else {
         // Placeholder while the image is not loaded. The source y advances by TILE_W each tick
         // and the sequence repeats every 12 ticks.
         g.drawRegion(
            GameScreen.loadingSprite,
            0,
            MainCanvas.frameCounter % 12 * Consts.TILE_W,
            Consts.TILE_H,
            Consts.TILE_W,
            0,
            x,
            y,
            3
         );
      }

      if (this.marked == 1) {
         g.drawImage(GameScreen.cursorImage, x - 13, y + 6, 0);
      }

      // State 0 draws the plain spinner at size 24. Any other state draws the shaded one at size
      // 22.
      byte frameValue = this.spriteFrame;
      if (this.state == 0) {
         sharedSprite.drawSpinner(x, y + 1, frameValue, 24, g, 1);
      } else {
         sharedSprite.drawSpinnerShaded(x, y + 1, frameValue, 22, g, 1);
      }
   }

   /**
    * Top-left anchored slot without a rank border or spinner. The count's y is lifted by the font
    * ascent instead of the font height.
    */
   public final void drawIcon(ScaledGraphics g, int x, int y) {
      ImageHolder holder;
      if ((holder = ItemRegistry.getImage(
            (short)(this.templateId + MathUtil3.offset)
         ))
            != null
         && holder.image != null) {
         g.drawImage(holder.image, x + 5, y + 3, 0);
         if (this.stackCount > 1) {
            FontSet.small
               .drawText(
                  g, this.stackCount + "", x + 23, y + 20 - Fonts.metrics.ascent, 1, false
               );
         }
      } else {
         g.drawRegion(
            GameScreen.loadingSprite,
            0,
            MainCanvas.frameCounter % 12 * Consts.TILE_W,
            Consts.TILE_H,
            Consts.TILE_W,
            0,
            x + 5,
            y + 5,
            0
         );
      }

      if (this.marked == 1) {
         g.drawImage(GameScreen.cursorImage, x - 13, y + 6, 0);
      }
   }

   /**
    * Compact layout that uses 19-pixel-tall rankFrames borders with the same state mapping as
    * drawAt. It draws no count and no spinner, and its cursor sits at the lower right of the slot.
    */
   public final void drawMini(ScaledGraphics g, int x, int y) {
      byte rankFrame = -1;
      if (this.state == 0) {
         rankFrame = -1;
      } else if (this.state == 1) {
         rankFrame = 0;
      } else if (this.state == 2) {
         rankFrame = 1;
      } else if (this.state == 3) {
         rankFrame = 2;
      } else if (this.state == 4) {
         rankFrame = 3;
      } else if (this.state == 5) {
         rankFrame = 4;
      }

      if (rankFrame >= 0) {
         g.drawRegion(GameScreen.rankFrames, 0, rankFrame * 19, 20, 19, 0, x + 3, y + 3, 0);
      }

      ImageHolder holder;
      if ((holder = ItemRegistry.getImage(
            (short)(this.templateId + MathUtil3.offset)
         ))
            != null
         && holder.image != null) {
         g.drawImage(holder.image, x + 5, y + 4, 0);
      } else {
         g.drawRegion(
            GameScreen.loadingSprite,
            0,
            MainCanvas.frameCounter % 12 * Consts.TILE_W,
            Consts.TILE_H,
            Consts.TILE_W,
            0,
            x + 5,
            y + 5,
            0
         );
      }

      if (this.marked == 1) {
         g.drawImage(GameScreen.cursorImage, x + 15, y + 15, 0);
      }
   }

   /**
    * Same as drawMini except that the image starts one pixel higher and the cursor goes to the
    * left of the slot.
    */
   public final void drawShadow(ScaledGraphics g, int x, int y) {
      byte rankFrame = -1;
      if (this.state == 0) {
         rankFrame = -1;
      } else if (this.state == 1) {
         rankFrame = 0;
      } else if (this.state == 2) {
         rankFrame = 1;
      } else if (this.state == 3) {
         rankFrame = 2;
      } else if (this.state == 4) {
         rankFrame = 3;
      } else if (this.state == 5) {
         rankFrame = 4;
      }

      if (rankFrame >= 0) {
         g.drawRegion(GameScreen.rankFrames, 0, rankFrame * 19, 20, 19, 0, x + 3, y + 3, 0);
      }

      ImageHolder holder;
      if ((holder = ItemRegistry.getImage(
            (short)(this.templateId + MathUtil3.offset)
         ))
            != null
         && holder.image != null) {
         g.drawImage(holder.image, x + 5, y + 3, 0);
      } else {
         g.drawRegion(
            GameScreen.loadingSprite,
            0,
            MainCanvas.frameCounter % 12 * Consts.TILE_W,
            Consts.TILE_H,
            Consts.TILE_W,
            0,
            x + 5,
            y + 5,
            0
         );
      }

      if (this.marked == 1) {
         g.drawImage(
            GameScreen.cursorImage, x - 13, y + 6, 0
         );
      }
   }

   /**
    * Centred like drawAt, but the border comes from rankFrames and the cursor is moved 3 pixels
    * right and up.
    */
   public final void drawFocus(ScaledGraphics g, int x, int y) {
      byte rankFrame = -1;
      if (this.state == 0) {
         rankFrame = -1;
      } else if (this.state == 1) {
         rankFrame = 0;
      } else if (this.state == 2) {
         rankFrame = 1;
      } else if (this.state == 3) {
         rankFrame = 2;
      } else if (this.state == 4) {
         rankFrame = 3;
      } else if (this.state == 5) {
         rankFrame = 4;
      }

      if (rankFrame >= 0) {
         g.drawRegion(GameScreen.rankFrames, 0, rankFrame * 19, 20, 19, 0, x, y - 1, 3);
      }

      ImageHolder holder;
      if ((holder = ItemRegistry.getImage(
            (short)(this.templateId + MathUtil3.offset)
         ))
            != null
         && holder.image != null) {
         g.drawImage(holder.image, x, y, 3);
      } else {
         g.drawRegion(
            GameScreen.loadingSprite,
            0,
            MainCanvas.frameCounter % 12 * Consts.TILE_W,
            Consts.TILE_H,
            Consts.TILE_W,
            0,
            x,
            y,
            3
         );
      }

      if (this.marked == 1) {
         g.drawImage(GameScreen.cursorImage, x - 13 + 3, y + 6 - 3, 0);
      }

      byte frameValue = this.spriteFrame;
      // The spinner size depends on Helper.wideLayout, and no shaded variant is used.
      int spinnerSize = Helper.wideLayout ? 20 : 21;
      sharedSprite.drawSpinner(x, y, frameValue, spinnerSize, g, 1);
   }

   /**
    * Draws at the object's own world position. The name is drawn first in Fonts.spriteSheet one
    * pixel down and right, then in the state's font on top, 30 pixels above the icon.
    */
   public final void paint(ScaledGraphics g) {
      Fonts.spriteSheet
         .drawText(g, this.name, this.posX + 1, this.posY - 30 + 1, 2, false);
      (getStatByIndex((int)this.state))
         .drawText(g, this.name, this.posX, this.posY - 30, 2, false);
      ImageHolder holder;
      if ((holder = ItemRegistry.getImage(
            (short)(this.templateId + MathUtil3.offset)
         ))
            != null
         && holder.image != null) {
         g.drawImage(holder.image, this.posX, this.posY, 3);
      } else {
         g.drawRegion(
            GameScreen.loadingSprite,
            0,
            MainCanvas.frameCounter % 12 * Consts.TILE_W,
            Consts.TILE_H,
            Consts.TILE_W,
            0,
            this.posX,
            this.posY,
            3
         );
      }
   }

   /**
    * Expiry and movement are checked separately, so an object that has just expired still takes
    * this frame's step.
    */
   public final void update() {
      if (this.expireTime - Helper.now() <= 0L) {
         if (MainCanvas.gameScreen.selectedUnit != null
            && MainCanvas.gameScreen.selectedUnit.equals(this)) {
            MainCanvas.gameScreen.selectedUnit = null;
         }

         this.finished = true;
      }

      if (this.moving) {
         int reachedX = 0;
         int reachedY = 0;
         // Example: speed 15 with dx 80 and dy 10 falls in the over-70 band, so step = 18. The
         // larger gap on either axis decides the band.
         int dx = MainCanvas.absolute(this.posX - this.targetX);
         int dy = MainCanvas.absolute(this.posY - this.targetY);
         int step = this.speed;
         // Move faster the farther the target is.
         if (dx > 100 || dy > 100) {
            step = this.speed + 4;
         } else if (dx > 70 || dy > 70) {
            step = this.speed + 3;
         } else if (dx > 50 || dy > 50) {
            step = this.speed + 2;
         } else if (dx > 30 || dy > 30) {
            step = this.speed + 1;
         }

         // An axis closer than one step snaps to its target. After a snap the coordinate equals
         // the target, so the move below leaves that axis alone.
         if (dx < step) {
            this.posX = this.targetX;
            reachedX = 1;
         }

         if (dy < step) {
            this.posY = this.targetY;
            reachedY = 1;
         }

         // Reaching both targets finishes the object and releases the selection, the same as
         // expiry does.
         if (reachedX != 0 && reachedY != 0) {
            if (MainCanvas.gameScreen.selectedUnit != null
               && MainCanvas.gameScreen.selectedUnit.equals(this)) {
               MainCanvas.gameScreen.selectedUnit = null;
            }

            this.finished = true;
         }

         if (this.posX < this.targetX) {
            this.posX += step;
         } else if (this.posX > this.targetX) {
            this.posX -= step;
         }

         if (this.posY > this.targetY) {
            this.posY -= step;
         } else if (this.posY < this.targetY) {
            this.posY += step;
         }
      }
   }

   public Mob() {
      new ObjectList();
   }

   public final void setLabel(String name) {
      this.name = name;
   }

   public final boolean isDone2() {
      // True only when the inherited tier field equals 4.
      if (this.tier == 4) {
         return true;
      } else {
         return false;
      }
   }

   public final int getIndex() {
      return -1;
   }

   /**
    * Maps 0..7 to stat0..stat7. Any other index falls back to stat0.
    */
   public static Fonts getStatByIndex(int index) {
      Fonts font = Fonts.stat0;
      if (index == 0) {
         font = Fonts.stat0;
      } else if (index == 1) {
         font = Fonts.stat1;
      } else if (index == 2) {
         font = Fonts.stat2;
      } else if (index == 3) {
         font = Fonts.stat3;
      } else if (index == 4) {
         font = Fonts.stat4;
      } else if (index == 5) {
         font = Fonts.stat5;
      } else if (index == 6) {
         font = Fonts.stat6;
      } else if (index == 7) {
         font = Fonts.stat7;
      }

      return font;
   }

   public final int getSlot() {
      return this.tier3;
   }

   /**
    * Maps 0..6 to second0..second6 and 7 to stat7. Any other index falls back to second0.
    */
   public static Fonts getSecondaryStatByIndex(int index) {
      Fonts font = Fonts.second0;
      if (index == 0) {
         font = Fonts.second0;
      } else if (index == 1) {
         font = Fonts.second1;
      } else if (index == 2) {
         font = Fonts.second2;
      } else if (index == 3) {
         font = Fonts.second3;
      } else if (index == 4) {
         font = Fonts.second4;
      } else if (index == 5) {
         font = Fonts.second5;
      } else if (index == 6) {
         font = Fonts.second6;
      } else if (index == 7) {
         font = Fonts.stat7;
      }

      return font;
   }

   public final String getLabel() {
      return this.name;
   }

   /**
    * After this, cinitclone must recreate sharedSprite and labels must be reloaded before drawing
    * or building tooltips.
    */
   public static void clears() {
      sizeA = 0;
      fallbackKind = 0;
      labels = null;
      sharedSprite = null;
   }
}
