package game8;

/**
 * Hands every server packet to the PacketHandler method that reads it (PacketReader.handler; the
 * reading thread calls process for each packet and onConnectionLost or onClose when the connection ends).
 *
 * The table below is the one list of server message numbers; the stand-in server uses it too. A
 * message that answers a client request has the type of that request (ServerSender); every other
 * message has a number that no request uses. -40 (the key, read by PacketReaderTask itself) and
 * 127 (the long-frame marker) are never message numbers.
 */
public final class PacketDispatcher {

    // Answers to client requests, numbered as the request.
    /** Answers the login, ServerSender.sendClientInfo (1): the account's name and password. */
    public static final int HANDLE_CREDENTIALS = 1;
    /**
     * Numbered as ServerSender.sendPosition (4): a character picked an object up (owner id, the
     * object's kind, its id); the object flies to the owner (GameScreen.replaceUnit). Other
     * players' moves come as UPDATE_OBJECT.
     */
    public static final int ON_PICK_UP = 4;
    /** Answers ServerSender.requestCharacterInfo (5), sent for each character that appears: its details. */
    public static final int ON_CHARACTER_DETAILS = 5;
    /** Answers ServerSender.sendIdRequest (23) on an NPC: the NPC's menu. */
    public static final int ON_NPC_MENU = 23;
    /** Answers ServerSender.sendLocalChat (27), a chat line: the line over the speaker. */
    public static final int ON_FLOAT_TEXT = 27;
    /** Answers ServerSender.sendChatTo (-73), a line to a named chat: the line in that chat. */
    public static final int ON_CHAT_LINE = -73;
    /** Answers ServerSender.sendAction (100) with action 0, a sprite request: the sprite data. */
    public static final int ON_SPRITE_TEMPLATES = 100;

    // Messages the server sends on its own.
    public static final int ADD_NPC = 2;
    /**
     * Answered on GameCanvas.packetHandler, which keeps the state for the answer.
     */
    public static final int SHOW_CONFIRM = 8;
    public static final int ON_CHAT_MESSAGE = 10;
    public static final int ON_VERIFY_PROMPT = 11;
    public static final int ON_CHARACTER_SETUP = 14;
    public static final int RESET_GAME_STATE = 16;
    public static final int LOAD_MAP = 17;
    public static final int UPDATE_OBJECT = 19;
    public static final int ON_DAMAGE = 20;
    public static final int ON_ATTACK = 21;
    public static final int ON_MONSTER_ACTION = 22;
    public static final int ON_INVENTORY = 25;
    public static final int ON_OBJECT_DEATH = 26;
    public static final int ON_MONSTER_INFO = 30;
    public static final int ON_SELF_INFO = 32;
    public static final int ON_SHOP_ITEMS = 33;
    public static final int ON_QUEST_LISTS = 34;
    public static final int ON_IMAGE = 35;
    /**
     * Also runs on GameCanvas.packetHandler, as does ON_TIMER.
     */
    public static final int ON_NPC_DIALOG = 36;
    public static final int ON_REMOVE_OBJECT = 37;
    public static final int ON_SKILL_CAST = 38;
    public static final int ON_EXP_GAIN = 39;
    public static final int ON_EFFECT_PLAY = 40;
    public static final int ON_SKILL_TEMPLATES = 41;
    public static final int ON_REMOVE_CHARACTER_KILL_MONSTER = 42;
    public static final int ON_MONSTER_TEMPLATES = 43;
    public static final int ON_CHARACTER_UPDATE = 44;
    public static final int ON_GAME_INIT = 45;
    public static final int ON_BINARY_IMAGE = 46;
    public static final int ON_ALERT = 47;
    public static final int ON_BUFF_UPDATE = 51;
    public static final int ON_HP_CHANGE = 53;
    public static final int ON_TEAM_CHANGE = 55;
    public static final int ON_NOTICE = 56;
    public static final int ON_NOTICE_TIMED = 57;
    public static final int ON_LIST_UPDATE = 58;
    public static final int ON_PARTY_OR_FRIEND_INVITE = 59;
    public static final int ON_TIMER = 61;
    public static final int ON_ITEMS_RECEIVED = 62;
    public static final int ON_MAP_IMAGE = 64;
    public static final int ON_SHOP_IDS = 65;
    public static final int ON_SKILL_GROUPS = 69;
    public static final int ON_COUNTDOWN = 72;
    public static final int ON_GIFT = 73;
    public static final int ON_ITEM_BROWSER = 74;
    public static final int ON_TRADE = 75;
    public static final int ON_CLAN = 76;
    public static final int ON_STORAGE = 77;
    public static final int ON_SCREEN_EFFECT = 78;
    public static final int ON_PET_ATTACK = 79;
    public static final int ON_AUCTION = 80;
    public static final int ON_MOB_STATUS = 81;
    public static final int ON_MAILBOX = 82;
    /**
     * Every number here must differ from the answer numbers above and from -40 and 127; a
     * duplicate case label would not compile.
     */
    public static final int ON_EVENT_FLAG = 83;

    /**
     * Runs on the reading thread. The few PacketHandler methods that keep state for a later answer
     * (a confirm, a dialog) run on the canvas's PacketHandler, GameCanvas.packetHandler.
     */
    public final void process(DataBuffer packet) {
        // Read once per packet; only the four cases that call hud use it, and if it is null they
        // throw NullPointerException.
        PacketHandler hud = GameCanvas.packetHandler;
        // packet.type is a byte, so every case constant must lie in -128..127; a larger one would
        // not compile.
        switch (packet.type) {
            case HANDLE_CREDENTIALS:
                hud.handleCredentials(packet);
                break;
            case ON_PICK_UP:
                PacketHandler.onPickUp(packet);
                break;
            case ON_CHARACTER_DETAILS:
                PacketHandler.onCharacterDetails(packet);
                break;
            case ON_NPC_MENU:
                PacketHandler.onNpcMenu(packet);
                break;
            case ON_FLOAT_TEXT:
                PacketHandler.onFloatText(packet);
                break;
            case ON_CHAT_LINE:
                PacketHandler.onChatLine(packet);
                break;
            case ON_SPRITE_TEMPLATES:
                PacketHandler.onSpriteTemplates(packet);
                break;
            case ADD_NPC:
                PacketHandler.addNpc(packet);
                break;
            case SHOW_CONFIRM:
                hud.showConfirm(packet);
                break;
            case ON_CHAT_MESSAGE:
                PacketHandler.onChatMessage(packet);
                break;
            case ON_VERIFY_PROMPT:
                PacketHandler.onVerifyPrompt(packet);
                break;
            case ON_CHARACTER_SETUP:
                PacketHandler.onCharacterSetup(packet);
                break;
            case RESET_GAME_STATE:
                PacketHandler.resetGameState(packet);
                break;
            case LOAD_MAP:
                PacketHandler.loadMap(packet);
                break;
            case UPDATE_OBJECT:
                PacketHandler.updateObject(packet);
                break;
            case ON_DAMAGE:
                PacketHandler.onDamage(packet);
                break;
            case ON_ATTACK:
                PacketHandler.onAttack(packet);
                break;
            case ON_MONSTER_ACTION:
                PacketHandler.onMonsterAction(packet);
                break;
            case ON_INVENTORY:
                PacketHandler.onInventory(packet);
                break;
            case ON_OBJECT_DEATH:
                PacketHandler.onObjectDeath(packet);
                break;
            case ON_MONSTER_INFO:
                PacketHandler.onMonsterInfo(packet);
                break;
            case ON_SELF_INFO:
                PacketHandler.onSelfInfo(packet);
                break;
            case ON_SHOP_ITEMS:
                PacketHandler.onShopItems(packet);
                break;
            case ON_QUEST_LISTS:
                PacketHandler.onQuestLists(packet);
                break;
            case ON_IMAGE:
                PacketHandler.onImage(packet);
                break;
            case ON_NPC_DIALOG:
                hud.onNpcDialog(packet);
                break;
            case ON_REMOVE_OBJECT:
                PacketHandler.onRemoveObject(packet);
                break;
            case ON_SKILL_CAST:
                PacketHandler.onSkillCast(packet);
                break;
            case ON_EXP_GAIN:
                PacketHandler.onExpGain(packet);
                break;
            case ON_EFFECT_PLAY:
                PacketHandler.onEffectPlay(packet);
                break;
            case ON_SKILL_TEMPLATES:
                PacketHandler.onSkillTemplates(packet);
                break;
            case ON_REMOVE_CHARACTER_KILL_MONSTER:
                PacketHandler.onRemoveCharacterKillMonster(packet);
                break;
            case ON_MONSTER_TEMPLATES:
                PacketHandler.onMonsterTemplates(packet);
                break;
            case ON_CHARACTER_UPDATE:
                PacketHandler.onCharacterUpdate(packet);
                break;
            case ON_GAME_INIT:
                PacketHandler.onGameInit(packet);
                break;
            case ON_BINARY_IMAGE:
                PacketHandler.onBinaryImage(packet);
                break;
            case ON_ALERT:
                PacketHandler.onAlert(packet);
                break;
            case ON_BUFF_UPDATE:
                PacketHandler.onBuffUpdate(packet);
                break;
            case ON_HP_CHANGE:
                PacketHandler.onHpChange(packet);
                break;
            case ON_TEAM_CHANGE:
                PacketHandler.onTeamChange(packet);
                break;
            case ON_NOTICE:
                PacketHandler.onNotice(packet);
                break;
            case ON_NOTICE_TIMED:
                PacketHandler.onNoticeTimed(packet);
                break;
            case ON_LIST_UPDATE:
                PacketHandler.onListUpdate(packet);
                break;
            case ON_PARTY_OR_FRIEND_INVITE:
                PacketHandler.onPartyOrFriendInvite(packet);
                break;
            case ON_TIMER:
                hud.onTimer(packet);
                break;
            case ON_ITEMS_RECEIVED:
                PacketHandler.onItemsReceived(packet);
                break;
            case ON_MAP_IMAGE:
                PacketHandler.onMapImage(packet);
                break;
            case ON_SHOP_IDS:
                PacketHandler.onShopIds(packet);
                break;
            case ON_SKILL_GROUPS:
                PacketHandler.onSkillGroups(packet);
                break;
            case ON_COUNTDOWN:
                PacketHandler.onCountdown(packet);
                break;
            case ON_GIFT:
                PacketHandler.onGift(packet);
                break;
            case ON_ITEM_BROWSER:
                PacketHandler.onItemBrowser(packet);
                break;
            case ON_TRADE:
                PacketHandler.onTrade(packet);
                break;
            case ON_CLAN:
                PacketHandler.onClan(packet);
                break;
            case ON_STORAGE:
                PacketHandler.onStorage(packet);
                break;
            case ON_SCREEN_EFFECT:
                PacketHandler.onScreenEffect(packet);
                break;
            case ON_PET_ATTACK:
                PacketHandler.onPetAttack(packet);
                break;
            case ON_AUCTION:
                PacketHandler.onAuction(packet);
                break;
            case ON_MOB_STATUS:
                PacketHandler.onMobStatus(packet);
                break;
            case ON_MAILBOX:
                PacketHandler.onMailbox(packet);
                break;
            case ON_EVENT_FLAG:
                PacketHandler.onEventFlag(packet);
                break;
            // An unknown type is only logged; its payload is dropped and the packet is still
            // closed below.
            default:
                GameUtil.log("unknown packet type " + packet.type);
                break;
        }
        // Reached after every case, known or not; an exception thrown by a handler skips it.
        packet.close();
    }

    /**
     * The connection was lost after it had been up for more than 500 ms. The game screen closes
     * it and tells the player (or, on the start menu, tears the game down).
     */
    public final void onConnectionLost() {
        // With no game screen the lost connection goes unreported.
        if (GameCanvas.gameScreen != null) {
            GameCanvas.gameScreen.onResume();
        }
    }

    /** The connection failed or ended within 500 ms of opening: handled as a lost connection. */
    public final void onClose() {
        // An early failure and a later loss take the same path.
        this.onConnectionLost();
    }
}
