/*
 * A lobbed projectile that swings around the midpoint of its straight path toward a target point.
 * computePath, run once by the constructor, splits the line into an even number of steps, takes
 * the midpoint and an arc radius from the Manhattan distance, and picks the turn direction. After
 * delay ticks, update turns angle by turnRate each tick. Once more than 180 degrees are covered,
 * or more than 130 for the fast turn of two-step paths, it spawns impact effects at posX4, posY3,
 * shows damage text and passes parent to pickUp when its HP is zero or less.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Projectile extends Sprite2 {
    public int targetX;
    public int targetY;
    public int arcHeight;
    public int dx;
    public int dy;
    public int angle;
    public int steps;
    /**
     * Centre of the arc; draw places the sprite arcHeight away from here along angle.
     */
    public int midX;
    public int midY;
    /**
     * Degrees turned so far.
     */
    public int travelled;
    /**
     * Degrees turned per tick. Its sign sets the turn direction, and a magnitude over 20 marks the
     * two-step case.
     */
    public int turnRate;
    public int delay;
    public int frame;
    public int imageId;
    public int effectId;
    public int[] pathX;
    public int[] pathY;

    public Projectile(int destX, int destY, int startX, int startY, int startDelay, int effect
                    , GameObject source, GameObject victim) {
	midX = 0;
	midY = 0;
        posX4 = startX;
        posY3 = startY;
        targetX = destX;
        targetY = destY;
        delay = startDelay;
        turnRate = 15;
        computePath();
        imageId = 18;
        effectId = effect;
        parent = source;
        target = victim;
    }

    public final void setLayer(int value) {
        super.setLayer(value);
    }

    private void computePath() {
        dx = targetX - posX4;
        dy = targetY - 0 - posY3;
        angle = Geometry.angleOf(dx, dy);
        // Steps is the Manhattan distance over 20, rounded up to even and at least 2; for example,
        // dx 50 and dy 20 give 70 / 20 = 3, raised to 4.
        steps = (Math.abs(dx) + Math.abs(dy)) / 20;
        if(steps % 2 != 0) {
            ++steps;
        }

        if(steps < 2) {
            steps = 2;
        }

        // The radius is half the Manhattan distance, reduced by 20 above 90 or by 13 between 41
        // and 89; for example, 70 gives 35 unchanged, and 200 gives 100, which becomes 80.
        arcHeight = (Math.abs(dx) + Math.abs(dy)) / 2;
        if(arcHeight > 90) {
            arcHeight -= 20;
        }

        if(arcHeight < 90 && arcHeight > 40) {
            arcHeight -= 13;
        }

        pathX = new int[steps];
        pathY = new int[steps];

        for(int index = 0; index < steps; ++index) {
            // Points interpolate linearly from the start and stop short of the target; the
            // midpoint is taken at index steps / 2.
            pathX[index] = posX4 + index * dx / steps;
            pathY[index] = posY3 + index * dy / steps;
        }

        // Only steps 2 reaches this branch, giving a fixed radius of 23 and a turn rate of 30.
        if(steps < 3) {
            arcHeight = 20;
            midX = pathX[steps / 2];
            midY = pathY[steps / 2];
            arcHeight += 3;
            turnRate = 30;
        } else {
            midX = pathX[steps / 2];
            midY = pathY[steps / 2];
        }

        // Angles from 0 to 70, or from 271 to 359, turn the other way.
        if(angle <= 70 && angle >= 0 || angle > 270 && angle < 360) {
            turnRate *= -1;
        }

    }

    public final void draw(ScaledGraphics g) {
        // Nothing is drawn while the start delay is still running.
        if(this.delay < 0) {
            Image image;
            if((image = SpriteSheet.getImage(this.imageId)) != null) {
                // Frames are stacked vertically in the sheet. Anchor 3 centres the frame arcHeight
                // from midX, midY along angle, with the trig value divided by 1024.
                g.drawRegion(image, 0, this.frame * SpriteSheet.frameHeight(this.imageId), SpriteSheet.frameWidth(this.imageId), SpriteSheet.frameHeight(this.imageId), 0, this.midX + this.arcHeight * Geometry.cos(this.angle) / 1024, this.midY + this.arcHeight * Geometry.sin(this.angle) / 1024, 3);
            }

        }
    }

    public final void update() {
        ++this.frame;
        if(this.frame >= SpriteSheet.frameCount(this.imageId)) {
            this.frame = 0;
        }

        // delay counts down to -1, and flight starts on the tick it turns negative.
        if(this.delay >= 0) {
            --this.delay;
        }

        if(this.delay < 0) {
            // Turning stops once travelled passes 180; with turnRate 15 that takes 13 ticks,
            // ending at 195.
            if(this.travelled <= 180) {
                this.travelled += Math.abs(this.turnRate);
                this.angle += this.turnRate;
                // Keeps angle within 1 to 360; for example, -10 becomes 350 and 370 becomes 10.
                if(this.angle <= 0) {
                    this.angle = 360 - this.angle * -1;
                }

                if(this.angle > 360) {
                    this.angle -= 360;
                }
            }

            // Normal end for the slow turn once past 180 degrees.
            if(this.travelled > 180 && Math.abs(this.turnRate) <= 20) {

                this.finished = true;
                SpriteSheet.spawnAt(this.posX4, this.posY3, 1);
                SpriteSheet.spawnAt(this.posX4, this.posY3, 57);
                if(this.effectId != 0) {
                    Puff.spawn(this.posX4, this.posY3, this.effectId);
                }

                if(this.layer > 0) {
                    Sprite2.showDamageTextColored(this.layer, 0, this.posX4, this.posY3, ((GameObject)this.target).posX > ((GameObject)this.parent).posX?-1:1);
                }

                if(this.parent.getHp() <= 0) {
                    Actor2.pickUp((GameObject)this.parent, this.target.tier);
                }
            }
        }

        // Two-step arcs end once past 130 degrees; at 30 per tick that happens on the fifth
        // turning tick, at 150.
        if(this.travelled > 130 && Math.abs(this.turnRate) > 20) {
            if(this.layer > 0) {
                Sprite2.showDamageTextColored(this.layer, 0, this.posX4, this.posY3, ((GameObject)this.target).posX > ((GameObject)this.parent).posX?-1:1);
            }

            if(this.parent.getHp() <= 0) {
                Actor2.pickUp((GameObject)this.parent, this.target.tier);
            }

            this.finished = true;
            SpriteSheet.spawnAt(this.posX4, this.posY3, 1);
            SpriteSheet.spawnAt(this.posX4, this.posY3, 57);
            if(this.effectId != 0) {
                Puff.spawn(this.posX4, this.posY3, this.effectId);
            }
        }

    }
}
