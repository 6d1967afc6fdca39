/*
 * Runs the main gameplay screen. It keeps a camera that follows the hero and works out, from that
 * camera, which tiles are on screen. Each frame it ticks actors, timers, effects and HUD widgets,
 * and routes taps and keys to buttons and panels. onPause is the frame step: it counts down
 * timers, runs the scripted stage through updateStageState while busy, eases the camera toward the
 * previous frame's target and then resets that target from the hero. Much of the state is static
 * and shared with other screens, and resetStage puts the stage part of it back to its start
 * values. updateScroll relies on the tile counts and camera limits that setupViewport computes.
 */
package game5;

import java.util.Enumeration;

import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements Listener {

	public static String statusText;

	/**
	 * First tile column to draw: one column left of the camera, never below 0.
	 */
	public int canvas;

	public int startRow;

	/**
	 * Tile columns covered by the screen: the screen width over 16-pixel tiles, plus two spare
	 * columns.
	 */
	public int anchorX;

	/**
	 * Tile rows covered by the screen, worked out the same way as anchorX.
	 */
	public int anchorY;

	public int tileEndX;

	public int maxRow;

	// Screen-shake offsets, one step per frame
	public int[] dirX = { -1, 2, 1, -2 };

	public int[] dirY = { -3, 2, -1, 1 };

	/**
	 * Index of the next shake step in dirX/dirY, or -1 when no shake is running; updateScroll
	 * walks it through 0..3 and then sets it back to -1.
	 */
	public int lastDirIndex = -1;

	public static String gameVersion;

	public static int actionCount;

	/**
	 * Set by setupViewport when the map is narrower than the screen plus 32 pixels; while true,
	 * updateScroll leaves cameraX alone.
	 */
	public static boolean autoEndTurn;

	/**
	 * Set by setupViewport when the map is shorter than the screen; while true, updateScroll
	 * leaves cameraY alone.
	 */
	public static boolean paused;

	/**
	 * World actors updated by onPause; removals are collected during the pass and applied after
	 * it.
	 */
	public ObjectList units = new ObjectList();

	public static ObjectList tradeList;

	public ObjectList effects = new ObjectList();

	public static ObjectList enemyList;

	/**
	 * Counts down by one per frame and stops at 0.
	 */
	public int cooldownTicks;

	/**
	 * Like alertTicks, hintTicks and inputDelay, it decrements only while at or above 0, so it
	 * comes to rest at -1.
	 */
	public int idleTicks;

	public static int screenWidth;

	public static int screenHeight;

	public static int halfWidth;

	public static int halfHeight;

	/**
	 * Units whose name and health bar drawUnitBars draws down the left edge.
	 */
	public ObjectList pending = new ObjectList();

	public Cursor inventory = Cursor.getInstance();

	public String[] labels;

	public int[] labelY;

	public int[] damageValues;

	public int[] defenseValues;

	public static ObjectList allItems;

	/**
	 * Timer entries that updateEffects ticks and drawEffects draws down the right edge.
	 */
	public static ObjectList bagList;

	public static Image backImage;

	public boolean chatOpen = false;

	public boolean isBusy;

	public Button chatInput = new Button();

	public Button hudBottom = new Button();

	public boolean disconnectHandled;

	public static Image imageTop;

	public static Image buttonImage;

	public static Image bagIcon;

	public static Image imageFront;

	public static Image hintIcon;

	public static Image bgImage;

	public static Image flagImage;

	public int mapTick;

	public int attackTimer;

	/**
	 * True while updateTargeting is searching for a nearer target; cleared when the target goes
	 * out of range or no candidate is found.
	 */
	private boolean hasTarget;

	/**
	 * Deadline for mapTick; once Clock.now() passes it, onPause sets both back to -1.
	 */
	public static long lastTickTime;

	public static int shakeAmount;

	public Actor3 selectedUnit;

	public static byte alertLevel;

	private static boolean flagA;

	private static boolean flagB;

	private static boolean flagC;

	private static boolean flagD;

	public static ObjectList effectQueue;

	public static ObjectList discardList;

	public static boolean busy;

	public static boolean introDone;

	public static boolean busy2;

	public static int countA;

	public static int countB;

	public static int countC;

	public static int countD;

	public static ObjectList extraList;

	public static Cache cacheA;

	public int attackLevel;

	public int animFrame;

	public int retargetTimer;

	public static int boardTop;

	public BattleInfo battleMap;

	public int inputDelay;

	public int alertTicks;

	public int hintTicks;

	public int lastAction;

	public static Actor3 dragUnit;

	public Button2 buttonA;

	public Button2 buttonB;

	public Button2 buttonC;

	public Button2 buttonD;

	public Button2 buttonE;

	public Button2 buttonF;

	public Button2 buttonG;

	public static Notice dialog;

	public static int btnRectA;

	private int pathLength;

	public static long deadlineTime;

	public static boolean deadlineSet;

	/**
	 * Attack volleys made by the stage's headquarters; at 20 the hero is defeated and the teardown
	 * deadline is armed.
	 */
	public static byte strikeCount;

	public static Input activeTile;

	public int tickerX;

	public static boolean actionHeld;

	public ObjectList baseUnit;

	public static int flashTimer;

	public short cursorState2;

	private OverlayPanel overlayPanel;

	private TileAnimation tileAnimation;

	public short mapMinX;

	public short mapMinY;

	public short mapMaxX;

	public short mapMaxY;

	public ObjectList messages;

	/**
	 * Look-ahead offsets indexed by hero.direction, added to the camera target so the view leads
	 * the hero.
	 */
	public static int[] cameraOffsetX;

	public static int[] cameraOffsetY;

	public static ObjectList spriteList;

	public static Character hero;

	/**
	 * Per-monster positions used when the stage starts: monster i moves to laneX[i], homeYs[i] -
	 * 20.
	 */
	public int[] laneX;

	public int[] homeYs;

	public static ObjectList monsters;

	public int idleDelay;

	public static ObjectList deadList;

	public static boolean isGameOver;

	public static boolean dirtyFlag;

	public static int attackPhase;

	public static int focusRow;

	public static int focusCol;

	public static int focusDepth;

	public static boolean alerted;

	public boolean autoMode;

	/**
	 * Needs a hero for centring; if hero is null, the previous camera position is only clamped.
	 */
	public final void setupViewport() {
		screenWidth = Game.screenWidth;
		screenHeight = Game.screenHeight;
		halfWidth = screenWidth >> 1;
		halfHeight = screenHeight >> 1;
		// With 16-pixel tiles, a 240-pixel screen gives 15 + 2 = 17 columns. A 176-pixel screen
		// gives 13, and because 176 % 24 is 8, one more makes 14.
		anchorX = (screenWidth >> 4) + 2;
		anchorY = (screenHeight >> 4) + 2;
		if (screenWidth % 24 != 0) {
			anchorX++;
		}
		// Largest camera offset that keeps the map edge at the screen edge; for example 40 tiles
		// is 640 pixels, minus 240 gives 400.
		BaseScreen.maxCameraX = (WorldMap.mapWidth << 4) - screenWidth;
		BaseScreen.maxCameraY = (WorldMap.mapHeight << 4) - screenHeight;
		if (hero != null) {
			// Target is set equal to the camera so that entering the screen does not start an
			// eased scroll.
			BaseScreen.cameraX = BaseScreen.targetCameraX = ((Actor3) hero).posX - halfWidth;
			BaseScreen.cameraY = BaseScreen.targetCameraY = ((Actor3) hero).posY - halfHeight;
		}
		if (BaseScreen.cameraX < 0) {
			BaseScreen.cameraX = 0;
		}
		if (BaseScreen.cameraX > BaseScreen.maxCameraX) {
			BaseScreen.cameraX = BaseScreen.maxCameraX;
		}
		if (BaseScreen.cameraY < 0) {
			BaseScreen.cameraY = 0;
		}
		if (BaseScreen.cameraY > BaseScreen.maxCameraY) {
			BaseScreen.cameraY = BaseScreen.maxCameraY;
		}
		canvas = (BaseScreen.cameraX >> 4) - 1;
		if (canvas < 0) {
			canvas = 0;
		}
		startRow = BaseScreen.cameraY >> 4;
		tileEndX = canvas + anchorX;
		maxRow = startRow + anchorY;
		if (startRow < 0) {
			startRow = 0;
		}
		if (maxRow > WorldMap.mapHeight - 1) {
			maxRow = WorldMap.mapHeight - 1;
		}
		paused = false;
		autoEndTurn = false;
		// Maps smaller than the screen are centred and not scrolled
		if (WorldMap.mapPixelWidth < screenWidth + 32) {
			autoEndTurn = true;
			// A negative offset centres the map: a 240-pixel screen over a 160-pixel map gives
			// -(80) >> 1 = -40. This is set after the clamp to 0 on purpose.
			BaseScreen.cameraX = -(screenWidth - WorldMap.mapPixelWidth) >> 1;
		}
		if (WorldMap.mapPixelHeight < screenHeight) {
			paused = true;
			BaseScreen.cameraY = -(screenHeight - WorldMap.mapPixelHeight) >> 1;
		}
	}

	public final void updateScroll() {
		if (BaseScreen.cameraX != BaseScreen.targetCameraX && !autoEndTurn) {
			// Eases toward the target by a quarter of the gap per frame in 1/16-pixel units. A gap
			// of 40 gives speed 160 and a move of 10. A gap of 3 gives 12 sixteenths, so the first
			// frame moves 0 and the next moves 1, leaving 8.
			BaseScreen.cameraSpeedX = BaseScreen.targetCameraX - BaseScreen.cameraX << 2;
			BaseScreen.cameraFracX += BaseScreen.cameraSpeedX;
			BaseScreen.cameraX += BaseScreen.cameraFracX >> 4;
			// Keeps the sub-pixel remainder; the arithmetic shift floors, so negative gaps also
			// leave a remainder in 0..15.
			BaseScreen.cameraFracX &= 0xf;
			if (BaseScreen.cameraX < 0) {
				BaseScreen.cameraX = 0;
			}
			if (BaseScreen.cameraX > BaseScreen.maxCameraX) {
				BaseScreen.cameraX = BaseScreen.maxCameraX;
			}
		}
		if (BaseScreen.cameraY != BaseScreen.targetCameraY && !paused) {
			BaseScreen.cameraSpeedY = BaseScreen.targetCameraY - BaseScreen.cameraY << 2;
			BaseScreen.cameraFracY += BaseScreen.cameraSpeedY;
			BaseScreen.cameraY += BaseScreen.cameraFracY >> 4;
			BaseScreen.cameraFracY &= 0xf;
			if (BaseScreen.cameraY < 0) {
				BaseScreen.cameraY = 0;
			}
			if (BaseScreen.cameraY > BaseScreen.maxCameraY) {
				BaseScreen.cameraY = BaseScreen.maxCameraY;
			}
		}
		// The shake is applied after easing and clamped again, so it never shows space outside the
		// map.
		if (lastDirIndex >= 0) {
			BaseScreen.cameraX += dirX[lastDirIndex];
			BaseScreen.cameraY += dirY[lastDirIndex];
			lastDirIndex++;
			if (lastDirIndex == 4) {
				lastDirIndex = -1;
			}
			if (BaseScreen.cameraX < 0) {
				BaseScreen.cameraX = 0;
			}
			if (BaseScreen.cameraX > BaseScreen.maxCameraX) {
				BaseScreen.cameraX = BaseScreen.maxCameraX;
			}
			if (BaseScreen.cameraY < 0) {
				BaseScreen.cameraY = 0;
			}
			if (BaseScreen.cameraY > BaseScreen.maxCameraY) {
				BaseScreen.cameraY = BaseScreen.maxCameraY;
			}
		}
		// The visible tile window is recomputed from the eased and shaken camera, so drawing
		// matches this frame's position.
		canvas = (BaseScreen.cameraX >> 4) - 1;
		if (canvas < 0) {
			canvas = 0;
		}
		startRow = BaseScreen.cameraY >> 4;
		tileEndX = canvas + anchorX;
		if (tileEndX > WorldMap.mapWidth) {
			tileEndX = WorldMap.mapWidth;
		}
		if (maxRow >= WorldMap.mapHeight) {
			maxRow = WorldMap.mapHeight;
		}
		maxRow = startRow + anchorY;
		if (startRow < 0) {
			startRow = 0;
		}
		if (maxRow > WorldMap.mapHeight - 1) {
			maxRow = WorldMap.mapHeight;
		}
	}

	private void updateStageState() {
		// When a tap lands on a visible buttonB or buttonA once the map is ready, the touch is
		// reset to unconsumed before activating the button.
		if (buttonB != null && Game.pointerDown && isOnScreen(buttonB)
				&& WorldMap.isReady()) {
			Game.consumed[0] = false;
			if (buttonB != null) {
				buttonB.activate();
			}
		}
		if (buttonA != null && Game.pointerDown
				&& isOnScreen(buttonA) && WorldMap.isReady()) {
			Game.consumed[0] = false;
			if (buttonA != null) {
				buttonA.activate();
			}
		}
		if (focusRow >= 0) {
			focusRow--;
		}
		// countA counts the first 31 frames; at 31 the player units spawn and it stops growing.
		if (!introDone) {
			countA++;
		}
		if (!introDone && countA > 30) {
			spawnPlayerUnits();
			introDone = true;
		}
		// Because countA holds at 31 after the intro, this counts every busy frame until dirtyFlag
		// is set.
		if (busy && countA <= 90 && !dirtyFlag) {
			countB++;
		}
		// After 90 frames and before the scripted steps, the phase advances each time the focusRow
		// countdown reaches 0. Key 5 or the confirm key skips the wait and stops every monster's
		// action.
		if (!dirtyFlag && countB > 90 && countC == 0) {
			if (focusRow <= 0 && !alerted) {
				updatePhase();
			}
			if (focusRow <= 0 && alerted) {
				updatePhase();
			}
			if (Game.isHeld(5) || Game.keyDown[0]) {
				focusRow = 0;
				for (int i = 0; i < monsters.size(); i++) {
					Actor3 unit;
					if ((unit = (Actor3) monsters.get(i)) != null) {
						unit.stopAction();
					}
				}
			}
		}
		// The AI runs before the script starts when dirtyFlag is set, and at step 4 when it is
		// not.
		if (dirtyFlag && countC == 0) {
			updateAi();
		}
		if (!dirtyFlag && countC == 4) {
			updateAi();
		}
		// Step 1: after idleDelay frames, the headquarters is created and the hero and monsters
		// are placed at fixed start positions.
		if (countC == 1) {
			if (idleDelay > 0) {
				idleDelay--;
			}
			if (idleDelay <= 0) {
				activeTile = createHeadquarters();
				units.add(activeTile);
				focusDepth = 2;
				activeTile.moveTo((short) 950, (short) 259);
				countC++;
				hero.resetState();
				hero.moveTo((short) 854, (short) 259);
				Character.ready = true;
				for (int i = 0; i < monsters.size(); i++) {
					Actor3 unit;
					if ((unit = (Actor3) monsters.get(i)) != null) {
						unit.resetState();
						unit
								.moveTo((short) laneX[i],
								(short) (homeYs[i] - 20));
					}
				}
			}
		}
		// Step 2: once the headquarters reaches state 2, a 20-frame line is shown and the script
		// moves to step 3.
		if (activeTile != null && activeTile.getState() == 2 && countC == 2) {
			showFloatingText(activeTile, GameText.stageLines[0], 20);
			focusRow = 20;
			countC++;
		}
		// Step 3: the phase advances whenever the countdown reaches 0, until focusCol reaches 5.
		if (countC == 3) {
			focusDepth = 2;
			if (focusRow <= 0) {
				updatePhase();
			}
			if (focusCol == 5 && focusRow <= 0) {
				countC++;
			}
			activeTile.setCount(0);
		}
		// Step 4: every 25th frame the headquarters attacks every kind-0 unit within 150 that is
		// not in state 3. Only volleys that had targets are counted.
		if (activeTile != null && countC == 4
				&& Game.frameNumber % 25 == 0) {
			ObjectList removed = new ObjectList();
			for (int i = 0; i < units.size(); i++) {
				Actor3 unit;
				if ((unit = (Actor3) units.get(i)) != null && unit.kind == 0) {
					if (GameUtil.isInRange(activeTile, unit, 150)) {
						if (unit.getState() != 3) {
							removed.add(unit);
						}
					}
				}
			}
			if (removed.size() > 0) {
				activeTile.setTargets(removed);
				activeTile.attack();
				strikeCount++;
			}
		}
		if (strikeCount >= 20 && hero.getState() != 3) {
			queueCancel(hero);
			hero.defeat();
		}
		// Once the hero is down, every other living kind-0 unit is defeated and dropped from
		// monsters.
		if (hero.getState() == 3) {
			for (int i = 0; i < units.size(); i++) {
				Actor3 unit;
				if ((unit = (Actor3) units.get(i)) != null && !unit.equals(hero)
						&& unit.kind == 0 && unit.getState() != 3) {
					queueCancel(unit);
					unit.resetState();
					unit.defeat();
					monsters.remove(unit);
				}
			}
		}
		// One-shot, guarded by deadlineSet: it shows the final line, sends the headquarters toward
		// the hero, and moves countC past 4 so the volleys stop.
		if (strikeCount >= 20 && !deadlineSet) {
			showFloatingText(activeTile, GameText.stageLines[2], 200);
			activeTile
					.approach(((Actor3) hero).posX, ((Actor3) hero).posY);
			deadlineTime = 5000L + Clock.now();
			deadlineSet = true;
			countC++;
			activeTile.setCount(0);
		}
		// Five seconds later the stage is torn down. Clearing busy stops onPause from calling this
		// method again.
		if (deadlineSet && deadlineTime - Clock.now() <= 0L) {
			ScreenManager.getInstance().activate();
			monsters.clear();
			units.clear();
			EffectManager.reserved.clear();
			EffectManager.active.clear();
			ImageCache.tileCache.clear();
			ImageCache.imageCache.clear();
			activeTile = null;
			busy = false;
		}
		if (activeTile != null) {
			selectedUnit = activeTile;
		}
	}

	public static boolean isOnScreen(Actor3 unit) {
		// The bounds are widened by the unit's half-size. The bottom allows 1.5 half-heights: with
		// camera 0, a 320-pixel screen and half height 20, y can be up to 350.
		if (unit.getX() >= BaseScreen.cameraX - unit.getHalfWidth()
				&& unit.getX() <= BaseScreen.cameraX + Game.screenWidth
				+ unit.getHalfWidth()
				&& unit.getY() >= BaseScreen.cameraY
						- unit.getHalfHeight()
				&& unit.getY() <= BaseScreen.cameraY
						+ Game.screenHeight + unit.getHalfHeight() * 3 / 2) {
			return true;
		}
		return false;
	}

	public static boolean isRectVisible(int x, int y, int w, int h) {
		// Treats (x, y) as the top-left corner: with camera 0 and w 16, x = -16 still counts as
		// visible, and -17 does not.
		if (x >= BaseScreen.cameraX - w && x <= BaseScreen.cameraX + Game.screenWidth
				&& y >= BaseScreen.cameraY - h && y <= BaseScreen.cameraY + Game.screenHeight) {
			return true;
		}
		return false;
	}

	public static void resetStage() {
		tradeList.clear();
		Game.mainScreen.units.clear();
		monsters.clear();
		Game.mainScreen.extraUnits.clear();
		EffectManager.reserved.clear();
		EffectManager.active.clear();
		// The current slot's name and value are sent together with the two "-1" fields after the
		// main screen reloads in mode 39.
		String s1 = SlotTable.names[SlotTable.current];
		String s2 = new StringBuffer(String.valueOf(SlotTable.values[SlotTable.current]))
				.toString();
		Game.mainScreen.setMode(39);
		Game.mainScreen.reload();
		Game.sender.send("-1", "-1", s1, s2);
		countA = 0;
		countD = 0;
		countB = 0;
		alerted = false;
		attackPhase = 0;
		focusRow = 0;
		focusDepth = 0;
		focusCol = 0;
		busy2 = false;
		isGameOver = false;
		dirtyFlag = false;
		deadList.clear();
	}

	public final void onPause() {
		// Death is handled only on a confirm key press while the confirm dialog is closed.
		if ((hero.hp <= 0 || hero.getState() == 3)
				&& (Game.keyDown[0] || Game.isHeld(5))
				&& !Game.confirm.open) {
			handleDeath();
		}
		if (!Connection.getInstance().connected && !disconnectHandled && !busy
				&& Game.currentScreen != null
				&& Game.currentScreen.equals(Game.mainScreen)) {
			// Latched so onDisconnect runs once per lost connection while this is the main screen.
			disconnectHandled = true;
			onDisconnect();
		}
		updateClouds();
		if (alertTicks >= 0) {
			alertTicks--;
		}
		if (hintTicks >= 0) {
			hintTicks--;
		}
		if (inputDelay >= 0) {
			inputDelay--;
		}
		if (idleTicks >= 0) {
			idleTicks--;
		}
		// Loops 0..39.
		animFrame = (animFrame + 1) % 40;
		updateToastPanel();
		updateEffects();
		if (dialog != null) {
			dialog.update();
			if (dialog.finished) {
				dialog = null;
			}
		}
		if (Game.pointerDown) {
			// Screen buttons react only while this screen is current and no stage script is
			// running; buttonD also needs sound to be on.
			if (buttonC != null && Game.currentScreen == this
					&& !busy && isOnScreen(buttonC)) {
				Game.consumed[0] = false;
				if (buttonC != null) {
					buttonC.activate();
				}
			}
			if (buttonD != null && Game.currentScreen == this
					&& !busy && !Clock.soundOff && isOnScreen(buttonD)) {
				Game.consumed[0] = false;
				if (buttonD != null) {
					buttonD.activate();
				}
			}
		}
		if (busy) {
			updateStageState();
		}
		flashTimer--;
		if (flashTimer < 0) {
			flashTimer = 0;
		}
		if (tileAnimation != null) {
			tileAnimation.tick();
		}

		// Scrolling uses the target set on the previous frame; the new target below adds the
		// direction offset and a 20-pixel upward bias.
		updateScroll();

		BaseScreen.targetCameraX = ((Actor3) hero).posX - halfWidth
				+ cameraOffsetX[hero.direction];
		BaseScreen.targetCameraY = ((Actor3) hero).posY - halfHeight
				+ cameraOffsetY[hero.direction] - 20;

		// These lists are walked backwards so removeAt does not skip the next entry.
		for (int i3 = tradeList.size() - 1; i3 >= 0; i3--) {
			Actor2 actor;
			(actor = (Actor2) tradeList.get(i3)).update();
			if (actor.finished) {
				tradeList.removeAt(i3);
			}
		}

		for (int i3 = effects.size() - 1; i3 >= 0; i3--) {
			Actor2 actor;
			(actor = (Actor2) effects.get(i3)).update();
			if (actor.finished) {
				effects.removeAt(i3);
			}
		}
		GameScreen.spriteList.clear();

		// Removals are only recorded here and applied after the sweep and the selection checks, so
		// indices stay valid during the loop.
		ObjectList removed = new ObjectList();
		for (int i3 = units.size() - 1; i3 >= 0; i3--) {
			Actor3 unit;
			if ((unit = (Actor3) units.get(i3)).removed) {
				if (unit.equals(selectedUnit)) {
					selectedUnit = null;
				}
				removed.add(unit);
			} else if (unit.kind == 2 || unit.kind == 10
					|| unit.kind == 11 || unit.kind == 12) {
				unit.update();
			} else {
				unit.update();
				// A unit that removed itself with no target is dropped only when flagA, flagB and
				// flagC are all clear. Kind 100 is never dropped here, and kind 0 gets die()
				// first.
				if (unit.removed && unit.getTargetId() == -1) {
					if (selectedUnit != null && unit != null
							&& selectedUnit.equals(unit)) {
						selectedUnit = null;
					}
					if (!GameScreen.flagA && !GameScreen.flagB
							&& !GameScreen.flagC) {
						if (unit.kind != 100) {
							if (unit.kind == 0) {
								unit.die();
							}
							removed.add(unit);
						}
					}
				}
			}
		}
		MathUtil.sweep(units);
		Actor3 unit;
		// Every third frame, the nearest selectable unit that is not kind 0 or neutral becomes the
		// selection, unless a dialog is open.
		if (Game.frameNumber % 3 == 0
				&& (unit = findNearestSelectable()) != null
				&& unit.isSelectable()
				&& Game.activeDialog == null && unit.kind != 0
				&& !unit.isNeutral()) {
			selectedUnit = unit;
		}
		if (selectedUnit != null
				&& (selectedUnit.kind == 100 || selectedUnit.removed)) {
			selectedUnit = null;
		}
		EffectManager.reserved.updateAll();
		EffectManager.active.updateAll();
		updateEffectsFrame();
		if (pathLength > 0) {
			pathLength--;
			if (pathLength == 0) {
				Clock.now();
			}
		}
		if (chatOpen && Game.currentScreen == this) {
			chatInput.update();
		}
		if (isBusy && Game.currentScreen == this) {
			hudBottom.update();
		}

		if (mapTick != -1 && GameScreen.lastTickTime != -1L
				&& Clock.now() > GameScreen.lastTickTime) {
			mapTick = -1;
			GameScreen.lastTickTime = -1L;
		}
		if (shakeAmount > 0) {
			shakeAmount -= GameUtil.rate / 10;
			if (shakeAmount < 0) {
				shakeAmount = 0;
			}
		}
		for (int i = 0; i < removed.size(); i++) {
			units.remove(removed.get(i));
		}
		updateFloatingText();
		purgeExpiredEntries();
		if (cooldownTicks > 0) {
			cooldownTicks--;
		} else {
			cooldownTicks = 0;
		}
		// In debug mode with cursorState2 29, a hero inside the map bounds plus margins selects
		// the kind-10 unit it stands on.
		if (WorldMap.debugMode && cursorState2 == 29) {
			if (((Actor3) hero).posX < mapMinX - 16
					|| ((Actor3) hero).posX > mapMaxX + 42 - 2
					|| ((Actor3) hero).posY < mapMinY - 16
					|| ((Actor3) hero).posY > mapMaxY + 42 - 2) {
				int count = units.size();
				Object placeholder = null;
				for (int i = 0; i < count; i++) {
					units.get(i);
				}

			} else {
				selectedUnit = findPortalNear(hero);
			}
		}
		// At most one oldest entry is dropped per frame.
		if (discardList.size() > 30) {
			discardList.removeAt(0);
		}
		if (((Unit) hero).level4 != 3 && actionHeld
				&& Game.currentScreen instanceof GameScreen
				&& Game.activeDialog != null && !hero.locked
				&& WorldMap.mapId != 0 && WorldMap.mapId != 201
				&& WorldMap.mapId != 70 && WorldMap.mapId != 80) {
			Game.activeDialog = null;
		}
		if (WorldMap.mapId == 0 || WorldMap.mapId == 70
				|| WorldMap.mapId == 80) {
			actionHeld = false;
		}
		if (hero.pathTarget != null && overlayPanel != null) {
			tileAnimation.tileX = (short) overlayPanel.overlayX;
			tileAnimation.tileY = (short) overlayPanel.overlayY;
		}
		if (!hero.locked && Game.input.pressed[0] && autoMode) {
			if (((Unit) hero).level4 != 3) {
				autoBattle();
				autoPickup();
			}
		}
		if (Game.input.pressed[1]) {
			useHealItem(Game.input.selectedItem);
		}

		if (Game.input.pressed[3]) {
			useManaItem(Game.input.menuIndex);
		}

		if (Game.frameNumber % 20 == 0) {
			Effect.evictStaleCache();
		}
		// A tap on the alert icon near the top right opens the command panel, preselecting
		// battleMap's entry when ResourceLoader finds it. The confirm key is then cleared so it is
		// not reused.
		if (alertLevel > 0 && Game.pointerDown && hero.getState() != 3
				&& Game.keyDown[0]
				&& Game.isTapInside(Game.screenWidth - 15 - 35, 45, 18,
						20, 0)) {
			alertLevel = 0;
			int index;
			if (battleMap != null
					&& (index = ResourceLoader.find(
							battleMap.id, (byte) battleMap.type)) >= 0) {
				Game.commandPanel.selectedIndex = index;
			}
			Game.commandPanel.refresh();
			Game.commandPanel.open(this);
			Game.keyDown[0] = false;
		}
		// Key 10 opens the chat input and the bottom HUD, binding buttonE and buttonF to the soft
		// keys.
		if (Game.isHeld(10) && !chatOpen) {
			chatOpen = true;
			focusTarget = chatInput.target;
			leftSoftKey = buttonE;
			chatInput.open();
			rightSoftKey = buttonF;
			Game.clearKeys();
		}
		if (Game.isHeld(10) && !isBusy) {
			chatOpen = true;
			focusTarget = hudBottom.target;
			leftSoftKey = buttonE;
			hudBottom.open();
			rightSoftKey = buttonF;
			Game.clearKeys();
		}
		// A dragged unit always overrides the current selection.
		if (GameScreen.dragUnit != null) {
			if (selectedUnit == null) {
				selectedUnit = GameScreen.dragUnit;
			}
			if (selectedUnit != null
					&& !selectedUnit.equals(GameScreen.dragUnit)) {
				selectedUnit = GameScreen.dragUnit;
			}
		}
		if (!chatOpen && !Game.menu.open && !Game.confirm.open
				&& !Game.input.active && Game.activeDialog == null
				&& !Copier.visible && !busy
				&& Game.currentScreen == this
				&& Game.isHeld(13)) {
			buttonD.activate();
		}
		// A tap on the hint icon opens tab 5 of the Copier over enemyList. This happens only with
		// no selection or a neutral one.
		if (boardTop <= 0 && flagD
				&& Game.keyDown[0] && Game.pointerDown
				&& !busy && hero.getState() != 3
				&& Game.currentScreen == this
				&& (selectedUnit == null || selectedUnit != null
						&& selectedUnit.isNeutral())
				&& Game.isTapInside(Game.screenWidth
						- Graphics2.getImageWidth(GameScreen.hintIcon) - 5, 5, 30,
						30, 0)) {
			Copier.autoOpen = true;
			Copier.tabIndex = 5;
			Copier.getInstance().open(this);
			Copier.getInstance().sourceList = enemyList;
		}
		super.handleInput();
		// buttonG fires on the eleventh frame after lastAction was 0, then clears itself.
		if (buttonG != null) {
			lastAction++;
			if (lastAction > 10) {
				buttonG.activate();
				buttonG = null;
				lastAction = 0;
			}
		}
		// Each queued RaceTrack is updated after RaceTrack.beginFrame().
		if (effectQueue.size() > 0) {
			RaceTrack.beginFrame();
			Object placeholder = null;
			for (int i = 0; i < effectQueue.size(); i++) {
				RaceTrack track;
				(track = (RaceTrack) effectQueue.get(i)).update();
			}
			return;
		}
	}

	private void updateTargeting() {
		// No targeting while the stage script runs.
		if (busy) {
			attackLevel = 0;
			return;
		}
		if (hasTarget) {
			if (selectedUnit != null && selectedUnit.isNeutral()
					&& (selectedUnit.isInteracting() || selectedUnit.isTrading())) {
				// A neutral target that is interacting or trading is dropped beyond 60; any target
				// beyond 192 is dropped and the search flag is cleared.
				if (DistanceUtil.distance(hero, selectedUnit) > 60) {
					selectedUnit = null;
				}
			}
			if (selectedUnit != null
					&& DistanceUtil.distance(hero, selectedUnit) > 192) {
				selectedUnit = null;
				hasTarget = false;
			}
		}
		if (selectedUnit != null) {
			if (selectedUnit.kind == 0 || selectedUnit.kind == 1) {
				if (selectedUnit.getMaxHp() > 0) {
					// Health bucket 0..3, inverted so a weaker target gives a higher level
					attackLevel = (byte) (int) (selectedUnit.getHp() * 4L / selectedUnit
							.getMaxHp());
					// For example, hp 30 of 100 gives 120 / 100 = 1, inverted to 2; full hp gives
					// 4, clamped to 3, inverted to 0.
					if (attackLevel > 3) {
						attackLevel = 3;
					}
					attackLevel = (byte) Math.abs(attackLevel - 3);
				}
			} else {
				attackLevel = 0;
			}
		} else {
			attackLevel = 0;
		}
		if (dragUnit == null) {
			if (Game.activeDialog != null) {
				return;
			}
			if ((selectedUnit == null || selectedUnit != null
					&& DistanceUtil.distance(hero, selectedUnit) > 192)
					&& !hasTarget) {
				hasTarget = true;
			}
			if (retargetTimer >= 0) {
				retargetTimer--;
			}
			// Every 30 frames it scans for the nearest unit. It skips the hero, kind-0 units that
			// are neither neutral nor hostile, and kind-1 units in states 1, 5 or 8 or actions 4
			// or 6.
			if (hasTarget && retargetTimer <= 0 && !autoMode) {
				int best = 100000000;
				int bestIndex = -1;
				int d;
				retargetTimer = 30;
				for (int i2 = 0; i2 < units.size(); i2++) {
					Actor3 unit;
					if ((unit = (Actor3) units.get(i2)) != null
							&& !unit.equals(hero)
							&& (unit.kind != 0 || unit.isNeutral() || unit
									.isHostile())
							&& (unit.kind != 1
									|| unit.getState() != 1
									&& unit.getState() != 5
									&& unit.getState() != 8
									&& unit.getAction() != 4 && unit
									.getAction() != 6)
							&& (d = DistanceUtil
									.distance(hero, unit)) < best) {
						best = d;
						bestIndex = i2;
					}
				}
				if (bestIndex == -1) {
					hasTarget = false;
				}
				Actor3 unit;
				if (bestIndex != -1
						&& !(unit = (Actor3) units.get(bestIndex))
								.equals(selectedUnit)) {
					if (unit.kind == 1
							&& (unit.getState() == 1 || unit.getState() == 5
									|| unit.getState() == 8
									|| unit.getAction() == 4 || unit
									.getAction() == 6)) {
						return;
					}
					// A neutral candidate is taken only within 60, and any candidate must pass
					// canTarget().
					if (unit.isNeutral()
							&& DistanceUtil.distance(unit, hero) > 60) {
						return;
					}
					if (unit.canTarget()) {
						selectedUnit = unit;
						return;
					}
				}
				return;
			}
		}
	}

	private static void updateEffects() {
		// An expired timer is removed at once; the entry that moves into its slot is reached on
		// the next frame.
		for (int i = 0; i < GameScreen.bagList.size(); i++) {
			Timer timer;
			if ((timer = (Timer) GameScreen.bagList
					.get(i)) != null) {
				timer.tick();
				if (timer.expired) {
					GameScreen.bagList.remove(timer);
				}
			}
		}
	}

	private void drawUnitBars(Graphics2 g) {
		int count;
		if ((count = pending.size()) > 0) {
			for (int i = 0; i < count; i++) {
				Actor3 unit;
				if ((unit = (Actor3) pending
						.get(i)) != null) {
					// Each name is drawn twice: in smallFont one pixel right and down, then in
					// mediumFont on top. Rows are 20 pixels apart.
					Fonts.smallFont.drawText(g, unit.getName(),
							3,
							50 + i * 20 + 1 - 3, 0, false);
					Fonts.mediumFont.drawText(g, unit.getName(),
							2,
							50 + i * 20 - 3, 0, false);
					g.setColor(0);
					g.fillRect(2, 62 + i * 20 - 3, 30, 3);
					long l1;
					int width;
					// The product is done in long to avoid overflow. Half of 100 hp gives 15 of 30
					// pixels, and with the 1-pixel inset 13 pixels are filled; the width is
					// clamped to 3..30.
					if ((width = (int) ((l1 = (long) 30 * unit
							.getHp()) / unit.getMaxHp())) <= 3) {
						width = 3;
					} else if (width > 30) {
						width = 30;
					}
					g.setColor(-8780515);
					g.fillRect(3, 62 + i * 20 + 1 - 3, 28, 1);
					g.setColor(-645304);
					g.fillRect(3, 62 + i * 20 + 1 - 3, width - 2, 1);
				}
			}
			return;
		}
	}

	private static void drawEffects(Graphics2 g) {
		for (int i = 0; i < GameScreen.bagList.size(); i++) {
			Timer timer;
			if ((timer = (Timer) GameScreen.bagList
					.get(i)) != null) {
				// Timers stack 18 pixels apart from y 35 at the right edge.
				timer.draw(g, Game.screenWidth - 25 + 1,
						35 + i * 18);
			}
		}
	}

	private Actor3 findPortalNear(Actor3 hero) {
		Actor3 result = null;
		if (WorldMap.debugMode) {
			for (int i = 0; i < units.size(); i++) {
				Actor3 candidate;
				// The hero must be within x offsets 2..30 and y offsets 0..28 of the unit; if
				// several match, the last kind-10 unit found wins.
				if ((candidate = (Actor3) units.get(i)).kind == 10
						&& hero.posX >= candidate.posX + 2
						&& hero.posX <= candidate.posX + 42 - 12
						&& hero.posY >= candidate.posY
						&& hero.posY + 2 <= candidate.posY + 42 - 12) {
					result = candidate;
				}
			}
		}
		return result;
	}

	private void updateFloatingText() {
		if (messages != null && messages.size() > 0) {
			// The first message scrolls 2 pixels left per frame. Once its whole width is off the
			// left edge, it is removed and the next one starts at screenWidth - 20.
			tickerX -= 2;
			String s1 = (String) messages.get(0);
			if (tickerX + TextRenderer.font.measureWidth(s1) < 0) {
				messages.removeAt(0);
				tickerX = Game.screenWidth - 20;
			}
		}
	}

	private static void purgeExpiredEntries() {
		Enumeration enumeration = ImageCache.imageCache.keys();
		while (enumeration.hasMoreElements()) {
			String s1 = (String) enumeration.nextElement();
			ImageHolder holder;
			// Holders that are not loaded and have gone unused for more than 60 seconds have their
			// image cleared and their key removed.
			if (!(holder = (ImageHolder) ImageCache.imageCache
					.get(s1)).loaded
					&& Clock.now() / 1000L - holder.lastUsedSeconds > 60L) {
				holder.clearImage();
				ImageCache.imageCache.remove(s1);
			}
		}
	}

}
