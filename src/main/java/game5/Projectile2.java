/*
 * A homing effect that starts at (x3, y3) and chases its owner actor, re-reading the owner's
 * position each update. Each update it moves speed6 px along the angle toward the target and snaps
 * each axis once within one step. After arrival, every update counts a hit and draw shows four
 * copies of the effect around the target. On the fifth hit it marks itself removed, shows damage
 * text, and either detaches the owner or calls onCollide. Trail effects are spawned while neither
 * coordinate matches the target.
 */
package game5;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Projectile2 extends BaseActor {

    public int deltaX;
    public int deltaY;
    public int angle;
    public int frame = 3;
    public int targetX;
    public int targetY;
    public int effectId;
    public int hits;
    public boolean hit;

    public short speed6;
    public short size;
    public short stepX;
    public short stepY;

    public boolean reachedX;
    public boolean reachedY;
    public int distX;
    public int distY;

    public Projectile2(short x3, short y3, Actor2 owner) {
        this.x3 = x3;
        this.y3 = y3;
        this.owner6 = owner;
        this.targetX = owner.x;
        this.targetY = owner.y;
        this.effectId = 16;
        speed6 = 15;
        // The +5 offset lasts only until the first update overwrites the target with the owner's
        // position. size is 0 unless set, so deltaY then aims straight at targetY.
        targetY += 5;
    }

    private static void spawnEffect(int x, int y, int id) {
        ImageBank effect;
        EffectManager.addReserved(effect = new ImageBank(x, y, id, 4));
    }

    /**
     * Draws only after a hit, with the same frame row at 15 px left and right and 10 px above and
     * below the target. All four copies are lifted by 5 px.
     */
    public final void draw(ScaledGraphics gfx) {
        Image image;
        if (hit && (image = ImageBank.image(effectId)) != null) {
            try {
                gfx.drawRegion(image, 0, frame * ImageBank.frameHeight(effectId), ImageBank.frameWidth(effectId),
                				ImageBank.frameHeight(effectId), 0, targetX + 15, targetY - 5,
                					Graphics.HCENTER | Graphics.VCENTER);
                
                gfx.drawRegion(image, 0, frame * ImageBank.frameHeight(effectId), ImageBank.frameWidth(effectId),
                				ImageBank.frameHeight(effectId), 0, targetX - 15, targetY - 5,
                					Graphics.HCENTER | Graphics.VCENTER);
                
                gfx.drawRegion(image, 0, frame * ImageBank.frameHeight(effectId), ImageBank.frameWidth(effectId),
                				ImageBank.frameHeight(effectId), 0, targetX, targetY + 10 - 5,
                					Graphics.HCENTER | Graphics.VCENTER);
                
                gfx.drawRegion(image, 0, frame * ImageBank.frameHeight(effectId), ImageBank.frameWidth(effectId),
                				ImageBank.frameHeight(effectId), 0, targetX, targetY - 10 - 5,
                					Graphics.HCENTER | Graphics.VCENTER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void update() {
        if (owner6 != null) {
            targetX = ((Actor2) owner6).x;
            targetY = ((Actor2) owner6).y;
        }

        deltaX = (short) (targetX - x3);
        deltaY = (short) ((targetY - (size >> 1)) - y3);
        angle = MathUtil.angleOf(deltaX, deltaY);
        // Each product is shifted right by 10 bits, that is, divided by 1024. With speed6 15 and a
        // trig value of 512, the step is 7 px.
        stepX = (short) (speed6 * MathUtil.cos(angle) >> 10);
        stepY = (short) (speed6 * MathUtil.sin(angle) >> 10);
        x3 = (short) (x3 + stepX);
        y3 = (short) (y3 + stepY);
        distX = Math.abs(x3 - targetX);
        distY = Math.abs(y3 - targetY);

        // Snaps an axis once the remaining distance is no more than the step. A zero step
        // therefore snaps only when already aligned.
        if (distX <= Math.abs(stepX)) {
            x3 = (short) targetX;
            reachedX = true;
        }

        if (distY <= Math.abs(stepY)) {
            y3 = (short) targetY;
            reachedY = true;
        }

        // Kind 1 owners with power 1 or 5 count as arrived immediately.
        if (owner6.kind == 1 && (owner6.getPower() == 1 || 
                owner6.getPower() == 5)) {
            reachedX = true;
            reachedY = true;
        }

        if (reachedX && reachedY) {
            x3 = targetX;
            y3 = targetY;

            // The impact effect is spawned only on the first arrival.
            if (hits < 1) {
                spawnEffect(x3, y3, 54);
            }

            hits++;
            hit = true;
        }

        // The fifth arrival update ends the effect. The damage text direction is -1 when the
        // target is right of the owner, otherwise 1.
        if (hits == 5) {
            removed = true;
            if (level3 == 0) {
                visible = true;
            }

            showDamageText(level3, 0, ((Actor2) owner6).x, ((Actor2) owner6).y,
                          ((Actor2) target).x > ((Actor2) owner6).x ? -1 : 1);

            // An owner with no items left is detached using the target's level; otherwise it
            // collides with the target.
            if (owner6.getItemCount() <= 0) {
                Actor3.detach(owner6, target.level);
            } else {
                owner6.onCollide(target);
            }
        }

        // Trail effects appear only while both coordinates still differ from the target.
        if (x3 != targetX && y3 != targetY) {
            spawnEffect(x3, y3, 19);
            spawnEffect(x3, y3, 16);
        }
    }
}
