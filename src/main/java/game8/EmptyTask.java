/*
 * Registers with Static under 9 when the class loads, then builds one instance; clears has nothing
 * to reset.
 */
package game8;

public final class EmptyTask extends BaseMarker {
	static {
		Static.regClass(9);
		cinitclone();
	}
	
	public static void cinitclone() {
		byte[] offsetsX = {-2, 2, -14, 14};
		byte[] offsetsY = {-2, -28, -10, -10};
		new EmptyTask();
	}
	
	public EmptyTask() {
		new ObjectList();
	}
	
	public static void clears() {}
}
