package game8;

/**
 * The in-game item menu (registry 33). No copy of the game holds this class; it is written from
 * its callers. It is one screen with several pages, each a grid of items (or, for quests, a list
 * of rows) over a detail panel with the selected entry's text:
 *
 * <ul>
 * <li>PAGE_BAG: the own bag (Character.bag) with gold and gems; "use" sends the item id as the
 * HUD does for potions (sendIdRequest).</li>
 * <li>PAGE_QUEST: categoryNames / categoryEntries as PacketHandler hands them (ListEntry2 rows:
 * label, hint, status in baseY); read only.</li>
 * <li>PAGE_TRADE: onTrade's lists: the own tradeable items (myItems, those in a trade slot also
 * in tradeSlotItems) and the partner's offer (offerItems) with partnerName, partnerLevel and the
 * gold offered; put, take back and confirm go out as sendTradeOffer.</li>
 * <li>PAGE_STORAGE: onStorage's stored items (offerItems, capacity slots) against the bag;
 * put and take go out as sendStorageMove.</li>
 * <li>PAGE_AUCTION: onAuction's listing page (offerItems) of category tab, capacity pages,
 * gold; paging is requestAuctionPage, buying sendAuctionBid.</li>
 * <li>PAGE_SHOP: the shop list PacketHandler hands over (items, tabs, shopId, shopType), or the
 * shop list GameScreen keeps (list; shop -126, opened as mode 5); buying is sendShopBuy, and
 * on the second tab the bag is shown for selling (sendShopSell).</li>
 * <li>PAGE_MAIL: onMailbox's items (mailItems); opening the page asks for them (requestMailbox),
 * taking them all is sendTakeAllMail.</li>
 * <li>PAGE_UPGRADE: a main item and up to three materials picked from the bag; the main item is
 * priced with sendUpgradeList and upgraded with sendUpgradeArray.</li>
 * <li>PAGE_COMBINE: up to four bag items combined with sendListWithAmounts.</li>
 * <li>PAGE_CHARACTER: the hero as onSelfInfo and onCharacterUpdate hold it, in rows by sub tab:
 * its values, its worn items (Character.items) and its learned skills with their levels; it sends
 * nothing.</li>
 * </ul>
 *
 * A bag item and a learned skill (the bag page, the character page's skills) go on a quick slot
 * other than the round button's: the item with QuickSlot.setItem (the slot uses it with
 * sendIdRequest), the skill with QuickSlot.setSkill; then the slots' layout goes to the server
 * (sendQuickSlots), as PacketHandler.onSelfInfo sends it.
 *
 * Which ServerSender method each action uses is inferred from the packet layouts: these are the
 * request methods that no class of any copy calls, matched to the data each page holds.
 *
 * Opening: GameScreen's HUD corner and SettingsMenu open the user pages; GameScreen's coin button
 * sets pageRequested and mode (5) first to open on that page; the server opens the trade, storage,
 * auction and shop pages by loading their data and calling show. close hands the page and the
 * selection back to GameScreen (splashHold, splashState), where the next opening restores them.
 */
public final class ListUtil extends BaseScreen implements EventHandler {

    /**
     * Page numbers also index pageNames, so the two must stay in the same order.
     */
    public static final int PAGE_BAG = 0;
    public static final int PAGE_QUEST = 1;
    public static final int PAGE_TRADE = 2;
    public static final int PAGE_STORAGE = 3;
    public static final int PAGE_AUCTION = 4;
    public static final int PAGE_SHOP = 5;
    public static final int PAGE_MAIL = 6;
    public static final int PAGE_UPGRADE = 7;
    public static final int PAGE_COMBINE = 8;
    public static final int PAGE_CHARACTER = 9;

    // Commands of the labels this screen makes.
    private static final int CMD_CLOSE = 0;
    private static final int CMD_MENU = 1;
    private static final int CMD_NOTICE = 2;
    private static final int CMD_USE = 10;
    private static final int CMD_BUY = 11;
    private static final int CMD_SELL = 12;
    private static final int CMD_TRADE_PUT = 13;
    private static final int CMD_TRADE_TAKE = 14;
    private static final int CMD_TRADE_CONFIRM = 15;
    private static final int CMD_STORE = 16;
    private static final int CMD_UNSTORE = 17;
    private static final int CMD_BID = 18;
    private static final int CMD_PAGE_PREV = 19;
    private static final int CMD_PAGE_NEXT = 20;
    private static final int CMD_TAKE_ALL = 21;
    private static final int CMD_SET_MAIN = 22;
    private static final int CMD_ADD_PART = 23;
    private static final int CMD_UPGRADE = 24;
    private static final int CMD_ADD_COMBINE = 25;
    private static final int CMD_COMBINE = 26;
    private static final int CMD_CLEAR = 27;
    /** CMD_SLOT + n puts the entry on quick slot n. */
    private static final int CMD_SLOT = 30;

    /** Grid cell and text row sizes. */
    private static final int CELL = 26;
    private static final int LINE = 13;
    private static final int SUBTAB_H = 16;
    /** Trade slots, upgrade materials and combine parts. */
    private static final int TRADE_SLOTS = 12;
    private static final int UPGRADE_PARTS = 3;
    private static final int COMBINE_PARTS = 4;

    /**
     * One screen is shared: getInstance makes it on first use, and clears drops it.
     */
    private static ListUtil instance;

    /** When set, GameScreen loads /peticon.png with its images. Nothing in the code sets it. */
    public static boolean showPetIcon;
    /** True while this screen is shown; GameScreen keeps its key 13 to itself meanwhile. */
    public static boolean visible;
    /** Set with mode before opening: the next show opens on page mode. */
    public static boolean pageRequested;
    public static int mode;
    /** Set by GameScreen's HUD corner before opening: the next show opens the user pages. */
    public static boolean openUserPages;
    /**
     * Two texts GameScreen empties when the hero is not walking a path and keeps while he is; no
     * reader is known.
     */
    public static String searchText;
    public static String filterText;
    /**
     * Left soft key of the shop on devices without a pointer. Its text is the title the server
     * sends after the shop; it shows noticeText, or closes when the server sent no text.
     */
    public static UiLabel backButton;
    public static String noticeTitle;
    public static String noticeText;
    /** Quest categories: a name and the ListEntry2 rows of each. */
    public static String[] categoryNames;
    public static ObjectList[] categoryEntries;
    /** Sent with the game data (PacketHandler.onGameInit); no reader is known. */
    public static byte[] colorIds;
    /** Trade: the own items and those of them in a trade slot (Mob.state holds the slot). */
    public static ObjectList myItems;
    public static ObjectList tradeSlotItems;
    public static Mob selectedItem;
    public static boolean itemsLoaded;
    public static boolean reloaded;
    /** Trade partner; gold is also the auction's gold line. */
    public static String partnerName;
    public static int gold;
    public static int partnerLevel;
    public static int tradeId;
    /** The partner's offer, the storage content or the auction page, whichever came last. */
    public static ObjectList offerItems;
    public static Mob selectedOffer;
    public static boolean offerLoaded;
    public static boolean boxLoaded;
    public static boolean auctionLoaded;
    /** Mail box: the ids the server sends before the items (no reader is known) and the items. */
    public static short[] priceList;
    public static ObjectList mailItems;

    /** Texts of this screen. */
    public static String[] pageNames;
    public static String useLabel;
    public static String buyLabel;
    public static String sellLabel;
    public static String putLabel;
    public static String takeLabel;
    public static String storeLabel;
    public static String unstoreLabel;
    public static String takeAllLabel;
    public static String mainLabel;
    public static String partLabel;
    public static String combineLabel;
    public static String clearLabel;
    /** The actions putting an entry on a quick slot: this and the slot's number. */
    public static String slotLabel;
    public static String goldLabel;
    public static String gemLabel;
    public static String levelLabel;
    public static String pageLabel;
    public static String emptyText;
    public static String loadingText;
    public static String myItemsTab;
    public static String storageTab;
    /** The character page: its sub tabs and the names of the values of its first. */
    public static String[] characterTabs;
    public static String[] statLabels;

    /** Shop list handed over by the server or by GameScreen's coin button. */
    public ObjectList items;
    /** The shop list GameScreen keeps (shop -126), handed over when the HUD opens the menu. */
    public ObjectList list;
    /** The page shown and the selected cell or row; GameScreen hands back the last ones. */
    public int page;
    public int index;
    /** GameScreen's pending interaction, given back to it on close. */
    public boolean reopen;
    /** Shop tabs (setTabs) and the shop the buy requests name. */
    public String[] tabNames;
    public int tabCount;
    public int shopId;
    public int shopType;
    /** Storage slots, or the auction's page count. */
    public int capacity;
    /** Sub tab: shop buy/sell, trade own/partner, storage box/bag, quest category, auction category. */
    public int tab;
    /** Cursor frame 0..2 of drawCursor. */
    public int cursorFrame;
    /** Auction page shown (setAuctionValue 0). */
    public int auctionPage;

    /**
     * -1 while the user pages are shown; otherwise the one server page, which is then the only
     * page the title bar offers.
     */
    private int serverPage = -1;
    private boolean mailAsked;
    /**
     * Only an opening through openUserPages gives reopen back to GameScreen on close.
     */
    private boolean handedOver;
    private Mob upgradeMain;
    private final Mob[] upgradeParts = new Mob[UPGRADE_PARTS];
    private final ObjectList combineParts = new ObjectList();

    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;
    private int columns;
    private int gridX;
    private int gridY;
    private int gridH;
    private int slotY;
    private int infoY;
    private int detailY;
    private int detailH;
    private final Scroller gridScroll = new Scroller();
    private final Scroller detailScroll = new Scroller();
    /** The character page's value and skill rows, kept so that the selection and its detail stay. */
    private final ObjectList statRows = new ObjectList();
    private final ObjectList skillRows = new ObjectList();

    /** Detail text of the selected entry: Label rows, rebuilt when the selection changes. */
    private ObjectList detail = new ObjectList();
    private int detailRows;
    /**
     * The entry the detail was built for. Setting it to null makes the next paint rebuild the
     * detail.
     */
    private Object detailOf;
    private final UiLabel menuButton;
    private final UiLabel closeButton;

    static {
        Static.regClass(33);
        cinitclone();
    }

    public static void cinitclone() {
        searchText = "";
        filterText = "";
        noticeTitle = "";
        noticeText = "";
        partnerName = "";
        myItems = new ObjectList();
        tradeSlotItems = new ObjectList();
        offerItems = new ObjectList();
        mailItems = new ObjectList();
        // Indexed by the PAGE_ constants: entry 1 is Strings.questLabel, and the order must follow
        // the constants.
        pageNames = new String[] { "Hành trang", Strings.questLabel, "Giao dịch", "Rương đồ", "Đấu giá", "Cửa hàng", "Hộp thư", "Nâng cấp", "Ghép đồ", "Nhân vật" };
        useLabel = "Dùng";
        buyLabel = "Mua";
        sellLabel = "Bán";
        putLabel = "Đặt vào";
        takeLabel = "Rút lại";
        storeLabel = "Cất vào";
        unstoreLabel = "Lấy ra";
        takeAllLabel = "Nhận hết";
        mainLabel = "Đồ nâng cấp";
        partLabel = "Nguyên liệu";
        combineLabel = "Ghép";
        clearLabel = "Bỏ chọn";
        slotLabel = "Phím ";
        goldLabel = "Vàng: ";
        gemLabel = "Ngọc: ";
        levelLabel = "Cấp ";
        pageLabel = "Trang ";
        emptyText = "Không có vật phẩm";
        loadingText = "Đang tải...";
        myItemsTab = "Của bạn";
        storageTab = "Rương";
        characterTabs = new String[] { "Chỉ số", "Trang bị", "Kỹ năng" };
        statLabels = new String[] { "Cấp", "Sinh lực", "Nội lực", "Tấn công", "Phòng thủ", "Né tránh", "Chí mạng", "Sinh lực cộng thêm", "Nội lực cộng thêm", "Tiềm năng", "Kinh nghiệm" };
        // The handler is set when the instance is made.
        backButton = new UiLabel(Strings.closeLabel, CMD_NOTICE);
    }

    public static ListUtil getInstance() {
        if (instance == null) {
            instance = new ListUtil();
        }
        return instance;
    }

    public ListUtil() {
        // The back button is made before any instance; the newest instance becomes its handler. It
        // is null after clears until cinitclone runs.
        if (backButton != null) {
            backButton.handler = this;
        }
        this.menuButton = new UiLabel(Strings.menuLabel, this, CMD_MENU);
        this.closeButton = new UiLabel(Strings.closeLabel, this, CMD_CLOSE);
        // On a touch screen the options go on the left button (as ItemListScreen's menu), clear of "Đóng".
        this.middleButton = GameCanvas.hasPointer ? null : this.menuButton;
        this.leftButton = this.touchLeft();
        this.rightButton = this.closeButton;
    }

    /** The left button a page starts with: the options on a touch screen, none on keys. */
    private UiLabel touchLeft() {
        return GameCanvas.hasPointer ? this.menuButton : null;
    }

    /**
     * A new list holding the same entries in the same order, so the caller can keep or change its
     * own list (MenuScreen3 with useCopy, and the item and level tooltips).
     */
    public static ObjectList copy(ObjectList source) {
        // An empty source gives an empty list; a null source throws.
        ObjectList result = new ObjectList();
        for (int i = 0; i < source.size(); i++) {
            result.add(source.get(i));
        }
        return result;
    }

    /**
     * Corner marks around a cell centred on x, y: type 1 a 30 px slot (SettingsMenu), otherwise
     * a grid cell. The marks breathe out by cursorFrame (0..2) pixels; lit draws them yellow.
     */
    public static void drawCursor(ScaledGraphics g, int x, int y, int type, boolean lit) {
        // Type 1 gives half = 15 plus cursorFrame, so the marks sit 15 to 17 px from the centre; a
        // grid cell gives 13 to 15.
        int half = (type == 1 ? 30 : CELL) / 2 + getInstance().cursorFrame;
        int arm = 5;
        g.setColor(lit ? 0xFFFF00 : 0xFFFFFF);
        int left = x - half;
        int top = y - half;
        // right and bottom are where the 2 px bars on those sides start. With half 13 around x
        // 100, left is 87 and the right bar covers 111 and 112: 26 px across, the width of a cell.
        int right = x + half - 2;
        int bottom = y + half - 2;
        g.fillRect(left, top, arm, 2);
        g.fillRect(left, top, 2, arm);
        // The right-hand arm ends flush with the right bar.
        g.fillRect(right - arm + 2, top, arm, 2);
        g.fillRect(right, top, 2, arm);
        g.fillRect(left, bottom, arm, 2);
        g.fillRect(left, bottom - arm + 2, 2, arm);
        g.fillRect(right - arm + 2, bottom, arm, 2);
        g.fillRect(right, bottom - arm + 2, 2, arm);
    }

    /**
     * Shows the screen over parent, on the page the callers prepared: page mode after pageRequested,
     * the user pages after openUserPages (page and index follow from GameScreen), otherwise the
     * server page whose data has loaded. Called again while shown, it only takes in new data.
     */
    public final void show(BaseScreen parent) {
        // pageRequested wins over openUserPages. Each flag is cleared here, so it applies to one
        // opening only.
        if (pageRequested) {
            pageRequested = false;
            this.serverPage = -1;
            this.tabNames = null;
            this.tabCount = 0;
            this.leftButton = this.touchLeft();
            // setPage resets tab, index, both scrolls and the mail flag.
            this.setPage(mode);
        } else if (openUserPages) {
            openUserPages = false;
            // GameScreen hands over its pending interaction (reopen) with this opening only.
            this.handedOver = true;
            this.serverPage = -1;
            // The shop page of the user pages shows GameScreen's list.
            this.items = null;
            this.tabNames = null;
            this.tabCount = 0;
            this.leftButton = this.touchLeft();
        } else {
            int loaded = this.loadedPage();
            // Only a newly loaded server page resets the cursor; new data for the page already
            // shown keeps its index and tab.
            if (loaded != -1 && loaded != this.serverPage) {
                this.serverPage = loaded;
                this.page = loaded;
                this.index = 0;
                // The auction's tab is the category the server sent; the others start on tab 0.
                if (loaded != PAGE_AUCTION) {
                    this.tab = 0;
                }
                this.gridScroll.reset();
            }
        }
        // The own trade goods come whole again (onTrade forms 0 and 3) while tradeSlotItems only
        // grows: entries no longer listed have left their slots.
        for (int i = tradeSlotItems.size() - 1; i >= 0; i--) {
            if (!myItems.contains(tradeSlotItems.get(i))) {
                tradeSlotItems.removeAt(i);
            }
        }
        // Calling show again while shown does not switch screens a second time.
        if (GameCanvas.currentScreen != this) {
            this.switchTo(parent);
        }
        visible = true;
        this.layout();
        // The new data may change the selected entry, so the detail is rebuilt.
        this.detailOf = null;
    }

    /** The server page whose data has arrived, -1 for none. */
    private int loadedPage() {
        // When several flags are set, trade comes before storage and storage before auction.
        if (itemsLoaded || offerLoaded) {
            return PAGE_TRADE;
        }
        if (boxLoaded) {
            return PAGE_STORAGE;
        }
        if (auctionLoaded) {
            return PAGE_AUCTION;
        }
        return -1;
    }

    /** The menu's first page, with nothing picked (SettingsMenu). */
    public final void reset() {
        this.serverPage = -1;
        this.upgradeMain = null;
        for (int i = 0; i < this.upgradeParts.length; i++) {
            this.upgradeParts[i] = null;
        }
        this.combineParts.clear();
        this.setPage(PAGE_BAG);
    }

    /** The bag changed (an item moved): drops picks that left it and rebuilds the detail. */
    public final void refresh() {
        // A pick that the bag no longer contains is dropped, so no upgrade or combine request
        // names an item that left the bag.
        if (this.upgradeMain != null && !Character.bag.contains(this.upgradeMain)) {
            this.upgradeMain = null;
        }
        for (int i = 0; i < this.upgradeParts.length; i++) {
            if (this.upgradeParts[i] != null && !Character.bag.contains(this.upgradeParts[i])) {
                this.upgradeParts[i] = null;
            }
        }
        // The loop runs backwards so removeAt does not shift an unchecked entry past it.
        for (int i = this.combineParts.size() - 1; i >= 0; i--) {
            if (!Character.bag.contains(this.combineParts.get(i))) {
                this.combineParts.removeAt(i);
            }
        }
        this.detailOf = null;
    }

    /**
     * PacketHandler re-pointed selectedItem to the reloaded entry: the cursor follows it. It calls
     * this just before adding that entry to myItems, so an entry not yet listed goes at the end.
     */
    public final void refreshSelection() {
        if (this.page == PAGE_TRADE && this.tab == 0 && selectedItem != null) {
            int i = myItems.indexOf(selectedItem);
            this.index = i >= 0 ? i : myItems.size();
        }
        this.detailOf = null;
    }

    /** Trade: the item in this trade slot left it. */
    public final void removeSlot(int slot) {
        for (int i = tradeSlotItems.size() - 1; i >= 0; i--) {
            Mob m = (Mob) tradeSlotItems.get(i);
            // Every entry in that slot is taken out and its slot set to -1, so picked and
            // freeTradeSlot both see the slot as free.
            if (m != null && m.state == slot) {
                m.state = -1;
                tradeSlotItems.removeAt(i);
            }
        }
        this.detailOf = null;
    }

    /** Storage: the stored item in this slot now counts value; none left empties the slot. */
    public final void setSlot(int slot, int value) {
        for (int i = offerItems.size() - 1; i >= 0; i--) {
            Mob m = (Mob) offerItems.get(i);
            if (m != null && m.state == slot) {
                // A count of 0 or less removes the entry, so the storage counter drops by one.
                if (value <= 0) {
                    offerItems.removeAt(i);
                } else {
                    m.count = value;
                }
            }
        }
        this.detailOf = null;
    }

    /** Auction: value 0 is the page shown. */
    public final void setAuctionValue(int which, int value) {
        if (which == 0) {
            this.auctionPage = value;
        }
    }

    /** Shop tabs: the shop's name, and "more" (the bag, to sell) when the server allows it. */
    public final void setTabs(String[] names) {
        this.tabNames = names;
        // A server shop becomes the only page. tabCount is not set here, and the sub tabs show
        // only while it is above 1.
        this.serverPage = PAGE_SHOP;
        this.page = PAGE_SHOP;
        this.tab = 0;
        this.index = 0;
        this.gridScroll.reset();
        this.layout();
        this.detailOf = null;
    }

    /**
     * Back to the screen below. A user page shown and its selection go back to GameScreen for the
     * next opening, with the pending interaction it handed over. The server pages' data is dropped.
     */
    public final void close() {
        // Only user pages are remembered, and only while shown; a server page closing hands
        // GameScreen nothing.
        if (visible && this.serverPage == -1) {
            GameScreen.splashHold = this.page;
            GameScreen.splashState = this.index;
        }
        visible = false;
        // reopen goes back only when this opening took it over; otherwise GameScreen keeps its own
        // value.
        if (this.handedOver && this.previousScreen instanceof GameScreen) {
            ((GameScreen) this.previousScreen).actionPending = this.reopen;
        }
        this.handedOver = false;
        this.reopen = false;
        this.serverPage = -1;
        // All server page flags and lists are dropped before the early return below, so a close
        // from the server after the player has left still clears them.
        itemsLoaded = false;
        reloaded = false;
        offerLoaded = false;
        boxLoaded = false;
        auctionLoaded = false;
        selectedItem = null;
        selectedOffer = null;
        myItems.clear();
        tradeSlotItems.clear();
        offerItems.clear();
        this.items = null;
        this.tabNames = null;
        this.tabCount = 0;
        this.leftButton = this.touchLeft();
        this.mailAsked = false;
        // The server also closes its pages; by then the player may have left this screen.
        if (GameCanvas.currentScreen != this) {
            return;
        }
        // An action row left open over this screen is closed with it.
        if (GameCanvas.itemPicker.active) {
            GameCanvas.itemPicker.reset();
        }
        // Falls back to the world screen when nothing was below.
        BaseScreen back = this.previousScreen != null ? this.previousScreen : GameCanvas.gameScreen;
        back.makeCurrent();
    }

    // ---- pages

    /** The pages the title bar steps through: the server page alone, or the user pages. */
    private int[] pageList() {
        if (this.serverPage != -1) {
            // A server page is the only entry, so stepPage finds the same page and changes
            // nothing.
            return new int[] { this.serverPage };
        }
        ObjectList shop = this.shopList();
        // The shop page is listed only while a shop list with entries is held.
        if (shop != null && shop.size() > 0) {
            return new int[] { PAGE_BAG, PAGE_CHARACTER, PAGE_QUEST, PAGE_SHOP, PAGE_MAIL, PAGE_UPGRADE, PAGE_COMBINE };
        }
        return new int[] { PAGE_BAG, PAGE_CHARACTER, PAGE_QUEST, PAGE_MAIL, PAGE_UPGRADE, PAGE_COMBINE };
    }

    /**
     * Opens page p on its first tab and entry, with both scrolls at the top. Clearing mailAsked
     * makes the mail page ask the server again.
     */
    private void setPage(int p) {
        this.page = p;
        this.tab = 0;
        this.index = 0;
        this.gridScroll.reset();
        this.detailScroll.reset();
        this.detailOf = null;
        this.mailAsked = false;
        this.layout();
    }

    /**
     * Moves one page back (-1) or forward (1) through pageList, wrapping at both ends.
     */
    private void stepPage(int dir) {
        int[] list = this.pageList();
        // A page missing from the list, such as the shop after its list emptied, counts as
        // position 0.
        int at = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] == this.page) {
                at = i;
            }
        }
        at += dir;
        // With 7 pages, stepping back from the first lands on the seventh.
        if (at < 0) {
            at = list.length - 1;
        }
        if (at >= list.length) {
            at = 0;
        }
        if (list[at] != this.page) {
            this.setPage(list[at]);
        }
    }

    /**
     * The server's shop list wins over GameScreen's.
     */
    private ObjectList shopList() {
        if (this.items != null) {
            return this.items;
        }
        return this.list;
    }

    /** Names of the sub tabs of the page, null for none. */
    private String[] subTabs() {
        switch (this.page) {
            case PAGE_SHOP:
                // Shop sub tabs need tabNames and a tabCount above 1; otherwise the shop shows tab
                // 0 alone.
                if (this.tabNames != null && this.tabCount > 1) {
                    return this.tabNames;
                }
                return null;
            case PAGE_TRADE:
                // Tab 1 is named after the partner; a null name is drawn as empty text.
                return new String[] { myItemsTab, partnerName };
            case PAGE_STORAGE:
                return new String[] { storageTab, pageNames[PAGE_BAG] };
            case PAGE_QUEST:
                return categoryNames;
            case PAGE_CHARACTER:
                return characterTabs;
            default:
                return null;
        }
    }

    /** The items of the grid, null for the pages of rows. */
    private ObjectList gridList() {
        switch (this.page) {
            case PAGE_SHOP:
                // The shop's second tab lists the bag, which is what CMD_SELL sells from.
                return this.tab == 1 ? Character.bag : this.shopList();
            case PAGE_TRADE:
                return this.tab == 0 ? myItems : offerItems;
            case PAGE_STORAGE:
                return this.tab == 0 ? offerItems : Character.bag;
            case PAGE_AUCTION:
                return offerItems;
            case PAGE_MAIL:
                return mailItems;
            case PAGE_QUEST:
            case PAGE_CHARACTER:
                return null;
            default:
                // The bag, upgrade and combine pages all pick from the bag.
                return Character.bag;
        }
    }

    /** The rows of the row pages (quests, character), null for the others. */
    private ObjectList rowList() {
        if (this.page == PAGE_CHARACTER) {
            return this.characterRows();
        }
        // A tab beyond the categories the server sent gives no rows, and the empty text is drawn.
        if (this.page != PAGE_QUEST || categoryEntries == null || this.tab < 0 || this.tab >= categoryEntries.length) {
            return null;
        }
        return categoryEntries[this.tab];
    }

    private boolean rowPage() {
        return this.page == PAGE_QUEST || this.page == PAGE_CHARACTER;
    }

    /**
     * The character page's rows of its sub tab: the hero's values (ListEntry2 rows), its worn
     * items (the Mob entries) or its learned skills (ListEntry2 rows, baseX the skill).
     */
    private ObjectList characterRows() {
        // Rebuilt on every call (each paint and key step). The value and skill rows are reused
        // through row, so the selected row stays the same object and its detail is not rebuilt
        // every frame.
        Character hero = GameScreen.world;
        ObjectList rows = new ObjectList();
        if (this.tab == 0) {
            // The order must match statLabels: eleven values, one per label.
            String[] values = { String.valueOf(hero.level), hero.hp + "/" + hero.maxHp, hero.mp + "/" + hero.maxMp,
                    String.valueOf(Character.attack), String.valueOf(Character.defense), String.valueOf(Character.dodge),
                    String.valueOf(Character.critical), String.valueOf(Character.hpBonus), String.valueOf(Character.mpBonus),
                    String.valueOf(hero.potential), MathUtil.formatPercent(hero.percent) };
            for (int i = 0; i < values.length; i++) {
                rows.add(this.row(this.statRows, i, statLabels[i] + ": " + values[i], null, i));
            }
        } else if (this.tab == 1) {
            // Empty worn slots are skipped, so a row index is not a slot number.
            for (int i = 0; hero.items != null && i < hero.items.length; i++) {
                if (hero.items[i] != null) {
                    rows.add(hero.items[i]);
                }
            }
        } else {
            for (int i = 0; i < Character.skillLevels.length; i++) {
                LevelData skill = (LevelData) GameScreen.skillTable.get(i);
                if (skill != null && Character.skillLevels[i] > 0) {
                    // Using rows.size() as the index keeps the skill rows dense: the n-th learned
                    // skill reuses kept row n.
                    rows.add(this.row(this.skillRows, rows.size(), skill.title + " - " + levelLabel + Character.skillLevels[i], skill.label, i));
                }
            }
        }
        return rows;
    }

    /** The kept row i of rows, given this text; a changed text builds its detail again. */
    private ListEntry2 row(ObjectList rows, int i, String label, String hint, int value) {
        if (rows.size() <= i) {
            rows.add(new ListEntry2());
        }
        ListEntry2 e = (ListEntry2) rows.get(i);
        // Equal text leaves the row untouched, so buildDetail finds the same object and keeps its
        // detail and scroll.
        if (!label.equals(e.label)) {
            e.label = label;
            e.hint = hint;
            e.baseX = value;
            this.detailOf = null;
        }
        return e;
    }

    /**
     * The count the cursor moves over: rows on the row pages, grid items otherwise.
     */
    private int entryCount() {
        ObjectList entries = this.rowPage() ? this.rowList() : this.gridList();
        return entries == null ? 0 : entries.size();
    }

    private Object selected() {
        ObjectList entries = this.rowPage() ? this.rowList() : this.gridList();
        if (entries == null) {
            return null;
        }
        return entries.get(this.index);
    }

    /**
     * Whether the grid frames m green as picked on this page.
     */
    private boolean picked(Mob m) {
        if (m == null) {
            return false;
        }
        switch (this.page) {
            case PAGE_TRADE:
                // Only own items can be picked for trade; the partner's tab marks nothing.
                return this.tab == 0 && tradeSlotItems.contains(m);
            case PAGE_UPGRADE:
                if (m == this.upgradeMain) {
                    return true;
                }
                for (int i = 0; i < this.upgradeParts.length; i++) {
                    if (this.upgradeParts[i] == m) {
                        return true;
                    }
                }
                return false;
            case PAGE_COMBINE:
                return this.combineParts.contains(m);
            default:
                return false;
        }
    }

    // ---- layout and painting

    private void layout() {
        // A 240 px screen gives a 224 px panel at x 8; a 320 px screen is capped at 232, at x 44.
        this.panelW = GameCanvas.screenWidth - 16;
        if (this.panelW > 232) {
            this.panelW = 232;
        }
        this.panelX = (GameCanvas.screenWidth - this.panelW) / 2;
        // The title bar sits above the panel, the soft keys below it.
        this.panelY = 32;
        // 32 px are left above for the title and 34 below for the soft keys; the panel is capped
        // at 300.
        this.panelH = GameCanvas.screenHeight - this.panelY - 34;
        if (this.panelH > 300) {
            this.panelH = 300;
        }
        // 12 px of margin: a 224 px panel fits 8 columns of 26, with 8 px left on either side.
        this.columns = (this.panelW - 12) / CELL;
        if (this.columns < 1) {
            this.columns = 1;
        }
        this.gridX = this.panelX + (this.panelW - this.columns * CELL) / 2;
        int y = this.panelY + 4;
        if (this.subTabs() != null) {
            y += SUBTAB_H + 2;
        }
        this.slotY = y;
        // Upgrade and combine reserve a row of picked-item slots between the sub tabs and the
        // grid.
        if (this.page == PAGE_UPGRADE || this.page == PAGE_COMBINE) {
            y += CELL + 6;
        }
        this.gridY = y;
        // The grid takes two fifths of the panel in whole cells, at least 2. A 320 px screen gives
        // a 254 px panel, and 101 / 26 = 3 rows of 78 px.
        int rows = this.panelH * 2 / 5 / CELL;
        if (rows < 2) {
            rows = 2;
        }
        this.gridH = rows * CELL;
        this.infoY = this.gridY + this.gridH + 3;
        // Two info lines sit between the grid and the detail. The detail gets the rest, and at
        // least one line even when that runs past the panel.
        this.detailY = this.infoY + LINE * 2 + 2;
        this.detailH = this.panelY + this.panelH - 4 - this.detailY;
        if (this.detailH < LINE) {
            this.detailH = LINE;
        }
    }

    public final void paint(ScaledGraphics g) {
        // The screen below is drawn first, so the menu shows over the world.
        if (this.previousScreen != null) {
            this.previousScreen.paint(g);
        }
        // Callers set page, index and tab after show, so the layout follows them on every frame.
        this.layout();
        GameCanvas.resetClip(g);
        RandomUtil.drawFrame(g, this.panelX, this.panelY, this.panelW, this.panelH, 60, 60, GameScreen.panelBackgroundImages[0], false);
        this.paintTitle(g);
        this.paintSubTabs(g);
        if (this.rowPage()) {
            this.paintRows(g);
        } else {
            this.paintSlots(g);
            this.paintGrid(g);
        }
        this.paintInfo(g);
        this.paintDetail(g);
        GameCanvas.resetClip(g);
        // The base screen's paint runs last, over the panel.
        super.paint(g);
    }

    private void paintTitle(ScaledGraphics g) {
        // The title bar is the 28 px right above the panel; updatePointer tests the same
        // rectangle.
        int top = this.panelY - 28;
        g.setColor(-9751532);
        g.fillRect(this.panelX, top, this.panelW, 28);
        for (int i = 0; i < 3; i++) {
            g.setColor(RandomUtil.colors[i]);
            g.drawRect(this.panelX + i, top + i, this.panelW - i * 2, 28 - i * 2);
        }
        Fonts2.titleFont.drawString(g, pageNames[this.page], this.panelX + this.panelW / 2, top + 8, 2, false);
        // The arrows tell that the title bar steps through more than one page.
        if (this.pageList().length > 1) {
            Fonts.bold.drawString(g, "<", this.panelX + 8, top + 8, 0, false);
            Fonts.bold.drawString(g, ">", this.panelX + this.panelW - 8, top + 8, 1, false);
        }
    }

    private void paintSubTabs(ScaledGraphics g) {
        String[] names = this.subTabs();
        if (names == null || names.length == 0) {
            return;
        }
        // Tabs share the panel width equally. updatePointer hit-tests with the same w, so the two
        // must change together.
        int w = (this.panelW - 8) / names.length;
        for (int i = 0; i < names.length; i++) {
            int x = this.panelX + 4 + i * w;
            g.setColor(i == this.tab ? -9751532 : -13232632);
            g.fillRect(x, this.panelY + 4, w - 2, SUBTAB_H);
            g.setColor(RandomUtil.colors[1]);
            g.drawRect(x, this.panelY + 4, w - 3, SUBTAB_H - 1);
            Fonts font = i == this.tab ? Fonts.highlightFont : Fonts.textFont;
            font.drawString(g, names[i] == null ? "" : names[i], x + w / 2 - 1, this.panelY + 6, 2, false);
        }
    }

    /** The picked items of the upgrade and combine pages, above the grid. */
    private void paintSlots(ScaledGraphics g) {
        if (this.page != PAGE_UPGRADE && this.page != PAGE_COMBINE) {
            return;
        }
        int count = this.page == PAGE_UPGRADE ? 1 + UPGRADE_PARTS : COMBINE_PARTS;
        // Both pages show 4 slots (upgrade: the main item plus 3 materials), 32 px apart and
        // centred.
        int x = this.panelX + (this.panelW - count * (CELL + 6)) / 2;
        for (int i = 0; i < count; i++) {
            Mob m;
            if (this.page == PAGE_UPGRADE) {
                m = i == 0 ? this.upgradeMain : this.upgradeParts[i - 1];
            } else {
                m = (Mob) this.combineParts.get(i);
            }
            int cx = x + i * (CELL + 6);
            // The upgrade page's first slot, the main item, is framed apart from the materials.
            g.setColor(this.page == PAGE_UPGRADE && i == 0 ? -477112 : -13232632);
            g.fillRect(cx, this.slotY, CELL, CELL);
            g.setColor(RandomUtil.colors[1]);
            g.drawRect(cx, this.slotY, CELL - 1, CELL - 1);
            if (m != null) {
                m.render(g, cx + CELL / 2, this.slotY + CELL / 2, false);
            }
        }
    }

    /**
     * The items of the page as a grid of cells, with the cursor and the picked marks.
     */
    private void paintGrid(ScaledGraphics g) {
        ObjectList src = this.gridList();
        int count = src == null ? 0 : src.size();
        // Rows round up: 9 items over 8 columns make 2 rows.
        int rows = (count + this.columns - 1) / this.columns;
        int w = this.columns * CELL;
        g.setColor(RandomUtil.colors[1]);
        g.drawRect(this.gridX - 1, this.gridY - 1, w + 1, this.gridH + 1);
        // An empty grid shows the loading text while the page waits for the server, otherwise the
        // empty text.
        if (count == 0) {
            String text = this.waiting() ? loadingText : emptyText;
            Fonts.textFont.drawString(g, text, this.gridX + w / 2, this.gridY + this.gridH / 2 - 6, 2, false);
            return;
        }
        this.gridScroll.setViewport(rows, CELL, this.gridX, this.gridY, w, this.gridH, true, this.columns);
        this.gridScroll.paintClip(g, this.gridX, this.gridY, w, this.gridH + 1);
        for (int i = 0; i < count; i++) {
            int x = this.gridX + i % this.columns * CELL;
            int y = this.gridY + i / this.columns * CELL;
            g.setColor(-13232632);
            g.fillRect(x + 1, y + 1, CELL - 2, CELL - 2);
            Mob m = (Mob) src.get(i);
            if (m == null) {
                continue;
            }
            m.render(g, x + CELL / 2, y + CELL / 2, i == this.index);
            if (this.picked(m)) {
                g.setColor(0x33FF33);
                g.drawRect(x + 1, y + 1, CELL - 3, CELL - 3);
            }
            if (i == this.index) {
                drawCursor(g, x + CELL / 2, y + CELL / 2, 0, true);
            }
        }
        // The grid's clip is cleared before the info lines draw.
        GameCanvas.resetClip(g);
    }

    /** True while a page waits for the server's answer. */
    private boolean waiting() {
        switch (this.page) {
            case PAGE_MAIL:
                // Mail waits until onMailbox sets priceList; update sets it to null each time the
                // mail page asks.
                return priceList == null;
            case PAGE_TRADE:
                return this.tab == 0 ? !itemsLoaded : !offerLoaded;
            case PAGE_STORAGE:
                // The bag tab of storage never waits.
                return this.tab == 0 && !boxLoaded;
            case PAGE_AUCTION:
                return !auctionLoaded;
            default:
                return false;
        }
    }

    /**
     * The quest or character rows, one line each; the selected row is filled behind its text.
     */
    private void paintRows(ScaledGraphics g) {
        ObjectList rows = this.rowList();
        int w = this.columns * CELL;
        g.setColor(RandomUtil.colors[1]);
        g.drawRect(this.gridX - 1, this.gridY - 1, w + 1, this.gridH + 1);
        int count = rows == null ? 0 : rows.size();
        if (count == 0) {
            Fonts.textFont.drawString(g, emptyText, this.gridX + w / 2, this.gridY + this.gridH / 2 - 6, 2, false);
            return;
        }
        // Rows are 16 px high: LINE plus 3. updateKeys scrolls by the same height.
        int rowH = LINE + 3;
        this.gridScroll.setViewport(count, rowH, this.gridX, this.gridY, w, this.gridH, true, 1);
        this.gridScroll.paintClip(g, this.gridX, this.gridY, w, this.gridH + 1);
        for (int i = 0; i < count; i++) {
            Object row = rows.get(i);
            if (row == null) {
                continue;
            }
            int y = this.gridY + i * rowH;
            if (i == this.index) {
                g.setColor(-15904409);
                g.fillRect(this.gridX, y, w, rowH);
            }
            // The worn-items tab lists Mob entries, drawn by name; every other row is a
            // ListEntry2.
            if (row instanceof Mob) {
                Fonts.textFont.drawString(g, ((Mob) row).name, this.gridX + 4, y + 2, 0, false);
                continue;
            }
            ListEntry2 e = (ListEntry2) row;
            // Statuses 1, 2 and 4 are the quests GameScreen reports on the HUD.
            Fonts font = e.baseY == 1 || e.baseY == 2 || e.baseY == 4 ? Fonts.highlightFont : Fonts.textFont;
            font.drawString(g, e.label == null ? "" : e.label, this.gridX + 4, y + 2, 0, false);
        }
        GameCanvas.resetClip(g);
    }

    /** Two lines under the grid: money and the page's own counters. */
    private void paintInfo(ScaledGraphics g) {
        String first = null;
        String second = null;
        int x = this.panelX + 8;
        switch (this.page) {
            case PAGE_BAG:
            case PAGE_SHOP:
            case PAGE_UPGRADE:
            case PAGE_COMBINE:
                first = goldLabel + RandomUtil.formatNumber(GameScreen.world.gold);
                second = gemLabel + RandomUtil.formatNumber(GameScreen.world.gems);
                break;
            case PAGE_TRADE:
                first = partnerName + " (" + levelLabel + partnerLevel + ")";
                second = goldLabel + RandomUtil.formatNumber(gold);
                break;
            case PAGE_STORAGE:
                first = storageTab + ": " + offerItems.size() + "/" + this.capacity;
                break;
            case PAGE_AUCTION:
                // The page is shown counting from 1: auctionPage 0 of 5 reads 1/5, and a capacity
                // below 1 shows as 1.
                first = pageLabel + (this.auctionPage + 1) + "/" + (this.capacity < 1 ? 1 : this.capacity);
                second = goldLabel + RandomUtil.formatNumber(gold);
                break;
            case PAGE_MAIL:
                first = pageNames[PAGE_MAIL] + ": " + mailItems.size();
                break;
            default:
                break;
        }
        if (first != null) {
            Fonts.textFont.drawString(g, first, x, this.infoY, 0, false);
        }
        if (second != null) {
            Fonts.textFont.drawString(g, second, x, this.infoY + LINE, 0, false);
        }
    }

    /**
     * The wrapped detail of the selected entry, scrolled inside its box.
     */
    private void paintDetail(ScaledGraphics g) {
        this.buildDetail();
        int w = this.panelW - 12;
        g.setColor(-13232632);
        g.fillRect(this.panelX + 6, this.detailY, w, this.detailH);
        this.detailScroll.setViewport(this.detailRows + 1, 12, this.panelX + 6, this.detailY, w, this.detailH, true, 1);
        this.detailScroll.paintClip(g, this.panelX + 6, this.detailY, w, this.detailH);
        int y = this.detailY + 2;
        for (int i = 0; i < this.detail.size(); i++) {
            Label row = (Label) this.detail.get(i);
            if (row == null || row.lines == null || row.font == null) {
                // A separator row.
                y += 12;
                continue;
            }
            Fonts font = row.compareState == 3 ? Fonts.highlightFont : row.font;
            for (int j = 0; j < row.lines.length; j++) {
                font.drawString(g, row.lines[j], this.panelX + 10, y, 0, false);
                y += 12;
            }
            // Marks 0 and 1 compare the line with the other item: an arrow after the last line.
            if (row.compareState == 0 || row.compareState == 1) {
                int lw = font.stringWidth(row.lines[row.lines.length - 1]);
                // The arrow is drawn 1 px after the text of the last line, 10 px above the next
                // line's top.
                g.drawImage(GameScreen.compareArrowImages[row.compareState], this.panelX + 10 + lw + 1, y - 10, 0);
            }
        }
        GameCanvas.resetClip(g);
    }

    /** Wraps the selected entry's text into detail when the selection changed. */
    private void buildDetail() {
        Object sel = this.selected();
        // The detail is rebuilt only when the selection changes or detailOf is cleared. A null
        // selection rebuilds every time, to an empty detail.
        if (sel == this.detailOf && sel != null) {
            return;
        }
        this.detailOf = sel;
        this.detail = new ObjectList();
        this.detailRows = 0;
        this.detailScroll.reset();
        // Wrapped 20 px narrower than the panel, matching the 10 px inset on each side in
        // Label.getWidth.
        int w = this.panelW - 20;
        if (sel instanceof Mob) {
            ObjectList rows = ((Mob) sel).buildTooltip(null, true);
            for (int i = 0; i < rows.size(); i++) {
                Label row = (Label) rows.get(i);
                if (row != null && row.lines != null && row.lines[0] != null) {
                    // The name line is bold in its rarity colour, the others plain.
                    if (i == 0) {
                        row.setLines(Fonts.bold.wrap(row.lines[0], w), Mob.getColorFont(row.color));
                    } else {
                        row.setLines(Fonts.normalFont.wrap(row.lines[0], w), Mob.getAltColorFont(row.color));
                    }
                    // detailRows counts drawn lines, which sets the detail scroller's length.
                    this.detailRows += row.lines.length;
                } else {
                    this.detailRows++;
                }
                this.detail.add(row);
            }
        } else if (sel instanceof ListEntry2) {
            ListEntry2 e = (ListEntry2) sel;
            Label title = new Label(null, 0);
            title.setLines(Fonts.bold.wrap(e.label == null ? "" : e.label, w), Fonts.titleFont);
            this.detail.add(title);
            this.detailRows += title.lines.length;
            if (e.hint != null) {
                // The hint is split at line breaks first, so each part wraps on its own.
                String[] parts = Fonts.split(e.hint, "\n");
                for (int i = 0; i < parts.length; i++) {
                    Label row = new Label(null, 0);
                    row.setLines(Fonts.textFont.wrap(parts[i], w), Fonts.textFont);
                    this.detail.add(row);
                    this.detailRows += row.lines.length;
                }
            }
        }
    }

    // ---- input

    public final void update() {
        // The screen below keeps updating, so the world keeps running behind the menu.
        if (this.previousScreen != null) {
            this.previousScreen.update();
        }
        // The cursor breathes 0, 1, 2 on even frames, as SettingsMenu steps it for its slots.
        if (GameCanvas.frameCounter % 2 == 0) {
            this.cursorFrame++;
            if (this.cursorFrame > 2) {
                this.cursorFrame = 0;
            }
        }
        this.gridScroll.step();
        this.detailScroll.step();
        // The layout is worked out again before clamping, since callers may have changed the page
        // or tab.
        this.layout();
        String[] subs = this.subTabs();
        // A sub tab list that shrank (new quest categories or shop tabs) sends the tab back to 0.
        if (subs != null && (this.tab < 0 || this.tab >= subs.length)) {
            this.tab = 0;
        }
        int count = this.entryCount();
        // The index is clamped into 0..count-1; an empty list leaves it at 0.
        if (this.index >= count) {
            this.index = count - 1;
        }
        if (this.index < 0) {
            this.index = 0;
        }
        // mailAsked is cleared by setPage and close, so each visit to the mail page sends one
        // request.
        if (this.page == PAGE_MAIL && !this.mailAsked) {
            // The mail box is asked for each time its page opens; onMailbox fills it.
            this.mailAsked = true;
            priceList = null;
            mailItems.clear();
            ServerSender.getInstance().requestMailbox();
        }
        // While an action row or dialog is open, only the animation and scrolling run; this screen
        // takes no input.
        if (GameCanvas.itemPicker.active || GameCanvas.dialog != null) {
            return;
        }
        this.updateKeys();
        if (GameCanvas.hasPointer) {
            this.updatePointer();
        }
    }

    private void updateKeys() {
        // Up and down move one row: one entry on the row pages, a full row of columns on the grid.
        int count = this.entryCount();
        int step = this.rowPage() ? 1 : this.columns;
        // '*' and '#' step through the pages. A server page is shown alone, so there they step
        // through its sub tabs, as left and right do on the pages of rows (their rows move up and
        // down only); no other key reaches this screen (the digits stay on the world screen).
        String[] subs = this.subTabs();
        boolean tabKeys = subs != null && subs.length > 1;
        boolean onePage = this.pageList().length == 1;
        int tabStep = 0;
        if (GameCanvas.consumeKey(10)) {
            if (!onePage) {
                this.stepPage(-1);
                return;
            }
            tabStep = -1;
        }
        if (GameCanvas.consumeKey(11)) {
            if (!onePage) {
                this.stepPage(1);
                return;
            }
            tabStep = 1;
        }
        if (this.rowPage() && tabKeys) {
            if (GameCanvas.consumeKey(4)) {
                tabStep = -1;
            }
            if (GameCanvas.consumeKey(6)) {
                tabStep = 1;
            }
        }
        if (tabStep != 0 && tabKeys) {
            // subs.length is added before the modulo so -1 does not go negative: left from tab 0
            // goes to the last tab.
            this.setTab((this.tab + tabStep + subs.length) % subs.length);
            return;
        }
        if (count == 0) {
            return;
        }
        int old = this.index;
        if (!this.rowPage()) {
            // Left and right move one cell on grids only; on the row pages they switch sub tabs
            // above.
            if (GameCanvas.consumeKey(4) && this.index > 0) {
                this.index--;
            }
            if (GameCanvas.consumeKey(6) && this.index < count - 1) {
                this.index++;
            }
        }
        if (GameCanvas.consumeKey(2) && this.index - step >= 0) {
            this.index -= step;
        }
        // A move that would leave the list is ignored, not clamped: with 10 items in 8 columns,
        // down from index 5 stays put.
        if (GameCanvas.consumeKey(8) && this.index + step <= count - 1) {
            this.index += step;
        }
        if (this.index != old) {
            this.select(this.index);
            int rowH = this.rowPage() ? LINE + 3 : CELL;
            // Scrolls to the top of the selected row: index 17 with 8 columns is row 2, y 52.
            this.gridScroll.scrollTo(this.index / step * rowH);
        }
    }

    private void updatePointer() {
        // Title bar: its left and right thirds step through the pages.
        if (GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && GameCanvas.isPointerStill()) {
            // The middle third of the title bar does nothing.
            if (GameCanvas.isPointerHeldInRect(this.panelX, this.panelY - 28, this.panelW / 3, 28, 0)) {
                GameCanvas.pointerHeld[0] = false;
                this.stepPage(-1);
                return;
            }
            if (GameCanvas.isPointerHeldInRect(this.panelX + this.panelW * 2 / 3, this.panelY - 28, this.panelW / 3, 28, 0)) {
                GameCanvas.pointerHeld[0] = false;
                this.stepPage(1);
                return;
            }
            String[] subs = this.subTabs();
            if (subs != null && subs.length > 0) {
                int w = (this.panelW - 8) / subs.length;
                for (int i = 0; i < subs.length; i++) {
                    if (GameCanvas.isPointerHeldInRect(this.panelX + 4 + i * w, this.panelY + 4, w - 2, SUBTAB_H, 0)) {
                        GameCanvas.pointerHeld[0] = false;
                        if (i != this.tab) {
                            this.setTab(i);
                        }
                        return;
                    }
                }
            }
        }
        // While a drag is on, the grid keeps the pointer even outside its rectangle.
        if (GameCanvas.isPointerHeldInRect(this.gridX, this.gridY, this.columns * CELL, this.gridH, 0) || this.gridScroll.dragging) {
            InputResult r = this.gridScroll.getDragResult();
            // An index past the list, such as the blank end of the last row, is ignored.
            if (r.selected && r.index >= 0 && r.index < this.entryCount()) {
                // A tap on the selected entry opens its actions; a tap elsewhere selects.
                if (r.index == this.index) {
                    this.openMenu();
                } else {
                    this.select(r.index);
                }
            }
        }
        if (GameCanvas.isPointerHeldInRect(this.panelX + 6, this.detailY, this.panelW - 12, this.detailH, 0) || this.detailScroll.dragging) {
            this.detailScroll.getDragResult();
        }
    }

    /**
     * Switches sub tab and starts on its first entry with the grid scrolled to the top.
     */
    private void setTab(int t) {
        this.tab = t;
        this.index = 0;
        this.gridScroll.reset();
        this.detailOf = null;
        this.layout();
        // select(0) also updates the trade selection for the new tab.
        this.select(0);
    }

    /** Moves the cursor; trade keeps the chosen items in selectedItem / selectedOffer. */
    private void select(int i) {
        this.index = i;
        this.detailOf = null;
        if (this.page == PAGE_TRADE) {
            Object sel = this.selected();
            if (this.tab == 0) {
                // Each trade tab keeps its own selection; the other tab's choice stays.
                selectedItem = (Mob) sel;
            } else {
                selectedOffer = (Mob) sel;
            }
        }
    }

    /** The actions of the selected entry, shown in the pop-up row of GameCanvas.itemPicker. */
    private void openMenu() {
        ObjectList actions = new ObjectList();
        Object sel = this.selected();
        Mob m = sel instanceof Mob ? (Mob) sel : null;
        switch (this.page) {
            case PAGE_BAG:
                if (m != null) {
                    actions.add(new UiLabel(useLabel, this, CMD_USE, m));
                    this.addSlotActions(actions, m);
                }
                break;
            case PAGE_CHARACTER:
                // Only the skills tab offers slots, and only for a skill whose state is not
                // modeStop.
                if (this.tab == 2 && sel instanceof ListEntry2
                        && ((LevelData) GameScreen.skillTable.get(((ListEntry2) sel).baseX)).state != LevelData.modeStop) {
                    this.addSlotActions(actions, sel);
                }
                break;
            case PAGE_SHOP:
                if (m != null) {
                    actions.add(new UiLabel(this.tab == 1 ? sellLabel : buyLabel, this, this.tab == 1 ? CMD_SELL : CMD_BUY, m));
                }
                break;
            case PAGE_TRADE:
                if (m != null && this.tab == 0) {
                    if (tradeSlotItems.contains(m)) {
                        actions.add(new UiLabel(takeLabel, this, CMD_TRADE_TAKE, m));
                    } else {
                        actions.add(new UiLabel(putLabel, this, CMD_TRADE_PUT, m));
                    }
                }
                // Confirm is offered on both trade tabs, even with nothing selected.
                actions.add(new UiLabel(Strings.confirmLabel, this, CMD_TRADE_CONFIRM));
                break;
            case PAGE_STORAGE:
                if (m != null) {
                    actions.add(new UiLabel(this.tab == 0 ? unstoreLabel : storeLabel, this, this.tab == 0 ? CMD_UNSTORE : CMD_STORE, m));
                }
                break;
            case PAGE_AUCTION:
                if (m != null) {
                    actions.add(new UiLabel(buyLabel, this, CMD_BID, m));
                }
                // Paging is offered only towards a page that exists, within 0..capacity-1.
                if (this.auctionPage > 0) {
                    actions.add(new UiLabel(Strings.buttonLeft, this, CMD_PAGE_PREV));
                }
                if (this.auctionPage < this.capacity - 1) {
                    actions.add(new UiLabel(Strings.buttonRight, this, CMD_PAGE_NEXT));
                }
                break;
            case PAGE_MAIL:
                if (mailItems.size() > 0) {
                    actions.add(new UiLabel(takeAllLabel, this, CMD_TAKE_ALL));
                }
                break;
            case PAGE_UPGRADE:
                if (m != null) {
                    actions.add(new UiLabel(mainLabel, this, CMD_SET_MAIN, m));
                    // The main item cannot also be a material.
                    if (m != this.upgradeMain) {
                        actions.add(new UiLabel(partLabel, this, CMD_ADD_PART, m));
                    }
                }
                if (this.upgradeMain != null) {
                    actions.add(new UiLabel(pageNames[PAGE_UPGRADE], this, CMD_UPGRADE));
                    actions.add(new UiLabel(clearLabel, this, CMD_CLEAR));
                }
                break;
            case PAGE_COMBINE:
                // Up to four different items can be picked; combining needs at least two.
                if (m != null && !this.combineParts.contains(m) && this.combineParts.size() < COMBINE_PARTS) {
                    actions.add(new UiLabel(partLabel, this, CMD_ADD_COMBINE, m));
                }
                if (this.combineParts.size() > 1) {
                    actions.add(new UiLabel(combineLabel, this, CMD_COMBINE));
                }
                if (this.combineParts.size() > 0) {
                    actions.add(new UiLabel(clearLabel, this, CMD_CLEAR));
                }
                break;
            default:
                break;
        }
        if (actions.size() > 0) {
            // No text and no icon: the row of buttons alone, each activating its label here.
            GameCanvas.itemPicker.openText(actions, 0, 0, "", -1);
        }
    }

    /** One action per quick slot but the round button's (slot 0), each putting entry on it. */
    private void addSlotActions(ObjectList actions, Object entry) {
        // Slot 0 is never offered, so slot commands start at CMD_SLOT + 1.
        for (int n = 1; n < BattleScreen.slots.length; n++) {
            actions.add(new UiLabel(slotLabel + n, this, CMD_SLOT + n, entry));
        }
    }

    /**
     * Puts a bag item (by its template, QuickSlot.setItem) or a learned skill (a character
     * page row, QuickSlot.setSkill) on quick slot n, and sends the slots' layout.
     */
    private static void putOnSlot(int n, Object entry) {
        QuickSlot slot = BattleScreen.slots[n];
        if (entry instanceof Mob) {
            // The layout names the skill of each slot; a slot with an item names none.
            slot.slotIndex = -1;
            slot.setItem((short) ((Mob) entry).itemId);
        } else {
            int skill = ((ListEntry2) entry).baseX;
            BattleScreen.clearSlotsOfType(skill);
            slot.setSkill(skill, ((LevelData) GameScreen.skillTable.get(skill)).state == LevelData.modeRun);
        }
        // The layout goes out after every change, whether an item or a skill was placed.
        ServerSender.getInstance().sendQuickSlots();
    }

    /** The lowest trade slot no own item holds. */
    private static int freeTradeSlot() {
        // Items in slots 0 and 2 give slot 1. With all 12 in use it gives -1, and the put is not
        // sent.
        for (int slot = 0; slot < TRADE_SLOTS; slot++) {
            boolean used = false;
            for (int i = 0; i < tradeSlotItems.size(); i++) {
                Mob m = (Mob) tradeSlotItems.get(i);
                if (m != null && m.state == slot) {
                    used = true;
                }
            }
            if (!used) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Runs the action of a label; data is the entry it carries. Entry actions are made only with a
     * Mob, so m is set for them.
     */
    public final void onCommand(int commandId, Object data) {
        ServerSender sender = ServerSender.getInstance();
        Mob m = data instanceof Mob ? (Mob) data : null;
        switch (commandId) {
            case CMD_CLOSE:
                // Only a trade the server opened is cancelled.
                if (this.page == PAGE_TRADE && this.serverPage == PAGE_TRADE) {
                    // Leaving the trade window cancels the trade.
                    sender.sendTradeOffer(0, tradeId, 3);
                }
                this.close();
                return;
            case CMD_MENU:
                this.openMenu();
                return;
            case CMD_NOTICE:
                // The notice shows only when both its title and its text are non-empty, and
                // showing it does not close the screen.
                if (noticeText != null && !noticeText.equals("") && !noticeTitle.equals("")) {
                    GameCanvas.showOk(noticeText);
                } else {
                    this.close();
                }
                return;
            case CMD_USE:
                sender.sendIdRequest(m.entityId);
                return;
            case CMD_BUY:
                if (this.serverPage == PAGE_SHOP) {
                    // One piece is bought per action.
                    sender.sendShopBuy((byte) this.shopType, (short) this.shopId, m.entityId, (short) 1);
                } else {
                    // The user pages' shop is the one PacketHandler keeps for GameScreen (id -126).
                    sender.sendShopBuy((byte) GameScreen.listType, (short) GameScreen.chapter, m.entityId, (short) 1);
                }
                return;
            case CMD_SELL: {
                ObjectList sold = new ObjectList();
                sold.add(m);
                sender.sendShopSell((byte) this.shopType, (byte) this.tab, sold);
                return;
            }
            case CMD_TRADE_PUT: {
                int slot = freeTradeSlot();
                if (slot != -1) {
                    sender.sendTradeOffer(slot, m.entityId, 0);
                }
                return;
            }
            case CMD_TRADE_TAKE:
                // Taking back names the slot the item holds, kept in Mob.state.
                sender.sendTradeOffer(m.state, m.entityId, 1);
                return;
            case CMD_TRADE_CONFIRM:
                sender.sendTradeOffer(0, tradeId, 2);
                return;
            case CMD_STORE:
                sender.sendStorageMove(0, Character.bag.indexOf(m), m.entityId);
                return;
            case CMD_UNSTORE:
                // Taking out names the storage slot, kept in Mob.state.
                sender.sendStorageMove(1, m.state, m.entityId);
                return;
            case CMD_BID:
                sender.sendAuctionBid(m.entityId, (byte) this.tab);
                return;
            case CMD_PAGE_PREV:
                // Cleared first, so the grid shows the loading text until the new page arrives.
                auctionLoaded = false;
                sender.requestAuctionPage((short) (this.auctionPage - 1), (byte) this.tab);
                return;
            case CMD_PAGE_NEXT:
                auctionLoaded = false;
                sender.requestAuctionPage((short) (this.auctionPage + 1), (byte) this.tab);
                return;
            case CMD_TAKE_ALL:
                sender.sendTakeAllMail();
                return;
            case CMD_SET_MAIN:
                // An item that becomes the main one leaves the materials first, so it never sits
                // in both.
                for (int i = 0; i < this.upgradeParts.length; i++) {
                    if (this.upgradeParts[i] == m) {
                        this.upgradeParts[i] = null;
                    }
                }
                this.upgradeMain = m;
                // Category 1 names the main item only: the server answers with its upgrade cost.
                sender.sendUpgradeList(1, m, null);
                return;
            case CMD_ADD_PART:
                // Adding the same material twice, or a fourth, does nothing.
                for (int i = 0; i < this.upgradeParts.length; i++) {
                    if (this.upgradeParts[i] == m) {
                        return;
                    }
                }
                for (int i = 0; i < this.upgradeParts.length; i++) {
                    if (this.upgradeParts[i] == null) {
                        this.upgradeParts[i] = m;
                        return;
                    }
                }
                return;
            case CMD_UPGRADE: {
                // The packet counts every array entry, so only the filled slots go out.
                int filled = 0;
                for (int i = 0; i < this.upgradeParts.length; i++) {
                    if (this.upgradeParts[i] != null) {
                        filled++;
                    }
                }
                Mob[] parts = new Mob[filled];
                filled = 0;
                for (int i = 0; i < this.upgradeParts.length; i++) {
                    if (this.upgradeParts[i] != null) {
                        parts[filled++] = this.upgradeParts[i];
                    }
                }
                sender.sendUpgradeArray(2, this.upgradeMain, parts);
                return;
            }
            case CMD_ADD_COMBINE:
                this.combineParts.add(m);
                return;
            case CMD_COMBINE: {
                int[] amounts = new int[this.combineParts.size()];
                for (int i = 0; i < amounts.length; i++) {
                    Mob part = (Mob) this.combineParts.get(i);
                    // A count of 0 or less is sent as 1.
                    amounts[i] = part.count > 0 ? part.count : 1;
                }
                sender.sendListWithAmounts(this.combineParts, amounts);
                // The picks are dropped at once, before any answer comes.
                this.combineParts.clear();
                return;
            }
            case CMD_CLEAR:
                this.upgradeMain = null;
                for (int i = 0; i < this.upgradeParts.length; i++) {
                    this.upgradeParts[i] = null;
                }
                this.combineParts.clear();
                return;
            default:
                // Only 31 up to 30 plus the slot count, minus 1, are slot commands; 30 itself
                // would be slot 0 and is refused.
                if (commandId > CMD_SLOT && commandId < CMD_SLOT + BattleScreen.slots.length) {
                    putOnSlot(commandId - CMD_SLOT, data);
                }
                return;
        }
    }

    public final void onEvent(ScaledGraphics g, int commandId, int x, int y, Object data) {
    }

    public static void clears() {
        // Every static is dropped, the shared instance too; texts stay null until cinitclone runs
        // again.
        instance = null;
        showPetIcon = false;
        visible = false;
        pageRequested = false;
        mode = 0;
        openUserPages = false;
        searchText = null;
        filterText = null;
        backButton = null;
        noticeTitle = null;
        noticeText = null;
        categoryNames = null;
        categoryEntries = null;
        colorIds = null;
        myItems = null;
        tradeSlotItems = null;
        selectedItem = null;
        itemsLoaded = false;
        reloaded = false;
        partnerName = null;
        gold = 0;
        partnerLevel = 0;
        tradeId = 0;
        offerItems = null;
        selectedOffer = null;
        offerLoaded = false;
        boxLoaded = false;
        auctionLoaded = false;
        priceList = null;
        mailItems = null;
        pageNames = null;
        useLabel = null;
        buyLabel = null;
        sellLabel = null;
        putLabel = null;
        takeLabel = null;
        storeLabel = null;
        unstoreLabel = null;
        takeAllLabel = null;
        mainLabel = null;
        partLabel = null;
        combineLabel = null;
        clearLabel = null;
        slotLabel = null;
        goldLabel = null;
        gemLabel = null;
        levelLabel = null;
        pageLabel = null;
        emptyText = null;
        loadingText = null;
        myItemsTab = null;
        storageTab = null;
        characterTabs = null;
        statLabels = null;
    }
}
