package game8;

/**
 * A mutable int holder whose value starts at 0.
 */
public final class Tally {
    public int value;
}
