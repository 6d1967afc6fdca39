/*
 * Emits short vertical line particles that rise from an origin saved by the last render call.
 * update adds new lines every second canvas frame, advances each particle, drops those whose age
 * reaches lifetime, and sets finished once GameClock passes endTime. render draws the list back to
 * front, taking colours from the chosen palette row.
 */
package game6;

public final class ParticleSystem {
    public ObjectList particles = new ObjectList();
    public long endTime;
    public int[][] palettes;
    public int originX;
    public int originY;
    public int paletteIndex;
    public boolean finished = false;

    /**
     * duration is compared directly against GameClock.currentTimeMillis, so it must be an end
     * time, not a length. paletteIndex must lie in 0..5 to pick one of the six rows.
     */
    public ParticleSystem(int paletteIndex, long duration) {
        this.palettes = new int[][] { {-466912, -479160, -1}, {-9732096, -4133256, -1}, {-433415, -2651656, -1}, {-16125704, -16125704, -1}, {-195323, -866361, -1}, {-34816, -34816, -1}};
        this.paletteIndex = paletteIndex;
        LoginScreen.nextInt(9);
        this.endTime = duration;
    }

    public final void render(ScaledGraphics g, int x, int y) {
        int i = this.particles.size() - 1;

        while(i >= 0) {
            Particle2 particle;
            if ((particle = (Particle2)this.particles.get(i)) != null) {
                int offset = 0;
                g.setColor(this.palettes[this.paletteIndex][particle.colorIndex]);
                g.drawLine(particle.startX, particle.startY, particle.endX, particle.endY);
                // A flickering particle gets a second line one unit to the right, which makes it
                // two units wide.
                if (particle.flicker) {
                    g.drawLine(particle.startX + 1, particle.startY, particle.endX + 1, particle.endY);
                }
            }

            --i;
        }

        // The origin is saved after drawing, so particles spawned by the next update start here.
        // Before the first render the origin is 0, 0.
        this.originX = x;
        this.originY = y;
    }

    public final void update() {
        if (MainCanvas.frameCount % 2 == 0) {
            this.spawnParticles();
        }

        int i = 0;

        while(i < this.particles.size()) {
            Particle2 particle;
            (particle = (Particle2)this.particles.get(i)).update();
            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                // Stepping back after a removal keeps the element that shifted into slot i from
                // being skipped.
                --i;
            }

            ++i;
        }

        if (this.endTime - GameClock.currentTimeMillis() < 0L) {
            this.finished = true;
        }

    }

    private void spawnParticles() {
        int count = LoginScreen.nextInt(1, 4);

        for (int i = 0; i < count; ++i) {
            Particle2 particle = new Particle2();
            int length = LoginScreen.nextInt(3, 12);
            int speed;
            // Longer streaks move faster and live shorter. A length up to 5 gets speed 2 for 16
            // ticks, up to 8 gets speed 4 for 12, and anything longer gets speed 5 for 9.
            if (length <= 5) {
                speed = 2;
                particle.lifetime = 16;
            } else if (length <= 8) {
                speed = 4;
                particle.lifetime = 12;
            } else {
                speed = 5;
                particle.lifetime = 9;
            }
            particle.flicker = LoginScreen.nextInt(5) == 0;
            int startX = this.originX + LoginScreen.nextOffset(15);
            int startY = this.originY - LoginScreen.nextOffset(10);
            // The line runs from the start point up by length, with velocity (0, -speed), so it
            // climbs.
            particle.reset(startX, startY, startX, startY - length, 0, -speed, particle.flicker);
            particle.colorIndex = LoginScreen.nextInt(3);
            this.particles.add(particle);
        }
    }
}
