/*
 * Draws a short-lived jagged bolt between two points, with small side branches, and finishes after
 * maxFrames updates. Each constructor takes its end point from a game object and calls
 * generatePath once. generatePath fills nodes with the main zigzag and segments with the branch
 * pieces, all stored in thousandths of a pixel. draw flickers the bolt on some frames, and update
 * counts frames until finished is set.
 */
package game7;

public final class RoutePath extends FloatingText
{
    private int originX;
    private int originY;
    public int maxFrames;
    public byte style;
    public ObjectList nodes;
    public ObjectList segments;
    
    /**
     * Runs from focusY - 5, at the source's x plus Distance.random(20), to the source's position,
     * in style 0; with a null source the end point stays at 0, 0.
     */
    public RoutePath(final GameObject source)
    {
        this.nodes = new ObjectList();
        this.segments = new ObjectList();
        this.sourceUnit = source;
        if (source != null) {
            this.originX = source.posX;
            this.originY = source.posY;
        }
        this.maxFrames = 5;
        this.generatePath(this.originX + Distance.random(20), GameScreen.focusY - 5, this.originX, this.originY, true);
        this.style = 0;
    }
    
    /**
     * Same path as the one-argument constructor but with a chosen style; only styles 0 and 1 are
     * drawn.
     */
    public RoutePath(final GameObject source, final int style) {
        this.nodes = new ObjectList();
        this.segments = new ObjectList();
        this.sourceUnit = source;
        if (source != null) {
            this.originX = source.posX;
            this.originY = source.posY;
        }
        this.maxFrames = 5;
        this.generatePath(this.originX + Distance.random(20), GameScreen.focusY - 5, this.originX, this.originY, true);
        this.style = (byte)style;
    }
    
    /**
     * Runs from source's position to sourceUnit's; source must be non-null, while a null
     * sourceUnit leaves the end at 0, 0.
     */
    public RoutePath(final GameObject source, final GameObject sourceUnit, final int style) {
        this.nodes = new ObjectList();
        this.segments = new ObjectList();
        this.sourceUnit = sourceUnit;
        if (sourceUnit != null) {
            this.originX = sourceUnit.posX;
            this.originY = sourceUnit.posY;
        }
        this.maxFrames = 5;
        this.generatePath(source.posX, source.posY, this.originX, this.originY, true);
        this.style = (byte)style;
    }
    
    /**
     * Starts at the from point and steps toward the target, swinging each step to alternate sides
     * of the straight-line angle; with snapToEnd the walk stops once it is within 25 pixels or on
     * its last node, placing that node exactly on the target.
     */
    private void generatePath(final int fromX, final int fromY, final int toX, final int toY, final boolean snapToEnd) {
        int startOffset = 0;
        int stepLength;
        int remaining;
        int totalTurn = 0;
        // A 60-pixel gap gives 60 / 15 = 4 nodes plus Distance.randomBelow(3); under 15 pixels the
        // count can be 0 when the random term is 0, leaving nodes empty and nothing drawn.
        final int nodeCount = Distance.between(fromX, fromY, toX, toY) / 15 + Distance.randomBelow(3);
        // parity decides whether even or odd steps swing to the minus side, for both the main path
        // and the branches.
        final int parity = Distance.randomBelow(2);
        final int baseAngle = MathUtil.angleOf(toX - fromX, toY - fromY);
        int angle = 0;
        int direction = 0;
        for (int i = 0; i < nodeCount; ++i) {
            final Actor2 node = new Actor2();
            if (i == 0) {
                // Coordinates are kept in thousandths of a pixel and divided by 1000 whenever they
                // are measured or drawn.
                node.x = fromX * 1000;
                node.y = fromY * 1000;
            }
            else {
                final Actor2 previous = (Actor2)this.nodes.get(i - 1);
                stepLength = 20 + Distance.random(10);
                remaining = Distance.between(previous.x / 1000, previous.y / 1000, toX, toY);
                // The snapped final node is added before returning, so it never gets a branch.
                if ((remaining < 25 || i == nodeCount - 1) && snapToEnd) {
                    node.x = toX * 1000;
                    node.y = toY * 1000;
                    this.nodes.add(node);
                    return;
                }
                if (snapToEnd) {
                    // totalTurn sums each step's deviation from baseAngle; past 50 either way the
                    // next step turns back. Example: deviations of -30 and -25 give -55, so the
                    // next angle is baseAngle plus Distance.randomRange(5, 50).
                    if (Distance.abs(totalTurn) > 50) {
                        if (totalTurn > 0) {
                            angle = baseAngle - Distance.randomRange(5, 50);
                        }
                        else {
                            angle = baseAngle + Distance.randomRange(5, 50);
                        }
                    }
                    else if (i % 2 == parity) {
                        angle = baseAngle - Distance.randomRange(5, 50);
                    }
                    else {
                        angle = baseAngle + Distance.randomRange(5, 50);
                    }
                }
                else if (Distance.abs(totalTurn) > 50) {
                    if (totalTurn > 0) {
                        angle = baseAngle - Distance.randomRange(5, 50);
                    }
                    else {
                        angle = baseAngle + Distance.randomRange(5, 50);
                    }
                }
                else if (i % 2 == parity) {
                    // Without snapToEnd the alternating swing uses randomRange(10, 40) instead,
                    // and the walk runs the full nodeCount.
                    angle = baseAngle - Distance.randomRange(10, 40);
                }
                else {
                    angle = baseAngle + Distance.randomRange(10, 40);
                }
                totalTurn += angle - baseAngle;
                direction = MathUtil.toDirection(angle);
                node.x = previous.x + MathUtil.cosOf(direction) * stepLength;
                node.y = previous.y + MathUtil.sinOf(direction) * stepLength;
                // When Distance.randomBelow(6) is under 5 the node sprouts a branch: the node
                // itself goes into segments, followed by Distance.randomRange(3, 7) short pieces
                // that alternate sides of the step direction.
                if (Distance.randomBelow(6) < 5) {
                    this.segments.add(node);
                    Actor2 twig = new Actor2();
                    // twig starts as the node itself, so the first piece grows straight out of the
                    // main path.
                    twig = node;
                    for (int twigCount = Distance.randomRange(3, 7), j = 0; j < twigCount; ++j) {
                        final int twigLength = 5 + Distance.random(3);
                        int twigAngle;
                        if (j % 2 == parity) {
                            twigAngle = direction - Distance.randomRange(10, 40);
                        }
                        else {
                            twigAngle = direction + Distance.randomRange(10, 40);
                        }
                        final int twigDirection = MathUtil.toDirection(twigAngle);
                        final Actor2 next = new Actor2();
                        next.x = twig.x + MathUtil.cosOf(twigDirection) * twigLength;
                        next.y = twig.y + MathUtil.sinOf(twigDirection) * twigLength;
                        this.segments.add(next);
                        twig = next;
                    }
                    // an x of -1 marks the end of a branch
                    twig.x = -1;
                    // The last piece becomes the marker and is added a second time, so that piece
                    // is not drawn and no line joins this branch to the next.
                    this.segments.add(twig);
                }
            }
            // Each node that is not snapped goes into nodes here, including the start point at i
            // 0.
            this.nodes.add(node);
        }
    }
    
    public final void draw(final ScaledGraphics scaledGraphics) {
        switch (this.style) {
            case 0: {
                // Drawn only when frame % 5 is 0, 1 or 3, which makes the bolt flicker; with
                // maxFrames 5 that is frames 0, 1 and 3.
                if (this.frame % 5 >= 2) {
                    if (this.frame % 5 != 3) {
                        break;
                    }
                }
                // Each main segment gets three halo lines offset by -1, +1 and +2 pixels, then a
                // one-pixel core in the style's color drawn last, on top.
                for (int i = 1; i < this.nodes.size(); ++i) {
                    final Actor2 from = (Actor2)this.nodes.get(i - 1);
                    final Actor2 to = (Actor2)this.nodes.get(i);
                    scaledGraphics.setColor(-463122);
                    scaledGraphics.drawLine(from.x / 1000, from.y / 1000 - 1, to.x / 1000, to.y / 1000 - 1);
                    scaledGraphics.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
                    scaledGraphics.drawLine(from.x / 1000, from.y / 1000 + 2, to.x / 1000, to.y / 1000 + 2);
                    scaledGraphics.setColor(-460760);
                    scaledGraphics.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
                }
                for (int j = 1; j < this.segments.size(); ++j) {
                    final Actor2 from = (Actor2)this.segments.get(j - 1);
                    final Actor2 to = (Actor2)this.segments.get(j);
                    // A pair is skipped when either end is a branch marker, which keeps separate
                    // branches unconnected.
                    if (to.x != -1) {
                        if (from.x != -1) {
                            scaledGraphics.setColor(-460760);
                            scaledGraphics.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
                            scaledGraphics.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
                        }
                    }
                }
                break;
            }
            // Style 1 matches style 0 except for the core and branch color.
            case 1: {
                if (this.frame % 5 >= 2) {
                    if (this.frame % 5 != 3) {
                        break;
                    }
                }
                for (int k = 1; k < this.nodes.size(); ++k) {
                    final Actor2 from = (Actor2)this.nodes.get(k - 1);
                    final Actor2 to = (Actor2)this.nodes.get(k);
                    scaledGraphics.setColor(-463122);
                    scaledGraphics.drawLine(from.x / 1000, from.y / 1000 - 1, to.x / 1000, to.y / 1000 - 1);
                    scaledGraphics.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
                    scaledGraphics.drawLine(from.x / 1000, from.y / 1000 + 2, to.x / 1000, to.y / 1000 + 2);
                    scaledGraphics.setColor(-513832);
                    scaledGraphics.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
                }
                for (int l = 1; l < this.segments.size(); ++l) {
                    final Actor2 from = (Actor2)this.segments.get(l - 1);
                    final Actor2 to = (Actor2)this.segments.get(l);
                    if (to.x != -1) {
                        if (from.x != -1) {
                            scaledGraphics.setColor(-513832);
                            scaledGraphics.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
                            scaledGraphics.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }
    
    public final void update() {
        // Sets finished once frame reaches maxFrames, so a default bolt is done after five
        // updates.
        ++this.frame;
        if (this.frame >= this.maxFrames) {
            this.finished = true;
        }
    }
}
