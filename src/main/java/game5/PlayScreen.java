/*
 * The player's actor together with a static bar of five ActionSlots and the saved settings. The
 * static initializer runs cinitclone, and clears empties that state. loadSlotsWithSave or
 * resetSlots must create slots before refreshSlots or the release methods use them. Each update
 * runs the superclass update, then handles a lost target, periodic position sync, one step of the
 * queued tile path, and drag cancellation, in that order.
 */
package game5;

import lib.Canvas;

public final class PlayScreen extends Actor {

    public ObjectList itemList;
    public static Action pendingAction;
    public static short state;
    public static boolean locked;
    public static byte attackCost;
    public static byte[] npcIds;
    
    public boolean moved;
    public boolean offline;
    // Set once the position has been sent for the current sync interval.
    public boolean positionSent;

    public static ActionSlot[] slots;
    public static long focusTime;
    public static long idleTime;
    public static String[] weaponNames;

    static {
        Static.regClass(52);
        cinitclone();
    }

    // Sets the static fields to their initial values.
    public static void cinitclone() {
        new ObjectList();
        new ObjectList();
        new ObjectMap();
        pendingAction = null;
        state = -1;
        locked = false;
        attackCost = 40;
        // Six ids are listed, but refreshSlots reads only the first five.
        npcIds = new byte[] {
            0, 1, 2, 1, 2, 1
        };
    }

    /**
     * positionSent is assigned twice, and the later true wins. A new instance sends no position
     * until the flag is set false.
     */
    public PlayScreen() {
        new ObjectList();
        new ObjectList();
        itemList = new ObjectList();
        positionSent = false;
        speed = 60;
        kind = 0;
        dir2 = 7;
        positionSent = true;
    }

    /**
     * healCountdown is shown in tenths, so 1234 becomes "123.4%".
     */
    public final String energyText() {
        return (new StringBuffer(String.valueOf(healCountdown / 10))).append(".").append(healCountdown % 10).append("%").toString();
    }

    /**
     * Acts only once the actor is within 3 px of frameX2/frameY2 on both axes. It scans tairnList
     * downward from index length - frameVal - 1 and takes the first positive entry. The high byte
     * of that entry is a tile X offset and the low byte is a tile Y offset from
     * MainScreen.frameX/frameY. The entry is sent as a pixel target and then marked -1. For
     * example, entry 0x0305 with frame (10, 20) and dir2 7 gives tile (13, 25) and target (215,
     * 407).
     */
    private void moveAlongPath() {
        if (MathUtil.abs(x - frameX2) > 3 || MathUtil.abs(y - frameY2) > 3) {
            return;
        }
        
        for (int i = tairnList.length - frameVal - 1; i >= 0; i--) {
            if (tairnList[i] > 0) {
                byte tileX = (byte) (MainScreen.frameX + (tairnList[i] >> 8));
                byte tileY = (byte) (MainScreen.frameY + (tairnList[i] & 0xff));
                // Outside stage 2, an attack mode or a locked world map drops the whole path while
                // inViewR holds.
                if (MainScreen.stage != 2 && (attackMode == 1 || WorldMap.locked) && MainScreen.inViewR()) {
                    tairnList = null;
                    frameVal = 0;
                    return;
                }
                token((short) (tileX * 16 + dir2), (short) (tileY * 16 + dir2));
                tairnList[i] = -1;
                frameVal++;
                return;
            }
            // Reaching index 0 with no positive entry left means the path is used up.
            if (i == 0) {
                tairnList = null;
                frameVal = 0;
            }
        }
    }

    /**
     * Builds five empty slots and fills them from stored data unless MainScreen is busy.
     */
    public static void loadSlotsWithSave() {
        slots = new ActionSlot[5];
        for (int idx = 0; idx < 5; idx++) {
            slots[idx] = new ActionSlot(idx);
        }

        if (!MainScreen.busy) {
            AssetLoader.loadDefaults();
            AssetLoader.loadExtras();
        }
    }

    /**
     * Starts from empty slots, puts item 0 (not crafted) into slot 0, and saves everything.
     */
    public static void resetSlots() {
        slots = new ActionSlot[5];
        for (int idx = 0; idx < 5; idx++) {
            slots[idx] = new ActionSlot(idx);
        }

        slots[0].assignItem(0, false);
        AssetLoader.saveAll();
    }

    /**
     * A stored 1 enables a toggle, and toggle 2 is not read here. Rows or cols below 1 fall back
     * to 5.
     */
    public static void loadSettings() {
        Game.settings.toggles[0] = AssetLoader.readInt(AssetLoader.keyToggle0) == 1;
        Game.settings.toggles[1] = AssetLoader.readInt(AssetLoader.keyToggle1) == 1;
        Game.settings.toggles[3] = AssetLoader.readInt(AssetLoader.keyToggle3) == 1;
        Game.settings.rows = AssetLoader.readInt(AssetLoader.keyRows);
        if (Game.settings.rows < 1) {
            Game.settings.rows = 5;
        }

        Game.settings.cols = AssetLoader.readInt(AssetLoader.keyCols);
        if (Game.settings.cols < 1) {
            Game.settings.cols = 5;
        }
    }

    /**
     * Each slot whose npcIds entry is found in npcList is reassigned, marked crafted when that
     * entry's mode is MODE_CRAFTED. Slots whose id is not found keep their content.
     */
    public static void refreshSlots() {
        for (int idx = 0; idx < 5; idx++) {
            SpriteData spriteData = (SpriteData) MainScreen.npcList.find(npcIds[idx]);
            boolean crafted = false;
            if (spriteData != null) {
                if (spriteData.mode == SpriteData.MODE_CRAFTED) {
                    crafted = true;
                }

                slots[idx].assignItem(npcIds[idx], crafted);
            }
        }
    }

    /**
     * Only on pointer devices outside stage 2. moved remembers that actionState was 1 on the
     * previous call. If it is still 1 and the actor has drifted a full tile (16 px) from p1X/p1Y
     * while inViewR, the path is dropped and offline is set. offline is cleared again by update
     * whenever a path exists.
     */
    private void updateDrag() {
        if (!((Canvas) Game.canvas).hasPointerEvents() || MainScreen.stage == 2) {
            return;
        }
        
        if (moved && !offline && actionState == 1 && (
                Math.abs(x - p1X) >= 16 || 
                Math.abs(y - p1Y) >= 16)
                && MainScreen.inViewR()) {
            tairnList = null;
            offline = true;
            return;
        }
        
        if (actionState == 1) {
            moved = true;
        } else {
            moved = false;
        }
    }

    public final void update() {
        super.update();
        
        if (target <= 0 && actionState != 3) {
            onTargetDead();
        }
        
        // Sends x and y once per sync interval and sets the next deadline from the current time.
        // positionSent keeps it from sending again until the flag is reset.
        if (GameUtils.now() - MainScreen.nextSyncTime >= 0L && !positionSent) {
            MainScreen.nextSyncTime = GameUtils.now() + MainScreen.syncInterval;
            PacketSender.getInstance().sendShortPair(x, y);
            positionSent = true;
        }
        
        if (tairnList != null) {
            moveAlongPath();
            offline = false;
        }
        
        // This runs after moveAlongPath, so a path survives the tick only if actionState is not 0
        // afterwards.
        if (actionState == 0 && tairnList != null) {
            tairnList = null;
        }
        
        updateDrag();
    }

    public final boolean allowsEntry() {
        return true;
    }

    /**
     * Checks run in order: selected targets pass; disabled targets, self, or a closed world map
     * fail; types 0 and 6 then accept everything else. For kind 0 targets, weights 0 and 6 pass,
     * power 3 fails, a matching weight or weight -1 fails, and differing weights 1..5 pass. For
     * example, type 2 against weight 3 is true, but against weight 2 it is false.
     */
    public final boolean canInteractWith(Actor2 target) {
        if (target.isSelected()) return true;
        if (!target.isEnabled()) return false;
        if (target.equals(this)) return false;
        if (WorldMap.closed) return false;

        if (type == 0 || type == 6) {
            return true;
        }

        if (target.getEnergy() == 5) {
            return false;
        } else if (target.isDead()) {
            return false;
        } else if (target.kind == 0) {
            if (type == 0 || target.getWeight() == 0) {
                return true;
            }

            if (target.getWeight() == 0 || target.getWeight() == 6) {
                return true;
            }

            if (target.getPower() == 3) {
                return false;
            }

            if (type == 6) {
                return false;
            }

            if (type == -1 && target.getWeight() != 0 && target.getWeight() != 6) {
                return false;
            }

            if (type != -1 && type != 0 && type != 6 && 
                    (type == target.getWeight() || target.getWeight() == -1)) {
                return false;
            }

            if (type >= 1 && type <= 5 && target.getWeight() >= 1 && 
                    target.getWeight() <= 5 && type != target.getWeight()) {
                return true;
            }

            if (type >= 1 && type <= 5 && target.getWeight() >= 1 && 
                    target.getWeight() <= 5 && type == target.getWeight()) {
                return false;
            }
        }

        // Kind 1 targets are allowed unless their energy is 6; every other case ends false.
        if (target.kind == 1) {
            if (target.getEnergy() == 6) {
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Frees slots in state 1 bound to the given slot type, returning them to state 0 with -1
     * fields. slots must be non-null.
     */
    public static void releaseSlotsByType(int type) {
        for (int idx = 0; idx < slots.length; idx++) {
            if (slots[idx] != null && slots[idx].state == 1 && slots[idx].slot == type) {
                slots[idx].state = 0;
                slots[idx].slot = -1;
                slots[idx].itemId = -1;
                slots[idx].cooldown = -1;
            }
        }
    }

    /**
     * Frees slots in state 2 whose kind matches id, setting them to state -1.
     */
    public static void releaseSlotsById(short id) {
        for (int idx = 0; idx < slots.length; idx++) {
            if (slots[idx] != null && slots[idx].state == 2 && slots[idx].kind == id) {
                slots[idx].skillId = -1;
                slots[idx].cooldown = -1;
                slots[idx].kind = -1;
                slots[idx].state = -1;
            }
        }
    }

    /**
     * True when points reach attackCost, so 40 points suffice at the default cost.
     */
    public static boolean hasEnoughPoints() {
        if (Actor.points.value() >= attackCost) {
            return true;
        }
        return false;
    }

    /**
     * Leaves different values than cinitclone (state 0, attackCost 0, npcIds null). cinitclone
     * must run again before npcIds or slots are used.
     */
    public static void clears() {
        slots = null;
        focusTime = 0L;
        idleTime = 0L;
        weaponNames = null;
        pendingAction = null;
        state = 0;
        locked = false;
        attackCost = 0;
        npcIds = null;
    }    
}
