/*
 * Implements a singleton modal screen painted over the previous screen: a titled panel with
 * wrapped text from the static groups list on the left, a scrollable list of Character cards on
 * the right, and a row of buttons built from menuLabels. switchTo runs onOpen, which fills the
 * geometry, extraRows and button fields that paint, drawTextPanel and drawWidgets read on every
 * frame. update routes key and pointer input through the close button and three Scrollers, opening
 * the item picker for a tapped card. Label actions come back through onCommand. The lists, labels
 * and extraOffset are static and shared, and clears drops them with the instance.
 */
package game8;

public final class InventoryScreen extends BaseScreen implements EventHandler {

    /**
     * Created lazily by getInstance; clears sets it to null so the next getInstance builds a fresh
     * screen.
     */
    public static InventoryScreen instance;

    // panel geometry
    public int left, top, width, height;

    // list/data
    public int columnWidth, columnCount, selectedIndex;
    /**
     * extraRows is passed to textScroller as extraRows + 1 rows; rowWidth splits the right
     * two-thirds into four columns, e.g. width 300 gives (300 - 100) / 4 = 50; lastSelected is the
     * button index sent by action 2.
     */
    public int extraRows, rowWidth, lastSelected;
    public String title;

    /**
     * groups holds Dialog entries (a title text plus lines) and cards holds Character entries;
     * null entries are skipped wherever they are read.
     */
    public static ObjectList groups, cards;

    // widgets
    public ObjectList widgets = new ObjectList();
    /**
     * Labels for the item-picker entries (action 1); must be non-null when an already-selected
     * card is tapped.
     */
    public static String[] buttonLabels;
    /**
     * Labels for the bottom buttons (action 2); onOpen reads its length, so it must be set before
     * the screen opens.
     */
    public static String[] menuLabels;

    // close button widget
    public UiLabel closeButton;

    // scroll viewports
    public Scroller widgetScroller = new Scroller();
    /**
     * Extra wrapped-line count added to extraRows on every open; clears() resets it to 0.
     */
    public static int extraOffset;
    /**
     * Index of the highlighted bottom button; copied into lastSelected whenever it changes.
     */
    public int selectedWidget;
    /**
     * textScroller covers the left text column and cardScroller the card list; both are re-given
     * their viewports on every paint.
     */
    public Scroller textScroller = new Scroller();
    public Scroller cardScroller = new Scroller();
    public int[] columnX;

    static { Static.regClass(18); cinitclone(); }
    /**
     * Builds the two shared lists; the static initializer runs it once, and clears leaves them
     * null until it runs again.
     */
    public static void cinitclone() { groups = new ObjectList(); cards = new ObjectList(); }

    public static InventoryScreen getInstance() {
        if (instance == null) { return instance = new InventoryScreen(); }
        return instance;
    }

    /**
     * Running onOpen after the base switch recomputes the layout each time the screen becomes
     * current.
     */
    public final void switchTo(BaseScreen previous) { super.switchTo(previous); onOpen(); }

    public final void onOpen() {
        // Clearing first keeps a reopen from adding a second set of buttons.
        widgets.clear();

        extraRows = 0;

        // Margins are 20 px per side horizontally and 35 px per side vertically.
        width = GameCanvas.screenWidth - 40;
        if (width > GameCanvas.screenWidth) { width = GameCanvas.screenWidth - 20; }

        height = GameCanvas.screenHeight - 70;
        if (height > GameCanvas.screenHeight) { height = GameCanvas.screenHeight / 2 + GameCanvas.screenHeight / 6; }

        // Centers the panel, e.g. a 320x240 screen gives width 280, height 170, left 20, top 35.
        left = GameCanvas.screenWidth / 2 - width / 2;
        top = GameCanvas.screenHeight / 2 - height / 2;

        title = Strings.clanTitle;

        // Close button with an empty label and action 0, placed at the right end of the 28 px
        // title bar drawn above top.
        closeButton = new UiLabel("", this, 0);
        closeButton.setStyle(4);
        closeButton.setPosition(left + width - 22, top - 26);

        columnCount = 3;
        // With width 300, columnWidth is 296 / 3 = 98 and columnX is left + 2, left + 100, left +
        // 198.
        columnWidth = (width - 4) / columnCount;
        selectedIndex = 0;

        columnX = new int[columnCount];

        for (int i = 0; i < columnCount; i++) { columnX[i] = left + i * columnWidth + 2; }

        // extraRows counts extra wrapped rows, not pixels, and starts each open from
        // extraOffset.
        extraRows += extraOffset;

        int wrapExtra = 0;

        // Without a pointer the wrap widths are 20 px wider; drawTextPanel applies the same
        // widening so the counted rows match the drawn rows.
        if (!GameCanvas.hasPointer) { wrapExtra = 20; }

        // compute content height from groups and wrapped lines
        for (int k = 0; k < groups.size(); k++) {
            Dialog group;

            if ((group = (Dialog)groups.get(k)) != null) {
                for (int l = 0; l < group.lines.length; l++) {
                    String[] wrapped;

                    // A body line wrapping into n rows adds n - 1 rows, e.g. three rows add 2.
                    if ((wrapped = Fonts.body.wrap(group.lines[l], width / 3 + wrapExtra - 20)) != null && wrapped.length > 1) {
                        extraRows += wrapped.length - 1;
                    }
                }

                String[] titleLines;

                // Group titles wrap 15 px narrower than body lines, matching the title wrap in
                // drawTextPanel.
                if ((titleLines = Fonts.body.wrap(group.text, width / 3 + wrapExtra - 35)) != null && titleLines.length > 1) {
                    extraRows += titleLines.length - 1;
                }
            }
        }

        // layout bottom buttons
        rowWidth = (width - width / 3) / 4;
        int contentBottom = height - 10;
        // Top of the separator band; height 250 gives contentBottom 240 and sepY 195.
        int sepY = contentBottom - 20 - 25;

        for (int i = 0; i < menuLabels.length; i++) {
            UiLabel button;
            (button = new UiLabel(menuLabels[i], this, 2)).moveTo(left + width / 3 + i * 85, height - (height - sepY) / 2 - 10 + 21);
            widgets.add(button);
        }
    }

    /**
     * The previous screen is painted first so the panel overlays it; text panel, header, tabs,
     * close button and guild icon follow in that order.
     */
    public final void paint(ScaledGraphics g) {
        // draw previous screen behind
        if (previousScreen != null) { previousScreen.paint(g); }

        // main panel background
        RandomUtil.drawFrame(g, left, top, width, height, 60, 60, GameScreen.panelBackgroundImages[0], false);

        // title bar background + border
        g.setColor(0xff6b3414);
        g.fillRect(left, top - 28, width, 28);

        // Three outlines, each inset 1 px further, in colors[0], [1] and [2].
        for (int i = 0; i < 3; i++) {
            g.setColor(RandomUtil.colors[i]);
            g.drawRect(left + i, top - 28 + i, width - i * 2, 28 - i * 2);
        }

        // main text panel
        drawTextPanel(g);

        // header decorative frames
        for (int j = 0; j < 7; j++) {
            // Seven 12 px tiles from source y 25 span x from center - 42 to center + 42, between
            // the caps drawn next.
            g.drawRegion(GameScreen.frameImages[5], 0, 25, 12, 25, 0, (left + width / 2) - 42 + j * 12, top - 14, 6);
        }

        g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 0, (left + width / 2) - 32 - 12, top - 14, 6);

        int ornamentShift = 0;

        // With sound off the right cap is drawn 1 px higher.
        if (!GameUtil.soundOn) { ornamentShift = -1; }

        g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 2, (left + width / 2) + 32 + 12, top - 14 + 1 + ornamentShift, 10);

        // title centered
        Fonts2.titleFont.drawString(g, title, left + width / 2, top - 20 + 1, 2, false);

        // header info panel (above content)
        g.setColor(0xff6b3414);
        // A 21 px header strip sits just below top, filled first and then outlined.
        g.fillRect(left + 2, top + 1, width - 4, 20 + 1);

        // panel frame around header
        g.setColor(0xffc2710f);
        g.drawRect(left + 2, top + 1, width - 3, 20 + 1);

        // small tab labels
        for (int tab = 0; tab < Strings.tabs.length; tab++) {
            // Uses the same x formula as the card fields in drawTextPanel, so each tab heading
            // lines up over its column of values.
            Fonts.header.drawString(g, Strings.tabs[tab], left + width / 3 + tab * rowWidth + 2 + rowWidth / 2 - 5 + 10, top + 1 + 6, 2, false);
        }

        // main tab label
        Fonts.header.drawString(g, Strings.mainTab[0], left + 2 + columnWidth / 2 - 5, top + 1 + 6, 2, false);

        // left vertical separator
        g.fillRect(left + 1 + width / 3 - 10, top + 1, 1, height - 1);

        // close button
        if (GameCanvas.hasPointer && !GameCanvas.menuDialog.active) {
            // Drawn only with a pointer and no open menu dialog, the same condition update uses to
            // accept taps on it.
            closeButton.paint(g);
        }

        // icon preview
        CachedImage icon;

        // Drawn only when the player is in a guild and its icon is found and loaded. The lookup key
        // is cast to short, so it keeps only the low 16 bits.
        if (GameScreen.world.guildId != -1 && (icon = IconTable.getImage((short)(GameScreen.world.guildIcon + RandomUtil.iconOffset))) != null && icon.image != null) {
            // Ring and icon share the same coordinates, 56 px below the title bar's top.
            Mob.sheet.drawRing(left + 2 + columnWidth / 2 - 5 + 1, top - 20 + 1 + 30 + 2 + 22, 15, 16, g, 1);
            g.drawImage(icon.image, left + 2 + columnWidth / 2 - 5 + 1, top - 20 + 1 + 30 + 2 + 22, 3);
        }
    }

    // draw the scrollable info / card list inside the panel
    private void drawTextPanel(ScaledGraphics g) {
        GameCanvas.resetClip(g);

        int contentBottom = height - 10;
        GameCanvas.resetClip(g);

        // Viewport height is contentBottom - 45, that is height - 55.
        textScroller.setViewport(extraRows + 1, 16, left + 6, top + 5 + 20 + 20, width - 12, contentBottom - 20 - 25, true, 1);
        // Clips to the same rectangle the viewport was given.
        textScroller.paintClip(g, left + 6, top + 5 + 20 + 20, width - 12, contentBottom - 20 - 25);

        // Each drawn row advances textY by 15 and is drawn at textY + 35, so the first row lands
        // at top + 45.
        int textY = top + 10;
        int wrapExtra = 0;

        if (!GameCanvas.hasPointer) { wrapExtra = 20; }

        // draw group title lines and body lines
        for (int i = 0; i < groups.size(); i++) {
            Dialog group;

            if ((group = (Dialog)groups.get(i)) != null) {
                // Uses the same wrap width as onOpen, so the rows drawn match the extraRows count.
                String[] textLines = Fonts.body.wrap(group.text, width / 3 + wrapExtra - 35);

                for (int l = 0; l < textLines.length; l++) {
                    Fonts.title.drawString(g, textLines[l], left + 10 - 3, textY + 10 + 25, 0, true);
                    textY += 15;
                }

                for (int l = 0; l < group.lines.length; l++) {
                    String[] bodyLines = Fonts.body.wrap(group.lines[l], width / 3 + wrapExtra - 20);

                    for (int row = 0; row < bodyLines.length; row++) {
                        // Body rows start 2 px to the right of title rows.
                        Fonts.body.drawString(g, bodyLines[row], left + 12 - 3, textY + 10 + 25, 0, true);
                        textY += 15;
                    }
                }
            }
        }

        GameCanvas.resetClip(g);
        // Each non-null card advances y by 35 and draws its text at y + 35, starting level with
        // the card viewport at top + 40.
        int y = top + 10;

        // The card area starts at left + width / 3 - 9 and is height - 110 tall, with 35 px per
        // card.
        cardScroller.setViewport(cards.size(), 35, left + 1 + width / 3 - 10, top + 20 + 20, width - (1 + width / 3 - 10), height - 70 - 40, true, 1);
        cardScroller.paintClip(g, left + 1 + width / 3 - 10, top + 20 + 20, width - (1 + width / 3 - 10), height - 70 - 40);

        // draw cards
        for (int k = 0; k < cards.size(); k++) {
            Character member;

            if ((member = (Character)cards.get(k)) != null) {
                // The highlight is placed by list index k while the card content is placed by y.
                if (selectedIndex == k) {
                    RandomUtil.drawSelection(g, left + 1 + width / 3 - 10, top + 20 + 20 + k * 35 + 1, width - (1 + width / 3 - 10) - 3);
                }

                // The portrait is drawn at y + 91.
                member.drawPortrait(g, left + 1 + width / 3 + 3, y + 10 + 25 + 55 + 1);
                // Name and level stack 16 px apart in column 0; clan name, contribution and the
                // status arrow sit 8 px lower in columns 1 to 3.
                Fonts.body.drawString(g, member.displayName, left + width / 3 + 0 * rowWidth + 2 + rowWidth / 2 - 5 + 10, y + 10 + 25, 2, true);
                Fonts.body.drawString(g, new StringBuffer().append("Lv: ").append(member.clanLevel).toString(), left + width / 3 + 0 * rowWidth + 2 + rowWidth / 2 - 5 + 10, y + 10 + 25 + 16, 2, true);
                Fonts.body.drawString(g, member.clanName, left + width / 3 + 1 * rowWidth + 2 + rowWidth / 2 - 5 + 10, y + 10 + 25 + 8, 2, true);
                Fonts.body.drawString(g, new StringBuffer().append(member.contribution).toString(), left + width / 3 + 2 * rowWidth + 2 + rowWidth / 2 - 5 + 10, y + 10 + 25 + 8, 2, true);
                // The 11x11 arrow frame comes from source y 22 when status is 0, otherwise from y 0.
                g.drawRegion(GameScreen.statusIconsImage, 0, 11 * (member.status == 0 ? 2 : 0), 11, 11, 0, left + width / 3 + 3 * rowWidth + 2 + rowWidth / 2 - 5 + 10, y + 10 + 25 + 4 + 8, 3);
                y += 35;
            }

            // separator between cards
            g.setColor(RandomUtil.colors[1]);

            // A separator follows every card except the last.
            if (k < cards.size() - 1) {
                g.fillRect(left + 1 + width / 3 - 10, top + 20 + 20 + k * 35 + 35, width - (1 + width / 3 - 10), 1);
            }
        }

        GameCanvas.resetClip(g);

        // bottom separator line
        g.setColor(0xffc2710f);
        // Bottom edge of the card area at top + height - 70, which is also where the button
        // viewport begins.
        g.fillRect(left + 1 + width / 3 - 10, top + 20 + 20 + (height - 70 - 40), width - (1 + width / 3 - 10), 1);

        drawWidgets(g);
    }

    // draw bottom button row
    private void drawWidgets(ScaledGraphics g) {
        g.fillRect(0, 0, 0, 0);
        GameCanvas.resetClip(g);

        int contentBottom = height - 10;
        // The band's height works out to (height + 22) - (height - 55) = 77 px for any panel
        // height.
        widgetScroller.setViewport(widgets.size(), 90, left + 1 + width / 3 - 10, top + 20 + 20 + (height - 70 - 40), width - (1 + width / 3 - 10), (height + 22) - (contentBottom - 20 - 25), false, 1);
        // The clip is 4 px narrower than the viewport.
        widgetScroller.paintClip(g, left + 1 + width / 3 - 10, top + 20 + 20 + (height - 70 - 40), width - (1 + width / 3 - 10) - 4, (height + 22) - (contentBottom - 20 - 25));

        for (int i = 0; i < widgets.size(); i++) {
            UiLabel widget;

            if ((widget = (UiLabel)widgets.get(i)) != null) { widget.paint(g, true); }
        }

        GameCanvas.resetClip(g);
    }

    /**
     * No input is taken while the settings menu, a dialog, the menu dialog or the item picker is
     * open.
     */
    public final void update() {
        if (GameCanvas.settingsMenu.active) { return; }

        if (GameCanvas.dialog != null) { return; }

        if (GameCanvas.menuDialog.active || GameCanvas.itemPicker.active || GameCanvas.dialog != null) {
            return;
        }

        // keyboard activation
        if (GameCanvas.consumeKey(13)) { closeButton.activate(); }

        // pointer input handling
        if (GameCanvas.hasPointer && closeButton != null && !GameCanvas.menuDialog.active && prepareButton(closeButton)) {
            // Clearing the release flag keeps the same tap from reaching the scrollers below.
            GameCanvas.pointerReleased[0] = false;

            if (closeButton != null) { closeButton.activate(); }
        }

        textScroller.step();

        // Drags reach the text scroller only when the pointer is held in the left column strip,
        // which spans the full screen height.
        if (GameCanvas.isPointerHeldInRect(left, 0, width / 3 - 10, GameCanvas.screenHeight, 0)) { textScroller.getDragResult(); }

        cardScroller.step();
        cardScroller.getDragResult();

        // A tap on a different card only selects it; tapping the selected card again opens the
        // picker with one action-1 entry per buttonLabels label.
        if (GameCanvas.pointerHeld[0] && GameCanvas.isPointerHeldInRect(left + 1 + width / 3 - 10, top + 1, width - (1 + width / 3 - 10), height - 70, 0)) {
            if (selectedIndex != cardScroller.selectedIndex) {
                selectedIndex = cardScroller.selectedIndex;
            } else if (selectedIndex >= 0 && selectedIndex < cards.size()) {
                ObjectList entries;

                // when tapping an entry, present selection options
                entries = new ObjectList();

                for (int i = 0; i < buttonLabels.length; i++) {
                    entries.add(new UiLabel(buttonLabels[i], this, 1));
                }

                GameCanvas.itemPicker.setItems(entries);
                // Clearing the held flag keeps the same press from acting again this frame.
                GameCanvas.pointerHeld[0] = false;
            }
        }

        // Bottom buttons respond only while the item picker is closed.
        if (!GameCanvas.itemPicker.active) {
            widgetScroller.step();
            widgetScroller.getDragResult();

            int contentBottom = height - 10;

            // Acts only when the pointer is held inside the button band and the scroller index
            // names an existing widget.
            if (GameCanvas.isPointerHeldInRect(left + 1 + width / 3 - 10, top + 20 + 20 + (height - 70 - 40), width - (1 + width / 3 - 10), (height + 22) - (contentBottom - 20 - 25), 0) && widgetScroller.selectedIndex >= 0 && widgetScroller.selectedIndex < widgets.size()) {
                if (selectedWidget != widgetScroller.selectedIndex) {
                    lastSelected = selectedWidget = widgetScroller.selectedIndex;
                }

                UiLabel widget;

                if ((widget = (UiLabel)widgets.get(selectedWidget)) != null && !widget.highlighted) { widget.highlighted = true; }

                // A button fires while the pointer is held on it.
                if (GameCanvas.pointerHeld[0]) { widget.activate(); }
            }
        }

        // The screen underneath keeps updating while this one is open.
        if (previousScreen != null) { previousScreen.update(); }
    }

    /**
     * Actions match the third UiLabel argument: 0 from the close button, 1 from picker entries, 2
     * from bottom buttons.
     */
    public final void onCommand(int action, Object data) {
        switch (action) {
            case 0:
                // Returns to the previous screen and empties the shared lists; menuLabels is kept,
                // buttonLabels is dropped.
                previousScreen.makeCurrent();
                widgets.clear();
                cards.clear();
                buttonLabels = null;
                groups.clear();
                break;
            case 1:
                // The cast keeps the low 8 bits, e.g. index 300 is sent as 44.
                ServerSender.getInstance().sendByteInt((byte)selectedIndex, 15);
                break;
            case 2:
                // Sends the last chosen button index, then clears every button's highlight.
                ServerSender.getInstance().sendByteInt((byte)lastSelected, 14);

                for (int i = 0; i < widgets.size(); i++) {
                    UiLabel widget;

                    if ((widget = (UiLabel)widgets.get(i)) != null) { widget.highlighted = false; }
                }

                break;
        }
    }

    /**
     * Left empty; this screen handles no drawing events.
     */
    public final void onEvent(ScaledGraphics g, int actionId, int x, int y, Object data) {}

    /**
     * Resets all shared state; groups and cards stay null until cinitclone runs again.
     */
    public static void clears() {
        instance = null;

        groups = null;
        cards = null;
        buttonLabels = null;
        menuLabels = null;

        extraOffset = 0;
    }
}
