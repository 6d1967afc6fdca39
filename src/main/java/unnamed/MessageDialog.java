/*
 * A modal overlay that shows itself by becoming MainCanvas.overlay, with three modes chosen by
 * flags that draw and refresh check in the same order. While closing, it shows only a header
 * banner until deadline passes, then clears the overlay. In selectMode it shows a titled panel of
 * unit icons and spawns a popup for one more unit every second refresh, with a back button whose
 * id 0 reaches onMessage and closes the dialog. Otherwise it is a message box. In the wrapped-text
 * layout, set up by the button setups, the frame grows open before the lines appear. In the
 * inputMode layout, the frame opens at full width, with typewriter text and an optional item icon.
 * Each setup method fills the buttons, sizes and flags before the dialog is shown.
 */
package unnamed;

public final class MessageDialog extends AbstractScene {
    /**
     * Popups, one spawned per revealed unit in selection mode; refresh updates them and removes
     * each once dead, and drawCharacterSlots paints them last.
     */
    public ObjectList effects = new ObjectList();
    /**
     * Text wrapped by the setup methods to width - 40; five or more lines make the frame taller.
     */
    public String[] lines;
    public String title;
    /**
     * Units shown in selection mode; setupCharacterSelect stores the caller's list object itself,
     * so onMessage 0 empties that same list.
     */
    public ObjectList items = new ObjectList();
    /**
     * One x position per item; positions repeat every four items, so the fifth item onward goes on
     * a second row under the first four.
     */
    public int[] slotX;
    public MenuItem2 button;
    public boolean selectMode = false;
    /**
     * While set, refresh only waits for deadline and draw shows just the header banner.
     */
    public boolean closing;
    /**
     * Target frame width, clamped by the setup methods: above screenWidth - 20 it drops to
     * screenWidth - 30, below centerX it becomes centerX + 20.
     */
    public int width;
    /**
     * Frame height: 80, or lines times line height plus 20 once there are five or more lines.
     */
    public int height;
    public int headerWidth;
    /**
     * Set when the growing frame reaches width; the plain message lines are drawn only after that.
     */
    public boolean textDone;
    /**
     * Holds the current frame width in pixels, not a y position. The button setups start it at 10
     * so that animateText grows it, and the input setups set it straight to width.
     */
    public int textY;
    /**
     * Pixels added to the frame width per refresh; animateText raises it by 25 per call, capped at
     * 100.
     */
    public int speed = 1;
    /**
     * Selection panel position and size, centered by setupCharacterSelect; the title bar sits in
     * the 28 pixels above boxY.
     */
    public int boxX;
    public int boxY;
    public int boxWidth;
    public int boxHeight;
    /**
     * Icon id that drawItemIcon looks up in IconRegistry; at -1 drawItemIcon draws nothing at all.
     */
    public int selected = -1;
    /**
     * Number of units whose reveal popup has been spawned so far.
     */
    public int visibleCount;
    /**
     * Picks the typewriter layout, drawn by drawItemIcon, instead of the wrapped lines.
     */
    public boolean inputMode;
    /**
     * When set, the wrapped lines are drawn 8 pixels lower.
     */
    public boolean scrolling;
    public TypewriterText textView;
    /**
     * Refreshes left before the next reveal; set back to 2 after each one.
     */
    public int revealTimer;
    /**
     * Time, compared with GameUtil.now(), at which a closing dialog clears the overlay.
     */
    public long deadline;

    @Override
    public final void onRender(ScaledGraphics g, int w, int h, int cmd, Object obj) {
    }

    @Override
    public final void activate() {
        // Becoming the overlay is what puts the dialog on screen; MainCanvas.clearOverlay, called
        // on close, takes it down.
        MainCanvas.overlay = this;
    }

    /**
     * Message box with up to three buttons. btnLeft goes at screen middle - 83, btnCenter is
     * stored in rightButton at middle - 37, and btnRight is stored in centerButton at middle + 5.
     * All three sit 40 pixels above the bottom, and they are placed only with pointer events.
     * textY restarts at 10 and textDone is cleared, so the frame grows open again.
     */
    public final void setupThreeButtons(String text, MenuItem2 btnLeft, MenuItem2 btnCenter, MenuItem2 btnRight) {
        this.closing = false;
        this.selectMode = false;
        this.leftButton = btnLeft;
        this.rightButton = btnCenter;
        this.centerButton = btnRight;
        this.textDone = false;
        // Example with screenWidth 240: a text 300 wide gives 320, which is above 220, so width
        // becomes 210.
        this.width = AltFontSet.defaultFont.textWidth(text) + 20;
        if (this.width > MainCanvas.screenWidth - 20) {
            this.width = MainCanvas.screenWidth - 30;
        }
        if (this.width < MainCanvas.centerX) {
            this.width = MainCanvas.centerX + 20;
        }
        this.textY = 10;
        this.lines = AltFontSet.defaultFont.wrap(text, this.width - 40);
        // Example: six lines with line height 12 give 6 * 12 + 20 = 92; up to four lines keep 80.
        this.height = 80;
        if (this.lines.length >= 5) {
            this.height = (this.lines.length * AltFontSet.defaultFont.lineHeight()) + 20;
        }
        if (MainCanvas.hasPointerEvents) {
            if (btnLeft != null) {
                this.leftButton.x = ((MainCanvas.screenWidth / 2) - 78) - 5;
                this.leftButton.y = MainCanvas.screenHeight - 40;
            }
            if (btnRight != null) {
                this.centerButton.x = (MainCanvas.screenWidth / 2) + 5;
                this.centerButton.y = MainCanvas.screenHeight - 40;
            }
            if (btnCenter != null) {
                this.rightButton.x = (MainCanvas.screenWidth / 2) - 37;
                this.rightButton.y = MainCanvas.screenHeight - 40;
            }
        }
        // selected -1 stops drawItemIcon from drawing, and inputMode false picks the wrapped-lines
        // layout.
        this.selected = -1;
        this.inputMode = false;
        this.scrolling = false;
    }

    /**
     * Typewriter box in which content, not text, sets the size and is typed out. The selectMode
     * argument is stored in inputMode, and mode is stored in selected as the icon id. Only two
     * buttons are kept, and rightButton is cleared.
     */
    public final void setupTextInput(String text, String content, MenuItem2 btnLeft, MenuItem2 btnRight, boolean selectMode, int mode) {
        this.closing = false;
        this.selectMode = false;
        this.leftButton = btnLeft;
        this.centerButton = btnRight;
        this.inputMode = selectMode;
        this.selected = mode;
        this.rightButton = null;
        this.textDone = false;
        this.width = AltFontSet.defaultFont.textWidth(content) + 20;
        if (this.width > MainCanvas.screenWidth - 20) {
            this.width = MainCanvas.screenWidth - 30;
        }
        if (this.width < MainCanvas.centerX) {
            this.width = MainCanvas.centerX + 20;
        }
        this.lines = AltFontSet.defaultFont.wrap(content, this.width - 40);
        this.textY = 10;
        this.height = 80;
        if (this.lines.length >= 5) {
            this.height = (this.lines.length * AltFontSet.defaultFont.lineHeight()) + 20;
        }
        if (MainCanvas.hasPointerEvents) {
            if (btnLeft != null) {
                this.leftButton.x = ((MainCanvas.screenWidth / 2) - 78) - 5;
                this.leftButton.y = MainCanvas.screenHeight - 40;
            }
            if (btnRight != null) {
                this.centerButton.x = (MainCanvas.screenWidth / 2) + 5;
                this.centerButton.y = MainCanvas.screenHeight - 40;
            }
        }
        this.scrolling = false;
        // The frame starts at full width, so animateText finds nothing to grow and textDone stays
        // false.
        this.textY = this.width;
        this.textView = new TypewriterText();
        // Text starts 10 pixels inside the frame's left edge and wraps at width - 40. Its y is
        // screenHeight - height - 6 per line - 10 + margin - 3, which is 3 pixels higher than in
        // setupWithItem.
        this.textView.start(content, 0, (MainCanvas.centerX - (this.textY / 2)) + 10, ((MainCanvas.screenHeight - this.height) - (6 * this.lines.length)) - 10 + MainCanvas.margin - 3, this.width - 40, Assets.titleFont);
    }

    /**
     * Two-button message box: btnLeft goes at middle - 83 and btnRight at middle + 5, with pointer
     * events. selected is left as it was; it is read only by drawItemIcon, which draw calls only
     * in inputMode, and this setup clears inputMode.
     */
    public final void setupTwoButtons(String text, MenuItem2 btnLeft, MenuItem2 btnRight) {
        this.closing = false;
        this.selectMode = false;
        this.leftButton = btnLeft;
        this.centerButton = btnRight;
        this.rightButton = null;
        this.textDone = false;
        this.width = AltFontSet.defaultFont.textWidth(text) + 20;
        if (this.width > MainCanvas.screenWidth - 20) {
            this.width = MainCanvas.screenWidth - 30;
        }
        if (this.width < MainCanvas.screenWidth / 2) {
            this.width = MainCanvas.centerX + 20;
        }
        this.lines = AltFontSet.defaultFont.wrap(text, this.width - 40);
        this.textY = 10;
        this.height = 80;
        if (this.lines.length >= 5) {
            this.height = (this.lines.length * AltFontSet.defaultFont.lineHeight()) + 20;
        }
        if (MainCanvas.hasPointerEvents) {
            if (btnLeft != null) {
                this.leftButton.x = ((MainCanvas.screenWidth / 2) - 78) - 5;
                this.leftButton.y = MainCanvas.screenHeight - 40;
            }
            if (btnRight != null) {
                this.centerButton.x = (MainCanvas.screenWidth / 2) + 5;
                this.centerButton.y = MainCanvas.screenHeight - 40;
            }
        }
        this.inputMode = false;
        this.scrolling = false;
    }

    /**
     * Single-button box with an item icon. itemId becomes selected, so drawItemIcon shows its
     * IconRegistry image beside the frame, and textView types the text at full frame width.
     */
    public final void setupWithItem(String text, MenuItem2 button, int itemId) {
        this.closing = false;
        this.selectMode = false;
        this.leftButton = null;
        this.centerButton = null;
        this.rightButton = button;
        this.textDone = false;
        this.selected = itemId;
        this.width = AltFontSet.defaultFont.textWidth(text) + 20;
        if (this.width > MainCanvas.screenWidth - 20) {
            this.width = MainCanvas.screenWidth - 30;
        }
        if (this.width < MainCanvas.centerX) {
            this.width = MainCanvas.centerX + 20;
        }
        this.lines = AltFontSet.defaultFont.wrap(text, this.width - 40);
        this.textY = 10;
        this.height = 80;
        if (this.lines.length >= 5) {
            this.height = (this.lines.length * AltFontSet.defaultFont.lineHeight()) + 20;
        }
        // leftButton and centerButton were just set to null, so this block places nothing and the
        // single button keeps its own position.
        if (MainCanvas.hasPointerEvents) {
            if (this.leftButton != null) {
                this.leftButton.x = ((MainCanvas.screenWidth / 2) - 78) - 5;
                this.leftButton.y = MainCanvas.screenHeight - 40;
            }
            if (this.centerButton != null) {
                this.centerButton.x = (MainCanvas.screenWidth / 2) + 5;
                this.centerButton.y = MainCanvas.screenHeight - 40;
            }
        }
        this.inputMode = true;
        this.textY = this.width;
        this.textView = new TypewriterText();
        this.textView.start(text, 0, (MainCanvas.centerX - (this.textY / 2)) + 10, ((MainCanvas.screenHeight - this.height) - (6 * this.lines.length)) - 10 + MainCanvas.margin, this.width - 40, Assets.titleFont);
        this.scrolling = false;
    }

    /**
     * Draws the input-mode box: buttons moved to 33 above the bottom, then the icon, frame and
     * typewriter text, all only while selected is not -1.
     */
    private void drawItemIcon(ScaledGraphics g) {
        if (this.selected != -1) {
            if (MainCanvas.hasPointerEvents) {
                if (this.leftButton != null) {
                    this.leftButton.y = MainCanvas.screenHeight - 33;
                }
                if (this.centerButton != null) {
                    this.centerButton.y = MainCanvas.screenHeight - 33;
                }
                if (this.rightButton != null) {
                    this.rightButton.y = MainCanvas.screenHeight - 33;
                }
            }
            ImageSlot iconSlot = IconRegistry.get((short) this.selected);
            // A missing registry entry or image skips only the icon; the frame and text still
            // draw.
            if (iconSlot != null && iconSlot.image != null) {
                // The icon's x is the frame's right edge. Its y is screenHeight - height - 24, six
                // pixels below the frame top of screenHeight - height - 30 used below. draw calls
                // this only with inputMode set, so the 34 and 38 values are not used from there.
                g.drawImage(iconSlot.image, MainCanvas.centerX + (this.textY / 2), (MainCanvas.screenHeight - this.height) - (this.inputMode ? 24 : 34), 40);
            }
            // The clip is reset to the full screen before the frame, so earlier clipping does not
            // cut into it.
            g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            int top = MainCanvas.screenHeight - this.height;
            int offset = this.inputMode ? 30 : 38;
            FrameRenderer.drawFrame(g, MainCanvas.centerX - (this.textY / 2), top - offset, this.textY, this.height);
            if (this.textView != null) {
                this.textView.drawAligned(g, 0);
            }
        }
    }

    /**
     * Top-right banner drawn while closing: a border from two nested filled rectangles, a tiled
     * background, four corner pieces and a centered label.
     */
    private void drawHeader(ScaledGraphics gfx) {
        int headerX;
        MainCanvas.resetViewport(gfx);
        // The banner ends 4 pixels from the right screen edge. The outer rectangle spans y 2 to
        // 41, the inner one is 37 high, and the tiles fill 35 pixels inside the clip.
        headerX = (MainCanvas.screenWidth - this.headerWidth) - 4;
        gfx.setColor(-11197952);
        gfx.fillRect(headerX - 2, 2, this.headerWidth + 4, 39);
        gfx.setColor(-3377408);
        gfx.fillRect(headerX - 1, 3, this.headerWidth + 2, 37);
        gfx.setClip(headerX, 4, this.headerWidth, 35);
        int col = 0;
        while (true) {
            // Tile columns: headerWidth / 32 + 1. For example, 70 gives 3 columns, 96 pixels, cut
            // back to 70 by the clip; the two tile rows start at y -1 and 31.
            if (col >= (this.headerWidth / 32) + 1) {
                break;
            }
            int row = 0;
            while (true) {
                if (row >= 2) {
                    break;
                }
                gfx.drawImage(GameScreen.bgImage, headerX + (col * 32), 4 + (row * 32) - 5, 0);
                row++;
            }
            col++;
        }
        // The clip set for the tiles is dropped before the corners, which sit on the banner's
        // edges.
        MainCanvas.resetViewport(gfx);
        gfx.setColor(-14194607);
        gfx.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 7, this.headerWidth + headerX, 39, 40);
        gfx.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 1, headerX, 39, 36);
        gfx.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 0, headerX, 4, 20);
        gfx.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 2, this.headerWidth + headerX, 4, 24);
        // The label is centered on the banner at y 18 minus a quarter of the font height.
        Assets.bodyFont.drawText(gfx, Strings.headerText, (this.headerWidth / 2) + headerX, 18 - (Assets.bodyFont.height / 4), 2, false);
    }

    @Override
    public final void draw(ScaledGraphics g) {
        // Modes are checked in order: closing, then selectMode, then message; the first two return
        // before super.draw.
        if (this.closing) {
            drawHeader(g);
            return;
        }
        MainCanvas.resetViewport(g);
        if (this.selectMode) {
            drawCharacterSlots(g);
            return;
        }
        if (this.inputMode) {
            drawItemIcon(g);
        } else {
            g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            // The frame top is screenHeight - height - 38, and its width is the current textY
            // centered on centerX, so the frame widens evenly on both sides as animateText runs.
            int top = MainCanvas.screenHeight - this.height;
            int offset = this.inputMode ? 30 : 38;
            FrameRenderer.drawFrame(g, MainCanvas.centerX - (this.textY / 2), top - offset, this.textY, this.height);
            int lineHeight = AltFontSet.defaultFont.lineHeight();
            int totalTextHeight = this.lines.length * lineHeight;
            // Lines are centered vertically in the frame. Example: screenHeight 320, height 80 and
            // three 12-pixel lines give a frame top of 202 and a first line at 202 + 40 - 18 =
            // 224.
            int i = ((top - offset) + (this.height / 2)) - (totalTextHeight / 2);
            if (this.scrolling) {
                i += 8;
            }
            if (this.textDone) {
                for (int li = 0; li < this.lines.length; li++) {
                    AltFontSet.defaultFont.drawText(g, this.lines[li], MainCanvas.centerX, i, 2, false);
                    i += lineHeight;
                }
            }
        }
        MainCanvas.resetViewport(g);
        // super.draw runs after the box, so what it paints lies on top.
        super.draw(g);
    }

    private void drawCharacterSlots(ScaledGraphics gfx) {
        int rows;
        int slotY;

        // Panel first, then a title bar in the 28 pixels above it with three nested outlines, each
        // inset 1 pixel, in Rand.gradient colors.
        Rand.drawPanel(gfx, this.boxX, this.boxY, this.boxWidth, this.boxHeight, 60, 60, GameScreen.backgroundFrames[0], false);
        gfx.setColor(-9751532);
        gfx.fillRect(this.boxX, this.boxY - 28, this.boxWidth, 28);
        int layer = 0;
        while (true) {
            if (layer >= 3) {
                break;
            }
            gfx.setColor(Rand.gradient[layer]);
            gfx.drawRect(this.boxX + layer, (this.boxY - 28) + layer, this.boxWidth - (layer * 2), 28 - (layer * 2));
            layer++;
        }

        gfx.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 7, this.boxX + this.boxWidth + 1, this.boxY + 1, 40);
        gfx.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 1, this.boxX, this.boxY + 1, 36);
        gfx.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 0, this.boxX, this.boxY - 28, 20);
        gfx.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 2, this.boxX + this.boxWidth + 1, this.boxY - 28, 24);

        int frame = 0;
        // Seven 12-pixel tiles form an 84-pixel strip starting 42 left of the panel center, with
        // end caps at -44 and +44.
        for (; frame < 7; frame++) {
            gfx.drawRegion(GameScreen.bdFrames[5], 0, 25, 12, 25, 0, (this.boxX + (this.boxWidth / 2)) - 42 + (frame * 12), this.boxY - 14, 6);
        }
        gfx.drawRegion(GameScreen.bdFrames[5], 0, 0, 12, 25, 0, (this.boxX + (this.boxWidth / 2)) - 44, this.boxY - 14, 6);
        // The right cap is drawn one pixel higher when GameUtil.soundOn is false.
        int changeYou = 0;
        if (!GameUtil.soundOn) {
            changeYou = -1;
        }
        gfx.drawRegion(GameScreen.bdFrames[5], 0, 0, 12, 25, 2, (this.boxX + (this.boxWidth / 2)) + 44, ((this.boxY - 14) + 1) + changeYou, 10);

        AltFontSet.labelFont.drawText(gfx, this.title, (this.boxX + (this.boxWidth / 2)), this.boxY - 19, 2, false);
        // More than four items use a second row, and the first row is then raised 12 more pixels.
        if (this.items.size() > 4) {
            rows = 1;
        } else {
            rows = 0;
        }
        if (rows == 1) {
            slotY = (this.boxY + (this.boxHeight / 2)) - 12 - 12;
        } else {
            slotY = (this.boxY + (this.boxHeight / 2)) - 12;
        }
        for (int slot = 0; slot < this.items.size(); slot++) {
            Unit unit = (Unit) this.items.get(slot);
            if (unit != null) {
                // Slots 0 to 3 go on the first row and later ones 26 pixels lower. Every item is
                // drawn whatever visibleCount is; the reveal in refresh only adds popups.
                if (slot < 4) {
                    unit.drawSmallIcon(gfx, this.slotX[slot], slotY);
                } else {
                    unit.drawSmallIcon(gfx, this.slotX[slot], slotY + 26);
                }
            }
            if (slot < 4) {
                gfx.drawImage(GameScreen.interfaceFrames[3], this.slotX[slot], slotY, 0);
            } else {
                // In the second row the slot frames sit rows * 26 + 3 = 29 below slotY, 3 pixels
                // lower than the icons.
                gfx.drawImage(GameScreen.interfaceFrames[3], this.slotX[slot], slotY + (rows * 26) + 3, 0);
            }
        }
        
        // Soft keys come from super.draw only without pointer events; with pointer events the back
        // button is painted directly.
        if (!MainCanvas.hasPointerEvents) {
            super.draw(gfx);
        }
        if (this.button != null && MainCanvas.hasPointerEvents) {
            this.button.paint(gfx);
        }
        // Popups are painted last, over the slots.
        for (int idx = 0; idx < this.effects.size(); idx++) {
            HitPopup particle = (HitPopup) this.effects.get(idx);
            if (particle != null) {
                particle.paint(gfx);
            }
        }
    }

    // Grows the box width step by step with an accelerating speed until the full width is reached.
    private void animateText() {
        // Example with width 200: starting at 10 with speed 1, successive calls give 11, 37, 88,
        // 164 and then 200 after clamping, because speed climbs 26, 51, 76, 100. The finishing
        // call sets speed to 20 and then raises it to 45.
        if (this.textY < this.width) {
            this.textY += this.speed;
            if (this.textY >= this.width) {
                this.textY = this.width;
                this.textDone = true;
                this.speed = 20;
            }
            if (this.speed <= 100) {
                this.speed += 25;
                if (this.speed > 100) {
                    this.speed = 100;
                }
            }
        }
    }

    @Override
    public final void refresh() {
        if (this.closing) {
            // Nothing else updates until the deadline passes; then closing is cleared and the
            // overlay removed.
            if (this.deadline - GameUtil.now() <= 0) {
                this.closing = false;
                MainCanvas.clearOverlay();
                return;
            }
            return;
        }
        // Key code 5 first activates rightButton when one is set; without pointer events in
        // selection mode that is the back button.
        if (this.rightButton != null && MainCanvas.consumeKey(5)) {
            this.rightButton.activate();
        }
        if (this.selectMode) {
            if (MainCanvas.consumeKey(5)) {
                this.button.activate();
            }
            // Reveal pacing: a timer of 2 counts down to 1, then to 0, so one popup is spawned
            // every second refresh. A first run that starts at 0 reveals at once.
            if (this.visibleCount < this.items.size()) {
                if (this.revealTimer >= 0) {
                    this.revealTimer--;
                }
                if (this.revealTimer <= 0) {
                    // The popup goes 5 pixels right of its slot, at boxY + boxHeight / 2 - 12, the
                    // single-row slot y.
                    SoundEvent node = new SoundEvent(0, this.slotX[this.visibleCount] + 5, (this.boxY + (this.boxHeight / 2)) - 17 + 5);
                    this.effects.add(node);
                    this.visibleCount++;
                    this.revealTimer = 2;
                }
            }
            if (this.button != null && MainCanvas.hasPointerEvents && isPressed(this.button)) {
                MainCanvas.pointerReleased[0] = false;
                this.button.activate();
            }
            for (int idx = 0; idx < this.effects.size(); idx++) {
                HitPopup node = (HitPopup) this.effects.get(idx);
                if (node != null) {
                    node.update();
                    if (node.dead) {
                        this.effects.remove(node);
                    }
                }
            }
            // Selection mode returns here, so animateText and the message-mode key handling never
            // run in it.
            if (!MainCanvas.hasPointerEvents) {
                super.refresh();
                return;
            }
            return;
        }
        // In message mode, key code 5 also activates leftButton when one is set.
        if (this.leftButton != null && MainCanvas.consumeKey(5)) {
            this.leftButton.activate();
        }
        // animateText runs before super.refresh. In inputMode the typewriter then advances, and
        // each refresh moves the buttons to 35 above the bottom, while drawItemIcon sets them to
        // 33.
        animateText();
        super.refresh();
        if (this.inputMode) {
            if (this.textView != null) {
                this.textView.advance();
            }
            if (MainCanvas.hasPointerEvents) {
                if (this.leftButton != null) {
                    this.leftButton.y = MainCanvas.screenHeight - 35;
                }
                if (this.centerButton != null) {
                    this.centerButton.y = MainCanvas.screenHeight - 35;
                }
                if (this.rightButton != null) {
                    this.rightButton.y = MainCanvas.screenHeight - 35;
                }
            }
        }
    }

    /**
     * Selection panel 162 by 81, centered on the screen, with one slot per list item and a back
     * button with id 0.
     */
    public final void setupCharacterSelect(String title, ObjectList list) {
        this.closing = false;
        this.selectMode = true;
        this.title = title;
        this.items = list;
        this.boxWidth = 162;
        this.boxHeight = 81;
        this.boxX = (MainCanvas.screenWidth / 2) - (this.boxWidth / 2);
        this.boxY = (MainCanvas.screenHeight / 2) - (this.boxHeight / 2);
        this.slotX = new int[this.items.size()];
        int cols = this.slotX.length;
        if (cols > 4) {
            cols = 4;
        }
        for (int i = 0; i < this.slotX.length; i++) {
            // Example with screenWidth 240: boxX is 39. Three items use 3 columns, giving 39 + 81
            // - 42 + 1 - 3 = 76, then 106 and 136. Six items use 4 columns from 62, and items 4
            // and 5 repeat 62 and 92 on the second row.
            this.slotX[i] = ((this.boxX + (this.boxWidth / 2)) - (cols * 14)) + 1 + ((i % 4) * 30) - 3;
        }
        this.button = new MenuItem2(Strings.backLabel, this, 0);
        this.leftButton = null;
        this.centerButton = null;
        this.rightButton = null;
        // Without pointer events the back button becomes rightButton, so key code 5 and the soft
        // keys reach it. With pointer events it is placed below the panel instead.
        if (!MainCanvas.hasPointerEvents) {
            this.rightButton = this.button;
        }
        if (MainCanvas.hasPointerEvents) {
            this.button.setPosition((this.boxX + (this.boxWidth / 2)) - 40, this.boxY + this.boxHeight + 3);
        }
        // visibleCount 0 restarts the reveal; effects and revealTimer carry over from any earlier
        // run.
        this.visibleCount = 0;
    }

    public final void setupFromList(String text, ObjectList buttons) {
        // List order maps to left-to-right placement. One entry goes in the middle slot. Two
        // entries go left and right of middle. Three go left, middle and right of middle. Any
        // other count assigns no button field, so earlier buttons stay.
        if (buttons.size() == 1) {
            this.rightButton = (MenuItem2) buttons.get(0);
        } else if (buttons.size() == 2) {
            this.leftButton = (MenuItem2) buttons.get(0);
            this.centerButton = (MenuItem2) buttons.get(1);
        } else if (buttons.size() == 3) {
            this.leftButton = (MenuItem2) buttons.get(0);
            this.rightButton = (MenuItem2) buttons.get(1);
            this.centerButton = (MenuItem2) buttons.get(2);
        }
        this.textDone = false;
        this.width = AltFontSet.defaultFont.textWidth(text) + 20;
        if (this.width > MainCanvas.screenWidth - 20) {
            this.width = MainCanvas.screenWidth - 30;
        }
        if (this.width < MainCanvas.centerX) {
            this.width = MainCanvas.centerX + 20;
        }
        this.textY = 10;
        this.lines = AltFontSet.defaultFont.wrap(text, this.width - 40);
        this.height = 80;
        if (this.lines.length >= 5) {
            this.height = (this.lines.length * AltFontSet.defaultFont.lineHeight()) + 20;
        }
        if (MainCanvas.hasPointerEvents) {
            if (this.leftButton != null) {
                this.leftButton.x = ((MainCanvas.screenWidth / 2) - 78) - 5;
                this.leftButton.y = MainCanvas.screenHeight - 40;
            }
            if (this.centerButton != null) {
                this.centerButton.x = (MainCanvas.screenWidth / 2) + 5;
                this.centerButton.y = MainCanvas.screenHeight - 40;
            }
            if (this.rightButton != null) {
                this.rightButton.x = (MainCanvas.screenWidth / 2) - 37;
                this.rightButton.y = MainCanvas.screenHeight - 40;
            }
        }
        this.selected = -1;
        this.inputMode = false;
        this.scrolling = false;
    }

    @Override
    public final void onMessage(int cmd, Object sender) {
        // Command 0 comes from the back button: it leaves selection mode, empties the stored unit
        // list and removes the overlay.
        switch (cmd) {
            case 0:
                this.selectMode = false;
                this.items.clear();
                this.closing = false;
                MainCanvas.clearOverlay();
                return;
            default:
                return;
        }
    }

    public MessageDialog() {
    }
}
