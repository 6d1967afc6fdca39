package game6;

/**
 * Mutable int holder.
 */
public final class Value {
    /**
     * Public and non-final, so any holder of the reference can read and change it.
     */
    public int value;
}
