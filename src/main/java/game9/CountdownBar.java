/*
 * Tracks a countdown to an absolute end time on the GameUtil.nowMillis clock and draws it as a
 * 60-pixel bar with a shadowed caption and a percentage. The constructor takes the span from now
 * to the end time as the full length. update recomputes percent and raises expired once the end
 * time is reached, while draw works out the filled width from the clock on its own.
 */
package game9;

public final class CountdownBar
{
    public String caption = "";
    private long endTime;
    private int barWidth;
    public int totalTicks;
    public int percent;
    public boolean expired;

    public CountdownBar(long endTime, String caption) {
        this.caption = caption;
        this.endTime = endTime;
        this.barWidth = 60;
        // Full span in milliseconds, measured once at construction; both the fill width and the
        // percent divide by it.
        this.totalTicks = (int)(this.endTime - GameUtil.nowMillis());
    }

    public final void draw(ScaledGraphics g, int x, int y) {
        // Filled part is the elapsed share of barWidth; with totalTicks 10000 and 2500 ms left it
        // is 60 - 2500*60/10000 = 45 pixels.
        final int fillWidth = (int) (this.barWidth - (this.endTime - GameUtil.nowMillis()) * this.barWidth / this.totalTicks);
        final int srcX = 0;
        g.drawRegion(GameScreen.imagesN[2], srcX, 9, 62, 9, 0, x, y, 0);
        g.drawRegion(GameScreen.imagesN[1], srcX, 7, fillWidth, 7, 0, x, y + 1, 0);
        Font.shadow.drawText(g, this.caption, x + this.barWidth / 2 + 1, y - 10 + 1 - 3, 2, false);
        Font.main.drawText(g, this.caption, x + this.barWidth / 2, y - 10 - 3, 2, false);
        Font2.counter.drawText(g, new StringBuffer().append(this.percent).append("%").toString(), x + this.barWidth / 2, y, 2, false);
    }

    public final void update() {
        // With totalTicks 10000 and 2500 ms left this gives 100 - 25 = 75.
        this.percent = (int) (100L - (this.endTime - GameUtil.nowMillis()) * 100L / this.totalTicks);
        // expired is only ever set here, never cleared.
        if (this.endTime - GameUtil.nowMillis() <= 0L) {
            this.expired = true;
        }
    }
}
