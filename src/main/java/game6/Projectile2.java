/*
 * Moves a visual effect along a precomputed path between a given point and a source actor, then
 * applies the result when the path ends. One of launch, launchAt or onPointer must run first: each
 * fills pathX and pathY, picks a direction bin through indexForAngle and the static tables, and
 * sets the source and damage. update then advances pathIndex once per tick, draw renders the
 * effect at the current entry, and reaching the end calls hit. The static tables are shared by all
 * instances and reset through clears and cinitclone.
 */
package game6;

public final class Projectile2 extends UiComponent {
    /**
     * Chooses the impact in hit: 0 adds a SpriteSheet, any other value goes through enqueueAddEp;
     * it stays -1 until launch sets it.
     */
    public byte phase;
    private Actor source;
    private Actor target;
    private short power;
    private SkillEffect effect;
    public int startX;
    public int startY;
    public int damage;
    public int frameType;
    public int pathIndex;
    public int speed;
    /**
     * When not -1, update queues enqueueRemoval calls along the path; only launchAt sets it.
     */
    private short targetId;
    /**
     * One entry per step; the fill loops start at 1, so entry 0 stays at zero, and pathIndex walks
     * the entries.
     */
    private int[] pathX;
    private int[] pathY;
    public static byte[][] trajectoryTables;
    /**
     * Indexed by the direction bin from indexForAngle (0 to 15); the value becomes speed and the
     * second SkillEffect argument.
     */
    public static int[] rangeTable;
    /**
     * Also indexed by the direction bin; it holds only 0, 1 or 2, read as frameType to pick the
     * effect id in launch.
     */
    public static byte[] animTable;
    /**
     * Bin edges for indexForAngle: 18 values give 17 adjacent ranges, the last of which is folded
     * into bin 0.
     */
    public static int[] thresholds;

    public Projectile2() {
        this.phase = -1;
        this.targetId = -1;
    }

    /**
     * Aims from the point (pathIndex, pathIndex2) toward the source, whose start height is lifted
     * by half of getHealth. The step count is the Manhattan distance divided by stepDivisor, at
     * least 2, so stepDivisor must be non-zero.
     */
    public final void launch(final int pathIndex, final int pathIndex2,
                             final Actor target, final Actor source, final int damage, final int straightEffect,
                             final int slantEffect, final int diagonalEffect, final int power, final byte phase,
                             final byte stepDivisor) {
        this.source = source;
        this.damage = damage;
        this.target = target;
        this.power = (short) power;
        int spareX = 0;
        int spareY = 0;
        this.startX = source.posX;
        this.startY = source.posY - source.getHealth() / 2;
        final int dx = source.posX - pathIndex;
        final short dy = (short) (this.startY - 0 - pathIndex2);
        int steps;
        // Example with divisor 20: dx 60 and dy 40 give 100 / 20 = 5 steps; any total under 40
        // falls back to 2 steps so the path has an entry past index 0.
        if ((steps = (Math.abs(dx) + Math.abs(dy)) / stepDivisor) < 2) {
            steps = 2;
        }
        this.pathX = new int[steps];
        this.pathY = new int[steps];
        // Entry i sits i/steps of the way from the given point toward the start; for dx 60 from x
        // 40 with 5 steps, x runs 52, 64, 76, 88, stopping one step short of the source.
        for (int i = 1; i < steps; ++i) {
            this.pathX[i] = pathIndex + i * dx / steps;
            this.pathY[i] = pathIndex2 + i * dy / steps;
        }
        this.phase = phase;
        // The direction bin from this angle picks both frameType and speed.
        final int dir = indexForAngle(MathUtil.angle(dx, -dy));
        this.frameType = Projectile2.animTable[dir];
        this.speed = Projectile2.rangeTable[dir];
        // animTable holds only 0, 1 or 2, so one of these three branches always creates the
        // effect.
        if (this.frameType == 0) {
            this.effect = new SkillEffect(straightEffect, (byte) this.speed);
            return;
        }
        if (this.frameType == 1) {
            this.effect = new SkillEffect(slantEffect, (byte) this.speed);
            return;
        }
        if (this.frameType == 2) {
            this.effect = new SkillEffect(diagonalEffect, (byte) this.speed);
        }
    }

    /**
     * Same path build with a fixed divisor of 20 and the start lowered by getAmmo; it uses one
     * effect id for every direction and does not set target or phase, so hit uses whatever values
     * they already hold.
     */
    public final void launchAt(final int pathIndex, final int pathIndex2,
                               final Actor source, final int damage, final int effectId,
                               final int power, final int trailId) {
        this.source = source;
        this.damage = damage;
        this.power = (short) power;
        int spareX = 0;
        int spareY = 0;
        final int dx = source.posX - pathIndex;
        final int dy = source.posY + source.getAmmo() - pathIndex2;
        this.startX = source.posX;
        this.startY = source.posY + source.getAmmo();
        int steps;
        if ((steps = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
            steps = 2;
        }
        this.pathX = new int[steps];
        this.pathY = new int[steps];
        for (int i = 1; i < steps; ++i) {
            this.pathX[i] = pathIndex + i * dx / steps;
            this.pathY[i] = pathIndex2 + i * dy / steps;
        }
        final int dir = indexForAngle(MathUtil.angle(dx, -dy));
        this.frameType = Projectile2.animTable[dir];
        this.speed = Projectile2.rangeTable[dir];
        this.effect = new SkillEffect(effectId, (byte) this.speed);
        // A trail id other than -1 turns on the removal calls that update queues along the path.
        this.targetId = (short) trailId;
    }

    public final void onCommand(final int command) {
    }

    /**
     * Runs once pathIndex reaches the path length. Positive damage shows a floating "- n" at the
     * start point; the impact is a SpriteSheet 20 px above it for phase 0, otherwise an
     * enqueueAddEp entry keyed by power.
     */
    private void hit() {
        if (this.damage > 0) {
            MainCanvas.worldScreen.addFloatingText("- " + this.damage, 0, this.startX,
                    this.startY, -1, 2);
        }
        if (this.phase == 0) {
            final SpriteSheet sprite = new SpriteSheet(this.startX,
                    this.startY - 20, this.power);
            EntityLists.enqueueAdd(sprite);
        } else {
            EntityLists.enqueueAddEp(this.power, this.startX,
                    this.startY);
        }
        // A source with no units left gets Creature.applyItem with the target's layer, or -1 when
        // there is no target; otherwise the source's onCollide receives the target, which may be
        // null.
        if (this.source.getUnits() <= 0) {
            Creature.applyItem(this.source, this.target == null ? -1 : this.target.layer);
        } else {
            this.source.onCollide(this.target);
        }
        this.visible = true;
    }

    /**
     * Draws nothing until an effect exists; once the index equals the path length after the last
     * step, drawing stops.
     */
    public final void draw(final ScaledGraphics graphics2) {
        if (this.effect != null && this.pathIndex < this.pathX.length) {
            this.effect.drawWithLayer(graphics2,
                    this.pathX[this.pathIndex], this.pathY[this.pathIndex]);
        }
    }

    /**
     * Rebuilds the path like launchAt with divisor 20, but mode 7 moves the source end 10 px right
     * and mode 8 moves it 10 px left and up. It sets direction, speed and target but creates no
     * effect and leaves power, phase and targetId as they were.
     */
    public final void onPointer(final int mode, final int pathIndex,
                                final int pathIndex2, final int damage, final byte style, final Actor target,
                                final Actor source) {
        this.source = source;
        this.damage = damage;
        int spareX = 0;
        int spareY = 0;
        int dx = source.posX - pathIndex;
        int dy = source.posY + source.getAmmo() - pathIndex2;
        if (mode == 7) {
            dx = source.posX + 10 - pathIndex;
            dy = source.posY + source.getAmmo() - pathIndex2;
        } else if (mode == 8) {
            dx = source.posX - 10 - pathIndex;
            dy = source.posY - 10 + source.getAmmo() - pathIndex2;
        }
        int steps;
        if ((steps = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
            steps = 2;
        }
        this.pathX = new int[steps];
        this.pathY = new int[steps];
        for (int i = 1; i < steps; ++i) {
            this.pathX[i] = pathIndex + i * dx / steps;
            this.pathY[i] = pathIndex2 + i * dy / steps;
        }
        final int dir = indexForAngle(MathUtil.angle(dx, -dy));
        this.frameType = Projectile2.animTable[dir];
        this.speed = Projectile2.rangeTable[dir];
        this.target = target;
    }

    /**
     * Scans the bins in order and returns the first whose inclusive range holds the angle, so an
     * edge value such as 15 lands in the lower bin 0. Angle 90 falls in 75..105, bin 4, giving
     * animTable 0 and rangeTable 6. Bin 16 (345..370) and any angle outside all ranges return 0,
     * keeping results within the 16 rangeTable entries.
     */
    public static int indexForAngle(final int angle) {
        for (int i = 0; i < Projectile2.thresholds.length - 1; ++i) {
            if (angle >= Projectile2.thresholds[i]
                    && angle <= Projectile2.thresholds[i + 1]) {
                if (i >= 16) {
                    return 0;
                }
                return i;
            }
        }
        return 0;
    }

    public final void update() {
        if (this.effect != null) {
            this.effect.advanceFrame();
        }
        // Clamped at the length, so the end check below holds on this and every later update.
        if (++this.pathIndex >= this.pathX.length) {
            this.pathIndex = this.pathX.length;
        }
        // For a trail path of 8 entries this queues removals at indices 1, 3 and 6; the last entry
        // is excluded.
        if (this.targetId != -1 && this.pathIndex < this.pathX.length - 1
                && (this.pathIndex % 3 == 0 || this.pathIndex == 1)) {
            EntityLists.enqueueRemoval(20, this.pathX[this.pathIndex],
                    this.pathY[this.pathIndex]);
        }
        if (this.pathIndex == this.pathX.length) {
            this.hit();
        }
    }

    public final void onSelect(final int x, final int y, final int width, final int height,
                               final Actor actor, final Actor actor2, final int index) {
    }

    /**
     * Drops the shared tables; cinitclone must run again before any launch or indexForAngle call.
     */
    public static void clears() {
        Projectile2.thresholds = null;
        Projectile2.trajectoryTables = null;
        Projectile2.rangeTable = null;
        Projectile2.animTable = null;
    }

    static {
        // Registers the class and fills the tables when the class is first loaded.
        Static.regClass(14);
        cinitclone();
    }

    public static void cinitclone() {
        Projectile2.thresholds = new int[] { 0, 15, 37, 52,
                75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345,
                370 };
        Projectile2.trajectoryTables = new byte[][] {
                {16, 24, 36, 24, 24, 36, 17,
                        28, 28, 73, 32, 14, 21, 28, 31, 16, 32},
                {16, 24, 36, 24, 24, 36, 17,
                        28, 28, 73, 32, 13, 16, 28, 22, 16, 32}};
        Projectile2.rangeTable = new int[] { 0, 0, 0, 7, 6,
                6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1 };
        Projectile2.animTable = new byte[] { 0, 1, 2, 1, 0,
                1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0 };
    }
}
