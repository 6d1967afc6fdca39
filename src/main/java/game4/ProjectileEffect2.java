/*
 * Animates a projectile sprite from a start point to a target object along a straight path split
 * into steps, then applies the hit. onPointerDown stores the target, source and damage, builds the
 * path, and picks the sprite row and rotation from the flight angle. Each onPointerUp call
 * advances one step, and reaching the end calls applyEffect. drawOverlay draws the sprite at the
 * current step, so onPointerDown must run first to create the path arrays.
 */
package game4;

public final class ProjectileEffect2 extends Overlay {
	public int dirX;
	private int index;
	private int rotation;
	private int[] pathX;
	private int[] pathY;
	public int damage;
	public int step;
	private GameObject target;
	private GameObject source;

	public ProjectileEffect2(final int frame) {
		this.index = frame;
	}

	public final void drawOverlay(final ScaledGraphics g) {
		if (SpriteSheet.getImage(this.index) != null) {
			g.drawRegion(SpriteSheet.getImage(this.index), 0, this.dirX * SpriteSheet.getFrameHeight(this.index), SpriteSheet.getFrameWidth(this.index), SpriteSheet.getFrameHeight(this.index), this.rotation, this.pathX[this.step], this.pathY[this.step], 3);
		}
	}

	public final void onPointerDown(final int ax, final int bx, final int by, final int val, final byte kind, final GameObject src, final GameObject dst) {
		this.target = dst;
		this.damage = val;
		this.source = src;
		final int cx = 0;
		final int cy = 0;
		final int dx = this.target.posX - bx;
		final int dy = this.target.posY + this.target.getCoins() - by - this.target.getState();
		// One step per 20 pixels of Manhattan distance, with a minimum of 2. For dx 60 and dy 40
		// this gives 5 steps, and pathX[i] = bx + 12i.
		int n = (Math.abs(dx) + Math.abs(dy)) / 20;
		if (n < 2) {
			n = 2;
		}
		this.pathX = new int[n];
		this.pathY = new int[n];
		for (int i = 1; i < n; ++i) {
			this.pathX[i] = bx + i * dx / n;
			this.pathY[i] = by + i * dy / n;
		}
		// The angle uses -dy because screen y grows downward; the shared tables map that angle to
		// the sprite row and the drawing rotation.
		final int ai = Projectile2.indexForAngle(Geometry.angleOf(dx, -dy));
		this.dirX = Projectile2.kindTable[ai];
		this.rotation = Projectile2.speedTable[ai];
	}

	public final void onKey(final int ax) {
	}

	/**
	 * If the target's life is already zero or less, Actor2.pickUp runs instead of the hit.
	 * Otherwise the collide handler runs, plus a second attach-and-collide pass unless the power
	 * is 8 or 5. An effect then spawns at the target's mid-height, and positive damage appears as
	 * floating text.
	 */
	private void applyEffect() {
		if (this.target.getLife() <= 0) {
			Actor2.pickUp(this.target, this.source.tier);
			this.active = true;
			return;
		}
		this.target.onCollide(this.source);
		if (this.target != null) {
			if (this.target.getPower() != 8 && this.target.getPower() != 5) {
				this.target.onAttach(this.source);
				this.target.onCollide(this.source);
			}
			ObjectLists.spawnFrontProjectile(133, ((GameObject) this.target).posX, ((GameObject) this.target).posY - this.target.getCount() / 2);
			this.active = true;
			if (this.damage > 0) {
				Game.worldScreen.addText(new StringBuffer("- ").append(this.damage).toString(), 0, ((GameObject) this.target).posX, ((GameObject) this.target).posY, -1, 2);
			}
		} else {
			ObjectLists.spawnFrontProjectile(133, this.pathX[this.step], this.pathY[this.step]);
		}
	}

	public final void onPointerUp() {
		if (this.target == null) {
			this.active = true;
			this.applyEffect();
		}
		if (++this.step >= this.pathX.length) {
			this.step = this.pathX.length;
		}
		if (this.step == this.pathX.length) {
			this.applyEffect();
		}
	}

	public final void onPointerDrag(final int ax, final int ay, final int bx, final int by, final GameObject srcObj, final GameObject dstObj, final int eff) {
	}
}
