/*
 * Particle burst: sixteen points start at one position and fly outward at fixed velocities, each
 * drawn as effect 23 on every update until the effect is marked finished on its seventh update.
 */
package game4;

public final class OrbitEffect2 extends Sprite2 {

	public int speed;
	public ObjectList points = new ObjectList();
	public int lifeTicks;

	public OrbitEffect2(int x, int y) {
		byte frames[] = {
				12, 11, 10, 9, 8, 7, 6, 5, 4, 3,
				2, 1, 0, 23, 22, 21, 20, 19, 18, 17,
				16, 15, 14, 13
		};
		this.posX = x;
		this.posY = y;
		this.lifeTicks = 7;
		initPoints();
	}

	private void initPoints() {
		this.speed = 10;
		// Positions are kept times 1000. The angle argument steps by 22.5 in integer maths (0, 22,
		// 45, 67, ... 337), and horizontal speed is doubled, so the spread is wider than tall.
		for (int i = 0; i < 16; i++) {
			Mover mover = new Mover();
			mover.x = this.posX * 1000;
			mover.y = this.posY * 1000;
			mover.velX = 2 * Geometry.cos(225 * i / 10) * this.speed;
			mover.velY = Geometry.sin(225 * i / 10) * this.speed;
			mover.age = 0;
			this.points.add(mover);
		}
	}

	public final void update() {
		movePoints();
	}

	private void movePoints() {
		if (this.lifeTicks >= 0) {
			this.lifeTicks--;
		}
		if (this.lifeTicks <= 0) {
			this.finished = true;
		}
		for (int i = 0; i < points.size(); i++) {
			Mover mover = (Mover) this.points.get(i);
			SpriteSheet.drawEffect(mover.x / 1000, mover.y / 1000, 23);
			mover.x += mover.velX;
			mover.y += mover.velY;
		}
	}
}
