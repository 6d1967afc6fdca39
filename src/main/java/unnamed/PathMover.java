/*
 * Moves a unit through the objects in an ObjectList, one at a time. Each object taken from the
 * list becomes the source and receives the next value from offsets. After a delay the unit jumps
 * to 32 pixels left of that object, and a SkillEffect and a value popup are raised at the source.
 * Entries are removed as they are taken, so the list is used up. Once the list is empty and the
 * delay has run out, the unit returns to its start position and the mover finishes.
 */
package unnamed;

public final class PathMover extends HitPopup {
   public int targetX = -1;
   public int targetY = -1;
   public int pathIndex;
   public ObjectList advance;
   public int[] startPos;
   public int delay;
   public FrameAnimator unit;

   public PathMover(ObjectList advance, FrameAnimator unit, int[] offsets) {
      this.advance = advance;
      this.unit = unit;
      this.offsets = offsets;
      // The start position is copied now so the unit can be restored after its last jump.
      this.startPos = new int[]{unit.x, unit.y};
      this.pathIndex = 0;
   }

   public final void update() {
      if(this.unit == null) {
         this.finish();
         return;
      }

      // delay counts down on every update; both the jump and the final reset wait until it reaches
      // zero or below.
      --this.delay;
      int[] next;
      // {-100, -100} means no target is left
      if((next = this.findNextTarget())[0] == -100 && next[1] == -100) {
         if(this.delay <= 0) {
            // every target has been visited: put the unit back where it started
            ((BattleUnit)this.unit).actionState = 0;
            ((GameObject)this.unit).x = (short)this.startPos[0];
            ((GameObject)this.unit).y = (short)this.startPos[1];
            this.unit.drawX = ((GameObject)this.unit).x;
            this.unit.drawY = ((GameObject)this.unit).y;
            if(this.unit.tracker != null) {
               this.unit.tracker.reset();
            }

            this.finish();
         }

         return;
      }

      this.targetX = next[0];
      this.targetY = next[1];
      // After a jump the target is cleared so the next update takes a new one; taking a target
      // sets delay to 5, so each jump comes 5 updates later.
      if(this.delay <= 0) {
         ((GameObject)this.unit).x = (short)this.targetX;
         ((GameObject)this.unit).y = (short)this.targetY;
         this.targetX = -1;
         this.targetY = -1;
         this.delay = 5;
         if(this.source != null) {
            SkillEffect effect = new SkillEffect(230, this.posX, this.posY, 0L);
            effect.x = ((GameObject)this.source).x;
            effect.y = ((GameObject)this.source).y;
            this.source.sendEvent(effect, ((GameObject)this.source).x, ((GameObject)this.source).y);
            // A value of zero marks the hit as missed before the popup is shown.
            if(this.value == 0) {
               this.missed = true;
            }

            HitPopup.showWithColor(this.value, 0, ((GameObject)this.source).x, ((GameObject)this.source).y, ((GameObject)this.source).x > this.targetX?-1:1);
         }
      }

   }

   private int[] findNextTarget() {
      int count = this.advance.size();
      int[] result = new int[]{-100, -100};
      // A pending target is returned unchanged until the jump clears it back to -1.
      if(this.targetX != -1 && this.targetY != -1) {
         return new int[]{this.targetX, this.targetY};
      } else if(count <= 0) {
         return result;
      } else {
         int i = 0;

         while(true) {
            if(i < count) {
               GameObject next = (GameObject)this.advance.get(i);
               // Null entries are removed and still advance pathIndex, so they use up an offset.
               if(next == null) {
                  this.advance.removeAt(i);
                  ++this.pathIndex;
                  ++i;
                  continue;
               }

               result[0] = next.x - 32;
               result[1] = next.y;
               this.source = next;
               // Once pathIndex runs past offsets, value keeps its last setting. Example: offsets
               // {10, 20} with three objects gives 10, 20, 20.
               if(this.pathIndex <= this.offsets.length - 1) {
                  this.value = this.offsets[this.pathIndex];
               }

               ++this.pathIndex;
               (new StringBuffer("Index Dame>> : ")).append(this.pathIndex).toString();
               this.advance.removeAt(i);
               this.delay = 5;
            }

            return result;
         }
      }
   }
}
