/*
 * A projectile sprite that starts 40 px right of and 100 px above its target point and moves along
 * a precomputed straight path to it. The constructor builds the path and picks a random start
 * delay. While the delay runs, update cycles animation frames on even frame-counter values;
 * afterwards it steps along the path, and at the end spawns impact effects, shows damage when
 * amount is positive, and calls Unit.removeUnit on the owner when its energy is at most zero.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class Missile2 extends Sprite {
    public int stepIndex;
    public int delay;
    public int[] frameDurations = new int[]{5, 10, 15, 8, 20, 18};

    private int[] pathX;
    private int[] pathY;
    public int deltaX;
    public int deltaY;
    public int frame;
    public int targetX;
    public int imageId;
    public int targetY;

    public Missile2(int x, int y, GameObject owner, GameObject target, int amount) {
        this.posX2 = x + 40;
        this.posY2 = y - 100;
        this.targetX = x;
        this.targetY = y;
        this.buildPath();
        this.imageId = 22;

        // Picks one of the six frameDurations at random; Math.abs of the remainder keeps the index
        // within 0..5 even when nextInt is negative.
        this.delay = this.frameDurations[Math.abs(MainCanvas.random.nextInt() % this.frameDurations.length)];
        this.target = target;
        this.amount = amount;
        this.owner = owner;
    }

    // straight path from the spawn point to the target, in steps of about 15 pixels
    private void buildPath() {
        this.deltaX = this.targetX - this.posX2;
        // With the fixed spawn offsets this always gives deltaX -40 and deltaY 100.
        this.deltaY = this.targetY - 0 - this.posY2;

        MathUtil.normalize(this.deltaX, this.deltaY);

        int steps;
        // The step count is the Manhattan distance over 15, at least 2; for the fixed offsets (40
        // + 100) / 15 gives 9 steps.
        if ((steps = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 15) < 2) {
            steps = 2;
        }

        this.pathX = new int[steps];
        this.pathY = new int[steps];

        for(int i = 0; i < steps; ++i) {
            // Linear interpolation from the spawn point; i stops at steps - 1, so with 9 steps the
            // last point is 8/9 of the way (x offset -320 / 9 = -35) and the exact target is
            // written in update.
            this.pathX[i] = this.posX2 + i * this.deltaX / steps;
            this.pathY[i] = this.posY2 + i * this.deltaY / steps;
        }

    }

    public final void paint(ScaledGraphics gfx) {
        Image image;
        if ((image = SpriteSheet.getFrame(this.imageId)) != null) {

            // Frames are stacked vertically in the sheet image, so the source y is frame times the
            // frame height; the frame is drawn at the current path point.
            gfx.drawRegion(image, 0, this.frame * SpriteSheet.getFrameHeight(this.imageId),
                    SpriteSheet.getFrameWidth(this.imageId), SpriteSheet.getFrameHeight(this.imageId),
                    0, this.pathX[this.stepIndex], this.pathY[this.stepIndex], 3);
        }
    }

    private void spawnHitEffect() {
        Smoke smoke = new Smoke(this.targetX, this.targetY, 39);
        EffectList.addFront(smoke);
    }

    public final void update() {
        if (this.delay >= 0) {
            --this.delay;
        }

        if (MainCanvas.frameCounter % 2 == 0 && this.delay >= 0) {
            this.frame = (this.frame + 1) % SpriteSheet.getFrameCount(this.imageId);
        }

        if (this.delay < 0) {
            if (this.frame == 0) {
                this.frame = 2;
            }
            this.frame = (this.frame + 1) % SpriteSheet.getFrameCount(this.imageId);
            if (this.stepIndex < this.pathX.length) {
                if (this.stepIndex >= this.stepIndex / 2) {
                    this.stepIndex += 2;
                } else {
                    ++this.stepIndex;
                }
            }

            // An overshoot is clamped to the last index, and that point is set to the exact target
            // before the impact effects use it; finished lets EffectList.updateAll drop the
            // missile.
            if (this.stepIndex >= this.pathX.length) {
                this.stepIndex = this.pathX.length - 1;
                this.pathX[this.stepIndex] = this.targetX;
                this.pathY[this.stepIndex] = this.targetY;
                this.finished = true;
                SpriteSheet.spawnAt(this.pathX[this.stepIndex], this.pathY[this.stepIndex], 5);
                SpriteSheet.spawnAt(this.pathX[this.stepIndex], this.pathY[this.stepIndex], 8);
                EffectList.addFront(new Burst(this.targetX, this.targetY + SpriteSheet.getFrameHeight(18) / 2, 61, 20));
                if (this.amount > 0) {
                    // The last argument is -1 when the target lies right of the spawn x and 1
                    // otherwise.
                    Sprite.showDamageColored(this.amount, 0, this.posX2, this.posY2, ((GameObject)this.target).posX > this.posX2 ? -1 : 1);
                }

                if (this.owner.getEnergy() <= 0) {
                    Unit.removeUnit(this.owner, this.target.level);
                }

                for(int i = 0; i < 3; ++i) {
                    this.spawnHitEffect();
                }

            }
        }
    }
}
