/*
 * Draws a ring of twelve spark sprites that widens over three animation cycles and then
 * disappears. After that, fade counts down each tick; once it is negative, image 32 is drawn and
 * the effect rises with growing speed. When fade drops below -15, the effect expires and adds a
 * FallingIcon at the spawn point carrying value. fade starts from the constructor's imgId
 * argument.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class OrbitRing extends DamageEffect {

    public int fade;
    public int fallSpeed;
    public int spawnX;
    public int spawnY;
    public int imageId;
    public byte sparkFrame;
    public short ringRadius;
    public short cycles;
    public boolean collapsed;

    public OrbitRing(int x, int y, int editX, int editY, int imgId, int i) {
        this.x = x;
        this.y = y;
        fade = imgId;
        fallSpeed = 40;
        spawnX = editX;
        spawnY = editY;
        imageId = 32;
        ringRadius = 20;
        value = i;
    }

    public final void draw(ScaledGraphics g) {
        if (!collapsed) {
            // There are twelve sparks, one every 30 degrees. The cos and sin results are scaled by
            // 1024, and the ring is centred 20 pixels above y.
            for (int i = 0; i < 360; i += 30) {
                Image image;
                if ((image = EffectData2.getImage(73)) != null) {
                    g.drawRegion(image, 0, sparkFrame * EffectData2.getFrameHeight(73), EffectData2.getFrameWidth(73), EffectData2.getFrameHeight(73), 0, x + (AngleUtil.cos(i) * ringRadius) / 1024, y + (AngleUtil.sin(i) * ringRadius) / 1024 - 20, 3);
                }
            }

        }
        Image image;
        if ((fade < 0) && (image = EffectData2.getImage(imageId)) != null) {
            g.drawRegion(image, 0, 0, EffectData2.getFrameWidth(imageId), EffectData2.getFrameHeight(imageId), 0, x, y, 3);
        }
    }

    public final void tick() {
        sparkFrame++;
        // Each full 0..2 spark loop widens the ring by 10, so the radius goes 20, 30, 40, 50 over
        // the three cycles that collapse it.
        if (sparkFrame >= 3) {
            sparkFrame = 0;
            ringRadius += 10;
            cycles++;
        }
        if (cycles >= 3) {
            collapsed = true;
            ringRadius -= 20;
            // Starting from fade 0, the effect rises by 40, 41, 42 and so on pixels per tick. fade
            // reaches -16 on the 16th tick, and that tick expires it.
            if (fade >= -16) {
                fade--;
            }
            if (fade < 0) {
                y -= fallSpeed;
                fallSpeed++;
            }
            if (fade < -15) {
                expired = true;
                FallingIcon icon;
                SpriteManager.addPlayerSprite(icon = new FallingIcon(spawnX, spawnY, value));
            }
        }
    }
}
