/*
 * Holds the game's global state in static fields: input arrays, screen metrics, and the shared
 * screens and dialogs. The constructor sizes the layout from the screen and from pointer support,
 * loads images and builds the main screens. Key and pointer callbacks turn device codes into a
 * 14-slot key table and a 2-slot pointer table. Each frame, update() advances the active layers
 * and the current screen, then clears the one-frame flags, and PAINT draws the layers in a fixed
 * order. Dialog helpers fill the shared MessageDialog with MenuButtons whose event ids come back
 * through onEvent, which closes the overlay or acts on the choice.
 */
package game7;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends BaseCanvas implements Listener {

	/**
	 * Set by init(); the dialog helpers use it as the listener for every MenuButton they create.
	 */
	public static GameCanvas instance;
	public ScaledGraphics clip = new ScaledGraphics();

	public static boolean initialized;
	public static int frameDelay;

	public static final int KEY_COUNT = 14;
	/**
	 * Edge flags, one per key slot. They are set on key down, read once through consumeKey, and
	 * wiped for all slots by clearPointerState at the end of each update. Slots 0-9 are the
	 * digits, 10 is '*', 11 is '#', 12 and 13 are the soft keys, and slots 2/4/6/8/5 also hold
	 * up/left/right/down/fire.
	 */
	public static boolean[] keyPressed;
	public static boolean[] keyReleased;
	/**
	 * Level flags that stay true from key down until the matching release in handleKeyUp, or until
	 * clearKeysHeld or clearKey resets them.
	 */
	public static boolean[] keyHeld;

	public static final int MAX_POINTERS = 2;
	/**
	 * Indexed by pointer id 0 or 1; any other id passed to the pointer callbacks throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int[] pointerX;
	public static int[] pointerY;
	/**
	 * Position where the current press began, kept so isPointerNearStart can tell a tap from a
	 * drag.
	 */
	public static int[] pointerStartX;
	public static int[] pointerStartY;
	public static boolean[] pointerPressed;
	public static boolean[] pointerHeld;
	public static boolean[] pointerReleasedFlags;
	public static boolean[] pointerTouched;

	public static int frameCount;
	public static int cellSize;
	public static int unitSize;
	public static int panelHeight;
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	public static boolean reversedSoftKeys;

	public static GameScreen currentScreen;
	public static TitleScreen mainMenu;
	public static GameScreen2 worldScreen;
	public static Random random;
	public static ItemScroller effects;
	public static MenuDialog particles;
	public static GameMenuScreen sprites;
	public static ShopScreen shopScreen;
	public static Widget overlay;
	public static SceneLoader sceneLoader;
	public static MessageDialog dialogs;
	public static PopupDialog infoScreen;

	public static boolean loading;
	public static boolean numericKeys;
	public static boolean ready;
	public static Image logo;
	/**
	 * Monitor that PAINT notifies after each frame while numericKeys is set, waking any thread
	 * waiting on it.
	 */
	public static Object lock;
	public static boolean threadStarted;
	public int loadClearFlag;
	public static boolean pointerEnabled;
	public static boolean smallScreen;
	public static int lineHeight;
	public static BorderPainter resources;
	public static ChatWindow gameMap;
	public static PacketHandlers itemManager;
	public static MessageBanner messageBubble;
	public static String pendingText;
	public static String[] rmsNames;

	static {
		Static.regClass(0);
		cinitclone();
	}

	/**
	 * Builds every static array and shared object. clears() nulls them again, so this must run
	 * before any input or paint method is used after a clears().
	 */
	public static void cinitclone() {
		initialized = false;
		frameDelay = 25;
		keyPressed = new boolean[KEY_COUNT];
		keyReleased = new boolean[KEY_COUNT];
		keyHeld = new boolean[KEY_COUNT];
		pointerX = new int[MAX_POINTERS];
		pointerY = new int[MAX_POINTERS];
		pointerStartX = new int[MAX_POINTERS];
		pointerStartY = new int[MAX_POINTERS];
		pointerPressed = new boolean[MAX_POINTERS];
		pointerHeld = new boolean[MAX_POINTERS];
		pointerReleasedFlags = new boolean[MAX_POINTERS];
		pointerTouched = new boolean[MAX_POINTERS];
		cellSize = 20;
		random = new Random(Utils.now());
		dialogs = new MessageDialog();
		loading = false;
		ready = false;
		lock = new Object();
		threadStarted = false;
		lineHeight = 20;
		new Strings();
		pendingText = "";
		rmsNames = new String[] { "t_hang", "t_thanh" };
		new MessageDialog();
	}

	public GameCanvas() {
		init();
	}

	/**
	 * Sets loading first so leyPressed and leyReleased ignore keys until setup is done. On the
	 * first run, the stored "loadClearRMS" value reads as -1 and 1 is saved in its place.
	 */
	private void init() {
		loading = true;
		instance = this;
		this.loadClearFlag = ResourceLoader.loadInt("loadClearRMS");
		if (this.loadClearFlag == -1) {
			ResourceLoader.saveInt("loadClearRMS", 1);
		}
		setFullScreenMode(true);
		System.gc();
		// Compares the code reported for the FIRE game action (8) with -20 to pick the remapping
		// table used in leyPressed and leyReleased.
		reversedSoftKeys = getKeyCode(8) == -20;
		updateScreenSize();

		// The worker thread starts before the logo loads, and the logo is loaded early so PAINT
		// can show it while loading is true.
		new Thread(MathUtil2.worker).start();
		getLogo();
		if (screenWidth * screenHeight >= 176 * 400) {
			hasPointerEvents();
		}
		if (screenWidth <= 200) {
			smallScreen = true;
		}
		pointerEnabled = hasPointerEvents();
		if (pointerEnabled) {
			// Touch layout: buttons sit 40 px above the bottom. For a width of 240, left x =
			// 120-83 = 37, center x = 120-37 = 83 and right x = 125.
			SoftKeyBar.leftButtonWidth = screenWidth / 2 - 78 - 5;
			SoftKeyBar.leftButtonHeight = screenHeight - 40;
			SoftKeyBar.rightButtonWidth = screenWidth / 2 + 5;
			SoftKeyBar.rightButtonHeight = screenHeight - 40;
			SoftKeyBar.centerButtonWidth = screenWidth / 2 - 37;
			SoftKeyBar.centerButtonHeight = screenHeight - 40;
		}
		if (!pointerEnabled) {
			// Key layout: the left label is 10 px from the left edge, the center label is at
			// mid-width and the right label is 5 px from the right edge, all 13 px above the
			// bottom.
			SoftKeyBar.leftButtonWidth = 10;
			SoftKeyBar.leftButtonHeight = screenHeight - 13;
			SoftKeyBar.centerButtonWidth = screenWidth / 2;
			SoftKeyBar.centerButtonHeight = screenHeight - 13;
			SoftKeyBar.rightButtonWidth = screenWidth - 5;
			SoftKeyBar.rightButtonHeight = screenHeight - 13;
		}

		initRms();
		resources = new BorderPainter();
		MathUtil2.init();
		GameScreen2.loadImages4();

		GameMenuScreen.loadImages();

		messageBubble = new MessageBanner();
		itemManager = new PacketHandlers();

		gameMap = new ChatWindow();
		effects = new ItemScroller();
		particles = new MenuDialog();
		sprites = new GameMenuScreen();
		BattleScreen.loadSettings();
		// lowRes needs width < 200, while smallScreen above also accepts exactly 200.
		if (screenWidth < 200) {
			lowRes = true;
		}
		// cellSize is 26 with a pointer, 24 on key devices at least 240 wide, and otherwise keeps
		// its default of 20. Screens under 240 tall are then capped at 24.
		if (pointerEnabled) {
			cellSize = 26;
		} else {
			if (screenWidth >= 240) {
				cellSize = 24;
			}
		}
		if (screenHeight < 240) {
			if (cellSize > 24) {
				cellSize = 24;
			}
		}
		// Integer division: 26 gives 5, while 24 and 20 both give 4.
		unitSize = (byte) (cellSize / 5);
		mainMenu = new TitleScreen();
		setFullScreenMode(true);
	}

	/**
	 * Only the first record name in rmsNames is read here, and the result is dropped.
	 */
	private static void initRms() {
		ResourceLoader.loadBytes(rmsNames[0]);
	}

	/**
	 * Builds the path as prefix + scale + relPath. The prefix becomes relative when GameFlags.GL
	 * is set. For example, with scale 2, "/logo.png" becomes "/x2/logo.png".
	 */
	public static String resolvePath(String relPath) {
		String basePath = "/x";
		if (GameFlags.GL) {
			basePath = "x";
		}

		relPath = new StringBuffer(String.valueOf(basePath))
		.append(ScaledGraphics.scale)
		.append(relPath).toString();
		return relPath;
	}

	/**
	 * Tries the resource on the classpath first. If that throws IOException, it logs the path and,
	 * unless GameFlags.skipRms is set, decodes bytes cached under the record name of the same
	 * resolved path. Returns null when both fail. Malformed cached bytes make createImage throw
	 * rather than return null.
	 */
	public static Image loadImage(String filename) {
		filename = resolvePath(filename);
		Image img = null;
		try {
			img = Image.createImage(filename);
		} catch (IOException e) {
			System.out.println(new StringBuffer("LOI LOAD HINH TAI: ")
			.append(filename).toString());
		}
		// fall back to image data cached in the record store
		if (img == null && !GameFlags.skipRms) {
			byte[] imgData = ResourceLoader.loadBytes(Utils.toRecordName(filename));
			if (imgData != null) {
				img = Image.createImage(imgData, 0, imgData.length);
			}
		}

		return img;
	}

	/**
	 * Same two-stage lookup as loadImage, but silent, and the record store key comes from
	 * fallbackPath as given, not from the resolved resourcePath.
	 */
	public static Image loadImageWithFallback(String resourcePath, String fallbackPath) {
		resourcePath = resolvePath(resourcePath);
		Image img = null;
		try {
			img = Image.createImage(resourcePath);
		} catch (IOException ex) {
		}

		if (img == null && !GameFlags.skipRms) {
			byte[] imgData = ResourceLoader.loadBytes(Utils.toRecordName(fallbackPath));
			if (imgData != null) {
				img = Image.createImage(imgData, 0, imgData.length);
			}
		}

		return img;
	}

	/**
	 * Lazily loads the logo once and caches it; later calls return the cached Image, or retry if
	 * the first load gave null.
	 */
	public static Image getLogo() {
		if (logo == null) {
			logo = loadImage("/logo.png");
		}
		return logo;
	}

	public static void connectServer(String host, String port) {
		Network.getInstance().connect("203.0.113.10", "19129");
	}

	/**
	 * Builds the screens that need resources loaded by init, so it must run after the constructor.
	 */
	public final void initScreens() {
		worldScreen = new GameScreen2();
		shopScreen = new ShopScreen();
		infoScreen = new PopupDialog();
		GameScreen.loadImages();
		sceneLoader = new SceneLoader();
		new MenuButton("", this, 1);
	}

	/**
	 * resetMap runs first so the map screen is current and cleared before setup fills it.
	 */
	public static void enterMap(String mapName, String spawnId, boolean arenaMode) {
		resetMap();
		gameMap.setup(mapName, "", spawnId, (byte) 0, arenaMode);
	}

	/**
	 * Makes gameMap the current screen. If it has no parent yet, worldScreen becomes the screen it
	 * returns to.
	 */
	public static void resetMap() {
		ChatWindow.trimEntries();
		gameMap.onShow();
		gameMap.awaitingConfirm = true;
		ChatWindow.selectedEntry = null;
		currentScreen = gameMap;
		if (gameMap.parentScreen == null) {
			gameMap.parentScreen = worldScreen;
		}
	}

	/**
	 * Integer division comes before the multiply: a width of 178 gives 44*3 = 132, and any width
	 * of 240 or more is capped at 180.
	 */
	public final void updateScreenSize() {
		screenWidth = getScreenWidth();
		screenHeight = getScreenHeight();
		panelHeight = screenWidth / 4 * 3;
		if (panelHeight > 180) {
			panelHeight = 180;
		}
	}

	/**
	 * centerX and centerY are only set here, so they stay 0 until the first size change.
	 * worldScreen is re-laid out whenever any screen is current, even when it is not the one
	 * showing.
	 */
	public final void sizeChanged(int newWidth, int newHeight) {
		updateScreenSize();

		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
		if (currentScreen != null) {
			if (currentScreen == shopScreen) {
				shopScreen.onShow();
			}
			worldScreen.onShow();
			if (currentScreen == PopupScreen.instance) {
				PopupScreen.getInstance().onShow();
			}
			if (currentScreen == EmptyLayer.instance) {
				EmptyLayer.getInstance().onShow();
			}
		}
	}

	/**
	 * Starts the canvas loop thread only on the first call; later calls just leave the flag set.
	 */
	public final void startThread() {
		if (!threadStarted) {
			new Thread(this).start();
		}
		threadStarted = true;
	}

	/**
	 * Remaps codes first, then lets the current screen handle the key. The key tables are filled
	 * only when there is no screen or the screen returns false. The overlay sees every key,
	 * whether or not the screen took it.
	 */
	public final void leyPressed(int keyCode) {
		if (loading)
			return;
		// devices with swapped soft key codes
		if (reversedSoftKeys) {
			switch (keyCode) {
			case -21:
			case 21:
				keyCode = -6;
				break;
			case -22:
			case 22:
				keyCode = -7;
				break;
			case -20:
				keyCode = -5;
				break;
			case -5:
				keyCode = -4;
				break;
			case -6:
				keyCode = -2;
				break;
			case -2:
				keyCode = -3;
				break;
			case -23:
				keyCode = -8;
				break;
			}
		} else if (numericKeys) {
			// Codes 1, 2, 5, 6 and 8 go straight to the up/left/right/down/fire slots 2, 4, 6, 8
			// and 5 and skip the screen's handleKey.
			switch (keyCode) {
			case 1:
				keyPressed[2] = true;
				keyHeld[2] = true;
				return;
			case 6:
				keyPressed[8] = true;
				keyHeld[8] = true;
				return;
			case 5:
				keyPressed[6] = true;
				keyHeld[6] = true;
				return;
			case 2:
				keyPressed[4] = true;
				keyHeld[4] = true;
				return;
			case 8:
				keyPressed[5] = true;
				keyHeld[5] = true;
				return;
			}
			// Only on the world screen do these four codes act as movement keys; elsewhere they go
			// on to the current screen.
			if (currentScreen == worldScreen) {
				switch (keyCode) {
				case 115:
					keyPressed[4] = true;
					keyHeld[4] = true;
					return;
				case 102:
					keyPressed[6] = true;
					keyHeld[6] = true;
					return;
				case 101:
					keyPressed[2] = true;
					keyHeld[2] = true;
					return;
				case 120:
					keyPressed[8] = true;
					keyHeld[8] = true;
					return;
				}
			}
		}
		if (keyCode == '\n') {
			keyCode = -5;
		}
		if (currentScreen == null || currentScreen.handleKey(keyCode)) {
		} else {
			handleKeyDown(keyCode);
		}
		if (overlay != null) {
			overlay.onEvent(keyCode);
		}
	}

	/**
	 * Turns a code into slots. Digits '0'-'9' map to slots 0-9, but only on the world screen with
	 * no overlay and numericKeys off. Soft keys map to slots 12 and 13. Other codes outside
	 * 65..122 go through getGameAction: UP→2, LEFT→4, RIGHT→6, DOWN→8, FIRE→5.
	 */
	private void handleKeyDown(int keyCode) {
		switch (keyCode) {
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

			if (overlay != null || currentScreen != worldScreen) {
				return;
			}

			if (!numericKeys) {
				keyHeld[keyCode - 48] = true;
				keyPressed[keyCode - 48] = true;
			}

			break;
		case -6:
		case -21:
			keyHeld[12] = true;
			keyPressed[12] = true;
			break;
		case -7:
		case -22:
			keyHeld[13] = true;
			keyPressed[13] = true; 
			break;
		case -5:
			keyHeld[5] = true;
			keyPressed[5] = true;
			break;
		case 35:
			keyHeld[11] = true;
			keyPressed[11] = true;
			break;
		case 42:
			keyHeld[10] = true;
			keyPressed[10] = true;
			break;
		default:
			if (keyCode < 65 || keyCode > 122) {
				switch (getGameAction(keyCode)) {
				case 8:
					keyHeld[5] = true;
					keyPressed[5] = true;
					break;
				case 6:
					keyHeld[8] = true;
					keyPressed[8] = true;
					break;
				case 5:
					keyHeld[6] = true;
					keyPressed[6] = true;
					break;
				case 2:
					keyHeld[4] = true;
					keyPressed[4] = true;
					break;
				case 1:
					keyHeld[2] = true;
					keyPressed[2] = true;
					break;
				}
			}
		}
	}

	/**
	 * Uses the same remapping as leyPressed, so a key's press and release land on the same slot.
	 */
	public final void leyReleased(int keyCode) {
		if (loading)
			return;
		if (reversedSoftKeys) {
			switch (keyCode) {
			case -21:
			case 21:
				keyCode = -6;
				break;
			case -22:
			case 22:
				keyCode = -7;
				break;
			case -20:
				keyCode = -5;
				break;
			case -5:
				keyCode = -4;
				break;
			case -6:
				keyCode = -2;
				break;
			case -2:
				keyCode = -3;
				break;
			case -23:
				keyCode = -8;
				break;
			}
		} else if (numericKeys) {
			// While numericKeys is on, code 27 is treated as the right soft key.
			if (keyCode == 27) {
				keyCode = -7;
			}
			if (currentScreen == worldScreen) {
				switch (keyCode) {
				case 115:
					keyPressed[4] = false;
					keyHeld[4] = false;
					keyReleased[4] = true;
					return;
				case 102:
					keyPressed[6] = false;
					keyHeld[6] = false;
					keyReleased[6] = true;
					return;
				case 101:
					keyPressed[2] = false;
					keyHeld[2] = false;
					keyReleased[2] = true;
					return;
				case 120:
					keyPressed[8] = false;
					keyHeld[8] = false;
					keyReleased[8] = true;
					return;
				}
			}
		}
		handleKeyUp(keyCode);
	}

	/**
	 * Clears the held flag and raises the release flag for the slot that handleKeyDown would have
	 * set. Unlike handleKeyDown, digits are released on every screen, and the default branch
	 * checks no code range.
	 */
	private void handleKeyUp(int keyCode) {
		switch (keyCode) {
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
			keyHeld[keyCode - 48] = false;
			keyReleased[keyCode - 48] = true;
			break;
		case 35:
			keyHeld[11] = false;
			keyReleased[11] = true;
			break;
		case 42:
			keyHeld[10] = false;
			keyReleased[10] = true;
			break;
		case 10:
		case -5:
			keyHeld[5] = false;
			keyReleased[5] = true;
			break;
		case -6:
		case -21:
			keyHeld[12] = false;
			keyReleased[12] = true;
			break;
		case -7:
		case -22:
			keyHeld[13] = false;
			keyReleased[13] = true;
			break;
		default:
			switch (getGameAction(keyCode)) {
			case 1:
				keyHeld[2] = false;
				keyReleased[2] = true;
				break;
			case 2:
				keyHeld[4] = false;
				keyReleased[4] = true;
				break;
			case 5:
				keyHeld[6] = false;
				keyReleased[6] = true;
				break;
			case 6:
				keyHeld[8] = false;
				keyReleased[8] = true;
				break;
			case 8:
				keyHeld[5] = false;
				keyReleased[5] = true;
				break;
			}
		}
	}

	public final void setPointerPosition(int px, int py, int pointerId) {
		pointerX[pointerId] = px;
		pointerY[pointerId] = py;
	}

	/**
	 * pointerHeld is set on press only when the current screen's canClose() is true. The start
	 * point is saved for isPointerNearStart.
	 */
	public final void pointerPressedAt(int px, int py, int pointerId) {
		pointerTouched[pointerId] = true;
		pointerPressed[pointerId] = true;
		if (currentScreen != null && currentScreen.canClose()) {
			pointerHeld[pointerId] = true;
		}
		pointerX[pointerId] = px;
		pointerY[pointerId] = py;
		pointerStartX[pointerId] = px;
		pointerStartY[pointerId] = py;
	}

	/**
	 * pointerHeld is set on release as well, so isPointerInArea still matches at the release point
	 * until clearPointerState runs at the end of the frame.
	 */
	public final void pointerReleasedAt(int px, int py, int pointerId) {
		pointerPressed[pointerId] = false;
		pointerReleasedFlags[pointerId] = true;
		pointerHeld[pointerId] = true;
		pointerX[pointerId] = px;
		pointerY[pointerId] = py;
	}

	public static void clearKeysHeld() {
		for (int i = 0; i < KEY_COUNT; i++) {
			keyHeld[i] = false;
		}
	}

	/**
	 * keyCode is a slot index 0..13, not a device code. Every pointer's pressed and released flags
	 * are cleared as well.
	 */
	public static void clearKey(int keyCode) {
		for (int i = 0; i < pointerPressed.length; i++) {
			pointerPressed[i] = false;
			pointerReleasedFlags[i] = false;
		}
		keyHeld[keyCode] = false;
	}

	/**
	 * Called at the end of every update, so keyPressed and the pointer release flags last exactly
	 * one frame. keyHeld and pointerPressed are left alone.
	 */
	public static void clearPointerState() {
		for (int i = 0; i < pointerHeld.length; i++) {
			pointerHeld[i] = false;
			pointerReleasedFlags[i] = false;
		}
		for (int i = 0; i < KEY_COUNT; i++) {
			keyPressed[i] = false;
		}
	}

	/**
	 * Undoes any translation left on the graphics and resets the clip to the whole screen, so
	 * later drawing starts from the screen's top-left.
	 */
	public static void centerViewport(ScaledGraphics g) {
		g.translate(-g.getOriginX(), -g.getOriginY());
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Draws in layers, later ones on top: current screen, particles, overlay, effects, sprites,
	 * the centered logo while loading, the message bubble, then the health warning. The viewport
	 * is reset at the end so the next frame starts untranslated.
	 */
	public final void PAINT(Graphics g) {
		clip.graphics = g;
		if (currentScreen != null) {
			currentScreen.draw(clip);
		}
		if (particles.active) {
			particles.render(clip);
		}
		if (overlay != null) {
			overlay.draw(clip);
		}
		if (effects.active) {
			effects.render(clip);
		}
		if (sprites.open) {
			sprites.paintItems(clip);
		}
		if (loading) {
			centerViewport(clip);
			clip.drawImage(logo, getWidth() >> 1, getHeight() >> 1, 3);
		}
		if (messageBubble != null && currentScreen != null
				&& GameScreen2.canAutoSave()) {
			messageBubble.draw(clip);
		}
		if (numericKeys) {
			synchronized (lock) {
				lock.notify();
			}
		}

		GameScreen2.drawHealthWarning(clip);

		centerViewport(clip);
	}

	public static void clearOverlays() {
		closeOverlay();
		effects.cancel();
		particles.active = false;
		sprites.deselect();
	}

	/**
	 * Returns 0 for 0. Integer.MIN_VALUE comes back unchanged, because negating it overflows.
	 */
	public static int absInt(int n) {
		if (n > 0) {
			return n;
		}
		return -n;
	}

	public static void closeOverlay() {
		overlay = null;
	}

	private static void showToast(String text) {
		if (text != null && text.length() > 0) {
			GameScreen2.cards.addText(text);
		}
	}

	/**
	 * Style 0 with text wider than 140 px (170 with a pointer) goes to the card list. Shorter text
	 * goes to the bubble for 10 timer ticks. Style 1 sends the message to the effects list even
	 * when it is empty.
	 */
	public static void showNotice(String message, byte style) {
		if (style == 0 && message != null && message.length() > 0) {
			int maxWidth = 140;
			if (pointerEnabled) {
				maxWidth = 170;
			}
			if (Fonts.normal.stringWidth(message) > maxWidth) {
				showToast(message);
			} else {
				messageBubble.text = message;
				messageBubble.offset = 0;
				messageBubble.timer = 10;
			}
		}
		if (style == 1) {
			GameScreen2.effects.addText(message);
		}
	}

	/**
	 * With isConfirm false, shows an input dialog with confirmBtn and a close button. With
	 * isConfirm true, shows a plain message with only the close button. Close buttons carry event
	 * 0, which onEvent turns into closeOverlay.
	 */
	public static void showDialog(String message, MenuButton confirmBtn, int buttonText, boolean isConfirm) {
		if (!isConfirm) {
			dialogs.setInput("", message, confirmBtn, new MenuButton(Strings.closeLabel,
					instance, 0), true, buttonText);
		} else {
			dialogs.setMessage(message,
					new MenuButton(Strings.closeLabel, instance, 0), buttonText);
		}
		dialogs.show();
	}

	public static void showDialog(String message, MenuButton confirmBtn,
			int mode) {
		dialogs.setInput("", message, confirmBtn, new MenuButton(Strings.closeLabel,
				instance, 0), true, mode);
		dialogs.show();
	}

	private static void showOkDialog(String message) {
		dialogs.setButtons(message, null, new MenuButton("OK", instance, 0), null);
		dialogs.show();
	}

	/**
	 * The stored text is used later: the OK button carries event 2, and onEvent launches
	 * pendingText when it is non-empty.
	 */
	public static void showDialogWithText(String message,
			String hyperlinkText) {
		pendingText = hyperlinkText;
		dialogs.setButtons(message,
				new MenuButton("OK", instance, 2), null, new MenuButton(
						Strings.closeLabel, instance, 0));
		dialogs.show();
	}

	public static void showMessageBox(String message) {
		showOkDialog(message);
	}

	/**
	 * The labels and the cleared center button are set after show(), on the buttons that setChoice
	 * installed.
	 */
	public static void showConfirmDialog(String message, MenuButton yesBtn,
			MenuButton noBtn) {
		dialogs.setChoice(message, yesBtn, noBtn);
		dialogs.show();
		dialogs.centerButton = null;
		dialogs.leftButton.label = "Có";
		dialogs.rightButton.label = "Không";
	}

	public static void showCancelDialog(String message) {
		dialogs.setButtons(message, null, new MenuButton("Cancel", instance, 0),
				null);
		dialogs.show();
	}

	public static void showOkButtonDialog(String message, MenuButton btn) {
		btn.label = "OK";
		dialogs.setButtons(message, null, btn, null);
		dialogs.show();
	}

	/**
	 * Changes the label of the caller's yesBtn in place.
	 */
	public static void showYesNoDialog(String message, MenuButton yesBtn) {
		MenuButton noBtn = new MenuButton("Không", instance, 0);
		yesBtn.label = "Có";
		dialogs.setButtons(message, yesBtn, null, noBtn);
		dialogs.show();
	}

	/**
	 * Returns true once per press, clearing the slot so later checks in the same frame see false.
	 * keyCode is a slot index.
	 */
	public static boolean consumeKey(int keyCode) {
		if (keyPressed[keyCode]) {
			keyPressed[keyCode] = false;
			return true;
		}
		return false;
	}

	/**
	 * Checks pointer 0 against three 50-px zones along the bottom, screenState*2 tall, and returns
	 * 0, 1 or 2 for the first zone hit, or -1. For a width of 240 the zones span x 0-50, 95-145
	 * and 190-240, edges included.
	 */
	public static int getTouchedButton() {
		if (isPointerInArea(0, screenHeight - GameScreen.screenState * 2,
				50, GameScreen.screenState * 2, 0)) {
			return 0;
		}
		if (isPointerInArea(centerX - 25, screenHeight
				- GameScreen.screenState * 2, 50, GameScreen.screenState * 2,
				0)) {
			return 1;
		}
		if (isPointerInArea(screenWidth - 50, screenHeight
				- GameScreen.screenState * 2, 50, GameScreen.screenState * 2,
				0)) {
			return 2;
		}
		return -1;
	}

	/**
	 * Edges are inclusive, so a zone of width w covers w+1 pixels. Only a pointer that is pressed
	 * or held can match.
	 */
	public static boolean isPointerInArea(int x, int y, int width,
			int height, int pointerIndex) {
		if (!pointerPressed[pointerIndex] && !pointerHeld[pointerIndex]) {
			return false;
		}
		if (pointerX[pointerIndex] >= x
				&& pointerX[pointerIndex] <= x + width
				&& pointerY[pointerIndex] >= y
				&& pointerY[pointerIndex] <= y + height) {
			return true;
		}
		return false;
	}

	public static boolean isPointerDownIn(int x, int y, int width,
			int height, int pointerIndex) {
		if (!pointerPressed[pointerIndex]
				&& !pointerReleasedFlags[pointerIndex]) {
			return false;
		}
		if (pointerX[pointerIndex] >= x
				&& pointerX[pointerIndex] <= x + width
				&& pointerY[pointerIndex] >= y
				&& pointerY[pointerIndex] <= y + height) {
			return true;
		}
		return false;
	}

	/**
	 * Matches while the pointer is pressed or in the frame of its release, using the same
	 * inclusive bounds.
	 */
	public static boolean isPointerReleasedIn(int x, int y, int width,
			int height, int pointerIndex) {
		if (!pointerPressed[pointerIndex]
				&& !pointerReleasedFlags[pointerIndex]) {
			return false;
		}
		if (pointerX[pointerIndex] >= x
				&& pointerX[pointerIndex] <= x + width
				&& pointerY[pointerIndex] >= y
				&& pointerY[pointerIndex] <= y + height) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a value from min up to max-1. For example, (3, 7) gives 3..6. Throws
	 * IllegalArgumentException unless max > min.
	 */
	public static int randomRange(int min, int max) {
		return min + random.nextInt(max - min);
	}

	/**
	 * True while pointer 0 has moved less than 10 px on both axes from where its press began.
	 */
	public static boolean isPointerNearStart() {
		if (Math.abs(pointerX[0] - pointerStartX[0]) < 10
				&& Math.abs(pointerY[0] - pointerStartY[0]) < 10) {
			return true;
		}
		return false;
	}

	/**
	 * Runs the frame's updates in order, then clears the one-frame input flags. The current
	 * screen's handleKeyPress can run up to three times per frame, depending on effects, sprites
	 * and overlay. Exceptions are printed and swallowed, which also skips clearPointerState for
	 * that frame.
	 */
	public final void update() {
		try {
			if (messageBubble != null && currentScreen != null
					&& GameScreen2.canAutoSave()) {
				messageBubble.update();
			}
			worldScreen.showRandomTip();
			frameCount++;
			// Wraps after 10000, so frameCount stays within 0..10000.
			if (frameCount > 10000) {
				frameCount = 0;
			}
			if (effects.active) {
				effects.tick();
				effects.update();
			}
			if (particles.active) {
				particles.update();
			}
			if (sprites.open) {
				sprites.updateFrame();
				sprites.handleInput();
			}
			if (overlay != null) {
				overlay.refresh();
			}
			if (currentScreen != null) {
				currentScreen.onHide();
				currentScreen.handleKeyPress();
				if (!effects.active && overlay == null) {
					currentScreen.handleKeyPress();
				}
				if (!sprites.open && overlay == null) {
					currentScreen.handleKeyPress();
				}
			}
			clearPointerState();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike clearPointerState, this drops every pointer flag, including pressed and touched, and
	 * leaves the key tables alone.
	 */
	public static void clearPointerFlags() {
		for (int i = 0; i < pointerHeld.length; i++) {
			pointerHeld[i] = false;
			pointerPressed[i] = false;
			pointerTouched[i] = false;
			pointerReleasedFlags[i] = false;
		}
	}

	/**
	 * Event 0 closes the overlay. Event 2 launches pendingText first, if it is non-empty. Event 1
	 * also closes the network connection and activates the main menu.
	 */
	public final void onEvent(int eventId, Object data) {
		switch (eventId) {
		case 0:
			closeOverlay();
			break;
		case 2:
			if (!pendingText.equals("")) {
				Utils.launch(pendingText);
			}
			closeOverlay();
			break;
		case 1:
			closeOverlay();
			Network.getInstance().close();
			MainMenuScreen.getInstance().activate();
			break;
		}
	}

	public static void showInfo(String message, DialogContent screen) {
		dialogs.setInfo(message, screen);
		dialogs.show();
	}

	public static void showPrompt(String message, DialogContent screen) {
		dialogs.setPrompt(message, screen);
		dialogs.show();
	}

	public final void onRender(ScaledGraphics g, int x, int y,
			int flags, Object data) {
	}

	/**
	 * Resets every static field to null, zero or false. Any input, paint or dialog call after this
	 * fails until cinitclone and a new instance set the state up again.
	 */
	public static void clears() {
		instance = null;
		initialized = false;
		frameDelay = 0;
		keyPressed = null;
		keyReleased = null;
		keyHeld = null;
		pointerX = null;
		pointerY = null;
		pointerStartX = null;
		pointerStartY = null;
		pointerPressed = null;
		pointerHeld = null;
		pointerReleasedFlags = null;
		pointerTouched = null;
		frameCount = 0;
		cellSize = 0;
		unitSize = 0;
		panelHeight = 0;
		screenWidth = 0;
		screenHeight = 0;
		centerX = 0;
		centerY = 0;
		reversedSoftKeys = false;
		currentScreen = null;
		mainMenu = null;
		worldScreen = null;
		random = null;
		effects = null;
		particles = null;
		sprites = null;
		shopScreen = null;
		overlay = null;
		sceneLoader = null;
		dialogs = null;
		infoScreen = null;
		loading = false;
		numericKeys = false;
		ready = false;
		logo = null;
		lock = null;
		threadStarted = false;
		pointerEnabled = false;
		smallScreen = false;
		lineHeight = 0;
		resources = null;
		gameMap = null;
		itemManager = null;
		messageBubble = null;
		pendingText = null;
		rmsNames = null;
		quitRequested = false;
		lowRes = false;
	}

	public static boolean quitRequested;
	/**
	 * Set by init when the screen is narrower than 200 px.
	 */
	public static boolean lowRes;
}
