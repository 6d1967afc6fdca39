/*
 * A single modal screen drawn over the previous screen. It lists item groups as wrapped text in
 * the left third, party members with name, level, title, rating and a state icon on the right, and
 * a strip of tab buttons below. The static itemGroups, members and tabNames must hold data before
 * onShow runs, which sizes the panel and builds the tab widgets. update sends pointer and key
 * input to the close button, three ScrollLists and a member pop-up menu, then updates the previous
 * screen. Button actions reach onMessage by id: 1 and 2 send the chosen member or tab index
 * through PacketSender, and 0 closes the screen.
 */
package game3;

public final class PartyScreen extends BaseScreen implements GameListener {
    public static PartyScreen instance;
    /**
     * Layout in pixels is set by onShow; scrollOffset counts item-list rows (groups plus extra
     * wrapped lines) and becomes that list's row count, selectedIndex4 is the highlighted member
     * and lastSelected the last focused tab.
     */
    public int left, top, width, height, columnWidth, columnCount, selectedIndex4, scrollOffset, statColumnWidth, lastSelected;
    public String title;
    public static ObjectList itemGroups;
    public static ObjectList members;
    public ObjectList widgets = new ObjectList();
    public static String[] menuItems;
    public static String[] tabNames;
    public MenuItem closeButton;
    public ScrollList widgetList = new ScrollList();
    /**
     * Added to scrollOffset on every onShow; only clears resets it to 0.
     */
    public static int savedScroll;
    public int focusIndex;
    public ScrollList itemScroll = new ScrollList(), memberScroll = new ScrollList();
    public int[] columnX;

    static {
        // Runs cinitclone at class load so both static lists exist before any instance does.
        Static.regClass(18);
        cinitclone();
    }

    public static void cinitclone() {
        itemGroups = new ObjectList();
        members = new ObjectList();
    }

    /**
     * Lazily creates the single instance; after clears, the next call builds a fresh one.
     */
    public static PartyScreen getInstance() {
        if (instance == null) {
            instance = new PartyScreen();
        }
        return instance;
    }

    /**
     * onShow runs after the base switch, so layout and widgets are rebuilt on every entry.
     */
    public final void switchTo(BaseScreen lhScreen) {
        super.switchTo(lhScreen);
        onShow();
    }

    public final void onShow() {
        // Old tab widgets are removed so repeated entries do not stack duplicates.
        widgets.clear();
        scrollOffset = 0;

        // The panel is 40 px narrower and 70 px shorter than the screen and centred: on 240x320 it
        // gets width 200, height 250, left 20, top 35.
        width = MainCanvas.screenWidth - 40;
        if (width > MainCanvas.screenWidth) width = MainCanvas.screenWidth - 20;
        height = MainCanvas.screenHeight - 70;
        if (height > MainCanvas.screenHeight) height = MainCanvas.screenHeight / 2 + MainCanvas.screenHeight / 6;
        left = MainCanvas.screenWidth / 2 - width / 2;
        top = MainCanvas.screenHeight / 2 - height / 2;
        title = Strings.partyTitle;
        // The close button carries action id 0 and sits in the title bar, 22 px in from the right
        // edge and 26 px above the panel.
        closeButton = new MenuItem("", this, 0);
        closeButton.setState(4);
        closeButton.setPosition(left + width - 22, top - 26);
        columnCount = 3;
        // Three equal columns across the inner width; width 200 gives columnWidth 65.
        columnWidth = (width - 4) / columnCount;
        selectedIndex4 = 0;
        columnX = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            columnX[i] = left + i * columnWidth + 2;
        }
        scrollOffset += savedScroll;
        int extraOffset = 0;
        // Without a pointer the wrap width grows by 20 px; drawItemList uses the same rule, and
        // both must stay in step or the row count will not match what is drawn.
        if (!MainCanvas.hasPointer) {
            extraOffset = 20;
        }
        String[] lines;
        int lineIndex;
        ItemGroup group;
        // count the extra lines produced by wrapping
        for (int groupIndex = 0; groupIndex < itemGroups.size(); groupIndex++) {
            if ((group = (ItemGroup) itemGroups.get(groupIndex)) == null) continue;
            for (lineIndex = 0; lineIndex < group.lines.length; lineIndex++) {
                // Only text that wraps into two or more pieces adds rows, so a line wrapping to 3
                // pieces adds 2; titles wrap 15 px narrower than body lines, as in drawItemList.
                if ((lines = Fonts.normal.wrap(group.lines[lineIndex], width / 3 + extraOffset - 20)) == null || lines.length <= 1) continue;
                scrollOffset += lines.length - 1;
            }
            if ((lines = Fonts.normal.wrap(group.title, width / 3 + extraOffset - 35)) == null || lines.length <= 1) continue;
            scrollOffset += lines.length - 1;
        }
        // The right area (width minus its left third) is split into four stat columns; width 200
        // gives (200 - 66) / 4 = 33.
        statColumnWidth = (width - width / 3) / 4;
        // memberHeight ends as height - 55, so with height 250 it is 195 and each tab gets y = 250
        // - 27 + 11 = 234.
        int memberY = 0, memberHeight = height - 10;
        memberY += 20;
        memberHeight -= memberY + 25;
        for (lineIndex = 0; lineIndex < tabNames.length; lineIndex++) {
            // Tabs sit 85 px apart starting at the left third, and each carries action id 2.
            MenuItem item = new MenuItem(tabNames[lineIndex], this, 2);
            item.setOffset(left + width / 3 + lineIndex * 85, height - (height - memberHeight) / 2 + 11);
            widgets.add(item);
        }
    }

    /**
     * The previous screen is drawn first so this panel appears over it.
     */
    public final void draw(ScaledGraphics graphics) {
        if (previousScreen != null) {
            previousScreen.draw(graphics);
        }
        MathUtil3.drawFrame(graphics, left, top, width, height, 60, 60, GameScreen.panelSprites[0], false);
        graphics.setColor(0xFF6B3414);
        graphics.fillRect(left, top - 28, width, 28);
        // Three nested rectangles, each inset one more pixel, form the title bar border.
        for (int i = 0; i < 3; i++) {
            graphics.setColor(MathUtil3.borderColors[i]);
            graphics.drawRect(left + i, top - 28 + i, width - i * 2, 28 - i * 2);
        }
        drawItemList(graphics);
        // Seven 12-px middle pieces tiled from left + width / 2 - 42, with end caps at -44 and
        // +44, form the ornament behind the title.
        for (int i = 0; i < 7; i++) {
            graphics.drawRegion(GameScreen.ornamentSprites[5], 0, 25, 12, 25, 0, left + width / 2 - 42 + i * 12, top - 14, 6);
        }
        graphics.drawRegion(GameScreen.ornamentSprites[5], 0, 0, 12, 25, 0, left + width / 2 - 44, top - 14, 6);
        int extraOffset = 0;
        // The right end cap is drawn 1 px lower when Helper.running is true.
        if (!Helper.running) {
            extraOffset = -1;
        }
        graphics.drawRegion(GameScreen.ornamentSprites[5], 0, 0, 12, 25, 2, left + width / 2 + 44, top - 14 + 1 + extraOffset,
                10);
        FontSet.instance.drawString(graphics, title, left + width / 2, top - 20 + 1, 2, false);
        graphics.setColor(0xFF6B3414);
        graphics.fillRect(left + 2, top + 1, width - 4, 21);
        graphics.setColor(0xFFC2710F);
        graphics.drawRect(left + 2, top + 1, width - 3, 21);
        // Headers are centred over the four stat columns, using the same x formula as the member
        // text in drawItemList.
        for (int column = 0; column < Strings.columnTitles.length; column++) {
            Fonts.header.drawString(graphics, Strings.columnTitles[column], left + width / 3 + column * statColumnWidth + 2 + statColumnWidth / 2 - 5 + 10, top + 1 + 6, 2, false);
        }
        Fonts.header.drawString(graphics, Strings.groupTitles[0], left + 2 + columnWidth / 2 - 5, top + 1 + 6, 2, false);
        // A vertical divider separates the item column from the member area.
        graphics.fillRect(left + 1 + width / 3 - 10, top + 1, 1, height - 1);
        // As in update, the close button only appears with a pointer and the backdrop hidden.
        if (MainCanvas.hasPointer && !MainCanvas.backdrop.visible) {
            closeButton.paint(graphics);
        }
        ImageHolder holder;
        // Slot art is shown only when the hero has an active slot and the registry returns an
        // image for hero.x offset by slotBase.
        if (GameScreen.hero.activeSlot != -1 && (holder = ItemRegistry.lookup((short) (GameScreen.hero.x + MathUtil3.slotBase))) != null
                && holder.image != null) {
            Mob.sharedSprite.drawSlot(left + 2 + columnWidth / 2 - 5 + 1, top - 20 + 1 + 30 + 2 + 22, 15, 16, graphics, 1);
            graphics.drawImage(holder.image, left + 2 + columnWidth / 2 - 5 + 1, top - 20 + 1 + 30 + 2 + 22, 3);
        }
    }

    /**
     * Draws the item column inside its own clip, then the member rows inside another, then the tab
     * strip rule and widgets; the viewport is reset between sections so clips do not carry over.
     */
    private void drawItemList(ScaledGraphics graphics) {
        MainCanvas.resetViewport(graphics);
        int listHeight = height - 10;
        MainCanvas.resetViewport(graphics);
        // The item list has scrollOffset + 1 rows of 16 px and starts 45 px below the panel top.
        itemScroll.setup(scrollOffset + 1, 16, left + 6, top + 5 + 20 + 20, width - 12, listHeight - 20 - 25, true, 1);
        itemScroll.clip(graphics, left + 6, top + 5 + 20 + 20, width - 12, listHeight - 20 - 25);
        // memberY is the running y of the item text and advances 15 px per drawn line.
        int memberY = top + 10;
        int extraOffset = 0;
        if (!MainCanvas.hasPointer) {
            extraOffset = 20;
        }
        String[] lines;
        int lineIndex;
        ItemGroup group;
        for (int groupIndex = 0; groupIndex < itemGroups.size(); groupIndex++) {
            if ((group = (ItemGroup) itemGroups.get(groupIndex)) == null) continue;
            // Group titles are drawn in bold from the same wrap width that onShow counted.
            lines = Fonts.normal.wrap(group.title, width / 3 + extraOffset - 35);
            for (lineIndex = 0; lineIndex < lines.length; lineIndex++) {
                Fonts.bold.drawString(graphics, lines[lineIndex], left + 10 - 3, memberY + 10 + 25, 0, true);
                memberY += 15;
            }
            for (lineIndex = 0; lineIndex < group.lines.length; lineIndex++) {
                lines = Fonts.normal.wrap(group.lines[lineIndex], width / 3 + extraOffset - 20);
                for (int i = 0; i < lines.length; i++) {
                    Fonts.normal.drawString(graphics, lines[i], left + 12 - 3, memberY + 10 + 25, 0, true);
                    memberY += 15;
                }
            }
        }
        MainCanvas.resetViewport(graphics);
        int memberX = left + 1 + width / 3 - 10;
        memberY = top + 20 + 20;
        int memberWidth = width - (1 + width / 3 - 10);
        int memberHeight = height - 70;
        // Members use 35-px rows in a viewport 40 px below the top and height - 110 tall.
        memberScroll.setup(members.size(), 35, memberX, memberY, memberWidth, memberHeight - 40, true, 1);
        memberScroll.clip(graphics, memberX, memberY, memberWidth, memberHeight - 40);
        // memberY advances only for non-null members, while the highlight and divider positions
        // use i * 35 directly.
        memberY = top + 10;
        Actor actor;
        for (int i = 0; i < members.size(); i++) {
            if ((actor = (Actor) members.get(i)) != null) {
                if (selectedIndex4 == i) {
                    MathUtil3.drawHighlight(graphics, left + 1 + width / 3 - 10, top + 20 + 20 + i * 35 + 1, width - (1 + width / 3 - 10) - 3);
                }
                actor.drawPortrait(graphics, left + 1 + width / 3 + 3, memberY + 10 + 25 + 55 + 1);
                Fonts.normal.drawString(graphics, actor.name, left + width / 3 + 0 * statColumnWidth + 2 + statColumnWidth / 2 - 5 + 10, memberY + 10 + 25, 2, true);
                Fonts.normal.drawString(graphics, new StringBuffer("Lv: ").append(actor.level).toString(), left + width / 3 + 0
                        * statColumnWidth + 2 + statColumnWidth / 2 - 5 + 10, memberY + 10 + 25 + 16, 2, true);
                Fonts.normal.drawString(graphics, actor.title, left + width / 3 + 1 * statColumnWidth + 2 + statColumnWidth / 2 - 5 + 10, memberY + 10 + 25 + 8, 2, true);
                Fonts.normal.drawString(graphics, new StringBuffer(String.valueOf(actor.rating)).toString(), left + width /
                        3 + 2 * statColumnWidth + 2 + statColumnWidth / 2 - 5 + 10, memberY + 10 + 25 + 8, 2, true);
                // The icon cell follows state: state 0 takes the 11-px cell at y 22, any other
                // state the cell at y 0.
                graphics.drawRegion(GameScreen.bannerIcon, 0, 11 * (actor.state == 0 ? 2 : 0), 11, 11, 0, left + width /
                        3 + 3 * statColumnWidth + 2 + statColumnWidth / 2 - 5 + 10, memberY + 10 + 25 + 4 + 8, 3);
                memberY += 35;
            }
            graphics.setColor(MathUtil3.borderColors[1]);
            // A divider follows every row except the last.
            if (i < members.size() - 1) {
                graphics.fillRect(left + 1 + width / 3 - 10, top + 20 + 20 + i * 35 + 35, width - (1 + width / 3 - 10),
                        1);
            }
        }
        MainCanvas.resetViewport(graphics);
        graphics.setColor(0xFFC2710F);
        // Rule along the top of the tab strip, at top + 40 + (height - 110).
        graphics.fillRect(left + 1 + width / 3 - 10, top + 20 + 20 + (height - 70 - 40), width - (1 + width / 3 - 10), 1);
        drawWidgets(graphics);
    }

    /**
     * Clips to the tab strip under the member list and paints each MenuItem in 90-px rows; the
     * strip height comes out as height + 22 - (height - 55) = 77 px.
     */
    private void drawWidgets(ScaledGraphics graphics) {
        graphics.fillRect(0, 0, 0, 0);
        MainCanvas.resetViewport(graphics);
        int listHeight = height - 10;
        widgetList.setup(
                widgets.size(),
                90,
                left + 1 + width / 3 - 10,
                top + 20 + 20 + (height - 70 - 40),
                width - (1 + width / 3 - 10),
                height
                        + 22
                        - (listHeight - 20 - 25), false, 1);
        widgetList.clip(graphics, left + 1 + width / 3 - 10, top + 20 + 20 + (height - 70 - 40), width - (1 + width / 3 - 10) - 4,
                height + 22 - (listHeight - 20 - 25));
        MenuItem menuItem;
        for (int i = 0; i < widgets.size(); i++) {
            if ((menuItem = (MenuItem) widgets.get(i)) != null) {
                menuItem.paint(graphics, true);
            }
        }
        MainCanvas.resetViewport(graphics);
    }

    /**
     * Input is dropped while particles, an overlay, the backdrop or the pop-up panel is active,
     * and the previous screen is not updated in those frames either.
     */
    public final void update() {
        if (MainCanvas.particles.active) {
            return;
        }
        if (MainCanvas.overlay != null) {
            return;
        }
        if (MainCanvas.backdrop.visible || MainCanvas.effects.visible || MainCanvas.overlay != null) {
            return;
        }
        int memberX, memberY, memberWidth, memberHeight;
        // Key 13 triggers the close button as well.
        if (MainCanvas.consumeKey(13)) {
            closeButton.activate();
        }
        if (MainCanvas.hasPointer && closeButton != null && !MainCanvas.backdrop.visible) {
            if (isButtonHit(closeButton)) {
                // The release is consumed so the same tap is not read again this frame.
                MainCanvas.pointerReleased[0] = false;
                if (closeButton != null) {
                    closeButton.activate();
                }
            }
        }
        ObjectList menuList;
        int i;
        itemScroll.update();
        // The item list scrolls only while the pointer is in the left third, over the full screen
        // height.
        if (MainCanvas.isPointerInRect(left, 0, width / 3 - 10, MainCanvas.screenHeight, 0)) {
            itemScroll.scroll();
        }
        memberScroll.update();
        memberScroll.scroll();
        if (MainCanvas.pointerHeld[0]) {
            memberX = left + 1 + width / 3 - 10;
            memberY = top + 1;
            memberWidth = width - (1 + width / 3 - 10);
            memberHeight = height - 70;
            // The hit area runs from top + 1 and is height - 70 tall across the member region.
            if (MainCanvas.isPointerInRect(memberX, memberY, memberWidth, memberHeight, 0)) {
                // first tap selects a member, second tap opens its menu
                if (selectedIndex4 != memberScroll.selectedIndex) {
                    selectedIndex4 = memberScroll.selectedIndex;
                } else if (selectedIndex4 >= 0 && selectedIndex4 < members.size()) {
                    // A fresh pop-up is built from menuItems on each open, and every entry carries
                    // action id 1, which sends selectedIndex4.
                    menuList = new ObjectList();
                    for (i = 0; i < menuItems.length; i++) {
                        menuList.add(new MenuItem(menuItems[i], this, 1));
                    }
                    MainCanvas.effects.show(menuList);
                    // Clearing the press keeps the same tap from activating a tab further down in
                    // this update.
                    MainCanvas.pointerHeld[0] = false;
                }
            }
        }
        // Tabs respond only while the pop-up menu is hidden.
        if (!MainCanvas.effects.visible) {
            widgetList.update();
            widgetList.scroll();
            int listHeight = height - 10;
            memberX = left + 1 + width / 3 - 10;
            memberY = top + 20 + 20 + (height - 70 - 40);
            memberWidth = width - (1 + width / 3 - 10);
            memberHeight = height + 22 - (listHeight - 20 - 25);
            if (MainCanvas.isPointerInRect(memberX, memberY, memberWidth, memberHeight, 0)) {
                if (widgetList.selectedIndex >= 0 && widgetList.selectedIndex < widgets.size()) {
                    // Focus follows the scroll list's selection, and lastSelected keeps it for
                    // action 2.
                    if (focusIndex != widgetList.selectedIndex) {
                        focusIndex = widgetList.selectedIndex;
                        lastSelected = focusIndex;
                    }

                    MenuItem widget;
                    if ((widget = (MenuItem) widgets.get(focusIndex)) != null && !widget.selected) {
                        widget.selected = true;
                    }
                    // A press activates the focused tab, which leads to action id 2.
                    if (MainCanvas.pointerHeld[0]) {
                        widget.activate();
                    }
                }
            }
        }
        if (previousScreen != null) {
            previousScreen.update();
        }
    }

    /**
     * Dispatches button actions by id: 0 closes, 1 sends the chosen member, 2 sends the chosen tab
     * and clears tab highlights.
     */
    public final void onMessage(int event, Object data) {
        MenuItem item;
        switch (event) {
            case 0:
                // Returns to the previous screen and empties the shared lists, so they must be
                // refilled before the next onShow; tabNames is kept.
                previousScreen.activate();
                widgets.clear();
                members.clear();
                menuItems = null;
                itemGroups.clear();
                break;
            case 1:
                // The index is cast to byte, so values above 127 wrap to negative.
                PacketSender.getInstance().sendIntByte((byte) selectedIndex4, 15);
                break;
            case 2:
                PacketSender.getInstance().sendIntByte((byte) lastSelected, 14);
                // Every tab is unselected after sending, so no highlight remains.
                for (int i = 0; i < widgets.size(); i++) {
                    if ((item = (MenuItem) widgets.get(i)) != null) {
                        item.selected = false;
                    }
                }
                break;
        }
    }

    public final void onDrawEvent(ScaledGraphics graphics, int x, int y, int index, Object data) {
    }

    /**
     * Drops the instance and nulls every static list; cinitclone must run before the screen is
     * shown again, since onShow and drawItemList call size() on itemGroups and members.
     */
    public static void clears() {
        instance = null;
        itemGroups = null;
        members = null;
        menuItems = null;
        tabNames = null;
        savedScroll = 0;
    }
}
