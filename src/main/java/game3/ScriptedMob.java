/*
 * Monster variant whose attack step spawns effects on particular animation frames, chosen by the
 * value from Monster2.getSize2(). Its animation reads frame tables from GameScreen.animationTables
 * keyed by that same value. updateAttack first runs the base attack step and then applies the
 * triggers for that kind.
 */
package game3;

public final class ScriptedMob extends Monster {
   public int delay;

   public final void update() {
      super.update();
   }

   public final void updateAttack() {
      super.updateAttack();
      // Kind 8: a single effect at row 1, column 1, guarded by hasTarget. chasing is then set once
      // at row 2, column 9.
      if (Monster2.getSize2() == 8) {
         this.delay = 0;
         if (!this.hasTarget && this.frameRow == 1 && this.frameCol == 1) {
            EffectManager.addBack(
               new Effect(
                  Monster2.getSize2(), this, this.params, this.extra
               )
            );
            this.hasTarget = true;
         }

         if (!this.chasing && this.frameRow == 2 && this.frameCol == 9) {
            this.chasing = true;
         }
      } else if (Monster2.getSize2() == 10) {
         this.delay = 0;
         // Kind 10 has no guard flag, so an effect is added on every call that sees this frame
         // position.
         if (this.frameRow == 1 && this.frameCol == 7) {
            EffectManager.addBack(
               new Effect(
                  Monster2.getSize2(), this, this.params, this.extra
               )
            );
         }
      } else if (Monster2.getSize2() == 9) {
         // Kind 9: the first call attaches a SkillEffect and sets delay to 20. Later calls count
         // delay down, and when it reaches zero one effect is added and chasing stops further
         // counting.
         if (!this.hasTarget) {
            this.hasTarget = true;
            this.animationListener = new SkillEffect(231, this.posX, this.posY, -1L);
            this.animationListener.endTime = System.currentTimeMillis() + 1000000L;
            this.drawAt(this.animationListener, this.posX, this.posY);
            this.delay = 20;
            new StringBuffer("Tao eff con doi ").append(this.chasing).toString();
         }

         if (!this.chasing) {
            if (this.delay <= 0) {
               this.chasing = true;
               EffectManager.addBack(
                  new Effect(
                     Monster2.getSize2(),
                     this,
                     this.params,
                     this.extra
                  )
               );
               new StringBuffer("Time delay :").append(this.delay).toString();
            }

            this.delay--;
         }
      }
   }

   public final void updateAnimation() {
      short kind = Monster2.getSize2();
      Object entry;
      if ((entry = GameScreen.animationTables.get("" + kind)) != null) {
         ByteTable table;
         byte[][] frames = (table = (ByteTable)entry).primary;
         if (this.useAlt == 1) {
            frames = table.secondary;
         }

         byte[] row;
         // frameValue takes the cell before frameCol advances. When a row runs out, the next row
         // starts at column 0.
         this.frameValue = (row = frames[this.frameRow])[this.frameCol];
         if (++this.frameCol > row.length - 1) {
            this.frameRow++;
            this.frameCol = 0;
            if (this.frameRow > frames.length - 1) {
               // Kind 9 holds on its last row instead of looping.
               if (kind == 9) {
                  // Kind 9 stays on the last row, so each later call replays that final row.
                  this.frameRow = frames.length - 1;
                  this.frameValue = row[this.frameCol];
                  return;
               }

               // Other kinds restart at row 0 and stop any attached listener.
               this.frameRow = 0;
               this.frameValue = 0;
               this.frameIndex = 0;
               if (this.animationListener != null) {
                  this.animationListener.stop();
                  return;
               }
            }
         }
      } else {
         this.frameIndex = 0;
      }
   }

   public final void interruptAction(int action) {
      super.interruptAction(action);
      // Clears the kind 9 countdown after the base interrupt runs.
      this.delay = 0;
   }

   public ScriptedMob() {
   }

   public ScriptedMob(int id) {
      super(id);
   }
}
