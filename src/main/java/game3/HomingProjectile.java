/*
 * Plays a short charge-up animation at the caster, then flies a bolt in a straight line from a
 * randomised point above and left of the target down onto it. On impact it spawns sparks, a burst
 * and other effects at the target, shows the damage and removes the hit unit if its energy is not
 * positive. The constructor fixes the start point and precomputes the path. update advances a
 * three-frame cycle whose third wrap starts the flight, and paint draws either the charge-up or
 * the bolt at pathStep.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class HomingProjectile extends DamageText {
    public int targetX;
    public int targetY;
    public int imageId;
    public short startY;
    public short startX;
    public boolean arrived;
    public short frame7;
    public byte subFrame;
    public int[] frameWaits;
    public short[] offsetX;
    public short[] offsetY;

    public int pathStep;
    private int[] pathXs;
    private int[] pathYs;
    public int dx;
    public int dy;

    public HomingProjectile(final short sx, final short sy, final short ex, final short ey, final GameObject source, final GameObject target) {
        int[] heights = {0, 50, 40, 20, 10, 30, 60};
        this.frameWaits = new int[]{50, 80, 100, 70, 40, 60};
        this.offsetX = new short[]{-20, 0, 20};
        this.offsetY = new short[]{0, 20, 0};
        this.tier2 = 8;
        this.targetX = ex;
        this.targetY = ey;
        this.startX = sx;
        // The charge-up is drawn 25 above the source point.
        this.startY = (short) (sy - 25);
        this.posX2 = ex - 60;
        // The start is 60 left of the target and 100 plus one of the frameWaits values higher, so
        // between 140 and 200 above it.
        this.posY2 = ey - 100 - this.frameWaits[Math.abs(MainCanvas.random.nextInt() % this.frameWaits.length)];
        this.buildPath();
        SpriteSheet.spawnEffect(ex, ey, 45);
        this.imageId = 35;
        this.target = source;
        this.owner = target;
    }

    // splits the straight line to the target into steps of about 30 pixels, at least two
    private void buildPath() {
        this.dx = this.targetX - 0 - this.posX2;
        this.dy = this.targetY - 0 - this.posY2;
        MathUtil.angle(this.dx, this.dy);
        int steps;
        // For dx 60 and dy 170 the sum 230 gives 7 steps; very short paths still get 2.
        if ((steps = (Math.abs(this.dx) + Math.abs(this.dy)) / 30) < 2) {
            steps = 2;
        }
        this.pathXs = new int[steps];
        this.pathYs = new int[steps];
        // Points run from the start up to one step short of the target; update overwrites the last
        // one with the exact target on impact.
        for (int i = 0; i < steps; ++i) {
            this.pathXs[i] = this.posX2 + i * this.dx / steps;
            this.pathYs[i] = this.posY2 + i * this.dy / steps;
        }
    }

    public final void paint(final ScaledGraphics g) {
        if (!this.arrived) {
            final Image image;
            if ((image = SpriteSheet.getImage(45)) != null) {
                g.drawRegion(image, 0, this.subFrame * SpriteSheet.getHeight(45), SpriteSheet.getWidth(45), SpriteSheet.getHeight(45), 0, this.startX, this.startY, 3);
            }
            // Three smaller sprites ring the charge-up at offsets (-20,0), (0,20) and (20,0),
            // sharing its subFrame.
            for (int i = 0; i < 3; ++i) {
                final Image image2;
                if ((image2 = SpriteSheet.getImage(64)) != null) {
                    g.drawRegion(image2, 0, this.subFrame * SpriteSheet.getHeight(64), SpriteSheet.getWidth(64), SpriteSheet.getHeight(64), 0, this.startX + this.offsetX[i], this.startY + this.offsetY[i], 3);
                }
            }
        } else {
            final Image image3;
            if ((image3 = SpriteSheet.getImage(this.imageId)) != null) {
                g.drawImage(image3, this.pathXs[this.pathStep], this.pathYs[this.pathStep], 3);
            }
        }
    }

    private static void spawnSpark(final int x, final int y) {
        final Smoke obj;
        EffectList.addBack(obj = new Smoke(x, y, 23));
    }

    public final void update() {
        ++this.subFrame;
        if (this.subFrame >= 3) {
            this.subFrame = 0;
            ++this.frame7;
        }
        // subFrame wraps every third tick, so frame7 reaches 3 and the flight starts on the ninth
        // update; the first bolt position drawn is index 1.
        if (this.frame7 >= 3) {
            this.arrived = true;
            if (this.pathStep < this.pathXs.length) {
                ++this.pathStep;
                if (this.pathStep < this.pathXs.length && this.pathStep > 1) {
                    SpriteSheet.spawnTrail(this.pathXs[this.pathStep], this.pathYs[this.pathStep], 64);
                }
            }
            if (this.pathStep >= this.pathXs.length) {
                // Clamping pathStep in the same update keeps paint's array index in range.
                this.pathXs[this.pathStep = this.pathXs.length - 1] = this.targetX;
                this.pathYs[this.pathStep] = this.targetY;
                this.finished = true;
                for (int i = 0; i < 5; ++i) {
                    spawnSpark(this.targetX, this.targetY);
                }
                SpriteSheet.spawnEffect(this.pathXs[this.pathStep] + 7, this.pathYs[this.pathStep] + 10, 4);
                SpriteSheet.spawnEffect(this.pathXs[this.pathStep], this.pathYs[this.pathStep], 3);
                final Burst obj;
                EffectList.addFront(obj = new Burst(this.pathXs[this.pathStep], this.pathYs[this.pathStep], 6, 50));
                if (this.amount > 0) {
                    // The number is shown at the owner, with direction -1 when the stored target
                    // lies right of the owner.
                    showDamageColored(this.amount, 0, this.owner.posX, this.owner.posY, (this.target.posX > this.owner.posX) ? -1 : 1);
                }
                if (this.owner.getEnergy() <= 0) {
                    Unit.removeUnit(this.owner, this.target.level);
                }
            }
        }
    }
}
