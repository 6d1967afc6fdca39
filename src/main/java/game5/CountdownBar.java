/*
 * Draws a timed bar that fills as GameUtils.now approaches a fixed end time. The constructor
 * measures the total span once. tick refreshes the percentage and the finished flag. draw paints
 * the frame, the fill, the label and the percentage.
 */
package game5;

public final class CountdownBar {
    public String label;
    private long endTime;
    private int barWidth;
    public int percent;
    public int totalMs;
    public boolean finished;
    
    public CountdownBar(final long endTime, final String label) {
        this.label = "";
        this.label = label;
        this.endTime = endTime;
        barWidth = 60;
        totalMs = (int)(this.endTime - GameUtils.now());
    }
    
    public final void draw(final ScaledGraphics g, final int x, final int y) {
        // Fill width with barWidth 60: for example, a total of 10000 ms with 2500 ms left gives 60
        // - 15 = 45 pixels.
        final int n = (int)(60 - (endTime - GameUtils.now()) * barWidth / totalMs);
        g.drawRegion(GameScreen.barImages[2], 0, 9, 62, 9, 0, x, y, 0);
        g.drawRegion(GameScreen.barImages[1], 0, 7, n, 7, 0, x, y + 1, 0);
        Fonts.shadowFont.drawString(g, label, x + barWidth / 2 + 1, y - 10 + 1 - 3, 1 + 1, false);
        Fonts.mainFont.drawString(g, label, x + barWidth / 2, y - 10 - 3, 1 + 1, false);
        FontSet.smallFont.drawString(g, new StringBuffer().append(percent).append("%").toString(), x + barWidth / 2, y, 1 + 1, false);
    }
    
    public final void tick() {
        // Same ratio on a 0 to 100 scale: 2500 ms left of 10000 gives 75; finished is set once no
        // time remains.
        percent = (int)(100 - (endTime - GameUtils.now()) * 100 / totalMs);
        if (endTime - GameUtils.now() <= 0L) {
            finished = true;
        }
    }
}
