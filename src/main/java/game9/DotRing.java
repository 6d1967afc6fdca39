/*
 * Draws a square frame with one to three trails of five colored dots that chase each other around
 * its edge, animated by GameCanvas.frameCounter. drawOrbs and drawOrbsOutlined follow the same
 * steps: choose normalPalette or glowPalette from count, choose a palette row, draw the frame,
 * then place each dot with waveX and waveY. Those two helpers map a step count to a point on the
 * square's perimeter. The outlined variant makes the frame one pixel taller and drops bottom-edge
 * dots by one pixel to match. activePalette is shared instance state that each call overwrites
 * before use.
 */
package game9;

public final class DotRing {
    /**
     * Lag in perimeter steps between consecutive dots of one trail; dot k sits k*speed steps
     * behind dot 0.
     */
    public int speed = 1;
    /**
     * Palette in use for the current call; each row holds seven colors, with entries 0-4 for the
     * five dots and entry 6 for the frame.
     */
    public int[][] activePalette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
    public int[][] normalPalette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
    public int[][] glowPalette = new int[][]{{-13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272}, {-5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346}, {-291845, -291845, -233476, -233476, -303365, -303365, -130818}, {-8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459}, {-262102, -262102, -323016, -323016, -319677, -319677, -4189649}};
    /**
     * One size per dot in a trail; its length sets how many dots each trail draws, and each loop
     * indexes the palette row with the same k, so more than seven entries would run past a row.
     */
    public int[] dotSizes = new int[]{1, 1, 1, 1, 1};

    public final void drawOrbs(int x, int y, int count, int diameter, ScaledGraphics g, int inset) {
        // Nothing is drawn for a count of zero or less.
        if (count <= 0) {
            return;
        }
        this.activePalette = this.normalPalette;
        // Counts above 15 switch to the glow colors and are folded back, so 17 draws like 2 but
        // with glowPalette.
        if (count > 15) {
            count -= 15;
            this.activePalette = this.glowPalette;
        }
        int size = diameter;
        // The row choice cycles every five counts: counts 1-5 give rows 0-4 and counts 6-10 give
        // the same rows again, e.g. count 7 gives (7-1)%5 = 1.
        int pal = (count - 1) % 5;
        g.setColor(this.activePalette[pal][6]);
        // The frame's top-left corner is the center minus half the diameter, shifted up and left
        // by inset like every dot below.
        g.drawFrame((x - (diameter / 2)) - inset, (y - (diameter / 2)) - inset, diameter, diameter);
        for (int k = 0; k < this.dotSizes.length; k++) {
            // Dot 0 advances one perimeter step per frame and dot k trails it by k*speed, so the
            // five dots form a moving tail; the offsets are measured from the frame's top-left
            // corner.
            int px = (x - (size / 2)) + waveX((GameCanvas.frameCounter * 1) - (k * this.speed), diameter);
            int py = (y - (size / 2)) + waveY((GameCanvas.frameCounter * 1) - (k * this.speed), diameter);
            g.setColor(this.activePalette[pal][k]);
            g.fillRect((px - (this.dotSizes[k] / 2)) - inset, (py - (this.dotSizes[k] / 2)) - inset, this.dotSizes[k], this.dotSizes[k]);
        }
        // Counts 6-10 add a second trail lagging 2*diameter steps, which is half of the 4*diameter
        // perimeter, so it runs on the opposite side of the square.
        if (count >= 6 && count < 11) {
            for (int k2 = 0; k2 < this.dotSizes.length; k2++) {
                int px2 = (x - (size / 2)) + waveX(((GameCanvas.frameCounter - (size * 2)) * 1) - (k2 * this.speed), diameter);
                int py2 = (y - (size / 2)) + waveY(((GameCanvas.frameCounter - (size * 2)) * 1) - (k2 * this.speed), diameter);
                g.setColor(this.activePalette[pal][k2]);
                g.fillRect((px2 - (this.dotSizes[k2] / 2)) - inset, (py2 - (this.dotSizes[k2] / 2)) - inset, this.dotSizes[k2], this.dotSizes[k2]);
            }
        }
        // Counts 11 and up draw two extra trails instead, lagging 13/10 and 13/5 of the diameter;
        // with diameter 10 that is 13 and 26 steps of a 40-step perimeter, spreading three trails
        // roughly a third apart.
        if (count >= 11) {
            for (int k3 = 0; k3 < this.dotSizes.length; k3++) {
                int px3 = (x - (size / 2)) + waveX(((GameCanvas.frameCounter - (((size * 13) / 10))) * 1) - (k3 * this.speed), diameter);
                int py3 = (y - (size / 2)) + waveY(((GameCanvas.frameCounter - (((size * 13) / 10))) * 1) - (k3 * this.speed), diameter);
                g.setColor(this.activePalette[pal][k3]);
                g.fillRect((px3 - (this.dotSizes[k3] / 2)) - inset, (py3 - (this.dotSizes[k3] / 2)) - inset, this.dotSizes[k3], this.dotSizes[k3]);
            }
            for (int k4 = 0; k4 < this.dotSizes.length; k4++) {
                int px4 = (x - (size / 2)) + waveX(((GameCanvas.frameCounter - (((size * 13) / 5))) * 1) - (k4 * this.speed), diameter);
                int py4 = (y - (size / 2)) + waveY(((GameCanvas.frameCounter - (((size * 13) / 5))) * 1) - (k4 * this.speed), diameter);
                g.setColor(this.activePalette[pal][k4]);
                g.fillRect((px4 - (this.dotSizes[k4] / 2)) - inset, (py4 - (this.dotSizes[k4] / 2)) - inset, this.dotSizes[k4], this.dotSizes[k4]);
            }
        }
    }

    public final void drawOrbsOutlined(int x, int y, int count, int diameter, ScaledGraphics g, int inset) {
        if (count <= 0) {
            return;
        }
        this.activePalette = this.normalPalette;
        if (count > 15) {
            count -= 15;
            this.activePalette = this.glowPalette;
        }
        int size = diameter;
        int pal = (count - 1) % 5;
        g.setColor(this.activePalette[pal][6]);
        // One pixel taller than in drawOrbs, leaving room for the bottom-edge dots nudged down
        // below.
        g.drawFrame((x - (diameter / 2)) - inset, (y - (diameter / 2)) - inset, diameter, diameter + 1);
        for (int k = 0; k < this.dotSizes.length; k++) {
            int px = (x - (size / 2)) + waveX((GameCanvas.frameCounter * 1) - (k * this.speed), diameter);
            int py = (y - (size / 2)) + waveY((GameCanvas.frameCounter * 1) - (k * this.speed), diameter);
            int shadow = 0;
            // A dot on the bottom edge (waveY equal to the diameter) is drawn one pixel lower so
            // it sits on the taller frame.
            if (waveY((GameCanvas.frameCounter * 1) - (k * this.speed), diameter) == diameter) {
                shadow = 1;
            }
            g.setColor(this.activePalette[pal][k]);
            g.fillRect((px - (this.dotSizes[k] / 2)) - inset, ((py - (this.dotSizes[k] / 2)) - inset) + shadow, this.dotSizes[k], this.dotSizes[k]);
        }
        if (count >= 6 && count < 11) {
            for (int k2 = 0; k2 < this.dotSizes.length; k2++) {
                int px2 = (x - (size / 2)) + waveX(((GameCanvas.frameCounter - (size * 2)) * 1) - (k2 * this.speed), diameter);
                int py2 = (y - (size / 2)) + waveY(((GameCanvas.frameCounter - (size * 2)) * 1) - (k2 * this.speed), diameter);
                int shadow2 = 0;
                if (waveY(((GameCanvas.frameCounter - (size * 2)) * 1) - (k2 * this.speed), diameter) == diameter) {
                    shadow2 = 1;
                }
                g.setColor(this.activePalette[pal][k2]);
                g.fillRect((px2 - (this.dotSizes[k2] / 2)) - inset, ((py2 - (this.dotSizes[k2] / 2)) - inset) + shadow2, this.dotSizes[k2], this.dotSizes[k2]);
            }
        }
        if (count >= 11) {
            for (int k3 = 0; k3 < this.dotSizes.length; k3++) {
                int px3 = (x - (size / 2)) + waveX(((GameCanvas.frameCounter - (((size * 13) / 10))) * 1) - (k3 * this.speed), diameter);
                int py3 = (y - (size / 2)) + waveY(((GameCanvas.frameCounter - (((size * 13) / 10))) * 1) - (k3 * this.speed), diameter);
                int shadow3 = 0;
                if (waveY(((GameCanvas.frameCounter - (((size * 13) / 10))) * 1) - (k3 * this.speed), diameter) == diameter) {
                    shadow3 = 1;
                }
                g.setColor(this.activePalette[pal][k3]);
                g.fillRect((px3 - (this.dotSizes[k3] / 2)) - inset, ((py3 - (this.dotSizes[k3] / 2)) - inset) + shadow3, this.dotSizes[k3], this.dotSizes[k3]);
            }
            for (int k4 = 0; k4 < this.dotSizes.length; k4++) {
                int px4 = (x - (size / 2)) + waveX(((GameCanvas.frameCounter - (((size * 13) / 5))) * 1) - (k4 * this.speed), diameter);
                int py4 = (y - (size / 2)) + waveY(((GameCanvas.frameCounter - (((size * 13) / 5))) * 1) - (k4 * this.speed), diameter);
                int shadow4 = 0;
                if (waveY(((GameCanvas.frameCounter - (((size * 13) / 5))) * 1) - (k4 * this.speed), diameter) == diameter) {
                    shadow4 = 1;
                }
                g.setColor(this.activePalette[pal][k4]);
                g.fillRect((px4 - (this.dotSizes[k4] / 2)) - inset, ((py4 - (this.dotSizes[k4] / 2)) - inset) + shadow4, this.dotSizes[k4], this.dotSizes[k4]);
            }
        }
    }

    // Y offset of a point walking clockwise along the edge of a square with side s.
    private static int waveY(int t, int s) {
        // Perimeter position in steps; for non-negative p the edges are [0,s) top, [s,2s) right,
        // [2s,3s) bottom and [3s,4s) left.
        int p = t % (4 * s);
        if (p >= 0 && p < s) {
            return 0;
        }
        if (s <= p && p < s * 2) {
            return p % s;
        }
        // For non-negative p this is reached only at 2s or more, so it matches the left edge
        // [3s,4s), where y climbs back from s toward 0; the bottom edge falls through to return s.
        if (s * 2 > p || p >= s * 3) {
            return s - (p % s);
        }
        return s;
    }

    // X offset of a point walking clockwise along the edge of a square with side s.
    private static int waveX(int t, int s) {
        // Example with s = 10 and t = 25: p = 25 lies on the bottom edge, so waveX gives 10 - 5 =
        // 5 while waveY gives 10.
        int p = t % (4 * s);
        if (p >= 0 && p < s) {
            return p % s;
        }
        if (s <= p && p < s * 2) {
            return s;
        }
        if (s * 2 > p || p >= s * 3) {
            return 0;
        }
        // Bottom edge: x runs from s back toward 0 as p goes from 2s to 3s.
        return s - (p % s);
    }
}
