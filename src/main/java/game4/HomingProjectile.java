/*
 * Projectile that steers toward the parent actor each tick at a fixed speed, leaves a trail, and
 * resolves on arrival. Each update recomputes the heading from the parent's current position and
 * moves along it in fixed point. An axis snaps to the target once it is within one step. When both
 * axes have snapped, it spawns two impact projectiles, shows damage text for a positive layer,
 * applies a pick-up when the parent has no life left, and finishes.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class HomingProjectile extends GameSprite {
    public int imageId;
    public int frame;

    public int targetX;
    public int targetY;
    public int x;
    public int y;
    public short height;
    public short velocityX;
    public short velocityY;
    public int distance;
    public short speed;
    public boolean arrivedX;
    public boolean arrivedY;
    public int distanceX;
    public int distanceY;

    /**
     * The aim point starts at the parent's position, shifted 5 units down. The first update
     * replaces it with the parent's live position.
     */
    public HomingProjectile(final short posX, final short posY, final Actor target, final Actor parent) {
        this.frame = 3;
        this.posX = posX;
        this.posY = posY;
        this.parent = parent;
        this.targetX = parent.posX;
        this.targetY = parent.posY;
        this.imageId = 70;
        this.speed = 10;
        this.targetY += 5;
        SpriteSheet.spawnAt(posX, posY, 66);
        this.target = target;
    }

    public final void draw(final ScaledGraphics scaledGraphics) {
        final Image image;
        if ((image = SpriteSheet.getImage(this.imageId)) != null) {
            scaledGraphics.drawRegion(image, 0, this.frame * SpriteSheet.getFrameHeight(this.imageId), SpriteSheet.getFrameWidth(this.imageId), SpriteSheet.getFrameHeight(this.imageId), 0, this.posX, this.posY, 3);
        }
    }

    public final void update() {
        ++this.frame;
        if (this.frame >= 3) {
            this.frame = 0;
        }
        if (this.parent != null) {
            this.targetX = ((Actor) this.parent).posX;
            this.targetY = ((Actor) this.parent).posY;
        }
        this.x = (short) (this.targetX - this.posX);
        this.y = (short) (this.targetY - (this.height >> 1) - this.posY);
        this.distance = Geometry.angle(this.x, this.y);
        // The right shift by 10 treats cos and sin as fixed point with ten fractional bits. Speed
        // 10 at angle 0 therefore gives a step of about 10 units in x and none in y.
        this.velocityX = (short) (this.speed * Geometry.cos(this.distance) >> 10);
        this.velocityY = (short) (this.speed * Geometry.sin(this.distance) >> 10);
        this.posX += this.velocityX;
        this.posY += this.velocityY;
        this.distanceX = Math.abs(this.posX - this.targetX);
        this.distanceY = Math.abs(this.posY - this.targetY);
        if (this.distanceX <= this.velocityX) {
            this.posX = (short) this.targetX;
            this.arrivedX = true;
        }
        if (this.distanceY <= this.velocityY) {
            this.posY = (short) this.targetY;
            this.arrivedY = true;
        }
        // arrivedX and arrivedY are never cleared, so each axis stays marked as arrived even if
        // the parent later moves.
        if (this.arrivedX && this.arrivedY) {
            ObjectLists.spawnFrontProjectile(75, this.posX, this.posY);
            ObjectLists.spawnFrontProjectile(238, this.posX, this.posY);
            if (this.layer > 0) {
                GameSprite.showDamageTextColored(this.layer, 0, this.posX, this.posY, (((Actor) this.target).posX > ((Actor) this.parent).posX) ? -1 : 1);
            }
            if (this.parent.getLife() <= 0) {
                Hero.pickUp(this.parent, this.target.tier);
            }
            this.finished = true;
        }
        // Trail puffs spawn on even frames, and only while both coordinates still differ from the
        // target.
        if (this.posX != this.targetX && this.posY != this.targetY && Game.frameCount % 2 == 0) {
            SpriteSheet.spawnAt(this.posX, this.posY - 5, 73);
        }
    }
}
