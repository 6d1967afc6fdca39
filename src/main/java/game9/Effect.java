/*
 * Plays one animated effect whose data, an EffectData, loadData parses from a resource and shares
 * through Catalog.cache under the string of dataId plus RandomUtil.idBase. Every draw, tick and
 * spawn call looks that entry up again instead of keeping it. A constructor or setEffect method
 * chooses the id and loads it, and until loaded is set, ensureLoaded makes draw calls skip and
 * retry. tick or nextFrame moves frameCounter along the sequence table into frameIndex, which the
 * draw methods use to blit rectangles from the cached image. spawnFor creates per-target sprites
 * once the caster's animation is far enough along, and updateTargets can later pass values to
 * them.
 */
package game9;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * hidden, finished, linkedActor and the value field read from sub-sprites are not declared here
 * and come from the superclass chain.
 */
public final class Effect extends DamageEffect
{
    static{
        // Runs once, when the class is first initialized: it registers the class with Static under
        // 47 and then runs cinitclone.
        Static.regClass(47);
        cinitclone();
    }

    /**
     * The EffectInit is created only for what its constructor does; the instance is not kept
     * anywhere.
     */
    public static void cinitclone(){
        new EffectInit();
    }
    /**
     * When true, spawnFor skips the drawUnitIcon call for the caster, and a caster whose own
     * effect has this set is not restarted by onStart before the spawn.
     */
    public boolean skipSound;
    /**
     * Sprites recorded by spawnFor. They are recorded when obj is the player, and for types 2, 8
     * and 9 whenever values is null. updateTargets and hasActiveTarget walk this list. It can hold
     * nulls that type 4 adds as placeholders.
     */
    public ObjectList subSprites;
    /**
     * 0 makes drawIfEnabled, drawFrame, drawLayerIfEnabled and the rotated draws return early and
     * sends spawnFor down its chase branch. Positive values pick a spawnFor case and a mapTypeToId
     * id. The id constructors store -1.
     */
    public byte effectType;
    /**
     * The timed constructors set this to -1, except for ids 164 (18) and 210 (20). tick mode 3
     * renews expireTime only while this is positive.
     */
    public int durationIndex;
    /**
     * Set only from a ready cache entry, never cleared here. Draw methods go through ensureLoaded,
     * and nextFrame and previousFrame return early while it is false.
     */
    public boolean loaded;
    /**
     * Milliseconds of the last loop restart in tick modes 2 and 3. It starts at 0, so the first
     * restart after the sequence ends is never held back by loopDelay.
     */
    private long lastTime;
    /**
     * Id asked for by the caller. loadData copies it into dataId, and every cache and image lookup
     * uses dataId.
     */
    public short effectId;
    public short dataId;
    /**
     * Entities the effect acts on. spawnFor reads them by index in step with values and may clear
     * the list.
     */
    public ObjectList targets;
    /**
     * posX and posY are the anchor for drawAt, draw and drawFrameAlt and what getX and getY
     * return. Only the position constructors set them, truncated to short.
     */
    public short posX;
    public short posY;
    /**
     * Index into the data's frames list that the non-rotated draw methods render. It is always
     * taken from an entry of the sequence table.
     */
    public byte frameIndex;
    /**
     * Position in the data's sequence table. A byte, so it counts up from 0 and is reset by tick,
     * nextFrame, previousFrame and spawnFor.
     */
    public byte frameCounter;
    /**
     * Seconds to wait, in tick modes 2 and 3, before a finished loop starts again. 0 restarts at
     * once.
     */
    public byte loopDelay;
    /**
     * Chooses the tick behavior. 0 plays and sets finished at the end unless stopAtEnd is set. 1
     * plays once. 2 runs until endTime, holding or looping. 3 loops with no end. The endTime
     * constructors map -1, 0 and any other value to 3, 1 and 2.
     */
    public byte playMode;                                             
    /**
     * Set once spawnFor has done its spawn, so later calls only advance the animation.
     */
    public boolean spawned;                                           
    /**
     * Renewal period in seconds for expireTime in mode 3: 5 for id 164 and 3 for id 210.
     */
    public int seconds;                                               
    /**
     * Absolute time in milliseconds, on the GameUtil.nowMillis scale. Once it has passed, tick
     * mode 2 sets finished. The values -1 and 0 select other modes instead of acting as deadlines.
     */
    public long endTime;                                              
    /**
     * Millisecond time at which mode 3 renews its timer. It is always set as now plus seconds
     * times 1000.
     */
    public long expireTime;
    /**
     * If set and inactive when a mode 0 run passes the end of its sequence, tick sets its active
     * flag back to true.
     */
    public Actor owner;                                               
    /**
     * Per-target amounts read at the same index as targets. Several spawnFor cases split one
     * amount over more sprites with integer division by 2, 3, 4 or 5.
     */
    public int[] values;                                              
    /**
     * Holds the alpha argument of setEffectWithAlpha.
     */
    public int extraValue;
    /**
     * visibleFlag, fixedFlag and solidFlag are assigned only by the six-argument constructor.
     */
    public boolean visibleFlag;                                       
    public boolean fixedFlag;                                         
    public boolean solidFlag;                                         
    /**
     * In playMode 0, keeps finished from being set when the sequence wraps, so the animation
     * repeats.
     */
    public boolean stopAtEnd;                                         
    /**
     * Passed to drawRegion as the transform for every part in drawTinted. Only Effect(int, byte)
     * sets it; otherwise it is 0.
     */
    private byte colorMode;                                           
    /**
     * In playMode 2, 0 holds the last frame once the sequence ends and any other value lets it
     * loop. The six-argument constructor and the colorMd position constructor store their last
     * argument here.
     */
    private int param;
    /**
     * Gives each instance its own empty target and sub-sprite lists. effectType stays 0 and loaded
     * stays false until data is applied.
     */
    public Effect(){
        this.skipSound=false;
        this.subSprites=new ObjectList();
        this.targets=new ObjectList();
        this.effectId=0;
        this.dataId=0;
        this.playMode=0;
    }
    
    /**
     * Looks the data up in Catalog.cache. On a hit it refreshes the timestamp and applies the
     * ready flag. On a miss it reads and parses the resource and caches it. Any exception is
     * printed and leaves loaded as it was.
     */
    private void loadData() {
        try{
            // dataId must equal effectId before the key is built, because every later lookup in
            // this class uses dataId.
            this.dataId=this.effectId;
            EffectData ed ;
            // The addition runs before append, so the key is a number rendered as text. For
            // example, dataId 73 with an idBase of 1000 gives "1073", not "731000".
            if((ed=(EffectData)Catalog.cache.get(new StringBuffer().append(this.dataId+RandomUtil.idBase).toString()))==null){
                InputStream is ;
                // The resource is named by the decimal dataId under /datahd/effskill/. A null
                // stream means no file could be opened for that id.
                if((is = GameUtil.openResource(new StringBuffer().append("/datahd/effskill/").append(this.dataId).toString()))!=null){
                    DataInputStream dis = new DataInputStream(is);
                    // The whole body is read with one read call into a buffer sized from
                    // available().
                    byte[] body=new byte[(short) dis.available()];
                    dis.read(body, 0, body.length);

                    final EffectData parsed = new EffectData();
                    parsed.parse(body);
                    // The timestamp is in whole seconds, the unit evictStale compares against.
                    parsed.timestamp=(int)(GameUtil.nowMillis()/1000);
                    // The parsed data goes into the shared cache, so every Effect that later asks
                    // for this id reuses it instead of reading the file again.
                    Catalog.cache.putWithStringKey(new StringBuffer().append(this.dataId+RandomUtil.idBase).toString(), parsed);
                    // ed is still null on this path, so applyLoaded leaves loaded false. The hit
                    // branch of a later loadData call, for example through ensureLoaded, is what
                    // sets it.
                    applyLoaded(ed);
                    try {
                        // Closing errors are ignored because the data has already been parsed and
                        // cached.
                        is.close();
                        dis.close();
                    } catch (final Exception e) {
                    }
                    return;
                }
                // Without a resource, Catalog.getCachedEntry is asked under the numeric key, and
                // the method returns with loaded unchanged.
                Catalog.getCachedEntry( (short)(this.dataId + RandomUtil.idBase));
                return;
            }
            // A hit refreshes the timestamp, so entries still in use are not removed by
            // evictStale.
            ed.timestamp = (int) (GameUtil.nowMillis()/1000);
            
            applyLoaded(ed);
        }catch(final Exception e){
            e.printStackTrace();
        }
    }
    
    public static void clears() {}
    
   /**
    * Removes each cache entry whose timestamp is more than 60 seconds old. An entry stamped at
    * second 1000 survives a call at 1060 and is removed at 1061. It casts every cache value to
    * EffectData, so any other value type in Catalog.cache throws ClassCastException here.
    */
   public static  void evictStale() {
        Enumeration e = Catalog.cache.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            EffectData ed = (EffectData)Catalog.cache.get(key);
            // Uses a strict greater-than, so an entry exactly 60 seconds old is kept.
            if (GameUtil.nowMillis()/1000 - ed.timestamp > 60) {
                Catalog.cache.remove(key);
            }
        }
    }
   
   
    /**
     * With type 0, only the type and targets are stored. effectId and loaded keep their old
     * values, and the draw methods that test effectType skip this effect.
     */
    public final void setEffectWithId(final int effType, final ObjectList lstTargets, final int idx) {
        this.effectType = (byte) effType;
        this.targets = lstTargets;
        if (effType != 0) {
            this.effectId = (short) idx;
            loadData();
        }
    }
    /**
     * Works like setEffectWithId, and also stores alpha in extraValue even when effType is 0.
     */
    public final void setEffectWithAlpha(final int effType, final ObjectList lstTargets, final int idx,final int alpha) {
        this.effectType = (byte) effType;
        this.targets = lstTargets;
        if (effType != 0) {
            this.effectId = (short) idx;
            loadData();
        }
        extraValue = alpha;
    }
    
    /**
     * Takes the id from mapTypeToId instead of from the caller, then loads it. Type 0 loads
     * nothing.
     */
    public final void setEffectType(final int effType, final ObjectList lstTargets) {
        this.effectType = (byte) effType;
        this.targets = lstTargets;
        if (effType != 0) {
            mapTypeToId();
            loadData();
        }
    }
    
    /**
     * Fixed table from type to id. Types 5, 11 to 16 and every unlisted value, including negatives
     * and types above 16, share id 126. For example, type 3 loads id 73 and type 7 loads id 34.
     */
    private void mapTypeToId() {
        switch (effectType) {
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
     * Loads the id at once. effectType is set to -1 after loadData, so the type 0 guards in the
     * draw methods do not skip it, and spawnFor's test for types below 0 applies to it.
     */
    public Effect(final int idx) {
        this();
        this.effectId = (short) idx;
        this.loadData();
        this.effectType = -1;
    }
    
    /**
     * Same as Effect(int), plus colorMd is kept in colorMode for drawTinted.
     */
    public Effect(final int idx, final byte colorMd) {
        this();
        this.effectId = (short) idx;
        this.loadData();
        this.effectType = -1;
        this.colorMode = colorMd;
    }
    
    public Effect(final int idx, final int x, final int y) {
        this();
        this.effectId = (short) idx;
        this.loadData();
        this.effectType = -1;
    }
    
    /**
     * endTime -1 loops with no end (mode 3), 0 plays once (mode 1), and any other value is a
     * millisecond deadline (mode 2). durationIndex is -1 here, so mode 3 never renews expireTime
     * for effects built this way.
     */
    public Effect(final int idx, final long endTime, final boolean visible, final boolean fixedPos, final boolean solid,
            final int param) {
        this();
        this.durationIndex=-1;
        this.endTime = endTime;
        this.effectId = (short) idx;
        this.loadData();
        this.effectType = -1;
        if (endTime == -1L) {
            this.playMode = 3;
        }
        else if (endTime == 0L) {
            this.playMode = 1;
        }
        else {
            this.playMode = 2;
        }
        this.visibleFlag = visible;
        this.fixedFlag = fixedPos;
        this.solidFlag = solid;
        this.param=param;
    }
    
    /**
     * Stores the anchor used by drawAt, draw and drawFrameAlt, and picks playMode from endTime as
     * the six-argument constructor does.
     */
    public Effect(final int idx, final int x, final int y, final long endTime) {
        this();
        this.durationIndex=-1;
        this.endTime = endTime;
        this.effectId = (short) idx;
        this.loadData();
        this.effectType = -1;
        this.posX = (short) x;
        this.posY = (short) y;
        if (endTime == -1L) {
            this.playMode = 3;
            // Ids 164 and 210 get a renewing timer in mode 3. For 164, expireTime starts 5000 ms
            // ahead and tick moves it to now plus 5000 ms each time it runs out.
            if (idx==164){
                this.seconds=5;
                this.durationIndex=18;
                this.expireTime=GameUtil.nowMillis()+this.seconds*1000;
            }
            if (idx==210){
                this.seconds=3;
                this.durationIndex=20;
                this.expireTime=GameUtil.nowMillis()+this.seconds*1000;
            }
        }
        else if (endTime == 0L) {
            this.playMode = 1;
        }
        else {
            this.playMode = 2;
        }
    }
    
    /**
     * Like the four-argument form, but colorMd goes into param, not colorMode. In mode 2, a
     * nonzero colorMd makes the animation loop and 0 holds the last frame. drawTinted still sees
     * colorMode 0.
     */
    public Effect(final int idx, final int x, final int y, final long endTime, final byte colorMd) {
        this();
        this.durationIndex=-1;
        this.endTime = endTime;
        this.effectId = (short) idx;
        this.loadData();
        this.effectType = -1;
        this.posX = (short) x;
        this.posY = (short) y;
        if (endTime == -1L) {
            this.playMode = 3;
            
            if (idx==164){
                this.seconds=5;
                this.durationIndex=18;
                this.expireTime=GameUtil.nowMillis()+this.seconds*1000;
            }
            if (idx==210){
                this.seconds=3;
                this.durationIndex=20;
                this.expireTime=GameUtil.nowMillis()+this.seconds*1000;
            }
        }
        else if (endTime == 0L) {
            this.playMode = 1;
        }
        else {
            this.playMode = 2;
        }
        this.param=colorMd;
    }
    /**
     * effectType keeps its default 0 here. So drawIfEnabled, drawFrame, drawLayerIfEnabled,
     * drawRotated and drawRotatedB return early, and spawnFor takes its chase branch.
     */
    public Effect(final int idx,final int x,final int y,final int flipMode){
        this();
        this.effectId = (short) idx;
        this.posX = (short) x;
        this.posY = (short) y;
        this.loadData();
    }
    
    /**
     * Only ever raises loaded. A null or not-ready entry leaves the flag as it was.
     */
    private void applyLoaded(EffectData ed) 
    {
        if(ed!=null&&ed.ready) {
            this.loaded = ed.ready;
        }
    }

    /**
     * Returns true only when the flag was already set. Otherwise it retries loadData and returns
     * false even if that load succeeds, so the caller draws nothing this time and picks the data
     * up on the next call.
     */
    private boolean ensureLoaded() {
        if (this.loaded) {
            return true;
        }
        loadData();
        return false;
    }
    /**
     * Returns the data's frameImages, or a new array of four null rows when the data is missing or
     * not ready. Callers can therefore index 0 to 3 without checking the array for null, and a
     * null row means the pose has no image.
     */
    public final byte[][] getFrameImages() {
        byte[][] frmImgs;
        final EffectData ed = Catalog.getCachedEntry( (short) (this.dataId+RandomUtil.idBase));
        if (ed!=null&&ed.ready){
            frmImgs = ed.frameImages;
        } else {frmImgs = new byte[4][];}
        return frmImgs;
    }
    /**
     * Returns null when the data is missing or not ready. In spawnFor it is evaluated only after
     * getFrameImages returned a non-null row, which needs ready data.
     */
    private byte[] getFrameBytes() {
         EffectData ed = Catalog.getCachedEntry( (short) (this.dataId+RandomUtil.idBase));
         if (ed!=null&&ed.ready){
             return ed.frameData;
        }
        return null;

    }
    /**
     * Draws the front layer of frame frameIndex at (x, y). It returns early for type 0, until
     * loaded, and when draw is false. A frameIndex past the end of frames draws nothing instead of
     * throwing.
     */
    public final void drawIfEnabled(final ScaledGraphics gfx, final int x, final int y, final boolean draw) {
        if (this.effectType == 0) {
            return;
        }
        if (!this.ensureLoaded()) {
            return;
        }

        if (!draw) {
            return;
        }
        // The entry is fetched again on each call instead of being kept, since evictStale can
        // remove it between frames.
        final EffectData ed = (EffectData)Catalog.cache.get(new StringBuffer().append(this.dataId+RandomUtil.idBase).toString());
        // Nothing is drawn while the entry is missing or not ready, even though loaded may already
        // be true.
        if (ed == null || ed!=null && !ed.ready) {
            return;
        }
        if (this.frameIndex >= ed.frames.size()) {
            return;
        }
        // Each frame is a ListPair of two placement lists, and this method draws only the front
        // one.
        final ListPair pair = (ListPair) ed.frames.get(this.frameIndex);
        try {
            final ObjectList coords = pair.front;
            for (int i = 0; i < coords.size(); ++i) {
                final Coordinate coordinate = (Coordinate) coords.get(i);
                // coordinate.depth selects the source rectangle in ed.rects. endX and endY are
                // used as the part's width and height, not as end coordinates.
                final ShortRect part = ed.rects[coordinate.depth];
                // The image is fetched for every part under the same numeric key as the data. A
                // missing image skips that part without stopping the loop.
                final CachedImage cached = Catalog.getImage((short) (this.dataId+RandomUtil.idBase));
                if (cached != null && cached.image != null) {
                    final short coordX =coordinate.posX;
                    final int partWidth = part.endX;
                    final int partHeight = part.endY;
                    short sx=part.startX;
                    short sy= part.startY;
                    // A source origin past the image edge is reset to 0 instead of skipping the
                    // part.
                    if (sx>cached.image.getWidth()){
                        sx=0;
                    }
                    if (sy>cached.image.getHeight()){
                        sy=0;
                    }
                    int winX=partWidth;
                    int winY=partHeight;
                    // Then the window is cut to fit the image. A 100-pixel-wide image with startX
                    // 80 and width 40 gives winX 20. With startX 120 the origin drops to 0 and all
                    // 40 pixels fit.
                    if(sx+winX>cached.image.getWidth()){
                        winX=cached.image.getWidth()-sx;
                    }
                    if (sy +winY>cached.image.getHeight()){
                        winY=cached.image.getHeight()-sy;
                    }
                    // A part whose flags equal 1 is drawn with transform 2; any other flag uses 0.
                    final int flipMode = (coordinate.flags == 1) ? 2 : 0;
                    // The part's offset is added to the caller's (x, y), so the anchor comes from
                    // the arguments, not from posX and posY.
                    gfx.drawRegion(cached.image, sx,sy,winX,winY , flipMode, x + coordX, y + coordinate.posY, 0);
                }
            }
        }
        catch (Exception e) { 
            // A failure on any part skips the remaining parts of this frame.
            e.printStackTrace();
        }
    }
    
    /**
     * Same drawing path as drawIfEnabled without the draw flag: the front list of frameIndex at
     * (x, y), skipped for type 0 and until loaded.
     */
    public final void drawFrame(final ScaledGraphics gfx, final int x, final int y) {
        if (this.effectType == 0) {
            return;
        }
        if (!this.ensureLoaded()) {
            return;
        }

        final EffectData ed = (EffectData)Catalog.cache.get(new StringBuffer().append(this.dataId+RandomUtil.idBase).toString());
        if (ed == null || ed!=null && !ed.ready) {
            return;
        }
        if (this.frameIndex >= ed.frames.size()) {
            return;
        }
        final ListPair pair = (ListPair) ed.frames.get(this.frameIndex);
        try {
            final ObjectList coords = pair.front;
            for (int i = 0; i < coords.size(); ++i) {
                final Coordinate coordinate = (Coordinate) coords.get(i);
                final ShortRect part = ed.rects[coordinate.depth];
                final CachedImage cached = Catalog.getImage((short) (this.dataId+RandomUtil.idBase));
                if (cached != null && cached.image != null) {
                    final short coordX =coordinate.posX;
                    final int partWidth = part.endX;
                    final int partHeight = part.endY;
                    short sx=part.startX;
                    short sy= part.startY;
                    if (sx>cached.image.getWidth()){
                        sx=0;
                    }
                    if (sy>cached.image.getHeight()){
                        sy=0;
                    }
                    int winX=partWidth;
                    int winY=partHeight;
                    if(sx+winX>cached.image.getWidth()){
                        winX=cached.image.getWidth()-sx;
                    }
                    if (sy +winY>cached.image.getHeight()){
                        winY=cached.image.getHeight()-sy;
                    }
                    final int flipMode = (coordinate.flags == 1) ? 2 : 0;
                    gfx.drawRegion(cached.image,sx,sy,winX,winY , flipMode, x + coordX, y + coordinate.posY, 0);
                }
            }
        }
        catch (Exception e2) {
            e2.printStackTrace();
            
        }
    }
    
    /**
     * Draws the front list at (x, y) like drawFrame but has no type 0 check, so an effect of type
     * 0 still draws here once loaded. Failures also log dataId.
     */
    public final void drawLayer(final ScaledGraphics gfx, final int x, final int y) {
        if (!this.ensureLoaded()) {
            return;
        }

        final EffectData ed = (EffectData)Catalog.cache.get(new StringBuffer().append(this.dataId+RandomUtil.idBase).toString());
        if (ed == null || ed!=null && !ed.ready) {
            return;
        }
        if (this.frameIndex >= ed.frames.size()) {
            return;
        }
        final ListPair pair = (ListPair) ed.frames.get(this.frameIndex);
        try {
            final ObjectList coords = pair.front;
            for (int i = 0; i < coords.size(); ++i) {
                final Coordinate coordinate = (Coordinate) coords.get(i);
                final ShortRect part = ed.rects[coordinate.depth];
                final CachedImage cached = Catalog.getImage((short) (this.dataId+RandomUtil.idBase));
                if (cached != null && cached.image != null) {
                    final short coordX =coordinate.posX;
                    final int partWidth = part.endX;
                    final int partHeight = part.endY;
                    short sx=part.startX;
                    short sy= part.startY;
                    if (sx>cached.image.getWidth()){
                        sx=0;
                    }
                    if (sy>cached.image.getHeight()){
                        sy=0;
                    }
                    int winX=partWidth;
                    int winY=partHeight;
                    if(sx+winX>cached.image.getWidth()){
                        winX=cached.image.getWidth()-sx;
                    }
                    if (sy +winY>cached.image.getHeight()){
                        winY=cached.image.getHeight()-sy;
                    }
                    final int flipMode = (coordinate.flags == 1) ? 2 : 0;
                    gfx.drawRegion(cached.image, sx,sy,winX,winY , flipMode, x + coordX, y + coordinate.posY, 0);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            
            // The log line carries dataId, the same number that names the resource under
            // /datahd/effskill/.
            GameUtil.log(new StringBuffer(" loi tai e  ").append(this.dataId).toString());
        }
    }
    
    /**
     * Draws the front list at (x, y) with the same checks and steps as drawLayer.
     */
    public final void drawOutline(final ScaledGraphics gfx, final int x, final int y) {
        if (!this.ensureLoaded()) {
            return;
        }

        final EffectData ed = (EffectData)Catalog.cache.get(new StringBuffer().append(this.dataId+RandomUtil.idBase).toString());
        if (ed == null || ed!=null && !ed.ready) {
            return;
        }
        if (this.frameIndex >= ed.frames.size()) {
            return;
        }
        final ListPair pair = (ListPair) ed.frames.get(this.frameIndex);
        try {
            final ObjectList coords = pair.front;
            for (int i = 0; i < coords.size(); ++i) {
                final Coordinate coordinate = (Coordinate) coords.get(i);
                final ShortRect part = ed.rects[coordinate.depth];
                final CachedImage cached = Catalog.getImage((short) (this.dataId+RandomUtil.idBase));
                if (cached != null && cached.image != null) {
                    final short coordX =coordinate.posX;
                    final int partWidth = part.endX;
                    final int partHeight = part.endY;
                    short sx=part.startX;
                    short sy= part.startY;
                    if (sx>cached.image.getWidth()){
                        sx=0;
                    }
                    if (sy>cached.image.getHeight()){
                        sy=0;
                    }
                    int winX=partWidth;
                    int winY=partHeight;
                    if(sx+winX>cached.image.getWidth()){
                        winX=cached.image.getWidth()-sx;
                    }
                    if (sy +winY>cached.image.getHeight()){
                        winY=cached.image.getHeight()-sy;
                    }
                    final int flipMode = (coordinate.flags == 1) ? 2 : 0;
                    gfx.drawRegion(cached.image, sx,sy,winX,winY , flipMode, x + coordX, y + coordinate.posY, 0);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            
            GameUtil.log(new StringBuffer(" loi tai e  ").append(this.dataId).toString());
        }
    }
    
    /**
     * Draws the front list at (x, y) but passes colorMode to drawRegion for every part, ignoring
     * each coordinate's flags.
     */
    public final void drawTinted(final ScaledGraphics gfx, final int x, final int y) {
        if (!this.ensureLoaded()) {
            return;
        }

        final EffectData ed = (EffectData)Catalog.cache.get(new StringBuffer().append(this.dataId+RandomUtil.idBase).toString());
        if (ed == null || ed!=null && !ed.ready) {
            return;
        }
        if (this.frameIndex >= ed.frames.size()) {
            return;
        }
        final ListPair pair = (ListPair) ed.frames.get(this.frameIndex);
        try {
            final ObjectList coords = pair.front;
            for (int i = 0; i < coords.size(); ++i) {
                final Coordinate coordinate = (Coordinate) coords.get(i);
                final ShortRect part = ed.rects[coordinate.depth];
                
                final CachedImage cached = Catalog.getImage((short) (this.dataId+RandomUtil.idBase));
                if (cached != null && cached.image != null) {
                    final short coordX =coordinate.posX;
                    final int partWidth = part.endX;
                    final int partHeight = part.endY;
                    short sx=part.startX;
                    short sy= part.startY;
                    if (sx>cached.image.getWidth()){
                        sx=0;
                    }
                    if (sy>cached.image.getHeight()){
                        sy=0;
                    }
                    int winX=partWidth;
                    int winY=partHeight;
                    if(sx+winX>cached.image.getWidth()){
                        winX=cached.image.getWidth()-sx;
                    }
                    if (sy +winY>cached.image.getHeight()){
                        winY=cached.image.getHeight()-sy;
                    }
                    // Because colorMode replaces the per-part transform, parts with flags 1 lose
                    // their transform 2 unless colorMode happens to be 2.
                    gfx.drawRegion(cached.image, sx,sy,winX,winY , this.colorMode, x + coordX, y + coordinate.posY, 0);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            
            GameUtil.log(new StringBuffer(" loi tai e  ").append(this.dataId).toString());
        }
    }
    
    /**
     * Draws the front list anchored at the effect's own posX and posY, for effects placed by the
     * position constructors. It takes no coordinates.
     */
    public final void drawAt(final ScaledGraphics gfx) {
        if (!this.ensureLoaded()) {
            return;
        }

        final EffectData ed = (EffectData)Catalog.cache.get(new StringBuffer().append(this.dataId+RandomUtil.idBase).toString());
        if (ed == null || ed!=null && !ed.ready) {
            return;
        }
        if (this.frameIndex >= ed.frames.size()) {
            return;
        }
        final ListPair pair = (ListPair) ed.frames.get(this.frameIndex);
        try {
            final ObjectList coords = pair.front;
            for (int i = 0; i < coords.size(); ++i) {
                final Coordinate coordinate = (Coordinate) coords.get(i);
                final ShortRect part = ed.rects[coordinate.depth];
                
                final CachedImage cached = Catalog.getImage((short) (this.dataId+RandomUtil.idBase));
                if (cached != null && cached.image != null) {
                    final short coordX =coordinate.posX;
                    final int partWidth = part.endX;
                    final int partHeight = part.endY;
                    short sx=part.startX;
                    short sy= part.startY;
                    if (sx>cached.image.getWidth()){
                        sx=0;
                    }
                    if (sy>cached.image.getHeight()){
                        sy=0;
                    }
                    int winX=partWidth;
                    int winY=partHeight;
                    if(sx+winX>cached.image.getWidth()){
                        winX=cached.image.getWidth()-sx;
                    }
                    if (sy +winY>cached.image.getHeight()){
                        winY=cached.image.getHeight()-sy;
                    }
                    final int flipMode = (coordinate.flags == 1) ? 2 : 0;
                    // For example, posX 150 and a part offset of -20 draw the part's left edge at
                    // x 130.
                    gfx.drawRegion(cached.image, sx,sy,winX,winY , flipMode, this.posX + coordX, this.posY + coordinate.posY, 0);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            
            GameUtil.log(new StringBuffer(" loi tai e  ").append(this.dataId).toString());
        }
    }
    
    /**
     * Draws the back list of frameIndex at (posX, posY + offsetY). On failure it logs effectId
     * instead of printing the stack trace.
     */
    public final void drawFrameAlt(final ScaledGraphics gfx, final int offsetY) {
        if (!this.ensureLoaded()) {
            return;
        }
        
        final EffectData ed = (EffectData)Catalog.cache.get(new StringBuffer().append(this.dataId+RandomUtil.idBase).toString());
        if (ed == null || ed!=null && !ed.ready) {
            return;
        }
        if (this.frameIndex >= ed.frames.size()) {
            return;
        }
        else {
        	     final ListPair pair = (ListPair) ed.frames.get(this.frameIndex);
             try {
                 // Only drawFrameAlt, drawLayerIfEnabled, drawLayerB and drawRotatedB read
                 // pair.back; the other single-layer draws read pair.front.
                 final ObjectList coords = pair.back;
                 for (int i = 0; i < coords.size(); ++i) {
                     final Coordinate coordinate = (Coordinate) coords.get(i);
                     final ShortRect part = ed.rects[coordinate.depth];
                     final CachedImage cached = Catalog.getImage((short) (this.dataId+RandomUtil.idBase));
                     if (cached != null && cached.image != null) {
                         final short coordX =coordinate.posX;
                         final int partWidth = part.endX;
                         final int partHeight = part.endY;
                         short sx=part.startX;
                         short sy= part.startY;
                         if (sx>cached.image.getWidth()){
                             sx=0;
                         }
                         if (sy>cached.image.getHeight()){
                             sy=0;
                         }
                         int winX=partWidth;
                         int winY=partHeight;
                         if(sx+winX>cached.image.getWidth()){
                             winX=cached.image.getWidth()-sx;
                         }
                         if (sy +winY>cached.image.getHeight()){
                             winY=cached.image.getHeight()-sy;
                         }
                         final int flipMode = (coordinate.flags == 1) ? 2 : 0;
                         // offsetY moves only the vertical position. With posY 200, a part posY of
                         // -30 and offsetY 10, the part is drawn at y 180.
                         gfx.drawRegion(cached.image, sx,sy,winX,winY , flipMode, this.posX + coordX, this.posY + coordinate.posY + offsetY, 0);
                     }
                 }
             }
             catch (Exception e2) {
            	 GameUtil.log(new StringBuffer("loi ne ").append(this.effectId).toString());
             }
        }   
    }
    
    /**
     * Back-list counterpart of drawIfEnabled. It tries to load before the type test, so a type 0
     * effect still triggers loadData here even though it never draws.
     */
    public final void drawLayerIfEnabled(final ScaledGraphics gfx, final int x, final int y, final boolean draw) {
        if (!this.ensureLoaded()) {
            return;
        }
        if (this.effectType == 0) {
            return;
        }
        if (!draw) {
            return;
        }
        final EffectData ed = (EffectData)Catalog.cache.get(new StringBuffer().append(this.dataId+RandomUtil.idBase).toString());
        if (ed == null || ed!=null && !ed.ready) {
            return;
        }
        if (this.frameIndex >= ed.frames.size()) {
            return;
        }
        final ListPair pair = (ListPair) ed.frames.get(this.frameIndex);
        try {
            final ObjectList coords = pair.back;
            for (int i = 0; i < coords.size(); ++i) {
                final Coordinate coordinate = (Coordinate) coords.get(i);
                final ShortRect part = ed.rects[coordinate.depth];
                final CachedImage cached = Catalog.getImage((short) (this.dataId+RandomUtil.idBase));
                if (cached != null && cached.image != null) {
                    final short coordX =coordinate.posX;
                    final int partWidth = part.endX;
                    final int partHeight = part.endY;
                    short sx=part.startX;
                    short sy= part.startY;
                    if (sx>cached.image.getWidth()){
                        sx=0;
                    }
                    if (sy>cached.image.getHeight()){
                        sy=0;
                    }
                    int winX=partWidth;
                    int winY=partHeight;
                    if(sx+winX>cached.image.getWidth()){
                        winX=cached.image.getWidth()-sx;
                    }
                    if (sy +winY>cached.image.getHeight()){
                        winY=cached.image.getHeight()-sy;
                    }
                    final int flipMode = (coordinate.flags == 1) ? 2 : 0;
                    gfx.drawRegion(cached.image, sx,sy,winX,winY , flipMode, x + coordX, y + coordinate.posY, 0);
                }
            }
        }
        catch (Exception e) {
        	GameUtil.log(new StringBuffer("loi ne ").append(this.effectId).toString());
        }
    }
    
    /**
     * Back-list counterpart of drawLayer: draws at (x, y) with no type or draw-flag check, and
     * logs effectId on failure.
     */
    public final void drawLayerB(final ScaledGraphics gfx, final int x, final int y) {
        if (!this.ensureLoaded()) {
            return;
        }

        final EffectData ed = (EffectData)Catalog.cache.get(new StringBuffer().append(this.dataId+RandomUtil.idBase).toString());
        if (ed == null || ed!=null && !ed.ready) {
            return;
        }
        if (this.frameIndex >= ed.frames.size()) {
            return;
        }
        final ListPair pair = (ListPair) ed.frames.get(this.frameIndex);
        try {
            final ObjectList coords = pair.back;
            for (int i = 0; i < coords.size(); ++i) {
                final Coordinate coordinate = (Coordinate) coords.get(i);
                final ShortRect part = ed.rects[coordinate.depth];
                final CachedImage cached = Catalog.getImage((short) (this.dataId+RandomUtil.idBase));
                if (cached != null && cached.image != null) {
                    final short coordX =coordinate.posX;
                    final int partWidth = part.endX;
                    final int partHeight = part.endY;
                    short sx=part.startX;
                    short sy= part.startY;
                    if (sx>cached.image.getWidth()){
                        sx=0;
                    }
                    if (sy>cached.image.getHeight()){
                        sy=0;
                    }
                    int winX=partWidth;
                    int winY=partHeight;
                    if(sx+winX>cached.image.getWidth()){
                        winX=cached.image.getWidth()-sx;
                    }
                    if (sy +winY>cached.image.getHeight()){
                        winY=cached.image.getHeight()-sy;
                    }
                    final int flipMode = (coordinate.flags == 1) ? 2 : 0;
                    gfx.drawRegion(cached.image, sx,sy,winX,winY , flipMode, x + coordX, y + coordinate.posY, 0);
                }
            }
        }
        catch (Exception e) {
        	GameUtil.log(new StringBuffer("loi ne ").append(this.effectId).toString());
        }
    }
    /**
     * Draws both lists of frameIndex at (posX, posY) through pair.combine(). A hidden effect is
     * skipped unless MainCanvas.progress.flags[2] is set.
     */
    public final void draw(final ScaledGraphics gfx) {
        if (!this.ensureLoaded()) {
            return;
        }
        if (this.hidden&& !MainCanvas.progress.flags[2]) {
            return;
        }
        final EffectData ed = (EffectData)Catalog.cache.get(new StringBuffer().append(this.dataId+RandomUtil.idBase).toString());
        if (ed == null || ed!=null && !ed.ready) {
            return;
        }
        if (this.frameIndex >= ed.frames.size()) {
            return;
        }
        final ListPair pair = (ListPair) ed.frames.get(this.frameIndex);
        try {
            // Parts are drawn in the order of the list combine() returns.
            final ObjectList coords = pair.combine();
            for (int i = 0; i < coords.size(); ++i) {
                final Coordinate coordinate = (Coordinate) coords.get(i);
                final ShortRect part = ed.rects[coordinate.depth];
                
                final CachedImage cached = Catalog.getImage((short) (this.dataId+RandomUtil.idBase));
                if (cached != null && cached.image != null) {
                    final short coordX =coordinate.posX;
                    final int partWidth = part.endX;
                    final int partHeight = part.endY;
                    short sx=part.startX;
                    short sy= part.startY;
                    if (sx>cached.image.getWidth()){
                        sx=0;
                    }
                    if (sy>cached.image.getHeight()){
                        sy=0;
                    }
                    int winX=partWidth;
                    int winY=partHeight;
                    if(sx+winX>cached.image.getWidth()){
                        winX=cached.image.getWidth()-sx;
                    }
                    if (sy +winY>cached.image.getHeight()){
                        winY=cached.image.getHeight()-sy;
                    }
                    final int flipMode = (coordinate.flags == 1) ? 2 : 0;
                    gfx.drawRegion(cached.image, sx,sy,winX,winY , flipMode, this.posX + coordX, this.posY + coordinate.posY, 0);
                }
            }
        }
        catch (Exception e) {
	        e.printStackTrace();
	    }
    }
    
    /**
     * Passes values to sprites recorded in subSprites, matched by index. For most types, each
     * sprite whose value is 0 or below gets values[i]. For types 2 and 8, the first sprite's
     * offsets is pointed at the whole array. For type 9, each ProjectilePath with no damage gets
     * values[i]. There is no catch, so values must be non-null and at least as long as subSprites.
     */
    public final void updateTargets() {
        if (this.effectType != 2 && this.effectType != 8 && this.effectType != 9) {
            for (int i = 0; i < this.subSprites.size(); ++i) {
                final DamageEffect e = (DamageEffect) this.subSprites.get(i);
                // Null placeholders are skipped. Sprites that already hold a positive value keep
                // it, so a second call does not overwrite amounts.
                if (e != null && e.value <= 0) {
                    e.setValue(this.values[i]);
                }
            }
        }
        if (this.effectType == 2 || this.effectType == 8) {
            // Needs at least one recorded sprite. spawnFor records exactly one for types 2 and 8
            // when values was null at spawn time.
            final DamageEffect s = (DamageEffect) this.subSprites.get(0);
            // The array itself is assigned, not copied, so later writes to values show through
            // s.offsets.
            s.offsets = this.values;
        }
        if (this.effectType == 9) {
            for (int i = 0; i < this.subSprites.size(); ++i) {
                // Every recorded entry for type 9 must be a ProjectilePath, which is what spawnFor
                // type 9 adds.
                final ProjectilePath dp = (ProjectilePath) this.subSprites.get(i);
                if (dp != null && dp.damage <= 0) {
                    dp.damage = this.values[i];
                }
            }
        }
    }
    
    /**
     * Called for the caster obj on each update. It first advances this effect's frame along the
     * sequence. Then, once per effect, it creates the sprites when obj's animation frame reaches
     * the value stored for its pose. Exceptions from any step are printed and end the call.
     */
    public final void spawnFor(final Actor obj) {
        try {
            
            final EffectData ed = Catalog.getCachedEntry((short) (this.dataId+RandomUtil.idBase));
            if (ed==null||ed!=null&&!ed.ready){
                return;
            }
            // Type 30 makes the caster inactive on every call, including calls after the spawn.
            // Only the spawning call's case 30 sets it back to true.
            if (this.effectType == 30) {
                obj.active = false;
            }
            if (this.effectType != 0&& ed.sequence!=null) {
                // With a 4-entry sequence the counter runs 1, 2, 3, 4, then 5 resets it to 0. At
                // 4, frameIndex keeps its old value, so the last frame shows for two calls.
                ++this.frameCounter;
                if (this.frameCounter > ed.sequence.length) {
                    this.frameCounter = 0;
                }
                if (this.frameCounter < ed.sequence.length) {
                    this.frameIndex = ed.sequence[this.frameCounter];

                }
            }            
            if (this.spawned) {
               return;
            }
            // Type 0 does not check loaded or the animation. A ChaseAi toward the first target is
            // created as soon as that target is non-null, and spawned is set only then, so a null
            // target means another try on the next call.
            if (this.effectType == 0) {
                final Entity target = (Entity) this.targets.get(0);
                if (target != null) {
                    obj.pose = 0;
                    DamageEffect p;
                    
                    p=new ChaseAi(obj, target);
                
                    if (this.values != null) {
                        p.setValue(this.values[0]);
                    }
                    if (obj.equals(GameScreen.player)) {
                        this.subSprites.add(p);
                    }
                    SpriteManager.addPlayerSprite(p);
                    this.spawned = true;
                }
                return;
            }
            if (!this.loaded) {
                return;
            }
            // Pose 2 reads the table row for pose 3. Every other animState indexes the frame
            // tables directly.
            short poseValue=obj.animState;
            if (poseValue==2){
                poseValue=3;
            }
            // Types above 21 or below 0 (the id constructors use -1) restart obj and set its
            // direction to 0 on each call until the spawn, unless obj has no effect or that effect
            // has skipSound set.
            if (obj.effect!=null&&!obj.effect.skipSound &&(this.effectType>21||this.effectType<0)) {
                obj.onStart();
                obj.setDirection(0);
            }
            // Waits for the caster's animation. If obj.effect stores 5 for this pose, calls with
            // animFrame 0 to 4 return here and the spawn happens at 5. A pose whose image row is
            // null keeps returning.
            if (obj.effect.getFrameImages()[poseValue]==null||obj.animFrame<obj.effect.getFrameBytes()[poseValue]){
                return;
            }
            // From here on the spawn happens at most once, even if it stops below without creating
            // anything.
            this.spawned = true;
            if (this.effectType != 2&&!this.skipSound) {
                GameScreen.drawUnitIcon(obj.animState, obj.direction,obj);
            }
            // Unless obj is paused or progress flag 2 is set, the spawn is dropped: targets are
            // cleared and no sprite is made.
            if (!obj.isPaused() && !MainCanvas.progress.flags[2]) {
                this.targets.clear();
                return;
            }
            // An empty target list also skips the onStart calls in the later cases.
            if (this.targets == null || this.targets.size() <= 0) {
                return;
            }
            // Each case builds the sprites for one type. values[i] is used only when values exists
            // and i is in range, so extra targets get no setValue call. Types 6, 7, 8, 15 and 26
            // register with addEnemySprite, type 9 queues on GameScreen.effectQueue, and the
            // sprite-creating rest use addPlayerSprite.
            switch (this.effectType) {
                case 1: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        if (target2 != null) {
                            // The target is stored as the sprite's source and the caster as its
                            // linkedActor.
                            final DamageEffect dp = new ArcProjectile(obj.posX, obj.posY, target2.posX, target2.posY, 65);
                            dp.source = target2;
                            dp.linkedActor = obj;
                            if (this.values != null && i < this.values.length) {
                                dp.setValue(this.values[i]);
                            }
                            if (obj.equals(GameScreen.player)) {
                                this.subSprites.add(dp);
                            }
                            SpriteManager.addPlayerSprite(dp);
                        }
                    }
                    return;
                }
                case 2: {
                    // With values, one SkillEffect carries all amounts and is not recorded.
                    // Without values, it is recorded, so updateTargets can later point its offsets
                    // at values.
                    SkillEffect p = null;
                    if (this.values != null) {
                        p = new SkillEffect(obj, this.targets, (byte) 0, this.values);
                        SpriteManager.addPlayerSprite(p);
                        return;
                    }
                    p = new SkillEffect(obj, this.targets, (byte) 0);
                    this.subSprites.add(p);
                    SpriteManager.addPlayerSprite(p);
                    return;
                }
                case 3: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        if (target2 != null) {
                            // The shot starts at the caster's x and at obj.posY - 30.
                            final DamageEffect dp = new Shot(obj.posX,(short) (obj.posY - 30), target2, (byte) 2, (byte) -2,(byte) 0, (byte) 30);
                            if (this.values != null && i < this.values.length) {
                                dp.setValue(this.values[i]);
                            }
                            if (obj.equals(GameScreen.player)) {
                                this.subSprites.add(dp);
                            }
                            dp.linkedActor = obj;
                            SpriteManager.addPlayerSprite(dp);
                        }
                    }
                    return;
                }
                case 4: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        if (target2 != null) {
                            // Emitters are never recorded. In the no-values branch the player's
                            // list gets one null per non-null target instead. A target index past
                            // the end of values gets 0.
                            if (this.values != null && this.values.length > 0) {
                            	int value=0;
                            	if(i<this.values.length){
                            		value=this.values[i];
                            	}
                                final Emitter em = new Emitter(obj.posX,(short) (obj.posY - 30), target2, obj, value);
                                SpriteManager.addPlayerSprite(em);
                            }
                            else {
                                final Emitter em = new Emitter(obj.posX,(short) (obj.posY - 30), target2, obj);
                                SpriteManager.addPlayerSprite(em);
                                if (obj.equals(GameScreen.player)) {
                                    this.subSprites.add(null);
                                }
                            }
                        }
                    }
                    return;
                }
                case 5: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        if (target2 != null) {
                            // Like type 3 the shot starts at obj.posY - 30, but it aims at the
                            // target's position rather than the entity.
                            final DamageEffect dp = new Shot(obj.posX, (short) (obj.posY-30), target2.posX, target2.posY, (byte) 6,(byte) -3, (byte) 0, (byte) 30);
                            dp.linkedActor = obj;
                            if (obj.equals(GameScreen.player)) {
                                this.subSprites.add(dp);
                            }
                            if (this.values != null && i < this.values.length) {
                                dp.setValue(this.values[i]);
                            }
                            dp.source = target2;
                            SpriteManager.addPlayerSprite(dp);
                        }
                    }
                    return;
                }
                case 6: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        if (target2 != null) {
                            // Registered as enemy sprites although the caster's values still
                            // apply.
                            final DamageEffect dp = new FallingShard(obj.posX,obj.posY, target2);
                            if (obj.equals(GameScreen.player)) {
                                this.subSprites.add(dp);
                            }
                            if (this.values != null && i < this.values.length) {
                                dp.setValue(this.values[i]);
                            }
                            dp.linkedActor = obj;
                            SpriteManager.addEnemySprite(dp);
                        }
                    }
                    return;
                }
                case 7: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        if (target2 != null) {
                            // Three ShotEffects per target, with last argument 0, 3 and 6. Each
                            // carries a third of the amount by integer division, so 100 gives 33
                            // each, 99 in all.
                            final DamageEffect dp = new ShotEffect(obj.posX,obj.posY,target2, 0);
                            if (obj.equals(GameScreen.player)) {
                                this.subSprites.add(dp);
                            }
                            if (this.values != null && i < this.values.length) {
                                dp.setValue(this.values[i] / 3);
                            }
                            dp.linkedActor = obj;
                            SpriteManager.addEnemySprite(dp);
                            final DamageEffect dp2 =  new ShotEffect(obj.posX,obj.posY,target2, 3);
             
                            dp2.linkedActor = obj;
                            if (obj.equals(GameScreen.player)) {
                                this.subSprites.add(dp2);
                            }
                            if (this.values != null && i < this.values.length) {
                                dp2.setValue(this.values[i] / 3);
                            }
                            SpriteManager.addEnemySprite(dp2);
                            final DamageEffect dp3 = new ShotEffect(obj.posX,obj.posY, target2, 6);
                            dp3.linkedActor = obj;
                            if (obj.equals(GameScreen.player)) {
                                this.subSprites.add(dp3);
                            }
                            if (this.values != null && i < this.values.length) {
                                dp3.setValue(this.values[i] / 3);
                            }
                            SpriteManager.addEnemySprite(dp3);
                        }
                    }
                    return;
                }
                case 8: {
                    if (this.values != null) {
                        // Same pattern as type 2: with values, one OrbitSprite carries them all
                        // and is not recorded; without values, it is recorded for updateTargets.
                        final OrbitSprite dp = new OrbitSprite(obj.posX,obj.posY, this.targets, this.values);
                        dp.linkedActor = obj;
                        SpriteManager.addEnemySprite(dp);
                        return;
                    }
                    final OrbitSprite dp = new OrbitSprite(obj.posX,obj.posY, this.targets);
                    dp.linkedActor = obj;
                    SpriteManager.addEnemySprite(dp);
                    this.subSprites.add(dp);
                    return;
                }
                case 9: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        if (target2 != null) {
                            if (this.values != null) {
                                // ProjectilePaths go to GameScreen.effectQueue instead of
                                // SpriteManager. A missing amount becomes 0, and only the
                                // no-values path records the path, so updateTargets can fill in
                                // its damage later.
                                final ProjectilePath dp = new ProjectilePath();
                                int value=0;
                                if (i<this.values.length){
                                    value=this.values[i];
                                }
                                dp.initPath(obj.posX,obj.posY, obj, target2, value, 122, 123, 124, 135, (byte) 1, (byte) 20);
                                GameScreen.effectQueue.add(dp);
                            }
                            else {
                                final ProjectilePath dp = new ProjectilePath();
                                dp.initPath(obj.posX,obj.posY, obj, target2, 0, 122, 123, 124, 135, (byte) 1, (byte) 20);
                                GameScreen.effectQueue.add(dp);
                                this.subSprites.add(dp);
                            }
                        }
                    }
                    return;
                }
                case 10: {
                    // Sets GameScreen.effectTimer to 103 once per spawn, before any target is
                    // handled.
                    GameScreen.effectTimer = 103;
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        if (target2 != null) {
                            final DamageEffect dp = new RisingSpinner(target2);
                            dp.linkedActor = obj;
                            if (obj.equals(GameScreen.player)) {
                                this.subSprites.add(dp);
                            }
                            if (this.values != null && i < this.values.length) {
                                dp.setValue(this.values[i]);
                            }
                            SpriteManager.addPlayerSprite(dp);
                        }
                    }
                    return;
                }
                case 11: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        if (target2 != null) {
                            // The ChargeEffect starts at target.posX - 80 and target.posY - 40.
                            final DamageEffect dp = new ChargeEffect((short)(target2.posX-80), (short)(target2.posY-40), target2);
                            if (this.values != null && i < this.values.length) {
                                dp.setValue(this.values[i]);
                            }
                            if (obj.equals(GameScreen.player)) {
                                this.subSprites.add(dp);
                            }
                            SpriteManager.addPlayerSprite(dp);
                        }
                    }
                    return;
                }
                case 12: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        if (target2 != null) {
                            // Nothing is recorded. Shot 63 is spawned on each target and the
                            // amount shown at once, with direction -1 when the caster's x is
                            // greater than the target's and 1 otherwise: caster 300 and target 200
                            // give -1.
                            SpriteManager.spawnPlayerShot(63, target2.posX, target2.posY);
                            if (this.values != null && i < this.values.length) {
                            	DamageEffect.showDamageStyled(this.values[i], 0,target2.posX, target2.posY, ((obj.posX > target2.posX) ? -1 : 1));
                            }
                        }
                    }
                    return;
                }
                case 13: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        if (target2 != null) {
                        	// Five Missiles per target, staggered by j * 3 (0, 3, 6, 9, 12), each
                        	// with a fifth of the amount: 52 gives 10 each.
                        	target2.onCollide(this.linkedActor);
                        }
                        for (int j = 0; j < 5; ++j) {
                            final Missile dp = new Missile(obj.posX,obj.posY-25, target2.posX,target2.posY, j * 3, 13,obj,target2);
                            if (this.values != null && i < this.values.length) {
                            	dp.setValue(this.values[i]/5);
                            }
                            if (obj.equals(GameScreen.player)) {
                                this.subSprites.add(dp);
                            }
                            SpriteManager.addPlayerSprite(dp);
                        }
                    }
                    return;
                }
                case 14: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        final DamageEffect dp = new ArcingShot(obj.posX,obj.posY, target2.posX,target2.posY, obj,target2);
                        if (this.values != null && i < this.values.length) {
                            dp.setValue(this.values[i]);
                        }
                        if (obj.equals(GameScreen.player)) {
                            this.subSprites.add(dp);
                        }
                        SpriteManager.addPlayerSprite(dp);
                    }
                    return;
                }
                case 15: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        // The HomingShot starts at the caster's position and is given both the
                        // caster and the target.
                        final DamageEffect dp = new HomingShot(obj.posX,obj.posY,obj, target2);
                        if (this.values != null && i < this.values.length) {
                            dp.setValue(this.values[i]);
                        }
                        if (obj.equals(GameScreen.player)) {
                            this.subSprites.add(dp);
                        }
                        SpriteManager.addEnemySprite(dp);
                    }
                    return;
                }
                case 16: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        final DamageEffect dp = new OrbitBurst(target2.posX,target2.posY,obj);
                        if (this.values != null && i < this.values.length) {
                            // Each OrbitBurst carries a quarter of the amount by integer division,
                            // and none is recorded.
                            dp.setValue(this.values[i] / 4);
                        }
                        
                        SpriteManager.addPlayerSprite(dp);
                    }
                    return;
                }
                case 17: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        if (target2 != null) {
                            SpriteManager.spawnPlayerShot(56, target2.posX,target2.posY);
                            if (this.values != null && i < this.values.length) {
                            	DamageEffect.showDamageStyled(this.values[i], 0,target2.posX, target2.posY, ((obj.posX > target2.posX) ? -1 : 1));
                            }
                        }
                    }
                    return;
                }
                case 18: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        // The amount stays 0 when values is missing or too short, and is passed to
                        // the ImpactEffect either way.
                        int param2=0;
                        if (this.values != null && i < this.values.length) {
                            param2=this.values[i];
                        }
                        SpriteManager.addPlayerSprite(new ImpactEffect(target2.posX,target2.posY,param2, obj,target2));
                    }
                    return;
                }
                case 19: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        int param2=0;
                        if (target2 != null) {
                            
                            int smokeId=67;
                            
                            if (this.values != null && i < this.values.length) {
                                // Half the amount by integer division (45 becomes 22) is both
                                // shown at once and handed to the ShieldEffect. The smoke 67 and
                                // sparks 14 arguments are fixed.
                                param2=this.values[i]/2;
                            }
                            EffectData2.showSmoke( target2.posX,target2.posY, smokeId);
                            EffectData2.showSparks( target2.posX,target2.posY, 14);
                            DamageEffect.showDamageStyled(param2, 0,target2.posX, target2.posY, ((obj.posX > target2.posX) ? -1 : 1));
                            SpriteManager.spawnPlayerShot(57, target2.posX,target2.posY);
                            SpriteManager.addPlayerSprite(new ShieldEffect( obj,target2,param2));
                        }
                    }
                    return;
                }
                case 20: {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        if (target2 != null) {
                            int param2=0;
                            if (this.values != null && i < this.values.length) {
                                param2=this.values[i];
                            }
                            // The MissileLaunch gets the full amount, or 0 when none is available.
                            SpriteManager.addPlayerSprite(new MissileLaunch(obj.posX, obj.posY, target2,obj, param2));
                        }
                    }
                    return;
                }
                case 21:{
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        if (target2 != null) {
                        		if (this.values != null && i < this.values.length) {
                            // Only targets that have an amount get anything. The halved amount is
                            // shown, shot 11 is spawned, and a flash is built from the caster to
                            // the target with that amount.
                            int factor=this.values[i]/2;
                            DamageEffect.showDamageStyled(factor, 0,target2.posX, target2.posY, ((obj.posX > target2.posX) ? -1 : 1));
                            SpriteManager.spawnPlayerShot(11, target2.posX, target2.posY);
                            
                            	GameScreen.spawnFlash(18,obj, target2, obj.posX, obj.posY, factor,16);
                        		}
                            
                        }
                    }
                }
                break;
                // Type 22 does nothing. From 23 on, most types only restart a player caster
                // through onStart. Type 24 clears targets first, and 25, 26, 27, 30, 32 and 33
                // also spawn sprites for each target or for the whole list.
                case 22:
                    break;
                case 23:
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
                    break;
                case 24:
                    this.targets.clear();
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
                    break;
            	// One OrbitEffect per target, with no amount.
            	case 25:{
            		for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        SpriteManager.addPlayerSprite(new OrbitEffect(obj,target2));
            		}
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                case 26:{
                    for (int i = 0; i < this.targets.size(); ++i) {
                        final Entity target2 = (Entity) this.targets.get(i);
                        // One ShotEffect per target with last argument 0 and no amount, registered
                        // as an enemy sprite.
                        SpriteManager.addEnemySprite(new ShotEffect(obj.posX,obj.posY, target2, 0));
                        
            		}
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
            	// Types 27, 30, 32 and 33 build a single SkillEffect over the whole target list
            	// with fixed bytes 11, 14, 10 and 17 and no values.
            	case 27:{
                    SkillEffect p = null;
                    p = new SkillEffect(obj, this.targets, (byte) 11);                            
                    SpriteManager.addPlayerSprite(p);
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                case 28:{
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                case 29:{
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                case 30:{
                    // Re-activates the caster that the check at the top of spawnFor made inactive.
                    obj.active = true;
                    SkillEffect p = null;
                    p = new SkillEffect(obj, this.targets, (byte) 14);                            
                    SpriteManager.addPlayerSprite(p);
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                case 31:{
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
            	case 32:{
                    SkillEffect p = null;
                    p = new SkillEffect(obj, this.targets, (byte) 10);                            
                    SpriteManager.addPlayerSprite(p);
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}                     
                break;
            	case 33:{
                    SkillEffect p = null;
                    p = new SkillEffect(obj, this.targets, (byte) 17);                            
                    SpriteManager.addPlayerSprite(p);
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}                     
                break;
                case 34:{
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                case 35:{
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                case 36:{
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                case 37:{
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                case 38:{
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                case 39:{
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                case 40:{
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                case 41:{
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                case 42:{
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                case 43:{
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                case 44:{
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                case 45:{
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
            	}
                break;
                // Any type without its own case only restarts a player caster.
                default:
                    if (obj.equals(GameScreen.player)) {
                        obj.onStart();
                    }
                    break;
            }
        }

        catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Moves frameCounter forward and wraps after the last entry: with a 3-entry sequence it goes
     * 0, 1, 2, 0. Does nothing until loaded. Errors such as a null sequence are swallowed.
     */
    public final void nextFrame() {
        if (!this.loaded) {
            return;
        }
        final EffectData ed = Catalog.getCachedEntry((short) (this.dataId+RandomUtil.idBase));
        if (ed == null || ed!=null && !ed.ready) {
            return;
        }
        try {
	        ++this.frameCounter;
	        if (this.frameCounter > ed.sequence.length - 1) {
	            this.frameCounter = 0;
	        }
	        this.frameIndex = ed.sequence[this.frameCounter];
        }
        catch (Exception e) {

		}
    }
    
    /**
     * Moves frameCounter forward but stops at the last entry instead of wrapping: with a 3-entry
     * sequence it goes 0, 1, 2, 2, 2. Unlike nextFrame, it has no catch.
     */
    public final void previousFrame() {
        if (!this.loaded) {
            return;
        }
        final EffectData ed = Catalog.getCachedEntry((short) (this.dataId+RandomUtil.idBase));
        if (ed == null || ed!=null && !ed.ready) {
            return;
        }
        if (this.frameCounter < ed.sequence.length) {
            ++this.frameCounter;
        }
        if (this.frameCounter > ed.sequence.length - 1) {
            this.frameCounter = (byte) (ed.sequence.length - 1);
        }
        this.frameIndex = ed.sequence[this.frameCounter];
    }
    
    /**
     * Per-update animation step chosen by playMode. It also sets loaded from the entry
     * getCachedEntry returns, so an effect whose first load cached the data but left the flag
     * false can become drawable after one tick.
     */
    public final void tick() {
        final EffectData ed = Catalog.getCachedEntry((short) (this.dataId+RandomUtil.idBase));
        if (ed == null || ed!=null && !ed.ready) {
            return;
        }
        if (ed != null && !this.loaded) {
            this.loaded = ed.ready;
        }
        
        // Data with no frames stops here and leaves frameCounter where it was.
        if (ed.frames.size() <= 0) {
            return;
        }
        try {
            switch (this.playMode) {
                case 0: {
                	++this.frameCounter;
                    // Data 11 shows sparks and sets a random GameScreen.effectTimer when its
                    // counter reaches 15. Data 63 sets one at each wrap.
                    if (dataId==11&&frameCounter==15){
                        EffectData2.showSparks( posX,posY+20, 55);
                        GameScreen.effectTimer=RandomUtil.randomRange(1, 5);
                    }
                    // Wraps once the counter passes the sequence length, and also reactivates the
                    // owner if it had gone inactive.
                    if (this.frameCounter > ed.sequence.length) {
                        if (!this.stopAtEnd){
                            this.finished = true;
                        }
                        this.frameCounter = 0;
                        if (dataId==63){
                            GameScreen.effectTimer=RandomUtil.randomRange(1, 5);
                        }
                        if (this.owner!=null && !this.owner.active){
                           this.owner.active=true;
                        }
                    }
                    this.frameIndex = ed.sequence[this.frameCounter];
                    return;
                }
                case 1: {
                	++this.frameCounter;
                    // Plays once: past the end the counter returns to 0 and finished is set,
                    // whatever stopAtEnd says.
                    if (this.frameCounter > ed.sequence.length) {
                        this.frameCounter = 0;
                        this.finished = true;
                    }
                    this.frameIndex = ed.sequence[this.frameCounter];
                    return;
                }
                case 2: {
                	++this.frameCounter;
                    if (this.frameCounter > ed.sequence.length) {
                        // With param 0 the last frame is held. For a 4-entry sequence the counter
                        // reaches 5, is set back to 3 and climbs to 4 on the next tick, and
                        // frameIndex keeps showing the last entry throughout.
                        if (this.param==0){
                             this.frameCounter = (byte)(ed.sequence.length-1);
                        }else{
                            if (this.loopDelay>0){
                                // With loopDelay 2, the counter restarts only after more than 2000
                                // ms have passed since lastTime. Until then frameIndex is not
                                // updated.
                                if ((GameUtil.nowMillis()-this.lastTime)>(this.loopDelay*1000)){
                                this.frameCounter = 0;
                                    this.lastTime=GameUtil.nowMillis();
                                }
                            }else{
                                this.frameCounter=0;
                            }
                        }
                    }
                    // The deadline is checked on every tick, apart from the frame position.
                    // finished is set, but frames keep advancing until the caller acts on it.
                    final long timeLeft = this.endTime - GameUtil.nowMillis();
                    if (timeLeft < 0L) {
                        this.finished = true;
                    }
                    if (this.frameCounter < ed.sequence.length) {
                        this.frameIndex = ed.sequence[this.frameCounter];
                        return;
                    }
                    break;
                }
                case 3: {
                    // Renews the timer instead of ending. For id 164, once expireTime has passed,
                    // it is moved to now plus 5000 ms. Frames keep looping the same way as in mode
                    // 2, with no deadline.
                    if (this.durationIndex!=-1&&this.durationIndex>0) {
                        final long timeLeft2 = this.expireTime - GameUtil.nowMillis();
                        if (timeLeft2 <= 0L) {
                            this.expireTime=GameUtil.nowMillis()+this.seconds*1000;
                        }
                    }
                    ++this.frameCounter;
                    if (this.frameCounter > ed.sequence.length) {
                        if (this.loopDelay>0){
                            if ((GameUtil.nowMillis()-this.lastTime)>(this.loopDelay*1000)){
                            this.frameCounter = 0;
                                this.lastTime=GameUtil.nowMillis();
                            }
                        }else{
                            this.frameCounter=0;
                        }
                    }
                    if (this.frameCounter < ed.sequence.length) {
                        this.frameIndex = ed.sequence[this.frameCounter];
                        return;
                    }
                    break;
                }
            }
        }
        catch (Exception e) {}
    }
    
    /**
     * True as soon as any recorded sub-sprite has done set. Null placeholders are ignored, and an
     * empty list gives false.
     */
    public final boolean hasActiveTarget() {
        for (int i = 0; i < this.subSprites.size(); ++i) {
            final DamageEffect p = (DamageEffect) this.subSprites.get(i);
            if (p != null && p.done) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the data's delay, or 0 while the data is missing or not ready. It looks up by the
     * string key, whereas getPriority uses getCachedEntry.
     */
    public final int getDelay() {
        final EffectData ed = (EffectData)Catalog.cache.get(new StringBuffer().append(this.dataId+RandomUtil.idBase).toString());
        if (ed == null || ed!=null && !ed.ready) {
            return 0;
        }
        return ed.delay;
    }
    
    /**
     * Returns the data's priority, or 0 while the data is missing or not ready.
     */
    public final int getPriority() {
        final EffectData ed = Catalog.getCachedEntry((short) (this.dataId+RandomUtil.idBase) );
        if (ed == null || ed!=null && !ed.ready) {
            return 0;
        }
        return ed.priority;
    }
    
    public final int getX() {
        return this.posX;
    }
    
    public final int getY() {
        return this.posY;
    }

    /**
     * Draws the front list of frame rot, not frameIndex, at (x, y), mirroring each part when
     * rawRot is 2 or 6. Skipped for type 0 and until loaded, and a rot past the end of frames
     * draws nothing.
     */
    public final void drawRotated(final ScaledGraphics gfx, final int x, final int y, final int rawRot, final int rot) {
        if (this.effectType == 0) {
            return;
        }
        if (!this.ensureLoaded()) {
            return;
        }
        final EffectData ed = Catalog.getCachedEntry((short) (this.dataId+RandomUtil.idBase));
        if (ed == null || ed!=null && !ed.ready) {
            return;
        }
        if (rot >= ed.frames.size()) {
            return;
        }
        final ListPair pair = (ListPair) ed.frames.get(rot);
        try {
            final ObjectList coords = pair.front;
            for (int i = 0; i < coords.size(); ++i) {
                final Coordinate coordinate = (Coordinate) coords.get(i);
                final ShortRect part = ed.rects[coordinate.depth];
                final CachedImage cached = Catalog.getImage((short) (this.dataId+RandomUtil.idBase));
                if (cached != null && cached.image != null) {
                    int coordX =coordinate.posX;
                    final int partWidth = part.endX;
                    final int partHeight = part.endY;
                    short sx=part.startX;
                    short sy= part.startY;
                    if (sx>cached.image.getWidth()){
                        sx=0;
                    }
                    if (sy>cached.image.getHeight()){
                        sy=0;
                    }
                    int winX=partWidth;
                    int winY=partHeight;
                    if(sx+winX>cached.image.getWidth()){
                        winX=cached.image.getWidth()-sx;
                    }
                    if (sy +winY>cached.image.getHeight()){
                        winY=cached.image.getHeight()-sy;
                    }
                    int flipMode = (coordinate.flags == 1) ? 2 : 0;
                    // directions 2 and 6 mirror the frame horizontally
                    if (rawRot == 2 || rawRot == 6) {
                        // Mirrors the part about x: offset 10 with width 30 spans 10 to 40 and
                        // becomes -40 to -10. The per-part transform is toggled between 0 and 2 as
                        // well, so the pixels turn too.
                        coordX = -(coordX + winX);
                        if (flipMode == 2) {
                            flipMode = 0;
                        }
                        else {
                            flipMode = 2;
                        }
                    }
                    gfx.drawRegion(cached.image, sx,sy,winX,winY , flipMode, x + coordX, y + coordinate.posY, 0);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            
        }
    }
    
    /**
     * Back-list counterpart of drawRotated, with dir in place of rawRot. It tries to load before
     * checking for type 0 and logs effectId on failure.
     */
    public final void drawRotatedB(final ScaledGraphics gfx, final int x, final int y, final int dir, final int rot) {
        if (!this.ensureLoaded()) {
            return;
        }
        if (this.effectType == 0) {
            return;
        }
        final EffectData ed = Catalog.getCachedEntry((short) (this.dataId+RandomUtil.idBase));
        if (ed == null || ed!=null && !ed.ready) {
            return;
        }
        if (rot >= ed.frames.size()) {
            return;
        }
        final ListPair pair = (ListPair) ed.frames.get(rot);
        try {
            final ObjectList coords = pair.back;
            for (int i = 0; i < coords.size(); ++i) {
                final Coordinate coordinate = (Coordinate) coords.get(i);
                final ShortRect part = ed.rects[coordinate.depth];
                final CachedImage cached = Catalog.getImage((short) (this.dataId+RandomUtil.idBase));
                if (cached != null && cached.image != null) {
                    int coordX =coordinate.posX;
                    final int partWidth = part.endX;
                    final int partHeight = part.endY;
                    short sx=part.startX;
                    short sy= part.startY;
                    if (sx>cached.image.getWidth()){
                        sx=0;
                    }
                    if (sy>cached.image.getHeight()){
                        sy=0;
                    }
                    int winX=partWidth;
                    int winY=partHeight;
                    if(sx+winX>cached.image.getWidth()){
                        winX=cached.image.getWidth()-sx;
                    }
                    if (sy +winY>cached.image.getHeight()){
                        winY=cached.image.getHeight()-sy;
                    }
                    int flipMode = (coordinate.flags == 1) ? 2 : 0;
                    // Same mirroring as drawRotated, so front and back layers drawn with the same
                    // direction line up.
                    if (dir == 2 || dir == 6) {
                        coordX = -(coordX + winX);
                        if (flipMode == 2) {
                            flipMode = 0;
                        }
                        else {
                            flipMode = 2;
                        }
                    }
                    gfx.drawRegion(cached.image, sx,sy,winX,winY , flipMode, x + coordX, y + coordinate.posY, 0);
                }
            }
        }
        catch (Exception e) {
        	GameUtil.log(new StringBuffer("loi ne ").append(this.effectId).toString());
        }
    }
    
}
