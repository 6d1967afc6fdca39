/*
 * Runs a modal game dialog whose per-tick update is reset and whose painting is draw. Flags pick
 * one of three states. With exiting set, only a top-right notice is shown, and the dialog closes
 * itself through GameCanvas.closeDialog once timeoutAt passes. With optionsMode on, a titled panel
 * shows Mob icons in one or two rows and reveals one EnemyWave widget per option over successive
 * ticks; it closes on event 0. Otherwise a framed message box either widens toward targetWidth
 * before its wrapped lines appear, or, in bottomMode, shows a Typewriter text block beside an item
 * image. The leftKey, centerKey and rightKey fields come from BaseScene.
 */
package game5;

public final class Dialog extends BaseScene {
    /**
     * Message text wrapped to targetWidth - 40 pixels by the show methods; the plain box draws
     * these centred only after textDone is set.
     */
    public String[] lines;
    public String title;
    /**
     * Closing moment on the GameUtils.now clock; only read while exiting is true.
     */
    public long timeoutAt;
    /**
     * Drawn width of the message box. The growing show methods start it at 10, and growBox raises
     * it each tick until it equals targetWidth.
     */
    public int boxWidth;
    /**
     * Final box width is the text width plus 20. It is lowered to screenWidth - 30 when above
     * screenWidth - 20, and raised to centerX + 20 when below centerX. For example, text 50 wide
     * gives 70, which with centerX 120 becomes 140.
     */
    public int targetWidth;
    /**
     * Pixels added per growBox call; it is kept between dialogs, so only the first dialog starts
     * growing at 1.
     */
    public int growStep;
    public int boxHeight;
    public int sideWidth;
    /**
     * -1 means no item; any other value is looked up through EffectPlayer.getSlot, and drawFrame
     * paints nothing at all while it is -1.
     */
    public int selectedItem;
    /**
     * Selects the drawFrame layout (Typewriter text and item image) instead of the centred plain
     * lines.
     */
    public boolean bottomMode;
    /**
     * Lowers the plain lines by 8 pixels when true; every show method here clears it.
     */
    public boolean animating;
    public boolean exiting;
    /**
     * Built by showInput and showItem; reset advances it only in bottomMode, and drawFrame draws
     * it.
     */
    public Typewriter textBlock;
    /**
     * Option entries drawn as Mob icons; showOptions stores the caller's list object here.
     */
    public ObjectList options;
    /**
     * BaseActor effects added during the option reveal; reset updates and prunes them, and
     * drawOptions draws them last.
     */
    public ObjectList widgets;
    /**
     * Close item built by showOptions with this dialog as handler and code 0, the code onEvent
     * treats as close.
     */
    public MenuItem2 optionsHeader;
    public boolean optionsMode;
    /**
     * Options panel rectangle, set by showOptions to 162 by 81 centred on screen; the title bar
     * sits 28 pixels above optionsY.
     */
    public int optionsX;
    public int optionsY;
    public int optionsW;
    public int optionsH;
    /**
     * Left x of each option slot, four per row; entries from index 4 reuse the first row's x
     * values one row lower.
     */
    public int[] optionXs;
    /**
     * Number of options whose EnemyWave reset has spawned so far. drawOptions declares a local of
     * the same name that hides this field.
     */
    public int optionsShown;
    /**
     * Ticks before the next reveal. It is set to 2 after each reveal, so reveals come every second
     * tick; showOptions does not reset it.
     */
    public int revealDelay;
    /**
     * Set by growBox when the box reaches full width; until then the plain box is drawn without
     * text.
     */
    public boolean textDone;
    
    public Dialog() {
        growStep = 1;
        selectedItem = -1;
        options = new ObjectList();
        optionsMode = false;
        widgets = new ObjectList();
    }
    
    /**
     * Paints nothing; the dialog is painted through draw.
     */
    public final void paint(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final Object o) {
    }
    
    /**
     * Registers this dialog as GameCanvas.activeHandler; the show methods only set up state.
     */
    public final void activate() {
        GameCanvas.activeHandler = this;
    }
    
    /**
     * Sets up the growing message box with up to three keys. The box starts 10 wide, and its
     * height is 80 unless five or more lines need lineHeight * lines + 20; for example, 6 lines of
     * 14 px give 104. No Typewriter is made, so the text appears only once growBox sets textDone.
     */
    public final void showDialog(final String s, final MenuItem2 leftKey, final MenuItem2 centerKey, final MenuItem2 rightKey) {
        this.exiting = false;
        this.optionsMode = false;
        this.leftKey = leftKey;
        this.centerKey = centerKey;
        this.rightKey = rightKey;
        textDone = false;
        targetWidth = FontSet.textFont.stringWidth(s) + 20;
        // The test allows up to screenWidth - 20 but the clamp sets screenWidth - 30; for example,
        // screenWidth - 25 becomes screenWidth - 30.
        if (targetWidth > GameCanvas.screenWidth - 20) {
            targetWidth = GameCanvas.screenWidth - 30;
        }
        if (targetWidth < GameCanvas.centerX) {
            targetWidth = GameCanvas.centerX + 20;
        }
        boxWidth = 10;
        lines = FontSet.textFont.wrapText(s, targetWidth - 40);
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = FontSet.textFont.lineHeight() * lines.length + 20;
        }
        // Touch keys sit 40 pixels above the bottom: left at screenWidth/2 - 83, right at
        // screenWidth/2 + 5, centre at screenWidth/2 - 37. On a 240-wide screen that is x 37, 125
        // and 83.
        if (GameCanvas.touchMode) {
            if (leftKey != null) {
                this.leftKey.x = GameCanvas.screenWidth / 2 - 78 - 5;
                this.leftKey.y = GameCanvas.screenHeight - 40;
            }
            if (rightKey != null) {
                this.rightKey.x = GameCanvas.screenWidth / 2 + 5;
                this.rightKey.y = GameCanvas.screenHeight - 40;
            }
            if (centerKey != null) {
                this.centerKey.x = GameCanvas.screenWidth / 2 - 37;
                this.centerKey.y = GameCanvas.screenHeight - 40;
            }
        }
        // Clearing selectedItem and bottomMode sends draw down the plain centred branch.
        selectedItem = -1;
        bottomMode = false;
        this.animating = false;
    }
    
    /**
     * Like showDialog but with no centre key and a caller-chosen bottomMode and item. The box
     * opens at full width at once, and the text also goes to a Typewriter.
     */
    public final void showInput(final String s, final String s2, final MenuItem2 leftKey, final MenuItem2 rightKey, final boolean bottomMode, final int selectedItem) {
        this.exiting = false;
        this.optionsMode = false;
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        this.bottomMode = bottomMode;
        this.selectedItem = selectedItem;
        this.centerKey = null;
        textDone = false;
        targetWidth = FontSet.textFont.stringWidth(s2) + 20;
        if (targetWidth > GameCanvas.screenWidth - 20) {
            targetWidth = GameCanvas.screenWidth - 30;
        }
        if (targetWidth < GameCanvas.centerX) {
            targetWidth = GameCanvas.centerX + 20;
        }
        lines = FontSet.textFont.wrapText(s2, targetWidth - 40);
        boxWidth = 10;
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = FontSet.textFont.lineHeight() * lines.length + 20;
        }
        if (GameCanvas.touchMode) {
            if (leftKey != null) {
                this.leftKey.x = GameCanvas.screenWidth / 2 - 78 - 5;
                this.leftKey.y = GameCanvas.screenHeight - 40;
            }
            if (rightKey != null) {
                this.rightKey.x = GameCanvas.screenWidth / 2 + 5;
                this.rightKey.y = GameCanvas.screenHeight - 40;
            }
        }
        this.animating = false;
        // With boxWidth already at targetWidth, growBox does nothing and textDone stays false. The
        // Typewriter starts 10 pixels inside the box's left edge and is targetWidth - 40 wide. Its
        // y is screenHeight - boxHeight - 6 per line - 10, shifted by GameCanvas.offsetY and then
        // 3 pixels up.
        boxWidth = targetWidth;
        (textBlock = new Typewriter()).start(s2, 0, GameCanvas.centerX - boxWidth / 2 + 10, GameCanvas.screenHeight - boxHeight - 6 * lines.length - 10 + GameCanvas.offsetY - 3, targetWidth - 40, Fonts.shadowFont);
    }
    
    /**
     * Two-key variant of showDialog: centerKey is cleared and selectedItem keeps its value. The
     * lower clamp compares against screenWidth / 2 instead of centerX.
     */
    public final void showConfirm(final String s, final MenuItem2 leftKey, final MenuItem2 rightKey) {
        this.exiting = false;
        this.optionsMode = false;
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        this.centerKey = null;
        textDone = false;
        targetWidth = FontSet.textFont.stringWidth(s) + 20;
        if (targetWidth > GameCanvas.screenWidth - 20) {
            targetWidth = GameCanvas.screenWidth - 30;
        }
        if (targetWidth < GameCanvas.screenWidth / 2) {
            targetWidth = GameCanvas.centerX + 20;
        }
        lines = FontSet.textFont.wrapText(s, targetWidth - 40);
        boxWidth = 10;
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = FontSet.textFont.lineHeight() * lines.length + 20;
        }
        if (GameCanvas.touchMode) {
            if (leftKey != null) {
                this.leftKey.x = GameCanvas.screenWidth / 2 - 78 - 5;
                this.leftKey.y = GameCanvas.screenHeight - 40;
            }
            if (rightKey != null) {
                this.rightKey.x = GameCanvas.screenWidth / 2 + 5;
                this.rightKey.y = GameCanvas.screenHeight - 40;
            }
        }
        bottomMode = false;
        this.animating = false;
    }
    
    /**
     * Text with only a centre key and an item image. Left and right keys are cleared, and
     * bottomMode is forced on so draw goes through drawFrame.
     */
    public final void showItem(final String s, final MenuItem2 centerKey, final int selectedItem) {
        this.exiting = false;
        this.optionsMode = false;
        this.leftKey = null;
        this.rightKey = null;
        this.centerKey = centerKey;
        textDone = false;
        this.selectedItem = selectedItem;
        targetWidth = FontSet.textFont.stringWidth(s) + 20;
        if (targetWidth > GameCanvas.screenWidth - 20) {
            targetWidth = GameCanvas.screenWidth - 30;
        }
        if (targetWidth < GameCanvas.centerX) {
            targetWidth = GameCanvas.centerX + 20;
        }
        lines = FontSet.textFont.wrapText(s, targetWidth - 40);
        boxWidth = 10;
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = FontSet.textFont.lineHeight() * lines.length + 20;
        }
        if (GameCanvas.touchMode) {
            if (this.leftKey != null) {
                this.leftKey.x = GameCanvas.screenWidth / 2 - 78 - 5;
                this.leftKey.y = GameCanvas.screenHeight - 40;
            }
            if (this.rightKey != null) {
                this.rightKey.x = GameCanvas.screenWidth / 2 + 5;
                this.rightKey.y = GameCanvas.screenHeight - 40;
            }
        }
        this.bottomMode = true;
        // Full width at once, as in showInput; the Typewriter is placed the same way but without
        // the extra 3-pixel lift.
        this.boxWidth = targetWidth;
        (this.textBlock = new Typewriter()).start(s, 0, GameCanvas.centerX - this.boxWidth / 2 + 10, GameCanvas.screenHeight - this.boxHeight - 6 * this.lines.length - 10 + GameCanvas.offsetY, targetWidth - 40, Fonts.shadowFont);
        this.animating = false;
    }
    
    /**
     * Paints the bottomMode layout: the item image, the frame, then the Typewriter text, after
     * pulling touch keys to 33 pixels above the bottom. With selectedItem -1 it paints nothing.
     */
    private void drawFrame(final ScaledGraphics g) {
        if (selectedItem != -1) {
            if (GameCanvas.touchMode) {
                if (leftKey != null) {
                    leftKey.y = GameCanvas.screenHeight - 33;
                }
                if (rightKey != null) {
                    rightKey.y = GameCanvas.screenHeight - 33;
                }
                if (centerKey != null) {
                    centerKey.y = GameCanvas.screenHeight - 33;
                }
            }
            final ImageSlot slot;
            if ((slot = EffectPlayer.getSlot((short)selectedItem)) != null && slot.image != null) {
                // The image's x is the box's right edge. Its y is screenHeight - boxHeight - 24 in
                // bottomMode, 6 pixels below the frame top at -30.
                g.drawImage(slot.image, GameCanvas.centerX + boxWidth / 2, GameCanvas.screenHeight - boxHeight - (this.bottomMode ? 24 : 34), 40);
            }
            // Opens the clip to the full screen so earlier clipping does not cut the frame.
            g.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            final int n = GameCanvas.screenHeight - boxHeight;
            final int n2 = this.bottomMode ? 30 : 38;
            PanelFrame.drawFrame(g, GameCanvas.centerX - this.boxWidth / 2, n - n2, this.boxWidth, this.boxHeight);
            if (this.textBlock != null) {
                this.textBlock.draw(g, 0);
            }
        }
    }
    
    /**
     * Draws the exit notice panel in the top-right corner. It has two filled rectangles as a
     * border, tiles of bgImage clipped to sideWidth by 35, four 8-pixel corner pieces, and
     * Strings.exitNotice centred on top.
     */
    private void drawHeader(final ScaledGraphics g) {
        GameCanvas.resetClip(g);
        final int n = GameCanvas.screenWidth - this.sideWidth - 4;
        g.setColor(-11197952);
        g.fillRect(n - 2, 2, this.sideWidth + 4, 39);
        g.setColor(-3377408);
        g.fillRect(n - 1, 3, this.sideWidth + 2, 37);
        g.setClipRect(n, 4, this.sideWidth, 35);
        // sideWidth / 32 + 1 columns cover widths that are not multiples of 32 (70 needs 3). Two
        // rows starting 5 pixels up cover the 35-pixel height.
        for (int i = 0; i < this.sideWidth / 32 + 1; ++i) {
            for (int j = 0; j < 2; ++j) {
                g.drawImage(GameScreen.bgImage, n + i * 32, 4 + j * 32 - 5, 0);
            }
        }
        // Clip reset so the corner pieces, which reach past the tiled area, are not cut.
        GameCanvas.resetClip(g);
        g.setColor(-14194607);
        g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, n + this.sideWidth, 39, 40);
        g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, n, 39, 36);
        g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, n, 4, 20);
        g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, n + this.sideWidth, 4, 24);
        Fonts.mainFont.drawString(g, Strings.exitNotice, n + this.sideWidth / 2, 18 - (Fonts.mainFont.height / 4), 1 + 1, false);
    }
    
    /**
     * The exit notice and the options panel each replace everything else. The message box is
     * followed by the inherited BaseScene drawing.
     */
    public final void draw(final ScaledGraphics scaledGraphics) {
        if (this.exiting) {
            this.drawHeader(scaledGraphics);
            return;
        }
        GameCanvas.resetClip(scaledGraphics);
        if (this.optionsMode) {
            this.drawOptions(scaledGraphics);
            return;
        }
        if (this.bottomMode) {
            this.drawFrame(scaledGraphics);
        }
        else {
            scaledGraphics.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // bottomMode is always false in this branch, so the frame top is screenHeight -
            // boxHeight - 38.
            int i = GameCanvas.screenHeight - this.boxHeight - (this.bottomMode ? 30 : 38);
            PanelFrame.drawFrame(scaledGraphics, GameCanvas.centerX - this.boxWidth / 2, i, this.boxWidth, this.boxHeight);
            final int b = FontSet.textFont.lineHeight();
            i += this.boxHeight / 2;
            int n2;
            if (this.animating) {
                n2 = 8;
            }
            else {
                n2 = 0;
            }
            // Lines are centred vertically: boxHeight 80 puts the middle 40 below the top, and 3
            // lines of 14 px start 21 above that.
            int j = i - lines.length * b / 2 + n2;
            // Lines are skipped while the box is still growing, so they never spill over a
            // narrower frame.
            if (textDone) {
                for (int k = 0; k < lines.length; ++k) {
                    FontSet.textFont.drawString(scaledGraphics, lines[k], GameCanvas.centerX, j, 1 + 1, false);
                    j += b;
                }
            }
        }
        GameCanvas.resetClip(scaledGraphics);
        super.draw(scaledGraphics);
    }
    
    /**
     * Draws the options panel, then a 28-pixel title bar above it with three nested outlines and
     * corner pieces. Next come a ribbon of seven 12-pixel pieces between two end caps and the
     * title, then one icon and slot frame per option.
     */
    private void drawOptions(final ScaledGraphics scaledGraphics) {
        RandomUtil.drawPanel(scaledGraphics, optionsX, optionsY, optionsW, optionsH, 60, 60, GameScreen.backgroundImages[0], false);
        scaledGraphics.setColor(-9751532);
        scaledGraphics.fillRect(optionsX, optionsY - 28, optionsW, 28);
        for (int n = 0; n < 3; ++n) {
            scaledGraphics.setColor(RandomUtil.frameColors[n]);
            scaledGraphics.drawRect(optionsX + n, optionsY - 28 + n, optionsW - n * 2, 28 - n * 2);
        }
        scaledGraphics.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, optionsX + optionsW + 1, optionsY + 1, 40);
        scaledGraphics.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, optionsX, optionsY + 1, 36);
        scaledGraphics.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, optionsX, optionsY - 28, 20);
        scaledGraphics.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, optionsX + optionsW + 1, optionsY - 28, 24);
        for (int n2 = 0; n2 < 7; ++n2) {
            scaledGraphics.drawRegion(GameScreen.bdImages[5], 0, 25, 12, 25, 0, optionsX + optionsW / 2 - 42 + n2 * 12, optionsY - 14, 6);
        }
        scaledGraphics.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 0, optionsX + optionsW / 2 - 44, optionsY - 14, 6);
        int n3 = 0;
        // The right end cap is drawn one pixel higher when GameUtils.firstRun is false.
        if (!GameUtils.firstRun) {
            n3 = -1;
        }
        scaledGraphics.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 2, optionsX + optionsW / 2 + 44, optionsY - 14 + 1 + n3, 10);
        FontSet.titleFont.drawString(scaledGraphics, title, optionsX + optionsW / 2, optionsY - 19, 1 + 1, false);
        // more than four options are laid out in a second row
        int optionsShown = 0;
        if (options.size() > 4) {
            optionsShown = 1;
        }
        // Icons sit at optionsH/2 - 12 below optionsY. With two rows that is raised 12 more and
        // the second row is 26 lower; for example, optionsY 80 gives 108 for one row, or 96 and
        // 122 for two.
        int n4 = optionsY + optionsH / 2 - 12;
        if (optionsShown == 1) {
            n4 = optionsY + optionsH / 2 - 12 - 12;
        }
        for (int n5 = 0; n5 < options.size(); ++n5) {
            final Mob mob;
            if ((mob = (Mob)options.get(n5)) != null) {
                if (n5 < 4) {
                    mob.drawIcon(scaledGraphics, optionXs[n5], n4);
                }
                else {
                    mob.drawIcon(scaledGraphics, optionXs[n5], n4 + 26);
                }
            }
            if (n5 < 4) {
                scaledGraphics.drawImage(GameScreen.frameImages[3], optionXs[n5], n4, 0);
            }
            else {
                // Second-row frames sit 3 pixels lower than their icons.
                scaledGraphics.drawImage(GameScreen.frameImages[3], optionXs[n5], n4 + optionsShown * 26 + 3, 0);
            }
        }
        // Without touch the inherited drawing runs; with touch only the close item is painted.
        if (!GameCanvas.touchMode) {
            super.draw(scaledGraphics);
        }
        if (optionsHeader != null && GameCanvas.touchMode) {
            optionsHeader.paint(scaledGraphics);
        }
        // Widgets go last so they sit over the icons and frames.
        for (int n6 = 0; n6 < widgets.size(); ++n6) {
            final BaseActor baseActor;
            if ((baseActor = (BaseActor)widgets.get(n6)) != null) {
                baseActor.draw(scaledGraphics);
            }
        }
    }
    
    /**
     * Widens the box by growStep, which then grows by 25 up to 100. On reaching targetWidth it
     * snaps, sets textDone and resets growStep to 20, which the same call raises to 45. Target 140
     * from 10 with growStep 1 gives widths 11, 37, 88, then 164 snapped to 140 on the fourth call.
     */
    private void growBox() {
        if (boxWidth < targetWidth) {
            boxWidth+= growStep;
            if (boxWidth >= targetWidth) {
                boxWidth = targetWidth;
                textDone = true;
                growStep = 20;
            }
            if (growStep <= 100) {
                growStep+= 25;
                if (growStep > 100) {
                    growStep = 100;
                }
            }
        }
    }
    
    /**
     * The exiting state returns before any input is read. Options mode handles its close item and
     * reveals, then returns. Otherwise key 5 activates the centre and left keys, the box grows,
     * and the inherited update runs.
     */
    @Override
    public final void reset() {
        if (this.exiting) {
            if (timeoutAt - GameUtils.now() <= 0L) {
                this.exiting = false;
                GameCanvas.closeDialog();
            }
            return;
        }
        if (this.centerKey != null && GameCanvas.isKeyPressed(5)) {
            this.centerKey.activate();
        }
        if (this.optionsMode) {
            if (GameCanvas.isKeyPressed(5)) {
                optionsHeader.activate();
            }
            // Each reveal adds an EnemyWave 5 pixels inside the next slot at the first-row height.
            // With revealDelay at 0, the first appears on the first tick.
            if (optionsShown < options.size()) {
                if (revealDelay >= 0) {
                    --revealDelay;
                }
                if (revealDelay <= 0) {
                    final EnemyWave enemyWave = new EnemyWave(0, optionXs[optionsShown] + 5, optionsY + optionsH / 2 - 17 + 5);
                    widgets.add(enemyWave);
                    ++optionsShown;
                    revealDelay = 2;
                }
            }
            // touchFlags[0] is cleared before activating, consuming that touch.
            if (optionsHeader != null && GameCanvas.touchMode && this.isPressed(optionsHeader)) {
                GameCanvas.touchFlags[0] = false;
                optionsHeader.activate();
            }
            // A widget that marks itself removed is dropped right after its own update.
            for (int i = 0; i < widgets.size(); ++i) {
                final BaseActor baseActor;
                if ((baseActor = (BaseActor)widgets.get(i)) != null) {
                    baseActor.update();
                    if (baseActor.removed) {
                        widgets.remove(baseActor);
                    }
                }
            }
            if (!GameCanvas.touchMode) {
                super.reset();
            }
            return;
        }
        if (this.leftKey != null && GameCanvas.isKeyPressed(5)) {
            this.leftKey.activate();
        }
        this.growBox();
        super.reset();
        // In bottomMode the Typewriter advances one step per tick, and touch keys are held 35
        // pixels above the bottom.
        if (this.bottomMode) {
            if (this.textBlock != null) {
                this.textBlock.advance();
            }
            if (GameCanvas.touchMode) {
                if (this.leftKey != null) {
                    this.leftKey.y = GameCanvas.screenHeight - 35;
                }
                if (this.rightKey != null) {
                    this.rightKey.y = GameCanvas.screenHeight - 35;
                }
                if (this.centerKey != null) {
                    this.centerKey.y = GameCanvas.screenHeight - 35;
                }
            }
        }
    }
    
    /**
     * Enters options mode: a fixed panel centred on screen, slot positions, a new close item, and
     * optionsShown reset so reveals start over. Without touch the close item also becomes
     * centerKey; with touch it is placed 3 pixels below the panel.
     */
    public final void showOptions(final String title, final ObjectList options) {
        this.exiting = false;
        this.optionsMode = true;
        this.title = title;
        this.options = options;
        optionsW = 162;
        optionsH = 81;
        optionsX = GameCanvas.screenWidth / 2 - optionsW / 2;
        optionsY = GameCanvas.screenHeight / 2 - optionsH / 2;
        optionXs = new int[options.size()];
        int n;
        if ((n = this.optionXs.length) > 4) {
            n = 4;
        }
        for (int i = 0; i < this.optionXs.length; ++i) {
            // Slots are 30 apart and centred on at most four per row. On a 240-wide screen
            // optionsX is 39: 3 options get x 76, 106 and 136, while with 6 options the base is 62
            // and index 4 also gets 62.
            this.optionXs[i] = this.optionsX + this.optionsW / 2 - n * 14 + i % 4 * 30 + 1 - 3;
        }
        this.optionsHeader = new MenuItem2(Strings.closeLabel, this, 0);
        if (!GameCanvas.touchMode) {
            this.centerKey = this.optionsHeader;
        }
        if (GameCanvas.touchMode) {
            this.optionsHeader.setPosition(this.optionsX + this.optionsW / 2 - 40, this.optionsY + this.optionsH + 3);
        }
        optionsShown = 0;
    }
    
    /**
     * Message box whose keys come from a list. One entry becomes the centre key, and two fill left
     * and right, leaving the centre as it was. Three fill left, centre and right in order; other
     * sizes leave all keys unchanged. Layout then matches showDialog.
     */
    public final void showWithButtons(final String s, final ObjectList list) {
        if (list.size() == 1) {
            leftKey = null;
            centerKey = (MenuItem2)list.get(0);
            rightKey = null;
        }
        else if (list.size() == 2) {
            leftKey = (MenuItem2)list.get(0);
            rightKey = (MenuItem2)list.get(1);
        }
        else if (list.size() == 3) {
            leftKey = (MenuItem2)list.get(0);
            centerKey = (MenuItem2)list.get(1);
            rightKey = (MenuItem2)list.get(2);
        }
        textDone = false;
        targetWidth = FontSet.textFont.stringWidth(s) + 20;
        if (targetWidth > GameCanvas.screenWidth - 20) {
            targetWidth = GameCanvas.screenWidth - 30;
        }
        if (targetWidth < GameCanvas.centerX) {
            targetWidth = GameCanvas.centerX + 20;
        }
        boxWidth = 10;
        lines = FontSet.textFont.wrapText(s, targetWidth - 40);
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = FontSet.textFont.lineHeight() * lines.length + 20;
        }
        if (GameCanvas.touchMode) {
            if (leftKey != null) {
                this.leftKey.x = GameCanvas.screenWidth / 2 - 78 - 5;
                this.leftKey.y = GameCanvas.screenHeight - 40;
            }
            if (rightKey != null) {
                this.rightKey.x = GameCanvas.screenWidth / 2 + 5;
                this.rightKey.y = GameCanvas.screenHeight - 40;
            }
            if (centerKey != null) {
                this.centerKey.x = GameCanvas.screenWidth / 2 - 37;
                this.centerKey.y = GameCanvas.screenHeight - 40;
            }
        }
        selectedItem = -1;
        bottomMode = false;
        this.animating = false;
    }
    
    /**
     * Code 0 leaves options mode and closes the dialog; other codes are ignored. Since showOptions
     * kept the caller's list object, clear empties that list too.
     */
    public final void onEvent(final int n, final Object o) {
        switch (n) {
            case 0: {
                this.optionsMode = false;
                this.options.clear();
                this.exiting = false;
                GameCanvas.closeDialog();
                break;
            }
        }
    }
}
