/*
 * Draws and dispatches a three-slot soft-key bar (left, center, right Button2) for a screen. On
 * non-touch devices it prints shadowed labels along the bottom edge. On touch devices it places
 * the buttons at the shared static slot coordinates and draws them through drawKeys. handleInput
 * checks center, then left, then right, and dispatches at most one key per call. cinitclone
 * restores the static defaults and clears zeroes them.
 */
package game4;

abstract public class BattleShop
{

    /**
     * Any slot may be null; a null slot is neither drawn nor dispatched.
     */
    public Button2 leftKey;
    public Button2 centerKey;
    public Button2 rightKey;
    public static int softKeyHeight;
    public static int softKeyMaxWidth;
    public static int barHeight;
    /**
     * On touch screens layout and layoutKey copy each *KeyWidth into the key's x and each
     * *KeyHeight into its y.
     */
    public static int leftKeyWidth;
    public static int centerKeyWidth;
    public static int rightKeyWidth;
    public static int leftKeyHeight;
    public static int centerKeyHeight;
    public static int rightKeyHeight;
    public static int keyOffset;
    /**
     * handleInput sets this to -1 after every dispatch; drawKeys picks the lower image frame only
     * while it is 0.
     */
    public static int pressState;

    static
    {
        // Runs once at class load: registers under id 38, then applies the defaults below.
        Static.regClass(38);
        cinitclone();
    }

    // Restores the default values of the static fields
    public static void cinitclone()
    {
        // Only these four fields get defaults; the slot coordinates and keyOffset keep their
        // current values.
        softKeyHeight = 35;
        softKeyMaxWidth = 80;
        barHeight = 30;
        pressState = -1;
    }

    public void render(Graphics2 g)
    {
        // The bar is drawn first so the labels and buttons land on top of it.
        Game.drawSoftKeyBar(g);
        if (!Game.touchScreen)
        {
            if (leftKey != null)
            {
                // The shadow copy sits one pixel right and down from the real text, 15 px above
                // the screen bottom.
                Font.shadow.drawString(g, leftKey.text, leftKey.x + 5 + 1, Game.screenHeight - 15 + 1, 0, false);
                TextRenderer.instance.drawString(g, leftKey.text, leftKey.x + 5, Game.screenHeight - 15, 0, false);
            }
            if (centerKey != null)
            {
                Font.shadow.drawString(g, centerKey.text, Game.screenCenterX + 1, Game.screenHeight - 15 + 1, 2, false);
                TextRenderer.instance.drawString(g, centerKey.text, Game.screenCenterX, Game.screenHeight - 15, 2, false);
            }
            if (rightKey != null)
            {
                Font.shadow.drawString(g, rightKey.text, Game.screenWidth - 5 + 1, Game.screenHeight - 15 + 1, 1, false);
                TextRenderer.instance.drawString(g, rightKey.text, Game.screenWidth - 5, Game.screenHeight - 15, 1, false);
            }
        }
        else
        {
            drawKeys(g, leftKey, centerKey, rightKey);
        }
    }

    public static void drawKeys(Graphics2 g, Button2 leftKey, Button2 centerKey, Button2 rightKey)
    {
        int w;
        int h;
        TextRenderer renderer = TextRenderer.instance;
        // Keys with empty text are skipped. A key with positive x and y draws itself; otherwise a
        // generic command image is drawn at the static slot values.
        if (leftKey != null && !leftKey.text.equals(""))
        {
            if (leftKey.x > 0 && leftKey.y > 0)
            {
                leftKey.draw(g);
            }
            else
            {
                w = Graphics2.getImageWidth(Resources.commandImages[0]);
                // The image holds two stacked frames, so h is half its height. With a 60 px image,
                // h is 30 and the source y is 30 (the lower frame) when pressState is 0, otherwise
                // 0.
                h = Graphics2.getImageHeight(Resources.commandImages[0]) / 2;
                g.drawRegion(Resources.commandImages[0], 0, h * (pressState == 0 ? 1 : 0), w, h, 0, leftKeyWidth, leftKeyHeight, 0);
                // Label y is 5 px below the bar top: screen height 320 and bar 30 give 295.
                renderer.drawString(g, leftKey.text, 39, Game.screenHeight - barHeight + 5, 2, false);
            }
        }
        if (centerKey != null && !centerKey.text.equals(""))
        {
            if (centerKey.x > 0 && centerKey.y > 0)
            {
                centerKey.draw(g);
            }
            else
            {
                w = Graphics2.getImageWidth(Resources.commandImages[0]);
                h = Graphics2.getImageHeight(Resources.commandImages[0]) / 2;
                g.drawRegion(Resources.commandImages[0], 0, h * (pressState == 0 ? 1 : 0), w, h, 0, centerKeyWidth, centerKeyHeight, 0);
                renderer.drawString(g, centerKey.text, Game.screenCenterX, Game.screenHeight - barHeight + 5, 2, false);
            }
        }
        if (rightKey != null && !rightKey.text.equals(""))
        {
            if (rightKey.x > 0 && rightKey.y > 0)
            {
                rightKey.draw(g);
            }
            else
            {
                w = Graphics2.getImageWidth(Resources.commandImages[0]);
                h = Graphics2.getImageHeight(Resources.commandImages[0]) / 2;
                g.drawRegion(Resources.commandImages[0], 0, h * (pressState == 0 ? 1 : 0), w, h, 0, rightKeyWidth, rightKeyHeight, 0);
                // Mirrors the left label, 39 px in from the right edge.
                renderer.drawString(g, rightKey.text, Game.screenWidth - 39, Game.screenHeight - barHeight + 5, 2, false);
            }
        }
    }

    /**
     * Moves the key to its slot before asking whether it is pressed, so the hit test uses the
     * current layout. Keys are matched by identity, and null returns false.
     */
    public final boolean layoutKey(Button2 key)
    {
        if (key == null)
        {
            return false;
        }
        if (Game.touchScreen)
        {
            if (key == leftKey)
            {
                key.x = leftKeyWidth;
                key.y = leftKeyHeight;
            }
            if (key == rightKey)
            {
                key.x = rightKeyWidth;
                key.y = rightKeyHeight;
            }
            if (key == centerKey)
            {
                // With a left key present, the center key moves 38 px right: centerKeyWidth 100
                // gives x 138.
                key.x = centerKeyWidth + (leftKey != null && Game.touchScreen ? 38 : 0);
                key.y = centerKeyHeight;
            }
        }
        boolean pressed = key.isPressed();
        return pressed;
    }

    public final void layout()
    {
        // Positions all present keys at once without testing presses; does nothing on non-touch
        // devices.
        if (Game.touchScreen)
        {
            if (leftKey != null)
            {
                leftKey.x = leftKeyWidth;
                leftKey.y = leftKeyHeight;
            }
            if (rightKey != null)
            {
                rightKey.x = rightKeyWidth;
                rightKey.y = rightKeyHeight;
            }
            if (centerKey != null)
            {
                centerKey.x = centerKeyWidth + (leftKey != null && Game.touchScreen ? 38 : 0);
                centerKey.y = centerKeyHeight;
            }
        }
    }

    public void handleInput()
    {
        // Hardware flag 5 or a touch press fires the center key. Short-circuit means layoutKey
        // runs only when the flag is false.
        if (Game.keyPressed[5] || layoutKey(centerKey))
        {
            if (centerKey != null)
            {
                // Clearing the flag, pressState and the pointer flag consumes the press, so the
                // next call does not handle it again.
                Game.keyPressed[5] = false;
                pressState = -1;
                Game.pointerPressed[0] = false;
                if (centerKey != null)
                {
                    centerKey.dispatch();
                }
            }
        }
        else if (Game.keyPressed[12] || layoutKey(leftKey))
        {
            if (leftKey != null)
            {
                Game.keyPressed[12] = false;
                pressState = -1;
                Game.pointerPressed[0] = false;
                if (leftKey != null)
                {
                    leftKey.dispatch();
                }
            }
        }
        else if (Game.useKeyRelease)
        {
            if (Game.keyReleased[13] || layoutKey(rightKey))
            {
                if (rightKey != null)
                {
                    Game.keyReleased[13] = false;
                    pressState = -1;
                    Game.pointerPressed[0] = false;
                    if (rightKey != null)
                    {
                        rightKey.dispatch();
                    }
                }
            }
        }
        else if (Game.keyPressed[13] || layoutKey(rightKey))
        {
            if (rightKey != null)
            {
                Game.keyPressed[13] = false;
                pressState = -1;
                Game.pointerPressed[0] = false;
                if (rightKey != null)
                {
                    rightKey.dispatch();
                }
            }
        }
    }

    public static void clears()
    {
        // Zeroes every static field. pressState becomes 0 here, not the -1 that cinitclone sets,
        // so drawKeys shows the lower frame until it is reset.
        softKeyHeight = 0;
        softKeyMaxWidth = 0;
        barHeight = 0;
        leftKeyWidth = 0;
        centerKeyWidth = 0;
        rightKeyWidth = 0;
        leftKeyHeight = 0;
        centerKeyHeight = 0;
        rightKeyHeight = 0;
        keyOffset = 0;
        pressState = 0;
    }
}
