/*
 * Controls the player's own character. Static state holds five quick slots, a slot skill pattern
 * and a count threshold, filled by the init and load methods from RecordStore and the skill table;
 * clears() wipes it all. Each frame, update() calls the superclass update, retargets, reports the
 * position to the server at most once per GameScreen.frameLimit milliseconds, steps along a queued
 * path of grid cells, and lets a pointer drag cancel that path. isHostile settles attack targets
 * from PK team numbers and object kinds.
 */
package game8;

public final class BattleScreen extends Character {

    /**
     * Set when a pointer drag has cancelled the path; update() resets it after every autoMove
     * call, so a drag can cancel again while a new path runs.
     */
    public boolean dragEnded;
    /**
     * Records that the last updatePointer call saw action state 1, so the drag test only fires
     * from the second walking frame on.
     */
    public boolean pointerHeld;
    /**
     * Five slots built by initSlots or initSlotsWithFirst; clears() sets this to null, and the
     * clearSlots methods read slots.length, so they need it rebuilt first.
     */
    public static QuickSlot[] slots;
    public static long lastTickA;
    public static long lastTickB;
    public static String[] labels;
    public static Target currentMenu;
    public static short selectedIndex;
    public ObjectList inventory;
    public static boolean loaded;
    public static byte minCount;
    /**
     * Skill keys per slot, read by restoreSlots for indices 0 to 4 only.
     */
    public static byte[] pattern;
    /**
     * True once the current position has been sent to the server; walking (action state 1) sets it
     * back to false.
     */
    public boolean pathSent;

    static {
        // Registers class id 52 before the static fields get their starting values.
        Static.regClass(52);
        cinitclone();
    }

    public static void cinitclone() {
        new ObjectList();
        new ObjectList();
        new ObjectTable();
        currentMenu = null;
        selectedIndex = -1;
        loaded = false;
        // Threshold that hasEnoughCount compares Character.stock.value against.
        minCount = 40;
        byte[] defaults = new byte[6];
        defaults[1] = 1;
        defaults[2] = 2;
        defaults[3] = 1;
        defaults[4] = 2;
        defaults[5] = 1;
        pattern = defaults;
    }

    public BattleScreen() {
        new ObjectList();
        new ObjectList();
        inventory = new ObjectList();
        pathSent = false;
        height = 60;
        kind = 0;
        cellOffset = 7;
        // Ends true, so no position is sent until the first walking frame clears it.
        pathSent = true;
    }

    /**
     * percent is kept in tenths: for 125, 125 / 10 gives 12 and 125 % 10 gives 5, so the text is
     * "12.5%".
     */
    public final String formatPercent() {
        return new StringBuffer(String.valueOf(percent / 10)).append(".").append(percent % 10).append("%").toString();
    }

    /**
     * Moves only once the character is within 3 px of its current target on both axes. It scans
     * pathCells from index length-1-pathStep downward for the first positive entry and moves to
     * that cell's centre. For example, with gridLeft 2, gridTop 4 and entry 0x0305, the cell is
     * (5, 9) and the target is (87, 151) when cellOffset is 7. A used entry becomes -1 and
     * pathStep grows by one. Reaching index 0 without a positive entry drops the path.
     */
    private void autoMove() {
        if (MathUtil.abs(posX - targetX) <= 3 && MathUtil.abs(posY - targetY) <= 3) {
            for (int i = pathCells.length - 1 - pathStep; i >= 0; i--) {
                if (pathCells[i] > 0) {
                    // high byte is the column, low byte the row, relative to the map origin
                    byte cellX = (byte) (GameScreen.gridLeft + (pathCells[i] >> 8));
                    byte cellY = (byte) (GameScreen.gridTop + (pathCells[i] & 255));
                    // Outside map 2, a paused screen in mode 1, or with GameState.interruptPath
                    // set, drops the path instead of taking the step.
                    if (GameScreen.mapId != 2 && (mode == 1 || GameState.interruptPath) && GameScreen.isPaused()) {
                        pathCells = null;
                        pathStep = 0;
                        return;
                    }
                    moveTo((short) ((cellX * 16) + cellOffset), (short) ((cellY * 16) + cellOffset));
                    pathCells[i] = -1;
                    pathStep++;
                    return;
                } else if (i == 0) {
                    pathCells = null;
                    pathStep = 0;
                    return;
                }
            }
        }
    }

    /**
     * Stored shortcuts are loaded into the fresh slots only when GameScreen.allowSelect is false.
     */
    public static void initSlots() {
        slots = new QuickSlot[5];
        for (int i = 0; i < 5; i++) {
            slots[i] = new QuickSlot(i);
        }
        if (!GameScreen.allowSelect) {
            RecordStore.readShortcuts();
            RecordStore.applyShortcuts();
        }
    }

    public static void initSlotsWithFirst() {
        slots = new QuickSlot[5];
        for (int i = 0; i < 5; i++) {
            slots[i] = new QuickSlot(i);
        }
        // Before the skill levels have come (a login's credentials, a creation) slot 0 waits
        // for the quick slots the character's info brings.
        if (Character.skillLevels.length > 0) {
            slots[0].setSkill(0, false);
        }
        RecordStore.createDefaults();
    }

    /**
     * Toggles 0, 1 and 3 are on only when the stored value is exactly 1. A stored threshold below
     * 1 falls back to 5.
     */
    public static void loadSettings() {
        GameCanvas.settingsMenu.autoToggles[0] = RecordStore.readInt(RecordStore.firstToggleKey) == 1;
        GameCanvas.settingsMenu.autoToggles[1] = RecordStore.readInt(RecordStore.secondToggleKey) == 1;
        GameCanvas.settingsMenu.autoToggles[3] = RecordStore.readInt(RecordStore.thirdToggleKey) == 1;
        GameCanvas.settingsMenu.healThreshold = RecordStore.readInt(RecordStore.healThresholdKey);
        if (GameCanvas.settingsMenu.healThreshold < 1) {
            GameCanvas.settingsMenu.healThreshold = 5;
        }
        GameCanvas.settingsMenu.manaThreshold = RecordStore.readInt(RecordStore.manaThresholdKey);
        if (GameCanvas.settingsMenu.manaThreshold < 1) {
            GameCanvas.settingsMenu.manaThreshold = 5;
        }
    }

    /**
     * Slot i gets the skillTable entry keyed by pattern[i]. A slot whose entry is missing keeps
     * its current item.
     */
    public static void restoreSlots() {
        for (int i = 0; i < 5; i++) {
            LevelData levelData = (LevelData) GameScreen.skillTable.get(pattern[i]);
            boolean isRun = false;
            if (levelData != null) {
                // A skill whose state is LevelData.modeRun is placed in its slot with the run flag
                // set.
                if (levelData.state == LevelData.modeRun) {
                    isRun = true;
                }
                slots[i].setSkill(pattern[i], isRun);
            }
        }
    }

    private void updatePointer() {
        if (GameCanvas.instance.hasPointerEvents() && GameScreen.mapId != 2) {
            // A drag cancels the path when the pointer was already held while walking, no cancel
            // has happened since the last autoMove, the character is at least 16 px (one cell)
            // from the press point on either axis, and the screen is paused.
            if (pointerHeld && !dragEnded && getActionState() == 1 && (Math.abs(posX - pressX) >= 16 || Math.abs(posY - pressY) >= 16) && GameScreen.isPaused()) {
                pathCells = null;
                dragEnded = true;
                return;
            } else if (getActionState() == 1) {
                pointerHeld = true;
                return;
            } else {
                pointerHeld = false;
                return;
            }
        }
    }

    public final void update() {
        // A step walked this frame is sent with the next position (throttled below).
        if (getActionState() == 1) {
            pathSent = false;
        }
        super.update();
        // Retargeting waits until waitTicks runs out, and never happens in action state 3.
        if (waitTicks <= 0 && getActionState() != 3) {
            updateTarget();
        }
        // frameStart holds the earliest time of the next send. With frameLimit 200, a send at
        // t=1000 blocks further sends until t=1200, even if walking clears pathSent in between.
        if (GameUtil.currentTimeMillis() - GameScreen.frameStart >= 0L && !pathSent) {
            GameScreen.frameStart = GameUtil.currentTimeMillis() + GameScreen.frameLimit;
            ServerSender.getInstance().sendPosition(posX, posY);
            pathSent = true;
        }
        if (pathCells != null) {
            autoMove();
            dragEnded = false;
        }
        // Runs after autoMove, so an idle character drops whatever path is left.
        if (getActionState() == 0 && pathCells != null) {
            pathCells = null;
        }
        updatePointer();
    }

    public final boolean usesTurnOrder() {
        return true;
    }

    /**
     * The order of checks matters: a hidden object counts as hostile before targetability is
     * tested. A hero in team 0 or 6 treats anything past the first checks as hostile. Otherwise,
     * monster type 5 and movable objects are excluded. Kind 1 is hostile unless its monster type
     * is 6, and kinds other than 0 and 1 are not. For kind 0, team 0 or 6 on the other side is
     * hostile and state 3 is not. Example: hero team 2 against team 3 gives true, while against
     * team 2 or team -1 it gives false.
     */
    public final boolean isHostile(GameObject other) {
        if (other.isHidden()) {
            return true;
        }
        if (!other.isTargetable()) {
            return false;
        }
        if (other.equals(this)) {
            return false;
        }
        if (GameState.hostilityOff) {
            return false;
        }
        // The hero's own PK team is its team (setTeam/getTeam, the server's onTeamChange).
        byte team = getTeam();
        if (team != 0 && team != 6) {
            if (other.getMonsterType() == 5) {
                return false;
            }
            if (other.canMove()) {
                return false;
            }
            if (other.kind == 0) {
                if (team == 0 || other.getTeam() == 0) {
                    return true;
                }
                if (other.getTeam() == 0 || other.getTeam() == 6) {
                    return true;
                }
                if (other.getActionState() == 3) {
                    return false;
                }
                if (team == 6) {
                    return false;
                }
                if (team == -1 && other.getTeam() != 0 && other.getTeam() != 6) {
                    return false;
                }
                if (team != -1 && team != 0 && team != 6 && (team == other.getTeam() || other.getTeam() == -1)) {
                    return false;
                }
                if (team >= 1 && team <= 5 && other.getTeam() >= 1 && other.getTeam() <= 5 && team != other.getTeam()) {
                    return true;
                }
                if (team >= 1 && team <= 5 && other.getTeam() >= 1 && other.getTeam() <= 5 && team == other.getTeam()) {
                    return false;
                }
            }
            if (other.kind == 1) {
                if (other.getMonsterType() == 6) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Empties state-1 slots whose slotIndex equals the given one, back to state 0. Null entries are
     * skipped.
     */
    public static void clearSlotsOfType(int slotIndex) {
        for (int index = 0; index < slots.length; index++) {
            if (slots[index] != null && slots[index].state == 1 && slots[index].slotIndex == slotIndex) {
                slots[index].state = 0;
                slots[index].slotIndex = -1;
                slots[index].itemId = -1;
                slots[index].delay = -1;
            }
        }
    }

    /**
     * Unlike clearSlotsOfType, which returns slots to state 0, matching state-2 slots end in state
     * -1.
     */
    public static void clearSlotsById(short slotKind) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].state == 2 && slots[i].slotKind == slotKind) {
                slots[i].power = -1;
                slots[i].delay = -1;
                slots[i].slotKind = -1;
                slots[i].state = -1;
            }
        }
    }

    public static boolean hasEnoughCount() {
        if (Character.stock.value >= minCount) {
            return true;
        }
        return false;
    }

    /**
     * selectedIndex goes to 0 and minCount to 0 here, but cinitclone sets -1 and 40. With minCount
     * 0, hasEnoughCount is true for any non-negative stock.
     */
    public static void clears() {
        slots = null;
        lastTickA = 0L;
        lastTickB = 0L;
        labels = null;
        currentMenu = null;
        selectedIndex = 0;
        loaded = false;
        minCount = 0;
        pattern = null;
    }
}
