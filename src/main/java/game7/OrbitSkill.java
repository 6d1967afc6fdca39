/*
 * Shows two paired images circling a point 15 pixels above the given position at radius 40,
 * rotating 30 degrees per update and cycling three frames. On canvas frames divisible by 15 it
 * fires a volley: for each non-null target, four Arrow effects go from both orbit positions to
 * that target, carrying half the matching offsets entry as damage. It finishes after two volleys.
 * Targets are copied into its own list at construction with nulls dropped.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class OrbitSkill extends FloatingText {
   public byte frame;
   public ObjectList parts;
   public int tick;
   /**
    * Opposite sides of the circle, 180 degrees apart.
    */
   public int[] angles = new int[]{0, 180};
   public int imageId;
   public int altImageId;
   public int[] variants = new int[]{9};

   public OrbitSkill(short x, short y, ObjectList targets) {
      this.posX5 = x;
      // The orbit centre sits 15 pixels above the given y.
      this.posY4 = y - 15;
      this.parts = new ObjectList();
      this.setParts(targets);
      ImageCache.preload(x, y, 17);
      this.imageId = 25;
      this.altImageId = 26;
   }

   public OrbitSkill(short x, short y, ObjectList targets, int[] offsets) {
      this.posX5 = x;
      this.posY4 = y - 15;
      this.parts = new ObjectList();
      this.setParts(targets);
      ImageCache.preload(x, y, 17);
      this.imageId = 25;
      this.altImageId = 26;
      this.offsets = offsets;
   }

   private void setParts(ObjectList source) {
      this.rebuildParts(source);
   }

   /**
    * Clears first, so a later call replaces the list instead of appending.
    */
   private void rebuildParts(ObjectList source) {
      this.parts.clear();
      int i = 0;

      while (true) {
         if (i < source.size()) {
            GameObject part;
            if ((part = (GameObject) source.get(i)) != null) {
               this.parts.add(part);
            }

            ++i;
            continue;
         }

         return;
      }
   }

   public final void draw(ScaledGraphics g) {
      int i = 0;

      while (true) {
         if (i < this.angles.length) {
            Image image;
            if ((image = ImageCache.getImage(this.imageId)) != null) {
               // The source rectangle starts frame image-heights down, so frames 0 to 2 pick
               // successive rows of the image; anchor 3 is HCENTER | VCENTER, centring each image
               // on its orbit point.
               g.drawRegion(image, 0, this.frame * ImageCache.getHeight(
                  this.imageId), ImageCache.getWidth(this.imageId),
                  ImageCache.getHeight(this.imageId), 0,
                  this.posX5 + 40 * MathUtil.cos(this.angles[i]) / 1024,
                  this.posY4 + 40 * MathUtil.sin(this.angles[i]) / 1024, 3);
            }

            // The second image is drawn half the first image's height below it.
            if ((image = ImageCache.getImage(this.altImageId)) != null) {
               g.drawRegion(image, 0, this.frame * ImageCache.getHeight(
                  this.altImageId), ImageCache.getWidth(this.altImageId),
                  ImageCache.getHeight(this.altImageId), 0,
                  this.posX5 + 40 * MathUtil.cos(this.angles[i]) / 1024,
                  this.posY4 + 40 * MathUtil.sin(this.angles[i]) / 1024
                     + ImageCache.getHeight(this.imageId) / 2, 3);
            }

            ++i;
            continue;
         }

         return;
      }
   }

   private void spawnShot(short fromX, short fromY, short toX, short toY, byte image, byte kind,
      GameObject target, int damage) {
      FloatingText shot;
      (shot = new Arrow(fromX, fromY, toX, toY, image, (byte) 68, (byte) 0, kind)).targetUnit = this.targetUnit;
      shot.setValue(damage);
      shot.sourceUnit = target;
      EffectManager.addEffect(shot);
   }

   public final void update() {
      // frame cycles 0, 1, 2.
      ++this.frame;
      if (this.frame >= 3) {
         this.frame = 0;
      }

      // tick counts volleys.
      if (GameCanvas.frameCount % 15 == 0 && this.parts != null) {
         ++this.tick;
         int i = 0;

         while (true) {
            if (i >= this.parts.size()) {
               break;
            }

            GameObject part;
            if ((part = (GameObject) this.parts.get(i)) != null) {
               int damage = 0;
               // Damage is half the offset with the same index. A null offsets, or a part with no
               // offset, leaves damage at 0.
               if (this.offsets != null && i < this.offsets.length) {
                  // Integer halving: offsets {30, 7} give damage 15 and 3, and a third part gets
                  // 0.
                  damage = this.offsets[i] / 2;
               }

               // A zero damage marks the effect ended, yet this volley's shots are still sent.
               if (damage == 0) {
                  this.ended = true;
               }

               // First pair from the angles[0] side: one shot to the part's position, the other
               // from half an image height lower to a quarter image height above the part; all
               // coordinates are narrowed to short.
               this.spawnShot(
                  (short) (40 * MathUtil.cos(this.angles[0]) / 1024 + this.posX5),
                  (short) (40 * MathUtil.sin(this.angles[0]) / 1024 + this.posY4),
                  part.posX, part.posY, (byte) this.imageId, (byte) 20, part, damage
               );
               this.spawnShot(
                  (short) (40 * MathUtil.cos(this.angles[0]) / 1024 + this.posX5),
                  (short) (40 * MathUtil.sin(this.angles[0]) / 1024 + this.posY4
                     + ImageCache.getHeight(this.imageId) / 2),
                  part.posX,
                  (short) (part.posY - ImageCache.getHeight(this.imageId) / 4),
                  (byte) this.altImageId, (byte) 20, part, damage
               );
               // the roll's result is discarded
               Math.abs(GameCanvas.random.nextInt() % this.variants.length);
               // The same pair again from the opposite orbit position at angles[1].
               this.spawnShot(
                  (short) (40 * MathUtil.cos(this.angles[1]) / 1024 + this.posX5),
                  (short) (40 * MathUtil.sin(this.angles[1]) / 1024 + this.posY4),
                  part.posX, part.posY, (byte) this.imageId, (byte) 20, part, damage
               );
               this.spawnShot(
                  (short) (40 * MathUtil.cos(this.angles[1]) / 1024 + this.posX5),
                  (short) (40 * MathUtil.sin(this.angles[1]) / 1024 + this.posY4
                     + ImageCache.getHeight(this.imageId) / 2),
                  part.posX,
                  (short) (part.posY - ImageCache.getHeight(this.imageId) / 4),
                  (byte) this.altImageId, (byte) 20, part, damage
               );
            }

            ++i;
         }
      }

      // Tested with ==, so the effect finishes on the update that completes the second volley.
      if (this.tick == 2) {
         this.finished = true;
      }

      for (int i = 0; i < this.angles.length; ++i) {
         // An angle of exactly 360 stays for one update and then resets to 0, so 0 runs 30, 60, up
         // to 360, then 0.
         this.angles[i] += 30;
         if (this.angles[i] > 360) {
            this.angles[i] = 0;
         }
      }
   }
}
