/*
 * Modal overlay with three modes chosen by flags: a timed title bar in the top-right corner
 * (barMode), a panel of option icons with a confirm button (optionMode), or a bordered text box.
 * The text box is either wrapped lines behind a widening animation or, when compact, an item box
 * with scrolling text. The open methods and openOptions set the flags, buttons and geometry, and
 * activate installs the dialog as GameCanvas.overlay. refresh then advances animation and input
 * and draw paints the current mode from the same fields. Event 0 from the confirm button leaves
 * option mode and closes the overlay.
 */
package game7;

public final class MessageDialog extends BaseScreen {

    /**
     * Text wrapped to maxWidth - 40 by the open methods; the non-compact box draws it line by line
     * once textReady is set.
     */
    public String[] lines;
    public boolean shifted;
    /**
     * While set, refresh only watches closeTime and draw only paints the title bar.
     */
    public boolean barMode;
    /**
     * Box height in pixels: 80, or the line count times the line height plus 20 once there are
     * five or more lines.
     */
    public int height;
    /**
     * Item whose image DataCache supplies for the compact box; -1 means none, and drawItemBox then
     * draws nothing at all.
     */
    public int itemId = -1;
    /**
     * Width of the title bar in barMode; the bar ends 4 pixels in from the right screen edge.
     */
    public int barLength;
    /**
     * Scrolling text used by compact boxes instead of lines; refresh advances it and drawItemBox
     * draws it.
     */
    public TextScroller textArea;
    /**
     * Absolute time compared with Utils.now(); barMode ends once it is reached.
     */
    public long closeTime;
    /**
     * Chooses the item box layout: draw routes to drawItemBox, and refresh advances textArea and
     * sets the button heights.
     */
    public boolean compact;
    /**
     * Current animated width of the box; animateText grows it from 10 toward maxWidth.
     */
    public int boxWidth;
    public int maxWidth;
    /**
     * Per-frame growth of boxWidth; the open methods do not reset it, so each animation starts
     * from the value the previous one left.
     */
    public int animStep = 1;
    /**
     * Set by animateText when boxWidth reaches maxWidth; until then the non-compact box shows no
     * text.
     */
    public boolean textReady;
    public String title;
    /**
     * Option entries drawn as MapActor icons; openOptions keeps the caller's list object itself,
     * and onEvent later calls clear on it.
     */
    public ObjectList options = new ObjectList();
    public boolean optionMode = false;
    public int optionsX;
    public int optionsY;
    public int optionsWidth;
    public int optionsHeight;
    /**
     * Index of the next option to receive a spawn effect; spawning stops once it equals the option
     * count.
     */
    public int optionIndex;
    /**
     * Frames left before the next effect spawns; refresh counts it down and sets it to 2 after
     * each spawn.
     */
    public int spawnDelay;
    /**
     * Left x of each option slot, filled by openOptions.
     */
    public int[] optionSlots;
    public MenuButton confirmButton;
    /**
     * Effects drawn over the option panel; refresh removes them once finished.
     */
    public ObjectList effects = new ObjectList();

    public final void onRender(ScaledGraphics g, int itemX, int itemY, int finalY, Object data) {
    }

    /**
     * Makes this dialog the canvas's single overlay, replacing any previous one.
     */
    public final void activate() {
        GameCanvas.overlay = this;
    }

    /**
     * Plain text box with up to three buttons; itemId, compact and shifted are reset so that draw
     * takes the wrapped-lines path.
     */
    public final void open(String title, MenuButton leftBtn, MenuButton centerBtn, MenuButton rightBtn) {
        this.barMode = false;
        this.optionMode = false;
        this.leftButton = leftBtn;
        this.centerButton = centerBtn;
        this.rightButton = rightBtn;
        this.textReady = false;
        this.maxWidth = TextRenderer.layout.measure(title) + 20;
        // Width is the text width plus 20, capped and floored: with screenWidth 240 and centerX
        // 120, a 300-pixel title gives 320, cut to 210, while a 50-pixel title gives 70, raised to
        // 140.
        if (this.maxWidth > GameCanvas.screenWidth - 20) {
            this.maxWidth = GameCanvas.screenWidth - 30;
        }
        if (this.maxWidth < GameCanvas.centerX) {
            this.maxWidth = GameCanvas.centerX + 20;
        }
        // The box starts narrow and animateText widens it on each refresh; text appears only when
        // it reaches maxWidth.
        this.boxWidth = 10;
        // Wrapping leaves 20 pixels on each side of maxWidth.
        this.lines = TextRenderer.layout.wrap(title, this.maxWidth - 40);
        this.height = 80;
        // Below five lines the height stays 80, so boxes of one to four lines are the same size;
        // six 12-pixel lines give 92.
        if (this.lines.length >= 5) {
            this.height = (this.lines.length * TextRenderer.layout.lineHeight()) + 20;
        }
        // With a pointer, buttons sit 40 pixels above the bottom: on a 240-wide screen left starts
        // at x 37, centre at 83 and right at 125. Without a pointer their positions are left as
        // they are.
        if (GameCanvas.pointerEnabled) {
            if (leftBtn != null) {
                this.leftButton.x = (GameCanvas.screenWidth / 2) - 78 - 5;
                this.leftButton.y = GameCanvas.screenHeight - 40;
            }
            if (rightBtn != null) {
                this.rightButton.x = (GameCanvas.screenWidth / 2) + 5;
                this.rightButton.y = GameCanvas.screenHeight - 40;
            }
            if (centerBtn != null) {
                this.centerButton.x = (GameCanvas.screenWidth / 2) - 37;
                this.centerButton.y = GameCanvas.screenHeight - 40;
            }
        }
        this.itemId = -1;
        this.compact = false;
        this.shifted = false;
    }

    /**
     * Item description box shown at full width at once, so animateText never runs and textReady
     * stays false. The text comes from textArea, which only the compact path draws, and drawBox
     * decides whether that path is taken.
     */
    public final void open(String name, String description, MenuButton leftBtn, MenuButton rightBtn, boolean drawBox, int itemId) {
        this.barMode = false;
        this.optionMode = false;
        this.leftButton = leftBtn;
        this.rightButton = rightBtn;
        this.compact = drawBox;
        this.itemId = itemId;
        this.centerButton = null;
        this.textReady = false;
        this.maxWidth = TextRenderer.layout.measure(description) + 20;
        if (this.maxWidth > GameCanvas.screenWidth - 20) {
            this.maxWidth = GameCanvas.screenWidth - 30;
        }
        if (this.maxWidth < GameCanvas.centerX) {
            this.maxWidth = GameCanvas.centerX + 20;
        }
        this.lines = TextRenderer.layout.wrap(description, this.maxWidth - 40);
        this.boxWidth = 10;
        this.height = 80;
        if (this.lines.length >= 5) {
            this.height = (this.lines.length * TextRenderer.layout.lineHeight()) + 20;
        }
        if (GameCanvas.pointerEnabled) {
            if (leftBtn != null) {
                leftBtn.x = (GameCanvas.screenWidth / 2) - 78 - 5;
                leftBtn.y = GameCanvas.screenHeight - 40;
            }
            if (rightBtn != null) {
                rightBtn.x = (GameCanvas.screenWidth / 2) + 5;
                rightBtn.y = GameCanvas.screenHeight - 40;
            }
        }
        this.shifted = false;
        this.boxWidth = this.maxWidth;
        this.textArea = new TextScroller();
        // The text starts 10 pixels inside the box's left edge. Its top is screenHeight - height,
        // minus 6 pixels per wrapped line, minus 10, plus one canvas line height, less 3; the
        // item-only open omits that last 3.
        this.textArea.start(description, 0, (GameCanvas.centerX - (this.boxWidth / 2)) + 10, ((GameCanvas.screenHeight - this.height) - (6 * this.lines.length)) - 10 + GameCanvas.lineHeight - 3, this.maxWidth - 40, Fonts.small);
    }

    /**
     * Two-button text box; unlike the other text openers it leaves itemId as it is, which only
     * matters in compact mode, and this variant turns compact off.
     */
    public final void open(String title, MenuButton leftBtn, MenuButton rightBtn) {
        this.barMode = false;
        this.optionMode = false;
        this.leftButton = leftBtn;
        this.rightButton = rightBtn;
        this.centerButton = null;
        this.textReady = false;
        this.maxWidth = TextRenderer.layout.measure(title) + 20;
        if (this.maxWidth > GameCanvas.screenWidth - 20) {
            this.maxWidth = GameCanvas.screenWidth - 30;
        }
        // Compares with half the screen width where the other openers use centerX.
        if (this.maxWidth < GameCanvas.screenWidth / 2) {
            this.maxWidth = GameCanvas.centerX + 20;
        }
        this.lines = TextRenderer.layout.wrap(title, this.maxWidth - 40);
        this.boxWidth = 10;
        this.height = 80;
        if (this.lines.length >= 5) {
            this.height = (this.lines.length * TextRenderer.layout.lineHeight()) + 20;
        }
        if (GameCanvas.pointerEnabled) {
            if (leftBtn != null) {
                this.leftButton.x = (GameCanvas.screenWidth / 2) - 78 - 5;
                this.leftButton.y = GameCanvas.screenHeight - 40;
            }
            if (rightBtn != null) {
                this.rightButton.x = (GameCanvas.screenWidth / 2) + 5;
                this.rightButton.y = GameCanvas.screenHeight - 40;
            }
        }
        this.compact = false;
        this.shifted = false;
    }

    /**
     * Compact item box with only a centre button. Left and right are cleared first, so the
     * positioning block below has no button to move, and the centre button keeps the position it
     * already had.
     */
    public final void open(String title, MenuButton centerBtn, int itemId) {
        this.barMode = false;
        this.optionMode = false;
        this.leftButton = null;
        this.rightButton = null;
        this.centerButton = centerBtn;
        this.textReady = false;
        this.itemId = itemId;
        this.maxWidth = TextRenderer.layout.measure(title) + 20;
        if (this.maxWidth > GameCanvas.screenWidth - 20) {
            this.maxWidth = GameCanvas.screenWidth - 30;
        }
        if (this.maxWidth < GameCanvas.centerX) {
            this.maxWidth = GameCanvas.centerX + 20;
        }
        this.lines = TextRenderer.layout.wrap(title, this.maxWidth - 40);
        this.boxWidth = 10;
        this.height = 80;
        if (this.lines.length >= 5) {
            this.height = (this.lines.length * TextRenderer.layout.lineHeight()) + 20;
        }
        if (GameCanvas.pointerEnabled) {
            if (this.leftButton != null) {
                this.leftButton.x = (GameCanvas.screenWidth / 2) - 78 - 5;
                this.leftButton.y = GameCanvas.screenHeight - 40;
            }
            if (this.rightButton != null) {
                this.rightButton.x = (GameCanvas.screenWidth / 2) + 5;
                this.rightButton.y = GameCanvas.screenHeight - 40;
            }
        }
        this.compact = true;
        this.boxWidth = this.maxWidth;
        this.textArea = new TextScroller();
        this.textArea.start(title, 0, (GameCanvas.centerX - (this.boxWidth / 2)) + 10, ((GameCanvas.screenHeight - this.height) - (6 * this.lines.length)) - 10 + GameCanvas.lineHeight, this.maxWidth - 40, Fonts.small);
        this.shifted = false;
    }

    /**
     * Runs only for compact boxes, because draw checks compact first, so adjustPos below is always
     * 30. With itemId -1 nothing is drawn, not even the border.
     */
    private void drawItemBox(ScaledGraphics g) {
        if (this.itemId != -1) {
            // On every draw, buttons are put 33 pixels above the bottom, replacing the 35 that
            // refresh writes for compact boxes.
            if (GameCanvas.pointerEnabled) {
                if (this.leftButton != null) {
                    this.leftButton.y = GameCanvas.screenHeight - 33;
                }
                if (this.rightButton != null) {
                    this.rightButton.y = GameCanvas.screenHeight - 33;
                }
                if (this.centerButton != null) {
                    this.centerButton.y = GameCanvas.screenHeight - 33;
                }
            }
            ImageHolder hold = null;
            if ((hold = DataCache.find((short) this.itemId)) != null && hold.image != null) {
                // The image is placed at the box's right edge, 24 or 34 pixels above screenHeight
                // - height depending on compact.
                g.drawImage(hold.image, GameCanvas.centerX + (this.boxWidth / 2), (GameCanvas.screenHeight - this.height) - (this.compact ? 24 : 34), 40);
            }
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            int boxY = GameCanvas.screenHeight - this.height;
            int adjustPos = this.compact ? 30 : 38;
            BorderPainter.drawBorder(g, (GameCanvas.centerX - (this.boxWidth / 2)), boxY - adjustPos, this.boxWidth, this.height);
            // textArea is drawn after the border so it lies on top.
            if (this.textArea != null) {
                this.textArea.draw(g, 0);
            }
        }
    }

    /**
     * Draws the bar flush right: barLength 100 on a 240-wide screen gives adjustPos 136. Two
     * filled rectangles form the frame, the background image is tiled inside the 35-pixel-high
     * clip, then corner pieces and Strings.title are drawn.
     */
    private void drawGoldBar(ScaledGraphics g) {
        GameCanvas.centerViewport(g);
        int adjustPos = (GameCanvas.screenWidth - this.barLength) - 4;
        g.setColor(-11197952);
        g.fillRect(adjustPos - 2, 2, this.barLength + 4, 39);
        g.setColor(-3377408);
        g.fillRect(adjustPos - 1, 3, this.barLength + 2, 37);
        g.setClip(adjustPos, 4, this.barLength, 35);
        // barLength / 32 + 1 columns always cover the width: 100 gives 4 columns (128 pixels),
        // trimmed by the clip. Rows at y -1 and 31 cover the clip from y 4 to 39.
        for (int x = 0; x < (this.barLength / 32) + 1; x++) {
            for (int y = 0; y < 2; y++) {
                g.drawImage(Resources.bgImage, adjustPos + (x * 32), (4 + (y * 32)) - 5, 0);
            }
        }
        GameCanvas.centerViewport(g);
        g.setColor(-14194607);
        // The same 8 by 8 piece is drawn four times with different transform and anchor values,
        // once at each corner of the frame (x adjustPos or adjustPos + barLength, y 4 or 39).
        g.drawRegion(Resources.bdImages[1], 0, 0, 8, 8, 7, adjustPos + this.barLength, 39, 40);
        g.drawRegion(Resources.bdImages[1], 0, 0, 8, 8, 1, adjustPos, 39, 36);
        g.drawRegion(Resources.bdImages[1], 0, 0, 8, 8, 0, adjustPos, 4, 20);
        g.drawRegion(Resources.bdImages[1], 0, 0, 8, 8, 2, adjustPos + this.barLength, 4, 24);
        Fonts.large.drawText(g, Strings.title, adjustPos + (this.barLength / 2), 18 - (Fonts.large.height / 4), 2, false);
    }

    /**
     * One path draws per frame: barMode paints only the bar, optionMode paints the panel, which
     * handles its own buttons, and otherwise the text box is followed by super.draw.
     */
    public final void draw(ScaledGraphics g) {
        if (this.barMode) {
            drawGoldBar(g);
        } else {
            GameCanvas.centerViewport(g);
            if (this.optionMode) {
                drawOptionMenu(g);
            } else {
                if (this.compact) {
                    drawItemBox(g);
                } else {
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    int boxY = GameCanvas.screenHeight - this.height;
                    // This branch runs only with compact false, so the offset is always 38.
                    int adjustPos = this.compact ? 30 : 38;
                    BorderPainter.drawBorder(g, (GameCanvas.centerX - (this.boxWidth / 2)), boxY - adjustPos, this.boxWidth, this.height);
                    int lh = TextRenderer.layout.lineHeight();
                    int totalH = this.lines.length;
                    // Centres the text block vertically: height 80 with three 12-pixel lines
                    // starts 40 - 18 = 22 pixels below the box top.
                    int iy = (boxY - adjustPos) + (this.height / 2) - ((totalH * lh) / 2);
                    // shifted moves the block 8 pixels down.
                    if (this.shifted) {
                        iy += 8;
                    }
                    // Text is held back while the box is still widening.
                    if (this.textReady) {
                        for (int i = 0; i < this.lines.length; i++) {
                            TextRenderer.layout.drawText(g, this.lines[i], GameCanvas.centerX, iy, 2, false);
                            iy += lh;
                        }
                    }
                }
                GameCanvas.centerViewport(g);
                super.draw(g);
            }
        }
    }

    /**
     * Draws a 28-pixel header above optionsY with three nested outlines, corner pieces and a strip
     * of seven 12-pixel tiles with end caps behind the title. Then come the option icons in up to
     * two rows of four, the confirm control, and the floating effects on top.
     */
    private void drawOptionMenu(ScaledGraphics g) {
        MathUtil2.drawPanel(g, this.optionsX, this.optionsY, this.optionsWidth, this.optionsHeight, 60, 60, Resources.backgroundImages[0], false);
        g.setColor(-9751532);
        g.fillRect(this.optionsX, this.optionsY - 28, this.optionsWidth, 28);
        for (int i = 0; i < 3; i++) {
            g.setColor(MathUtil2.shades[i]);
            g.drawRect(this.optionsX + i, (this.optionsY - 28) + i, this.optionsWidth - (i * 2), 28 - (i * 2));
        }
        g.drawRegion(Resources.bdImages[1], 0, 0, 8, 8, 7, this.optionsX + this.optionsWidth + 1, this.optionsY + 1, 40);
        g.drawRegion(Resources.bdImages[1], 0, 0, 8, 8, 1, this.optionsX, this.optionsY + 1, 36);
        g.drawRegion(Resources.bdImages[1], 0, 0, 8, 8, 0, this.optionsX, this.optionsY - 28, 20);
        g.drawRegion(Resources.bdImages[1], 0, 0, 8, 8, 2, this.optionsX + this.optionsWidth + 1, this.optionsY - 28, 24);
        for (int i = 0; i < 7; i++) {
            g.drawRegion(Resources.bdImages[5], 0, 25, 12, 25, 0, (this.optionsX + (this.optionsWidth / 2)) - 42 + (i * 12), this.optionsY - 14, 6);
        }
        g.drawRegion(Resources.bdImages[5], 0, 0, 12, 25, 0, (this.optionsX + (this.optionsWidth / 2)) - 44, this.optionsY - 14, 6);
        int menuId = 0;
        // The right end cap is drawn 1 pixel higher when sound is off.
        if (!Utils.soundEnabled) {
            menuId = -1;
        }
        g.drawRegion(Resources.bdImages[5], 0, 0, 12, 25, 2, (this.optionsX + (this.optionsWidth / 2)) + 44, (this.optionsY - 14) + 1 + menuId, 10);
        TextRenderer.title.drawText(g, this.title, this.optionsX + (this.optionsWidth / 2), this.optionsY - 19, 2, false);
        int totalRows = 0;
        if (this.options.size() > 4) {
            totalRows = 1;
        }
        // With a second row, the first row moves up to keep both centered
        int rowY = (this.optionsY + (this.optionsHeight / 2)) - 12;
        // With the 81-pixel panel height from openOptions, a single row sits at optionsY + 28 and
        // a two-row layout starts at optionsY + 16.
        if (totalRows == 1) {
            rowY = (this.optionsY + (this.optionsHeight / 2)) - 12 - 12;
        }
        // A slot frame is drawn even when its entry is null. Entries 0 to 3 use the first row;
        // later entries use the second row, 26 pixels lower, at the x of slot i % 4.
        for (int i = 0; i < this.options.size(); i++) {
            MapActor pi = null;
            if ((pi = (MapActor) this.options.get(i)) != null) {
                if (i < 4) {
                    pi.drawIcon(g, this.optionSlots[i], rowY);
                } else {
                    pi.drawIcon(g, this.optionSlots[i], rowY + (25 + 1));
                }
            }
            if (i < 4) {
                g.drawImage(Resources.hpBarImages[3], this.optionSlots[i], rowY, 0);
            } else {
                // totalRows is 1 whenever this branch runs, so second-row frames sit at rowY + 29,
                // 3 pixels below their icons.
                g.drawImage(Resources.hpBarImages[3], this.optionSlots[i], rowY + (totalRows * (25 + 1)) + 3, 0);
            }
        }
        // Soft keys are drawn only without a pointer; with a pointer the confirm button is drawn
        // directly.
        if (!GameCanvas.pointerEnabled) {
            super.draw(g);
        }
        if (this.confirmButton != null && GameCanvas.pointerEnabled) {
            this.confirmButton.draw(g);
        }
        // Effects are drawn last so they cover the icons; refresh adds Particle objects here,
        // which this cast requires to be FloatingText instances.
        for (int i = 0; i < this.effects.size(); i++) {
            FloatingText vfx = null;
            if ((vfx = (FloatingText) this.effects.get(i)) != null) {
                vfx.draw(g);
            }
        }
    }

    /**
     * Grows boxWidth by animStep, and animStep rises by 25 per step up to 100: from animStep 1 the
     * width goes 10, 11, 37, 88, 164 and on until clamped at maxWidth. On reaching it, textReady
     * is set and animStep becomes 20, then 45 after the block below; the next animation starts
     * from 45.
     */
    private void animateText() {
        if (this.boxWidth < this.maxWidth) {
            this.boxWidth += this.animStep;
            if (this.boxWidth >= this.maxWidth) {
                this.boxWidth = this.maxWidth;
                this.textReady = true;
                this.animStep = 20;
            }
            if (this.animStep <= 100) {
                this.animStep += 25;
                if (this.animStep > 100) {
                    this.animStep = 100;
                }
            }
        }
    }

    /**
     * Per-frame update. barMode only watches the clock. Otherwise key 5 first activates the centre
     * button. Option mode then spawns effects, takes the touch confirm and updates effects, while
     * text mode animates the width, runs super.refresh and, for compact boxes, advances the text
     * and sets the button heights.
     */
    public final void refresh() {
        if (this.barMode) {
            if (this.closeTime - Utils.now() <= 0L) {
                this.barMode = false;
                GameCanvas.closeOverlay();
            }
        } else {
            // In option mode without a pointer the centre button is the confirm button, so this
            // confirms from the keypad.
            if (this.centerButton != null && GameCanvas.consumeKey(5)) {
                this.centerButton.activate();
            }
            if (this.optionMode) {
                if (GameCanvas.consumeKey(5)) {
                    this.confirmButton.activate();
                }
                if (this.optionIndex < this.options.size()) {
                    // Spawns one Particle every second frame: spawnDelay 2 drops to 1, then to 0,
                    // which spawns and resets it to 2. Starting from 0, the first call goes to -1
                    // and spawns at once; openOptions does not reset spawnDelay.
                    if (this.spawnDelay >= 0) {
                        this.spawnDelay--;
                    }
                    if (this.spawnDelay <= 0) {
                        // Each effect starts 5 pixels into its slot at y optionsY + 28 for the
                        // 81-pixel panel, the single-row icon line, whichever row the option is
                        // on.
                        Particle vfx = new Particle(0, this.optionSlots[this.optionIndex] + 5, ((this.optionsY + (this.optionsHeight / 2)) - 17) + 5);
                        this.effects.add(vfx);
                        this.optionIndex++;
                        this.spawnDelay = 2;
                    }
                }
                if (this.confirmButton != null && GameCanvas.pointerEnabled && isTouched(this.confirmButton)) {
                    GameCanvas.pointerReleasedFlags[0] = false;
                    this.confirmButton.activate();
                }
                int i = 0;
                while (i < this.effects.size()) {
                    FloatingText effect = (FloatingText) this.effects.get(i);
                    if (effect != null) {
                        effect.update();
                        if (effect.finished) {
                            this.effects.remove(effect);
                        }
                    }
                    i++;
                }
                if (!GameCanvas.pointerEnabled) {
                    super.refresh();
                }
            } else {
                if (this.leftButton != null && GameCanvas.consumeKey(5)) {
                    this.leftButton.activate();
                }
                animateText();
                super.refresh();
                if (this.compact) {
                    if (this.textArea != null) {
                        this.textArea.advance();
                    }
                    // Compact boxes get their buttons 35 pixels above the bottom here; drawItemBox
                    // then moves them to 33.
                    if (GameCanvas.pointerEnabled) {
                        if (this.leftButton != null) {
                            this.leftButton.y = GameCanvas.screenHeight - 35;
                        }
                        if (this.rightButton != null) {
                            this.rightButton.y = GameCanvas.screenHeight - 35;
                        }
                        if (this.centerButton != null) {
                            this.centerButton.y = GameCanvas.screenHeight - 35;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets up a 162 by 81 panel centred on screen, one slot x per option, and a confirm button
     * created with this dialog and id 0, the id that onEvent handles.
     */
    public final void openOptions(String title, ObjectList options) {
        this.barMode = false;
        this.optionMode = true;
        this.title = title;
        this.options = options;
        this.optionsWidth = 162;
        this.optionsHeight = 51 + 30;
        this.optionsX = (GameCanvas.screenWidth / 2) - (this.optionsWidth / 2);
        this.optionsY = (GameCanvas.screenHeight / 2) - (this.optionsHeight / 2);
        this.optionSlots = new int[options.size()];
        // Centring counts at most four slots, the size of one row.
        int count = this.optionSlots.length;
        if (count > 4) {
            count = 4;
        }
        // Up to four slots per row, 30 pixels apart
        for (int i = 0; i < this.optionSlots.length; i++) {
            // With four options and panel centre C, slots start at C - 58, C - 28, C + 2 and C +
            // 32; with two options, at C - 30 and C.
            this.optionSlots[i] = (this.optionsX + (this.optionsWidth / 2)) - (count * 14) + ((i % 4) * 30) + 1 - 3;
        }
        this.confirmButton = new MenuButton(Strings.confirm, this, 0);
        // With keys the confirm button doubles as the centre soft key; with a pointer it is placed
        // 3 pixels below the panel, 40 pixels left of its centre.
        if (!GameCanvas.pointerEnabled) {
            this.centerButton = this.confirmButton;
        }
        if (GameCanvas.pointerEnabled) {
            this.confirmButton.setPosition(this.optionsX + ((this.optionsWidth / 2) - 40), this.optionsY + this.optionsHeight + 3);
        }
        // Restarting at 0 replays the spawn effect for every option.
        this.optionIndex = 0;
    }

    /**
     * Assigns buttons by list size: 1 fills the centre, 2 left and right, 3 all three. Slots not
     * assigned, and all slots for any other size, keep their previous buttons. The text layout
     * then follows the same rules as the first open.
     */
    public final void openFromList(String title, ObjectList buttons) {
        if (buttons.size() == 1) {
            this.centerButton = (MenuButton) buttons.get(0);
        } else if (buttons.size() == 2) {
            this.leftButton = (MenuButton) buttons.get(0);
            this.rightButton = (MenuButton) buttons.get(1);
        } else if (buttons.size() == 3) {
            this.leftButton = (MenuButton) buttons.get(0);
            this.centerButton = (MenuButton) buttons.get(1);
            this.rightButton = (MenuButton) buttons.get(2);
        }
        this.textReady = false;
        this.maxWidth = TextRenderer.layout.measure(title) + 20;
        if (this.maxWidth > GameCanvas.screenWidth - 20) {
            this.maxWidth = GameCanvas.screenWidth - 30;
        }
        if (this.maxWidth < GameCanvas.centerX) {
            this.maxWidth = GameCanvas.centerX + 20;
        }
        this.boxWidth = 10;
        this.lines = TextRenderer.layout.wrap(title, this.maxWidth - 40);
        this.height = 80;
        if (this.lines.length >= 5) {
            this.height = (this.lines.length * TextRenderer.layout.lineHeight()) + 20;
        }
        if (GameCanvas.pointerEnabled) {
            if (this.leftButton != null) {
                this.leftButton.x = (GameCanvas.screenWidth / 2) - 78 - 5;
                this.leftButton.y = GameCanvas.screenHeight - 40;
            }
            if (this.rightButton != null) {
                this.rightButton.x = (GameCanvas.screenWidth / 2) + 5;
                this.rightButton.y = GameCanvas.screenHeight - 40;
            }
            if (this.centerButton != null) {
                this.centerButton.x = (GameCanvas.screenWidth / 2) - 37;
                this.centerButton.y = GameCanvas.screenHeight - 40;
            }
        }
        this.itemId = -1;
        this.compact = false;
        this.shifted = false;
    }

    /**
     * Event 0 from the confirm button leaves option mode, calls clear on the options list (the
     * object openOptions received), and closes the overlay; other ids are ignored.
     */
    public final void onEvent(int eventId, Object data) {
        switch (eventId) {
            case 0:
                this.optionMode = false;
                this.options.clear();
                this.barMode = false;
                GameCanvas.closeOverlay();
                break;
        }
    }
}
