/*
 * Tracks a deadline in milliseconds and shows it as a bar that fills up. The constructor takes the
 * time left as the full duration. update refreshes the elapsed percent and the expired flag. draw
 * renders the bar, the label with a one-pixel shadow, and the percent from the last update call.
 */
package game8;

public final class CountdownTimer {
    private long endTime;
    private int barWidth;
    public int duration;
    public int percent;
    public String label = "";
    public boolean expired;

    public CountdownTimer(long endTime, String label) {
        this.label = label;
        this.endTime = endTime;
        this.barWidth = 60;
        this.duration = (int) (this.endTime - GameUtil.currentTimeMillis());
    }

    public final void draw(ScaledGraphics g, int x, int y) {
        // With duration 10000 and 2500 ms left, width is 60 - 2500 * 60 / 10000 = 45, the same
        // share that update reports as percent 75.
        int width = (int) (60L - (this.endTime - GameUtil.currentTimeMillis()) * this.barWidth / this.duration);
        g.drawRegion(GameScreen.barIcons[2], 0, 9, 62, 9, 0, x, y, 0);
        g.drawRegion(GameScreen.barIcons[1], 0, 7, width, 7, 0, x, y + 1, 0);
        Fonts.shadowFont.drawString(g, this.label, x + this.barWidth / 2 + 1, y - 10 + 1 - 3, 2, false);
        Fonts.titleFont.drawString(g, this.label, x + this.barWidth / 2, y - 10 - 3, 2, false);
        Fonts2.numberFont.drawString(g, new StringBuffer().append(this.percent).append("%").toString(), x + this.barWidth / 2, y, 2, false);
    }

    public final void update() {
        this.percent = (int) (100L - (this.endTime - GameUtil.currentTimeMillis()) * 100L / this.duration);
        if (this.endTime - GameUtil.currentTimeMillis() <= 0L) {
            this.expired = true;
        }
    }
}
