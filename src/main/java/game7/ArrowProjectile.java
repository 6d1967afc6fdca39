/*
 * Moves a projectile along a precomputed straight path toward a target object and resolves the hit
 * when the path runs out. One of initArc, initTargeted or addEntity fills pathX and pathY from the
 * launch point toward the source object, and picks a direction sector from the launch angle that
 * selects the sprite and its frame. Each call to reset then advances step by one, and draw paints
 * the sprite at the current path point. Once step reaches the path length, applyHit shows the
 * damage and effects at startX, startY and passes the hit to the source. The angle tables are
 * shared statics built when the class loads.
 */
package game7;

public final class ArrowProjectile extends BaseLayer
{
    public static int[] angleBounds;
    public int damage;
    public int startX;
    public int startY;
    /**
     * Zero makes applyHit put an ImageCache above the hit point; any other value, including the -1
     * default, uses EffectList.addObject.
     */
    public byte effectKind;
    private GameObject source;
    private GameObject owner;
    /**
     * Per-step x positions, at least two long; step indexes this and pathY.
     */
    private int[] pathX;
    private int[] pathY;
    public int frameSprite;
    public int frameIndex;
    /**
     * Current path index, advanced by reset and held at pathX.length once the end is reached.
     */
    public int step;
    public static byte[][] sprites;
    public static int[] rangeLevels;
    public static byte[] frameMap;
    private short effectId;
    /**
     * Stays -1 unless initTargeted sets it; any other value makes reset drop trail effects along
     * the path.
     */
    private short hitEffect;
    private SkillEffect sprite;
    
    static {
        // The class registers with Static before filling its tables; after clearStatics empties
        // them, rangeIndex and all three init methods fail until initStatics runs again.
        Static.regClass(14);
        initStatics();
    }
    
    /**
     * Both -1 defaults select the addObject hit effect and turn the trail off.
     */
    public ArrowProjectile() {
        this.effectKind = -1;
        this.hitEffect = -1;
    }
    
    public static void initStatics() {
        // Eighteen edges give seventeen sectors; rangeIndex folds the last one, 345 to 370, back
        // into sector 0 so angles either side of 0 share a sprite.
        ArrowProjectile.angleBounds = new int[] { 0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370 };
        ArrowProjectile.sprites = new byte[][] { { 16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 14, 21, 28, 31, 16, 32 }, { 16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 13, 16, 28, 22, 16, 32 } };
        // Indexed by sector 0 to 15, this gives the frame number handed to SkillEffect.
        ArrowProjectile.rangeLevels = new int[] { 0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1 };
        // Indexed by sector, this repeats 0, 1, 2, 1, so each sector picks one of the three sprite
        // ids initArc takes: 0 axis, 1 slant, 2 diagonal.
        ArrowProjectile.frameMap = new byte[] { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0 };
    }
    
    /**
     * Builds a path from (fromX, fromY) toward the middle of source's height, one point per
     * stepSize of Manhattan distance, and picks one of three sprite ids by direction; owner is
     * kept for the hit. stepSize must not be zero, since it divides the distance.
     */
    public final void initArc(final int fromX, final int fromY, final GameObject owner, final GameObject source, final int damage, final int axisSprite, final int slantSprite, final int diagonalSprite, final int effectId, final byte effectKind, final byte stepSize) {
        this.source = source;
        this.damage = damage;
        this.owner = owner;
        this.effectId = (short)effectId;
        int offsetY = 0;
        int offsetX = 0;
        this.startX = source.posX;
        offsetY = 0;
        // startX, startY is where the path aims and where applyHit later places text and effects.
        this.startY = source.posY - source.getHeight() / 2;
        final int dx = source.posX - fromX;
        final short dy = (short)(this.startY - offsetY - fromY);
        // Example: dx 60, dy 80 and stepSize 20 give 140 / 20 = 7 steps; anything under 2 is
        // raised to 2 so the arrays always hold a start and an end slot.
        final int rawSteps = (Math.abs(dx) + Math.abs(dy)) / stepSize;
        int steps = rawSteps;
        if (rawSteps < 2) {
            steps = 2;
        }
        this.pathX = new int[steps];
        this.pathY = new int[steps];
        for (int i = 1; i < steps; ++i) {
            // With 7 steps, fromX 100 and dx 60, point 1 is 100 + 60/7 = 108 and point 6 is 100 +
            // 360/7 = 151; multiplying before dividing keeps the rounding from piling up.
            this.pathX[i] = fromX + i * dx / steps;
            this.pathY[i] = fromY + i * dy / steps;
        }
        this.effectKind = effectKind;
        // dy is negated for the lookup, so a target above the launch point (smaller y) gives a
        // positive second argument.
        final int rangeIndex = rangeIndex(MathUtil.angleOf(dx, -dy));
        this.frameSprite = ArrowProjectile.frameMap[rangeIndex];
        this.frameIndex = ArrowProjectile.rangeLevels[rangeIndex];
        // frameMap holds only 0, 1 and 2, so one branch always runs and sprite is never left null
        // here.
        if (this.frameSprite == 0) {
            this.sprite = new SkillEffect(axisSprite, (byte)this.frameIndex);
        }
        else if (this.frameSprite == 1) {
            this.sprite = new SkillEffect(slantSprite, (byte)this.frameIndex);
        }
        else if (this.frameSprite == 2) {
            this.sprite = new SkillEffect(diagonalSprite, (byte)this.frameIndex);
        }
    }
    
    /**
     * Like initArc but with a fixed step of 20, a target point at source.posY plus its sprite
     * height, and a single sprite id; it also stores hitEffect, which turns on the trail in reset.
     * owner is not set here, so a fresh projectile reaches applyHit with a null owner.
     */
    public final void initTargeted(final int fromX, final int fromY, final GameObject source, final int damage, final int spriteId, final int effectId, final int hitEffect) {
        this.source = source;
        this.damage = damage;
        this.effectId = (short)effectId;
        int offsetX = 0;
        int offsetY = 0;
        final int dx = source.posX - fromX;
        final int dy = source.posY + source.getSpriteHeight() - fromY;
        this.startX = source.posX;
        this.startY = source.posY + source.getSpriteHeight();
        final int rawSteps = (Math.abs(dx) + Math.abs(dy)) / 20;
        int steps = rawSteps;
        if (rawSteps < 2) {
            steps = 2;
        }
        this.pathX = new int[steps];
        this.pathY = new int[steps];
        for (int i = 1; i < steps; ++i) {
            this.pathX[i] = fromX + i * dx / steps;
            this.pathY[i] = fromY + i * dy / steps;
        }
        final int rangeIndex = rangeIndex(MathUtil.angleOf(dx, -dy));
        this.frameSprite = ArrowProjectile.frameMap[rangeIndex];
        this.frameIndex = ArrowProjectile.rangeLevels[rangeIndex];
        this.sprite = new SkillEffect(spriteId, (byte)this.frameIndex);
        this.hitEffect = (short)hitEffect;
    }
    
    public final void setState(final int state) {
    }
    
    /**
     * Damage text shows only for positive damage. A source with no hp left goes to Unit.useItem
     * with the owner's speed when there is an owner; otherwise it collides with owner.
     */
    private void applyHit() {
        if (this.damage > 0) {
            GameCanvas.worldScreen.showText(new StringBuffer("- ").append(this.damage).toString(), 0, this.startX, this.startY, -1, 2);
        }
        // Kind 0 places its effect 20 pixels above the hit point, at the front of the list.
        if (this.effectKind == 0) {
            EffectList.addFront(new ImageCache(this.startX, this.startY - 20, this.effectId));
        }
        else {
            EffectList.addObject(this.effectId, this.startX, this.startY);
        }
        if (this.source.getHp() <= 0) {
            if (this.owner != null) Unit.useItem(this.source, this.owner.speed);
        }
        else {
            this.source.onCollide(this.owner);
        }
        this.visible = true;
    }
    
    public final void draw(final ScaledGraphics scaledGraphics) {
        if (this.sprite != null) {
            // step indexes the path directly, so it has to be below pathX.length whenever draw is
            // called.
            this.sprite.drawColored(scaledGraphics, this.pathX[this.step], this.pathY[this.step]);
        }
    }
    
    /**
     * Builds only the path and direction fields toward source with a fixed step of 20; it creates
     * no sprite, so draw paints nothing unless one was set earlier, and startX and startY are left
     * as they were.
     */
    public final void addEntity(final int kind, final int fromX, final int fromY, final int damage, final byte variant, final GameObject owner, final GameObject source) {
        this.source = source;
        this.damage = damage;
        int offsetY = 0;
        int offsetX = 0;
        int dx = source.posX + offsetX - fromX;
        int dy = source.posY + source.getSpriteHeight() - fromY;
        // Kind 7 aims 10 pixels right of source; kind 8 aims 10 left and 10 up; any other kind
        // aims at source.posX.
        if (kind == 7) {
            dx = source.posX + 10 - fromX;
            dy = source.posY + source.getSpriteHeight() - fromY;
        }
        else if (kind == 8) {
            dx = source.posX - 10 - fromX;
            dy = source.posY - 10 + source.getSpriteHeight() - fromY;
        }
        final int rawSteps = (Math.abs(dx) + Math.abs(dy)) / 20;
        int steps = rawSteps;
        if (rawSteps < 2) {
            steps = 2;
        }
        this.pathX = new int[steps];
        this.pathY = new int[steps];
        for (int i = 1; i < steps; ++i) {
            this.pathX[i] = fromX + i * dx / steps;
            this.pathY[i] = fromY + i * dy / steps;
        }
        final int rangeIndex = rangeIndex(MathUtil.angleOf(dx, -dy));
        this.frameSprite = ArrowProjectile.frameMap[rangeIndex];
        this.frameIndex = ArrowProjectile.rangeLevels[rangeIndex];
        this.owner = owner;
    }
    
    public final void addSprite(final int kind, final int x, final int y, final int value, final GameObject target, final GameObject owner, final int effect) {
    }
    
    // maps an angle in degrees to its sector in angleBounds
    public static int rangeIndex(final int angle) {
        // Edges are inclusive on both sides, so a boundary such as 15 matches the lower sector
        // first. Example: 90 falls in 75..105 and returns 4; 350 falls in the last pair and
        // returns 0, as does any angle outside 0..370.
        for (int i = 0; i < ArrowProjectile.angleBounds.length - 1; ++i) {
            if (angle >= ArrowProjectile.angleBounds[i] && angle <= ArrowProjectile.angleBounds[i + 1]) {
                if (i >= 16) {
                    return 0;
                }
                return i;
            }
        }
        return 0;
    }
    
    public final void reset() {
        if (this.sprite != null) {
            this.sprite.nextFrame();
        }
        ++this.step;
        // Since step is held at pathX.length, the check below is true on the arriving call and on
        // every later call, and each of those runs applyHit again.
        if (this.step >= this.pathX.length) {
            this.step = this.pathX.length;
        }
        if (this.hitEffect != -1) {
            // Trail effects fall on step 1 and every third step but never on the last point; with
            // 7 points they appear at steps 1 and 3.
            if (this.step < this.pathX.length - 1) {
                if (this.step % 3 == 0 || this.step == 1) {
                    EffectList.addTimedEffect(20, this.pathX[this.step], this.pathY[this.step]);
                }
            }
        }
        if (this.step == this.pathX.length) {
            this.applyHit();
        }
    }
    
    public static void clearStatics() {
        ArrowProjectile.angleBounds = null;
        ArrowProjectile.sprites = null;
        ArrowProjectile.rangeLevels = null;
        ArrowProjectile.frameMap = null;
    }
}
