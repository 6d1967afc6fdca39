/*
 * Animates a ring of twelve points, 30 degrees apart, growing out from a centre. Each update adds
 * half the remaining decay to every radius, then halves decay. Kinds other than 53 finish once
 * decay reaches zero, so the radii grow by just under the starting decay. For example, decay 40
 * adds 20, 10, 5, 2, 1 and 0, and the burst finishes on the sixth update. Several kinds stamp a
 * sprite at all their points, or only some of them, from update, while draw renders only kind 11.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class ParticleBurst extends Sprite2 {
   public int kind11;
   /**
    * Frame index, advanced every update but drawn only for kind 11.
    */
   public int frame;
   public int decay;
   /**
    * Starting radii, matched by index with angles. The pattern repeats every 180 degrees, with the
    * larger radii at 0 and 180.
    */
   public int[] scales = new int[]{9, 4, 3, 1, 3, 4, 9, 4, 3, 1, 3, 4};
   public int[] angles;

   public ParticleBurst(int x, int y, int kind, int decay) {
      this.angles = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
      this.posX4 = x;
      this.posY3 = y;
      this.kind11 = kind;
      this.decay = decay;
   }

   public final void draw(ScaledGraphics g) {
      // Only kind 11 is drawn here, a centred frame at each point: anchor 3 is HCENTER | VCENTER.
      if (this.kind11 == 11) {
         for(int i = 0; i < this.angles.length; ++i) {
            Image image;
            if ((image = SpriteSheet.getImage(this.kind11)) != null) {
               g.drawRegion(image, 0, this.frame * SpriteSheet.getFrameHeight(this.kind11), SpriteSheet.getFrameWidth(this.kind11), SpriteSheet.getFrameHeight(this.kind11), 0, Geometry.cos(this.angles[i]) * this.scales[i] / 1024 + this.posX4, Geometry.sin(this.angles[i]) * this.scales[i] / 1024 + this.posY3, 3);
            }
         }
      }

   }

   public final void update() {
      ++this.frame;
      int i;
      // Wraps to 0 once the frame reaches getFrameCount - 1.
      if (this.frame >= SpriteSheet.getFrameCount(this.kind11) - 1) {
         this.frame = 0;
      }

      // each kind pushes its points outward by half the remaining decay
      switch(this.kind11) {
      // Kind 6 stamps sprite 64 at every point.
      case 6:
         for(i = 0; i < this.scales.length; ++i) {
            this.scales[i] += this.decay / 2;
            SpriteSheet.drawAt(Geometry.cos(this.angles[i]) * this.scales[i] / 1024 + this.posX4, Geometry.sin(this.angles[i]) * this.scales[i] / 1024 + this.posY3, 64);
         }

         this.decay /= 2;
         if (this.decay == 0) {
            this.finished = true;
         }
         break;
      case 11:
         for(i = 0; i < this.scales.length; ++i) {
            this.scales[i] += this.decay / 2;
         }

         this.decay /= 2;
         if (this.decay == 0) {
            this.finished = true;
         }
         break;
      case 24:
         for(i = 0; i < this.scales.length; ++i) {
            // Kind 24 (and kind 50 below) skips indices 0, 3, 6 and 9, growing and stamping only
            // the other eight points with its own kind number.
            if (i % 3 != 0) {
               this.scales[i] += this.decay / 2;
               SpriteSheet.drawAt(Geometry.cos(this.angles[i]) * this.scales[i] / 1024 + this.posX4, Geometry.sin(this.angles[i]) * this.scales[i] / 1024 + this.posY3, this.kind11);
            }
         }

         this.decay /= 2;
         if (this.decay == 0) {
            this.finished = true;
         }
         break;
      // Kind 28 stamps sprite 28 at every point.
      case 28:
         for(i = 0; i < this.scales.length; ++i) {
            this.scales[i] += this.decay / 2;
            SpriteSheet.drawAt(Geometry.cos(this.angles[i]) * this.scales[i] / 1024 + this.posX4, Geometry.sin(this.angles[i]) * this.scales[i] / 1024 + this.posY3, 28);
         }

         this.decay /= 2;
         if (this.decay == 0) {
            this.finished = true;
         }
         break;
      case 50:
         for(i = 0; i < this.scales.length; ++i) {
            if (i % 3 != 0) {
               this.scales[i] += this.decay / 2;
               SpriteSheet.drawAt(Geometry.cos(this.angles[i]) * this.scales[i] / 1024 + this.posX4, Geometry.sin(this.angles[i]) * this.scales[i] / 1024 + this.posY3, this.kind11);
            }
         }

         this.decay /= 2;
         if (this.decay == 0) {
            this.finished = true;
         }
         break;
      case 53:
         // Kind 53 never changes decay, so it finishes only if it was created with decay 0.
         if (this.decay == 0) {
            this.finished = true;
         }
         break;
      case 54:
         for(i = 0; i < this.scales.length; ++i) {
            // Kind 54 grows and stamps only the four points at 0, 90, 180 and 270 degrees.
            if (i % 3 == 0) {
               this.scales[i] += this.decay / 2;
               SpriteSheet.drawAt(Geometry.cos(this.angles[i]) * this.scales[i] / 1024 + this.posX4, Geometry.sin(this.angles[i]) * this.scales[i] / 1024 + this.posY3, this.kind11);
            }
         }

         this.decay /= 2;
         if (this.decay == 0) {
            this.finished = true;
         }
         break;
      case 58:
         for(i = 0; i < this.scales.length; ++i) {
            // Kind 58 grows every point and stamps sprite 57.
            this.scales[i] += this.decay / 2;
            SpriteSheet.drawAt(Geometry.cos(this.angles[i]) * this.scales[i] / 1024 + this.posX4, Geometry.sin(this.angles[i]) * this.scales[i] / 1024 + this.posY3, 57);
         }

         this.decay /= 2;
         if (this.decay == 0) {
            this.finished = true;
         }
         break;
      case 61:
         for(i = 0; i < this.scales.length; ++i) {
            this.scales[i] += this.decay / 2;
            // Kind 61 grows all twelve points but stamps only the even indices, every 60 degrees.
            if (i % 2 == 0) {
               SpriteSheet.drawAt(Geometry.cos(this.angles[i]) * this.scales[i] / 1024 + this.posX4, Geometry.sin(this.angles[i]) * this.scales[i] / 1024 + this.posY3, this.kind11);
            }
         }

         this.decay /= 2;
         if (this.decay == 0) {
            this.finished = true;
         }
      }

   }
}
