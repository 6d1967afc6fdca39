/*
 * Moves a projectile along a straight line and resolves what happens on arrival. Each constructor
 * with arguments records the start (x3, y3) and an aim point, then computePath splits the line
 * into evenly spaced points. update moves one point per tick, and draw paints the current frame
 * there. On the last point it marks itself removed, spawns impact effects and damage text chosen
 * by kind13 and subKind, then calls the owner's onCollide or detaches an owner with no items. Kind
 * 100 skips the path and steers toward the owner every tick.
 */
package game5;

import javax.microedition.lcdui.Image;

public class Projectile extends BaseActor {
    /**
     * Effect id given to ImageBank.spawnTrail on each kind 100 tick.
     */
    private byte trailEffect;
    public byte kind13;
    public byte frame;
    public byte subKind;
    public byte frameRow;
    public byte speed3;
    /**
     * For kind 46 it copies colorIndex; for kinds 2 and 71 computePath sets it from Arrow.speeds,
     * and draw passes it as the drawRegion transform.
     */
    public int damage;
    public short dx;
    public short dy;
    /**
     * Holds the Trig.atan2 angle of (dx, dy), not a length.
     */
    public short distance;
    public short targetX;
    public short targetY;
    public short colorIndex;
    /**
     * Index 0 is the start; the last entry is overwritten with the exact target when the path
     * ends.
     */
    public int[] pathX;
    public int[] pathY;
    public short pathIndex;
    
    public Projectile() {
    }
    
    /**
     * Aims at the owner's current position. The path is built at once, so speed3 and kind13 are
     * assigned before computePath.
     */
    public Projectile(final short x3, final short y3, final Actor2 owner6, final byte kind13, final byte subKind, final byte colorIndex, final byte speed3) {
        this.x3 = x3;
        this.y3 = y3;
        this.owner6 = owner6;
        this.targetX = owner6.x;
        this.targetY = owner6.y;
        this.speed3 = speed3;
        this.kind13 = kind13;
        this.subKind = subKind;
        this.colorIndex = colorIndex;
        if (kind13 == 46) {
            damage = colorIndex;
        }
        computePath();
    }
    
    /**
     * Same as the constructor above, then stores level3 and target, which are read when the
     * projectile arrives.
     */
    public Projectile(final short x3, final short y3, final Actor2 owner6, final byte kind13, final byte subKind, final byte colorIndex, final byte speed3, final int level3, final Actor2 target) {
        this.x3 = x3;
        this.y3 = y3;
        this.owner6 = owner6;
        this.targetX = owner6.x;
        this.targetY = owner6.y;
        this.speed3 = speed3;
        this.kind13 = kind13;
        this.subKind = subKind;
        this.colorIndex = colorIndex;
        if (kind13 == 46) {
            damage = colorIndex;
        }
        computePath();
        this.level3 = level3;
        this.target = target;
    }
    
    /**
     * The trailing int argument is not stored.
     */
    public Projectile(final short x3, final short y3, final Actor2 owner6, final byte kind13, final byte subKind, final byte colorIndex, final byte speed3, final int n) {
        this.x3 = x3;
        this.y3 = y3;
        this.owner6 = owner6;
        this.targetX = owner6.x;
        this.targetY = owner6.y;
        this.speed3 = speed3;
        this.kind13 = kind13;
        this.subKind = subKind;
        this.colorIndex = colorIndex;
        if (kind13 == 46) {
            damage = colorIndex;
        }
        computePath();
    }
    
    /**
     * Aims at explicit coordinates instead of an owner's position.
     */
    public Projectile(final short x3, final short y3, final short targetX, final short targetY, final byte kind13, final byte subKind, final byte colorIndex, final byte speed3) {
        this.x3 = x3;
        this.y3 = y3;
        this.targetX = targetX;
        this.targetY = targetY;
        this.speed3 = speed3;
        this.kind13 = kind13;
        this.subKind = subKind;
        this.colorIndex = colorIndex;
        if (kind13 == 46) {
            damage = colorIndex;
        }
        computePath();
    }
    
    /**
     * steps = (|dx| + |dy|) / speed3, at least 2, and point n = start + n * offset / steps with
     * integer division, so the last point falls short of the target. For example, (0,0) to (30,40)
     * at speed 10 gives 7 points: x 0, 4, 8, 12, 17, 21, 25 and y 0, 5, 11, 17, 22, 28, 34.
     */
    public void computePath() {
        dx = (short) (targetX - x3);
        dy = (short) (targetY - y3);
        distance = (short) Trig.atan2(dx, dy);
        int steps;
        if ((steps = (Math.abs((int) dx) + Math.abs((int) dy)) / speed3) < 2) {
            steps = 2;
        }
        pathX = new int[steps];
        pathY = new int[steps];
        for (int n = 0; n < steps; ++n) {
            pathX[n] = x3 + n * dx / steps;
            pathY[n] = y3 + n * dy / steps;
        }
        // Kinds 2 and 71 take their sprite row and transform from Arrow tables, indexed by the
        // direction band of the angle computed with dy negated.
        if (kind13 == 2 || kind13 == 71) {
            final int band = Arrow.angleToBand(Trig.atan2(dx, -dy));
            frameRow = Arrow.frameIndex[band];
            damage = Arrow.speeds[band];
        }
    }
    
    /**
     * Kind 100 draws nothing here. Other kinds draw one frame of the ImageBank strip for kind13 at
     * the current path point with anchor 3. Kinds 2 and 71 use frameRow and damage; the rest use
     * the animation frame and colorIndex.
     */
    public final void draw(final ScaledGraphics g) {
        if (kind13 == 100) {
            return;
        }
        Image img;
        if (kind13 == 71 || kind13 == 2) {
            if ((img = ImageBank.getImage(kind13)) != null) {
                g.drawRegion(img, 0, frameRow * ImageBank.getFrameHeight(kind13), ImageBank.getFrameWidth(kind13), ImageBank.getFrameHeight(kind13), (int) damage, pathX[pathIndex], pathY[pathIndex], 3);
            }
        }
        else if ((img = ImageBank.getImage(kind13)) != null) {
            g.drawRegion(img, 0, frame * ImageBank.getFrameHeight(kind13), ImageBank.getFrameWidth(kind13), ImageBank.getFrameHeight(kind13), (int) colorIndex, pathX[pathIndex], pathY[pathIndex], 3);
        }
    }
    
    public void update() {
        // Any exception during the update ends the projectile by marking it removed.
        try {
            // kind 100 homes in on the owner actor every tick instead of following a fixed path
            if (kind13 == 100) {
                // Kind 100 cycles exactly four frames, whatever ImageBank's frame count is.
                if (++frame >= 4) {
                    frame = 0;
                }
                if (owner6 != null) {
                    targetX = ((Actor2) owner6).x;
                    // The aim point is 20 pixels above the owner.
                    targetY = (short) (((Actor2) owner6).y - 20);
                }
                else {
                    removed = true;
                }
                dx = (short) (targetX - x3);
                dy = (short) (targetY - y3);
                distance = (short) Trig.atan2(dx, dy);
                // Moves 12 units per tick along the angle: 12 times the Trig value, shifted right
                // 10 bits, which divides by 1024.
                final short speedX = (short) (12 * (Trig.cos(distance)) >> 10);
                final short speedY = (short) (12 * (Trig.sin(distance)) >> 10);
                x3+= speedX;
                y3+= speedY;
                short diffX = (short) Math.abs(x3 - targetX);
                short diffY = (short) Math.abs(y3 - targetY);
                boolean reachedX = false;
                boolean reachedY = false;
                // An owner of kind 1 with power 1 or 5 counts as reached on both axes, so arrival
                // happens this tick.
                if (owner6.kind == 1 && (owner6.getPower() == 1 || owner6.getPower() == 5)) {
                    reachedX = true;
                    reachedY = true;
                }
                // Being within 20 of the aim point by Geometry.distance also counts as arrival.
                int allXDis = Geometry.distance(x3, y3, targetX, targetY);
                if (diffX <= speedX) {
                    x3 = targetX;
                    reachedX = true;
                }
                if (diffY <= speedY) {
                    y3 = targetY;
                    reachedY = true;
                }
                // On arrival, an owner with no items is detached first. The projectile is then
                // removed, trail effect 24 is spawned and the owner is reset.
                if ((reachedX && reachedY) || allXDis < 20) {
                    if (owner6.getItemCount() <= 0) {
                        Actor3.detach(owner6, target.level);
                    }
                    removed = true;
                    if (owner6 != null) {
                        ImageBank.spawnTrail(x3, y3, 24);
                        owner6.reset();
                    }
                }
                ImageBank.spawnTrail(x3, y3, trailEffect);
                return;
            }
            else {
                // Other kinds loop their animation over ImageBank's frame count for kind13.
                if (++frame >= ImageBank.getFrameCount(kind13)) {
                    frame = 0;
                }
                // pathIndex advances once per tick, and the tick ends while it is still inside the
                // path; with 7 points, arrival comes on the 7th update.
                if (pathIndex < pathX.length) {
                    ++pathIndex;
                }
                if (pathIndex < pathX.length) {
                    return;
                }
                // The index is pulled back to the last slot, and that slot becomes the exact
                // target so the final draw lands on it.
                pathIndex = (short) (pathX.length - 1);
                pathX[pathIndex] = targetX;
                pathY[pathIndex] = targetY;
                removed = true;
                // subKind -1 hands over to a Missile2 starting at the target with the same owner,
                // target and level3, plus effect 42; it gets no damage text.
                if (subKind == -1) {
                    final Missile2 missile2 = new Missile2(targetX,targetY,(Actor2)owner6,(Actor2)target,level3);
                    EffectManager.addActive(missile2);
                    ImageBank.spawnEffect(targetX, targetY, 42);
                }
                // removed is always true at this point, so this block runs on every arrival;
                // level3 of 0 sets visible.
                if (removed) {
                    if (level3 == 0) {
                        visible = true;
                    }
                    if (subKind != -1) {
                        // The text direction is -1 when the target stands to the right of the
                        // impact point, otherwise (or with no target) 1.
                        BaseActor.showDamageText(level3, 0, targetX, targetY, (target != null && ((Actor2)target).x > (short)targetX) ? -1 : 1);
                    }
                }
                // Kinds 34 and 53 add extra impact effects; kind 53's second effect sits a third
                // of a frame height lower.
                switch (kind13) {
                    case 34: {
                        ImageBank.spawnEffect(targetX, targetY, 27);
                        ImageBank.spawnEffect(targetX, targetY, 115);
                        break;
                    }
                    case 53: {
                        ImageBank.spawnEffect(targetX, targetY, (int) subKind);
                        ImageBank.spawnEffect(targetX, targetY + ImageBank.getFrameHeight((int) kind13) / 3, 84);
                        break;
                    }
                }
                // A positive subKind doubles as an effect id, except 68, which starts timed effect
                // 136; -2 and -3 start timed effects 133 and 134.
                if (subKind > 0) {
                    if (subKind == 68) {
                        EffectManager.spawnTimed(136, targetX, targetY);
                    }
                    else {
                        ImageBank.spawnEffect(targetX, targetY, (int) subKind);
                    }
                }
                switch (subKind) {
                    case -3: {
                        EffectManager.spawnTimed(134, targetX, targetY);
                        break;
                    }
                    case -2: {
                        EffectManager.spawnTimed(133, targetX, targetY);
                        break;
                    }
                }
                // An owner with no items left is detached (when there is a target), and onCollide
                // is skipped.
                if (owner6.getItemCount() <= 0) {
                    if (target != null) Actor3.detach(owner6, target.level);
                    return;
                }
                ((Actor2)owner6).onCollide(target);
                
            }
        }
        catch (Exception e) {
            removed = true;
        }
    }
}
