/*
 * Animates a burst of twelve rays around a fixed point. Each update pushes ray distances outward
 * by half the remaining decay and then halves decay, so the spread slows and the burst is marked
 * done once decay reaches 0. Kind 11 is drawn by paint as a sprite at each ray tip. The other
 * handled kinds draw nothing in paint and instead emit a sheet effect at chosen ray tips during
 * update.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class Burst extends Sprite {

    /**
     * force sets the travel: pushes are force/2, force/4 and so on, so the total spread ends just
     * under force.
     */
    public Burst(int x, int y, int kind, int force) {
        angles = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
        posX2 = x;
        posY2 = y;
        kind5 = kind;
        decay = force;
    }

    public final void paint(ScaledGraphics g) {
        if (kind5 == 11) {
            for (int i = 0; i < angles.length; i++) {
                Image image;
                // Tip = centre + cos/sin of the angle times offset, divided by 1024 because the
                // trig values are scaled by 1024; anchor 3 centres the frame on the tip.
                if ((image = SpriteSheet.getImage(kind5)) != null)
                    g.drawRegion(image, 0, frame13 * SpriteSheet.getFrameHeight(kind5), SpriteSheet.getFrameWidth(kind5), SpriteSheet.getFrameHeight(kind5), 0, MathUtil.cosine(angles[i]) * offsets[i] / 1024 + posX2, MathUtil.sine(angles[i]) * offsets[i] / 1024 + posY2, 3);
            }

        }
    }

    public final void update() {
        // Frames cycle from 0 and reset on reaching frameCount - 1; with 5 frames the sequence is
        // 0, 1, 2, 3, 0.
        frame13++;
        if (frame13 >= SpriteSheet.getFrameCount(kind5) - 1)
            frame13 = 0;
        // Example with force 40: pushes of 20, 10, 5, 2, 1, 0 over six updates, done on the sixth.
        // A negative force also halves toward 0, since Java division truncates toward zero. A kind
        // with no case only advances the frame.
        switch (kind5) {
            case 11:
                for (int i = 0; i < offsets.length; i++)
                    offsets[i] += decay / 2;

                decay /= 2;
                if (decay == 0) {
                    done = true;
                    return;
                } else {
                    return;
                }

            case 6:
                for (int i = 0; i < offsets.length; i++) {
                    offsets[i] += decay / 2;
                    SpriteSheet.drawEffect(MathUtil.cosine(angles[i]) * offsets[i] / 1024 + posX2, MathUtil.sine(angles[i]) * offsets[i] / 1024 + posY2, 64);
                }

                decay /= 2;
                if (decay == 0) {
                    done = true;
                    return;
                } else {
                    return;
                }

            case 24:
                for (int i = 0; i < offsets.length; i++)
                    if (i % 3 != 0) {
                        offsets[i] += decay / 2;
                        SpriteSheet.drawEffect(MathUtil.cosine(angles[i]) * offsets[i] / 1024 + posX2, MathUtil.sine(angles[i]) * offsets[i] / 1024 + posY2, kind5);
                    }

                decay /= 2;
                if (decay == 0) {
                    done = true;
                    return;
                } else {
                    return;
                }

            case 28:
                for (int i = 0; i < offsets.length; i++) {
                    offsets[i] += decay / 2;
                    SpriteSheet.drawEffect(MathUtil.cosine(angles[i]) * offsets[i] / 1024 + posX2, MathUtil.sine(angles[i]) * offsets[i] / 1024 + posY2, 28);
                }

                decay /= 2;
                if (decay == 0) {
                    done = true;
                    return;
                } else {
                    return;
                }

            case 50:
                for (int i = 0; i < offsets.length; i++)
                    if (i % 3 != 0) {
                        offsets[i] += decay / 2;
                        SpriteSheet.drawEffect(MathUtil.cosine(angles[i]) * offsets[i] / 1024 + posX2, MathUtil.sine(angles[i]) * offsets[i] / 1024 + posY2, kind5);
                    }

                decay /= 2;
                if (decay == 0) {
                    done = true;
                    return;
                } else {
                    return;
                }

            // Unlike 24, 50, 54 and 61, which pass their own kind, this kind draws effect 57.
            case 58:
                for (int i = 0; i < offsets.length; i++) {
                    offsets[i] += decay / 2;
                    SpriteSheet.drawEffect(MathUtil.cosine(angles[i]) * offsets[i] / 1024 + posX2, MathUtil.sine(angles[i]) * offsets[i] / 1024 + posY2, 57);
                }

                decay /= 2;
                if (decay == 0) {
                    done = true;
                    return;
                } else {
                    return;
                }

            case 61:
                for (int i = 0; i < offsets.length; i++) {
                    offsets[i] += decay / 2;
                    // All rays move, but only even-indexed ones, every 60 degrees, get an effect.
                    if (i % 2 == 0)
                        SpriteSheet.drawEffect(MathUtil.cosine(angles[i]) * offsets[i] / 1024 + posX2, MathUtil.sine(angles[i]) * offsets[i] / 1024 + posY2, kind5);
                }

                decay /= 2;
                if (decay == 0) {
                    done = true;
                    return;
                } else {
                    return;
                }

            case 53:
                // Neither offsets nor decay change here, so this burst ends only if built with
                // force 0.
                if (decay == 0) {
                    done = true;
                    return;
                } else {
                    return;
                }

            case 54:
                for (int i = 0; i < offsets.length; i++)
                    if (i % 3 == 0) {
                        offsets[i] += decay / 2;
                        SpriteSheet.drawEffect(MathUtil.cosine(angles[i]) * offsets[i] / 1024 + posX2, MathUtil.sine(angles[i]) * offsets[i] / 1024 + posY2, kind5);
                    }

                decay /= 2;
                if (decay == 0) {
                    done = true;
                    return;
                } else {
                    return;
                }

        }
    }

    /**
     * Starting radii repeat every six rays: rays at 0 and 180 degrees start 9 out, those at 90 and
     * 270 start 1 out, giving an uneven star.
     */
    public int[] offsets = {
            9, 4, 3, 1, 3, 4, 9, 4, 3, 1, 
            3, 4
    };
    /**
     * One direction per offsets entry; both arrays must stay the same length because paint indexes
     * offsets from the angles loop.
     */
    public int[] angles;
    public int kind5;
    public int frame13;
    /**
     * Remaining push, halved each update; reaching 0 ends every animated kind.
     */
    public int decay;
}
