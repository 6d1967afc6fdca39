/*
 * Shows a centred confirm-or-close panel on top of its parent screen, kept as one shared instance.
 * Callers set the static bank, titleText, subText and pendingId, then call switchTo. switchTo lays
 * out the panel, builds the two buttons and pulls the info entries from bank. paint and update
 * draw and drive the parent first, then the panel. Button presses come back through onMessage,
 * which returns control to the parent and sends pendingId only on confirm. bank must be non-null
 * whenever switchTo runs, because initLayout calls it without a check.
 */
package unnamed;

public final class ChoicePanel extends UiScreen
        implements EventListener
{

    /**
     * Created lazily by getInstance and dropped by clears, so the next getInstance builds a fresh
     * panel.
     */
    public static ChoicePanel instance;
    /**
     * Sends message 0 (close) to onMessage; rightButton5 sends message 1 (confirm).
     */
    public MenuItem2 leftButton5;
    public MenuItem2 rightButton5;

    /**
     * Top-left of the panel body; the title bar is drawn in the 28 px above originY.
     */
    public int originX;
    public int originY;
    public int panelWidth;
    public int panelHeight;
    public static String subText;
    public static String titleText;
    /**
     * subText wrapped to panelWidth - 10; lines.length * 15 pushes the entry area down below this
     * text.
     */
    public String[] lines;
    public int lineSpacing;
    /**
     * Half of bank.rating, rounded down; it is the number of full icons in the icon row.
     */
    public int slotCount;
    /**
     * Position of the sweep that runs across the icon row while blinking is true.
     */
    public int selectedSlot;
    /**
     * Set when bank.rating is odd, adding one extra icon after the full ones.
     */
    public boolean blinkOn;
    public boolean blinking;
    public ScrollList particles;
    public static Unit bank;
    public static ObjectList entries;

    /**
     * The int sent through PacketSender when the confirm button is pressed.
     */
    public static int pendingId;

    static
    {
        Static.regClass(12);
        cinitclone();
    }

    /**
     * Sets the static defaults; clears nulls the same fields again.
     */
    public static void cinitclone()
    {
        titleText = "";
        subText = "";
        entries = new ObjectList();
    }

    public static ChoicePanel getInstance()
    {
        if (instance == null)
        {
            return instance = new ChoicePanel();
        }
        else
        {
            return instance;
        }
    }


    /**
     * Layout is rebuilt on every switch, so a new bank, subText or screen size takes effect each
     * time the panel is shown.
     */
    public final void switchTo(UiScreen s)
    {
        super.switchTo(s);
        initLayout();
    }

    public ChoicePanel()
    {
        lineSpacing = 12;
        particles = new ScrollList();
    }

    private void initLayout()
    {
        panelWidth = 170;
        panelHeight = 130;
        // Centres the body: with a 240 px wide screen, originX = 120 - 85 = 35.
        originX = MainCanvas.screenWidth / 2 - panelWidth / 2;
        originY = MainCanvas.screenHeight / 2 - panelHeight / 2;
        leftButton5 = new MenuItem2(Strings.closeLabel, this, 0);
        rightButton5 = new MenuItem2(Strings.confirmLabel, this, 1);
        leftButton5.setPosition(originX, originY + panelHeight + 2);
        // Both buttons sit 2 px below the body; the right one is placed MenuItem2.defaultHeight px
        // in from the right edge.
        rightButton5.setPosition(originX + panelWidth - MenuItem2.defaultHeight, originY + panelHeight + 2);
        entries = bank.buildInfoLines(null, true);
        lines = Assets.bodyFont.wrap(subText, panelWidth - 10);
        // Must follow the entries assignment, since it re-wraps the freshly built entries to this
        // panel's width.
        refreshEntries();
        slotCount = bank.rating;
        blinkOn = false;
        // Example: rating 7 sets blinkOn, and slotCount becomes 3, giving three full icons plus
        // the extra one.
        if (slotCount % 2 != 0)
        {
            blinkOn = true;
        }
        slotCount /= 2;
    }

    /**
     * Re-wraps the first line of each Slot to panelWidth - 20. Entry 0 gets the header font and a
     * rank from getRankForIndex; the rest get the small font and getAltRankForIndex. Slots whose
     * lines are null are skipped.
     */
    private void refreshEntries()
    {
        Object currentFont = null;
        for (int i = 0; i < entries.size(); i++)
        {
            Slot p = (Slot)entries.get(i);
            if (p.lines == null)
            {
                continue;
            }
            if (i == 0)
            {
                p.setLines(Assets.headerFont.wrap(p.lines[0], panelWidth - 20), Unit.getRankForIndex((int)p.value));
            }
            else
            {
                p.setLines(Assets.smallFont.wrap(p.lines[0], panelWidth - 20), Unit.getAltRankForIndex(p.value));
            }
            p.layout();
        }

    }

    /**
     * Draws the entries in a clipped area that starts below the subText lines. dy accumulates one
     * lineSpacing per drawn line. The icon row is inserted once, just before entry 1, with an
     * extra lineSpacing gap above it.
     */
    private void drawEntries(ScaledGraphics g)
    {
        int dy = 0;
        int h = panelHeight - 10;
        MainCanvas.resetViewport(g);
        particles.setup(entries.size() + 2, 16, originX + 6, (originY + (lines.length * 15) - 5), panelWidth - 12, panelHeight - 12, true, 1);


        // Clip height is panelHeight - 10 minus the subText height; with 2 text lines that is 120
        // - 30 = 90 px.
        particles.clip(g, originX + 6, originY + 5 + (lines.length * 15) - 5, panelWidth - 12, h - (lines.length * 15));
        for (int i = 0; i < entries.size(); i++)
        {
            if (i == 1 && slotCount > 0)
            {
                dy += lineSpacing;
                for (int j = 0; j < slotCount; j++)
                {
                    // Icons are 10x10 regions spaced 11 px apart, starting at originX + 15.
                    g.drawRegion(GameScreen.buttonImage, 0, 0, 10, 10, 0, originX + 5 + 10 + j * 11, originY + dy + 3 + (lines.length * 15) - 5, 3);
                }

                if (blinkOn)
                {
                    g.drawRegion(GameScreen.buttonImage, 0, 40, 10, 10, 0, originX + 5 + 10 + slotCount * 11, originY + dy + 3 + (lines.length * 15) - 5, 3);
                }
                // The sweep overlays three frames, taken from rows 10, 20 and 30 of the image, at
                // selectedSlot, selectedSlot - 1 and selectedSlot - 2, forming a moving trail.
                // Each bound check keeps its frame on a real icon. Example: with slotCount 3 and
                // selectedSlot 4, only the row-30 frame is drawn, at icon 2.
                if (blinking)
                {
                    if (selectedSlot < slotCount)
                    {
                        g.drawRegion(GameScreen.buttonImage, 0, 10, 10, 10, 0, originX + 5 + 10 + selectedSlot * 11, originY + dy + 3 + (lines.length * 15) - 5, 3);
                    }
                    if (selectedSlot >= 1 && selectedSlot < slotCount + 1)
                    {
                        g.drawRegion(GameScreen.buttonImage, 0, 20, 10, 10, 0, originX + 5 + 10 + (selectedSlot - 1) * 11, originY + dy + 3 + (lines.length * 15) - 5, 3);
                    }
                    if (selectedSlot >= 2 && selectedSlot < slotCount + 2)
                    {
                        g.drawRegion(GameScreen.buttonImage, 0, 30, 10, 10, 0, originX + 5 + 10 + (selectedSlot - 2) * 11, originY + dy + 3 + (lines.length * 15) - 5, 3);
                    }
                }
            }
            Slot p = (Slot)entries.get(i);
            if (p == null || p.lines == null)
            {
                continue;
            }
            Assets font = p.font;
            // Also skips entries with no font or a null last line, since drawing them would fail.
            if (p.lines == null || p.lines[p.lines.length - 1] == null || font == null || p.lines[p.lines.length - 1] == null)
            {
                continue;
            }
            for (int n = 0; n < p.lines.length; n++)
            {
                font.drawString(g, p.lines[n], originX + 10, ((lines.length * 15) + originY + 5 + 5) + dy - 5, 0x00, true);
                dy += lineSpacing;
            }

        }

        // Drops the clip so the buttons and the subText drawn later in paint are not cut off.
        MainCanvas.resetViewport(g);
    }

    /**
     * The parent is painted first so the panel overlays it. Then come the body frame and the 28 px
     * title bar. The bar is filled, tiled with 7 pieces 12 px wide centred on the panel, outlined
     * by three nested rectangles, and capped at both ends. The title text is centred on it.
     */
    public final void paint(ScaledGraphics g)
    {
        if (parent != null)
        {
            parent.paint(g);
        }
        Rand.drawFrame(g, originX, originY, panelWidth, panelHeight, 60, 60, GameScreen.backgroundFrames[0], false);
        g.setColor(-9751532);
        g.fillRect(originX, originY - 28, panelWidth, 28);
        for (int i = 0; i < 7; i++)
        {
            g.drawRegion(GameScreen.bdFrames[5], 0, 25, 12, 25, 0, (originX + panelWidth / 2 - 42) + i * 12, originY - 28 + 14, 6);
        }

        for (int i = 0; i < 3; i++)
        {
            g.setColor(Rand.borderColors[i]);
            g.drawRect(originX + i, originY - 28 + i, panelWidth - i * 2, 28 - i * 2);
        }

        g.drawRegion(GameScreen.bdFrames[5], 0, 0, 12, 25, 0, (originX + panelWidth / 2 - 44), (originY - 28 + 14), 6);
        // With sound disabled, the right cap is drawn one pixel higher.
        int soundOfs = 0;
        if (!GameUtil.soundEnabled)
        {
            soundOfs = -1;
        }
        g.drawRegion(GameScreen.bdFrames[5], 0, 0, 12, 25, 2, (originX + panelWidth / 2 + 44), (originY - 28 + 14) + 1 + soundOfs, 10);
        AltFontSet.titleFont.drawString(g, titleText, originX + panelWidth / 2, originY - 28 + 8 + 1, 2, false);

        // Corner pieces for the four outer corners of the body and title bar, each a different
        // transform of the same 8x8 region.
        g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 7, originX + panelWidth + 1, originY + 1, 40);

        g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 1, originX, originY + 1, 36);

        g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 0, originX, originY - 28, 20);

        g.drawRegion(GameScreen.bdFrames[1], 0, 0, 8, 8, 2, originX + panelWidth + 1, originY - 28, 24);
        drawEntries(g);
        MainCanvas.resetViewport(g);
        if (leftButton5 != null)
        {
            leftButton5.paint(g);
        }
        if (rightButton5 != null)
        {
            rightButton5.paint(g);
        }
        // subText is drawn last, from originY + 7 down, lineSpacing apart, so it stays above the
        // entry area.
        int dy = 0;
        for (int i = 0; i < lines.length; i++)
        {
            Assets.bodyFont.drawString(g, lines[i], originX + 10, originY + 5 + 2 + dy, 0x00, false);
            dy += lineSpacing;
        }

        super.paint(g);
    }

    public final void update()
    {
        // Key codes 12 and 13 trigger the same actions as touching the left and right buttons.
        if (MainCanvas.consumeKey(12))
        {
            leftButton5.activate();
        }
        if (MainCanvas.consumeKey(13))
        {
            rightButton5.activate();
        }
        // Drag scrolling only reacts while the pointer is inside the panel body.
        if (MainCanvas.isPointerInRect(originX, originY, panelWidth, panelHeight, 0))
        {
            particles.handleDrag();
        }
        particles.update();
        // A sweep starts every 80 frames and advances every second frame. It ends once
        // selectedSlot passes slotCount + 2; with slotCount 3 it resets when the value reaches 6,
        // about 12 frames later.
        if (MainCanvas.frameCounter % 80 == 0)
        {
            blinking = true;
        }
        if (blinking && MainCanvas.frameCounter % 2 == 0)
        {
            selectedSlot++;
            if (selectedSlot > slotCount + 2)
            {
                selectedSlot = 0;
                blinking = false;
            }
        }
        // The parent keeps updating while the panel is open.
        if (parent != null)
        {
            parent.update();
        }
        if (MainCanvas.hasPointerEvents)
        {
            if (leftButton5 != null && isTouched(leftButton5))
            {
                // Clears the release flag so the same touch is not handled again elsewhere.
                MainCanvas.pointerReleased[0] = false;
                if (leftButton5 != null)
                {
                    leftButton5.activate();
                }
            }
            if (rightButton5 != null && isTouched(rightButton5))
            {
                MainCanvas.pointerReleased[0] = false;
                if (rightButton5 != null)
                {
                    rightButton5.activate();
                }
            }
        }
        super.update();
    }

    public final void paintItem(ScaledGraphics g, int index, int x, int y, Object item)
    {
    }


    /**
     * Both button codes return to the parent and empty entries; code 1 first sends pendingId.
     * Other codes are ignored. parent must be non-null.
     */
    public final void onMessage(int reason, Object hint)
    {
        switch (reason)
        {
            default:
                break;

            case 0:
                parent.activate();
                entries.clear();
                return;

            case 1:
                PacketSender.getInstance().sendInt(pendingId);
                parent.activate();
                entries.clear();
                break;
        }
    }


    /**
     * Resets all static state. bank, titleText and subText must be set again before the next
     * switchTo.
     */
    public static void clears()
    {
        instance = null;
        bank = null;
        titleText = null;
        subText = null;
        entries = null;
        pendingId = 0;
    }
}
