/*
 * Moves a projectile toward a target Actor at a fixed speed, re-reading the target's position each
 * update so it follows a moving target. Each update cycles the frame, takes a heading from
 * MathUtil.angleOf and advances along MathUtil.cos and sin. When both axes are within one step it
 * snaps to the target, queues two effects, shows damage when layer4 is positive and finishes. When
 * the target has no units left it also calls Creature.applyItem.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class HomingProjectile extends Sprite2 {

    public int deltaX;
    public int deltaY;
    public int dist;
    public short moveSpeed;
    public int targetX;
    public int targetY;
    public short stepX;
    public short stepY;
    public short spriteHeight;
    public boolean arrivedX;
    public boolean arrivedY;
    public int absDeltaX;
    public int absDeltaY;
    public int frame;
    public int spriteId;

    public HomingProjectile(short x, short y, Actor owner, Actor target) {
        this.frame = 3;
        this.x = x;
        this.y = y;
        this.target = target;
        this.targetX = this.target.posX;
        this.targetY = this.target.posY;
        this.spriteId = 70;
        this.moveSpeed = 10;
        // The aim starts 5 below the target, but update replaces it with the target's raw position
        // while the target is non-null.
        this.targetY += 5;
        SpriteSheet.spawnEffect(x, y, 66);
        this.owner = owner;
    }

    public final void paint(ScaledGraphics g) {
        Image img;
        if ((img = SpriteSheet.getImage(this.spriteId)) != null) {
            g.drawRegion(img, 0, this.frame * SpriteSheet.frameHeight(this.spriteId), SpriteSheet.frameWidth(this.spriteId), SpriteSheet.frameHeight(this.spriteId), 0, this.x, this.y, 3);
        }
    }

    public final void update() {
        ++this.frame;
        if (this.frame >= 3) {
            this.frame = 0;
        }
        if (this.target != null) {
            this.targetX = this.target.posX;
            this.targetY = this.target.posY;
        }
        this.deltaX = (short)(this.targetX - this.x);
        // The aim point is half of spriteHeight above targetY.
        this.deltaY = (short)(this.targetY - (this.spriteHeight >> 1) - this.y);
        this.dist = MathUtil.angleOf(this.deltaX, this.deltaY);
        // The shift by 10 divides by 1024, so with moveSpeed 10 a trig value of 1024 gives a step
        // of 10.
        this.stepX = (short)(this.moveSpeed * MathUtil.cos(this.dist) >> 10);
        this.stepY = (short)(this.moveSpeed * MathUtil.sin(this.dist) >> 10);
        this.x += this.stepX;
        this.y += this.stepY;
        this.absDeltaX = Math.abs(this.x - this.targetX);
        this.absDeltaY = Math.abs(this.y - this.targetY);
        // Each axis snaps and latches its arrived flag on its own, so one coordinate can reach the
        // target before the other.
        if (this.absDeltaX <= this.stepX) {
            this.x = (short) this.targetX;
            this.arrivedX = true;
        }
        if (this.absDeltaY <= this.stepY) {
            this.y = (short) this.targetY;
            this.arrivedY = true;
        }
        if (this.arrivedX && this.arrivedY) {
            EntityLists.enqueueAddEp(75, this.x, this.y);
            EntityLists.enqueueAddEp(238, this.x, this.y);
            if (this.layer4 > 0) {
                // The damage text direction is -1 when the owner stands right of the target and 1
                // otherwise.
                Sprite2.showDamageStyled(this.layer4, 0, this.x, this.y, ((Actor) this.owner).posX > ((Actor) this.target).posX ? -1 : 1);
            }
            if (this.target.getUnits() <= 0) {
                Creature.applyItem(this.target, this.owner.layer);
            }
            this.finished = true;
        }
        // Trail effects spawn on every other global frame while neither coordinate equals the
        // target's.
        if (this.x != this.targetX && this.y != this.targetY && MainCanvas.frameCount % 2 == 0) {
            SpriteSheet.spawnEffect(this.x, this.y - 5, 73);
        }
    }
}
