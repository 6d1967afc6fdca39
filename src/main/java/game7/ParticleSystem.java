/*
 * Emits short streak particles: every other canvas frame update spawns a random batch of Drop
 * streaks near the position last passed to draw, then moves every drop and removes those whose age
 * reaches their life. draw paints each drop as a line coloured from the row chosen by type and
 * stores the position for the next spawns, so spawns follow the draws. The system marks itself
 * expired once Utils.now() passes endTime.
 */
package game7;

public final class ParticleSystem {
    public ObjectList particles;
    public int type;
    public int y;
    public int x;
    public long endTime;
    /**
     * Six rows of three ARGB values; type must index one of the rows and each drop's colorIndex
     * picks the column.
     */
    public int[][] colors;
    public boolean expired;

    public ParticleSystem(final int type, final long endTime) {
        this.expired = false;
        this.particles = new ObjectList();
        this.colors = new int[][] { { -466912, -479160, -1 }, { -9732096, -4133256, -1 }, { -433415, -2651656, -1 }, { -16125704, -16125704, -1 }, { -195323, -866361, -1 }, { -34816, -34816, -1 } };
        this.type = type;
        // The returned value is not kept.
        MathUtil2.nextInt(9);
        this.endTime = endTime;
    }

    public final void draw(final ScaledGraphics g, final int x, final int y) {
        for (int i = this.particles.size() - 1; i >= 0; --i) {
            final Drop drop;
            if ((drop = (Drop)this.particles.get(i)) != null) {
                final int offsetX = 0;
                g.setColor(this.colors[this.type][drop.colorIndex]);
                g.drawLine(drop.x1, drop.y1, drop.x2, drop.y2);
                // Flickering drops get a second line one pixel to the right.
                if (drop.flicker) {
                    g.drawLine(drop.x1 + 1, drop.y1, drop.x2 + 1, drop.y2);
                }
            }
        }
        final int x2 = x;
        // Before the first draw these are 0, so early drops spawn around the origin.
        this.x = x2;
        this.y = y;
    }

    public final void update() {
        if (GameCanvas.frameCount % 2 == 0) {
            final int count = MathUtil2.nextRange(1, 4);
            for (int i = 0; i < count; ++i) {
                final Drop drop = new Drop();
                final int length;
                int speed;
                // Longer streaks get more speed and a shorter life: length 5 or less gives speed 2
                // and life 16, 6 to 8 gives 4 and 12, and longer gives 5 and 9; length 7 thus gets
                // speed 4 and life 12.
                if ((length = MathUtil2.nextRange(3, 12)) <= 5) {
                    speed = 2;
                    drop.life = 16;
                }
                else if (length <= 8) {
                    speed = 4;
                    drop.life = 12;
                }
                else {
                    speed = 5;
                    drop.life = 9;
                }
                drop.flicker = (MathUtil2.nextInt(5) == 0);
                final int startX = this.x + MathUtil2.nextOffset(15);
                final int startY = this.y - MathUtil2.nextOffset(10);
                // The streak runs from the start point up by length, as screen y grows downward.
                drop.setup(startX, startY, startX, startY - length, 0, -speed, drop.flicker);
                drop.colorIndex = MathUtil2.nextInt(3);
                this.particles.add(drop);
            }
        }
        for (int i = 0; i < this.particles.size(); ++i) {
            final Drop drop;
            (drop = (Drop)this.particles.get(i)).move();
            if (drop.age >= drop.life) {
                this.particles.remove(drop);
                // Stepping back keeps the drop that moved into slot i from being skipped.
                --i;
            }
        }
        // Checking the difference against 0 marks the system expired once the current time passes
        // endTime.
        if (this.endTime - Utils.now() < 0L) {
            this.expired = true;
        }
    }
}
