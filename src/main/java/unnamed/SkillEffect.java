/*
 * Plays a skill's frame-based visual effect and, once the caster's animation reaches its cast
 * frame, spawns the projectiles and hit objects that carry that skill's values to its targets.
 * Frame data is read from a resource into the shared static IconRegistry cache, keyed by effect id
 * plus Rand.keyOffset. load fills the cache and evictStale drops entries idle for over a minute,
 * while each draw or tick looks the entry up again instead of holding it. A tick method (update,
 * nextFrame, prevFrame or the step inside spawnEffects) moves sequencePos through the cached
 * frameOrder and sets frame, which the draw variants use to pick the sequence of image pieces to
 * paint. spawnEffects creates objects once per effect, guarded by applied, and the sub-effects it
 * records can later receive their values from applyParams.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Extends HitPopup, from which it takes the finished, shown and target fields used below. Draw
 * variants that read IconRegistry.cache directly return without painting once an entry is evicted,
 * because loaded stays true and load is not called again unless something else puts the entry
 * back.
 */
public final class SkillEffect extends HitPopup {

    /**
     * Position within the cached frameOrder array; each tick method moves it and then copies
     * frameOrder[sequencePos] into frame. Being a byte, it can hold at most 127.
     */
    public byte sequencePos;
    /**
     * Selects behaviour: 0 takes the single-target AttackAi path in spawnEffects and makes several
     * draw variants paint nothing, -1 is set by the id-only constructors, and other values pick a
     * case in spawnEffects or a skill id in resolveSkillId.
     */
    public byte kind;
    /**
     * Objects the skill acts on; the reset methods replace this reference with the caller's list
     * rather than copying it, and spawnEffects may clear it.
     */
    public ObjectList targets = new ObjectList();
    public short posX;
    public short posY;
    /**
     * Becomes true once the cached frame data is known to be parsed, through applyInfo or
     * nextFrame; nothing here sets it back to false, so ensureLoaded stops calling load after
     * that.
     */
    public boolean loaded;
    /**
     * Requested skill id; load copies it into effectId, and only effectId is used for cache
     * lookups and the resource path.
     */
    public short skillId = 0;
    /**
     * Seconds to wait before restarting the sequence in timer modes 2 and 3; 0 restarts at once.
     * Nothing in this class assigns it.
     */
    public byte loopDelay;
    /**
     * When the sequence wraps in timer mode 0, this character is frozen if it was not already.
     */
    public CharacterEntry attachedCharacter;
    /**
     * In timer mode 0, keeps finished from being set when the sequence wraps.
     */
    public boolean looping;
    public boolean flagX;
    public boolean flagY;
    /**
     * Copy of skillId taken in load; combined with Rand.keyOffset it forms the cache key and the
     * findFrames argument.
     */
    public short effectId = 0;
    public boolean flagW;
    /**
     * 0 for constructors that do not set it, otherwise derived from the expire argument: -1 gives
     * 3, 0 gives 1 and any other value gives 2. nextFrame branches on it.
     */
    public byte timerMode = 0;
    /**
     * Stored by resetWithExtra only.
     */
    public int extraValue;
    /**
     * Index into the cached sequences list chosen for drawing; draw variants skip painting when it
     * is not below the list size.
     */
    public byte frame;

    /**
     * -1 means no repeating timer. In this class only ids 164 and 210 with expire -1 get a
     * positive value, which lets timer mode 3 roll expireTime forward.
     */
    public int durationTicks;
    /**
     * Period in seconds added to expireTime when it lapses in timer mode 3.
     */
    public int durationSeconds;
    /**
     * Absolute time in milliseconds from GameUtil.now.
     */
    public long expireTime;
    /**
     * When true, spawnEffects shows no status icon for this effect, and a caster whose current
     * skill is silent is not made to end its turn early.
     */
    public boolean silent = false;
    /**
     * Set by spawnEffects when it commits to spawning, so later calls only advance frames.
     */
    public boolean applied;
    /**
     * Deadline in milliseconds, compared with GameUtil.now in timer mode 2; the values -1 and 0
     * select other timer modes instead.
     */
    public long endTime;
    /**
     * Spawned objects kept so applyParams can give them values later and hasActiveChild can check
     * them. Most cases add entries only when the owner is GameScreen.player; kind 4 adds null
     * placeholders.
     */
    public ObjectList subEffects = new ObjectList();
    /**
     * Per-target values; spawnEffects and applyParams read params[i] for the i-th target or
     * sub-effect.
     */
    public int[] params;
    /**
     * Transform value passed to drawRegion by drawShadow in place of each piece's own flag.
     */
    private byte subType;
    /**
     * In timer mode 2, 0 holds the last frame at the end of the sequence and any other value
     * restarts it.
     */
    private int loopMode;
    /**
     * Time in milliseconds of the last delayed restart in timer modes 2 and 3. It starts at 0, so
     * the first delayed restart happens as soon as the sequence ends.
     */
    private long lastTick;

    // runtime class registration
    static {
        // Runs once at class initialization, calling Static.regClass before cinitclone.
        Static.regClass(47);
        cinitclone();
    }

    /**
     * Constructs a StaticInitHelper and drops the reference, so whatever it does happens in that
     * constructor.
     */
    public static void cinitclone() {
        new StaticInitHelper();
    }

    /**
     * Leaves kind 0, skillId 0 and nothing loaded; reset, resetWithExtra or resetWithKind set kind
     * and targets afterwards.
     */
    public SkillEffect() {
    }

    /**
     * Resolves effectId to parsed frame data. On a cache hit it refreshes the entry's timestamp
     * and copies its loaded flag; on a miss it reads the whole resource, parses it into a new
     * SkillFrames, stamps and caches it, then copies the flag. Any exception is printed and leaves
     * loaded unchanged.
     */
    private void load() {
        try {
            // effectId is refreshed on every load, so a reset that changes skillId also moves all
            // later lookups to the new entry.
            this.effectId = this.skillId;
            // The key adds effectId and Rand.keyOffset as numbers first and only then turns the
            // sum into a string, e.g. a sum of 120 gives the key "120"; findFrames elsewhere
            // receives the same sum as a short.
            SkillFrames cached = (SkillFrames) IconRegistry.cache.get(effectId + Rand.keyOffset + "");
            if (cached == null) {
                // The resource path uses effectId alone, without Rand.keyOffset, while the cache
                // key includes it.
                InputStream is = GameUtil.openResource("/datahd/effskill/" + effectId);
                if (is != null) {
                    DataInputStream dis = new DataInputStream(is);
                    // The buffer is sized from available() and filled by a single read, so the
                    // whole resource is expected to be available at once.
                    byte[] data = new byte[(short) dis.available()];
                    dis.read(data, 0, data.length);
                    cached = new SkillFrames();
                    cached.parse(data);
                    // Timestamp in whole seconds; evictStale compares it with the current time to
                    // drop entries idle for over a minute.
                    cached.timestamp = (int) (GameUtil.now() / 1000L);
                    IconRegistry.cache.putString(effectId + Rand.keyOffset + "", cached);
                    // Copies loaded from the new entry only after it has been cached, so later
                    // lookups by key find the same object.
                    this.applyInfo(cached);
                    // Close failures are ignored because the data has already been parsed and
                    // cached by this point.
                    try {
                        is.close();
                        dis.close();
                    } catch (Exception e) {
                    }
                    return;
                } else {
                    // When openResource returns null, the lookup is left to
                    // IconRegistry.findFrames and its result is not kept, so loaded stays false
                    // and ensureLoaded calls load again on the next draw.
                    IconRegistry.findFrames((short) (this.effectId + Rand.keyOffset));
                    return;
                }
            } else {
                // A hit counts as use: refreshing the timestamp keeps a frequently drawn entry out
                // of evictStale's reach.
                cached.timestamp = (int) (GameUtil.now() / 1000L);
                this.applyInfo(cached);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every cache key and removes entries whose timestamp is more than 60 seconds old; e.g.
     * an entry stamped at 1000 survives at 1060 and is removed at 1061. Every value is cast to
     * SkillFrames.
     */
    public static void evictStale() {
        Enumeration keys = IconRegistry.cache.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            SkillFrames data = (SkillFrames) IconRegistry.cache.get(key);
            if (GameUtil.now() / 1000L - data.timestamp > 60L) {
                IconRegistry.cache.remove(key);
            }
        }
    }


    /**
     * Retargets this effect. A nonzero kind also takes value as the new skillId and reloads; kind
     * 0 keeps the previous skillId and load state.
     */
    public final void reset(int kind, ObjectList targetList, int value) {
        this.kind = (byte) kind;
        this.targets = targetList;
        if (kind != 0) {
            this.skillId = (short) value;
            this.load();
        }
    }

    /**
     * Same as reset, except that extraValue is stored whatever the kind.
     */
    public final void resetWithExtra(int kind, ObjectList targetList, int value, int extra) {
        this.kind = (byte) kind;
        this.targets = targetList;
        if (kind != 0) {
            this.skillId = (short) value;
            this.load();
        }
        this.extraValue = extra;
    }

    /**
     * Like reset, but the skill id comes from resolveSkillId's fixed table for the kind instead of
     * from the caller.
     */
    public final void resetWithKind(int kind, ObjectList targetList) {
        this.kind = (byte) kind;
        this.targets = targetList;
        if (kind != 0) {
            this.resolveSkillId();
            this.load();
        }
    }

    /**
     * Fixed table from kind to skillId: kinds 1 to 10 each have their own id, and every other kind
     * that reaches here, including 11 to 16 and negative values, gets 126, the same id as kind 5.
     * The default label's place among the cases does not change the result because every case
     * before the last ends in break.
     */
    private void resolveSkillId() {
        switch (this.kind) {
            case 1:
                this.skillId = 117;
                break;
            case 2:
                this.skillId = 128;
                break;
            case 3:
                this.skillId = 73;
                break;
            case 4:
                this.skillId = 68;
                break;
            case 5:
                this.skillId = 126;
                break;
            case 6:
                this.skillId = 48;
                break;
            case 7:
                this.skillId = 34;
                break;
            case 8:
                this.skillId = 43;
                break;
            case 9:
                this.skillId = 52;
                break;
            case 10:
                this.skillId = 65;
                break;
            default:
                this.skillId = (short) 126;
                break;
            case 11:
                this.skillId = (short) 126;
                break;
            case 12:
                this.skillId = (short) 126;
                break;
            case 13:
                this.skillId = (short) 126;
                break;
            case 14:
                this.skillId = (short) 126;
                break;
            case 15:
                this.skillId = (short) 126;
                break;
            case 16:
                this.skillId = (short) 126;
        }
    }

    /**
     * Standalone effect for an id: loads first, then sets kind to -1 so the draw variants that
     * return on kind 0 will paint it.
     */
    public SkillEffect(int id) {
        this.skillId = (short) id;
        this.load();
        this.kind = -1;
    }

    /**
     * Same as the id-only constructor, also storing the transform value that drawShadow passes to
     * drawRegion.
     */
    public SkillEffect(int id, byte type) {
        this.skillId = (short) id;
        this.load();
        this.kind = -1;
        this.subType = type;
    }

    /**
     * Loads the id and marks kind -1 like the id-only constructor.
     */
    public SkillEffect(int id, int x, int y) {
        this.skillId = (short) id;
        this.load();
        this.kind = -1;
    }

    /**
     * @param id     skill ID
     * @param expire expire time / duration param
     * @param w      boolean flag
     * @param x      boolean flag
     * @param y      boolean flag
     * @param mode   mode / timer param
     */
    public SkillEffect(int id, long expire, boolean w, boolean x, boolean y, int mode) {
        // -1 marks no repeating timer, so timer mode 3 never rolls expireTime forward for this
        // effect.
        this.durationTicks = -1;
        this.endTime = expire;
        this.skillId = (short) id;
        this.load();
        this.kind = (byte) -1;
        // Expire -1 gives mode 3, which loops with no deadline; 0 gives mode 1, one pass then
        // finished; a time such as now + 4000 gives mode 2, which ends once GameUtil.now passes
        // endTime.
        if (expire == -1L) {
            this.timerMode = 3;
        } else if (expire == 0L) {
            this.timerMode = 1;
        } else {
            this.timerMode = 2;
        }
        this.flagW = w;
        this.flagX = x;
        this.flagY = y;
        this.loopMode = mode;
    }

    /**
     * Positioned timed effect. For expire -1 two ids get a repeating timer, 164 every 5 seconds
     * and 210 every 3 seconds, with expireTime first set that far ahead; other ids in mode 3 keep
     * durationTicks at -1.
     */
    public SkillEffect(int id, int x, int y, long expire) {
        this.durationTicks = -1;
        this.endTime = expire;
        this.skillId = (short) id;
        this.load();
        this.kind = (byte) -1;
        this.posX = (short) x;
        this.posY = (short) y;
        if (expire == -1L) {
            this.timerMode = 3;
            // durationTicks is only tested for being positive in this class; the millisecond
            // offsets match durationSeconds, e.g. 5 seconds gives 5000.
            if (id == 164) {
                this.durationSeconds = 5;
                this.durationTicks = 18;
                this.expireTime = GameUtil.now() + 5000L;
            }
            if (id == 210) {
                this.durationSeconds = 3;
                this.durationTicks = 20;
                this.expireTime = GameUtil.now() + 3000L;
            }
        } else if (expire == 0L) {
            this.timerMode = 1;
        } else {
            this.timerMode = 2;
        }
    }

    /**
     * Same as the previous constructor, plus a loop mode taken from type; this type goes to
     * loopMode, not to subType as in the two-argument constructor.
     */
    public SkillEffect(int id, int x, int y, long expire, byte type) {
        this.durationTicks = -1;
        this.endTime = expire;
        this.skillId = (short) id;
        this.load();
        this.kind = (byte) -1;
        this.posX = (short) x;
        this.posY = (short) y;
        if (expire == -1L) {
            this.timerMode = 3;
            if (id == 164) {
                this.durationSeconds = 5;
                this.durationTicks = 18;
                this.expireTime = GameUtil.now() + 5000L;
            }
            if (id == 210) {
                this.durationSeconds = 3;
                this.durationTicks = 20;
                this.expireTime = GameUtil.now() + 3000L;
            }
        } else if (expire == 0L) {
            this.timerMode = 1;
        } else {
            this.timerMode = 2;
        }
        this.loopMode = type;
    }

    /**
     * Positions the effect and loads it. kind stays at the default 0 and timerMode at 0, so draw,
     * drawFlipped, drawSecond and the rotated variants paint nothing, while drawBase and paint
     * draw at posX, posY.
     */
    public SkillEffect(int id, int x, int y, int extra) {
        this.skillId = (short) id;
        this.posX = (short) x;
        this.posY = (short) y;
        this.load();
    }

    /**
     * Only ever raises loaded: a null or unparsed entry leaves the current value as it is.
     */
    private void applyInfo(SkillFrames data) {
        if (data == null || !data.loaded) {
            return;
        }
        this.loaded = data.loaded;
    }

    /**
     * Returns true only when data was already loaded before this call. Otherwise it calls load and
     * returns false even if load succeeded, so the first draw after the data becomes available is
     * skipped and painting starts on the next call.
     */
    private boolean ensureLoaded() {
        if (this.loaded) {
            return true;
        }
        this.load();
        return false;
    }

    /**
     * Per-facing cast frame table, fetched through findFrames. When the data is missing or
     * unparsed it returns a fresh four-slot array of nulls, so callers indexing by direction 0 to
     * 3 get null rather than an exception; spawnEffects treats that null as not ready.
     */
    public final byte[][] getFrames() {
        SkillFrames data = IconRegistry.findFrames((short) (this.effectId + Rand.keyOffset));
        if (data == null || (data != null && !data.loaded)) {
            return new byte[4][];
        }
        return data.frames;
    }

    /**
     * Per-facing byte values from the same entry, or null when the entry is missing or unparsed;
     * spawnEffects compares owner.animFrame against them.
     */
    private byte[] getRawData() {
        SkillFrames data = IconRegistry.findFrames((short) (this.effectId + Rand.keyOffset));
        if (data == null || (data != null && !data.loaded)) {
            return null;
        }
        return data.raw;
    }

    /**
     * Paints the sequence selected by frame from its first piece list at wx, wy, but only when
     * flag is true and kind is not 0. Each piece names a region by c.tx, is offset by c.ty
     * horizontally and c.tz vertically, and uses transform 2 when its flagA is 1, else 0.
     */
    public final void drawFlipped(ScaledGraphics g, int wx, int wy, boolean flag) {
        if (this.kind == 0) {
            return;
        }
        if (!this.ensureLoaded()) {
            return;
        }
        if (!flag) {
            return;
        }
        SkillFrames cached = (SkillFrames) IconRegistry.cache.get(this.effectId + Rand.keyOffset + "");
        if (cached == null || (cached != null && !cached.loaded)) {
            return;
        }
        // frame is not reset when reset or load switches to another skill, so it is checked
        // against this entry's own sequence count.
        if (this.frame >= cached.sequences.size()) {
            return;
        }
        ListMerger seq = (ListMerger) cached.sequences.get(this.frame);
        try {
            ObjectList coords = seq.first;
            for (int i = 0; i < coords.size(); ++i) {
                Coord c = (Coord) coords.get(i);
                // Regions are indexed by the piece's tx; a tx outside the array throws, and the
                // catch below ends the whole frame, not only that piece.
                Region dst = (Region) cached.regions[c.tx];
                // The image is looked up again for every piece; a missing image skips that piece
                // instead of aborting the frame.
                ImageSlot info = IconRegistry.lookupImage((short) (this.effectId + Rand.keyOffset));
                if (info == null || info.image == null) {
                    continue;
                }
                int px = c.ty;
                int w = dst.endX;
                int h = dst.endY;
                int sx = dst.startX;
                int sy = dst.startY;
                // Clamps the source rectangle to the image: a start beyond the edge resets to 0,
                // then width or height is cut to fit. With an image 100 wide, startX 80 and endX
                // 40 give w = 20, while startX 120 becomes 0 and keeps w = 40. endX and endY serve
                // as width and height, not as end coordinates.
                if (sx > info.image.getWidth()) {
                    sx = 0;
                }
                if (sy > info.image.getHeight()) {
                    sy = 0;
                }
                if (sx + w > info.image.getWidth()) {
                    w = info.image.getWidth() - sx;
                }
                if (sy + h > info.image.getHeight()) {
                    h = info.image.getHeight() - sy;
                }
                g.drawRegion(info.image, sx, sy, w, h, c.flagA == 1 ? 2 : 0, wx + px, wy + c.tz, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same painting as drawFlipped without the flag argument: first piece list at wx, wy, nothing
     * when kind is 0 or when frame is at or past the sequence count.
     */
    public final void draw(ScaledGraphics g, int wx, int wy) {
        if (this.kind == 0) {
            return;
        }
        if (!this.ensureLoaded()) {
            return;
        }
        SkillFrames cached = (SkillFrames) IconRegistry.cache.get(this.effectId + Rand.keyOffset + "");
        if (cached == null || (cached != null && !cached.loaded)) {
            return;
        }
        if (this.frame < cached.sequences.size()) {
            ListMerger seq = (ListMerger) cached.sequences.get(this.frame);
            try {
                ObjectList coords = seq.first;
                for (int i = 0; i < coords.size(); ++i) {
                    Coord c = (Coord) coords.get(i);
                    Region dst = (Region) cached.regions[c.tx];
                    ImageSlot info = IconRegistry.lookupImage((short) (this.effectId + Rand.keyOffset));
                    if (info == null || info.image == null) {
                        continue;
                    }
                    int px = c.ty;
                    int w = dst.endX;
                    int h = dst.endY;
                    int sx = dst.startX;
                    int sy = dst.startY;
                    if (sx > info.image.getWidth()) {
                        sx = 0;
                    }
                    if (sy > info.image.getHeight()) {
                        sy = 0;
                    }
                    if (sx + w > info.image.getWidth()) {
                        w = info.image.getWidth() - sx;
                    }
                    if (sy + h > info.image.getHeight()) {
                        h = info.image.getHeight() - sy;
                    }
                    g.drawRegion(info.image, sx, sy, w, h, c.flagA == 1 ? 2 : 0, wx + px, wy + c.tz, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Paints the first piece list at wx, wy regardless of kind; on an exception it also logs a
     * message carrying effectId.
     */
    public final void drawOffset(ScaledGraphics g, int wx, int wy) {
        if (!this.ensureLoaded()) {
            return;
        }
        SkillFrames cached = (SkillFrames) IconRegistry.cache.get(this.effectId + Rand.keyOffset + "");
        if (cached == null || (cached != null && !cached.loaded)) {
            return;
        }
        if (this.frame >= cached.sequences.size()) {
            return;
        }
        ListMerger seq = (ListMerger) cached.sequences.get(this.frame);
        try {
            ObjectList coords = seq.first;
            for (int i = 0; i < coords.size(); ++i) {
                Coord c = (Coord) coords.get(i);
                Region dst = (Region) cached.regions[c.tx];
                ImageSlot info = IconRegistry.lookupImage((short) (this.effectId + Rand.keyOffset));
                if (info == null || info.image == null) {
                    continue;
                }
                int px = c.ty;
                int w = dst.endX;
                int h = dst.endY;
                int sx = dst.startX;
                int sy = dst.startY;
                if (sx > info.image.getWidth()) {
                    sx = 0;
                }
                if (sy > info.image.getHeight()) {
                    sy = 0;
                }
                if (sx + w > info.image.getWidth()) {
                    w = info.image.getWidth() - sx;
                }
                if (sy + h > info.image.getHeight()) {
                    h = info.image.getHeight() - sy;
                }
                g.drawRegion(info.image, sx, sy, w, h, c.flagA == 1 ? 2 : 0, wx + px, wy + c.tz, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            GameUtil.log(" loi tai e  " + this.effectId);
        }
    }

    /**
     * Same result as drawOffset: first piece list at wx, wy, no kind check, exceptions printed and
     * logged with effectId.
     */
    public final void drawBack(ScaledGraphics g, int wx, int wy) {
        if (!this.ensureLoaded()) {
            return;
        }
        SkillFrames cached = (SkillFrames) IconRegistry.cache.get(this.effectId + Rand.keyOffset + "");
        if (cached == null || (cached != null && !cached.loaded)) {
            return;
        }
        if (this.frame >= cached.sequences.size()) {
            return;
        }
        ListMerger seq = (ListMerger) cached.sequences.get(this.frame);
        try {
            ObjectList coords = seq.first;
            for (int i = 0; i < coords.size(); ++i) {
                Coord c = (Coord) coords.get(i);
                Region dst = (Region) cached.regions[c.tx];
                ImageSlot info = IconRegistry.lookupImage((short) (this.effectId + Rand.keyOffset));
                if (info == null || info.image == null) {
                    continue;
                }
                int px = c.ty;
                int w = dst.endX;
                int h = dst.endY;
                int sx = dst.startX;
                int sy = dst.startY;
                if (sx > info.image.getWidth()) {
                    sx = 0;
                }
                if (sy > info.image.getHeight()) {
                    sy = 0;
                }
                if (sx + w > info.image.getWidth()) {
                    w = info.image.getWidth() - sx;
                }
                if (sy + h > info.image.getHeight()) {
                    h = info.image.getHeight() - sy;
                }
                g.drawRegion(info.image, sx, sy, w, h, c.flagA == 1 ? 2 : 0, wx + px, wy + c.tz, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            GameUtil.log(" loi tai e  " + this.effectId);
        }
    }

    /**
     * Like drawBack, but every piece is drawn with subType as its transform, ignoring each piece's
     * flagA; subType is 0 unless the (id, type) constructor set it.
     */
    public final void drawShadow(ScaledGraphics g, int wx, int wy) {
        if (!this.ensureLoaded()) {
            return;
        }
        SkillFrames cached = (SkillFrames) IconRegistry.cache.get(this.effectId + Rand.keyOffset + "");
        if (cached == null || (cached != null && !cached.loaded)) {
            return;
        }
        if (this.frame >= cached.sequences.size()) {
            return;
        }
        ListMerger seq = (ListMerger) cached.sequences.get(this.frame);
        try {
            ObjectList coords = seq.first;
            for (int i = 0; i < coords.size(); ++i) {
                Coord c = (Coord) coords.get(i);
                Region dst = (Region) cached.regions[c.tx];
                ImageSlot info = IconRegistry.lookupImage((short) (this.effectId + Rand.keyOffset));
                if (info == null || info.image == null) {
                    continue;
                }
                int px = c.ty;
                int w = dst.endX;
                int h = dst.endY;
                int sx = dst.startX;
                int sy = dst.startY;
                if (sx > info.image.getWidth()) {
                    sx = 0;
                }
                if (sy > info.image.getHeight()) {
                    sy = 0;
                }
                if (sx + w > info.image.getWidth()) {
                    w = info.image.getWidth() - sx;
                }
                if (sy + h > info.image.getHeight()) {
                    h = info.image.getHeight() - sy;
                }
                g.drawRegion(info.image, sx, sy, w, h, this.subType, wx + px, wy + c.tz, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            GameUtil.log(" loi tai e  " + this.effectId);
        }
    }

    /**
     * Paints the second piece list of the current sequence at wx, wy, with no kind check;
     * exceptions are only logged with skillId, without a stack trace.
     */
    public final void drawTop(ScaledGraphics g, int wx, int wy) {
        if (!this.ensureLoaded()) {
            return;
        }
        SkillFrames cached = (SkillFrames) IconRegistry.cache.get(this.effectId + Rand.keyOffset + "");
        if (cached == null || (cached != null && !cached.loaded)) {
            return;
        }
        if (this.frame >= cached.sequences.size()) {
            return;
        }
        ListMerger seq = (ListMerger) cached.sequences.get(this.frame);
        try {
            ObjectList coords = seq.second;
            for (int i = 0; i < coords.size(); ++i) {
                Coord c = (Coord) coords.get(i);
                Region dst = (Region) cached.regions[c.tx];
                ImageSlot info = IconRegistry.lookupImage((short) (this.effectId + Rand.keyOffset));
                if (info == null || info.image == null) {
                    continue;
                }
                int px = c.ty;
                int w = dst.endX;
                int h = dst.endY;
                int sx = dst.startX;
                int sy = dst.startY;
                if (sx > info.image.getWidth()) {
                    sx = 0;
                }
                if (sy > info.image.getHeight()) {
                    sy = 0;
                }
                if (sx + w > info.image.getWidth()) {
                    w = info.image.getWidth() - sx;
                }
                if (sy + h > info.image.getHeight()) {
                    h = info.image.getHeight() - sy;
                }
                g.drawRegion(info.image, sx, sy, w, h, c.flagA == 1 ? 2 : 0, wx + px, wy + c.tz, 0);
            }
        } catch (Exception ex) {
            GameUtil.log("loi ne " + this.skillId);
        }
    }

    /**
     * Second piece list at wx, wy, only when flag is true and kind is not 0. ensureLoaded runs
     * before the kind and flag tests here, so a kind 0 or flag-false call can still trigger load,
     * unlike drawFlipped where kind 0 returns first.
     */
    public final void drawSecond(ScaledGraphics g, int wx, int wy, boolean flag) {
        if (!this.ensureLoaded()) {
            return;
        }
        if (this.kind == 0) {
            return;
        }
        if (!flag) {
            return;
        }
        SkillFrames cached = (SkillFrames) IconRegistry.cache.get(this.effectId + Rand.keyOffset + "");
        if (cached == null || (cached != null && !cached.loaded)) {
            return;
        }
        if (this.frame >= cached.sequences.size()) {
            return;
        }
        ListMerger seq = (ListMerger) cached.sequences.get(this.frame);
        try {
            ObjectList coords = seq.second;
            for (int i = 0; i < coords.size(); ++i) {
                Coord c = (Coord) coords.get(i);
                Region dst = (Region) cached.regions[c.tx];
                ImageSlot info = IconRegistry.lookupImage((short) (this.effectId + Rand.keyOffset));
                if (info == null || info.image == null) {
                    continue;
                }
                int px = c.ty;
                int w = dst.endX;
                int h = dst.endY;
                int sx = dst.startX;
                int sy = dst.startY;
                if (sx > info.image.getWidth()) {
                    sx = 0;
                }
                if (sy > info.image.getHeight()) {
                    sy = 0;
                }
                if (sx + w > info.image.getWidth()) {
                    w = info.image.getWidth() - sx;
                }
                if (sy + h > info.image.getHeight()) {
                    h = info.image.getHeight() - sy;
                }
                g.drawRegion(info.image, sx, sy, w, h, c.flagA == 1 ? 2 : 0, wx + px, wy + c.tz, 0);
            }
        } catch (Exception ex) {
            GameUtil.log("loi ne " + this.skillId);
        }
    }

    /**
     * Paints the first piece list anchored at the effect's own posX, posY instead of a
     * caller-supplied point.
     */
    public final void drawBase(ScaledGraphics g) {
        if (!this.ensureLoaded()) {
            return;
        }
        SkillFrames cached = (SkillFrames) IconRegistry.cache.get(this.effectId + Rand.keyOffset + "");
        if (cached == null || (cached != null && !cached.loaded)) {
            return;
        }
        if (this.frame >= cached.sequences.size()) {
            return;
        }
        ListMerger seq = (ListMerger) cached.sequences.get(this.frame);
        try {
            ObjectList coords = seq.first;
            for (int i = 0; i < coords.size(); ++i) {
                Coord c = (Coord) coords.get(i);
                Region dst = (Region) cached.regions[c.tx];
                ImageSlot info = IconRegistry.lookupImage((short) (this.effectId + Rand.keyOffset));
                if (info == null || info.image == null) {
                    continue;
                }
                int px = c.ty;
                int w = dst.endX;
                int h = dst.endY;
                int sx = dst.startX;
                int sy = dst.startY;
                if (sx > info.image.getWidth()) {
                    sx = 0;
                }
                if (sy > info.image.getHeight()) {
                    sy = 0;
                }
                if (sx + w > info.image.getWidth()) {
                    w = info.image.getWidth() - sx;
                }
                if (sy + h > info.image.getHeight()) {
                    h = info.image.getHeight() - sy;
                }
                g.drawRegion(info.image, sx, sy, w, h, c.flagA == 1 ? 2 : 0, this.posX + px, this.posY + c.tz, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            GameUtil.log(" loi tai e  " + this.effectId);
        }
    }

    /**
     * Second piece list anchored at posX, posY, with yOff added to every vertical position.
     */
    public final void drawStep(ScaledGraphics g, int yOff) {
        if (!this.ensureLoaded()) {
            return;
        }
        SkillFrames cached = (SkillFrames) IconRegistry.cache.get(this.effectId + Rand.keyOffset + "");
        if (cached == null || (cached != null && !cached.loaded)) {
            return;
        }
        if (this.frame >= cached.sequences.size()) {
            return;
        }
        ListMerger seq = (ListMerger) cached.sequences.get(this.frame);
        try {
            ObjectList coords = seq.second;
            for (int i = 0; i < coords.size(); ++i) {
                Coord c = (Coord) coords.get(i);
                Region dst = (Region) cached.regions[c.tx];
                ImageSlot info = IconRegistry.lookupImage((short) (this.effectId + Rand.keyOffset));
                if (info == null || info.image == null) {
                    continue;
                }
                short px = c.ty;
                int w = dst.endX;
                int h = dst.endY;
                int sx = dst.startX;
                int sy = dst.startY;
                if (sx > info.image.getWidth()) {
                    sx = 0;
                }
                if (sy > info.image.getHeight()) {
                    sy = 0;
                }
                if (sx + w > info.image.getWidth()) {
                    w = info.image.getWidth() - sx;
                }
                if (sy + h > info.image.getHeight()) {
                    h = info.image.getHeight() - sy;
                }
                g.drawRegion(info.image, sx, sy, w, h, c.flagA == 1 ? 2 : 0, this.posX + px, this.posY + c.tz + yOff, 0);
            }
        } catch (Exception ex) {
            GameUtil.log("loi ne " + this.skillId);
        }
    }

    /**
     * Paints the first piece list of an explicit frameIndex rather than the frame field, mirrored
     * for directions 2 and 6. The entry comes from findFrames rather than the cache map.
     */
    public final void drawRotated(ScaledGraphics g, int wx, int wy, int direction, int frameIndex) {
        if (this.kind == 0) {
            return;
        }
        if (!this.ensureLoaded()) {
            return;
        }
        SkillFrames cached = IconRegistry.findFrames((short) (this.effectId + Rand.keyOffset));
        if (cached == null || (cached != null && !cached.loaded)) {
            return;
        }
        if (frameIndex >= cached.sequences.size()) {
            return;
        }
        ListMerger seq = (ListMerger) cached.sequences.get(frameIndex);
        try {
            ObjectList coords = seq.first;
            for (int i = 0; i < coords.size(); ++i) {
                Coord c = (Coord) coords.get(i);
                Region dst = (Region) cached.regions[c.tx];
                ImageSlot info = IconRegistry.lookupImage((short) (this.effectId + Rand.keyOffset));
                if (info == null || info.image == null) {
                    continue;
                }
                int px = c.ty;
                int w = dst.endX;
                int h = dst.endY;
                int sx = dst.startX;
                int sy = dst.startY;
                if (sx > info.image.getWidth()) {
                    sx = 0;
                }
                if (sy > info.image.getHeight()) {
                    sy = 0;
                }
                if (sx + w > info.image.getWidth()) {
                    w = info.image.getWidth() - sx;
                }
                if (sy + h > info.image.getHeight()) {
                    h = info.image.getHeight() - sy;
                }
                int vmirror = c.flagA == 1 ? 2 : 0;
                // For directions 2 and 6 each piece is reflected about wx: its transform toggles
                // between 0 and 2 and its offset becomes -(px + w). A piece at px 10 with width 30
                // spans 10 to 40 and moves to -40 to -10.
                if (direction == 2 || direction == 6) {
                    vmirror = vmirror == 2 ? 0 : 2;
                    px = -(px + w);
                }
                g.drawRegion(info.image, sx, sy, w, h, vmirror, wx + px, wy + c.tz, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrored painting of the second piece list for an explicit frameIndex; unlike drawRotated,
     * ensureLoaded runs first, so load may be triggered even when kind is 0.
     */
    public final void drawRotatedBack(ScaledGraphics g, int wx, int wy, int direction, int frameIndex) {
        if (!this.ensureLoaded()) {
            return;
        }
        if (this.kind == 0) {
            return;
        }
        SkillFrames cached = IconRegistry.findFrames((short) (this.effectId + Rand.keyOffset));
        if (cached == null || (cached != null && !cached.loaded)) {
            return;
        }
        if (frameIndex >= cached.sequences.size()) {
            return;
        }
        ListMerger seq = (ListMerger) cached.sequences.get(frameIndex);
        try {
            ObjectList coords = seq.second;
            for (int i = 0; i < coords.size(); ++i) {
                Coord c = (Coord) coords.get(i);
                Region dst = (Region) cached.regions[c.tx];
                ImageSlot info = IconRegistry.lookupImage((short) (this.effectId + Rand.keyOffset));
                if (info == null || info.image == null) {
                    continue;
                }
                int px = c.ty;
                int w = dst.endX;
                int h = dst.endY;
                int sx = dst.startX;
                int sy = dst.startY;
                if (sx > info.image.getWidth()) {
                    sx = 0;
                }
                if (sy > info.image.getHeight()) {
                    sy = 0;
                }
                if (sx + w > info.image.getWidth()) {
                    w = info.image.getWidth() - sx;
                }
                if (sy + h > info.image.getHeight()) {
                    h = info.image.getHeight() - sy;
                }
                int vmirror = c.flagA == 1 ? 2 : 0;
                if (direction == 2 || direction == 6) {
                    vmirror = vmirror == 2 ? 0 : 2;
                    px = -(px + w);
                }
                g.drawRegion(info.image, sx, sy, w, h, vmirror, wx + px, wy + c.tz, 0);
            }
        } catch (Exception ex) {
            GameUtil.log("loi ne " + this.skillId);
        }
    }

    /**
     * Paints the first piece list at posX, posY. When the inherited shown flag is set it paints
     * only while MainCanvas.effectLayer.flags[2] is true.
     */
    public final void paint(ScaledGraphics g) {
        if (!this.ensureLoaded()) {
            return;
        }
        if (this.shown && !MainCanvas.effectLayer.flags[2]) {
            return;
        }
        SkillFrames cached = (SkillFrames) IconRegistry.cache.get(this.effectId + Rand.keyOffset + "");
        if (cached == null || (cached != null && !cached.loaded)) {
            return;
        }
        if (this.frame >= cached.sequences.size()) {
            return;
        }
        ListMerger seq = (ListMerger) cached.sequences.get(this.frame);
        try {
            // Reads the piece list through first() here, where the other variants read the first
            // field.
            ObjectList coords = seq.first();
            for (int i = 0; i < coords.size(); ++i) {
                Coord c = (Coord) coords.get(i);
                Region dst = (Region) cached.regions[c.tx];
                ImageSlot info = IconRegistry.lookupImage((short) (this.effectId + Rand.keyOffset));
                if (info == null || info.image == null) {
                    continue;
                }
                int px = c.ty;
                int w = dst.endX;
                int h = dst.endY;
                int sx = dst.startX;
                int sy = dst.startY;
                if (sx > info.image.getWidth()) {
                    sx = 0;
                }
                if (sy > info.image.getHeight()) {
                    sy = 0;
                }
                if (sx + w > info.image.getWidth()) {
                    w = info.image.getWidth() - sx;
                }
                if (sy + h > info.image.getHeight()) {
                    h = info.image.getHeight() - sy;
                }
                g.drawRegion(info.image, sx, sy, w, h, c.flagA == 1 ? 2 : 0, this.posX + px, this.posY + c.tz, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands params to the sub-effects recorded by spawnEffects, pairing params[i] with subEffects
     * element i, so params must be non-null and cover every index that gets assigned. Null entries
     * are skipped.
     */
    public final void applyParams() {
        int i;
        // For kinds other than 2, 8 and 9, entries already holding a positive value are left
        // alone, so a second call does not overwrite them.
        if (this.kind != 2 && this.kind != 8 && this.kind != 9) {
            for (i = 0; i < this.subEffects.size(); ++i) {
                HitPopup ef = (HitPopup) this.subEffects.get(i);
                if (ef == null || ef.value > 0) {
                    continue;
                }
                ef.setValue(this.params[i]);
            }
        }
        // Kinds 2 and 8 record a single object at index 0, and only when spawnEffects ran without
        // params; it receives the array reference itself, not a copy.
        if (this.kind == 2 || this.kind == 8) {
            HitPopup e = (HitPopup) this.subEffects.get(0);
            e.offsets = this.params;
        }
        // Kind 9 entries are Missile2 objects; a damageValue already above 0 is kept.
        if (this.kind == 9) {
            for (i = 0; i < this.subEffects.size(); ++i) {
                Missile2 m = (Missile2) this.subEffects.get(i);
                if (m == null || m.damageValue > 0) {
                    continue;
                }
                m.damageValue = this.params[i];
            }
        }
    }

    /**
     * Each call steps the frame; only the first call that gets past the readiness checks creates
     * objects, since applied then blocks the rest. Spawned objects take params[i] when present;
     * otherwise the ones recorded in subEffects can get values later from applyParams. Any
     * exception is printed and ends the call.
     */
    public final void spawnEffects(CharacterEntry owner) {

        try {
            GameObject target;
            HitPopup ef;

            SkillFrames cached = IconRegistry.findFrames((short) (this.effectId + Rand.keyOffset));
            if (cached == null || (cached != null && !cached.loaded)) {
                return;
            }
            // Kind 30 unfreezes the owner on every call before any other check; its spawn case
            // freezes the owner again.
            if (this.kind == 30) {
                owner.frozen = false;
            }
            // Advances the frame with one extra step at the end: once sequencePos passes the
            // length it wraps to 0, and while it equals the length frame keeps its last value.
            // With 4 entries, positions run 1, 2, 3, then 4 holding the last frame, then 0.
            if (this.kind != 0 && cached.frameOrder != null) {
                ++this.sequencePos;
                if (this.sequencePos > cached.frameOrder.length) {
                    this.sequencePos = 0;
                }
                if (this.sequencePos < cached.frameOrder.length) {
                    this.frame = cached.frameOrder[this.sequencePos];
                }
            }
            // After spawning, calls only keep the frame moving.
            if (this.applied) {
                return;
            }
            // Kind 0 is a single attack on the first target, handled before the loaded check, so
            // it does not need this effect's own loaded flag.
            if (this.kind == 0) {
                target = (GameObject) targets.get(0);
                if (target == null) {
                    return;
                }
                owner.hitIndex = 0;
                ef = new AttackAi(owner, target);
                if (this.params != null) {
                    ef.setValue(this.params[0]);
                }
                // Only the local player's sub-effects are recorded, so applyParams can later set
                // values only on effects that player cast.
                if (owner.equals(GameScreen.player)) {
                    this.subEffects.add(ef);
                }
                SpriteLayer.addHighObject(ef);
                this.applied = true;
                return;
            } else if (!this.loaded) {
                return;
            } else {
                // Facing 2 is read as 3 when indexing the per-direction cast tables; other facings
                // index them directly.
                short dir = owner.facing;
                if (dir == 2) {
                    dir = 3;
                }
                // A caster whose current skill is not silent ends its turn and goes to state 0 for
                // kinds above 21 or below 0; this runs on every call that reaches it, before the
                // cast-frame wait below.
                if (owner.skill != null && !owner.skill.silent && (this.kind > 21 || this.kind < 0)) {
                    owner.endTurn();
                    owner.setState(0);
                }
                // Effects wait for the cast animation. Unless owner.skill is null, nothing spawns
                // until owner.animFrame reaches the value in owner.skill's raw data for this
                // direction; applied stays false, so the next call tries again. A null frame entry
                // for the direction also defers spawning.
                if (owner.skill != null && (owner.skill.getFrames()[dir] == null || owner.animFrame < owner.skill.getRawData()[dir])) {
                    return;
                }
                // From here the effect commits: applied is set before the checks below, so a call
                // that stops at them is not retried.
                this.applied = true;
                if (this.kind != 2 && !this.silent) {
                    GameScreen.drawStatusIcon(owner.facing, owner.lastDir, owner);
                }
                // If the owner cannot act and effectLayer.flags[2] is false, targets are cleared
                // and nothing is spawned.
                if (!owner.canAct() && !MainCanvas.effectLayer.flags[2]) {
                    this.targets.clear();
                    return;
                }
                // A null or empty target list spawns nothing.
                if (this.targets == null || this.targets.size() <= 0) {
                    return;
                }
                // Cases 1 to 21 create per-target objects, mostly reading params[i] for the i-th
                // target when that index exists; cases 22 onward mainly end the local player's
                // turn, some after spawning one more object.
                switch (this.kind) {
                    // One ArrowEffect per non-null target, going from the owner's position to the
                    // target's, with source set to the target and target to the owner.
                    case 1: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            if (target == null) continue;
                            ef = new ArrowEffect(owner.x, owner.y, target.x, target.y, 65);
                            ef.source = target;
                            ef.target = owner;
                            if (this.params != null && i < this.params.length) {
                                ef.setValue(this.params[i]);
                            }
                            if (owner.equals(GameScreen.player)) {
                                this.subEffects.add(ef);
                            }
                            SpriteLayer.addHighObject(ef);
                        }
                        return;
                    }
                    // With params the SkillEffect2 receives them at once and is not recorded;
                    // without them it is recorded so applyParams can pass the array later.
                    case 2: {
                        if (this.params != null) {
                            SkillEffect2 s2 = new SkillEffect2(owner, this.targets, (byte) 0, this.params);
                            SpriteLayer.addHighObject(s2);
                            return;
                        } else {
                            SkillEffect2 s2 = new SkillEffect2(owner, this.targets, (byte) 0);
                            this.subEffects.add(s2);
                            SpriteLayer.addHighObject(s2);
                            return;
                        }

                    }
                    // Bolts start 30 above the owner's y and follow the target object.
                    case 3: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            if (target == null) continue;
                            ef = new Bolt(owner.x, (short) (owner.y - 30), target, (byte) 2, (byte) -2, (byte) 0, (byte) 30);
                            if (this.params != null && i < this.params.length) {
                                ef.setValue(this.params[i]);
                            }
                            if (owner.equals(GameScreen.player)) {
                                this.subEffects.add(ef);
                            }
                            ef.target = owner;
                            SpriteLayer.addHighObject(ef);
                        }
                        return;
                    }
                    // With any params each Emitter gets params[i], or 0 past the end, and is not
                    // recorded; without params the local player records a null placeholder per
                    // target so subEffects indices stay aligned with targets.
                    case 4: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            if (target == null) continue;
                            if (this.params != null && this.params.length > 0) {
                                SpriteLayer.addHighObject(
                                        new Emitter(owner.x, (short) (owner.y - 30), target, owner,
                                                i < this.params.length ? this.params[i] : 0));
                                continue;
                            }
                            ef = new Emitter(owner.x, (short) (owner.y - 30), target, owner);
                            SpriteLayer.addHighObject(ef);
                            if (owner.equals(GameScreen.player)) {
                                this.subEffects.add(null);
                            }
                        }
                        return;
                    }
                    // Like case 3, but the Bolt is aimed at the target's coordinates rather than
                    // the target object.
                    case 5: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            if (target == null) continue;
                            ef = new Bolt(owner.x, (short) (owner.y - 30), target.x, target.y, (byte) 6, (byte) -3, (byte) 0,
                                    (byte) 30);
                            ef.target = owner;
                            if (owner.equals(GameScreen.player)) {
                                this.subEffects.add(ef);
                            }
                            if (this.params != null && i < this.params.length) {
                                ef.setValue(this.params[i]);
                            }
                            ef.source = target;
                            SpriteLayer.addHighObject(ef);
                        }
                        return;
                    }

                    // Projectile2 objects go to the low layer instead of the high one.
                    case 6: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            if (target == null) continue;
                            ef = new Projectile2(owner.x, owner.y, target);
                            if (owner.equals(GameScreen.player)) {
                                this.subEffects.add(ef);
                            }
                            if (this.params != null && i < this.params.length) {
                                ef.setValue(this.params[i]);
                            }
                            ef.target = owner;
                            SpriteLayer.addLowObject(ef);
                        }
                        return;
                    }
                    // Each target gets three ShotEffects, variants 0, 3 and 6, each carrying a
                    // third of params[i] by integer division: 90 gives 30 each, while 100 gives 33
                    // each, 99 in total. For the local player all three are recorded, three
                    // entries per target.
                    case 7: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            if (target == null) continue;
                            ef = new ShotEffect(owner.x, owner.y, target, 0);
                            if (owner.equals(GameScreen.player)) {
                                this.subEffects.add(ef);
                            }
                            if (this.params != null && i < this.params.length) {
                                ef.setValue(this.params[i] / 3);
                            }
                            ef.target = owner;
                            SpriteLayer.addLowObject(ef);
                            ef = new ShotEffect(owner.x, owner.y, target, 3);
                            ef.target = owner;
                            if (owner.equals(GameScreen.player)) {
                                this.subEffects.add(ef);
                            }
                            if (this.params != null && i < this.params.length) {
                                ef.setValue(this.params[i] / 3);
                            }
                            SpriteLayer.addLowObject(ef);
                            ef = new ShotEffect(owner.x, owner.y, target, 6);
                            ef.target = owner;
                            if (owner.equals(GameScreen.player)) {
                                this.subEffects.add(ef);
                            }
                            if (this.params != null && i < this.params.length) {
                                ef.setValue(this.params[i] / 3);
                            }
                            SpriteLayer.addLowObject(ef);
                        }
                        return;
                    }
                    // Same split as case 2: params go straight to the OrbitEffect2, otherwise it
                    // is recorded for applyParams.
                    case 8: {
                        if (this.params != null) {
                            OrbitEffect2 o2 = new OrbitEffect2(owner.x, owner.y, this.targets, this.params);
                            o2.target = owner;
                            SpriteLayer.addLowObject(o2);
                            return;
                        } else {
                            OrbitEffect2 o2 = new OrbitEffect2(owner.x, owner.y, this.targets);
                            o2.target = owner;
                            SpriteLayer.addLowObject(o2);
                            this.subEffects.add(o2);
                            return;
                        }

                    }
                    // Missiles go into GameScreen.activeList rather than a sprite layer. With
                    // params each gets params[i] or 0 past the end; without params every missile
                    // is recorded whoever the owner is.
                    case 9: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            if (target == null) continue;
                            if (this.params != null) {
                                Missile2 m2 = new Missile2();
                                int dmg = 0;
                                if (i < this.params.length) {
                                    dmg = this.params[i];
                                }
                                m2.configure(owner.x, owner.y, owner, target, dmg, 122, 123, 124, 135,
                                        (byte) 1, (byte) 20);
                                GameScreen.activeList.add(m2);
                                continue;
                            }
                            Missile2 m2 = new Missile2();
                            m2.configure(owner.x, owner.y, owner, target, 0, 122, 123, 124, 135, (byte) 1,
                                    (byte) 20);
                            GameScreen.activeList.add(m2);
                            this.subEffects.add(m2);
                        }
                        return;
                    }
                    // Sets GameScreen.killCount to 103 before spawning a RingFlash per non-null
                    // target.
                    case 10: {
                        GameScreen.killCount = 103;
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            if (target == null) continue;
                            ef = new RingFlash(target);
                            ef.target = owner;
                            if (owner.equals(GameScreen.player)) {
                                this.subEffects.add(ef);
                            }
                            if (this.params != null && i < this.params.length) {
                                ef.setValue(this.params[i]);
                            }
                            SpriteLayer.addHighObject(ef);
                        }
                        return;
                    }
                    // Each TurretShooter starts at a fixed offset from the target, not from the
                    // owner.
                    case 11: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            if (target == null) continue;
                            ef = new TurretShooter((short) (target.x - 80), (short) (target.y - 40), target);
                            if (this.params != null && i < this.params.length) {
                                ef.setValue(this.params[i]);
                            }
                            if (owner.equals(GameScreen.player)) {
                                this.subEffects.add(ef);
                            }
                            SpriteLayer.addHighObject(ef);
                        }
                        return;
                    }
                    // No object carries the value here: particle 63 plays on the target and the
                    // number is shown directly, with direction -1 when the owner's x is larger
                    // than the target's, else 1.
                    case 12: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            if (target == null) continue;
                            SpriteLayer.addHighParticle(63, target.x, target.y);
                            if (this.params != null && i < this.params.length) {
                                HitPopup.showWithColor(this.params[i], 0, target.x, target.y,
                                        owner.x > target.x ? -1 : 1);
                            }
                        }
                        return;
                    }
                    // Each target is first attached to this effect's inherited target, then gets
                    // five Projectiles from 25 above the owner with angle arguments 0, 3, 6, 9 and
                    // 12, each carrying a fifth of params[i]; 50 gives 10 each.
                    case 13: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            if (target != null) {
                                target.attachTo(this.target);
                            }
                            for (int angle = 0; angle < 5; ++angle) {
                                Projectile p = new Projectile(owner.x, owner.y - 25, target.x, target.y, angle * 3, 13,
                                        owner, target);
                                if (this.params != null && i < this.params.length) {
                                    p.setValue(this.params[i] / 5);
                                }
                                if (owner.equals(GameScreen.player)) {
                                    this.subEffects.add(p);
                                }
                                SpriteLayer.addHighObject(p);
                            }
                        }
                        return;
                    }
                    // One ArcProjectile per target from the owner's position, valued from
                    // params[i] when present.
                    case 14: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            ef = new ArcProjectile(owner.x, owner.y, target.x, target.y, owner, target);
                            if (this.params != null && i < this.params.length) {
                                ef.setValue(this.params[i]);
                            }
                            if (owner.equals(GameScreen.player)) {
                                this.subEffects.add(ef);
                            }
                            SpriteLayer.addHighObject(ef);
                        }
                        return;
                    }
                    // One HomingMissile per target on the low layer.
                    case 15: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            ef = new HomingMissile(owner.x, owner.y, owner, target);
                            if (this.params != null && i < this.params.length) {
                                ef.setValue(this.params[i]);
                            }
                            if (owner.equals(GameScreen.player)) {
                                this.subEffects.add(ef);
                            }
                            SpriteLayer.addLowObject(ef);
                        }
                        return;
                    }
                    // A FlameSpawner at each target's position with a quarter of params[i]; these
                    // are never recorded in subEffects.
                    case 16: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            ef = new FlameSpawner(target.x, target.y, owner);
                            if (this.params != null && i < this.params.length) {
                                ef.setValue(this.params[i] / 4);
                            }
                            SpriteLayer.addHighObject(ef);
                        }
                        return;
                    }
                    // Same as case 12 with particle 56.
                    case 17: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            if (target == null) continue;
                            SpriteLayer.addHighParticle(56, target.x, target.y);
                            if (this.params != null && i < this.params.length) {
                                HitPopup.showWithColor(this.params[i], 0, target.x, target.y,
                                        owner.x > target.x ? -1 : 1);
                            }
                        }
                        return;
                    }
                    // Each Sparkle gets params[i] or 0 directly, so nothing is recorded.
                    case 18: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            int dmg = 0;
                            if (this.params != null && i < this.params.length) {
                                dmg = this.params[i];
                            }
                            Sparkle s = new Sparkle(target.x, target.y, dmg, owner, target);
                            SpriteLayer.addHighObject(s);
                        }
                        return;
                    }
                    // Half of params[i] (0 without params) is shown and passed to a GuardEffect;
                    // tile 67 is cleared and tile 14 placed at the target's position first. E.g.
                    // 41 gives 20.
                    case 19: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            if (target == null) continue;
                            int dmg = 0;
                            if (this.params != null && i < this.params.length) {
                                dmg = this.params[i] / 2;
                            }
                            SpriteSheet.clearTile(target.x, target.y, 67);
                            SpriteSheet.placeTile(target.x, target.y, 14);
                            HitPopup.showWithColor(dmg, 0, target.x, target.y, owner.x > target.x ? -1 : 1);
                            SpriteLayer.addHighParticle(57, target.x, target.y);
                            GuardEffect g = new GuardEffect(owner, target, dmg);
                            SpriteLayer.addHighObject(g);
                        }
                        return;
                    }
                    // One ProjectileAction per non-null target with params[i] or 0.
                    case 20: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            if (target == null) continue;
                            int dmg = 0;
                            if (this.params != null && i < this.params.length) {
                                dmg = this.params[i];
                            }
                            ProjectileAction a = new ProjectileAction(owner.x, owner.y, target, owner, dmg);
                            SpriteLayer.addHighObject(a);
                        }
                        return;
                    }
                    // Only targets with a matching params entry are handled; half the value, e.g.
                    // 41 gives 20, is shown and passed on to GameScreen.addAttackEffect.
                    case 21: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            if (target == null || this.params == null || i >= this.params.length) continue;
                            int dmg = this.params[i] / 2;
                            HitPopup.showWithColor(dmg, 0, target.x, target.y, owner.x > target.x ? -1 : 1);
                            SpriteLayer.addHighParticle(11, target.x, target.y);
                            GameScreen.addAttackEffect(18, owner, target, owner.x, owner.y, dmg, 16);
                        }
                        return;
                    }
                    // Kind 22 spawns nothing and does not end the turn.
                    case 22: {
                        return;
                    }
                    // From here on the local player's turn ends on spawn; other owners are left
                    // alone.
                    case 23: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    // Also drops all targets before ending the turn.
                    case 24: {
                        this.targets.clear();
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    // A RotatingAttack per target, then the turn ends.
                    case 25: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            RotatingAttack r = new RotatingAttack(owner, target);
                            SpriteLayer.addHighObject(r);
                        }
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    // One ShotEffect of variant 0 per target with no value, then the turn ends.
                    case 26: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            target = (GameObject) this.targets.get(i);
                            ShotEffect s = new ShotEffect(owner.x, owner.y, target, 0);
                            SpriteLayer.addLowObject(s);
                        }
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    // Cases 27, 30, 32 and 33 each hand the whole target list to one SkillEffect2,
                    // with kinds 11, 14, 10 and 17.
                    case 27: {
                        SkillEffect2 s2 = new SkillEffect2(owner, this.targets, (byte) 11);
                        SpriteLayer.addHighObject(s2);
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 28: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 29: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    // Freezes the owner; the kind 30 check at the top of this method unfreezes it
                    // on the next call.
                    case 30: {
                        owner.frozen = true;
                        SkillEffect2 s2 = new SkillEffect2(owner, this.targets, (byte) 14);
                        SpriteLayer.addHighObject(s2);
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 31: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 32: {
                        SkillEffect2 s2 = new SkillEffect2(owner, this.targets, (byte) 10);
                        SpriteLayer.addHighObject(s2);
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 33: {
                        SkillEffect2 s2 = new SkillEffect2(owner, this.targets, (byte) 17);
                        SpriteLayer.addHighObject(s2);
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 34: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 35: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 36: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 37: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 38: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 39: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 40: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 41: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 42: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 43: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 44: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    case 45: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                        return;
                    }
                    // Any kind not listed also just ends the local player's turn.
                    default: {
                        if (owner.equals(GameScreen.player)) {
                            owner.endTurn();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The call ends after printing; applied may already be true, so a spawn that failed is
            // not retried.
            e.printStackTrace();
        }
    }

    /**
     * Advances one step through frameOrder and wraps straight back to 0 after the last entry, with
     * no hold frame; with 4 entries positions run 1, 2, 3, 0. Needs loaded, and any exception,
     * such as a null frameOrder, is swallowed.
     */
    public final void update() {
        if (!this.loaded) {
            return;
        }
        SkillFrames cached = IconRegistry.findFrames((short) (this.effectId + Rand.keyOffset));
        if (cached == null || (cached != null && !cached.loaded)) {
            return;
        }
        try {
            ++this.sequencePos;
            if (this.sequencePos > cached.frameOrder.length - 1) {
                this.sequencePos = 0;
            }
            this.frame = cached.frameOrder[this.sequencePos];
        } catch (Exception e) {
        }
    }

    /**
     * Moves sequencePos forward and clamps it to the last entry, so the sequence plays once and
     * then holds its final frame: with 4 entries, from 3 it goes to 4 and is clamped back to 3.
     */
    public final void prevFrame() {
        if (!this.loaded) {
            return;
        }
        SkillFrames cached = IconRegistry.findFrames((short) (this.effectId + Rand.keyOffset));
        if (cached == null || (cached != null && !cached.loaded)) {
            return;
        }
        if (this.sequencePos < cached.frameOrder.length) {
            ++this.sequencePos;
        }
        if (this.sequencePos > cached.frameOrder.length - 1) {
            this.sequencePos = (byte) (cached.frameOrder.length - 1);
        }
        this.frame = cached.frameOrder[this.sequencePos];
    }

    /**
     * Timer-driven step. It first copies loaded from the cache entry, which lets an effect whose
     * data arrived later start drawing, then advances according to timerMode; exceptions are
     * swallowed.
     */
    public final void nextFrame() {
        SkillFrames ob = IconRegistry.findFrames((short) (this.effectId + Rand.keyOffset));
        if (ob == null || (ob != null && !ob.loaded)) {
            return;
        }
        if (ob != null && !this.loaded) {
            this.loaded = ob.loaded;
        }
        // An entry with no sequences leaves the frame alone.
        if (ob.sequences.size() <= 0) {
            return;
        }
        try {
            switch (this.timerMode) {
                // Mode 0, a plain loop. Effect 11 places tile 55 at posY + 20 and randomizes
                // killCount between 1 and 5 when it reaches position 15.
                case 0: {
                    ++this.sequencePos;
                    if (this.effectId == 11 && this.sequencePos == 15) {
                        SpriteSheet.placeTile(this.posX, this.posY + 20, 55);
                        GameScreen.killCount = Rand.randomRange(1, 5);
                    }
                    // Past the end: finished is set unless looping, the position returns to 0,
                    // effect 63 randomizes killCount, and an attached character is frozen.
                    if (this.sequencePos > ob.frameOrder.length) {
                        if (!this.looping) {
                            this.finished = true;
                        }
                        this.sequencePos = 0;
                        if (this.effectId == 63) {
                            GameScreen.killCount = Rand.randomRange(1, 5);
                        }
                        if (this.attachedCharacter != null && !this.attachedCharacter.frozen) {
                            this.attachedCharacter.frozen = true;
                        }
                    }
                    this.frame = ob.frameOrder[this.sequencePos];
                    return;
                }
                // Mode 1, from expire 0: one pass, then finished and back to 0.
                case 1: {
                    ++this.sequencePos;
                    if (this.sequencePos > ob.frameOrder.length) {
                        this.sequencePos = 0;
                        this.finished = true;
                    }
                    this.frame = ob.frameOrder[this.sequencePos];
                    return;
                }
                // Mode 2, timed: at the end the sequence holds its last entry (loopMode 0) or
                // restarts, optionally after loopDelay seconds. finished is set once endTime is in
                // the past, so an endTime of now + 4000 ends about four seconds later.
                case 2: {
                    ++this.sequencePos;
                    if (this.sequencePos > ob.frameOrder.length) {
                        if (this.loopMode == 0) {
                            this.sequencePos = (byte) (ob.frameOrder.length - 1);
                        } else if (this.loopDelay > 0) {
                            // With loopDelay 2 the restart waits until more than 2000 ms have
                            // passed since lastTick; until then frame keeps its last value because
                            // the position is out of range.
                            if (GameUtil.now() - this.lastTick > this.loopDelay * 1000) {
                                this.sequencePos = 0;
                                this.lastTick = GameUtil.now();
                            }
                        } else {
                            this.sequencePos = 0;
                        }
                    }
                    if (this.endTime - GameUtil.now() < 0L) {
                        this.finished = true;
                    }
                    if (this.sequencePos < ob.frameOrder.length) {
                        this.frame = ob.frameOrder[this.sequencePos];
                        return;
                    }
                    return;
                }
                // Mode 3, from expire -1: loops like mode 2 with no hold option and no deadline.
                // For a repeating timer a lapsed expireTime is pushed durationSeconds ahead, e.g.
                // 5 seconds for id 164.
                case 3: {
                    if (this.durationTicks != -1 && this.durationTicks > 0
                            && this.expireTime - GameUtil.now() <= 0L) {
                        this.expireTime = GameUtil.now() + this.durationSeconds * 1000;
                    }
                    ++this.sequencePos;
                    if (this.sequencePos > ob.frameOrder.length) {
                        if (this.loopDelay > 0) {
                            if (GameUtil.now() - this.lastTick > this.loopDelay * 1000) {
                                this.sequencePos = 0;
                                this.lastTick = GameUtil.now();
                            }
                            // else: do nothing, keep current pos
                        } else {
                            this.sequencePos = 0;
                        }
                    }
                    if (this.sequencePos < ob.frameOrder.length) {
                        this.frame = ob.frameOrder[this.sequencePos];
                    }
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Scans subEffects in order and returns true at the first entry whose done flag is set, false
     * when none is or the list is empty.
     */
    public final boolean hasActiveChild() {
        for (int i = 0; i < this.subEffects.size(); ++i) {
            HitPopup ef = (HitPopup) this.subEffects.get(i);
            if (ef.done) {
                return true;
            }
        }
        return false;
    }

    /**
     * Horizontal offset of the cached entry, read through the cache map; 0 while the entry is
     * missing or unparsed.
     */
    public final int getOffsetX() {
        SkillFrames cached = (SkillFrames) IconRegistry.cache.get(this.effectId + Rand.keyOffset + "");
        if (cached == null || (cached != null && !cached.loaded)) {
            return 0;
        }
        return cached.offsetX;
    }

    /**
     * Vertical offset, fetched through findFrames instead; 0 while the entry is missing or
     * unparsed.
     */
    public final int getOffsetY() {
        SkillFrames cached = IconRegistry.findFrames((short) (this.effectId + Rand.keyOffset));
        if (cached == null || (cached != null && !cached.loaded)) {
            return 0;
        }
        return cached.offsetY;
    }

    /**
     * posX as set by the positioning constructors, 0 otherwise.
     */
    public final int getX() {
        return this.posX;
    }

    public final int getY() {
        return this.posY;
    }

    /**
     * Empty body; calling it does nothing.
     */
    public static void clears() {
    }

}
