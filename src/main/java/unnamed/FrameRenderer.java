/*
 * Draws a scalable paper-style frame from nine border images held in the static frames array,
 * which the static initializer loads. clears drops the images, so cinitclone must run again before
 * the next drawFrame. drawFrame fills the body and tiles the top and bottom edges outward from the
 * center. It then adds side columns, caps and corner pieces, placing the right side as a mirror of
 * the left.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class FrameRenderer {
   public static Image[] frames;

   static {
      Static.regClass(16);
      cinitclone();
   }

   public static void cinitclone() {
      frames = new Image[9];

      for(int i = 0; i < frames.length; ++i) {
         frames[i] = MainCanvas.loadImage(new StringBuffer("/interface/paper").append(i).append(".png").toString());
      }

   }

   public static void drawFrame(ScaledGraphics g, int x, int y, int width, int height) {
      g.setColor(16777215);
      // An even height is bumped to odd, so 40 becomes 41.
      if(height % 2 == 0) {
         ++height;
      }

      g.fillRect(x, y + 5, width, height - 10);
      int halfSpan;
      if((halfSpan = width / 2 - 15) < 0) {
         halfSpan = 0;
      }

      int offset = 0;

      int edge;
      // Tiles are 30 pixels wide and placed symmetrically from the center, and edge ends as the
      // last offset plus 15. Example: width 100 gives halfSpan 35 and offsets 0 and 30. The tiles
      // then cover x+5 to x+95 and edge is 45.
      for(edge = 15; offset <= halfSpan; offset += 30) {
         g.drawImage(frames[5], x + width / 2 + offset - 15, y + 5, 0);
         g.drawImage(frames[6], x + width / 2 + offset - 15, y + height - 5 - 8, 0);
         if(offset != 0) {
            g.drawImage(frames[5], x + width / 2 - offset - 15, y + 5, 0);
            g.drawImage(frames[6], x + width / 2 - offset - 15, y + height - 5 - 8, 0);
         }

         edge = offset + 15;
      }

      // leftover width that does not fill a whole 30px tile
      offset = (width / 2 - 15) % 30;
      // For width 100 the remainder is 35 % 30 = 5, so 5-pixel slices fill x+0 to x+5 and x+95 to
      // x+100.
      if(offset != 0 && offset > 0) {
         g.drawRegion(frames[5], 0, 0, offset, 8, 0, x + width / 2 + edge, y + 5, 0);
         g.drawRegion(frames[6], 0, 0, offset, 8, 0, x + width / 2 + edge, y + height - 5 - 8, 0);
         g.drawRegion(frames[5], 0, 0, offset, 8, 0, x + width / 2 - edge - offset, y + 5, 0);
         g.drawRegion(frames[6], 0, 0, offset, 8, 0, x + width / 2 - edge - offset, y + height - 5 - 8, 0);
      }

      // The inner columns and their end pieces are drawn only for frames at least 20 pixels wide.
      if(width >= 20) {
         for(edge = 0; edge < height - 38; edge += 10) {
            g.drawRegion(frames[7], 0, 0, 8, 10, 2, x + width, y + 19 + edge, 24);
         }

         g.drawRegion(frames[3], 0, 0, 8, 16, 2, x + width, y + 5, 24);
         g.drawRegion(frames[4], 0, 0, 8, 17, 2, x + width, y + height - 6 - 16, 24);
      }

      if(width >= 20) {
         for(edge = 0; edge < height - 37; edge += 10) {
            g.drawImage(frames[7], x, y + 19 + edge, 0);
         }

         g.drawImage(frames[3], x, y + 5, 0);
         g.drawImage(frames[4], x, y + height - 6 - 16, 0);
      }

      for(edge = 0; edge < height - 37; edge += 10) {
         g.drawRegion(frames[1], 0, 0, 14, 10, 2, x + width + 14, y + 19 + edge, 24);
      }

      g.drawRegion(frames[0], 0, 0, 14, 19, 2, x + width + 14, y, 24);
      g.drawRegion(frames[2], 0, 0, 14, 19, 2, x + width + 14, y + height - 19, 24);

      for(edge = 0; edge < height - 38; edge += 10) {
         g.drawImage(frames[1], x - 14, y + 19 + edge, 0);
      }

      g.drawImage(frames[0], x - 14, y, 0);
      g.drawImage(frames[2], x - 14, y + height - 19, 0);
      g.drawRegion(frames[8], 0, 0, 16, 16, 2, x + width, y + 9, 24);
      g.drawImage(frames[8], x, y + 9, 0);
      g.drawRegion(frames[8], 0, 0, 16, 16, 7, x + width, y + height - 25, 24);
      g.drawRegion(frames[8], 0, 0, 16, 16, 1, x, y + height - 25, 20);
   }

   public static void clears() {
      frames = null;
   }

   public FrameRenderer() {
      int[] palette = new int[]{15970400, -844109861, 2250052, 16374659, 15906669, 12931125, 3108954};
   }
}
