/*
 * Moves a projectile along a half-circle arc from its start point toward a target point, with the
 * arc centred on the midpoint of the straight path between them. The constructor computes the
 * path, midpoint, radius and sweep direction once. Each `update` advances the animation frame and
 * counts down `delay`; after that it rotates `angle` by `angleStep`. Once the sweep is complete,
 * `update` marks the projectile removed, spawns impact effects, shows damage text and detaches
 * `owner6` if it has no items left. `draw` shows nothing until the delay has expired.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class ArcProjectile extends BaseActor {
    public int targetX;
    public int targetY;
    public int arcHeight;
    public int deltaX;
    public int deltaY;
    public int angle;
    public int steps;
    public int midX = 0;
    public int midY = 0;
    public int arcTime;
    public int angleStep;
    public int delay;
    public int frame;
    public int effectId;
    public int onHitEffect;
    public int[] xPath;
    public int[] yPath;

    public ArcProjectile(int targetX, int targetY, int startX, int startY, int delay, int onHit, Actor2 owner, Actor2 target) {
        this.x3 = startX;
        this.y3 = startY;
        this.targetX = targetX;
        this.delay = delay;
        this.targetY = targetY;
        this.angleStep = 15;
        computeTrajectory();
        this.effectId = 18;
        this.onHitEffect = onHit;
        this.owner6 = owner;
        this.target = target;
    }

    public final void setLevel2(int level) {
        super.setLevel2(level);
    }

    /**
     * Splits the straight path into `steps` points, one per 20 units of Manhattan distance,
     * rounded up to an even count and never fewer than 2. For example, deltaX=60 and deltaY=-40
     * give 100/20=5 steps, rounded up to 6. The arc radius starts at 50 and becomes 37 because it
     * lies between 40 and 90, and the midpoint is path point 3.
     */
    private void computeTrajectory() {
        this.deltaX = this.targetX - this.x3;
        this.deltaY = this.targetY - 0 - this.y3;
        this.angle = MathUtil.angleOf(this.deltaX, this.deltaY);
        this.steps = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 20;
        if (this.steps % 2 != 0) {
            ++this.steps;
        }
        if (this.steps < 2) {
            this.steps = 2;
        }
        // `arcHeight` is the radius of the circle the sprite travels on around (midX, midY).
        this.arcHeight = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 2;
        if (this.arcHeight > 90) {
            this.arcHeight -= 20;
        }

        if (this.arcHeight < 90 && this.arcHeight > 40) {
            this.arcHeight -= 13;
        }

        xPath = new int[this.steps];
        yPath = new int[this.steps];

        for(int i = 0; i < this.steps; ++i) {
        	this.xPath[i] = this.x3 + i * this.deltaX / this.steps;
        	this.yPath[i] = this.y3 + i * this.deltaY / this.steps;
        }

        if (this.steps >= 3) {
            this.midX = this.xPath[this.steps / 2];
            this.midY = this.yPath[this.steps / 2];
        } else {
            this.arcHeight = 20;
            this.midX = this.xPath[this.steps / 2];
            this.midY = this.yPath[this.steps / 2];
            this.arcHeight += 3;
            this.angleStep = 30;
        }

        // Travel angles pointing right (0–70 or 271–359) reverse the sweep direction, so the arc
        // bows to the other side for those throws.
        if (this.angle <= 70 && this.angle >= 0 || this.angle > 270 && this.angle < 360) {
            this.angleStep *= -1;
        }

    }

    /**
     * The sprite is drawn at the midpoint plus the radius times cos/sin of `angle`. The division
     * by 1024 shows that MathUtil's trig values are scaled by 1024. Anchor 3 centres the frame on
     * that point.
     */
    public final void draw(ScaledGraphics g) {
        Image image;
        if (this.delay < 0 && (image = ImageBank.getImage(this.effectId)) != null) {
            g.drawRegion(image, 0, this.frame * ImageBank.getFrameHeight(this.effectId), ImageBank.getFrameWidth(this.effectId), ImageBank.getFrameHeight(this.effectId), 0, this.midX + this.arcHeight * MathUtil.cos(this.angle) / 1024, this.midY + this.arcHeight * MathUtil.sin(this.angle) / 1024, 3);
        }

    }

    public final void update() {
        ++this.frame;
        if (this.frame >= ImageBank.getFrameCount(this.effectId)) {
            this.frame = 0;
        }

        if (this.delay >= 0) {
            --this.delay;
        }

        if (this.delay < 0) {
            // `arcTime` counts degrees swept. With a step of 15 it reaches 195 on the 13th tick,
            // and the removal check below fires on that same tick.
            if (this.arcTime <= 180) {
                this.arcTime += Math.abs(this.angleStep);
                this.angle += this.angleStep;
                // Keeps the angle in 1..360. For example, -15 becomes 345 and 0 becomes 360.
                if (this.angle <= 0) {
                    this.angle = 360 - this.angle * -1;
                }

                if (this.angle > 360) {
                    this.angle -= 360;
                }
            }

            if (this.arcTime > 180 && Math.abs(this.angleStep) <= 20) {
                this.removed = true;
                ImageBank.spawnEffect(this.x3, this.y3, 1);
                ImageBank.spawnEffect(this.x3, this.y3, 57);
                if (this.onHitEffect != 0) {
                    EffectFactory.spawn(this.x3, this.y3, this.onHitEffect);
                }

                if (this.level3 > 0) {
                    // The damage text drifts left (-1) when the target is to the right of the
                    // owner, and right otherwise.
                    BaseActor.showDamageText(this.level3, 0, this.x3, this.y3, ((Actor2) this.target).x > ((Actor2) this.owner6).x ? -1 : 1);
                }

                if (this.owner6.getItemCount() <= 0) {
                    Unit.detach(this.owner6, this.target.level);
                }
            }
        }

        // This is the ending for fast arcs (|angleStep| 30). They finish once arcTime passes 130,
        // which takes 5 ticks (150). `arcTime` only grows after the delay, so this branch cannot
        // fire early.
        if (this.arcTime > 130 && Math.abs(this.angleStep) > 20) {
            if (this.level3 > 0) {
                BaseActor.showDamageText(this.level3, 0, this.x3, this.y3, ((Actor2) this.target).x > ((Actor2) this.owner6).x ? -1 : 1);
            }

            if (this.owner6.getItemCount() <= 0) {
                Unit.detach(this.owner6, this.target.level);
            }

            this.removed = true;
            ImageBank.spawnEffect(this.x3, this.y3, 1);
            ImageBank.spawnEffect(this.x3, this.y3, 57);
            if (this.onHitEffect != 0) {
                EffectFactory.spawn(this.x3, this.y3, this.onHitEffect);
            }
        }

    }
}
