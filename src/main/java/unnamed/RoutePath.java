/*
 * Builds and flashes a jagged line effect. A constructor sets the end point to the actor's
 * position, or 0,0 when the actor is null. buildPath then generates the main polyline into
 * pathPoints and random side branches into wallPoints. paint draws both lines on some frames only,
 * in one of two colour variants. update counts frames and sets finished after frameLimit updates.
 */
package unnamed;

public final class RoutePath extends HitPopup
{

    /**
     * Main path points, ordered from start to end.
     */
    public ObjectList pathPoints;
    /**
     * Branch points; each branch starts at a main path point and ends with an entry whose x is -1.
     */
    public ObjectList wallPoints;
    private int startX;
    private int startY;
    public int frameLimit;
    public byte variant;

    public RoutePath(GameObject actor)
    {
        this.pathPoints = new ObjectList();
        this.wallPoints = new ObjectList();
        source = actor;
        if (actor != null)
        {
            startX = actor.x;
            startY = actor.y;
        }
        // The effect lasts 5 updates.
        frameLimit = 5;
        // Starts within DistanceUtil.randomSpread(20) of the actor's x, at y UiScreen.activeIndex
        // - 5.
        buildPath(startX + DistanceUtil.randomSpread(20), UiScreen.activeIndex - 5, startX, startY, true);
        variant = 0;
    }

    public RoutePath(GameObject actor, int var)
    {
        this.pathPoints = new ObjectList();
        this.wallPoints = new ObjectList();
        source = actor;
        if (actor != null)
        {
            startX = actor.x;
            startY = actor.y;
        }
        frameLimit = 5;
        buildPath(startX + DistanceUtil.randomSpread(20), UiScreen.activeIndex - 5, startX, startY, true);
        variant = (byte)var;
    }

    public RoutePath(GameObject fromActor, GameObject actor, int var)
    {
        this.pathPoints = new ObjectList();
        this.wallPoints = new ObjectList();
        source = actor;
        if (actor != null)
        {
            startX = actor.x;
            startY = actor.y;
        }
        frameLimit = 5;
        // Starts at fromActor, which must be non-null.
        buildPath(fromActor.x, fromActor.y, startX, startY, true);
        variant = (byte)var;
    }

    // Point coordinates are stored scaled by 1000.
    private void buildPath(int from_x, int from_y, int toX, int toY, boolean solidRoute)
    {
        int turnAccum = 0;
        int wInt = 0;
        // Segment count is the distance / 15 plus DistanceUtil.randomInt(3); a distance of 150
        // gives 10 plus the random part.
        int segCount = DistanceUtil.distance(from_x, from_y, toX, toY) / 15;
        segCount += DistanceUtil.randomInt(3);
        int zigPhase = DistanceUtil.randomInt(2);
        int baseAngle = MathUtil.angle(toX - from_x, toY - from_y);
        int inc = 0;
        for (int i = 0; i < segCount; i++)
        {
            Actor tail = new Actor();
            if (i == 0)
            {
                tail.x = from_x * 1000;
                tail.y = from_y * 1000;
            }
            else
            {
                Actor a = (Actor)pathPoints.get(i - 1);
                // Each step is 20 px plus a random spread of 10, in pixels before the scaling by
                // 1000.
                int stepSize = 20 + DistanceUtil.randomSpread(10);
                int distToEnd = DistanceUtil.distance(a.x / 1000, a.y / 1000, toX, toY);
                // Within 25 px of the end, or on the last segment, a solid route snaps to the
                // exact end point and stops. The break skips the add below, so the end point is
                // stored once.
                if (distToEnd < 25 || i == segCount - 1)
                {
                    if (solidRoute)
                    {
                        tail.x = toX * 1000;
                        tail.y = toY * 1000;
                        pathPoints.add(tail);
                        break;
                    }
                }
                int heading;
                if (solidRoute)
                {
                    // turnAccum sums each heading's deviation from baseAngle. Once it passes 50
                    // either way, the next turn goes back to the other side, keeping the path near
                    // the straight line. Example: -30 then -30 gives -60, so the next turn is
                    // positive. Below that limit, turns alternate sides by zigPhase.
                    if (DistanceUtil.abs(turnAccum) > 50)
                    {
                        if (turnAccum > 0)
                        {
                            heading = baseAngle - DistanceUtil.randomRange(5, 50);
                        }
                        else
                        {
                            heading = baseAngle + DistanceUtil.randomRange(5, 50);
                        }
                    }
                    else if (i % 2 == zigPhase)
                    {
                        heading = baseAngle - DistanceUtil.randomRange(5, 50);
                    }
                    else
                    {
                        heading = baseAngle + DistanceUtil.randomRange(5, 50);
                    }
                }
                else if (DistanceUtil.abs(turnAccum) > 50)
                {
                    if (turnAccum > 0)
                    {
                        heading = baseAngle - DistanceUtil.randomRange(5, 50);
                    }
                    else
                    {
                        heading = baseAngle + DistanceUtil.randomRange(5, 50);
                    }
                }
                else if (i % 2 == zigPhase)
                {
                    // A non-solid route uses a narrower 10..40 turn range once the accumulated
                    // turn is within limits.
                    heading = baseAngle - DistanceUtil.randomRange(10, 40);
                }
                else
                {
                    heading = baseAngle + DistanceUtil.randomRange(10, 40);
                }
                turnAccum += heading - baseAngle;
                int dir = MathUtil.normalizeAngle(heading);
                tail.x = a.x + MathUtil.cos(dir) * stepSize;
                tail.y = a.y + MathUtil.sin(dir) * stepSize;
                // A branch is added when DistanceUtil.randomInt(6) is below 5.
                boolean branchChance = DistanceUtil.randomInt(6) < 5;
                if (branchChance)
                {
                    // The branch starts at this path point, shared with pathPoints, so it visibly
                    // joins the main line.
                    wallPoints.add(tail);
                    Actor cursor = new Actor();
                    cursor = tail;
                    // Branch segments are 5 px plus a spread of 3, alternating sides around the
                    // current segment's direction dir.
                    int branchLen = DistanceUtil.randomRange(3, 7);
                    for (int i2 = 0; i2 < branchLen; i2++)
                    {
                        int segSize = 5 + DistanceUtil.randomSpread(3);
                        int nextHeading;
                        if (i2 % 2 == zigPhase)
                        {
                            nextHeading = dir - DistanceUtil.randomRange(10, 40);
                        }
                        else
                        {
                            nextHeading = dir + DistanceUtil.randomRange(10, 40);
                        }
                        int nextDir = MathUtil.normalizeAngle(nextHeading);
                        Actor br = new Actor();
                        br.x = cursor.x + MathUtil.cos(nextDir) * segSize;
                        br.y = cursor.y + MathUtil.sin(nextDir) * segSize;
                        wallPoints.add(br);
                        cursor = br;
                    }

                    // an x of -1 marks the end of a branch
                    cursor.x = -1;
                    wallPoints.add(cursor);
                }
            }
            // Points for which the loop ran to the end are appended here.
            pathPoints.add(tail);
        }
    }

    /**
     * Lines are drawn only when frame % 5 is 0, 1 or 3, which gives a flicker. The main path is
     * three offset lines in one colour with a centre line in another. Branches are two pixels
     * thick. Variants 0 and 1 differ only in colour; other variants draw nothing.
     */
    public final void paint(ScaledGraphics g)
    {
        switch (variant)
        {
            case 0:
                if (frame % 5 < 2 || frame % 5 == 3)
                {
                    for (int i = 1; i < pathPoints.size(); i++)
                    {
                        Actor p1 = (Actor)pathPoints.get(i - 1);
                        Actor p2 = (Actor)pathPoints.get(i);
                        g.setColor(-463122);
                        // Divides by 1000 to turn stored coordinates back into pixels.
                        g.drawLine(p1.x / 1000, p1.y / 1000 - 1, p2.x / 1000, p2.y / 1000 - 1);
                        g.drawLine(p1.x / 1000, p1.y / 1000 + 1, p2.x / 1000, p2.y / 1000 + 1);
                        g.drawLine(p1.x / 1000, p1.y / 1000 + 2, p2.x / 1000, p2.y / 1000 + 2);
                        g.setColor(-460760);
                        g.drawLine(p1.x / 1000, p1.y / 1000, p2.x / 1000, p2.y / 1000);
                    }

                    for (int i = 1; i < wallPoints.size(); i++)
                    {
                        Actor p1 = (Actor)wallPoints.get(i - 1);
                        Actor p2 = (Actor)wallPoints.get(i);
                        // Skips any pair that touches a branch end marker, so separate branches
                        // are not joined to each other.
                        if (p2.x == -1 || p1.x == -1)
                        {
                            continue;
                        }
                        g.setColor(-460760);
                        g.drawLine(p1.x / 1000, p1.y / 1000, p2.x / 1000, p2.y / 1000);
                        g.drawLine(p1.x / 1000, p1.y / 1000 + 1, p2.x / 1000, p2.y / 1000 + 1);
                    }
                }
                break;

            case 1:
                if (frame % 5 < 2 || frame % 5 == 3)
                {
                    for (int i = 1; i < pathPoints.size(); i++)
                    {
                        Actor p1 = (Actor)pathPoints.get(i - 1);
                        Actor p2 = (Actor)pathPoints.get(i);
                        g.setColor(-463122);
                        g.drawLine(p1.x / 1000, p1.y / 1000 - 1, p2.x / 1000, p2.y / 1000 - 1);
                        g.drawLine(p1.x / 1000, p1.y / 1000 + 1, p2.x / 1000, p2.y / 1000 + 1);
                        g.drawLine(p1.x / 1000, p1.y / 1000 + 2, p2.x / 1000, p2.y / 1000 + 2);
                        g.setColor(-513832);
                        g.drawLine(p1.x / 1000, p1.y / 1000, p2.x / 1000, p2.y / 1000);
                    }

                    for (int i = 1; i < wallPoints.size(); i++)
                    {
                        Actor p1 = (Actor)wallPoints.get(i - 1);
                        Actor p2 = (Actor)wallPoints.get(i);
                        if (p2.x == -1 || p1.x == -1)
                        {
                            continue;
                        }
                        g.setColor(-513832);
                        g.drawLine(p1.x / 1000, p1.y / 1000, p2.x / 1000, p2.y / 1000);
                        g.drawLine(p1.x / 1000, p1.y / 1000 + 1, p2.x / 1000, p2.y / 1000 + 1);
                    }
                }
                break;
        }
    }

    /**
     * With frameLimit 5, finished is set on the fifth update.
     */
    public final void update()
    {
        frame++;
        if (frame >= frameLimit)
        {
            finished = true;
        }
    }

}
