/*
 * Runs an overlay dialog in one of two modes, chosen by listMode. show builds a one-line prompt: a
 * title and a single ActionButton near the bottom of the screen. setupList builds a titled list of
 * input fields, which becomes scrollable above three entries. draw, onKey and refresh each branch
 * on listMode. Commands built here point back at this dialog: tag 1 collects the field texts and
 * sends them with the stored type and style through PacketSender.sendArrayRequest, and tag 0 only
 * closes the overlay.
 */
package unnamed;

public final class SelectDialog extends AbstractScene {
    public String title;
    public ActionButton button;
    public MenuItem2 okCommand;
    private int width;
    private int height;
    private int left;
    private int top;
    /**
     * Space added below the list for the on-screen command buttons; it is set only on pointer
     * devices.
     */
    private int extraHeight;
    private int padding;
    private int titleWidth;
    private int itemHeight;
    /**
     * In prompt mode, a false value widens the frame to the screen width minus 30 when the title
     * fits.
     */
    public boolean cancelable;
    public boolean scrollable;
    public boolean listMode;
    /**
     * style and type are not used for layout; they are passed unchanged to the request sent on tag
     * 1.
     */
    public short style;
    public short type;
    public ScrollList scroller;
    public String heading;
    public ActionButton[] items;
    public String[] itemLabels;
    public MenuItem2 leftCommand;
    public MenuItem2 rightCommand;
    /**
     * Index of the focused list field; key navigation wraps it within 0 to items.length - 1.
     */
    private byte selected;
    public SelectDialog() {
        this.cancelable = false;
        this.scroller = new ScrollList();
        this.button = new ActionButton();
        this.button.height = 25;
        // Places the prompt's input button 76 pixels above the bottom edge; layout resets this
        // again on every show.
        this.button.y = MainCanvas.screenHeight - 76;
        this.button.focused = true;
    }
    /**
     * Width is the title width plus 100. If that exceeds the screen, the title is rebuilt one
     * character at a time until it reaches screenWidth - 50, and is then cut there with "..."
     * added and width set to the new text width plus 30. The input button gets width - 40 and is
     * centred, with the frame held to at least 110, giving a 70-pixel button.
     */
    private void layout() {
        this.width = AltFontSet.textFont.stringWidth(this.title) + 100;
        if (this.width > MainCanvas.screenWidth) {
            String title2 = "";
            for (int i = 0; i < this.title.length() - 1; i++) {
                title2 = new StringBuffer(String.valueOf(title2)).append(this.title.substring(i, i + 1))
                        .toString();
                if (AltFontSet.textFont.stringWidth(title2) >= MainCanvas.screenWidth - 50) {
                    this.title = new StringBuffer(String.valueOf(title2)).append("...").toString();
                    this.width = AltFontSet.textFont.stringWidth(this.title) + 30;
                    break;
                }
            }
        } else if (!this.cancelable) {
            this.width = MainCanvas.screenWidth - 30;
        }
        if (this.button != null) {
            this.button.y = MainCanvas.screenHeight - 76;
            this.button.focused = true;
            if (this.width < 110) {
                this.width = 110;
            }
            this.button.width = this.width - 40;
            this.button.x = MainCanvas.centerX - this.button.width / 2;
        }
        showMenu();
    }
    /**
     * On key-driven devices a close command becomes the left soft key. The caller's command is
     * renamed "OK" and used as the centre key, and the button's own command becomes the right soft
     * key.
     */
    public final void show(String title, MenuItem2 command, int mod, boolean cancel) {
        this.cancelable = cancel;
        this.softLeft = null;
        this.button.setText("");
        this.button.inputMode = mod;
        this.title = title;
        this.okCommand = command;
        this.okCommand.text = "OK";
        if (!MainCanvas.hasPointerEvents) {
            this.softLeft = new MenuItem2("\u0110\u00f3ng", this, 0);
        }
        this.softCenter = this.okCommand;
        this.softRight = this.button.command;
        this.listMode = false;
        layout();
    }
    /**
     * Builds one ActionButton per label, using mod[i] as each field's input mode, so mod needs at
     * least as many entries as items. The frame ends up 170 wide in both branches.
     */
    public final void setupList(String[] items, String action, byte[] mod, boolean cancel, int style, int type,
            String title, String msg) {
        this.button = null;
        this.items = null;
        this.heading = title;
        this.style = (short) style;
        this.type = (short) type;
        SelectDialog dialog = this;
        this.cancelable = cancel;
        dialog.padding = 15;
        if (MainCanvas.hasPointerEvents) {
            dialog.extraHeight = MenuItem2.defaultWidth + 5;
        }
        dialog.width = MainCanvas.screenWidth - 30;
        if (dialog.width > 140) {
            dialog.width = 140;
        }
        dialog.width = 170;
        dialog.itemLabels = items;
        items = dialog.itemLabels;
        dialog.items = new ActionButton[items.length];
        if (dialog.items.length > 3) {
            dialog.scrollable = true;
        }
        dialog.listMode = true;
        // Scrolling lists take 4/5 of the screen height, clamped to 210..280, so a 320-pixel
        // screen gives 256. The top is kept at least 20 from the edge, or 0 on low-resolution
        // screens.
        if (dialog.scrollable) {
            dialog.width = MainCanvas.screenWidth / 4 * 3;
            dialog.height = MainCanvas.screenHeight / 5 * 4;
            dialog.width = MainCanvas.screenWidth - 30;
            if (dialog.width > 140) {
                dialog.width = 140;
            }
            if (dialog.height < 210) {
                dialog.height = 210;
            } else if (dialog.height > 280) {
                dialog.height = 280;
            }
            if (dialog.height < 210) {
                dialog.height = 210;
            } else if (dialog.height > 280) {
                dialog.height = 280;
            }
            dialog.width = 170;
            dialog.left = MainCanvas.screenWidth / 2 - dialog.width / 2;
            dialog.top = MainCanvas.screenHeight / 2 - dialog.height / 2;
            if (dialog.top < 20) {
                dialog.top = 20;
            }
            if (MainCanvas.lowResolution) {
                dialog.top = 0;
            }
        } else {
            // Fixed lists grow per item by the line height plus 18 on pointer devices or plus 25
            // otherwise, then add the frame rate and the space for the command buttons.
            dialog.height = (dialog.items.length * (ActionButton.lineHeight() + (MainCanvas.hasPointerEvents ? 18
                    : 25))) + (MainCanvas.frameRate);
            dialog.height += dialog.extraHeight;
            dialog.left = MainCanvas.centerX - dialog.width / 2;
            dialog.top = MainCanvas.screenHeight / 2 - dialog.height / 2 - MenuItem2.defaultWidth / 2;
        }
        for (int i = 0; i < dialog.items.length; i++) {
            // Field y is top + 8 + i*(lineHeight + 18) + padding + frameRate, so fields sit 15
            // pixels below the frame top plus the frame-rate term.
            dialog.items[i] = new ActionButton(dialog.left + 10, dialog.top + 8 + (i
                    * (ActionButton.lineHeight() + 18)) + dialog.padding + (MainCanvas.frameRate), dialog.width - 20,
                    UiScreen.textHeight + (MainCanvas.hasPointerEvents ? 8 : 2));
            dialog.items[i].setText("");
            // The label is copied into the field's hint only in the compact or wide layouts;
            // otherwise the label appears only as the name tag drawn in draw.
            if (GameUtil.compactLayout || GameUtil.wideScreen) {
                dialog.items[i].hint = items[i];
            }
            dialog.items[i].inputMode = mod[i];
        }
        // Submit uses tag 1 and back uses tag 0. On pointer devices both are drawn as buttons just
        // below the frame; otherwise they are mapped to soft keys.
        dialog.leftCommand = new MenuItem2(action, this, 1);
        if (MainCanvas.hasPointerEvents) {
            dialog.leftCommand.placeAt(dialog.left, dialog.top + dialog.height + 2);
        } else {
            dialog.softCenter = dialog.leftCommand;
        }
        dialog.rightCommand = new MenuItem2("", this, 0);
        if (MainCanvas.hasPointerEvents) {
            dialog.rightCommand.text = Strings.backLabel;
            dialog.rightCommand.placeAt(dialog.left + dialog.width - MenuItem2.defaultHeight, dialog.top
                    + dialog.height + 2);
        } else {
            dialog.rightCommand.placeSoftKey(0, MainCanvas.screenHeight - 20);
        }
        dialog.selected = 0;
        dialog.titleWidth = Assets.boldFont.stringWidth(dialog.heading);
        dialog.itemHeight = 50;
        // Key-driven devices focus the first field at once and show its command on the right soft
        // key, which refresh updates as the focus moves.
        if (!MainCanvas.hasPointerEvents) {
            dialog.itemHeight = 40;
            dialog.softLeft = dialog.rightCommand;
            dialog.softLeft.text = Strings.backLabel;
            dialog.items[dialog.selected].focused = true;
            dialog.softRight = dialog.items[dialog.selected].command;
        }

    }
    public final void draw(ScaledGraphics g) {
        if (!this.listMode) {
            MainCanvas.resetViewport(g);
            // The prompt frame is 69 pixels high, starting 110 pixels above the bottom edge;
            // refresh uses the same box to detect taps outside it.
            Rand.drawFrame(g, MainCanvas.centerX - this.width / 2, MainCanvas.screenHeight - 110, this.width,
                    69, 60, 60, GameScreen.backgroundFrames[2], true);
            AltFontSet.textFont.drawString(g, this.title, MainCanvas.centerX, MainCanvas.screenHeight - 100, 2, false);
            this.button.paint(g);
            super.draw(g);
            return;
        }
        if (GameUtil.compactLayout) {
            g.fillTiled(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        }
        Rand.drawFrame(g, this.left, this.top, this.width, this.height, 60, 60, GameScreen.backgroundFrames[0], false);
        Rand.drawTitle(g, this.left + this.width / 2, this.top + 15, Assets.boldFont, this.heading);
        if (!this.scrollable) {
            for (int i = 0; i < this.items.length; i++) {
                this.items[i].paint(g);
            }
        } else {
            // Scrolling lists draw through the scroller in a viewport that starts 30 pixels below
            // the frame top and is 60 pixels shorter than the frame. The viewport is reset
            // afterwards so later drawing is not clipped.
            MainCanvas.resetViewport(g);
            this.scroller.setup(this.items.length, this.itemHeight, this.left, this.top + 30, this.width,
                    this.height - 60, true, 1);
            this.scroller.paint(g, this.left, this.top + 30, this.width, this.height - 60);
            MainCanvas.resetViewport(g);
        }
        if (MainCanvas.hasPointerEvents) {
            this.leftCommand.draw(g);
            this.rightCommand.draw(g);
        } else {
            super.draw(g);
        }
        // Each field's label is drawn as a name tag centred 12 pixels above it, after the frame,
        // so the tag appears on top.
        for (int i = 0; i < this.items.length; i++) {
            GameScreen.drawNameTag(g, this.itemLabels[i], this.items[i].x + (this.items[i].width / 2),
                    this.items[i].y - 12, 2, Assets.boldFont, true);
            this.items[i].paintOverlay(g, true);
        }

    }
    /**
     * The key goes to the prompt button or to the focused field. If that widget consumes it, key 5
     * is cleared so the same press does not also fire a command.
     */
    public final void onKey(int key) {
        if (!this.listMode) {
            if (this.button.handleKey(key)) {
                MainCanvas.keyPressed[5] = false;
            }
            return;
        }
        if (this.items[this.selected].handleKey(key)) {
            MainCanvas.keyPressed[5] = false;
        }
    }
    public final void refresh() {
        if (!this.listMode) {
            this.button.update();
        } else {
            if (MainCanvas.hasPointerEvents) {
                if (isPressed(this.rightCommand)) {
                    MainCanvas.pointerReleased[0] = false;
                    if (this.rightCommand != null) {
                        this.rightCommand.activate();
                    }
                }
                if (isPressed(this.leftCommand)) {
                    MainCanvas.pointerReleased[0] = false;
                    if (this.leftCommand != null) {
                        this.leftCommand.activate();
                    }
                }
            }
            this.scroller.update();
            // In a scrolling list the scroller's pick becomes the selection, and a tap inside the
            // list area opens that field's editor.
            if (this.scroller.selectedIndex != -1 && this.scrollable) {
                this.selected = (byte) this.scroller.selectedIndex;
                if (MainCanvas.pointerActive[0]) {
                    if (MainCanvas.pointerIn(this.left, this.top + 30, this.width,
                            this.height - 60, 0)) {
                        this.items[this.scroller.selectedIndex].openEditor();
                        MainCanvas.pointerActive[0] = false;
                    }
                }
            }
            // Up and down wrap the selection, scroll it into view at selected * itemHeight and
            // move the right soft key to that field's command.
            if (MainCanvas.consumeKey(2)) {
                this.selected--;
                if (this.selected < 0) {
                    this.selected = (byte) (this.items.length - 1);
                }
                this.scroller.scrollTo(this.selected * this.itemHeight);
                this.softRight = this.items[this.selected].command;
            }
            if (MainCanvas.consumeKey(8)) {
                this.selected++;
                if (this.selected > this.items.length - 1) {
                    this.selected = 0;
                }
                this.scroller.scrollTo(this.selected * this.itemHeight);
                this.softRight = this.items[this.selected].command;
            }
            if (this.scrollable || !MainCanvas.hasPointerEvents) {
                for (int i = 0; i < this.items.length; i++) {
                    if (i == this.selected) {
                        this.items[i].focused = true;
                        this.items[i].update();
                    } else {
                        this.items[i].focused = false;
                    }
                }
            }
            // Without scrolling on pointer devices, each field updates itself, and the last one
            // that reports focus becomes the selection.
            if (!this.scrollable && MainCanvas.hasPointerEvents) {
                for (int i = 0; i < this.items.length; i++) {
                    this.items[i].update();
                    if (this.items[i].focused) {
                        this.selected = (byte) i;
                    }
                }
            }
            this.scroller.finish();
            if (!MainCanvas.hasPointerEvents) {
                super.refresh();
            }
        }
        if (!this.listMode) {
            super.refresh();
            // A tap outside the frame closes the dialog. The hit box matches the frame's full
            // width.
            if (MainCanvas.hasPointerEvents && MainCanvas.pointerActive[0]) {
                if (!MainCanvas.pointerIn(MainCanvas.centerX - this.width / 2,
                        MainCanvas.screenHeight - 110, this.width, 69, 0)) {
                    MainCanvas.clearOverlay();
                    MainCanvas.pointerActive[0] = false;
                }
            }
        }
    }
    public final void handleInput() {
    }
    /**
     * Tag 1 sends one string per field, with empty text kept as "", and then closes the overlay;
     * tag 0 only closes it.
     */
    public final void onMessage(int tag, Object arg) {
        switch (tag) {
            case 1:
            String[] tempArray = new String[this.items.length];
            for (int i = 0; i < tempArray.length; i++) {
                tempArray[i] = "";
                if (this.items[i].text.length() > 0) {
                    tempArray[i] = this.items[i].text;
                }
            }
            PacketSender.getInstance().sendArrayRequest(this.type, this.style, tempArray);
            MainCanvas.clearOverlay();
            break;
            case 0:
            MainCanvas.clearOverlay();
        }
    }
    public final void onRender(ScaledGraphics arg0, int arg1, int arg2, int arg3, Object arg4) {
    }
}
