/*
 * Draws a level indicator: a square outline with trains of five dots running clockwise around its
 * edge, one step per MainCanvas.frameCounter frame. The level picks the color table, the color row
 * and the number of trains. triangleY and triangleX turn a frame count into a dot's horizontal and
 * vertical offset on the square's perimeter. drawSpinnerShaded repeats drawSpinner with a
 * one-pixel-taller outline and lowers dots on the bottom edge by one pixel.
 */
package game3;

public final class SpinnerRenderer {

    /**
     * Points at normalColors or alertColors and is reassigned on each draw call.
     */
    public int[][] activeColors;
    public int[][] normalColors;
    public int[][] alertColors;
    /**
     * Frames of lag between neighboring dots in a train; dot z trails the head by z * offset
     * frames.
     */
    public int offset;
    /**
     * Side length in pixels of each dot, all 1. The array length sets the number of dots per
     * train.
     */
    public int[] spawnWeights;

    public SpinnerRenderer() {
        this.offset = 1;
        this.spawnWeights = new int[]{1, 1, 1, 1, 1};

        this.activeColors = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
        // Each row holds seven colors: columns 0 to 4 color the five dots and column 6 colors the
        // outline.
        this.normalColors = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
        this.alertColors = new int[][]{{-13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272}, {-5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346}, {-291845, -291845, -233476, -233476, -303365, -303365, -130818}, {-8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459}, {-262102, -262102, -323016, -323016, -319677, -319677, -4189649}};
    }

    public final void drawSpinner(int x, int y, int level, int size, ScaledGraphics graphics, int offset) {
        // Levels 0 and below draw nothing. size must be nonzero, because the path helpers take a
        // remainder by 4 * size.
        if (level <= 0) {
            return;
        }

        int diameter = size;
        this.activeColors = this.normalColors;
        // Levels above 15 use alertColors and count again from 1, so level 18 becomes 3.
        if (level > 15) {
            level -= 15;
            this.activeColors = this.alertColors;
        }

        // Five levels share each color row: levels 1, 6 and 11 all use row 0.
        int row = (level - 1) % 5;
        graphics.setColor(this.activeColors[row][6]);
        // The outline and the dot path both start at x - size / 2 and y - size / 2, so the square
        // is centered on (x, y); offset moves everything up and left.
        graphics.drawRect(x - size / 2 - offset, y - size / 2 - offset, size, size);
        for (int z = 0; z < this.spawnWeights.length; z++) {
            // One full lap takes 4 * size frames.
            int x1 = x - diameter / 2 + triangleY(MainCanvas.frameCounter * 1 - z * this.offset, size);
            int y1 = y - diameter / 2 + triangleX(MainCanvas.frameCounter * 1 - z * this.offset, size);
            graphics.setColor(this.activeColors[row][z]);
            graphics.fillRect(x1 - this.spawnWeights[z] / 2 - offset, y1 - this.spawnWeights[z] / 2 - offset, this.spawnWeights[z], this.spawnWeights[z]);
        }

        // Levels 6 to 10 add a second train 2 * size frames behind, which is half a lap.
        if (level >= 6 && level < 11) {
            for (int z = 0; z < this.spawnWeights.length; z++) {
                int x1 = x - diameter / 2 + triangleY((MainCanvas.frameCounter - diameter * 2) * 1 - z * this.offset, size);
                int y1 = y - diameter / 2 + triangleX((MainCanvas.frameCounter - diameter * 2) * 1 - z * this.offset, size);
                graphics.setColor(this.activeColors[row][z]);
                graphics.fillRect(x1 - this.spawnWeights[z] / 2 - offset, y1 - this.spawnWeights[z] / 2 - offset, this.spawnWeights[z], this.spawnWeights[z]);
            }
        }

        // Levels 11 and up add two trains 13 * size / 10 and 13 * size / 5 frames behind, close to
        // thirds of the lap. With size 10, the lags are 13 and 26 frames of a 40-frame lap.
        if (level >= 11) {
            for (int z = 0; z < this.spawnWeights.length; z++) {
                int x1 = x - diameter / 2 + triangleY((MainCanvas.frameCounter - diameter * 13 / 10) * 1 - z * this.offset, size);
                int y1 = y - diameter / 2 + triangleX((MainCanvas.frameCounter - diameter * 13 / 10) * 1 - z * this.offset, size);
                graphics.setColor(this.activeColors[row][z]);
                graphics.fillRect(x1 - this.spawnWeights[z] / 2 - offset, y1 - this.spawnWeights[z] / 2 - offset, this.spawnWeights[z], this.spawnWeights[z]);
            }

            for (int z = 0; z < this.spawnWeights.length; z++) {
                int x1 = x - diameter / 2 + triangleY((MainCanvas.frameCounter - diameter * 13 / 5) * 1 - z * this.offset, size);
                int y1 = y - diameter / 2 + triangleX((MainCanvas.frameCounter - diameter * 13 / 5) * 1 - z * this.offset, size);
                graphics.setColor(this.activeColors[row][z]);
                graphics.fillRect(x1 - this.spawnWeights[z] / 2 - offset, y1 - this.spawnWeights[z] / 2 - offset, this.spawnWeights[z], this.spawnWeights[z]);
            }
        }
    }

    public final void drawSpinnerShaded(int x, int y, int level, int size, ScaledGraphics g, int offset) {
        if (level <= 0) {
            return;
        }

        int diameter = size;
        this.activeColors = this.normalColors;
        if (level > 15) {
            level -= 15;
            this.activeColors = this.alertColors;
        }

        int row = (level - 1) % 5;
        g.setColor(this.activeColors[row][6]);
        // The outline is one pixel taller than in drawSpinner, leaving room for the lowered dots.
        g.drawRect(x - size / 2 - offset, y - size / 2 - offset, size, size + 1);
        for (int z = 0; z < this.spawnWeights.length; z++) {
            int x1 = x - diameter / 2 + triangleY(MainCanvas.frameCounter * 1 - z * this.offset, size);
            int y1 = y - diameter / 2 + triangleX(MainCanvas.frameCounter * 1 - z * this.offset, size);
            int shade = 0;
            // triangleX equals size along the bottom edge and at the corner where the left edge
            // begins; there the dot drops one pixel.
            if (triangleX(MainCanvas.frameCounter * 1 - z * this.offset, size) == size) {
                shade = 1;
            }
            g.setColor(this.activeColors[row][z]);
            g.fillRect(x1 - this.spawnWeights[z] / 2 - offset, y1 - this.spawnWeights[z] / 2 - offset + shade, this.spawnWeights[z], this.spawnWeights[z]);
        }

        if (level >= 6 && level < 11) {
            for (int z = 0; z < this.spawnWeights.length; z++) {
                int x1 = x - diameter / 2 + triangleY((MainCanvas.frameCounter - diameter * 2) * 1 - z * this.offset, size);
                int y1 = y - diameter / 2 + triangleX((MainCanvas.frameCounter - diameter * 2) * 1 - z * this.offset, size);
                int shade = 0;
                if (triangleX((MainCanvas.frameCounter - diameter * 2) * 1 - z * this.offset, size) == size) {
                    shade = 1;
                }
                g.setColor(this.activeColors[row][z]);
                g.fillRect(x1 - this.spawnWeights[z] / 2 - offset, y1 - this.spawnWeights[z] / 2 - offset + shade, this.spawnWeights[z], this.spawnWeights[z]);
            }
        }

        if (level >= 11) {
            for (int z = 0; z < this.spawnWeights.length; z++) {
                int x1 = x - diameter / 2 + triangleY((MainCanvas.frameCounter - diameter * 13 / 10) * 1 - z * this.offset, size);
                int y1 = y - diameter / 2 + triangleX((MainCanvas.frameCounter - diameter * 13 / 10) * 1 - z * this.offset, size);
                int shade = 0;
                if (triangleX((MainCanvas.frameCounter - diameter * 13 / 10) * 1 - z * this.offset, size) == size) {
                    shade = 1;
                }
                g.setColor(this.activeColors[row][z]);
                g.fillRect(x1 - this.spawnWeights[z] / 2 - offset, y1 - this.spawnWeights[z] / 2 - offset + shade, this.spawnWeights[z], this.spawnWeights[z]);
            }
            for (int z = 0; z < this.spawnWeights.length; z++) {
                int x1 = x - diameter / 2 + triangleY((MainCanvas.frameCounter - diameter * 13 / 5) * 1 - z * this.offset, size);
                int y1 = y - diameter / 2 + triangleX((MainCanvas.frameCounter - diameter * 13 / 5) * 1 - z * this.offset, size);
                int shade = 0;
                if (triangleX((MainCanvas.frameCounter - diameter * 13 / 5) * 1 - z * this.offset, size) == size) {
                    shade = 1;
                }
                g.setColor(this.activeColors[row][z]);
                g.fillRect(x1 - this.spawnWeights[z] / 2 - offset, y1 - this.spawnWeights[z] / 2 - offset + shade, this.spawnWeights[z], this.spawnWeights[z]);
            }
        }
    }

    // Vertical offset of a point walking around the edge of a square with the given side.
    private static int triangleX(int x, int y) {
        int side = y;
        int phase;
        // phase runs over a lap of 4 * side: top edge, right edge, bottom edge, then left edge.
        // The offset is 0 along the top, grows from 0 to side - 1 down the right edge, holds at
        // side along the bottom, and falls back from side on the left edge. With side 10, phase 25
        // gives 5.
        if ((phase = x % (4 * side)) >= 0 && phase < side) {
            return 0;
        } else if (side <= phase && phase < side * 2) {
            return phase % side;
        } else {
            return side * 2 <= phase && phase < side * 3 ? side : side - phase % side;
        }
    }

    // Horizontal offset of a point walking around the edge of a square with the given side.
    private static int triangleY(int x, int y) {
        int side = y;
        int phase;
        // The offset runs from 0 to side - 1 along the top, holds at side on the right edge, falls
        // back along the bottom, and is 0 on the left edge. With side 10, phase 25 gives 10, so
        // with triangleX the dot sits midway down the right edge.
        if ((phase = x % (4 * side)) >= 0 && phase < side) {
            return phase % side;
        } else if (side <= phase && phase < side * 2) {
            return side;
        } else {
            return side * 2 <= phase && phase < side * 3 ? side - phase % side : 0;
        }
    }
}
