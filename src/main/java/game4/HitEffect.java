/*
 * Delayed hit effect on an actor. After delay ticks it shows a floating text of "-" followed by
 * the layer value and spawns a front effect, once only. It then runs a timed sequence: two sprites
 * at age 5, a line trail after age 8, and a short-lived particle list, until age passes lifetime.
 * update counts down the delay and calls tickParticles every tick once started.
 */
package game4;

public final class HitEffect extends GameSprite {
    public int ownerX;
    public int velocityX;
    public int originX;
    public int startX;
    public int ownerY;
    public int velocityY;
    public int originY;
    public int startY;
    public int delay;
    public byte age;
    public boolean started;
    public boolean shown;
    public Actor owner;
    public ObjectList particles;
    public byte lifetime;

    public HitEffect(final Actor owner, final int delay, final int layer) {
        this.particles = new ObjectList();
        this.lifetime = 16;
        this.owner = owner;
        this.posX = owner.posX;
        this.posY = GameScreen.centerY;
        this.originX = owner.posX;
        this.originY = owner.posY + 10;
        this.delay = delay;
        this.started = false;
        this.startX = this.originX;
        this.startY = this.originY;
        this.ownerX = owner.posX;
        this.ownerY = owner.posY;
        this.layer = layer;
    }

    /**
     * Draws lifetime minus age mirrored pairs of lines, fewer as age grows. For example, at age 10
     * with lifetime 16 it draws 6 pairs, with the last pair in the second color. Velocities are
     * set at age 8 (x 1, y 0), so the pairs are spaced one unit apart horizontally.
     */
    public final void draw(final ScaledGraphics scaledGraphics) {
        if (!this.started || this.age <= 8) {
            return;
        }
        int n;
        if ((n = this.lifetime - this.age) < 1) {
            n = 1;
        }
        for (int i = 0; i < n; ++i) {
            if (i == n - 1) {
                scaledGraphics.setColor(-16452075);
            } else {
                scaledGraphics.setColor(-1);
            }
            scaledGraphics.drawLine(this.posX + i * this.velocityX, this.posY + i * this.velocityY, this.startX + i * this.velocityX, this.startY + i * this.velocityY);
            scaledGraphics.drawLine(this.posX - i * this.velocityX, this.posY - i * this.velocityY, this.startX - i * this.velocityX, this.startY - i * this.velocityY);
        }
    }

    public final void update() {
        if (this.delay >= 0) {
            --this.delay;
        }
        // shown limits the text and effect to the first tick after the delay, although this branch
        // runs on every later tick.
        if (this.delay < 0) {
            this.started = true;
            if (!this.shown) {
                Game.world.addFloatingText(new StringBuffer("-").append(this.layer).toString(), 2, ((Actor) this.owner).posX, ((Actor) this.owner).posY - 35, -1, -2);
                this.shown = true;
                ObjectLists.spawnFrontEffect(((Actor) this.owner).posX, ((Actor) this.owner).posY - 35, 13);
            }
        }
        if (this.started) {
            this.tickParticles();
        }
    }

    /**
     * New particles are added at ages 11 and 14 near the owner's starting position. Each particle
     * ages every tick and is dropped after four ticks. The index steps back after a removal so the
     * element shifted into that slot is not skipped. The effect finishes once age passes lifetime,
     * at 17.
     */
    private void tickParticles() {
        if (this.age == 5) {
            SpriteSheet.spawnAt(((Actor) this.owner).posX, ((Actor) this.owner).posY, 55);
            SpriteSheet.spawnAt(((Actor) this.owner).posX, ((Actor) this.owner).posY, 30);
        }
        if (this.age < this.lifetime) {
            if (this.age == 8) {
                this.velocityY = 0;
                this.velocityX = 1;
            }
            if (this.age > 8 && this.age % 3 == 2) {
                final Mover mover;
                (mover = new Mover()).x = this.ownerX + Rand.spread(5);
                mover.y = this.ownerY + Rand.spread(5);
                this.particles.add(mover);
            }
        }
        for (int i = 0; i < this.particles.size(); ++i) {
            final Mover mover2;
            ++(mover2 = (Mover) this.particles.get(i)).age;
            if (mover2.age >= 4) {
                this.particles.remove(mover2);
                --i;
            }
        }
        ++this.age;
        if (this.age > this.lifetime) {
            this.finished = true;
        }
    }
}
