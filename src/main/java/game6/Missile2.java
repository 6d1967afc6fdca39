/*
 * The constructor sets the path start 60 pixels left of the end point and 100 pixels plus a random
 * pick from speeds above it, with the wind-up drawn 25 pixels above the shooter point. update
 * steps subFrame from 0 to 2 and bumps frame on each wrap; once frame reaches 3 the missile is
 * marked arrived and step moves one path point per tick. paint shows the wind-up images until
 * arrived and then the projectile at pathX[step], pathY[step].
 */
package game6;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Projectile that plays a short wind-up animation at its start point, then
 * moves along a precomputed straight path to its end point, where it spawns
 * sparks and effects and applies its damage to the target.
 */
public final class Missile2 extends Sprite2 {
    public byte subFrame;      // animation sub-frame
    public short frame;        // current animation frame
    public int dx, dy;             // deltas between start & end
    public int step, imageId;
    public int endY, endX;
    private int[] pathX, pathY; // precomputed path points
    public int[] speeds = new int[] { 50, 80, 100, 70, 40, 60 }; // random extra height of the path start
    public short startX, startY;       // wind-up animation position
    public boolean arrived;     // true once the wind-up animation has finished
    public short[] offsetX = new short[] { -20, 0, 20 };
    public short[] offsetY = new short[] { 0, 20, 0 };

    public Missile2(short x1, short y1, short x2, short y2, Actor shooter, Actor target) {
        int[] values = new int[] { 0, 50, 40, 20, 10, 30, 60 };
        this.angle = 8;
        this.endX = x2;
        this.endY = y2;
        this.x = x2 - 60; this.startX = x1;
        // Math.abs of the remainder keeps the index in 0..5 even for negative random values; e.g.
        // y2 = 400 with a pick of 80 gives a start y of 400 - 100 - 80 = 220.
        this.y = y2 - 100 - speeds[Math.abs(MainCanvas.random.nextInt() % speeds.length)];
        this.startY = (short) (y1 - 25);
        buildPath();
        SpriteSheet.playEffect(endX, endY, 45);
        imageId = 35;
        this.owner = shooter;
        this.target = target;
    }

    /**
     * Precompute the straight line path from start to end.
     * Segment count is proportional to distance for uniform speed.
     */
    private void buildPath() {
        this.dx = this.endX - this.x;
        this.dy = this.endY - 0 - this.y;
        int angle = MathUtil.angleTo(this.dx, this.dy);
        int abs = Math.abs(this.dx);
        int abs2 = Math.abs(this.dy);
        // Example: dx = 60 and dy = 180 give 240 / 30 = 8 points at i/8 of the way, so the last
        // stored point is 7/8 along and the true end is written in by update on arrival.
        int steps = (abs + abs2) / 30;
        if (steps < 2) {
            steps = 2;
        }
        this.pathX = new int[steps];
        this.pathY = new int[steps];
        for (int i = 0; i < steps; i++) {
            this.pathX[i] = this.x + (this.dx * i) / steps;
            this.pathY[i] = this.y + (this.dy * i) / steps;
        }
    }

    public final void paint(ScaledGraphics g) {
        if (!arrived) {
            Image img = SpriteSheet.getImage(45);
            if (img != null) {
                g.drawRegion(img, 0, subFrame * SpriteSheet.getHeight(45), SpriteSheet.getWidth(45),
                    SpriteSheet.getHeight(45), 0, startX, startY, Graphics.HCENTER | Graphics.VCENTER);

            }
    // Three extra wind-up copies of image 64 sit at the offsetX/offsetY pairs: left, below and
    // right of the start.
    for (int i = 0; i < 3; i++) {
                    img = SpriteSheet.getImage(64);
                if (img != null) {
                    g.drawRegion(img, 0, subFrame * SpriteSheet.getHeight(64), SpriteSheet.getWidth(64),
                        SpriteSheet.getHeight(64), 0, startX + offsetX[i], startY + offsetY[i], Graphics.HCENTER | Graphics.VCENTER);

                }

            }
            return;
        } else {
            Image img = SpriteSheet.getImage(imageId);
            if (img != null)
                g.drawImage(img, pathX[step], pathY[step], Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private static void spawnSpark(int x, int y) {
        BouncingSprite spark = new BouncingSprite(x, y, 23);
        EntityLists.enqueueAdd(spark);
    }

    public final void update() {
        subFrame++;
        if (subFrame >= 3) {
            subFrame = 0;
            frame++;

        }
        // Three sub-frames per frame means this first holds on the ninth update.
        if (frame >= 3) {
            arrived = true;
            // step is advanced before the trail effect is played, so point 0 never gets one and
            // points from 2 up do.
            if (step < pathX.length) {
                step++;
                if (step < pathX.length && step > 1) {
                    int sid = 64;
                    SpriteSheet.playEffectAt(pathX[step], pathY[step], sid);
                }
            }
            // Clamping to the last index keeps paint inside the arrays after arrival.
            if (step >= pathX.length) {
                step = pathX.length - 1;
                pathX[step] = endX;
                pathY[step] = endY;
                finished = true;
                for (int i1 = 0; i1 < 5; i1++)
                    spawnSpark(endX, endY);
                SpriteSheet.playEffect(pathX[step] + 7, pathY[step] + 10, 4);
                SpriteSheet.playEffect(pathX[step], pathY[step], 3);
                RadialBurst fx = new RadialBurst(
                    pathX[step], pathY[step], 6, 50);
                EntityLists.enqueueRemove(fx);
                if (damage > 0)
                    Sprite2.showDamageStyled(damage,0, ((Actor)target).posX, ((Actor)target).posY, ((Actor)owner).posX>((Actor)target).posX?-1:1);
                if(((Actor)target).getUnits()<=0){
                    Creature.applyItem(target, owner.layer);

                }
                return;
            }
        }
    }
}
