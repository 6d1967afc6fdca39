/*
 * A Monster whose attack update spawns one SkillEffect at a fixed animation frame, picked by the
 * current skill type.
 */
package game3;

public final class AttackState extends Monster {
   public AttackState() {
   }

   public AttackState(int level) {
      super(level);
   }

   public final void update() {
      super.update();
   }

   public final void updateAttack() {
      super.updateAttack();
      short skillType;
      // Skill type 11 fires at frame column 8 and type 13 at column 10; type 12 and other types
      // spawn nothing, and hasTarget stops a second spawn.
      if ((skillType = Monster2.getSize2()) == 11) {
         if (!this.hasTarget && this.frameCol == 8) {
            EffectList.add(new SkillEffect(Monster2.getSize2(), this, this.level, this.anchor));
            this.hasTarget = true;
         }
      } else if (skillType != 12) {
         if (skillType == 13 && !this.hasTarget && this.frameCol == 10) {
            EffectList.add(new SkillEffect(Monster2.getSize2(), this, this.level, this.anchor));
            this.hasTarget = true;
         }
      }

   }
}
