/*
 * Modal info panel drawn over the screen it was opened from, listing the text entries of the
 * static iconSet with a row of rating icons and two buttons. Callers set iconSet, title, subtitle
 * and selectedId before switchTo, which runs layoutButtons to size the panel, create the buttons
 * and rebuild the static entries list. Each update handles keys, touch and the icon sweep and also
 * updates the parent screen, while draw paints the parent first and the panel on top. Either
 * button's command returns to the parent and empties entries.
 */
package game9;

public final class ShopScreen extends BaseScreen implements ActionListener {
   public static ShopScreen instance;
   public static Character iconSet;
   public static String title;
   public static String subtitle;
   public String[] lines;
   public int lineHeight = 12;
   public int panelLeft;
   public int panelTop;
   public int panelWidth;
   public int panelHeight;
   public int slotCount;
   public int cursor;
   public MenuEntry okButton;
   public MenuEntry cancelButton;
   public TouchScroller listView = new TouchScroller();
   public boolean hasExtraSlot;
   public boolean blinking;
   public static ObjectList entries;
   public static int selectedId;


	public static ShopScreen getInstance() {
		// Created lazily; clears resets instance, so the next call builds a fresh screen.
		if (instance == null) {
			ShopScreen shopScreen = new ShopScreen();
			instance = shopScreen;
			return shopScreen;
		} else return instance;
	}

	public final void switchTo(BaseScreen previous) {
		super.switchTo(previous);
		// Layout reruns on every switch, so iconSet must be set beforehand.
		this.layoutButtons();
	}

	private void layoutButtons() {
		// The panel is 170 by 130 and centered, with the okLabel button at its left edge and the
		// cancelLabel button right-aligned, both 2 px below it.
		this.panelWidth = 170;
		this.panelHeight = 130;
		this.panelLeft = MainCanvas.screenWidth / 2 - this.panelWidth / 2;
		this.panelTop = MainCanvas.screenHeight / 2 - this.panelHeight / 2;
		this.okButton = new MenuEntry(Strings.okLabel, this, 0);
		this.cancelButton = new MenuEntry(Strings.cancelLabel, this, 1);
		this.okButton.setPosition(this.panelLeft, this.panelTop + this.panelHeight + 2);
		this.cancelButton.setPosition(this.panelLeft + this.panelWidth - MenuEntry.buttonWidth, this.panelTop + this.panelHeight + 2);
		entries = iconSet.buildInfoLines((ObjectList)null, true);
		this.lines = Font.body.wrap(subtitle, this.panelWidth - 10);
		this.refreshEntries();
		this.slotCount = iconSet.rating;
		this.hasExtraSlot = false;
		// An odd rating shows an extra half icon.
		if(this.slotCount % 2 != 0) {
			this.hasExtraSlot = true;
		}

		// rating is halved into whole icons; 7 gives slotCount 3 with hasExtraSlot set.
		this.slotCount /= 2;
	}

	private void refreshEntries() {
		Object unused = null;

		// Entries with lines are rewrapped to panelWidth - 20: entry 0 in the heading font with
		// elementOf its value, later ones in the small font with secondaryElementOf.
		for(int index = 0; index < entries.size(); ++index) {
			ListItem item;
			if((item = (ListItem)entries.get(index)).lines != null) {
				if(index == 0) {
					item.setText(Font.heading.wrap(item.lines[0], this.panelWidth - 20), Character.elementOf((int)item.value));
				} else {
					item.setText(Font.small.wrap(item.lines[0], this.panelWidth - 20), Character.secondaryElementOf(item.value));
				}

				item.layout();
			}
		}

	}

	private void drawList(ScaledGraphics s) {
		int yOffset = 0;
		int innerHeight = this.panelHeight - 10;
		MainCanvas.applyViewport(s);
		// List content starts below the subtitle at 15 px per subtitle line, and the scroller is
		// given two rows more than there are entries.
		this.listView.setup(entries.size() + 2, 16, this.panelLeft + 6, this.panelTop + this.lines.length * 15 - 5, this.panelWidth - 12, this.panelHeight - 12, true, 1);
		this.listView.drawClipped(s, this.panelLeft + 6, this.panelTop + 5 + this.lines.length * 15 - 5, this.panelWidth - 12, innerHeight - this.lines.length * 15);

		for(int row = 0; row < entries.size(); ++row) {
			// The rating row goes just before entry 1 and pushes later entries down by one
			// lineHeight.
			if(row == 1 && this.slotCount > 0) {
				yOffset += this.lineHeight;

				for(int k = 0; k < this.slotCount; ++k) {
					s.drawRegion(Images.ratingIcons, 0, 0, 10, 10, 0, this.panelLeft + 15 + k * 11, this.panelTop + yOffset + 3 + this.lines.length * 15 - 5, 3);
				}

				if(this.hasExtraSlot) {
					s.drawRegion(Images.ratingIcons, 0, 40, 10, 10, 0, this.panelLeft + 15 + this.slotCount * 11, this.panelTop + yOffset + 3 + this.lines.length * 15 - 5, 3);
				}

				// Three overlay frames trail the cursor at slots cursor, cursor-1 and cursor-2,
				// each only while its slot is below slotCount; with cursor 2 and slotCount 3 they
				// sit on slots 2, 1 and 0.
				if(this.blinking) {
					if(this.cursor < this.slotCount) {
						s.drawRegion(Images.ratingIcons, 0, 10, 10, 10, 0, this.panelLeft + 15 + this.cursor * 11, this.panelTop + yOffset + 3 + this.lines.length * 15 - 5, 3);
					}

					if(this.cursor >= 1 && this.cursor < this.slotCount + 1) {
						s.drawRegion(Images.ratingIcons, 0, 20, 10, 10, 0, this.panelLeft + 15 + (this.cursor - 1) * 11, this.panelTop + yOffset + 3 + this.lines.length * 15 - 5, 3);
					}

					if(this.cursor >= 2 && this.cursor < this.slotCount + 2) {
						s.drawRegion(Images.ratingIcons, 0, 30, 10, 10, 0, this.panelLeft + 15 + (this.cursor - 2) * 11, this.panelTop + yOffset + 3 + this.lines.length * 15 - 5, 3);
					}
				}
			}

			ListItem item;
			if((item = (ListItem)entries.get(row)) != null && item.lines != null) {
				Font p = item.font;
				if(item.lines != null && item.lines[item.lines.length - 1] != null && p != null) {
					if(item.lines[item.lines.length - 1] != null) {
						for(int i = 0; i < item.lines.length; ++i) {
							p.draw(s, item.lines[i], this.panelLeft + 10, this.lines.length * 15 + this.panelTop + 10 + yOffset - 5, 0, true);
							yOffset += this.lineHeight;
						}
					}
				}
			}
		}

		MainCanvas.applyViewport(s);
	}

	public final void draw(ScaledGraphics s) {
		// The parent is drawn first so the panel overlays it.
		if(this.parentScreen != null) {
			this.parentScreen.draw(s);
		}

		RandomUtil.drawPanel(s, this.panelLeft, this.panelTop, this.panelWidth, this.panelHeight, 60, 60, Images.panelSkins[0], false);
		s.setColor(-9751532);
		// A 28 px header strip sits above the panel: seven 12 px tiles spanning 84 px at center,
		// three nested border frames, end caps 44 px either side of center, then the title and
		// four corner pieces.
		s.fillRect(this.panelLeft, this.panelTop - 28, this.panelWidth, 28);

		int i;
		for(i = 0; i < 7; ++i) {
			s.drawRegion(Images.frameParts[5], 0, 25, 12, 25, 0, this.panelLeft + this.panelWidth / 2 - 42 + i * 12, this.panelTop - 14, 6);
		}

		for(i = 0; i < 3; ++i) {
			s.setColor(RandomUtil.borderColors[i]);
			s.drawFrame(this.panelLeft + i, this.panelTop - 28 + i, this.panelWidth - i * 2, 28 - i * 2);
		}

		s.drawRegion(Images.frameParts[5], 0, 0, 12, 25, 0, this.panelLeft + this.panelWidth / 2 - 44, this.panelTop - 14, 6);
		int yAdjust = 0;
		// In low resolution the right end cap is raised by one pixel.
		if(!GameUtil.highRes) {
			yAdjust = -1;
		}

		s.drawRegion(Images.frameParts[5], 0, 0, 12, 25, 2, this.panelLeft + this.panelWidth / 2 + 44, this.panelTop - 14 + 1 + yAdjust, 10);
		Font2.large.draw(s, title, this.panelLeft + this.panelWidth / 2, this.panelTop - 20 + 1, 2, false);
		s.drawRegion(Images.frameParts[1], 0, 0, 8, 8, 7, this.panelLeft + this.panelWidth + 1, this.panelTop + 1, 40);
		s.drawRegion(Images.frameParts[1], 0, 0, 8, 8, 1, this.panelLeft, this.panelTop + 1, 36);
		s.drawRegion(Images.frameParts[1], 0, 0, 8, 8, 0, this.panelLeft, this.panelTop - 28, 20);
		s.drawRegion(Images.frameParts[1], 0, 0, 8, 8, 2, this.panelLeft + this.panelWidth + 1, this.panelTop - 28, 24);
		this.drawList(s);
		MainCanvas.applyViewport(s);
		if(this.okButton != null) {
			this.okButton.draw(s);
		}

		if(this.cancelButton != null) {
			this.cancelButton.draw(s);
		}

		int lineY = 0;

		// Subtitle lines are drawn after the buttons at lineHeight spacing.
		for(i = 0; i < this.lines.length; ++i) {
			Font.body.draw(s, this.lines[i], this.panelLeft + 10, this.panelTop + 7 + lineY, 0, false);
			lineY += this.lineHeight;
		}

		super.draw(s);
	}

	public final void update() {
		// Keys 12 and 13 activate the okLabel and cancelLabel buttons directly.
		if(MainCanvas.consumeKey(12)) {
			this.okButton.activate();
		}

		if(MainCanvas.consumeKey(13)) {
			this.cancelButton.activate();
		}

		if(MainCanvas.isPointerInRect(this.panelLeft, this.panelTop, this.panelWidth, this.panelHeight, 0)) {
			this.listView.resolveTouch();
		}

		this.listView.updateScroll();
		// Every 80 frames the rating icons run a short highlight sweep.
		if(MainCanvas.frameCounter % 80 == 0) {
			this.blinking = true;
		}

		// The cursor advances every second frame and the sweep ends once it passes slotCount + 2;
		// with slotCount 3 it steps from 0 to 6 over 12 frames, then resets to 0.
		if(this.blinking && MainCanvas.frameCounter % 2 == 0) {
			++this.cursor;
			if(this.cursor > this.slotCount + 2) {
				this.cursor = 0;
				this.blinking = false;
			}
		}

		// The parent screen keeps updating beneath the panel.
		if(this.parentScreen != null) {
			this.parentScreen.update();
		}

		if(MainCanvas.touchEnabled) {
			if(this.okButton != null && isPressed(this.okButton)) {
				MainCanvas.pointerUp[0] = false;
				if(this.okButton != null) {
					this.okButton.activate();
				}
			}

			if(this.cancelButton != null && isPressed(this.cancelButton)) {
				MainCanvas.pointerUp[0] = false;
				if(this.cancelButton != null) {
					this.cancelButton.activate();
				}
			}
		}

		super.update();
	}

	public final void onCommand(int command, Object data) {
		// Command 0, from the okLabel button, only closes; command 1, from the cancelLabel button,
		// first sends selectedId through PacketSender. Both clear the shared entries list, which
		// layoutButtons rebuilds on the next switchTo.
		switch(command) {
		case 0:
			this.parentScreen.activate();
			entries.clear();
			return;
		case 1:
			PacketSender.getInstance().sendSelection(selectedId);
			this.parentScreen.activate();
			entries.clear();
		default:
		}
	}

	public final void onEvent(ScaledGraphics g, int type, int x, int y, Object data) {
	}

	public static void cinitclone() {
		// Title and subtitle start empty and entries as an empty list; clears sets them to null,
		// so they must be set again before the screen is shown.
		title = "";
		subtitle = "";
		entries = new ObjectList();
	}

	public static void clears() {
		instance = null;
		iconSet = null;
		title = null;
		subtitle = null;
		entries = null;
		selectedId = 0;
	}

	static {  
		// Registers the class, then loads the static defaults.
		Static.regClass(12);
		cinitclone();
	}
}
