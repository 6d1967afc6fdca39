package game8;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text style (a system font style and a colour) and the shared styles the screens draw with.
 * No copy of the game holds glyph art for these styles, so text goes through
 * javax.microedition.lcdui.Font. Positions and sizes are logical pixels, as in ScaledGraphics:
 * they are multiplied by ScaledGraphics.scale when drawn and divided by it when measured.
 *
 * <p>The align argument of the draw methods is 0 for left, 1 for right and 2 for centred on x;
 * 3, passed for names over map units, is centred too. y is the top of the text.</p>
 */
public class Fonts {

    /** Black, drawn one pixel down and right under coloured text as its shadow. */
    public static Fonts shadowFont;
    /** White text over a shadow: HUD labels, countdowns, NPC names and button text. */
    public static Fonts mainFont;

    /** Name colours by index (Mob.getColorFont): index 0, then 1 to 7. Bold. */
    public static Fonts normal;
    public static Fonts tier1;
    public static Fonts tier2;
    public static Fonts tier3;
    public static Fonts tier4;
    public static Fonts tier5;
    public static Fonts tier6;
    public static Fonts tier7;
    /** The same colours in the plain style, for the detail lines (Mob.getAltColorFont). */
    public static Fonts altNormal;
    public static Fonts altTier1;
    public static Fonts altTier2;
    public static Fonts altTier3;
    public static Fonts altTier4;
    public static Fonts altTier5;
    public static Fonts altTier6;

    /** Plain white text: chat lines, hints, list text. */
    public static Fonts textFont;
    /** Dialog and panel titles. */
    public static Fonts titleFont;
    /** Dialog body text and popup titles. */
    public static Fonts bodyFont;
    /** Menu rows: plainFont for the rest, highlightFont for the chosen one. */
    public static Fonts plainFont;
    public static Fonts highlightFont;
    /** Bold white labels. */
    public static Fonts bold;
    /** Floating labels: normalFont for most, specialFont for the marked ones. */
    public static Fonts normalFont;
    public static Fonts specialFont;
    public static Fonts labelFont;
    /** Chat lines: others' messages on the left, the player's own on the right. */
    public static Fonts leftFont;
    public static Fonts rightFont;
    /** List screen column headers, entry titles and entry text. */
    public static Fonts header;
    public static Fonts title;
    public static Fonts body;
    /** Wrapped button text and scrolling banner text. */
    public static Fonts fontWrap;
    /** Position numbers and notice text on the game screen. */
    public static Fonts numbers;
    public static Fonts regular;
    /** The play-time warning line. */
    public static Fonts noticeFont;

    /**
     * Floating text kinds 0 to 5 (Particle2): drawn over a shadow when outlined, in colour order
     * white, gold, green, blue, cyan, orange. fontBold also serves banners and countdown lines.
     */
    public static Fonts fontNormal;
    public static Fonts fontBold;
    public static Fonts boldGreenFont;
    public static Fonts boldBlueFont;
    public static Fonts boldCyanFont;
    public static Fonts boldOrangeFont;
    /** The same kinds 1 to 5 drawn without a shadow (kind 0 uses textFont). */
    public static Fonts plainGoldFont;
    public static Fonts plainGreenFont;
    public static Fonts plainBlueFont;
    public static Fonts plainCyanFont;
    public static Fonts plainOrangeFont;

    /** 0xRRGGBB. */
    public final int color;
    /** Font.STYLE_PLAIN or Font.STYLE_BOLD. */
    public final int style;
    /** Line height in logical pixels, for the scale the system font was last picked for. */
    public int height;

    /**
     * The system font last picked, and the scale it was picked for; font() picks again only when
     * the scale differs.
     */
    private Font face;
    private int faceScale;

    static {
        Static.regClass(2);
        // Builds every shared style at class load, and each one asks MIDP for its font then.
        cinitclone();
    }

    /**
     * Picks the system font at once, so height is valid before the first draw. This needs the
     * MIDP display (MicroEmulator's device) to exist when the class is first used.
     */
    public Fonts(int color, int style) {
        // color and style are set before font(), which reads style to pick the face.
        this.color = color;
        this.style = style;
        this.font();
    }

    /**
     * A scale of zero or below counts as 1, so the divisions in font() and stringWidth never
     * divide by zero.
     */
    private static int scale() {
        return ScaledGraphics.scale > 0 ? ScaledGraphics.scale : 1;
    }

    /**
     * The system font for the current scale. Small at scale 1, large above it (MIDP offers only
     * three sizes). height follows whenever the scale has changed.
     */
    final Font font() {
        int s = scale();
        // face is null only before the first call. After that, Font.getFont runs again only on a
        // scale change, not on every draw.
        if (this.face == null || this.faceScale != s) {
            // Scale 1 gets the small size, and every scale of 2 or more gets the large one.
            this.face = Font.getFont(Font.FACE_SYSTEM, this.style, s > 1 ? Font.SIZE_LARGE : Font.SIZE_SMALL);
            this.faceScale = s;
            // Rounded up so a line never overlaps the next: a face 25 pixels high at scale 2 gives
            // (25 + 1) / 2 = 13.
            this.height = (this.face.getHeight() + s - 1) / s;
        }
        return this.face;
    }

    /**
     * Draws one line of text. The copies name the last argument differently in every caller
     * (focused, highlight, shadow, flag) and none shows what it changes, so it does not alter the
     * drawing here.
     */
    public final void drawString(ScaledGraphics g, String text, int x, int y, int align, boolean flag) {
        int s = scale();
        Graphics graphics = g.graphics;
        // Going through font() rather than face picks the right size if the scale has changed
        // since the last draw.
        graphics.setFont(this.font());
        graphics.setColor(this.color);
        // Any align other than 1, 2 or 3 draws left-aligned.
        int anchor = Graphics.LEFT;
        if (align == 1) {
            anchor = Graphics.RIGHT;
        } else if (align == 2 || align == 3) {
            anchor = Graphics.HCENTER;
        }
        // Logical to device pixels: x 10 at scale 2 draws at 20. TOP keeps y as the top of the
        // text for every align.
        graphics.drawString(text, x * s, y * s, anchor | Graphics.TOP);
    }

    /** Width of text in logical pixels, rounded up. */
    public final int stringWidth(String text) {
        int s = scale();
        // Rounded up so text measured to fit always fits: 31 device pixels at scale 2 give 16.
        return (this.font().stringWidth(text) + s - 1) / s;
    }

    /**
     * Breaks text into lines no wider than width logical pixels. Lines break at '\n' and between
     * words; a word wider than the line is cut between characters. An empty text gives one empty
     * line.
     */
    public final String[] wrap(String text, int width) {
        // text must not be null. Each '\n' ends a paragraph, so a trailing '\n' adds an empty last
        // line: "a\n" gives "a" and "".
        Vector lines = new Vector();
        int start = 0;
        while (true) {
            int end = text.indexOf('\n', start);
            this.wrapParagraph(end < 0 ? text.substring(start) : text.substring(start, end), width, lines);
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Always adds at least one line, which is an empty one for empty text.
     */
    private void wrapParagraph(String text, int width, Vector lines) {
        String line = "";
        int pos = 0;
        int length = text.length();
        while (pos < length) {
            // Spaces at the start and end of a paragraph are dropped. A run of spaces inside a
            // line is kept, since each extra space gives an empty word.
            int next = text.indexOf(' ', pos);
            if (next < 0) {
                next = length;
            }
            String word = text.substring(pos, next);
            pos = next + 1;
            String joined = line.length() == 0 ? word : line + " " + word;
            if (this.stringWidth(joined) <= width) {
                line = joined;
                continue;
            }
            // line is empty only when the first word is already too wide, so no empty line is
            // added before its pieces.
            if (line.length() > 0) {
                lines.addElement(line);
            }
            // The word starts a new line; cut it while it is still too wide on its own.
            while (word.length() > 1 && this.stringWidth(word) > width) {
                int cut = word.length() - 1;
                // Finds the longest prefix that fits, down to one character, so each pass shortens
                // word. If 4 characters of "abcdef" fit, "abcd" goes out and "ef" stays.
                while (cut > 1 && this.stringWidth(word.substring(0, cut)) > width) {
                    --cut;
                }
                lines.addElement(word.substring(0, cut));
                word = word.substring(cut);
            }
            // The last piece, which fits or is a single character, starts the next line, and later
            // words may join it.
            line = word;
        }
        lines.addElement(line);
    }

    /**
     * Splits text at every occurrence of separator. Empty pieces are kept, so "a::b" split at ":"
     * gives "a", "", "b", and a text without the separator gives one piece.
     */
    public static String[] split(String text, String separator) {
        // separator must not be empty: an empty one is found at start every time, and start never
        // moves.
        Vector parts = new Vector();
        int start = 0;
        int at;
        while ((at = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, at));
            // The search resumes after the match, so matches do not overlap: "aaa" split at "aa"
            // gives "" and "a".
            start = at + separator.length();
        }
        // The rest after the last match is always added, so a trailing separator gives a trailing
        // empty piece.
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** Text left-aligned at (x, y) in specialFont, inside a one-pixel black outline. */
    public static void drawSpecialText(ScaledGraphics g, String text, int x, int y) {
        drawOutlined(g, text, x, y, specialFont);
    }

    /** Text left-aligned at (x, y) in normalFont, inside a one-pixel black outline. */
    public static void drawNormalText(ScaledGraphics g, String text, int x, int y) {
        drawOutlined(g, text, x, y, normalFont);
    }

    /**
     * The offsets are logical pixels, so the outline is one scale step thick in device pixels. The
     * coloured pass comes last so it sits on top of the four black ones.
     */
    private static void drawOutlined(ScaledGraphics g, String text, int x, int y, Fonts font) {
        shadowFont.drawString(g, text, x - 1, y, 0, false);
        shadowFont.drawString(g, text, x + 1, y, 0, false);
        shadowFont.drawString(g, text, x, y - 1, 0, false);
        shadowFont.drawString(g, text, x, y + 1, 0, false);
        font.drawString(g, text, x, y, 0, false);
    }

    private static Fonts plainStyle(int color) {
        return new Fonts(color, Font.STYLE_PLAIN);
    }

    private static Fonts boldStyle(int color) {
        return new Fonts(color, Font.STYLE_BOLD);
    }

    /**
     * Replaces every style with a new instance; a style held from before stays the older one.
     */
    public static void cinitclone() {
        shadowFont = plainStyle(0x000000);
        mainFont = plainStyle(0xFFFFFF);
        normal = boldStyle(0xFFFFFF);
        tier1 = boldStyle(0x33FF33);
        tier2 = boldStyle(0xFF4040);
        tier3 = boldStyle(0xFFFF33);
        tier4 = boldStyle(0x55AAFF);
        tier5 = boldStyle(0xCC77FF);
        tier6 = boldStyle(0xFF9933);
        tier7 = boldStyle(0xFF66CC);
        // altTier1 to altTier6 repeat the colours of tier1 to tier6; tier7 has no plain twin.
        altNormal = plainStyle(0xFFFFFF);
        altTier1 = plainStyle(0x33FF33);
        altTier2 = plainStyle(0xFF4040);
        altTier3 = plainStyle(0xFFFF33);
        altTier4 = plainStyle(0x55AAFF);
        altTier5 = plainStyle(0xCC77FF);
        altTier6 = plainStyle(0xFF9933);
        textFont = plainStyle(0xFFFFFF);
        titleFont = boldStyle(0xFFE066);
        bodyFont = plainStyle(0xFFFFFF);
        plainFont = plainStyle(0xFFFFFF);
        highlightFont = plainStyle(0xFFFF00);
        bold = boldStyle(0xFFFFFF);
        normalFont = plainStyle(0xFFFFFF);
        specialFont = boldStyle(0xFFCC00);
        labelFont = plainStyle(0xFFFFFF);
        leftFont = plainStyle(0xFFFFFF);
        rightFont = plainStyle(0x99CCFF);
        header = boldStyle(0xFFE066);
        title = boldStyle(0xFFE066);
        body = plainStyle(0xFFFFFF);
        fontWrap = plainStyle(0xFFFFFF);
        numbers = plainStyle(0xFFFFFF);
        regular = plainStyle(0xFFFFFF);
        noticeFont = plainStyle(0xFFFF66);
        fontNormal = boldStyle(0xFFFFFF);
        fontBold = boldStyle(0xFFCC00);
        boldGreenFont = boldStyle(0x33FF33);
        boldBlueFont = boldStyle(0x55AAFF);
        boldCyanFont = boldStyle(0x00FFFF);
        boldOrangeFont = boldStyle(0xFF9933);
        plainGoldFont = plainStyle(0xFFCC00);
        plainGreenFont = plainStyle(0x33FF33);
        plainBlueFont = plainStyle(0x55AAFF);
        plainCyanFont = plainStyle(0x00FFFF);
        plainOrangeFont = plainStyle(0xFF9933);
    }

    /**
     * After this every shared style is null, and drawSpecialText, drawNormalText and any use of a
     * style throw until cinitclone runs again.
     */
    public static void clears() {
        shadowFont = null;
        mainFont = null;
        normal = null;
        tier1 = null;
        tier2 = null;
        tier3 = null;
        tier4 = null;
        tier5 = null;
        tier6 = null;
        tier7 = null;
        altNormal = null;
        altTier1 = null;
        altTier2 = null;
        altTier3 = null;
        altTier4 = null;
        altTier5 = null;
        altTier6 = null;
        textFont = null;
        titleFont = null;
        bodyFont = null;
        plainFont = null;
        highlightFont = null;
        bold = null;
        normalFont = null;
        specialFont = null;
        labelFont = null;
        leftFont = null;
        rightFont = null;
        header = null;
        title = null;
        body = null;
        fontWrap = null;
        numbers = null;
        regular = null;
        noticeFont = null;
        fontNormal = null;
        fontBold = null;
        boldGreenFont = null;
        boldBlueFont = null;
        boldCyanFont = null;
        boldOrangeFont = null;
        plainGoldFont = null;
        plainGreenFont = null;
        plainBlueFont = null;
        plainCyanFont = null;
        plainOrangeFont = null;
    }
}
