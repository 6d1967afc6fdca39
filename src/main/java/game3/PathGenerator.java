/*
 * Generates and draws a random jagged line ending at the owner's position, plus short side
 * branches, and finishes after a few updates. Each constructor records the owner's position as the
 * end point (left at 0,0 when owner is null), sets moveLimit to 5 and runs generatePath. The first
 * two constructors start at originX plus MathUtil2.randomInt(20) at BaseScreen.offsetY - 5, and
 * the third starts at another object's position. paint draws path and sideWalls in one of two
 * colour styles with a frame-based flicker, and update counts frames up to moveLimit.
 */
package game3;

public final class PathGenerator extends DamageText
{

    public PathGenerator(GameObject owner)
    {
        path = new ObjectList();
        sideWalls = new ObjectList();
        this.owner = owner;
        if(owner != null)
        {
            originX = owner.posX;
            originY = owner.posY;
        }
        moveLimit = 5;
        generatePath(originX + MathUtil2.randomInt(20), BaseScreen.offsetY - 5, originX, originY, true);
        style = 0;
    }

    public PathGenerator(GameObject owner, int style)
    {
        path = new ObjectList();
        sideWalls = new ObjectList();
        this.owner = owner;
        if(owner != null)
        {
            originX = owner.posX;
            originY = owner.posY;
        }
        moveLimit = 5;
        generatePath(originX + MathUtil2.randomInt(20), BaseScreen.offsetY - 5, originX, originY, true);
        this.style = (byte)style;
    }

    public PathGenerator(GameObject from, GameObject owner, int style)
    {
        path = new ObjectList();
        sideWalls = new ObjectList();
        this.owner = owner;
        if(owner != null)
        {
            originX = owner.posX;
            originY = owner.posY;
        }
        moveLimit = 5;
        generatePath(from.posX, from.posY, originX, originY, true);
        this.style = (byte)style;
    }

    // Builds a jagged path (coordinates scaled by 1000) from the start to the end point,
    // with random side branches; each branch ends with a point whose x is -1.
    private void generatePath(int startX, int startY, int endX, int endY, boolean toTarget)
    {
        int drift = 0;
        // The segment count is distance/15 plus MathUtil2.random(3), so a 90-pixel span gives 6
        // plus that random term. With toTarget set, the loop can stop early and place the last
        // point exactly on the end.
        int segments = MathUtil2.distance(startX, startY, endX, endY) / 15 + MathUtil2.random(3);
        int parity = MathUtil2.random(2);
        int baseAngle = MathUtil.angle(endX - startX, endY - startY);
        for(int i = 0; i < segments; i++)
        {
            Actor2 point = new Actor2();
            if(i == 0)
            {
                point.x = startX * 1000;
                point.y = startY * 1000;
            } else
            {
                Actor2 previous = (Actor2)path.get(i - 1);
                int length = 20 + MathUtil2.randomInt(10);
                int remaining = MathUtil2.distance(previous.x / 1000, previous.y / 1000, endX, endY);
                // Snaps to the end once within 25 pixels or on the last segment. Without toTarget,
                // every segment takes a free step and the end point is never forced.
                if((remaining < 25 || i == segments - 1) && toTarget)
                {
                    point.x = endX * 1000;
                    point.y = endY * 1000;
                    path.add(point);
                    return;
                }
                int angle = baseAngle;
                if(toTarget)
                {
                    // drift sums each turn's deviation from baseAngle. Past 50 in either
                    // direction, the next turn goes against it; otherwise turns alternate sides by
                    // the parity of i. For example, turns of -30 then -25 give a drift of -55, so
                    // the next angle adds 5 to 50.
                    if(MathUtil2.abs(drift) > 50)
                    {
                        if(drift > 0)
                            angle -= MathUtil2.randomRange(5, 50);
                        else
                            angle += MathUtil2.randomRange(5, 50);
                    } else
                    if(i % 2 == parity)
                        angle -= MathUtil2.randomRange(5, 50);
                    else
                        angle += MathUtil2.randomRange(5, 50);
                } else
                if(MathUtil2.abs(drift) > 50)
                {
                    if(drift > 0)
                        angle -= MathUtil2.randomRange(5, 50);
                    else
                        angle += MathUtil2.randomRange(5, 50);
                } else
                if(i % 2 == parity)
                    angle -= MathUtil2.randomRange(10, 40);
                else
                    angle += MathUtil2.randomRange(10, 40);
                drift += angle - baseAngle;
                int direction = MathUtil.normalizeAngle(angle);
                // Points stay at 1000 times the pixel scale; paint divides by 1000 when drawing.
                point.x = previous.x + length * MathUtil.cos(direction);
                point.y = previous.y + length * MathUtil.sin(direction);
                // A branch starts at the new path point, which is added to sideWalls before it
                // joins path, so both lists share that object.
                if(MathUtil2.random(6) < 5)
                {
                    sideWalls.add(point);
                    Actor2 branchEnd = point;
                    int branchLength = MathUtil2.randomRange(3, 7);
                    for(int j = 0; j < branchLength; j++)
                    {
                        int step = 5 + MathUtil2.randomInt(3);
                        int branchAngle = direction;
                        if(j % 2 == parity)
                            branchAngle -= MathUtil2.randomRange(10, 40);
                        else
                            branchAngle += MathUtil2.randomRange(10, 40);
                        int branchDirection = MathUtil.normalizeAngle(branchAngle);
                        Actor2 next = new Actor2();
                        next.x = branchEnd.x + step * MathUtil.cos(branchDirection);
                        next.y = branchEnd.y + step * MathUtil.sin(branchDirection);
                        sideWalls.add(next);
                        branchEnd = next;
                    }

                    // The last branch point becomes the x == -1 marker and is appended again, so
                    // paint never links one branch to the next. That point's own segment is
                    // skipped as well.
                    branchEnd.x = -1;
                    sideWalls.add(branchEnd);
                }
            }
            path.add(point);
        }

    }

    public final void paint(ScaledGraphics g)
    {
        switch(style)
        {
        case 0:
            // flicker: skip drawing on some frames
            if(frame % 5 >= 2 && frame % 5 != 3)
                break;
            for(int i = 1; i < path.size(); i++)
            {
                Actor2 from = (Actor2)path.get(i - 1);
                Actor2 to = (Actor2)path.get(i);
                // The core line is drawn last over three offset lines, giving a band four pixels
                // high; only its colour differs between styles 0 and 1.
                g.setColor(-463122);
                g.drawLine(from.x / 1000, from.y / 1000 - 1, to.x / 1000, to.y / 1000 - 1);
                g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
                g.drawLine(from.x / 1000, from.y / 1000 + 2, to.x / 1000, to.y / 1000 + 2);
                g.setColor(-460760);
                g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
            }

            for(int i = 1; i < sideWalls.size(); i++)
            {
                Actor2 from = (Actor2)sideWalls.get(i - 1);
                Actor2 to = (Actor2)sideWalls.get(i);
                // Segments touching a -1 marker are skipped, which splits sideWalls into separate
                // branches drawn two pixels thick.
                if(to.x != -1 && from.x != -1)
                {
                    g.setColor(-460760);
                    g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
                    g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
                }
            }

            return;
        case 1:
            if(frame % 5 >= 2 && frame % 5 != 3)
                break;
            for(int i = 1; i < path.size(); i++)
            {
                Actor2 from = (Actor2)path.get(i - 1);
                Actor2 to = (Actor2)path.get(i);
                g.setColor(-463122);
                g.drawLine(from.x / 1000, from.y / 1000 - 1, to.x / 1000, to.y / 1000 - 1);
                g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
                g.drawLine(from.x / 1000, from.y / 1000 + 2, to.x / 1000, to.y / 1000 + 2);
                g.setColor(-513832);
                g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
            }

            for(int i = 1; i < sideWalls.size(); i++)
            {
                Actor2 from = (Actor2)sideWalls.get(i - 1);
                Actor2 to = (Actor2)sideWalls.get(i);
                if(to.x != -1 && from.x != -1)
                {
                    g.setColor(-513832);
                    g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
                    g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
                }
            }

            break;
        // Any style other than 0 or 1 draws nothing.
        default:
            break;
        }
    }

    public final void update()
    {
        frame++;
        // finished is set once frame reaches moveLimit, which every constructor sets to 5.
        if(frame >= moveLimit)
            finished = true;
    }

    private int originX;
    private int originY;
    public int moveLimit;
    public byte style;
    public ObjectList path;
    public ObjectList sideWalls;
}
