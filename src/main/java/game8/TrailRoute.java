package game8;

/**
 * A short-lived jagged bolt drawn between two points, with random side branches. Coordinates in
 * both point lists are stored times 1000, and render divides by 1000 again.
 */
public final class TrailRoute extends DamageEffect {

    /**
     * Number of update calls before the effect reports finished. Render also flickers on a
     * five-frame cycle.
     */
    public int lifeTicks;

    public byte style;

    public ObjectList points = new ObjectList();

    /**
     * Side branches. Each branch ends with an entry whose x is -1, so render never joins one
     * branch to the next.
     */
    public ObjectList extraPoints = new ObjectList();

    private int startX;

    private int startY;

    /**
     * The bolt starts at BaseScreen.originY - 5, at the owner's x shifted by
     * Distance.randomOffset(20), and ends on the owner. A null owner leaves the end at 0,0.
     */
    public TrailRoute(GameObject owner) {
        this.owner = owner;
        if (owner != null) {
            startX = owner.posX;
            startY = owner.posY;
        }
        lifeTicks = 5;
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

    /**
     * Runs from src to owner. src must not be null.
     */
    public TrailRoute(GameObject src, GameObject owner, int kind) {
        this.owner = owner;
        if (owner != null) {
            startX = owner.posX;
            startY = owner.posY;
        }
        lifeTicks = 5;
        buildPath(src.posX, src.posY, startX, startY, true);
        style = (byte) kind;
    }

    /**
     * Random walk from (p_x1,p_y1) toward (p_x2,p_y2). The point count is distance / 15 plus
     * randomInt(3), so a distance of 100 gives 6 plus that. A count of 0 leaves points empty and
     * nothing is drawn.
     */
    private void buildPath(int p_x1, int p_y1, int p_x2, int p_y2, boolean init) {
        int d = 0;
        int tmp_x = 0;
        int tmp_y = 0;
        int num_points = Distance.between(p_x1, p_y1, p_x2, p_y2) / 15 + Distance.randomInt(3);
        int main_dir = Distance.randomInt(2);
        int dir = MathUtil.angle(p_x2 - p_x1, p_y2 - p_y1);
        int temp_dir = 0;

        for (int i = 0; i < num_points; i++) {
            Actor pt = new Actor();
            if (i == 0) {
                pt.x = p_x1 * 1000;
                pt.y = p_y1 * 1000;
            } else {
                Actor cpt = (Actor) points.get(i - 1);
                d = 20 + Distance.randomOffset(10);
                // With init set, snap to the target and stop once within 25 px or on the last
                // point, so the bolt always ends on the target.
                if ((Distance.between(cpt.x / 1000, cpt.y / 1000, p_x2, p_y2) < 25 ||// too close to object 
                        i == num_points - 1) && init)// the last point 
                {
                    pt.x = p_x2 * 1000;
                    pt.y = p_y2 * 1000;
                    points.add(pt);
                    return;
                }
                int dir2 = dir;
                if (init) {
                    // temp_dir sums the turns taken so far. Past 50 either way, the next turn
                    // points back, which keeps the walk from drifting off course.
                    if (Distance.abs(temp_dir) > 50) {
                        if (temp_dir > 0) {
                            dir2 -= Distance.randomRange(5, 50);
                        } else {
                            dir2 += Distance.randomRange(5, 50);
                        }
                    } else if (i % 2 == main_dir) {
                        dir2 -= Distance.randomRange(5, 50);
                    } else {
                        dir2 += Distance.randomRange(5, 50);
                    }
                } else if (Distance.abs(temp_dir) > 50) {
                    if (temp_dir > 0) {
                        dir2 -= Distance.randomRange(5, 50);
                    } else {
                        dir2 += Distance.randomRange(5, 50);
                    }
                } else if (i % 2 == main_dir) {
                    dir2 -= Distance.randomRange(10, 40);
                } else {
                    dir2 += Distance.randomRange(10, 40);
                }

                temp_dir += dir2 - dir;

                dir2 = MathUtil.normalizeAngle(dir2);
                pt.x = cpt.x + MathUtil.cos(dir2) * d;
                pt.y = cpt.y + MathUtil.sin(dir2) * d;
                // About five steps in six grow a branch of 3 to 7 short segments from this point.
                if (Distance.randomInt(6) < 5) {
                    extraPoints.add(pt);
                    Actor tmp_pt2 = pt;
                    Actor tmp_pt = new Actor();
                    int rep_cnt = Distance.randomRange(3, 7);
                    for (int j = 0; j < rep_cnt; j++) {
                        d = 5 + Distance.randomOffset(3);
                        int tmp_dir = dir2;
                        if (j % 2 == main_dir) {
                            tmp_dir -= Distance.randomRange(10, 40);
                        } else {
                            tmp_dir += Distance.randomRange(10, 40);
                        }
                        tmp_dir = MathUtil.normalizeAngle(tmp_dir);
                        tmp_pt = new Actor();
                        tmp_pt.x = tmp_pt2.x + MathUtil.cos(tmp_dir) * d;
                        tmp_pt.y = tmp_pt2.y + MathUtil.sin(tmp_dir) * d;
                        extraPoints.add(tmp_pt);
                        tmp_pt2 = tmp_pt;
                    }
                    // The terminating entry is the last branch point itself, added again with x
                    // set to -1.
                    tmp_pt2.x = -1;
                    extraPoints.add(tmp_pt2);
                }
            }
            points.add(pt);
        }
    }

    public final void render(ScaledGraphics p_g) {
        switch (style) {
            case 0:
                // Draws only on frames 0, 1 and 3 of every five, which makes the bolt flicker.
                if (frame % 5 >= 2 && frame % 5 != 3) {
                    break;
                }

                // Three offset lines in one colour under a centre line in another give a bolt
                // about four pixels thick.
                for (int i = 1; i < points.size(); i++) {
                    Actor pt_last = (Actor) points.get(i - 1);
                    Actor pt_new = (Actor) points.get(i);
                    p_g.setColor(-463122);
                    p_g.drawLine(pt_last.x / 1000, pt_last.y / 1000 - 1, pt_new.x / 1000, pt_new.y / 1000 - 1);
                    p_g.drawLine(pt_last.x / 1000, pt_last.y / 1000 + 1, pt_new.x / 1000, pt_new.y / 1000 + 1);
                    p_g.drawLine(pt_last.x / 1000, pt_last.y / 1000 + 2, pt_new.x / 1000, pt_new.y / 1000 + 2);
                    p_g.setColor(-460760);
                    p_g.drawLine(pt_last.x / 1000, pt_last.y / 1000, pt_new.x / 1000, pt_new.y / 1000);
                }
                for (int i = 1; i < extraPoints.size(); i++) {
                    Actor pt_last = (Actor) extraPoints.get(i - 1);
                    Actor pt_new = (Actor) extraPoints.get(i);
                    if (pt_new.x != -1 && pt_last.x != -1) {
                        p_g.setColor(-460760);
                        p_g.drawLine(pt_last.x / 1000, pt_last.y / 1000, pt_new.x / 1000, pt_new.y / 1000);
                        p_g.drawLine(pt_last.x / 1000, pt_last.y / 1000 + 1, pt_new.x / 1000, pt_new.y / 1000 + 1);
                    }
                }
                break;
            case 1:
                // Same as style 0 except for the centre and branch colour.
                if (frame % 5 >= 2 && frame % 5 != 3) {
                    break;
                }

                for (int i = 1; i < points.size(); i++) {
                    Actor pt_last = (Actor) points.get(i - 1);
                    Actor pt_new = (Actor) points.get(i);
                    p_g.setColor(-463122);
                    p_g.drawLine(pt_last.x / 1000, pt_last.y / 1000 - 1, pt_new.x / 1000, pt_new.y / 1000 - 1);
                    p_g.drawLine(pt_last.x / 1000, pt_last.y / 1000 + 1, pt_new.x / 1000, pt_new.y / 1000 + 1);
                    p_g.drawLine(pt_last.x / 1000, pt_last.y / 1000 + 2, pt_new.x / 1000, pt_new.y / 1000 + 2);
                    p_g.setColor(-513832);
                    p_g.drawLine(pt_last.x / 1000, pt_last.y / 1000, pt_new.x / 1000, pt_new.y / 1000);
                }
                for (int i = 1; i < extraPoints.size(); i++) {
                    Actor pt_last = (Actor) extraPoints.get(i - 1);
                    Actor pt_new = (Actor) extraPoints.get(i);
                    if (pt_new.x != -1 && pt_last.x != -1) {
                        p_g.setColor(-513832);
                        p_g.drawLine(pt_last.x / 1000, pt_last.y / 1000, pt_new.x / 1000, pt_new.y / 1000);
                        p_g.drawLine(pt_last.x / 1000, pt_last.y / 1000 + 1, pt_new.x / 1000, pt_new.y / 1000 + 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void update() {
        frame++;
        if (frame >= lifeTicks) {
            finished = true;
        }
    }
}
