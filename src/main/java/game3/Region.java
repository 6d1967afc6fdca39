/*
 * Holds four bounds as shorts; id is ignored, the parameter named top fills left and vtop fills
 * top.
 */
package game3;

public final class Region {

	public short left, top, right, bottom;

	public Region(int id, int top, int vtop, int vright, int vbottom) {
		this.left = (short) top;
		this.top = (short) vtop;
		this.right = (short) vright;
		this.bottom = (short) vbottom;
	}

}
