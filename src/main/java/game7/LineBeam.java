/*
 * Draws a beam of stacked parallel lines from (x1, y1) offset by (dxLine, dyLine): a colored band
 * under a half-width core. The constructors build a two-point beam that calls setTarget on the
 * target unit, a vertical beam dropping onto an object, or a timed beam. Kind 0 beams lose one
 * width per update and finish at zero, while kind 1 beams pulse through shrink.
 */
package game7;

public final class LineBeam extends Sprite {
    public int x1, y1, x2, y2;
    public int dxLine;
    public int dyLine;
    public int length;
    // line thickness, counted down while the beam fades
    public int width;
    /**
     * Palette chosen by colorIndex; valid indexes are 0 to 3.
     */
    public int[] colors = {0xFFFF75BA, 0xFF7FFF75, 0xFF75A6FF, 0xFFFF0000};
    public int lifeTimer;
    public int colorIndex = 0;
    public int maxWidth;
    private GameObject source;

    // usual ctor ------------------------------------------------------------
    public LineBeam(int x1, int y1, int x2, int y2, GameObject source, GameObject targetUnit) {
        this.x1 = x1; this.y1 = y1; this.x2 = x2; this.y2 = y2;
        this.dxLine = this.x2 - x1; this.dyLine = this.y2 - y1;
        this.length = MathUtil.hypot(dxLine, dyLine);
        this.width = 4;
        this.source = source;
        // The target unit is kept in the inherited sourceUnit field.
        this.sourceUnit = targetUnit;
        // spawn effects
        ImageCache.spawnSmoke(this.x2, this.y2, 50);
        targetUnit.setTarget(source);
        this.kind = 0;
    }

    // vertical beam falling onto the given object
    public LineBeam(GameObject source, int colorIndex) {
        this.x1 = source.posX;
        this.y1 = GameScreen.focusY - 5;   // constant from GameScreen
        this.x2 = source.posX;
        this.y2 = source.posY;
        this.dxLine = x2 - x1;
        this.dyLine = y2 - y1;
        this.length = MathUtil.hypot(dxLine, dyLine);
        // Under kind 0 a width of 10 lasts 10 updates, against 4 for the two-point beam.
        this.width = 10;
        ImageCache.spawnSmoke(x2, y2, 50);
        source.setTarget(this.source);
        this.kind = 0;
        this.colorIndex = colorIndex;
        ImageCache.spawnEffect(source.posX, source.posY, 55);
    }

    // timed beam (kind 1 pulses its width until the life timer runs out)
    public LineBeam(int x1, int y1, int x2, int y2, int life, int kindValue, int w) {
        this.x1 = x1; this.y1 = y1; this.x2 = x2; this.y2 = y2;
        this.dxLine = this.x2 - x1; this.dyLine = this.y2 - y1;
        this.length = MathUtil.hypot(this.dxLine, this.dyLine);
        this.width = w;
        this.maxWidth = width;
        this.lifeTimer = life;
        this.kind = (short) kindValue;
        this.colorIndex = 1;
    }

    public final void draw(ScaledGraphics g) {
        // Lengths strictly between 60 and 120 or between 240 and 300 thicken the beam by shifting
        // copies in x, and all other lengths shift them in y; a length of 100 steps in x.
        if (this.length > 60 && this.length < 120 || this.length > 240 && this.length < 300) {
            g.setColor(colors[this.colorIndex]);
            for (int i = 0; i < width; i++) {
                g.drawLine(x1 + i, y1, x1 + i + dxLine, y1 + dyLine);
                g.drawLine(x1 - i, y1, x1 - i + dxLine, y1 + dyLine);
            }
            // A core of half the width is drawn over the band; the two branches pass its color as
            // 0xFFFFFFFF and -1, which are the same int.
            g.setColor(0xFFFFFFFF);
            for (int i = 0; i < width / 2; i++) {
                g.drawLine(x1 + i, y1, x1 + i + dxLine, y1 + dyLine);
                g.drawLine(x1 - i, y1, x1 - i + dxLine, y1 + dyLine);
            }
        } else {
            g.setColor(colors[this.colorIndex]);
            for (int i = 0; i < width; i++) {
                g.drawLine(x1, y1 + i, x1 + dxLine, y1 + dyLine + i);
                g.drawLine(x1, y1 - i, x1 + dxLine, y1 + dyLine - i);
            }
            g.setColor(-1);
            for (int i = 0; i < width / 2; i++) {
                g.drawLine(x1, y1 + i, x1 + dxLine, y1 + dyLine + i);
                g.drawLine(x1, y1 - i, x1 + dxLine, y1 + dyLine - i);
            }
        }
    }

    /**
     * With w 3 and life 5 the widths run 2, 1, 3, 2, 1, and the beam finishes on the fifth update
     * when lifeTimer reaches 0.
     */
    private void shrink() {
        if (this.lifeTimer >= 0) {
            --this.lifeTimer;
        }
        if (this.lifeTimer <= 0) {
            this.finished = true;
        }
        --this.width;
        if (this.width <= 0) {
            this.width = maxWidth;
        }
    }

    public final void update() {
        if (this.kind == 0) {
            --this.width;
            if (this.width <= 0) {
                this.finished = true;
            }
        }
        if (this.kind == 1) {
            shrink();
        }
    }
}
