/*
 * Draws a panel over the previous screen with a title strip, wrapped subtitle text, a scrolling
 * list of entries built from the static Mob font, a row of stars, and OK and cancel buttons.
 * getInstance hands out one shared screen. setPrevious must be called with font already set,
 * because it runs layout, which builds the entries, wraps them and counts the stars. onPause
 * handles keys, the pointer and the star highlight sweep, and onEvent returns to the previous
 * screen and clears the shared entries.
 */
package game5;

public final class TradeScreen extends BaseScreen implements ActionHandler {
    public int panelX;
    public int panelY;
    /**
     * Vertical advance per text line, in both the subtitle block and the entry list.
     */
    public int lineHeight = 12;
    /**
     * Half of font.count, rounded down; an odd count sets hasHalfStar instead of adding a whole
     * star.
     */
    public int starCount;
    /**
     * Position of the highlight sweep across the star row; onPause advances it while flashing is
     * true.
     */
    public int cursor;
    public boolean flashing;
    public boolean hasHalfStar;
    public int panelWidth;
    public int panelHeight;
    public MenuItem2 okButton;
    public MenuItem2 cancelButton;
    public ScrollBar effects;
    /**
     * Must be assigned before setPrevious, since layout reads its entries and its count.
     */
    public static Mob font;
    /**
     * Shared static list; each onEvent case clears it after reactivating the previous screen.
     */
    public static ObjectList entries;
    public static int selectedIndex; 
    public static TradeScreen instance;
    public static String title;
    public static String subtitle;
    public String[] lines;

    static {
        Static.regClass(12);
        cinitclone();
    }

    public static void cinitclone() {
        title = "";
        subtitle = "";
        entries = new ObjectList();
    }
    
    public TradeScreen() {
    	super();
    	this.effects = new ScrollBar();
        return;
    }
   
	/**
	 * Creates the shared instance on the first call and again after clears has nulled it.
	 */
	public static TradeScreen getInstance() {
		if (TradeScreen.instance == null) {
			TradeScreen.instance = new TradeScreen();
		}
		return TradeScreen.instance;
	}
	
	
	/**
	 * layout runs on every call, so the buttons, entries and star count are rebuilt each time a
	 * previous screen is set.
	 */
	public final void setPrevious(BaseScreen previous) {
		super.setPrevious(previous);
		this.layout();
		return;
	}
	
	
    private void layout() {
        this.panelWidth = 170;
        this.panelHeight = 130;
        // Centers the 170x130 panel; the buttons sit 2 pixels below it, OK at the left edge and
        // cancel aligned to the right edge by MenuItem2.defaultHeight.
        this.panelX = GameCanvas.screenWidth / 2 - this.panelWidth / 2;
        this.panelY = GameCanvas.screenHeight / 2 - this.panelHeight / 2;
        // Each button gets this screen as its handler and id 0 or 1, the two cases onEvent
        // handles.
        this.okButton = new MenuItem2(Strings.okLabel, this, 0);
        this.cancelButton = new MenuItem2(Strings.cancelLabel, this, 1);
        this.okButton.setPosition(this.panelX, this.panelY + this.panelHeight + 2);
        this.cancelButton.setPosition(this.panelX + this.panelWidth - MenuItem2.defaultHeight, this.panelY + this.panelHeight + 2);
        
        StringBuffer sb = null;
        entries = font.buildEntries(sb, true);
        this.lines = Fonts.bodyFont.wrapText(subtitle, this.panelWidth - 10);
        this.refreshEntries();
        // Odd counts get a half star
        this.starCount = font.count;
        this.hasHalfStar = false;
        // A font.count of 7 gives 3 whole stars plus a half star; 6 gives 3 and no half star.
        if (this.starCount % 2 != 0) {
            this.hasHalfStar = true;
        }
        this.starCount /= 2;
    }
    
    /**
     * Entry 0 is wrapped with titleFont and given labelFor(value); every later entry uses
     * labelFont and describe(value). Only lines[0] is wrapped, at panelWidth - 20, and entries
     * with no lines are skipped.
     */
    private void refreshEntries() {
        Message entry = null;
        for (int i = 0; i < entries.size(); ++i) {
            entry = (Message) entries.get(i);
            if (entry.lines == null) continue;
            if (i == 0) {
                entry.setLines(Fonts.titleFont.wrapText(entry.lines[0], this.panelWidth - 20), Mob.labelFor((int) entry.value));
            } else {
                entry.setLines(Fonts.labelFont.wrapText(entry.lines[0], this.panelWidth - 20), Mob.describe(entry.value));
            }
            entry.layoutLines();
        }
        return;
    }
    
    
    private void drawEntries(Graphics2 g) {
        int k = 0;
        int yOff = 0;
        k = this.panelHeight - 10;
        GameCanvas.drawFrame(g);
        // The entry area begins below the wrapped subtitle, lines.length * 15 pixels down, and the
        // scroll bar is sized for entries.size() + 2 rows of 16.
        this.effects.setLayout(entries.size() + 2, 16, this.panelX + 6, this.panelY + this.lines.length * 15 - 5, this.panelWidth - 12, this.panelHeight - 12, true, 1);
        this.effects.draw(g, this.panelX + 6, this.panelY + 5 + this.lines.length * 15 - 5, this.panelWidth - 12, k - this.lines.length * 15);
        Message entry = null;
        Fonts font = null;
        for (int j = 0; j < entries.size(); ++j) {
            // The star row is drawn just before entry 1, which pushes that entry and the ones
            // after it down by one lineHeight.
            if (j == 1 && this.starCount > 0) {
                yOff += lineHeight;
                for (int i = 0; i < this.starCount; ++i) {
                    g.drawRegion(GameScreen.imageFront, 0, 0, 10, 10, 0, this.panelX + 15 + i * 11, this.panelY + yOff + 3 + this.lines.length * 15 - 5, 3);
                }
                if (this.hasHalfStar) {
                    g.drawRegion(GameScreen.imageFront, 0, 40, 10, 10, 0, this.panelX + 15 + this.starCount * 11, this.panelY + yOff + 3 + this.lines.length * 15 - 5, 3);
                }
                // The sweep draws three overlays at cursor, cursor - 1 and cursor - 2, each only
                // while inside the row: with starCount 3 and cursor 4, only the third overlay
                // shows, over star 2.
                if (this.flashing) {
                    if (this.cursor < this.starCount) {
                        g.drawRegion(GameScreen.imageFront, 0, 10, 10, 10, 0, this.panelX + 15 + this.cursor * 11, this.panelY + yOff + 3 + this.lines.length * 15 - 5, 3);
                    }
                    if (this.cursor >= 1 && this.cursor < this.starCount + 1) {
                        g.drawRegion(GameScreen.imageFront, 0, 20, 10, 10, 0, this.panelX + 15 + (this.cursor - 1) * 11, this.panelY + yOff + 3 + this.lines.length * 15 - 5, 3);
                    }
                    if (this.cursor >= 2 && this.cursor < this.starCount + 2) {
                        g.drawRegion(GameScreen.imageFront, 0, 30, 10, 10, 0, this.panelX + 15 + (this.cursor - 2) * 11, this.panelY + yOff + 3 + this.lines.length * 15 - 5, 3);
                    }
                }
            }
            
            entry = (Message) entries.get(j);
            if (entry == null || entry.lines == null) continue;
            font = entry.font;
            // An entry is drawn only when its font and its last line are non-null; each drawn line
            // advances the shared yOff.
            if (entry.lines != null && entry.lines[entry.lines.length - 1] != null && font != null && entry.lines[entry.lines.length - 1] != null) {
                for (k = 0; k < entry.lines.length; ++k) {
                    font.drawText(g, entry.lines[k], this.panelX + 10, this.lines.length * 15 + this.panelY + 10 + yOff - 5, 0, true);
                    yOff += lineHeight;
                }
            }
        }
        GameCanvas.drawFrame(g);
    }
    
    
    public final void draw(Graphics2 g) {
        // The previous screen is painted first, so this panel lies over it.
        if (this.previous != null) {
            this.previous.draw(g);
        }
        RandomUtil.drawTiled(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 60, 60, GameScreen.backgroundImages[0], false);
        g.setColor(-9751532);
        // Header strip 28 pixels tall directly above the panel, framed by the three border
        // rectangles below.
        g.fillRect(this.panelX, this.panelY - 28, this.panelWidth, 28);
        int i;
        for (i = 0; i < 7; ++i) {
            g.drawRegion(GameScreen.bdImages[5], 0, 25, 12, 25, 0, this.panelX + this.panelWidth / 2 - 42 + i * 12, this.panelY - 14, 6);
        }
        for (i = 0; i < 3; ++i) {
            g.setColor(RandomUtil.borderColors[i]);
            g.drawRect(this.panelX + i, this.panelY - 28 + i, this.panelWidth - i * 2, 28 - i * 2);
        }
        g.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 0, this.panelX + this.panelWidth / 2 - 44, this.panelY - 14, 6);
        i = 0;
        // When GameUtils.firstRun is false, the right end cap is drawn one pixel higher.
        if (!GameUtils.firstRun) {
            i = -1;
        }
        g.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 2, this.panelX + this.panelWidth / 2 + 44, this.panelY - 14 + 1 + i, 10);
        FontSet.defaultFont.drawText(g, title, this.panelX + this.panelWidth / 2, this.panelY - 20 + 1, 2, false);
        g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, this.panelX + this.panelWidth + 1, this.panelY + 1, 40);
        g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, this.panelX, this.panelY + 1, 36);
        g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, this.panelX, this.panelY - 28, 20);
        g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, this.panelX + this.panelWidth + 1, this.panelY - 28, 24);
        this.drawEntries(g);
        GameCanvas.drawFrame(g);
        if (this.okButton != null) {
            this.okButton.paint(g);
        }
        if (this.cancelButton != null) {
            this.cancelButton.paint(g);
        }
        
        i = 0;
        // The subtitle is drawn last, from the top of the panel and lineHeight apart, while the
        // entries start 15 pixels lower for each subtitle line.
        for (int j = 0; j < lines.length; ++j) {
            Fonts.bodyFont.drawText(g, lines[j], panelX + 10, panelY + 7 + i, 0, false);
            i += lineHeight;
        }

        super.draw(g);
    }
    
    
    public final void onPause() {
        if (GameCanvas.isKeyHeld(12)) {
            this.okButton.activate();
        }
        if (GameCanvas.isKeyHeld(13)) {
            this.cancelButton.activate();
        }
        if (GameCanvas.isPointerIn(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0)) {
            this.effects.onClick();
        }
        this.effects.update();
        // A sweep starts every 80 ticks, and cursor advances on even ticks; with starCount 3 it
        // goes through 1..5 and resets to 0 when it would reach 6.
        if (GameCanvas.tickCount % 80 == 0) {
            this.flashing = true;
        }
        if (this.flashing && GameCanvas.tickCount % 2 == 0) {
            ++this.cursor;
            if (this.cursor > this.starCount + 2) {
                this.flashing = false;
                this.cursor = 0;
            }
        }
        // The screen underneath keeps being updated while this panel is up.
        if (this.previous != null) {
            this.previous.onPause();
        }
        if (GameCanvas.selectPressed) {
            if (this.okButton != null && this.isTouched(this.okButton)) {
                // keyConsumed[0] is reset before activating whichever button the select press
                // touched.
                GameCanvas.keyConsumed[0] = false;
                if (this.okButton != null) {
                    this.okButton.activate();
                }
            }
            if (this.cancelButton != null && this.isTouched(this.cancelButton)) {
                GameCanvas.keyConsumed[0] = false;
                if (this.cancelButton != null) {
                    this.cancelButton.activate();
                }
            }
        }
        super.onPause();
        return;
    }
    
    
    /**
     * Both cases reactivate the previous screen and clear the shared entries; case 1 first sends
     * selectedIndex through PacketSender.
     */
    public final void onEvent(int id, Object source) {
	    switch (id) {
        	case 0: {
	            this.previous.activate();
	            entries.clear();
	            break;
        		}
        	case 1: {
	            PacketSender.getInstance().sendIntValue(selectedIndex);
	            this.previous.activate();
	            entries.clear();
	            break;
        		}

	    }
	}

    
    public final void paint(Graphics2 g, int x, int y, int w, Object obj) { }
    
        
    /**
     * After this, getInstance builds a new screen, and font must be assigned again before
     * setPrevious.
     */
    public static void clears() {
    	instance = null;
        font = null;
        title = null;
        subtitle = null;
        entries = null;
        selectedIndex = 0;
    }
    
    
}
