/*
 * Counts ticks and removes itself from the stage's children when the count reaches duration
 * exactly.
 */
package unnamed;

public final class Timer {
   public int elapsed;
   public int duration;
   public Actor stage;

   public final void tick() {
      ++this.elapsed;
      if(this.elapsed == this.duration) {
         this.stage.children.remove(this);
      }

   }
}
