/*
 * Animates a projectile that swings around the midpoint between a start point and a target point,
 * along a half circle, then resolves the hit at the target. The constructor stores both points and
 * runs computePath, which fixes the centre of the arc (apex), its radius (arcHeight), and the turn
 * speed and direction. update counts down the delay, then turns angle by angularSpeed each tick
 * and finishes once about 180 degrees have been covered. paint draws only after the delay has run
 * out.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class ArcProjectile extends DamageText {

    /**
     * skillId is stored as the number of ticks to wait before the flight starts.
     */
    public ArcProjectile(int sx, int sy, int x, int y, int skillId, int effectId, GameObject owner, GameObject target) {
        this.posX2 = x;
        this.posY2 = y;
        this.startX = sx;
        this.delay = skillId;
        this.startY = sy;
        angularSpeed = 15;
        computePath();
        imageId = 18;
        this.effectId = effectId;
        this.owner = owner;
        this.target = target;
    }

    public int startX;
    public int startY;
    public int arcHeight;
    public int deltaX;
    public int deltaY;
    public int angle;
    public int steps;
    public int apexX = 0;
    public int apexY = 0;
    public int flightTime;
    public int angularSpeed;
    public int delay;
    public int frame2;
    public int imageId;
    public int effectId;
    public int[] pathX;
    public int[] pathY;

    public final void setAmount(int amount) {
        super.setAmount(amount);
    }

    /**
     * Steps are the Manhattan distance / 20, rounded up to an even number and at least 2, and the
     * apex is the path point at steps/2. Example: a start 100 px right of the target gives steps
     * 6, arcHeight 50 - 13 = 37 and an apex offset of 50. With 2 steps the radius is 23 and the
     * speed is 30.
     */
    private void computePath() {
    	
        deltaX = startX - posX2;
        deltaY = startY - 0 - posY2;

        angle = MathUtil.angle(deltaX, deltaY);
        steps = (Math.abs(deltaX) + Math.abs(deltaY)) / 20;
        if (steps % 2 != 0) {
            steps++;
        }
        if (steps < 2) {
            steps = 2;
        }
        arcHeight = (Math.abs(deltaX) + Math.abs(deltaY)) / 2;
        if (arcHeight > 90) {
            arcHeight -= 20;
        }
        if (arcHeight < 90 && arcHeight > 40) {
            arcHeight -= 13;
        }
        pathX = new int[steps];
        pathY = new int[steps];
        for (int i = 0; i < steps; i++) {
            pathX[i] = posX2 + i * deltaX / steps;
            pathY[i] = posY2 + i * deltaY / steps;
        }
        if (steps < 3) {
            arcHeight = 20;
            apexX = pathX[steps / 2];
            apexY = pathY[steps / 2];
            arcHeight += 3;
            angularSpeed = 30;
        } else {
            apexX = pathX[steps / 2];
            apexY = pathY[steps / 2];
        }
        // Start angles of 0..70 or 271..359 reverse the turn direction.
        if ((angle <= 70 && angle >= 0) || (angle > 270 && angle < 360)) {
            angularSpeed *= -1;
        }
    }

    public final void paint(ScaledGraphics g) {
        Image img;
        if (delay < 0) {
            if ((img = SpriteSheet.getImage(imageId)) != null) {
                // The position is the apex plus arcHeight along angle, with MathUtil values scaled
                // by 1024, and anchor 3 centres the sprite.
                g.drawRegion(img, 0, frame2 * SpriteSheet.getFrameHeight(imageId), SpriteSheet.getFrameWidth(imageId), SpriteSheet.getFrameHeight(imageId), 0,
                   apexX + arcHeight * MathUtil.cos(angle) / 1024, apexY + arcHeight * MathUtil.sin(angle) / 1024, 3);
              
            }
        }
    }

    public final void update() {
        frame2++;
        if (frame2 >= SpriteSheet.getFrameCount(imageId)) {
            frame2 = 0;
        }
        if (delay >= 0) {
            delay--;
        }

        if (delay < 0) {
            // At speed 15, flightTime goes 0, 15, ..., 180, 195, so the flight ends after 13
            // ticks; angle is wrapped into 1..360.
            if (flightTime <= 180) {
                flightTime += Math.abs(angularSpeed);
                angle += angularSpeed;
                if (angle <= 0) {
                    angle = 360 - angle * -1;
                }
                if (angle > 360) {
                    angle -= 360;
                }
            }
            if (flightTime > 180 && Math.abs(angularSpeed) <= 20) {
                finished = true;
               SpriteSheet.spawn(posX2, posY2, 1);
               SpriteSheet.spawn(posX2, posY2,57);
                if (effectId != 0) {
                   EffectFactory.create(posX2, posY2, effectId);
                }
                if (amount > 0) {
                    DamageText.showDamageColored(amount, 0, posX2, posY2, ((GameObject) target).posX > ((GameObject) owner).posX ? -1 : 1);
                }
                if (owner.getEnergy() <= 0) {
                    Unit.removeUnit(owner, target.objectId);
                }
            }
        }
        // Speed 30 ends once flightTime passes 130, which happens on the fifth tick at 150.
        // flightTime only grows after the delay, so this cannot fire earlier.
        if (flightTime > 130 && Math.abs(angularSpeed) > 20) {
            if (amount > 0) {
                DamageText.showDamageColored(amount, 0, posX2, posY2, ((GameObject) target).posX > ((GameObject) owner).posX ? -1 : 1);
            }
            if (owner.getEnergy() <= 0) {
                Unit.removeUnit(owner, target.objectId);
            }
            finished = true;
           SpriteSheet.spawn(posX2, posY2, 1);
           SpriteSheet.spawn(posX2, posY2,57);
            if (effectId != 0) {
              EffectFactory.create(posX2, posY2, effectId);
            }

        }
    }

}
