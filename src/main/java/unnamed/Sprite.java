/*
 * Holds a map decoration placed on a tile grid of 16-pixel cells, with its frame data looked up by
 * id in a shared static table. The constructor stores the position in bytes and may remap the id
 * through a cached short array first. draw and isVisibleAt both key the table by spriteId plus
 * Rand.idOffset as a decimal string. isFlagged checks one of three layer tables keyed by tile
 * index.
 */
package unnamed;

public final class Sprite {
    public byte tileX;
    public byte tileY;
    public static ObjectTable sprites;
    public short spriteId;

    static {
        Static.regClass(57);
        Sprite.cinitclone();
    }

    public static void cinitclone() {
        sprites = new ObjectTable();
    }

    public Sprite(int x, int y, int id) {
        this.tileX = (byte)x;
        this.tileY = (byte)y;
        if (ServerPacketHandler.cachedShorts != null) {
            // Entries from index 2 on are ids to replace; the first match is swapped for entry 1.
            for (int i = 2; i < ServerPacketHandler.cachedShorts.length; ++i) {
                if (id != ServerPacketHandler.cachedShorts[i]) continue;
                id = ServerPacketHandler.cachedShorts[1];
                break;
            }
        }
        this.spriteId = (short)id;
    }

    public Sprite() {
    }

    /**
     * Returns the looked-up image's width.
     */
    private int getSpriteHeight() {
        ImageSlot m = IconRegistry.lookup((short)(this.spriteId + Rand.idOffset));
        return m.getWidth();
    }

    public final boolean isFlagged(int n) {
        // Checked only when GameFlags.isSoundOn; layers other than 1 to 3 give false.
        if (GameFlags.isSoundOn) {
            ObjectTable table = null;
            if (n == 1) {
                table = Backdrop.flagsLayer1;
            } else if (n == 2) {
                table = Backdrop.flagsLayer2;
            } else if (n == 3) {
                table = Backdrop.flagsLayer3;
            }
            if (table != null) {
                // Row-major tile index: tile (3,2) on a 40-wide map gives the key "83".
                if (table.get(new StringBuffer(String.valueOf(this.tileY * Backdrop.mapWidth + this.tileX)).toString()) != null) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public final void draw(ScaledGraphics la2) {
        // These six ids are never drawn.
        if (this.spriteId == 348 || this.spriteId == 349 || this.spriteId == 400 || this.spriteId == 402 || this.spriteId == 403 || this.spriteId == 486) {
            return;
        }
        Object object = Sprite.sprites.get(new StringBuffer(String.valueOf(this.spriteId + Rand.idOffset)).toString());
        // Tile to pixels by shifting 4 (times 16); nothing is drawn unless the table has a frame
        // for the id.
        int n = this.tileX << 4;
        int n2 = this.tileY << 4;
        if (object != null) {
            n += ((Frame2)object).offsetX;
            n2 += ((Frame2)object).offsetY;
        }
        if (object != null) {
            Frame2.drawSprite(la2, n, n2, this.spriteId);
        }
    }

    public final boolean isVisibleAt(int n) {
        Object object = Sprite.sprites.get(new StringBuffer(String.valueOf(this.spriteId + Rand.idOffset)).toString());
        int n2 = object != null ? ((Frame2)object).offsetX : 0;
        // Visible unless wholly left of n or right of n plus the screen width, with the image
        // width as the margin.
        if ((this.tileX << 4) + n2 < n - this.getSpriteHeight()) {
            return false;
        }
        if ((this.tileX << 4) + n2 - this.getSpriteHeight() > n + MainCanvas.screenWidth) {
            return false;
        }
        return true;
    }

    public static void clears() {
        Sprite.sprites = null;
    }
}
