/*
 * Flies an image from a start point to a target along a precomputed straight path, one point per
 * update. buildPath fills the path and heading, setRotation turns the heading into a draw
 * transform and half-image choice, and render draws the current point. On arrival, update pins the
 * sprite to the target, shows the damage, either kills or collides the owner, and spawns an impact
 * effect.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class ProjectileEffect extends DamageEffect {
    public int dx;
    public int dy;
    public int angle;
    public int targetX;
    public int targetY;
    public int segment;
    public int rotation = 0;
    private int[] pathX;
    private int[] pathY;
    public byte flip;
    private byte phase = 0;

    public ProjectileEffect(short startX, short startY, short targetX, short targetY, int kind) {
        this.effectX = startX;
        this.effectY = startY;
        this.targetX = targetX;
        this.targetY = targetY;
        this.life = 4;
        this.buildPath();
        this.setRotation();
        this.kind = (short) kind;
    }

    // precomputes a straight path from start to target in steps of about 30 pixels
    private void buildPath() {
        this.dx = this.targetX - this.effectX;
        this.dy = (this.targetY - 0) - this.effectY;
        this.angle = MathUtil.angle(this.dx, this.dy);
        // Steps are the Manhattan distance over 30, at least 2. For dx 90 and dy 60 that gives 5
        // points, 18 and 12 pixels apart, the last at four fifths of the way; update later puts
        // the target itself in that last slot.
        int steps = (Math.abs(this.dx) + Math.abs(this.dy)) / 30;
        if (steps < 2) {
            steps = 2;
        }
        this.pathX = new int[steps];
        this.pathY = new int[steps];
        for (int i = 0; i < steps; i++) {
            this.pathX[i] = this.effectX + i * this.dx / steps;
            this.pathY[i] = this.effectY + i * this.dy / steps;
        }
    }

    private void setRotation() {
        // The circle splits into four 60-degree bands around the main directions, each with its
        // own transform and flip 0, and four 30-degree bands between them that reuse the preceding
        // band's transform with flip 1. An angle outside 0 to 360 matches no branch and leaves
        // rotation and flip at 0.
        if ((this.angle >= 0 && this.angle < 30) || (this.angle >= 330 && this.angle <= 360)) {
            this.rotation = 0;
            this.flip = 0;
        }
        if (this.angle >= 30 && this.angle < 60) {
            this.rotation = 0;
            this.flip = 1;
        }
        if (this.angle >= 60 && this.angle < 120) {
            this.rotation = 5;
            this.flip = 0;
        }
        if (this.angle >= 120 && this.angle < 150) {
            this.rotation = 5;
            this.flip = 1;
        }
        if (this.angle >= 150 && this.angle < 210) {
            this.rotation = 3;
            this.flip = 0;
        }
        if (this.angle >= 210 && this.angle < 240) {
            this.rotation = 3;
            this.flip = 1;
        }
        if (this.angle >= 240 && this.angle < 300) {
            this.rotation = 6;
            this.flip = 0;
        }
        if (this.angle >= 300 && this.angle < 330) {
            this.rotation = 6;
            this.flip = 1;
        }
    }

    public final void render(ScaledGraphics g) {
        Image img = ImageBank.getImage(this.kind);
        if (img != null) {
            // The image holds two frames stacked vertically; flip picks the top or bottom half.
            g.drawRegion(img, 0, this.flip * ScaledGraphics.imageHeight(img) / 2,
                    ScaledGraphics.imageWidth(img), ScaledGraphics.imageHeight(img) / 2,
                    this.rotation, this.pathX[this.segment], this.pathY[this.segment], 3);
        }
    }

    public final void update() {
        // segment moves one point per update, so with 5 points the arrival branch runs on the 5th
        // update.
        if (this.segment < this.pathX.length) {
            this.segment++;
        }
        if (this.segment >= this.pathX.length) {
            this.segment = this.pathX.length - 1;
            this.pathX[this.segment] = this.targetX;
            this.pathY[this.segment] = this.targetY;
            this.finished = true;
            if (this.amount == 0) {
                this.hitWithoutAmount = true;
            }

            // owner and target must be set before arrival, since both are dereferenced here; the
            // last argument is -1 when the target stands right of the impact x, else 1.
            DamageEffect.showDamageAt(this.amount, 0, this.targetX, this.targetY,
                    this.target.posX > this.targetX ? -1 : 1);

            // An owner with no HP is killed through MapUnit.killUnit; otherwise it collides
            // with the target.
            if (this.owner.getCurrentHp() <= 0) {
                MapUnit.killUnit(this.owner, this.target.entityId);
            } else {
                this.owner.onCollide(this.target);
            }

            if (this.phase == 0) {
                EntityPool.spawnEffect(59, this.targetX, this.targetY);
            } else {
                EntityPool.spawnEffect(137, this.targetX, this.targetY);
            }
        }
    }
}
