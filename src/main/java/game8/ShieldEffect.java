/*
 * Animates a shield that idles, charges while firing sparks at its owner, then idles again before
 * finishing. Idle frames of image 31 advance on even frame counts, and each full pass of five
 * frames raises count. At count 2 it switches to image 33 and launches a Bullet every other
 * update, each raising count, until count reaches 15. Four more idle passes then bring count to 19
 * and finish it.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class ShieldEffect extends DamageEffect {
    public byte tick;
    public byte subTick;
    public short idleImage;
    public short chargeImage;
    public int count;
    public boolean charging;

    public ShieldEffect(short startX, short startY, GameObject owner) {
        this.effectX = startX;
        this.effectY = startY;
        this.owner = owner;
        this.idleImage = 31;
        this.chargeImage = 33;
    }

    public final void render(ScaledGraphics g) {
        Image img;
        if (!this.charging) {
            img = ImageBank.getImage(this.idleImage);
            if (img != null) {
                g.drawRegion(img, 0, this.tick * ImageBank.getHeight(this.idleImage),
                        ImageBank.getWidth(this.idleImage), ImageBank.getHeight(this.idleImage),
                        0, this.effectX, this.effectY, 3);
            }
        } else {
            img = ImageBank.getImage(this.chargeImage);
            if (img != null) {
                g.drawRegion(img, 0, this.subTick * ImageBank.getHeight(this.chargeImage),
                        ImageBank.getWidth(this.chargeImage), ImageBank.getHeight(this.chargeImage),
                        0, this.effectX, this.effectY, 3);
            }
        }
    }

    private void spawnSpark(short x, short y, GameObject target, byte imageId, byte mode) {
        DamageEffect spark = new Bullet(x, y, target, imageId, mode, (byte) 0, (byte) 20);
        if (this.amount == 0) {
            this.hitWithoutAmount = true;
        }
        // Every spark carries the full amount, and an amount of 0 sets hitWithoutAmount.
        spark.setAmount(this.amount);
        EntityPool.addAbove(spark);
    }

    public final void update() {
        // tick pauses while charging, so it is still 0 when charging ends and the idle passes
        // restart from the first frame.
        if (!this.charging && GameCanvas.frameCounter % 2 == 0) {
            this.tick++;
        }
        if (this.tick > 4) {
            this.tick = 0;
            this.count++;
        }
        if (this.count == 2) {
            this.charging = true;
        }
        if (this.charging) {
            this.subTick++;
            // Sparks go on subTicks 1 and 3 of each 0 to 3 cycle, so counts 2 to 14 launch 13
            // sparks, each from half the charge image's width right of effectX and 5 pixels below
            // effectY.
            if (this.subTick % 2 != 0 && this.count < 15) {
                // The last spark, at count 14, uses mode 21 instead of 50.
                if (this.count == 14) {
                    this.spawnSpark(
                            (short) (this.effectX + ImageBank.getWidth(this.chargeImage) / 2),
                            (short) (this.effectY + 5), this.owner, (byte) 32, (byte) 21);
                } else {
                    this.spawnSpark(
                            (short) (this.effectX + ImageBank.getWidth(this.chargeImage) / 2),
                            (short) (this.effectY + 5), this.owner, (byte) 32, (byte) 50);
                }
                this.count++;
            }
            if (this.subTick > 3) {
                this.subTick = 0;
            }
        }
        if (this.count == 15) {
            this.charging = false;
        }
        // Reached after the four idle passes that follow the charge.
        if (this.count == 19) {
            this.finished = true;
        }
    }
}
