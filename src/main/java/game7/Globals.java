/*
 * Holds a shared HashStore and ObjectList, which are created when the class initialises after
 * registering under 6 and set to null by clears.
 */
package game7;

public final class Globals {
	public static HashStore table;
	public static ObjectList pool;

	public Globals() {
		new ObjectList();
	}

	public static void clears() {
		table = null;
		pool = null;
	}

	static {
		Static.regClass(6);
		cinitclone();
	}

	public static void cinitclone() {
		table = new HashStore();
		pool = new ObjectList();
	}
}
