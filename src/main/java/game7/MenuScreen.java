/*
 * Shows a modal info dialog over its parent screen: a title bar, wrapped body text, a list of
 * entries taken from dataSource, a row of slot icons, and OK and cancel buttons. dataSource and
 * bodyText must be set before openSubScreen, whose layout step reads them; titleText is read on
 * every draw and pendingId when action 1 arrives. onHide is the per-frame update: it reads keys
 * and taps, runs the slot blink and lets the parent keep updating underneath. The buttons report
 * back through onEvent, which returns to the parent and clears the shared entry list.
 */
package game7;

public final class MenuScreen extends GameScreen implements ActionHandler
{
    /**
     * Single shared screen made on the first getInstance call and forgotten by clearStatics.
     */
    public static MenuScreen instance;
    public static MapActor dataSource;
    public static String titleText;
    public static String bodyText;
    public String[] lines;
    public int lineHeight;
    public int originX;
    public int originY;
    public int width;
    public int height;
    /**
     * Half of dataSource.frame, rounded down; an odd frame sets hasHalfSlot for one extra half
     * icon.
     */
    public int slotCount;
    /**
     * Position of the moving highlight across the slot row, from 0 up to slotCount + 2.
     */
    public int blinkStep;
    public MenuButton okButton;
    public MenuButton cancelButton;
    public Panel panel;
    public boolean hasHalfSlot;
    public boolean blinking;
    /**
     * Shared across instances and replaced on each layout; onEvent clears it when the dialog
     * closes.
     */
    public static ObjectList entries;
    public static int pendingId;
    
    static {
        // Registers with Static and fills the static strings and list as soon as the class loads.
        Static.regClass(12);
        initStatics();
    }
    
    /**
     * This 12-pixel spacing is used both for entry text and for the body lines drawn in draw.
     */
    public MenuScreen() {
        this.lineHeight = 12;
        this.panel = new Panel();
    }
    
    public static void initStatics() {
        MenuScreen.titleText = "";
        MenuScreen.bodyText = "";
        MenuScreen.entries = new ObjectList();
    }
    
    /**
     * Creates the screen lazily; after clearStatics the next call builds a new one.
     */
    public static MenuScreen getInstance() {
        if (MenuScreen.instance == null) {
            return MenuScreen.instance = new MenuScreen();
        }
        return MenuScreen.instance;
    }
    
    public final void openSubScreen(final GameScreen gameScreen) {
        super.openSubScreen(gameScreen);
        // Layout runs on every opening, so a changed dataSource or bodyText is picked up each
        // time.
        this.layout();
    }
    
    private void layout() {
        this.width = 170;
        this.height = 130;
        // Centers a 170 by 130 box; on a 240 by 320 screen originX is 120 - 85 = 35 and originY is
        // 160 - 65 = 95.
        this.originX = GameCanvas.screenWidth / 2 - this.width / 2;
        this.originY = GameCanvas.screenHeight / 2 - this.height / 2;
        // Button ids 0 and 1 match the action codes onEvent switches on.
        this.okButton = new MenuButton(Strings.okText, this, 0);
        this.cancelButton = new MenuButton(Strings.cancelText, this, 1);
        this.okButton.setPosition(this.originX, this.originY + this.height + 2);
        // The cancel button sits at the right edge, inset by MenuButton.defaultHeight, two pixels
        // below the box.
        this.cancelButton.setPosition(this.originX + this.width - MenuButton.defaultHeight, this.originY + this.height + 2);
        MenuScreen.entries = MenuScreen.dataSource.buildInfoLines(null, true);
        // Body text wraps to 160 pixels, leaving five pixels on each side.
        this.lines = Fonts.body.wrap(MenuScreen.bodyText, this.width - 10);
        this.buildLabels();
        // Example: frame 7 gives slotCount 3 with hasHalfSlot true; frame 6 gives 3 with no half
        // icon.
        this.slotCount = MenuScreen.dataSource.frame;
        this.hasHalfSlot = false;
        if (this.slotCount % 2 != 0) {
            this.hasHalfSlot = true;
        }
        this.slotCount /= 2;
    }
    
    /**
     * Wraps each entry's first text to 150 pixels and stores the lines back on the entry; the
     * first entry uses the small font with its primary type, the rest the medium font with the
     * secondary type. Entries with no texts are left as they are.
     */
    private void buildLabels() {
        MenuItem menuItem = null;
        for (int i = 0; i < MenuScreen.entries.size(); ++i) {
            menuItem = (MenuItem)MenuScreen.entries.get(i);
            if (menuItem.texts != null) {
                if (i == 0) {
                    menuItem.setLines(Fonts.small.wrap(menuItem.texts[0], this.width - 20), MapActor.getPrimaryType((int)menuItem.typeId));
                }
                else {
                    menuItem.setLines(Fonts.medium.wrap(menuItem.texts[0], this.width - 20), MapActor.getSecondaryType(menuItem.typeId));
                }
                menuItem.layout();
            }
        }
    }
    
    /**
     * Draws the entries under the body text, inserting the slot row before the second entry;
     * offsetY grows by lineHeight for the slot row and for each text line drawn, so later entries
     * stack below earlier ones.
     */
    private void drawEntries(final ScaledGraphics scaledGraphics) {
        int offsetY = 0;
        final int innerHeight = this.height - 10;
        GameCanvas.centerViewport(scaledGraphics);
        // The panel is sized for two rows more than there are entries and starts below the body
        // lines at about 15 pixels per line.
        this.panel.setLayout(MenuScreen.entries.size() + 2, 16, this.originX + 6, this.originY + this.lines.length * 15 - 5, this.width - 12, this.height - 12, true, 1);
        this.panel.draw(scaledGraphics, this.originX + 6, this.originY + 5 + this.lines.length * 15 - 5, this.width - 12, innerHeight - this.lines.length * 15);
        for (int i = 0; i < MenuScreen.entries.size(); ++i) {
            if (i == 1 && this.slotCount > 0) {
                offsetY += this.lineHeight;
                for (int j = 0; j < this.slotCount; ++j) {
                    // Full icons are 11 pixels apart starting 15 pixels in; with slotCount 3 they
                    // sit at +15, +26 and +37, and the half icon below goes at +48.
                    scaledGraphics.drawRegion(GameScreen2.imageD, 0, 0, 10, 10, 0, this.originX + 15 + j * 11, this.originY + offsetY + 3 + this.lines.length * 15 - 5, 3);
                }
                if (this.hasHalfSlot) {
                    scaledGraphics.drawRegion(GameScreen2.imageD, 0, 40, 10, 10, 0, this.originX + 15 + this.slotCount * 11, this.originY + offsetY + 3 + this.lines.length * 15 - 5, 3);
                }
                // The blink draws three highlight frames at blinkStep, one behind it and two
                // behind it, so a short trail moves along the row and runs off its end as
                // blinkStep passes slotCount.
                if (this.blinking) {
                    if (this.blinkStep < this.slotCount) {
                        scaledGraphics.drawRegion(GameScreen2.imageD, 0, 10, 10, 10, 0, this.originX + 15 + this.blinkStep * 11, this.originY + offsetY + 3 + this.lines.length * 15 - 5, 3);
                    }
                    if (this.blinkStep >= 1) {
                        if (this.blinkStep < this.slotCount + 1) {
                            scaledGraphics.drawRegion(GameScreen2.imageD, 0, 20, 10, 10, 0, this.originX + 15 + (this.blinkStep - 1) * 11, this.originY + offsetY + 3 + this.lines.length * 15 - 5, 3);
                        }
                    }
                    if (this.blinkStep >= 2) {
                        if (this.blinkStep < this.slotCount + 2) {
                            scaledGraphics.drawRegion(GameScreen2.imageD, 0, 30, 10, 10, 0, this.originX + 15 + (this.blinkStep - 2) * 11, this.originY + offsetY + 3 + this.lines.length * 15 - 5, 3);
                        }
                    }
                }
            }
            final MenuItem menuItem = (MenuItem)MenuScreen.entries.get(i);
            // An entry is drawn only when it has texts, its last text is non-null and it has a
            // font.
            if (menuItem != null) {
                if (menuItem.texts != null) {
                    final Fonts font = menuItem.font;
                    if (menuItem.texts != null) {
                        if (menuItem.texts[menuItem.texts.length - 1] != null) {
                            if (font != null) {
                                if (menuItem.texts[menuItem.texts.length - 1] != null) {
                                    for (int k = 0; k < menuItem.texts.length; ++k) {
                                        font.drawText(scaledGraphics, menuItem.texts[k], this.originX + 10, this.lines.length * 15 + this.originY + 10 + offsetY - 5, 0, true);
                                        offsetY += this.lineHeight;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        GameCanvas.centerViewport(scaledGraphics);
    }
    
    /**
     * Draws the parent first so the dialog sits on top of it, then the tiled box, title bar and
     * frame, the entries, the buttons and the body lines, and last whatever the base screen draws.
     */
    public final void draw(final ScaledGraphics scaledGraphics) {
        if (this.parentScreen != null) {
            this.parentScreen.draw(scaledGraphics);
        }
        MathUtil2.drawTiled(scaledGraphics, this.originX, this.originY, this.width, this.height, 60, 60, GameScreen2.backgroundImages[0], false);
        scaledGraphics.setColor(-9751532);
        scaledGraphics.fillRect(this.originX, this.originY - 28, this.width, 28);
        // Seven 12-pixel tiles cover the 84 pixels centered on the bar, with end caps drawn 44
        // pixels either side of the center.
        for (int i = 0; i < 7; ++i) {
            scaledGraphics.drawRegion(GameScreen2.bdImages[5], 0, 25, 12, 25, 0, this.originX + this.width / 2 - 42 + i * 12, this.originY - 14, 6);
        }
        // Three outlines, each inset one more pixel, use the three frameColors entries in turn.
        for (int j = 0; j < 3; ++j) {
            scaledGraphics.setColor(MathUtil2.frameColors[j]);
            scaledGraphics.drawRect(this.originX + j, this.originY - 28 + j, this.width - j * 2, 28 - j * 2);
        }
        scaledGraphics.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 0, this.originX + this.width / 2 - 44, this.originY - 14, 6);
        int iconOffset = 0;
        // With sound off, the right cap is drawn one pixel higher.
        if (!Utils.soundEnabled) {
            iconOffset = -1;
        }
        scaledGraphics.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 2, this.originX + this.width / 2 + 44, this.originY - 14 + 1 + iconOffset, 10);
        TextRenderer.normal.drawText(scaledGraphics, MenuScreen.titleText, this.originX + this.width / 2, this.originY - 20 + 1, 2, false);
        scaledGraphics.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, this.originX + this.width + 1, this.originY + 1, 40);
        scaledGraphics.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, this.originX, this.originY + 1, 36);
        scaledGraphics.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, this.originX, this.originY - 28, 20);
        scaledGraphics.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, this.originX + this.width + 1, this.originY - 28, 24);
        this.drawEntries(scaledGraphics);
        GameCanvas.centerViewport(scaledGraphics);
        if (this.okButton != null) {
            this.okButton.draw(scaledGraphics);
        }
        if (this.cancelButton != null) {
            this.cancelButton.draw(scaledGraphics);
        }
        int lineY = 0;
        // Body lines go on last, 12 pixels apart, starting 7 pixels below the top of the box.
        for (int k = 0; k < this.lines.length; ++k) {
            Fonts.body.drawText(scaledGraphics, this.lines[k], this.originX + 10, this.originY + 7 + lineY, 0, false);
            lineY += this.lineHeight;
        }
        super.draw(scaledGraphics);
    }
    
    public final void onHide() {
        // Runs once per frame while the dialog is shown: key 12 and key 13 press OK and cancel, a
        // tap inside the box goes to the panel, and the panel is updated every time.
        if (GameCanvas.consumeKey(12)) {
            this.okButton.activate();
        }
        if (GameCanvas.consumeKey(13)) {
            this.cancelButton.activate();
        }
        if (GameCanvas.isPointerInArea(this.originX, this.originY, this.width, this.height, 0)) {
            this.panel.onTap();
        }
        this.panel.update();
        // Every 80th frame starts a blink; it advances one slot on each even frame and stops once
        // blinkStep passes slotCount + 2. With slotCount 3 it runs 1 to 5 and resets on reaching
        // 6.
        if (GameCanvas.frameCount % 80 == 0) {
            this.blinking = true;
        }
        if (this.blinking) {
            if (GameCanvas.frameCount % 2 == 0) {
                ++this.blinkStep;
                if (this.blinkStep > this.slotCount + 2) {
                    this.blinkStep = 0;
                    this.blinking = false;
                }
            }
        }
        if (this.parentScreen != null) {
            // The parent keeps updating underneath the dialog.
            this.parentScreen.onHide();
        }
        if (GameCanvas.pointerEnabled) {
            if (this.okButton != null) {
                if (this.isButtonTapped(this.okButton)) {
                    // The release flag is cleared before activating so code run later in this
                    // frame does not take the same release again.
                    GameCanvas.pointerReleasedFlags[0] = false;
                    if (this.okButton != null) {
                        this.okButton.activate();
                    }
                }
            }
            if (this.cancelButton != null) {
                if (this.isButtonTapped(this.cancelButton)) {
                    GameCanvas.pointerReleasedFlags[0] = false;
                    if (this.cancelButton != null) {
                        this.cancelButton.activate();
                    }
                }
            }
        }
        super.onHide();
    }
    
    /**
     * Action 0 returns to the parent without sending anything, while action 1 first sends
     * pendingId. Both clear the shared entries, so the list stays empty until the next layout;
     * other actions are ignored.
     */
    public final void onEvent(final int action, final Object data) {
        switch (action) {
            case 0: {
                this.parentScreen.activate();
                MenuScreen.entries.clear();
                break;
            }
            case 1: {
                PacketSender.getInstance().sendValue(MenuScreen.pendingId);
                this.parentScreen.activate();
                MenuScreen.entries.clear();
                break;
            }
        }
    }
    
    public final void onRender(final ScaledGraphics scaledGraphics, final int id, final int x, final int y, final Object data) {
    }
    
    /**
     * Drops the singleton and shared data; initStatics must run again before onEvent or
     * drawEntries touch entries.
     */
    public static void clearStatics() {
        MenuScreen.instance = null;
        MenuScreen.dataSource = null;
        MenuScreen.titleText = null;
        MenuScreen.bodyText = null;
        MenuScreen.entries = null;
        MenuScreen.pendingId = 0;
    }
}
