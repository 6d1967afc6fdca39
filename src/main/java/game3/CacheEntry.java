package game3;

/**
 * Holds a set of tiles.
 */
public final class CacheEntry {

    /**
     * Null until assigned; nothing in this class sets it.
     */
    public Tile[] frames;
}
