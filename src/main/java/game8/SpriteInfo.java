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
}
