/*
 * Mutable holder for one spawn entry's position, size, seed, lifetime, frame counters, velocity
 * and flags.
 */
package game5;

public final class SpawnData {
    public boolean active;
    public short posX;
    public short posY;
    public short sizeW;
    public short sizeH;
    public int seed;
    public int lifeTicks;
    public byte frameIndex;
    public byte frameCount;
    public short velX;
    public short velY;
    public boolean visible;
}
