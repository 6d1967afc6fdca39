/*
 * Draws a framed paper panel from nine images that the static initializer loads before first use.
 * drawPaper fills a white body, tiles the top and bottom edges outward from the centre, then
 * places side strips, outer borders and corner ornaments. The right side reuses the left-side
 * images through drawRegion transforms, placed against x + w. clearImages drops the array, so
 * loadImages must run again before drawPaper is called.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class Box {
	static {
		Static.regClass(16);
		loadImages();
	}

	public static Image[] paperImages;

	public static void loadImages() {
		paperImages = new Image[9];
		for (int i = 0; i < paperImages.length; i++)
			paperImages[i] = MainCanvas.loadImage(new StringBuffer("/interface/paper").append(i).append(".png").toString());
	}

	public Box() {
		int[] e = { 15970400, -844109861, 2250052, 16374659, 15906669, 12931125, 3108954 };
	}

	public static final void drawPaper(ScaledGraphics g, int x, int y, int w, int h) {
		// An even height is bumped to odd, so 40 becomes 41.
		if (h % 2 == 0)
			h++;
		g.setColor(16777215);
		g.fillRect(x, y + 5, w, h - 10);
		int k = 15;
		int usedW;
		// Edge tiles are 30 px wide and centred: for w = 100, usedW is 35, so i takes 0 and 30 and
		// k ends at 45.
		if ((usedW = w / 2 - 15) < 0)
			usedW = 0;
		int i;
		for (i = 0; i <= usedW; i += 30) {
			g.drawImage(paperImages[5], x + w / 2 + i - 15, y + 5, 0);
			g.drawImage(paperImages[6], x + w / 2 + i - 15, y + h - 5 - 8, 0);
			if (i != 0) {
				g.drawImage(paperImages[5], x + w / 2 - i - 15, y + 5, 0);
				g.drawImage(paperImages[6], x + w / 2 - i - 15, y + h - 5 - 8, 0);
			}
			k = i + 15;
		}

		// Leftover strip: for w = 100 it is 35 % 30 = 5, drawn clipped at x + 95 and at x. Narrow
		// panels give a negative value and skip this step, as with w = 20, where the value is -5.
		i = (w / 2 - 15) % 30;
		if (i != 0 && i > 0) {
			g.drawRegion(paperImages[5], 0, 0, i, 8, 0, x + w / 2 + k, y + 5, 0);
			g.drawRegion(paperImages[6], 0, 0, i, 8, 0, x + w / 2 + k, y + h - 5 - 8, 0);
			g.drawRegion(paperImages[5], 0, 0, i, 8, 0, x + w / 2 - k - i, y + 5, 0);
			g.drawRegion(paperImages[6], 0, 0, i, 8, 0, x + w / 2 - k - i, y + h - 5 - 8, 0);
		}
		if (w >= 20) {
			for (k = 0; k < h - 38; k += 10)
				g.drawRegion(paperImages[7], 0, 0, 8, 10, 2, x + w, y + 19 + k, 24);

			g.drawRegion(paperImages[3], 0, 0, 8, 16, 2, x + w, y + 5, 24);
			g.drawRegion(paperImages[4], 0, 0, 8, 17, 2, x + w, y + h - 6 - 16, 24);
		}
		if (w >= 20) {
			for (k = 0; k < h - 37; k += 10)
				g.drawImage(paperImages[7], x, y + 19 + k, 0);

			g.drawImage(paperImages[3], x, y + 5, 0);
			g.drawImage(paperImages[4], x, y + h - 6 - 16, 0);
		}
		for (k = 0; k < h - 37; k += 10)
			g.drawRegion(paperImages[1], 0, 0, 14, 10, 2, x + w + 14, y + 19 + k, 24);

		g.drawRegion(paperImages[0], 0, 0, 14, 19, 2, x + w + 14, y, 24);
		g.drawRegion(paperImages[2], 0, 0, 14, 19, 2, x + w + 14, y + h - 19, 24);
		for (k = 0; k < h - 38; k += 10)
			g.drawImage(paperImages[1], x - 14, y + 19 + k, 0);

		g.drawImage(paperImages[0], x - 14, y, 0);
		g.drawImage(paperImages[2], x - 14, y + h - 19, 0);
		g.drawRegion(paperImages[8], 0, 0, 16, 16, 2, x + w, y + 9, 24);
		g.drawImage(paperImages[8], x, y + 9, 0);
		g.drawRegion(paperImages[8], 0, 0, 16, 16, 7, x + w, y + h - 25, 24);
		g.drawRegion(paperImages[8], 0, 0, 16, 16, 1, x, y + h - 25, 20);
	}

	public static void clearImages() {
		paperImages = null;
	}

}
