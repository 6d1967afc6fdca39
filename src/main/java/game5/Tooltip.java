/*
 * Text tooltip that wraps its message to 100-pixel lines and sizes itself to the widest line. It
 * draws a frame above its anchor point using `frameImage` corners. `isExpired` counts its display
 * timer down by one per call.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class Tooltip {
    public int timer;
    public int x;
    public int y;
    public int height;
    public int width;
    public String[] lines;
    public static Image frameImage;

    static {
        Static.regClass(3);
        cinitclone();
    }

    public Tooltip() {
    }

    public Tooltip(int time, String text, int reserved) {
        this.initText(time, text);
    }
	
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns true once the timer reaches 0, including when it starts at 0. A negative timer is
     * never decremented and never expires.
     */
    public final boolean isExpired() {
        if (this.timer > 0) {
            --this.timer;
        }
		if (this.timer == 0) {
            return true;
        }
        return false;
    }

    private void initText(int time, String text) {
        this.lines = FontSet.renderer.wrap(text, 100);
        // Each line is 14 pixels tall plus 8 pixels of padding, so 3 lines give 50. Width starts
        // at 30 and grows to the widest line plus 5.
        this.height = 14 * this.lines.length + 4 + 4;
        this.width = 30;

        for(int i = 0; i < this.lines.length; ++i) {
            int lineWidth = FontSet.renderer.measure(this.lines[i]) + 5;
            if (lineWidth > this.width) {
                this.width = lineWidth;
            }
        }

        this.timer = time;
    }

    public final void draw(ScaledGraphics g) {
        // The frame's bottom edge sits 4 pixels above the anchor, centred horizontally on it.
        drawFrame(g, this.x - this.width / 2, this.y - this.height - 4, this.width, this.height, -1, -16777216);
        int y = this.y - this.height;

        for(int i = 0; i < this.lines.length; ++i) {
            FontSet.renderer.drawText(g, this.lines[i], this.x, y + 2, 2, false);
            y += 14;
        }

    }

    /**
     * Corners come from 8×8 cells stacked in `frameImage`: top-left at 0, top-right at 8,
     * bottom-right at 16, bottom-left at 24. The edges and middle are filled with `fillColor`,
     * then 1-pixel border lines are drawn between the corners.
     */
    private static void drawFrame(ScaledGraphics g, int x, int y, int w, int h, int fillColor, int borderColor) {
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

    public static void cinitclone() {
    }

    public static void clears() {
        frameImage = null;
    }
}
