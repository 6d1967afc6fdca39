/*
 * Emits short vertical streaks that rise from a moving origin until a deadline. renderAt draws the
 * live particles and records the origin for later spawns, so new streaks follow where the emitter
 * was last drawn. update spawns on even frames, ages and culls particles, and sets finished once
 * Helper.now() passes endTime.
 */
package game3;

public final class ParticleEmitter {

    public int colorSet;
    public int originX;
    public int originY;
    public long endTime;
    public ObjectList particles = new ObjectList();
    /**
     * One row per colorSet, with three colors each; colorSet must be 0 to 5 and colorIndex 0 to 2.
     */
    public int[][] palettes = {{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-433415, -2651656, -1}, {-16125704, -16125704, -1}, {-195323, -866361, -1}, {-34816, -34816, -1}};
    public boolean finished = false;

    public ParticleEmitter(int colorSet, long endTime) {
        this.colorSet = colorSet;
        MathUtil3.randInt(9);
        this.endTime = endTime;
    }

    public final void renderAt(ScaledGraphics graphics, int x, int y) {
        for (int i = this.particles.size() - 1; i >= 0; i--) {
            Particle2 p;
            if ((p = (Particle2) this.particles.get(i)) != null) {
                int offset = 0;

                graphics.setColor(this.palettes[this.colorSet][p.colorIndex]);
                graphics.drawLine(p.x1, p.y1, p.x2, p.y2);
                // A wide particle gets a second line one pixel to the right.
                if (p.wide) {
                    graphics.drawLine(p.x1 + 1, p.y1, p.x2 + 1, p.y2);
                }
            }
        }
        this.originX = x;
        this.originY = y;
    }

    public final void update() {
        if (MainCanvas.frameCounter % 2 == 0) {
            this.spawn();
        }

        for (int i = 0; i < this.particles.size(); i++) {
            Particle2 particle;
            (particle = (Particle2) this.particles.get(i)).update();
            if (particle.age >= particle.maxAge) {
                this.particles.remove(particle);
                // Steps back so the position just vacated is read again.
                i--;
            }
        }

        if (this.endTime - Helper.now() < 0L) {
            this.finished = true;
        }
    }

    private void spawn() {
        int count = MathUtil3.randRange(1, 4);
        for (int j = 0; j < count; j++) {
            Particle2 particle = new Particle2();
            int length;
            int speed;
            // Longer streaks move faster and live shorter: length 7 gives speed 4 and a life of 12
            // updates.
            if ((length = MathUtil3.randRange(3, 12)) <= 5) {
                particle.maxAge = 16;
                speed = 2;
            } else if (length <= 8) {
                speed = 4;
                particle.maxAge = 12;
            } else {
                speed = 5;
                particle.maxAge = 9;
            }

            particle.wide = MathUtil3.randInt(5) == 0;
            int startX = this.originX + MathUtil3.randBelow(15);
            int startY = this.originY - MathUtil3.randBelow(10);
            // Velocity (0, -speed) sends the streak upward from a start offset randBelow(15) right
            // of and randBelow(10) above the origin.
            particle.setup(startX, startY, startX, startY - length, 0, -speed, particle.wide);

            particle.colorIndex = MathUtil3.randInt(3);
            this.particles.add(particle);
        }
    }
}
