/*
 * Emits short upward line streaks around an emitter point until a deadline. The caller's draw
 * records the emitter position; update spawns streaks from it on even frames, ages each streak,
 * drops finished ones and sets expired once GameUtils.now() passes deadline.
 */
package game5;

public final class ParticleSystem {
    public int x;
    public int y;
    public ObjectList particles;
    public int style;
    public boolean expired;
    public long deadline;
    /**
     * Six rows of three colors; style selects the row, so it must be 0–5, and each particle's
     * colorIndex picks a column.
     */
    public int[][] palette;

    public ParticleSystem(int style, long deadline) {
        this.particles = new ObjectList();
        this.expired = false;
        this.palette = new int[][]{{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-433415, -2651656, -1}, {-16125704, -16125704, -1}, {-195323, -866361, -1}, {-34816, -34816, -1}};
        this.style = style;
        RandomUtil.nextInt(9);
        this.deadline = deadline;
    }

    public final void draw(ScaledGraphics g, int x, int y) {
        // Walking backward draws later-added streaks first; a thick streak gets a second line one
        // unit to the right.
        for(int i = this.particles.size() - 1; i >= 0; --i) {
            Particle2 particle;
            if ((particle = (Particle2)this.particles.get(i)) != null) {
                int offset = 0;
                g.setColor(this.palette[this.style][particle.colorIndex]);
                g.drawLine(particle.x1, particle.y1, particle.x2, particle.y2);
                if (particle.thick) {
                    g.drawLine(particle.x1 + 1, particle.y1, particle.x2 + 1, particle.y2);
                }
            }
        }

        // Stored only after drawing, so streaks spawned in update start from the position given in
        // the last draw, or 0,0 before any draw.
        this.x = x;
        this.y = y;
    }

    public final void update() {
        if (Game.frameTick % 2 == 0) {
            this.spawnParticles();
        }

        for(int i = 0; i < this.particles.size(); ++i) {
            Particle2 particle;
            (particle = (Particle2)this.particles.get(i)).update();
            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }

        if (this.deadline - GameUtils.now() < 0L) {
            this.expired = true;
        }

    }

    private void spawnParticles() {
        int count = RandomUtil.nextRange(1, 4);

        for(int i = 0; i < count; ++i) {
            Particle2 particle = new Particle2();
            int length;
            int speed;
            // Longer streaks move faster and die sooner: length 3–5 gives speed 2 for 16 updates,
            // 6–8 speed 4 for 12, and 9 or more speed 5 for 9.
            if ((length = RandomUtil.nextRange(3, 12)) <= 5) {
                particle.lifetime = 16;
                speed = 2;
            } else if (length <= 8) {
                speed = 4;
                particle.lifetime = 12;
            } else {
                speed = 5;
                particle.lifetime = 9;
            }

            particle.thick = RandomUtil.nextInt(5) == 0;
            int startX = this.x + RandomUtil.nextOffset(15);
            int startY = this.y - RandomUtil.nextOffset(10);
            particle.init(startX, startY, startX, startY - length, 0, -speed, particle.thick);
            particle.colorIndex = RandomUtil.nextInt(3);
            this.particles.add(particle);
        }

    }
}
