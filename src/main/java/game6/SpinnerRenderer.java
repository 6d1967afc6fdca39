/*
 * Draws a level badge: a square frame around a point, with trails of five dots chasing clockwise
 * along its outline one step per canvas frame. drawTall repeats draw's logic with a frame one unit
 * taller. Levels above 15 switch from normalPalette to highPalette, and (level - 1) % 5 picks the
 * colour row. Levels 6 to 10 add one extra trail, and levels 11 and up add two. edgeX and edgeY
 * turn a step count into a point on the outline.
 */
package game6;

public final class SpinnerRenderer {
    public int speed = 1;
    /**
     * Each row holds seven colours: entries 0 to 4 colour the five trail dots, and entry 6 colours
     * the frame. palette is repointed at normalPalette or highPalette on every draw call.
     */
    public int[][] palette = { {-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
    public int[][] normalPalette = { {-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
    public int[][] highPalette = { {-13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272}, {-5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346}, {-291845, -291845, -233476, -233476, -303365, -303365, -130818}, {-8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459}, {-262102, -262102, -323016, -323016, -319677, -319677, -4189649}};
    /**
     * Each entry is one dot of a trail and gives its square size. Every palette row needs at least
     * as many dot colours as there are entries here.
     */
    public int[] dotSizes = {1, 1, 1, 1, 1};

    // Dots run along the outline of a square; higher levels add more trails.
    public final void draw(int x, int y, int level, int size, ScaledGraphics g, int offset) {
        // A level of zero or less draws nothing.
        if (level <= 0) {
            return;
        }
        this.palette = this.normalPalette;
        if (level > 15) {
            // For example, level 18 becomes 3 with highPalette, so paletteIndex is 2 and only the
            // first trail is drawn.
            level -= 15;
            this.palette = this.highPalette;
        }
        int side = size;
        int paletteIndex = (level - 1) % 5;
        g.setColor(this.palette[paletteIndex][6]);
        // offset shifts the frame and every dot up and left by the same amount.
        g.drawRect(x - size / 2 - offset, y - size / 2 - offset, size, size);
        for (int tc = 0; tc < this.dotSizes.length; ++tc) {
            // Dot tc lags tc * speed steps behind the head, so with speed 1 the five dots sit on
            // consecutive outline positions.
            int x0 = x - side / 2 + edgeX(MainCanvas.frameCount * 1 - tc * this.speed, size);
            int y0 = y - side / 2 + edgeY(MainCanvas.frameCount * 1 - tc * this.speed, size);
            g.setColor(this.palette[paletteIndex][tc]);
            g.fillRect(x0 - this.dotSizes[tc] / 2 - offset, y0 - this.dotSizes[tc] / 2 - offset, this.dotSizes[tc], this.dotSizes[tc]);
        }
        if (level >= 6 && level < 11) {
            for (int tc = 0; tc < this.dotSizes.length; ++tc) {
                // Starting 2 * side steps back, which is half of the 4 * side perimeter, puts this
                // trail on the opposite side. For example, size 10 gives a perimeter of 40 and a
                // lag of 20.
                int x0 = x - side / 2 + edgeX((MainCanvas.frameCount - side * 2) * 1 - tc * this.speed, size);
                int y0 = y - side / 2 + edgeY((MainCanvas.frameCount - side * 2) * 1 - tc * this.speed, size);
                g.setColor(this.palette[paletteIndex][tc]);
                g.fillRect(x0 - this.dotSizes[tc] / 2 - offset, y0 - this.dotSizes[tc] / 2 - offset, this.dotSizes[tc], this.dotSizes[tc]);
            }
        }
        if (level >= 11) {
            for (int tc = 0; tc < this.dotSizes.length; ++tc) {
                // The two extra trails lag 13/10 and 13/5 of a side. For size 10 that is 13 and 26
                // steps, close to a third and two thirds of the 40-step perimeter.
                int x0 = x - side / 2 + edgeX((MainCanvas.frameCount - side * 13 / 10) * 1 - tc * this.speed, size);
                int y0 = y - side / 2 + edgeY((MainCanvas.frameCount - side * 13 / 10) * 1 - tc * this.speed, size);
                g.setColor(this.palette[paletteIndex][tc]);
                g.fillRect(x0 - this.dotSizes[tc] / 2 - offset, y0 - this.dotSizes[tc] / 2 - offset, this.dotSizes[tc], this.dotSizes[tc]);
            }
            for (int tc = 0; tc < this.dotSizes.length; ++tc) {
                int x0 = x - side / 2 + edgeX((MainCanvas.frameCount - side * 13 / 5) * 1 - tc * this.speed, size);
                int y0 = y - side / 2 + edgeY((MainCanvas.frameCount - side * 13 / 5) * 1 - tc * this.speed, size);
                g.setColor(this.palette[paletteIndex][tc]);
                g.fillRect(x0 - this.dotSizes[tc] / 2 - offset, y0 - this.dotSizes[tc] / 2 - offset, this.dotSizes[tc], this.dotSizes[tc]);
            }
        }
    }

    // Same as draw, but the frame is one pixel taller and dots on the bottom edge move down with it.
    public final void drawTall(int x, int y, int level, int size, ScaledGraphics g, int offset) {
        if (level <= 0) {
            return;
        }
        this.palette = this.normalPalette;
        if (level > 15) {
            level -= 15;
            this.palette = this.highPalette;
        }
        int side = size;
        int paletteIndex = (level - 1) % 5;
        g.setColor(this.palette[paletteIndex][6]);
        g.drawRect(x - size / 2 - offset, y - size / 2 - offset, size, size + 1);
        for (int tc = 0; tc < this.dotSizes.length; ++tc) {
            int x0 = x - side / 2 + edgeX(MainCanvas.frameCount * 1 - tc * this.speed, size);
            int y0 = y - side / 2 + edgeY(MainCanvas.frameCount * 1 - tc * this.speed, size);
            int shift = 0;
            // Dots on the bottom edge, where edgeY returns size, move down one unit to sit on the
            // taller frame's bottom line.
            if (edgeY(MainCanvas.frameCount * 1 - tc * this.speed, size) == size) {
                shift = 1;
            }
            g.setColor(this.palette[paletteIndex][tc]);
            g.fillRect(x0 - this.dotSizes[tc] / 2 - offset, y0 - this.dotSizes[tc] / 2 - offset + shift, this.dotSizes[tc], this.dotSizes[tc]);
        }
        if (level >= 6 && level < 11) {
            for (int tc = 0; tc < this.dotSizes.length; ++tc) {
                int x0 = x - side / 2 + edgeX((MainCanvas.frameCount - side * 2) * 1 - tc * this.speed, size);
                int y0 = y - side / 2 + edgeY((MainCanvas.frameCount - side * 2) * 1 - tc * this.speed, size);
                int shift = 0;
                if (edgeY((MainCanvas.frameCount - side * 2) * 1 - tc * this.speed, size) == size) {
                    shift = 1;
                }
                g.setColor(this.palette[paletteIndex][tc]);
                g.fillRect(x0 - this.dotSizes[tc] / 2 - offset, y0 - this.dotSizes[tc] / 2 - offset + shift, this.dotSizes[tc], this.dotSizes[tc]);
            }
        }
        if (level >= 11) {
            for (int tc = 0; tc < this.dotSizes.length; ++tc) {
                int x0 = x - side / 2 + edgeX((MainCanvas.frameCount - side * 13 / 10) * 1 - tc * this.speed, size);
                int y0 = y - side / 2 + edgeY((MainCanvas.frameCount - side * 13 / 10) * 1 - tc * this.speed, size);
                int shift = 0;
                if (edgeY((MainCanvas.frameCount - side * 13 / 10) * 1 - tc * this.speed, size) == size) {
                    shift = 1;
                }
                g.setColor(this.palette[paletteIndex][tc]);
                g.fillRect(x0 - this.dotSizes[tc] / 2 - offset, y0 - this.dotSizes[tc] / 2 - offset + shift, this.dotSizes[tc], this.dotSizes[tc]);
            }
            for (int tc = 0; tc < this.dotSizes.length; ++tc) {
                int x0 = x - side / 2 + edgeX((MainCanvas.frameCount - side * 13 / 5) * 1 - tc * this.speed, size);
                int y0 = y - side / 2 + edgeY((MainCanvas.frameCount - side * 13 / 5) * 1 - tc * this.speed, size);
                int shift = 0;
                if (edgeY((MainCanvas.frameCount - side * 13 / 5) * 1 - tc * this.speed, size) == size) {
                    shift = 1;
                }
                g.setColor(this.palette[paletteIndex][tc]);
                g.fillRect(x0 - this.dotSizes[tc] / 2 - offset, y0 - this.dotSizes[tc] / 2 - offset + shift, this.dotSizes[tc], this.dotSizes[tc]);
            }
        }
    }

    // Vertical position on the square's outline for the given step.
    private static int edgeY(int step, int size) {
        int side = size;
        int pos;
        // The perimeter splits into four bands of side steps: the top edge left to right, the
        // right edge downward, the bottom edge right to left, and the left edge upward. For
        // example, with side 10 and step 27, pos 27 falls in the third band, so y is 10 and edgeX
        // gives 10 - 7 = 3.
        if ((pos = step % (4 * side)) >= 0 && pos < side) {
            return 0;
        }
        if (side <= pos && pos < side * 2) {
            return pos % side;
        }
        if (side * 2 <= pos && pos < side * 3) {
            return side;
        }
        return side - pos % side;
    }

    // Horizontal position on the square's outline for the given step.
    private static int edgeX(int step, int size) {
        int side = size;
        int pos;
        if ((pos = step % (4 * side)) >= 0 && pos < side) {
            return pos % side;
        }
        if (side <= pos && pos < side * 2) {
            return side;
        }
        if (side * 2 <= pos && pos < side * 3) {
            return side - pos % side;
        }
        return 0;
    }
}
