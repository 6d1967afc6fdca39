/*
 * Tracks a millisecond deadline and draws a bar, a label and a percentage that climb from zero
 * toward one hundred as the deadline nears. tick refreshes percent and sets expired once the
 * deadline passes, while drawBar only reads percent, so tick should run before each draw for the
 * shown number to be current.
 */
package game6;

public final class CountdownBar {

    private long endTime;
    private int barWidth;
    public boolean expired;
    public String label = "";
    public int totalTime;
    public int percent;

    public CountdownBar(long endTime, String label) {
        this.label = label;
        this.endTime = endTime;
        barWidth = 60;
        // Fixed at construction, so the bar measures against the time left when it was created;
        // the deadline must lie in the future, or the divisions below use a zero or negative span.
        totalTime = (int) (this.endTime - GameUtil.nowMillis());
    }

    public final void drawBar(ScaledGraphics gfx, int x, int y) {
        int offset = 0;
        // Filled width grows from 0 to 60 pixels: with 10000 ms total and 2500 ms left it is 60 -
        // 2500*60/10000 = 45.
        int filled = (int) (60L - (endTime - GameUtil.nowMillis()) * barWidth / totalTime);
        gfx.drawRegion(GameScreen3.barImages[2], 0, 9, 62, 9, 0, x, y, 0);
        gfx.drawRegion(GameScreen3.barImages[1], 0, 7, filled, 7, 0, x, y + 1, 0);
        // The small-font label is drawn one pixel right and down, then the large label is drawn
        // over it.
        Fonts.small.drawString(gfx, label, x + barWidth / 2 + 1, y - 10 + 1 - 3, 2, false);
        Fonts.large.drawString(gfx, label, x + barWidth / 2, y - 10 - 3, 2, false);
        Fonts2.number.drawString(gfx, (new StringBuffer()).append(percent).append("%").toString(), x + barWidth / 2, y, 2, false);
    }

    public final void tick() {
        // With 10000 ms total and 2500 ms left this gives 100 - 25 = 75.
        percent = (int) (100L - (endTime - GameUtil.nowMillis()) * 100L / totalTime);
        if (endTime - GameUtil.nowMillis() <= 0L) {
            expired = true;
        }
    }
}
