package game8;

/**
 * A mutable x, y pair: the tile a walk order targets, or a fixed screen position.
 */
public final class GridPoint {

    public int x;

    public int y;

    /**
     * Both coordinates start at 0; callers set x and y afterwards.
     */
    public GridPoint() {
    }

    public GridPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
