/*
 * Shows a popup in one of two modes, chosen by the last setup call: showMessage gives a one-line
 * prompt with a single InputField and an OK button, and showList gives a titled form of labelled
 * InputFields that scrolls when there are more than three. listMode sends render, onKey and
 * refresh down the matching path. In list mode, submitting collects each field's text and sends it
 * through PacketSender with dialogType and buttonCount before closing the popup; dismissing only
 * closes it.
 */
package game6;

public final class OptionDialog extends Scene {
	public String title;
	public InputField messageBox;
	public MenuItem4 confirmButton;
	private int dialogWidth;
	private int dialogHeight;
	private int dialogX;
	private int dialogY;
	private int extraSpace;
	private int padding;
	private int cachedY;
	private int rowSpacing;
	public boolean closable = false;
	public boolean scrollable;
	public boolean listMode;
	public short dialogType;
	public short buttonCount;
	
	/**
	 * Handles scrolling, row picking and clipping when the list is scrollable.
	 */
	public DragScroller scroller = new DragScroller();

	public String heading;
	public InputField[] items;
	public String[] labels;
	public MenuItem4 firstButton;
	public MenuItem4 secondButton;

	/**
	 * The message field sits 76 pixels above the bottom of the screen and starts focused; showList
	 * later sets it to null, and showMessage needs it to be present.
	 */
	public OptionDialog()
	{
		this.messageBox = new InputField();
		this.messageBox.height = 25;
		this.messageBox.y = MainCanvas.screenHeight - 76;
		this.messageBox.focused = true;
	}

	/**
	 * Sizes the message dialog from its title and fits the message field inside it, then calls
	 * refreshLayout.
	 */
	private void layout()
	{
		// Width is the title width plus 100. If that is wider than the screen, characters are
		// added to a prefix until its width reaches screenWidth - 50, and the title becomes that
		// prefix plus "..." with width its text width plus 30; if no prefix before the last
		// character gets that wide, title and width stay unchanged.
		this.dialogWidth = Fonts2.dialogFont.stringWidth(this.title) + 100;
		if(this.dialogWidth > MainCanvas.screenWidth)
		{
			String prefix = "";

			// Shorten the title until it fits the screen.
			for(int i = 0; i < this.title.length() - 1; ++i)
			{
				prefix = prefix + this.title.substring(i, i + 1);
				if(Fonts2.dialogFont.stringWidth(prefix) >= MainCanvas.screenWidth - 50)
				{
					this.title = prefix + "...";
					this.dialogWidth = Fonts2.dialogFont.stringWidth(this.title) + 30;
					break;
				}
			}
		}
		else if(!this.closable)
		{
			// A title that fits on a dialog that is not closable gets width screenWidth - 30.
			this.dialogWidth = MainCanvas.screenWidth - 30;
		}

		if(this.messageBox != null)
		{
			this.messageBox.y = MainCanvas.screenHeight - 76;
			this.messageBox.focused = true;
			// The dialog is at least 110 wide, and the field is 40 narrower and centred, so it is
			// at least 70 wide.
			if(this.dialogWidth < 110)
			{
				this.dialogWidth = 110;
			}

			this.messageBox.width = this.dialogWidth - 40;
			this.messageBox.x = MainCanvas.centerX - this.messageBox.width / 2;
		}
        refreshLayout();
	}


	/**
	 * Switches to message mode with an empty field of the given kind and the given confirm item,
	 * relabelled "OK", as the centre key; without pointer events a close soft key is added.
	 */
	public final void showMessage(String text, MenuItem4 confirm, int kind, boolean closable)
	{
		this.closable = closable;
		this.leftKey = null;
		this.messageBox.setText("");
		this.messageBox.kind = kind;
		this.title = text;
		this.confirmButton = confirm;
		this.confirmButton.text = "OK";
		if(!MainCanvas.hasPointerEvents)
        {
            this.leftKey = new MenuItem4("Đóng", this, EVENT_DISMISS);
        }
		
		this.centerKey = this.confirmButton;
		this.rightKey = this.messageBox.action;
		this.listMode = false;
		this.layout();
	}

	/**
	 * Switches to list mode with one InputField per entry, labelled from entries and typed from
	 * kinds, which must have at least as many elements as entries.
	 */
	public final void showList(String[] entries, String label2, byte[] kinds, boolean onClose, int dialogType, int buttonCount, String heading, String label1)
	{
		this.messageBox = null;
		this.items = null;
		this.heading = heading;
		this.dialogType = (short)dialogType;
		this.buttonCount = (short)buttonCount;
		this.closable = onClose;
		this.padding = 15;
		if (MainCanvas.hasPointerEvents) {
		    this.extraSpace = MenuItem4.itemHeight + 5;
        }
		this.dialogWidth = MainCanvas.screenWidth - (10 + 10 + 10);
		if (this.dialogWidth > 140) {
		    this.dialogWidth = 140;
        }
        // dialogWidth ends at 170 in both branches, since each one sets it last.
        this.dialogWidth = 160 + 10;
		this.labels = entries;
		this.items = new InputField[entries.length];
		// More than three entries makes the dialog scrollable.
		if(this.items.length > 3)
		{
			this.scrollable = true;
		}

		this.listMode = true;
		if(this.scrollable)
		{
            this.dialogWidth = MainCanvas.screenWidth / 4 * 3;
            this.dialogHeight = MainCanvas.screenHeight / 5 * 4;
            this.dialogWidth = MainCanvas.screenWidth - (10 + 10 + 10);
            if(this.dialogWidth > 140) {
                this.dialogWidth = 140;
            }

            // Scrolling dialogs are 210 to 280 high, so 4/5 of a 240-high screen, 192, becomes
            // 210; the dialog is then centred, kept at least 20 from the top, or put at 0 on
            // low-resolution screens.
            if(this.dialogHeight < 210)
            {
                this.dialogHeight = 210;
            }
            else if(this.dialogHeight > 200 + 80)
            {
                this.dialogHeight = 200 + 80;
            }
            
            if(this.dialogHeight < 210) {
            	this.dialogHeight = 210;
            } else if (this.dialogHeight > 280) {
            	this.dialogHeight = 280;
            }
            
            this.dialogWidth = 160 + 10;
            
            this.dialogX = MainCanvas.screenWidth / 2 - this.dialogWidth / 2;
            this.dialogY = MainCanvas.screenHeight / 2 - this.dialogHeight / 2;
            
            if(this.dialogY < 20) {
                this.dialogY = 20;
            }
            
            if(MainCanvas.lowResolution) {
                this.dialogY = 0;
            }
		}
		else
		{
			// Fixed dialogs grow with the number of entries: each row takes lineHeight plus 18
			// with pointer events or plus 25 without, so a line height of 14 with pointer events
			// and three rows gives 96, plus frameRate and extraSpace.
			this.dialogHeight = (InputField.lineHeight() + (MainCanvas.hasPointerEvents ? 8 + 10 : 25)) * entries.length + MainCanvas.frameRate;
			this.dialogHeight += this.extraSpace;

			this.dialogX = MainCanvas.centerX - this.dialogWidth / 2;
			this.dialogY = MainCanvas.screenHeight / 2 - this.dialogHeight / 2 - MenuItem4.itemHeight / 2;
		}

		for(int i = 0; i < this.items.length; ++i)
		{
			// Field i sits at dialogY + 8 + padding + frameRate + i * (lineHeight + 18), inset 10
			// on the left and 20 narrower than the dialog.
			this.items[i] = new InputField(this.dialogX + (5 + 5), this.dialogY + (5 + 1 + 2) + (InputField.lineHeight() + 18) * i + this.padding + MainCanvas.frameRate, this.dialogWidth - (5 + 5 + 10), BaseScreen.tickCount + (MainCanvas.hasPointerEvents ? 8 : 2));
			this.items[i].setText("");
			if(GameUtil.compactLayout || GameUtil.wideLayout)
            {
                this.items[i].hint = entries[i];
            }

			this.items[i].kind = kinds[i];
		}

		this.firstButton = new MenuItem4(label2, this, EVENT_SUBMIT);
		// With pointer events the submit and close buttons sit 2 below the dialog, submit at its
		// left edge and close at its right; otherwise submit is the centre key and close becomes
		// the left soft key.
		if(MainCanvas.hasPointerEvents)
        {
            this.firstButton.setCoordinates(this.dialogX, this.dialogY + this.dialogHeight + 2);
        }
		else
		{
			this.centerKey = this.firstButton;
		}

		this.secondButton = new MenuItem4("", this, EVENT_DISMISS);
		if(MainCanvas.hasPointerEvents)
		{
			this.secondButton.text = Strings.closeLabel;
			this.secondButton.setCoordinates(this.dialogX + this.dialogWidth - MenuItem4.itemWidth, this.dialogY + this.dialogHeight + 2);
		}
		else
		{
			this.secondButton.setPosition(0, MainCanvas.screenHeight - (10 + 10));
		}

		this.selectedRow = 0;
		this.cachedY = Fonts.titleFont.stringWidth(this.heading);
		this.rowSpacing = 50;
		// Keyboard mode uses a tighter row spacing and focuses the first field, whose action
		// becomes the right soft key; this needs at least one entry.
		if(!MainCanvas.hasPointerEvents)
		{
			this.rowSpacing = 40;
			this.leftKey = this.secondButton;
			this.leftKey.text = Strings.closeLabel;
			this.items[this.selectedRow].focused = true;
			this.rightKey = this.items[this.selectedRow].action;
		}

	}

	private byte selectedRow;

	/**
	 * Message mode draws a 69-high panel 110 above the bottom of the screen with the title and the
	 * field; list mode draws the panel, the heading, the fields and each label 12 above its field.
	 */
	public final void render(ScaledGraphics canvas)
	{
		if(!this.listMode)
		{
		    MainCanvas.applyViewport(canvas);
            Constants.drawPanel(canvas, MainCanvas.centerX - this.dialogWidth / 2, MainCanvas.screenHeight - 110, this.dialogWidth, 69, 60, 60, GameScreen3.backgroundImages[2], true);

            Fonts2.dialogFont.drawText(canvas, this.title, MainCanvas.centerX, MainCanvas.screenHeight - 100, 2, false);
			this.messageBox.draw(canvas);
			super.render(canvas);
			return;
		}

		if(GameUtil.compactLayout)
		{
			canvas.fillTiled(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		}

		Constants.drawPanel(canvas, this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight, 60, 60,
                GameScreen3.backgroundImages[0], false);
		Constants.drawTitle(canvas, this.dialogX + this.dialogWidth / 2, this.dialogY + 15, Fonts.titleFont, this.heading);
		if(!this.scrollable)
		{
			for(int i = 0; i < this.items.length; ++i)
			{
				this.items[i].draw(canvas);
			}
		}
		else
		{
			MainCanvas.applyViewport(canvas);
			// Scrollable lists give the scroller the area from 30 below the top to 30 above the
			// bottom of the panel, then clip to that same area.
			this.scroller.setup(this.items.length, this.rowSpacing, this.dialogX, this.dialogY + 30, this.dialogWidth, this.dialogHeight - 60, true, 1);
			this.scroller.applyClip(canvas, this.dialogX, this.dialogY + 30, this.dialogWidth, this.dialogHeight - 60);
			MainCanvas.applyViewport(canvas);
		}

		if(MainCanvas.hasPointerEvents)
		{
			this.firstButton.paint(canvas);
			this.secondButton.paint(canvas);
		}
		else
		{
			super.render(canvas);
		}

		for(int i = 0; i < this.items.length; ++i)
		{
			GameScreen3.drawLabelFlagged(canvas, this.labels[i], this.items[i].x + this.items[i].width / 2, this.items[i].y - 12, 2, Fonts.titleFont, true);
			this.items[i].draw(canvas, true);
		}

	}

	/**
	 * Forwards the key to the message field or to the selected row's field; when that field takes
	 * the key, keyState[5] is cleared.
	 */
	public final void onKey(int key)
	{
		boolean handled;
		if(!this.listMode)
		{
			if((handled = this.messageBox.onKey(key)))
			{
				MainCanvas.keyState[5] = false;
			}
		}
		else if((handled = this.items[this.selectedRow].onKey(key)))
		{
			MainCanvas.keyState[5] = false;
		}

	}

    private static final byte EVENT_SUBMIT = 1;

	public final void refresh()
	{
		if(!this.listMode)
		{
			this.messageBox.update();
		}
		else
		{
			if(MainCanvas.hasPointerEvents)
			{
				// Tapping a pointer button activates it and clears pointerUp, so the tap is used
				// once.
				if(this.isPressed(this.secondButton))
				{
					MainCanvas.pointerUp[0] = false;
					if(this.secondButton != null)
					{
						this.secondButton.activate();
					}
				}

				if(this.isPressed(this.firstButton))
				{
					MainCanvas.pointerUp[0] = false;
					if(this.firstButton != null)
					{
						this.firstButton.activate();
					}
				}
			}

			this.scroller.resolveInput();
			// In a scrollable list the scroller's pick becomes the selected row, and holding
			// inside the list area activates that field.
			if(this.scroller.selectedIndex != -1 && this.scrollable)
			{
				this.selectedRow = (byte)this.scroller.selectedIndex;
				if(MainCanvas.pointerHeld[0] && MainCanvas.isPressedIn(this.dialogX, this.dialogY + 30, this.dialogWidth, this.dialogHeight - 60, (byte)0))
				{
					this.items[this.scroller.selectedIndex].activate();
					MainCanvas.pointerHeld[0] = false;
				}
			}

			// Keys 2 and 8 move the row with wraparound and centre the scroller on row *
			// rowSpacing, so row 3 at spacing 40 gives 120; the right soft key follows the row.
			if(MainCanvas.consumeKey(2))
			{
				--this.selectedRow;
				if(this.selectedRow < 0)
				{
					this.selectedRow = (byte)(this.items.length - 1);
				}

				this.scroller.scrollToCenter(this.selectedRow * this.rowSpacing);
				this.rightKey = this.items[this.selectedRow].action;
			}

			if(MainCanvas.consumeKey(8))
			{
				++this.selectedRow;
				if(this.selectedRow > this.items.length - 1)
				{
					this.selectedRow = 0;
				}

				this.scroller.scrollToCenter(this.selectedRow * this.rowSpacing);
				this.rightKey = this.items[this.selectedRow].action;
			}

			// With scrolling or key input, only the selected field is focused and updated; a fixed
			// pointer list updates every field and takes the focused one as the selected row.
			if(this.scrollable || !MainCanvas.hasPointerEvents)
			{
				for(int i = 0; i < this.items.length; ++i)
				{
					if(i == this.selectedRow)
					{
						this.items[i].focused = true;
						this.items[i].update();
					}
					else
					{
						this.items[i].focused = false;
					}
				}
			}

			if(!this.scrollable && MainCanvas.hasPointerEvents)
			{
				for(int i = 0; i < this.items.length; ++i)
				{
					this.items[i].update();
					if(this.items[i].focused)
					{
						this.selectedRow = (byte)i;
					}
				}
			}

			this.scroller.tickScroll();
			if(!MainCanvas.hasPointerEvents)
			{
				super.refresh();
			}
		}

		if(!this.listMode)
		{
			super.refresh();
			// In message mode, a held pointer outside the panel, whose hit width is 30 less than
			// the drawn width, closes the popup.
			if(MainCanvas.hasPointerEvents && MainCanvas.pointerHeld[0] && !MainCanvas.isPressedIn(MainCanvas.centerX - this.dialogWidth / 2, MainCanvas.screenHeight - 110, this.dialogWidth - 30, 69, (byte)0))
			{
				MainCanvas.clearPopup();
				MainCanvas.pointerHeld[0] = false;
			}
		}
	}

	public final void handleKeyPress()
	{

	}

	/**
	 * Event ids within this class: EVENT_DISMISS closes the popup, and EVENT_SUBMIT sends the
	 * fields' text.
	 */
	private static final byte EVENT_DISMISS = 0;

	public final void paint(ScaledGraphics canvas, int x, int y, int var4, Object data)
	{

	}

	public final void onEvent(int eventId, Object data)
	{
	    switch(eventId)
        {
            case EVENT_DISMISS:
                MainCanvas.clearPopup();
                return;
            case EVENT_SUBMIT:
                // Empty fields are sent as empty strings, so the array always holds one value per
                // field, in field order.
                String[] values = new String[this.items.length];

                for(int i = 0; i < values.length; ++i)
                {
                    values[i] = "";
                    if(this.items[i].text.length() > 0)
                    {
                        values[i] = this.items[i].text;
                    }
                }

                PacketSender.getInstance().sendStringArray(this.buttonCount, this.dialogType, values);
                MainCanvas.clearPopup();
                break;
        }
	}

}
