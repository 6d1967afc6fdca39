package game8;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared odds and ends: the game's random numbers, the id offsets that place each kind of server
 * image in IconTable's one id space, the panel painters and their colours, the shared image
 * slots, and the background loader that GameCanvas starts as a thread (loop).
 *
 * Id space: 0..999 monster templates (sprites), idOffset.. map object images (rangeStart to
 * rangeEnd), iconOffset.. item icons, iconBase.. skill icons, idBase.. skill effect data and
 * sheets.
 */
public final class RandomUtil implements Runnable {

    /** The loader; GameCanvas runs it on its own thread. */
    public static RandomUtil loop;

    /** Map object images, MapObject's spriteId + idOffset. */
    public static int idOffset;

    /** Item icons, Mob.itemId + iconOffset. */
    public static int iconOffset;

    /** Skill icons, LevelData.frameCount + iconBase. */
    public static int iconBase;

    /** Skill effect data and sheets, SkillEffect's dataId + idBase. */
    public static int idBase;

    /**
     * Server images in [rangeStart, rangeEnd) are map object images: PacketHandler.onImage grows
     * maxWidth and maxHeight with them, and onBinaryImage never takes them for effect data.
     */
    public static int rangeStart;
    /**
     * rangeEnd equals iconOffset, so the range holds exactly the map object ids, 1000..1999.
     */
    public static int rangeEnd;

    /** Largest map object image seen so far, in pixels; the map paint scans that much further. */
    public static int maxWidth;
    public static int maxHeight;

    /** Version byte of the template parts the server last sent (PacketHandler.onSpriteTemplates). */
    public static byte version;

    /** Milliseconds between the loader thread's last two ticks, about one 40 ms frame. */
    public static int deltaTime;

    /** Monster templates by id, 0..999; null until init. */
    public static SpriteData[] sprites;

    /** Projectile sheets by Sprite.typeIndex value, filled by loadImage. */
    public static Image[] images;

    /**
     * Sheet of 16 x 16 tiles, 16 to a row, drawn by TileSprite. Nothing in the game loads it
     * yet; whatever loads a map's tile sheet is meant to set it.
     */
    public static Image tileImage;

    /** Bar drawn along the bottom edge on key devices, behind the message ticker. */
    public static Image popupFrame;

    /**
     * Border colours of the panels: outer, middle and inner ring of a title strip (dark, gold,
     * dark, as BaseScreen.drawPanel rings its panels). colors[1] doubles as the highlight colour.
     */
    public static int[] colors;

    private static Random rng;

    /** Raw template data by id, as load was handed it; loadTemplate parses from here. */
    private static ObjectTable parts;

    /** Ids handed to load that the thread has not parsed yet. */
    private static Vector queue;

    /**
     * Guards parts and queue, which load fills on the caller's thread while the loader thread
     * drains them.
     */
    private static final Object lock = new Object();

    private static boolean running;

    /** Height of the bar drawSelection paints. */
    private static final int SELECTION_HEIGHT = 32;

    static {
        Static.regClass(68);
        cinitclone();
    }

    public static void cinitclone() {
        loop = new RandomUtil();
        idOffset = 1000;
        rangeStart = 1000;
        rangeEnd = 2000;
        iconOffset = 2000;
        iconBase = 3000;
        idBase = 4000;
        maxWidth = 0;
        maxHeight = 0;
        deltaTime = 0;
        // Negative values are opaque ARGB colours, because a full alpha byte sets the sign bit.
        colors = new int[]{-13232632, -4760043, -13232632};
        rng = new Random();
        parts = new ObjectTable();
        queue = new Vector();
        // The loader loop runs until clears sets this to false.
        running = true;
    }

    /**
     * Also stops the loader thread after its current tick.
     */
    public static void clears() {
        // The thread checks running only at the top of its loop, so a parse already under way
        // still finishes.
        running = false;
        loop = null;
        sprites = null;
        images = null;
        tileImage = null;
        popupFrame = null;
        colors = null;
        rng = null;
        parts = null;
        queue = null;
        version = 0;
        deltaTime = 0;
        maxWidth = 0;
        maxHeight = 0;
    }

    private RandomUtil() {
    }

    /**
     * The loader thread: parses the template data load queued, one id per tick, and between
     * ticks sleeps 40 ms. deltaTime is the time between two ticks.
     */
    public final void run() {
        long last = System.currentTimeMillis();
        while (running) {
            Object next = null;
            // Only taking the next id holds the lock. Parsing happens outside it, so load is never
            // blocked by a slow parse.
            synchronized (lock) {
                if (queue != null && queue.size() > 0) {
                    next = queue.elementAt(0);
                    queue.removeElementAt(0);
                }
            }
            if (next != null) {
                try {
                    // Errors are printed and the loop goes on, so one bad template does not stop
                    // the thread.
                    loadTemplate(((Integer) next).intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The thread sleeps only when the queue is empty, so a backlog drains without
                // pauses. deltaTime then measures parse time instead of 40 ms.
                try {
                    Thread.sleep(40L);
                } catch (InterruptedException e) {
                }
            }
            long now = System.currentTimeMillis();
            deltaTime = (int) (now - last);
            last = now;
        }
    }

    /**
     * Start-up part of the shared state: the template and sheet tables and the bottom bar image
     * (the same file GameScreen later loads as mainMenuImage).
     */
    public static void init() {
        // 1000 slots match the template ids 0..999. Sheets take typeIndex 0..19, and a larger
        // index throws.
        sprites = new SpriteData[1000];
        images = new Image[20];
        maxWidth = 0;
        maxHeight = 0;
        popupFrame = GameCanvas.loadImage("/hd/mainmenu.png");
    }

    /**
     * Keeps the template data the server sent for id and has the loader thread parse it; a
     * template already cached under id is dropped so the new data replaces it.
     */
    public static void load(byte[] data, int id) {
        synchronized (lock) {
            // The data is stored before the id is queued, so the thread always finds it. Keys are
            // decimal strings, as in TemplateCache.cache.
            parts.put("" + id, data);
            if (TemplateCache.cache != null) {
                // The stale template is removed under the same lock, so the old entry never
                // outlives the new data.
                TemplateCache.cache.remove("" + id);
            }
            queue.addElement(new Integer(id));
        }
    }

    /**
     * Parses the data load kept for id into TemplateCache.cache under the decimal id. Without data
     * nothing is stored. Data that does not parse throws IllegalArgumentException, so the caller
     * falls back. Layout: short typeId, byte variantIndex, 52 shorts of stats, then byte count of
     * parts and byte count of sub items, each entry a byte type and four shorts (left, top,
     * right, bottom).
     */
    public static void loadTemplate(int id) {
        byte[] data;
        synchronized (lock) {
            // The read is taken under the lock because load may replace the entry at any time.
            // parts is null after clears.
            data = parts == null ? null : (byte[]) parts.get("" + id);
        }
        if (data == null) {
            return;
        }
        TemplateCache template = new TemplateCache();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            template.typeId = in.readShort();
            template.variantIndex = in.readByte();
            for (int i = 0; i < template.stats.length; i++) {
                template.stats[i] = in.readShort();
            }
            // The counts are unsigned, 0..255 entries.
            template.parts = new Part[in.readUnsignedByte()];
            for (int i = 0; i < template.parts.length; i++) {
                // Part holds no fields yet, so its type and four shorts are read past.
                in.readByte();
                in.readShort();
                in.readShort();
                in.readShort();
                in.readShort();
                template.parts[i] = new Part();
            }
            template.subItems = new Bounds[in.readUnsignedByte()];
            for (int i = 0; i < template.subItems.length; i++) {
                template.subItems[i] = new Bounds(in.readByte(), in.readShort(), in.readShort(), in.readShort(), in.readShort());
            }
        } catch (Exception e) {
            // Any read failure, including EOF on data that is too short, ends up here with the id
            // in the message.
            throw new IllegalArgumentException("template " + id + ": " + e);
        }
        // The template is cached only after a full parse, so a half-read template never reaches
        // the cache.
        TemplateCache.cache.put("" + id, template);
    }

    /**
     * The projectile sheet for index i, loaded from the jar on first use; null while the file is
     * missing (each call tries again).
     */
    public static Image loadImage(int i) {
        // A missing file leaves the slot null, so every call retries the load.
        if (images[i] == null) {
            images[i] = GameCanvas.loadImage(new StringBuffer("/effect/bullet").append(i).append(".png").toString());
        }
        return images[i];
    }

    /** 0..n-1. */
    public static int nextInt(int n) {
        // n must be positive; Random.nextInt throws IllegalArgumentException otherwise.
        return rng.nextInt(n);
    }

    /** low..high, both included. */
    public static int randomBetween(int low, int high) {
        // randomBetween(3, 5) draws from nextInt(3), giving 3, 4 or 5. high below low throws.
        return low + rng.nextInt(high - low + 1);
    }

    /** -n..n, both included. */
    public static int spread(int n) {
        // spread(2) is nextInt(5) - 2, giving -2..2. spread(0) always returns 0.
        return rng.nextInt(2 * n + 1) - n;
    }

    /** a or b, even odds. */
    public static int pickEither(int a, int b) {
        return rng.nextInt(2) == 0 ? a : b;
    }

    /**
     * True when the two objects stand at most range apart (straight line).
     */
    public static boolean isInRange(GameObject a, GameObject b, int range) {
        // The squares are computed in long. A 50000 difference squared is 2500000000, past
        // Integer.MAX_VALUE.
        long dx = a.posX - b.posX;
        long dy = a.posY - b.posY;
        // Comparing squared distances avoids a square root. range is widened before the multiply
        // so its square does not overflow.
        return dx * dx + dy * dy <= (long) range * range;
    }

    /**
     * The same straight-line test on two points: (x1, y1) and (x2, y2) at most range apart.
     */
    public static boolean isInRange(int x1, int y1, int x2, int y2, int range) {
        long dx = x1 - x2;
        long dy = y1 - y2;
        return dx * dx + dy * dy <= (long) range * range;
    }

    /**
     * True when the point (px, py) lies in the size x size square whose top-left corner is
     * (x, y).
     */
    public static boolean overlaps(int x, int y, int px, int py, int size) {
        // The right and bottom edges are excluded: overlaps(0, 0, 16, 0, 16) is false.
        return px >= x && px < x + size && py >= y && py < y + size;
    }

    /**
     * b takes a as its target (GameObject.linkTo), so a monster found near a hero turns on it.
     */
    public static void linkTo(GameObject a, GameObject b) {
        b.linkTo(a);
    }

    /**
     * Every digit, grouped in threes with dots: 1234567 gives "1.234.567", -1500 gives "-1.500".
     */
    public static String formatNumber(long value) {
        String digits = String.valueOf(value < 0 ? -value : value);
        StringBuffer sb = new StringBuffer();
        if (value < 0) {
            sb.append('-');
        }
        // Seven digits give lead 1: "1", then "234" and "567". A multiple of three gives a full
        // first group of 3.
        int lead = digits.length() % 3;
        if (lead == 0) {
            lead = 3;
        }
        sb.append(digits.substring(0, lead));
        for (int i = lead; i < digits.length(); i += 3) {
            sb.append('.').append(digits.substring(i, i + 3));
        }
        return sb.toString();
    }

    /**
     * Paints a panel from a cellW x cellH source cut into a 3 x 3 grid. With framed set it is a
     * nine-patch: corners at the corners, edge pieces repeated along the sides, the centre piece
     * repeated inside. Without it the centre piece alone fills the whole area, for panels that
     * draw their own border. The clip is restored afterwards.
     */
    public static void drawFrame(ScaledGraphics g, int x, int y, int w, int h, int cellW, int cellH, Image image, boolean framed) {
        // Each grid piece is a third of the cell: a 48-pixel cell gives 16-pixel pieces. Any
        // remainder pixels are never drawn.
        int pw = cellW / 3;
        int ph = cellH / 3;
        if (!framed) {
            tile(g, image, pw, ph, pw, ph, x, y, w, h);
            return;
        }
        // The centre and edges are drawn first and the corners last, so corners sit on top
        // wherever a small panel makes pieces overlap.
        tile(g, image, pw, ph, pw, ph, x + pw, y + ph, w - 2 * pw, h - 2 * ph);
        tile(g, image, pw, 0, pw, ph, x + pw, y, w - 2 * pw, ph);
        tile(g, image, pw, 2 * ph, pw, ph, x + pw, y + h - ph, w - 2 * pw, ph);
        tile(g, image, 0, ph, pw, ph, x, y + ph, pw, h - 2 * ph);
        tile(g, image, 2 * pw, ph, pw, ph, x + w - pw, y + ph, pw, h - 2 * ph);
        g.drawRegion(image, 0, 0, pw, ph, 0, x, y, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(image, 2 * pw, 0, pw, ph, 0, x + w - pw, y, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(image, 0, 2 * ph, pw, ph, 0, x, y + h - ph, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(image, 2 * pw, 2 * ph, pw, ph, 0, x + w - pw, y + h - ph, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Repeats the source piece over the area, clipped to it (within the current clip).
     */
    private static void tile(ScaledGraphics g, Image image, int srcX, int srcY, int srcW, int srcH, int x, int y, int w, int h) {
        // A panel smaller than two corners gives a zero or negative edge length, and that piece is
        // skipped.
        if (w <= 0 || h <= 0 || srcW <= 0 || srcH <= 0) {
            return;
        }
        Graphics raw = g.graphics;
        int clipX = raw.getClipX();
        int clipY = raw.getClipY();
        int clipW = raw.getClipWidth();
        int clipH = raw.getClipHeight();
        int s = ScaledGraphics.scale;
        // The raw Graphics works in device pixels, so the area is multiplied by the scale.
        // clipRect intersects with the caller's clip and never widens it.
        raw.clipRect(x * s, y * s, w * s, h * s);
        // The last tile in each row and column may overhang the area; the clip cuts it off.
        for (int ty = y; ty < y + h; ty += srcH) {
            for (int tx = x; tx < x + w; tx += srcW) {
                g.drawRegion(image, srcX, srcY, srcW, srcH, 0, tx, ty, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The caller's clip is restored exactly as it was saved.
        raw.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * The bar behind the selected row of a list: width w, SELECTION_HEIGHT high, filled in the
     * selection colour and outlined in the highlight colour.
     */
    public static void drawSelection(ScaledGraphics g, int x, int y, int w) {
        g.setColor(-15904409);
        g.fillRect(x, y, w, SELECTION_HEIGHT);
        g.setColor(colors[1]);
        // The outline uses one less than the width and height because drawRect covers w + 1
        // pixels. This keeps the outline inside the filled bar.
        g.drawRect(x, y, w - 1, SELECTION_HEIGHT - 1);
    }

    /**
     * A panel title centred on x, its top at y.
     */
    public static void drawTitle(ScaledGraphics g, int x, int y, Fonts font, String text) {
        font.drawString(g, text, x, y, 2, false);
    }
}
