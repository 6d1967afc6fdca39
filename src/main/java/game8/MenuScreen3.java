/*
 * Shows a browsable, one-at-a-time view of the Mob items in the static list items, with a buy
 * action for the one selected. switchTo rebuilds names from items and loads the first item, and
 * getInstance returns the one shared screen. handleInput steps selected with keys or arrow taps,
 * wrapping at both ends, and puts that item's slots on the world character and its tooltip into
 * entries. update moves the character and arrows and fires pressed buttons. paint draws the
 * previous screen, header, panel, character, arrows, name and the scrollable entries. items must
 * hold a list when switchTo runs, because clears sets it to null.
 */
package game8;

public final class MenuScreen3 extends BaseScreen
  implements EventHandler
{
	/**
	 * Top edge of the panel, set in the constructor so the panel is centred vertically on the
	 * canvas.
	 */
	public int panelTop;
	/**
	 * Screen height less one full command-image height, capped at 240 less that height.
	 */
	public int windowHeight;
	public int panelLeft;
	public int windowWidth;
	/**
	 * Set each update by handleCloseButton while the pointer is held on the close button; paint
	 * then draws the lower half of that image.
	 */
	public boolean hovered;
	/**
	 * The world character; each selection change replaces its slots with the item's slots, so
	 * paint shows it with them.
	 */
	public Character player;
	public UiLabel prevButton;
	public UiLabel nextButton;
	public UiLabel actionButton;
	public int arrowLeftX;
	public int arrowRightX;
	public int arrowLeftY;
	public int arrowRightY;
	public int centerX;
	public int centerY;
	public Scroller scroll;
	/**
	 * Pixels each tooltip line moves down in paintEntries.
	 */
	public int rowHeight;
	/**
	 * Label rows of the current tooltip; all calls here pass useCopy false, so this is the tooltip
	 * list itself.
	 */
	public ObjectList entries = new ObjectList();
	/**
	 * Index into items and names; stepping past either end wraps to the other.
	 */
	public byte selected;
	/**
	 * Item names by index, filled in switchTo; a null item leaves its slot null.
	 */
	public static String[] names;
	public static ObjectList items;
	/**
	 * Set to 5 on each step left and counted down by one per update; paint moves the arrow outward
	 * by this, so it jumps 5 pixels and slides back over five updates.
	 */
	public int leftCooldown;
	public int rightCooldown;
	/**
	 * Total wrapped lines counted by loadEntries; sizes the scroller viewport.
	 */
	public byte rowCount = 0;
	public static MenuScreen3 instance;

	/**
	 * Each call starts again at the first item and rebuilds names, so names matches items at the
	 * moment the screen is shown.
	 */
	public final void switchTo(BaseScreen from) {
		super.switchTo(from);
		selected = 0;
		names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			Mob item = (Mob) items.get(i);
			if (item != null) {
				names[i] = item.name;
			}
		}
		Mob item = (Mob) items.get(0);
		if (item != null) {
			player.setSlots(item.slots);
			loadEntries(item.buildTooltip(null, true), null, true, false);
		}

		// Character animation starts from frame 0 each time the screen is shown.
		this.player.frame = 0;
	}

	/**
	 * Lazily creates the one shared screen; clears drops it so the next call builds a new one.
	 */
	public static MenuScreen3 getInstance() {
		if (instance == null) {
			instance = new MenuScreen3();
		}
		return instance;
	}

	/**
	 * Lays out the panel and buttons from screen size and command-image size. With a 40-pixel-high
	 * command image on a 320x320 screen, windowHeight is 320 - 40 = 280, capped to 240 - 40 = 200,
	 * and windowWidth is 280, its cap.
	 */
	public MenuScreen3() {
		this.scroll = new Scroller();

		int buttonWidth = ScaledGraphics.imageWidth(GameScreen.imgCommands[0]);
		int halfHeight = ScaledGraphics.imageHeight(GameScreen.imgCommands[0]) / 2;
		this.windowHeight = GameCanvas.screenHeight - halfHeight * 2;
		if (this.windowHeight > 240 - halfHeight * 2) {
			this.windowHeight = 240 - halfHeight * 2;
		}
		this.panelTop = GameCanvas.centerY - this.windowHeight / 2;
		this.windowWidth = GameCanvas.screenWidth - 40;
		if (this.windowWidth > 280)
			this.windowWidth = 280;
		this.panelLeft = GameCanvas.centerX - this.windowWidth / 2;
		// The third arguments 2, 1 and 3 match the cases in onCommand; only 3, the select button,
		// does anything there.
		this.prevButton = new UiLabel(Strings.buttonLeft, this, 2);
		this.prevButton.x = (GameCanvas.centerX - this.windowWidth / 2);
		// All three buttons sit on the panel's bottom edge, the select button 2 pixels lower.
		this.prevButton.y = (this.panelTop + this.windowHeight);
		this.nextButton = new UiLabel(Strings.buttonRight, this, 1);
		this.nextButton.x = (GameCanvas.centerX + this.windowWidth / 2 - buttonWidth);
		this.nextButton.y = (this.panelTop + this.windowHeight);
		this.actionButton = new UiLabel(Strings.buttonSelect, this, 3);
		this.actionButton.x = (GameCanvas.centerX - buttonWidth / 2);
		this.actionButton.y = (this.panelTop + this.windowHeight + 2);
		this.player = GameScreen.world;

		this.rowHeight = 12;
	}

	/**
	 * Only action 3 does anything: it sends the selected item's entityId.
	 */
	public final void onCommand(int action, Object data) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("ID Action: ");
		buffer.append(action);
		buffer.toString();
		switch (action) {
		case 1:
			return;
		case 2:
			return;
		case 3:
			// Uses the same selected index that paint uses for the name, so the item shown is the
			// item bought.
			GameObject item = (Mob) items.get(selected);
			if (item != null) {
				ServerSender.getInstance().buyOfferedItem(item.entityId);
			}
			return;
		}
	}

	public final void onEvent(ScaledGraphics g, int actionId, int x, int y,
			Object data) {
	}

	/**
	 * The previous screen keeps updating beneath this one. Cooldowns and positions are refreshed
	 * before buttons are checked, and super.update runs last.
	 */
	public final void update() {
		this.scroll.getDragResult();
		this.scroll.step();
		if (this.previousScreen != null) {
			this.previousScreen.update();
		}
		handleCloseButton();
		if (this.leftCooldown > 0) {
			this.leftCooldown -= 1;
		}
		if (this.rightCooldown > 0) {
			this.rightCooldown -= 1;
		}
		if (GameScreen.world != null) {
			this.centerX = (GameCanvas.centerX);
			// Character y is the canvas centre minus getScore(), but at least 10 plus getScore().
			// With centre 120 and score 30 it is 90; with centre 30 and score 30 it would be 0, so
			// it becomes 40.
			this.centerY = (GameCanvas.centerY
					- GameScreen.world.getScore());
			if (this.centerY < 10 + GameScreen.world.getScore()) {
				this.centerY = (10 + GameScreen.world.getScore());
			}
			// Arrows sit getDamage() plus 30 pixels either side of centre, both 11 pixels below
			// the character y.
			this.arrowLeftX = (GameCanvas.centerX
					- GameScreen.world.getDamage() - 30);
			this.arrowRightX = (GameCanvas.centerX
					+ GameScreen.world.getDamage() + 30);
			this.arrowLeftY = (this.centerY + 11);
			this.arrowRightY = (this.centerY + 11);
		}

		UiLabel[] buttons = { this.prevButton, this.nextButton, this.actionButton };
		for (int i = 0; i < buttons.length; i++) {
			UiLabel button = buttons[i];
			// Only the first button that prepareButton accepts fires, and the release is cleared
			// first so no other code also takes it.
			if ((button != null) && (prepareButton(button))) {
				GameCanvas.pointerReleased[0] = false;
				button.activate();
				break;
			}
		}
		super.update();
	}

	/**
	 * Ignores all input while a dialog is open. Key 5 selects, key 13 goes back, key 6 steps right
	 * and key 4 steps left.
	 */
	public final void handleInput() {
		if (GameCanvas.dialog != null) {
			return;
		}
		if (GameCanvas.consumeKey(5)) {
			this.actionButton.activate();
		}
		if (GameCanvas.consumeKey(13)) {
			returnToPrevious();
		}
		if (GameCanvas.consumeKey(6)) {
			this.rightCooldown = 5;

			this.selected = ((byte) (this.selected + 1));
			// With 3 items, stepping from 2 gives 3, which is past 2, so selection goes back to 0.
			if (this.selected > items.size() - 1) {
				this.selected = 0;
			}

			Mob item = (Mob) items.get(this.selected);
			// Without slots the selection still moves, but the previous item's slots and tooltip
			// stay on screen.
			if ((item != null) && (item.slots != null)) {
				this.player.setSlots(item.slots);
				loadEntries(item.buildTooltip(null, true), null, true, false);
			}
		}
		if (GameCanvas.consumeKey(4)) {
			this.leftCooldown = 5;

			this.selected = ((byte) (this.selected - 1));
			// From 0 a step left gives -1, which wraps to the last index, items.size() - 1.
			if (this.selected < 0) {
				this.selected = ((byte) (items.size() - 1));
			}
			Mob item = (Mob) items.get(this.selected);
			if ((item != null) && (item.slots != null)) {
				this.player.setSlots(item.slots);
				loadEntries(item.buildTooltip(null, true), null, true, false);
			}
		}
		// Taps count only while the pointer is still, inside a 50-pixel square that starts 20
		// pixels left of and above each arrow's anchor.
		if (GameCanvas.isPointerStill()) {
			if (GameCanvas.isPointerHeldInRect(this.arrowLeftX - 20,
					this.arrowLeftY - 20, 50, 50, 0)) {
				if ((GameCanvas.pointerReleased[0] != false)
						&& (GameCanvas.pointerHeld[0] != false)) {
					this.leftCooldown = 5;

					// Clearing the held flag makes one press step only once.
					GameCanvas.pointerHeld[0] = false;
					this.selected = ((byte) (this.selected - 1));
					if (this.selected < 0) {
						this.selected = ((byte) (items.size() - 1));
					}
					Mob item = (Mob) items.get(this.selected);
					if ((item != null) && (item.slots != null)) {
						this.player.setSlots(item.slots);
						loadEntries(item.buildTooltip(null, true), null, true,
								false);
					}
				}

			} else if (GameCanvas.isPointerHeldInRect(this.arrowRightX - 20,
					this.arrowRightY - 20, 50, 50, 0)) {
				if ((GameCanvas.pointerReleased[0] != false)
						&& (GameCanvas.pointerHeld[0] != false)) {
					this.rightCooldown = 5;

					GameCanvas.pointerHeld[0] = false;

					this.selected = ((byte) (this.selected + 1));
					if (this.selected > items.size() - 1) {
						this.selected = 0;
					}

					Mob item = (Mob) items.get(this.selected);
					if ((item != null) && (item.slots != null)) {
						this.player.setSlots(item.slots);
						loadEntries(item.buildTooltip(null, true), null, true,
								false);
					}
				}
			}
		}
	}

	/**
	 * Only pointer devices have a close button. The hit box uses the image width for both sides
	 * and sits where paint draws the button.
	 */
	private void handleCloseButton() {
		if (!GameCanvas.hasPointer) {
			return;
		}
		this.hovered = (false);

		ScaledGraphics.imageHeight(GameScreen.imgCommands[4]);
		int buttonSize = ScaledGraphics.imageWidth(GameScreen.imgCommands[4]);
		if ((GameCanvas.isPointerHeldInRect(this.panelLeft + this.windowWidth
				- 21, this.panelTop - 21, buttonSize, buttonSize, 0))
				&& (GameCanvas.isPointerStill())) {
			this.hovered = (true);
			if ((GameCanvas.pointerReleased[0] != false)
					&& (GameCanvas.pointerHeld[0] != false)) {
				returnToPrevious();
				GameCanvas.pointerHeld[0] = false;
			}
		}
	}

	private void returnToPrevious() {
		this.previousScreen.makeCurrent();
	}

	/**
	 * Order matters: later draws cover earlier ones, and the panel, character and arrows are drawn
	 * only while GameScreen.world exists.
	 */
	public final void paint(ScaledGraphics g) {
		if (this.previousScreen != null) {
			this.previousScreen.paint(g);
		}

		GameCanvas.resetClip(g);
		g.fillTiled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		paintHeader(g);

		if (GameScreen.world != null) {
			// Four nested rectangles, each inset 1 pixel and all shifted 2 pixels left, make the
			// panel border.
			g.setColor(-13232632);
			g.fillRect(this.panelLeft - 2, this.panelTop, this.windowWidth,
					this.windowHeight);

			g.setColor(-1596632);
			g.fillRect(this.panelLeft + 1 - 2, this.panelTop + 1,
					this.windowWidth - 2, this.windowHeight - 2);

			g.setColor(-13232632);
			g.fillRect(this.panelLeft + 2 - 2, this.panelTop + 2,
					this.windowWidth - 4, this.windowHeight - 4);

			g.setColor(-16180203);
			g.fillRect(this.panelLeft + 3 - 2, this.panelTop + 3,
					this.windowWidth - 6, this.windowHeight - 6);

			// The same 9x9 corner region goes on each of the four corners with transforms 7, 1, 0
			// and 2.
			g.drawRegion(GameScreen.frameImages[6], 0, 0, 9, 9, 7,
					this.panelLeft + this.windowWidth - 2, this.panelTop
							+ this.windowHeight, 40);
			g.drawRegion(GameScreen.frameImages[6], 0, 0, 9, 9, 1,
					this.panelLeft - 2, this.panelTop + this.windowHeight, 36);

			g.drawRegion(GameScreen.frameImages[6], 0, 0, 9, 9, 0,
					this.panelLeft - 2, this.panelTop, 20);
			g.drawRegion(GameScreen.frameImages[6], 0, 0, 9, 9, 2,
					this.panelLeft + this.windowWidth - 2, this.panelTop, 24);

			if (GameCanvas.hasPointer) {
				GameCanvas.resetClip(g);
				int halfHeight = ScaledGraphics
						.imageHeight(GameScreen.imgCommands[4]) / 2;
				int buttonWidth = ScaledGraphics
						.imageWidth(GameScreen.imgCommands[4]);

				// Source y is 0 or halfHeight, so the image holds the normal state on top and the
				// hovered state below.
				g.drawRegion(GameScreen.imgCommands[4], 0, 0 + halfHeight
						* (this.hovered ? 1 : 0), buttonWidth, halfHeight, 0, this.panelLeft
						+ this.windowWidth - 21, this.panelTop - 21, 0);
			}

			this.player.paintAt(g, this.centerX,
					this.centerY);

			// The left arrow is moved left by leftCooldown; the right one uses the same image with
			// transform 2 and is moved right by rightCooldown.
			g.drawImage(GameScreen.bigArrowImages[0],
					this.arrowLeftX - this.leftCooldown, this.arrowLeftY, 6);

			int width = ScaledGraphics.imageWidth(GameScreen.bigArrowImages[0]);
			int height = ScaledGraphics.imageHeight(GameScreen.bigArrowImages[0]);

			g.drawRegion(
					GameScreen.bigArrowImages[0],

					0,
					0,
					width,
					height,
					2,

					this.arrowRightX + this.rightCooldown,

					this.arrowRightY, 10);

			g.setColor(-4760043);

			// A 1-pixel divider 25 pixels below the character y, just above where the entries
			// begin at 30.
			g.fillRect(this.panelLeft, this.centerY + 25,
					this.windowWidth - 4, 1);

			// names is indexed by selected, so it has to have been built by switchTo before the
			// first paint.
			Fonts.titleFont.drawString(g, names[this.selected], GameCanvas.centerX, this.centerY
					+ 10 - Fonts.titleFont.height / 2, 2, false);
		}

		g.fillRect(0, 0, 0, 0);
		GameCanvas.resetClip(g);

		// Clip is reset first because paintEntries sets its own clip through the scroller.
		paintEntries(g);

		GameCanvas.resetClip(g);
		if (this.actionButton != null) {
			this.actionButton.paint(g);
		}
		super.paint(g);
	}

	/**
	 * lineOffset adds one rowHeight per drawn line, so each label's icon lines up with its last line.
	 */
	private void paintEntries(ScaledGraphics g) {
		int lineOffset = 0;

		// The viewport and clip both start 30 pixels below the character y, matching where the
		// lines are drawn.
		this.scroll
				.setViewport(this.rowCount + 2, 16,
						this.panelLeft + 6, this.centerY + 30,
						this.windowWidth - 12, this.windowHeight - 60, true,
						1);
		this.scroll.paintClip(g, this.panelLeft + 6, this.centerY + 30,
				this.windowWidth, this.windowHeight - 65);

		for (int i = 0; i < this.entries.size(); i++) {
			Object row = this.entries.get(i);
			if (row != null) {
				Label label = (Label) row;
				if (label.lines != null) {
					Fonts itemFont = label.font;
					if ((label.lines != null)
							&& (label.lines[(label.lines.length - 1)] != null)
							&& (itemFont != null)
							&& (label.lines[(label.lines.length - 1)] != null)) {
						// compareState 3 switches to highlightFont and draws no arrow; any other
						// value from 0 up picks an image from compareArrowImages.
						if ((label.compareState > -1) && (label.compareState == 3))
							itemFont = Fonts.highlightFont;
						int lastLineWidth = itemFont
								.stringWidth(label.lines[(label.lines.length - 1)]);
						for (int j = 0; j < label.lines.length; j++) {
							itemFont.drawString(g, label.lines[j],
									this.panelLeft + 10,
									this.centerY + 30 + 10 + lineOffset, 0, true);

							lineOffset += this.rowHeight;
						}
						if ((label.compareState > -1) && (label.compareState != 3)) {
							// After the line loop, lineOffset minus rowHeight is the last line's
							// row. A two-line label starting at offset 0 draws lines at centerY+40
							// and +52, and its arrow at centerY+54.
							g.drawImage(GameScreen.compareArrowImages[label.compareState],
									this.panelLeft + 10 + lastLineWidth + 1,
									this.centerY + 30 + 12 + lineOffset - this.rowHeight,
									0);
						}
					}
				}
			}
		}
	}

	private void loadEntries(ObjectList actions, String[] lines,
			boolean boldTitle, boolean useCopy) {
		// lines only takes part in this null check; with both null the entries stay as they are.
		if ((actions == null) && (lines == null))
			return;
		// rowCount is reset even when lines is non-null, which leaves entries unchanged.
		this.rowCount = 0;
		if (lines == null) {
			if (useCopy) {
				// Either way the labels are read from actions, so setLines changes those Label
				// objects in place.
				this.entries = ListUtil.copy(actions);
			}
			else {
				this.entries = actions;
			}
			try {
				for (int i = 0; i < this.entries.size(); i++) {
					Label itemInfo = (Label) actions.get(i);
					// A row without lines counts as one row but gets no wrapping.
					if ((itemInfo != null) && (itemInfo.lines != null)) {
						if (itemInfo.lines[0] != null)
						{
							// With boldTitle, the first entry is bold and takes the title colour.
							if ((boldTitle) && (i == 0)) {
								int colorId = itemInfo.color;
								// Wrap width windowWidth - 20 leaves 10 pixels each side, matching
								// the panelLeft + 10 draw x in paintEntries.
								itemInfo.setLines(
										Fonts.bold
												.wrap(itemInfo.lines[0],
														this.windowWidth - 20),
										Mob.getColorFont(colorId));
							}
							else {
								itemInfo.setLines(
										Fonts.normalFont
												.wrap(itemInfo.lines[0],
														this.windowWidth - 20),
										Mob.getAltColorFont(itemInfo.color));
							}
						}
						// Adds every wrapped line, so a title that wraps to three lines adds 3
						// rows to the scroller.
						this.rowCount += itemInfo.lines.length;
						itemInfo.refresh();
					}
					else {
						this.rowCount = ((byte) (this.rowCount + 1));
					}
				}

			} catch (Exception ex) {
				// An exception stops the loop, so the rows after it stay unwrapped and rowCount
				// counts only the rows before it.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Draws money and gold with their icons: stacked beside the panel's top-right on pointer
	 * devices, and in the top-left corner otherwise.
	 */
	private void paintHeader(ScaledGraphics g) {
    	int x;
    	int y;
		if (GameCanvas.hasPointer) {
			// x and y are equal here, so iconY is panelTop minus 18; panelTop 40 gives 13, 13 and
			// 22.
			x = (this.panelTop + 0 - 14) / 2;
			y = (this.panelTop + 0 - 14) / 2;
			int textX = this.panelLeft + this.windowWidth - 42;
			int iconY = x + y - 4;
			
            String moneyStr = RandomUtil.formatNumber(GameScreen.world.money);
            String goldStr = RandomUtil.formatNumber((long)GameScreen.world.gold);
            
            int textShiftY = 0;
            if(GameUtil.fastRender)
            	textShiftY = -3;

            // compactUi is checked after fastRender, so when both are set the shift is -1.
            if(GameUtil.compactUi) textShiftY = -1;
            
            g.drawRegion(GameScreen.moneyImage, 0, 7, 9, 7, 0, textX + 5, iconY, 0);
            Fonts2.smallFont.drawString(g, moneyStr, textX, (iconY + textShiftY) - 1, 1, false);
            g.drawRegion(GameScreen.moneyImage, 0, 0, 9, 7, 0, textX + 5, iconY + 11, 0);
            Fonts2.smallFont.drawString(g, goldStr, textX, (iconY + 10) + textShiftY, 1, false);
          } else {
            int moneyWidth = 0;
            int goldWidth = 0;
            int width = 0;
            int labelY = 0;
            String moneyStr = RandomUtil.formatNumber(GameScreen.world.money);
            String goldStr = RandomUtil.formatNumber((long)GameScreen.world.gold);
            moneyWidth = Fonts2.smallFont.stringWidth(moneyStr);
            goldWidth = Fonts2.smallFont.stringWidth(goldStr);
            width = moneyWidth > goldWidth ? moneyWidth : goldWidth;
            labelY = 5;
            
            // In this branch hasPointer is false, so the next check always sets x to 10.
            x = GameCanvas.screenWidth - 50 - width;
            
            if (!GameCanvas.hasPointer) {            	
            	x = 10;
            }
            
            drawLabelPair(g, x, labelY, x, labelY + 0, moneyStr, goldStr);

          }
	}

	/**
	 * The second icon and text sit 9 pixels below the first; the icons come from rows y 7 and y 0
	 * of moneyImage.
	 */
	private static void drawLabelPair(ScaledGraphics g, int x, int y,
			int secondX, int secondY, String firstText, String secondText) {
		g.drawRegion(GameScreen.moneyImage, 0, 7, 9, 7, 0, x, y, 0);
		Fonts2.smallFont.drawString(g, firstText, x + 10, y - 2, 0, false);
		g.drawRegion(GameScreen.moneyImage, 0, 0, 9, 7, 0, secondX, secondY + 9, 0);
		Fonts2.smallFont.drawString(g, secondText, secondX + 10, secondY + 9, 0, false);
	}

	static {
		Static.regClass(70);
		cinitclone();
	}

	/**
	 * Must run again after clears, because switchTo reads items.size().
	 */
	public static void cinitclone() {
  		items = new ObjectList();
	}
	
	/**
	 * Nulls the shared screen and both static lists.
	 */
	public static void clears(){
		instance = null;
  		names = null;
  		items = null;
	}
}
