/*
 * Shows a modal dialog. A setup method picks the content and the buttons, and activate installs
 * the panel as GameCanvas.dialog. On each frame updateDialog handles keys, pointer and animation,
 * and paint draws the active mode. The buttons are the leftButton, middleButton and rightButton
 * fields that this class fills in, and the GameScene superclass paints and updates them. The mode
 * flags keep whatever the last setup method left. All setup methods except setupDialogWithButtons
 * clear counting and listMode. Command 0 leaves list mode and closes the dialog.
 */
package game8;

/**
 * One panel with four modes chosen by the setup methods: countdown (counting), option grid
 * (listMode), item box (compact) and plain text. paint and updateDialog test them in that order.
 */
public final class DialogPanel extends GameScene {
    /**
     * Wrapped lines for plain text mode, each at most textWidth - 40 wide. paint draws them
     * centred only once textReady is set.
     */
    public String[] lines;

    /**
     * When set, paint starts the text 8 px lower. The text setup methods all clear it.
     */
    public boolean titled;
    /**
     * In counting mode paint draws only the title bar, and updateDialog just waits for deadline,
     * then clears the flag and the dialog. No setup method here sets it.
     */
    public boolean counting;
    /**
     * Item whose icon drawItemDialog shows. With -1, drawItemDialog draws nothing at all: no icon,
     * frame or text.
     */
    public int itemId = -1;
    /**
     * Frame height is 80 for up to four lines, otherwise lines times line height plus 20, so six
     * 12 px lines give 92.
     */
    public int boxHeight;
    /**
     * Width of the counting-mode title bar, which sits against the right edge of the screen.
     */
    public int panelWidth;
    public TextScroller textBox;
    /**
     * Time on the GameUtil.currentTimeMillis clock at which counting mode closes.
     */
    public long deadline;
    public boolean compact;
    public int boxWidth;
    /**
     * Target frame width that boxWidth grows toward. The text setup methods derive it from the
     * string width.
     */
    public int textWidth;
    /**
     * Pixels that growBox adds per call. It starts at 1 only for the first box opened.
     */
    public int growStep = 1;
    public boolean textReady;
    public String title;
    /**
     * Mob entries shown as icons in list mode. setupOptionList keeps the caller's list object
     * itself, so command 0 empties that list too.
     */
    public ObjectList options = new ObjectList();
    public boolean listMode = false;
    public int listX;
    public int listY;
    public int listWidth;
    public int listHeight;
    /**
     * Index of the next option to get a highlight effect in updateDialog. It equals options.size()
     * once every option has had one.
     */
    public int nextOption;
    /**
     * Frames left before the next highlight. It is set to 2 after each one.
     */
    public int delayTicks;
    /**
     * Left x of each option slot, four to a row, 30 px apart.
     */
    public int[] optionX;
    /**
     * Back button built with command 0, which onCommand handles.
     */
    public UiLabel optionButton;
    /**
     * Running highlight effects. updateDialog updates them and removes finished ones, and
     * drawOptionList renders them last, above the icons.
     */
    public ObjectList effects = new ObjectList();

    public final void onEvent(ScaledGraphics g, int x, int y, int index, Object data) {
    }

    /**
     * Only stores the reference, so the setup method should run first, since paint and
     * updateDialog read the fields it fills.
     */
    public final void activate() {
        GameCanvas.dialog = this;
    }

    /**
     * Plain text mode with up to three buttons. The width is clamped against screenWidth - 20 and
     * centerX. With screenWidth 240 and centerX 120: a 60 px string gives 80, then 140. A 300 px
     * string gives 320, then 210. A 195 px string gives 215, which passes both tests unchanged.
     */
    public final void setupTextDialog(String text, UiLabel leftButton, UiLabel middleButton, UiLabel rightButton) {
        this.counting = false;
        this.listMode = false;
        this.leftButton = leftButton;
        this.middleButton = middleButton;
        this.rightButton = rightButton;
        this.textReady = false;
        this.textWidth = Fonts2.textFont.stringWidth(text) + 20;
        if (this.textWidth > GameCanvas.screenWidth - 20) {
            this.textWidth = GameCanvas.screenWidth - 30;
        }
        if (this.textWidth < GameCanvas.centerX) {
            this.textWidth = GameCanvas.centerX + 20;
        }
        // The box starts narrow. growBox widens boxWidth to textWidth and only then sets
        // textReady, so the lines appear after the box has opened.
        this.boxWidth = 10;
        // Wrapping at textWidth - 40 leaves 20 px on each side inside the frame.
        this.lines = Fonts2.textFont.wrap(text, this.textWidth - 40);
        this.boxHeight = 80;
        // Up to four lines fit the fixed 80 px height. From five lines on, the box grows with the
        // line count.
        if (this.lines.length >= 5) {
            this.boxHeight = this.lines.length * Fonts2.textFont.lineHeight() + 20;
        }
        // On pointer screens the buttons sit 40 px above the bottom: left at centre - 83, middle
        // at centre - 37, right at centre + 5. Key devices keep the labels' own positions.
        if (GameCanvas.hasPointer) {
            if (leftButton != null) {
                this.leftButton.x = GameCanvas.screenWidth / 2 - 78 - 5;
                this.leftButton.y = GameCanvas.screenHeight - 40;
            }
            if (rightButton != null) {
                this.rightButton.x = GameCanvas.screenWidth / 2 + 5;
                this.rightButton.y = GameCanvas.screenHeight - 40;
            }
            if (middleButton != null) {
                this.middleButton.x = GameCanvas.screenWidth / 2 - 37;
                this.middleButton.y = GameCanvas.screenHeight - 40;
            }
        }
        this.itemId = -1;
        this.compact = false;
        this.titled = false;
    }

    /**
     * Item box mode when compact is true. The box is sized from itemName, which both lines and
     * textBox use. middleButton is cleared, so only left and right remain.
     */
    public final void setupTextBox(String text, String itemName, UiLabel leftButton, UiLabel rightButton, boolean compact, int itemId) {
        this.counting = false;
        this.listMode = false;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.compact = compact;
        this.itemId = itemId;
        this.middleButton = null;
        this.textReady = false;
        this.textWidth = Fonts2.textFont.stringWidth(itemName) + 20;
        if (this.textWidth > GameCanvas.screenWidth - 20) {
            this.textWidth = GameCanvas.screenWidth - 30;
        }
        if (this.textWidth < GameCanvas.centerX) {
            this.textWidth = GameCanvas.centerX + 20;
        }
        this.lines = Fonts2.textFont.wrap(itemName, this.textWidth - 40);
        this.boxWidth = 10;
        this.boxHeight = 80;
        if (this.lines.length >= 5) {
            this.boxHeight = this.lines.length * Fonts2.textFont.lineHeight() + 20;
        }
        if (GameCanvas.hasPointer) {
            if (leftButton != null) {
                this.leftButton.x = GameCanvas.screenWidth / 2 - 78 - 5;
                this.leftButton.y = GameCanvas.screenHeight - 40;
            }
            if (rightButton != null) {
                this.rightButton.x = GameCanvas.screenWidth / 2 + 5;
                this.rightButton.y = GameCanvas.screenHeight - 40;
            }
        }
        this.titled = false;
        // boxWidth equals textWidth from the start, so growBox changes neither it nor
        // textReady.
        this.boxWidth = this.textWidth;
        this.textBox = new TextScroller();
        // textBox starts 10 px inside the left edge of the frame. With screenHeight 320, boxHeight
        // 80, two lines and textRowHeight 12, y is 320 - 80 - 12 - 10 + 12 - 3 = 227. That is 17
        // px below the frame top of 210 used by drawItemDialog.
        this.textBox.start(itemName, 0, GameCanvas.centerX - this.boxWidth / 2 + 10, GameCanvas.screenHeight - this.boxHeight - 6 * this.lines.length - 10 + GameCanvas.textRowHeight - 3, this.textWidth - 40, Fonts2.textFont);
    }

    /**
     * Same as setupTextDialog but without a middle button. The lower width test uses screenWidth /
     * 2 in place of centerX. itemId keeps its previous value, which paint reads only in compact
     * mode, and this method clears that mode.
     */
    public final void setupTwoButtonDialog(String text, UiLabel leftButton, UiLabel rightButton) {
        this.counting = false;
        this.listMode = false;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.middleButton = null;
        this.textReady = false;
        this.textWidth = Fonts2.textFont.stringWidth(text) + 20;
        if (this.textWidth > GameCanvas.screenWidth - 20) {
            this.textWidth = GameCanvas.screenWidth - 30;
        }
        if (this.textWidth < GameCanvas.screenWidth / 2) {
            this.textWidth = GameCanvas.centerX + 20;
        }
        this.lines = Fonts2.textFont.wrap(text, this.textWidth - 40);
        this.boxWidth = 10;
        this.boxHeight = 80;
        if (this.lines.length >= 5) {
            this.boxHeight = this.lines.length * Fonts2.textFont.lineHeight() + 20;
        }
        if (GameCanvas.hasPointer) {
            if (leftButton != null) {
                this.leftButton.x = GameCanvas.screenWidth / 2 - 78 - 5;
                this.leftButton.y = GameCanvas.screenHeight - 40;
            }
            if (rightButton != null) {
                this.rightButton.x = GameCanvas.screenWidth / 2 + 5;
                this.rightButton.y = GameCanvas.screenHeight - 40;
            }
        }
        this.compact = false;
        this.titled = false;
    }

    /**
     * Compact item box with a single middle button, which drawItemDialog places 33 px above the
     * bottom on pointer screens. The icon shows only when itemId is not -1.
     */
    public final void setupItemDialog(String text, UiLabel middleButton, int itemId) {
        this.counting = false;
        this.listMode = false;
        this.leftButton = null;
        this.rightButton = null;
        this.middleButton = middleButton;
        this.textReady = false;
        this.itemId = itemId;
        this.textWidth = Fonts2.textFont.stringWidth(text) + 20;
        if (this.textWidth > GameCanvas.screenWidth - 20) {
            this.textWidth = GameCanvas.screenWidth - 30;
        }
        if (this.textWidth < GameCanvas.centerX) {
            this.textWidth = GameCanvas.centerX + 20;
        }
        this.boxWidth = 10;
        this.lines = Fonts2.textFont.wrap(text, this.textWidth - 40);
        this.boxHeight = 80;
        if (this.lines.length >= 5) {
            this.boxHeight = this.lines.length * Fonts2.textFont.lineHeight() + 20;
        }
        if (GameCanvas.hasPointer) {
            if (this.leftButton != null) {
                this.leftButton.x = GameCanvas.screenWidth / 2 - 78 - 5;
                this.leftButton.y = GameCanvas.screenHeight - 40;
            }
            if (this.rightButton != null) {
                this.rightButton.x = GameCanvas.screenWidth / 2 + 5;
                this.rightButton.y = GameCanvas.screenHeight - 40;
            }
        }
        this.compact = true;
        this.boxWidth = this.textWidth;
        this.textBox = new TextScroller();
        // Same start point as in setupTextBox but 3 px lower, so 230 in that example.
        this.textBox.start(text, 0, GameCanvas.centerX - this.boxWidth / 2 + 10, GameCanvas.screenHeight - this.boxHeight - 6 * this.lines.length - 10 + GameCanvas.textRowHeight, this.textWidth - 40, Fonts2.textFont);
        this.titled = false;
    }

    /**
     * Reached only when compact is set, so the offsets below are always 24 and 30. Pointer buttons
     * are set to 33 px above the bottom before super.paint draws them. They are drawn there even
     * though updateDialog sets 35.
     */
    private void drawItemDialog(ScaledGraphics g) {
        if (this.itemId != -1) {
            if (GameCanvas.hasPointer) {
                if (this.leftButton != null) {
                    this.leftButton.y = GameCanvas.screenHeight - 33;
                }
                if (this.rightButton != null) {
                    this.rightButton.y = GameCanvas.screenHeight - 33;
                }
                if (this.middleButton != null) {
                    this.middleButton.y = GameCanvas.screenHeight - 33;
                }
            }
            CachedImage icon;
            if ((icon = IconTable.getImage((short) this.itemId)) != null && icon.image != null) {
                g.drawImage(icon.image, GameCanvas.centerX + this.boxWidth / 2, GameCanvas.screenHeight - this.boxHeight - (this.compact ? 24 : 34), 40);
            }
            // Clips to the full screen so no clip left by earlier drawing cuts the frame.
            g.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            int top = GameCanvas.screenHeight - this.boxHeight;
            int offset = this.compact ? 30 : 38;
            // Frame top is screenHeight - boxHeight - 30. For a 320 px screen and an 80 px box
            // that is 210, and the frame ends at 290, above the buttons placed 33 px from the
            // bottom.
            FrameRenderer.drawFrame(g, GameCanvas.centerX - this.boxWidth / 2, top - offset, this.boxWidth, this.boxHeight);
            if (this.textBox != null) {
                this.textBox.draw(g, 0);
            }
        }
    }

    /**
     * Draws the counting-mode title bar at the top right: two filled rectangles as a border, panel
     * tiles clipped to panelWidth x 35 from y 4, four 8 px corner pieces, and Strings.title
     * centred. With screenWidth 240 and panelWidth 100, left is 136 and the outer rectangle spans
     * x 134 to 237.
     */
    private void drawTitleBar(ScaledGraphics g) {
        GameCanvas.resetClip(g);
        int left;
        g.setColor(-11197952);
        g.fillRect((left = GameCanvas.screenWidth - this.panelWidth - 4) - 2, 2, this.panelWidth + 4, 39);
        g.setColor(-3377408);
        g.fillRect(left - 1, 3, this.panelWidth + 2, 37);
        g.setClipRect(left, 4, this.panelWidth, 35);
        // Draws panelWidth / 32 + 1 columns of 32 px tiles in two rows, at y -1 and 31, to cover
        // the clip. For panelWidth 100, four columns span 128 px and the clip trims the rest.
        for (int i = 0; i < this.panelWidth / 32 + 1; ++i) {
            for (int j = 0; j < 2; ++j) {
                g.drawImage(GameScreen.panelTileImage, left + i * 32, 4 + j * 32 - 5, 0);
            }
        }
        GameCanvas.resetClip(g);
        g.setColor(-14194607);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, left + this.panelWidth, 39, 40);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, left, 39, 36);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, left, 4, 20);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, left + this.panelWidth, 4, 24);
        Fonts.titleFont.drawString(g, Strings.title, left + this.panelWidth / 2, 18 - Fonts.titleFont.height / 4, 2, false);
    }

    public final void paint(ScaledGraphics g) {
        if (this.counting) {
            this.drawTitleBar(g);
            return;
        }
        // List mode and plain text mode start from a reset clip. Counting mode has already
        // returned without one.
        GameCanvas.resetClip(g);
        if (this.listMode) {
            this.drawOptionList(g);
            return;
        }
        if (this.compact) {
            this.drawItemDialog(g);
        } else {
            g.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // compact is false on this branch, so the offset is always 38. With screenHeight 320
            // and boxHeight 80, top is 202.
            int top = GameCanvas.screenHeight - this.boxHeight - (this.compact ? 30 : 38);
            FrameRenderer.drawFrame(g, GameCanvas.centerX - this.boxWidth / 2, top, this.boxWidth, this.boxHeight);
            int lineHeight = Fonts2.textFont.lineHeight();
            // Centres the text block vertically. Three 12 px lines in an 80 px box start at 202 +
            // 40 - 18 = 224.
            int y = top + (this.boxHeight / 2 - this.lines.length * lineHeight / 2);
            if (this.titled) {
                y += 8;
            }
            // Until growBox has opened the box, only the growing frame shows.
            if (this.textReady) {
                for (int i = 0; i < this.lines.length; ++i) {
                    Fonts2.textFont.drawString(g, this.lines[i], GameCanvas.centerX, y, 2, false);
                    y += lineHeight;
                }
            }
        }
        // super.paint draws the buttons after the frame and text so they stay on top. List mode
        // returned earlier and draws its own buttons.
        GameCanvas.resetClip(g);
        super.paint(g);
    }

    /**
     * Draws the option grid: a frame with a 28 px header strip above listY, three nested outlines,
     * corner pieces, a row of tiles with end caps, and the title. Then it draws one icon slot per
     * option, followed by the effects.
     */
    private void drawOptionList(ScaledGraphics g) {
        RandomUtil.drawFrame(g, this.listX, this.listY, this.listWidth, this.listHeight, 60, 60, GameScreen.panelBackgroundImages[0], false);
        g.setColor(-9751532);
        g.fillRect(this.listX, this.listY - 28, this.listWidth, 28);
        int i = 0;
        while (i < 3) {
            g.setColor(RandomUtil.colors[i]);
            g.drawRect(this.listX + i, this.listY - 28 + i, this.listWidth - i * 2, 28 - i * 2);
            ++i;
        }
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, this.listX + this.listWidth + 1, this.listY + 1, 40);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, this.listX, this.listY + 1, 36);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, this.listX, this.listY - 28, 20);
        g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, this.listX + this.listWidth + 1, this.listY - 28, 24);
        i = 0;
        while (i < 7) {
            g.drawRegion(GameScreen.frameImages[5], 0, 25, 12, 25, 0, this.listX + this.listWidth / 2 - 42 + i * 12, this.listY - 14, 6);
            ++i;
        }
        g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 0, this.listX + this.listWidth / 2 - 44, this.listY - 14, 6);
        int soundOffset = 0;
        if (!GameUtil.soundOn) {
            soundOffset = -1;
        }
        // With sound off, the right end cap is drawn one pixel higher.
        g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 2, this.listX + this.listWidth / 2 + 44, this.listY - 14 + 1 + soundOffset, 10);
        Fonts2.labelFont.drawString(g, this.title, this.listX + this.listWidth / 2, this.listY - 19, 2, false);
        // rows becomes 1 when there are more than four options. The first row then moves up 12 px
        // and the remaining slots go 26 px lower. With listY 120 and listHeight 81 the rows sit at
        // 136 and 162, against 148 for a single row.
        int rows = 0;
        if (this.options.size() > 4) {
            rows = 1;
        }
        i = this.listY + this.listHeight / 2 - 12;
        if (rows == 1) {
            i = this.listY + this.listHeight / 2 - 12 - 12;
        }
        for (int j = 0; j < this.options.size(); ++j) {
            Mob mob;
            if ((mob = (Mob) this.options.get(j)) != null) {
                if (j < 4) {
                    mob.drawIcon(g, this.optionX[j], i);
                } else {
                    mob.drawIcon(g, this.optionX[j], i + 26);
                }
            }
            if (j < 4) {
                g.drawImage(GameScreen.imgFrames[3], this.optionX[j], i, 0);
            } else {
                // The frame of a second-row slot is drawn 3 px below its icon.
                g.drawImage(GameScreen.imgFrames[3], this.optionX[j], i + rows * 26 + 3, 0);
            }
        }
        // Key devices draw the back button as middleButton through super.paint. Pointer devices
        // paint optionButton directly, since middleButton stays null there.
        if (!GameCanvas.hasPointer) {
            super.paint(g);
        }
        if (this.optionButton != null && GameCanvas.hasPointer) {
            this.optionButton.paint(g);
        }
        int j = 0;
        while (j < this.effects.size()) {
            DamageEffect effect;
            // effects holds the particles added in updateDialog, read back as DamageEffect.
            if ((effect = (DamageEffect) this.effects.get(j)) != null) {
                effect.render(g);
            }
            ++j;
        }
    }

    /**
     * Opens the box: boxWidth grows by growStep, which rises by 25 per call up to 100. From 10
     * towards 200 with step 1 the widths are 11, 37, 88, 164, then 200 on the fifth call, when
     * textReady is set.
     */
    private void growBox() {
        if (this.boxWidth < this.textWidth) {
            this.boxWidth += this.growStep;
            if (this.boxWidth >= this.textWidth) {
                this.boxWidth = this.textWidth;
                this.textReady = true;
                // The step then gets +25 below, so the next box opens from step 45 instead of 1.
                this.growStep = 20;
            }
            if (this.growStep <= 100) {
                this.growStep += 25;
                if (this.growStep > 100) {
                    this.growStep = 100;
                }
            }
        }
    }

    /**
     * Counting mode only watches the clock. List mode runs its own branch and returns. Otherwise
     * the method handles keys and box growth, lets the superclass update the buttons, and advances
     * the compact text.
     */
    public final void updateDialog() {
        if (this.counting) {
            if (deadline - GameUtil.currentTimeMillis() <= 0L) {
                this.counting = false;
                GameCanvas.clearDialog();
            }
            return;
        }
        if (this.middleButton != null && GameCanvas.consumeKey(5)) {
            this.middleButton.activate();
        }
        if (this.listMode) {
            if (GameCanvas.consumeKey(5)) {
                this.optionButton.activate();
            }
            // Staggered reveal. When delayTicks is 0, the first call after setupOptionList adds an
            // effect on slot 0 at once, then one more every second call. Each effect sits at
            // first-row height, listY + listHeight / 2 - 12.
            if (nextOption < options.size()) {
                if (delayTicks >= 0) {
                    --delayTicks;
                }
                if (delayTicks <= 0) {
                    // FightHighlightItem is a DamageEffect, as the loops cast every entry of
                    // effects to it.
                    this.effects.add(new FightHighlightItem(0, this.optionX[nextOption] + 5, this.listY + this.listHeight / 2 - 17 + 5));
                    ++nextOption;
                    delayTicks = 2;
                }
            }
            // On pointer screens, a release accepted by prepareButton clears pointerReleased[0]
            // and fires the back button.
            if (optionButton != null && GameCanvas.hasPointer && this.prepareButton(optionButton)) {
                GameCanvas.pointerReleased[0] = false;
                optionButton.activate();
            }
            // Removing an effect shifts the next one into slot i, so that one misses its update
            // until the next frame.
            for (int i = 0; i < this.effects.size(); ++i) {
                DamageEffect effect;
                if ((effect = (DamageEffect) this.effects.get(i)) != null) {
                    effect.update();
                    if (effect.finished) {
                        this.effects.remove(effect);
                    }
                }
            }
            // Key devices let super.updateDialog drive the buttons. Pointer devices only use the
            // prepareButton check above.
            if (!GameCanvas.hasPointer) {
                super.updateDialog();
            }
            return;
        }
        if (this.leftButton != null && GameCanvas.consumeKey(5)) {
            this.leftButton.activate();
        }
        // The box keeps opening while input is handled, and super.updateDialog runs after the left-button
        // check.
        this.growBox();
        super.updateDialog();
        // Compact mode scrolls textBox each frame and moves the pointer buttons to 35 px above the
        // bottom.
        if (this.compact) {
            if (this.textBox != null) {
                this.textBox.advance();
            }
            if (GameCanvas.hasPointer) {
                if (this.leftButton != null) {
                    this.leftButton.y = GameCanvas.screenHeight - 35;
                }
                if (this.rightButton != null) {
                    this.rightButton.y = GameCanvas.screenHeight - 35;
                }
                if (this.middleButton != null) {
                    this.middleButton.y = GameCanvas.screenHeight - 35;
                }
            }
        }
    }

    /**
     * Builds an option grid of 162 x 81 px centred on the screen, with up to four columns. optionX
     * is listX + 81 - columns * 14 + (i % 4) * 30 - 2. On a 240 px screen listX is 39. Three
     * options give 76, 106 and 136. Six options give 62, 92, 122 and 152, then 62 and 92 on the
     * second row.
     */
    public final void setupOptionList(String title, ObjectList options) {
        this.counting = false;
        this.listMode = true;
        this.title = title;
        this.options = options;
        this.listHeight = 81;
        this.listWidth = 162;
        this.listX = GameCanvas.screenWidth / 2 - this.listWidth / 2;
        this.listY = GameCanvas.screenHeight / 2 - this.listHeight / 2;
        this.optionX = new int[options.size()];
        int columns;
        if ((columns = this.optionX.length) > 4) {
            columns = 4;
        }
        int i = 0;
        while (i < this.optionX.length) {
            this.optionX[i] = this.listX + this.listWidth / 2 - columns * 14 + i % 4 * 30 + 1 - 3;
            ++i;
        }
        // On key devices the same button doubles as middleButton, so key 5 reaches it through the
        // middle-button check in updateDialog.
        this.optionButton = new UiLabel(Strings.backText, this, 0);
        this.leftButton = null;
        this.middleButton = null;
        this.rightButton = null;
        if (!GameCanvas.hasPointer) {
            this.middleButton = this.optionButton;
        }
        if (GameCanvas.hasPointer) {
            // Pointer devices place the back button 3 px below the grid, with its left edge 40 px
            // left of the grid centre.
            this.optionButton.setPosition(this.listX + this.listWidth / 2 - 40, this.listY + this.listHeight + 3);
        }
        // Restarts the staggered reveal in updateDialog; delayTicks keeps its last value.
        nextOption = 0;
    }

    /**
     * Text dialog taking one to three buttons from a list. One button goes to the middle; two go
     * to left and right; three go to left, middle and right. Slots the list does not fill keep
     * their earlier values, as do counting and listMode, which this method does not touch.
     */
    public final void setupDialogWithButtons(String text, ObjectList buttons) {
        if (buttons.size() == 1) {
            this.middleButton = (UiLabel) buttons.get(0);
        } else if (buttons.size() == 2) {
            this.leftButton = (UiLabel) buttons.get(0);
            this.rightButton = (UiLabel) buttons.get(1);
        } else if (buttons.size() == 3) {
            this.leftButton = (UiLabel) buttons.get(0);
            this.middleButton = (UiLabel) buttons.get(1);
            this.rightButton = (UiLabel) buttons.get(2);
        }
        this.textReady = false;
        this.textWidth = Fonts2.textFont.stringWidth(text) + 20;
        if (this.textWidth > GameCanvas.screenWidth - 20) {
            this.textWidth = GameCanvas.screenWidth - 30;
        }
        if (this.textWidth < GameCanvas.centerX) {
            this.textWidth = GameCanvas.centerX + 20;
        }
        this.boxWidth = 10;
        this.lines = Fonts2.textFont.wrap(text, this.textWidth - 40);
        this.boxHeight = 80;
        if (this.lines.length >= 5) {
            this.boxHeight = this.lines.length * Fonts2.textFont.lineHeight() + 20;
        }
        if (GameCanvas.hasPointer) {
            if (this.leftButton != null) {
                this.leftButton.x = GameCanvas.screenWidth / 2 - 78 - 5;
                this.leftButton.y = GameCanvas.screenHeight - 40;
            }
            if (this.rightButton != null) {
                this.rightButton.x = GameCanvas.screenWidth / 2 + 5;
                this.rightButton.y = GameCanvas.screenHeight - 40;
            }
            if (this.middleButton != null) {
                this.middleButton.x = GameCanvas.screenWidth / 2 - 37;
                this.middleButton.y = GameCanvas.screenHeight - 40;
            }
        }
        this.itemId = -1;
        this.compact = false;
        this.titled = false;
    }

    /**
     * Command 0 is the id the setupOptionList back button is built with. It ends list mode,
     * empties options and closes the dialog. Other ids are ignored.
     */
    public final void onCommand(int id, Object data) {
        switch (id) {
            case 0:
                this.listMode = false;
                this.options.clear();
                this.counting = false;
                GameCanvas.clearDialog();
                break;
            default:
                break;
        }
    }
}
