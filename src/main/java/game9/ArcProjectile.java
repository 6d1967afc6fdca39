/*
 * Moves a damage effect in a straight line from its start point to a target, one precomputed point
 * per tick, and picks a sprite transform and image half from the direction of travel. The
 * constructor computes the path and the frame once. draw reads the path point at the current step.
 * tick advances the step and, on arrival, pins the last point to the target, shows the damage
 * number, hands the hit to source or Creature.useItem and spawns an impact sprite. source and
 * linkedActor must be set before arrival, because tick dereferences both.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class ArcProjectile extends DamageEffect {

    public int angle;
    public int targetX;
    public int targetY;
    public int step;
    public int frameOffset = 0;
    private int[] pathX;
    private int[] pathY;
    public int dx;
    public int dy;
    public byte flip;
    private byte phase = 0;

    public ArcProjectile(short x, short y, short targX, short targY, int frame) {
        this.x = x;
        this.y = y;
        targetX = targX;
        targetY = targY;
        type = 4;
        computePath();
        chooseFrame();
        kind = (short) frame;
    }

    private void computePath() {
        dx = targetX - x;
        dy = targetY - 0 - y;
        angle = AngleUtil.angleOf(dx, dy);
        // The path gets one point per 30 pixels of Manhattan distance, and never fewer than 2. For
        // example, dx=90 and dy=-30 give 120/30 = 4 points at 0, 1/4, 2/4 and 3/4 of the way, so
        // the target itself is only written in by tick.
        int len = (Math.abs(dx) + Math.abs(dy)) / 30;
        if (len < 2) {
            len = 2;
        }
        pathX = new int[len];
        pathY = new int[len];
        for (int i = 0; i < len; i++) {
            pathX[i] = x + (i * dx) / len;
            pathY[i] = y + (i * dy) / len;
        }

    }

    private void chooseFrame() {
        // The nine degree ranges cover 0..360 without overlap, so exactly one branch applies. An
        // angle outside that range keeps frameOffset and flip at 0.
        if (angle >= 0 && angle < 30 || angle >= 330 && angle <= 360) {
            frameOffset = 0;
            flip = 0;
        }
        if (angle >= 30 && angle < 60) {
            frameOffset = 0;
            flip = 1;
        }
        if (angle >= 60 && angle < 120) {
            frameOffset = 5;
            flip = 0;
        }
        if (angle >= 120 && angle < 150) {
            frameOffset = 5;
            flip = 1;
        }
        if (angle >= 150 && angle < 210) {
            frameOffset = 3;
            flip = 0;
        }
        if (angle >= 210 && angle < 240) {
            frameOffset = 3;
            flip = 1;
        }
        if (angle >= 240 && angle < 300) {
            frameOffset = 6;
            flip = 0;
        }
        if (angle >= 300 && angle < 330) {
            frameOffset = 6;
            flip = 1;
        }
    }

    public final void draw(ScaledGraphics g) {
        Image image;
        if ((image = EffectData2.getImage(kind)) != null) {
            // flip selects the top half (0) or bottom half (1) of the image as the source
            // rectangle, and frameOffset is passed as the drawRegion transform.
            g.drawRegion(image, 0, (flip * ScaledGraphics.getImageHeight(image)) / 2, ScaledGraphics.getImageWidth(image), ScaledGraphics.getImageHeight(image) / 2, frameOffset, pathX[step], pathY[step], 3);
        }
    }

    public final void tick() {
        if (step < pathX.length) {
            step++;
        }
        // Clamping step back to the last index keeps draw inside the arrays. Because step can
        // climb to the length again on the next tick, this arrival block repeats on every tick the
        // effect still receives.
        if (step >= pathX.length) {
            step = pathX.length - 1;
            pathX[step] = targetX;
            pathY[step] = targetY;
            expired = true;
            if (value == 0) {
                done = true;
            }
            // The direction argument is -1 when the linked actor stands to the right of the target
            // and 1 otherwise.
            DamageEffect.showDamageStyled(value, 0, targetX, targetY, ((Entity) linkedActor).posX > targetX ? -1 : 1);
            if (source.getHp() <= 0) {
                Creature.useItem(source, linkedActor.frame);
            } else {
                source.onCollide(linkedActor);
            }
            if (phase == 0) {
                SpriteManager.spawnPlayerShot(59, targetX, targetY);
            } else {
                SpriteManager.spawnPlayerShot(137, targetX, targetY);
            }
        }
    }
}
