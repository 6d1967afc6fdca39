/*
 * Animates a ring of twelve spokes spreading out from a fixed point, with the behaviour chosen by
 * kind. The constructor sets each spoke's direction, and the scales array gives each spoke's
 * starting radius. Each tick pushes the radii outward by half the current speed and then halves
 * speed, so the burst slows down and sets the inherited moving flag once speed reaches zero.
 * Depending on kind, tick spawns particles at some or all spoke tips through EffectSprites. draw
 * paints sprites at the spoke tips only for kind 11.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class BurstEffect extends DamageEffect {

    /**
     * kind selects the branch in tick and draw and the sprite set to use, frame is the current
     * animation row, and speed is the outward push, which is halved every tick.
     */
    public int kind, frame, speed;

    /**
     * Starting radius for each spoke, alternating 9, 4, 3, 1, 3, 4 twice so the ring starts
     * uneven; tick grows these values in place.
     */
    public int scales[] = {9, 4, 3, 1, 3, 4, 9, 4, 3, 1, 3, 4};

    /**
     * Spoke directions; index 0 keeps its default of 0 and the constructor fills in the rest.
     */
    public int angles[] = new int[12];

    public BurstEffect(int x, int y, int effectType, int effectSpeed) {
        int i = 30;
        effectX = x;
        effectY = y;
        kind = effectType;
        speed = effectSpeed;

        // Fills angles[1..11] with 30, 60 and so on up to 330, so the twelve spokes are 30 apart
        // around the full turn.
        angles[1] = i;
        i += 30;
        angles[2] = i;
        i += 30;
        angles[3] = i;
        i += 30;

        angles[4] = i;
        i += 30;
        angles[5] = i;
        i += 30;
        angles[6] = i;
        i += 30;

        angles[7] = i;
        i += 30;
        angles[8] = i;
        i += 30;
        angles[9] = i;
        i += 30;

        angles[10] = i;
        i += 30;
        angles[11] = i;
        i += 30;
    }

    public final void tick() {
        frame++;
        // Wraps one frame before the last: with 5 frames, frame runs from 0 to 3.
        if (frame >= EffectSprites.getFrameCount(kind) - 1)
            frame = 0;
        switch (kind) {
            default:
                break;

            case 28:
                // A spoke tip is at cos and sin of its angle times its radius, divided by 1024 as
                // fixed point. With speed 16 the radii grow by 8, 4, 2, 1 and 0 over five ticks,
                // and the fifth tick brings speed to 0 and sets moving.
                for (int i = 0; i < scales.length; i++) {
                    scales[i] += speed / 2;
                    EffectSprites.spawnParticle(effectX + (AngleUtil.cos(angles[i]) * scales[i]) / 1024,
                            effectY + (AngleUtil.sin(angles[i]) * scales[i]) / 1024, 28);
                }

                // Integer halving always reaches 0, also for a negative speed, because Java
                // division truncates toward zero.
                speed /= 2;
                if (speed == 0)
                    moving = true;
                break;

            // Only grows the radii; draw paints the spokes instead of spawning particles.
            case 11:
                for (int j = 0; j < scales.length; j++)
                    scales[j] += speed / 2;

                speed /= 2;
                if (speed == 0)
                    moving = true;
                break;

            case 61:
                for (int k = 0; k < scales.length; k++) {
                    scales[k] += speed / 2;
                    // Spawns on the even spokes only, which is six of the twelve.
                    if (k % 2 == 0)
                        EffectSprites.spawnParticle(effectX + (AngleUtil.cos(angles[k]) * scales[k]) / 1024,
                                effectY + (AngleUtil.sin(angles[k]) * scales[k]) / 1024, kind);
                }

                speed /= 2;
                if (speed == 0)
                    moving = true;
                break;

            // Never changes speed, so this branch finishes on its first tick only when the effect
            // was constructed with speed 0.
            case 53:
                if (speed == 0)
                    moving = true;
                break;

            case 54:
                // Only spokes 0, 3, 6 and 9 grow and spawn; the other eight keep their starting
                // radius.
                for (int l = 0; l < scales.length; l++)
                    if (l % 3 == 0) {
                        scales[l] += speed / 2;
                        EffectSprites.spawnParticle(effectX + (AngleUtil.cos(angles[l]) * scales[l]) / 1024,
                                effectY + (AngleUtil.sin(angles[l]) * scales[l]) / 1024, kind);
                    }

                speed /= 2;
                if (speed == 0)
                    moving = true;
                break;

            case 58:
                for (int i1 = 0; i1 < scales.length; i1++) {
                    scales[i1] += speed / 2;
                    // Particles use sprite 57 rather than the burst's own kind.
                    EffectSprites.spawnParticle(effectX + (AngleUtil.cos(angles[i1]) * scales[i1]) / 1024,
                            effectY + (AngleUtil.sin(angles[i1]) * scales[i1]) / 1024, 57);
                }

                speed /= 2;
                if (speed == 0)
                    moving = true;
                break;

            case 50:
                // Skips every third spoke, so eight of the twelve grow and spawn.
                for (int j1 = 0; j1 < scales.length; j1++)
                    if (j1 % 3 != 0) {
                        scales[j1] += speed / 2;
                        EffectSprites.spawnParticle(effectX + (AngleUtil.cos(angles[j1]) * scales[j1]) / 1024,
                                effectY + (AngleUtil.sin(angles[j1]) * scales[j1]) / 1024, kind);
                    }

                speed /= 2;
                if (speed == 0)
                    moving = true;
                break;

            case 24:
                for (int k1 = 0; k1 < scales.length; k1++)
                    if (k1 % 3 != 0) {
                        scales[k1] += speed / 2;
                        EffectSprites.spawnParticle(effectX + (AngleUtil.cos(angles[k1]) * scales[k1]) / 1024,
                                effectY + (AngleUtil.sin(angles[k1]) * scales[k1]) / 1024, kind);
                    }

                speed /= 2;
                if (speed == 0)
                    moving = true;
                break;

            case 6:
                for (int l1 = 0; l1 < scales.length; l1++) {
                    scales[l1] += speed / 2;
                    // Particles use sprite 64 rather than the burst's own kind.
                    EffectSprites.spawnParticle(effectX + (AngleUtil.cos(angles[l1]) * scales[l1]) / 1024,
                            effectY + (AngleUtil.sin(angles[l1]) * scales[l1]) / 1024, 64);
                }

                speed /= 2;
                if (speed == 0)
                    moving = true;
                break;
        }
    }

    public final void draw(ScaledGraphics g) {
        switch (kind) {
            default:
                break;

            case 11:
                // Draws the current frame row at each spoke tip with anchor 3, which is
                // HCENTER|VCENTER in MIDP's Graphics; a null image skips that spoke.
                for (int i = 0; i < angles.length; i++) {
                    Image image = EffectSprites.getImage(kind);
                    if (image != null)
                        g.drawRegion(image, 0, frame * EffectSprites.getFrameHeight(kind),
                                EffectSprites.getFrameWidth(kind), EffectSprites.getFrameHeight(kind), 0,
                                effectX + (AngleUtil.cos(angles[i]) * scales[i]) / 1024,
                                effectY + (AngleUtil.sin(angles[i]) * scales[i]) / 1024, 3);
                }

                break;
        }
    }
}
