/*
 * Slider keeps a 2D position clamped to 0..max on each axis and eases it toward a target. reset
 * sets the bounds and snaps both position and target to the same point, setTarget moves only the
 * goal, and each step call closes part of the remaining gap.
 */
package game4;

public final class Slider
{
    public int curX;
    public int curY;
    public int targetX;
    public int targetY;
    public int maxX;
    public int maxY;
    public int velX;
    public int fracX;
    public int velY;
    public int fracY;
    
    public final void reset(final int maxX, final int maxY, int curX, int curY) {
        this.maxX = maxX;
        this.maxY = maxY;
        if (this.maxY < 0) {
            this.maxY = 0;
        }
        if (this.maxX < 0) {
            this.maxX = 0;
        }
        if (curX > maxX) {
            curX = maxX;
        }
        if (curX < 0) {
            curX = 0;
        }
        if (curY > maxY) {
            curY = maxY;
        }
        if (curY < 0) {
            curY = 0;
        }
        this.curX = curX;
        this.curY = curY;
        this.targetX = curX;
        this.targetY = curY;
    }
    
    public final void setTarget(final int targetX, final int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }
    
    // Eases the position toward the target using 4-bit fixed-point remainders.
    public final void step() {
        if (this.curX != this.targetX) {
            // The shift applies after the subtraction, so velocity is twice the gap; with the
            // 4-bit shift below, each step moves about one eighth of the gap. For example, gap 40
            // gives velX 80 and a move of 5, while gap 1 adds 2 per step and moves one unit after
            // eight steps.
            this.velX = this.targetX - this.curX << 1;
            this.fracX += this.velX;
            this.curX += this.fracX >> 4;
            this.fracX &= 0xF;
            if (this.curX < 0) {
                this.curX = 0;
            }
            if (this.curX > this.maxX) {
                this.curX = this.maxX;
            }
        }
        if (this.curY != this.targetY) {
            this.velY = this.targetY - this.curY << 1;
            this.fracY += this.velY;
            this.curY += this.fracY >> 4;
            this.fracY &= 0xF;
            if (this.curY < 0) {
                this.curY = 0;
            }
            if (this.curY > this.maxY) {
                this.curY = this.maxY;
            }
        }
    }
}
