/*
 * True once the static initialiser has run; clears() resets it to false.
 */
package game7;

public final class StartupFlag {
	public static boolean initialized;

	static {
		Static.regClass(32);
		cinitclone();
	}

	public static void cinitclone() {
		initialized = true;
	}

	public static void clears() {
		initialized = false;
	}
}
