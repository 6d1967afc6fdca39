/*
 * Spawns a short-lived burst of particles at a point and animates them for a fixed number of
 * frames. The constructor picks a sprite and a particle count from the type, then gives each
 * particle a random start offset, an upward speed and a sideways speed. update moves every
 * particle and adds gravity each frame, and it flags the effect as finished once age reaches
 * lifetime. paint draws each particle with its random frame, switching frames in the last third of
 * the lifetime.
 */
package game3;

public final class Emitter2 extends DamageText {

    public FrameSprite sprite;
    /**
     * Types 0 to 3 have behaviour below; any other value creates no sprite and no particles.
     */
    public int kind4; // effect type
    public int age; // elapsed frames
    public int lifetime; // effect lifespan
    public ObjectList particles;

    public Emitter2(int type, int x, int y) {
        particles = new ObjectList();
        kind4 = type;
        posX2 = x;
        posY2 = y;

        // Types 0, 2 and 3 share the same particle setup and differ only in the sprite sheet used.
        if (kind4 == 0 || kind4 == 2 || kind4 == 3) {
            int sprid = 0;
            if (kind4 == 0) {
                sprid = 39;
            } else if (kind4 == 2) {
                sprid = 114;
            } else if (kind4 == 3) {
                sprid = 112;
            }
            sprite = new FrameSprite(sprid);

            int count = MathUtil3.randomBetween(7, 12); // emitted particle amount

            lifetime = 12; // effect lifespan
            for (int i = 0; i < count; i++) {
                Actor2 p1 = new Actor2();
                p1.x = x + MathUtil3.randomSpread(4);
                p1.y = y + MathUtil3.randomSpread(5);
                // The frame is picked once per particle, so each particle keeps the same look
                // until paint's late-phase swap.
                p1.variant = MathUtil3.randomBelow(sprite.frameCount);
                // A negative vertical speed moves the particle up at first; update adds 1 per
                // frame so it slows, peaks and falls.
                p1.velocityY = -MathUtil3.randomBetween(5, 9);
                p1.velocityX = MathUtil3.randomBetween(0, 3);
                // Even indices go left and odd ones go right, so the burst spreads to both sides;
                // a speed of 0 drifts straight up.
                if (i % 2 == 0) {
                    p1.velocityX = -p1.velocityX;
                }
                particles.add(p1);
            }
        } else if (kind4 == 1) {
            sprite = new FrameSprite(113);

            // Type 1 emits fewer particles (4 to 6) and gives each a stronger minimum sideways
            // speed than the other types.
            int count = MathUtil3.randomBetween(4, 6); // emitted particle amount

            lifetime = 12; // effect lifespan
            for (int i = 0; i < count; i++) {
                Actor2 p1 = new Actor2();
                p1.x = x + MathUtil3.randomSpread(4);
                p1.y = y + MathUtil3.randomSpread(5);
                p1.variant = MathUtil3.randomBelow(sprite.frameCount);
                p1.velocityY = -MathUtil3.randomBetween(6, 9);
                p1.velocityX = MathUtil3.randomBetween(1, 4);
                if (i % 2 == 0) {
                    p1.velocityX = -p1.velocityX;
                }
                particles.add(p1);
            }
        }
    }

    public final void paint(ScaledGraphics g) {
        int frame = 0;
        switch (kind4) {
            case 0:
            case 1:
            case 2:
            case 3:
                for (int ix = 0; ix < particles.size(); ix++) {
                    Actor2 p1 = (Actor2) particles.get(ix);
                    // With lifetime 12 the cutoff is 12 / 3 * 2 = 8, so ages 0 to 7 draw the
                    // particle's own frame and ages 8 to 11 use the late branch.
                    if (age < ((lifetime / 3) * 2)) {
                        if (sprite != null) {
                            frame = p1.variant;
                            sprite.drawFrame(frame, p1.x, p1.y, 0, 3, g);
                        }
                    } else {
                        if (sprite != null) {
                            // In the late phase, only particles on frame 0 change, and they switch
                            // to frame 3.
                            frame = (p1.variant == 0) ? 3 : p1.variant;
                            sprite.drawFrame(frame, p1.x, p1.y, 0, 3, g);
                        }
                    }
                }
                break;
        }
    }

    public final void update() {
        // age goes up before the check below, so with lifetime 12 the effect finishes on the 12th
        // call.
        age++;
        switch (kind4) {
            case 0:
            case 1:
            case 2:
            case 3:
                for (int ix = 0; ix < particles.size(); ix++) {
                    Actor2 p1 = (Actor2) particles.get(ix);
                    p1.update();
                    // The speed change comes after the move, so it only takes effect on the next
                    // frame.
                    p1.velocityY++;
                }
                if (age >= lifetime) {
                    finished = true;
                }
                break;
        }
    }
}
