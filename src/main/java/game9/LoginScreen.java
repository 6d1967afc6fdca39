/*
 * Shows the login form: username and password fields over an animated world background, with login
 * and register buttons, and sends the entered credentials to the server picked in ServerMenu. The
 * constructor builds the fields, restores stored credentials with loadCredentials and positions
 * everything with onEnter; activate repeats that layout whenever the screen is shown again. Each
 * update moves focus between the two fields, binds the soft keys, routes taps to the buttons and
 * ticks the world units, and draw paints units, form, logo and hint text. Buttons and menu entries
 * report back through onCommand by number. Credentials persist as one record: a boolean flag
 * followed, when it is true, by two UTF strings.
 */
package game9;

import game9.code.main.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class LoginScreen extends BaseScreen implements ActionListener {
    public Button usernameField;
    public Button passwordField;
    /**
     * Opened through GameUtil.startGame by command 13, which only runs after the user confirms the
     * dialog raised by command 12.
     */
    public String resetPasswordUrl = "http://gameforum.example/forum/app/index.php?for=event&do=resetpass";
    /**
     * 0 means the username field has focus and 1 the password field; update wraps the value
     * between these two.
     */
    public int selectedIndex;
    /**
     * Left edge of the form, set by onEnter to center a panelHeight-wide block on
     * MainCanvas.centerX; fields and labels sit 20 pixels left of it.
     */
    public int panelX;
    public int panelHeight;
    /**
     * Written and read as the first boolean of the stored record; when false, neither username nor
     * password is written or read.
     */
    private boolean rememberLogin = true;
    private MenuEntry leftButton;
    public MenuEntry rightButton;
    public MenuEntry infoButton;
    /**
     * Time, in GameUtil.nowMillis units, before which tryLogin ignores calls; each accepted call
     * pushes it one second ahead.
     */
    public long lastActionTime;
    /**
     * Counts frames while keyHit[2] is set and wraps from 52 back to 0.
     */
    public int blinkFrame = 0;
    /**
     * Counts the first 20 updates; the twentieth switches the menu animator to mode 2.
     */
    public int introFrames = 0;

    /**
     * Lays the form out around the screen center. Example with centerX 120: panelX is 120 - 55 =
     * 65, both fields start at x 45 and are 150 wide, so the info button sits at 45 + 150 - 20 =
     * 175, inside the right end of the password field.
     */
    public final void onEnter() {
        this.panelHeight = 110;
        this.panelX = MainCanvas.centerX - this.panelHeight / 2;
        this.usernameField.width = this.panelHeight + 40;
        this.usernameField.y = MainCanvas.centerY - 20;
        this.passwordField.y = MainCanvas.centerY + 20 + 10;
        this.passwordField.width = this.panelHeight + 40;
        this.usernameField.x = this.panelX - 20;
        this.passwordField.x = this.panelX - 20;
        // The info button sends command 12 to onCommand.
        this.infoButton = new MenuEntry("", this, 12);
        this.infoButton.setState(1);
        this.infoButton.x = this.passwordField.x + this.passwordField.width - 20;
        this.infoButton.y = this.passwordField.y + 6;
    }

    /**
     * Order matters: the fields must exist before loadCredentials fills them and onEnter places
     * them, and the last step reads usernameField.keyAction for the right soft key.
     */
    public LoginScreen() {
        this.usernameField = new Button();
        // Height is the header height plus 12 pixels on touch screens (8 + 4) or 6 pixels
        // otherwise (2 + 4).
        this.usernameField.height = BaseScreen.headerHeight + (MainCanvas.touchEnabled ? 8 : 2) + 4;
        this.usernameField.setHint("");
        // Without touch, the username field starts focused, which matches selectedIndex 0, so
        // typed keys go to it first.
        if (!MainCanvas.touchEnabled) this.usernameField.focused = true;
        this.passwordField = new Button();
        this.passwordField.height = BaseScreen.headerHeight + (MainCanvas.touchEnabled ? 8 : 2) + 4;
        this.passwordField.focused = false;
        this.passwordField.inputType = 0x2;
        this.passwordField.setHint("");
        if (GameUtil.demoMode || GameUtil.offlineMode) {
            this.usernameField.label = Labels.labelUsername;
            this.passwordField.label = Labels.labelPassword;
        }
        this.loadCredentials();
        this.onEnter();
        // Login sends command 0 and Register sends command 8 to onCommand.
        this.leftButton = new MenuEntry(Labels.labelLogin, this, 0, SoftKeyBar.centerKeyX, SoftKeyBar.centerKeyY);
        this.rightButton = new MenuEntry(Labels.labelRegister, this, 8, SoftKeyBar.leftKeyX, SoftKeyBar.leftKeyY);
        // On key devices the buttons are bound to the center and left soft keys. On touch devices
        // they are drawn 80 pixels apart, 63 pixels below the screen middle, and update hit-tests
        // them.
        if (!MainCanvas.touchEnabled) {
            centerKey = this.leftButton;
            this.leftKey = this.rightButton;
        } else {
            this.leftButton.setPosition(MainCanvas.screenWidth / 2 - 80, MainCanvas.screenHeight / 2 + 63);
            this.rightButton.setPosition(MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 + 63);
        }
        // The right soft key follows the focused field; update rebinds it every frame on non-touch
        // devices.
        this.rightKey = this.usernameField.keyAction;
    }

    /**
     * Ignores calls while lastActionTime is still in the future. The new deadline is set before
     * the password check, so an attempt with an empty password also blocks the next second. An
     * empty password moves focus to the password field instead of connecting. Otherwise the method
     * connects to host and port, sends client info before the login packet with the current hint
     * text, and refreshes TileSize.
     */
    public final void tryLogin(String username, String password, String host, String port) {
        if (this.lastActionTime - GameUtil.nowMillis() > 0L) return;
        this.lastActionTime = GameUtil.nowMillis() + 1000L;
        if (password.equals("")) {
            this.selectedIndex = 1;
            this.usernameField.focused = false;
            this.passwordField.focused = true;
            this.rightKey = this.passwordField.keyAction;
            return;
        }
        MainCanvas.connectServer(host, port);
        PacketSender.getInstance().sendClientInfo();
        PacketSender.getInstance().sendLogin(username, password, GameScreen.hintText);
        TileSize.getInstance().refresh();
    }

    /**
     * Does the same as tryLogin, but without the one-second guard and without the TileSize
     * refresh.
     */
    public final void connectAccount(String username, String password, String host, String port) {
        if (password.equals("")) {
            this.selectedIndex = 1;
            this.usernameField.focused = false;
            this.passwordField.focused = true;
            this.rightKey = this.passwordField.keyAction;
            return;
        }
        MainCanvas.connectServer(host, port);
        PacketSender.getInstance().sendClientInfo();
        PacketSender.getInstance().sendLogin(username, password, GameScreen.hintText);
    }

    /**
     * Shows a cancelable dialog whose message depends on whether Connection already reports a
     * connection; command 10 calls it.
     */
    private static void showConnectStatus() {
        if (!Connection.getInstance().connected) {
            MainCanvas.showCancelDialog("Đang kết nối");
            return;
        }
        MainCanvas.showCancelDialog("Đang đăng ký");
    }

    /**
     * The focused field gets the key first. Only keys that field does not consume, meaning it
     * returns false, fall through to BaseScreen.handleKey.
     */
    public final boolean handleKey(int keyCode) {
        boolean handled;
        if (this.usernameField.focused) {
            if (handled = this.usernameField.handleKey(keyCode)) return true;
        } else if (this.passwordField.focused && (handled = this.passwordField.handleKey(keyCode))) return true;
        return super.handleKey(keyCode);
    }

    /**
     * Paints back to front: the server-menu background, then the world units unless
     * GameUtil.worldHidden is set, then the form, then the logo and hint text on top. The viewport
     * is applied again after paintForm before the logo is drawn.
     */
    public final void draw(ScaledGraphics scaledGraphics) {
        ServerMenu.getInstance();
        ServerMenu.drawBackground(scaledGraphics);
        if (!GameUtil.worldHidden) {
            int i = 0;
            while (i < MainCanvas.gameMenu.units.size()) {
                Entity unit;
                if ((unit = (Entity) MainCanvas.gameMenu.units.get(i)) != null) {
                    unit.draw(scaledGraphics);
                }
                ++i;
            }
        }
        MainCanvas.applyViewport(scaledGraphics);
        this.paintForm(scaledGraphics);
        MainCanvas.applyViewport(scaledGraphics);
        // Compact layouts move the logo 10 pixels lower.
        scaledGraphics.drawImage(MainCanvas.logoImage, MainCanvas.centerX, MainCanvas.centerY - 80 + (MainCanvas.compactLayout ? 10 : 0), 3);
        Font2 font = Font2.defaultFont;
        String text = GameScreen.hintText;
        int textX = MainCanvas.centerX + 75;
        int baseY = MainCanvas.centerY;
        if (MainCanvas.compactLayout) {
        }

        // The hint text sits 75 pixels right of center and 53 pixels above it (-70 + 30 - 10 - 3).
        font.drawText(scaledGraphics, text, textX, baseY - 70 + 30 - 10 - 3, 0, false);
        if (MainCanvas.touchEnabled) this.infoButton.draw(scaledGraphics);
    }

    /**
     * Draws the framed panel (140 pixels tall on touch screens, 120 otherwise), the two labels,
     * both fields and the base screen's keys. The clip is reset to the whole screen after each
     * field, so later drawing is not limited by any clip that the field set.
     */
    private void paintForm(ScaledGraphics scaledGraphics) {
        RandomUtil.drawFramed(scaledGraphics, MainCanvas.centerX - 90, MainCanvas.centerY - 58 + 15, 180, MainCanvas.touchEnabled ? 140 : 120, 60, 60, GameScreen.imagesE[2], true);
        Font2.fonts[0].drawText(scaledGraphics, Labels.labelUsername, this.panelX + 5 - 20, MainCanvas.centerY - 32, 0, false);
        Font2.fonts[0].drawText(scaledGraphics, Labels.labelPassword, this.panelX + 5 - 20, MainCanvas.centerY + 18, 0, false);
        this.usernameField.draw(scaledGraphics);
        scaledGraphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        this.passwordField.draw(scaledGraphics);
        scaledGraphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        super.draw(scaledGraphics);
        if (MainCanvas.touchEnabled) {
            this.leftButton.draw(scaledGraphics);
            this.rightButton.draw(scaledGraphics);
        }
    }

    /**
     * Applies the layout again on every activation, so positions follow the current MainCanvas
     * center values, then resets the menu's towers.
     */
    public final void activate() {
        super.activate();
        this.onEnter();
        MainCanvas.gameMenu.resetTowers();
    }

    /**
     * Sorts the shared unit list with AngleUtil.sort before ticking each non-null unit; draw walks
     * the same list in that sorted order.
     */
    private static void refreshItems() {
        AngleUtil.sort(MainCanvas.gameMenu.units);
        for (int i = 0; i < MainCanvas.gameMenu.units.size(); ++i) {
            Entity unit;
            if ((unit = (Entity) MainCanvas.gameMenu.units.get(i)) != null) {
                unit.tick();
            }
        }
    }

    /**
     * Only advances the main menu screen's animation; update calls it first each frame.
     */
    private static void stopSound() {
        MainMenuScreen.getInstance().updateAnimation();
    }

    /**
     * Per-frame order: menu animation, info-button tap, world ticks, field updates, intro counter,
     * focus keys, soft-key binding, touch buttons, logo drag, then BaseScreen.update.
     */
    public final void update() {
        LoginScreen.stopSound();
        if (MainCanvas.touchEnabled && this.isTapped(this.infoButton)) {
            // Setting pointerUp[0] to false consumes the tap, so later checks in the same frame do
            // not see the release again.
            MainCanvas.pointerUp[0] = false;
            if (this.infoButton != null) this.infoButton.activate();
        }
        if (!GameUtil.worldHidden) LoginScreen.refreshItems();
        this.usernameField.update();
        this.passwordField.update();
        // After 20 frames the animator switches to mode 2 at 40 pixels above the bottom edge; the
        // counter then stays at 20, so this runs only once.
        if (this.introFrames < 20) {
            ++this.introFrames;
            if (this.introFrames == 20) {
                MainCanvas.gameMenu.animator.mode = 2;
                MainCanvas.gameMenu.animator.posY = MainCanvas.screenHeight - 40;
            }
        }
        if (MainCanvas.keyHit[2]) {
            ++this.blinkFrame;
            if (this.blinkFrame >= 52) this.blinkFrame = 0;
        }
        boolean changed = false;
        // Keys 2 and 8 step selectedIndex with wraparound: from 0, key 2 gives -1, which wraps to
        // 1; from 1, key 8 gives 2, which wraps to 0. Because of the else-if, only one of the two
        // keys acts per frame.
        if (MainCanvas.consumeKey(2)) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 1;
            }
            changed = true;
        } else if (MainCanvas.consumeKey(8)) {
            ++this.selectedIndex;
            if (this.selectedIndex > 1) {
                this.selectedIndex = 0;
            }
            changed = true;
        }
        // Focus changes only on a frame with a navigation key, and each branch leaves exactly one
        // field focused.
        if (changed) if (this.selectedIndex == 1) {
            this.usernameField.focused = false;
            this.passwordField.focused = true;
            if (!MainCanvas.touchEnabled) centerKey = this.leftButton;

        } else if (this.selectedIndex == 0) {
            this.usernameField.focused = true;
            this.passwordField.focused = false;
            if (!MainCanvas.touchEnabled) centerKey = this.leftButton;
        }
        // Rebinding every frame keeps the right soft key on the focused field, also after tryLogin
        // or command 9 has moved focus.
        if (!MainCanvas.touchEnabled) {
            if (this.usernameField.focused) {
                this.rightKey = this.usernameField.keyAction;
            } else if (this.passwordField.focused) {
                this.rightKey = this.passwordField.keyAction;
            }
        }
        if (MainCanvas.touchEnabled) {
            if (this.isTapped(this.leftButton)) {
                MainCanvas.pointerUp[0] = false;
                if (this.leftButton != null) this.leftButton.activate();
            }
            if (this.isTapped(this.rightButton)) {
                MainCanvas.pointerUp[0] = false;
                if (this.rightButton != null) this.rightButton.activate();
            }
        }
        // A drag over the 150 by 70 area around the logo calls GameUtil.startGame with
        // GameMidlet.g; pointerDrag is cleared to consume that drag state.
        if (MainCanvas.pointerDrag[0] && MainCanvas.isPointerInRect(MainCanvas.screenWidth / 2 - 75, MainCanvas.centerY - 82 + (MainCanvas.compactLayout ? 10 : 2) - 35, 150, 70, 0)) {
            GameUtil.startGame(GameMidlet.g);
            MainCanvas.pointerDrag[0] = false;
        }
        super.update();
    }

    /**
     * Stores rememberLogin, then, if it is set, the username and password via writeUTF, under
     * Settings.recordName. An empty username returns before anything is written, so the previous
     * record stays. Exceptions are printed and swallowed. The finally block closes both streams,
     * also after the explicit close on success.
     */
    public final void saveCredentials() {
        if (this.usernameField.text != null && this.usernameField.text.equals("")) {
            return;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeBoolean(this.rememberLogin);
            if (this.rememberLogin) {
                dataOutputStream.writeUTF(this.usernameField.text);
                dataOutputStream.writeUTF(this.passwordField.text);
            }
            Settings.saveRecord(Settings.recordName, byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        } finally {
            try {
                dataOutputStream.close();
            } catch (Exception exception) {
            }
            try {
                byteArrayOutputStream.close();
            } catch (Exception exception) {}
        }
    }

    /**
     * Overwrites the record with the same layout but two empty strings, keeping rememberLogin; a
     * later loadCredentials then fills both fields with empty text.
     */
    private void clearCredentials() {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeBoolean(this.rememberLogin);
            if (this.rememberLogin) {
                dataOutputStream.writeUTF("");
                dataOutputStream.writeUTF("");
            }
            Settings.saveRecord(Settings.recordName, byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        } finally {
            try {
                dataOutputStream.close();
            } catch (Exception exception) {
            }
            try {
                byteArrayOutputStream.close();
            } catch (Exception exception) {}
        }
    }

    /**
     * Reads back the layout that saveCredentials writes; with no stored record the fields keep
     * their constructed state. rememberLogin is overwritten from the record even when the stored
     * flag is false.
     */
    private void loadCredentials() {

        byte[] data;
        if ((data = Settings.loadRecord(Settings.recordName)) == null) return;
        DataStreamWrapper dataStreamWrapper = new DataStreamWrapper(data, false);
        try {
            this.rememberLogin = dataStreamWrapper.readFlag();
            if (this.rememberLogin) {
                String username = dataStreamWrapper.readUtf();
                String password = dataStreamWrapper.readUtf();
                String prefix = "";
                // Only usernames longer than 11 characters get a prefix. A 12-character name
                // yields its first 11 characters, while shorter names compare as an empty prefix
                // and are always put into the fields.
                if (username.length() > 11) prefix = username.substring(0, 11);
                // auto-generated accounts are not shown in the form
                if (!prefix.equals("ngulongauto")) {
                    this.usernameField.setText(username);
                    this.usernameField.refresh();
                    this.passwordField.setText(password);
                    this.passwordField.refresh();
                }
            }
            dataStreamWrapper.close();
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * ActionListener callback with no behavior on this screen; all actions arrive through
     * onCommand.
     */
    public final void onEvent(ScaledGraphics scaledGraphics, int x, int y, int index, Object obj) {
    }


    /**
     * Dispatches commands by number. Most of the numbers are the ones given to MenuEntry objects
     * built in this class, so a renumbered case must match its entry.
     */
    public final void onCommand(int command, Object source) {
        switch (command) {
            case 0: {
                // An empty username skips the login and returns to the main menu.
                if (this.usernameField == null || this.usernameField.text.equals("")) {
                    MainMenuScreen.getInstance().enterMenu();
                    return;
                }

                MainCanvas.shopScreen.saveCredentials();
                GameScreen.autoMode = false;
                String username = this.usernameField.text;
                String password = this.passwordField.text;
                // Host and port come from the entry currently selected in ServerMenu;
                // concatenating with an empty string turns the port into text.
                String host = ServerMenu.serverHosts[ServerMenu.selectedIndex];
                String port = ServerMenu.serverPorts[ServerMenu.selectedIndex] + "";
                MainCanvas.shopScreen.tryLogin(username, password, host, port);
                GameScreen.boolD = false;
                GameScreen.boolE = false;
                break;
            }
            case 2: {
                ObjectList objectList = new ObjectList();
                objectList.add(new MenuEntry("Trạng thái kết nối", this, 3));
                MainCanvas.effects.add(objectList);
                break;
            }
            case 3: {
                ObjectList objectList = new ObjectList();
                objectList.add(new MenuEntry("GPRS", this, 4));
                objectList.add(new MenuEntry("Wifi", this, 5));
                MainCanvas.effects.add(objectList);
                break;
            }
            // Commands 4 and 5 set MainCanvas.paused to false or true and store the choice as
            // setting "wifi" with 0 or 1.
            case 4: {
                MainCanvas.paused = false;
                Settings.saveSetting("wifi", 0);
                break;
            }
            case 5: {
                MainCanvas.paused = true;
                Settings.saveSetting("wifi", 1);
                break;
            }
            case 6: {
                ObjectList objectList = new ObjectList();
                objectList.add(new MenuEntry("Chọn máy chủ", this, 8));
                MainCanvas.effects.add(objectList);
                break;
            }
            // Register path: resets battle state, overwrites the stored credentials with empty
            // strings and clears both field hints.
            case 8: {
                GameScreen.resetBattle();
                this.clearCredentials();
                this.usernameField.setHint("");
                this.passwordField.setHint("");
                break;
            }
            // Moves focus to the password field, rebinds the right soft key to it and closes the
            // dialog.
            case 9: {
                this.selectedIndex = 1;
                this.usernameField.focused = false;
                this.passwordField.focused = true;
                this.rightKey = this.passwordField.keyAction;
                MainCanvas.clearDialog();
                break;
            }
            case 10: {
                String port = ServerMenu.serverPorts[ServerMenu.selectedIndex] + "";
                LoginScreen.showConnectStatus();
                break;
            }
            case 11: {
                MainCanvas.clearDialog();
                break;
            }
            // The confirm entry of this yes/no dialog sends command 13.
            case 12: {
                MainCanvas.showYesNo(Labels.labelConfirm, new MenuEntry("", this, 13));
                break;
            }
            // Opens resetPasswordUrl and closes the dialog; as the last case it falls out of the
            // switch without a break.
            case 13: {
                GameUtil.startGame(this.resetPasswordUrl);
                MainCanvas.clearDialog();
            }
        }
    }
}
