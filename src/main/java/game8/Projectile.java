/*
 * computePath splits the straight line from start to target into an even number of points and uses
 * its midpoint as the arc centre. It also sets the radius and the turning direction. After delay
 * updates, each update turns angle by turnSpeed, and render draws the image on the circle around
 * the midpoint. A slow turn finishes once the sweep passes 180 and a fast turn once it passes 130.
 * On finishing, the shot shows effects 1 and 57 at the start point, an optional splash, and a
 * positive damage amount. The owner is killed if its hp is 0 or less.
 */
package game8;

import javax.microedition.lcdui.Image;

/**
 * A lobbed shot drawn on a circle of radius arcRadius around the path midpoint. Its angle sweeps
 * by turnSpeed each update until the sweep passes its limit.
 */
public final class Projectile extends DamageEffect {
    public int targetX;
    public int targetY;
    public int arcRadius;
    public int dxTotal;
    public int dyTotal;
    public int angle;
    /**
     * Number of path points: the total distance |dx|+|dy| divided by 20, rounded up to even, and
     * at least 2.
     */
    public int steps;
    public int midX = 0;
    public int midY = 0;
    public int travelled;
    public int turnSpeed;
    public int delay;
    public int frameIndex;
    public int imageId;
    public int explodeEffect;
    public int[] pathX;
    public int[] pathY;

    public Projectile(int targetX, int targetY, int startX, int startY, int delay, int explodeEffect, GameObject owner, GameObject target) {
        this.effectX = startX;
        this.effectY = startY;
        this.targetX = targetX;
        this.delay = delay;
        this.targetY = targetY;
        this.turnSpeed = 15;
        this.computePath();
        this.imageId = 18;
        this.explodeEffect = explodeEffect;
        this.owner = owner;
        this.target = target;
    }

    public final void setAmount(int amount) {
        super.setAmount(amount);
    }

    private void computePath() {
        this.dxTotal = this.targetX - this.effectX;
        this.dyTotal = this.targetY - 0 - this.effectY;
        this.angle = MathUtil.angle(this.dxTotal, this.dyTotal);
        // For dx 70 and dy 30, 100/20 = 5 is odd and becomes 6 steps.
        this.steps = (Math.abs(this.dxTotal) + Math.abs(this.dyTotal)) / 20;
        if (this.steps % 2 != 0) {
            this.steps++;
        }

        if (this.steps < 2) {
            this.steps = 2;
        }

        this.arcRadius = (Math.abs(this.dxTotal) + Math.abs(this.dyTotal)) / 2;
        // Radii above 90 lose 20 and radii strictly between 40 and 90 lose 13; exactly 40 or 90
        // stay unchanged. For dx 70 and dy 30 the radius is 50, then 37.
        if (this.arcRadius > 90) {
            this.arcRadius -= 20;
        }

        if (this.arcRadius < 90 && this.arcRadius > 40) {
            this.arcRadius -= 13;
        }

        this.pathX = new int[this.steps];
        this.pathY = new int[this.steps];

        int i;
        for(i = 0; i < this.steps; ++i) {
            this.pathX[i] = this.effectX + i * this.dxTotal / this.steps;
            this.pathY[i] = this.effectY + i * this.dyTotal / this.steps;
        }

        // steps is even, so index steps/2 is the exact halfway point; for 6 steps it is start +
        // 3*dx/6.
        if (this.steps >= 3) {
            this.midX = this.pathX[this.steps / 2];
            this.midY = this.pathY[this.steps / 2];
        } else {
            // Paths shorter than 60 in total distance have 2 points. They use a fixed radius of 23
            // and a turn of 30, so update ends them through the fast rule.
            this.arcRadius = 20;
            this.midX = this.pathX[this.steps / 2];
            this.midY = this.pathY[this.steps / 2];
            this.arcRadius += 3;
            this.turnSpeed = 30;
        }

        // For angles 0 to 70, or 271 to 359, the sweep turns in the negative direction.
        if (this.angle <= 70 && this.angle >= 0 || this.angle > 270 && this.angle < 360) {
            this.turnSpeed *= -1;
        }

    }

    public final void render(ScaledGraphics g) {
        // Nothing is drawn while the delay is still counting down.
        if (this.delay < 0) {
            Image image;
            if ((image = ImageBank.getImage(this.imageId)) != null) {
                // Frames are stacked vertically in the image. The point is on the circle of
                // arcRadius around the midpoint at the current angle, with trig scaled by 1024.
                g.drawRegion(image, 0, this.frameIndex * ImageBank.getHeight(this.imageId), ImageBank.getWidth(this.imageId), ImageBank.getHeight(this.imageId), 0, this.midX + this.arcRadius * MathUtil.cos(this.angle) / 1024, this.midY + this.arcRadius * MathUtil.sin(this.angle) / 1024, 3);
            }

        }
    }

    public final void update() {
        ++this.frameIndex;
        if (this.frameIndex >= ImageBank.getFrameCount(this.imageId)) {
            this.frameIndex = 0;
        }

        // With delay d the arc starts on update d+1; for delay 2, the delay goes 1, then 0, then
        // -1.
        if (this.delay >= 0) {
            --this.delay;
        }

        if (this.delay < 0) {
            if (this.travelled <= 180) {
                this.travelled += Math.abs(this.turnSpeed);
                this.angle += this.turnSpeed;
                // Angle is kept in 1 to 360. For example, 10 turned by -15 gives -5, which becomes
                // 355.
                if (this.angle <= 0) {
                    this.angle = 360 - this.angle * -1;
                }

                if (this.angle > 360) {
                    this.angle -= 360;
                }
            }

            // A slow turn of 15 per update passes 180 on its 13th turn (195) and finishes in that
            // same update.
            if (this.travelled > 180 && Math.abs(this.turnSpeed) <= 20) {
                this.finished = true;
                ImageBank.showEffect(this.effectX, this.effectY, 1);
                ImageBank.showEffect(this.effectX, this.effectY, 57);
                if (this.explodeEffect != 0) {
                    Splash.spawn(this.effectX, this.effectY, this.explodeEffect);
                }

                if (this.amount > 0) {
                    DamageEffect.showDamageAt(this.amount, 0, this.effectX, this.effectY, this.target.posX > this.owner.posX ? -1 : 1);
                }

                if (this.owner.getCurrentHp() <= 0) {
                    MapUnit.killUnit(this.owner, this.target.entityId);
                }
            }
        }

        // A fast turn of 30 passes 130 on its 5th turn (150); travelled grows only after the delay
        // has run out.
        if (this.travelled > 130 && Math.abs(this.turnSpeed) > 20) {
            if (this.amount > 0) {
                DamageEffect.showDamageAt(this.amount, 0, this.effectX, this.effectY, this.target.posX > this.owner.posX ? -1 : 1);
            }

            if (this.owner.getCurrentHp() <= 0) {
                MapUnit.killUnit(this.owner, this.target.entityId);
            }

            this.finished = true;
            ImageBank.showEffect(this.effectX, this.effectY, 1);
            ImageBank.showEffect(this.effectX, this.effectY, 57);
            if (this.explodeEffect != 0) {
                Splash.spawn(this.effectX, this.effectY, this.explodeEffect);
            }
        }

    }
}
