/*
 * Runs the in-game map screen each frame: it places and eases a camera over a grid of 16-pixel
 * tiles, plays a scripted boss sequence, picks the current target, and updates sprites, widgets,
 * labels and cached icons. setupView sizes the view from the canvas and puts the camera on the
 * player. handleInput then runs once per frame; it calls scrollView, and it calls updateMission
 * while eventActive is set. Most state is shared through static fields here and in UiScreen,
 * Backdrop and MainCanvas. The Backdrop map size must therefore be known before setupView, and
 * setupView must run before scrolling uses tilesAcross and tilesDown.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Image;

public final class GameScreen extends UiScreen implements EventListener {
	public static String lastMessage;
	/**
	 * The visible tile window, recomputed from the camera by setupView and scrollView; tileLeft
	 * starts one column left of the first visible column and is floored at 0.
	 */
	public int tileLeft;
	public int tileTop;
	public int tilesAcross;
	public int tilesDown;
	public int tileRight;
	public int tileBottom;
	// Per-step camera offsets of the short screen shake
	public int[] dirX = {-1, 2, 1, -2};
	public int[] dirY = {-3, 2, -1, 1};
	/**
	 * Step index into dirX/dirY for a shake in progress, or -1 when idle; scrollView advances it
	 * once per call, so a shake lasts four frames.
	 */
	public int lastDir = -1;
	public static String pendingMessage;
	public static int gameMode;
	// Set when the map is smaller than the screen and gets centred instead of scrolled
	public static boolean centeredX;
	public static boolean centeredY;
	public ObjectList sprites = new ObjectList();
	public static ObjectList activeList;
	public ObjectList bullets = new ObjectList();
	public static ObjectList mainMenuItems;
	public int retargetTimer;
	/**
	 * Counted down once per frame in handleInput; it stops at -1.
	 */
	public int cooldown;
	public static int viewWidth;
	public static int viewHeight;
	public static int centerX;
	public static int centerY;
	public ObjectList itemList = new ObjectList();
	public PacketSender effectManager = PacketSender.getInstance();
	public String[] labels;
	public int[] levelIds;
	public int[] optionValues;
	public int[] rangeHigh;
	public static ObjectList dropList;
	public static ObjectList particleList;
	public static Image backgroundImage;
	public boolean chatInputActive = false;
	public boolean nameInputActive;
	public TextInput chatInput = new TextInput();
	public TextInput nameInput = new TextInput();
	public boolean exitRequested;
	public static Image hudImage;
	public static Image hudFrameImage;
	public static Image gaugeImage;
	public static Image gaugeFrameImage;
	public static Image closeButton;
	public static Image iconImage;
	public static Image markerImage;
	/**
	 * Reset to -1, together with focusTimeout, once GameUtil.now() passes focusTimeout.
	 */
	public int focusIndex;
	public int focusKind;
	private boolean searchingTarget;
	public static long focusTimeout;
	/**
	 * Decays in handleInput by Rand.frameTime / 10 per frame and is floored at 0.
	 */
	public static int shakeAmount;
	public GameObject currentMonster;
	/**
	 * While positive, a tap on the small area at the top right clears it and opens the map screen.
	 */
	public static byte alertLevel;
	private static boolean isSearching;
	private static boolean pausedB;
	private static boolean isFindingAlly;
	private static boolean helpShown;
	public static ObjectList bonusEffects;
	public static ObjectList messageQueue;
	public static boolean eventActive;
	public static boolean eventStarted;
	public static boolean eventFlag;
	public static int eventTimer;
	public static int eventCounter;
	/**
	 * Step of the sequence run by updateMission: phase 1 spawns the boss after eventDelay, phase 2
	 * waits for the boss to reach state 2, phase 3 plays dialogue until eventStep is 5, and phase
	 * 4 lets the boss strike every 25 frames.
	 */
	public static int eventPhase;
	public static int eventValue;
	public static ObjectList storedList;
	public static EventTracker eventTracker;
	/**
	 * Gauge level of the current target, from 0 to 3, set by updateTarget.
	 */
	public int targetHpLevel;
	public int animTick;
	public int retargetDelay;
	public static int helpCooldown;
	public CityInfo cityPanel;
	public int touchDelay;
	public int actionDelay;
	public int skillDelay;
	/**
	 * Counts frames while buttonG is set; on the eleventh frame buttonG is activated once and
	 * cleared.
	 */
	public int closeCounter;
	public static GameObject dialogTarget;
	public MenuButton buttonA;
	public MenuButton buttonB;
	public MenuButton buttonC;
	public MenuButton buttonD;
	public MenuButton buttonE;
	public MenuButton buttonF;
	public MenuButton buttonG;
	public static Transition transition;
	public static int stageIndex;
	private int delayTimer;
	public static long eventEndTime;
	public static boolean eventEnding;
	/**
	 * Number of boss strikes that hit at least one target; at 20 the player is defeated and the
	 * ending starts.
	 */
	public static byte eventHits;
	public static Boss eventBoss;
	/**
	 * Left x of the scrolling ticker message drawn from messageQueue2.
	 */
	public int dialogX;
	public static boolean dialogOpen;
	public ObjectList partyList;
	/**
	 * Decremented every frame in handleInput and floored at 0.
	 */
	public static int inputDelay;
	public short mapId;
	private TilePosition cursorSource;
	private CursorMarker cursorRender;
	/**
	 * Bounds that handleInput compares the player position against when mapId is 29.
	 */
	public short minX;
	public short minY;
	public short maxX;
	public short maxY;
	public ObjectList messageQueue2;
	/**
	 * Camera lead added to the camera target, indexed by player.facing.
	 */
	public static int[] offsetX;
	public static int[] offsetY;
	public static ObjectList animations;
	public static Player player;
	/**
	 * Party placement in the boss sequence, indexed in the same order as partyMembers; the y value
	 * is raised 20 pixels on use.
	 */
	public int[] spawnX;
	public int[] spawnY;
	public static ObjectList partyMembers;
	public int eventDelay;
	public static ObjectList eventQueue;
	public static boolean eventShown;
	public static boolean eventSkipped;
	public static int eventIndex;
	public static int eventCountdown;
	public static int eventStep;
	public static int eventMode;
	public static boolean eventRepeat;
	public boolean autoMode;

	/**
	 * Derives the view size and centre from the canvas and counts the tiles needed to cover it
	 * (screen size / 16, plus two spare). It then centres the camera on the player, clamps it into
	 * the map, and computes the tile window. For a 240x320 screen: tilesAcross = 15 + 2 = 17 and
	 * tilesDown = 20 + 2 = 22; 240 % 24 is 0, so no extra column is added.
	 */
	public final void setupView() {
		viewWidth = MainCanvas.screenWidth;
		viewHeight = MainCanvas.screenHeight;
		centerX = viewWidth >> 1;
		centerY = viewHeight >> 1;
		tilesAcross = (viewWidth >> 4) + 2;
		tilesDown = (viewHeight >> 4) + 2;
		if (viewWidth % 24 != 0) {
			tilesAcross++;
		}
		// Largest camera offset is the map size in pixels (tiles * 16) minus the view; on a map
		// smaller than the view it is negative, and the centring at the end then takes over.
		UiScreen.maxViewX = (Backdrop.columns << 4) - viewWidth;
		UiScreen.maxViewY = (Backdrop.rows << 4) - viewHeight;
		if (player != null) {
			UiScreen.viewX = UiScreen.targetX = ((GameObject) player).x - centerX;
			UiScreen.viewY = UiScreen.targetY = ((GameObject) player).y - centerY;
		}
		// The lower clamp runs first, so with a negative maxViewX the upper clamp decides the
		// result.
		if (UiScreen.viewX < 0) {
			UiScreen.viewX = 0;
		}
		if (UiScreen.viewX > UiScreen.maxViewX) {
			UiScreen.viewX = UiScreen.maxViewX;
		}
		if (UiScreen.viewY < 0) {
			UiScreen.viewY = 0;
		}
		if (UiScreen.viewY > UiScreen.maxViewY) {
			UiScreen.viewY = UiScreen.maxViewY;
		}
		tileLeft = (UiScreen.viewX >> 4) - 1;
		if (tileLeft < 0) {
			tileLeft = 0;
		}
		tileTop = UiScreen.viewY >> 4;
		tileRight = tileLeft + tilesAcross;
		tileBottom = tileTop + tilesDown;
		if (tileTop < 0) {
			tileTop = 0;
		}
		if (tileBottom > Backdrop.rows - 1) {
			tileBottom = Backdrop.rows - 1;
		}
		centeredY = false;
		centeredX = false;
		// A map narrower than the view plus 32 pixels is centred by a negative offset of half the
		// gap: for a 200-pixel map and a 240-pixel view, viewX = -(40) >> 1 = -20.
		if (Backdrop.pixelWidth < viewWidth + 32) {
			centeredX = true;
			UiScreen.viewX = -(viewWidth - Backdrop.pixelWidth) >> 1;
		}
		if (Backdrop.pixelHeight < viewHeight) {
			centeredY = true;
			UiScreen.viewY = -(viewHeight - Backdrop.pixelHeight) >> 1;
		}
	}

	/**
	 * Each call moves the camera about a quarter of the remaining distance toward the target. It
	 * then applies one shake step and refreshes the tile window. The centring flags from setupView
	 * stop easing on an axis that is centred.
	 */
	public final void scrollView() {
		// Ease the camera towards its target in 1/16 pixel steps
		if (UiScreen.viewX != UiScreen.targetX && !centeredX) {
			// The difference times 4 is added to a 1/16 fraction; the whole pixels are moved and
			// the low four bits are kept. For a difference of 10 from a fraction of 0: 40 >> 4
			// moves 2 pixels and leaves 8. For -10: -40 >> 4 moves -3, and -40 & 15 leaves 8, so
			// the fraction stays non-negative.
			UiScreen.scrollVelX = UiScreen.targetX - UiScreen.viewX << 2;
			UiScreen.scrollFracX += UiScreen.scrollVelX;
			UiScreen.viewX += UiScreen.scrollFracX >> 4;
			UiScreen.scrollFracX &= 0xf;
			if (UiScreen.viewX < 0) {
				UiScreen.viewX = 0;
			}
			if (UiScreen.viewX > UiScreen.maxViewX) {
				UiScreen.viewX = UiScreen.maxViewX;
			}
		}
		if (UiScreen.viewY != UiScreen.targetY && !centeredY) {
			UiScreen.scrollVelY = UiScreen.targetY - UiScreen.viewY << 2;
			UiScreen.scrollFracY += UiScreen.scrollVelY;
			UiScreen.viewY += UiScreen.scrollFracY >> 4;
			UiScreen.scrollFracY &= 0xf;
			if (UiScreen.viewY < 0) {
				UiScreen.viewY = 0;
			}
			if (UiScreen.viewY > UiScreen.maxViewY) {
				UiScreen.viewY = UiScreen.maxViewY;
			}
		}
		// The shake offset is applied after the easing and clamped again, so it cannot push the
		// view outside the map.
		if (lastDir >= 0) {
			UiScreen.viewX += dirX[lastDir];
			UiScreen.viewY += dirY[lastDir];
			lastDir++;
			if (lastDir == 4) {
				lastDir = -1;
			}
			if (UiScreen.viewX < 0) {
				UiScreen.viewX = 0;
			}
			if (UiScreen.viewX > UiScreen.maxViewX) {
				UiScreen.viewX = UiScreen.maxViewX;
			}
			if (UiScreen.viewY < 0) {
				UiScreen.viewY = 0;
			}
			if (UiScreen.viewY > UiScreen.maxViewY) {
				UiScreen.viewY = UiScreen.maxViewY;
			}
		}
		// Recomputed from the final camera position; tileRight is capped at the column count and
		// tileBottom at the row count.
		tileLeft = (UiScreen.viewX >> 4) - 1;
		if (tileLeft < 0) {
			tileLeft = 0;
		}
		tileTop = UiScreen.viewY >> 4;
		tileRight = tileLeft + tilesAcross;
		if (tileRight > Backdrop.columns) {
			tileRight = Backdrop.columns;
		}
		if (tileBottom >= Backdrop.rows) {
			tileBottom = Backdrop.rows;
		}
		tileBottom = tileTop + tilesDown;
		if (tileTop < 0) {
			tileTop = 0;
		}
		if (tileBottom > Backdrop.rows - 1) {
			tileBottom = Backdrop.rows;
		}
	}

	/**
	 * Runs the scripted boss sequence one frame at a time while eventActive is set, using
	 * eventTimer, eventCounter, eventPhase and eventCountdown. The sequence starts the event after
	 * 31 frames, steps through dialogue, spawns and places the boss, lets it strike until
	 * eventHits reaches 20, and then clears the scene after a five-second timer.
	 */
	private void updateMission() {
		// pointerReleased[0] is cleared before the button is activated, so later code in the frame
		// that reads that flag sees no release.
		if (buttonB != null && MainCanvas.hasPointerEvents && isOnScreen(buttonB) && Backdrop.isReady()) {
			MainCanvas.pointerReleased[0] = false;
			if (buttonB != null) {
				buttonB.activate();
			}
		}
		if (buttonA != null && MainCanvas.hasPointerEvents && isOnScreen(buttonA) && Backdrop.isReady()) {
			MainCanvas.pointerReleased[0] = false;
			if (buttonA != null) {
				buttonA.activate();
			}
		}
		if (eventCountdown >= 0) {
			eventCountdown--;
		}
		if (!eventStarted) {
			eventTimer++;
		}
		// eventStarted guards this, so beginEvent runs once, on the frame eventTimer reaches 31;
		// eventTimer stops growing after that.
		if (!eventStarted && eventTimer > 30) {
			beginEvent();
			eventStarted = true;
		}
		// Since eventTimer stops at 31, eventCounter grows every frame the event is active and not
		// skipped; phase-0 dialogue starts advancing once it passes 90.
		if (eventActive && eventTimer <= 90 && !eventSkipped) {
			eventCounter++;
		}
		if (!eventSkipped && eventCounter > 90 && eventPhase == 0) {
			if (eventCountdown <= 0 && !eventRepeat) {
				advanceEvent();
			}
			if (eventCountdown <= 0 && eventRepeat) {
				advanceEvent();
			}
			// The confirm key (5) or a touch zeroes the countdown and calls skip on every non-null
			// party member.
			if (MainCanvas.consumeKey(5) || MainCanvas.pointerActive[0]) {
				eventCountdown = 0;
				for (int i = 0; i < partyMembers.size(); i++) {
					GameObject member;
					if ((member = (GameObject) partyMembers.get(i)) != null) {
						member.skip();
					}
				}
			}
		}
		if (eventSkipped && eventPhase == 0) {
			nextEventPhase();
		}
		if (!eventSkipped && eventPhase == 4) {
			nextEventPhase();
		}
		// Once eventDelay has run out, the boss is created and added. The boss, the player and
		// each party member are stopped and moved to fixed spots, and Player.eventLock is set, in
		// one frame.
		if (eventPhase == 1) {
			if (eventDelay > 0) {
				eventDelay--;
			}
			if (eventDelay <= 0) {
				eventBoss = createEventBoss();
				sprites.add(eventBoss);
				eventMode = 2;
				eventBoss.setPosition((short) 950, (short) 259);
				eventPhase++;
				player.stop();
				player.setPosition((short) 854, (short) 259);
				Player.eventLock = true;
				for (int i = 0; i < partyMembers.size(); i++) {
					GameObject member;
					if ((member = (GameObject) partyMembers.get(i)) != null) {
						member.stop();
						member.setPosition((short) spawnX[i], (short) (spawnY[i] - 20));
					}
				}
			}
		}
		// When the boss reports state 2, its first line is shown and a 20-frame countdown starts
		// before the dialogue moves on.
		if (eventBoss != null && eventBoss.getState() == 2 && eventPhase == 2) {
			showSpeech(eventBoss, Strings.messages[0], 20);
			eventCountdown = 20;
			eventPhase++;
		}
		// Dialogue advances each time the countdown runs out; the strike phase begins once
		// eventStep reaches 5 with the countdown expired.
		if (eventPhase == 3) {
			eventMode = 2;
			if (eventCountdown <= 0) {
				advanceEvent();
			}
			if (eventStep == 5 && eventCountdown <= 0) {
				eventPhase++;
			}
			eventBoss.setAction(0);
		}
		// Every 25 frames the boss strikes at everything of type 0 within reach
		if (eventBoss != null && eventPhase == 4 && MainCanvas.frameCounter % 25 == 0) {
			// Only sprites of type 0 within 150 of the boss and not in state 3 are collected.
			// eventHits grows only on frames with at least one target, so 20 hits take at least 20
			// * 25 = 500 frames.
			ObjectList targets = new ObjectList();
			for (int i = 0; i < sprites.size(); i++) {
				GameObject obj;
				if ((obj = (GameObject) sprites.get(i)) != null && obj.type == 0 && Rand.isNear(eventBoss, obj, 150)
						&& obj.getState() != 3) {
					targets.add(obj);
				}
			}
			if (targets.size() > 0) {
				eventBoss.attack(targets);
				eventBoss.fire();
				eventHits++;
			}
		}
		// After the player reaches state 3, every other living type-0 sprite is defeated, stopped,
		// killed and taken out of the party on that frame.
		if (eventHits >= 20 && player.getState() != 3) {
			defeat(player);
			player.kill();
		}
		if (player.getState() == 3) {
			for (int i = 0; i < sprites.size(); i++) {
				GameObject obj;
				if ((obj = (GameObject) sprites.get(i)) != null && !obj.equals(player) && obj.type == 0
						&& obj.getState() != 3) {
					defeat(obj);
					obj.stop();
					obj.kill();
					partyMembers.remove(obj);
				}
			}
		}
		// eventEnding makes this run once: the boss speaks, moves onto the player, and a timer is
		// set to 5000 ms after GameUtil.now().
		if (eventHits >= 20 && !eventEnding) {
			showSpeech(eventBoss, Strings.messages[2], 200);
			eventBoss.setPosition(((GameObject) player).x, ((GameObject) player).y);
			eventEndTime = 5000L + GameUtil.now();
			eventEnding = true;
			eventPhase++;
			eventBoss.setAction(0);
		}
		// When the timer expires, every scene list and icon cache is cleared. Setting eventActive
		// to false stops handleInput from calling this method again.
		if (eventEnding && eventEndTime - GameUtil.now() <= 0L) {
			EventOverlay.getInstance().finish();
			partyMembers.clear();
			sprites.clear();
			SpriteLayer.lowLayer.clear();
			SpriteLayer.highLayer.clear();
			IconRegistry.pending.clear();
			IconRegistry.images.clear();
			eventBoss = null;
			eventActive = false;
		}
		if (eventBoss != null) {
			currentMonster = eventBoss;
		}
	}

	/**
	 * True when the object's position lies inside the view grown by its width on each side, by its
	 * half height above, and by 1.5 half heights below. For a view at (100, 50), a 240x320 screen,
	 * width 16 and half height 20, x must lie in 84..356 and y in 30..400.
	 */
	public static boolean isOnScreen(GameObject t) {
		if (t.getX() >= UiScreen.viewX - t.getWidth() && t.getX() <= UiScreen.viewX + MainCanvas.screenWidth + t.getWidth()
				&& t.getY() >= UiScreen.viewY - t.getHalfHeight()
				&& t.getY() <= UiScreen.viewY + MainCanvas.screenHeight + t.getHalfHeight() * 3 / 2) {
			return true;
		}
		return false;
	}

	/**
	 * True when a width x height rectangle at (x, y) overlaps the view; the far edges compare only
	 * the rectangle's own x and y against the view's right and bottom.
	 */
	public static boolean isRectOnScreen(int x, int y, int width, int height) {
		if (x >= UiScreen.viewX - width && x <= UiScreen.viewX + MainCanvas.screenWidth && y >= UiScreen.viewY - height
				&& y <= UiScreen.viewY + MainCanvas.screenHeight) {
			return true;
		}
		return false;
	}

	/**
	 * Empties the sprite, party and layer lists, switches the main screen to state 39 and rejoins
	 * the selected server. It then puts every event counter and flag back to its start value, so a
	 * later event begins from eventTimer 0.
	 */
	public static void resetEvent() {
		activeList.clear();
		MainCanvas.mainScreen.sprites.clear();
		partyMembers.clear();
		MainCanvas.mainScreen.extraSprites.clear();
		SpriteLayer.lowLayer.clear();
		SpriteLayer.highLayer.clear();
		String serverName = ServerList.names[ServerList.selected];
		String serverId = new StringBuffer(String.valueOf(ServerList.ids[ServerList.selected])).toString();
		MainCanvas.mainScreen.changeState(39);
		MainCanvas.mainScreen.refresh();
		// The selected server's name and its id, as a string, are passed after two "-1" arguments.
		MainCanvas.client.join("-1", "-1", serverName, serverId);
		eventTimer = 0;
		eventValue = 0;
		eventCounter = 0;
		eventRepeat = false;
		eventIndex = 0;
		eventCountdown = 0;
		eventMode = 0;
		eventStep = 0;
		eventFlag = false;
		eventShown = false;
		eventSkipped = false;
		eventQueue.clear();
	}

	/**
	 * Main per-frame update. It ticks timers, popups and transitions, handles on-screen buttons
	 * and runs the event script. It then scrolls the camera and ticks widgets and sprites before
	 * targeting, text input, overlays and menus. The camera target is set after scrollView, so the
	 * camera follows the player one frame behind.
	 */
	public final void handleInput() {
		// A dead player (hp at most 0 or state 3) is revived by a tap or the confirm key while the
		// menu layer is hidden.
		if ((player.hp <= 0 || player.getState() == 3) && (MainCanvas.pointerActive[0] || MainCanvas.consumeKey(5))
				&& !MainCanvas.menuLayer.visible) {
			revive();
		}
		// Connection to the server was lost
		if (!Connection.getInstance().connected && !exitRequested && !eventActive && MainCanvas.currentScreen != null
				&& MainCanvas.currentScreen.equals(MainCanvas.mainScreen)) {
			// exitRequested makes startTurn run only once after the link drops.
			exitRequested = true;
			startTurn();
		}
		moveSprites();
		if (actionDelay >= 0) {
			actionDelay--;
		}
		if (skillDelay >= 0) {
			skillDelay--;
		}
		if (touchDelay >= 0) {
			touchDelay--;
		}
		if (cooldown >= 0) {
			cooldown--;
		}
		// animTick cycles from 0 to 39.
		animTick = (animTick + 1) % 40;
		updatePopup();
		updateParticles();
		if (transition != null) {
			transition.update();
			if (transition.finished) {
				transition = null;
			}
		}
		if (MainCanvas.hasPointerEvents) {
			// buttonD is also skipped while GameUtil.compactLayout is set.
			if (buttonC != null && MainCanvas.currentScreen == this && !eventActive && isOnScreen(buttonC)) {
				MainCanvas.pointerReleased[0] = false;
				if (buttonC != null) {
					buttonC.activate();
				}
			}
			if (buttonD != null && MainCanvas.currentScreen == this && !eventActive && !GameUtil.compactLayout
					&& isOnScreen(buttonD)) {
				MainCanvas.pointerReleased[0] = false;
				if (buttonD != null) {
					buttonD.activate();
				}
			}
		}
		if (eventActive) {
			updateMission();
		}
		inputDelay--;
		if (inputDelay < 0) {
			inputDelay = 0;
		}
		if (cursorRender != null) {
			cursorRender.tickFrame();
		}
		scrollView();
		// Next camera target follows the player, shifted by the facing direction
		UiScreen.targetX = ((GameObject) player).x - centerX + offsetX[player.facing];
		UiScreen.targetY = ((GameObject) player).y - centerY + offsetY[player.facing] - 20;
		// Walking backwards lets removeAt(i) drop a widget without shifting entries not yet
		// visited; a widget whose active flag is true after onTick is removed.
		for (int i = activeList.size() - 1; i >= 0; i--) {
			Widget w;
			(w = (Widget) activeList.get(i)).onTick();
			if (w.active) {
				activeList.removeAt(i);
			}
		}
		for (int i = bullets.size() - 1; i >= 0; i--) {
			Widget w;
			(w = (Widget) bullets.get(i)).onTick();
			if (w.active) {
				bullets.removeAt(i);
			}
		}
		animations.clear();
		// Dead sprites are gathered in removed and taken out of sprites near the end of the frame,
		// after the other updates have run. Types 2, 10, 11 and 12 are updated without the death
		// handling.
		ObjectList removed = new ObjectList();
		for (int i = sprites.size() - 1; i >= 0; i--) {
			GameObject o;
			if ((o = (GameObject) sprites.get(i)).dead) {
				if (o.equals(currentMonster)) {
					currentMonster = null;
				}
				removed.add(o);
			} else if (o.type != 2 && o.type != 10 && o.type != 11 && o.type != 12) {
				o.update();
				// An object that died during this update and reports max health -1 is dropped,
				// unless a search flag is set or it is type 100; a type-0 object is marked dying
				// first.
				if (o.dead && o.getMaxHealth() == -1) {
					if (currentMonster != null && o != null && currentMonster.equals(o)) {
						currentMonster = null;
					}
					if (!isSearching && !pausedB && !isFindingAlly && o.type != 100) {
						if (o.type == 0) {
							o.markDying();
						}
						removed.add(o);
					}
				}
			} else {
				o.update();
			}
		}
		MathUtil.removeDead(sprites);
		GameObject nearest;
		// Every third frame the nearest attackable object that is not type 0 and not busy becomes
		// the target, but only while no overlay is open.
		if (MainCanvas.frameCounter % 3 == 0 && (nearest = findNearestObject()) != null && nearest.isAttackable()
				&& MainCanvas.overlay == null && nearest.type != 0 && !nearest.isBusy()) {
			currentMonster = nearest;
		}
		if (currentMonster != null && (currentMonster.type == 100 || currentMonster.dead)) {
			currentMonster = null;
		}
		SpriteLayer.lowLayer.updateAll();
		SpriteLayer.highLayer.updateAll();
		updateTextSlots();
		if (delayTimer > 0) {
			delayTimer--;
			if (delayTimer == 0) {
				GameUtil.now();
			}
		}
		if (chatInputActive && MainCanvas.currentScreen == this) {
			chatInput.update();
		}
		if (nameInputActive && MainCanvas.currentScreen == this) {
			nameInput.update();
		}
		if (focusIndex != -1 && focusTimeout != -1L && GameUtil.now() > focusTimeout) {
			focusIndex = -1;
			focusTimeout = -1L;
		}
		if (shakeAmount > 0) {
			shakeAmount -= Rand.frameTime / 10;
			if (shakeAmount < 0) {
				shakeAmount = 0;
			}
		}
		// The removal deferred from the sprite loop happens here.
		for (int i = 0; i < removed.size(); i++) {
			sprites.remove(removed.get(i));
		}
		updateTicker();
		expireMessages();
		if (retargetTimer > 0) {
			retargetTimer--;
		} else {
			retargetTimer = 0;
		}
		// With debug enabled on map 29, a player inside the bounds (16 pixels of slack at the low
		// end, 40 at the high end) targets the type-10 sprite whose box covers them.
		if (Backdrop.debugEnabled && mapId == 29) {
			if (((GameObject) player).x < minX - 16 || ((GameObject) player).x > maxX + 40
					|| ((GameObject) player).y < minY - 16 || ((GameObject) player).y > maxY + 40) {
				int count = sprites.size();
				Object found = null;
				for (int i = 0; i < count; i++) {
					sprites.get(i);
				}
			} else {
				currentMonster = findHealer(player);
			}
		}
		// Only one entry is dropped per frame, so a queue of 32 takes two frames to come back down
		// to 30.
		if (messageQueue.size() > 30) {
			messageQueue.removeAt(0);
		}
		// Outside the stages that keep it, an open overlay is closed
		if (((BattleUnit) player).combatState != 3 && dialogOpen && MainCanvas.currentScreen instanceof GameScreen
				&& MainCanvas.overlay != null && !player.dying && Backdrop.stage != 0 && Backdrop.stage != 201
				&& Backdrop.stage != 70 && Backdrop.stage != 80) {
			MainCanvas.overlay = null;
		}
		// Stages 0, 70 and 80 keep the overlay but clear dialogOpen.
		if (Backdrop.stage == 0 || Backdrop.stage == 70 || Backdrop.stage == 80) {
			dialogOpen = false;
		}
		// The cursor marker follows cursorSource only while the player has a move target.
		if (player.moveTarget != null && cursorSource != null) {
			cursorRender.tileX = (short) cursorSource.x;
			cursorRender.tileY = (short) cursorSource.y;
		}
		// Auto combat and buff expiry run only while effect-layer button 0 is held, autoMode is
		// on, and the player is alive and not in combat state 3.
		if (!player.dying && MainCanvas.effectLayer.pressed[0] && autoMode && ((BattleUnit) player).combatState != 3) {
			updateAutoCombat();
			checkBuffExpiry();
		}
		if (MainCanvas.effectLayer.pressed[1]) {
			useHealthPotion(MainCanvas.effectLayer.pendingItem);
		}
		if (MainCanvas.effectLayer.pressed[3]) {
			useManaPotion(MainCanvas.effectLayer.slot);
		}
		// Stale skill effects are evicted every 20 frames.
		if (MainCanvas.frameCounter % 20 == 0) {
			SkillEffect.evictStale();
		}
		// The tap area is 18x20 pixels at x = screenWidth - 50, y = 45; on a 240-pixel screen it
		// starts at x 190.
		if (alertLevel > 0 && MainCanvas.hasPointerEvents && player.getState() != 3 && MainCanvas.pointerActive[0]
				&& MainCanvas.isPointerInRect(MainCanvas.screenWidth - 15 - 35, 45, 18, 20, 0)) {
			alertLevel = 0;
			int slot;
			// The map screen is told to return to the slot of the city panel when IntroScreen
			// finds one (index 0 or more).
			if (cityPanel != null && (slot = IntroScreen.findSlot(cityPanel.title, (byte) cityPanel.level)) >= 0) {
				MainCanvas.mapScreen.returnIndex = slot;
			}
			MainCanvas.mapScreen.onShow();
			MainCanvas.mapScreen.switchTo(this);
			MainCanvas.pointerActive[0] = false;
		}
		// Key 10 opens the chat input: it takes the input label and the E/F commands and clears
		// the held keys.
		if (MainCanvas.consumeKey(10) && !chatInputActive) {
			chatInputActive = true;
			inputLabel = chatInput.label;
			leftCommand = buttonE;
			chatInput.open();
			rightCommand = buttonF;
			MainCanvas.clearKeyDown();
		}
		if (MainCanvas.consumeKey(10) && !nameInputActive) {
			chatInputActive = true;
			inputLabel = nameInput.label;
			leftCommand = buttonE;
			nameInput.open();
			rightCommand = buttonF;
			MainCanvas.clearKeyDown();
		}
		// A dialog target overrides whatever target was picked earlier in the frame.
		if (dialogTarget != null) {
			if (currentMonster == null) {
				currentMonster = dialogTarget;
			}
			if (currentMonster != null && !currentMonster.equals(dialogTarget)) {
				currentMonster = dialogTarget;
			}
		}
		// Key 13 activates buttonD only when no chat, actor, menu, effect, overlay, options dialog
		// or event is busy and this screen is current.
		if (!chatInputActive && !MainCanvas.actors.busy && !MainCanvas.menuLayer.visible && !MainCanvas.effectLayer.busy
				&& MainCanvas.overlay == null && !GameOptions.dialogBusy && !eventActive && MainCanvas.currentScreen == this
				&& MainCanvas.consumeKey(13)) {
			buttonD.activate();
		}
		// Tapping the close icon in the top right corner opens the options menu
		if (helpCooldown <= 0 && helpShown && MainCanvas.pointerActive[0] && MainCanvas.hasPointerEvents && !eventActive
				&& player.getState() != 3 && MainCanvas.currentScreen == this
				&& (currentMonster == null || currentMonster != null && currentMonster.isBusy())
				&& MainCanvas.isPointerInRect(MainCanvas.screenWidth - ScaledGraphics.imageWidth(closeButton) - 5, 5, 30, 30, 0)) {
			GameOptions.menuVisible = true;
			GameOptions.menuTimer = 5;
			GameOptions.getInstance().show(this);
			GameOptions.getInstance().pendingList = mainMenuItems;
		}
		// The base controls are updated after this screen's own pointer handling.
		super.updateControls();
		if (buttonG != null) {
			closeCounter++;
			if (closeCounter > 10) {
				buttonG.activate();
				buttonG = null;
				closeCounter = 0;
			}
		}
		// ParticleSystem.adjustSpeed is called once, and then each bonus effect is updated.
		if (bonusEffects.size() > 0) {
			ParticleSystem.adjustSpeed();
			Object unused = null;
			for (int i = 0; i < bonusEffects.size(); i++) {
				ParticleSystem bonus;
				(bonus = (ParticleSystem) bonusEffects.get(i)).update();
			}
			return;
		}
	}

	/**
	 * Keeps currentMonster and targetHpLevel current outside events. The target is dropped when it
	 * is more than 192 away, or when it is busy and cursed or hidden beyond 60. The gauge level is
	 * then computed. While searching, the closest eligible sprite is picked every 30 frames unless
	 * autoMode is on.
	 */
	private void updateTarget() {
		if (eventActive) {
			targetHpLevel = 0;
			return;
		}
		if (searchingTarget) {
			if (currentMonster != null && currentMonster.isBusy() && (currentMonster.isCursed() || currentMonster.isHidden())
					&& DistanceUtil.distance(player, currentMonster) > 60) {
				currentMonster = null;
			}
			if (currentMonster != null && DistanceUtil.distance(player, currentMonster) > 192) {
				currentMonster = null;
				searchingTarget = false;
			}
		}
		// Gauge level of the current target, 0 (full) to 3
		if (currentMonster != null) {
			if (currentMonster.type != 0 && currentMonster.type != 1) {
				targetHpLevel = 0;
			} else if (currentMonster.getMaxHp() > 0) {
				// The long product avoids overflow, and the level is inverted so that full health
				// is 0: 30 of 100 hp gives 120 / 100 = 1, and |1 - 3| = 2; full hp gives 4, which
				// is capped to 3 and becomes 0; 0 hp gives 3.
				targetHpLevel = (byte) (int) (currentMonster.getCurrentHp() * 4L / currentMonster.getMaxHp());
				if (targetHpLevel > 3) {
					targetHpLevel = 3;
				}
				targetHpLevel = (byte) Math.abs(targetHpLevel - 3);
			}
		} else {
			targetHpLevel = 0;
		}
		if (dialogTarget == null) {
			if (MainCanvas.overlay != null) {
				return;
			}
			if ((currentMonster == null || currentMonster != null && DistanceUtil.distance(player, currentMonster) > 192)
					&& !searchingTarget) {
				searchingTarget = true;
			}
			if (retargetDelay >= 0) {
				retargetDelay--;
			}
			// Pick the closest selectable object every 30 frames
			if (searchingTarget && retargetDelay <= 0 && !autoMode) {
				// Eligible sprites are ones other than the player; a type-0 sprite counts only if
				// it is busy or has the aura flag, and a type-1 sprite is excluded in states 1, 5
				// and 8 and kinds 4 and 6.
				int bestDistance = 100000000;
				int bestIndex = -1;
				retargetDelay = 30;
				for (int j = 0; j < sprites.size(); j++) {
					GameObject o;
					int distance;
					if ((o = (GameObject) sprites.get(j)) != null && !o.equals(player)
							&& (o.type != 0 || o.isBusy() || o.hasAuraFlag())
							&& (o.type != 1
							|| o.getState() != 1 && o.getState() != 5 && o.getState() != 8 && o.getKind() != 4 && o.getKind() != 6)
							&& (distance = DistanceUtil.distance(player, o)) < bestDistance) {
						bestDistance = distance;
						bestIndex = j;
					}
				}
				// When no candidate is found, searching stops until the target is lost again.
				if (bestIndex == -1) {
					searchingTarget = false;
				}
				GameObject tmp;
				// The closest candidate is still rejected if it is busy beyond 60 or not
				// selectable; either way, retargetDelay has already been reset to 30.
				if (bestIndex != -1 && !(tmp = (GameObject) sprites.get(bestIndex)).equals(currentMonster)) {
					if (tmp.type == 1 && (tmp.getState() == 1 || tmp.getState() == 5 || tmp.getState() == 8 || tmp.getKind() == 4
							|| tmp.getKind() == 6)) {
						return;
					}
					if (tmp.isBusy() && DistanceUtil.distance(tmp, player) > 60) {
						return;
					}
					if (tmp.isSelectable()) {
						currentMonster = tmp;
						return;
					}
				}
				return;
			}
		}
	}

	/**
	 * Asks each label to check its expiry and removes expired labels from particleList as they are
	 * found.
	 */
	private static void updateParticles() {
		for (int i = 0; i < particleList.size(); i++) {
			TimedLabel o;
			if ((o = (TimedLabel) particleList.get(i)) != null) {
				o.checkExpired();
				if (o.expired) {
					particleList.remove(o);
				}
			}
		}
	}

	/**
	 * Lists each queued item at the left edge, one row every 20 pixels from y 47. The name is
	 * drawn with the small font offset by one pixel under the large font. A 30-pixel bar sits
	 * below each name.
	 */
	private void drawSpawnQueue(ScaledGraphics g) {
		int size;
		if ((size = itemList.size()) > 0) {
			for (int i = 0; i < size; i++) {
				GameObject o;
				if ((o = (GameObject) itemList.get(i)) != null) {
					Assets.smallFont.drawText(g, o.getName(), 3, 50 + i * 20 + 1 - 3, 0, false);
					Assets.largeFont.drawText(g, o.getName(), 2, 50 + i * 20 - 3, 0, false);
					g.setColor(0);
					g.fillRect(2, 62 + i * 20 - 3, 30, 3);
					int hp;
					// The bar width is 30 * current / max hp, clamped to 3..30, and the fill is
					// drawn two pixels shorter: 50 of 100 hp gives 15 and a 13-pixel fill.
					if ((hp = (int) ((long) 30 * o.getCurrentHp() / o.getMaxHp())) <= 3) {
						hp = 3;
					} else if (hp > 30) {
						hp = 30;
					}
					g.setColor(-8780515);
					g.fillRect(3, 62 + i * 20 + 1 - 3, 28, 1);
					g.setColor(-645304);
					g.fillRect(3, 62 + i * 20 + 1 - 3, hp - 2, 1);
				}
			}
			return;
		}
	}

	/**
	 * Labels are stacked 18 pixels apart from y 35, near the right edge at screenWidth - 24.
	 */
	private static void drawParticles(ScaledGraphics g) {
		for (int i = 0; i < particleList.size(); i++) {
			TimedLabel o;
			if ((o = (TimedLabel) particleList.get(i)) != null) {
				o.render(g, MainCanvas.screenWidth - 25 + 1, 35 + i * 18);
			}
		}
	}

	/**
	 * Returns the last type-10 sprite whose box (x + 2 to x + 30, y to y + 30) contains the
	 * target's position. It returns null when no sprite matches or debug is disabled.
	 */
	private GameObject findHealer(GameObject target) {
		GameObject healer = null;
		if (Backdrop.debugEnabled) {
			for (int i = 0; i < sprites.size(); i++) {
				GameObject t2;
				if ((t2 = (GameObject) sprites.get(i)).type == 10 && target.x >= t2.x + 2 && target.x <= t2.x + 30
						&& target.y >= t2.y && target.y + 2 <= t2.y + 30) {
					healer = t2;
				}
			}
			return healer;
		}
		return healer;
	}

	private void updateTicker() {
		// The first message scrolls leftwards and is dropped once fully off screen
		if (messageQueue2 != null && messageQueue2.size() > 0) {
			dialogX -= 2;
			String message = (String) messageQueue2.get(0);
			if (dialogX + AltFontSet.defaultFont.stringWidth(message) < 0) {
				messageQueue2.removeAt(0);
				// The next message starts from the right at screenWidth - 20 and moves 2 pixels
				// per frame.
				dialogX = MainCanvas.screenWidth - 20;
			}
		}
	}

	/**
	 * Releases cached images that are not loaded and were last used over a minute ago.
	 */
	private static void expireMessages() {
		Enumeration keys = IconRegistry.images.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			ImageSlot o;
			// The age is the current time in seconds minus the slot's stored frameIndex; past 60
			// an unloaded slot is released and its key removed.
			if (!(o = (ImageSlot) IconRegistry.images.get(key)).loaded && GameUtil.now() / 1000L - o.frameIndex > 60L) {
				o.release();
				IconRegistry.images.remove(key);
			}
		}
	}
}
