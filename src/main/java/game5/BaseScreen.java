/*
 * Base for UI screens that share static layout state, a colour palette and interface images.
 * `activate` or `setPrevious` makes a screen the one `GameCanvas` shows. `draw` and `handleInput`
 * then reach the soft-key bar only for the current screen, and drawing also requires that no
 * overlay is open. Static fields are filled by `cinitclone` when the class registers with
 * `Static`, and reset to zero/null by `clears`. `loadImages` must run before `drawPanel`, which
 * tiles `tabImages[15]` and `tabImages[16]`.
 */
package game5;

import javax.microedition.lcdui.Image;

public abstract class BaseScreen extends SoftKeyBar {
	public static short phase;
	public static int tabOffset;
	public static int tickCounter;
	public static int gameState;
	public static int scrollOffset;
	public static int menuIndex;
	public static int cursorRow;
	public static int pageIndex;
	public static int centerX;
	public static int centerY;
	public static int timer;
	public static int frameCounter;
	public BaseScreen previous;
	public static Image[] tabImages;
	public static Image popupImage;
	public static int[] palette;

	static {
		Static.regClass(1);
		cinitclone();
	}

	/**
	 * `tabOffset` depends on the first font's height, so `FontSet.fonts` must already exist when
	 * this class initialises.
	 */
	public static void cinitclone() {
		phase = 17;
		tabOffset = FontSet.fonts[0].getHeight() + 6;
		tabImages = new Image[18];
		palette = new int[]{-5727870, -4543854, -477112, -1315861, -5859456, -3689060, -4807282, -9411756, -1845826, -5267575, -460632};
		int[] shades = new int[]{-8902126, -460632, -11467264, -477112, -477112};
		int[] tones = new int[]{-2701394, -6517641, -9411756, -7832985, -11844807};
	}

	public void onTick() {
	}

	public void activate() {
		GameCanvas.currentScreen = this;
	}

	/**
	 * Makes this screen current and records `screen` as the one to return to.
	 */
	public void setPrevious(BaseScreen screen) {
		GameCanvas.currentScreen = this;
		GameCanvas.currentScreen.previous = null;
		GameCanvas.currentScreen.previous = screen;
	}

	public boolean onKey(int key) {
		return false;
	}

	/**
	 * Chrome is drawn for every screen, but the soft-key bar only for the active screen when no
	 * overlay covers it.
	 */
	public void draw(ScaledGraphics g) {
		GameCanvas.drawChrome(g);
		if (GameCanvas.currentScreen == this && GameCanvas.overlay == null) {
			super.draw(g);
		}

	}

	public void onPause() {
	}

	public void handleInput() {
		if (GameCanvas.currentScreen == this) {
			super.handleInput();
		}

	}

	public boolean isBusy() {
		return false;
	}

	/**
	 * Only slots 9, 10, 15, 16 and 17 are loaded, and only when empty, so repeat calls do not
	 * reload. The other slots stay null.
	 */
	public static void loadImages() {
		for(int i = 0; i < tabImages.length; ++i) {
			if ((i == 9 || i == 10 || i == 15 || i == 16 || i == 17) && tabImages[i] == null) {
				tabImages[i] = GameCanvas.loadImage(new StringBuffer("/interface/screentab").append(i).append(".png").toString());
			}
		}

		if (popupImage == null) {
			popupImage = GameCanvas.loadImage("/interface/popup.png");
		}

	}

	/**
	 * Draws a panel with a three-layer border (dark, light, dark), then tiles `tabImages[15]` in
	 * 32-pixel cells inside it. The last column and row are placed flush against the right and
	 * bottom edges instead of on the grid. For example, w=100 gives (94)/32 = 2, so columns sit at
	 * x+3, x+35 and the edge column at x+65.
	 */
	public static void drawPanel(ScaledGraphics g, int x, int y, int w, int h) {
		g.setColor(-13232632);
		g.fillRect(x, y, w, h);
		g.setColor(-4760043);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
		g.setColor(-13232632);
		g.fillRect(x + 2, y + 2, w - 4, h - 4);
		int row = (w - 6) / 32;
		int cols = (h - 6) / 32;
		// An odd height is bumped to even before the bottom-edge tiles are placed with it.
		if (h % 2 != 0) {
			++h;
		}

		for(int i = 0; i <= row; ++i) {
			for(int j = 0; j <= cols; ++j) {
				if (i == row) {
					if (j == cols) {
						g.drawImage(tabImages[15], x - 3 + w - 32, y - 3 + h - 32, 0);
					} else {
						g.drawImage(tabImages[15], x - 3 + w - 32, y + 3 + 32 * j, 0);
					}
				} else if (j == cols) {
					g.drawImage(tabImages[15], x + 3 + i * 32, y - 3 + h - 32, 0);
				} else {
					g.drawImage(tabImages[15], x + 3 + i * 32, y + 3 + 32 * j, 0);
				}
			}
		}

		GameCanvas.drawChrome(g);
		// Clips to the body below the title line, then repeats the `tabImages[16]` divider every
		// 32 pixels under the title.
		g.setClipRect(x + 3, y + 10 + GameCanvas.fontHeight + GameCanvas.fontHeight / 2, w - 6, h - 16 - GameCanvas.fontHeight - GameCanvas.fontHeight / 2 + 3);
		int count = (w - 6) / 32;

		for(int i = 1; i < count + 1; ++i) {
			g.drawImage(tabImages[16], x + 1 + i * 32, y + 13 + GameCanvas.fontHeight, 0);
		}

		GameCanvas.drawChrome(g);
	}

	public void onFocus(boolean isForeground) {
	}

	public boolean canClose() {
		return false;
	}

	/**
	 * Zeroes all static state so `cinitclone` can set it up again.
	 */
	public static void clears() {
		phase = 0;
		tabOffset = 0;
		tickCounter = 0;
		gameState = 0;
		scrollOffset = 0;
		menuIndex = 0;
		cursorRow = 0;
		pageIndex = 0;
		centerX = 0;
		centerY = 0;
		timer = 0;
		frameCounter = 0;
		tabImages = null;
		popupImage = null;
		palette = null;
	}
}
