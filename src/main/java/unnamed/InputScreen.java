/*
 * Drives the locally controlled unit on top of Player. Each update may send its position through
 * PacketSender, steps through a queue of packed target tiles one destination at a time, and lets a
 * pointer drag cancel that queue. Static state holds five quick slots, built by initSlots or
 * resetSlots and filled from stepPattern by restoreSlots, plus the energy check. The slots must
 * exist before any slot method runs.
 */
package unnamed;

import lib.Canvas;

public final class InputScreen extends Player {

	public static QuickSlot[] slots;

	public static long lastTime;

	public static long nextTime;

	public static String[] messages;

	public static SkillInfo pendingAction;

	public static short selectedIndex;

	public static boolean soundOn;

	public static byte energyCost;

	/**
	 * Item ids for restoreSlots; only the first five entries are read.
	 */
	public static byte[] stepPattern;

	/**
	 * After a drag cancel this stays set until an update finds a path queued again.
	 */
	public boolean pathCancelled;
	public boolean pointerDown;
	public ObjectList objects;
	public boolean eventSent;

	public InputScreen() {
		super();
		new ObjectList();
		new ObjectList();
		this.objects = new ObjectList();
		this.eventSent = false;
		this.timeout = 60;
		this.state = 0;
		this.radius = 7;
		this.eventSent = true;
	}

	// progress is kept in tenths of a percent
	public final String getProgressText() {
		// For example, progress 1234 yields "123.4%".
		return new StringBuffer().append(progress / 10).append(".").append(progress % 10).append("%").toString();
	}

	/**
	 * Issues the next tile only once the unit is within 3 pixels of the cursor on both axes.
	 * Scanning starts from the end of the array minus consumed. Each entry packs tile x in its
	 * high byte and tile y in its low byte, relative to the map origin.
	 */
	private void followPath() {

		if (MathUtil.abs(x - (int) cursorX) > 3
				|| MathUtil.abs(y - (int) cursorY) > 3) {
			return;
		}

		for (int i = pendingTiles.length - 1 - consumed; i >= 0; i--) {
			if (pendingTiles[i] > 0) {
				byte tileX = (byte) (GameScreen.mapOriginX + ((int) pendingTiles[i] >> 8));
				byte tileY = (byte) (GameScreen.mapOriginY + ((int) pendingTiles[i] & 0xff));
				if (GameScreen.pathState != 2 && (mode == 1 || Config3.autoPath)
						&& GameScreen.isDisabled()) {
					pendingTiles = null;
					consumed = 0;
				} else {
					// Aims at the tile centre: with origin (10,20), entry 0x0305 and radius 7,
					// tile (13,25) becomes destination (215,407). The entry is then marked -1 and
					// consumed grows, so the next call starts one index lower.
					setDestination(
							(short) ((tileX * 16) + radius),
							(short) ((tileY * 16) + radius));
					pendingTiles[i] = -1;
					consumed++;
				}
				return;
			}
			// Reaching index 0 with no positive entry left means the path is done.
			if (i == 0) {
				pendingTiles = null;
				consumed = 0;
			}
		}
	}

	public static void initSlots() {
		slots = new QuickSlot[5];
		for (int i = 0; i < 5; i++) {
			slots[i] = new QuickSlot(i);
		}

		if (!GameScreen.allowSelfTarget) {
			RecordStore.open();
			RecordStore.load();
		}
	}

	public static void resetSlots() {
		slots = new QuickSlot[5];
		for (int i = 0; i < 5; i++) {
			slots[i] = new QuickSlot(i);
		}

		slots[0].assignItem(0, false);
		RecordStore.init();
	}

	public static void loadSettings() {

		// A flag is on only when the stored value is exactly 1.
		MainCanvas.effectLayer.flags[0] = RecordStore.readInt(RecordStore.OPT_SOUND) == 1;
		MainCanvas.effectLayer.flags[1] = RecordStore.readInt(RecordStore.OPT_MUSIC) == 1;
		MainCanvas.effectLayer.flags[3] = RecordStore.readInt(RecordStore.OPT_VIBRATE) == 1;
		MainCanvas.effectLayer.maxWaves = RecordStore.readInt(RecordStore.OPT_LEVEL);

		// Counts below 1, such as 0, fall back to 5.
		if (MainCanvas.effectLayer.maxWaves < 1) {
			MainCanvas.effectLayer.maxWaves = 5;
		}

		MainCanvas.effectLayer.maxLives = RecordStore.readInt(RecordStore.OPT_SPEED);
		if (MainCanvas.effectLayer.maxLives < 1) {
			MainCanvas.effectLayer.maxLives = 5;
		}
	}

	/**
	 * An id missing from skillTable leaves that slot as it was.
	 */
	public static void restoreSlots() {
		for (int i = 0; i < 5; i++) {
			ItemInfo itemInfo = (ItemInfo) GameScreen.skillTable.get(stepPattern[i]);

			boolean stackable = false;
			if (itemInfo != null) {
				if (itemInfo.type == ItemInfo.TYPE_STACKABLE) {
					stackable = true;
				}

				slots[i].assignItem(stepPattern[i], stackable);
			}
		}
	}

	/**
	 * Runs only on pointer-capable canvases and while pathState is not 2. If the press is held in
	 * phase 1 and the unit has moved 16 pixels or more from the press point on either axis, the
	 * queued path is dropped when GameScreen reports disabled. pointerDown records the phase after
	 * this check, so the test sees the previous update's press.
	 */
	private void handlePointer() {
		if (!((Canvas) MainCanvas.instance).hasPointerEvents() || GameScreen.pathState == 2) {
			return;
		}
		if (this.pointerDown && !this.pathCancelled && this.phase == 1) {
			if (Math.abs(this.x - this.pressX) >= 16
					|| Math.abs(this.y - this.pressY) >= 16) {
				if (GameScreen.isDisabled()) {
					this.pendingTiles = null;
					this.pathCancelled = true;
					return;
				}
			}

		}
		if (this.phase == 1) {
			this.pointerDown = true;
			return;
		}
		this.pointerDown = false;
	}

	public final void update() {
		super.update();
		if (currentHp <= 0 && phase != 3) {
			clearAllPointers();
		}
		if (GameUtil.now() - GameScreen.lastSendTime >= 0L && !this.eventSent) {
			// Sets the next allowed send one interval past now; eventSent then blocks sending
			// until it is cleared.
			GameScreen.lastSendTime = GameUtil.now() + GameScreen.sendInterval;
			PacketSender.getInstance().sendPoint(this.x, this.y);
			this.eventSent = true;
		}
		if (this.pendingTiles != null) {
			followPath();
			this.pathCancelled = false;
		}

		if (super.phase == 0 && this.pendingTiles != null) {
			this.pendingTiles = null;
		}
		handlePointer();
	}

	public final boolean isPlayer() {
		return true;
	}

	/**
	 * The first matching check decides. An aura flag always allows; immovable targets, self and
	 * the allyFire setting refuse; teams 0 and 6 may hit anything that is left.
	 */
	public final boolean canAttack(GameObject entity) {
		if (entity.hasAuraFlag()) {
			return true;
		}
		if (!entity.isMovable()) {
			return false;
		}
		if (entity.equals(this)) {
			return false;
		}
		if (Config3.allyFire) {
			return false;
		}
		if (this.team == 0 || this.team == 6) {
			return true;
		}

		if (entity.getType() == 5) {
			return false;
		}
		if (entity.isBlocking()) {
			return false;
		}
		// For example, team 2 against group 3 reaches the differing-group rule and returns true,
		// while against group 2 it is refused as the same group.
		if (entity.state == 0) {
			if (this.team == 0 || entity.getGroupId() == 0) {
				return true;
			}
			if (entity.getGroupId() == 0 || entity.getGroupId() == 6) {
				return true;
			}
			if (entity.getState() == 3) {
				return false;
			}
			if (this.team == 6) {
				return false;
			}
			if (this.team == -1 && entity.getGroupId() != 0 && entity.getGroupId() != 6) {
				return false;
			}
			if (this.team != -1 && this.team != 0 && this.team != 6
					&& (this.team == entity.getGroupId() || entity.getGroupId() == -1)) {
				return false;
			}
			if (this.team >= 1 && this.team <= 5 && entity.getGroupId() >= 1
					&& entity.getGroupId() <= 5 && this.team != entity.getGroupId()) {
				return true;
			}
			if (this.team >= 1 && this.team <= 5 && entity.getGroupId() >= 1
					&& entity.getGroupId() <= 5 && this.team == entity.getGroupId()) {
				return false;
			}
		}
		if (entity.state == 1) {
			if (entity.getType() == 6) {
				return false;
			}
			return true;
		}

		return false;
	}

	/**
	 * Returns state-1 slots bound to targetIndex to state 0 with -1 markers. slots is null after
	 * clears.
	 */
	public static void releaseSlotsOf(int targetIndex) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null
					&& slots[i].state == 1
					&& slots[i].slot == targetIndex) {
				slots[i].state = 0;
				slots[i].slot = -1;
				slots[i].skillId = -1;
				slots[i].duration = -1;
			}
		}
	}

	public static void releaseSlotById(short skillId) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null
					&& slots[i].state == 2
					&& slots[i].level == skillId) {
				slots[i].skillTypeId = -1;
				slots[i].duration = -1;
				slots[i].level = -1;
				slots[i].state = -1;
			}
		}
	}

	public static boolean hasEnoughEnergy() {
		if (energy.value() >= energyCost) {
			return true;
		}
		return false;
	}

	/**
	 * energyCost becomes 0 here rather than cinitclone's 40, so hasEnoughEnergy passes for any
	 * non-negative energy until the defaults are applied again.
	 */
	public static void clears() {
		slots = null;
		lastTime = 0L;
		nextTime = 0L;
		messages = null;
		pendingAction = null;
		selectedIndex = 0;
		soundOn = false;
		energyCost = 0;
		stepPattern = null;
	}

	static {
		Static.regClass(52);
		cinitclone();
	}

	public static void cinitclone() {

		new ObjectList();
		new ObjectList();
		new ObjectTable();
		pendingAction = null;
		selectedIndex = -1;
		soundOn = false;
		energyCost = 40;
		stepPattern = new byte[] {
				0,
				1,
				2,
				1,
				2,
				1
		};
	}
}
