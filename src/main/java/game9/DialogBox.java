/*
 * Dialog that MainCanvas shows through its dialog slot, in four forms: a paper-framed message box
 * with up to three soft keys, a titled layout with a Catalog picture and scrolling text, an
 * options panel of small character cards, and a header banner shown while finished. Each show
 * method resets the mode flags, sizes the frame from the text and places the keys for touch
 * screens. hide is the repeated update step: it grows the frame, reveals options and routes key 5
 * and taps. draw chooses its renderer by testing finished, then optionsMode, then showsHeader.
 * Command 0 from the options cursor closes the dialog through MainCanvas.clearDialog.
 */
package game9;

public final class DialogBox extends Screen
{
    /**
     * Text wrapped to boxWidth - 40 pixels; its count sizes contentHeight and places the scroller,
     * and only the plain box prints it.
     */
    public String[] lines;
    /**
     * Width of the top-right banner that renderHeader draws while finished.
     */
    public int panelWidth;
    /**
     * Options panel geometry: showOptions fixes the panel at 162 by 81 and centres it on screen,
     * and renderOptions adds a 28-pixel title bar above optionsY.
     */
    public int optionsY;
    public int optionsX;
    public int optionsWidth;
    public int optionsHeight;
    /**
     * Catalog image id for the titled layouts, or -1; while it is -1, renderTitled draws nothing
     * at all.
     */
    public int selected;
    /**
     * Target frame width after the show methods clamp it.
     */
    public int boxWidth;
    /**
     * Pixels the frame grows per tickTyping call; it starts at 1 and carries its last value into
     * the next dialog.
     */
    public int step;
    /**
     * Set once the frame reaches boxWidth; the plain box prints its lines only after that.
     */
    public boolean textDone;
    /**
     * While set, draw shows only the banner and hide waits for closeTime before it clears the
     * dialog.
     */
    public boolean finished;
    /**
     * Holds the frame's current drawn width: it starts at 10 and grows toward boxWidth, or the
     * scroller layouts set it equal to boxWidth.
     */
    public int boxHeight;
    /**
     * Frame height: 80, or the line count times the line height plus 20 once there are five or
     * more lines.
     */
    public int contentHeight;
    public TextScroller textBox;
    public String title;
    public ObjectList options;
    public boolean optionsMode;
    /**
     * Time on the GameUtil.nowMillis clock after which hide clears a finished dialog.
     */
    public long closeTime;
    public boolean showsHeader;
    /**
     * When set, the plain box's text moves down 8 pixels; the five text show methods clear it.
     */
    public boolean textShifted;
    /**
     * optionIndex counts the option slots already revealed, and optionDelay counts ticks down to
     * the next reveal.
     */
    public int optionIndex;
    public int optionDelay;
    /**
     * X position of each option card, one per entry in options.
     */
    public int[] optionSlots;
    public MenuEntry cursor;
    /**
     * Reveal sparks; hide ticks them, renderOptions draws them, and each one is dropped once its
     * moving flag turns true.
     */
    public ObjectList effects;

    public DialogBox() {
        super();
        // -1 means no picture, so renderTitled stays idle until a titled show method sets an id.
        this.selected = -1;
        this.step = 1;
        this.options = new ObjectList();
        this.optionsMode = false;
        this.effects = new ObjectList();
    }

    /**
     * Draw-time events are ignored by this dialog.
     */
    @Override
    public final void onEvent(ScaledGraphics g, int x, int y, int flags, Object data) {
    }

    @Override
    public final void activate() {
        // Publishes this instance as MainCanvas.dialog instead of calling the superclass activate.
        MainCanvas.dialog = this;
    }

    /**
     * Parameters map by position, not by name: rightKey becomes the left key, pooledButton the
     * center key and levelButton the right key.
     */
    public final void showMessage(String text, MenuEntry rightKey, MenuEntry pooledButton, MenuEntry levelButton) {
        this.finished = false;
        this.optionsMode = false;
        this.leftKey = rightKey;
        this.centerKey = pooledButton;
        this.rightKey = levelButton;
        this.textDone = false;
        // Width is the text width plus 20, clamped; on a 240-wide screen a 300-pixel text gives
        // 320 > 220, so 210, and a 40-pixel text gives 60, which becomes 140 if centerX is 120.
        this.boxWidth = Font2.plain.measureWidth(text) + 20;
        if (this.boxWidth > MainCanvas.screenWidth - 20) {
            this.boxWidth = MainCanvas.screenWidth - 30;
        }
        if (this.boxWidth < MainCanvas.centerX) {
            this.boxWidth = MainCanvas.centerX + 20;
        }
        // The frame starts 10 wide, so tickTyping animates it open.
        this.boxHeight = 10;
        this.lines = Font2.plain.wrapText(text, this.boxWidth - 40);
        this.contentHeight = 80;
        // With a 12-pixel line height, 6 lines give 92, while 4 lines keep 80.
        if (this.lines.length >= 5) {
            this.contentHeight = this.lines.length * Font2.plain.lineHeight() + 20;
        }
        // On touch screens the keys sit 40 pixels above the bottom: the left key at half width
        // minus 83, the center key at minus 37 and the right key at plus 5.
        if (MainCanvas.touchEnabled) {
            if (rightKey != null) {
                this.leftKey.posX = MainCanvas.screenWidth / 2 - 78 - 5;
                this.leftKey.posY = MainCanvas.screenHeight - 40;
            }
            if (levelButton != null) {
                this.rightKey.posX = MainCanvas.screenWidth / 2 + 5;
                this.rightKey.posY = MainCanvas.screenHeight - 40;
            }
            if (pooledButton != null) {
                this.centerKey.posX = MainCanvas.screenWidth / 2 - 37;
                this.centerKey.posY = MainCanvas.screenHeight - 40;
            }
        }
        this.selected = -1;
        this.showsHeader = false;
        this.textShifted = false;
    }

    /**
     * rightKey becomes the left key and pooledButton the right key, and the center key is cleared;
     * type is the Catalog image id that renderTitled draws, and displayMode decides whether draw
     * uses the titled renderer.
     */
    public final void showTitledMessage(String heading, String text, MenuEntry rightKey, MenuEntry pooledButton, boolean displayMode, int type) {
        this.finished = false;
        this.optionsMode = false;
        this.leftKey = rightKey;
        this.rightKey = pooledButton;
        this.showsHeader = displayMode;
        this.selected = type;
        this.centerKey = null;
        this.textDone = false;
        this.boxWidth = Font2.plain.measureWidth(text) + 20;
        if (this.boxWidth > MainCanvas.screenWidth - 20) {
            this.boxWidth = MainCanvas.screenWidth - 30;
        }
        if (this.boxWidth < MainCanvas.centerX) {
            this.boxWidth = MainCanvas.centerX + 20;
        }
        this.lines = Font2.plain.wrapText(text, this.boxWidth - 40);
        this.boxHeight = 10;
        this.contentHeight = 80;
        if (this.lines.length >= 5) {
            this.contentHeight = this.lines.length * Font2.plain.lineHeight() + 20;
        }
        if (MainCanvas.touchEnabled) {
            if (rightKey != null) {
                this.leftKey.posX = MainCanvas.screenWidth / 2 - 78 - 5;
                this.leftKey.posY = MainCanvas.screenHeight - 40;
            }
            if (pooledButton != null) {
                this.rightKey.posX = MainCanvas.screenWidth / 2 + 5;
                this.rightKey.posY = MainCanvas.screenHeight - 40;
            }
        }
        this.textShifted = false;
        // The frame opens at full width, so tickTyping leaves it alone. The text goes to a
        // TextScroller whose left edge is the frame edge plus 10 and whose top is screenHeight -
        // contentHeight - 6 per line - 10 + textOffsetY - 3, wrapping at boxWidth - 40.
        this.boxHeight = this.boxWidth;
        (this.textBox = new TextScroller()).start(text, 0, MainCanvas.centerX - this.boxHeight / 2 + 10, MainCanvas.screenHeight - this.contentHeight - 6 * this.lines.length - 10 + MainCanvas.textOffsetY - 3, this.boxWidth - 40, Font.shadow);
    }

    /**
     * Two-key variant: rightKey becomes the left key and pooledButton the right key, the center
     * key is cleared, and the plain box is used.
     */
    public final void showWithButtons(String text, MenuEntry rightKey, MenuEntry pooledButton) {
        this.finished = false;
        this.optionsMode = false;
        this.leftKey = rightKey;
        this.rightKey = pooledButton;
        this.centerKey = null;
        this.textDone = false;
        this.boxWidth = Font2.plain.measureWidth(text) + 20;
        if (this.boxWidth > MainCanvas.screenWidth - 20) {
            this.boxWidth = MainCanvas.screenWidth - 30;
        }
        if (this.boxWidth < MainCanvas.screenWidth / 2) {
            this.boxWidth = MainCanvas.centerX + 20;
        }
        this.lines = Font2.plain.wrapText(text, this.boxWidth - 40);
        this.boxHeight = 10;
        this.contentHeight = 80;
        if (this.lines.length >= 5) {
            this.contentHeight = this.lines.length * Font2.plain.lineHeight() + 20;
        }
        if (MainCanvas.touchEnabled) {
            if (rightKey != null) {
                this.leftKey.posX = MainCanvas.screenWidth / 2 - 78 - 5;
                this.leftKey.posY = MainCanvas.screenHeight - 40;
            }
            if (pooledButton != null) {
                this.rightKey.posX = MainCanvas.screenWidth / 2 + 5;
                this.rightKey.posY = MainCanvas.screenHeight - 40;
            }
        }
        this.showsHeader = false;
        this.textShifted = false;
    }

    /**
     * Layout with only a center key: left and right are cleared, so the touch block below moves no
     * key and the center key keeps the position it came with; imageId picks the Catalog picture.
     */
    public final void showWithCursor(String text, MenuEntry pooledButton, int imageId) {
        this.finished = false;
        this.optionsMode = false;
        this.leftKey = null;
        this.rightKey = null;
        this.centerKey = pooledButton;
        this.textDone = false;
        this.selected = imageId;
        this.boxWidth = Font2.plain.measureWidth(text) + 20;
        if (this.boxWidth > MainCanvas.screenWidth - 20) {
            this.boxWidth = MainCanvas.screenWidth - 30;
        }
        if (this.boxWidth < MainCanvas.centerX) {
            this.boxWidth = MainCanvas.centerX + 20;
        }
        this.boxHeight = 10;
        this.lines = Font2.plain.wrapText(text, this.boxWidth - 40);
        this.contentHeight = 80;
        if (this.lines.length >= 5) {
            this.contentHeight = this.lines.length * Font2.plain.lineHeight() + 20;
        }
        if (MainCanvas.touchEnabled) {
            if (this.leftKey != null) {
                this.leftKey.posX = MainCanvas.screenWidth / 2 - 78 - 5;
                this.leftKey.posY = MainCanvas.screenHeight - 40;
            }
            if (this.rightKey != null) {
                this.rightKey.posX = MainCanvas.screenWidth / 2 + 5;
                this.rightKey.posY = MainCanvas.screenHeight - 40;
            }
        }
        this.showsHeader = true;
        // Full width at once, with the same scroller placement as showTitledMessage but 3 pixels
        // lower.
        this.boxHeight = this.boxWidth;
        (this.textBox = new TextScroller()).start(text, 0, MainCanvas.centerX - this.boxHeight / 2 + 10, MainCanvas.screenHeight - this.contentHeight - 6 * this.lines.length - 10 + MainCanvas.textOffsetY, this.boxWidth - 40, Font.shadow);
        this.textShifted = false;
    }

    /**
     * The list is kept by reference, so the clear in onCommand also empties the caller's list.
     */
    public final void showOptions(String heading, ObjectList cardCount) {
        this.finished = false;
        this.optionsMode = true;
        this.title = heading;
        this.options = cardCount;
        // On a 240 by 320 screen the panel sits at x = 120 - 81 = 39 and y = 160 - 40 = 120.
        this.optionsX = MainCanvas.screenWidth / 2 - (this.optionsWidth = 162) / 2;
        this.optionsY = MainCanvas.screenHeight / 2 - (this.optionsHeight = 81) / 2;
        this.optionSlots = new int[cardCount.size()];
        // Slots are centred on at most four per row, so fewer options spread around the middle.
        int slotCount = 4;
        if (this.optionSlots.length < slotCount) {
            slotCount = this.optionSlots.length;
        }
        for (int i = 0; i < this.optionSlots.length; ++i) {
            // With optionsX 39 and three options the first slot is 39 + 81 - 42 + 1 - 3 = 76, then
            // 106 and 136; with six options the base is 62, and slots 4 and 5 wrap back to 62 and
            // 92 for the second row.
            this.optionSlots[i] = this.optionsX + this.optionsWidth / 2 - slotCount * 14 + i % 4 * 30 + 1 - 3;
        }
        // The confirm entry issues command 0, which onCommand handles by closing the dialog.
        this.cursor = new MenuEntry(Labels.confirm, this, 0);
        // Without touch the confirm entry doubles as the center soft key; with touch it is drawn
        // below the panel and tapped directly.
        if (!MainCanvas.touchEnabled) {
            this.centerKey = this.cursor;
        }
        if (MainCanvas.touchEnabled) {
            this.cursor.setPosition(this.optionsX + this.optionsWidth / 2 - 40, this.optionsY + this.optionsHeight + 3);
        }
        // Restarts the one-by-one reveal that hide performs.
        this.optionIndex = 0;
    }

    /**
     * Keys are assigned by list size: one option fills the center key, two fill left and right,
     * and three fill left, center and right. Keys that a given size does not assign keep their
     * previous values.
     */
    public final void showWithChoices(String text, ObjectList options) {
        if (options.size() == 1) {
            this.centerKey = (MenuEntry)options.get(0);
        }
        else if (options.size() == 2) {
            this.leftKey = (MenuEntry)options.get(0);
            this.rightKey = (MenuEntry)options.get(1);
        }
        else if (options.size() == 3) {
            this.leftKey = (MenuEntry)options.get(0);
            this.centerKey = (MenuEntry)options.get(1);
            this.rightKey = (MenuEntry)options.get(2);
        }
        this.textDone = false;
        this.boxWidth = Font2.plain.measureWidth(text) + 20;
        if (this.boxWidth > MainCanvas.screenWidth - 20) {
            this.boxWidth = MainCanvas.screenWidth - 30;
        }
        if (this.boxWidth < MainCanvas.centerX) {
            this.boxWidth = MainCanvas.centerX + 20;
        }
        this.boxHeight = 10;
        this.lines = Font2.plain.wrapText(text, this.boxWidth - 40);
        this.contentHeight = 80;
        if (this.lines.length >= 5) {
            this.contentHeight = this.lines.length * Font2.plain.lineHeight() + 20;
        }
        if (MainCanvas.touchEnabled) {
            if (this.leftKey != null) {
                this.leftKey.posX = MainCanvas.screenWidth / 2 - 78 - 5;
                this.leftKey.posY = MainCanvas.screenHeight - 40;
            }
            if (this.rightKey != null) {
                this.rightKey.posX = MainCanvas.screenWidth / 2 + 5;
                this.rightKey.posY = MainCanvas.screenHeight - 40;
            }
            if (this.centerKey != null) {
                this.centerKey.posX = MainCanvas.screenWidth / 2 - 37;
                this.centerKey.posY = MainCanvas.screenHeight - 40;
            }
        }
        this.selected = -1;
        this.showsHeader = false;
        this.textShifted = false;
    }

    private void renderTitled(ScaledGraphics g) {
        // Without a picture id nothing is drawn, not even the frame or the text.
        if (this.selected != -1) {
            // Touch keys move to 33 pixels above the bottom in this layout.
            if (MainCanvas.touchEnabled) {
                if (this.leftKey != null) {
                    this.leftKey.posY = MainCanvas.screenHeight - 33;
                }
                if (this.rightKey != null) {
                    this.rightKey.posY = MainCanvas.screenHeight - 33;
                }
                if (this.centerKey != null) {
                    this.centerKey.posY = MainCanvas.screenHeight - 33;
                }
            }
            final CachedImage cachedImage = Catalog.lookup((short)this.selected);
            if (cachedImage != null && cachedImage.image != null) {
                // Called only when showsHeader is set, so the offsets resolve to 24 for the
                // picture and 30 for the frame; the picture is positioned at the frame's right
                // edge.
                g.drawImage(cachedImage.image, MainCanvas.centerX + this.boxHeight / 2, MainCanvas.screenHeight - this.contentHeight - (this.showsHeader ? 24 : 34), 40);
            }
            g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            PaperFrame.drawFrame(g, MainCanvas.centerX - this.boxHeight / 2, MainCanvas.screenHeight - this.contentHeight - (this.showsHeader ? 30 : 38), this.boxHeight, this.contentHeight);
            if (this.textBox != null) {
                // Text comes from the scroller, which hide advances, rather than from the wrapped
                // lines.
                this.textBox.draw(g, 0);
            }
        }
    }

    /**
     * Banner in the top-right corner shown while finished: two filled borders, a tiled flag image
     * clipped to the inside, four corner pieces and the centred header label.
     */
    private void renderHeader(ScaledGraphics g) {
    	MainCanvas.applyViewport(g);
        final int panelX = MainCanvas.screenWidth - this.panelWidth - 4;
        g.setColor(-11197952);
        g.fillRect(panelX - 2, 2, this.panelWidth + 4, 39);
        g.setColor(-3377408);
        g.fillRect(panelX - 1, 3, this.panelWidth + 2, 37);
        g.setClip(panelX, 4, this.panelWidth, 35);
        // Tile count covers the clip; a 100-pixel banner gets 100/32 + 1 = 4 columns, or 128
        // pixels, and two rows starting at y -1 and 31 cover the 35-pixel height.
        for (int i = 0; i < this.panelWidth / 32 + 1; ++i) {
            for (int j = 0; j < 2; ++j) {
                g.drawImage(GameScreen.iconFlag, panelX + i * 32, 4 + j * 32 - 5, 0);
            }
        }
        MainCanvas.applyViewport(g);
        g.setColor(-14194607);
        // All four corners draw the same 8 by 8 region under a different transform.
        g.drawRegion(GameScreen.imagesD[1], 0, 0, 8, 8, 7, panelX + this.panelWidth, 39, 40);
        g.drawRegion(GameScreen.imagesD[1], 0, 0, 8, 8, 1, panelX, 39, 36);
        g.drawRegion(GameScreen.imagesD[1], 0, 0, 8, 8, 0, panelX, 4, 20);
        g.drawRegion(GameScreen.imagesD[1], 0, 0, 8, 8, 2, panelX + this.panelWidth, 4, 24);
        Font.main.drawText(g, Labels.header, panelX + this.panelWidth / 2, 18 - Font.main.lineHeight / 4, 2, false);
    }

    @Override
    public final void draw(ScaledGraphics g) {
        // A finished dialog shows only the banner and skips the soft keys.
        if (this.finished) {
            this.renderHeader(g);
            return;
        }
        MainCanvas.applyViewport(g);
        // Options mode returns early; renderOptions calls super.draw itself, and only without
        // touch.
        if (this.optionsMode) {
            this.renderOptions(g);
            return;
        }
        if (this.showsHeader) {
            this.renderTitled(g);
        }
        else {
            int height = 0;
            g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            // The plain box always uses the 38 offset, because showsHeader is false in this
            // branch.
            PaperFrame.drawFrame(g, MainCanvas.centerX - this.boxHeight / 2, height = MainCanvas.screenHeight - this.contentHeight - (this.showsHeader ? 30 : 38), this.boxHeight, this.contentHeight);
            final int lineHeight = Font2.plain.lineHeight();
            // Centres the text block in the frame; with contentHeight 80, 3 lines and a 12-pixel
            // line height the first line sits 40 - 18 = 22 below the frame top.
            int textY = height + this.contentHeight / 2 - this.lines.length * lineHeight / 2;
            if (this.textShifted) {
                textY += 8;
            }
            // Lines appear only after tickTyping has opened the frame fully.
            if (this.textDone) {
                for (int i = 0; i < this.lines.length; ++i) {
                    Font2.plain.drawText(g, this.lines[i], MainCanvas.centerX, textY, 2, false);
                    textY += lineHeight;
                }
            }
        }
        // Viewport is applied again before the superclass draws its part.
        MainCanvas.applyViewport(g);
        super.draw(g);
    }

    /**
     * Draws the options panel: a framed body, a 28-pixel title bar with a ribbon and the title, up
     * to two rows of small cards with a frame image over each slot, the confirm control and the
     * reveal sparks.
     */
    private void renderOptions(ScaledGraphics g) {
        RandomUtil.drawFramed(g, this.optionsX, this.optionsY, this.optionsWidth, this.optionsHeight, 60, 60, GameScreen.imagesE[0], false);
        g.setColor(-9751532);
        g.fillRect(this.optionsX, this.optionsY - 28, this.optionsWidth, 28);
        // Three outlines, each inset 1 pixel further, take their colours from RandomUtil.colors.
        for (int i = 0; i < 3; ++i) {
            g.setColor(RandomUtil.colors[i]);
            g.drawFrame(this.optionsX + i, this.optionsY - 28 + i, this.optionsWidth - i * 2, 28 - i * 2);
        }
        g.drawRegion(GameScreen.imagesD[1], 0, 0, 8, 8, 7, this.optionsX + this.optionsWidth + 1, this.optionsY + 1, 40);
        g.drawRegion(GameScreen.imagesD[1], 0, 0, 8, 8, 1, this.optionsX, this.optionsY + 1, 36);
        g.drawRegion(GameScreen.imagesD[1], 0, 0, 8, 8, 0, this.optionsX, this.optionsY - 28, 20);
        g.drawRegion(GameScreen.imagesD[1], 0, 0, 8, 8, 2, this.optionsX + this.optionsWidth + 1, this.optionsY - 28, 24);
        // Seven 12-pixel ribbon tiles span from the centre minus 42 to the centre plus 42, and the
        // end caps drawn next sit at minus 44 and plus 44.
        for (int j = 0; j < 7; ++j) {
            g.drawRegion(GameScreen.imagesD[5], 0, 25, 12, 25, 0, this.optionsX + this.optionsWidth / 2 - 42 + j * 12, this.optionsY - 14, 6);
        }
        g.drawRegion(GameScreen.imagesD[5], 0, 0, 12, 25, 0, this.optionsX + this.optionsWidth / 2 - 44, this.optionsY - 14, 6);
        int bobOffset = 0;
        // The right cap sits 1 pixel higher whenever GameUtil.pulse is false, which makes it bob.
        if (!GameUtil.pulse) {
            bobOffset = -1;
        }
        g.drawRegion(GameScreen.imagesD[5], 0, 0, 12, 25, 2, this.optionsX + this.optionsWidth / 2 + 44, this.optionsY - 14 + 1 + bobOffset, 10);
        Font2.titleFont.drawText(g, this.title, this.optionsX + this.optionsWidth / 2, this.optionsY - 19, 2, false);
        // A fifth option adds a second row; with the panel 81 high the single row sits at optionsY
        // + 28, while two rows start at optionsY + 16 and the second is 26 lower.
        int extraRow = 0;
        if (this.options.size() > 4) {
            extraRow = 1;
        }

        int rowY = this.optionsY + this.optionsHeight / 2 - 12;
        if (extraRow == 1) {
            rowY = this.optionsY + this.optionsHeight / 2 - 12 - 12;
        }
        // The first four entries go in the top row and the rest in the second; null entries skip
        // the card but still get the slot frame.
        for (int k = 0; k < this.options.size(); ++k) {
            final Character card = (Character)this.options.get(k);
            if (card != null) {
                if (k < 4) {
                    card.drawSmall(g, this.optionSlots[k], rowY);
                }
                else {
                    card.drawSmall(g, this.optionSlots[k], rowY + 26);
                }
            }
            // Frames in the second row sit 3 pixels lower than their cards.
            if (k < 4) {
                g.drawImage(GameScreen.imagesA[3], this.optionSlots[k], rowY, 0);
            }
            else {
                g.drawImage(GameScreen.imagesA[3], this.optionSlots[k], rowY + extraRow * 26 + 3, 0);
            }
        }
        if (!MainCanvas.touchEnabled) {
            super.draw(g);
        }
        // On touch screens the confirm entry draws itself below the panel.
        if (this.cursor != null && MainCanvas.touchEnabled) {
            this.cursor.draw(g);
        }
        for (int l = 0; l < this.effects.size(); ++l) {
            final DamageEffect damageEffect = (DamageEffect)this.effects.get(l);
            if (damageEffect != null) {
                damageEffect.draw(g);
            }
        }
    }

    /**
     * Opens the frame with an accelerating step. From step 1 and boxWidth 180 the width goes 10,
     * 11, 37, 88, 164, then 264, which is clamped to 180, so the text shows on the fifth call.
     */
    private void tickTyping() {
        if (this.boxHeight < this.boxWidth) {
            this.boxHeight += this.step;
            if (this.boxHeight >= this.boxWidth) {
                this.boxHeight = this.boxWidth;
                this.textDone = true;
                // After completion step becomes 20, and the cap check below still adds 25, so the
                // next dialog starts growing at 45.
                this.step = 20;
            }
            // Step grows by 25 per call and is capped at 100.
            if (this.step <= 100) {
                this.step += 25;
                if (this.step > 100) {
                    this.step = 100;
                }
            }
        }
    }

    /**
     * Repeated update step: a finished dialog waits for closeTime, the options mode runs its
     * reveal, taps and sparks, and otherwise the frame grows and the scroller advances.
     */
    @Override
    public final void hide() {
        if (this.finished) {
            // The finished state ends only once closeTime has passed, and the dialog is then
            // cleared.
            if (this.closeTime - GameUtil.nowMillis() <= 0L) {
                this.finished = false;
                MainCanvas.clearDialog();
            }
            return;
        }
        // Key 5 fires the center key in every mode except finished.
        if (this.centerKey != null && MainCanvas.consumeKey(5)) {
            this.centerKey.activate();
        }
        if (this.optionsMode) {
            if (MainCanvas.consumeKey(5)) {
                this.cursor.activate();
            }
            // reveal one option slot every few ticks
            if (this.optionIndex < this.options.size()) {
                // optionDelay starts at 0, so the first slot appears on the first call; after each
                // reveal the delay is 2, which puts one new slot on every second call.
                if (this.optionDelay >= 0) {
                    --this.optionDelay;
                }
                if (this.optionDelay <= 0) {
                    // The spark starts 5 pixels into the slot, at optionsY + 28, the single-row
                    // card position.
                    final Particle2 particle2 = new Particle2(0, this.optionSlots[this.optionIndex] + 5, this.optionsY + this.optionsHeight / 2 - 17 + 5);
                    this.effects.add(particle2);
                    ++this.optionIndex;
                    this.optionDelay = 2;
                }
            }
            // Clearing pointerUp[0] consumes the tap before the confirm entry fires.
            if (this.cursor != null && MainCanvas.touchEnabled && this.isTapped(this.cursor)) {
                MainCanvas.pointerUp[0] = false;
                this.cursor.activate();
            }
            // Each spark is ticked and dropped once its moving flag is true.
            for (int i = 0; i < this.effects.size(); ++i) {
                final DamageEffect targetEffect = (DamageEffect)this.effects.get(i);
                if (targetEffect != null) {
                    targetEffect.tick();
                    if (targetEffect.moving) {
                        this.effects.remove(targetEffect);
                    }
                }
            }
            // Without touch the superclass handles the soft keys; with touch only the tap check
            // above applies.
            if (!MainCanvas.touchEnabled) {
                super.hide();
            }
            return;
        }
        // Key 5 also fires the left key, so with both a center and a left key one press reaches
        // both.
        if (this.leftKey != null && MainCanvas.consumeKey(5)) {
            this.leftKey.activate();
        }
        this.tickTyping();
        super.hide();
        // Titled layouts scroll their text, and touch keys move to 35 pixels above the bottom.
        if (this.showsHeader) {
            if (this.textBox != null) {
                this.textBox.advance();
            }
            if (MainCanvas.touchEnabled) {
                if (this.leftKey != null) {
                    this.leftKey.posY = MainCanvas.screenHeight - 35;
                }
                if (this.rightKey != null) {
                    this.rightKey.posY = MainCanvas.screenHeight - 35;
                }
                if (this.centerKey != null) {
                    this.centerKey.posY = MainCanvas.screenHeight - 35;
                }
            }
        }
    }

    @Override
    public final void onCommand(int command, Object entry) {
        // Command 0 comes from the options cursor: it leaves options mode, empties the shared
        // option list and closes the dialog.
        switch (command) {
            case 0: {
                this.optionsMode = false;
                this.options.clear();
                this.finished = false;
                MainCanvas.clearDialog();
                break;
            }
        }
    }
}
