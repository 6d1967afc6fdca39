/*
 * Bursts 16 particles outward from a point and plots each one per update until a seven-update
 * lifetime ends. Positions and velocities are in thousandths of a pixel.
 */
package game6;

// Particle effect: ring burst expanding outward.
public final class ParticleRing extends Sprite2 {
	public int speed16;
	public int lifeTicks2;
	public ObjectList particles = new ObjectList();

	public ParticleRing(int x, int y) {
		byte[] angleTable = new byte[]{12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};
		this.x = x;
		this.y = y;
		this.lifeTicks2 = 7;
		this.createParticles();
	}

	private void createParticles() {
		this.speed16 = 10;

		for (int idx = 0; idx < 16; ++idx) {
			Actor2 p;
			(p = new Actor2()).x = this.x * 1000;
			p.y = this.y * 1000;
			// The angle argument steps by 22.5 with truncation (0, 22, 45, 67 ...); horizontal
			// speed is doubled.
			p.dx = 2 * MathUtil.cos(225 * idx / 10) * this.speed16;
			p.dy = MathUtil.sin(225 * idx / 10) * this.speed16;
			p.frameCount = 0;
			this.particles.add(p);
		}
	}

	public void update() {
		this.moveParticles();
	}

	private void moveParticles() {
		// Marks the effect finished after the seventh update; particles are plotted before they
		// move.
		if (this.lifeTicks2 >= 0) {
			--this.lifeTicks2;
		}

		if (this.lifeTicks2 <= 0) {
			this.finished = true;
		}

		for (int idx = 0; idx < this.particles.size(); ++idx) {
			Actor2 p;
			SpriteSheet.drawPoint((p = (Actor2) this.particles.get(idx)).x / 1000,
				p.y / 1000, 23);
			p.x += p.dx;
			p.y += p.dy;
		}

	}
}
