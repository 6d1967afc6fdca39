/*
 * Models a tappable button: a rectangle at x, y with width and height, a text label, a command
 * code with optional data and extra objects, and a listener. isHit tests pointer 0 against the
 * rectangle and updates the pressed flag. activate sends code and data to the listener, or to
 * MainCanvas.gameMenu when listener is null. Size comes from the constructors, from setState's six
 * preset styles, or from measureText for label-sized buttons. The three draw methods share one
 * layout: the icon if set, else one frame of GameScreen.imagesM[state] with the label centred on
 * it.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class Button2 {

    // Description: Tappable UI button with touch region, activation listener, text label, and optional image icon.
    public int width;
    public long expireTime;                  // Time (ms) until which the button cannot be activated.
    public String text = "";                // Text displayed on the button.
    /**
     * Wrapped label lines, filled only by setState(2) from text at width - 15, i.e. 45 pixels; the
     * state 2 branches of the draw methods read it.
     */
    public String[] lines;
    public static int defaultWidth;
    public static int defaultHeight;
    /**
     * Set by measureText. A fitted button is drawn as a left-aligned shadowed label, and draw and
     * drawFlagged then skip the background sprite; drawWithTimer still draws it.
     */
    public boolean fitted;
    public int x;                        // X position.
    public int y;                        // Y position.
    public ActionListener listener;            // Listener notified when the button is activated.
    public Image icon;                 // Optional custom icon image.
    public int code;                        // Command code associated with the button.
    public Object data;                        // Optional data attached to the button.
    public Object extra;
    public int height;                       // Touch height.
    public boolean selected;                      // Whether the button is currently pressed.
    private byte state;
    public boolean timed;                     // Tracks whether or not the button is on a timer.

    static {
        Static.regClass(44);
        cinitclone();
    }

    public static void cinitclone() {
        defaultWidth = 30;
        defaultHeight = 80;
    }

    /**
     * Every constructor first sets x and y to -1 and the size to SoftKeyBar.barWidth by
     * SoftKeyBar.keyOffsetY, then overwrites only the fields it takes.
     */
    public Button2(String text, ActionListener listener, int code, Object data, int x, int y) {
        this.x = -1;
        this.y = -1;
        this.width = SoftKeyBar.barWidth;
        this.height = SoftKeyBar.keyOffsetY;
        this.selected = false;
        this.state = 0;
        this.text = text;
        this.code = code;
        this.listener = listener;
        this.data = data;
        this.x = x;
        this.y = y;
    }

    /**
     * Applies a fixed size for each style from 1 to 6; any other value is stored but leaves width
     * and height unchanged. Style 2 also rewraps the current text into lines.
     */
    public final void setState(int state) {
        this.state = (byte) state;
        if (this.state == 1) {
            this.width = 32;
            this.height = 32;
        } else if (this.state == 2) {
            this.width = 60;
            this.height = 59;
            this.lines = Fonts.mainFont.splitToWidth(text, this.width - 15);
        } else if (this.state == 3) {
            this.width = 50;
            this.height = 22;
        } else if (this.state == 4) {
            this.width = 21;
            this.height = 21;
        } else if (this.state == 5) {
            this.width = 19;
            this.height = 16;
        } else if (this.state == 6) {
            this.width = 20;
            this.height = 20;
        }
    }

    /**
     * Width is the bare text width and height is twice the font height plus a third, e.g. a
     * 12-pixel font gives (12 + 4) * 2 = 32. Also marks the button fitted.
     */
    public final void measureText() {
        fitted = true;
        width = Font2.labelFont.getWidth(text);
        height = (Font2.labelFont.getHeight() + Font2.labelFont.getHeight() / 3) * 2;
    }

    public Button2(ActionListener listener) {
        this.x = -1;
        this.y = -1;
        this.width = SoftKeyBar.barWidth;
        this.height = SoftKeyBar.keyOffsetY;
        this.selected = false;
        this.state = 0;
        this.x = -100;
        this.y = -100;
        this.listener = listener;
    }

    public Button2(String text, ActionListener listener, int code, int x, int y) {
        this.x = -1;
        this.y = -1;
        this.width = SoftKeyBar.barWidth;
        this.height = SoftKeyBar.keyOffsetY;
        this.selected = false;
        this.state = 0;
        this.text = text;
        this.code = code;
        this.listener = listener;
        this.x = x;
        this.y = y;
    }

    public Button2(String text, ActionListener listener, int code, Object data) {
        this.x = -1;
        this.y = -1;
        this.width = SoftKeyBar.barWidth;
        this.height = SoftKeyBar.keyOffsetY;
        this.selected = false;
        this.state = 0;
        this.text = text;
        this.code = code;
        this.listener = listener;
        this.data = data;
    }

    public Button2(String text, ActionListener listener, int code, Object data, Object extra) {
        this.x = -1;
        this.y = -1;
        this.width = SoftKeyBar.barWidth;
        this.height = SoftKeyBar.keyOffsetY;
        this.selected = false;
        this.state = 0;
        this.text = text;
        this.code = code;
        this.listener = listener;
        this.data = data;
        this.extra = extra;
    }

    public Button2(String text, ActionListener listener, int code) {
        this.x = -1;
        this.y = -1;
        this.width = SoftKeyBar.barWidth;
        this.height = SoftKeyBar.keyOffsetY;
        this.selected = false;
        this.state = 0;
        this.text = text;
        this.code = code;
        this.listener = listener;
    }

    /**
     * expireTime is an absolute time in GameUtil.nowMillis terms. timed is set only when it lies
     * in the future at construction; activate refuses to dispatch until then, and drawWithTimer
     * shows the seconds left.
     */
    public Button2(String text, ActionListener listener, int code, long expireTime) {
        this.x = -1;
        this.y = -1;
        this.width = SoftKeyBar.barWidth;
        this.height = SoftKeyBar.keyOffsetY;
        this.selected = false;
        this.state = 0;
        this.text = text;
        this.code = code;
        this.listener = listener;
        this.expireTime = expireTime;
        if (this.expireTime - GameUtil.nowMillis() > 0L) {
            this.timed = true;
        }
    }

    /**
     * Code becomes 1000 and text the empty literal; since the draw methods compare text with the
     * empty literal by reference, a state 0 button then shows no background sprite.
     */
    public final void reset() {
        code = 1000;
        text = "";
    }

    public Button2(String text, int code, Object data) {
        this.x = -1;
        this.y = -1;
        this.width = SoftKeyBar.barWidth;
        this.height = SoftKeyBar.keyOffsetY;
        this.selected = false;
        this.state = 0;
        this.text = text;
        this.code = code;
        this.data = data;
    }

    public Button2(String text, int code) {
        this.x = -1;
        this.y = -1;
        this.width = SoftKeyBar.barWidth;
        this.height = SoftKeyBar.keyOffsetY;
        this.selected = false;
        this.state = 0;
        this.text = text;
        this.code = code;
    }

    public Button2(String text, int code, int x, int y) {
        this.x = -1;
        this.y = -1;
        this.width = SoftKeyBar.barWidth;
        this.height = SoftKeyBar.keyOffsetY;
        this.selected = false;
        this.state = 0;
        this.text = text;
        this.code = code;
        this.x = x;
        this.y = y;
    }

    public final void setPosition(int px, int py) {
        x = px;
        y = py;
    }

    public final void setOffset(int dx, int dy) {
        x = dx;
        y = dy;
    }

    /**
     * Pointer state is cleared before the expiry check, so a press on a blocked button is still
     * consumed. While expireTime lies in the future nothing is dispatched.
     */
    public final void activate() {
        MainCanvas.clearPointerState();
        if (expireTime - GameUtil.nowMillis() > 0L) {
            return;
        }
        if (listener != null) {
            listener.onCommand(code, data);
            return;
        }
        MainCanvas.gameMenu.onCommand(code, data);
    }

    public final void drawAt(ScaledGraphics g, int dx, int dy) {
        if (listener != null) {
            listener.onEvent(g, code, dx, dy, extra);
            return;
        }
        MainCanvas.gameMenu.onEvent(g, code, dx, dy, extra);
    }

    public final void draw(ScaledGraphics g) {
        if (icon != null) {
            g.drawImage(icon, x, y, 0);
            return;
        }
        int iw = ScaledGraphics.getImageWidth(GameScreen.imagesM[state]);
        // Each sprite stacks two frames vertically, normal over pressed, so ih is one frame's
        // height and selected picks the lower frame as the source row.
        int ih = ScaledGraphics.getImageHeight(GameScreen.imagesM[state]) / 2;
        // The background needs non-empty text or a non-zero state, touch input enabled, and a
        // button that is not fitted.
        if ((text != "" || state != 0) && MainCanvas.touchEnabled && !fitted) {
            g.drawRegion(GameScreen.imagesM[state], 0, ih * (selected == true ? 1 : 0), iw, ih, 0, x, y, 0);
        }
        // The label anchor is the frame centre moved 1 left and 5 up; e.g. a 60 by 118 sprite
        // gives cx 29 and cy 24.
        int cx = (iw / 2) - 1;
        int cy = (ih / 2) - 5;
        if (fitted) {
            // Fitted labels are left-aligned at x and lowered by half of cy, with a shadow copy
            // drawn first one pixel right and down.
            int dy = cy / 2;
            Fonts.shadowFont.drawString(g, text, x + 0 + 1, y + dy + 1, 0, false);
            if (GameUtil.altFontMode) {
                Fonts.altFont.drawString(g, text, x + 0, y + dy, 0, false);
            } else {
                Font2.labelFont.drawString(g, text, x + 0, y + dy, 0, false);
            }
        } else {
            int ox = 0;
            int oy = 0;
            if (selected) {
                ox = 1;
                oy = 1;
            }
            // Either layout flag raises the text 1 pixel; for single-line labels shiftedLayout
            // adds 1 back, so its net offset there is 0.
            int text_off = (GameUtil.shiftedLayout || GameUtil.raisedText ? -1 : 0);
            if (state == 2) {
                int off = 0;
                // Wrapped lines sit 15 pixels apart and the block moves up 5 per line; e.g. 3
                // lines are drawn at cy - 15, cy and cy + 15.
                if (lines.length > 1) {
                    off = 5 * lines.length;
                }
                for (int i = 0; i < lines.length; i++) {
                    Font2.labelFont.drawString(g, lines[i], x + cx + ox + 1, y + cy + text_off + oy + i * 15 - off, 2, false);
                }

            } else Font2.labelFont.drawString(g, text, x + cx + ox, y + cy + text_off + oy + (GameUtil.shiftedLayout ? 1 : 0), 2, false);
        }
    }

    /**
     * Same layout as draw, but every drawString call receives flag instead of false.
     */
    public final void drawFlagged(ScaledGraphics g, boolean flag) {
        if (icon != null) {
            g.drawImage(icon, x, y, 0);
            return;
        }
        int iw = ScaledGraphics.getImageWidth(GameScreen.imagesM[state]);
        int ih = ScaledGraphics.getImageHeight(GameScreen.imagesM[state]) / 2;
        if ((text != "" || state != 0) && MainCanvas.touchEnabled && !fitted) {
            g.drawRegion(GameScreen.imagesM[state], 0, ih * (selected == true ? 1 : 0), iw, ih, 0, x, y, 0);
        }
        int cx = (iw / 2) - 1;
        int cy = (ih / 2) - 5;
        if (fitted) {
            int dy = cy / 2;
            Fonts.shadowFont.drawString(g, text, x + 0 + 1, y + dy + 1, 0, flag);
            if (GameUtil.altFontMode) {
                Fonts.altFont.drawString(g, text, x + 0, y + dy, 0, flag);
            } else {
                Font2.labelFont.drawString(g, text, x + 0, y + dy, 0, flag);
            }
        } else {
            int ox = 0;
            int oy = 0;
            if (selected) {
                ox = 1;
                oy = 1;
            }
            int text_off = (GameUtil.shiftedLayout || GameUtil.raisedText ? -1 : 0);
            if (state == 2) {
                int off = 0;
                if (lines.length > 1) {
                    off = 5 * lines.length;
                }
                for (int i = 0; i < lines.length; i++) {
                    Font2.labelFont.drawString(g, lines[i], x + cx + ox + 1, y + cy + text_off + oy + i * 15 - off, 2, flag);
                }

            } else Font2.labelFont.drawString(g, text, x + cx + ox, y + cy + text_off + oy + (GameUtil.shiftedLayout ? 1 : 0), 2, flag);
        }
    }

    /**
     * Same layout as draw, except the background ignores touch and fitted, and a state 2 label
     * appends the remaining seconds to its last line.
     */
    public final void drawWithTimer(ScaledGraphics g) {
        if (icon != null) {
            g.drawImage(icon, x, y, 0);
            return;
        }
        int iw = ScaledGraphics.getImageWidth(GameScreen.imagesM[state]);
        int ih = ScaledGraphics.getImageHeight(GameScreen.imagesM[state]) / 2;
        if (text != "" || state != 0) {
            g.drawRegion(GameScreen.imagesM[state], 0, ih * (selected == true ? 1 : 0), iw, ih, 0, x, y, 0);
        }
        int cx = (iw / 2) - 1;
        int cy = (ih / 2) - 5;
        if (fitted) {
            int dy = cy / 2;
            Fonts.shadowFont.drawString(g, text, x + 0 + 1, y + dy + 1, 0, false);
            if (GameUtil.altFontMode) {
                Fonts.altFont.drawString(g, text, x + 0, y + dy, 0, false);
            } else {
                Font2.labelFont.drawString(g, text, x + 0, y + dy, 0, false);
            }
        } else {
            int ox = 0;
            int oy = 0;
            if (selected) {
                ox = 1;
                oy = 1;
            }
            // Remaining seconds of the timer, at least 1 while the button is timed.
            int sec = 0;
            if (expireTime - GameUtil.nowMillis() > 0L) {
                sec = (int) ((expireTime - GameUtil.nowMillis()) / 1000L);
            }
            if (sec <= 0 && timed) {
                sec = 1;
            }
            int text_off = (GameUtil.shiftedLayout || GameUtil.raisedText ? -1 : 0);
            if (state == 2 && lines != null) {
                int off = 0;
                if (lines.length > 1) {
                    // The block moves up 3 per line for an even count and 5 for an odd one, e.g. 2
                    // lines up 6 and 3 lines up 15; while counting down, lines use tickerFont at
                    // 17-pixel spacing, 16 for the last.
                    off = (lines.length % 2 == 0 ? 3 : 5) * lines.length;
                }
                for (int i = 0; i < lines.length; i++) {
                    if (sec > 0) {
                        if (i == lines.length - 1) {
                            Fonts.tickerFont.drawString(g, new StringBuffer().append(lines[i]).append(sec).toString(), x + cx + ox + 1, y + cy + text_off + oy + i * 16 - off, 2, false);
                        } else {
                            Fonts.tickerFont.drawString(g, lines[i], x + cx + ox + 1, y + cy + text_off + oy + i * 17 - off, 2, false);
                        }
                    } else {
                        Font2.labelFont.drawString(g, lines[i], x + cx + ox + 1, y + cy + text_off + oy + i * 15 - off, 2, false);
                    }
                }

            } else Font2.labelFont.drawString(g, text, x + cx + ox, y + cy + text_off + oy, 2, false);
        }
    }

    /**
     * selected is recomputed on every call and is true only while pointer 0 is down inside the
     * rectangle. Returns true only when pointer 0 is inside with its up and drag flags set and
     * MainCanvas.isTouchSettled agreeing.
     */
    public final boolean isHit() {
        selected = false;
        if (MainCanvas.isPointerHeldIn(x, y, width, height, 0)) {
            if (MainCanvas.pointerDown[0]) selected = true;
            if (MainCanvas.pointerUp[0] && MainCanvas.pointerDrag[0] && MainCanvas.isTouchSettled()) {
                return true;
            }
        }
        return false;
    }

    public static void clears() {
        defaultWidth = 0;
        defaultHeight = 0;
    }
}
