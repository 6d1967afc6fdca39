/*
 * Animates a ring of twelve points around (x3, y3), one every 30 degrees, that spreads outward as
 * the actor is updated. Each update advances the frame. For the handled image ids it then pushes
 * some or all points outward by half the current decay, and may spawn an ImageBank effect at each
 * moved point. It then halves decay and flags the actor removed when decay reaches zero. Only
 * image id 11 is drawn by draw itself; the other ids appear through the effects that update
 * spawns.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class BurstEffect extends BaseActor {

    public int imageId;
    public int frame;
    public int decay;
    /**
     * Twelve directions 30 degrees apart; entry i pairs with offsets[i].
     */
    public int[] angles = {0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
    /**
     * Starting radius of each point. The field initializer builds a new array for each burst, and
     * update grows it in place, so bursts never share growth.
     */
    public int[] offsets = {9, 4, 3, 1, 3, 4, 9, 4, 3, 1, 3, 4};

    /**
     * decay sets both how far the points travel and how long the burst lives, since it is halved
     * on each update.
     */
    public BurstEffect(int startX, int startY, int imageId, int decay) {
        this.x3 = startX;
        this.y3 = startY;
        this.imageId = imageId;
        this.decay = decay;
    }

    public final void draw(ScaledGraphics graphics) {
        if (imageId == 11) {
            for (int i = 0; i < angles.length; i++) {
                Image image;
                if ((image = ImageBank.getImage(imageId)) != null) {
                    // Each point sits at the cosine and sine of its angle times its radius,
                    // divided by 1024, relative to (x3, y3).
                    graphics.drawRegion(image, 0, frame * ImageBank.getFrameHeight(imageId), ImageBank.getFrameWidth(imageId), ImageBank.getFrameHeight(imageId), 0, MathUtil.cos(angles[i]) * offsets[i] / 1024 + x3, MathUtil.sin(angles[i]) * offsets[i] / 1024 + y3, 3);
                }
            }
        }
    }

    public final void update() {
        frame++;
        // Wraps when frame reaches count - 1, so with a frame count of 4 the frames run 0, 1, 2,
        // 0.
        if (frame >= ImageBank.getFrameCount(imageId) - 1) {
            frame = 0;
        }
        switch (imageId) {
            case 6:
                for (int i = 0; i < offsets.length; i++) {
                    // Worked example for every growing case: decay 16 adds 8, 4, 2, 1, 0 over five
                    // updates (15 in total) while decay goes 8, 4, 2, 1, 0, and the fifth update
                    // removes the burst.
                    offsets[i] = offsets[i] + decay / 2;
                    // The spawned effect uses id 64, not the burst's own image id.
                    ImageBank.addEffect(MathUtil.cos(angles[i]) * offsets[i] / 1024 + x3, MathUtil.sin(angles[i]) * offsets[i] / 1024 + y3, 64);
                }
                decay /= 2;
                if (decay == 0) {
                    removed = true;
                }
                break;
            case 11:
                for (int i = 0; i < offsets.length; i++) {
                    offsets[i] += decay / 2;
                }
                decay /= 2;
                if (decay == 0) {
                    removed = true;
                }
                break;
            case 24:
                for (int i = 0; i < offsets.length; i++) {
                    // Skips indices 0, 3, 6 and 9 (0, 90, 180 and 270 degrees), so only eight
                    // points move and spawn effects; those four keep their starting radius.
                    if (i % 3 != 0) {
                        offsets[i] += decay / 2;
                        ImageBank.addEffect(MathUtil.cos(angles[i]) * offsets[i] / 1024 + x3, MathUtil.sin(angles[i]) * offsets[i] / 1024 + y3, imageId);
                    }
                }
                decay /= 2;
                if (decay == 0) {
                    removed = true;
                }
                break;
            case 28:
                for (int i = 0; i < offsets.length; i++) {
                    offsets[i] += decay / 2;
                    ImageBank.addEffect(MathUtil.cos(angles[i]) * offsets[i] / 1024 + x3, MathUtil.sin(angles[i]) * offsets[i] / 1024 + y3, 28);
                }
                decay /= 2;
                if (decay == 0) {
                    removed = true;
                }
                break;
            case 50:
                for (int i = 0; i < offsets.length; i++) {
                    if (i % 3 != 0) {
                        offsets[i] += decay / 2;
                        ImageBank.addEffect(MathUtil.cos(angles[i]) * offsets[i] / 1024 + x3, MathUtil.sin(angles[i]) * offsets[i] / 1024 + y3, imageId);
                    }
                }
                decay /= 2;
                if (decay == 0) {
                    removed = true;
                }
                break;
            case 53:
                // Decay is not halved in this case; update removes the burst only when decay is
                // already zero.
                if (decay == 0) {
                    removed = true;
                }
                break;
            case 54:
                for (int i = 0; i < offsets.length; i++) {
                    // The opposite of cases 24 and 50: only the four points at 0, 90, 180 and 270
                    // degrees move and spawn effects.
                    if (i % 3 == 0) {
                        offsets[i] += decay / 2;
                        ImageBank.addEffect(MathUtil.cos(angles[i]) * offsets[i] / 1024 + x3, MathUtil.sin(angles[i]) * offsets[i] / 1024 + y3, imageId);
                    }
                }
                decay /= 2;
                if (decay == 0) {
                    removed = true;
                }
                break;

            case 58:
                for (int i = 0; i < offsets.length; i++) {
                    offsets[i] += decay / 2;
                    // Spawns effect id 57 rather than 58.
                    ImageBank.addEffect(MathUtil.cos(angles[i]) * offsets[i] / 1024 + x3, MathUtil.sin(angles[i]) * offsets[i] / 1024 + y3, 57);
                }
                decay /= 2;
                if (decay == 0) {
                    removed = true;
                }
                break;
            case 61:
                for (int i = 0; i < offsets.length; i++) {
                    // All twelve points grow, but effects are spawned only at even indices, every
                    // 60 degrees.
                    offsets[i] += decay / 2;
                    if (i % 2 == 0) {
                        ImageBank.addEffect(MathUtil.cos(angles[i]) * offsets[i] / 1024 + x3, MathUtil.sin(angles[i]) * offsets[i] / 1024 + y3, imageId);
                    }
                }
                decay /= 2;
                if (decay == 0) {
                    removed = true;
                }
                break;
        }
    }
}
