/*
 * A projectile that waits a random number of frames, then flies in a straight line from a point 40
 * right of and 100 above (x, y) down to (x, y). On arrival it spawns hit effects, a burst, three
 * coin sprites and an optional value popup, then marks itself dead. The constructor fixes both
 * ends and computePath samples the points between them; update moves step along those points and
 * paint draws the sprite at the current one.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 弹射物效果类
 * 从偏移的起点沿路径飞向目标点
 */
public final class Projectile3 extends HitPopup {
    public int step;
    public int frame;
    public int countdown;
    public int imageIndex;
    public int x5;
    public int y5;
    public int dx;
    public int dy;
    private int[] xPoints;
    private int[] yPoints;

    public int[] waitFrames = {5, 10, 15, 8, 20, 18};

    public Projectile3(int x, int y, GameObject unit1, GameObject unit2, int value) {
        this.posX = x + 40;
        this.posY = y - 100;
        this.x5 = x;
        this.y5 = y;
        computePath();
        this.imageIndex = 22;
        // The index is the absolute value of a remainder, so it stays within 0 to 5 even when
        // nextInt() returns a negative number.
        this.countdown = this.waitFrames[Math.abs(MainCanvas.random.nextInt() % this.waitFrames.length)];
        this.target = unit2;
        this.value = value;
        this.source = unit1;
    }

    private void computePath() {
        this.dx = this.x5 - this.posX;
        this.dy = (this.y5 - 0) - this.posY;
        MathUtil.normalizeVector(this.dx, this.dy);

        // There is about one point per 15 pixels of horizontal plus vertical distance, with at
        // least 2. With the fixed offset, dx is -40 and dy is 100, which gives 140 / 15 = 9
        // points; the last one is at posX - 35, posY + 88, short of the target, and update
        // corrects it on arrival.
        int steps = (Math.abs(this.dx) + Math.abs(this.dy)) / 15;
        if (steps < 2) {
            steps = 2;
        }

        this.xPoints = new int[steps];
        this.yPoints = new int[steps];
        for (int i = 0; i < steps; i++) {
            this.xPoints[i] = this.posX + ((i * this.dx) / steps);
            this.yPoints[i] = this.posY + ((i * this.dy) / steps);
        }
    }

    public final void paint(ScaledGraphics g) {
        Image img = SpriteSheet.getImage(this.imageIndex);
        if (img != null) {
            // Frames are stacked vertically in the sheet, so frame selects the source row. step
            // must be a valid index, which update keeps true by clamping.
            g.drawRegion(img, 0, this.frame * SpriteSheet.frameHeight(this.imageIndex), SpriteSheet.frameWidth(this.imageIndex), SpriteSheet.frameHeight(this.imageIndex), 0, this.xPoints[this.step], this.yPoints[this.step], 3);
        }
    }


    private void spawnCoin() {
        AnimatedSprite coin = new AnimatedSprite(this.x5, this.y5, 39);
        SpriteLayer.addLowObject(coin);
    }

    public final void update() {
        if (this.countdown >= 0) {
            this.countdown--;
        }

        if (MainCanvas.frameCounter % 2 == 0 && this.countdown >= 0) {
            this.frame = (this.frame + 1) % SpriteSheet.frameCount(this.imageIndex);
        }

        // Once the wait ends, the animation runs every frame, and a frame of 0 is bumped to 2
        // first so it continues at 3.
        if (this.countdown < 0) {
            if (this.frame == 0) {
                this.frame = 2;
            }
            this.frame = (this.frame + 1) % SpriteSheet.frameCount(this.imageIndex);
            if (this.step < this.xPoints.length) {
                if (this.step >= this.step / 2) {
                    this.step += 2;
                } else {
                    this.step++;
                }
            }
            if (this.step >= this.xPoints.length) {
                // Clamp to the last point and snap it to the exact target, since the sampled path
                // stops short of it.
                this.step = this.xPoints.length - 1;
                this.xPoints[this.step] = this.x5;
                this.yPoints[this.step] = this.y5;
                this.dead = true;
                SpriteSheet.spawnEffect(this.xPoints[this.step], this.yPoints[this.step], 5);
                SpriteSheet.spawnEffect(this.xPoints[this.step], this.yPoints[this.step], 8);
                RadialBurst burst = new RadialBurst(this.x5, this.y5 + (SpriteSheet.frameHeight(18) / 2), 61, 20);
                SpriteLayer.addLowObject(burst);
                if (this.value > 0) {
                    showWithColor(this.value, 0, this.posX, this.posY, ((GameObject) this.target).x > this.posX ? -1 : 1);
                }
                if (this.source.getEnergy() <= 0) {
                    BattleUnit.linkTarget(this.source, this.target.speed);
                }
                for (int i = 0; i < 3; i++) {
                    spawnCoin();
                }
            }
        }
    }
}
