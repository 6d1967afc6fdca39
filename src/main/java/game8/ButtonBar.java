package game8;

import game8.code.main.GameMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A one-line text field drawn on the canvas: the login fields, the chat boxes, the name field and
 * the fields of server dialogs. Keys reach it through keyPressed while it is focused: a digit key
 * types letters the keypad way (pressed again within 800 ms it steps to the next letter of that
 * key), a character key of a full keyboard types its character, and the clear key (-8) or
 * backspace (8) deletes the last character. On pointer devices a tap on the field focuses it and
 * opens the system text editor (a MIDP TextBox), whose text replaces the field's on OK, and which
 * then runs the field's okButton, if it has one.
 */
public final class ButtonBar implements EventHandler, CommandListener {

    /** Letters of the digit keys 0 to 9, in the order repeated presses step through them. */
    private static final String[] KEY_LETTERS = {
        " 0", ".,?!@-_1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
    };

    /** Milliseconds within which a second press of a digit key steps its letter. */
    private static final long TAP_DELAY = 800L;

    public int x;
    public int y;
    public int width;
    public int height;

    public String text;

    /**
     * The text read as a decimal number, 0 while it is not one; kept in step with text (the
     * setup screen sends it as a short, MenuScreen2.onEvent).
     */
    public int value;

    /** Shown in the empty field and as the editor's title; may be null. */
    public String label;

    public boolean focused;

    /** Input kind; 2 is a password, drawn as stars and edited as one. */
    public int kind;

    /** The most characters the field holds; 0 for no limit. */
    public int maxLength;

    /** Set on the chat boxes; the game screen reads it before passing them keys. */
    public boolean enabled;

    /** The field's soft command: deletes the last character. */
    public UiLabel deleteButton;

    /**
     * Run by the next update after the editor's OK took the text (the chat window's send); null
     * on fields that only keep their text.
     */
    public UiLabel okButton;

    /** Digit key whose letter was typed last, or -1 once that letter is settled. */
    private int lastKey;
    private int letterIndex;
    private long lastKeyTime;
    private int caretTick;

    private TextBox editor;
    private Command okCommand;
    private Command cancelCommand;
    private boolean accepted;

    static {
        Static.regClass(15);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }

    /**
     * Height of a one-line field: a list row plus the padding the callers give their fields (8 on
     * pointer devices, 2 on key devices).
     */
    public static int lineHeight() {
        return BaseScreen.listSpacing + (GameCanvas.hasPointer ? 8 : 2);
    }

    public ButtonBar() {
        this.text = "";
        this.height = lineHeight();
        this.lastKey = -1;
        // deleteButton is created with command id 0, the id onCommand maps to backspace.
        this.deleteButton = new UiLabel(Strings.clear, this, 0);
    }

    public ButtonBar(int x, int y, int width, int height) {
        this();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Replaces the text (null counts as empty), cut to maxLength. */
    public final void setText(String newText) {
        if (newText == null) {
            newText = "";
        }
        // maxLength 4 turns "abcdef" into "abcd"; a maxLength of 0 or less keeps the whole text.
        if (this.maxLength > 0 && newText.length() > this.maxLength) {
            newText = newText.substring(0, this.maxLength);
        }
        this.text = newText;
        // value is recomputed before refresh, and refresh keeps the next digit press from
        // replacing the last character of the new text.
        this.changed();
        this.refresh();
    }

    private void changed() {
        try {
            // Text that is empty, holds a non-digit or does not fit in an int fails to parse, so
            // value becomes 0: "12a" gives 0.
            this.value = Integer.parseInt(this.text);
        } catch (NumberFormatException e) {
            this.value = 0;
        }
    }

    /** Settles a letter still being stepped, so the next key press starts a new one. */
    public final void refresh() {
        this.lastKey = -1;
        this.caretTick = 0;
    }

    public final void backspace() {
        if (this.text.length() > 0) {
            this.text = this.text.substring(0, this.text.length() - 1);
            this.changed();
        }
        this.refresh();
    }

    /**
     * Focuses the field; on pointer devices also opens the system editor on its text.
     */
    public final void show() {
        this.focused = true;
        this.refresh();
        if (!GameCanvas.hasPointer || GameMidlet.instance == null) {
            return;
        }
        // TextBox throws IllegalArgumentException when its text is longer than its maximum size,
        // so the size grows to the text's length; 256 applies when there is no limit.
        int size = this.maxLength > 0 ? this.maxLength : 256;
        if (this.text.length() > size) {
            size = this.text.length();
        }
        this.editor = new TextBox(this.label != null ? this.label : "", this.text, size,
                this.kind == 2 ? TextField.ANY | TextField.PASSWORD : TextField.ANY);
        this.okCommand = new Command(Strings.okLabel != null ? Strings.okLabel : "OK", Command.OK, 1);
        this.cancelCommand = new Command(Strings.backLabel != null ? Strings.backLabel : "Back", Command.BACK, 2);
        this.editor.addCommand(this.okCommand);
        this.editor.addCommand(this.cancelCommand);
        this.editor.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.editor);
    }

    /** The editor's OK takes its text; either command returns to the game canvas. */
    public final void commandAction(Command command, Displayable source) {
        if (command == this.okCommand && this.editor != null) {
            this.setText(this.editor.getString());
            // Set only when an okButton exists, so update never activates a null button; the
            // button runs on the next update, not inside this command callback.
            this.accepted = this.okButton != null;
        }
        this.editor = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * Types or deletes for a focused field and returns true; keys it does not use, and every key
     * while it is not focused, return false so the screen gets them.
     */
    public final boolean keyPressed(int keyCode) {
        if (!this.focused) {
            return false;
        }
        if (keyCode == -8 || keyCode == 8) {
            this.backspace();
            return true;
        }
        long now = GameUtil.currentTimeMillis();
        if (keyCode >= '0' && keyCode <= '9') {
            String letters = KEY_LETTERS[keyCode - '0'];
            // Example: "2" pressed at 0 ms and again at 500 ms types "a" and then steps it to "b";
            // a press at 1400 ms is 900 ms after the last one, so it appends a new "a". A fifth
            // quick press wraps from "2" back to "a".
            if (keyCode == this.lastKey && now - this.lastKeyTime < TAP_DELAY && this.text.length() > 0) {
                this.letterIndex = (this.letterIndex + 1) % letters.length();
                // Stepping replaces the last character instead of adding one, so it skips the
                // maxLength check.
                this.text = this.text.substring(0, this.text.length() - 1) + letters.charAt(this.letterIndex);
            } else {
                if (this.maxLength > 0 && this.text.length() >= this.maxLength) {
                    return true;
                }
                this.letterIndex = 0;
                this.text = this.text + letters.charAt(0);
            }
            this.changed();
            this.lastKey = keyCode;
            this.lastKeyTime = now;
            this.caretTick = 0;
            return true;
        }
        // Printable ASCII from space to '~', without '*' and '#', which return false so the screen
        // still gets them; digits never reach here.
        if (keyCode >= 32 && keyCode < 127 && keyCode != '*' && keyCode != '#') {
            if (this.maxLength <= 0 || this.text.length() < this.maxLength) {
                this.text = this.text + (char) keyCode;
                this.changed();
            }
            // Settles any stepped letter so a following digit starts a new one, even when the
            // field was full.
            this.refresh();
            return true;
        }
        return false;
    }

    /**
     * Once a frame: runs okButton after an accepted editor, settles a stepped letter after the
     * delay, blinks the caret, and on pointer devices follows taps (a release on the field focuses
     * it and opens the editor, one elsewhere takes the focus away).
     */
    public final void update() {
        if (this.accepted) {
            this.accepted = false;
            this.okButton.activate();
        }
        ++this.caretTick;
        if (this.lastKey != -1 && GameUtil.currentTimeMillis() - this.lastKeyTime >= TAP_DELAY) {
            this.lastKey = -1;
        }
        if (GameCanvas.hasPointer && GameCanvas.pointerReleased[0]) {
            // A release on the field opens the editor again even when the field is already
            // focused.
            if (GameCanvas.isPointerReleasedInRect(this.x, this.y, this.width, this.height, 0)) {
                this.show();
            } else {
                this.focused = false;
            }
        }
    }

    /**
     * Draws the box, then the text (its end, when it is too long for the box), the label in an
     * empty unfocused field, and a blinking caret while focused.
     */
    public final void paint(ScaledGraphics g) {
        g.setColor(0x000000);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(this.focused ? RandomUtil.colors[1] : 0x808080);
        g.drawRect(this.x, this.y, this.width, this.height);
        // Centres the text: a field 20 high with a 12-pixel font puts it 4 pixels below the top.
        int textY = this.y + (this.height - Fonts.textFont.height) / 2;
        if (this.text.length() == 0 && !this.focused) {
            if (this.label != null) {
                Fonts2.hintFont.drawString(g, this.label, this.x + 4, textY, 0, false);
            }
            return;
        }
        String shown = this.text;
        if (this.kind == 2) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < shown.length(); i++) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        // Leading characters are dropped until the rest fits in width minus 10, so the end of the
        // text and the caret stay inside the box.
        int room = this.width - 10;
        while (shown.length() > 0 && Fonts.textFont.stringWidth(shown) > room) {
            shown = shown.substring(1);
        }
        Fonts.textFont.drawString(g, shown, this.x + 4, textY, 0, false);
        // The caret shows for 5 updates and hides for 5: caretTick 0 to 4 visible, 5 to 9 hidden.
        if (this.focused && this.caretTick / 5 % 2 == 0) {
            int caretX = this.x + 5 + Fonts.textFont.stringWidth(shown);
            g.setColor(0xFFFFFF);
            g.fillRect(caretX, textY, 1, Fonts.textFont.height);
        }
    }

    /**
     * PopupDialog's form of paint. No copy shows what the flag changes, so the field is drawn the
     * same either way.
     */
    public final void paint(ScaledGraphics g, boolean flag) {
        this.paint(g);
    }

    /** Command 0 is the soft command: it deletes the last character. */
    public final void onCommand(int commandId, Object data) {
        if (commandId == 0) {
            this.backspace();
        }
    }

    public final void onEvent(ScaledGraphics g, int actionId, int x, int y, Object data) {
    }
}
