/*
 * Three global booleans. Loading the class registers it with Static and sets flagB, and clears
 * resets all three to false.
 */
package game4;

public final class GameFlags {
	public static boolean flagA;
	public static boolean flagB;
	public static boolean flagC;
	static {
		Static.regClass(4);
		cinitclone();
	}

	public static void cinitclone() {
		flagB = true;
	}

	public static void clears() {
		flagA = false;
		flagB = false;
		flagC = false;
	}

}
