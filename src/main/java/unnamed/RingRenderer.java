/*
 * Draws an animated square frame: a one-colour outline with dots chasing each other around the
 * edge, timed by MainCanvas.frameCounter. drawRing and drawRingOutline share the same steps. Each
 * picks a palette and row from vitality, outlines the square, then draws one, two or three trails
 * of five dots whose positions come from offsetX and offsetY. The outline variant makes the box
 * one unit taller and drops bottom-edge dots by one to match. Both write activePalette on every
 * call, so it holds the palette of the most recent draw.
 */
package unnamed;

/**
 * Draws a square outline with small coloured dots running around its edge.
 * The vitality picks the palette row and how many dot trails are drawn.
 */
public final class RingRenderer {
   /**
    * Same values as activePalette's starting table; chosen for vitality 1..15.
    */
   public int[][] fadePalette;
   public int[][] activePalette;
   /**
    * One entry per trail dot, giving the side of that dot's square; half of it is subtracted to
    * centre the dot. A value of 1 gives single-pixel dots with no shift.
    */
   public int[] sizes = new int[]{1, 1, 1, 1, 1};
   /**
    * Steps between neighbouring dots of a trail: dot i sits i*speed steps behind the head.
    */
   public int speed = 1;
   /**
    * Chosen when vitality is above 15.
    */
   public int[][] shadePalette;

   public RingRenderer() {
      this.activePalette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
      this.fadePalette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
      this.shadePalette = new int[][]{{-13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272}, {-5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346}, {-291845, -291845, -233476, -233476, -303365, -303365, -130818}, {-8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459}, {-262102, -262102, -323016, -323016, -319677, -319677, -4189649}};

   }

   public final void drawRing(int x, int y, int vitality, int size, ScaledGraphics g, int off) {
      if (vitality > 0) {
         this.activePalette = this.fadePalette;
         // Vitality above 15 drops by 15 once and switches to shadePalette, then row = (vitality -
         // 1) % 5. Vitality 8 gives fadePalette row 2, vitality 17 becomes 2 and gives
         // shadePalette row 1, and 31 becomes 16, which still draws three trails.
         if (vitality > 15) {
            vitality -= 15;
            this.activePalette = this.shadePalette;
         }

         int span = size;
         int row = (vitality - 1) % 5;
         // Column 6 colours the outline, while dot i uses column i. sizes must therefore have at
         // most 7 entries.
         g.setColor(this.activePalette[row][6]);
         g.drawRect(x - size / 2 - off, y - size / 2 - off, size, size);

         int i;
         int px;
         for(i = 0; i < this.sizes.length; ++i) {
            // The head dot is frameCounter steps along the 4*size perimeter. x - span/2 and y -
            // span/2 give the square's top-left corner, where the walk starts, before off is
            // subtracted.
            px = x - span / 2 + offsetX(MainCanvas.frameCounter * 1 - i * this.speed, size);
            int py = y - span / 2 + offsetY(MainCanvas.frameCounter * 1 - i * this.speed, size);
            g.setColor(this.activePalette[row][i]);
            g.fillRect(px - this.sizes[i] / 2 - off, py - this.sizes[i] / 2 - off, this.sizes[i], this.sizes[i]);
         }

         // Vitality 6..10 adds a second trail delayed by 2*size, half the perimeter, so it runs on
         // the opposite side.
         if (vitality >= 6 && vitality < 11) {
            for(i = 0; i < this.sizes.length; ++i) {
               px = x - span / 2 + offsetX((MainCanvas.frameCounter - span * 2) * 1 - i * this.speed, size);
               int py = y - span / 2 + offsetY((MainCanvas.frameCounter - span * 2) * 1 - i * this.speed, size);
               g.setColor(this.activePalette[row][i]);
               g.fillRect(px - this.sizes[i] / 2 - off, py - this.sizes[i] / 2 - off, this.sizes[i], this.sizes[i]);
            }
         }

         // Vitality 11 and above draws two extra trails delayed by 13*size/10 and 13*size/5 in
         // integer division. For size 20 that is 26 and 52 steps of an 80-step perimeter, spacing
         // the three heads roughly a third apart.
         if (vitality >= 11) {
            for(i = 0; i < this.sizes.length; ++i) {
               px = x - span / 2 + offsetX((MainCanvas.frameCounter - span * 13 / 10) * 1 - i * this.speed, size);
               int py = y - span / 2 + offsetY((MainCanvas.frameCounter - span * 13 / 10) * 1 - i * this.speed, size);
               g.setColor(this.activePalette[row][i]);
               g.fillRect(px - this.sizes[i] / 2 - off, py - this.sizes[i] / 2 - off, this.sizes[i], this.sizes[i]);
            }

            for(i = 0; i < this.sizes.length; ++i) {
               px = x - span / 2 + offsetX((MainCanvas.frameCounter - span * 13 / 5) * 1 - i * this.speed, size);
               int py = y - span / 2 + offsetY((MainCanvas.frameCounter - span * 13 / 5) * 1 - i * this.speed, size);
               g.setColor(this.activePalette[row][i]);
               g.fillRect(px - this.sizes[i] / 2 - off, py - this.sizes[i] / 2 - off, this.sizes[i], this.sizes[i]);
            }
         }

      }
   }

   public final void drawRingOutline(int x, int y, int vitality, int size, ScaledGraphics g, int off) {
      if (vitality > 0) {
         this.activePalette = this.fadePalette;
         if (vitality > 15) {
            vitality -= 15;
            this.activePalette = this.shadePalette;
         }

         int span = size;
         int row = (vitality - 1) % 5;
         g.setColor(this.activePalette[row][6]);
         // Height size + 1 places the bottom edge one unit lower than in drawRing.
         g.drawRect(x - size / 2 - off, y - size / 2 - off, size, size + 1);

         int i;
         int px;
         int nudge;
         for(i = 0; i < this.sizes.length; ++i) {
            px = x - span / 2 + offsetX(MainCanvas.frameCounter * 1 - i * this.speed, size);
            int py = y - span / 2 + offsetY(MainCanvas.frameCounter * 1 - i * this.speed, size);
            // A dot on the bottom edge (offsetY equal to size) moves down one unit so it stays on
            // the lowered bottom line; other dots keep nudge 0.
            nudge = 0;
            if (offsetY(MainCanvas.frameCounter * 1 - i * this.speed, size) == size) {
               nudge = 1;
            }

            g.setColor(this.activePalette[row][i]);
            g.fillRect(px - this.sizes[i] / 2 - off, py - this.sizes[i] / 2 - off + nudge, this.sizes[i], this.sizes[i]);
         }

         if (vitality >= 6 && vitality < 11) {
            for(i = 0; i < this.sizes.length; ++i) {
               px = x - span / 2 + offsetX((MainCanvas.frameCounter - span * 2) * 1 - i * this.speed, size);
               int py = y - span / 2 + offsetY((MainCanvas.frameCounter - span * 2) * 1 - i * this.speed, size);
               nudge = 0;
               if (offsetY((MainCanvas.frameCounter - span * 2) * 1 - i * this.speed, size) == size) {
                  nudge = 1;
               }

               g.setColor(this.activePalette[row][i]);
               g.fillRect(px - this.sizes[i] / 2 - off, py - this.sizes[i] / 2 - off + nudge, this.sizes[i], this.sizes[i]);
            }
         }

         // Same trail delays as drawRing, each with the same bottom-edge nudge.
         if (vitality >= 11) {
            for(i = 0; i < this.sizes.length; ++i) {
               px = x - span / 2 + offsetX((MainCanvas.frameCounter - span * 13 / 10) * 1 - i * this.speed, size);
               int py = y - span / 2 + offsetY((MainCanvas.frameCounter - span * 13 / 10) * 1 - i * this.speed, size);
               nudge = 0;
               if (offsetY((MainCanvas.frameCounter - span * 13 / 10) * 1 - i * this.speed, size) == size) {
                  nudge = 1;
               }

               g.setColor(this.activePalette[row][i]);
               g.fillRect(px - this.sizes[i] / 2 - off, py - this.sizes[i] / 2 - off + nudge, this.sizes[i], this.sizes[i]);
            }

            for(i = 0; i < this.sizes.length; ++i) {
               px = x - span / 2 + offsetX((MainCanvas.frameCounter - span * 13 / 5) * 1 - i * this.speed, size);
               int py = y - span / 2 + offsetY((MainCanvas.frameCounter - span * 13 / 5) * 1 - i * this.speed, size);
               nudge = 0;
               if (offsetY((MainCanvas.frameCounter - span * 13 / 5) * 1 - i * this.speed, size) == size) {
                  nudge = 1;
               }

               g.setColor(this.activePalette[row][i]);
               g.fillRect(px - this.sizes[i] / 2 - off, py - this.sizes[i] / 2 - off + nudge, this.sizes[i], this.sizes[i]);
            }
         }

      }
   }

   // Vertical offset of a point walking clockwise around a square of the given side.
   private static int offsetY(int tick, int size) {
      int side = size;
      int segLen = 4 * side;
      int pos;
      // For size 10, tick 25 gives pos 25, in the third range, so offsetY returns 10 and offsetX
      // returns 10 - 5 = 5: the middle of the bottom edge.
      if ((pos = tick % segLen) >= 0 && pos < side) {
         return 0;
      } else if (side <= pos && pos < side * 2) {
         return pos % side;
      } else {
         // On the left edge the result falls from side at pos 3*side to 1 at pos 4*side - 1.
         return side * 2 <= pos && pos < side * 3 ? side : side - pos % side;
      }
   }

   // Horizontal offset of a point walking clockwise around a square of the given side.
   private static int offsetX(int tick, int size) {
      int side = size;
      int segLen = 4 * side;
      int pos;
      // A negative tick leaves pos negative, which fails the first two range tests and the
      // bottom-edge test, so offsetX returns 0.
      if ((pos = tick % segLen) >= 0 && pos < side) {
         return pos % side;
      } else if (side <= pos && pos < side * 2) {
         return side;
      } else {
         return side * 2 <= pos && pos < side * 3 ? side - pos % side : 0;
      }
   }
}
