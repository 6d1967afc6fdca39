/*
 * Runs the player character that the local device controls, and holds static state for five quick
 * slots and for settings. Each update runs the base Player update, calls die once health reaches
 * zero, and sends the position through PacketSender once the save time has passed, but only while
 * pendingSave is false. It then walks the queue of pending tiles and checks whether the pointer
 * has been dragged. initSlots, resetSlots and refreshSlots rebuild or refill the slots from
 * SettingsStore and GameScreen3.itemTable. clears nulls or zeroes every static field, so
 * cinitclone has to run again before the defaults apply.
 */
package game6;

import lib.Canvas;

final public class GameScreen extends Player {

	// インスタンス変数定義
	public boolean pointerDragged;
	public boolean pointerHeld;
	public ObjectList entries;
	public boolean pendingSave;

	// クラス変数定義
	public static QuickSlot[] slots;
	public static long timeA;
	public static long timeB;
	public static String[] labels;
	public static Skill theme;
	public static short selectedIndex;
	public static boolean paused;
	public static byte creditLimit;
	public static byte[] pattern;

	static {
	    Static.regClass(52);
	    cinitclone();
	}

	public static void cinitclone() {
	    new ObjectList();
	    new ObjectList();
	    new StateHolder();
	    theme = null;
	    // These are the defaults; clears sets selectedIndex to 0 and creditLimit to 0 instead.
	    selectedIndex = -1;
	    paused = false;
	    creditLimit = 40;
	    // refreshSlots reads only the first five of these six entries as item keys.
	    pattern = new byte[] {
	        0, 1, 2, 1, 2, 1 };
	}

	// コンストラクタ
	public GameScreen() {
	    new ObjectList();
	    new ObjectList();
	    entries = new ObjectList();
	    // pendingSave ends up true, so the periodic coordinate send in update stays off until the
	    // flag is set to false.
	    pendingSave = false;
	    bodyHeight = 60;
	    kind = 0;
	    // With halfTile 7, handleTap places the player at tile*16+7, near the middle of a 16-pixel
	    // tile.
	    halfTile = 7;
	    pendingSave = true;
	}

	// メソッド定義

	public final String formatPercent() {
	    // percent is held in tenths, so 123 gives "12.3%".
	    StringBuffer sb = new StringBuffer();
	    return sb
	        .append(percent / 10)
	        .append(".")
	        .append(percent % 10)
	        .append("%")
	        .toString();
	}

	// Once the current target is reached, steps to the next queued tile.
	private void handleTap() {
	    // Acts only when the player is within 3 pixels of the target on both axes.
	    if (MathUtil.abs(posX - targetX) <= 3 && MathUtil.abs(posY - targetY) <= 3) {
	        int index;
	        // Each consumed tile raises pendingCount, so the scan starts one slot lower each time;
	        // with length 4 and pendingCount 1 it begins at index 2.
	        for (index = pendingTiles.length - 1 - pendingCount; index >= 0; index--) {
	            if (pendingTiles[index] > 0) {
	                // Each entry packs an X offset in its high byte and a Y offset in its low
	                // byte, both relative to the GameScreen3 origin; 0x0305 means origin+3,
	                // origin+5.
	                byte tileX = (byte) (GameScreen3.originX + (pendingTiles[index] >> 8));
	                byte tileY = (byte) (GameScreen3.originY + (pendingTiles[index] & 0xFF));
	                if (GameScreen3.endTime != 2)
	                    if (mode == 1 || Flags3.moveLock)
	                        if (GameScreen3.isDisabled()) {
	                            // The whole queue is dropped when endTime isn't 2, mode is 1 or
	                            // moveLock is set, and GameScreen3.isDisabled() returns true.
	                            pendingTiles = null;
	                            pendingCount = 0;
	                            return;
	                        }
	                setPosition((short) (tileX * 16 + halfTile), (short) (tileY * 16 + halfTile));
	                // Setting the entry to -1 makes it non-positive, so later scans skip it.
	                pendingTiles[index] = -1;
	                pendingCount++;
	                return;
	            }
	            // Reaching index 0 without finding a positive entry means the queue is used up.
	            if (index == 0) {
	                pendingTiles = null;
	                pendingCount = 0;
	                return;
	            }
	        }
	    }
	}

	public static void initSlots() {
	    slots = new QuickSlot[5];
	    for (int i = 0; i < 5; i++)
	        slots[i] = new QuickSlot(i);
	    // The store is opened and the defaults are loaded only outside a battle.
	    if (!GameScreen3.battleActive) {
	        SettingsStore.openStore();
	        SettingsStore.loadDefaults();
	    }
	}

	public static void resetSlots() {
	    slots = new QuickSlot[5];
	    for (int i = 0; i < 5; i++)
	        slots[i] = new QuickSlot(i);
	    slots[0].assignItem(0, false);
	    SettingsStore.clearStore();
	}

	public static void loadSettings() {
	    // A flag is true only when the stored value is exactly 1; flags[2] is left untouched.
	    MainCanvas.effects.flags[0] = SettingsStore.readInt(SettingsStore.keyFlagA) == 1;
	    MainCanvas.effects.flags[1] = SettingsStore.readInt(SettingsStore.keyFlagB) == 1;
	    MainCanvas.effects.flags[3] = SettingsStore.readInt(SettingsStore.keyFlagC) == 1;
	    MainCanvas.effects.rowLimit = SettingsStore.readInt(SettingsStore.keyLimitA);
	    // A stored value below 1, such as 0, falls back to 5.
	    if (MainCanvas.effects.rowLimit < 1)
	        MainCanvas.effects.rowLimit = 5;
	    MainCanvas.effects.colLimit = SettingsStore.readInt(SettingsStore.keyLimitB);
	    if (MainCanvas.effects.colLimit < 1)
	        MainCanvas.effects.colLimit = 5;
	}

	public static void refreshSlots() {
	    for (int i = 0; i < 5; i++) {
	        StageData object = (StageData) GameScreen3.itemTable.get(pattern[i]);
	        boolean flag = false;
	        if (object != null) {
	            // A slot is marked active only when its item's state equals StageData.stateActive;
	            // a slot whose item is missing keeps its old assignment.
	            if (object.state == StageData.stateActive)
	                flag = true;
	            slots[i].assignItem(pattern[i], flag);
	        }
	    }
	}

	// A drag of at least one tile while held cancels the queued path.
	private void trackPointer() {
	    if (!((Canvas) MainCanvas.instance).hasPointerEvents())
	        return;
	    if (GameScreen3.endTime == 2)
	        return;
	    // A move of 16 pixels or more from the press point on either axis counts as a drag.
	    // pointerHeld still holds the previous tick's value here, so status must be 1 on two ticks
	    // in a row.
	    if (pointerHeld && !pointerDragged && status == 1 && (Math.abs(posX - pressX) >= 16 || Math.abs(posY - pressY) >= 16)) {
	        if (GameScreen3.isDisabled()) {
	            pendingTiles = null;
	            pointerDragged = true;
	            return;
	        }
	    }
	    if (status == 1)
	        pointerHeld = true;
	    else
	        pointerHeld = false;
	}

	public final void update() {
	    // The base update runs first, so the checks below see the health, position and status it
	    // has just produced.
	    super.update();
	    if (health <= 0 && status != 3)
	        die();
	    // Comparing the difference with zero, instead of comparing the two times directly,
	    // triggers once nowMillis reaches nextSaveTime.
	    if (GameUtil.nowMillis() - GameScreen3.nextSaveTime >= 0 && !pendingSave) {
	        GameScreen3.nextSaveTime = GameUtil.nowMillis() + GameScreen3.saveInterval;
	        PacketSender.getInstance().sendCoordinates(posX, posY);
	        pendingSave = true;
	    }
	    if (pendingTiles != null) {
	        handleTap();
	        // pointerDragged is cleared whenever a queue exists, so a later drag can cancel the
	        // next queue.
	        pointerDragged = false;
	    }
	    // Status 0 drops any queued path.
	    if (status == 0 && pendingTiles != null)
	        pendingTiles = null;
	    trackPointer();
	}

	public final boolean isBlocking() {
	    return true;
	}

	public final boolean canMoveOnto(Actor actor) {
	    // The checks run in this order, and the first match decides: a hidden actor can always be
	    // entered, a stationary actor never can, nor can this player itself, and nothing can while
	    // targetLock is set.
	    if (actor.isHidden())
	        return true;
	    if (!actor.canMove())
	        return false;
	    if (actor.equals(this))
	        return false;
	    else
	        if (Flags3.targetLock)
	            return false;
	        else
	            if (team == 0 || team == 6)
	                return true;
	            else
	                if (actor.getLayer() == 5)
	                    return false;
	                else
	                    if (actor.isDead())
	                        return false;
	                    else
	                        if (actor.kind == 0) {
	                            if (team == 0 || actor.getTeam() == 0)
	                                return true;
	                            if (actor.getTeam() == 0 || actor.getTeam() == 6)
	                                return true;
	                            if (actor.getEnergy() == 3)
	                                return false;
	                            if (team == 6)
	                                return false;
	                            if (team == -1 && actor.getTeam() != 0 && actor.getTeam() != 6)
	                                return false;
	                            if (team != -1 && team != 0 && team != 6 && (team == actor.getTeam() || actor.getTeam() == -1))
	                                return false;
	                            // Two different teams in the 1 to 5 range can pass, for example 2
	                            // and 4; a shared team such as 3 and 3 is already refused at the
	                            // check above.
	                            if (team >= 1 && team <= 5 && actor.getTeam() >= 1 && actor.getTeam() <= 5 && team != actor.getTeam())
	                                return true;
	                            if (team >= 1 && team <= 5 && actor.getTeam() >= 1 && actor.getTeam() <= 5 && team == actor.getTeam())
	                                return false;
	                        }
	                        // A kind 1 actor blocks only when it is on layer 6; any other kind
	                        // falls through to false.
	                        if (actor.kind == 1)
	                            if (actor.getLayer() == 6)
	                                return false;
	                            else
	                                return true;
	                        return false;
	}

	public static void clearSlot(int slotIndex) {
	    for (int i = 0; i < slots.length; i++) {
	        // Every matching slot is reset, not just the first one found.
	        if (slots[i] != null && slots[i].state == 1 && slots[i].slotIndex == slotIndex) {
	            slots[i].state = 0;
	            slots[i].slotIndex = -1;
	            slots[i].skillCode = -1;
	            slots[i].duration = -1;
	        }
	    }
	}

	public static void releaseSlot(short level) {
	    for (int i = 0; i < slots.length; i++) {
	        // Only slots in state 2 with the same level are released, and they go to state -1.
	        if (slots[i] != null && slots[i].state == 2 && slots[i].level == level) {
	            slots[i].slotValue = -1;
	            slots[i].duration = -1;
	            slots[i].level = -1;
	            slots[i].state = -1;
	        }
	    }
	}

	public static boolean hasEnoughCredits() {
	    // With the default limit of 40, a wallet of 40 credits is enough and 39 is not.
	    return Player.wallet.getCredits() >= creditLimit;
	}

	public static void clears() {
	    slots = null;
	    timeA = 0;
	    timeB = 0;
	    labels = null;
	    theme = null;
	    selectedIndex = 0;
	    paused = false;
	    creditLimit = 0;
	    pattern = null;
	}
}
