/*
 * Runs a turret that idles, fires a volley of bullets and then idles again until it dies. The idle
 * animation advances on even frame counts, and each full cycle of five frames adds one to
 * shotCount. When shotCount reaches 2, firing starts and a bolt goes out on every odd fire frame,
 * also adding to shotCount, until it reaches 15. That volley holds 13 bolts, and the last one uses
 * a different speed argument. Idle then resumes, and four more idle cycles bring shotCount to 19,
 * where the turret is marked dead.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 炮台射击类
 */
public final class TurretShooter extends HitPopup {

    public byte fireFrame;

    public boolean firing;

    public byte idleFrame;

    public int shotCount;

    public short fireSprite;

    public short idleSprite;

    public TurretShooter(short posX, short posY, GameObject source) {
        this.posX = posX;
        this.posY = posY;
        this.source = source;
        this.idleSprite = 31;
        this.fireSprite = 33;
    }

    public final void paint(ScaledGraphics g) {
        if (firing) {
            Image turretImage;
            if ((turretImage = SpriteSheet.getImage(fireSprite)) != null) {
                g.drawRegion(turretImage, 0, SpriteSheet.getFrameHeight(fireSprite) * fireFrame, SpriteSheet.getFrameWidth(fireSprite), SpriteSheet.getFrameHeight(fireSprite), 0, posX, posY, 3);
            }
        } else {
            Image turretImage;
            if ((turretImage = SpriteSheet.getImage(idleSprite)) != null) {
                g.drawRegion(turretImage, 0, SpriteSheet.getFrameHeight(idleSprite) * idleFrame, SpriteSheet.getFrameWidth(idleSprite), SpriteSheet.getFrameHeight(idleSprite), 0, posX, posY, 3);
            }
        }
    }

    private void fireBolt(short posX, short posY, GameObject source, byte style, byte speed) {
        // Each bolt carries the turret's value, and a value of 0 also sets done on the turret.
        HitPopup bullet = new Bullet(posX, posY, source, style, speed, (byte) 0, (byte) 20);
        if (value == 0) {
            done = true;
        }
        bullet.setValue(value);
        SpriteLayer.addHighObject(bullet);
    }

    public final void update() {
        if (!firing && MainCanvas.frameCounter % 2 == 0) {
            idleFrame++;
        }
        // This check also runs while firing, but idleFrame does not advance then, so shots are
        // counted only by the firing branch.
        if (idleFrame > 4) {
            idleFrame = 0;
            shotCount++;
        }
        if (shotCount == 2) {
            firing = true;
        }
        if (firing) {
            fireFrame++;
            // fireFrame runs 1 to 4 and then resets, so bolts leave on frames 1 and 3, one every
            // other tick.
            if (fireFrame % 2 != 0 && shotCount < 15) {
                // The bolt fired at shotCount 14, the last of the volley, gets 21 in the speed
                // slot instead of 50.
                if (shotCount == 14) {
                    // Bolts start at the horizontal middle of the firing frame, 5 units below
                    // posY.
                    fireBolt((short) (posX + SpriteSheet.getFrameWidth(fireSprite) / 2), (short) (posY + 5), source, (byte) 32, (byte) 21); }
                else {
                    fireBolt((short) (posX + SpriteSheet.getFrameWidth(fireSprite) / 2), (short) (posY + 5), source, (byte) 32, (byte) 50);
                }
                shotCount++;
            }
            if (fireFrame > 3) {
                fireFrame = 0;
            }
        }
        if (shotCount == 15) {
            firing = false;
        }
        if (shotCount == 19) {
            this.dead = true;
        }
    }
}
