/*
 * A Monster whose AI step, after Monster's own, queues one SpriteEffect above other entities when
 * the attack sequence key and the animation column line up: key 11 at column 8, key 13 at column
 * 10.
 */
package game8;

public final class TurnPanel extends Monster {
   public TurnPanel() {
   }

   public TurnPanel(int id) {
      super(id);
   }

   public final void update() {
      super.update();
   }

   public final void updateAi() {
      super.updateAi();
      short kind;
      if ((kind = Monster2.getAttackSequenceKey()) == 11) {
         if (!attacking && animCol == 8) {
            EntityPool.addAbove(new SpriteEffect(Monster2.getAttackSequenceKey(), this, targets, damageValues));
            attacking = true;
         }
      } else if (kind != 12 && kind == 13 && !attacking && animCol == 10) {
         EntityPool.addAbove(new SpriteEffect(Monster2.getAttackSequenceKey(), this, targets, damageValues));
         attacking = true;
      }

   }
}
