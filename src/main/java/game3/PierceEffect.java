/*
 * Flies an animated projectile from a start point toward a victim object, re-aiming at the
 * victim's current position on every update, and applies the hit effects once both axes have
 * reached it. owner holds the victim and target the attacker, and a trail sprite is spawned at the
 * projectile on every other frame while it travels.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class PierceEffect extends DamageText
{

    public PierceEffect(short sx, short sy, GameObject en, GameObject tookdamage)
    {
        frame4 = 3;
        posX2 = sx;
        posY2 = sy;
        owner = tookdamage;
        targetX = tookdamage.posX;
        targetY = tookdamage.posY;
        image = 70;
        speed = 10;
        // This +5 lasts only until the first update, which copies the victim's position into
        // targetX and targetY again.
        targetY = targetY + 5;
        SpriteSheet.spawnAt(posX2, posY2, 66);
        target = en;
    }

    public final void paint(ScaledGraphics g)
    {
        Image img;
        if((img = SpriteSheet.getImage(image)) != null)
            g.drawRegion(img, 0, SpriteSheet.frameHeight(image) * frame4, SpriteSheet.frameWidth(image), SpriteSheet.frameHeight(image), 0, posX2, posY2, 3);
    }

    public final void update()
    {
        frame4++;
        if(frame4 >= 3)
            frame4 = 0;
        if(owner != null) {
            targetX = ((GameObject) (owner)).posX;
            targetY = ((GameObject) (owner)).posY;
        }
        dx = (short)(targetX - posX2);
        // The aim point sits height / 2 above the target.
        dy = (short)((targetY - (int)(height >> 1)) - posY2);
        angle = MathUtil.angle(dx, dy);
        // Each step is speed times the angle's cos and sin shifted right by 10, treating them as
        // fixed-point values scaled by 1024.
        stepX = (short)((speed * MathUtil.cos(angle)) >> 10);
        stepY = (short)((speed * MathUtil.sin(angle)) >> 10);
        posX2 += stepX;
        posY2 += stepY;
        distX = Math.abs(posX2 - targetX);
        distY = Math.abs(posY2 - targetY);
        // Each axis snaps to the target and latches its arrived flag once the remaining distance
        // is no more than that axis's step; the flags are never cleared, so an axis stays arrived
        // while the other catches up.
        if(distX <= stepX) {
            posX2 = (short)targetX;
            arrivedX = true;
        }
        if(distY <= stepY) {
            posY2 = (short)targetY;
            arrivedY = true;
        }
        // On arrival the two hit effects are queued, a damage number is shown for a positive
        // amount, facing 1 when the attacker is at or left of the victim, and a victim with no
        // energy is removed from the attacker's level.
        if(arrivedX && arrivedY) {
            EffectList.addEffectBack(75, posX2, posY2);
            EffectList.addEffectBack(238, posX2, posY2);
            if(amount > 0)
                DamageText.showDamageColored(amount, 0, posX2, posY2, ((GameObject) (target)).posX <= ((GameObject) (owner)).posX ? 1 : -1);
            if(owner.getEnergy() <= 0)
                Unit.removeUnit(owner, target.level);
            finished = true;
        }
        if(posX2 != targetX && posY2 != targetY && MainCanvas.frameCounter % 2 == 0)
            SpriteSheet.spawnAt(posX2, posY2 - 5, 73);
    }

    public int image;
    public int frame4;
    public short speed;
    public short height;
    public short stepX;
    public short stepY;
    public int angle;
    public int dx;
    public int dy;
    public boolean arrivedX;
    public boolean arrivedY;
    public int targetX;
    public int targetY;
    public int distX;
    public int distY;
}
