/*
 * Eases a point toward a target inside a box from 0 to maxX and 0 to maxY. place sets the bounds
 * and a resting position, setTarget picks a goal, and each step call moves part of the remaining
 * way.
 */
package unnamed;

public final class Tweener {
	public int x;
	public int y;
	public int targetX;
	public int targetY;
	public int maxX;
	public int maxY;
	public int forceX;
	public int velocityX;
	public int forceY;
	public int velocityY;

	public final void place(int maxX, int maxY, int x, int y) {
		this.maxX = maxX;
		this.maxY = maxY;
		if (this.maxY < 0) {
			this.maxY = 0;
		}
		if (this.maxX < 0) {
			this.maxX = 0;
		}
		if (x > maxX) {
			x = maxX;
		}
		if (x < 0) {
			x = 0;
		}
		if (y > maxY) {
			y = maxY;
		}
		if (y < 0) {
			y = 0;
		}
		this.x = x;
		this.y = y;
		this.targetX = x;
		this.targetY = y;
	}

	/**
	 * The target is not clamped here; step clamps the position after each move instead.
	 */
	public final void setTarget(int targetX, int targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
	}

	public final void step() {
		// fixed-point easing towards the target, 4 fractional bits
		if (this.x != this.targetX) {
			// The shift applies after the subtraction, so force is twice the gap. From x 0 to
			// target 80, velocity becomes 160, x advances 10 and 0 carries, moving about an eighth
			// of the gap per step.
			this.forceX = this.targetX - this.x << 1;
			this.velocityX += this.forceX;
			this.x += (this.velocityX >> 4);
			this.velocityX &= 15;

			if (this.x < 0) {
				this.x = 0;
			}
			if (this.x > this.maxX) {
				this.x = this.maxX;
			}
		}
		if (this.y != this.targetY) {
			this.forceY = this.targetY - this.y << 1;
			this.velocityY += this.forceY;
			this.y += (this.velocityY >> 4);
			this.velocityY &= 15;

			if (this.y < 0) {
				this.y = 0;
			}
			if (this.y > this.maxY) {
				this.y = this.maxY;
			}
		}
	}
}
