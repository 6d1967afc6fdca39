/*
 * Keeps a list of Particle line segments that rise from near the point last passed to draw. On
 * every even frame, update spawns 1 to 4 new particles, then advances each particle and drops
 * those whose age reaches their lifetime. It sets finished once the current time passes endTime.
 * draw paints the particles and stores the origin that later spawns start from.
 */
package game8;

/**
 * Emits short rising spark lines until its end time has passed.
 */
public final class SparkEmitter
{
    public int originX;
    public int originY;
    public int colorSet;
    public long endTime;
    public boolean finished = false;
    public ObjectList particles = new ObjectList();
    /**
     * Each row is a color set chosen by colorSet, and a particle's colorIndex of 0 to 2 picks the
     * column.
     */
    public int[][] palettes = new int[][]
            {
                    {-466912, -479160, -1},{-9732096, -4133256, -1},{-433415, -2651656, -1},
                    {-16125704, -16125704, -1},
                    {-195323, -866361, -1}, {-34816, -34816, -1}
            };

    public SparkEmitter(int colorSet, long endTime)
    {
        this.colorSet = colorSet;

        RandomUtil.nextInt(9);

        this.endTime = endTime;
    }

    public final void draw(ScaledGraphics g, int x, int y)
    {
        for(int i = this.particles.size() - 1; i >= 0; --i)
        {
            Particle particle;
            if ((particle = (Particle)this.particles.get(i)) != null)
            {
                int unused = 0;
                g.setColor(this.palettes[this.colorSet][particle.colorIndex]);
                g.drawLine(particle.x1, particle.y1, particle.x2, particle.y2);
                // Wide particles get a second line one pixel to the right.
                if (particle.wide)
                {
                    g.drawLine(particle.x1 + 1, particle.y1, particle.x2 + 1, particle.y2);
                }
            }
        }

        this.originX = x;
        this.originY = y;
    }

    public final void update()
    {
        if (GameCanvas.frameCounter % 2 == 0)
        {
            this.spawnParticles();
        }

        for(int i = 0; i < this.particles.size(); ++i)
        {
            Particle particle;
            (particle = (Particle)this.particles.get(i)).update();
            // Removing an entry shifts later ones down, so i is decremented to visit the element
            // that moved into this index.
            if (particle.age >= particle.lifetime)
            {
                this.particles.remove(particle);
                --i;
            }
        }

        // finished is set only here and never cleared.
        if (this.endTime - GameUtil.currentTimeMillis() < 0L)
        {
            this.finished = true;
        }

    }

    private void spawnParticles()
    {
        int count = RandomUtil.randomBetween(1, 4);

        for(int i = 0; i < count; ++i)
        {
            Particle particle = new Particle();
            int speed;
            int length;
            // Longer sparks are faster and shorter-lived. Length up to 5 gets speed 2 and lifetime
            // 16, up to 8 gets 4 and 12, and longer gets 5 and 9.
            if ((length = RandomUtil.randomBetween(3, 12)) <= 5)
            {
                speed = 2;
                particle.lifetime = 16;
            }
            else if (length <= 8)
            {
                speed = 4;
                particle.lifetime = 12;
            }
            else
            {
                speed = 5;
                particle.lifetime = 9;
            }

            particle.wide = RandomUtil.nextInt(5) == 0;
            int startX = this.originX + RandomUtil.spread(15);
            int startY = this.originY - RandomUtil.spread(10);
            // The line starts as a vertical segment length pixels tall, rising from the start
            // point.
            particle.init(startX, startY, startX, startY - length, 0, -speed, particle.wide);
            particle.colorIndex = RandomUtil.nextInt(3);
            this.particles.add(particle);
        }
    }
}
