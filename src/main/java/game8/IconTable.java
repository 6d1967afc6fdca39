package game8;

import java.util.Enumeration;

import javax.microedition.lcdui.Image;

/**
 * The images and the skill effect data that the server sends, by id (RandomUtil describes the
 * id space). A lookup that misses puts an empty entry in place at once and asks the server for
 * it, so every later lookup finds the entry and no second request goes out; the answer fills
 * the entry in (PacketHandler.onImage, onBinaryImage). Entries are keyed by the decimal id.
 * <ul>
 * <li>images: CachedImage holders. image stays null until the picture arrives; requestPending is true
 * while the request is out; lastUsed is the second of the last lookup, which GameScreen compares
 * when it drops holders unused for 60 s.</li>
 * <li>cache: EffectData, loaded false until the data arrives (or SkillEffect reads it from the
 * jar).</li>
 * </ul>
 */
public final class IconTable {

    public static ObjectTable images;

    public static ObjectTable cache;

    /**
     * Set by load() for the offline demo, which has no server: image lookups then read the
     * picture from the jar, /icon/&lt;id&gt;.png, instead of asking for it. reset ends it.
     */
    public static boolean local;

    static {
        Static.regClass(42);
        cinitclone();
    }

    public static void cinitclone() {
        images = new ObjectTable();
        cache = new ObjectTable();
        local = false;
    }

    public static void clears() {
        images = null;
        cache = null;
        local = false;
    }

    /**
     * Never null. A new holder is requested from the server (packet -51 with the short id, only
     * while connected), or in local mode read from the jar; a picture that is missing there leaves
     * the holder empty.
     */
    public static CachedImage getImage(short id) {
        // Keys are the decimal text of the id: id 305 is stored under "305", and a negative id
        // keeps its minus sign.
        String key = "" + id;
        CachedImage holder = (CachedImage) images.get(key);
        if (holder == null) {
            holder = new CachedImage();
            // The holder goes in before the request, so a second lookup while the answer is out
            // finds it and sends nothing.
            images.put(key, holder);
            if (local) {
                // The jar is read once per id; a missing picture is not tried again, and the
                // holder stays empty until reset.
                holder.image = GameCanvas.loadImage("/icon/" + id + ".png");
            } else {
                holder.requestPending = true;
                // Only ids not yet in the table reach here, so each id is requested once until
                // reset empties the table.
                ServerSender.getInstance().requestImage(id);
            }
        }
        // Every lookup stamps the holder, hits included, in whole seconds: 1234567 ms gives 1234.
        holder.lastUsed = (int) (GameUtil.currentTimeMillis() / 1000L);
        return holder;
    }

    /**
     * Never null. A new entry is requested from the server (packet -52 with the id as a short,
     * only while connected); the answer goes through EffectData.load.
     */
    public static EffectData getEffectData(short id) {
        String key = "" + id;
        EffectData data = (EffectData) cache.get(key);
        if (data == null) {
            data = new EffectData();
            cache.put(key, data);
            ServerSender.getInstance().requestData(id);
        }
        // The same per-lookup stamp in seconds as for images.
        data.timestamp = (int) (GameUtil.currentTimeMillis() / 1000L);
        return data;
    }

    /**
     * Stores an image sent with the map (PacketHandler.loadMap): PNG bytes. Bytes that do not
     * decode leave the holder empty.
     */
    public static void load(short id, byte[] data) {
        // This replaces any holder already stored for the id, including one still waiting for a
        // server answer.
        CachedImage holder = new CachedImage();
        // Stamped now, so the new holder does not look unused at once.
        holder.lastUsed = (int) (GameUtil.currentTimeMillis() / 1000L);
        try {
            holder.image = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            // A decode failure is only printed. The empty holder is still stored, so no request
            // for the id follows.
            e.printStackTrace();
        }
        images.put("" + id, holder);
    }

    /**
     * Starts the offline demo: empties both tables and turns local mode on.
     */
    public static void load() {
        reset();
        local = true;
    }

    /**
     * Releases every image, empties both tables and ends local mode.
     */
    public static void reset() {
        // Each holder's clear runs while the table can still reach it, before the table is
        // emptied.
        Enumeration keys = images.keys();
        while (keys.hasMoreElements()) {
            ((CachedImage) images.get(keys.nextElement())).clear();
        }
        images.clear();
        cache.clear();
        local = false;
    }

    /**
     * Draws the image centred on x, y; nothing while it has not arrived.
     */
    public static void drawIcon(ScaledGraphics g, short id, int x, int y) {
        CachedImage holder = getImage(id);
        if (holder.image != null) {
            // Anchor 3 (horizontal and vertical centre) centres the image on x, y.
            g.drawImage(holder.image, x, y, 3);
        }
    }
}
