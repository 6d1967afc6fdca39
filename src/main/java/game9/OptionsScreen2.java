/*
 * A singleton two-tab options screen. Each tab lists Labels.optionNames for that tab, with the
 * selected entry's Labels.optionDescriptions text below it. Next to the list are two tab buttons,
 * each with an animated GameWorld preview, plus an OK button with an input caption, a help entry
 * and a top-right icon that opens MainMenuScreen. The constructor fixes the whole layout from
 * MainCanvas flags, draw and drawTabPanel render it, and update turns taps and keys into changes
 * of selectedTab3 and selectedItem. Those two fields index the label tables in both draw and
 * update, so they must stay valid indexes.
 */
package game9;

public final class OptionsScreen2 extends BaseScreen implements ActionListener {

    /**
     * Built lazily by getInstance and dropped by clears; layout is computed only in the
     * constructor, so a changed screen mode takes effect only after clears.
     */
    public static OptionsScreen2 instance;
    /**
     * barY still holds its default 0 when the constructor reads it, so boxTop equals the header
     * height: 26, or 35 on screens taller than 200.
     */
    public int boxTop;
    public int boxHeight;
    public int panelLeft;
    public int barY;
    public int panelHeight;
    public int totalHeight;
    public int cellSize;
    public int rows;
    public int headerHeight3;
    public int listHeight;
    public int listTop;
    /**
     * Selected tab. update sets it to 0 or 1 and activate uses RandomUtil.randomBelow(2); it picks
     * the label tables, the highlighted tab and the preview that animates.
     */
    public int selectedTab3;
    public int frameCounter;
    /**
     * Index into the current tab's option names; every tab change resets it to 0.
     */
    public int selectedItem;
    public Button okButton;
    public MenuEntry helpButton;
    public GameWorld leftSelector;
    public GameWorld rightSelector;
    public int shakeOffset;

    /**
     * Clears the OK button's text each time the screen is shown and picks the opening tab;
     * selectedItem keeps its previous value.
     */
    public final void activate() {
        super.activate();
        if(this.okButton != null) {
            this.okButton.setText("");
        }
        this.selectedTab3 = RandomUtil.randomBelow(2);
    }
    /**
     * Shared left edge for the tabs, OK button, caption and help entry: 20 with touch, 5 without,
     * and 0 in compact layout, which is checked last and wins.
     */
    public int marginX = 20;
    public int contentY;

    public static OptionsScreen2 getInstance() {
        if(instance == null) {
            instance = new OptionsScreen2();
        }
        return instance;
    }

    public OptionsScreen2() {
        byte[] bytes = {0, 1, 3, 4};
        byte[] col = {2, 1, 3, 4};

        if(!MainCanvas.touchEnabled) {
            this.marginX = 5;
        }

        if(MainCanvas.compactLayout) {
            this.marginX = 0;
        }

        this.selectedTab3 = 0;
        this.cellSize = 26;
        this.rows = 5;

        // Header
        this.headerHeight3 = this.cellSize;
        // Header and box sizes are taken while cellSize is still 26, before the non-touch branch
        // shrinks it, so totalHeight is always 26 * 8 = 208.
        this.totalHeight = this.cellSize * (this.rows + 3);
        if(MainCanvas.screenHeight > 200) {
            this.headerHeight3 = 35;
        }

        this.boxTop = this.barY + this.headerHeight3;
        // With a 26 header, boxHeight = 208 - 26 - 52 = 130; with a 35 header it is 121.
        this.boxHeight = this.totalHeight - this.headerHeight3 - (2 * this.cellSize);

        // Content
        this.contentY = this.boxHeight - this.cellSize + 30;
        // For boxHeight 130, contentY = 130 - 26 + 30 = 134, and compact layout lifts it to 119;
        // the caption, OK button and help entry are placed from it.
        if(MainCanvas.compactLayout) {
            this.contentY -= 15;
        }

        // Without touch, cellSize 24 gives panelHeight = 24 * 7 + 2 = 170 and panelLeft =
        // screenWidth / 2 - 85, held at 2 or more; with touch, panelHeight = 182 and panelLeft =
        // screenWidth / 2 - 182, e.g. -62 on a 240-wide screen.
        if(!MainCanvas.touchEnabled) {
            this.cellSize = 24;
            if(MainCanvas.smallScreen) {
                this.cellSize = 22;
            }
            this.panelHeight = (this.cellSize * (this.rows + 2)) + 2;
            this.panelLeft = MainCanvas.screenWidth / 2 - (this.panelHeight / 2);
            if(this.panelLeft < 2) {
                this.panelLeft = 2;
            }
        } else {
            this.cellSize = 26;
            this.panelHeight = this.cellSize * (this.rows + 2);
            this.panelLeft = MainCanvas.screenWidth / 2 - this.panelHeight;
        }

        // Trims the list so it ends 2 pixels inside the screen width: with width 240 and panelLeft
        // -62, listTop = 105 and listHeight 178 becomes 240 - 105 - 2 = 133.
        if(MainCanvas.touchEnabled) {
            this.listTop = this.panelLeft + this.panelHeight - 15;
            this.listHeight = this.panelHeight - 4;
            if(this.listTop + this.listHeight > MainCanvas.screenWidth - 2) {
                this.listHeight = MainCanvas.screenWidth - this.listTop - 2;
            }
        }

        // Buttons
        boolean isNokia22 = false;
        int buttonOffsetX = 0;
        int buttonOffsetY = 0;

        // Touch on a wide screen at scale 3 moves the OK button up 8, lowers its last size
        // argument by 5 and raises the help entry by 22.
        if(MainCanvas.touchEnabled && GameUtil.isWide && ScaledGraphics.scale == 3) {
            isNokia22 = true;
            buttonOffsetX = -5;
            buttonOffsetY = -8;
        }

        int okButtonY = this.contentY + 30 + buttonOffsetY;
        // The third argument is cellSize * 4 + marginX, 104 + 20 = 124 on a touch layout; the
        // caption and help entry are centered at marginX plus half of it, 82.
        this.okButton = new Button(this.marginX, okButtonY, ((this.cellSize * 2) * 2) + this.marginX, 30 + buttonOffsetX);
        if(MainCanvas.touchEnabled) {
            // This branch runs only with touch enabled, so the conditional yields 8.
            this.okButton.textTop = BaseScreen.headerHeight + (MainCanvas.touchEnabled ? 8 : 2);
        }

        this.okButton.style = 3;
        if(!MainCanvas.touchEnabled) {
            // A focused OK button gets keys first in handleKey, and on key-only devices it also
            // makes the inputEntry assignment below run.
            this.okButton.focused = true;
        }

        this.helpButton = new MenuEntry(Labels.helpLabel, this, 0);
        this.helpButton.setPosition(this.marginX + (((this.cellSize * 2) * 2) + this.marginX) / 2 - MenuEntry.width / 2, this.contentY + 37 + 30 + 5 - (isNokia22 ? 22 : 0));
        if(GameUtil.hasBadge || GameUtil.isWide) {
            this.okButton.hint = Labels.inputCaption;
        }

        // Key-only devices get the help entry as the inherited defaultEntry and the OK button's
        // entry as inputEntry.
        if(!MainCanvas.touchEnabled) {
            defaultEntry = this.helpButton;
        }

        if(!MainCanvas.touchEnabled && this.okButton.focused) {
            inputEntry = this.okButton.entry;
        }

        this.okButton.inputMode = 16;
        // Each preview is drawn on one tab; update animates only the one whose tab is selected.
        this.leftSelector = new GameWorld();
        this.leftSelector.kind = Actor.leftKind;
        this.leftSelector.setSprite(Actor.spriteTable[Actor.leftIndex][0]);
        this.rightSelector = new GameWorld();
        this.rightSelector.kind = Actor.rightKind;
        this.rightSelector.setSprite(Actor.spriteTable[Actor.rightKind][0]);
        this.leftSelector.setAction(0);
        this.rightSelector.setAction(0);
    }

    /**
     * While the OK button is focused it sees each key first; short-circuit evaluation assigns
     * consumed only then, and keys it leaves unconsumed go to BaseScreen.handleKey.
     */
    public final boolean handleKey(int key) {
        boolean consumed;
        if(this.okButton.focused && (consumed = this.okButton.handleKey(key))) {
            return consumed;
        }
        return super.handleKey(key);
    }

    /**
     * Paints back to front: solid fill, 60x60 tiled background over all but the bottom 5 pixels,
     * header frame, title plate, tab panel, OK button, caption, touch-only help entry and corner
     * icon, with BaseScreen.draw last so its overlays sit on top.
     */
    public final void draw(ScaledGraphics g) {
        g.setColor(-16777216);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        RandomUtil.tileImage(g, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight - 5, 60, 60, GameScreen.imagesE[0], false);
        g.setColor(-9751532);
        // Two frames one pixel apart form the header border; the 8x8 tile from imagesD[1] is then
        // stamped at the header's corners and at the bottom screen corners with different
        // transform and anchor arguments.
        g.drawFrame(0, this.barY, MainCanvas.screenWidth, this.headerHeight3 - 3);
        g.drawFrame(0, this.barY + 1, MainCanvas.screenWidth, this.headerHeight3 - 5);
        g.drawRegion(GameScreen.imagesD[1], 0, 0, 8, 8, 7, MainCanvas.screenWidth, this.barY + this.headerHeight3 - 2, 40);
        g.drawRegion(GameScreen.imagesD[1], 0, 0, 8, 8, 1, 0, this.barY + this.headerHeight3 - 2, 36);
        g.drawRegion(GameScreen.imagesD[1], 0, 0, 8, 8, 0, 0, this.barY, 20);
        g.drawRegion(GameScreen.imagesD[1], 0, 0, 8, 8, 2, MainCanvas.screenWidth, this.barY, 24);
        g.drawRegion(GameScreen.imagesD[1], 0, 0, 8, 8, 7, MainCanvas.screenWidth, MainCanvas.screenHeight - 5, 40);
        g.drawRegion(GameScreen.imagesD[1], 0, 0, 8, 8, 1, 0, MainCanvas.screenHeight - 5, 36);
        g.drawRegion(GameScreen.imagesD[1], 0, 0, 8, 8, 0, 0, this.barY + this.headerHeight3 - 3, 20);
        g.drawRegion(GameScreen.imagesD[1], 0, 0, 8, 8, 2, MainCanvas.screenWidth, this.barY + this.headerHeight3 - 3, 24);

        // Seven 12-pixel tiles span centerX - 42 to centerX + 42, and the end caps drawn next at
        // centerX minus and plus 44 close the title plate.
        for(int i = 0; i < 7; i++) {
            g.drawRegion(GameScreen.imagesD[5], 0, 25, 12, 25, 0, MainCanvas.centerX - 42 + (i * 12), this.barY + this.headerHeight3 / 2, 6);
        }

        g.drawRegion(GameScreen.imagesD[5], 0, 0, 12, 25, 0, MainCanvas.centerX - 44, this.barY + this.headerHeight3 / 2, 6);
        byte yOffset = 0;
        if(!GameUtil.isCompact) {
            yOffset = -1;
        }

        g.drawRegion(GameScreen.imagesD[5], 0, 0, 12, 25, 2, MainCanvas.centerX + 44, this.barY + this.headerHeight3 / 2 + 1 + yOffset, 10);
        Font2.titleFont.drawString(g, Labels.screenTitle, MainCanvas.screenWidth / 2, this.barY + this.headerHeight3 / 2 - 6, 2, false);
        this.drawTabPanel(g);
        this.okButton.draw(g);
        yOffset = 0;
        if(MainCanvas.touchEnabled && GameUtil.isWide && ScaledGraphics.scale == 3) {
            yOffset = -5;
        }

        // The caption sits 15 pixels below contentY, above the OK button at contentY + 30.
        Font2.captionFont.drawString(g, Labels.inputCaption, this.marginX + (((this.cellSize * 2) * 2) + this.marginX) / 2, this.contentY + 15 + yOffset, 2, false);
        if(this.helpButton != null && MainCanvas.touchEnabled) {
            this.helpButton.draw(g);
        }

        // The icon's x is measured from the image height, as is update's 30x30 tap box for the
        // main menu; shakeOffset shifts it left by up to 6 pixels.
        g.drawRegion(GameScreen.imageW, 0, 0, ScaledGraphics.getImageWidth(GameScreen.imageW), ScaledGraphics.getImageHeight(GameScreen.imageW), 5, MainCanvas.screenWidth - ScaledGraphics.getImageHeight(GameScreen.imageW) - 22 + this.shakeOffset, 10, 0);
        super.draw(g);
    }

    /**
     * Geometry here is recomputed by update for its option hit test. Touch example (marginX 20,
     * cellSize 26, boxHeight 130, width 240): tabOffset = 72, x2 = 23 + 144 = 167, rightLimit =
     * 240 - 167 - 20 + 2 = 55, h = 130 - 4 - 26 = 100; cursorX is a y coordinate, boxTop + 7.
     */
    private void drawTabPanel(ScaledGraphics g) {
        int x = this.marginX;
        int tabOffset = x + 2 * this.cellSize;
        int x2 = x + 3 + tabOffset * 2;
        int cursorX = this.boxTop + 2 + 5;
        int rightLimit = MainCanvas.screenWidth - x2 - this.marginX + 2;
        int h = this.boxHeight - 4 - this.cellSize;
        int panelH = MainCanvas.screenHeight - cursorX - 15 - (MainCanvas.touchEnabled ? 0 : 20);
        int tabY = cursorX;
        int color = -13232632;
        g.setColor(color);
        // Four fills, each inset one more pixel per side, layer the panel border; the 9x9
        // imagesD[6] tile then caps its corners.
        g.fillRect(x2 - 2, cursorX, rightLimit, panelH);
        g.setColor(-1596632);
        g.fillRect(x2 + 1 - 2, cursorX + 1, rightLimit - 2, panelH - 2);
        g.setColor(-13232632);
        g.fillRect(x2 + 2 - 2, cursorX + 2, rightLimit - 4, panelH - 4);
        g.setColor(-11064572);
        g.fillRect(x2 + 3 - 2, cursorX + 3, rightLimit - 6, panelH - 6);
        g.drawRegion(GameScreen.imagesD[6], 0, 0, 9, 9, 7, x2 + rightLimit - 2, cursorX + panelH, 40);
        g.drawRegion(GameScreen.imagesD[6], 0, 0, 9, 9, 1, x2 - 2, cursorX + panelH, 36);
        g.drawRegion(GameScreen.imagesD[6], 0, 0, 9, 9, 0, x2 - 2, cursorX, 20);
        g.drawRegion(GameScreen.imagesD[6], 0, 0, 9, 9, 2, x2 + rightLimit - 2, cursorX, 24);
        color = -9751532;
        g.setColor(color);
        // Two overlapping rectangles, one narrowed by 3 per side and one shortened by 3 top and
        // bottom, give the tab notched corners; tab 1 repeats every step shifted right by
        // tabOffset.
        g.fillRect(x + 3, tabY, (this.cellSize * 2) - 6, h);
        g.fillRect(x, tabY + 3, this.cellSize * 2, h - 6);
        color = -12246258;
        g.setColor(color);
        g.fillRect(x + 3, tabY + 3, (this.cellSize * 2) - 6, h - 6);
        color = -110;
        g.setColor(color);
        g.fillRect(x + 3, tabY + 1, (this.cellSize * 2) - 6, 1);
        color = -4034289;
        g.setColor(color);
        g.fillRect(x + 1, tabY + 16, 1, h - 18);
        g.fillRect(x - 2 + (this.cellSize * 2), tabY + 16, 1, h - 18);
        if(this.selectedTab3 == 0) {
            color = -6728397;
            g.setColor(color);
            g.fillRect(x + 1 + 2, tabY + 3, (this.cellSize * 2) - 2 - 4, h - 6);
        }

        color = -4760043;
        g.setColor(color);
        // A cellSize-wide line starting half a cell in, 2 pixels above the tab bottom.
        g.fillRect(x + 1 + (this.cellSize / 2), tabY + h - 6 + 4, this.cellSize, 1);
        g.drawRegion(GameScreen.imagesD[4], 0, 0, 16, 16, 0, x, tabY, 20);
        g.drawRegion(GameScreen.imagesD[4], 0, 0, 16, 16, 2, x + (this.cellSize * 2), tabY, 24);
        // tabY moves to the tab bottom for the lower corner pieces and is restored, so later steps
        // still measure from the tab top.
        tabY += h;
        g.drawRegion(GameScreen.imagesD[4], 0, 16, 16, 16, 0, x, tabY, 36);
        g.drawRegion(GameScreen.imagesD[4], 0, 16, 16, 16, 2, x + (this.cellSize * 2), tabY, 40);
        tabY -= h;
        int lineColor = -9751532;
        g.setColor(lineColor);
        g.fillRect(x + 3 + tabOffset, tabY, (this.cellSize * 2) - 6, h);
        g.fillRect(x + tabOffset, tabY + 3, this.cellSize * 2, h - 6);

        lineColor = -12246258;
        g.setColor(lineColor);
        g.fillRect(x + 3 + tabOffset, tabY + 3, (this.cellSize * 2) - 6, h - 6);
        lineColor = -110;
        g.setColor(lineColor);
        g.fillRect(x + 3 + tabOffset, tabY + 1, (this.cellSize * 2) - 6, 1);
        lineColor = -4034289;
        g.setColor(lineColor);
        g.fillRect(x + 1 + tabOffset, tabY + 16, 1, h - 18);
        g.fillRect(x - 2 + (this.cellSize * 2) + tabOffset, tabY + 16, 1, h - 18);
        if(this.selectedTab3 == 1) {
            lineColor = -6728397;
            g.setColor(lineColor);
            g.fillRect(x + tabOffset + 1 + 2, tabY + 3, (this.cellSize * 2) - 2 - 4, h - 6);
        }

        lineColor = -4760043;
        g.setColor(lineColor);
        g.fillRect(x + tabOffset + 1 + (this.cellSize / 2), tabY + h - 6 + 4, this.cellSize, 1);
        g.drawRegion(GameScreen.imagesD[4], 0, 0, 16, 16, 0, x + tabOffset, tabY, 20);
        g.drawRegion(GameScreen.imagesD[4], 0, 0, 16, 16, 2, x + (this.cellSize * 2) + tabOffset, tabY, 24);
        tabY += h;
        g.drawRegion(GameScreen.imagesD[4], 0, 16, 16, 16, 0, x + tabOffset, tabY, 36);
        g.drawRegion(GameScreen.imagesD[4], 0, 16, 16, 16, 2, x + (this.cellSize * 2) + tabOffset, tabY, 40);
        tabY -= h;
        String[] wrapText;
        if((wrapText = Font2.captionFont.wrap(Labels.introText, rightLimit)) != null) {
            for(int line = 0; line < wrapText.length; line++) {
                Font2.textFont.drawString(g, wrapText[line], x2 + 5, cursorX + 10 + (line * 12), 0, false);
            }
        }

        // Options start below the intro at 15 pixels per intro line plus 15 per option; 3 intro
        // lines put option 1 at cursorX + 70. The selected row uses Font.highlight.
        if(this.selectedTab3 != -1) {
            for(int item = 0; item < Labels.optionNames[this.selectedTab3].length; item++) {
                Font font = Font.plain;
                if(this.selectedItem == item) {
                    font = Font.highlight;
                }
                font.drawString(g, new StringBuffer("- ").append(Labels.optionNames[this.selectedTab3][item]).toString(), x2 + 5, cursorX + 10 + (15 * wrapText.length) + (item * 15), 0, false);
            }
        }

        // 2 * cellSize / 2 evaluates to cellSize, centering each preview on its tab: 46 and 118 in
        // the touch example, 15 pixels above the tab bottom.
        int left1 = x + 2 * this.cellSize / 2;
        int left2 = x + tabOffset + 2 * this.cellSize / 2;
        this.leftSelector.drawAt(g, left1, tabY + h - 15, 0);
        this.rightSelector.drawAt(g, left2, tabY + h - 15, 0);
        g.setColor(-1136094);
        // The divider sits at 20 per intro line plus 59; the description starts 4 pixels lower,
        // wrapped to rightLimit - 20 at 12 pixels per line.
        g.fillRect(x2 + 5, cursorX + 17 + (20 * wrapText.length) + 36 + 6, rightLimit - 14, 1);
        if(this.selectedTab3 != -1) {
            String[] descLines = Font2.textFont.wrap(Labels.optionDescriptions[this.selectedTab3][this.selectedItem], rightLimit - 20);
            for(int line = 0; line < descLines.length; line++) {
                Font2.textFont.drawString(g, descLines[line], x2 + 5, cursorX + 15 + (20 * wrapText.length) + 48 + (line * 12), 0, false);
            }
        }
    }

    /**
     * Order: corner icon, previews, OK button, option taps, help, tab taps, keys, then
     * BaseScreen.update; each tap that is acted on clears pointerDrag[0], so later checks in the
     * same frame skip it.
     */
    public final void update() {
        // Oscillating offset for the corner icon
        this.shakeOffset = (MainCanvas.frameCounter % 7) * -1;

        // shakeOffset above is -(frameCounter % 7), so frame 10 gives -3. A tap in the 30x30 box
        // at the top right opens the main menu.
        if(MainCanvas.pointerDrag[0] && MainCanvas.isPointerInRect(MainCanvas.screenWidth - ScaledGraphics.getImageHeight(GameScreen.imageW) - 30, 3, 30, 30, 0)) {
            MainCanvas.pointerDrag[0] = false;
            MainMenuScreen.getInstance().activate();
        }

        if(this.selectedTab3 == 0) {
            this.leftSelector.update();
        } else if(this.selectedTab3 == 1) {
            this.rightSelector.update();
        }

        this.okButton.update();
        this.frameCounter++;

        // Each option row's box is 20 tall on a 15-pixel step; a hit clears pointerDrag[0], so
        // where boxes overlap the first matching row wins.
        if(MainCanvas.touchEnabled) {
            int x = this.marginX;
            int tabOffset = x + 2 * this.cellSize;
            int x2 = x + 3 + tabOffset * 2;
            int cursorX = this.boxTop + 2 + 5;
            int rightLimit = MainCanvas.screenWidth - x2 - this.marginX + 2;
            String[] wrapText = Font2.captionFont.wrap(Labels.introText, rightLimit);
            if(this.selectedTab3 != -1) {
                for(int item = 0; item < Labels.optionNames[this.selectedTab3].length; item++) {
                    if(MainCanvas.pointerDrag[0] && MainCanvas.isPointerInRect(x2 + 5, cursorX + 10 + (wrapText.length * 12) + (item * 15), rightLimit, 20, 0)) {
                        if(this.selectedItem != item) {
                            this.selectedItem = item;
                        }

                        MainCanvas.pointerDrag[0] = false;
                    }
                }
            }
        }

        if(this.helpButton != null && MainCanvas.touchEnabled && this.isPressed(this.helpButton)) {
            MainCanvas.pointerUp[0] = false;
            this.helpButton.activate();
        }

        // Tab boxes are fixed at x = 20 and 20 + 3 * cellSize - 6 (92 for 26, tab 1's left edge
        // when marginX is 20), 2 * cellSize - 6 wide and h tall; afterwards any pending drag is
        // cleared even if it hit neither box.
        if(MainCanvas.touchEnabled && MainCanvas.pointerDrag[0]) {
            if(MainCanvas.isPointerInRect(20, this.boxTop + 2 + 5, (this.cellSize * 2) - 6, this.boxHeight - 4 - this.cellSize, 0)) {
                this.selectedTab3 = 0;
                this.selectedItem = 0;
            }

            if(MainCanvas.isPointerInRect(20 + (this.cellSize * 3) - 6, this.boxTop + 2 + 5, (this.cellSize * 2) - 6, this.boxHeight - 4 - this.cellSize, 0)) {
                this.selectedTab3 = 1;
                this.selectedItem = 0;
            }

            MainCanvas.pointerDrag[0] = false;
        }

        // Key codes 4 and 6 both toggle between tabs 0 and 1 and restart at option 0.
        if(MainCanvas.consumeKey(4)) {
            if(this.selectedTab3 == 0) {
                this.selectedTab3 = 1;
            } else {
                this.selectedTab3 = 0;
            }

            this.selectedItem = 0;
        }

        if(MainCanvas.consumeKey(6)) {
            if(this.selectedTab3 == 0) {
                this.selectedTab3 = 1;
            } else {
                this.selectedTab3 = 0;
            }

            this.selectedItem = 0;
        }

        // Key code 8 steps forward and key code 2 back, wrapping at both ends: with 3 options, 2
        // goes to 0 and 0 to 2. Both read Labels.optionNames[selectedTab3].
        if(MainCanvas.consumeKey(8)) {
            this.selectedItem++;
            if(this.selectedItem > Labels.optionNames[this.selectedTab3].length - 1) {
                this.selectedItem = 0;
            }
        }

        if(MainCanvas.consumeKey(2)) {
            this.selectedItem--;
            if(this.selectedItem < 0) {
                this.selectedItem = Labels.optionNames[this.selectedTab3].length - 1;
            }
        }

        super.update();
    }

    /**
     * Command 0 sends the selected tab and the OK button's value, then calls
     * GameWorld.initDefaultSlots; other ids are ignored.
     */
    public final void onCommand(final int id, final Object data) {
        switch(id) {
            case 0: {
                PacketSender.getInstance().sendSlotAndValue(this.selectedTab3, this.okButton.value);
                GameWorld.initDefaultSlots();
                break;
            }
            default:
                break;
        }
    }

    public final void onEvent(final ScaledGraphics g, final int cls, final int act, final int serial, final Object data) {
    }

    static {
        Static.regClass(58);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * The next getInstance runs the constructor again and recomputes layout.
     */
    public static void clears() {
        instance = null;
    }
}
