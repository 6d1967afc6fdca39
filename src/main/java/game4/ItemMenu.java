/*
 * Full-screen item picker drawn over a parent screen. Left and right input cycles selectedIndex
 * through the shared static itemList, and each change applies the item's slots to the hero figure
 * and reloads its tooltip lines into entries. open must run before render, because it fills
 * itemNames, which render reads. onExit advances scrolling, press timers, layout and button hits.
 * render draws the parent, the bordered panel, hero, arrows, item name, wrapped tooltip lines and
 * the confirm button.
 */
package game4;

public final class ItemMenu extends GameScreen implements UiCallback {
	/**
	 * Scrolls the tooltip list drawn by drawItems; onExit resolves touch and steps it.
	 */
	public ScrollController scroller = new ScrollController();
	public MenuEntry leftButton;
	public MenuEntry rightButton;
	public MenuEntry confirmButton;
	public int panelX;
	public int panelY;
	public int panelWidth;
	public int panelHeight;
	public Character subject;
	public int centerX4;
	public int listY;
	public byte selectedIndex;
	public int leftArrowX;
	public int leftArrowY;
	public int rightArrowX;
	public int rightArrowY;
	/**
	 * Set to 5 on a press and counted down in onExit; render shifts the matching arrow outward by
	 * this many pixels, giving a short nudge.
	 */
	public int leftPressTimer;
	public int rightPressTimer;
	public int lineSpacing;
	public boolean hovered;
	/**
	 * Names parallel to itemList, rebuilt by open; a null item leaves a null name.
	 */
	public static String[] itemNames;
	public static ObjectList itemList;
	public static ItemMenu instance;
	public byte lineCount = 0;
	/**
	 * Message rows currently shown, replaced by loadItems.
	 */
	public ObjectList entries = new ObjectList();

	static {
		Static.regClass(70);
		cinitclone();
	}

	public static void cinitclone() {
		int[] ids = {60, 303, 305, 309};
		itemList = new ObjectList();
	}

	public final void open(GameScreen previous) {
		super.open(previous);
		selectedIndex = 0;
		itemNames = new String[itemList.size()];

		for(int index = 0; index < itemNames.length; ++index) {
			Actor item;
			if((item = (Actor) itemList.get(index)) != null) {
				itemNames[index] = item.name;
			}
		}

		Actor first;
		// The first item is shown on open: its slots go to the hero figure, and its tooltip is
		// loaded with a title line.
		if((first = (Actor) itemList.get(0)) != null) {
			subject.setSlots(first.slots);
			loadItems(first.buildTooltip(null, true), null, true, false);
		}

		subject.animState = 0;
	}

	public static ItemMenu getInstance() {
		// Lazily built singleton; after clears() the next call constructs a fresh one.
		return instance == null ? (instance = new ItemMenu()) : instance;
	}

	public ItemMenu() {
		int iconWidth = ScaledGraphics.getImageWidth(GameScreen3.commandImages[0]);
		int halfHeight = ScaledGraphics.getImageHeight(GameScreen3.commandImages[0]) / 2;
		// The panel fills the screen height minus one icon height, capped at 240 minus that.
		// Screen 320 with icon height 40 gives 280, capped to 200.
		panelHeight = Game.screenHeight - halfHeight * 2;
		if(panelHeight > 240 - halfHeight * 2) {
			panelHeight = 240 - halfHeight * 2;
		}

		panelY = Game.centerY - panelHeight / 2;
		panelX = Game.centerX - 140;
		panelWidth = Game.screenWidth - 40;
		if(panelWidth > 280) {
			panelWidth = 280;
		}

		// Left and right buttons sit at the panel's bottom corners and confirm is centered just
		// below; their ids 2, 1 and 3 arrive in onEvent.
		leftButton = new MenuEntry(Strings.leftLabel, this, 2);
		leftButton.x = Game.centerX - panelWidth / 2;
		leftButton.y = panelY + panelHeight;
		rightButton = new MenuEntry(Strings.rightLabel, this, 1);
		rightButton.x = Game.centerX + panelWidth / 2 - iconWidth;
		rightButton.y = panelY + panelHeight;
		confirmButton = new MenuEntry(Strings.confirmLabel, this, 3);
		confirmButton.x = Game.centerX - iconWidth / 2;
		confirmButton.y = panelY + panelHeight + 2;
		subject = GameScreen3.hero;
		lineSpacing = 12;
	}

	public final void onEvent(int eventId, Object data) {
		(new StringBuffer()).append("ID Action: ").append(eventId).toString();
		switch(eventId) {
		case 1:
			return;
		case 2:
			return;
		case 3:
			GameObject item;
			// Only event 3 acts: it sends the selected item's tier through PacketSender, then
			// falls through to return.
			if((item = (Actor) itemList.get(selectedIndex)) != null) {
				PacketSender.getInstance().sendShortCode(item.tier);
			}
		default:
			return;
		}
	}

	public final void paint(ScaledGraphics graphics, int x, int y, int width, Object data) {
	}

	public final void onExit() {
		scroller.resolveTouch();
		scroller.step();
		if(parent != null) {
			parent.onExit();
		}

		checkConfirm();
		if(leftPressTimer > 0) {
			--leftPressTimer;
		}

		if(rightPressTimer > 0) {
			--rightPressTimer;
		}

		if(GameScreen3.hero != null) {
			centerX4 = Game.centerX;
			listY = Game.centerY - GameScreen3.hero.getHeight();
			// The list top sits one hero height above center but no higher than 10 plus that
			// height from the screen top.
			if(listY < (10 + GameScreen3.hero.getHeight())) {
				listY = 10 + GameScreen3.hero.getHeight();
			}

			// Arrows sit 30 pixels beyond the hero width on each side and 11 below the list top.
			leftArrowX = Game.centerX - GameScreen3.hero.getWidth() - 30;
			rightArrowX = Game.centerX + GameScreen3.hero.getWidth() + 30;
			leftArrowY = listY + 11;
			rightArrowY = listY + 11;
		}

		MenuEntry[] buttons = new MenuEntry[]{this.leftButton, this.rightButton, this.confirmButton};

		for(int index = 0; index < buttons.length; ++index) {
			MenuEntry button;
			// Only the first button hit is dispatched, and pointerDown is cleared so the same
			// press does not reach later handlers.
			if((button = buttons[index]) != null && isHit(button)) {
				Game.pointerDown[0] = false;
				button.dispatch();
				break;
			}
		}

		super.onExit();
	}

	public final void handleInput() {
		// All input is ignored while a dialog is active.
		if(Game.activeDialog != null) {
		} else {
			if(Game.isKeyPressed(5)) {
				confirmButton.dispatch();
			}

			if(Game.isKeyPressed(13)) {
				confirm();
			}

			// Moves forward with wrap: with 3 items, index 2 becomes 3, exceeds 2 and resets to 0.
			if(Game.isKeyPressed(6)) {
				rightPressTimer = 5;
				++selectedIndex;
				if(selectedIndex > (itemList.size() - 1)) {
					selectedIndex = 0;
				}

				Actor item2;
				// An item without slots changes only the index and name; the hero figure and
				// tooltip keep the previous item.
				if((item2 = (Actor) itemList.get(selectedIndex)) != null && item2.slots != null) {
					subject.setSlots(item2.slots);
					loadItems(item2.buildTooltip(null, true), null, true, false);
				}
			}

			// Moves back, wrapping from 0 to the last index.
			if(Game.isKeyPressed(4)) {
				leftPressTimer = 5;
				--selectedIndex;
				if(selectedIndex < 0) {
					selectedIndex = (byte) (itemList.size() - 1);
				}

				Actor item2;
				if((item2 = (Actor) itemList.get(selectedIndex)) != null && item2.slots != null) {
					subject.setSlots(item2.slots);
					loadItems(item2.buildTooltip(null, true), null, true, false);
				}
			}

			if(Game.hasTouch()) {
				// Each arrow's touch area is a 50 by 50 square starting 20 pixels left of and
				// above the arrow point. Clearing pointerPressed consumes the press so it acts
				// once.
				if(Game.isPointerInside(leftArrowX - 20, leftArrowY - 20, 50, 50, 0)) {
					if(Game.pointerDown[0] && Game.pointerPressed[0]) {
						leftPressTimer = 5;
						Game.pointerPressed[0] = false;
						--selectedIndex;
						if(selectedIndex < 0) {
							selectedIndex = (byte) (itemList.size() - 1);
						}

						Actor item2;
						if((item2 = (Actor) itemList.get(selectedIndex)) != null && item2.slots != null) {
							subject.setSlots(item2.slots);
							loadItems(item2.buildTooltip(null, true), null, true, false);
							return;
						}
					}
				} else if(Game.isPointerInside(rightArrowX - 20, rightArrowY - 20, 50, 50, 0) && Game.pointerDown[0] && Game.pointerPressed[0]) {
					rightPressTimer = 5;
					Game.pointerPressed[0] = false;
					++selectedIndex;
					if(selectedIndex > (itemList.size() - 1)) {
						selectedIndex = 0;
					}

					Actor item2;
					if((item2 = (Actor) itemList.get(selectedIndex)) != null && item2.slots != null) {
						subject.setSlots(item2.slots);
						loadItems(item2.buildTooltip(null, true), null, true, false);
					}
				}

			}
		}
	}

	private void checkConfirm() {
		// The close icon exists only on touch screens; hovered is reset on each call and set while
		// the pointer is over the icon square.
		if(!Game.touchScreen) {
		} else {
			hovered = false;
			int offset = 4;
			ScaledGraphics.getImageHeight(GameScreen3.commandImages[offset]);
			int iconSize = ScaledGraphics.getImageWidth(GameScreen3.commandImages[offset]);
			// Same spot where render draws command icon 4, 21 pixels outside the panel's top-right
			// corner.
			if(Game.isPointerInside(panelX + panelWidth - 21, panelY - 21, iconSize, iconSize, 0) && Game.hasTouch()) {
				hovered = true;
				if(Game.pointerDown[0] && Game.pointerPressed[0]) {
					confirm();
					Game.pointerPressed[0] = false;
				}
			}
		}
	}

	private void confirm() {
		parent.close();
	}

	public final void render(ScaledGraphics graphics) {
		if(parent != null) {
			parent.render(graphics);
		}

		Game.resetClip(graphics);
		graphics.drawTiledBackground(0, 0, Game.screenWidth, Game.screenHeight);
		drawInfo(graphics);
		if(GameScreen3.hero != null) {
			graphics.setColor(-13232632);
			// Four nested fills, each inset one more pixel, build the border, shifted 2 pixels
			// left of panelX.
			graphics.fillRect(panelX - 2, panelY, panelWidth, panelHeight);
			graphics.setColor(-1596632);
			graphics.fillRect(panelX + 1 - 2, panelY + 1, panelWidth - 2, panelHeight - 2);
			graphics.setColor(-13232632);
			graphics.fillRect(panelX + 2 - 2, panelY + 2, panelWidth - 4, panelHeight - 4);
			graphics.setColor(-16180203);
			graphics.fillRect(panelX + 3 - 2, panelY + 3, panelWidth - 6, panelHeight - 6);
			// Corner pieces are the same 9 by 9 region, drawn with a different transform and
			// anchor per corner.
			graphics.drawRegion(GameScreen3.bdImages[6], 0, 0, 9, 9, 7, panelX + panelWidth - 2, panelY + panelHeight, 40);
			graphics.drawRegion(GameScreen3.bdImages[6], 0, 0, 9, 9, 1, panelX - 2, panelY + panelHeight, 36);
			graphics.drawRegion(GameScreen3.bdImages[6], 0, 0, 9, 9, 0, panelX - 2, panelY, 20);
			graphics.drawRegion(GameScreen3.bdImages[6], 0, 0, 9, 9, 2, panelX + panelWidth - 2, panelY, 24);
			int imgHeight;
			if(Game.touchScreen) {
				Game.resetClip(graphics);
				imgHeight = ScaledGraphics.getImageHeight(GameScreen3.commandImages[4]) / 2;
				int imgWidth = ScaledGraphics.getImageWidth(GameScreen3.commandImages[4]);
				// The icon image stacks two frames vertically, and hovered selects the lower one.
				graphics.drawRegion(GameScreen3.commandImages[4], 0, (hovered ? 1 : 0) * imgHeight, imgWidth, imgHeight, 0, panelX + panelWidth - 21, panelY - 21, 0);
			}

			subject.drawAt(graphics, centerX4, listY);
			// Arrows move outward by their press timers: the left arrow shifts left, the right
			// arrow shifts right.
			graphics.drawImage(GameScreen3.arrowBigImages[0], leftArrowX - leftPressTimer, leftArrowY, 6);
			imgHeight = ScaledGraphics.getImageWidth(GameScreen3.arrowBigImages[0]);
			int imgWidth = ScaledGraphics.getImageHeight(GameScreen3.arrowBigImages[0]);
			graphics.drawRegion(GameScreen3.arrowBigImages[0], 0, 0, imgHeight, imgWidth, 2, rightArrowX + rightPressTimer, rightArrowY, 10);
			graphics.setColor(-4760043);
			graphics.fillRect(panelX, listY + 25, panelWidth - 4, 1);
			Fonts.nameFont.draw(graphics, itemNames[selectedIndex], Game.centerX, listY + 10 - Fonts.nameFont.height / 2, 2, false);
		}

		graphics.fillRect(0, 0, 0, 0);
		Game.resetClip(graphics);
		drawItems(graphics);
		Game.resetClip(graphics);
		if(confirmButton != null) {
			confirmButton.draw(graphics);
		}

		super.render(graphics);
	}

	private void drawItems(ScaledGraphics g) {
		int offsetY = 0;
		// The scroller covers two rows more than entries, 16 pixels each, inside the panel below
		// the name line.
		scroller.setup(entries.size() + 2, 16, panelX + 6, listY + 30, panelWidth - 12, panelHeight - 60, true, 1);
		scroller.drawFrame(g, panelX + 6, listY + 30, panelWidth, panelHeight - 65);

		for(int index = 0; index < entries.size(); ++index) {
			Message message;
			if((message = (Message) entries.get(index)) != null && message.lines != null) {
				Fonts font = message.font;
				if(message.lines != null && message.lines[message.lines.length - 1] != null && font != null && message.lines[message.lines.length - 1] != null) {
					// iconIndex 3 switches the text to highlightFont instead of drawing an icon.
					if(message.iconIndex > -1 && message.iconIndex == 3) {
						font = Fonts.highlightFont;
					}

					// The last line's width places the icon one pixel to the right of that line.
					int width = font.stringWidth(message.lines[message.lines.length - 1]);

					for(int line = 0; line < message.lines.length; ++line) {
						font.draw(g, message.lines[line], panelX + 10, listY + 30 + 10 + offsetY, 0, true);
						offsetY += lineSpacing;
					}

					if(message.iconIndex > -1 && message.iconIndex != 3) {
						// offsetY has already passed the last line, so subtracting lineSpacing
						// puts the icon back on it.
						g.drawImage(GameScreen3.arImages[message.iconIndex], panelX + 10 + width + 1, listY + 30 + 12 + offsetY - lineSpacing, 0);
					}
				}
			}
		}

	}

	private void loadItems(ObjectList objectList, String[] stringArray, boolean titleFirst, boolean makeCopy) {
		// Does nothing when both sources are null; a string array alone is accepted but builds no
		// entries.
		if(objectList == null && stringArray == null) {
			return;
		}

		lineCount = 0;
		if(stringArray == null) {
			Object cached = null;
			// With makeCopy false, entries is the caller's list itself.
			entries = makeCopy ? ItemDb.copyList(objectList) : objectList;

			try {
				for(int index = 0; index < entries.size(); ++index) {
					Message message;
					if((message = (Message) objectList.get(index)) != null && message.lines != null) {
						if(message.lines[0] != null) {
							// Only the first line of each message is rewrapped to panelWidth minus
							// 20; with titleFirst, row 0 uses the title font and header color.
							if(titleFirst && index == 0) {
								message.setLines(Fonts.titleFont.wrap(message.lines[0], panelWidth - 20), Actor.headerColor((int) message.style));
							} else {
								message.setLines(Fonts.textFont.wrap(message.lines[0], panelWidth - 20), Actor.lineColor(message.style));
							}
						}

						// lineCount sums the wrapped lines; a null message, or one without lines,
						// counts as one.
						lineCount += message.lines.length;
						message.finish();
					} else {
						++lineCount;
					}
				}
			} catch (Exception exception) {
				Exception error;
				(error = exception).printStackTrace();
			}

		}
	}

	private void drawInfo(ScaledGraphics g) {
		int column;
		int row;
		int x2;
		int y2;
		int offsetX1;
		if(Game.touchScreen) {
			x2 = 0;
			column = 0;
			row = 0;
			// Integer halving twice: panelY 41 gives 27/2 = 13, so y2 = 26 - 4 = 22, above the
			// panel.
			y2 = (panelY + 0 - 14) / 2 + (panelY + 0 - 14) / 2 - 4;
			offsetX1 = panelX + panelWidth - 42;
			String test = Rand.formatNumber(GameScreen3.hero.money);
			String test2 = Rand.formatNumber((long) GameScreen3.hero.credits);
			byte offsetY = 0;
			// When both flags are set, bigScreen's -1 overrides altFont's -3.
			if(GameUtil.altFont) {
				offsetY = -3;
			}

			if(GameUtil.bigScreen) {
				offsetY = -1;
			}

			// Money uses the divider region at source y 7, and credits sit 10 to 11 pixels lower
			// with the region at y 0.
			g.drawRegion(GameScreen3.imgDivider, 0, 7, 9, 7, 0, offsetX1 + 5, y2, 0);
			TextRenderer.small.draw(g, test, offsetX1, y2 + offsetY - 1, 1, false);
			g.drawRegion(GameScreen3.imgDivider, 0, 0, 9, 7, 0, offsetX1 + 5, y2 + 11, 0);
			TextRenderer.small.draw(g, test2, offsetX1, y2 + 10 + offsetY, 1, false);
		} else {
			x2 = 0;
			column = 0;
			row = 0;
			y2 = 0;
			String l = Rand.formatNumber(GameScreen3.hero.money);
			String l2 = Rand.formatNumber((long) GameScreen3.hero.credits);
			int width1 = TextRenderer.small.stringWidth(l);
			int width2 = TextRenderer.small.stringWidth(l2);
			offsetX1 = (width1 > width2 ? width1 : width2);
			x2 = Game.screenWidth - 50 - offsetX1;
			// This branch runs only without a touch screen, so x2 ends as 10.
			if(!Game.touchScreen) {
				x2 = 10;
			}

			drawLabelPair(g, x2, 5, x2, 5, l, l2);
		}

	}

	private static void drawLabelPair(ScaledGraphics g, int x1, int y1, int x2, int y2, String label1, String label2) {
		// Each label is drawn 10 pixels right of a 9 by 7 divider region; the second pair sits 9
		// pixels lower.
		g.drawRegion(GameScreen3.imgDivider, 0, 7, 9, 7, 0, x1, y1, 0);
		TextRenderer.small.draw(g, label1, x1 + 10, y1 - 2, 0, false);
		g.drawRegion(GameScreen3.imgDivider, 0, 0, 9, 7, 0, x2, y2 + 9, 0);
		TextRenderer.small.draw(g, label2, x2 + 10, y2 + 9, 0, false);
	}

	public static void clears() {
		// Resets the statics, so the next getInstance and open start over.
		instance = null;
		itemNames = null;
		itemList = null;
	}
}
