/*
 * Runs a delayed hit effect on a target Actor. update counts lifetime down; once it is spent, it
 * posts a "-" text with layer4 above the target, queues an effect and then ticks spawnParticles
 * until tick passes maxAge. spawnParticles fires two sprite effects at tick 5, adds particles on
 * some ticks after 8, and drops each particle after four ticks. paint draws nothing until the
 * effect is triggered and past tick 8, then draws mirrored line pairs that shrink in number as
 * tick nears maxAge.
 */
package game6;

public final class FloatingText extends Sprite2 {

    public Actor target;
    public ObjectList particles = new ObjectList();
    public int lifetime;
    public boolean triggered;
    public boolean announced;
    public byte tick;
    public byte maxAge = 16;
    public int spawnX;
    public int spawnY;
    public int originX;
    public int originY;
    public int stepX;
    public int stepY;
    public int anchorX;
    public int anchorY;

    public FloatingText(Actor target, int lifetime, int layer) {
        this.target = target;
        this.x = this.target.posX;
        this.y = BaseScreen.hoverIndex;
        this.anchorX = this.target.posX;
        this.anchorY = this.target.posY + 10;
        this.lifetime = lifetime;
        this.triggered = false;
        this.originX = this.anchorX;
        this.originY = this.anchorY;
        this.spawnX = this.target.posX;
        this.spawnY = this.target.posY;
        this.layer4 = layer;
    }

    public final void paint(ScaledGraphics g) {
        if (this.triggered) {
            if (this.tick <= 8) {
                return;
            }
            int count;
            // The pair count is maxAge minus tick, at least 1; at tick 12 with maxAge 16 four
            // pairs are drawn, and only the last uses the other color.
            if ((count = this.maxAge - this.tick) < 1) {
                count = 1;
            }
            for (int n = 0; n < count; ++n) {
                if (n == count - 1) {
                    g.setColor(-16452075);
                } else {
                    g.setColor(-1);
                }
                // Each pair mirrors the base segment from (x, y) to (originX, originY), offset by
                // n steps either way. Steps are set to (1, 0) at tick 8, so the pairs spread
                // horizontally.
                g.drawLine(this.x + n * this.stepX, this.y + n * this.stepY, this.originX + n * this.stepX, this.originY + n * this.stepY);
                g.drawLine(this.x - n * this.stepX, this.y - n * this.stepY, this.originX - n * this.stepX, this.originY - n * this.stepY);
            }
        }
    }

    public final void update() {
        // Lifetime counts down to -1, so a lifetime of 0 triggers on the first update.
        if (this.lifetime >= 0) {
            --this.lifetime;
        }
        if (this.lifetime < 0) {
            this.triggered = true;
            // announced makes the text and effect fire once, while triggered stays true for every
            // later update.
            if (!this.announced) {
                MainCanvas.worldScreen.addText(new StringBuffer().append("-").append(this.layer4).toString(), 2, this.target.posX, this.target.posY - 35, -1, -2);
                this.announced = true;
                EntityLists.enqueueEffect(this.target.posX, this.target.posY - 35, 13);
            }
        }
        if (this.triggered) {
            this.spawnParticles();
        }
    }

    private void spawnParticles() {
        if (this.tick == 5) {
            SpriteSheet.spawnEffect(this.target.posX, this.target.posY, 55);
            SpriteSheet.spawnEffect(this.target.posX, this.target.posY, 30);
        }
        if (this.tick < this.maxAge) {
            if (this.tick == 8) {
                this.stepY = 0;
                this.stepX = 1;
            }
            // With maxAge 16, particles appear only at ticks 11 and 14, where tick % 3 is 2.
            if (this.tick > 8 && this.tick % 3 == 2) {
                Particle particle;
                (particle = new Particle()).x = this.spawnX + Constants.randomOffset(5);
                particle.y = this.spawnY + Constants.randomOffset(5);
                this.particles.add(particle);
            }
        }
        // Each particle lives four updates; the index steps back after a removal so the item that
        // shifted into its place is not skipped.
        for (int index = 0; index < this.particles.size(); ++index) {
            Particle particle = (Particle) this.particles.get(index);
            Particle current = particle;
            ++particle.frameCount;
            if (current.frameCount < 4) {
                continue;
            }
            this.particles.remove(current);
            --index;
        }
        ++this.tick;
        // finished is set on the update where tick passes maxAge, so with maxAge 16 that happens
        // when tick reaches 17.
        if (this.tick > this.maxAge) {
            this.finished = true;
        }
    }
}
