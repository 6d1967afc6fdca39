/*
 * Holds a screen position, label, hint, mode and flags, with no behaviour.
 */
package game8;

public final class ListEntry2 {
	public int baseX;
	public int baseY;
	public String label;
	public String hint;
	public byte mode = 0;
	public short flags = 0;
}
