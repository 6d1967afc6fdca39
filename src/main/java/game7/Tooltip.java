package game7;

import javax.microedition.lcdui.Image;

 public final class Tooltip {
     public int timer;
     public int x, y;
     public int height;
     public int width;
     public String lines[];
     public static Image frameImage;

     static {
         Static.regClass(3);
         cinitclone();
     }

     public Tooltip() {
     }

     public Tooltip(int maxTimer, String text, int align) {
         setText(maxTimer, text);
     }

     public final void setPosition(int x, int y) {
         this.x = x;
         this.y = y;
     }

     public final boolean isExpired() {
         // A timer of 3 gives false, false, true; a timer of 0 is expired on the first call, and a
         // negative timer never reaches 0, so it never expires.
         if (timer > 0) {
             timer--;
         }
         if (timer == 0) {
             return true;
         }
         return false;
     }

     private void setText(int maxTimer, String text) {
         final int MAX_WIDTH = 100;
         lines = TextRenderer.font.splitLines(text, MAX_WIDTH);
         // The height is 14 px per line plus 4 px of padding top and bottom; the width is the
         // widest line plus 5, and never less than 30.
         height = 14 * lines.length + 4 + 4;
         this.width = 30;
         for (int i = 0; i < lines.length; i++) {
             int w = TextRenderer.font.stringWidth(lines[i]) + 5;
             if (w > this.width) {
                 this.width = w;
             }
         }
         this.timer = maxTimer;
     }

     public final void draw(ScaledGraphics g) {
         drawBorder(g, x - width / 2, y - height - 4, width, height, -1, -16777216);
         int yy = y - height;
         for (int i = 0; i < lines.length; i++) {
             TextRenderer.font.drawString(g, lines[i], x, yy + 2, 2, false);
             yy += 14;
         }
     }

     /**
      * Draws a box with corner sprites, filled with c1 and outlined with c2.
      */
     private static void drawBorder(ScaledGraphics g, int x, int y, int w, int h, int c1, int c2) {
         // Corner sprites are stacked 8 px apart in frameImage: top-left at 0, top-right at 8,
         // bottom-right at 16 and bottom-left at 24.
         g.drawRegion(frameImage, 0, 0, 8, 8, 0, x, y, 0);
         g.drawRegion(frameImage, 0, 8, 8, 8, 0, x + w - 8, y, 0);
         g.drawRegion(frameImage, 0, 24, 8, 8, 0, x, y + h - 8, 0);
         g.drawRegion(frameImage, 0, 16, 8, 8, 0, x + w - 8, y + h - 8, 0);
         g.setColor(c1);
         // Fills the top and bottom bands between the corners and the full-width middle, then
         // draws 1 px outline lines along all four edges between the corners.
         g.fillRect(x + 8, y, w - 16, 8);
         g.fillRect(x + 8, y + h - 8, w - 16, 8 - 1);
         g.fillRect(x, y + 8, w, h - 16);
         g.setColor(c2);
         g.fillRect(x + 8, y, w - 16, 1);
         g.fillRect(x + 8, y + h - 1, w - 16, 1);
         g.fillRect(x, y + 8, 1, h - 16);
         g.fillRect(x + w - 1, y + 8, 1, h - 16);
     }

     public static void cinitclone() {
     }

     public static void clears() {
         frameImage = null;
     }
 }
