/*
 * Stand-in for the game's server (not the real one): the fixed content it serves. Two maps joined
 * by a gate, NPCs, monsters, items, skills, and the binary blobs the client parses: map bytes
 * (game8.GameState.loadMap), animation bytes (game8.SpriteFrame), effect bytes (game8.EffectData),
 * monster template parts (game8.RandomUtil.loadTemplate) and blank PNG images made here.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class GameData {

    private GameData() {
    }

    // ---- Id spaces of the client's images (game8.RandomUtil) ----
    /** Map object images are spriteId + ID_OFFSET; character parts use the same range. */
    public static final int ID_OFFSET = 1000;
    public static final int SKILL_ICON_BASE = 3000;
    public static final int EFFECT_BASE = 4000;

    // ---- Item kinds (game8.Mob: 14 and 15 are the health and mana potions) ----
    public static final byte KIND_WEAPON = 0;
    public static final byte KIND_ARMOR = 1;
    public static final byte KIND_HELMET = 2;
    public static final byte KIND_HP = 14;
    public static final byte KIND_MP = 15;
    public static final byte KIND_MATERIAL = 20;
    /** A pet egg: using it gives the character a pet that looks like monster PET_SPRITE. */
    public static final byte KIND_PET = 21;
    public static final int PET_EGG = 30;
    public static final short PET_SPRITE = 1;
    /** Equipment slots: kinds 0 to EQUIP_SLOTS - 1 are worn. */
    public static final int EQUIP_SLOTS = 8;

    // ---- Skill kinds (game8.LevelData.state: 0 modeLoad a skill aimed at a target, 1 modeRun a
    // skill on oneself (a quick slot with it casts it with 89), 2 passive) ----
    public static final byte SKILL_ACTIVE = 0;
    public static final byte SKILL_BUFF = 1;
    public static final byte SKILL_PASSIVE = 2;

    public static final class ItemT {
        public final short id;
        public final String name;
        public final byte kind;
        public final int price;
        public final short reqLevel;
        public final int hp;
        public final int mp;
        public final int atk;
        public final int def;
        public final byte rarity;

        ItemT(int id, String name, int kind, int price, int reqLevel, int hp, int mp, int atk, int def, int rarity) {
            this.id = (short) id;
            this.name = name;
            this.kind = (byte) kind;
            this.price = price;
            this.reqLevel = (short) reqLevel;
            this.hp = hp;
            this.mp = mp;
            this.atk = atk;
            this.def = def;
            this.rarity = (byte) rarity;
        }

        public boolean isEquipment() {
            return kind >= 0 && kind < EQUIP_SLOTS;
        }
    }

    public static final ItemT[] ITEMS = {
        new ItemT(1, "B\u00ecnh m\u00e1u nh\u1ecf", KIND_HP, 50, 1, 100, 0, 0, 0, 0),
        new ItemT(2, "B\u00ecnh n\u1ed9i l\u1ef1c nh\u1ecf", KIND_MP, 50, 1, 0, 60, 0, 0, 0),
        new ItemT(10, "Ki\u1ebfm g\u1ed7", KIND_WEAPON, 200, 1, 0, 0, 12, 0, 0),
        new ItemT(11, "\u00c1o v\u1ea3i", KIND_ARMOR, 150, 1, 0, 0, 0, 6, 0),
        new ItemT(12, "M\u0169 v\u1ea3i", KIND_HELMET, 100, 1, 0, 0, 0, 3, 0),
        new ItemT(13, "Ki\u1ebfm s\u1eaft", KIND_WEAPON, 800, 5, 0, 0, 30, 0, 1),
        new ItemT(20, "Da s\u00f3i", KIND_MATERIAL, 20, 1, 0, 0, 0, 0, 0),
        new ItemT(21, "Nanh heo", KIND_MATERIAL, 30, 1, 0, 0, 0, 0, 0),
        new ItemT(22, "Ng\u1ecdc y\u00eau tinh", KIND_MATERIAL, 60, 1, 0, 0, 0, 0, 2),
        new ItemT(PET_EGG, "Tr\u1ee9ng s\u00f3i con", KIND_PET, 500, 1, 0, 0, 0, 0, 1),
    };

    public static ItemT item(int id) {
        for (int i = 0; i < ITEMS.length; i++) {
            if (ITEMS[i].id == id) {
                return ITEMS[i];
            }
        }
        return null;
    }

    /** What the shop NPC sells. */
    public static final int[] SHOP = {1, 2, 10, 11, 12, 13};

    /** What the item browser (game8.MenuScreen3, the shop keeper's last row) offers at its price. */
    public static final int[] OFFERS = {11, 12, 13, PET_EGG};

    /** The elder's gift (the inbox entry, claimed with request 63). */
    public static final int GIFT = PET_EGG;

    /**
     * Quests. The giver offers a quest (game8 onQuestLists list 0) with its pages; finishing the
     * pages sends 52 (1: take it when the offer's state is 3, that is the level suffices; 0: the
     * offer is turned down). A taken quest is in progress (list 2) until its kills are done, then
     * ready to hand in (list 1): finishing the report's pages sends 52 with 1. The quest log
     * (the lists' categories) holds every quest with its status.
     */
    public static final class QuestT {
        public final short id;
        public final short npc;
        public final String name;
        public final short minLevel;
        public final short monster;
        public final int kills;
        /** The offer's pages and the report's pages, split by '>'. */
        public final String offer;
        public final String report;
        public final String log;
        public final int gold;
        public final int exp;
        /** The quest log's category. */
        public final byte category;

        QuestT(int id, int npc, String name, int minLevel, int monster, int kills, String offer, String report,
               String log, int gold, int exp, int category) {
            this.id = (short) id;
            this.npc = (short) npc;
            this.name = name;
            this.minLevel = (short) minLevel;
            this.monster = (short) monster;
            this.kills = kills;
            this.offer = offer;
            this.report = report;
            this.log = log;
            this.gold = gold;
            this.exp = exp;
            this.category = (byte) category;
        }
    }

    public static final String[] QUEST_CATEGORIES = {"Nhi\u1ec7m v\u1ee5 ch\u00ednh", "Nhi\u1ec7m v\u1ee5 ph\u1ee5"};

    public static final QuestT[] QUESTS = {
        new QuestT(1, 102, "Di\u1ec7t s\u00f3i", 1, 1, 5,
            "S\u00f3i x\u00e1m \u0111ang qu\u1ea5y ph\u00e1 ph\u00eda \u0111\u00f4ng l\u00e0ng.>H\u00e3y h\u1ea1 5 con r\u1ed3i quay l\u1ea1i g\u1eb7p ta.",
            "L\u00e0m t\u1ed1t l\u1eafm!>\u0110\u00e2y l\u00e0 ph\u1ea7n th\u01b0\u1edfng: 500 xu.",
            "H\u1ea1 5 S\u00f3i x\u00e1m ph\u00eda \u0111\u00f4ng l\u00e0ng r\u1ed3i g\u1eb7p Tr\u01b0\u1edfng l\u00e0ng.", 500, 100, 0),
        new QuestT(2, 102, "S\u0103n heo r\u1eebng", 5, 2, 3,
            "Heo r\u1eebng ph\u00e1 ru\u1ed9ng trong R\u1eebng Tr\u00fac.>\u0110\u1ea1t c\u1ea5p 5 h\u00e3y quay l\u1ea1i nh\u1eadn vi\u1ec7c.",
            "Ru\u1ed9ng \u0111\u00e3 y\u00ean.>Nh\u1eadn l\u1ea5y 800 xu.",
            "H\u1ea1 3 Heo r\u1eebng trong R\u1eebng Tr\u00fac.", 800, 200, 1),
        new QuestT(3, 102, "Tr\u1eeb y\u00eau tinh", 8, 3, 2,
            "Y\u00eau tinh \u1ea9n trong R\u1eebng Tr\u00fac.>\u0110\u1ea1t c\u1ea5p 8 h\u00e3y quay l\u1ea1i nh\u1eadn vi\u1ec7c.",
            "Ng\u01b0\u01a1i th\u1eadt d\u0169ng c\u1ea3m.>Nh\u1eadn l\u1ea5y 1500 xu.",
            "H\u1ea1 2 Y\u00eau tinh trong R\u1eebng Tr\u00fac.", 1500, 400, 1),
    };

    /** The QUESTS index of the quest with this id, or -1. */
    public static int questIndex(int id) {
        for (int i = 0; i < QUESTS.length; i++) {
            if (QUESTS[i].id == id) {
                return i;
            }
        }
        return -1;
    }

    /** A new character's bag: template id, count. */
    public static final int[][] START_ITEMS = {{1, 5}, {2, 5}, {10, 1}};

    public static final class MonT {
        public final short sprite;
        public final String name;
        public final int hp;
        public final int atk;
        public final int exp;
        public final short level;
        public final short drop;
        public final int dropChance;

        MonT(int sprite, String name, int hp, int atk, int exp, int level, int drop, int dropChance) {
            this.sprite = (short) sprite;
            this.name = name;
            this.hp = hp;
            this.atk = atk;
            this.exp = exp;
            this.level = (short) level;
            this.drop = (short) drop;
            this.dropChance = dropChance;
        }
    }

    /** Monster kinds; sprite ids below 900 (0 to 999 are monster sprites to the client). */
    public static final MonT[] MONSTERS = {
        new MonT(1, "S\u00f3i x\u00e1m", 120, 8, 20, 2, 20, 60),
        new MonT(2, "Heo r\u1eebng", 200, 12, 35, 4, 21, 50),
        new MonT(3, "Y\u00eau tinh", 350, 18, 60, 6, 22, 40),
    };

    public static MonT monster(int sprite) {
        for (int i = 0; i < MONSTERS.length; i++) {
            if (MONSTERS[i].sprite == sprite) {
                return MONSTERS[i];
            }
        }
        return null;
    }

    public static final class NpcT {
        /** The NPC's object id (a byte for onNpcDialog) and its menu id. */
        public final short id;
        public final String name;
        public final short x;
        public final short y;
        /** Sheet image id (900 and up: no monster template uses it). */
        public final short typeId;
        public final String[] menu;
        public final String talk;
        /** What an NPC with quests says over its menu (game8 Npc titles; empty: the menu at once). */
        public final String caption;

        NpcT(int id, String name, int x, int y, int typeId, String[] menu, String talk) {
            this.id = (short) id;
            this.name = name;
            this.x = (short) x;
            this.y = (short) y;
            this.typeId = (short) typeId;
            this.menu = menu;
            this.talk = talk;
            this.caption = "";
        }

        NpcT(int id, String name, int x, int y, int typeId, String[] menu, String talk, String caption) {
            this.id = (short) id;
            this.name = name;
            this.x = (short) x;
            this.y = (short) y;
            this.typeId = (short) typeId;
            this.menu = menu;
            this.talk = talk;
            this.caption = caption;
        }
    }

    /** NPC ids: a byte (onNpcDialog), and apart from item templates and bag ids (client 23). */
    public static final int NPC_SHOP = 101;
    public static final int NPC_ELDER = 102;
    public static final int NPC_GUARD = 103;

    public static final class Gate {
        public final short x;
        public final short y;
        public final String label;
        public final short toMap;
        public final short toX;
        public final short toY;

        Gate(int x, int y, String label, int toMap, int toX, int toY) {
            this.x = (short) x;
            this.y = (short) y;
            this.label = label;
            this.toMap = (short) toMap;
            this.toX = (short) toX;
            this.toY = (short) toY;
        }
    }

    public static final class MapT {
        public final short id;
        public final String name;
        public final int cols;
        public final int rows;
        public final short spawnX;
        public final short spawnY;
        public final Gate[] gates;
        public final NpcT[] npcs;
        /** Monsters: sprite, x, y. */
        public final int[][] spawns;
        /** Map objects: tileX, tileY, spriteId; sorted by tileY. */
        public final int[][] objects;

        MapT(int id, String name, int cols, int rows, int spawnX, int spawnY, Gate[] gates, NpcT[] npcs, int[][] spawns, int[][] objects) {
            this.id = (short) id;
            this.name = name;
            this.cols = cols;
            this.rows = rows;
            this.spawnX = (short) spawnX;
            this.spawnY = (short) spawnY;
            this.gates = gates;
            this.npcs = npcs;
            this.spawns = spawns;
            this.objects = objects;
        }
    }

    public static final String TOWN_NAME = "L\u00e0ng \u0110\u00f4ng";
    public static final String FOREST_NAME = "R\u1eebng Tr\u00fac";
    public static final int TOWN = 1;
    public static final int FOREST = 2;
    public static final int ZONES = 3;

    public static final MapT[] MAPS = {
        new MapT(TOWN, TOWN_NAME, 40, 30, 160, 240,
            new Gate[]{new Gate(616, 240, FOREST_NAME, FOREST, 88, 240)},
            new NpcT[]{
                new NpcT(NPC_SHOP, "\u00d4ng ch\u1ee7 ti\u1ec7m", 200, 144, 901,
                    new String[]{"Mua v\u1eadt ph\u1ea9m", "B\u00e1n v\u1eadt ph\u1ea9m", "Ch\u1ebf t\u1ea1o", "R\u01b0\u01a1ng \u0111\u1ed3", "\u0110\u1ea5u gi\u00e1", "Tr\u00f2 chuy\u1ec7n", "Xem trang b\u1ecb", "Giao d\u1ecbch"},
                    "Ch\u00e0o kh\u00e1ch quan!\bH\u00e0ng t\u1ed1t gi\u00e1 r\u1ebb \u0111\u00e2y."),
                new NpcT(NPC_ELDER, "Tr\u01b0\u1edfng l\u00e0ng", 280, 144, 902,
                    new String[]{"Nh\u1eadn nhi\u1ec7m v\u1ee5", "Tr\u1ea3 nhi\u1ec7m v\u1ee5", "X\u1ebfp h\u1ea1ng", "Bang h\u1ed9i", "Qu\u00e0 t\u1eb7ng", "Tr\u00f2 chuy\u1ec7n",
                        "M\u00e3 qu\u00e0 t\u1eb7ng", "Trang ch\u1ee7", "Chuy\u1ec3n khu"},
                    "S\u00f3i x\u00e1m \u0111ang qu\u1ea5y ph\u00e1 ph\u00eda \u0111\u00f4ng l\u00e0ng.\bH\u00e3y gi\u00fap ta!",
                    "L\u00e0ng \u0111ang c\u1ea7n ng\u01b0\u1eddi gi\u00fap s\u1ee9c.")},
            new int[][]{{1, 420, 330}, {1, 480, 380}, {1, 520, 300}},
            new int[][]{{4, 3, 1}, {12, 3, 1}, {30, 4, 2}, {6, 24, 2}, {20, 26, 1}}),
        new MapT(FOREST, FOREST_NAME, 40, 30, 88, 240,
            new Gate[]{new Gate(24, 240, TOWN_NAME, TOWN, 552, 240)},
            new NpcT[]{
                new NpcT(NPC_GUARD, "Th\u1ee7 v\u1ec7 r\u1eebng", 120, 160, 903,
                    new String[]{"V\u1ec1 l\u00e0ng", "Tr\u00f2 chuy\u1ec7n"},
                    "R\u1eebng n\u00e0y nguy hi\u1ec3m, h\u00e3y c\u1ea9n th\u1eadn.")},
            new int[][]{{2, 300, 200}, {2, 380, 300}, {3, 460, 360}, {3, 540, 220}},
            new int[][]{{8, 2, 1}, {16, 2, 2}, {25, 10, 1}, {10, 25, 2}, {30, 26, 1}}),
    };

    public static MapT map(int id) {
        for (int i = 0; i < MAPS.length; i++) {
            if (MAPS[i].id == id) {
                return MAPS[i];
            }
        }
        return MAPS[0];
    }

    /** The forest guard's menu comes as a board of buttons (game8 MenuDialog), the others as the picker. */
    public static boolean boardMenu(int npcId) {
        return npcId == NPC_GUARD;
    }

    public static NpcT npc(MapT map, int id) {
        for (int i = 0; i < map.npcs.length; i++) {
            if (map.npcs[i].id == id) {
                return map.npcs[i];
            }
        }
        return null;
    }

    // ---- Classes and skills ----
    public static final String[] CLASS_NAMES = {"Ki\u1ebfm kh\u00e1ch", "Ph\u00e1p s\u01b0", "Cung th\u1ee7", "V\u00f5 s\u01b0", "Y s\u01b0"};
    public static final int SKILL_LEVELS = 5;

    public static final class SkillT {
        public final String name;
        public final byte kind;
        public final short range;
        public final short[] mana;
        public final short[] cooldown;
        public final int[] damage;
        /** Buffs: milliseconds. */
        public final int duration;

        SkillT(String name, int kind, int range, short[] mana, short[] cooldown, int[] damage, int duration) {
            this.name = name;
            this.kind = (byte) kind;
            this.range = (short) range;
            this.mana = mana;
            this.cooldown = cooldown;
            this.damage = damage;
            this.duration = duration;
        }
    }

    /** The same three skills for every class: a plain hit, a strong hit and a guard buff. */
    public static final SkillT[] SKILLS = {
        new SkillT("\u0110\u00e1nh th\u01b0\u1eddng", SKILL_ACTIVE, 48, new short[]{0, 0, 0, 0, 0},
            new short[]{600, 600, 600, 600, 600}, new int[]{10, 14, 18, 22, 26}, 0),
        new SkillT("Ch\u00e9m m\u1ea1nh", SKILL_ACTIVE, 64, new short[]{8, 10, 12, 14, 16},
            new short[]{2000, 2000, 1800, 1800, 1500}, new int[]{30, 40, 50, 60, 70}, 0),
        new SkillT("H\u1ed9 th\u1ec3", SKILL_BUFF, 0, new short[]{15, 15, 20, 20, 25},
            new short[]{10000, 10000, 10000, 10000, 10000}, null, 30000),
    };

    /** Character part images (offset by ID_OFFSET): four per class. */
    public static short[] parts(int job) {
        short base = (short) (100 + job * 10);
        return new short[]{base, (short) (base + 1), (short) (base + 2), (short) (base + 3)};
    }

    public static int expForLevel(int level) {
        return level * 100;
    }

    // ---- Binary blobs ----

    /** Map bytes in game8.GameState's layout. */
    public static byte[] mapBytes(MapT m) {
        Out o = new Out(0);
        o.b(m.cols).b(m.rows).b(0).b(0);
        int n = m.cols * m.rows;
        for (int i = 0; i < n; i++) {
            o.b(1);
        }
        for (int i = 0; i < n; i++) {
            o.b(0);
        }
        for (int y = 0; y < m.rows; y++) {
            for (int x = 0; x < m.cols; x++) {
                boolean edge = x == 0 || y == 0 || x == m.cols - 1 || y == m.rows - 1;
                o.b(edge ? 2 : 0);
            }
        }
        o.s(m.objects.length);
        for (int i = 0; i < m.objects.length; i++) {
            o.b(m.objects[i][0]).b(m.objects[i][1]).s(m.objects[i][2]);
        }
        return o.bytes();
    }

    /**
     * Animation bytes in game8.SpriteFrame's layout: marker image 0 (game8.GameScreen.flowerImages,
     * drawn with the unit; a pet draws it unchecked), one region (the whole w x h sheet), one
     * frame drawing it with its feet at the unit's position, and that frame in every state and
     * direction: one state for each a monster takes (game8.Monster2.level 0 to 12; it plays the
     * state's frames in every one, 8 too, where it waits to respawn).
     */
    public static byte[] spriteBytes(int w, int h) {
        Out o = new Out(0);
        o.b(0).s(w).s(h).b(0).s(h + 8).s(30);
        o.b(1).b(0).s(0).s(0).s(w).s(h);
        o.b(1).b(0).b(0).b(1).s(-w / 2).s(-h).b(0).b(0);
        int states = 13;
        int directions = 4;
        o.b(states).b(directions);
        for (int i = 0; i < states * directions; i++) {
            o.b(1).b(0);
        }
        return o.bytes();
    }

    /** Effect bytes in game8.EffectData's layout: one 16 x 16 frame, played once in each state. */
    public static byte[] effectBytes() {
        Out o = new Out(0);
        o.b(1).b(0).s(0).s(0).s(16).s(16);
        o.b(1).b(1).s(-8).s(-8).b(0).b(0).b(0);
        o.b(1).b(0);
        for (int i = 0; i < 4; i++) {
            o.b(1).b(0);
        }
        o.b(1).b(1).b(1).b(1);
        o.s(0).s(0);
        return o.bytes();
    }

    /**
     * Monster template parts in game8.RandomUtil.loadTemplate's layout: type id, variant, 52
     * stats, one part and one sub item (the body's bounds).
     */
    public static byte[] templateBytes(int id) {
        MonT t = monster(id);
        Out o = new Out(0);
        o.s(id).b(0);
        for (int i = 0; i < 52; i++) {
            int v = 0;
            if (t != null) {
                v = i == 0 ? t.hp : i == 1 ? t.atk : i == 2 ? t.level : 0;
            }
            o.s(v);
        }
        o.b(1).b(0).s(-16).s(-32).s(16).s(0);
        o.b(1).b(0).s(-16).s(-32).s(16).s(0);
        return o.bytes();
    }

    /** The size of the image under an id, by the client's id ranges. */
    public static int[] imageSize(int id) {
        if (id >= 0 && id < 900) {
            return new int[]{32, 32};
        }
        if (id >= 900 && id < 1000) {
            return new int[]{24, 40};
        }
        if (id >= ID_OFFSET && id < ID_OFFSET + 100) {
            return new int[]{32, 48};
        }
        if (id >= SKILL_ICON_BASE && id < EFFECT_BASE) {
            return new int[]{20, 20};
        }
        return new int[]{16, 16};
    }

    /** A PNG of the image under an id: a plain rectangle in a colour made from the id. */
    public static byte[] imageFor(int id) {
        int[] size = imageSize(id);
        int h = (id + 1) * 0x9e3779b1;
        int rgb = (0x40 + (h & 0x7f)) << 16 | (0x40 + ((h >> 8) & 0x7f)) << 8 | (0x40 + ((h >> 16) & 0x7f));
        return png(size[0], size[1], 0xff000000 | rgb);
    }

    /** A w x h PNG filled with one ARGB colour (8-bit RGBA, no filtering). */
    public static byte[] png(int w, int h, int argb) {
        try {
            byte[] raw = new byte[h * (1 + w * 4)];
            int p = 0;
            for (int y = 0; y < h; y++) {
                raw[p++] = 0;
                for (int x = 0; x < w; x++) {
                    raw[p++] = (byte) (argb >> 16);
                    raw[p++] = (byte) (argb >> 8);
                    raw[p++] = (byte) argb;
                    raw[p++] = (byte) (argb >>> 24);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.writeByte(8);
            hd.writeByte(6);
            hd.writeByte(0);
            hd.writeByte(0);
            hd.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes("US-ASCII");
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
