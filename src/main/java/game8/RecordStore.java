package game8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The game's saved records. Every record name (a key field below, or a literal such as
 * "loadClearRMS" or "ipnqsh") is its own javax.microedition.rms record store holding a single
 * record, so a name must be 1 to 32 characters. Reads never throw: a missing or unreadable record
 * reads as null (bytes and strings) or -1 (ints). Writes replace the whole record.
 */
public final class RecordStore {

    /** Account name the server handed out (PacketHandler.handleCredentials), a string. */
    public static String nameKey;

    /** Password that goes with nameKey, a string. */
    public static String passwordKey;

    /**
     * Login form record written by LoginScreen: boolean save, then UTF user and UTF password
     * only when save is set.
     */
    public static String loginKey;

    /**
     * Same layout as loginKey (true, UTF user, UTF password), written when the server hands out
     * an account. StartMenuScreen reads it to warn before leaving a "ngulongauto" account.
     */
    public static String autoLoginKey;

    /** Settings ints: the three option switches (1 on) and the auto-play heal and mana thresholds (1..9). */
    public static String firstToggleKey;
    public static String secondToggleKey;
    public static String thirdToggleKey;
    public static String healThresholdKey;
    public static String manaThresholdKey;

    /** Quick slot shortcuts: see flush for the layout. */
    private static String shortcutKey;

    /** Ids the server lists at game start (PacketHandler.onGameInit), kept for the session. */
    private static ObjectList entries;

    /** Shortcut record read by readShortcuts and applied by applyShortcuts. */
    private static byte[] pendingShortcuts;

    static {
        Static.regClass(35);
        cinitclone();
    }

    public static void cinitclone() {
        nameKey = "user";
        passwordKey = "pass";
        loginKey = "login";
        autoLoginKey = "autologin";
        firstToggleKey = "opt0";
        secondToggleKey = "opt1";
        thirdToggleKey = "opt3";
        healThresholdKey = "level0";
        manaThresholdKey = "level1";
        shortcutKey = "shortcut";
        entries = new ObjectList();
        pendingShortcuts = null;
    }

    public static void clears() {
        nameKey = null;
        passwordKey = null;
        loginKey = null;
        autoLoginKey = null;
        firstToggleKey = null;
        secondToggleKey = null;
        thirdToggleKey = null;
        healThresholdKey = null;
        manaThresholdKey = null;
        shortcutKey = null;
        entries = null;
        pendingShortcuts = null;
    }

    /**
     * The stored record, or null when the name has never been written (or cannot be read).
     */
    public static byte[] readBytes(String name) {
        javax.microedition.rms.RecordStore store = null;
        try {
            // With create false, a name that was never written throws, and the catch turns that
            // into null.
            store = javax.microedition.rms.RecordStore.openRecordStore(name, false);
            if (store.getNumRecords() < 1) {
                return null;
            }
            // RMS record ids start at 1. Each store only ever holds that single record.
            return store.getRecord(1);
        } catch (Exception e) {
            return null;
        } finally {
            // The finally block closes the store on every path, including the early return.
            closeStore(store);
        }
    }

    /**
     * Creates the store on first use; later writes overwrite record 1. Failures are printed and
     * leave the old record in place.
     */
    public static void putBytes(String name, byte[] data) {
        javax.microedition.rms.RecordStore store = null;
        try {
            // With create true, the first write makes the store.
            store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() > 0) {
                // A null data array throws here. The exception is printed and the old record
                // stays.
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStore(store);
        }
    }

    /**
     * Close errors are swallowed so that a read's result, or a write that succeeded, still stands.
     */
    private static void closeStore(javax.microedition.rms.RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /** -1 when the record is missing. */
    public static int readInt(String name) {
        byte[] data = readBytes(name);
        if (data == null) {
            return -1;
        }
        try {
            // A record shorter than four bytes throws EOFException and reads as -1. A stored -1
            // therefore looks the same as a missing record.
            return new DataInputStream(new ByteArrayInputStream(data)).readInt();
        } catch (Exception e) {
            return -1;
        }
    }

    public static void putInt(String name, int value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            new DataOutputStream(bytes).writeInt(value);
        } catch (Exception e) {
        }
        putBytes(name, bytes.toByteArray());
    }

    /** The string stored with putString, or null when the record is missing. */
    public static String readStringRecord(String name) {
        byte[] data = readBytes(name);
        if (data == null) {
            return null;
        }
        try {
            // readUTF expects the two-byte length prefix that writeUTF wrote.
            return new DataInputStream(new ByteArrayInputStream(data)).readUTF();
        } catch (Exception e) {
            return null;
        }
    }

    public static void putString(String name, String value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // A null value, or one over 65535 encoded bytes, leaves the buffer empty. The empty
            // record then reads back as null.
            new DataOutputStream(bytes).writeUTF(value);
        } catch (Exception e) {
        }
        putBytes(name, bytes.toByteArray());
    }

    /**
     * User name saved by the login form, or "" when there is none, when saving was switched off,
     * or when it is a "ngulongauto" account (those are never shown, as in
     * LoginScreen.loadCredentials). Never null.
     */
    public static String readName() {
        byte[] data = readBytes(loginKey);
        if (data == null) {
            return "";
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            if (!in.readBoolean()) {
                return "";
            }
            String user = in.readUTF();
            // The length test is strict: the name "ngulongauto" with nothing after it is still
            // returned.
            if (user.length() > 11 && user.substring(0, 11).equals("ngulongauto")) {
                return "";
            }
            return user;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Starts the id list over; runs when the player's own info arrives.
     */
    public static void clearEntries() {
        entries.clear();
    }

    /** Adds an id once; a repeat is ignored. */
    public static void addEntry(String id) {
        if (!entries.contains(id)) {
            entries.add(id);
        }
    }

    /**
     * Reads the saved shortcut record for applyShortcuts to apply. Nothing is read when no record exists,
     * so applyShortcuts then applies the current BattleScreen.pattern.
     */
    public static void readShortcuts() {
        pendingShortcuts = readBytes(shortcutKey);
    }

    /**
     * Applies what readShortcuts read: the slot pattern goes to BattleScreen.pattern and the option slots
     * to the settings menu, then BattleScreen.restoreSlots fills the quick slots.
     */
    public static void applyShortcuts() {
        byte[] data = pendingShortcuts;
        // pending is cleared first, so a second call without readShortcuts applies no stale
        // record.
        pendingShortcuts = null;
        if (data != null) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                // Counts are signed bytes, so the pattern and the rows hold at most 127 entries
                // each, matching what flush writes.
                byte[] pattern = new byte[in.readByte()];
                for (int i = 0; i < pattern.length; i++) {
                    pattern[i] = in.readByte();
                }
                int rows = in.readByte();
                int[][] slotData = new int[rows][4];
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < 4; j++) {
                        slotData[i][j] = in.readInt();
                    }
                }
                // The pattern is assigned only after the whole record has been read, so a
                // truncated record changes nothing.
                BattleScreen.pattern = pattern;
                if (GameCanvas.settingsMenu != null && GameCanvas.settingsMenu.slotData != null) {
                    for (int i = 0; i < rows && i < GameCanvas.settingsMenu.slotData.length; i++) {
                        // Rows beyond the menu's length are dropped. The parsed row arrays are
                        // used as they are, not copied.
                        GameCanvas.settingsMenu.slotData[i] = slotData[i];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs even with no record or a bad one, so the quick slots are always filled from
        // the current pattern.
        BattleScreen.restoreSlots();
    }

    /**
     * Saves the fresh shortcuts only where none are saved yet. It runs at every login (the
     * server's credentials), before initSlots reads the saved shortcuts back, so a saved layout
     * and the auto-buff slots outlive a logout. The copies call a method of their own here, not
     * the save that the settings menu calls after a pick (game8 originally createDefaults).
     */
    public static void createDefaults() {
        // An existing layout is never overwritten here.
        if (readBytes(shortcutKey) == null) {
            flush();
        }
    }

    /**
     * Saves the shortcuts: byte count, then for each quick slot the item index it holds (-1 when
     * it holds none), then byte rows and four ints per row of the settings menu's option slots.
     * The slot indexes also become BattleScreen.pattern, so a later restoreSlots brings them back.
     */
    public static void flush() {
        if (BattleScreen.slots != null) {
            byte[] pattern = new byte[BattleScreen.slots.length];
            for (int i = 0; i < pattern.length; i++) {
                QuickSlot slot = BattleScreen.slots[i];
                // Any slot not in state 1 is saved as -1.
                pattern[i] = (slot != null && slot.state == 1) ? slot.slotIndex : -1;
            }
            BattleScreen.pattern = pattern;
        }
        // With no pattern, a zero count is written, which applyShortcuts reads back as an empty
        // pattern.
        byte[] pattern = BattleScreen.pattern != null ? BattleScreen.pattern : new byte[0];
        int[][] slotData = GameCanvas.settingsMenu != null ? GameCanvas.settingsMenu.slotData : null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(pattern.length);
            for (int i = 0; i < pattern.length; i++) {
                out.writeByte(pattern[i]);
            }
            int rows = slotData != null ? slotData.length : 0;
            out.writeByte(rows);
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < 4; j++) {
                    // Missing or short rows are padded with 0, so every row is exactly four ints,
                    // as applyShortcuts reads them.
                    out.writeInt(slotData[i] != null && j < slotData[i].length ? slotData[i][j] : 0);
                }
            }
        } catch (Exception e) {
        }
        putBytes(shortcutKey, bytes.toByteArray());
    }
}
