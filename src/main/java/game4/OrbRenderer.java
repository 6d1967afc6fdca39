/*
 * Draws a square outline whose border carries one to three running trails of five small dots. The
 * level picks the palette row and the number of trails, and Game.frameCount moves the dots.
 * orbOffsetX and orbOffsetY turn a time value into a point on the square's border. drawOrbShadow
 * repeats drawOrb with an outline one pixel taller and lowers the dots on the bottom edge to
 * match. activePalette is shared state that each call resets before use.
 */
package game4;

public final class OrbRenderer {
    public int step;
    /**
     * Five rows of seven colors: columns 0 to 4 color the five dots from head to tail, and column
     * 6 colors the outline.
     */
    public int[][] palette;
    public int[][] activePalette;
    /**
     * Used in place of palette for levels above 15.
     */
    public int[][] darkPalette;
    /**
     * Dot sizes, head first. With every entry 1, each dot is one pixel and sizes[i] / 2 is 0, so
     * no centering shift applies.
     */
    public int[] sizes;

    public OrbRenderer() {
        this.step = 1;
        this.activePalette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
        this.palette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
        this.darkPalette = new int[][]{{-13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272}, {-5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346}, {-291845, -291845, -233476, -233476, -303365, -303365, -130818}, {-8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459}, {-262102, -262102, -323016, -323016, -319677, -319677, -4189649}};
        this.sizes = new int[]{1, 1, 1, 1, 1};
    }

    public final void drawOrb(int centerX, int centerY, int level, int size, ScaledGraphics g, int n) {
        int offsetX;
        int offsetY;
        if (level <= 0) {
            return;
        }
        // Reset on every call so that a dark-palette draw cannot carry over into the next one.
        this.activePalette = this.palette;
        int diameter = size;
        // Levels above 15 step back by 15 and switch to darkPalette: level 22 becomes 7, drawn
        // with dark colors and two trails.
        if (level > 15) {
            level -= 15;
            this.activePalette = this.darkPalette;
        }
        // The row cycles every five levels: levels 1, 6 and 11 share row 0, and level 7 uses row
        // 1.
        int colorIndex = (level - 1) % 5;
        g.setColor(this.activePalette[colorIndex][6]);
        // n is subtracted from every x and y, shifting the whole drawing up and left by n. The
        // outline spans size+1 pixels each way, matching the 0 to size range of the dot offsets.
        g.drawRect(centerX - size / 2 - n, centerY - size / 2 - n, size, size);
        int i = 0;
        while (i < this.sizes.length) {
            // Dot i runs i*step frames behind the head. orbOffsetY supplies the x offset and
            // orbOffsetX the y offset, which together go clockwise on screen: along the top, down
            // the right, back along the bottom and up the left.
            offsetX = centerX - diameter / 2 + OrbRenderer.orbOffsetY(Game.frameCount * 1 - i * this.step, size);
            offsetY = centerY - diameter / 2 + OrbRenderer.orbOffsetX(Game.frameCount * 1 - i * this.step, size);
            g.setColor(this.activePalette[colorIndex][i]);
            g.fillRect(offsetX - this.sizes[i] / 2 - n, offsetY - this.sizes[i] / 2 - n, this.sizes[i], this.sizes[i]);
            ++i;
        }
        // Levels 6 to 10 add a second trail delayed by 2*diameter, half of the 4*size perimeter,
        // so it runs on the opposite side of the square.
        if (level >= 6 && level < 11) {
            i = 0;
            while (i < this.sizes.length) {
                offsetX = centerX - diameter / 2 + OrbRenderer.orbOffsetY((Game.frameCount - diameter * 2) * 1 - i * this.step, size);
                offsetY = centerY - diameter / 2 + OrbRenderer.orbOffsetX((Game.frameCount - diameter * 2) * 1 - i * this.step, size);
                g.setColor(this.activePalette[colorIndex][i]);
                g.fillRect(offsetX - this.sizes[i] / 2 - n, offsetY - this.sizes[i] / 2 - n, this.sizes[i], this.sizes[i]);
                ++i;
            }
        }
        // Levels 11 and up add two trails delayed by 13/10 and 13/5 of the diameter, roughly a
        // third and two thirds of the perimeter. With size 10 the delays are 13 and 26 of the 40
        // steps.
        if (level >= 11) {
            i = 0;
            while (i < this.sizes.length) {
                offsetX = centerX - diameter / 2 + OrbRenderer.orbOffsetY((Game.frameCount - diameter * 13 / 10) * 1 - i * this.step, size);
                offsetY = centerY - diameter / 2 + OrbRenderer.orbOffsetX((Game.frameCount - diameter * 13 / 10) * 1 - i * this.step, size);
                g.setColor(this.activePalette[colorIndex][i]);
                g.fillRect(offsetX - this.sizes[i] / 2 - n, offsetY - this.sizes[i] / 2 - n, this.sizes[i], this.sizes[i]);
                ++i;
            }
            i = 0;
            while (i < this.sizes.length) {
                offsetX = centerX - diameter / 2 + OrbRenderer.orbOffsetY((Game.frameCount - diameter * 13 / 5) * 1 - i * this.step, size);
                offsetY = centerY - diameter / 2 + OrbRenderer.orbOffsetX((Game.frameCount - diameter * 13 / 5) * 1 - i * this.step, size);
                g.setColor(this.activePalette[colorIndex][i]);
                g.fillRect(offsetX - this.sizes[i] / 2 - n, offsetY - this.sizes[i] / 2 - n, this.sizes[i], this.sizes[i]);
                ++i;
            }
        }
    }

    public final void drawOrbShadow(int centerX, int centerY, int level, int size, ScaledGraphics g, int n) {
        int offsetX;
        int offsetY;
        if (level <= 0) {
            return;
        }
        this.activePalette = this.palette;
        int diameter = size;
        if (level > 15) {
            level -= 15;
            this.activePalette = this.darkPalette;
        }
        int colorIndex = (level - 1) % 5;
        g.setColor(this.activePalette[colorIndex][6]);
        // The outline is one pixel taller than drawOrb's, so its bottom line sits one row lower.
        g.drawRect(centerX - size / 2 - n, centerY - size / 2 - n, size, size + 1);
        int i = 0;
        while (i < this.sizes.length) {
            int shift = 0;
            offsetX = centerX - diameter / 2 + OrbRenderer.orbOffsetY(Game.frameCount * 1 - i * this.step, size);
            offsetY = centerY - diameter / 2 + OrbRenderer.orbOffsetX(Game.frameCount * 1 - i * this.step, size);
            // Dots on the bottom edge, where the y offset equals size, move down one pixel so they
            // sit on that lower line.
            if (OrbRenderer.orbOffsetX(Game.frameCount * 1 - i * this.step, size) == size) {
                shift = 1;
            }
            g.setColor(this.activePalette[colorIndex][i]);
            g.fillRect(offsetX - this.sizes[i] / 2 - n, offsetY - this.sizes[i] / 2 - n + shift, this.sizes[i], this.sizes[i]);
            ++i;
        }
        if (level >= 6 && level < 11) {
            i = 0;
            while (i < this.sizes.length) {
                int shift = 0;
                offsetX = centerX - diameter / 2 + OrbRenderer.orbOffsetY((Game.frameCount - diameter * 2) * 1 - i * this.step, size);
                offsetY = centerY - diameter / 2 + OrbRenderer.orbOffsetX((Game.frameCount - diameter * 2) * 1 - i * this.step, size);
                if (OrbRenderer.orbOffsetX((Game.frameCount - diameter * 2) * 1 - i * this.step, size) == size) {
                    shift = 1;
                }
                g.setColor(this.activePalette[colorIndex][i]);
                g.fillRect(offsetX - this.sizes[i] / 2 - n, offsetY - this.sizes[i] / 2 - n + shift, this.sizes[i], this.sizes[i]);
                ++i;
            }
        }
        if (level >= 11) {
            i = 0;
            while (i < this.sizes.length) {
                int shift = 0;
                offsetX = centerX - diameter / 2 + OrbRenderer.orbOffsetY((Game.frameCount - diameter * 13 / 10) * 1 - i * this.step, size);
                offsetY = centerY - diameter / 2 + OrbRenderer.orbOffsetX((Game.frameCount - diameter * 13 / 10) * 1 - i * this.step, size);
                if (OrbRenderer.orbOffsetX((Game.frameCount - diameter * 13 / 10) * 1 - i * this.step, size) == size) {
                    shift = 1;
                }
                g.setColor(this.activePalette[colorIndex][i]);
                g.fillRect(offsetX - this.sizes[i] / 2 - n, offsetY - this.sizes[i] / 2 - n + shift, this.sizes[i], this.sizes[i]);
                ++i;
            }
            i = 0;
            while (i < this.sizes.length) {
                int shift = 0;
                offsetX = centerX - diameter / 2 + OrbRenderer.orbOffsetY((Game.frameCount - diameter * 13 / 5) * 1 - i * this.step, size);
                offsetY = centerY - diameter / 2 + OrbRenderer.orbOffsetX((Game.frameCount - diameter * 13 / 5) * 1 - i * this.step, size);
                if (OrbRenderer.orbOffsetX((Game.frameCount - diameter * 13 / 5) * 1 - i * this.step, size) == size) {
                    shift = 1;
                }
                g.setColor(this.activePalette[colorIndex][i]);
                g.fillRect(offsetX - this.sizes[i] / 2 - n, offsetY - this.sizes[i] / 2 - n + shift, this.sizes[i], this.sizes[i]);
                ++i;
            }
        }
    }

    /**
     * Vertical offset for a time value. It is 0 along the first quarter of each 4*size cycle,
     * rises to size down the right side, stays at size along the bottom, then falls back up the
     * left. Example with size 10 and time 25: phase 25 lies in the third quarter, giving 10. size
     * must be positive, since 0 makes the % divide by zero. A negative time keeps its sign through
     * %, drops to the last return and yields more than size.
     */
    private static int orbOffsetX(int time, int size) {
        int period = size;
        int phase = time % (4 * period);
        if (phase >= 0 && phase < period) {
            return 0;
        }
        if (period <= phase && phase < period * 2) {
            return phase % period;
        }
        if (period * 2 <= phase && phase < period * 3) {
            return period;
        }
        return period - phase % period;
    }

    /**
     * Horizontal partner of orbOffsetX, one quarter ahead. For size 10 and time 25 it gives 10 - 5
     * = 5, which with orbOffsetX's 10 puts the dot midway along the bottom edge. A negative time
     * returns 0.
     */
    private static int orbOffsetY(int time, int size) {
        int period = size;
        int phase = time % (4 * period);
        if (phase >= 0 && phase < period) {
            return phase % period;
        }
        if (period <= phase && phase < period * 2) {
            return period;
        }
        if (period * 2 <= phase && phase < period * 3) {
            return period - phase % period;
        }
        return 0;
    }
}
