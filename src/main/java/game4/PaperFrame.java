/*
 * Draws a scalable paper-style panel from nine images that are loaded once when the class is first
 * used. drawPaperFrame fills a white interior. It then tiles the top and bottom edge strips
 * outward from the horizontal centre in 30 px steps and draws a sliced remainder at each end. Next
 * come the inner and outer side columns and the corner pieces, then ornament image 8 at the four
 * corners. The right side reuses the left-side images through drawRegion, placed at x + width.
 * clears drops the images, and loadImages must run again before the next draw.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class PaperFrame {
    public static Image[] paperImages;

    static {
        Static.regClass(16);
        loadImages();
    }

    public static void loadImages() {
        // Images are read from /interface/paper0.png through /interface/paper8.png, and each
        // drawing call indexes this array directly.
        paperImages = new Image[9];
        for (int i = 0; i < paperImages.length; i++)
            paperImages[i] = Game.loadImage(new StringBuffer().append("/interface/paper").append(i).append(".png").toString());
    }

    public PaperFrame() {
        int[] colors = { 15970400, -844109861, 2250052, 16374659, 15906669, 12931125, 3108954 };

    }

    public static void drawPaperFrame(ScaledGraphics g, int x, int y, int width, int height) {
        if (height % 2 == 0) {
            // Height is forced to be odd, so 40 becomes 41.
            height++;
        }
        g.setColor(16777215);
        // The white fill leaves 5 px at the top and bottom, where the edge strips go.
        g.fillRect(x, y + 5, width, height - 10);
        int lastOffset = 15;
        int halfSpan;
        // halfSpan is how far the edge pieces reach from the centre; widths below 30 give 0, so
        // only the centre piece is drawn.
        if ((halfSpan = width / 2 - 15) < 0) {
            halfSpan = 0;
        }
        // For width 100, halfSpan is 35, so pieces go at offsets 0 and 30 on both sides and
        // lastOffset ends at 45.
        for (int offset = 0; offset <= halfSpan; offset += 30) {
            g.drawImage(paperImages[5], x + width / 2 + offset - 15, y + 5, 0);
            g.drawImage(paperImages[6], x + width / 2 + offset - 15, y + height - 5 - 8, 0);
            if (offset != 0) {
                g.drawImage(paperImages[5], x + width / 2 - offset - 15, y + 5, 0);
                g.drawImage(paperImages[6], x + width / 2 - offset - 15, y + height - 5 - 8, 0);
            }
            lastOffset = offset + 15;
        }
        int remainder;
        // The leftover is (width / 2 - 15) % 30. For width 100 it is 5, so 5 px slices go at
        // centre + 45 and at centre - 50. Java's % keeps the sign, so widths under 30 give a
        // negative leftover, which is skipped.
        if ((remainder = (width / 2 - 15) % 30) != 0 && remainder > 0) {
            g.drawRegion(paperImages[5], 0, 0, remainder, 8, 0, x + width / 2 + lastOffset, y + 5, 0);
            g.drawRegion(paperImages[6], 0, 0, remainder, 8, 0, x + width / 2 + lastOffset, y + height - 5 - 8, 0);
            g.drawRegion(paperImages[5], 0, 0, remainder, 8, 0, x + width / 2 - lastOffset - remainder, y + 5, 0);
            g.drawRegion(paperImages[6], 0, 0, remainder, 8, 0, x + width / 2 - lastOffset - remainder, y + height - 5 - 8, 0);
        }
        // Inner side columns and their end pieces are drawn only when the width is at least 20.
        if (width >= 20) {
            for (int k = 0; k < height - 38; k += 10) {
                g.drawRegion(paperImages[7], 0, 0, 8, 10, 2, x + width, y + 19 + k, 24);
            }
            g.drawRegion(paperImages[3], 0, 0, 8, 16, 2, x + width, y + 5, 24);
            g.drawRegion(paperImages[4], 0, 0, 8, 17, 2, x + width, y + height - 6 - 16, 24);
        }
        if (width >= 20) {
            for (int k = 0; k < height - 37; k += 10) {
                g.drawImage(paperImages[7], x, y + 19 + k, 0);
            }
            g.drawImage(paperImages[3], x, y + 5, 0);
            g.drawImage(paperImages[4], x, y + height - 6 - 16, 0);
        }
        // The outer border columns are 14 px wide: the left one sits at x - 14 and the right one
        // ends at x + width + 14.
        for (int k = 0; k < height - 37; k += 10) {
            g.drawRegion(paperImages[1], 0, 0, 14, 10, 2, x + width + 14, y + 19 + k, 24);
        }
        g.drawRegion(paperImages[0], 0, 0, 14, 19, 2, x + width + 14, y, 24);
        g.drawRegion(paperImages[2], 0, 0, 14, 19, 2, x + width + 14, y + height - 19, 24);
        for (int k = 0; k < height - 38; k += 10) {
            g.drawImage(paperImages[1], x - 14, y + 19 + k, 0);
        }
        g.drawImage(paperImages[0], x - 14, y, 0);
        g.drawImage(paperImages[2], x - 14, y + height - 19, 0);
        // The ornament is drawn with a different transform at each of the four corners.
        g.drawRegion(paperImages[8], 0, 0, 16, 16, 2, x + width, y + 9, 24);
        g.drawImage(paperImages[8], x, y + 9, 0);
        g.drawRegion(paperImages[8], 0, 0, 16, 16, 7, x + width, y + height - 25, 24);
        g.drawRegion(paperImages[8], 0, 0, 16, 16, 1, x, y + height - 25, 20);
    }

    public static void clears() {
        paperImages = null;
    }
}
