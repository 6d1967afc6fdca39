/*
 * Represents one on-screen button or menu entry: a label, a command id with an optional argument,
 * a position and a size, drawn from a per-state sprite in GameScreen.buttonSprites. Input goes
 * through isPressed, which reads the MainCanvas pointer arrays to set selected and to report a
 * finished tap. It then goes through activate, which sends command and argument to the item's
 * MenuListener or, when none was given, to MainCanvas.gameScreen. Drawing uses paint or
 * paintTimer, whose text offsets depend on the state chosen by setState, on compact mode from
 * fitToText, and on the global Helper layout flags.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class MenuItem {
    public String label = "";
    public static int itemWidth;
    public static int itemHeight;
    public Image icon;
    public String[] lines;
    public MenuListener listener;
    /**
     * Position starts at -1, while the listener-only constructor puts it at -100 instead.
     */
    public int posX = -1;
    public int posY = -1;
    /**
     * The default size comes from Layout until setState or fitToText replaces it.
     */
    public int width = Layout.panelHeight;
    public int height = Layout.bottomOffset;
    public boolean selected = false;
    /**
     * Indexes GameScreen.buttonSprites and selects the fixed size in setState; state 0 keeps
     * whatever size is already set.
     */
    private byte state = 0;
    public int command;
    public Object argument;
    public Object extra;
    public boolean compact;
    public boolean timed;
    /**
     * An absolute time in milliseconds compared with Helper.now(). While it lies in the future,
     * activate sends nothing and paintTimer shows the remaining seconds.
     */
    public long expireTime;

    static {
        // Registers with Static under id 44, then sets the shared item size to 30 by 80;
        // resetStatics zeroes both values.
        Static.regClass(44);
        initStatics();
    }

    public static void initStatics() {
        itemWidth = 30;
        itemHeight = 80;
    }

    public MenuItem(String text, MenuListener cb, int command, Object arg, int x, int y) {
        label = text;
        this.command = command;
        listener = cb;
        argument = arg;
        posX = x;
        posY = y;
    }

    /**
     * Values 1 to 6 each pick a fixed width and height; any other value changes only the sprite
     * index. State 2 also wraps the label into lines at width minus 15, which is 45 px. Both paint
     * methods read lines whenever state is 2, and this call is the only place that fills it.
     */
    public final void setState(int newState) {
        state = (byte)newState;
        if (state == 1) {
            width = 32;
            height = 32;
        } else if (state == 2) {
            width = 60;
            height = 59;
            lines = Fonts.fontRegular.splitToWidth(label, width - 15);
        } else if (state == 3) {
            width = 50;
            height = 22;
        } else if (state == 4) {
            width = 21;
            height = 21;
        } else if (state == 5) {
            width = 19;
            height = 16;
        } else if (state == 6) {
            width = 20;
            height = 20;
        }
    }

    /**
     * Switches to compact drawing. Width becomes the label's pixel width, and height becomes twice
     * the font height plus a third of it: a 12 px font gives (12 + 4) * 2 = 32.
     */
    public final void fitToText() {
        compact = true;
        width = FontSet.instance.stringWidth(label);
        height = FontSet.instance.getHeight() + FontSet.instance.getHeight() / 3;
        height *= 2;
    }

    public MenuItem(MenuListener cb) {
        posX = -100;
        posY = -100;
        listener = cb;
    }

    public MenuItem(String text, MenuListener cb, int command, int x, int y) {
        label = text;
        this.command = command;
        listener = cb;
        posX = x;
        posY = y;
    }

    public MenuItem(String text, MenuListener cb, int command, Object arg) {
        label = text;
        this.command = command;
        listener = cb;
        argument = arg;
    }

    public MenuItem(String text, MenuListener cb, int command, Object arg, Object extra) {
        label = text;
        this.command = command;
        listener = cb;
        argument = arg;
        this.extra = extra;
    }

    public MenuItem(String text, MenuListener cb, int command) {
        label = text;
        this.command = command;
        listener = cb;
    }

    /**
     * Stores duration as the absolute expiry time. timed is set only if that time is still in the
     * future here, and it makes paintTimer show a count of at least 1.
     */
    public MenuItem(String text, MenuListener cb, int command, long duration) {
        label = text;
        this.command = command;
        listener = cb;
        expireTime = duration;
        if (expireTime - Helper.now() > 0L) {
            timed = true;
        }
    }

    /**
     * Sets command 1000 and the empty literal label; with state 0 the paint methods then skip the
     * button sprite.
     */
    public final void clearLabel() {
        command = 1000;
        label = "";
    }

    public MenuItem(String text, int command, Object arg) {
        label = text;
        this.command = command;
        argument = arg;
    }

    public MenuItem(String text, int command) {
        label = text;
        this.command = command;
    }

    public MenuItem(String text, int command, int x, int y) {
        label = text;
        this.command = command;
        posX = x;
        posY = y;
    }

    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    /**
     * Stores the arguments as the new absolute position, the same as setPosition does.
     */
    public final void setOffset(int xOff, int yOff) {
        posX = xOff;
        posY = yOff;
    }

    /**
     * Pointer state is reset before anything else, even when the item is still waiting on
     * expireTime and sends nothing.
     */
    public final void activate() {
        MainCanvas.resetPointerState();
        if (expireTime - Helper.now() > 0L) {
            return;
        }
        if (listener != null) {
            listener.onMessage(command, argument);
        } else {
            MainCanvas.gameScreen.onMessage(command, argument);
        }
    }

    /**
     * Sends a draw callback with command, position and extra to the same target that activate
     * would use.
     */
    public final void dispatch(ScaledGraphics g, int x, int y) {
        if (listener != null) {
            listener.onDrawEvent(g, command, x, y, extra);
        } else {
            MainCanvas.gameScreen.onDrawEvent(g, command, x, y, extra);
        }
    }

    /**
     * Each button sprite holds two frames stacked vertically, so fh is half the scaled height and
     * the source y is 0 normally or fh while selected. The sprite is drawn only on pointer
     * devices, outside compact mode, and when there is a label or a non-zero state. A 60x118
     * sprite gives fw 60 and fh 59, and the text origin offsets tx 29 and ty 24.
     */
    public final void paint(ScaledGraphics g) {
        if (icon != null) {
            g.drawImage(icon, posX, posY, 0);
            return;
        }
        int fw = ScaledGraphics.scaledWidth(GameScreen.buttonSprites[state]);
        int fh = ScaledGraphics.scaledHeight(GameScreen.buttonSprites[state]) / 2;
        boolean pressed = selected;
        if ((label != "" || state != 0) && MainCanvas.hasPointer && !compact) {
            g.drawRegion(GameScreen.buttonSprites[state], 0, fh * (pressed ? 1 : 0), fw, fh, 0, posX, posY, 0);
        }
        int tx = fw / 2 - 1;
        int ty = fh / 2 - 5;
        // Compact items draw the label twice. A Fonts.spriteSheet shadow goes one pixel down and
        // right, then the face is drawn in fontSmall under wideLayout or in FontSet.instance
        // otherwise, ty/2 below posY.
        if (compact) {
            int yOff = ty / 2;
            Fonts.spriteSheet.drawString(g, label, posX + 0 + 1, posY + yOff + 1, 0, false);
            if (Helper.wideLayout) {
                Fonts.fontSmall.drawString(g, label, posX + 0, posY + yOff, 0, false);
                return;
            }
            FontSet.instance.drawString(g, label, posX + 0, posY + yOff, 0, false);
            return;
        }
        int px = 0;
        int py = 0;
        // Pressed buttons shift their text 1 px right and down, matching the pressed sprite frame.
        if (pressed) {
            px = 1;
            py = 1;
        }
        int shiftY = 0;
        // compactHud or lowMemory raise the text 1 px; for single-line labels compactHud adds 1 px
        // back below, which cancels it.
        if (Helper.compactHud || Helper.lowMemory) {
            shiftY = -1;
        }
        // Wrapped lines sit 15 px apart. With more than one line the block is lifted 5 px per
        // line: three lines give totalH 15, placing the rows at -15, 0 and +15 from the
        // single-line spot.
        if (state == 2) {
            int totalH = 0;
            if (lines.length > 1) {
                totalH = 5 * lines.length;
            }
            for (int i = 0; i < lines.length; ++i) {
                FontSet.instance.drawString(g, lines[i], posX + tx + px + 1, posY + ty + shiftY + py + i * 15 - totalH, 2, false);
            }
        } else {
            int extraY = 0;
            if (Helper.compactHud) {
                extraY = 1;
            }
            FontSet.instance.drawString(g, label, posX + tx + px, posY + ty + shiftY + py + extraY, 2, false);
        }
    }

    /**
     * Uses the same layout as paint(ScaledGraphics), but passes focused to every drawString call
     * instead of false.
     */
    public final void paint(ScaledGraphics g, boolean focused) {
        if (icon != null) {
            g.drawImage(icon, posX, posY, 0);
            return;
        }
        int fw = ScaledGraphics.scaledWidth(GameScreen.buttonSprites[state]);
        int fh = ScaledGraphics.scaledHeight(GameScreen.buttonSprites[state]) / 2;
        boolean isSelected = selected;
        if ((label != "" || state != 0) && MainCanvas.hasPointer && !compact) {
            g.drawRegion(GameScreen.buttonSprites[state], 0, fh * (isSelected ? 1 : 0), fw, fh, 0, posX, posY, 0);
        }
        int tx = fw / 2 - 1;
        int ty = fh / 2 - 5;
        if (compact) {
            int yOff = ty / 2;
            Fonts.spriteSheet.drawString(g, label, posX + 0 + 1, posY + yOff + 1, 0, focused);
            if (Helper.wideLayout) {
                Fonts.fontSmall.drawString(g, label, posX + 0, posY + yOff, 0, focused);
                return;
            }
            FontSet.instance.drawString(g, label, posX + 0, posY + yOff, 0, focused);
            return;
        }
        int px = 0;
        int py = 0;
        if (isSelected) {
            px = 1;
            py = 1;
        }
        int shiftY = 0;
        if (Helper.compactHud || Helper.lowMemory) {
            shiftY = -1;
        }
        if (state == 2) {
            int totalH = 0;
            if (lines.length > 1) {
                totalH = 5 * lines.length;
            }
            for (int i = 0; i < lines.length; ++i) {
                FontSet.instance.drawString(g, lines[i], posX + tx + px + 1, posY + ty + shiftY + py + i * 15 - totalH, 2, focused);
            }
        } else {
            int extraY = 0;
            if (Helper.compactHud) {
                extraY = 1;
            }
            FontSet.instance.drawString(g, label, posX + tx + px, posY + ty + shiftY + py + extraY, 2, focused);
        }
    }

    /**
     * Unlike paint, the sprite is drawn on non-pointer devices and before the compact check too,
     * whenever there is a label or a non-zero state.
     */
    public final void paintTimer(ScaledGraphics g) {
        if (icon != null) {
            g.drawImage(icon, posX, posY, 0);
            return;
        }
        int fw = ScaledGraphics.scaledWidth(GameScreen.buttonSprites[state]);
        int fh = ScaledGraphics.scaledHeight(GameScreen.buttonSprites[state]) / 2;
        boolean isSelected = selected;
        if (label != "" || state != 0) {
            g.drawRegion(GameScreen.buttonSprites[state], 0, fh * (isSelected ? 1 : 0), fw, fh, 0, posX, posY, 0);
        }
        int tx = fw / 2 - 1;
        int ty = fh / 2 - 5;
        if (compact) {
            int yOff = ty / 2;
            Fonts.spriteSheet.drawString(g, label, posX + 0 + 1, posY + yOff + 1, 0, false);
            if (Helper.wideLayout) {
                Fonts.fontSmall.drawString(g, label, posX + 0, posY + yOff, 0, false);
                return;
            }
            FontSet.instance.drawString(g, label, posX + 0, posY + yOff, 0, false);
            return;
        }
        int px = 0;
        int py = 0;
        if (isSelected) {
            px = 1;
            py = 1;
        }
        // Counts the remaining whole seconds, so an expiry 2500 ms away shows 2; a timed item
        // shows at least 1 whenever this comes out at zero or less.
        int timer = 0;
        if (expireTime - Helper.now() > 0L) {
            timer = (int)((expireTime - Helper.now()) / 1000L);
        }
        if (timer <= 0 && timed) {
            timer = 1;
        }
        int shiftY = 0;
        if (Helper.compactHud || Helper.lowMemory) {
            shiftY = -1;
        }
        if (state == 2 && lines != null) {
            int totalH = 0;
            if (lines.length > 1) {
                totalH = (lines.length % 2 == 0 ? 3 : 5) * lines.length;
            }
            for (int i = 0; i < lines.length; ++i) {
                if (timer > 0) {
                    if (i == lines.length - 1) {
                        Fonts.fontLarge.drawString(g, lines[i] + timer, posX + tx + px + 1, posY + ty + shiftY + py + i * 16 - totalH, 2, false);
                    } else {
                        Fonts.fontLarge.drawString(g, lines[i], posX + tx + px + 1, posY + ty + shiftY + py + i * 17 - totalH, 2, false);
                    }
                } else {
                    FontSet.instance.drawString(g, lines[i], posX + tx + px + 1, posY + ty + shiftY + py + i * 15 - totalH, 2, false);
                }
            }
        } else {
            FontSet.instance.drawString(g, label, posX + tx + px, posY + ty + shiftY + py, 2, false);
        }
    }

    /**
     * Recomputes selected on every call: it is cleared, then set while pointer 0 is down inside
     * the item's rectangle. Returns true only for a release inside the rectangle while the pointer
     * is also marked held and stationary.
     */
    public final boolean isPressed() {
        selected = false;
        boolean result = false;
        if (MainCanvas.isPointerInRectPressed(posX, posY, width, height, 0)) {
            if (MainCanvas.pointerPressed[0]) {
                selected = true;
            }
            if (MainCanvas.pointerReleased[0] && MainCanvas.pointerHeld[0] && MainCanvas.isPointerStationary()) {
                result = true;
            }
        }
        return result;
    }

    public static void resetStatics() {
        itemWidth = 0;
        itemHeight = 0;
    }
}
