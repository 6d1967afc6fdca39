/*
 * Map object placed at a tile with an item id that selects its sprite. The constructor stores the
 * tile and remaps any id found from index 2 onward of PacketHandlers.shortValues to
 * shortValues[1]. draw and isInRange look up a Frame2 in the static itemDefs store for pixel
 * offsets, while hasItemInSlot checks a tile key in one of three Collision stores.
 */
package game7;

public final class MapObject
{
    /**
     * Keyed by the decimal string of itemId + MathUtil2.spriteBase.
     */
    public static HashStore itemDefs;
    public short itemId;
    public byte tileX;
    public byte tileY;
    
    public static void cinitclone() {
        MapObject.itemDefs = new HashStore();
    }
    
    /**
     * Tile coordinates are cast to byte and the id to short.
     */
    public MapObject(final int n, final int n2, int n3) {
        this.tileX = (byte)n;
        this.tileY = (byte)n2;
        if (PacketHandlers.shortValues != null) {
            for (int i = 2; i < PacketHandlers.shortValues.length; ++i) {
                if (n3 == PacketHandlers.shortValues[i]) {
                    n3 = PacketHandlers.shortValues[1];
                    break;
                }
            }
        }
        this.itemId = (short)n3;
    }
    
    public MapObject() {
    }
    
    /**
     * Returns the width of the object's image, which isInRange uses as its horizontal margin.
     */
    private int getSpeed() {
        final ImageHolder holder = DataCache.getHolder((short)(this.itemId + MathUtil2.spriteBase));
        return holder.getWidth();
    }
    
    /**
     * Slots 1, 2 and 3 select a store; with 40 columns, tile (3, 2) gives key "83"; any other
     * slot, or musicOn off, returns false.
     */
    public final boolean hasItemInSlot(final int n) {
        if (GameFlags.musicOn) {
            HashStore s = null;
            if (n == 1) {
                s = Collision.itemStore;
            }
            else if (n == 2) {
                s = Collision.skillStore;
            }
            else if (n == 3) {
                s = Collision.buffStore;
            }
            if (s != null) {
                if (s.get(new StringBuffer().append(this.tileY * Collision.columns + this.tileX).toString()) != null) {
                    return true;
                }
                return false;
            }
            else {
                return false;
            }
        }
        return false;
    }
    
    public final void draw(final ScaledGraphics scaledGraphics) {
        // The listed ids are never drawn; other objects draw only when a frame exists, at tile
        // times 16 plus its offset.
        if (this.itemId != 348 && this.itemId != 349 && this.itemId != 400 && this.itemId != 402 && this.itemId != 403 && this.itemId != 486) {
            final Frame2 frame = (Frame2)MapObject.itemDefs.get(new StringBuffer().append(this.itemId + MathUtil2.spriteBase).toString());
            int n = this.tileX << 4;
            int n2 = this.tileY << 4;
            if (frame != null) {
                n += frame.offsetX;
                n2 += frame.offsetY;
            }
            if (frame != null) {
                Frame2.drawFrame(scaledGraphics, n, n2, this.itemId);
            }
        }
    }
    
    public final boolean isInRange(final int n) {
        final Frame2 frame = (Frame2)MapObject.itemDefs.get(new StringBuffer().append(this.itemId + MathUtil2.spriteBase).toString());
        int tileX = this.tileX << 4;
        if (frame != null) {
            tileX += frame.offsetX;
        }
        // Visible when x lies within one image width of the view: width 32 and n 100 allow 68 up
        // to 132 + screenWidth.
        if (tileX < n - this.getSpeed()) {
            return false;
        }
        if (tileX - this.getSpeed() > n + GameCanvas.screenWidth) {
            return false;
        }
        return true;
    }
    
    public static void clears() {
        MapObject.itemDefs = null;
    }
    
    static {
        // Registers under 57 with Static, then creates itemDefs.
        Static.regClass(57);
        cinitclone();
    }
}
