/*
 * Moves a 2D point toward a target by a fraction of the remaining distance on each step call, and
 * keeps it within 0..maxX and 0..maxY. setBounds sets the limits, clamps the start point and makes
 * that point the target, so nothing moves until setTarget gives a new target. Without a setBounds
 * call both limits stay 0, so step pins the point at the origin. Each axis carries its own
 * leftover sixteenths between steps, so small distances still add up to whole-unit moves.
 */
package game7;

public final class DampedPosition
{
    public int currentX;
    public int currentY;
    public int targetX;
    public int targetY;
    public int maxX;
    public int maxY;
    public int velocityX;
    /**
     * Holds sixteenths of a unit left over from the previous step; the mask in step keeps it in
     * 0..15.
     */
    public int velocityXFraction;
    public int velocityY;
    public int velocityYFraction;
    
    public final void setBounds(final int maxX, int maxY, int currentX, int currentY) {
        this.maxX = maxX;
        this.maxY = (maxY = maxY);
        if (this.maxY < 0) {
            this.maxY = 0;
        }
        if (this.maxX < 0) {
            this.maxX = 0;
        }
        // Clamps against the maxX parameter, not the clamped field; for a negative maxX the start
        // point first drops to that negative value, then the next check lifts it to 0, which
        // matches the field.
        if (currentX > maxX) {
            currentX = maxX;
        }
        if (currentX < 0) {
            currentX = 0;
        }
        if (currentY > maxY) {
            currentY = maxY;
        }
        if (currentY < 0) {
            currentY = 0;
        }
        this.currentX = currentX;
        this.currentY = currentY;
        this.targetX = currentX;
        this.targetY = currentY;
    }
    
    /**
     * Targets are not clamped; a target outside 0..max keeps step running on every call while the
     * point stays pinned at the bound.
     */
    public final void setTarget(final int targetX, final int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }
    
    // Eases toward the target, keeping the sub-step remainder in the low 4 bits.
    public final void step() {
        if (this.currentX != this.targetX) {
            // Shift binds looser than subtraction, so this is twice the remaining distance, and
            // with the >> 4 below each step covers about an eighth of it. Example: 0 toward 100
            // with remainder 0 adds 200, moves 12 and keeps 8; the next step adds 176 to reach
            // 184, moves 11 and keeps 8.
            this.velocityX = this.targetX - this.currentX << 1;
            this.velocityXFraction += this.velocityX;
            // Arithmetic shift floors, so a negative sum still splits cleanly: from remainder 0,
            // -200 >> 4 moves -13 and the mask keeps 8, since -208 + 8 = -200. At distance 1 the
            // sum grows by 2 per call, so with remainder 0 the point moves only on the eighth
            // step.
            this.currentX += this.velocityXFraction >> 4;
            this.velocityXFraction &= 0xF;
            // Keeps the point inside the bounds when the target lies outside them.
            if (this.currentX < 0) {
                this.currentX = 0;
            }
            if (this.currentX > this.maxX) {
                this.currentX = this.maxX;
            }
        }
        // Y uses the same logic with its own remainder, so the two axes settle independently.
        if (this.currentY != this.targetY) {
            this.velocityY = this.targetY - this.currentY << 1;
            this.velocityYFraction += this.velocityY;
            this.currentY += this.velocityYFraction >> 4;
            this.velocityYFraction &= 0xF;
            if (this.currentY < 0) {
                this.currentY = 0;
            }
            if (this.currentY > this.maxY) {
                this.currentY = this.maxY;
            }
        }
    }
}
