/*
 * A projectile that starts 40 px right of and 100 px above a target point, idles for a random
 * delay, then flies along a precomputed straight path drawn from pathX/pathY at step. On arrival
 * it spawns impact effects, a radial burst, three bouncing sprites and, when factor is positive, a
 * damage number.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class Missile3 extends Sprite2 {
    public int delays[];
    public int frame;
    public int spriteId;
    public int step;
    public int countdown;
    private int[] pathX;
    private int[] pathY;
    public int dx;
    public int dy;
    public int spawnX;
    public int spawnY;

    public Missile3(int tx, int ty, Actor target, Actor owner, int factor) {
        this.delays = new int[] { 5, 10, 15, 8, 20, 18 };
        this.x = tx + 40;
        this.y = ty - 100;
        this.spawnX = tx;
        this.spawnY = ty;
        computePath();
        this.spriteId = 22;
        // Math.abs of nextInt % 6 yields an index from 0 to 5, so the delay is one of the six
        // table values.
        this.countdown = this.delays[Math.abs(MainCanvas.random.nextInt()
                % this.delays.length)];
        this.owner = owner;
        this.layer4 = factor;
        this.target = target;
    }

    // Straight-line path from the start position to the target point
    private void computePath() {
        // Example: dx = -40, dy = 100, so steps = 140 / 15 = 9; point i lies i/9 of the way, so
        // the last point stops short and is set to the exact target on arrival.
        this.dx = this.spawnX - this.x;
        this.dy = this.spawnY - 0 - this.y;
        MathUtil.angle(this.dx, this.dy);
        int steps;
        if ((steps = (Math.abs(this.dx) + Math.abs(this.dy)) / 15) < 2) {
            steps = 2;
        }
        this.pathX = new int[steps];
        this.pathY = new int[steps];
        for (int i = 0; i < steps; i++) {
            this.pathX[i] = this.x + i * this.dx / steps;
            this.pathY[i] = this.y + i * this.dy / steps;
        }
    }

    public final void paint(ScaledGraphics g) {
        Image img;
        if ((img = EffectData2.frameImage(this.spriteId)) != null) {
            // Animation frames are stacked vertically in the image, so frame selects the source
            // row.
            g.drawRegion(img, 0, this.frame * EffectData2.frameHeight(this.spriteId),
                    EffectData2.frameWidth(this.spriteId), EffectData2
                            .frameHeight(this.spriteId), 0, this.pathX[this.step],
                    this.pathY[this.step], 3);
        }
    }

    private void spawnHit() {
        BouncingSprite arrow;
        EntityLists.enqueueRemove(arrow = new BouncingSprite(this.spawnX,
                this.spawnY, 39));
    }

    public final void update() {
        if (this.countdown >= 0) {
            this.countdown--;
        }
        if (MainCanvas.frameCount % 2 == 0 && this.countdown >= 0) {
            this.frame = (this.frame + 1) % EffectData2.frameCount(this.spriteId);
        }
        if (this.countdown < 0) {
            if (this.frame == 0) {
                this.frame = 2;
            }
            this.frame = (this.frame + 1) % EffectData2.frameCount(this.spriteId);
            // Step is never negative, so step >= step / 2 holds and each flight update moves 2
            // points: with 9 points, step goes 0, 2, 4, 6, 8, then 10 triggers arrival.
            if (this.step < this.pathX.length) {
                if (this.step >= this.step / 2) {
                    this.step += 2;
                } else {
                    this.step++;
                }
            }
            if (this.step >= this.pathX.length) {
                // Clamping to the last index keeps paint within the arrays after finished is set.
                this.step = this.pathX.length - 1;
                this.pathX[this.step] = this.spawnX;
                this.pathY[this.step] = this.spawnY;
                this.finished = true;
                EffectData2.spawn(this.pathX[this.step], this.pathY[this.step],
                        5);
                EffectData2.spawn(this.pathX[this.step], this.pathY[this.step],
                        8);
                RadialBurst burst;
                EntityLists.enqueueRemove(burst = new RadialBurst(
                        this.spawnX, this.spawnY
                                + EffectData2.frameHeight(18) / 2, 61, 20));
                if (this.layer4 > 0) {
                    // The damage number is drawn at the start point x, y, facing -1 when the
                    // owner's posX is greater than x.
                    Sprite2.showDamageStyled(this.layer4, 0, this.x,
                            this.y, ((Actor) this.owner).posX > this.x ? -1 : 1);
                }
                if (this.target.getUnits() <= 0) {
                    Creature.applyItem(this.target, this.owner.layer);
                }
                for (int i = 0; i < 3; i++) {
                    spawnHit();
                }
                return;
            }
        }
    }
}
