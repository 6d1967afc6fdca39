/*
 * A selectable menu entry that holds text, an optional icon, a command id, a payload and a
 * Callback. Each constructor first sets the defaults (empty text, position -1,-1, size from
 * SoftKeyBar, unselected, type 0) and then overrides only the fields its arguments supply. setType
 * or layoutAsText then fixes the size. checkTouch tests the pointer against those bounds each
 * frame and sets selected, and activate sends command and payload to callback, or to
 * MainCanvas.worldScreen when there is none. The three paint methods draw the frame image for the
 * type and then the text, and differ in the shadow flag and a countdown suffix.
 */
package game6;

import javax.microedition.lcdui.Image;

// 메뉴 아이템 위젯 - 텍스트, 아이콘, 위치, 타입별 렌더링
public final class MenuItem4 {
	static {
		Static.regClass(44);
		initStatics();
	}

	public static void initStatics()
	{
		itemWidth = 30;

		itemHeight = 80;
	}

	public MenuItem4(String menuText, Callback menuHandler, int actionId, Object actionValue, int x, int y)
	{
		text = "";

		posX = -1;

		posY = -1;

		width = SoftKeyBar.barHeight;

		height = SoftKeyBar.labelOffset;

		selected = false;

		type = 0;

		text = menuText;

		command = actionId;

		callback = menuHandler;

		payload = actionValue;

		posX = x;

		posY = y;
	}

	/**
	 * The type fixes the size and is the index into GameScreen3.commandImages that the paint
	 * methods use. Values outside 1 to 6 keep the earlier size. Type 2 also wraps the text into
	 * lines at width - 15 = 45 pixels, so text must be set before this call.
	 */
	public final void setType(int menuType)
	{
		type = (byte)menuType;

		if (type == 1)
		{
			width = 32;

			height = 32;

			return;
		}
		if (type == 2)
		{
			width = 60;

			height = 59;

			lines = UiFonts.labelFont.wrap(text, width - 15);

			return;
		}
		if (type == 3)
		{
			width = 50;

			height = 22;

			return;
		}
		if (type == 4)
		{
			width = 21;

			height = 21;

			return;
		}
		if (type == 5)
		{
			width = 19;

			height = 16;

			return;
		}
		if (type == 6)
		{
			width = 20;

			height = 20;

			return;
		}
	}



	/**
	 * Sets boldText, which makes the paint methods skip the frame image and draw shadowed text at
	 * the item's corner. Height is two lines plus a third of a line each; a 12-pixel font gives
	 * (12 + 4) * 2 = 32.
	 */
	public final void layoutAsText()
	{
		boldText = true;

		width = Fonts2.buttonFont.stringWidth(text);

		height = (Fonts2.buttonFont.getHeight() + Fonts2.buttonFont.getHeight() / 3) * 2;
	}

	/**
	 * This form is placed off-screen at -100,-100, with empty text and command 0.
	 */
	public MenuItem4(Callback menuHandler)
	{
		text = "";

		posX = -1;

		posY = -1;

		width = SoftKeyBar.barHeight;

		height = SoftKeyBar.labelOffset;

		selected = false;

		type = 0;

		posX = -100;

		posY = -100;

		callback = menuHandler;
	}
	// 콜백만으로 메뉴 아이템 생성



	public MenuItem4(String menuText, Callback menuHandler, int actionId, int x, int y)
	{
		text = "";

		posX = -1;

		posY = -1;

		width = SoftKeyBar.barHeight;

		height = SoftKeyBar.labelOffset;

		selected = false;

		type = 0;

		text = menuText;

		command = actionId;

		callback = menuHandler;

		posX = x;

		posY = y;
	}
	// 콜백 + 좌표 포함 (커스텀 레이아웃)



	public MenuItem4(String menuText, Callback menuHandler, int actionId, Object actionValue)
	{
		text = "";

		posX = -1;

		posY = -1;

		width = SoftKeyBar.barHeight;

		height = SoftKeyBar.labelOffset;

		selected = false;

		type = 0;

		text = menuText;

		command = actionId;

		callback = menuHandler;

		payload = actionValue;
	}
	// 콜백 + 값 데이터

	public MenuItem4(String menuText, Callback menuHandler, int actionId, Object actionValue, Object itemData)
	{
		text = "";

		posX = -1;

		posY = -1;

		width = SoftKeyBar.barHeight;

		height = SoftKeyBar.labelOffset;

		selected = false;

		type = 0;

		text = menuText;

		command = actionId;

		callback = menuHandler;

		payload = actionValue;

		extra = itemData;
	}
	// 콜백 + 값 + 아이템 데이터

	public MenuItem4(String menuText, Callback menuHandler, int actionId)
	{
		text = "";

		posX = -1;

		posY = -1;

		width = SoftKeyBar.barHeight;

		height = SoftKeyBar.labelOffset;

		selected = false;

		type = 0;

		text = menuText;

		command = actionId;

		callback = menuHandler;
	}
	// 콜백 + 명령

	public MenuItem4(String menuText, Callback menuHandler, int actionId, long expireAt)
	{
		text = "";

		posX = -1;

		posY = -1;

		width = SoftKeyBar.barHeight;

		height = SoftKeyBar.labelOffset;

		selected = false;

		type = 0;

		text = menuText;

		command = actionId;

		callback = menuHandler;

		expireTime = expireAt;

		if (expireTime - GameUtil.nowMillis() > 0L)
		{
			boolean bool1 = true;

			timerActive = bool1;
		}
	}

	public static int itemWidth;

	public static int itemHeight;

	public int command;

	public String text;

	private byte type;

	public Image icon;

	public String[] lines;

	public int posX;

	public int posY;

	public int width;

	public int height;

	public boolean selected;

	public Callback callback;

	public Object payload;

	public Object extra;

	public long expireTime;

	public boolean boldText;

	public boolean timerActive;

	/**
	 * Only command and text change; the callback, payload, position and type are kept.
	 */
	public final void reset()
	{
		int i = 1000;

		command = i;

		text = "";
	}

	/**
	 * Without a callback, activate and render fall back to MainCanvas.worldScreen.
	 */
	public MenuItem4(String menuText, int actionId, Object actionValue)
	{
		text = "";

		posX = -1;

		posY = -1;

		width = SoftKeyBar.barHeight;

		height = SoftKeyBar.labelOffset;

		selected = false;

		type = 0;

		text = menuText;

		command = actionId;

		payload = actionValue;
	}

	public MenuItem4(String menuText, int actionId)
	{
		text = "";

		posX = -1;

		posY = -1;

		width = SoftKeyBar.barHeight;

		height = SoftKeyBar.labelOffset;

		selected = false;

		type = 0;

		text = menuText;

		command = actionId;
	}

	public MenuItem4(String menuText, int actionId, int x, int y)
	{
		text = "";

		posX = -1;

		posY = -1;

		width = SoftKeyBar.barHeight;

		height = SoftKeyBar.labelOffset;

		selected = false;

		type = 0;

		text = menuText;

		command = actionId;

		posX = x;

		posY = y;
	}

	public final void setPosition(int x, int y)
	{
		posX = x;

		posY = y;
	}

	public final void setCoordinates(int x, int y) {
		posX = x;

		posY = y;
	}

	/**
	 * Pointer flags are cleared even when the item is still before its expireTime and nothing is
	 * dispatched.
	 */
	public final void activate()
	{
		MainCanvas.clearPointerFlags();
		// 터치 입력 플래그 초기화

		if (expireTime - GameUtil.nowMillis() > 0L)
			return;

		if (callback != null)
		{
			callback.onEvent(command, payload);

			return;
		}
		MainCanvas.worldScreen.onEvent(command, payload);
	}

	/**
	 * Drawing is delegated: command and extra go to callback.paint, or to worldScreen.paint when
	 * there is no callback.
	 */
	public final void render(ScaledGraphics gfx, int x, int y)
	{
		if (callback != null)
		{
			callback.paint(gfx, command, x, y, extra);
		}
		else
		{
			MainCanvas.worldScreen.paint(gfx, command, x, y, extra);
		}
	}

	/**
	 * An icon, when set, replaces everything else. The frame image holds two stacked frames of
	 * height h: the top one for normal and the bottom one for selected. It is drawn only on
	 * pointer devices, only for items with text or a non-zero type, and never for boldText items.
	 */
	public final void paint(ScaledGraphics gfx)
	{
		if (icon != null)
		{
			gfx.drawImage(icon, posX, posY, 0);

			return;
		}

		int w = 0;
		int h = 0;
		w = ScaledGraphics.imageWidth(GameScreen3.commandImages[type]);
		// 이미지 너비

		h = ScaledGraphics.imageHeight(GameScreen3.commandImages[type]) / 2;
		// 이미지 높이 (프레임 2개)

		if (((text != "") || (type != 0)) && MainCanvas.hasPointerEvents && !boldText)
		{
			gfx.drawRegion(GameScreen3.commandImages[type], 0, h * (selected?1:0), w, h, 0, posX, posY, 0);
		}

		int textX = w / 2 - 1;

		int textY = h / 2 - 5;

		// The shadow is drawn one pixel down and to the right first, and the text over it in the
		// compact font on small screens, otherwise in the button font.
		if (boldText)
		{
			int shadowY = textY / 2;

			UiFonts.shadowFont.drawString(gfx, text, posX + 0 + 1, posY + shadowY + 1, 0, false);
			if (GameUtil.smallScreen)
			{
				UiFonts.compactFont.drawString(gfx, text, posX + 0, posY + shadowY, 0, false);

				return;
			}
			Fonts2.buttonFont.drawString(gfx, text, posX + 0, posY + shadowY, 0, false);
			return;
		}

		int pressX = 0;

		int pressY = 0;

		// Selected items shift their text one pixel right and down to match the pressed frame.
		if (selected)
		{
			pressX = 1;

			pressY = 1;
		}

		int layoutY = 0;

		if ((GameUtil.compactLayout) || (GameUtil.wideLayout))
		{
			layoutY = -1;
		}

		// Lines are 15 pixels apart, and the block is raised 5 pixels per line when there are
		// several. Three lines give a raise of 15, so their offsets are -15, 0 and 15.
		if (type == 2)
		{
			int lineOffset = 0;

			if (lines.length > 1)
			{
				lineOffset = 5 * lines.length;
			}

			for (int line = 0; line < lines.length; ++line)
			{
				Fonts2.buttonFont.drawString(gfx, lines[line], posX + textX + pressX + 1, posY + textY + layoutY + pressY + line * 15 - lineOffset, 2, false);
			}
			return;
		}
		Fonts2.buttonFont.drawString(gfx, text, posX + textX + pressX, posY + textY + layoutY + pressY + (GameUtil.compactLayout?1:0), 2, false);
	}

	/**
	 * The layout is the same as paint; the flag is passed as the last argument to every drawString
	 * call.
	 */
	public final void paintWithShadow(ScaledGraphics gfx, boolean bool)
	{
		if (icon != null)
		{
			gfx.drawImage(icon, posX, posY, 0);

			return;
		}

		int w = 0;
		int h = 0;
		w = ScaledGraphics.imageWidth(GameScreen3.commandImages[type]);
		// 이미지 너비

		h = ScaledGraphics.imageHeight(GameScreen3.commandImages[type]) / 2;
		// 이미지 높이 (프레임 2개)

		if (((text != "") || (type != 0)) && MainCanvas.hasPointerEvents && !boldText)
		{
			gfx.drawRegion(GameScreen3.commandImages[type], 0, h * (selected?1:0), w, h, 0, posX, posY, 0);
		}

		int textX = w / 2 - 1;

		int textY = h / 2 - 5;

		if (boldText)
		{
			int shadowY = textY / 2;

			UiFonts.shadowFont.drawString(gfx, text, posX + 0 + 1, posY + shadowY + 1, 0, bool);
			if (GameUtil.smallScreen)
			{
				UiFonts.compactFont.drawString(gfx, text, posX + 0, posY + shadowY, 0, bool);

				return;
			}
			Fonts2.buttonFont.drawString(gfx, text, posX + 0, posY + shadowY, 0, bool);
			return;
		}

		int pressX = 0;

		int pressY = 0;

		if (selected)
		{
			pressX = 1;

			pressY = 1;
		}

		int layoutY = 0;

		if ((GameUtil.compactLayout) || (GameUtil.wideLayout))
		{
			layoutY = -1;
		}

		if (type == 2)
		{
			int lineOffset = 0;

			if (lines.length > 1)
			{
				lineOffset = 5 * lines.length;
			}

			for (int line = 0; line < lines.length; ++line)
			{
				Fonts2.buttonFont.drawString(gfx, lines[line], posX + textX + pressX + 1, posY + textY + layoutY + pressY + line * 15 - lineOffset, 2, bool);
			}

			return;

		}
		Fonts2.buttonFont.drawString(gfx, text, posX + textX + pressX, posY + textY + layoutY + pressY + (GameUtil.compactLayout?1:0), 2, bool);
	}

	/**
	 * Unlike paint, the frame is drawn on any device whenever text or type is set, and the
	 * remaining seconds are appended to the last wrapped line.
	 */
	public final void paintWithTimer(ScaledGraphics gfx)
	{
		if (icon != null)
		{
			gfx.drawImage(icon, posX, posY, 0);

			return;
		}


		int w = 0;
		int h = 0;
		w = ScaledGraphics.imageWidth(GameScreen3.commandImages[type]);

		h = ScaledGraphics.imageHeight(GameScreen3.commandImages[type]) / 2;

		if ((text != "") || (type != 0))
		{
			gfx.drawRegion(GameScreen3.commandImages[type], 0, h * (selected?1:0), w, h, 0, posX, posY, 0);
		}

		int textX = w / 2 - 1;

		int textY = h / 2 - 5;

		if (boldText)
		{
			int shadowY = textY / 2;

			UiFonts.shadowFont.drawString(gfx, text, posX + 0 + 1, posY + shadowY + 1, 0, false);
			if (GameUtil.smallScreen)
			{
				UiFonts.compactFont.drawString(gfx, text, posX + 0, posY + shadowY, 0, false);

				return;
			}
			Fonts2.buttonFont.drawString(gfx, text, posX + 0, posY + shadowY, 0, false);
			return;
		}
		int pressX = 0;

		int pressY = 0;

		if (selected)
		{
			pressX = 1;

			pressY = 1;
		}

		// 남은 시간(초)
		int remainSec = 0;

		// Whole seconds are truncated, so 2.9 s shows 2. When timerActive is set the value never
		// drops below 1, even after expireTime has passed.
		if (expireTime - GameUtil.nowMillis() > 0L)
		{
			remainSec = (int)((expireTime - GameUtil.nowMillis()) / 1000L);
		}

		if ((remainSec <= 0) && (timerActive))
		{
			remainSec = 1;
		}

		int layoutY = 0;

		if ((GameUtil.compactLayout) || (GameUtil.wideLayout))
		{
			layoutY = -1;
		}

		if ((type == 2) && (lines != null))
		{
			int lineOffset = 0;

			// Odd and even line counts raise the block by different amounts: 2 lines by 6 pixels,
			// 3 lines by 15.
			if (lines.length > 1)
			{
				if ((lines.length % 2 == 0))
				{
					lineOffset = 3 * lines.length;
				}
				else
				{
					lineOffset = 5 * lines.length;
				}
			}

			for (int t = 0; t < lines.length; ++t)
			{
				// During a countdown, lines use the highlight font with 17-pixel spacing and 16
				// for the last line, which carries the seconds. Otherwise they use the button font
				// with 15-pixel spacing.
				if (remainSec > 0)
				{
					if (t == lines.length - 1)
					{
						UiFonts.highlightFont.drawString(gfx, new StringBuffer(String.valueOf(lines[t])).append(remainSec).toString(), posX + textX + pressX + 1, posY + textY + layoutY + pressY + t * 16 - lineOffset, 2, false);
					}
					else
					{
						UiFonts.highlightFont.drawString(gfx, lines[t], posX + textX + pressX + 1, posY + textY + layoutY + pressY + t * 17 - lineOffset, 2, false);
					}
				}
				else
				{
					Fonts2.buttonFont.drawString(gfx, lines[t], posX + textX + pressX + 1, posY + textY + layoutY + pressY + t * 15 - lineOffset, 2, false);
				}
			}

			return;

		}
		Fonts2.buttonFont.drawString(gfx, text, posX + textX + pressX, posY + textY + layoutY + pressY, 2, false);
	}


	/**
	 * Clears selected on each call, so it must run every frame to keep the pressed look. It
	 * returns true only when pointer 0 is released inside the bounds with pointerUp and
	 * pointerHeld both set and MainCanvas.isStill reporting true.
	 */
	public final boolean checkTouch()
	{
		selected = false;

		if (MainCanvas.isReleasedIn(posX, posY, width, height, 0))
		{
			if (MainCanvas.pointerDown[0])
			{
				selected = true;
			}

			if (MainCanvas.pointerUp[0] && MainCanvas.pointerHeld[0] && MainCanvas.isStill())
			{
				return true;
			}
		}
		return false;
	}

	public static void clearStatics() {
		itemWidth = 0;
		itemHeight = 0;
	}
}
