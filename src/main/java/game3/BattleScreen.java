/*
 * Drives a player-controlled actor on the battle map and holds the static quick-slot state for the
 * battle. Each update runs the base actor update, sends a timed position report, steps the actor
 * along its packed tile path, and then tracks pointer drags that can cancel the path while the
 * game is paused. The static slot methods share quickSlots and slotItemIds. One of the init
 * methods must fill quickSlots before refreshSlots or the free methods run, and clears empties
 * that state again.
 */
package game3;

import lib.Canvas;

public final class BattleScreen
extends game3.Actor
{
    public boolean pointerDown;
    /**
     * Latches once a drag has cancelled the path, so the cancel runs only once per drag. update
     * clears it on every frame in which a path is being followed.
     */
    public boolean pointerReleased;
    public static long secondTime;
    public static long firstTime;
    public boolean spawned;
    public static String[] stringTable;
    public ObjectList shotQueue;
    /**
     * The minimum resource amount that canAfford checks for. It is 40 after static initialisation
     * and 0 after clears.
     */
    public static byte requiredAmount;
    public static game3.QuickSlot[] quickSlots;
    /**
     * Item ids read by refreshSlots, one per quick-slot index. Only the first five of the six
     * entries are read.
     */
    public static byte[] slotItemIds;
    public static game3.UnitRef _slotRef;
    public static short _slotIdx;
    public static boolean isNormUnit;
    
    /**
     * textLayout holds tenths of a percent, so 537 gives "53.7%".
     */
    public final String getPercentText()
    {
        return (new StringBuffer(String.valueOf(this.textLayout / 10))).append(".").append(this.textLayout % 10).append("%").toString();
    }
    
    /**
     * Acts only once the actor is within 3 pixels of its current destination on both axes. Entries
     * are consumed from the end of the path: enemyHits counts the entries already used, so the
     * scan starts just before them and skips entries of 0 or below. The path is cleared when no
     * entries remain.
     */
    private void advancePath()
    {
        if (game3.MathUtil.abs(posX - this.destX) <= 3 && game3.MathUtil.abs(posY - this.destY) <= 3)
        {
            for (int i = path.length - 1 - enemyHits; i >= 0; i--)
            {
                if (path[i] > 0)
                {
                    // each entry packs the tile x offset in the high byte and the tile y offset in the low byte
                    byte tileX = (byte)(game3.GameScreen.modeEz + (path[i] >> 8));
                    byte tileY = (byte)(game3.GameScreen.modeEA + (path[i] & 255));
                    // Under these pause conditions the path is dropped instead of followed, and
                    // the entry is not consumed.
                    if (game3.GameScreen.bossIndex != 2 && (moveMode == 1 || Camera.manualMode) && game3.GameScreen.isPaused())
                    {
                        path = null;
                        enemyHits = 0;
                        return;
                    }
                    // Example: entry 0x0305 with modeEz 10 and modeEA 20 gives tile (13, 25). With
                    // skillTable 7 the move target is (215, 407), 7 pixels into that 16-pixel
                    // tile.
                    moveTo((short)(tileX * 16 + skillTable), (short)(tileY * 16 + skillTable));
                    // Marking the entry -1 and counting it stops the next call from reissuing the
                    // same step.
                    path[i] = -1;
                    enemyHits++;
                    return;
                }
                if (i == 0)
                {
                    path = null;
                    enemyHits = 0;
                    return;
                }
            }
        }
    }
    
    /**
     * skillTable 7 is the in-tile offset that advancePath adds to move targets. Because spawned
     * ends up true, the spawn report in update stays idle while spawned remains true.
     */
    public BattleScreen()
    {
        new ObjectList();
        new ObjectList();
        this.shotQueue = new ObjectList();
        this.spawned = false;
        this.speed = 60;
        this.tier = 0;
        this.skillTable = 7;
        this.spawned = true;
    }
    
    static
    {
        Static.regClass(52);
        cinitclone();
    }
    
    public static void cinitclone()
    {
        new ObjectList();
        new ObjectList();
        new game3.DataTable();
        BattleScreen._slotRef = null;
        BattleScreen._slotIdx = -1;
        BattleScreen.isNormUnit = false;
        BattleScreen.requiredAmount = 40;
        BattleScreen.slotItemIds = new byte[]
        {
            (byte) 0, (byte) 1, (byte) 2, (byte) 1, (byte) 2, (byte) 1
        };
    }
    
    public final boolean isTouchable()
    {
        return true;
    }
    
    /**
     * The checks run in order, and the first one that matches decides the result. For tier 0 the
     * group is compared with who.getSize(). For example, group 2 against size 3 passes unless
     * getLevel is 3, while group 2 against size 2 is blocked. Tier 1 passes unless its id is 6.
     * Any other tier, and any tier 0 case that no rule matches, is blocked.
     */
    public final boolean canPass(game3.GameObject who)
    {
        if (who.isMoving())
            return true;
        if (!who.isVisible())
            return false;
        if (who.equals(this))
            return false;
        if (Camera.passDisabled)
            return false;
        if (group == 0 || group == 6)
            return true;
        if (who.getId() == 5)
            return false;
        if (who.isSolid())
            return false;
        if (who.tier == 0)
        {
            if (group == 0 || who.getSize() == 0)
                return true;
            if (who.getSize() == 0 || who.getSize() == 6)
                return true;
            if (who.getLevel() == 3)
                return false;
            if (group == 6)
                return false;
            if (group == -1 && who.getSize() != 0 && who.getSize() != 6)
                return false;
            if (group != -1 && group != 0 && group != 6 && (group == who.getSize() || who.getSize() == -1))
                return false;
            if (group >= 1 && group <= 5 && who.getSize() >= 1 && who.getSize() <= 5 && group != who.getSize())
                return true;
            if (group >= 1 && group <= 5 && who.getSize() >= 1 && who.getSize() <= 5 && group == who.getSize())
                return false;
        }
        return who.tier == 1 ? who.getId() != 6 : false;
    }
    
    /**
     * Replaces any previous slots with five new ones. In auto mode they stay as created and
     * nothing is read from SaveStore.
     */
    public static void initSlotsWithSettings()
    {
        BattleScreen.quickSlots = new game3.QuickSlot[5];
        for (int i = 0; i < 5; i++)
            BattleScreen.quickSlots[i] = new game3.QuickSlot(i);
        if (! game3.GameScreen.autoMode)
        {
            SaveStore.load();
            SaveStore.restore();
        }
    }
    
    /**
     * Starts a fresh slot set in which only slot 0 gets item 0, inactive, and saves it at once.
     */
    public static void initFirstSlot()
    {
        BattleScreen.quickSlots = new game3.QuickSlot[5];
        for (int i = 0; i < 5; i++)
            BattleScreen.quickSlots[i] = new game3.QuickSlot(i);
        BattleScreen.quickSlots[0].use(0, false);
        SaveStore.save();
    }
    
    /**
     * Flags 0, 1 and 3 become true only when the stored option is exactly 1. A level below 1, such
     * as a stored 0, falls back to 5.
     */
    public static void loadOptions()
    {
        game3.Game.settings.flags[0] = SaveStore.readOption(SaveStore.flagKey0) == 1;
        game3.Game.settings.flags[1] = SaveStore.readOption(SaveStore.flagKey1) == 1;
        game3.Game.settings.flags[3] = SaveStore.readOption(SaveStore.flagKey3) == 1;
        game3.Game.settings.primaryLevel = SaveStore.readOption(SaveStore.primaryLevelKey);
        if (game3.Game.settings.primaryLevel < 1)
            game3.Game.settings.primaryLevel = 5;
        game3.Game.settings.secondaryLevel = SaveStore.readOption(SaveStore.secondaryLevelKey);
        if (game3.Game.settings.secondaryLevel < 1)
            game3.Game.settings.secondaryLevel = 5;
    }
    
    /**
     * Slot i is bound to item slotItemIds[i] from nodePool and is active only when that item is in
     * MODE_RUNNING. If the item is missing, the slot keeps its previous contents.
     */
    public static void refreshSlots()
    {
        for (int i = 0; i < 5; i++)
        {
            game3.StageData item = (game3.StageData) game3.GameScreen.nodePool.get(slotItemIds[i]);
            boolean active = false;
            if (item != null)
            {
                if ((item.state == game3.StageData.MODE_RUNNING))
                    active = !active;
                BattleScreen.quickSlots[i].use(slotItemIds[i], active);
            }
        }
    }
    
    /**
     * Does nothing without pointer support or when bossIndex is 2. A drag is a held pointer whose
     * actor position has moved 16 pixels or more from the touch start on either axis. While the
     * game is paused, a drag drops the path, and pointerReleased stops that from repeating.
     */
    private void handlePointer()
    {
        if (((Canvas) Game.instance).hasPointerEvents() && game3.GameScreen.bossIndex != 2)
        {
            if (this.pointerDown && !this.pointerReleased && touchState == 1 && (Math.abs(posX - touchStartX) >= 16 || Math.abs(posY - touchStartY) >= 16))
            {
                if (game3.GameScreen.isPaused())
                {
                    path = null;
                    this.pointerReleased = true;
                }
            }
            else if (touchState == 1)
                this.pointerDown = true;
            else
                this.pointerDown = false;
        }
    }
    
    /**
     * The base update runs first. The path step comes before the touchState 0 check, so the actor
     * takes at most one more step before the path is dropped. Pointer handling runs last.
     */
    public final void update()
    {
        super.update();
        if (this.target <= 0 && touchState != 3)
            this.markFinished();
        // Runs only while spawned is false. It reports the position once and pushes the next start
        // time timeLimit ahead.
        if (game3.Helper.now() - game3.GameScreen.startTime >= 0L && !this.spawned)
        {
            game3.GameScreen.startTime = game3.Helper.now() + game3.GameScreen.timeLimit;
            game3.PacketSender.getInstance().sendIntAndShort(posX, posY);
            this.spawned = true;
        }
        if (path != null)
        {
            this.advancePath();
            this.pointerReleased = false;
        }
        if ((touchState == 0 && path != null))
            path = null;
        this.handlePointer();
    }
    
    /**
     * Resets each slot in state 1 that holds slotType. Null entries are skipped, but quickSlots
     * itself must not be null, as it is after clears.
     */
    public static void freeSlotByType(final int slotType)
    {
        int i = 0;
        for (i = 0; i < BattleScreen.quickSlots.length; i++)
            if (BattleScreen.quickSlots[i] != null && BattleScreen.quickSlots[i].state == 1 && BattleScreen.quickSlots[i].slot == slotType)
            {
                BattleScreen.quickSlots[i].state = 0;
                BattleScreen.quickSlots[i].slot = -1;
                BattleScreen.quickSlots[i].itemId = -1;
                BattleScreen.quickSlots[i].durationMs = -1;
            }
    }
    
    public static boolean canAfford()
    {
        return game3.Actor.resource.getAmount() < requiredAmount ? false : true;
    }
    
    /**
     * Matching state-2 slots end in state -1, whereas freeSlotByType returns its slots to state 0.
     */
    public static void freeSlotByItem(final short group)
    {
        for (int i = 0; i < BattleScreen.quickSlots.length; i++)
            if (BattleScreen.quickSlots[i] != null && BattleScreen.quickSlots[i].state == 2 && BattleScreen.quickSlots[i].slotGroup == group)
            {
                BattleScreen.quickSlots[i].level = -1;
                BattleScreen.quickSlots[i].durationMs = -1;
                BattleScreen.quickSlots[i].slotGroup = -1;
                BattleScreen.quickSlots[i].state = -1;
            }
    }
    
    /**
     * After this call, the slot methods need quickSlots filled again and refreshSlots needs
     * slotItemIds restored by cinitclone.
     */
    public static void clears()
    {
        BattleScreen.quickSlots = null;
        firstTime = 0L;
        secondTime = 0L;
        stringTable = null;
        BattleScreen._slotRef = null;
        BattleScreen._slotIdx = 0;
        BattleScreen.isNormUnit = false;
        BattleScreen.requiredAmount = 0;
        BattleScreen.slotItemIds = null;
    }
}
