/*
 * Flies a projectile in a straight line from a start point to an end point over precomputed steps.
 * It picks one of eight image orientations from the travel angle. computePath() lays out the
 * intermediate points and the angle, and computeDirection() turns that angle into a transform and
 * image half. update() advances one point per tick. On arrival it snaps to the target and shows
 * the value, then either links or attacks using the inherited source and target. It ends by adding
 * an impact particle.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 箭头效果类
 */
public final class ArrowEffect extends HitPopup {

    public int drawOffset = 0;

    public int targetY;

    public int targetX;

    public byte flip;

    public int dx;

    public int dy;

    public int angle;

    public int segmentIndex;

    private byte variant = 0;

    private int[] pathY;

    private int[] pathX;

    public ArrowEffect(short startX, short startY, short endX, short endY, int kind) {
        this.posX = startX;
        this.posY = startY;
        this.targetX = endX;
        this.targetY = endY;
        this.lifetime = 4;
        // computePath() must run first because computeDirection() reads the angle it sets.
        computePath();
        computeDirection();
        this.kind = (short) kind;
    }

    private void computePath() {
        dx = targetX - posX;
        dy = targetY - posY;
        // Points are one per 30 units of Manhattan distance, at least 2. For example, dx 90 and dy
        // -30 give 4 points at 0, 1/4, 1/2 and 3/4 of the way; the endpoint itself is written only
        // when the flight ends.
        int segments = (Math.abs(dx) + Math.abs(dy)) / 30;
        angle = MathUtil.angleOf(dx, dy);
        if (segments < 2) segments = 2;
        pathX = new int[segments];
        pathY = new int[segments];
        for (int i = 0; i < segments; i++) {
            // Multiplying before dividing keeps integer precision for each fraction of the path.
            pathX[i] = posX + (i * dx / segments);
            pathY[i] = posY + (i * dy / segments);
        }
    }

    private void computeDirection() {
        // Angles within 30 degrees of an axis use the upper image half (flip 0), and diagonals use
        // the lower half (flip 1). drawOffset goes in drawRegion's transform position. An angle
        // outside 0 to 360 leaves both at 0.
        if ((angle >= 0 && angle < 30) || (angle >= 330 && angle <= 360)) {
            drawOffset = 0;
            flip = 0;
        }
        if (angle >= 30 && angle < 60) {
            drawOffset = 0;
            flip = 1;
        }
        if (angle >= 60 && angle < 120) {
            drawOffset = 5;
            flip = 0;
        }
        if (angle >= 120 && angle < 150) {
            drawOffset = 5;
            flip = 1;
        }
        if (angle >= 150 && angle < 210) {
            drawOffset = 3;
            flip = 0;
        }
        if (angle >= 210 && angle < 240) {
            drawOffset = 3;
            flip = 1;
        }
        if (angle >= 240 && angle < 300) {
            drawOffset = 6;
            flip = 0;
        }
        if (angle >= 300 && angle < 330) {
            drawOffset = 6;
            flip = 1;
        }
    }

    public final void paint(ScaledGraphics g) {
        Image image;
        if ((image = SpriteSheet.getImage(kind)) != null) {
            // The image holds two stacked halves, and flip selects which half is cut out.
            g.drawRegion(image, 0, flip * ScaledGraphics.imageHeight(image) / 2, ScaledGraphics.imageWidth(image), ScaledGraphics.imageHeight(image) / 2, drawOffset, pathX[segmentIndex], pathY[segmentIndex], 3);
        }
    }

    public final void update() {
        if (segmentIndex < pathX.length) {
            segmentIndex++;
        }
        // Clamping to the last slot and overwriting it with the exact target keeps paint() in
        // bounds and draws the final frame on the target.
        if (segmentIndex >= pathX.length) {
            segmentIndex = pathX.length - 1;
            pathX[segmentIndex] = targetX;
            pathY[segmentIndex] = targetY;
            this.dead = true;
            if (value == 0) {
                done = true;
            }
            // The popup direction is -1 when the target unit lies right of the impact point,
            // otherwise 1.
            HitPopup.showWithColor(value, 0, targetX, targetY, ((GameObject) target).x > targetX ? -1 : 1);
            if (source.getCurrentHp() <= 0) {
                BattleUnit.linkTarget(source, target.speed);
            } else {
                source.attack(target);
            }
            // variant is 0 unless changed elsewhere, which selects particle 59 over 137.
            if (variant == 0) {
                SpriteLayer.addHighParticle(59, targetX, targetY);
            } else {
                SpriteLayer.addHighParticle(137, targetX, targetY);
            }
        }
    }
}
