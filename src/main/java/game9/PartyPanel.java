/*
 * Party screen drawn over the screen it was opened from. A left column lists each group's wrapped
 * name and aliases. A right list shows one row per member with portrait, name, level, class, score
 * and status icon, and a strip of tab buttons sits below that list. The static lists and tabNames
 * must be filled before switchTo, whose onEnter lays out the panel and builds the tabs. draw
 * renders the frame and title and then calls drawLists, which calls drawWidgets. update routes
 * touches to three TouchScrollers, and the MenuEntry buttons report back through onCommand.
 */
package game9;

public final class PartyPanel extends BaseScreen implements ActionListener {
    /**
     * One shared panel, created lazily by getInstance and dropped by clears.
     */
    public static PartyPanel instance;
    public int panelX3;
    public int panelY4;
    public int panelWidth;
    public int panelHeight;
    public int slotWidth;
    public int columnCount;
    public int selectedIndex;
    /**
     * Counts the extra wrapped lines in the group column, plus pendingOffset. drawLists passes
     * this value plus one as the group scroller's item count.
     */
    public int scrollOffset6;
    public int cellWidth;
    /**
     * Tab index chosen most recently. Command 2 sends it.
     */
    public int lastSelected;
    public String title;
    /**
     * Static lists shared by every instance and filled elsewhere. Command 0 empties them and
     * clears sets them to null, after which cinitclone must recreate them before the panel is
     * entered again.
     */
    public static ObjectList groupList;
    public static ObjectList memberList;
    public ObjectList widgets = new ObjectList();
    public static String[] menuLabels;
    public static String[] tabNames;
    public MenuEntry closeButton;
    public TouchScroller widgetScroll = new TouchScroller();
    /**
     * Added to scrollOffset6 on every onEnter. clears resets it to zero.
     */
    public static int pendingOffset;
    public int activeTab;
    public TouchScroller groupScroll = new TouchScroller();
    public TouchScroller memberScroll = new TouchScroller();
    /**
     * Left edge of each of the columnCount slots, filled in by onEnter.
     */
    public int[] columnX;

    static {
        Static.regClass(18);
        cinitclone();
    }

    public static void cinitclone() {
        groupList = new ObjectList();
        memberList = new ObjectList();
    }

    public static PartyPanel getInstance() {
        // Builds the panel on the first call. After clears, the next call builds a fresh one.
        return instance == null? (instance = new PartyPanel()) : instance;
    }

    public final void switchTo(BaseScreen parent) {
        // The layout is rebuilt on every switch, so the current screen size and group list apply
        // each time the panel opens.
        super.switchTo(parent);
        this.onEnter();
    }

    public final void onEnter() {
        // The tab buttons are rebuilt below, so the old ones are cleared first to keep them from
        // piling up over repeated entries.
        this.widgets.clear();
        this.scrollOffset6 = 0;
        // The panel is 40 pixels narrower and 70 pixels shorter than the screen, and centred. For
        // example, a 480x320 screen gives a 440x250 panel at (20, 35).
        this.panelWidth = MainCanvas.screenWidth - 40;
        if (this.panelWidth > MainCanvas.screenWidth) {
            this.panelWidth = MainCanvas.screenWidth - 20;
        }

        this.panelHeight = MainCanvas.screenHeight - 70;
        if (this.panelHeight > MainCanvas.screenHeight) {
            this.panelHeight = MainCanvas.screenHeight / 2 + MainCanvas.screenHeight / 6;
        }

        this.panelX3 = MainCanvas.screenWidth / 2 - this.panelWidth / 2;
        this.panelY4 = MainCanvas.screenHeight / 2 - this.panelHeight / 2;
        this.title = Labels.partyTitle;
        // Close button with command 0, placed at the right end of the 28-pixel title bar above
        // panelY4.
        this.closeButton = new MenuEntry("", this, 0);
        this.closeButton.setState(4);
        this.closeButton.setPosition(this.panelX3 + this.panelWidth - 22, this.panelY4 - 26);
        this.columnCount = 3;
        // Three equal slots inside a 2-pixel margin. A 440-wide panel gives a slotWidth of 145 and
        // columnX values of 22, 167 and 312.
        this.slotWidth = (this.panelWidth - 4) / this.columnCount;
        this.selectedIndex = 0;
        this.columnX = new int[this.columnCount];

        for(int column = 0; column < this.columnCount; ++column) {
            this.columnX[column] = this.panelX3 + column * this.slotWidth + 2;
        }

        this.scrollOffset6 += pendingOffset;
        int wrapExtra = 0;
        // Without touch, the wrap widths are 20 pixels wider.
        if (!MainCanvas.touchEnabled) {
            wrapExtra = 20;
        }

        // Each name or alias that wraps to n lines adds n-1. These wrap widths must match the ones
        // in drawLists, or the scroll range will not fit the drawn text.
        for(int groupIndex = 0; groupIndex < groupList.size(); ++groupIndex) {
            NameEntry group;
            if ((group = (NameEntry)groupList.get(groupIndex)) != null) {
                String[] lines;
                for(int alias = 0; alias < group.aliases.length; ++alias) {
                    if ((lines = Font.bodyFont.wrap(group.aliases[alias], this.panelWidth / 3 + wrapExtra - 20)) != null && lines.length > 1) {
                        this.scrollOffset6 += lines.length - 1;
                    }
                }

                if ((lines = Font.bodyFont.wrap(group.name, this.panelWidth / 3 + wrapExtra - 35)) != null && lines.length > 1) {
                    this.scrollOffset6 += lines.length - 1;
                }
            }
        }

        // The area right of the group column splits into four data columns. For a 440-wide panel
        // that is (440 - 146) / 4 = 73.
        this.cellWidth = (this.panelWidth - this.panelWidth / 3) / 4;
        int listHeight = this.panelHeight - 10;
        // Tab buttons start at the group column's right edge, 85 pixels apart, each with command
        // 2. Their y is panelHeight - 16, because tabTop is panelHeight - 55 and half of 55 rounds
        // down to 27.
        int tabTop = listHeight - 20 - 25;

        for(int tab = 0; tab < tabNames.length; ++tab) {
            MenuEntry tabButton;
            (tabButton = new MenuEntry(tabNames[tab], this, 2)).setOffset(this.panelX3 + this.panelWidth / 3 + tab * 85, this.panelHeight - (this.panelHeight - tabTop) / 2 + 11);
            this.widgets.add(tabButton);
        }

    }

    public final void draw(ScaledGraphics g) {
        // The parent is drawn first, so this panel is painted over it.
        if (this.parentScreen != null) {
            this.parentScreen.draw(g);
        }

        RandomUtil.drawBorder(g, this.panelX3, this.panelY4, this.panelWidth, this.panelHeight, 60, 60, GameScreen.imagesE[0], false);
        // The title bar is a 28-pixel strip above the panel, with three nested one-pixel frames,
        // one per shade.
        g.setColor(-9751532);
        g.fillRect(this.panelX3, this.panelY4 - 28, this.panelWidth, 28);

        for(int frame = 0; frame < 3; ++frame) {
            g.setColor(RandomUtil.shades[frame]);
            g.drawFrame(this.panelX3 + frame, this.panelY4 - 28 + frame, this.panelWidth - frame * 2, 28 - frame * 2);
        }

        this.drawLists(g);

        // Ribbon behind the title: seven 12-pixel middle segments span 84 pixels around the
        // centre. The end caps come from the top of the same image and sit at -44 and +44.
        for(int segment = 0; segment < 7; ++segment) {
            g.drawRegion(GameScreen.imagesD[5], 0, 25, 12, 25, 0, this.panelX3 + this.panelWidth / 2 - 42 + segment * 12, this.panelY4 - 14, 6);
        }

        g.drawRegion(GameScreen.imagesD[5], 0, 0, 12, 25, 0, this.panelX3 + this.panelWidth / 2 - 44, this.panelY4 - 14, 6);
        // The right cap is drawn one pixel higher while music is off.
        int capShift = 0;
        if (!GameUtil.musicOn) {
            capShift = -1;
        }

        g.drawRegion(GameScreen.imagesD[5], 0, 0, 12, 25, 2, this.panelX3 + this.panelWidth / 2 + 44, this.panelY4 - 14 + 1 + capShift, 10);
        Font2.largeFont.drawText(g, this.title, this.panelX3 + this.panelWidth / 2, this.panelY4 - 20 + 1, 2, false);
        g.setColor(-9751532);
        // A header row 21 pixels tall runs across the top of the panel and holds the four
        // data-column titles and the group title.
        g.fillRect(this.panelX3 + 2, this.panelY4 + 1, this.panelWidth - 4, 21);
        g.setColor(-4034289);
        g.drawFrame(this.panelX3 + 2, this.panelY4 + 1, this.panelWidth - 3, 21);

        for(int header = 0; header < Labels.columnHeaders.length; ++header) {
            Font.labelFont.drawText(g, Labels.columnHeaders[header], this.panelX3 + this.panelWidth / 3 + header * this.cellWidth + 2 + this.cellWidth / 2 - 5 + 10, this.panelY4 + 1 + 6, 2, false);
        }

        Font.labelFont.drawText(g, Labels.groupHeaders[0], this.panelX3 + 2 + this.slotWidth / 2 - 5, this.panelY4 + 1 + 6, 2, false);
        // Vertical divider between the group column and the member list, drawn in the header frame
        // colour that is still set.
        g.fillRect(this.panelX3 + 1 + this.panelWidth / 3 - 10, this.panelY4 + 1, 1, this.panelHeight - 1);
        // The close button is shown only on touch devices and while the overlay is not dismissed,
        // which matches when update accepts taps on it.
        if (MainCanvas.touchEnabled && !MainCanvas.overlay.dismissed) {
            this.closeButton.draw(g);
        }

        CachedImage image;
        // When the player has a target, an icon is looked up from the player's x plus
        // RandomUtil.idOffset. It is drawn below the header in the group column, over a 15x16
        // background. Nothing is drawn when the catalog entry or its image is null.
        if (GameScreen.player.targetId != -1 && (image = Catalog.get((short)(GameScreen.player.x + RandomUtil.idOffset))) != null && image.image != null) {
            int iconX = this.panelX3 + 2 + this.slotWidth / 2 - 5 + 1;
            int iconY = this.panelY4 - 20 + 1 + 30 + 2 + 22;
            GameCharacter.painter.draw(iconX, iconY, 15, 16, g, 1);
            g.drawImage(image.image, iconX, iconY, 3);
        }

    }

    private void drawLists(ScaledGraphics g) {
        MainCanvas.applyViewport(g);
        int listHeight = this.panelHeight - 10;
        MainCanvas.applyViewport(g);
        // Group scroller: scrollOffset6 + 1 items of 16 pixels each, in a box that starts 45
        // pixels below panelY4 and is panelHeight - 55 tall.
        this.groupScroll.setup(this.scrollOffset6 + 1, 16, this.panelX3 + 6, this.panelY4 + 5 + 20 + 20, this.panelWidth - 12, listHeight - 20 - 25, true, 1);
        this.groupScroll.drawClipped(g, this.panelX3 + 6, this.panelY4 + 5 + 20 + 20, this.panelWidth - 12, listHeight - 20 - 25);
        // Text starts at panelY4 + 45, the top of that box, and each wrapped line advances 15
        // pixels. Aliases sit 2 pixels further right than the name.
        int lineY = this.panelY4 + 10;
        int wrapExtra = 0;
        if (!MainCanvas.touchEnabled) {
            wrapExtra = 20;
        }

        for(int groupIndex = 0; groupIndex < groupList.size(); ++groupIndex) {
            NameEntry group;
            if ((group = (NameEntry)groupList.get(groupIndex)) != null) {
                // Uses the same wrap widths as onEnter, so the line counts agree with
                // scrollOffset6.
                String[] nameLines = Font.bodyFont.wrap(group.name, this.panelWidth / 3 + wrapExtra - 35);

                for(int line = 0; line < nameLines.length; ++line) {
                    Font.titleFont.drawText(g, nameLines[line], this.panelX3 + 10 - 3, lineY + 10 + 25, 0, true);
                    lineY += 15;
                }

                for(int alias = 0; alias < group.aliases.length; ++alias) {
                    String[] aliasLines = Font.bodyFont.wrap(group.aliases[alias], this.panelWidth / 3 + wrapExtra - 20);

                    for(int line = 0; line < aliasLines.length; ++line) {
                        Font.bodyFont.drawText(g, aliasLines[line], this.panelX3 + 12 - 3, lineY + 10 + 25, 0, true);
                        lineY += 15;
                    }
                }
            }
        }

        MainCanvas.applyViewport(g);
        int rowY = this.panelY4 + 10;
        // Member list: rows of 35 pixels starting at the divider x and at panelY4 + 40, in a box
        // panelHeight - 110 tall.
        this.memberScroll.setup(memberList.size(), 35, this.panelX3 + 1 + this.panelWidth / 3 - 10, this.panelY4 + 20 + 20, this.panelWidth - (1 + this.panelWidth / 3 - 10), this.panelHeight - 70 - 40, true, 1);
        this.memberScroll.drawClipped(g, this.panelX3 + 1 + this.panelWidth / 3 - 10, this.panelY4 + 20 + 20, this.panelWidth - (1 + this.panelWidth / 3 - 10), this.panelHeight - 70 - 40);

        for(int memberIndex = 0; memberIndex < memberList.size(); ++memberIndex) {
            Actor member;
            if ((member = (Actor)memberList.get(memberIndex)) != null) {
                // The selected row is tinted before its content is drawn.
                if (this.selectedIndex == memberIndex) {
                    RandomUtil.drawHighlight(g, this.panelX3 + 1 + this.panelWidth / 3 - 10, this.panelY4 + 20 + 20 + memberIndex * 35 + 1, this.panelWidth - (1 + this.panelWidth / 3 - 10) - 3);
                }

                member.drawPortrait(g, this.panelX3 + 1 + this.panelWidth / 3 + 3, rowY + 10 + 25 + 55 + 1);
                // Name and level share the first data column, with the level 16 pixels lower.
                // Class, score and status use the next three columns, each 8 pixels down.
                Font.bodyFont.drawText(g, member.name, this.panelX3 + this.panelWidth / 3 + 0 * this.cellWidth + 2 + this.cellWidth / 2 - 5 + 10, rowY + 10 + 25, 2, true);
                Font.bodyFont.drawText(g, "Lv: " + member.level, this.panelX3 + this.panelWidth / 3 + 0 * this.cellWidth + 2 + this.cellWidth / 2 - 5 + 10, rowY + 10 + 25 + 16, 2, true);
                Font.bodyFont.drawText(g, member.className, this.panelX3 + this.panelWidth / 3 + 1 * this.cellWidth + 2 + this.cellWidth / 2 - 5 + 10, rowY + 10 + 25 + 8, 2, true);
                Font.bodyFont.drawText(g, String.valueOf(member.score), this.panelX3 + this.panelWidth / 3 + 2 * this.cellWidth + 2 + this.cellWidth / 2 - 5 + 10, rowY + 10 + 25 + 8, 2, true);
                // Status icon: an 11-pixel cell, taken at y 22 when status is 0 and at y 0
                // otherwise.
                g.drawRegion(GameScreen.imageY, 0, 11 * (member.status == 0? 2 : 0), 11, 11, 0, this.panelX3 + this.panelWidth / 3 + 3 * this.cellWidth + 2 + this.cellWidth / 2 - 5 + 10, rowY + 10 + 25 + 4 + 8, 3);
                rowY += 35;
            }

            g.setColor(RandomUtil.shades[1]);
            // A one-pixel separator goes under every row but the last. The list's bottom edge gets
            // its own line after the loop.
            if (memberIndex < memberList.size() - 1) {
                g.fillRect(this.panelX3 + 1 + this.panelWidth / 3 - 10, this.panelY4 + 20 + 20 + memberIndex * 35 + 35, this.panelWidth - (1 + this.panelWidth / 3 - 10), 1);
            }
        }

        MainCanvas.applyViewport(g);
        g.setColor(-4034289);
        g.fillRect(this.panelX3 + 1 + this.panelWidth / 3 - 10, this.panelY4 + 20 + 20 + (this.panelHeight - 70 - 40), this.panelWidth - (1 + this.panelWidth / 3 - 10), 1);
        this.drawWidgets(g);
    }

    private void drawWidgets(ScaledGraphics g) {
        g.fillRect(0, 0, 0, 0);
        MainCanvas.applyViewport(g);
        int listHeight = this.panelHeight - 10;
        // The tab strip box starts at the member list's bottom. Its height, panelHeight + 22 -
        // (panelHeight - 55), is always 77 pixels.
        this.widgetScroll.setup(this.widgets.size(), 90, this.panelX3 + 1 + this.panelWidth / 3 - 10, this.panelY4 + 20 + 20 + (this.panelHeight - 70 - 40), this.panelWidth - (1 + this.panelWidth / 3 - 10), this.panelHeight + 22 - (listHeight - 20 - 25), false, 1);
        this.widgetScroll.drawClipped(g, this.panelX3 + 1 + this.panelWidth / 3 - 10, this.panelY4 + 20 + 20 + (this.panelHeight - 70 - 40), this.panelWidth - (1 + this.panelWidth / 3 - 10) - 4, this.panelHeight + 22 - (listHeight - 20 - 25));

        for(int widgetIndex = 0; widgetIndex < this.widgets.size(); ++widgetIndex) {
            MenuEntry widget;
            if ((widget = (MenuEntry)this.widgets.get(widgetIndex)) != null) {
                widget.drawFlagged(g, true);
            }
        }

        MainCanvas.applyViewport(g);
    }

    public final void update() {
        // While the HUD is collapsed or a dialog is open, neither this panel nor its parent is
        // updated.
        if (MainCanvas.hud.collapsed) {
            return;
        }
        if (MainCanvas.dialog != null) {
            return;
        }
        // Input is handled only while the overlay is not dismissed and no effects panel is active.
        if (!MainCanvas.overlay.dismissed && !MainCanvas.effects.active && MainCanvas.dialog == null) {
            // Key 13 activates the close button, just as a tap on it does.
            if (MainCanvas.consumeKey(13)) {
                this.closeButton.activate();
            }

            if (MainCanvas.touchEnabled && this.closeButton != null && !MainCanvas.overlay.dismissed && this.isButtonHit(this.closeButton)) {
                // The tap's release flag is consumed before the close button is activated.
                MainCanvas.pointerUp[0] = false;
                if (this.closeButton != null) {
                    this.closeButton.activate();
                }
            }

            this.groupScroll.updateScroll();
            // The group list reacts only to touches in the left column, which spans the full
            // screen height.
            if (MainCanvas.isPointerInRect(this.panelX3, 0, this.panelWidth / 3 - 10, MainCanvas.screenHeight, 0)) {
                this.groupScroll.resolveTouch();
            }

            this.memberScroll.updateScroll();
            this.memberScroll.resolveTouch();
            // A release inside the member list first takes the scroller's selectedItem as the
            // selection. A release while that item is already selected opens a popup of menuLabels
            // buttons with command 1 and consumes the release.
            if (MainCanvas.pointerDrag[0] && MainCanvas.isPointerInRect(this.panelX3 + 1 + this.panelWidth / 3 - 10, this.panelY4 + 1, this.panelWidth - (1 + this.panelWidth / 3 - 10), this.panelHeight - 70, 0)) {
                if (this.selectedIndex != this.memberScroll.selectedItem) {
                    this.selectedIndex = this.memberScroll.selectedItem;
                } else if (this.selectedIndex >= 0 && this.selectedIndex < memberList.size()) {
                    ObjectList entries = new ObjectList();

                    for(int label = 0; label < menuLabels.length; ++label) {
                        entries.add(new MenuEntry(menuLabels[label], this, 1));
                    }

                    MainCanvas.effects.showPanel(entries);
                    MainCanvas.pointerDrag[0] = false;
                }
            }

            // Tabs are handled only while no effects panel is open.
            if (!MainCanvas.effects.active) {
                this.widgetScroll.updateScroll();
                this.widgetScroll.resolveTouch();
                int listHeight = this.panelHeight - 10;
                // The index check guards widgets.get. Choosing a tab records it in lastSelected
                // and marks it selected, and a release activates it. The tab buttons were built
                // with command 2.
                if (MainCanvas.isPointerInRect(this.panelX3 + 1 + this.panelWidth / 3 - 10, this.panelY4 + 20 + 20 + (this.panelHeight - 70 - 40), this.panelWidth - (1 + this.panelWidth / 3 - 10), this.panelHeight + 22 - (listHeight - 20 - 25), 0) && this.widgetScroll.selectedItem >= 0 && this.widgetScroll.selectedItem < this.widgets.size()) {
                    if (this.activeTab != this.widgetScroll.selectedItem) {
                        this.activeTab = this.widgetScroll.selectedItem;
                        this.lastSelected = this.activeTab;
                    }

                    MenuEntry tab;
                    if ((tab = (MenuEntry)this.widgets.get(this.activeTab)) != null && !tab.selected) {
                        tab.selected = true;
                    }

                    if (MainCanvas.pointerDrag[0]) {
                        tab.activate();
                    }
                }
            }

            // The parent keeps updating underneath, but only inside this input branch.
            if (this.parentScreen != null) {
                this.parentScreen.update();
            }
        }
    }

    public final void onCommand(int command, Object data) {

        switch(command) {
            // Close: returns control to the parent and empties the shared data. menuLabels becomes
            // null, so it must be set again before another member menu is opened.
            case 0:
                this.parentScreen.activate();
                this.widgets.clear();
                memberList.clear();
                menuLabels = null;
                groupList.clear();
                return;
            case 1:
                // Member menu choice: the selected index is narrowed to a byte, so indices above
                // 127 wrap to negative values.
                PacketSender.getInstance().sendByteInt((byte)this.selectedIndex, 15);
                return;
            case 2:
                // Tab choice: sends lastSelected, then clears every tab's selected flag.
                PacketSender.getInstance().sendByteInt((byte)this.lastSelected, 14);

                for(int widgetIndex = 0; widgetIndex < this.widgets.size(); ++widgetIndex) {
                    MenuEntry widget;
                    if ((widget = (MenuEntry)this.widgets.get(widgetIndex)) != null) {
                        widget.selected = false;
                    }
                }
                break;
            default:
                break;
        }

    }

    public final void onEvent(ScaledGraphics g, int x, int y, int type, Object data) {
    }

    /**
     * Drops the instance and all static data. groupList and memberList stay null until cinitclone
     * runs again, and tabNames must be set before the next onEnter.
     */
    public static void clears() {
        instance = null;
        groupList = null;
        memberList = null;
        menuLabels = null;
        tabNames = null;
        pendingOffset = 0;
    }

}
