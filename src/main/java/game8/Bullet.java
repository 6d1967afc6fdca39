package game8;

import javax.microedition.lcdui.Image;

/**
 * A projectile that either follows a precomputed straight path, one point per tick, or, for
 * imageId 100, homes on owner by 12 pixels per tick. owner is the unit aimed at and target the
 * unit the hit is credited to.
 */
public class Bullet extends DamageEffect {

    public int directionTransform;
    public int[] pathXs;
    public int[] pathYs;
    public byte frameIndex;
    public byte frameRow;
    public byte imageId;
    public byte mode;
    public byte speedDiv;
    public short dx;
    public short dy;
    public short angle;
    public short endX;
    public short endY;
    public short pathIndex;
    public short drawTransform;
    /** Never set, so the homing shot leaves trail effect 0 every tick. */
    private byte trailEffect;

    public Bullet() {
    }

    /**
     * These constructors read owner.posX and posY at once, so owner must be non-null. The end
     * point is captured only here, except for imageId 100, which re-reads it every tick.
     */
    public Bullet(short x, short y, GameObject owner, byte imageId, byte mode, byte transform,
            byte speedDiv) {
        this.effectX = x;
        this.effectY = y;
        this.owner = owner;
        this.endX = owner.posX;
        this.endY = owner.posY;
        this.speedDiv = speedDiv;
        this.imageId = imageId;
        this.mode = mode;
        this.drawTransform = transform;
        // imageId 46 keeps transform as its directionTransform.
        if (imageId == 46) {
            this.directionTransform = transform;
        }
        this.buildPath();
    }

    /**
     * Same as the first constructor, plus amount and target, set after buildPath, which does not
     * read them.
     */
    public Bullet(short x, short y, GameObject owner, byte imageId, byte mode, byte transform,
            byte speedDiv, int amount, GameObject target) {
        this.effectX = x;
        this.effectY = y;
        this.owner = owner;
        this.endX = owner.posX;
        this.endY = owner.posY;
        this.speedDiv = speedDiv;
        this.imageId = imageId;
        this.mode = mode;
        this.drawTransform = transform;
        if (imageId == 46) {
            this.directionTransform = transform;
        }
        this.buildPath();
        this.amount = amount;
        this.target = target;
    }

    /** The last argument is not stored (every copy drops it); amount stays 0 until setAmount. */
    public Bullet(short x, short y, GameObject owner, byte imageId, byte mode, byte transform,
            byte speedDiv, int amount) {
        this.effectX = x;
        this.effectY = y;
        this.owner = owner;
        this.endX = owner.posX;
        this.endY = owner.posY;
        this.speedDiv = speedDiv;
        this.imageId = imageId;
        this.mode = mode;
        this.drawTransform = transform;
        if (imageId == 46) {
            this.directionTransform = transform;
        }
        this.buildPath();
    }

    public Bullet(short x, short y, short endX, short endY, byte imageId, byte mode, byte transform,
            byte speedDiv) {
        this.effectX = x;
        this.effectY = y;
        this.endX = endX;
        this.endY = endY;
        this.speedDiv = speedDiv;
        this.imageId = imageId;
        this.mode = mode;
        this.drawTransform = transform;
        if (imageId == 46) {
            this.directionTransform = transform;
        }
        this.buildPath();
    }

    /**
     * Rebuilds pathXs and pathYs from the current position towards endX and endY. speedDiv must
     * be non-zero, or the division throws ArithmeticException. The points stop one step short of
     * the end: with dx 30, dy 0 and speedDiv 10 there are 3 points, at x+0, x+10 and x+20; update
     * writes the end point into the last slot on arrival.
     */
    public void buildPath() {
        this.dx = (short) (this.endX - this.effectX);
        this.dy = (short) (this.endY - 0 - this.effectY);
        this.angle = (short) MathUtil.angle(this.dx, this.dy);
        int steps;
        if ((steps = (Math.abs(this.dx) + Math.abs(this.dy)) / this.speedDiv) < 2) {
            steps = 2;
        }
        this.pathXs = new int[steps];
        this.pathYs = new int[steps];
        for (int i = 0; i < steps; i++) {
            this.pathXs[i] = this.effectX + i * this.dx / steps;
            this.pathYs[i] = this.effectY + i * this.dy / steps;
        }
        // imageIds 2 and 71 take their sprite row and directionTransform from the direction tables. This
        // angle uses -dy, unlike angle above.
        if (this.imageId == 2 || this.imageId == 71) {
            int direction = Missile2.getDirectionIndex(MathUtil.angle(this.dx, -this.dy));
            this.frameRow = Missile2.shapeKinds[direction];
            this.directionTransform = Missile2.directionTransforms[direction];
        }
    }

    /**
     * imageId 100 draws nothing. pathXs[pathIndex] is read directly, so it relies on update
     * keeping pathIndex inside the array.
     */
    public void render(ScaledGraphics g) {
        if (this.imageId == 100) {
            return;
        }
        Image image;
        if (this.imageId == 71 || this.imageId == 2) {
            if ((image = ImageBank.getImage(this.imageId)) != null) {
                // frameRow picks the row, and directionTransform goes in the transform slot the other types
                // fill with drawTransform.
                g.drawRegion(image, 0, this.frameRow * ImageBank.getHeight(this.imageId),
                        ImageBank.getWidth(this.imageId), ImageBank.getHeight(this.imageId), this.directionTransform,
                        this.pathXs[this.pathIndex], this.pathYs[this.pathIndex], 3);
            }
        } else if ((image = ImageBank.getImage(this.imageId)) != null) {
            g.drawRegion(image, 0, this.frameIndex * ImageBank.getHeight(this.imageId),
                    ImageBank.getWidth(this.imageId), ImageBank.getHeight(this.imageId), this.drawTransform,
                    this.pathXs[this.pathIndex], this.pathYs[this.pathIndex], 3);
        }
    }

    /**
     * Advances one tick. Any exception, for example from a null owner or target, ends the shot by
     * setting finished instead of propagating.
     */
    public void update() {
        try {
            // The homing shot re-aims at a point 20 pixels above owner every tick.
            if (this.imageId == 100) {
                this.frameIndex++;
                if (this.frameIndex >= 4) {
                    this.frameIndex = 0;
                }
                if (this.owner != null) {
                    this.endX = this.owner.posX;
                    this.endY = (short) (this.owner.posY - 20);
                } else {
                    this.finished = true;
                }
                this.dx = (short) (this.endX - this.effectX);
                this.dy = (short) (this.endY - 0 - this.effectY);
                this.angle = (short) MathUtil.angle(this.dx, this.dy);
                // The sine and cosine are shifted right by 10, so a value of 1024 gives a 12-pixel
                // step.
                short stepX = (short) (12 * MathUtil.cos(this.angle) >> 10);
                short stepY = (short) (12 * MathUtil.sin(this.angle) >> 10);
                this.effectX += stepX;
                this.effectY += stepY;
                short absDx = (short) Math.abs(this.effectX - this.endX);
                short absDy = (short) Math.abs(this.effectY - this.endY);
                boolean arrivedX = false;
                boolean arrivedY = false;
                // A kind-1 owner in action state 1 or 5 counts as hit on this tick, wherever it is.
                if (this.owner.kind == 1 && (this.owner.getActionState() == 1 || this.owner.getActionState() == 5)) {
                    arrivedX = true;
                    arrivedY = true;
                }
                int dist = Distance.between(this.effectX, this.effectY, this.endX, this.endY);
                if (absDx <= stepX) {
                    this.effectX = this.endX;
                    arrivedX = true;
                }
                if (absDy <= stepY) {
                    this.effectY = this.endY;
                    arrivedY = true;
                }
                // A hit needs both axes snapped, or a straight-line distance under 20.
                if (arrivedX && arrivedY || dist < 20) {
                    if (this.owner.getCurrentHp() <= 0) {
                        MapUnit.killUnit(this.owner, this.target.entityId);
                    }
                    this.finished = true;
                    if (this.owner != null) {
                        ImageBank.addEffectBelow(this.effectX, this.effectY, 24);
                        this.owner.onStart();
                    }
                }
                ImageBank.addEffectBelow(this.effectX, this.effectY, this.trailEffect);
                return;
            }

            // The animation frame loops over the image's frame count.
            this.frameIndex++;
            if (this.frameIndex >= ImageBank.getFrameCount(this.imageId)) {
                this.frameIndex = 0;
            }

            // Exactly one path point is used per tick, so the path length is the flight time in
            // ticks.
            if (this.pathIndex < this.pathXs.length) {
                this.pathIndex++;
            }
            if (this.pathIndex < this.pathXs.length) {
                return;
            }
            // On arrival, pathIndex is clamped back to the last point and that point is
            // overwritten with the exact end, so render stays in range.
            this.pathIndex = (short) (this.pathXs.length - 1);
            this.pathXs[this.pathIndex] = this.endX;
            this.pathYs[this.pathIndex] = this.endY;
            this.finished = true;
            // Mode -1 hands over to a PathRider at the end point and shows no damage number.
            if (this.mode == -1) {
                EntityPool.addAbove(new PathRider(this.endX, this.endY, this.owner, this.target, this.amount));
                ImageBank.showEffect(this.endX, this.endY, 42);
            }
            if (this.finished) {
                if (this.amount == 0) {
                    this.hitWithoutAmount = true;
                }
                if (this.mode != -1) {
                    // The number is sent leftwards when target stands right of the end point;
                    // with no target, rightwards.
                    DamageEffect.showDamageAt(this.amount, 0, this.endX, this.endY,
                            this.target != null && this.target.posX > this.endX ? -1 : 1);
                }
            }
            switch (this.imageId) {
                case 34:
                    ImageBank.showEffect(this.endX, this.endY, 27);
                    ImageBank.showEffect(this.endX, this.endY, 115);
                    break;
                case 53:
                    ImageBank.showEffect(this.endX, this.endY, this.mode);
                    ImageBank.showEffect(this.endX, this.endY + ImageBank.getHeight(this.imageId) / 3, 84);
                    break;
            }
            // A positive mode is an effect id spawned at impact, except 68, which spawns entry
            // 136 instead.
            if (this.mode > 0) {
                if (this.mode == 68) {
                    EntityPool.spawnEffect(136, this.endX, this.endY);
                } else {
                    ImageBank.showEffect(this.endX, this.endY, this.mode);
                }
            }
            switch (this.mode) {
                case -3:
                    EntityPool.spawnEffect(134, this.endX, this.endY);
                    break;
                case -2:
                    EntityPool.spawnEffect(133, this.endX, this.endY);
                    break;
            }
            // Impact resolution runs last, after every effect has been queued. An owner with no
            // hp left is killed, with target as the killer, when there is a target, instead of
            // being hit.
            if (this.owner.getCurrentHp() <= 0) {
                if (this.target != null) MapUnit.killUnit(this.owner, this.target.entityId);
            } else {
                this.owner.onCollide(this.target);
            }
        } catch (Exception e) {
            this.finished = true;
        }
    }
}
