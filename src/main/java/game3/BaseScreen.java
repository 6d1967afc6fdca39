/*
 * Base class for UI screens. Only MainCanvas.currentScreen draws and handles keys; draw and
 * handleKeys do nothing for any other screen. Static fields hold layout and cursor state plus the
 * shared tab images; cinitclone sets them up when the class is registered, and clears resets them.
 * drawFrame draws a bordered, tiled panel and needs loadTabIcons to have filled slots 15 and 16
 * first.
 */
package game3;

import javax.microedition.lcdui.Image;

public abstract class BaseScreen extends HudPanel2 {
	public static short frameIndex;
	public BaseScreen previousScreen;
	public static int scrollX;
	public static int scrollY;
	public static int cursorX;
	public static int cursorY;
	public static int selectedIndex;
	public static int pageCount;
	public static int offsetX;
	public static int offsetY;
	public static int timerTicks;
	public static int lastKey;
	public static Image[] tabIcons;
	public static Image popupFrame;
	public static int lineHeight;

	public static int[] palette;

	static {
		Static.regClass(1);
		cinitclone();
	}

	/**
	 * Makes this screen current and records screen as the one to return to.
	 */
	public void switchTo(BaseScreen screen) {
		MainCanvas.currentScreen = this;
		MainCanvas.currentScreen.previousScreen = null;
		MainCanvas.currentScreen.previousScreen = screen;
	}

	public void onShow() {
	}

	public void onFocus(boolean focused) {
	}

	public boolean handleKey(int keyCode) {
		return false;
	}

	public boolean canClose() {
		return false;
	}

	public boolean isModal() {
		return false;
	}

	public void draw(ScaledGraphics g) {
		MainCanvas.resetViewport(g);
		// Drawing is skipped while an overlay is shown, even for the current screen.
		if (MainCanvas.currentScreen == this && MainCanvas.overlay == null)
			super.draw(g);
	}

	public void update() {
	}

	public void handleKeys() {
		if (MainCanvas.currentScreen == this)
			super.handleKeys();
	}

	public void activate() {
		MainCanvas.currentScreen = this;
	}

	public static void loadTabIcons() {
		// Only slots 9, 10, 15, 16 and 17 are loaded, each one once; later calls leave images that
		// are already loaded alone.
		for (int i = 0; i < tabIcons.length; i++)
			if (i == 9 || i == 10 || i == 15 || i == 16 || i == 17)
				if (tabIcons[i] == null)
					tabIcons[i] = MainCanvas.loadImage(new StringBuffer("/interface/screentab").append(i).append(".png").toString());
		if (popupFrame == null)
			popupFrame = MainCanvas.loadImage("/interface/popup.png");
	}

	/**
	 * Draws three nested rectangles that leave a 1 px border, then tiles image 15 in 32 px steps.
	 * The last column and row sit flush with the right and bottom edges: a width of 100 gives col
	 * 2 and tiles at x+3, x+35 and x+65. An odd height is raised by one after the row count is
	 * fixed, which only moves the bottom row. Finally a row of image 16 is drawn, clipped below a
	 * band whose height depends on MainCanvas.targetFps.
	 */
	public static void drawFrame(ScaledGraphics g, int x, int y, int width, int height) {
		g.setColor(-13232632);
		g.fillRect(x, y, width, height);
		g.setColor(-4760043);
		g.fillRect(x + 1, y + 1, width - 2, height - 2);
		g.setColor(-13232632);
		g.fillRect(x + 2, y + 2, width - 4, height - 4);
		int col = (width - 6) / 32;
		int row = (height - 6) / 32;
		if (height % 2 != 0)
			height++;
		for (int c = 0; c <= col; c++)
			for (int r = 0; r <= row; r++)
				if (c == col)
					if (r == row)
						g.drawImage(tabIcons[15], x - 3 + width - 32, y - 3 + height - 32, 0);
					else
						g.drawImage(tabIcons[15], x - 3 + width - 32, y + 3 + 32 * r, 0);
				else if (r == row)
					g.drawImage(tabIcons[15], x + 3 + c * 32, y - 3 + height - 32, 0);
				else
					g.drawImage(tabIcons[15], x + 3 + c * 32, y + 3 + 32 * r, 0);
		MainCanvas.resetViewport(g);
		g.setClip(x + 3, y + 10 + MainCanvas.targetFps + MainCanvas.targetFps / 2, width - 6, height - 16 - MainCanvas.targetFps - MainCanvas.targetFps / 2 + 3);
		int numFlags = (width - 6) / 32;
		for (int j = 1; j < numFlags + 1; j++)
			g.drawImage(tabIcons[16], x + 1 + j * 32, y + 13 + MainCanvas.targetFps, 0);
		MainCanvas.resetViewport(g);
	}

	public static void clears() {
		frameIndex = 0;
		lineHeight = 0;
		scrollX = 0;
		scrollY = 0;
		cursorX = 0;
		cursorY = 0;
		selectedIndex = 0;
		pageCount = 0;
		offsetX = 0;
		offsetY = 0;
		timerTicks = 0;
		lastKey = 0;
		tabIcons = null;
		popupFrame = null;
		palette = null;
	}

	public static void cinitclone() {
		frameIndex = 17;
		lineHeight = FontSet.fonts[0].getHeight() + 6;
		tabIcons = new Image[18];
		palette = new int[] { -5727870, -4543854, -477112, -1315861, -5859456, -3689060, -4807282, -9411756,
				-1845826, -5267575, -460632 };
		int[] accentColors = { -8902126, -460632, -11467264, -477112, -477112 };
		int[] shadeColors = { -2701394, -6517641, -9411756, -7832985, -11844807 };
	}
}
