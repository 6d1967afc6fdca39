/*
 * Moves a projectile sprite along a straight path from a start point toward a target, then applies
 * the hit. configure must run first: it stores damage, source and target, fills pathX and pathY,
 * and picks the sprite row and transform from the flight direction. Each tick advances stepIndex
 * by one. On reaching the end of the path it calls applyHit, which either kills the target or runs
 * collision reactions, a hit effect and a damage number, and sets the inherited active flag. draw
 * renders the current frame at the path point for stepIndex.
 */
package game8;

public final class FlyingEffect extends Behavior {
   private int imageId;
   private int facing;
   public int frameIndex;
   public int damage;
   private GameObject target;
   private GameObject source;
   private int[] pathX;
   private int[] pathY;
   public int stepIndex;

   public FlyingEffect(int imageId) {
      this.imageId = imageId;
   }

   public final void draw(ScaledGraphics g) {
      if (ImageBank.getImage(this.imageId) != null) {
         // Frames are stacked vertically in the image, one image height apart, and frameIndex
         // picks the row. facing is passed as the region transform, and the position comes from
         // the path at stepIndex.
         g.drawRegion(ImageBank.getImage(this.imageId), 0, this.frameIndex * ImageBank.getHeight(this.imageId), ImageBank.getWidth(this.imageId), ImageBank.getHeight(this.imageId), this.facing, this.pathX[this.stepIndex], this.pathY[this.stepIndex], 3);
      }

   }

   /**
    * target is the aim point and the object hit; source is the unit the hit comes from.
    */
   public final void configure(int frameId, int posX, int posY, int damage, byte actionId, GameObject source, GameObject target) {
      this.target = target;
      this.damage = damage;
      this.source = source;
      int dx = 0;
      int dy = 0;
      dx = target.posX - posX;
      // The aim point's y is the target's posY shifted by its getArmor() and getLevel() values,
      // not its raw position.
      dy = target.posY + target.getArmor() - posY - target.getLevel();

      // split the straight path into steps of about 20 pixels, at least 2
      int steps;
      // Uses the sum of the absolute offsets. dx 100 and dy -30 give 130 / 20 = 6 steps, while dx
      // 10 and dy 5 give 0, which is raised to 2.
      if ((steps = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
         steps = 2;
      }

      this.pathX = new int[steps];
      this.pathY = new int[steps];

      // Index 0 is left unset. Point k is the start plus k/steps of the offset, so with 6 steps
      // and dx 100 the last point, pathX[5], is posX + 83, short of the aim point.
      for(int step = 1; step < steps; ++step) {
         this.pathX[step] = posX + step * dx / steps;
         this.pathY[step] = posY + step * dy / steps;
      }

      // dy is negated before taking the angle because screen y grows downward. The resulting index
      // selects both the sprite row and the draw transform from Missile2's tables.
      int shapeIndex = Missile2.getDirectionIndex(MathUtil.angle(dx, -dy));
      this.frameIndex = Missile2.shapeKinds[shapeIndex];
      this.facing = Missile2.directionTransforms[shapeIndex];
   }

   public final void configureArea(int areaX, int areaY, int areaWidth, int areaHeight, GameObject target, GameObject source, int passable) {
   }

   public final void setState(int layer) {
   }

   private void applyHit() {
      // At zero hp or below, the target is killed on behalf of source.entityId. Otherwise it
      // reacts to the source, and effect 133 appears half its getScore() value above its position.
      if (this.target.getCurrentHp() <= 0) {
         MapUnit.killUnit(this.target, this.source.entityId);
         super.active = true;
      } else {
         this.target.onCollide(this.source);
         if (this.target != null) {
            // Targets in action state 8 or 5 skip the link and the second onCollide.
            if (this.target.getActionState() != 8 && this.target.getActionState() != 5) {
               this.target.linkTo(this.source);
               this.target.onCollide(this.source);
            }

            EntityPool.spawnEffect(133, this.target.posX, this.target.posY - this.target.getScore() / 2);
            super.active = true;
            if (this.damage > 0) {
               GameCanvas.gameScreen.addScrollText((new StringBuffer("- ")).append(this.damage).toString(), 0, this.target.posX, this.target.posY, -1, 2);
            }

         } else {
            EntityPool.spawnEffect(133, this.pathX[this.stepIndex], this.pathY[this.stepIndex]);
         }
      }
   }

   public final void tick() {
      if (this.target == null) {
         super.active = true;
         this.applyHit();
      }

      ++this.stepIndex;
      // stepIndex stops at pathX.length, so once the end is reached, every later tick calls
      // applyHit again.
      if (this.stepIndex >= this.pathX.length) {
         this.stepIndex = this.pathX.length;
      }

      if (this.stepIndex == this.pathX.length) {
         this.applyHit();
      }
   }
}
