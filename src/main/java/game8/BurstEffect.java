/*
 * Grows a ring of twelve points around (effectX, effectY) until it slows to a stop. Each update
 * pushes each moving point's radius out by half the velocity and then halves the velocity. For
 * most types it also shows an ImageBank effect at the points, while render draws images at all
 * twelve points only for type 11. The effect is finished once the velocity reaches 0.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class BurstEffect extends DamageEffect {
	public int type;
	public int animFrame;
	public int velocity;
	/**
	 * Start radius of each point, paired by index with angles; the 9, 4, 3, 1, 3, 4 pattern
	 * repeats, so the ring starts uneven.
	 */
	public int[] particleRadii = new int[] { 9, 4, 3, 1, 3, 4, 9, 4, 3, 1, 3, 4 };
	public int[] angles;

	public BurstEffect(int x, int y, int type, int startVelocity) {
		// Twelve directions 30 apart, one per entry of particleRadii.
		this.angles = new int[] { 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 };
		this.effectX = x;
		this.effectY = y;
		this.type = type;
		this.velocity = startVelocity;
	}

	/**
	 * A point's offset is MathUtil.cos or sin of its angle times its radius, divided by 1024,
	 * added to the centre; other types are shown from update instead.
	 */
	public final void render(ScaledGraphics g) {
		if (this.type == 11) {
			for (int i = 0; i < this.angles.length; ++i) {
				Image image;
				if ((image = ImageBank.getImage(this.type)) != null) {
					g.drawRegion(image, 0, this.animFrame * ImageBank.getHeight(this.type),
							ImageBank.getWidth(this.type), ImageBank.getHeight(this.type), 0,
							MathUtil.cos(this.angles[i]) * this.particleRadii[i] / 1024 + this.effectX,
							MathUtil.sin(this.angles[i]) * this.particleRadii[i] / 1024 + this.effectY, 3);
				}
			}

		}
	}

	public final void update() {
		++this.animFrame;
		// animFrame wraps once it reaches frameCount - 1, so with 5 frames it cycles 0, 1, 2, 3.
		if (this.animFrame >= ImageBank.getFrameCount(this.type) - 1) {
			this.animFrame = 0;
		}

		switch (this.type) {
		case 6:
			for (int index = 0; index < this.particleRadii.length; ++index) {
				// The growth halves each update: a start velocity of 16 adds 8, 4, 2, 1 and 0, 15
				// in all, and the fifth update finishes the effect; integer division truncates
				// toward zero, so a negative velocity shrinks the ring and still ends.
				this.particleRadii[index] += this.velocity / 2;
				ImageBank.showEffect(MathUtil.cos(this.angles[index]) * this.particleRadii[index] / 1024 + this.effectX,
						MathUtil.sin(this.angles[index]) * this.particleRadii[index] / 1024 + this.effectY, 64);
			}

			this.velocity /= 2;
			if (this.velocity == 0) {
				this.finished = true;
			}
			break;
		case 11:
			for (int index = 0; index < this.particleRadii.length; ++index) {
				this.particleRadii[index] += this.velocity / 2;
			}

			this.velocity /= 2;
			if (this.velocity == 0) {
				this.finished = true;
			}
			break;
		case 24:
			for (int index = 0; index < this.particleRadii.length; ++index) {
				// Only the eight points whose index is not a multiple of 3 move and show; 0, 3, 6
				// and 9 keep their start radius.
				if (index % 3 != 0) {
					this.particleRadii[index] += this.velocity / 2;
					ImageBank.showEffect(MathUtil.cos(this.angles[index]) * this.particleRadii[index] / 1024 + this.effectX,
							MathUtil.sin(this.angles[index]) * this.particleRadii[index] / 1024 + this.effectY, this.type);
				}
			}

			this.velocity /= 2;
			if (this.velocity == 0) {
				this.finished = true;
			}
			break;
		case 28:
			for (int index = 0; index < this.particleRadii.length; ++index) {
				this.particleRadii[index] += this.velocity / 2;
				ImageBank.showEffect(MathUtil.cos(this.angles[index]) * this.particleRadii[index] / 1024 + this.effectX,
						MathUtil.sin(this.angles[index]) * this.particleRadii[index] / 1024 + this.effectY, 28);
			}

			this.velocity /= 2;
			if (this.velocity == 0) {
				this.finished = true;
			}
			break;
		case 50:
			for (int index = 0; index < this.particleRadii.length; ++index) {
				if (index % 3 != 0) {
					this.particleRadii[index] += this.velocity / 2;
					ImageBank.showEffect(MathUtil.cos(this.angles[index]) * this.particleRadii[index] / 1024 + this.effectX,
							MathUtil.sin(this.angles[index]) * this.particleRadii[index] / 1024 + this.effectY, this.type);
				}
			}

			this.velocity /= 2;
			if (this.velocity == 0) {
				this.finished = true;
			}
			break;
		case 53:
			// Velocity never changes here, so type 53 ends only when built with a start velocity
			// of 0.
			if (this.velocity == 0) {
				this.finished = true;
			}
			break;
		case 54:
			for (int index = 0; index < this.particleRadii.length; ++index) {
				// The reverse of types 24 and 50: only points 0, 3, 6 and 9 move and show.
				if (index % 3 == 0) {
					this.particleRadii[index] += this.velocity / 2;
					ImageBank.showEffect(MathUtil.cos(this.angles[index]) * this.particleRadii[index] / 1024 + this.effectX,
							MathUtil.sin(this.angles[index]) * this.particleRadii[index] / 1024 + this.effectY, this.type);
				}
			}

			this.velocity /= 2;
			if (this.velocity == 0) {
				this.finished = true;
			}
			break;
		case 58:
			for (int index = 0; index < this.particleRadii.length; ++index) {
				this.particleRadii[index] += this.velocity / 2;
				// Shows effect 57, not the type's own number.
				ImageBank.showEffect(MathUtil.cos(this.angles[index]) * this.particleRadii[index] / 1024 + this.effectX,
						MathUtil.sin(this.angles[index]) * this.particleRadii[index] / 1024 + this.effectY, 57);
			}

			this.velocity /= 2;
			if (this.velocity == 0) {
				this.finished = true;
			}
			break;
		case 61:
			for (int index = 0; index < this.particleRadii.length; ++index) {
				this.particleRadii[index] += this.velocity / 2;
				// All twelve points move, but only the six with even index are shown.
				if (index % 2 == 0) {
					ImageBank.showEffect(MathUtil.cos(this.angles[index]) * this.particleRadii[index] / 1024 + this.effectX,
							MathUtil.sin(this.angles[index]) * this.particleRadii[index] / 1024 + this.effectY, this.type);
				}
			}

			this.velocity /= 2;
			if (this.velocity == 0) {
				this.finished = true;
			}
			break;
		default:
			break;
		}

	}
}
