/*
 * Holds the fixed Vietnamese texts the screens draw, as public static fields that other classes
 * read directly. The static block registers the class and then runs cinitclone, which assigns
 * every field, so the texts are ready once the class is loaded. clears sets each field back to
 * null. Until cinitclone runs again, any screen reading a field gets null. The arrays are indexed
 * by position: the tables of class types, tabs and elements must keep the row counts and order
 * their readers expect.
 */
package game8;

/**
 * The fixed texts the screens show. The fields are not final: clears empties them and
 * cinitclone fills them again.
 */
public final class Strings {

    // Common buttons and titles.
    public static String closeLabel;
    public static String backLabel;
    /**
     * Despite its name, cinitclone fills this with the same word as closeLabel, not with
     * backLabel's text.
     */
    public static String backText;
    public static String nextLabel;
    /** The headband picker's action button (MenuDialog mode 1, action 1), which sends -1. */
    public static String removeHeadbandLabel;
    /**
     * confirmLabel, accept and okLabel all receive the same word in cinitclone, so changing one
     * does not change the others.
     */
    public static String confirmLabel;
    public static String cancelLabel;
    public static String accept;
    public static String yesLabel;
    public static String okLabel;
    public static String title;
    public static String disconnected;

    // Login and start menu.
    public static String username;
    public static String password;
    public static String login;
    public static String clear;
    public static String forgotPassword;
    /**
     * cinitclone gives loginSuffix its own leading space, so it can follow whatever is joined
     * before it without extra spacing.
     */
    public static String loginPrefix;
    public static String loginSuffix;
    /** Region names; entry 0 is the one the start menu shows before a choice. */
    public static String[] menuItems;

    // Character creation (MenuScreen2): tab 0 and tab 1 each have option names and details.
    public static String screenTitle;
    public static String inputTitle;
    public static String actionLabel;
    public static String infoText;
    /**
     * optionNames and optionDetails run in parallel: optionDetails[tab][i] explains
     * optionNames[tab][i], and cinitclone gives both two tabs of three entries.
     */
    public static String[][] optionNames;
    public static String[][] optionDetails;

    // Game screen.
    public static String chatInputTitle;
    public static String worldChatTitle;
    public static String skipLabel;
    public static String cancelText;
    public static String chatTitle;
    public static String viewLabel;
    public static String requestLabel;
    public static String questLabel;
    /** Player menu entries for actions 19, 16, 15, 22 and 23. */
    public static String[] playerMenuLabels;
    public static String inviteLabel;

    // Scripted battles: eventLines by step; laneLines, phaseLines by class type (0 to 4).
    public static String[] eventLines;
    public static String headquartersName;
    public static String[][] laneLines;
    public static String startLine;
    public static String[][] phaseLines;
    public static String[] bossLines;
    /** Gameplay tips shown now and then: tipPrefix followed by a random entry of tips. */
    public static String tipPrefix;
    public static String[] tips;

    // Chat.
    public static String chat;
    public static String chatWith;
    public static String writeLabel;
    public static String menuLabel;
    public static String closeTab;
    public static String closeAll;
    public static String party;

    // Notice titles.
    public static String system;
    public static String event;
    public static String invite;
    public static String gift;
    public static String clan;
    public static String partyTitle;
    public static String sellTab;

    // Item and character panels.
    public static String pageOne;
    public static String pageTwo;
    public static String clanTitle;
    /**
     * The clan panel (InventoryScreen): columns over the member rows (name and level, a text,
     * points, the status icon) and over the clan's info.
     */
    public static String[] tabs;
    public static String[] mainTab;
    public static String buttonLeft;
    public static String buttonRight;
    public static String buttonSelect;
    /** Element names by index 0 to 4, matched against the player's element. */
    public static String[] elementNames;
    public static String levelLabel;
    public static String extraLabel;
    public static String formattedValueLabel;
    public static String valueLabel;
    /** Appended to an item name; '#' stands for the amount. */
    public static String unitLabel;
    public static String eliteSuffix;
    public static String bossSuffix;
    public static String skillNotLearned;
    /** Shown when a skill costs more mana than the player has. */
    public static String notEnoughMana;

    // Game menu (SettingsMenu).
    public static String messagesLabel;
    public static String noMessagesText;
    /** The headband picker (action 1); its list entries are not drawn in its mode. */
    public static String headbandColorLabel;
    public static String[] headbandActionNames;
    public static String pkToggleLabel;
    public static String confirmTitle;
    public static String friendsLabel;
    public static String autoPlayLabel;
    public static String partyLabel;
    public static String notNowMessage;
    public static String logoutLabel;
    public static String worldChatLabel;
    public static String modeLabelOn;
    public static String modeLabelOff;
    public static String modeConfirmTitle;
    public static String modeOkLabel;
    public static String clanLabel;
    public static String noClanMessage;
    public static String topUpLabel;
    /** Auto-play panel tabs (action 6): auto-fight and potions, pickup, buff slots, targets. */
    public static String[] tabNames;
    /** Row 0: the three switches of the auto-play panel's first tab. */
    public static String[][] autoPlaySwitchLabels;
    /** The kinds of target the cycle button takes; at most four (SettingsMenu.optionRowSelected). */
    public static String[] optionLabels;

    static {
        // Registration happens before cinitclone, so the class is registered even if filling the
        // fields were to fail.
        Static.regClass(49);
        cinitclone();
    }

    /**
     * Builds new arrays on every call. An array a caller kept from an earlier run is therefore not
     * the one held after cinitclone runs again following clears.
     */
    public static void cinitclone() {
        closeLabel = "Đóng";
        backLabel = "Quay lại";
        backText = "Đóng";
        nextLabel = "Tiếp";
        removeHeadbandLabel = "Tháo băng";
        confirmLabel = "Đồng ý";
        cancelLabel = "Hủy";
        accept = "Đồng ý";
        yesLabel = "Có";
        okLabel = "Đồng ý";
        title = "Thông báo";
        disconnected = "Mất kết nối với máy chủ. Vui lòng đăng nhập lại.";

        username = "Tài khoản";
        password = "Mật khẩu";
        login = "Đăng nhập";
        clear = "Xóa";
        forgotPassword = "Bạn quên mật khẩu? Mở trang lấy lại mật khẩu?";
        loginPrefix = "Tài khoản";
        loginSuffix = " đã được lưu trên máy. Bạn có muốn mở màn hình đăng nhập không?";
        // Three regions, so a choice index must stay within 0 to 2, and entry 0 is the default the
        // start menu shows.
        menuItems = new String[] { "Kinh môn", "Thiên môn", "Long môn" };

        screenTitle = "Tạo nhân vật";
        inputTitle = "Tên nhân vật";
        actionLabel = "Tạo";
        infoText = "Chọn nhân vật, nhập tên rồi bấm Tạo để bắt đầu.";
        // Row 0 is tab 0 and row 1 is tab 1. Adding a stat means adding it to both this table and
        // optionDetails at the same position.
        optionNames = new String[][] {
            { "Sức mạnh", "Thể lực", "Phòng thủ" },
            { "Nhanh nhẹn", "Nội lực", "Né tránh" }
        };
        optionDetails = new String[][] {
            { "Đòn đánh gây nhiều sát thương hơn.", "Lượng máu tối đa cao hơn.", "Nhận ít sát thương hơn khi bị tấn công." },
            { "Tốc độ đánh và di chuyển cao hơn.", "Lượng nội lực tối đa cao hơn.", "Dễ tránh được đòn đánh của đối thủ." }
        };

        chatInputTitle = "Nhập tin nhắn";
        worldChatTitle = "Chat thế giới";
        skipLabel = "Bỏ qua";
        cancelText = "Hủy";
        chatTitle = "Trò chuyện";
        viewLabel = "Nói chuyện";
        requestLabel = "Nói chuyện";
        questLabel = "Nhiệm vụ";
        // Five labels, matched by position to actions 19, 16, 15, 22 and 23. For example, index 3
        // is the party invite, tied to action 22.
        playerMenuLabels = new String[] { "Xem thông tin", "Kết bạn", "Nhắn tin", "Mời vào đội", "Thách đấu" };
        inviteLabel = "Mời vào bang";

        // Three lines, one per battle step from 0 to 2; a step past 2 has no line here.
        eventLines = new String[] {
            "Kẻ nào dám xông vào đây?",
            "Các ngươi không qua được ta đâu!",
            "Hôm nay tạm tha cho các ngươi!"
        };
        headquartersName = "Đại bản doanh";
        // Five rows, one per class type 0 to 4, each holding five lines. A class type picks the
        // row and the battle's position picks the line within it.
        laneLines = new String[][] {
            { "Mọi người đã sẵn sàng chưa?", "Địch đang tiến tới!", "Giữ vững đội hình!", "Đừng để chúng phá cổng thành!", "Theo ta!" },
            { "Ta sẽ đi trước.", "Cẩn thận phía sau!", "Đi nào!", "Chúng đông quá!", "Tiến lên!" },
            { "Cung thủ vào vị trí!", "Bắn yểm trợ!", "Nhắm cho chuẩn!", "Đừng để chúng lại gần!", "Bắn!" },
            { "Ta sẽ chữa thương cho mọi người.", "Đừng lo, có ta đây!", "Cố lên!", "Giữ lấy mạng!", "Tiến lên!" },
            { "Xong rồi, xuất phát thôi!", "Nhanh lên!", "Đi thôi!", "Đợi đã!", "Tiến lên!" }
        };
        startLine = "Xông lên!";
        // Also one row per class type 0 to 4, but each row holds a single line, so only index 0 of
        // a row exists.
        phaseLines = new String[][] {
            { "Tiêu diệt chủ tướng!" },
            { "Ta sẽ chặn đường chúng!" },
            { "Bắn hạ chúng!" },
            { "Mọi người cố gắng lên!" },
            { "Phá tan đại bản doanh!" }
        };
        // Four boss lines, indexed 0 to 3.
        bossLines = new String[] {
            "Các ngươi đến đây làm gì?",
            "Lũ chuột nhắt, lui hết cho ta!",
            "Ngươi sẽ phải trả giá!",
            "Không thể nào... ta lại thua sao?"
        };

        // The prefix ends in a space, so joining it with a tip gives "Mẹo: " followed directly by
        // the tip text.
        tipPrefix = "Mẹo: ";
        // Six tips; a random index must lie in 0 to 5 to stay inside the array.
        tips = new String[] {
            "Chạm vào nhân vật khác để xem thông tin, kết bạn, nhắn tin, mời vào đội hoặc thách đấu.",
            "Vào Tự động trong menu để bật tự đánh và tự dùng bình máu.",
            "Làm nhiệm vụ để nhận thêm kinh nghiệm và vật phẩm.",
            "Gia nhập tổ đội để cùng đánh quái dễ dàng hơn.",
            "Nhớ nâng cấp trang bị trước khi đi đánh thủ lĩnh.",
            "Chơi quá 180 phút mỗi ngày sẽ hại sức khỏe."
        };

        chat = "Tin nhắn";
        chatWith = "Bạn đang trò chuyện với ";
        writeLabel = "Viết";
        menuLabel = "Tùy chọn";
        closeTab = "Đóng thẻ này";
        closeAll = "Đóng khung chat";
        party = "Tổ đội";

        system = "Thông báo";
        event = "Sự kiện";
        invite = "Lời mời kết bạn";
        gift = "Quà tặng";
        clan = "Lời mời vào bang hội";
        partyTitle = "Tổ đội";
        sellTab = "Bán";

        pageOne = "Trang 1";
        pageTwo = "Trang 2";
        clanTitle = "Bang hội";
        // Four headings, one per member-row column in the order name, rank, points, status;
        // mainTab holds the single heading over the clan's info.
        tabs = new String[] { "Tên", "Chức vụ", "Điểm", "Trạng thái" };
        mainTab = new String[] { "Thông tin" };
        buttonLeft = "Trước";
        buttonRight = "Sau";
        buttonSelect = "Mua";
        // Five element names, in the order of element indexes 0 to 4. An element outside that
        // range has no name here.
        elementNames = new String[] { "Hệ Kim", "Hệ Mộc", "Hệ Thủy", "Hệ Hỏa", "Hệ Thổ" };
        levelLabel = "Cấp yêu cầu";
        extraLabel = "(cộng thêm)";
        formattedValueLabel = "Giá: ";
        valueLabel = "Giá bán: ";
        // The amount takes the place of '#': an amount of 3 appends "x3" to the item name.
        unitLabel = "x#";
        eliteSuffix = "(Tinh anh)";
        bossSuffix = "(Thủ lĩnh)";
        skillNotLearned = "Bạn chưa học kỹ năng này.";
        notEnoughMana = "Không đủ nội lực.";

        messagesLabel = "Tin nhắn";
        noMessagesText = "Bạn chưa có tin nhắn nào.";
        headbandColorLabel = "Màu băng";
        // Two entries for the headband picker's actions; entry 0 holds the same text as
        // removeHeadbandLabel.
        headbandActionNames = new String[] { "Tháo băng", "Đeo băng" };
        pkToggleLabel = "Bật/tắt PK";
        confirmTitle = "Bạn có chắc muốn bật PK không?";
        friendsLabel = "Bạn bè";
        autoPlayLabel = "Tự động";
        partyLabel = "Tổ đội";
        notNowMessage = "Chưa thể thực hiện lúc này.";
        logoutLabel = "Đăng xuất";
        worldChatLabel = "Chat thế giới";
        // modeLabelOn and modeLabelOff form a pair: one is shown according to whether the light
        // display mode is on or off.
        modeLabelOn = "Chế độ nhẹ: Bật";
        modeLabelOff = "Chế độ nhẹ: Tắt";
        modeConfirmTitle = "Bạn có muốn đổi chế độ hiển thị không?";
        modeOkLabel = "Đồng ý";
        clanLabel = "Bang hội";
        noClanMessage = "Bạn chưa có bang hội.";
        topUpLabel = "Nạp tiền";
        // The auto-play panel (SettingsMenu action 6): tab 0 auto-fight and the HP and MP potion
        // switches with their thresholds, tab 1 the pickup categories, tab 2 the auto-buff slots,
        // tab 3 the kinds of target the cycle button takes (SettingsMenu.isTargetKindOn).
        tabNames = new String[] { "Tự động", "Nhặt", "Kỹ năng", "Mục tiêu" };
        // A single row, the first tab's three switches in the order auto-fight, HP potion, MP
        // potion. Other tabs have no row in this table.
        autoPlaySwitchLabels = new String[][] { { "Tự đánh", "Tự dùng bình máu", "Tự dùng bình nội lực" } };
        // Four kinds, the most the cycle button takes; index 0 is players, then monsters, NPCs and
        // items.
        optionLabels = new String[] { "Người chơi", "Quái vật", "NPC", "Vật phẩm" };
    }

    /**
     * Nulls each field that cinitclone fills, in the same order. After this call, screens must not
     * read the texts until cinitclone has refilled them.
     */
    public static void clears() {
        closeLabel = null;
        backLabel = null;
        backText = null;
        nextLabel = null;
        removeHeadbandLabel = null;
        confirmLabel = null;
        cancelLabel = null;
        accept = null;
        yesLabel = null;
        okLabel = null;
        title = null;
        disconnected = null;
        username = null;
        password = null;
        login = null;
        clear = null;
        forgotPassword = null;
        loginPrefix = null;
        loginSuffix = null;
        menuItems = null;
        screenTitle = null;
        inputTitle = null;
        actionLabel = null;
        infoText = null;
        optionNames = null;
        optionDetails = null;
        chatInputTitle = null;
        worldChatTitle = null;
        skipLabel = null;
        cancelText = null;
        chatTitle = null;
        viewLabel = null;
        requestLabel = null;
        questLabel = null;
        playerMenuLabels = null;
        inviteLabel = null;
        eventLines = null;
        headquartersName = null;
        laneLines = null;
        startLine = null;
        phaseLines = null;
        bossLines = null;
        tipPrefix = null;
        tips = null;
        chat = null;
        chatWith = null;
        writeLabel = null;
        menuLabel = null;
        closeTab = null;
        closeAll = null;
        party = null;
        system = null;
        event = null;
        invite = null;
        gift = null;
        clan = null;
        partyTitle = null;
        sellTab = null;
        pageOne = null;
        pageTwo = null;
        clanTitle = null;
        tabs = null;
        mainTab = null;
        buttonLeft = null;
        buttonRight = null;
        buttonSelect = null;
        elementNames = null;
        levelLabel = null;
        extraLabel = null;
        formattedValueLabel = null;
        valueLabel = null;
        unitLabel = null;
        eliteSuffix = null;
        bossSuffix = null;
        skillNotLearned = null;
        notEnoughMana = null;
        messagesLabel = null;
        noMessagesText = null;
        headbandColorLabel = null;
        headbandActionNames = null;
        pkToggleLabel = null;
        confirmTitle = null;
        friendsLabel = null;
        autoPlayLabel = null;
        partyLabel = null;
        notNowMessage = null;
        logoutLabel = null;
        worldChatLabel = null;
        modeLabelOn = null;
        modeLabelOff = null;
        modeConfirmTitle = null;
        modeOkLabel = null;
        clanLabel = null;
        noClanMessage = null;
        topUpLabel = null;
        tabNames = null;
        autoPlaySwitchLabels = null;
        optionLabels = null;
    }
}
