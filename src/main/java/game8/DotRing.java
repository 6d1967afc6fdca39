/*
 * Draws a square outline with trails of animated dots that circle its edge, one step per
 * GameCanvas.frameCounter tick and once per 4*size frames. A level value picks the color row and
 * the number of trails: levels 1 to 5 draw one trail, 6 to 10 draw two, and 11 and up draw three.
 * A level above 15 switches to the highlight palette and is reduced by 15 first. drawRing and
 * drawRingOffset do the same work, except that the offset variant draws the frame one pixel taller
 * and lowers dots on its bottom edge by one. edgeOffsetX and edgeOffsetY map a step count to a
 * point on the perimeter.
 */
package game8;

// Draws a square frame with colored dots running around its edge.
public final class DotRing
{
    /**
     * Set to normalPalette or highlightPalette at the start of each draw call, then read for every
     * color in that call.
     */
    public int[][] activePalette;

    /**
     * Five rows chosen by (level - 1) % 5. Columns 0 to 4 color the five dots of a trail, and
     * column 6 colors the frame.
     */
    public int[][] normalPalette;

    /**
     * Steps between neighbouring dots of one trail. With 1, the five dots sit on adjacent
     * perimeter steps.
     */
    public int dotSpacing;

    /**
     * Same layout as normalPalette; used when the level is above 15.
     */
    public int[][] highlightPalette;

    /**
     * One entry per dot in a trail. Its length sets how many dots are drawn, and each dot index
     * also picks a palette column, so rows need at least that many columns.
     */
    public int[] dotSizes;

    public DotRing() {
        this.dotSpacing = 1;
        this.activePalette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
        this.normalPalette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
        this.highlightPalette = new int[][]{{-13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272}, {-5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346}, {-291845, -291845, -233476, -233476, -303365, -303365, -130818}, {-8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459}, {-262102, -262102, -323016, -323016, -319677, -319677, -4189649}};
        this.dotSizes = new int[]{1, 1, 1, 1, 1};
    }

    /**
     * x and y are the ring's center and size is its side. offset is subtracted from every drawn
     * coordinate.
     */
    public final void drawRing(int x, int y, int level, int size, ScaledGraphics g, int offset) {
        // A level of 0 or below draws nothing, not even the frame.
        if (level <= 0) {
            return;
        }
        // Reset on every call, because an earlier call with a level above 15 leaves the highlight
        // palette in place.
        this.activePalette = this.normalPalette;
        if (level > 15) {
            level -= 15;
            this.activePalette = this.highlightPalette;
        }

        int side = size;
        // Example: level 7 gives colorRow 1. Level 18 becomes 3 with the highlight palette and
        // gives colorRow 2.
        int colorRow = (level - 1) % 5;
        g.setColor(this.activePalette[colorRow][6]);
        // The frame spans from center minus size/2 to that plus size on both axes.
        // ScaledGraphics.drawRect covers size+1 pixels, which is the same 0..size range
        // edgeOffsetX/Y return, so dots land on its lines.
        g.drawRect(x - size / 2 - offset, y - size / 2 - offset, size, size);

        int dot;
        int dotX;
        int dotY;
        for(dot = 0; dot < this.dotSizes.length; ++dot) {
            // Each dot trails the previous one by dotSpacing steps. The trail moves one step per frame
            // around a perimeter of 4*size steps.
            dotX = x - side / 2 + edgeOffsetX(GameCanvas.frameCounter * 1 - dot * this.dotSpacing, size);
            dotY = y - side / 2 + edgeOffsetY(GameCanvas.frameCounter * 1 - dot * this.dotSpacing, size);
            g.setColor(this.activePalette[colorRow][dot]);
            g.fillRect(dotX - this.dotSizes[dot] / 2 - offset, dotY - this.dotSizes[dot] / 2 - offset, this.dotSizes[dot], this.dotSizes[dot]);
        }

        if (level >= 6 && level < 11) {
            for(dot = 0; dot < this.dotSizes.length; ++dot) {
                // The second trail lags side*2 steps, half the 4*side perimeter, so it runs on the
                // opposite side; with size 20 it is 40 steps behind.
                dotX = x - side / 2 + edgeOffsetX((GameCanvas.frameCounter - side * 2) * 1 - dot * this.dotSpacing, size);
                dotY = y - side / 2 + edgeOffsetY((GameCanvas.frameCounter - side * 2) * 1 - dot * this.dotSpacing, size);
                g.setColor(this.activePalette[colorRow][dot]);
                g.fillRect(dotX - this.dotSizes[dot] / 2 - offset, dotY - this.dotSizes[dot] / 2 - offset, this.dotSizes[dot], this.dotSizes[dot]);
            }
        }

        if (level >= 11) {
            for(dot = 0; dot < this.dotSizes.length; ++dot) {
                // The three trails are spaced side*13/10 and side*13/5 steps apart, roughly thirds
                // of the perimeter. With size 20 that is 26 and 52 steps behind the first, on a
                // perimeter of 80.
                dotX = x - side / 2 + edgeOffsetX((GameCanvas.frameCounter - side * 13 / 10) * 1 - dot * this.dotSpacing, size);
                dotY = y - side / 2 + edgeOffsetY((GameCanvas.frameCounter - side * 13 / 10) * 1 - dot * this.dotSpacing, size);
                g.setColor(this.activePalette[colorRow][dot]);
                g.fillRect(dotX - this.dotSizes[dot] / 2 - offset, dotY - this.dotSizes[dot] / 2 - offset, this.dotSizes[dot], this.dotSizes[dot]);
            }

            for(dot = 0; dot < this.dotSizes.length; ++dot) {
                dotX = x - side / 2 + edgeOffsetX((GameCanvas.frameCounter - side * 13 / 5) * 1 - dot * this.dotSpacing, size);
                dotY = y - side / 2 + edgeOffsetY((GameCanvas.frameCounter - side * 13 / 5) * 1 - dot * this.dotSpacing, size);
                g.setColor(this.activePalette[colorRow][dot]);
                g.fillRect(dotX - this.dotSizes[dot] / 2 - offset, dotY - this.dotSizes[dot] / 2 - offset, this.dotSizes[dot], this.dotSizes[dot]);
            }
        }
    }

    /**
     * Same as drawRing, but the frame is one pixel taller and dots on its bottom edge drop one
     * pixel to stay on it.
     */
    public final void drawRingOffset(int x, int y, int level, int size, ScaledGraphics g, int offset) {
        if (level <= 0) {
            return;
        }
        this.activePalette = this.normalPalette;
        if (level > 15) {
            level -= 15;
            this.activePalette = this.highlightPalette;
        }

        int side = size;
        int colorRow = (level - 1) % 5;
        g.setColor(this.activePalette[colorRow][6]);
        // A height of size+1 puts the bottom line one pixel lower than in drawRing.
        g.drawRect(x - size / 2 - offset, y - size / 2 - offset, size, size + 1);

        int dot;
        int dotX;
        int dotY;
        int bottomShift;
        for(dot = 0; dot < this.dotSizes.length; ++dot) {
            dotX = x - side / 2 + edgeOffsetX(GameCanvas.frameCounter * 1 - dot * this.dotSpacing, size);
            dotY = y - side / 2 + edgeOffsetY(GameCanvas.frameCounter * 1 - dot * this.dotSpacing, size);
            bottomShift = 0;
            // Dots whose Y offset equals size lie on the bottom line, which this variant draws one
            // pixel lower, so they are moved down by one to match.
            if (edgeOffsetY(GameCanvas.frameCounter * 1 - dot * this.dotSpacing, size) == size) {
                bottomShift = 1;
            }

            g.setColor(this.activePalette[colorRow][dot]);
            g.fillRect(dotX - this.dotSizes[dot] / 2 - offset, dotY - this.dotSizes[dot] / 2 - offset + bottomShift, this.dotSizes[dot], this.dotSizes[dot]);
        }

        if (level >= 6 && level < 11) {
            for(dot = 0; dot < this.dotSizes.length; ++dot) {
                dotX = x - side / 2 + edgeOffsetX((GameCanvas.frameCounter - side * 2) * 1 - dot * this.dotSpacing, size);
                dotY = y - side / 2 + edgeOffsetY((GameCanvas.frameCounter - side * 2) * 1 - dot * this.dotSpacing, size);
                bottomShift = 0;
                if (edgeOffsetY((GameCanvas.frameCounter - side * 2) * 1 - dot * this.dotSpacing, size) == size) {
                    bottomShift = 1;
                }

                g.setColor(this.activePalette[colorRow][dot]);
                g.fillRect(dotX - this.dotSizes[dot] / 2 - offset, dotY - this.dotSizes[dot] / 2 - offset + bottomShift, this.dotSizes[dot], this.dotSizes[dot]);
            }
        }

        if (level >= 11) {
            for(dot = 0; dot < this.dotSizes.length; ++dot) {
                dotX = x - side / 2 + edgeOffsetX((GameCanvas.frameCounter - side * 13 / 10) * 1 - dot * this.dotSpacing, size);
                dotY = y - side / 2 + edgeOffsetY((GameCanvas.frameCounter - side * 13 / 10) * 1 - dot * this.dotSpacing, size);
                bottomShift = 0;
                if (edgeOffsetY((GameCanvas.frameCounter - side * 13 / 10) * 1 - dot * this.dotSpacing, size) == size) {
                    bottomShift = 1;
                }

                g.setColor(this.activePalette[colorRow][dot]);
                g.fillRect(dotX - this.dotSizes[dot] / 2 - offset, dotY - this.dotSizes[dot] / 2 - offset + bottomShift, this.dotSizes[dot], this.dotSizes[dot]);
            }

            for(dot = 0; dot < this.dotSizes.length; ++dot) {
                dotX = x - side / 2 + edgeOffsetX((GameCanvas.frameCounter - side * 13 / 5) * 1 - dot * this.dotSpacing, size);
                dotY = y - side / 2 + edgeOffsetY((GameCanvas.frameCounter - side * 13 / 5) * 1 - dot * this.dotSpacing, size);
                bottomShift = 0;
                if (edgeOffsetY((GameCanvas.frameCounter - side * 13 / 5) * 1 - dot * this.dotSpacing, size) == size) {
                    bottomShift = 1;
                }

                g.setColor(this.activePalette[colorRow][dot]);
                g.fillRect(dotX - this.dotSizes[dot] / 2 - offset, dotY - this.dotSizes[dot] / 2 - offset + bottomShift, this.dotSizes[dot], this.dotSizes[dot]);
            }
        }
    }

    // Y offset of a point moving clockwise along a square's edge, starting at the top-left corner.
    private static int edgeOffsetY(int step, int size) {
        // pos is the position on a perimeter of 4*size. The top edge gives 0, the right edge rises
        // from 0 toward size, the bottom edge gives size, and the left edge falls back from size.
        // Example: size 10, step 25 gives pos 25 on the bottom edge, so Y is 10.
        int pos;
        if ((pos = step % (4 * size)) >= 0 && pos < size) {
            return 0;
        } else if (size <= pos && pos < size * 2) {
            return pos % size;
        } else if (size * 2 <= pos && pos < size * 3) {
            return size;
        } else {
            return size - pos % size;
        }
    }

    // X offset of a point moving clockwise along a square's edge, starting at the top-left corner.
    private static int edgeOffsetX(int step, int size) {
        // Example: size 10, step 25 gives X = 10 - 5 = 5, so the bottom edge is walked right to
        // left. Paired with edgeOffsetY, this traces the top, right, bottom and left edges in that
        // order.
        int pos;
        if ((pos = step % (4 * size)) >= 0 && pos < size) {
            return pos % size;
        } else if (size <= pos && pos < size * 2) {
            return size;
        } else if (size * 2 <= pos && pos < size * 3) {
            return size - pos % size;
        } else {
            return 0;
        }
    }
}
