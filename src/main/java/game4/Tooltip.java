/*
 * A timed text bubble. init wraps the text to 100 pixels, sizes the box from the line count and
 * the widest line, and starts the countdown. tickDown counts down and reports when it reaches
 * zero. paint draws a box centred on x with its bottom 4 pixels above y, using corners cut from
 * background, then draws each line centred on x. background must be set before painting, and
 * clears nulls it.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Tooltip {
    /**
     * Ticks left; tickDown returns true at zero, including when duration starts at 0.
     */
    public int timer;
    public int x;
    public int y;
    public int height;
    public int width;
    public String[] lines;
    public static Image background;

    static {
        Static.regClass(3);
        cinitclone();
    }

    public Tooltip() { }

    public Tooltip(int duration, String text, int kind) {
        init(duration, text);
    }

    public final void setPosition(int newX, int newY) {
        x = newX;
        y = newY;
    }

    public final boolean tickDown() {
        if(timer > 0) {
            --timer;
        }

        if(timer == 0) {
            return true;
        } else {
            return false;
        }
    }

    private void init(int duration, String text) {
        lines = TextRenderer.font.wrap(text, 100);
        // 14 pixels per line plus 4 pixels of padding at top and bottom; for example, 2 lines give
        // 36.
        height = 4 + lines.length * 14 + 4;
        // At least 30 wide; any line whose width plus 5 exceeds this widens the box.
        width = 30;

        int index;
        for(index = 0; index < lines.length; ++index) {
            int lineWidth;
            if((lineWidth = TextRenderer.font.stringWidth(lines[index]) + 5) > width) {
                width = lineWidth;
            }
        }

        timer = duration;
    }

    public final void paint(ScaledGraphics g) {
        // The box top is y - height - 4, and the first line is drawn at y - height + 2, 6 pixels
        // below the box top.
        drawBox(g, x - width / 2, y - height - 4, width, height, -1, -16777216);
        int textY;
        textY = y - height;

        for(int index = 0; index < lines.length; ++index) {
            TextRenderer.font.drawString(g, lines[index], x, textY + 2, 2, false);
            textY += 14;
        }
    }

    private static void drawBox(ScaledGraphics g, int X, int Y, int W, int H,

            int innerColor, int borderColor) {
        // Corners come from 8x8 cells stacked at 0, 8, 16 and 24 in background: top-left,
        // top-right, bottom-right and bottom-left.
        g.drawRegion(background, 0, 0, 8, 8, 0, X, Y, 0);
        g.drawRegion(background, 0, 8, 8, 8, 0, X + W - 8, Y, 0);
        g.drawRegion(background, 0, 24, 8, 8, 0, X, Y + H - 8, 0);
        g.drawRegion(background, 0, 16, 8, 8, 0, X + W - 8, Y + H - 8, 0);
        // The fills leave the corner squares to the images. The bottom strip is 7 high, leaving
        // the last row for the 1-pixel border line.
        g.setColor(innerColor);
        g.fillRect(X + 8, Y, W - 16, 8);
        g.fillRect(X + 8, Y + H - 8, W - 16, 7);
        g.fillRect(X, Y + 8, W, H - 16);
        // Border lines run only along the straight edges between the corners.
        g.setColor(borderColor);
        g.fillRect(X + 8, Y, W - 16, 1);
        g.fillRect(X + 8, Y + H - 1, W - 16, 1);
        g.fillRect(X, Y + 8, 1, H - 16);
        g.fillRect(X + W - 1, Y + 8, 1, H - 16);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        background = null;
    }
}
