/*
 * Draws a straight line from a start point to an end point, widened by parallel copies on both
 * sides, and ends itself by setting finished. Each constructor sets the same geometry, and life
 * picks how the beam ends: 0 thins it by one width per update until it is gone, and 1 pulses the
 * width and ends on a separate tick count. The first two constructors also link two objects and
 * add image effects at the end point.
 */
package game8;

public final class Beam extends DamageEffect {
    
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int deltaX;
    public int deltaY;
    public int length;
    private GameObject linkTarget;
    /**
     * Half-width in parallel lines per side; in mode 0 it is counted down to end the beam.
     */
    public int thickness;
    /**
     * Width that mode 1 restores when thickness runs out; only the third constructor sets it.
     */
    public int maxThickness;
    /**
     * Updates left in mode 1; shrink ends the beam when it reaches zero.
     */
    public int lifeTime;
    public int[] colors;
    /**
     * Index into colors; the target constructor takes it from its color argument, so that argument
     * must be 0 to 3.
     */
    public int colorIndex;
    
    public Beam(int fromX, int fromY, int toX, int toY, GameObject target, GameObject source) {
        this.colors = new int[]{-35398, -8388747, -9066753, -65536};
        this.colorIndex = 0;
        this.startX = fromX;
        this.startY = fromY;
        this.endX = toX;
        this.endY = toY;
        this.deltaX = this.endX - this.startX;
        this.deltaY = this.endY - this.startY;
        this.length = MathUtil.hypot(this.deltaX, this.deltaY);
        this.thickness = 4;
        this.linkTarget = target;
        this.owner = source;
        ImageBank.addEffectBelow(this.endX, this.endY, 50);
        this.owner.linkTo(target);
        // life 0 selects the thinning mode, so a width of 4 is gone after four updates.
        this.life = 0;
    }

    public Beam(GameObject target, int color) {
        this.colors = new int[]{-35398, -8388747, -9066753, -65536};
        this.colorIndex = 0;
        this.startX = target.posX;
        // Starts at BaseScreen.originY - 5 in the target's own column, so deltaX is 0 and render
        // widens the beam along x.
        this.startY = BaseScreen.originY - 5;
        this.endX = target.posX;
        this.endY = target.posY;
        this.deltaX = this.endX - this.startX;
        this.deltaY = this.endY - this.startY;
        this.length = MathUtil.hypot(this.deltaX, this.deltaY);
        // Width 10 in mode 0 lasts ten updates.
        this.thickness = 10;
        ImageBank.addEffectBelow(this.endX, this.endY, 50);
        target.linkTo(this.linkTarget);
        this.life = 0;
        // Overrides the 0 set above; Pet passes 3, the last entry of colors.
        this.colorIndex = color;
        ImageBank.showEffect(target.posX, target.posY, 55);
    }

    public Beam(int fromX, int fromY, int toX, int toY, int duration, int mode, int width) {
        this.colors = new int[]{-35398, -8388747, -9066753, -65536};
        this.colorIndex = 0;
        this.startX = fromX;
        this.startY = fromY;
        this.endX = toX;
        this.endY = toY;
        this.deltaX = this.endX - this.startX;
        this.deltaY = this.endY - this.startY;
        this.length = MathUtil.hypot(this.deltaX, this.deltaY);
        this.thickness = width;
        this.maxThickness = this.thickness;
        this.lifeTime = duration;
        // mode is narrowed to short; 0 gives the thinning mode and 1 the pulsing mode with this
        // duration.
        this.life = (short)mode;
        this.colorIndex = 1;
    }

    /**
     * Mostly vertical beams widen along x, the others along y. Each side draws thickness lines of
     * colour, then half as many in white on top.
     */
    public final void render(ScaledGraphics g) {
        // A tie, with |deltaY| equal to |deltaX|, takes the horizontal branch and widens along y.
        if(Math.abs(this.deltaY) > Math.abs(this.deltaX)) {
            g.setColor(this.colors[this.colorIndex]);

            int offset;
            for(offset = 0; offset < this.thickness; ++offset) {
                g.drawLine(this.startX + offset, this.startY, this.startX + offset + this.deltaX, this.startY + this.deltaY);
                g.drawLine(this.startX - offset, this.startY, this.startX - offset + this.deltaX, this.startY + this.deltaY);
            }

            // The second pass uses half the width rounded down: thickness 5 gives offsets 0 and 1
            // on each side.
            g.setColor(-1);

            for(offset = 0; offset < this.thickness / 2; ++offset) {
                g.drawLine(this.startX + offset, this.startY, this.startX + offset + this.deltaX, this.startY + this.deltaY);
                g.drawLine(this.startX - offset, this.startY, this.startX - offset + this.deltaX, this.startY + this.deltaY);
            }
        } else {
            g.setColor(this.colors[this.colorIndex]);

            int offset;
            for(offset = 0; offset < this.thickness; ++offset) {
                g.drawLine(this.startX, this.startY + offset, this.startX + this.deltaX, this.startY + this.deltaY + offset);
                g.drawLine(this.startX, this.startY - offset, this.startX + this.deltaX, this.startY + this.deltaY - offset);
            }

            g.setColor(-1);

            for(offset = 0; offset < this.thickness / 2; ++offset) {
                g.drawLine(this.startX, this.startY + offset, this.startX + this.deltaX, this.startY + this.deltaY + offset);
                g.drawLine(this.startX, this.startY - offset, this.startX + this.deltaX, this.startY + this.deltaY - offset);
            }
        }

    }

    /**
     * Mode 1 step. A lifeTime of 3 ends the beam on the third call. The width steps down and
     * wraps: with maxThickness 3 it goes 2, 1, then 0 resets it to 3.
     */
    private void shrink() {
        if(this.lifeTime >= 0) {
            --this.lifeTime;
        }

        if(this.lifeTime <= 0) {
            this.finished = true;
        }

        --this.thickness;
        if(this.thickness <= 0) {
            this.thickness = this.maxThickness;
        }

    }

    /**
     * life selects the mode; only 0 and 1 change anything here.
     */
    public final void update() {
        if(this.life == 0) {
            --this.thickness;
            if(this.thickness <= 0) {
                this.finished = true;
            }
        }

        if(this.life == 1) {
            this.shrink();
        }

    }
}
