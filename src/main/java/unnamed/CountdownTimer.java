/*
 * Tracks a countdown to an absolute end time read from GameUtil.now(). updateTimer turns the time
 * left into a percentage and sets finished once it runs out. drawTimer draws a frame and a filled
 * bar, then the label twice, the first copy one pixel lower and right, then the percent.
 */
package unnamed;

public final class CountdownTimer {
    public String label = "";
    public int percent;
    public boolean finished;
    private long endTime;
    private int barWidth;
    public int durationMs;

    public CountdownTimer(long endTime, String label) {
        this.label = label;
        this.endTime = endTime;
        this.barWidth = 60;
        // Measured once, at construction; if endTime equals now here, durationMs is 0 and the long
        // divisions in both methods throw ArithmeticException.
        this.durationMs = (int)(this.endTime - GameUtil.now());
    }

    public final void drawTimer(ScaledGraphics g, int x, int y) {
        int i = 0;
        // Filled width grows as time runs out; example: with durationMs 10000 and 2500 ms left, 60
        // - 2500 * 60 / 10000 = 45 pixels.
        int barInnerWidth = (int)(60L - (this.endTime - GameUtil.now()) * this.barWidth / this.durationMs);
        g.drawRegion(GameScreen.hpImages[2], 0, 9, 62, 9, 0, x, y, 0);
        g.drawRegion(GameScreen.hpImages[1], 0, 7, barInnerWidth, 7, 0, x, y + 1, 0);
        Assets.titleFont.drawText(g, this.label, x + this.barWidth / 2 + 1, (y - 10 + 1) - 3, 2, false);
        Assets.bodyFont.drawText(g, this.label, x + this.barWidth / 2, (y - 10) - 3, 2, false);
        AltFontSet.percentFont.drawText(g, new StringBuffer().append(this.percent).append("%").toString(), x + this.barWidth / 2, y, 2, false);
    }

    public final void updateTimer() {
        // Example: 2500 of 10000 ms left gives 100 - 25 = 75; past endTime the remaining time is
        // negative and the value rises above 100.
        this.percent = (int)(100L - (this.endTime - GameUtil.now()) * 100L / (long)this.durationMs);
        if (this.endTime - GameUtil.now() <= 0L) {
            this.finished = true;
        }
    }
}
