/*
 * Draws a short-lived jagged line with side branches ending at an actor's position. A constructor
 * picks the start and end and calls buildPath once, which fills points with the main path and
 * branches with branch chains, all stored multiplied by 1000. paint flashes the shape on selected
 * ticks in one of two color styles, and update counts lifeTicks until maxFrames, then marks the
 * sprite finished.
 */
package game6;

public final class TrailEffect extends Sprite2 {
    /**
     * Base length of each main step before a random change of up to TRAIL_GAIN.
     */
    private static final int NODE_STEP = 20;
    /**
     * Upper bound of a main-path turn, and the summed drift beyond which steps steer back toward
     * the main direction.
     */
    private static final int MAIN_JITTER = 50;
    /**
     * Lower bound of a main-path turn.
     */
    private static final int ZIGZAG_BASE = 5;
    /**
     * Turn range used for branch segments and for the alternating steps of a non-converging path.
     */
    private static final int BRANCH_JITTER = 40;
    private static final int BRANCH_BASE = 10;
    /**
     * Base length of each branch segment, varied by a small random offset.
     */
    private static final int BRANCH_MIN_LEN = 5;
    private static final int TRAIL_GAIN = 10;
    /**
     * Budget divisor: one path point per 15 px of straight distance, plus a random term.
     */
    private static final int SAMPLE_DIST = 15;

    public ObjectList branches;
    public int maxFrames;
    /**
     * Target position when the effect is built; stays 0,0 when the target is null.
     */
    private int originX;
    private int originY;
    /**
     * 0 or 1 choose the core color in paint; any other value draws nothing.
     */
    public byte style;
    public ObjectList points;

    /**
     * Starts at a random x offset from the target's x and at y BaseScreen.hoverIndex - 5, and ends
     * at the target.
     */
    public TrailEffect(Actor target) {
        this.points = new ObjectList();
        this.branches = new ObjectList();
        this.target = target;
        if (target != null) {
            originX = target.posX;
            originY = target.posY;
        }
        maxFrames = 5;
        int goalX = originX + Geometry.randomOffset(20);
        int goalY = BaseScreen.hoverIndex - 5;
        buildPath(goalX, goalY, originX, originY, true);
        style = 0;
    }

    public TrailEffect(Actor target, int size) {
        this.points = new ObjectList();
        this.branches = new ObjectList();
        this.target = target;
        if (target != null) {
            originX = target.posX;
            originY = target.posY;
        }
        maxFrames = 5;
        int goalX = originX + Geometry.randomOffset(20);
        int goalY = BaseScreen.hoverIndex - 5;
        buildPath(goalX, goalY, originX, originY, true);
        style = (byte) size;
    }

    /**
     * Runs from one actor to the other; from is dereferenced, so it must not be null.
     */
    public TrailEffect(Actor from, Actor to, int type) {
        this.points = new ObjectList();
        this.branches = new ObjectList();
        this.target = to;
        if (to != null) {
            originX = to.posX;
            originY = to.posY;
        }
        maxFrames = 5;
        buildPath(from.posX, from.posY, originX, originY, true);
        style = (byte) type;
    }

    /**
     * Each later point steps about NODE_STEP from the previous one at mainAngle plus a turn. The
     * turn alternates side by the parity of i against a random trendSign, giving a zigzag, unless
     * the summed drift in miles exceeds MAIN_JITTER, in which case it turns back. With converge,
     * the last budget iteration or any point within 25 px is replaced by the exact end.
     */
    private void buildPath(int startX, int startY,
            int endX, int endY, boolean converge) {

        int miles = 0;
        int x = 0;
        int y = 0;
        // Example: a 150 px distance gives 10 points plus the random term.
        int budget = Geometry.distance(startX, startY, endX, endY) / SAMPLE_DIST
                + Geometry.random(3);
        int trendSign = Geometry.random(2);
        int mainAngle = MathUtil.angle(endX - startX, endY - startY);
        int xLoc = 0;

        for (int i = 0; i < budget; i++) {
            Actor2 pointData = new Actor2();
            if (i == 0) {
                // Coordinates are kept multiplied by 1000; paint divides by 1000 to draw.
                pointData.x = startX * 1000;
                pointData.y = startY * 1000;
            } else {
                Actor2 pt = (Actor2) points.get(i - 1);
                int power = NODE_STEP + Geometry.randomOffset(TRAIL_GAIN);
                int rem = Geometry.distance(pt.x / 1000,
                        pt.y / 1000, endX, endY);
                // The end point is added here and the loop stops, so a converging path with at
                // least two iterations ends exactly at the end position.
                if ((rem < 25 || i == budget - 1) && converge) {
                    pointData.x = endX * 1000;
                    pointData.y = endY * 1000;
                    points.add(pointData);
                    break;
                }
                int branchAngle = mainAngle;
                if (converge) {
                    // When drift exceeds MAIN_JITTER, the turn goes against its sign to pull the
                    // path back toward mainAngle.
                    if (Geometry.abs(miles) > MAIN_JITTER) {
                        if (miles > 0) {
                            branchAngle -= Geometry.randomRange(ZIGZAG_BASE,
                                    MAIN_JITTER);
                        } else {
                            branchAngle += Geometry.randomRange(ZIGZAG_BASE,
                                    MAIN_JITTER);
                        }
                    } else if (i % 2 == trendSign) {
                        branchAngle -= Geometry.randomRange(ZIGZAG_BASE,
                                MAIN_JITTER);
                    } else {
                        branchAngle += Geometry.randomRange(ZIGZAG_BASE,
                                MAIN_JITTER);
                    }
                } else if (Geometry.abs(miles) > MAIN_JITTER) {
                    if (miles > 0) {
                        branchAngle -= Geometry.randomRange(ZIGZAG_BASE,
                                MAIN_JITTER);
                    } else {
                        branchAngle += Geometry.randomRange(ZIGZAG_BASE,
                                MAIN_JITTER);
                    }
                } else if (i % 2 == trendSign) {
                    branchAngle -= Geometry.randomRange(BRANCH_BASE,
                            BRANCH_JITTER);
                } else {
                    branchAngle += Geometry.randomRange(BRANCH_BASE,
                            BRANCH_JITTER);
                }
                // miles sums each turn relative to mainAngle; turns of +30 then -20 leave 10.
                miles += branchAngle - mainAngle;
                int wrappedAngle = MathUtil.normalizeAngle(branchAngle);
                // The step is added to the previous point's scaled coordinates using the
                // normalized angle.
                pointData.x = pt.x
                        + MathUtil.cos(wrappedAngle)
                        * power;
                pointData.y = pt.y
                        + MathUtil.sin(wrappedAngle)
                        * power;
                // Most steps (random(6) below 5) also grow a branch that starts at this point.
                if (Geometry.random(6) < 5) {
                    branches.add(pointData);
                    new Actor2();
                    Actor2 pit = pointData;
                    // Each branch segment is about BRANCH_MIN_LEN long, turns alternately around
                    // the step's direction, and is chained from the previous segment's end.
                    int len = Geometry.randomRange(3, 7);
                    for (int k = 0; k < len; k++) {
                        int p = BRANCH_MIN_LEN + Geometry.randomOffset(3);
                        int pa = wrappedAngle;
                        if (k % 2 == trendSign) {
                            pa -= Geometry.randomRange(
                                    BRANCH_BASE,
                                    BRANCH_JITTER);
                        } else {
                            pa += Geometry.randomRange(
                                    BRANCH_BASE,
                                    BRANCH_JITTER);
                        }
                        pa = MathUtil.normalizeAngle(pa);
                        Actor2 d = new Actor2();
                        d.x = pit.x
                                + MathUtil.cos(pa) * p;
                        d.y = pit.y
                                + MathUtil.sin(pa) * p;
                        branches.add(d);
                        pit = d;
                    }
                    // an x of -1 marks the end of a branch chain
                    pit.x = -1;
                    // The last chained node is marked in place and added again; paint skips any
                    // segment touching a marked node, which keeps separate chains from being
                    // joined to each other.
                    branches.add(pit);
                }
            }
            points.add(pointData);
        }
    }

    /**
     * Draws only on ticks where lifeTicks % 5 is 0, 1 or 3, which makes the shape flicker. Styles
     * 0 and 1 share the outline color and differ only in the core and branch color.
     */
    public final void paint(Graphics2 g) {
        switch (style) {
        case 0:
            if (lifeTicks % 5 < 2 || lifeTicks % 5 == 3) {
                // Each main segment gets three outline lines at y offsets -1, +1 and +2, then a
                // core line on top at offset 0.
                for (int p = 1; p < points.size(); p++) {
                    Actor2 from = (Actor2) points.get(p - 1);
                    Actor2 to = (Actor2) points.get(p);
                    g.setColor(-463122);
                    g.drawLine(from.x / 1000, from.y / 1000 - 1, to.x / 1000,
                            to.y / 1000 - 1);
                    g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000,
                            to.y / 1000 + 1);
                    g.drawLine(from.x / 1000, from.y / 1000 + 2, to.x / 1000,
                            to.y / 1000 + 2);
                    g.setColor(-460760);
                    g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
                }
                // Branches are drawn 2 px thick in the core color.
                for (int p = 1; p < branches.size(); p++) {
                    Actor2 from = (Actor2) branches.get(p - 1);
                    Actor2 to = (Actor2) branches.get(p);
                    if (to.x != -1 && from.x != -1) {
                        g.setColor(-460760);
                        g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000,
                                to.y / 1000);
                        g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000,
                                to.y / 1000 + 1);
                    }
                }
            }
            break;
        case 1:
            if (lifeTicks % 5 < 2 || lifeTicks % 5 == 3) {
                for (int p = 1; p < points.size(); p++) {
                    Actor2 from = (Actor2) points.get(p - 1);
                    Actor2 to = (Actor2) points.get(p);
                    g.setColor(-463122);
                    g.drawLine(from.x / 1000, from.y / 1000 - 1, to.x / 1000,
                            to.y / 1000 - 1);
                    g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000,
                            to.y / 1000 + 1);
                    g.drawLine(from.x / 1000, from.y / 1000 + 2, to.x / 1000,
                            to.y / 1000 + 2);
                    g.setColor(-513832);
                    g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
                }
                for (int p = 1; p < branches.size(); p++) {
                    Actor2 from = (Actor2) branches.get(p - 1);
                    Actor2 to = (Actor2) branches.get(p);
                    if (to.x != -1 && from.x != -1) {
                        g.setColor(-513832);
                        g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000,
                                to.y / 1000);
                        g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000,
                                to.y / 1000 + 1);
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Counts one tick per call; once lifeTicks reaches maxFrames (5) the sprite is flagged
     * finished.
     */
    public final void update() {
        lifeTicks++;
        if (lifeTicks >= maxFrames) {
            finished = true;
        }
    }
}
