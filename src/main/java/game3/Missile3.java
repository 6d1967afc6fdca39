/*
 * Moves a delayed projectile that homes on the owner combatant's position. On impact it shows a
 * damage number, applies the hit and spawns an effect. The constructor sets a fixed speed and
 * image ids, and update waits out the delay, then steps toward the owner's posX and posY along a
 * heading from MathUtil. paint draws nothing until the delay has run out, then draws an animated
 * body with a shadow half a body height below it.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class Missile3 extends DamageText {

    public int heading;
    public int animRow;
    public int frame11 = 0;
    
    public int shadowImageId;
    public int bodyImageId;
    
    /**
     * Idle-frame counter: the projectile neither moves nor draws while it is 0 or more.
     */
    private byte delay;
    
    public short dx;
    public short dy;        
    public short targetX;
    public short targetY;
    public short stepX;
    public short stepY;
    
    public short speed;
    public short height;
    
    public int distX;
    public int distY;
    
    public boolean reachedX;
    public boolean reachedY;
    
    public Missile3(short x, short y, Combatant owner, int delay) {
        this.delay = (byte) delay;
        this.posX2 = x;
        this.posY2 = y;
        this.owner = owner;
        this.speed = 15;
        this.bodyImageId = 25;
        this.shadowImageId = 21 + 5;
        SpriteSheet.prepareAt(x, y, bodyImageId + 42);
    }

    public final void paint(ScaledGraphics g) {
        // Both checks use the same condition, so paint stays blank for exactly the frames in which
        // update returns early.
        if (delay >= 0) {
            return;
        }

        Image img = SpriteSheet.getImage(bodyImageId);
        if (img != null) {
            g.drawRegion(img, 0, (frame11 * SpriteSheet.getFrameHeight(bodyImageId)), SpriteSheet.getFrameWidth(bodyImageId),
                    SpriteSheet.getFrameHeight(bodyImageId), 0, posX2, (posY2), 0 | 3);
        }
        img = SpriteSheet.getImage(shadowImageId);
        if (img != null) {
            g.drawRegion(img, 0, (animRow * SpriteSheet.getFrameHeight(shadowImageId)), SpriteSheet.getFrameWidth(shadowImageId),
                    SpriteSheet.getFrameHeight(shadowImageId), 0, posX2, (posY2 + (SpriteSheet.getFrameHeight(bodyImageId) / 2)), 0 | 3);
        }
    }

    public final void update() {

        // The counter is decremented before the test, so a delay of 2 goes 1 and then 0, and the
        // missile only moves on the third update.
        if (delay >= 0) {
            delay--;
        }
        if (delay >= 0) {
            return;
        }

        animRow = (animRow + 1) % 3;
        frame11 = (frame11 + 1) % 4;

        if (owner != null) {
            targetX = ((Combatant) owner).posX;
            targetY = ((Combatant) owner).posY;
        } else {
            finished = true;
        }

        dx = (short) (targetX - posX2);
        // Half of height is subtracted from the aim point; height is never set here, so it stays 0
        // unless set elsewhere.
        dy = (short) (targetY - (height >> 1) - posY2);

        heading = MathUtil.angleOf(dx, dy);

        // The shift by 10 divides by 1024, turning the trig value times speed into a whole-pixel
        // step of at most about 15.
        stepX = (short) (speed * MathUtil.cos(heading) >> 10);
        stepY = (short) (speed * MathUtil.sin(heading) >> 10);

        posX2 += stepX;
        posY2 += stepY;
        distX = Math.abs(posX2 - targetX);
        distY = Math.abs(posY2 - targetY);
        // A step of a pixel or more that would overshoot snaps the axis onto the target, and each
        // axis is marked as reached on its own.
        if (distX <= stepX) {
            posX2 = targetX;
            reachedX = true;
        }
        if (distY <= stepY) {
            posY2 = targetY;
            reachedY = true;
        }
        // For owners of tier 1 at level 1 or 5, the missile lands on its first moving frame,
        // whatever the distance.
        if (owner.tier == 1 && (owner.getLevel() == 1 || owner.getLevel() == 5)) {
            reachedX = true;
            reachedY = true;
        }

        if (reachedX && reachedY) {
            posX2 = targetX;
            posY2 = targetY;
            finished = true;
            if (amount == 0) {
                finished3 = true;
            }
            // The last argument is -1 when the target combatant's posX is to the right of the
            // impact point, and 1 otherwise.
            DamageText.showDamageColored(amount, 0, targetX, targetY, ((Combatant) target).posX > targetX ? -1 : 1);
            // An owner with energy 0 or below is removed at target's level instead of having
            // onCollide called.
            if (owner.getEnergy() <= 0) {
                Unit.removeUnit(owner, target.level);
            } else {
                owner.onCollide(target);
            }
            EffectManager.addEffectBack(132 + 4, targetX, targetY);
        }
    }

}
