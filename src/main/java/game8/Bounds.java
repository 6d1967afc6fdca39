/*
 * Stores four edges as shorts, narrowing each int argument; type is not kept.
 */
package game8;

public final class Bounds {

	public short left;

	public short top;

	public short right;

	public short bottom;

	public Bounds(int type, int left, int top, int right, int bottom) {
		this.left = (short) left;
		this.top = (short) top;
		this.right = (short) right;
		this.bottom = (short) bottom;
	}

}
