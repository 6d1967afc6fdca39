/*
 * Draws a thick straight line between two points as a colored outer band with a narrower core
 * drawn over it, and narrows or pulses its width on each update until it flags itself removed. The
 * three constructors differ in how they choose the endpoints, width, color and lifetime. All of
 * them precompute deltaX, deltaY and distance, which draw then reads. height2 selects the update
 * style: 0 narrows the width down to removal, and 1 pulses the width while a lifetime counts down.
 */
package game5;

/**
 * Beam effect.
 */
public final class BeamEffect extends BaseActor {
    /**
     * Beam length from MathUtil.hypot of the deltas; draw uses it only to choose between
     * thickening the beam along x or along y.
     */
    public int distance;
    public int width2;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int deltaX;
    public int deltaY;
    public int lifetime;
    public int maxWidth;
    private Actor2 target11;
    /**
     * Colors for the outer band; colorIndex must stay within 0 to 3 or the lookup in draw fails.
     */
    public int[] colors = { -35398, -8388747, -9066753, -65536 };
    public int colorIndex = 0;

    /**
     * Beam from source to target, 4 wide with height2 0, so it is removed after four updates; it
     * spawns image 50 at the end point and attaches source to target.
     */
    public BeamEffect(int startX, int startY, int endX, int endY, Actor2 target, Actor2 source) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.deltaX = this.endX - startX;
        this.deltaY = this.endY - startY;
        this.distance = MathUtil.hypot(this.deltaX, this.deltaY);
        this.width2 = 4;
        this.target11 = target;
        this.owner6 = source;
        ImageBank.spawnAt(this.endX, this.endY, 50);
        this.owner6.attachTo(target);
        this.height2 = 0;
    }

    /**
     * Vertical beam from a fixed height just above screen center down onto target, 10 wide so it
     * lasts ten updates, in the given color, with effects 50 and 55 spawned at the target.
     */
    public BeamEffect(Actor2 target, int colorIndex) {
        this.startX = target.x;
        this.startY = (BaseScreen.centerY - 5);
        this.endX = target.x;
        this.endY = target.y;
        this.deltaX = this.endX - startX;
        this.deltaY = this.endY - startY;
        this.distance = MathUtil.hypot(this.deltaX, this.deltaY);
        this.width2 = 10;
        ImageBank.spawnAt(this.endX, this.endY, 50);
        target.attachTo(this.target11);
        this.height2 = 0;

        this.colorIndex = colorIndex;
        ImageBank.spawnEffect(target.x, target.y, 55);
    }

    /**
     * The style goes into height2, and maxWidth keeps the starting width so style 1 can restore it
     * when the pulse reaches zero.
     */
    public BeamEffect(int startX, int startY, int endX, int endY, int lifetime, int style, int width) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.deltaX = this.endX - startX;
        this.deltaY = this.endY - startY;
        this.distance = MathUtil.hypot(this.deltaX, this.deltaY);
        this.width2 = width;
        this.maxWidth = this.width2;
        this.lifetime = lifetime;
        this.height2 = (short) style;
        this.colorIndex = 1;
    }

    public final void draw(ScaledGraphics g) {
        int pointOnPathX;
        int offset;

        // For lengths strictly inside 60–120 or 240–300, the lines are shifted sideways along x;
        // every other length shifts them along y.
        if (((this.distance > 60 && this.distance < 120)) || ((this.distance > 240 && this.distance < 300))) {
            g.setColor(this.colors[this.colorIndex]);



            // Offsets 0 to width2−1 are drawn on both sides, so width2 4 covers 7 columns, with
            // offset 0 drawn twice.
            for (offset = 0; offset < this.width2; ++offset) {
                g.drawLine(this.startX + offset, this.startY, this.startX + offset + this.deltaX, this.startY + this.deltaY);
                g.drawLine(this.startX - offset, this.startY, this.startX - offset + this.deltaX, this.startY + this.deltaY);
            }

            // The core is drawn over the band in color -1 with half the offsets; width2 4 gives
            // offsets 0 and 1, which is 3 columns.
            g.setColor(-1);



            for (offset = 0; offset < this.width2 / 2; ++offset) {
                g.drawLine(this.startX + offset, this.startY, this.startX + offset + this.deltaX, this.startY + this.deltaY);
                g.drawLine(this.startX - offset, this.startY, this.startX - offset + this.deltaX, this.startY + this.deltaY);
            }
        } else {
            g.setColor(this.colors[this.colorIndex]);
            for (offset = 0; offset < this.width2; ++offset) {
                g.drawLine(this.startX, this.startY + offset, pointOnPathX = this.startX + this.deltaX, this.startY + this.deltaY + offset);
                g.drawLine(this.startX, this.startY - offset, pointOnPathX, this.startY + this.deltaY - offset);
            }

            g.setColor(-1);

            for (offset = 0; offset < this.width2 / 2; ++offset) {
                g.drawLine(this.startX, this.startY + offset, pointOnPathX = this.startX + this.deltaX, this.startY + this.deltaY + offset);
                g.drawLine(this.startX, this.startY - offset, pointOnPathX, this.startY + this.deltaY - offset);
            }
        }
    }

    /**
     * Style-1 step: lifetime counts down and flags removal at zero, while width drops by one per
     * call and wraps back to maxWidth. For example, width 3 gives 2, 1, 3, 2, 1 and so on.
     */
    private void shrink() {
        if (this.lifetime >= 0) {
            --this.lifetime;
        }

        if (this.lifetime <= 0) {
            removed = true;
        }

        --this.width2;
        if (this.width2 <= 0) {
            this.width2 = this.maxWidth;
        }
    }

    public final void update() {
        // Style 0 narrows by one per call and removes the beam at zero; update leaves styles other
        // than 0 and 1 unchanged.
        if (this.height2 == 0) {

            --this.width2;
            if (this.width2 <= 0) {
                removed = true;
            }
        }

        if (this.height2 == 1) {
            this.shrink();
        }
    }
}
