/*
 * Projectile that travels from a start point to a target and, on arrival, spawns impact effects, a
 * damage number or a follow-up missile, then resolves the hit on the target. The constructors
 * store the endpoints and call recomputePath, which precomputes straight-line points that update
 * steps through one per frame while paint draws the current one. Type 100 instead homes on the
 * target's current position at 12 pixels per frame, leaving an overlay effect each frame. Any
 * exception in update ends the shot.
 */
package game6;

import javax.microedition.lcdui.Image;

public class Shot extends Sprite2 {

    /**
     * Drawing parameter for types 2 and 71, taken from a table by direction; for type 46 it copies
     * alpha.
     */
    public int power;
    /**
     * Precomputed path points, indexed by pathIndex in paint and update.
     */
    public int[] pathX;
    public int[] pathY;
    public byte frame;
    public byte dirIndex;
    public byte type;
    public byte mode;
    public byte speedDiv;
    public short dx;
    public short dy;
    /**
     * Holds the angle from atan2, not a length.
     */
    public short distance;
    public short targetX;
    public short targetY;
    public short pathIndex;
    /**
     * Passed to drawRegion for types other than 2 and 71.
     */
    public short alpha;
    private byte layer5;

    public Shot() {
    }

    /**
     * The target's position is copied here, so later moves of the target do not change this path.
     */
    public Shot(short x, short y, Actor target, byte type, byte mode, byte alpha,
            byte speedDiv) {
        this.x = x;
        this.y = y;
        this.target = target;
        targetX = target.posX;
        targetY = target.posY;
        this.speedDiv = speedDiv;
        this.type = type;
        this.mode = mode;
        this.alpha = alpha;
        if (type == 46) {
            power = alpha;
        }
        recomputePath();
    }

    public Shot(short x, short y, Actor target, byte type, byte mode, byte alpha,
            byte speedDiv, int layer, Actor owner) {
        this.x = x;
        this.y = y;
        this.target = target;
        targetX = target.posX;
        targetY = target.posY;
        this.speedDiv = speedDiv;
        this.type = type;
        this.mode = mode;
        this.alpha = alpha;
        if (type == 46) {
            power = alpha;
        }
        recomputePath();
        // Only this constructor records layer4 and the owner.
        layer4 = layer;
        this.owner = owner;
    }

    public Shot(short x, short y, Actor target, byte type, byte mode, byte alpha,
            byte speedDiv, int layer) {
        this.x = x;
        this.y = y;
        this.target = target;
        targetX = target.posX;
        targetY = target.posY;
        this.speedDiv = speedDiv;
        this.type = type;
        this.mode = mode;
        this.alpha = alpha;
        if (type == 46) {
            power = alpha;
        }
        recomputePath();
    }

    public Shot(short x, short y, short targetX, short targetY, byte type, byte mode, byte alpha,
            byte speedDiv) {
        this.x = x;
        this.y = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.speedDiv = speedDiv;
        this.type = type;
        this.mode = mode;
        this.alpha = alpha;
        if (type == 46) {
            power = alpha;
        }
        recomputePath();
    }

    /**
     * speedDiv must be non-zero, since it divides the path length.
     */
    public void recomputePath() {
        dx = (short) (targetX - x);
        dy = (short) (targetY - 0 - y);
        distance = (short) MathUtil.atan2(dx, dy);
        // Evenly spaced points from the start to the target, at least two
        int steps;
        // With dx 30, dy -40 and speedDiv 10, the sum 70 gives 7 points at x plus 0, 4, 8, 12, 17,
        // 21 and 25; the last stops short of the target, which update writes in when the shot
        // arrives.
        if ((steps = (Math.abs(dx) + Math.abs(dy)) / speedDiv) < 2) {
            steps = 2;
        }
        pathX = new int[steps];
        pathY = new int[steps];
        for (int index = 0; index < steps; index++) {
            pathX[index] = x + index * dx / steps;
            pathY[index] = y + index * dy / steps;
        }
        if (type == 2 || type == 71) {

            int angleIndex;
            // Negating dy flips screen y, which grows downward, before the lookup; the index picks
            // both the frame row and the drawRegion parameter for these two types.
            angleIndex = Projectile2.indexForAngle(MathUtil.atan2(dx, -dy));
            dirIndex = Projectile2.animTable[angleIndex];
            power = Projectile2.rangeTable[angleIndex];

        }
    }

    /**
     * Type 100 draws nothing here; its look comes from the overlay effects update spawns.
     * pathIndex is always inside the path here, because update clamps it back to the last point on
     * the frame it runs off the end.
     */
    public final void paint(ScaledGraphics gfx) {
        if (type != 100) {
            if (type != 71 && type != 2) {
                Image image;
                if ((image = EffectData2.getImage(type)) != null) {
                    gfx.drawRegion(image, 0, frame * EffectData2.frameHeight(type),
                            EffectData2.frameWidth((int) type), EffectData2.frameHeight(type), alpha, pathX[pathIndex],
                            pathY[pathIndex], 3);
                }
            } else {
                Image image;
                if ((image = EffectData2.getImage(type)) != null) {
                    gfx.drawRegion(image, 0, dirIndex * EffectData2.frameHeight(type),
                            EffectData2.frameWidth((int) type), EffectData2.frameHeight(type), power, pathX[pathIndex],
                            pathY[pathIndex], 3);
                }
            }
        }
    }

    public void update() {
        Missile3 missile;
        try {
            // Homing shot: retargets each frame to 20 pixels above the target and moves 12 pixels
            // along the angle; the shift by 10 treats cos and sin as fixed point with 10 fraction
            // bits.
            if (type == 100) {
                frame++;
                if (frame >= 4) {
                    frame = 0;
                }
                if (target != null) {
                    targetX = ((Actor) target).posX;
                    targetY = (short) (((Actor) target).posY - 20);
                } else {
                    finished = true;
                }
                dx = (short) (targetX - x);
                dy = (short) (targetY - 0 - y);
                distance = (short) MathUtil.atan2(dx, dy);
                short stepX = (short) (12 * MathUtil.cos(distance) >> 10);
                short stepY = (short) (12 * MathUtil.sin(distance) >> 10);
                x += stepX;
                y += stepY;
                short absDx = (short) Math.abs(x - targetX);
                short absDy = (short) Math.abs(y - targetY);
                int hitX = 0;
                int hitY = 0;
                // A target of kind 1 with energy 1 or 5 counts as reached on both axes, so the
                // shot lands this frame.
                if (target.kind == 1 && (target.getEnergy() == 1 || target.getEnergy() == 5)) {
                    hitX = 1;
                    hitY = 1;
                }
                int dist = Geometry.distance(x, y, targetX, targetY);
                if (absDx <= stepX) {
                    x = targetX;
                    hitX = 1;
                }
                if (absDy <= stepY) {
                    y = targetY;
                    hitY = 1;
                }
                // Arrival needs both axes within one step, or a distance under 20 pixels.
                if (hitX != 0 && hitY != 0 || dist < 20) {
                    if (target.getUnits() <= 0) {
                        Creature.applyItem(target, owner.layer);
                    }
                    finished = true;
                    if (target != null) {
                        EffectData2.spawnOverlayEffect(x, y, 24);
                        target.reset();
                    }
                }
                // Spawned every frame, the landing frame included; the return skips the path logic
                // below.
                EffectData2.spawnOverlayEffect(x, y, layer5);
                return;
            }

            frame++;
            if (frame >= EffectData2.frameCount(type)) {
                frame = 0;
            }

            // One point per frame: a 7-point path finishes on the seventh update, when pathIndex
            // reaches 7 and is clamped back to 6.
            if (pathIndex < pathX.length) {
                pathIndex++;
            }

            if (pathIndex < pathX.length) {
                return;
            }
            pathIndex = (short) (pathX.length - 1);
            // The last point becomes the exact target so the final drawing lands on it.
            pathX[pathIndex] = targetX;
            pathY[pathIndex] = targetY;
            finished = true;
            // Mode -1 hands the hit to a queued Missile3 and shows no damage number.
            if (mode == -1) {
                EntityLists.enqueueAdd(missile = new Missile3(targetX, targetY, target, owner, layer4));
                EffectData2.spawnEffect(targetX, targetY, 42);
            }
            if (finished) {
                // A layer4 of 0 marks the shot as a miss.
                if (layer4 == 0) {
                    missed = true;
                }
                if (mode != -1) {
                    // The number is sent leftwards when the owner stands to the right of the
                    // target; with no owner, rightwards.
                    Sprite2.showDamageStyled(layer4, 0, targetX, targetY,
                            owner != null && ((Actor) owner).posX > targetX ? -1 : 1);
                }
            }
            // Types 34 and 53 add extra impact effects; type 53 places its second one a third of a
            // frame height lower.
            switch (type) {
                case 34:
                    EffectData2.spawnEffect(targetX, targetY, 27);
                    EffectData2.spawnEffect(targetX, targetY, 115);
                    break;
                case 53:
                    EffectData2.spawnEffect(targetX, targetY, mode);
                    EffectData2.spawnEffect(targetX, targetY + EffectData2.frameHeight(type) / 3, 84);
                    break;
            }
            // A positive mode is itself passed as the effect id, except 68, which queues entry 136
            // instead; modes -3 and -2 queue entries 134 and 133.
            if (mode > 0) {
                if (mode == 68) {
                    EntityLists.enqueueAddEp(136, targetX, targetY);
                } else {
                    EffectData2.spawnEffect(targetX, targetY, mode);
                }
            }
            switch (mode) {
                case -3:
                    EntityLists.enqueueAddEp(134, targetX, targetY);
                    break;
                case -2:
                    EntityLists.enqueueAddEp(133, targetX, targetY);
                    break;
            }
            // Impact resolution runs last, after every effect has been queued. A target with no
            // units left goes to applyItem when there is an owner.
            if (target.getUnits() <= 0) {
                if (owner != null) Creature.applyItem(target, owner.layer);
            } else {
                target.onCollide(owner);
            }
        } catch (Exception exception) {
            // Any exception raised during the update ends the shot instead of propagating to the
            // caller.
            finished = true;
        }
    }
}
