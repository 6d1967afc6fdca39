package game5;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Ring of particles that grows around a point, then rises with a central sprite
 * and finally spawns an ImpactEffect at the target position.
 * <p>
 * Three phases:
 * 1. Particles are drawn at 30 degree steps around the center while the ring grows
 * 2. The delay counts down
 * 3. Once the delay is negative the effect moves up faster each frame, then spawns an ImpactEffect at the target
 */
public final class ExplosionEffect extends BaseActor {
    /** Image id of the central sprite */
    public int imageId;
    /** X position of the impact target */
    public int spawnX;
    /** Y position of the impact target */
    public int spawnY;
    /** Countdown timer: positive = waiting, negative = rising phase */
    public int delay;
    /** Upward step per frame during the rising phase (grows each frame) */
    public int dropDistance;
    /** Current visual radius of the orbit ring */
    public short radius;
    /** Current animation frame (cycles 0-2) */
    public byte frame;
    /** Animation stage counter (increments on frame wrap) */
    public short stage;
    /** True once the expanding phase is complete */
    public boolean finished;

    /**
     * @param centerX X position of the explosion center
     * @param centerY Y position of the explosion center
     * @param targetX X of the impact destination
     * @param targetY Y of the impact destination
     * @param delayTicks Frames to wait before rising (counts negative after)
     * @param elementType Level value passed on to the impact spawned at the end
     */
    public ExplosionEffect(int centerX, int centerY, int targetX, int targetY, int delayTicks, int elementType) {
        // x3 and y3 are the live center. Paint draws the ring and the sprite around them, and
        // update moves y3 during the rise.
        x3 = centerX;
        y3 = centerY;
        delay = delayTicks;
        // The rise step starts at 40 px and grows by 1 each frame, so the 16 rising frames cover
        // 40+41+...+55 = 760 px.
        dropDistance = 40;
        spawnX = targetX;
        spawnY = targetY;
        imageId = 32;
        radius = 20;
        // level3 is read only when the ImpactEffect is built at the end.
        level3 = elementType;
    }

    public final void paint(ScaledGraphics g) {
        if (finished == false) {
            // Draw 12 particles at 30-degree intervals around the center
            for (int angle = 0; angle < 360; angle += 30) {
                // Draw animated particle sprite
                Image img = ImageBank.getImage(73);
                if (img != null) {
                    int frameH = ImageBank.getHeight(73);
                    int frameW = ImageBank.getWidth(73);
                    // Position particle on a circle around the center
                    int px = x3 + radius * MathUtil.cos(angle) / 1024;
                    // The whole ring sits 20 px above the center point.
                    int py = y3 + radius * MathUtil.sin(angle) / 1024 - 20;
                    // Frames are stacked vertically in image 73, so frame selects the source row
                    // at frame * frameH.
                    g.drawRegion(img, 0, frame * frameH, frameW, frameH, 0, px, py, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }

        // Draw the central sprite once the delay has run out
        if (delay < 0) {
            Image eff = ImageBank.getImage(imageId);
            if (eff != null) {
                g.drawRegion(eff, 0, 0, ImageBank.getWidth(imageId), ImageBank.getHeight(imageId), 0, x3, y3, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    /**
     * Each frame:
     * - Cycles animation frames (0-2), incrementing stage every 3 frames
     * - After 3 stages, switches to the finished state
     * - During finished state: decrements delay, moves upward,
     *   and spawns ImpactEffect at the target when done
     */
    public final void update() {
        // Advance animation frame (wraps every 3 frames)
        frame++;
        // Nine update calls reach stage 3, by which time the radius has grown from 20 to 50.
        if (frame >= 3) {
            frame = 0;
            // Expand the orbit ring as animation progresses
            radius += 10;
            stage++;
        }

        // After 3 animation stages, switch to the finished state
        if (stage >= 3) {
            finished = true;
            // Particles are no longer painted once finished is set, so the shrinking radius is not
            // visible.
            radius -= 20; // Shrink the ring

            // Step 1: Count down the delay timer (until it goes negative)
            if (delay >= -16) {
                // The countdown stops at -17. The removal check below first fires at -16.
                delay--;
            }

            // Step 2: After delay goes negative, move the effect upward
            if (delay < 0) {
                // Subtracting moves the effect up the screen, and the central sprite follows y3.
                y3 -= dropDistance;
                dropDistance++;     // Grow the step
            }

            // Step 3: Once the delay passes -15, spawn the impact and remove self
            if (delay < -15) {
                // Example: with delayTicks 5 the effect holds for 5 frames after stage 3 (delay 4
                // to 0), then rises for 16 frames, and the impact spawns on the frame delay
                // reaches -16.
                removed = true;
                ImpactEffect impact = new ImpactEffect(spawnX, spawnY, level3);
                EffectManager.addActive(impact);
            }
        }
    }
}
