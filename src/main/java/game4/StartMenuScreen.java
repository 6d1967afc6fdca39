/*
 * Runs the title menu: a first entry to start or continue under a stored or typed account, a
 * second for another account, and a third showing an option picked from Strings.menuItems.
 * activate, which initScreen repeats without the view reset, builds the first two labels from
 * saved or entered account data and resets the session slots and lists. onEnter sets the softkeys
 * and button sizes. render draws the backdrop, the three two-part buttons and a reconnect
 * countdown. onExit runs input, object updates and the panning backdrop, and retries a login once
 * the countdown ends. Choosing an entry dispatches the left softkey's event 0 to activateSelected,
 * and onEvent handles the rest.
 */
package game4;

import c.code.main.GameMidlet;

public final class StartMenuScreen extends GameScreen implements UiCallback {
    static {
        Static.regClass(61);
        cinitclone();
    }

    public static void cinitclone() {
        selectedOption = 0;
    }

    public static StartMenuScreen instance;

    /**
     * Entries 0 and 1 are rewritten on activation; entry 2 is replaced by the chosen server name
     * in onEnter, but render draws Strings.menuItems[selectedOption] in that row.
     */
    public String[] menuLabels = {"Chơi mới", "Có tài khoản", "Kinh môn"};

    /**
     * Each button image is half the iconBolt height: the top half is the normal frame and the
     * bottom half the highlighted one.
     */
    public int buttonWidth;
    public int buttonHeight;
    /**
     * Copy of the screen centre taken in onEnter; every button rectangle is placed from it.
     */
    public int centerX3;
    public int centerY2;

    /**
     * Set while a touch is held on a button; a release over the selected button while it is set
     * fires the left softkey.
     */
    public boolean touchHeld;

    public byte selectedIndex;
    /**
     * Highest selectable index, 2, used for wrapping.
     */
    public byte maxIndex;

    /**
     * Index into Strings.menuItems, set from the server list's selected id by event 5.
     */
    public static int selectedOption;

    public static boolean loading;
    private int angle;
    /**
     * Pan position copied into GameScreen.originX/originY each step; stepX/stepY give the
     * direction and start moving right.
     */
    private int offsetX;
    private int offsetY;
    public short stepX =1;
    public short stepY;

    /**
     * Creates the single instance on first use; clears() drops it so the next call builds a new
     * one.
     */
    public static StartMenuScreen getInstance() {
        if (instance == null)
            return instance = new StartMenuScreen();
        else
            return instance;
    }

    public StartMenuScreen() {
        rightKey = new MenuEntry("Thoát", this, 1);
    }


    public final void initScreen() {
        super.activate();
        // Clears the icon cache and switches Config to screen 7 unless it is already there with
        // the normal font.
        if (Config.screen != 7 || GameUtil.altFont) {
            IconCache.clear();
            Config.setScreen(7, null);
        }
        // Label priority is the stored account name, then a non-blank username on the login form,
        // and then the saved name record, which only picks between the two plain labels. Names
        // longer than 8 keep their first 8 characters plus "...", so a 10-character name shows 8
        // and the ellipsis.
        String accountName = RecordStore.readAccountName();
        if (!accountName.equals("")) {
            if (accountName.length() > 8) {
                accountName = accountName.substring(0, 8) + "...";
            }
            menuLabels[0] = "Chơi Tiếp: " + accountName;
            menuLabels[1] = "Tài khoản khác";
        } else if (!Game.loginForm.username.text.trim().equals("")) {
            accountName = Game.loginForm.username.text;
            if (accountName.length() > 8) {
                accountName = accountName.substring(0, 8) + "...";
            }
            menuLabels[0] = "Chơi Tiếp: " + accountName;
            menuLabels[1] = "Tài khoản khác";
        } else {
            accountName = null;
            String record = RecordStore.readRecord(RecordStore.NAME_SLOT);
            if (record == null || record.equals("")) {
                menuLabels[0] = "Chơi mới";
            } else {
                menuLabels[0] = "Chơi tiếp";
            }
            menuLabels[1] = "Có tài khoản";
        }
        onEnter();
        if (GameScreen3.hero != null) {
            GameScreen3.hero.order = -1;
            GameScreen3.hero.targetId = -1;
        }
        loading = false;
        // Rebuilds four session slots of four ints each: the first two hold -1 and the last two
        // hold 0.
        Game.session.slots = new int[4][];
        for (int i = 0; i < Game.session.slots.length; i++) {
            Game.session.slots[i] = new int[4];
            Game.session.slots[i][0] = -1;
            Game.session.slots[i][1] = -1;
            Game.session.slots[i][2] = 0;
            Game.session.slots[i][3] = 0;
        }
        GameScreen3.allyList.clear();
        Holder.menuPanel.clear();
        Holder.settingsPanel.clear();
    }

    public final void activate() {
        super.activate();
        // Same as initScreen; see there.
        if (Config.screen != 7 || GameUtil.altFont) {
            IconCache.clear();
            Config.setScreen(7, null);
        }
        String accountName = RecordStore.readAccountName();
        if (!accountName.equals("")) {
            if (accountName.length() > 8) {
                accountName = accountName.substring(0, 8) + "...";
            }
            menuLabels[0] = "Chơi Tiếp: " + accountName;
            menuLabels[1] = "Tài khoản khác";
        } else if (!Game.loginForm.username.text.trim().equals("")) {
            accountName = Game.loginForm.username.text;
            if (accountName.length() > 8) {
                accountName = accountName.substring(0, 8) + "...";
            }
            menuLabels[0] = "Chơi Tiếp: " + accountName;
            menuLabels[1] = "Tài khoản khác";
        } else {
            accountName = null;
            String record = RecordStore.readRecord(RecordStore.NAME_SLOT);
            if (record == null || record.equals("")) {
                menuLabels[0] = "Chơi mới";
            } else {
                menuLabels[0] = "Chơi tiếp";
            }
            menuLabels[1] = "Có tài khoản";
        }
        onEnter();
        if (GameScreen3.hero != null) {
            GameScreen3.hero.order = -1;
            GameScreen3.hero.targetId = -1;
        }
        loading = false;
        Game.session.slots = new int[4][];
        for (int i = 0; i < Game.session.slots.length; i++) {
            Game.session.slots[i] = new int[4];
            Game.session.slots[i][0] = -1;
            Game.session.slots[i][1] = -1;
            Game.session.slots[i][2] = 0;
            Game.session.slots[i][3] = 0;
        }
        GameScreen3.allyList.clear();
        Holder.menuPanel.clear();
        Holder.settingsPanel.clear();
        // Zeroes the view centre, origin and pan offsets so the backdrop pan starts again from the
        // corner.
        GameScreen.centerX = GameScreen.centerY = GameScreen.originX = GameScreen.originY = offsetY = offsetX = 0;
    }

    public final void onEnter() {
        if (!ServerSelectScreen.selectedName.equals("")) {
            menuLabels[2] = ServerSelectScreen.selectedName;
        }
        // Button metrics come from iconBolt, so that image must be loaded before this runs.
        buttonWidth = ScaledGraphics.getImageWidth(GameScreen3.iconBolt);
        buttonHeight = ScaledGraphics.getImageHeight(GameScreen3.iconBolt) / 2;
        centerX3 = Game.centerX;
        centerY2 = Game.centerY;
        maxIndex = 2;
        // Event 0 opens the selected entry and event 1 closes the application.
        leftKey = new MenuEntry("Chọn", this, 0);
        rightKey = new MenuEntry("Thoát", this, 1);
        // The world is loaded, drawn and updated only while soundOn is false.
        if (!GameUtil.soundOn) {
            Game.world.load();
        }

    }

    public final void render(ScaledGraphics graphics) {
        ServerSelectScreen.getInstance();
        ServerSelectScreen.renderBackdrop(graphics);
        if (!GameUtil.soundOn) {
            for (int i1 = 0; i1 < Game.world.objects.size(); i1++) {
                GameObject currentObject;
                if ((currentObject = (GameObject) Game.world.objects.get(i1)) != null) {
                    currentObject.draw(graphics);
                }
            }
        }
        Game.drawBackground(graphics);
        graphics.drawImage(Game.getBackgroundImage(), Game.centerX, (Game.centerY - 82) + (Game.narrowScreen ? 10 : 2), 3);
        int i = Game.centerX - 80;
        int i1 = Game.centerY;
        if (Game.narrowScreen) {}
        // The frame is 160 wide, centred on X, with its top 40 above the centre. It is 145 high
        // when the screen is taller than 200 and 115 otherwise.
        Rand.drawFrame(graphics, i, (i1 - 70) + 30, 160, (Game.screenHeight > 200 ? 130 : 100) - 8 + 23, 60, 60, GameScreen3.backgroundImages[2], true);
        // While the timer runs, shows the whole seconds left: 4500 ms shows 4.
        if (GameScreen3.dialogTimerActive && GameScreen3.connectTime - System.currentTimeMillis() > 0L) {
            long i2 = (GameScreen3.connectTime - System.currentTimeMillis()) / 1000L;
            i1 = Fonts.menuFont.lineHeight;
            Fonts font = Fonts.menuFont;
            String str = "Đăng nhập lại sau: " + i2;
            int i3 = Game.centerX;
            int i4 = Game.centerY;
            if (Game.narrowScreen) {}
            font.drawText(graphics, str, i3, (i4 - 70) + 30 - i1 + 18, 2, true);
        }
        // Each row's top is centerY2 - 15 + row * (buttonHeight + 5), so with 20-pixel halves the
        // rows start 15 above the centre, then 10 and 35 below it. Each row is two images side by
        // side, and the highlighted half is drawn over them for the key selection when not in
        // touch mode.
        for (int i2 = 0; i2 < 3; i2++) {
            graphics.drawRegion(GameScreen3.iconBolt, 0, 0, buttonWidth, buttonHeight, 0, centerX3 - buttonWidth / 2 - buttonWidth / 3 - 2, (centerY2 - 10) + (i2 * (buttonHeight + 5)) - 20 + 15, 0);
            graphics.drawRegion(GameScreen3.iconBolt, 0, 0, buttonWidth, buttonHeight, 0, centerX3 - 10 - 2, (centerY2 - 10) + (i2 * (buttonHeight + 5)) - 20 + 15, 0);
            if (selectedIndex == i2 && !Game.touchMode) {
                graphics.drawRegion(GameScreen3.iconBolt, 0, buttonHeight, buttonWidth, buttonHeight, 0, centerX3 - buttonWidth / 2 - buttonWidth / 3 - 2, (centerY2 - 10) + (i2 * (buttonHeight + 5)) - 20 + 15, 0);
                graphics.drawRegion(GameScreen3.iconBolt, 0, buttonHeight, buttonWidth, buttonHeight, 0, centerX3 - 10 - 2, (centerY2 - 10) + (i2 * (buttonHeight + 5)) - 20 + 15, 0);
            }
        }
        // A held touch highlights the selected row in any input mode.
        if (touchHeld) {
            graphics.drawRegion(GameScreen3.iconBolt, 0, buttonHeight, buttonWidth, buttonHeight, 0, centerX3 - buttonWidth / 2 - buttonWidth / 3 - 2, (centerY2 - 10) + (selectedIndex * (buttonHeight + 5)) - 20 + 15, 0);
            graphics.drawRegion(GameScreen3.iconBolt, 0, buttonHeight, buttonWidth, buttonHeight, 0, centerX3 - 10 - 2, (centerY2 - 10) + (selectedIndex * (buttonHeight + 5)) - 20 + 15, 0);
        }
        // Sets white, 0xFFFFFF.
        graphics.setColor(16777215);

        for (int i2 = 0; i2 < this.menuLabels.length; i2++) {
            if (i2 == 2) {
                // Text baseline is centre + row * (buttonHeight + 5) - buttonHeight / 2 + 10,
                // roughly mid-button.
                TextRenderer.textRenderers[0].drawText(graphics, Strings.menuItems[selectedOption], Game.centerX, Game.centerY + (i2 * (buttonHeight + 5)) - buttonHeight / 2 + 3 - 8 + 15, 2, false);
            } else {
                TextRenderer.textRenderers[0].drawText(graphics, this.menuLabels[i2], Game.centerX, Game.centerY + (i2 * (buttonHeight + 5)) - buttonHeight / 2 + 3 - 8 + 15, 2, false);
            }
        }
        Game.drawBackground(graphics);
        TextRenderer plain = TextRenderer.plain;
        String str = GameScreen3.hint;
        i = Game.centerX + 65;
        i1 = Game.centerY;
        if (Game.narrowScreen) {}
        // The hint is drawn 65 right of centre and 50 above it.
        plain.drawText(graphics, str, i, (i1 - 70) + 30 - 10, 0, false);
    }

    public final void onExit() {
        // When the reconnect timer has run out and the form holds both a username and a password,
        // clears the timer flags and logs in to the currently selected server's address and port.
        if (GameScreen3.dialogTimerActive && GameScreen3.connectTime - System.currentTimeMillis() <= 0L) {
            String username = Game.loginForm.username.text;
            String password = Game.loginForm.password.text;
            String server = ServerSelectScreen.serverAddresses[ServerSelectScreen.selectedIndex];
            String port = String.valueOf(ServerSelectScreen.serverPorts[ServerSelectScreen.selectedIndex]);
            if (!username.equals("") && !password.equals("")) {
                GameScreen3.dialogTimerActive = false;
                GameScreen3.dialogDone = false;
                Game.loginForm.login(username, password, server, port);
            }
        }

        super.onExit();
        // Runs the menu's keys and touches before the objects and the pan.
        handleInput();
        if (!GameUtil.soundOn) {
            for (int i = 0; i < Game.world.objects.size(); i++) {
                GameObject currentObject;
                if ((currentObject = (GameObject) Game.world.objects.get(i)) != null) {
                    currentObject.update();
                }
            }
        }
        // A press on the 150x70 area around the logo quits to GameMidlet.logoTarget and clears the
        // press.
        if (Game.pressed[0] && Game.isTapInRect(Game.screenWidth / 2 - 75, Game.centerY - 82 + (Game.narrowScreen ? 10 : 2) - 35, 150, 70, 0)) {
            GameUtil.quitWith(GameMidlet.logoTarget);
            Game.pressed[0] = false;
        }
        updateAnimation();
    }

    // Pans the backdrop origin around the edges of its scroll area.
    public final void updateAnimation() {
        // Counts 0..360 and wraps back to 0.
        angle++;
        if (angle > 360) {
            angle = 0;
        }
        // Turns at each limit in order: right until centerX reaches limitX, down until limitY,
        // left until 0 and up until 0, so the path loops around the rectangle. The checks are
        // exact equalities on the view centre, not the offsets.
        if (GameScreen.centerX == GameScreen.limitX && stepX > 0) {
            stepX = 0;
            stepY = 1;
        }

        if (GameScreen.centerY == GameScreen.limitY && stepY > 0) {
            stepX = -1;
            stepY = 0;
        }

        if (GameScreen.centerX == 0 && stepX < 0) {
            stepX = 0;
            stepY = -1;
        }

        if (GameScreen.centerY == 0 && stepY < 0) {
            stepX = 1;
            stepY = 0;
        }
        offsetX += stepX;
        offsetY += stepY;
        GameScreen.originX = offsetX;
        GameScreen.originY = offsetY;
        // Advances the world once per step.
        Game.world.tick();
    }

    public final void handleInput() {
        // Keys 2 and 8 move within 0..maxIndex and wrap: up from 0 gives 2.
        if (Game.isKeyJustPressed(2)) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = maxIndex;
            }
        }
        if (Game.isKeyJustPressed(8)) {
            selectedIndex++;
            if (selectedIndex > maxIndex) {
                selectedIndex = 0;
            }
        }
        // The hit box covers both images of a row, buttonWidth * 1.5 + 15 wide, and holding on it
        // selects that row.
        for (int i = 0; i < 3; i++) {
            if (Game.isHoverInRect(centerX3 - buttonWidth / 2 - buttonWidth / 3 - 2, (centerY2 - 10) + (i * (buttonHeight + 5)) - 20 + 15, buttonWidth + (buttonWidth / 2) + 15, buttonHeight, 0) && Game.held[0]) {
                touchHeld = true;
                selectedIndex = (byte) i;
            }
        }
        // Key 5 fires the left softkey, which opens the selected entry.
        if (Game.isKeyJustPressed(5)) {
            leftKey.dispatch();
        }
        // A release on the selected row after a hold opens it and clears released[0]. A release
        // elsewhere only clears touchHeld.
        if (Game.released[0]) {
            if (Game.isTapInRect(centerX3 - buttonWidth / 2 - buttonWidth / 3 - 2, (centerY2 - 10) + (selectedIndex * (buttonHeight + 5)) - 20 + 15, buttonWidth + (buttonWidth / 2) + 15, buttonHeight, 0)) {
                if (touchHeld) {
                    leftKey.dispatch();
                    Game.released[0] = false;
                } else {
                    return;
                }
            }
            touchHeld = false;
        }
    }

    public final void paint(ScaledGraphics graphics, int i, int i1, int i2, Object obj) {

    }

    private void activateSelected() {
        switch (selectedIndex) {
            // Clears world objects, enemies, events, bullets and effects before logging in. The
            // typed name is lower-cased and trimmed. When it is empty, the saved name and password
            // are used, and missing records become "".
            case 0 -> {
                Game.world.objects.clear();
                GameScreen3.enemyList.clear();
                Game.world.pendingEvents.clear();
                ObjectLists.enemies.clear();
                ObjectLists.bullets.clear();
                GameScreen3.effects.clear();
                String username = Game.loginForm.username.text.toLowerCase().trim();
                String password = Game.loginForm.password.text;
                String server = ServerSelectScreen.serverAddresses[ServerSelectScreen.selectedIndex];
                String port = String.valueOf(ServerSelectScreen.serverPorts[ServerSelectScreen.selectedIndex]);

                if (username.equals("")) {
                    username = RecordStore.readRecord(RecordStore.NAME_SLOT);
                    password = RecordStore.readRecord(RecordStore.PASSWORD_SLOT);
                }
                if (username == null) {
                    username = "";
                }
                if (password == null) {
                    password = "";
                }
                // With no name at all, it plays sound 39, resets the banner, HUD, map and list
                // state and the world, then logs in with "-1" for both fields.
                if (username.equals("")) {
                    Game.world.playSound(39);
                    GameScreen3.nextY = 0;
                    GameScreen3.bannerX = 0;
                    GameScreen3.bannerY = 0;
                    GameScreen3.showHud = false;
                    GameScreen3.autoSaveCount = 0;
                    GameScreen3.mapIndex = 0;
                    GameScreen3.actionMode = 0;
                    Game.world.reset();
                    GameScreen3.cursorMode = 0;
                    GameScreen3.friendsOnly = false;
                    GameScreen3.guildOnly = false;
                    GameScreen3.deadList.clear();
                    Game.loginForm.login("-1", "-1", server, port);
                    GameScreen3.dialogTimerActive = false;
                    GameScreen3.dialogDone = false;
                } else {
                    // A known name goes through prepareLogin, disables selling, logs in and
                    // refreshes the layout. Both paths clear the reconnect timer flags.
                    Game.loginForm.prepareLogin();
                    GameScreen3.allowSell = false;
                    Game.loginForm.login(username, password, server, port);
                    Layout.getInstance().refresh();
                    GameScreen3.dialogTimerActive = false;
                    GameScreen3.dialogDone = false;
                }
            }
            case 1 -> autoLogin();
            // Fills the shared server list with the Strings.menuItems entries, each firing event 5
            // so the pick lands in selectedOption.
            case 2 -> {
                ObjectList list = new ObjectList();
                for (int i = 0; i < Strings.menuItems.length; i++) {
                    list.add(new MenuEntry(Strings.menuItems[i], this, 5));
                }
                Game.serverList.setItems(list);
            }
        }
    }


    /**
     * Logs out first when the form holds a username. It then reads the config record as a boolean
     * followed by a string; a missing record only logs out. When the boolean is false nothing more
     * happens, and read errors are printed.
     */
    private void autoLogin() {
        if (Game.loginForm.username != null && !Game.loginForm.username.text.equals("")) {
            Game.loginForm.logout();
        }
        byte[] bytes = RecordStore.readRecordBytes(RecordStore.CONFIG_SLOT);
        if (bytes == null) {
            Game.loginForm.logout();
            return;
        }
        DataStreamWrapper streamWrapper = new DataStreamWrapper(bytes, false);
        try {
            boolean isUsername;
            if (isUsername = streamWrapper.readBoolean()) {
                String username = streamWrapper.readString();
                String str = "";
                // Only names longer than 11 are checked, using their first 11 characters; shorter
                // names leave str empty and log out.
                if (username.length() > 11)
                    str = username.substring(0, 11);
                // Stored names with this prefix ask for confirmation instead of logging out.
                if (str.equals("ngulongauto")) {
                    String loginPrefix;
                    if (!RecordStore.readAccountName().equals("")) {
                        // The prompt names the stored account when there is one. Its confirm
                        // entry's event 6 logs out and goes back.
                        Game.showConfirm(loginPrefix = Strings.loginPrefix + " " + RecordStore.readAccountName() + Strings.accountSuffix, new MenuEntry(Strings.confirmLabel, this, 6));
                    } else {
                        Game.showConfirm("Tài khoản" + Strings.accountSuffix, new MenuEntry(Strings.confirmLabel, this, 6));
                    }
                } else {
                    Game.loginForm.logout();
                }
            }
            streamWrapper.close();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }


    public final void onEvent(int i, Object obj) {
        switch (i) {
            // Event 0 comes from the left softkey.
            case 0 -> {
                activateSelected();
            }
            case 1 -> {
                // Ends the MIDlet.
                GameMidlet.instance.notifyDestroyed();
            }
            // Same login as entry 0, but with a shorter reset on an empty name and no layout
            // refresh.
            case 2 -> {
                Game.world.objects.clear();
                GameScreen3.enemyList.clear();
                Game.world.pendingEvents.clear();
                ObjectLists.enemies.clear();
                GameScreen3.effects.clear();
                ObjectLists.bullets.clear();
                String username = Game.loginForm.username.text.toLowerCase().trim();
                String password = Game.loginForm.password.text;
                String server = ServerSelectScreen.serverAddresses[ServerSelectScreen.selectedIndex];
                String port = String.valueOf(ServerSelectScreen.serverPorts[ServerSelectScreen.selectedIndex]);
                if (username.equals("")) {
                    username = RecordStore.readRecord(RecordStore.NAME_SLOT);
                    password = RecordStore.readRecord(RecordStore.PASSWORD_SLOT);
                }
                if (username == null) {
                    username = "";
                }
                if (password == null) {
                    password = "";
                }
                if (username.equals("")) {
                    Game.world.playSound(39);
                    Game.world.reset();
                    Game.loginForm.login("-1", "-1", server, port);
                    GameScreen3.dialogTimerActive = false;
                    GameScreen3.dialogDone = false;
                } else {
                    Game.loginForm.prepareLogin();
                    GameScreen3.allowSell = false;
                    Game.loginForm.login(username, password, server, port);
                    GameScreen3.dialogTimerActive = false;
                    GameScreen3.dialogDone = false;
                }
            }
            case 3 -> {
                Game.loginForm.logout();
            }
            case 4 -> {
            }
            // Takes the pick from the server list filled by entry 2.
            case 5 -> {
                selectedOption = Game.serverList.selectedId;
            }
            case 6 -> {
                Game.loginForm.logout();
                Game.goBack();
            }
            case 7 -> {
                Game.goBack();
            }
        }
    }

    /**
     * Drops the instance and resets the static state, so the next getInstance starts fresh.
     */
    public static void clears() {
        instance = null;
        selectedOption = 0;
        loading = false;
    }
}
