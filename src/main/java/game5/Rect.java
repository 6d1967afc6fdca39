package game5;

// 4 tọa độ góc của hình vuông

public final class Rect {

	public short startX;
	public short startY;
	public short endX;
	public short endY;

	/**
	 * Coordinates are narrowed to short, so values outside -32768..32767 wrap.
	 */
	public Rect(int i, int x, int y, int x2, int y2) {
		startX = (short) x;
		startY = (short) y;
		endX = (short) x2;
		endY = (short) y2;
	}
}
