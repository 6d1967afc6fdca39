/*
 * Plain data holder for a sprite's start and end points, tick count, score, frame settings, size
 * and two flags.
 */
package game6;

public final class SpriteData {

    public short startX;
    public short startY;
    public short endX;
    public short endY;
    public int ticks;
    public int score;
    public byte frameCount;
    public byte speed;
    public short width;
    public short height;
    public boolean visible;
    public boolean active;
}
