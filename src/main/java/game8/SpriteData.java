package game8;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * A monster template: what the server sends about a monster kind (PacketHandler.onMonsterTemplates,
 * or the demo's own list) and, once asked for, its animation (a SpriteFrame). The sheet image is
 * IconTable's image under the same id (0 to 999, see RandomUtil).
 */
public final class SpriteData {

    /** Templates by decimal id. */
    public static ObjectTable cache;

    /**
     * Decimal ids whose animation has been asked for. PacketHandler empties it on every map load,
     * so an answer that never came is asked for again.
     */
    public static ObjectTable loaded;

    public short id;

    public String name;

    /** Unit kind; 4 and 5 stand still. */
    public byte type;

    public short attackType;

    public short speed;

    /** Template Monster2.applyTemplate takes in networked play. */
    public short typeId;

    /** Holds the SpriteFrame once load has run; empty before. */
    public ObjectList frames;

    static {
        Static.regClass(19);
        cinitclone();
    }

    public static void cinitclone() {
        cache = new ObjectTable();
        loaded = new ObjectTable();
    }

    public static void clears() {
        cache = null;
        loaded = null;
    }

    /** An empty slot (RandomUtil.sprites). */
    public SpriteData() {
        // frames is never null, which getFrames relies on even for an empty slot.
        this.name = "";
        this.frames = new ObjectList();
    }

    /** The demo's templates: id, name, kind and attack type. */
    public SpriteData(int id, String name, int type, int attackType) {
        this(id, name, type, attackType, 0, 0);
    }

    /** PacketHandler.onMonsterTemplates reads these six in this order after the name. */
    public SpriteData(int id, String name, int type, int attackType, int speed, int typeId) {
        // Narrowed to short and byte, so larger values wrap. The wrapped id is the one cache,
        // loaded and the request use.
        this.id = (short) id;
        this.name = name;
        this.type = (byte) type;
        this.attackType = (short) attackType;
        this.speed = (short) speed;
        this.typeId = (short) typeId;
        this.frames = new ObjectList();
    }

    /**
     * The animation, as a list holding the one SpriteFrame, or an empty list while it has not
     * come. The first call asks for it: from the server (packet -52 with the id, answered through
     * PacketHandler.onBinaryImage and load), or in IconTable's local mode from the jar file
     * /datahd/sprite/&lt;id&gt; (the same bytes, optional).
     */
    public final ObjectList getFrames() {
        // Marked before asking, so calls made before the answer send nothing more. Until
        // load(byte[]) runs, an empty frames list is the only sign that the animation has not
        // come.
        if (this.frames.size() == 0 && loaded.get("" + this.id) == null) {
            loaded.put("" + this.id, this);
            if (IconTable.local) {
                loadResource();
            } else {
                ServerSender.getInstance().requestData(this.id);
            }
        }
        return this.frames;
    }

    private void loadResource() {
        try {
            InputStream in = GameUtil.openResource("/datahd/sprite/" + this.id);
            // A sprite missing from the jar is not an error. Its id stays in loaded, so it is not
            // looked for again until loaded is emptied.
            if (in == null) {
                return;
            }
            DataInputStream dis = new DataInputStream(in);
            byte[] data = new byte[dis.available()];
            dis.readFully(data);
            dis.close();
            load(data);
        } catch (Exception e) {
            // A read or parse failure leaves frames empty, and the id stays in loaded.
            e.printStackTrace();
        }
    }

    /** The sheet image, or null while it has not come. */
    public final Image getSheetImage() {
        return IconTable.getImage(this.id).image;
    }

    /**
     * Asks for the sheet image and the animation now, where they have not been asked for yet
     * (Monster2 calls it while getSheetImage is still null).
     */
    public final void load() {
        IconTable.getImage(this.id);
        getFrames();
    }

    /**
     * Takes the animation bytes in SpriteFrame's layout; they replace any earlier animation.
     */
    public final void load(byte[] data) {
        ObjectList list = new ObjectList();
        // There is always one SpriteFrame, even for null or bad bytes. The frame is then empty,
        // but frames.size() is 1, so getFrames does not ask again.
        list.add(new SpriteFrame(data, this.id));
        this.frames = list;
    }
}
