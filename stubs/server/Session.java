/*
 * Stand-in for the game's server (not the real one): one client connection, its state, and the
 * one switch that answers each request.
 *
 * Framing (game8.PacketReader, PacketReaderTask): a frame is a type byte, a two-byte big-endian
 * length and the payload. The client sends its login frames (-1, then 1) as soon as it connects,
 * unencrypted; the server then sends the key frame -40 (unencrypted: a length byte and the key,
 * each key byte XORed with the previous one). From then on every byte of every frame in each
 * direction is XORed with the key, each direction stepping through the key on its own from its
 * first byte. Server frames longer than 65535 bytes use the long form (127, type, 4-byte length).
 * When no login comes, the key is sent 500 ms after the connection opens, or before answering
 * whatever else came first.
 */
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Session implements Runnable {

    // Kinds of the confirms the server asks (showConfirm, answered by -32).
    static final int CONFIRM_TRADE = 3;
    static final int CONFIRM_PARTY = 4;

    // Ids of the server's own menus (onNpcMenu, answered by -30); NPC menus use the NPC's id.
    static final int MENU_SELL = 1001;
    static final int MENU_PK = 1003;
    static final int MENU_CLAN = 1004;
    static final int MENU_CRAFT = 1005;
    static final int MENU_TRADE = 1006;
    /** The game menu's top-up item (game8 SettingsMenu action 16). */
    static final int MENU_GAME_TOPUP = 39;

    /** Named chats that are not players: the client's party chat key and the world chat. */
    static final String PARTY_KEY = "T\u1ed5 \u0111\u1ed9i";
    static final String WORLD_KEY = "Th\u1ebf gi\u1edbi";
    /** Titles of the character lists (onListUpdate), which the client sends back with a row action. */
    static final String FRIENDS_TITLE = "B\u1ea1n b\u00e8";
    static final String RANKINGS_TITLE = "X\u1ebfp h\u1ea1ng";
    /** The code the elder's gift code form takes (once per character). */
    static final String GIFT_CODE = "QUATANG";
    /** The link of the elder's "home page" info panel. */
    static final String HOME_LINK = "http://localhost/";

    static final String[] PK_ROWS = {"H\u00f2a b\u00ecnh", "T\u1ef1 do (PK)", "Nh\u00f3m 1", "Nh\u00f3m 2"};
    static final byte[] PK_MODES = {-1, 0, 1, 2};

    /** A killed monster comes back after this long. */
    static final int MONSTER_RESPAWN_MS = 10000;
    /** How long after a revive the others meet the revived hero again (revive). */
    static final int REVIVE_ANNOUNCE_MS = 1000;

    static final int TRADE_SLOTS = 12;
    static final int STORAGE_SLOTS = 30;
    /** What the auction page lists (tab 0), at shop prices. */
    static final int[] AUCTION = {13, 11, 12, 22};
    /** Auto-pickup takes a monster's drop this near the character (px each way). */
    static final int PICKUP_RANGE = 96;

    private final StubServer server;
    private final Socket socket;
    private OutputStream out;
    private volatile boolean keySent;
    private byte[] key;
    private int readIndex;
    private int writeIndex;
    private volatile boolean closed;

    // ---- State of the connection (guarded by server.lock) ----
    Hero hero;
    boolean inWorld;
    StubServer.Zone zone;
    StubServer.Party party;
    Session partyInviter;
    /** Who invited this character to a clan (66 [1, id]), until it answers. */
    Session clanInviter;
    /** The characters of the last list sent (friends or rankings), by row, and its title. */
    private List<Hero> listed = new ArrayList<Hero>();
    private String listedTitle = "";
    /** The id of the input form waiting for its answer (-31), or -1. */
    private int formId = -1;
    Session duel;
    /** The character whose duel challenge waits in this client's inbox. */
    Session duelChallenger;
    Session trade;
    /** Characters told to this client with updateObject, whose details (5) are still due. */
    final Set<Integer> announced = new HashSet<Integer>();
    /** Open confirms: id to {kind, other session or null}. */
    final Map<Integer, Object[]> confirms = new HashMap<Integer, Object[]>();
    /** The instance ids listed in the last sell menu, by row. */
    private short[] sellList = new short[0];
    /** The character ids listed in the last trade menu, by row. */
    private short[] tradeList = new short[0];
    /** This side's trade offer by trade slot, and whether it confirmed. */
    private Hero.Item[] tradeOffer = new Hero.Item[TRADE_SLOTS];
    private boolean tradeConfirmed;
    /** Set while the character stands on a gate; it must step off before the next use. */
    private boolean onGate;

    Session(StubServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    // ---- Connection ----

    public void run() {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = socket.getOutputStream();
            server.later(500, new Runnable() {
                public void run() {
                    ensureKey();
                }
            });
            while (!closed) {
                int first = in.read();
                if (first < 0) {
                    break;
                }
                boolean encrypted = keySent;
                byte type = (byte) first;
                int length;
                if (encrypted) {
                    type = decode(type);
                    if (type == Protocol.LONG_FRAME) {
                        type = decode(in.readByte());
                        length = 0;
                        for (int i = 0; i < 4; i++) {
                            length = length << 8 | (decode(in.readByte()) & 255);
                        }
                    } else {
                        length = (decode(in.readByte()) & 255) << 8 | (decode(in.readByte()) & 255);
                    }
                } else {
                    length = in.readUnsignedShort();
                }
                if (length < 0) {
                    throw new IOException("bad length");
                }
                byte[] payload = new byte[length];
                in.readFully(payload);
                if (encrypted) {
                    for (int i = 0; i < length; i++) {
                        payload[i] = decode(payload[i]);
                    }
                }
                synchronized (server.lock) {
                    if (!closed) {
                        handle(type, payload);
                    }
                }
            }
        } catch (EOFException e) {
            // closed by the client
        } catch (IOException e) {
            if (!closed) {
                StubServer.log("connection ended: " + e);
            }
        } finally {
            close();
        }
    }

    private byte decode(byte value) {
        byte result = (byte) (value ^ key[readIndex]);
        readIndex = (readIndex + 1) % key.length;
        return result;
    }

    /** Sends the key frame once; everything after it is encrypted. */
    synchronized void ensureKey() {
        if (keySent || closed) {
            return;
        }
        key = new byte[8];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (1 + server.random.nextInt(255));
        }
        byte[] frame = new byte[4 + key.length];
        frame[0] = (byte) Protocol.KEY;
        frame[1] = 0;
        frame[2] = (byte) (1 + key.length);
        frame[3] = (byte) key.length;
        for (int i = 0; i < key.length; i++) {
            // The client undoes the chain: key[i] = sent[i] ^ key[i - 1].
            frame[4 + i] = (byte) (i == 0 ? key[0] : key[i] ^ key[i - 1]);
        }
        readIndex = 0;
        writeIndex = 0;
        try {
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            closeQuietly();
            return;
        }
        keySent = true;
    }

    void send(Out o) {
        send(o.type, o.bytes());
    }

    /** Sends one frame, encrypted; the key goes first if it has not been sent. */
    synchronized void send(int type, byte[] payload) {
        if (closed) {
            return;
        }
        ensureKey();
        byte[] frame;
        if (payload.length > 65535) {
            frame = new byte[6 + payload.length];
            frame[0] = (byte) Protocol.LONG_FRAME;
            frame[1] = (byte) type;
            frame[2] = (byte) (payload.length >>> 24);
            frame[3] = (byte) (payload.length >>> 16);
            frame[4] = (byte) (payload.length >>> 8);
            frame[5] = (byte) payload.length;
            System.arraycopy(payload, 0, frame, 6, payload.length);
        } else {
            frame = new byte[3 + payload.length];
            frame[0] = (byte) type;
            frame[1] = (byte) (payload.length >> 8);
            frame[2] = (byte) payload.length;
            System.arraycopy(payload, 0, frame, 3, payload.length);
        }
        int first = writeIndex;
        for (int i = 0; i < frame.length; i++) {
            // The client decodes a long frame's four length bytes last to first.
            int k = payload.length > 65535 && i >= 2 && i <= 5 ? (first + 7 - i) % key.length : writeIndex;
            frame[i] = (byte) (frame[i] ^ key[k]);
            writeIndex = (writeIndex + 1) % key.length;
        }
        try {
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            closeQuietly();
        }
    }

    private void closeQuietly() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    /** Ends the connection: the character leaves the world; the account keeps its state. */
    void close() {
        synchronized (server.lock) {
            if (closed) {
                return;
            }
            closed = true;
            leaveWorld();
            server.remove(this);
        }
        closeQuietly();
    }

    // ---- The requests ----

    private void handle(byte type, byte[] p) {
        if (!keySent && type != Protocol.REQ_ACK) {
            ensureKey();
        }
        DataInputStream d = new DataInputStream(new ByteArrayInputStream(p));
        try {
            switch (type) {
                case Protocol.REQ_ACK:
                    break;
                case Protocol.REQ_LOGIN:
                case Protocol.REQ_LOGIN_BARE:
                    login(d.readUTF(), d.readUTF());
                    break;
                case Protocol.REQ_ACTION: {
                    int a = d.readByte();
                    int v = d.readShort();
                    if (hero != null && !hero.created) {
                        create(a, null);
                    } else {
                        send(Messages.templates(v));
                    }
                    break;
                }
                case Protocol.REQ_CREATE_NAMED: {
                    int tab = d.readByte();
                    String name = d.readUTF();
                    if (hero != null && !hero.created) {
                        create(tab, name);
                    }
                    break;
                }
                case Protocol.REQ_IMAGE:
                    send(Messages.image(d.readShort()));
                    break;
                case Protocol.REQ_DATA: {
                    int id = d.readShort();
                    StubServer.Drop drop = inWorld ? zone.drop(id) : null;
                    if (drop != null) {
                        pickUp(drop);
                    } else {
                        send(Messages.binary(id & 0xffff));
                    }
                    break;
                }
                case Protocol.REQ_PING:
                    // The fallen character's tap or fire (GameScreen.update -> reset): back to life.
                    if (inWorld && hero.hp <= 0) {
                        revive();
                    }
                    break;
                case Protocol.REQ_SESSION:
                    break;
                default:
                    if (!inWorld) {
                        StubServer.log("request " + type + " before entering the world, ignored");
                        break;
                    }
                    handleInWorld(type, p, d);
                    break;
            }
        } catch (IOException e) {
            StubServer.log("request " + type + " too short (" + p.length + " bytes)");
        } catch (RuntimeException e) {
            StubServer.log("request " + type + " failed: " + e);
            e.printStackTrace();
        }
    }

    private void handleInWorld(byte type, byte[] p, DataInputStream d) throws IOException {
        switch (type) {
            case Protocol.REQ_MOVE:
                move(d.readShort(), d.readShort());
                break;
            case Protocol.REQ_CHAR_INFO:
                characterInfo(d.readShort());
                break;
            case Protocol.REQ_MONSTER_INFO: {
                StubServer.Mon m = zone.mon(d.readShort());
                if (m != null && m.alive) {
                    send(Messages.monsterInfo(m.id, m.x, m.y, m.hp, m.t.sprite, MONSTER_RESPAWN_MS));
                } else if (m != null) {
                    send(Messages.actionState(m.id, 1));
                }
                break;
            }
            case Protocol.REQ_ATTACK_MONSTERS:
            case Protocol.REQ_ATTACK_PLAYERS: {
                int count = d.readUnsignedByte();
                int skill = d.readByte();
                int[] ids = new int[count];
                for (int i = 0; i < count; i++) {
                    ids[i] = d.readShort();
                }
                int turn = d.readByte();
                if (type == Protocol.REQ_ATTACK_MONSTERS) {
                    attackMonsters(skill, ids, turn);
                } else {
                    attackPlayers(skill, ids, turn);
                }
                break;
            }
            case Protocol.REQ_VIEW: {
                // The player menu's view (GameScreen case 19): the character's looks, gear and
                // health (onCharacterUpdate 44), which opens CharacterMenu.
                Session o = server.online(d.readShort());
                if (o != null) {
                    send(Messages.characterUpdate(o.hero));
                }
                break;
            }
            case Protocol.REQ_SELF_SKILL:
                selfSkill(d.readByte());
                break;
            case Protocol.REQ_QUICK_SLOTS: {
                int n = d.readUnsignedByte();
                byte[] slots = new byte[n];
                d.readFully(slots);
                hero.quickSlots = slots;
                break;
            }
            case Protocol.REQ_ID: {
                int id = d.readShort();
                GameData.NpcT npc = GameData.npc(zone.map, id);
                if (npc != null) {
                    send(Messages.menu(GameData.boardMenu(npc.id) ? 1 : 0, npc.id, 0, npc.menu, npc.name));
                } else {
                    Hero.Item it = hero.find(id);
                    useItem(it != null ? it : hero.findTemplate(id));
                }
                break;
            }
            case Protocol.REQ_ITEM_USE:
                if (p.length == 3) {
                    d.readByte();
                    auctionBuy(d.readShort());
                } else {
                    int form = d.readByte();
                    String title = d.readUTF();
                    int action = d.readByte();
                    listAction(form, title, action, d.readShort());
                }
                break;
            case Protocol.REQ_SLOT_CHANGE: {
                int code = d.readByte();
                Hero.Item it = hero.find(d.readShort());
                if (code == 0) {
                    sell(it);
                } else if (code == 3) {
                    dropItem(it);
                } else {
                    useItem(it);
                }
                break;
            }
            case Protocol.REQ_SELECT:
                d.readByte();
                buy(d.readShort(), 1);
                break;
            case Protocol.REQ_STORAGE: {
                int op = d.readByte();
                d.readByte();
                storage(op, d.readShort());
                break;
            }
            case Protocol.REQ_SHOP:
                if (p.length == 7) {
                    d.readByte();
                    d.readShort();
                    int id = d.readShort();
                    buy(id, Math.max(1, (int) d.readShort()));
                } else {
                    d.readByte();
                    d.readByte();
                    int n = d.readUnsignedByte();
                    for (int i = 0; i < n; i++) {
                        sell(hero.find(d.readShort()));
                    }
                }
                break;
            case Protocol.REQ_MAIL:
                send(Messages.mailbox(hero));
                break;
            case Protocol.REQ_MAIL_TAKE:
                takeMail();
                break;
            case Protocol.REQ_AUCTION_PAGE: {
                int tab = d.readByte();
                d.readShort();
                send(Messages.auction(tab, 1, auctionGoods(), hero.gold));
                break;
            }
            case Protocol.REQ_UPGRADE: {
                int category = d.readByte();
                Hero.Item main = category == 1 || category == 2 ? hero.find(d.readShort()) : null;
                List<Hero.Item> parts = new ArrayList<Hero.Item>();
                if (category == 2) {
                    int n = d.readUnsignedByte();
                    for (int i = 0; i < n; i++) {
                        Hero.Item it = hero.find(d.readShort());
                        if (it != null && it != main && !parts.contains(it)) {
                            parts.add(it);
                        }
                    }
                }
                upgrade(category, main, parts);
                break;
            }
            case Protocol.REQ_COMBINE: {
                int n = d.readUnsignedByte();
                Map<Integer, Integer> given = new HashMap<Integer, Integer>();
                for (int i = 0; i < n; i++) {
                    Hero.Item it = hero.find(d.readShort());
                    int amount = d.readUnsignedByte();
                    if (it != null) {
                        Integer had = given.get(Integer.valueOf(it.t.id));
                        given.put(Integer.valueOf(it.t.id), Integer.valueOf((had == null ? 0 : had.intValue()) + Math.min(amount, it.count)));
                    }
                }
                combine(given);
                break;
            }
            case Protocol.REQ_MENU:
                menuChoice(d.readShort(), d.readByte(), d.readByte());
                break;
            case Protocol.REQ_CONFIRM:
                confirmed(d.readShort(), d.readByte(), d.readByte());
                break;
            case Protocol.REQ_CHAT: {
                String text = d.readUTF();
                server.broadcast(zone, Messages.floatText(hero.id, text), this);
                break;
            }
            case Protocol.REQ_CHAT_TO:
                chatTo(d.readUTF(), d.readUTF());
                break;
            case Protocol.REQ_WORLD_CHAT:
                worldChat(d.readUTF(), null);
                break;
            case Protocol.REQ_BYTE_TEXT:
                friends(d.readByte(), d.readUTF());
                break;
            case Protocol.REQ_PK:
                pkRequest(d.readByte());
                break;
            case Protocol.REQ_MODE: {
                int mode = d.readByte();
                int arg = mode == 1 || mode == 2 || mode == 3 ? d.readShort() : -1;
                String name = mode == 2 ? d.readUTF() : "";
                partyRequest(mode, arg, name);
                break;
            }
            case Protocol.REQ_DUEL:
                duelRequest(d.readByte(), d.readShort());
                break;
            case Protocol.REQ_66:
                if (p.length == 2) {
                    // sendByteInt writes its code first: [-1, -1] the menu bar's clan item, [13, row] a
                    // top-up package, [14, button] the clan panel's command, [15, row] its member action.
                    int code = d.readByte();
                    int value = d.readByte();
                    if (code == 14) {
                        clanCommand(value);
                    } else if (code == 15) {
                        clanMember(value);
                    } else {
                        topUpOrCards(value, code);
                    }
                } else if (p.length == 3 && p[0] == 1) {
                    d.readByte();
                    clanInvite(server.online(d.readShort()));
                } else if (p.length > 3) {
                    // A clan invitation answered from the inbox (ChoiceAction 5 / 7): 1 or 0, inviter.
                    d.readByte();
                    int accept = d.readShort();
                    clanAnswer(server.online(d.readUTF()), accept == 1);
                }
                break;
            case Protocol.REQ_QUEST:
                if (p.length == 5) {
                    // The quest dialog's last page: 1 takes or hands in the quest, 0 turns it down.
                    int accept = d.readByte();
                    questAnswer(accept, d.readShort());
                } else {
                    int action = d.readByte();
                    int slot = d.readByte();
                    tradeAction(action, slot, d.readShort());
                }
                break;
            case Protocol.REQ_CHAPTER:
                takeQuest();
                break;
            case Protocol.REQ_TAKE:
                buyOffer(d.readShort());
                break;
            case Protocol.REQ_RESET:
                send(Messages.menu(MENU_PK, 0, PK_ROWS, "Ch\u1ebf \u0111\u1ed9 PK"));
                break;
            case Protocol.REQ_AUTO: {
                if (p.length >= 2 && p[0] == 0) {
                    d.readByte();
                    int n = d.readUnsignedByte();
                    byte[] settings = new byte[Math.min(n, p.length - 2)];
                    d.readFully(settings);
                    hero.autoSettings = settings;
                }
                send(Messages.chat("\u0110\u00e3 l\u01b0u c\u00e0i \u0111\u1eb7t t\u1ef1 \u0111\u1ed9ng.", 0));
                break;
            }
            case Protocol.REQ_STALL:
                if (p.length >= 3 && p[0] == 0 && p[1] == 0 && p[2] == 127) {
                    send(Messages.chat("\u0110\u00e3 h\u1ee7y gian h\u00e0ng.", 0));
                } else {
                    send(Messages.chat("\u0110\u00e3 m\u1edf gian h\u00e0ng.", 0));
                }
                break;
            case Protocol.REQ_INTERACT:
                send(Messages.chat("Kh\u00f4ng c\u00f3 g\u00ec x\u1ea3y ra.", 0));
                break;
            case Protocol.REQ_INT:
                claimGift(d.readInt());
                break;
            case Protocol.REQ_VERIFY: {
                int id = d.readShort();
                d.readShort();
                String[] values = new String[d.readUnsignedByte()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = d.readUTF();
                }
                formAnswer(id, values);
                break;
            }
            default:
                StubServer.log("request " + type + " (" + p.length + " bytes) has no answer");
                break;
        }
    }

    // ---- Login and entering the world ----

    private void login(String user, String pass) {
        long held = server.loginsHeldUntil - System.currentTimeMillis();
        if (held > 0) {
            // Busy: the client is told how many seconds to wait before it logs in again.
            send(Messages.countdown("M\u00e1y ch\u1ee7 \u0111ang b\u1eadn, vui l\u00f2ng ch\u1edd.", (int) ((held + 999) / 1000)));
            return;
        }
        if (hero != null) {
            leaveWorld();
            hero = null;
        }
        Hero h;
        boolean quickPlay;
        if ("-1".equals(user) && "-1".equals(pass)) {
            h = server.newQuickAccount();
            quickPlay = true;
        } else {
            h = server.accounts.get(user);
            if (h == null) {
                // The stand-in registers an account on its first login.
                h = server.newAccount(user, pass);
            } else if (!h.pass.equals(pass)) {
                send(Messages.countdown("Sai t\u00ean \u0111\u0103ng nh\u1eadp ho\u1eb7c m\u1eadt kh\u1ea9u.", -1));
                return;
            }
            quickPlay = false;
        }
        List<Session> all = new ArrayList<Session>(server.sessions);
        for (int i = 0; i < all.size(); i++) {
            Session s = all.get(i);
            if (s != this && s.hero == h) {
                s.send(Messages.countdown("T\u00e0i kho\u1ea3n \u0111\u00e3 \u0111\u0103ng nh\u1eadp n\u01a1i kh\u00e1c.", -1));
                s.close();
            }
        }
        hero = h;
        send(Messages.credentials(h.user, h.pass));
        send(Messages.gameInit());
        send(Messages.skillTemplates(h.created ? h.job : 0));
        send(Messages.monsterTemplates());
        if (h.created) {
            enterWorld();
        } else if (!quickPlay) {
            // Opens character creation; the quick-play client opens it itself after its demo.
            send(Messages.characterSetup(h, 1));
        }
    }

    private void create(int tab, String name) {
        String n = name == null ? "" : name.trim();
        if (n.length() == 0 || n.length() > 16 || server.heroNamed(n) != null) {
            n = hero.user.startsWith("ngulongauto") ? "HiepKhach" + hero.id : hero.user;
            if (server.heroNamed(n) != null) {
                n = n + hero.id;
            }
        }
        int job = tab >= 0 && tab < GameData.CLASS_NAMES.length ? tab : 0;
        hero.create(n, job);
        GameData.ItemT potion = GameData.item(1);
        Hero.Item gift = hero.add(potion, 2);
        hero.mailItem(GameData.item(12), 1);
        send(Messages.skillTemplates(hero.job));
        enterWorld();
        send(Messages.gift(0, gift, "Tr\u01b0\u1edfng l\u00e0ng", "Qu\u00e0 t\u00e2n th\u1ee7: 2 " + potion.name));
    }

    private void enterWorld() {
        if (hero.hp <= 0) {
            hero.hp = hero.maxHp;
            hero.mp = hero.maxMp;
            placeInTown();
        }
        send(Messages.characterSetup(hero, 0));
        send(Messages.selfInfo(hero));
        send(Messages.inventory(hero));
        send(Messages.characterUpdate(hero));
        send(Messages.shopIds());
        sendQuests();
        send(Messages.keptShop(0, GameData.SHOP));
        send(Messages.eventFlag(false));
        enterMap(hero.mapId, hero.zone, hero.x, hero.y);
        // The client keeps the hero's party id from an earlier login (Character.partyId).
        send(Messages.characterDetails(hero, partyIdSeenBy(this)));
        send(Messages.notice("Ch\u00e0o m\u1eebng " + hero.name + " \u0111\u1ebfn v\u1edbi l\u00e0ng!"));
    }

    /** Puts the character at the town's spawn (enterMap then takes it there). */
    private void placeInTown() {
        GameData.MapT town = GameData.map(GameData.TOWN);
        hero.mapId = town.id;
        hero.x = town.spawnX;
        hero.y = town.spawnY;
    }

    /** Moves the character to (x, y) on a map zone and tells both zones. */
    private void enterMap(int mapId, int zoneNo, int x, int y) {
        leaveMap();
        StubServer.Zone z = server.zone(mapId, zoneNo);
        zone = z;
        inWorld = true;
        hero.mapId = z.map.id;
        hero.zone = (byte) zoneNo;
        hero.x = (short) x;
        hero.y = (short) y;
        onGate = gateAt(x, y) != null;
        announced.clear();
        send(Messages.loadMap(z.map, zoneNo, x, y));
        send(Messages.npcs(z.map));
        if (hero.pet >= 0) {
            // The map load drops every unit, the pet too: it comes back with the character's info.
            send(Messages.selfInfo(hero));
        }
        for (int i = 0; i < z.mons.size(); i++) {
            StubServer.Mon m = z.mons.get(i);
            if (m.alive) {
                send(Messages.object(1, m.t.sprite, m.id, m.x, m.y, 0, null));
            }
        }
        for (int i = 0; i < z.drops.size(); i++) {
            StubServer.Drop dr = z.drops.get(i);
            send(Messages.object(3, dr.t.id, dr.id, dr.x, dr.y, 0, dr.t.name));
        }
        List<Session> others = server.in(z);
        Out me = Messages.object(0, 0, hero.id, hero.x, hero.y, hero.pkMode, null);
        for (int i = 0; i < others.size(); i++) {
            Session o = others.get(i);
            if (o == this) {
                continue;
            }
            send(Messages.object(0, 0, o.hero.id, o.hero.x, o.hero.y, o.hero.pkMode, null));
            announced.add(Integer.valueOf(o.hero.id));
            o.send(me);
            o.announced.add(Integer.valueOf(hero.id));
        }
    }

    private void leaveMap() {
        if (zone != null) {
            StubServer.Zone z = zone;
            zone = null;
            server.broadcast(z, Messages.removeObject(hero.id), this);
        }
    }

    private void leaveWorld() {
        if (!inWorld) {
            return;
        }
        endDuel(null);
        if (trade != null) {
            Session o = trade;
            trade = null;
            o.trade = null;
            o.tradeOffer = new Hero.Item[TRADE_SLOTS];
            o.send(Messages.tradeClose());
            o.send(Messages.chat("Giao d\u1ecbch \u0111\u00e3 h\u1ee7y.", 0));
        }
        leaveParty();
        leaveMap();
        inWorld = false;
    }

    // ---- Moving ----

    private GameData.Gate gateAt(int x, int y) {
        GameData.Gate[] gates = GameData.map(hero.mapId).gates;
        for (int i = 0; i < gates.length; i++) {
            if (Math.abs(gates[i].x - x) <= 24 && Math.abs(gates[i].y - y) <= 32) {
                return gates[i];
            }
        }
        return null;
    }

    private void move(int x, int y) {
        if (hero.hp <= 0) {
            return;
        }
        hero.x = (short) x;
        hero.y = (short) y;
        // Others see the move as the character's object at its new place (updateObject 19); the
        // client's 4 (onPickUp) places a unit above its owner instead.
        server.broadcast(zone, Messages.object(0, 0, hero.id, x, y, hero.pkMode, null), this);
        GameData.Gate gate = gateAt(x, y);
        if (gate == null) {
            onGate = false;
        } else if (!onGate) {
            enterMap(gate.toMap, hero.zone, gate.toX, gate.toY);
        }
    }

    /** 49: the PK mode; everyone on the map sees the new headband (onTeamChange 55). */
    private void pkRequest(int mode) {
        if (mode < -1 || mode > 5) {
            return;
        }
        hero.pkMode = (byte) mode;
        server.broadcast(zone, Messages.team(hero.id, 0, mode), null);
        send(Messages.chat(mode == -1 ? "\u0110\u00e3 t\u1eaft PK." : mode == 0 ? "\u0110\u00e3 b\u1eadt PK." : "\u0110\u00e3 \u0111\u1ed5i m\u00e0u b\u0103ng: " + mode + ".", 0));
    }

    private void zoneRequest(int n) {
        if (n <= 0) {
            int[] load = new int[GameData.ZONES];
            for (int i = 0; i < load.length; i++) {
                load[i] = server.in(server.zone(hero.mapId, i + 1)).size();
            }
            send(Messages.zones(zone.map.name, load));
        } else if (n > GameData.ZONES) {
            send(Messages.chat("Khu n\u00e0y kh\u00f4ng c\u00f3.", 0));
        } else if (n == hero.zone) {
            send(Messages.chat("B\u1ea1n \u0111ang \u1edf khu " + n + ".", 0));
        } else {
            enterMap(hero.mapId, n, hero.x, hero.y);
        }
    }

    private void characterInfo(int id) {
        Session other = server.online(id);
        Hero h = other != null ? other.hero : null;
        if (h == null) {
            for (Hero a : server.accounts.values()) {
                if (a.created && a.id == id) {
                    h = a;
                }
            }
        }
        if (h == null) {
            return;
        }
        if (announced.remove(Integer.valueOf(id)) && other != null && other.zone == zone) {
            send(Messages.characterDetails(h, other.partyIdSeenBy(this)));
        } else {
            // Asked for outside an appearance: "view info", the client opens the profile.
            send(Messages.characterUpdate(h));
        }
    }

    // ---- Fighting ----

    private int skillIndex(int skill) {
        return skill >= 0 && skill < GameData.SKILLS.length ? skill : 0;
    }

    private int skillLevel(int skill) {
        int level = hero.skillLevels.length > skill ? hero.skillLevels[skill] : 1;
        return Math.max(1, Math.min(GameData.SKILL_LEVELS, level)) - 1;
    }

    /**
     * The skill's mana as the client prices it (GameScreen, LevelData.getTiming): the template's
     * entry at the skill's level, the last one past the end.
     */
    private int manaCost(int skill) {
        int level = hero.skillLevels.length > skill ? hero.skillLevels[skill] : 1;
        return GameData.SKILLS[skill].mana[Math.min(level, GameData.SKILL_LEVELS - 1)];
    }

    /** Takes the skill's mana; false (with a message) when there is not enough. */
    private boolean payMana(int skill) {
        int cost = manaCost(skill);
        if (hero.mp < cost) {
            send(Messages.chat("Kh\u00f4ng \u0111\u1ee7 n\u1ed9i l\u1ef1c.", 0));
            return false;
        }
        hero.mp -= cost;
        return true;
    }

    private int roll(int base) {
        return Math.max(1, base * (90 + server.random.nextInt(21)) / 100);
    }

    private void attackMonsters(int skill, int[] ids, int turn) {
        if (hero.hp <= 0) {
            return;
        }
        skill = skillIndex(skill);
        GameData.SkillT s = GameData.SKILLS[skill];
        int level = skillLevel(skill);
        int bonus = s.damage != null ? s.damage[level] : 0;
        List<StubServer.Mon> hit = new ArrayList<StubServer.Mon>();
        for (int i = 0; i < ids.length; i++) {
            StubServer.Mon m = zone.mon(ids[i]);
            if (m != null && m.alive && !hit.contains(m)) {
                hit.add(m);
            }
        }
        if (hit.isEmpty() || !payMana(skill)) {
            return;
        }
        List<int[]> victims = new ArrayList<int[]>();
        for (int i = 0; i < hit.size(); i++) {
            StubServer.Mon m = hit.get(i);
            int dmg = roll(hero.attack() + bonus);
            m.hp = Math.max(0, m.hp - dmg);
            victims.add(new int[]{m.id, dmg, m.hp});
        }
        server.broadcast(zone, Messages.damage(hero.id, skill, victims, hero.mp, turn), null);
        for (int i = 0; i < hit.size(); i++) {
            StubServer.Mon m = hit.get(i);
            if (m.hp <= 0) {
                monsterDied(m);
            }
        }
        if (hero.pet >= 0) {
            // The pet bites the first monster still standing (onPetAttack).
            for (int i = 0; i < hit.size(); i++) {
                StubServer.Mon m = hit.get(i);
                if (m.alive) {
                    int bite = roll(5 + hero.level * 2);
                    m.hp = Math.max(0, m.hp - bite);
                    List<int[]> bitten = new ArrayList<int[]>();
                    bitten.add(new int[]{m.id, 1, bite, m.hp});
                    server.broadcast(zone, Messages.petHit(hero.id, 0, bitten, 30), null);
                    if (m.hp <= 0) {
                        monsterDied(m);
                    }
                    break;
                }
            }
        }
        for (int i = 0; i < hit.size(); i++) {
            StubServer.Mon m = hit.get(i);
            if (m.alive && hero.hp > 0) {
                monsterStrikes(m);
                break;
            }
        }
    }

    private void monsterStrikes(StubServer.Mon m) {
        int dmg = Math.max(1, roll(m.t.atk) - hero.defense() / 2);
        hero.hp = Math.max(0, hero.hp - dmg);
        server.broadcast(zone, Messages.monsterHit(m.id, hero.id, dmg, hero.hp), null);
        if (hero.hp == 0) {
            die(m.t.name);
        }
    }

    private void monsterDied(final StubServer.Mon m) {
        m.alive = false;
        final StubServer.Zone z = zone;
        server.broadcast(z, Messages.actionState(m.id, 1), null);
        gainExp(m.t.exp);
        for (int i = 0; i < GameData.QUESTS.length; i++) {
            GameData.QuestT q = GameData.QUESTS[i];
            if (hero.questState[i] == 1 && q.monster == m.t.sprite && hero.questProgress[i] < q.kills) {
                hero.questProgress[i]++;
                send(Messages.chat("Nhi\u1ec7m v\u1ee5 " + q.name + ": " + Messages.questProgress(hero, i), 0));
                sendQuests();
            }
        }
        if (server.random.nextInt(100) < m.t.dropChance) {
            autoPickUp(dropOnGround(z, GameData.item(m.t.drop), 1, m.x, m.y));
        } else if (server.random.nextInt(100) < 25) {
            autoPickUp(dropOnGround(z, GameData.item(1 + server.random.nextInt(2)), 1, m.x, m.y));
        }
        server.later(MONSTER_RESPAWN_MS, new Runnable() {
            public void run() {
                m.alive = true;
                m.hp = m.t.hp;
                server.broadcast(z, Messages.object(1, m.t.sprite, m.id, m.x, m.y, 0, null), null);
            }
        });
    }

    private StubServer.Drop dropOnGround(final StubServer.Zone z, GameData.ItemT t, int count, int x, int y) {
        final StubServer.Drop drop = new StubServer.Drop(server.nextDropId(), t, count, (short) x, (short) y);
        z.drops.add(drop);
        server.broadcast(z, Messages.object(3, t.id, drop.id, x, y, 0, t.name), null);
        server.later(60000, new Runnable() {
            public void run() {
                if (z.drops.remove(drop)) {
                    server.broadcast(z, Messages.actionState(drop.id, 3), null);
                }
            }
        });
        return drop;
    }

    private void gainExp(int amount) {
        hero.exp += amount;
        boolean up = false;
        while (hero.exp >= GameData.expForLevel(hero.level) && hero.level < 200) {
            hero.exp -= GameData.expForLevel(hero.level);
            hero.level++;
            up = true;
        }
        if (up) {
            hero.recompute();
            hero.hp = hero.maxHp;
            hero.mp = hero.maxMp;
        }
        // The self info carries the experience the HUD shows.
        send(Messages.selfInfo(hero));
        if (up) {
            send(Messages.levelUp(hero));
            server.broadcast(zone, Messages.effect(hero.id, 1), null);
        }
    }

    private void die(String killer) {
        server.broadcast(zone, Messages.actionState(hero.id, 0), null);
        // The client revives with its own tap or fire key (31).
        send(Messages.chat("B\u1ea1n \u0111\u00e3 b\u1ecb " + killer + " h\u1ea1 g\u1ee5c.", 0));
    }

    /** 31: the fallen character revives in town with full health. */
    private void revive() {
        if (hero.hp > 0) {
            return;
        }
        hero.hp = hero.maxHp;
        hero.mp = hero.maxMp;
        placeInTown();
        enterMap(hero.mapId, hero.zone, hero.x, hero.y);
        server.broadcast(zone, Messages.hpChange(hero.id, hero.hp, hero.mp, hero.hp, 0, 0, "H\u1ed3i sinh"), null);
        // Those who saw the fall on this map drop the fallen unit only at their next frame, and
        // the object sent with its removal met it still there: they meet the hero again a moment
        // later, as one who enters the map.
        final StubServer.Zone z = zone;
        server.later(REVIVE_ANNOUNCE_MS, new Runnable() {
            public void run() {
                if (zone == z && hero.hp > 0) {
                    server.broadcast(z, Messages.object(0, 0, hero.id, hero.x, hero.y, hero.pkMode, null), Session.this);
                }
            }
        });
    }

    private boolean mayAttack(Session o) {
        if (o == null || o == this || o.zone != zone || o.hero.hp <= 0) {
            return false;
        }
        if (duel == o) {
            return true;
        }
        // As the client's BattleScreen.isHostile: -1 peace; 0 and 6 against all, those at peace
        // too; teams 1 to 5 against the other teams.
        return (hero.pkMode == 0 || hero.pkMode == 6 || o.hero.pkMode == 0 || o.hero.pkMode == 6
                || hero.pkMode != -1 && o.hero.pkMode != -1 && hero.pkMode != o.hero.pkMode)
            && (party == null || party != o.party);
    }

    private void attackPlayers(int skill, int[] ids, int turn) {
        if (hero.hp <= 0) {
            return;
        }
        skill = skillIndex(skill);
        GameData.SkillT s = GameData.SKILLS[skill];
        int level = skillLevel(skill);
        List<Session> hit = new ArrayList<Session>();
        for (int i = 0; i < ids.length; i++) {
            Session o = server.online(ids[i]);
            if (mayAttack(o) && !hit.contains(o)) {
                hit.add(o);
            }
        }
        if (hit.isEmpty()) {
            send(Messages.chat("Kh\u00f4ng th\u1ec3 t\u1ea5n c\u00f4ng ng\u01b0\u1eddi n\u00e0y (h\u00e3y b\u1eadt PK ho\u1eb7c th\u00e1ch \u0111\u1ea5u).", 0));
            return;
        }
        if (!payMana(skill)) {
            return;
        }
        int bonus = s.damage != null ? s.damage[level] : 0;
        List<int[]> victims = new ArrayList<int[]>();
        for (int i = 0; i < hit.size(); i++) {
            Hero v = hit.get(i).hero;
            int dmg = Math.max(1, roll(hero.attack() + bonus) - v.defense() / 2);
            // A duel ends at 1 health; PK fights to the end.
            v.hp = Math.max(hit.get(i) == duel ? 1 : 0, v.hp - dmg);
            victims.add(new int[]{v.id, dmg, v.hp});
        }
        server.broadcast(zone, Messages.attack(hero.id, skill, victims, hero.hp, hero.mp, turn), null);
        for (int i = 0; i < hit.size(); i++) {
            Session o = hit.get(i);
            if (o == duel && o.hero.hp <= 1) {
                endDuel(this);
            } else if (o.hero.hp <= 0) {
                o.die(hero.name);
            }
        }
    }

    private void selfSkill(int skill) {
        if (hero.hp <= 0) {
            return;
        }
        skill = skillIndex(skill);
        GameData.SkillT s = GameData.SKILLS[skill];
        int level = skillLevel(skill);
        if (!payMana(skill)) {
            return;
        }
        if (s.kind == GameData.SKILL_BUFF) {
            // The buff guards while it lasts: its amount adds to the defence (Hero.defense).
            hero.buff = 10 + level * 5;
            hero.buffUntil = System.currentTimeMillis() + s.duration;
            server.broadcast(zone, Messages.buff(skill, hero.id, s.duration, hero.buff), null);
        }
        server.broadcast(zone, Messages.skillCast(hero.id, skill), this);
        send(Messages.hpChange(hero.id, hero.hp, hero.mp, 0, -manaCost(skill), 0, ""));
    }

    // ---- Items ----

    private void useItem(Hero.Item it) {
        if (it == null) {
            send(Messages.chat("Kh\u00f4ng t\u00ecm th\u1ea5y v\u1eadt ph\u1ea9m.", 0));
            return;
        }
        GameData.ItemT t = it.t;
        if (t.kind == GameData.KIND_HP || t.kind == GameData.KIND_MP) {
            if (hero.hp <= 0) {
                return;
            }
            int dh = Math.min(t.hp, hero.maxHp - hero.hp);
            int dm = Math.min(t.mp, hero.maxMp - hero.mp);
            hero.hp += dh;
            hero.mp += dm;
            it.count--;
            if (it.count <= 0) {
                hero.bag.remove(it);
                send(Messages.inventory(hero));
            } else {
                send(Messages.inventoryItem(it, false));
            }
            server.broadcast(zone, Messages.hpChange(hero.id, hero.hp, hero.mp, dh, dm, 0, ""), null);
        } else if (t.kind == GameData.KIND_PET) {
            // The egg hatches: the character has a pet from now on (onSelfInfo, and onCharacterDetails
            // to the others on the map).
            hero.pet = GameData.PET_SPRITE;
            it.count--;
            if (it.count <= 0) {
                hero.bag.remove(it);
            }
            send(Messages.inventory(hero));
            send(Messages.selfInfo(hero));
            List<Session> others = server.in(zone);
            for (int i = 0; i < others.size(); i++) {
                if (others.get(i) != this) {
                    others.get(i).send(Messages.characterDetails(hero, partyIdSeenBy(others.get(i))));
                }
            }
            send(Messages.chat(t.name + " \u0111\u00e3 n\u1edf.", 0));
        } else if (t.isEquipment()) {
            if (it.slot >= 0) {
                it.slot = -1;
                send(Messages.chat("\u0110\u00e3 th\u00e1o " + t.name + ".", 0));
            } else if (hero.level < t.reqLevel) {
                send(Messages.chat("C\u1ea7n c\u1ea5p " + t.reqLevel + " \u0111\u1ec3 d\u00f9ng " + t.name + ".", 0));
                return;
            } else {
                Hero.Item old = hero.worn(t.kind);
                if (old != null) {
                    old.slot = -1;
                }
                it.slot = t.kind;
                send(Messages.chat("\u0110\u00e3 trang b\u1ecb " + t.name + ".", 0));
            }
            send(Messages.inventory(hero));
            send(Messages.characterUpdate(hero));
            send(Messages.selfInfo(hero));
        } else {
            send(Messages.chat(t.name + " kh\u00f4ng d\u00f9ng \u0111\u01b0\u1ee3c.", 0));
        }
    }

    /** Adds count of an item to the bag and tells the client the new or changed stack. */
    private void give(GameData.ItemT t, int count) {
        boolean[] isNew = new boolean[1];
        Hero.Item it = hero.add(t, count, isNew);
        send(Messages.inventoryItem(it, isNew[0]));
    }

    /** Takes the gold; false (with a message) when there is not enough. */
    private boolean pay(long cost) {
        if (hero.gold < cost) {
            send(Messages.chat("Kh\u00f4ng \u0111\u1ee7 xu.", 0));
            return false;
        }
        hero.gold -= cost;
        return true;
    }

    private void pickUp(StubServer.Drop drop) {
        if (hero.hp <= 0) {
            return;
        }
        zone.drops.remove(drop);
        server.broadcast(zone, Messages.pickedUp(hero.id, 3, drop.id), null);
        give(drop.t, drop.count);
        send(Messages.received("Nh\u1eb7t \u0111\u01b0\u1ee3c " + drop.t.name, drop.t, drop.count));
    }

    /**
     * Auto-pickup: a monster's drop that falls near the character, of a category ticked on the
     * auto-play panel (-59, the categories gameInit names: health potions, mana potions,
     * equipment, other items), is picked up for him at once.
     */
    private void autoPickUp(StubServer.Drop drop) {
        int category = drop.t.kind == GameData.KIND_HP ? 0 : drop.t.kind == GameData.KIND_MP ? 1 : drop.t.isEquipment() ? 2 : 3;
        if (Math.abs(drop.x - hero.x) > PICKUP_RANGE || Math.abs(drop.y - hero.y) > PICKUP_RANGE) {
            return;
        }
        for (int i = 0; i < hero.autoSettings.length; i++) {
            if (hero.autoSettings[i] == category) {
                pickUp(drop);
                return;
            }
        }
    }

    private void dropItem(Hero.Item it) {
        if (it == null || it.slot >= 0) {
            send(Messages.chat("Kh\u00f4ng th\u1ec3 v\u1ee9t v\u1eadt ph\u1ea9m n\u00e0y.", 0));
            return;
        }
        hero.bag.remove(it);
        send(Messages.inventory(hero));
        dropOnGround(zone, it.t, it.count, hero.x, hero.y);
    }

    private void buy(int templateId, int count) {
        GameData.ItemT t = GameData.item(templateId);
        boolean sold = false;
        for (int i = 0; i < GameData.SHOP.length; i++) {
            sold |= GameData.SHOP[i] == templateId;
        }
        if (t == null || !sold) {
            send(Messages.chat("C\u1eeda h\u00e0ng kh\u00f4ng b\u00e1n v\u1eadt ph\u1ea9m n\u00e0y.", 0));
            return;
        }
        if (!pay((long) t.price * count)) {
            return;
        }
        int times = t.isEquipment() ? count : 1;
        for (int i = 0; i < times; i++) {
            give(t, t.isEquipment() ? 1 : count);
        }
        send(Messages.money(hero));
        send(Messages.chat("\u0110\u00e3 mua " + count + " " + t.name + ".", 0));
    }

    private void sell(Hero.Item it) {
        if (it == null || it.slot >= 0) {
            send(Messages.chat("Kh\u00f4ng th\u1ec3 b\u00e1n v\u1eadt ph\u1ea9m n\u00e0y.", 0));
            return;
        }
        long gain = (long) it.t.price * it.count;
        hero.gold += gain;
        hero.bag.remove(it);
        send(Messages.inventory(hero));
        send(Messages.chat("\u0110\u00e3 b\u00e1n " + it.t.name + " \u0111\u01b0\u1ee3c " + gain + " xu.", 0));
    }

    private void sellMenu() {
        List<String> rows = new ArrayList<String>();
        List<Short> ids = new ArrayList<Short>();
        for (int i = 0; i < hero.bag.size() && rows.size() < 20; i++) {
            Hero.Item it = hero.bag.get(i);
            if (it.slot < 0) {
                rows.add(it.t.name + " x" + it.count + " (" + (long) it.t.price * it.count + " xu)");
                ids.add(Short.valueOf(it.id));
            }
        }
        if (rows.isEmpty()) {
            send(Messages.chat("Kh\u00f4ng c\u00f3 g\u00ec \u0111\u1ec3 b\u00e1n.", 0));
            return;
        }
        sellList = new short[ids.size()];
        for (int i = 0; i < sellList.length; i++) {
            sellList[i] = ids.get(i).shortValue();
        }
        send(Messages.menu(MENU_SELL, 0, rows.toArray(new String[rows.size()]), "Ch\u1ecdn v\u1eadt ph\u1ea9m \u0111\u1ec3 b\u00e1n"));
    }

    private void craft() {
        Hero.Item skin = hero.findTemplate(20);
        Hero.Item tusk = hero.findTemplate(21);
        if (skin == null || skin.count < 5 || tusk == null || tusk.count < 3) {
            send(Messages.chat("C\u1ea7n 5 Da s\u00f3i v\u00e0 3 Nanh heo \u0111\u1ec3 ch\u1ebf t\u1ea1o Ki\u1ebfm s\u1eaft.", 0));
            return;
        }
        skin.count -= 5;
        tusk.count -= 3;
        if (skin.count == 0) {
            hero.bag.remove(skin);
        }
        if (tusk.count == 0) {
            hero.bag.remove(tusk);
        }
        GameData.ItemT sword = GameData.item(13);
        hero.add(sword, 1);
        send(Messages.inventory(hero));
        send(Messages.received("Ch\u1ebf t\u1ea1o th\u00e0nh c\u00f4ng", sword, 1));
    }

    /** The item browser's buy (-124): an offered item at its price. */
    private void buyOffer(int templateId) {
        boolean offered = false;
        for (int i = 0; i < GameData.OFFERS.length; i++) {
            offered |= GameData.OFFERS[i] == templateId;
        }
        GameData.ItemT t = GameData.item(templateId);
        if (!offered || t == null) {
            send(Messages.chat("V\u1eadt ph\u1ea9m n\u00e0y kh\u00f4ng b\u00e1n.", 0));
            return;
        }
        if (!pay(t.price)) {
            return;
        }
        give(t, 1);
        send(Messages.money(hero));
        send(Messages.received("\u0110\u00e3 mua", t, 1));
    }

    /** The elder's gift: an inbox entry (onGift) with the gift's id, once per character. */
    private void offerGift() {
        if (hero.giftTaken || hero.gift != null) {
            send(Messages.chat("Ta \u0111\u00e3 t\u1eb7ng qu\u00e0 cho ng\u01b0\u01a1i r\u1ed3i.", 0));
            return;
        }
        GameData.ItemT t = GameData.item(GameData.GIFT);
        hero.giftId = server.nextConfirmId();
        hero.gift = new Hero.Item((short) t.id, t, 1);
        send(Messages.gift(hero.giftId, hero.gift, "Tr\u01b0\u1edfng l\u00e0ng", "Qu\u00e0 c\u1ee7a Tr\u01b0\u1edfng l\u00e0ng: " + t.name));
    }

    /** Request 63 from the gift's box: the gift with that id goes into the bag. */
    private void claimGift(int id) {
        if (hero.gift == null || id != hero.giftId) {
            send(Messages.chat("Qu\u00e0 n\u00e0y \u0111\u00e3 \u0111\u01b0\u1ee3c nh\u1eadn.", 0));
            return;
        }
        GameData.ItemT t = hero.gift.t;
        int count = hero.gift.count;
        hero.gift = null;
        hero.giftTaken = true;
        give(t, count);
        send(Messages.received("Nh\u1eadn qu\u00e0", t, count));
    }

    /** The three quest lists with the quest log (onQuestLists 0, 2, then 1). */
    private void sendQuests() {
        send(Messages.quests(0, hero));
        send(Messages.quests(2, hero));
        send(Messages.quests(1, hero));
    }

    /** Request 52 from a quest dialog: 1 takes an offered quest or hands in a finished one. */
    private void questAnswer(int accept, int id) {
        int i = GameData.questIndex(id);
        if (i < 0) {
            return;
        }
        GameData.QuestT q = GameData.QUESTS[i];
        if (accept != 1) {
            send(Messages.chat("H\u1eb9n g\u1eb7p l\u1ea1i.", 0));
            return;
        }
        if (hero.questState[i] == 0 && hero.level >= q.minLevel) {
            startQuest(i, Messages.chat("Nh\u1eadn nhi\u1ec7m v\u1ee5: " + q.name, 0));
        } else if (hero.questState[i] == 1 && hero.questProgress[i] >= q.kills) {
            finishQuest(i, Messages.chat("Ho\u00e0n th\u00e0nh nhi\u1ec7m v\u1ee5: " + q.name, 0));
        } else {
            send(Messages.chat("Ch\u01b0a th\u1ec3 l\u00e0m nhi\u1ec7m v\u1ee5 n\u00e0y.", 0));
        }
    }

    /** Takes the quest of this GameData.QUESTS index: the words said, then the quest lists. */
    private void startQuest(int index, Out words) {
        hero.questState[index] = 1;
        hero.questProgress[index] = 0;
        send(words);
        sendQuests();
    }

    /**
     * Hands in the quest of this GameData.QUESTS index: its gold, the words said, its experience,
     * then the quest lists.
     */
    private void finishQuest(int index, Out words) {
        GameData.QuestT q = GameData.QUESTS[index];
        hero.questState[index] = 2;
        hero.gold += q.gold;
        send(Messages.money(hero));
        send(words);
        gainExp(q.exp);
        sendQuests();
    }

    // ---- Menus and NPCs ----

    private void menuChoice(int menuId, int subId, int row) {
        if (row < 0) {
            return;
        }
        GameData.NpcT npc = GameData.npc(zone.map, menuId);
        if (npc != null) {
            npcChoice(npc, row);
            return;
        }
        switch (menuId) {
            case MENU_SELL:
                if (row < sellList.length) {
                    sell(hero.find(sellList[row]));
                }
                break;
            case MENU_GAME_TOPUP:
                // The game menu's top-up item sends (39, 0, 0); the packages come back as menu
                // 39 with sub id 1, and a package picked from it goes to billing.
                if (subId == 0) {
                    send(Messages.menu(MENU_GAME_TOPUP, 1, Messages.TOPUP, "N\u1ea1p ti\u1ec1n"));
                } else {
                    topUp(row);
                }
                break;
            case MENU_PK:
                if (row < PK_MODES.length) {
                    hero.pkMode = PK_MODES[row];
                    server.broadcast(zone, Messages.team(hero.id, 0, hero.pkMode), null);
                    send(Messages.chat("Ch\u1ebf \u0111\u1ed9 PK: " + PK_ROWS[row], 0));
                }
                break;
            case MENU_CLAN:
                clanChoice(row);
                break;
            case MENU_CRAFT:
                craft();
                break;
            case MENU_TRADE:
                if (row < tradeList.length) {
                    duelRequest(3, tradeList[row]);
                }
                break;
            default:
                StubServer.log("menu " + menuId + "/" + subId + " row " + row + ": no such menu");
                break;
        }
    }

    private void npcChoice(GameData.NpcT npc, int row) {
        String label = row < npc.menu.length ? npc.menu[row] : "";
        if (label.startsWith("Tr\u00f2 chuy\u1ec7n")) {
            send(Messages.talk(npc.id, npc.talk));
            return;
        }
        switch (npc.id) {
            case GameData.NPC_SHOP:
                if (row == 0) {
                    send(Messages.shop(GameData.NPC_SHOP, 0, "C\u1eeda h\u00e0ng", GameData.SHOP));
                } else if (row == 1) {
                    sellMenu();
                } else if (row == 2) {
                    sendQuests();
                    send(Messages.menu(MENU_CRAFT, 0, new String[]{"Ki\u1ebfm s\u1eaft (5 Da s\u00f3i, 3 Nanh heo)"}, "Ch\u1ebf t\u1ea1o"));
                } else if (row == 3) {
                    send(Messages.storage(hero, STORAGE_SLOTS));
                } else if (row == 4) {
                    send(Messages.auction(0, 1, auctionGoods(), hero.gold));
                } else if (row == 6) {
                    send(Messages.offers(hero, GameData.OFFERS));
                } else if (row == 7) {
                    tradeMenu();
                }
                break;
            case GameData.NPC_ELDER:
                if (row == 0) {
                    takeQuest();
                } else if (row == 1) {
                    handInQuest();
                } else if (row == 2) {
                    rankings();
                } else if (row == 3) {
                    send(Messages.menu(MENU_CLAN, 0, new String[]{"L\u1eadp bang", "Xem bang", "R\u1eddi bang"}, "Bang h\u1ed9i"));
                } else if (row == 4) {
                    offerGift();
                } else if (row == 6) {
                    giftCodeForm();
                } else if (row == 7) {
                    send(Messages.info("Trang ch\u1ee7: tin t\u1ee9c, s\u1ef1 ki\u1ec7n v\u00e0 h\u01b0\u1edbng d\u1eabn.", HOME_LINK));
                } else if (row == 8) {
                    zoneRequest(0);
                }
                break;
            case GameData.NPC_GUARD:
                if (row == 0) {
                    placeInTown();
                    enterMap(hero.mapId, hero.zone, hero.x, hero.y);
                }
                break;
            default:
                break;
        }
    }

    /** The elder's menu row "take a quest": the first quest, its words and the quest board. */
    private void takeQuest() {
        GameData.QuestT q = GameData.QUESTS[0];
        if (hero.questState[0] == 0) {
            startQuest(0, Messages.talk(q.npc, q.offer.replace('>', '\b')));
        }
        String state = hero.questState[0] == 2 ? "\u0110\u00e3 ho\u00e0n th\u00e0nh" : Messages.questProgress(hero, 0);
        send(Messages.board("Nhi\u1ec7m v\u1ee5", new String[]{q.name},
            new String[][]{{q.log, state, "Th\u01b0\u1edfng: " + q.gold + " xu, " + q.exp + " kinh nghi\u1ec7m"}}));
    }

    /** The elder's menu row "hand in a quest": the first quest. */
    private void handInQuest() {
        GameData.QuestT q = GameData.QUESTS[0];
        if (hero.questState[0] == 1 && hero.questProgress[0] >= q.kills) {
            finishQuest(0, Messages.talk(q.npc, q.report.replace('>', '\b')));
        } else if (hero.questState[0] == 2) {
            send(Messages.talk(q.npc, "Ng\u01b0\u01a1i \u0111\u00e3 gi\u00fap ta r\u1ed3i."));
        } else {
            send(Messages.talk(q.npc, "Ng\u01b0\u01a1i ch\u01b0a xong vi\u1ec7c ta giao."));
        }
    }

    private void rankings() {
        List<Hero> all = new ArrayList<Hero>();
        for (Hero h : server.accounts.values()) {
            if (h.created) {
                all.add(h);
            }
        }
        Collections.sort(all, new Comparator<Hero>() {
            public int compare(Hero a, Hero b) {
                return a.level != b.level ? b.level - a.level : b.exp - a.exp;
            }
        });
        while (all.size() > 10) {
            all.remove(all.size() - 1);
        }
        listed = all;
        listedTitle = RANKINGS_TITLE;
        // Form 0, the form of the character rows the client draws (it draws none for form 2).
        send(Messages.players(RANKINGS_TITLE, all, onlineFlags(all), new String[]{"Xem"}));
    }

    private List<Boolean> onlineFlags(List<Hero> heroes) {
        List<Boolean> flags = new ArrayList<Boolean>();
        for (int i = 0; i < heroes.size(); i++) {
            flags.add(Boolean.valueOf(server.online(heroes.get(i).id) != null));
        }
        return flags;
    }

    private void clanChoice(int row) {
        if (row == 0) {
            if (!hero.clan.equals("")) {
                send(Messages.chat("B\u1ea1n \u0111\u00e3 c\u00f3 bang.", 0));
                return;
            }
            String name = "Bang " + hero.name;
            List<String> members = new ArrayList<String>();
            members.add(hero.name);
            server.clans.put(name, members);
            hero.clan = name;
            send(Messages.selfInfo(hero));
            showClan();
        } else if (row == 1) {
            showClan();
        } else if (row == 2) {
            List<String> members = server.clans.get(hero.clan);
            if (members != null) {
                members.remove(hero.name);
                if (members.isEmpty()) {
                    server.clans.remove(hero.clan);
                }
            }
            hero.clan = "";
            send(Messages.selfInfo(hero));
            send(Messages.chat("\u0110\u00e3 r\u1eddi bang.", 0));
        }
    }

    private void showClan() {
        List<String> names = server.clans.get(hero.clan);
        if (names == null) {
            send(Messages.chat("B\u1ea1n ch\u01b0a c\u00f3 bang.", 0));
            return;
        }
        List<Hero> members = new ArrayList<Hero>();
        for (int i = 0; i < names.size(); i++) {
            Hero h = server.heroNamed(names.get(i));
            if (h != null) {
                members.add(h);
            }
        }
        send(Messages.clan(hero.clan, members, onlineFlags(members)));
    }

    private void topUpOrCards(int amount, int code) {
        if (amount == -1 && code == -1) {
            showClan();
        } else if (code == 13) {
            topUp(amount);
        } else {
            send(Messages.chat("Ch\u01b0a c\u00f3 ph\u1ea7n th\u01b0\u1edfng n\u00e0o.", 0));
        }
    }

    private void topUp(int row) {
        if (row < 0 || row >= Messages.TOPUP.length) {
            return;
        }
        // The billing stand-in: the payment is never made, so nothing is credited.
        send(Messages.chat("Ch\u01b0a thanh to\u00e1n: " + Messages.TOPUP[row] + " kh\u00f4ng th\u00e0nh c\u00f4ng.", 0));
    }

    // ---- Chat and friends ----

    private void chatTo(String name, String text) {
        if (name.equals(PARTY_KEY)) {
            if (party == null) {
                send(Messages.chat("B\u1ea1n ch\u01b0a c\u00f3 t\u1ed5 \u0111\u1ed9i.", 0));
                return;
            }
            Out line = Messages.chatLine(hero.name, text, 0, PARTY_KEY);
            for (int i = 0; i < party.members.size(); i++) {
                if (party.members.get(i) != this) {
                    party.members.get(i).send(line);
                }
            }
        } else if (name.equals(WORLD_KEY)) {
            worldChat(text, this);
        } else {
            Session o = server.online(name);
            if (o == null) {
                send(Messages.chat(name + " kh\u00f4ng tr\u1ef1c tuy\u1ebfn.", 0));
            } else {
                o.send(Messages.chatLine(hero.name, text, 1, ""));
            }
        }
    }

    /** Sends a line of world chat to everyone in the world except one session (may be null). */
    private void worldChat(String text, Session except) {
        Out line = Messages.chatLine(hero.name, text, 0, WORLD_KEY);
        for (int i = 0; i < server.sessions.size(); i++) {
            Session s = server.sessions.get(i);
            if (s.inWorld && s != except) {
                s.send(line);
            }
        }
    }

    private void friends(int code, String name) {
        switch (code) {
            case 0: {
                Hero f = server.heroNamed(name);
                if (f == null || f == hero) {
                    send(Messages.chat("Kh\u00f4ng t\u00ecm th\u1ea5y " + name + ".", 0));
                } else if (hero.friends.contains(f.name)) {
                    send(Messages.chat(f.name + " \u0111\u00e3 l\u00e0 b\u1ea1n.", 0));
                } else {
                    hero.friends.add(f.name);
                    send(Messages.chat("\u0110\u00e3 k\u1ebft b\u1ea1n v\u1edbi " + f.name + ".", 0));
                    Session o = server.online(f.id);
                    if (o != null && !f.friends.contains(hero.name)) {
                        // The other finds the invitation in the inbox and answers it there.
                        o.send(Messages.friendInvite(hero.name));
                    }
                }
                break;
            }
            case 1: {
                Hero f = server.heroNamed(name);
                if (f != null && f != hero) {
                    if (!hero.friends.contains(f.name)) {
                        hero.friends.add(f.name);
                    }
                    if (!f.friends.contains(hero.name)) {
                        f.friends.add(hero.name);
                    }
                    send(Messages.chat("\u0110\u00e3 k\u1ebft b\u1ea1n v\u1edbi " + f.name + ".", 0));
                }
                break;
            }
            case 2: {
                Session o = server.online(name);
                if (o != null) {
                    o.send(Messages.chat(hero.name + " t\u1eeb ch\u1ed1i l\u1eddi m\u1eddi.", 0));
                }
                break;
            }
            case 3:
                if (hero.friends.remove(name)) {
                    send(Messages.alert("\u0110\u00e3 x\u00f3a " + name + " kh\u1ecfi danh s\u00e1ch b\u1ea1n b\u00e8."));
                }
                friendList();
                break;
            case 4:
                friendList();
                break;
            default:
                send(Messages.chat(name, 0));
                break;
        }
    }

    private void friendList() {
        List<Hero> list = new ArrayList<Hero>();
        for (int i = 0; i < hero.friends.size(); i++) {
            Hero f = server.heroNamed(hero.friends.get(i));
            if (f != null) {
                list.add(f);
            }
        }
        listed = list;
        listedTitle = FRIENDS_TITLE;
        send(Messages.players(FRIENDS_TITLE, list, onlineFlags(list), new String[]{"Nh\u1eafn tin", "Xem", "X\u00f3a"}));
    }

    // ---- Party, duel and trade ----

    private void askConfirm(Session o, int kind, String text) {
        int id = server.nextConfirmId();
        o.confirms.put(Integer.valueOf(id), new Object[]{Integer.valueOf(kind), this});
        o.send(Messages.confirm(id, kind, text));
    }

    private void confirmed(int id, int kind, int yes) {
        Object[] c = confirms.remove(Integer.valueOf(id));
        if (c == null) {
            return;
        }
        Session other = (Session) c[1];
        boolean ok = yes == 1;
        switch (((Integer) c[0]).intValue()) {
            case CONFIRM_TRADE:
                if (ok && other.inWorld && trade == null && other.trade == null) {
                    openTrade(other);
                } else if (other.inWorld) {
                    other.send(Messages.chat(hero.name + " t\u1eeb ch\u1ed1i giao d\u1ecbch.", 0));
                }
                break;
            case CONFIRM_PARTY:
                partyAnswer(other, ok);
                break;
            default:
                break;
        }
    }

    private void partyRequest(int mode, int arg, String name) {
        switch (mode) {
            case 0:
                showParty();
                break;
            case 1:
                // The player menu's party invite (GameScreen command 22).
                invite(server.online(arg));
                break;
            case 2:
                // An answer to a party invitation: 1 or 0, and the inviter's name.
                partyAnswer(server.online(name), arg == 1);
                break;
            case 3:
                if (party != null && party.members.get(0) == this && arg > 0 && arg < party.members.size()) {
                    Session kicked = party.members.get(arg);
                    kicked.send(Messages.chat("B\u1ea1n b\u1ecb m\u1eddi ra kh\u1ecfi t\u1ed5 \u0111\u1ed9i.", 0));
                    kicked.leaveParty();
                    showParty();
                }
                break;
            case 4:
                if (party != null && party.members.get(0) == this) {
                    List<Session> members = new ArrayList<Session>(party.members);
                    for (int i = 0; i < members.size(); i++) {
                        members.get(i).party = null;
                        members.get(i).send(Messages.chat("T\u1ed5 \u0111\u1ed9i \u0111\u00e3 gi\u1ea3i t\u00e1n.", 0));
                    }
                    sendPartyIds(members);
                } else {
                    leaveParty();
                }
                break;
            case 5:
                leaveParty();
                send(Messages.chat("\u0110\u00e3 r\u1eddi t\u1ed5 \u0111\u1ed9i.", 0));
                break;
            default:
                break;
        }
    }

    private void invite(Session o) {
        if (o == null || o == this) {
            send(Messages.chat("Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi ch\u01a1i.", 0));
            return;
        }
        if (o.party != null) {
            send(Messages.chat(o.hero.name + " \u0111\u00e3 c\u00f3 t\u1ed5 \u0111\u1ed9i.", 0));
            return;
        }
        if (party == null) {
            party = new StubServer.Party();
            party.members.add(this);
            sendPartyIds(party.members);
        }
        o.partyInviter = this;
        askConfirm(o, CONFIRM_PARTY, hero.name + " m\u1eddi b\u1ea1n v\u00e0o t\u1ed5 \u0111\u1ed9i. \u0110\u1ed3ng \u00fd?");
        send(Messages.chat("\u0110\u00e3 m\u1eddi " + o.hero.name + " v\u00e0o t\u1ed5 \u0111\u1ed9i.", 0));
    }

    /**
     * 54 [0, id]: a duel challenge (the player menu, GameScreen case 23) to the character with
     * this id. It waits in the other's inbox as an event notice naming the challenger (57, its
     * type the challenger's id), answered from there with 54 [1 | 2, challenger id].
     */
    void challenge(int id) {
        Session o = server.online(id);
        if (o == null || o == this || o.zone != zone) {
            send(Messages.chat("Kh\u00f4ng th\u1ec3 th\u00e1ch \u0111\u1ea5u.", 0));
        } else if (o.duel != null || duel != null) {
            send(Messages.chat("\u0110ang c\u00f3 tr\u1eadn th\u00e1ch \u0111\u1ea5u.", 0));
        } else {
            o.duelChallenger = this;
            o.send(Messages.noticeTimed(hero.id, hero.name + " th\u00e1ch \u0111\u1ea5u b\u1ea1n.", 60000));
            send(Messages.chat("\u0110\u00e3 g\u1eedi l\u1eddi th\u00e1ch \u0111\u1ea5u.", 0));
        }
    }

    /** 54 [1 | 2, id]: the inbox's answer to the challenge of the character with this id. */
    private void duelAnswer(int id, boolean ok) {
        Session other = duelChallenger;
        if (other == null || other.hero.id != id) {
            return;
        }
        duelChallenger = null;
        if (ok && other.inWorld && other.zone == zone && duel == null && other.duel == null) {
            duel = other;
            other.duel = this;
            duelTeams(other, true);
            Out start = Messages.timer("Th\u00e1ch \u0111\u1ea5u", 3);
            send(start);
            other.send(start);
            other.send(Messages.chat(hero.name + " nh\u1eadn l\u1eddi th\u00e1ch \u0111\u1ea5u!", 0));
            send(Messages.chat("B\u1eaft \u0111\u1ea7u th\u00e1ch \u0111\u1ea5u v\u1edbi " + other.hero.name + "!", 0));
        } else if (other.inWorld) {
            other.send(Messages.chat(hero.name + " t\u1eeb ch\u1ed1i th\u00e1ch \u0111\u1ea5u.", 0));
        }
    }

    /**
     * Tells both duelists their teams (onTeamChange 55, as PK does): teams 1 and 2 for the duel,
     * hostile to each other (BattleScreen.isHostile), and their own PK modes back after it.
     */
    private void duelTeams(Session other, boolean on) {
        Out mine = Messages.team(hero.id, 0, on ? 1 : hero.pkMode);
        Out theirs = Messages.team(other.hero.id, 0, on ? 2 : other.hero.pkMode);
        send(mine);
        send(theirs);
        other.send(mine);
        other.send(theirs);
    }

    /** 66 [1, id]: the player menu's clan invite (GameScreen command 24); it waits in the inbox. */
    private void clanInvite(Session o) {
        if (hero.clan.equals("")) {
            send(Messages.chat("B\u1ea1n ch\u01b0a c\u00f3 bang.", 0));
        } else if (o == null || o == this) {
            send(Messages.chat("Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi ch\u01a1i.", 0));
        } else if (!o.hero.clan.equals("")) {
            send(Messages.chat(o.hero.name + " \u0111\u00e3 c\u00f3 bang.", 0));
        } else {
            o.clanInviter = this;
            o.send(Messages.clanInvite(hero.name));
            send(Messages.chat("\u0110\u00e3 m\u1eddi " + o.hero.name + " v\u00e0o bang.", 0));
        }
    }

    /** A clan invitation answered from the inbox. */
    private void clanAnswer(Session inviter, boolean ok) {
        if (inviter == null || inviter != clanInviter) {
            return;
        }
        clanInviter = null;
        if (!ok) {
            inviter.send(Messages.chat(hero.name + " t\u1eeb ch\u1ed1i l\u1eddi m\u1eddi v\u00e0o bang.", 0));
            return;
        }
        List<String> members = server.clans.get(inviter.hero.clan);
        if (members == null || !hero.clan.equals("")) {
            return;
        }
        members.add(hero.name);
        hero.clan = inviter.hero.clan;
        send(Messages.selfInfo(hero));
        showClan();
        inviter.send(Messages.chat(hero.name + " \u0111\u00e3 v\u00e0o bang.", 0));
    }

    /** 66 [15, row]: the clan panel's member action: the leader expels the member of that row. */
    private void clanMember(int row) {
        List<String> members = server.clans.get(hero.clan);
        if (members == null || row < 0 || row >= members.size()) {
            return;
        }
        if (!members.get(0).equals(hero.name) || row == 0) {
            send(Messages.chat("Ch\u1ec9 bang ch\u1ee7 m\u1edbi tr\u1ee5c xu\u1ea5t \u0111\u01b0\u1ee3c th\u00e0nh vi\u00ean.", 0));
            return;
        }
        Hero h = server.heroNamed(members.remove(row));
        if (h != null) {
            h.clan = "";
            Session o = server.online(h.id);
            if (o != null) {
                o.send(Messages.selfInfo(h));
                o.send(Messages.chat("B\u1ea1n b\u1ecb tr\u1ee5c xu\u1ea5t kh\u1ecfi bang.", 0));
            }
        }
        showClan();
    }

    /** 66 [14, button]: the clan panel's command buttons; 0 leaves the clan. */
    private void clanCommand(int button) {
        if (button == 0) {
            clanChoice(2);
        }
    }

    /**
     * 50: a list dialog's action on a row (MenuDialog): in the zone list (form 1) the row's zone;
     * in the friends and rankings lists, on the character listed at that row.
     */
    private void listAction(int form, String title, int action, int row) {
        if (form == 1) {
            if (row >= 0) {
                zoneRequest(row + 1);
            }
            return;
        }
        if (!title.equals(listedTitle) || row < 0 || row >= listed.size()) {
            return;
        }
        Hero h = listed.get(row);
        if (title.equals(FRIENDS_TITLE) && action == 0) {
            // "Message": the friend's conversation opens in the chat window.
            send(Messages.chatLine(h.name, "", 1, ""));
        } else if (title.equals(FRIENDS_TITLE) && action == 2) {
            friends(3, h.name);
        } else {
            // "View" (friends action 1, the rankings' only action): the character's details.
            send(Messages.characterUpdate(h));
        }
    }

    /** The elder's gift code form (11), answered by -31. */
    private void giftCodeForm() {
        formId = server.nextConfirmId();
        send(Messages.form(formId, 1, "Nh\u1eadn", new String[]{"M\u00e3 qu\u00e0 t\u1eb7ng"}, new int[]{0}, "M\u00e3 qu\u00e0 t\u1eb7ng"));
    }

    private void formAnswer(int id, String[] values) {
        if (id != formId) {
            return;
        }
        formId = -1;
        if (values.length > 0 && values[0].trim().equalsIgnoreCase(GIFT_CODE) && !hero.codeUsed) {
            hero.codeUsed = true;
            GameData.ItemT t = GameData.item(1);
            give(t, 5);
            send(Messages.alert("Nh\u1eadn qu\u00e0 th\u00e0nh c\u00f4ng: 5 " + t.name + "."));
        } else {
            send(Messages.alert("M\u00e3 qu\u00e0 t\u1eb7ng kh\u00f4ng \u0111\u00fang ho\u1eb7c \u0111\u00e3 d\u00f9ng."));
        }
    }

    private void partyAnswer(Session inviter, boolean ok) {
        if (inviter == null || inviter != partyInviter) {
            return;
        }
        partyInviter = null;
        if (!ok) {
            inviter.send(Messages.chat(hero.name + " t\u1eeb ch\u1ed1i l\u1eddi m\u1eddi.", 0));
            return;
        }
        if (party != null || inviter.party == null || !inviter.inWorld) {
            return;
        }
        party = inviter.party;
        party.members.add(this);
        sendPartyIds(party.members);
        for (int i = 0; i < party.members.size(); i++) {
            party.members.get(i).showParty();
        }
    }

    private void showParty() {
        if (party == null) {
            send(Messages.chat("B\u1ea1n ch\u01b0a c\u00f3 t\u1ed5 \u0111\u1ed9i.", 0));
            return;
        }
        List<Hero> members = new ArrayList<Hero>();
        for (int i = 0; i < party.members.size(); i++) {
            members.add(party.members.get(i).hero);
        }
        send(Messages.party(members.get(0).name, members));
    }

    private void leaveParty() {
        if (party == null) {
            return;
        }
        StubServer.Party p = party;
        party = null;
        p.members.remove(this);
        for (int i = 0; i < p.members.size(); i++) {
            p.members.get(i).send(Messages.chat(hero.name + " \u0111\u00e3 r\u1eddi t\u1ed5 \u0111\u1ed9i.", 0));
            p.members.get(i).showParty();
        }
        List<Session> told = new ArrayList<Session>(p.members);
        told.add(this);
        sendPartyIds(told);
    }

    /**
     * onCharacterDetails (5) of each of these characters to each of them, with the id of the party they
     * share: the client keeps it (Character.partyId, which the menu bar's party item tests) and
     * lists the party's members on its HUD.
     */
    private static void sendPartyIds(List<Session> sessions) {
        for (int i = 0; i < sessions.size(); i++) {
            for (int k = 0; k < sessions.size(); k++) {
                Session m = sessions.get(k);
                sessions.get(i).send(Messages.characterDetails(m.hero, m.partyIdSeenBy(sessions.get(i))));
            }
        }
    }

    /** This character's party id as the viewer is told it: its leader's id if they share it, else -1. */
    int partyIdSeenBy(Session viewer) {
        return party != null && party == viewer.party ? party.members.get(0).hero.id : -1;
    }

    /** Ends the duel; winner null when it ends without one (a player left). */
    private void endDuel(Session winner) {
        if (duel == null) {
            return;
        }
        Session other = duel;
        duel = null;
        other.duel = null;
        duelTeams(other, false);
        if (winner != null) {
            Session loser = winner == this ? other : this;
            Out text = Messages.chat(winner.hero.name + " th\u1eafng tr\u1eadn th\u00e1ch \u0111\u1ea5u!", 0);
            winner.send(text);
            loser.send(text);
        } else {
            other.send(Messages.chat("Tr\u1eadn th\u00e1ch \u0111\u1ea5u k\u1ebft th\u00fac.", 0));
        }
    }

    /**
     * 54: the duel (0 challenge, 1 accept, 2 refuse, from the player menu and the inbox). Code 3
     * invites to a trade, asked with a confirm (-32): the shop keeper's trade menu takes it, and
     * a second player of the tests sends it.
     */
    private void duelRequest(int code, int value) {
        if (code == 0) {
            challenge(value);
        } else if (code == 1 || code == 2) {
            duelAnswer(value, code == 1);
        } else if (code == 3) {
            Session o = server.online(value);
            if (o == null || o == this || o.trade != null || trade != null) {
                send(Messages.chat("Kh\u00f4ng th\u1ec3 giao d\u1ecbch l\u00fac n\u00e0y.", 0));
                return;
            }
            askConfirm(o, CONFIRM_TRADE, hero.name + " m\u1eddi b\u1ea1n giao d\u1ecbch. \u0110\u1ed3ng \u00fd?");
            send(Messages.chat("\u0110\u00e3 g\u1eedi l\u1eddi m\u1eddi giao d\u1ecbch.", 0));
        }
    }

    private void openTrade(Session o) {
        trade = o;
        o.trade = this;
        tradeOffer = new Hero.Item[TRADE_SLOTS];
        o.tradeOffer = new Hero.Item[TRADE_SLOTS];
        tradeConfirmed = false;
        o.tradeConfirmed = false;
        send(Messages.tradePartner(o.hero, o.hero.id));
        send(Messages.tradeGoods(hero));
        o.send(Messages.tradePartner(hero, hero.id));
        o.send(Messages.tradeGoods(o.hero));
    }

    /**
     * The shop keeper's row "Giao d\u1ecbch": a menu of the other characters on the zone; the one
     * picked is invited to a trade (as 54 code 3), and the trade page opens when he agrees.
     */
    private void tradeMenu() {
        List<Session> others = server.in(zone);
        others.remove(this);
        if (others.isEmpty()) {
            send(Messages.chat("Kh\u00f4ng c\u00f3 ai \u0111\u1ec3 giao d\u1ecbch.", 0));
            return;
        }
        String[] rows = new String[others.size()];
        tradeList = new short[rows.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = others.get(i).hero.name;
            tradeList[i] = others.get(i).hero.id;
        }
        send(Messages.menu(MENU_TRADE, 0, rows, "Giao d\u1ecbch v\u1edbi"));
    }

    /** ListUtil's trade page: 0 put an item in a slot, 1 take it back, 2 confirm, 3 cancel. */
    private void tradeAction(int action, int slot, int id) {
        Session o = trade;
        if (o == null) {
            send(Messages.tradeClose());
            return;
        }
        if (action == 3) {
            closeTrade("Giao d\u1ecbch \u0111\u00e3 h\u1ee7y.");
            return;
        }
        if (action == 0 || action == 1) {
            Hero.Item it = hero.find(id);
            if (slot < 0 || slot >= TRADE_SLOTS) {
                return;
            }
            if (action == 0) {
                if (it == null || it.slot >= 0) {
                    send(Messages.chat("Kh\u00f4ng th\u1ec3 giao d\u1ecbch v\u1eadt ph\u1ea9m n\u00e0y.", 0));
                    return;
                }
                for (int i = 0; i < TRADE_SLOTS; i++) {
                    if (tradeOffer[i] == it) {
                        tradeOffer[i] = null;
                    }
                }
                tradeOffer[slot] = it;
            } else {
                tradeOffer[slot] = null;
            }
            // A change of either offer asks both sides to confirm again.
            tradeConfirmed = false;
            o.tradeConfirmed = false;
            send(Messages.tradeOwn(hero, tradeOffer));
            o.send(Messages.tradeOffer(tradeOffer));
            return;
        }
        if (action == 2) {
            tradeConfirmed = true;
            if (!o.tradeConfirmed) {
                o.send(Messages.chat(hero.name + " \u0111\u00e3 x\u00e1c nh\u1eadn giao d\u1ecbch.", 0));
                return;
            }
            // Both offers leave their bags before either is given, so that an offered stack
            // does not take in the other side's items of its kind.
            List<Hero.Item> mine = takeOffer(this);
            List<Hero.Item> theirs = takeOffer(o);
            giveOffer(mine, o);
            giveOffer(theirs, this);
            closeTrade("Giao d\u1ecbch th\u00e0nh c\u00f4ng.");
        }
    }

    private static List<Hero.Item> takeOffer(Session from) {
        List<Hero.Item> taken = new ArrayList<Hero.Item>();
        for (int i = 0; i < from.tradeOffer.length; i++) {
            Hero.Item it = from.tradeOffer[i];
            if (it != null && from.hero.bag.remove(it)) {
                taken.add(it);
            }
        }
        return taken;
    }

    private static void giveOffer(List<Hero.Item> items, Session to) {
        for (int i = 0; i < items.size(); i++) {
            Hero.Item it = items.get(i);
            to.hero.add(it.t, it.count);
        }
    }

    private void closeTrade(String text) {
        Session o = trade;
        trade = null;
        tradeOffer = new Hero.Item[TRADE_SLOTS];
        send(Messages.tradeClose());
        send(Messages.inventory(hero));
        send(Messages.chat(text, 0));
        if (o != null) {
            o.trade = null;
            o.tradeOffer = new Hero.Item[TRADE_SLOTS];
            o.send(Messages.tradeClose());
            o.send(Messages.inventory(o.hero));
            o.send(Messages.chat(text, 0));
        }
    }

    /** ListUtil's storage page: 0 puts a bag item in the chest, 1 takes a chest item out. */
    private void storage(int op, int id) {
        if (op == 0) {
            Hero.Item it = hero.find(id);
            if (it == null || it.slot >= 0) {
                send(Messages.chat("Kh\u00f4ng th\u1ec3 c\u1ea5t v\u1eadt ph\u1ea9m n\u00e0y.", 0));
                return;
            }
            if (hero.storage.size() >= STORAGE_SLOTS) {
                send(Messages.chat("R\u01b0\u01a1ng \u0111\u1ed3 \u0111\u00e3 \u0111\u1ea7y.", 0));
                return;
            }
            hero.bag.remove(it);
            hero.storage.add(it);
        } else {
            Hero.Item it = null;
            for (int i = 0; i < hero.storage.size(); i++) {
                if (hero.storage.get(i).id == id) {
                    it = hero.storage.get(i);
                }
            }
            if (it == null) {
                return;
            }
            hero.storage.remove(it);
            hero.bag.add(it);
        }
        send(Messages.inventory(hero));
        send(Messages.storage(hero, STORAGE_SLOTS));
    }

    private void takeMail() {
        if (hero.mail.isEmpty()) {
            send(Messages.chat("H\u1ed9p th\u01b0 tr\u1ed1ng.", 0));
            return;
        }
        for (int i = 0; i < hero.mail.size(); i++) {
            Hero.Item it = hero.mail.get(i);
            hero.add(it.t, it.count);
        }
        hero.mail.clear();
        send(Messages.inventory(hero));
        send(Messages.mailbox(hero));
    }

    private List<Hero.Item> auctionGoods() {
        List<Hero.Item> goods = new ArrayList<Hero.Item>();
        for (int i = 0; i < AUCTION.length; i++) {
            goods.add(new Hero.Item((short) AUCTION[i], GameData.item(AUCTION[i]), 1));
        }
        return goods;
    }

    /** ListUtil's auction page: buys the listed item (its id is the template's) at its price. */
    private void auctionBuy(int id) {
        for (int i = 0; i < AUCTION.length; i++) {
            if (AUCTION[i] == id) {
                GameData.ItemT t = GameData.item(id);
                if (!pay(t.price)) {
                    return;
                }
                give(t, 1);
                send(Messages.money(hero));
                send(Messages.auction(0, 1, auctionGoods(), hero.gold));
                return;
            }
        }
        send(Messages.chat("V\u1eadt ph\u1ea9m \u0111\u00e3 \u0111\u01b0\u1ee3c b\u00e1n.", 0));
    }

    /**
     * ListUtil's upgrade page: 1 asks the cost of upgrading an equipment item, 2 upgrades it with
     * the materials named (one of each is used up) for that cost.
     */
    private void upgrade(int category, Hero.Item main, List<Hero.Item> parts) {
        int cost = 100 * hero.level;
        if (main == null || !main.t.isEquipment()) {
            send(Messages.chat("Ch\u1ec9 n\u00e2ng c\u1ea5p \u0111\u01b0\u1ee3c trang b\u1ecb.", 0));
            return;
        }
        if (category == 1) {
            send(Messages.chat("Ph\u00ed n\u00e2ng c\u1ea5p " + main.t.name + ": " + cost + " xu.", 0));
        } else if (category == 2) {
            if (parts.isEmpty()) {
                send(Messages.chat("C\u1ea7n nguy\u00ean li\u1ec7u \u0111\u1ec3 n\u00e2ng c\u1ea5p.", 0));
                return;
            }
            if (!pay(cost)) {
                return;
            }
            for (int i = 0; i < parts.size(); i++) {
                Hero.Item it = parts.get(i);
                it.count--;
                if (it.count <= 0) {
                    hero.bag.remove(it);
                }
            }
            send(Messages.inventory(hero));
            send(Messages.chat("N\u00e2ng c\u1ea5p " + main.t.name + " th\u00e0nh c\u00f4ng.", 0));
        }
    }

    /** ListUtil's combine page: the parts make the sword when they hold its recipe (as craft). */
    private void combine(Map<Integer, Integer> given) {
        Integer skins = given.get(Integer.valueOf(20));
        Integer tusks = given.get(Integer.valueOf(21));
        if (skins == null || skins.intValue() < 5 || tusks == null || tusks.intValue() < 3) {
            send(Messages.chat("Kh\u00f4ng th\u1ec3 gh\u00e9p c\u00e1c v\u1eadt ph\u1ea9m n\u00e0y.", 0));
            return;
        }
        craft();
    }
}
