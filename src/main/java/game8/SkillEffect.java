/*
 * A skill visual effect that loads frame data into the shared IconTable.cache, steps through the
 * frame sequence, paints the current frame from a cached sprite image, and spawns per-target
 * damage objects chosen by actionType. Every lookup uses the key dataId + RandomUtil.idBase, as a
 * decimal string in the cache or as a short through IconTable.getEffectData. A constructor or
 * start method sets effectId and calls loadData. The painters then retry loading through
 * ensureLoaded until ready is set. update, nextFrame and advanceFrameClamped move frameCounter
 * through data.sequence to pick frameIndex. spawnForOwner waits for the caster's release tick
 * before creating children, applyChildValues later fills in their amounts, and evictStale drops
 * cache entries that have not been refreshed for over a minute.
 */
package game8;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

public final class SkillEffect extends DamageEffect {
	/**
	 * Effect id requested by the constructors and start methods; loadData copies it into dataId,
	 * and every cache and image lookup uses dataId rather than this field.
	 */
	public short effectId;

	/**
	 * Index into data.frames for the current frame, taken from data.sequence; painters that use it
	 * draw nothing when it is not below frames.size().
	 */
	public byte frameIndex;

	/**
	 * Base of the cache key: dataId + RandomUtil.idBase is looked up either as its decimal string
	 * in IconTable.cache or as a short through IconTable.getEffectData.
	 */
	public short dataId;

	/**
	 * Position within data.sequence. It is a byte, so it only holds positions from -128 to 127.
	 */
	public byte frameCounter;

	/**
	 * Selects the behaviour. 0 draws nothing in the painters that check it and makes spawnForOwner
	 * send one ChaseAttack. The id constructors set -1. Positive values pick a branch in
	 * spawnForOwner and an id in resolveEffectId.
	 */
	public byte actionType;

	/**
	 * Victim list. Entry i is paired with values[i] when a spawned child gets its amount.
	 */
	public ObjectList targets;

	/**
	 * Used only by timing mode 2: 0 holds the last sequence entry once the sequence ends, and any
	 * other value restarts the sequence.
	 */
	private int loopType;

	/**
	 * Seconds to wait before a loop restarts in timing modes 2 and 3; 0 or less restarts on the
	 * next step.
	 */
	public byte loopDelay;

	/**
	 * Per-target amounts, where values[i] belongs to targets.get(i). When null, children are
	 * spawned without amounts, and applyChildValues must be given this array later to fill them.
	 */
	public int[] values;

	/**
	 * Stored draw position, used by paintAtOffset, paintOverlay, render and getPosX/getPosY
	 * instead of caller-given coordinates.
	 */
	public short drawX;

	public short drawY;

	/**
	 * Becomes true only once loaded EffectData has been seen, through markReady or update, and
	 * nothing in this class clears it. The painters, nextFrame, advanceFrameClamped and the
	 * spawning part of spawnForOwner all wait for it.
	 */
	public boolean ready;

	/**
	 * In timing mode 0 this keeps the end of the sequence from setting finished, so the effect
	 * keeps cycling.
	 */
	public boolean fixedDuration;

	public boolean persistent;

	public boolean followsOwner;

	public boolean blocking;

	/**
	 * Chosen from the duration by the timed constructors: -1 gives 3, 0 gives 1 and any other
	 * value gives 2. Every other constructor leaves it at 0.
	 */
	public byte timingMode;

	public int extraValue;

	/**
	 * When true, spawnForOwner skips drawStatusIcon. When the caster's skill has it set, the
	 * animation reset for types below 0 or above 21 is also skipped.
	 */
	public boolean silent;

	/**
	 * Set when spawning has happened, or when it has been abandoned. After that, spawnForOwner
	 * only advances the frame.
	 */
	public boolean started;

	/**
	 * Transform passed by paintBlended for every part, in place of the part's own flip.
	 */
	private byte blend;

	/**
	 * -1 means there is no cycle timer. The duration -1 constructors with position set it for ids
	 * 164 and 210, and timing mode 3 then reschedules nextCycleTime while it is positive.
	 */
	public int maxCycles;

	public int cycleSeconds;

	/**
	 * Absolute time in milliseconds at which the next cycle is due, computed as now + cycleSeconds
	 * * 1000. For example, a cycleSeconds of 5 schedules it 5000 ms ahead.
	 */
	public long nextCycleTime;

	/**
	 * Children spawned by spawnForOwner that applyChildValues and hasChildHitWithoutAmount visit
	 * later. Most branches keep a child only when the caster equals GameScreen.world. Type 4 may
	 * add null placeholders.
	 */
	public ObjectList childEffects;

	/**
	 * Compared directly with GameUtil.currentTimeMillis() in timing mode 2, so the constructors'
	 * duration argument is stored as an absolute end time.
	 */
	public long endTime;

	/**
	 * In timing mode 0, each completed pass of the sequence sets this character's holdInput to
	 * true.
	 */
	public Character boundCharacter;

	/**
	 * Time of the last delayed loop restart, measured against loopDelay * 1000 in timing modes 2
	 * and 3.
	 */
	private long lastLoopTime;

	static {
		Static.regClass(47);
		cinitclone();
	}

	public static void cinitclone() {
		new ObjectTable();
	}

	/**
	 * Leaves actionType at 0, so the painters that check the type draw nothing until a start
	 * method sets a nonzero type.
	 */
	public SkillEffect() {
		targets = new ObjectList();
		silent = false;
		timingMode = 0;
		dataId = 0;
		childEffects = new ObjectList();
		effectId = 0;
	}

	/**
	 * Makes sure the EffectData for effectId is in IconTable.cache. On a hit it refreshes the
	 * entry's timestamp and marks the effect ready. On a miss it reads the whole resource
	 * /datahd/effskill/<dataId>, parses it with EffectData.load, stamps it and caches it. When the
	 * resource cannot be opened, it calls IconTable.getEffectData with the same key. Any exception
	 * is printed, and the effect stays not ready, so ensureLoaded tries again on the next paint.
	 */
	private void loadData() {
		try {
			dataId = effectId;
			EffectData data = (EffectData) IconTable.cache
					.get(new StringBuffer().append(dataId + RandomUtil.idBase)
							.toString());
			if (data == null) {
				InputStream in;
				if ((in = GameUtil.openResource(new StringBuffer()
						.append("/datahd/effskill/").append(dataId).toString())) != null) {
					DataInputStream dis = new DataInputStream(in);
					byte[] raw;
					// The whole stream is read in one call into an array sized by available().
					dis.read(raw = new byte[(short) dis.available()], 0,
							raw.length);
					EffectData loaded = new EffectData();
					loaded.load(raw);
					// Timestamp in whole seconds; evictStale compares it against the current
					// second.
					loaded.timestamp = (int) (GameUtil.currentTimeMillis() / 1000L);
					IconTable.cache
							.put(
									new StringBuffer().append(
											dataId + RandomUtil.idBase)
											.toString(), loaded);
					// data is still null here; readiness is picked up on a later load
					this.markReady(data);
					try {
						in.close();
						dis.close();
					} catch (Exception ignored) {
					}
				} else {
					// No resource exists under this path, so the lookup goes through
					// IconTable.getEffectData with the numeric key instead.
					IconTable.getEffectData((short) (dataId + RandomUtil.idBase));
				}
			} else {
				// A cache hit refreshes the timestamp, which keeps the entry out of evictStale's
				// reach while it is still being requested.
				data.timestamp = (int) (GameUtil.currentTimeMillis() / 1000L);
				this.markReady(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every cache entry whose timestamp is more than 60 seconds old. For example, an entry
	 * stamped at second 1000 survives until second 1060 and is removed from 1061 on. Only cache
	 * hits in loadData refresh the stamp.
	 */
	public static void evictStale() {
		Enumeration keys = IconTable.cache.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			EffectData data = (EffectData) IconTable.cache.get(key);
			if (GameUtil.currentTimeMillis() / 1000L - data.timestamp > 60L) {
				IconTable.cache.remove(key);
			}
		}
	}

	/**
	 * Sets the type and targets. For a nonzero type it loads the given id. Type 0 keeps the
	 * previous effectId and loads nothing, which leaves spawnForOwner to use the ChaseAttack
	 * branch. extra is stored whatever the type.
	 */
	public final void startWithIdAndExtra(int type, ObjectList targetList, int id,
			int extra) {
		actionType = (byte) type;
		targets = targetList;
		if (type != 0) {
			effectId = (short) id;
			loadData();
		}

		extraValue = extra;
	}

	/**
	 * Same as startWithIdAndExtra without the extra value.
	 */
	public final void startWithId(int type, ObjectList targetList, int id) {
		actionType = (byte) type;
		targets = targetList;
		if (type != 0) {
			effectId = (short) id;
			loadData();
		}

	}

	/**
	 * Like startWithId, but the effect id comes from resolveEffectId for the new actionType.
	 */
	public final void startWithType(int type, ObjectList targetList) {
		actionType = (byte) type;
		targets = targetList;
		if (type != 0) {
			resolveEffectId();
			loadData();
		}
	}

	/**
	 * Maps actionType to an effect id. Types 1 to 4 and 6 to 10 each have their own id, while 5,
	 * 11 to 16 and every other value share 126. For example, type 3 gives 73.
	 */
	private void resolveEffectId() {
		switch (actionType) {
			case 1:
				effectId = 117;
				return;
			case 2:
				effectId = 128;
				return;
			case 3:
				effectId = 73;
				return;
			case 4:
				effectId = 68;
				return;
			case 5:
				effectId = 126;
				return;
			case 6:
				effectId = 48;
				return;
			case 7:
				effectId = 34;
				return;
			case 8:
				effectId = 43;
				return;
			case 9:
				effectId = 52;
				return;
			case 10:
				effectId = 65;
				return;
			case 11:
				effectId = 126;
				return;
			case 12:
				effectId = 126;
				return;
			case 13:
				effectId = 126;
				return;
			case 14:
				effectId = 126;
				return;
			case 15:
				effectId = 126;
				return;
			case 16:
				effectId = 126;
				return;
			default:
				effectId = 126;
				return;
		}
	}

	/**
	 * Loads the id first and then sets actionType to -1. Since -1 is not 0, the painters that
	 * check the type will draw, and spawnForOwner takes its negative-type path.
	 */
	public SkillEffect(int id) {
		targets = new ObjectList();
		silent = false;
		timingMode = 0;
		dataId = 0;
		childEffects = new ObjectList();
		effectId = (short) id;
		loadData();
		actionType = -1;
	}

	/**
	 * Same as the single-id constructor, but also stores the transform that paintBlended uses.
	 */
	public SkillEffect(int id, byte blendMode) {
		targets = new ObjectList();
		silent = false;
		timingMode = 0;
		dataId = 0;
		childEffects = new ObjectList();
		effectId = (short) id;
		loadData();
		actionType = -1;
		blend = blendMode;
	}

	public SkillEffect(int id, int x, int y) {
		targets = new ObjectList();
		silent = false;
		timingMode = 0;
		dataId = 0;
		childEffects = new ObjectList();
		effectId = (short) id;
		loadData();
		actionType = -1;
	}

	/**
	 * Timed variant. endTime keeps the duration as given, the duration picks the timing mode, and
	 * loopType is stored for mode 2.
	 */
	public SkillEffect(int id, long duration, boolean persistent, boolean followsOwner, boolean blocking, int loopType) {
		targets = new ObjectList();
		silent = false;
		timingMode = 0;
		dataId = 0;
		childEffects = new ObjectList();
		// -1 turns off the cycle timer that timing mode 3 checks.
		maxCycles = -1;
		endTime = duration;
		effectId = (short) id;
		loadData();
		actionType = -1;
		if (duration == -1L) {
			timingMode = 3;
		} else if (duration == 0L) {
			timingMode = 1;
		} else {
			timingMode = 2;
		}

		this.persistent = persistent;
		this.followsOwner = followsOwner;
		this.blocking = blocking;
		this.loopType = loopType;
	}

	/**
	 * Positioned timed variant. With a duration of -1, ids 164 and 210 also start a cycle timer:
	 * 164 repeats every 5 s for up to 18 cycles, and 210 every 3 s for up to 20.
	 */
	public SkillEffect(int id, int x, int y, long duration) {
		targets = new ObjectList();
		silent = false;
		timingMode = 0;
		dataId = 0;
		childEffects = new ObjectList();
		maxCycles = -1;
		endTime = duration;
		effectId = (short) id;
		loadData();
		actionType = -1;
		drawX = (short) x;
		drawY = (short) y;
		if (duration == -1L) {
			timingMode = 3;
			if (id == 164) {
				cycleSeconds = 5;
				maxCycles = 18;
				// The first cycle is due one period from now; for id 164 that is 5 * 1000 = 5000
				// ms ahead.
				nextCycleTime = GameUtil.currentTimeMillis() + cycleSeconds * 1000;
			}

			if (id == 210) {
				cycleSeconds = 3;
				maxCycles = 20;
				nextCycleTime = GameUtil.currentTimeMillis() + cycleSeconds * 1000;
			}
		} else if (duration == 0L) {
			timingMode = 1;
		} else {
			timingMode = 2;
		}

	}

	/**
	 * Same as the four-argument positioned timed constructor, plus a loop type for timing mode 2.
	 */
	public SkillEffect(int id, int x, int y, long duration, byte loop) {
		targets = new ObjectList();
		silent = false;
		timingMode = 0;
		dataId = 0;
		childEffects = new ObjectList();
		maxCycles = -1;
		endTime = duration;
		effectId = (short) id;
		loadData();
		actionType = -1;
		drawX = (short) x;
		drawY = (short) y;
		if (duration == -1L) {
			timingMode = 3;
			if (id == 164) {
				cycleSeconds = 5;
				maxCycles = 18;
				nextCycleTime = GameUtil.currentTimeMillis() + cycleSeconds * 1000;
			}

			if (id == 210) {
				cycleSeconds = 3;
				maxCycles = 20;
				nextCycleTime = GameUtil.currentTimeMillis() + cycleSeconds * 1000;
			}
		} else if (duration == 0L) {
			timingMode = 1;
		} else {
			timingMode = 2;
		}

		loopType = loop;
	}

	/**
	 * Positioned constructor that does not touch actionType, which stays 0. paint, paintIfEnabled
	 * and the transformed painters therefore skip it, while paintAtOffset, paintOverlay and render
	 * still draw it at drawX/drawY.
	 */
	public SkillEffect(int id, int x, int y, int tag) {
		targets = new ObjectList();
		silent = false;
		timingMode = 0;
		dataId = 0;
		childEffects = new ObjectList();
		effectId = (short) id;
		drawX = (short) x;
		drawY = (short) y;
		loadData();
	}

	/**
	 * Sets ready only when data is non-null and loaded, and never resets it.
	 */
	private void markReady(EffectData data) {
		if (data != null && data.loaded) {
			ready = data.loaded;
		}

	}

	/**
	 * Returns true only if the effect was already ready. Otherwise it retries loadData and returns
	 * false even when that load succeeds, so drawing starts on the following call.
	 */
	private boolean ensureLoaded() {
		if (ready) {
			return true;
		} else {
			loadData();
			return false;
		}
	}

	/**
	 * Per-direction frame table of the loaded data, looked up with the short key; a cached entry
	 * whose loaded flag is false counts as missing.
	 */
	public final byte[][] getStateFrames() {
		EffectData data;
		// When nothing is loaded, this returns four empty slots, so callers indexing by moveDir get
		// null instead of an exception.
		return (data = IconTable
				.getEffectData((short) (dataId + RandomUtil.idBase))) != null
				&& (data == null || data.loaded) ? data.stateFrames : new byte[4][];
	}

	/**
	 * Per-direction release ticks, or null when no loaded data is found. spawnForOwner reads them
	 * only after getStateFrames returned a non-null slot, which needs the same loaded data.
	 */
	private byte[] getReleaseTicks() {
		EffectData data;
		return (data = IconTable
				.getEffectData((short) (dataId + RandomUtil.idBase))) != null
				&& (data == null || data.loaded) ? data.releaseTicks : null;
	}

	/**
	 * Draws the current frame's first part list with offsets from (x, y). It returns early for
	 * type 0, when the effect is not ready yet, or when visible is false.
	 */
	public final void paintIfEnabled(ScaledGraphics g, int x, int y, boolean visible) {
		if (actionType == 0) {
			return;
		}

		if (!ensureLoaded()) {
			return;
		}

		if (!visible) {
			return;
		}

		EffectData data;
		// Reads IconTable.cache with the string key directly, unlike getStateFrames, which goes
		// through IconTable.getEffectData.
		if ((data = (EffectData) IconTable.cache
				.get(new StringBuffer()
						.append(dataId + RandomUtil.idBase).toString())) != null
				&& (data == null || data.loaded)) {
			if (frameIndex >= data.frames.size()) {
				return;
			}

			// Each frame holds two part lists: first is drawn here, second by the overlay
			// painters.
			ListMerger merger = (ListMerger) data.frames.get(frameIndex);

			try {
				ObjectList parts = merger.first;
				for (int i = 0; i < parts.size(); ++i) {
					Point3D point = (Point3D) parts.get(i);
					// A part's depth selects its source rectangle in data.regions.
					Bounds region = data.regions[point.depth];
					CachedImage cache;
					if ((cache = IconTable
							.getImage((short) (dataId + RandomUtil.idBase))) != null
							&& cache.image != null) {
						short dx = point.xPos;
						// The region's right and bottom are used as width and height, and left and
						// top as the origin in the sprite image.
						int srcW = region.right;
						int srcH = region.bottom;
						short srcX = region.left;
						short srcY = region.top;
						// These four checks keep the source rectangle inside the image. An origin
						// past the edge is reset to 0, and the size is trimmed. For example, in an
						// image 100 wide, left 80 with width 40 becomes width 20.
						if (srcX > cache.image.getWidth()) {
							srcX = 0;
						}

						if (srcY > cache.image.getHeight()) {
							srcY = 0;
						}

						if (srcX + srcW > cache.image.getWidth()) {
							srcW = cache.image.getWidth() - srcX;
						}

						if (srcY + srcH > cache.image.getHeight()) {
							srcH = cache.image.getHeight() - srcY;
						}

						// Parts of kind 1 pass transform 2 and every other part passes 0. Each
						// part lands at the given point plus its own offset.
						g.drawRegion(cache.image, srcX, srcY, srcW,
								srcH, point.kind == 1 ? 2 : 0,
								x + dx, y
										+ point.yPos, 0);
					}
				}
			} catch (Exception e) {
				// An exception stops the remaining parts of this frame and is only printed.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Same drawing as paintIfEnabled without the visibility flag.
	 */
	public final void paint(ScaledGraphics g, int x, int y) {
		if (actionType == 0) {
			return;
		}

		if (!ensureLoaded()) {
			return;
		}

		EffectData data;
		if ((data = (EffectData) IconTable.cache
				.get(new StringBuffer()
						.append(dataId + RandomUtil.idBase).toString())) != null
				&& (data == null || data.loaded)) {
			if (frameIndex >= data.frames.size()) {
				return;
			}

			ListMerger merger = (ListMerger) data.frames.get(frameIndex);

			try {
				ObjectList parts = merger.first;
				for (int i = 0; i < parts.size(); ++i) {
					Point3D point = (Point3D) parts.get(i);
					Bounds region = data.regions[point.depth];
					CachedImage cache;
					if ((cache = IconTable
							.getImage((short) (dataId + RandomUtil.idBase))) != null
							&& cache.image != null) {
						short dx = point.xPos;
						int srcW = region.right;
						int srcH = region.bottom;
						short srcX = region.left;
						short srcY = region.top;
						if (srcX > cache.image.getWidth()) {
							srcX = 0;
						}

						if (srcY > cache.image.getHeight()) {
							srcY = 0;
						}

						if (srcX + srcW > cache.image.getWidth()) {
							srcW = cache.image.getWidth() - srcX;
						}

						if (srcY + srcH > cache.image.getHeight()) {
							srcH = cache.image.getHeight() - srcY;
						}

						g.drawRegion(cache.image, srcX, srcY, srcW,
								srcH, point.kind == 1 ? 2 : 0,
								x + dx, y
										+ point.yPos, 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Draws the current frame's first list at (x, y) without checking actionType, so a type-0
	 * effect draws too. A failure also logs the dataId.
	 */
	public final void paintFrame(ScaledGraphics g, int x, int y) {
		EffectData data;
		if (!ensureLoaded()) {
			return;
		}

		if ((data = (EffectData) IconTable.cache
				.get(new StringBuffer()
						.append(dataId + RandomUtil.idBase).toString())) != null
				&& (data == null || data.loaded)) {
			if (frameIndex >= data.frames.size()) {
				return;
			}

			ListMerger merger = (ListMerger) data.frames.get(frameIndex);

			try {
				ObjectList parts = merger.first;
				for (int i = 0; i < parts.size(); ++i) {
					Point3D point = (Point3D) parts.get(i);
					Bounds region = data.regions[point.depth];
					CachedImage cache;
					if ((cache = IconTable
							.getImage((short) (dataId + RandomUtil.idBase))) != null
							&& cache.image != null) {
						short dx = point.xPos;
						int srcW = region.right;
						int srcH = region.bottom;
						short srcX = region.left;
						short srcY = region.top;
						if (srcX > cache.image.getWidth()) {
							srcX = 0;
						}

						if (srcY > cache.image.getHeight()) {
							srcY = 0;
						}

						if (srcX + srcW > cache.image.getWidth()) {
							srcW = cache.image.getWidth() - srcX;
						}

						if (srcY + srcH > cache.image.getHeight()) {
							srcH = cache.image.getHeight() - srcY;
						}

						g.drawRegion(cache.image, srcX, srcY, srcW,
								srcH, point.kind == 1 ? 2 : 0,
								x + dx, y
										+ point.yPos, 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				GameUtil.log(new StringBuffer(" loi tai e  ").append(dataId)
						.toString());
			}

		}
	}

	/**
	 * Same steps as paintFrame.
	 */
	public final void paintFrameSafe(ScaledGraphics g, int x, int y) {
		EffectData data;
		if (!ensureLoaded()) {
			return;
		}

		if ((data = (EffectData) IconTable.cache
				.get(new StringBuffer()
						.append(dataId + RandomUtil.idBase).toString())) != null
				&& (data == null || data.loaded)) {
			if (frameIndex >= data.frames.size()) {
				return;
			}

			ListMerger merger = (ListMerger) data.frames.get(frameIndex);

			try {
				ObjectList parts = merger.first;
				for (int i = 0; i < parts.size(); ++i) {
					Point3D point = (Point3D) parts.get(i);
					Bounds region = data.regions[point.depth];
					CachedImage cache;
					if ((cache = IconTable
							.getImage((short) (dataId + RandomUtil.idBase))) != null
							&& cache.image != null) {
						short dx = point.xPos;
						int srcW = region.right;
						int srcH = region.bottom;
						short srcX = region.left;
						short srcY = region.top;
						if (srcX > cache.image.getWidth()) {
							srcX = 0;
						}

						if (srcY > cache.image.getHeight()) {
							srcY = 0;
						}

						if (srcX + srcW > cache.image.getWidth()) {
							srcW = cache.image.getWidth() - srcX;
						}

						if (srcY + srcH > cache.image.getHeight()) {
							srcH = cache.image.getHeight() - srcY;
						}

						g.drawRegion(cache.image, srcX, srcY, srcW,
								srcH, point.kind == 1 ? 2 : 0,
								x + dx, y
										+ point.yPos, 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				GameUtil.log(new StringBuffer(" loi tai e  ").append(dataId)
						.toString());
			}

		}
	}

	/**
	 * Like paintFrame, but every part uses the stored blend transform, whatever its kind.
	 */
	public final void paintBlended(ScaledGraphics g, int x, int y) {
		EffectData data;
		if (!ensureLoaded()) {
			return;
		}

		if ((data = (EffectData) IconTable.cache
				.get(new StringBuffer()
						.append(dataId + RandomUtil.idBase).toString())) != null
				&& (data == null || data.loaded)) {
			if (frameIndex >= data.frames.size()) {
				return;
			}

			ListMerger merger = (ListMerger) data.frames.get(frameIndex);

			try {
				ObjectList parts = merger.first;
				for (int i = 0; i < parts.size(); ++i) {
					Point3D point = (Point3D) parts.get(i);
					Bounds region = data.regions[point.depth];
					CachedImage cache;
					if ((cache = IconTable
							.getImage((short) (dataId + RandomUtil.idBase))) != null
							&& cache.image != null) {
						short dx = point.xPos;
						int srcW = region.right;
						int srcH = region.bottom;
						short srcX = region.left;
						short srcY = region.top;
						if (srcX > cache.image.getWidth()) {
							srcX = 0;
						}

						if (srcY > cache.image.getHeight()) {
							srcY = 0;
						}

						if (srcX + srcW > cache.image.getWidth()) {
							srcW = cache.image.getWidth() - srcX;
						}

						if (srcY + srcH > cache.image.getHeight()) {
							srcH = cache.image.getHeight() - srcY;
						}

						g.drawRegion(cache.image, srcX, srcY, srcW,
								srcH, blend, x + dx, y
										+ point.yPos, 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				GameUtil.log(new StringBuffer(" loi tai e  ").append(dataId)
						.toString());
			}

		}
	}

	/**
	 * Like paintFrame, but positioned at the stored drawX/drawY.
	 */
	public final void paintAtOffset(ScaledGraphics g) {
		EffectData data;
		if (!ensureLoaded()) {
			return;
		}

		if ((data = (EffectData) IconTable.cache
				.get(new StringBuffer()
						.append(dataId + RandomUtil.idBase).toString())) != null
				&& (data == null || data.loaded)) {
			if (frameIndex >= data.frames.size()) {
				return;
			}

			ListMerger merger = (ListMerger) data.frames.get(frameIndex);

			try {
				ObjectList parts = merger.first;
				for (int i = 0; i < parts.size(); ++i) {
					Point3D point = (Point3D) parts.get(i);
					Bounds region = data.regions[point.depth];
					CachedImage cache;
					if ((cache = IconTable
							.getImage((short) (dataId + RandomUtil.idBase))) != null
							&& cache.image != null) {
						short dx = point.xPos;
						int srcW = region.right;
						int srcH = region.bottom;
						short srcX = region.left;
						short srcY = region.top;
						if (srcX > cache.image.getWidth()) {
							srcX = 0;
						}

						if (srcY > cache.image.getHeight()) {
							srcY = 0;
						}

						if (srcX + srcW > cache.image.getWidth()) {
							srcW = cache.image.getWidth() - srcX;
						}

						if (srcY + srcH > cache.image.getHeight()) {
							srcH = cache.image.getHeight() - srcY;
						}

						// This draws at the stored drawX and drawY, so the x and y of the
						// other painters are not needed.
						g.drawRegion(cache.image, srcX, srcY, srcW,
								srcH, point.kind == 1 ? 2 : 0,
								drawX + dx, drawY
										+ point.yPos, 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				GameUtil.log(new StringBuffer(" loi tai e  ").append(dataId)
						.toString());
			}

		}
	}

	/**
	 * Draws the current frame's second, overlay list at drawX/drawY, lowered by dy. Failures log
	 * effectId without printing the stack trace.
	 */
	public final void paintOverlay(ScaledGraphics g, int dy) {
		if (!ensureLoaded()) {
			return;
		}

		EffectData data;
		if ((data = (EffectData) IconTable.cache
				.get(new StringBuffer()
						.append(dataId + RandomUtil.idBase).toString())) != null
				&& (data == null || data.loaded)) {
			if (frameIndex >= data.frames.size()) {
				return;
			}

			ListMerger merger = (ListMerger) data.frames.get(frameIndex);

			try {
				ObjectList overlays = merger.second;
				for (int i = 0; i < overlays.size(); ++i) {
					Point3D point = (Point3D) overlays.get(i);
					Bounds region = data.regions[point.depth];
					CachedImage cache;
					if ((cache = IconTable
							.getImage((short) (dataId + RandomUtil.idBase))) != null
							&& cache.image != null) {
						short dx = point.xPos;
						int srcW = region.right;
						int srcH = region.bottom;
						short srcX = region.left;
						short srcY = region.top;
						if (srcX > cache.image.getWidth()) {
							srcX = 0;
						}

						if (srcY > cache.image.getHeight()) {
							srcY = 0;
						}

						if (srcX + srcW > cache.image.getWidth()) {
							srcW = cache.image.getWidth() - srcX;
						}

						if (srcY + srcH > cache.image.getHeight()) {
							srcH = cache.image.getHeight() - srcY;
						}

						g.drawRegion(cache.image, srcX, srcY, srcW,
								srcH, point.kind == 1 ? 2 : 0,
								drawX + dx, drawY
										+ point.yPos + dy, 0);
					}
				}
			} catch (Exception e) {
				GameUtil.log(new StringBuffer("loi ne ").append(effectId)
						.toString());
			}

		}
	}

	/**
	 * Draws the overlay list at (x, y). Loading is attempted before the type check, so a type-0
	 * effect still loads its data here even though it never draws.
	 */
	public final void paintOverlayIfEnabled(ScaledGraphics g, int x, int y, boolean visible) {
		if (!ensureLoaded()) {
			return;
		}

		if (actionType == 0) {
			return;
		}

		if (!visible) {
			return;
		}

		EffectData data;
		if ((data = (EffectData) IconTable.cache
				.get(new StringBuffer()
						.append(dataId + RandomUtil.idBase).toString())) != null
				&& (data == null || data.loaded)) {
			if (frameIndex >= data.frames.size()) {
				return;
			}

			ListMerger merger = (ListMerger) data.frames.get(frameIndex);

			try {
				ObjectList overlays = merger.second;
				for (int i = 0; i < overlays.size(); ++i) {
					Point3D point = (Point3D) overlays.get(i);
					Bounds region = data.regions[point.depth];
					CachedImage cache;
					if ((cache = IconTable
							.getImage((short) (dataId + RandomUtil.idBase))) != null
							&& cache.image != null) {
						short dx = point.xPos;
						int srcW = region.right;
						int srcH = region.bottom;
						short srcX = region.left;
						short srcY = region.top;
						if (srcX > cache.image.getWidth()) {
							srcX = 0;
						}

						if (srcY > cache.image.getHeight()) {
							srcY = 0;
						}

						if (srcX + srcW > cache.image.getWidth()) {
							srcW = cache.image.getWidth() - srcX;
						}

						if (srcY + srcH > cache.image.getHeight()) {
							srcH = cache.image.getHeight() - srcY;
						}

						g.drawRegion(cache.image, srcX, srcY, srcW,
								srcH, point.kind == 1 ? 2 : 0,
								x + dx, y
										+ point.yPos, 0);
					}
				}
			} catch (Exception e) {
				GameUtil.log(new StringBuffer("loi ne ").append(effectId)
						.toString());
			}

		}
	}

	/**
	 * Draws the overlay list at (x, y) with no type or visibility check.
	 */
	public final void paintOverlaySafe(ScaledGraphics g, int x, int y) {
		EffectData data;
		if (!ensureLoaded()) {
			return;
		}

		if ((data = (EffectData) IconTable.cache
				.get(new StringBuffer()
						.append(dataId + RandomUtil.idBase).toString())) != null
				&& (data == null || data.loaded)) {
			if (frameIndex >= data.frames.size()) {
				return;
			}

			ListMerger merger = (ListMerger) data.frames.get(frameIndex);

			try {
				ObjectList overlays = merger.second;
				for (int i = 0; i < overlays.size(); ++i) {
					Point3D point;
					Bounds region = data.regions[(point = (Point3D) overlays.get(i)).depth];
					CachedImage cache;
					if ((cache = IconTable
							.getImage((short) (dataId + RandomUtil.idBase))) != null
							&& cache.image != null) {
						short dx = point.xPos;
						int srcW = region.right;
						int srcH = region.bottom;
						short srcX = region.left;
						short srcY = region.top;
						if (srcX > cache.image.getWidth()) {
							srcX = 0;
						}

						if (srcY > cache.image.getHeight()) {
							srcY = 0;
						}

						if (srcX + srcW > cache.image.getWidth()) {
							srcW = cache.image.getWidth() - srcX;
						}

						if (srcY + srcH > cache.image.getHeight()) {
							srcH = cache.image.getHeight() - srcY;
						}

						g.drawRegion(cache.image, srcX, srcY, srcW,
								srcH, point.kind == 1 ? 2 : 0,
								x + dx, y
										+ point.yPos, 0);
					}
				}
			} catch (Exception e) {
				GameUtil.log(new StringBuffer("loi ne ").append(effectId)
						.toString());
			}

		}
	}

	/**
	 * Draws the parts returned by merger.combined() at drawX/drawY. It is skipped while the
	 * inherited flagged field is set and settingsMenu.autoToggles[2] is off.
	 */
	public final void render(ScaledGraphics g) {
		EffectData data;
		if (!ensureLoaded()) {
			return;
		}

		if (flagged
				&& !GameCanvas.settingsMenu.autoToggles[2]) {
			return;
		}

		if ((data = (EffectData) IconTable.cache
				.get(new StringBuffer()
						.append(dataId + RandomUtil.idBase).toString())) != null
				&& (data == null || data.loaded)) {
			if (frameIndex >= data.frames.size()) {
				return;
			}

			ListMerger merger = (ListMerger) data.frames.get(frameIndex);

			try {
				ObjectList parts = merger.combined();
				for (int i = 0; i < parts.size(); ++i) {
					Point3D point = (Point3D) parts.get(i);
					Bounds bounds = data.regions[point.depth];
					CachedImage cache;
					if ((cache = IconTable
							.getImage((short) (dataId + RandomUtil.idBase))) != null
							&& cache.image != null) {
						short dx = point.xPos;
						int srcW = bounds.right;
						int srcH = bounds.bottom;
						short srcX = bounds.left;
						short srcY = bounds.top;
						if (srcX > cache.image.getWidth()) {
							srcX = 0;
						}

						if (srcY > cache.image.getHeight()) {
							srcY = 0;
						}

						if (srcX + srcW > cache.image.getWidth()) {
							srcW = cache.image.getWidth() - srcX;
						}

						if (srcY + srcH > cache.image.getHeight()) {
							srcH = cache.image.getHeight() - srcY;
						}

						g.drawRegion(cache.image, srcX, srcY, srcW,
								srcH, point.kind == 1 ? 2 : 0,
								drawX + dx, drawY
										+ point.yPos, 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Copies values into the spawned children; values must be non-null and have an entry for each
	 * child index. Types 2 and 8 hand the whole array to child 0. Type 9 fills hitDamage on
	 * Missile2 children. Every other type fills only children whose amount is still 0 or less. For
	 * example, children with amounts 0 and 5 and values {7, 9} end up with 7 and 5.
	 */
	public final void applyChildValues() {
		if (actionType != 2 && actionType != 8 && actionType != 9) {
			for (int i = 0; i < childEffects.size(); i++) {
				DamageEffect effect = (DamageEffect) childEffects.get(i);
				if (effect != null && effect.amount <= 0) {
					effect.setAmount(values[i]);
				}
			}

		}

		if (actionType == 2 || actionType == 8) {
			DamageEffect effect = (DamageEffect) childEffects.get(0);
			effect.damageAmounts = values;
		}

		if (actionType == 9) {
			for (int i = 0; i < childEffects.size(); i++) {
				Missile2 missile = (Missile2) childEffects.get(i);
				// Type 9 children are Missile2 instances. They are filled through their hitDamage
				// field, not setAmount.
				if (missile != null && missile.hitDamage <= 0) {
					missile.hitDamage = values[i];
				}

			}

		}
	}

	/**
	 * On repeated calls it advances the frame and, once the caster's animation reaches the release
	 * tick, spawns this effect's children once. It returns without doing anything while the data
	 * is missing or not loaded. Type 0 fires a ChaseAttack at the first target without waiting for
	 * ready. Other types wait for ready and the release tick, then mark started and create the
	 * objects chosen by actionType.
	 */
	public final void spawnForOwner(Character caster) {
		try {
			EffectData data;
			if ((data = IconTable
					.getEffectData((short) (dataId + RandomUtil.idBase))) == null
					|| data != null && !data.loaded) {
				return;
			}

			if (actionType == 30) {
				// Type 30 sets the caster's holdInput to true when it spawns; every later call
				// clears it again here.
				caster.holdInput = false;
			}

			if (actionType != 0 && data.sequence != null) {
				++frameCounter;
				// The counter runs from 0 up to sequence.length and then wraps. For example, with
				// a length of 3 the counter goes 1, 2, 3, 0, and at 3 frameIndex keeps its
				// previous value.
				if (frameCounter > data.sequence.length) {
					frameCounter = 0;
				}

				if (frameCounter < data.sequence.length) {
					frameIndex = data.sequence[frameCounter];
				}
			}

			if (started) {
				return;
			}

			int i;
			// Type 0 sends one ChaseAttack from the caster to the first target, using values[0]
			// when values exist, and faces the caster to 0. started is set only if that target is
			// non-null.
			if (actionType == 0) {
				GameObject target;
				if ((target = (GameObject) targets
						.get(0)) != null) {
					caster.facing = 0;
					DamageEffect chase = new ChaseAttack(caster, target);
					if (values != null) {
						chase.setAmount(values[0]);
					}

					// Like most branches below, the child is kept in childEffects only when the
					// caster equals GameScreen.world; otherwise it lives only in the EntityPool.
					if (caster.equals(GameScreen.world)) {
						childEffects.add(chase);
					}

					EntityPool.addAbove(chase);
					started = true;
					return;
				}

				return;
			}
			if (!ready) {
				return;
			}
			short stateValue;
			// moveDir 2 uses the entry for moveDir 3. stateValue is used as an index into the
			// four-slot arrays, so it must stay within 0..3.
			if ((stateValue = caster.moveDir) == 2) {
				stateValue = 3;
			}
			// For types above 21 or below 0, each call before the release resets the caster
			// through onEnter and setAnimation(0), unless the caster's skill is silent.
			if (caster.skill != null && !caster.skill.silent
					&& (actionType > 21 || actionType < 0)) {
				caster.onEnter();
				caster.setAnimation(0);
			}

			// This waits until the caster's animTick reaches the release tick stored for its
			// moveDir. Both lookups use caster.skill's data, not this effect's. When nothing is
			// loaded, getStateFrames returns four null slots, so this returns instead of
			// throwing.
			if (caster.skill.getStateFrames()[stateValue] == null
					|| caster.animTick < caster.skill.getReleaseTicks()[stateValue]) {
				return;
			}

			// From here on the effect counts as started, so even the early returns below are never
			// retried.
			started = true;
			if (actionType != 2 && !silent) {
				GameScreen.drawStatusIcon(caster.moveDir, caster.lastAction,
						caster);
			}
			// If the caster is not ready and settingsMenu.autoToggles[2] is off, the targets are
			// dropped and nothing is spawned.
			if (!caster.isReady() && !GameCanvas.settingsMenu.autoToggles[2]) {
				targets.clear();
				return;
			}

			if (targets == null || targets.size() <= 0) {
				return;
			}

			switch (actionType) {
				case 1:
					// One ProjectileEffect per non-null victim flies from the caster to the
					// victim; its owner is set to the victim and its target to the caster. An
					// amount is applied only when i is within values.
					for (i = 0; i < targets.size(); i++) {
						GameObject victim;
						if ((victim = (GameObject) targets
								.get(i)) != null) {
							DamageEffect projectile;
							(projectile = new ProjectileEffect(
									caster.posX,
									caster.posY,
									victim.posX,
									victim.posY, 65))
									.owner = victim;
							projectile.target = caster;
							if (values != null) {
								if (i < values.length) {
									projectile.setAmount(values[i]);
								}
							}

							if (caster
									.equals(GameScreen.world)) {
								childEffects.add(projectile);
							}

							EntityPool.addAbove(projectile);
						}
					}

					return;
				case 2:
					// With values, a SkillEffect2 receives the array directly and is not tracked.
					// Without values, it is always kept as child 0, whatever the caster, so
					// applyChildValues can give it damageAmounts later.
					if (values != null) {
						EntityPool.addAbove(new SkillEffect2(
								caster,
								targets, (byte) 0, values));
						return;
					}

					SkillEffect2 tracked;
					childEffects
							.add(tracked = new SkillEffect2(
									caster,
									targets, (byte) 0));
					EntityPool.addAbove(tracked);
					return;
				case 3:
					// One Bullet per non-null victim starts 30 pixels above the caster and homes
					// on the victim object.
					for (i = 0; i < targets.size(); i++) {
						GameObject victim;
						if ((victim = (GameObject) targets
								.get(i)) != null) {
							DamageEffect bullet = new Bullet(
									caster.posX,
									(short) (caster.posY - 30),
									victim, (byte) 2,
									(byte) -2,
									(byte) 0, (byte) 30);
							if (values != null) {
								if (i < values.length) {
									bullet.setAmount(values[i]);
								}
							}

							if (caster
									.equals(GameScreen.world)) {
								childEffects.add(bullet);
							}

							bullet.target = caster;
							EntityPool.addAbove(bullet);
						}
					}

					return;
				case 4:
					for (i = 0; i < targets.size(); i++) {
						GameObject victim;
						if ((victim = (GameObject) targets
								.get(i)) != null) {
							// With values, each Emitter takes its amount in the constructor, or 0
							// past the end of values. Without values, a null child is recorded for
							// the world caster, so later child indexes still line up with values.
							if (values != null && values.length > 0) {
								EntityPool
										.addAbove(new Emitter(
												caster.posX,
												(short) (caster.posY - 30),
												victim, caster,
												i < values.length ? values[i]
														: 0));
							} else {
								EntityPool
										.addAbove(new Emitter(
												caster.posX,
												(short) (caster.posY - 30),
												victim, caster));
								if (caster
										.equals(GameScreen.world)) {
									childEffects.add(null);
								}
							}
						}
					}
					return;
				case 5:
					// Like type 3, but the Bullet aims at the victim's position instead of the
					// object, and its owner is set to the victim.
					for (i = 0; i < targets.size(); i++) {
						GameObject victim;
						if ((victim = (GameObject) targets
								.get(i)) != null) {
							DamageEffect bullet;
							(bullet = new Bullet(caster.posX,
									(short) (caster.posY - 30),
									victim.posX, victim.posY,
									(byte) 6, (byte) -3,
									(byte) 0, (byte) 30))
									.target = caster;
							if (caster
									.equals(GameScreen.world)) {
								childEffects.add(bullet);
							}

							if (values != null) {
								if (i < values.length) {
									bullet.setAmount(values[i]);
								}
							}

							bullet.owner = victim;
							EntityPool.addAbove(bullet);
						}
					}

					return;
				case 6:
					// Missile3 children go below other effects through EntityPool.addBelow.
					for (i = 0; i < targets.size(); i++) {
						GameObject victim;
						if ((victim = (GameObject) targets
								.get(i)) != null) {
							DamageEffect missile = new Missile3(
									caster.posX,
									caster.posY, victim);
							if (caster
									.equals(GameScreen.world)) {
								childEffects.add(missile);
							}

							if (values != null) {
								if (i < values.length) {
									missile.setAmount(values[i]);
								}
							}

							missile.target = caster;
							EntityPool.addBelow(missile);
						}
					}

					return;
				case 7:
					// Three DamageEffect2 objects per victim, with last arguments 0, 3 and 6, each
					// receive a third of values[i] through integer division. For example, 100
					// gives 33 each, 99 in total.
					for (i = 0; i < targets.size(); i++) {
						GameObject victim;
						if ((victim = (GameObject) targets
								.get(i)) != null) {
							DamageEffect firstHit = new DamageEffect2(
									caster.posX,
									caster.posY, victim,
									0);
							if (caster
									.equals(GameScreen.world)) {
								childEffects.add(firstHit);
							}

							if (values != null) {
								if (i < values.length) {
									firstHit.setAmount(values[i]
											/ 3);
								}
							}

							firstHit.target = caster;
							EntityPool.addBelow(firstHit);
							DamageEffect nextHit;
							(nextHit = new DamageEffect2(
									caster.posX,
									caster.posY, victim, 3))
									.target = caster;
							if (caster
									.equals(GameScreen.world)) {
								childEffects.add(nextHit);
							}

							if (values != null) {
								if (i < values.length) {
									nextHit.setAmount(values[i]
											/ 3);
								}
							}

							EntityPool.addBelow(nextHit);
							(nextHit = new DamageEffect2(
									caster.posX,
									caster.posY, victim, 6))
									.target = caster;
							if (caster
									.equals(GameScreen.world)) {
								childEffects.add(nextHit);
							}

							if (values != null) {
								if (i < values.length) {
									nextHit.setAmount(values[i]
											/ 3);
								}
							}

							EntityPool.addBelow(nextHit);
						}
					}

					return;
				case 8:
					if (values != null) {
						OrbitEffect spawned;
						(spawned = new OrbitEffect(
								caster.posX,
								caster.posY, targets,
								values)).target = caster;
						EntityPool.addBelow(spawned);
						return;
					}

					// Same split as type 2. Only the valueless OrbitEffect is kept, as child 0,
					// for applyChildValues to give damageAmounts to.
					OrbitEffect trackedOrbit;
					(trackedOrbit = new OrbitEffect(
							caster.posX, caster.posY,
							targets)).target = caster;
					EntityPool.addBelow(trackedOrbit);
					childEffects.add(trackedOrbit);
					return;
				case 9:
					for (i = 0; i < targets.size(); i++) {
						GameObject victim;
						if ((victim = (GameObject) targets
								.get(i)) != null) {
							Missile2 missile;
							if (values != null) {
								(missile = new Missile2())
										.launchFrom(
												caster.posX,
												caster.posY,
												caster,
												victim,
												i < values.length ? values[i]
														: 0,
												122, 123,
												124, 135,
												(byte) 1,
												(byte) 20);
								GameScreen.upperEffects
										.add(missile);
							} else {
								(missile = new Missile2())
										.launchFrom(
												caster.posX,
												caster.posY,
												caster,
												victim,
												0,
												122, 123,
												124, 135,
												(byte) 1,
												(byte) 20);
								GameScreen.upperEffects
										.add(missile);
								childEffects.add(missile);
							}
						}
					}

					return;
				case 10:
					// Sets GameScreen.screenShakeTicks to 103 before adding one RiseEffect2 per
					// non-null victim.
					GameScreen.screenShakeTicks = 103;
					for (i = 0; i < targets.size(); i++) {
						GameObject victim;
						if ((victim = (GameObject) targets
								.get(i)) != null) {
							DamageEffect rise;
							(rise = new RiseEffect2(
									victim))
									.target = caster;
							if (caster
									.equals(GameScreen.world)) {
								childEffects.add(rise);
							}

							if (values != null) {
								if (i < values.length) {
									rise.setAmount(values[i]);
								}
							}

							EntityPool.addAbove(rise);
						}
					}

					return;
				case 11:
					for (i = 0; i < targets.size(); i++) {
						GameObject victim;
						if ((victim = (GameObject) targets
								.get(i)) != null) {
							// The shield is placed 80 pixels left of and 40 above the victim.
							DamageEffect shield = new ShieldEffect(
									(short) (victim.posX - 80),
									(short) (victim.posY - 40),
									victim);
							if (values != null) {
								if (i < values.length) {
									shield.setAmount(values[i]);
								}
							}

							if (caster
									.equals(GameScreen.world)) {
								childEffects.add(shield);
							}

							EntityPool.addAbove(shield);
						}
					}

					return;
				case 12:
					for (i = 0; i < targets.size(); i++) {
						GameObject victim;
						if ((victim = (GameObject) targets
								.get(i)) != null) {
							// No child object is created. Effect 63 is spawned at the victim, and
							// its damage number faces -1 when the caster is right of the victim
							// and 1 otherwise. For example, a caster at x 200 and a victim at x
							// 150 gives -1.
							EntityPool.spawnEffect(63,
									victim.posX,
									victim.posY);
							if (values != null) {
								if (i < values.length) {
									DamageEffect.showDamageAt(
											values[i],
											0,
											victim.posX,
											victim.posY,
											caster.posX > victim.posX ? -1
													: 1);
								}
							}
						}
					}

					return;
				case 13:
					for (i = 0; i < targets.size(); i++) {
						GameObject victim;
						if ((victim = (GameObject) targets
								.get(i)) != null) {
							// The victim is told about a collision with this effect's inherited
							// target field before the bolts are created.
							victim.onCollide(this.target);
						}

						// Five Projectiles per victim, with k * 3 giving 0, 3, 6, 9 and 12 as
						// their fifth argument, each carry a fifth of values[i]. For example, 103
						// gives 20 each.
						for (int k = 0; k < 5; ++k) {
							Projectile bolt = new Projectile(
									caster.posX,
									caster.posY - 25,
									victim.posX,
									victim.posY,
									k * 3, 13, caster,
									victim);
							if (values != null) {
								if (i < values.length) {
									bolt.setAmount((values[i] / 5));
								}
							}

							if (caster
									.equals(GameScreen.world)) {
								childEffects.add(bolt);
							}

							EntityPool.addAbove(bolt);
						}
					}

					return;
				case 14:
					for (i = 0; i < targets.size(); i++) {
						// Types 14 to 16, 18 and 25 to 26 use every entry of targets without the
						// null test the other branches make.
						GameObject victim = (GameObject) targets
								.get(i);
						DamageEffect trail = new TrailMissile(
								caster.posX, caster.posY,
								victim.posX, victim.posY,
								caster, victim);
						if (values != null) {
							if (i < values.length) {
								trail.setAmount(values[i]);
							}
						}

						if (caster
								.equals(GameScreen.world)) {
							childEffects.add(trail);
						}

						EntityPool.addAbove(trail);
					}

					return;
				case 15:
					for (i = 0; i < targets.size(); i++) {
						GameObject victim = (GameObject) targets
								.get(i);
						// PulseEffect children go below other effects.
						DamageEffect pulse = new PulseEffect(
								caster.posX, caster.posY,
								caster, victim);
						if (values != null) {
							if (i < values.length) {
								pulse.setAmount(values[i]);
							}
						}

						if (caster
								.equals(GameScreen.world)) {
							childEffects.add(pulse);
						}

						EntityPool.addBelow(pulse);
					}

					return;
				case 16:
					for (i = 0; i < targets.size(); i++) {
						GameObject victim = (GameObject) targets
								.get(i);
						// One ShellBurst per victim carries a quarter of values[i], so 100 gives
						// 25. It is never tracked in childEffects.
						DamageEffect burst = new ShellBurst(
								victim.posX, victim.posY,
								caster);
						if (values != null) {
							if (i < values.length) {
								burst.setAmount(values[i] / 4);
							}
						}

						EntityPool.addAbove(burst);
					}

					return;
				case 17:
					for (i = 0; i < targets.size(); i++) {
						GameObject victim;
						if ((victim = (GameObject) targets
								.get(i)) != null) {
							EntityPool.spawnEffect(56,
									victim.posX,
									victim.posY);
							if (values != null) {
								if (i < values.length) {
									DamageEffect.showDamageAt(
											values[i],
											0,
											victim.posX,
											victim.posY,
											caster.posX > victim.posX ? -1
													: 1);
								}
							}
						}
					}

					return;
				case 18:
					for (i = 0; i < targets.size(); i++) {
						GameObject victim = (GameObject) targets
								.get(i);
						// The amount defaults to 0 when values is null or shorter than targets,
						// and is passed into the Debris constructor.
						int amount = 0;
						if (values != null) {
							if (i < values.length) {
								amount = values[i];
							}
						}

						EntityPool
								.addAbove(new Debris(
										victim.posX,
										victim.posY,
										amount, caster,
										victim));
					}

					return;
				case 19:
					for (i = 0; i < targets.size(); i++) {
						GameObject victim = (GameObject) targets
								.get(i);
						// Half of values[i], truncated, is both shown and passed to the
						// ShakeEffect. For example, 51 gives 25, and a missing value gives 0.
						int halfDamage = 0;
						if (victim != null) {
							if (values != null) {
								if (i < values.length) {
									halfDamage = values[i] / 2;
								}
							}

							ImageBank.addEffectBelow(victim.posX, victim.posY, 67);
							ImageBank.showEffect(victim.posX, victim.posY, 14);
							DamageEffect.showDamageAt(halfDamage,
									0,
									victim.posX,
									victim.posY,
									caster.posX > victim.posX ? -1
											: 1);
							EntityPool.spawnEffect(57,
									victim.posX,
									victim.posY);
							EntityPool.addAbove(new ShakeEffect(
									caster, victim,
									halfDamage));
						}
					}

					return;
				case 20:
					for (i = 0; i < targets.size(); i++) {
						GameObject victim;
						if ((victim = (GameObject) targets
								.get(i)) != null) {
							// The amount is passed to the ShotSpawner constructor, which is never
							// tracked, so applyChildValues cannot change it later.
							int amount = 0;
							if (values != null) {
								if (i < values.length) {
									amount = values[i];
								}
							}

							EntityPool
									.addAbove(new ShotSpawner(
											caster.posX,
											caster.posY,
											victim,
											caster,
											amount));
						}
					}

					return;
				case 21:
					for (i = 0; i < targets.size(); i++) {
						GameObject victim;
						if ((victim = (GameObject) targets
								.get(i)) != null) {
							if (values != null) {
								if (i < values.length) {
									int halfDamage;
									// Half of values[i] is shown, and the same half goes to
									// GameScreen.addAreaEffect.
									DamageEffect.showDamageAt(
											halfDamage = values[i] / 2,
											0,
											victim.posX,
											victim.posY,
											caster.posX > victim.posX ? -1
													: 1);
									EntityPool.spawnEffect(11,
											victim.posX,
											victim.posY);
									GameScreen.addAreaEffect(
											18,
											caster,
											victim,
											caster.posX,
											caster.posY,
											halfDamage, 16);
								}
							}
						}
					}

					return;
				// Type 22 spawns nothing once released.
				case 22:
					return;
				case 23:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 24:
					// Type 24 drops its targets before resetting a world caster.
					targets.clear();
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 25:
					for (i = 0; i < targets.size(); i++) {
						GameObject victim = (GameObject) targets
								.get(i);
						// One RotatingEffect per target, without any amount, then a world caster
						// is reset through onEnter.
						EntityPool.addAbove(new RotatingEffect(
								caster, victim));
					}

					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 26:
					for (i = 0; i < targets.size(); i++) {
						GameObject victim = (GameObject) targets
								.get(i);
						EntityPool.addBelow(new DamageEffect2(
								caster.posX, caster.posY,
								victim, 0));
					}

					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 27:
					// Types 27, 30, 32 and 33 each add a single SkillEffect2 for all targets, with
					// variants 11, 14, 10 and 17.
					EntityPool.addAbove(new SkillEffect2(caster,
							targets, (byte) 11));
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 28:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 29:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 30:
					// Sets holdInput for type 30; the top of this method clears it on the next
					// call.
					caster.holdInput = true;
					EntityPool.addAbove(new SkillEffect2(caster,
							targets, (byte) 14));
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 31:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 32:
					EntityPool.addAbove(new SkillEffect2(caster,
							targets, (byte) 10));
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 33:
					EntityPool.addAbove(new SkillEffect2(caster,
							targets, (byte) 17));
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 34:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 35:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 36:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 37:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 38:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 39:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 40:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 41:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 42:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 43:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 44:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				case 45:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
				// Types 28, 29, 31 and 34 to 45 behave like this default: they only call onEnter
				// for a world caster.
				default:
					if (caster.equals(GameScreen.world)) {
						caster.onEnter();
					}

					return;
			}
		} catch (Exception e) {
			// Any exception, such as an index past the end of values in a branch that does not
			// check it, is printed and the call ends.
			e.printStackTrace();
		}
	}

	/**
	 * Advances through the sequence and wraps after the last entry. For example, with a length of
	 * 4 the counter goes 1, 2, 3, 0. Exceptions, such as from a null sequence, are ignored.
	 */
	public final void nextFrame() {
		EffectData data;
		if (!ready) {
			return;
		}

		if ((data = IconTable
				.getEffectData((short) (dataId + RandomUtil.idBase))) != null
				&& (data == null || data.loaded)) {
			try {
				++frameCounter;
				if (frameCounter > data.sequence.length - 1) {
					frameCounter = 0;
				}

				frameIndex = data.sequence[frameCounter];
			} catch (Exception ignored) {
			}

		}
	}

	/**
	 * Advances through the sequence but stops at the last entry. For example, with a length of 4
	 * starting from 2 it gives 3, 3, 3.
	 */
	public final void advanceFrameClamped() {
		if (!ready) {
			return;
		}

		EffectData data;
		if ((data = IconTable
				.getEffectData((short) (dataId + RandomUtil.idBase))) != null
				&& (data == null || data.loaded)) {
			if (this.frameCounter < data.sequence.length) {
				++this.frameCounter;
			}

			if (this.frameCounter > data.sequence.length - 1) {
				this.frameCounter = (byte) (data.sequence.length - 1);
			}

			this.frameIndex = data.sequence[this.frameCounter];
		}
	}

	/**
	 * One animation step, driven by timingMode. It also marks the effect ready once loaded data is
	 * found, and returns early when the data has no frames.
	 */
	public final void update() {
		EffectData data;
		if ((data = IconTable
				.getEffectData((short) (dataId + RandomUtil.idBase))) != null
				&& (data == null || data.loaded)) {
			if (data != null && !this.ready) {
				this.ready = data.loaded;
			}

			if (data.frames.size() <= 0) {
				return;
			}

			try {
				// 0: play until the end, 1: play once, 2: until endTime, 3: loop forever
				switch (this.timingMode) {
					case 0:
						++this.frameCounter;
						// For data 11 only, the 15th step shows effect 55 below the stored
						// position and sets a random screen shake from RandomUtil.randomBetween(1,
						// 5).
						if (this.dataId == 11 && this.frameCounter == 15) {
							ImageBank.showEffect(this.drawX,
									this.drawY + 20, 55);
							GameScreen.screenShakeTicks = RandomUtil
									.randomBetween(1, 5);
						}

						// The counter may reach sequence.length before it wraps. Passing the end
						// finishes the effect unless fixedDuration is set, restarts the sequence,
						// shakes the screen for data 63, and sets holdInput on the bound
						// character.
						if (this.frameCounter > data.sequence.length) {
							if (!this.fixedDuration) {
								this.finished = true;
							}

							this.frameCounter = 0;
							if (this.dataId == 63) {
								GameScreen.screenShakeTicks = RandomUtil
										.randomBetween(1, 5);
							}

							if (this.boundCharacter != null
									&& !this.boundCharacter.holdInput) {
								this.boundCharacter.holdInput = true;
							}
						}

						this.frameIndex = data.sequence[this.frameCounter];
						break;
					case 1:
						++this.frameCounter;
						// Play-once mode: passing the end sets finished and rewinds to the first
						// entry.
						if (this.frameCounter > data.sequence.length) {
							this.frameCounter = 0;
							this.finished = true;
						}

						this.frameIndex = data.sequence[this.frameCounter];
						break;
					case 2:
						++this.frameCounter;
						if (this.frameCounter > data.sequence.length) {
							// With loopType 0 the animation holds on its last entry until endTime
							// passes. Otherwise it restarts immediately, or, when loopDelay is
							// positive, only once more than loopDelay * 1000 ms have gone by since
							// the last restart. For example, loopDelay 2 waits over 2000 ms.
							if (this.loopType == 0) {
								this.frameCounter = (byte) (data.sequence.length - 1);
							} else if (this.loopDelay > 0) {
								if (GameUtil.currentTimeMillis()
										- this.lastLoopTime > this.loopDelay * 1000) {
									this.frameCounter = 0;
									this.lastLoopTime = GameUtil
											.currentTimeMillis();
								}
							} else {
								this.frameCounter = 0;
							}
						}

						// The end time is checked on every step, whatever the loop state.
						if (this.endTime
								- GameUtil.currentTimeMillis() < 0L) {
							this.finished = true;
						}

						// While a delayed restart is waiting, the counter stays past the end and
						// frameIndex keeps its last value.
						if (this.frameCounter < data.sequence.length) {
							this.frameIndex = data.sequence[this.frameCounter];
						}
						break;
					case 3:
						// When the cycle timer is active and nextCycleTime has passed, the next
						// cycle is scheduled cycleSeconds from now.
						if (this.maxCycles != -1
								&& this.maxCycles > 0
								&& this.nextCycleTime
										- GameUtil.currentTimeMillis() <= 0L) {
							this.nextCycleTime = GameUtil.currentTimeMillis()
									+ this.cycleSeconds * 1000;
						}

						++this.frameCounter;
						// Endless mode restarts at the end, with the same optional loopDelay wait
						// as mode 2.
						if (this.frameCounter > data.sequence.length) {
							if (this.loopDelay > 0) {
								if (GameUtil.currentTimeMillis()
										- this.lastLoopTime > this.loopDelay * 1000) {
									this.frameCounter = 0;
									this.lastLoopTime = GameUtil
											.currentTimeMillis();
								}
							} else {
								this.frameCounter = 0;
							}
						}

						if (this.frameCounter < data.sequence.length) {
							this.frameIndex = data.sequence[this.frameCounter];
							break;
						}
						break;
					default:
						break;
				}
			} catch (Exception ignored) {
			}

		}
	}

	public final boolean hasChildHitWithoutAmount() {
		for (int i = 0; i < childEffects.size(); i++) {
			DamageEffect effect = (DamageEffect) childEffects.get(i);
			// This returns true at the first child whose hitWithoutAmount flag is set. Null children come
			// from type 4 and are skipped.
			if (effect != null && effect.hitWithoutAmount) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Damage value from the string-keyed cache entry, or 0 when the entry is missing or not
	 * loaded.
	 */
	public final int getDamage() {
		EffectData data;
		return (data = (EffectData) IconTable.cache
				.get(new StringBuffer()
						.append(dataId + RandomUtil.idBase).toString())) != null
				&& (data == null || data.loaded) ? data.damage : 0;
	}

	/**
	 * Score from the data found through IconTable.getEffectData, or 0 when it is missing or not
	 * loaded.
	 */
	public final int getScore() {
		EffectData data;
		return (data = IconTable
				.getEffectData((short) (dataId + RandomUtil.idBase))) != null
				&& (data == null || data.loaded) ? data.score : 0;
	}

	public final int getPosX() {
		return drawX;
	}

	public final int getPosY() {
		return drawY;
	}

	/**
	 * Draws a caller-chosen frame index rather than frameIndex, and mirrors the whole frame for
	 * directions 2 and 6. It skips type 0 and effects that are not ready yet.
	 */
	public final void paintFrameTransformed(ScaledGraphics g, int x, int y, int direction, int frame) {
		if (actionType == 0) {
			return;
		}

		if (!ensureLoaded()) {
			return;
		}

		EffectData data;
		if ((data = IconTable
				.getEffectData((short) (dataId + RandomUtil.idBase))) != null
				&& (data == null || data.loaded)) {
			if (frame >= data.frames.size()) {
				return;
			}

			ListMerger merger = (ListMerger) data.frames.get(frame);

			try {
				ObjectList parts = merger.first;
				for (int i = 0; i < parts.size(); ++i) {
					Point3D point = (Point3D) parts.get(i);
					Bounds region = data.regions[point.depth];
					CachedImage cache;
					if ((cache = IconTable
							.getImage((short) (dataId + RandomUtil.idBase))) != null
							&& cache.image != null) {
						int dx = point.xPos;
						int srcW = region.right;
						int srcH = region.bottom;
						short srcX = region.left;
						short srcY = region.top;
						if (srcX > cache.image.getWidth()) {
							srcX = 0;
						}

						if (srcY > cache.image.getHeight()) {
							srcY = 0;
						}

						if (srcX + srcW > cache.image.getWidth()) {
							srcW = cache.image.getWidth() - srcX;
						}

						if (srcY + srcH > cache.image.getHeight()) {
							srcH = cache.image.getHeight() - srcY;
						}

						int transform = point.kind == 1 ? 2 : 0;
						// directions 2 and 6 face the other way: flip the part and mirror its offset
						if (direction == 2 || direction == 6) {
							if (transform == 2) {
								transform = 0;
							} else {
								transform = 2;
							}

							// The mirrored offset keeps the part the same distance from x on the
							// other side. For example, xPos 10 with width 30 becomes -40, so the
							// part spans x-40 to x-10 instead of x+10 to x+40.
							dx = -(dx + srcW);
						}

						g.drawRegion(cache.image, srcX, srcY, srcW,
								srcH, transform, x + dx, y
										+ point.yPos, 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Mirrored drawing of a caller-chosen frame's overlay list, using the same flip and offset
	 * rule as paintFrameTransformed; failures log effectId.
	 */
	public final void paintOverlayTransformed(ScaledGraphics g, int x, int y, int direction, int frame) {
		if (!ensureLoaded()) {
			return;
		}

		if (actionType == 0) {
			return;
		}

		EffectData data;
		if ((data = IconTable
				.getEffectData((short) (dataId + RandomUtil.idBase))) != null
				&& (data == null || data.loaded)) {
			if (frame >= data.frames.size()) {
				return;
			}

			ListMerger merger = (ListMerger) data.frames.get(frame);

			try {
				ObjectList overlays = merger.second;
				for (int i = 0; i < overlays.size(); ++i) {
					Point3D point = (Point3D) overlays.get(i);
					Bounds region = data.regions[point.depth];
					CachedImage cache;
					if ((cache = IconTable
							.getImage((short) (dataId + RandomUtil.idBase))) != null
							&& cache.image != null) {
						int dx = point.xPos;
						int srcW = region.right;
						int srcH = region.bottom;
						short srcX = region.left;
						short srcY = region.top;
						if (srcX > cache.image.getWidth()) {
							srcX = 0;
						}

						if (srcY > cache.image.getHeight()) {
							srcY = 0;
						}

						if (srcX + srcW > cache.image.getWidth()) {
							srcW = cache.image.getWidth() - srcX;
						}

						if (srcY + srcH > cache.image.getHeight()) {
							srcH = cache.image.getHeight() - srcY;
						}

						int transform = point.kind == 1 ? 2 : 0;
						if (direction == 2 || direction == 6) {
							if (transform == 2) {
								transform = 0;
							} else {
								transform = 2;
							}

							dx = -(dx + srcW);
						}

						g.drawRegion(cache.image, srcX, srcY, srcW,
								srcH, transform, x + dx, y
										+ point.yPos, 0);
					}
				}
			} catch (Exception e) {
				GameUtil.log(new StringBuffer("loi ne ").append(effectId)
						.toString());
			}

		}
	}
	
	public static void clears() {

	}
}
