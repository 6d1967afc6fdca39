/*
 * A singleton screen with two selectable columns, each showing a character preview, and a side
 * panel. The panel lists the option names for the selected column with the current one
 * highlighted, then the wrapped description of that option. The constructor works out all layout
 * numbers once from the Game and GameUtil flags. render and paintPanel draw using those numbers.
 * onExit runs the per-call input: pointer taps, the command button and key presses that change
 * selectedTab and selectedItem. When the command button fires event 0, onEvent sends the chosen
 * tab and the label's value.
 */
package game4;

public final class OptionsScreen extends GameScreen implements UiCallback
{
	/**
	 * Created lazily. clears() sets it back to null, so the next getInstance() builds a fresh
	 * screen and recomputes the layout.
	 */
	public static OptionsScreen instance;

	public static OptionsScreen getInstance()
	{
		if (instance == null)
			instance = new OptionsScreen();

		return instance;
	}

	public final void activate()
	{
		super.activate();

		if (softKey != null)
			softKey.setText("");

		// The starting column comes from Rand.nextBelow(2). selectedItem keeps whatever value it
		// had before.
		selectedTab = Rand.nextBelow(2);
	}

	/**
	 * Column index used to pick rows of Strings.optionNames and optionDescriptions. Code that
	 * reads those arrays skips them when the value is -1.
	 */
	public int selectedTab;
	public Label softKey;
	public MenuEntry commandButton;
	public GameScreen2 leftList;
	public GameScreen2 rightList;

	public int cellWidth;
	public int rowCount;
	public int headerHeight;
	public int totalHeight;
	public int menuHeight;
	public int panelTop;
	public int contentY;
	public int originY;
	public int footerY;
	public int footerHeight;

	public int headerY;
	public int innerHeight;
	public int shakeOffset;
	public int margin;
	public int tick;
	/**
	 * Index within Strings.optionNames[selectedTab]. It is reset to 0 whenever the column changes.
	 */
	public int selectedItem;

	public OptionsScreen()
	{
		// Margin rules: 20 in small layout, 5 otherwise, and a wide font forces 0 whatever the
		// layout.
		margin = 20;

		if (!Game.smallLayout)
			margin = 5;

		if (Game.wideFont)
			margin = 0;

		selectedTab = 0;
		cellWidth = 26;
		rowCount = 5;
		headerHeight = cellWidth;
		// At this point cellWidth is always 26, so totalHeight is 26 * 8 = 208.
		totalHeight = cellWidth * (rowCount + 3);

		if (Game.screenHeight > 200)
			headerHeight = 35;

		// headerY has not been assigned yet, so it is still 0 and panelTop equals headerHeight.
		panelTop = headerY + headerHeight;
		// These use cellWidth 26 before the layout branch below changes it. With a 26 header:
		// innerHeight = 208 - 26 - 52 = 130 and contentY = 130 - 26 + 30 = 134. With a 35 header,
		// innerHeight is 121.
		innerHeight = totalHeight - headerHeight - 2 * cellWidth;
		contentY = innerHeight - cellWidth + 30;

		if (Game.wideFont)
			contentY -= 15;

		// In non-small layout the menu height is cellWidth * 7 + 2, for example 170 at width 24.
		// It is centred on half the screen width: 240 gives 120 - 85 = 35, clamped to at least 2.
		if (!Game.smallLayout)
		{
			cellWidth = 24;

			if (Game.tallFont)
				cellWidth = 22;

			menuHeight = cellWidth * (rowCount + 2) + 2;
			originY = Game.screenWidth / 2 - menuHeight / 2;

			if (originY < 2)
				originY = 2;
		}
		else
		{
			// The small-layout origin subtracts the whole menu height and is not clamped, so it
			// can be negative.
			cellWidth = 26;
			menuHeight = cellWidth * (rowCount + 2);
			originY = Game.screenWidth / 2 - menuHeight;
		}

		if (Game.smallLayout)
		{
			footerY = originY + menuHeight - 15;
			footerHeight = menuHeight - 4;

			// Shrinks the footer so that it ends 2 pixels before screenWidth.
			if (footerY + footerHeight > Game.screenWidth - 2)
				footerHeight = Game.screenWidth - footerY - 2;
		}

		int softOffset = 0;
		int softTrim = 0;
		int titleNudge = 0;

		// Extra nudges for scale-3 big screens in small layout. The label moves up 8 and loses 5
		// of its height, and the command button moves up 22.
		if (Game.smallLayout && GameUtil.bigScreen && ScaledGraphics.scale == 3)
		{
			softOffset = 22;
			softTrim = -5;
			titleNudge = -8;
		}

		// The label is as wide as two columns plus a margin. For example, cellWidth 26 and margin
		// 20 give 2 * 26 * 2 + 20 = 124.
		softKey = new Label(margin, contentY + 30 + titleNudge, 2 * cellWidth * 2 + margin, 30 + softTrim);

		if (Game.smallLayout)
			softKey.gap = GameScreen.cellSize + (Game.smallLayout ? 8 : 2);

		softKey.alignment = 3;

		if (!Game.smallLayout)
			softKey.active = true;

		commandButton = new MenuEntry(Strings.buttonLabel, this, 0);
		// Centres the button horizontally over the label's width by subtracting half of
		// MenuEntry.defaultHeight.
		commandButton.setPosition(margin + (2 * cellWidth * 2 + margin) / 2 - MenuEntry.defaultHeight / 2, contentY + 35 + 37 - softOffset);

		if (GameUtil.smallScreen || GameUtil.bigScreen)
			softKey.label = Strings.titleText;

		if (!Game.smallLayout)
			dF = commandButton;

		if (!Game.smallLayout && softKey.active)
			dG = softKey.key;

		softKey.minHeight = 16;
		// Each column gets its own preview, given a class and a look from the first entry of a
		// Character.loadouts row. Both start at index 0.
		leftList = new GameScreen2();
		leftList.classId = Character.leftClass;
		leftList.setLook(Character.loadouts[Character.leftIndex][0]);
		rightList = new GameScreen2();
		rightList.classId = Character.rightClass;
		rightList.setLook(Character.loadouts[Character.rightClass][0]);
		leftList.setIndex(0);
		rightList.setIndex(0);
	}

	public final boolean handleKey(int keyCode)
	{
		boolean handled;

		// The label gets the key first only while active. If it consumes the key, the superclass
		// never sees it.
		if (softKey.active && (handled = softKey.handleKey(keyCode)))
			return true;

		return super.handleKey(keyCode);
	}

	/**
	 * Draw order matters because later layers overwrite earlier ones. The order is background fill
	 * and tiles, the header frame and its corner pieces, the header bar and title, the panel, the
	 * label and text, the command button (small layout only), the glow image, and finally
	 * super.render on top.
	 */
	public final void render(ScaledGraphics g)
	{
		g.setColor(-16777216);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		Rand.drawTiled(g, 0, 0, Game.screenWidth, Game.screenHeight - 5, 60, 60, GameScreen3.backgroundImages[0], false);
		g.setColor(-9751532);
		g.drawRect(0, headerY, Game.screenWidth, headerHeight - 3);
		g.drawRect(0, headerY + 1, Game.screenWidth, headerHeight - 5);
		g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 7, Game.screenWidth, headerY + headerHeight - 2, 40);
		g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 1, 0, headerY + headerHeight - 2, 36);
		g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 0, 0, headerY, 20);
		g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 2, Game.screenWidth, headerY, 24);
		g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 7, Game.screenWidth, Game.screenHeight - 5, 40);
		g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 1, 0, Game.screenHeight - 5, 36);
		g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 0, 0, headerY + headerHeight - 3, 20);
		g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 2, Game.screenWidth, headerY + headerHeight - 3, 24);

		// Seven 12-pixel bar segments span centerX - 42 to centerX + 42. The end caps drawn next
		// sit at ±44.
		for (int i = 0; i < 7; i++)
			g.drawRegion(GameScreen3.bdImages[5], 0, 25, 12, 25, 0, Game.centerX - 42 + i * 12, headerY + headerHeight / 2, 6);

		g.drawRegion(GameScreen3.bdImages[5], 0, 0, 12, 25, 0, Game.centerX - 44, headerY + headerHeight / 2, 6);
		int y = 0;

		// When sound is off, the right end cap is drawn one pixel higher.
		if (!GameUtil.soundOn)
			y = -1;

		g.drawRegion(GameScreen3.bdImages[5], 0, 0, 12, 25, 2, Game.centerX + 44, headerY + headerHeight / 2 + 1 + y, 10);
		TextRenderer.largeText.draw(g, Strings.headerText, Game.screenWidth / 2, headerY + headerHeight / 2 - 6, 2, false);
		paintPanel(g);
		softKey.draw(g);
		int off = 0;

		if (Game.smallLayout && GameUtil.bigScreen && ScaledGraphics.scale == 3)
			off = -5;

		TextRenderer.smallText.draw(g, Strings.titleText, margin + (2 * cellWidth * 2 + margin) / 2, contentY + 15 + off, 2, false);

		if (commandButton != null && Game.smallLayout)
			commandButton.draw(g);

		// The glow image is placed near the top right and shifted left by shakeOffset, which
		// onExit keeps between 0 and -6.
		g.drawRegion(GameScreen3.imgGlow, 0, 0, ScaledGraphics.getImageWidth(GameScreen3.imgGlow), ScaledGraphics.getImageHeight(GameScreen3.imgGlow), 5, Game.screenWidth - ScaledGraphics.getImageHeight(GameScreen3.imgGlow) - 22 + shakeOffset, 10, 0);
		super.render(g);
	}

	/**
	 * Lays out two columns, each 2 * cellWidth wide and colOffset apart, and an info panel from
	 * rightX to the right edge. With margin 20 and cellWidth 26: colOffset = 72 and rightX = 20 +
	 * 3 + 144 = 167, so a 240-wide screen gives panelW = 240 - 167 - 20 + 2 = 55.
	 */
	private void paintPanel(ScaledGraphics g)
	{
		int leftX = margin;
		// the right column is offset by the margin plus one column width
		int colOffset = leftX + 2 * cellWidth;
		int rightX = leftX + 3 + colOffset * 2;
		int panelY = panelTop + 2 + 5;
		int panelX = rightX;
		int panelW = Game.screenWidth - panelX - margin + 2;
		int panelH = innerHeight - 4 - cellWidth;
		// The info panel runs down to 15 pixels above the screen bottom, with 20 more kept free in
		// non-small layout. The columns instead use panelH, taken from innerHeight.
		int panelH2 = Game.screenHeight - panelY - 15 - (Game.smallLayout ? 0 : 20);
		int leftColTop = panelY;
		// Four filled rectangles, each inset one pixel more than the last, build the panel's
		// framed border before the corner pieces go on.
		g.setColor(-13232632);
		g.fillRect(panelX - 2, panelY, panelW, panelH2);
		g.setColor(-1596632);
		g.fillRect(panelX + 1 - 2, panelY + 1, panelW - 2, panelH2 - 2);
		g.setColor(-13232632);
		g.fillRect(panelX + 2 - 2, panelY + 2, panelW - 4, panelH2 - 4);
		g.setColor(-11064572);
		g.fillRect(panelX + 3 - 2, panelY + 3, panelW - 6, panelH2 - 6);
		g.drawRegion(GameScreen3.bdImages[6], 0, 0, 9, 9, 7, panelX + panelW - 2, panelY + panelH2, 40);
		g.drawRegion(GameScreen3.bdImages[6], 0, 0, 9, 9, 1, panelX - 2, panelY + panelH2, 36);
		g.drawRegion(GameScreen3.bdImages[6], 0, 0, 9, 9, 0, panelX - 2, panelY, 20);
		g.drawRegion(GameScreen3.bdImages[6], 0, 0, 9, 9, 2, panelX + panelW - 2, panelY, 24);
		g.setColor(-9751532);
		int slotY = leftColTop;
		int slotH = panelH;
		g.fillRect(leftX + 3, slotY, 2 * cellWidth - 6, slotH);
		g.fillRect(leftX, slotY + 3, 2 * cellWidth, slotH - 6);
		g.setColor(-12246258);
		g.fillRect(leftX + 3 - 0, slotY + 3, 2 * cellWidth - 6, slotH - 6);
		g.setColor(-110);
		g.fillRect(leftX + 3, slotY + 1, 2 * cellWidth - 6, 1);
		g.setColor(-4034289);
		g.fillRect(leftX + 1, slotY + 16, 1, slotH - 18);
		g.fillRect(leftX - 2 + 2 * cellWidth, slotY + 16, 1, slotH - 18);

		// The column matching selectedTab gets an extra fill inside its border.
		if (selectedTab == 0)
		{
			g.setColor(-6728397);
			g.fillRect(leftX + 1 + 2, slotY + 3, 2 * cellWidth - 2 - 4, slotH - 6);
		}

		g.setColor(-4760043);
		g.fillRect(leftX + 1 + cellWidth / 2, slotY + slotH - 6 + 4, cellWidth, 1);
		g.drawRegion(GameScreen3.bdImages[4], 0, 0, 16, 16, 0, leftX, slotY, 20);
		g.drawRegion(GameScreen3.bdImages[4], 0, 0, 16, 16, 2, leftX + 2 * cellWidth, slotY, 24);
		// slotY is moved to the column bottom only to place the lower corner pieces, then moved
		// back so the right column starts at the same top.
		slotY += slotH;
		g.drawRegion(GameScreen3.bdImages[4], 0, 16, 16, 16, 0, leftX, slotY, 36);
		g.drawRegion(GameScreen3.bdImages[4], 0, 16, 16, 16, 2, leftX + 2 * cellWidth, slotY, 40);
		slotY -= slotH;
		g.setColor(-9751532);
		g.fillRect(leftX + 3 + colOffset, slotY, 2 * cellWidth - 6, slotH);
		g.fillRect(leftX + colOffset, slotY + 3, 2 * cellWidth, slotH - 6);
		g.setColor(-12246258);
		g.fillRect(leftX + 3 + colOffset, slotY + 3, 2 * cellWidth - 6, slotH - 6);
		g.setColor(-110);
		g.fillRect(leftX + 3 + colOffset, slotY + 1, 2 * cellWidth - 6, 1);
		g.setColor(-4034289);
		g.fillRect(leftX + 1 + colOffset, slotY + 16, 1, slotH - 18);
		g.fillRect(leftX - 2 + 2 * cellWidth + colOffset, slotY + 16, 1, slotH - 18);

		if (selectedTab == 1)
		{
			g.setColor(-6728397);
			g.fillRect(leftX + colOffset + 1 + 2, slotY + 3, 2 * cellWidth - 2 - 4, slotH - 6);
		}

		g.setColor(-4760043);
		g.fillRect(leftX + colOffset + 1 + cellWidth / 2, slotY + slotH - 6 + 4, cellWidth, 1);
		g.drawRegion(GameScreen3.bdImages[4], 0, 0, 16, 16, 0, leftX + colOffset, slotY, 20);
		g.drawRegion(GameScreen3.bdImages[4], 0, 0, 16, 16, 2, leftX + 2 * cellWidth + colOffset, slotY, 24);
		slotY += slotH;
		g.drawRegion(GameScreen3.bdImages[4], 0, 16, 16, 16, 0, leftX + colOffset, slotY, 36);
		g.drawRegion(GameScreen3.bdImages[4], 0, 16, 16, 16, 2, leftX + 2 * cellWidth + colOffset, slotY, 40);
		slotY -= slotH;
		String[] lines;

		// The number of wrapped tip lines pushes the option list down by 15 pixels per line.
		if ((lines = TextRenderer.smallText.wrap(Strings.tipText, panelW)) != null)
		{
			for (int i = 0; i < lines.length; i++)
				TextRenderer.plainText.draw(g, lines[i], panelX + 5, panelY + 10 + 12 * i, 0, false);
		}

		// Options are drawn 15 pixels apart. With 2 tip lines, option 0 sits at panelY + 40 and
		// option 1 at panelY + 55. onExit's hit test uses the same formula.
		if (selectedTab != -1)
			for (int i = 0; i < Strings.optionNames[selectedTab].length; i++)
			{
				Fonts f = Fonts.normal;

				if (selectedItem == i)
					f = Fonts.highlight;

				f.draw(g, new StringBuffer("- ").append(Strings.optionNames[selectedTab][i]).toString(), panelX + 5, panelY + 10 + 15 * lines.length + i * 15, 0, false);
			}

		// The preview centres are at leftX + cellWidth for each column, 15 pixels above the column
		// bottom.
		int leftCx = leftX + 2 * cellWidth / 2;
		int rightCx = leftX + colOffset + 2 * cellWidth / 2;
		leftList.drawAt(g, leftCx, slotY + slotH - 15, 0);
		rightList.drawAt(g, rightCx, slotY + slotH - 15, 0);
		g.setColor(-1136094);
		g.fillRect(panelX + 5, panelY + 17 + 20 * lines.length + 36 + 6, panelW - 14, 1);

		if (selectedTab != -1)
		{
			// The description of the selected option is wrapped to panelW - 20 and drawn with
			// 12-pixel line spacing below the divider.
			String s = Strings.optionDescriptions[selectedTab][selectedItem];
			String[] lines2 = TextRenderer.plainText.wrap(s, panelW - 20);

			for (int i = 0; i < lines2.length; i++)
				TextRenderer.plainText.draw(g, lines2[i], panelX + 5, panelY + 15 + 20 * lines.length + 48 + i * 12, 0, false);
		}
	}

	/**
	 * Handles input and animation in this order: glow tap, the selected column's preview update,
	 * the label, option-row taps, the command button, column taps, keys, then the superclass.
	 */
	public final void onExit()
	{
		// Follows Game.tick: 0, -1, ... -6, then back to 0.
		shakeOffset = Game.tick % 7 * -1;

		// A tap in a 30x30 box near the top right opens the start menu. Clearing pointerDown stops
		// the checks below in this call from reacting to the same tap.
		if (Game.pointerDown[0] && Game.inRect(Game.screenWidth - ScaledGraphics.getImageHeight(GameScreen3.imgGlow) - 30, 3, 30, 30, 0))
		{
			Game.pointerDown[0] = false;
			StartMenuScreen.getInstance().activate();
		}

		if (selectedTab == 0)
			leftList.update();
		else if (selectedTab == 1)
			rightList.update();

		softKey.update();
		tick++;

		if (Game.smallLayout)
		{
			// Repeats paintPanel's geometry so the hit rows line up with the drawn option rows.
			int leftX = margin;
			int rightX = leftX + 3 + (leftX + 2 * cellWidth) * 2;
			int panelY = panelTop + 2 + 5;
			int panelX = rightX;
			int panelW = Game.screenWidth - panelX - margin + 2;
			String[] lines = TextRenderer.smallText.wrap(Strings.tipText, panelW);

			if (selectedTab != -1)
				for (int i = 0; i < Strings.optionNames[selectedTab].length; i++)
					if (Game.pointerDown[0] && Game.inRect(panelX + 5, panelY + 10 + 15 * lines.length + i * 15, panelW, 20, 0))
					{
						if (selectedItem != i)
							selectedItem = i;

						Game.pointerDown[0] = false;
					}
		}

		// In small layout, a focused command button is dispatched here, which leads to onEvent(0).
		if (commandButton != null && Game.smallLayout && hasFocus(commandButton))
		{
			Game.pointerUp[0] = false;
			commandButton.dispatch();
		}

		// The column hit boxes begin at a fixed x of 20, not at margin. Any press reaching this
		// point is cleared, even one outside both boxes.
		if (Game.smallLayout && Game.pointerDown[0])
		{
			if (Game.inRect(20, panelTop + 2 + 5, 2 * cellWidth - 6, innerHeight - 4 - cellWidth, 0))
			{
				selectedTab = 0;
				selectedItem = 0;
			}

			if (Game.inRect(20 + 3 * cellWidth - 6, panelTop + 2 + 5, 2 * cellWidth - 6, innerHeight - 4 - cellWidth, 0))
			{
				selectedTab = 1;
				selectedItem = 0;
			}

			Game.pointerDown[0] = false;
		}

		// Codes 4 and 6 both toggle between the two columns and reset the option index.
		if (Game.wasPressed(4))
		{
			if (selectedTab == 0)
				selectedTab = 1;
			else
				selectedTab = 0;

			selectedItem = 0;
		}

		if (Game.wasPressed(6))
		{
			if (selectedTab == 0)
				selectedTab = 1;
			else
				selectedTab = 0;

			selectedItem = 0;
		}

		// Code 8 moves forward and code 2 moves back, each wrapping. With 3 options, moving
		// forward from 2 gives 0 and moving back from 0 gives 2.
		if (Game.wasPressed(8))
		{
			selectedItem++;

			if (selectedItem > Strings.optionNames[selectedTab].length - 1)
				selectedItem = 0;
		}

		if (Game.wasPressed(2))
		{
			selectedItem--;

			if (selectedItem < 0)
				selectedItem = Strings.optionNames[selectedTab].length - 1;
		}

		super.onExit();
	}

	public final void onEvent(int event, Object source)
	{
		switch (event)
		{
			case 0:
				// Event 0 comes from commandButton, which was created with id 0 and this screen as
				// its callback.
				PacketSender.getInstance().sendByteShort(selectedTab, softKey.value);
				GameScreen2.initSlotsWithFirst();

			default:
		}
	}

	public final void paint(ScaledGraphics g, int x, int y, int anchor, Object tag)
	{
	}

	public static void cinitclone()
	{
	}

	public static void clears()
	{
		instance = null;
	}

	/**
	 * Registers the class with id 58 at load time.
	 */
	static
	{
		Static.regClass(58);
		cinitclone();
	}
}
