/*
 * A Monster whose AI tick adds one HitEffect2 at a set animation column when the radius from
 * GameState is 11 or 13.
 */
package game4;

public final class Monster3 extends Monster {
   public Monster3() {
   }

   public Monster3(int type) {
      super(type);
   }

   public final void update() {
      super.update();
   }

   /**
    * The attacking flag stops the effect from being added again on later ticks while frameCol
    * stays on the trigger column. For radius 11 the trigger column is 8, for radius 13 it is 10,
    * and any other radius adds nothing.
    */
   public final void updateAi() {
      super.updateAi();
      short stage;
      if((stage = GameState.getRadius()) == 11) {
         if(!super.attacking && super.frameCol == 8) {
            HitEffect2 effect;
            EffectManager.addFront(effect = new HitEffect2(GameState.getRadius(), this, super.hitPower, super.hitRange));
            super.attacking = true;
         }
      } else if(stage != 12 && stage == 13 && !super.attacking && super.frameCol == 10) {
         HitEffect2 effect;
         EffectManager.addFront(effect = new HitEffect2(GameState.getRadius(), this, super.hitPower, super.hitRange));
         super.attacking = true;
      }

   }
}
