/*
 * Draws a level indicator: a square outline with trails of five dots that walk round its border,
 * one step per canvas frame, each trail spanning steps to its head. The level picks a colour row,
 * levels above 15 switch to the highlight palette, and the level sets the trail count: one up to
 * level 5, two for 6 to 10, three from 11. drawDotsShadowed draws the same way, but its outline is
 * one pixel taller and dots on the bottom edge drop one pixel to meet it.
 */
package game7;

public final class OrbitDotRenderer {
    /**
     * Steps of lag between consecutive dots in a trail.
     */
    public int spacing;
    /**
     * The table in use; each draw call points it at normalColors or highlightColors.
     */
    public int[][] palette;
    public int[][] normalColors;
    public int[][] highlightColors;
    /**
     * Its length sets the dots per trail and each entry that dot's pixel size; dot i takes colour
     * column i of the row, while column 6 colours the outline.
     */
    public int[] dotSizes;

    public OrbitDotRenderer() {
        this.spacing = 1;
        // Five rows of seven ARGB values; a row is picked by (level - 1) % 5.
        this.palette = new int[][] { { -1, -1, -1052689, -1052689, -4079167, -4079167, -6250336 }, { -14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063 }, { -1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621 }, { -423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642 }, { -20158, -20158, -26313, -26313, -34787, -34787, -3179218 } };
        this.normalColors = new int[][] { { -1, -1, -1052689, -1052689, -4079167, -4079167, -6250336 }, { -14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063 }, { -1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621 }, { -423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642 }, { -20158, -20158, -26313, -26313, -34787, -34787, -3179218 } };
        this.highlightColors = new int[][] { { -13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272 }, { -5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346 }, { -291845, -291845, -233476, -233476, -303365, -303365, -130818 }, { -8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459 }, { -262102, -262102, -323016, -323016, -319677, -319677, -4189649 } };
        this.dotSizes = new int[] { 1, 1, 1, 1, 1 };
    }

    // vertical offset of a point walking around the border of a square of the given side
    private static int orbitX(int amount, final int radius) {
        // radius must be nonzero, as amount % period divides by it. For radius 10: amounts 0..9
        // give 0, 10..19 give 0..9, 20..29 give 10 and 30..39 give 10 down to 1. A negative amount
        // keeps its sign after %, fails the first three tests and returns radius minus a negative
        // remainder, so -3 gives 13.
        final int period = radius * 4;
        if ((amount = amount % period) >= 0 && amount < radius) {
            return 0;
        }
        if (radius <= amount && amount < radius * 2) {
            return amount % radius;
        }
        if (radius * 2 <= amount && amount < radius * 3) {
            return radius;
        }
        return radius - amount % radius;
    }

    // horizontal offset of a point walking around the border of a square of the given side
    private static int orbitY(int amount, final int radius) {
        // For radius 10: 0..9 give 0..9, 10..19 give 10, 20..29 give 10 down to 1, 30..39 give 0;
        // paired with orbitX as (orbitY, orbitX) the point runs along the top, down the right,
        // back along the bottom and up the left. A negative amount falls to the final return of 0.
        final int period = radius * 4;
        if ((amount = amount % period) >= 0 && amount < radius) {
            return amount % radius;
        }
        if (radius <= amount && amount < radius * 2) {
            return radius;
        }
        if (radius * 2 <= amount && amount < radius * 3) {
            return radius - amount % radius;
        }
        return 0;
    }
    public final void drawDots(final int x, final int y, int level, final int size, final ScaledGraphics g, final int offset) {
        // Levels of 0 or less draw nothing.
        if (level <= 0) {
            return;
        }
        this.palette = this.normalColors;
        // Level 18 becomes 3 on the highlight palette, so it shares row 2 with level 3.
        if (level > 15) {
            level -= 15;
            this.palette = this.highlightColors;
        }
        final int span = size;
        // Rows repeat every five levels: levels 2, 7 and 12 all use row 1, differing only in trail
        // count.
        final int row = (level - 1) % 5;
        g.setColor(this.palette[row][6]);
        // Outline centred on (x, y) and moved up-left by offset; ScaledGraphics.drawRect covers
        // size + 1 pixels each way, matching dot offsets 0..size, so the dots lie on it.
        g.drawRect(x - size / 2 - offset, y - size / 2 - offset, size, size);
        for (int i = 0; i < this.dotSizes.length; ++i) {
            // Dot i lags the head by i * spacing steps, giving a five-dot trail on the same square
            // as the outline.
            final int dotX = x - span / 2 + orbitY(GameCanvas.frameCount * 1 - i * this.spacing, size);
            final int dotY = y - span / 2 + orbitX(GameCanvas.frameCount * 1 - i * this.spacing, size);
            g.setColor(this.palette[row][i]);
            g.fillRect(dotX - this.dotSizes[i] / 2 - offset, dotY - this.dotSizes[i] / 2 - offset, this.dotSizes[i], this.dotSizes[i]);
        }
        // A second trail lagging 2 * size steps, half the 4 * size circuit, so it runs on the
        // opposite side.
        if (level >= 6 && level < 11) {
            for (int j = 0; j < this.dotSizes.length; ++j) {
                final int dotX = x - span / 2 + orbitY((GameCanvas.frameCount - span * 2) * 1 - j * this.spacing, size);
                final int dotY = y - span / 2 + orbitX((GameCanvas.frameCount - span * 2) * 1 - j * this.spacing, size);
                g.setColor(this.palette[row][j]);
                g.fillRect(dotX - this.dotSizes[j] / 2 - offset, dotY - this.dotSizes[j] / 2 - offset, this.dotSizes[j], this.dotSizes[j]);
            }
        }
        // From level 11 two trails lag 1.3 and 2.6 sides behind the head: for size 10, 13 and 26
        // of the 40 steps. The block above does not run here, so there are three trails in all.
        if (level >= 11) {
            for (int k = 0; k < this.dotSizes.length; ++k) {
                final int dotX = x - span / 2 + orbitY((GameCanvas.frameCount - span * 13 / 10) * 1 - k * this.spacing, size);
                final int dotY = y - span / 2 + orbitX((GameCanvas.frameCount - span * 13 / 10) * 1 - k * this.spacing, size);
                g.setColor(this.palette[row][k]);
                g.fillRect(dotX - this.dotSizes[k] / 2 - offset, dotY - this.dotSizes[k] / 2 - offset, this.dotSizes[k], this.dotSizes[k]);
            }
            for (int l = 0; l < this.dotSizes.length; ++l) {
                final int dotX = x - span / 2 + orbitY((GameCanvas.frameCount - span * 13 / 5) * 1 - l * this.spacing, size);
                final int dotY = y - span / 2 + orbitX((GameCanvas.frameCount - span * 13 / 5) * 1 - l * this.spacing, size);
                g.setColor(this.palette[row][l]);
                g.fillRect(dotX - this.dotSizes[l] / 2 - offset, dotY - this.dotSizes[l] / 2 - offset, this.dotSizes[l], this.dotSizes[l]);
            }
        }
    }

    public final void drawDotsShadowed(final int x, final int y, int level, final int size, final ScaledGraphics g, final int offset) {
        if (level <= 0) {
            return;
        }
        this.palette = this.normalColors;
        if (level > 15) {
            level -= 15;
            this.palette = this.highlightColors;
        }
        final int span = size;
        final int row = (level - 1) % 5;
        g.setColor(this.palette[row][6]);
        // One pixel taller than the drawDots outline, so its bottom line sits at size + 1 below
        // the top.
        g.drawRect(x - size / 2 - offset, y - size / 2 - offset, size, size + 1);
        for (int i = 0; i < this.dotSizes.length; ++i) {
            final int dotX = x - span / 2 + orbitY(GameCanvas.frameCount * 1 - i * this.spacing, size);
            final int dotY = y - span / 2 + orbitX(GameCanvas.frameCount * 1 - i * this.spacing, size);
            int shift = 0;
            // orbitX equals size only on the bottom edge; the one-pixel shift puts such dots on
            // the taller outline's bottom line.
            if (orbitX(GameCanvas.frameCount * 1 - i * this.spacing, size) == size) {
                shift = 1;
            }
            g.setColor(this.palette[row][i]);
            g.fillRect(dotX - this.dotSizes[i] / 2 - offset, dotY - this.dotSizes[i] / 2 - offset + shift, this.dotSizes[i], this.dotSizes[i]);
        }
        if (level >= 6 && level < 11) {
            for (int j = 0; j < this.dotSizes.length; ++j) {
                final int dotX = x - span / 2 + orbitY((GameCanvas.frameCount - span * 2) * 1 - j * this.spacing, size);
                final int dotY = y - span / 2 + orbitX((GameCanvas.frameCount - span * 2) * 1 - j * this.spacing, size);
                int shift = 0;
                if (orbitX((GameCanvas.frameCount - span * 2) * 1 - j * this.spacing, size) == size) {
                    shift = 1;
                }
                g.setColor(this.palette[row][j]);
                final int dotSize = this.dotSizes[j];
                g.fillRect(dotX - dotSize / 2 - offset, dotY - dotSize / 2 - offset + shift, dotSize, dotSize);
            }
        }
        if (level >= 11) {
            for (int k = 0; k < this.dotSizes.length; ++k) {
                final int dotX = x - span / 2 + orbitY((GameCanvas.frameCount - span * 13 / 10) * 1 - k * this.spacing, size);
                final int dotY = y - span / 2 + orbitX((GameCanvas.frameCount - span * 13 / 10) * 1 - k * this.spacing, size);
                int shift = 0;
                if (orbitX((GameCanvas.frameCount - span * 13 / 10) * 1 - k * this.spacing, size) == size) {
                    shift = 1;
                }
                g.setColor(this.palette[row][k]);
                final int dotSize = this.dotSizes[k];
                g.fillRect(dotX - dotSize / 2 - offset, dotY - dotSize / 2 - offset + shift, dotSize, dotSize);
            }
            for (int l = 0; l < this.dotSizes.length; ++l) {
                final int dotX = x - span / 2 + orbitY((GameCanvas.frameCount - span * 13 / 5) * 1 - l * this.spacing, size);
                final int dotY = y - span / 2 + orbitX((GameCanvas.frameCount - span * 13 / 5) * 1 - l * this.spacing, size);
                int shift = 0;
                if (orbitX((GameCanvas.frameCount - span * 13 / 5) * 1 - l * this.spacing, size) == size) {
                    shift = 1;
                }
                g.setColor(this.palette[row][l]);
                final int dotSize = this.dotSizes[l];
                g.fillRect(dotX - dotSize / 2 - offset, dotY - dotSize / 2 - offset + shift, dotSize, dotSize);
            }
        }
    }
}
