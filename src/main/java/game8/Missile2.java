/*
 * Moves a projectile along a straight chain of precomputed points toward the GameObject held in
 * owner, then applies the hit there. A launch or configure call fills xs and ys by linear
 * interpolation. It picks a direction sector from the path's angle through getDirectionIndex, and
 * that sector gives a shape and transform for the SkillEffect sprite. Each tick advances step by
 * one point and may spawn trail effects. Once step reaches the end, tick calls explode, which
 * shows damage text and an explosion and then acts on owner according to its remaining hit points.
 * cinitclone must load the static sector tables before any launch.
 */
package game8;

public final class Missile2 extends Behavior {

    /**
     * Sector boundaries for the value from MathUtil.angle. getDirectionIndex finds the pair that
     * brackets an angle.
     */
    public static int[] angleSteps;

    public static byte[][] frameSizes;

    /**
     * Sprite transform per sector, passed to SkillEffect as a byte.
     */
    public static int[] directionTransforms;

    public static byte[] shapeKinds;

    /**
     * Object the missile flies to. Its position sets the target point, and explode acts on it.
     */
    private GameObject owner;

    /**
     * Passed to owner.onCollide, and its entityId to MapUnit.killUnit. launchAt never sets it.
     */
    private GameObject source;

    public int hitDamage;

    public int shape;

    public int transform;

    /**
     * Set only by launchFrom. explode adds an ImageBank above when it is 0 and uses spawnEffect
     * for any other value, including the default -1.
     */
    public byte direction = -1;

    public int step;

    public int targetX;

    public int targetY;

    private int[] xs;

    private int[] ys;

    private SkillEffect sprite;

    private short explosionEffect;

    /**
     * Set only by launchAt, and -1 turns the trail off. Its value only switches the trail on,
     * since tick always spawns effect 20.
     */
    private short trailEffect = -1;

    static {
        Static.regClass(14);
        cinitclone();
    }

    /**
     * Aims getScore() / 2 above the owner's position. spacing is the pixel spacing between points
     * and must not be 0. Example: dx 100, dy -60 and spacing 20 give 160 / 20 = 8 points.
     */
    public final void launchFrom(int p_x, int p_y, GameObject p_source, GameObject p_owner, int p_power, int fly_skill_id, int fly_skill_id_along, int fly_skill_id_alongside, int p_explosionId, byte p_direction, byte spacing) {
        owner = p_owner;
        hitDamage = p_power;
        source = p_source;
        explosionEffect = (short) p_explosionId;
        int dx = 0;
        short dy = 0;
        dx = owner.posX - p_x;
        targetX = owner.posX;
        targetY = owner.posY - owner.getScore() / 2;
        dy = (short) (targetY - 0 - p_y);
        int pointCount = (Math.abs(dx) + Math.abs(dy)) / spacing;
        if (pointCount < 2) {
            pointCount = 2;
        }
        xs = new int[pointCount];
        ys = new int[pointCount];
        // Straight-line interpolation with integer division. With p_x 0, dx 100 and 8 points,
        // xs[3] is 300 / 8 = 37, and the last point, xs[7], is 87, one step short of the target.
        for (int i = 1; i < pointCount; i++) {
            xs[i] = p_x + i * dx / pointCount;
            ys[i] = p_y + i * dy / pointCount;
        }
        direction = p_direction;
        int index = getDirectionIndex(MathUtil.angle(dx, -dy));
        shape = shapeKinds[index];
        transform = directionTransforms[index];
        // The sector's shape picks which of the three skill ids builds the sprite, so the same
        // missile can look different by direction.
        if (shape == 0) {
            sprite = new SkillEffect(fly_skill_id, (byte) transform);
        } else if (shape == 1) {
            sprite = new SkillEffect(fly_skill_id_along, (byte) transform);
        } else if (shape == 2) {
            sprite = new SkillEffect(fly_skill_id_alongside, (byte) transform);
        }
    }

    /**
     * Same path as launchFrom with a fixed 20 px spacing. explosionId is the effect shown on
     * arrival, as in launchFrom.
     */
    public final void launchAt(int p_x, int p_y, GameObject p_owner, int p_power, int basic_skill_id, int explosionId, int trail_id) {
        // Aims at owner.posY plus getArmor() and stores that point as the target, so the explosion
        // lands where the path ends. Leaves direction and source unchanged.
        owner = p_owner;
        hitDamage = p_power;
        int dx = 0;
        int dy = 0;
        dx = owner.posX - p_x;
        dy = owner.posY + owner.getArmor() - p_y;
        targetX = owner.posX;
        targetY = owner.posY + owner.getArmor();
        int pointCount = (Math.abs(dx) + Math.abs(dy)) / 20;
        if (pointCount < 2) {
            pointCount = 2;
        }
        xs = new int[pointCount];
        ys = new int[pointCount];
        for (int i = 1; i < pointCount; i++) {
            xs[i] = p_x + i * dx / pointCount;
            ys[i] = p_y + i * dy / pointCount;
        }
        explosionEffect = (short) explosionId;
        int index = getDirectionIndex(MathUtil.angle(dx, -dy));
        shape = Missile2.shapeKinds[index];
        transform = Missile2.directionTransforms[index];
        sprite = new SkillEffect(basic_skill_id, (byte) transform);
        trailEffect = (short) trail_id;
    }

    /**
     * Sets the path, shape, transform and source, but no sprite, targetX or targetY. p_dir 7 moves
     * the aim 10 px right; p_dir 8 moves it 10 px left and 10 px up.
     */
    public final void configure(int p_dir, int p_x, int p_y, int p_power, byte p_animated, GameObject p_source, GameObject p_owner) {
        owner = p_owner;
        hitDamage = p_power;
        int dx = 0;
        int dy = 0;

        dx = owner.posX - p_x;
        dy = owner.posY + owner.getArmor() - p_y;
        if (p_dir == 7) {
            dx = owner.posX + 10 - p_x;
            dy = owner.posY + owner.getArmor() - p_y;
        } else if (p_dir == 8) {
            dx = owner.posX - 10 - p_x;
            dy = owner.posY - 10 + owner.getArmor() - p_y;
        }

        int pointCount = (Math.abs(dx) + Math.abs(dy)) / 20;
        if (pointCount < 2) {
            pointCount = 2;
        }
        xs = new int[pointCount];
        ys = new int[pointCount];
        for (int i = 1; i < pointCount; i++) {
            xs[i] = p_x + i * dx / pointCount;
            ys[i] = p_y + i * dy / pointCount;
        }
        int index = getDirectionIndex(MathUtil.angle(dx, -dy));
        shape = Missile2.shapeKinds[index];
        transform = Missile2.directionTransforms[index];
        source = p_source;
    }

    // Index of the angle sector the given angle falls into.
    public static int getDirectionIndex(int angle) {
        // Both boundaries count, so an angle on a boundary goes to the lower sector: 15 gives
        // sector 0 and 90 gives sector 4. Sector 16, from 345 to 370, folds into 0, and angles
        // outside every sector also give 0.
        for (int i = 0; i < angleSteps.length - 1; i++) {
            if (angle >= angleSteps[i] && angle <= angleSteps[i + 1]) {
                if (i >= 16) {
                    return 0;
                }
                return i;
            }
        }
        return 0;
    }

    public final void configureArea(int p_seg, int p_last_seg, int p_start_x, int p_start_y, GameObject p_source, GameObject p_owner, int p_power) {
    }

    public final void setState(int p_state) {
    }

    /**
     * Shows the damage only when hitDamage is positive. owner must not be null; source may be null.
     */
    private void explode() {
        if (hitDamage > 0) {
            // A damage of 25 shows as the text "- 25" at the target point.
            GameCanvas.gameScreen.addScrollText(new StringBuffer("- ").append(hitDamage).toString(), 0, targetX, targetY, -1, 2);
        }
        if (direction == 0) {
            EntityPool.addAbove(new ImageBank(targetX, targetY - 20, explosionEffect));
        } else {
            EntityPool.spawnEffect(explosionEffect, targetX, targetY);
        }
        // An owner at or below 0 hp is killed in source's name, and only when source is set. A
        // living owner gets onCollide with source, which may be null.
        if (owner.getCurrentHp() <= 0) {
            if (source != null) MapUnit.killUnit(owner, source.entityId);
        } else {
            owner.onCollide(source);
        }
        active = true;
    }

    public final void draw(ScaledGraphics g) {
        if (sprite != null) {
            sprite.paintBlended(g, xs[step], ys[step]);
        }
    }

    /**
     * step is capped at xs.length, and explode runs whenever step equals xs.length after the
     * increment.
     */
    public final void tick() {
        if (sprite != null) {
            sprite.nextFrame();
        }
        step++;
        if (step >= xs.length) {
            step = xs.length;
        }

        // Trail puffs appear on step 1 and on every third step, never on the last point. With 8
        // points they fall on steps 1, 3 and 6.
        if (trailEffect != -1 && step < xs.length - 1 && (step % 3 == 0 || step == 1)) {
            EntityPool.spawnEffectBelow(20, xs[step], ys[step]);
        }

        if (step == xs.length) {
            explode();
        }
    }

    public static void cinitclone() {
        // 18 boundaries bound 17 sectors. directionTransforms and shapeKinds are indexed by the sector
        // number, which getDirectionIndex keeps within 0 to 15.
        angleSteps = new int[]{0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
        frameSizes = new byte[][]{{16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 14, 21, 28, 31, 16, 32}, {16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 13, 16, 28, 22, 16, 32}
        };
        directionTransforms = new int[]{0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};
        // Example: sector 4, from 75 to 105, gives shape 0 and transform 6.
        shapeKinds = new byte[]{0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1,
            0, 1, 2, 1, 0, 1, 2, 1, 0};
    }

    /**
     * After this the sector tables are null, so cinitclone must run again before any launch or
     * getDirectionIndex call.
     */
    public static void clears() {
        angleSteps = null;
        frameSizes = null;
        directionTransforms = null;
        shapeKinds = null;
    }
}
