/*
 * Emits short rising line particles around an origin and ends at a set time. update spawns a batch
 * every second frame, ages each particle and drops those that have reached maxAge. It sets
 * finished once GameUtil.nowMillis has passed endTime. draw paints the lines and then stores the
 * origin that later spawns use.
 */
package game4;

public final class ParticleEmitter {
    public int originX;
    public int originY;
    public ObjectList particles;
    public int colorSet;
    public long endTime;
    /**
     * Six color sets of three colors each: colorSet picks the row, so it must be 0 to 5, and each
     * particle's colorIndex picks the column.
     */
    public int[][] palette;
    public boolean finished;

    public ParticleEmitter(int colorSet, long endTime) {
        this.finished = false;
        this.particles = new ObjectList();
        this.palette = new int[][]{{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-433415, -2651656, -1}, {-16125704, -16125704, -1}, {-195323, -866361, -1}, {-34816, -34816, -1}};
        this.colorSet = colorSet;
        Rand.nextInt(9);
        this.endTime = endTime;
    }

    public final void draw(ScaledGraphics g, int originX, int originY) {
        for (int idx = this.particles.size() - 1; idx >= 0; --idx) {
            Particle particle;
            if ((particle = (Particle)this.particles.get(idx)) == null) continue;
            int angle = 0;
            g.setColor(this.palette[this.colorSet][particle.colorIndex]);
            g.drawLine(particle.x1, particle.y1, particle.x2, particle.y2);
            // A thick particle gets a second line one pixel to the right.
            if (!particle.thick) continue;
            g.drawLine(particle.x1 + 1, particle.y1, particle.x2 + 1, particle.y2);
        }
        // The origin is saved after drawing, so particles spawned in update start around the
        // position of the last draw; before any draw it is 0, 0.
        this.originX = originX;
        this.originY = originY;
    }

    public final void update() {
        if (Game.frameCount % 2 == 0) {
            this.spawnParticles();
        }
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            (particle = (Particle)this.particles.get(i)).update();
            if (particle.age < particle.maxAge) continue;
            // Stepping i back makes the loop look at index i again after the removal.
            this.particles.remove(particle);
            --i;
        }
        // finished only flags the end; spawning and aging go on for as long as update is still
        // called.
        if (this.endTime - GameUtil.nowMillis() < 0L) {
            this.finished = true;
        }
    }

    private void spawnParticles() {
        int n = Rand.range(1, 4);
        for (int i = 0; i < n; ++i) {
            int velocity;
            Particle particle = new Particle();
            int speed = Rand.range(3, 12);
            // Longer lines get a larger velocity value and a shorter life. Speed 4 gives velocity
            // 2 and maxAge 16, speed 7 gives 4 and 12, and speed 10 gives 5 and 9.
            if (speed <= 5) {
                particle.maxAge = 16;
                velocity = 2;
            } else if (speed <= 8) {
                velocity = 4;
                particle.maxAge = 12;
            } else {
                velocity = 5;
                particle.maxAge = 9;
            }
            particle.thick = Rand.nextInt(5) == 0;
            // The start point is jittered around the origin, and the line runs from there upward
            // by speed pixels.
            int startX = this.originX + Rand.jitter(15);
            int startY = this.originY - Rand.jitter(10);
            particle.start(startX, startY, startX, startY - speed, 0, -velocity, particle.thick);
            particle.colorIndex = Rand.nextInt(3);
            this.particles.add(particle);
        }
    }
}
