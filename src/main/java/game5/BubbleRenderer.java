/*
 * Draws a square bubble outline with trains of colored dots running around its edge, animated by
 * Game.frameTick. The level picks the palette row and how many trains appear: one for levels 1–5,
 * two for 6–10 and three for 11–15, with levels above 15 reduced by 15 and drawn from the upgraded
 * palette. perimeterX and perimeterY map a running counter to a point on the square, and both draw
 * methods share the palette field, which each call reassigns before use.
 */
package game5;

public final class BubbleRenderer {
    /**
     * Distance along the perimeter between consecutive dots of one train; with 1, each dot trails
     * the previous one by one unit.
     */
    public int step = 1;
    /**
     * Palette in use; each draw call first resets it to basePalette and switches to
     * upgradedPalette for levels above 15.
     */
    public int[][] palette;
    /**
     * Each row holds seven colors: columns 0–4 color the five dots of a train and column 6 colors
     * the outline.
     */
    public int[][] basePalette;
    public int[][] upgradedPalette;
    /**
     * One size per dot, so its length sets the dots per train; a size of 1 halves to 0, centering
     * the dot on its perimeter point.
     */
    public int[] dotSizes;

    public BubbleRenderer() {
        this.palette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
        this.basePalette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
        this.upgradedPalette = new int[][]{{-13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272}, {-5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346}, {-291845, -291845, -233476, -233476, -303365, -303365, -130818}, {-8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459}, {-262102, -262102, -323016, -323016, -319677, -319677, -4189649}};
        this.dotSizes = new int[]{1, 1, 1, 1, 1};
    }

    /**
     * Draws nothing when level is 0 or below. Example: level 22 becomes 7 with the upgraded
     * palette, giving row 1 and two trains.
     */
    public final void drawBubble(int x, int y, int level, int size, ScaledGraphics g, int offset) {
        if (level > 0) {
            this.palette = this.basePalette;
            if (level > 15) {
                level -= 15;
                this.palette = this.upgradedPalette;
            }

            int side = size;
            // Rows repeat every five levels: level 1 and level 6 both use row 0, and level 10 uses
            // row 4.
            int row = (level - 1) % 5;
            g.setColor(this.palette[row][6]);
            // ScaledGraphics.drawRect covers size+1 units on each side, so points from 0 to size
            // along the perimeter land on the outline.
            g.drawRect(x - size / 2 - offset, y - size / 2 - offset, size, size);

            for(int i = 0; i < this.dotSizes.length; ++i) {
                // Dot i sits at counter frameTick - i*step; with size 10, frameTick 7 and offset
                // 0, dot 0 is at (x+2, y-5) on the top edge.
                int dotX = x - side / 2 + perimeterX(Game.frameTick * 1 - i * this.step, size);
                int dotY = y - side / 2 + perimeterY(Game.frameTick * 1 - i * this.step, size);
                g.setColor(this.palette[row][i]);
                g.fillRect(dotX - this.dotSizes[i] / 2 - offset, dotY - this.dotSizes[i] / 2 - offset, this.dotSizes[i], this.dotSizes[i]);
            }

            // The second train is shifted back by 2*side, half of the 4*side perimeter, so it runs
            // on the opposite side of the square.
            if (level >= 6 && level < 11) {
                for(int i = 0; i < this.dotSizes.length; ++i) {
                    int dotX = x - side / 2 + perimeterX((Game.frameTick - side * 2) * 1 - i * this.step, size);
                    int dotY = y - side / 2 + perimeterY((Game.frameTick - side * 2) * 1 - i * this.step, size);
                    g.setColor(this.palette[row][i]);
                    g.fillRect(dotX - this.dotSizes[i] / 2 - offset, dotY - this.dotSizes[i] / 2 - offset, this.dotSizes[i], this.dotSizes[i]);
                }
            }

            // Two extra trains shifted by side*13/10 and side*13/5; for size 10 that is 13 and 26
            // of a 40-unit perimeter, roughly thirds apart.
            if (level >= 11) {
                for(int i = 0; i < this.dotSizes.length; ++i) {
                    int dotX = x - side / 2 + perimeterX((Game.frameTick - side * 13 / 10) * 1 - i * this.step, size);
                    int dotY = y - side / 2 + perimeterY((Game.frameTick - side * 13 / 10) * 1 - i * this.step, size);
                    g.setColor(this.palette[row][i]);
                    g.fillRect(dotX - this.dotSizes[i] / 2 - offset, dotY - this.dotSizes[i] / 2 - offset, this.dotSizes[i], this.dotSizes[i]);
                }

                for(int i = 0; i < this.dotSizes.length; ++i) {
                    int dotX = x - side / 2 + perimeterX((Game.frameTick - side * 13 / 5) * 1 - i * this.step, size);
                    int dotY = y - side / 2 + perimeterY((Game.frameTick - side * 13 / 5) * 1 - i * this.step, size);
                    g.setColor(this.palette[row][i]);
                    g.fillRect(dotX - this.dotSizes[i] / 2 - offset, dotY - this.dotSizes[i] / 2 - offset, this.dotSizes[i], this.dotSizes[i]);
                }
            }
        }

    }

    /**
     * Same trains and level rules as drawBubble, but the outline is one unit taller and dots on
     * the bottom edge follow it.
     */
    public final void drawBubbleOutlined(int x, int y, int level, int size, ScaledGraphics g, int offset) {
        if (level > 0) {
            this.palette = this.basePalette;
            if (level > 15) {
                level -= 15;
                this.palette = this.upgradedPalette;
            }

            int side = size;
            int row = (level - 1) % 5;
            g.setColor(this.palette[row][6]);
            g.drawRect(x - size / 2 - offset, y - size / 2 - offset, size, size + 1);

            // Dots on the bottom edge move down one pixel to follow the taller outline.
            for(int i = 0; i < this.dotSizes.length; ++i) {
                int dotX = x - side / 2 + perimeterX(Game.frameTick * 1 - i * this.step, size);
                int dotY = y - side / 2 + perimeterY(Game.frameTick * 1 - i * this.step, size);
                int bottomShift = 0;
                // perimeterY returns size across the whole bottom edge and also at the point where
                // the left edge begins.
                if (perimeterY(Game.frameTick * 1 - i * this.step, size) == size) {
                    bottomShift = 1;
                }

                g.setColor(this.palette[row][i]);
                g.fillRect(dotX - this.dotSizes[i] / 2 - offset, dotY - this.dotSizes[i] / 2 - offset + bottomShift, this.dotSizes[i], this.dotSizes[i]);
            }

            if (level >= 6 && level < 11) {
                for(int i = 0; i < this.dotSizes.length; ++i) {
                    int dotX = x - side / 2 + perimeterX((Game.frameTick - side * 2) * 1 - i * this.step, size);
                    int dotY = y - side / 2 + perimeterY((Game.frameTick - side * 2) * 1 - i * this.step, size);
                    int bottomShift = 0;
                    if (perimeterY((Game.frameTick - side * 2) * 1 - i * this.step, size) == size) {
                        bottomShift = 1;
                    }

                    g.setColor(this.palette[row][i]);
                    g.fillRect(dotX - this.dotSizes[i] / 2 - offset, dotY - this.dotSizes[i] / 2 - offset + bottomShift, this.dotSizes[i], this.dotSizes[i]);
                }
            }

            if (level >= 11) {
                for(int i = 0; i < this.dotSizes.length; ++i) {
                    int dotX = x - side / 2 + perimeterX((Game.frameTick - side * 13 / 10) * 1 - i * this.step, size);
                    int dotY = y - side / 2 + perimeterY((Game.frameTick - side * 13 / 10) * 1 - i * this.step, size);
                    int bottomShift = 0;
                    if (perimeterY((Game.frameTick - side * 13 / 10) * 1 - i * this.step, size) == size) {
                        bottomShift = 1;
                    }

                    g.setColor(this.palette[row][i]);
                    g.fillRect(dotX - this.dotSizes[i] / 2 - offset, dotY - this.dotSizes[i] / 2 - offset + bottomShift, this.dotSizes[i], this.dotSizes[i]);
                }

                for(int i = 0; i < this.dotSizes.length; ++i) {
                    int dotX = x - side / 2 + perimeterX((Game.frameTick - side * 13 / 5) * 1 - i * this.step, size);
                    int dotY = y - side / 2 + perimeterY((Game.frameTick - side * 13 / 5) * 1 - i * this.step, size);
                    int bottomShift = 0;
                    if (perimeterY((Game.frameTick - side * 13 / 5) * 1 - i * this.step, size) == size) {
                        bottomShift = 1;
                    }

                    g.setColor(this.palette[row][i]);
                    g.fillRect(dotX - this.dotSizes[i] / 2 - offset, dotY - this.dotSizes[i] / 2 - offset + bottomShift, this.dotSizes[i], this.dotSizes[i]);
                }
            }
        }

    }

    // Vertical position along a square's top, right, bottom and left edges in turn.
    private static int perimeterY(int t, int side) {
        // Example with side 10: t=15 gives 5 on the right edge going down, t=25 gives 10 on the
        // bottom, t=35 gives 5 on the left edge going up.
        return t % (4 * side) >= 0 && t % (4 * side) < side ? 0 : (side <= t % (4 * side) && t % (4 * side) < 2 * side ? t % (4 * side) % side : (2 * side <= t % (4 * side) && t % (4 * side) < 3 * side ? side : side - t % (4 * side) % side));
    }

    // Horizontal position along a square's top, right, bottom and left edges in turn.
    private static int perimeterX(int t, int side) {
        // Example with side 10: t=7 gives 7, t=15 gives 10, t=25 gives 5 as the bottom edge runs
        // leftward, and t=35 gives 0.
        return t % (4 * side) >= 0 && t % (4 * side) < side ? t % (4 * side) % side : (side <= t % (4 * side) && t % (4 * side) < side * 2 ? side : (2 * side <= t % (4 * side) && t % (4 * side) < 3 * side ? side - t % (4 * side) % side : 0));
    }
}
