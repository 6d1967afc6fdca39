/*
 * Animates a five-copy cross of sprites that rises from its start point once switched on. When it
 * passes above the visible area, it drops five Behavior projectiles back toward the start row and
 * finishes. update switches it on, and spawns its launch effect again, on every frame whose global
 * counter is a multiple of ten, and lifts it by a speed that grows each tick. paint draws only
 * while it is on.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class BurstEffect extends DamageText {
    public boolean active;
    public Behavior spawned;
    public short imageId;
    /**
     * Pixels subtracted from posY2 per active tick; it grows by one on every tick, active or not.
     */
    public short fallSpeed;
    public short startY;
    public byte frame6;
    public short[] angles = {0, 90, 180, 270};

    public BurstEffect(final short x, final short y, final Actor target) {
        byte[] frames = {0, 1, 2, 3, 4, 5};
        this.spawned = null;
        this.posX2 = x;
        this.posY2 = y;
        this.startY = y;
        this.fallSpeed = 30;
        this.imageId = 34;
        this.target = target;
    }

    public final void paint(final ScaledGraphics g) {
        final Image image;
        if (this.active && (image = SpriteSheet.getImage(this.imageId)) != null) {
            for (int i = 0; i < this.angles.length; ++i) {
                // Four copies sit 30 pixels out, with sin and cos scaled by 1024; angle 90 gives
                // offsets 0 and 30.
                g.drawRegion(image, 0, 0, SpriteSheet.getWidth(this.imageId), SpriteSheet.getHeight(this.imageId), 3, MathUtil.cos(this.angles[i]) * 30 / 1024 + this.posX2, MathUtil.sin(this.angles[i]) * 30 / 1024 + this.posY2, 3);
            }
            g.drawRegion(image, 0, 0, SpriteSheet.getWidth(this.imageId), SpriteSheet.getHeight(this.imageId), 3, this.posX2, this.posY2, 3);
        }
    }

    public final void update() {
        ++this.frame6;
        if (MainCanvas.frameCounter % 10 == 0) {
            this.active = true;
            this.frame6 = 0;
            SpriteSheet.spawnEffect(this.posX2, this.startY, 0);
        }
        if (this.active) {
            this.posY2 -= this.fallSpeed;
        }
        ++this.fallSpeed;
        // once above the screen, drop one central and one shifted projectile per angle
        if (this.posY2 < BaseScreen.offsetY - SpriteSheet.getHeight(this.imageId) * 4) {
            this.active = false;
            this.fallSpeed = 0;
            (this.spawned = new Behavior((short) this.posX2, (short) this.posY2, (short) this.posX2, this.startY, (byte) this.imageId, (byte) 115, (byte) 0, (byte) 30)).target = this.target;
            this.spawned.setDamage(this.amount);
            EffectList.addBack(this.spawned);
            // Each start sits on a 20-pixel ring and is raised 60 more per index, so angle 270 at
            // i = 3 starts 200 above; all of them land on the ring around posX2, startY.
            for (int i = 0; i < this.angles.length; ++i) {
                (this.spawned = new Behavior((short) (this.posX2 + MathUtil.cos(this.angles[i]) * 20 / 1024), (short) (this.posY2 + MathUtil.sin(this.angles[i]) * 20 / 1024 - 60 * i), (short) (this.posX2 + MathUtil.cos(this.angles[i]) * 20 / 1024), (short) (this.startY + MathUtil.sin(this.angles[i]) * 20 / 1024), (byte) this.imageId, (byte) 27, (byte) 0, (byte) 35)).target = this.target;
                this.spawned.setDamage(this.amount);
                EffectList.addBack(this.spawned);
                this.spawned = null;
            }
            this.finished = true;
        }
    }
}
