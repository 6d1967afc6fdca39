/*
 * Flies an arc from a start point toward a destination by rotating a sprite around the midpoint of
 * the path. computePath picks the circle's center, the radius, and the direction and size of
 * angleStep. Once the delay has run out, update turns angle each tick until the swept total passes
 * its limit. It then plays impact effects at the start position, shows the damage popup and runs
 * death handling if the source's hp is 0 or less. draw shows nothing while delay is still 0 or
 * above.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Projectile extends HitPopup{

    public Projectile(int destX, int destY, int startX, int startY, int delay, int effectId, GameObject source, GameObject target){
        posX = startX;
        posY = startY;
        this.destX = destX;
        this.delay = delay;
        this.destY = destY;
        angleStep = 15;
        computePath();
        spriteId = 18;
        this.effectId = effectId;
        this.source = source;
        this.target = target;
    }

    public final void setValue(int i){
        super.setValue(i);
    }

    private void computePath(){
        dx = destX - posX;
        dy = destY - 0 - posY;
        angle = MathUtil.angle(dx, dy);
        // steps is the Manhattan distance over 20, bumped to an even number and at least 2; for
        // example, dx 100 and dy 30 give 130 / 20 = 6.
        steps = (Math.abs(dx) + Math.abs(dy)) / 20;
        if(steps % 2 != 0)
            steps++;
        if(steps < 2)
            steps = 2;
        // Radius is half the Manhattan distance, reduced by 20 above 90 or by 13 between 41 and
        // 89, so the example's 65 becomes 52.
        radius = (Math.abs(dx) + Math.abs(dy)) / 2;
        if(radius > 90)
            radius -= 20;
        if(radius < 90 && radius > 40)
            radius -= 13;
        pathX = new int[steps];
        pathY = new int[steps];
        for(int i = 0; i < steps; i++){
            pathX[i] = posX + (i * dx) / steps;
            pathY[i] = posY + (i * dy) / steps;
        }

        // The center is the path point halfway along, posX + 3 * 100 / 6 = posX + 50 in the
        // example.
        if(steps >= 3){
            centerX = pathX[steps / 2];
            centerY = pathY[steps / 2];
        } else{
            // Short paths of 2 steps use a fixed radius of 23 and a step of 30 degrees.
            radius = 20;
            centerX = pathX[steps / 2];
            centerY = pathY[steps / 2];
            radius += 3;
            angleStep = 30;
        }
        // Headings from 0 to 70, or between 270 and 360, reverse the rotation direction.
        if(angle <= 70 && angle >= 0 || angle > 270 && angle < 360)
            angleStep *= -1;
    }

    public final void draw(Graphics2 g){
        if(delay < 0){
            Image image = SpriteSheet.getImage(spriteId);
            if(image != null){
                g.drawRegion(image, 0, frame * SpriteSheet.frameHeight(spriteId), SpriteSheet.frameWidth(spriteId), SpriteSheet.frameHeight(spriteId), 0, centerX + (radius * MathUtil.cos(angle)) / 1024, centerY + (radius * MathUtil.sin(angle)) / 1024, 3);

            }
        }
    }

    public final void update(){
        frame++;
        if(frame >= SpriteSheet.frameCount(spriteId))
            frame = 0;
        // delay counts down to -1, so a delay of 0 starts the rotation on the first tick.
        if(delay >= 0)
            delay--;
        if(delay < 0){
            // Each tick adds the step size to sweep while sweep is 180 or less, and angle is
            // wrapped into 1..360, so -15 becomes 345.
            if(sweep <= 180){
                sweep += Math.abs(angleStep);
                angle += angleStep;
                if(angle <= 0)
                    angle = 360 - angle * -1;
                if(angle > 360)
                    angle -= 360;
            }
            // With a 15 degree step, impact comes when sweep passes 180, after 13 rotating ticks
            // (195).
            if(sweep > 180 && Math.abs(angleStep) <= 20){
                finished = true;
                SpriteSheet.playEffect(posX, posY, 1);
                SpriteSheet.playEffect(posX, posY, 57);
                if(effectId != 0)
                    FrameEffect.spawn(posX, posY, effectId);
                if(value > 0)
                    HitPopup.show(value, 0, posX, posY, ((GameObject)target).x <= ((GameObject)source).x ? 1 : -1);
                if(source.getHp() <= 0)
                    BattleUnit.handleDeath(source, target.colorImage);
            }
        }
        // With a 30 degree step, impact comes earlier, once sweep passes 130 after 5 ticks (150).
        // The popup points 1 when the target is left of or level with the source.
        if(sweep > 130 && Math.abs(angleStep) > 20){
            if(value > 0)
                HitPopup.show(value, 0, posX, posY, ((GameObject)target).x <= ((GameObject)source).x ? 1 : -1);
            if(source.getHp() <= 0)
                BattleUnit.handleDeath(source, target.colorImage);
            finished = true;
            SpriteSheet.playEffect(posX, posY, 1);
            SpriteSheet.playEffect(posX, posY, 57);
            if(effectId != 0){
                FrameEffect.spawn(posX, posY, effectId);
            }
        }
    }

    public int destX;
    public int destY;
    public int radius;
    public int dx;
    public int dy;
    public int angle;
    public int steps;
    public int centerX = 0;
    public int centerY = 0;
    public int sweep;
    public int angleStep;
    public int delay;
    public int frame;
    public int spriteId;
    public int effectId;
    public int pathX[];
    public int pathY[];

}
