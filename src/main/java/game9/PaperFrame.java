/*
 * Draws a resizable paper-style panel from nine images loaded once in the static initializer.
 * drawFrame fills a white body, tiles 30-pixel top and bottom border strips outward from the
 * centre, and adds inner and outer side edges. It finishes with four corner pieces. The right-hand
 * side reuses the left-hand images with a mirror transform, anchored by their top-right corner.
 * clears releases the images, so cinitclone must run again before the next draw.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class PaperFrame {
    public static Image[] frames;

    static {
        Static.regClass(16);
        cinitclone();
    }

    public PaperFrame() {
        int[] palette = new int[]{15970400, -844109861, 2250052, 16374659, 15906669, 12931125, 3108954};
    }

    public static void cinitclone() {
        frames = new Image[9];

        for (int i = 0; i < frames.length; i++) {
            // Loads paper0.png through paper8.png in order. The index into frames is the image
            // number that drawFrame uses.
            frames[i] = MainCanvas.loadImage("/interface/paper" + i + ".png");
        }
    }

    public static void drawFrame(ScaledGraphics g, int x, int y, int width, int height) {
        // An even height is increased by one, so the drawn panel can be one pixel taller than
        // requested.
        if (height % 2 == 0) {
            ++height;
        }

        g.setColor(16777215);
        // The white body is inset 5 pixels at top and bottom, leaving room for the border strips.
        g.fillRect(x, y + 5, width, height - 10);
        int edge = 15;

        int maxOffset;
        // The loop is clamped so that panels narrower than 30 pixels still draw one centred tile.
        if ((maxOffset = width / 2 - 15) < 0) {
            maxOffset = 0;
        }
        // tile the top and bottom borders outward from the centre
        for (int offset = 0; offset <= maxOffset; offset += 30) {
            g.drawImage(frames[5], x + width / 2 + offset - 15, y + 5, 0);
            g.drawImage(frames[6], x + width / 2 + offset - 15, y + height - 5 - 8, 0);
            if (offset != 0) {
                g.drawImage(frames[5], x + width / 2 - offset - 15, y + 5, 0);
                g.drawImage(frames[6], x + width / 2 - offset - 15, y + height - 5 - 8, 0);
            }
            edge = offset + 15;
        }

        int remainder;
        // Example: width 100 gives maxOffset 35 and tiles at offsets 0 and 30, so edge is 45. The
        // remainder 35 % 30 is 5, and 5-pixel slices cover the last gap to each side.
        if ((remainder = (width / 2 - 15) % 30) != 0 && remainder > 0) {
            g.drawRegion(frames[5], 0, 0, remainder, 8, 0, x + width / 2 + edge, y + 5, 0);
            g.drawRegion(frames[6], 0, 0, remainder, 8, 0, x + width / 2 + edge, y + height - 5 - 8, 0);
            g.drawRegion(frames[5], 0, 0, remainder, 8, 0, x + width / 2 - edge - remainder, y + 5, 0);
            g.drawRegion(frames[6], 0, 0, remainder, 8, 0, x + width / 2 - edge - remainder, y + height - 5 - 8, 0);
        }

        // Panels narrower than 20 pixels skip the inner side edges. The outer edges and corners
        // are still drawn.
        if (width >= 20) {
            // The right inner edge loop stops one pixel earlier than the left loop below, so its
            // row count can differ by one tile.
            for (int row = 0; row < height - 38; row += 10) {
                // Transform 2 mirrors horizontally. Anchor 24 is top plus right, so the mirrored
                // strip ends at x + width.
                g.drawRegion(frames[7], 0, 0, 8, 10, 2, x + width, y + 19 + row, 24);
            }

            g.drawRegion(frames[3], 0, 0, 8, 16, 2, x + width, y + 5, 24);
            g.drawRegion(frames[4], 0, 0, 8, 17, 2, x + width, y + height - 6 - 16, 24);
        }

        if (width >= 20) {
            for (int row = 0; row < height - 37; row += 10) {
                g.drawImage(frames[7], x, y + 19 + row, 0);
            }

            g.drawImage(frames[3], x, y + 5, 0);
            g.drawImage(frames[4], x, y + height - 6 - 16, 0);
        }

        // The outer edge pieces are 14 pixels wide and sit just outside the panel on both sides.
        for (int row = 0; row < height - 37; row += 10) {
            g.drawRegion(frames[1], 0, 0, 14, 10, 2, x + width + 14, y + 19 + row, 24);
        }

        g.drawRegion(frames[0], 0, 0, 14, 19, 2, x + width + 14, y, 24);
        g.drawRegion(frames[2], 0, 0, 14, 19, 2, x + width + 14, y + height - 19, 24);

        for (int row = 0; row < height - 38; row += 10) {
            g.drawImage(frames[1], x - 14, y + 19 + row, 0);
        }

        g.drawImage(frames[0], x - 14, y, 0);
        g.drawImage(frames[2], x - 14, y + height - 19, 0);
        // The same corner image is drawn four times: plain at the top-left, mirrored at the
        // top-right, and with transforms 7 and 1 at the bottom right and left.
        g.drawRegion(frames[8], 0, 0, 16, 16, 2, x + width, y + 9, 24);
        g.drawImage(frames[8], x, y + 9, 0);
        g.drawRegion(frames[8], 0, 0, 16, 16, 7, x + width, y + height - 25, 24);
        g.drawRegion(frames[8], 0, 0, 16, 16, 1, x, y + height - 25, 20);
    }

    public static void clears() {
        frames = null;
    }
}
