package game8;

/**
 * A short burst of sprite particles thrown up from a point: they rise, fall back under gravity
 * and the burst ends after 12 updates. Kinds 0, 2 and 3 differ only in sprite; kind 1 makes fewer
 * particles that rise faster and always drift sideways. Any other kind gets no sprite and no
 * particles, and is never marked finished.
 */
public final class FightHighlightItem extends DamageEffect {
    public FrameSprite sprite;
    public int type;
    public int age;
    public int lifetime;
    public ObjectList particles = new ObjectList();

    public FightHighlightItem(int type, int x, int y) {
        this.type = type;
        this.effectX = x;
        this.effectY = y;
        switch (type) {
            case 0:
            case 2:
            case 3: {
                // Only reached for kinds 0, 2 and 3, so one of the three ids is always chosen.
                int spriteId = 0;
                if (type == 0) {
                    spriteId = 39;
                } else if (type == 2) {
                    spriteId = 114;
                } else if (type == 3) {
                    spriteId = 112;
                }
                this.sprite = new FrameSprite(spriteId);
                int count = RandomUtil.randomBetween(7, 12);
                this.lifetime = 12;
                for (int i = 0; i < count; i++) {
                    Actor particle = new Actor();
                    particle.x = x + RandomUtil.spread(4);
                    particle.y = y + RandomUtil.spread(5);
                    // kind is the particle's sprite frame.
                    particle.kind = RandomUtil.nextInt(this.sprite.frameCount);
                    // Negative dy starts it upward; update adds 1 a tick, so it arcs back down.
                    particle.dy = -RandomUtil.randomBetween(5, 9);
                    particle.dx = RandomUtil.randomBetween(0, 3);
                    // Even-indexed particles go left, so the burst spreads both ways.
                    if (i % 2 == 0) {
                        particle.dx = -particle.dx;
                    }
                    this.particles.add(particle);
                }
                // Other kinds leave sprite null and particles empty, so render and update do
                // nothing for them.
                return;
            }
            case 1: {
                this.sprite = new FrameSprite(113);
                int count = RandomUtil.randomBetween(4, 6);
                this.lifetime = 12;
                for (int i = 0; i < count; i++) {
                    Actor particle = new Actor();
                    particle.x = x + RandomUtil.spread(4);
                    particle.y = y + RandomUtil.spread(5);
                    particle.kind = RandomUtil.nextInt(this.sprite.frameCount);
                    particle.dy = -RandomUtil.randomBetween(6, 9);
                    particle.dx = RandomUtil.randomBetween(1, 4);
                    if (i % 2 == 0) {
                        particle.dx = -particle.dx;
                    }
                    this.particles.add(particle);
                }
                return;
            }
        }
    }

    public final void render(ScaledGraphics g) {
        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 3:
                if (this.sprite == null) {
                    return;
                }
                for (int i = 0; i < this.particles.size(); i++) {
                    Actor particle = (Actor) this.particles.get(i);
                    int frame = particle.kind;
                    // In the last third of the lifetime (from update 8 of 12), frame 0 shows as
                    // frame 3.
                    if (this.age >= this.lifetime / 3 * 2 && frame == 0) {
                        frame = 3;
                    }
                    this.sprite.draw(frame, particle.x, particle.y, 0, 3, g);
                }
                return;
        }
    }

    public final void update() {
        // Counted before the test, so finished is set during the 12th update, after that update's
        // moves.
        ++this.age;
        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 3:
                for (int i = 0; i < this.particles.size(); i++) {
                    Actor particle = (Actor) this.particles.get(i);
                    particle.update();
                    // Gravity: one unit a tick, added after the move.
                    ++particle.dy;
                }
                // Kinds outside 0..3 never reach this test.
                if (this.age >= this.lifetime) {
                    this.finished = true;
                }
                return;
        }
    }
}
