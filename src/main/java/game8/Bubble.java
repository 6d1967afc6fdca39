/*
 * A timed speech bubble. At construction its text is wrapped to lines and the bubble is sized to
 * the widest line. draw centres it above an anchor point inside a frame whose corners are four 8x8
 * regions of cornerImage, so that image must be set before drawing. isExpired counts timeLeft down
 * on every call, so the bubble's lifetime is counted in calls to it.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class Bubble {
    public int timeLeft;
    public int anchorX;
    public int anchorY;
    public int height;
    public int width;
    public String[] lines;
    public static Image cornerImage;

    static {
        Static.regClass(3);
        cinitclone();
    }

    public Bubble() {
    }

    public Bubble(int duration, String text, int style) {
        this.initLines(duration, text);
    }

    public final void setPosition(int x, int y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    /**
     * Counts down and tests in one call. Once timeLeft reaches 0, every later call returns true; a
     * negative duration is never decremented and keeps returning false.
     */
    public final boolean isExpired() {
        if (this.timeLeft > 0) {
            --this.timeLeft;
        }

        if (this.timeLeft == 0) {
            return true;
        } else {
            return false;
        }
    }

    private void initLines(int duration, String text) {
        this.lines = Fonts2.textFont.wrap(text, 100);
        // Each line takes 14 pixels, plus 4 pixels of padding at the top and 4 at the bottom, so 3
        // lines give 50.
        this.height = 14 * this.lines.length + 4 + 4;
        // The width is at least 30; otherwise it is the widest line plus 5 pixels.
        this.width = 30;

        for(int i = 0; i < this.lines.length; ++i) {
            int lineWidth;
            if ((lineWidth = Fonts2.textFont.stringWidth(this.lines[i]) + 5) > this.width) {
                this.width = lineWidth;
            }
        }

        this.timeLeft = duration;
    }

    public final void draw(ScaledGraphics g) {
        drawFrame(g, this.anchorX - this.width / 2, this.anchorY - this.height - 4, this.width, this.height, -1, -16777216);
        // Text starts 6 pixels below the frame's top, since the frame sits at anchorY - height -
        // 4, and each line is 14 pixels below the previous one.
        int lineY = this.anchorY - this.height;

        for(int i = 0; i < this.lines.length; ++i) {
            Fonts2.textFont.drawString(g, this.lines[i], this.anchorX, lineY + 2, 2, false);
            lineY += 14;
        }

    }

    private static void drawFrame(ScaledGraphics g, int x, int y, int w, int h, int fillColor, int borderColor) {
        g.drawRegion(cornerImage, 0, 0, 8, 8, 0, x, y, 0);
        g.drawRegion(cornerImage, 0, 8, 8, 8, 0, x + w - 8, y, 0);
        g.drawRegion(cornerImage, 0, 24, 8, 8, 0, x, y + h - 8, 0);
        g.drawRegion(cornerImage, 0, 16, 8, 8, 0, x + w - 8, y + h - 8, 0);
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
        cornerImage = null;
    }
}
