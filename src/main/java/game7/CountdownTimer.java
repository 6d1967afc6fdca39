/*
 * Measures time left until an absolute end time and draws it as a 60-pixel bar with a label and
 * percentage. update refreshes percentLeft and sets expired, while draw computes the bar width
 * from the clock itself.
 */
package game7;

public final class CountdownTimer {

    /**
     * Absolute time in Utils.now() units; the constructor stores its duration argument here
     * unchanged.
     */
    private long endTime;
    private int barWidth;
    public boolean expired;
    public String label = "";
    public int totalDuration;
    public int percentLeft;

    public CountdownTimer(long duration, String label) {
        this.label = label;
        this.endTime = duration;
        this.barWidth = 60;
        this.totalDuration = (int) (this.endTime - Utils.now());
    }

    public final void draw(ScaledGraphics g, int x, int y) {
        int progressWidth = 0;
        // Fills as time runs out: with 4000 of 10000 units left, the width is 60 - 24 = 36.
        progressWidth = (int) (60L - ((this.endTime - Utils.now()) * this.barWidth) / this.totalDuration);
        g.drawRegion(Resources.hpBarFillImages[2], 0, 9, 62, 9, 0, x, y, 0);
        g.drawRegion(Resources.hpBarFillImages[1], 0, 7, progressWidth, 7, 0, x, y + 1, 0);
        Fonts.small.drawText(g, label, (x + (this.barWidth / 2)) + 1, ((y - 10) + 1) - 3, 2, false);
        Fonts.large.drawText(g, label, x + (this.barWidth / 2), (y - 10) - 3, 2, false);
        TextRenderer.numbers.drawText(g, new StringBuffer().append(this.percentLeft).append("%").toString(), x + (this.barWidth / 2), y, 2, false);
    }

    public final void update() {
        // Elapsed share of the total: with 2500 of 10000 units left it is 100 - 25 = 75.
        this.percentLeft = (int) (100L - ((this.endTime - Utils.now()) * 100L) / this.totalDuration);
        if (this.endTime - Utils.now() <= 0L) {
            this.expired = true;
        }
    }

}
