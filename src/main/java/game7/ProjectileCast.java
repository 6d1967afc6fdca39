/*
 * A floating text that, when built, attaches a skill effect at the vertical middle of its source
 * object, shakes the source and marks itself done. On each update after finishing, it shows its
 * value as coloured damage text at the source.
 */
package game7;

public final class ProjectileCast extends FloatingText {
   public ProjectileCast(GameObject source, int effectId) {
      this.sourceUnit = source;
      SkillEffect effect;
      (effect = new SkillEffect(effectId, this.posX5, this.posY4, 0L)).offsetX = ((GameObject)this.sourceUnit).posX;
      effect.offsetY = (short)(((GameObject)this.sourceUnit).posY + this.sourceUnit.getHeight() / 2);
      this.sourceUnit.attachEffect(effect, ((GameObject)this.sourceUnit).posX, ((GameObject)this.sourceUnit).posY + this.sourceUnit.getHeight() / 2);
      this.sourceUnit.startShake();
      this.markDone();
   }

   public final void update() {
      super.update();
      if(this.finished && this.sourceUnit != null) {
         // A zero value sets ended, but the text is still shown for this frame.
         if(this.value == 0) {
            this.ended = true;
         }

         FloatingText.showDamageColored(this.value, 0, ((GameObject)this.sourceUnit).posX, ((GameObject)this.sourceUnit).posY, 1);
      }

   }
}
