package game8;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * The animation of a monster, pet or NPC sprite, parsed from the bytes the server sends (the NPC
 * packet, or SpriteData.load). The pixels come separately: the caller hands drawFrame the sheet
 * image (SpriteData.getSheetImage, or the NPC's IconTable image). A frame is a list of parts, each a
 * rectangle of the sheet drawn at an offset from the unit's position; a sequence lists the frames
 * one state plays in one direction.
 */
public final class SpriteFrame {

    public short id;

    /** Index into GameScreen.flowerImages of the marker drawn with the unit; -1 for none. */
    public byte imageIndex;

    public short width;

    public short height;

    /** Vertical offset of the sprite; -5 or less marks a unit that hovers. */
    public byte offsetY;

    /** Height of the name label above the unit's position. */
    public short labelHeight;

    public short tipOffset;

    /** Source rectangles; right and bottom hold the width and height, as in EffectData. */
    public Bounds[] regions;

    /** Per frame, its parts: Point3D(x, y, region index), kind 1 drawn mirrored. */
    public ObjectList[] parts;

    /** Per frame, the x and y offset of the marker image. */
    public byte[][] offsets;

    /** Frame numbers by [state][direction]. */
    public ByteData[][] sequences;

    static {
        Static.regClass(11);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }

    /**
     * Parses the bytes, all numbers big-endian as DataInputStream reads them:
     * <pre>
     * byte imageIndex, short width, short height, byte offsetY, short labelHeight, short tipOffset
     * ubyte regionCount, then per region: byte type, short left, short top, short width, short height
     * ubyte frameCount, then per frame: byte markerX, byte markerY,
     *     ubyte partCount, then per part: short x, short y, ubyte region, byte kind (1 = mirrored)
     * ubyte stateCount, ubyte directionCount, then per state and per direction:
     *     ubyte length, then that many bytes (frame numbers)
     * </pre>
     * Null or short bytes leave the sprite empty (no frames, no sequences), which draws nothing.
     */
    public SpriteFrame(byte[] data, short id) {
        this.id = id;
        // Empty defaults come first. Null or short input then leaves a sprite whose lookups give
        // null, frame 0 or {0, 0} instead of failing.
        this.imageIndex = -1;
        this.regions = new Bounds[0];
        this.parts = new ObjectList[0];
        this.offsets = new byte[0][];
        this.sequences = new ByteData[0][];
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            byte marker = in.readByte();
            short w = in.readShort();
            short h = in.readShort();
            byte lift = in.readByte();
            short label = in.readShort();
            short tip = in.readShort();
            // Counts are unsigned bytes, so there are at most 255 regions, frames, parts per
            // frame, states and directions.
            Bounds[] rects = new Bounds[in.readUnsignedByte()];
            for (int i = 0; i < rects.length; i++) {
                rects[i] = new Bounds(in.readByte(), in.readShort(), in.readShort(), in.readShort(), in.readShort());
            }
            int frameCount = in.readUnsignedByte();
            ObjectList[] frameParts = new ObjectList[frameCount];
            byte[][] markers = new byte[frameCount][];
            for (int i = 0; i < frameCount; i++) {
                markers[i] = new byte[]{in.readByte(), in.readByte()};
                frameParts[i] = new ObjectList();
                int count = in.readUnsignedByte();
                for (int j = 0; j < count; j++) {
                    // The region index goes in the third slot, which drawFrame reads back as
                    // part.depth.
                    Point3D part = new Point3D(in.readShort(), in.readShort(), in.readUnsignedByte());
                    part.kind = in.readByte();
                    frameParts[i].add(part);
                }
            }
            ByteData[][] seqs = new ByteData[in.readUnsignedByte()][];
            // One direction count serves all states, so every state has the same number of
            // directions.
            int directions = in.readUnsignedByte();
            for (int i = 0; i < seqs.length; i++) {
                seqs[i] = new ByteData[directions];
                for (int j = 0; j < directions; j++) {
                    // A length of 0 gives an empty sequence, for which frameIndexFor answers frame
                    // 0.
                    byte[] frames = new byte[in.readUnsignedByte()];
                    in.readFully(frames);
                    seqs[i][j] = new ByteData(frames);
                }
            }
            in.close();
            // Fields are stored only after every read has succeeded. A stream that ends midway
            // leaves all fields at the empty defaults, never a mix of old and new.
            this.imageIndex = marker;
            this.width = w;
            this.height = h;
            this.offsetY = lift;
            this.labelHeight = label;
            this.tipOffset = tip;
            this.regions = rects;
            this.parts = frameParts;
            this.offsets = markers;
            this.sequences = seqs;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The frame numbers of one state facing one direction; null when the sprite has none there.
     */
    public final ByteData getSequence(int state, int direction) {
        // state is tested before sequences[state] is read, so the order of these tests matters.
        if (state < 0 || state >= this.sequences.length || direction < 0 || direction >= this.sequences[state].length) {
            return null;
        }
        return this.sequences[state][direction];
    }

    /**
     * The frame shown at step index of that sequence. A missing sequence or an index past its end
     * gives frame 0.
     */
    public final int frameIndexFor(int index, int state, int direction) {
        ByteData sequence = getSequence(state, direction);
        if (sequence == null || index < 0 || index >= sequence.data.length) {
            return 0;
        }
        return sequence.data[index];
    }

    /**
     * The marker offset {x, y} of a frame; {0, 0} for a frame the sprite lacks.
     */
    public final byte[] getOffsets(int frame) {
        if (frame < 0 || frame >= this.offsets.length) {
            // A fresh array each time, so writing into it changes nothing. A frame the sprite has
            // gets its stored array itself.
            return new byte[2];
        }
        return this.offsets[frame];
    }

    /**
     * Draws the parts of frame with their top-left corners at x and y plus the part offset.
     * transform 2 mirrors the whole frame about x. Nothing is drawn without an image, and a part
     * whose rectangle does not lie inside the image (in logical pixels) is skipped.
     */
    public final void drawFrame(ScaledGraphics g, int frame, int x, int y, int transform, Image image) {
        if (image == null || frame < 0 || frame >= this.parts.length) {
            return;
        }
        ObjectList list = this.parts[frame];
        for (int i = 0; i < list.size(); i++) {
            Point3D part = (Point3D) list.get(i);
            // A part naming a region the sprite lacks is skipped rather than failing.
            if (part.depth < 0 || part.depth >= this.regions.length) {
                continue;
            }
            Bounds r = this.regions[part.depth];
            // right and bottom are width and height, so the right edge is left + right. For
            // example, left 40 with width 24 needs an image at least 64 wide.
            if (r.left < 0 || r.top < 0 || r.right <= 0 || r.bottom <= 0
                    || r.left + r.right > ScaledGraphics.imageWidth(image)
                    || r.top + r.bottom > ScaledGraphics.imageHeight(image)) {
                continue;
            }
            boolean mirrored = part.kind == 1;
            int drawX = x + part.xPos;
            if (transform == 2) {
                // A part that the frame draws mirrored comes out unmirrored when the whole frame
                // is flipped.
                mirrored = !mirrored;
                // Reflects the part about x. For example, x 100, xPos 10 and width 24 draw 66 to
                // 90, the mirror of 110 to 134.
                drawX = x - part.xPos - r.right;
            }
            g.drawRegion(image, r.left, r.top, r.right, r.bottom, mirrored ? 2 : 0, drawX, y + part.yPos, 0);
        }
    }

    /**
     * Pet's form of drawFrame. No copy shows what the flag (the pet hovers, or is scared) changes,
     * so the frame is drawn the same either way.
     */
    public final void drawFrame(ScaledGraphics g, int frame, int x, int y, int transform, Image image, boolean flag) {
        drawFrame(g, frame, x, y, transform, image);
    }
}
