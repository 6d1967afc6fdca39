/*
 * Draws a paper-style framed box from nine images that the static initializer loads into tiles.
 * drawFrame needs tiles loaded, so after clears it must not run until cinitclone has loaded them
 * again.
 */
package game8;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameRenderer {

	static {
		Static.regClass(16);
		cinitclone();
	}

	public static Image[] tiles;

	public static void cinitclone() {
		tiles = new Image[9];
		for (int i = 0; i < tiles.length; i++)
			tiles[i] = GameCanvas.loadImage("/interface/paper" + i + ".png");
	}

	public FrameRenderer() {
		int[] ids = { 15970400, -844109861, 2250052, 16374659, 15906669, 12931125, 3108954 };
	}
	
	public static void clears() {
		tiles = null;
	}

	public static void drawFrame(ScaledGraphics g, int x, int y, int width, int height) {
		// Even heights are bumped to odd, so 40 becomes 41.
		if (height % 2 == 0)
			height++;

		g.setColor(16777215);
		g.fillRect(x, y + 5, width, height - 10);

		int dist = 15;

		int range = width / 2 - 15;

		if (range < 0)
			range = 0;

		// Top and bottom strips step outward from the center in 30 px pieces. With width 100,
		// range is 35, so i takes 0 and 30, pieces land at center offsets -15, +15 and -45, and
		// dist ends at 45.
		for (int i = 0; i <= range; i += 30) {
			g.drawImage(tiles[5], x + width / 2 + i - 15, y + 5, 0);
			g.drawImage(tiles[6], x + width / 2 + i - 15, y + height - 5 - 8, 0);

			if (i != 0) {
				g.drawImage(tiles[5], x + width / 2 - i - 15, y + 5, 0);
				g.drawImage(tiles[6], x + width / 2 - i - 15, y + height - 5 - 8, 0);
			}

			dist = 15 + i;
		}

		// Continuing width 100: extra is 35 % 30 = 5, so 5 px slices cut from each strip image
		// fill x+95 and x+0.
		int extra = (width / 2 - 15) % 30;

		if (extra != 0 && extra > 0) {
			g.drawRegion(tiles[5], 0, 0, extra, 8, 0, x + width / 2 + dist, y + 5, 0);
			g.drawRegion(tiles[6], 0, 0, extra, 8, 0, x + width / 2 + dist, y + height - 5 - 8, 0);
			g.drawRegion(tiles[5], 0, 0, extra, 8, 0, x + width / 2 - dist - extra, y + 5, 0);
			g.drawRegion(tiles[6], 0, 0, extra, 8, 0, x + width / 2 - dist - extra, y + height - 5 - 8, 0);
		}

		// Inner side strips and corner pieces. The right-hand copies use transform 2 (mirror),
		// anchored at their top-right corner.
		if (width >= 20) {
			for (int i = 0; i < height - 38; i += 10)
				g.drawRegion(tiles[7], 0, 0, 8, 10, 2, x + width, y + 19 + i, Graphics.TOP | Graphics.RIGHT);

			g.drawRegion(tiles[3], 0, 0, 8, 16, 2, x + width, y + 5, Graphics.TOP | Graphics.RIGHT);
			g.drawRegion(tiles[4], 0, 0, 8, 17, 2, x + width, y + height - 6 - 16, Graphics.TOP | Graphics.RIGHT);
		}

		if (width >= 20) {
			for (int i = 0; i < height - 37; i += 10)
				g.drawImage(tiles[7], x, y + 19 + i, 0);

			g.drawImage(tiles[3], x, y + 5, 0);
			g.drawImage(tiles[4], x, y + height - 6 - 16, 0);
		}

		// The outer 14 px borders sit outside x to x+width, so the whole frame spans x-14 to
		// x+width+14.
		for (int i = 0; i < height - 37; i += 10)
			g.drawRegion(tiles[1], 0, 0, 14, 10, 2, x + width + 14, y + 19 + i, Graphics.TOP | Graphics.RIGHT);

		g.drawRegion(tiles[0], 0, 0, 14, 19, 2, x + width + 14, y, Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(tiles[2], 0, 0, 14, 19, 2, x + width + 14, y + height - 19, Graphics.TOP | Graphics.RIGHT);

		for (int i = 0; i < height - 38; i += 10)
			g.drawImage(tiles[1], x - 14, y + 19 + i, 0);

		g.drawImage(tiles[0], x - 14, y, 0);
		g.drawImage(tiles[2], x - 14, y + height - 19, 0);
		g.drawRegion(tiles[8], 0, 0, 16, 16, 2, x + width, y + 9, Graphics.TOP | Graphics.RIGHT);
		g.drawImage(tiles[8], x, y + 9, 0);
		g.drawRegion(tiles[8], 0, 0, 16, 16, 7, x + width, y + height - 25, Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(tiles[8], 0, 0, 16, 16, 1, x, y + height - 25, Graphics.TOP | Graphics.LEFT);
	}

}
