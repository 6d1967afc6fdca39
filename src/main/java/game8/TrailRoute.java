/*
 * Draws a short-lived jagged line, built once as a random walk that ends on the owner's position,
 * with short side branches. Each constructor records the owner's position as the end point, or
 * keeps 0,0 when owner is null. It then calls buildPath from either src's position or a point at
 * originY - 5 with a random x offset. buildPath stores main points in points and branch points in
 * extraPoints, all scaled by 1000. render draws both lists on three of every five frames, in
 * colours chosen by style, and update ends the effect once frame reaches lifeTicks.
 */
package game8;

public final class TrailRoute extends DamageEffect {

    /**
     * Number of frames the effect lives. All three constructors set it to 5.
     */
    public int lifeTicks;

    /**
     * Selects the inner line colour in render. Values other than 0 and 1 draw nothing.
     */
    public byte style;

    /**
     * Main path points, stored as Actors with coordinates multiplied by 1000. render divides by
     * 1000 before drawing.
     */
    public ObjectList points = new ObjectList();

    /**
     * Branch points in drawing order. An entry with x -1 ends a branch, and render draws no
     * segment that touches it.
     */
    public ObjectList extraPoints = new ObjectList();

    /**
     * End point of the path. It stays 0 when owner is null.
     */
    private int startX;

    private int startY;

    public TrailRoute(GameObject owner) {
        this.owner = owner;
        if (owner != null) {
            startX = owner.posX;
            startY = owner.posY;
        }
        lifeTicks = 5;
        // The walk starts at originY - 5, with x shifted from the owner's by
        // Distance.randomOffset(20), and ends at the owner.
        buildPath(startX + Distance.randomOffset(20), BaseScreen.originY - 5, startX, startY, true);
        style = 0;
    }

    public TrailRoute(GameObject owner, int kind) {
        this.owner = owner;
        if (owner != null) {
            startX = owner.posX;
            startY = owner.posY;
        }
        lifeTicks = 5;
        buildPath(startX + Distance.randomOffset(20), BaseScreen.originY - 5, startX, startY, true);
        style = (byte) kind;
    }

    public TrailRoute(GameObject src, GameObject owner, int kind) {
        this.owner = owner;
        if (owner != null) {
            startX = owner.posX;
            startY = owner.posY;
        }
        lifeTicks = 5;
        // src must not be null. The path runs from src to owner.
        buildPath(src.posX, src.posY, startX, startY, true);
        style = (byte) kind;
    }

    /**
     * Random walk from (fromX,fromY) toward (toX,toY). The point count is distance / 15 plus
     * randomInt(3), so a distance of 100 gives 6 plus that. A count of 0 leaves points empty and
     * nothing is drawn.
     */
    private void buildPath(int fromX, int fromY, int toX, int toY, boolean init) {
        int stepLength = 0;
        int tmp_x = 0;
        int tmp_y = 0;
        int pointCount = Distance.between(fromX, fromY, toX, toY) / 15 + Distance.randomInt(3);
        // turnParity decides whether even or odd points turn in the negative direction, so
        // consecutive steps zigzag.
        int turnParity = Distance.randomInt(2);
        int dir = MathUtil.angle(toX - fromX, toY - fromY);
        int turnTotal = 0;

        for (int i = 0; i < pointCount; i++) {
            Actor pt = new Actor();
            if (i == 0) {
                // The first point is the start itself, scaled by 1000 like every other point.
                pt.x = fromX * 1000;
                pt.y = fromY * 1000;
            } else {
                Actor prevPt = (Actor) points.get(i - 1);
                stepLength = 20 + Distance.randomOffset(10);
                // With init set, the walk snaps to the exact end point and stops once the previous
                // point is within 25 px or the last index is reached. This means fewer than
                // pointCount points may be stored. All constructors pass true.
                if ((Distance.between(prevPt.x / 1000, prevPt.y / 1000, toX, toY) < 25 ||// too close to object 
                        i == pointCount - 1) && init)// the last point 
                {
                    pt.x = toX * 1000;
                    pt.y = toY * 1000;
                    points.add(pt);
                    return;
                }
                int stepDir = dir;
                if (init) {
                    // turnTotal sums the turns taken so far. Past 50 either way, the next turn
                    // points back, which keeps the walk from drifting off course.
                    if (Distance.abs(turnTotal) > 50) {
                        if (turnTotal > 0) {
                            stepDir -= Distance.randomRange(5, 50);
                        } else {
                            stepDir += Distance.randomRange(5, 50);
                        }
                    } else if (i % 2 == turnParity) {
                        stepDir -= Distance.randomRange(5, 50);
                    } else {
                        stepDir += Distance.randomRange(5, 50);
                    }
                } else if (Distance.abs(turnTotal) > 50) {
                    if (turnTotal > 0) {
                        stepDir -= Distance.randomRange(5, 50);
                    } else {
                        stepDir += Distance.randomRange(5, 50);
                    }
                } else if (i % 2 == turnParity) {
                    stepDir -= Distance.randomRange(10, 40);
                } else {
                    stepDir += Distance.randomRange(10, 40);
                }

                // turnTotal adds the raw offset before normalising, so wraparound of stepDir does
                // not distort the running sum. Example: turns of -30 and -40 give -70, so the next
                // turn adds.
                turnTotal += stepDir - dir;

                stepDir = MathUtil.normalizeAngle(stepDir);
                // Each step has length 20 plus randomOffset(10) and is applied in scaled units
                // through MathUtil.cos and MathUtil.sin.
                pt.x = prevPt.x + MathUtil.cos(stepDir) * stepLength;
                pt.y = prevPt.y + MathUtil.sin(stepDir) * stepLength;
                // When randomInt(6) is below 5, a branch grows from the new point. The point
                // itself is added first, then randomRange(3, 7) steps of 5 plus randomOffset(3),
                // each turning alternately by randomRange(10, 40) around stepDir.
                if (Distance.randomInt(6) < 5) {
                    extraPoints.add(pt);
                    Actor branchTip = pt;
                    Actor branchPt = new Actor();
                    int branchSegments = Distance.randomRange(3, 7);
                    for (int j = 0; j < branchSegments; j++) {
                        stepLength = 5 + Distance.randomOffset(3);
                        int branchDir = stepDir;
                        if (j % 2 == turnParity) {
                            branchDir -= Distance.randomRange(10, 40);
                        } else {
                            branchDir += Distance.randomRange(10, 40);
                        }
                        branchDir = MathUtil.normalizeAngle(branchDir);
                        branchPt = new Actor();
                        branchPt.x = branchTip.x + MathUtil.cos(branchDir) * stepLength;
                        branchPt.y = branchTip.y + MathUtil.sin(branchDir) * stepLength;
                        extraPoints.add(branchPt);
                        branchTip = branchPt;
                    }
                    // branchTip is the point added last, so setting its x to -1 turns both that
                    // entry and its repeat into separators. As a result the branch's final step is
                    // not drawn, and the next branch is not joined to it.
                    branchTip.x = -1;
                    extraPoints.add(branchTip);
                }
            }
            points.add(pt);
        }
    }

    public final void render(ScaledGraphics g) {
        switch (style) {
            case 0:
                // The line is drawn only when frame % 5 is 0, 1 or 3. Frames 2 and 4 are skipped,
                // which makes the line flicker.
                if (frame % 5 >= 2 && frame % 5 != 3) {
                    break;
                }

                // Each main segment is four lines: three at -1, +1 and +2 px in the outer colour,
                // then the centre line in the style colour on top.
                for (int i = 1; i < points.size(); i++) {
                    Actor lastPt = (Actor) points.get(i - 1);
                    Actor newPt = (Actor) points.get(i);
                    g.setColor(-463122);
                    g.drawLine(lastPt.x / 1000, lastPt.y / 1000 - 1, newPt.x / 1000, newPt.y / 1000 - 1);
                    g.drawLine(lastPt.x / 1000, lastPt.y / 1000 + 1, newPt.x / 1000, newPt.y / 1000 + 1);
                    g.drawLine(lastPt.x / 1000, lastPt.y / 1000 + 2, newPt.x / 1000, newPt.y / 1000 + 2);
                    g.setColor(-460760);
                    g.drawLine(lastPt.x / 1000, lastPt.y / 1000, newPt.x / 1000, newPt.y / 1000);
                }
                for (int i = 1; i < extraPoints.size(); i++) {
                    Actor lastPt = (Actor) extraPoints.get(i - 1);
                    Actor newPt = (Actor) extraPoints.get(i);
                    // Skipping pairs that touch a separator keeps separate branches from being
                    // joined to each other.
                    if (newPt.x != -1 && lastPt.x != -1) {
                        g.setColor(-460760);
                        g.drawLine(lastPt.x / 1000, lastPt.y / 1000, newPt.x / 1000, newPt.y / 1000);
                        g.drawLine(lastPt.x / 1000, lastPt.y / 1000 + 1, newPt.x / 1000, newPt.y / 1000 + 1);
                    }
                }
                break;
            case 1:
                // Same geometry and flicker as style 0. Only the centre and branch colour differ.
                if (frame % 5 >= 2 && frame % 5 != 3) {
                    break;
                }

                for (int i = 1; i < points.size(); i++) {
                    Actor lastPt = (Actor) points.get(i - 1);
                    Actor newPt = (Actor) points.get(i);
                    g.setColor(-463122);
                    g.drawLine(lastPt.x / 1000, lastPt.y / 1000 - 1, newPt.x / 1000, newPt.y / 1000 - 1);
                    g.drawLine(lastPt.x / 1000, lastPt.y / 1000 + 1, newPt.x / 1000, newPt.y / 1000 + 1);
                    g.drawLine(lastPt.x / 1000, lastPt.y / 1000 + 2, newPt.x / 1000, newPt.y / 1000 + 2);
                    g.setColor(-513832);
                    g.drawLine(lastPt.x / 1000, lastPt.y / 1000, newPt.x / 1000, newPt.y / 1000);
                }
                for (int i = 1; i < extraPoints.size(); i++) {
                    Actor lastPt = (Actor) extraPoints.get(i - 1);
                    Actor newPt = (Actor) extraPoints.get(i);
                    if (newPt.x != -1 && lastPt.x != -1) {
                        g.setColor(-513832);
                        g.drawLine(lastPt.x / 1000, lastPt.y / 1000, newPt.x / 1000, newPt.y / 1000);
                        g.drawLine(lastPt.x / 1000, lastPt.y / 1000 + 1, newPt.x / 1000, newPt.y / 1000 + 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void update() {
        // frame rises by one per call. Starting from 0 with lifeTicks 5, finished is set on the
        // fifth call.
        frame++;
        if (frame >= lifeTicks) {
            finished = true;
        }
    }
}
