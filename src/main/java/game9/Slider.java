/*
 * Holds a point kept within 0..maxX and 0..maxY that step() moves part of the way toward a
 * settable target on each call.
 */
package game9;

public final class Slider {

	public int x;
	public int y;
	public int targetX;
	public int targetY;
	public int maxX;
	
	public int maxY;
	public int speedX;
	public int fracX;
	public int speedY;
	public int fracY;

	/**
	 * Negative limits become 0, and the position is clamped into range; the target is reset to
	 * that position so step() starts at rest.
	 */
	public final void setBounds(int maxX, int maxY, int x, int y) {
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

	public final void setTarget(int targetX, int targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
	}

	// eases the position toward the target, keeping the remainder in 4-bit fixed point
	public final void step() {
		if (x != targetX) {
			// Adds twice the remaining gap, in sixteenths, to fracX: x=0 heading for 100 gives
			// 200, so x moves 12 and fracX keeps 8.
			speedX = (targetX - x << 1);
			fracX += speedX;
			x += fracX >> 4;
			fracX &= 0xF;
			if (x < 0) {
				x = 0;
			}
			if (x > maxX) {
				x = maxX;
			}
		}
		if (y != targetY) {
			speedY = (targetY - y << 1);
			fracY += speedY;
			y += fracY >> 4;
			fracY &= 0xF;
			if (y < 0) {
				y = 0;
			}
			if (y > maxY) {
				y = maxY;
			}
		}
	}
}
