/*
 * Screen, cached by getInstance, that shows two selectable tabs, each with a BattleScreen preview,
 * beside a text panel. The panel lists Strings.menuItems for the active tab and the description of
 * the selected row. The constructor computes the layout once from GameCanvas flags and screen
 * size. draw and drawBoard paint it, and onHide handles taps, keys and animation, repeating
 * drawBoard's coordinate formulas for its hit tests. onEvent type 0, the id okButton is built
 * with, sends the chosen tab and backButton.action through PacketSender.
 */
package game7;

public final class TabMenu extends GameScreen implements ActionHandler
{
	public static TabMenu instance;
	public Button backButton;
	public MenuButton okButton;
	public int cellSize;
	public BattleScreen tabOneTiles;
	public BattleScreen tabTwoTiles;
	/**
	 * Active tab, 0 or 1. It indexes Strings.menuItems and Strings.menuDescs and decides which
	 * preview onHide animates.
	 */
	public int tabIndex;
	public int boardHeight;
	public int marginX = 20;
	public int rows;
	/**
	 * The row currently highlighted within
	 * the active tab's list.
	 */
	public int selectedRow;
	public int frameCounter;
	/**
	 * Not assigned in this class, so it stays 0 and the header starts at the top of the screen.
	 */
	public int topY;
	public int panelY;
	/**
	 * Used as the top y of the tab and text area, equal to the bottom of the header.
	 */
	public int panelX;
	public int panelHeight;
	/**
	 * Used as a height: the tab columns in drawBoard are panelWidth - 4 - cellSize tall.
	 */
	public int panelWidth;
	/**
	 * Horizontal jitter offset applied to the
	 * fire icon.
	 */
	public int shakeOffset;
	public int listY;
	public int listHeight;
	public int headerHeight;
	public int boardY;

	static
	{
		Static.regClass(58);
		cinitclone();
	}
	
	public static TabMenu getInstance()
	{
		if (instance == null)
			return instance = new TabMenu();
		return instance;
	}

	/**
	 * Worked layout for a screenHeight above 200: cellSize 26 and rows 5 give boardHeight 208.
	 * headerHeight becomes 35, so panelX is 35, panelWidth is 208 - 35 - 52 = 121, and boardY is
	 * 121 - 26 + 30 = 125. panelWidth and boardY are fixed with cellSize 26 before the non-pointer
	 * branch shrinks cellSize to 24 or 22.
	 */
	public TabMenu()
	{
		byte modeFlags[] = new byte[] { 0,
				1, 3, 4 };
		byte altModeFlags[] = new byte[] { 2,
				1, 3, 4 };
		if(GameCanvas.pointerEnabled == false){
			marginX = 5;
		}
		if(GameCanvas.lowRes){
			marginX = 0;
		}
		tabIndex = 0;
		cellSize = 26;
		rows = 5;
		headerHeight = cellSize;
		boardHeight = (rows + 3) * cellSize;
		if(GameCanvas.screenHeight > 200){
			headerHeight = 35;
		}
		panelX = topY + headerHeight;
		panelWidth = (boardHeight - headerHeight) - 2 * cellSize;
		boardY = panelWidth - cellSize + 30;
		if(GameCanvas.lowRes){
			boardY -= 15;
		}
		if(GameCanvas.pointerEnabled == false){
			cellSize = 24;
			if(GameCanvas.smallScreen){
				cellSize = 22;
			}
			panelHeight = cellSize * (rows + 2) + 2;
			panelY = (GameCanvas.screenWidth / 2) - (panelHeight / 2);
			if(panelY < 2){
				panelY = 2;
			}
		} else {
			cellSize = 26;
			panelHeight = cellSize * (rows + 2);
			panelY = (GameCanvas.screenWidth / 2) - panelHeight;
		}
		if(GameCanvas.pointerEnabled){
			listY = panelY + panelHeight - 15;
			listHeight = panelHeight - 4;
			if((listY + listHeight) > (GameCanvas.screenWidth - 2)){
				listHeight = (GameCanvas.screenWidth - listY) - 2;
			}
		}
		int hf = 0;
		int tf = 0;
		int bf = 0;
		// hf raises the OK button by 22, and tf and bf lower the back button's fourth and second
		// arguments by 5 and 8, only with a pointer, compactUi and scale 3.
		if(GameCanvas.pointerEnabled && Utils.compactUi && ScaledGraphics.scale == 3){
			hf = 22;
			tf = -5;
			bf = -8;
		}
		backButton = new Button(marginX, boardY + 30 + bf, 2 * cellSize * 2 + marginX, 30 + tf);
		
		
		
		if(GameCanvas.pointerEnabled){
			backButton.offsetY = GameScreen.menuHeight + (GameCanvas.pointerEnabled ? 8 : 2);
		}
		backButton.style = 3;
		if(GameCanvas.pointerEnabled == false){
			backButton.softKey = true;
		}
		okButton = new MenuButton(Strings.okLabel, this, 0);
		okButton.setPosition(marginX + (2 * cellSize * 2 + marginX) / 2 - MenuButton.defaultHeight / 2, boardY + 35 + 37 - hf);
		if(Utils.lowQuality || Utils.compactUi){
			backButton.label = Strings.shortTitle;
		}
		// Without a pointer, the centre soft key triggers OK and the right soft key uses the back
		// button's linked button, while draw skips painting okButton.
		if(GameCanvas.pointerEnabled == false){
			centerButton = okButton;
		}
		if(GameCanvas.pointerEnabled == false && backButton.softKey){
			rightButton = backButton.linkedButton;
		}
		backButton.height = 16;
		tabOneTiles = new BattleScreen();
		tabOneTiles.classId = Actor.primaryClass;
		tabOneTiles.setTile(Actor.classTiles[Actor.primaryIndex][0]);
		tabTwoTiles = new BattleScreen();
		tabTwoTiles.classId = Actor.secondaryIndex;
		tabTwoTiles.setTile(Actor.classTiles[Actor.secondaryIndex][0]);
		tabOneTiles.setMode(0);
		tabTwoTiles.setMode(0);
		
	}

	public void activate()
	{
		super.activate();
		if (backButton != null)
			backButton.setLabel("");
		tabIndex = MathUtil2.randomIndex(2);
	}

	/**
	 * A soft-key back button sees each key first; only keys it does not consume reach the base
	 * screen.
	 */
	public boolean handleKey(int i)
	{
		if (backButton.softKey)
		{
			boolean flag = backButton.handleKey(i);
			if (flag)
				return true;
		}
		return super.handleKey(i);
	}

	/**
	 * Paint order: background, then the header frame and its four corner pieces, then the
	 * seven-tile bar (7 × 12 = 84 pixels, centerX ± 42) with its end caps. After that come the
	 * title, board, buttons and fire icon, with super.draw last so the base screen draws on top.
	 */
	public void draw(ScaledGraphics g)
	{
		g.setColor(0xff000000);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		MathUtil2.drawTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - 5, 60, 60, GameScreen2.backgroundImages[0], false);
		g.setColor(0xff6b3414);
		g.drawRect(0, topY, GameCanvas.screenWidth, headerHeight - 3);
		g.drawRect(0, topY + 1, GameCanvas.screenWidth, headerHeight - 5);
		g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, GameCanvas.screenWidth, topY + headerHeight - 2, 40);
		g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, 0, topY + headerHeight - 2, 36);
		g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, 0, topY, 20);
		g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, GameCanvas.screenWidth, topY, 24);
		g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, GameCanvas.screenWidth, GameCanvas.screenHeight - 5, 40);
		g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, 0, GameCanvas.screenHeight - 5, 36);
		g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, 0, topY + headerHeight - 3, 20);
		g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, GameCanvas.screenWidth, topY + headerHeight - 3, 24);
		for (int i = 0; i < 7; i++)

			g.drawRegion(GameScreen2.bdImages[5], 0, 25, 12, 25, 0, GameCanvas.centerX - 42 + i * 12, topY + headerHeight / 2, 6);

		g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 0, GameCanvas.centerX - 42 - 2, topY + headerHeight / 2, 6);
		int f1 = 0;
		if (!Utils.soundEnabled)
			f1 = -1;
		g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 2, GameCanvas.centerX + 42 + 2, topY + headerHeight / 2 + 1 + f1, 10);
		titleRenderer.draw(g, Strings.titleText, GameCanvas.screenWidth / 2, topY + headerHeight / 2 -6, 2, false);
		drawBoard(g);
		backButton.draw(g);
		int sf = 0;
		if(GameCanvas.pointerEnabled && Utils.compactUi && ScaledGraphics.scale == 3){
			sf = -5;
		}
		smallRenderer.draw(g, Strings.shortTitle, marginX + (2 * cellSize * 2 + marginX) / 2, boardY + 15 + sf, 2, false);
		if (okButton != null && GameCanvas.pointerEnabled)
			okButton.draw(g);
		g.drawRegion(GameScreen2.fireIcon, 0, 0, ScaledGraphics.getImageWidth(GameScreen2.fireIcon), ScaledGraphics.getImageHeight(GameScreen2.fireIcon), 5, GameCanvas.screenWidth - ScaledGraphics.getImageHeight(GameScreen2.fireIcon) - 22 + shakeOffset, 10, 0);
		super.draw(g);
	}

	/**
	 * Worked example with marginX 20 and cellSize 26: tabStride is 72 because it includes the
	 * margin. The first tab spans x 20-72, the second 92-144, and the text panel starts at
	 * panelStart 167 with width screenWidth - 185. Item rows begin at textY + 10 + 15 per
	 * description line, 15 apart, and onHide repeats this formula for taps, so the two must change
	 * together.
	 */
	private void drawBoard(ScaledGraphics g)
	{
		int left = marginX;
		int tabStride = left + cellSize * 2;
		int panelStart = left + 3 + tabStride * 2;
		int textY = panelX + 2 + 5; 
		int textX = panelStart;
		int textWidth = GameCanvas.screenWidth - textX - marginX + 2; 
		int tabHeight = panelWidth - 4 - cellSize;
		int textHeight = GameCanvas.screenHeight - textY - 15 - (GameCanvas.pointerEnabled ? 0 : 20); 
		int tabY = textY;
		g.setColor(0xff361608);
		// Four nested fills, each inset by one more pixel, form the panel's border rings.
		g.fillRect(textX - 2, textY, textWidth, textHeight);
		g.setColor(0xffe7a328);
		g.fillRect(textX + 1 - 2, textY + 1, textWidth - 2, textHeight - 2);
		g.setColor(0xff361608);
		g.fillRect(textX + 2 - 2, textY + 2, textWidth - 4, textHeight - 4);
		g.setColor(0xff572b04);
		g.fillRect(textX + 3 - 2, textY + 3, textWidth - 6, textHeight - 6);
		g.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 7, textX + textWidth - 2, textY + textHeight, 40);
		g.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 1, textX - 2, textY + textHeight, 36);
		g.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 0, textX - 2, textY, 20);
		g.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 2, textX + textWidth - 2, textY, 24);
		g.setColor(0xff6b3414);
		g.fillRect(left + 3, tabY, cellSize * 2 - 6, tabHeight);
		g.fillRect(left, tabY + 3, cellSize * 2, tabHeight - 6);
		g.setColor(0xff45230e);
		g.fillRect(left + 3, tabY + 3, cellSize * 2 - 6, tabHeight - 6);
		g.setColor(0xffffff92);
		g.fillRect(left + 3, tabY + 1, cellSize * 2 - 6, 1);
		g.setColor(0xffc2710f);
		g.fillRect(left + 1, tabY + 16, 1, tabHeight - 18);
		g.fillRect(left - 2 + cellSize * 2, tabY + 16, 1, tabHeight - 18);
		if (tabIndex == 0)
		{
			g.setColor(0xff995533);
			g.fillRect(left + 1 + 2, tabY + 3, cellSize * 2 - 2 - 4, tabHeight - 6);
		}
		g.setColor(0xffb75e15);
		g.fillRect(left + 1 + cellSize / 2, tabY + tabHeight - 6 + 4, cellSize, 1);
		g.drawRegion(GameScreen2.bdImages[4], 0, 0, 16, 16, 0, left, tabY, 20);
		g.drawRegion(GameScreen2.bdImages[4], 0, 0, 16, 16, 2, left + cellSize * 2, tabY, 24);
		// rowY moves to the tab bottom only to place the lower corner pieces, and is then set back
		// so later y values are measured from the tab top.
		int rowY = tabY + tabHeight;
		g.drawRegion(GameScreen2.bdImages[4], 0, 16, 16, 16, 0, left, rowY, 36);
		g.drawRegion(GameScreen2.bdImages[4], 0, 16, 16, 16, 2, left + cellSize * 2, rowY, 40);
		rowY -= tabHeight;
		g.setColor(0xff6b3414);
		g.fillRect(left + 3 + tabStride, rowY, cellSize * 2 - 6, tabHeight);
		g.fillRect(left + tabStride, rowY + 3, cellSize * 2, tabHeight - 6);
		g.setColor(0xff45230e);
		g.fillRect(left + 3 + tabStride, rowY + 3, cellSize * 2 - 6, tabHeight - 6);
		g.setColor(0xffffff92);
		g.fillRect(left + 3 + tabStride, rowY + 1, cellSize * 2 - 6, 1);
		g.setColor(0xffc2710f);
		g.fillRect(left + 1 + tabStride, rowY + 16, 1, tabHeight - 18);
		g.fillRect(left - 2 + cellSize * 2 + tabStride, rowY + 16, 1, tabHeight - 18);
		if (tabIndex == 1)
		{
			g.setColor(0xff995533);
			g.fillRect(left + tabStride + 1 + 2, rowY + 3, cellSize * 2 - 2 - 4, tabHeight - 6);
		}
		g.setColor(0xffb75e15);
		g.fillRect(left + tabStride + 1 + cellSize / 2, rowY + tabHeight - 6 + 4, cellSize, 1);
		g.drawRegion(GameScreen2.bdImages[4], 0, 0, 16, 16, 0, left + tabStride, rowY, 20);
		g.drawRegion(GameScreen2.bdImages[4], 0, 0, 16, 16, 2, left + cellSize * 2 + tabStride, rowY, 24);
		rowY += tabHeight;
		g.drawRegion(GameScreen2.bdImages[4], 0, 16, 16, 16, 0, left + tabStride, rowY, 36);
		g.drawRegion(GameScreen2.bdImages[4], 0, 16, 16, 16, 2, left + cellSize * 2 + tabStride, rowY, 40);
		rowY -= tabHeight;
		String descLines[];
		if ((descLines = smallRenderer.wrap(Strings.descText, textWidth)) != null)
		{
			for (int line = 0; line < descLines.length; line++)
				bodyRenderer.draw(g, descLines[line], textX + 5, textY + 10 + 12 * line, 0, false);

		}
		if (tabIndex != -1)
		{
			for (int row = 0; row < Strings.menuItems[tabIndex].length; row++)
			{
				Fonts f = Fonts.normalFont;
				if (selectedRow == row)
					f = Fonts.selectedFont;
				f.draw(g, new StringBuffer("- ").append(Strings.menuItems[tabIndex][row]).toString(), textX + 5, textY + 10 + 15 * descLines.length + row * 15, 0, false);
			}

		}
		int firstTabCenter = left + cellSize * 2 / 2;
		int secondTabCenter = left + tabStride + cellSize * 2 / 2;
		tabOneTiles.drawAt(g, firstTabCenter, rowY + tabHeight - 15, 0);
		tabTwoTiles.drawAt(g, secondTabCenter, rowY + tabHeight - 15, 0);
		g.setColor(0xffeeaa22);
		g.fillRect(textX + 5, textY + 17 + 20 * descLines.length + 36 + 6, textWidth - 14, 1);
		if (tabIndex != -1)
		{
			// selectedRow must be a valid row of the current tab; the key handlers wrap it and tab
			// switches reset it to 0.
			String detailLines[] = bodyRenderer.wrap(Strings.menuDescs[tabIndex][selectedRow], textWidth - 20);
			for (int line = 0; line < detailLines.length; line++)
				bodyRenderer.draw(g, detailLines[line], textX + 5, textY + 15 + 20 * descLines.length + 48 + 12 * line, 0, false);

		}
	}

	/**
	 * Sets the icon jitter and returns to the main menu on a tap near the fire icon. It animates
	 * only the visible tab's preview, then handles row taps, the OK button, tab taps and keys
	 * before the base handler. A handled tap clears pointerHeld[0], so later checks in the same
	 * call no longer see it.
	 */
	public void onHide()
	{
		// frameCount % 7 is 0..6, so the icon offset cycles from 0 to -6.
		shakeOffset = -1 * (GameCanvas.frameCount % 7);
		if (GameCanvas.pointerHeld[0])
		{
			if (GameCanvas.isPointerInArea(GameCanvas.screenWidth - ScaledGraphics.getImageHeight(GameScreen2.fireIcon) - 30, 3, 30, 30, 0))
			{
				GameCanvas.pointerHeld[0] = false;
				MainMenuScreen.getInstance().activate();
			}
		}
		if (tabIndex == 0)
			tabOneTiles.update();
		else if (tabIndex == 1)
			tabTwoTiles.update();
		backButton.update();
		frameCounter++;
		if(GameCanvas.pointerEnabled){
			int left = marginX;
			int tabStride = left + cellSize * 2;
			int panelStart = left + 3 + tabStride * 2;
			int textY = panelX + 2 + 5; 
			int textX = panelStart;
			int textWidth = GameCanvas.screenWidth - textX - marginX + 2;
			String descLines[] = smallRenderer.wrap(Strings.descText, textWidth);
			if (tabIndex != -1) {
				for (int row = 0; row < Strings.menuItems[tabIndex].length; row++){
					if (GameCanvas.pointerHeld[0])
					{
						// Each row's box is 20 tall but rows are 15 apart, so boxes overlap. A tap
						// in the overlap selects the lower-index row, because the press is cleared
						// before the next row is tested.
						if (GameCanvas.isPointerInArea(textX + 5, textY + 10 + 15 * descLines.length + row * 15, textWidth, 20, 0))
						{
							if(selectedRow != row){
								selectedRow = row;
							}
							GameCanvas.pointerHeld[0] = false;
						}
					}
					
				}
			}
		}
		
		if (okButton != null && GameCanvas.pointerEnabled && isPressed(okButton))
		{
			GameCanvas.pointerReleasedFlags[0] = false;
			okButton.activate();
		}
		if(GameCanvas.pointerEnabled){
			if (GameCanvas.pointerHeld[0])
			{
				// The tab boxes use fixed x values, 20 and 20 + 3 * cellSize - 6, and the same tab
				// height as drawBoard. Any press still held here is cleared, whether or not it hit
				// a tab.
				if (GameCanvas.isPointerInArea(20, panelX + 2 + 5, cellSize * 2 - 6, panelWidth - 4 - cellSize, 0))
				{
					tabIndex = 0;
					selectedRow = 0;
				}
				if (GameCanvas.isPointerInArea(20 + cellSize * 3 - 6, panelX + 2 + 5, cellSize * 2 - 6, panelWidth - 4 - cellSize, 0))
				{
					tabIndex = 1;
					selectedRow = 0;
				}
				GameCanvas.pointerHeld[0] = false;
			}
		}
		// Codes 4 and 6 both toggle between the two tabs. Codes 8 and 2 step the row forward and
		// back with wraparound; for example, 8 on the last of three rows goes back to 0.
		if (GameCanvas.consumeKey(4))
		{
			if (tabIndex == 0)
				tabIndex = 1;
			else
				tabIndex = 0;
			selectedRow = 0;
		}
		if (GameCanvas.consumeKey(6))
		{
			if (tabIndex == 0)
				tabIndex = 1;
			else
				tabIndex = 0;
			selectedRow = 0;
		}
		if (GameCanvas.consumeKey(8))
		{
			selectedRow++;
			if (selectedRow > Strings.menuItems[tabIndex].length - 1)
				selectedRow = 0;
		}
		if (GameCanvas.consumeKey(2))
		{
			selectedRow--;
			if (selectedRow < 0)
				selectedRow = Strings.menuItems[tabIndex].length - 1;
		}
		super.onHide();
	}

	/**
	 * Sends the active tab and the back button's action, then resets the BattleScreen slots.
	 */
	public void onEvent(int type, Object obj) {
		switch(type){
		case 0:
			PacketSender.getInstance().sendItemUse(tabIndex, backButton.action);
			BattleScreen.resetSlots();
			break;
		}
	}

	public void onRender(ScaledGraphics g, int state, int w, int h,
			Object obj) {
		
	}

	public static void cinitclone() {
	}

	/**
	 * Dropping the instance makes getInstance rebuild the screen, and with it the layout the
	 * constructor reads from GameCanvas flags only once.
	 */
	public static void clears() {
		instance = null;
	}

}
