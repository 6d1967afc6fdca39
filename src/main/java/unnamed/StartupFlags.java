/*
 * Holds one global switch, set true at class load and false by clears.
 */
package unnamed;

public final class StartupFlags {
    public static boolean enabled;

	static {
		Static.regClass(32);
		cinitclone();
	}

	public static void cinitclone() { enabled = true; }

    public static void clears() { enabled = false; }
}
