/*
 * Spawns 16 particles at one point moving outward in different directions and, for a fixed number
 * of updates, shows effect 23 at each particle's position before advancing it. Positions are kept
 * in thousandths of a pixel, so small velocities still add up.
 */
package game8;

public final class RadialBurst extends DamageEffect {
    public ObjectList particles = new ObjectList();
    public int speed;
    public int lifeFrames;

    public RadialBurst(int x, int y) {
        byte[] order = new byte[]{12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};
        this.effectX = x;
        this.effectY = y;
        this.lifeFrames = 7;
        this.initParticles();
    }

    private void initParticles() {
        this.speed = 10;
        for (int i = 0; i < 16; ++i) {
            Actor particle;
            (particle = new Actor()).x = this.effectX * 1000;
            particle.y = this.effectY * 1000;
            // For i from 0 to 15 the argument runs 0, 22, 45, 67 and so on up to 337. The factor 2
            // makes the horizontal speed twice the vertical.
            particle.dx = 2 * MathUtil.cos(i * 225 / 10) * this.speed;
            particle.dy = MathUtil.sin(i * 225 / 10) * this.speed;
            particle.age = 0;
            this.particles.add(particle);
        }
    }

    @Override
    public final void update() {
        this.updateParticles();
    }

    private void updateParticles() {
        if (this.lifeFrames >= 0) {
            --this.lifeFrames;
        }
        // lifeFrames starts at 7, so the seventh update reaches 0 and marks the effect finished;
        // that update still draws the particles.
        if (this.lifeFrames <= 0) {
            this.finished = true;
        }
        for (int i = 0; i < this.particles.size(); ++i) {
            Actor particle;
            ImageBank.showEffect((particle = (Actor) this.particles.get(i)).x / 1000, particle.y / 1000, 23);
            particle.x += particle.dx;
            particle.y += particle.dy;
        }
    }
}
