/*
 * Runs the account screen: user and password fields, login and register buttons, a server button,
 * and saved credentials. The constructor loads stored credentials and lays out fields, then maps
 * the buttons to soft keys or places them on screen depending on pointer support. onExit carries
 * the input work: focus keys, button presses by pointer, and a hotspot over the logo. Buttons
 * report back through onEvent by numeric id, which starts login, opens small overlay menus, clears
 * saved data or opens the password-reset page. The settings record holds a flag followed, when the
 * flag is set, by user name and password strings.
 */
package game6;

import e.code.main.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

// Login screen: handles account input, host/port selection, connection UI.
public final class LoginScreen extends BaseScreen implements Callback {
	/**
	 * Written first into the settings record; when false no credentials follow it.
	 */
	private boolean saveCredentials = true;
	public MenuItem4 registerButton;
	public MenuItem4 serverButton;
	private MenuItem4 loginButton;

	/**
	 * Time in milliseconds before which login calls are ignored, limiting them to one per second.
	 */
	public long cooldownUntil;
	public String resetUrl = "http://gamesite.example/forum/app/index.php?for=event&do=resetpass";
	public InputField userInput;
	public InputField passInput;
	/**
	 * Cycles 0 to 51 while key state 2 is held.
	 */
	public int animFrame = 0;

	/**
	 * 0 means the user field has focus, 1 the password field.
	 */
	public int focusIndex; public int resetAnimCount = 0;
	public int left;
	public int width;

	/**
	 * Lays out a 110-wide column centred on screen; both fields are 150 wide from 20 left of it,
	 * 50 pixels apart vertically, with the server button (id 12) at the right end of the password
	 * field.
	 */
	public void onEnter() {
		width = 110;
		left = MainCanvas.centerX - width / 2;
		userInput.width = width + 40;
		userInput.posY = MainCanvas.centerY - 20;
		passInput.posY = MainCanvas.centerY + 30;
		passInput.width = width + 40;
		userInput.posX = left - 20;
		passInput.posX = left - 20;
		serverButton = new MenuItem4("", this, 12);
		serverButton.setType(1);
		serverButton.posX = passInput.posX + passInput.width - 20;
		serverButton.posY = passInput.posY + 6;
	}

	public LoginScreen() {
		userInput = new InputField();
		// Field height grows from 2 to 8 extra pixels when pointer events are available.
		userInput.height = BaseScreen.tickCount + (MainCanvas.hasPointerEvents ? 8 : 2) + 4;
		userInput.setText("");
		if (!MainCanvas.hasPointerEvents) {
			userInput.active = true;
		}

		passInput = new InputField();
		passInput.height = BaseScreen.tickCount + (MainCanvas.hasPointerEvents ? 8 : 2) + 4;
		passInput.active = false;
		// Mode 2 is the password field's mode; the user field keeps the default.
		passInput.mode = 2;
		passInput.setText("");
		if (GameUtil.compactLayout || GameUtil.wideLayout) {
			userInput.hint = Strings.userLabel;
			passInput.hint = Strings.passLabel;
		}

		// Saved text is loaded before layout so the fields start filled.
		loadSettings();
		onEnter();
		loginButton = new MenuItem4(Strings.loginText, this, 0, SoftKeyBar.centerKeyWidth,
			SoftKeyBar.centerKeyHeight);
		registerButton = new MenuItem4(Strings.registerText, this, 8, SoftKeyBar.leftKeyWidth,
			SoftKeyBar.leftKeyHeight);
		// Key-only devices drive the buttons through soft keys; pointer devices place them side by
		// side 63 below screen centre.
		if (!MainCanvas.hasPointerEvents) {
			BaseScreen.centerKey = loginButton;
			BaseScreen.leftKey = registerButton;
		} else {
			loginButton.setPosition(MainCanvas.screenWidth / 2 - 80, MainCanvas.screenHeight / 2 + 63);
			registerButton.setPosition(MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 + 63);
		}

		BaseScreen.rightKey = userInput.keyAction;
	}

	public void paint(Graphics2 g, int x, int y, int w, Object o) {
	}

	public void login(String user, String pass, String host, String port) {
		// Calls within the cooldown window are dropped silently.
		if ((cooldownUntil - GameUtil.nowMillis()) > 0) {
			return;
		}

		cooldownUntil = GameUtil.nowMillis() + 1000L;
		// An empty password moves focus to the password field instead of connecting.
		if (pass.equals("")) {
			focusIndex = 1;
			userInput.active = false;
			passInput.active = true;
			BaseScreen.rightKey = passInput.keyAction;
			return;
		}

		// Connection comes first, then client info and the login packet, then the loading screen.
		MainCanvas.connect(host, port);
		PacketSender.getInstance().sendClientInfo();
		PacketSender.getInstance().sendLogin(user, pass, GameScreen3.statusText);
		LoadingScreen.getInstance().show();
	}

	public void register(String user, String pass, String host, String port) {
		// Same empty-password guard as login but without the cooldown; it also sends the login
		// packet after client info.
		if (pass.equals("")) {
			focusIndex = 1;
			userInput.active = false;
			passInput.active = true;
			BaseScreen.rightKey = passInput.keyAction;
			return;
		}

		MainCanvas.connect(host, port);
		PacketSender.getInstance().sendClientInfo();
		PacketSender.getInstance().sendLogin(user, pass, GameScreen3.statusText);
	}

	private static void showConnectionStatus() {
		// Shows one message before a connection exists and another once connected.
		if (!NetworkState.getInstance().connected) {
			MainCanvas.showCancelDialog("Đang kết nối");
		} else {
			MainCanvas.showCancelDialog("Đang đăng ký");
		}
	}

	public boolean handleKey(int keyCode) {
		// The focused field gets the key first; the base screen handles it only if the field did
		// not.
		if (userInput.active) {
			boolean handled;
			if (handled = userInput.handleKey(keyCode)) {
				return true;
			}
		} else if (passInput.active) {
			boolean handled;
			if (handled = passInput.handleKey(keyCode)) {
				return true;
			}
		}

		return super.handleKey(keyCode);
	}

	public void render(Graphics2 g) {
		ServerListMenu.getInstance();
		ServerListMenu.renderWorld(g);
		// The world's actors are drawn behind the form only when vibrateEnabled is false.
		if (!GameUtil.vibrateEnabled) {
			for (int idx = 0; idx < MainCanvas.worldScreen.units.size(); ++idx) {
				Actor entity;
				if ((entity = (Actor) MainCanvas.worldScreen.units.get(idx)) != null) {
					entity.paint(g);
				}
			}
		}

		MainCanvas.applyViewport(g);
		this.paintBackground(g);
		MainCanvas.applyViewport(g);
		g.drawImage(MainCanvas.logoImage, MainCanvas.centerX, MainCanvas.centerY - 80
			+ (MainCanvas.lowResolution ? 10 : 0), 3);
		Fonts2.defaultFont.drawText(g, GameScreen3.statusText, MainCanvas.centerX + 75,
			MainCanvas.centerY - 70 + 30 - 13 + (MainCanvas.lowResolution ? 0 : 0), 0, false);
		if (MainCanvas.hasPointerEvents) {
			serverButton.paint(g);
		}
	}

	private void paintBackground(Graphics2 g) {
		Constants.drawPanel(g, MainCanvas.centerX - 90,
			MainCanvas.centerY - 58 + 15, 180, MainCanvas.hasPointerEvents ? 140 : 120, 60, 60,
			GameScreen3.backgroundImages[2], true);

		Fonts2.fonts[0].drawText(g, Strings.userLabel, left + 5 - 20, MainCanvas.centerY - 32, 0,
			false);
		Fonts2.fonts[0].drawText(g, Strings.passLabel, left + 5 - 20, MainCanvas.centerY + 18, 0,
			false);
		userInput.paint(g);
		// The clip is reset to the whole screen after each field, so later drawing is not limited
		// by any clip the field left.
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		passInput.paint(g);
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		super.render(g);
		if (MainCanvas.hasPointerEvents) {
			loginButton.paint(g);
			registerButton.paint(g);
		}
	}

	public void show() {
		super.show();
		this.onEnter();
		// Entering the screen redoes the layout and resets the world's entities.
		MainCanvas.worldScreen.resetEntities();
	}

	private static void refreshList() {
		// Prepares the world's unit list before each non-null actor is updated.
		MathUtil.prepareUnits(MainCanvas.worldScreen.units);

		for (int idx = 0; idx < MainCanvas.worldScreen.units.size(); ++idx) {
			Actor entity;
			if ((entity = (Actor) MainCanvas.worldScreen.units.get(idx)) != null) {
				entity.update();
			}
		}
	}

	private static void clearState() {
		MainMenuScreen.getInstance().updateAnimation();
	}

	public void onExit() {
		clearState();
		// Each pointer press on a button clears pointerUp before activating it, so the release is
		// not handled twice.
		if (MainCanvas.hasPointerEvents && isButtonPressed(serverButton)) {
			MainCanvas.pointerUp[0] = false;
			if (serverButton != null) {
				serverButton.activate();
			}
		}

		if (!GameUtil.vibrateEnabled) {
			refreshList();
		}

		userInput.update();
		passInput.update();
		// Counts to 20 once; on reaching it the world buffer offset is moved near the bottom-left
		// of the screen.
		if (resetAnimCount < 20) {
			++resetAnimCount;
			if (resetAnimCount == 20) {
				MainCanvas.worldScreen.bufA.offsetX = 2;
				MainCanvas.worldScreen.bufA.offsetY = MainCanvas.screenHeight - 40;
			}
		}

		if (MainCanvas.keyState[2]) {
			++animFrame;
			if (animFrame >= 52) {
				animFrame = 0;
			}
		}

		boolean focusChanged = false;
		// Keys 2 and 8 move focus up and down; with two fields both directions wrap, so 0 up gives
		// 1 and 1 down gives 0.
		if (MainCanvas.consumeKey(2)) {
			--focusIndex;
			if (focusIndex < 0) {
				focusIndex = 1;
			}

			focusChanged = true;
		} else if (MainCanvas.consumeKey(8)) {
			++focusIndex;
			if (focusIndex > 1) {
				focusIndex = 0;
			}

			focusChanged = true;
		}

		if (focusChanged) {
			if (focusIndex == 1) {
				userInput.active = false;
				passInput.active = true;
				if (!MainCanvas.hasPointerEvents) {
					BaseScreen.centerKey = loginButton;
				}
			} else if (focusIndex == 0) {
				userInput.active = true;
				passInput.active = false;
				if (!MainCanvas.hasPointerEvents) {
					BaseScreen.centerKey = loginButton;
				}
			}
		}

		// Key-only devices keep the right soft key bound to the focused field's action.
		if (!MainCanvas.hasPointerEvents) {
			if (userInput.active) {
				BaseScreen.rightKey = userInput.keyAction;
			} else if (passInput.active) {
				BaseScreen.rightKey = passInput.keyAction;
			}
		}

		if (MainCanvas.hasPointerEvents) {
			if (isButtonPressed(loginButton)) {
				MainCanvas.pointerUp[0] = false;
				if (loginButton != null) {
					loginButton.activate();
				}
			}

			if (isButtonPressed(registerButton)) {
				MainCanvas.pointerUp[0] = false;
				if (registerButton != null) {
					registerButton.activate();
				}
			}
		}

		if (MainCanvas.pointerHeld[0]) {
			// A 150 by 70 area around the logo opens an external link when pressed.
			if (MainCanvas.isPressedIn(MainCanvas.screenWidth / 2 - 75,
				MainCanvas.centerY - 82 + (MainCanvas.lowResolution ? 10 : 2) - 35, 150, 70, 0)) {
				GameUtil.launchApp(GameMidlet.g);
				MainCanvas.pointerHeld[0] = false;
			}
		}

		super.onExit();
	}

	public void saveSettings() {
		// Saving is skipped when the user field is an empty string.
		if (userInput.text == null || !userInput.text.equals("")) {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(byteStream);

			try {
				stream.writeBoolean(saveCredentials);
				if (saveCredentials) {
					stream.writeUTF(userInput.text);
					stream.writeUTF(passInput.text);
				}

				RecordStore.write(RecordStore.settingsName, byteStream.toByteArray());
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					stream.close();
				} catch (Exception ignored) {
					;
				}

				try {
					byteStream.close();
				} catch (Exception ignored) {
					;
				}

			}
		}
	}

	/**
	 * Keeps the saved flag but writes empty strings, so the next load restores blank fields.
	 */
	private void clearSettings() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream stream = new DataOutputStream(byteStream);

		try {
			stream.writeBoolean(saveCredentials);
			if (saveCredentials) {
				stream.writeUTF("");
				stream.writeUTF("");
			}

			RecordStore.write(RecordStore.settingsName, byteStream.toByteArray());
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (Exception ignored) {
				;
			}

			try {
				byteStream.close();
			} catch (Exception ignored) {
				;
			}

		}

	}

	private void loadSettings() {
		byte[] data;
		if ((data = RecordStore.read(RecordStore.settingsName)) != null) {
			ResourceStream stream = new ResourceStream(data, false);

			try {
				saveCredentials = stream.readBoolean();
				if (saveCredentials) {
					String user = stream.readString();
					String pass = stream.readString();
					String prefix = "";
					// A saved name whose first 11 characters equal the fixed prefix is not
					// restored; names of 11 characters or fewer always are.
					if (user.length() > 11) {
						prefix = user.substring(0, 11);
					}

					if (!prefix.equals("ngulongauto")) {
						userInput.loadText(user);
						userInput.refresh();
						passInput.loadText(pass);
						passInput.refresh();
					}
				}

				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onEvent(int eventId, Object data) {
		String hostAddr;
		String port;
		switch(eventId) {
		case 0: {
			// With an empty user field, login falls back to the main menu.
			if (userInput == null || userInput.text.equals("")) {
				MainMenuScreen.getInstance().enter();
				break;
			}

			// Saving and login go through MainCanvas.helpScreen, with the host and port taken from
			// the selected server list entry.
			MainCanvas.helpScreen.saveSettings();
			GameScreen3.battleActive = false;
			String username = userInput.text;
			String passwd = passInput.text;
			hostAddr = ServerListMenu.serverAddresses[ServerListMenu.selectedIndex];
			port = new StringBuffer(String.valueOf(ServerListMenu.serverPorts[ServerListMenu.selectedIndex])).toString();
			MainCanvas.helpScreen.login(username, passwd, hostAddr, port);
			GameScreen3.timerRunning = false;
			GameScreen3.timerPaused = false;
			break;
		}
		case 1:
			break;
		case 2: {
			ObjectList menu;
			(menu = new ObjectList()).add(new MenuItem4("Trạng thái kết nối", this, 3));
			MainCanvas.overlay.add(menu);
			break;
		}
		case 3: {
			ObjectList menu;
			(menu = new ObjectList()).add(new MenuItem4("GPRS", this, 4));
			menu.add(new MenuItem4("Wifi", this, 5));
			MainCanvas.overlay.add(menu);
			break;
		}
		// Ids 4 and 5 set the paused flag and store the "wifi" record as 0 or 1.
		case 4:
			MainCanvas.paused = false;
			RecordStore.putInt("wifi", 0);
			break;
		case 5:
			MainCanvas.paused = true;
			RecordStore.putInt("wifi", 1);
			break;
		case 6:
			ObjectList menu;
			(menu = new ObjectList()).add(new MenuItem4("Chọn máy chủ", this, 8));
			MainCanvas.overlay.add(menu);
			break;
		// Resets battle state, then wipes the stored credentials and both fields.
		case 8:
			GameScreen3.resetBattle();
			this.clearSettings();
			userInput.setText("");
			passInput.setText("");
			break;
		case 9:
			focusIndex = 1;
			userInput.active = false;
			passInput.active = true;
			BaseScreen.rightKey = passInput.keyAction;
			MainCanvas.clearPopup();
			break;
		case 10:
			port = new StringBuffer(String.valueOf(ServerListMenu.serverPorts[ServerListMenu.selectedIndex])).toString();
			showConnectionStatus();
			break;
		case 11:
			MainCanvas.clearPopup();
			break;
		// The server button asks for confirmation; id 13 then opens resetUrl and closes the popup.
		case 12:
			MainCanvas.showYesNo(Strings.confirmMessage, new MenuItem4("", this, 13));
			break;
		case 13:
			GameUtil.launchApp(resetUrl);
			MainCanvas.clearPopup();
		}

	}
}
