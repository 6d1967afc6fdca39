package game8;

/**
 * What one drag of a Scroller gave: whether it is still dragging, the index under the pointer
 * (-1 until set) and whether a selection was made.
 */
public final class InputResult {
    public boolean dragging;
    /**
     * -1 means no entry is under the pointer; check it before using it as an index.
     */
    public int index = -1;
    public boolean selected = false;
}
