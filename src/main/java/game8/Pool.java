package game8;

/**
 * The local message log screen: GameScreen adds every line the player says ("name: text"), and
 * GameCanvas lays it out again on a size change while it is the current screen.
 */
public final class Pool extends BaseScreen {

    public static Pool instance;

    /** Logged lines, oldest first. */
    public ObjectList messages = new ObjectList();

    static {
        Static.regClass(37);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // The next getInstance then builds a new, empty log.
        instance = null;
    }

    /**
     * Created on the first call.
     */
    public static Pool getInstance() {
        if (instance == null) {
            instance = new Pool();
        }
        return instance;
    }

    /**
     * sender is null for the player's own lines. Empty text is not logged.
     */
    public final void addMessage(String text, String sender) {
        // Null or empty text is skipped. sender is never stored: only the text goes into the log.
        if (text != null && text.length() > 0) {
            this.messages.add(text);
        }
    }
}
