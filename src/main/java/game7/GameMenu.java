/*
 * Shows a paged menu over a parent screen that steps through the MapActor objects in the static
 * items list, one page per object. openSubScreen resets to page 0, fills titles from the objects'
 * names and loads page 0's info lines. handleKeyPress and taps on the two arrows move pageIndex
 * with wraparound and reload the player name and text box for the new page. Each onHide call
 * recomputes the arrow and content positions from the player's size, decays the arrow flash
 * offsets and activates at most one tapped button. draw renders the frame, header, title, arrows
 * and the wrapped entries. Action 3 sends an id taken from the page being shown. The static items,
 * titles and instance are shared by every use of the menu, and clears drops all three.
 */
package game7;

public final class GameMenu extends GameScreen implements ActionHandler {

    public boolean hovered;
    public Actor player;
    public MenuButton leftArrow;

    public MenuButton rightArrow;
    public MenuButton confirmButton;
    /**
     * One MapActor per page, indexed by pageIndex; openSubScreen reads index 0 and sizes titles
     * from this list.
     */
    public static ObjectList items;
    public int width;
    public int arrowRightX;
    public int arrowLeftY;
    public int lineHeight;
    public int top;
    public int height;
    public int left;
    /**
     * Pixels the left arrow is pushed outward in draw; a backward page step sets it to 5, and each
     * onHide call lowers it by one until it reaches 0.
     */
    public int leftFlash;
    public int rightFlash;
    /**
     * Total wrapped lines counted by setItems; a null entry counts as one line.
     */
    public byte lineCount;
    /**
     * MenuItem list drawn in the text box; setItems sets it to the given list or to a copy of it.
     */
    public ObjectList entries;
    /**
     * Current page; after every step it is kept between 0 and items.size() - 1 by wrapping.
     */
    public byte pageIndex;
    public int mouseX;
    public int contentY;
    /**
     * Page titles built by openSubScreen, one per items slot; a null item leaves its slot null.
     */
    public static String[] titles;
    public static GameMenu instance;
    public int arrowRightY;
    public int arrowLeftX;
    public Panel textBox;

    /**
     * Order matters: the parent updates first, then the close toggle, and only then the buttons,
     * so a close tap is handled before a button can claim the same release.
     */
    public final void onHide() {
        textBox.reset();
        textBox.update();

        if (parentScreen != null) {
            parentScreen.onHide();
        }

        updateToggle();

        if (leftFlash > 0) {
            leftFlash--;
        }

        if (rightFlash > 0) {
            rightFlash--;
        }

        // Example: centerY 120 and player height 40 give contentY 80. With centerY 60 the result
        // 20 is below the floor of 40 + 10, so contentY becomes 50. Both arrows sit 30 px beyond
        // the player's width on either side of centre, 11 px below contentY.
        if (GameScreen2.player != null) {
            mouseX = GameCanvas.centerX;
            contentY = GameCanvas.centerY - GameScreen2.player.getHeight();

            if (contentY < (GameScreen2.player.getHeight() + 10)) {
                contentY = GameScreen2.player.getHeight() + 10;
            }

            arrowLeftX = (GameCanvas.centerX - GameScreen2.player.getWidth()) - 30;
            arrowRightX = GameCanvas.centerX + GameScreen2.player.getWidth() + 30;
            arrowLeftY = contentY + 11;
            arrowRightY = contentY + 11;
        }

        MenuButton[] uiElements = {leftArrow, rightArrow, confirmButton};

        for (int i = 0; i < uiElements.length; i++) {
            MenuButton button;

            // The first tapped button wins. Clearing the release flag before activate stops later
            // checks from seeing the same release, and the break skips the other buttons.
            if ((button = uiElements[i]) != null && isButtonTapped(button)) {
                GameCanvas.pointerReleasedFlags[0] = false;
                button.activate();

                break;
            }
        }

        super.onHide();
    }

    public final void draw(ScaledGraphics g) {
        // The parent is drawn first so this menu covers it.
        if (parentScreen != null) {
            parentScreen.draw(g);
        }

        GameCanvas.centerViewport(g);
        g.fillTiled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        drawHeader(g);

        if (GameScreen2.player == null) {
        } else {
            // Four filled rectangles, each one pixel smaller on every side, build a layered border
            // around the content area.
            g.setColor(0xff361608);
            g.fillRect(left - 2, top, width, height);
            g.setColor(0xffe7a328);
            g.fillRect(1 + (left - 2), top + 1, width - 2, height - 2);
            g.setColor(0xff361608);
            g.fillRect(2 + (left - 2), top + 2, width - 4, height - 4);
            g.setColor(0xff091c15);
            g.fillRect(3 + (left - 2), top + 3, width - 6, height - 6);

            // One 9x9 corner piece is drawn at all four corners of the frame, with a different
            // transform for each.
            g.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 7, left + width - 2, top + height, 40);
            g.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 1, left - 2, top + height, 36);
            g.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 0, left - 2, top, 20);
            g.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 2, left + width - 2, top, 24);

            if (GameCanvas.pointerEnabled) {
                GameCanvas.centerViewport(g);

                // The toggle image holds two frames stacked vertically, and hovered selects the
                // lower one. Example: a 40 px image gives 20 px frames, so hovered reads from y
                // 20.
                int toggleHeight = ScaledGraphics.getImageHeight(GameScreen2.commandImages[4]) / 2;
                int toggleWidth = ScaledGraphics.getImageWidth(GameScreen2.commandImages[4]);
                g.drawRegion(GameScreen2.commandImages[4], 0, (hovered ? 1 : 0) * toggleHeight, toggleWidth, toggleHeight, 0, (left + width) - 21, top - 21, 0);
            }

            player.renderOverlay(g, mouseX, contentY);
            // The flash offsets push each arrow outward for a few updates after a page step. The
            // right arrow reuses the left arrow's image with a different transform.
            g.drawImage(GameScreen2.arrowBigImages[0], arrowLeftX - leftFlash, arrowLeftY, 6);

            int arrowWidth = ScaledGraphics.getImageWidth(GameScreen2.arrowBigImages[0]);
            int arrowHeight = ScaledGraphics.getImageHeight(GameScreen2.arrowBigImages[0]);
            g.drawRegion(GameScreen2.arrowBigImages[0], 0, 0, arrowWidth, arrowHeight, 2, arrowRightX + rightFlash, arrowRightY, 10);
            g.setColor(0xffb75e15);
            g.fillRect(left, contentY + 25, width - 4, 1);

            Fonts.defaultFont.drawText(g, titles[pageIndex], GameCanvas.centerX, (contentY + 10) - (Fonts.defaultFont.height / 2), 2, false);
        }

        g.fillRect(0, 0, 0, 0);
        GameCanvas.centerViewport(g);
        drawItems(g);
        GameCanvas.centerViewport(g);

        if (confirmButton != null) {
            confirmButton.draw(g);
        }

        super.draw(g);
    }

    // Draws the player's name and gold labels with their icons.
    private void drawHeader(ScaledGraphics g) {
        // With a pointer, the name and gold labels are stacked near the close toggle at the
        // frame's top-right. Example: top 30 gives (16/2) + (16/2) - 4 = 12 for the label row.
        if (GameCanvas.pointerEnabled) {
            int nx = 0;
            int ny = 0;
            int gx = 0;
            int morex2 = (top + 0 - 14) / 2 + (top + 0 - 14) / 2 - 4;
            int morex3 = (left + width) - 42;

            String name = MathUtil2.format(GameScreen2.player.displayName);
            String goldStr = MathUtil2.format((long) GameScreen2.player.gold);
            int yofset = 0;
            // compactUi is checked second, so it wins when both font flags are set.
            if (Utils.altFont) {
                yofset = -3;
            }
            if(Utils.compactUi) {
                yofset = -1;
            }



            g.drawRegion(GameScreen2.imgGem, 0, 7, 9, 7, 0, morex3 + 5, morex2, 0);
            TextRenderer.normal.drawText(g, name, morex3, morex2 + yofset - 1, 1, false);
            g.drawRegion(GameScreen2.imgGem, 0, 0, 9, 7, 0, morex3 + 5, morex2 + 11, 0);
            TextRenderer.normal.drawText(g, goldStr, morex3, morex2 + 10 + yofset, 1, false);
        } else {
            int nx = 0;
            int ny = 0;
            int gx = 0;
            int gy = 0;
            String name = MathUtil2.format(GameScreen2.player.displayName);
            String goldStr = MathUtil2.format((long) GameScreen2.player.gold);
            int nameW = TextRenderer.normal.measure(name);
            int goldW = TextRenderer.normal.measure(goldStr);
            // The wider of the two strings sets the column. Example: screenWidth 240 with widths
            // 30 and 44 gives x = 240 - 50 - 44 = 146.
            int bx = nameW > goldW ? nameW : goldW;
            nx = GameCanvas.screenWidth - 50 - bx;
            ny = 5;
            gy = 5;
            gx = nx;

            if (!GameCanvas.pointerEnabled) {
                gx = 10;
                nx = 10;
            }
            drawLabelPair(g, nx, ny, gx, gy, name, goldStr);
        }
    }

    // Only action 3 does anything: it sends the id of the selected entry.
    public final void onEvent(int id, Object data) {
        String out = (new StringBuffer()).append("ID Action: ").append(id).toString();

        switch (id) {
            case 3: // '\003'
                // Reads at pageIndex, so the id sent belongs to the page currently shown.
                MapActor object = (MapActor) items.get(pageIndex);

                if (object != null) {
                    MessageSender.getInstance().sendId(object.speed);
                }
                break;

            case 1: // '\001'
                return;

            case 2: // '\002'
                return;
        }

    }

    public final void onRender(ScaledGraphics g, int x, int y, int type, Object data) {
    }

    private void updateToggle() {
        if (!GameCanvas.pointerEnabled) {
            return;
        }

        hovered = false;
        int toggleHeight = ScaledGraphics.getImageHeight(GameScreen2.commandImages[4]);
        int toggleWidth = ScaledGraphics.getImageWidth(GameScreen2.commandImages[4]);

        // The hit box is anchored at the same point where draw places the toggle, 21 px above and
        // left of the frame's top-right.
        if (GameCanvas.isPointerInArea((left + width) - 21, top - 21, toggleWidth, toggleWidth, 0) && GameCanvas.isPointerNearStart()) {
            hovered = true;

            // A release while the press is still held counts as a tap. Clearing pointerHeld stops
            // that press from firing again.
            if (GameCanvas.pointerReleasedFlags[0] && GameCanvas.pointerHeld[0]) {
                confirmSelection();
                GameCanvas.pointerHeld[0] = false;
            }
        }
    }

    private void confirmSelection() {
        parentScreen.close();
    }

    public final void handleKeyPress() {
        // Keys are ignored while an overlay is showing.
        if (GameCanvas.overlay != null) {
            return;
        }

        if (GameCanvas.consumeKey(5)) {
            confirmButton.activate();
        }

        if (GameCanvas.consumeKey(13)) {
            confirmSelection();
        }

        if (GameCanvas.consumeKey(6)) {
            rightFlash = 5;
            // Wraps forward. Example: with 3 items, page 2 becomes 3, which is above 2, so it goes
            // back to 0.
            pageIndex++;

            if (pageIndex > (items.size() - 1)) {
                pageIndex = 0;
            }

            MapActor actor = (MapActor) items.get(pageIndex);

            // Without cellData the page index still changes, but the name and text box keep the
            // previous page's contents.
            if (actor != null && actor.cellData != null) {
                player.setName(actor.cellData);
                setItems(actor.buildInfoLines(null, true), null, true, false);
            }
        }

        if (GameCanvas.consumeKey(4)) {
            leftFlash = 5;
            // Wraps backward. Example: page 0 drops to -1 and becomes items.size() - 1.
            pageIndex--;

            if (pageIndex < 0) {
                pageIndex = (byte) (items.size() - 1);
            }

            MapActor actor = (MapActor) items.get(pageIndex);

            if (actor != null && actor.cellData != null) {
                player.setName(actor.cellData);
                setItems(actor.buildInfoLines(null, true), null, true, false);
            }
        }

        if (GameCanvas.isPointerNearStart()) {
            // Each arrow has a 50x50 hit box starting 20 px left of and above its anchor. The
            // else-if lets only one arrow respond per call.
            if (GameCanvas.isPointerInArea(arrowLeftX - 20, arrowLeftY - 20, 50, 50, 0)) {
                if (GameCanvas.pointerReleasedFlags[0] && GameCanvas.pointerHeld[0]) {
                    leftFlash = 5;
                    GameCanvas.pointerHeld[0] = false;
                    pageIndex--;

                    if (pageIndex < 0) {
                        pageIndex = (byte) (items.size() - 1);
                    }

                    MapActor actor = (MapActor) items.get(pageIndex);

                    if (actor != null && actor.cellData != null) {
                        player.setName(actor.cellData);
                        setItems(actor.buildInfoLines(null, true), null, true, false);
                    }
                }
            } else if (GameCanvas.isPointerInArea(arrowRightX - 20, arrowRightY - 20, 50, 50, 0)) {
                if (GameCanvas.pointerReleasedFlags[0] && GameCanvas.pointerHeld[0]) {
                    rightFlash = 5;
                    GameCanvas.pointerHeld[0] = false;
                    pageIndex++;

                    if (pageIndex > (items.size() - 1)) {
                        pageIndex = 0;
                    }

                    MapActor actor = (MapActor) items.get(pageIndex);

                    if (actor != null && actor.cellData != null) {
                        player.setName(actor.cellData);
                        setItems(actor.buildInfoLines(null, true), null, true, false);
                    }
                }
            }
        }
    }

    // Sets up the text box, then draws each entry's lines and its icon.
    private void drawItems(ScaledGraphics g) {
        int x;
        int y = 0;

        // The text box is set up again on every draw with two more rows than there are entries.
        textBox.setup(entries.size() + 2, 16, left + 6, contentY + 30, (width) - 12, (height) - 60, true, 1);
        textBox.draw(g, left + 6, contentY + 30, width, (height) - 65);

        for (x = 0; x < entries.size(); x++) {
            MenuItem item;

            if ((item = (MenuItem) entries.get(x)) == null || item.lines == null) {
                continue;
            }

            Fonts font = item.font;

            if (item.lines == null || item.lines[item.lines.length - 1] == null || font == null || item.lines[item.lines.length - 1] == null) {
                continue;
            }

            // Icon 3 only switches the font to bold and draws no image; any other non-negative
            // icon draws its image after the text.
            if (item.icon > -1 && item.icon == 3) {
                font = Fonts.boldFont;
            }

            // Width of the last line, used to place the icon 1 px past that line's end.
            int y1 = font.measure(item.lines[item.lines.length - 1]);

            for (int i = 0; i < item.lines.length; i++) {
                // y is not reset between items, so each item's lines stack below the previous
                // item's lines.
                font.drawText(g, item.lines[i], left + 10, contentY + 30 + 10 + y, 0, true);
                y += lineHeight;
            }

            if (item.icon > -1 && item.icon != 3) {
                // y has already moved past the item, so subtracting lineHeight returns to the last
                // line. The +12 puts the icon 2 px lower than that line's text. Example: one
                // 2-line item with lineHeight 12 draws its last line at contentY + 52 and its icon
                // at contentY + 54.
                g.drawImage(GameScreen2.arImages[item.icon], left + 10 + y1 + 1, (contentY + 30 + 12 + y) - lineHeight, 0);
            }
        }
    }

    // Wraps each entry's text to the box width and counts the resulting lines.
    private void setItems(ObjectList list, String[] lines, boolean selectHead, boolean mergeLocked) {
        if (list == null && lines == null) {
            return;
        }

        lineCount = 0;

        if (lines != null) {
        } else {
            Object head = null;

            // mergeLocked stores a copy, so later changes to entries do not touch the caller's
            // list.
            if (mergeLocked) {
                entries = ListUtil.copy(list);
            } else {
                entries = list;
            }

            try {
                for (int i = 0; i < entries.size(); i++) {
                    MenuItem entry;

                    if ((entry = (MenuItem) list.get(i)) == null || entry.lines == null) {
                        lineCount++;

                        continue;
                    }

                    if (entry.lines[0] != null) {
                        // When selectHead is set, the first entry uses the small font and the
                        // primary type; every other entry uses the medium font and the secondary
                        // type. Text wraps 20 px narrower than the box.
                        if (selectHead && i == 0) {
                            entry.setText(Fonts.smallFont.wrap(entry.lines[0], width - 20), MapActor.getPrimaryType((int) entry.value));
                        } else {
                            entry.setText(Fonts.mediumFont.wrap(entry.lines[0], width - 20), MapActor.getSecondaryType(entry.value));
                        }
                    }

                    // Adds the entry's lines as they stand after setText.
                    lineCount += entry.lines.length;
                    entry.layout();
                }

                return;
            } catch (Exception e) {
                e.printStackTrace();

                return;
            }
        }
    }


    /**
     * imgGem holds two 7-row icons: rows 7-13 mark the name and rows 0-6 mark the gold. Each text
     * starts 10 px right of its icon, and the gold pair sits 9 px lower.
     */
    private static void drawLabelPair(ScaledGraphics g, int nx, int ny, int gx, int gy, String name, String goldStr) {
        g.drawRegion(GameScreen2.imgGem, 0, 7, 9, 7, 0, nx, ny, 0);
        TextRenderer.normal.drawText(g, name, nx + 10, ny - 2, 0, false);
        g.drawRegion(GameScreen2.imgGem, 0, 0, 9, 7, 0, gx, gy + 9, 0);
        TextRenderer.normal.drawText(g, goldStr, gx + 10, gy + 9, 0, false);
    }

    public GameMenu() {
        textBox = new Panel();
        lineCount = 0;
        entries = new ObjectList();
        int buttonWidth = ScaledGraphics.getImageWidth(GameScreen2.commandImages[0]);
        int gemIconH = ScaledGraphics.getImageHeight(GameScreen2.commandImages[0]) / 2;
        // The height leaves room for the buttons and is capped. Example: screenHeight 320 and a 40
        // px command image give 320 - 40 = 280, capped to 240 - 40 = 200.
        height = GameCanvas.screenHeight - gemIconH * 2;

        if (height > 240 - gemIconH * 2) {
            height = 240 - gemIconH * 2;
        }

        top = GameCanvas.centerY - height / 2;
        // left is fixed at 140 px left of centre and the width is capped at 0x118 (280), so the
        // frame spans at most centre ±140.
        left = GameCanvas.centerX - 140;

        width = GameCanvas.screenWidth - 40;

        if (width > 0x118) {
            width = 0x118;
        }

        // The action ids 2, 1 and 3 given here are the ids onEvent receives. The arrows sit at the
        // frame's left and right edges on its bottom line, and confirm is centred 2 px lower.
        leftArrow = new MenuButton(Strings.labelLeft, this, 2);
        leftArrow.x = GameCanvas.centerX - width / 2;
        leftArrow.y = top + height;
        rightArrow = new MenuButton(Strings.labelRight, this, 1);

        rightArrow.x = (GameCanvas.centerX + width / 2) - buttonWidth;
        rightArrow.y = top + height;
        confirmButton = new MenuButton(Strings.labelConfirm, this, 3);
        confirmButton.x = GameCanvas.centerX - buttonWidth / 2;
        confirmButton.y = (top + height) + 2;
        player = GameScreen2.player;
        lineHeight = 12;
    }

    static {
        // Runs once on class load, leaving items as an empty list.
        Static.regClass(70);
        cinitclone();
    }

    public static void cinitclone() {
        int[] massPool = {60, 303, 305, 309};
        items = new ObjectList();
    }

    public final void openSubScreen(GameScreen screen) {
        super.openSubScreen(screen);
        pageIndex = 0;
        // titles is rebuilt to match the current items, so items must be filled before the menu
        // opens.
        titles = new String[items.size()];

        for (int i = 0; i < titles.length; i++) {
            MapActor object;

            if ((object = (MapActor) items.get(i)) != null) {
                titles[i] = object.name;
            }
        }

        MapActor object;

        if ((object = (MapActor) items.get(0)) != null) {
            player.setName(object.cellData);
            setItems(object.buildInfoLines(null, true), null, true, false);
        }

        player.visible = 0;
    }

    /**
     * Afterwards items is null, and openSubScreen and paging read it without a null check, so
     * cinitclone must run again first.
     */
    public static void clears() {
        instance = null;
        titles = null;
        items = null;
    }

    /**
     * Builds the shared instance lazily. After clears, the next call lays out a new one using the
     * screen size at that time.
     */
    public static GameMenu getInstance() {
        if (instance == null) {
            instance = new GameMenu();

            return instance;
        } else {
            return instance;
        }
    }
}
