/*
 * Runs one gameplay screen: it picks and cycles targets among the visible units, turns touch and
 * key input into actions each frame, opens context menus and confirm prompts, and draws screen
 * shake and shadowed name tags. The three target finders each rebuild the shared candidateList and
 * choose a nearest unit. cycleTarget then steps through that list, so a finder must run before
 * cycling has fresh candidates. selectedUnit is the shared selection that the finders keep or
 * drop, cycleTarget advances, and clearTarget and cancelTarget act on. handleKeyPress is the
 * per-frame input entry point that dispatches into most of the rest.
 */
package game9;

import javax.microedition.lcdui.Image;

import lib.Canvas;

public final class GameScreen extends BaseScreen implements ActionListener {
	public static String statusText;
	public int stateValue;
	public int stepValue;
	public int offsetValue;
	public int limitValue;
	public int indexValue;
	public int timerValue;
	public static int frameCounter = 0;
	public ObjectList units = new ObjectList();
	public static ObjectList effectQueue = null;
	public boolean paused;
	public static ObjectList pageList;
	public int markerValue;
	public int scrollValue;
	public static String[] textLines;
	public static byte screenKind;
	public static int globalCounter;
	public static int globalLimit;
	public static int globalOffset;
	public ObjectList extraList = new ObjectList();
	public PacketSender itemBag = PacketSender.getInstance();
	public String[] optionTexts;
	public int[] optionValues;
	public static Image frameImage;
	/**
	 * While true, a touch chat bar backed by animator is open, and handleKeyPress routes taps to
	 * it and skips all movement handling.
	 */
	public boolean hasPendingChat = false;
	/**
	 * Second input mode, like hasPendingChat but backed by messageInput; the chat checks give
	 * hasPendingChat precedence when both are set.
	 */
	public boolean busy;
	public Button animator = new Button();
	public Button messageInput = new Button();
	public static Image[] buttonIcons;
	public static Image panelImage;
	public static Image arrowImage;
	public static Image barImage;
	public static Image slotImage;
	public static Image cursorImage;
	public static Image badgeImage;
	public int mapType;
	/**
	 * Set in handleKeyPress when the menu button is double-tapped this frame, so handleTouches and
	 * handleTouchInput are skipped for that frame.
	 */
	private boolean ready;
	public static long lastActionTime;
	/**
	 * Current target; the finders may keep it, replace it or null it, and cycleTarget, clearTarget
	 * and cancelTarget act on it.
	 */
	public Entity selectedUnit;
	/**
	 * Picks the extra filter used by the finders: 1 wants layer-0 units to be attackable and
	 * alive, 2 wants dead units only, 3 and 4 want living units whose target id or type differs
	 * from the player's on layer 0, and any other value adds no filter.
	 */
	public static byte controlMode;
	public static boolean autoMode;
	/**
	 * The three maps below are keyed by an entry id as a decimal string and hold numeric strings;
	 * resolveMode reads them.
	 */
	public static StringMap inventoryStates;
	public static StringMap shopStates;
	public static StringMap chestStates;
	public Button2 commandB;
	public static int btnTopX;
	public static int buttonX;
	public static int buttonY;
	public boolean actionTaken;
	/**
	 * Indexed by player.facing; each row gives the x-min, x-max, y-min and y-max offsets of the
	 * search window around the player.
	 */
	public static int[][] bounds;
	/**
	 * Rebuilt by every finder call with all units that passed the filter, in units order;
	 * cycleTarget indexes into it.
	 */
	public ObjectList candidateList;
	/**
	 * Key codes scanned on non-swapped key devices; the index of the first consumed key is passed
	 * to handleInput.
	 */
	public int[] moveX;
	/**
	 * Key codes scanned instead of moveX when Device.swapped is set.
	 */
	public int[] downKeys;
	public static boolean boolA;
	public static boolean boolC;
	/**
	 * Scratch list reused by clearTarget to hold ItemInfo entries for the enabled slots.
	 */
	public ObjectList enemies;
	/**
	 * Round-robin position into enemies, so repeated clearTarget calls move through the enabled
	 * slots in turn.
	 */
	public int mapCount;
	public static int effectType = 0;
	public static int effectLevel = 0;
	/**
	 * Counts frames of screen shake; updateEffects reads and decrements it.
	 */
	public static int effectTimer = 0;
	public static int[] templs;
	public short menuIndex;
	public static GameWorld player;
	public boolean active;

	/**
	 * Checks chests first, then shops, then inventory, and reports which one claims the id: 2 when
	 * the chest value is 1, 1 when a shop value exists and is not 1, and 0 when an inventory value
	 * exists and is not 1. Otherwise it returns -1. Example: chest "0", shop "1", inventory "5"
	 * gives 0, because the chest value is not 1, the shop value is 1 and so is skipped, and the
	 * inventory value is not 1.
	 */
	public static int resolveMode(int entryId) {
		String ekcache = (String) chestStates.get(String.valueOf(entryId));
		String ek2cache = (String) shopStates.get(String.valueOf(entryId));
		String ek3cache = (String) inventoryStates.get(String.valueOf(entryId));
		if (ekcache != null) {
			int vt = -1;
			try {
				// A value that does not parse keeps vt at -1, which counts as "not 1", so a
				// garbled shop or inventory entry still matches.
				vt = Integer.parseInt(ekcache);
			} catch (Exception e) {
			}
			if (vt == 1) {
				return 2;
			}
		}
		if (ek2cache != null) {
			int vt = -1;
			try {
				vt = Integer.parseInt(ek2cache);
			} catch (Exception e) {
			}
			if (vt != 1) {
				return 1;
			}
		}
		if (ek3cache != null) {
			int vt = -1;
			try {
				vt = Integer.parseInt(ek3cache);
			} catch (Exception e) {
			}
			if (vt != 1) {
				return 0;
			}
		}
		return -1;
	}

	/**
	 * True only when the player is not mounted, the first minimap flag is on, free targeting is
	 * off and the screen is active; the finders tighten their filters in that state.
	 */
	private boolean isTargetingAllowed() {
		return !player.mounted && GameApp.hud.enableMinimap[0] && !MapState.freeTarget && active;
	}

	// Picks the closest eligible unit in front of the player; layers 3 and 4 count at double distance.
	private Entity findNearestTarget() {
		// The search window follows the facing; the comparisons below are strict, so a unit
		// exactly on an edge is excluded.
		int xLower = ((Entity) player).posX + bounds[player.facing][0];
		int xUpper = ((Entity) player).posX + bounds[player.facing][1];
		int yLower = ((Entity) player).posY + bounds[player.facing][2];
		int yUpper = ((Entity) player).posY + bounds[player.facing][3];
		// Starting value for the minimum; a candidate whose weighted distance is 10000 or more can
		// never be chosen.
		int minDistance = 10000;
		int targetIndex = -1;
		// Cleared first so the list holds only this call's candidates for cycleTarget.
		this.candidateList.clear();
		int unitCount = this.units.size();
		for (int i = 0; i < unitCount; i++) {
			Entity candidate = (Entity) this.units.get(i);
			// Candidates are dropped if they are outside the window, are on layer 0 with the
			// player's frame, or are on layers 10 to 12. Flying units of style 1, 5 or 8 are
			// dropped, as are unselectable units and units that are moving or stunned closer than
			// 32. When targeting is allowed and the map mode is not exempt, blocked or low layers
			// and style 3 are also dropped, along with layers above 2 when energy suffices. The
			// controlMode filter applies last.
			if (candidate.posX > xLower && candidate.posX < xUpper
					&& candidate.posY > yLower && candidate.posY < yUpper
					&& (candidate.layer != 0 || candidate.frame != player.frame)
					&& candidate.layer != 10 && candidate.layer != 11 && candidate.layer != 12
					&& (!isTargetingAllowed()
							|| MapState.mode == 0 || MapState.mode == 201 || MapState.mode == 70
							|| MapState.mode == 80 || MapState.lockedView
							|| !Entity.isBlocked() && candidate.layer != 126
									&& candidate.layer != 2 && candidate.layer != 0)
					&& (!candidate.isFlying() || candidate.getStyle() != 1
							&& candidate.getStyle() != 5 && candidate.getStyle() != 8)
					&& candidate.isSelectable()
					&& (!candidate.isMoving() && !candidate.isStunned()
							|| Geometry.distance(candidate, player) >= 32)
					&& (!isTargetingAllowed() || candidate.getStyle() != 3
							&& (candidate.layer != 3 || !GameWorld.hasEnoughEnergy()))
					&& (player.mounted || !GameApp.hud.enableMinimap[0] || MapState.freeTarget
							|| !active || candidate.layer <= 2 || !GameWorld.hasEnoughEnergy())
					&& (controlMode == 1
							? (candidate.layer != 0 || candidate.isAttackable() && !candidate.isDead())
									&& (candidate.layer == 1 || candidate.layer != 0 || candidate.isAttackable())
							: controlMode == 2 ? candidate.isDead()
							: controlMode == 3 ? (candidate.layer != 0 || candidate.getTargetId() != player.targetId)
									&& !candidate.isDead()
							: controlMode != 4 || (candidate.layer != 0 || candidate.getType() != player.typeId)
									&& !candidate.isDead())) {
				// Every unit that passes is collected, not only the nearest, so cycling can reach
				// farther units.
				this.candidateList.add(candidate);
				// Manhattan distance: with the player at (100,100) and a candidate at (110,94)
				// this gives 10+6=16, which doubles to 32 on layer 3 or 4.
				int priority = AngleUtil.abs(((Entity) player).posX - candidate.posX)
						+ AngleUtil.abs(((Entity) player).posY - candidate.posY);
				if (candidate.layer == 3 || candidate.layer == 4) {
					priority <<= 1;
				}
				// Strict comparison, so on a tie the unit earlier in units wins.
				if (priority < minDistance) {
					minDistance = priority;
					targetIndex = i;
				}
			}
		}
		if (targetIndex == -1) {
			return null;
		}
		// With nothing selected, the nearest candidate is returned directly.
		if (selectedUnit == null && targetIndex < this.units.size()) {
			return (Entity) this.units.get(targetIndex);
		}
		// On key-only devices the current target is kept while it is still a candidate; otherwise
		// the nearest one replaces it.
		if (!((Canvas) GameApp.instance).hasPointerEvents() && targetIndex < this.units.size()) {
			if (this.candidateList.contains(selectedUnit)) {
				return selectedUnit;
			}
			return (Entity) this.units.get(targetIndex);
		}
		// On pointer devices the selection is kept even if it failed the filter, and is dropped
		// only when farther than half the screen width (120 at a width of 240). The method then
		// returns null.
		if (AngleUtil.distance(((Entity) player).posX, ((Entity) player).posY, selectedUnit.posX,
				selectedUnit.posY) > GameApp.screenWidth / 2) {
			selectedUnit = null;
		}
		return selectedUnit;
	}

	/**
	 * Same search and selection rules as findNearestTarget, but also rejects every style-8 unit,
	 * not just flying ones.
	 */
	private Entity findNearestTargetSkipType8() {
		int xLower = ((Entity) player).posX + bounds[player.facing][0];
		int xUpper = ((Entity) player).posX + bounds[player.facing][1];
		int yLower = ((Entity) player).posY + bounds[player.facing][2];
		int yUpper = ((Entity) player).posY + bounds[player.facing][3];
		int minDistance = 10000;
		int targetIndex = -1;
		this.candidateList.clear();
		int unitCount = this.units.size();
		for (int i = 0; i < unitCount; i++) {
			Entity candidate = (Entity) this.units.get(i);
			if (candidate.posX > xLower && candidate.posX < xUpper
					&& candidate.posY > yLower && candidate.posY < yUpper
					&& (candidate.layer != 0 || candidate.frame != player.frame)
					&& candidate.layer != 10 && candidate.layer != 11 && candidate.layer != 12
					&& (!isTargetingAllowed()
							|| MapState.mode == 0 || MapState.mode == 201 || MapState.mode == 70
							|| MapState.mode == 80 || MapState.lockedView
							|| !Entity.isBlocked() && candidate.layer != 126
									&& candidate.layer != 2 && candidate.layer != 0)
					&& (!candidate.isFlying() || candidate.getStyle() != 1
							&& candidate.getStyle() != 5 && candidate.getStyle() != 8)
					&& candidate.isSelectable()
					&& (!candidate.isMoving() && !candidate.isStunned()
							|| Geometry.distance(candidate, player) >= 32)
					&& candidate.getStyle() != 8
					&& (!isTargetingAllowed() || candidate.getStyle() != 3
							&& (candidate.layer != 3 || !GameWorld.hasEnoughEnergy()))
					&& (player.mounted || !GameApp.hud.enableMinimap[0] || MapState.freeTarget
							|| !active || candidate.layer <= 2 || !GameWorld.hasEnoughEnergy())
					&& (controlMode == 1
							? (candidate.layer != 0 || candidate.isAttackable() && !candidate.isDead())
									&& (candidate.layer == 1 || candidate.layer != 0 || candidate.isAttackable())
							: controlMode == 2 ? candidate.isDead()
							: controlMode == 3 ? (candidate.layer != 0 || candidate.getTargetId() != player.targetId)
									&& !candidate.isDead()
							: controlMode != 4 || (candidate.layer != 0 || candidate.getType() != player.typeId)
									&& !candidate.isDead())) {
				this.candidateList.add(candidate);
				int priority = AngleUtil.abs(((Entity) player).posX - candidate.posX)
						+ AngleUtil.abs(((Entity) player).posY - candidate.posY);
				if (candidate.layer == 3 || candidate.layer == 4) {
					priority <<= 1;
				}
				if (priority < minDistance) {
					minDistance = priority;
					targetIndex = i;
				}
			}
		}
		if (targetIndex == -1) {
			return null;
		}
		if (selectedUnit == null && targetIndex < this.units.size()) {
			return (Entity) this.units.get(targetIndex);
		}
		if (!((Canvas) GameApp.instance).hasPointerEvents() && targetIndex < this.units.size()) {
			if (this.candidateList.contains(selectedUnit)) {
				return selectedUnit;
			}
			return (Entity) this.units.get(targetIndex);
		}
		if (AngleUtil.distance(((Entity) player).posX, ((Entity) player).posY, selectedUnit.posX,
				selectedUnit.posY) > GameApp.screenWidth / 2) {
			selectedUnit = null;
		}
		return selectedUnit;
	}

	/**
	 * Same as findNearestTargetSkipType8 but without the moving-or-stunned distance check, so
	 * close moving or stunned units still qualify.
	 */
	private Entity findNearestTargetAfterCheck() {
		int xLower = ((Entity) player).posX + bounds[player.facing][0];
		int xUpper = ((Entity) player).posX + bounds[player.facing][1];
		int yLower = ((Entity) player).posY + bounds[player.facing][2];
		int yUpper = ((Entity) player).posY + bounds[player.facing][3];
		int minDistance = 10000;
		int targetIndex = -1;
		this.candidateList.clear();
		int unitCount = this.units.size();
		for (int i = 0; i < unitCount; i++) {
			Entity candidate = (Entity) this.units.get(i);
			if (candidate.posX > xLower && candidate.posX < xUpper
					&& candidate.posY > yLower && candidate.posY < yUpper
					&& (candidate.layer != 0 || candidate.frame != player.frame)
					&& candidate.layer != 10 && candidate.layer != 11 && candidate.layer != 12
					&& (!isTargetingAllowed()
							|| MapState.mode == 0 || MapState.mode == 201 || MapState.mode == 70
							|| MapState.mode == 80 || MapState.lockedView
							|| !Entity.isBlocked() && candidate.layer != 126
									&& candidate.layer != 2 && candidate.layer != 0)
					&& (!candidate.isFlying() || candidate.getStyle() != 1
							&& candidate.getStyle() != 5 && candidate.getStyle() != 8)
					&& candidate.isSelectable() && candidate.getStyle() != 8
					&& (!isTargetingAllowed() || candidate.getStyle() != 3
							&& (candidate.layer != 3 || !GameWorld.hasEnoughEnergy()))
					&& (player.mounted || !GameApp.hud.enableMinimap[0] || MapState.freeTarget
							|| !active || candidate.layer <= 2 || !GameWorld.hasEnoughEnergy())
					&& (controlMode == 1
							? (candidate.layer != 0 || candidate.isAttackable() && !candidate.isDead())
									&& (candidate.layer == 1 || candidate.layer != 0 || candidate.isAttackable())
							: controlMode == 2 ? candidate.isDead()
							: controlMode == 3 ? (candidate.layer != 0 || candidate.getTargetId() != player.targetId)
									&& !candidate.isDead()
							: controlMode != 4 || (candidate.layer != 0 || candidate.getType() != player.typeId)
									&& !candidate.isDead())) {
				this.candidateList.add(candidate);
				int priority = AngleUtil.abs(((Entity) player).posX - candidate.posX)
						+ AngleUtil.abs(((Entity) player).posY - candidate.posY);
				if (candidate.layer == 3 || candidate.layer == 4) {
					priority <<= 1;
				}
				if (priority < minDistance) {
					minDistance = priority;
					targetIndex = i;
				}
			}
		}
		if (targetIndex == -1) {
			return null;
		}
		if (selectedUnit == null && targetIndex < this.units.size()) {
			return (Entity) this.units.get(targetIndex);
		}
		if (!((Canvas) GameApp.instance).hasPointerEvents() && targetIndex < this.units.size()) {
			if (this.candidateList.contains(selectedUnit)) {
				return selectedUnit;
			}
			return (Entity) this.units.get(targetIndex);
		}
		if (AngleUtil.distance(((Entity) player).posX, ((Entity) player).posY, selectedUnit.posX,
				selectedUnit.posY) > GameApp.screenWidth / 2) {
			selectedUnit = null;
		}
		return selectedUnit;
	}

	/**
	 * With no selection, takes the nearest candidate. Otherwise it may first re-search for an
	 * attackable target, then advances to the next entry of candidateList. A layer-100 result is
	 * never kept as the selection.
	 */
	private void cycleTarget(boolean attackableOnly) {
		if (selectedUnit == null) {
			selectedUnit = findNearestTargetSkipType8();
			if (selectedUnit != null && selectedUnit.layer == 100) {
				selectedUnit = null;
			}
		} else {
			// In attack-only mode with control mode 1, a non-attackable selection triggers a fresh
			// search, which also refreshes candidateList; an attackable result ends the call.
			if (attackableOnly) {
				if (!selectedUnit.isAttackable()) {
					if (isTargetingAllowed()) {
						if (controlMode == 1) {
							selectedUnit = findNearestTargetSkipType8();
							if (selectedUnit != null
									&& selectedUnit.isAttackable()) {
								return;
							}
						}
					}
				}
			}
			// A selection missing from the list gives index -1, so the step lands on 0; with three
			// candidates, index 2 steps to 3 and wraps to 0.
			int currentIndex = candidateList.indexOf(selectedUnit);
			int nextIndex = currentIndex + 1;
			if (nextIndex >= candidateList.size() || nextIndex < 0) {
				nextIndex = 0;
			}
			// An empty list leaves the current selection unchanged.
			if (candidateList.size() > 0) {
				selectedUnit = (Entity) candidateList.get(nextIndex);
			}
			if (selectedUnit != null && selectedUnit.layer == 100) {
				selectedUnit = null;
			}
		}
	}

	/**
	 * Empty text is ignored; otherwise the entity's animator is replaced by a bubble placed above
	 * the entity, offset up by its height.
	 */
	public static void showFloatingText(Entity entity, String text, int color) {
		if (text.equals("")) {
			return;
		}
		entity.animator = new SpeechBubble(color, text, 1);
		entity.animator.setPosition(entity.posX,
				entity.posY - entity.getHeight());
	}

	private void clearTargetIfUnlocked() {
		// The selection is dropped only when menu 17 is the active one and the player is idle.
		if (menuIndex == 17 && player.idle) {
			selectedUnit = null;
		}
	}

	/**
	 * Returns a list holding at most one unit, the first on layer 1 in units order, or an empty
	 * list when there is none.
	 */
	private ObjectList findFirstLayerUnit() {
		ObjectList result = new ObjectList();
		for (int i = 0; i < this.units.size(); i++) {
			Entity unit = (Entity) this.units.get(i);
			if (unit.layer == 1) {
				result.add(unit);
				return result;
			}
		}
		return result;
	}

	/**
	 * Per-frame input pass. The order of steps matters: the menu and command buttons come first,
	 * then the chat bars, which return early. Touch handling, movement keys, the menu key and the
	 * target keys follow, and moveByKeys runs last.
	 */
	public final void handleKeyPress() {
		this.updateAutoTarget();
		// Reset every frame so one double tap suppresses touch handling only for the frame it
		// happened in.
		this.ready = false;

		// Menu button
		if (GameApp.dialog == null
				&& GameApp.isPointerInRect(buttonX, buttonY,
						ScaledGraphics
								.getImageWidth(buttonIcons[0]),
						ScaledGraphics
								.getImageHeight(buttonIcons[0]), 0) && GameApp.isDoubleTap() && !MapState.isInputLocked()) {
			// Marked even if the menu does not open, so this tap never reaches handleTouches.
			this.ready = true;
			if (!GameApp.effects.open && GameApp.dialog == null && !GameApp.overlay.visible
					&& GameApp.pointerUp[0] && GameApp.pointerDrag[0]
					&& player.getStyle() != 3) {
				GameApp.hud.openMenu();
			}
		}

		// Command button in the top-left corner
		if (GameApp.isPointerInRect(0, 0, 35, 35, 0)
				&& !MapState.isInputLocked()) {
			// Fires on release of a drag inside the 35x35 corner region.
			if (GameApp.pointerUp[0] && GameApp.pointerDrag[0]) {
				commandB.activate();
			}
		}

		// Chat input bar
		if (this.hasPendingChat && GameApp.touchEnabled && GameApp.pointerDrag[0]) {
			// Each branch clears pointerDrag[0] and returns, so the same tap is not handled again
			// further down this frame.
			switch (GameApp.getTappedButton()) {
				case 0 /* Cancel */ : {
					GameApp.clearKeysHeld();
					GameApp.clearPointerFlags();
					this.hasPendingChat = false;
					GameApp.pointerDrag[0] = false;
					return;
				}
				case 1 /* Send */ : {
					// The text is read before the field is emptied so the message is not lost.
					String sendText = this.animator.text;
					this.animator.setText("");
					sendChatMessage(sendText);
					GameApp.pointerDrag[0] = false;
					return;
				}
				case 2 /* Clear */ : {
					this.animator.clear();
					GameApp.pointerDrag[0] = false;
					return;
				}
			}
		}
		if (this.busy && GameApp.touchEnabled && GameApp.pointerDrag[0]) {
			switch (GameApp.getTappedButton()) {
				case 0 /* Cancel */ : {
					GameApp.clearKeysHeld();
					GameApp.clearPointerFlags();
					this.busy = false;
					GameApp.pointerDrag[0] = false;
					return;
				}
				case 1 /* Send */ : {
					String sendText = this.messageInput.text;
					this.messageInput.setText("");
					sendChatMessage(sendText);
					GameApp.pointerDrag[0] = false;
					return;
				}
				case 2 /* Clear */ : {
					this.messageInput.clear();
					GameApp.pointerDrag[0] = false;
					return;
				}
			}
		}

		// While an input bar is open, a tap above it closes the bar and discards its text; either
		// way the method returns, so no movement input is processed.
		if (this.hasPendingChat && GameApp.touchEnabled) {
			if (GameApp.pointerDrag[0] && GameApp.pointerY[0] < this.animator.y) {
				this.hasPendingChat = false;
				this.animator.setText("");
				GameApp.pointerDrag[0] = false;
			}
			return;
		} else if (this.busy && GameApp.touchEnabled) {
			if (GameApp.pointerDrag[0] && GameApp.pointerY[0] < this.messageInput.y) {
				this.busy = false;
				this.messageInput.setText("");
				GameApp.pointerDrag[0] = false;
			}
			return;
		}

		if (!ready) {
			// Skipped on frames where the menu button consumed the tap.
			handleTouches();
			if (((Canvas) GameApp.instance).hasPointerEvents() && !actionTaken) {
				handleTouchInput();
			}
		}

		if (!Device.swapped && !GameApp.touchEnabled) {
			// Only the first consumed key is handled; either branch breaks out. When the player's
			// direction is 3, or index 2 is pressed while a dead unit is selected, clearTarget
			// runs instead of handleInput.
			for (int i = 0; i < moveX.length; i++) {
				if (GameApp.consumeKey(moveX[i])) {
					if (((Creature) player).direction != 3
							&& (selectedUnit == null || !selectedUnit.isDead() || i != 2)) {
						handleInput(i);
						break;
					} else {
						clearTarget();
					}
					break;
				}
			}
		} else if (Device.swapped) {
			// Swapped layout: index 0 takes the role that index 2 has in the non-swapped scan.
			for (int i = 0; i < downKeys.length; i++) {
				if (GameApp.consumeKey(downKeys[i])) {
					if (((Creature) player).direction != 3
							&& (selectedUnit == null || !selectedUnit.isDead() || i != 0)) {
						handleInput(i);
						break;
					} else {
						clearTarget();
					}
					break;
				}
			}
		}

		if (GameApp.consumeKey(11)) {
			GameApp.hud.openMenu();
			return;
		}

		if (boolA) {
			if (mapType != -1) {
				Device.nowMillis();
			}
		}

		// Keys 7 and 9 act only outside the exempt map modes and while unmounted; each flag is
		// cleared before use so one press triggers clearTarget once.
		if (((Creature) player).direction != 3) {
			if (boolA || boolC) {
				if (!player.mounted && MapState.mode != 0 && MapState.mode != 201
						&& MapState.mode != 70 && MapState.mode != 80 && !MapState.lockedView) {
					if (GameApp.keyHit[7]) {
						GameApp.keyHit[7] = false;
						clearTarget();
					}
					if (GameApp.keyHit[9]) {
						GameApp.keyHit[9] = false;
						clearTarget();
					}
				}
			}
		}

		// An open effects menu swallows key 5 and stops here. Otherwise, because ||
		// short-circuits, at most one of keys 2, 4, 6 and 8 is consumed, and any of them ends the
		// frame before moveByKeys.
		if (GameApp.effects.open) {
			GameApp.keyHit[5] = false;
			return;
		} else if (GameApp.consumeKey(2) || GameApp.consumeKey(4) || GameApp.consumeKey(6)
				|| GameApp.consumeKey(8)) {
			return;
		}

		// Key movement runs only for directions 1, 0 and 4.
		if (((Creature) player).direction == 1
				|| ((Creature) player).direction == 0
				|| ((Creature) player).direction == 4) {
			moveByKeys();
		}
	}

	public static boolean isCutsceneActive() {
		return false;
	}

	/**
	 * Resets map-related state: clears the dialog, sets mapType to -1 and lastActionTime to 0,
	 * then flushes pending packets.
	 */
	public final void resetState2() {
		GameApp.clearDialog();
		this.mapType = -1;
		lastActionTime = 0L;
		PacketSender.getInstance().sendFlush();
	}

	/**
	 * Acts on the current selection. It returns early when the player's direction is 3 unless
	 * autoMode is on, and clears the walk path before anything else.
	 */
	private void clearTarget() {
		if (((Creature) player).direction == 3 && !autoMode) {
			return;
		}
		player.path = null;
		// For units above layer 2 the only effect is a packet carrying the unit's frame when
		// energy is short; no further action follows.
		if (selectedUnit != null && selectedUnit.layer > 2) {
			if (!GameWorld.hasEnoughEnergy()) {
				PacketSender.getInstance().sendIntDebug(selectedUnit.frame);
			}
			return;
		}

		// On touch devices, layer-1 targets feed the enabled slots to handleInput with codes 4+k,
		// minus 4 in the swapped layout. For example, slots 0 and 2 enabled give 4 then 6, and
		// with swapped set they give 0 then 2.
		if (selectedUnit != null && selectedUnit.layer == 1) {
			enemies.clear();
			if (GameApp.touchEnabled) {
				for (int k = 0; k < GameWorld.slots.length; k++) {
					if (GameWorld.slots[k] != null
							&& GameWorld.slots[k].enabled == 1) {
						ItemInfo infoDetail = new ItemInfo();
						infoDetail.y = 4 + k;
						enemies.add(infoDetail);
					}
				}
				if (enemies.size() == 0) {
					return;
				} else if (enemies.size() == 1) {
					ItemInfo infoDetail = (ItemInfo) enemies.get(0);
					if (infoDetail != null) {
						if (Device.swapped) {
							infoDetail.y -= 4;
						}
						handleInput(infoDetail.y);
						return;
					}
				} else {
					// The list can shrink between calls, so mapCount is brought back into range
					// before indexing.
					if (mapCount >= enemies.size()) {
						mapCount = 0;
					}
					ItemInfo infoDetail1 = (ItemInfo) enemies.get(mapCount);
					if (infoDetail1 != null) {
						if (Device.swapped) {
							infoDetail1.y -= 4;
						}
						handleInput(infoDetail1.y);
						// Advancing after use makes the next call take the next slot; with two
						// entries mapCount goes 0, 1, 0.
						mapCount++;
						if (mapCount > enemies.size() - 1) {
							mapCount = 0;
						}
						return;
					}
				}
			}
		}
		// Hidden units with both a label and a title and a count of 0 to 2 get a use action. Any
		// other count, or a missing label or title, sends the unit index instead.
		if (selectedUnit != null && selectedUnit.isHidden()) {
			if (!selectedUnit.getLabel().equals("")
					&& !selectedUnit.getTitle().equals("")) {
				if (selectedUnit != null && !selectedUnit.getLabel().equals("")) {
					player.path = null;
					if (selectedUnit.getCount() == 1 || selectedUnit.getCount() == 2
							|| selectedUnit.getCount() == 0) {
						ObjectList menu = new ObjectList();
						ItemInfo info = new ItemInfo();
						info.itemIndex = selectedUnit.getIndex();
						info.itemKind = selectedUnit.getKind();
						info.itemCount = selectedUnit.getCount();
						info.itemLabel = selectedUnit.getLabel();
						Button2 useButton = new Button2(
								Labels.labelUse, this, 11, info);

						// Known ids get a menu offering confirm (code 10) and use (code 11);
						// others trigger the use action at once.
						if (containsId((short) selectedUnit.getIndex())) {
							menu.add(new Button2(
									Labels.labelConfirm, this, 10));
							menu.add(useButton);
							GameApp.effects.show(menu, -1, -1, selectedUnit.getLabel(), selectedUnit.getKind());
							GameApp.clearDialog();
							return;
						}
						if (selectedUnit.getCount() != 0) {
							selectedUnit.getCount();
						}
						useButton.activate();
						return;
					}
					PacketSender.getInstance().sendInt(
							selectedUnit.getIndex());
				}
				return;
			}
			PacketSender.getInstance().sendInt(
					selectedUnit.getIndex());
			return;
		}
	}

	/**
	 * A layer-0 selection opens a five-entry action menu, plus one more entry when the player has
	 * a mount and the unit's slot is -1. Other layers just clear key 5, and with no selection the
	 * dismount prompt is offered.
	 */
	private void cancelTarget() {
		if (selectedUnit != null) {
			if (selectedUnit.layer == 0) {
				ObjectList menu = new ObjectList();
				menu.add(new Button2(Labels.menuItems[0], 19));
				menu.add(new Button2(Labels.menuItems[1], 16));
				menu.add(new Button2(Labels.menuItems[2], 15));
				menu.add(new Button2(Labels.menuItems[3], 22));
				menu.add(new Button2(Labels.menuItems[4], 23));
				if (player.hasMount() && selectedUnit.getSlot() == -1) {
					menu.add(new Button2(Labels.labelExtra, 24));
				}
				GameApp.effects.show(menu);
				return;
			}
			GameApp.keyHit[5] = false;
			return;
		}
		confirmDismount();
	}

	private static void confirmDismount() {
		// The prompt appears only when a mount is set; its yes button carries code 21.
		if (player.mountId != -1) {
			GameApp.showYesNo("Ng\u1ef1a s\u1ebd b\u1ecb m\u1ea5t n\u1ebfu r\u01b0\u01a1ng \u0111\u1ed3 kh\u00f4ng c\u00f2n ch\u1ed7. B\u1ea1n c\u00f3 mu\u1ed1n xu\u1ed1ng ng\u1ef1a kh\u00f4ng ?",
					new Button2("C\u00f3", 21));
		}
	}

	private static void confirmCancelTrade() {
		// The existing dialog is cleared first so the prompt replaces it; yes carries code 108.
		GameApp.clearDialog();
		GameApp.showYesNo("B\u1ea1n c\u00f3 mu\u1ed1n h\u1ee7y gian h\u00e0ng kh\u00f4ng?", new Button2("C\u00f3", 108));
	}

	/**
	 * Applies a per-frame shake offset through translate, with x from effectType and y from
	 * effectLevel. Both are reset to 0 each call, so the shift is (0,0) when no shake is running.
	 * Timers above 100 jitter only y; at exactly 101 the timer is zeroed and then decremented to
	 * -1, which ends the shake. Timers from 1 to 100 jitter both axes for that many frames.
	 */
	private static void updateEffects(ScaledGraphics g) {
		effectType = 0;
		effectLevel = 0;
		if (effectTimer > 0) {
			if (effectTimer > 100) {
				effectLevel = RandomUtil.nextInt(3);
				if (effectTimer == 101) {
					effectTimer = 0;
				}

			} else {
				effectLevel = RandomUtil.nextInt(3);
				effectType = RandomUtil.nextRange(0, 2);
			}
			effectTimer--;
		}
		g.translate(effectType, effectLevel);
	}

	public static void drawNameTag(ScaledGraphics g, String text, int x, int y, int color,
			Font font) {
		// The shadow copy is drawn first, one pixel right and down, so the main text covers it.
		Font.shadowFont.drawText(g, text, x + 1, y + 1, color, true);
		font.drawText(g, text, x, y, color, true);
	}

	public static void drawNameTagFlagged(ScaledGraphics g, String text, int x, int y, int color,
			Font font, boolean useAlter) {
		// Same as drawNameTag, except useAlter is passed through instead of the fixed true.
		Font.shadowFont.drawText(g, text, x + 1, y + 1, color, useAlter);
		font.drawText(g, text, x, y, color, useAlter);
	}
}
