/*
 * Shows a row of MenuButton items that slides up from below the screen, is browsed by keys, taps,
 * drags or flings, and slides back down before the chosen item runs. showMessage or initItems lays
 * out the row and marks it active. Each frame, update turns input into changes of selected,
 * scrollTarget, pendingSelectDelay or returning. tick moves the items, springs scrollPos toward
 * scrollTarget and grows the optional message bubble. When the delay runs out, tick starts the
 * exit, and finishReturn completes it by activating the item. Scroll values, item offsets and both
 * images are static, so every instance shares them.
 */
package game7;

import javax.microedition.lcdui.Image;

/*
 * 横向道具滚动条
 */
public final class ItemScroller implements ActionHandler {
	public int startX;
	public int bottomY;
	public int itemHeight;
	public int itemWidth;
	public ObjectList items;
	/**
	 * Current y of each item; initItems starts them all at screenHeight and tick moves them toward
	 * bottomY or back down.
	 */
	public static int[] itemOffsets;
	public boolean active;
	/**
	 * Index of the highlighted item, or -1 for none, which is the starting value when pointer
	 * input is enabled.
	 */
	public int selected;
	public static int scrollTarget;   // 滚动目标偏移
	public static int scrollPos;      // 当前滚动位置
	/**
	 * Largest scroll offset: items.size() * itemWidth - screenWidth, floored at 0.
	 */
	public static int maxScroll;
	public static Image itemImage;
	public static Image selectedImage;
	public MenuButton selectButton; // 底部“选择”按钮
	public MenuButton focusItem;    // 当前焦点按钮
	/**
	 * Counts frames the pointer has stayed down during a drag; more than 5 without movement
	 * selects the item under the pointer.
	 */
	private int dragStartX;
	private int dragStartPos;       // 拖动起始位置
	/**
	 * Last three pointer x samples, newest at index 0.
	 */
	private int[] dragHistory;
	private boolean dragging;
	/**
	 * Whether a fling was still running when this drag began; such a press only stops the fling
	 * and never selects.
	 */
	private boolean wasFlicking;
	private int pendingSelectDelay;
	/**
	 * Fling speed in hundredths of a pixel per frame.
	 */
	private int flingVelocity;
	private boolean pendingConfirm;
	private boolean bounceBack;
	public int springVelocity;
	/**
	 * Spring motion carried between frames in sixteenths of a pixel.
	 */
	public int springAccum;
	public boolean returning;
	public boolean[] itemDisabled;
	public boolean locked;
	public int itemId;
	public int slotId;
	public boolean dispatchPending;
	public String message;
	public int iconId;
	public String[] messageLines;
	public int messageHeight;
	public int bubbleWidth;
	public int bubbleTargetWidth;
	public int bubbleSpeed;
	public boolean textVisible;
	public static int scrollDecay;
	/**
	 * Staggers the slide: item i moves only once this counter exceeds i, so the items arrive one
	 * after another.
	 */
	public int settleFrames;
	/**
	 * Width of the touch area measured from startX: the row width minus one, capped at screenWidth
	 * - 2.
	 */
	public int rightLimit;
	static {
		Static.regClass(29);
		cinitclone();
	}
	
	public static void cinitclone() {
		itemImage = GameCanvas.loadImage("/mainImage/btB_0.png");
		selectedImage = GameCanvas.loadImage("/mainImage/btB_1.png");
	}

	public ItemScroller() {
		selectButton = new MenuButton("Chọn", 0);
		new MenuButton("Đóng", 0, GameCanvas.screenWidth - 71, GameCanvas.screenHeight - MenuButton.defaultWidth + 1);
		focusItem = null;
		dispatchPending = false;
		message = "";
		bubbleSpeed = 1;
		dragHistory = new int[3];
	}

	/**
	 * The itemId argument is stored in slotId and sourceId in itemId; both later go into the buy
	 * request. For a non-empty message, a bubble is sized that starts 10 wide and grows in
	 * updateBubble.
	 */
	public final void showMessage(ObjectList items, int itemId, int sourceId, String message, int iconId) {
		dispatchPending = false;
		slotId = itemId;
		this.iconId = iconId;
		this.itemId = sourceId;
		this.message = message;
		initItems(items);
		if (!this.message.equals("")) {
			textVisible = false;
			bubbleTargetWidth = GameFonts.messageFont.getWidth(this.message) + 20;
			// With screenWidth 240, a text 250 wide gives 270, which exceeds 220 and becomes 210;
			// a bubble narrower than centerX is widened to centerX + 20.
			if (bubbleTargetWidth > GameCanvas.screenWidth - 20) {
				bubbleTargetWidth = GameCanvas.screenWidth - 30;
			}

			if (bubbleTargetWidth < GameCanvas.centerX) {
				bubbleTargetWidth = GameCanvas.centerX + 20;
			}

			bubbleWidth = 10;
			messageLines = GameFonts.messageFont.splitLines(this.message, bubbleTargetWidth - 40);
			// Height stays 80 for up to four lines; from five lines on, it follows the line count.
			messageHeight = 80;
			if (messageLines.length >= 5) {
				messageHeight = messageLines.length * GameFonts.messageFont.getLineHeight() + 20;
			}
		}
	}

	/**
	 * Does nothing while the row is already shown, so a repeated call cannot reset the scroll or
	 * the animation. An empty list returns before active is set, leaving the row hidden.
	 */
	public final void initItems(ObjectList items) {
		if (this.active) {
			return;
		}
		returning = false;
		pendingConfirm = false;
		bounceBack = false;
		settleFrames = 0;
		StaticModule67.reset();
		itemDisabled = new boolean[items.size()];
		for (int i = 0; i < itemDisabled.length; i++) {
			itemDisabled[i] = false;
		}
		locked = false;
		if (items.size() == 0) {
			return;
		}
		this.items = items;
		itemWidth = 62;
		itemHeight = 60;
		for (int i = 0; i < items.size(); i++) {
			MenuButton item = (MenuButton) items.get(i);
			int width = 0;
			// Labels wider than 54 px are wrapped at 47 px; drawItems uses lines instead of text
			// when they are set.
			if ((width = UiFonts.itemFont.getWidth(item.text)) > itemWidth - 8) {
				item.lines = UiFonts.itemFont.wrapText(item.text, itemWidth - 15);
			}
		}
		itemOffsets = new int[items.size()];
		// Centres the row; 5 items of 62 on a 240 screen give -35, which is clamped to 1.
		startX = (GameCanvas.screenWidth - items.size() * itemWidth) / 2;
		if (startX < 1) {
			startX = 1;
		}
		// With screenHeight 320 and no pointer: 320 - 60 - 16 + 17 = 261.
		bottomY = GameCanvas.screenHeight - itemHeight - 15 - 1;
		if (GameCanvas.pointerEnabled) {
			bottomY -= 3;
		}
		bottomY += 17;
		for (int i = 0; i < itemOffsets.length; i++) {
			itemOffsets[i] = GameCanvas.screenHeight;
		}
		active = true;
		selected = 0;
		// 5 items on a 240 screen give 310 - 240 = 70.
		maxScroll = this.items.size() * itemWidth - GameCanvas.screenWidth;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		scrollTarget = 0;
		scrollPos = 0;
		scrollDecay = 50;
		rightLimit = items.size() * itemWidth - 1;
		if (rightLimit > GameCanvas.screenWidth - 2) {
			rightLimit = GameCanvas.screenWidth - 2;
		}
		if (GameCanvas.pointerEnabled) {
			selected = -1;
		}
	}
	
	/**
	 * True while the last item, which moves last because of the stagger, has not finished sliding
	 * in or out; update and tick ignore selection until then.
	 */
	private boolean isSettling() {
		if ((!returning && itemOffsets[itemOffsets.length - 1] > bottomY) || (returning && itemOffsets[itemOffsets.length - 1] < GameCanvas.screenHeight)) {
			return true;
		}
		return false;
	}

	/**
	 * Early returns skip the input clearing at the end of this method.
	 */
	public final void update() {
		if (!active) {
			return;
		}
		if (isSettling()) {
			return;
		}
		int touch = 0;
		// keyPressed[2] or [4] decrements selected, wrapping to the last item; [8] or [6]
		// increments it, wrapping to 0.
		if (!GameCanvas.keyPressed[2] && !GameCanvas.keyPressed[4]) {
			if (!GameCanvas.keyPressed[8] && !GameCanvas.keyPressed[6]) {
				if (GameCanvas.keyPressed[5]) {
					if (focusItem != null) {
						if (focusItem.actionId > 0 && focusItem.owner != GameScreen2.getInstance()) {
							onEvent(focusItem.actionId, focusItem.data);
						}
					} else {
						// Without a focus button, the highlighted item is acted on two frames
						// later in tick.
						pendingSelectDelay = 2;
					}
				} else if (GameCanvas.keyPressed[12]) {
					if (isSettling()) {
						return;
					}
					if (selectButton.actionId > 0) {
						onEvent(selectButton.actionId, selectButton.data);
					} else {
						pendingSelectDelay = 2;
					}
					StaticModule67.reset();
				} else if (!locked && GameCanvas.keyPressed[13]) {
					if (isSettling()) {
						return;
					}
					// Closing sets returning without pendingConfirm, so finishReturn activates
					// nothing.
					if (!bounceBack) {
						bounceBack = true;
					}
					returning = true;
					StaticModule67.reset();
				}
			} else {
				touch = 1;
				selected++;
				if (selected > items.size() - 1) {
					selected = 0;
				}
			}
		} else {
			touch = 1;
			selected--;
			if (selected < 0) {
				selected = items.size() - 1;
			}
		}
		if (touch != 0) {
			// Places the selected item's right edge at mid-screen: selected 3 on a 240 screen
			// gives 186 + 62 - 120 = 128, which is then clamped to maxScroll.
			scrollTarget = selected * itemWidth + itemWidth - GameCanvas.screenWidth / 2;
			if (scrollTarget > maxScroll) {
				scrollTarget = maxScroll;
			}
			if (scrollTarget < 0) {
				scrollTarget = 0;
			}
			// At either end the position jumps straight to the target, so wrapping from last to
			// first does not spring across the whole row.
			if (selected == items.size() - 1 || selected == 0) {
				scrollPos = scrollTarget;
			}
		}
		// A release outside the row while not dragging closes it without running anything.
		if (!locked && GameCanvas.pointerReleasedFlags[0] && !GameCanvas.isPointerInArea(startX, bottomY, rightLimit, itemHeight, 0) && !dragging) {
			if (isSettling()) {
				return;
			}
			dragStartPos = 0;
			dragStartX = 0;
			dragging = false;
			GameCanvas.clearPointerFlags();
			returning = true;
			bounceBack = true;
			StaticModule67.reset();
			return;
		}
		if (GameCanvas.pointerPressed[0]) {
			// Filling the history with the press x makes the first drag delta zero.
			if (!dragging && GameCanvas.isPointerInArea(startX, bottomY, rightLimit, itemHeight, 0)) {
				for (int i = 0; i < dragHistory.length; i++) {
					dragHistory[i] = GameCanvas.pointerX[0];
				}
				dragStartPos = GameCanvas.pointerX[0];
				dragging = true;
				wasFlicking = flingVelocity != 0;
				flingVelocity = 0;
			} else if (dragging) {
				dragStartX++;
				// The item under a still pointer is selected: scrollTarget 70, x 100 and startX 1
				// give (70 + 99) / 62 = 2. Setting dragStartPos to -1000 stops this from
				// repeating.
				if (dragStartX > 5 && dragStartPos == GameCanvas.pointerX[0] && !wasFlicking) {
					dragStartPos = -1000;
					selected = (scrollTarget + GameCanvas.pointerX[0] - startX) / itemWidth;
				}
				int offset = GameCanvas.pointerX[0] - dragHistory[0];
				if (offset != 0 && selected != -1) {
					selected = -1;
				}
				for (int i = dragHistory.length - 1; i > 0; i--) {
					dragHistory[i] = dragHistory[i - 1];
				}
				dragHistory[0] = GameCanvas.pointerX[0];
				// The target is clamped but scrollPos is not, so the row can be pulled past its
				// ends at half speed and springs back after release.
				scrollTarget -= offset;
				if (scrollTarget < 0) {
					scrollTarget = 0;
				}
				if (scrollTarget > maxScroll) {
					scrollTarget = maxScroll;
				}
				if (scrollPos < 0 || scrollPos > maxScroll) {
					offset /= 2;
				}
				scrollPos -= offset;
			}
		}
		if (GameCanvas.pointerReleasedFlags[0] && dragging) {
			int deltaX = GameCanvas.pointerX[0] - dragHistory[0];
			GameCanvas.pointerReleasedFlags[0] = false;
			// A release within 20 px of both the last sample and the press point is a tap: motion
			// stops and the item under the pointer is acted on after 10 frames.
			if (MathUtil.abs(deltaX) < 20 && MathUtil.abs(GameCanvas.pointerX[0] - dragStartPos) < 20 && !wasFlicking) {
				flingVelocity = 0;
				scrollTarget = scrollPos;
				dragStartPos = -1000;
				selected = (scrollTarget + GameCanvas.pointerX[0] - startX) / itemWidth;
				dragStartX = 0;
				pendingSelectDelay = 10;
			} else if (selected != -1 && dragStartX > 5) {
				dragStartX = 0;
				pendingSelectDelay = 1;
			} else if (selected == -1 && !wasFlicking) {
				if (scrollPos < 0) {
					scrollTarget = 0;
				} else if (scrollPos > maxScroll) {
					scrollTarget = maxScroll;
				} else {
					// 根据最近几帧的位移决定惯性方向
					int velocity = 0;
					// The three deltas sum to pointerX - dragHistory[2]. A movement beyond 10 px
					// gives a fling of ±1000, signed like a drag; smaller movements give no fling.
					if ((velocity = GameCanvas.pointerX[0] - dragHistory[0] + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2])) > 10) {
						velocity = 10;
					} else if (velocity < -10) {
						velocity = -10;
					} else {
						velocity = 0;
					}
					flingVelocity = -velocity * 100;
				}
			}
			dragging = false;
			dragStartX = 0;
			GameCanvas.pointerReleasedFlags[0] = false;
		}
		GameCanvas.clearPointerState();
		GameCanvas.clearKeysHeld();
	}

	private void updateSpring() {
		if (flingVelocity != 0 && !dragging) {
			scrollTarget += flingVelocity / 100;
			if (scrollTarget < 0) {
				scrollTarget = 0;
			} else if (scrollTarget > maxScroll) {
				scrollTarget = maxScroll;
			} else {
				scrollPos = scrollTarget;
			}
			// A fling decays by 10% per frame (1000, 900, 810, ...) and stops below 100; while the
			// target stays in range, scrollPos follows it directly.
			flingVelocity = flingVelocity * 9 / 10;
			if (flingVelocity < 100 && flingVelocity > -100) {
				flingVelocity = 0;
			}
		}
		if (scrollPos != scrollTarget && !dragging) {
			// Moves a quarter of the gap per frame, counted in sixteenths, and keeps the
			// remainder: a gap of 40 gives 160, so scrollPos advances 10 and 0 carries over.
			springVelocity = scrollTarget - scrollPos << 2;
			springAccum += springVelocity;
			scrollPos += springAccum >> 4;
			springAccum &= 15;
		}
	}

	public final void render(ScaledGraphics graphics) {
		drawItems(graphics);
	}

	private void drawItems(ScaledGraphics graphics) {
		graphics.translate(-graphics.getOriginX(), -graphics.getOriginY());
		graphics.translate(-scrollPos, 0);
		for (int i = 0; i < items.size(); i++) {
			if (i == selected) {
				graphics.drawImage(selectedImage, startX + i * itemWidth + 1, itemOffsets[i] + 1, 0);
			} else {
				graphics.drawImage(itemImage, startX + i * itemWidth + 1, itemOffsets[i] + 1, 0);
			}
			MenuButton item = (MenuButton) items.get(i);
			String[] lines;
			if ((lines = ((MenuButton) items.get(i)).lines) == null) {
				lines = new String[1];
				lines[0] = ((MenuButton) items.get(i)).text;
			}
			// For one line: offset + 23 + 1 + 10 = offset + 34, and the text baseline lands at
			// offset + 34 - 5 - 2 = offset + 27.
			int y = itemOffsets[i] + (itemHeight - lines.length * 14) / 2 + 1 + (lines.length == 3 ? lines.length * 4 : 10);
			int lineOffset = 4;
			if (lines.length == 1) {
				lineOffset = 5;
			}
			int textOffset = 0;
			int selectedShift = 0;
			if (Utils.lowQuality || Utils.compactUi) {
				textOffset = -1;
			}
			int remaining = 0;
			// A future expireTime appends the whole seconds left to the last line, drawn in
			// timerFont.
			if (item.expireTime - Utils.now() > 0L) {
				remaining = (int) ((item.expireTime - Utils.now()) / 1000L);
			}
			for (int row = 0; row < lines.length; row++) {
				// The selected item's text shifts 1 px right and down.
				if (i == selected) {
					selectedShift = 1;
				}
				if (remaining > 0) {
					if (row == lines.length - 1) {
						UiFonts.timerFont.drawString(graphics, new StringBuffer(String.valueOf(lines[row])).append(" ").append(remaining).toString(), startX + i * itemWidth + itemWidth / 2 + selectedShift, y + row * 14 - lineOffset - lines.length * 2 + textOffset + selectedShift, 2, false);
					} else {
						UiFonts.timerFont.drawString(graphics, lines[row], startX + i * itemWidth + itemWidth / 2 + selectedShift, y + row * 14 - lineOffset - lines.length * 2 + textOffset + selectedShift, 2, false);
					}
				} else {
					GameFonts.menuFont.drawString(graphics, lines[row], startX + i * itemWidth + itemWidth / 2 + selectedShift, y + row * 14 - lineOffset - lines.length * 2 + textOffset + selectedShift, 2, false);
				}
			}
		}
		graphics.translate(-graphics.getOriginX(), -graphics.getOriginY());
		if (!message.equals("")) {
			drawMessage(graphics);
		}
	}

	/**
	 * The bubble sits 58 px plus its height above the bottom, with the icon to its right. Its text
	 * appears only after updateBubble has grown it fully, and is centred vertically.
	 */
	private void drawMessage(ScaledGraphics graphics) {
		GameCanvas.centerViewport(graphics);
		graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		int y = GameCanvas.screenHeight - messageHeight - 58;
		ImageHolder holder;
		if (iconId != -1 && (holder = DataCache.getIcon((short) iconId)) != null && holder.image != null) {
			graphics.drawImage(holder.image, GameCanvas.centerX + bubbleWidth / 2 + 10, y, 40);
		}
		BorderPainter.drawBorder(graphics, GameCanvas.centerX - bubbleWidth / 2, y - 5, bubbleWidth, messageHeight);
		if (messageLines != null) {
			int textY = GameFonts.messageFont.getLineHeight();
			int lines = messageLines.length;
			int startY = y + messageHeight / 2 - lines * textY / 2 - 5;
			if (textVisible) {
				for (int i = 0; i < lines; i++) {
					GameFonts.messageFont.drawString(graphics, messageLines[i], GameCanvas.centerX, startY, 2, false);
					startY += textY;
				}
			}
		}
		GameCanvas.centerViewport(graphics);
	}

	/**
	 * Runs when the last item has left the screen. The chosen item is activated only if the exit
	 * was started to confirm it and its timer has expired.
	 */
	private void finishReturn() {
		returning = false;
		active = false;
		message = "";
		MenuButton item;
		if (pendingConfirm && selected >= 0 && (item = (MenuButton) items.get(selected)) != null && item.expireTime - Utils.now() <= 0L) {
			item.activate();
		}
	}

	/**
	 * Hides the row at once, without the exit animation or activation.
	 */
	public final void cancel() {
		returning = false;
		active = false;
		message = "";
	}

	/**
	 * With dispatchPending set, the selection is sent once as a buy request; otherwise the
	 * selected button is activated.
	 */
	private void dispatchAction() {
		if (selected >= 0) {
			if (dispatchPending) {
				PacketSender.getInstance().sendBuyItem((short) itemId, (byte) slotId, (byte) selected);
				dispatchPending = false;
				return;
			}
			MenuButton item;
			if ((item = (MenuButton) items.get(selected)) != null) {
				item.activate();
			}
		}
	}

	/**
	 * Spring and slide run even while settling, but a delayed selection is handled only after the
	 * slide finishes.
	 */
	public final void tick() {
		updateSpring();
		if (!message.equals("")) {
			updateBubble();
		}
		if (!returning) {
			settleFrames++;
			for (int i = 0; i < itemOffsets.length; i++) {
				if (itemOffsets[i] > bottomY) {
					int step = 0;
					// The entry step is half the remaining gap, at least 1: 60, 30, 15, ... until
					// the item rests on bottomY.
					if ((step = itemOffsets[i] - bottomY >> 1) < 1) {
						step = 1;
					}
					if (settleFrames > i) {
						itemOffsets[i] -= step;
					}
				}
			}
			if (itemOffsets[itemOffsets.length - 1] <= bottomY) {
				settleFrames = 0;
			}
		} else {
			settleFrames++;
			for (int i = 0; i < itemOffsets.length; i++) {
				if (itemOffsets[i] < GameCanvas.screenHeight) {
					int step = 0;
					// The exit step is half the gap to screenHeight plus 2, so from 59 above the
					// edge an item moves 31, 16, 8 and 4 and reaches it.
					if ((step = (GameCanvas.screenHeight - itemOffsets[i] >> 1) + 2) < 1) {
						step = 1;
					}
					if (settleFrames > i) {
						itemOffsets[i] += step;
					}
				}
			}
			if (itemOffsets[itemOffsets.length - 1] >= GameCanvas.screenHeight) {
				settleFrames = 0;
				finishReturn();
			}
		}
		if (scrollDecay != 0) {
			// Halves each frame: 50, 25, 12, 6, 3, 1, 0.
			scrollDecay >>= 1;
			if (scrollDecay < 0) {
				scrollDecay = 0;
			}
		}
		if (isSettling()) {
			return;
		}
		if (pendingSelectDelay > 0) {
			pendingSelectDelay--;
			if (pendingSelectDelay == 0 && selected < itemDisabled.length && selected >= 0) {
				// 先收起滚动条，收起完成后再执行所选条目
				if (!itemDisabled[selected]) {
					returning = true;
					pendingConfirm = true;
					return;
				}
				dispatchAction();
			}
		}
	}

	/**
	 * Only id -1 does anything: it sends the buy request with the stored ids and selected. For
	 * itemId 53, a spawnAt(156, ...) call at the player's position comes first.
	 */
	public final void onEvent(int id, Object source) {
		switch (id) {
			case -1:
				if (itemId == 53) {
					GameScreen2.player.spawnAt(156, ((GameObject) GameScreen2.player).posX, ((GameObject) GameScreen2.player).posY);
				}
				PacketSender.getInstance().sendBuyItem((short) itemId, (byte) slotId, (byte) selected);
				break;
			default:
				break;
		}
	}

	private void updateBubble() {
		// Width grows by bubbleSpeed, which rises by 25 a frame up to 100. Reaching the target
		// snaps the width to it, shows the text and sets the speed to 20, which the same step then
		// raises to 45.
		if (bubbleWidth < bubbleTargetWidth) {
			bubbleWidth += bubbleSpeed;
			if (bubbleWidth >= bubbleTargetWidth) {
				bubbleWidth = bubbleTargetWidth;
				textVisible = true;
				bubbleSpeed = 20;
			}
			if (bubbleSpeed <= 100) {
				bubbleSpeed += 25;
				if (bubbleSpeed > 100) {
					bubbleSpeed = 100;
				}
			}
		}
	}

	public final void onRender(ScaledGraphics context, int x, int y, int z, Object clock) {
	}

	/**
	 * Resets the shared static state and drops both images, which cinitclone reloads.
	 */
	public static void clears() {
		itemOffsets = null;
		scrollTarget = 0;
		scrollPos = 0;
		maxScroll = 0;
		scrollDecay = 0;
		itemImage = null;
		selectedImage = null;
	}
}
