/*
 * A timed text bubble. setText wraps the text at 100 pixels and sizes the box to fit, and
 * isExpired counts the timer down by one per call. draw frames the box centered above the anchor
 * and writes one line every 14 pixels. The static background image must be set before drawing, and
 * clears nulls it.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class SpeechBubble {
   public int timer;
   public int anchorX;
   public int anchorY;
   public int height;
   public int width;
   public String[] lines;
   public static Image background;

   static {
      Static.regClass(3);
      cinitclone();
   }

   public SpeechBubble() {
   }

   public SpeechBubble(int duration, String text, int unusedArg) {
      this.setText(duration, text);
   }

   public final void setPosition(int x, int y) {
      this.anchorX = x;
      this.anchorY = y;
   }

   /**
    * Call once per tick. A timer of 2 gives false, then true. A bubble from the no-argument
    * constructor reports expired at once, and a negative timer never does.
    */
   public final boolean isExpired() {
      if (this.timer > 0) {
         --this.timer;
      }

      if (this.timer == 0) {
         return true;
      } else {
         return false;
      }
   }

   private void setText(int duration, String text) {
      this.lines = GameFont.renderer.wrap(text, 100);
      // Fourteen pixels per line plus eight of padding, so two lines give 36.
      this.height = 14 * this.lines.length + 4 + 4;
      this.width = 30;

      // Width is at least 30, or the widest line plus 5.
      for(int line = 0; line < this.lines.length; ++line) {
         int lineWidth;
         if ((lineWidth = GameFont.renderer.measure(this.lines[line]) + 5) > this.width) {
            this.width = lineWidth;
         }
      }

      this.timer = duration;
   }

   public final void draw(ScaledGraphics g) {
      // The box's bottom edge sits four pixels above the anchor.
      drawFrame(g, this.anchorX - this.width / 2, this.anchorY - this.height - 4, this.width, this.height, -1, -16777216);
      int lineY = this.anchorY - this.height;

      for(int line = 0; line < this.lines.length; ++line) {
         GameFont.renderer.draw(g, this.lines[line], this.anchorX, lineY + 2, 2, false);
         lineY += 14;
      }
   }

   /**
    * Corner tiles come from rows 0, 8, 24 and 16 of the background, for the top-left, top-right,
    * bottom-left and bottom-right. Fills cover the rest, and one-pixel border lines are drawn only
    * between the corners.
    */
   private static void drawFrame(ScaledGraphics g, int x, int y, int w, int h, int fillColor, int borderColor) {
      // rounded corners from the 8x8 tiles of the background image
      g.drawRegion(background, 0, 0, 8, 8, 0, x, y, 0);
      g.drawRegion(background, 0, 8, 8, 8, 0, x + w - 8, y, 0);
      g.drawRegion(background, 0, 24, 8, 8, 0, x, y + h - 8, 0);
      g.drawRegion(background, 0, 16, 8, 8, 0, x + w - 8, y + h - 8, 0);
      g.setColor(fillColor);
      g.fillRect(x + 8, y, w - 16, 8);
      g.fillRect(x + 8, y + h - 8, w - 16, 7);
      g.fillRect(x, y + 8, w, h - 16);
      g.setColor(borderColor);
      g.fillRect(x + 8, y, w - 16, 1);
      g.fillRect(x + 8, y + h - 1, w - 16, 1);
      g.fillRect(x, y + 8, 1, h - 16);
      g.fillRect(x + w - 1, y + 8, 1, h - 16);
   }

   public static void cinitclone() {
   }

   public static void clears() {
      background = null;
   }
}
