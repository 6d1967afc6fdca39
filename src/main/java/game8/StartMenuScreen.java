/*
 * Runs the start menu: a logo and three rows over a map 7 backdrop, whose camera circles the map
 * edge. makeCurrent picks the first two row labels from the saved name, the typed username or a
 * stored name key, and the third row shows the chosen region. Keys or taps select a row, and the
 * left soft key sends action 0 to onCommand; activateSelected then logs in, takes the account path
 * or opens a region picker. update also logs in again once the wait countdown that paint draws
 * runs out, and getInstance shares one instance until clears resets it.
 */
package game8;

import game8.code.main.GameMidlet;

public final class StartMenuScreen extends BaseScreen implements EventHandler {
	private int animTick;
	public short dirX = 1;
	public short dirY;
	private int offsetX;
	private int offsetY;
	/**
	 * Row texts. makeCurrent and initMenu rewrite the first two, and paint draws the region name
	 * for row 2 instead of the third entry.
	 */
	public String[] menuLabels = {"Chơi mới", "Có tài khoản", "Kinh môn"};
	public int itemWidth;
	public int itemHeight;
	public int centerX;
	public int centerY;
	/**
	 * Set when a pointer press lands on a row, so a later release over the selected row can
	 * activate it.
	 */
	public boolean pressed;
	
	public static StartMenuScreen instance;
	public byte selectedIndex;
	/**
	 * Highest row index for key wrap-around; onOpen sets it to 2.
	 */
	public byte lastIndex;

	/**
	 * Index into Strings.menuItems that row 2 shows; action 5 from the region picker sets it.
	 */
	public static int selectedRegion;
	public static boolean loggingIn;

	static {
		Static.regClass(61);
		cinitclone();
	}

	public static void cinitclone() {
	    
		selectedRegion = 0;
	}

	/**
	 * Makes the shared instance on first use; after clears the next call builds a fresh one.
	 */
	public static StartMenuScreen getInstance() {
		if (instance == null) {
			return instance = new StartMenuScreen();
		}
		return instance;
	}

	public StartMenuScreen() {
		rightButton = new UiLabel("Thoát", this, 1);
	}

	/**
	 * Does the same setup as makeCurrent, except that it leaves the scroll offsets and camera
	 * where they are.
	 */
	public final void initMenu() {
		super.makeCurrent();
		// Map 7 is loaded again when another map is current or when fastRender is on.
		if (GameState.mapId != 7 || GameUtil.fastRender) {
			IconTable.reset();
			GameState.loadMap(7, null);
		}
		String name;
		// The first row becomes a continue label whose name is cut to 8 characters plus "..."; for
		// example, "abcdefghij" becomes "abcdefgh...". The saved name wins over the typed
		// username. With neither, a stored name key still gives the plain continue label. The
		// second row offers another account only when a name is shown.
		if (!(name = RecordStore.readName()).equals("")) {
			String shortName = name;
			if (name.length() > 8) {
				shortName = new StringBuffer(String.valueOf(shortName.substring(0, 8))).append("...").toString();
			}
			menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(shortName).toString();
			menuLabels[1] = "Tài khoản khác";
		} else if (!GameCanvas.loginScreen.userField.text.trim().equals("")) {
			String text;
			if ((text = GameCanvas.loginScreen.userField.text).length() > 8) {
				text = new StringBuffer(String.valueOf(text.substring(0, 8))).append("...").toString();
			}
			menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(text).toString();
			menuLabels[1] = "Tài khoản khác";
		} else {
			String savedKey;
			if ((savedKey = RecordStore.readStringRecord(RecordStore.nameKey)) != null && !savedKey.equals("")) {
				menuLabels[0] = "Chơi tiếp";
			} else {
				menuLabels[0] = "Chơi mới";
			}
			menuLabels[1] = "Có tài khoản";
		}
		onOpen();
		if (GameScreen.world != null) {
			GameScreen.world.teamColor = -1;
			GameScreen.world.selectedId = -1;
		}
		loggingIn = false;
		// Four slots, each reset to {-1, -1, 0, 0}.
		GameCanvas.settingsMenu.slotData = new int[4][];
		for (int idx = 0; idx < GameCanvas.settingsMenu.slotData.length; idx++) {
			GameCanvas.settingsMenu.slotData[idx] = new int[4];
			GameCanvas.settingsMenu.slotData[idx][0] = -1;
			GameCanvas.settingsMenu.slotData[idx][1] = -1;
			GameCanvas.settingsMenu.slotData[idx][2] = 0;
			GameCanvas.settingsMenu.slotData[idx][3] = 0;
		}
		GameScreen.craftList.clear();
		Widgets.primaryList.clear();
		Widgets.secondaryList.clear();
	}

	public final void makeCurrent() {
		super.makeCurrent();
		if (GameState.mapId != 7 || GameUtil.fastRender) {
			IconTable.reset();
			GameState.loadMap(7, null);
		}
		String name;
		if (!(name = RecordStore.readName()).equals("")) {
			String shortName = name;
			if (name.length() > 8) {
				shortName = new StringBuffer(String.valueOf(shortName.substring(0, 8))).append("...").toString();
			}
			menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(shortName).toString();
			menuLabels[1] = "Tài khoản khác";
		} else if (!GameCanvas.loginScreen.userField.text.trim().equals("")) {
			String text;
			if ((text = GameCanvas.loginScreen.userField.text).length() > 8) {
				text = new StringBuffer(String.valueOf(text.substring(0, 8))).append("...").toString();
			}
			menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(text).toString();
			menuLabels[1] = "Tài khoản khác";
		} else {
			String savedKey;
			if ((savedKey = RecordStore.readStringRecord(RecordStore.nameKey)) != null && !savedKey.equals("")) {
				menuLabels[0] = "Chơi tiếp";
			} else {
				menuLabels[0] = "Chơi mới";
			}
			menuLabels[1] = "Có tài khoản";
		}
		onOpen();
		if (GameScreen.world != null) {
			GameScreen.world.teamColor = -1;
			GameScreen.world.selectedId = -1;
		}
		loggingIn = false;
		GameCanvas.settingsMenu.slotData = new int[4][];
		for (int idx = 0; idx < GameCanvas.settingsMenu.slotData.length; idx++) {
			GameCanvas.settingsMenu.slotData[idx] = new int[4];
			GameCanvas.settingsMenu.slotData[idx][0] = -1;
			GameCanvas.settingsMenu.slotData[idx][1] = -1;
			GameCanvas.settingsMenu.slotData[idx][2] = 0;
			GameCanvas.settingsMenu.slotData[idx][3] = 0;
		}
		GameScreen.craftList.clear();
		Widgets.primaryList.clear();
		Widgets.secondaryList.clear();
		// Camera target and origin restart at 0,0; dirX and dirY keep their last values.
		offsetX = 0;
		offsetY = 0;
		BaseScreen.cameraTargetX = offsetX;
		BaseScreen.cameraTargetY = offsetY;
		BaseScreen.originX = offsetX;
		BaseScreen.originY = offsetY;
	}

	/**
	 * Measures rows from textFieldImage, whose top half paint uses for a normal row and bottom
	 * half for a highlighted one. It also sets lastIndex to 2 and makes fresh soft keys: Chọn
	 * sends action 0 and Thoát sends action 1.
	 */
	public final void onOpen() {
		if (!MenuScreen.selectedName.equals("")) {
			menuLabels[2] = MenuScreen.selectedName;
		}
		itemWidth = ScaledGraphics.imageWidth(GameScreen.textFieldImage);
		itemHeight = ScaledGraphics.imageHeight(GameScreen.textFieldImage) / 2;
		centerX = GameCanvas.centerX;
		centerY = GameCanvas.centerY;
		lastIndex = 2;
		leftButton = new UiLabel("Chọn", this, 0);
		rightButton = new UiLabel("Thoát", this, 1);
		
		// With soundOn false, the game screen's units are reset here, and paint and update then
		// draw and step its item list over the backdrop.
		if (!GameUtil.soundOn) {
			GameCanvas.gameScreen.resetUnits();
		}
	}

	public final void paint(ScaledGraphics gfx) {
		MenuScreen.getInstance();
		MenuScreen.drawScene(gfx);
		if (!GameUtil.soundOn) {
			for (int idx = 0; idx < GameCanvas.gameScreen.itemList.size(); idx++) {
				GameObject go;
				if ((go = (GameObject) GameCanvas.gameScreen.itemList.get(idx)) != null) {
					go.render(gfx);
				}
			}
		}
		GameCanvas.resetClip(gfx);
		gfx.drawImage(GameCanvas.getLogo(), GameCanvas.centerX, GameCanvas.centerY - 82 + (GameCanvas.compactLayout ? 10 : 2), 3);
		int frameX = GameCanvas.centerX - 80;
		int frameY = GameCanvas.centerY;
		if (GameCanvas.compactLayout) {
		}
		// The panel is 160 wide, from centerX - 80 and centerY - 40. It is 145 high when the
		// screen is taller than 200, else 115.
		RandomUtil.drawFrame(gfx, frameX, frameY - 70 + 30, 160, (GameCanvas.screenHeight > 200 ? 130 : 100) - 8 + 23, 60, 60, GameScreen.panelBackgroundImages[2], true);
		// While logged in with lastTick still ahead, the whole seconds left are shown; for
		// example, 4500 ms shows 4.
		if (GameScreen.isLoggedIn && GameScreen.lastTick - System.currentTimeMillis() > 0L) {
			long secondsLeft = (GameScreen.lastTick - System.currentTimeMillis()) / 1000L;
			int lineHeight = Fonts.labelFont.height;
			Fonts labelFont = Fonts.labelFont;
			String waitText = new StringBuffer("Đăng nhập lại sau: ").append(secondsLeft).toString();
			int textX = GameCanvas.centerX;
			int textY = GameCanvas.centerY;
			if (GameCanvas.compactLayout) {
			}
			labelFont.drawString(gfx, waitText, textX, textY - 70 + 30 - lineHeight + 18, 2, true);
		}
		// Each row draws the normal half of textFieldImage twice, side by side, at y = centerY -
		// 15 + row × (itemHeight + 5). For example, itemHeight 20 puts rows at -15, +10 and +35
		// from centerY. The key-selected row and a pointer-pressed row get the highlighted half on
		// top.
		for (int row = 0; row < 3; row++) {
			gfx.drawRegion(GameScreen.textFieldImage, 0, 0, itemWidth, itemHeight, 0, centerX - itemWidth / 2 - itemWidth / 3 - 2, centerY - 10 + row * (itemHeight + 5) - 20 + 15, 0);
			gfx.drawRegion(GameScreen.textFieldImage, 0, 0, itemWidth, itemHeight, 0, centerX - 10 - 2, centerY - 10 + row * (itemHeight + 5) - 20 + 15, 0);
			if (selectedIndex == row && !GameCanvas.hasPointer) {
				gfx.drawRegion(GameScreen.textFieldImage, 0, itemHeight, itemWidth, itemHeight, 0, centerX - itemWidth / 2 - itemWidth / 3 - 2, centerY - 10 + row * (itemHeight + 5) - 20 + 15, 0);
				gfx.drawRegion(GameScreen.textFieldImage, 0, itemHeight, itemWidth, itemHeight, 0, centerX - 10 - 2, centerY - 10 + row * (itemHeight + 5) - 20 + 15, 0);
			}
		}
		if (pressed) {
			gfx.drawRegion(GameScreen.textFieldImage, 0, itemHeight, itemWidth, itemHeight, 0, centerX - itemWidth / 2 - itemWidth / 3 - 2, centerY - 10 + selectedIndex * (itemHeight + 5) - 20 + 15, 0);
			gfx.drawRegion(GameScreen.textFieldImage, 0, itemHeight, itemWidth, itemHeight, 0, centerX - 10 - 2, centerY - 10 + selectedIndex * (itemHeight + 5) - 20 + 15, 0);
		}
		gfx.setColor(16777215);
		for (int idx = 0; idx < menuLabels.length; idx++) {
			if (idx == 2) {
				Fonts2.fonts[0].drawString(gfx, Strings.menuItems[StartMenuScreen.selectedRegion], GameCanvas.centerX, GameCanvas.centerY + idx * (itemHeight + 5) - itemHeight / 2 + 3 - 8 + 15, 2, false);
			} else {
				Fonts2.fonts[0].drawString(gfx, menuLabels[idx], GameCanvas.centerX, GameCanvas.centerY + idx * (itemHeight + 5) - itemHeight / 2 + 3 - 8 + 15, 2, false);
			}
		}
		GameCanvas.resetClip(gfx);
		Fonts2 font = Fonts2.font;
		String hint = GameScreen.hint;
		int hintX = GameCanvas.centerX + 65;
		int hintY = GameCanvas.centerY;
		if (GameCanvas.compactLayout) {
		}
		font.drawString(gfx, hint, hintX, hintY - 70 + 30 - 10, 0, false);
	}

	public final void update() {
		// When a logged-in countdown reaches zero and both login fields hold text, login runs
		// again with the selected server's host and port. Clearing isLoggedIn makes this fire
		// once; with an empty field the check repeats every frame.
		if (GameScreen.isLoggedIn && GameScreen.lastTick - System.currentTimeMillis() <= 0L) {
			String username = GameCanvas.loginScreen.userField.text;
			String password = GameCanvas.loginScreen.passField.text;
			String host = MenuScreen.hosts[MenuScreen.selectedIndex];
			String port = new StringBuffer(String.valueOf(MenuScreen.ports[MenuScreen.selectedIndex])).toString();
			if (!username.equals("") && !password.equals("")) {
				GameScreen.isLoggedIn = false;
				GameScreen.isOnline = false;
				GameCanvas.loginScreen.login(username, password, host, port);
			}
		}
		super.update();
		handleInput();
		if (!GameUtil.soundOn) {
			for (int idx = 0; idx < GameCanvas.gameScreen.itemList.size(); idx++) {
				GameObject go;
				if ((go = (GameObject) GameCanvas.gameScreen.itemList.get(idx)) != null) {
					go.update();
				}
			}
		}
		// Holding on a 150×70 area around the logo runs the logo command. Clearing pointerHeld
		// stops it repeating while the finger stays down.
		if (GameCanvas.pointerHeld[0] && GameCanvas.isPointerHeldInRect(GameCanvas.screenWidth / 2 - 75, GameCanvas.centerY - 82 + (GameCanvas.compactLayout ? 10 : 2) - 35, 150, 70, 0)) {
			GameUtil.runMidletCommand(GameMidlet.logoUrl);
			GameCanvas.pointerHeld[0] = false;
		}
		tickAnimation();
	}

	/**
	 * Moves the camera target one pixel per tick, clockwise around the map: right to cameraMaxX,
	 * down to cameraMaxY, left to 0, then up to 0. A turn happens only when the origin equals the
	 * bound exactly, and scrollCamera moves the origin toward the target. animTick counts 0..360
	 * and wraps.
	 */
	public final void tickAnimation() {
		animTick++;
		if (animTick > 360) {
			animTick = 0;
		}
		if (BaseScreen.originX == BaseScreen.cameraMaxX && dirX > 0) {
			dirX = 0;
			dirY = 1;
		}
		if (BaseScreen.originY == BaseScreen.cameraMaxY && dirY > 0) {
			dirX = -1;
			dirY = 0;
		}
		if (BaseScreen.originX == 0 && dirX < 0) {
			dirX = 0;
			dirY = -1;
		}
		if (BaseScreen.originY == 0 && dirY < 0) {
			dirX = 1;
			dirY = 0;
		}
		offsetX += dirX;
		offsetY += dirY;
		BaseScreen.cameraTargetX = offsetX;
		BaseScreen.cameraTargetY = offsetY;
		GameCanvas.gameScreen.scrollCamera();
	}

	public final void handleInput() {
		// Keys 2 and 8 step through rows 0..lastIndex with wrap-around.
		if (GameCanvas.consumeKey(2)) {
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = lastIndex;
			}
		}
		if (GameCanvas.consumeKey(8)) {
			selectedIndex++;
			if (selectedIndex > lastIndex) {
				selectedIndex = 0;
			}
		}
		for (int idx = 0; idx < 3; idx++) {
			// A press anywhere in a row's hit box selects that row and marks it pressed. The box
			// is one and a half item widths plus 15 wide.
			if (GameCanvas.isPointerPressedInRect(centerX - itemWidth / 2 - itemWidth / 3 - 2, centerY - 10 + idx * (itemHeight + 5) - 20 + 15, itemWidth + itemWidth / 2 + 15, itemHeight, 0) && GameCanvas.pointerPressed[0]) {
				pressed = true;
				selectedIndex = (byte) idx;
			}
		}
		// Key 5 activates the left soft key, which onOpen sets to action 0.
		if (GameCanvas.consumeKey(5)) {
			leftButton.activate();
		}
		// This screen's input replaces the base screen's, which reads the soft keys: the right
		// soft key gives the exit command here.
		if (GameCanvas.consumeKey(13)) {
			rightButton.activate();
		}
		// A release over the selected row activates it only after a press began on a row; any
		// other release just clears pressed.
		if (GameCanvas.pointerReleased[0]) {
			if (GameCanvas.isPointerHeldInRect(centerX - itemWidth / 2 - itemWidth / 3 - 2, centerY - 10 + selectedIndex * (itemHeight + 5) - 20 + 15, itemWidth + itemWidth / 2 + 15, itemHeight, 0)) {
				if (!pressed) {
					return;
				}
				leftButton.activate();
				GameCanvas.pointerReleased[0] = false;
			}
			pressed = false;
		}
	}

	public final void onEvent(ScaledGraphics gfx, int actionId, int x, int y, Object data) {
	}

	/**
	 * Acts on the selected row. Row 0 logs in, row 1 goes through checkAutoLogin, and row 2 opens
	 * the region picker, whose entries report action 5.
	 */
	private void activateSelected() {
		switch (selectedIndex) {
			case 0:
				// World objects and effects are cleared before either login path.
				GameCanvas.gameScreen.itemList.clear();
				GameScreen.heroes.clear();
				GameCanvas.gameScreen.deadList2.clear();
				EntityPool.effectsBelow.clear();
				EntityPool.effectsAbove.clear();
				GameScreen.upperEffects.clear();
				String username = GameCanvas.loginScreen.userField.text.toLowerCase().trim();
				String password = GameCanvas.loginScreen.passField.text;
				String host = MenuScreen.hosts[MenuScreen.selectedIndex];
				String port = new StringBuffer(String.valueOf(MenuScreen.ports[MenuScreen.selectedIndex])).toString();
				// An empty typed username falls back to the stored name and password. Nulls become
				// "", so a missing record leads to the demo branch.
				if (username.equals("")) {
					username = RecordStore.readStringRecord(RecordStore.nameKey);
					password = RecordStore.readStringRecord(RecordStore.passwordKey);
				}
				if (username == null) {
					username = "";
				}
				if (password == null) {
					password = "";
				}
				// With no name at all, demo 39 starts, the GameScreen counters listed here are
				// zeroed, and login is called with "-1" for both name and password.
				if (username.equals("")) {
					GameCanvas.gameScreen.startDemo(39);
					GameScreen.lineIndex = 0;
					GameScreen.lastHealTime = 0;
					GameScreen.battleTicks = 0;
					GameScreen.ambushStarted = false;
					GameScreen.laneCount = 0;
					GameScreen.delayTicks = 0;
					GameScreen.menuMax = 0;
					GameCanvas.gameScreen.resetGame();
					GameScreen.speakerIndex = 0;
					GameScreen.alarmOn = false;
					GameScreen.bossMode = false;
					GameScreen.activeHeroes.clear();
					GameCanvas.loginScreen.login("-1", "-1", host, port);
					GameScreen.isLoggedIn = false;
					GameScreen.isOnline = false;
				} else {
					// Otherwise credentials are saved, selection is blocked, and the Connection
					// singleton starts after login. Both branches clear isLoggedIn and isOnline.
					GameCanvas.loginScreen.saveCredentials();
					GameScreen.allowSelect = false;
					GameCanvas.loginScreen.login(username, password, host, port);
					Connection.getInstance().start();
					GameScreen.isLoggedIn = false;
					GameScreen.isOnline = false;
					return;
				}
				return;
			case 1:
				checkAutoLogin();
				return;
			case 2:
				ObjectList list = new ObjectList();
				for (int idx = 0; idx < Strings.menuItems.length; idx++) {
					list.add(new UiLabel(Strings.menuItems[idx], this, 5));
				}
				GameCanvas.itemPicker.setItems(list);
				break;
			default:
				break;
		}
		
	}

	/**
	 * Decides how row 1 goes on. A typed username opens the login screen, yet the stored record is
	 * still read afterwards. With no auto-login record, the login screen opens. If the record's
	 * leading flag is true, its string is checked for the "ngulongauto" prefix: a match brings up
	 * a yes/no prompt whose yes button sends action 6, and other strings open the login screen. A
	 * false flag shows nothing.
	 */
	private void checkAutoLogin() {
		if (GameCanvas.loginScreen.userField != null && !GameCanvas.loginScreen.userField.text.equals("")) {
			GameCanvas.loginScreen.makeCurrent();
		}
		byte[] record;
		if ((record = RecordStore.readBytes(RecordStore.autoLoginKey)) == null) {
			GameCanvas.loginScreen.makeCurrent();
			return;
		}
		SaveStream stream = new SaveStream(record, false);
		try {
			if (stream.readBoolean()) {
				String saved = stream.readString();
				String prefix = "";
				// Only strings longer than 11 characters are checked; exactly "ngulongauto" leaves
				// prefix empty and goes to the login screen.
				if (saved.length() > 11) {
					prefix = saved.substring(0, 11);
				}
				if (prefix.equals("ngulongauto")) {
					if (!RecordStore.readName().equals("")) {
						GameCanvas.showYesNo(new StringBuffer(String.valueOf(Strings.loginPrefix)).append(" ").append(RecordStore.readName()).append(Strings.loginSuffix).toString(), new UiLabel(Strings.yesLabel, this, 6));
					} else {
						GameCanvas.showYesNo(new StringBuffer("Tài khoản").append(Strings.loginSuffix).toString(), new UiLabel(Strings.yesLabel, this, 6));
					}
				} else {
					GameCanvas.loginScreen.makeCurrent();
				}
			}
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Action 0 comes from the left soft key and action 1 from the right. Action 2 logs in like row
	 * 0 of activateSelected, but it resets no GameScreen counters and does not start Connection.
	 */
	public final void onCommand(int action, Object data) {
		switch (action) {
			case 0:
				activateSelected();
				return;
			case 1:
				GameMidlet.instance.notifyDestroyed();
				return;
			case 2:
				GameCanvas.gameScreen.itemList.clear();
				GameScreen.heroes.clear();
				GameCanvas.gameScreen.deadList2.clear();
				EntityPool.effectsBelow.clear();
				GameScreen.upperEffects.clear();
				EntityPool.effectsAbove.clear();
				String username = GameCanvas.loginScreen.userField.text.toLowerCase().trim();
				String password = GameCanvas.loginScreen.passField.text;
				String host = MenuScreen.hosts[MenuScreen.selectedIndex];
				String port = new StringBuffer(String.valueOf(MenuScreen.ports[MenuScreen.selectedIndex])).toString();
				if (username.equals("")) {
					username = RecordStore.readStringRecord(RecordStore.nameKey);
					password = RecordStore.readStringRecord(RecordStore.passwordKey);
				}
				if (username == null) {
					username = "";
				}
				if (password == null) {
					password = "";
				}
				if (username.equals("")) {
					GameCanvas.gameScreen.startDemo(39);
					GameCanvas.gameScreen.resetGame();
					GameCanvas.loginScreen.login("-1", "-1", host, port);
					GameScreen.isLoggedIn = false;
					GameScreen.isOnline = false;
				} else {
					GameCanvas.loginScreen.saveCredentials();
					GameScreen.allowSelect = false;
					GameCanvas.loginScreen.login(username, password, host, port);
					GameScreen.isLoggedIn = false;
					GameScreen.isOnline = false;
					return;
				}
				return;
			case 3:
				GameCanvas.loginScreen.makeCurrent();
				return;
			case 4:
				return;
			// Action 5 comes from the region picker's entries.
			case 5:
				selectedRegion = GameCanvas.itemPicker.selected;
				return;
			// Action 6 opens the login screen, then falls through to 7, which also closes the
			// yes/no prompt.
			case 6:
				GameCanvas.loginScreen.makeCurrent();
			case 7:
				GameCanvas.clearDialog();
				break;
			default:
				break;
		}
		
	}

	/**
	 * Drops the shared instance and resets the statics, so the next getInstance starts fresh with
	 * region 0.
	 */
	public static void clears() {
		instance = null;
		selectedRegion = 0;
		loggingIn = false;
	}
}
