/*
 * A lazily created singleton title screen with three rows: play/continue, account, and a choice
 * row that shows Labels.menuLabels[lastChoice]. activate and enterMenu rebuild the row labels from
 * saved settings and reset the HUD slots and shared lists. update runs once per frame: it tries a
 * timed relogin, reads keys and pointer, ticks menu entities and steps an offset animation stored
 * in BaseScreen fields. Choosing a row fires leftKey (command 0), which reaches activateSelection.
 * From there the screen logs in, checks the auto-login record, or lists the menu labels. onCommand
 * also handles the commands of the entries and dialogs this screen creates.
 */
package game9;

import h.code.main.GameMidlet;

public final class MainMenuScreen extends BaseScreen implements ActionListener{
	public static MainMenuScreen instance;
	private int tickCount;
	private int offsetX;
	private int offsetY;
	public short stepX;
	public short stepY;
	public String[] labels;
	public int w;
	public int h;
	public int x;
	public int y;
	public boolean pressed;
	public byte selectedIndex;
	public byte maxIndex;
	/**
	 * Index into Labels.menuLabels, set by command 5 from effects.choice and reset to 0 by
	 * cinitclone and clears.
	 */
	public static int lastChoice;
	public static boolean needsRefresh;

	static{
		// The static initialiser registers class id 61, then runs cinitclone, which can be called
		// again later to reset the static state.
		Static.regClass(61);
		cinitclone();
	}

	public static void cinitclone(){
		lastChoice = 0;
	}

	public static MainMenuScreen getInstance(){
		if(instance == null){
			instance = new MainMenuScreen();
		}
		return instance;
	}

	/**
	 * stepX = 1 makes the offset animation start by moving along x.
	 */
	public MainMenuScreen(){
		this.stepX = 1;
		this.stepY = 0;
		this.labels = new String[]{ "Chơi mới", "Có tài khoản", "Kinh môn" };
		this.rightKey = new MenuEntry("Thoát", this, 1);
	}

	/**
	 * Same as activate, except that it leaves the animation offsets and the shared BaseScreen
	 * panel values unchanged.
	 */
	public final void enterMenu(){
		super.activate();
		// Bounds.show(7) is skipped when state 7 is already active, unless debug forces it.
		if(Bounds.state != 7 || GameUtil.debug){
			Catalog.clearCache();
			Bounds.show(7, null);
		}

		String name;
		// A saved name, or else the name typed in the shop screen, labels row 0 as a continue
		// entry. Names longer than 8 characters are cut, so a 10-character name shows its first 8
		// plus "...". Without either, row 0 depends on whether the field in nameSlot holds a
		// value.
		if(!(name = Settings.getSavedName()).equals("")){
			if(name.length() > 8){
				name = name.substring(0, 8) + "...";
			}
			this.labels[0] = "Chơi Tiếp: " + name;
			this.labels[1] = "Tài khoản khác";
		}else if(!MainCanvas.shopScreen.name.text.trim().equals("")){
			if((name = MainCanvas.shopScreen.name.text).length() > 8){
				name = name.substring(0, 8) + "...";
			}
			this.labels[0] = "Chơi Tiếp: " + name;
			this.labels[1] = "Tài khoản khác";
		}else{
			name = null;
			String pass;
			if((pass = Settings.getSavedField(Settings.nameSlot)) == null || pass.equals("")){
				this.labels[0] = "Chơi mới";
			}else{
				this.labels[0] = "Chơi tiếp";
			}

			this.labels[1] = "Có tài khoản";
		}

		this.onEnter();
		if(GameScreen.player != null){
			GameScreen.player.camp = -1;
			GameScreen.player.facing = -1;
		}

		needsRefresh = false;
		// Resets the HUD to 4 slots of [-1, -1, 0, 0].
		MainCanvas.hud.slots = new int[4][];

		for(int i = 0; i < MainCanvas.hud.slots.length; ++i){
			MainCanvas.hud.slots[i] = new int[4];
			MainCanvas.hud.slots[i][0] = -1;
			MainCanvas.hud.slots[i][1] = -1;
			MainCanvas.hud.slots[i][2] = 0;
			MainCanvas.hud.slots[i][3] = 0;
		}

		GameScreen.pathB.clear();
		Holder.pendingA.clear();
		Holder.pendingB.clear();
	}

	/**
	 * Does the enterMenu work, then zeroes offsetX/offsetY and copies 0 into selectedTab,
	 * hoverTab, panelX and panelY so the animation restarts.
	 */
	public final void activate(){
		super.activate();
		if(Bounds.state != 7 || GameUtil.debug){
			Catalog.clearCache();
			Bounds.show(7, null);
		}

		String name;
		if(!(name = Settings.getSavedName()).equals("")){
			if(name.length() > 8){
				name = name.substring(0, 8) + "...";
			}
			this.labels[0] = "Chơi Tiếp: " + name;
			this.labels[1] = "Tài khoản khác";
		}else if(!MainCanvas.shopScreen.name.text.trim().equals("")){
			if((name = MainCanvas.shopScreen.name.text).length() > 8){
				name = name.substring(0, 8) + "...";
			}
			this.labels[0] = "Chơi Tiếp: " + name;
			this.labels[1] = "Tài khoản khác";
		}else{
			name = null;
			String pass;
			if((pass = Settings.getSavedField(Settings.nameSlot)) == null || pass.equals("")){
				this.labels[0] = "Chơi mới";
			}else{
				this.labels[0] = "Chơi tiếp";
			}

			this.labels[1] = "Có tài khoản";
		}

		this.onEnter();
		if(GameScreen.player != null){
			GameScreen.player.camp = -1;
			GameScreen.player.facing = -1;
		}

		needsRefresh = false;
		MainCanvas.hud.slots = new int[4][];

		for(int i = 0; i < MainCanvas.hud.slots.length; ++i){
			MainCanvas.hud.slots[i] = new int[4];
			MainCanvas.hud.slots[i][0] = -1;
			MainCanvas.hud.slots[i][1] = -1;
			MainCanvas.hud.slots[i][2] = 0;
			MainCanvas.hud.slots[i][3] = 0;
		}

		GameScreen.pathB.clear();
		Holder.pendingA.clear();
		Holder.pendingB.clear();
		this.offsetX = this.offsetY = 0;
		BaseScreen.selectedTab = this.offsetX;
		BaseScreen.hoverTab = this.offsetY;
		BaseScreen.panelX = this.offsetX;
		BaseScreen.panelY = this.offsetY;
	}

	/**
	 * A server name, when one is selected, replaces labels[2]. h is half the image height because
	 * heroImage stacks a normal frame over a highlighted one, drawn from source y 0 and y h.
	 * leftKey uses command 0 (select) and rightKey command 1 (exit).
	 */
	public final void onEnter(){
		if(!ServerMenu.selectedName.equals("")){
			this.labels[2] = ServerMenu.selectedName;
		}

		this.w = ScaledGraphics.getImageWidth(GameScreen.heroImage);
		this.h = ScaledGraphics.getImageHeight(GameScreen.heroImage) / 2;
		this.x = MainCanvas.centerX;
		this.y = MainCanvas.centerY;
		this.maxIndex = 2;
		this.leftKey = new MenuEntry("Chọn", this, 0);
		this.rightKey = new MenuEntry("Thoát", this, 1);
		if(!GameUtil.offline){
			MainCanvas.gameMenu.reloadAll();
		}
	}

	public final void draw(ScaledGraphics g){
		ServerMenu.getInstance();
		ServerMenu.drawBackground(g);
		if(!GameUtil.offline){
			for(int i = 0; i < MainCanvas.gameMenu.entities.size(); ++i){
				Entity entity;
				if((entity = (Entity)MainCanvas.gameMenu.entities.get(i)) != null){
					entity.draw(g);
				}
			}
		}

		MainCanvas.applyViewport(g);
		g.drawImage(MainCanvas.getLogo(), MainCanvas.centerX, MainCanvas.centerY - 82 + (MainCanvas.compactLayout ? 10 : 2), 3);
		RandomUtil.drawFrame9(g, MainCanvas.centerX - 80, MainCanvas.centerY - 70 + (MainCanvas.compactLayout ? 30 : 30), 160, (MainCanvas.screenHeight > 200 ? 130 : 100) - 8 + 23, 60, 60, GameScreen.imagesE[2], true);
		// Shows the remaining relogin delay in whole seconds; for example, 4500 ms left shows 4.
		if(GameScreen.boolD && GameScreen.startMillis - System.currentTimeMillis() > 0L){
			long re = (GameScreen.startMillis - System.currentTimeMillis()) / 1000L;
			Font.menuFont.drawText(g, "Đăng nhập lại sau: " + re, MainCanvas.centerX, MainCanvas.centerY - 70 + (MainCanvas.compactLayout ? 30 : 30) - Font.menuFont.lineHeight + 18, 2, true);
		}

		int ys = 0;

		int i;
		// Each row is two copies of the frame side by side, at y - 15 + i * (h + 5). Without
		// touch, the keyboard selection gets the highlighted frame; a touch press highlights
		// selectedIndex instead.
		for(i = 0; i < 3; ++i){
			g.drawRegion(GameScreen.heroImage, 0, 0, this.w, this.h, 0, this.x - this.w / 2 - this.w / 3 - 2, this.y - 10 + i * (this.h + 5) - 20 + 15, 0);
			g.drawRegion(GameScreen.heroImage, 0, 0, this.w, this.h, 0, this.x - 10 - 2, this.y - 10 + i * (this.h + 5) - 20 + 15, 0);
			if(this.selectedIndex == i && !MainCanvas.touchEnabled){
				g.drawRegion(GameScreen.heroImage, 0, this.h, this.w, this.h, 0, this.x - this.w / 2 - this.w / 3 - 2, this.y - 10 + i * (this.h + 5) - 20 + 15, 0);
				g.drawRegion(GameScreen.heroImage, 0, this.h, this.w, this.h, 0, this.x - 10 - 2, this.y - 10 + i * (this.h + 5) - 20 + 15, 0);
			}
		}

		if(this.pressed){
			g.drawRegion(GameScreen.heroImage, 0, this.h, this.w, this.h, 0, this.x - this.w / 2 - this.w / 3 - 2, this.y - 10 + this.selectedIndex * (this.h + 5) - 20 + 15, 0);
			g.drawRegion(GameScreen.heroImage, 0, this.h, this.w, this.h, 0, this.x - 10 - 2, this.y - 10 + this.selectedIndex * (this.h + 5) - 20 + 15, 0);
		}

		g.setColor(16777215);

		// Row 2 prints menuLabels[lastChoice], not labels[2]. Text sits 10 px below centerY + i *
		// (h + 5) - h / 2.
		for(i = 0; i < this.labels.length; ++i){
			if(i == 2){
				Font2.fonts[0].drawString(g, Labels.menuLabels[lastChoice], MainCanvas.centerX, MainCanvas.centerY + i * (this.h + 5) - this.h / 2 + 3 - 8 + 15, 2, false);
			}else{
				Font2.fonts[0].drawString(g, this.labels[i], MainCanvas.centerX, MainCanvas.centerY + i * (this.h + 5) - this.h / 2 + 3 - 8 + 15, 2, false);
			}
		}

		MainCanvas.applyViewport(g);
		Font2.defaultFont.drawString(g, GameScreen.hintText, MainCanvas.centerX + 65, MainCanvas.centerY - 70 + (MainCanvas.compactLayout ? 30 : 30) - 10, 0, false);
	}

	public final void update(){
		String pass;
		// Once boolD is set and startMillis has passed, logs in again with the shop screen's
		// credentials on the selected server. This happens only if both name and password are
		// non-empty, and clearing boolD stops it from repeating.
		if(GameScreen.boolD && GameScreen.startMillis - System.currentTimeMillis() <= 0L){
			String name = MainCanvas.shopScreen.name.text;
			pass = MainCanvas.shopScreen.password.text;
			String host = ServerMenu.serverHosts[ServerMenu.selectedIndex];
			String port = new StringBuffer(String.valueOf(ServerMenu.serverPorts[ServerMenu.selectedIndex])).toString();
			if(!name.equals("") && !pass.equals("")){
				GameScreen.boolD = false;
				GameScreen.boolE = false;
				MainCanvas.shopScreen.login(name, pass, host, port);
			}
		}

		super.update();
		this.handleKeyPress();
		if(!GameUtil.offline){
			for(int i = 0; i < MainCanvas.gameMenu.entities.size(); ++i){
				Entity entity;
				if((entity = (Entity)MainCanvas.gameMenu.entities.get(i)) != null){
					entity.tick();
				}
			}
		}

		if(MainCanvas.pointerDrag[0]){
			// A drag ending over the 150x70 area around the logo starts the game.
			if(MainCanvas.isPointerInRect(MainCanvas.screenWidth / 2 - 75, MainCanvas.centerY - 82 + (MainCanvas.compactLayout ? 10 : 2) - 35, 150, 70, 0)){
				GameUtil.startGame(GameMidlet.g);
				MainCanvas.pointerDrag[0] = false;
			}
		}

		this.updateAnimation();
	}

	/**
	 * tickCount counts 0..360 and then wraps. The direction turns when BaseScreen.panelX or panelY
	 * hits a limit (panelTimer, dialogState or 0), in the order +x, +y, -x, -y. The offsets are
	 * written to selectedTab and hoverTab.
	 */
	public final void updateAnimation(){
		++this.tickCount;
		if(this.tickCount > 360){
			this.tickCount = 0;
		}

		if(BaseScreen.panelX == BaseScreen.panelTimer && this.stepX > 0){
			this.stepX = 0;
			this.stepY = 1;
		}

		if(BaseScreen.panelY == BaseScreen.dialogState && this.stepY > 0){
			this.stepX = -1;
			this.stepY = 0;
		}

		if(BaseScreen.panelX == 0 && this.stepX < 0){
			this.stepX = 0;
			this.stepY = -1;
		}

		if(BaseScreen.panelY == 0 && this.stepY < 0){
			this.stepX = 1;
			this.stepY = 0;
		}

		this.offsetX += this.stepX;
		this.offsetY += this.stepY;
		BaseScreen.selectedTab = this.offsetX;
		BaseScreen.hoverTab = this.offsetY;
		MainCanvas.gameMenu.tickAll();
	}

	/**
	 * Keys 2 and 8 move through 0..maxIndex with wrap. Holding the pointer on a row's hit box
	 * marks it pressed and selected. Key 5 fires leftKey.
	 */
	public final void handleKeyPress(){
		if(MainCanvas.consumeKey(2)){
			--this.selectedIndex;
			if(this.selectedIndex < 0){
				this.selectedIndex = this.maxIndex;
			}
		}

		if(MainCanvas.consumeKey(8)){
			++this.selectedIndex;
			if(this.selectedIndex > this.maxIndex){
				this.selectedIndex = 0;
			}
		}

		for(int i = 0; i < 3; ++i){
			// The hit box starts at the left frame and is w + w / 2 + 15 wide, covering both
			// frames.
			if(MainCanvas.isPointerHeldIn(this.x - this.w / 2 - this.w / 3 - 2, this.y - 10 + i * (this.h + 5) - 20 + 15, this.w + this.w / 2 + 15, this.h, 0) && MainCanvas.pointerDown[0]){
				this.pressed = true;
				this.selectedIndex = (byte)i;
			}
		}

		if(MainCanvas.consumeKey(5)){
			this.leftKey.activate();
		}

		// A release inside the selected row fires leftKey only if it was pressed first. Otherwise
		// the method returns early, leaving pressed and pointerUp[0] untouched. A release anywhere
		// else clears pressed.
		if(MainCanvas.pointerUp[0]){
			if(MainCanvas.isPointerInRect(this.x - this.w / 2 - this.w / 3 - 2, this.y - 10 + this.selectedIndex * (this.h + 5) - 20 + 15, this.w + this.w / 2 + 15, this.h, 0)){
				if(!this.pressed){
					return;
				}

				this.leftKey.activate();
				MainCanvas.pointerUp[0] = false;
			}

			this.pressed = false;
		}
	}

	public final void onEvent(ScaledGraphics g, int a, int b, int c, Object d){
	}

	/**
	 * Row 0 clears the world lists, then takes the typed name (lower-cased, trimmed) or else the
	 * saved name and password, with null turned into "". An empty name resets the game counters
	 * and logs in with "-1"/"-1"; otherwise it prepares and starts the login flow. Row 1 checks
	 * auto-login. Row 2 offers every menu label as a command-5 entry.
	 */
	private void activateSelection(){
		switch(this.selectedIndex){
		case 0:
			MainCanvas.gameMenu.entities.clear();
			GameScreen.animList.clear();
			MainCanvas.gameMenu.pendingEvents.clear();
			SpriteManager.enemies.clear();
			SpriteManager.playerShots.clear();
			GameScreen.effectQueue.clear();
			String name = MainCanvas.shopScreen.name.text.toLowerCase().trim();
			String pass = MainCanvas.shopScreen.password.text;
			String host = ServerMenu.serverHosts[ServerMenu.selectedIndex];
			String port = new StringBuffer(String.valueOf(ServerMenu.serverPorts[ServerMenu.selectedIndex])).toString();
			if(name.equals("")){
				name = Settings.getSavedField(Settings.nameSlot);
				pass = Settings.getSavedField(Settings.passSlot);
			}

			if(name == null){
				name = "";
			}

			if(pass == null){
				pass = "";
			}

			if(name.equals("")){
				MainCanvas.gameMenu.playMusic(39);
				GameScreen.attackIndex = 0;
				GameScreen.battleTicks = 0;
				GameScreen.battleEndTicks = 0;
				GameScreen.flagB = false;
				GameScreen.arrivedCount = 0;
				GameScreen.frameCount = 0;
				GameScreen.frameLimit = 0;
				MainCanvas.gameMenu.resetWorld();
				GameScreen.eventCount = 0;
				GameScreen.boolG = false;
				GameScreen.boolH = false;
				GameScreen.attackQueue.clear();
				MainCanvas.shopScreen.login("-1", "-1", host, port);
				GameScreen.boolD = false;
				GameScreen.boolE = false;
			}else{
				MainCanvas.shopScreen.prepareLogin();
				GameScreen.autoMode = false;
				MainCanvas.shopScreen.login(name, pass, host, port);
				LoginFlow.getInstance().start();
				GameScreen.boolD = false;
				GameScreen.boolE = false;
			}
			break;
		case 1:
			this.tryAutoLogin();
			break;
		case 2:
			ObjectList list = new ObjectList();

			for(int i = 0; i < Labels.menuLabels.length; ++i){
				list.add(new MenuEntry(Labels.menuLabels[i], this, 5));
			}

			MainCanvas.effects.setItems(list);
		}
	}

	/**
	 * Opens login when a name is already typed. It then reads the auto record: no record opens
	 * login. A set flag leads to the stored string, whose first 11 characters are compared with a
	 * fixed value only when the string is longer than 11, so an 11-character string never matches.
	 * A match asks yes/no (command 6); anything else opens login. A clear flag does nothing more.
	 */
	private void tryAutoLogin(){
		if(MainCanvas.shopScreen.name != null && !MainCanvas.shopScreen.name.text.equals("")){
			MainCanvas.shopScreen.openLogin();
		}

		byte[] data;
		if((data = Settings.readRecord(Settings.autoRecord)) == null){
			MainCanvas.shopScreen.openLogin();
		}else{
			DataStreamWrapper in = new DataStreamWrapper(data, false);

			try{
				if(in.readFlag()){
					String temp = in.readUtf();
					String acc = "";
					if(temp.length() > 11){
						acc = temp.substring(0, 11);
					}

					if(acc.equals("ngulongauto")){
						if(!Settings.getSavedName().equals("")){
							MainCanvas.showYesNo(new StringBuffer(String.valueOf(Labels.accountPrefix)).append(" ").append(Settings.getSavedName()).append(Labels.accountSuffix).toString(), new MenuEntry(Labels.okLabel, this, 6));
						}else{
							MainCanvas.showYesNo(new StringBuffer("Tài khoản").append(Labels.accountSuffix).toString(), new MenuEntry(Labels.okLabel, this, 6));
						}
					}else{
						MainCanvas.shopScreen.openLogin();
					}
				}

				in.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Command 1 exits the MIDlet. Command 2 repeats the row-0 login without resetting the
	 * GameScreen counters or starting LoginFlow. Commands 3 and 6 open login, and 7 closes the
	 * dialog. Command 5 stores the picked label index, and 4 does nothing.
	 */
	public final void onCommand(int action, Object param){
		switch(action){
		case 0:
			this.activateSelection();
			return;
		case 1:
			GameMidlet.b.notifyDestroyed();
			return;
		case 2:
			MainCanvas.gameMenu.entities.clear();
			GameScreen.animList.clear();
			MainCanvas.gameMenu.pendingEvents.clear();
			SpriteManager.enemies.clear();
			GameScreen.effectQueue.clear();
			SpriteManager.playerShots.clear();
			String name = MainCanvas.shopScreen.name.text.toLowerCase().trim();
			String pass = MainCanvas.shopScreen.password.text;
			String host = ServerMenu.serverHosts[ServerMenu.selectedIndex];
			String port = new StringBuffer(String.valueOf(ServerMenu.serverPorts[ServerMenu.selectedIndex])).toString();
			if(name.equals("")){
				name = Settings.getSavedField(Settings.nameSlot);
				pass = Settings.getSavedField(Settings.passSlot);
			}

			if(name == null){
				name = "";
			}

			if(pass == null){
				pass = "";
			}

			if(name.equals("")){
				MainCanvas.gameMenu.playMusic(39);
				MainCanvas.gameMenu.resetWorld();
				MainCanvas.shopScreen.login("-1", "-1", host, port);
				GameScreen.boolD = false;
				GameScreen.boolE = false;
			}else{
				MainCanvas.shopScreen.prepareLogin();
				GameScreen.autoMode = false;
				MainCanvas.shopScreen.login(name, pass, host, port);
				GameScreen.boolD = false;
				GameScreen.boolE = false;
			}
			break;
		case 3:
			MainCanvas.shopScreen.openLogin();
			return;
		case 4:
			return;
		case 5:
			lastChoice = MainCanvas.effects.choice;
			break;
		case 6:
			MainCanvas.shopScreen.openLogin();
			// falls through: the dialog is closed as well
		case 7:
			MainCanvas.clearDialog();
			break;
		}
	}

	/**
	 * Drops the singleton, so the next getInstance builds a fresh screen with default labels, and
	 * resets the static fields.
	 */
	public static void clears(){
		instance = null;
		lastChoice = 0;
		needsRefresh = false;
	}
}
