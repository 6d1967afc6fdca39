/*
 * A text bubble anchored above a screen point. setText wraps the text to 100 px and sizes the box,
 * paint draws the bubble frame and then the lines, and isExpired counts the lifetime down once per
 * call. frameImage must be loaded before paint.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class SpeechBubble {

    public static Image frameImage;
    public String lines[];
    public int height;
    public int width;
    public int anchorX;
    public int anchorY;
    public int lifetime;

    static {
        Static.regClass(3);
        cinitclone();
    }

    public SpeechBubble() {
    }

    public SpeechBubble(int x, String data, int y) {
        setText(x, data);
    }

    /**
     * Moves the bubble to the new screen position
     */
    public final void setAnchor(int x, int y) {
        anchorX = x;
        anchorY = y;
    }

    /**
     * Returns true when the count reaches 0. A lifetime of 0 expires on the first call, and a
     * negative one never does.
     */
    public final boolean isExpired() {
        if (lifetime > 0) {
            lifetime--;
        }
        if (lifetime == 0) {
            return true;
        }
        return false;
    }

    private void setText(int x, String data) {
        lines = FontSet.TextRenderer.wrap(data, 100);
        // Height is 8 px of padding plus 14 px per line; width is at least 30 or the widest line
        // plus 5. Two lines of 40 and 70 px give a height of 36 and a width of 75.
        height = 4 + 4 + (14) * lines.length;
        width = 30;
        for (int i = 0; i < lines.length; i++) {
            int thisWidth = FontSet.TextRenderer.getWidth(lines[i]) + 5;
            if (thisWidth > width) {
                width = thisWidth;
            }
        }
        lifetime = x;
    }

    public final void paint(ScaledGraphics g) {
        int x = anchorX - width / 2;
        int y = anchorY - height - 4;
        drawBubble(g, x, y, width, height, 0xFFFFFFFF, 0xFF000000);
        y = anchorY - height;
        x = anchorX;

        for (int i = 0; i < lines.length; i++) {
            FontSet.TextRenderer.drawString(g, lines[i], x, y + 2, 2, false);
            y += 14;
        }
    }

    public static void clears() {
        frameImage = null;
    }

    public static void cinitclone() {
    }

    /**
     * The corners are 8x8 cuts from frameImage, stacked vertically in the image. The edges between
     * them are filled in the fill colour and outlined with 1 px lines in the border colour.
     */
    private static void drawBubble(ScaledGraphics g, int x, int y, int w, int h, int fillColor, int borderColor) {
        g.drawRegion(frameImage, 0, 0, 8, 8, 0, x, y, 0);
        g.drawRegion(frameImage, 0, 8, 8, 8, 0, x + w - 8, y, 0);
        g.drawRegion(frameImage, 0, 24, 8, 8, 0, x, y + h - 8, 0);
        g.drawRegion(frameImage, 0, 16, 8, 8, 0, x + w - 8, y + h - 8, 0);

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
}
