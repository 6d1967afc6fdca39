/*
 * Short-lived burst of upward line streaks. Every second frame, update spawns particles around the
 * point last passed to render, then ages and removes them, and sets finished once the deadline
 * passes. render draws each streak in one of three colors from the palette row chosen by style.
 */
package game9;

public final class SparkEffect {
    public int style;
    public int lastX;
    public int lastY;
    public long deadline;
    public boolean finished = false;
    public ObjectList particles = new ObjectList();
    /**
     * One row per style, so style must be 0-5; each row gives the three colors a particle's
     * colorIndex chooses from.
     */
    public int[][] palettes = {
        new int[]{-466912, -479160, -1},
        new int[]{-9732096, -4133256, -1},
        new int[]{-433415, -2651656, -1},
        new int[]{-16125704, -16125704, -1},
        new int[]{-195323, -866361, -1},
        new int[]{-34816, -34816, -1}
    };

    public SparkEffect(int style, long deadline) {
        this.style = style;
        RandomUtil.nextInt(9);
        this.deadline = deadline;
    }

    public final void render(ScaledGraphics g, int x, int y) {
        Particle2 particle;
        // The x and y arguments are not drawn at; they only become the spawn point for the next
        // update, so spawns sit around 0,0 until render is first called.
        for (int i = this.particles.size() - 1; i >= 0; i--) {
            if ((particle = (Particle2) this.particles.get(i)) != null) {
                int spare = 0;
                g.setColor(palettes[this.style][particle.colorIndex]);
                g.drawLine(particle.x1, particle.y1, particle.x2, particle.y2);
                // Thick streaks get a second line one pixel to the right.
                if (particle.thick) {
                    g.drawLine(particle.x1 + 1, particle.y1, particle.x2 + 1, particle.y2);
                }
            }
        }
        this.lastX = x;
        this.lastY = y;
    }

    public final void update() {
        if (GameCanvas.frameCounter % 2 == 0) {
            spawnParticles();
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Particle2 particle = (Particle2) this.particles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                i--;
            }
        }
        // deadline is an absolute time compared against GameUtil.nowMillis().
        if (this.deadline - GameUtil.nowMillis() < 0) {
            finished = true;
        }
    }

    private void spawnParticles() {
        int count = RandomUtil.between(1, 4);
        for (int i = 0; i < count; i++) {
            int speedY;
            Particle2 p = new Particle2();
            int length;
            // Longer streaks rise faster and die sooner: length up to 5 gives speed 2 for 16
            // ticks, 6-8 gives speed 4 for 12, and longer gives speed 5 for 9.
            if ((length = RandomUtil.between(3, 12)) <= 5) {
                p.lifetime =  16;
                speedY = 2;
            } else if (length <= 8) {
                speedY = 4;
                p.lifetime =  12;
            } else {
                speedY = 5;
                p.lifetime =  9;
            }
            p.thick = RandomUtil.nextInt(5) == 0;
            int x = this.lastX + RandomUtil.jitter(15);
            int y = this.lastY - RandomUtil.jitter(10);
            // Each streak runs from (x, y) up to (x, y - length), and setup also receives 0 and
            // -speedY.
            p.setup(x, y, x, y - length, 0, -speedY, p.thick);
            p.colorIndex =  RandomUtil.nextInt(3);
            this.particles.add(p);
        }
    }
}
