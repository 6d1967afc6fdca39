/*
 * Shows either a one-line message box with a focused input label and an OK entry, or a titled form
 * of input labels that scrolls once there are more than three. showMessage and showMenu fill the
 * fields and set menuMode, and render, update and onKey then branch on that flag to run the
 * matching mode. In the form, keys 2 and 8 move a wrapping selected index that the scroller and
 * the right softkey follow, and only the selected label gets keys. Event 1 gathers each label's
 * input and sends it with subMode and mode before going back; event 0 only goes back.
 */
package game4;

public final class DialogScreen extends BaseScreen {

    public String text;
    public Label textBox;
    public MenuEntry okButton;

    /**
     * Frame size and top-left corner; message mode centres on the screen and only uses width,
     * while form mode uses all four for the frame, labels and buttons.
     */
    private int width;
    private int height;
    private int left;
    private int top;

    public boolean dismissable = false;

    /**
     * Sizes the message frame as text width plus 100. Text wider than the screen is cut one
     * character at a time until the prefix reaches screenWidth - 50, then gets "..." and a 30
     * margin. On a 240-wide screen the prefix stops at 190 pixels. The loop stops before the last
     * character, so if no prefix hits the limit the text stays whole. A message that fits and
     * can't be dismissed takes screenWidth - 30.
     */
    private void layoutMessage() {
        this.width = TextRenderer.regular.measureWidth(this.text) + 100;
        if (this.width > Game.screenWidth) {
            String str = "";
            for (int i = 0; i < this.text.length() - 1; i++) {
                str += this.text.substring(i, i + 1);
                if (TextRenderer.regular.measureWidth(str) >= Game.screenWidth - 50) {
                    this.text = str + "...";
                    this.width = TextRenderer.regular.measureWidth(this.text) + 30;
                    break;
                }
            }
        } else if (!this.dismissable) {
            this.width = Game.screenWidth - 30;
        }
        if (this.textBox != null) {
            this.textBox.y = Game.screenHeight - 76;
            this.textBox.focused = true;
            // Keeps the label at least 70 wide: a 110 frame gives width 70 and x = centerX - 35.
            if (this.width < 110) {
                this.width = 110;
            }
            this.textBox.width = this.width - 40;
            this.textBox.x = Game.centerX - (this.textBox.width / 2);
        }
        // Called after the sizes are final so the base screen's softkeys follow the new width.
        layoutButtons();
    }

    /**
     * Makes the message label 25 high and 76 above the bottom edge, the same place layoutMessage
     * puts it.
     */
    public DialogScreen() {
        this.textBox = new Label();
        this.textBox.height = 25;
        this.textBox.y = Game.screenHeight - 76;
        this.textBox.focused = true;
    }

    /**
     * menuEntry becomes the OK button, and its text is overwritten. In key mode the left softkey
     * is a close entry whose event 0 goes back; on touch screens no left softkey is set. The right
     * softkey is the label's own entry.
     */
    public final void showMessage(String message, MenuEntry menuEntry, int kind, boolean dismissable) {
        this.dismissable = dismissable;
        this.leftKey = null;
        this.textBox.setText("");
        this.textBox.kind = kind;
        this.text = message;
        this.okButton = menuEntry;
        this.okButton.text = "OK";
        if (!Game.touchMode) {
            this.leftKey = new MenuEntry("Đóng", this, 0);
        }
        this.centerKey = this.okButton;
        this.rightKey = this.textBox.entry;
        // Must be cleared before layout, since render, update and onKey pick the message path from
        // this flag.
        this.menuMode = false;
        layoutMessage();
    }

    /**
     * Set by showMenu when there are more than three labels; only then does render use the
     * scroller.
     */
    public boolean scrollable;
    public boolean menuMode;
    public String title;
    public Label[] items;
    /**
     * mode and subMode are sent, subMode first, with the inputs on event 1.
     */
    public short mode;
    public short subMode;
    public MenuEntry primaryButton;
    public MenuEntry secondaryButton;
    /**
     * Index of the label that receives keys; a byte, so it wraps within the label count in update.
     */
    private byte selectedIndex;
    private int topPadding;
    /**
     * Extra height, in touch mode, for the buttons drawn under the frame.
     */
    private int extraSpace;
    /**
     * Captions drawn 12 pixels above each label.
     */
    public String[] itemLabels;
    private int titleWidth;
    public ScrollController scroller = new ScrollController();
    /**
     * Row pitch for scrollTo and the scroller: 50 on touch screens, 40 with keys. Row 3 with keys
     * scrolls to 120.
     */
    private int itemSpacing;

    /**
     * kinds must have at least as many entries as labels. The width ends at 170. Without
     * scrolling, the height is (label height + 18 on touch or 25 with keys) times the count, plus
     * lineGap and extraSpace. With keys, 20-pixel labels, 3 rows and lineGap 0, that is 45 * 3 =
     * 135, and top is centred then raised by half the default button width.
     */
    public final void showMenu(String[] labels, String buttonText, byte[] kinds, boolean dismissable, int i, int i2, String titleText, String extraText) {
        this.textBox = null;
        this.items = null;
        this.title = titleText;
        this.mode = (short) i;
        this.subMode = (short) i2;
        this.dismissable = dismissable;
        this.topPadding = 15;
        if (Game.touchMode) {
            this.extraSpace = MenuEntry.defaultWidth + 5;
        }
        this.width = Game.screenWidth - 30;
        if (this.width > 140) {
            this.width = 140;
        }
        this.width = 170;
        this.itemLabels = labels;
        this.items = new Label[labels.length];
        if (this.items.length > 3) {
            this.scrollable = true;
        }
        this.menuMode = true;
        // The scrolling frame takes four fifths of the screen height, clamped to 210..280. A 320
        // screen gives 256, and a 400 screen gives 320, cut to 280. The top is kept at least 20
        // and set to 0 on narrow screens.
        if (this.scrollable) {
            this.width = (Game.screenWidth / 4) * 3;
            this.height = (Game.screenHeight / 5) * 4;
            this.width = Game.screenWidth - 30;
            if (this.width > 140) {
                this.width = 140;
            }
            if (this.height < 210) {
                this.height = 210;
            } else if (this.height > 280) {
                this.height = 280;
            }
            if (this.height < 210) {
                this.height = 210;
            } else if (this.height > 280) {
                this.height = 280;
            }
            this.width = 170;
            this.left = (Game.screenWidth / 2) - (this.width / 2);
            this.top = (Game.screenHeight / 2) - (this.height / 2);
            if (this.top < 20) {
                this.top = 20;
            }
            if (Game.narrowScreen) {
                this.top = 0;
            }
        } else {
            this.height = ((Label.measureHeight() + (Game.touchMode ? 18 : 25)) * labels.length) + Game.lineGap;
            this.height += this.extraSpace;
            this.left = Game.centerX - (this.width / 2);
            this.top = ((Game.screenHeight / 2) - (this.height / 2)) - (MenuEntry.defaultWidth / 2);
        }
        // Row y is top + 8 + topPadding + lineGap + (label height + 18) * row, and each row is 20
        // narrower than the frame. Labels are cellSize + 8 high on touch screens and cellSize + 2
        // otherwise.
        for (int row = 0; row < this.items.length; row++) {
            this.items[row] = new Label(this.left + 10, (this.top + 8) + ((Label.measureHeight() + 18) * row) + this.topPadding + Game.lineGap, this.width - 20, GameScreen.cellSize + (Game.touchMode ? 8 : 2));
            this.items[row].setText("");
            // Captions go on the label itself only on small or big screens; render still draws
            // every caption above its row.
            if (GameUtil.smallScreen || GameUtil.bigScreen) {
                this.items[row].label = this.itemLabels[row];
            }
            this.items[row].kind = kinds[row];
        }
        // Event 1 submits the form. On touch screens it sits just under the frame's left edge;
        // with keys it is the centre softkey.
        this.primaryButton = new MenuEntry(buttonText, this, 1);
        if (Game.touchMode) {
            this.primaryButton.moveTo(this.left, (this.top + this.height) + 2);
        } else {
            this.centerKey = this.primaryButton;
        }
        // Event 0 goes back. On touch screens it is drawn under the frame's right side; with keys
        // it becomes the left softkey near the bottom.
        this.secondaryButton = new MenuEntry("", this, 0);
        if (Game.touchMode) {
            this.secondaryButton.text = Strings.backLabel;
            this.secondaryButton.moveTo((this.left + this.width) - MenuEntry.defaultHeight, (this.top + this.height) + 2);
        } else {
            this.secondaryButton.setPosition(0, Game.screenHeight - 20);
        }
        this.selectedIndex = (byte) 0;
        this.titleWidth = Fonts.textFont.measureWidth(this.title);
        this.itemSpacing = 50;
        // With keys, the first label starts focused and its entry becomes the right softkey, so
        // the form needs at least one label.
        if (!Game.touchMode) {
            this.itemSpacing = 40;
            this.leftKey = this.secondaryButton;
            this.leftKey.text = Strings.backLabel;
            this.items[this.selectedIndex].focused = true;
            this.rightKey = this.items[this.selectedIndex].entry;
        }
    }

    /**
     * Message mode draws a 69-high frame from 110 to 41 above the bottom. The text sits 100 above
     * the bottom, and the label, 76 above, sits inside the frame.
     */
    public final void render(ScaledGraphics graphics) {
        if (!this.menuMode) {
            Game.drawBackground(graphics);
            Rand.drawFrame(graphics, Game.centerX - (this.width / 2), Game.screenHeight - 110, this.width, 69, 60, 60, GameScreen3.backgroundImages[2], true);
            TextRenderer.regular.drawText(graphics, this.text, Game.centerX, Game.screenHeight - 100, 2, false);
            this.textBox.draw(graphics);
            super.render(graphics);
            return;
        }
        if (GameUtil.smallScreen) {
            graphics.drawTiledBackground(0, 0, Game.screenWidth, Game.screenHeight);
        }
        Rand.drawFrame(graphics, this.left, this.top, this.width, this.height, 60, 60, GameScreen3.backgroundImages[0], false);
        Rand.drawTitle(graphics, this.left + (this.width / 2), this.top + 15, Fonts.textFont, this.title);
        // A short form draws its labels directly. A scrolling one rebuilds the scroller each frame
        // over the frame minus 30 at the top and bottom, which is the same area update tests for
        // taps.
        if (!this.scrollable) {
            for (Label item : this.items) {
                item.draw(graphics);
            }
        } else {
            Game.drawBackground(graphics);
            this.scroller.setup(this.items.length, this.itemSpacing, this.left, this.top + 30, this.width, this.height - 60, true, 1);
            this.scroller.drawFrame(graphics, this.left, this.top + 30, this.width, this.height - 60);
            Game.drawBackground(graphics);
        }
        if (Game.touchMode) {
            this.primaryButton.draw(graphics);
            this.secondaryButton.draw(graphics);
        } else {
            super.render(graphics);
        }
        // Each caption is centred 12 pixels above its label, and the label is then drawn with its
        // highlight.
        for (int i = 0; i < this.items.length; i++) {
            GameScreen3.drawLabel(graphics, this.itemLabels[i], this.items[i].x + (this.items[i].width / 2), this.items[i].y - 12, 2, Fonts.textFont, true);
            this.items[i].drawWithHighlight(graphics, true);
        }
    }

    /**
     * Sends the key to the message label or the selected form label, and clears Game.flags[5] when
     * that label reports it used the key.
     */
    public final void onKey(int i) {
        if (!this.menuMode) {
            if (this.textBox.onKey(i)) {
                Game.flags[5] = false;
            }
        } else if (this.items[this.selectedIndex].onKey(i)) {
            Game.flags[5] = false;
        }
    }

    public final void update() {
        if (!this.menuMode) {
            this.textBox.update();
        } else {
            // A tap on either touch button fires it and clears released[0], so the same release
            // does nothing else this frame.
            if (Game.touchMode) {
                if (wasTapped(this.secondaryButton)) {
                    Game.released[0] = false;
                    if (this.secondaryButton != null) {
                        this.secondaryButton.dispatch();
                    }
                }
                if (wasTapped(this.primaryButton)) {
                    Game.released[0] = false;
                    if (this.primaryButton != null) {
                        this.primaryButton.dispatch();
                    }
                }
            }
            // In a scrolling form the hovered row becomes selected, and a press inside the list
            // area fires it and clears the press.
            this.scroller.resolveTouch();
            if (this.scroller.hoverIndex != -1 && this.scrollable) {
                this.selectedIndex = (byte) this.scroller.hoverIndex;
                if (Game.pressed[0] && Game.isTapInRect(this.left, this.top + 30, this.width, this.height - 60, 0)) {
                    this.items[this.scroller.hoverIndex].trigger();
                    Game.pressed[0] = false;
                }
            }
            // Key 2 moves up and key 8 moves down, both wrapping: with four labels, up from 0 goes
            // to 3. The list scrolls to the row and the right softkey follows it.
            if (Game.isKeyJustPressed(2)) {
                this.selectedIndex = (byte) (this.selectedIndex - 1);
                if (this.selectedIndex < 0) {
                    this.selectedIndex = (byte) (this.items.length - 1);
                }
                this.scroller.scrollTo(this.selectedIndex * this.itemSpacing);
                this.rightKey = this.items[this.selectedIndex].entry;
            }
            if (Game.isKeyJustPressed(8)) {
                this.selectedIndex = (byte) (this.selectedIndex + 1);
                if (this.selectedIndex > this.items.length - 1) {
                    this.selectedIndex = 0;
                }
                this.scroller.scrollTo(this.selectedIndex * this.itemSpacing);
                this.rightKey = this.items[this.selectedIndex].entry;
            }
            // In a scrolling form or with keys, only the selected label is focused and updated.
            if (this.scrollable || !Game.touchMode) {
                for (int i = 0; i < this.items.length; i++) {
                    if (i == this.selectedIndex) {
                        this.items[i].focused = true;
                        this.items[i].update();
                    } else {
                        this.items[i].focused = false;
                    }
                }
            }
            // A short touch form updates every label and adopts whichever one reports focus as the
            // selection.
            if (!this.scrollable && Game.touchMode) {
                for (int i = 0; i < this.items.length; i++) {
                    this.items[i].update();
                    if (this.items[i].focused) {
                        this.selectedIndex = (byte) i;
                    }
                }
            }
            this.scroller.step();
            if (!Game.touchMode) {
                super.update();
            }
        }
        // In message mode a touch press outside the frame goes back and clears the press.
        if (!this.menuMode) {
            super.update();
            if (Game.touchMode && Game.pressed[0] && !Game.isTapInRect(Game.centerX - (this.width / 2), Game.screenHeight - 110, this.width, 69, 0)) {
                Game.goBack();
                Game.pressed[0] = false;
            }
        }
    }

    public final void handleInput() {
    }

    public final void onEvent(int i, Object obj) {
        switch (i) {
            case 0:
                Game.goBack();
                return;
            // Empty inputs are sent as "", so the array always holds one string per label in label
            // order.
            case 1:
                String[] inputs = new String[this.items.length];
                for (int i2 = 0; i2 < inputs.length; i2++) {
                    inputs[i2] = "";
                    if (this.items[i2].input.length() > 0) {
                        inputs[i2] = this.items[i2].input;
                    }
                }
                PacketSender.getInstance().sendShortsAndStrings(this.subMode, this.mode, inputs);
                Game.goBack();
                return;
            default:
                return;
        }
    }

    public final void paint(ScaledGraphics graphics, int i, int i2, int i3, Object obj) {
    }
}
