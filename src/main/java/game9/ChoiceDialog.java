/*
 * Runs a dialog screen in one of two modes. In message mode it shows one line of text with a
 * single button near the bottom of the screen. In list mode it shows a framed, titled column of
 * buttons with confirm and cancel commands. showMessage or showChoices sets the dialog up, and the
 * showList flag decides which branch draw, onKey and hide take on each frame. In list mode,
 * selectedIndex links key navigation, the TouchScroller and the softkey bindings. Confirm (command
 * 1) gathers every item's text and sends it through PacketSender with dialogFlags and dialogType,
 * then closes the dialog; command 0 only closes it.
 */
package game9;

public final class ChoiceDialog extends Screen {
	public String text;
	public Button okButton;
	public MenuEntry confirmButton;
	private int width;
	private int height;
	private int left;
	private int top;
	private int extraSpace;
	private int listOffset;
	private int titleWidth;
	private int rowHeight;
	public boolean fixedWidth = false;
	public boolean useScroll;
	public boolean showList;
	public short dialogType;
	public short dialogFlags;
	public TouchScroller scroller = new TouchScroller();
	public String title;
	public Button[] items;
	public String[] labels;
	public MenuEntry confirmHandler;
	public MenuEntry cancelHandler;
	/**
	 * Index into items for the current row. Up/down keys wrap it, and in scroll mode a scroller
	 * pick sets it.
	 */
	private byte selectedIndex;

	/**
	 * Places the message-mode button 76 px above the bottom edge, 25 px tall and focused; layout
	 * later sets its width and left edge.
	 */
	public ChoiceDialog(){
		this.okButton = new Button();
		this.okButton.height = 25;
		this.okButton.top = MainCanvas.screenHeight - 76;
		this.okButton.focused = true;
	}

	/**
	 * Sizes the message box. The base width is the measured text plus 100 px. If that is wider
	 * than the screen, the text is cut to the first prefix that measures at least screenWidth -
	 * 50, "..." is appended, and the width becomes that measure + 30. Otherwise the width is
	 * screenWidth - 30 unless fixedWidth is set. With screenWidth 240, the prefix grows until it
	 * reaches 190 px.
	 */
	private void layout(){
		this.width = Font2.font.measure(this.text) + 100;
		int i;
		if(this.width > MainCanvas.screenWidth){
			String temp = "";

			// The loop stops one short of the end, so the last character is never tried. If no
			// prefix reaches the limit, the oversized width is kept.
			for(i = 0; i < this.text.length() - 1; ++i){
				temp = new StringBuffer(String.valueOf(temp)).append(this.text.substring(i, i + 1)).toString();
				if(Font2.font.measure(temp) >= MainCanvas.screenWidth - 50){
					this.text = new StringBuffer(String.valueOf(temp)).append("...").toString();
					this.width = Font2.font.measure(this.text) + 30;
					break;
				}
			}
		}else if(!this.fixedWidth){
			this.width = MainCanvas.screenWidth - 30;
		}

		if(this.okButton != null){
			this.okButton.top = MainCanvas.screenHeight - 76;
			this.okButton.focused = true;
			// Sets a 110 px minimum, so the button is at least 70 px wide (width - 40), centred on
			// centerX.
			if(this.width < 110){
				this.width = 110;
			}

			this.okButton.width = this.width - 40;
			this.okButton.left = MainCanvas.centerX - this.okButton.width / 2;
		}

		this.placeButtons();
	}

	/**
	 * The handler must be non-null because its label is set to "OK". Without touch, a left softkey
	 * using command 0 is added, which onCommand turns into closing the dialog.
	 */
	public final void showMessage(String message, MenuEntry handler, int style, boolean fixedWidth){
		this.fixedWidth = fixedWidth;
		this.leftKey = null;
		this.okButton.setText("");
		this.okButton.style = style;
		this.text = message;
		this.confirmButton = handler;
		this.confirmButton.label = "OK";
		if(!MainCanvas.touchEnabled){
			this.leftKey = new MenuEntry("Đóng", this, 0);
		}

		this.centerKey = this.confirmButton;
		this.rightKey = this.okButton.action;
		this.showList = false;
		this.layout();
	}

	/**
	 * Builds list mode. styles must hold at least labels.length entries. With more than three
	 * labels, the dialog switches to a scrolling list whose height follows the screen. Every path
	 * ends with a width of 170.
	 */
	public final void showChoices(String[] labels, String okText, byte[] styles, boolean fixedWidth, int type, int flag, String title, String message){
		this.okButton = null;
		this.items = null;
		this.labels = labels;
		this.title = title;
		this.dialogType = (short)type;
		this.dialogFlags = (short)flag;
		this.fixedWidth = fixedWidth;
		this.listOffset = 15;
		if(MainCanvas.touchEnabled){
			this.extraSpace = MenuEntry.padY + 5;
		}

		this.width = MainCanvas.screenWidth - 30;
		if(this.width > 140){
			this.width = 140;
		}

		this.width = 170;
		this.items = new Button[labels.length];
		if(this.items.length > 3){
			this.useScroll = true;
		}

		this.showList = true;
		if(this.useScroll){
			// Height is 4/5 of the screen, clamped to 210..280; for example, screenHeight 320
			// gives 256. The box is centred, kept at least 20 px from the top, and pinned to 0
			// under compactLayout.
			this.width = MainCanvas.screenWidth / 4 * 3;
			this.height = MainCanvas.screenHeight / 5 * 4;
			this.width = MainCanvas.screenWidth - 30;
			if(this.width > 140){
				this.width = 140;
			}

			if(this.height < 210){
				this.height = 210;
			}else if(this.height > 280){
				this.height = 280;
			}

			if(this.height < 210){
				this.height = 210;
			}else if(this.height > 280){
				this.height = 280;
			}

			this.width = 170;
			this.left = MainCanvas.screenWidth / 2 - this.width / 2;
			this.top = MainCanvas.screenHeight / 2 - this.height / 2;
			if(this.top < 20){
				this.top = 20;
			}

			if(MainCanvas.compactLayout){
				this.top = 0;
			}
		}else{
			// Fixed height is (lineHeight + 25 keys / 18 touch) per label, plus frameDelay and
			// extraSpace. For example, lineHeight 12 with keys and 3 labels gives 111 +
			// frameDelay.
			this.height = (Button.lineHeight() + (MainCanvas.touchEnabled ? 18 : 25)) * labels.length + MainCanvas.frameDelay;
			this.height += this.extraSpace;
			this.left = MainCanvas.centerX - this.width / 2;
			this.top = MainCanvas.screenHeight / 2 - this.height / 2 - MenuEntry.padY / 2;
		}

		for(int i = 0; i < this.items.length; ++i){
			// Rows are spaced lineHeight + 18 apart whatever the input mode, starting 8 +
			// listOffset + frameDelay below the top. Each row is the frame width less 20, inset 10
			// px.
			this.items[i] = new Button(this.left + 10, this.top + 8 + (Button.lineHeight() + 18) * i + this.listOffset + MainCanvas.frameDelay, this.width - 20, BaseScreen.headerHeight + (MainCanvas.touchEnabled ? 8 : 2));
			this.items[i].setText("");
			// Captions are set only when tiled or hasCaption is on; draw shows labels as name tags
			// regardless.
			if(GameUtil.tiled || GameUtil.hasCaption){
				this.items[i].caption = labels[i];
			}

			this.items[i].style = styles[i];
		}

		// Confirm uses command 1 and cancel uses command 0. On touch both sit just under the
		// frame, at its left and right edges; with keys, confirm goes to the centre key and cancel
		// to the left softkey.
		this.confirmHandler = new MenuEntry(okText, this, 1);
		if(MainCanvas.touchEnabled){
			this.confirmHandler.setOffset(this.left, this.top + this.height + 2);
		}else{
			this.centerKey = this.confirmHandler;
		}

		this.cancelHandler = new MenuEntry("", this, 0);
		if(MainCanvas.touchEnabled){
			this.cancelHandler.label = Labels.cancelLabel;
			this.cancelHandler.setOffset(this.left + this.width - MenuEntry.buttonW, this.top + this.height + 2);
		}else{
			this.cancelHandler.setPosition(0, MainCanvas.screenHeight - 20);
		}

		// rowHeight is the scroller row step and scrollToCenter unit: 50 for touch, 40 for keys.
		// With keys, the first row starts focused and its action is bound to the right softkey.
		this.selectedIndex = 0;
		this.titleWidth = Font.labelFont.measure(this.title);
		this.rowHeight = 50;
		if(!MainCanvas.touchEnabled){
			this.rowHeight = 40;
			this.leftKey = this.cancelHandler;
			this.leftKey.label = Labels.cancelLabel;
			this.items[this.selectedIndex].focused = true;
			this.rightKey = this.items[this.selectedIndex].action;
		}
	}

	/**
	 * Message mode draws a 69 px frame 110 px above the bottom. List mode draws the frame and
	 * title, then the items either directly or through the scroller, clipped to the area between
	 * top + 30 and 30 px above the bottom. Name tags and flagged overlays are drawn last for all
	 * items, over both modes.
	 */
	public final void draw(ScaledGraphics g){
		if(!this.showList){
			MainCanvas.applyViewport(g);
			RandomUtil.drawFrame9(g, MainCanvas.centerX - this.width / 2, MainCanvas.screenHeight - 110, this.width, 69, 60, 60, GameScreen.imagesE[2], true);
			Font2.font.drawString(g, this.text, MainCanvas.centerX, MainCanvas.screenHeight - 100, 2, false);
			this.okButton.draw(g);
			super.draw(g);
		}else{
			if(GameUtil.tiled){
				g.fillTiled(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
			}

			RandomUtil.drawFrame9(g, this.left, this.top, this.width, this.height, 60, 60, GameScreen.imagesE[0], false);
			RandomUtil.drawTitle(g, this.left + this.width / 2, this.top + 15, Font.labelFont, this.title);
			if(!this.useScroll){
				for(int i = 0; i < this.items.length; ++i){
					this.items[i].draw(g);
				}
			}else{
				MainCanvas.applyViewport(g);
				this.scroller.setup(this.items.length, this.rowHeight, this.left, this.top + 30, this.width, this.height - 60, true, 1);
			    this.scroller.drawClipped(g, this.left, this.top + 30, this.width, this.height - 60);
				MainCanvas.applyViewport(g);
			}

			if(MainCanvas.touchEnabled){
				this.confirmHandler.draw(g);
				this.cancelHandler.draw(g);
			}else{
				super.draw(g);
			}

			for(int i = 0; i < this.items.length; ++i){
				GameScreen.drawNameTagFlagged(g, this.labels[i], this.items[i].left + this.items[i].width / 2, this.items[i].top - 12, 2, Font.labelFont, true);
				this.items[i].drawFlagged(g, true);
			}
		}

	}

	/**
	 * Passes the key to the button that is active in the current mode; when it consumes the key,
	 * pending hit flag 5 is cleared.
	 */
	public final void onKey(int keyCode){
		boolean handled;
		if(!this.showList){
			if(handled = this.okButton.handleKey(keyCode)){
				MainCanvas.keyHit[5] = false;
			}
		}else if(handled = this.items[this.selectedIndex].handleKey(keyCode)){
			MainCanvas.keyHit[5] = false;
		}

	}

	/**
	 * Per-frame input and state update, despite its name. On touch, taps on cancel or confirm fire
	 * their commands and consume pointerUp[0].
	 */
	public final void hide(){
		if(!this.showList){
			this.okButton.update();
		}else{
			if(MainCanvas.touchEnabled){
				if(this.wasTapped(this.cancelHandler)){
					MainCanvas.pointerUp[0] = false;
					if(this.cancelHandler != null){
						this.cancelHandler.activate();
					}
				}

				if(this.wasTapped(this.confirmHandler)){
					MainCanvas.pointerUp[0] = false;
					if(this.confirmHandler != null){
						this.confirmHandler.activate();
					}
				}
			}

			this.scroller.resolveTouch();
			// Only in scroll mode does a scroller pick become the selection; a drag that ends
			// inside the list area also activates that row.
			if(this.scroller.selectedItem != -1 && this.useScroll){
				this.selectedIndex = (byte)this.scroller.selectedItem;
				if(MainCanvas.pointerDrag[0]){
					if(MainCanvas.isPointerInRect(this.left, this.top + 30, this.width, this.height - 60, 0)){
						this.items[this.scroller.selectedItem].activate();
						MainCanvas.pointerDrag[0] = false;
					}
				}
			}

			// Key 2 moves up and key 8 moves down, both wrapping. For example, with 5 items, 0
			// goes to 4 and the scroller centres on 4 * 40 = 160 with keys. The right softkey
			// follows the new row.
			if(MainCanvas.consumeKey(2)){
				--this.selectedIndex;
				if(this.selectedIndex < 0){
					this.selectedIndex = (byte)(this.items.length - 1);
				}

				this.scroller.scrollToCenter(this.selectedIndex * this.rowHeight);
				this.rightKey = this.items[this.selectedIndex].action;
			}

			if(MainCanvas.consumeKey(8)){
				++this.selectedIndex;
				if(this.selectedIndex > this.items.length - 1){
					this.selectedIndex = 0;
				}

				this.scroller.scrollToCenter(this.selectedIndex * this.rowHeight);
				this.rightKey = this.items[this.selectedIndex].action;
			}

			int i;
			// With scrolling or keys, only the selected row is focused and updated. With touch and
			// no scrolling, every row updates and the last focused one becomes the selection.
			if(this.useScroll || !MainCanvas.touchEnabled){
				for(i = 0; i < this.items.length; ++i){
					if(i == this.selectedIndex){
						this.items[i].focused = true;
						this.items[i].update();
					}else{
						this.items[i].focused = false;
					}
				}
			}

			if(!this.useScroll && MainCanvas.touchEnabled){
				for(i = 0; i < this.items.length; ++i){
					this.items[i].update();
					if(this.items[i].focused){
						this.selectedIndex = (byte)i;
					}
				}
			}

			this.scroller.updateScroll();
			if(!MainCanvas.touchEnabled){
				super.hide();
			}
		}

		// Message mode also runs the base update; on touch, a drag outside the box (width - 30 by
		// 69) closes the dialog.
		if(!this.showList){
			super.hide();
			if(MainCanvas.touchEnabled){
				if(MainCanvas.pointerDrag[0]){
					if(!MainCanvas.isPointerInRect(MainCanvas.centerX - this.width / 2, MainCanvas.screenHeight - 110, this.width - 30, 69, 0)){
						MainCanvas.clearDialog();
						MainCanvas.pointerDrag[0] = false;
					}
				}
			}

		}
	}

	public final void handleKeyPress(){
	}

	/**
	 * Empty item texts are sent as "", so the array always has one entry per item; the dialog
	 * closes after sending.
	 */
	public final void onCommand(int action, Object param){
		  switch(action){
	      case 0:
	         MainCanvas.clearDialog();
	         break;
	      case 1:
	         String[] values = new String[this.items.length];
	         
	         for(int i = 0; i < values.length; ++i) {
	            values[i] = "";
	            if(this.items[i].text.length() > 0) {
	               values[i] = this.items[i].text;
	            }
	         }

	         PacketSender.getInstance().sendStringArray(this.dialogFlags, this.dialogType, values);
	         MainCanvas.clearDialog();
	      }

	}

	/**
	 * Intentionally empty; no events are handled.
	 */
	public final void onEvent(ScaledGraphics g, int a, int b, int c, Object d){
	}
}
