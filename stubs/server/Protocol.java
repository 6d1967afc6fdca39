/*
 * Stand-in for the game's server (not the real one): the message numbers it speaks.
 *
 * The server messages are game8.PacketDispatcher's number table, the one the client dispatches
 * by. The request numbers are those that game8.ServerSender writes (its method names in the
 * comments).
 */
package server;

import game8.PacketDispatcher;

public final class Protocol {

    private Protocol() {
    }

    /** The key frame: sent once, unencrypted; the client XORs everything after it. */
    public static final int KEY = -40;
    /** Long-frame marker of encrypted frames: the real type and a 4-byte length follow. */
    public static final int LONG_FRAME = 127;

    // ---- Server messages: game8.PacketDispatcher's table ----
    // Answers to client requests, numbered as the request.
    public static final int HANDLE_CREDENTIALS = PacketDispatcher.HANDLE_CREDENTIALS;
    public static final int ON_PICK_UP = PacketDispatcher.ON_PICK_UP;
    public static final int ON_CHARACTER_DETAILS = PacketDispatcher.ON_CHARACTER_DETAILS;
    public static final int ON_NPC_MENU = PacketDispatcher.ON_NPC_MENU;
    public static final int ON_FLOAT_TEXT = PacketDispatcher.ON_FLOAT_TEXT;
    public static final int ON_CHAT_LINE = PacketDispatcher.ON_CHAT_LINE;
    public static final int ON_SPRITE_TEMPLATES = PacketDispatcher.ON_SPRITE_TEMPLATES;
    // Messages the server sends on its own.
    public static final int ADD_NPC = PacketDispatcher.ADD_NPC;
    public static final int SHOW_CONFIRM = PacketDispatcher.SHOW_CONFIRM;
    public static final int ON_CHAT_MESSAGE = PacketDispatcher.ON_CHAT_MESSAGE;
    public static final int ON_VERIFY_PROMPT = PacketDispatcher.ON_VERIFY_PROMPT;
    public static final int ON_CHARACTER_SETUP = PacketDispatcher.ON_CHARACTER_SETUP;
    public static final int RESET_GAME_STATE = PacketDispatcher.RESET_GAME_STATE;
    public static final int LOAD_MAP = PacketDispatcher.LOAD_MAP;
    public static final int UPDATE_OBJECT = PacketDispatcher.UPDATE_OBJECT;
    public static final int ON_DAMAGE = PacketDispatcher.ON_DAMAGE;
    public static final int ON_ATTACK = PacketDispatcher.ON_ATTACK;
    public static final int ON_MONSTER_ACTION = PacketDispatcher.ON_MONSTER_ACTION;
    public static final int ON_INVENTORY = PacketDispatcher.ON_INVENTORY;
    public static final int ON_OBJECT_DEATH = PacketDispatcher.ON_OBJECT_DEATH;
    public static final int ON_MONSTER_INFO = PacketDispatcher.ON_MONSTER_INFO;
    public static final int ON_SELF_INFO = PacketDispatcher.ON_SELF_INFO;
    public static final int ON_SHOP_ITEMS = PacketDispatcher.ON_SHOP_ITEMS;
    public static final int ON_QUEST_LISTS = PacketDispatcher.ON_QUEST_LISTS;
    public static final int ON_IMAGE = PacketDispatcher.ON_IMAGE;
    public static final int ON_NPC_DIALOG = PacketDispatcher.ON_NPC_DIALOG;
    public static final int ON_REMOVE_OBJECT = PacketDispatcher.ON_REMOVE_OBJECT;
    public static final int ON_SKILL_CAST = PacketDispatcher.ON_SKILL_CAST;
    public static final int ON_EXP_GAIN = PacketDispatcher.ON_EXP_GAIN;
    public static final int ON_EFFECT_PLAY = PacketDispatcher.ON_EFFECT_PLAY;
    public static final int ON_SKILL_TEMPLATES = PacketDispatcher.ON_SKILL_TEMPLATES;
    public static final int ON_MONSTER_TEMPLATES = PacketDispatcher.ON_MONSTER_TEMPLATES;
    public static final int ON_CHARACTER_UPDATE = PacketDispatcher.ON_CHARACTER_UPDATE;
    public static final int ON_GAME_INIT = PacketDispatcher.ON_GAME_INIT;
    public static final int ON_BINARY_IMAGE = PacketDispatcher.ON_BINARY_IMAGE;
    public static final int ON_ALERT = PacketDispatcher.ON_ALERT;
    public static final int ON_BUFF_UPDATE = PacketDispatcher.ON_BUFF_UPDATE;
    public static final int ON_HP_CHANGE = PacketDispatcher.ON_HP_CHANGE;
    public static final int ON_TEAM_CHANGE = PacketDispatcher.ON_TEAM_CHANGE;
    public static final int ON_NOTICE = PacketDispatcher.ON_NOTICE;
    public static final int ON_NOTICE_TIMED = PacketDispatcher.ON_NOTICE_TIMED;
    public static final int ON_LIST_UPDATE = PacketDispatcher.ON_LIST_UPDATE;
    public static final int ON_PARTY_OR_FRIEND_INVITE = PacketDispatcher.ON_PARTY_OR_FRIEND_INVITE;
    public static final int ON_TIMER = PacketDispatcher.ON_TIMER;
    public static final int ON_ITEMS_RECEIVED = PacketDispatcher.ON_ITEMS_RECEIVED;
    public static final int ON_SHOP_IDS = PacketDispatcher.ON_SHOP_IDS;
    public static final int ON_SKILL_GROUPS = PacketDispatcher.ON_SKILL_GROUPS;
    public static final int ON_COUNTDOWN = PacketDispatcher.ON_COUNTDOWN;
    public static final int ON_GIFT = PacketDispatcher.ON_GIFT;
    public static final int ON_ITEM_BROWSER = PacketDispatcher.ON_ITEM_BROWSER;
    public static final int ON_TRADE = PacketDispatcher.ON_TRADE;
    public static final int ON_CLAN = PacketDispatcher.ON_CLAN;
    public static final int ON_STORAGE = PacketDispatcher.ON_STORAGE;
    public static final int ON_SCREEN_EFFECT = PacketDispatcher.ON_SCREEN_EFFECT;
    public static final int ON_PET_ATTACK = PacketDispatcher.ON_PET_ATTACK;
    public static final int ON_AUCTION = PacketDispatcher.ON_AUCTION;
    public static final int ON_MAILBOX = PacketDispatcher.ON_MAILBOX;
    public static final int ON_EVENT_FLAG = PacketDispatcher.ON_EVENT_FLAG;

    // ---- Client requests: the types game8.ServerSender writes ----
    /** sendClientInfo: user, password, hint, scale, code, model, source, state. */
    public static final int REQ_LOGIN = 1;
    /** sendAck: the scale byte, sent just before the login. */
    public static final int REQ_ACK = -1;
    /** sendLogin: user, password (a bare login). */
    public static final int REQ_LOGIN_BARE = -5;
    /** sendQuickSlots: the quick-slot table. */
    public static final int REQ_QUICK_SLOTS = 3;
    /** sendPosition: x, y. */
    public static final int REQ_MOVE = 4;
    /** requestCharacterInfo: a character's details (on sight, or "view info"). */
    public static final int REQ_CHAR_INFO = 5;
    /** sendAttackPlayers: attack players (count, skill, ids, turn). */
    public static final int REQ_ATTACK_PLAYERS = 6;
    /** requestMonsterInfo: a monster's details. */
    public static final int REQ_MONSTER_INFO = 7;
    /** sendAttackMonsters: attack monsters (count, skill, ids, turn). */
    public static final int REQ_ATTACK_MONSTERS = 9;
    /** sendTakeAllMail: take everything in the mailbox (ListUtil's mail page). */
    public static final int REQ_MAIL_TAKE = 12;
    /** sendCreateCharacter: byte, text (character creation with a name in some copies). */
    public static final int REQ_CREATE_NAMED = 13;
    /** requestMailbox: the mailbox (ListUtil's mail page opens). */
    public static final int REQ_MAIL = 15;
    /** sendIdRequest: an NPC's menu, or use of an item. */
    public static final int REQ_ID = 23;
    /** sendCloseStall / sendTargetInfo: the player's stall. */
    public static final int REQ_STALL = 24;
    /** sendLocalChat: a line of local chat. */
    public static final int REQ_CHAT = 27;
    /** sendSlotChange: byte code, short id (inventory action). */
    public static final int REQ_SLOT_CHANGE = 28;
    /** sendSelect: byte 0, short id (buy). */
    public static final int REQ_SELECT = 29;
    /** sendRevive: empty; the fallen character's revive (GameScreen.reset). */
    public static final int REQ_PING = 31;
    /** sendPartyRequest: the party by mode byte (0 list, 1 invite id, 2 answer, 3 kick, 4 disband, 5 leave). */
    public static final int REQ_MODE = 48;
    /**
     * sendPkMode: the PK mode (-1 peace; 0 against all, after the settings' confirm; 1 to 5 the
     * team of that headband colour, MenuDialog's five colours).
     */
    public static final int REQ_PK = 49;
    /** sendAuctionBid (3 bytes: tab, item id; ListUtil's auction bid) / sendByteStringByteShort (a list dialog's action). */
    public static final int REQ_ITEM_USE = 50;
    /** sendQuestAnswer (5 bytes: quest dialog) / sendTradeOffer (4 bytes: action 0 put, 1 take, 2 confirm, 3 cancel; slot; id). */
    public static final int REQ_QUEST = 52;
    /** sendDuel: the duel (0 challenge id, 1 accept, 2 refuse; the stand-in's own 3: a trade invite). */
    public static final int REQ_DUEL = 54;
    /** sendIndexedShort: byte kind, short layer (a layer-5 target). */
    public static final int REQ_INTERACT = 60;
    /** sendInt: an int choice (ListScreen). */
    public static final int REQ_INT = 63;
    /** sendByteInt (2 bytes: top-up, clan command / member action) / sendOptionalShort (clan invite) / sendByteStringShort (an invitation's answer). */
    public static final int REQ_66 = 66;
    /** ListUtil's shop: sendShopBuy (7 bytes: type, shop, item, count; buy) / sendShopSell (type, tab, n, ids; sell). */
    public static final int REQ_SHOP = 67;
    /** sendListWithAmounts: combine items (ListUtil). */
    public static final int REQ_COMBINE = 68;
    /** sendUpgradeList (1: the upgrade's cost) / sendUpgradeArray (2: upgrade with materials). */
    public static final int REQ_UPGRADE = 70;
    /** sendWorldChat: a line of world chat. */
    public static final int REQ_WORLD_CHAT = 71;
    /** sendSkillCast: cast a self or buff skill. */
    public static final int REQ_SELF_SKILL = 89;
    /** sendAction: character creation (tab, value), or a monster template request (0, sprite). */
    public static final int REQ_ACTION = 100;
    /** sendFriendCommand: friends (0 add, 1 accept, 2 decline, 3 remove, 4 list). */
    public static final int REQ_BYTE_TEXT = 101;
    /** requestAuctionPage: byte tab, short page (ListUtil's auction paging). */
    public static final int REQ_AUCTION_PAGE = -21;
    /** requestPlayerView: view a player (the player menu's first entry, GameScreen case 19). */
    public static final int REQ_VIEW = -22;
    /** sendMenuChoice: a menu's selection (menu id, sub id, row). */
    public static final int REQ_MENU = -30;
    /** sendVerifyAnswers: the answers of a verify prompt. */
    public static final int REQ_VERIFY = -31;
    /** sendConfirmAnswer: the answer of a confirm (id, kind, 1 ok / 0 cancel). */
    public static final int REQ_CONFIRM = -32;
    /** requestImage: an image. */
    public static final int REQ_IMAGE = -51;
    /** requestData: sprite or effect data, or picking up a dropped item. */
    public static final int REQ_DATA = -52;
    /** sendReset: the PK mode menu. */
    public static final int REQ_RESET = -56;
    /** sendEquipSlots: auto-play settings. */
    public static final int REQ_AUTO = -59;
    /** sendChapterSelect: byte, short id, byte mode. */
    public static final int REQ_CHAPTER = -64;
    /** sendStorageMove: 0 store (bag index, id) / 1 take out (chest slot, id) (ListUtil's storage). */
    public static final int REQ_STORAGE = -72;
    /** sendChatTo: a line to a named chat (a player, the party, the world). */
    public static final int REQ_CHAT_TO = -73;
    /** buyOfferedItem: the item browser's buy (game8.MenuScreen3): an offered item's id. */
    public static final int REQ_TAKE = -124;
    /** sendSessionId: the session id. */
    public static final int REQ_SESSION = -125;
}
