/*
 * Central canvas that holds the game's global state. At start-up it sizes the screen and the HUD
 * layout, then turns raw key and pointer events into flag arrays indexed by key or pointer.
 * update() advances the current screen and the popups layered over it, and PAINT() draws them in a
 * fixed stacking order. Key handlers fill keyDown, keyTapped and keyReleased, and press handlers
 * fill the pointer arrays; screens read these through consumeKey and the isPointerInRect helpers,
 * and update() clears the one-frame flags at its end. The dialog helpers set up the shared
 * DialogPopup, whose buttons come back through onMessage by id. cinitclone builds the static state
 * from the static initializer, and clears() wipes it.
 */
package game3;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends BaseCanvas implements GameListener {

   public static MainCanvas instance;
   public static boolean debugMode;
   public static int targetFps;
   /**
    * Indexed like a numeric keypad: 0-9 for digits, 2/4/6/8 for up/left/right/down, 5 for select,
    * 10 for '*', 11 for '#', 12 and 13 for the left and right soft keys. clearPointerHeld resets
    * it at the end of every update, so it works as a one-frame press signal.
    */
   public static boolean[] keyDown;
   public static boolean[] keyReleased;
   /**
    * Set on press and cleared on release, so unlike keyDown it stays true while the key is held
    * across frames.
    */
   public static boolean[] keyTapped;
   /**
    * Two entries each, so pointer index 0 or 1 can be tracked.
    */
   public static int[] pointerX;
   public static int[] pointerY;
   public static int[] pointerStartX;
   public static int[] pointerStartY;
   public static boolean[] pointerPressed;
   public static boolean[] pointerHeld;
   public static boolean[] pointerReleased;
   public static boolean[] pointerDown;
   /**
    * Increments once per update and wraps to 0 after passing 10000.
    */
   public static int frameCounter;
   public static int tileSize;
   public static int tileStep;
   public static int menuHeight;
   public static int screenWidth;
   public static int screenHeight;
   public static int centerX;
   public static int centerY;
   public static boolean softKeyMode;
   public static BaseScreen currentScreen;
   public static Lookup mainMenu;
   public static GameScreen gameScreen;
   public static Random random;
   public static ScrollMenu effects;
   public static MenuDialog backdrop;
   public static OptionsMenu particles;
   public static HelpScreen helpScreen;
   public static GameScene overlay;
   public static SoundPlayer audio;
   public static DialogPopup dialogs;
   public static ListDialog loadingScreen;
   public static boolean starting;
   public static boolean numericKeys;
   public static boolean pendingReset;
   public static Image logo;
   /**
    * Monitor that PAINT notifies after each frame when numericKeys is on.
    */
   public static Object lock;
   public static boolean threadStarted;
   public static boolean hasPointer;
   public static boolean smallScreen;
   public int clearRmsFlag;
   public static int rowHeight;
   public static PaperFrameRenderer assets;
   public static ChatListScreen messageBox;
   public static PacketHandler statusBar;
   public static ScrollBanner notifier;
   /**
    * Text handed to Helper.quitWithMessage when a button with id 2 fires; it must be non-null when
    * onMessage receives that id.
    */
   public static String pendingPayload;
   public static String[] storeKeys;
   /**
    * Wrapper that PAINT rebinds to the platform Graphics on every call before any drawing.
    */
   public ScaledGraphics viewport = new ScaledGraphics();
   public static boolean exitRequested;
   public static boolean tinyScreen;



   public MainCanvas() {
      this.init();
   }

   private void init() {
      // While starting is true, key events are ignored and PAINT draws the logo over everything.
      starting = true;
      instance = this;
      this.clearRmsFlag = RmsStorage.loadInt("loadClearRMS");
      // A stored value of -1 is replaced with 1 in the store; the field keeps the -1 it read for
      // this run.
      if(this.clearRmsFlag == -1) {
         RmsStorage.saveInt("loadClearRMS", 1);
      }

      super.setFullScreenMode(true);
      System.gc();
      // MIDP getKeyCode(8) asks for the key behind the FIRE game action; a result of -20 marks a
      // device whose soft keys use the alternate code set that leyPressed and leyReleased
      // translate.
      softKeyMode = this.getKeyCode(8) == -20;
      // Must run before the layout below, because every HudPanel2 size is derived from screenWidth
      // and screenHeight.
      this.updateScreenSize();
      (new Thread(MathUtil3.backgroundTask)).start();
      getLogo();
      if(screenWidth * screenHeight >= 70400) {
         super.hasPointerEvents();
      }

      if(screenWidth <= 200) {
         smallScreen = true;
      }

      hasPointer = super.hasPointerEvents();
      if(hasPointer) {
         // Touch layout, e.g. width 240 and height 320: left 120-78-5=37, centre 125, right 83,
         // and every height is 320-40=280.
         HudPanel2.leftWidth = screenWidth / 2 - 78 - 5;
         HudPanel2.leftHeight = screenHeight - 40;
         HudPanel2.centerWidth = screenWidth / 2 + 5;
         HudPanel2.centerHeight = screenHeight - 40;
         HudPanel2.rightWidth = screenWidth / 2 - 37;
         HudPanel2.rightHeight = screenHeight - 40;
      }

      if(!hasPointer) {
         // Key-only layout keeps the panels 13 px above the bottom edge and spreads them from x=10
         // to screenWidth-5.
         HudPanel2.leftWidth = 10;
         HudPanel2.leftHeight = screenHeight - 13;
         HudPanel2.rightWidth = screenWidth / 2;
         HudPanel2.rightHeight = screenHeight - 13;
         HudPanel2.centerWidth = screenWidth - 5;
         HudPanel2.centerHeight = screenHeight - 13;
      }

      openStore();
      assets = new PaperFrameRenderer();
      MathUtil3.init();
      GameScreen.initResources();
      OptionsMenu.loadTabIcons();
      notifier = new ScrollBanner();
      statusBar = new PacketHandler();
      messageBox = new ChatListScreen();
      effects = new ScrollMenu();
      backdrop = new MenuDialog();
      particles = new OptionsMenu();
      BattleScreen.loadOptions();
      if(screenWidth < 200) {
         tinyScreen = true;
      }

      // tileSize starts at 20 from cinitclone, becomes 26 on touch devices or 24 on screens at
      // least 240 wide, and is capped at 24 when the height is under 240.
      if(hasPointer) {
         tileSize = 26;
      } else if(screenWidth >= 240) {
         tileSize = 24;
      }

      if(screenHeight < 240 && tileSize > 24) {
         tileSize = 24;
      }

      // One fifth of the tile size, e.g. 26 gives 5 and 24 or 20 give 4.
      tileStep = (byte) (tileSize / 5);
      mainMenu = new Lookup();
      super.setFullScreenMode(true);
   }



   private static void openStore() {
      RmsStorage.loadBytes(storeKeys[0]);
   }

   /**
    * Builds "x" or "/x" (depending on RenderFlags.paused), then the scale value, then the name;
    * with scale 2, "/logo.png" becomes "/x2/logo.png".
    */
   public static String resourcePath(String logicalName) {
      String folderPrefix = RenderFlags.paused? "x" : "/x";
      String full = folderPrefix + ScaledGraphics.scale + logicalName;
      return full;
   }

   /**
    * Loads the scaled resource first; only if that yields null and RenderFlags.visible is false
    * does it fall back to bytes in the record store keyed by the full path.
    */
   public static Image loadImage(String path) {
      String fullPath = resourcePath(path);
      Image img = null;

      try {
         img = Image.createImage(fullPath);
      } catch (IOException e) {
         System.out.println("LOI LOAD HINH TAI: " + fullPath);
      }

      // Fall back to image data kept in the record store
      byte[] imgData;
      if(img == null && !RenderFlags.visible && (imgData = RmsStorage.loadBytes(Helper.passThrough(fullPath))) != null) {
         img = Image.createImage(imgData, 0, imgData.length);
      }

      return img;
   }

   /**
    * Same two-step load as loadImage, except the record-store lookup uses the fallback name
    * instead of the resolved path, and a missing resource is not logged.
    */
   public static Image loadImageOrFallback(String primary, String fallback) {
      String fullPath = resourcePath(primary);
      Image img = null;

      try {
         img = Image.createImage(fullPath);
      } catch (IOException e) {
      }

      byte[] imgData;
      if(img == null && !RenderFlags.visible && (imgData = RmsStorage.loadBytes(Helper.passThrough(fallback))) != null) {
         img = Image.createImage(imgData, 0, imgData.length);
      }

      return img;
   }

   /**
    * Loads the logo once and caches it; later calls return the same Image.
    */
   public static Image getLogo() {
      if(logo == null) {
         logo = loadImage("/logo.png");
      }

      return logo;
   }

   public static void connectServer(String s, String s1) {
    ClientState c = ClientState.getInstance();
    c.connect("203.0.113.10", "19129");
   }

   /**
    * Creates the screens that need the canvas already built, then the shared tab icons and the
    * sound player.
    */
   public final void initScreens() {
      gameScreen = new GameScreen();
      helpScreen = new HelpScreen();
      loadingScreen = new ListDialog();
      BaseScreen.loadTabIcons();
      audio = new SoundPlayer();
      new MenuItem("", this, 1);
   }

   /**
    * Switches to the message list, then appends one entry with the given title and text.
    */
   public static void showScreen(String title, String message, boolean b) {
      prepareScreen();
      messageBox.addItem(title, "", message, (byte) 0, b);
   }

   /**
    * Makes messageBox the current screen. If it has no screen to return to yet, gameScreen becomes
    * that target, so closing it always lands somewhere.
    */
   public static void prepareScreen() {
      ChatListScreen.trimItems();
      messageBox.onShow();
      messageBox.pendingClose = true;
      ChatListScreen.selectedItem = null;
      currentScreen = messageBox;
      if(messageBox.previousScreen == null) {
         messageBox.previousScreen = gameScreen;
      }
   }

   /**
    * menuHeight is three quarters of the width after integer division, capped at 180: width 176
    * gives 44*3=132, and widths from 240 up give 180.
    */
   public final void updateScreenSize() {
      screenWidth = super.scaledWidth();
      screenHeight = super.scaledHeight();
      menuHeight = screenWidth / 4 * 3;
      if(menuHeight > 180) {
         menuHeight = 180;
      }
   }

   /**
    * Recomputes sizes and centre, then refreshes gameScreen whenever any screen is current. Help,
    * chat log and ranking are refreshed only when they are the one showing.
    */
   public final void sizeChanged(int width, int height) {
      this.updateScreenSize();
      centerX = screenWidth / 2;
      centerY = screenHeight / 2;
      if(currentScreen != null) {
         if(currentScreen == helpScreen) {
            helpScreen.onShow();
         }

         gameScreen.onShow();
         if(currentScreen == ChatLog.instance) {
            ChatLog.getInstance().onShow();
         }

         if(currentScreen == RankingScreen.instance) {
            RankingScreen.getInstance().onShow();
         }
      }

   }

   /**
    * Starts the canvas's own loop thread at most once; the flag is set either way, so repeat calls
    * do nothing.
    */
   public final void startThread() {
      if(!threadStarted) {
         (new Thread(this)).start();
      }

      threadStarted = true;
   }

   /**
    * The soft-key translation is a single switch pass, so -21 becomes -6 and is not then remapped
    * again through the -6 case to -2.
    */
   public final void leyPressed(int keyCode) {
      if(starting) ;
      else {
         // Map this device's soft-key codes to the standard ones
         if(softKeyMode) {
            switch(keyCode) {
            case -23:
               keyCode = -8;
               break;
            case -22:
            case 22:
               keyCode = -7;
               break;
            case -21:
            case 21:
               keyCode = -6;
               break;
            case -20:
               keyCode = -5;
               break;
            case -6:
               keyCode = -2;
               break;
            case -5:
               keyCode = -4;
               break;
            case -2:
               keyCode = -3;
            }
         } else if(numericKeys) {
            // In numericKeys mode the codes 1, 2, 5, 6 and 8 match the MIDP game-action values for
            // up, left, right, down and fire, and set the same indices handleKeyDown uses for
            // those actions. These cases return early, so the current screen never sees the key.
            switch(keyCode) {
            case 1:
               keyDown[2] = true;
               keyTapped[2] = true;
               return;
            case 2:
               keyDown[4] = true;
               keyTapped[4] = true;
               return;
            case 5:
               keyDown[6] = true;
               keyTapped[6] = true;
               return;
            case 6:
               keyDown[8] = true;
               keyTapped[8] = true;
               return;
            case 8:
               keyDown[5] = true;
               keyTapped[5] = true;
               return;
            default:
               // On the game screen, ASCII 'e', 's', 'f' and 'x' act as up, left, right and down.
               if(currentScreen == gameScreen) {
                  switch(keyCode) {
                  case 101:
                     keyDown[2] = true;
                     keyTapped[2] = true;
                     return;
                  case 102:
                     keyDown[6] = true;
                     keyTapped[6] = true;
                     return;
                  case 115:
                     keyDown[4] = true;
                     keyTapped[4] = true;
                     return;
                  case 120:
                     keyDown[8] = true;
                     keyTapped[8] = true;
                     return;
                  default:
                  }
               }
            }
         }

         // ASCII newline is treated as the select code -5.
         if(keyCode == 10) {
            keyCode = -5;
         }

         // The current screen gets the key first; the flag arrays are set only when its handleKey
         // returns false. The overlay is notified in either case.
         if(currentScreen != null && !currentScreen.handleKey(keyCode)) {
            this.handleKeyDown(keyCode);
         }

         if(overlay != null) {
            overlay.onEvent(keyCode);
         }

      }
   }

   /**
    * Turns a key code into keyDown and keyTapped flags: soft keys go to 12/13, select to 5, '*'
    * and '#' to 10/11, and digits '0'-'9' (codes 48-57) to indices 0-9.
    */
   private void handleKeyDown(int keyCode) {
      int action;
      switch(keyCode) {
      case -22:
      case -7:
         keyDown[13] = true;
         keyTapped[13] = true;
         break;
      case -21:
      case -6:
         keyDown[12] = true;
         keyTapped[12] = true;
         break;
      case -5:
         keyDown[5] = true;
         keyTapped[5] = true;
         break;
      case 35:
         keyDown[11] = true;
         keyTapped[11] = true;
         break;
      case 42:
         keyDown[10] = true;
         keyTapped[10] = true;
         break;
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 57:
         // Digit keys count only on the game screen with no overlay and numericKeys off, e.g. code
         // 52 ('4') sets index 4.
         if(overlay == null && currentScreen == gameScreen && !numericKeys) {
            keyTapped[keyCode - 48] = true;
            keyDown[keyCode - 48] = true;
         }
         break;
      default:
         // Codes 65-122 (ASCII letters and the symbols between) skip the game-action lookup, so
         // typed letters are not read as directions.
         if(keyCode < 65 || keyCode > 122) {
            action = super.getGameAction(keyCode);
            switch(action) {
            case 1:
               keyDown[2] = true;
               keyTapped[2] = true;
               break;
            case 2:
               keyDown[4] = true;
               keyTapped[4] = true;
               break;
            case 5:
               keyDown[6] = true;
               keyTapped[6] = true;
               break;
            case 6:
               keyDown[8] = true;
               keyTapped[8] = true;
               break;
            case 8:
               keyDown[5] = true;
               keyTapped[5] = true;
            }
         }
      }

   }

   /**
    * Mirrors leyPressed: same soft-key translation, and in numericKeys mode ESC (27) is treated as
    * the right soft key.
    */
   public final void leyReleased(int keyCode) {
      if(starting) ;
      else {
         if(softKeyMode) {
            switch(keyCode) {
            case -23:
               keyCode = -8;
               break;
            case -22:
            case 22:
               keyCode = -7;
               break;
            case -21:
            case 21:
               keyCode = -6;
               break;
            case -20:
               keyCode = -5;
               break;
            case -6:
               keyCode = -2;
               break;
            case -5:
               keyCode = -4;
               break;
            case -2:
               keyCode = -3;
            }
         } else if(numericKeys) {
            if(keyCode == 27) {
               keyCode = -7;
            }

            // Releasing the game-screen letter keys clears both keyDown and keyTapped and returns
            // before handleKeyUp.
            if(currentScreen == gameScreen) {
               switch(keyCode) {
               case 101:
                  keyDown[2] = false;
                  keyTapped[2] = false;
                  keyReleased[2] = true;
                  return;
               case 102:
                  keyDown[6] = false;
                  keyTapped[6] = false;
                  keyReleased[6] = true;
                  return;
               case 115:
                  keyDown[4] = false;
                  keyTapped[4] = false;
                  keyReleased[4] = true;
                  return;
               case 120:
                  keyDown[8] = false;
                  keyTapped[8] = false;
                  keyReleased[8] = true;
                  return;
               default:
               }
            }
         }

         this.handleKeyUp(keyCode);
      }
   }

   /**
    * Clears keyTapped and raises keyReleased for the same index handleKeyDown set. keyDown is left
    * to the end-of-frame clear. Select is matched as both -5 and raw newline (10).
    */
   private void handleKeyUp(int keyCode) {
      int action;
      switch(keyCode) {
      case -22:
      case -7:
         keyTapped[13] = false;
         keyReleased[13] = true;
         break;
      case -21:
      case -6:
         keyTapped[12] = false;
         keyReleased[12] = true;
         break;
      case -5:
      case 10:
         keyTapped[5] = false;
         keyReleased[5] = true;
         break;
      case 35:
         keyTapped[11] = false;
         keyReleased[11] = true;
         break;
      case 42:
         keyTapped[10] = false;
         keyReleased[10] = true;
         break;
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 57:
         keyTapped[keyCode - 48] = false;
         keyReleased[keyCode - 48] = true;
         break;
      default:
         action = super.getGameAction(keyCode);
         switch(action) {
         case 1:
            keyTapped[2] = false;
            keyReleased[2] = true;
            break;
         case 2:
            keyTapped[4] = false;
            keyReleased[4] = true;
            break;
         case 5:
            keyTapped[6] = false;
            keyReleased[6] = true;
            break;
         case 6:
            keyTapped[8] = false;
            keyReleased[8] = true;
            break;
         case 8:
            keyTapped[5] = false;
            keyReleased[5] = true;
         }
      }

   }

   public final void onDrag(int x, int y, int index) {
      pointerX[index] = x;
      pointerY[index] = y;
   }

   /**
    * Records the press position both as the current and as the start point, so isPointerStationary
    * can later measure the drag distance. pointerHeld is raised only if the current screen's
    * canClose returns true.
    */
   public final void onPress(int x, int y, int index) {
      pointerDown[index] = true;
      pointerPressed[index] = true;
      if(currentScreen != null && currentScreen.canClose()) {
         pointerHeld[index] = true;
      }

      pointerX[index] = x;
      pointerY[index] = y;
      pointerStartX[index] = x;
      pointerStartY[index] = y;
   }

   /**
    * Release raises both pointerReleased and pointerHeld; the next clearPointerHeld at the end of
    * update clears both.
    */
   public final void onRelease(int x, int y, int index) {
      pointerPressed[index] = false;
      pointerReleased[index] = true;
      pointerHeld[index] = true;
      pointerX[index] = x;
      pointerY[index] = y;
   }

   /**
    * 14 matches the size of the key arrays.
    */
   public static void clearKeyTaps() {
      for(int i = 0; i < 14; ++i) {
         keyTapped[i] = false;
      }

   }

   /**
    * Drops pending press and release flags for every pointer plus the tap flag of one key, so that
    * input is not handled again by another screen.
    */
   public static void clearKeyAndPointers(int keyIndex) {
      for(int i = 0; i < pointerPressed.length; ++i) {
         pointerPressed[i] = false;
         pointerReleased[i] = false;
      }

      keyTapped[keyIndex] = false;
   }

   /**
    * Runs at the end of each update, which makes pointerHeld, pointerReleased and keyDown last
    * only one frame.
    */
   public static void clearPointerHeld() {
      for(int i = 0; i < pointerHeld.length; ++i) {
         pointerHeld[i] = false;
         pointerReleased[i] = false;
      }

      for(int j = 0; j < 14; ++j) {
         keyDown[j] = false;
      }

   }

   /**
    * Undoes any translation and restores a full-screen clip so the next drawing starts from the
    * origin.
    */
   public static void resetViewport(ScaledGraphics g) {
      g.translate(-g.getOriginX(), -g.getOriginY());
      g.setClip(0, 0, screenWidth, screenHeight);
   }

   /**
    * Draw order is the stacking order: screen, backdrop, overlay, effects menu, options menu,
    * startup logo, banner, then GameScreen overlays on top.
    */
   public final void PAINT(Graphics graphics) {
      this.viewport.graphics = graphics;
      if(currentScreen != null) {
         currentScreen.draw(this.viewport);
      }

      if(backdrop.visible) {
         backdrop.draw(this.viewport);
      }

      if(overlay != null) {
         overlay.draw(this.viewport);
      }

      if(effects.active) {
         effects.draw(this.viewport);
      }

      if(particles.active) {
         particles.drawMenu(this.viewport);
      }

      if(starting) {
         resetViewport(this.viewport);
         // Anchor 3 is MIDP HCENTER|VCENTER, so the logo is centred on the raw canvas size.
         this.viewport.drawImage(logo, super.getWidth() >> 1, super.getHeight() >> 1, 3);
      }

      if(notifier != null && currentScreen != null && GameScreen.isInGameplay()) {
         notifier.draw(this.viewport);
      }

      if(MainCanvas.numericKeys) {
         // Wakes one thread waiting on lock, if any, once the frame has been drawn.
         synchronized(MainCanvas.lock) {
            MainCanvas.lock.notify();
         }
      }

      GameScreen.drawOverlays(this.viewport);
      resetViewport(this.viewport);
   }

   /**
    * Closes every popup layer and leaves the current screen unchanged.
    */
   public static void resetGameState() {
      clearOverlay();
      effects.close();
      backdrop.visible = false;
      particles.hide();
   }

   public static int absolute(int value) {
      return value > 0?value:-value;
   }

   public static void clearOverlay() {
      overlay = null;
   }

   private static void showMessage(String message) {
      if(message != null && message.length() > 0) {
         GameScreen.listCb.add(message);
      }

   }

   /**
    * For type 0, text within 140 px (170 on touch) goes to the scrolling banner and anything wider
    * to the message list; e.g. a 150 px message goes to the list on key devices and to the banner
    * on touch. Type 1 goes to the buff expiry list.
    */
   public static void showNotice(String message, byte type) {
      if(type == 0 && message != null && message.length() > 0) {
         int i = 140;
         if(hasPointer) {
            i = 170;
         }

         // Text too wide for the banner goes to the message list instead
         if(Fonts.messageFont.getWidth(message) > i) {
            showMessage(message);
         } else {
            notifier.title = message;
            notifier.ageFrames = 0;
            notifier.offsetY = 10;
         }
      }

      if(type == 1) {
         GameScreen.checkBuffExpiry.add(message);
      }

   }

   /**
    * The hasPointer parameter shadows the static field; when true the leftButton argument is not
    * used and an icon message with only a close button is shown.
    */
   public static void showDialog(String message, MenuItem leftButton, int dialogType, boolean hasPointer) {
      if(hasPointer) {
         dialogs.showIconMessage(message, new MenuItem(Strings.closeLabel, instance, 0), dialogType);
      } else {
         dialogs.showTextDialog("", message, leftButton, new MenuItem(Strings.closeLabel, instance, 0), true, dialogType);
      }

      dialogs.show();
   }

   public static void showDialogOptions(String message, MenuItem leftButton, int dialogType) {
      dialogs.showTextDialog("", message, leftButton, new MenuItem(Strings.closeLabel, instance, 0), true, dialogType);
      dialogs.show();
   }

   private static void showOkDialog(String message) {
      dialogs.showMessage(message, null, new MenuItem("OK", instance, 0), null);
      dialogs.show();
   }

   public static void showPendingDialog(String message, String pending) {
      pendingPayload = pending;
      // OK carries id 2, so onMessage hands pendingPayload to Helper.quitWithMessage; Close
      // carries id 0 and only clears the overlay.
      dialogs.showMessage(message, new MenuItem("OK", instance, 2), null, new MenuItem(Strings.closeLabel, instance, 0));
      dialogs.show();
   }

   public static void showInfo(String message) {
      showOkDialog(message);
   }

   /**
    * After show() the right button is removed and the left and centre labels are overwritten with
    * fixed strings, so any labels on yesButton or noButton are replaced.
    */
   public static void showYesNoDialog(String message, MenuItem yesButton, MenuItem noButton) {
      dialogs.showPrompt(message, yesButton, noButton);
      dialogs.show();
      ((HudPanel2)dialogs).rightButton = null;
      ((HudPanel2)dialogs).leftButton.label = "Có";
      ((HudPanel2)dialogs).centerButton.label = "Không";
   }

   public static void showCancelDialog(String message) {
      dialogs.showMessage(message, null, new MenuItem("Cancel", instance, 0), null);
      dialogs.show();
   }

   /**
    * Changes the label of the caller's MenuItem in place.
    */
   public static void showOkButton(String message, MenuItem leftButton) {
      leftButton.label = "OK";
      dialogs.showMessage(message, null, leftButton, null);
      dialogs.show();
   }

   public static void showCustomDialog(String message, MenuItem leftButton) {
      MenuItem rightButton = new MenuItem("Không", instance, 0);
      leftButton.label = "Có";
      dialogs.showMessage(message, leftButton, null, rightButton);
      dialogs.show();
   }

   /**
    * Reads and clears in one step, so a press is acted on only once even if several checks run in
    * the same frame.
    */
   public static boolean consumeKey(int keyIndex) {
      if(keyDown[keyIndex]) {
         keyDown[keyIndex] = false;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Tests three 50 px boxes along the bottom strip, 2*frameIndex tall: left at x=0, centre
    * starting 25 left of centerX, right ending at the screen edge. It returns 0, 1 or 2, or -1 if
    * none is hit; e.g. centerX 120 gives a centre box spanning x 95-145.
    */
   public static int hitSoftKey() {
      return isPointerInRect(0, screenHeight - BaseScreen.frameIndex * 2, 50, BaseScreen.frameIndex * 2, 0)?0 : (isPointerInRect(centerX - '\u0019', screenHeight - BaseScreen.frameIndex * 2, 50, BaseScreen.frameIndex * 2, 0)?1 : (isPointerInRect(screenWidth - 50, screenHeight - BaseScreen.frameIndex * 2, 50, BaseScreen.frameIndex * 2, 0)?2 : -1));
   }

   /**
    * Bounds are inclusive, so a width of 50 accepts 51 x values; the test only applies while the
    * pointer is pressed or held.
    */
   public static boolean isPointerInRect(int x, int y, int width, int height, int pointerIndex) {
      return pointerPressed[pointerIndex] || pointerHeld[pointerIndex]?pointerX[pointerIndex] >= x && pointerX[pointerIndex] <= x + width && pointerY[pointerIndex] >= y && pointerY[pointerIndex] <= y + height : false;
   }

   /**
    * Same inclusive box test, but it accepts pressed or just-released pointers instead of held
    * ones.
    */
   public static boolean isPointerInRectPressed(int x, int y, int width, int height, int pointerIndex) {
      return pointerPressed[pointerIndex] || pointerReleased[pointerIndex]?pointerX[pointerIndex] >= x && pointerX[pointerIndex] <= x + width && pointerY[pointerIndex] >= y && pointerY[pointerIndex] <= y + height : false;
   }

   public static boolean isPointerInRectDown(int x, int y, int width, int height, int pointerIndex) {
      return pointerPressed[pointerIndex] || pointerReleased[pointerIndex]?pointerX[pointerIndex] >= x && pointerX[pointerIndex] <= x + width && pointerY[pointerIndex] >= y && pointerY[pointerIndex] <= y + height : false;
   }

   /**
    * Returns a value from min up to max-1, e.g. (3, 7) gives 3 to 6; Random.nextInt throws unless
    * max is greater than min.
    */
   public static int updateScale(int min, int max) {
      return min + random.nextInt(max - min);
   }

   /**
    * True while pointer 0 has moved less than 10 px on both axes from where it went down, i.e. a
    * tap rather than a drag.
    */
   public static boolean isPointerStationary() {
      return Math.abs(pointerX[0] - pointerStartX[0]) < 10 && Math.abs(pointerY[0] - pointerStartY[0]) < 10;
   }



   /**
    * Each frame advances the banner (only during gameplay), the game state, frame counter and
    * popup layers, then the current screen, and finally clears the one-frame input flags. Any
    * exception is printed and swallowed so one bad frame does not end the loop.
    */
   public final void update() {
      try {
         if(notifier != null && currentScreen != null && GameScreen.isInGameplay()) {
            notifier.update();
         }

         gameScreen.updateState();
         ++frameCounter;
         if(frameCounter > 10000) {
            frameCounter = 0;
         }

         if(effects.active) {
            effects.tick();
            effects.update();
         }

         if(backdrop.visible) {
            backdrop.update();
         }

         if(particles.active) {
            particles.update2();
            particles.handleInput();
         }

         if(overlay != null) {
            overlay.hide();
         }

         if(currentScreen != null) {
            currentScreen.update();
            currentScreen.handleKeys();
            if(!effects.active && overlay == null) {
               currentScreen.handleKeys();
            }

            if(!particles.active && overlay == null) {
               currentScreen.handleKeys();
            }
         }

         clearPointerHeld();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Clears every pointer flag but leaves the coordinates in place.
    */
   public static void resetPointerState() {
      for(int i = 0; i < pointerHeld.length; ++i) {
         pointerHeld[i] = false;
         pointerPressed[i] = false;
         pointerDown[i] = false;
         pointerReleased[i] = false;
      }

   }

   /**
    * Button ids from the dialog helpers: 0 closes the overlay, 1 also disconnects and activates
    * the main menu, and 2 quits with pendingPayload when it is non-empty.
    */
   public final void onMessage(int msgType, Object data) {
      switch(msgType) {
      case 0:
         clearOverlay();
         break;
      case 1:
         clearOverlay();
         ClientState.getInstance().disconnect();
         MainMenuScreen.getInstance().activate();
         break;
      case 2:
         if(!pendingPayload.equals("")) {
            Helper.quitWithMessage(pendingPayload);
         }

         clearOverlay();
         return;
      default:
         return;
      }

   }

   public static void showInputDialog(String prompt, ObjectList obstacle) {
      dialogs.showOptionsWith(prompt, obstacle);
      dialogs.show();
   }

   public static void showChoiceDialog(String prompt, ObjectList choices) {
      dialogs.showOptionList(prompt, choices);
      dialogs.show();
   }

   public final void onDrawEvent(ScaledGraphics g, int x, int y, int w, Object obj) {}

   /**
    * Resets every static field to zero, false or null; cinitclone must run again before the canvas
    * is used, since input handlers index the nulled arrays directly.
    */
   public static void clears() {
      instance = null;
      debugMode = false;
      targetFps = 0;
      keyDown = null;
      keyReleased = null;
      keyTapped = null;
      pointerX = null;
      pointerY = null;
      pointerStartX = null;
      pointerStartY = null;
      pointerPressed = null;
      pointerHeld = null;
      pointerReleased = null;
      pointerDown = null;
      frameCounter = 0;
      tileSize = 0;
      tileStep = 0;
      menuHeight = 0;
      screenWidth = 0;
      screenHeight = 0;
      centerX = 0;
      centerY = 0;
      softKeyMode = false;
      currentScreen = null;
      mainMenu = null;
      gameScreen = null;
      random = null;
      effects = null;
      backdrop = null;
      particles = null;
      helpScreen = null;
      overlay = null;
      audio = null;
      dialogs = null;
      loadingScreen = null;
      starting = false;
      numericKeys = false;
      pendingReset = false;
      logo = null;
      lock = null;
      threadStarted = false;
      hasPointer = false;
      smallScreen = false;
      rowHeight = 0;
      assets = null;
      messageBox = null;
      statusBar = null;
      notifier = null;
      pendingPayload = null;
      storeKeys = null;
      exitRequested = false;
      tinyScreen = false;
   }


   static {
      Static.regClass(0);
      cinitclone();
   }

   // Initializes the static state of the class
   public static void cinitclone() {
      debugMode = false;
      targetFps = 25;
      keyDown = new boolean[14];
      keyReleased = new boolean[14];
      keyTapped = new boolean[14];
      pointerX = new int[2];
      pointerY = new int[2];
      pointerStartX = new int[2];
      pointerStartY = new int[2];
      pointerPressed = new boolean[2];
      pointerHeld = new boolean[2];
      pointerReleased = new boolean[2];
      pointerDown = new boolean[2];
      tileSize = 20;
      random = new Random(Helper.now());
      dialogs = new DialogPopup();
      starting = false;
      pendingReset = false;
      lock = new Object();
      threadStarted = false;
      rowHeight = 20;
      new Strings();
      pendingPayload = "";
      // storeKeys[0] is the record name openStore reads during init.
      storeKeys = new String[]{"t_hang", "t_thanh"};
      new DialogPopup();
   }
}
