/*
 * Shows a timed progress bar: the constructor fixes the span from now to endTime, update
 * recomputes percent and sets finished once endTime passes, and draw renders the fill, a shadowed
 * label and the percent from the last update.
 */
package game4;

public final class CountdownBar
{
    private long endTime;
    private int barWidth;
    public String label;
    public int duration;
    public int percent;
    public boolean finished;

    public CountdownBar(long endTime, String label)
    {
        this.label = "";
        this.label = label;
        this.endTime = endTime;
        barWidth = 60;
        // draw and update both divide by duration, so endTime must lie after the current time or
        // they throw on zero.
        duration = (int) (this.endTime - GameUtil.nowMillis());
    }

    public final void draw(GameGraphics g, int x, int y)
    {
        // The fill widens as time runs out: with duration 10000 and 2500 ms left, 60 -
        // 2500*60/10000 = 45 pixels.
        int fill = (int) (60L - (endTime - GameUtil.nowMillis()) * barWidth / duration);
        g.drawRegion(GameScreen3.mImages[2], 0, 9, 62, 9, 0, x, y, 0);
        g.drawRegion(GameScreen3.mImages[1], 0, 7, fill, 7, 0, x, y + 1, 0);
        Fonts.darkFont.drawString(g, label, x + barWidth / 2 + 1, y - 10 + 1 - 3, 2, false);
        Fonts.lightFont.drawString(g, label, x + barWidth / 2, y - 10 - 3, 2, false);
        TextRenderer.smallFont.drawString(g, percent + "%", x + barWidth / 2, y, 2, false);
    }

    public final void update()
    {
        percent = (int) (100L - (endTime - GameUtil.nowMillis()) * 100L / duration);
        if (endTime - GameUtil.nowMillis() <= 0L)
            finished = true;
    }
}
