package game8;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * The data of one skill effect: the source rectangles of its sheet, the parts each frame draws,
 * the order the frames play in, and the caster timing per state. It comes from the jar file
 * /datahd/effskill/&lt;id&gt; (SkillEffect.loadData) or from the server (PacketHandler.onBinaryImage,
 * ids idBase and up); both hold the same bytes. The pixels are not in here: SkillEffect draws the
 * rectangles out of IconTable.getImage(id).
 */
public final class EffectData {

    /**
     * Source rectangles in the sheet. left and top are the corner; right and bottom hold the width
     * and height, which is how SkillEffect reads them.
     */
    public Bounds[] regions;

    /**
     * One ListMerger per frame. first holds the parts the main painters draw, second the parts
     * the overlay painters draw. Each part is a Point3D(x, y, region index) whose kind 1 draws
     * mirrored.
     */
    public ObjectList frames;

    /** Frame numbers (indexes into frames) in playing order. */
    public byte[] sequence;

    /** Per caster state 0 to 3, that state's frame list, or null where the state has none. */
    public byte[][] stateFrames;

    /** Per caster state 0 to 3, the animation tick at which the effect is released. */
    public byte[] releaseTicks;

    /**
     * Read as signed shorts, so the range is -32768..32767.
     */
    public int damage;

    public int score;

    /** True once load has parsed the bytes; until then the fields above are empty. */
    public boolean loaded;

    /** Last use, in whole seconds; SkillEffect.evictStale drops entries unused for 60 s. */
    public int timestamp;

    public EffectData() {
        // regions and frames start empty, while sequence stays null until a successful load.
        this.regions = new Bounds[0];
        this.frames = new ObjectList();
        this.stateFrames = new byte[4][];
        this.releaseTicks = new byte[4];
    }

    /**
     * Parses the bytes, all numbers big-endian as DataInputStream reads them:
     * <pre>
     * ubyte regionCount, then per region: byte type, short left, short top, short width, short height
     * ubyte frameCount, then per frame:
     *     ubyte partCount,    then per part: short x, short y, ubyte region, byte kind (1 = mirrored)
     *     ubyte overlayCount, then per overlay part: the same four fields
     * ubyte sequenceLength, then that many bytes (frame numbers)
     * 4 times (caster states 0 to 3): ubyte length, then that many bytes (0 leaves the state null)
     * 4 bytes: the release tick of states 0 to 3
     * short damage, short score
     * </pre>
     * Bytes that end early throw, and the entry stays not loaded.
     */
    public final void load(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // Counts are unsigned bytes, so at most 255 regions, frames or sequence entries.
            Bounds[] rects = new Bounds[in.readUnsignedByte()];
            for (int i = 0; i < rects.length; i++) {
                rects[i] = new Bounds(in.readByte(), in.readShort(), in.readShort(), in.readShort(), in.readShort());
            }
            ObjectList list = new ObjectList();
            int frameCount = in.readUnsignedByte();
            for (int i = 0; i < frameCount; i++) {
                // Read into a local first because the main parts come before the overlay parts in
                // the bytes.
                ObjectList parts = readParts(in);
                list.add(new ListMerger(parts, readParts(in)));
            }
            byte[] order = new byte[in.readUnsignedByte()];
            in.readFully(order);
            byte[][] states = new byte[4][];
            for (int i = 0; i < states.length; i++) {
                int length = in.readUnsignedByte();
                if (length > 0) {
                    in.readFully(states[i] = new byte[length]);
                }
            }
            byte[] ticks = new byte[4];
            in.readFully(ticks);
            this.damage = in.readShort();
            // Any bytes after score are never read.
            this.score = in.readShort();
            // The fields are set only after every read succeeds. Bytes that end early leave the
            // entry exactly as it was, including loaded.
            this.regions = rects;
            this.frames = list;
            this.sequence = order;
            this.stateFrames = states;
            this.releaseTicks = ticks;
            this.loaded = true;
            in.close();
        } catch (Exception e) {
            // Errors are printed and go no further; callers tell success by loaded.
            e.printStackTrace();
        }
    }

    private static ObjectList readParts(DataInputStream in) throws java.io.IOException {
        ObjectList parts = new ObjectList();
        int count = in.readUnsignedByte();
        for (int i = 0; i < count; i++) {
            // x and y are signed, while the region index is unsigned (0..255).
            Point3D part = new Point3D(in.readShort(), in.readShort(), in.readUnsignedByte());
            part.kind = in.readByte();
            parts.add(part);
        }
        return parts;
    }
}
