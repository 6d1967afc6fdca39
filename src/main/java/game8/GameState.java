package game8;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

/**
 * The current map: its size, tile art, tile types, map objects and the rules flags the screens
 * test. Everything is static; there is one map at a time.
 *
 * Map bytes, as handed to loadMap (big-endian, read with DataInputStream):
 * <pre>
 *   ubyte  cols              width in 16 px tiles (mapCols)
 *   ubyte  rows              height in 16 px tiles (mapRows)
 *   ubyte  tileSet           tile art /map/tiles&lt;tileSet&gt;.png: 16x16 tiles, numbered left
 *                            to right, then top to bottom
 *   ubyte  flags             bit 0 specialMap, 1 arenaMode, 2 peaceMode, 3 hostilityOff,
 *                            4 interruptPath, 5 effectsHidden, 6 hudHidden
 *   cols*rows ubyte          ground layer, row by row: tile art number + 1, 0 = nothing drawn
 *   cols*rows ubyte          top layer, drawn over the units: tile art number + 1, 0 = nothing
 *   cols*rows byte           tile types: 0 free, 2 blocked (isBlocked), 4 cover (isOccupied)
 *   ushort n                 map objects, sorted by tileY ascending (GameScreen draws them row
 *   n x (ubyte tileX,        by row and relies on that order)
 *        ubyte tileY,
 *        short spriteId)
 * </pre>
 * Gates to other maps are not part of these bytes: the map packet carries them after the map
 * bytes (PacketHandler.loadMap).
 * A map loaded without bytes (data null: the title backdrop and the offline demo) is read from
 * the jar resource /map/&lt;id&gt; in the same layout; without that resource the map is blank,
 * one screen large.
 */
public final class GameState {
    public static final int tileSize = 16;

    public static short mapId;
    public static int mapCols;
    public static int mapRows;
    public static int pixelWidth;
    public static int pixelHeight;
    public static byte[] tiles;
    public static ObjectList mapObjects;
    /** Effects drawn around map objects, keyed by the row digits followed by the tileX digits. */
    public static ObjectTable effectTable;
    /** Map layer slots 1 to 3 that MapObject.isSlotFilled tests, keyed by tileX + tileY * mapCols. */
    public static ObjectTable cacheA;
    public static ObjectTable cacheB;
    public static ObjectTable cacheC;
    /** Upper bounds of the touch pad size, one pixel per tile of the map. */
    public static int maxShiftX;
    public static int maxShiftY;
    /** Where the title-screen pan starts, in map pixels. */
    public static int offsetX;
    public static int offsetY;
    public static boolean specialMap;
    public static boolean arenaMode;
    public static boolean peaceMode;
    public static boolean hostilityOff;
    public static boolean interruptPath;
    public static boolean effectsHidden;
    public static boolean pvpEnabled;
    public static byte weather;
    /** True while the map was loaded locally (no server): the offline demo and the title backdrop. */
    public static boolean localMap;

    private static boolean hudHidden;
    /** Set by reset and cleared once loadMap has read a map. */
    private static boolean loading;
    private static byte[] groundLayer;
    private static byte[] topLayer;
    private static int tileSet;
    private static Image tileImage;
    private static int tileImageCols;
    /** NPC markers from the map packet: {x, y, icon, direction} each. */
    private static ObjectList markers;

    static {
        Static.regClass(66);
        cinitclone();
    }

    public static void cinitclone() {
        // -1 until the first loadMap.
        mapId = -1;
        mapObjects = new ObjectList();
        effectTable = new ObjectTable();
        cacheA = new ObjectTable();
        cacheB = new ObjectTable();
        cacheC = new ObjectTable();
        markers = new ObjectList();
        tileSet = -1;
    }

    /**
     * Forgets the current map before a new one arrives; the screens see isTransitioning until
     * loadMap has run.
     */
    public static void reset() {
        // isTransitioning turns true and canInteract false here, and both stay so until loadMap
        // finishes.
        loading = true;
        localMap = false;
        // The layers, tile types and tile art are kept, so the old map still draws until loadMap
        // replaces them.
        mapObjects.clear();
        effectTable.clear();
        cacheA.clear();
        cacheB.clear();
        cacheC.clear();
        markers.clear();
    }

    /**
     * Reads a map in the layout of the class comment. data null reads the jar resource
     * /map/&lt;id&gt; and runs the map locally (localMap). A map that fails to read stays blank.
     */
    public static void loadMap(int id, byte[] data) {
        // The cast wraps ids above 32767 to negative: 40000 is stored as -25536.
        mapId = (short) id;
        localMap = data == null;
        // cacheA, cacheB and cacheC are not cleared here, only by reset.
        mapObjects.clear();
        effectTable.clear();
        markers.clear();
        int cols = 0;
        int rows = 0;
        int set = -1;
        int flags = 0;
        byte[] ground = null;
        byte[] top = null;
        byte[] types = null;
        // Objects are gathered here and copied over only after the read, so a read failing midway
        // leaves no half list in mapObjects.
        ObjectList objects = new ObjectList();
        try {
            // A missing resource gives null and so the blank map.
            InputStream in = data != null ? new ByteArrayInputStream(data) : GameUtil.openResource("/map/" + id);
            if (in != null) {
                DataInputStream dis = new DataInputStream(in);
                cols = dis.readUnsignedByte();
                rows = dis.readUnsignedByte();
                set = dis.readUnsignedByte();
                flags = dis.readUnsignedByte();
                // At most 255 * 255 = 65025 bytes per layer.
                ground = new byte[cols * rows];
                top = new byte[cols * rows];
                types = new byte[cols * rows];
                // Data shorter than the layout makes readFully throw, which also ends in the blank
                // map.
                dis.readFully(ground);
                dis.readFully(top);
                dis.readFully(types);
                int objectCount = dis.readUnsignedShort();
                for (int i = 0; i < objectCount; i++) {
                    int tx = dis.readUnsignedByte();
                    int ty = dis.readUnsignedByte();
                    // tx and ty are read into locals first so the three fields come off the stream
                    // in layout order.
                    objects.add(new MapObject(tx, ty, dis.readShort()));
                }
                dis.close();
            }
        } catch (Exception e) {
            GameUtil.log("loi doc map " + id + ": " + e.toString());
            // ground null is the one sign for the blank map below, which also discards whatever
            // cols, rows, flags and objects were read before the failure.
            ground = null;
        }
        if (ground == null) {
            // Blank map one screen large, so the screens still have a camera range.
            cols = (GameCanvas.screenWidth + tileSize - 1) / tileSize;
            rows = (GameCanvas.screenHeight + tileSize - 1) / tileSize;
            // No tile set means no tile art, so drawBackground fills a plain colour.
            set = -1;
            flags = 0;
            ground = new byte[cols * rows];
            top = new byte[cols * rows];
            types = new byte[cols * rows];
            objects.clear();
        }
        mapCols = cols;
        mapRows = rows;
        // The tap-walk search (GameScreen.buildPath) runs over the whole map: its window starts at
        // tile (0, 0) and has a cell per tile.
        GameScreen.pathGrid = new byte[cols][rows];
        GameScreen.lineSpacing = 0;
        GameScreen.fontSize = 0;
        pixelWidth = cols * tileSize;
        pixelHeight = rows * tileSize;
        groundLayer = ground;
        topLayer = top;
        tiles = types;
        for (int i = 0; i < objects.size(); i++) {
            mapObjects.add(objects.get(i));
        }
        // Bit 7 is not read. pvpEnabled and weather are not set from the map bytes and keep their
        // values.
        specialMap = (flags & 1) != 0;
        arenaMode = (flags & 2) != 0;
        peaceMode = (flags & 4) != 0;
        hostilityOff = (flags & 8) != 0;
        interruptPath = (flags & 16) != 0;
        effectsHidden = (flags & 32) != 0;
        hudHidden = (flags & 64) != 0;
        maxShiftX = cols;
        maxShiftY = rows;
        offsetX = 0;
        offsetY = 0;
        // The tile art is reloaded only for a new set, or when the last load gave nothing; maps
        // sharing a set reuse the image.
        if (set != tileSet || tileImage == null) {
            tileSet = set;
            tileImage = set < 0 ? null : GameCanvas.loadImage("/map/tiles" + set + ".png");
            // Columns are rounded down: art 200 pixels wide holds 12, with the last 8 pixels
            // unused.
            tileImageCols = tileImage == null ? 0 : ScaledGraphics.imageWidth(tileImage) / tileSize;
        }
        // Cleared only once every map field above is in place.
        loading = false;
        // The camera's range is the map's: it starts on the hero, placed before the map loads.
        GameCanvas.gameScreen.updateViewport();
    }

    /** Records an NPC marker of the map packet: position, icon and facing. */
    public static void addMarker(int x, int y, int icon, int direction) {
        markers.add(new int[]{x, y, icon, direction});
    }

    private static int typeAt(int x, int y) {
        // Negative pixels are caught before dividing, since division rounds toward zero: x = -5
        // would give column 0.
        if (x < 0 || y < 0 || tiles == null) {
            return -1;
        }
        int col = x / tileSize;
        int row = y / tileSize;
        if (col >= mapCols || row >= mapRows) {
            return -1;
        }
        // A stored type of 0xFF reads as -1 and so counts as outside the map.
        return tiles[row * mapCols + col];
    }

    /**
     * Whether the tile under pixel (x, y) has the given type. Outside the map counts as blocked.
     */
    public static boolean isBlocked(int x, int y, int type) {
        int t = typeAt(x, y);
        // True only if every bit of type is set: with type 2, tiles 2 and 6 block. Type 0 is true
        // everywhere.
        return t == -1 || (t & type) == type;
    }

    /** Whether the tile under pixel (x, y) is cover, where units stand half hidden. */
    public static boolean isOccupied(int x, int y) {
        int t = typeAt(x, y);
        // Outside the map is not cover, whereas isBlocked treats it as blocked.
        return t != -1 && (t & 4) != 0;
    }

    public static boolean isTransitioning() {
        return loading;
    }

    /** The map is loaded, so the world buttons may act. */
    public static boolean canInteract() {
        return !loading;
    }

    public static boolean isHudHidden() {
        return hudHidden;
    }

    public static boolean isSpecialMap() {
        return specialMap;
    }

    public static boolean isLocalMap() {
        return localMap;
    }

    /**
     * Draws the ground layer of the tiles in view. The graphics must already be translated by the
     * camera (BaseScreen.originX, originY).
     */
    public static void drawBackground(ScaledGraphics g) {
        if (tileImage == null) {
            // No tile art: a plain ground colour over the map area.
            g.setColor(-13421773);
            g.fillRect(0, 0, pixelWidth, pixelHeight);
            return;
        }
        drawLayer(g, groundLayer);
    }

    /** Draws the map objects and then the top layer; the title screens use it over drawBackground. */
    public static void drawForeground(ScaledGraphics g) {
        // Drawn in list order, with null entries skipped; the list is sorted by tileY, so lower
        // objects cover higher ones, and the top layer covers them all.
        for (int i = 0; i < mapObjects.size(); i++) {
            MapObject mapObject = (MapObject) mapObjects.get(i);
            if (mapObject != null) {
                mapObject.draw(g);
            }
        }
        drawFrontLayer(g);
    }

    /** Draws the top layer of the tiles in view, over the units. */
    public static void drawFrontLayer(ScaledGraphics g) {
        if (tileImage != null) {
            drawLayer(g, topLayer);
        }
    }

    private static void drawLayer(ScaledGraphics g, byte[] layer) {
        // tileImageCols is 0 for missing art or art narrower than a tile. This return keeps the %
        // and / in the draw below from dividing by zero.
        if (layer == null || tileImageCols == 0) {
            return;
        }
        int firstCol = BaseScreen.originX / tileSize;
        int firstRow = BaseScreen.originY / tileSize;
        // The + 1 takes the partly shown tile at the right and bottom edges: originX 8 and width
        // 240 give lastCol 16, so tiles 0 to 15 are drawn.
        int lastCol = (BaseScreen.originX + GameCanvas.screenWidth) / tileSize + 1;
        int lastRow = (BaseScreen.originY + GameCanvas.screenHeight) / tileSize + 1;
        // Division rounds toward zero, so a camera at -8 starts at column 0 anyway; the clamps
        // cover the rest.
        if (firstCol < 0) {
            firstCol = 0;
        }
        if (firstRow < 0) {
            firstRow = 0;
        }
        if (lastCol > mapCols) {
            lastCol = mapCols;
        }
        if (lastRow > mapRows) {
            lastRow = mapRows;
        }
        for (int row = firstRow; row < lastRow; row++) {
            for (int col = firstCol; col < lastCol; col++) {
                // & 0xff reads the byte unsigned, so art numbers run 0 to 254; a stored 0 becomes
                // -1 and draws nothing.
                int art = (layer[row * mapCols + col] & 0xff) - 1;
                if (art >= 0) {
                    // Art 13 with 12 art columns is cut from (16, 16). Tiles go at map pixels; the
                    // camera shift is the caller's.
                    g.drawRegion(tileImage, art % tileImageCols * tileSize, art / tileImageCols * tileSize, tileSize, tileSize, 0, col * tileSize, row * tileSize, 0);
                }
            }
        }
    }

    /**
     * The lists become null here, and reset and loadMap call clear on them, so cinitclone must run
     * before either. mapId and tileSet become 0, not the -1 that cinitclone sets.
     */
    public static void clears() {
        mapId = 0;
        mapCols = 0;
        mapRows = 0;
        pixelWidth = 0;
        pixelHeight = 0;
        tiles = null;
        mapObjects = null;
        effectTable = null;
        cacheA = null;
        cacheB = null;
        cacheC = null;
        maxShiftX = 0;
        maxShiftY = 0;
        offsetX = 0;
        offsetY = 0;
        specialMap = false;
        arenaMode = false;
        peaceMode = false;
        hostilityOff = false;
        interruptPath = false;
        effectsHidden = false;
        pvpEnabled = false;
        weather = 0;
        localMap = false;
        hudHidden = false;
        loading = false;
        groundLayer = null;
        topLayer = null;
        tileSet = 0;
        tileImage = null;
        tileImageCols = 0;
        markers = null;
    }
}
