/*
 * Plays a frame-animated effect whose data is looked up by id in a shared cache and, when the
 * effect belongs to a caster, spawns the concrete projectiles or hit effects of a skill. A
 * constructor or setup method sets effectId, and loadData copies it to dataId and caches parsed
 * EffectData under the decimal string of dataId plus MathUtil2.idOffset; every draw, update and
 * getter looks the data up again by that same key. update() or nextFrame advance frameCounter
 * through the data's sequence to choose frameIndex, and the draw methods render the sprite pieces
 * listed for that frame. update(Actor) is called repeatedly but spawns only once, guarded by
 * started, and purgeCache evicts cached data not loaded again within 60 seconds.
 */
package game7;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

public final class SkillEffect extends FloatingText {

	/**
	 * Used only by timer mode 2 when the sequence runs past its end: 0 holds the last frame, any
	 * other value restarts the sequence, possibly after loopDelay.
	 */
	private int loopMode;

	/**
	 * Seconds to wait between restarts in timer modes 2 and 3; zero or less restarts at once.
	 */
	public byte loopDelay;

	/**
	 * Per-target amounts, read by target position in update(Actor) and copied into recorded
	 * children by syncSlots.
	 */
	public int[] levels;

	/**
	 * Requested data id; loadData copies it into dataId, which all cache lookups use.
	 */
	public short effectId = 0;

	/**
	 * Drawing origin for drawAtOffset, drawRow and draw(g); set by the positioned constructors.
	 */
	public short offsetX;

	public short offsetY;

	/**
	 * Set only by applyData, and never cleared here; while false, ensureLoaded keeps calling
	 * loadData.
	 */
	public boolean loaded;

	/**
	 * Index into the cached data's sequences list, chosen from the sequence entry at frameCounter.
	 */
	public byte frameIndex;

	/**
	 * Position within the cached sequence array; a byte, so it is cast back when clamped.
	 */
	public byte frameCounter;

	/**
	 * Selects behaviour: 0 takes the chase path in update(Actor) and is skipped by several draw
	 * methods, -1 is set by the id constructors, 1 to 16 choose a sprite in pickSprite, and
	 * update(Actor) switches on the value.
	 */
	public byte kind22;

	/**
	 * Targets of the cast, read by index in update(Actor); any null entry is skipped by most
	 * cases.
	 */
	public ObjectList targets = new ObjectList();

	/**
	 * In timer mode 0 its blocked flag is set true at the end of every pass of the sequence.
	 */
	public Actor owner;

	/**
	 * Base of the cache key; zero until loadData runs.
	 */
	public short dataId = 0;

	/**
	 * In timer mode 0, keeps the effect from being marked finished when the sequence ends.
	 */
	public boolean keepAlive;

	public boolean repeatable;

	public boolean fadeOut;

	public boolean stopOnEnd;

	/**
	 * One-shot guard: once true, update(Actor) only advances the animation and spawns nothing
	 * more.
	 */
	public boolean started;

	/**
	 * Passed as the drawRegion transform for every piece in drawColored; set by the two-argument
	 * constructor.
	 */
	private byte colorMode;

	/**
	 * -1 for timed constructors; 18 or 20 for skills 164 and 210, and timer mode 3 renews the
	 * deadline only when it is above zero.
	 */
	public int durationTicks;

	/**
	 * Length in seconds of the repeating window renewed through deadline.
	 */
	public int durationSeconds;

	/**
	 * Absolute time in milliseconds, as returned by Utils.now(), at which timer mode 3 renews the
	 * window.
	 */
	public long deadline;

	/**
	 * Sub-effects recorded when the caster is the player; syncSlots fills their values and
	 * hasActiveTarget scans them.
	 */
	public ObjectList children = new ObjectList();

	/**
	 * In timer mode 2, the absolute time in milliseconds after which update() marks the effect
	 * finished; -1 and 0 select modes 3 and 1 instead.
	 */
	public long endTime;

	/**
	 * Time of the last delayed restart, compared with loopDelay in timer modes 2 and 3.
	 */
	private long lastTime;

	/**
	 * Playback mode for update(): 0 one pass unless keepAlive, 1 one pass, 2 until endTime, 3
	 * endless; any other value does nothing.
	 */
	public byte timerMode = 0;

	/**
	 * Stored by setupWithSkillAndTime even when kind is 0.
	 */
	public int extra;

	/**
	 * When true, update(Actor) does not call GameScreen2.drawUnitEffect at release.
	 */
	public boolean hidden = false;

	/**
	 * Creates a HashStore and discards the reference; run from the static initializer.
	 */
	public static void cinitclone() {
		new HashStore();
	}

	static {
		// Registers this class with Static under the number 47 when the class is first
		// initialised, before cinitclone runs.
		Static.regClass(47);
		cinitclone();
	}

	/**
	 * Loads in three steps: a cache hit only refreshes the timestamp and applies the data;
	 * otherwise the bundled resource for dataId is read, parsed, cached and applied; if there is
	 * no resource, DataCache.getData is asked for the offset id and its result is not used, so
	 * loaded stays false and the next ensureLoaded call tries again.
	 */
	private void loadData() {
		try {
			dataId = effectId;
			EffectData data;
			// The same decimal key is built for every lookup, so all instances with one dataId
			// share a single cache entry.
			if ((data = (EffectData)DataCache.cache.get(new StringBuffer()
					.append(dataId + MathUtil2.idOffset).toString())) != null) {
				// Timestamp in whole seconds; refreshing it on every hit means purgeCache measures
				// time since the last load, not since parsing.
				data.timestamp = (int)(Utils.now() / 1000L);
				applyData(data);
				return;
			}
			InputStream is;
			if ((is = Utils.openResource(new StringBuffer(
					"/datahd/effskill/").append(dataId).toString())) != null) {
				DataInputStream dis;
				// The buffer is sized from available(), cast to short, and a single read is used
				// to fill it.
				byte[] bytes = new byte[(short)(dis = new DataInputStream(is))
						.available()];
				dis.read(bytes, 0, bytes.length);
				(data = new EffectData()).parse(bytes);
				data.timestamp = (int)(Utils.now() / 1000L);
				// Cached before applyData, so later instances with this id take the cache branch
				// and skip the resource read.
				DataCache.cache.putByName(new StringBuffer()
						.append(dataId + MathUtil2.idOffset).toString(), data);
				applyData(data);
				// Closing sits in its own try, so a failure to close cannot undo the data already
				// cached and applied.
				try {
					is.close();
					dis.close();
				} catch (Exception ex) {
				}
			} else {
				DataCache
						.getData((short)(dataId + MathUtil2.idOffset));
			}
		} catch (Exception e) {
			// Any failure is printed and the instance stays unloaded, so drawing keeps retrying
			// through ensureLoaded.
			e.printStackTrace();
		}
	}

	/**
	 * Walks every cache key and removes entries whose timestamp is more than 60 seconds old; for
	 * example, an entry stamped 1000 is kept when the current second is 1060 and removed at 1061.
	 * Every value is cast to EffectData, so the cache must hold only that type.
	 */
	public static void purgeCache() {
		Enumeration keys = DataCache.cache.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			EffectData d = (EffectData)DataCache.cache.get(key);
			if ((Utils.now() / 1000L) - d.timestamp > 60L) {
				DataCache.cache.remove(key);
			}
		}
	}

	public SkillEffect() {
		super();
	}

	/**
	 * Kind 0 leaves effectId and data unset, which update(Actor) treats as the chase path; any
	 * other kind picks its sprite id and loads it.
	 */
	public final void setupByKind(int kind, ObjectList targetList) {
		kind22 = (byte)kind;
		targets = targetList;
		if (kind != 0) {
			pickSprite();
			loadData();
		}
	}

	/**
	 * Like setupByKind, but the data id comes from skillId instead of pickSprite.
	 */
	public final void setupWithSkill(int kind, ObjectList targetList, int skillId) {
		kind22 = (byte)kind;
		targets = targetList;
		if (kind != 0) {
			effectId = (short)skillId;
			loadData();
		}
	}

	/**
	 * Same as setupWithSkill, and additionally stores value in extra whatever the kind is.
	 */
	public final void setupWithSkillAndTime(int kind, ObjectList targetList, int skillId,
			int value) {
		kind22 = (byte)kind;
		targets = targetList;
		if (kind != 0) {
			effectId = (short)skillId;
			loadData();
		}
		extra = value;
	}

	/**
	 * Kinds 1 to 10 each map to their own id, while kind 5, kinds 11 to 16 and every other value
	 * share 126.
	 */
	private void pickSprite() {
		switch (kind22) {
		case 1:
			effectId = 117;
			break;
		case 2:
			effectId = 128;
			break;
		case 3:
			effectId = 73;
			break;
		case 4:
			effectId = 68;
			break;
		case 5:
			effectId = 126;
			break;
		case 6:
			effectId = 48;
			break;
		case 7:
			effectId = 34;
			break;
		case 8:
			effectId = 43;
			break;
		case 9:
			effectId = 52;
			break;
		case 10:
			effectId = 65;
			break;
		case 11:
			effectId = 126;
			break;
		case 12:
			effectId = 126;
			break;
		case 13:
			effectId = 126;
			break;
		case 14:
			effectId = 126;
			break;
		case 15:
			effectId = 126;
			break;
		case 16:
			effectId = 126;
			break;
		default:
			effectId = 126;
			break;
		}
	}

	/**
	 * kind22 becomes -1 after loading, so draw methods that skip kind 0 still draw it, and
	 * timerMode 0 plays one pass and finishes unless keepAlive is set.
	 */
	public SkillEffect(int skillId) {
		timerMode = 0;
		effectId = (short)skillId;
		loadData();
		kind22 = -1;
	}

	/**
	 * The byte argument becomes colorMode, used only by drawColored.
	 */
	public SkillEffect(int skillId, byte b) {
		timerMode = 0;
		effectId = (short)skillId;
		loadData();
		kind22 = -1;
		colorMode = b;
	}

	public SkillEffect(int skillId, int x, int y) {
		timerMode = 0;
		effectId = (short)skillId;
		loadData();
		kind22 = -1;
	}

	/**
	 * duration chooses the timer mode: -1 plays endlessly (3), 0 plays one pass (2 would never
	 * fire), anything else is kept as an absolute end time and selects mode 2; for example,
	 * passing Utils.now() + 2000 finishes the effect about two seconds later.
	 */
	public SkillEffect(int skillId, long duration, boolean repeatable,
			boolean fadeOut, boolean stopOnEnd, int loopMode) {
		timerMode = 0;
		durationTicks = -1;
		endTime = duration;
		effectId = (short)skillId;
		loadData();
		kind22 = -1;
		if (duration == -1L) {
			timerMode = 3;
		} else if (duration == 0L) {
			timerMode = 1;
		} else {
			timerMode = 2;
		}
		this.repeatable = repeatable;
		this.fadeOut = fadeOut;
		this.stopOnEnd = stopOnEnd;
		this.loopMode = loopMode;
	}

	/**
	 * Like the six-argument constructor but also sets the drawing origin, and for skills 164 and
	 * 210 in endless mode opens a repeating window of 5 or 3 seconds.
	 */
	public SkillEffect(int skillId, int x, int y, long duration) {
		timerMode = 0;
		durationTicks = -1;
		endTime = duration;
		effectId = (short)skillId;
		loadData();
		kind22 = -1;
		offsetX = (short)x;
		offsetY = (short)y;
		if (duration == -1L) {
			timerMode = 3;
			if (skillId == 164) {
				durationSeconds = 5;
				durationTicks = 18;
				// durationSeconds * 1000 is int arithmetic, added to the long time; 5 seconds
				// gives a deadline 5000 ms ahead.
				deadline = Utils.now() + durationSeconds * 1000;
			}
			if (skillId == 210) {
				durationSeconds = 3;
				durationTicks = 20;
				deadline = Utils.now() + durationSeconds * 1000;
			}
		} else if (duration == 0L) {
			timerMode = 1;
		} else {
			timerMode = 2;
		}
	}

	/**
	 * Same as the four-argument positioned constructor, plus loopMode from mode.
	 */
	public SkillEffect(int skillId, int x, int y, long duration, byte mode) {
		timerMode = 0;
		durationTicks = -1;
		endTime = duration;
		effectId = (short)skillId;
		loadData();
		kind22 = -1;
		offsetX = (short)x;
		offsetY = (short)y;
		if (duration == -1L) {
			timerMode = 3;
			if (skillId == 164) {
				durationSeconds = 5;
				durationTicks = 18;
				deadline = Utils.now() + durationSeconds * 1000;
			}
			if (skillId == 210) {
				durationSeconds = 3;
				durationTicks = 20;
				deadline = Utils.now() + durationSeconds * 1000;
			}
		} else if (duration == 0L) {
			timerMode = 1;
		} else {
			timerMode = 2;
		}
		loopMode = mode;
	}

	/**
	 * kind22 stays 0 here, so draw(g, x, y), drawFlagged and the five-argument draw skip this
	 * instance while drawAtOffset and draw(g) still draw it at the offsets.
	 */
	public SkillEffect(int skillId, int x, int y, int spriteId) {
		timerMode = 0;
		effectId = (short)skillId;
		offsetX = (short)x;
		offsetY = (short)y;
		loadData();
	}

	/**
	 * Only ever turns loaded on; null or unloaded data leaves the flag as it was.
	 */
	private void applyData(EffectData data) {
		if (data != null && data.loaded) {
			loaded = data.loaded;
		}
	}

	/**
	 * Returns false on the call that triggers loadData even if that load succeeds, so the first
	 * successful load still skips one draw.
	 */
	private boolean ensureLoaded() {
		if (loaded) {
			return true;
		}
		loadData();
		return false;
	}

	/**
	 * When data is missing or unloaded, returns four null slots, so update(Actor) sees a null
	 * entry for the actor's type and keeps waiting.
	 */
	public final byte[][] getFrames() {
		EffectData d = DataCache
				.getData((short)(dataId + MathUtil2.idOffset));
		if (d != null && (d == null || d.loaded)) {
			return d.framesData;
		}
		return new byte[4][];
	}

	/**
	 * Per-type release frames read by update(Actor); null when the data is missing or unloaded.
	 */
	private byte[] getImages() {
		EffectData d = DataCache
				.getData((short)(dataId + MathUtil2.idOffset));
		if (d != null && (d == null || d.loaded)) {
			return d.images;
		}
		return null;
	}

	/**
	 * Checks kind before ensureLoaded, so a kind-0 effect never triggers loading, then the flag;
	 * when all pass it draws the first list of the current frame at the given base.
	 */
	public final void drawFlagged(ScaledGraphics g, int baseX, int baseY,
			boolean flag) {
		if (kind22 == 0) {
			return;
		}
		if (!ensureLoaded()) {
			return;
		}
		if (!flag) {
			return;
		}
		EffectData d;
		if ((d = (EffectData)DataCache.cache.get(new StringBuffer()
				.append(dataId + MathUtil2.idOffset).toString())) != null
				&& (d == null || d.loaded)) {
			// A frameIndex beyond the sequences list draws nothing rather than failing.
			if (frameIndex < d.sequences.size()) {
				ListMerger combined = (ListMerger)d.sequences.get(frameIndex);
				ObjectList items;
				try {
					items = combined.first;
					for (int i = 0; i < items.size(); i++) {
						Placement item = (Placement) items.get(i);
						// Each placement names a source rectangle by index into the data's regions
						// array.
						Bounds r = d.regions[item.regionIndex];
						ImageHolder tex;
						if (((tex = DataCache
								.getImage((short)(dataId + MathUtil2.idOffset))) != null)
								&& (tex.image != null)) {
							int rh = r.height;
							int rw = r.width;
							int rx = r.x;
							int ry = r.y;
							// An origin past the image edge is reset to 0, and a region reaching
							// past the right or bottom edge is shortened; with an image 100 wide,
							// x 90 and width 20 becomes width 10.
							rx = ((rx > tex.image.getWidth()) ? 0 : rx);
							ry = ((ry > tex.image.getHeight()) ? 0 : ry);
							if (rx + rw > tex.image.getWidth()) {
								rw = tex.image.getWidth() - rx;
							}
							if (ry + rh > tex.image.getHeight()) {
								rh = tex.image.getHeight() - ry;
							}
							// Facing 1 passes transform 2 and any other facing 0; the piece lands
							// at the base plus its tileX and tileZ.
							g.drawRegion(
									tex.image,
									rx,
									ry,
									rw,
									rh,
									(item.facing == 1) ? 2 : 0,
									baseX + item.tileX,
									baseY + item.tileZ, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Draws the first list of the current frame at the given base, skipping kind 0 and waiting for
	 * data.
	 */
	public final void draw(ScaledGraphics g, int baseX, int baseY) {
		if (kind22 == 0) {
			return;
		}
		if (!ensureLoaded()) {
			return;
		}
		EffectData d;
		if ((d = (EffectData)DataCache.cache.get(new StringBuffer()
				.append(dataId + MathUtil2.idOffset).toString())) != null
				&& (d == null || d.loaded)) {
			if (frameIndex < d.sequences.size()) {
				ListMerger combined = (ListMerger)d.sequences.get(frameIndex);
				ObjectList items;
				try {
					items = combined.first;
					for (int i = 0; i < items.size(); i++) {
						Placement item = (Placement) items.get(i);
						Bounds r = d.regions[item.regionIndex];
						ImageHolder tex;
						if (((tex = DataCache
								.getImage((short)(dataId + MathUtil2.idOffset))) != null)
								&& (tex.image != null)) {
							int rh = r.height;
							int rw = r.width;
							int rx = r.x;
							int ry = r.y;
							rx = ((rx > tex.image.getWidth()) ? 0 : rx);
							ry = ((ry > tex.image.getHeight()) ? 0 : ry);
							if (rx + rw > tex.image.getWidth()) {
								rw = tex.image.getWidth() - rx;
							}
							if (ry + rh > tex.image.getHeight()) {
								rh = tex.image.getHeight() - ry;
							}
							g.drawRegion(
									tex.image,
									rx,
									ry,
									rw,
									rh,
									(item.facing == 1) ? 2 : 0,
									baseX + item.tileX,
									baseY + item.tileZ, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same drawing as draw(g, x, y) without the kind-0 check; when a drawing step throws it also
	 * logs dataId.
	 */
	public final void drawMirrored(ScaledGraphics g, int baseX, int baseY) {
		if (!ensureLoaded()) {
			return;
		}
		EffectData d;
		if ((d = (EffectData)DataCache.cache.get(new StringBuffer()
				.append(dataId + MathUtil2.idOffset).toString())) != null
				&& (d == null || d.loaded)) {
			if (frameIndex < d.sequences.size()) {
				ListMerger combined = (ListMerger)d.sequences.get(frameIndex);
				ObjectList items;
				try {
					items = combined.first;
					for (int i = 0; i < items.size(); i++) {
						Placement item = (Placement) items.get(i);
						Bounds r = d.regions[item.regionIndex];
						ImageHolder tex;
						if (((tex = DataCache
								.getImage((short)(dataId + MathUtil2.idOffset))) != null)
								&& (tex.image != null)) {
							int rh = r.height;
							int rw = r.width;
							int rx = r.x;
							int ry = r.y;
							rx = ((rx > tex.image.getWidth()) ? 0 : rx);
							ry = ((ry > tex.image.getHeight()) ? 0 : ry);
							if (rx + rw > tex.image.getWidth()) {
								rw = tex.image.getWidth() - rx;
							}
							if (ry + rh > tex.image.getHeight()) {
								rh = tex.image.getHeight() - ry;
							}
							g.drawRegion(
									tex.image,
									rx,
									ry,
									rw,
									rh,
									(item.facing == 1) ? 2 : 0,
									baseX + item.tileX,
									baseY + item.tileZ, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.log(new StringBuffer(" loi tai e  ").append(
							dataId).toString());
				}
			}
		}
	}

	/**
	 * Same behaviour as drawMirrored: first list, base position, facing-based transform, no kind
	 * check.
	 */
	public final void drawAlt(ScaledGraphics g, int baseX, int baseY) {
		if (!ensureLoaded()) {
			return;
		}
		EffectData d;
		if ((d = (EffectData)DataCache.cache.get(new StringBuffer()
				.append(dataId + MathUtil2.idOffset).toString())) != null
				&& (d == null || d.loaded)) {
			if (frameIndex < d.sequences.size()) {
				ListMerger combined = (ListMerger)d.sequences.get(frameIndex);
				ObjectList items;
				try {
					items = combined.first;
					for (int i = 0; i < items.size(); i++) {
						Placement item = (Placement) items.get(i);
						Bounds r = d.regions[item.regionIndex];
						ImageHolder tex;
						if (((tex = DataCache
								.getImage((short)(dataId + MathUtil2.idOffset))) != null)
								&& (tex.image != null)) {
							int rh = r.height;
							int rw = r.width;
							int rx = r.x;
							int ry = r.y;
							rx = ((rx > tex.image.getWidth()) ? 0 : rx);
							ry = ((ry > tex.image.getHeight()) ? 0 : ry);
							if (rx + rw > tex.image.getWidth()) {
								rw = tex.image.getWidth() - rx;
							}
							if (ry + rh > tex.image.getHeight()) {
								rh = tex.image.getHeight() - ry;
							}
							g.drawRegion(
									tex.image,
									rx,
									ry,
									rw,
									rh,
									(item.facing == 1) ? 2 : 0,
									baseX + item.tileX,
									baseY + item.tileZ, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.log(new StringBuffer(" loi tai e  ").append(
							dataId).toString());
				}
			}
		}
	}

	/**
	 * Uses colorMode as the transform for every piece, ignoring each placement's facing.
	 */
	public final void drawColored(ScaledGraphics g, int baseX, int baseY) {
		if (!ensureLoaded()) {
			return;
		}
		EffectData d;
		if ((d = (EffectData)DataCache.cache.get(new StringBuffer()
				.append(dataId + MathUtil2.idOffset).toString())) != null
				&& (d == null || d.loaded)) {
			if (frameIndex < d.sequences.size()) {
				ListMerger combined = (ListMerger)d.sequences.get(frameIndex);
				ObjectList items;
				try {
					items = combined.first;
					for (int i = 0; i < items.size(); i++) {
						Placement item = (Placement) items.get(i);
						Bounds r = d.regions[item.regionIndex];
						ImageHolder tex;
						if (((tex = DataCache
								.getImage((short)(dataId + MathUtil2.idOffset))) != null)
								&& (tex.image != null)) {
							int rh = r.height;
							int rw = r.width;
							int rx = r.x;
							int ry = r.y;
							rx = ((rx > tex.image.getWidth()) ? 0 : rx);
							ry = ((ry > tex.image.getHeight()) ? 0 : ry);
							if (rx + rw > tex.image.getWidth()) {
								rw = tex.image.getWidth() - rx;
							}
							if (ry + rh > tex.image.getHeight()) {
								rh = tex.image.getHeight() - ry;
							}
							g.drawRegion(tex.image, rx, ry, rw, rh,
									colorMode, baseX + item.tileX,
									baseY + item.tileZ, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.log(new StringBuffer(" loi tai e  ").append(
							dataId).toString());
				}
			}
		}
	}

	/**
	 * Draws the first list with offsetX and offsetY as the origin instead of caller coordinates.
	 */
	public final void drawAtOffset(ScaledGraphics g) {
		if (!ensureLoaded()) {
			return;
		}
		EffectData d;
		if ((d = (EffectData)DataCache.cache.get(new StringBuffer()
				.append(dataId + MathUtil2.idOffset).toString())) != null
				&& (d == null || d.loaded)) {
			if (frameIndex < d.sequences.size()) {
				ListMerger combined = (ListMerger)d.sequences.get(frameIndex);
				ObjectList items;
				try {
					items = combined.first;
					for (int i = 0; i < items.size(); i++) {
						Placement item = (Placement) items.get(i);
						Bounds r = d.regions[item.regionIndex];
						ImageHolder tex;
						if (((tex = DataCache
								.getImage((short)(dataId + MathUtil2.idOffset))) != null)
								&& (tex.image != null)) {
							int rh = r.height;
							int rw = r.width;
							int rx = r.x;
							int ry = r.y;
							rx = ((rx > tex.image.getWidth()) ? 0 : rx);
							ry = ((ry > tex.image.getHeight()) ? 0 : ry);
							if (rx + rw > tex.image.getWidth()) {
								rw = tex.image.getWidth() - rx;
							}
							if (ry + rh > tex.image.getHeight()) {
								rh = tex.image.getHeight() - ry;
							}
							g.drawRegion(
									tex.image,
									rx,
									ry,
									rw,
									rh,
									(item.facing == 1) ? 2 : 0,
									(int)offsetX + item.tileX,
									(int)offsetY + item.tileZ, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.log(new StringBuffer(" loi tai e  ").append(
							dataId).toString());
				}
			}
		}
	}

	/**
	 * Draws the second list at the offsets, shifted down by rowOffset; a failure logs effectId
	 * without a stack trace.
	 */
	public final void drawRow(ScaledGraphics g, int rowOffset) {
		if (!ensureLoaded()) {
			return;
		}
		EffectData d;
		if ((d = (EffectData)DataCache.cache.get(new StringBuffer()
				.append(dataId + MathUtil2.idOffset).toString())) != null
				&& (d == null || d.loaded)) {
			if (frameIndex < d.sequences.size()) {
				ListMerger combined = (ListMerger)d.sequences.get(frameIndex);
				ObjectList items;
				try {
					items = combined.second;
					for (int i = 0; i < items.size(); i++) {
						Placement item = (Placement) items.get(i);
						Bounds r = d.regions[item.regionIndex];
						ImageHolder tex;
						if (((tex = DataCache
								.getImage((short)(dataId + MathUtil2.idOffset))) != null)
								&& (tex.image != null)) {
							int rh = r.height;
							int rw = r.width;
							int rx = r.x;
							int ry = r.y;
							rx = ((rx > tex.image.getWidth()) ? 0 : rx);
							ry = ((ry > tex.image.getHeight()) ? 0 : ry);
							if (rx + rw > tex.image.getWidth()) {
								rw = tex.image.getWidth() - rx;
							}
							if (ry + rh > tex.image.getHeight()) {
								rh = tex.image.getHeight() - ry;
							}
							g.drawRegion(
									tex.image,
									rx,
									ry,
									rw,
									rh,
									(item.facing == 1) ? 2 : 0,
									(int)offsetX + item.tileX,
									(int)offsetY + rowOffset + item.tileZ, 0);
						}
					}
				} catch (Exception e) {
					Utils.log(new StringBuffer("loi ne ").append(effectId)
							.toString());
				}
			}
		}
	}

	/**
	 * Unlike drawFlagged, ensureLoaded runs before the kind check, so even kind 0 triggers
	 * loading; draws the second list at the base.
	 */
	public final void drawMirroredFlagged(ScaledGraphics g, int baseX, int baseY,
			boolean flag) {
		if (!ensureLoaded()) {
			return;
		}
		if (kind22 == 0) {
			return;
		}
		if (!flag) {
			return;
		}
		EffectData d;
		if ((d = (EffectData)DataCache.cache.get(new StringBuffer()
				.append(dataId + MathUtil2.idOffset).toString())) != null
				&& (d == null || d.loaded)) {
			if (frameIndex < d.sequences.size()) {
				ListMerger combined = (ListMerger)d.sequences.get(frameIndex);
				ObjectList items;
				try {
					items = combined.second;
					for (int i = 0; i < items.size(); i++) {
						Placement item = (Placement) items.get(i);
						Bounds r = d.regions[item.regionIndex];
						ImageHolder tex;
						if (((tex = DataCache
								.getImage((short)(dataId + MathUtil2.idOffset))) != null)
								&& (tex.image != null)) {
							int rh = r.height;
							int rw = r.width;
							int rx = r.x;
							int ry = r.y;
							rx = ((rx > tex.image.getWidth()) ? 0 : rx);
							ry = ((ry > tex.image.getHeight()) ? 0 : ry);
							if (rx + rw > tex.image.getWidth()) {
								rw = tex.image.getWidth() - rx;
							}
							if (ry + rh > tex.image.getHeight()) {
								rh = tex.image.getHeight() - ry;
							}
							g.drawRegion(
									tex.image,
									rx,
									ry,
									rw,
									rh,
									(item.facing == 1) ? 2 : 0,
									baseX + item.tileX,
									baseY + item.tileZ, 0);
						}
					}
				} catch (Exception e) {
					Utils.log(new StringBuffer("loi ne ").append(effectId)
							.toString());
				}
			}
		}
	}

	/**
	 * Draws the second list at the base with no kind or flag check.
	 */
	public final void drawSimpleMirror(ScaledGraphics g, int baseX, int baseY) {
		if (!ensureLoaded()) {
			return;
		}
		EffectData d;
		if ((d = (EffectData)DataCache.cache.get(new StringBuffer()
				.append(dataId + MathUtil2.idOffset).toString())) != null
				&& (d == null || d.loaded)) {
			if (frameIndex < d.sequences.size()) {
				ListMerger combined = (ListMerger)d.sequences.get(frameIndex);
				ObjectList items;
				try {
					items = combined.second;
					for (int i = 0; i < items.size(); i++) {
						Placement item = (Placement) items.get(i);
						Bounds r = d.regions[item.regionIndex];
						ImageHolder tex;
						if (((tex = DataCache
								.getImage((short)(dataId + MathUtil2.idOffset))) != null)
								&& (tex.image != null)) {
							int rh = r.height;
							int rw = r.width;
							int rx = r.x;
							int ry = r.y;
							rx = ((rx > tex.image.getWidth()) ? 0 : rx);
							ry = ((ry > tex.image.getHeight()) ? 0 : ry);
							if (rx + rw > tex.image.getWidth()) {
								rw = tex.image.getWidth() - rx;
							}
							if (ry + rh > tex.image.getHeight()) {
								rh = tex.image.getHeight() - ry;
							}
							g.drawRegion(
									tex.image,
									rx,
									ry,
									rw,
									rh,
									(item.facing == 1) ? 2 : 0,
									baseX + item.tileX,
									baseY + item.tileZ, 0);
						}
					}
				} catch (Exception e) {
					Utils.log(new StringBuffer("loi ne ").append(effectId)
							.toString());
				}
			}
		}
	}

	/**
	 * Draws the list that ListMerger.combine() returns for the current frame at the offsets;
	 * skipped when the inherited optional flag is set and option 2 is off.
	 */
	public final void draw(ScaledGraphics g) {
		if (!ensureLoaded()) {
			return;
		}
		if (optional && !GameConfig.instance.options[2]) {
			return;
		}
		EffectData d;
		if ((d = (EffectData)DataCache.cache.get(new StringBuffer()
				.append(dataId + MathUtil2.idOffset).toString())) != null
				&& (d == null || d.loaded)) {
			if (frameIndex < d.sequences.size()) {
				ListMerger combined = (ListMerger)d.sequences.get(frameIndex);
				ObjectList items;
				try {
					items = combined.combine();
					for (int i = 0; i < items.size(); i++) {
						Placement item = (Placement) items.get(i);
						Bounds r = d.regions[item.regionIndex];
						ImageHolder tex;
						if (((tex = DataCache
								.getImage((short)(dataId + MathUtil2.idOffset))) != null)
								&& (tex.image != null)) {
							int rh = r.height;
							int rw = r.width;
							int rx = r.x;
							int ry = r.y;
							rx = ((rx > tex.image.getWidth()) ? 0 : rx);
							ry = ((ry > tex.image.getHeight()) ? 0 : ry);
							if (rx + rw > tex.image.getWidth()) {
								rw = tex.image.getWidth() - rx;
							}
							if (ry + rh > tex.image.getHeight()) {
								rh = tex.image.getHeight() - ry;
							}
							g.drawRegion(
									tex.image,
									rx,
									ry,
									rw,
									rh,
									(item.facing == 1) ? 2 : 0,
									(int)offsetX + item.tileX,
									(int)offsetY + item.tileZ, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fills in values for children still at zero or less. The index into levels is the child's
	 * index, divided by the children per target for kinds 7 and 13. Null children are skipped.
	 */
	public final void syncSlots() {
		// Worked example for kind 7 with levels {90, 60} and six children: children 0 to 2 receive
		// 90 / 3 = 30, children 3 to 5 receive 60 / 3 = 20, matching the three beams per target
		// update(Actor) creates.
		if (kind22 != 2 && kind22 != 8 && kind22 != 9) {
			int per = (kind22 == 7) ? 3 : ((kind22 == 13) ? 5 : 1);
			for (int i = 0; i < children.size(); i++) {
				FloatingText slot;
				if ((slot = (FloatingText)children.get(i)) != null
						&& slot.value <= 0) {
					slot.setValue(levels[i / per] / per);
				}
			}
		}
		// Kinds 2 and 8 record a single child in update(Actor), which receives the whole levels
		// array as its offsets.
		if (kind22 == 2 || kind22 == 8) {
			((FloatingText)children.get(0)).offsets = levels;
		}
		// Kind 9 children are ArrowProjectile objects, filled one per target through their damage
		// field.
		if (kind22 == 9) {
			for (int i = 0; i < children.size(); i++) {
				ArrowProjectile arrow;
				if ((arrow = (ArrowProjectile)children.get(i)) != null
						&& arrow.damage <= 0) {
					arrow.damage = levels[i];
				}
			}
		}
	}

	/**
	 * Called each tick for a caster: returns until data is loaded, advances the animation for
	 * non-zero kinds, then spawns once. Kind 0 spawns a chase toward the first target; other kinds
	 * wait for the caster's release frame and spawn effects per target. Children are recorded only
	 * when the caster is the player, which is what syncSlots later fills.
	 */
	public final void update(Actor actor) {
		try {
			EffectData d;
			if ((d = DataCache.getData((short)(dataId + MathUtil2.idOffset))) == null
					|| (d != null && !d.loaded)) {
				return;
			}
			// Runs every tick, even after started, so the blocked flag that case 30 sets at
			// release lasts only until the next call.
			if (kind22 == 30) {
				actor.blocked = false;
			}
			// With a sequence of length 4 the counter goes 1, 2, 3, 4, then 5 wraps to 0; at 4
			// frameIndex is not updated, so the last frame shows for one extra tick.
			if (kind22 != 0 && d.sequence != null) {
				frameCounter++;
				if (frameCounter > d.sequence.length) {
					frameCounter = 0;
				}
				if (frameCounter < d.sequence.length) {
					frameIndex = d.sequence[frameCounter];
				}
			}
			// Everything below runs at most once per instance.
			if (started) {
				return;
			}
			// The chase path ignores release frames: it resets the caster's stepIndex and spawns a
			// ChaseSkill with levels[0] right away, or returns without starting when the first
			// target is null.
			if (kind22 == 0) {
				GameObject target;
				if ((target = (GameObject)targets.get(0)) == null) {
					return;
				}
				actor.stepIndex = 0;
				ChaseSkill chase = new ChaseSkill(actor, target);
				if (levels != null) {
					chase.setValue(levels[0]);
				}
				if (actor.equals(GameScreen2.player)) {
					children.add(chase);
				}
				EffectList.addFront(chase);
				started = true;
				return;
			}
			if (!loaded) {
				return;
			}
			int type;
			// Type 2 shares the slot of type 3 in the per-type frame and release tables.
			if ((type = actor.type) == 2) {
				type = 3;
			}
			if (actor.skill != null) {
				if (!actor.skill.hidden) {
					// Kinds outside 0 to 21 end the caster's current action and reset its state to
					// 0 when its skill is not hidden.
					if (kind22 > 21 || kind22 < 0) {
						actor.endAction();
						actor.setState(0);
					}
				}
			}
			// Wait until the caster's animation reaches the skill's release frame
			if (actor.skill.getFrames()[type] == null
					|| actor.animFrame < actor.skill.getImages()[type]) {
				return;
			}
			// Set before the target checks, so a release with no targets, or one cleared below, is
			// consumed and never retried.
			started = true;
			if (kind22 != 2 && !hidden) {
				GameScreen2.drawUnitEffect(actor.type, actor.dir,
						actor);
			}
			// If the caster is not ready and option 2 is off, the targets are dropped and nothing
			// is spawned.
			if (!actor.isReady() && !GameConfig.instance.options[2]) {
				targets.clear();
				return;
			}
			if (targets == null || targets.size() <= 0) {
				return;
			}
			switch (kind22) {
			// Kinds with no case, such as -1, only end the action when the caster is the player.
			default:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			// sourceUnit is set to the target and targetUnit to the caster, as case 5 also does.
			case 1: {
				FloatingText sub;
				for (int i = 0; i < targets.size(); i++) {
					GameObject target;
					if ((target = (GameObject)targets.get(i)) != null) {
						sub = new Projectile(
								actor.posX, actor.posY,
								target.posX, target.posY, 65);
						sub.sourceUnit = target;
						sub.targetUnit = actor;
						if (levels != null && i < levels.length) {
							sub.setValue(levels[i]);
						}
						if (actor.equals(GameScreen2.player)) {
							children.add(sub);
						}
						EffectList.addFront(sub);
					}
				}
				break;
			}
			// With levels the SkillEffect2 gets them directly; without them it is recorded as a
			// child so syncSlots can later hand it levels as offsets.
			case 2: {
				if (levels != null) {
					SkillEffect2 sm = new SkillEffect2(actor, targets, (byte)0, levels);
					EffectList.addFront(sm);
				} else {
					SkillEffect2 sm = new SkillEffect2(actor, targets, (byte)0);
					children.add(sm);
					EffectList.addFront(sm);
				}
				break;
			}
			// Arrows start 30 pixels above the caster.
			case 3: {
				FloatingText sub;
				for (int i = 0; i < targets.size(); i++) {
					GameObject target;
					if ((target = (GameObject)targets.get(i)) != null) {
						sub = new Arrow(actor.posX,
								(short)(actor.posY - 30), target,
								(byte)2,
								(byte)-2, (byte)0, (byte)30);
						if (levels != null && i < levels.length) {
							sub.setValue(levels[i]);
						}
						if (actor.equals(GameScreen2.player)) {
							children.add(sub);
						}
						sub.targetUnit = actor;
						EffectList.addFront(sub);
					}
				}
				break;
			}
			// With levels each Spawner gets its target's amount, or 0 past the end of levels;
			// without levels the player keeps one null placeholder per target in children.
			case 4: {
				if (levels != null && levels.length > 0) {
					for (int i = 0; i < targets.size(); i++) {
						Spawner sp;
						GameObject target;
						if ((target = (GameObject)targets.get(i)) != null) {
							EffectList
									.addFront(sp = new Spawner(
											actor.posX,
											(short)(actor.posY - 30),
											(GameObject)target,
											actor,
											(i < levels.length) ? levels[i]
													: 0));
						}
					}
				} else {
					for (int i = 0; i < targets.size(); i++) {
						Spawner sp;
						GameObject target;
						if ((target = (GameObject)targets.get(i)) != null) {
							EffectList
									.addFront(sp = new Spawner(
											actor.posX,
											(short)(actor.posY - 30),
											(GameObject)target,
											actor));
							if (actor.equals(GameScreen2.player)) {
								children.add(null);
							}
						}
					}
				}
				break;
			}
			case 5: {
				FloatingText sub;
				for (int i = 0; i < targets.size(); i++) {
					GameObject target;
					if ((target = (GameObject)targets.get(i)) != null) {
						(sub = new Arrow(actor.posX, (short)(actor.posY - 30), target.posX, target.posY, (byte)6, (byte)-3, (byte)0, (byte)30)).targetUnit =
								actor;
						if (actor.equals(GameScreen2.player)) {
							children.add(sub);
						}
						if (levels != null && i < levels.length) {
							sub.setValue(levels[i]);
						}
						sub.sourceUnit = target;
						EffectList.addFront(sub);
					}
				}
				break;
			}
			// Added at the back of EffectList rather than the front like most cases.
			case 6: {
				for (int i = 0; i < targets.size(); i++) {
					GameObject target;
					if ((target = (GameObject)targets.get(i)) != null) {
						Projectile3 fin = new Projectile3(
								actor.posX, actor.posY, target);
						if (actor.equals(GameScreen2.player)) {
							children.add(fin);
						}
						if (levels != null && i < levels.length) {
							fin.setValue(levels[i]);
						}
						fin.targetUnit = actor;
						EffectList.addBack(fin);
					}
				}
				break;
			}
			// Three beams per target, built with parameters 0, 3 and 6, each carrying a third of
			// the level; a level of 10 gives 3 each, so integer division drops 1.
			case 7: {
				Beam b2;
				Beam b3;
				Beam b1;
				for (int i = 0; i < targets.size(); i++) {
					GameObject target;
					if ((target = (GameObject)targets.get(i)) != null) {
						b1 = new Beam(actor.posX,
								actor.posY, target, 0);
						if (actor.equals(GameScreen2.player)) {
							children.add(b1);
						}
						if (levels != null && i < levels.length) {
							b1.setValue(levels[i] / 3);
						}
						b1.targetUnit = actor;
						EffectList.addBack(b1);
						b2 = new Beam(actor.posX,
								actor.posY, target, 3);
						b2.targetUnit = actor;
						if (actor.equals(GameScreen2.player)) {
							children.add(b2);
						}
						if (levels != null && i < levels.length) {
							b2.setValue(levels[i] / 3);
						}
						EffectList.addBack(b2);
						b3 = new Beam(actor.posX,
								actor.posY, target, 6);
						b3.targetUnit = actor;
						if (actor.equals(GameScreen2.player)) {
							children.add(b3);
						}
						if (levels != null && i < levels.length) {
							b3.setValue(levels[i] / 3);
						}
						EffectList.addBack(b3);
					}
				}
				break;
			}
			// Same split as case 2: with levels the orbit gets them now, without them it is
			// recorded for syncSlots.
			case 8: {
				if (levels != null) {
					OrbitSkill orb;
					(orb = new OrbitSkill(actor.posX,
							actor.posY, targets, levels)).targetUnit = actor;
					EffectList.addBack(orb);
				} else {
					OrbitSkill orb;
					(orb = new OrbitSkill(actor.posX,
							actor.posY, targets)).targetUnit = actor;
					EffectList.addBack(orb);
					children.add(orb);
				}
				break;
			}
			// These go to GameScreen2.bullets, not EffectList; only the branch without levels
			// records them so syncSlots can set their damage.
			case 9: {
				ArrowProjectile fin;
				for (int i = 0; i < targets.size(); i++) {
					GameObject target;
					if ((target = (GameObject)targets.get(i)) != null) {
						if (levels != null) {
							(fin = new ArrowProjectile()).initArc(actor.posX, actor.posY, actor, target, (i < levels.length) ? levels[i] : 0, 122, 123, 124, 135, (byte)1, (byte)20);
							GameScreen2.bullets.add(fin);
						} else {
							(fin = new ArrowProjectile()).initArc(actor.posX, actor.posY, actor, target, 0, 122, 123, 124, 135, (byte)1, (byte)20);
							GameScreen2.bullets.add(fin);
							children.add(fin);
						}
					}
				}
				break;
			}
			case 10: {
				// Sets GameScreen2.lostMp to 103 once per release, before any rings are created.
				GameScreen2.lostMp = 103;
				for (int i = 0; i < targets.size(); i++) {
					GameObject target;
					if ((target = (GameObject)targets.get(i)) != null) {
						GrowRingEffect ring = new GrowRingEffect(target);
						ring.targetUnit = actor;
						if (actor.equals(GameScreen2.player)) {
							children.add(ring);
						}
						if (levels != null && i < levels.length) {
							ring.setValue(levels[i]);
						}
						EffectList.addFront(ring);
					}
				}
				break;
			}
			case 11: {
				for (int i = 0; i < targets.size(); i++) {
					GameObject target;
					if ((target = (GameObject)targets.get(i)) != null) {
						// The cannon is placed 80 pixels left of and 40 pixels above its target.
						Cannon cannon = new Cannon(
								(short)(target.posX - 80),
								(short)(target.posY - 40), target);
						if (levels != null && i < levels.length) {
							cannon.setValue(levels[i]);
						}
						if (actor.equals(GameScreen2.player)) {
							children.add(cannon);
						}
						EffectList.addFront(cannon);
					}
				}
				break;
			}
			case 12:
				for (int i = 0; i < targets.size(); i++) {
					GameObject target;
					if ((target = (GameObject)targets.get(i)) != null) {
						// The last argument is -1 when the caster stands right of the target and 1
						// otherwise; a caster at x 200 hitting a target at x 150 passes -1.
						EffectList.addObject(63, target.posX, target.posY);
						if (levels != null && i < levels.length) {
							FloatingText.showDamageColored(levels[i], 0, target.posX,
									target.posY, (actor.posX > target.posX) ? -1 : 1);
						}
					}
				}
				break;
			case 13:
				for (int i = 0; i < targets.size(); i++) {
					GameObject target;
					if ((target = (GameObject)targets.get(i)) != null) {
						// onCollide receives this effect's inherited targetUnit field, not the
						// caster.
						target.onCollide(targetUnit);
					}
					// Five arcs per target with parameters 0, 3, 6, 9 and 12, each with a fifth of
					// the level; 53 gives 10 each.
					for (int k = 0; k < 5; k++) {
						ArcProjectile ds = new ArcProjectile(
								actor.posX, actor.posY - 25, target.posX,
								target.posY, k * 3, 13, actor, target);
						if (levels != null && i < levels.length) {
							ds.setValue(levels[i] / 5);
						}
						if (actor.equals(GameScreen2.player)) {
							children.add(ds);
						}
						EffectList.addFront(ds);
					}
				}
				break;
			case 14:
				// No null check here, unlike most cases.
				for (int i = 0; i < targets.size(); i++) {
					GameObject target = (GameObject)targets
							.get(i);
					Rocket rocket = new Rocket(actor.posX, actor.posY, target.posX, target.posY, actor, target);
					if (levels != null && i < levels.length) {
						rocket.setValue(levels[i]);
					}
					if (actor.equals(GameScreen2.player)) {
						children.add(rocket);
					}
					EffectList.addFront(rocket);
				}
				break;
			case 15: {
				for (int i = 0; i < targets.size(); i++) {
					GameObject target = (GameObject)targets
							.get(i);
					Missile2 missile = new Missile2(actor.posX, actor.posY, actor, target);
					if (levels != null && i < levels.length) {
						missile.setValue(levels[i]);
					}
					if (actor.equals(GameScreen2.player)) {
						children.add(missile);
					}
					EffectList.addBack(missile);
				}
				break;
			}
			case 16: {
				// Each explosion carries a quarter of the level, and none are recorded as
				// children.
				Explosion ex;
				for (int i = 0; i < targets.size(); i++) {
					GameObject target;
					ex = new Explosion(
							(target = (GameObject)targets
									.get(i)).posX, target.posY, actor);
					if (levels != null && i < levels.length) {
						ex.setValue(levels[i] / 4);
					}
					EffectList.addFront(ex);
				}
				break;
			}
			// Same pattern as case 12 with effect object 56.
			case 17: {
				for (int i = 0; i < targets.size(); i++) {
					GameObject target;
					if ((target = (GameObject)targets.get(i)) != null) {
						EffectList.addObject(56, target.posX, target.posY);
						if (levels != null && i < levels.length) {
							FloatingText.showDamageColored(levels[i], 0, target.posX,
									target.posY, (actor.posX > target.posX) ? -1 : 1);
						}
					}
				}
				break;
			}
			// A missing level gives a Bounce with amount 0.
			case 18: {
				for (int i = 0; i < targets.size(); i++) {
					GameObject target = (GameObject)targets
							.get(i);
					int ammount = 0;
					if (levels != null && i < levels.length) {
						ammount = levels[i];
					}
					Bounce bounce;
					EffectList.addFront(bounce = new Bounce(
							target.posX, target.posY, ammount, actor, target));
				}
				break;
			}
			// Half the level is shown and drained; 75 gives 37.
			case 19: {
				GameObject target;
				for (int i = 0; i < targets.size(); i++) {
					int ammount = 0;
					if ((target = (GameObject)targets
							.get(i)) != null) {
						if (levels != null && i < levels.length) {
							ammount = levels[i] / 2;
						}
						ImageCache.showEffect(target.posX, target.posY, 67);
						ImageCache.playEffect(target.posX, target.posY, 14);
						FloatingText.showDamageColored(ammount, 0, target.posX,
								target.posY, (actor.posX > target.posX) ? -1 : 1);
						EffectList.addObject(57, target.posX, target.posY);
						Drain drain;
						EffectList.addFront(drain = new Drain(
								actor, target, ammount));
					}
				}
				break;
			}
			case 20:
				for (int i = 0; i < targets.size(); i++) {
					GameObject target;
					if ((target = (GameObject)targets.get(i)) != null) {
						int ammount = 0;
						if (levels != null && i < levels.length) {
							ammount = levels[i];
						}
						WaveEffect wave;
						EffectList.addFront(wave = new WaveEffect(
								actor.posX, actor.posY, target, actor, ammount));
					}
				}
				break;
			// Only targets with a level entry are handled; half the level is shown and used for
			// the beam effect, so 41 gives 20.
			case 21:
				for (int i = 0; i < targets.size(); i++) {
					GameObject target;
					if ((target = (GameObject)targets.get(i)) != null &&
							levels != null && i < levels.length) {
						int heal = levels[i] / 2;
						FloatingText.showDamageColored(heal, 0, target.posX, target.posY,
								(actor.posX > target.posX) ? -1 : 1);
						EffectList.addObject(11, target.posX, target.posY);
						GameScreen2.addBeamEffect(18, actor, target,
								actor.posX, actor.posY, heal, 16);
					}
				}
				break;
			// Spawns nothing and, unlike the default, does not end the player's action.
			case 22:
				break;
			case 23:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			// Clears the shared targets list that was passed in at setup.
			case 24:
				targets.clear();
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			case 25:
				for (int i = 0; i < targets.size(); i++) {
					GameObject target = (GameObject)targets
							.get(i);
					SpinEffect spin;
					EffectList.addFront(spin = new SpinEffect(
							actor, target));
				}
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			case 26:
				Beam b;
				for (int i = 0; i < targets.size(); i++) {
					GameObject target = (GameObject)targets
							.get(i);
					EffectList
							.addBack(b = new Beam(
									actor.posX, actor.posY, target, 0));
				}
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			case 27: {
				SkillEffect2 sm;
				EffectList.addFront(sm = new SkillEffect2(
						actor, targets, (byte)11));
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			}
			case 28:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			case 29:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			// The blocked flag set here is cleared again by the kind-30 step at the top of the
			// next call.
			case 30: {
				SkillEffect2 sm;
				actor.blocked = true;
				EffectList.addFront(sm = new SkillEffect2(
						actor, targets, (byte)14));
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			}
			case 31:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			case 32: {
				SkillEffect2 sm;
				EffectList.addFront(sm = new SkillEffect2(
						actor, targets, (byte)10));
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			}
			case 33: {
				SkillEffect2 sm;
				EffectList.addFront(sm = new SkillEffect2(
						actor, targets, (byte)17));
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			}
			// This and the following cases, like 23, 28, 29 and 31, only end the player's action.
			case 34:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			case 35:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			case 36:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			case 37:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			case 38:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			case 39:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			case 40:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			case 41:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			case 42:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			case 43:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			case 44:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			case 45:
				if (actor.equals(GameScreen2.player)) {
					actor.endAction();
				}
				break;
			}
		} catch (Exception e) {
			// Failures are printed only; started may already be true, so the spawn is not retried.
			e.printStackTrace();
		}
	}

	/**
	 * Advances one step and wraps after the last index: with length 4 the counter goes 3 then 0.
	 * Any exception, such as a missing sequence, is ignored.
	 */
	public final void nextFrame() {
		if (loaded) {
			EffectData d;
			if ((d = DataCache.getData((short)(dataId + MathUtil2.idOffset))) == null
					|| (d != null && !d.loaded)) {
				return;
			}
			try {
				frameCounter++;
				if (frameCounter > d.sequence.length - 1) {
					frameCounter = 0;
				}
				frameIndex = d.sequence[frameCounter];
			} catch (Exception e) {
				return;
			}
		}
	}

	/**
	 * Advances one step but clamps at the last index, so repeated calls stay on the final frame;
	 * with length 4 the counter stops at 3.
	 */
	public final void prevFrame() {
		if (loaded) {
			EffectData d;
			if ((d = DataCache.getData((short)(dataId + MathUtil2.idOffset))) == null
					|| (d != null && !d.loaded)) {
				return;
			}
			if (frameCounter < d.sequence.length) {
				frameCounter++;
			}
			if (frameCounter > d.sequence.length - 1) {
				frameCounter = (byte)(d.sequence.length - 1);
			}
			frameIndex = d.sequence[frameCounter];
		}
	}

	/**
	 * Drives a standalone effect by timerMode, sets loaded from the cached data, and does nothing
	 * while the data has no sequences.
	 */
	public final void update() {
		EffectData d;
		if ((d = DataCache.getData((short)(dataId + MathUtil2.idOffset))) == null || (d != null && !d.loaded)) {
			return;
		}
		if (d != null) {
			if (!loaded) {
				loaded = d.loaded;
			}
		}
		if (d.sequences.size() <= 0) {
			return;
		}
		try {
			switch (timerMode) {
			default:
				return;
			case 0:
				frameCounter++;
				// Data id 11 reaching tick 15 plays effect 55 just below the offsets and sets
				// lostMp to randomBetween(1, 5).
				if (dataId == 11 && frameCounter == 15) {
					ImageCache.playEffect(offsetX, offsetY + 20, 55);
					GameScreen2.lostMp = MathUtil2.randomBetween(1, 5);
				}
				// Data id 63 picks a new lostMp on each wrap, and the owner is marked blocked.
				if (frameCounter > d.sequence.length) {
					if (!keepAlive) {
						finished = true;
					}
					frameCounter = 0;
					if (dataId == 63) {
						GameScreen2.lostMp = MathUtil2.randomBetween(1, 5);
					}
					if (owner != null) {
						if (!owner.blocked) {
							owner.blocked = true;
						}
					}
				}
				frameIndex = d.sequence[frameCounter];
				return;
			// Finishes after one pass regardless of keepAlive.
			case 1:
				frameCounter++;
				if (frameCounter > d.sequence.length) {
					frameCounter = 0;
					finished = true;
				}
				frameIndex = d.sequence[frameCounter];
				return;
			case 2:
				frameCounter++;
				if (frameCounter > d.sequence.length) {
					// loopMode 0 holds the last frame; otherwise a positive loopDelay restarts
					// only once more than loopDelay * 1000 ms have passed since lastTime, so with
					// 2 it waits over 2000 ms, and zero restarts at once.
					if (loopMode == 0) {
						frameCounter = (byte)(d.sequence.length - 1);
					} else if (loopDelay > 0) {
						if (Utils.now() - lastTime > loopDelay * 1000) {
							frameCounter = 0;
							lastTime = Utils.now();
						}
					} else {
						frameCounter = 0;
					}
				}
				// Checked every tick, so the effect can finish mid-loop once the current time
				// passes endTime.
				if (endTime - Utils.now() < 0L) {
					finished = true;
				}
				if (frameCounter < d.sequence.length) {
					frameIndex = d.sequence[frameCounter];
				}
				return;
			case 3:
				// Timer mode 3 never finishes here; the deadline is rolled forward by
				// durationSeconds once passed, only for the skills that set durationTicks above
				// zero.
				if (durationTicks != -1 && durationTicks > 0
						&& deadline - Utils.now() <= 0L) {
					deadline = Utils.now() + durationSeconds * 1000;
				}
				frameCounter++;
				if (frameCounter > d.sequence.length) {
					if (loopDelay > 0) {
						if (Utils.now() - lastTime > loopDelay * 1000) {
							frameCounter = 0;
							lastTime = Utils.now();
						}
					} else {
						frameCounter = 0;
					}
				}
				if (frameCounter < d.sequence.length) {
					frameIndex = d.sequence[frameCounter];
				}
				return;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * True as soon as any non-null recorded child has ended; false for an empty list.
	 */
	public final boolean hasActiveTarget() {
		for (int i = 0; i < children.size(); i++) {
			FloatingText c = (FloatingText)children
					.get(i);
			if (c != null && c.ended) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the cache directly by key and returns 0 while the data is missing or unloaded.
	 */
	public final int getDelay() {
		EffectData d;
		if ((d = (EffectData)DataCache.cache.get(new StringBuffer().append(
				dataId + MathUtil2.idOffset).toString())) == null
				|| (d != null && !d.loaded)) {
			return 0;
		}
		return d.delay;
	}

	/**
	 * Goes through DataCache.getData rather than the cache map; returns 0 while the data is
	 * missing or unloaded.
	 */
	public final int getOffset() {
		EffectData d;
		if ((d = DataCache.getData((short)(dataId + MathUtil2.idOffset))) == null || (d != null && !d.loaded)) {
			return 0;
		}
		return d.offset;
	}

	/**
	 * Returns the drawing origin widened to int.
	 */
	public final int getPosX() {
		return offsetX;
	}

	public final int getPosY() {
		return offsetY;
	}

	/**
	 * Draws the first list of the frame index given by the caller, not frameIndex, skipping kind 0
	 * and waiting for data; flip values 2 and 6 mirror each piece around the base x.
	 */
	public final void draw(ScaledGraphics g, int baseX,
			int baseY, int flip, int frameIdx) {
		if (kind22 == 0) {
			return;
		}
		if (!ensureLoaded()) {
			return;
		}
		EffectData d;
		if ((d = DataCache.getData((short)(dataId + MathUtil2.idOffset))) != null
				&& (d == null || d.loaded)) {
			if (frameIdx < d.sequences.size()) {
				ListMerger combined = (ListMerger)d.sequences.get(frameIdx);
				ObjectList items;
				try {
					items = combined.first;
					for (int i = 0; i < items.size(); i++) {
						Placement item = (Placement) items.get(i);
						Bounds r = d.regions[item.regionIndex];
						int orient;
						ImageHolder tex;
						if (((tex = DataCache
								.getImage((short)(dataId + MathUtil2.idOffset))) != null)
								&& (tex.image != null)) {
							int rh = r.height;
							int rw = r.width;
							int rx = r.x;
							int ry = r.y;
							rx = ((rx > tex.image.getWidth()) ? 0 : rx);
							ry = ((ry > tex.image.getHeight()) ? 0 : ry);
							if (rx + rw > tex.image.getWidth()) {
								rw = tex.image.getWidth() - rx;
							}
							if (ry + rh > tex.image.getHeight()) {
								rh = tex.image.getHeight() - ry;
							}
							orient = (item.facing == 1) ? 2 : 0;
							int offX = item.tileX;
							int offY = item.tileZ;
							// Directions 2 and 6 draw the frame mirrored horizontally
							if (flip == 2 || flip == 6) {
								// Mirrors the piece's span: tileX 10 with width 30 covers 10 to 40
								// and becomes -40 to -10, with the transform swapped between 0 and
								// 2.
								offX = -(offX + rw);
								orient = ((orient == 2) ? 0 : 2);
							}
							g.drawRegion(tex.image, rx, ry, rw, rh,
									orient, baseX + offX, baseY + offY,
									0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Like the five-argument draw but with the second list, and ensureLoaded runs before the kind
	 * check, so kind 0 still triggers loading.
	 */
	public final void drawClippedMirrored(ScaledGraphics g, int baseX, int baseY,
			int flip, int frameIdx) {
		if (!ensureLoaded()) {
			return;
		}
		if (kind22 == 0) {
			return;
		}
		EffectData d;
		if ((d = DataCache.getData((short)(dataId + MathUtil2.idOffset))) != null
				&& (d == null || d.loaded)) {
			if (frameIdx < d.sequences.size()) {
				ListMerger combined = (ListMerger)d.sequences.get(frameIdx);
				ObjectList items;
				try {
					items = combined.second;
					for (int i = 0; i < items.size(); i++) {
						Placement item = (Placement) items.get(i);
						Bounds r = d.regions[item.regionIndex];
						int orient;
						ImageHolder tex;
						if (((tex = DataCache
								.getImage((short)(dataId + MathUtil2.idOffset))) != null)
								&& (tex.image != null)) {
							int rh = r.height;
							int rw = r.width;
							int rx = r.x;
							int ry = r.y;
							rx = ((rx > tex.image.getWidth()) ? 0 : rx);
							ry = ((ry > tex.image.getHeight()) ? 0 : ry);
							if (rx + rw > tex.image.getWidth()) {
								rw = tex.image.getWidth() - rx;
							}
							if (ry + rh > tex.image.getHeight()) {
								rh = tex.image.getHeight() - ry;
							}
							orient = (item.facing == 1) ? 2 : 0;
							int offX = item.tileX;
							int offY = item.tileZ;
							if (flip == 2 || flip == 6) {
								offX = -(offX + rw);
								orient = ((orient == 2) ? 0 : 2);
							}
							g.drawRegion(tex.image, rx, ry, rw, rh,
									orient, baseX + offX, baseY + offY,
									0);
						}
					}
				} catch (Exception e) {
					Utils.log(new StringBuffer("loi ne ").append(effectId)
							.toString());
				}
			}
		}
	}

	/**
	 * Has an empty body; calling it does nothing.
	 */
	public static void clears() {
	}

}
