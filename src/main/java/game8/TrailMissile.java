package game8;

import javax.microedition.lcdui.Image;

// Shows a launch animation at the start point, then flies along a straight path from above
// the target down onto it and deals its damage on arrival.
public final class TrailMissile extends DamageEffect {

    public short startX;
    public short startY;     // 25 px above the given start y

    public int targetX, targetY;

    public byte frame;
    public short animStep;

    public int stepIndex;        // current path index; clamps at path length - 1

    public boolean launched;
    public int finalSprite;
    public int deltaX, deltaY;

    private int[] pathX;
    private int[] pathY;
    public short[] trailOffsetX = new short[]{-20, 0, 20};
    public short[] trailOffsetY = new short[]{0, 20, 0};

    public int[] extraHeights = {50, 80, 100, 70, 40, 60};

    public TrailMissile(short startX, short startY, short targetX,
                        short targetY, GameObject target, GameObject owner) {
        // Also read by the DamageEffect base class.
        this.life = 8;

        this.targetX = targetX;
        this.targetY = targetY;
        this.startX = startX;
        this.startY = (short) (startY - 25);
        // Flight starts 60 px left of the target and 100 px plus a random extra above it.
        this.effectX = targetX - 60;
        // For example, a choice of 80 puts the start at targetY - 180.
        this.effectY = targetY - 100 - this.extraHeights[Math.abs(GameCanvas.random.nextInt() %
                this.extraHeights.length)];
        buildPath();
        ImageBank.showEffect(targetX, targetY, 45);
        this.finalSprite = 35;
        this.target = target;
        this.owner = owner;
    }

    // Splits the line from the current position to the target into one point per 30 px of
    // Manhattan distance, at least 2.
    private void buildPath() {
        this.deltaX = this.targetX - this.effectX;
        this.deltaY = this.targetY - 0 - this.effectY;
        MathUtil.angle(this.deltaX, this.deltaY);
        // For example, deltaX 60 and deltaY 180 give 240/30 = 8 points. Anything shorter than 60
        // still gets 2.
        int pointCount = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 30;
        if (pointCount < 2) {
            pointCount = 2;
        }
        this.pathX = new int[pointCount];
        this.pathY = new int[pointCount];
        for (int i = 0; i < pointCount; i++) {
            // The points run from the start toward the target, but the last one stops at (n-1)/n
            // of the way. The target is written in at arrival.
            this.pathX[i] = this.effectX + (((i * this.deltaX) / pointCount));
            this.pathY[i] = this.effectY + (((i * this.deltaY) / pointCount));
        }
    }

    // Before launch: the launch sprite plus three trail sprites at the start point.
    public final void render(ScaledGraphics graphics) {
        if (!this.launched) {
            Image image = ImageBank.getImage(45);
            if (image != null) {
                // `frame` picks a row from a vertical strip of frames.
                graphics.drawRegion(image, 0, this.frame *
                        ImageBank.getHeight(45), ImageBank.getWidth(45), ImageBank.getHeight(45), 0, this.startX, this.startY, 3);
            }
            for (int i = 0; i < 3; i++) {
                Image trailImage = ImageBank.getImage(64);
                if (trailImage != null) {
                    graphics.drawRegion(trailImage, 0, this.frame * ImageBank.getHeight(64),
                            ImageBank.getWidth(64), ImageBank.getHeight(64), 0, this.startX + this.trailOffsetX[i], this.startY + this.trailOffsetY[i], 3);
                }
            }
            return;
        }
        // After launch: the missile at its current path point.
        Image missileImage = ImageBank.getImage(this.finalSprite);
        if (missileImage != null) {
            // update clamps stepIndex to length - 1, so this index stays in bounds.
            graphics.drawImage(missileImage, this.pathX[this.stepIndex], this.pathY[this.stepIndex], 3);
        }

    }

    // Adds one spark effect (type 23) at (x, y).
    private static void spawnSparkAt(int x, int y) {
        EntityPool.addAbove(new Effect(x, y, 23));
    }


    // After three animation cycles the missile launches and advances one path point per tick;
    // at the end of the path it explodes on the target and finishes.
    public final void update() {
        // frame cycles 0 to 2 and each wrap adds to animStep, so launch comes after 9 ticks.
        this.frame = (byte) (this.frame + 1);
        if (this.frame >= 3) {
            this.frame = 0;
            this.animStep = (short) (this.animStep + 1);
        }
        if (this.animStep >= 3) {
            this.launched = true;
            if (this.stepIndex < this.pathX.length) {
                this.stepIndex++;
                // Trail sprites start only from the third point on.
                if (this.stepIndex < this.pathX.length &&
                        this.stepIndex > 1) {
                    ImageBank.addEffectBelow(this.pathX[this.stepIndex], this.pathY[this.stepIndex], 64);
                }
            }
            if (this.stepIndex < this.pathX.length) {
                return;
            }
            // The clamp keeps render in bounds, and the last point is set exactly on the target.
            this.stepIndex = this.pathX.length - 1;
            this.pathX[this.stepIndex] = this.targetX;
            this.pathY[this.stepIndex] = this.targetY;
            this.finished = true;

            for (int i = 0; i < 5; i++) {
                spawnSparkAt(this.targetX, this.targetY);
            }
            ImageBank.showEffect((this.pathX[this.stepIndex] + 7), (this.pathY[this.stepIndex] + 10), 4);
            ImageBank.showEffect(this.pathX[this.stepIndex], this.pathY[this.stepIndex], 3);
            EntityPool.addBelow(new BurstEffect(this.pathX[this.stepIndex], this.pathY[this.stepIndex], 6, 50));
            if (this.amount > 0) {
                // The damage figure is shown at the owner's position, not at the impact point.
                DamageEffect.showDamageAt(this.amount, 0, this.owner.posX, this.owner.posY, (this.target.posX > this.owner.posX) ? -1 : 1);
            }
            // `owner` must be non-null here.
            if (this.owner.getCurrentHp() <= 0) {
                MapUnit.killUnit(this.owner, this.target.entityId);
            }
        }
    }
}
