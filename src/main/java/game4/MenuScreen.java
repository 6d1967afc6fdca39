/*
 * A dialog screen drawn over the previous screen. switchTo calls layout2, which centres a 170 by
 * 130 panel, creates OK and Cancel entries wired back to this object, fetches messages from
 * currentLevel, wraps the footer and turns the rating into icon counts. render paints the previous
 * screen, the panel and title bar, then drawItems lists the messages under the footer with a row
 * of rating icons. onExit acts as the update step: it polls keys and the pointer, runs a timed
 * highlight sweep over the icons and forwards to the previous screen, while the entries report
 * back through onEvent.
 */
package game4;

public final class MenuScreen extends GameScreen implements UiCallback {

	public final void switchTo(GameScreen screen) {
		super.switchTo(screen);
		layout2();
		return;
	}

	/**
	 * currentLevel must be set before this runs, since buildMessages is called on it. Centring
	 * example: a screen width of 240 gives left = 120 - 85 = 35. Both buttons sit 2 pixels below
	 * the panel, with Cancel pulled in from the right edge by MenuEntry.defaultHeight.
	 */
	private void layout2() {
		width = 170;
		height = 130;
		left = Game.screenWidth / 2 - width / 2;
		top = Game.screenHeight / 2 - height / 2;
		okButton = (new MenuEntry(Strings.okLabel, this, 0));
		cancelButton = (new MenuEntry(Strings.cancelLabel, this, 1));
		okButton.setPosition(left, top + height + 2);
		cancelButton.setPosition(left + width - MenuEntry.defaultHeight, top + height + 2);

		items = currentLevel.buildMessages(null, true);
		lines = Fonts.small.wrap(footer, width - 10);
		initItems();
		// An odd rating adds one half icon.
		itemCount = currentLevel.rating;
		// For a rating of 5, blinking becomes true and itemCount becomes 2, so two full icons and
		// one half icon are drawn.
		blinking = itemCount % 2 != 0;
		itemCount /= 2;
		return;
	}

	public static MenuScreen getInstance() {
		if (instance == null) {
			return (instance = new MenuScreen());
		} else {
			return instance;
		}
	}

	/**
	 * The first message is wrapped in the bold font with a rank sprite taken from its value, and
	 * every later one uses the regular font with a status sprite. Messages without lines are left
	 * untouched.
	 */
	private void initItems() {
		for (int i = 0; i < items.size(); i++) {
			Message message;
			if ((message = (Message) items.get(i)).lines != null) {
				if (i == 0) {
					message.setContent(Fonts.bold.wrap(message.lines[0],
							width - 20), Actor
							.getRankSprite((int) message.value));
				} else {
					message.setContent(Fonts.regular.wrap(message.lines[0],
							width - 20), Actor
							.getStatusSprite(message.value));
				}
				message.layout();
			}
		}

		return;
	}

	private void drawItems(ScaledGraphics g) {
		int offset = 0;
		int listHeight = height - 10;
		Game.resetClip(g);

		// The list area starts below the footer, reserving 15 pixels per footer line, which is why
		// the lines.length * 15 term recurs in every y coordinate below.
		scrollBar.setup(items.size() + 2, 16, left + 6, top + lines.length * 15 - 5, width - 12, height - 12, true, 1);
		scrollBar.drawFrame(g, left + 6,
				top + 5 + lines.length * 15 - 5,
				width - 12, listHeight - lines.length * 15);
		for (int index = 0; index < items.size(); index++) {
			// The icon row goes in just before the second message and takes one lineHeight. Icons
			// are 11 pixels apart, and each is cut from a different 10-pixel row of iconD.
			if (index == 1 && itemCount > 0) {
				offset += lineHeight;
				for (int star = 0; star < itemCount; star++)
					g.drawRegion(GameScreen3.iconD, 0, 0, 10, 10, 0, left + 15 + star * 11, top + offset + 3 + lines.length * 15 - 5, 3);

				if (blinking)
					g.drawRegion(GameScreen3.iconD, 0, 40, 10, 10, 0, left + 15 + itemCount * 11, top + offset + 3 + lines.length * 15 - 5, 3);
				// The sweep paints three overlay frames, at selectedIndex and at one and two
				// behind it, limited to existing icons. With itemCount 4 and selectedIndex 3, the
				// overlays land on icons 3, 2 and 1.
				if (flashing) {
					if (selectedIndex < itemCount)
						g.drawRegion(GameScreen3.iconD, 0, 10, 10, 10, 0, left + 15 + selectedIndex * 11, top + offset + 3 + lines.length * 15 - 5, 3);
					if (selectedIndex >= 1 && selectedIndex < itemCount + 1)
						g.drawRegion(GameScreen3.iconD, 0, 20, 10, 10, 0, left + 15 + (selectedIndex - 1) * 11, top + offset + 3 + lines.length * 15 - 5, 3);
					if (selectedIndex >= 2 && selectedIndex < itemCount + 2)
						g.drawRegion(GameScreen3.iconD, 0, 30, 10, 10, 0, left + 15 + (selectedIndex - 2) * 11, top + offset + 3 + lines.length * 15 - 5, 3);
				}
			}
			Message message;
			if ((message = (Message) items.get(index)) != null && message.lines != null) {
				Fonts fonts = message.font;
				// Text is drawn only when the last wrapped line and the font are present. Each
				// drawn line moves offset down by lineHeight for the next message.
				if (message.lines != null && message.lines[message.lines.length - 1] != null && fonts != null && message.lines[message.lines.length - 1] != null)
					for (int line = 0; line < message.lines.length; line++) {
						fonts.drawString(g, message.lines[line], left + 10, lines.length * 15 + top + 10 + offset - 5, 0, true);
						offset += lineHeight;
					}

			}
		}

		Game.resetClip(g);
		return;
	}

	public final void render(ScaledGraphics g) {
		if (previousScreen != null)
			previousScreen.render(g);
		Rand.drawPanel(g, left, top, width, height, 60, 60, GameScreen3.backgroundImages[0], false);
		g.setColor(0xff6b3414);
		g.fillRect(left, top - 28, width, 28);
		for (int i = 0; i < 7; i++) {

			g.drawRegion(GameScreen3.bdImages[5], 0, 25, 12, 25, 0, left + width / 2 - 42 + i * 12, top - 14, 6);
		}

		for (int j = 0; j < 3; j++) {
			g.setColor(Rand.borderColors[j]);
			g.drawRect(left + j, top - 28 + j, width - j * 2, 28 - j * 2);
		}

		g.drawRegion(GameScreen3.bdImages[5], 0, 0, 12, 25, 0, left + width / 2 - 44, top - 14, 6);
		int soundOffset = 0;
		if (!GameUtil.soundOn)
			soundOffset = -1;
		g.drawRegion(GameScreen3.bdImages[5], 0, 0, 12, 25, 2, left + width / 2 + 44, (top - 14) + 1 + soundOffset, 10);
		TextRenderer.titleFont.drawString(g, title, left + width / 2, (top - 20) + 1, 2, false);
		g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 7, left + width + 1, top + 1, 40);
		g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 1, left, top + 1, 36);
		g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 0, left, top - 28, 20);
		g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 2, left + width + 1, top - 28, 24);
		drawItems(g);
		Game.resetClip(g);
		if (okButton != null)
			okButton.draw(g);
		if (cancelButton != null)
			cancelButton.draw(g);
		int lineOffset = 0;
		for (int n = 0; n < lines.length; n++) {
			Fonts.small.drawString(g, lines[n], left + 10, top + 7 + lineOffset, 0, false);
			lineOffset += lineHeight;
		}

		super.render(g);
		return;
	}

	public final void onExit() {
		if (Game.isKeyPressed(12))
			okButton.dispatch();
		if (Game.isKeyPressed(13))
			cancelButton.dispatch();
		if (Game.isPointerIn(left, top, width, height, 0))
			scrollBar.resolveTouch();
		scrollBar.step();
		// Every 80 frames a sweep starts. It advances every second frame and stops once
		// selectedIndex passes itemCount + 2, so the trailing overlays move off the last icon.
		// With itemCount 2 it counts up to 5, then resets to 0.
		if (Game.frameCount % 80 == 0)
			flashing = true;
		if (flashing && Game.frameCount % 2 == 0) {
			selectedIndex++;
			if (selectedIndex > itemCount + 2) {
				selectedIndex = 0;
				flashing = false;
			}
		}
		if (previousScreen != null)
			previousScreen.onExit();
		if (Game.pointerReleased) {
			if (okButton != null && isTouched(okButton)) {
				// Clearing the first pointer state consumes the tap, so other handlers do not
				// react to it too.
				Game.pointerStates[0] = false;
				if (okButton != null)
					okButton.dispatch();
			}
			if (cancelButton != null && isTouched(cancelButton)) {
				Game.pointerStates[0] = false;
				if (cancelButton != null)
					cancelButton.dispatch();
			}
		}
		super.onExit();
		return;
	}

	/**
	 * The ids match those given to the OK (0) and Cancel (1) entries in layout2. Both ids close
	 * the previous screen and clear the shared items, and id 1 also sends selectedSlot through
	 * PacketSender.
	 */
	public final void onEvent(int i, Object obj) {
		switch (i) {
		case 0: // '\0'
			previousScreen.close();
			items.clear();
			break;

		case 1: // '\001'
			PacketSender.getInstance().sendIntValue(selectedSlot);
			previousScreen.close();
			items.clear();
			break;
		}
	}

	/**
	 * Nulls the shared static state and zeroes selectedSlot. cinitclone restores the default
	 * title, footer and items list.
	 */
	public static void clears() {
		instance = null;
		currentLevel = null;
		title = null;
		footer = null;
		items = null;
		selectedSlot = 0;
	}

	public final void paint(ScaledGraphics g, int x, int y, int height, Object obj) {
	}

	public static Actor currentLevel;
	public static String title;
	public static String footer;
	public String lines[];
	public int lineHeight = 12;
	public int left;
	public int top;
	public int width;
	public int height;
	public int itemCount;
	public static ObjectList items;
	public static int selectedSlot;
	public int selectedIndex;
	public MenuEntry okButton;
	public MenuEntry cancelButton;
	public ScrollController scrollBar = new ScrollController();
	public boolean blinking;
	public boolean flashing;
	public static MenuScreen instance;

	static {
		Static.regClass(12);
		cinitclone();
	}
 public static void cinitclone(){
		title = "";
		footer = "";
		items = new ObjectList();
 }

}
