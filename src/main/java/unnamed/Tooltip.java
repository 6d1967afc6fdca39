/*
 * Shows a timed text box. setText wraps the text to 100 px and sizes the box, isExpired counts the
 * timer down once per call, and draw renders the box centered on x with its bottom 4 px above y.
 * The shared corner image frameImage must be loaded before draw.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Tooltip
{

    public Tooltip()
    {
    }

    /**
     * The first argument becomes the display timer; the third is not used.
     */
    public Tooltip(int i, String s, int j)
    {
        setText(i,s);
    }

    public final void setPosition(int i, int j)
    {
        x = i;
        y = j;
    }

    /**
     * Reports true once the timer reaches 0; a timer that starts negative never does.
     */
    public final boolean isExpired()
    {
        if (timer > 0)
            timer--;
        if (timer == 0)
            return true;
        return false;
    }

    private void setText(int j,String s)
    {
        lines = AltFontSet.smallFont.wrapText(s, 100);
        // 14 px per line plus 8, so three lines give 50; width is at least 30, or the widest line
        // plus 5.
        height = 14 * lines.length + 4 + 4;
        width = 30;
        for (int k = 0; k < lines.length; k++)
        {
            int i;
            if ((i = AltFontSet.smallFont.measureWidth(lines[k]) + 5) > width)
                width = i;
        }

        timer = j;
    }

    public final void draw(Graphics2 g)
    {
        drawFrame(g, x - width / 2, (y - height) - 4, width, height, -1, -16777216);
        int i = y - height;
        for (int j = 0; j < lines.length; j++)
        {
            AltFontSet.smallFont.drawText(g, lines[j], x, i + 2, 2, false);
            i += 14;
        }

    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        frameImage = null;
    }

    /**
     * Draws the box from four 8 by 8 corner cells of frameImage, fills the edges and interior,
     * then draws 1 px border lines between the corners.
     */
    private static void drawFrame(Graphics2 g, int i, int j, int k, int l, int fillColor, int borderColor)
    {
        g.drawRegion(frameImage, 0, 0, 8, 8, 0, i, j, 0);
        g.drawRegion(frameImage, 0, 8, 8, 8, 0, i + k - 8, j, 0);
        g.drawRegion(frameImage, 0, 24, 8, 8, 0, i, j + l - 8, 0);
        g.drawRegion(frameImage, 0, 16, 8, 8, 0, i + k - 8, j + l - 8, 0);
        g.setColor(fillColor);
        g.fillRect(i + 8, j, k - 16, 8);
        g.fillRect(i + 8, j + l - 8, k - 16, 7);
        g.fillRect(i, j + 8, k, l - 16);
        g.setColor(borderColor);
        g.fillRect(i + 8, j, k - 16, 1);
        g.fillRect(i + 8, (j + l) - 1, k - 16, 1);
        g.fillRect(i, j + 8, 1, l - 16);
        g.fillRect((i + k) - 1, j + 8, 1, l - 16);
    }

    public static Image frameImage;
    public int timer;
    public int x;
    public int y;
    public int width;
    public int height;
    public String lines[];

    static
    {
        Static.regClass(3);
        cinitclone();
    }
}
