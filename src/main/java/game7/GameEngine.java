/*
 * Runs the title menu, which has three rows: start or continue, use another account, and choose a
 * server. initScreen and activate pick the labels for the first two rows. The first source that
 * has a name wins: the saved account name, then the shop screen's username box, then the stored
 * user setting. Both methods also reset the player target, the slot data and the bag and title
 * lists. Each frame, onHide checks the relogin countdown, reads input through handleKeyPress,
 * updates world units and calls scrollBackground, while draw paints the same row layout. Menu
 * buttons pass action codes to onEvent, which runs the chosen row, exits, stores the chosen server
 * or closes dialogs.
 */
package game7;

import game7.code.main.GameMidlet;

/**
 * Shared singleton screen; the static fields below are read across the whole run, not per
 * instance.
 */
public final class GameEngine extends GameScreen implements ActionHandler {

   /**
    * Frame counter that wraps to 0 once it passes 360.
    */
   private int tick;
   /**
    * Running scroll offset: the sum of dirX steps, published to GameScreen.tabIndex each frame.
    */
   private int offsetX;
   /**
    * Running sum of dirY steps, published to GameScreen.selectedTab each frame.
    */
   private int offsetY;
   /**
    * Created lazily by getInstance and set back to null by clears.
    */
   public static GameEngine instance;
   /**
    * Row 2 holds a label here, but draw shows Strings.serverList[selectedServer] for that row.
    */
   public String[] menuItems;
   /**
    * Taken from the gauge image width in onShow.
    */
   public int itemWidth;
   /**
    * Half the gauge image height: the top half is the normal row and the bottom half is the
    * highlight that draw copies over it.
    */
   public int itemHeight;
   public int menuX;
   public int menuY;
   /**
    * Set when a pointer goes down on a row; a release only activates the row while this is true.
    */
   public boolean itemPressed;
   /**
    * Row cursor kept between 0 and maxIndex; it wraps at both ends.
    */
   public byte selectedIndex;
   public byte maxIndex;
   /**
    * Index into Strings.serverList; action 5 sets it from the list the overlay picked.
    */
   public static int selectedServer;
   public static boolean resetDone;
   /**
    * Horizontal step per frame in scrollBackground: 1, 0 or -1. It starts moving right.
    */
   public short dirX;
   public short dirY;

   static {
      Static.regClass(61);
      // Sets selectedServer to 0 when the class loads; clears resets the same field again later.
      cinitclone();
   }

   public static void cinitclone() {
      selectedServer = 0;
   }

   public static GameEngine getInstance() {
      // Builds the screen on the first call and then returns the same object until clears sets
      // instance back to null.
      return instance == null?(instance = new GameEngine()):instance;
   }

   public GameEngine() {
      this.menuItems = new String[]{"Chơi mới", "Có tài khoản", "Kinh môn"};
      this.dirX = 1;
      this.dirY = 0;
      // onShow replaces this button with a new exit button and also adds the select button.
      this.rightButton = new MenuButton("Thoát", this, 1);
   }

   /**
    * Same work as activate, except that the scroll offsets and the GameScreen tab and focus fields
    * are left as they are.
    */
   public final void initScreen() {
      super.activate();
      // Switches to config 7 when another one is active or Utils.altFont is set, and empties
      // DataCache first.
      if(Config3.current != 7 || Utils.altFont) {
         DataCache.clearAll();
         Config3.switchTo(7, null);
      }

      String savedName;
      String shownName;
      // Names longer than 8 characters are cut to 8 and get "..." added, so a 12-character name
      // "abcdefghijkl" shows as "Chơi Tiếp: abcdefgh...".
      if(!(savedName = ResourceLoader.savedAccountName()).equals("")) {
         shownName = savedName;
         if(savedName.length() > 8) {
            shownName = new StringBuffer(String.valueOf(shownName.substring(0, 8))).append("...").toString();
         }

         this.menuItems[0] = new StringBuffer("Chơi Tiếp: ").append(shownName).toString();
         this.menuItems[1] = "Tài khoản khác";
      } else if(!GameCanvas.shopScreen.usernameBox.text.trim().equals("")) {
         if((shownName = GameCanvas.shopScreen.usernameBox.text).length() > 8) {
            shownName = new StringBuffer(String.valueOf(shownName.substring(0, 8))).append("...").toString();
         }

         this.menuItems[0] = new StringBuffer("Chơi Tiếp: ").append(shownName).toString();
         this.menuItems[1] = "Tài khoản khác";
      } else {
         // A stored user without a saved account name gets the plain continue label with no name
         // in it.
         if((shownName = ResourceLoader.loadSetting(ResourceLoader.KEY_USER)) != null && !shownName.equals("")) {
            this.menuItems[0] = "Chơi tiếp";
         } else {
            this.menuItems[0] = "Chơi mới";
         }

         this.menuItems[1] = "Có tài khoản";
      }

      this.onShow();
      // Sets rank and target to -1 so no earlier rank or target stays in place while the menu is
      // open.
      if(GameScreen2.player != null) {
         GameScreen2.player.rank = -1;
         GameScreen2.player.targetIndex = -1;
      }

      resetDone = false;
      // Four slots of four ints each; the first two fields are set to -1 and the last two to 0.
      GameCanvas.sprites.slotData = new int[4][];

      for(int row = 0; row < GameCanvas.sprites.slotData.length; ++row) {
         GameCanvas.sprites.slotData[row] = new int[4];
         GameCanvas.sprites.slotData[row][0] = -1;
         GameCanvas.sprites.slotData[row][1] = -1;
         GameCanvas.sprites.slotData[row][2] = 0;
         GameCanvas.sprites.slotData[row][3] = 0;
      }

      GameScreen2.bagItems.clear();
      TitleScreen.firstList.clear();
      TitleScreen.secondList.clear();
   }

   public final void activate() {
      super.activate();
      if(Config3.current != 7 || Utils.altFont) {
         DataCache.clearAll();
         Config3.switchTo(7, null);
      }

      String savedName;
      String shownName;
      if(!(savedName = ResourceLoader.savedAccountName()).equals("")) {
         shownName = savedName;
         if(savedName.length() > 8) {
            shownName = new StringBuffer(String.valueOf(shownName.substring(0, 8))).append("...").toString();
         }

         this.menuItems[0] = new StringBuffer("Chơi Tiếp: ").append(shownName).toString();
         this.menuItems[1] = "Tài khoản khác";
      } else if(!GameCanvas.shopScreen.usernameBox.text.trim().equals("")) {
         if((shownName = GameCanvas.shopScreen.usernameBox.text).length() > 8) {
            shownName = new StringBuffer(String.valueOf(shownName.substring(0, 8))).append("...").toString();
         }

         this.menuItems[0] = new StringBuffer("Chơi Tiếp: ").append(shownName).toString();
         this.menuItems[1] = "Tài khoản khác";
      } else {
         if((shownName = ResourceLoader.loadSetting(ResourceLoader.KEY_USER)) != null && !shownName.equals("")) {
            this.menuItems[0] = "Chơi tiếp";
         } else {
            this.menuItems[0] = "Chơi mới";
         }

         this.menuItems[1] = "Có tài khoản";
      }

      this.onShow();
      if(GameScreen2.player != null) {
         GameScreen2.player.rank = -1;
         GameScreen2.player.targetIndex = -1;
      }

      resetDone = false;
      GameCanvas.sprites.slotData = new int[4][];

      for(int row = 0; row < GameCanvas.sprites.slotData.length; ++row) {
         GameCanvas.sprites.slotData[row] = new int[4];
         GameCanvas.sprites.slotData[row][0] = -1;
         GameCanvas.sprites.slotData[row][1] = -1;
         GameCanvas.sprites.slotData[row][2] = 0;
         GameCanvas.sprites.slotData[row][3] = 0;
      }

      GameScreen2.bagItems.clear();
      TitleScreen.firstList.clear();
      TitleScreen.secondList.clear();
      // Unlike initScreen, this restarts the background scroll at 0,0. The four GameScreen fields
      // below are all set to 0, so scrollBackground starts from the top-left corner heading right.
      this.offsetX = 0;
      this.offsetY = 0;
      GameScreen.tabIndex = this.offsetX;
      GameScreen.selectedTab = this.offsetY;
      GameScreen.focusX = this.offsetX;
      GameScreen.focusY = this.offsetY;
   }

   /**
    * Works out the row geometry and buttons from the gauge image and the screen centre; both
    * activate paths call this.
    */
   public final void onShow() {
      // A non-empty selectedName replaces the row 2 label; the draw loop still shows the server
      // list entry for that row.
      if(!ServerSelectScreen.selectedName.equals("")) {
         this.menuItems[2] = ServerSelectScreen.selectedName;
      }

      this.itemWidth = ScaledGraphics.getImageWidth(GameScreen2.gaugeFillImage);
      this.itemHeight = ScaledGraphics.getImageHeight(GameScreen2.gaugeFillImage) / 2;
      this.menuX = GameCanvas.centerX;
      this.menuY = GameCanvas.centerY;
      // With maxIndex 2, key navigation wraps over exactly the three rows.
      this.maxIndex = 2;
      this.leftButton = new MenuButton("Chọn", this, 0);
      this.rightButton = new MenuButton("Thoát", this, 1);
      // When Utils.soundEnabled is false, world units are reloaded; draw and onHide then paint and
      // update them behind the menu.
      if(!Utils.soundEnabled) {
         GameCanvas.worldScreen.reloadUnits();
      }

   }

   /**
    * Paints the background, the units, the logo, the frame, the countdown, the row images, the row
    * labels and the banner, in that order.
    */
   public final void draw(ScaledGraphics g) {
      ServerSelectScreen.getInstance();
      ServerSelectScreen.drawBackground(g);
      if(!Utils.soundEnabled) {
         for(int i = 0; i < GameCanvas.worldScreen.boardUnits.size(); ++i) {
            GameObject unit;
            if((unit = (GameObject)GameCanvas.worldScreen.boardUnits.get(i)) != null) {
               unit.draw(g);
            }
         }
      }

      GameCanvas.centerViewport(g);
      // Logo y is centerY-72 on low resolution and centerY-80 otherwise; onHide uses the same
      // offsets for its tap area.
      g.drawImage(GameCanvas.getLogo(), GameCanvas.centerX, GameCanvas.centerY - 82 + (GameCanvas.lowRes?10:2), 3);
      int frameX = GameCanvas.centerX - 80;
      int frameY = GameCanvas.centerY;
      if(GameCanvas.lowRes) {
         ;
      }

      // Frame height is 130 or 100 depending on whether screenHeight is above 200, minus 8 plus
      // 23, so it is 145 or 115.
      MathUtil2.drawFramed(g, frameX, frameY - 70 + 30, 160, (GameCanvas.screenHeight > 200?130:100) - 8 + 23, 60, 60, GameScreen2.backgroundImages[2], true);
      // Shown only while startMillis is still in the future. Integer division drops the fraction,
      // so 4999 ms remaining shows as 4.
      if(GameScreen2.reloginPending && GameScreen2.startMillis - System.currentTimeMillis() > 0L) {
         long secondsLeft = (GameScreen2.startMillis - System.currentTimeMillis()) / 1000L;
         int fontHeight = Fonts.normal.height;
         Fonts font = Fonts.normal;
         String message = new StringBuffer("Đăng nhập lại sau: ").append(secondsLeft).toString();
         int textX = GameCanvas.centerX;
         int textY = GameCanvas.centerY;
         if(GameCanvas.lowRes) {
            ;
         }

         font.drawText(g, message, textX, textY - 70 + 30 - fontHeight + 18, 2, true);
      }

      // Each row is two copies of the top half of the image. Row y is menuY-15+i*(itemHeight+5),
      // so with itemHeight 20 the rows sit at menuY-15, menuY+10 and menuY+35.
      for(int i = 0; i < 3; ++i) {
         g.drawRegion(GameScreen2.gaugeFillImage, 0, 0, this.itemWidth, this.itemHeight, 0, this.menuX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.menuY - 10 + i * (this.itemHeight + 5) - 20 + 15, 0);
         g.drawRegion(GameScreen2.gaugeFillImage, 0, 0, this.itemWidth, this.itemHeight, 0, this.menuX - 10 - 2, this.menuY - 10 + i * (this.itemHeight + 5) - 20 + 15, 0);
         // The key-cursor highlight is drawn only without a pointer; in pointer mode, the
         // highlight comes from itemPressed below.
         if(this.selectedIndex == i && !GameCanvas.pointerEnabled) {
            g.drawRegion(GameScreen2.gaugeFillImage, 0, this.itemHeight, this.itemWidth, this.itemHeight, 0, this.menuX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.menuY - 10 + i * (this.itemHeight + 5) - 20 + 15, 0);
            g.drawRegion(GameScreen2.gaugeFillImage, 0, this.itemHeight, this.itemWidth, this.itemHeight, 0, this.menuX - 10 - 2, this.menuY - 10 + i * (this.itemHeight + 5) - 20 + 15, 0);
         }
      }

      if(this.itemPressed) {
         g.drawRegion(GameScreen2.gaugeFillImage, 0, this.itemHeight, this.itemWidth, this.itemHeight, 0, this.menuX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.menuY - 10 + this.selectedIndex * (this.itemHeight + 5) - 20 + 15, 0);
         g.drawRegion(GameScreen2.gaugeFillImage, 0, this.itemHeight, this.itemWidth, this.itemHeight, 0, this.menuX - 10 - 2, this.menuY - 10 + this.selectedIndex * (this.itemHeight + 5) - 20 + 15, 0);
      }

      g.setColor(16777215);

      // Row y here uses centerY, not menuY; the two match because onShow sets menuY to centerY.
      for(int i = 0; i < this.menuItems.length; ++i) {
         if(i == 2) {
            TextRenderer.renderers[0].drawText(g, Strings.serverList[selectedServer], GameCanvas.centerX, GameCanvas.centerY + i * (this.itemHeight + 5) - this.itemHeight / 2 + 3 - 8 + 15, 2, false);
         } else {
            TextRenderer.renderers[0].drawText(g, this.menuItems[i], GameCanvas.centerX, GameCanvas.centerY + i * (this.itemHeight + 5) - this.itemHeight / 2 + 3 - 8 + 15, 2, false);
         }
      }

      GameCanvas.centerViewport(g);
      TextRenderer bannerFont = TextRenderer.bold;
      String banner = GameScreen2.bannerText;
      int bannerX = GameCanvas.centerX + 65;
      int bannerY = GameCanvas.centerY;
      if(GameCanvas.lowRes) {
         ;
      }

      // Anchor 0 at centerX+65, centerY-50 puts the banner to the right of the frame top.
      bannerFont.drawText(g, banner, bannerX, bannerY - 70 + 30 - 10, 0, false);
   }

   /**
    * Per-frame update. When the relogin countdown has run out and both credential boxes are
    * non-empty, it logs in again once. It does so by clearing both relogin flags before the call.
    */
   public final void onHide() {
      if(GameScreen2.reloginPending && GameScreen2.startMillis - System.currentTimeMillis() <= 0L) {
         String username = GameCanvas.shopScreen.usernameBox.text;
         String password = GameCanvas.shopScreen.passwordBox.text;
         String address = ServerSelectScreen.serverAddresses[ServerSelectScreen.selectedIndex];
         String port = (new StringBuffer(String.valueOf(ServerSelectScreen.serverPorts[ServerSelectScreen.selectedIndex]))).toString();
         if(!username.equals("") && !password.equals("")) {
            GameScreen2.reloginPending = false;
            GameScreen2.reloginRequested = false;
            GameCanvas.shopScreen.login(username, password, address, port);
         }
      }

      super.onHide();
      // Input is read before the units are updated, so a selection acts in the same frame.
      this.handleKeyPress();
      if(!Utils.soundEnabled) {
         for(int i = 0; i < GameCanvas.worldScreen.boardUnits.size(); ++i) {
            GameObject unit;
            if((unit = (GameObject)GameCanvas.worldScreen.boardUnits.get(i)) != null) {
               unit.update();
            }
         }
      }

      // tapping the logo area
      if(GameCanvas.pointerHeld[0] && GameCanvas.isPointerInArea(GameCanvas.screenWidth / 2 - 75, GameCanvas.centerY - 82 + (GameCanvas.lowRes?10:2) - 35, 150, 70, 0)) {
         // Clearing the held flag stops the same tap from launching again on the next frame.
         Utils.launch(GameMidlet.logoLink);
         GameCanvas.pointerHeld[0] = false;
      }

      this.scrollBackground();
   }

   // moves the background offset around the edges of the scroll area
   public final void scrollBackground() {
      ++this.tick;
      if(this.tick > 360) {
         this.tick = 0;
      }

      // The turns run clockwise: right until focusX reaches touchX, then down until focusY reaches
      // touchY, then left to 0, then up to 0. The path loops around the edges of the scroll area.
      if(GameScreen.focusX == GameScreen.touchX && this.dirX > 0) {
         this.dirX = 0;
         this.dirY = 1;
      }

      if(GameScreen.focusY == GameScreen.touchY && this.dirY > 0) {
         this.dirX = -1;
         this.dirY = 0;
      }

      if(GameScreen.focusX == 0 && this.dirX < 0) {
         this.dirX = 0;
         this.dirY = -1;
      }

      if(GameScreen.focusY == 0 && this.dirY < 0) {
         this.dirX = 1;
         this.dirY = 0;
      }

      // The offsets grow from dirX and dirY, while the turn checks read focusX and focusY, which
      // scrollCamera is left to update.
      this.offsetX += this.dirX;
      this.offsetY += this.dirY;
      GameScreen.tabIndex = this.offsetX;
      GameScreen.selectedTab = this.offsetY;
      GameCanvas.worldScreen.scrollCamera();
   }

   /**
    * Moves the row cursor with keys 2 and 8, which wrap at both ends. Key 5 and a pointer release
    * on the pressed row fire the select button.
    */
   public final void handleKeyPress() {
      if(GameCanvas.consumeKey(2)) {
         --this.selectedIndex;
         if(this.selectedIndex < 0) {
            this.selectedIndex = this.maxIndex;
         }
      }

      if(GameCanvas.consumeKey(8)) {
         ++this.selectedIndex;
         if(this.selectedIndex > this.maxIndex) {
            this.selectedIndex = 0;
         }
      }

      for(int i = 0; i < 3; ++i) {
         // The hit box for each row is itemWidth+itemWidth/2+15 wide, starting at the left copy's
         // x.
         if(GameCanvas.isPointerDownIn(this.menuX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.menuY - 10 + i * (this.itemHeight + 5) - 20 + 15, this.itemWidth + this.itemWidth / 2 + 15, this.itemHeight, 0) && GameCanvas.pointerPressed[0]) {
            this.itemPressed = true;
            this.selectedIndex = (byte)i;
         }
      }

      // The select button carries action 0, which onEvent sends to handleSelectAction.
      if(GameCanvas.consumeKey(5)) {
         this.leftButton.activate();
      }

      // A release on the selected row activates it only if the press also started on a row. A
      // release anywhere else just clears itemPressed.
      if(GameCanvas.pointerReleasedFlags[0]) {
         if(GameCanvas.isPointerInArea(this.menuX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.menuY - 10 + this.selectedIndex * (this.itemHeight + 5) - 20 + 15, this.itemWidth + this.itemWidth / 2 + 15, this.itemHeight, 0)) {
            if(!this.itemPressed) {
               return;
            }

            this.leftButton.activate();
            GameCanvas.pointerReleasedFlags[0] = false;
         }

         this.itemPressed = false;
      }

   }

   public final void onRender(ScaledGraphics g, int x, int y, int anchor, Object data) {}

   /**
    * Runs the selected row: row 0 logs in, row 1 checks the saved account, and row 2 opens the
    * server list.
    */
   private void handleSelectAction() {
      switch(this.selectedIndex) {
      case 0: {
         // Clears the world lists before logging in, so nothing from an earlier session is drawn
         // afterwards.
         GameCanvas.worldScreen.boardUnits.clear();
         GameScreen2.buildings.clear();
         GameCanvas.worldScreen.deadList.clear();
         EffectList.backList.clear();
         EffectList.frontList.clear();
         GameScreen2.bullets.clear();
         // The stored user and password are used only when the box is empty; a null from storage
         // becomes "".
         String username = GameCanvas.shopScreen.usernameBox.text.toLowerCase().trim();
         String password = GameCanvas.shopScreen.passwordBox.text;
         String address = ServerSelectScreen.serverAddresses[ServerSelectScreen.selectedIndex];
         String port = (new StringBuffer(String.valueOf(ServerSelectScreen.serverPorts[ServerSelectScreen.selectedIndex]))).toString();
         if(username.equals("")) {
            username = ResourceLoader.loadSetting(ResourceLoader.KEY_USER);
            password = ResourceLoader.loadSetting(ResourceLoader.KEY_PASS);
         }

         if(username == null) {
            username = "";
         }

         if(password == null) {
            password = "";
         }

         // With no username at all, it starts demo 39, zeroes the round, grid and trade state, and
         // logs in with "-1" as both user and password.
         if(username.equals("")) {
            GameCanvas.worldScreen.startDemo(39);
            GameScreen2.gridW = 0;
            GameScreen2.cursorX = 0;
            GameScreen2.cursorY = 0;
            GameScreen2.finalWaveStarted = false;
            GameScreen2.gateHits = 0;
            GameScreen2.roundIndex = 0;
            GameScreen2.stageIndex = 0;
            GameCanvas.worldScreen.enterGameState();
            GameScreen2.turnIndex = 0;
            GameScreen2.canTrade = false;
            GameScreen2.canDuel = false;
            GameScreen2.attackers.clear();
            GameCanvas.shopScreen.login("-1", "-1", address, port);
            GameScreen2.reloginPending = false;
            GameScreen2.reloginRequested = false;
            return;
         }

         // Unlike action 2 in onEvent, this path also activates ScreenManager after the login
         // call.
         GameCanvas.shopScreen.prepareLogin();
         GameScreen2.allowOwnerAction = false;
         GameCanvas.shopScreen.login(username, password, address, port);
         ScreenManager.getInstance().activate();
         GameScreen2.reloginPending = false;
         GameScreen2.reloginRequested = false;
         return;
      }
      case 1:
         this.checkSavedAccount();
         return;
      case 2: {
         // Each entry carries action 5, so choosing one stores GameCanvas.effects.selected in
         // selectedServer.
         ObjectList serverItems = new ObjectList();
         for(int i = 0; i < Strings.serverList.length; ++i) {
            serverItems.add(new MenuButton(Strings.serverList[i], this, 5));
         }

         GameCanvas.effects.setItems(serverItems);
         break;
      }
      default:
         break;
      }

   }

   /**
    * Reads AUTO_FILE. If its leading flag is set and its string starts with the expected
    * 11-character marker, it asks a yes or no question whose yes button carries action 6. A
    * missing file or a different marker cancels the login.
    */
   private void checkSavedAccount() {
      if(GameCanvas.shopScreen.usernameBox != null && !GameCanvas.shopScreen.usernameBox.text.equals("")) {
         GameCanvas.shopScreen.cancelLogin();
      }

      byte[] data;
      if((data = ResourceLoader.readResource(ResourceLoader.AUTO_FILE)) == null) {
         GameCanvas.shopScreen.cancelLogin();
      } else {
         SaveStream stream = new SaveStream(data, false);

         try {
            if(stream.readBoolean()) {
               String stored = stream.readString();
               String marker = "";
               // A string of 11 characters or fewer leaves marker as "", so it takes the cancel
               // path.
               if(stored.length() > 11) {
                  marker = stored.substring(0, 11);
               }

               if(marker.equals("ngulongauto")) {
                  // Puts the saved account name between Strings.prefix and Strings.suffix; without
                  // a saved name, it uses a generic account label.
                  if(!ResourceLoader.savedAccountName().equals("")) {
                     String message = new StringBuffer(String.valueOf(Strings.prefix)).append(" ").append(ResourceLoader.savedAccountName()).append(Strings.suffix).toString();
                     GameCanvas.showYesNoDialog(message, new MenuButton(Strings.yesLabel, this, 6));
                  } else {
                     GameCanvas.showYesNoDialog((new StringBuffer("Tài khoản")).append(Strings.suffix).toString(), new MenuButton(Strings.yesLabel, this, 6));
                  }
               } else {
                  GameCanvas.shopScreen.cancelLogin();
               }
            }

            stream.close();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Action codes: 0 is select, 1 is exit, 2 is log in, 3 and 6 cancel the login, 5 stores the
    * server, and 7 closes the overlay.
    */
   public final void onEvent(int action, Object data) {
      switch(action) {
      case 0:
         this.handleSelectAction();
         return;
      case 1:
         GameMidlet.instance.notifyDestroyed();
         return;
      // Same as row 0 in handleSelectAction, but the no-user path skips the round and grid resets
      // and the user path skips activating ScreenManager.
      case 2: {
         GameCanvas.worldScreen.boardUnits.clear();
         GameScreen2.buildings.clear();
         GameCanvas.worldScreen.deadList.clear();
         EffectList.backList.clear();
         GameScreen2.bullets.clear();
         EffectList.frontList.clear();
         String username = GameCanvas.shopScreen.usernameBox.text.toLowerCase().trim();
         String password = GameCanvas.shopScreen.passwordBox.text;
         String address = ServerSelectScreen.serverAddresses[ServerSelectScreen.selectedIndex];
         String port = (new StringBuffer(String.valueOf(ServerSelectScreen.serverPorts[ServerSelectScreen.selectedIndex]))).toString();
         if(username.equals("")) {
            username = ResourceLoader.loadSetting(ResourceLoader.KEY_USER);
            password = ResourceLoader.loadSetting(ResourceLoader.KEY_PASS);
         }

         if(username == null) {
            username = "";
         }

         if(password == null) {
            password = "";
         }

         if(username.equals("")) {
            GameCanvas.worldScreen.startDemo(39);
            GameCanvas.worldScreen.enterGameState();
            GameCanvas.shopScreen.login("-1", "-1", address, port);
            GameScreen2.reloginPending = false;
            GameScreen2.reloginRequested = false;
            return;
         }

         GameCanvas.shopScreen.prepareLogin();
         GameScreen2.allowOwnerAction = false;
         GameCanvas.shopScreen.login(username, password, address, port);
         GameScreen2.reloginPending = false;
         GameScreen2.reloginRequested = false;
         return;
      }
      case 3:
         GameCanvas.shopScreen.cancelLogin();
         return;
      // Action 4 does nothing.
      case 4:
         return;
      case 5:
         selectedServer = GameCanvas.effects.selected;
         return;
      // Case 6 has no return, so after cancelling it falls through to case 7 and also closes the
      // overlay.
      case 6:
         GameCanvas.shopScreen.cancelLogin();
      case 7:
         GameCanvas.closeOverlay();
         break;
      default:
         break;
      }
   }

   /**
    * Resets the shared statics, so the next getInstance builds a fresh screen with server 0.
    */
   public static void clears() {
      instance = null;
      selectedServer = 0;
      resetDone = false;
   }

}
