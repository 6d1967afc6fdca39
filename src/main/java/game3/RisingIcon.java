/*
 * Drops an icon from y 0 down to a target y, accelerating and cycling three frames. On landing it
 * shows a "-amount" text with impact effects and finishes.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class RisingIcon extends Sprite {

    public int speed;
    public int targetY;
    private byte phase;
    public int imageId;
    public int posX3;
    public boolean silent;

    public RisingIcon(int x, int y, int amount) {
        posX2 = x;
        posY2 = 0;
        speed = 20;
        posX3 = x;
        targetY = y;
        tier2 = 3;
        imageId = 32;
        this.amount = amount;
    }

    public void a(Graphics2 g) {
        Image image = EffectData2.getImage(imageId);
        if (image != null) {
            g.drawRegion(image, 0, phase * EffectData2.getFrameHeight(imageId), EffectData2.getFrameWidth(imageId), EffectData2.getFrameHeight(imageId), 0, posX2, posY2, 3);
        }
    }

    public void a() {
        phase++;
        if (phase > 2) {
            phase = 0;
        }

        if (speed < 30) {
            speed += 2;
        }

        // Speed grows 22, 24, 26, 28, 30 and then stays, so a target of 100 is reached on the
        // fourth tick, passing 22, 46, 72, 100.
        posY2 += speed;


        // silent suppresses only the trailing effects 10 pixels above; the landing text and
        // effects still fire.
        if (!silent) {
            EffectData2.spawnEffect(posX2, posY2 - 10, 10);
            EffectData2.spawnEffect(posX2, posY2 - 10, 49);
        }


        // Overshoot is clamped to targetY, and the text goes 35 pixels above it at the starting x
        // kept in posX3.
        if (posY2 >= targetY) {
            posY2 = targetY;
            finished = true;
            Game.messages.show("-" + amount, 2, posX3, targetY - 35, -1, -2);
            EffectManager.addEffectBack(112, posX3, targetY);
            EffectData2.spawnEffect(posX3, targetY, 30);
        }
    }
}
