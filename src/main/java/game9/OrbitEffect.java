/*
 * A one-tick effect that fires a shot for its owner. Each tick asks GameScreen to add an effect of
 * type 3 at the owner's position, offset by facing, with an angle taken from the facing's table at
 * shotIndex. It then advances shotIndex and sets the moving flag.
 */
package game9;

public final class OrbitEffect extends DamageEffect {
   public Actor owner;
   public int count;
   /**
    * Indexed by the owner's facing, 0 to 3.
    */
   public byte[] offsetX = new byte[]{-2, 2, -8, 8};
   public byte[] offsetY = new byte[]{-10, -30, -10, -10};
   public byte shotIndex;
   public byte tickCount;
   public byte frameCount = 1;

   public OrbitEffect(Actor owner, Entity target) {
      this.owner = owner;
      super.source = target;
   }

   public final void tick() {
      // shot angles per facing direction
      short[] anglesFacing0 = new short[]{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225};
      short[] anglesFacing1 = new short[]{270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45};
      short[] anglesFacing2 = new short[]{180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315};
      short[] anglesFacing3 = new short[]{0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225};
      short[][] angles = new short[][]{anglesFacing0, anglesFacing1, anglesFacing2, anglesFacing3};
      // Duration is divided by frameCount unless it equals 2000000, which is passed unchanged. For
      // example, facing 1 with shotIndex 0 fires at offset (2, -30) with angle 270.
      GameScreen.addEffectAt(3, this.owner, super.source, ((Entity)this.owner).posX + this.offsetX[this.owner.facing], ((Entity)this.owner).posY + this.offsetY[this.owner.facing], this.owner.duration != 2000000 ? this.owner.duration / this.frameCount : this.owner.duration, (byte)0, angles[this.owner.facing][this.shotIndex]);
      ++this.shotIndex;
      // While more shots remain, the owner's subKind is reset to 0.
      if (this.shotIndex < this.frameCount) {
         this.owner.subKind = 0;
      }

      if (this.count == 1) {
         ++this.tickCount;
      }

      super.moving = true;
   }
}
