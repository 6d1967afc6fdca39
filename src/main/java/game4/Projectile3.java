/*
 * Moves an effect from a start point to a destination and resolves the hit there. Most kinds
 * precompute a straight path in computePath and step one entry per update, drawing at the current
 * entry. On the last entry they spawn impact effects and damage text, then call the parent's
 * onCollide, or, when the parent has no life left, Actor2.pickUp if there is a target. Kind 100
 * instead homes on its parent, moving 12 units per update and spawning a trail effect each time.
 * An exception during update only marks the projectile finished.
 */
package game4;

import javax.microedition.lcdui.Image;

public class Projectile3 extends Sprite2 {

    /**
     * Precomputed positions, one per update; when the path ends, the last entry is overwritten
     * with the exact target.
     */
    public int[] pathX;
    public int[] pathY;
    public short pathIndex;
    public short deltaX;
    public short deltaY;
    /**
     * Holds the Geometry.angle result, which the homing branch passes to Geometry.cos and
     * Geometry.sin.
     */
    public short distance;
    private byte layer2;
    public short targetX;
    public short targetY;
    /**
     * One path point per this many units of |dx| + |dy|; computePath divides by it, so it must not
     * be zero.
     */
    public byte stepDivisor;
    public byte frame;
    public byte kind7;
    public byte variant;
    public short tint;
    public int color;
    public byte frameRow;

    public Projectile3() {
    }

    /**
     * Aims at the parent's own position; the layer2 argument becomes stepDivisor, not the layer2
     * field.
     */
    public Projectile3(short startX, short startY, Creature parent, byte kind7, byte kind3, byte color, byte layer2) {
        this.posX4 = startX;
        this.posY3 = startY;
        this.parent = parent;
        targetX = parent.posX;
        targetY = parent.posY;
        stepDivisor = layer2;
        this.kind7 = kind7;
        variant = kind3;
        tint = color;
        // Kind 46 also copies color into the color field; for kinds 2 and 71 computePath then
        // replaces it with a table value.
        if (kind7 == 46) {
            this.color = color;
        }
        computePath();
    }

    public Projectile3(short startX, short startY, Creature parent,byte kind7, byte kind3, byte color, byte layer2, int layer, Creature target) {
        this.posX4 = startX;
        this.posY3 = startY;
        this.parent = parent;
        targetX = parent.posX;
        targetY = parent.posY;
        stepDivisor = layer2;
        this.kind7 = kind7;
        variant = kind3;
        tint = color;
        if (kind7 == 46) {
            this.color = color;
        }
        computePath();
        this.layer = layer;
        this.target = target;
    }

    public Projectile3(short startX, short startY, Creature parent, byte kind7, byte kind3, byte color, byte layer2, int layer) {
        this.posX4 = startX;
        this.posY3 = startY;
        this.parent = parent;
        targetX = parent.posX;
        targetY = parent.posY;
        stepDivisor = layer2;
        this.kind7 = kind7;
        variant = kind3;
        tint = color;
        if (kind7 == 46) {
            this.color = color;
        }
        computePath();
    }

    public Projectile3(short startX, short startY, short targetX, short targetY,
                              byte kind7, byte kind3, byte color, byte layer2) {
        this.posX4 = startX;
        this.posY3 = startY;
        this.targetX = targetX;
        this.targetY = targetY;
        stepDivisor = layer2;
        this.kind7 = kind7;
        variant = kind3;
        tint = color;
        if (kind7 == 46) {
            this.color = color;
        }
        computePath();
    }

    /**
     * Splits the line into (|dx| + |dy|) / stepDivisor points, at least 2: dx 60, dy -20 and
     * divisor 8 give 10 points with x advancing 6 each. The last point falls one step short of the
     * target, and update sets it at the end.
     */
    public void computePath() {
        deltaX = (short) (targetX - posX4);
        deltaY = (short) (targetY - 0 - posY3);
        distance = (short) Geometry.angle(deltaX, deltaY);
        int steps;
        if ((steps = (Math.abs(deltaX) + Math.abs(deltaY)) /
                stepDivisor) < 2) {
            steps = 2;
        }
        pathX = new int[steps];
        pathY = new int[steps];
        for (int i = 0; i < steps; i++) {
            pathX[i] = posX4 + i * deltaX / steps;
            pathY[i] = posY3 + i * deltaY / steps;
        }
        if (kind7 == 2 || kind7 == 71) {
            // Kinds 2 and 71 pick frameRow and color from the direction of travel, with y negated
            // before Geometry.angle.
            int direction = Projectile2.directionIndex(Geometry.angle(deltaX, -deltaY));
            frameRow = Projectile2.kindTable[direction];
            color = Projectile2.speedTable[direction];
        }
    }

    public final void draw(GameGraphics g) {
        // Kind 100 draws nothing through this method.
        if (kind7 != 100) {
            Image img;
            // Directional kinds draw the frameRow row and pass color where the other kinds pass
            // tint; the other kinds draw the row of the animated frame.
            if (kind7 == 71 || kind7 == 2) {
                if ((img = SpriteSheet.getImage(kind7)) != null) {
                    g.drawRegion(img, 0, frameRow *
                            SpriteSheet.frameHeight(kind7), SpriteSheet.frameWidth((int) kind7),
                            SpriteSheet.frameHeight(kind7), color, pathX[pathIndex],
                            pathY[pathIndex], 3);
                }
            } else if ((img = SpriteSheet.getImage(kind7)) != null) {
                g.drawRegion(img, 0, frame *
                        SpriteSheet.frameHeight(kind7), SpriteSheet.frameWidth((int) kind7),
                        SpriteSheet.frameHeight(kind7), tint, pathX[pathIndex],
                        pathY[pathIndex], 3);
            }
        }
    }

    public void update() {
        try {
            if (kind7 == 100) {
                // homing projectile that follows its parent
                frame++;
                if (frame >= 4) {
                    frame = 0;
                }
                if (parent != null) {
                    // The destination is re-read on each update, 20 units above the parent, so the
                    // projectile follows a moving parent.
                    targetX = ((Creature) parent).posX;
                    targetY = (short) (((Creature) parent).posY -
                            20);
                } else {
                    finished = true;
                }
                deltaX = (short) (targetX - posX4);
                deltaY = (short) (targetY - 0 - posY3);
                distance = (short) Geometry.angle(deltaX,
                        deltaY);
                // Each step is 12 units along the angle; >> 10 divides the Geometry results by
                // 1024, so a cosine of 1024 gives a 12-unit x step.
                short cos = (short) (12 * Geometry.cos(distance) >> 10);
                short sin = (short) (12 * Geometry.sin(distance) >> 10);
                posX4 += cos;
                posY3 += sin;
                short distX = (short) Math.abs(posX4 - targetX);
                short distY = (short) Math.abs(posY3 - targetY);
                int arrivedX = 0;
                int arrivedY = 0;
                // Parent kind 1 with power 1 or 5 presets both arrival flags, so such a projectile
                // ends on its first update.
                if (parent.kind == 1 && (parent.getPower() == 1 ||
                        parent.getPower() == 5)) {
                    arrivedX = 1;
                    arrivedY = 1;
                }
                int gap = Geometry2.distance(posX4, posY3,
                        targetX, targetY);
                if (distX <= cos) {
                    posX4 = targetX;
                    arrivedX = 1;
                }
                if (distY <= sin) {
                    posY3 = targetY;
                    arrivedY = 1;
                }
                // Ends when both axes have arrived or the gap is under 20 units; a dead parent is
                // handed to pickUp first.
                if (arrivedX != 0 && arrivedY != 0 || gap < 20) {
                    if (parent.getLife() <= 0) {
                        Actor2.pickUp(parent, target.tier);
                    }
                    finished = true;
                    if (parent != null) {
                        SpriteSheet.spawnAttachedEffect(posX4, posY3, 24);
                        parent.onReset();
                    }
                }
                // A trail effect is spawned at the new position on every homing update, the final
                // one included.
                SpriteSheet.spawnAttachedEffect(posX4, posY3, layer2);
                return;
            }
            frame++;
            if (frame >= SpriteSheet.frameCount(kind7)) {
                frame = 0;
            }
            // pathIndex advances once per update and is clamped back to length - 1 after the last
            // entry, so draw always indexes inside the arrays; with 10 points the impact runs on
            // the tenth update.
            if (pathIndex < pathX.length) {
                pathIndex++;
            }
            if (pathIndex < pathX.length) {
                return;
            }
            pathIndex = (short) (pathX.length - 1);

            pathX[pathIndex] = targetX;
            pathY[pathIndex] = targetY;
            finished = true;

            // Variant -1 leaves a Walker at the target, and no damage text follows.
            if (variant == -1) {
                ObjectLists.addFront(new Walker(targetX,
                        targetY, parent, target, layer));
                SpriteSheet.spawnEffect(targetX, targetY, 42);
            }

            // finished was just set, so this block always runs.
            if (finished) {
                if (layer == 0) {
                    visible = true;
                }
                if (variant != -1) {
                    // Text direction is -1 when the target stands right of the impact point,
                    // otherwise (or with no target) 1.
                    Sprite2.showDamageTextColored(layer, 0, targetX,
                            targetY, target != null && ((Creature) target).posX > targetX ? -1 : 1);
                }
            }
            switch (kind7) {
                case 34:
                    SpriteSheet.spawnEffect(targetX, targetY, 27);
                    SpriteSheet.spawnEffect(targetX, targetY, 115);
                    break;
                case 53:
                    SpriteSheet.spawnEffect(targetX, targetY, variant);
                    SpriteSheet.spawnEffect(targetX, targetY + SpriteSheet.frameHeight(kind7) / 3, 84);
                    break;
                default:
                    break;
            }
            // Positive variants go to spawnEffect, except 68, which spawns front projectile 136;
            // -3 and -2 map to projectiles 134 and 133.
            if (variant > 0) {
                if (variant == 68) {
                    ObjectLists.spawnFrontProjectile(136, targetX, targetY);
                } else {
                    SpriteSheet.spawnEffect(targetX, targetY, variant);
                }
            }
            switch (variant) {
                case -3:
                    ObjectLists.spawnFrontProjectile(134, targetX, targetY);
                    break;
                case -2:
                    ObjectLists.spawnFrontProjectile(133, targetX, targetY);
                    break;
                default:
                    break;
            }
            // A dead parent hands over to pickUp (when there is a target) and skips onCollide.
            if (parent.getLife() <= 0) {
                if (target != null) Actor2.pickUp(parent, target.tier);
                return;
            }
            // A living parent resolves the hit with the stored target.
            parent.onCollide(target);
        } catch (Exception e) {
            finished = true;
        }
    }
}
