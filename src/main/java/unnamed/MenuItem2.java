/*
 * A clickable command button. It holds a command code, optional arguments, text and a screen
 * rectangle, and forwards activation and custom rendering to its EventListener or, when none is
 * set, to the main screen. setStyle and autoSize size the rectangle. checkPressed reads the shared
 * pointer state each frame to set the pressed look and report a release inside the box. The paint
 * variants draw one half of a two-frame icon as the background and then the text; paintFramed
 * forwards a flag to the fonts, and paintCounted appends a countdown in seconds while expiresAt
 * lies ahead.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuItem2 {

    /**
     * Hit box position and size. The constructors default the size to the control bar slot and the
     * position to -1, or to -100 in the listener-only constructor.
     */
    public int command, x, y, width, height;
    private byte style;
    public EventListener handler;
    public Object arg, arg2;
    public String text, lines[];
    /**
     * Recomputed by checkPressed. It picks the lower frame of the icon sheet and nudges the text
     * one pixel when painting.
     */
    public boolean selected;
    public Image icon;
    public static int defaultWidth;
    public static int defaultHeight;
    public boolean compact;
    /**
     * Set only by the timed constructor, and only when expiresAt was still in the future at
     * construction time.
     */
    public boolean hasTimeout;
    /**
     * Absolute time in milliseconds before which activate does nothing. It is zero unless the
     * timed constructor sets it, so untimed items are not blocked.
     */
    public long expiresAt;

    static {
        Static.regClass(44);
        cinitclone();
    }

    public static void cinitclone() {
        defaultWidth = 30;
        defaultHeight = 80;
    }

    /**
     * Styles 1 to 6 set fixed sizes; any other value leaves width and height unchanged. The style
     * also indexes GameScreen.commandIcons when painting.
     */
    public void setStyle(int i) {
        style = (byte) i;

        if (style == 1) {
            width = 32;
            height = 32;
        } else if (style == 2) {
            width = 60;
            height = 59;
            // Only style 2 wraps the text, into lines fitting width minus 15 pixels, so text must
            // already be set. The style 2 branches of paint and paintFramed read lines without a
            // null check.
            lines = Assets.bodyFont.wrap(text, width - 15);
        } else if (style == 3) {
            width = 50;
            height = 22;
        } else if (style == 4) {
            width = 21;
            height = 21;
        } else if (style == 5) {
            width = 19;
            height = 16;
        } else if (style == 6) {
            width = 20;
            height = 20;
        }
    }

    /**
     * Sizes the box to the text width and to twice one and a third line heights. For example, a
     * 12-pixel font gives (12 + 4) * 2 = 32. It also switches painting to the compact path.
     */
    public void autoSize() {
        compact = true;
        width = AltFontSet.textFont.width(text);
        height = (AltFontSet.textFont.height() + AltFontSet.textFont.height() / 3) * 2;
    }

    public MenuItem2(EventListener eventlistener) {
        width = ControlBar.slotWidth;
        height = ControlBar.slotOffset;
        selected = false;
        style = 0;
        text = "";
        // Starts off-screen until setPosition places it.
        x = -100;
        y = -100;
        handler = eventlistener;
    }

    public MenuItem2(String s, EventListener eventlistener, int i, int j, int k) {
        width = ControlBar.slotWidth;
        height = ControlBar.slotOffset;
        selected = false;
        style = 0;
        text = "";
        x = -1;
        y = -1;
        text = s;
        command = i;
        handler = eventlistener;
        x = j;
        y = k;
    }

    public MenuItem2(String s, EventListener eventlistener, int i, Object obj, int j, int k) {
        width = ControlBar.slotWidth;
        height = ControlBar.slotOffset;
        selected = false;
        style = 0;
        text = "";
        x = -1;
        y = -1;
        text = s;
        command = i;
        handler = eventlistener;
        arg = obj;
        x = j;
        y = k;
    }

    public MenuItem2(String s, EventListener eventlistener, int i, Object obj) {
        width = ControlBar.slotWidth;
        height = ControlBar.slotOffset;
        selected = false;
        style = 0;
        text = "";
        x = -1;
        y = -1;
        text = s;
        command = i;
        handler = eventlistener;
        arg = obj;
    }

    public MenuItem2(String s, EventListener eventlistener, int i) {
        width = ControlBar.slotWidth;
        height = ControlBar.slotOffset;
        selected = false;
        style = 0;
        text = "";
        x = -1;
        y = -1;
        text = s;
        command = i;
        handler = eventlistener;
    }

    public MenuItem2(String s, EventListener eventlistener, int i, Object obj, Object obj1) {
        width = ControlBar.slotWidth;
        height = ControlBar.slotOffset;
        selected = false;
        style = 0;
        text = "";
        x = -1;
        y = -1;
        text = s;
        command = i;
        handler = eventlistener;
        arg = obj;
        arg2 = obj1;
    }

    /**
     * expiresAt is an absolute time comparable with GameUtil.now. hasTimeout records whether that
     * time was still pending here; paintCounted uses it to show at least 1 second.
     */
    public MenuItem2(String s, EventListener eventlistener, int i, long l) {
        width = ControlBar.slotWidth;
        height = ControlBar.slotOffset;
        selected = false;
        style = 0;
        text = "";
        x = -1;
        y = -1;
        text = s;
        command = i;
        handler = eventlistener;
        expiresAt = l;
        if (expiresAt - GameUtil.now() > 0L) {
            hasTimeout = true;
        }
    }

    /**
     * Sets command 1000 and blanks the text with the empty literal, which the identity checks in
     * the paint methods treat as no text.
     */
    public void reset() {
        command = 1000;
        text = "";
    }

    public MenuItem2(String s, int i, Object obj) {
        width = ControlBar.slotWidth;
        height = ControlBar.slotOffset;
        selected = false;
        style = 0;
        text = "";
        x = -1;
        y = -1;
        text = s;
        command = i;
        arg = obj;
    }

    public MenuItem2(String s, int i) {
        width = ControlBar.slotWidth;
        height = ControlBar.slotOffset;
        selected = false;
        style = 0;
        text = "";
        x = -1;
        y = -1;
        text = s;
        command = i;
    }

    public MenuItem2(String s, int i, int j, int k) {
        width = ControlBar.slotWidth;
        height = ControlBar.slotOffset;
        selected = false;
        style = 0;
        text = "";
        x = -1;
        y = -1;
        text = s;
        command = i;
        x = j;
        y = k;
    }

    public void setPosition(int i, int j) {
        x = i;
        y = j;
    }

    public void setPosition2(int i, int j) {
        x = i;
        y = j;
    }

    /**
     * Pointer state is cleared even when the timer blocks the action. Otherwise command and arg go
     * to the handler, or to the main screen when there is no handler.
     */
    public void activate() {
        MainCanvas.clearAllPointers();
        if (expiresAt - GameUtil.now() > 0L) {
            return;
        }
        if (handler != null) {
            handler.onMessage(command, arg);
        } else {
            MainCanvas.mainScreen.onMessage(command, arg);
        }
    }

    /**
     * Passes the command, the given position and arg2 to onRender on the handler, falling back to
     * the main screen.
     */
    public void paintTo(ScaledGraphics g, int i, int j) {
        if (handler != null) {
            handler.onRender(g, command, i, j, arg2);
        } else {
            MainCanvas.mainScreen.onRender(g, command, i, j, arg2);
        }
    }

    public void paint(ScaledGraphics scaledgraphics) {
        if (icon != null) {
            scaledgraphics.drawImage(icon, x, y, 0);
            return;
        }

        // Each command icon image holds two equal frames stacked vertically, top for normal and
        // bottom for selected, so the frame height is half the image height.
        int iconW = ScaledGraphics.imageWidth(GameScreen.commandIcons[style]);
        int iconH = ScaledGraphics.imageHeight(GameScreen.commandIcons[style]) / 2;

        // The background is drawn only on pointer devices, for non-compact items that have text or
        // a non-zero style. Text is compared by identity with the empty literal.
        if ((text != "" || style != 0) && MainCanvas.hasPointerEvents && !compact) {
            scaledgraphics.drawRegion(GameScreen.commandIcons[style], 0, iconH * (selected ? 1 : 0), iconW, iconH, 0, x, y, 0);
        }

        // Text anchors near the frame centre. For example, a 60 by 44 icon sheet has a 22-pixel
        // frame and gives textX 29 and textY 6.
        int textX = iconW / 2 - 1;
        int textY = iconH / 2 - 5;

        // Compact items halve textY and draw the text at the item's corner, over a shadow copy
        // offset one pixel right and down. The alternate font is used when altLayout is on.
        if (compact) {
            textY /= 2;
            Assets.shadowFont.draw(scaledgraphics, text, (x + 0) + 1, y + textY + 1, 0, false);
            if (GameUtil.altLayout) {
                Assets.altFont.draw(scaledgraphics, text, x + 0, y + textY, 0, false);
            } else {
                AltFontSet.textFont.draw(scaledgraphics, text, x + 0, y + textY, 0, false);
            }
        } else {
            int pressX = 0;
            int pressY = 0;

            // While selected, the text moves one pixel right and down.
            if (selected) {
                pressX = 1;
                pressY = 1;
            }

            byte shift = 0;

            // Compact or wide layouts move the text up one pixel.
            if (GameUtil.compactLayout || GameUtil.wideScreen) {
                shift = -1;
            }

            // Wrapped lines are 15 pixels apart. With more than one line, the block moves up 5
            // pixels per line, so 3 lines start 15 pixels higher.
            if (style == 2) {
                int lineShift = 0;
                if (lines.length > 1) {
                    lineShift = 5 * lines.length;
                }
                for (int line = 0; line < lines.length; line++) {
                    AltFontSet.textFont.draw(scaledgraphics, lines[line], x + textX + pressX + 1, y + textY + shift + pressY + line * 15 - lineShift, 2, false);
                }
            } else {
                // compactLayout adds one pixel back, cancelling the shift above. Only wideScreen
                // alone leaves the single line one pixel higher.
                AltFontSet.textFont.draw(scaledgraphics, text, x + textX + pressX, y + textY + shift + pressY + (GameUtil.compactLayout ? 1 : 0), 2, false);
            }
        }
    }

    /**
     * Same as paint, except that flag is passed to every font draw call.
     */
    public void paintFramed(ScaledGraphics scaledgraphics, boolean flag) {
        if (icon != null) {
            scaledgraphics.drawImage(icon, x, y, 0);
            return;
        }
        int iconW = ScaledGraphics.imageWidth(GameScreen.commandIcons[style]);
        int iconH = ScaledGraphics.imageHeight(GameScreen.commandIcons[style]) / 2;
        if ((text != "" || style != 0) && MainCanvas.hasPointerEvents && !compact) {
            scaledgraphics.drawRegion(GameScreen.commandIcons[style], 0, iconH * (selected ? 1 : 0), iconW, iconH, 0, x, y, 0);
        }
        int textX = iconW / 2 - 1;
        int textY = iconH / 2 - 5;
        if (compact) {
            textY /= 2;
            Assets.shadowFont.draw(scaledgraphics, text, (x + 0) + 1, y + textY + 1, 0, flag);
            if (GameUtil.altLayout) {
                Assets.altFont.draw(scaledgraphics, text, x + 0, y + textY, 0, flag);
            } else {
                AltFontSet.textFont.draw(scaledgraphics, text, x + 0, y + textY, 0, flag);
            }
        } else {
            int pressX = 0;
            int pressY = 0;
            if (selected) {
                pressX = 1;
                pressY = 1;
            }
            byte shift = 0;
            if (GameUtil.compactLayout || GameUtil.wideScreen) {
                shift = -1;
            }
            if (style == 2) {
                int lineShift = 0;
                if (lines.length > 1) {
                    lineShift = 5 * lines.length;
                }
                for (int line = 0; line < lines.length; line++) {
                    AltFontSet.textFont.draw(scaledgraphics, lines[line], x + textX + pressX + 1, y + textY + shift + pressY + line * 15 - lineShift, 2, flag);
                }
            } else {
                AltFontSet.textFont.draw(scaledgraphics, text, x + textX + pressX, y + textY + shift + pressY + (GameUtil.compactLayout ? 1 : 0), 2, flag);
            }
        }
    }

    /**
     * Like paint, except that the icon background ignores pointer support and compact, and style 2
     * text can carry a seconds countdown.
     */
    public void paintCounted(ScaledGraphics scaledgraphics) {
        if (icon != null) {
            scaledgraphics.drawImage(icon, x, y, 0);
            return;
        }
        if (text != "" || style != 0) {
            int frameW = ScaledGraphics.imageWidth(GameScreen.commandIcons[style]);
            int frameH = ScaledGraphics.imageHeight(GameScreen.commandIcons[style]) / 2;
            scaledgraphics.drawRegion(GameScreen.commandIcons[style], 0, frameH * (selected ? 1 : 0), frameW, frameH, 0, x, y, 0);
        }
        int iconW = ScaledGraphics.imageWidth(GameScreen.commandIcons[style]);
        int iconH = ScaledGraphics.imageHeight(GameScreen.commandIcons[style]) / 2;
        int textX = iconW / 2 - 1;
        int textY = iconH / 2 - 5;

        if (compact) {
            textY /= 2;
            Assets.shadowFont.draw(scaledgraphics, text, (x + 0) + 1, y + textY + 1, 0, false);
            if (GameUtil.altLayout) {
                Assets.altFont.draw(scaledgraphics, text, x + 0, y + textY, 0, false);
            } else {
                AltFontSet.textFont.draw(scaledgraphics, text, x + 0, y + textY, 0, false);
            }
        } else {
            int pressX = 0;
            int pressY = 0;

            if (selected) {
                pressX = 1;
                pressY = 1;
            }

            // remaining seconds until the item can be used again
            int seconds = 0;
            // Counts whole seconds left, truncated, so 2500 ms left gives 2.
            if (expiresAt - GameUtil.now() > 0L) {
                seconds = (int) ((expiresAt - GameUtil.now()) / 1000L);
            }
            // A timed item still pending with under a second left shows 1 instead of 0, so the
            // count stays visible until expiry.
            if (seconds <= 0 && hasTimeout && expiresAt - GameUtil.now() > 0L) {
                seconds = 1;
            }

            byte shift = 0;

            if (GameUtil.compactLayout || GameUtil.wideScreen) {
                shift = -1;
            }

            // Unlike paint, this branch is skipped when lines is null, and the single text draw
            // below is used instead.
            if (style == 2 && lines != null) {
                int lineShift = 0;
                if (lines.length > 1) {
                    // The upward shift is 3 pixels per line for an even line count and 5 per line
                    // for an odd count. For example, 2 lines give 6 and 3 lines give 15.
                    lineShift = ((lines.length % 2 == 0) ? 3 : 5) * lines.length;
                }
                for (int line = 0; line < lines.length; line++) {
                    // While counting down, the small font is used. The last line gets the seconds
                    // appended and uses 16-pixel spacing; the other lines use 17.
                    if (seconds > 0) {
                        if (line == lines.length - 1) {
                            Assets.smallFont.draw(scaledgraphics, String.valueOf(lines[line]) + seconds, x + textX + pressX + 1, y + textY + shift + pressY + line * 16 - lineShift, 2, false);
                        } else {
                            Assets.smallFont.draw(scaledgraphics, lines[line], x + textX + pressX + 1, y + textY + shift + pressY + line * 17 - lineShift, 2, false);
                        }
                    } else {
                        AltFontSet.textFont.draw(scaledgraphics, lines[line], x + textX + pressX + 1, y + textY + shift + pressY + line * 15 - lineShift, 2, false);
                    }
                }
            } else {
                AltFontSet.textFont.draw(scaledgraphics, text, x + textX + pressX, y + textY + shift + pressY, 2, false);
            }
        }
    }

    /**
     * Call once per frame. selected is reset and becomes true only while pointer 0 is pressed
     * inside the box. Returns true on a release of an active pointer inside the box when
     * MainCanvas.isPointerNearStart also agrees.
     */
    public boolean checkPressed() {
        selected = false;
        if (MainCanvas.wasPointerInRect(x, y, width, height, 0)) {
            if (MainCanvas.pointerPressed[0]) {
                selected = true;
            }

            if (MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0]) {
                if (MainCanvas.isPointerNearStart()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Zeroes the static defaults; cinitclone restores them to 30 and 80.
     */
    public static void clears() {
        defaultWidth = 0;
        defaultHeight = 0;
    }
}
