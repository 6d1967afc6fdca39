/*
 * Registers under 9 at class load, after which cinitclone constructs a Mine; clears does nothing.
 */
package game7;

public final class Mine extends Body {

	public static void clears() {
	}

	static {
		Static.regClass(9);
		cinitclone();
	}

	public static void cinitclone() {
		byte[] offsetsX = new byte[] { -2, 2, -14, 14 };
		byte[] offsetsY = new byte[] { -2, -28, -10, -10 };
		new Mine();
	}

	public Mine() {
		new ObjectList();
	}
}
