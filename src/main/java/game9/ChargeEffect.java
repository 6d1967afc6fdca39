/*
 * Plays a charge-up loop, then a firing loop that launches a series of Shot sprites from near its
 * top centre, then charges again until it expires. stage counts both finished charge loops and
 * fired shots. Two charge loops (frameA advances every other frame) bring it to 2, which switches
 * to firing. Each firing tick with an odd frameB launches a shot and raises stage, up to 15. Four
 * more charge loops then carry stage to 19, where the effect expires.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class ChargeEffect extends DamageEffect {

    public byte frameA;
    public byte frameB;
    public short imageIdA;
    public short imageIdB;
    public int stage;
    public boolean active;

    public ChargeEffect(short x, short y, Entity e) {
        this.x = x;
        this.y = y;
        source = e;
        imageIdA = 31;
        imageIdB = 33;
    }

    public final void draw(ScaledGraphics g) {
        if (!active) {
            Image image;
            if ((image = EffectData2.getImage(imageIdA)) != null) {
                g.drawRegion(image, 0, frameA * EffectData2.getFrameHeight(imageIdA), EffectData2.getFrameWidth(imageIdA), EffectData2.getFrameHeight(imageIdA), 0, x, y, 3);
            }
        } else {
            Image image;
            if ((image = EffectData2.getImage(imageIdB)) != null) {
                g.drawRegion(image, 0, frameB * EffectData2.getFrameHeight(imageIdB), EffectData2.getFrameWidth(imageIdB), EffectData2.getFrameHeight(imageIdB), 0, x, y, 3);
            }
        }
    }

    /**
     * Each shot carries this effect's value and joins the player sprite list. A zero value marks
     * this effect done.
     */
    private void spawnSpark(short x, short y, Entity target, byte b, byte b2) {
        DamageEffect spark = new Shot(x, y, target, b, b2, (byte) 0, (byte) 20);
        if (value == 0) {
            done = true;
        }
        spark.setValue(value);
        SpriteManager.addPlayerSprite(spark);
    }

    public final void tick() {
        if (!active && MainCanvas.frameCounter % 2 == 0) {
            frameA++;
        }
        if (frameA > 4) {
            frameA = 0;
            stage++;
        }
        if (stage == 2) {
            active = true;
        }
        if (active) {
            frameB++;
            // frameB runs 1, 2, 3, 4 and then resets, so shots go out on frames 1 and 3, two every
            // four ticks. Stages 2 through 14 fire 13 shots in all, and the last one takes 21
            // instead of 50 as its final argument.
            if (frameB % 2 != 0 && stage < 15) {
                if (stage == 14) {
                    spawnSpark((short) (x + EffectData2.getFrameWidth(imageIdB) / 2), (short) (y + 5), source, (byte) 32, (byte) 21);
                } else {
                    spawnSpark((short) (x + EffectData2.getFrameWidth(imageIdB) / 2), (short) (y + 5), source, (byte) 32, (byte) 50);
                }
                stage++;
            }
            if (frameB > 3) {
                frameB = 0;
            }
        }
        if (stage == 15) {
            active = false;
        }
        if (stage == 19) {
            expired = true;
        }
    }
}
