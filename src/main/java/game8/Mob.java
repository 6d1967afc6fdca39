/*
 * Holds a display object with a list of Target stat entries, a name, a colour tier, a stack count
 * and a position that can glide to a target and expire at a set time. buildTooltip turns the
 * entries into Label lines. When given another Mob, it marks each line as higher or lower than the
 * other's value and appends the lines that only the other has. The draw methods paint the same
 * icon at different sizes and offsets, with an optional colour frame, count text, lock overlay and
 * a ring from the shared sheet. A missing icon is replaced by an animated waiting cell. update
 * runs once per tick and sets finished when the expiry time passes or the move target is reached.
 * The static sizes, sheet and currencyNames are shared by every instance.
 */
package game8;

public final class Mob extends GameObject {
   /**
    * Stack size. The draw methods that show it print it only when it is above 1.
    */
   public int count = 1;
   public byte grade;
   public byte state;
   /**
    * Target entries, matched by itemId in findEntry. The first entry with a given itemId wins.
    */
   public ObjectList entries = new ObjectList();
   public int itemId;
   public int value;
   /**
    * In the draw methods, 1..5 pick a frame row and any other value draws no frame.
    * render(ScaledGraphics) also passes it to getColorFont, which accepts 0..7.
    */
   public byte colorIndex;
   /**
    * A value of 1 draws the lock image. Any other value draws none.
    */
   public byte marked = 0;
   public short targetX;
   public short targetY;
   public short reqLevel;
   public boolean moving;
   public byte currencyType;
   /**
    * Base step per tick. moveTo sets it to 15, and update adds 0..4 to it depending on the
    * distance left.
    */
   public int moveSpeed;
   public static byte sizeA;
   public static byte sizeB;
   public String name = "";
   /**
    * Indexed by currencyType in buildTooltip. It is not filled in this class, and clears nulls it.
    */
   public static String[] currencyNames;
   public boolean showRank = false;
   /**
    * Absolute time, compared against GameUtil.currentTimeMillis() in update. At zero, the object
    * finishes on its first update.
    */
   private long expireTime;
   public short[] slots;
   public static DotRing sheet;
   public boolean visible;
   public boolean hovered;
   /**
    * Passed as the frame argument to the sheet ring draws in render and drawLarge.
    */
   public byte frame;
   public int element;

   static {
      // Registers under id 20 before the statics are set. clears() nulls those statics, and
      // cinitclone restores sizes and sheet but not currencyNames.
      Static.regClass(20);
      cinitclone();
   }

   public static void cinitclone() {
      sizeA = 14;
      sizeB = 15;
      sheet = new DotRing();
   }

   public Mob() {
      new ObjectList();
   }

   public final void setDuration(long expireTime) {
      this.expireTime = expireTime;
   }

   /**
    * Overwrites any earlier moveSpeed with 15 and turns movement on. update then steps toward the
    * target each tick.
    */
   public final void moveTo(short targetX, short targetY) {
      this.targetX = targetX;
      this.targetY = targetY;
      this.moveSpeed = 15;
      this.moving = true;
   }

   public final void setColorIndex(byte direction) {
      this.colorIndex = direction;
   }

   /**
    * Linear scan of entries. It returns null when no entry has the itemId, and buildTooltip then
    * leaves that line's compareState unset.
    */
   private Target findEntry(final int itemId) {
      for (int i = 0; i < this.entries.size(); ++i) {
         final Target target = (Target)this.entries.get(i);
         if (target.itemId == itemId) {
            return target;
         }
      }
      return null;
   }

   /**
    * Tooltip order is name, element, required level, sorted stat lines, value line, then lines
    * found only in other. When other is given, each stat line gets compareState 0 if other's value
    * is higher, 1 if lower, and is left unchanged if equal.
    */
   public final ObjectList buildTooltip(final Mob other, final boolean showValue) {
      final ObjectList tooltip = new ObjectList();
      tooltip.add(new Label(new String[] { this.name }, colorIndex));
      Label entry = null;
      // Only element 0..4 has a name. It is coloured 0 when it matches the world category and 6
      // otherwise.
      if (this.element < 5 && this.element > -1) {
         tooltip.add(new Label(new String[] { Strings.elementNames[this.element] }, (this.element == GameScreen.world.category) ? 0 : 6));
      }
      if (this.reqLevel > 0) {
         tooltip.add(new Label(new String[] { String.valueOf(Strings.levelLabel) + ": " + this.reqLevel }, (GameScreen.world.level >= this.reqLevel) ? 0 : 6));
      }
      final ObjectList lines = new ObjectList();
      for (int i = 0; i < this.entries.size(); ++i) {
         final Target target = (Target)this.entries.get(i);
         Target otherTarget = null;
         if (other != null) {
            otherTarget = other.findEntry(target.itemId);
         }
         final String label = target.getName();
         String text;
         // Kinds 0, 1, 2 and 5 show the level and, only when count is positive, the count. Every
         // other kind takes the else branch, which always shows both values.
         if (target.isKind0() || target.isKind1() || target.isKind2() || target.isKind5()) {
            // The level is a plain integer by default. Kind 2 formats it as a percent, and kind 1
            // (or 3) formats it as a decimal.
            String valueText = new StringBuffer(String.valueOf(target.level)).toString();
            if (target.isKind2()) {
               valueText = MathUtil.formatPercent(target.level);
            }
            else if (target.isKind1() || target.isKind3()) {
               valueText = MathUtil.formatDecimal(target.level);
            }
            text = MathUtil.join(label, "#", valueText);
            // With a count of 0 or less, only the single level line below is added, compared by
            // level.
            if (target.count > 0) {
               String countText = new StringBuffer(String.valueOf(target.count)).toString();
               if (target.isKind1()) {
                  countText = MathUtil.formatDecimal(target.count);
               }
               if (target.isKind3() || target.isKind4() || target.isKind2()) {
                  countText = MathUtil.formatPercent(target.count);
               }
               // Kind 5 puts the count on the same line as the level, and compares by count
               // instead of level. For example, other.count 4 against count 2 gives compareState
               // 0.
               if (target.isKind5()) {
                  String fullText = MathUtil.join(text, "#", countText);
                  entry = new Label(new String[] { fullText }, target.getSubtype(false));
                  entry.itemId = target.itemId;
                  if (otherTarget != null) {
                     if (otherTarget.count > target.count) {
                        entry.compareState = 0;
                     }
                     else if (otherTarget.count < target.count) {
                        entry.compareState = 1;
                     }
                  }
                  lines.add(entry);
               }
               else {
                  entry = new Label(new String[] { text }, target.getSubtype(false));
                  entry.itemId = target.itemId;
                  if (otherTarget != null) {
                     if (otherTarget.level > target.level) {
                        entry.compareState = 0;
                     }
                     else if (otherTarget.level < target.level) {
                        entry.compareState = 1;
                     }
                  }
                  lines.add(entry);
                  lines.add(new Label(new String[] { MathUtil.join(new StringBuffer(String.valueOf(label)).append(" ").append(Strings.extraLabel).toString(), "#", countText) }, target.getSubtype(false)));
               }
            }
            else {
               entry = new Label(new String[] { text }, target.getSubtype(false));
               entry.itemId = target.itemId;
               if (otherTarget != null) {
                  if (otherTarget.level > target.level) {
                     entry.compareState = 0;
                  }
                  else if (otherTarget.level < target.level) {
                     entry.compareState = 1;
                  }
               }
               lines.add(entry);
            }
         }
         else {
            // The count is always shown here, even when it is 0. Kind 3 shows it as a percent, and
            // kind 7 shows both values as decimals.
            String extraText = new StringBuffer(String.valueOf(target.count)).toString();
            if (target.isKind3()) {
               extraText = MathUtil.formatPercent(target.count);
            }
            if (target.isKind7()) {
               text = MathUtil.join(MathUtil.join(target.getName(), "#", MathUtil.formatDecimal(target.level)), "#", MathUtil.formatDecimal(target.count));
            }
            else {
               // For kinds other than 7, the level is a decimal only for kind 3 and a plain
               // integer otherwise.
               text = MathUtil.join(MathUtil.join(label, "#", target.isKind3() ? MathUtil.formatDecimal(target.level) : new StringBuffer(String.valueOf(target.level)).toString()), "#", extraText);
            }
            entry = new Label(new String[] { text }, target.getSubtype(false));
            entry.itemId = target.itemId;
            if (otherTarget != null) {
               if (otherTarget.level > target.level) {
                  entry.compareState = 0;
               }
               else if (otherTarget.level < target.level) {
                  entry.compareState = 1;
               }
            }
            lines.add(entry);
         }
      }
      // Only the stat lines are sorted. Name, element and level stay on top.
      final ObjectList sorted = ListUtil.copy(lines);
      for (int i = 0; i < sorted.size(); ++i) {
         tooltip.add(sorted.get(i));
      }
      // showRank takes precedence over showValue. Both index currencyNames by currencyType, so currencyNames
      // must be loaded first.
      if (this.showRank) {
         tooltip.add(new Label(new String[] { String.valueOf(Strings.formattedValueLabel) + RandomUtil.formatNumber((long) this.value) + " " + Mob.currencyNames[this.currencyType] }, 0));
      }
      else if (showValue) {
         tooltip.add(new Label(new String[] { String.valueOf(Strings.valueLabel) + this.value + " " + Mob.currencyNames[this.currencyType] }, 0));
      }
      if (other != null) {
         // The other tooltip is built with no comparison Mob and no value line, so the recursion
         // goes one level deep only.
         final ObjectList otherTooltip = other.buildTooltip(null, false);
         boolean separatorAdded = false;
         for (int i = 0; i < otherTooltip.size(); ++i) {
            entry = (Label)otherTooltip.get(i);
            boolean found = false;
            // Lines are matched by itemId alone, against every line already added. A stat that
            // both share is skipped here even when its values differ.
            for (int j = 0; j < tooltip.size(); ++j) {
               final Label existing = (Label)tooltip.get(j);
               if (entry.itemId == existing.itemId) {
                  found = true;
                  break;
               }
            }
            if (!found) {
               if (!separatorAdded) {
                  // An Label with null text acts as the separator. It is added once, before the
                  // first line unique to other.
                  tooltip.add(new Label((String[])null, 0));
                  separatorAdded = true;
               }
               // compareState 3 marks a line that exists only on the other Mob.
               entry.compareState = 3;
               tooltip.add(entry);
            }
         }
         return tooltip;
      }
      return tooltip;
   }

   public final void render(final ScaledGraphics scaledGraphics, final int x, final int y, final boolean highlight) {
      // colorIndex 1..5 picks rows 0..4 of 25px frames. For example, colorIndex 3 gives source y 50.
      // colorIndex 0 or any other value draws no frame.
      int frameRow = -1;
      if (this.colorIndex == 0) {
         frameRow = -1;
      }
      else if (this.colorIndex == 1) {
         frameRow = 0;
      }
      else if (this.colorIndex == 2) {
         frameRow = 1;
      }
      else if (this.colorIndex == 3) {
         frameRow = 2;
      }
      else if (this.colorIndex == 4) {
         frameRow = 3;
      }
      else if (this.colorIndex == 5) {
         frameRow = 4;
      }
      if (frameRow >= 0) {
         scaledGraphics.drawRegion(GameScreen.colorFrameImage, 0, frameRow * 25, 25, 25, 0, x - 1, y, 3);
      }
      CachedImage cachedImage;
      // The icon key is itemId plus RandomUtil.iconOffset, cast to short. Either a null entry or a
      // null image falls back to the 12-cell waiting strip. For example, frameCounter 29 picks
      // cell 5, at source y 5 × cellHeight.
      if ((cachedImage = IconTable.getImage((short)(this.itemId + RandomUtil.iconOffset))) != null && cachedImage.image != null) {
         scaledGraphics.drawImage(cachedImage.image, x, y, 3);
         if (this.count > 1) {
            // The count is drawn from x + 10, with its baseline raised by countFont's line height
            // from y + 13.
            Fonts2.countFont.drawString(scaledGraphics, new StringBuffer(String.valueOf(this.count)).toString(), x + 13 - 3, y + 13 - Fonts2.countFont.lineHeight(), 1, highlight);
         }
      }
      else {
         scaledGraphics.drawRegion(GameScreen.waitingImage, 0, GameCanvas.frameCounter % 12 * Connection.cellHeight, Connection.cellWidth, Connection.cellHeight, 0, x, y, 3);
      }
      if (this.marked == 1) {
         scaledGraphics.drawImage(GameScreen.lockImage, x - 13, y + 6, 0);
      }
      final byte frame = this.frame;
      // colorIndex 0 uses the plain ring at 24; every other colour uses the offset ring at 22.
      if (this.colorIndex == 0) {
         Mob.sheet.drawRing(x, y + 1, frame, 24, scaledGraphics, 1);
      }
      else {
         Mob.sheet.drawRingOffset(x, y + 1, frame, 22, scaledGraphics, 1);
      }
   }

   /**
    * Draws the icon offset by (5, 3) with no colour frame and no ring. The count's vertical place
    * uses Fonts.normal.height rather than countFont's line height.
    */
   public final void drawIcon(final ScaledGraphics scaledGraphics, final int x, final int y) {
      CachedImage cachedImage;
      if ((cachedImage = IconTable.getImage((short)(this.itemId + RandomUtil.iconOffset))) != null && cachedImage.image != null) {
         scaledGraphics.drawImage(cachedImage.image, x + 5, y + 3, 0);
         if (this.count > 1) {
            Fonts2.countFont.drawString(scaledGraphics, new StringBuffer(String.valueOf(this.count)).toString(), x + 23, y + 20 - Fonts.normal.height, 1, false);
         }
      }
      else {
         // The waiting cell here sits at (5, 5), 2px lower than the icon.
         scaledGraphics.drawRegion(GameScreen.waitingImage, 0, GameCanvas.frameCounter % 12 * Connection.cellHeight, Connection.cellWidth, Connection.cellHeight, 0, x + 5, y + 5, 0);
      }
      if (this.marked == 1) {
         scaledGraphics.drawImage(GameScreen.lockImage, x - 13, y + 6, 0);
      }
   }

   /**
    * Unlike the other variants, this one puts the lock at the lower right, at (x + 15, y + 15).
    */
   public final void drawSmall(final ScaledGraphics scaledGraphics, final int x, final int y) {
      // Same colorIndex mapping as render, but on 19px belt rows. For example, colorIndex 5 gives
      // source y 76.
      int frameRow = -1;
      if (this.colorIndex == 0) {
         frameRow = -1;
      }
      else if (this.colorIndex == 1) {
         frameRow = 0;
      }
      else if (this.colorIndex == 2) {
         frameRow = 1;
      }
      else if (this.colorIndex == 3) {
         frameRow = 2;
      }
      else if (this.colorIndex == 4) {
         frameRow = 3;
      }
      else if (this.colorIndex == 5) {
         frameRow = 4;
      }
      if (frameRow >= 0) {
         scaledGraphics.drawRegion(GameScreen.smallColorFrameImage, 0, frameRow * 19, 20, 19, 0, x + 3, y + 3, 0);
      }
      CachedImage cachedImage;
      if ((cachedImage = IconTable.getImage((short)(this.itemId + RandomUtil.iconOffset))) != null && cachedImage.image != null) {
         scaledGraphics.drawImage(cachedImage.image, x + 5, y + 4, 0);
      }
      else {
         scaledGraphics.drawRegion(GameScreen.waitingImage, 0, GameCanvas.frameCounter % 12 * Connection.cellHeight, Connection.cellWidth, Connection.cellHeight, 0, x + 5, y + 5, 0);
      }
      if (this.marked == 1) {
         scaledGraphics.drawImage(GameScreen.lockImage, x + 15, y + 15, 0);
      }
   }

   /**
    * Uses the same 19px frame rows and offsets as drawSmall, except the icon is at y + 3 and the
    * lock is drawn to the left. It draws no count and no ring.
    */
   public final void drawMini(final ScaledGraphics scaledGraphics, final int x, final int y) {
      int frameRow = -1;
      if (this.colorIndex == 0) {
         frameRow = -1;
      }
      else if (this.colorIndex == 1) {
         frameRow = 0;
      }
      else if (this.colorIndex == 2) {
         frameRow = 1;
      }
      else if (this.colorIndex == 3) {
         frameRow = 2;
      }
      else if (this.colorIndex == 4) {
         frameRow = 3;
      }
      else if (this.colorIndex == 5) {
         frameRow = 4;
      }
      if (frameRow >= 0) {
         scaledGraphics.drawRegion(GameScreen.smallColorFrameImage, 0, frameRow * 19, 20, 19, 0, x + 3, y + 3, 0);
      }
      CachedImage cachedImage;
      if ((cachedImage = IconTable.getImage((short)(this.itemId + RandomUtil.iconOffset))) != null && cachedImage.image != null) {
         scaledGraphics.drawImage(cachedImage.image, x + 5, y + 3, 0);
      }
      else {
         scaledGraphics.drawRegion(GameScreen.waitingImage, 0, GameCanvas.frameCounter % 12 * Connection.cellHeight, Connection.cellWidth, Connection.cellHeight, 0, x + 5, y + 5, 0);
      }
      if (this.marked == 1) {
         scaledGraphics.drawImage(GameScreen.lockImage, x - 13, y + 6, 0);
      }
   }

   public final void drawLarge(final ScaledGraphics scaledGraphics, final int x, final int y) {
      int frameRow = -1;
      if (this.colorIndex == 0) {
         frameRow = -1;
      }
      else if (this.colorIndex == 1) {
         frameRow = 0;
      }
      else if (this.colorIndex == 2) {
         frameRow = 1;
      }
      else if (this.colorIndex == 3) {
         frameRow = 2;
      }
      else if (this.colorIndex == 4) {
         frameRow = 3;
      }
      else if (this.colorIndex == 5) {
         frameRow = 4;
      }
      if (frameRow >= 0) {
         // The frame is drawn at the anchor point 1px up, with the same anchor value as the icon.
         scaledGraphics.drawRegion(GameScreen.smallColorFrameImage, 0, frameRow * 19, 20, 19, 0, x, y - 1, 3);
      }
      CachedImage cachedImage;
      if ((cachedImage = IconTable.getImage((short)(this.itemId + RandomUtil.iconOffset))) != null && cachedImage.image != null) {
         scaledGraphics.drawImage(cachedImage.image, x, y, 3);
      }
      else {
         scaledGraphics.drawRegion(GameScreen.waitingImage, 0, GameCanvas.frameCounter % 12 * Connection.cellHeight, Connection.cellWidth, Connection.cellHeight, 0, x, y, 3);
      }
      if (this.marked == 1) {
         scaledGraphics.drawImage(GameScreen.lockImage, x - 13 + 3, y + 6 - 3, 0);
      }
      final byte frame = this.frame;
      // The ring argument is 20 when GameUtil.fastRender is set and 21 otherwise.
      Mob.sheet.drawRing(x, y, frame, GameUtil.fastRender ? 20 : 21, scaledGraphics, 1);
   }

   /**
    * Uses the object's own posX/posY rather than passed coordinates. The name is placed 30px above
    * the icon.
    */
   public final void render(final ScaledGraphics scaledGraphics) {
      // The shadow is drawn 1px down and right first so the coloured name covers it. The colour
      // font is chosen by colorIndex.
      Fonts.shadowFont.drawString(scaledGraphics, this.name, this.posX + 1, this.posY - 30 + 1, 2, false);
      getColorFont(this.colorIndex).drawString(scaledGraphics, this.name, this.posX, this.posY - 30, 2, false);
      CachedImage cachedImage;
      if ((cachedImage = IconTable.getImage((short)(this.itemId + RandomUtil.iconOffset))) != null && cachedImage.image != null) {
         scaledGraphics.drawImage(cachedImage.image, this.posX, this.posY, 3);
      }
      else {
         scaledGraphics.drawRegion(GameScreen.waitingImage, 0, GameCanvas.frameCounter % 12 * Connection.cellHeight, Connection.cellWidth, Connection.cellHeight, 0, this.posX, this.posY, 3);
      }
   }

   public final void update() {
      // The expiry check runs every tick, even when not moving. Movement below still runs on the
      // tick the object finishes.
      if (this.expireTime - GameUtil.currentTimeMillis() <= 0L) {
         // A selected object that finishes is deselected first, so the screen does not keep a
         // selection that is done.
         if (GameCanvas.gameScreen.selectedUnit != null && GameCanvas.gameScreen.selectedUnit.equals(this)) {
            GameCanvas.gameScreen.selectedUnit = null;
         }
         this.finished = true;
      }
      if (this.moving) {
         boolean reachedX = false;
         boolean reachedY = false;
         final int distX = GameCanvas.abs(this.posX - this.targetX);
         final int distY = GameCanvas.abs(this.posY - this.targetY);
         // The step grows with the larger axis distance. Above 100 it adds 4, above 70 adds 3,
         // above 50 adds 2 and above 30 adds 1. For example, with base 15, distX 60 and distY 10
         // give step 17.
         int step = this.moveSpeed;
         if (distX <= 100 && distY <= 100) {
            if (distX <= 70 && distY <= 70) {
               if (distX <= 50 && distY <= 50) {
                  if (distX > 30 || distY > 30) {
                     step = this.moveSpeed + 1;
                  }
               }
               else {
                  step = this.moveSpeed + 2;
               }
            }
            else {
               step = this.moveSpeed + 3;
            }
         }
         else {
            step = this.moveSpeed + 4;
         }
         // Snapping when an axis is closer than one step keeps the object from overshooting. Once
         // both axes snap, it finishes.
         if (distX < step) {
            this.posX = this.targetX;
            reachedX = true;
         }
         if (distY < step) {
            this.posY = this.targetY;
            reachedY = true;
         }
         if (reachedX && reachedY) {
            if (GameCanvas.gameScreen.selectedUnit != null && GameCanvas.gameScreen.selectedUnit.equals(this)) {
               GameCanvas.gameScreen.selectedUnit = null;
            }
            this.finished = true;
         }
         // An axis that just snapped equals its target, so it takes no further step. Each axis
         // moves on its own, so paths can bend.
         if (this.posX < this.targetX) {
            this.posX += step;
         }
         else if (this.posX > this.targetX) {
            this.posX -= step;
         }
         if (this.posY > this.targetY) {
            this.posY -= step;
         }
         else if (this.posY < this.targetY) {
            this.posY += step;
         }
      }
   }

   public final void setName(final String name) {
      this.name = name;
   }

   /**
    * True only when the inherited kind is 4.
    */
   public final boolean isDefeated() {
      return this.kind == 4;
   }

   /**
    * Returns reqLevel, widened to int.
    */
   public final int getIndex() {
      return this.reqLevel;
   }

   /**
    * Maps indexes 0..7 to the normal and tier fonts. Any other index, including negatives, falls
    * back to Fonts.normal.
    */
   public static Fonts getColorFont(final int index) {
      Fonts normal = Fonts.normal;
      if (index == 0) {
         return normal;
      }
      if (index == 1) {
         return Fonts.tier1;
      }
      if (index == 2) {
         return Fonts.tier2;
      }
      if (index == 3) {
         return Fonts.tier3;
      }
      if (index == 4) {
         return Fonts.tier4;
      }
      if (index == 5) {
         return Fonts.tier5;
      }
      if (index == 6) {
         return Fonts.tier6;
      }
      if (index == 7) {
         return Fonts.tier7;
      }
      return normal;
   }

   /**
    * Uses the alternate font set for 0..6, returns Fonts.tier7 for 7 and falls back to
    * Fonts.altNormal for anything else.
    */
   public static Fonts getAltColorFont(final int index) {
      Fonts altNormal = Fonts.altNormal;
      if (index == 0) {
         return altNormal;
      }
      if (index == 1) {
         return Fonts.altTier1;
      }
      if (index == 2) {
         return Fonts.altTier2;
      }
      if (index == 3) {
         return Fonts.altTier3;
      }
      if (index == 4) {
         return Fonts.altTier4;
      }
      if (index == 5) {
         return Fonts.altTier5;
      }
      if (index == 6) {
         return Fonts.altTier6;
      }
      if (index == 7) {
         return Fonts.tier7;
      }
      return altNormal;
   }

   public final int getRespawnDelay() {
      return -1;
   }

   public final String getName() {
      return this.name;
   }

   /**
    * render, drawLarge and buildTooltip read sheet or currencyNames, so cinitclone, plus a fresh
    * currencyNames, must come before any further drawing or tooltips.
    */
   public static void clears() {
      Mob.sizeA = 0;
      Mob.sizeB = 0;
      Mob.currencyNames = null;
      Mob.sheet = null;
   }
}
