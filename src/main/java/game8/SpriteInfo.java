package game8;

/** 精灵帧信息 */
public final class SpriteInfo {
    public short frameWidth;
    /**
     * Offsets are bytes, so they range from -128 to 127.
     */
    public byte offsetX;
    public byte offsetY;
    public byte flags;
    public SpriteInfo() {
    }

    /**
     * Draws map object spriteId's image (IconTable id spriteId + RandomUtil.idOffset) with its
     * top-left corner at x, y; nothing while the image has not arrived. MapObject.draw calls it
     * with the object's tile position already moved by this entry's offsets.
     */
    public static void draw(ScaledGraphics g, int x, int y, int spriteId) {
        CachedImage holder = IconTable.getImage((short) (spriteId + RandomUtil.idOffset));
        if (holder.image != null) {
            g.drawImage(holder.image, x, y, 0);
        }
    }
}
