/*
 * Shows a modal dialog in one of two modes: a single text-entry prompt set up by showMessage, or a
 * form with one labelled input field per entry set up by showOptions. The listMode flag picks the
 * branch that draw, setState and reset take, so one of the two setup methods must run before the
 * dialog is drawn. In form mode, more than three fields are drawn inside a ScrollBar and the
 * selection follows it; fewer are placed directly in a column. Commands report back through
 * onEvent: event 0 closes the dialog, and event 1 gathers every field's text and sends it with
 * kind and mode through PacketSender before closing.
 */
package game5;

public final class DialogScreen extends BaseScene
{
    /**
     * Heading text in prompt mode; layoutDialog may cut it short and end it with "...".
     */
    public String title;
    /**
     * Text field used in prompt mode; showOptions sets it to null, so form mode never touches it.
     */
    public Animator titleBar;
    private int width;
    private int height;
    private int left;
    private int top;
    public String message;
    /**
     * Extra vertical offset added to every form field's y; showOptions sets it to 15.
     */
    private int extraHeight;
    public MenuItem2 primaryButton;
    public boolean closable = false;
    /**
     * Added to the frame height of the single-column form; it is only assigned on touch devices
     * and otherwise keeps its previous value.
     */
    private int titleHeight;
    private int messageWidth;
    /**
     * Row pitch handed to the scroller, 50 on touch and 40 otherwise; the scroll target for row i
     * is i * itemSpacing.
     */
    private int itemSpacing;
    /**
     * Set when there are more than three fields, which switches to the scrolled layout.
     */
    public boolean multiColumn;
    public boolean listMode;
    /**
     * Index of the focused form field; kept within 0..items.length - 1 by the wrap-around in
     * reset.
     */
    private byte selectedItem;
    public MenuItem2 firstCommand;
    public MenuItem2 secondCommand;
    /**
     * Passed unchanged as the second argument of sendInputs when the form is submitted.
     */
    public short mode;
    /**
     * Passed unchanged as the first argument of sendInputs when the form is submitted.
     */
    public short kind;
    public ScrollBar scroller;
    /**
     * Form input fields, parallel to itemLabels and created with the same length.
     */
    public Animator[] items;
    public String[] itemLabels;
    
    /**
     * Builds the scroller and the prompt field, limiting it to 25 characters, placing it 76 px
     * above the bottom edge and giving it focus.
     */
    public DialogScreen() {
        this.scroller = new ScrollBar();
        (this.titleBar = new Animator()).maxLength = 25;
        this.titleBar.y = GameCanvas.height - 76;
        this.titleBar.focused = true;
    }
    
    /**
     * Sizes the prompt frame from the title, clamps it, and centres the text field inside it.
     */
    private void layoutDialog() {
        // Starts with 100 px of padding around the title text.
        this.width = FontSet.plain.getWidth(this.title) + 100;
        if (this.width > GameCanvas.width) {
            String s = "";
            // Builds the title one character at a time until the prefix reaches the screen width
            // minus 50, then ends it with "..." and pads by 30; on a 240 px screen the cut comes
            // at the first prefix at least 190 px wide. The last character is never tested.
            for (int i = 0; i < this.title.length() - 1; ++i) {
                if (FontSet.plain.getWidth(s = new StringBuilder().append(s).append(this.title.substring(i, i + 1)).toString()) >= GameCanvas.width - 50) {
                    this.title = new StringBuilder().append(s).append("...").toString();
                    this.width = FontSet.plain.getWidth(this.title) + 30;
                    break;
                }
            }
        }
        else if (!this.closable) {
            // A title that fits, on a dialog that is not closable, gets a frame spanning the
            // screen less 30 px.
            this.width = GameCanvas.width - 30;
        }
        if (this.titleBar != null) {
            this.titleBar.y = GameCanvas.height - 76;
            this.titleBar.focused = true;
            // Keeps the frame at least 110 px wide, so the field inside it is at least 70 px.
            if (this.width < 110) {
                this.width = 110;
            }
            this.titleBar.width = this.width - 40;
            this.titleBar.x = GameCanvas.centerX - this.titleBar.width / 2;
        }
        this.layoutCommands();
    }
    
    /**
     * Sets up prompt mode: the caller's button is relabelled "OK" and becomes the centre command,
     * and the field's own command becomes the right command.
     */
    public final void showMessage(final String title, final MenuItem2 primaryButton, final int inputMode, final boolean closable) {
        this.closable = closable;
        this.leftCommand = null;
        this.titleBar.setText("");
        this.titleBar.inputMode = inputMode;
        this.title = title;
        this.primaryButton = primaryButton;
        this.primaryButton.text = "OK";
        // The left close command exists only without touch; on touch, reset closes the dialog when
        // a press lands outside the frame.
        if (!GameCanvas.isTouch) {
            this.leftCommand = new MenuItem2("Đóng", this, 0);
        }
        this.centerCommand = this.primaryButton;
        this.rightCommand = this.titleBar.command;
        this.listMode = false;
        // Layout runs last because it reads the title and closable values set above.
        this.layoutDialog();
    }
    
    /**
     * Sets up form mode: array gives the field labels, array2 gives each field's input mode (it
     * must have at least array.length entries), text labels the submit command, n and n2 become
     * mode and kind, and s is the heading.
     */
    public final void showOptions(final String[] array, final String text, final byte[] array2, final boolean closable, final int n, final int n2, final String s, final String altText) {
        this.titleBar = null;
        this.items = null;
        this.message = s;
        this.mode = (short)n;
        this.kind = (short)n2;
        this.closable = closable;
        this.extraHeight = 15;
        if (GameCanvas.isTouch) {
            this.titleHeight = MenuItem2.defaultWidth + 5;
        }
        this.width = GameCanvas.width - 30;
        if (this.width > 140) {
            this.width = 140;
        }
        // This and the later assignment in the multi-column branch set the width last, so it ends
        // at 170 whatever the screen size.
        this.width = 170;
        this.itemLabels = array;
        this.items = new Animator[array.length];
        this.multiColumn = false;
        if (this.items.length > 3) {
            this.multiColumn = true;
        }
        this.listMode = true;
        if (this.multiColumn) {
            this.width = GameCanvas.width / 4 * 3;
            // Four fifths of the screen height, clamped to 210..280; a 320 px screen gives 256,
            // and a 240 px screen gives 192, which is raised to 210.
            this.height = GameCanvas.height / 5 * 4;
            this.width = GameCanvas.width - 30;
            if (this.width > 140) {
                this.width = 140;
            }
            if (this.height < 210) {
                this.height = 210;
            }
            else if (this.height > 280) {
                this.height = 280;
            }
            if (this.height < 210) {
                this.height = 210;
            }
            else if (this.height > 280) {
                this.height = 280;
            }
            this.width = 170;
            this.left = GameCanvas.width / 2 - this.width / 2;
            this.top = GameCanvas.height / 2 - this.height / 2;
            // Keeps at least 20 px above the frame, except on short screens, where the frame sits
            // at the very top.
            if (this.top < 20) {
                this.top = 20;
            }
            if (GameCanvas.shortScreen) {
                this.top = 0;
            }
        }
        else {
            // Single column: each row takes the field height plus 18 (touch) or 25 px, plus the
            // top margin and titleHeight, and the frame is centred, then lifted by half of
            // MenuItem2.defaultWidth.
            this.height = (Animator.getDefaultHeight() + (GameCanvas.isTouch ? 18 : 25)) * array.length + GameCanvas.topMargin;
            this.height += this.titleHeight;
            this.left = GameCanvas.centerX - this.width / 2;
            this.top = GameCanvas.height / 2 - this.height / 2 - MenuItem2.defaultWidth / 2;
        }
        for (int i = 0; i < this.items.length; ++i) {
            // Row i sits at top + 8 + (fieldHeight + 18) * i + extraHeight + topMargin; with a
            // field height of 20, row 2 lands at top + 99 + topMargin.
            this.items[i] = new Animator(this.left + 10, this.top + 8 + (Animator.getDefaultHeight() + 18) * i + this.extraHeight + GameCanvas.topMargin, this.width - 20, BaseScreen.lineHeight + (GameCanvas.isTouch ? 8 : 2));
            this.items[i].setText("");
            // The label is copied in as a hint only when sound is off or touch mode is on;
            // otherwise it appears only through draw.
            if (GameUtils.soundOff || GameUtils.touchMode) {
                this.items[i].hint = array[i];
            }
            this.items[i].inputMode = array2[i];
        }
        // Event 1 submits the form; on touch it sits below the frame's left edge, otherwise it
        // becomes the centre command.
        this.firstCommand = new MenuItem2(text, this, 1);
        if (GameCanvas.isTouch) {
            this.firstCommand.setPosition(this.left, this.top + this.height + 2);
        }
        else {
            this.centerCommand = this.firstCommand;
        }
        // Event 0 closes; on touch it sits below the frame's right edge, otherwise it moves near
        // the bottom and becomes the left command.
        this.secondCommand = new MenuItem2("", this, 0);
        if (GameCanvas.isTouch) {
            this.secondCommand.text = Strings.cancel;
            this.secondCommand.setPosition(this.left + this.width - MenuItem2.defaultHeight, this.top + this.height + 2);
        }
        else {
            this.secondCommand.moveTo(0, GameCanvas.height - 20);
        }
        this.selectedItem = 0;
        this.messageWidth = Fonts.title.getWidth(this.message);
        this.itemSpacing = 50;
        // Without touch, the first field starts focused and its command is exposed as the right
        // command.
        if (!GameCanvas.isTouch) {
            this.itemSpacing = 40;
            (this.leftCommand = this.secondCommand).text = Strings.cancel;
            this.items[this.selectedItem].focused = true;
            this.rightCommand = this.items[this.selectedItem].command;
        }
    }
    
    /**
     * Draws either the prompt frame with its title and field, or the form frame with its heading,
     * fields, commands and labels.
     */
    public final void draw(final ScaledGraphics scaledGraphics) {
        if (!this.listMode) {
            GameCanvas.resetClip(scaledGraphics);
            // The prompt frame is 69 px tall and starts 110 px above the bottom; reset uses the
            // same rectangle for its outside-tap test.
            RandomUtil.drawFrame(scaledGraphics, GameCanvas.centerX - this.width / 2, GameCanvas.height - 110, this.width, 69, 60, 60, GameScreen.backgroundImages[2], true);
            FontSet.plain.drawString(scaledGraphics, this.title, GameCanvas.centerX, GameCanvas.height - 100, 2, false);
            this.titleBar.draw(scaledGraphics);
            super.draw(scaledGraphics);
        }
        else {
            if (GameUtils.soundOff) {
                scaledGraphics.fillTiled(0, 0, GameCanvas.width, GameCanvas.height);
            }
            RandomUtil.drawFrame(scaledGraphics, this.left, this.top, this.width, this.height, 60, 60, GameScreen.backgroundImages[0], false);
            RandomUtil.drawTitle(scaledGraphics, this.left + this.width / 2, this.top + 15, Fonts.title, this.message);
            if (!this.multiColumn) {
                for (int i = 0; i < this.items.length; ++i) {
                    this.items[i].draw(scaledGraphics);
                }
            }
            else {
                GameCanvas.resetClip(scaledGraphics);
                // The scroller is set up again on every frame, covering the frame less 30 px at
                // the top and 30 px at the bottom.
                this.scroller.setup(this.items.length, this.itemSpacing, this.left, this.top + 30, this.width, this.height - 60, true, 1);
                this.scroller.draw(scaledGraphics, this.left, this.top + 30, this.width, this.height - 60);
                GameCanvas.resetClip(scaledGraphics);
            }
            // Touch draws the form's own two buttons; otherwise the inherited command bar is
            // drawn.
            if (GameCanvas.isTouch) {
                this.firstCommand.draw(scaledGraphics);
                this.secondCommand.draw(scaledGraphics);
            }
            else {
                super.draw(scaledGraphics);
            }
            // Each label is drawn centred 12 px above its field, and the field is drawn again with
            // its second argument set.
            for (int j = 0; j < this.items.length; ++j) {
                GameScreen.drawLabeledSpriteWithFlag(scaledGraphics, this.itemLabels[j], this.items[j].x + this.items[j].width / 2, this.items[j].y - 12, 2, Fonts.title, true);
                this.items[j].draw(scaledGraphics, true);
            }
        }
    }
    
    @Override
    public final void draw(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final Object o) {
    }
    
    /**
     * Forwards a key code to the active field; when the field takes the key, entry 5 of
     * GameCanvas.keys is cleared.
     */
    @Override
    public final void setState(final int n) {
        if (!this.listMode) {
            final boolean b;
            if (b = this.titleBar.handleKey(n)) {
                GameCanvas.keys[5] = false;
            }
        }
        else {
            final boolean b2;
            if (b2 = this.items[this.selectedItem].handleKey(n)) {
                GameCanvas.keys[5] = false;
            }
        }
    }
    
    /**
     * Per-frame update; prompt mode only updates the field, while form mode also handles buttons,
     * scrolling, selection and focus.
     */
    @Override
    public final void reset() {
        if (!this.listMode) {
            this.titleBar.update();
        }
        else {
            if (GameCanvas.isTouch) {
                // A touch on either button clears the pointer release before activating it, so
                // only one action runs for each tap.
                if (this.isCommandPressed(this.secondCommand)) {
                    GameCanvas.pointerReleased[0] = false;
                    if (this.secondCommand != null) {
                        this.secondCommand.activate();
                    }
                }
                if (this.isCommandPressed(this.firstCommand)) {
                    GameCanvas.pointerReleased[0] = false;
                    if (this.firstCommand != null) {
                        this.firstCommand.activate();
                    }
                }
            }
            this.scroller.update();
            // A selectedIndex of -1 means no scroller row is chosen; otherwise the selection
            // follows it, and a press inside the scroll area opens that field's editor.
            if (this.scroller.selectedIndex != -1 && this.multiColumn) {
                this.selectedItem = (byte)this.scroller.selectedIndex;
                if (GameCanvas.pointerPressed[0] && GameCanvas.isPointerIn(this.left, this.top + 30, this.width, this.height - 60, 0)) {
                    this.items[this.scroller.selectedIndex].openEditor();
                    GameCanvas.pointerPressed[0] = false;
                }
            }
            // Up and down wrap around; with five fields, up from 0 goes to 4 and scrolls to 4 * 40
            // = 160 without touch.
            if (GameCanvas.isKeyPressed(2)) {
                --this.selectedItem;
                if (this.selectedItem < 0) {
                    this.selectedItem = (byte)(this.items.length - 1);
                }
                this.scroller.scrollTo(this.selectedItem * this.itemSpacing);
                this.rightCommand = this.items[this.selectedItem].command;
            }
            if (GameCanvas.isKeyPressed(8)) {
                ++this.selectedItem;
                if (this.selectedItem > this.items.length - 1) {
                    this.selectedItem = 0;
                }
                this.scroller.scrollTo(this.selectedItem * this.itemSpacing);
                this.rightCommand = this.items[this.selectedItem].command;
            }
            // Only the selected field is focused and updated, so only that one receives input.
            if (this.multiColumn || !GameCanvas.isTouch) {
                for (int i = 0; i < this.items.length; ++i) {
                    if (i == this.selectedItem) {
                        this.items[i].focused = true;
                        this.items[i].update();
                    }
                    else {
                        this.items[i].focused = false;
                    }
                }
            }
            // A touch single-column form updates every field and takes the last field left focused
            // as the selection.
            if (!this.multiColumn && GameCanvas.isTouch) {
                for (int j = 0; j < this.items.length; ++j) {
                    this.items[j].update();
                    if (this.items[j].focused) {
                        this.selectedItem = (byte)j;
                    }
                }
            }
            // endUpdate runs after every use of the scroller in this frame.
            this.scroller.endUpdate();
            if (!GameCanvas.isTouch) {
                super.reset();
            }
        }
        if (!this.listMode) {
            super.reset();
            // In prompt mode, a touch press outside the frame closes the dialog; the test area is
            // 30 px narrower than the drawn frame.
            if (GameCanvas.isTouch && GameCanvas.pointerPressed[0] && !GameCanvas.isPointerIn(GameCanvas.centerX - this.width / 2, GameCanvas.height - 110, this.width - 30, 69, 0)) {
                GameCanvas.closeDialog();
                GameCanvas.pointerPressed[0] = false;
            }
        }
    }
    
    public final void animateCursor() {
    }
    
    /**
     * Event 0 closes the dialog; event 1 sends the field texts and then closes it.
     */
    @Override
    public final void onEvent(final int n, final Object o) {
        switch (n) {
            case 0: {
                GameCanvas.closeDialog();
                break;
            }
            case 1: {
                // Each field's text is sent, or an empty string when it is empty, keeping one
                // entry per field in order.
                final String[] array = new String[this.items.length];
                for (int i = 0; i < array.length; ++i) {
                    array[i] = "";
                    if (this.items[i].text.length() > 0) {
                        array[i] = this.items[i].text;
                    }
                }
                PacketSender.getInstance().sendInputs(this.kind, this.mode, array);
                GameCanvas.closeDialog();
                break;
            }
        }
    }
}
