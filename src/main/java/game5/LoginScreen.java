/*
 * Runs the start menu: three rows that continue or start play, switch account, and pick a channel,
 * drawn over an animated background. getInstance keeps one shared, lazily built instance, and
 * clears drops it. activate rebuilds the labels from the saved account or the login form, resets
 * the player slots and shared lists, and zeroes the scroll offsets. On each frame handleInput
 * moves the selection by keys or pointer, updates the world's actors, may open the launch link or
 * retry login after a countdown, and steps the background through checkAutoLogin. Picking a row
 * raises event 0, which runs activateSelected: it logs in, checks the stored account record, or
 * shows a channel menu whose choice comes back as event 5 and sets lastChoice.
 */
package game5;

import d.code.main.GameMidlet;

public final class LoginScreen extends BaseScreen implements ActionHandler
{
    /**
     * Counts from 0 to 360 and wraps each tick; no other code here reads it.
     */
    private int animPhase;
    /**
     * Background offsets, advanced by dirX and dirY each tick and copied into
     * BaseScreen.tickCounter and gameState.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Per-tick step; one of dirX and dirY is nonzero, and it cycles right, down, left, up as the
     * edges are reached.
     */
    public short dirX = 1;
    public short dirY;
    /**
     * Row labels; index 2 may hold the server name, but draw shows the chosen channel name on that
     * row instead.
     */
    public String[] menuLabels = { "Chơi mới", "Có tài khoản", "Kinh môn" };
    /**
     * Size of one half of arrowImage: its full width and half its height. The upper half is drawn
     * for every row and the lower half over the selected or pressed row.
     */
    public int buttonWidth;
    public int buttonHeight;
    public int centerX5;
    public int centerY3;
    /**
     * Set while the pointer is held over a row; a release activates the row only if this is set.
     */
    public boolean pressed;
    public static LoginScreen instance;
    /**
     * Selected row, wrapping within 0..maxIndex.
     */
    public byte selectedIndex;
    public byte maxIndex;
    /**
     * Index into Strings.channelNames, drawn on the third row and set by menu event 5.
     */
    public static int lastChoice;
    public static boolean needsRefresh;

    static {
        // Registers the class and resets its statics through cinitclone as soon as the class
        // loads.
        Static.regClass(61);
        cinitclone();
    }

    public static void cinitclone() {
        lastChoice = 0;
    }

    /**
     * Does the same work as activate, except that it leaves the scroll offsets and BaseScreen
     * fields untouched.
     */
    public final void refreshMenu() {
        super.activate();
        // Shows map 7 and stops all effects unless map 7 is already current and the compact UI is
        // off.
        if (WorldMap.currentId != 7 || GameUtils.compactUi) {
            EffectPlayer.stopAll();
            WorldMap.show(7, null);
        }
        String account;
        // A saved user becomes "continue" with the name cut to 8 characters plus "..."; a
        // 10-character name shows its first 8 characters followed by "...".
        if (!(account = AssetLoader.getSavedUser()).equals("")) {
            String s = account;
            if (account.length() > 8) {
                s = new StringBuffer(String.valueOf(s.substring(0, 8))).append("...").toString();
            }
            this.menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(s).toString();
            this.menuLabels[1] = "Tài khoản khác";
        }
        else if (!GameCanvas.loginForm.userField.text.trim().equals("")) {
            String s2;
            if ((s2 = GameCanvas.loginForm.userField.text).length() > 8) {
                s2 = new StringBuffer(String.valueOf(s2.substring(0, 8))).append("...").toString();
            }
            this.menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(s2).toString();
            this.menuLabels[1] = "Tài khoản khác";
        }
        else {
            final String savedUser;
            // Otherwise the first label depends only on whether the stored user record is
            // non-empty.
            if ((savedUser = AssetLoader.loadString(AssetLoader.userRecord)) != null && !savedUser.equals("")) {
                this.menuLabels[0] = "Chơi tiếp";
            }
            else {
                this.menuLabels[0] = "Chơi mới";
            }
            this.menuLabels[1] = "Có tài khoản";
        }
        onTick();
        if (GameScreen.hero != null) {
            GameScreen.hero.targetId = -1;
            GameScreen.hero.targetIndex = -1;
        }
        LoginScreen.needsRefresh = false;
        // Gives the player four empty slots, each {-1, -1, 0, 0}.
        GameCanvas.player.slots = new int[4][];
        for (int i = 0; i < GameCanvas.player.slots.length; ++i) {
            GameCanvas.player.slots[i] = new int[4];
            GameCanvas.player.slots[i][0] = -1;
            GameCanvas.player.slots[i][1] = -1;
            GameCanvas.player.slots[i][2] = 0;
            GameCanvas.player.slots[i][3] = 0;
        }
        GameScreen.bagList.clear();
        Holder.items.clear();
        Holder.queue.clear();
    }
    
    /**
     * Drops the shared instance and resets the statics, so the next getInstance builds a fresh
     * screen.
     */
    public static void clears() {
        LoginScreen.instance = null;
        LoginScreen.lastChoice = 0;
        LoginScreen.needsRefresh = false;
    }
    
    public static LoginScreen getInstance() {
        if (LoginScreen.instance == null) {
            LoginScreen.instance = new LoginScreen();
            return LoginScreen.instance;
        }
        return LoginScreen.instance;
    }
    
    public LoginScreen() {
        this.rightCommand = new MenuItem2("Thoát", this, 1);
    }
    
    /**
     * Rebuilds the menu for display: it picks the labels, resets player and world state, and
     * restarts the background offsets at zero, while dirX and dirY keep their last values.
     */
    public final void activate() {
        super.activate();
        if (WorldMap.currentId != 7 || GameUtils.compactUi) {
            EffectPlayer.stopAll();
            WorldMap.show(7, null);
        }
        String account;
        if (!(account = AssetLoader.getSavedUser()).equals("")) {
            String s = account;
            if (account.length() > 8) {
                s = new StringBuffer(String.valueOf(s.substring(0, 8))).append("...").toString();
            }
            this.menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(s).toString();
            this.menuLabels[1] = "Tài khoản khác";
        }
        else if (!GameCanvas.loginForm.userField.text.trim().equals("")) {
            String s2;
            if ((s2 = GameCanvas.loginForm.userField.text).length() > 8) {
                s2 = new StringBuffer(String.valueOf(s2.substring(0, 8))).append("...").toString();
            }
            this.menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(s2).toString();
            this.menuLabels[1] = "Tài khoản khác";
        }
        else {
            final String savedUser;
            if ((savedUser = AssetLoader.loadString(AssetLoader.userRecord)) != null && !savedUser.equals("")) {
                this.menuLabels[0] = "Chơi tiếp";
            }
            else {
                this.menuLabels[0] = "Chơi mới";
            }
            this.menuLabels[1] = "Có tài khoản";
        }
        onTick();
        if (GameScreen.hero != null) {
            GameScreen.hero.targetId = -1;
            GameScreen.hero.targetIndex = -1;
        }
        LoginScreen.needsRefresh = false;
        GameCanvas.player.slots = new int[4][];
        for (int i = 0; i < GameCanvas.player.slots.length; ++i) {
            GameCanvas.player.slots[i] = new int[4];
            GameCanvas.player.slots[i][0] = -1;
            GameCanvas.player.slots[i][1] = -1;
            GameCanvas.player.slots[i][2] = 0;
            GameCanvas.player.slots[i][3] = 0;
        }
        GameScreen.bagList.clear();
        Holder.items.clear();
        Holder.queue.clear();
        // The zeroed offsets are pushed into the shared BaseScreen fields that checkAutoLogin
        // later compares and updates.
        offsetX = 0;
        offsetY = 0;
        BaseScreen.tickCounter = offsetX;
        BaseScreen.gameState = offsetY;
        BaseScreen.centerX = offsetX;
        BaseScreen.centerY = offsetY;
    }
    
    /**
     * Sets up the layout and commands: event 0 selects and event 1 exits. The button size comes
     * from arrowImage, so the image must be loaded before this runs.
     */
    public final void onTick() {
        if (!ServerListScreen.serverName.equals("")) {
            this.menuLabels[2] = ServerListScreen.serverName;
        }
        this.buttonWidth = ScaledGraphics.getWidth(GameScreen.arrowImage);
        this.buttonHeight = ScaledGraphics.getHeight(GameScreen.arrowImage) / 2;
        this.centerX5 = GameCanvas.centerX;
        this.centerY3 = GameCanvas.centerY;
        // Three rows, indices 0 to 2.
        this.maxIndex = 2;
        this.leftCommand = new MenuItem2("Chọn", this, 0);
        this.rightCommand = new MenuItem2("Thoát", this, 1);
        // World actors are only set up when this is not the first run; draw and handleInput also
        // skip them then.
        if (!GameUtils.firstRun) {
            GameCanvas.world.initActors();
        }
    }
    
    /**
     * Draws the background, world actors, logo, menu frame, countdown, row buttons, labels and
     * version string.
     */
    public final void draw(final ScaledGraphics scaledGraphics) {
        ServerListScreen.updateBackground();
        ServerListScreen.drawBackground(scaledGraphics);
        if (!GameUtils.firstRun) {
            for (int i = 0; i < GameCanvas.world.actors.size(); ++i) {
                final Actor2 actor2;
                if ((actor2 = (Actor2)GameCanvas.world.actors.get(i)) != null) {
                    actor2.draw(scaledGraphics);
                }
            }
        }
        GameCanvas.resetClip(scaledGraphics);
        scaledGraphics.drawImage(GameCanvas.getLogo(), GameCanvas.centerX, GameCanvas.centerY - 82 + (GameCanvas.shortScreen ? 10 : 2), 3);
        final int n = GameCanvas.centerX - 80;
        final int y = GameCanvas.centerY;
        final int n2 = -70 + 30;
        final int w = GameCanvas.height;
        int n3;
        // Screens taller than 200 px get a 130 px base, otherwise 100; the frame is then that
        // value plus 15 tall, so 145 or 115 px, starting 40 px above the centre.
        if (w > 200) {
            n3 = 1;
        }
        else {
            n3 = 0;
        }
        int n4;
        if (n3 != 0) {
            n4 = 130;
        }
        else {
            n4 = 100;
        }
        RandomUtil.drawFrame(scaledGraphics, n, y + n2, 160, n4 - 8 + 23, 60, 60, GameScreen.backgroundImages[2], true);
        // While the countdown is active, shows the whole seconds left until musicTime.
        if (GameScreen.isHelpOpen && GameScreen.musicTime - System.currentTimeMillis() > 0L) {
            final long n5 = (GameScreen.musicTime - System.currentTimeMillis()) / 1000L;
            final int fontHeight = Fonts.notice.height;
            final Fonts fonts = Fonts.notice;
            final String s = new StringBuffer("Đăng nhập lại sau: ").append(n5).toString();
            fonts.drawString(scaledGraphics, s, GameCanvas.centerX, GameCanvas.centerY - 70 + 30 - fontHeight + 18, 2, true);
        }
        int n7 = 0;
        for (int j = 0; j < 3; ++j) {
            // Row j is drawn at centreY - 15 + j * (buttonHeight + 5) as two image halves side by
            // side; with buttonHeight 20 the rows sit at -15, +10 and +35 from the centre.
            scaledGraphics.drawRegion(GameScreen.arrowImage, 0, 0, this.buttonWidth, this.buttonHeight, 0, this.centerX5 - this.buttonWidth / 2 - this.buttonWidth / 3 - 2, this.centerY3 - 10 + j * (this.buttonHeight + 5) - 20 + 15, 0);
            scaledGraphics.drawRegion(GameScreen.arrowImage, 0, 0, this.buttonWidth, this.buttonHeight, 0, this.centerX5 - 10 - 2, this.centerY3 - 10 + j * (this.buttonHeight + 5) - 20 + 15, 0);
            // Without touch, the selected row also gets the lower image half on top.
            if (this.selectedIndex == j && !GameCanvas.isTouch) {
                scaledGraphics.drawRegion(GameScreen.arrowImage, 0, this.buttonHeight, this.buttonWidth, this.buttonHeight, 0, this.centerX5 - this.buttonWidth / 2 - this.buttonWidth / 3 - 2, this.centerY3 - 10 + j * (this.buttonHeight + 5) - 20 + 15, 0);
                scaledGraphics.drawRegion(GameScreen.arrowImage, 0, this.buttonHeight, this.buttonWidth, this.buttonHeight, 0, this.centerX5 - 10 - 2, this.centerY3 - 10 + j * (this.buttonHeight + 5) - 20 + 15, 0);
            }
        }
        // A held pointer highlights the selected row on any device.
        if (this.pressed) {
            n7 = 1;
        }
        if (n7 != 0) {
            scaledGraphics.drawRegion(GameScreen.arrowImage, 0, this.buttonHeight, this.buttonWidth, this.buttonHeight, 0, this.centerX5 - this.buttonWidth / 2 - this.buttonWidth / 3 - 2, this.centerY3 - 10 + this.selectedIndex * (this.buttonHeight + 5) - 20 + 15, 0);
            scaledGraphics.drawRegion(GameScreen.arrowImage, 0, this.buttonHeight, this.buttonWidth, this.buttonHeight, 0, this.centerX5 - 10 - 2, this.centerY3 - 10 + this.selectedIndex * (this.buttonHeight + 5) - 20 + 15, 0);
        }
        scaledGraphics.setColor(16777215);
        for (int i = 0; i < this.menuLabels.length; ++i) {
            // The third row shows the chosen channel name rather than menuLabels[2].
            if (i == 2) {
                FontSet.styles[0].drawString(scaledGraphics, Strings.channelNames[LoginScreen.lastChoice], GameCanvas.centerX, GameCanvas.centerY + i * (this.buttonHeight + 5) - this.buttonHeight / 2 + 3 - 8 + 15, 2, false);
            }
            else {
                FontSet.styles[0].drawString(scaledGraphics, this.menuLabels[i], GameCanvas.centerX, GameCanvas.centerY + i * (this.buttonHeight + 5) - this.buttonHeight / 2 + 3 - 8 + 15, 2, false);
            }
        }
        GameCanvas.resetClip(scaledGraphics);
        final FontSet font = FontSet.small;
        final String version = GameScreen.gameVersion;
        final int n14 = GameCanvas.centerX + 65;
        final int y2 = GameCanvas.centerY;
        font.drawString(scaledGraphics, version, n14, y2 - 70 + 30 - 10, 0, false);
    }
    
    /**
     * Runs one frame of input: countdown re-login, inherited handling, row selection, actor
     * updates, logo tap and background step.
     */
    public final void handleInput() {
        // When the countdown has run out and both form fields are filled, logs in again with the
        // selected host and port; clearing the flags first makes this happen only once.
        if (GameScreen.isHelpOpen && GameScreen.musicTime - System.currentTimeMillis() <= 0L) {
            final String user = GameCanvas.loginForm.userField.text;
            final String pass = GameCanvas.loginForm.passField.text;
            final String s = ServerListScreen.hosts[ServerListScreen.selectedIndex];
            final String string = new StringBuilder().append(ServerListScreen.ports[ServerListScreen.selectedIndex]).toString();
            if (!user.equals("") && !pass.equals("")) {
                GameScreen.isHelpOpen = false;
                GameScreen.isInfoOpen = false;
                GameCanvas.loginForm.login(user, pass, s, string);
            }
        }
        super.handleInput();
        this.animateCursor();
        if (!GameUtils.firstRun) {
            for (int i = 0; i < GameCanvas.world.actors.size(); ++i) {
                final Actor2 actor2;
                if ((actor2 = (Actor2)GameCanvas.world.actors.get(i)) != null) {
                    actor2.update();
                }
            }
        }
        // A press inside a 150 x 70 box around the logo opens GameMidlet.launchUrl, and the press
        // is consumed.
        if (GameCanvas.pointerPressed[0] && GameCanvas.isPointerIn(GameCanvas.width / 2 - 75, GameCanvas.centerY - 82 + (GameCanvas.shortScreen ? 10 : 2) - 35, 150, 70, 0)) {
            GameUtils.launch(GameMidlet.launchUrl);
            GameCanvas.pointerPressed[0] = false;
        }
        this.checkAutoLogin();
    }
    
    // Moves the background offset around the edges of the scroll area.
    public final void checkAutoLogin() {
        // Wraps the phase counter after 360.
        if (++this.animPhase > 360) {
            this.animPhase = 0;
        }
        // The direction turns when the shared BaseScreen.centerX or centerY reaches the
        // BaseScreen.timer or frameCounter limit, or reaches zero.
        if (BaseScreen.centerX == BaseScreen.timer && this.dirX > 0) {
            this.dirX = 0;
            this.dirY = 1;
        }
        if (BaseScreen.centerY == BaseScreen.frameCounter && this.dirY > 0) {
            this.dirX = -1;
            this.dirY = 0;
        }
        if (BaseScreen.centerX == 0 && this.dirX < 0) {
            this.dirX = 0;
            this.dirY = -1;
        }
        if (BaseScreen.centerY == 0 && this.dirY < 0) {
            this.dirX = 1;
            this.dirY = 0;
        }
        this.offsetX += this.dirX;
        this.offsetY += this.dirY;
        BaseScreen.tickCounter = this.offsetX;
        BaseScreen.gameState = this.offsetY;
        // The world advances once per tick, after the offsets are published.
        GameCanvas.world.tick();
    }
    
    /**
     * Moves the selection with keys 2 and 8, wrapping at 0 and maxIndex; a held pointer selects a
     * row, and key 5 or a release on the pressed row activates the left command.
     */
    public final void animateCursor() {
        if (GameCanvas.isKeyPressed(2)) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.maxIndex;
            }
        }
        if (GameCanvas.isKeyPressed(8)) {
            ++this.selectedIndex;
            if (this.selectedIndex > this.maxIndex) {
                this.selectedIndex = 0;
            }
        }
        for (int i = 0; i < 3; ++i) {
            // The hit box starts at the row's left half and is buttonWidth * 1.5 + 15 wide.
            if (GameCanvas.isPointerOver(this.centerX5 - this.buttonWidth / 2 - this.buttonWidth / 3 - 2, this.centerY3 - 10 + i * (this.buttonHeight + 5) - 20 + 15, this.buttonWidth + this.buttonWidth / 2 + 15, this.buttonHeight, 0) && GameCanvas.pointerHeld[0]) {
                this.pressed = true;
                this.selectedIndex = (byte)i;
            }
        }
        if (GameCanvas.isKeyPressed(5)) {
            this.leftCommand.activate();
        }
        // A release over the selected row activates it only if a press started on a row; a release
        // elsewhere clears the pressed state.
        if (GameCanvas.pointerReleased[0]) {
            if (GameCanvas.isPointerIn(this.centerX5 - this.buttonWidth / 2 - this.buttonWidth / 3 - 2, this.centerY3 - 10 + this.selectedIndex * (this.buttonHeight + 5) - 20 + 15, this.buttonWidth + this.buttonWidth / 2 + 15, this.buttonHeight, 0)) {
                if (!this.pressed) {
                    return;
                }
                this.leftCommand.activate();
                GameCanvas.pointerReleased[0] = false;
            }
            this.pressed = false;
        }
    }
    
    public final void draw(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final Object o) {
    }
    
    /**
     * Acts on the selected row: 0 logs in, 1 checks the stored account record, 2 opens the channel
     * menu.
     */
    private void activateSelected() {
        switch (this.selectedIndex) {
            case 0: {
                GameCanvas.world.actors.clear();
                GameScreen.mapObjects.clear();
                GameCanvas.world.effects.clear();
                EffectManager.front.clear();
                EffectManager.back.clear();
                GameScreen.tasks.clear();
                // Credentials come from the form; an empty user name falls back to the stored user
                // and password records, and a missing record becomes an empty string.
                String s = GameCanvas.loginForm.userField.text.toLowerCase().trim();
                String s2 = GameCanvas.loginForm.passField.text;
                String s3 = ServerListScreen.hosts[ServerListScreen.selectedIndex];
                String s4 = new StringBuilder().append(ServerListScreen.ports[ServerListScreen.selectedIndex]).toString();
                if (s.equals("")) {
                    s = AssetLoader.loadString(AssetLoader.userRecord);
                    s2 = AssetLoader.loadString(AssetLoader.passRecord);
                }
                if (s == null) {
                    s = "";
                }
                if (s2 == null) {
                    s2 = "";
                }
                // With no user at all, the world switches to scene 39, the auto-play state and
                // messages are reset, and login is called with "-1" for both user and password.
                if (s.equals("")) {
                    GameCanvas.world.setScene(39);
                    GameScreen.selectedTab = 0;
                    GameScreen.viewX = 0;
                    GameScreen.viewY = 0;
                    GameScreen.autoPlay = false;
                    GameScreen.autoStep = 0;
                    GameScreen.autoTarget = 0;
                    GameScreen.autoTimer = 0;
                    GameCanvas.world.reset();
                    GameScreen.autoCount = 0;
                    GameScreen.autoRunning = false;
                    GameScreen.autoPaused = false;
                    GameScreen.messages.clear();
                    GameCanvas.loginForm.login("-1", "-1", s3, s4);
                    GameScreen.isHelpOpen = false;
                    GameScreen.isInfoOpen = false;
                    break;
                }
                // With a user, the form prepares first, loggedIn is cleared, and the icon layout
                // is reset after the login call.
                GameCanvas.loginForm.prepareLogin();
                GameScreen.loggedIn = false;
                GameCanvas.loginForm.login(s, s2, s3, s4);
                IconLayout.getInstance().reset();
                GameScreen.isHelpOpen = false;
                GameScreen.isInfoOpen = false;
                break;
            }
            case 1: {
                this.checkAutoLoginSaved();
                break;
            }
            case 2: {
                final ObjectList list = new ObjectList();
                // Each channel item raises event 5, which stores the menu's selected index in
                // lastChoice.
                for (int i = 0; i < Strings.channelNames.length; ++i) {
                    list.add(new MenuItem2(Strings.channelNames[i], this, 5));
                }
                GameCanvas.menu.show(list);
                break;
            }
        }
    }
    
    /**
     * Reads the stored account record: a boolean flag, then a string when the flag is set.
     */
    private void checkAutoLoginSaved() {
        // A typed user name shows the form right away, but the record is still read afterwards.
        if (GameCanvas.loginForm.userField != null && !GameCanvas.loginForm.userField.text.equals("")) {
            GameCanvas.loginForm.showForm();
        }
        byte[] b;
        if ((b = AssetLoader.loadBytes(AssetLoader.accountRecord)) == null) {
            GameCanvas.loginForm.showForm();
            return;
        }
        final DataStreamIO dataStreamIO = new DataStreamIO(b, false);
        try {
            if (dataStreamIO.readBoolean()) {
                final String string = dataStreamIO.readString();
                String substring = "";
                // Only strings longer than 11 characters are tested, so one of exactly 11
                // characters never matches.
                if (string.length() > 11) {
                    substring = string.substring(0, 11);
                }
                // Saved accounts with this prefix ask for confirmation before the form is shown.
                if (substring.equals("ngulongauto")) {
                    if (!AssetLoader.getSavedUser().equals("")) {
                        // The confirm message includes the saved user when there is one, and
                        // agreeing raises event 6.
                        GameCanvas.showConfirm(new StringBuilder().append(Strings.accountPrefix).append(" ").append(AssetLoader.getSavedUser()).append(Strings.autoSuffix).toString(), new MenuItem2(Strings.agree, this, 6));
                    }
                    else {
                        GameCanvas.showConfirm(new StringBuffer("Tài khoản").append(Strings.autoSuffix).toString(), new MenuItem2(Strings.agree, this, 6));
                    }
                }
                else {
                    GameCanvas.loginForm.showForm();
                }
            }
            dataStreamIO.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Event 0 acts on the row, 1 exits the app, 3 and 6 show the login form, 5 stores the channel,
     * and 7 closes the dialog.
     */
    public final void onEvent(final int n, final Object o) {
        switch (n) {
            case 0: {
                this.activateSelected();
                break;
            }
            case 1: {
                GameMidlet.instance.notifyDestroyed();
                break;
            }
            case 3: {
                GameCanvas.loginForm.showForm();
                break;
            }
            case 5: {
                LoginScreen.lastChoice = GameCanvas.menu.selectedIndex;
                break;
            }
            // Case 6 has no break, so after showing the form it also runs case 7 and closes the
            // dialog.
            case 6: {
                GameCanvas.loginForm.showForm();
            }
            case 7: {
                GameCanvas.closeDialog();
                break;
            }
            // Logs in the same way as row 0, but without resetting the auto-play state or the icon
            // layout.
            case 2: {
                GameCanvas.world.actors.clear();
                GameScreen.mapObjects.clear();
                GameCanvas.world.effects.clear();
                EffectManager.front.clear();
                GameScreen.tasks.clear();
                EffectManager.back.clear();
                String s = GameCanvas.loginForm.userField.text.toLowerCase().trim();
                String s2 = GameCanvas.loginForm.passField.text;
                String s3 = ServerListScreen.hosts[ServerListScreen.selectedIndex];
                String s4 = new StringBuilder().append(ServerListScreen.ports[ServerListScreen.selectedIndex]).toString();
                if (s.equals("")) {
                    s = AssetLoader.loadString(AssetLoader.userRecord);
                    s2 = AssetLoader.loadString(AssetLoader.passRecord);
                }
                if (s == null) {
                    s = "";
                }
                if (s2 == null) {
                    s2 = "";
                }
                if (s.equals("")) {
                    GameCanvas.world.setScene(39);
                    GameCanvas.world.reset();
                    GameCanvas.loginForm.login("-1", "-1", s3, s4);
                    GameScreen.isHelpOpen = false;
                    GameScreen.isInfoOpen = false;
                    break;
                }
                GameCanvas.loginForm.prepareLogin();
                GameScreen.loggedIn = false;
                GameCanvas.loginForm.login(s, s2, s3, s4);
                GameScreen.isHelpOpen = false;
                GameScreen.isInfoOpen = false;
            }
        }
    }
}
