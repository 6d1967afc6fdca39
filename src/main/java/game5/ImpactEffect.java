/*
 * A projectile falls from the top of the screen at x toward groundY, accelerating, cycling three
 * animation frames and spawning trail effects on each step unless hasTrail is set. When it reaches
 * the ground, it clamps to groundY, flags itself removed and shows the damage as a "-n" HUD label
 * with impact effects at the landing point.
 */
package game5;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Impact effect.
 */
public final class ImpactEffect extends BaseActor {
    public int velocity;
    public int startX;
    public int groundY;
    public int imageIndex;
    public boolean hasTrail;
    private byte frameCounter;

    public ImpactEffect(int x, int groundY, int damage) {
        this.x3 = x;
        this.y3 = 0;
        this.velocity = 20;
        this.startX = x;
        this.groundY = groundY;
        this.height2 = 3;
        this.imageIndex = 32;
        // The damage is kept in level3 and is read only when the label is built on landing.
        this.level3 = damage;
    }

    public final void draw(ScaledGraphics g) {
        Image iEffect = ImageBank.getImage(imageIndex);
        if (iEffect != null) {
            g.drawRegion(iEffect, 0, (frameCounter * ImageBank.frameHeight(imageIndex)), ImageBank.frameWidth(imageIndex),
                         ImageBank.frameHeight(imageIndex), 0, x3, y3, (Graphics.HCENTER | Graphics.VCENTER));
        }
    }

    public final void update() {
        ++frameCounter;
        // frameCounter cycles 0, 1, 2 and selects the frame row in draw.
        if (frameCounter > 2) {
            frameCounter = 0;
        }

        // Speed rises by 2 per update up to 30, so for groundY 100 the positions are 22, 46, 72
        // and 100, and the fourth update lands.
        if (velocity < 30) {
            velocity += 2;
        }

        y3 += velocity;

        if (!hasTrail) {
            ImageBank.spawnEffect(x3, y3 - 10, 10);
            ImageBank.spawnEffect(x3, y3 - 10, 49);
        }

        if (y3 >= groundY) {
            y3 = groundY;
            removed = true;
            Game.hud.addLabel(("-" + level3), 2, startX, groundY - 35, -1, -2);
            EffectManager.spawnTimed(112, startX, groundY);
            ImageBank.spawnEffect(startX, groundY, 30);
        }
    }
}
