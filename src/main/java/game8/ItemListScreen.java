/*
 * Shows chat panels as a row of tabs above a scrolling message list for the selected panel, with
 * close and write buttons below. The static chatPanels list, the parallel shortNames array,
 * selectedIndex and selected are shared by every instance. postMessage adds panels or messages,
 * and selectCurrent re-derives buttons, scroll position and the visible tab window whenever the
 * selection changes. Each update runs the underlying screen, then scrolling, button presses,
 * handleKeys and handleTouch; paint draws the underlying screen, then tabs, clipped message rows
 * and buttons. Pointer devices scroll through scrollPane and key devices through scrollState, but
 * paint always reads scrollState.curY, which update copies from scrollPane on pointer devices.
 */
package game8;

public final class ItemListScreen extends BaseScreen implements EventHandler {
	/**
	 * Width in pixels of the selected tab: three rows high, capped at 70.
	 */
	public int selectedTabWidth;
	/**
	 * Number of tabs in the visible tab window, fixed by the constructor from width and rowHeight.
	 */
	public int tabCount;
	/**
	 * firstVisible and lastVisible form the half-open range of chatPanels indices drawn as tabs.
	 */
	public int firstVisible;
	public int lastVisible;
	/**
	 * Horizontal offset from x where the tab strip starts, so that the strip sits centred in
	 * width.
	 */
	public int listPadding;
	/**
	 * The selected tab's name is cut to (maxNameChars - 1) * 2 characters plus "..": 8 characters
	 * normally, 6 when rowHeight is under 20.
	 */
	public byte maxNameChars = 5;
	/**
	 * Index into chatPanels of the selected panel; static, so it carries over to new instances.
	 */
	public static int selectedIndex;
	/**
	 * Set by paint and read by handleTouch, so touch hit tests use the position from the last
	 * painted frame.
	 */
	public int selectedTabX;

	public static ObjectList chatPanels;

	public static String[] shortNames;

	public static ChatPanel selected;

	public static UiLabel chatButton;
	public static UiLabel closeButton;
	public static UiLabel listButton;
	public static UiLabel alternateButton;
	public static UiLabel alternateAction;
	public static UiLabel writeButton;

	/**
	 * Rebuilt each update: true when an unread panel lies left (or right) of the tab window, which
	 * makes that arrow blink.
	 */
	public boolean hasMoreLeft;
	public boolean hasMoreRight;

	public Scroller scrollBar;
	public DragScroller scrollPane;

	/**
	 * Key-driven scroll position; curY is what paint translates by in both input modes.
	 */
	public Mover scrollState;

	public int rowHeight;
	public int rowPadding;
	/**
	 * topRow and lastRow bound the message rows painted in the current frame.
	 */
	public int topRow;
	public int lastRow;
	public int visibleRows;

	/**
	 * Cleared whenever the screen returns to previousScreen.
	 */
	public boolean chatShown;
	/**
	 * True while the input box is open for writing on a pointer device; it gates the box's update
	 * and paint there.
	 */
	public boolean editing;

	public int width;
	public int height;
	public int x;
	public int y;
	public int titleWidth;

	/**
	 * Sizes and centres the dialog from the screen size, builds the tab window, scroll areas and
	 * buttons, then applies the current selection.
	 */
	public ItemListScreen() {
		width = GameCanvas.screenWidth / 4 * 3;
		scrollBar = new Scroller();
		scrollState = new Mover();
		rowHeight = GameCanvas.cellSize;
		rowPadding = GameCanvas.blockSize;
		// Width is held between 160 and 240 pixels, starting from three quarters of the screen.
		if (width < 160) {
			width = 160;
		} else if (width > 240) {
			width = 240;
		}
		// Leaves room for two button rows plus 16 pixels, capped at 240.
		height = GameCanvas.screenHeight - UiLabel.buttonHeight * 2 - 16;
		if (height > 240) {
			height = 240;
		}
		// Message rows are GameCanvas.textRowHeight pixels apart, and five extra rows are drawn so
		// that partly visible rows are not cut off.
		visibleRows = (height - 3 * rowHeight) / GameCanvas.textRowHeight + 5;
		x = GameCanvas.screenWidth / 2 - width / 2;
		y = GameCanvas.screenHeight / 2 - height / 2;
		// The dialog is centred, then moved 8 pixels down.
		y += 8;
		scrollState.setBounds(0, 0, 0, 0);
		selectedTabWidth = rowHeight * 3;
		if (selectedTabWidth > 70) {
			selectedTabWidth = 70;
		}
		if (rowHeight < 20) {
			maxNameChars = 4;
		}

		// Number of tabs that fit beside the wider selected tab. With width 200, rowHeight 20 and
		// selectedTabWidth 60, this is 120 / 19 + 1 = 7.
		tabCount = (width - selectedTabWidth - 20) / (rowHeight - 1) + 1;
		// Centres the tab window on the selection. This needs chatPanels to be non-null, which the
		// static initialiser guarantees until clears().
		firstVisible = selectedIndex - tabCount / 2;
		if (firstVisible < 0) {
			firstVisible = 0;
		}
		lastVisible = firstVisible + tabCount;
		if (lastVisible > chatPanels.size()) {
			lastVisible = chatPanels.size();
		}

		// With width 200, tabCount 7, rowHeight 20 and selectedTabWidth 60 this is (200 - 114 -
		// 60) / 2 - 18 = -5.
		listPadding = (width - (tabCount - 1) * (rowHeight - 1) - selectedTabWidth) / 2 - 18;

		chatButton = new UiLabel("chat", this, 0);

		scrollPane = new DragScroller(x, y + rowHeight, width, height - 3 * rowHeight, 0, 0, 0);
		// The scroll bar runs down the right edge of the message area.
		scrollBar.setBar(x + width - 6, y + rowHeight + 10, height - rowHeight - ButtonBar.lineHeight() - 25, BaseScreen.tabColors[9]);

		listButton = new UiLabel(Strings.closeLabel, this, 1);
		closeButton = new UiLabel(Strings.closeLabel, this, 1);
		closeButton.setPosition(x + width / 2 + 15, y + height - 8);
		titleWidth = Fonts.titleFont.stringWidth(Strings.chatTitle);
		writeButton = new UiLabel(Strings.writeLabel, this, 4);
		writeButton.setPosition(x + width / 2 - UiLabel.buttonWidth - 15, y + height - 8);

		// Buttons are placed using the full height; the message clip in paint uses this smaller
		// value.
		height -= 16;
		onOpen();
	}

	@Override
	public final void switchTo(BaseScreen parent) {
		previousScreen = parent;
		super.switchTo(parent);
	}

	/**
	 * Does nothing with no panels; otherwise makes sure a valid panel is selected and applied,
	 * then puts the list button on the left.
	 */
	public final void onOpen() {
		if (chatPanels.size() == 0) {
			return;
		}
		if (selected == null && chatPanels.size() > 0) {
			// A stale selectedIndex left from earlier is reset to the first panel.
			if (selectedIndex < 0 || selectedIndex >= chatPanels.size()) {
				selectedIndex = 0;
			}
			selected = (ChatPanel) chatPanels.get(selectedIndex);
			selectCurrent();
		}
		// A selection kept in the static field is re-applied so this instance's scroll state and
		// tab window match it.
		if (selected != null) {
			selectCurrent();
		}
		leftButton = listButton;
	}

	@Override
	public final void paint(ScaledGraphics g) {
		int rightTab;
		int tab;
		int row;
		if (previousScreen != null) {
			previousScreen.paint(g);
		}
		GameCanvas.resetClip(g);
		if (GameUtil.lowDetail) {
			g.fillTiled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
		// Frame around the whole dialog, including the title band above y.
		BaseScreen.drawPanel(g, x - 10, y - GameCanvas.fontSize - 6, width + 20, height + GameCanvas.fontSize + 12);
		int tabX = x + listPadding;
		int tabY = y + rowPadding;
		if (chatPanels.size() > 0 && selected != null) {
			// The left arrow appears only when tabs are hidden on the left; with unread panels
			// there, its source row alternates between 16 and 0 every three frames, so it blinks.
			if (firstVisible > 0) {
				g.drawRegion(BaseScreen.tabImages[13], 0, hasMoreLeft && GameCanvas.frameCounter % 6 < 3 ? 16 : 0, 13, 8, 6, tabX - 6, tabY + rowPadding * 2, 3);
			}
			g.setColor(BaseScreen.tabColors[7]);
			// Tabs before the selection are drawn shadowed, each rowHeight + 5 pixels apart.
			for (tab = firstVisible; tab < selectedIndex; tabX += rowHeight + 5, ++tab) {
				ChatPanel panel = (ChatPanel) chatPanels.get(tab);
				drawIconShadow(g, tabX, tabY, panel.isUnread);
				Fonts.titleFont.drawString(g, shortNames[tab], tabX + rowHeight / 2 + 2, tabY + rowHeight / 2 - 7, 2, true);
			}
			selectedTabX = tabX;
			int rightTabsX = tabX + (selectedTabWidth - 1);
			tab = selectedIndex;
			// Tabs after the selection are drawn right to left, each rowHeight + 4 pixels apart,
			// beginning just past the selected tab.
			for (rightTab = lastVisible - 1; rightTab >= tab + 1; --rightTab) {
				ChatPanel panel = (ChatPanel) chatPanels.get(rightTab);
				drawIcon(g, rightTabsX + (rightTab - tab - 1) * (rowHeight + 4), tabY, panel.isUnread);
				Fonts.titleFont.drawString(g, shortNames[rightTab], rightTabsX + (rightTab - tab - 1) * (rowHeight + 4) + rowHeight / 2, tabY + rowHeight / 2 - 7, 2, true);
			}
			if (lastVisible < chatPanels.size()) {
				g.drawRegion(BaseScreen.tabImages[13], 0, hasMoreRight && GameCanvas.frameCounter % 6 < 3 ? 24 : 8, 13, 8, 6, rightTabsX + 7, tabY + rowPadding * 2, 3);
			}
			int tabWidth = selectedTabWidth;
			drawBar(g, selectedTabX, y - GameCanvas.fontSize - 6 + 13 + GameCanvas.fontSize - 20, tabWidth);
			String name = null;
			// A key such as "abcdefghijk" that is too wide becomes "abcdefgh.." when maxNameChars
			// is 5.
			if (Fonts.titleFont.stringWidth(selected.key) < tabWidth - 4) {
				name = selected.key;
			} else {
				name = new StringBuffer(String.valueOf(selected.key.substring(0, Math.min(selected.key.length(), (maxNameChars - 1) * 2)))).append("..").toString();
			}
			Fonts.titleFont.drawString(g, name, selectedTabX + tabWidth / 2, tabY + rowHeight / 2 - 7, 2, true);
			int rowsTop = tabY + rowHeight;
			// Reserves 17 pixels at the bottom for the input box of a mode-0 panel, or 3 on
			// pointer devices.
			int clipHeight = 0;
			if (selected.mode == 0) {
				clipHeight = 17;
			}
			if (GameCanvas.hasPointer) {
				clipHeight = 3;
			}
			g.setClipRect(x, rowsTop, width, height - rowHeight - 7 - clipHeight);
			// Rows are drawn at their absolute positions, and this translation scrolls them into
			// view.
			g.translate(0, -scrollState.curY);
			// Starts two rows above the first visible one: curY 100 with textRowHeight 10 gives
			// topRow 8, and rows up to 8 + visibleRows are drawn.
			topRow = scrollState.curY / GameCanvas.textRowHeight - 2;
			if (topRow < 0) {
				topRow = 0;
			}
			lastRow = topRow + visibleRows;
			for (row = topRow; row <= lastRow; ++row) {
				// Rows outside the panel's item list are skipped, so a short panel draws only what
				// it has.
				if (row >= selected.items.size() || row < 0) {
					continue;
				}
				TextLayout line = (TextLayout)selected.items.get(row);
				// Lines with style 1 are right-aligned against the right padding; all others are
				// left-aligned.
				if (line.style == 1) {
					Fonts.rightFont.drawString(g, line.text, x + width - rowPadding, rowsTop + 2 + row * GameCanvas.textRowHeight, 1, true);
				} else {
					Fonts.leftFont.drawString(g, line.text, x + rowPadding, rowsTop + 2 + row * GameCanvas.textRowHeight, 0, true);
				}
			}
			GameCanvas.resetClip(g);
			if (scrollState.maxY > 0) {
				scrollBar.paintBar(g);
			}
			// The input box is drawn on key devices, or on pointer devices while editing with
			// fastRender, or always in lowDetail.
			if (selected.mode == 0 && (!GameCanvas.hasPointer || editing && GameUtil.fastRender || GameUtil.lowDetail)) {
				selected.inputBox.paint(g);
			}
		}
		RandomUtil.drawTitle(g, x + width / 2, y - GameCanvas.fontSize + 9, Fonts.titleFont, Strings.chatTitle);
		if (closeButton != null && GameCanvas.hasPointer) {
			closeButton.paint(g);
		}
		writeButton.paint(g);
		// The base class soft-button bar is drawn only on devices without a pointer.
		if (!GameCanvas.hasPointer) {
			super.paint(g);
		}
	}

	/**
	 * Key 4 moves to the previous tab but stops at 0; key 6 moves to the next and wraps to 0 past
	 * the end. With 3 panels and selection 2, key 6 gives 3, which clampIndex turns into 0.
	 */
	private void handleKeys() {
		if (chatPanels.size() > 0 && selected != null) {
			int oldSel = selectedIndex;
			if (GameCanvas.keyHeld[4]) {
				if (selectedIndex != 0) {
					--selectedIndex;
				}
				GameCanvas.clearPointer(4);
			} else if (GameCanvas.keyHeld[6]) {
				++selectedIndex;
				GameCanvas.clearPointer(6);
			}
			selectedIndex = clampIndex(selectedIndex, chatPanels.size() - 1, true);
			// Keys 2 and 8 move the scroll target one text row, kept within 0..maxY.
			if (GameCanvas.keyHeld[2]) {
				scrollState.targetY -= GameCanvas.textRowHeight;
				if (scrollState.targetY < 0) {
					scrollState.targetY = 0;
				}
				GameCanvas.clearPointer(2);
			} else if (GameCanvas.keyHeld[8]) {
				scrollState.targetY += GameCanvas.textRowHeight;
				if (scrollState.targetY > scrollState.maxY) {
					scrollState.targetY = scrollState.maxY;
				}
				GameCanvas.clearPointer(8);
			}
			// Panel state is re-applied only when the index actually changed.
			if (oldSel != selectedIndex) {
				selectCurrent();
			}
		}
		// Key 5 sends the typed text through the chat button's command.
		if (GameCanvas.consumeKey(5) && selected != null && selected.inputBox.text != null) {
			chatButton.activate();
		}
	}
	@Override
	public final void update() {
		if (previousScreen != null) {
			previousScreen.update();
		}
		// On pointer devices the drag scroller drives the offset and scrollState.curY just mirrors
		// it for paint.
		if (GameCanvas.hasPointer) {
			scrollPane.update();
			scrollState.curY = scrollPane.viewOffset;
		}
		if (GameUtil.lowDetail && selected != null && selected.inputBox != null) {
			selected.inputBox.update();
		}
		// The pointer release is cleared so the same tap is not handled again this frame.
		if (closeButton != null && GameCanvas.hasPointer && prepareButton(closeButton)) {
			GameCanvas.pointerReleased[0] = false;
			closeButton.activate();
		}
		if (writeButton != null && GameCanvas.hasPointer && prepareButton(writeButton)) {
			GameCanvas.pointerReleased[0] = false;
			writeButton.activate();
		}
		// On key devices key 13 closes the dialog.
		if (!GameCanvas.hasPointer && GameCanvas.consumeKey(13) && closeButton != null) {
			closeButton.activate();
		}
		hasMoreLeft = false;
		hasMoreRight = false;
		if (chatPanels.size() > 0 && selected != null) {
			for (int k = 0; k < chatPanels.size(); ++k) {
				if ((k < firstVisible || k >= lastVisible) && ((ChatPanel) chatPanels.get(k)).isUnread) {
					if (k < firstVisible) {
						hasMoreLeft = true;
						continue;
					}
					hasMoreRight = true;
				}
			}
			if (chatPanels.size() == 0) {
				selectedIndex = 0;
			}
			if (scrollState.maxY > 0) {
				scrollBar.setBarOffset(scrollState.curY, scrollState.maxY);
			}
			// Without a pointer the scroll animation is stepped twice per frame.
			if (GameCanvas.hasPointer) {
				scrollPane.settle();
			} else {
				scrollState.step();
				scrollState.step();
			}
			if (selected.mode == 0) {
				if (!GameCanvas.hasPointer) {
					selected.inputBox.update();
				}
				if (GameCanvas.hasPointer && editing) {
					selected.inputBox.update();
				}
			}
		} else if (selected == null && chatPanels.size() > 0) {
			selectedIndex = 0;
			selected = (ChatPanel) chatPanels.get(selectedIndex);
			selectCurrent();
		}
		// Keys and touch are handled after scrolling and button checks, and the base class update
		// runs last.
		handleKeys();
		handleTouch();
		super.update();
	}

	@Override
	public final boolean onKeyPressed(int keyCode) {
		super.onKeyPressed(keyCode);
		// A mode-0 panel's input box gets the key first; if it takes the key, it goes no further.
		if (chatPanels.size() > 0 && selected != null && selected.mode == 0 && selected.inputBox.keyPressed(keyCode)) {
			return true;
		}
		return super.onKeyPressed(keyCode);
	}

	private static void buildShortNames() {
		// Parallel to chatPanels by index and must be rebuilt whenever chatPanels changes. Keys longer than
		// 4 characters are cut to 4.
		shortNames = new String[chatPanels.size()];
		for (int i = 0; i < shortNames.length; ++i) {
			ChatPanel panel = (ChatPanel) chatPanels.get(i);
			if (panel.key.length() <= 4) {
				shortNames[i] = panel.key;
				continue;
			}
			shortNames[i] = panel.key.substring(0, 4);
		}
	}

	/**
	 * Moves the view down by the given rows only when it is within a quarter of the height of the
	 * end. A reader who has scrolled up is not pulled down. Needs selected to be non-null.
	 */
	public final void scrollBy(int rows) {
		// The limit is refreshed from the panel's current content height before the near-end test.
		// With height 200, maxOffset 500 and viewOffset 460, 460 + 50 exceeds 500, so the view
		// moves.
		if (GameCanvas.hasPointer) {
			scrollPane.maxOffset = selected.scrollHeight;
			if (scrollPane.viewOffset + height / 4 > scrollPane.maxOffset && scrollPane.maxOffset > 0) {
				scrollPane.offset += GameCanvas.textRowHeight * rows;
			}
			return;
		}
		scrollState.maxY = selected.scrollHeight;
		if (scrollState.curY + height / 4 > scrollState.maxY) {
			scrollState.targetY += GameCanvas.textRowHeight * rows;
		}
	}

	/**
	 * Applies selectedIndex: sets selected, picks soft buttons for the panel's mode, marks it
	 * read, jumps to its end and recentres the tab window.
	 */
	private void selectCurrent() {
		selected = (ChatPanel) chatPanels.get(selectedIndex);
		if (leftButton == null) {
			leftButton = listButton;
		}
		// Mode 0 gets an empty, focused input box with chat and delete buttons on key devices;
		// mode 2 gets the alternate pair; other modes get no middle or right button.
		if (selected.mode == 0) {
			selected.inputBox.setText("");
			if (!GameCanvas.hasPointer) {
				selected.inputBox.focused = true;
				middleButton = chatButton;
				rightButton = selected.inputBox.deleteButton;
			}
		} else if (selected.mode == 2) {
			middleButton = alternateButton;
			rightButton = alternateAction;
		} else {
			middleButton = null;
			rightButton = null;
		}
		// A positive state counts as unread; opening the panel sets state to -1 and clears the
		// unread flag.
		if (selected.state > 0) {
			selected.state = -1;
			selected.isUnread = false;
		}
		// With content, the view jumps to the last message; without it, the scroll range collapses
		// to zero.
		if (selected.scrollHeight > 0) {
			int maxScroll = selected.scrollHeight - height / 4;
			if (maxScroll < 0) {
				maxScroll = 0;
			}
			if (GameCanvas.hasPointer) {
				scrollPane.maxOffset = selected.scrollHeight;
				scrollPane.offset = selected.scrollHeight;
			} else {
				scrollState.setBounds(0, selected.scrollHeight, 0, maxScroll);
				scrollState.targetY = selected.scrollHeight;
			}
		} else if (!GameCanvas.hasPointer) {
			scrollState.setBounds(0, 0, 0, 0);
		} else {
			scrollPane.maxOffset = 0;
			scrollPane.offset = 0;
		}
		firstVisible = selectedIndex - tabCount / 2;
		if (firstVisible < 0) {
			firstVisible = 0;
		}
		lastVisible = firstVisible + tabCount;
		// Near the end the window is shifted left so it stays full. With 10 panels, 7 tabs and the
		// selection at 9, the window is 6..13, then becomes 3..10.
		if (lastVisible > chatPanels.size()) {
			lastVisible = chatPanels.size();
			firstVisible = lastVisible - tabCount;
			if (firstVisible < 0) {
				firstVisible = 0;
			}
		}
		// Rebuilt here because postMessage and removals may have changed chatPanels.
		buildShortNames();
	}

	/**
	 * Touching the tab row picks a tab by its distance from the selected tab; touching beyond
	 * either end of the strip pages by a whole tab window.
	 */
	private void handleTouch() {
		if (chatPanels.size() > 0 && selected != null && GameCanvas.pointerHeld[0]) {
			int stripLeft = x + listPadding;
			int stripRight = stripLeft + (tabCount - 1) * (rowHeight - 1) + selectedTabWidth;
			int newIdx = selectedIndex;
			if (GameCanvas.isPointerHeldInRect(x, y, width, rowHeight, 0)) {
				if (GameCanvas.pointerX[0] < selectedTabX && GameCanvas.pointerX[0] > stripLeft) {
					// Java division truncates toward zero, so a touch 25 px left of selectedTabX with
					// rowHeight 20 gives -1 - 1 = -2 tabs.
					newIdx = selectedIndex + (GameCanvas.pointerX[0] - selectedTabX) / (rowHeight + 5) - 1;
				} else if (GameCanvas.pointerX[0] > selectedTabX + selectedTabWidth && GameCanvas.pointerX[0] < stripRight) {
					// A touch 30 pixels right of the selected tab's right edge with rowHeight 20
					// gives 30 / 24 + 1 = 1 + 1 = 2 tabs forward.
					newIdx = selectedIndex + (GameCanvas.pointerX[0] - selectedTabX - selectedTabWidth) / (rowHeight + 4) + 1;
				} else if (GameCanvas.pointerX[0] < stripLeft) {
					newIdx = selectedIndex - tabCount;
				} else if (GameCanvas.pointerX[0] > stripRight) {
					newIdx = selectedIndex + tabCount;
				}
			}
			// Touch selection never wraps, and clearing pointerHeld makes one hold move the
			// selection only once.
			if ((newIdx = clampIndex(newIdx, chatPanels.size() - 1, false)) != selectedIndex) {
				selectedIndex = newIdx;
				selectCurrent();
				GameCanvas.pointerHeld[0] = false;
			}
		}
	}

	// Keeps index within 0..max; with wrap set, values past either end wrap to the other end.
	private static int clampIndex(int index, int max, boolean wrap) {
		if (index < 0) {
			if (!wrap) {
				return 0;
			}
			return max;
		}
		if (index > max) {
			if (wrap) {
				return 0;
			}
			return max;
		}
		return index;
	}

	/**
	 * Keys match exactly. An existing panel only receives prefix + text, and nothing is added
	 * when text is empty.
	 */
	public final void postMessage(String name, String prefix, String text, byte mode, boolean select) {
		for (int i = 0; i < chatPanels.size(); ++i) {
			ChatPanel existing = (ChatPanel) chatPanels.get(i);
			// Compares whole keys, so "Ann" and "Anna" are different panels.
			if (existing.key.compareTo(name) != 0) {
				continue;
			}
			if (select) {
				selectedIndex = i;
				selectCurrent();
			}
			if (text.length() > 0) {
				existing.addMessage(new StringBuffer(String.valueOf(prefix)).append(text).toString(), name);
			}
			return;
		}
		ChatPanel panel = new ChatPanel(name, mode);
		// A new mode-0 panel opens with a line of Strings.chatWith followed by the name.
		if (mode == 0) {
			panel.addMessage(new StringBuffer(String.valueOf(Strings.chatWith)).append(name).toString(), name);
		}
		if (text.length() > 0) {
			panel.addMessage(new StringBuffer(String.valueOf(prefix)).append(text).toString(), name);
		}
		chatPanels.add(panel);
		// Rebuilds shortNames and the tab window before any selectCurrent, so paint never indexes
		// past shortNames.
		recalcWindow();
		// With more than one panel the left button is relabelled as a menu; its command 1 then
		// opens the close menu.
		if (chatPanels.size() > 1) {
			if (leftButton == null) {
				leftButton = listButton;
			}
			leftButton.text = Strings.menuLabel;
		}
		if (select) {
			selectedIndex = chatPanels.size() - 1;
			selectCurrent();
		}
	}

	/**
	 * Rebuilds shortNames and recentres the tab window on selectedIndex without changing the
	 * selection; near the end the window shifts left so it stays full.
	 */
	private void recalcWindow() {
		buildShortNames();
		firstVisible = selectedIndex - tabCount / 2;
		if (firstVisible < 0) {
			firstVisible = 0;
		}
		lastVisible = firstVisible + tabCount;
		if (lastVisible > chatPanels.size()) {
			lastVisible = chatPanels.size();
			firstVisible = lastVisible - tabCount;
			if (firstVisible < 0) {
				firstVisible = 0;
			}
		}
	}

	private static void drawIcon(ScaledGraphics g, int x, int y, boolean blink) {
		g.drawImage(BaseScreen.tabImages[17], x, y - 15, 0);
		// The blink overlay is drawn on one frame in ten.
		if (blink && GameCanvas.frameCounter % 10 == 0) {
			g.drawImage(BaseScreen.tabImages[10], x, y - 15, 0);
		}
	}

	private static void drawIconShadow(ScaledGraphics g, int x, int y, boolean blink) {
		g.drawRegion(BaseScreen.tabImages[17], 0, 0, 32, 32, 2, x, y - 15, 0);
		if (blink && GameCanvas.frameCounter % 10 == 0) {
			g.drawRegion(BaseScreen.tabImages[10], 0, 0, 32, 32, 2, x, y - 15, 0);
		}
	}

	/**
	 * Tiles a bar w pixels wide from 32-pixel pieces: an end piece at x, middle pieces every 32
	 * pixels, and a second end piece drawn through drawRegion flush with the right edge. For w 70,
	 * pieces go at x, x + 32 and x + 38; for w under 32 only the first piece is drawn.
	 */
	private static void drawBar(ScaledGraphics g, int x, int y, int w) {
		for (int i = 0; i <= w / 32; ++i) {
			if (i == 0) {
				g.drawImage(BaseScreen.tabImages[9], x, y, 0);
				continue;
			}
			if (i == w / 32) {
				g.drawRegion(BaseScreen.tabImages[9], 0, 0, 32, 32, 2, x + w - 32, y, 0);
				continue;
			}
			g.drawImage(BaseScreen.tabImages[16], x + i * 32, y, 0);
		}
	}

	/**
	 * Sets only selectedIndex; selected stays as it was until selectCurrent runs, and no match
	 * leaves the index unchanged.
	 */
	public static void selectByName(String name) {
		for (int i = 0; i < chatPanels.size(); ++i) {
			ChatPanel panel = (ChatPanel) chatPanels.get(i);
			if (panel.key.compareTo(name) != 0) {
				continue;
			}
			selectedIndex = i;
			break;
		}
	}

	/**
	 * Keeps at most the 80 newest items per panel, removing the oldest from the front, then
	 * recalculates that panel's height.
	 */
	public static void trimPanels() {
		for (int i = 0; i < chatPanels.size(); ++i) {
			ChatPanel panel = (ChatPanel) chatPanels.get(i);
			int count = panel.items.size();
			if (count <= 80) {
				continue;
			}
			for (int j = 0; j < count - 80; ++j) {
				panel.items.removeAt(0);
			}
			panel.updateHeight();
		}
	}

	public final void onEvent(ScaledGraphics g, int x, int y, int w, Object data) {
	}

	/**
	 * Command ids: 0 sends input, 1 opens the close menu or closes the dialog, 2 closes the
	 * selected tab, 3 closes the dialog, 4 writes.
	 */
	public final void onCommand(int commandId, Object data) {
		switch (commandId)
        {
            case 0:
				selected.sendInput();
				editing = false;
                return;

            case 1:
				// With several panels the list button opens a menu holding close-tab and close-all
				// entries instead of closing.
				if (chatPanels.size() > 1) {
					// This local list is not the static chatPanels; it holds only the menu entries.
					ObjectList items = new ObjectList();
					items.add(new UiLabel(Strings.closeTab, this, 2));
					items.add(new UiLabel(Strings.closeAll, this, 3));
					GameCanvas.itemPicker.setItems(items);
					return;
				}
				chatShown = false;
				previousScreen.makeCurrent();
				previousScreen = null;
                return;

            case 2:
				if (selectedIndex >= 0 && selectedIndex < chatPanels.size()) {
					ChatPanel panel = (ChatPanel) chatPanels.get(selectedIndex);
					if (panel != null) {
						chatPanels.removeAt(selectedIndex);
						// Selection moves to the previous panel; at index 0 the next panel slides
						// into place.
						if (selectedIndex > 0) {
							--selectedIndex;
						}
						// With no panels left, only the right button remains and it closes the
						// dialog.
						if (chatPanels.size() == 0) {
							selected = null;
							leftButton = null;
							middleButton = null;
							rightButton = closeButton;
						} else {
							selectCurrent();
						}
					}
					// With one panel left, the left button goes back to its close label.
					if (chatPanels.size() == 1) {
						leftButton.text = Strings.closeLabel;
					}
					return;
				}
				return;

            case 3:
				chatShown = false;
				previousScreen.makeCurrent();
				previousScreen = null;
                return;

            case 4:
				// A panel without an input box (mode 1, or none selected) has nothing to write.
				if (selected == null || selected.inputBox == null) {
					return;
				}
				// Outside lowDetail the input box is opened for editing; in lowDetail the typed
				// text is sent straight away.
				if (!GameUtil.lowDetail) {
					selected.inputBox.show();
					editing = true;
                    return;
				}
				selected.sendInput();
				editing = false;
                return;
        }
	}

	/**
	 * Drops all shared static state: panels, names, selection and the shared buttons.
	 */
	public static void clears() {
		selectedIndex = 0;
		// After this, chatPanels stays null until cinitclone runs again, and the constructor needs it.
		chatPanels = null;
		shortNames = null;
		selected = null;
		chatButton = null;
		closeButton = null;
		listButton = null;
		alternateButton = null;
		alternateAction = null;
		writeButton = null;
	}

	static {
		Static.regClass(56);
		cinitclone();
	}

	/**
	 * Starts an empty panel list with the first index selected; runs from the static initialiser
	 * and can run again after clears.
	 */
	public static void cinitclone() {
		selectedIndex = 0;
		chatPanels = new ObjectList();
	}
}
