/*
 * Counts ticks and leaves its owner's children once elapsed equals duration exactly.
 */
package game4;

public final class Timer
{
  public int elapsed;
  public int duration;
  public Mover owner;
  
  public final void tick()
  {
    this.elapsed += 1;
    if (this.elapsed == this.duration) {
      this.owner.children.remove(this);
    }
  }
}
