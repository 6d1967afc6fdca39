/*
 * Shows a modal popup in one of two modes, chosen by listMode. showMessage sets up a one-line
 * message strip near the bottom of the screen with an OK command. showList sets up a titled frame
 * of ButtonBar rows, each with a caption above it, and a Scroller takes over once there are more
 * than three rows. updateDialog handles input and paint draws, and both branch on the mode the
 * show method set. In list mode the select command reaches onCommand, which closes the popup and
 * sends each row's text to the server with the type and subtype given to showList.
 */
package game8;

public final class PopupDialog extends GameScene {
	/**
	 * width and height are the frame size. left and top are its corner in list mode.
	 */
	private int width;
	private int height;
	private int left;
	private int top;
	/**
	 * With a pointer, this adds UiLabel.buttonHeight + 5 to a fixed list's height. Nothing resets
	 * it, so it keeps its value between calls.
	 */
	private int extraHeight;
	private int titlePad;
	private int titleWidth;
	/**
	 * Row pitch given to the scroller and used when scrolling to the selected row: 50 with a
	 * pointer, 40 without.
	 */
	private int itemSpacing;
	public String title;
	public boolean closable;
	public short dialogType;
	public short dialogSubType;
	public boolean listMode;
	public ButtonBar[] items;
	public String[] itemLabels;
	public UiLabel selectCommand;
	public UiLabel cancelCommand;
	/**
	 * Index of the focused row in list mode; it is a byte, so it can reach at most 128 rows.
	 */
	private byte selectedIndex;
	public ButtonBar messageItem;
	public String message;
	public UiLabel okCommand;
	public boolean scrollable;
	public Scroller scroller;

	/**
	 * Builds the message strip that message mode reuses; layout sets its y and focus again on each
	 * call.
	 */
	public PopupDialog() {
	    this.closable = false;
		this.scroller = new Scroller();
		this.messageItem = new ButtonBar();
		this.messageItem.height = 25;
		this.messageItem.y = GameCanvas.screenHeight - 76;
		this.messageItem.focused = true;
	}

	/**
	 * Sizes the strip from the message text. A text no wider than the screen minus 100 gets text
	 * width + 100 when closable, else the screen width minus 30. A wider text is cut at the first
	 * prefix that reaches the screen width minus 50, gets "..." and takes text width + 30. Width
	 * never drops below 110, and the strip is 40 narrower and centred. Example: closable, text 60
	 * px wide gives 160, so a 120 px strip at centerX - 60.
	 */
	private void layout() {
		width = Fonts2.textFont.stringWidth(message) + 100;
		if (width > GameCanvas.screenWidth) {
			String shortened = "";
			// The prefix grows one character at a time, so the cut lands on the first length whose
			// width reaches the limit.
			for (int idx = 0; idx < message.length() - 1; idx++) {
				shortened = new StringBuffer(String.valueOf(shortened)).append(message.substring(idx, idx + 1)).toString();
				if (Fonts2.textFont.stringWidth(shortened) >= GameCanvas.screenWidth - 50) {
					message = new StringBuffer(String.valueOf(shortened)).append("...").toString();
					width = Fonts2.textFont.stringWidth(message) + 30;
					break;
				}
			}
		} else if (!closable) {
			width = GameCanvas.screenWidth - 30;
		}
		if (messageItem != null) {
			messageItem.y = GameCanvas.screenHeight - 76;
			messageItem.focused = true;
			if (width < 110) {
				width = 110;
			}
			messageItem.width = width - 40;
			messageItem.x = GameCanvas.centerX - messageItem.width / 2;
		}
		layoutButtons();
	}

	/**
	 * Switches to message mode. okButton must not be null, since its text is overwritten with "OK"
	 * and it becomes the middle soft key; the strip's delete button becomes the right soft key.
	 */
	public final void showMessage(String message, UiLabel okButton, int kind, boolean closable) {
		this.closable = closable;
		leftButton = null;
		messageItem.setText("");
		messageItem.kind = kind;
		this.message = message;
		okCommand = okButton;
		okCommand.text = "OK";
		// A close soft key is added only without a pointer. Pointer users close by tapping outside
		// the frame (see updateDialog).
		if (!GameCanvas.hasPointer) {
			leftButton = new UiLabel("Đóng", this, 0);
		}
		middleButton = okCommand;
		rightButton = messageItem.deleteButton;
		listMode = false;
		layout();
	}

	/**
	 * Switches to list mode and drops the message strip. labels and kinds run in parallel, so
	 * kinds needs at least labels.length entries. Width ends at 170. A list of up to three rows
	 * grows with its rows and is centred, raised by half a button height. A longer list gets a
	 * frame of fixed size.
	 */
	public final void showList(String[] labels, String selectText, byte[] kinds, boolean closable, int type, int subType, String title, String cancelText) {
		messageItem = null;
		items = null;
		this.title = title;
		dialogType = (short) type;
		dialogSubType = (short) subType;
		this.closable = closable;
		titlePad = 15;
		if (GameCanvas.hasPointer) {
			extraHeight = UiLabel.buttonHeight + 5;
		}
		width = GameCanvas.screenWidth - 30;
		if (width > 140) {
			width = 140;
		}
		width = 170;
		itemLabels = labels;
		items = new ButtonBar[labels.length];
		scrollable = false;
		if (items.length > 3) {
			scrollable = true;
		}
		listMode = true;     
		if (scrollable){
            width = GameCanvas.screenWidth / 4 * 3;
            height = GameCanvas.screenHeight / 5 * 4;
            width = GameCanvas.screenWidth - 30;
            if (width > 140) {
            	width = 140;
            }
            // Four fifths of the screen height is clamped to 210..280. For example, a 320-high
            // screen gives 256, and a 240-high screen gives 192, which is raised to 210.
            if (height < 210) {
            	height = 210;
            } else if (height > 280) {
            	height = 280;
            }
            if (height < 210) {
            	height = 210;
            } else if (height > 280) {
            	height = 280;
            }
            width = 170;
            left = GameCanvas.screenWidth / 2 - width / 2;
            top = GameCanvas.screenHeight / 2 - height / 2;
            // The frame top stays at least 20 down, except under compactLayout, where it is pinned
            // to 0.
            if (top < 20) {
            	top = 20;
            }
            if (GameCanvas.compactLayout) {
            	top = 0;
            }
		}else{
            // Each row adds lineHeight + 18 with a pointer or + 25 without, plus one fontSize for
            // the title.
            height = (ButtonBar.lineHeight() + (GameCanvas.hasPointer ? 18 : 25)) * labels.length + GameCanvas.fontSize;
            height += extraHeight;
            left = GameCanvas.centerX - width / 2;
            top = GameCanvas.screenHeight / 2 - height / 2 - UiLabel.buttonHeight / 2;
		}
		for (int idx = 0; idx < items.length; idx++) {
			// Rows stack lineHeight + 18 apart below a title area of 8 + titlePad + fontSize,
			// inset 10 on each side.
			items[idx] = new ButtonBar(left + 10, top + 8 + (ButtonBar.lineHeight() + 18) * idx + titlePad + GameCanvas.fontSize, width - 20, BaseScreen.listSpacing + (GameCanvas.hasPointer ? 8 : 2));
			items[idx].setText("");
			// The row's own label is set only in these modes; paint draws itemLabels above the
			// rows in every mode.
			if (GameUtil.lowDetail || GameUtil.compactUi) {
				items[idx].label = labels[idx];
			}
			items[idx].kind = kinds[idx];
		}
		// Select sends action 1 and cancel sends action 0 to onCommand. With a pointer, both are
		// drawn just under the frame at its left and right edges; with keys they become the middle
		// and left soft keys.
		selectCommand = new UiLabel(selectText, this, 1);
		if (GameCanvas.hasPointer) {
			selectCommand.moveTo(left, top + height + 2);
		} else {
			middleButton = selectCommand;
		}
		cancelCommand = new UiLabel("", this, 0);
		if (GameCanvas.hasPointer) {
			cancelCommand.text = Strings.backLabel;
			cancelCommand.moveTo(left + width - UiLabel.buttonWidth, top + height + 2);
		} else {
			cancelCommand.setPosition(0, GameCanvas.screenHeight - 20);
		}
		selectedIndex = 0;
		titleWidth = Fonts.bodyFont.stringWidth(this.title);
		itemSpacing = 50;
		// Key users start with the first row focused and its delete button as the right soft key.
		if (!GameCanvas.hasPointer) {
			itemSpacing = 40;
			leftButton = cancelCommand;
			leftButton.text = Strings.backLabel;
			items[selectedIndex].focused = true;
			rightButton = items[selectedIndex].deleteButton;
		}
	}

	public final void paint(ScaledGraphics gfx) {
		if (!listMode) {
			GameCanvas.resetClip(gfx);
			// This rectangle matches the tap-outside test in updateDialog, so the two must change
			// together.
			RandomUtil.drawFrame(gfx, GameCanvas.centerX - width / 2, GameCanvas.screenHeight - 110, width, 69, 60, 60, GameScreen.panelBackgroundImages[2], true);
			Fonts2.textFont.drawString(gfx, message, GameCanvas.centerX, GameCanvas.screenHeight - 100, 2, false);
			messageItem.paint(gfx);
			super.paint(gfx);
			return;
		}
		if (GameUtil.lowDetail) {
			// In lowDetail the whole screen is tiled before the frame is drawn.
			gfx.fillTiled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
		RandomUtil.drawFrame(gfx, left, top, width, height, 60, 60, GameScreen.panelBackgroundImages[0], false);
		RandomUtil.drawTitle(gfx, left + width / 2, top + 15, Fonts.bodyFont, title);
		if (!scrollable) {
			for (int idx = 0; idx < items.length; idx++) {
				items[idx].paint(gfx);
			}
		} else {
			GameCanvas.resetClip(gfx);
			// The viewport starts 30 below the frame top and ends 30 above its bottom;
			// updateDialog hit-tests the same area.
			scroller.setViewport(items.length, itemSpacing, left, top + 30, width, height - 60, true, 1);
			scroller.paintClip(gfx, left, top + 30, width, height - 60);
			GameCanvas.resetClip(gfx);
		}
		if (GameCanvas.hasPointer) {
			selectCommand.paint(gfx);
			cancelCommand.paint(gfx);
		} else {
			super.paint(gfx);
		}
		// Captions sit 12 px above each row, and the rows are drawn again with paint(gfx, true)
		// after the frame and buttons.
		for (int idx = 0; idx < items.length; idx++) {
			GameScreen.drawText(gfx, itemLabels[idx], items[idx].x + items[idx].width / 2, items[idx].y - 12, 2, Fonts.bodyFont, true);
			items[idx].paint(gfx, true);
		}
	}

	/**
	 * Passes a key to the strip or to the selected row. When that input takes the key, the pending
	 * press of key 5 is cleared, so later checks of that key in the same frame do not see it.
	 */
	public final void onEvent(int keyCode) {
	    
		if (!listMode) {
			if (messageItem.keyPressed(keyCode)) {
				GameCanvas.keyJustPressed[5] = false;
			}
		} else {
			if (items[selectedIndex].keyPressed(keyCode)) {
				GameCanvas.keyJustPressed[5] = false;
			}
		}
	}

	public final void updateDialog() {
	    
		if (!listMode) {
			messageItem.update();
		} else {
			if (GameCanvas.hasPointer) {
				// A tap on a pointer button clears the release flag before activating, so the same
				// release is not handled a second time.
				if (prepareButton(cancelCommand)) {
					GameCanvas.pointerReleased[0] = false;
					if (cancelCommand != null) {
						cancelCommand.activate();
					}
				}
				if (prepareButton(selectCommand)) {
					GameCanvas.pointerReleased[0] = false;
					if (selectCommand != null) {
						selectCommand.activate();
					}
				}
			}
			// In a scrollable list the scroller's pick becomes the selection. Holding inside the
			// viewport opens that row through show(), and clearing pointerHeld makes this fire
			// once per hold.
			scroller.getDragResult();
			if (scroller.selectedIndex != -1 && scrollable) {
				selectedIndex = (byte) scroller.selectedIndex;
				if (GameCanvas.pointerHeld[0] && GameCanvas.isPointerHeldInRect(left, top + 30, width, height - 60, 0)) {
					items[scroller.selectedIndex].show();
					GameCanvas.pointerHeld[0] = false;
				}
			}
			// Keys 2 and 8 move the selection with wrap-around and scroll to row × itemSpacing;
			// for example, row 3 at spacing 40 scrolls to 120. The right soft key follows the
			// selected row's delete button.
			if (GameCanvas.consumeKey(2)) {
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = (byte) (items.length - 1);
				}
				scroller.scrollTo(selectedIndex * itemSpacing);
				rightButton = items[selectedIndex].deleteButton;
			}
			if (GameCanvas.consumeKey(8)) {
				selectedIndex++;
				if (selectedIndex > items.length - 1) {
					selectedIndex = 0;
				}
				scroller.scrollTo(selectedIndex * itemSpacing);
				rightButton = items[selectedIndex].deleteButton;
			}
			// Only the selected row is focused and updated, except in a fixed list with a pointer.
			// There every row updates, and the last focused one becomes the selection.
			if (scrollable || !GameCanvas.hasPointer) {
				for (int idx = 0; idx < items.length; idx++) {
					if (idx == selectedIndex) {
						items[idx].focused = true;
						items[idx].update();
					} else {
						items[idx].focused = false;
					}
				}
			}
			if (!scrollable && GameCanvas.hasPointer) {
				for (int idx = 0; idx < items.length; idx++) {
					items[idx].update();
					if (items[idx].focused) {
						selectedIndex = (byte) idx;
					}
				}
			}
			scroller.step();
			if (!GameCanvas.hasPointer) {
				super.updateDialog();
			}
		}
		if (!listMode) {
			super.updateDialog();
			// A pointer hold outside the message frame closes the popup.
			if (GameCanvas.hasPointer && GameCanvas.pointerHeld[0] && !GameCanvas.isPointerHeldInRect(GameCanvas.centerX - width / 2, GameCanvas.screenHeight - 110, width, 69, 0)) {
				GameCanvas.clearDialog();
				GameCanvas.pointerHeld[0] = false;
			}
		}
	}

	public final void handleInput() {
	}

	public final void onCommand(int action, Object data) {
		switch (action) {
			// Action 0 comes from the cancel command and from message mode's close soft key.
			case 0:
				GameCanvas.clearDialog();
				return;
			case 1:
				// Each entry is the item's text, or "" when it has none. sendVerifyAnswers takes the
				// subtype before the type.
				String[] selections = new String[items.length];
				for (int idx = 0; idx < selections.length; idx++) {
					selections[idx] = "";
					if (items[idx].text.length() > 0) {
						selections[idx] = items[idx].text;
					}
				}
				// The form closes before it is sent, so that the server's answer (a dialog the reader
				// thread shows) is not closed with it.
				GameCanvas.clearDialog();
				ServerSender.getInstance().sendVerifyAnswers(dialogSubType, dialogType, selections);
				break;
		}
	}

	public final void onEvent(ScaledGraphics gfx, int actionId, int x, int y, Object data) {
	}
}
