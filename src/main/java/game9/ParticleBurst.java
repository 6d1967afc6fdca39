/*
 * Spawns a short burst at a point: 16 particles start there in fixed-point coordinates scaled by
 * 1000 and move each tick. Every particle spawns an EffectData2 of type 23 at its position each
 * tick, and the effect marks itself finished on the seventh tick.
 */
package game9;

public final class ParticleBurst
        extends DamageEffect {
    public int speed;
    public ObjectList particles;
    public int lifeTimer;

    public ParticleBurst(int x, int y) {
        this.particles = new ObjectList();
        byte[] sequence = new byte[]{12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};
        this.posX7 = x;
        this.posY6 = y;
        this.lifeTimer = 7;
        this.initParticles();
    }

    private void initParticles() {
        this.speed = 10;
        for (int i = 0; i < 16; ++i) {
            Actor2 particle;
            (particle = new Actor2()).x = this.posX7 * 1000;
            particle.y = this.posY6 * 1000;
            // Angle arguments are i*225/10 with integer division, giving 0, 22, 45 and so on up to
            // 337, so 16 directions. dx is doubled, so the burst spreads twice as fast sideways as
            // vertically.
            particle.dx = 2 * AngleUtil.cos(i * 225 / 10) * this.speed;
            particle.dy = AngleUtil.sin(i * 225 / 10) * this.speed;
            particle.ticks = 0;
            this.particles.add(particle);
        }
    }

    public final void tick() {
        this.updateParticles();
    }

    private void updateParticles() {
        if (this.lifeTimer >= 0) --this.lifeTimer;
        if (this.lifeTimer <= 0) this.finished = true;
        for (int i = 0; i < this.particles.size(); ++i) {
            Actor2 particle;
            EffectData2.spawn((particle = (Actor2) this.particles.get(i)).x / 1000, particle.y / 1000, 23);
            particle.x += particle.dx;
            particle.y += particle.dy;
        }
    }
}
