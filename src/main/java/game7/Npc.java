/*
 * Places a named, levelled NPC at a pixel position. The NPC draws its name, an optional flag icon
 * and an animated sprite, and switches to an active animation after a random pause of 5 to 10
 * seconds. The sprite Frame is built on the first draw from the raw sprite data, which is then
 * released; reset lets one instance be reused with new data. The type id is kept in the inherited
 * speed field, and getTypeId, the flag lookups and the type tests all read it from there.
 */
package game7;

public final class Npc extends Unit {
   /**
    * Starts at -1 and takes the sprite height on the first draw that has a sprite; it sets how
    * high the label floats.
    */
   public short height0;
   public short width;
   public String name;
   public short kind23;
   public short cellX;
   public short cellY;
   /**
    * Counts down while the cursor unit is near, cycling 0, -1, -2 and then back to 0.
    */
   public int cooldown;
   public byte frame;
   public byte frameCounter;
   public byte palette;
   public byte tick;
   public byte idleState;
   public byte activeState;
   public byte lifeSeconds;
   /**
    * Millisecond time at which the idle animation gives way to the active one; it is set
    * lifeSeconds*1000 ms ahead.
    */
   public long expireTime;
   public byte[] spriteData;
   public Frame animation;
   public String title;
   public String description;
   public short level;

   public Npc(int typeId, int x, int y, String name, int kind, byte[] spriteData, short level) {
      this.height0 = 0;
      this.width = 0;
      this.cooldown = 0;
      this.palette = 0;
      this.idleState = 0;
      this.activeState = 2;
      this.speed = (short) typeId;
      this.posX = (short) x;
      this.posY = (short) y;
      this.name = name;
      this.direction = 2;
      this.kind23 = (short) kind;
      this.spriteData = spriteData;
      this.level = level;
      this.width = 30;
      this.height0 = -1;
      this.frameCounter = 0;
      this.lifeSeconds = (byte) Rand.randomRange(5, 10);
      this.expireTime = Utils.now() + this.lifeSeconds * 1000;
   }

   public Npc() {
      this.height0 = 0;
      this.width = 0;
      this.cooldown = 0;
      this.palette = 0;
      this.idleState = 0;
      this.activeState = 2;
   }

   /**
    * Drops the built animation so the next draw rebuilds it from the new sprite data; unlike the
    * constructor, the expiry is computed in long arithmetic.
    */
   public final void reset(int typeId, int x, int y, String name, int kind, byte[] spriteData, short level) {
      this.animation = null;
      this.spriteData = null;
      this.speed = (short) typeId;
      this.posX = (short) x;
      this.posY = (short) y;
      this.name = name;
      this.direction = 2;
      this.kind23 = (short) kind;
      this.spriteData = spriteData;
      this.level = level;
      this.width = 30;
      this.height0 = -1;
      this.frameCounter = 0;
      this.lifeSeconds = (byte) Rand.randomRange(5, 10);
      this.expireTime = Utils.now() + (long) this.lifeSeconds * 1000L;
   }

   public final void setTexts(String title, String description) {
      this.title = title;
      this.description = description;
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getDescription() {
      return this.description;
   }

   public final short getLevel2() {
      return this.level;
   }

   public final int getTypeId() {
      return this.speed;
   }

   /**
    * The call that builds the animation draws nothing, because frames stays empty; drawing starts
    * with the next call.
    */
   public final void draw(Graphics2 g) {
      ObjectList frames = new ObjectList();
      if (this.animation == null) {
         this.animation = new Frame(this.spriteData, this.kind23);
         this.spriteData = null;
      } else {
         frames.add(this.animation);
      }

      if (frames.size() == 0) {
         return;
      }

      Frame sprite = (Frame) frames.get(0);
      // The name is drawn twice, a label-font copy 1 pixel right and down as a shadow and the text
      // font on top, 13 pixels above the sprite's top.
      Fonts.label.draw(g, this.name, this.posX + 1, 1 + this.posY - sprite.height - 13, 2, false);
      Fonts.textFont.draw(g, this.name, this.posX, this.posY - sprite.height - 13, 2, false);
      if (this.height0 == -1) {
         this.height0 = sprite.height;
      }

      int flag;
      // A flag of -1 means no icon. Flags 1 and 2 pick rows starting at 28 and 56, every fifth
      // frame shifts to the 14-pixel row below, and the icon bobs by frameCount % 8. For example,
      // flag 1 at frame 10 reads from y 42.
      if ((flag = Resources.readFlag(this.speed)) != -1) {
         int iconY = 0;
         if (flag == 1) {
            iconY = 28;
         }

         if (flag == 2) {
            iconY = 56;
         }

         g.drawRegion(Resources.iconSheet, 0, iconY + (Game.frameCount % 5 == 0 ? 1 : 0) * 14, 12, 14, 0, this.posX, this.posY - sprite.height - 40 + Game.frameCount % 8, 3);
      }

      if (sprite != null) {
         // The size is taken from the sprite only while either dimension is still zero.
         if (this.width == 0 || this.height0 == 0) {
            this.width = sprite.width;
            this.height0 = sprite.height;
         }

         ImageHolder holder;
         // The sprite is skipped until DataCache holds a loaded image for this kind.
         if ((holder = DataCache.getHolder(this.kind23)) != null && holder.image != null) {
            sprite.drawFrame(g, sprite.getFrame(this.frame, this.frameCounter, 0), this.posX, this.posY, this.palette, holder.image);
         }
      }

      super.draw(g);
   }

   public final boolean isVisible2() {
      return true;
   }

   public final void update() {
      // The active animation starts only once the expiry time has passed while idle.
      if (this.expireTime - Utils.now() <= 0L && this.frameCounter == this.idleState) {
         this.frameCounter = this.activeState;
      }

      Object item = null;
      ObjectList frames = new ObjectList();
      if (this.animation != null) {
         frames.add(this.animation);
      }

      if (frames.size() > 0) {
         Frame sprite = (Frame) frames.get(0);
         this.tick++;
         ByteData sequence;
         // A missing sequence falls back to sequence 0 and forces idle.
         if ((sequence = sprite.getSequence(this.frameCounter, 0)) == null) {
            sequence = sprite.getSequence(0, 0);
            this.frameCounter = this.idleState;
         }

         // tick runs past the sequence length before wrapping. With length 4, ticks 1 to 4 show
         // frames 1, 2, 3 and 0, then tick 5 wraps to 0, which ends an active cycle and schedules
         // the next expiry.
         if (this.tick > sequence.data.length) {
            this.tick = 0;
            if (this.frameCounter == this.activeState) {
               this.frameCounter = this.idleState;
               this.expireTime = Utils.now() + this.lifeSeconds * 1000;
            }
         }

         this.frame = (byte) (this.tick % sequence.data.length);
      }

      // The label follows the NPC 10 pixels above its top and is dropped once finished.
      if (this.label != null) {
         this.label.setPosition(this.posX, this.posY - this.height0 - 10);
         if (this.label.isFinished()) {
            this.label = null;
         }
      }

      // Near means within one 16-pixel cell of the cursor unit on both axes.
      if (Game.worldScreen.cursorUnit != null && MathUtil.abs(this.posX / 16 - Game.worldScreen.cursorUnit.x / 16) <= 1 && MathUtil.abs(this.posY / 16 - Game.worldScreen.cursorUnit.y / 16) <= 1) {
         if (this.cooldown > -2) {
            this.cooldown--;
            return;
         }

         this.cooldown = 0;
      }

   }

   public final boolean isBlocking() {
      return true;
   }

   /**
    * Maps flag 0 to 0, 1 to 2 and 2 to 1; no flag or any other value gives -1.
    */
   public final int getSideIndex() {
      int flag;
      if ((flag = Resources.readFlag(this.speed)) == 0) {
         return 0;
      } else if (flag == 1) {
         return 2;
      } else {
         return flag == 2 ? 1 : -1;
      }
   }

   public final int getHeight() {
      return this.height0;
   }

   public final int getWidth() {
      return this.width;
   }

   public final String getName() {
      return this.name;
   }

   public final boolean isTypeFiftyThree() {
      return this.speed == 53;
   }

   public final boolean isTypeFiftyFour() {
      return this.speed == 54;
   }
}
