/*
 * Places one sprite on a map tile and draws it at the tile's 16-pixel grid position plus
 * per-sprite offsets. The constructor may swap the id using PacketHandler.spriteReplacements. draw
 * and fitsView look up sprite info in the shared spriteTable under spriteId + RandomUtil.idOffset
 * written as a decimal string. isSlotFilled checks one of three GameState caches using the tile's
 * index in the map.
 */
package game8;

public final class MapObject {
    public byte tileX;
    public byte tileY;
    public short spriteId;

    public static ObjectTable spriteTable;

    public MapObject(int tx, int ty, int id) {
        this.tileX = (byte) tx;
        this.tileY = (byte) ty;
        // With no replacement array the id is stored as given.
        if (PacketHandler.spriteReplacements != null) {
            // Ids found at index 2 or later of spriteReplacements are replaced by spriteReplacements[1].
            for (int i = 2; i < PacketHandler.spriteReplacements.length; i++) {
                if (id == PacketHandler.spriteReplacements[i]) {
                    id = PacketHandler.spriteReplacements[1];
                    break;
                }
            }
        }
        this.spriteId = (short) id;
    }

    public MapObject() {
    }

    /**
     * Width of the sprite's image, looked up under the same offset id as spriteTable.
     */
    private int spriteWidth() {
        CachedImage img = IconTable.getImage((short) (spriteId + RandomUtil.idOffset));
        return img.getWidth();
    }

    /**
     * False whenever music is off or slot is not 1, 2 or 3. With tileX 3, tileY 2 and mapCols 20,
     * the key looked up is "43".
     */
    public final boolean isSlotFilled(int slot) {
        if (!GameFlags.musicOn) {
            return false;
        }

        ObjectTable cache = null;
        if (slot == 1) {
            cache = GameState.cacheA;
        } else if (slot == 2) {
            cache = GameState.cacheB;
        } else if (slot == 3) {
            cache = GameState.cacheC;
        }

        if (cache != null) {
            // The cache key is tileX + tileY * mapCols written as a decimal string.
            Object entry = cache.get(new StringBuffer().append(tileX + tileY * GameState.mapCols).toString());
            if (entry != null) {
                return true;
            }
        }
        return false;
    }

    public final void draw(ScaledGraphics g) {
        // Sprites with these ids are never drawn.
        if (spriteId == 348 || spriteId == 349 || spriteId == 400 || spriteId == 402 || spriteId == 403 || spriteId == 486) {
            return;
        }
        SpriteInfo info = (SpriteInfo) spriteTable.get(new StringBuffer().append(spriteId + RandomUtil.idOffset).toString());
        // Tile coordinates times 16: tile 3 starts at pixel 48.
        int drawX = tileX << 4;
        int drawY = tileY << 4;

        if (info != null) {
            drawX += info.offsetX;
            drawY += info.offsetY;
        }
        // A sprite with no entry in spriteTable is not drawn.
        if (info != null) {
            SpriteInfo.draw(g, drawX, drawY, spriteId);
        }
    }

    /**
     * True unless the sprite lies entirely left or right of the screen-wide strip starting at
     * viewX, using the sprite width as a margin on both sides.
     */
    public final boolean fitsView(int viewX) {
        SpriteInfo info = (SpriteInfo) spriteTable.get(new StringBuffer().append(spriteId + RandomUtil.idOffset).toString());
        int left = tileX << 4;
        if (info != null) {
            left += info.offsetX;
        } else {
            left += 0;
        }
        if (left < viewX - spriteWidth()) {
            return false;
        }
        if (left - spriteWidth() > viewX + GameCanvas.screenWidth) {
            return false;
        }
        return true;
    }

    /**
     * Drops the sprite table; cinitclone recreates it empty.
     */
    public static void clears() {
        spriteTable = null;
    }

    static {
        Static.regClass(57);
        cinitclone();
    }

    public static void cinitclone() {
        spriteTable = new ObjectTable();
    }
}
