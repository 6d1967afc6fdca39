/*
 * A monster whose attack queues one action effect at its target when its byte index reaches a
 * trigger value: 8 for attack type 11 and 10 for type 13; other types add nothing to the base
 * attack.
 */
package game6;

public final class ChargingCreature extends Monster {
   public ChargingCreature() {
   }

   public ChargingCreature(int id) {
      super(id);
   }

   public final void update() {
      super.update();
   }

   public final void updateAttack() {
      super.updateAttack();
      short attackType;
      if ((attackType = Monster2.getRadius()) == 11) {
         // The isSpawned flag stops the effect from being queued again on later ticks.
         if (!this.isSpawned && this.byteIndex == 8) {
            EntityLists.enqueueAdd(new ActionEffect(Monster2.getRadius(), this, this.targetX, this.targetY));
            this.isSpawned = true;
         }
      } else if (attackType != 12 && attackType == 13 && !this.isSpawned && this.byteIndex == 10) {
         EntityLists.enqueueAdd(new ActionEffect(Monster2.getRadius(), this, this.targetX, this.targetY));
         this.isSpawned = true;
      }

   }
}
