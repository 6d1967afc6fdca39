package game8;

import javax.microedition.lcdui.Image;

/**
 * The effect sheets by id (0 to 255), and one play of a sheet as an effect in the EntityPool.
 *
 * <p>Sheet id is the jar image /effect/&lt;id&gt;.png (GameCanvas.loadImage, so under the scale
 * directory), read on first use; a missing file is not tried again and leaves the id blank:
 * getImage gives null, which every drawing caller checks. A sheet is one column of square frames
 * as wide as the image, frame 0 at the top: frame n starts at y = n * width. sequences[id] lists
 * the frames a play of the sheet shows, top to bottom; it is {0} until the sheet has loaded.</p>
 *
 * <p>The static add methods put a play in the pool that is drawn above the units (EntityPool.effectsAbove)
 * or the one drawn below them (EntityPool.effectsBelow).</p>
 */
public final class ImageBank extends DamageEffect {

    private static final int COUNT = 256;

    private static Image[] images;
    private static int[] widths;
    private static int[] heights;
    private static int[] counts;
    private static boolean[] tried;

    /** Per sheet id, the frame numbers a play shows in order. */
    public static byte[][] sequences;

    public int imageId;

    /** Sprite transform the frames are drawn with (0 none, 2 mirrored, 3, 5, 6 rotated, ...). */
    public int transform;

    /** Position in sequences[imageId]. */
    public int step;

    static {
        Static.regClass(41);
        cinitclone();
    }

    public static void cinitclone() {
        images = new Image[COUNT];
        widths = new int[COUNT];
        heights = new int[COUNT];
        counts = new int[COUNT];
        tried = new boolean[COUNT];
        sequences = new byte[COUNT][];
        for (int i = 0; i < COUNT; i++) {
            // Until its sheet loads, an id counts one frame with sequence {0}, so getFrameCount
            // never gives 0 to a caller taking a modulo.
            counts[i] = 1;
            sequences[i] = new byte[]{0};
        }
    }

    public static void clears() {
        images = null;
        widths = null;
        heights = null;
        counts = null;
        tried = null;
        sequences = null;
    }

    public ImageBank(int x, int y, int id) {
        this(x, y, id, 0);
    }

    public ImageBank(int x, int y, int id, int transform) {
        this.effectX = x;
        this.effectY = y;
        this.imageId = id;
        this.transform = transform;
    }

    /** The sheet, loading it on first use; null for an id outside 0..255 or a missing file. */
    public static Image getImage(int id) {
        if (id < 0 || id >= COUNT) {
            return null;
        }
        if (!tried[id]) {
            // Marked before the load, so a missing file costs one attempt per id until cinitclone
            // runs again.
            tried[id] = true;
            Image image = GameCanvas.loadImage("/effect/" + id + ".png");
            if (image != null) {
                int w = ScaledGraphics.imageWidth(image);
                // Frames are square. A 32 x 128 sheet gives 128 / 32 = 4 frames; a zero width
                // gives 0, which is raised to 1 below.
                int n = w > 0 ? ScaledGraphics.imageHeight(image) / w : 0;
                if (n < 1) {
                    n = 1;
                }
                byte[] order = new byte[n];
                for (int i = 0; i < n; i++) {
                    order[i] = (byte) i;
                }
                widths[id] = w;
                // The height is stored as the width because every frame is square. Pixels below
                // the last whole frame are never drawn: with a 32 x 100 sheet, 3 frames and 4 px
                // left over.
                heights[id] = w;
                counts[id] = n;
                // The default order plays every frame once, top to bottom: {0, 1, 2, 3} for 4
                // frames.
                sequences[id] = order;
                images[id] = image;
            }
        }
        return images[id];
    }

    /** Frame width in logical pixels; 0 for a blank id. */
    public static int getWidth(int id) {
        return getImage(id) != null ? widths[id] : 0;
    }

    /** Frame height in logical pixels (the same as the width); 0 for a blank id. */
    public static int getHeight(int id) {
        return getImage(id) != null ? heights[id] : 0;
    }

    /** Number of frames; at least 1, so callers may take a frame number modulo it. */
    public static int getFrameCount(int id) {
        return getImage(id) != null ? counts[id] : 1;
    }

    /** Plays sheet id once at x, y above the units. */
    public static void showEffect(int x, int y, int id) {
        EntityPool.addAbove(new ImageBank(x, y, id, 0));
    }

    /** Plays sheet id once at x, y below the units. */
    public static void addEffectBelow(int x, int y, int id) {
        EntityPool.addBelow(new ImageBank(x, y, id, 0));
    }

    /** Plays sheet id once at x, y above the units, every frame drawn with transform. */
    public static void showEffectTransformed(int x, int y, int id, int transform) {
        EntityPool.addAbove(new ImageBank(x, y, id, transform));
    }

    /** Draws the current frame centred on the position. */
    public final void render(ScaledGraphics g) {
        Image image = getImage(this.imageId);
        if (image == null) {
            return;
        }
        int h = getHeight(this.imageId);
        // The source rectangle starts frame * width down the column; anchor 3 centres it on the
        // effect position.
        g.drawRegion(image, 0, this.frame * h, getWidth(this.imageId), h, this.transform, this.effectX, this.effectY, 3);
    }

    /** Shows the next frame of the sequence; the play ends after the last one. */
    public final void update() {
        // An id outside 0..255 has no sequence, so the play ends at once instead of indexing past
        // the tables.
        if (this.imageId < 0 || this.imageId >= COUNT) {
            this.finished = true;
            return;
        }
        // Loads the sheet first, so its sequence is in place before the first step.
        getImage(this.imageId);
        byte[] order = sequences[this.imageId];
        // step counts the frames already shown. With {0, 1, 2}, the play shows 3 frames and ends
        // on the fourth update.
        if (this.step >= order.length) {
            this.finished = true;
            return;
        }
        this.frame = order[this.step];
        ++this.step;
    }
}
