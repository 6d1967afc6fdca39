/*
 * Moves a projectile from its start point toward its parent object. Each update re-aims at the
 * parent's current position at a fixed speed of 15. Once it has arrived on both axes it snaps to
 * the target, spawns a hit effect once, and counts further arrival updates. On the fifth it
 * finishes and shows colored damage text. It then calls Unit.pickUp if the parent's life is at or
 * below zero, or parent.onCollide(target) otherwise. draw renders only after arrival, placing four
 * copies of the effect frame around the target.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Projectile4 extends Sprite2 {
    public int dx;
    public int dy;
    public int angle;
    public int frame = 3;
    public int targetX;
    public int targetY;
    public int effectId = 16;
    public int hitCount;
    public boolean finished6;
    public short speed = 15;
    public short spriteHeight2;
    public short stepX;
    public short stepY;
    public boolean arrivedX;
    public boolean arrivedY;
    public int distX;
    public int distY;

    public Projectile4(short posX, short posY, GameObject parent) {
        super();
        this.posX4 = posX;
        this.posY3 = posY;
        this.parent = parent;
        targetX = parent.posX;
        targetY = parent.posY;
        // Initial aim is 5 pixels below the parent; update replaces both target values with the
        // parent's position each tick.
        targetY += 5;
    }

    private static void spawnEffect(int x, int y, int id) {
        SpriteSheet effect;
        ObjectLists.addBack(effect = new SpriteSheet(x, y, id, 4));
    }

    public final void draw(ScaledGraphics g) {
        Image img;
        if(finished6 && (img = SpriteSheet.getImage(effectId)) != null) {
            try {
                // Four copies are drawn 15 pixels left and right and 10 pixels above and below a
                // point 5 pixels over the target. The source row is frame times the frame height.
                // Exceptions are printed, not thrown.
                g.drawRegion(img, 0, frame * SpriteSheet.getFrameHeight(effectId), SpriteSheet.getFrameX(effectId), SpriteSheet.getFrameHeight(effectId), 0, targetX + 15, targetY - 5, 3);
                g.drawRegion(img, 0, frame * SpriteSheet.getFrameHeight(effectId), SpriteSheet.getFrameX(effectId), SpriteSheet.getFrameHeight(effectId), 0, targetX - 15, targetY - 5, 3);
                g.drawRegion(img, 0, frame * SpriteSheet.getFrameHeight(effectId), SpriteSheet.getFrameX(effectId), SpriteSheet.getFrameHeight(effectId), 0, targetX, targetY + 10 - 5, 3);
                g.drawRegion(img, 0, frame * SpriteSheet.getFrameHeight(effectId), SpriteSheet.getFrameX(effectId), SpriteSheet.getFrameHeight(effectId), 0, targetX, targetY - 10 - 5, 3);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void update() {
        if(parent != null) {
            targetX = ((GameObject)parent).posX;
            targetY = ((GameObject)parent).posY;
        }
        dx = (short)(targetX - posX4);
        // Aims half of spriteHeight2 higher; with its default of 0 the aim is the target itself.
        dy = (short)(targetY - (spriteHeight2 >> 1) - posY3);
        angle = Geometry.angleOf(dx, dy);
        // The >> 10 divides by 1024: a cosine value of 512 gives a step of 15*512>>10 = 7.
        stepX = (short)(speed * Geometry.cos(angle) >> 10);
        stepY = (short)(speed * Geometry.sin(angle) >> 10);
        posX4 += stepX;
        posY3 += stepY;
        distX = Math.abs(posX4 - targetX);
        distY = Math.abs(posY3 - targetY);
        // Snaps once the remaining distance is within one step: 10 pixels left with a step of 15
        // lands on the target. The x test uses <= while y uses <.
        if(distX <= Math.abs(stepX)) {
            posX4 = (short)targetX;
            arrivedX = true;
        }
        if(distY < Math.abs(stepY)) {
            posY3 = (short)targetY;
            arrivedY = true;
        }
        // A kind-1 parent with power 1 or 5 counts as reached at once.
        if(parent.kind == 1 && (parent.getPower() == 1 || parent.getPower() == 5)) {
            arrivedX = true;
            arrivedY = true;
        }
        if(arrivedX && arrivedY) {
            posX4 = targetX;
            posY3 = targetY;
            // Effect 54 spawns only on the first arrival update.
            if(hitCount < 1) {
                spawnEffect(posX4, posY3, 54);
            }
            hitCount++;
            finished6 = true;
        }
        // hitCount keeps rising after arrival, so this branch runs exactly once, on the fifth
        // arrival update.
        if(hitCount == 5) {
            finished = true;
            if(layer == 0) {
                visible = true;
            }
            // The direction is -1 when the target is right of the parent, else 1.
            Sprite2.showDamageTextColored(layer, 0, ((GameObject)parent).posX, ((GameObject)parent).posY, ((GameObject)target).posX > ((GameObject)parent).posX ? -1 : 1);
            if(parent.getLife() <= 0) {
                Unit.pickUp(parent, target.tier);
            } else {
                parent.onCollide(target);
            }
        }
        // Trail effects spawn only while the projectile is off the target on both axes.
        if(posX4 != targetX && posY3 != targetY) {
            spawnEffect(posX4, posY3, 19);
            spawnEffect(posX4, posY3, 16);
        }
    }
}
