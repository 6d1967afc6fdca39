/*
 * Plain holder for a sprite's kind, state, position and visibility; the constructor seeds timer
 * with RandomUtil.randomInt(68), and clears drops the shared palette.
 */
package game5;

public final class SpriteStyle {
	
	public byte kind;
	public byte state = -1;
	public short x;
	public short y;
	public int timer;
	public boolean visible;
	public static int[] palette;
	
    static {
        Static.regClass(13);
        cinitclone();
    }

    public static void cinitclone() {
        palette = new int[] { -9109773, -13442560, -72192 };
    }
	
	public SpriteStyle() {
		timer = RandomUtil.randomInt(68);
		return;
	}
	
	public static void clears() {
		palette = null;
	}

}
