/*
 * Drives the main menu: a three-row list whose rows start a login (typed, stored or demo
 * credentials), offer a stored-profile prompt, or pick an entry from Strings.optionLabels. show
 * and refreshMenu relabel the rows from stored names and reset shared effect and input state, then
 * onEnter measures the row sprite. onExit reads input through handleKeyPress, updates units,
 * handles the relogin countdown and steps updateAnimation, while render draws the same row
 * geometry that handleKeyPress hit-tests. Choices reach activateItem and the other actions through
 * onEvent, fired by MenuItem4 soft keys and popups. The screen is a lazily built singleton and
 * shares lastChoice and loading statically.
 */
package game6;

import game6.code.main.GameMidlet;

public final class MainMenuScreen extends BaseScreen implements Callback
{
    static
    {
        Static.regClass(61);
        // Sets lastChoice to 0 when the class loads; clears does the same when the singleton is
        // dropped.
        cinitclone();
    }

    public static void cinitclone()
    {
        lastChoice = 0;
    }

    /**
     * Runs the action of the highlighted row; only indexes 0 to 2 do anything, and any other index
     * returns with no effect.
     */
    private void activateItem()
    {
        switch (this.selectedIndex)
        {
            case 0:
                // Empties every entity list and pending add and remove queue before a session
                // starts, so units from the menu backdrop or an earlier session do not carry over.
                MainCanvas.worldScreen.units.clear();
                GameScreen3.enemies.clear();
                MainCanvas.worldScreen.deadUnits.clear();
                EntityLists.removeQueue.clear();
                EntityLists.addQueue.clear();
                GameScreen3.activeList.clear();
                // The typed name is lowercased and trimmed, the password is used as typed, and
                // host and port come from the server-list entry at ServerListMenu.selectedIndex,
                // with the port turned into text.
                String username = MainCanvas.helpScreen.nameField.text.toLowerCase().trim();
                String password = MainCanvas.helpScreen.passwordField.text;
                String host = ServerListMenu.serverAddresses[ServerListMenu.selectedIndex];
                String port = ServerListMenu.serverPorts[ServerListMenu.selectedIndex] + "";
                // With no typed name both credentials come from the record store; either read may
                // give null, which the next two checks turn into an empty string.
                if (username.equals(""))
                {
                    username = RecordStore.readRecord(RecordStore.passwordSlot);
                    password = RecordStore.readRecord(RecordStore.credentialSlot);
                }
                if (username == null)
                {
                    username = "";
                }
                if (password == null)
                {
                    password = "";
                }
                // A name that is still empty means no account is known: a demo starts, the game
                // counters and flags are zeroed, and login is sent with "-1" for both name and
                // password.
                if (username.equals(""))
                {
                    MainCanvas.worldScreen.startDemo((byte)39);
                    GameScreen3.counter = 0;
                    GameScreen3.elapsed = 0;
                    GameScreen3.hitY = 0;
                    GameScreen3.alarm = false;
                    GameScreen3.gatesReached = 0;
                    GameScreen3.cooldown2 = 0;
                    GameScreen3.lastState = 0;
                    MainCanvas.worldScreen.resetState();
                    GameScreen3.mapId = 0;
                    GameScreen3.gatesOpened = false;
                    GameScreen3.gameOver = false;
                    GameScreen3.pendingList.clear();
                    MainCanvas.helpScreen.login("-1", "-1", host, port);
                    GameScreen3.timerRunning = false;
                    GameScreen3.timerPaused = false;
                    return;
                }
                // A known name goes through a normal login and then the loading screen is shown;
                // both branches stop the relogin countdown.
                MainCanvas.helpScreen.reset();
                GameScreen3.battleActive = false;
                MainCanvas.helpScreen.login(username, password, host, port);
                LoadingScreen.getInstance().show();
                GameScreen3.timerRunning = false;
                GameScreen3.timerPaused = false;
                return;
            case 1:
                tryAutoLogin();
                return;
            case 2:
                // Row 2 fills the overlay with one entry per option label; picking one fires
                // EVENT_CYCLE_OPTION, which copies the overlay selection into lastChoice.
                ObjectList entries = new ObjectList();
                for (int i = 0; i < Strings.optionLabels.length; ++i)
                {
                    entries.add(new MenuItem4(Strings.optionLabels[i], this, EVENT_CYCLE_OPTION));
                }
                MainCanvas.overlay.setEntries(entries);
                return;
        }
    }


	public MainMenuScreen()
	{
		// Only the quit soft key is set here; onEnter builds both soft keys again each time the
		// screen is entered.
		this.rightKey = new MenuItem4("Thoát", this, EVENT_QUIT);
	}

	/**
	 * Counts up by one on each updateAnimation call and wraps back to 0 once it passes 360.
	 */
	private int angle;

	// Moves the background scroll around the edges of its area.
	public final void updateAnimation()
	{
		this.angle++;
		if(this.angle > 360)
		{
			this.angle = 0;
		}

		// The step (direction, directionY) turns through +x, +y, -x and -y: it switches when
		// BaseScreen.cursorY reaches pressedKey, then when hoverIndex reaches lastKey, then when
		// cursorY falls to 0, then when hoverIndex falls to 0.
		if(BaseScreen.cursorY == BaseScreen.pressedKey && this.direction > 0)
		{
			this.direction = 0;
			this.directionY = 1;
		}

		if(BaseScreen.hoverIndex == BaseScreen.lastKey && this.directionY > 0)
		{
			this.direction = -1;
			this.directionY = 0;
		}

		if(BaseScreen.cursorY == 0 && this.direction < 0)
		{
			this.direction = 0;
			this.directionY = -1;
		}

		if(BaseScreen.hoverIndex == 0 && this.directionY < 0)
		{
			this.direction = 1;
			this.directionY = 0;
		}

		// The offsets move one unit on the active axis and are published through
		// BaseScreen.menuIndex and selectedItem before scrollView is called.
		this.offsetX += this.direction;
		this.offsetY += this.directionY;
		BaseScreen.menuIndex = this.offsetX;
		BaseScreen.selectedItem = this.offsetY;
		MainCanvas.worldScreen.scrollView();
	}

	/**
	 * Reads the auto-login record and, if it holds a string longer than 11 characters with the
	 * expected prefix, asks through a yes/no popup whether to go on with the stored profile; in
	 * the other cases it calls helpScreen.goBack.
	 */
	private void tryAutoLogin()
	{
		// A non-empty typed name calls goBack but does not end the method; the stored record is
		// still read below.
		if(MainCanvas.helpScreen.nameField != null && !MainCanvas.helpScreen.nameField.text.equals(""))
        {
            MainCanvas.helpScreen.goBack();
        }

        // A missing record means nothing was saved, so the method goes back and stops here.
        byte[] data = RecordStore.readBytes(RecordStore.autoLoginSlot);
        if(data == null)
        {
            MainCanvas.helpScreen.goBack();
            return;
        }

        ResourceStream stream = new ResourceStream(data, false);

        try
        {
            boolean hasEntry = stream.readBoolean();
            if(hasEntry)
            {
                String stored = stream.readString();
                String prefix = "";
                // Strings of 11 characters or fewer keep an empty prefix and so never match.
                if(stored.length() > 11)
                {
                    prefix = stored.substring(0, 11);
                }

                if(prefix.equals("ngulongauto"))
                {
                    // The prompt greets by the stored last name when there is one and by a generic
                    // label otherwise; confirming fires EVENT_PROFILE_YES.
                    if(!RecordStore.readLastName().equals(""))
                    {
                        MainCanvas.showYesNo(Strings.greetingPrefix + " " + RecordStore.readLastName() + Strings.greetingSuffix, new MenuItem4(Strings.confirmLabel, this, EVENT_PROFILE_YES));
                    } else
                    {
                        MainCanvas.showYesNo("Tài khoản" + Strings.greetingSuffix, new MenuItem4(Strings.confirmLabel, this, EVENT_PROFILE_YES));
                    }
                } else
                {
                    MainCanvas.helpScreen.goBack();
                }
            }

            stream.close();
        }
        catch (Exception e)
        {
            // Read errors are printed and not passed on to the caller.
            e.printStackTrace();
        }
	}

	/**
	 * Reads menu input; onExit calls it before the units are updated.
	 */
	public final void handleKeyPress()
	{
		// Key codes 2 and 8 move the selection back and forward with wraparound between 0 and
		// maxIndex, so moving forward from 2 gives 0.
		if(MainCanvas.consumeKey(2))
        {
            this.selectedIndex--;
            if(this.selectedIndex < 0)
            {
                this.selectedIndex = (byte)this.maxIndex;
            }
        }

        if(MainCanvas.consumeKey(8))
        {
            this.selectedIndex++;
            if(this.selectedIndex > this.maxIndex)
            {
                this.selectedIndex = 0;
            }
        }

        // Each row's hit box matches where render draws it: x = anchorX - itemWidth/2 -
        // itemWidth/3 - 2, y = anchorY - 5 + i * (itemHeight + 5), width itemWidth + itemWidth/2 +
        // 15. With anchorY 160 and itemHeight 20, row 1 spans y 180 to 200.
        for(int i = 0; i < 3; i++)
        {
            // A touch inside a row while pointerDown is set marks it pressed and selects it, so
            // render shows its highlight before release.
            if(MainCanvas.isReleasedIn(anchorX - itemWidth / 2 - itemWidth / 3 - 2, this.anchorY - 10 + i * (this.itemHeight + 5) - 20 + 15, this.itemWidth + this.itemWidth / 2 + 15, this.itemHeight, (byte)0) && MainCanvas.pointerDown[0])
            {
                this.pressed = true;
                this.selectedIndex = (byte)i;
            }
        }

        if(MainCanvas.consumeKey(5))
        {
            this.leftKey.activate();
        }

        // On pointer up the selected row fires only if it was pressed first; a release inside it
        // without a press returns early and leaves pressed as it is, while a release elsewhere
        // clears pressed.
        if(MainCanvas.pointerUp[0])
        {
            if(MainCanvas.isPressedIn(this.anchorX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.anchorY - 10 + this.selectedIndex * (this.itemHeight + 5) - 20 + 15, this.itemWidth + this.itemWidth / 2 + 15, this.itemHeight, (byte)0))
            {
                if(!this.pressed) {
                    return;
                }
                this.leftKey.activate();
                // Consumes the release so later handlers in the same pass do not act on it too.
                MainCanvas.pointerUp[0] = false;
            }
            this.pressed = false;
        }
	}

    /**
     * Draws the server backdrop and units, the logo, the panel, an optional relogin countdown, the
     * three row sprites with their labels, and the status text.
     */
    public final void render(ScaledGraphics canvas)
	{
        ServerListMenu.getInstance();
        ServerListMenu.renderWorld(canvas);
        if(!GameUtil.vibrateEnabled)
        {
            for(int i = 0; i < MainCanvas.worldScreen.units.size(); ++i)
            {
                Actor unit;
                if((unit = (Actor)MainCanvas.worldScreen.units.get(i)) != null)
                {
                    unit.paint(canvas);
                }
            }
        }
        MainCanvas.applyViewport(canvas);
        canvas.drawImage(MainCanvas.getLogo(), MainCanvas.centerX, MainCanvas.centerY - 82 + (MainCanvas.lowResolution ? 10 : 2), 3);
        // Panel height is 145 on screens taller than 200 pixels and 115 otherwise (130 or 100,
        // minus 8, plus 23).
        Constants.drawPanel(canvas, MainCanvas.centerX - 80, MainCanvas.centerY - 70 + 30, 160, (MainCanvas.screenHeight > 200 ? 130 : 100) - 8 + 23, 60, 60, GameScreen3.backgroundImages[2], true);
        // Shows whole seconds left, rounded down by integer division, so 4500 ms left shows 4; the
        // text goes away once the deadline has passed.
        if(GameScreen3.timerRunning && GameScreen3.timerDeadline - System.currentTimeMillis() > 0L)
        {
            long remaining = (GameScreen3.timerDeadline - System.currentTimeMillis()) / 1000L;
            Fonts.infoFont.drawText(canvas, "Đăng nhập lại sau: " +  remaining, MainCanvas.centerX, MainCanvas.centerY - 70 + 30 -  Fonts.infoFont.height + 18, 2, true);
        }
        int srcX = 0;
        for(int i = 0; i < 3; ++i)
        {
            // cursorImage stacks two states: its top itemHeight rows are the normal sprite and the
            // next itemHeight rows the highlighted one, which is why onEnter halves the image
            // height; each row is drawn as a left and a right copy.
            canvas.drawRegion(GameScreen3.cursorImage, srcX, 0, this.itemWidth, this.itemHeight, 0, this.anchorX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.anchorY - 10 + i * (this.itemHeight + 5) - 20 + 15, 0);
            canvas.drawRegion(GameScreen3.cursorImage, srcX, 0, this.itemWidth, this.itemHeight, 0, this.anchorX - 10 - 2, this.anchorY - 10 + i * (this.itemHeight + 5) - 20 + 15, 0);
            // The selection highlight is drawn only without pointer events; with them only the
            // pressed row is highlighted.
            if (this.selectedIndex == i && !MainCanvas.hasPointerEvents)
            {
                canvas.drawRegion(GameScreen3.cursorImage, srcX, this.itemHeight, this.itemWidth, this.itemHeight, 0, this.anchorX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.anchorY - 10 + i * (this.itemHeight + 5) - 20 + 15, 0);
                canvas.drawRegion(GameScreen3.cursorImage, srcX, this.itemHeight, this.itemWidth, this.itemHeight, 0, this.anchorX - 10 - 2, this.anchorY - 10 + i * (this.itemHeight + 5) - 20 + 15, 0);
            }
        }

        if(this.pressed)
        {
            canvas.drawRegion(GameScreen3.cursorImage, srcX, this.itemHeight, this.itemWidth, this.itemHeight, 0, this.anchorX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.anchorY - 10 + this.selectedIndex * (this.itemHeight + 5) - 20 + 15, 0);
            canvas.drawRegion(GameScreen3.cursorImage, srcX, this.itemHeight, this.itemWidth, this.itemHeight, 0, this.anchorX - 10 - 2, this.anchorY - 10 + this.selectedIndex * (this.itemHeight + 5) - 20 + 15, 0);
        }

        canvas.setColor(16777215);
        for(int i = 0; i < this.menuItems.length; ++i)
        {
            // Row 2 shows the chosen option label instead of menuItems[2], so it follows
            // lastChoice.
            if(i == 2)
            {
                Fonts2.fonts[0].drawText(canvas, Strings.optionLabels[MainMenuScreen.lastChoice], MainCanvas.centerX, MainCanvas.centerY + i * (this.itemHeight + 5) - this.itemHeight / 2 + 3 - 8 + 15, 2, false);
            }
            else
            {
                Fonts2.fonts[0].drawText(canvas, this.menuItems[i], MainCanvas.centerX, MainCanvas.centerY + i * (this.itemHeight + 5) - this.itemHeight / 2 + 3 - 8 + 15, 2, false);
            }
        }
        MainCanvas.applyViewport(canvas);
        Fonts2.smallFont.drawText(canvas, GameScreen3.statusText, MainCanvas.centerX + 65, MainCanvas.centerY - 70 + 30 - 10, 0, false);
	}

	/**
	 * Retries login when the countdown ends, then reads input, updates units, handles a hold on
	 * the logo and steps the backdrop animation.
	 */
	public final void onExit()
	{
		// When a running countdown has expired and both typed fields are non-empty, the timer
		// stops and the same credentials are sent again; with an empty field the timer keeps
		// running and the check repeats on the next call.
		if(GameScreen3.timerRunning && GameScreen3.timerDeadline - System.currentTimeMillis() <= 0L)
		{
            String username = MainCanvas.helpScreen.nameField.text;
            String password = MainCanvas.helpScreen.passwordField.text;
            String ip = ServerListMenu.serverAddresses[ServerListMenu.selectedIndex];
            String port = ServerListMenu.serverPorts[ServerListMenu.selectedIndex] + "";
            if(!username.equals("") && !password.equals(""))
            {
                GameScreen3.timerRunning = false;
                GameScreen3.timerPaused = false;
                MainCanvas.helpScreen.login(username, password, ip, port);
            }
		}

        super.onExit();
        handleKeyPress();
        if(!GameUtil.vibrateEnabled)
        {
            for(int i = 0; i < MainCanvas.worldScreen.units.size(); ++i)
            {
                Actor unit;
                if((unit = (Actor)MainCanvas.worldScreen.units.get(i)) != null)
                {
                    unit.update();
                }
            }
        }

        // Holding inside the 150 by 70 box centred on the logo launches GameMidlet.launchTarget;
        // pointerHeld is cleared so one hold launches it only once.
        if(MainCanvas.pointerHeld[0] && MainCanvas.isPressedIn(MainCanvas.screenWidth / 2 - 75, MainCanvas.centerY - 82 + (MainCanvas.lowResolution ? 10 : 2) - 35, 150, 70, (byte)0))
        {
            GameUtil.launchApp(GameMidlet.launchTarget);
            MainCanvas.pointerHeld[0] = false;
        }
		updateAnimation();
	}

	public final void paint(ScaledGraphics canvas, int x, int y, int var4, Object data)
	{

	}

	public final void onEvent(int eventId, Object data)
	{
	    switch(eventId)
        {
            case EVENT_SELECT:
                activateItem();
                break;
            case EVENT_QUIT:
                GameMidlet.instance.notifyDestroyed();
                break;
            // Same login flow as row 0 of activateItem, but without the loading screen and without
            // zeroing the game counters in the demo branch.
            case EVENT_CREATE_LOGIN:
                MainCanvas.worldScreen.units.clear();
                GameScreen3.enemies.clear();
                MainCanvas.worldScreen.deadUnits.clear();
                EntityLists.removeQueue.clear();
                GameScreen3.activeList.clear();
                EntityLists.addQueue.clear();
                String name = MainCanvas.helpScreen.nameField.text.toLowerCase().trim();
                String password = MainCanvas.helpScreen.passwordField.text;
                String host = ServerListMenu.serverAddresses[ServerListMenu.selectedIndex];
                String port = ServerListMenu.serverPorts[ServerListMenu.selectedIndex] + "";
                if(name.equals(""))
                {
                    name = RecordStore.readRecord(RecordStore.passwordSlot);
                    password = RecordStore.readRecord(RecordStore.credentialSlot);
                }

                if(name == null)
                {
                    name = "";
                }

                if(password == null)
                {
                    password = "";
                }

                if(name.equals(""))
                {
                    MainCanvas.worldScreen.startDemo((byte)39);
                    MainCanvas.worldScreen.resetState();
                    MainCanvas.helpScreen.login("-1", "-1", host, port);
                    GameScreen3.timerRunning = false;
                    GameScreen3.timerPaused = false;
                    return;
                }
                MainCanvas.helpScreen.reset();
                GameScreen3.battleActive = false;
                MainCanvas.helpScreen.login(name, password, host, port);
                GameScreen3.timerRunning = false;
                GameScreen3.timerPaused = false;
                return;
            case EVENT_PROFILE_NO:
                MainCanvas.helpScreen.goBack();
                return;
            case EVENT_CYCLE_OPTION:
                MainMenuScreen.lastChoice = MainCanvas.overlay.selected;
                return;
            // Confirming the profile prompt goes back and then falls through to clear the popup,
            // as EVENT_DISMISS does.
            case EVENT_PROFILE_YES:
                MainCanvas.helpScreen.goBack();
            case EVENT_DISMISS:
                MainCanvas.clearPopup();
            default:
                return;
        }
	}

	/**
	 * Labels of the three rows; show, refreshMenu and onEnter overwrite entries 0 to 2.
	 */
	public String[] menuItems = new String[]{
	        "Chơi mới", "Có tài khoản", "Kinh môn",
    };

    /**
     * Builds the singleton on first use; clears drops it, so the next call builds a new one.
     */
    public static MainMenuScreen getInstance(){
	    if(instance == null){
	        return instance = new MainMenuScreen();
        }
	    return instance;
    }

	/**
	 * Does the same work as show but keeps the backdrop offsets and BaseScreen scroll values
	 * instead of zeroing them.
	 */
	public final void refreshMenu()
	{
	    super.show();
	    // Switches to screen 7 and empties the image cache unless that screen is already active on
	    // a screen that is not small.
	    if (Flags3.screenId != 7 || GameUtil.smallScreen) {
            ImageCache.clear();
            Flags3.setScreen((byte)7, null);
        }
		String name;
		// Row labels come, in order of priority, from the stored last name, the typed name, then
		// whether passwordSlot holds a record; names longer than 8 characters are cut to 8 and get
		// "...", so a 10-letter name shows its first 8 letters plus "...".
		if (!(name = RecordStore.readLastName()).equals("")) {
		    if (name.length() > 8) {
		        name = name.substring(0, 8) + "...";
            }
			this.menuItems[0] = "Chơi Tiếp: " + name;
			this.menuItems[1] = "Tài khoản khác";
		} else {
			if (!MainCanvas.helpScreen.nameField.text.trim().equals("")) {
			    String shownName;
			    if ((shownName = MainCanvas.helpScreen.nameField.text).length() > 8) {
                    shownName = shownName.substring(0, 8) + "...";
                }
				this.menuItems[0] = "Chơi Tiếp: " + shownName;
				this.menuItems[1] = "Tài khoản khác";
			} else {
				String savedName;
				if ((savedName = RecordStore.readRecord(RecordStore.passwordSlot)) != null && !savedName.equals("")) {
					this.menuItems[0] = "Chơi tiếp";
                } else {
					this.menuItems[0] = "Chơi mới";
                }
				this.menuItems[1] = "Có tài khoản";
            }
        }
        this.onEnter();
        if(GameScreen3.player != null)
        {
            GameScreen3.player.mode = -1;
            GameScreen3.player.selectedTarget = -1;
        }
        loading = false;
        // Replaces the effect table with 4 new slots, each holding -1, -1, 0, 0.
        MainCanvas.effects.slots = new int[4][];

        for (int i = 0; i < MainCanvas.effects.slots.length; ++i)
        {
            MainCanvas.effects.slots[i] = new int[4];
            MainCanvas.effects.slots[i][0] = -1;
            MainCanvas.effects.slots[i][1] = -1;
            MainCanvas.effects.slots[i][2] = 0;
            MainCanvas.effects.slots[i][3] = 0;
        }

        GameScreen3.floatingTexts.clear();
        GameState.inputState.clear();
        GameState.actionEntries.clear();
	}

	public final void show()
	{
	    super.show();
	    if (Flags3.screenId != 7 || GameUtil.smallScreen) {
            ImageCache.clear();
            Flags3.setScreen((byte)7, null);
        }
		String name;
		if (!(name = RecordStore.readLastName()).equals("")) {
		    if (name.length() > 8) {
		        name = name.substring(0, 8) + "...";
            }
			this.menuItems[0] = "Chơi Tiếp: " + name;
			this.menuItems[1] = "Tài khoản khác";
		} else {
			if (!MainCanvas.helpScreen.nameField.text.trim().equals("")) {
			    String shownName;
			    if ((shownName = MainCanvas.helpScreen.nameField.text).length() > 8) {
                    shownName = shownName.substring(0, 8) + "...";
                }
				this.menuItems[0] = "Chơi Tiếp: " + shownName;
				this.menuItems[1] = "Tài khoản khác";
			} else {
				String savedName;
				if ((savedName = RecordStore.readRecord(RecordStore.passwordSlot)) != null && !savedName.equals("")) {
					this.menuItems[0] = "Chơi tiếp";
                } else {
					this.menuItems[0] = "Chơi mới";
                }
				this.menuItems[1] = "Có tài khoản";
            }
        }
        this.onEnter();
        if(GameScreen3.player != null)
        {
            GameScreen3.player.mode = -1;
            GameScreen3.player.selectedTarget = -1;
        }
        loading = false;
        MainCanvas.effects.slots = new int[4][];

        for (int i = 0; i < MainCanvas.effects.slots.length; ++i)
        {
            MainCanvas.effects.slots[i] = new int[4];
            MainCanvas.effects.slots[i][0] = -1;
            MainCanvas.effects.slots[i][1] = -1;
            MainCanvas.effects.slots[i][2] = 0;
            MainCanvas.effects.slots[i][3] = 0;
        }

        GameScreen3.floatingTexts.clear();
        GameState.inputState.clear();
        GameState.actionEntries.clear();
        // Restarts the backdrop path from the origin and sets BaseScreen's four scroll values to
        // 0.
        this.offsetX = 0;
        this.offsetY = 0;
        BaseScreen.menuIndex = this.offsetX;
        BaseScreen.selectedItem = this.offsetY;
        BaseScreen.cursorY = this.offsetX;
        BaseScreen.hoverIndex = this.offsetY;
	}

    /**
     * Event ids passed to MenuItem4 items and dispatched in onEvent; they must stay distinct
     * within this class.
     */
    private static final byte EVENT_SELECT = 0;
    private static final byte EVENT_QUIT = 1;
    private static final byte EVENT_CREATE_LOGIN = 2;
    private static final byte EVENT_PROFILE_NO = 3;
    private static final byte EVENT_DISMISS = 7;
    private static final byte EVENT_PROFILE_YES = 6;
    private static final byte EVENT_CYCLE_OPTION = 5;

    /**
     * Sets row geometry and soft keys; render and handleKeyPress rely on itemWidth, itemHeight,
     * anchorX and anchorY set here, which show and refreshMenu run through.
     */
    public final void onEnter()
    {
        if(!ServerListMenu.selectedName.equals(""))
        {
            // A non-empty chosen server name replaces the row-2 entry in menuItems.
            this.menuItems[2] = ServerListMenu.selectedName;
        }

        this.itemWidth = ScaledGraphics.imageWidth(GameScreen3.cursorImage);
        this.itemHeight = ScaledGraphics.imageHeight(GameScreen3.cursorImage) / 2;
        this.anchorX = MainCanvas.centerX;
        this.anchorY = MainCanvas.centerY;
        // maxIndex 2 gives the three rows that handleKeyPress wraps over.
        this.maxIndex = 2;
        this.leftKey = new MenuItem4("Chọn", this, EVENT_SELECT);
        this.rightKey = new MenuItem4("Thoát", this, EVENT_QUIT);
        if(!GameUtil.vibrateEnabled)
        {
            MainCanvas.worldScreen.resetEntities();
        }
    }


    /**
     * Step per updateAnimation call along x and y; starting at (1, 0), the backdrop first moves
     * along +x.
     */
    public short direction = 1;
	public short directionY = 0;
	private int offsetX;
	private int offsetY;

	public int itemWidth;

	public int itemHeight;
	public int anchorX;
	public int anchorY;
	public boolean pressed;

	public static MainMenuScreen instance;

	public byte selectedIndex;

	public byte maxIndex;

    /**
     * Index into Strings.optionLabels shown on row 2; set from the overlay selection and reset to
     * 0 by cinitclone and clears.
     */
    public static int lastChoice;

	/**
	 * Drops the singleton and resets static state, so a later getInstance starts fresh.
	 */
	public static void clears() {
	    instance = null;
	    lastChoice = 0;
        loading = false;
    }

    public static boolean loading;

}
