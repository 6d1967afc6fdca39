/*
 * Shows a single-instance panel for browsing the Mob entries in the static items list, one at a
 * time by itemIndex. setPrevious must run once items is filled: it copies each entry's name into
 * itemNames and loads entry 0. Keys 6 and 4, or a tap on the right or left arrow, step the index
 * with wrap-around. Each step hands the entry's owner to the player preview and passes its
 * sub-item messages to setItems, which wraps them into detailList. onPause recomputes the layout
 * from the hero and resolves button hits, handleInput takes keys and arrow taps, and draw paints
 * the whole panel over the previous screen.
 */
package game5;

public final class ItemPanel extends BaseScreen implements ActionHandler {
    /**
     * Created lazily by getInstance; clears resets it, so the next call builds a fresh panel with
     * the current screen sizes.
     */
    public static ItemPanel instance;
    public int panelTop;
    public int panelHeight;
    public int panelLeft;
    public int panelWidth;
    /**
     * True while the pointer is pressed over the corner close icon; draw uses it to pick the
     * icon's second frame.
     */
    public boolean isHovered;
    public Actor player;
    public MenuItem2 leftButton;
    public MenuItem2 rightButton;
    public MenuItem2 closeButton;
    public int leftArrowX;
    public int rightArrowX;
    public int leftArrowY;
    public int rightArrowY;
    public int anchorX;
    public int anchorY;
    public int lineHeight;
    /**
     * Selected position in items, kept within 0..size-1 by the wrap-around in handleInput.
     */
    public byte itemIndex;
    public ScrollBar scrollText = new ScrollBar();
    /**
     * Parallel to items; filled in setPrevious and read by draw for the title, so draw needs
     * setPrevious to have run.
     */
    public static String[] itemNames;
    public static ObjectList items;
    /**
     * Set to 5 when an arrow is used and counted down once per onPause; draw shifts that arrow
     * outward by this many pixels as a short press animation.
     */
    public int leftPressTimer;
    public int rightPressTimer;
    /**
     * Total wrapped line count of detailList, counting 1 for each entry without lines; rebuilt by
     * setItems.
     */
    public byte detailIndex = 0;
    public ObjectList detailList = new ObjectList();

    static {
        Static.regClass(70);
        cinitclone();
    }

    public static void cinitclone() {
        int[] values = {
                60, 303, 305, 309
        };
        // A fresh, empty list each time; it must be filled before setPrevious.
        items =  new ObjectList();
    }

    public final void setPrevious(BaseScreen state) {
        super.setPrevious(state);
        // Resets to the first entry; itemNames is rebuilt at the list's current size, and null
        // entries leave null names.
        this.itemIndex = (byte) 0;
        itemNames = new String[items.size()];
        for (int i = 0; i < itemNames.length; i++) {
            Mob item;
            if ((item = (Mob) items.get(i)) != null) {
                itemNames[i] = item.name;
            }
        }
        Mob item;
        // Loads entry 0 into the preview and detail list, in the same way a left/right step loads
        // an entry.
        if ((item = (Mob) items.get(0)) != null) {
            this.player.setOwner(item.owner);
            setItems(item.getSubItems(null, true), null, true, false);
        }
        // The preview always starts facing direction 0.
        this.player.direction = 0;
    }


    public static ItemPanel getInstance() {
        if (instance == null) {
            return (instance = new ItemPanel());
        }
        return instance;
    }

    public ItemPanel() {
        int imgWidth = ScaledGraphics.getImageWidth(GameScreen.commandImages[0]);
        int imgHeight = ScaledGraphics.getImageHeight(GameScreen.commandImages[0]);
        // Height is the screen height minus the command image height rounded down to even, capped
        // at 240 minus the same. For example, a 25-pixel image gives 24, so a 320-pixel screen
        // yields 296, which is capped to 216.
        if ((this.panelHeight = GameCanvas.screenHeight - (imgHeight / 2) * 2) > 240 - (imgHeight / 2) * 2) {
            this.panelHeight = 240 - (imgHeight / 2) * 2;
        }
        this.panelTop = GameCanvas.screenCenterY - this.panelHeight / 2;
        // The left edge uses 140, half the 280 width cap, rather than half of panelWidth.
        this.panelLeft = GameCanvas.screenCenterX - 140;

        this.panelWidth = GameCanvas.screenWidth - 40;
        if (this.panelWidth > 280) {
            this.panelWidth = 280;
        }

        // onEvent receives action ids 2, 1 and 3 from these buttons, and only 3 does work. The
        // left and right buttons sit at the panel's bottom corners; the close button is centred 2
        // pixels below the bottom edge.
        this.leftButton = new MenuItem2(Strings.LEFT, this, 2);
        this.leftButton.x = GameCanvas.screenCenterX - this.panelWidth / 2;
        this.leftButton.y = this.panelTop + this.panelHeight;
        this.rightButton = new MenuItem2(Strings.RIGHT, this, 1);
        this.rightButton.x = GameCanvas.screenCenterX + this.panelWidth / 2 - imgWidth;
        this.rightButton.y = this.panelTop + this.panelHeight;
        this.closeButton = new MenuItem2(Strings.CLOSE, this, 3);
        this.closeButton.x = GameCanvas.screenCenterX - imgWidth / 2;
        this.closeButton.y = this.panelTop + this.panelHeight + 2;

        // player is the same object as GameScreen.hero, so the setOwner and direction changes
        // below act on the hero.
        this.player = GameScreen.hero;


        this.lineHeight = 12;

    }

    public final void onEvent(int action, Object value) {
        new StringBuffer("ID Action: ").append(action).toString();
        switch (action) {
            case 1:
                return;
            case 2:
                return;
            case 3:
                Actor2 item;
                // Reads the selected entry and sends its level; nothing is sent for a null entry.
                if ((item = (Mob) items.get(this.itemIndex)) != null) {
                    PacketSender.getInstance().sendShortType124(item.level);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void paint(ScaledGraphics g, int x, int y, int textWidth, Object text)
    {
    }

    public final void onPause() {
        // Scroll state is reset and advanced once on every call, before anything else.
        this.scrollText.reset();
        this.scrollText.advance();

        // The screen underneath keeps updating while the panel is open.
        if (this.previous != null) {
            this.previous.onPause();
        }
        checkButtonClick();
        if (this.leftPressTimer > 0) {
            this.leftPressTimer--;
        }
        if (this.rightPressTimer > 0) {
            this.rightPressTimer--;
        }


        if (GameScreen.hero != null) {

            this.anchorX = GameCanvas.screenCenterX;
            // The anchor sits `health` pixels above centre, but never less than 10 + health from
            // the top. For example, centre 160 with health 20 gives 140, while health 90 gives 70,
            // which is raised to 100.
            this.anchorY = GameCanvas.screenCenterY - GameScreen.hero.getHealth();
            if (this.anchorY < 10 + GameScreen.hero.getHealth()) {
                this.anchorY = 10 + GameScreen.hero.getHealth();
            }
            //Arrow
            this.leftArrowX = GameCanvas.screenCenterX - GameScreen.hero.getMaxHealth() - 30;
            // The arrows sit maxHealth + 30 pixels either side of centre, 11 pixels below the
            // anchor.
            this.rightArrowX = GameCanvas.screenCenterX + GameScreen.hero.getMaxHealth() + 30;
            this.leftArrowY = this.anchorY + 11;
            this.rightArrowY = this.anchorY + 11;
        }


        // Only the first button hit is activated per call; clearing pressed[0] keeps the same
        // press from reaching later checks.
        MenuItem2[] objects = {this.leftButton, this.rightButton, this.closeButton};
        for (int i = 0; i < objects.length; i++) {
            MenuItem2 item;
            if ((item = objects[i]) != null && isButtonHit(item)) {
                GameCanvas.pressed[0] = false;
                item.activate();
                break;
            }
        }
        super.onPause();
    }

    public final void handleInput() {
        // An open dialog blocks all panel input.
        if (GameCanvas.dialog != null) {
            return;
        }
        if (GameCanvas.isKeyDown(5)) {
            this.closeButton.activate();
        }
        if (GameCanvas.isKeyDown(13)) {
            // Key 13 returns straight to the previous screen, while key 5 triggers the close
            // button.
            closeMenu();
        }
        if (GameCanvas.isKeyDown(6)) {


            this.rightPressTimer = 5;

            this.itemIndex++;
            // Wraps to 0 past the last entry; e.g. with 3 entries, index 2 steps to 0.
            if (this.itemIndex > items.size() - 1) {
                this.itemIndex = 0;
            }
            Mob item;
            // The preview and details change only for a non-null entry with an owner; otherwise
            // the index moves but the old details stay.
            if ((item = (Mob) items.get(this.itemIndex)) != null && item.owner != null) {
                this.player.setOwner(item.owner);
                setItems(item.getSubItems(null, true), null, true, false);
            }
        }
        if (GameCanvas.isKeyDown(4)) {


            this.leftPressTimer = 5;

            this.itemIndex--;
            // Wraps to the last entry; e.g. with 3 entries, index 0 steps to 2.
            if (this.itemIndex < 0) {
                this.itemIndex = (byte) (items.size() - 1);
            }
            Mob item;
            if ((item = (Mob) items.get(this.itemIndex)) != null && item.owner != null) {
                this.player.setOwner(item.owner);
                setItems(item.getSubItems(null, true), null, true, false);
            }
        }


        if (GameCanvas.isPointerPressed()) {
            // The tap area is a 50x50 box starting 20 pixels left of and above the arrow anchor;
            // the right arrow is only tested when the left box is missed.
            if (GameCanvas.hitTest(this.leftArrowX - 20, this.leftArrowY - 20, 50, 50, 0)) {
                if (GameCanvas.pressed[0] && GameCanvas.clicked[0]) {


                    this.leftPressTimer = 5;

                    // Clearing clicked[0] consumes the tap, so one tap moves the selection once.
                    GameCanvas.clicked[0] = false;
                    this.itemIndex--;
                    if (this.itemIndex < 0) {
                        this.itemIndex = (byte) (items.size() - 1);
                    }
                    Mob item;
                    if ((item = (Mob) items.get(this.itemIndex)) != null && item.owner != null) {
                        this.player.setOwner(item.owner);
                        setItems(item.getSubItems(null, true), null, true, false);
                    }
                }
            } else if (GameCanvas.hitTest(this.rightArrowX - 20, this.rightArrowY - 20, 50, 50, 0) &&
                    GameCanvas.pressed[0] && GameCanvas.clicked[0]) {


                this.rightPressTimer = 5;

                GameCanvas.clicked[0] = false;
                this.itemIndex++;
                if (this.itemIndex > items.size() - 1) {
                    this.itemIndex = 0;
                }
                Mob item;
                if ((item = (Mob) items.get(this.itemIndex)) != null && item.owner != null) {
                    this.player.setOwner(item.owner);
                    setItems(item.getSubItems(null, true), null, true, false);
                }
            }
        }
    }

    private void checkButtonClick() {
        // With the HUD hidden, the close icon is not hit-tested and isHovered keeps its last
        // value.
        if (!GameCanvas.hudVisible) {
            return;
        }

        this.isHovered = false;
        ScaledGraphics.getImageHeight(GameScreen.commandImages[4]);
        int width = ScaledGraphics.getImageWidth(GameScreen.commandImages[4]);
        // The hit box is a square the icon's width on each side, 21 pixels up and left of the
        // panel's top-right corner. Hovering needs a press; closing needs both press and click.
        if (GameCanvas.hitTest(this.panelLeft + this.panelWidth - 21, this.panelTop - 21, width, width, 0) &&
                GameCanvas.isPointerPressed()) {
            this.isHovered = true;
            if (GameCanvas.pressed[0] && GameCanvas.clicked[0]) {
                closeMenu();
                GameCanvas.clicked[0] = false;
            }
        }
    }

    private void closeMenu() {
        // Requires a previous screen; returning activates it.
        this.previous.activate();
    }

    public final void draw(ScaledGraphics g) {
        // The previous screen is drawn first, so the panel appears over it.
        if (this.previous != null) {
            this.previous.draw(g);
        }


        GameCanvas.drawCanvas(g);
        g.fillTiled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        renderStatus(g);

        if (GameScreen.hero != null) {


            g.setColor(-13232632);
            // Four nested rectangles, each inset by one more pixel, form the framed border, all
            // drawn 2 pixels left of panelLeft.
            g.fillRect(this.panelLeft - 2, this.panelTop, this.panelWidth, this.panelHeight);
            g.setColor(-1596632);
            g.fillRect(this.panelLeft + 1 - 2, this.panelTop + 1, this.panelWidth - 2, this.panelHeight - 2);
            g.setColor(-13232632);
            g.fillRect(this.panelLeft + 2 - 2, this.panelTop + 2, this.panelWidth - 4, this.panelHeight - 4);
            g.setColor(-16180203);
            g.fillRect(this.panelLeft + 3 - 2, this.panelTop + 3, this.panelWidth - 6, this.panelHeight - 6);
            // The same 9x9 corner image is drawn at each corner with a different orientation and
            // anchor value.
            g.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 7, this.panelLeft + this.panelWidth - 2, this.panelTop + this.panelHeight, 40);
            g.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 1, this.panelLeft - 2, this.panelTop + this.panelHeight, 36);
            g.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 0, this.panelLeft - 2, this.panelTop, 20);
            g.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 2, this.panelLeft + this.panelWidth - 2, this.panelTop, 24);


            if (GameCanvas.hudVisible) {
                GameCanvas.drawCanvas(g);
                int imgHeight = ScaledGraphics.getImageHeight(GameScreen.commandImages[4]) / 2;
                int imgWidth = ScaledGraphics.getImageWidth(GameScreen.commandImages[4]);
                // Shows row 0 or 1 of the two-frame icon, depending on isHovered.
                g.drawRegion(GameScreen.commandImages[4], 0, (this.isHovered ? 1 : 0) * imgHeight, imgWidth, imgHeight, 0, this.panelLeft + this.panelWidth - 21, this.panelTop - 21, 0);
            }

            this.player.drawAt(g, this.anchorX, this.anchorY);
            // The press timers push the left arrow left and the right arrow right; the right arrow
            // reuses the left image with a different orientation value.
            g.drawImage(GameScreen.arrowBigImages[0], this.leftArrowX - this.leftPressTimer, this.leftArrowY, 6);
            int w = ScaledGraphics.getImageWidth(GameScreen.arrowBigImages[0]);
            int h = ScaledGraphics.getImageHeight(GameScreen.arrowBigImages[0]);
            g.drawRegion(GameScreen.arrowBigImages[0], 0, 0, w, h, 2, this.rightArrowX + this.rightPressTimer, this.rightArrowY, 10);


            g.setColor(-4760043);
            // The divider is 25 pixels below the anchor; the title is centred above it, and the
            // detail list starts 30 pixels below the anchor.
            g.fillRect(this.panelLeft, this.anchorY + 25, this.panelWidth - 4, 1);


            Fonts.label.drawText(g, itemNames[this.itemIndex], GameCanvas.screenCenterX, this.anchorY + 10 - Fonts.label.height / 2, 2, false);
        }


        g.fillRect(0, 0, 0, 0);
        GameCanvas.drawCanvas(g);


        // The detail list is drawn after the panel, so its text sits on top.
        renderItemList(g);


        GameCanvas.drawCanvas(g);


        if (this.closeButton != null) {
            this.closeButton.paint(g);
        }


        super.draw(g);
    }

    private void renderItemList(ScaledGraphics g) {
        int startY = 0;
        // The scrollbar is sized for detailList entries plus 2, in rows of 16 pixels, and placed
        // just under the divider.
        this.scrollText.configure(this.detailList.size() + 2, 16, this.panelLeft + 6, this.anchorY + 30, this.panelWidth - 12, this.panelHeight - 60, true, 1);
        this.scrollText.drawAt(g, this.panelLeft + 6, this.anchorY + 30, this.panelWidth, this.panelHeight - 65);
        for (int j = 0; j < this.detailList.size(); j++) {
            Message message;
            // Entries with no lines, a null last line or no font are skipped and take no vertical
            // space.
            if ((message = (Message) this.detailList.get(j)) == null || message.lines == null) {
                continue;
            }
            Fonts font = message.font;
            if (message.lines == null || message.lines[message.lines.length - 1] == null || font == null) {
                continue;
            }
            if (message.lines[message.lines.length - 1] == null) {
                continue;
            }
            if (message.colorIndex > -1) {
                // colorIndex 3 switches to the title font; other non-negative values keep the font
                // and add an arrow icon after the last line.
                if (message.colorIndex == 3) {
                    font = Fonts.title;
                }
            }
            // The width of the last line positions the arrow icon right after it.
            int l = font.measure(message.lines[message.lines.length - 1]);
            for (int j2 = 0; j2 < message.lines.length; j2++) {
                font.drawText(g, message.lines[j2], this.panelLeft + 10, this.anchorY + 30 + 10 + startY, 0, true);
                // startY carries on across messages at 12 pixels per line; e.g. messages of 2 and
                // 3 lines draw at 0, 12 and then 24, 36, 48.
                startY += this.lineHeight;
            }
            if (message.colorIndex > -1 && message.colorIndex != 3) {
                // The arrow sits 1 pixel past the end of the last line, on that line's row.
                g.drawImage(GameScreen.arrowImages[message.colorIndex], this.panelLeft + 10 + l + 1, this.anchorY + 30 + 12 + startY - this.lineHeight, 0);
            }
        }
    }

    private void setItems(ObjectList changeItems, String[] currency, boolean flag, boolean subList) {
        // Nothing changes when both inputs are null. A non-null currency also leaves detailList
        // untouched, apart from zeroing detailIndex.
        if (changeItems == null && currency == null) {
            return;
        }
        this.detailIndex = 0;
        if (currency == null) {
            String itemListText = null;
            // With subList set, the list is copied through Canvas2.copyList; otherwise detailList
            // shares the caller's list.
            if (subList) {
                this.detailList = Canvas2.copyList(changeItems);
            } else {
                this.detailList = changeItems;
            }
            try {
                for (int i = 0; i < this.detailList.size(); i++) {
                    Message message;
                    if ((message = (Message) changeItems.get(i)) == null || message.lines == null) {
                        this.detailIndex++;
                    } else {
                        if (message.lines[0] != null) {
                            // With flag set, the first message is wrapped in the body font and
                            // styled by Mob.kindOf; the rest use the mini font and Mob.colorOf.
                            // The wrap width is panelWidth - 20, e.g. 260 for a 280-wide panel.
                            if (flag && i == 0) {
                                message.setFormat(Fonts.body.wrap(message.lines[0], this.panelWidth - 20), Mob.kindOf((int) message.value));
                            } else {

                                message.setFormat(Fonts.mini.wrap(message.lines[0], this.panelWidth - 20), Mob.colorOf(message.value));
                            }
                        }
                        // Adds the message's line count after setFormat has run.
                        this.detailIndex += message.lines.length;
                        message.refresh();
                    }
                }
                return;
            } catch (Exception e) {
                // Any exception stops formatting part way; the stack trace is printed and the
                // method returns normally.
                Exception e2;
                (e2 = e).printStackTrace();
            }
        }
    }

    private void renderStatus(ScaledGraphics g) {
        if (GameCanvas.hudVisible) {
            int type = 0;
            int width = 0;
            int newLine = 0;
            // Computes (panelTop - 14) rounded down to even, minus 4, which places the gold and
            // food rows above the panel; e.g. panelTop 52 gives 38 - 4 = 34.
            int x = (this.panelTop + 0 - 14) / 2 + (this.panelTop + 0 - 14) / 2 - 4;
            int width3 = this.panelLeft + this.panelWidth;

            String text = RandomUtil.format(GameScreen.hero.goldCount);
            String text2 = RandomUtil.format((long) GameScreen.hero.foodCount);
            int wst = 0;
            // Vertical offset of the text against the icons; touchMode is checked last, so it wins
            // when both flags are set.
            if (Clock.compactUi) {
                wst = -3;
            }
            if (Clock.touchMode) {
                wst = -1;
            }
            // Gold uses the 9x7 region of imgBomb at y 7 and food the one at y 0, drawn 11 pixels
            // lower. Text is drawn with alignment 1 at width3 - 42, and the icons sit 5 pixels
            // right of that.
            g.drawRegion(GameScreen.imgBomb, 0, 7, 9, 7, 0, (width3 - 42) + 5, x, 0);
            FontSet.normal.drawText(g, text, width3 - 42, x + wst - 1, 1, false);
            g.drawRegion(GameScreen.imgBomb, 0, 0, 9, 7, 0, (width3 - 42) + 5, x + 11, 0);
            FontSet.normal.drawText(g, text2, width3 - 42, x + 10 + wst, 1, false);
        } else {
            int type = 0;
            int width = 0;
            int newLine = 0;
            int x = 0;

            String text = RandomUtil.format(GameScreen.hero.goldCount);
            String text2 = RandomUtil.format((long) GameScreen.hero.foodCount);

            int width3 = 0;

            // The width of the wider of the two strings sets the column position for both rows.
            int width4 = FontSet.normal.measure(text);
            int width5 = FontSet.normal.measure(text2);
            width3 = width4 > width5 ? width4 : width5;

            int width6 = GameCanvas.screenWidth - 50 - width3;

            if (!GameCanvas.hudVisible) {
                width6 = 10;
            }
            drawLabelPair(g, width6, 5, width6, 5, text, text2);
        }
    }

    private static void drawLabelPair(ScaledGraphics g, int leftLabelX, int leftLabelY, int rightLabelX, int rightLabelY, String gold, String food) {
        // Draws each icon with its text 10 pixels to the right; the food row is 9 pixels below the
        // gold row.
        g.drawRegion(GameScreen.imgBomb, 0, 7, 9, 7, 0, leftLabelX, leftLabelY, 0);
        FontSet.normal.drawText(g, gold, leftLabelX + 10, leftLabelY - 2, 0, false);
        g.drawRegion(GameScreen.imgBomb, 0, 0, 9, 7, 0, rightLabelX, rightLabelY + 9, 0);
        FontSet.normal.drawText(g, food, rightLabelX + 10, rightLabelY + 9, 0, false);
    }

    public static void clears() {

        // cinitclone must run again before setPrevious, since setPrevious reads items.
        instance = null;
        itemNames = null;
        items = null;
    }

}
