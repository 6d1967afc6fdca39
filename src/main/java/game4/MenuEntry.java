/*
 * Models one on-screen command or button: its label, position, size, the action id and data it
 * sends, and an optional deadline before which it cannot fire. A screen builds an entry with one
 * of the constructors and may call setState or measureText to size it. Each frame it draws the
 * entry with draw, drawAligned or drawWithTimer and polls isPressed for touch input, calling
 * dispatch when that returns true. Dispatch and render go to the attached UiCallback when one is
 * set, otherwise to Game.worldScreen. The draw methods pick the button frame from
 * GameScreen3.commandImages by state.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class MenuEntry {
	public int x = -1;
	public int y = -1;
	public int width;
	public int height;
	public String text = "";
	/**
	 * Style chosen by setState. It also indexes GameScreen3.commandImages in every draw method, so
	 * it must stay within that array.
	 */
	private byte state;
	public boolean selected;
	public Object data;
	public Object extra;
	public int actionId;
	public Image icon;
	/**
	 * Set by measureText. It switches the draw methods to plain shadowed text with no button
	 * frame.
	 */
	public boolean measured;
	public static int defaultWidth;
	public static int defaultHeight;
	public boolean hasTimer;
	/**
	 * Absolute time from GameUtil.nowMillis. While it lies in the future, dispatch does nothing;
	 * the default of zero means there is no wait.
	 */
	public long expireTime;
	/**
	 * Wrapped label lines. Only setState(2) fills them, and only the style 2 drawing paths read
	 * them.
	 */
	public String[] lines;
	/**
	 * Receives dispatch and render calls; when null, both go to Game.worldScreen.
	 */
	public UiCallback listener;

	static {
		Static.regClass(44);
		MenuEntry.initDefaults();
	}

	public static void initDefaults() {
		MenuEntry.defaultWidth = 30;
		MenuEntry.defaultHeight = 80;
	}

	/**
	 * Sets a fixed size for styles 1 to 6, and any other value keeps the current size. Style 2
	 * also wraps the label to 45 pixels (its 60 pixel width minus 15), so the text must be set
	 * before this call.
	 */
	public final void setState(final int v) {
		this.state = (byte) v;
		if (this.state == 1) {
			this.width = 32;
			this.height = 32;
		} else if (this.state == 2) {
			this.width = 60;
			this.height = 59;
			this.lines = Fonts.textFont.wrapText(this.text, this.width - 15);
		} else if (this.state == 3) {
			this.width = 50;
			this.height = 22;
		} else if (this.state == 4) {
			this.width = 21;
			this.height = 21;
		} else if (this.state == 5) {
			this.width = 19;
			this.height = 16;
		} else if (this.state == 6) {
			this.width = 20;
			this.height = 20;
		}
	}

	/**
	 * Width is the label width in the regular font. Height is twice a line plus a third of a line:
	 * a 12 pixel line gives (12 + 4) * 2 = 32.
	 */
	public final void measureText() {
		this.measured = true;
		this.width = TextRenderer.regularText.measureWidth(this.text);
		this.height = (TextRenderer.regularText.lineHeight() + TextRenderer.regularText.lineHeight() / 3) * 2;
	}

	/**
	 * Every constructor starts from the SoftKeyBar width and offset as its size. Constructors that
	 * take no position leave x and y at -1.
	 */
	public MenuEntry(final String text, final UiCallback callback, final int action, final Object value, final int px, final int py) {
		this.width = SoftKeyBar.barWidth;
		this.height = SoftKeyBar.barOffset;
		this.selected = false;
		this.text = text;
		this.actionId = action;
		this.listener = callback;
		this.data = value;
		this.x = px;
		this.y = py;
	}

	public MenuEntry(final UiCallback callback) {
		this.width = SoftKeyBar.barWidth;
		this.height = SoftKeyBar.barOffset;
		this.selected = false;
		// Parks the entry at -100, -100 until setPosition or moveTo places it.
		this.x = -100;
		this.y = -100;
		this.listener = callback;
	}

	public MenuEntry(final String text, final UiCallback callback, final int action, final int px, final int py) {
		this.width = SoftKeyBar.barWidth;
		this.height = SoftKeyBar.barOffset;
		this.selected = false;
		this.text = text;
		this.actionId = action;
		this.listener = callback;
		this.x = px;
		this.y = py;
	}

	public MenuEntry(final String text, final UiCallback callback, final int action, final Object value) {
		this.width = SoftKeyBar.barWidth;
		this.height = SoftKeyBar.barOffset;
		this.selected = false;
		this.text = text;
		this.actionId = action;
		this.listener = callback;
		this.data = value;
	}

	public MenuEntry(final String text, final UiCallback callback, final int action, final Object value, final Object extra) {
		this.width = SoftKeyBar.barWidth;
		this.height = SoftKeyBar.barOffset;
		this.selected = false;
		this.text = text;
		this.actionId = action;
		this.listener = callback;
		this.data = value;
		this.extra = extra;
	}

	public MenuEntry(final String text, final UiCallback callback, final int action) {
		this.width = SoftKeyBar.barWidth;
		this.height = SoftKeyBar.barOffset;
		this.selected = false;
		this.text = text;
		this.actionId = action;
		this.listener = callback;
	}

	/**
	 * hasTimer only records whether the deadline was still ahead at construction. drawWithTimer
	 * uses it to keep the countdown layout after the deadline passes.
	 */
	public MenuEntry(final String text, final UiCallback callback, final int action, final long expire) {
		this.width = SoftKeyBar.barWidth;
		this.height = SoftKeyBar.barOffset;
		this.selected = false;
		this.text = text;
		this.actionId = action;
		this.listener = callback;
		this.expireTime = expire;
		if (this.expireTime - GameUtil.nowMillis() > 0L) {
			this.hasTimer = true;
		}
	}

	public final void reset() {
		this.actionId = 1000;
		this.text = "";
	}

	public MenuEntry(final String text, final int action, final Object value) {
		this.width = SoftKeyBar.barWidth;
		this.height = SoftKeyBar.barOffset;
		this.selected = false;
		this.text = text;
		this.actionId = action;
		this.data = value;
	}

	public MenuEntry(final String text, final int action) {
		this.width = SoftKeyBar.barWidth;
		this.height = SoftKeyBar.barOffset;
		this.selected = false;
		this.text = text;
		this.actionId = action;
	}

	public MenuEntry(final String text, final int action, final int px, final int py) {
		this.width = SoftKeyBar.barWidth;
		this.height = SoftKeyBar.barOffset;
		this.selected = false;
		this.text = text;
		this.actionId = action;
		this.x = px;
		this.y = py;
	}

	public final void setPosition(final int px, final int py) {
		this.x = px;
		this.y = py;
	}

	public final void moveTo(final int px, final int py) {
		this.x = px;
		this.y = py;
	}

	/**
	 * Pointer flags are cleared first, so the touch is consumed even when the deadline has not
	 * passed and no event fires.
	 */
	public final void dispatch() {
		Game.clearPointerFlags();
		if (this.expireTime - GameUtil.nowMillis() > 0L) {
			return;
		}
		if (this.listener != null) {
			this.listener.onEvent(this.actionId, this.data);
		} else {
			Game.worldScreen.onEvent(this.actionId, this.data);
		}
	}

	/**
	 * Lets the receiver draw its own content for this action at the given point, passing extra
	 * through.
	 */
	public final void render(final ScaledGraphics g, final int px, final int py) {
		if (this.listener != null) {
			this.listener.paint(g, this.actionId, px, py, this.extra);
		} else {
			Game.worldScreen.onRender(g, this.actionId, px, py, this.extra);
		}
	}

	/**
	 * An icon, when set, replaces everything else. Otherwise the command image stacks two frames
	 * vertically, the lower one for the selected state, so h is half the image height. The frame
	 * is drawn only on pointer screens, only for unmeasured entries, and only when there is a
	 * label or a non-zero style.
	 */
	public final void draw(final ScaledGraphics g) {
		if (this.icon != null) {
			g.drawImage(this.icon, this.x, this.y, 0);
			return;
		}
		final int w = ScaledGraphics.getImageWidth(GameScreen3.commandImages[this.state]);
		final int h = ScaledGraphics.getImageHeight(GameScreen3.commandImages[this.state]) / 2;
		if ((this.text != "" || this.state != 0) && Game.pointerEnabled && !this.measured) {
			g.drawRegion(GameScreen3.commandImages[this.state], 0, h * (this.selected ? 1 : 0), w, h, 0, this.x, this.y, 0);
		}
		// Text anchor near the frame centre: for a 60 pixel wide image with h = 22, cx = 29 and cy
		// = 6.
		final int cx = w / 2 - 1;
		final int cy = h / 2 - 5;
		if (this.measured) {
			// A shadow is drawn one pixel down and right, then the label in the outline or regular
			// font on top of it.
			final int lh = cy / 2;
			Fonts.shadowFont.drawText(g, this.text, this.x + 0 + 1, this.y + lh + 1, 0, false);
			if (GameUtil.altFont) {
				Fonts.outlineFont.drawText(g, this.text, this.x + 0, this.y + lh, 0, false);
			} else {
				TextRenderer.regularText.drawText(g, this.text, this.x + 0, this.y + lh, 0, false);
			}
			return;
		}
		// A selected entry shifts its text one pixel right and one pixel down.
		final int off = this.selected ? 1 : 0;
		final int soff = this.selected ? 1 : 0;
		int bigOff = 0;
		if (GameUtil.smallScreen || GameUtil.bigScreen) {
			bigOff = -1;
		}
		// Style 2 lines are 15 pixels apart and lifted 5 pixels per line when there is more than
		// one line; three lines start 15 pixels above cy.
		if (this.state == 2) {
			int spacing = 0;
			if (this.lines.length > 1) {
				spacing = 5 * this.lines.length;
			}
			for (int i = 0; i < this.lines.length; ++i) {
				TextRenderer.regularText.drawText(g, this.lines[i], this.x + cx + off + 1, this.y + cy + bigOff + soff + i * 15 - spacing, 2, false);
			}
		} else {
			TextRenderer.regularText.drawText(g, this.text, this.x + cx + off, this.y + cy + bigOff + soff + (GameUtil.smallScreen ? 1 : 0), 2, false);
		}
	}

	/**
	 * Same layout as draw, except that alignRight is passed to every text call.
	 */
	public final void drawAligned(final ScaledGraphics g, final boolean alignRight) {
		if (this.icon != null) {
			g.drawImage(this.icon, this.x, this.y, 0);
			return;
		}
		final int w = ScaledGraphics.getImageWidth(GameScreen3.commandImages[this.state]);
		final int h = ScaledGraphics.getImageHeight(GameScreen3.commandImages[this.state]) / 2;
		if ((this.text != "" || this.state != 0) && Game.pointerEnabled && !this.measured) {
			g.drawRegion(GameScreen3.commandImages[this.state], 0, h * (this.selected ? 1 : 0), w, h, 0, this.x, this.y, 0);
		}
		final int cx = w / 2 - 1;
		final int cy = h / 2 - 5;
		if (this.measured) {
			final int lh = cy / 2;
			Fonts.shadowFont.drawText(g, this.text, this.x + 0 + 1, this.y + lh + 1, 0, alignRight);
			if (GameUtil.altFont) {
				Fonts.outlineFont.drawText(g, this.text, this.x + 0, this.y + lh, 0, alignRight);
			} else {
				TextRenderer.regularText.drawText(g, this.text, this.x + 0, this.y + lh, 0, alignRight);
			}
			return;
		}
		final int off = this.selected ? 1 : 0;
		final int soff = this.selected ? 1 : 0;
		int bigOff = 0;
		if (GameUtil.smallScreen || GameUtil.bigScreen) {
			bigOff = -1;
		}
		if (this.state == 2) {
			int spacing = 0;
			if (this.lines.length > 1) {
				spacing = 5 * this.lines.length;
			}
			for (int i = 0; i < this.lines.length; ++i) {
				TextRenderer.regularText.drawText(g, this.lines[i], this.x + cx + off + 1, this.y + cy + bigOff + soff + i * 15 - spacing, 2, alignRight);
			}
		} else {
			TextRenderer.regularText.drawText(g, this.text, this.x + cx + off, this.y + cy + bigOff + soff + (GameUtil.smallScreen ? 1 : 0), 2, alignRight);
		}
	}

	/**
	 * Like draw, but the button frame is drawn on any screen. Style 2 entries also append the
	 * whole seconds remaining until expireTime to their last line, in the small font.
	 */
	public final void drawWithTimer(final ScaledGraphics g) {
		if (this.icon != null) {
			g.drawImage(this.icon, this.x, this.y, 0);
			return;
		}
		final int w = ScaledGraphics.getImageWidth(GameScreen3.commandImages[this.state]);
		final int h = ScaledGraphics.getImageHeight(GameScreen3.commandImages[this.state]) / 2;
		if (this.text != "" || this.state != 0) {
			g.drawRegion(GameScreen3.commandImages[this.state], 0, h * (this.selected ? 1 : 0), w, h, 0, this.x, this.y, 0);
		}
		final int cx = w / 2 - 1;
		final int cy = h / 2 - 5;
		if (this.measured) {
			final int lh = cy / 2;
			Fonts.shadowFont.drawText(g, this.text, this.x + 0 + 1, this.y + lh + 1, 0, false);
			if (GameUtil.altFont) {
				Fonts.outlineFont.drawText(g, this.text, this.x + 0, this.y + lh, 0, false);
			} else {
				TextRenderer.regularText.drawText(g, this.text, this.x + 0, this.y + lh, 0, false);
			}
			return;
		}
		final int off = this.selected ? 1 : 0;
		final int soff = this.selected ? 1 : 0;
		int time = 0;
		// Whole seconds left, truncated: 2500 ms remaining shows 2.
		if (this.expireTime - GameUtil.nowMillis() > 0L) {
			time = (int) ((this.expireTime - GameUtil.nowMillis()) / 1000L);
		}
		// Once an entry built with a future deadline reaches zero, the count is held at 1, so it
		// keeps the countdown layout instead of falling back to the plain text.
		if (time <= 0 && this.hasTimer) {
			time = 1;
		}
		int bigOff = 0;
		if (GameUtil.smallScreen || GameUtil.bigScreen) {
			bigOff = -1;
		}
		if (this.state == 2 && this.lines != null) {
			// Lines rise 5 pixels each for an odd line count and 3 pixels each for an even count
			// above one. Three lines rise 15 pixels and two lines rise 6.
			int spacing = 0;
			if (this.lines.length > 1) {
				spacing = 3;
				if (this.lines.length % 2 != 0) {
					spacing = 5;
				}
				spacing *= this.lines.length;
			}
			for (int i = 0; i < this.lines.length; ++i) {
				if (time > 0) {
					if (i == this.lines.length - 1) {
						Fonts.smallFont.drawText(g, new StringBuffer(String.valueOf(this.lines[i])).append(time).toString(), this.x + cx + off + 1, this.y + cy + bigOff + soff + i * 16 - spacing, 2, false);
					} else {
						Fonts.smallFont.drawText(g, this.lines[i], this.x + cx + off + 1, this.y + cy + bigOff + soff + i * 17 - spacing, 2, false);
					}
				} else {
					TextRenderer.regularText.drawText(g, this.lines[i], this.x + cx + off + 1, this.y + cy + bigOff + soff + i * 15 - spacing, 2, false);
				}
			}
		} else {
			TextRenderer.regularText.drawText(g, this.text, this.x + cx + off, this.y + cy + bigOff + soff, 2, false);
		}
	}

	/**
	 * Clears selected, then sets it again while the first pointer is pressed inside the bounds.
	 * Returns true only when a release is flagged inside the bounds, the pointer was held, and
	 * Game.isPointerNearStart agrees.
	 */
	public final boolean isPressed() {
		this.selected = false;
		if (Game.isPointerDownIn(this.x, this.y, this.width, this.height, 0)) {
			if (Game.pointerPressed[0]) {
				this.selected = true;
			}
			if (Game.pointerReleasedFlags[0] && Game.pointerHeld[0] && Game.isPointerNearStart()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Zeroes the defaults instead of restoring 30 and 80; initDefaults sets those values again.
	 */
	public static void resetStatics() {
		MenuEntry.defaultWidth = 0;
		MenuEntry.defaultHeight = 0;
	}

}
