/*
 * A star cluster waits at its start point until the global frame counter reaches a multiple of 10,
 * then rises with growing speed. Once it climbs four frame-heights above the screen centre, it
 * fires one Projectile straight back down to startY and four more from a ring around it. Each
 * projectile carries level3 as its effect id, and the cluster then removes itself.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class StarBurst extends BaseActor {
    public short imageId;
    public byte counter;
    public boolean active;
    public short startY;
    public short riseSpeed;
    public Projectile spawned = null;
    public short[] angles = new short[] { 0, 90, 180, 270 };

    public StarBurst(short x, short y, Actor target) {
        byte[] levels = new byte[] { 0, 1, 2, 3, 4, 5 };
        this.x3 = x;
        this.y3 = y;
        this.startY = y;
        this.riseSpeed = 30;
        this.imageId = 34;
        this.target = target;
    }

    public final void draw(ScaledGraphics g) {
        Image img;
        if (active && (img = ImageBank.getImage(imageId)) != null) {
            for (int i = 0; i < angles.length; i++) {
                // While active, it draws four copies with transform 3 on a circle of radius 30
                // around the centre, then one more at the centre.
                g.drawRegion(img, 0, 0,
                        ImageBank.getFrameWidth(imageId),
                        ImageBank.getFrameHeight(imageId),
                        3,
                        x3 + MathUtil.cos(angles[i]) * 30 / 1024,
                        y3 + MathUtil.sin(angles[i]) * 30 / 1024,
                        3);
            }
            g.drawRegion(img, 0, 0,
                    ImageBank.getFrameWidth(imageId),
                    ImageBank.getFrameHeight(imageId),
                    3, x3, y3, 3);
        }
    }

    public final void update() {
        counter++;
        // Activation follows the global frame counter, not counter, so it fires within 10 frames
        // and then every 10 frames, each time spawning an effect at startY.
        if (GameCanvas.frameCounter % 10 == 0) {
            active = true;
            counter = 0;
            ImageBank.spawnEffect(x3, startY, 0);
        }
        if (active) {
            y3 -= riseSpeed;
        }
        // The speed grows on every update, even before activation, so a longer wait makes the
        // first climb faster.
        riseSpeed++;
        // For example, with a frame height of 20 the cluster releases its projectiles once y3 is
        // above centerY - 80.
        if (y3 < BaseScreen.centerY - ImageBank.getFrameHeight(imageId) * 4) {
            active = false;
            riseSpeed = 0;
            // The central projectile falls from the current position straight down to startY.
            spawned = new Projectile(
                    (short) x3, (short) y3,
                    (short) x3, startY,
                    (byte) imageId, (byte) 115, (byte) 0, (byte) 30);
            spawned.target = target;
            spawned.setEffectId(level3);
            EffectManager.addActive(spawned);

            for (int i = 0; i < angles.length; i++) {
                spawned = new Projectile(
                        (short) (x3 + MathUtil.cos(angles[i]) * 20 / 1024),
                        (short) (y3 + MathUtil.sin(angles[i]) * 20 / 1024 - i * 60),
                        (short) (x3 + MathUtil.cos(angles[i]) * 20 / 1024),
                        (short) (startY + MathUtil.sin(angles[i]) * 20 / 1024),
                        (byte) imageId, (byte) 27, (byte) 0, (byte) 35);
                spawned.target = target;
                spawned.setEffectId(level3);
                EffectManager.addActive(spawned);
                // spawned is cleared after each ring projectile is queued, so the field is null
                // once the burst has fired.
                spawned = null;
            }
            removed = true;
        }
    }
}
