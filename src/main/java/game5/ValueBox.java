package game5;

/**
 * Mutable holder for a single int value.
 */
public final class ValueBox {
    /**
     * Lets callers share one int that any holder can change.
     */
    public int value;
}
