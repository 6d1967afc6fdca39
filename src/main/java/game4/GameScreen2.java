/*
 * Controls the player character. Each update runs the inherited update and reacts to depleted
 * health. While hasRequested is false and the deadline in Resources.seed has passed, it sends its
 * position. It then steps along a grid path and tracks pointer press and drag state. Static
 * members hold a five-entry quick-slot array and slot settings read from RecordStore, with helpers
 * that reset slots by skill id or level code. canTarget filters targets by hidden or alive state,
 * kind, id, mode and this object's order. Loading the class runs cinitclone, so slotKeys and
 * energyCost have defaults before any slot method runs.
 */
package game4;

import lib.Canvas;

public final class GameScreen2 extends Character {
	public boolean dragged, pressed;
	/**
	 * Filled by initSlots or initSlotsWithFirst; the slot helpers read its length, so one of those
	 * must run first, and clears() sets it back to null.
	 */
	public static QuickSlot [] skillSlots;
	public static long lastTickA;
	public static long lastTickB;
	public static String[] labels;
	public static ItemStats pendingAction;




	public static short selectedIndex;
	public ObjectList actionQueue;
	public static boolean paused;
	/**
	 * Minimum energy value canUseSkill requires; 40 by default, 0 after clears().
	 */
	public static byte energyCost;
	public boolean hasRequested;
	/**
	 * Keys into Resources.boardList for each slot; restoreSlots reads only the first five of the
	 * six entries.
	 */
	public static byte [] slotKeys;

	static {
		Static.regClass(52);
		// Runs at class load so selectedIndex starts at -1 and energyCost at 40.
		cinitclone();
	}

	public static void cinitclone() {
		new ObjectList();
		new ObjectList();
		new ObjectMap();
		pendingAction = null;
		selectedIndex = -1;
		paused = false;
		energyCost = 40;
		slotKeys = new byte[]{0,1,2,1,2,1};
	}

	public GameScreen2() {
		new ObjectList();
		new ObjectList();
		actionQueue = new ObjectList();
		hasRequested = false;
		// The final value of hasRequested is true, so update's position send stays off while it
		// remains true.
		pollInterval = 60;
		kind = 0;
		// Added to each 16-pixel grid cell origin in followPath, so the character sits 7 pixels
		// into its cell.
		pixelOffset = 7;
		hasRequested = true;
	}

	/**
	 * percent is in tenths: 457 gives "45.7%".
	 */
	public String getPercentText() {
		return new StringBuffer().append(percent / 10).append(".").append(percent % 10).append("%").toString();
	}

	/**
	 * Takes at most one path step per call, and only once within 3 pixels of targetX and targetY
	 * on both axes. Each entry packs grid x in its high byte and y in its low byte, relative to
	 * the grid origin. Example: entry 0x0305 with origin (2,4) gives cell (5,9) and position
	 * (87,151).
	 */
	private void followPath() {
		if(Geometry.abs(posX - targetX) > 3 || Geometry.abs(posY - targetY) > 3) {
            return;
        }
        // Starts from the end of the array, skipping as many entries as pathIndex says are already
        // consumed.
        for(int i = path.length - 1 - pathIndex; i >= 0; i--) {
            // Entries at or below zero are already used; reaching index 0 without a live entry
            // ends the path.
            if(path[i] <= 0) {
                if(i == 0) {
                    pathIndex = 0;
                    path = null;
                    return;
                }
                continue;
            }
            byte x = (byte)(Resources.gridOriginX + (path[i] >> 8));
            byte y = (byte)(Resources.gridOriginY + (path[i] & 255));
            // When retryState is not 2 and this is state 1 or auto-play, a paused game abandons
            // the path instead of moving.
            if(Resources.retryState != 2 && (state == 1 || Config.autoPlay)) {
                if(Resources.isPaused()) {
                    pathIndex = 0;
                    path = null;
                    return;
                }
            }
            setPosition((short)(x*16 + pixelOffset), (short)(y*16 + pixelOffset));
            // Marks the entry used and counts it, so the next call starts one entry further in.
            path[i] = -1;
            pathIndex++;
            return;
        }
	}

	public static void initSlots() {
		skillSlots = new QuickSlot[5];
		for(int i = 0; i < 5; i++) {
			skillSlots[i] = new QuickSlot(i);
		}
		// The store is opened and closed only when selling is not allowed.
		if(!Resources.allowSell) {
			RecordStore.openStore();
			RecordStore.closeStore();
		}
	}

	/**
	 * Same five fresh slots as initSlots, but slot 0 is selected with key 0 and inactive before
	 * saved slots load.
	 */
	public static void initSlotsWithFirst() {
		skillSlots = new QuickSlot[5];
		for(int i = 0; i < skillSlots.length; i++) {
			skillSlots[i] = new QuickSlot(i);
		}
		skillSlots[0].select(0,false);
		RecordStore.loadSlots();
	}

	/**
	 * Flags are true only when the stored int is exactly 1; options[2] is not touched. Slot and
	 * item limits below 1 fall back to 5.
	 */
	public static void loadSlotSettings() {
		Game.settings.options[0] = RecordStore.readInt(RecordStore.keyOne) == 1;
		Game.settings.options[1] = RecordStore.readInt(RecordStore.keyTwo) == 1;
		Game.settings.options[3] = RecordStore.readInt(RecordStore.keyThree) == 1;
		Game.settings.maxSlots = RecordStore.readInt(RecordStore.keySlots);
		if(Game.settings.maxSlots < 1) {
            Game.settings.maxSlots = 5;
        }
		Game.settings.maxItems = RecordStore.readInt(RecordStore.keyItems);
		if(Game.settings.maxItems < 1) {
            Game.settings.maxItems = 5;
        }
	}

	/**
	 * With the default keys, slots 0 to 4 look up board keys 0,1,2,1,2. A missing board entry
	 * leaves that slot unchanged; otherwise the slot is active only when the status equals
	 * activeStatus.
	 */
	public static void restoreSlots() {
		for(int i = 0; i < 5; i++) {
			LevelData levelData = (LevelData) Resources.boardList.get(slotKeys[i]);
			boolean active = false;
			if(levelData != null) {
				if(levelData.status == LevelData.activeStatus) {
                    active = true;
                }
				skillSlots[i].select(slotKeys[i], active);
			}
		}
	}

    /**
     * Works only with pointer events and retryState not 2. The first call with flag 1 sets
     * pressed. A later call that finds the character at least 16 pixels from the press start on
     * either axis, with the game paused, drops the path and marks a drag. Any flag other than 1
     * releases the press.
     */
    private void checkDrag() {
        if(((Canvas)Game.canvas).hasPointerEvents() && Resources.retryState != 2) {
            if(pressed && !dragged && flag == 1 && (Math.abs(posX - pressStartX) >= 16 || Math.abs(posY - pressStartY) >= 16) && Resources.isPaused()) {
                path = null;
                dragged = true;
                return;
            }
            if(flag == 1) {
                pressed = true;
                return;
            }
            pressed = false;
        }
    }

    public void update() {
		super.update();
		// onDepleted fires on every update while health is at or below zero, unless flag is 3.
		if(curHp <= 0 && flag != 3) {
            onDepleted();
        }
		if(GameUtil.nowMillis() - Resources.seed >= 0L && !hasRequested) {
			// Sets the next deadline Resources.maxHp milliseconds ahead.
			Resources.seed = GameUtil.nowMillis() + Resources.maxHp;
			PacketSender.getInstance().sendShortPair(posX, posY);
			hasRequested = true;
		}
		if(path != null) {
			followPath();
			// Following a path clears the drag mark, so checkDrag can detect a fresh drag.
			dragged = false;
		}
		if(flag == 0 && path != null) {
			path = null;
		}
		// Runs last, so a path it drops is only seen on the next update.
		checkDrag();
    }

	public boolean isInteractive() {
		return true;
	}

	/**
	 * Check order matters. Hidden targets are accepted before anything else, and non-alive ones
	 * are rejected. Self and the noTargets setting reject; order 0 or 6 accepts all. Kind 0
	 * compares modes: order 2 against mode 3 reaches the differing-modes branch and returns true,
	 * while mode 2 returns false at the same-mode branch. Kind 0 targets that match no branch fall
	 * through to false.
	 */
	public boolean canTarget(GameObject target) {
		if(target.isHidden()) {
            return true;
        }
		if(target.isAlive()) {
			if(target.equals(this)) {
                return false;
            }  else if(Config.noTargets) {
                return false;
            } else if(order == 0 || order == 6) {
                return true;
            } else if(target.getId() == 5) {
                return false;
            } else if(target.isDead()) {
                return false;
            } else if(target.kind == 0) {
                if(order == 0 || target.getMode() == 0) {
                    return true;
                } else if(target.getMode() == 0 || target.getMode() == 6) {
                    return true;
                } else if(target.getPower() == 3) {
                    return false;
                } else if(order == 6) {
                    return false;
                } else if(order == -1 && target.getMode() != 0 && target.getMode() != 6) {
                    return false;
                } else if(order != -1 && order != 0 && order != 6 && (order == target.getMode() || target.getMode() == -1)) {
                    return false;
                } else if(order >= 1 && order <= 5 && target.getMode() >= 1 && target.getMode() <= 5 && order != target.getMode()) {
                    return true;
                } else if(order >= 1 && order <= 5 && target.getMode() >= 1 && target.getMode() <= 5 && order == target.getMode()) {
                    return false;
                }
            }
            // Kind 1 targets are accepted unless their id is 6.
            if(target.kind == 1){
                if(target.getId() == 6) {
                    return false;
                }
				return true;
			}
			return false;
		}
		return false;
	}



	/**
	 * Empties every slot in state 1 whose skillId matches; null slots are skipped.
	 */
	public static void clearSlotsById(int slotId) {
        for(int j = 0; j < skillSlots.length; j++) {
            if(skillSlots[j] != null && skillSlots[j].state == 1 && skillSlots[j].skillId == slotId) {
                skillSlots[j].state = 0;
                skillSlots[j].skillId = -1;
                skillSlots[j].skillKey = -1;
                skillSlots[j].cooldown = -1;
            }
        }
	}

	/**
	 * Only slots in state 2 with a matching level are reset, and they move to state -1 rather than
	 * 0.
	 */
	public static void clearSlotByCode(short code) {
		for(int j = 0; j < skillSlots.length; j++) {
			if(skillSlots[j] != null && skillSlots[j].state == 2 && skillSlots[j].level == code) {
				skillSlots[j].castTime = -1;
				skillSlots[j].cooldown = -1;
				skillSlots[j].level = -1;
				skillSlots[j].state = -1;
			}
		}
	}

	/**
	 * With the default cost of 40, an energy value of 39 fails and 40 passes.
	 */
	public static boolean canUseSkill() {
    	if(Character.energy.getValue() >= energyCost) return true;
    	return false;
	}





	/**
	 * Zeroes all static state. selectedIndex becomes 0 and energyCost 0, not the cinitclone
	 * defaults of -1 and 40, so cinitclone must run again to restore them.
	 */
	public static void clears() {
		skillSlots = null;
		lastTickA = 0L;
		lastTickB = 0L;
		labels = null;
		pendingAction = null;
		selectedIndex = 0;
		paused = false;
		energyCost = 0;
		slotKeys = null;
	}
}
