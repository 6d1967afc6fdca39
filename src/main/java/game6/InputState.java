/*
 * Mutable flags and a selected index, with -1 as the initial index.
 */
package game6;

public final class InputState {
	public boolean active;
	public int selectedIndex=-1;
	public boolean dirty=false;
	}
