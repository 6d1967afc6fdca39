package game6;

// Removes itself from its owner's children once the duration has elapsed
final public class Timeout {

    public int elapsed;
    public int duration;
    public Actor2 owner;

   public void tick()
    {
        elapsed++;
        // Uses ==, so removal happens exactly once. A duration of 0 or less never matches, because
        // elapsed is already 1 at the first check.
        if (elapsed == duration)
            ( owner).children.remove(this);
    }
}
