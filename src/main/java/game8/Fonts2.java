package game8;

import javax.microedition.lcdui.Font;

/**
 * The second set of shared text styles: menus, dialogs, numbers and counters. Drawing, measuring,
 * wrapping and splitting are those of Fonts. The instances here hide the Fonts instances of the
 * same name (Fonts2.textFont is not Fonts.textFont).
 */
public final class Fonts2 extends Fonts {

    /**
     * Menu and form text. BaseScreen's static setup reads fonts[0]'s line height, so these exist
     * before the first screen.
     */
    public static Fonts2[] fonts;
    /** HUD score and status lines, and the hint under them. */
    public static Fonts2[] labelFonts;
    public static Fonts2[] smallFonts;
    /**
     * Dialog, bubble and item box text, drawn on the white fills of FrameRenderer and Bubble, so
     * it is black.
     */
    public static Fonts2 textFont;
    /** Button text and wrapped item text. */
    public static Fonts2 font;
    /** Soft-key labels, list captions and info text. */
    public static Fonts2 labelFont;
    /** Screen and panel titles. */
    public static Fonts2 titleFont;
    /** Level, HP, MP and percent numbers; rank 1 and rank 3 levels have their own colour. */
    public static Fonts2 numberFont;
    public static Fonts2 rank1NumberFont;
    public static Fonts2 rank3NumberFont;
    /** Small values: money, login hint. */
    public static Fonts2 smallFont;
    /** The scrolling message line at the bottom of the game screen. */
    public static Fonts2 tickerFont;
    /** HUD values: normalFont, or highlightFont, alertFont and specialFont for marked ones. */
    public static Fonts2 normalFont;
    public static Fonts2 highlightFont;
    public static Fonts2 alertFont;
    public static Fonts2 specialFont;
    /** The hint at the top right of the server list. */
    public static Fonts2 hintFont;
    /** Item picker lines. */
    public static Fonts2 plainFont;
    /** Stack counts on item icons and quick slots. */
    public static Fonts2 countFont;
    /** Quick slot cooldown seconds. */
    public static Fonts2 fontCooldown;
    /** Floating text kinds 6 (orange) and 7 (blue) when drawn without a shadow. */
    public static Fonts2 shadowFont;
    public static Fonts2 glowFont;

    static {
        Static.regClass(50);
        cinitclone();
    }

    /**
     * The super constructor already picks the system font, so height is set on return.
     */
    public Fonts2(int color, int style) {
        super(color, style);
    }

    /** Line height in logical pixels. */
    public final int lineHeight() {
        // Refreshes height if the scale has changed since the font was picked; reading height
        // directly may give the size for the old scale.
        this.font();
        return this.height;
    }

    /**
     * Returns Fonts2, not Fonts, so the results fit the Fonts2 fields and arrays.
     */
    private static Fonts2 plainStyle(int color) {
        return new Fonts2(color, Font.STYLE_PLAIN);
    }

    private static Fonts2 boldStyle(int color) {
        return new Fonts2(color, Font.STYLE_BOLD);
    }

    /**
     * Java initialises Fonts before Fonts2, so Fonts.cinitclone has already run; this one sets
     * only the Fonts2 fields.
     */
    public static void cinitclone() {
        // Each array has one entry, so only index 0 is valid.
        fonts = new Fonts2[] { plainStyle(0xFFFFFF) };
        labelFonts = new Fonts2[] { plainStyle(0xFFFFFF) };
        smallFonts = new Fonts2[] { plainStyle(0xCCCCCC) };
        textFont = plainStyle(0x000000);
        font = plainStyle(0xFFFFFF);
        labelFont = boldStyle(0xFFFFFF);
        titleFont = boldStyle(0xFFE066);
        numberFont = plainStyle(0xFFFFFF);
        rank1NumberFont = plainStyle(0x33FF33);
        rank3NumberFont = plainStyle(0xFFFF33);
        smallFont = plainStyle(0xFFFFFF);
        tickerFont = plainStyle(0xFFFFFF);
        normalFont = plainStyle(0xFFFFFF);
        highlightFont = plainStyle(0xFFFF00);
        alertFont = plainStyle(0xFF4040);
        specialFont = plainStyle(0x55AAFF);
        hintFont = plainStyle(0xCCCCCC);
        plainFont = plainStyle(0xFFFFFF);
        countFont = plainStyle(0xFFFFFF);
        fontCooldown = plainStyle(0xFFFF00);
        // Orange, unlike the black Fonts.shadowFont of the same name. The outlines drawn inside
        // Fonts keep using the black one.
        shadowFont = plainStyle(0xFF9933);
        glowFont = plainStyle(0x55AAFF);
    }

    /**
     * Nulls only the Fonts2 fields; the Fonts fields of the same names stay until Fonts.clears.
     */
    public static void clears() {
        fonts = null;
        labelFonts = null;
        smallFonts = null;
        textFont = null;
        font = null;
        labelFont = null;
        titleFont = null;
        numberFont = null;
        rank1NumberFont = null;
        rank3NumberFont = null;
        smallFont = null;
        tickerFont = null;
        normalFont = null;
        highlightFont = null;
        alertFont = null;
        specialFont = null;
        hintFont = null;
        plainFont = null;
        countFont = null;
        fontCooldown = null;
        shadowFont = null;
        glowFont = null;
    }
}
