/*
 * Plays a skill's visual effect from a per-skill data file and, once the caster's animation
 * reaches its trigger frame, spawns the sprites that carry the skill to its targets. Each instance
 * gets an EffectData from ImageCache.cache or from a resource file, keyed by resourceKey plus
 * Constants.resourceBase, and sets loaded once that data reports ready. update, advanceFrame,
 * retreatFrame and playEffectOn move frameCounter through the data's sequence and store the value
 * found there in frameIndex, which the draw methods use to pick a frame whose pieces are cut from
 * one shared image. playEffectOn fills children for the main player so that applyChildDamage can
 * later push damageValues into the spawned sprites. purgeStale evicts cached data left untouched
 * for over a minute.
 */
package game6;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Instances are built in one of two ways: a constructor that loads data at once, or the
 * no-argument constructor followed by one of the init methods. Constructors that take a skill id
 * set skillType to -1, which the type-checked draw methods treat like any other non-zero type.
 */
public final class SkillEffect extends Sprite2 {

    /**
     * Becomes true once the EffectData for resourceKey reports ready. While it is false, the draw
     * methods retry loading through ensureLoaded and draw nothing, and playEffectOn spawns nothing
     * for non-zero types.
     */
    public boolean loaded;
    /**
     * When true, a timerMode 0 effect keeps restarting its sequence instead of setting finished at
     * the end of a pass.
     */
    public boolean finishOnEnd;
    /**
     * Identifier of the effect's data file. loadData copies it into resourceKey, so a later change
     * to skillId does not change what is drawn until loadData runs again.
     */
    public short skillId;
    public short resourceKey;
    /**
     * Selects the spawn behaviour in playEffectOn. 0 is the single-target chase and 1 to 45 select
     * switch cases. The loading constructors set -1, which goes to the switch default. Draw
     * methods that check it draw nothing for 0.
     */
    public byte skillType;
    /**
     * Frame number read from the data's sequence at position frameCounter; the draw methods use it
     * as the index into data.frames.
     */
    public byte frameIndex;
    /**
     * Position within the data's sequence array. It is a byte, so it can only address positions up
     * to 127.
     */
    public byte frameCounter;
    /**
     * Playback rule for update: 0 plays the sequence and finishes unless finishOnEnd is set, 1
     * plays once and then finishes, 2 loops until endTime, and 3 loops with no end. The timed
     * constructors derive 1 to 3 from endTime.
     */
    public byte timerMode;
    /**
     * Seconds to wait before restarting the sequence in timerMode 2 and 3; a value of 0 or less
     * restarts it on the next tick.
     */
    public byte loopDelay;
    public boolean visible;
    public boolean mirrored;
    public boolean blocking;
    /**
     * Applies in timerMode 2 only: 0 holds the last frame once the sequence ends, and any other
     * value lets the sequence restart.
     */
    private int loopMode;
    /**
     * The timed constructors set it to -1, then to 18 or 20 for skill ids 164 and 210. update
     * re-arms nextCycleTime only while it is positive.
     */
    public int delay;
    /**
     * Absolute time, on the GameUtil.nowMillis clock, at which a timerMode 2 effect finishes. The
     * values -1 and 0 are not times: they select timerMode 3 and 1.
     */
    public long endTime;
    /**
     * Length in seconds of the repeating cycle that update uses to move nextCycleTime forward.
     */
    public int cycleSeconds;
    /**
     * Next cycle deadline in milliseconds. Once it has passed and delay is positive, update moves
     * it forward to now plus cycleSeconds * 1000.
     */
    public long nextCycleTime;
    /**
     * Set only by initWithDelay, from its last argument.
     */
    public int auxValue;
    /**
     * Drawing origin for drawAtPosition, paint and drawShifted, also returned by getX and getY.
     * update places an extra sheet effect relative to it for resource 11.
     */
    public short offsetX;
    public short offsetY;
    /**
     * Time of the last delayed restart. It starts at 0, so the first loopDelay wait has already
     * run out when a sequence first ends.
     */
    private long lastCycleTime;
    /**
     * Set once playEffectOn has spawned this effect's sprites; after that, repeated calls only
     * advance the animation.
     */
    public boolean spawned;
    /**
     * Actors the skill hits. The spawn cases read it by index, and case 24 and the not-ready path
     * of playEffectOn empty it.
     */
    public ObjectList targets;
    /**
     * Checked on this effect to skip GameScreen3.playCastEffect, and on the caster's current
     * effect to skip the pose reset in playEffectOn.
     */
    public boolean sfxPlayed;
    /**
     * Damage for each target, matched to targets by index. It may be null or shorter than targets;
     * most spawn cases then give that target no damage.
     */
    public int[] damageValues;
    /**
     * Caster whose visibility update restores at the end of a timerMode 0 pass.
     */
    public Player linkedPlayer;
    /**
     * Sprites spawned for the main player, kept in spawn order so applyChildDamage can give child
     * i the value damageValues[i]. Case 4 adds null to hold a slot when it spawns without damage.
     */
    public ObjectList children;
    /**
     * Transform value that drawWithLayer passes to drawRegion for every piece, in place of each
     * piece's own flag.
     */
    private byte layer6;

    static {
        // Runs once when the class is first loaded: registers it with Static under the number 47,
        // then calls cinitclone.
        Static.regClass(47);
        cinitclone();
    }

    /**
     * Called from the static initializer; the ObjectMap it builds is not kept anywhere.
     */
    public static void cinitclone() {
        new ObjectMap();
    }

    /**
     * Builds an empty effect with no data loaded and skillType 0. One of the init methods has to
     * follow to choose a type and load a file.
     */
    public SkillEffect() {
    	this.skillId = 0;
        this.resourceKey = 0;
        this.timerMode = 0;
        this.sfxPlayed = false;
        this.children = new ObjectList();
        this.targets = new ObjectList();
     
    }

    /**
     * Resolves this effect's EffectData. On a cache hit it refreshes the entry's timestamp, so
     * purgeStale keeps it, and copies the entry's ready flag into loaded. On a miss it reads the
     * whole resource file, parses it and caches the result under the same key. Any exception is
     * printed and leaves loaded as it was.
     */
    private void loadData() {
        try {
            byte[] buf;
            DataInputStream dis;
            short count;
            InputStream is;
            EffectData data;
            // From here on resourceKey follows skillId. Every lookup in this class uses the
            // decimal string, or the short, of resourceKey plus Constants.resourceBase.
            this.resourceKey = this.skillId;
            EffectData effectData;
            if ((effectData = (EffectData) ImageCache.cache
                    .lookup(String.valueOf(new StringBuffer()
                            .append(this.resourceKey
                                    + Constants.resourceBase)))) == null) {
                if ((is = GameUtil
                        .openResource(String
                                .valueOf(new StringBuffer(
                                        "/datahd/effskill/").append(
                                        this.resourceKey)))) != null) {
                    dis = new DataInputStream(is);
                    // The buffer is sized from available() and filled by a single read call. The
                    // size is also stored in count as a short.
                    buf = new byte[(count = (short) dis
                            .available())];
                    dis.read(buf, 0, buf.length);

                    data = new EffectData();

                    data.parse(buf);
                    // The timestamp is in whole seconds, the same unit purgeStale compares
                    // against.
                    data.timestamp = (int) (GameUtil.nowMillis() / 1000L);
                    ImageCache.cache.putWithStringKey(
                            String.valueOf(new StringBuffer().append(
                                    this.resourceKey + Constants.resourceBase)),
                            data);
                    // effectData is still null on this path, so loaded is not set here. The next
                    // ensureLoaded or update call finds the entry just cached and sets it.
                    syncLoaded(effectData);
                    // Failures while closing the streams are ignored, and the parsed data stays
                    // cached either way.
                    try {
                        is.close();
                        dis.close();
                        return;
                    } catch (Exception ex) {
                        return;
                    }
                }
                // With no resource file, ImageCache.findData is asked for the same numeric key.
                // Its result is not kept here, so loaded stays false until a later call succeeds.
                ImageCache.findData((short) (this.resourceKey + Constants.resourceBase));
                return;
            }
            // A cache hit counts as a use, which pushes back the entry's eviction by purgeStale.
            effectData.timestamp = (int) (GameUtil.nowMillis() / 1000L);
            syncLoaded(effectData);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // Evicts cached effect data that has not been touched for over a minute.
    public static void purgeStale() {
        Enumeration keys;
        String key;
        EffectData data;
        // Every value in ImageCache.cache is cast to EffectData, so this loop depends on the cache
        // holding EffectData entries alone.
        keys = ImageCache.cache.keys();
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            data = (EffectData) ImageCache.cache.lookup(key);
            // Example: an entry stamped at second 1000 survives checks up to second 1060 and is
            // removed by a call at second 1061 or later.
            if (GameUtil.nowMillis() / 1000L - data.timestamp > 60L) {
                ImageCache.cache.remove(key);
            }
        }
    }

    /**
     * Reuses a default-constructed effect for a cast. Type 0 loads no data file; any other type
     * loads the file for skillId_. targets is replaced by the given list rather than filled.
     */
    public final void initWithTargets(final int n, final ObjectList targetList, final int skillId_) {
        this.skillType = (byte) n;
        this.targets = targetList;
        if (n != 0) {
            this.skillId = (short) skillId_;
            this.loadData();
        }
    }

    /**
     * Same as initWithTargets, and also stores rndValue in auxValue whatever the type.
     */
    public final void initWithDelay(final int n, final ObjectList targetList, final int skillId_, final int rndValue) {
        this.skillType = (byte) n;
        this.targets = targetList;
        if (n != 0) {
            this.skillId = (short) skillId_;
            this.loadData();
        }
        this.auxValue = rndValue;
    }

    /**
     * Like initWithTargets, but the data file comes from the type through applySizeByType. For
     * example, type 3 sets skillId to 73 and loads that file.
     */
    public final void initWithIndex(final int n, final ObjectList targetList) {
        this.skillType = (byte) n;
        this.targets = targetList;
        if (n != 0) {
            this.applySizeByType();
            this.loadData();
        }
    }

    /**
     * Maps skillType to a data file id. Types 5 and 11 to 16 share 126, as does the default branch
     * for any other value. Types 1 to 4 and 6 to 10 each have an id of their own.
     */
    private void applySizeByType() {
        switch (this.skillType) {
            default: {
                this.skillId = 126;
                break;
            }
            case 1: {
                this.skillId = 117;
                break;
            }
            case 2: {
                this.skillId = 128;
                break;
            }
            case 3: {
                this.skillId = 73;
                break;
            }
            case 4: {
                this.skillId = 68;
                break;
            }
            case 5: {
                this.skillId = 126;
                break;
            }
            case 6: {
                this.skillId = 48;
                break;
            }
            case 7: {
                this.skillId = 34;
                break;
            }
            case 8: {
                this.skillId = 43;
                break;
            }
            case 9: {
                this.skillId = 52;
                break;
            }
            case 10: {
                this.skillId = 65;
                break;
            }
            case 11: {
                this.skillId = 126;
                break;
            }
            case 12: {
                this.skillId = 126;
                break;
            }
            case 13: {
                this.skillId = 126;
                break;
            }
            case 14: {
                this.skillId = 126;
                break;
            }
            case 15: {
                this.skillId = 126;
                break;
            }
            case 16: {
                this.skillId = 126;
                break;
            }
        }
    }

    /**
     * Loads skillId_ at once and marks the effect with skillType -1. Draw methods that skip type 0
     * therefore still draw it, and playEffectOn treats it as a non-zero type.
     */
    public SkillEffect(final int skillId_) {
    	this.skillId = 0;
        this.resourceKey = 0;
        this.timerMode = 0;
        this.sfxPlayed = false;
        this.children = new ObjectList();
        this.targets = new ObjectList();
        this.skillId = (short) skillId_;
        this.loadData();
        this.skillType = -1;
    }

    /**
     * Same as the one-argument constructor, and also records the transform that drawWithLayer
     * applies to every piece.
     */
    public SkillEffect(final int skillId_, final byte layer6) {
    	this.skillId = 0;
        this.resourceKey = 0;
        this.timerMode = 0;
        this.sfxPlayed = false;
        this.children = new ObjectList();
        this.targets = new ObjectList();
        this.skillId = (short) skillId_;
        this.loadData();
        this.skillType = -1;
        this.layer6 = layer6;
    }

    /**
     * Same setup as the one-argument constructor; n and n2 are not stored.
     */
    public SkillEffect(final int skillId_, final int n, final int n2) {
    	this.skillId = 0;
        this.resourceKey = 0;
        this.timerMode = 0;
        this.sfxPlayed = false;
        this.children = new ObjectList();
        this.targets = new ObjectList();
        this.skillId = (short) skillId_;
        this.loadData();
        this.skillType = -1;
    }

    /**
     * Timed effect. endTime selects timerMode: -1 loops with no end, 0 plays once, and any other
     * value runs until that time. visible, mirrored, blocking and loopMode are stored as given.
     */
    public SkillEffect(final int skillId_, final long endTime, final boolean visible, final boolean mirrored, final boolean blocking, final int loopMode) {
    	this.skillId = 0;
        this.resourceKey = 0;
        this.timerMode = 0;
        this.sfxPlayed = false;
        this.children = new ObjectList();
        this.targets = new ObjectList();
        // -1 marks the effect as having no cycle; only skills 164 and 210 replace it, in the
        // offset constructors.
        this.delay = -1;
        this.endTime = endTime;
        this.skillId = (short) skillId_;
        this.loadData();
        this.skillType = -1;
        // Example: endTime = nowMillis() + 3000 gives timerMode 2, and update sets finished about
        // three seconds later.
        if (endTime == -1L) {
            this.timerMode = 3;
        } else if (endTime == 0L) {
            this.timerMode = 1;
        } else {
            this.timerMode = 2;
        }
        this.visible = visible;
        this.mirrored = mirrored;
        this.blocking = blocking;
        this.loopMode = loopMode;
    }

    /**
     * Timed effect drawn at a fixed offset, which drawAtPosition, paint and drawShifted use as the
     * drawing origin. The endTime rule is the same as in the other timed constructors.
     */
    public SkillEffect(final int skillId_, final int offsetX_, final int offsetY_, final long endTime) {
    	this.skillId = 0;
        this.resourceKey = 0;
        this.timerMode = 0;
        this.sfxPlayed = false;
        this.children = new ObjectList();
        this.targets = new ObjectList();
        this.delay = -1;
        this.endTime = endTime;
        this.skillId = (short) skillId_;
        this.loadData();
        this.skillType = -1;
        this.offsetX = (short) offsetX_;
        this.offsetY = (short) offsetY_;
        if (endTime == -1L) {
            this.timerMode = 3;
            // Skill 164 gets a 5-second cycle, with nextCycleTime = now + 5 * 1000, so the first
            // deadline falls 5000 ms after construction. Skill 210 uses 3 seconds, and both cycles
            // are only set for endless effects.
            if (skillId_ == 164) {
                this.cycleSeconds = 5;
                this.delay = 18;
                this.nextCycleTime = GameUtil.nowMillis() + this.cycleSeconds * 1000;
            }
            if (skillId_ == 210) {
                this.cycleSeconds = 3;
                this.delay = 20;
                this.nextCycleTime = GameUtil.nowMillis() + this.cycleSeconds * 1000;
            }
            // The early return keeps an endless effect from falling through to the mode 1 and mode
            // 2 assignments below.
            return;
        }
        if (endTime == 0L) {
            this.timerMode = 1;
            return;
        }
        this.timerMode = 2;
    }

    /**
     * Same as the four-argument offset constructor, and also stores loopMode for timerMode 2.
     */
    public SkillEffect(final int skillId_, final int offsetX_, final int offsetY_, final long endTime, final byte loopMode) {
    	this.skillId = 0;
        this.resourceKey = 0;
        this.timerMode = 0;
        this.sfxPlayed = false;
        this.children = new ObjectList();
        this.targets = new ObjectList();
        this.delay = -1;
        this.endTime = endTime;
        this.skillId = (short) skillId_;
        this.loadData();
        this.skillType = -1;
        this.offsetX = (short) offsetX_;
        this.offsetY = (short) offsetY_;
        if (endTime == -1L) {
            this.timerMode = 3;
            if (skillId_ == 164) {
                this.cycleSeconds = 5;
                this.delay = 18;
                this.nextCycleTime = GameUtil.nowMillis() + this.cycleSeconds * 1000;
            }
            if (skillId_ == 210) {
                this.cycleSeconds = 3;
                this.delay = 20;
                this.nextCycleTime = GameUtil.nowMillis() + this.cycleSeconds * 1000;
            }
        } else if (endTime == 0L) {
            this.timerMode = 1;
        } else {
            this.timerMode = 2;
        }
        this.loopMode = loopMode;
    }

    /**
     * Leaves skillType and timerMode at 0, so update plays it in mode 0 and the type-checked draw
     * methods draw nothing. The offsets are set before loading, and n3 is not stored.
     */
    public SkillEffect(final int skillId_, final int offsetX_, final int offsetY_, final int n3) {
    	this.skillId = 0;
        this.resourceKey = 0;
        this.timerMode = 0;
        this.sfxPlayed = false;
        this.children = new ObjectList();
        this.targets = new ObjectList();
        this.skillId = (short) skillId_;
        this.offsetX = (short) offsetX_;
        this.offsetY = (short) offsetY_;
        this.loadData();
    }

    /**
     * Can only raise loaded. A null or not-ready entry leaves it unchanged, and the flag is never
     * cleared here.
     */
    private void syncLoaded(final EffectData effectData) {
        if (effectData != null && effectData.ready) {
            this.loaded = effectData.ready;
        }
    }

    /**
     * Returns true only when loaded was already set. Otherwise it retries loadData and returns
     * false even if that call set loaded, so the first draw after the data becomes ready is
     * skipped and the next one draws.
     */
    private boolean ensureLoaded() {
        if (this.loaded) {
            return true;
        }
        this.loadData();
        return false;
    }

    /**
     * Returns the ready data's frameData. When the data is not ready it returns a fresh array of
     * four nulls, so callers that index 0 to 3 get null instead of an exception.
     */
    public final byte[][] getFrameData() {
        final EffectData data;
        if ((data = ImageCache.findData((short) (this.resourceKey + Constants.resourceBase))) != null && (data == null || data.ready)) {
            return data.frameData;
        }
        return new byte[4][];
    }

    /**
     * Returns the ready data's rawData, or null. playEffectOn reads entry n of it as the caster
     * frame at which spawning may start.
     */
    private byte[] getRawData() {
        final EffectData data;
        if ((data = ImageCache.findData((short) (this.resourceKey + Constants.resourceBase))) != null && (data == null || data.ready)) {
            return data.rawData;
        }
        return null;
    }

    /**
     * Draws the pieces of the current frame's first list at (n, n2). It needs a non-zero
     * skillType, loaded data and visible set to true.
     */
    public final void drawIfVisible(final ScaledGraphics scaledGraphics, final int n, final int n2, final boolean visible) {
        int n3;
        if (this.skillType == 0) {
            return;
        }
        if (!this.ensureLoaded()) {
            return ;
        }
        if (!visible) {
            return ;
        }
        final EffectData data;
        // The frame is looked up directly in ImageCache.cache. When frameIndex is past the last
        // frame, nothing is drawn.
        if ((data = (EffectData) ImageCache.cache.lookup(String.valueOf(new StringBuffer().append(this.resourceKey + Constants.resourceBase)))) != null && (data == null || data.ready)) {
            if (this.frameIndex < data.frames.size()) {
                final ListMerger seq = (ListMerger) data.frames.get(this.frameIndex);
                try {
                    // Each frame holds two piece lists, and this method draws the first.
                    final ObjectList second = seq.first;
                    for (int i = 0; i < second.size(); ++i) {
                        final Coords coords = (Coords) second.get(i);
                        // coords.width is an index into data.boxes. The box gives the source
                        // rectangle: start is its top-left corner, and end is used as its width
                        // and height.
                        final Box box = data.boxes[coords.width];
                        final FrameImage image;
                        // The image is fetched again for each piece; a missing image skips the
                        // piece but not the rest of the frame.
                        if ((image = ImageCache.getImage((short) (this.resourceKey + Constants.resourceBase))) != null && image.image != null) {
                            final short n4 = coords.x;
                            int n5 = box.endX;
                            int n6 = box.endY;
                            int n7 = box.startX;
                            int n8 = box.startY;
                            // Source rectangles are clipped to the image. A start beyond the edge
                            // falls back to 0, and a size that runs past the edge is cut: with an
                            // image 100 wide, startX 90 and endX 20 give a width of 10.
                            if (n7 > image.image.getWidth()) {
                                n7 = 0;
                            }
                            if (n8 > image.image.getHeight()) {
                                n8 = 0;
                            }
                            if (n7 + n5 > image.image.getWidth()) {
                                n5 = image.image.getWidth() - n7;
                            }
                            if (n8 + n6 > image.image.getHeight()) {
                                n6 = image.image.getHeight() - n8;
                            }
                            // A piece flagged 1 is drawn with transform 2; any other flag is drawn
                            // with transform 0.
                            n3 = ((coords.flag == 1) ? 2 : 0);
                            // Piece offsets are added to the given point, and the final argument 0
                            // is the anchor.
                            scaledGraphics.drawRegion(image.image, n7, n8, n5, n6, n3, n + n4, n2 + coords.y, 0);
                        }
                    }
                    return ;
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                    return ;
                }
            }
            return ;
        }
    }

    /**
     * Same as drawIfVisible without the visibility argument: first list, non-zero skillType only.
     */
    public final void drawFrame(final ScaledGraphics scaledGraphics, final int n, final int n2) {
        int n3;
        if (this.skillType == 0) {
            return;
        }
        if (!this.ensureLoaded()) {
            return ;
        }
        final EffectData data;
        if ((data = (EffectData) ImageCache.cache.lookup(String.valueOf(new StringBuffer().append(this.resourceKey + Constants.resourceBase)))) != null && (data == null || data.ready)) {
            if (this.frameIndex < data.frames.size()) {
                final ListMerger seq = (ListMerger) data.frames.get(this.frameIndex);
                try {
                    final ObjectList first = seq.first;
                    for (int i = 0; i < first.size(); ++i) {
                        final Coords coords = (Coords) first.get(i);
                        final Box box = data.boxes[coords.width];
                        final FrameImage image;
                        if ((image = ImageCache.getImage((short) (this.resourceKey + Constants.resourceBase))) != null && image.image != null) {
                            final short n4 = coords.x;
                            int n5 = box.endX;
                            int n6 = box.endY;
                            int n7 = box.startX;
                            int n8 = box.startY;
                            if (n7 > image.image.getWidth()) {
                                n7 = 0;
                            }
                            if (n8 > image.image.getHeight()) {
                                n8 = 0;
                            }
                            if (n7 + n5 > image.image.getWidth()) {
                                n5 = image.image.getWidth() - n7;
                            }
                            if (n8 + n6 > image.image.getHeight()) {
                                n6 = image.image.getHeight() - n8;
                            }
                            n3 = ((coords.flag == 1) ? 2 : 0);
                            scaledGraphics.drawRegion(image.image, n7, n8, n5, n6, n3, n + n4, n2 + coords.y, 0);
                        }
                    }
                    return ;
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                    return ;
                }
            }
            return ;
        }
    }

    /**
     * Draws the first list at (n, n2) for any skillType, including 0. On failure it prints the
     * exception and logs the resource key.
     */
    public final void drawAt(final ScaledGraphics scaledGraphics, final int n, final int n2) {
        int n3;
        if (!this.ensureLoaded()) {
            return ;
        }
        final EffectData data;
        if ((data = (EffectData) ImageCache.cache.lookup(String.valueOf(new StringBuffer().append(this.resourceKey + Constants.resourceBase)))) != null && (data == null || data.ready)) {
            if (this.frameIndex < data.frames.size()) {
                final ListMerger seq = (ListMerger) data.frames.get(this.frameIndex);
                try {
                    final ObjectList first = seq.first;
                    for (int i = 0; i < first.size(); ++i) {
                        final Coords coords = (Coords) first.get(i);
                        final Box box = data.boxes[coords.width];
                        final FrameImage image;
                        if ((image = ImageCache.getImage((short) (this.resourceKey + Constants.resourceBase))) != null && image.image != null) {
                            final short n4 = coords.x;
                            int n5 = box.endX;
                            int n6 = box.endY;
                            int n7 = box.startX;
                            int n8 = box.startY;
                            if (n7 > image.image.getWidth()) {
                                n7 = 0;
                            }
                            if (n8 > image.image.getHeight()) {
                                n8 = 0;
                            }
                            if (n7 + n5 > image.image.getWidth()) {
                                n5 = image.image.getWidth() - n7;
                            }
                            if (n8 + n6 > image.image.getHeight()) {
                                n6 = image.image.getHeight() - n8;
                            }
                            n3 = ((coords.flag == 1) ? 2 : 0);
                            scaledGraphics.drawRegion(image.image, n7, n8, n5, n6, n3, n + n4, n2 + coords.y, 0);
                        }
                    }
                    return ;
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                    GameUtil.log(String.valueOf(new StringBuffer(" loi tai e  ").append(this.resourceKey)));
                    return ;
                }
            }
            return ;
        }
    }

    /**
     * Same checks, piece list and error handling as drawAt.
     */
    public final void drawWithLog(final ScaledGraphics scaledGraphics, final int n, final int n2) {
        int n3;
        if (!this.ensureLoaded()) {
            return ;
        }
        final EffectData data;
        if ((data = (EffectData) ImageCache.cache.lookup(String.valueOf(new StringBuffer().append(this.resourceKey + Constants.resourceBase)))) != null && (data == null || data.ready)) {
            if (this.frameIndex < data.frames.size()) {
                final ListMerger seq = (ListMerger) data.frames.get(this.frameIndex);
                try {
                    final ObjectList first = seq.first;
                    for (int i = 0; i < first.size(); ++i) {
                        final Coords coords = (Coords) first.get(i);
                        final Box box = data.boxes[coords.width];
                        final FrameImage image;
                        if ((image = ImageCache.getImage((short) (this.resourceKey + Constants.resourceBase))) != null && image.image != null) {
                            final short n4 = coords.x;
                            int n5 = box.endX;
                            int n6 = box.endY;
                            int n7 = box.startX;
                            int n8 = box.startY;
                            if (n7 > image.image.getWidth()) {
                                n7 = 0;
                            }
                            if (n8 > image.image.getHeight()) {
                                n8 = 0;
                            }
                            if (n7 + n5 > image.image.getWidth()) {
                                n5 = image.image.getWidth() - n7;
                            }
                            if (n8 + n6 > image.image.getHeight()) {
                                n6 = image.image.getHeight() - n8;
                            }
                            n3 = ((coords.flag == 1) ? 2 : 0);
                            scaledGraphics.drawRegion(image.image, n7, n8, n5, n6, n3, n + n4, n2 + coords.y, 0);
                        }
                    }
                    return ;
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                    GameUtil.log(String.valueOf(new StringBuffer(" loi tai e  ").append(this.resourceKey)));
                    return ;
                }
            }
            return ;
        }
    }

    /**
     * Draws the first list at (n, n2), but with layer6 as the transform of every piece in place of
     * the per-piece flag.
     */
    public final void drawWithLayer(final ScaledGraphics scaledGraphics, final int n, final int n2) {
        int n3;
        if (!this.ensureLoaded()) {
            return ;
        }
        final EffectData data;
        if ((data = (EffectData) ImageCache.cache.lookup(String.valueOf(new StringBuffer().append(this.resourceKey + Constants.resourceBase)))) != null && (data == null || data.ready)) {
            if (this.frameIndex < data.frames.size()) {
                final ListMerger seq = (ListMerger) data.frames.get(this.frameIndex);
                try {
                    final ObjectList first = seq.first;
                    for (int i = 0; i < first.size(); ++i) {
                        final Coords coords = (Coords) first.get(i);
                        final Box box = data.boxes[coords.width];
                        final FrameImage image;
                        if ((image = ImageCache.getImage((short) (this.resourceKey + Constants.resourceBase))) != null && image.image != null) {
                            final short n4 = coords.x;
                            int n5 = box.endX;
                            int n6 = box.endY;
                            int n7 = box.startX;
                            int n8 = box.startY;
                            if (n7 > image.image.getWidth()) {
                                n7 = 0;
                            }
                            if (n8 > image.image.getHeight()) {
                                n8 = 0;
                            }
                            if (n7 + n5 > image.image.getWidth()) {
                                n5 = image.image.getWidth() - n7;
                            }
                            if (n8 + n6 > image.image.getHeight()) {
                                n6 = image.image.getHeight() - n8;
                            }
                            // layer6 is whatever the layered constructor received, and 0 for
                            // effects built any other way.
                            n3 = this.layer6;
                            scaledGraphics.drawRegion(image.image, n7, n8, n5, n6, n3, n + n4, n2 + coords.y, 0);
                        }
                    }
                    return ;
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                    GameUtil.log(String.valueOf(new StringBuffer(" loi tai e  ").append(this.resourceKey)));
                    return ;
                }
            }
            return ;
        }
    }

    /**
     * Draws the first list at offsetX and offsetY instead of at caller coordinates, for any
     * skillType.
     */
    public final void drawAtPosition(final ScaledGraphics scaledGraphics) {
        int n3;
        if (!this.ensureLoaded()) {
            return;
        }
        final EffectData data;
        if ((data = (EffectData) ImageCache.cache.lookup(String.valueOf(new StringBuffer().append(this.resourceKey + Constants.resourceBase)))) != null && (data == null || data.ready)) {
            if (this.frameIndex < data.frames.size()) {
                final ListMerger seq = (ListMerger) data.frames.get(this.frameIndex);
                try {
                    final ObjectList first = seq.first;
                    for (int i = 0; i < first.size(); ++i) {
                        final Coords coords = (Coords) first.get(i);
                        final Box box = data.boxes[coords.width];
                        final FrameImage image;
                        if ((image = ImageCache.getImage((short) (this.resourceKey + Constants.resourceBase))) != null && image.image != null) {
                            final short n = coords.x;
                            int n2 = box.endX;
                            int n4 = box.endY;
                            int n5 = box.startX;
                            int n6 = box.startY;
                            if (n5 > image.image.getWidth()) {
                                n5 = 0;
                            }
                            if (n6 > image.image.getHeight()) {
                                n6 = 0;
                            }
                            if (n5 + n2 > image.image.getWidth()) {
                                n2 = image.image.getWidth() - n5;
                            }
                            if (n6 + n4 > image.image.getHeight()) {
                                n4 = image.image.getHeight() - n6;
                            }
                            n3 = ((coords.flag == 1) ? 2 : 0);
                            // Piece x and y are added to the stored offsets, so the effect stays
                            // where its constructor placed it.
                            scaledGraphics.drawRegion(image.image, n5, n6, n2, n4, n3, this.offsetX + n, this.offsetY + coords.y, 0);
                        }
                    }
                    return ;
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                    GameUtil.log(String.valueOf(new StringBuffer(" loi tai e  ").append(this.resourceKey)));
                    return;
                }
            }
            return ;
        }
    }

    /**
     * Draws the current frame's second list at the stored offsets, moved down by n pixels. On
     * failure it logs skillId without printing the exception.
     */
    public final void drawShifted(final ScaledGraphics scaledGraphics, final int n) {
        int n2;
        if (!this.ensureLoaded()) {
            return ;
        }
        final EffectData data;
        if ((data = (EffectData) ImageCache.cache.lookup(String.valueOf(new StringBuffer().append(this.resourceKey + Constants.resourceBase)))) != null && (data == null || data.ready)) {
            if (this.frameIndex < data.frames.size()) {
                final ListMerger seq = (ListMerger) data.frames.get(this.frameIndex);
                try {
                    final ObjectList second = seq.second;
                    for (int i = 0; i < second.size(); ++i) {
                        final Coords coords = (Coords) second.get(i);
                        final Box box = data.boxes[coords.width];
                        final FrameImage image;
                        if ((image = ImageCache.getImage((short) (this.resourceKey + Constants.resourceBase))) != null && image.image != null) {
                            final short n3 = coords.x;
                            int n4 = box.endX;
                            int n5 = box.endY;
                            int n6 = box.startX;
                            int n7 = box.startY;
                            if (n6 > image.image.getWidth()) {
                                n6 = 0;
                            }
                            if (n7 > image.image.getHeight()) {
                                n7 = 0;
                            }
                            if (n6 + n4 > image.image.getWidth()) {
                                n4 = image.image.getWidth() - n6;
                            }
                            if (n7 + n5 > image.image.getHeight()) {
                                n5 = image.image.getHeight() - n7;
                            }
                            n2 = ((coords.flag == 1) ? 2 : 0);
                            scaledGraphics.drawRegion(image.image, n6, n7, n4, n5, n2, this.offsetX + n3, this.offsetY + coords.y + n, 0);
                        }
                    }
                    return ;
                } catch (Exception ex3) {
                    GameUtil.log(String.valueOf(new StringBuffer("loi ne ").append(this.skillId)));
                    return ;
                }
            }
            return ;
        }
    }

    /**
     * Draws the second list at (n, n2) when visible is true. ensureLoaded runs before the
     * skillType check, so loading is retried even for type 0 effects, which then draw nothing.
     */
    public final void drawSecondaryIfVisible(final ScaledGraphics scaledGraphics, final int n, final int n2, final boolean visible) {
        if (!this.ensureLoaded()) {
            return;
        }
        int n3;
        if (this.skillType == 0) {
            return ;
        }
        if (!visible) {
            return;
        }
        final EffectData data;
        if ((data = (EffectData) ImageCache.cache.lookup(String.valueOf(new StringBuffer().append(this.resourceKey + Constants.resourceBase)))) != null && (data == null || data.ready)) {
            if (this.frameIndex < data.frames.size()) {
                final ListMerger seq = (ListMerger) data.frames.get(this.frameIndex);
                try {
                    final ObjectList second = seq.second;
                    for (int i = 0; i < second.size(); ++i) {
                        final Coords coords = (Coords) second.get(i);
                        final Box box = data.boxes[coords.width];
                        final FrameImage image;
                        if ((image = ImageCache.getImage((short) (this.resourceKey + Constants.resourceBase))) != null && image.image != null) {
                            final short n4 = coords.x;
                            int n5 = box.endX;
                            int n6 = box.endY;
                            int n7 = box.startX;
                            int n8 = box.startY;
                            if (n7 > image.image.getWidth()) {
                                n7 = 0;
                            }
                            if (n8 > image.image.getHeight()) {
                                n8 = 0;
                            }
                            if (n7 + n5 > image.image.getWidth()) {
                                n5 = image.image.getWidth() - n7;
                            }
                            if (n8 + n6 > image.image.getHeight()) {
                                n6 = image.image.getHeight() - n8;
                            }
                            n3 = ((coords.flag == 1) ? 2 : 0);
                            scaledGraphics.drawRegion(image.image, n7, n8, n5, n6, n3, n + n4, n2 + coords.y, 0);
                        }
                    }
                    return ;
                } catch (Exception ex3) {
                    GameUtil.log(String.valueOf(new StringBuffer("loi ne ").append(this.skillId)));
                    return;
                }
            }
            return ;
        }
    }

    /**
     * Draws the second list at (n, n2) for any skillType, logging skillId if a piece fails.
     */
    public final void drawSecondary(final ScaledGraphics scaledGraphics, final int n, final int n2) {
        int n3;
        if (!this.ensureLoaded()) {
            return ;
        }
        final EffectData data;
        if ((data = (EffectData) ImageCache.cache.lookup(String.valueOf(new StringBuffer().append(this.resourceKey + Constants.resourceBase)))) != null && (data == null || data.ready)) {
            if (this.frameIndex < data.frames.size()) {
                final ListMerger seq = (ListMerger) data.frames.get(this.frameIndex);
                try {
                    final ObjectList second = seq.second;
                    for (int i = 0; i < second.size(); ++i) {
                        final Coords coords = (Coords) second.get(i);
                        final Box box = data.boxes[coords.width];
                        final FrameImage image;
                        if ((image = ImageCache.getImage((short) (this.resourceKey + Constants.resourceBase))) != null && image.image != null) {
                            final short n4 = coords.x;
                            int n5 = box.endX;
                            int n6 = box.endY;
                            int n7 = box.startX;
                            int n8 = box.startY;
                            if (n7 > image.image.getWidth()) {
                                n7 = 0;
                            }
                            if (n8 > image.image.getHeight()) {
                                n8 = 0;
                            }
                            if (n7 + n5 > image.image.getWidth()) {
                                n5 = image.image.getWidth() - n7;
                            }
                            if (n8 + n6 > image.image.getHeight()) {
                                n6 = image.image.getHeight() - n8;
                            }
                            n3 = ((coords.flag == 1) ? 2 : 0);
                            scaledGraphics.drawRegion(image.image, n7, n8, n5, n6, n3, n + n4, n2 + coords.y, 0);
                        }
                    }
                    return ;
                } catch (Exception ex3) {
                    GameUtil.log(String.valueOf(new StringBuffer("loi ne ").append(this.skillId)));
                    return ;
                }
            }
            return ;
        }
    }

    /**
     * Draws the pieces of both lists, as combined by merge, at the stored offsets. This is the
     * full-frame draw for effects placed in the world.
     */
    public final void paint(final ScaledGraphics scaledGraphics) {
        int n3;
        if (!this.ensureLoaded()) {
            return ;
        }
        // optional comes from Sprite2. Optional effects are hidden while
        // MainCanvas.effects.options[2] is false.
        if (this.optional && !MainCanvas.effects.options[2]) {
            return ;
        }
        final EffectData data;
        if ((data = (EffectData) ImageCache.cache.lookup(String.valueOf(new StringBuffer().append(this.resourceKey + Constants.resourceBase)))) != null && (data == null || data.ready)) {
            if (this.frameIndex < data.frames.size()) {
                final ListMerger seq = (ListMerger) data.frames.get(this.frameIndex);
                try {
                    final ObjectList merge = seq.merge();
                    for (int i = 0; i < merge.size(); ++i) {
                        final Coords coords = (Coords) merge.get(i);
                        final Box box = data.boxes[coords.width];
                        final FrameImage image;
                        if ((image = ImageCache.getImage((short) (this.resourceKey + Constants.resourceBase))) != null && image.image != null) {
                            final short n = coords.x;
                            int n2 = box.endX;
                            int n4 = box.endY;
                            int n5 = box.startX;
                            int n6 = box.startY;
                            if (n5 > image.image.getWidth()) {
                                n5 = 0;
                            }
                            if (n6 > image.image.getHeight()) {
                                n6 = 0;
                            }
                            if (n5 + n2 > image.image.getWidth()) {
                                n2 = image.image.getWidth() - n5;
                            }
                            if (n6 + n4 > image.image.getHeight()) {
                                n4 = image.image.getHeight() - n6;
                            }
                            n3 = ((coords.flag == 1) ? 2 : 0);
                            scaledGraphics.drawRegion(image.image, n5, n6, n2, n4, n3, this.offsetX + n, this.offsetY + coords.y, 0);
                        }
                    }
                    return ;
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                    return ;
                }
            }
            return ;
        }
    }

    /**
     * Pushes damageValues into sprites already stored in children, matched by index, so child 1
     * gets damageValues[1]. Children whose layer4 is above 0 keep their current value. The index
     * loops need damageValues to be non-null and at least as long as children.
     */
    public final void applyChildDamage() {
        if (this.skillType != 2 && this.skillType != 8 && this.skillType != 9) {
            for (int i = 0; i < this.children.size(); ++i) {
                final Sprite2 sprite2;
                if ((sprite2 = (Sprite2) this.children.get(i)) != null && sprite2.layer4 <= 0) {
                    sprite2.setLayer(this.damageValues[i]);
                }
            }
        }
        // Types 2 and 8 spawn a single child that holds all targets, so the whole array goes into
        // that child's params.
        if (this.skillType == 2 || this.skillType == 8) {
          final  Sprite2 sprite2=(Sprite2) this.children.get(0);
            sprite2.params = this.damageValues;
        }
        // For type 9, each child is a Projectile2 and only receives a value while its damage is 0
        // or less.
        if (this.skillType == 9) {
            for (int j = 0; j < this.children.size(); ++j) {
                final Projectile2 projectile2;
                if ((projectile2 = (Projectile2) this.children.get(j)) != null && projectile2.damage <= 0) {
                    projectile2.damage = this.damageValues[j];
                }
            }
        }
    }

    /**
     * Called each tick for a caster. It advances this effect's animation and, once only, spawns
     * the sprites for its skillType. Nothing happens until the data is ready, and any exception is
     * printed and ends the call.
     */
    public final void playEffectOn(final Player player) {
        final EffectData data;
        try {
            if ((data = ImageCache.findData((short) (this.resourceKey + Constants.resourceBase))) == null || (data != null && !data.ready)) {
                return ;
            }
            // Hides the caster on every call, even after spawning; the type-30 branch below makes
            // it visible again when the effect spawns.
            if (this.skillType == 30) {
                player.visible = false;
            }
            // frameCounter wraps to 0 once it passes the sequence length. At exactly the length,
            // frameIndex keeps its old value for that tick. With length 3, starting from 0, the
            // positions read are 1, 2, then a held tick, then 0.
            if (this.skillType != 0 && data.sequence != null) {
                ++this.frameCounter;
                if (this.frameCounter > data.sequence.length) {
                    this.frameCounter = 0;
                }
                if (this.frameCounter < data.sequence.length) {
                    this.frameIndex = data.sequence[this.frameCounter];
                }
            }
            // Once spawned, later calls only animate.
            if (this.spawned) {
                return ;
            }
            // Type 0 needs neither the loaded flag nor a trigger frame. It spawns a chase from the
            // caster to the first target.
            if (this.skillType == 0) {
                final Actor actor;
                if ((actor = (Actor) this.targets.get(0)) != null) {
                    // The caster's damageTaken is cleared before the chase sprite is created.
                    player.damageTaken = 0;
                    final Sprite2 danhdon =   new ChaseBehavior(player, actor);
                    if (this.damageValues != null) {
                    	danhdon.setLayer(this.damageValues[0]);
                    }
                    // Only the main player's sprites are tracked in children, so applyChildDamage
                    // reaches them and no one else's.
                    if (player.equals(GameScreen3.mainPlayer)) {
                    	this.children.add(danhdon);
                    }
                    EffectQueue.enqueueAdd(danhdon);
                    this.spawned = true;
                    return ;
                }
                return ;
            }
            else {
                // Every non-zero type waits for loaded, unlike type 0 above.
                if (!this.loaded) {
                    return ;
                }
                // The caster type selects which entry of the trigger tables to read. Type 2 reads
                // entry 3, so valid types must map into the four entries that getFrameData always
                // returns.
                short n;
                if ((n = player.type) == 2) {
                    n = 3;
                }
                // For types above 21 or below 0, the caster's pose is reset with onEnter and
                // setMode(0) until its current effect has played its sound. The next check reads
                // player.effect without a null guard.
                if (player.effect != null && !player.effect.sfxPlayed && (this.skillType > 21 || this.skillType < 0)) {
                    player.onEnter();
                    player.setMode((byte)0);
                }
                // Spawning waits until the caster's current effect has frame data for that type
                // and the caster's frame has reached rawData[n]. For example, with rawData[3] = 6,
                // a type 3 caster spawns on frame 6 or later.
                if (player.effect.getFrameData()[n] == null || player.frame < player.effect.getRawData()[n]) {
                    return ;
                }
                // spawned is set before any branch, so even the paths that return without spawning
                // below will not run again.
                this.spawned = true;
                if (this.skillType != 2 && !this.sfxPlayed) {
                	 GameScreen3.playCastEffect(player.type, player.direction, player);
                }
                // When the caster is not ready and option 2 is off, the targets are dropped and no
                // sprites are created for this cast.
                if (!player.isReady() && !MainCanvas.effects.options[2]) {
                    this.targets.clear();
                    return ;
                }
                // A cast with no targets ends here, after the cast effect has already been played.
                if (this.targets == null || this.targets.size() <= 0) {
                    return ;
                }
                // Most cases spawn one or more sprites for each target in order, taking target i's
                // damage from damageValues[i] when it exists. Unlisted types go to the default,
                // which only re-enters the main player's pose.
                switch (this.skillType) {
                    default: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    // One trail per target, running from the caster's position to the target's,
                    // with speed or size argument 65 and both ends linked.
                    case 1: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor2;
                            if ((actor2 = (Actor) this.targets.get(i)) != null) {
                                final TrailEffect2 trailEffect2 = new TrailEffect2(player.posX, player.posY, actor2.posX, actor2.posY, 65);
                                trailEffect2.target = actor2;
                                trailEffect2.owner = player;
                                if (this.damageValues != null && i < this.damageValues.length) {
                                	trailEffect2.setLayer(this.damageValues[i]);
                                }
                                if (player.equals(GameScreen3.mainPlayer)) {
                                	this.children.add(trailEffect2);
                                }
                                EffectQueue.enqueueAdd(trailEffect2);
                            }
                        }
                        return ;
                    }
                    // A single SkillEffect2 covers all targets. With damage it carries the array.
                    // Without it, it joins children so applyChildDamage can later give it the
                    // array as params.
                    case 2: {
                        if (this.damageValues != null) {
                            final SkillEffect2 skillEffect2;
                            EffectQueue.enqueueAdd(skillEffect2 = new SkillEffect2(player, this.targets, (byte)0, this.damageValues));
                            return ;
                        }
                        final SkillEffect2 skillEffect = new SkillEffect2(player, this.targets, (byte)0);
                        this.children.add(skillEffect);
                        EffectQueue.enqueueAdd(skillEffect);
                        return ;
                    }
                    // Each target gets a Shot starting 30 pixels above the caster and homing on
                    // the actor.
                    case 3: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor4;
                            if ((actor4 = (Actor) this.targets.get(i)) != null) {
                                final Sprite2 danhdon  = new Shot(player.posX, (short)(player.posY - 30), actor4, (byte)2, (byte)(-2), (byte)0, (byte)30);
                                if (this.damageValues != null && i < this.damageValues.length) {
                                	danhdon.setLayer(this.damageValues[i]);
                                }
                                if (player.equals(GameScreen3.mainPlayer)) {
                                	this.children.add(danhdon);
                                }
                               danhdon.owner = player;
                                EffectQueue.enqueueAdd(danhdon);
                            }
                        }
                        return ;
                    }
                    // With damage, each Emitter carries its value directly and is not tracked.
                    // Without damage, children receives null to keep the indexes of later children
                    // lined up with targets.
                    case 4: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor5;
                            if ((actor5 = (Actor) this.targets.get(i)) != null) {
                                if (this.damageValues != null && this.damageValues.length > 0) {
                                    final Emitter emitter;
                                    EffectQueue.enqueueAdd(emitter = new Emitter(player.posX, (short)(player.posY - 30), actor5, player, (i < this.damageValues.length) ? this.damageValues[i] : 0));
                                }
                                else {
                                    final Emitter emitter;
                                    EffectQueue.enqueueAdd(emitter = new Emitter(player.posX, (short)(player.posY - 30), actor5, player));
                                    if (player.equals(GameScreen3.mainPlayer)) {
                                    	this.children.add(null);
                                    }
                                }
                            }
                        }
                        return ;
                    }
                    // Shots aimed at the target's position at the moment of casting, with the
                    // actor stored afterwards as target.
                    case 5: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor6;
                            if ((actor6 = (Actor) this.targets.get(i)) != null) {
                                final Sprite2 danhdon;
                               ( danhdon = new Shot(player.posX, (short)(player.posY - 30), actor6.posX, actor6.posY, (byte)6, (byte)(-3), (byte)0, (byte)30)).owner = player;
                                if (player.equals(GameScreen3.mainPlayer)) {
                                	this.children.add(danhdon);
                                }
                                if (this.damageValues != null && i < this.damageValues.length) {
                                	danhdon.setLayer(this.damageValues[i]);
                                }
                                danhdon.target = actor6;
                                EffectQueue.enqueueAdd(danhdon);
                            }
                        }
                        return ;
                    }
                    // One StrikeEffect per target, carrying the full damage value.
                    case 6: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor7;
                            if ((actor7 = (Actor) this.targets.get(i)) != null) {
                                final Sprite2 danhdon = new StrikeEffect(player.posX, player.posY, actor7);
                                if (player.equals(GameScreen3.mainPlayer)) {
                                	this.children.add(danhdon);
                                }
                                if (this.damageValues != null && i < this.damageValues.length) {
                                	danhdon.setLayer(this.damageValues[i]);
                                }
                               danhdon.owner = player;
                                EffectQueue.enqueueRemove(danhdon);
                            }
                        }
                        return ;
                    }
                    // Three ShotEffects per target, built with 0, 3 and 6, each carrying a third
                    // of the damage. Integer division drops the remainder: 100 gives 33 three
                    // times, 99 in all. Each target also adds three children, not one.
                    case 7: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor8;
                            if ((actor8 = (Actor) this.targets.get(i)) != null) {
                                final Sprite2 danhdon  = new ShotEffect(player.posX, player.posY, actor8, 0);
                                if (player.equals(GameScreen3.mainPlayer)) {
                                	this.children.add(danhdon);
                                }
                                if (this.damageValues != null && i < this.damageValues.length) {
                                	danhdon.setLayer(this.damageValues[i] / 3);
                                }
                                danhdon.owner = player;
                                EffectQueue.enqueueRemove(danhdon);
                                final Sprite2 danhdon2;
                                (danhdon2 = new ShotEffect(player.posX, player.posY, actor8, 3)).owner = player;
                                if (player.equals(GameScreen3.mainPlayer)) {
                                	this.children.add(danhdon2);
                                }
                                if (this.damageValues != null && i < this.damageValues.length) {
                                	danhdon2.setLayer(this.damageValues[i] / 3);
                                }
                                EffectQueue.enqueueRemove(danhdon2);
                                final Sprite2 danhdon3;
                                (danhdon3 = new ShotEffect(player.posX, player.posY, actor8, 6)).owner = player;
                                if (player.equals(GameScreen3.mainPlayer)) {
                                	this.children.add(danhdon3);
                                }
                                if (this.damageValues != null && i < this.damageValues.length) {
                                	danhdon3.setLayer(this.damageValues[i] / 3);
                                }
                                EffectQueue.enqueueRemove(danhdon3);
                            }
                        }
                        return ;
                    }
                    // One OrbitTower for all targets. Only the version without damage is tracked
                    // in children, so applyChildDamage can give it the array.
                    case 8: {
                        if (this.damageValues != null) {
                            final OrbitTower tower;
                           ( tower = new OrbitTower(player.posX, player.posY, this.targets, this.damageValues)).owner = player;
                            EffectQueue.enqueueRemove(tower);
                            return ;
                        }
                        final OrbitTower tower2;
                     (   tower2 = new OrbitTower(player.posX, player.posY, this.targets)).owner = player;
                        EffectQueue.enqueueRemove(tower2);
                        this.children.add(tower2);
                        return ;
                    }
                    // Projectiles go straight into GameScreen3.activeList with fixed ids 122, 123,
                    // 124 and 135. Only those launched without damage join children, where
                    // applyChildDamage sets their damage later.
                    case 9: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor9;
                            if ((actor9 = (Actor) this.targets.get(i)) != null) {
                                if (this.damageValues != null) {
                                    final Projectile2 projectile2 = new Projectile2();
                                    int n10 = 0;
                                    if (i < this.damageValues.length) {
                                        n10 = this.damageValues[i];
                                    }
                                    projectile2.launch(player.posX, player.posY, player, actor9, n10, 122, 123, 124, 135, (byte)1, (byte)20);
                                    GameScreen3.activeList.add(projectile2);
                                }
                                else {
                                    final Projectile2 projectile;
                                    (projectile = new Projectile2()).launch(player.posX, player.posY, player, actor9, 0, 122, 123, 124, 135, (byte)1, (byte)20);
                                    GameScreen3.activeList.add(projectile);
                                    this.children.add(projectile);
                                }
                            }
                        }
                        return ;
                    }
                    // Sets GameScreen3.selectedSlot to 103 before spawning a RisingBurst on each
                    // target.
                    case 10: {
                        GameScreen3.selectedSlot = 103;
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor10;
                            if ((actor10 = (Actor) this.targets.get(i)) != null) {
                                final Sprite2 danhdon ;
                                (danhdon = new RisingBurst(actor10)).owner = player;
                                if (player.equals(GameScreen3.mainPlayer)) {
                                	this.children.add(danhdon);
                                }
                                if (this.damageValues != null && i < this.damageValues.length) {
                                	danhdon.setLayer(this.damageValues[i]);
                                }
                                EffectQueue.enqueueAdd(danhdon);
                            }
                        }
                        return ;
                    }
                    // Each FallEffect starts 80 pixels left of and 40 pixels above its target.
                    case 11: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor11;
                            if ((actor11 = (Actor) this.targets.get(i)) != null) {
                                final Sprite2 danhdon  = new FallEffect((short)(actor11.posX - 80), (short)(actor11.posY - 40), actor11);
                                if (this.damageValues != null && i < this.damageValues.length) {
                                	danhdon.setLayer(this.damageValues[i]);
                                }
                                if (player.equals(GameScreen3.mainPlayer)) {
                                	this.children.add(danhdon);
                                }
                                EffectQueue.enqueueAdd(danhdon);
                            }
                        }
                        return ;
                    }
                    // Queues effect 63 on each target and shows the damage number at once. The
                    // last argument is -1 when the caster is to the right of the target, and 1
                    // otherwise.
                    case 12: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor12;
                            if ((actor12 = (Actor) this.targets.get(i)) != null) {
                                EffectQueue.enqueueAddEp(63, actor12.posX, actor12.posY);
                                if (this.damageValues != null && i < this.damageValues.length) {
                                	Sprite2.showDamageStyled(this.damageValues[i], 0, actor12.posX, actor12.posY, (player.posX > actor12.posX) ? -1 : 1);
                                }
                            }
                        }
                        return ;
                    }
                    // onCollide runs for each non-null target. Each target then gets five
                    // projectiles with spread argument j * 3, that is 0, 3, 6, 9 and 12, each
                    // carrying a fifth of the damage: 50 gives 10 each.
                    case 13: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor13;
                            if ((actor13 = (Actor) this.targets.get(i)) != null) {
                                actor13.onCollide(this.owner);
                            }
                            for (int j = 0; j < 5; ++j) {
                                final Projectile projectile3 = new Projectile(player.posX, player.posY - 25, actor13.posX, actor13.posY, j * 3, 13, player, actor13);
                                if (this.damageValues != null && i < this.damageValues.length) {
                                	projectile3.setLayer(this.damageValues[i] / 5);
                                }
                                if (player.equals(GameScreen3.mainPlayer)) {
                                	this.children.add(projectile3);
                                }
                                EffectQueue.enqueueAdd(projectile3);
                            }
                        }
                        return ;
                    }
                    // One Missile2 per target, flying from the caster to the target with the full
                    // damage. This case does not skip null targets.
                    case 14: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor14;
                            final Missile2 missile = new Missile2(player.posX, player.posY, (actor14 = (Actor) this.targets.get(i)).posX, actor14.posY, player, actor14);
                            if (this.damageValues != null && i < this.damageValues.length) {
                                missile.setLayer(this.damageValues[i]);
                            }
                            if (player.equals(GameScreen3.mainPlayer)) {
                            	this.children.add(missile);
                            }
                            EffectQueue.enqueueAdd(missile);
                        }
                        return ;
                    }
                    // One HomingProjectile per target with the full damage, tracked for the main
                    // player.
                    case 15: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor15;
                            final HomingProjectile homing = new HomingProjectile(player.posX, player.posY, player, (actor15 = (Actor) this.targets.get(i)));
                            if (this.damageValues != null && i < this.damageValues.length) {
                            	homing.setLayer(this.damageValues[i]);
                            }
                            if (player.equals(GameScreen3.mainPlayer)) {
                            	this.children.add(homing);
                            }
                            EffectQueue.enqueueRemove(homing);
                        }
                        return ;
                    }
                    // Each Burst carries a quarter of the damage, for example 40 gives 10, and is
                    // not tracked in children.
                    case 16: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor16;
                            final Burst burst = new Burst((actor16 = (Actor) this.targets.get(i)).posX, actor16.posY, player);
                            if (this.damageValues != null && i < this.damageValues.length) {
                            	burst.setLayer(this.damageValues[i] / 4);
                            }
                            EffectQueue.enqueueAdd(burst);
                        }
                        return ;
                    }
                    // Same as case 12 but with queued effect 56.
                    case 17: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor17;
                            if ((actor17 = (Actor) this.targets.get(i)) != null) {
                                EffectQueue.enqueueAddEp(56, actor17.posX, actor17.posY);
                                if (this.damageValues != null && i < this.damageValues.length) {
                                	Sprite2.showDamageStyled(this.damageValues[i], 0, actor17.posX, actor17.posY, (player.posX > actor17.posX) ? -1 : 1);
                                }
                            }
                        }
                        return ;
                    }
                    // Each Sparkle receives the target's damage, or 0 when there is none.
                    case 18: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor18;
                            final Sparkle sparkle;
                            EffectQueue.enqueueAdd(sparkle = new Sparkle((actor18 = (Actor) this.targets.get(i)).posX, actor18.posY, (this.damageValues != null && i < this.damageValues.length) ? this.damageValues[i] : 0, player, actor18));
                        }
                        return ;
                    }
                    // Half of damageValues[i] is shown and passed to a HealEffect, so 40 shows 20.
                    // The target also gets sheet effects 67 behind and 14 in front, and queued
                    // effect 57.
                    case 19: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor19;
                            if ((actor19 = (Actor) this.targets.get(i)) != null) {
                                final int n11 = (this.damageValues != null && i < this.damageValues.length) ? (this.damageValues[i] / 2) : 0;
                                SpriteSheet.addEffectBack(actor19.posX, actor19.posY,  67);
                                SpriteSheet.addEffect(actor19.posX, actor19.posY, 14);
                                Sprite2.showDamageStyled(n11, 0, actor19.posX, actor19.posY, (player.posX > actor19.posX) ? -1 : 1);
                                EffectQueue.enqueueAddEp(57, actor19.posX, actor19.posY);
                                final HealEffect healEffect;
                                EffectQueue.enqueueAdd(healEffect = new HealEffect(player, actor19, n11));
                            }
                        }
                        return ;
                    }
                    // One ArrowLauncher per target, from the caster's position, carrying the
                    // damage or 0.
                    case 20: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor20;
                            if ((actor20 = (Actor) this.targets.get(i)) != null) {
                                final ArrowLauncher arrowLauncher;
                                EffectQueue.enqueueAdd(arrowLauncher = new ArrowLauncher(player.posX, player.posY, actor20, player, (this.damageValues != null && i < this.damageValues.length) ? this.damageValues[i] : 0));
                            }
                        }
                        return ;
                    }
                    // Targets without a damage entry are skipped. The rest get half their damage
                    // shown, queued effect 11, and a projectile of kind 18 spawned through
                    // GameScreen3.
                    case 21: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor21;
                            if ((actor21 = (Actor) this.targets.get(i)) != null && this.damageValues != null && i < this.damageValues.length) {
                                final int n12 = this.damageValues[i] / 2;
                                Sprite2.showDamageStyled(n12, 0, actor21.posX, actor21.posY, (player.posX > actor21.posX) ? -1 : 1);
                                EffectQueue.enqueueAddEp(11, actor21.posX, actor21.posY);
                                GameScreen3.spawnProjectileAt(18, player, actor21, player.posX, player.posY, n12, 16);
                            }
                        }
                        return ;
                    }
                    // Like the default branch, this type and the others below that only call
                    // onEnter spawn nothing; they re-enter the main player's pose.
                    case 31: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    // A single SkillEffect2 of kind 10 covers all targets.
                    case 32: {
                    	 final SkillEffect2 skillEffect3;
                        EffectQueue.enqueueAdd(skillEffect3 = new SkillEffect2(player, this.targets, (byte)10));
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    // A single SkillEffect2 of kind 17 covers all targets.
                    case 33: {
                    	final  SkillEffect2 skillEffect4;
                        EffectQueue.enqueueAdd(skillEffect4 = new SkillEffect2(player, this.targets, (byte)17));
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    case 34: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    case 35: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    case 36: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    case 37: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    case 38: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    case 39: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    case 40: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    case 41: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    case 42: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    case 43: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    case 44: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    case 45: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    // This type spawns nothing and leaves the pose alone.
                    case 22: {
                        return ;
                    }
                    case 23: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    // Drops the target list before re-entering the pose, so no later step sees
                    // these targets.
                    case 24: {
                        this.targets.clear();
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    // One StunStars per target, linking the caster and the actor.
                    case 25: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor22;
                            final StunStars stunStars;
                            EffectQueue.enqueueAdd(stunStars = new StunStars(player, actor22 = (Actor) this.targets.get(i)));
                        }
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    // One ShotEffect of variant 0 per target.
                    case 26: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final Actor actor23;
                            final ShotEffect shot;
                            EffectQueue.enqueueRemove(shot = new ShotEffect(player.posX, player.posY, (actor23 = (Actor) this.targets.get(i)), 0));
                        }
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    // A single SkillEffect2 of kind 11 covers all targets.
                    case 27: {
                        final SkillEffect2 skillEffect5;
                        EffectQueue.enqueueAdd(skillEffect5 = new SkillEffect2(player, this.targets, (byte)11));
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    case 28: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    case 29: {
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                    // Makes the caster visible again after the hiding step at the top, and covers
                    // all targets with a SkillEffect2 of kind 14.
                    case 30: {
                        player.visible = true;
                        final SkillEffect2 skillEffect6;
                        EffectQueue.enqueueAdd(skillEffect6 = new SkillEffect2(player, this.targets, (byte)14));
                        if (player.equals(GameScreen3.mainPlayer)) {
                            player.onEnter();
                        }
                        return ;
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Steps through the sequence in a loop, wrapping after the last position: with length 4,
     * starting at 0, positions 1, 2, 3, 0 follow. Exceptions such as a null sequence are
     * swallowed.
     */
    public final void advanceFrame() {
        if (!this.loaded) {
            return ;
        }
        final EffectData data;
        if ((data = ImageCache.findData((short) (this.resourceKey + Constants.resourceBase))) != null && (data == null || data.ready)) {
            try {
                ++this.frameCounter;
                if (this.frameCounter > data.sequence.length - 1) {
                    this.frameCounter = 0;
                }
                this.frameIndex = data.sequence[this.frameCounter];
                return ;
            } catch (Exception ex) {
                return;
            }
        }
    }

    /**
     * Steps forward but stops on the last position, so repeated calls hold the final frame: with
     * length 4, positions 1, 2, 3, 3 follow.
     */
    public final void retreatFrame() {
        if (!this.loaded) {
            return ;
        }
        final EffectData data;
        if ((data = ImageCache.findData((short) (this.resourceKey + Constants.resourceBase))) != null && (data == null || data.ready)) {
            if (this.frameCounter < data.sequence.length) {
                ++this.frameCounter;
            }
            if (this.frameCounter > data.sequence.length - 1) {
                this.frameCounter = (byte)(data.sequence.length - 1);
            }
            this.frameIndex = data.sequence[this.frameCounter];
            return ;
        }
    }

    /**
     * Per-tick playback driven by timerMode. It also sets loaded from the data, so an effect whose
     * file was cached through another instance becomes drawable. Exceptions are swallowed.
     */
    public final void update() {
        final EffectData data;
        if ((data = ImageCache.findData((short) (this.resourceKey + Constants.resourceBase))) != null && (data == null || data.ready)) {
            if (data != null && !this.loaded) {
                this.loaded = data.ready;
            }
            // Data with no frames leaves the counters untouched.
            if (data.frames.size() <= 0) {
                return ;
            }
            try {
                switch (this.timerMode) {
                    case 0: {
                        ++this.frameCounter;
                        // Resource 11 adds sheet effect 55 twenty pixels below the offset on
                        // position 15, and sets GameScreen3.selectedSlot from
                        // Constants.nextRange(1, 5).
                        if (this.resourceKey == 11 && this.frameCounter == 15) {
                             SpriteSheet.addEffect(this.offsetX, this.offsetY + 20, 55);
                            GameScreen3.selectedSlot = Constants.nextRange(1, 5);
                        }
                        // End of a pass: finished is set unless finishOnEnd is set, and the
                        // sequence restarts from position 0.
                        if (this.frameCounter > data.sequence.length) {
                            if (!this.finishOnEnd) {
                                this.finished = true;
                            }
                            this.frameCounter = 0;
                            // Resource 63 picks a new selectedSlot at the end of each pass.
                            if (this.resourceKey == 63) {
                                GameScreen3.selectedSlot = Constants.nextRange(1, 5);
                            }
                            // A caster that was hidden while the effect played is shown again once
                            // the pass ends.
                            if (this.linkedPlayer != null && !this.linkedPlayer.visible) {
                                this.linkedPlayer.visible = true;
                            }
                        }
                        this.frameIndex = data.sequence[this.frameCounter];
                        return ;
                    }
                    // Plays one pass, then marks the effect finished, leaving the counter at 0.
                    case 1: {
                        ++this.frameCounter;
                        if (this.frameCounter > data.sequence.length) {
                            this.frameCounter = 0;
                            this.finished = true;
                        }
                        this.frameIndex = data.sequence[this.frameCounter];
                        return ;
                    }
                    // Loops until endTime. The restart rule depends on loopMode and loopDelay.
                    case 2: {
                        ++this.frameCounter;
                        if (this.frameCounter > data.sequence.length) {
                            // Holds the last position; a sequence of length 5 stays on position 4.
                            if (this.loopMode == 0) {
                                this.frameCounter = (byte)(data.sequence.length - 1);
                            }
                            else if (this.loopDelay > 0) {
                                // With loopDelay 2, the sequence restarts once more than 2000 ms
                                // have passed since lastCycleTime. Until then the counter stays
                                // past the end and frameIndex keeps the last frame shown.
                                if (GameUtil.nowMillis() - this.lastCycleTime > this.loopDelay * 1000) {
                                    this.frameCounter = 0;
                                    this.lastCycleTime = GameUtil.nowMillis();
                                }
                            }
                            else {
                                this.frameCounter = 0;
                            }
                        }
                        // finished is set as soon as endTime has passed, whatever the loop state.
                        if (this.endTime - GameUtil.nowMillis() < 0L) {
                            this.finished = true;
                        }
                        // A counter still past the end leaves frameIndex unchanged.
                        if (this.frameCounter < data.sequence.length) {
                            this.frameIndex = data.sequence[this.frameCounter];
                            return ;
                        }
                        return ;
                    }
                    // Endless loop; it never sets finished.
                    case 3: {
                        // Moves the cycle deadline forward by cycleSeconds once it has passed, for
                        // the skills that set a positive delay.
                        if (this.delay != -1 && this.delay > 0 && this.nextCycleTime - GameUtil.nowMillis() <= 0L) {
                            this.nextCycleTime = GameUtil.nowMillis() + this.cycleSeconds * 1000;
                        }
                        ++this.frameCounter;
                        if (this.frameCounter > data.sequence.length) {
                            if (this.loopDelay > 0) {
                                if (GameUtil.nowMillis() - this.lastCycleTime > this.loopDelay * 1000) {
                                    this.frameCounter = 0;
                                    this.lastCycleTime = GameUtil.nowMillis();
                                }
                            }
                            else {
                                this.frameCounter = 0;
                            }
                        }
                        if (this.frameCounter < data.sequence.length) {
                            this.frameIndex = data.sequence[this.frameCounter];
                            return ;
                        }
                        return ;
                    }
                    // Other timerMode values freeze the animation.
                    default: {
                        return ;
                    }
                }
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Returns true as soon as any non-null child has its removed flag set, and false for an empty
     * list or all-null slots.
     */
    public final boolean hasActiveChild() {
        for (int i = 0; i < this.children.size(); ++i) {
            if (this.children.get(i) != null && ((Sprite2) this.children.get(i)).removed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the ready data's score, or 0 when the entry is missing or not ready. It reads
     * ImageCache.cache directly rather than through findData.
     */
    public final int getScore() {
        final EffectData data;
        if ((data = (EffectData) ImageCache.cache.lookup(String.valueOf(new StringBuffer().append(this.resourceKey + Constants.resourceBase)))) != null && (data == null || data.ready)) {
            return data.score;
        }
        return 0;
    }

    /**
     * Returns the ready data's health, or 0 when findData has nothing ready.
     */
    public final int getHealth() {
        final EffectData data;
        if ((data = ImageCache.findData((short) (this.resourceKey + Constants.resourceBase))) != null && (data == null || data.ready)) {
            return data.health;
        }
        return 0;
    }

    /**
     * Returns the stored drawing origin rather than a position taken from the data.
     */
    public final int getX() {
        return this.offsetX;
    }

    public final int getY() {
        return this.offsetY;
    }

    /**
     * Draws frame n3, chosen by the caller instead of frameIndex, from the first list at (n, n2),
     * for non-zero types. When direction n4 is 2 or 6, each piece is mirrored about the anchor.
     */
    public final void drawRotated(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final int n4) {
        int flag;
        if (this.skillType == 0) {
            return ;
        }
        if (!this.ensureLoaded()) {
            return;
        }
        final EffectData data;
        if ((data = ImageCache.findData((short) (this.resourceKey + Constants.resourceBase))) != null && (data == null || data.ready)) {
            if (n3 < data.frames.size()) {
                final ListMerger seq = (ListMerger) data.frames.get(n3);
                try {
                    final ObjectList first = seq.first;
                    for (int i = 0; i < first.size(); ++i) {
                        final Coords coords = (Coords) first.get(i);
                        final Box box = data.boxes[coords.width];
                        final FrameImage image;
                        if ((image = ImageCache.getImage((short) (this.resourceKey + Constants.resourceBase))) != null && image.image != null) {
                            int x = coords.x;
                            int endX = box.endX;
                            int endY = box.endY;
                            int startX = box.startX;
                            int startY = box.startY;
                            if (startX > image.image.getWidth()) {
                                startX = 0;
                            }
                            if (startY > image.image.getHeight()) {
                                startY = 0;
                            }
                            if (startX + endX > image.image.getWidth()) {
                                endX = image.image.getWidth() - startX;
                            }
                            if (startY + endY > image.image.getHeight()) {
                                endY = image.image.getHeight() - startY;
                            }
                            flag = ((coords.flag == 1) ? 2 : 0);
                            // Mirroring flips the transform between 0 and 2 and moves the piece to
                            // the other side: x = 10 with width 20 becomes -30, so the piece
                            // covers -30 to -10 instead of 10 to 30.
                            if (n4 == 2 || n4 == 6) {
                                if (flag == 2) {
                                    flag = 0;
                                }
                                else {
                                    flag = 2;
                                }
                                x = -(x + endX);
                            }
                            scaledGraphics.drawRegion(image.image, startX, startY, endX, endY, flag, n + x, n2 + coords.y, 0);
                        }
                    }
                    return ;
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                    return ;
                }
            }
            return ;
        }
    }

    /**
     * Second-list counterpart of drawRotated. It checks ensureLoaded before skillType and logs
     * skillId on failure instead of printing the exception.
     */
    public final void drawRotatedSecondary(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final int n4) {
        if (!this.ensureLoaded()) {
            return ;
        }
        if (this.skillType == 0) {
            return ;
        }
        final EffectData data;
        if ((data = ImageCache.findData((short) (this.resourceKey + Constants.resourceBase))) != null && (data == null || data.ready)) {
            if (n3 < data.frames.size()) {
                final ListMerger seq = (ListMerger) data.frames.get(n3);
                try {
                    final ObjectList second = seq.second;
                    for (int i = 0; i < second.size(); ++i) {
                        final Coords coords = (Coords) second.get(i);
                        final Box box = data.boxes[coords.width];
                        final FrameImage image;
                        if ((image = ImageCache.getImage((short) (this.resourceKey + Constants.resourceBase))) != null && image.image != null) {
                            int x = coords.x;
                            int endX = box.endX;
                            int endY = box.endY;
                            int startX = box.startX;
                            int startY = box.startY;
                            if (startX > image.image.getWidth()) {
                                startX = 0;
                            }
                            if (startY > image.image.getHeight()) {
                                startY = 0;
                            }
                            if (startX + endX > image.image.getWidth()) {
                                endX = image.image.getWidth() - startX;
                            }
                            if (startY + endY > image.image.getHeight()) {
                                endY = image.image.getHeight() - startY;
                            }
                            int flag = (coords.flag == 1) ? 2 : 0;
                            if (n4 == 2 || n4 == 6) {
                                if (flag == 2) {
                                    flag = 0;
                                }
                                else {
                                    flag = 2;
                                }
                                x = -(x + endX);
                            }
                            scaledGraphics.drawRegion(image.image, startX, startY, endX, endY, flag, n + x, n2 + coords.y, 0);
                        }
                    }
                    return ;
                } catch (Exception ex3) {
                    GameUtil.log(String.valueOf(new StringBuffer("loi ne ").append(this.skillId)));
                    return ;
                }
            }
            return ;
        }
    }

    /**
     * Has an empty body, so calling it changes no state.
     */
    public static void clears() {

    }

}
