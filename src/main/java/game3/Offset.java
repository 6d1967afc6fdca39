/*
 * Holds one public mutable int, zero until set.
 */
package game3;

public final class Offset {
	public int value;
}
