/*
 * Plays a skill animation loaded from a per-id resource. Once the owner's frame timer reaches the
 * threshold stored for its state, it spawns the projectiles and hit effects that the skill kind
 * calls for. Animation data is shared through IconCache.cache under a string key of effectId plus
 * Rand.idOffset: loadFrames fills that cache, and ensureLoaded, update and applyToTarget read it
 * back, so nothing is drawn until a ready entry is present. A caller advances frameCounter through
 * the data's frameSeq with update, stepFrameLoop, stepFrameBack or applyToTarget, and the
 * resulting frameIndex picks the sequence that the draw methods render from its front list, its
 * back list or both. applyToTarget fires its spawn once, guarded by applied, and can record
 * spawned sprites in children so that updateChildren can later hand them the per-target amounts in
 * values.
 */
package game4;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Fields this class uses without declaring them, such as finished, dead, target, parent and layer,
 * and setLayer, are inherited from Sprite2 or further up.
 */
public final class SkillEffect extends Sprite2 {

    /**
     * Index into data.sequences of the frame to draw. It is set from frameSeq[frameCounter] and
     * checked against sequences.size() before every draw, so an out-of-range value draws nothing
     * instead of throwing.
     */
    public byte frameIndex;
    /**
     * Position within data.frameSeq. It is a byte, and each step method either wraps it to 0 or
     * holds it near frameSeq.length, as its play mode requires.
     */
    public byte frameCounter;
    /**
     * Skill kind that selects the branch in applyToTarget and mapKindToSkillId. Kind 0 is the
     * melee path and also makes several draw methods return early; the id-based constructors set
     * it to -1.
     */
    public byte kind8;

    /**
     * Objects the skill acts on, where index i pairs with values[i] in applyToTarget. The
     * setEffect methods assign the caller's list here, so both sides share one list, and clearing
     * it here also clears it for the caller.
     */
    public ObjectList targets = new ObjectList();

    /**
     * Read only in play mode 2: 0 holds the last frame once the sequence ends, and any other value
     * restarts the sequence, subject to loopDelay.
     */
    private int loopMode;
    /**
     * Seconds to wait between restarts in play modes 2 and 3; 0 or less restarts on the next tick.
     * Example: 2 allows a restart only once more than 2000 ms have passed since lastTime.
     */
    public byte loopDelay;

    /**
     * Per-target amounts. applyToTarget uses values[i] as a layer value or damage for target i,
     * sometimes divided among several spawned sprites, and updateChildren copies them onto tracked
     * children that do not yet carry them.
     */
    public int[] values;

    /**
     * posX and posY anchor draw, drawParts and drawSecondaryParts, and feed the dust spawn in
     * update. Constructor ints are narrowed to short.
     */
    public short posX;
    public short posY;
    /**
     * Becomes true only from a ready cache entry. Every draw passes through ensureLoaded, and
     * stepFrameLoop, stepFrameBack and the non-melee part of applyToTarget also test it.
     */
    public boolean loaded;
    /**
     * Requested animation id. loadFrames copies it into effectId, and the "loi ne" log lines print
     * it.
     */
    public short skillId = 0;
    /**
     * In play mode 0, when the sequence wraps, this character's blocked flag is set true if it was
     * not already.
     */
    public Character owner;
    /**
     * The id actually drawn. It is added to Rand.idOffset for cache keys and image lookups, but is
     * used without the offset in the resource path.
     */
    public short effectId = 0;
    /**
     * In play mode 0, true keeps finished from being set when the sequence wraps, so the animation
     * replays.
     */
    public boolean stopAtEnd;
    /**
     * keepAlive, fixedPos and flipped are filled from the playOnce, hasLoop and reverse arguments
     * of the six-argument constructor.
     */
    public boolean keepAlive;
    public boolean fixedPos;
    public boolean flipped;
    /**
     * Selects the branch in update: 0 plays through and finishes unless stopAtEnd, 1 plays once
     * then finishes, 2 loops until endTime, 3 loops with no end. The timed constructors choose 1,
     * 2 or 3 from their duration argument.
     */
    public byte playMode = 0;
    /**
     * Stored by setEffectWithLayer after the effect data has been requested.
     */
    public int layer3;
    /**
     * When true, applyToTarget does not queue the owner's state event. An owner whose current
     * effect has it set also skips the endAction and setFlag reset.
     */
    public boolean skipFx = false;
    /**
     * One-shot guard for applyToTarget: once set, later calls only advance the frame and never
     * spawn again.
     */
    public boolean applied;
    /**
     * Passed unchanged by drawFrameAlpha as the transform argument of drawRegion, in place of the
     * per-part flag. It stays 0 unless the (id, alphaVal) constructor set it.
     */
    private byte alpha;
    /**
     * Set to -1 by the timed constructors, and to 18 or 20 for ids 164 and 210 in endless mode. In
     * play mode 3 a positive value enables the nextTime reschedule.
     */
    public int lifeTime;
    /**
     * Period, in seconds, by which nextTime is pushed forward in play mode 3.
     */
    public int intervalSeconds;
    /**
     * Clock value in milliseconds of the next scheduled tick. When update finds it has been
     * reached, it becomes now plus intervalSeconds*1000; an interval of 5 gives now+5000.
     */
    public long nextTime;

    /**
     * Sprites kept by applyToTarget, in most kinds only when the owner is GameScreen3.hero.
     * updateChildren and hasActiveChild walk it by index, and kind 4 can add null entries.
     */
    public ObjectList children = new ObjectList();
    /**
     * Holds the duration argument of the timed constructors. Play mode 2 compares it directly with
     * GameUtil.nowMillis(), so finished is set once the clock passes this value.
     */
    public long endTime;
    /**
     * Clock time of the last delayed restart. It starts at 0, so the first delayed restart happens
     * on the first check.
     */
    private long lastTime;

    /**
     * Builds an ObjectMap and drops the reference, so whatever it does happens inside the
     * ObjectMap constructor.
     */
    public static void cinitclone() {
        new ObjectMap();
    }

    static {
        // Passes 47 to Static.regClass and then runs cinitclone, both once, when the class is
        // initialized.
        Static.regClass(47);
        cinitclone();
    }

    /**
     * Leaves kind8 and skillId at 0. The first ensureLoaded call will therefore try to load effect
     * 0, and the draw methods that test for kind 0 skip this effect.
     */
    public SkillEffect() {
    }

    // Takes the effect data from the cache, or reads it from the resource and caches it.
    private void loadFrames() {
        // There are three outcomes. A cache hit refreshes the entry's timestamp and sets loaded if
        // the entry is ready. A readable resource is parsed into a new EffectData and cached. A
        // missing resource hands the id to IconCache.fetchData. Any exception is printed, and the
        // effect stays unloaded until a later call.
        try {
            // effectId is refreshed from skillId on every load, so setting skillId and calling a
            // setEffect method switches the animation.
            this.effectId = this.skillId;
            // The key is the number effectId + Rand.idOffset turned into a string. The sum is
            // taken first because + groups left to right, so 117 with an offset of 3 gives "120",
            // not "1173".
            EffectData data = (EffectData) IconCache.cache.get(effectId + Rand.idOffset + "");
            if (data == null) {
                InputStream is = GameUtil.getResource(new StringBuffer()
                        .append("/datahd/effskill/").append(effectId).toString());
                if (is != null) {
                    DataInputStream dis = new DataInputStream(is);
                    // Sizes the buffer from available() through a short cast and fills it with a
                    // single read call.
                    byte[] buf = new byte[(short) dis.available()];
                    dis.read(buf, 0, buf.length);
                    EffectData newData = new EffectData();
                    newData.load(buf);
                    // The timestamp is in whole seconds, the unit purgeStaleCache compares
                    // against.
                    newData.timestamp = (int) (GameUtil.nowMillis() / 1000L);
                    // Once stored, the next ensureLoaded call takes the cache-hit branch, which is
                    // where loaded gets set from the entry's ready flag.
                    IconCache.cache.putKey(effectId + Rand.idOffset + "", newData);
                    applyEffectData(data);
                    // Failures while closing the streams are ignored; the method ends either way.
                    try {
                        is.close();
                        dis.close();
                        return;
                    } catch (Exception ex) {
                    }
                } else {
                    // With no bundled resource the offset id goes to IconCache.fetchData, and
                    // loaded stays false until a later call finds a ready entry in the cache.
                    IconCache.fetchData((short) (effectId + Rand.idOffset));
                    return;
                }
            } else {
                // Touching the timestamp on each hit keeps an entry that is in use from being
                // purged.
                data.timestamp = (int) (GameUtil.nowMillis() / 1000L);
                applyEffectData(data);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Drops cached effect data that has not been touched for more than 60 seconds.
    public static void purgeStaleCache() {
        // Walks every cache key once and casts each value to EffectData, so the cache must hold
        // only that type.
        Enumeration keys = IconCache.cache.keys();
        do {
            if (!keys.hasMoreElements()) {
                return;
            }
            String key = (String) keys.nextElement();
            EffectData entry = (EffectData) IconCache.cache.get(key);
            // Removes an entry whose timestamp is more than 60 seconds behind the current second.
            // Example: a timestamp of 1000 is dropped at second 1061 (61 > 60) but kept at second
            // 1060.
            if (GameUtil.nowMillis() / 1000L - entry.timestamp > 60L) {
                IconCache.cache.remove(key);
            }
        } while (true);
    }

    /**
     * Stores the kind and shares targetList. For any nonzero kind it then loads the animation for
     * id; kind 0 loads nothing and keeps the previous skillId.
     */
    public final void setEffectById(int kind, ObjectList targetList, int id) {
        this.kind8 = (byte) kind;
        this.targets = targetList;
        if (kind != 0) {
            this.skillId = (short) id;
            loadFrames();
        }
    }

    /**
     * Same as setEffectById, then stores layer into layer3 whatever the kind.
     */
    public final void setEffectWithLayer(int kind, ObjectList targetList, int id, int layer) {
        this.kind8 = (byte) kind;
        this.targets = targetList;
        if (kind != 0) {
            this.skillId = (short) id;
            loadFrames();
        }
        this.layer3 = layer;
    }

    /**
     * Derives skillId from the kind through mapKindToSkillId instead of taking it from the caller,
     * then loads it; kind 0 does neither.
     */
    public final void setEffectKind(int kind, ObjectList targetList) {
        this.kind8 = (byte) kind;
        this.targets = targetList;
        if (kind != 0) {
            mapKindToSkillId();
            loadFrames();
        }
    }

    /**
     * Kinds 1 to 10 map to fixed animation ids, with kind 3 giving 73, for example. Kind 11 and
     * every other value, including negatives and 12 to 16, end at 126, the same id kind 5 uses.
     */
    private void mapKindToSkillId() {
        switch (kind8) {
            case 1:
                this.skillId = 117;
                return;
            case 2:
                this.skillId = 128;
                return;
            case 3:
                this.skillId = 73;
                return;
            case 4:
                this.skillId = 68;
                return;
            case 5:
                this.skillId = 126;
                return;
            case 6:
                this.skillId = 48;
                return;
            case 7:
                this.skillId = 34;
                return;
            case 8:
                this.skillId = 43;
                return;
            case 9:
                this.skillId = 52;
                return;
            case 10:
                this.skillId = 65;
                return;
            case 11:
                this.skillId = 126;
                return;
            default:
                if (kind8 >= 11 && kind8 <= 16) {
                    this.skillId = 126;
                    return;
                }
                this.skillId = 126;
                return;
        }
    }

    /**
     * Standalone effect: loads id at once and sets kind8 to -1, so the kind-0 early returns in the
     * draw methods do not apply.
     */
    public SkillEffect(int id) {
        this.skillId = (short) id;
        loadFrames();
        this.kind8 = -1;
    }

    /**
     * Same as the one-argument constructor, plus the value that drawFrameAlpha passes to
     * drawRegion.
     */
    public SkillEffect(int id, byte alphaVal) {
        this.skillId = (short) id;
        loadFrames();
        this.kind8 = -1;
        this.alpha = alphaVal;
    }

    /**
     * Loads id and marks the effect standalone with kind8 -1.
     */
    public SkillEffect(int id, int x, int y) {
        this.skillId = (short) id;
        loadFrames();
        this.kind8 = -1;
    }

    /**
     * Timed constructor: a duration of -1 picks endless play mode 3, 0 picks one-shot mode 1, and
     * any other value picks mode 2, which ends once the clock passes endTime. loopType becomes
     * loopMode, which only mode 2 reads.
     */
    public SkillEffect(int id, long duration, boolean playOnce, boolean hasLoop,
            boolean reverse, int loopType) {
        // A lifeTime of -1 keeps the interval reschedule in play mode 3 switched off.
        this.lifeTime = -1;
        this.endTime = duration;
        this.skillId = (short) id;
        loadFrames();
        this.kind8 = -1;
        if (duration == -1L) {
            this.playMode = 3;
        } else if (duration == 0L) {
            this.playMode = 1;
        } else {
            this.playMode = 2;
        }
        this.keepAlive = playOnce;
        this.fixedPos = hasLoop;
        this.flipped = reverse;
        this.loopMode = loopType;
    }

    /**
     * Positioned timed constructor with the same duration rules. In the endless case, ids 164 and
     * 210 also get an interval schedule whose first tick falls one interval from now; id 164 sets
     * nextTime to now+5000.
     */
    public SkillEffect(int id, int x, int y, long duration) {
        this.lifeTime = -1;
        this.endTime = duration;
        this.skillId = (short) id;
        loadFrames();
        this.kind8 = -1;
        this.posX = (short) x;
        this.posY = (short) y;
        if (duration == -1L) {
            this.playMode = 3;
            if (id == 164) {
                this.intervalSeconds = 5;
                this.lifeTime = 18;
                // intervalSeconds*1000 is int arithmetic done before the add to the long clock
                // value; an interval of 5 gives 5000.
                this.nextTime = GameUtil.nowMillis() + this.intervalSeconds * 1000;
            }
            if (id == 210) {
                this.intervalSeconds = 3;
                this.lifeTime = 20;
                this.nextTime = GameUtil.nowMillis() + this.intervalSeconds * 1000;
            }
        } else if (duration == 0L) {
            this.playMode = 1;
        } else {
            this.playMode = 2;
        }
    }

    /**
     * Same as the four-argument positioned constructor, plus loopType stored as loopMode so play
     * mode 2 can either hold or loop.
     */
    public SkillEffect(int id, int x, int y, long duration, byte loopType) {
        this.lifeTime = -1;
        this.endTime = duration;
        this.skillId = (short) id;
        loadFrames();
        this.kind8 = -1;
        this.posX = (short) x;
        this.posY = (short) y;
        if (duration == -1L) {
            this.playMode = 3;
            if (id == 164) {
                this.intervalSeconds = 5;
                this.lifeTime = 18;
                this.nextTime = GameUtil.nowMillis() + this.intervalSeconds * 1000;
            }
            if (id == 210) {
                this.intervalSeconds = 3;
                this.lifeTime = 20;
                this.nextTime = GameUtil.nowMillis() + this.intervalSeconds * 1000;
            }
        } else if (duration == 0L) {
            this.playMode = 1;
        } else {
            this.playMode = 2;
        }
        this.loopMode = (int) loopType;
    }

    /**
     * Positions and loads the effect but leaves kind8 and playMode at 0. drawFrame,
     * drawFrameWithFlag, drawSecondaryFlagged and the indexed draws therefore return without
     * drawing it, while draw and drawParts still render it.
     */
    public SkillEffect(int id, int x, int y, int extra) {
        this.skillId = (short) id;
        this.posX = (short) x;
        this.posY = (short) y;
        loadFrames();
    }

    /**
     * Copies only a true ready flag. A null or unready entry leaves loaded as it was, so this
     * never turns loaded off.
     */
    private void applyEffectData(EffectData source) {
        if (source != null && source.ready) {
            this.loaded = source.ready;
        }
    }

    /**
     * Returns true only if loaded was already set. Otherwise it retries loadFrames and returns
     * false even when the retry succeeds, so drawing starts one call later.
     */
    private boolean ensureLoaded() {
        if (this.loaded) {
            return true;
        }
        loadFrames();
        return false;
    }

    /**
     * Returns the image table for the current effect, or four null rows when the data is missing
     * or not ready. applyToTarget indexes it by owner state, so a null row makes it wait.
     */
    public final byte[][] getFrameImages() {
        EffectData data = IconCache.fetchData((short) (effectId + Rand.idOffset));
        if (data != null && (data == null || data.ready)) {
            return data.images;
        }
        return new byte[4][];
    }

    /**
     * Per-state thresholds that applyToTarget compares with owner.frameTimer; null while the data
     * is missing or not ready.
     */
    private byte[] getRawData() {
        EffectData data = IconCache.fetchData((short) (effectId + Rand.idOffset));
        if (data != null && (data == null || data.ready)) {
            return data.rawData;
        }
        return null;
    }

    /**
     * Draws the front parts of the current frame at baseX, baseY. It skips the frame when kind8 is
     * 0, the data is not loaded, or visible is false. Each part's source rectangle comes from
     * data.regions[part.z] and is clamped to the image before drawRegion.
     */
    public final void drawFrameWithFlag(ScaledGraphics g, int baseX, int baseY, boolean visible) {
        if (this.kind8 == 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }
        if (!visible) {
            return;
        }
        // Reads IconCache.cache directly rather than through fetchData, and draws only from a
        // ready entry.
        EffectData data = (EffectData) IconCache.cache.get(effectId + Rand.idOffset + "");
        if (data != null && (data == null || data.ready)) {
            // A frameIndex past the last sequence draws nothing instead of throwing.
            if (this.frameIndex < data.sequences.size()) {
                ListMerger frame = (ListMerger) data.sequences.get(this.frameIndex);
                try {
                    ObjectList parts = frame.front;
                    for (int idx = 0; idx < parts.size(); idx++) {
                        Triple part = (Triple) parts.get(idx);
                        BoundsBox region = data.regions[part.z];
                        CachedImage cached;
                        // Every part of the effect comes from one image looked up by the same
                        // offset id. Parts are drawn only while that image is present, so a
                        // missing image leaves the frame empty.
                        if ((cached = IconCache.getImage((short) (this.effectId + Rand.idOffset))) != null && cached.image != null) {
                            int offX = part.x;
                            int render_w = region.spanX;
                            int render_h = region.spanY;
                            int region_x = region.originX;
                            int region_y = region.originY;

                            // Clamps the source rectangle to the image: an origin past the edge
                            // resets to 0, and a span that runs past the edge is cut. Example:
                            // with image width 100, originX 80 and spanX 40 give render_w 20,
                            // while originX 120 resets to 0 and keeps the span of 40.
                            if (region_x > cached.image.getWidth()) {
                                region_x = 0;
                            }
                            if (region_y > cached.image.getHeight()) {
                                region_y = 0;
                            }
                            if (region_x + render_w > cached.image.getWidth()) {
                                render_w = cached.image.getWidth() - region_x;
                            }
                            if (region_y + render_h > cached.image.getHeight()) {
                                render_h = cached.image.getHeight() - region_y;
                            }

                            // A part.flag of 1 selects transform value 2 and any other flag 0. The
                            // destination is the base point plus the part's own offset.
                            g.drawRegion(cached.image, region_x, region_y,
                                    render_w, render_h,
                                    part.flag == 1 ? 2 : 0,
                                    baseX + offX, baseY + part.y, 0);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception, such as a part whose z lies outside regions, skips the
                    // remaining parts of this frame and is printed.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Same drawing as drawFrameWithFlag, without the visibility argument: front parts at baseX,
     * baseY, skipped for kind 0 or unloaded data.
     */
    public final void drawFrame(ScaledGraphics g, int baseX, int baseY) {
        if (this.kind8 == 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }
        EffectData data = (EffectData) IconCache.cache.get(effectId + Rand.idOffset + "");
        if (data != null && (data == null || data.ready)) {
            if (this.frameIndex < data.sequences.size()) {
                ListMerger frame = (ListMerger) data.sequences.get(this.frameIndex);
                try {
                    ObjectList parts = frame.front;
                    for (int idx = 0; idx < parts.size(); idx++) {
                        Triple part = (Triple) parts.get(idx);
                        BoundsBox region = data.regions[part.z];
                        CachedImage cached;
                        if ((cached = IconCache.getImage((short) (this.effectId + Rand.idOffset))) != null && cached.image != null) {
                            int offX = part.x;
                            int render_w = region.spanX;
                            int render_h = region.spanY;
                            int region_x = region.originX;
                            int region_y = region.originY;

                            // This clamp repeats the one in drawFrameWithFlag, so a change to the
                            // rectangle rules belongs in every draw method.
                            if (region_x > cached.image.getWidth()) {
                                region_x = 0;
                            }
                            if (region_y > cached.image.getHeight()) {
                                region_y = 0;
                            }
                            if (region_x + render_w > cached.image.getWidth()) {
                                render_w = cached.image.getWidth() - region_x;
                            }
                            if (region_y + render_h > cached.image.getHeight()) {
                                render_h = cached.image.getHeight() - region_y;
                            }

                            g.drawRegion(cached.image, region_x, region_y,
                                    render_w, render_h,
                                    part.flag == 1 ? 2 : 0,
                                    baseX + offX, baseY + part.y, 0);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws the front parts at offsetX, offsetY. Unlike drawFrame it does not check kind8, so
     * kind-0 effects are drawn here.
     */
    public final void drawFramePositioned(ScaledGraphics g, int offsetX, int offsetY) {
        if (!ensureLoaded()) {
            return;
        }
        EffectData data = (EffectData) IconCache.cache.get(effectId + Rand.idOffset + "");
        if (data != null && (data == null || data.ready)) {
            if (this.frameIndex < data.sequences.size()) {
                ListMerger frame = (ListMerger) data.sequences.get(this.frameIndex);
                try {
                    ObjectList parts = frame.front;
                    for (int idx = 0; idx < parts.size(); idx++) {
                        Triple part = (Triple) parts.get(idx);
                        BoundsBox region = data.regions[part.z];
                        CachedImage cached;
                        if ((cached = IconCache.getImage((short) (this.effectId + Rand.idOffset))) != null && cached.image != null) {
                            int offX = part.x;
                            int render_w = region.spanX;
                            int render_h = region.spanY;
                            int region_x = region.originX;
                            int region_y = region.originY;

                            if (region_x > cached.image.getWidth()) {
                                region_x = 0;
                            }
                            if (region_y > cached.image.getHeight()) {
                                region_y = 0;
                            }
                            if (region_x + render_w > cached.image.getWidth()) {
                                render_w = cached.image.getWidth() - region_x;
                            }
                            if (region_y + render_h > cached.image.getHeight()) {
                                render_h = cached.image.getHeight() - region_y;
                            }

                            g.drawRegion(cached.image, region_x, region_y,
                                    render_w, render_h,
                                    part.flag == 1 ? 2 : 0,
                                    offsetX + offX, offsetY + part.y, 0);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Logs effectId after the stack trace so that the animation whose parts failed
                    // can be identified.
                    GameUtil.log(new StringBuffer(" loi tai e  ").append(this.effectId).toString());
                }
            }
        }
    }

    /**
     * Draws the front parts at offX, offY the same way as drawFramePositioned, applying each
     * part's flag to the transform.
     */
    public final void drawFrameUnflipped(ScaledGraphics g, int offX, int offY) {
        if (!ensureLoaded()) {
            return;
        }
        EffectData data = (EffectData) IconCache.cache.get(effectId + Rand.idOffset + "");
        if (data != null && (data == null || data.ready)) {
            if (this.frameIndex < data.sequences.size()) {
                ListMerger frame = (ListMerger) data.sequences.get(this.frameIndex);
                try {
                    ObjectList parts = frame.front;
                    for (int idx = 0; idx < parts.size(); idx++) {
                        Triple part = (Triple) parts.get(idx);
                        BoundsBox region = data.regions[part.z];
                        CachedImage cached;
                        if ((cached = IconCache.getImage((short) (this.effectId + Rand.idOffset))) != null && cached.image != null) {
                            int drawX = part.x;
                            int w = region.spanX;
                            int h = region.spanY;
                            int sx = region.originX;
                            int sy = region.originY;

                            if (sx > cached.image.getWidth()) {
                                sx = 0;
                            }
                            if (sy > cached.image.getHeight()) {
                                sy = 0;
                            }
                            if (sx + w > cached.image.getWidth()) {
                                w = cached.image.getWidth() - sx;
                            }
                            if (sy + h > cached.image.getHeight()) {
                                h = cached.image.getHeight() - sy;
                            }

                            g.drawRegion(cached.image, sx, sy, w, h,
                                    part.flag == 1 ? 2 : 0,
                                    offX + drawX, offY + part.y, 0);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    GameUtil.log(new StringBuffer(" loi tai e  ").append(this.effectId).toString());
                }
            }
        }
    }

    /**
     * Draws the front parts at offX, offY, but every part gets this.alpha as its drawRegion
     * transform, so per-part flags have no effect here.
     */
    public final void drawFrameAlpha(ScaledGraphics g, int offX, int offY) {
        if (!ensureLoaded()) {
            return;
        }
        EffectData data = (EffectData) IconCache.cache.get(effectId + Rand.idOffset + "");
        if (data != null && (data == null || data.ready)) {
            if (this.frameIndex < data.sequences.size()) {
                ListMerger frame = (ListMerger) data.sequences.get(this.frameIndex);
                try {
                    ObjectList parts = frame.front;
                    for (int idx = 0; idx < parts.size(); idx++) {
                        Triple part = (Triple) parts.get(idx);
                        BoundsBox region = data.regions[part.z];
                        CachedImage cached;
                        if ((cached = IconCache.getImage((short) (this.effectId + Rand.idOffset))) != null && cached.image != null) {
                            int drawX = part.x;
                            int w = region.spanX;
                            int h = region.spanY;
                            int sx = region.originX;
                            int sy = region.originY;

                            if (sx > cached.image.getWidth()) {
                                sx = 0;
                            }
                            if (sy > cached.image.getHeight()) {
                                sy = 0;
                            }
                            if (sx + w > cached.image.getWidth()) {
                                w = cached.image.getWidth() - sx;
                            }
                            if (sy + h > cached.image.getHeight()) {
                                h = cached.image.getHeight() - sy;
                            }

                            // alpha stands in for the part.flag choice the other draws make; with
                            // the default of 0, every part uses transform 0.
                            g.drawRegion(cached.image, sx, sy, w, h,
                                    this.alpha, offX + drawX, offY + part.y, 0);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    GameUtil.log(new StringBuffer(" loi tai e  ").append(this.effectId).toString());
                }
            }
        }
    }

    /**
     * Draws the front parts anchored at the effect's own posX, posY instead of caller coordinates,
     * with no kind check.
     */
    public final void drawParts(ScaledGraphics g) {
        if (!ensureLoaded()) {
            return;
        }
        EffectData data = (EffectData) IconCache.cache.get(effectId + Rand.idOffset + "");
        if (data != null && (data == null || data.ready)) {
            if (this.frameIndex < data.sequences.size()) {
                ListMerger frame = (ListMerger) data.sequences.get(this.frameIndex);
                try {
                    ObjectList parts = frame.front;
                    for (int idx = 0; idx < parts.size(); idx++) {
                        Triple part = (Triple) parts.get(idx);
                        BoundsBox region = data.regions[part.z];
                        CachedImage cached;
                        if ((cached = IconCache.getImage((short) (this.effectId + Rand.idOffset))) != null && cached.image != null) {
                            int offX = part.x;
                            int render_w = region.spanX;
                            int render_h = region.spanY;
                            int region_x = region.originX;
                            int region_y = region.originY;

                            if (region_x > cached.image.getWidth()) {
                                region_x = 0;
                            }
                            if (region_y > cached.image.getHeight()) {
                                region_y = 0;
                            }
                            if (region_x + render_w > cached.image.getWidth()) {
                                render_w = cached.image.getWidth() - region_x;
                            }
                            if (region_y + render_h > cached.image.getHeight()) {
                                render_h = cached.image.getHeight() - region_y;
                            }

                            g.drawRegion(cached.image, region_x, region_y,
                                    render_w, render_h,
                                    part.flag == 1 ? 2 : 0,
                                    this.posX + offX, this.posY + part.y, 0);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    GameUtil.log(new StringBuffer(" loi tai e  ").append(this.effectId).toString());
                }
            }
        }
    }

    /**
     * Draws the back list of the current frame at posX, posY, shifted vertically by baseY.
     * Exceptions are logged with skillId rather than printed.
     */
    public final void drawSecondaryParts(ScaledGraphics g, int baseY) {
        if (!ensureLoaded()) {
            return;
        }
        EffectData data = (EffectData) IconCache.cache.get(effectId + Rand.idOffset + "");
        if (data != null && (data == null || data.ready)) {
            if (this.frameIndex < data.sequences.size()) {
                ListMerger frame = (ListMerger) data.sequences.get(this.frameIndex);
                try {
                    // The back list is used here; the drawFrame family uses front, and draw uses
                    // combined().
                    ObjectList parts = frame.back;
                    for (int idx = 0; idx < parts.size(); idx++) {
                        Triple part = (Triple) parts.get(idx);
                        BoundsBox region = data.regions[part.z];
                        CachedImage cached;
                        if ((cached = IconCache.getImage((short) (this.effectId + Rand.idOffset))) != null && cached.image != null) {
                            int offX = part.x;
                            int render_w = region.spanX;
                            int render_h = region.spanY;
                            int region_x = region.originX;
                            int region_y = region.originY;

                            if (region_x > cached.image.getWidth()) {
                                region_x = 0;
                            }
                            if (region_y > cached.image.getHeight()) {
                                region_y = 0;
                            }
                            if (region_x + render_w > cached.image.getWidth()) {
                                render_w = cached.image.getWidth() - region_x;
                            }
                            if (region_y + render_h > cached.image.getHeight()) {
                                render_h = cached.image.getHeight() - region_y;
                            }

                            // baseY is added on top of posY and the part's y. Example: posY 100,
                            // part.y -20 and baseY 10 draw at y 90.
                            g.drawRegion(cached.image, region_x, region_y,
                                    render_w, render_h,
                                    part.flag == 1 ? 2 : 0,
                                    this.posX + offX, this.posY + part.y + baseY, 0);
                        }
                    }
                } catch (Exception ex) {
                    GameUtil.log(new StringBuffer("loi ne ").append(this.skillId).toString());
                }
            }
        }
    }

    /**
     * Draws the back parts at baseX, baseY when visible. ensureLoaded runs before the kind check,
     * so a kind-0 effect still triggers a load attempt here, unlike in drawFrameWithFlag.
     */
    public final void drawSecondaryFlagged(ScaledGraphics g, int baseX, int baseY, boolean visible) {
        if (!ensureLoaded()) {
            return;
        }
        if (this.kind8 == 0) {
            return;
        }
        if (!visible) {
            return;
        }
        EffectData data = (EffectData) IconCache.cache.get(effectId + Rand.idOffset + "");
        // Returns early for a missing or unready entry, the same condition the other draws test
        // inline.
        if (data == null || (data != null && !data.ready)) {
            return;
        }
        if (this.frameIndex < data.sequences.size()) {
            ListMerger frame = (ListMerger) data.sequences.get(this.frameIndex);
            try {
                ObjectList parts = frame.back;
                for (int idx = 0; idx < parts.size(); idx++) {
                    Triple part = (Triple) parts.get(idx);
                    BoundsBox region = data.regions[part.z];
                    CachedImage cached;
                    if ((cached = IconCache.getImage((short) (this.effectId + Rand.idOffset))) != null && cached.image != null) {
                        int offX = part.x;
                        int render_w = region.spanX;
                        int render_h = region.spanY;
                        int region_x = region.originX;
                        int region_y = region.originY;

                        if (region_x > cached.image.getWidth()) {
                            region_x = 0;
                        }
                        if (region_y > cached.image.getHeight()) {
                            region_y = 0;
                        }
                        if (region_x + render_w > cached.image.getWidth()) {
                            render_w = cached.image.getWidth() - region_x;
                        }
                        if (region_y + render_h > cached.image.getHeight()) {
                            render_h = cached.image.getHeight() - region_y;
                        }

                        g.drawRegion(cached.image, region_x, region_y,
                                render_w, render_h,
                                part.flag == 1 ? 2 : 0,
                                baseX + offX, baseY + part.y, 0);
                    }
                }
            } catch (Exception ex) {
                GameUtil.log(new StringBuffer("loi ne ").append(this.skillId).toString());
            }
        }
    }

    /**
     * Draws the back parts at caller coordinates, with no kind or visibility check.
     */
    public final void drawSecondaryAt(ScaledGraphics g, int baseX, int baseY) {
        if (!ensureLoaded()) {
            return;
        }
        EffectData data = (EffectData) IconCache.cache.get(effectId + Rand.idOffset + "");
        if (data != null && (data == null || data.ready)) {
            if (this.frameIndex < data.sequences.size()) {
                ListMerger frame = (ListMerger) data.sequences.get(this.frameIndex);
                try {
                    ObjectList parts = frame.back;
                    for (int idx = 0; idx < parts.size(); idx++) {
                        Triple part = (Triple) parts.get(idx);
                        BoundsBox region = data.regions[part.z];
                        CachedImage cached;
                        if ((cached = IconCache.getImage((short) (this.effectId + Rand.idOffset))) != null && cached.image != null) {
                            int offX = part.x;
                            int render_w = region.spanX;
                            int render_h = region.spanY;
                            int region_x = region.originX;
                            int region_y = region.originY;

                            if (region_x > cached.image.getWidth()) {
                                region_x = 0;
                            }
                            if (region_y > cached.image.getHeight()) {
                                region_y = 0;
                            }
                            if (region_x + render_w > cached.image.getWidth()) {
                                render_w = cached.image.getWidth() - region_x;
                            }
                            if (region_y + render_h > cached.image.getHeight()) {
                                render_h = cached.image.getHeight() - region_y;
                            }

                            g.drawRegion(cached.image, region_x, region_y,
                                    render_w, render_h,
                                    part.flag == 1 ? 2 : 0,
                                    baseX + offX, baseY + part.y, 0);
                        }
                    }
                } catch (Exception ex) {
                    GameUtil.log(new StringBuffer("loi ne ").append(this.skillId).toString());
                }
            }
        }
    }

    /**
     * Draws front and back parts together from combined() at posX, posY. A dead sprite is skipped
     * unless Game.settings.unlocked[2] is set.
     */
    public final void draw(ScaledGraphics g) {
        if (!ensureLoaded()) {
            return;
        }
        if (dead && !Game.settings.unlocked[2]) {
            return;
        }
        EffectData data = (EffectData) IconCache.cache.get(effectId + Rand.idOffset + "");
        if (data != null && (data == null || data.ready)) {
            if (this.frameIndex < data.sequences.size()) {
                ListMerger frame = (ListMerger) data.sequences.get(this.frameIndex);
                try {
                    // combined() supplies both lists in one pass, and its order decides which
                    // parts are drawn on top.
                    ObjectList parts = frame.combined();
                    for (int idx = 0; idx < parts.size(); idx++) {
                        Triple part = (Triple) parts.get(idx);
                        BoundsBox region = data.regions[part.z];
                        CachedImage cached;
                        if ((cached = IconCache.getImage((short) (this.effectId + Rand.idOffset))) != null && cached.image != null) {
                            int offX = part.x;
                            int render_w = region.spanX;
                            int render_h = region.spanY;
                            int region_x = region.originX;
                            int region_y = region.originY;

                            if (region_x > cached.image.getWidth()) {
                                region_x = 0;
                            }
                            if (region_y > cached.image.getHeight()) {
                                region_y = 0;
                            }
                            if (region_x + render_w > cached.image.getWidth()) {
                                render_w = cached.image.getWidth() - region_x;
                            }
                            if (region_y + render_h > cached.image.getHeight()) {
                                render_h = cached.image.getHeight() - region_y;
                            }

                            g.drawRegion(cached.image, region_x, region_y,
                                    render_w, render_h,
                                    part.flag == 1 ? 2 : 0,
                                    this.posX + offX, this.posY + part.y, 0);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Hands values to children spawned earlier, pairing children[i] with values[i], so values must
     * be at least as long as children or the lookup throws. Kinds 2 and 8 give their single child
     * the whole array, kind 9 fills Projectile2 damage, and every other kind sets the layer value.
     */
    public final void updateChildren() {
        int idx;
        if (this.kind8 != 2 && this.kind8 != 8 && this.kind8 != 9) {
            for (int i = 0; i < this.children.size(); i++) {
                Sprite2 child;
                // Updates only a child whose layer is still 0 or less, so a value given at spawn
                // time is not overwritten; the null entries from kind 4 are skipped.
                if ((child = (Sprite2) this.children.get(i)) != null && child.layer <= 0) {
                    child.setLayer(this.values[i]);
                }
            }
        }
        // Kinds 2 and 8 keep one child at index 0, the SkillEffect2 or OrbitEffect3 that
        // applyToTarget tracks when values was null, and that child receives the array itself.
        if (this.kind8 == 2 || this.kind8 == 8) {
            Sprite2 child;
            ((Sprite2) (child = (Sprite2) this.children.get(0))).data = this.values;
        }
        if (this.kind8 == 9) {
            for (int i = 0; i < this.children.size(); i++) {
                Projectile2 proj;
                // Kind 9 children are Projectile2s tracked only when no values were present; a
                // damage of 0 or less marks one that has not yet received its value.
                if ((proj = (Projectile2) this.children.get(i)) != null && proj.damage <= 0) {
                    proj.damage = this.values[i];
                }
            }
        }
    }

    /**
     * Advances one frame and wraps to 0 after the last entry; it requires loaded, and exceptions
     * are ignored. Example: with a frameSeq of length 4, counter 3 becomes 4, exceeds 3 and wraps
     * to 0, so frameIndex becomes frameSeq[0].
     */
    public final void stepFrameLoop() {
        EffectData data;
        if (!this.loaded) {
            return;
        }
        if ((data = IconCache.fetchData((short) (effectId + Rand.idOffset))) != null && (data == null || data.ready)) {
            try {
                this.frameCounter++;
                if (this.frameCounter > data.frameSeq.length - 1) {
                    this.frameCounter = 0;
                }
                this.frameIndex = data.frameSeq[this.frameCounter];
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Advances one frame but holds on the last entry instead of wrapping. Example: with length 4,
     * counter 3 becomes 4 and is clamped back to 3, so the last frame repeats.
     */
    public final void stepFrameBack() {
        EffectData data;
        if (!this.loaded) {
            return;
        }
        if ((data = IconCache.fetchData((short) (this.effectId + Rand.idOffset))) != null && (data == null || data.ready)) {
            if (this.frameCounter < data.frameSeq.length) {
                this.frameCounter += 1;
            }
            if (this.frameCounter > data.frameSeq.length - 1) {
                this.frameCounter = (byte) (data.frameSeq.length - 1);
            }
            this.frameIndex = data.frameSeq[this.frameCounter];
        }
    }

    /**
     * Per-tick step. It sets loaded from a ready entry and returns for data without sequences.
     * Otherwise it advances frameCounter according to playMode and maps it through frameSeq to
     * frameIndex. Any exception is swallowed, leaving the fields as they stood.
     */
    public final void update() {
        EffectData data;
        if ((data = IconCache.fetchData((short) (effectId + Rand.idOffset))) != null && (data == null || data.ready)) {
            // Setting loaded here lets effects that are ticked through update become drawable
            // without waiting for the ensureLoaded retry.
            if (data != null && !this.loaded) {
                this.loaded = data.ready;
            }
            if (data.sequences.size() <= 0) {
                return;
            }
            try {
                switch (this.playMode) {
                    // Play-through mode: the counter resets only once it exceeds frameSeq.length.
                    case 0: {
                        this.frameCounter++;
                        // Effect 11, at its fifteenth step, spawns dust 20 pixels below posY and
                        // sets GameScreen3.cameraY from Rand.nextIntInRange(1, 5).
                        if (this.effectId == 11 && this.frameCounter == 15) {
                            EffectData2.spawnDust((int) this.posX, (int) this.posY + 20, 55);
                            GameScreen3.cameraY = Rand.nextIntInRange(1, 5);
                        }
                        // On wrap, finished is set unless stopAtEnd, the counter goes back to 0,
                        // effect 63 gets the same camera value, and an owner that is not yet
                        // blocked becomes blocked.
                        if (this.frameCounter > data.frameSeq.length) {
                            if (!this.stopAtEnd) {
                                this.finished = true;
                            }
                            this.frameCounter = 0;
                            if (this.effectId == 63) {
                                GameScreen3.cameraY = Rand.nextIntInRange(1, 5);
                            }
                            if (this.owner != null && !this.owner.blocked) {
                                this.owner.blocked = true;
                            }
                        }
                        this.frameIndex = data.frameSeq[this.frameCounter];
                        return;
                    }
                    // One-shot mode: on passing the end the counter resets and finished is set
                    // regardless of stopAtEnd.
                    case 1: {
                        this.frameCounter++;
                        if (this.frameCounter > data.frameSeq.length) {
                            this.frameCounter = 0;
                            this.finished = true;
                        }
                        this.frameIndex = data.frameSeq[this.frameCounter];
                        return;
                    }
                    // Timed mode: at the end, loopMode 0 holds the last entry, and any other value
                    // restarts immediately or after loopDelay seconds. Separately, finished is set
                    // once nowMillis passes endTime, even in the middle of a sequence.
                    case 2: {
                        this.frameCounter++;
                        if (this.frameCounter > data.frameSeq.length) {
                            if (this.loopMode == 0) {
                                this.frameCounter = (byte) (data.frameSeq.length - 1);
                            } else if (this.loopDelay > 0) {
                                // While waiting for the delay the counter keeps growing past the
                                // end, and the bounds check below leaves frameIndex on the last
                                // frame shown. Example: with loopDelay 3 and lastTime 10000, at
                                // 12500 the gap of 2500 does not exceed 3000, so playback waits;
                                // at 13001 it restarts.
                                if (GameUtil.nowMillis() - this.lastTime > this.loopDelay * 1000) {
                                    this.frameCounter = 0;
                                    this.lastTime = GameUtil.nowMillis();
                                }
                            } else {
                                this.frameCounter = 0;
                            }
                        }
                        if (this.endTime - GameUtil.nowMillis() < 0L) {
                            this.finished = true;
                        }
                        if (this.frameCounter < data.frameSeq.length) {
                            this.frameIndex = data.frameSeq[this.frameCounter];
                            return;
                        }
                        return;
                    }
                    // Endless mode: it never sets finished and restarts the sequence as mode 2
                    // does, but ignores loopMode.
                    case 3: {
                        // Only effects given a lifeTime, ids 164 and 210 in the positioned
                        // constructors, reschedule nextTime, and lifeTime itself is not counted
                        // down here. Example: with interval 3, nextTime 19990 and now 20000,
                        // nextTime moves to 23000.
                        if (this.lifeTime != -1 && this.lifeTime > 0) {
                            if (this.nextTime - GameUtil.nowMillis() <= 0L) {
                                this.nextTime = GameUtil.nowMillis() + this.intervalSeconds * 1000;
                            }
                        }
                        this.frameCounter++;
                        if (this.frameCounter > data.frameSeq.length) {
                            if (this.loopDelay > 0) {
                                if (GameUtil.nowMillis() - this.lastTime > this.loopDelay * 1000) {
                                    this.frameCounter = 0;
                                    this.lastTime = GameUtil.nowMillis();
                                }
                            } else {
                                this.frameCounter = 0;
                            }
                        }
                        if (this.frameCounter < data.frameSeq.length) {
                            this.frameIndex = data.frameSeq[this.frameCounter];
                            return;
                        }
                        return;
                    }
                    // Any other playMode leaves the frame as it is.
                    default: {
                        return;
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns true as soon as one non-null child has visible set, and false for an empty list.
     */
    public final boolean hasActiveChild() {
        for (int idx = 0; idx < this.children.size(); idx++) {
            Sprite2 child;
            if ((child = (Sprite2) this.children.get(idx)) != null && child.visible) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads score from the cache entry directly, returning 0 when the entry is missing or not
     * ready.
     */
    public final int getScore() {
        EffectData entry;
        if ((entry = (EffectData)IconCache.cache.get(this.effectId + Rand.idOffset + "")) != null && (entry == null || entry.ready)) {
            return entry.score;
        }
        return 0;
    }

    /**
     * Same as getScore, but reads count through IconCache.fetchData.
     */
    public final int getCount() {
        EffectData entry;
        if ((entry = IconCache.fetchData((short)(this.effectId + Rand.idOffset))) != null && (entry == null || entry.ready)) {
            return entry.count;
        }
        return 0;
    }

    public final int getX() {
        return this.posX;
    }

    public final int getY() {
        return this.posY;
    }

    /**
     * Draws the front parts of the sequence index given by frame rather than frameIndex, so a
     * caller can show any frame of the animation. Modes 2 and 6 mirror the layout about baseX.
     */
    public final void drawIndexedFrame(ScaledGraphics g, int baseX, int baseY, int mode, int frame) {
        EffectData entry;
        if (this.kind8 == 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }
        if ((entry = IconCache.fetchData((short) (this.effectId + Rand.idOffset))) != null && (entry == null || entry.ready)) {
            if (frame < entry.sequences.size()) {
                ListMerger sequence = (ListMerger)entry.sequences.get(frame);
                try {
                    ObjectList list = sequence.front;
                    for (int i = 0; i < list.size(); i++) {
                        Triple objectRef = (Triple)list.get(i);
                        BoundsBox boundsBox = entry.regions[objectRef.z];
                        CachedImage cachedImage;
                        if ((cachedImage = IconCache.getImage((short)(this.effectId + Rand.idOffset))) != null && cachedImage.image != null) {
                            int offX = objectRef.x;
                            int render_w = boundsBox.spanX;
                            int render_h = boundsBox.spanY;
                            int region_x = boundsBox.originX;
                            int region_y = boundsBox.originY;
                            if (region_x > cachedImage.image.getWidth()) {
                                region_x = 0;
                            }
                            if (region_y > cachedImage.image.getHeight()) {
                                region_y = 0;
                            }
                            if (region_x + render_w > cachedImage.image.getWidth()) {
                                render_w = cachedImage.image.getWidth() - region_x;
                            }
                            if (region_y + render_h > cachedImage.image.getHeight()) {
                                render_h = cachedImage.image.getHeight() - region_y;
                            }
                            // A flag of 1 chooses transform 2; any other flag chooses 0.
                            int flip = objectRef.flag == 1 ? 2 : 0;
                            // For modes 2 and 6 the transform toggles between 0 and 2, and the
                            // part's rectangle is reflected about baseX. Example: offset 10 with
                            // width 30, covering 10..40, becomes -40, covering -40..-10.
                            if (mode == 2 || mode == 6) {
                                if (flip == 2) {
                                    flip = 0;
                                } else {
                                    flip = 2;
                                }
                                offX = -(offX + render_w);
                            }
                            g.drawRegion(cachedImage.image, region_x, region_y, render_w, render_h, flip, baseX + offX, baseY + objectRef.y, 0);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Back-list counterpart of drawIndexedFrame with the same mode 2 and 6 reflection; here
     * ensureLoaded runs before the kind-0 check.
     */
    public final void drawIndexedSecondary(ScaledGraphics g, int baseX, int baseY, int mode, int frame) {
        if (!ensureLoaded()) {
            return;
        }
        if (this.kind8 == 0) {
            return;
        }
        EffectData entry = IconCache.fetchData((short) (effectId + Rand.idOffset));
        if (entry != null && (entry == null || entry.ready)) {
            if (frame < entry.sequences.size()) {
                ListMerger seq = (ListMerger) entry.sequences.get(frame);
                try {
                    ObjectList parts = seq.back;
                    for (int idx = 0; idx < parts.size(); idx++) {
                        Triple p = (Triple) parts.get(idx);
                        BoundsBox region = entry.regions[p.z];
                        CachedImage cached;
                        if ((cached = IconCache.getImage((short) (this.effectId + Rand.idOffset))) != null && cached.image != null) {
                            int offX = p.x;
                            int render_w = region.spanX;
                            int render_h = region.spanY;
                            int region_x = region.originX;
                            int region_y = region.originY;

                            if (region_x > cached.image.getWidth()) {
                                region_x = 0;
                            }
                            if (region_y > cached.image.getHeight()) {
                                region_y = 0;
                            }
                            if (region_x + render_w > cached.image.getWidth()) {
                                render_w = cached.image.getWidth() - region_x;
                            }
                            if (region_y + render_h > cached.image.getHeight()) {
                                render_h = cached.image.getHeight() - region_y;
                            }

                            int flip = p.flag == 1 ? 2 : 0;
                            if (mode == 2 || mode == 6) {
                                flip = flip == 2 ? 0 : 2;
                                offX = -(offX + render_w);
                            }

                            g.drawRegion(cached.image, region_x, region_y,
                                    render_w, render_h,
                                    flip,
                                    baseX + offX, baseY + p.y, 0);
                        }
                    }
                } catch (Exception ex) {
                    GameUtil.log(new StringBuffer("loi ne ").append(this.skillId).toString());
                }
            }
        }
    }

    /**
     * Each call advances the frame. The first call that finds the owner's frame timer at or past
     * its state's threshold fires the kind's spawn and sets applied, after which no call spawns
     * again. Kind 0 skips the threshold and fires as soon as the data is ready and a first target
     * exists.
     */
    public final void applyToTarget(Character owner) {
        EffectData data;
        try {
            // Until the cached data is ready nothing happens, not even the frame step.
            if ((data = IconCache.fetchData((short) (effectId + Rand.idOffset))) == null || data != null && !data.ready) {
                return;
            }
            // Kind 30 clears owner.blocked on every call, including calls after applied is set;
            // its own spawn in the switch sets the flag true again.
            if (this.kind8 == 30) {
                owner.blocked = false;
            }

            // Steps the frame like update's one-shot mode but never sets finished; the bounds
            // check skips the lookup when the counter equals frameSeq.length.
            if (this.kind8 != 0 && data.frameSeq != null) {
                this.frameCounter++;
                if (this.frameCounter > data.frameSeq.length) {
                    this.frameCounter = 0;
                }
                if (this.frameCounter < data.frameSeq.length) {
                    this.frameIndex = data.frameSeq[this.frameCounter];
                }
            }

            if (this.applied) {
                return;
            }

            // Kind 0 melee: one Attacker from owner to the first target, given values[0] as its
            // layer when values exist. A null first target leaves applied false, so the next call
            // tries again.
            if (this.kind8 == 0) {
                GameObject target;
                if ((target = (GameObject) this.targets.get(0)) != null) {
                    owner.idleTicks = 0;
                    Sprite2 child = new Attacker(owner, target);

                    if (this.values != null) {
                        child.setLayer(this.values[0]);
                    }

                    // Only the hero's sprites are kept in children, so updateChildren can reach
                    // only those.
                    if (owner.equals(GameScreen3.hero)) {
                        this.children.add(child);
                    }

                    ObjectLists.addFront(child);
                    this.applied = true;
                    return;
                }
                return;
            }

            if (!this.loaded) {
                return;
            }
            // Owner state 2 is read as 3 for the per-state lookups below.
            short state = owner.state;
            if (state == 2) {
                state = 3;
            }

            // For kinds above 21 or below 0, each call before the threshold ends the owner's
            // action and clears its flag, unless the owner's current effect has skipFx.
            if (owner.effect != null && !owner.effect.skipFx) {
                if (this.kind8 > 21 || this.kind8 < 0) {
                    owner.endAction();
                    owner.setFlag(0);
                }
            }

            // Waits while the owner's effect has no images for this state; getFrameImages returns
            // null rows while its data is not ready.
            if (owner.effect.getFrameImages()[state] == null) {
                return;
            }

            // Waits until owner.frameTimer reaches the threshold stored for this state. Example:
            // with a threshold of 6, a frameTimer of 5 waits, and at 6 the spawn fires.
            if (owner.frameTimer < owner.effect.getRawData()[state]) {
                return;
            }

            // applied is set before spawning, so an exception in a branch below still prevents a
            // second attempt.
            this.applied = true;

            // Kind 2 and effects with skipFx do not queue the owner's state and direction event.
            if (this.kind8 != 2 && !this.skipFx) {
                GameScreen3.queueEvent(owner.state, owner.dir, owner);
            }

            // An owner that is no longer busy drops its targets and spawns nothing, unless the
            // settings flag at index 2 is on.
            if (!owner.isBusy() && !Game.settings.unlocked[2]) {
                this.targets.clear();
            } else {
                // With no targets none of the cases below runs, not even the endAction ones, and
                // applied stays true.
                if (this.targets == null || this.targets.size() <= 0) {
                    return;
                }

                switch (this.kind8) {
                    // One arc shot from the owner to each non-null target; the target becomes the
                    // child's parent and the owner its target.
                    case 1: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ;
                            if ((targ = (GameObject) this.targets.get(i)) != null) {
                                Sprite2 child = new ArcProjectile(owner.posX, owner.posY, targ.posX, targ.posY, 65);

                                child.parent = targ;
                                child.target = owner;

                                if (this.values != null && i < this.values.length) {
                                    child.setLayer(this.values[i]);
                                }

                                if (owner.equals(GameScreen3.hero)) {
                                    this.children.add(child);
                                }

                                ObjectLists.addFront(child);
                            }
                        }
                        return;
                    }

                    // A single SkillEffect2 covers all targets. With values it receives them
                    // directly and is not tracked; without them it goes into children so that
                    // updateChildren can pass the values later.
                    case 2: {
                        if (this.values != null) {
                            SkillEffect2 ef = new SkillEffect2(owner, this.targets, (byte) 0, this.values);
                            ObjectLists.addFront(ef);
                        } else {
                            SkillEffect2 ef = new SkillEffect2(owner, this.targets, (byte) 0);
                            this.children.add(ef);
                            ObjectLists.addFront(ef);
                        }
                        return;
                    }

                    // One Projectile3 per target, launched 30 pixels above the owner and aimed at
                    // the target object.
                    case 3: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ;
                            if ((targ = (GameObject) this.targets.get(i)) != null) {
                                Sprite2 child = new Projectile3(owner.posX, (short)(owner.posY - 30), (GameObject) targ, (byte) 2, (byte) -2, (byte) 0, (byte) 30);

                                if (this.values != null && i < this.values.length) {
                                    child.setLayer(this.values[i]);
                                }

                                if (owner.equals(GameScreen3.hero)) {
                                    this.children.add(child);
                                }

                                child.target = owner;
                                ObjectLists.addFront(child);
                            }
                        }
                        return;
                    }

                    // One Emitter per target. With values each gets values[i], or 0 past the end
                    // of the array. Without values, the hero also gets one null entry in children
                    // per target, which keeps later children indices in step with targets.
                    case 4: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ;
                            if ((targ = (GameObject) this.targets.get(i)) != null) {
                                Emitter child;
                                if (this.values != null && this.values.length > 0) {
                                    child = new Emitter(owner.posX, (short)(owner.posY - 30), targ, owner,
                                            i < this.values.length ? this.values[i] : 0);
                                    ObjectLists.addFront(child);
                                } else {
                                    child = new Emitter(owner.posX, (short)(owner.posY - 30), targ, owner);
                                    ObjectLists.addFront(child);

                                    if (owner.equals(GameScreen3.hero)) {
                                        this.children.add(null);
                                    }
                                }
                            }
                        }
                        return;
                    }

                    // One Projectile3 aimed at the target's position rather than at the target
                    // object, with the target as its parent.
                    case 5: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ;
                            if ((targ = (GameObject) this.targets.get(i)) != null) {
                                Sprite2 child = new Projectile3(owner.posX, (short)(owner.posY - 30), targ.posX, targ.posY, (byte) 6, (byte) -3, (byte) 0, (byte) 30);

                                child.target = owner;

                                if (owner.equals(GameScreen3.hero)) {
                                    this.children.add(child);
                                }

                                if (this.values != null && i < this.values.length) {
                                    child.setLayer(this.values[i]);
                                }

                                child.parent = targ;
                                ObjectLists.addFront(child);
                            }
                        }
                        return;
                    }

                    // One Projectile4 per target, added with addBack rather than addFront.
                    case 6: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ;
                            if ((targ = (GameObject) this.targets.get(i)) != null) {
                                Sprite2 child = new Projectile4(owner.posX, owner.posY, targ);

                                if (owner.equals(GameScreen3.hero)) {
                                    this.children.add(child);
                                }

                                if (this.values != null && i < this.values.length) {
                                    child.setLayer(this.values[i]);
                                }

                                child.target = owner;
                                ObjectLists.addBack(child);
                            }
                        }
                        return;
                    }

                    // Three HomingShots per target, with arguments 0, 3 and 6, each given a third
                    // of values[i]. Integer division drops the remainder, so 100 gives 33 each.
                    case 7: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ;
                            if ((targ = (GameObject) this.targets.get(i)) != null) {
                                Sprite2 child = new HomingShot(owner.posX, owner.posY, targ, 0);

                                if (owner.equals(GameScreen3.hero)) {
                                    this.children.add(child);
                                }

                                if (this.values != null && i < this.values.length) {
                                    child.setLayer(this.values[i] / 3);
                                }

                                child.target = owner;
                                ObjectLists.addBack(child);

                                child = new HomingShot(owner.posX, owner.posY, targ, 3);
                                child.target = owner;

                                if (owner.equals(GameScreen3.hero)) {
                                    this.children.add(child);
                                }

                                if (this.values != null && i < this.values.length) {
                                    child.setLayer(this.values[i] / 3);
                                }

                                ObjectLists.addBack(child);

                                child = new HomingShot(owner.posX, owner.posY, targ, 6);
                                child.target = owner;

                                if (owner.equals(GameScreen3.hero)) {
                                    this.children.add(child);
                                }

                                if (this.values != null && i < this.values.length) {
                                    child.setLayer(this.values[i] / 3);
                                }

                                ObjectLists.addBack(child);
                            }
                        }
                        return;
                    }

                    // One OrbitEffect3 for all targets, tracked in children only when values are
                    // missing, as in kind 2.
                    case 8: {
                        if (this.values != null) {
                            OrbitEffect3 fx = new OrbitEffect3(owner.posX, owner.posY, this.targets, this.values);
                            fx.target = owner;
                            ObjectLists.addBack(fx);
                        } else {
                            OrbitEffect3 fx = new OrbitEffect3(owner.posX, owner.posY, this.targets);
                            fx.target = owner;
                            ObjectLists.addBack(fx);
                            this.children.add(fx);
                        }
                        return;
                    }

                    // One Projectile2 per target goes into GameScreen3.effects, with values[i] as
                    // damage, or 0 past the end of the array. Without values it starts at 0 damage
                    // and is tracked so updateChildren can fill it in; here tracking does not
                    // depend on the owner being the hero.
                    case 9: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ;
                            if ((targ = (GameObject) this.targets.get(i)) != null) {
                                if (this.values != null) {
                                    Projectile2 proj = new Projectile2();
                                    int dmg = 0;
                                    if (i < this.values.length) {
                                        dmg = this.values[i];
                                    }

                                    proj.launchFrom(owner.posX, owner.posY, owner,
                                            (GameObject) targ, dmg, 122, 123, 124,
                                            135, (byte) 1, (byte) 20);

                                    GameScreen3.effects.add(proj);
                                } else {
                                    Projectile2 proj = new Projectile2();
                                    proj.launchFrom(owner.posX, owner.posY, owner,
                                            (GameObject) targ, 0, 122, 123, 124,
                                            135, (byte) 1, (byte) 20);

                                    GameScreen3.effects.add(proj);
                                    this.children.add(proj);
                                }
                            }
                        }
                        return;
                    }

                    // Sets GameScreen3.cameraY to 103 once, then places a Splash on each non-null
                    // target.
                    case 10: {
                        GameScreen3.cameraY = 103;
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ;
                            if ((targ = (GameObject) this.targets.get(i)) != null) {
                                Sprite2 child = new Splash(targ);
                                child.target = owner;

                                if (owner.equals(GameScreen3.hero)) {
                                    this.children.add(child);
                                }

                                if (this.values != null && i < this.values.length) {
                                    child.setLayer(this.values[i]);
                                }

                                ObjectLists.addFront(child);
                            }
                        }
                        return;
                    }

                    // One ChargeEffect placed 80 pixels left of and 40 pixels above each target.
                    case 11: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ;
                            if ((targ = (GameObject) this.targets.get(i)) != null) {
                                Sprite2 child = new ChargeEffect((short)(targ.posX - 80), (short)(targ.posY - 40), targ);

                                if (this.values != null && i < this.values.length) {
                                    child.setLayer(this.values[i]);
                                }

                                if (owner.equals(GameScreen3.hero)) {
                                    this.children.add(child);
                                }

                                ObjectLists.addFront(child);
                            }
                        }
                        return;
                    }

                    // Tracks no sprite. For each target it spawns front projectile 63 and, when a
                    // value exists, shows it as damage text; the last argument is -1 when the
                    // owner is to the right of the target, else 1.
                    case 12: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ;
                            if ((targ = (GameObject) this.targets.get(i)) != null) {
                                ObjectLists.spawnFrontProjectile(63, targ.posX, targ.posY);
                                if (this.values != null && i < this.values.length) {
                                    Sprite2.showDamageTextColored(this.values[i], 0, targ.posX,
                                            targ.posY, owner.posX > targ.posX ? -1 : 1);
                                }
                            }
                        }
                        return;
                    }

                    // Each non-null target first gets onCollide with this effect's target field.
                    // Then five Projectiles follow, with j*3 (0, 3, 6, 9, 12) as their fifth
                    // argument and a fifth of values[i] each, so 50 gives 10.
                    case 13: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ;
                            if ((targ = (GameObject) this.targets.get(i)) != null) {
                                targ.onCollide(this.target);
                            }

                            for (int j = 0; j < 5; j++) {
                                Projectile child = new Projectile(owner.posX,
                                        owner.posY - 25, targ.posX,
                                        targ.posY, j * 3, 13, owner, targ);

                                if (this.values != null && i < this.values.length) {
                                    child.setLayer(this.values[i] / 5);
                                }

                                if (owner.equals(GameScreen3.hero)) {
                                    this.children.add(child);
                                }

                                ObjectLists.addFront(child);
                            }
                        }
                        return;
                    }

                    // One Dart per target. Entries are used without a null check, so every target
                    // must be non-null.
                    case 14: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ = (GameObject) this.targets.get(i);
                            Sprite2 child = new Dart(owner.posX, owner.posY, targ.posX, targ.posY, owner, targ);

                            if (this.values != null && i < this.values.length) {
                                child.setLayer(this.values[i]);
                            }

                            if (owner.equals(GameScreen3.hero)) {
                                this.children.add(child);
                            }

                            ObjectLists.addFront(child);
                        }
                        return;
                    }

                    // One HomingProjectile per target, added with addBack; targets must be
                    // non-null.
                    case 15: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ = (GameObject) this.targets.get(i);
                            Sprite2 child = new HomingProjectile(owner.posX, owner.posY, owner, targ);

                            if (this.values != null && i < this.values.length) {
                                child.setLayer(this.values[i]);
                            }

                            if (owner.equals(GameScreen3.hero)) {
                                this.children.add(child);
                            }

                            ObjectLists.addBack(child);
                        }
                        return;
                    }

                    // One Debris at each target, given a quarter of values[i] as its layer. It is
                    // not tracked in children, so updateChildren never reaches it.
                    case 16: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ = (GameObject) this.targets.get(i);
                            Sprite2 child = new Debris(targ.posX, targ.posY, owner);

                            if (this.values != null && i < this.values.length) {
                                child.setLayer(this.values[i] / 4);
                            }

                            ObjectLists.addFront(child);
                        }
                        return;
                    }

                    // Same as kind 12, with front projectile 56.
                    case 17: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ;
                            if ((targ = (GameObject) this.targets.get(i)) != null) {
                                ObjectLists.spawnFrontProjectile(56, targ.posX, targ.posY);
                                if (this.values != null && i < this.values.length) {
                                    Sprite2.showDamageTextColored(this.values[i], 0, targ.posX,
                                            targ.posY, owner.posX > targ.posX ? -1 : 1);
                                }
                            }
                        }
                        return;
                    }

                    // One Impact per target, carrying values[i] or 0; it is not tracked, and
                    // targets must be non-null.
                    case 18: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ = (GameObject) this.targets.get(i);
                            int val = 0;

                            if (this.values != null && i < this.values.length) {
                                val = this.values[i];
                            }

                            Impact ef = new Impact(targ.posX, targ.posY, val, owner, targ);
                            ObjectLists.addFront(ef);
                        }
                        return;
                    }

                    // For each non-null target, half of values[i] (0 when missing) is shown as
                    // damage text. Smoke, dust and front projectile 57 are spawned, and a
                    // ShieldEffect carries the same half value; 81 gives 40.
                    case 19: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ = (GameObject) this.targets.get(i);
                            int val = 0;

                            if (targ == null) {
                                continue;
                            }

                            if (this.values != null && i < this.values.length) {
                                val = this.values[i] / 2;
                            }

                            EffectData2.spawnSmoke(targ.posX, targ.posY, 67);
                            EffectData2.spawnDust(targ.posX, targ.posY, 14);

                            Sprite2.showDamageTextColored(val, 0, targ.posX,
                                    targ.posY, owner.posX > targ.posX ? -1 : 1);

                            ObjectLists.spawnFrontProjectile(57, targ.posX, targ.posY);

                            ShieldEffect sh = new ShieldEffect(owner, targ, val);
                            ObjectLists.addFront(sh);
                        }
                        return;
                    }

                    // One Shot per non-null target, carrying values[i] or 0.
                    case 20: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ;
                            if ((targ = (GameObject) this.targets.get(i)) != null) {
                                int val = 0;
                                if (this.values != null && i < this.values.length) {
                                    val = this.values[i];
                                }

                                Shot sh = new Shot(owner.posX, owner.posY, targ, owner, val);
                                ObjectLists.addFront(sh);
                            }
                        }
                        return;
                    }

                    // Only targets that have a value react: half of it is shown as damage text,
                    // front projectile 11 is spawned, and GameScreen3.spawnAttackFx receives the
                    // same half.
                    case 21: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ;
                            if ((targ = (GameObject) this.targets.get(i)) != null) {
                                if (this.values != null && i < this.values.length) {
                                    int val = this.values[i] / 2;
                                    Sprite2.showDamageTextColored(val, 0, targ.posX,
                                            targ.posY, owner.posX > targ.posX ? -1 : 1);

                                    ObjectLists.spawnFrontProjectile(11, targ.posX, targ.posY);

                                    GameScreen3.spawnAttackFx(18, owner, targ,
                                            owner.posX, owner.posY, val, 16);
                                }
                            }
                        }
                        return;
                    }

                    // Kind 22 does nothing beyond the steps that ran before the switch.
                    case 22: {
                        return;
                    }

                    // Kinds 23, 28, 29, 31, 34 to 45 and the default branch only end the hero's
                    // action; for any other owner they do nothing.
                    case 23: {
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    // Clears the targets list before ending the hero's action; because targets is
                    // the caller's list, that list empties too.
                    case 24: {
                        this.targets.clear();
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    // One OrbitEffect per target, then ends the hero's action; targets must be
                    // non-null.
                    case 25: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ = (GameObject) this.targets.get(i);
                            OrbitEffect ef = new OrbitEffect(owner, targ);
                            ObjectLists.addFront(ef);
                        }
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    // One HomingShot per target with argument 0 and no values applied, then ends
                    // the hero's action.
                    case 26: {
                        for (int i = 0; i < this.targets.size(); i++) {
                            GameObject targ = (GameObject) this.targets.get(i);
                            HomingShot shot = new HomingShot(owner.posX, owner.posY, targ, 0);
                            ObjectLists.addBack(shot);
                        }
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    // One SkillEffect2 over all targets with byte argument 11, then ends the
                    // hero's action; kinds 32 and 33 do the same with 10 and 17.
                    case 27: {
                        SkillEffect2 ef = new SkillEffect2(owner, this.targets, (byte) 11);
                        ObjectLists.addFront(ef);
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 28: {
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 29: {
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    // Blocks the owner before spawning a SkillEffect2 with argument 14; the
                    // kind-30 check at the top of any later call clears the block again.
                    case 30: {
                        owner.blocked = true;
                        SkillEffect2 ef = new SkillEffect2(owner, this.targets, (byte) 14);
                        ObjectLists.addFront(ef);
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 31: {
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 32: {
                        SkillEffect2 ef = new SkillEffect2(owner, this.targets, (byte) 10);
                        ObjectLists.addFront(ef);
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 33: {
                        SkillEffect2 ef = new SkillEffect2(owner, this.targets, (byte) 17);
                        ObjectLists.addFront(ef);
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 34: {
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 35: {
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 36: {
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 37: {
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 38: {
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 39: {
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 40: {
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 41: {
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 42: {
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 43: {
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 44: {
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    case 45: {
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                    }

                    default:
                        if (owner.equals(GameScreen3.hero)) {
                            owner.endAction();
                        }
                        return;
                }
            }
        } catch (Exception ex) {
            // Any exception is printed and ends the call; applied keeps whatever value it had
            // already reached.
            ex.printStackTrace();
        }
    }

    /**
     * Has no body; calling it does nothing.
     */
    public static void clears() {
    }
}
