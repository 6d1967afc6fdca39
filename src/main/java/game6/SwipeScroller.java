/*
 * Turns vertical pointer drags inside a rectangle into a scroll offset clamped to 0..maxOffset.
 * track runs each frame: a press records the pointer y, dragging moves offset and targetOffset by
 * the pointer delta, and release may start a fling. step then moves offset by the decaying fling
 * and eases targetOffset toward offset.
 */
package game6;

public final class SwipeScroller {

	public int left;
	public int top;
	public int width;
	public int height;

	public int snapping;
	public int maxOffset;
	public int offset;
	private int idleFrames;

	/**
	 * Holds the last three pointer y values, newest first; their differences on release give the
	 * fling speed.
	 */
	private int[] samples;
	public int momentum;
	private int anchorX;
	private boolean pressed;
	private int pendingFling;
	private boolean flinging;
	public int targetOffset;
	public int velocity;

	public SwipeScroller(int originX, int originY, int width, int maxHeight, int targetId, int style, int slotEnd) {
		this.samples = new int[3];
		this.left = originX;
		this.top = originY;
		this.width = width;
		this.height = maxHeight;
		this.maxOffset = slotEnd;
	}

	public final void track() {

		if (Game.pointerDown[0]) {
			if (!this.pressed && Game.isPressedIn(this.left, this.top, this.width, this.height, 0)) {

				for (int i = 0; i < samples.length; i++)
					samples[i] = Game.pointerY[0];
				this.anchorX = Game.pointerY[0];
				this.pressed = true;
				// A press during a fling stops it and sets flinging, so that release starts no new
				// fling.
				this.flinging = (this.pendingFling != 0);
				this.pendingFling = 0;
			}

			else if (this.pressed) {
				this.idleFrames++;
				if (this.idleFrames > 5) {
					if (this.anchorX == Game.pointerY[0] && !this.flinging)
						this.anchorX = -1000;
				}

				int i;
				if ((i = Game.pointerY[0] - samples[0]) != 0 && this.snapping != -1)
					this.snapping = -1;
				for (int k = samples.length - 1; k > 0; k--)
					samples[k] = samples[k - 1];
				samples[0] = Game.pointerY[0];

				this.offset -= i;

				if (this.offset < 0)
					this.offset = 0;
				if (this.offset > this.maxOffset)
					this.offset = this.maxOffset;
				// Outside 0..maxOffset, targetOffset follows only half the drag.
				if ((this.targetOffset >= 0) && (this.targetOffset <= this.maxOffset)) {
				} else {
					i /= 2;
				}
				this.targetOffset -= i;
			}
		}

		if (Game.pointerHeld[0] && this.pressed) {
			int i = Game.pointerY[0] - samples[0];
			Game.pointerHeld[0] = false;

			if ((MathUtil.abs(i) < 20) && (MathUtil.abs(Game.pointerY[0]
					- this.anchorX) < 20) && !this.flinging
					&& Game.pointerHeld[0]) {
				this.pendingFling = 0;
				this.offset = this.targetOffset;
				this.anchorX = -1000;
				this.idleFrames = 0;
			}

			else if ((this.snapping != -1) && (this.idleFrames > 5)) {
				this.idleFrames = 0;
			}

			else if (this.snapping != -1 || this.flinging) {

			} else if (this.targetOffset < 0)
				this.offset = 0;
			else if (this.targetOffset > this.maxOffset) {
				this.offset = this.maxOffset;
			} else {
				// Gives the pointer travel over the last three samples; beyond ±10 it gives
				// pendingFling ∓1000, otherwise 0. For example, the pointer moving down 25 pixels
				// yields -1000.
				i = (Game.pointerY[0] - samples[0] + (samples[0] - samples[1])
						+ (samples[1] - samples[2]));

				int k;
				if (i > 10)
					k = 10;
				else if (i < -10) {
					k = -10;
				} else {
					k = 0;
				}
				this.pendingFling = -(k * 100);
			}

			this.pressed = false;
			this.idleFrames = 0;
			Game.pointerHeld[0] = false;
		}
	}

	public final void step() {

		if ((this.pendingFling != 0) && !this.pressed) {
			// pendingFling holds hundredths: -1000 moves offset by -10, then -9, then -8, each
			// step 9/10 of the last, until its size drops below 100.
			this.offset += this.pendingFling / 100;
			if (this.offset < 0) {
				this.offset = 0;
			} else if (this.offset > this.maxOffset) {
				this.offset = this.maxOffset;
			} else {
				this.targetOffset = this.offset;
			}

			this.pendingFling = (this.pendingFling * 9 / 10);

			if (this.pendingFling < 100 && this.pendingFling > -100)
				this.pendingFling = 0;
		}
		if ((this.targetOffset == this.offset) || this.pressed)
			return;
		// targetOffset closes a quarter of the gap each step, with the low 4 bits of momentum kept
		// as a fraction. For example, offset 100 and target 60 give 160, so the target becomes 70.
		this.velocity = (this.offset - this.targetOffset << 2);
		this.momentum += this.velocity;

		this.targetOffset += (this.momentum >> 4);

		this.momentum &= 15;
	}
}
