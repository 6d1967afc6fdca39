/*
 * Runs the start menu: three stacked buttons drawn over a panning, animated background, with a
 * logo, a framed panel, an optional re-login countdown and a status message. The first two button
 * labels are built from the stored user name, the typed user name or a saved user record. enter or
 * activate resets shared effect and particle state and calls onShow to size the buttons; update
 * then runs the timed auto-login, handleInput, the sprite updates and the background pan. A
 * confirm on the selected row goes through softLeft to onMessage tag 0 and then handleChoice. One
 * shared instance comes from getInstance, and clears drops it.
 */
package unnamed;

import code.main.GameMidlet;

/**
 * The constructor sets only the right soft key; onShow later rebuilds both soft keys each time the
 * screen is shown.
 */
public final class LoginScreen  extends UiScreen implements EventListener { public LoginScreen() {
		this.softRight = new MenuItem2("Tho\u00e1t",  this, 1);
	}
	/**
	 * Counts ticks from 0 to 360 and then wraps to 0; it is only advanced here.
	 */
	private int animTick;
	/**
	 * offsetX and offsetY add up the pan steps and are copied into UiScreen.baseX and itemCount on
	 * every tick, so they drive the background scroll.
	 */
	private int offsetX;
	private int offsetY;
	public String[] labels = new String[] {
			"Ch\u01a1i m\u1edbi", "C\u00f3 t\u00e0i kho\u1ea3n", "Kinh m\u00f4n"};
	public int buttonWidth;
	public int buttonHeight;
	public int menuX;
	public int menuY;
	public boolean pressed;
	public static LoginScreen instance;
	/**
	 * Ranges from 0 to lastIndex and wraps at both ends in handleInput; it also picks the
	 * highlighted row and the branch in handleChoice.
	 */
	public byte selectedIndex;
	public byte lastIndex;
	/**
	 * Step of the background pan per tick; the transitions in updateAnimation keep exactly one of
	 * dirX and dirY nonzero, starting as (1, 0), which pans right.
	 */
	public short dirX = 1;
	public short dirY;
	/**
	 * Index into Strings.modeNames shown on the third button; tag 5 sets it from the picker's
	 * selection.
	 */
	public static int savedChoice;
	public static boolean resetPending;
	public static LoginScreen getInstance() {
		if (instance == null) {
			instance = new LoginScreen();
		}
		return instance;
	}
	public final void enter() {
		super.activate();
		// Config 7 is selected again, after clearing the icon registry, only when another config
		// is current or the alternate layout is on.
		if (Config3.current != 7 || GameUtil.altLayout) {
			IconRegistry.clear();
			Config3.select(7, null);
		}
		// A stored name takes priority. Names longer than 8 characters are cut to 8 and "..." is
		// appended, so "abcdefghij" becomes "abcdefgh...".
		String t = LocalStore.getUserName();
		if (!t.equals("")) {
			if (t.length() > 8) {
				t = new StringBuffer(String.valueOf(t.substring(0, 8))).append("...")
						.toString();
			}
			this.labels[0] = new StringBuffer("Chơi Tiếp: ").append(t).toString();
			this.labels[1] = "T\u00e0i kho\u1ea3n kh\u00e1c";
		} else if (!MainCanvas.optionsScreen.userField.text.trim().equals("")) {
			String s = MainCanvas.optionsScreen.userField.text;
			if (s.length() > 8) {
				s = new StringBuffer(String.valueOf(s.substring(0, 8))).append("...")
						.toString();
			}
			this.labels[0] = new StringBuffer("Chơi Tiếp: ").append(s).toString();
			this.labels[1] = "T\u00e0i kho\u1ea3n kh\u00e1c";
		} else {
			String savedName;
			// With no name in either place, only the presence of a non-empty user record picks
			// between the two plain first labels.
			if ((((savedName = LocalStore.loadString(LocalStore.userRecord)) == null) || savedName.equals(""))) {
				this.labels[0] = "Ch\u01a1i m\u1edbi";
			} else {
				this.labels[0] = "Ch\u01a1i ti\u1ebfp";
			}
			this.labels[1] = "C\u00f3 t\u00e0i kho\u1ea3n";
		}
		this.onShow();
		if (GameScreen.player != null) {
			GameScreen.player.targetId = -1;
			GameScreen.player.actionId = -1;
		}
		resetPending = false;
		// Rebuilds four effect slots, each as {-1, -1, 0, 0}, so no effect from an earlier session
		// stays active.
		MainCanvas.effectLayer.slots = new int[4][];
		for (int i = 0; i < MainCanvas.effectLayer.slots.length; i++) {
			MainCanvas.effectLayer.slots[i] = new int[4];
			MainCanvas.effectLayer.slots[i][0] = -1;
			MainCanvas.effectLayer.slots[i][1] = -1;
			MainCanvas.effectLayer.slots[i][2] = 0;
			MainCanvas.effectLayer.slots[i][3] = 0;
		}
		GameScreen.particleList.clear();
		IntroScreen.frontList.clear();
		IntroScreen.backList.clear();
	}
	/**
	 * Does the same work as enter and also zeroes the pan offsets and the shared UiScreen scroll
	 * and index fields, so the background restarts from its origin.
	 */
	public final void activate() {
		super.activate();
		LoginScreen loginScreen;
		if (Config3.current != 7 || GameUtil.altLayout) {
			IconRegistry.clear();
			Config3.select(7, null);
		}
		loginScreen = this;
		String t = LocalStore.getUserName();
		if (!t.equals("")) {
			if (t.length() > 8) {
				t = new StringBuffer(String.valueOf(t.substring(0, 8))).append("...")
						.toString();
			}
			loginScreen.labels[0] = new StringBuffer("Chơi Tiếp: ").append(t).toString();
			loginScreen.labels[1] = "T\u00e0i kho\u1ea3n kh\u00e1c";
		} else if (!MainCanvas.optionsScreen.userField.text.trim().equals("")) {
			t = MainCanvas.optionsScreen.userField.text;
			if (t.length() > 8) {
				t = new StringBuffer(String.valueOf(t.substring(0, 8))).append("...")
						.toString();
			}
			loginScreen.labels[0] = new StringBuffer("Chơi Tiếp: ").append(t).toString();
			loginScreen.labels[1] = "T\u00e0i kho\u1ea3n kh\u00e1c";
		} else {
			String savedName = null;
			if ((((savedName = LocalStore.loadString(LocalStore.userRecord)) == null) || savedName.equals(""))) {
				loginScreen.labels[0] = "Ch\u01a1i m\u1edbi";
			} else {
				loginScreen.labels[0] = "Ch\u01a1i ti\u1ebfp";
			}
			loginScreen.labels[1] = "C\u00f3 t\u00e0i kho\u1ea3n";
		}
		onShow();
		if (GameScreen.player != null) {
			GameScreen.player.targetId = -1;
			GameScreen.player.actionId = -1;
		}
		resetPending = false;
		MainCanvas.effectLayer.slots = new int[4][];
		for (int i = 0; i < MainCanvas.effectLayer.slots.length; i++) {
			MainCanvas.effectLayer.slots[i] = new int[4];
			MainCanvas.effectLayer.slots[i][0] = -1;
			MainCanvas.effectLayer.slots[i][1] = -1;
			MainCanvas.effectLayer.slots[i][2] = 0;
			MainCanvas.effectLayer.slots[i][3] = 0;
		}
		GameScreen.particleList.clear();
		IntroScreen.frontList.clear();
		IntroScreen.backList.clear();
		// Resetting these shared fields to 0 also makes hoverIndex and activeIndex equal 0, which
		// is where the clockwise pan in updateAnimation begins.
		offsetX = 0;
		offsetY = 0;
		UiScreen.baseX = this.offsetX;
		UiScreen.itemCount = this.offsetY;
		UiScreen.hoverIndex = this.offsetX;
		UiScreen.activeIndex = this.offsetY;
	}

	public final void onShow() {
		if (!ServerSelectScreen.selectedName.equals("")) {
			this.labels[2] = ServerSelectScreen.selectedName;
		}
		// GameScreen.icon holds two stacked frames, normal on top and highlighted below, so one
		// button is the full width and half the height.
		this.buttonWidth = ScaledGraphics.imageWidth(GameScreen.icon);
		this.buttonHeight = ScaledGraphics.imageHeight(GameScreen.icon) / 2;
		this.menuX = MainCanvas.centerX;
		this.menuY = MainCanvas.centerY;
		// With lastIndex set to 2 the menu has three selectable rows, 0 to 2.
		this.lastIndex = 2;
		this.softLeft = new MenuItem2("Ch\u1ecdn", this, 0);
		this.softRight = new MenuItem2("Tho\u00e1t", this, 1);
		// Background actors are reloaded only when soundOn is false, the same condition under
		// which draw and update handle the main screen's sprites.
		if (!GameUtil.soundOn) {
			MainCanvas.mainScreen.reloadActors();
		}
	}
	public final void draw(ScaledGraphics g) {
		ServerSelectScreen.updateBackground();
		ServerSelectScreen.drawBackground(g);
		if (!GameUtil.soundOn) {
		for (int i = 0; i < MainCanvas.mainScreen.sprites.size(); i++) {
			GameObject sprite;
			if ((sprite = (GameObject) MainCanvas.mainScreen.sprites.get(i)) == null) {
				continue;
			}
			sprite.paint(g);
		}
		}
		MainCanvas.resetViewport(g);
		g.drawImage(MainCanvas.getLogo(), MainCanvas.centerX, MainCanvas.centerY - 82
				+ (MainCanvas.lowResolution ? 10 : 2), 3);

		// Height is 130 - 8 + 23 = 145 on screens taller than 200 pixels, otherwise 100 - 8 + 23 =
		// 115.
		Rand.drawFrame(g, MainCanvas.centerX - 80, MainCanvas.centerY - 70
				+ (MainCanvas.lowResolution ? 30 : 30),
				160,
				(MainCanvas.screenHeight > 200 ? 130 : 100) - 8 + 23, 60, 60,
				GameScreen.backgroundFrames[2], true);
		// Seconds are found by integer division, so 4500 ms left shows as 4; nothing is drawn once
		// the deadline has passed.
		if (GameScreen.timeoutActive
				&& GameScreen.timeoutDeadline - System.currentTimeMillis() > 0) {
			long tOut;
			tOut = (GameScreen.timeoutDeadline - System.currentTimeMillis()) /1000;
			
			Assets.mediumFont.drawString(g, "Đăng nhập lại sau: "+tOut, MainCanvas.centerX, MainCanvas.centerY - 70
					+ (MainCanvas.lowResolution ? 30 : 30)
					- Assets.mediumFont.height + 18 + (MainCanvas.lowResolution ? 0 : 0), 2,
					true);
		}
		int i1 = 0;
		// Each row is two copies of the button image, one at menuX - w/2 - w/3 - 2 and one at
		// menuX - 12, which together form one wide button. Row top is menuY - 15 + i*(h+5), so for
		// h = 20 the rows start at menuY-15, menuY+10 and menuY+35.
		for (int i = 0; i < 3; i++) {
			g.drawRegion(GameScreen.icon, 0, 0, this.buttonWidth,
					this.buttonHeight, 0, this.menuX - this.buttonWidth / 2
							- this.buttonWidth / 3 - 2,
					this.menuY - 10
							+ i
							* (this.buttonHeight + 5)
							- 20 + 15, 0);
			g.drawRegion(GameScreen.icon, 0, 0, this.buttonWidth,
					this.buttonHeight, 0, this.menuX - 10 - 2, this.menuY
							- 10 + i * (this.buttonHeight + 5) - 20 + 15, 0);
			// Key-driven devices always show the highlight on the selected row; on pointer devices
			// the highlight appears only while pressed, in the block below.
			if (selectedIndex == i && !MainCanvas.hasPointerEvents) {
				g.drawRegion(GameScreen.icon, 0, this.buttonHeight,
						this.buttonWidth, this.buttonHeight, 0, this.menuX
								- this.buttonWidth / 2 - this.buttonWidth / 3
								- 2,
						this.menuY - 10 + i * (this.buttonHeight + 5) - 20 + 15,
						0);
				g.drawRegion(GameScreen.icon, 0, this.buttonHeight,
						this.buttonWidth, this.buttonHeight, 0,
						this.menuX - 10 - 2,
						this.menuY - 10 + i * (this.buttonHeight + 5) - 20 + 15,
						0);
			}
		}
		if (pressed) {
			g.drawRegion(GameScreen.icon, 0, buttonHeight, buttonWidth,
					buttonHeight, 0, menuX - buttonWidth / 2 - buttonWidth
							/ 3 - 2,
					menuY - 10 + selectedIndex * (buttonHeight + 5) - 20
							+ 15, 0);
			g.drawRegion(GameScreen.icon, 0, buttonHeight, buttonWidth,
					buttonHeight, 0, menuX - 10 - 2, menuY - 10
							+ selectedIndex * (buttonHeight + 5) - 20 + 15,
					0);
		}
		g.setColor(16777215);
		for (int i = 0; i < this.labels.length; i++) {
			// The third row shows the chosen mode name from savedChoice, not labels[2].
			if (i == 2) {
				AltFontSet.fonts[0].drawString(g, Strings.modeNames[savedChoice],
						MainCanvas.centerX, MainCanvas.centerY + i
								* (buttonHeight + 5) - buttonHeight / 2 + 3 - 8
								+ 15, 2, false);
			} else {
				AltFontSet.fonts[0].drawString(g, this.labels[i], MainCanvas.centerX,
					MainCanvas.centerY + i * (buttonHeight + 5)
								- buttonHeight / 2 + 3 - 8 + 15, 2, false);
			}
		}
		MainCanvas.resetViewport(g);
		AltFontSet.smallFont.drawString(g, GameScreen.lastMessage, MainCanvas.centerX + 65,
				MainCanvas.centerY - 70
						+ (MainCanvas.lowResolution ? 30 : 30) - 10 + 0, 0,
				false);
	}
	public final void onRender(ScaledGraphics arg0, int arg1, int arg2, int arg3,
			Object arg4) {
	}
	public final void update() {
		String t2;
		String t3;
		String t4;
		String t5;
		// Once the timeout deadline passes, the typed credentials and the selected server's host
		// and port are used for an automatic login. The flags are cleared first, so the login runs
		// once. If either field is empty, the check runs again on every tick.
		if(GameScreen.timeoutActive && GameScreen.timeoutDeadline - System.currentTimeMillis() <= 0){
			t2 = MainCanvas.optionsScreen.userField.text;
			t3 = MainCanvas.optionsScreen.passwordField.text;
			t4 = ServerSelectScreen.serverHosts[ServerSelectScreen.selectedServer];
			t5 = new StringBuffer(String.valueOf(ServerSelectScreen.serverPorts[ServerSelectScreen.selectedServer]))
					.toString();
			if (!t2.equals("") && !t3.equals("")) {
				GameScreen.timeoutActive = false;
				GameScreen.timeoutDisabled = false;
				MainCanvas.optionsScreen.login(t2, t3, t4, t5);
			}
		}
		super.update();
		
		
		handleInput();
		if (!GameUtil.soundOn) {
		for (int i = 0; i < MainCanvas.mainScreen.sprites.size(); i++) {
			GameObject sprite;
			if ((sprite = (GameObject) MainCanvas.mainScreen.sprites.get(i)) == null) {
				continue;
			}
			sprite.update();
		}
		}
		// A tap in the 150x70 box around the logo opens GameMidlet.homeUrl. Clearing the pointer
		// flag keeps a single tap from launching it again on the next tick.
		if (MainCanvas.pointerActive[0]) {
			if (MainCanvas.pointerIn(MainCanvas.screenWidth / 2 - 75,
					MainCanvas.centerY - 82
					+ (MainCanvas.lowResolution ? 10 : 2) - 35, 150, 70,
					0)) {
				GameUtil.launch(GameMidlet.homeUrl);
				MainCanvas.pointerActive[0] = false;
			}
		}
		updateAnimation();
	}
	/**
	 * The pan moves clockwise around a rectangle: right until hoverIndex reaches frameTick, down
	 * until activeIndex reaches UiScreen.maxIndex, left until hoverIndex is 0, then up until
	 * activeIndex is 0. The offsets are then pushed to the shared fields and scrollView is called.
	 */
	public final void updateAnimation() {
		this.animTick += 1;
		if (this.animTick > 360) {
			this.animTick = 0;
		}
		if (hoverIndex == frameTick && dirX > 0) {
			dirX = 0;
			dirY = 1;
		}
		if (activeIndex == UiScreen.maxIndex && this.dirY > 0) {
			this.dirX = -1;
			this.dirY = 0;
		}
		if (hoverIndex == 0 && dirX < 0) {
			dirX = 0;
			dirY = -1;
		}
		if (activeIndex == 0 && dirY < 0) {
			dirX = 1;
			dirY = 0;
		}
		this.offsetX += this.dirX;
		this.offsetY += this.dirY;
		
		baseX = offsetX;
		itemCount = offsetY;
		MainCanvas.mainScreen.scrollView();
	}
	/**
	 * Key 2 moves the selection up and key 8 moves it down, wrapping at the ends, so up from row 0
	 * goes to row 2.
	 */
	public final void handleInput() {
		if (MainCanvas.consumeKey(2)) {
			selectedIndex -= 1;
			if (selectedIndex < 0) {
				selectedIndex = lastIndex;
			}
		}
		if (MainCanvas.consumeKey(8)) {
			selectedIndex += 1;
			if (selectedIndex > lastIndex) {
				selectedIndex = 0;
			}
		}
		// Each row's hit box starts at the left copy and is w + w/2 + 15 wide. A press inside a
		// row selects that row and marks it pressed for the release check.
		for (int i = 0; i < 3; i++) {
			if (MainCanvas.pointerHeldIn(menuX - buttonWidth / 2
					- buttonWidth / 3 - 2, menuY - 10 + i
					* (buttonHeight + 5)
					- 20 + 15, buttonWidth + buttonWidth / 2
					+ 15, buttonHeight, 0)) {
				if (MainCanvas.pointerPressed[0]) {
					pressed = true;
					selectedIndex = (byte) i;
				}
			}
		}
		if (MainCanvas.consumeKey(5)) {
			softLeft.activate();
		}
		// A release confirms only if it lands on the row that was pressed; pressed is cleared on
		// every release, so dragging off a row cancels it.
		if (MainCanvas.pointerReleased[0]) {
			if (MainCanvas.pointerIn(menuX - buttonWidth / 2
					- buttonWidth / 3 - 2, menuY - 10 + selectedIndex
					* (buttonHeight + 5)
					- 20 + 15, buttonWidth + buttonWidth / 2
					+ 15, buttonHeight, 0)
					&& pressed) {
				softLeft.activate();
				MainCanvas.pointerReleased[0] = false;
			}
			pressed = false;
		}
	}
	
	/**
	 * Acts on selectedIndex: 0 logs in or starts a new player, 1 checks for a saved login, 2 opens
	 * the mode picker.
	 */
	private void handleChoice() {
		String t;
		String t2;
		String t3;
		switch (selectedIndex) {
		// Sprite and enemy lists are emptied before the login so no world objects from an earlier
		// session are left.
		case 0: {
			MainCanvas.mainScreen.sprites.clear();
			GameScreen.enemyList.clear();
			MainCanvas.mainScreen.deadList.clear();
			SpriteLayer.lowLayer.clear();
			SpriteLayer.highLayer.clear();
			GameScreen.activeList.clear();
			t = MainCanvas.optionsScreen.userField.text.toLowerCase().trim();
			t2 = MainCanvas.optionsScreen.passwordField.text;
			t3 = ServerSelectScreen.serverHosts[ServerSelectScreen.selectedServer];
			String t4 = new StringBuffer(
					String.valueOf(ServerSelectScreen.serverPorts[ServerSelectScreen.selectedServer]))
					.toString();
			// Stored credentials replace the typed ones only when the user field is empty. The
			// stored password is used even if a password was typed.
			if (t.equals("")) {
				t = LocalStore.loadString(LocalStore.userRecord);
				t2 = LocalStore.loadString(LocalStore.passwordRecord);
			}
			if (t == null) {
				t = "";
			}
			if (t2 == null) {
				t2 = "";
			}
			// No name from any source means a new player: stage 39 and the game counters are
			// reset, and the login is sent with "-1" for both the name and the password.
			if (t.equals("")) {
				MainCanvas.mainScreen.restartStage(39);
				GameScreen.phaseCounter = 0;
				GameScreen.hpTimer = 0;
				GameScreen.missionTimer = 0;
				GameScreen.allDone = false;
				GameScreen.gateCount = 0;
				GameScreen.delayTicks2 = 0;
				GameScreen.phaseIndex = 0;
				MainCanvas.mainScreen.resetGame();
				GameScreen.goldAmount = 0;
				GameScreen.mazeStarted = false;
				GameScreen.outroMode = false;
				GameScreen.sceneObjects.clear();
				MainCanvas.optionsScreen.login("-1", "-1", t3, t4);
				GameScreen.timeoutActive = false;
				GameScreen.timeoutDisabled = false;
			} else {
				MainCanvas.optionsScreen.reset();
				GameScreen.allowSelfTarget = false;
				MainCanvas.optionsScreen.login(t, t2, t3, t4);
				Controller.getInstance().reset();
				GameScreen.timeoutActive = false;
				GameScreen.timeoutDisabled = false;
			}
			return;
		}
		case 1: {
			checkSavedLogin();
			return;
		}
		// Each picker entry carries tag 5; onMessage then reads the chosen index from
		// MainCanvas.particles.selected.
		case 2: {
			ObjectList menu;
			menu = new ObjectList();
			for (int i = 0; i < Strings.modeNames.length; i++) {
				menu.add(new MenuItem2(Strings.modeNames[i], this, 5));
			}
			MainCanvas.particles.add(menu);
			return;
		}
		}
	}
	/**
	 * Reads a flag and then a string from the auto-login record. The options screen opens when a
	 * name is typed, when the record is missing, or when the string lacks the fixed prefix. A
	 * matching string shows a confirm dialog with tag 6 instead. When the flag is false, nothing
	 * is shown.
	 */
	private void checkSavedLogin() {
		if (MainCanvas.optionsScreen.userField != null
				&& !MainCanvas.optionsScreen.userField.text.equals("")) {
			MainCanvas.optionsScreen.show();
		}
		byte[] tempData;
		if ((tempData = LocalStore.loadBytes(LocalStore.autoLoginRecord)) == null) {
			MainCanvas.optionsScreen.show();
			return;
		}
		DataStream tempStream = new DataStream(tempData, false);
		try {
			boolean hasSavedLogin;
			if ((hasSavedLogin = tempStream.readBool())) {
				String savedLogin = tempStream.readString();
				String prefix = "";
				// Strings of 11 characters or fewer keep an empty prefix, so they never match and
				// go to the options screen.
				if (savedLogin.length() > 11) {
					prefix = savedLogin.substring(0, 11);
				}
				if (prefix.equals("ngulongauto")) {
					if (!LocalStore.getUserName().equals("")) {
						MainCanvas.showConfirmDialog(
								new StringBuffer(String.valueOf(Strings.accountPrefix)).append(" ")
										.append(LocalStore.getUserName()).append(Strings.savedSuffix)
										.toString(),
								new MenuItem2(Strings.continueLabel, this, 6));
					} else {
						MainCanvas
								.showConfirmDialog(
										new StringBuffer(String.valueOf("Tài khoản")).append(Strings.savedSuffix)
												.toString(),
										new MenuItem2(Strings.continueLabel, this, 6));
					}
				} else {
					MainCanvas.optionsScreen.show();
				}
			}
			tempStream.close();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public final void onMessage(int tag, Object arg) {
		String t;
		String t2;
		String t3;
		String t4;
		switch (tag) {
		case 0: {
			handleChoice();
		}
			return;
		case 1: {
			GameMidlet.instance
			.notifyDestroyed();
		}
			return;
		// Performs the same login as handleChoice case 0, but on the new-player path it skips the
		// counter resets and the clearing of scene objects.
		case 2: {
			MainCanvas.mainScreen.sprites.clear();
			GameScreen.enemyList.clear();
			MainCanvas.mainScreen.deadList.clear();
			SpriteLayer.lowLayer.clear();
			GameScreen.activeList.clear();
			SpriteLayer.highLayer.clear();
			t = MainCanvas.optionsScreen.userField.text.toLowerCase().trim();
			t2 = MainCanvas.optionsScreen.passwordField.text;
			t3 = ServerSelectScreen.serverHosts[ServerSelectScreen.selectedServer];
			t4 = new StringBuffer(
					String.valueOf(ServerSelectScreen.serverPorts[ServerSelectScreen.selectedServer]))
					.toString();
			if (t.equals("")) {
				t = LocalStore.loadString(LocalStore.userRecord);
				t2 = LocalStore.loadString(LocalStore.passwordRecord);
			}
			if (t == null) {
				t = "";
			}
			if (t2 == null) {
				t2 = "";
			}
			if (t.equals("")) {
				MainCanvas.mainScreen.restartStage(39);
				MainCanvas.mainScreen.resetGame();
				MainCanvas.optionsScreen.login("-1", "-1", t3, t4);
				GameScreen.timeoutActive = false;
				GameScreen.timeoutDisabled = false;
			} else {
				MainCanvas.optionsScreen.reset();
				GameScreen.allowSelfTarget = false;
				MainCanvas.optionsScreen.login(t, t2, t3, t4);
				GameScreen.timeoutActive = false;
				GameScreen.timeoutDisabled = false;
			}
			return;
		}
		case 4: {
			break;
		}
		case 3: {
			MainCanvas.optionsScreen.show();
			return;
		}
		case 5: {
			savedChoice = MainCanvas.particles.selected;
			return;
		}
		// Tag 6 opens the options screen and then falls through to tag 7, so the overlay is
		// cleared in both cases.
		case 6: {
			MainCanvas.optionsScreen.show();
		}
		// falls through to close the overlay
		case 7: {
			MainCanvas.clearOverlay();
		}
		}
	}
	
	/**
	 * Drops the shared instance and resets the statics, so the next getInstance call builds a
	 * fresh screen.
	 */
	public static void clears() {
		instance = null;
		savedChoice = 0;
		resetPending = false;
	}

	static {
		Static.regClass(61);
		initStatics();
	}
	
	public static void initStatics() {
		savedChoice = 0;
	}
}
