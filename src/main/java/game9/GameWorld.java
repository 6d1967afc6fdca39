/*
 * Player-controlled actor. Each update follows a queued tile path, limits how often the position
 * is sent to the server, and lets a pointer drag cancel the path. Static state holds five quick
 * slots, an energy threshold and a skill pattern used to refill the slots. cinitclone sets the
 * defaults and clears wipes them, so restoreSlots needs slots from initSlots or initDefaultSlots
 * and a pattern set by cinitclone. canTarget decides by camp and layer which entities this actor
 * may target.
 */
package game9;

import lib.Canvas;

public final class GameWorld extends Actor {
    public ObjectList inventory;
    public boolean spawned = false;
    public boolean dragged;
    public boolean pointerDown;

    static {
        // Registration runs before cinitclone gives the statics their defaults.
        Static.regClass(52);
        cinitclone();
    }

    // Sets the static state to its initial values.
    public static void cinitclone() {
        loader = null;
        // These defaults differ from clears, which sets currentIndex, energyLimit and pattern to 0
        // or null.
        currentIndex = -1;
        ready = false;
        energyLimit = 40;
        pattern = new byte[] {
                0, 1, 2, 1, 2, 1
        };
    }

    /**
     * percent holds tenths of a percent, so a value of 125 gives "12.5%".
     */
    public final String percentText() {
        return new StringBuffer(String.valueOf(this.percent / 10)).append(".").append(this.percent % 10).append("%").toString();
    }

    public GameWorld() {
        layer = 0;
        inventory = new ObjectList();
        height = 60;
        spawned = true;
        // followPath adds tileOffset to each tile's pixel origin, so column 12 is reached at
        // 12*16+7 = 199.
        tileOffset = 7;
    }
    private void followPath() {
        // The next step is taken only once the actor is within 3 units of its current target on
        // both axes, so one move finishes before the next starts.
        if (AngleUtil.abs(posX - targetX) > 3 || AngleUtil.abs(posY - targetY) > 3)
            return;
        // The scan runs backward from the end and skips entries that are spent (-1) or not
        // positive; pathIndex counts consumed steps, so the scan starts below them.
        int i = path.length - 1 - pathIndex;
        while (i >= 0)
            if (path[i] > 0) {
                // Each entry packs a tile offset, with the upper bits for X and the low byte for
                // Y, relative to GameScreen.byteB and byteC. With byteB 10, byteC 5 and entry
                // 0x0203, the tile is (12, 8).
                final byte tileX = (byte) (GameScreen.byteB + (path[i] >> 8));
                final byte tileY = (byte) (GameScreen.byteC + (path[i] & 0xff));
                // Under these conditions the whole path is dropped instead of moving.
                if (GameScreen.countB != 2 && (state == 1 || Bounds.blockAll) && GameScreen.isCutsceneActive()) {
                    path = null;
                    pathIndex = 0;
                    return;
                }
                moveTo((short) (tileX * 16 + tileOffset), (short) (tileY * 16 + tileOffset));
                // Marking the entry spent makes the next call's scan skip it.
                path[i] = -1;
                pathIndex++;
                return;
            } else {
                // Reaching index 0 without a usable entry ends the path.
                if (i == 0) {
                    path = null;
                    pathIndex = 0;
                    return;
                }
                i--;
            }
    }
    public static void initSlots() {
        slots = new QuickSlot[5];
        for (int i = 0; i < 5; i++)
            slots[i] = new QuickSlot(i);

        // Saved settings are loaded and applied only outside auto mode.
        if (!GameScreen.autoMode) {
            Settings.load();
            Settings.apply();
        }
    }

    public static QuickSlot[] slots;
    public static void initDefaultSlots() {
        slots = new QuickSlot[5];
        for (int i = 0; i < 5; i++)
            slots[i] = new QuickSlot(i);

        // Fresh slots get skill 0 in slot 0, unflagged, and the result is saved at once.
        slots[0].assignSkill(0, false);
        Settings.save();
    }

    public static void loadSettings() {
        // Each flag is on only when its stored value is exactly 1; tickRate and volume fall back
        // to 5 when the stored value is below 1.
        MainCanvas.hud.flags[0] = Settings.getValue(Settings.soundKey) == 1;
        MainCanvas.hud.flags[1] = Settings.getValue(Settings.musicKey) == 1;
        MainCanvas.hud.flags[3] = Settings.getValue(Settings.vibrateKey) == 1;
        MainCanvas.hud.tickRate = Settings.getValue(Settings.tickRateKey);
        if (MainCanvas.hud.tickRate < 1)
            MainCanvas.hud.tickRate = 5;
        MainCanvas.hud.volume = Settings.getValue(Settings.volumeKey);
        if (MainCanvas.hud.volume < 1)
            MainCanvas.hud.volume = 5;
    }


    public static long startTime;
    public static long endTime;
    public static String[] names;
    public static ItemDesc loader;
    public static void restoreSlots() {
            // Only the first five pattern entries are used, one per slot. A slot whose pattern id
            // has no entry in GameScreen.monsters keeps its current assignment.
            for (int i = 0; i < 5; i++) {
                AnimationDef def = (AnimationDef)(GameScreen.monsters.get(pattern[i]));
                boolean flag = false;
                if (def != null) {
                    // The skill is flagged when the definition's flagB equals
                    // AnimationDef.activeFlag.
                    if (def.flagB == AnimationDef.activeFlag)
                        flag = true;
                    slots[i].assignSkill(pattern[i], flag);
                }
            }
    }

    public static short currentIndex;
    public static boolean ready;
    // Stops following the path once the pointer has been dragged far enough.
    private void checkDrag() {
        // Runs only on a canvas with pointer events and only when GameScreen.countB is not 2.
        if (((Canvas)MainCanvas.instance).hasPointerEvents() && GameScreen.countB != 2) {
            // The first update in mode 1 sets pointerDown, so drag distance is measured from the
            // next update onward; dragged stays true until update resets it while a path exists.
            if (pointerDown && !dragged && mode == 1) {
                // A move of 16 units on either axis counts as a drag, for example dragStartX 100
                // and posX 116.
                boolean flag = Math.abs(posX - dragStartX) >= 16 || Math.abs(posY - dragStartY) >= 16;
                if (flag && GameScreen.isCutsceneActive()) {
                    path = null;
                    dragged = true;
                }
            } else if (mode == 1)
                pointerDown = true;
            else
                pointerDown = false;
        }
    }
    public final void update() {
        super.update();
        if (target <= 0 && mode != 3)
            onTargetLost();
        // Position is sent at most once per GameScreen.limitValue milliseconds and only while
        // spawned is false. The constructor sets spawned to true, so a new instance sends nothing
        // until spawned is cleared.
        if (GameUtil.nowMillis() - GameScreen.endMillis >= 0L && !spawned) {
            GameScreen.endMillis = GameUtil.nowMillis() + GameScreen.limitValue;
            PacketSender.getInstance().sendShortPair(posX, posY);
            spawned = true;
        }
        if (path != null) {
            // followPath runs before dragged is reset, and checkDrag runs last, so a drag detected
            // in this update lasts until the next update that has a path.
            followPath();
            dragged = false;
        }
        // Mode 0 discards any remaining path.
        if (mode == 0 && path != null)
            path = null;
        checkDrag();
    }




    public final boolean isSelectable() {
        return true;
    }

    public final boolean canTarget(Entity entity) {
        // Checks run in order and the first match decides. Finished entities are always
        // targetable; after that, immobile entities, this actor itself and the global noTargeting
        // switch are refused.
        if (entity.isFinished())
            return true;
        if (!entity.isMovable())
            return false;
        if (entity.equals(this))
            return false;
        if (Bounds.noTargeting)
            return false;
        // Camps 0 and 6 may target anything that passed the checks above.
        if (camp == 0 || camp == 6)
            return true;
        if (entity.getType() == 5)
            return false;
        if (entity.isHidden())
            return false;
        // On layer 0, camps 1 to 5 fight each other. Camp 2 against camp 3 returns true, and camp
        // 2 against camp 2 returns false. A layer-0 entity that no rule accepts falls through and
        // is refused.
        if (entity.layer == 0) {
            if (camp == 0 || entity.getCamp() == 0)
                return true;
            if (entity.getCamp() == 0 || entity.getCamp() == 6)
                return true;
            if (entity.getDirection() == 3)
                return false;
            if (camp == 6)
                return false;
            if (camp == -1 && entity.getCamp() != 0 && entity.getCamp() != 6)
                return false;
            if (camp != -1 && camp != 0 && camp != 6 && (camp == entity.getCamp() || entity.getCamp() == -1))
                return false;
            if (camp >= 1 && camp <= 5 && entity.getCamp() >= 1 && entity.getCamp() <= 5 && camp != entity.getCamp())
                return true;
            if (camp >= 1 && camp <= 5 && entity.getCamp() >= 1 && entity.getCamp() <= 5 && camp == entity.getCamp())
                return false;
        }
        // Layer 1 entities are targetable unless they are of type 6; any other layer is refused.
        if (entity.layer == 1)
            if (entity.getType() == 6)
                return false;
            else
                return true;
        else
            return false;
    }

    /**
     * Clears every skill slot (kind 1) holding skill i, leaving it at kind 0 with -1 ids; null
     * slots are skipped.
     */
    public static void releaseSlotsByKey(int i) {
        for (int j = 0; j < slots.length; j++)
            if (slots[j] != null && slots[j].kind == 1 && slots[j].skillId == i) {
                slots[j].kind = 0;
                slots[j].skillId = -1;
                slots[j].hotkey = -1;
                slots[j].cooldownId = -1;
            }

    }

    /**
     * Clears every buff slot (kind 2) with this buffId and sets its kind to -1.
     */
    public static void releaseSlot(short buffId) {
        for (int i = 0; i < slots.length; i++)
            if (slots[i] != null && slots[i].kind == 2 && slots[i].buffId == buffId) {
                slots[i].slotIndex = -1;
                slots[i].cooldownId = -1;
                slots[i].buffId = -1;
                slots[i].kind = -1;
            }

    }

    public static byte energyLimit;
    public static boolean hasEnoughEnergy() {
        // With the default limit of 40, energy 39 fails and 40 passes.
        return Actor.energy.getValue() >= energyLimit;
    }

    public static byte[] pattern;


    public static void clears() {
        // Unlike cinitclone, this leaves pattern and slots null, so restoreSlots and slot lookups
        // need re-initialization afterward.
        slots = null;
        startTime = 0L;
        endTime = 0L;
        names = null;
        loader = null;
        currentIndex = 0;
        ready = false;
        energyLimit = 0;
        pattern = null;
    }
}
