/*
 * A singleton setup screen where the player types a name of up to 16 characters, picks one of two
 * tabs shown as side-by-side boxes with an animated figure in each, and picks an option within
 * that tab from a list beside them. The constructor fixes the whole layout once from MainCanvas
 * device flags. render and drawInfoPanel draw from those fields, while onExit reads pointer and
 * key input and moves selectedTab and selectedItem2. The start button is built with this screen as
 * its callback and id 0, which onEvent handles by sending the choice through PacketSender.
 */
package game6;

public final class GameScreen2 extends BaseScreen implements Callback {
	/**
	 * Created lazily by getInstance and set back to null by clears.
	 */
	public static GameScreen2 instance;
	public int boardHeight;
	public int topY;
	public int menuHeight;
	/**
	 * Selects the highlighted box, the animated figure and the row of Strings.options and
	 * Strings.optionDetails to show. Drawing and input skip the option list when it is -1.
	 */
	public int selectedTab;
	/**
	 * Index into Strings.options[selectedTab]. It is reset to 0 whenever the tab changes, so it
	 * stays within the new tab's list.
	 */
	public int selectedItem2;
	public int menuX;
	public int listHeight;
	public int listY;
	public int panelY;
	public InputField panel;
	public MenuItem4 startButton;
	public GameScreen leftSlot;
	public GameScreen rightSlot;
	/**
	 * Horizontal jitter for the action icon, recomputed in onExit as MainCanvas.frameCount % 7
	 * negated.
	 */
	public int shakeOffset;
	public int marginX;
	public int cellSize;
	public int gridRows;
	public int boardSpan;
	public int infoY;
	public int headerHeight;
	public int tickCount2;

	// register this class and run its static setup
	static {
		Static.regClass(58);
		cinitclone();
	}

	/**
	 * Later fields are derived from earlier ones, so the order of these assignments matters. topY
	 * is still 0 here, so infoY equals headerHeight. Example with pointer input, a screen taller
	 * than 200 and no low-resolution flag: marginX 20, cellSize 26, boardSpan 26 * 8 = 208,
	 * headerHeight 35, boardHeight 208 - 35 - 52 = 121, panelY 121 - 26 + 30 = 125.
	 */
	public GameScreen2() {
		byte[] b = { 0, 1, 3, 4 };
		marginX = 20;
		byte[] b2 = { 2, 1, 3, 4 };
		if (!MainCanvas.hasPointerEvents) {
			marginX = 5;
		}
		// Low resolution overrides the no-pointer margin because it is checked last.
		if (MainCanvas.lowResolution) {
			marginX = 0;
		}
		selectedTab = 0;
		cellSize = 26;
		gridRows = 5;
		headerHeight = cellSize;
		boardSpan = cellSize * (gridRows + 3);
		if (MainCanvas.screenHeight > 200) {
			headerHeight = 35;
		}
		infoY = topY + headerHeight;
		// boardHeight and panelY use cellSize 26, before the non-pointer branch below shrinks
		// cellSize to 24 or 22. Only menuHeight, menuX and the later drawing see the smaller
		// value.
		boardHeight = boardSpan - headerHeight - 2 * cellSize;
		panelY = boardHeight - cellSize + 30;
		if (MainCanvas.lowResolution) {
			panelY -= 15;
		}
		if (!MainCanvas.hasPointerEvents) {
			cellSize = 24;
			if (MainCanvas.smallScreen) {
				cellSize = 22;
			}
			menuHeight = cellSize * (gridRows + 2) + 2;
			// Centres the menu width on the screen and clamps it to at least 2. For example,
			// cellSize 24 gives menuHeight 24 * 7 + 2 = 170, so a 240-wide screen gives menuX 120
			// - 85 = 35.
			menuX = MainCanvas.screenWidth / 2 - menuHeight / 2;
			if (menuX < 2) {
				menuX = 2;
			}
		} else {
			cellSize = 26;
			menuHeight = cellSize * (gridRows + 2);
			// The pointer branch subtracts the whole menuHeight, 182 with cellSize 26, and has no
			// lower clamp.
			menuX = MainCanvas.screenWidth / 2 - menuHeight;
		}
		if (MainCanvas.hasPointerEvents) {
			listY = menuX + menuHeight - 15;
			listHeight = menuHeight - 4;
			// Shrinks listHeight so the list ends 2 pixels inside the screen width.
			if (listY + listHeight > MainCanvas.screenWidth - 2) {
				listHeight = MainCanvas.screenWidth - listY - 2;
			}
		}
		int buttonOffset = 0;
		int heightOffset = 0;
		int fieldOffset = 0;
		// Only pointer devices with the wide layout at scale 3 move the field up, shorten it and
		// raise the button. render applies a matching 5-pixel caption shift.
		if (MainCanvas.hasPointerEvents && GameUtil.wideLayout && ScaledGraphics.scale == 3) {
			buttonOffset = 22;
			heightOffset = -5;
			fieldOffset = -8;
		}
		// The field is 4 * cellSize + marginX wide, for example 124 with margin 20 and cell 26.
		// The start button and the name caption are centred on marginX plus half that width.
		panel = new InputField(marginX, panelY + 30 + fieldOffset, 2 * cellSize * 2 + marginX, 30 + heightOffset);
		if (MainCanvas.hasPointerEvents) {
			panel.textOffset = tickCount + (MainCanvas.hasPointerEvents ? 8 : 2);
		}
		panel.inputType = 3;
		if (!MainCanvas.hasPointerEvents) {
			// Without a pointer the field starts focused and its editor becomes the screen's
			// focused editor, so key presses reach it through handleKey. The start button becomes
			// the default button instead of being drawn.
			panel.focused = true;
		}
		startButton = new MenuItem4(Strings.startLabel, this, 0);
		startButton.setPosition(marginX + (2 * cellSize * 2 + marginX) / 2 - MenuItem4.itemHeight / 2, panelY + 35 + 37 - buttonOffset);
		if (GameUtil.compactLayout || GameUtil.wideLayout) {
			panel.hint = Strings.nameLabel;
		}
		if (!MainCanvas.hasPointerEvents) {
			defaultButton = startButton;
		}
		if (!MainCanvas.hasPointerEvents && panel.focused) {
			focusedEditor = panel.editor;
		}
		panel.maxLength = 16;
		// Two preview figures, one per tab, each given the first animation of its set and frame 0.
		leftSlot = new GameScreen();
		leftSlot.type = Player.firstType;
		leftSlot.setAnimation(Player.animationSets[Player.firstAnimationSet][0]);
		rightSlot = new GameScreen();
		rightSlot.type = Player.secondType;
		rightSlot.setAnimation(Player.animationSets[Player.secondType][0]);
		leftSlot.setFrame(0);
		rightSlot.setFrame(0);
	}

	/**
	 * The first call builds the screen and its layout. Later calls return the same object until
	 * clears runs.
	 */
	public static GameScreen2 getInstance() {
		if (instance == null) {
			instance = new GameScreen2();
		}
		return instance;
	}

	/**
	 * Each showing empties the name field and picks a starting tab with Constants.randomIndex(2).
	 * selectedItem2 keeps its previous value.
	 */
	public final void show() {
		super.show();
		if (panel != null) {
			panel.setText("");
		}
		selectedTab = Constants.randomIndex(2);
	}

	/**
	 * Nothing is drawn through this callback; all drawing happens in render.
	 */
	public final void paint(final ScaledGraphics graphics, final int x, final int y, final int flags, final Object data) {
	}

	/**
	 * A focused field gets the key first. Only keys it does not consume fall through to the base
	 * screen.
	 */
	public final boolean handleKey(final int key) {
		if (panel.focused && panel.handleKey(key)) {
			return true;
		}
		return super.handleKey(key);
	}

	/**
	 * Draw order sets layering: background fill and tiles, header frame and corners, title bar,
	 * info panel, name field and caption, start button on pointer devices, the action icon, then
	 * super.render on top.
	 */
	public final void render(final ScaledGraphics graphics) {
		graphics.setColor(-16777216);
		graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		Constants.tileImage(graphics, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight - 5, 60, 60, GameScreen3.backgroundImages[0], false);
		graphics.setColor(-9751532);
		graphics.drawRect(0, topY, MainCanvas.screenWidth, headerHeight - 3);
		graphics.drawRect(0, topY + 1, MainCanvas.screenWidth, headerHeight - 5);
		graphics.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 7, MainCanvas.screenWidth, topY + headerHeight - 2, 40);
		graphics.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 1, 0, topY + headerHeight - 2, 36);
		graphics.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 0, 0, topY, 20);
		graphics.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 2, MainCanvas.screenWidth, topY, 24);
		graphics.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 7, MainCanvas.screenWidth, MainCanvas.screenHeight - 5, 40);
		graphics.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 1, 0, MainCanvas.screenHeight - 5, 36);
		graphics.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 0, 0, topY + headerHeight - 3, 20);
		graphics.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 2, MainCanvas.screenWidth, topY + headerHeight - 3, 24);
		// Seven 12-pixel tiles from the strip image form the title bar, starting 42 pixels left of
		// centre. End caps follow at 44 pixels on either side.
		for (int i = 0; i < 7; ++i) {
			graphics.drawRegion(GameScreen3.bdImages[5], 0, 25, 12, 25, 0, MainCanvas.centerX - 42 + i * 12, topY + headerHeight / 2, 6);
		}
		graphics.drawRegion(GameScreen3.bdImages[5], 0, 0, 12, 25, 0, MainCanvas.centerX - 44, topY + headerHeight / 2, 6);
		int iconOffset = 0;
		// The right cap sits one pixel higher when vibration is off.
		if (!GameUtil.vibrateEnabled) {
			iconOffset = -1;
		}
		graphics.drawRegion(GameScreen3.bdImages[5], 0, 0, 12, 25, 2, MainCanvas.centerX + 44, topY + headerHeight / 2 + 1 + iconOffset, 10);
		Fonts2.largeFont.drawString(graphics, Strings.screenTitle, MainCanvas.screenWidth / 2, topY + headerHeight / 2 - 6, 2, false);
		drawInfoPanel(graphics);
		panel.paint(graphics);
		int captionOffset = 0;
		if (MainCanvas.hasPointerEvents && GameUtil.wideLayout && ScaledGraphics.scale == 3) {
			captionOffset = -5;
		}
		Fonts2.mediumFont.drawString(graphics, Strings.nameLabel, marginX + (2 * cellSize * 2 + marginX) / 2, panelY + 15 + captionOffset, 2, false);
		if (startButton != null && MainCanvas.hasPointerEvents) {
			startButton.paint(graphics);
		}
		// The icon's x includes shakeOffset, so it jitters as onExit changes it. onExit's hit box
		// starts 8 pixels further left than the unshaken icon, which covers the full 0 to -6
		// jitter.
		graphics.drawRegion(GameScreen3.actionIcon, 0, 0, ScaledGraphics.imageWidth(GameScreen3.actionIcon), ScaledGraphics.imageHeight(GameScreen3.actionIcon), 5, MainCanvas.screenWidth - ScaledGraphics.imageHeight(GameScreen3.actionIcon) - 22 + shakeOffset, 10, 0);
		super.render(graphics);
	}

	/**
	 * Draws the text panel on the right and the two tab boxes on the left from the constructor's
	 * layout fields. Example with marginX 20 and cellSize 26: slotOffset is 72, so the second box
	 * starts at x 92 and the panel at 20 + 3 + 144 = 167, leaving infoWidth = screenWidth - 185.
	 * slotHeight is boardHeight - 30.
	 */
	private void drawInfoPanel(final ScaledGraphics graphics) {
		final int left = marginX;
		final int slotOffset = left + 2 * cellSize;
		final int infoLeft = left + 3 + slotOffset * 2;
		final int infoTop = infoY + 2 + 5;
		final int x = infoLeft;
		final int infoWidth = MainCanvas.screenWidth - x - marginX + 2;
		final int slotHeight = boardHeight - 4 - cellSize;
		final int infoHeight = MainCanvas.screenHeight - infoTop - 15 - (MainCanvas.hasPointerEvents ? 0 : 20);
		final int slotTop = infoTop;
		graphics.setColor(-13232632);
		// Four fills, each inset by one more pixel, build the panel's border; the panel is drawn
		// from x - 2.
		graphics.fillRect(x - 2, infoTop, infoWidth, infoHeight);
		graphics.setColor(-1596632);
		graphics.fillRect(x + 1 - 2, infoTop + 1, infoWidth - 2, infoHeight - 2);
		graphics.setColor(-13232632);
		graphics.fillRect(x + 2 - 2, infoTop + 2, infoWidth - 4, infoHeight - 4);
		graphics.setColor(-11064572);
		graphics.fillRect(x + 3 - 2, infoTop + 3, infoWidth - 6, infoHeight - 6);
		graphics.drawRegion(GameScreen3.bdImages[6], 0, 0, 9, 9, 7, x + infoWidth - 2, infoTop + infoHeight, 40);
		graphics.drawRegion(GameScreen3.bdImages[6], 0, 0, 9, 9, 1, x - 2, infoTop + infoHeight, 36);
		graphics.drawRegion(GameScreen3.bdImages[6], 0, 0, 9, 9, 0, x - 2, infoTop, 20);
		graphics.drawRegion(GameScreen3.bdImages[6], 0, 0, 9, 9, 2, x + infoWidth - 2, infoTop, 24);
		graphics.setColor(-9751532);
		final int boxHeight = slotHeight;
		// The two overlapping rectangles give the box notched corners, which the 16-pixel corner
		// images then cover. The same sequence repeats below for the second box, shifted by
		// slotOffset.
		graphics.fillRect(left + 3, slotTop, 2 * cellSize - 6, boxHeight);
		graphics.fillRect(left, slotTop + 3, 2 * cellSize, boxHeight - 6);
		graphics.setColor(-12246258);
		graphics.fillRect(left + 3, slotTop + 3, 2 * cellSize - 6, boxHeight - 6);
		graphics.setColor(-110);
		graphics.fillRect(left + 3, slotTop + 1, 2 * cellSize - 6, 1);
		graphics.setColor(-4034289);
		graphics.fillRect(left + 1, slotTop + 16, 1, boxHeight - 18);
		graphics.fillRect(left - 2 + 2 * cellSize, slotTop + 16, 1, boxHeight - 18);
		// Only the selected tab's box gets the inner highlight fill.
		if (selectedTab == 0) {
			graphics.setColor(-6728397);
			graphics.fillRect(left + 1 + 2, slotTop + 3, 2 * cellSize - 2 - 4, boxHeight - 6);
		}
		graphics.setColor(-4760043);
		graphics.fillRect(left + 1 + cellSize / 2, boxHeight - 6 + slotTop + 4, cellSize, 1);
		graphics.drawRegion(GameScreen3.bdImages[4], 0, 0, 16, 16, 0, left, slotTop, 20);
		graphics.drawRegion(GameScreen3.bdImages[4], 0, 0, 16, 16, 2, left + 2 * cellSize, slotTop, 24);
		final int slotBottom = slotTop + slotHeight;
		graphics.drawRegion(GameScreen3.bdImages[4], 0, 16, 16, 16, 0, left, slotBottom, 36);
		graphics.drawRegion(GameScreen3.bdImages[4], 0, 16, 16, 16, 2, left + 2 * cellSize, slotBottom, 40);
		// secondTop, and figureTop below, both come back to slotTop, so both boxes and both
		// figures share one row.
		final int secondTop = slotBottom - slotHeight;
		graphics.setColor(-9751532);
		graphics.fillRect(left + 3 + slotOffset, secondTop, 2 * cellSize - 6, boxHeight);
		graphics.fillRect(left + slotOffset, secondTop + 3, 2 * cellSize, boxHeight - 6);
		graphics.setColor(-12246258);
		graphics.fillRect(left + 3 + slotOffset, secondTop + 3, 2 * cellSize - 6, boxHeight - 6);
		graphics.setColor(-110);
		graphics.fillRect(left + 3 + slotOffset, secondTop + 1, 2 * cellSize - 6, 1);
		graphics.setColor(-4034289);
		graphics.fillRect(left + 1 + slotOffset, secondTop + 16, 1, boxHeight - 18);
		graphics.fillRect(left - 2 + 2 * cellSize + slotOffset, secondTop + 16, 1, boxHeight - 18);
		if (selectedTab == 1) {
			graphics.setColor(-6728397);
			graphics.fillRect(left + slotOffset + 1 + 2, secondTop + 3, 2 * cellSize - 2 - 4, boxHeight - 6);
		}
		graphics.setColor(-4760043);
		graphics.fillRect(left + slotOffset + 1 + cellSize / 2, boxHeight - 6 + secondTop + 4, cellSize, 1);
		graphics.drawRegion(GameScreen3.bdImages[4], 0, 0, 16, 16, 0, left + slotOffset, secondTop, 20);
		graphics.drawRegion(GameScreen3.bdImages[4], 0, 0, 16, 16, 2, left + 2 * cellSize + slotOffset, secondTop, 24);
		final int secondBottom = secondTop + slotHeight;
		graphics.drawRegion(GameScreen3.bdImages[4], 0, 16, 16, 16, 0, left + slotOffset, secondBottom, 36);
		graphics.drawRegion(GameScreen3.bdImages[4], 0, 16, 16, 16, 2, left + 2 * cellSize + slotOffset, secondBottom, 40);
		final int figureTop = secondBottom - slotHeight;
		String[] array;
		// Intro lines are wrapped to infoWidth with mediumFont but drawn with smallFont at
		// 12-pixel spacing.
		if ((array = Fonts2.mediumFont.wrap(Strings.intro, infoWidth)) != null) {
			for (int i = 0; i < array.length; ++i) {
				Fonts2.smallFont.drawString(graphics, array[i], x + 5, infoTop + 10 + 12 * i, 0, false);
			}
		}
		if (selectedTab != -1) {
			// Option rows start at infoTop + 10 plus 15 per intro line and step 15 pixels. onExit
			// repeats this formula for its hit boxes, so both must change together.
			for (int j = 0; j < Strings.options[selectedTab].length; ++j) {
				Fonts font;
				if (selectedItem2 == j) {
					font = Fonts.selected;
				} else {
					font = Fonts.normal;
				}
				font.drawString(graphics, new StringBuffer("- ").append(Strings.options[selectedTab][j]).toString(), x + 5, infoTop + 10 + 15 * array.length + j * 15, 0, false);
			}
		}
		final int leftCenter = left + 2 * cellSize / 2;
		final int rightCenter = left + slotOffset + 2 * cellSize / 2;
		leftSlot.drawAt(graphics, leftCenter, figureTop + boxHeight - 15, 0);
		rightSlot.drawAt(graphics, rightCenter, figureTop + boxHeight - 15, 0);
		graphics.setColor(-1136094);
		// The separator and the detail text are placed at 20 pixels per intro line, a different
		// step from the 15 used by the option rows.
		graphics.fillRect(x + 5, infoTop + 17 + 20 * array.length + 36 + 6, infoWidth - 14, 1);
		if (selectedTab != -1) {
			// The selected option's details are wrapped 20 pixels narrower than the panel.
			final String[] details = Fonts2.smallFont.wrap(Strings.optionDetails[selectedTab][selectedItem2], infoWidth - 20);
			for (int k = 0; k < details.length; ++k) {
				Fonts2.smallFont.drawString(graphics, details[k], x + 5, infoTop + 15 + 20 * array.length + 48 + k * 12, 0, false);
			}
		}
	}

	/**
	 * Runs the screen's input and animation step, then super.onExit. A consumed pointer press
	 * clears pointerHeld[0], so later checks in the same call skip it. This gives the back icon
	 * priority over option rows, and option rows priority over tab boxes.
	 */
	public final void onExit() {
		shakeOffset = MainCanvas.frameCount % 7 * -1;
		// The hit box is 30x30 at y 3; a press there goes straight to the main menu screen.
		if (MainCanvas.pointerHeld[0] && MainCanvas.isPressedIn(MainCanvas.screenWidth - ScaledGraphics.imageHeight(GameScreen3.actionIcon) - 30, 3, 30, 30, 0)) {
			MainCanvas.pointerHeld[0] = false;
			MainMenuScreen.getInstance().show();
		}
		// Only the selected tab's figure advances its animation.
		if (selectedTab == 0) {
			leftSlot.update();
		} else if (selectedTab == 1) {
			rightSlot.update();
		}
		panel.update();
		++tickCount2;
		// Recomputes the drawInfoPanel geometry to hit-test the option rows. Each box is 20 tall
		// on a 15-pixel step, so neighbours overlap. The first matching row wins because
		// pointerHeld[0] is cleared on a hit.
		if (MainCanvas.hasPointerEvents) {
			final int left = marginX;
			final int slotOffset = left + 2 * cellSize;
			final int infoLeft = left + 3 + slotOffset * 2;
			final int infoTop = infoY + 2 + 5;
			final int x = infoLeft;
			final int infoWidth = MainCanvas.screenWidth - x - marginX + 2;
			final String[] introLines = Fonts2.mediumFont.wrap(Strings.intro, infoWidth);
			if (selectedTab != -1) {
				for (int i = 0; i < Strings.options[selectedTab].length; ++i) {
					if (MainCanvas.pointerHeld[0] && MainCanvas.isPressedIn(x + 5, infoTop + 10 + 15 * introLines.length + i * 15, infoWidth, 20, 0)) {
						if (selectedItem2 != i) {
							selectedItem2 = i;
						}
						MainCanvas.pointerHeld[0] = false;
					}
				}
			}
		}
		if (startButton != null && MainCanvas.hasPointerEvents && isPointerActive(startButton)) {
			MainCanvas.pointerUp[0] = false;
			startButton.activate();
		}
		if (MainCanvas.hasPointerEvents && MainCanvas.pointerHeld[0]) {
			// Tab boxes are hit-tested at a fixed x of 20 and 20 + 3 * cellSize - 6 (92 with
			// cellSize 26), not from marginX. Any held pointer is cleared afterwards, whether or
			// not it hit.
			if (MainCanvas.isPressedIn(20, infoY + 2 + 5, 2 * cellSize - 6, boardHeight - 4 - cellSize, 0)) {
				selectedTab = 0;
				selectedItem2 = 0;
			}
			if (MainCanvas.isPressedIn(20 + 3 * cellSize - 6, infoY + 2 + 5, 2 * cellSize - 6, boardHeight - 4 - cellSize, 0)) {
				selectedTab = 1;
				selectedItem2 = 0;
			}
			MainCanvas.pointerHeld[0] = false;
		}
		// Keys 4 and 6 both toggle between tab 0 and tab 1, sending any other value to 0, and
		// restart the option index.
		if (MainCanvas.consumeKey(4)) {
			if (selectedTab == 0) {
				selectedTab = 1;
			} else {
				selectedTab = 0;
			}
			selectedItem2 = 0;
		}
		if (MainCanvas.consumeKey(6)) {
			if (selectedTab == 0) {
				selectedTab = 1;
			} else {
				selectedTab = 0;
			}
			selectedItem2 = 0;
		}
		// Key 8 steps forward and key 2 steps back through the current tab's options, wrapping.
		// With 3 options, index 2 plus one becomes 0 and index 0 minus one becomes 2.
		if (MainCanvas.consumeKey(8)) {
			++selectedItem2;
			if (selectedItem2 > Strings.options[selectedTab].length - 1) {
				selectedItem2 = 0;
			}
		}
		if (MainCanvas.consumeKey(2)) {
			--selectedItem2;
			if (selectedItem2 < 0) {
				selectedItem2 = Strings.options[selectedTab].length - 1;
			}
		}
		super.onExit();
	}

	/**
	 * Id 0 is the id the start button was built with. It sends the selected tab and the typed
	 * name, then resets GameScreen slot state.
	 */
	public final void onEvent(final int id, final Object data) {
		switch (id) {
			case 0: {
				PacketSender.getInstance().sendNamedIndex(selectedTab, panel.text);
				GameScreen.resetSlots();
				break;
			}
		}
	}

	public static void cinitclone() {
	}

	/**
	 * Drops the singleton so the next getInstance rebuilds the layout.
	 */
	public static void clears() {
		instance = null;
	}
}
