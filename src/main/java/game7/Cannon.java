/*
 * A cannon effect that plays an idle animation, switches to a firing animation that launches
 * arrows at sourceUnit, then idles again before ending. shotCount drives the whole sequence. It
 * rises once per finished idle cycle up to 2, then once per arrow while firing from 2 to 15. After
 * that it rises once per idle cycle again until it hits 19. Each arrow carries this effect's value
 * and is queued on EffectList.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class Cannon extends FloatingText {
    public short idleImage;
    public short fireImage;
    public byte frameB;
    public byte frameA;
    public int shotCount;
    public boolean firing;

    public Cannon(short startX, short startY, GameObject source) {
        this.x = startX;
        this.y = startY;
        this.sourceUnit = source;
        this.idleImage = 31;
        this.fireImage = 33;
    }

    public final void draw(ScaledGraphics g) {
        Image img;
        if (firing) {
            if ((img = ImageCache.getImage(fireImage)) != null) {
                g.drawRegion(img, 0, frameB * ImageCache.getFrameHeight(fireImage),
                ImageCache.getFrameWidth(fireImage),
                             ImageCache.getFrameHeight(fireImage),
                             0, x, y,
                             3);
            }
        } else {
            if ((img = ImageCache.getImage(idleImage)) != null) {
                g.drawRegion(img, 0, frameA * ImageCache.getFrameHeight(idleImage),
                ImageCache.getFrameWidth(idleImage),
                             ImageCache.getFrameHeight(idleImage), 0,
                             x, y,
                             3);
            }
        }
    }

    /**
     * Builds an Arrow toward target with the given speed and step, copies this cannon's value onto
     * it, and adds it at the front of EffectList; a zero value also marks this cannon as ended.
     */
    private void spawnBullet(short x, short y, GameObject target, byte speed,
                             byte step) {
        FloatingText a = new Arrow(x, y, target, speed,
                                step, (byte)0, (byte)20);
        if (this.value == 0) {
            this.ended = true;
        }
        a.setValue(this.value);
        EffectList.addFront(a);

    }

    public final void update() {
        if (!firing) {
            // The idle frame advances on every other global frame, and each wrap past frame 4
            // counts one idle cycle in shotCount.
            if (GameCanvas.frameCount % 2 == 0) frameA++;
        }
        if (frameA > 4) {
            frameA = 0;
            shotCount++;
        }
        if (shotCount == 2) {
            firing = true;
        }

        if (firing) {
            frameB++;
            // frameB cycles 1, 2, 3, 4 and then resets to 0, so an arrow goes out on the odd
            // values 1 and 3, two per four firing updates; shotCount 2 through 14 yields 13
            // arrows, the last with step 21 instead of 50.
            if ((frameB % 2 == 0) || (shotCount >= 15)) {
            } else {
                if (shotCount == 14) {
                    spawnBullet( ( (short) (x + ImageCache.getFrameWidth(fireImage) / 2)),
                                ( (short) (y + 5)), sourceUnit, (byte) 32, (byte) 21);
                } else {
                    spawnBullet( ( (short) (x + ImageCache.getFrameWidth(fireImage) / 2)),
                                ( (short) (y + 5)), sourceUnit, (byte) 32, (byte) 50);
                }
                shotCount++;
            }

            if (frameB > 3) frameB = 0;
        }

        if (shotCount == 15) firing = false;
        if (shotCount == 19) this.finished = true;

    }
}
