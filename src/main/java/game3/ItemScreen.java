/*
 * Shows a modal item-detail panel over the previous screen, made up of a title bar, a wrapped
 * label, a scrolling list of stat rows from the static itemTable, an icon strip sized by
 * itemTable.spriteFrame, and two buttons. Callers set itemTable, title and label, then switch to
 * the instance from getInstance; its switchTo runs layout to build rows and wrap the text. update
 * handles keys, pointer input, scrolling and a periodic highlight sweep over the icons while still
 * updating the previous screen. onMessage returns to that screen.
 */
package game3;

public final class ItemScreen extends BaseScreen
    implements GameListener
{

    public static void cinitclone()
    {
        title = "";
        label = "";
        rows = new ObjectList();
    }

    /**
     * Lazily creates the one shared instance; clears resets it to null, so the next call builds a
     * new screen.
     */
    public static ItemScreen getInstance()
    {
        if(instance == null)
            return instance = new ItemScreen();
        else
            return instance;
    }

    public final void switchTo(BaseScreen baseScreen)
    {
        super.switchTo(baseScreen);
        layout();
    }

    /**
     * Centers a 170 by 130 panel: on a 240 by 320 screen, left is 35 and top is 95. Both buttons
     * sit 2 pixels below the panel, with the cancel button inset by MenuItem.itemHeight from the
     * right edge. itemTable must be set before this runs.
     */
    private void layout()
    {
        width = 170;
        height = 130;
        left = MainCanvas.screenWidth / 2 - width / 2;
        top = MainCanvas.screenHeight / 2 - height / 2;
        okButton = new MenuItem(Strings.leftButtonText, this, 0);
        cancelButton = new MenuItem(Strings.rightButtonText, this, 1);
        okButton.setPosition(left, top + height + 2);
        cancelButton.setPosition((left + width) - MenuItem.itemHeight, top + height + 2);
        rows = itemTable.buildTooltip(null, true);
        lines = Fonts.textFont.wrapText(label, width - 10);
        prepareRows();
        // half the value in full icons, an odd remainder adds a half icon
        range = itemTable.spriteFrame;
        // For example, a spriteFrame of 7 sets blink and leaves range at 3.
        blink = range % 2 != 0;
        range /= 2;
    }

    /**
     * Rewraps the first text entry of each row to width minus 20. Row 0 uses the spriteSheet font
     * with a main stat, and later rows use the detail font with a secondary stat; rows without
     * text are left alone.
     */
    private void prepareRows()
    {
        for(int i = 0; i < rows.size(); i++)
        {
            InfoLine row = (InfoLine)rows.get(i);
            if(row.text != null)
            {
                if(i == 0)
                    row.setText(Fonts.spriteSheet.wrapText(row.text[0], width - 20), Item.getStatByIndex((int)row.statId));
                else
                    row.setText(Fonts.detailFont.wrapText(row.text[0], width - 20), Item.getSecondaryStatByIndex(row.statId));
                row.refresh();
            }
        }

    }

    /**
     * Draws rows below the label, reserving 15 pixels per label line, inside a scroll clip. offset
     * grows by lineHeight for each drawn line, so later rows stack downward.
     */
    private void drawRows(ScaledGraphics scaledGraphics)
    {
        int offset = 0;
        int viewHeight = height - 10;
        MainCanvas.resetViewport(scaledGraphics);
        scroller.configure(rows.size() + 2, 16, left + 6, (top + lines.length * 15) - 5, width - 12, height - 12, true, 1);
        scroller.setClip(scaledGraphics, left + 6, (top + 5 + lines.length * 15) - 5, width - 12, viewHeight - lines.length * 15);
        for(int k = 0; k < rows.size(); k++)
        {
            // Before row 1, the icon strip takes one line. It draws range icons 11 pixels apart
            // from the barImage tile at y 0, then the tile at y 40 when blink is set. During a
            // sweep, three tiles trail one slot apart, each drawn only over an existing slot. With
            // range 3 and highlight 2, the y 10, 20 and 30 tiles land on slots 2, 1 and 0.
            if(k == 1 && range > 0)
            {
                offset += lineHeight;
                for(int j = 0; j < range; j++)
                    scaledGraphics.drawRegion(GameScreen.barImage, 0, 0, 10, 10, 0, left + 15 + j * 11, (top + offset + 3 + lines.length * 15) - 5, 3);

                if(blink)
                    scaledGraphics.drawRegion(GameScreen.barImage, 0, 40, 10, 10, 0, left + 15 + range * 11, (top + offset + 3 + lines.length * 15) - 5, 3);
                if(blinkOn)
                {
                    if(highlight < range)
                        scaledGraphics.drawRegion(GameScreen.barImage, 0, 10, 10, 10, 0, left + 15 + highlight * 11, (top + offset + 3 + lines.length * 15) - 5, 3);
                    if(highlight >= 1 && highlight < range + 1)
                        scaledGraphics.drawRegion(GameScreen.barImage, 0, 20, 10, 10, 0, left + 15 + (highlight - 1) * 11, (top + offset + 3 + lines.length * 15) - 5, 3);
                    if(highlight >= 2 && highlight < range + 2)
                        scaledGraphics.drawRegion(GameScreen.barImage, 0, 30, 10, 10, 0, left + 15 + (highlight - 2) * 11, (top + offset + 3 + lines.length * 15) - 5, 3);
                }
            }
            InfoLine row = (InfoLine)rows.get(k);
            if(row == null || row.text == null)
                continue;
            Fonts font = row.font;
            // Rows with no font or a null last line are skipped without moving offset.
            if(row.text == null || row.text[row.text.length - 1] == null || font == null || row.text[row.text.length - 1] == null)
                continue;
            for(int i = 0; i < row.text.length; i++)
            {
                font.drawString(scaledGraphics, row.text[i], left + 10, (lines.length * 15 + top + 10 + offset) - 5, 0, true);
                offset += lineHeight;
            }

        }

        MainCanvas.resetViewport(scaledGraphics);
    }

    /**
     * Paints the previous screen first so the panel overlays it. Then come the frame, a 28-pixel
     * title bar above top with a three-pixel inset border, end caps and corners, the rows, the
     * buttons, and finally the label lines at lineHeight spacing from top+7.
     */
    public final void draw(ScaledGraphics scaledGraphics)
    {
        if(previousScreen != null)
            previousScreen.draw(scaledGraphics);
        MathUtil3.drawFrame(scaledGraphics, left, top, width, height, 60, 60, GameScreen.panelSprites[0], false);
        scaledGraphics.setColor(-9751532);
        scaledGraphics.fillRect(left, top - 28, width, 28);
        for(int i = 0; i < 7; i++)
            scaledGraphics.drawRegion(GameScreen.frameSprites[5], 0, 25, 12, 25, 0, (left + width / 2) - 42 + i * 12, top - 14, 6);

        for(int j = 0; j < 3; j++)
        {
            scaledGraphics.setColor(MathUtil3.borderColors[j]);
            scaledGraphics.drawRect(left + j, (top - 28) + j, width - j * 2, 28 - j * 2);
        }

        scaledGraphics.drawRegion(GameScreen.frameSprites[5], 0, 0, 12, 25, 0, (left + width / 2) - 44, top - 14, 6);
        int shift = 0;
        // The right end cap moves up one pixel while Helper.running is false.
        if(!Helper.running)
            shift = -1;
        scaledGraphics.drawRegion(GameScreen.frameSprites[5], 0, 0, 12, 25, 2, left + width / 2 + 44, top - 14 + 1 + shift, 10);
        Fonts titleFont = FontSet.instance;
        String text = title;
        int titleX = left + width / 2;
        int titleY = top - 20 + 1;
        titleFont.drawString(scaledGraphics, text, titleX, titleY, 2, false);
        scaledGraphics.drawRegion(GameScreen.frameSprites[1], 0, 0, 8, 8, 7, left + width + 1, top + 1, 40);
        scaledGraphics.drawRegion(GameScreen.frameSprites[1], 0, 0, 8, 8, 1, left, top + 1, 36);
        scaledGraphics.drawRegion(GameScreen.frameSprites[1], 0, 0, 8, 8, 0, left, top - 28, 20);
        scaledGraphics.drawRegion(GameScreen.frameSprites[1], 0, 0, 8, 8, 2, left + width + 1, top - 28, 24);
        drawRows(scaledGraphics);
        MainCanvas.resetViewport(scaledGraphics);
        if(okButton != null)
            okButton.paint(scaledGraphics);
        if(cancelButton != null)
            cancelButton.paint(scaledGraphics);
        int lineOffset = 0;
        for(int k = 0; k < lines.length; k++)
        {
            Fonts lineFont = Fonts.textFont;
            String line = lines[k];
            int lineX = left + 10;
            int lineY = top + 7 + lineOffset;
            lineFont.drawString(scaledGraphics, line, lineX, lineY, 0, false);
            lineOffset += lineHeight;
        }

        super.draw(scaledGraphics);
    }

    public final void update()
    {
        if(MainCanvas.consumeKey(12))
            okButton.activate();
        if(MainCanvas.consumeKey(13))
            cancelButton.activate();
        if(MainCanvas.isPointerInRect(left, top, width, height, 0))
            scroller.handlePointer();
        scroller.update();
        // A sweep starts every 80 frames. highlight then rises every other frame until it passes
        // range+2, so with range 3 it counts 1 to 6 over about 12 frames before resetting to 0.
        if(MainCanvas.frameCounter % 80 == 0)
            blinkOn = true;
        if(blinkOn && MainCanvas.frameCounter % 2 == 0)
        {
            highlight++;
            if(highlight > range + 2)
            {
                highlight = 0;
                blinkOn = false;
            }
        }
        if(previousScreen != null)
            previousScreen.update();
        if(MainCanvas.hasPointer)
        {
            if(okButton != null && isPressed(okButton))
            {
                // Clearing pointerReleased[0] marks the release as handled before the button acts.
                MainCanvas.pointerReleased[0] = false;
                if(okButton != null)
                    okButton.activate();
            }
            if(cancelButton != null && isPressed(cancelButton))
            {
                MainCanvas.pointerReleased[0] = false;
                if(cancelButton != null)
                    cancelButton.activate();
            }
        }
        super.update();
    }

    /**
     * Actions 0 and 1 are the ids that layout gives okButton and cancelButton. Both return to
     * previousScreen and empty the shared rows list; only action 1 sends selectedIndex3 first.
     */
    public final void onMessage(int action, Object data)
    {
        switch(action)
        {
        case 0:
            previousScreen.activate();
            rows.clear();
            return;
        case 1:
            PacketSender.getInstance().sendIntType63(selectedIndex3);
            previousScreen.activate();
            rows.clear();
            break;
        default:
            break;
        }
    }

    public final void onDrawEvent(ScaledGraphics scaledGraphics, int index, int x, int y, Object data)
    {
    }

    /**
     * Drops all static state; itemTable must be set again before the screen is laid out.
     */
    public static void clears()
    {
        instance = null;
        itemTable = null;
        title = null;
        label = null;
        rows = null;
        selectedIndex3 = 0;
    }

    public int left;
    public int top;
    public int width;
    public int height;
    public int range;
    public static ItemScreen instance;
    public static Item itemTable;
    public static String title;
    public static String label;
    public String lines[];
    public int lineHeight = 12;
    public MenuItem okButton;
    public MenuItem cancelButton;
    public ScrollList scroller = new ScrollList();
    /**
     * blink adds the extra tile after the full icons; blinkOn and highlight track a running sweep,
     * with highlight going from 0 up to past range+2.
     */
    public boolean blink;
    public boolean blinkOn;
    public int highlight;
    public static ObjectList rows;
    public static int selectedIndex3;

    static 
    {
        Static.regClass(12);
        cinitclone();
    }
}
