/*
 * Runs the title menu: a single shared screen with three entries drawn over a slowly panning
 * background, together with the logo and version. activate or resetMenu rebuilds the entry labels
 * from the saved or typed username and clears shared scene state. onShow then sizes the entries
 * from the armorIcon sprite and installs the soft buttons. Each frame, update runs any due timed
 * relogin, then input through handleKeys and the background pan in updateOffset. Choosing an entry
 * reaches activateSelected: the first entry logs in, the second checks the saved account record
 * and the third opens the server list. onMessage maps the codes of this screen's menu items to
 * those actions.
 */
package game3;

import b.code.main.GameMidlet;

public final class MainMenuScreen extends BaseScreen
   implements GameListener
{
    /**
     * onShow may replace labels[2], but draw paints Strings.serverNames[serverIndex] in that row
     * instead.
     */
    public String[] labels = {"Chơi mới", "Có tài khoản", "Kinh môn"};
    public int itemWidth;
    public int itemHeight;
    public int centerX;
    public int centerY;
    /**
     * True from a pointer press on an entry until the next release; while it holds, draw shows the
     * pressed frame on selectedIndex.
     */
    public boolean itemHeld;
    public byte selectedIndex;
    /**
     * Highest selectable index, set to 2 in onShow and used as the wrap bound for key navigation.
     */
    public byte lastIndex;
    /**
     * Background pan position, advanced by dirX/dirY each frame and copied to
     * BaseScreen.scrollX/scrollY.
     */
    private int scrollPosX;
    private int scrollPosY;
    /**
     * Current pan direction. Exactly one of dirX and dirY is non-zero, starting with movement
     * along +x.
     */
    public short dirX = 1;
    public short dirY = 0;
    private int pulseAngle;
    public static MainMenuScreen instance;
    /**
     * Index into Strings.serverNames shown on the third row, set from the server list choice in
     * onMessage code 5.
     */
    public static int serverIndex;
    public static boolean loading;

    static
    {
        Static.regClass( 61 );
        cinitclone();
    }

    /**
     * Resets all three statics, so the next getInstance call builds a new screen.
     */
    public static void clears() {
        instance = null;
        serverIndex = 0;
        loading = false;
    }
    public static void cinitclone() { serverIndex = 0; }

    /**
     * Creates the instance on first use; every caller shares its state, including selectedIndex
     * and the labels array.
     */
    public static MainMenuScreen getInstance()
    {
        if ( instance == null )
        {
            instance = new MainMenuScreen();
        }
        return instance;
    }

    public MainMenuScreen()
    {
        this.centerButton = new MenuItem( "Thoát", this, 1 );
    }

    /**
     * Same steps as activate, except that the pan position and the BaseScreen scroll and offset
     * values are left as they are.
     */
    public final void resetMenu() {
        super.activate();
        // Switches to screen 7, releasing ItemRegistry first, only when another screen is current
        // or wideLayout is set.
        if ( Camera.screenId != 7 || Helper.wideLayout )
        {
            ItemRegistry.release();
            Camera.switchScreen( 7, null );
        }

        String s;
        // The first two labels depend on the username: a saved one, otherwise the text typed into
        // the help screen account field, shown after a fixed prefix. Names longer than 8
        // characters are cut, so "abcdefghij" shows as "abcdefgh...".
        if ( !( s = RecordStore.loadUsername() ).equals( "" ) )
        {
            if ( s.length() > 8 ) {
                StringBuffer sb = new StringBuffer();
                s = sb.append( s.substring( 0, 8 ) ).append( "..." ).toString();
            }

            StringBuffer sb1 = new StringBuffer();

            this.labels[0] = ( sb1.append( "Chơi Tiếp: " ).append( s ) ).toString();
            this.labels[1] = "Tài khoản khác";
        }
        else if ( !( s = MainCanvas.helpScreen.account.text ).trim().equals( "" ) )
        {
            if ( s.length() > 8 )
            {
                StringBuffer sb = new StringBuffer();
                s = sb.append( s.substring( 0, 8 ) ).append( "..." ).toString();
            }

            StringBuffer sb2 = new StringBuffer();

            this.labels[0] = ( sb2.append( "Chơi Tiếp: " ).append( s ) ).toString();
            this.labels[1] = "Tài khoản khác";
        }
        else
        {
            s = null;

            // With no name to show, only the raw username record decides between the two plain
            // labels for the first entry.
            if ( ( s = RecordStore.readRecord( RecordStore.usernameKey ) ) == null || s.equals( "" ) )
            {
                this.labels[0] = "Chơi mới";
            }
            else
            {
                this.labels[0] = "Chơi tiếp";
            }

            this.labels[1] = "Có tài khoản";
        }

        // onShow runs after the labels are set, so it can overwrite labels[2] with the chosen
        // server name.
        onShow();

        if ( GameScreen.hero != null )
        {
            GameScreen.hero.groupId = -1;
            GameScreen.hero.direction = -1;
        }
        loading = false;

        // Four particle slots are recreated, each as {-1, -1, 0, 0}.
        MainCanvas.particles.slots = new int[4][];

        for ( int i = 0; i < MainCanvas.particles.slots.length; i++ )
        {
            MainCanvas.particles.slots[i] = new int[4];
            MainCanvas.particles.slots[i][0] = -1;
            MainCanvas.particles.slots[i][1] = -1;
            MainCanvas.particles.slots[i][2] = 0;
            MainCanvas.particles.slots[i][3] = 0;
        }

        GameScreen.floatingTexts.clear();
        Lookup.primary.clear();
        Lookup.secondary.clear();
    }

    /**
     * Prepares the menu when it is shown. It does the same label and state reset as resetMenu,
     * then zeroes the pan position and the BaseScreen scroll and offset values, so updateOffset's
     * circuit restarts from the origin.
     */
    public final void activate()
    {
        super.activate();

        if ( Camera.screenId != 7 || Helper.wideLayout )
        {
            ItemRegistry.release();
            Camera.switchScreen( 7, null );
        }

        String s;
        if ( !( s = RecordStore.loadUsername() ).equals( "" ) )
        {
            if ( s.length() > 8 )
            {
                StringBuffer sb = new StringBuffer();
                s = sb.append( s.substring( 0, 8 ) ).append( "..." ).toString();
            }

            StringBuffer sb1 = new StringBuffer();

            this.labels[0] = ( sb1.append( "Chơi Tiếp: " ).append( s ) ).toString();
            this.labels[1] = "Tài khoản khác";
        }
        else if ( !( s = MainCanvas.helpScreen.account.text ).trim().equals( "" ) )
        {
            if ( s.length() > 8 )
            {
                StringBuffer sb = new StringBuffer();
                s = sb.append( s.substring( 0, 8 ) ).append( "..." ).toString();
            }

            StringBuffer sb2 = new StringBuffer();

            this.labels[0] = ( sb2.append( "Chơi Tiếp: " ).append( s ) ).toString();
            this.labels[1] = "Tài khoản khác";
        }
        else
        {
            s = null;

            if ( ( s = RecordStore.readRecord( RecordStore.usernameKey ) ) == null ||
                 s.equals( "" ) )
            {
                this.labels[0] = "Chơi mới";
            }
            else
            {
                this.labels[0] = "Chơi tiếp";
            }

            this.labels[1] = "Có tài khoản";
        }

        onShow();

        if ( GameScreen.hero != null )
        {
            GameScreen.hero.groupId = -1;
            GameScreen.hero.direction = -1;
        }
        loading = false;

        MainCanvas.particles.slots = new int[4][];

        for ( int i = 0; i < MainCanvas.particles.slots.length; i++ )
        {
            MainCanvas.particles.slots[i] = new int[4];
            MainCanvas.particles.slots[i][0] = -1;
            MainCanvas.particles.slots[i][1] = -1;
            MainCanvas.particles.slots[i][2] = 0;
            MainCanvas.particles.slots[i][3] = 0;
        }

        GameScreen.floatingTexts.clear();
        Lookup.primary.clear();
        Lookup.secondary.clear();

        this.scrollPosX = 0;
        this.scrollPosY = 0;
        BaseScreen.scrollX = this.scrollPosX;
        BaseScreen.scrollY = this.scrollPosY;
        BaseScreen.offsetX = this.scrollPosX;
        BaseScreen.offsetY = this.scrollPosY;
    }

    /**
     * Entries are cut from armorIcon: itemWidth is its scaled width and itemHeight is half its
     * scaled height. draw takes the normal frame from the top half and the highlighted frame from
     * the bottom half.
     */
    public final void onShow()
    {
        if ( !ServerSelectScreen.selectedName.equals( "" ) )
        {
            this.labels[2] = ServerSelectScreen.selectedName;
        }

        this.itemWidth = ScaledGraphics.scaledWidth( GameScreen.armorIcon );
        this.itemHeight = ScaledGraphics.scaledHeight( GameScreen.armorIcon )
          / 2;
        this.centerX = MainCanvas.centerX;
        this.centerY = MainCanvas.centerY;
        this.lastIndex = 2;
        this.leftButton = new MenuItem( "Chọn", this, 0 );
        this.centerButton = new MenuItem( "Thoát", this, 1 );

        // Outside a running game the game screen's units are restored, so draw and update can show
        // them behind the menu.
        if ( !Helper.running )
        {
            MainCanvas.gameScreen.restoreUnits();
        }
    }

    public final void draw( ScaledGraphics graphics )
    {
        ServerSelectScreen.prepareBackground();
        ServerSelectScreen.drawBackground( graphics );

        if ( !Helper.running )
        {
            for (
                int i = 0; i < MainCanvas.gameScreen.units.size();
                i++
            )
            {
                GameObject gameObject;
                if ( ( gameObject = (GameObject)MainCanvas.gameScreen.units.get( i ) ) != null )
                {
                    gameObject.paint( graphics );
                }
            }
        }

        MainCanvas.resetViewport( graphics );
        graphics.drawImage( MainCanvas.getLogo(), MainCanvas.centerX,
          MainCanvas.centerY - 82 + ( MainCanvas.tinyScreen ? 10 :
          2 ), 3 );

        MathUtil3.drawPanel( graphics, MainCanvas.centerX - 80,
          MainCanvas.centerY - 70 + ( MainCanvas.tinyScreen ? 30 : 30 ),
          160, ( MainCanvas.screenHeight > 200 ? 130 : 100 ) - 8 + 23, 60,
          60, GameScreen.panelSprites[2], true );

        // The countdown is the time left until clockBase in whole seconds; 12,500 ms left shows
        // 12. It stops showing once the time is up, which is when update starts the relogin.
        if ( GameScreen.reloginPending && GameScreen.clockBase - System.currentTimeMillis() > 0L )
        {
            long l = ( GameScreen.clockBase - System.currentTimeMillis() ) / 1000L;

            Fonts.small.drawString( graphics,
              new StringBuffer( "Đăng nhập lại sau: " ).append( l ).toString(),
              MainCanvas.centerX,
              MainCanvas.centerY - 70 + ( MainCanvas.tinyScreen ? 30 : 30 ) - Fonts.small.lineHeight + 18,
              2, true );
        }

        // Each row i draws two frames side by side at y = centerY - 15 + i*(itemHeight+5), so with
        // itemHeight 20 row 2 is at centerY+35. Key devices show the highlighted bottom-half frame
        // on the selected row.
        for (
            int i = 0; i < 3; i++
        )
        {
            graphics.drawRegion( GameScreen.armorIcon, 0, 0,
              this.itemWidth, this.itemHeight, 0,
              this.centerX - this.itemWidth / 2 - this.itemWidth / 3 - 2,
              this.centerY - 10 + i * ( this.itemHeight + 5 ) - 20 + 15, 0 );

            graphics.drawRegion( GameScreen.armorIcon, 0, 0,
              this.itemWidth, this.itemHeight, 0,
              this.centerX - 10 - 2,
              this.centerY - 10 + i * ( this.itemHeight + 5 ) - 20 + 15, 0 );

            if ( this.selectedIndex == i && !MainCanvas.hasPointer )
            {
                graphics.drawRegion( GameScreen.armorIcon, 0,
                  this.itemHeight, this.itemWidth, this.itemHeight, 0,
                  this.centerX - this.itemWidth / 2 - this.itemWidth / 3 - 2,
                  this.centerY - 10 + i * ( this.itemHeight + 5 ) - 20 + 15, 0 );

                graphics.drawRegion( GameScreen.armorIcon, 0,
                  this.itemHeight, this.itemWidth, this.itemHeight, 0,
                  this.centerX - 10 - 2,
                  this.centerY - 10 + i * ( this.itemHeight + 5 ) - 20 + 15, 0 );
            }
        }

        // A held pointer press shows the highlighted frame on the pressed row, which pointer
        // devices otherwise never get.
        if ( this.itemHeld )
        {
            graphics.drawRegion( GameScreen.armorIcon, 0,
              this.itemHeight, this.itemWidth, this.itemHeight, 0,
              this.centerX - this.itemWidth / 2 - this.itemWidth / 3 - 2,
              this.centerY - 10 + this.selectedIndex * ( this.itemHeight + 5 ) -
              20 + 15, 0 );

            graphics.drawRegion( GameScreen.armorIcon, 0,
              this.itemHeight, this.itemWidth, this.itemHeight, 0,
              this.centerX - 10 - 2,
              this.centerY - 10 + this.selectedIndex * ( this.itemHeight + 5 ) -
              20 + 15, 0 );
        }

        graphics.setColor( 16777215 );

        // Row text is centred horizontally at y = centerY + i*(itemHeight+5) - itemHeight/2 + 10.
        for ( int i = 0; i < this.labels.length; i++ )
        {
            if ( i == 2 )
            {
                FontSet.menuFonts[0].drawString( graphics, Strings.serverNames[serverIndex],
                  MainCanvas.centerX,
                  MainCanvas.centerY + i * ( this.itemHeight + 5 ) -
                  this.itemHeight / 2 + 3 - 8 + 15, 2, false );
            }
            else
            {
                FontSet.menuFonts[0].drawString( graphics, this.labels[i],
                  MainCanvas.centerX,
                  MainCanvas.centerY + i * ( this.itemHeight + 5 ) -
                  this.itemHeight / 2 + 3 - 8 + 15, 2, false );
            }
        }

        MainCanvas.resetViewport( graphics );

        // The version is drawn right of centre, 10 above the panel's top edge at centerY-40.
        FontSet.infoFont.drawString( graphics, GameScreen.gameVersion,
          MainCanvas.centerX + 65,
          MainCanvas.centerY - 70 + ( MainCanvas.tinyScreen ? 30 : 30 ) - 10,
          0, false );
    }

    public final void update()
    {
        // A timed relogin fires once the countdown reaches zero, using the selected server's host
        // and port. It only clears the pending flags and logs in when both the account and
        // password fields are non-empty; otherwise the check repeats on the next frame.
        if (
             GameScreen.reloginPending
             && GameScreen.clockBase - System.currentTimeMillis() <= 0L
        )
        {
            String user = MainCanvas.helpScreen.account.text;
            String pass = MainCanvas.helpScreen.password.text,
              httpHost = ServerSelectScreen.hosts[ServerSelectScreen.selected];
            StringBuffer sb = new StringBuffer();

            String port = sb.append( ServerSelectScreen.ports[ServerSelectScreen.selected] ).toString();

            if ( !user.equals( "" ) && !pass.equals( "" ) )
            {
                GameScreen.reloginPending = false;
                GameScreen.reloginRequested = false;
                MainCanvas.helpScreen.login( user, pass, httpHost, port );
            }
        }

        super.update();
        handleKeys();

        if ( !Helper.running )
        {
            for (
                int i = 0; i < MainCanvas.gameScreen.units.size();
                i++
            )
            {
                GameObject gameObject;
                if ( ( gameObject = (GameObject)MainCanvas.gameScreen.units.get( i ) ) != null )
                {
                    gameObject.update();
                }
            }
        }

        // A pointer hold on the 150x70 area centred on the logo quits through
        // Helper.quitWithMessage and consumes the hold.
        if (
             MainCanvas.pointerHeld[0]
             && MainCanvas.isPointerInRect(
                  MainCanvas.screenWidth / 2 - 75,
                  ( MainCanvas.centerY - 82
                    + ( MainCanvas.tinyScreen ? 10 :
                      2 ) ) - 35, 150, 70, 0 )
        )
        {
            Helper.quitWithMessage( GameMidlet.logoMessage );
            MainCanvas.pointerHeld[0] = false;
        }

        updateOffset();
    }

    // Pans the background back and forth between the scroll limits
    public final void updateOffset() {
        this.pulseAngle++;

        if ( this.pulseAngle > 360 )
        {
            this.pulseAngle = 0;
        }

        // The pan travels a rectangle: along +x until BaseScreen.offsetX equals timerTicks, along
        // +y until offsetY equals lastKey, back along x to 0, back along y to 0, then along +x
        // again. Each turn tests the offsets read from BaseScreen rather than scrollPos, and needs
        // an exact match to trigger.
        if ( BaseScreen.offsetX == BaseScreen.timerTicks
             && this.dirX > 0 )
        {
            this.dirY = 1;
            this.dirX = 0;
        }

        if ( BaseScreen.offsetY == BaseScreen.lastKey
             && this.dirY > 0 )
        {
            this.dirY = 0;
            this.dirX = (short) -1;
        }

        if ( BaseScreen.offsetX == 0 && this.dirX < 0 )
        {
            this.dirY = (short) -1;
            this.dirX = 0;
        }

        if ( BaseScreen.offsetY == 0 && this.dirY < 0 )
        {
            this.dirY = 0;
            this.dirX = 1;
        }

        // One step per frame along the current direction, written to BaseScreen before
        // updateCamera runs.
        this.scrollPosX += this.dirX;
        this.scrollPosY += this.dirY;

        BaseScreen.scrollX = this.scrollPosX;
        BaseScreen.scrollY = this.scrollPosY;

        MainCanvas.gameScreen.updateCamera();
    }

    public final void handleKeys() {
        // Key 2 steps back and key 8 forward through 0..lastIndex with wrap, so stepping back from
        // 0 lands on 2.
        if ( MainCanvas.consumeKey( 2 ) )
        {
            this.selectedIndex--;

            if ( this.selectedIndex < 0 )
            {
                this.selectedIndex = this.lastIndex;
            }
        }

        if ( MainCanvas.consumeKey( 8 ) )
        {
            this.selectedIndex++;
            if ( this.selectedIndex > this.lastIndex )
            {
                this.selectedIndex = 0;
            }
        }

        // A pointer press inside a row's hit box selects that row and marks it held. The box
        // starts at the left frame and spans 1.5 item widths plus 15.
        for (
            int i = 0; i < 3; i++
        )
            if (
                 MainCanvas.isPointerInRectPressed(
                   this.centerX - this.itemWidth / 2 - this.itemWidth /
                   3 - 2, this.centerY - 10 + i * ( this.itemHeight + 5 ) - 20
                   + 15, this.itemWidth + this.itemWidth /
                   2 + 15, this.itemHeight, 0 ) &&
                 MainCanvas.pointerPressed[0]
            )
            {
                this.itemHeld = true;
                this.selectedIndex = (byte) i;
            }

        // Key 5 activates leftButton, which onShow built with code 0.
        if ( MainCanvas.consumeKey( 5 ) )
        {
            this.leftButton.activate();
        }

        // Activation needs the release to land inside the selected row's box after a press that
        // began on a row. A release anywhere else only clears itemHeld. The release is consumed
        // after activating, so it is not seen again.
        if ( MainCanvas.pointerReleased[0] )
        {
            if (
                 MainCanvas.isPointerInRect(
                   this.centerX - this.itemWidth / 2 - this.itemWidth /
                   3 - 2, this.centerY - 10
                   + this.selectedIndex * ( this.itemHeight + 5 ) -
                   20 + 15, this.itemWidth + this.itemWidth /
                   2 + 15, this.itemHeight, 0 )
            )
            {
                if ( !this.itemHeld )
                {
                    return;
                }

                this.leftButton.activate();
                MainCanvas.pointerReleased[0] = false;
            }

            this.itemHeld = false;
        }
    }

    public final void onDrawEvent(ScaledGraphics graphics, int arg1, int arg2, int arg3, Object arg) {}

    /**
     * Acts on selectedIndex. Entry 0 logs in or starts demo 39, entry 1 checks the saved account
     * record and entry 2 opens the server list.
     */
    private void activateSelected() {
        switch ( this.selectedIndex )
        {
            case 0:
                // The object, item, sprite, effect and projectile lists are emptied, so the new
                // session starts without the previous one's contents.
                MainCanvas.gameScreen.units.clear();
                GameScreen.sceneItems.clear();
                MainCanvas.gameScreen.removedSprites.clear();
                EffectList.frontList.clear();
                EffectList.backList.clear();
                GameScreen.projectiles.clear();

                // Credentials come from the help screen fields, with the account lowercased and
                // trimmed. An empty account falls back to both saved records, and a missing record
                // becomes "". The selected server's port is turned into a string.
                String former = MainCanvas.helpScreen.account.text.toLowerCase().trim();
                String latter = MainCanvas.helpScreen.password.text,
                  httpHost = ServerSelectScreen.hosts[ServerSelectScreen.selected];
                StringBuffer sb = new StringBuffer();

                String port = sb.append( ServerSelectScreen.ports[ServerSelectScreen.selected] ).toString();

                if ( former.equals( "" ) )
                {
                    former = RecordStore.readRecord( RecordStore.usernameKey );
                    latter = RecordStore.readRecord( RecordStore.passwordKey );
                }

                if ( former == null )
                {
                    former = "";
                }

                if ( latter == null )
                {
                    latter = "";
                }

                // With no username, demo 39 starts, the session counters are zeroed and login is
                // called with "-1" for both credentials. Otherwise the help screen thread starts,
                // autoMode is turned off and login uses the real credentials. Both paths clear the
                // relogin flags, so update does not log in again.
                if ( former.equals( "" ) )
                {
                    MainCanvas.gameScreen.startDemo( 39 );
                    GameScreen.phaseTicks = 0;
                    GameScreen.healTimer = 0;
                    GameScreen.manaTimer = 0;
                    GameScreen.sessionActive = false;
                    GameScreen.arrivedCount = 0;
                    GameScreen.flashTimer = 0;
                    GameScreen.nextState = 0;
                    MainCanvas.gameScreen.resetSession();
                    GameScreen.sessionCount = 0;
                    GameScreen.cleared = false;
                    GameScreen.ended = false;
                    GameScreen.chasers.clear();
                    MainCanvas.helpScreen.login( "-1", "-1", httpHost, port );

                    GameScreen.reloginPending = false;
                    GameScreen.reloginRequested = false;
                }
                else
                {
                    MainCanvas.helpScreen.startThread();
                    GameScreen.autoMode = false;
                    MainCanvas.helpScreen.login( former, latter, httpHost, port );
                    TileSize.getInstance().restart();

                    GameScreen.reloginPending = false;
                    GameScreen.reloginRequested = false;
                }
                break;

            case 1:
                checkAutoLogin();
                break;

            case 2:
                // Each server name becomes a MenuItem with code 5 and the list goes to
                // MainCanvas.effects. onMessage code 5 later copies effects.selected into
                // serverIndex.
                ObjectList itemList = new ObjectList();

                for ( int i = 0; i < Strings.serverNames.length; i++ )
                {
                    itemList.add(
                      new MenuItem( Strings.serverNames[i], this, 5 ) );
                }

                MainCanvas.effects.setItems( itemList );

                break;
        }
    }

    /**
     * Reads the saved record as a boolean flag followed by a string. When the flag is set and the
     * string's first 11 characters equal a fixed marker, it shows a dialog with an OK item of code
     * 6; the dialog names the saved user, or uses a generic account text when none is saved. Only
     * strings longer than 11 characters can match, and any other string leads to
     * helpScreen.update(). A false flag shows nothing.
     */
    private void checkAutoLogin() {
        // A typed account name calls helpScreen.update() before the record is read.
        if ( MainCanvas.helpScreen.account != null
             && !MainCanvas.helpScreen.account.text.equals( "" ) )
        {
            MainCanvas.helpScreen.update();
        }

        byte[] data;
        // With no saved record, helpScreen.update() runs and nothing is parsed.
        if ( ( data = RecordStore.loadRecord( RecordStore.recordKey ) ) == null )
        {
            MainCanvas.helpScreen.update();
            return;
        }

        SaveStream io = new SaveStream( data, false );

        try
        {
            boolean bool = io.readBoolean();

            if ( bool )
            {
                String s = io.readString();
                String s1 = "";

                if ( s.length() > 11 )
                {
                    s1 = s.substring( 0, 11 );
                }

                if ( s1.equals( "ngulongauto" ) )
                {
                    if ( !RecordStore.loadUsername().equals( "" ) )
                    {
                        MainCanvas.showCustomDialog(
                          ( new StringBuffer() ).append( Strings.loginPrefix ).append( " " ).append( RecordStore.loadUsername() ).append( Strings.accountSuffix ).toString(),
                          new MenuItem( Strings.okText, this, 6 ) );
                    }
                    else
                    {
                        MainCanvas.showCustomDialog( new StringBuffer( "Tài khoản" ).append( Strings.accountSuffix ).toString(),
                          new MenuItem( Strings.okText, this, 6 ) );
                    }
                }
                else
                {
                    MainCanvas.helpScreen.update();
                }
            }

            io.close();
        }
        catch ( Exception e )
        {
            Exception ex = e;
            e.printStackTrace();
            return;
        }
    }

    /**
     * Dispatches the codes of the menu items this screen creates. Code 0 acts on the selected
     * entry, 1 ends the MIDlet and 3 calls helpScreen.update(). Code 2 repeats entry 0's login
     * with fewer resets and without restarting TileSize. Code 5 stores the chosen server, and 4
     * does nothing.
     */
    public final void onMessage( int type, Object arg )
    {
        switch ( type )
        {
            case 0:
                activateSelected();
                break;

            case 1:
                GameMidlet.instance.notifyDestroyed();
                break;

            case 2:
                MainCanvas.gameScreen.units.clear();
                GameScreen.sceneItems.clear();
                MainCanvas.gameScreen.removedSprites.clear();
                EffectList.frontList.clear();
                GameScreen.projectiles.clear();
                EffectList.backList.clear();

                String s = MainCanvas.helpScreen.account.text.toLowerCase().trim();
                String s1 = MainCanvas.helpScreen.password.text,
                  httpHost = ServerSelectScreen.hosts[ServerSelectScreen.selected];
                StringBuffer sb = new StringBuffer();

                String port = sb.append( ServerSelectScreen.ports[ServerSelectScreen.selected] ).toString();

                if ( s.equals( "" ) )
                {
                    s = RecordStore.readRecord( RecordStore.usernameKey );
                    s1 = RecordStore.readRecord( RecordStore.passwordKey );
                }

                if ( s == null )
                {
                    s = "";
                }

                if ( s1 == null )
                {
                    s1 = "";
                }

                if ( s.equals( "" ) )
                {
                    MainCanvas.gameScreen.startDemo( 39 );
                    MainCanvas.gameScreen.resetSession();
                    MainCanvas.helpScreen.login( "-1", "-1", httpHost, port );

                    GameScreen.reloginPending = false;
                    GameScreen.reloginRequested = false;
                }
                else
                {
                    MainCanvas.helpScreen.startThread();
                    GameScreen.autoMode = false;
                    MainCanvas.helpScreen.login( s, s1, httpHost, port );

                    GameScreen.reloginPending = false;
                    GameScreen.reloginRequested = false;
                }
                break;

            case 3:
                MainCanvas.helpScreen.update();
                break;

            case 4:
                break;

            case 5:
                serverIndex = MainCanvas.effects.selected;
                break;

            // Case 6 has no break, so after update it also runs case 7 and clears the overlay;
            // both then reach the default return.
            case 6:
                MainCanvas.helpScreen.update();
            case 7:
                MainCanvas.clearOverlay();
            default:
                return;
        }
    }

}
