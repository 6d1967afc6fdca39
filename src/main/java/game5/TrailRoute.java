/*
 * Builds a jagged, randomly branching line from a start point to the owner's position at
 * construction and draws it for a few frames. Each constructor fixes the end at the owner, picks
 * the start and calls buildPoints, which fills points with a zig-zag path and breaks with short
 * side branches, all coordinates multiplied by 1000. update counts the inherited speed field up to
 * lifetime and then sets finished, while draw uses the same counter to blink the trail in one of
 * two color styles.
 */
package game5;

public final class TrailRoute extends BaseActor {

    public ObjectList points = new ObjectList();    //vector of points defining trail in world-coords, scaled by 1000
    public ObjectList breaks = new ObjectList();   //small side branches, each closed by a point with x == -1
    public byte style;
    /**
     * Number of update calls before finished is set; every constructor sets it to 5.
     */
    public int lifetime;
    /**
     * Owner position taken at construction; it stays 0 when the owner is null, so the trail then
     * ends at 0,0.
     */
    private int originX;
	private int originY;
	  
    
    // Make a trail of style 0
    public TrailRoute(Actor2 owner) {
    	super();
        this.owner6 = owner;
        if (owner != null) {
            originX = owner.x;
            originY = owner.y;
        }
        this.lifetime = 5;
        // Starts at a point offset by Geometry.randomBelow(20) from the owner's x, at
        // BaseScreen.centerY - 5, and runs toward the owner.
        this.buildPoints(originX + Geometry.randomBelow(20), BaseScreen.centerY - 5, originX, originY, true);
        this.style = 0;
        return;
    }
    
    // Make a trail of the given style
	public TrailRoute(Actor2 owner, int iStyle) {
		super();
		owner6 = owner;
		if (owner != null) {
			originX = owner.x;
			originY = owner.y;
		}
		lifetime = 5;
		buildPoints(originX + Geometry.randomBelow(20), BaseScreen.centerY - 5, originX, originY, true);
		style = (byte)iStyle;
		return;
	}
    		
	
    // Trail from another actor's position to the owner
    public TrailRoute(Actor2 start, Actor2 owner6, int iStyle) {
    	super();
        this.owner6 = owner6;
        if (owner6 != null) {
            originX = owner6.x;
            originY = owner6.y;
        }
        this.lifetime = 5;
        // start must be non-null; its position is read once here and not tracked afterwards.
        this.buildPoints(start.x, start.y, originX, originY, true);
        this.style = (byte)iStyle;
        return;
    }

   
    
    private void buildPoints(int startX, int startY, int endX, int endY, boolean toEnd) {
        int fangle = 0;	//angle offset of left/right zig-zags from start angle
        int brkangle = 0;
        int px = 0;          //previous X in trail
        int py = 0;              //previous Y in trail
        // A distance of 100 gives 6 segments plus Geometry.randomUpTo(3); with 1 segment only the
        // start point is stored, and with 0 the lists stay empty and draw shows nothing.
        int segs = Geometry.distance(startX, startY, endX, endY) / 15 + Geometry.randomUpTo(3);
        int fsign = Geometry.randomUpTo(2);            //whether angles go left or right first
        int initangle = MathUtil.angle(endX - startX, endY - startY);      //arctan of slope of whole trail
        int dirangle = 0;
        int r = 0;
        int i = 0;
        for (i = 0; i < segs; ++i) {
            Actor5 p = new Actor5();
            if (i == 0) {
                p.x = startX * 1000;
                p.y = startY * 1000;
            } else {
                Actor5 pp = (Actor5) this.points.get(i - 1);
                px = pp.x;
                py = pp.y;
                int seg = 20 + Geometry.randomBelow(10);
                // With toEnd, a point within 25 of the end, or the last segment, snaps to the end
                // and stops the loop; it is added here because break skips the add at the bottom.
                if (((r = Geometry.distance(px / 1000, py / 1000, endX, endY)) < 25 || i == segs - 1) && toEnd) {
                    p.x = endX * 1000;
                    p.y = endY * 1000;
                    this.points.add(p);
                    break;
                }
                // fangle sums the turns made so far; when Geometry.rollPercent(fangle) returns
                // more than 50, the next turn goes against its sign, pulling the path back toward
                // the straight line, and otherwise turns alternate sides by the parity of i
                // against fsign. Without toEnd the alternating turns are narrower, 10 to 40
                // instead of 5 to 50.
                int dangle = initangle;
                if (!toEnd) {
                    if (Geometry.rollPercent(fangle) > 50) {
                        if (fangle > 0) {
                            dangle -= Geometry.randomBetween(5, 50);
                        } else {
                            dangle += Geometry.randomBetween(5, 50);
                        }
                    } else if (i % 2 == fsign) {
                        dangle -= Geometry.randomBetween(10, 40);
                    } else {
                        dangle += Geometry.randomBetween(10, 40);
                    }
                } else if (Geometry.rollPercent(fangle) > 50) {
                    if (fangle > 0) {
                        dangle -= Geometry.randomBetween(5, 50);
                    } else {
                        dangle += Geometry.randomBetween(5, 50);
                    }
                } else if (i % 2 == fsign) {
                    dangle -= Geometry.randomBetween(5, 50);
                } else {
                    dangle += Geometry.randomBetween(5, 50);
                }
                fangle += dangle - initangle;
                dirangle = MathUtil.toDirection(dangle);
                // Each step runs from the previous point along dirangle, scaled by seg, which is
                // 20 plus Geometry.randomBelow(10).
                p.x = px + MathUtil.cos(dirangle) * seg;
                p.y = py + MathUtil.sin(dirangle) * seg;
                // A branch starts at p itself, the same object that is also added to points, then
                // takes Geometry.randomBetween(3, 7) short steps of 5 plus randomBelow(3),
                // zig-zagging 10 to 40 off the segment's direction.
                if (Geometry.randomUpTo(6) < 5) {
                    this.breaks.add(p);
                    Actor5 tail = new Actor5();
                    tail = p;
                    int count = Geometry.randomBetween(3, 7);
                    for (int j = 0; j < count; j++) {
                        int ddir = 5 + Geometry.randomBelow(3);
                        dangle = dirangle;
                        if (j % 2 == fsign) {
                            dangle -= Geometry.randomBetween(10, 40);
                        } else {
                            dangle += Geometry.randomBetween(10, 40);
                        }
                        Actor5 pd = new Actor5();
                        int brkdir = MathUtil.toDirection(dangle);
                        pd.x = tail.x + MathUtil.cos(brkdir) * ddir;
                        pd.y = tail.y + MathUtil.sin(brkdir) * ddir;
                        this.breaks.add(pd);
                        tail = pd;
                    }
                    // The last branch point has its x overwritten with -1 and is added a second
                    // time; draw skips every segment that touches an x of -1, so the branch's
                    // final step is not drawn and consecutive branches are never joined.
                    tail.x = -1;
                    this.breaks.add(tail);
                }
            }
            this.points.add(p);
        }
        return;
    }
    
    public final void draw(Graphics2 g) {
        switch (this.style) {
            case 0: {

                // Drawn only when speed % 5 is 0, 1 or 3, so over a lifetime of 5 the trail is
                // hidden at counts 2 and 4; styles other than 0 and 1 draw nothing.
                if (this.speed % 5 < 2 || this.speed % 5 == 3) {
                for (int i = 1; i < this.points.size(); ++i) {
                    Actor5 pa = (Actor5) this.points.get(i - 1);
                    Actor5 pb = (Actor5) this.points.get(i);
                    // Three offset lines form the outer band and the center line is drawn over
                    // them; the two styles differ only in the center and branch color.
                    g.setColor(-463122);
                    g.drawLine(pa.x / 1000, pa.y / 1000 - 1, pb.x / 1000, pb.y / 1000 - 1);
                    g.drawLine(pa.x / 1000, pa.y / 1000 + 1, pb.x / 1000, pb.y / 1000 + 1);
                    g.drawLine(pa.x / 1000, pa.y / 1000 + 2, pb.x / 1000, pb.y / 1000 + 2);
                    g.setColor(-460760);
                    g.drawLine(pa.x / 1000, pa.y / 1000, pb.x / 1000, pb.y / 1000);
                }
                Actor5 pa = null;
                Actor5 pb = null;
                for (int j = 1; j < this.breaks.size(); ++j) {
                    pa = (Actor5) this.breaks.get(j - 1);
                    pb = (Actor5) this.breaks.get(j);
                    if (pb.x == -1 || pa.x == -1) continue;
                    g.setColor(-460760);
                    g.drawLine(pa.x / 1000, pa.y / 1000, pb.x / 1000, pb.y / 1000);
                    g.drawLine(pa.x / 1000, pa.y / 1000 + 1, pb.x / 1000, pb.y / 1000 + 1);
                }
            	}

            }
            break;
            
            case 1: {
            	if (this.speed % 5 < 2 || this.speed % 5 == 3) {
                for (int i = 1; i < this.points.size(); ++i) {
                    Actor5 pa = (Actor5) this.points.get(i - 1);
                    Actor5 pb = (Actor5) this.points.get(i);
                    g.setColor(-463122);
                    g.drawLine(pa.x / 1000, pa.y / 1000 - 1, pb.x / 1000, pb.y / 1000 - 1);
                    g.drawLine(pa.x / 1000, pa.y / 1000 + 1, pb.x / 1000, pb.y / 1000 + 1);
                    g.drawLine(pa.x / 1000, pa.y / 1000 + 2, pb.x / 1000, pb.y / 1000 + 2);
                    g.setColor(-513832);
                    g.drawLine(pa.x / 1000, pa.y / 1000, pb.x / 1000, pb.y / 1000);
                }
                Actor5 pa = null;
                Actor5 pb = null;
                for (int j = 1; j < this.breaks.size(); ++j) {
                    pa = (Actor5) this.breaks.get(j - 1);
                    pb = (Actor5) this.breaks.get(j);
                    if (pb.x == -1 || pa.x == -1) continue;
                    g.setColor(-513832);
                    g.drawLine(pa.x / 1000, pa.y / 1000, pb.x / 1000, pb.y / 1000);
                    g.drawLine(pa.x / 1000, pa.y / 1000 + 1, pb.x / 1000, pb.y / 1000 + 1);
                }
            }
            }
            break;
        }
    }
    
	
    /**
     * speed serves as the frame counter here; with lifetime 5, the fifth call sets finished.
     */
    public final void update() {
        this.speed++;
        if (this.speed >= this.lifetime) {
            this.finished = true;
        }
        return;
    }
    
}
