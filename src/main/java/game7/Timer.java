/*
 * Counts ticks and removes itself from its owner's children when elapsed equals duration.
 */
package game7;

public final class Timer {
 public int elapsed;

 public int duration;

 public Actor2 owner;

 public final void tick() {
  ++this.elapsed;
  if (this.elapsed == this.duration) {
   this.owner.children.remove(this);
  }

 }
}
