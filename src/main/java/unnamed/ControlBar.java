/*
 * Draws and handles three command buttons (left, center, right) along the bottom of the screen.
 * Without pointer input, draw only prints each button's text with a one-pixel shadow. With pointer
 * input, layoutSlots or layoutSlot first move each MenuItem2 to the static slot coordinates, and
 * then drawSlots paints it there. handleInput checks the right, then the left, then the center
 * command, and fires at most one per call, either from a MainCanvas key flag or from the item's
 * checkPressed. The slot coordinates and selectedIndex are static, so every instance shares them.
 */
package unnamed;

public abstract class ControlBar
{
    /**
     * Any of the three buttons may be null; every method here skips a null slot instead of
     * failing.
     */
    public MenuItem2 leftButton;
    public MenuItem2 rightButton;
    public MenuItem2 centerButton;
    public static int slotGap;
    public static int slotWidth;
    public static int slotOffset;
    /**
     * Slot positions shared by all instances; this class only reads them, apart from clears, which
     * zeroes them.
     */
    public static int leftX;
    public static int rightX;
    public static int centerX;
    public static int leftY;
    public static int rightY;
    public static int centerY;
    public static int spare;
    /**
     * Stays at -1 after initStatics and after any command fires; a value of 0 makes drawSlots copy
     * the lower half of the command icon for every slot it draws by default.
     */
    public static int selectedIndex;
    
    static
    {
        // Registers the class with Static before the defaults are set; initStatics can run again
        // later to restore the defaults after clears.
        Static.regClass(38);
        initStatics();
    }
    
    public static void initStatics()
    {
        ControlBar.slotGap = 35;
        ControlBar.slotWidth = 80;
        ControlBar.slotOffset = 30;
        ControlBar.selectedIndex = -1;
    }
    
    public void draw(final ScaledGraphics g)
    {
        MainCanvas.resetViewport(g);
        if (!MainCanvas.hasPointerEvents)
        {
            if (this.leftButton != null)
            {
                // Each text is drawn twice: first in Assets.font one pixel right and down, then in
                // AltFontSet at the exact spot on top, which leaves a shadow 15 pixels above the
                // bottom edge.
                Assets.font.drawText(g, this.leftButton.text, this.leftButton.x + 5 + 1, MainCanvas.screenHeight - 15 + 1, 0, false);
                AltFontSet.instance.drawText(g, this.leftButton.text, this.leftButton.x + 5, MainCanvas.screenHeight - 15, 0, false);
            }
            if (this.rightButton != null)
            {
                // The right button's text goes at the screen center and the center button's text 5
                // pixels in from the right edge; only the left text uses its button's own x.
                Assets.font.drawText(g, this.rightButton.text, MainCanvas.centerX + 1, MainCanvas.screenHeight - 15 + 1, 2, false);
                AltFontSet.instance.drawText(g, this.rightButton.text, MainCanvas.centerX, MainCanvas.screenHeight - 15, 2, false);
            }
            if (this.centerButton != null)
            {
                Assets.font.drawText(g, this.centerButton.text, MainCanvas.screenWidth - 5 + 1, MainCanvas.screenHeight - 15 + 1, 1, false);
                AltFontSet.instance.drawText(g, this.centerButton.text, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 15, 1, false);
            }
        }
        else
        {
            drawSlots(g, this.leftButton, this.rightButton, this.centerButton);
        }
    }
    
    /**
     * Static, so it can paint any three items and not only this bar's buttons; an item whose text
     * is empty is skipped just like a null one.
     */
    public static void drawSlots(final ScaledGraphics g, final MenuItem2 left, final MenuItem2 right, final MenuItem2 center)
    {
        final AltFontSet textRenderer = AltFontSet.instance;
        if (left != null && !left.text.equals(""))
        {
            // Both coordinates must be positive for the item to paint itself; an item placed by
            // layoutSlots at a zero slot coordinate falls back to the icon.
            if (left.x > 0 && left.y > 0)
            {
                left.paint(g);
            }
            else
            {
                // Without a position of its own, draw the default command icon in this slot
                final int width = ScaledGraphics.imageWidth(GameScreen.commandIcons[0]);
                final int halfHeight = ScaledGraphics.imageHeight(GameScreen.commandIcons[0]) / 2;
                // Only half the image height is copied, and selectedIndex chooses which half: for
                // a 40-pixel-tall icon, halfHeight is 20 and the source y is 20 when selectedIndex
                // is 0, otherwise 0.
                g.drawRegion(GameScreen.commandIcons[0], 0, halfHeight * ((ControlBar.selectedIndex == 0) ? 1 : 0), width, halfHeight, 0, ControlBar.leftX, ControlBar.leftY, 0);
                // Text y is screenHeight - slotOffset + 5; with the default slotOffset of 30 that
                // is 25 pixels above the bottom.
                textRenderer.drawText(g, left.text, 39, MainCanvas.screenHeight - ControlBar.slotOffset + 5, 2, false);
            }
        }
        if (right != null && !right.text.equals(""))
        {
            if (right.x > 0 && right.y > 0)
            {
                right.paint(g);
            }
            else
            {
                final int width = ScaledGraphics.imageWidth(GameScreen.commandIcons[0]);
                final int halfHeight = ScaledGraphics.imageHeight(GameScreen.commandIcons[0]) / 2;
                // Each default-drawn slot tests selectedIndex against the same value 0, so all
                // three switch halves together.
                g.drawRegion(GameScreen.commandIcons[0], 0, halfHeight * ((ControlBar.selectedIndex == 0) ? 1 : 0), width, halfHeight, 0, ControlBar.rightX, ControlBar.rightY, 0);
                textRenderer.drawText(g, right.text, MainCanvas.centerX, MainCanvas.screenHeight - ControlBar.slotOffset + 5, 2, false);
            }
        }
        if (center != null && !center.text.equals(""))
        {
            if (center.x > 0 && center.y > 0)
            {
                center.paint(g);
            }
            else
            {
                final int width = ScaledGraphics.imageWidth(GameScreen.commandIcons[0]);
                final int halfHeight = ScaledGraphics.imageHeight(GameScreen.commandIcons[0]) / 2;
                g.drawRegion(GameScreen.commandIcons[0], 0, halfHeight * ((ControlBar.selectedIndex == 0) ? 1 : 0), width, halfHeight, 0, ControlBar.centerX, ControlBar.centerY, 0);
                // Mirrors the left slot's text: 39 pixels in from the right edge instead of from
                // the left.
                textRenderer.drawText(g, center.text, MainCanvas.screenWidth - 39, MainCanvas.screenHeight - ControlBar.slotOffset + 5, 2, false);
            }
        }
    }
    
    /**
     * Returns whether the item reports a press. Under pointer input it first moves the item to the
     * slot whose field holds that same object (compared by reference), so checkPressed runs at the
     * current slot position. Without pointer input it only asks checkPressed. A null item is never
     * pressed.
     */
    public final boolean layoutSlot(final MenuItem2 item)
    {
        if (item == null)
        {
            return false;
        }
        if (MainCanvas.hasPointerEvents)
        {
            if (item == this.leftButton)
            {
                item.x = ControlBar.leftX;
                item.y = ControlBar.leftY;
            }
            if (item == this.centerButton) {
                item.x = ControlBar.centerX;
                item.y = ControlBar.centerY;
            }
            if (item == this.rightButton)
            {
                // The right slot moves 38 pixels further right when a left button exists; for
                // example, rightX 100 gives x 138.
                item.x = ControlBar.rightX + ((this.leftButton != null && MainCanvas.hasPointerEvents) ? 38 : 0);
                item.y = ControlBar.rightY;
            }
        }
        return item.checkPressed();
    }
    
    /**
     * Uses the same placement as layoutSlot for all three buttons at once, without checking for
     * presses; it does nothing without pointer input.
     */
    public final void layoutSlots()
    {
        if (MainCanvas.hasPointerEvents)
        {
            if (this.leftButton != null)
            {
                this.leftButton.x = ControlBar.leftX;
                this.leftButton.y = ControlBar.leftY;
            }
            if (this.centerButton != null)
            {
                this.centerButton.x = ControlBar.centerX;
                this.centerButton.y = ControlBar.centerY;
            }
            if (this.rightButton != null)
            {
                this.rightButton.x = ControlBar.rightX + ((this.leftButton != null && MainCanvas.hasPointerEvents) ? 38 : 0);
                this.rightButton.y = ControlBar.rightY;
            }
        }
    }
    
    /**
     * The order sets priority: right, then left, then center. Because of short-circuiting,
     * layoutSlot and its repositioning run only when that slot's key flag is clear, and a later
     * slot is checked only when every earlier condition failed. A set key flag with a null button
     * still takes its branch without firing, so the other slots wait for the next call.
     */
    public void handleInput()
    {
        if (MainCanvas.keyPressed[5] || this.layoutSlot(this.rightButton))
        {
            if (this.rightButton != null)
            {
                // Clearing the key flag, selectedIndex and pointerReleased[0] before activate uses
                // up this input, so the same press or tap cannot fire again on the next call.
                MainCanvas.keyPressed[5] = false;
                ControlBar.selectedIndex = -1;
                MainCanvas.pointerReleased[0] = false;
                if (this.rightButton != null)
                {
                    this.rightButton.activate();
                }
            }
        }
        else if (MainCanvas.keyPressed[12] || this.layoutSlot(this.leftButton))
        {
            if (this.leftButton != null)
            {
                MainCanvas.keyPressed[12] = false;
                ControlBar.selectedIndex = -1;
                MainCanvas.pointerReleased[0] = false;
                if (this.leftButton != null)
                {
                    this.leftButton.activate();
                }
            }
        }
        else if (MainCanvas.useNumberKeys)
        {
            // With number keys on, the center command reads keyReleased[13] instead of
            // keyPressed[13], so it fires on release.
            if ((MainCanvas.keyReleased[13] || this.layoutSlot(this.centerButton)) && this.centerButton != null)
            {
                MainCanvas.keyReleased[13] = false;
                ControlBar.selectedIndex = -1;
                MainCanvas.pointerReleased[0] = false;
                if (this.centerButton != null)
                {
                    this.centerButton.activate();
                }
            }
        }
        else if ((MainCanvas.keyPressed[13] || this.layoutSlot(this.centerButton)) && this.centerButton != null)
        {
            MainCanvas.keyPressed[13] = false;
            ControlBar.selectedIndex = -1;
            MainCanvas.pointerReleased[0] = false;
            if (this.centerButton != null)
            {
                this.centerButton.activate();
            }
        }
    }
    
    /**
     * Zeroes every static, including selectedIndex, which initStatics sets to -1. After clears,
     * default-drawn slots show the lower icon half until selectedIndex changes or initStatics runs
     * again.
     */
    public static void clears()
    {
        ControlBar.slotGap = 0;
        ControlBar.slotWidth = 0;
        ControlBar.slotOffset = 0;
        ControlBar.leftX = 0;
        ControlBar.rightX = 0;
        ControlBar.centerX = 0;
        ControlBar.leftY = 0;
        ControlBar.rightY = 0;
        ControlBar.centerY = 0;
        ControlBar.spare = 0;
        ControlBar.selectedIndex = 0;
    }
}
