/*
 * Holds one instance's kind, tile position, done flag, state (starting at -1) and a random
 * duration, plus three shared colors built at class load and dropped by clearStatics.
 */
package game7;

public final class ArrowStyle
{
    public byte kind;
    public short tileX;
    public short tileY;
    public boolean done;
    public byte state;
    public int duration;
    public static int[] colors;
    
    static {
        Static.regClass(13);
        initStatics();
    }
    
    public ArrowStyle() {
        this.state = -1;
        this.duration = MathUtil2.randomBelow(68);
    }
    
    public static void initStatics() {
        ArrowStyle.colors = new int[] { -9109773, -13442560, -72192 };
    }
    
    public static void clearStatics() {
        ArrowStyle.colors = null;
    }
}
