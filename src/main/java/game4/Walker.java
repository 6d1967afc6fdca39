/*
 * A sprite that animates in place for a random delay. It then travels along a precomputed path
 * from 40 pixels right of and 100 above the given centre down to that centre. On arrival it marks
 * itself finished and spawns impact effects and three sparks at the centre. It may also show a
 * damage number for layer, and it calls Actor2.pickUp when the parent's life is zero or below.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Walker extends Sprite2 {
	private int[] pathX;
	public int originX;
	public int originY;
	public int spriteId;
	private int[] pathY;
	public int frame;
	public int delay;
	public int[] delays = {
			5, 10, 15, 8, 20, 18 };
	public int dx;
	public int dy;
	public int step;

	public Walker (final int cx, final int cy, final GameObject gp, final GameObject target, final int layer) {
		this.posX4 = cx + 40;
		this.posY3 = cy - 100;
		this.originX = cx;
		this.originY = cy;
		this.buildPath();
		this.spriteId = 22;
		// In Java the remainder of a negative int is negative, so Math.abs keeps the index in
		// 0..5.
		this.delay = this.delays[Math.abs(Game.random.nextInt() % this.delays.length)];
		this.target = target;
		this.layer = layer;
		this.parent = gp;
	}

	private void buildPath () {
		this.dx = this.originX - this.posX4;
		this.dy = this.originY - 0 - this.posY3;
		Geometry.normalize(this.dx, this.dy);
		// One path point per 15 pixels of Manhattan distance, with a minimum of 2. The fixed
		// offset gives dx = -40 and dy = 100, so 140 / 15 = 9 points.
		int steps = (Math.abs(this.dx) + Math.abs(this.dy)) / 15;
		if (steps < 2) steps = 2;
		this.pathX = new int[steps];
		this.pathY = new int[steps];
		for (int i = 0; i < steps; i++) {
			// The points stop one step short of the centre, at 8/9 of the way for 9 points; the
			// last point is set to the centre on arrival.
			this.pathX[i] = this.posX4 + i * this.dx / steps;
			this.pathY[i] = this.posY3 + i * this.dy / steps;
		}
	}

	@Override
	public final void draw (final ScaledGraphics g) {
		final Image img = SpriteSheet.getImage(this.spriteId);
		if (img != null) {
			// Cuts frame number frame out of a vertical strip and centres it on the current path
			// point, since anchor 3 is HCENTER | VCENTER.
			g.drawRegion(img, 0, this.frame * SpriteSheet.getFrameHeight(this.spriteId), SpriteSheet.getFrameWidth(this.spriteId), SpriteSheet.getFrameHeight(this.spriteId), 0, this.pathX[this.step], this.pathY[this.step], 3);
		}
	}

	private void emitSpark () {
		final SpriteEffect se = new SpriteEffect(this.originX, this.originY, 39);
		ObjectLists.addBack(se);
	}

	@Override
	public final void update () {
		if (this.delay >= 0) this.delay--;
		if (Game.frameCounter % 2 == 0 && this.delay >= 0) this.frame = (this.frame + 1) % SpriteSheet.getFrameCount(this.spriteId);
		if (this.delay < 0) {
			// Jumping from 0 to 2 before the increment makes movement start at frame 3, modulo the
			// frame count.
			if (this.frame == 0) this.frame = 2;
			this.frame = (this.frame + 1) % SpriteSheet.getFrameCount(this.spriteId);
			// step is never negative, so step >= step / 2 always holds and each update advances
			// two points. Nine points are covered in 5 updates: 0, 2, 4, 6, 8, 10.
			if (this.step < this.pathX.length) if (this.step >= this.step / 2) this.step = this.step + 2;
			else this.step++;
			if (this.step >= this.pathX.length) {
				// Clamping back to the last index keeps draw's path lookup in range after
				// finishing.
				this.step = this.pathX.length - 1;
				this.pathX[this.step] = this.originX;
				this.pathY[this.step] = this.originY;
				this.finished = true;
				SpriteSheet.spawnEffect(this.pathX[this.step], this.pathY[this.step], 5);
				SpriteSheet.spawnEffect(this.pathX[this.step], this.pathY[this.step], 8);
				final ParticleBurst est = new ParticleBurst(this.originX, this.originY + SpriteSheet.getFrameHeight(18) / 2, 61, 20);
				ObjectLists.addBack(est);
				// The direction argument is -1 when the target lies right of the start point,
				// otherwise 1.
				if (this.layer > 0) Sprite2.showDamageTextColored(this.layer, 0, this.posX4, this.posY3, ((GameObject) this.target).posX > this.posX4 ? -1 : 1);
				if (this.parent.getLife() <= 0) Actor2.pickUp(this.parent, this.target.tier);
				for (int i = 0; i < 3; i++)
					this.emitSpark();
			}
		}
	}
}
