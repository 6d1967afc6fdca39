/*
 * A singleton pre-game screen with two selectable tabs, each showing an animated BattleScreen
 * preview, beside a text panel with the option names and details of the selected tab. The
 * constructor fixes every layout value once from the MainCanvas screen and input flags. draw and
 * drawOptionsPanel render from those values, and update recomputes the same panel geometry to
 * hit-test taps. Taps, keys and the Cursor change selectedTab and currentRow, which index
 * Strings.optionNames and Strings.optionDetails. The start MenuItem is given this screen and id 0,
 * the only kind onMessage acts on, which sends selectedTab and cursor.value through PacketSender.
 */
package game3;

public final class OptionsScreen extends BaseScreen implements GameListener
{
    /**
     * Built lazily by getInstance and dropped by clears, so the next getInstance recomputes the
     * layout for the current screen.
     */
    public static OptionsScreen instance;

    public MenuItem startButton;
    public Cursor cursor;

    /**
     * Set to 0 or 1 by taps and keys, and by MathUtil3.randomInt(2) in activate. It indexes the
     * first dimension of the option string tables and picks which preview animates.
     */
    public int selectedTab;

    public int panelX;
    public int contentTop;
    public int bodyHeight;

    public int height;

    public int tabHeight;

    public int panelRowHeight;

    public int panelHeight;

    public int headerY;

    public int formY;

    public int optionCount;

    public int headerH;

    public int listY;

    /**
     * Row of the selected tab that is highlighted and whose detail text is shown. Every tab change
     * resets it to 0, which keeps it inside the new tab's list.
     */
    public int currentRow;

    /**
     * Horizontal nudge of the top-right icon, stepping from 0 down to -6 with the frame counter.
     */
    public int offsetDelta;

    public BattleScreen heroForm;

    public BattleScreen enemyForm;

    public int flash1;

    public int x;

    public static OptionsScreen getInstance()
    {
        if (instance == null) {
            instance = new OptionsScreen();
            return instance;
        }
        return instance;
    }

    /**
     * Clears the cursor's label and picks the starting tab at random each time the screen is
     * shown. The layout built by the constructor is kept.
     */
    public final void activate()
    {
        super.activate();
        if (cursor != null) {
            cursor.setLabel("");
        }
        selectedTab = MathUtil3.randomInt(2);
    }

    public OptionsScreen()
    {
        byte[] arr = new byte[]{0, 1, 3, 4};
        arr = new byte[]{2, 1, 3, 4};

        // x is the left margin of the tabs and the cursor: 20 with a pointer, 5 without, and 0 on
        // a tiny screen whatever the input.
        x = 20;
        if (!MainCanvas.hasPointer) {
            x = 5;
        }
        if (MainCanvas.tinyScreen) {
            x = 0;
        }
        selectedTab = 0;
        panelRowHeight = 26;
        optionCount = 5;
        tabHeight = panelRowHeight;
        height = panelRowHeight * (optionCount + 3);
        if (MainCanvas.screenHeight > 200) {
            tabHeight = 35;
        }
        // headerY is still 0 at this point, so contentTop equals tabHeight.
        contentTop = this.headerY + tabHeight;
        // These sizes use the initial row height of 26, even though it may change below. height =
        // 26 * 8 = 208; with tabHeight 26, bodyHeight = 208 - 26 - 52 = 130 and formY = 130 - 26 +
        // 30 = 134. With tabHeight 35 on screens taller than 200, they become 121 and 125.
        bodyHeight = height - tabHeight - 2 * panelRowHeight;
        formY = bodyHeight - panelRowHeight + 30;

        if (MainCanvas.tinyScreen) {
            formY -= 15;
        }
        // Without a pointer the rows shrink to 24 (22 on a small screen) and the panel is centred,
        // clamped at x 2. For example, 24 * 7 + 2 = 170 on a 240-wide screen gives panelX = 120 -
        // 85 = 35.
        if (!MainCanvas.hasPointer) {
            panelRowHeight = 24;
            if (MainCanvas.smallScreen) {
                panelRowHeight = 22;
            }
            panelHeight = panelRowHeight * (optionCount + 2) + 2;
            panelX = MainCanvas.screenWidth / 2 - panelHeight / 2;
            if (panelX < 2) {
                panelX = 2;
            }
        } else {
            // With a pointer the row height is 26, so panelHeight is 26 * 7 = 182 and panelX
            // subtracts the whole of it from half the width, with no clamp.
            panelRowHeight = 26;
            panelHeight = panelRowHeight * (optionCount + 2);
            panelX = MainCanvas.screenWidth / 2 - panelHeight;
        }
        // listY and headerH are set only with a pointer. headerH is trimmed so that listY +
        // headerH stays 2 pixels inside the screen width.
        if (MainCanvas.hasPointer) {
            listY = panelX + panelHeight - 15;
            headerH = panelHeight - 4;
            if (listY + headerH > MainCanvas.screenWidth - 2) {
                headerH = MainCanvas.screenWidth - listY - 2;
            }
        }

        int extraBtnY = 0;
        int offsetY = 0;
        int sh = 0;
        // On pointer devices with Helper.lowMemory at ScaledGraphics.scale 3, the cursor moves up
        // 8 and gets 5 shorter, and the start button moves up 22. draw applies a matching -5 to
        // the title.
        if (MainCanvas.hasPointer) {
            if (Helper.lowMemory) {
                if (ScaledGraphics.scale == 3) {
                    extraBtnY = 22;
                    offsetY = -5;
                    sh = -8;
                }
            }
        }
        // The cursor is four row heights plus one margin wide, for example 4 * 26 + 20 = 124 with
        // a pointer. draw repeats this formula to centre the title over it.
        int btnW = 2 * panelRowHeight * 2 + x;
        int btnH = 30 + offsetY;
        cursor = new Cursor(x, sh + formY + 30, btnW, btnH);
        if (MainCanvas.hasPointer) {
            // tabOffset is not declared in this class. Inside this branch the cursor's offset
            // works out to tabOffset + 8.
            cursor.offset = tabOffset + (MainCanvas.hasPointer ? 8 : 2);
        }
        cursor.alignment = 3;
        if (!MainCanvas.hasPointer) {
            // Only key-driven devices enable the cursor. That makes handleKey pass keys to the
            // cursor first and lets its inner button become centerButton.
            cursor.enabled = true;
        }
        startButton = new MenuItem(Strings.startLabel, this, 0);
        // Centred horizontally under the cursor. For example, formY 134 puts the button at y 206
        // unless the low-memory shift applies.
        startButton.setPosition(x + btnW / 2 - MenuItem.buttonWidth / 2, formY + 35 + 37 - extraBtnY);
        if (Helper.compactHud || Helper.lowMemory) {
            cursor.label = Strings.title;
        }
        if (!MainCanvas.hasPointer) {
            // Without a pointer the start item is reached through rightButton, a field not
            // declared here. Only pointer devices paint and tap it.
            rightButton = startButton;
        }
        if (!MainCanvas.hasPointer && cursor.enabled) {
            centerButton = cursor.innerButton;
        }
        cursor.rowHeight = 16;
        // One preview per tab, each taken from row 0 of Actor.skinTable and set to state 0. update
        // animates only the preview for selectedTab.
        heroForm = new BattleScreen();
        heroForm.skinIndex = Actor.leftSkinIndex;
        heroForm.setSprite(Actor.skinTable[Actor.leftSkin][0]);
        enemyForm = new BattleScreen();
        enemyForm.skinIndex = Actor.rightSkinIndex;
        enemyForm.setSprite(Actor.skinTable[Actor.rightSkinIndex][0]);
        heroForm.setState(0);
        enemyForm.setState(0);
    }

    public final boolean handleKey(int key)
    {
        boolean consumed;
        // A key the enabled cursor handles stops here. Any other key, or every key while the
        // cursor is disabled, goes to the base screen.
        if (cursor.enabled && (consumed = cursor.handleKey(key))) {
            return true;
        }
        return super.handleKey(key);
    }

    public final void draw(ScaledGraphics g)
    {
        // Layers are drawn in this order: black fill, tiled background leaving the bottom 5
        // pixels, header, panel, cursor, title, start button and top-right icon. super.draw runs
        // last, so base-class content lands on top.
        g.setColor(0xFF000000);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        MathUtil3.drawTiled(g, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight - 5, 60, 60, GameScreen.spriteSetJ[0], false);

        // header band
        g.setColor(0xFF6B3414);
        // Two nested outlines form the header band. The 8x8 cuts of spriteSetI[1] are placed at
        // the band's corners and at the screen's bottom corners.
        g.drawRect(0, headerY, MainCanvas.screenWidth, tabHeight - 3);
        g.drawRect(0, headerY + 1, MainCanvas.screenWidth, tabHeight - 5);
        g.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 7, MainCanvas.screenWidth, headerY + tabHeight - 2, 40);
        g.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 1, 0, headerY + tabHeight - 2, 36);
        g.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 0, 0, headerY, 20);
        g.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 2, MainCanvas.screenWidth, headerY, 24);
        g.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 7, MainCanvas.screenWidth, MainCanvas.screenHeight - 5, 40);
        g.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 1, 0, MainCanvas.screenHeight - 5, 36);
        g.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 0, 0, headerY + tabHeight - 3, 20);
        g.drawRegion(GameScreen.spriteSetI[1], 0, 0, 8, 8, 2, MainCanvas.screenWidth, headerY + tabHeight - 3, 24);

        int a;
        // Seven 12-pixel segments span centerX - 42 to centerX + 42. The caps sit at centerX - 44
        // and, drawn with transform 2, at centerX + 44.
        for (a = 0; a < 7; a++) {
            g.drawRegion(GameScreen.spriteSetI[5], 0, 25, 12, 25, 0, MainCanvas.centerX - 42 + a * 12, headerY + tabHeight / 2, 6);
        }
        g.drawRegion(GameScreen.spriteSetI[5], 0, 0, 12, 25, 0, MainCanvas.centerX - 44, headerY + tabHeight / 2, 6);
        // The right cap sits one pixel higher while Helper.running is false.
        a = 0;
        if (!Helper.running) {
            a = -1;
        }
        g.drawRegion(GameScreen.spriteSetI[5], 0, 0, 12, 25, 2, MainCanvas.centerX + 44, headerY + tabHeight / 2 + 1 + a, 10);
        FontSet.instance.drawString(g, Strings.headerText, MainCanvas.screenWidth / 2, headerY + tabHeight / 2 - 6, 2, false);

        drawOptionsPanel(g);
        cursor.draw(g);

        int scStart = 0;
        // Same condition as the constructor's low-memory shift, so the title moves up along with
        // the cursor.
        if (MainCanvas.hasPointer) {
            if (Helper.lowMemory) {
                if (ScaledGraphics.scale == 3) {
                    scStart = -5;
                }
            }
        }
        // x + (2 * panelRowHeight * 2 + x) / 2 is the cursor's centre, because the cursor starts
        // at x and is that wide.
        FontSet.titleRenderer.drawString(g, Strings.title, x + (2 * panelRowHeight * 2 + x) / 2, formY + 15 + scStart, 2, false);
        if (startButton != null && MainCanvas.hasPointer) {
            startButton.paint(g);
        }
        // The icon's x follows offsetDelta, so it sways up to 6 pixels left. update's tap
        // rectangle for returning to the main menu is fixed at the right edge minus the icon
        // height minus 30.
        g.drawRegion(GameScreen.iconSlotG, 0, 0, ScaledGraphics.scaledWidth(GameScreen.iconSlotG), ScaledGraphics.scaledHeight(GameScreen.iconSlotG),
            5, MainCanvas.screenWidth - ScaledGraphics.scaledHeight(GameScreen.iconSlotG) - 22 + offsetDelta, 10, 0);
        super.draw(g);
    }

    private void drawOptionsPanel(ScaledGraphics g)
    {
        // update repeats this geometry for hit tests, so any change must be copied there. With a
        // pointer (x 20, rows 26): tabStep is 72, tab 1 starts at 92, boxX = 20 + 3 + 144 = 167
        // and boxW = screenWidth - 185. With bodyHeight 130 the tabs are 100 tall.
        int left = x;
        int tabStep = left + 2 * panelRowHeight;
        int boxX = left + 3 + tabStep * 2;
        int boxY = contentTop + 2 + 5;
        int boxW = MainCanvas.screenWidth - boxX - x + 2;
        int tabH = bodyHeight - 4 - panelRowHeight;
        // Key-driven screens leave 20 more pixels free under the box.
        int boxH = MainCanvas.screenHeight - boxY - 15 - (MainCanvas.hasPointer ? 0 : 20);
        int tabY = boxY;

        // panel frame and fill
        g.setColor(0xFF361608);
        // Four fills, each 1 pixel further in on every side, draw a dark, a gold and a dark border
        // around the brown body. The -2 shifts the whole box left of boxX.
        g.fillRect(boxX - 2, boxY, boxW, boxH);
        g.setColor(0xFFE7A328);
        g.fillRect(boxX + 1 - 2, boxY + 1, boxW - 2, boxH - 2);
        g.setColor(0xFF361608);
        g.fillRect(boxX + 2 - 2, boxY + 2, boxW - 4, boxH - 4);
        g.setColor(0xFF572B04);
        g.fillRect(boxX + 3 - 2, boxY + 3, boxW - 6, boxH - 6);

        // frame corners
        g.drawRegion(GameScreen.spriteSetI[6], 0, 0, 9, 9, 7, boxX + boxW - 2, boxY + boxH, 40);
        g.drawRegion(GameScreen.spriteSetI[6], 0, 0, 9, 9, 1, boxX - 2, boxY + boxH, 36);
        g.drawRegion(GameScreen.spriteSetI[6], 0, 0, 9, 9, 0, boxX - 2, boxY, 20);
        g.drawRegion(GameScreen.spriteSetI[6], 0, 0, 9, 9, 2, boxX + boxW - 2, boxY, 24);

        // tab 0
        g.setColor(0xFF6B3414);
        // Two overlapping fills give the tab clipped corners, and the 16x16 corner pieces drawn
        // below then cover those corners.
        g.fillRect(left + 3, tabY, 2 * panelRowHeight - 6, tabH);
        g.fillRect(left, tabY + 3, 2 * panelRowHeight, tabH - 6);
        g.setColor(0xFF45230E);
        g.fillRect(left + 3, tabY + 3, 2 * panelRowHeight - 6, tabH - 6);
        g.setColor(0xFFFFFF92);
        g.fillRect(left + 3, tabY + 1, 2 * panelRowHeight - 6, 1);
        g.setColor(0xFFC2710F);
        g.fillRect(left + 1, tabY + 16, 1, tabH - 18);
        g.fillRect(left - 2 + 2 * panelRowHeight, tabY + 16, 1, tabH - 18);
        // The selected tab gets a lighter inner fill over its dark body.
        if (selectedTab == 0) {
            g.setColor(0xFF995533);
            g.fillRect(left + 1 + 2, tabY + 3, 2 * panelRowHeight - 2 - 4, tabH - 6);
        }
        g.setColor(0xFFB75E15);
        g.fillRect(left + 1 + panelRowHeight / 2, tabH - 6 + tabY + 4, panelRowHeight, 1);
        g.drawRegion(GameScreen.spriteSetI[4], 0, 0, 16, 16, 0, left, tabY, 20);
        g.drawRegion(GameScreen.spriteSetI[4], 0, 0, 16, 16, 2, left + 2 * panelRowHeight, tabY, 24);
        g.drawRegion(GameScreen.spriteSetI[4], 0, 16, 16, 16, 0, left, tabY + tabH, 36);
        g.drawRegion(GameScreen.spriteSetI[4], 0, 16, 16, 16, 2, left + 2 * panelRowHeight, tabY + tabH, 40);

        // tab 1
        g.setColor(0xFF6B3414);
        // Tab 1 repeats tab 0, shifted right by tabStep.
        g.fillRect(left + 3 + tabStep, tabY, 2 * panelRowHeight - 6, tabH);
        g.fillRect(left + tabStep, tabY + 3, 2 * panelRowHeight, tabH - 6);
        g.setColor(0xFF45230E);
        g.fillRect(left + 3 + tabStep, tabY + 3, 2 * panelRowHeight - 6, tabH - 6);
        g.setColor(0xFFFFFF92);
        g.fillRect(left + 3 + tabStep, tabY + 1, 2 * panelRowHeight - 6, 1);
        g.setColor(0xFFC2710F);
        g.fillRect(left + 1 + tabStep, tabY + 16, 1, tabH - 18);
        g.fillRect(left - 2 + 2 * panelRowHeight + tabStep, tabY + 16, 1, tabH - 18);
        if (selectedTab == 1) {
            g.setColor(0xFF995533);
            g.fillRect(left + tabStep + 1 + 2, tabY + 3, 2 * panelRowHeight - 2 - 4, tabH - 6);
        }
        g.setColor(0xFFB75E15);
        g.fillRect(left + tabStep + 1 + panelRowHeight / 2, tabH - 6 + tabY + 4, panelRowHeight, 1);
        g.drawRegion(GameScreen.spriteSetI[4], 0, 0, 16, 16, 0, left + tabStep, tabY, 20);
        g.drawRegion(GameScreen.spriteSetI[4], 0, 0, 16, 16, 2, left + 2 * panelRowHeight + tabStep, tabY, 24);
        g.drawRegion(GameScreen.spriteSetI[4], 0, 16, 16, 16, 0, left + tabStep, tabY + tabH, 36);
        g.drawRegion(GameScreen.spriteSetI[4], 0, 16, 16, 16, 2, left + 2 * panelRowHeight + tabStep, tabY + tabH, 40);

        String[] lines;
        // The description is wrapped using the title font's measure but drawn with the body font,
        // 12 pixels per line.
        if ((lines = FontSet.titleRenderer.wrapText(Strings.description, boxW)) != null) {
            for (int n = 0; n < lines.length; n++) {
                FontSet.bodyRenderer.drawString(g, lines[n], boxX + 5, boxY + 10 + 12 * n, 0, false);
            }
        }

        if (selectedTab != -1) {
            // Option rows start 15 pixels per description line below boxY + 10 and are 15 apart.
            // update tests taps with the same formula, so both must change together.
            for (int row = 0; row < Strings.optionNames[selectedTab].length; row++) {
                Fonts fd = Fonts.plainFont;
                if (currentRow == row) {
                    fd = Fonts.selectedFont;
                }
                fd.drawString(g, new StringBuffer("- ").append(Strings.optionNames[selectedTab][row]).toString(), boxX + 5,
                    boxY + 10 + 15 * lines.length + row * 15, 0, false);
            }
        }

        // Each preview is centred on its tab at left + panelRowHeight (plus tabStep for tab 1), 15
        // pixels above the tab's bottom.
        int heroX = left + 2 * panelRowHeight / 2;
        int enemyX = left + tabStep + 2 * panelRowHeight / 2;
        heroForm.drawAt(g, heroX, tabY + tabH - 15, 0);
        enemyForm.drawAt(g, enemyX, tabY + tabH - 15, 0);

        g.setColor(0xFFEEAA22);
        // The divider and detail text step 20 pixels per description line, more than the rows use,
        // plus a fixed gap that leaves room for the option list.
        g.fillRect(boxX + 5, boxY + 17 + 20 * lines.length + 36 + 6, boxW - 14, 1);
        if (selectedTab != -1) {
            // currentRow must be valid for selectedTab here. The tab switches in update reset it
            // to 0, which keeps the index in range.
            String[] s = FontSet.bodyRenderer.wrapText(Strings.optionDetails[selectedTab][currentRow], boxW - 20);
            for (int n = 0; n < s.length; n++) {
                FontSet.bodyRenderer.drawString(g, s[n], boxX + 5, boxY + 15 + 20 * lines.length + 48 + n * 12, 0, false);
            }
        }
    }

    public final void update()
    {
        // Runs from 0 down to -6 and repeats every 7 frames.
        offsetDelta = -1 * (MainCanvas.frameCounter % 7);
        // Holding the 30x30 area near the top-right icon returns to the main menu. Clearing
        // pointerHeld stops the same press from also selecting a row or tab below.
        if (MainCanvas.pointerHeld[0] && MainCanvas.isPointerInRect(MainCanvas.screenWidth - ScaledGraphics.scaledHeight(GameScreen.iconSlotG) - 30, 3, 30, 30, 0)) {
            MainCanvas.pointerHeld[0] = false;
            MainMenuScreen.getInstance().activate();
        }
        // Only the selected tab's preview animates; the other stays on its current frame.
        if (selectedTab == 0) {
            heroForm.update();
        } else if (selectedTab == 1) {
            enemyForm.update();
        }
        cursor.update();
        flash1++;
        if (MainCanvas.hasPointer) {
            // Same geometry as drawOptionsPanel, recomputed on every update.
            int left = x;
            int tabStep = left + 2 * panelRowHeight;
            int boxX = left + 3 + tabStep * 2;
            int boxY = contentTop + 2 + 5;
            int boxW = MainCanvas.screenWidth - boxX - x + 2;
            String[] lines = FontSet.titleRenderer.wrapText(Strings.description, boxW);
            if (selectedTab != -1) {
                for (int row = 0; row < Strings.optionNames[selectedTab].length; row++) {
                    // Row rectangles are 20 tall but rows are 15 apart, so neighbouring rows
                    // overlap. The first hit clears pointerHeld, so the upper row wins: a press 17
                    // pixels below row 0's top selects row 0, not row 1.
                    if (MainCanvas.pointerHeld[0] && MainCanvas.isPointerInRect(boxX + 5, boxY + 10 + 15 * lines.length + row * 15, boxW, 20, 0)) {
                        if (currentRow != row) {
                            currentRow = row;
                        }
                        MainCanvas.pointerHeld[0] = false;
                    }
                }
            }
        }
        // The release is cleared before the start item acts on it.
        if (startButton != null && MainCanvas.hasPointer && wasTapped(startButton)) {
            MainCanvas.pointerReleased[0] = false;
            startButton.activate();
        }
        // Tab hit boxes use a fixed left of 20, which matches x with a pointer. With rows of 26,
        // tab 0 spans 20 to 66 and tab 1 starts at 20 + 78 - 6 = 92, like the drawn tab.
        // pointerHeld is cleared afterwards whether or not a tab was hit.
        if (MainCanvas.hasPointer && MainCanvas.pointerHeld[0]) {
            if (MainCanvas.isPointerInRect(20, contentTop + 2 + 5, 2 * panelRowHeight - 6, bodyHeight - 4 - panelRowHeight, 0)) {
                selectedTab = 0;
                currentRow = 0;
            }
            if (MainCanvas.isPointerInRect(20 + 3 * panelRowHeight - 6, contentTop + 2 + 5, 2 * panelRowHeight - 6, bodyHeight - 4 - panelRowHeight, 0)) {
                selectedTab = 1;
                currentRow = 0;
            }
            MainCanvas.pointerHeld[0] = false;
        }
        // Keys 4 and 6 both toggle between the two tabs.
        if (MainCanvas.consumeKey(4)) {
            if (selectedTab == 0) {
                selectedTab = 1;
            } else {
                selectedTab = 0;
            }
            currentRow = 0;
        }
        if (MainCanvas.consumeKey(6)) {
            if (selectedTab == 0) {
                selectedTab = 1;
            } else {
                selectedTab = 0;
            }
            currentRow = 0;
        }
        // Key 8 moves to the next row and key 2 to the previous one, wrapping at either end of the
        // selected tab's list. With 3 options, row 2 goes to 0 and row 0 goes back to 2.
        if (MainCanvas.consumeKey(8)) {
            currentRow++;
            if (currentRow > Strings.optionNames[selectedTab].length - 1) {
                currentRow = 0;
            }
        }
        if (MainCanvas.consumeKey(2)) {
            currentRow--;
            if (currentRow < 0) {
                currentRow = Strings.optionNames[selectedTab].length - 1;
            }
        }
        // The base-class update runs after this screen's own input handling.
        super.update();
    }

    public final void onMessage(int kind, Object payload)
    {
        // Kind 0 matches the id given to the start item. It sends the tab and the cursor's value
        // through PacketSender, then calls BattleScreen.initFirstSlot; other kinds are ignored.
        switch(kind) {
            case 0:
                PacketSender.getInstance().sendIntAndShort(selectedTab, cursor.value);
                BattleScreen.initFirstSlot();
                break;
        }
    }

    public final void onDrawEvent(ScaledGraphics g, int var2, int var3, int var4, Object var5)
    {
        return;
    }

    public static void cinitclone()
    {
        return;
    }

    public static void clears()
    {
        // Dropping instance makes the next getInstance build a fresh screen.
        instance = null;
    }

    static {
        // On class load, registers the class with Static under 58, then runs cinitclone, which
        // does nothing here.
        Static.regClass(58);
        OptionsScreen.cinitclone();
    }
}
