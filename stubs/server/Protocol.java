/*
 * Stand-in for the game's server (not the real one): the message numbers it speaks.
 *
 * The server messages are COPIED from game8.PacketDispatcher's public static final int table (same
 * names, same values), so that this package compiles on its own while game8 does not compile
 * whole; once it does, these constants are to refer to PacketDispatcher's. Re-check them against
 * PacketDispatcher.java when it changes. The request numbers are those that game8.ServerSender
 * writes (its method names in the comments).
 */
package server;

public final class Protocol {

    private Protocol() {
    }

    /** The key frame: sent once, unencrypted; the client XORs everything after it. */
    public static final int KEY = -40;
    /** Long-frame marker of encrypted frames: the real type and a 4-byte length follow. */
    public static final int LONG_FRAME = 127;

    // ---- Server messages: copied from game8.PacketDispatcher ----
    // Answers to client requests, numbered as the request.
    public static final int HANDLE_CREDENTIALS = 1;
    public static final int ON_MOVE_UPDATE = 4;
    public static final int ON_PET_UPDATE = 5;
    public static final int ON_NPC_MENU = 23;
    public static final int ON_FLOAT_TEXT = 27;
    public static final int ON_CHAT_LINE = -73;
    public static final int ON_MAP_SYNC = 100;
    // Messages the server sends on its own.
    public static final int ADD_NPC = 2;
    public static final int SHOW_CONFIRM = 8;
    public static final int ON_CHAT_MESSAGE = 10;
    public static final int ON_VERIFY_PROMPT = 11;
    public static final int ON_MAP_SETUP = 14;
    public static final int RESET_GAME_STATE = 16;
    public static final int LOAD_MAP = 17;
    public static final int UPDATE_OBJECT = 19;
    public static final int ON_DAMAGE = 20;
    public static final int ON_ATTACK = 21;
    public static final int ON_SKILL_UPDATE = 22;
    public static final int ON_INVENTORY = 25;
    public static final int ON_ACTION_STATE = 26;
    public static final int ON_SPAWN_EFFECT = 30;
    public static final int ON_SELF_INFO = 32;
    public static final int ON_SKILL_LIST = 33;
    public static final int ON_SHOP_LIST = 34;
    public static final int ON_IMAGE = 35;
    public static final int ON_SELECT_MENU = 36;
    public static final int ON_REMOVE_OBJECT = 37;
    public static final int ON_STATUS_CHANGE = 38;
    public static final int ON_EXP_GAIN = 39;
    public static final int ON_EFFECT_PLAY = 40;
    public static final int ON_ITEM_TEMPLATES = 41;
    public static final int ON_UNEQUIP = 42;
    public static final int ON_MONSTER_TEMPLATES = 43;
    public static final int ON_CHARACTER_UPDATE = 44;
    public static final int ON_GAME_INIT = 45;
    public static final int ON_BINARY_IMAGE = 46;
    public static final int ON_REMOVE_FRIEND = 47;
    public static final int ON_BUFF_UPDATE = 51;
    public static final int ON_HP_CHANGE = 53;
    public static final int ON_EQUIP_SLOT = 55;
    public static final int ON_NOTICE = 56;
    public static final int ON_NOTICE_TIMED = 57;
    public static final int ON_LIST_UPDATE = 58;
    public static final int ON_TRADE_INFO = 59;
    public static final int ON_TIMER = 61;
    public static final int ON_CHAT_ITEMS = 62;
    public static final int ON_MAP_IMAGE = 64;
    public static final int ON_SHOP_IDS = 65;
    public static final int ON_SKILL_GROUPS = 69;
    public static final int ON_COUNTDOWN = 72;
    public static final int ON_CHAT_ITEM = 73;
    public static final int ON_NEARBY_PLAYERS = 74;
    public static final int ON_TRADE = 75;
    public static final int ON_CLAN = 76;
    public static final int ON_STORAGE = 77;
    public static final int ON_STAT_UPDATE = 78;
    public static final int ON_SKILL_HIT = 79;
    public static final int ON_AUCTION = 80;
    public static final int ON_MOB_STATUS = 81;
    public static final int ON_MAILBOX = 82;
    public static final int ON_EVENT_FLAG = 83;

    // ---- Client requests: the types game8.ServerSender writes ----
    /** sendClientInfo: user, password, hint, scale, code, model, source, state. */
    public static final int REQ_LOGIN = 1;
    /** sendAck: the scale byte, sent just before the login. */
    public static final int REQ_ACK = -1;
    /** sendLogin: user, password (a bare login). */
    public static final int REQ_LOGIN_BARE = -5;
    /** sendItemTable: the quick-slot table. */
    public static final int REQ_QUICK_SLOTS = 3;
    /** sendPosition: x, y. */
    public static final int REQ_MOVE = 4;
    /** sendCode5: a character's details (on sight, or "view info"). */
    public static final int REQ_CHAR_INFO = 5;
    /** sendListA: attack players (count, skill, ids, turn). */
    public static final int REQ_ATTACK_PLAYERS = 6;
    /** sendShortRequest: a monster's details. */
    public static final int REQ_MONSTER_INFO = 7;
    /** sendList9: attack monsters (count, skill, ids, turn). */
    public static final int REQ_ATTACK_MONSTERS = 9;
    /** sendRefresh: take everything in the mailbox (ListUtil's mail page). */
    public static final int REQ_MAIL_TAKE = 12;
    /** sendIndexedText: byte, text (character creation with a name in some copies). */
    public static final int REQ_CREATE_NAMED = 13;
    /** sendPing15: the mailbox (ListUtil's mail page opens). */
    public static final int REQ_MAIL = 15;
    /** sendRequest: short. */
    public static final int REQ_SHORT18 = 18;
    /** sendIdRequest: an NPC's menu, or use of an item. */
    public static final int REQ_ID = 23;
    /** sendDefaultTarget / sendTargetInfo: the player's stall. */
    public static final int REQ_STALL = 24;
    /** sendName: a line of local chat. */
    public static final int REQ_CHAT = 27;
    /** sendSlotChange: byte code, short id (inventory action). */
    public static final int REQ_SLOT_CHANGE = 28;
    /** sendSelect: byte 0, short id (buy). */
    public static final int REQ_SELECT = 29;
    /** sendPing: empty. */
    public static final int REQ_PING = 31;
    /** sendModeRequest: party and duel actions by mode byte. */
    public static final int REQ_MODE = 48;
    /** sendByte49: zones (-1 or 0 the list, n zone n). */
    public static final int REQ_ZONE = 49;
    /** sendItemUse (3 bytes: tab, item id; ListUtil's auction bid) / sendByteStringByteShort (a list dialog's action). */
    public static final int REQ_ITEM_USE = 50;
    /** sendTradeAccept (5 bytes: quest dialog) / sendTradeOffer (4 bytes: action 0 put, 1 take, 2 confirm, 3 cancel; slot; id). */
    public static final int REQ_QUEST = 52;
    /** sendCode54: trade (0 invite id, 1 accept, 2 decline). */
    public static final int REQ_TRADE = 54;
    /** sendIndexedShort: byte kind, short layer (a layer-5 target). */
    public static final int REQ_INTERACT = 60;
    /** sendInt: an int choice (ListScreen). */
    public static final int REQ_INT = 63;
    /** sendByteInt (2 bytes) / sendOptionalShort (party invite) / sendByteStringShort (party answer). */
    public static final int REQ_66 = 66;
    /** ListUtil's shop: sendShortTriple (7 bytes: type, shop, item, count; buy) / sendByteListA (type, tab, n, ids; sell). */
    public static final int REQ_SHOP = 67;
    /** sendListWithAmounts: combine items (ListUtil). */
    public static final int REQ_COMBINE = 68;
    /** sendTargetList (1: the upgrade's cost) / sendTargetArray (2: upgrade with materials). */
    public static final int REQ_UPGRADE = 70;
    /** sendString71: a line of world chat. */
    public static final int REQ_WORLD_CHAT = 71;
    /** sendByte89: cast a self or buff skill. */
    public static final int REQ_SELF_SKILL = 89;
    /** sendAction: character creation (tab, value), or a monster template request (0, sprite). */
    public static final int REQ_ACTION = 100;
    /** sendByteText: friends (0 add, 1 accept, 2 decline, 3 remove, 4 list). */
    public static final int REQ_BYTE_TEXT = 101;
    /** sendText. */
    public static final int REQ_TEXT = -18;
    /** sendShortByte: byte tab, short page (ListUtil's auction paging). */
    public static final int REQ_AUCTION_PAGE = -21;
    /** sendShortValue: attack a player (menu entry). */
    public static final int REQ_ATTACK_PLAYER = -22;
    /** sendShortBytes: a menu's selection (menu id, sub id, row). */
    public static final int REQ_MENU = -30;
    /** sendStringList: the answers of a verify prompt. */
    public static final int REQ_VERIFY = -31;
    /** sendShortBytesAlt: the answer of a confirm (id, kind, 1 ok / 0 cancel). */
    public static final int REQ_CONFIRM = -32;
    /** sendFlagShort: an image. */
    public static final int REQ_IMAGE = -51;
    /** sendFlagInt: sprite or effect data, or picking up a dropped item. */
    public static final int REQ_DATA = -52;
    /** sendReset: the PK mode menu. */
    public static final int REQ_RESET = -56;
    /** sendEquipSlots: auto-play settings. */
    public static final int REQ_AUTO = -59;
    /** sendChapterSelect: byte, short id, byte mode. */
    public static final int REQ_CHAPTER = -64;
    /** sendBytesShort: 0 store (bag index, id) / 1 take out (chest slot, id) (ListUtil's storage). */
    public static final int REQ_STORAGE = -72;
    /** sendTextPair: a line to a named chat (a player, the party, the world). */
    public static final int REQ_CHAT_TO = -73;
    /** sendByte74. */
    public static final int REQ_BYTE74 = -74;
    /** sendCode124: take an item from the nearby list (gift). */
    public static final int REQ_TAKE = -124;
    /** sendByte125: the session id. */
    public static final int REQ_SESSION = -125;
}
