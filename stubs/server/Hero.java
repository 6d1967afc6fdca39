/*
 * Stand-in for the game's server (not the real one): an account and its character, kept in memory
 * for as long as the server runs (a later login to the account finds it as it was left).
 */
package server;

import java.util.ArrayList;
import java.util.List;

public final class Hero {

    /** One stack of an item in the bag; slot is the worn slot, or -1 in the bag. */
    public static final class Item {
        public final short id;
        public final GameData.ItemT t;
        public int count;
        public byte slot = -1;

        Item(short id, GameData.ItemT t, int count) {
            this.id = id;
            this.t = t;
            this.count = count;
        }
    }

    public final String user;
    public final String pass;
    /** Object id of the character, fixed for the account. */
    public final short id;
    /** False until the character is created. */
    public boolean created;

    public String name;
    public byte job;
    public short level = 1;
    public int exp;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public long gold;
    public int gems;
    public short mapId = GameData.TOWN;
    public byte zone = 1;
    public short x;
    public short y;
    public final List<Item> bag = new ArrayList<Item>();
    /** The storage chest (ListUtil's storage page). */
    public final List<Item> storage = new ArrayList<Item>();
    /** Items waiting in the mailbox (ListUtil's mail page). */
    public final List<Item> mail = new ArrayList<Item>();
    public byte[] skillLevels = new byte[GameData.SKILLS.length];
    public byte[] quickSlots = {0, 1, 2, -1, -1};
    public final List<String> friends = new ArrayList<String>();
    /** PK mode as the client tests it (its team): -1 peace, 0 and 6 against all, 1 to 5 a headband team. */
    public byte pkMode = -1;
    /** Auto-play settings as last sent (packet -59). */
    public byte[] autoSettings = new byte[0];
    /** The elder's gift was claimed (request 63). */
    public boolean giftTaken;
    /** The elder's gift code was taken. */
    public boolean codeUsed;
    /** By GameData.QUESTS index: 0 not taken, 1 taken, 2 handed in; and the kills counted. */
    public final int[] questState = new int[GameData.QUESTS.length];
    public final int[] questProgress = new int[GameData.QUESTS.length];
    /** The pet's sprite (a monster template id), -1 for none. */
    public short pet = -1;
    /** A gift waiting in the inbox to be claimed (request 63 with giftId), or null. */
    public Item gift;
    public int giftId;
    public String clan = "";
    /** The guard buff's defence (the self skill, Session.selfSkill), until buffUntil (ms). */
    public int buff;
    public long buffUntil;
    /** Bag ids start above the item template and NPC ids, which share request 23. */
    private short nextItemId = 1000;

    Hero(String user, String pass, short id) {
        this.user = user;
        this.pass = pass;
        this.id = id;
    }

    /** Makes the character: class, name, full health, the start items, the town's spawn. */
    void create(String name, int job) {
        this.name = name;
        this.job = (byte) job;
        this.created = true;
        this.level = 1;
        this.exp = 0;
        this.gold = 1000;
        this.gems = 0;
        for (int i = 0; i < skillLevels.length; i++) {
            skillLevels[i] = 1;
        }
        recompute();
        hp = maxHp;
        mp = maxMp;
        GameData.MapT town = GameData.map(GameData.TOWN);
        mapId = town.id;
        x = town.spawnX;
        y = town.spawnY;
        for (int i = 0; i < GameData.START_ITEMS.length; i++) {
            add(GameData.item(GameData.START_ITEMS[i][0]), GameData.START_ITEMS[i][1]);
        }
    }

    /** Max health and mana from the level. */
    void recompute() {
        maxHp = 200 + (level - 1) * 40;
        maxMp = 80 + (level - 1) * 15;
        if (hp > maxHp) {
            hp = maxHp;
        }
        if (mp > maxMp) {
            mp = maxMp;
        }
    }

    public int attack() {
        int a = 10 + level * 5;
        for (int i = 0; i < bag.size(); i++) {
            Item it = bag.get(i);
            if (it.slot >= 0) {
                a += it.t.atk;
            }
        }
        return a;
    }

    public int defense() {
        int d = level * 2;
        for (int i = 0; i < bag.size(); i++) {
            Item it = bag.get(i);
            if (it.slot >= 0) {
                d += it.t.def;
            }
        }
        if (System.currentTimeMillis() < buffUntil) {
            d += buff;
        }
        return d;
    }

    public short[] parts() {
        return GameData.parts(job);
    }

    /**
     * Adds count of an item: onto a stack of the same kind when it is not equipment. Returns the
     * stack, and whether it is new in isNew[0].
     */
    Item add(GameData.ItemT t, int count, boolean[] isNew) {
        if (!t.isEquipment()) {
            for (int i = 0; i < bag.size(); i++) {
                Item it = bag.get(i);
                if (it.t == t) {
                    it.count += count;
                    if (isNew != null) {
                        isNew[0] = false;
                    }
                    return it;
                }
            }
        }
        Item it = new Item(nextItemId++, t, count);
        bag.add(it);
        if (isNew != null) {
            isNew[0] = true;
        }
        return it;
    }

    Item add(GameData.ItemT t, int count) {
        return add(t, count, null);
    }

    /** A new stack for the mailbox (not in the bag). */
    Item mailItem(GameData.ItemT t, int count) {
        Item it = new Item(nextItemId++, t, count);
        mail.add(it);
        return it;
    }

    /** The stack with this instance id, or null. */
    public Item find(int id) {
        for (int i = 0; i < bag.size(); i++) {
            if (bag.get(i).id == id) {
                return bag.get(i);
            }
        }
        return null;
    }

    /** The first stack of this template, or null. */
    public Item findTemplate(int templateId) {
        for (int i = 0; i < bag.size(); i++) {
            if (bag.get(i).t.id == templateId) {
                return bag.get(i);
            }
        }
        return null;
    }

    /** The item worn in a slot, or null. */
    public Item worn(int slot) {
        for (int i = 0; i < bag.size(); i++) {
            if (bag.get(i).slot == slot) {
                return bag.get(i);
            }
        }
        return null;
    }
}
