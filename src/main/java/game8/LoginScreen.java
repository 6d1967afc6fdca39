/*
 * Shows the login form over the menu scene and turns its input into a server login. The
 * constructor builds two text fields, restores the stored credentials and lays out the form, and
 * makeCurrent lays it out again each time the screen is shown. Each frame, update moves focus
 * between the fields with keys 2 and 8, checks pointer taps on the labels and advances scene
 * objects, while paint draws the scene, the panel and the logo. onCommand acts on the ids given to
 * the labels created here (0 for login, 8 for clear, 12 for forgot password): id 0 saves the
 * credentials and then connects and sends them through login.
 */
package game8;

import game8.code.main.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class LoginScreen extends BaseScreen implements EventHandler {

    public ButtonBar userField;
    public ButtonBar passField;
    /**
     * Written first in the stored login record and restored from it; when false, the record
     * carries no name or password.
     */
    private boolean saveLogin = true;
    private UiLabel loginButton;
    public UiLabel clearButton;
    public UiLabel forgotPasswordButton;
    /**
     * Time before which login ignores further calls; each accepted call sets it one second ahead.
     */
    public long lastClickTime;
    /**
     * 0 selects the user field and 1 the password field; update wraps it between the two.
     */
    public int focusIndex;
    public int startX;
    public int formWidth;
    /**
     * Counts presses of key 2 and wraps from 52 back to 0.
     */
    public int blinkFrame = 0;
    public String resetPassUrl = "http://game.example/forum/app/index.php?for=event&do=resetpass";
    /**
     * Frames since construction, capped at 20; reaching 20 positions the skill bar once.
     */
    public int openFrames = 0;

    /**
     * Lays out the form around the screen centre. It runs on construction and on every
     * makeCurrent, so positions follow the current centre. Example: formWidth 110 gives fields
     * 150 wide starting at centerX - 75, which centres them. The settings button is recreated on
     * each call.
     */
    public final void onOpen() {
        this.formWidth = 110;
        this.startX = GameCanvas.centerX - this.formWidth / 2;
        this.userField.width = this.formWidth + 40;
        this.userField.y = GameCanvas.centerY - 20;
        this.passField.y = GameCanvas.centerY + 30;
        this.passField.width = this.formWidth + 40;
        this.userField.x = this.startX - 20;
        this.passField.x = this.startX - 20;
        // Carries command id 12, the forgot-password case in onCommand. Its position is taken from
        // the password field, so the field must be laid out first.
        this.forgotPasswordButton = new UiLabel("", this, 12);
        this.forgotPasswordButton.setStyle(1);
        this.forgotPasswordButton.x = this.passField.x + this.passField.width - 20;
        this.forgotPasswordButton.y = this.passField.y + 6;
    }

    public LoginScreen() {
        this.userField = new ButtonBar();
        // Pointer devices get fields 6 pixels taller than key devices, and listSpacing is added in
        // both cases.
        this.userField.height = 4 + (GameCanvas.hasPointer ? 8 : 2) + BaseScreen.listSpacing;
        this.userField.setText("");
        // On key devices typing goes to the user field from the start; with a pointer, neither
        // field has focus until focus moves.
        if (!GameCanvas.hasPointer) {
            this.userField.focused = true;
        }
        this.passField = new ButtonBar();
        this.passField.height = 4 + (GameCanvas.hasPointer ? 8 : 2) + BaseScreen.listSpacing;
        this.passField.focused = false;
        this.passField.kind = 2;
        this.passField.setText("");
        // Field labels are set only in low-detail or compact UI.
        if (GameUtil.lowDetail || GameUtil.compactUi) {
            this.userField.label = Strings.username;
            this.passField.label = Strings.password;
        }
        // Credentials are loaded after both fields exist, because loading writes text into them,
        // and before onOpen lays them out.
        loadCredentials();
        onOpen();
        this.loginButton = new UiLabel(Strings.login, this, 0, ButtonBar2.middleX, ButtonBar2.middleY);
        this.clearButton = new UiLabel(Strings.clear, this, 8, ButtonBar2.leftX, ButtonBar2.leftY);
        // Pointer devices place both buttons at fixed points below centre. Key devices use them as
        // the left and middle soft keys instead.
        if (GameCanvas.hasPointer) {
            this.loginButton.setPosition(GameCanvas.screenWidth / 2 - 80, GameCanvas.screenHeight / 2 + 63);
            this.clearButton.setPosition(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 63);
        } else {
            this.leftButton = this.clearButton;
            this.middleButton = this.loginButton;
        }
        // The right soft key starts as the user field's delete button; on key devices update swaps
        // it to whichever field has focus.
        this.rightButton = this.userField.deleteButton;
    }

    /**
     * Chooses between two cancelable messages depending on whether the packet reader reports a
     * connection.
     */
    private static void showConnectionMessage() {
        if (!PacketReader.getInstance().connected) {
            GameCanvas.showCancel("Đang kết nối");
        } else {
            GameCanvas.showCancel("Đang đăng ký");
        }
    }

    @Override
    public final boolean onKeyPressed(int keyCode) {
        // The focused field sees the key first, and only keys it does not consume reach the base
        // screen.
        if (this.userField.focused) {
            if (this.userField.keyPressed(keyCode)) return true;
        } else if (this.passField.focused) {
            if (this.passField.keyPressed(keyCode)) return true;
        }
        return super.onKeyPressed(keyCode);
    }

    @Override
    public final void paint(ScaledGraphics g) {
        MenuScreen.getInstance();
        MenuScreen.drawScene(g);
        // Game objects are drawn only while GameUtil.soundOn is false, the same condition under
        // which update steps them.
        if (!GameUtil.soundOn) {
            // draw game objects
            for (int i = 0; i < GameCanvas.gameScreen.itemList.size(); i++) {
                GameObject go = (GameObject) GameCanvas.gameScreen.itemList.get(i);
                if (go != null) {
                    go.render(g);
                }
            }
        }
        // Painting the fields changes the clip, so the full-screen clip is restored around the
        // panel before the logo and hint are drawn.
        GameCanvas.resetClip(g);
        paintPanel(g);
        GameCanvas.resetClip(g);
        g.drawImage(GameCanvas.logoImage, GameCanvas.centerX, GameCanvas.centerY - 80 + (GameCanvas.compactLayout ? 10 : 0), 3);
        // The hint sits 75 pixels right of centre and 53 above it, beside the logo.
        Fonts2.smallFont.drawString(g, GameScreen.hint, GameCanvas.centerX + 75, GameCanvas.centerY - 70 + 30 - 13, 0, false);
        if (GameCanvas.hasPointer) {
            this.forgotPasswordButton.paint(g);
        }
    }

    private void paintPanel(ScaledGraphics g) {
        // The panel is 180 wide, centred on centerX and starting 43 above centre. Pointer devices
        // get 20 more height to fit the login and clear labels.
        RandomUtil.drawFrame(g, GameCanvas.centerX - 90, GameCanvas.centerY - 58 + 15, 180, GameCanvas.hasPointer ? 140 : 120, 60, 60, GameScreen.panelBackgroundImages[2], true);
        // Labels are drawn at startX - 15, which is 5 pixels right of the fields' left edge at
        // startX - 20.
        Fonts2.fonts[0].drawString(g, Strings.username, this.startX + 5 - 20, GameCanvas.centerY - 32, 0, false);
        Fonts2.fonts[0].drawString(g, Strings.password, this.startX + 5 - 20, GameCanvas.centerY + 18, 0, false);
        this.userField.paint(g);
        // The clip is reset after each field, because each field's painting can leave the clip
        // narrowed.
        g.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        this.passField.paint(g);
        g.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        super.paint(g);
        // On key devices these two labels are soft keys, so they are not drawn here.
        if (GameCanvas.hasPointer) {
            this.loginButton.paint(g);
            this.clearButton.paint(g);
        }
    }

    @Override
    public final void makeCurrent() {
        // Base setup runs first, then the form is laid out against the current centre and the game
        // units are reset.
        super.makeCurrent();
        onOpen();
        GameCanvas.gameScreen.resetUnits();
    }

    private static void updateSceneObjects() {
        // Objects are sorted by depth before they are updated.
        MathUtil.sortByDepth(GameCanvas.gameScreen.itemList);
        for (int i = 0; i < GameCanvas.gameScreen.itemList.size(); i++) {
            GameObject go = (GameObject) GameCanvas.gameScreen.itemList.get(i);
            if (go != null) {
                go.update();
            }
        }
    }

    private static void tickStartMenu() {
        StartMenuScreen.getInstance().tickAnimation();
    }

    @Override
    public final void update() {
        tickStartMenu();
        // The forgot-password label is checked first, and pointerReleased[0] is cleared before it
        // is activated. This keeps the same release from also counting for the login or clear
        // label later in this frame.
        if (GameCanvas.hasPointer && prepareButton(this.forgotPasswordButton)) {
            GameCanvas.pointerReleased[0] = false;
            if (this.forgotPasswordButton != null) {
                this.forgotPasswordButton.activate();
            }
        }
        if (!GameUtil.soundOn) {
            updateSceneObjects();
        }
        this.userField.update();
        this.passField.update();
        // On the 20th frame the skill bar moves to x 2, 40 pixels above the bottom edge; later
        // frames leave openFrames at 20.
        if (this.openFrames < 20) {
            this.openFrames++;
            if (this.openFrames == 20) {
                GameCanvas.gameScreen.battleSkills.x = 2;
                GameCanvas.gameScreen.battleSkills.y = GameCanvas.screenHeight - 40;
            }
        }
        // keyJustPressed[2] is read before consumeKey(2) below, so the blink counter still sees
        // the press that moves focus.
        if (GameCanvas.keyJustPressed[2]) {
            this.blinkFrame++;
            if (this.blinkFrame >= 52) this.blinkFrame = 0;
        }
        boolean focusMoved = false;
        // Keys 2 and 8 move focus up and down through the two fields with wraparound: from index
        // 0, key 2 gives -1, which wraps to 1.
        if (GameCanvas.consumeKey(2)) {
            this.focusIndex--;
            if (this.focusIndex < 0) {
                this.focusIndex = 1;
            }
            focusMoved = true;
        } else if (GameCanvas.consumeKey(8)) {
            this.focusIndex++;
            if (this.focusIndex > 1) {
                this.focusIndex = 0;
            }
            focusMoved = true;
        }
        if (focusMoved) {
            if (this.focusIndex == 1) {
                this.userField.focused = false;
                this.passField.focused = true;
                // The middle soft key stays the login label whichever field has focus.
                if (!GameCanvas.hasPointer) {
                    this.middleButton = this.loginButton;
                }
            } else if (this.focusIndex == 0) {
                this.userField.focused = true;
                this.passField.focused = false;
                if (!GameCanvas.hasPointer) {
                    this.middleButton = this.loginButton;
                }
            }
        }
        // On key devices the right soft key always deletes in the field that has focus.
        if (!GameCanvas.hasPointer) {
            if (this.userField.focused) {
                this.rightButton = this.userField.deleteButton;
            } else if (this.passField.focused) {
                this.rightButton = this.passField.deleteButton;
            }
        }
        if (GameCanvas.hasPointer) {
            // Each label clears pointerReleased[0] before it is activated, the same pattern as the
            // forgot-password label above.
            if (prepareButton(this.loginButton)) {
                GameCanvas.pointerReleased[0] = false;
                if (this.loginButton != null) {
                    this.loginButton.activate();
                }
            }
            if (prepareButton(this.clearButton)) {
                GameCanvas.pointerReleased[0] = false;
                if (this.clearButton != null) {
                    this.clearButton.activate();
                }
            }
        }
        // Holding inside a 150 by 70 box over the logo opens GameMidlet.homeUrl. The top of the
        // box is centerY - 115, or centerY - 107 in compact layout. Clearing pointerHeld[0] stops
        // the command from firing again on the following frames of the same hold.
        if (GameCanvas.pointerHeld[0] && GameCanvas.isPointerHeldInRect(GameCanvas.screenWidth / 2 - 75, GameCanvas.centerY - 82 + (GameCanvas.compactLayout ? 10 : 2) - 35, 150, 70, 0)) {
            GameUtil.runMidletCommand(GameMidlet.homeUrl);
            GameCanvas.pointerHeld[0] = false;
        }
        // The base update runs after all of this screen's own handling.
        super.update();
    }

    /**
     * Stores a boolean flag followed, when saveLogin is set, by the user name and password as UTF
     * strings; loadCredentials reads them in the same order. An empty user name returns early,
     * leaving any earlier record in place. Errors are printed and not rethrown.
     */
    public final void saveCredentials() {
        if (this.userField.text != null && this.userField.text.equals("")) return;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        try {
            dataStream.writeBoolean(this.saveLogin);
            if (this.saveLogin) {
                dataStream.writeUTF(this.userField.text);
                dataStream.writeUTF(this.passField.text);
            }
            RecordStore.putBytes(RecordStore.loginKey, byteStream.toByteArray());
            dataStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dataStream.close();
            } catch (Exception ignored) {
            }
            try {
                byteStream.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes a record in the same layout with two empty strings, so the next load fills both
     * fields with empty text.
     */
    private void saveEmptyCredentials() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        try {
            dataStream.writeBoolean(this.saveLogin);
            if (this.saveLogin) {
                dataStream.writeUTF("");
                dataStream.writeUTF("");
            }
            RecordStore.putBytes(RecordStore.loginKey, byteStream.toByteArray());
            dataStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dataStream.close();
            } catch (Exception ignored) {
            }
            try {
                byteStream.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void loadCredentials() {
        byte[] data;
        SaveStream reader;
        // With no stored record, the fields and saveLogin keep their defaults.
        if ((data = RecordStore.readBytes(RecordStore.loginKey)) == null) return;
        reader = new SaveStream(data, false);
        try {
            // Reads in the order saveCredentials writes: the flag, then the name, then the
            // password.
            this.saveLogin = reader.readBoolean();
            if (this.saveLogin) {
                String user = reader.readString();
                String password = reader.readString();
                String prefix = "";
                // Names longer than 11 characters whose first 11 match a fixed prefix are not put
                // into the fields. A name of exactly 11 characters is always restored, because its
                // prefix stays empty. In both cases the saveLogin flag is still updated.
                if (user.length() > 11) {
                    prefix = user.substring(0, 11);
                }
                if (!prefix.equals("ngulongauto")) {
                    this.userField.setText(user);
                    this.userField.refresh();
                    this.passField.setText(password);
                    this.passField.refresh();
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same steps as login, but without the one-second throttle and without starting
     * Connection. An empty password moves focus to the password field instead of connecting.
     */
    public final void loginNow(String user, String password, String host, String port) {
        if (password.equals("")) {
            this.focusIndex = 1;
            this.userField.focused = false;
            this.passField.focused = true;
            this.rightButton = this.passField.deleteButton;
            return;
        }
        GameCanvas.connectServer(host, port);
        ServerSender.getInstance().sendAck();
        ServerSender.getInstance().sendClientInfo(user, password, GameScreen.hint);
    }

    public final void login(String user, String password, String host, String port) {
        // Returns while lastClickTime is still ahead of the clock. Each call that passes sets it
        // one second ahead, even when the password turns out to be empty, so a second call 400 ms
        // later is ignored.
        if (this.lastClickTime - GameUtil.currentTimeMillis() > 0L) return;
        this.lastClickTime = GameUtil.currentTimeMillis() + 1000L;
        if (password.equals("")) {
            this.focusIndex = 1;
            this.userField.focused = false;
            this.passField.focused = true;
            this.rightButton = this.passField.deleteButton;
            return;
        }
        // The order is: connect, then the acknowledgement, then the client info. Connection is
        // started only after both sends.
        GameCanvas.connectServer(host, port);
        ServerSender.getInstance().sendAck();
        ServerSender.getInstance().sendClientInfo(user, password, GameScreen.hint);
        Connection.getInstance().start();
    }

    @Override
    public final void onCommand(int command, Object source) {
        // Ids 2, 3 and 6 fill the item picker with labels whose ids lead to 3, to 4 or 5, and to
        // 8. Id 13 comes from the forgot-password dialog. Id 1 and unknown ids do nothing.
        switch (command) {
            case 0:
                // Saving and logging in go through GameCanvas.loginScreen, not necessarily this
                // instance. Host and port come from the current server selection in MenuScreen.
                // The port is turned into a string.
                if (this.userField != null && !this.userField.text.equals("")) {
                    GameCanvas.loginScreen.saveCredentials();
                    GameScreen.allowSelect = false;
                    String user = this.userField.text;
                    String password = this.passField.text;
                    String host = MenuScreen.hosts[MenuScreen.selectedIndex];
                    String port = "" + MenuScreen.ports[MenuScreen.selectedIndex];
                    GameCanvas.loginScreen.login(user, password, host, port);
                    // Both flags are cleared after login has been started.
                    GameScreen.isLoggedIn = false;
                    GameScreen.isOnline = false;
                    return;
                }
                // An empty user name opens the start menu instead of logging in.
                StartMenuScreen.getInstance().initMenu();
                return;
            case 1:
                return;
            case 2: {
                ObjectList menu = new ObjectList();
                menu.add(new UiLabel("Trạng thái kết nối", this, 3));
                GameCanvas.itemPicker.setItems(menu);
                break;
            }
            case 3: {
                ObjectList menu = new ObjectList();
                menu.add(new UiLabel("GPRS", this, 4));
                menu.add(new UiLabel("Wifi", this, 5));
                GameCanvas.itemPicker.setItems(menu);
                break;
            }
            case 4:
                // The choice is kept in GameCanvas.useWifi and persisted as 0 or 1 under the key
                // wifi.
                GameCanvas.useWifi = false;
                RecordStore.putInt("wifi", 0);
                break;
            case 5:
                GameCanvas.useWifi = true;
                RecordStore.putInt("wifi", 1);
                break;
            case 6: {
                ObjectList menu = new ObjectList();
                menu.add(new UiLabel("Chọn máy chủ", this, 8));
                GameCanvas.itemPicker.setItems(menu);
                break;
            }
            case 8:
                // Clears the stored record as well as the visible fields.
                GameScreen.leaveEvent();
                saveEmptyCredentials();
                this.userField.setText("");
                this.passField.setText("");
                break;
            case 9:
                // Moves focus to the password field, points the right soft key at its delete
                // button and closes the dialog.
                this.focusIndex = 1;
                this.userField.focused = false;
                this.passField.focused = true;
                this.rightButton = this.passField.deleteButton;
                GameCanvas.clearDialog();
                return;
            case 10: {
                String port = "" + MenuScreen.ports[MenuScreen.selectedIndex];
                // Shows the message chosen by showConnectionMessage.
                showConnectionMessage();
                return;
            }
            case 11:
                GameCanvas.clearDialog();
                return;
            case 12:
                // Asks with a yes/no dialog whose yes label carries id 13.
                GameCanvas.showYesNo(Strings.forgotPassword, new UiLabel("", this, 13));
                return;
            case 13:
                // Opens resetPassUrl through the midlet and closes the dialog.
                GameUtil.runMidletCommand(this.resetPassUrl);
                GameCanvas.clearDialog();
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing; this screen acts only through onCommand.
     */
    @Override
    public final void onEvent(ScaledGraphics g, int actionId, int x, int y, Object source) {
    }


}
