/*
 * Keeps a list of short line sparks near an origin supplied by the renderer, adding a few every
 * other frame and dropping each one whose age reaches its lifetime. render draws the list and then
 * stores the new origin, so the sparks spawned by the next update use the position passed to the
 * last render. expired is set once GameUtil.now() passes the deadline; the field keeps spawning
 * for as long as it is updated.
 */
package unnamed;

/**
 * Short sparks rising from an origin point, drawn as lines in one of six
 * palettes, until the deadline has passed.
 */
public final class ParticleField {
   public int style;
   public long deadline;
   public int originX;
   public int originY;
   public boolean expired = false;
   public ObjectList particles = new ObjectList();
   public int[][] palette;

   public ParticleField(int style, long deadline) {
      // Six rows of three ARGB colours. style picks the row and each spark's colorIndex picks the
      // column, so style must lie in 0..5.
      this.palette = new int[][]{{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-433415, -2651656, -1}, {-16125704, -16125704, -1}, {-195323, -866361, -1}, {-34816, -34816, -1}};

      this.style = style;
      Rand.nextBelow(9);

      this.deadline = deadline;
   }

   public final void render(ScaledGraphics g, int ox, int oy) {
      for(int i = this.particles.size() - 1; i >= 0; --i) {
         Spark e;
         if ((e = (Spark)this.particles.get(i)) != null) {
            g.setColor(this.palette[this.style][e.colorIndex]);
            g.drawLine(e.x1, e.y1, e.x2, e.y2);
            if (e.doubled) {
               g.drawLine(e.x1 + 1, e.y1, e.x2 + 1, e.y2);
            }
         }
      }

      this.originX = ox;
      this.originY = oy;
   }

   public final void update() {
      if (MainCanvas.frameCounter % 2 == 0) {
         this.spawn();
      }

      for(int i = 0; i < this.particles.size(); ++i) {
         Spark e;
         (e = (Spark)this.particles.get(i)).update();
         // A spark is removed once its age reaches its lifetime, which spawn sets to 16, 12 or 9.
         if (e.age >= e.lifetime) {
            this.particles.remove(e);
            // Stepping i back after a removal keeps the element that slid into slot i from being
            // skipped.
            --i;
         }
      }

      if (this.deadline - GameUtil.now() < 0L) {
         this.expired = true;
      }

   }

   private void spawn() {
      int count = Rand.between(1, 4);

      int i;
      for(i = 0; i < count; ++i) {
         Spark s = new Spark();
         int len;
         int xOff;
         // Longer sparks live shorter. Length up to 5 lasts 16 ticks with xOff 2, up to 8 lasts 12
         // with xOff 4, and anything longer lasts 9 with xOff 5.
         if ((len = Rand.between(3, 12)) <= 5) {
            s.lifetime = 16;
            xOff = 2;
         } else if (len <= 8) {
            xOff = 4;
            s.lifetime = 12;
         } else {
            xOff = 5;
            s.lifetime = 9;
         }

         s.doubled = Rand.nextBelow(5) == 0;
         int sx = this.originX + Rand.nextOffset(15);
         int sy = this.originY - Rand.nextOffset(10);
         // The spark starts as a vertical segment from the jittered point up by len, with 0 and
         // -xOff passed as the remaining init arguments.
         s.init(sx, sy, sx, sy - len, 0, -xOff, s.doubled);
         s.colorIndex = Rand.nextBelow(3);
         this.particles.add(s);
      }
   }
}
