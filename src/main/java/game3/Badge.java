/*
 * Draws a badge made of a region of the shared icon-slot image and a text label beside it. Each
 * frame both parts shift by a step that cycles through six positions. Callers set the layout
 * fields before calling draw.
 */
package game3;

public final class Badge {
   public int cellWidth;
   public int cellHeight;
   public int drawX;
   public int drawY;
   public int offsetX = 0;
   public int offsetY = 0;
   public int frameIndex;
   public String text = "";
   public int duration;
   /**
    * Indexed by frameIndex, so frameIndex must stay in 0..3. The chosen value is passed to
    * drawRegion as its sixth argument.
    */
   public static int[] frameTable;

   static {
      Static.regClass(21);
      cinitclone();
   }

   public static void cinitclone() {
      frameTable = new int[]{5, 6, 1, 0};
   }

   /**
    * Example: with frameCounter 14 and cellWidth 3, 14 % 6 = 2, so the icon and the label both sit
    * 6 pixels right of offsetX and drawX.
    */
   public final void draw(ScaledGraphics g) {
      g.drawRegion(
         GameScreen.iconSlotG,
         0,
         0,
         ScaledGraphics.scaledWidth(GameScreen.iconSlotG),
         ScaledGraphics.scaledHeight(GameScreen.iconSlotG),
         frameTable[this.frameIndex],
         this.offsetX + MainCanvas.frameCounter % 6 * this.cellWidth,
         this.offsetY + MainCanvas.frameCounter % 6 * this.cellHeight,
         3
      );
      GameScreen.drawLabel(
         g,
         this.text,
         this.drawX + MainCanvas.frameCounter % 6 * this.cellWidth,
         this.drawY + MainCanvas.frameCounter % 6 * this.cellHeight,
         this.duration,
         Fonts.stat0
      );
   }

   /**
    * After this, draw fails until cinitclone rebuilds the table.
    */
   public static void clears() {
      frameTable = null;
   }
}
