/*
 * A Shot that walks its path one point per tick. On reaching the end it snaps the last point to
 * the target and resolves the hit: useItem if the target has no hp left, onDeath otherwise. It
 * then sends the target an Effect carrying damage at the target's position and shows a damage
 * number. Any exception ends it through markDone.
 */
package game9;

public final class ShotProjectile extends Shot {
   public int damage;

   public ShotProjectile(short x, short y, Entity target, byte type, byte subType, byte mode, byte variant, int amount) {
      super(x, y, target, type, subType, mode, variant, amount);
   }

   public final void tick() {
      try {
         ++super.frameIndex;
         if (super.frameIndex >= EffectData.getFrameCount(super.effectType)) {
            super.frameIndex = 0;
         }

         // step stops at the path length, so it never counts past the end.
         if (super.step < super.pathX.length) {
            ++super.step;
         }

         // reached the end of the path: hit the target
         if (super.step >= super.pathX.length) {
            // step is clamped back to the last index, and that point is pinned to the target.
            super.step = (short)(super.pathX.length - 1);
            super.pathX[super.step] = super.targetX;
            super.pathY[super.step] = super.targetY;
            super.moving = true;
            if (super.source.getHp() <= 0) {
               Creature.useItem(super.source, super.linkedActor.tier);
            } else {
               super.source.onDeath();
            }

            Effect effect;
            (effect = new Effect(this.damage, super.startX, super.startY, 0L)).posX = ((Entity)super.source).posX;
            effect.posY = ((Entity)super.source).posY;
            super.source.sendEvent(effect, ((Entity)super.source).posX, ((Entity)super.source).posY);
         }

         // Until the moving flag is set, nothing else happens this tick.
         if (!super.moving) {
            return;
         }

         if (super.value == 0) {
            super.done = true;
         }

         // The number drifts by -1 when the attacker is right of the target point.
         DamageEffect.showDamageStyled(super.value, 0, super.targetX, super.targetY, ((Entity)super.linkedActor).posX > super.targetX ? -1 : 1);
         return;
      } catch (Exception ex) {
         this.markDone();
         return;
      }
   }
}
