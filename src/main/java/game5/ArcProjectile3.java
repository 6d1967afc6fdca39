/*
 * Arc attack that first plays a charge animation at its start point, then walks a straight path
 * from a random apex above the target down to the target. The constructor fixes the apex and calls
 * buildPath to fill pathX and pathY. Each update first advances the charge frames. After three
 * full frame cycles it sets arrived and steps along the path, and draw switches from the charge
 * sprites to the single path image. At the end of the path it lands on the target, spawns
 * particles and impact effects, shows damage text and may detach the owner.
 */
package game5;

import javax.microedition.lcdui.Image;

/**
 * Arc projectile that animates frames, tracks a path, then detonates into particles and an impact effect.
 */
public final class ArcProjectile3 extends BaseActor {
    public int[] offsets = new int[] { 50, 80, 100, 70, 40, 60 };
    public short[] wobbleX = new short[] { -20, 0, 20 };
    public short[] wobbleY = new short[] { 0, 20, 0 };
    public short animStep;
    public byte frameIndex;
    public short startX;
    public short startY;
    public int targetX;
    public int targetY;
    public boolean arrived;
    private int[] pathX;
    private int[] pathY;
    public int dx;
    public int dy;
    public int stepIndex;
    public int imageId;

    public ArcProjectile3(short startX, short startY, short targetX, short targetY, Actor2 target, Actor2 owner) {
        int[] spreads = new int[] { 0, 50, 40, 20, 10, 30, 60 };
        this.height = 8;
        this.targetX = targetX;
        this.targetY = targetY;
        this.startX = startX;
        // The charge sprites are drawn 25 pixels above the given start point.
        this.startY = (short) (startY - 25);
        this.x3 = targetX - 60;
        // The apex sits 60 left of the target and 100 plus a random offset above it. Math.abs
        // keeps the index in 0..5 even when nextInt is negative, so an offset of 80 puts the apex
        // 180 above the target.
        this.y3 = targetY - 100 - offsets[Math.abs(GameCanvas.random.nextInt() % offsets.length)];
        buildPath();
        ImageBank.spawnEffect(targetX, targetY, 45);
        this.imageId = 35;
        this.target = target;
        this.owner6 = owner;
    }

    private void buildPath() {
        dx = targetX - x3;
        dy = targetY - 0 - y3;
        MathUtil.computeAngle(dx, dy);
        int steps;
        // One path point for every 30 pixels of Manhattan distance, with at least 2. For example,
        // dx 60 and dy 150 give 210 / 30 = 7 points.
        if ((steps = (Math.abs(dx) + Math.abs(dy)) / 30) < 2) {
            steps = 2;
        }
        pathX = new int[steps];
        pathY = new int[steps];
        for (int i = 0; i < steps; i++) {
            // Points run from the apex up to i = steps - 1, so the last point stops short of the
            // target. That is why update writes the target into the final slot on arrival.
            pathX[i] = (x3 + i * dx / steps);
            pathY[i] = (y3 + i * dy / steps);
        }
    }

    public final void draw(ScaledGraphics g) {
        if (!arrived) {
            Image img;
            if ((img = ImageBank.getImage(45)) != null) {
                // The sprite sheet is stacked vertically, so frameIndex times the frame height
                // selects the current row, and anchor 3 centres it on the point.
                g.drawRegion(img, 0, frameIndex * ImageBank.getFrameHeight(45),
                        ImageBank.getFrameWidth(45),
                        ImageBank.getFrameHeight(45),
                        0, startX, startY, 3);
            }
            Image img2;
            for (int i = 0; i < 3; i++) {
                if ((img2 = ImageBank.getImage(64)) != null) {
                    g.drawRegion(img2, 0, frameIndex * ImageBank.getFrameHeight(64),
                            ImageBank.getFrameWidth(64),
                            ImageBank.getFrameHeight(64),
                            0, startX + wobbleX[i], startY + wobbleY[i], 3);
                }
            }
        } else {
            Image img;
            if ((img = ImageBank.getImage(imageId)) != null) {
                g.drawImage(img, pathX[stepIndex], pathY[stepIndex], 3);
            }
        }
    }

    private static void spawnParticle(int pathX, int pathY) {
        AnimatedEffect effect;
        EffectManager.addActive(effect = new AnimatedEffect(pathX, pathY, 23));
    }

    public final void update() {
        // frameIndex cycles 0, 1, 2 and each wrap adds one to animStep, so travel starts on the
        // ninth update.
        frameIndex++;
        if (frameIndex >= 3) {
            frameIndex = 0;
            animStep++;
        }
        if (animStep >= 3) {
            arrived = true;
            if (stepIndex < pathX.length) {
                stepIndex++;
                // Trail effects are skipped for the first two points and for the index that has
                // just run past the end.
                if (stepIndex < pathX.length && stepIndex > 1) {
                    ImageBank.spawnEffectAt(pathX[stepIndex], pathY[stepIndex], 64);
                }
            }
            if (stepIndex >= pathX.length) {
                // The index is clamped back to the last slot so draw and the impact code never
                // read past the arrays.
                stepIndex = pathX.length - 1;
                pathX[stepIndex] = targetX;
                pathY[stepIndex] = targetY;
                removed = true;
                for (int i = 0; i < 5; i++) {
                    spawnParticle(targetX, targetY);
                }
                ImageBank.spawnEffect(pathX[stepIndex] + 7, pathY[stepIndex] + 10, 4);
                ImageBank.spawnEffect(pathX[stepIndex], pathY[stepIndex], 3);
                BurstEffect burst;
                EffectManager.addReserved(burst = new BurstEffect(pathX[stepIndex], pathY[stepIndex], 6, 50));
                if (level3 > 0) {
                    // The text direction is -1 when the target is right of the owner and 1
                    // otherwise.
                    BaseActor.showDamageText(level3, 0, ((Actor2) owner6).x, ((Actor2) owner6).y,
                            ((Actor2) target).x > ((Actor2) owner6).x ? -1 : 1);
                }
                if (owner6.getItemCount() <= 0) {
                    Actor3.detach(owner6, target.level);
                }
            }
        }
    }
}
