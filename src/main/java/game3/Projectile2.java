/*
 * Moves an effect toward its owner each frame, then plays a hit burst and applies the owner's hit
 * result. update recomputes the heading from the owner's current position, steps at a fixed speed
 * and snaps each axis once it is within one step. After arrival it counts five frames, then
 * removes itself, shows the damage number, and either removes the owner or calls its collision
 * handler. paint draws the burst only after hitting is set.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class Projectile2
extends game3.Sprite
{
    public boolean reachedY;
    public int distX;
    public int distY;
    public short stepX;
    public short stepY;
    public short speed;
    public int dx;
    public int dy;
    public int targetX;
    public int targetY;
    public boolean hitting;
    public short spriteHeight;
    public int angle;
    public int frame8;
    public int effectId;
    public int hitCount;
    public boolean reachedX;
    
    /**
     * Aims 5 pixels below the owner at first. update later retargets to the owner's exact
     * position.
     */
    public Projectile2(final short x, final short y, final game3.GameObject owner)
    {
        this.frame8 = 3;
        this.posX2 = x;
        this.posY2 = y;
        this.owner = owner;
        this.targetX = owner.posX;
        this.targetY = owner.posY;
        this.effectId = 16;
        this.speed = 15;
        this.targetY += 5;
    }
    
    private static void spawnEffect(final int x, final int y, final int type)
    {
        game3.SpriteSheet effect;
        game3.EffectList.addFront(effect = new game3.SpriteSheet(x, y, type, 4));
    }
    
    /**
     * Draws frame 3 of sheet effectId four times: 15 pixels left and right of, and 10 pixels above
     * and below, a point 5 pixels over the target. A drawing error is printed, and the rest of
     * that frame's burst is skipped.
     */
    public final void paint(final game3.ScaledGraphics graphics)
    {
        final Image image;
        if (this.hitting && (image = game3.SpriteSheet.getImage(this.effectId)) != null)
            try
            {
                graphics.drawRegion(image, 0, this.frame8 * game3.SpriteSheet.getFrameHeight(this.effectId), game3.SpriteSheet.getFrameWidth(this.effectId), game3.SpriteSheet.getFrameHeight(this.effectId), 0, this.targetX + 15, this.targetY - 5, 3);
                graphics.drawRegion(image, 0, this.frame8 * game3.SpriteSheet.getFrameHeight(this.effectId), game3.SpriteSheet.getFrameWidth(this.effectId), game3.SpriteSheet.getFrameHeight(this.effectId), 0, this.targetX - 15, this.targetY - 5, 3);
                graphics.drawRegion(image, 0, this.frame8 * game3.SpriteSheet.getFrameHeight(this.effectId), game3.SpriteSheet.getFrameWidth(this.effectId), game3.SpriteSheet.getFrameHeight(this.effectId), 0, this.targetX, this.targetY + 10 - 5, 3);
                graphics.drawRegion(image, 0, this.frame8 * game3.SpriteSheet.getFrameHeight(this.effectId), game3.SpriteSheet.getFrameWidth(this.effectId), game3.SpriteSheet.getFrameHeight(this.effectId), 0, this.targetX, this.targetY - 10 - 5, 3);
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
    }
    
    public final void update()
    {
        if (this.owner != null)
        {
            this.targetX = ((game3.GameObject)this.owner).posX;
            this.targetY = ((game3.GameObject)this.owner).posY;
        }
        this.dx = (short)(this.targetX - this.posX2);
        this.dy = (short)(this.targetY - (this.spriteHeight >> 1) - this.posY2);
        this.angle = game3.MathUtil.angle(this.dx, this.dy);
        // Shifting right by 10 divides by 1024. With speed 15, a cosine or sine value of 512 gives
        // a step of 7.
        this.stepX = (short)(this.speed * game3.MathUtil.cos(this.angle) >> 10);
        this.stepY = (short)(this.speed * game3.MathUtil.sin(this.angle) >> 10);
        this.posX2 += this.stepX;
        this.posY2 += this.stepY;
        this.distX = Math.abs(this.posX2 - this.targetX);
        this.distY = Math.abs(this.posY2 - this.targetY);
        // Once an axis is within one step it snaps onto the target and stays reached, so it does
        // not overshoot.
        if (this.distX <= Math.abs(this.stepX))
        {
            this.posX2 = (short)this.targetX;
            this.reachedX = true;
        }
        if (this.distY <= Math.abs(this.stepY))
        {
            this.posY2 = (short)this.targetY;
            this.reachedY = true;
        }
        // Owners of tier 1 with level 1 or 5 count as arrived at once.
        if (this.owner.tier == 1 && (this.owner.getLevel() == 1 || this.owner.getLevel() == 5))
            this.reachedX = this.reachedY = true;
        if (this.reachedX && this.reachedY)
        {
            this.posX2 = (short)this.targetX;
            this.posY2 = (short)this.targetY;
            // The impact effect 54 spawns only on the first arrival frame. hitCount keeps rising
            // on every frame after that.
            if (this.hitCount < 1)
                spawnEffect(this.posX2, this.posY2, 54);
            ++this.hitCount;
            this.hitting = true;
        }
        // Fires only on the fifth arrival frame. The damage number gets direction -1 when the
        // target is right of the owner, and 1 otherwise.
        if (this.hitCount == 5)
        {
            this.removed = true;
            if (this.amount == 0)
                this.finished3 = true;
            game3.Sprite.showDamageColored(this.amount, 0, ((game3.GameObject)this.owner).posX, ((game3.GameObject)this.owner).posY, ((game3.GameObject)this.target).posX > ((game3.GameObject)this.owner).posX ? -1 : 1);
            if (this.owner.getEnergy() <= 0)
                game3.Unit.removeUnit(this.owner, this.target.objectId);
            else
                this.owner.onCollide(this.target);
        }
        // Trail effects 19 and 16 spawn only while both axes still differ from the target.
        if (this.posX2 != this.targetX && this.posY2 != this.targetY)
        {
            spawnEffect(this.posX2, this.posY2, 19);
            spawnEffect(this.posX2, this.posY2, 16);
        }
    }
}
