/*
 * Holds a palette's size, active flag, index (-1 until set) and a random start timer; the shared
 * colors array is built by cinitclone at class load and nulled by clears.
 */
package game9;

public final class Palette {
   public byte kind;
   public short width;
   public short height;
   public boolean active;
   public byte index = -1;
   public int timer;
   public static int[] colors;


	static {  
		Static.regClass(13);
		cinitclone();
	}

	public Palette() {
		this.timer = RandomUtil.nextInt(68);
	}

	public static void cinitclone() {
		colors = new int[]{-9109773, -13442560, -72192};
	}

	public static void clears() {
		colors = null;
	}
}
