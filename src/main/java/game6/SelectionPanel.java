/*
 * Shows a modal panel over the previous screen: a title bar, wrapped hint text, a scrolling list
 * of entries built from the shared assets, and a row of rating icons swept by a periodic
 * highlight. Callers fill the static title, hint, assets and selectedIndex, get the single
 * instance through getInstance, and call switchTo, which lays the panel out before render can run.
 * onExit serves as the per-frame input and animation tick and forwards it to the screen
 * underneath. The two buttons report events 0 and 1 to onEvent, which returns to the previous
 * screen, for event 1 after sending selectedIndex through PacketSender.
 */
package game6;

public final class SelectionPanel extends BaseScreen implements Callback {

    /**
     * Lazily created by getInstance and reset to null by clears.
     */
    public static SelectionPanel instance;
    /**
     * Source of the list entries and the rating; layoutPanel reads it, so it must be set before
     * switchTo.
     */
    public static MapCharacter assets;
    public static String title;
    public static String hint;
    /**
     * Rebuilt in layoutPanel and emptied on either button event; the first entry is drawn with the
     * header font.
     */
    public static ObjectList entries;
    /**
     * Value sent by event 1; this class only reads it, and clears sets it back to 0.
     */
    public static int selectedIndex;
    /**
     * Placed at the panel's bottom-left, labelled with Strings.backLabel and reporting event 0,
     * which returns without sending.
     */
    public Button2 confirmButton;
    /**
     * True when the raw rating is odd, meaning a half icon follows the full ones.
     */
    public boolean dragging;
    /**
     * True while the highlight sweep runs; onExit sets it every 80 frames and clears it when the
     * sweep ends.
     */
    public boolean blinking;
    public int panelX;
    public int panelY;
    /**
     * Number of full rating icons, half the raw rating after layoutPanel.
     */
    public int sliderSteps;
    /**
     * Sweep position; the three highlight frames sit at columns selectedStep, selectedStep - 1 and
     * selectedStep - 2.
     */
    public int selectedStep;
    public int panelWidth;
    public int panelHeight;
    /**
     * Vertical spacing for hint lines, entry text lines and the rating row.
     */
    public int lineHeight;
    /**
     * Hint wrapped to the panel width; its count times 15 sets where the list area starts.
     */
    public String[] lines;
    public Button2 cancelButton;
    /**
     * Scroll state for the list; set up on each draw and fed pointer input in onExit.
     */
    public Scroller2 scrollState;

    public SelectionPanel() {
        this.lineHeight = 12;
        this.scrollState = new Scroller2();
    }

    public static void cinitclone() {
        SelectionPanel.title = "";
        SelectionPanel.hint = "";
        SelectionPanel.entries = new ObjectList();
    }

    public static SelectionPanel getInstance() {
        if (SelectionPanel.instance == null) {
            return SelectionPanel.instance = new SelectionPanel();
        }
        return SelectionPanel.instance;
    }

    /**
     * Runs the base switch, then lays out the panel; render reads lines and the buttons, so this
     * must happen before the first render.
     */
    public final void switchTo(final BaseScreen baseScreen) {
        super.switchTo(baseScreen);
        this.layoutPanel();
    }

    /**
     * Centers a 170 by 130 panel, so a 240 by 320 screen gives panelX 35 and panelY 95, with both
     * buttons 2 px below it and the second aligned to the right edge minus Button2.itemHeight. New
     * buttons are made on every call.
     */
    private void layoutPanel() {
        this.panelWidth = 170;
        this.panelHeight = 130;
        this.panelX = MainCanvas.screenWidth / 2 - this.panelWidth / 2;
        this.panelY = MainCanvas.screenHeight / 2 - this.panelHeight / 2;
        this.confirmButton = new Button2(Strings.backLabel, this, 0);
        this.cancelButton = new Button2(Strings.okLabel, this, 1);
        this.confirmButton.setPosition(this.panelX,
                this.panelY + this.panelHeight + 2);
        this.cancelButton.setPosition(this.panelX
                + this.panelWidth - Button2.itemHeight, this.panelY
                + this.panelHeight + 2);
        // Replaces the shared list with fresh entries from assets before they are wrapped.
        SelectionPanel.entries = SelectionPanel.assets.buildEntries(null, true);
        this.lines = Fonts.plain.wrap(SelectionPanel.hint,
                this.panelWidth - 10);
        this.loadEntries();
        // the rating counts half steps: full icons plus an optional half icon
        this.sliderSteps = SelectionPanel.assets.rating;
        // Example: rating 7 gives three full icons and a half icon drawn in the fourth position;
        // rating 6 gives three and no half icon.
        this.dragging = this.sliderSteps % 2 != 0;
        this.sliderSteps /= 2;
    }

    /**
     * Wraps each entry that has text to 150 px, 20 less than the panel. The first entry uses the
     * header font and a direction frame from its value, the rest the body font and a kind frame;
     * layout runs after setContent on the new content.
     */
    private void loadEntries() {
        ActionEntry actionEntry = null;
        for (int i = 0; i < SelectionPanel.entries.size(); ++i) {
            actionEntry = (ActionEntry) SelectionPanel.entries.get(i);
            if (actionEntry.texts != null) {
                if (i == 0) {
                    actionEntry.setContent(Fonts.header.wrap(
                            actionEntry.texts[0],
                            this.panelWidth - 20),
                            MapCharacter.getDirectionFrame((int) actionEntry.value));
                } else {
                    actionEntry.setContent(
                            Fonts.body.wrap(
                                    actionEntry.texts[0],
                                    this.panelWidth - 20),
                            MapCharacter.getKindFrame(actionEntry.value));
                }
                actionEntry.layout();
            }
        }
    }

    /**
     * Draws the list inside a clip that starts below the hint lines, each hint line taking 15 px.
     * offsetY grows by lineHeight per text line, and one extra row is reserved before the second
     * entry for the rating icons, so with fewer than two entries no rating row appears. The
     * viewport is reset before and after, so the clip does not reach what render draws next.
     */
    private void drawEntries(final Graphics2 g2) {
        int offsetY = 0;
        int clipHeight = this.panelHeight - 10;
        MainCanvas.applyViewport(g2);
        this.scrollState.setup(SelectionPanel.entries.size() + 2, 16,
                this.panelX + 6, this.panelY
                        + this.lines.length * 15 - 5, this.panelWidth - 12,
                this.panelHeight - 12, true, 1);
        this.scrollState.applyClip(g2, this.panelX + 6, this.panelY
                + 5 + this.lines.length * 15 - 5, this.panelWidth - 12, clipHeight
                - this.lines.length * 15);
        for (int i = 0; i < SelectionPanel.entries.size(); ++i) {
            if (i == 1 && this.sliderSteps > 0) {
                offsetY += this.lineHeight;
                // Full icons are 10 px wide at an 11 px pitch, starting 15 px in; with 3 steps
                // they sit at offsets 15, 26 and 37.
                for (int j = 0; j < this.sliderSteps; ++j) {
                    g2.drawRegion(
                            GameScreen3.frameImage, 0, 0, 10, 10,
                            0,
                            this.panelX
                                    + 15 + j * 11, this.panelY
                                    + offsetY + 3 + lines.length * 15 - 5, 3);
                }
                // The half icon comes from the frame image row at y 40 and sits just after the
                // last full icon.
                if (this.dragging) {
                    g2.drawRegion(
                            GameScreen3.frameImage, 0, 40, 10,
                            10, 0, this.panelX + 15
                                    + this.sliderSteps * 11, this.panelY
                                    + offsetY + 3 + lines.length * 15 - 5,
                            3);
                }
                // The sweep draws three frames (image rows 10, 20 and 30) at selectedStep and the
                // two columns behind it, each only when that column holds a full icon. With 3
                // icons and selectedStep 4, only the third frame shows, at column 2.
                if (this.blinking) {
                    if (this.selectedStep < this.sliderSteps) {
                        g2.drawRegion(
                                GameScreen3.frameImage, 0, 10, 10,
                                10, 0, this.panelX + 15
                                        + this.selectedStep * 11, this.panelY
                                        + offsetY + 3 + lines.length * 15 - 5,
                                3);
                    }
                    if (this.selectedStep >= 1
                            && this.selectedStep < this.sliderSteps + 1) {
                        g2.drawRegion(
                                GameScreen3.frameImage, 0, 20, 10,
                                10, 0,
                                this.panelX + 15 + (this.selectedStep - 1) * 11,
                                this.panelY
                                        + offsetY + 3 + lines.length * 15 - 5, 3);
                    }
                    if (this.selectedStep >= 2
                            && this.selectedStep < this.sliderSteps + 2) {
                        g2.drawRegion(
                                GameScreen3.frameImage, 0, 30, 10,
                                10, 0,
                                this.panelX + 15 + (this.selectedStep - 2) * 11,
                                this.panelY
                                        + offsetY + 3 + lines.length * 15 - 5, 3);
                    }
                }
            }
            final ActionEntry actionEntry = (ActionEntry) SelectionPanel.entries.get(i);
            // Entries without text, a font, or a last text line are skipped and take no vertical
            // space.
            if (actionEntry == null || actionEntry.texts == null) {
                continue;
            }
            final Fonts font = actionEntry.font;
            if (actionEntry.texts == null
                    || actionEntry.texts[actionEntry.texts.length - 1] == null
                    || font == null
                    || actionEntry.texts[actionEntry.texts.length - 1] == null) {
                continue;
            }
            for (int k = 0; k < actionEntry.texts.length; ++k) {
                // Text is placed below the hint block, lines.length * 15 + 5 px from the panel top
                // plus the running offset.
                font.drawString(g2, actionEntry.texts[k], this.panelX
                        + 10, this.lines.length * 15 + this.panelY
                        + 10 + offsetY - 5, 0, true);
                offsetY += this.lineHeight;
            }
        }
        MainCanvas.applyViewport(g2);
    }

    /**
     * Paints the previous screen first so the panel is an overlay, then the panel body, a 28 px
     * title bar above it, and the list, buttons and hint text; super.render runs last, on top.
     */
    public final void render(final Graphics2 g) {
        if (this.nextScreen != null) {
            this.nextScreen.render(g);
        }
        Constants.drawPanel(g, this.panelX, this.panelY,
                this.panelWidth, this.panelHeight, 60, 60,
                GameScreen3.backgroundImages[0], false);
        g.setColor(-9751532);
        g.fillRect(this.panelX, this.panelY - 28,
                this.panelWidth, 28);
        // Seven 12 px tiles span 84 px centered in the title bar, with end caps drawn 44 px either
        // side of center.
        for (int i = 0; i < 7; ++i) {
            g.drawRegion(
                    GameScreen3.bdImages[5], 0, 25,
                    12, 25, 0,
                    this.panelX + this.panelWidth / 2 - 42
                            + i * 12, this.panelY - 14, 6);
        }
        // Three nested outlines, each 1 px further in, frame the title bar using
        // Constants.borderColors.
        for (int i = 0; i < 3; ++i) {
            g.setColor(Constants.borderColors[i]);
            g.drawRect(this.panelX + i, this.panelY
                    - 28 + i, this.panelWidth - i * 2, 28 - i * 2);
        }
        g.drawRegion(GameScreen3.bdImages[5], 0, 0,
                12, 25, 0, this.panelX + this.panelWidth / 2
                        - 44, this.panelY - 14, 6);
        int arrowShift = 0;
        // The right cap is drawn 1 px higher when vibration is off.
        if (!GameUtil.vibrateEnabled) {
            arrowShift = -1;
        }
        g.drawRegion(GameScreen3.bdImages[5], 0, 0,
                12, 25, 2, this.panelX + this.panelWidth / 2
                        + 44, this.panelY - 14 + 1 + arrowShift, 10);
        Fonts2.titleFont.drawString(g, SelectionPanel.title, this.panelX
                + this.panelWidth / 2, this.panelY - 20 + 1, 2, false);
        // Four corner pieces: two at the top corners of the panel body and two at the top corners
        // of the title bar.
        g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8,
                7, this.panelX + this.panelWidth + 1, this.panelY + 1, 40);
        g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8,
                1, this.panelX, this.panelY + 1, 36);
        g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8,
                0, this.panelX, this.panelY - 28, 20);
        g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8,
                2, this.panelX + this.panelWidth + 1, this.panelY - 28, 24);
        this.drawEntries(g);
        MainCanvas.applyViewport(g);
        if (this.confirmButton != null) {
            this.confirmButton.paint(g);
        }
        if (this.cancelButton != null) {
            this.cancelButton.paint(g);
        }
        int lineY = 0;
        // Hint lines are drawn at lineHeight (12 px) spacing, while the list area below reserves
        // 15 px per line.
        for (int j = 0; j < this.lines.length; ++j) {
            Fonts.plain.drawString(g, this.lines[j],
                    this.panelX + 10, this.panelY + 7 + lineY, 0, false);
            lineY += this.lineHeight;
        }
        super.render(g);
    }

    /**
     * Per-frame handler: keys 12 and 13 trigger the two buttons, a press inside the panel goes to
     * the scroller, and scrolling advances on every call.
     */
    public final void onExit() {
        if (MainCanvas.consumeKey(12)) {
            this.confirmButton.activate();
        }
        if (MainCanvas.consumeKey(13)) {
            this.cancelButton.activate();
        }
        if (MainCanvas.isPressedIn(this.panelX,
                this.panelY, this.panelWidth, this.panelHeight, 0)) {
            this.scrollState.resolveInput();
        }
        this.scrollState.tickScroll();
        // Every 80th frame starts a sweep; it advances on even frames and ends once selectedStep
        // passes sliderSteps + 2, so with 3 icons it counts 1 to 6 over about 10 frames and the
        // trailing frame has left the last icon before the reset.
        if (MainCanvas.frameCount % 80 == 0) {
            this.blinking = true;
        }
        if (this.blinking && MainCanvas.frameCount % 2 == 0) {
            ++this.selectedStep;
            if (this.selectedStep > this.sliderSteps + 2) {
                this.selectedStep = 0;
                this.blinking = false;
            }
        }
        // The screen underneath keeps receiving its tick while the panel is open.
        if (this.nextScreen != null) {
            this.nextScreen.onExit();
        }
        if (MainCanvas.hasPointerEvents) {
            // After a button press the first pointer release flag is cleared, so the same tap is
            // not seen again.
            if (this.confirmButton != null && this.isButtonPressed(this.confirmButton)) {
                MainCanvas.pointerUp[0] = false;
                if (this.confirmButton != null) {
                    this.confirmButton.activate();
                }
            }
            if (this.cancelButton != null && this.isButtonPressed(this.cancelButton)) {
                MainCanvas.pointerUp[0] = false;
                if (this.cancelButton != null) {
                    this.cancelButton.activate();
                }
            }
        }
        super.onExit();
    }

    /**
     * Event 0 returns to the previous screen; event 1 first sends selectedIndex through
     * PacketSender. Both clear the shared list, which layoutPanel rebuilds on the next switchTo.
     * Other event codes do nothing, and nextScreen must be set for these two.
     */
    public final void onEvent(final int event, final Object data) {
        switch (event) {
            case 0: {
                this.nextScreen.show();
                SelectionPanel.entries.clear();
                break;
            }
            case 1: {
                PacketSender.getInstance().sendIntWide(
                        SelectionPanel.selectedIndex);
                this.nextScreen.show();
                SelectionPanel.entries.clear();
                break;
            }
        }
    }

    public final void paint(final Graphics2 g, final int x,
            final int y, final int index, final Object data) {
    }

    /**
     * Resets every static, including the instance; entries stays null until cinitclone restores
     * the empty strings and list.
     */
    public static void clears() {
        SelectionPanel.instance = null;
        SelectionPanel.assets = null;
        SelectionPanel.title = null;
        SelectionPanel.hint = null;
        SelectionPanel.entries = null;
        SelectionPanel.selectedIndex = 0;
    }

    static {
        // Registers the class and sets the static defaults when the class is first loaded.
        Static.regClass(12);
        cinitclone();
    }
}
