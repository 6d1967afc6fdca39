/*
 * Plays frame-based effects whose data is loaded by resource id, and for skill effects it also
 * launches the projectiles and other actors that a skill produces. A constructor or one of the
 * setEffect methods stores an id and calls loadData. loadData fills the shared EffectPlayer.cache
 * under resId plus RandomUtil.effectKeyOffset, and every later draw, step or getter reads that
 * entry again on each call, doing nothing until it is loaded. update or the advanceFrame methods
 * walk frameIndex through the data's sequence to choose frame, and the draw methods blit the parts
 * listed for that frame. spawnEffects launches its objects once per effect, and
 * applyValuesToChildren later copies values onto the objects it kept in children.
 */
package d;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * One playing instance of an effect. Identity fields choose the cached data, frame fields track
 * the current picture, and timing fields decide when update sets the inherited removed flag.
 */
public final class Effect extends BaseActor
{

    /**
     * Chooses behaviour. 0 means the kind-checking draws return early and spawnEffects starts a
     * chase AI; other values pick a spawn case. The id constructors set -1, except the four-int
     * positioned one, which leaves 0.
     */
    public byte kind;
    /**
     * Per-target numbers read at index i alongside targets. Spawn cases use them as levels or
     * damages, sometimes halved, thirded, quartered or fifthed; a null array makes objects start
     * without a level so applyValuesToChildren can fill them later.
     */
    public int[] values;
    /**
     * Actors the effect aims at, cast to Actor2 as they are read; replaced by the setEffect
     * methods and emptied by some spawn paths.
     */
    public ObjectList targets;
    /**
     * Objects spawned for the hero, added in target order so applyValuesToChildren can match
     * values[i] to the i-th child; it may hold null placeholders.
     */
    public ObjectList children;
    /**
     * Requested resource id; loadData copies it into resId before building any key.
     */
    public short effectId;
    /**
     * Position inside the loaded data's sequence array; frame is read from sequence at this index.
     */
    public byte frameIndex;
    /**
     * Frame number actually drawn; it indexes effectData.frames, and draws skip when it is not
     * below the frame count.
     */
    public byte frame;
    /**
     * Actor whose actionDone is set true by update when a play-mode-0 pass ends; may be null.
     */
    public Actor owner;
    /**
     * Set once spawnEffects has launched its objects, after which further calls only advance the
     * frame.
     */
    public boolean started;
    /**
     * Id behind every cache key and image lookup, always combined as resId plus
     * RandomUtil.effectKeyOffset.
     */
    public short resId;
    public boolean hidden;
    /**
     * When true, spawnEffects does not call GameScreen.playSkill.
     */
    public boolean silent;
    /**
     * In play mode 0 keeps the effect alive after each pass instead of setting removed.
     */
    public boolean repeat;
    public boolean fixed;
    /**
     * Used in play mode 2: 0 holds the last frame after a pass, and any other value loops.
     */
    private int variant;
    /**
     * 0 loops or removes according to repeat, 1 plays one pass then removes, 2 is timed by
     * endTime, 3 loops without end. The constructors that take an end time derive it from that
     * value.
     */
    public byte playMode;
    public boolean oneShot;
    public int layerIndex;
    /**
     * Transform passed unchanged for every part by drawFrameTransformed, in place of each part's
     * flip flag.
     */
    private byte transform;
    /**
     * Deadline in GameUtils.now() units that play mode 3 pushes durationSec seconds ahead each
     * time it passes.
     */
    public long expireTime;
    /**
     * Time of the last delayed restart in play modes 2 and 3; it starts at 0.
     */
    private long loopStartTime;
    /**
     * Seconds to wait past the end of the sequence before restarting in modes 2 and 3; 0 restarts
     * at once.
     */
    public byte loopDelaySec;
    /**
     * Stored position used by draw, drawFrameAtPos and drawSecondaryFrame and returned by getX and
     * getY.
     */
    public short posX;
    public short posY;
    /**
     * End time given at construction: -1 selects mode 3, 0 selects mode 1, and any other value
     * selects mode 2, where update sets removed once now passes it.
     */
    public long endTime;
    public int durationSec;
    /**
     * -1 in the timed constructors; a positive value enables the expireTime renewal in mode 3.
     */
    public int lifeFrames;
    /**
     * Latches to true once the data is loaded. markReady and update only ever set it to a loaded
     * value, so it never returns to false.
     */
    public boolean ready;

    /**
     * Leaves kind at 0 and loads nothing; a setEffect method must follow to choose a kind and load
     * data.
     */
    public Effect()
    {
        targets = new ObjectList();
        children = new ObjectList();
        effectId = 0;
        resId = 0;
        playMode = 0;
        silent = false;
    }

    /**
     * Makes sure this effect's data is in EffectPlayer.cache and sets ready when it is loaded. On
     * a hit it refreshes lastUsed. On a miss it reads the bundled resource, parses it with
     * EffectData.load and caches it; with no bundled resource it defers to EffectPlayer.getData.
     * isReady calls it again on every draw while not ready, so repeat calls must stay cheap.
     * Exceptions are printed, never thrown.
     */
    private void loadData()
    {
        try
        {
            // resId has to be set before the key is built, because every later lookup in this
            // class keys on it.
            resId = effectId;
            EffectData effectData;
            // The key is the decimal string of the sum, so resId 73 and an offset k give the text
            // of 73 + k; the same string form is used by the draw methods and evictStaleCache.
            if((effectData = (EffectData)EffectPlayer.cache.get((new StringBuffer()).append(resId + RandomUtil.effectKeyOffset).toString())) == null)
            {
                InputStream inputStream;
                // The path is the fixed directory followed by the decimal resId, e.g. resId 73
                // opens /datahd/effskill/73; a null stream means the id is not bundled.
                if((inputStream = GameUtils.openResource((new StringBuffer("/datahd/effskill/")).append(resId).toString())) != null)
                {
                    DataInputStream dataInputStream = new DataInputStream(inputStream);
                    // The buffer is sized from available(), so the whole resource has to be
                    // readable at once, and the size is narrowed to short.
                    byte bytes[] = new byte[(short)dataInputStream.available()];
                    dataInputStream.read(bytes, 0, bytes.length);
                    (effectData = new EffectData()).load(bytes);
                    // lastUsed is kept in whole seconds, matching the 60-second check in
                    // evictStaleCache.
                    effectData.lastUsed = (int)(GameUtils.now() / 1000L);
                    EffectPlayer.cache.putString((new StringBuffer()).append(resId + RandomUtil.effectKeyOffset).toString(), effectData);
                    // Caching happens before markReady, so later lookups find the entry even if
                    // the data reports itself not loaded.
                    markReady(effectData);
                    try
                    {
                        // The streams are closed only after the data is cached; a close failure is
                        // swallowed and cannot undo the load.
                        inputStream.close();
                        dataInputStream.close();
                    }
                    catch(Exception e)
                    {
                    }
                    return;
                }
                // not bundled: ask the player for the data
                EffectPlayer.getData((short)(resId + RandomUtil.effectKeyOffset));
                return;
            }
            // A cache hit refreshes lastUsed, so data that is still being set up is not evicted.
            effectData.lastUsed = (int)(GameUtils.now() / 1000L);
            markReady(effectData);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    // drops cached effect data not used for more than 60 seconds
    public static void evictStaleCache()
    {
        // Each key is looked up again to read lastUsed from the cached value itself.
        for(Enumeration enumeration = EffectPlayer.cache.keys(); enumeration.hasMoreElements();)
        {
            String key = (String)enumeration.nextElement();
            EffectData effectData = (EffectData)EffectPlayer.cache.get(key);
            // Compares now in seconds with lastUsed. Example: lastUsed 1000 is kept at 1060, a
            // difference of 60, and removed at 1061.
            if(GameUtils.now() / 1000L - effectData.lastUsed > 60L)
                EffectPlayer.cache.remove(key);
        }

    }

    /**
     * Retargets this effect with an explicit resource id. Type 0 keeps the previous id and skips
     * loading, matching the kind-0 early returns in the draws.
     */
    public final void setEffectWithId(int type, ObjectList targets, int id)
    {
        kind = (byte)type;
        this.targets = targets;
        if(type != 0)
        {
            effectId = (short)id;
            loadData();
        }
    }

    /**
     * Same as setEffectWithId but also records layerIndex, which is stored even when type is 0.
     */
    public final void setEffectWithOffset(int type, ObjectList targets, int id, int layer)
    {
        kind = (byte)type;
        this.targets = targets;
        if(type != 0)
        {
            effectId = (short)id;
            loadData();
        }
        layerIndex = layer;
    }

    /**
     * Derives the id from the new kind through resolveEffectId and then loads it; type 0 skips
     * both steps.
     */
    public final void setEffectByType(int type, ObjectList targets)
    {
        kind = (byte)type;
        this.targets = targets;
        if(type != 0)
        {
            resolveEffectId();
            loadData();
        }
    }

    /**
     * Maps kind to a fixed resource id. Kinds 1 to 4 and 6 to 10 each get their own id, while 5,
     * 11 to 16 and every other kind share 126. Example: kind 7 gives 34, and kind 20 falls to the
     * default 126.
     */
    private void resolveEffectId()
    {
        switch(kind)
        {
            case 1: // '\001'
                effectId = 117;
                break;

            case 2: // '\002'
                effectId = 128;
                break;

            case 3: // '\003'
                effectId = 73;
                break;

            case 4: // '\004'
                effectId = 68;
                break;

            case 5: // '\005'
                effectId = 126;
                break;

            case 6: // '\006'
                effectId = 48;
                break;

            case 7: // '\007'
                effectId = 34;
                break;

            case 8: // '\b'
                effectId = 43;
                break;

            case 9: // '\t'
                effectId = 52;
                break;

            case 10: // '\n'
                effectId = 65;
                break;

            case 11: // '\013'
                effectId = 126;
                break;

            case 12: // '\f'
                effectId = 126;
                break;

            case 13: // '\r'
                effectId = 126;
                break;

            case 14: // '\016'
                effectId = 126;
                break;

            case 15: // '\017'
                effectId = 126;
                break;

            case 16: // '\020'
                effectId = 126;
                break;

            default:
                effectId = 126;
                break;
        }
    }

    /**
     * Plays a resource by id with kind -1, so the kind-0 checks in the draws do not block it;
     * playMode stays 0.
     */
    public Effect(int id)
    {
        targets = new ObjectList();
        children = new ObjectList();
        playMode = 0;
        silent = false;
        effectId = (short)id;
        loadData();
        // kind is assigned after loadData, which does not read it.
        kind = -1;
    }

    /**
     * Like Effect(int) but keeps a transform that only drawFrameTransformed uses.
     */
    public Effect(int id, byte transform)
    {
        targets = new ObjectList();
        children = new ObjectList();
        playMode = 0;
        silent = false;
        effectId = (short)id;
        loadData();
        kind = -1;
        this.transform = transform;
    }

    /**
     * Same result as Effect(int); the two extra ints are not stored.
     */
    public Effect(int id, int unusedA, int unusedB)
    {
        targets = new ObjectList();
        children = new ObjectList();
        playMode = 0;
        silent = false;
        effectId = (short)id;
        loadData();
        kind = -1;
    }

    /**
     * Timed effect. end picks the play mode: -1 gives endless mode 3, 0 gives single-pass mode 1,
     * and otherwise mode 2 ends at end. variant chooses hold or loop for mode 2, and the three
     * flags are stored as given.
     */
    public Effect(int id, long end, boolean hidden, boolean fixed, boolean oneShot, int variant)
    {
        targets = new ObjectList();
        children = new ObjectList();
        playMode = 0;
        silent = false;
        // -1 keeps the mode-3 expiry renewal off.
        lifeFrames = -1;
        endTime = end;
        effectId = (short)id;
        loadData();
        kind = -1;
        if(end == -1L)
            playMode = 3;
        else
        if(end == 0L)
            playMode = 1;
        else
            playMode = 2;
        this.hidden = hidden;
        this.fixed = fixed;
        this.oneShot = oneShot;
        this.variant = variant;
    }

    /**
     * Positioned timed effect with the same end-to-mode rule, plus fixed lifetimes for two ids
     * when the effect is endless.
     */
    public Effect(int id, int x, int y, long end)
    {
        targets = new ObjectList();
        children = new ObjectList();
        playMode = 0;
        silent = false;
        lifeFrames = -1;
        endTime = end;
        effectId = (short)id;
        loadData();
        kind = -1;
        posX = (short)x;
        posY = (short)y;
        if(end == -1L)
        {
            playMode = 3;
            // Id 164 in endless mode gets durationSec 5 and lifeFrames 18. Example: created when
            // now is 10000, expireTime is 15000, and update renews it by another 5000 each time it
            // passes.
            if(id == 164)
            {
                durationSec = 5;
                lifeFrames = 18;
                expireTime = GameUtils.now() + (long)(durationSec * 1000);
            }
            // Id 210 gets 3 seconds and lifeFrames 20, so expireTime starts 3000 past now.
            if(id == 210)
            {
                durationSec = 3;
                lifeFrames = 20;
                expireTime = GameUtils.now() + (long)(durationSec * 1000);
            }
        } else
        if(end == 0L)
            playMode = 1;
        else
            playMode = 2;
    }

    /**
     * Same as the four-argument timed constructor but also stores variant, which only matters if
     * end selects mode 2.
     */
    public Effect(int id, int x, int y, long end, byte variant)
    {
        targets = new ObjectList();
        children = new ObjectList();
        playMode = 0;
        silent = false;
        lifeFrames = -1;
        endTime = end;
        effectId = (short)id;
        loadData();
        kind = -1;
        posX = (short)x;
        posY = (short)y;
        if(end == -1L)
        {
            playMode = 3;
            if(id == 164)
            {
                durationSec = 5;
                lifeFrames = 18;
                expireTime = GameUtils.now() + (long)(durationSec * 1000);
            }
            if(id == 210)
            {
                durationSec = 3;
                lifeFrames = 20;
                expireTime = GameUtils.now() + (long)(durationSec * 1000);
            }
        } else
        if(end == 0L)
            playMode = 1;
        else
            playMode = 2;
        this.variant = variant;
    }

    /**
     * Positioned effect that leaves kind and playMode at 0; the last int is not stored. With kind
     * 0, drawLayers, drawFrame and the flipped draws return at once, so it shows only through
     * draws that skip the kind check, such as draw, drawFrameAt or drawFrameAtPos.
     */
    public Effect(int id, int x, int y, int unused)
    {
        targets = new ObjectList();
        children = new ObjectList();
        playMode = 0;
        silent = false;
        effectId = (short)id;
        // The position is set before loadData, so it is in place even if loading throws.
        posX = (short)x;
        posY = (short)y;
        loadData();
    }

    /**
     * Sets ready only from loaded data; null or unloaded data leaves ready unchanged.
     */
    private void markReady(EffectData effectData)
    {
        if(effectData != null && effectData.loaded)
            ready = effectData.loaded;
    }

    /**
     * Gate for the draw paths. Once ready it returns true with no lookup; otherwise it retries
     * loadData and still returns false even if that load just worked, so drawing begins on the
     * next call.
     */
    private boolean isReady()
    {
        if(ready)
            return true;
        loadData();
        return false;
    }

    /**
     * Returns the loaded data's frameData. When the data is missing or not loaded it returns a new
     * array of four null rows, so callers can index rows 0 to 3 without checking the outer array.
     */
    public final byte[][] getFrameData()
    {
        EffectData effectData;
        if((effectData = EffectPlayer.getData((short)(resId + RandomUtil.effectKeyOffset))) != null && (effectData == null || effectData.loaded))
            return effectData.frameData;
        else
            return new byte[4][];
    }

    /**
     * Returns the loaded raw bytes, or null when the data is missing or not loaded.
     */
    private byte[] getRawData()
    {
        EffectData effectData;
        if((effectData = EffectPlayer.getData((short)(resId + RandomUtil.effectKeyOffset))) != null && (effectData == null || effectData.loaded))
            return effectData.rawData;
        else
            return null;
    }

    /**
     * Draws the front parts of the current frame at x, y. It skips kind 0, data that is not ready
     * and calls with visible false, and a frame past the frame count draws nothing. Each part is
     * cut from the effect's image by its Rect and offset by the part's dx and dy.
     */
    public final void drawLayers(ScaledGraphics g, int x, int y, boolean visible)
    {
        if(kind == 0)
            return;
        if(!isReady())
            return;
        if(!visible)
            return;
        EffectData effectData;
        // Reads the cache map directly by string key; if the entry is gone, for instance after
        // evictStaleCache, nothing is drawn.
        if((effectData = (EffectData)EffectPlayer.cache.get((new StringBuffer()).append(resId + RandomUtil.effectKeyOffset).toString())) != null && (effectData == null || effectData.loaded))
            if(frame < effectData.frames.size())
            {
                ListPair listPair = (ListPair)effectData.frames.get(frame);
                try
                {
                    ObjectList layer = listPair.front;
                    for(int i = 0; i < layer.size(); i++)
                    {
                        // Each entry names a part index into parts, an offset and a flip flag.
                        Point3 point3 = (Point3)layer.get(i);
                        Rect rect = effectData.parts[point3.partIndex];
                        ImageSlot imageSlot;
                        // The image is fetched per part with the same key; while it is not
                        // available, parts are silently skipped.
                        if((imageSlot = EffectPlayer.getImage((short)(resId + RandomUtil.effectKeyOffset))) != null && imageSlot.image != null)
                        {
                            short offsetX = point3.dx;
                            int width = rect.width;
                            int height = rect.height;
                            short srcX = rect.x;
                            short srcY = rect.y;
                            // A source start past the image edge is reset to 0 rather than
                            // skipped.
                            if(srcX > imageSlot.image.getWidth())
                                srcX = 0;
                            if(srcY > imageSlot.image.getHeight())
                                srcY = 0;
                            // Width and height are cut so the region ends at the image edge, e.g.
                            // x 90 plus width 20 on a 100-wide image leaves width 10.
                            if(srcX + width > imageSlot.image.getWidth())
                                width = imageSlot.image.getWidth() - srcX;
                            if(srcY + height > imageSlot.image.getHeight())
                                height = imageSlot.image.getHeight() - srcY;
                            // Uses transform 2 when the part's flip flag is 1 and 0 otherwise.
                            g.drawRegion(imageSlot.image, srcX, srcY, width, height, point3.flip != 1 ? 0 : 2, x + offsetX, y + point3.dy, 0);
                        }
                    }

                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            } else
            {
                return;
            }
    }

    /**
     * Same front-list draw as drawLayers, without the visible flag.
     */
    public final void drawFrame(ScaledGraphics g, int x, int y)
    {
        if(kind == 0)
            return;
        if(!isReady())
            return;
        EffectData effectData;
        if((effectData = (EffectData)EffectPlayer.cache.get((new StringBuffer()).append(resId + RandomUtil.effectKeyOffset).toString())) != null && (effectData == null || effectData.loaded))
            if(frame < effectData.frames.size())
            {
                ListPair listPair = (ListPair)effectData.frames.get(frame);
                try
                {
                    ObjectList layer = listPair.front;
                    for(int i = 0; i < layer.size(); i++)
                    {
                        Point3 point3 = (Point3)layer.get(i);
                        Rect rect = effectData.parts[point3.partIndex];
                        ImageSlot imageSlot;
                        if((imageSlot = EffectPlayer.getImage((short)(resId + RandomUtil.effectKeyOffset))) != null && imageSlot.image != null)
                        {
                            short offsetX = point3.dx;
                            int width = rect.width;
                            int height = rect.height;
                            short srcX = rect.x;
                            short srcY = rect.y;
                            if(srcX > imageSlot.image.getWidth())
                                srcX = 0;
                            if(srcY > imageSlot.image.getHeight())
                                srcY = 0;
                            if(srcX + width > imageSlot.image.getWidth())
                                width = imageSlot.image.getWidth() - srcX;
                            if(srcY + height > imageSlot.image.getHeight())
                                height = imageSlot.image.getHeight() - srcY;
                            g.drawRegion(imageSlot.image, srcX, srcY, width, height, point3.flip != 1 ? 0 : 2, x + offsetX, y + point3.dy, 0);
                        }
                    }

                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            } else
            {
                return;
            }
    }

    /**
     * Front-list draw with no kind check, so kind-0 effects are drawn too; on failure it also logs
     * resId.
     */
    public final void drawFrameAt(ScaledGraphics g, int x, int y)
    {
        if(!isReady())
            return;
        EffectData effectData;
        if((effectData = (EffectData)EffectPlayer.cache.get((new StringBuffer()).append(resId + RandomUtil.effectKeyOffset).toString())) != null && (effectData == null || effectData.loaded))
            if(frame < effectData.frames.size())
            {
                ListPair listPair = (ListPair)effectData.frames.get(frame);
                try
                {
                    ObjectList layer = listPair.front;
                    for(int i = 0; i < layer.size(); i++)
                    {
                        Point3 point3 = (Point3)layer.get(i);
                        Rect rect = effectData.parts[point3.partIndex];
                        ImageSlot imageSlot;
                        if((imageSlot = EffectPlayer.getImage((short)(resId + RandomUtil.effectKeyOffset))) != null && imageSlot.image != null)
                        {
                            short offsetX = point3.dx;
                            int width = rect.width;
                            int height = rect.height;
                            short srcX = rect.x;
                            short srcY = rect.y;
                            if(srcX > imageSlot.image.getWidth())
                                srcX = 0;
                            if(srcY > imageSlot.image.getHeight())
                                srcY = 0;
                            if(srcX + width > imageSlot.image.getWidth())
                                width = imageSlot.image.getWidth() - srcX;
                            if(srcY + height > imageSlot.image.getHeight())
                                height = imageSlot.image.getHeight() - srcY;
                            g.drawRegion(imageSlot.image, srcX, srcY, width, height, point3.flip != 1 ? 0 : 2, x + offsetX, y + point3.dy, 0);
                        }
                    }

                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                    GameUtils.log((new StringBuffer(" loi tai e  ")).append(resId).toString());
                }
            } else
            {
                return;
            }
    }

    /**
     * Behaves exactly like drawFrameAt; the caller's x, y are the only offset applied.
     */
    public final void drawFrameOffset(ScaledGraphics g, int x, int y)
    {
        if(!isReady())
            return;
        EffectData effectData;
        if((effectData = (EffectData)EffectPlayer.cache.get((new StringBuffer()).append(resId + RandomUtil.effectKeyOffset).toString())) != null && (effectData == null || effectData.loaded))
            if(frame < effectData.frames.size())
            {
                ListPair listPair = (ListPair)effectData.frames.get(frame);
                try
                {
                    ObjectList layer = listPair.front;
                    for(int i = 0; i < layer.size(); i++)
                    {
                        Point3 point3 = (Point3)layer.get(i);
                        Rect rect = effectData.parts[point3.partIndex];
                        ImageSlot imageSlot;
                        if((imageSlot = EffectPlayer.getImage((short)(resId + RandomUtil.effectKeyOffset))) != null && imageSlot.image != null)
                        {
                            short offsetX = point3.dx;
                            int width = rect.width;
                            int height = rect.height;
                            short srcX = rect.x;
                            short srcY = rect.y;
                            if(srcX > imageSlot.image.getWidth())
                                srcX = 0;
                            if(srcY > imageSlot.image.getHeight())
                                srcY = 0;
                            if(srcX + width > imageSlot.image.getWidth())
                                width = imageSlot.image.getWidth() - srcX;
                            if(srcY + height > imageSlot.image.getHeight())
                                height = imageSlot.image.getHeight() - srcY;
                            g.drawRegion(imageSlot.image, srcX, srcY, width, height, point3.flip != 1 ? 0 : 2, x + offsetX, y + point3.dy, 0);
                        }
                    }

                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                    GameUtils.log((new StringBuffer(" loi tai e  ")).append(resId).toString());
                }
            } else
            {
                return;
            }
    }

    /**
     * Front-list draw that uses the stored transform for every part instead of each part's flip
     * flag.
     */
    public final void drawFrameTransformed(ScaledGraphics g, int x, int y)
    {
        if(!isReady())
            return;
        EffectData effectData;
        if((effectData = (EffectData)EffectPlayer.cache.get((new StringBuffer()).append(resId + RandomUtil.effectKeyOffset).toString())) != null && (effectData == null || effectData.loaded))
            if(frame < effectData.frames.size())
            {
                ListPair listPair = (ListPair)effectData.frames.get(frame);
                try
                {
                    ObjectList layer = listPair.front;
                    for(int i = 0; i < layer.size(); i++)
                    {
                        Point3 point3 = (Point3)layer.get(i);
                        Rect rect = effectData.parts[point3.partIndex];
                        ImageSlot imageSlot;
                        if((imageSlot = EffectPlayer.getImage((short)(resId + RandomUtil.effectKeyOffset))) != null && imageSlot.image != null)
                        {
                            short offsetX = point3.dx;
                            int width = rect.width;
                            int height = rect.height;
                            short srcX = rect.x;
                            short srcY = rect.y;
                            if(srcX > imageSlot.image.getWidth())
                                srcX = 0;
                            if(srcY > imageSlot.image.getHeight())
                                srcY = 0;
                            if(srcX + width > imageSlot.image.getWidth())
                                width = imageSlot.image.getWidth() - srcX;
                            if(srcY + height > imageSlot.image.getHeight())
                                height = imageSlot.image.getHeight() - srcY;
                            // transform is 0 unless the byte-argument constructor set it.
                            g.drawRegion(imageSlot.image, srcX, srcY, width, height, transform, x + offsetX, y + point3.dy, 0);
                        }
                    }

                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                    GameUtils.log((new StringBuffer(" loi tai e  ")).append(resId).toString());
                }
            } else
            {
                return;
            }
    }

    /**
     * Front-list draw at the stored posX, posY instead of at caller coordinates.
     */
    public final void drawFrameAtPos(ScaledGraphics g)
    {
        if(!isReady())
            return;
        EffectData effectData;
        if((effectData = (EffectData)EffectPlayer.cache.get((new StringBuffer()).append(resId + RandomUtil.effectKeyOffset).toString())) != null && (effectData == null || effectData.loaded))
            if(frame < effectData.frames.size())
            {
                ListPair listPair = (ListPair)effectData.frames.get(frame);
                try
                {
                    ObjectList layer = listPair.front;
                    for(int i = 0; i < layer.size(); i++)
                    {
                        Point3 point3 = (Point3)layer.get(i);
                        Rect rect = effectData.parts[point3.partIndex];
                        ImageSlot imageSlot;
                        if((imageSlot = EffectPlayer.getImage((short)(resId + RandomUtil.effectKeyOffset))) != null && imageSlot.image != null)
                        {
                            short offsetX = point3.dx;
                            int width = rect.width;
                            int height = rect.height;
                            short srcX = rect.x;
                            short srcY = rect.y;
                            if(srcX > imageSlot.image.getWidth())
                                srcX = 0;
                            if(srcY > imageSlot.image.getHeight())
                                srcY = 0;
                            if(srcX + width > imageSlot.image.getWidth())
                                width = imageSlot.image.getWidth() - srcX;
                            if(srcY + height > imageSlot.image.getHeight())
                                height = imageSlot.image.getHeight() - srcY;
                            g.drawRegion(imageSlot.image, srcX, srcY, width, height, point3.flip != 1 ? 0 : 2, posX + offsetX, posY + point3.dy, 0);
                        }
                    }

                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                    GameUtils.log((new StringBuffer(" loi tai e  ")).append(resId).toString());
                }
            } else
            {
                return;
            }
    }

    /**
     * Draws the back list of the current frame at posX, posY, moved down by offsetY. Errors are
     * logged with effectId rather than printed.
     */
    public final void drawSecondaryFrame(ScaledGraphics g, int offsetY)
    {
        if(!isReady())
            return;
        EffectData effectData;
        if((effectData = (EffectData)EffectPlayer.cache.get((new StringBuffer()).append(resId + RandomUtil.effectKeyOffset).toString())) != null && (effectData == null || effectData.loaded))
            if(frame < effectData.frames.size())
            {
                ListPair listPair = (ListPair)effectData.frames.get(frame);
                try
                {
                    ObjectList layer = listPair.back;
                    for(int i = 0; i < layer.size(); i++)
                    {
                        Point3 point3 = (Point3)layer.get(i);
                        Rect rect = effectData.parts[point3.partIndex];
                        ImageSlot imageSlot;
                        if((imageSlot = EffectPlayer.getImage((short)(resId + RandomUtil.effectKeyOffset))) != null && imageSlot.image != null)
                        {
                            short offsetX = point3.dx;
                            int width = rect.width;
                            int height = rect.height;
                            short srcX = rect.x;
                            short srcY = rect.y;
                            if(srcX > imageSlot.image.getWidth())
                                srcX = 0;
                            if(srcY > imageSlot.image.getHeight())
                                srcY = 0;
                            if(srcX + width > imageSlot.image.getWidth())
                                width = imageSlot.image.getWidth() - srcX;
                            if(srcY + height > imageSlot.image.getHeight())
                                height = imageSlot.image.getHeight() - srcY;
                            g.drawRegion(imageSlot.image, srcX, srcY, width, height, point3.flip != 1 ? 0 : 2, posX + offsetX, posY + point3.dy + offsetY, 0);
                        }
                    }

                }
                catch(Exception exception)
                {
                    GameUtils.log((new StringBuffer("loi ne ")).append(effectId).toString());
                }
            } else
            {
                return;
            }
    }

    /**
     * Back-list counterpart of drawLayers. The ready check runs before the kind check, so a kind-0
     * effect still triggers loading here, whereas drawLayers returns first.
     */
    public final void drawSecondaryLayers(ScaledGraphics g, int x, int y, boolean visible)
    {
        if(!isReady())
            return;
        if(kind == 0)
            return;
        if(!visible)
            return;
        EffectData effectData;
        if((effectData = (EffectData)EffectPlayer.cache.get((new StringBuffer()).append(resId + RandomUtil.effectKeyOffset).toString())) != null && (effectData == null || effectData.loaded))
            if(frame < effectData.frames.size())
            {
                ListPair listPair = (ListPair)effectData.frames.get(frame);
                try
                {
                    ObjectList layer = listPair.back;
                    for(int i = 0; i < layer.size(); i++)
                    {
                        Point3 point3 = (Point3)layer.get(i);
                        Rect rect = effectData.parts[point3.partIndex];
                        ImageSlot imageSlot;
                        if((imageSlot = EffectPlayer.getImage((short)(resId + RandomUtil.effectKeyOffset))) != null && imageSlot.image != null)
                        {
                            short offsetX = point3.dx;
                            int width = rect.width;
                            int height = rect.height;
                            short srcX = rect.x;
                            short srcY = rect.y;
                            if(srcX > imageSlot.image.getWidth())
                                srcX = 0;
                            if(srcY > imageSlot.image.getHeight())
                                srcY = 0;
                            if(srcX + width > imageSlot.image.getWidth())
                                width = imageSlot.image.getWidth() - srcX;
                            if(srcY + height > imageSlot.image.getHeight())
                                height = imageSlot.image.getHeight() - srcY;
                            g.drawRegion(imageSlot.image, srcX, srcY, width, height, point3.flip != 1 ? 0 : 2, x + offsetX, y + point3.dy, 0);
                        }
                    }

                }
                catch(Exception exception)
                {
                    GameUtils.log((new StringBuffer("loi ne ")).append(effectId).toString());
                }
            } else
            {
                return;
            }
    }

    /**
     * Back-list draw at caller coordinates with no kind or visibility check.
     */
    public final void drawSecondaryFrameAt(ScaledGraphics g, int x, int y)
    {
        if(!isReady())
            return;
        EffectData effectData;
        if((effectData = (EffectData)EffectPlayer.cache.get((new StringBuffer()).append(resId + RandomUtil.effectKeyOffset).toString())) != null && (effectData == null || effectData.loaded))
            if(frame < effectData.frames.size())
            {
                ListPair listPair = (ListPair)effectData.frames.get(frame);
                try
                {
                    ObjectList layer = listPair.back;
                    for(int i = 0; i < layer.size(); i++)
                    {
                        Point3 point3 = (Point3)layer.get(i);
                        Rect rect = effectData.parts[point3.partIndex];
                        ImageSlot imageSlot;
                        if((imageSlot = EffectPlayer.getImage((short)(resId + RandomUtil.effectKeyOffset))) != null && imageSlot.image != null)
                        {
                            short offsetX = point3.dx;
                            int width = rect.width;
                            int height = rect.height;
                            short srcX = rect.x;
                            short srcY = rect.y;
                            if(srcX > imageSlot.image.getWidth())
                                srcX = 0;
                            if(srcY > imageSlot.image.getHeight())
                                srcY = 0;
                            if(srcX + width > imageSlot.image.getWidth())
                                width = imageSlot.image.getWidth() - srcX;
                            if(srcY + height > imageSlot.image.getHeight())
                                height = imageSlot.image.getHeight() - srcY;
                            g.drawRegion(imageSlot.image, srcX, srcY, width, height, point3.flip != 1 ? 0 : 2, x + offsetX, y + point3.dy, 0);
                        }
                    }

                }
                catch(Exception exception)
                {
                    GameUtils.log((new StringBuffer("loi ne ")).append(effectId).toString());
                }
            } else
            {
                return;
            }
    }

    /**
     * Draws the parts returned by the frame pair's merge at posX, posY. Effects with the inherited
     * hideable flag are skipped while GameCanvas option 2 is false.
     */
    public final void draw(ScaledGraphics g)
    {
        if(!isReady())
            return;
        if(hideable && !GameCanvas.instance.options[2])
            return;
        EffectData effectData;
        if((effectData = (EffectData)EffectPlayer.cache.get((new StringBuffer()).append(resId + RandomUtil.effectKeyOffset).toString())) != null && (effectData == null || effectData.loaded))
            if(frame < effectData.frames.size())
            {
                ListPair listPair = (ListPair)effectData.frames.get(frame);
                try
                {
                    ObjectList merged = listPair.merge();
                    for(int i = 0; i < merged.size(); i++)
                    {
                        Point3 point3 = (Point3)merged.get(i);
                        Rect rect = effectData.parts[point3.partIndex];
                        ImageSlot imageSlot;
                        if((imageSlot = EffectPlayer.getImage((short)(resId + RandomUtil.effectKeyOffset))) != null && imageSlot.image != null)
                        {
                            short offsetX = point3.dx;
                            int width = rect.width;
                            int height = rect.height;
                            short srcX = rect.x;
                            short srcY = rect.y;
                            if(srcX > imageSlot.image.getWidth())
                                srcX = 0;
                            if(srcY > imageSlot.image.getHeight())
                                srcY = 0;
                            if(srcX + width > imageSlot.image.getWidth())
                                width = imageSlot.image.getWidth() - srcX;
                            if(srcY + height > imageSlot.image.getHeight())
                                height = imageSlot.image.getHeight() - srcY;
                            g.drawRegion(imageSlot.image, srcX, srcY, width, height, point3.flip != 1 ? 0 : 2, posX + offsetX, posY + point3.dy, 0);
                        }
                    }

                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            } else
            {
                return;
            }
    }

    /**
     * Copies values onto the children kept by spawnEffects, matched by index. For kinds other than
     * 2, 8 and 9 it sets each child's level only while that level is 0 or less, so a level given
     * at spawn is kept. Kinds 2 and 8 pass the whole array to the first child as stats. Kind 9
     * treats children as Arrows and fills damage that is 0 or less. Null children are skipped.
     */
    public final void applyValuesToChildren()
    {
        if(kind != 2 && kind != 8 && kind != 9)
        {
            for(int i = 0; i < children.size(); i++)
            {
                BaseActor baseActor;
                if((baseActor = (BaseActor)children.get(i)) != null && baseActor.level <= 0)
                    baseActor.setLevel(values[i]);
            }

        }
        if(kind == 2 || kind == 8)
        {
            BaseActor baseActor;
            ((BaseActor)(baseActor = (BaseActor)children.get(0))).stats = values;
        }
        if(kind == 9)
        {
            for(int i = 0; i < children.size(); i++)
            {
                Arrow arrow;
                if((arrow = (Arrow)children.get(i)) != null && arrow.damage <= 0)
                    arrow.damage = values[i];
            }

        }
    }

    /**
     * Advances the frame on each call and, on the first call that passes every check, launches
     * this kind's objects from actor toward targets. The frame step and started check come first;
     * then kind 0 chases without needing ready data or mana, while other kinds need ready, a skill
     * in the slot and enough mana before started is set. Hero-owned objects go into children for
     * applyValuesToChildren.
     */
    public final void spawnEffects(Actor actor)
    {
        try
        {
            EffectData effectData;
            // Returns with no change at all until the data is loaded.
            if((effectData = EffectPlayer.getData((short)(resId + RandomUtil.effectKeyOffset))) == null || effectData != null && !effectData.loaded)
                return;
            // Kind 30 clears actionDone on every call; its spawn case sets it back to true once.
            if(kind == 30)
                actor.actionDone = false;
            if(kind != 0 && effectData.sequence != null)
            {
                // Wraps only once frameIndex exceeds the sequence length, e.g. a length of 4 steps
                // 3, 4, 0, and at 4 frame keeps its previous value for that call.
                frameIndex++;
                if(frameIndex > effectData.sequence.length)
                    frameIndex = 0;
                if(frameIndex < effectData.sequence.length)
                    frame = effectData.sequence[frameIndex];
            }
            if(started)
                return;
            if(kind == 0)
            {
                // Kind 0 chases only the first target and skips the ready and mana checks; if that
                // target is null, started stays false and the next call tries again.
                Actor2 targetActor;
                if((targetActor = (Actor2)targets.get(0)) != null)
                {
                    actor.stateCounter = 0;
                    ChaseAI chaseAI = new ChaseAI(actor, targetActor);
                    if(values != null)
                        chaseAI.setLevel(values[0]);
                    if(actor.equals(GameScreen.hero))
                        children.add(chaseAI);
                    EffectManager.addActive(chaseAI);
                    started = true;
                }
                return;
            }
            if(!ready)
                return;
            short skill;
            // Slot 2 is checked as slot 3 for the skill and mana tests below, while playSkill
            // still receives the original skillIndex.
            if((skill = actor.skillIndex) == 2)
                skill = 3;
            // With an unlocked skill set, kinds above 21 or below 0 end the attack and reset the
            // state before the mana test, even if that test then fails.
            if(actor.skillSet != null && !actor.skillSet.locked && (kind > 21 || kind < 0))
            {
                actor.finishAttack();
                actor.setState(0);
            }
            // not enough mana or no skill in the slot
            if(actor.skillSet.getSkills()[skill] == null || actor.mana < actor.skillSet.getManaCosts()[skill])
                return;
            // started is set before the visibility and target checks, so an invisible actor or an
            // empty target list still uses up the one spawn.
            started = true;
            // Kind 2 never plays the skill; silent suppresses it for every kind.
            if(kind != 2 && !silent)
                GameScreen.playSkill(actor.skillIndex, actor.skillLevel, actor);
            // Invisible actors with option 2 off drop their targets and spawn nothing.
            if(!actor.isVisible() && !GameCanvas.instance.options[2])
            {
                targets.removeAllElements();
                return;
            }
            if(targets == null || targets.size() <= 0)
                return;
            switch(kind)
            {
                // One ArcProjectile2 per non-null target, with level values[i] when present;
                // victim is the target and target is the caster.
                case 1: // '\001'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor;
                        if((targetActor = (Actor2)targets.get(i)) != null)
                        {
                            ArcProjectile2 arcProjectile2;
                            (arcProjectile2 = new ArcProjectile2(actor.x, actor.y, targetActor.x, targetActor.y, 65)).victim = targetActor;
                            arcProjectile2.target = actor;
                            if(values != null && i < values.length)
                                arcProjectile2.setLevel(values[i]);
                            if(actor.equals(GameScreen.hero))
                                children.add(arcProjectile2);
                            EffectManager.addActive(arcProjectile2);
                        }
                    }

                    break;

                // One Projectile2 per target, queued through addReserved rather than addActive;
                // level comes from values[i] when present.
                case 6: // '\006'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor;
                        if((targetActor = (Actor2)targets.get(i)) != null)
                        {
                            Projectile2 projectile2 = new Projectile2(actor.x, actor.y, targetActor);
                            if(actor.equals(GameScreen.hero))
                                children.add(projectile2);
                            if(values != null && i < values.length)
                                projectile2.setLevel(values[i]);
                            projectile2.target = actor;
                            EffectManager.addReserved(projectile2);
                        }
                    }

                    break;

                // One Projectile per target, starting 30 above the caster.
                case 3: // '\003'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor;
                        if((targetActor = (Actor2)targets.get(i)) != null)
                        {
                            Projectile projectile = new Projectile(actor.x, (short)(actor.y - 30), targetActor, (byte)2, (byte)-2, (byte)0, (byte)30);
                            if(values != null && i < values.length)
                                projectile.setLevel(values[i]);
                            if(actor.equals(GameScreen.hero))
                                children.add(projectile);
                            projectile.target = actor;
                            EffectManager.addActive(projectile);
                        }
                    }

                    break;

                // With values, each Emitter gets values[i], or 0 past the end of the array.
                // Without values, a null is added to children for the hero, so children stays as
                // long as targets.
                case 4: // '\004'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor;
                        if((targetActor = (Actor2)targets.get(i)) != null)
                            if(values != null && values.length > 0)
                            {
                                EffectManager.addActive(new Emitter(actor.x, (short)(actor.y - 30), targetActor, actor, i < values.length ? values[i] : 0));
                            } else
                            {
                                EffectManager.addActive(new Emitter(actor.x, (short)(actor.y - 30), targetActor, actor));
                                if(actor.equals(GameScreen.hero))
                                    children.add(null);
                            }
                    }

                    break;

                // Timed effect 63 on each target plus damage text. The direction is 1 when the
                // caster is left of or level with the target, otherwise -1.
                case 12: // '\f'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor;
                        if((targetActor = (Actor2)targets.get(i)) != null)
                        {
                            EffectManager.spawnTimed(63, targetActor.x, targetActor.y);
                            if(values != null && i < values.length)
                                BaseActor.showDamageText(values[i], 0, targetActor.x, targetActor.y, actor.x <= targetActor.x ? 1 : -1);
                        }
                    }

                    break;

                // Damage is half of values[i] with integer division, e.g. 125 gives 62, and 0
                // without a value. It adds images below and above the target, timed effect 57 and
                // a StrikeEffect carrying that damage.
                case 19: // '\023'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor = (Actor2)targets.get(i);
                        int damage = 0;
                        if(targetActor != null)
                        {
                            if(values != null && i < values.length)
                                damage = values[i] / 2;
                            ImageBank.addBelow(targetActor.x, targetActor.y, 67);
                            ImageBank.addAbove(targetActor.x, targetActor.y, 14);
                            BaseActor.showDamageText(damage, 0, targetActor.x, targetActor.y, actor.x <= targetActor.x ? 1 : -1);
                            EffectManager.spawnTimed(57, targetActor.x, targetActor.y);
                            EffectManager.addActive(new StrikeEffect(actor, targetActor, damage));
                        }
                    }

                    break;

                // One SkillEffect2 covering all targets, built with 11 as its last argument.
                case 27: // '\033'
                    EffectManager.addActive(new SkillEffect2(actor, targets, (byte)11));
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                // Kinds 28, 29 and any kind without a case of its own only end the hero's attack.
                case 28: // '\034'
                case 29: // '\035'
                default:
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                // Arrows are added to GameScreen.tradeList, not EffectManager. Only arrows built
                // without values are kept in children, since their damage starts at 0 for
                // applyValuesToChildren to fill.
                case 9: // '\t'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor;
                        if((targetActor = (Actor2)targets.get(i)) != null)
                        {
                            if(values != null)
                            {
                                Arrow arrow = new Arrow();
                                int damage = 0;
                                if(i < values.length)
                                    damage = values[i];
                                arrow.init(actor.x, actor.y, actor, targetActor, damage, 122, 123, 124, 135, (byte)1, (byte)20);
                                GameScreen.tradeList.add(arrow);
                            } else
                            {
                                Arrow arrow;
                                (arrow = new Arrow()).init(actor.x, actor.y, actor, targetActor, 0, 122, 123, 124, 135, (byte)1, (byte)20);
                                GameScreen.tradeList.add(arrow);
                                children.add(arrow);
                            }
                        }
                    }

                    break;

                // One Projectile per target, starting 30 above the caster and aimed at the
                // target's position, with victim set to the target.
                case 5: // '\005'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor;
                        if((targetActor = (Actor2)targets.get(i)) != null)
                        {
                            Projectile projectile;
                            (projectile = new Projectile(actor.x, (short)(actor.y - 30), targetActor.x, targetActor.y, (byte)6, (byte)-3, (byte)0, (byte)30)).target = actor;
                            if(actor.equals(GameScreen.hero))
                                children.add(projectile);
                            if(values != null && i < values.length)
                                projectile.setLevel(values[i]);
                            projectile.victim = targetActor;
                            EffectManager.addActive(projectile);
                        }
                    }

                    break;

                // Three Missile3 per target, built with 0, 3 and 6, each at a third of values[i];
                // e.g. 100 gives three levels of 33.
                case 7: // '\007'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor;
                        if((targetActor = (Actor2)targets.get(i)) != null)
                        {
                            Missile3 firstMissile = new Missile3(actor.x, actor.y, targetActor, 0);
                            if(actor.equals(GameScreen.hero))
                                children.add(firstMissile);
                            if(values != null && i < values.length)
                                firstMissile.setLevel(values[i] / 3);
                            firstMissile.target = actor;
                            EffectManager.addReserved(firstMissile);
                            Missile3 secondMissile;
                            (secondMissile = new Missile3(actor.x, actor.y, targetActor, 3)).target = actor;
                            if(actor.equals(GameScreen.hero))
                                children.add(secondMissile);
                            if(values != null && i < values.length)
                                secondMissile.setLevel(values[i] / 3);
                            EffectManager.addReserved(secondMissile);
                            Missile3 thirdMissile;
                            (thirdMissile = new Missile3(actor.x, actor.y, targetActor, 6)).target = actor;
                            if(actor.equals(GameScreen.hero))
                                children.add(thirdMissile);
                            if(values != null && i < values.length)
                                thirdMissile.setLevel(values[i] / 3);
                            EffectManager.addReserved(thirdMissile);
                        }
                    }

                    break;

                // Only targets that have a value are hit. Damage is half of values[i]; it is
                // shown, timed effect 11 is spawned, and a hit effect carrying the same damage is
                // added.
                case 21: // '\025'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor;
                        if((targetActor = (Actor2)targets.get(i)) != null && values != null && i < values.length)
                        {
                            int damage;
                            BaseActor.showDamageText(damage = values[i] / 2, 0, targetActor.x, targetActor.y, actor.x <= targetActor.x ? 1 : -1);
                            EffectManager.spawnTimed(11, targetActor.x, targetActor.y);
                            GameScreen.addHitEffect(18, actor, targetActor, actor.x, actor.y, damage, 16);
                        }
                    }

                    break;

                // Five ArcProjectiles per target, with the fifth argument stepping 0, 3, 6, 9 and
                // 12, each at a fifth of values[i]; e.g. 50 gives level 10 each.
                case 13: // '\r'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor;
                        if((targetActor = (Actor2)targets.get(i)) != null)
                            targetActor.onCollide(target);
                        for(int shot = 0; shot < 5; shot++)
                        {
                            ArcProjectile arcProjectile = new ArcProjectile(actor.x, actor.y - 25, targetActor.x, targetActor.y, shot * 3, 13, actor, targetActor);
                            if(values != null && i < values.length)
                                arcProjectile.setLevel(values[i] / 5);
                            if(actor.equals(GameScreen.hero))
                                children.add(arcProjectile);
                            EffectManager.addActive(arcProjectile);
                        }

                    }

                    break;

                // One DoBeam from the caster to each target, with level values[i] when present.
                case 14: // '\016'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor = (Actor2)targets.get(i);
                        DoBeam beam = new DoBeam(actor.x, actor.y, targetActor.x, targetActor.y, actor, targetActor);
                        if(values != null && i < values.length)
                            beam.setLevel(values[i]);
                        if(actor.equals(GameScreen.hero))
                            children.add(beam);
                        EffectManager.addActive(beam);
                    }

                    break;

                // One HomingShot per target, queued through addReserved.
                case 15: // '\017'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor = (Actor2)targets.get(i);
                        HomingShot homingShot = new HomingShot(actor.x, actor.y, actor, targetActor);
                        if(values != null && i < values.length)
                            homingShot.setLevel(values[i]);
                        if(actor.equals(GameScreen.hero))
                            children.add(homingShot);
                        EffectManager.addReserved(homingShot);
                    }

                    break;

                // One StarBurst at each target's position with a quarter of values[i], e.g. 80
                // gives 20; it is not kept in children.
                case 16: // '\020'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor = (Actor2)targets.get(i);
                        StarBurst starBurst = new StarBurst(targetActor.x, targetActor.y, actor);
                        if(values != null && i < values.length)
                            starBurst.setLevel(values[i] / 4);
                        EffectManager.addActive(starBurst);
                    }

                    break;

                // Same as kind 12 but with timed effect 56.
                case 17: // '\021'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor;
                        if((targetActor = (Actor2)targets.get(i)) != null)
                        {
                            EffectManager.spawnTimed(56, targetActor.x, targetActor.y);
                            if(values != null && i < values.length)
                                BaseActor.showDamageText(values[i], 0, targetActor.x, targetActor.y, actor.x <= targetActor.x ? 1 : -1);
                        }
                    }

                    break;

                // With values, the SkillEffect2 receives them at construction. Without values, it
                // becomes the first entry of children so applyValuesToChildren can hand it stats
                // later.
                case 2: // '\002'
                    if(values != null)
                    {
                        EffectManager.addActive(new SkillEffect2(actor, targets, (byte)0, values));
                    } else
                    {
                        SkillEffect2 skillEffect = new SkillEffect2(actor, targets, (byte)0);
                        children.add(skillEffect);
                        EffectManager.addActive(skillEffect);
                    }
                    break;

                // Same split as kind 2 for a RotatingTurret, queued through addReserved, with
                // target set to the caster.
                case 8: // '\b'
                    if(values != null)
                    {
                        RotatingTurret rotatingTurret;
                        (rotatingTurret = new RotatingTurret(actor.x, actor.y, targets, values)).target = actor;
                        EffectManager.addReserved(rotatingTurret);
                    } else
                    {
                        RotatingTurret rotatingTurret;
                        (rotatingTurret = new RotatingTurret(actor.x, actor.y, targets)).target = actor;
                        EffectManager.addReserved(rotatingTurret);
                        children.add(rotatingTurret);
                    }
                    break;

                // Sets actionDone back to true after the per-call clear above, then adds a
                // SkillEffect2 built with 14.
                case 30: // '\036'
                    actor.actionDone = true;
                    EffectManager.addActive(new SkillEffect2(actor, targets, (byte)14));
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                // Sets GameScreen.cameraY to 103 once, then adds a TrailEffect per target with
                // target set to the caster.
                case 10: // '\n'
                    GameScreen.cameraY = 103;
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor;
                        if((targetActor = (Actor2)targets.get(i)) != null)
                        {
                            TrailEffect trailEffect;
                            (trailEffect = new TrailEffect(targetActor)).target = actor;
                            if(actor.equals(GameScreen.hero))
                                children.add(trailEffect);
                            if(values != null && i < values.length)
                                trailEffect.setLevel(values[i]);
                            EffectManager.addActive(trailEffect);
                        }
                    }

                    break;

                // One Sparkle per target, with values[i] as damage or 0 when absent.
                case 18: // '\022'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor = (Actor2)targets.get(i);
                        int damage = 0;
                        if(values != null && i < values.length)
                            damage = values[i];
                        EffectManager.addActive(new Sparkle(targetActor.x, targetActor.y, damage, actor, targetActor));
                    }

                    break;

                // One Missile per non-null target, with values[i] as damage or 0 when absent.
                case 20: // '\024'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor;
                        if((targetActor = (Actor2)targets.get(i)) != null)
                        {
                            int damage = 0;
                            if(values != null && i < values.length)
                                damage = values[i];
                            EffectManager.addActive(new Missile(actor.x, actor.y, targetActor, actor, damage));
                        }
                    }

                    break;

                // Spawns nothing and leaves the attack running.
                case 22: // '\026'
                    break;

                // One FallEffect per target, starting 80 left of and 40 above it.
                case 11: // '\013'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor;
                        if((targetActor = (Actor2)targets.get(i)) != null)
                        {
                            FallEffect fallEffect = new FallEffect((short)(targetActor.x - 80), (short)(targetActor.y - 40), targetActor);
                            if(values != null && i < values.length)
                                fallEffect.setLevel(values[i]);
                            if(actor.equals(GameScreen.hero))
                                children.add(fallEffect);
                            EffectManager.addActive(fallEffect);
                        }
                    }

                    break;

                case 23: // '\027'
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                // Clears targets before ending the hero's attack, so any later reader of this list
                // sees it empty.
                case 24: // '\030'
                    targets.removeAllElements();
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                // One SpinAI per target, followed by ending the hero's attack.
                case 25: // '\031'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor = (Actor2)targets.get(i);
                        EffectManager.addActive(new SpinAI(actor, targetActor));
                    }

                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                // One Missile3 per target with no level, not kept in children.
                case 26: // '\032'
                    for(int i = 0; i < targets.size(); i++)
                    {
                        Actor2 targetActor = (Actor2)targets.get(i);
                        EffectManager.addReserved(new Missile3(actor.x, actor.y, targetActor, 0));
                    }

                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                case 31: // '\037'
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                case 32: // ' '
                    EffectManager.addActive(new SkillEffect2(actor, targets, (byte)10));
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                case 33: // '!'
                    EffectManager.addActive(new SkillEffect2(actor, targets, (byte)17));
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                case 34: // '"'
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                case 35: // '#'
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                case 36: // '$'
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                case 37: // '%'
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                case 38: // '&'
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                case 39: // '\''
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                case 40: // '('
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                case 41: // ')'
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                case 42: // '*'
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                case 43: // '+'
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                case 44: // ','
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;

                case 45: // '-'
                    if(actor.equals(GameScreen.hero))
                        actor.finishAttack();
                    break;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Steps frameIndex and wraps at the last entry, e.g. a length of 4 cycles 0, 1, 2, 3, 0.
     * Exceptions, such as a null sequence, are swallowed.
     */
    public final void advanceFrameWrap()
    {
        if(!ready)
            return;
        EffectData effectData;
        if((effectData = EffectPlayer.getData((short)(resId + RandomUtil.effectKeyOffset))) != null && (effectData == null || effectData.loaded))
        {
            try
            {
                frameIndex++;
                if(frameIndex > effectData.sequence.length - 1)
                    frameIndex = 0;
                frame = effectData.sequence[frameIndex];
            }
            catch(Exception exception)
            {
            }
        }
    }

    /**
     * Steps toward the last entry and stays there; with a length of 4, frameIndex is 3 on every
     * call after reaching it.
     */
    public final void advanceFrameClamp()
    {
        if(!ready)
            return;
        EffectData effectData;
        if((effectData = EffectPlayer.getData((short)(resId + RandomUtil.effectKeyOffset))) != null && (effectData == null || effectData.loaded))
        {
            if(frameIndex < effectData.sequence.length)
                frameIndex++;
            if(frameIndex > effectData.sequence.length - 1)
                frameIndex = (byte)(effectData.sequence.length - 1);
            frame = effectData.sequence[frameIndex];
        }
    }

    /**
     * Per-tick frame step driven by playMode, which also latches ready once the data is loaded. It
     * returns early on missing data, an empty frame list, or any exception raised during the step.
     */
    public final void update()
    {
        EffectData effectData;
        if((effectData = EffectPlayer.getData((short)(resId + RandomUtil.effectKeyOffset))) != null && (effectData == null || effectData.loaded))
        {
            if(effectData != null && !ready)
                ready = effectData.loaded;
            if(effectData.frames.size() <= 0)
                return;
            try
            {
                switch(playMode)
                {
                    case 0: // '\0'
                        frameIndex++;
                        // Resource 11 at step 15 adds image 55 at 20 below the position and sets
                        // cameraY from RandomUtil.nextInt(1, 5).
                        if(resId == 11 && frameIndex == 15)
                        {
                            ImageBank.addAbove(posX, posY + 20, 55);
                            GameScreen.cameraY = RandomUtil.nextInt(1, 5);
                        }
                        // End of a pass: removed unless repeat, restart at 0, a cameraY change for
                        // resource 63, and the owner's actionDone set to true.
                        if(frameIndex > effectData.sequence.length)
                        {
                            if(!repeat)
                                removed = true;
                            frameIndex = 0;
                            if(resId == 63)
                                GameScreen.cameraY = RandomUtil.nextInt(1, 5);
                            if(owner != null && !owner.actionDone)
                                owner.actionDone = true;
                        }
                        frame = effectData.sequence[frameIndex];
                        break;

                    // Single pass: the pass end resets frameIndex and sets removed, whatever
                    // repeat is.
                    case 1: // '\001'
                        frameIndex++;
                        if(frameIndex > effectData.sequence.length)
                        {
                            frameIndex = 0;
                            removed = true;
                        }
                        frame = effectData.sequence[frameIndex];
                        break;

                    case 2: // '\002'
                        frameIndex++;
                        if(frameIndex > effectData.sequence.length)
                        {
                            // Variant 0 holds the last entry until endTime. Otherwise it loops,
                            // waiting loopDelaySec seconds between passes; e.g. a delay of 2 with
                            // the last restart at 5000 restarts once now exceeds 7000.
                            if(variant == 0)
                            {
                                frameIndex = (byte)(effectData.sequence.length - 1);
                            } else
                            if(loopDelaySec > 0)
                            {
                                if(GameUtils.now() - loopStartTime > (long)(loopDelaySec * 1000))
                                {
                                    frameIndex = 0;
                                    loopStartTime = GameUtils.now();
                                }
                            } else
                            {
                                frameIndex = 0;
                            }
                        }
                        // Removal depends only on endTime, so it can happen in the middle of a
                        // pass.
                        if(endTime - GameUtils.now() < 0L)
                            removed = true;
                        // While frameIndex is at or past the end, frame keeps its last value, so a
                        // delayed loop holds the final picture while it waits.
                        if(frameIndex < effectData.sequence.length)
                            frame = effectData.sequence[frameIndex];
                        break;

                    case 3: // '\003'
                        // Only a positive lifeFrames enables renewal. Once expireTime has passed,
                        // it is pushed durationSec seconds ahead; nothing in this mode sets
                        // removed.
                        if(lifeFrames != -1 && lifeFrames > 0 && expireTime - GameUtils.now() <= 0L)
                            expireTime = GameUtils.now() + (long)(durationSec * 1000);
                        frameIndex++;
                        if(frameIndex > effectData.sequence.length)
                            if(loopDelaySec > 0)
                            {
                                if(GameUtils.now() - loopStartTime > (long)(loopDelaySec * 1000))
                                {
                                    frameIndex = 0;
                                    loopStartTime = GameUtils.now();
                                }
                            } else
                            {
                                frameIndex = 0;
                            }
                        if(frameIndex < effectData.sequence.length)
                            frame = effectData.sequence[frameIndex];
                        break;
                }
            }
            catch(Exception ex)
            {
                return;
            }
        }
    }

    /**
     * True as soon as any non-null child reports alive; an empty list gives false.
     */
    public final boolean hasActiveChild()
    {
        for(int i = 0; i < children.size(); i++)
        {
            BaseActor baseActor;
            if((baseActor = (BaseActor)children.get(i)) != null && baseActor.alive)
                return true;
        }

        return false;
    }

    /**
     * Reads maxHealth through the cache map directly, giving 0 while the data is missing or not
     * loaded.
     */
    public final int getMaxHealth()
    {
        EffectData effectData;
        if((effectData = (EffectData)EffectPlayer.cache.get((new StringBuffer()).append(resId + RandomUtil.effectKeyOffset).toString())) != null && (effectData == null || effectData.loaded))
            return effectData.maxHealth;
        else
            return 0;
    }

    /**
     * Reads health through EffectPlayer.getData, giving 0 while the data is missing or not loaded.
     */
    public final int getHealth()
    {
        EffectData effectData;
        if((effectData = EffectPlayer.getData((short)(resId + RandomUtil.effectKeyOffset))) != null && (effectData == null || effectData.loaded))
            return effectData.health;
        else
            return 0;
    }

    public final int getX()
    {
        return posX;
    }

    public final int getY()
    {
        return posY;
    }

    /**
     * Draws the front list of an explicit frameNo rather than the frame field, mirroring parts for
     * directions 2 and 6.
     */
    public final void drawFlipped(ScaledGraphics g, int x, int y, int direction, int frameNo)
    {
        if(kind == 0)
            return;
        if(!isReady())
            return;
        EffectData effectData;
        if((effectData = EffectPlayer.getData((short)(resId + RandomUtil.effectKeyOffset))) != null && (effectData == null || effectData.loaded))
            if(frameNo < effectData.frames.size())
            {
                ListPair listPair = (ListPair)effectData.frames.get(frameNo);
                try
                {
                    ObjectList layer = listPair.front;
                    for(int i = 0; i < layer.size(); i++)
                    {
                        Point3 point3 = (Point3)layer.get(i);
                        Rect rect = effectData.parts[point3.partIndex];
                        ImageSlot imageSlot;
                        if((imageSlot = EffectPlayer.getImage((short)(resId + RandomUtil.effectKeyOffset))) != null && imageSlot.image != null)
                        {
                            int offsetX = point3.dx;
                            int width = rect.width;
                            int height = rect.height;
                            short srcX = rect.x;
                            short srcY = rect.y;
                            if(srcX > imageSlot.image.getWidth())
                                srcX = 0;
                            if(srcY > imageSlot.image.getHeight())
                                srcY = 0;
                            if(srcX + width > imageSlot.image.getWidth())
                                width = imageSlot.image.getWidth() - srcX;
                            if(srcY + height > imageSlot.image.getHeight())
                                height = imageSlot.image.getHeight() - srcY;
                            int flipMode = point3.flip != 1 ? 0 : 2;
                            // directions 2 and 6 mirror the part horizontally
                            if(direction == 2 || direction == 6)
                            {
                                if(flipMode == 2)
                                    flipMode = 0;
                                else
                                    flipMode = 2;
                                // Mirrors the part around x: dx 10 and width 30 become -40, so the
                                // part covers -40 to -10 instead of 10 to 40.
                                offsetX = -(offsetX + width);
                            }
                            g.drawRegion(imageSlot.image, srcX, srcY, width, height, flipMode, x + offsetX, y + point3.dy, 0);
                        }
                    }

                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            } else
            {
                return;
            }
    }

    /**
     * Back-list version of drawFlipped. The ready check runs before the kind check, so kind 0
     * still triggers loading.
     */
    public final void drawSecondaryFlipped(ScaledGraphics g, int x, int y, int direction, int frameNo)
    {
        if(!isReady())
            return;
        if(kind == 0)
            return;
        EffectData effectData;
        if((effectData = EffectPlayer.getData((short)(resId + RandomUtil.effectKeyOffset))) != null && (effectData == null || effectData.loaded))
            if(frameNo < effectData.frames.size())
            {
                ListPair listPair = (ListPair)effectData.frames.get(frameNo);
                try
                {
                    ObjectList layer = listPair.back;
                    for(int i = 0; i < layer.size(); i++)
                    {
                        Point3 point3 = (Point3)layer.get(i);
                        Rect rect = effectData.parts[point3.partIndex];
                        ImageSlot imageSlot;
                        if((imageSlot = EffectPlayer.getImage((short)(resId + RandomUtil.effectKeyOffset))) != null && imageSlot.image != null)
                        {
                            int offsetX = point3.dx;
                            int width = rect.width;
                            int height = rect.height;
                            short srcX = rect.x;
                            short srcY = rect.y;
                            if(srcX > imageSlot.image.getWidth())
                                srcX = 0;
                            if(srcY > imageSlot.image.getHeight())
                                srcY = 0;
                            if(srcX + width > imageSlot.image.getWidth())
                                width = imageSlot.image.getWidth() - srcX;
                            if(srcY + height > imageSlot.image.getHeight())
                                height = imageSlot.image.getHeight() - srcY;
                            int flipMode = point3.flip != 1 ? 0 : 2;
                            if(direction == 2 || direction == 6)
                            {
                                if(flipMode == 2)
                                    flipMode = 0;
                                else
                                    flipMode = 2;
                                offsetX = -(offsetX + width);
                            }
                            g.drawRegion(imageSlot.image, srcX, srcY, width, height, flipMode, x + offsetX, y + point3.dy, 0);
                        }
                    }

                }
                catch(Exception exception)
                {
                    GameUtils.log((new StringBuffer("loi ne ")).append(effectId).toString());
                }
            } else
            {
                return;
            }
    }

    public static void clears()
    {
    }

    /**
     * Creates a ClassInitializer and discards it; the static block runs it when the class loads.
     */
    public static void cinitclone()
    {
        new ClassInitializer();
    }

    /**
     * At class load, registers the class with Static under 47 and then calls cinitclone.
     */
    static 
    {
        Static.regClass(47);
        cinitclone();
    }
}
