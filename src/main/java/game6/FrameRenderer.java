/*
 * Draws a paper-style panel from nine images loaded into one shared array: a white fill, tiled top
 * and bottom edges, side strips, outer borders and corner pieces. The static initializer fills the
 * array, clears drops it, and drawFrame reads it. After clears, cinitclone must run again before
 * anything is drawn.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class FrameRenderer {
    public static Image[] frames;

    static {
        Static.regClass(16);
        cinitclone();
    }

    public static void cinitclone() {
        FrameRenderer.frames = new Image[9];
        for (int i = 0; i < FrameRenderer.frames.length; ++i) {
            FrameRenderer.frames[i] = MainCanvas.loadImage(new StringBuffer().append("/interface/paper").append(i).append(".png").toString());
        }
    }

    public FrameRenderer() {
        int[] arrn = new int[]{15970400, -844109861, 2250052, 16374659, 15906669, 12931125, 3108954};
    }

    public static void drawFrame(ScaledGraphics g, int x, int y, int w, int h) {
        // the height is forced to an odd value
        int height = h % 2 == 0 ? h + 1 : h;
        g.setColor(16777215);
        // The fill is inset 5 pixels at top and bottom; for example, h=40 becomes 41 and the fill
        // covers 31 rows starting at y+5.
        g.fillRect(x, y + 5, w, height - 10);
        // Edge tiles are 30 pixels wide and are placed outward from the centre. For w=100,
        // halfSpan is 35, so tiles go at x+35 (dx 0) and at x+65 and x+5 (dx 30), and the loop
        // ends at dx 60 with offset 45.
        int halfSpan = w / 2 - 15;
        halfSpan = halfSpan >= 0 ? halfSpan : 0;
        int offset = 15;
        int dx = 0;
        while (dx <= halfSpan) {
            g.drawImage(frames[5], x + w / 2 + dx - 15, y + 5, 0);
            g.drawImage(frames[6], x + w / 2 + dx - 15, y + height - 5 - 8, 0);
            if (dx != 0) {
                g.drawImage(frames[5], x + w / 2 - dx - 15, y + 5, 0);
                g.drawImage(frames[6], x + w / 2 - dx - 15, y + height - 5 - 8, 0);
            }
            offset = dx + 15;
            dx += 30;
        }
        // Partial slices fill the leftover width; for w=100, rest is 5, drawn at x+95 and at x.
        // For w below 32, rest is 0 or negative and no slice is drawn.
        int rest = (w / 2 - 15) % 30;
        if (rest != 0) {
            if (rest > 0) {
                g.drawRegion(frames[5], 0, 0, rest, 8, 0, x + w / 2 + offset, y + 5, 0);
                g.drawRegion(frames[6], 0, 0, rest, 8, 0, x + w / 2 + offset, y + height - 5 - 8, 0);
                g.drawRegion(frames[5], 0, 0, rest, 8, 0, x + w / 2 - offset - rest, y + 5, 0);
                g.drawRegion(frames[6], 0, 0, rest, 8, 0, x + w / 2 - offset - rest, y + height - 5 - 8, 0);
            }
        }
        // Side strips use 10-pixel tiles from y+19 down, with caps at both ends, and are drawn
        // only for widths of 20 or more.
        if (w >= 20) {
            for (int i = 0; i < height - 38; i += 10) {
                g.drawRegion(frames[7], 0, 0, 8, 10, 2, x + w, y + 19 + i, 24);
            }
            g.drawRegion(frames[3], 0, 0, 8, 16, 2, x + w, y + 5, 24);
            g.drawRegion(frames[4], 0, 0, 8, 17, 2, x + w, y + height - 6 - 16, 24);
        }
        if (w >= 20) {
            int i = 0;
            while (i < height - 37) {
                g.drawImage(frames[7], x, y + 19 + i, 0);
                i += 10;
            }
            g.drawImage(frames[3], x, y + 5, 0);
            g.drawImage(frames[4], x, y + height - 6 - 16, 0);
        }
        // Outer border columns sit 14 pixels outside each side at every width, with 19-pixel caps
        // at top and bottom.
        int i = 0;
        while (i < height - 37) {
            g.drawRegion(frames[1], 0, 0, 14, 10, 2, x + w + 14, y + 19 + i, 24);
            i += 10;
        }
        g.drawRegion(frames[0], 0, 0, 14, 19, 2, x + w + 14, y, 24);
        g.drawRegion(frames[2], 0, 0, 14, 19, 2, x + w + 14, y + height - 19, 24);
        i = 0;
        while (i < height - 38) {
            g.drawImage(frames[1], x - 14, y + 19 + i, 0);
            i += 10;
        }
        g.drawImage(frames[0], x - 14, y, 0);
        g.drawImage(frames[2], x - 14, y + height - 19, 0);
        // Corner pieces sit 9 pixels below the top and 25 above the bottom on each side.
        g.drawRegion(frames[8], 0, 0, 16, 16, 2, x + w, y + 9, 24);
        g.drawImage(frames[8], x, y + 9, 0);
        g.drawRegion(frames[8], 0, 0, 16, 16, 7, x + w, y + height - 25, 24);
        g.drawRegion(frames[8], 0, 0, 16, 16, 1, x, y + height - 25, 20);
    }

    public static void clears() {
        FrameRenderer.frames = null;
    }
}
