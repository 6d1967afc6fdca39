/*
 * Shows a panel over a parent screen that steps through the units in the static items list. Left
 * and right keys or arrow taps move selectedIndex15 with wraparound, and each move copies the
 * chosen unit's pathSteps into subject and rebuilds the info lines through loadItems, which wraps
 * them to the panel width and counts rows for the scroller. update places the arrows from the
 * player's draw size and fires clicked buttons; render draws the parent first, then the panel, HUD
 * numbers, player, arrows, unit name and lines. The center key or button sends the selected unit's
 * speed, and key 13 or the close mark hands control back to the parent, so items must be filled
 * before open is called.
 */
package unnamed;

public final class ItemMenu extends UiScreen 
implements MenuListener {
	static {
		Static.regClass(70);
		cinitclone();
	}
	/**
	 * Created lazily by getInstance and dropped by clears.
	 */
	public static ItemMenu instance;
	public int topY;
	public int height;
	public int left;
	public  int width;
	public boolean hovered;
	/**
	 * Total wrapped text rows across all lines, set by loadItems and used by drawItems to size the
	 * scroller.
	 */
	public byte lineCount;
	public CharacterEntry subject;
	public MenuItem2 leftButton6;
	public MenuItem2 rightButton6;
	public MenuItem2 centerButton3;
	public int leftArrowX;
	public int rightArrowX;
	public int leftArrowY; 
	public int rightArrowY;
	public int anchorX;
	public int contentTop;
	public ScrollList scroller = new ScrollList();
	public ObjectList lines = new ObjectList();
	public int lineHeight;
	/**
	 * Set to 5 when an arrow is used and counted down once per update; render pushes each arrow
	 * outward by its timer, giving a short nudge.
	 */
	public int leftFlashTimer, rightFlashTimer;
	
	/**
	 * Gives the shared items list a fresh, empty ObjectList.
	 */
	public static void cinitclone() {int[] buffIds = new int[] { 60, 303, 305, 309 }; items = new ObjectList(); }

	/**
	 * Rebuilds names with one entry per item index, leaving null where an item is null, then
	 * resets the selection to 0 and shows the first unit's details.
	 */
	public void open(UiScreen p) {
		
		super.open(p);
		selectedIndex15 = 0;
		names = new String[items.size()];
		for (int i = 0; i < names.length;i++) {
			Unit u;
			if ((u = (Unit)items.get(i)) != null)
			names[i] = u.name;
		}
		Unit i;
		if ((i = (Unit)items.get(0)) != null) {
			subject.setPathSteps(i.pathSteps);
			loadItems(i.buildInfoLines(null, true), null, true, false);
		}
		subject.animTick = 0;
	}

	public static String[] names;
	public static ObjectList items;
	public static ItemMenu getInstance() {
		if(instance == null) { instance = new ItemMenu(); return instance; }
		return instance;
	}


	public byte selectedIndex15;

	/**
	 * w is half the command icon height; with an icon 40 high and a screen 320 high, height is
	 * 280, capped to 200, and topY sits 100 above centre. width is the screen width less 40,
	 * capped at 280, and the buttons sit on the panel's bottom edge, the right one shifted left by
	 * the icon width.
	 */
	public ItemMenu() {
		int prev = ScaledGraphics.imageWidth(GameScreen.commandIcons[0]);
		int w = ScaledGraphics.imageHeight(GameScreen.commandIcons[0]) / 2;

		height = MainCanvas.screenHeight - w * 2;
		if (height > 240 - w * 2) height = 240 - w * 2;
		topY = MainCanvas.centerY - height / 2;

		width = MainCanvas.screenWidth - 40;
		// left is half the capped width left of centre.
		left = MainCanvas.centerX - (width > 280 ? 140 : width / 2);
		
		if (width > 280) {
			width = 280;
		}

		this.leftButton6 = new MenuItem2(Strings.leftButtonLabel, this, 2);
		this.leftButton6.x = MainCanvas.centerX - width / 2;
		this.leftButton6.y = topY + height;

		this.rightButton6 = new MenuItem2(Strings.rightButtonLabel, this, 1);
		this.rightButton6.x = MainCanvas.centerX + width / 2 - prev;
		this.rightButton6.y = topY + height;
		
		this.centerButton3 = new MenuItem2(Strings.centerButtonLabel, this, 3);
		this.centerButton3.x = MainCanvas.centerX - prev / 2;
		this.centerButton3.y = topY + height + 2;

		this.subject = GameScreen.player;
	
		this.lineHeight = 12;
	}

	/**
	 * Ids 1 and 2 do nothing; id 3, the center button, sends the selected unit's speed as a short.
	 */
	public void onMessage(int id, Object object) {
		new StringBuffer("ID Action: ").append(id).toString();
		switch (id) {

		case 1: 
		break;
		case 2: 
		break;
		case 3: // center

		Unit i;
		if ( (i = (Unit)items.get(selectedIndex15) ) != null) {
			PacketSender.getInstance().sendShortOnly(i.speed);
		}
		return;
		
		}
	}

	public void onRender(ScaledGraphics g, int x, int y, int w, Object object) {

	}

	/**
	 * The parent is updated under this menu so it keeps running while covered.
	 */
	public void update() {
		scroller.handleInput();
		scroller.refresh();

		if (parent != null) {
			parent.update();
		}

		handleSoftTap();

		if (leftFlashTimer > 0) leftFlashTimer--;
		if (rightFlashTimer > 0) rightFlashTimer--;

		// stuff for subject
		if (GameScreen.player != null) {
			this.anchorX = MainCanvas.centerX;
			this.contentTop = MainCanvas.centerY - GameScreen.player.getDrawHeight();
			// contentTop is kept at least 10 plus the player's draw height; with centerY 100 and
			// draw height 60 it would be 40, so it becomes 70.
			if (contentTop < 10 + GameScreen.player.getDrawHeight()) {
				contentTop = 10 + GameScreen.player.getDrawHeight();
			}
			this.leftArrowX = MainCanvas.centerX - GameScreen.player.getDrawHalfWidth() - 30;
			this.rightArrowX = MainCanvas.centerX + GameScreen.player.getDrawHalfWidth() + 30;
		
			this.leftArrowY = contentTop + 11;
			this.rightArrowY = contentTop + 11;
		}
		MenuItem2[] buttons = {
			leftButton6, rightButton6, centerButton3,
		};

		for (int i = 0; i < buttons.length; i++) {
			MenuItem2 button;
			// Only the first clicked button fires; clearing pointerReleased stops the same release
			// from counting again.
			if ((button = buttons[i]) != null && isClicked(button)) {
				MainCanvas.pointerReleased[0] = false;
				button.activate();
				break;
			}
		}
		super.update();
	}

	/**
	 * Input is ignored while MainCanvas.overlay is set. With 3 items, key 6 at index 2 wraps to 0
	 * and key 4 at index 0 wraps to 2; the panel lines refresh only when the new unit has
	 * pathSteps, though the shown name always follows the index.
	 */
	public void handleInput() {
		if (MainCanvas.overlay != null) {
			return;
		}
		if (MainCanvas.consumeKey(5)) {
			this.centerButton3.activate();
		}

		if ( MainCanvas.consumeKey(13)) {
			confirm();
		}
		if (MainCanvas.consumeKey(6)) {rightFlashTimer = 5;
			this.selectedIndex15++;
			if (this.selectedIndex15 > this.items.size() - 1) this.selectedIndex15 = 0;
			Unit i;
			if ( (i = (Unit)items.get(this.selectedIndex15) ) != null) { 
				if (i.pathSteps != null) {
					this.subject.setPathSteps(i.pathSteps);
					loadItems(i.buildInfoLines(null, true), null, true, false);
				}
			}
		}
		if ( MainCanvas.consumeKey(4) ) {
			leftFlashTimer = 5;
			this.selectedIndex15--;
			if (this.selectedIndex15 < 0) this.selectedIndex15 = (byte)(this.items.size() - 1);		
			Unit i;
			if ( (i = (Unit)items.get(this.selectedIndex15) ) != null) {
				if (i.pathSteps != null) {
					this.subject.setPathSteps(i.pathSteps);
					loadItems(i.buildInfoLines(null, true), null, true, false);
				}
			}
		}
		// Each arrow's tap area is 50 by 50, starting 20 left of and above the arrow position;
		// clearing pointerActive uses up the tap.
		if (MainCanvas.isPointerNearStart()) {
			if (MainCanvas.isPointerInRect(leftArrowX - 20, leftArrowY - 20, 50, 50, 0)) {
				if (MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0]) {
					leftFlashTimer = 5;
					MainCanvas.pointerActive[0] = false;

					this.selectedIndex15--;
					if (this.selectedIndex15 < 0) this.selectedIndex15 = (byte)(this.items.size() - 1);		
					Unit i;
					if ( (i = (Unit)items.get(this.selectedIndex15) ) != null) {
						if (i.pathSteps != null) {
							this.subject.setPathSteps(i.pathSteps);
							loadItems(i.buildInfoLines(null, true), null, true, false);
						}
					}
				}
			} else if (MainCanvas.isPointerInRect(rightArrowX - 20, rightArrowY - 20, 50, 50, 0)) {
				if (MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0]) {
					rightFlashTimer = 5;
					MainCanvas.pointerActive[0] = false;
					this.selectedIndex15++;
					if (this.selectedIndex15 > this.items.size() - 1) this.selectedIndex15 = 0;
					Unit i;
					if ( (i = (Unit)items.get(this.selectedIndex15) ) != null) { 
						if (i.pathSteps != null) {
							this.subject.setPathSteps(i.pathSteps);
							loadItems(i.buildInfoLines(null, true), null, true, false);
						}
					}
				}
			}
		}
	}

	/**
	 * Sets hovered, which render uses to pick the close mark's frame, and confirms on a release
	 * over the mark 21 pixels left of the panel's right edge and above its top.
	 */
	private void handleSoftTap() {
		if (!MainCanvas.hasPointerEvents) {
			return;
		}
		this.hovered = false;

		ScaledGraphics.imageHeight(GameScreen.commandIcons[4]);
		final int markWidth = ScaledGraphics.imageWidth(GameScreen.commandIcons[4]);
		final int markX = this.left + this.width -21;
		final int markY = this.topY - 21;
		// the hit area is square, sized by the icon width
		if (MainCanvas.isPointerInRect( markX, markY, markWidth, markWidth, 0) && MainCanvas.isPointerNearStart()) {

			this.hovered = true;
			if (MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0]) {
				confirm();
				MainCanvas.pointerActive[0] = false;
			}
		}
	}

	/**
	 * Hands control back to the parent screen.
	 */
	private void confirm() {
		parent.activate();
	}

	/**
	 * The parent is painted first so this menu covers it. The panel is four filled rectangles,
	 * each inset one pixel more than the last, with corner pieces from bdFrames[6] drawn using
	 * different transforms.
	 */
	public void render(final ScaledGraphics g) {
		if (parent != null) {
			parent.render(g);
		}
		MainCanvas.resetViewport(g);
		g.fillTiled(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		
		drawInfoBar(g);
		if (GameScreen.player != null) {
			g.setColor(-13232632);
			g.fillRect(this.left - 2, this.topY, this.width, this.height);
			g.setColor(-1596632);
			g.fillRect(this.left - 2 + 1, this.topY + 1, this.width - 2, this.height - 2);
			g.setColor(-13232632);
			g.fillRect(this.left - 2 + 2, this.topY + 2, this.width - 4, this.height - 4);
			g.setColor(-16180203);
			
			g.fillRect(this.left - 2 + 3, this.topY + 3, this.width - 6, this.height - 6);

			g.drawRegion(GameScreen.bdFrames[6], 0, 0, 9, 9, 7, this.left - 2 + this.width, this.topY + this.height, 40);
			g.drawRegion(GameScreen.bdFrames[6], 0, 0, 9, 9, 1, this.left - 2 , this.topY + this.height, 36);
			//------------------------
			g.drawRegion(GameScreen.bdFrames[6], 0, 0, 9, 9, 0, this.left - 2, this.topY, 20);
			g.drawRegion(GameScreen.bdFrames[6], 0, 0, 9, 9, 2, this.left - 2 + this.width, this.topY, 24);


			if (MainCanvas.hasPointerEvents) {
				MainCanvas.resetViewport(g);
				
				// draw cancel button
				final int markHeight = ScaledGraphics.imageHeight(GameScreen.commandIcons[4]) / 2;
				final int markWidth = ScaledGraphics.imageWidth(GameScreen.commandIcons[4]);
				final int markX = this.left + this.width -21;
				final int markY = this.topY - 21;
				
				// The icon holds two stacked frames of markHeight; hovered picks the lower one.
				g.drawRegion(GameScreen.commandIcons[4], 0, (this.hovered ? 1 : 0) * markHeight, markWidth, markHeight, 0, markX, markY, 0);
			}
			subject.drawAt(g, this.anchorX, this.contentTop);

			// The flash timers shift the left arrow left and the right arrow right.
			g.drawImage(GameScreen.arrowBigFrames[0], this.leftArrowX - this.leftFlashTimer, this.leftArrowY, 6);
			int width = ScaledGraphics.imageWidth(GameScreen.arrowBigFrames[0]);
			int height = ScaledGraphics.imageHeight(GameScreen.arrowBigFrames[0]);
			g.drawRegion(GameScreen.arrowBigFrames[0], 0, 0, width, height, 2, this.rightArrowX + this.rightFlashTimer, this.rightArrowY, 10);

			g.setColor(-4760043);
			g.fillRect(this.left, this.contentTop + 25, this.width - 4, 1);
			Assets.titleFont.drawString(g,names[this.selectedIndex15],MainCanvas.centerX,this.contentTop + 10 - Assets.titleFont.height / 2,2,false);
		}
		g.fillRect(0,0,0,0);
		MainCanvas.resetViewport(g);
		drawItems(g);

		MainCanvas.resetViewport(g);
		if (this.centerButton3 != null) this.centerButton3.paint(g);

		super.render(g);
	}

	/**
	 * y builds up across all slots, so each slot's rows follow the previous slot's. A slot with
	 * iconIndex 3 uses the highlight font, and any other non-negative iconIndex draws an arrow
	 * image just after the width of its last row.
	 */
	private void drawItems(ScaledGraphics g) {
		int y = 0;
		// Row count is wrapped lines plus 2.
		scroller.configure(this.lineCount + 2, 16, this.left + 6, this.contentTop + 30, this.width - 12, this.height - 60, true, 1);
		scroller.applyClip(g, this.left + 6, this.contentTop + 30, this.width, this.height - 65);
		for (int i = 0; i < lines.size(); i++) {
			Slot s;
			if ( (s = (Slot)lines.get(i) ) != null) { 
				if (s.text != null) {
					Assets useFont = s.font;
					if (s.text != null)
					if (s.text[s.text.length - 1] != null && useFont != null)
					if (s.text[s.text.length - 1] != null)
					{
						if (s.iconIndex > -1 && s.iconIndex == 3) useFont = Assets.highlightFont;
						int endX = useFont.stringWidth(s.text[s.text.length - 1]);
						for (int k = 0; k < s.text.length;k++) {
							useFont.drawString(g, s.text[k], this.left + 10, (this.contentTop + 30 + 10) + y, 0, true);
							y += this.lineHeight;
						}

						if (s.iconIndex > -1 && s.iconIndex != 3) 
							g.drawImage(GameScreen.arrowImages[s.iconIndex], this.left + 10 + endX + 1, (this.contentTop + 30 + 10 + 2) + y - this.lineHeight, 0);
					}
				}
			}
		}

	}

	/**
	 * When alternate is given, only lineCount is reset to 0. Otherwise each slot's first string is
	 * wrapped to width minus 20, the first slot in bold when highlightFirst is set, and its row
	 * count is added to lineCount; null slots or slots without text count as one row. An exception
	 * is printed and ends the loop, leaving lineCount partial.
	 */
	private void loadItems(ObjectList info, String[] alternate, boolean highlightFirst, boolean copyList) {
		if (info == null && alternate == null) return;
		lineCount = 0;
		if (alternate == null) {


			String[] array = null;

			if (copyList) {
				lines = GameOptions.cloneList(info);
			} else this.lines = info;

			try {
				for (int i = 0; i < lines.size(); i++) {
					Slot s;
					if ( (s = (Slot)info.get(i) ) != null && s.text != null) {
						if (s.text[0] != null) if (highlightFirst && i == 0) s.setText(Assets.boldFont.wrap( s.text[0], width - 20), Unit.getRankForIndex((int) s.style));
						else s.setText(Assets.regularFont.wrap( s.text[0], width - 20), Unit.getAltRankForIndex(s.style));
						lineCount += s.text.length;
						s.prepare();
					} else {
						lineCount += 1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void drawInfoBar(ScaledGraphics g) {

		int y = 0;

		if (MainCanvas.hasPointerEvents) {
			int color = 0;
			int hpYoffset = 0;
			int apYoffset = 0;
			int yOffset = 0; 
			// Adding the halved value twice drops an odd remainder; with topY 60 or 61 both give
			// 23 plus 23 minus 4, which is 42.
			y = (this.topY + y - 14) / 2 + (this.topY + y - 14) / 2 - 4;
			int x = this.left + this.width - 42;
			String hp = ResourceCache.formatNumber(GameScreen.player.hp);
			String mp = ResourceCache.formatNumber( (long)GameScreen.player.mp);
			int adjust = 0;
			if (GameUtil.altLayout) {
				adjust = -3;
			}
			// When both flags are set, the wideScreen value of -1 wins.
			if (GameUtil.wideScreen) {
				adjust = -1;
			}
			g.drawRegion(GameScreen.hudImage, 0, 7, 9, 7, 0, x + 5, y, 0);
			AltFontSet.small.drawString(g, hp, x, y - 1 + adjust, 1, false);
			g.drawRegion(GameScreen.hudImage, 0, 0, 9, 7, 0, x + 5, y + 11, 0);
			AltFontSet.small.drawString(g, mp, x, y + 10 + adjust, 1, false);
		} else {
			int color = 0;
			int hpYoffset = 0;
			int apYoffset = 0;
			int yOffset = 0; 
			y = 0;
			String hp = ResourceCache.formatNumber(GameScreen.player.hp);
			String ap = ResourceCache.formatNumber( (long)GameScreen.player.mp);

			final int hpS = AltFontSet.small.stringWidth(hp);
			final int apS = AltFontSet.small.stringWidth(ap);
			final int max = hpS > apS ? hpS : apS;
			int x = (MainCanvas.screenWidth - 50) - max;

			// This branch runs only without pointer events, so x always ends as 10.
			if (!MainCanvas.hasPointerEvents) {
				x = 10;
			}
			this.drawLabelPair(g, x, y + 5, x, y + 5, hp, ap);
		}
	}

	/**
	 * Draws two icon and text rows, the first at x, y and the second 9 pixels below its given
	 * position, with text placed 10 pixels right of each icon.
	 */
	private static void drawLabelPair(ScaledGraphics g, int x, int y, int passed, int passed2, String s, String title) {
		g.drawRegion(GameScreen.hudImage, 0, 7, 9, 7, 0, x, y, 0);
		AltFontSet.small.drawString(g, s, x + 10, y - 2, 0, false);
		g.drawRegion(GameScreen.hudImage, 0, 0, 9, 7, 0, passed, passed2 + 9, 0);
		AltFontSet.small.drawString(g, title,passed + 10, passed2 + 9, 0, false);
	}

	public static void clears() {instance = null; names = null; items = null; }

}
