/*
 * Builds the login panel with a username and a password field, restores saved credentials from a
 * record store, lays the panel out and draws it. It turns menu and soft-key events into login,
 * credential wipe, connection-type and password-reset actions. The constructor loads credentials
 * and calls onEnter for layout, and activate repeats that layout. onExit carries the per-call
 * logic: field updates, focus moves between the two fields through focusIndex, and touch presses
 * on buttons whose MenuEntry ids come back into onEvent. saveCredentials, clearCredentials and
 * loadCredentials share one record layout: a flag, then two UTF strings when the flag is set.
 */
package game4;

import c.code.main.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class LoginForm extends GameScreen implements UiCallback {
	/**
	 * Event ids given to each MenuEntry here and passed back to onEvent, where each id selects one
	 * case.
	 */
	private static final int OPT_LOGIN = 0x00;

	private static final int OPT_REGISTER = 0x01;
	private static final int OPT_CONNECTION_MENU = 0x02;
	private static final int OPT_SET_WIFI = 0x03;
	private static final int OPT_SETTING_GPRS = 0x04;
	private static final int OPT_SETTING_WIFI = 0x05;
	private static final int OPT_SERVER_MENU = 0x06;
	private static final int OPT_CHANGE_SERVER = 0x08;
	private static final int OPT_FOCUS_PASSWORD = 0x09;
	private static final int OPT_SHOW_VERS = 0x0a;
	private static final int OPT_CANCLE = 0x0b;
	private static final int OPT_REG_GET_PASS = 0x0c;
	private static final int OPT_CONFIRM_GET_PASS = 0x0d;

	/**
	 * 0 while the username field has focus, 1 for the password field; onExit keeps it within that
	 * range by wrapping.
	 */
	public int focusIndex;
	public Label userField;
	public Label passField;
	/**
	 * introTicks counts up to 20 once; blinkTick cycles from 0 to 51 while key code 2 is held.
	 */
	public int introTicks = 0;
	public int blinkTick = 0;
	private MenuEntry registerButton;
	public MenuEntry loginButton;
	public MenuEntry helpButton;
	/**
	 * Both are set in onEnter; panelHeight also sets the field width, panelHeight + 40.
	 */
	public int panelX;
	public int panelHeight;
	/**
	 * Deadline in milliseconds before which login ignores new calls.
	 */
	public long lastActionTime;
	/**
	 * Written first in the login record; when false, no name or password follows it in the record.
	 */
	private boolean rememberLogin = true;
	public String resetPassUrl = "http://game-portal.example/forum/app/index.php?for=event&do=resetpass";

	/**
	 * Tạo form đăng nhập và đăng ký.
	 */
	public LoginForm() {
		this.userField = new Label();
		// Field height is cellSize plus 8 on touch or plus 2 otherwise, then plus 4; with cellSize
		// 12 on touch that gives 24.
		this.userField.height = cellSize + (Game.isTouch ? 8 : 2);
		this.userField.height += 4;
		this.userField.setText("");

		// Only key-driven devices start with the username field focused; on touch neither field
		// starts focused.
		if (!Game.isTouch) {
			this.userField.focused = true;
		}
		this.passField = new Label();
		this.passField.height = cellSize + (Game.isTouch ? 8 : 2);
		this.passField.height += 4;

		this.passField.focused = false;
		this.passField.inputMode = 2;

		this.passField.setText("");
		// Hints are set only on small or big screens.
		if (GameUtil.smallScreen || GameUtil.bigScreen) {
			this.userField.hint = Strings.usernameLabel;
			this.passField.hint = Strings.passwordLabel;
		}
		// Runs after both fields exist and after their setText("") calls, so restored values are
		// not overwritten.
		this.loadCredentials();
		this.onEnter();
		// The button named register dispatches OPT_LOGIN and the one named login dispatches
		// OPT_CHANGE_SERVER; onEvent acts on the id, not the name.
		this.registerButton = new MenuEntry(Strings.registerText, this,
				OPT_LOGIN, SoftKeyBar.registerIcon, SoftKeyBar.registerIconFocused);
		this.loginButton = new MenuEntry(Strings.loginText, this,
				OPT_CHANGE_SERVER, SoftKeyBar.loginIcon, SoftKeyBar.loginIconFocused);
		// Without touch the buttons become soft keys; on touch they are placed side by side, 80
		// pixels apart, 63 below half the screen height.
		if (!Game.isTouch) {
			this.centerKey = this.registerButton;
			this.leftKey = this.loginButton;
		} else {
			this.registerButton.setPosition(Game.screenWidth / 2 - 80, Game.screenHeight / 2 + 63);
			this.loginButton.setPosition(Game.screenWidth / 2, Game.screenHeight / 2 + 63);
		}

		// The right soft key follows the focused field; onExit, login and OPT_FOCUS_PASSWORD keep
		// it in step with focus.
		this.rightKey = this.userField.softKey;
	}

	/**
	 * Lays out the fields around the screen centre. With centerX 120, panelX is 65, both fields
	 * start at x 45 and are 150 wide, ending at 195, so they are centred; the password field sits
	 * 50 below the username field. helpButton is rebuilt on each call, 20 pixels in from the
	 * password field's right edge.
	 */
	public final void onEnter() {
		this.panelHeight = 110;
		this.panelX = Game.centerX - (this.panelHeight / 2);
		this.userField.width = this.panelHeight + 40;
		this.userField.y = Game.centerY - 20;
		this.passField.y = Game.centerY + 30;
		this.passField.width = this.panelHeight + 40;
		this.userField.x = this.panelX - 20;
		this.passField.x = this.panelX - 20;
		this.helpButton = new MenuEntry("", this, OPT_REG_GET_PASS);
		this.helpButton.setState(1);
		this.helpButton.x = this.passField.x + this.passField.width - 20;
		this.helpButton.y = this.passField.y + 6;
	}

	public final void login(String user, String pass, String host, String port) {
		// Chặn bấm lặp lại trong vòng 1 giây
		if (this.lastActionTime - GameUtil.currentTimeMillis() > 0L) {
			return;
		}
		// Set before the password check, so a call with an empty password also starts the
		// one-second block.
		this.lastActionTime = GameUtil.currentTimeMillis() + 1000L;
		// An empty password does not connect; it moves focus and the right soft key to the
		// password field instead.
		if (pass.equals("")) {
			this.focusIndex = 1;
			this.userField.focused = false;
			this.passField.focused = true;
			this.rightKey = this.passField.softKey;
			return;
		}
		Game.setServer(host, port);
		LoginSession.getInstance().connect();
		LoginSession.getInstance().login(user, pass, GameScreen3.clientVersion);
		LoadingScreen.getInstance().show();
	}

	/**
	 * Same path as login but with no one-second block and no loading screen.
	 */
	public final void relogin(String user, String pass, String host, String port) {
		if (pass.equals("")) {
			this.focusIndex = 1;
			this.userField.focused = false;
			this.passField.focused = true;
			this.rightKey = this.passField.softKey;
			return;
		}
		Game.setServer(host, port);
		LoginSession.getInstance().connect();
		LoginSession.getInstance().login(user, pass, GameScreen3.clientVersion);
	}

	/**
	 * The focused field gets the key first; only keys it does not consume reach the base screen
	 * handling.
	 */
	public final boolean handleKey(int key) {
		if (this.userField.focused) {
			if (this.userField.handleKey(key)) {
				return true;
			}
		} else if (this.passField.focused) {
			if (this.passField.handleKey(key)) {
				return true;
			}
		}
		return super.handleKey(key);
	}

	/**
	 * Writes the login record as a boolean flag, then username and password as UTF strings when
	 * the flag is set. loadCredentials reads in the same order, so both must change together.
	 */
	public final void saveCredentials() {
		// An empty username skips saving and leaves any earlier record in place.
		if (this.userField.text != null
				&& this.userField.text.equals("")) {
			return;
		}
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteStream);
		try {
			try {
				dataOutputStream.writeBoolean(this.rememberLogin);
				if (this.rememberLogin) {
					dataOutputStream.writeUTF(this.userField.text);
					dataOutputStream.writeUTF(this.passField.text);
				}
				byte[] vData = byteStream.toByteArray();
				RecordStore.saveBytes(RecordStore.loginRecord,
						vData);
				dataOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			try {
				dataOutputStream.close();
			} catch (Exception ignored) {
			}
			try {
				byteStream.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Overwrites the login record in the same layout as saveCredentials but with empty strings,
	 * keeping the current rememberLogin flag.
	 */
	private void clearCredentials() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteStream);
		try {
			try {
				dataOutputStream.writeBoolean(this.rememberLogin);
				if (this.rememberLogin) {
					dataOutputStream.writeUTF("");
					dataOutputStream.writeUTF("");
				}
				byte[] vData = byteStream.toByteArray();
				RecordStore.saveBytes(RecordStore.loginRecord,
						vData);
				dataOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			try {
				dataOutputStream.close();
			} catch (Exception ignored) {
			}
			try {
				byteStream.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Restores the fields from the login record; a null record leaves the fields empty and
	 * rememberLogin at its default true.
	 */
	private void loadCredentials() {
		byte[] data = RecordStore.loadBytes(RecordStore.loginRecord);
		if (data == null) {
			return;
		}
		DataStreamWrapper dataStream = new DataStreamWrapper(data, false);
		try {
			this.rememberLogin = dataStream.readBoolean();
			if (this.rememberLogin) {
				String username = dataStream.readString();
				String password = dataStream.readString();
				// header stays empty unless the name is longer than 11 characters, so a name of 11
				// characters or fewer is always restored.
				String header = "";
				int uLen = username.length();
				if (uLen > 11) {
					header = username.substring(0, 11);
				}
				// Không nạp lại tài khoản có tiền tố "ngulongauto"
				if (!header.equals("ngulongauto")) {
					this.userField.setValue(username);
					this.userField.commit();
					this.passField.setValue(password);
					this.passField.commit();
				}
			}
			dataStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-runs the layout each time the screen is activated, which also replaces helpButton, then
	 * refreshes the scene.
	 */
	public final void activate() {
		super.activate();
		this.onEnter();
		Game.scene.refresh();
	}

	/**
	 * Runs the form's per-call logic before handing over to the base class: start-menu animation,
	 * the help button, scene updates while sound is off, field updates, the intro counter, focus
	 * moves, the touch buttons and the logo tap.
	 */
	public final void onExit() {
		resetMenu();
		if (Game.isTouch) {
			// A help-button press asks for password-reset confirmation through OPT_REG_GET_PASS.
			if (isPressed(this.helpButton)) {
				Game.pointerReleased[0] = false;
				if (this.helpButton != null) {
					this.helpButton.dispatch();
				}
			}
		}
		// Scene objects are sorted and updated here, and drawn in render, only while sound is off.
		if (!GameUtil.soundOn) {
			resetServerList();
		}
		this.userField.update();
		this.passField.update();
		// On the call that brings introTicks to 20, the popup position moves to x 2, 40 above the
		// screen bottom; after that this block is skipped.
		if (this.introTicks < 20) {
			this.introTicks++;
			if (this.introTicks == 20) {
				Game.scene.popupPos.x = 2;
				Game.scene.popupPos.y = Game.screenHeight
						- 40;
			}
		}

		if (Game.keyHeld[2]) {
			this.blinkTick++;

			if (this.blinkTick >= 52) {
				this.blinkTick = 0;
			}
		}
		boolean checkMenu = false;
		// Key code 2 steps focusIndex down and 8 steps it up, both wrapping: from 0, code 2 gives
		// 1, and from 1, code 8 gives 0.
		if (Game.isKeyPressed(2)) {
			this.focusIndex--;
			checkMenu = true;
			if (this.focusIndex < 0) {
				this.focusIndex = 1;
			}
		} else if (Game.isKeyPressed(8)) {
			this.focusIndex++;
			checkMenu = true;
			if (this.focusIndex > 1) {
				this.focusIndex = 0;
			}
		}
		// Only a focus move rewrites the two focus flags; the centre soft key is set to
		// registerButton in both cases.
		if (checkMenu) {
			if (this.focusIndex == 1) {
				this.userField.focused = false;
				this.passField.focused = true;
				if (!Game.isTouch) {
					this.centerKey = this.registerButton;
				}
			} else if (this.focusIndex == 0) {
				this.userField.focused = true;
				this.passField.focused = false;
				if (!Game.isTouch) {
					this.centerKey = this.registerButton;
				}
			}
		}
		// On key devices the right soft key follows whichever field is focused.
		if (!Game.isTouch) {
			if (this.userField.focused) {
				this.rightKey = this.userField.softKey;
			} else if (this.passField.focused) {
				this.rightKey = this.passField.softKey;
			}
		}
		if (Game.isTouch) {
			if (isPressed(this.registerButton)) {
				Game.pointerReleased[0] = false;
				if (this.registerButton != null) {
					this.registerButton.dispatch();
				}
			}
			if (isPressed(this.loginButton)) {
				Game.pointerReleased[0] = false;
				if (this.loginButton != null) {
					this.loginButton.dispatch();
				}
			}
		}
		// A press inside a 150 by 70 box centred on the screen width leaves for the home page.
		// With centerY 160 and no large layout, the box top is 160 - 82 + 2 - 35 = 45.
		if (Game.pointerPressed[0]) {
			if (Game.isPointerHit(Game.screenWidth / 2 - 75,
					Game.centerY - 82 + (Game.largeLayout ? 10 : 2) - 35, 150, 70, 0)) {
				GameUtil.quitWith(GameMidlet.homePageUrl);
				Game.pointerPressed[0] = false;
			}
		}
		super.onExit();
	}

	/**
	 * Draws the shared server-select backdrop, the scene objects while sound is off, the panel
	 * with its fields, the logo and the client version. The version's y is centerY - 53 in both
	 * layouts, since both branches use -70.
	 */
	public final void render(ScaledGraphics g) {
		ServerSelectScreen.getInstance();
		ServerSelectScreen.renderBackdrop(g);
		if (!GameUtil.soundOn) {
			for (int i = 0; i < Game.scene.objects
					.size(); i++) {
				final GameObject tempObj;
				if ((tempObj = (GameObject) Game.scene.objects
						.get(i)) != null) {
					tempObj.draw(g);
				}
			}
		}
		Game.resetGraphics(g);
		this.renderBackground(g);
		Game.resetGraphics(g);
		g.drawImage(Game.logoImage, Game.centerX,
				Game.centerY - 80 + (Game.largeLayout ? 10 : 0),
				3);
		TextRenderer.mainFont.drawString(
				g,
				GameScreen3.clientVersion,
				Game.centerX + 75,
				(Game.centerY + (Game.largeLayout ? (-70)
						: (-70)) + 30) - 13, 0,
				false);
		if (Game.isTouch) {
			this.helpButton.draw(g);
		}
	}

	/**
	 * The panel is 180 wide and starts 90 left of centre, so it is centred; its height is 140 on
	 * touch and 120 otherwise.
	 */
	private void renderBackground(ScaledGraphics g) {
		int middleX = Game.centerX - 90;
		int middleY = Game.centerY - 58 + 15;
		int middleW = 180;
		int middleH = Game.isTouch ? 140 : 120;
		int borderSize = 60;
		int borderColor = 60;
		int accentColor = GameScreen3.panelColors[2];

		Rand.drawPanel(g, middleX, middleY, middleW, middleH,
				borderSize, borderColor, accentColor, true);
		// Each label sits 15 left of panelX and 12 above its field's y.
		TextRenderer.fonts[0].drawString(g,
				Strings.usernameLabel, this.panelX + 5 - 20,
				Game.centerY - 32, 0, false);
		TextRenderer.fonts[0].drawString(g,
				Strings.passwordLabel, this.panelX + 5 - 20,
				Game.centerY + 18, 0, false);
		this.userField.draw(g);
		// The clip is reset to full screen after each field draw, so later drawing starts from a
		// full-screen clip whatever the field drew with.
		g.setClip(0, 0, Game.screenWidth,
				Game.screenHeight);
		this.passField.draw(g);
		g.setClip(0, 0, Game.screenWidth,
				Game.screenHeight);
		// Base rendering runs before the touch buttons, so the buttons are drawn on top of it.
		super.render(g);
		if (Game.isTouch) {
			this.registerButton.draw(g);
			this.loginButton.draw(g);
		}
	}

	/**
	 * Sorts the scene objects with Geometry.sortObjects and updates each non-null one; onExit
	 * calls it only while sound is off.
	 */
	private static void resetServerList() {
		Geometry.sortObjects(Game.scene.objects);
		for (int i = 0; i < Game.scene.objects
				.size(); i++) {
			final GameObject obj;
			if ((obj = (GameObject) Game.scene.objects
					.get(i)) != null) {
				obj.update();
			}
		}
	}

	private static void resetMenu() {
		StartMenuScreen.getInstance().updateAnimation();
	}

	/**
	 * CONNECTION_MENU opens a one-item popup that leads to SET_WIFI, which offers GPRS or Wifi;
	 * those set Game.useWifi and store 0 or 1 under the key "wifi".
	 */
	public final void onEvent(int id, Object obj) {
		switch (id) {
			case OPT_CONNECTION_MENU :
				ObjectList serverListMenu = new ObjectList();
				serverListMenu.add(new MenuEntry("Trạng thái kết nối",
						this, OPT_SET_WIFI));
				Game.popupMenu.show(serverListMenu);
				break;
			case OPT_LOGIN :
				// Bỏ qua khi tên đăng nhập rỗng
				if (this.userField != null
						&& !this.userField.text.equals("")) {
					// Save and login go through the static Game.loginForm reference; the record is
					// written before the login call.
					Game.loginForm.saveCredentials();
					GameScreen3.allowSell = false;
					String user = this.userField.text;
					String pass = this.passField.text;
					// Host and port come from the current server selection; the port number is
					// turned into a string.
					String url = ServerSelectScreen.serverAddresses[ServerSelectScreen.selectedIndex];
					String port = new StringBuffer(
							String
									.valueOf(ServerSelectScreen.serverPorts[ServerSelectScreen.selectedIndex]))
							.toString();
					Game.loginForm.login(user, pass, url, port);
					GameScreen3.dialogTimerActive = false;
					GameScreen3.dialogDone = false;
				} else {
					StartMenuScreen.getInstance()
							.initScreen();
				}
				break;
			case OPT_SHOW_VERS :
				String ol = new StringBuffer(
						String
								.valueOf(ServerSelectScreen.serverPorts[ServerSelectScreen.selectedIndex]))
						.toString();
				LoginForm.showConnectionStatus();
				break;
			case OPT_SETTING_GPRS :
				Game.useWifi = false;
				RecordStore.saveInt("wifi", 0);
				break;
			case OPT_SETTING_WIFI :
				Game.useWifi = true;
				RecordStore.saveInt("wifi", 1);
				break;
			case OPT_REGISTER :
				break;
			case OPT_SET_WIFI :
				ObjectList objectList = new ObjectList();
				objectList.add(new MenuEntry("GPRS", this,
						OPT_SETTING_GPRS));
				objectList.add(new MenuEntry("Wifi", this,
						OPT_SETTING_WIFI));
				Game.popupMenu.show(objectList);
				break;
			case OPT_SERVER_MENU :
				ObjectList ssObjectList = new ObjectList();
				ssObjectList.add(new MenuEntry("Chọn máy chủ",
						this, OPT_CHANGE_SERVER));
				Game.popupMenu.show(ssObjectList);
				break;
			// Clears the account data, the saved record and both fields.
			case OPT_CHANGE_SERVER :
				GameScreen3.resetAccount();
				this.clearCredentials();
				this.userField.setText("");
				this.passField.setText("");
				break;
			// Moves focus and the right soft key to the password field, then closes the dialog.
			case OPT_FOCUS_PASSWORD :
				this.focusIndex = 1;
				this.userField.focused = false;
				this.passField.focused = true;
				this.rightKey = this.passField.softKey;
				Game.closeDialog();
				break;
			// Only asks for confirmation; OPT_CONFIRM_GET_PASS, dispatched by the confirm entry,
			// leaves the game for the reset-password page.
			case OPT_REG_GET_PASS :
				Game.showConfirm(Strings.resetPasswordPrompt, new MenuEntry(
						"", this, OPT_CONFIRM_GET_PASS));
				break;
			case OPT_CANCLE :
				Game.closeDialog();
				break;
			case OPT_CONFIRM_GET_PASS :
				GameUtil.quitWith(this.resetPassUrl);
				Game.closeDialog();
				break;
		}
	}

	/**
	 * Shows one of two messages depending on whether NetworkState reports a connection.
	 */
	private static void showConnectionStatus() {
		if (!NetworkState.getInstance().connected) {
			Game.showInfo("Đang kết nối");
		} else {
			Game.showInfo("Đang đăng ký");
		}

	}

	public final void paint(ScaledGraphics g, int x, int y, int anchor,
			Object vp) {
	}

}
