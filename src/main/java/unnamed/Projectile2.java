/*
 * A homing effect that re-aims at its source's current position on each update and moves a fixed
 * speed along that angle, leaving trail effects on the way. Arrival spawns one impact effect and
 * starts a count. On the fifth counted update it shows the value popup and either kills through
 * BattleUnit or has the source attack the target. paint draws four copies of a hit frame around
 * the aim point.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Projectile2 extends HitPopup {
	public int dx, dy, angle, frameRow = 3;
	public int targetX, targetY;
	public int spriteId;
	public int hitCount;
	public boolean showHit;
	public short speed;
	public short height;
	public short stepX, stepY;
	public boolean reachedX, reachedY;
	public int distX, distY;

	public Projectile2(short startX, short startY, GameObject source) {
		this.posX = startX;
		this.posY = startY;
		this.source = source;
		this.targetX = (int) source.x;
		this.targetY = (int) source.y;
		this.spriteId = 16;
		this.speed = 15;
		// The +5 aim offset lasts only until update copies the source position.
		this.targetY += 5;
	}

	private static void spawnEffect(int x, int y, int id) {
		SpriteSheet sheet;
		SpriteLayer.addLowObject(sheet = new SpriteSheet(x, y, id, 4));
	}

	public final void paint(GameGraphics g) {
		Image image;
		// Anchor 3 centres each copy. The four copies sit 15 pixels left and right at y-5, and 10
		// pixels below and above that line.
		if (this.showHit && (image = SpriteSheet.getImage(this.spriteId)) != null) {

			try {
				g.drawRegion(image, 0, this.frameRow * SpriteSheet.getFrameHeight(this.spriteId),
						SpriteSheet.getFrameWidth(this.spriteId), SpriteSheet.getFrameHeight(this.spriteId), 0,
						(this.targetX + 15), (this.targetY - 5), 3);

				g.drawRegion(image, 0, this.frameRow * SpriteSheet.getFrameHeight(this.spriteId),
						SpriteSheet.getFrameWidth(this.spriteId), SpriteSheet.getFrameHeight(this.spriteId), 0,
						(this.targetX - 15), (this.targetY - 5), 3);

				g.drawRegion(image, 0, this.frameRow * SpriteSheet.getFrameHeight(this.spriteId),
						SpriteSheet.getFrameWidth(this.spriteId), SpriteSheet.getFrameHeight(this.spriteId), 0,
						this.targetX, (this.targetY + 10 - 5), 3);

				g.drawRegion(image, 0, this.frameRow * SpriteSheet.getFrameHeight(this.spriteId),
						SpriteSheet.getFrameWidth(this.spriteId), SpriteSheet.getFrameHeight(this.spriteId), 0,
						this.targetX, (this.targetY - 10 - 5), 3);

			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	public final void update() {

		if (this.source != null) {
			this.targetX = (int) (((GameObject) this.source).x);
			this.targetY = (int) (((GameObject) this.source).y);
		}


		this.dx = (short) (this.targetX - this.posX);
		this.dy = (short) ((this.targetY - (this.height >> 1)) - this.posY);

		this.angle = MathUtil.angle((int) this.dx, (int) this.dy);
		// The product is divided by 1024 through >>10, so a trig value of 1024 gives a 15-pixel
		// step at speed 15.
		this.stepX = (short) ((this.speed * MathUtil.cos(this.angle)) >> 10);
		this.stepY = (short) ((this.speed * MathUtil.sin(this.angle)) >> 10);

		this.posX += this.stepX;
		this.posY += this.stepY;

		this.distX = Math.abs(this.posX - this.targetX);
		this.distY = Math.abs(this.posY - this.targetY);
		// Snapping once the remaining distance is within one step keeps the projectile from
		// overshooting and swinging around the target.
		if (this.distX <= Math.abs(this.stepX)) {
			this.posX = (short) this.targetX;
			this.reachedX = true;
		}

		if (this.distY <= Math.abs(this.stepY)) {
			this.posY = (short) this.targetY;
			this.reachedY = true;
		}

		// A source in state 1 whose getState is 1 or 5 counts as reached at once.
		if (this.source.state == 1 && (this.source.getState() == 1 || this.source.getState() == 5)) {
			this.reachedX = true;
			this.reachedY = true;
		}

		if (this.reachedX && this.reachedY) {
			this.posX = this.targetX;
			this.posY = this.targetY;

			// The impact effect spawns only on the first arrival, while hitCount keeps rising on
			// every update after it.
			if (this.hitCount < 1) {
				Projectile2.spawnEffect(this.posX, this.posY, 54);
			}

			this.hitCount += 1;
			this.showHit = true;
		}
		// hitCount passes 5 only once, so the popup and the attack run a single time. The popup
		// direction is -1 when the target lies right of the source.
		if (this.hitCount == 5) {
			this.dead = true;
			if (this.value == 0) {
				this.done = true;
			}

			HitPopup.showWithColor(this.value, 0, ((GameObject) this.source).x, ((GameObject) this.source).y,
					(((GameObject) this.target).x > ((GameObject) this.source).x) ? -1 : 1);

			if (this.source.getCurrentHp() <= 0) {
				BattleUnit.killTarget(this.source, this.target.kind);
			} else {
				this.source.attack(this.target);
			}
		}
		// trail effect while still in flight
		if (this.posX != this.targetX && this.posY != this.targetY) {
			// Both axes must still differ from the target, so the trail stops as soon as either
			// axis snaps.
			Projectile2.spawnEffect(this.posX, this.posY, 19);
			Projectile2.spawnEffect(this.posX, this.posY, 16);
		}

	}

}
