/*
 * A damage effect that travels along a precomputed line of points. The line starts 40 px right of
 * and 100 px above its landing point and ends at that point. After a random wait spent animating
 * in place, it moves forward along the path on each update. On reaching the end it marks itself
 * finished, spawns impact and hit effects, shows the damage amount, and kills the owner if its hp
 * is gone.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class PathRider extends DamageEffect
{
    /**
     * Candidate wait lengths, counted in update calls. One is picked at random for each instance.
     */
    public int[] startDelays;
    public int delay;
    public int frame;
    private int[] pathX;
    private int[] pathY;
    public int dx;
    public int dy;
    public int x;
    public int y;
    public int spriteIndex;
    public int step;
    
    public PathRider(final int x, final int y, final GameObject owner, final GameObject target, final int amount) {
        this.startDelays = new int[] { 5, 10, 15, 8, 20, 18 };
        this.effectX = x + 40;
        this.effectY = y - 100;
        this.x = x;
        this.y = y;
        this.buildPath();
        this.spriteIndex = 22;
        // nextInt can return a negative number, so the remainder is made positive before indexing,
        // which gives an index from 0 to 5.
        this.delay = this.startDelays[Math.abs(GameCanvas.random.nextInt() % this.startDelays.length)];
        this.target = target;
        this.amount = amount;
        this.owner = owner;
    }
    
    // splits the way from the origin to the target point into evenly spaced steps
    private void buildPath() {
        this.dx = this.x - this.effectX;
        this.dy = this.y - 0 - this.effectY;
        MathUtil.angle(this.dx, this.dy);
        int count;
        // The point count is the sum of the absolute offsets divided by 15, with a minimum of 2.
        // For x=100 and y=200, the start is (140, 100), dx=-40, dy=100, and the count is 140/15 =
        // 9.
        if ((count = (Math.abs(this.dx) + Math.abs(this.dy)) / 15) < 2) {
            count = 2;
        }
        this.pathX = new int[count];
        this.pathY = new int[count];
        for (int i = 0; i < count; ++i) {
            // Integer division truncates toward zero, so the last point falls short of the target.
            // In the example, pathX[8] = 140 - 320/9 = 105 rather than 100, and update replaces it
            // on arrival.
            this.pathX[i] = this.effectX + i * this.dx / count;
            this.pathY[i] = this.effectY + i * this.dy / count;
        }
    }
    
    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        final Image image;
        if ((image = ImageBank.getImage(this.spriteIndex)) != null) {
            // Frames are stacked vertically in the sheet, so frame selects the row offset. update
            // clamps step, so the index stays inside the path.
            scaledGraphics.drawRegion(image, 0, this.frame * ImageBank.getHeight(this.spriteIndex), ImageBank.getWidth(this.spriteIndex), ImageBank.getHeight(this.spriteIndex), 0, this.pathX[this.step], this.pathY[this.step], 3);
        }
    }
    
    private void spawnHitEffect() {
        EntityPool.addBelow(new Effect(this.x, this.y, 39));
    }
    
    @Override
    public final void update() {
        if (this.delay >= 0) {
            --this.delay;
        }
        // While waiting, the rider stays at its first point and cycles frames on every second
        // frameCounter tick.
        if (GameCanvas.frameCounter % 2 == 0 && this.delay >= 0) {
            this.frame = (this.frame + 1) % ImageBank.getFrameCount(this.spriteIndex);
        }
        if (this.delay < 0) {
            // Once the rider is moving, frame 0 is skipped and the animation advances on every
            // update.
            if (this.frame == 0) {
                this.frame = 2;
            }
            this.frame = (this.frame + 1) % ImageBank.getFrameCount(this.spriteIndex);
            if (this.step < this.pathX.length) {
                if (this.step >= this.step / 2) {
                    this.step += 2;
                }
                else {
                    ++this.step;
                }
            }
            if (this.step >= this.pathX.length) {
                // Clamping step and writing the exact landing point makes the final render and the
                // effects land on (x, y) despite the truncated path.
                this.pathX[this.step = this.pathX.length - 1] = this.x;
                this.pathY[this.step] = this.y;
                // Setting finished lets the pool's updateAll remove this rider right after this
                // call.
                this.finished = true;
                ImageBank.showEffect(this.pathX[this.step], this.pathY[this.step], 5);
                ImageBank.showEffect(this.pathX[this.step], this.pathY[this.step], 8);
                EntityPool.addBelow(new BurstEffect(this.x, this.y + ImageBank.getHeight(18) / 2, 61, 20));
                if (this.amount > 0) {
                    // The damage number appears at the start point. Its direction is -1 when the
                    // target lies to the right of that point, and 1 otherwise.
                    showDamageAt(this.amount, 0, this.effectX, this.effectY, this.target.posX > this.effectX ? -1 : 1);
                }
                // An owner with no hp left is killed, with the target as the killer (MapUnit.killUnit).
                if (this.owner.getCurrentHp() <= 0) {
                    MapUnit.killUnit(this.owner, this.target.entityId);
                }
                for (int i = 0; i < 3; ++i) {
                    this.spawnHitEffect();
                }
            }
        }
    }
}
