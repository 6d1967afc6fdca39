/*
 * Singleton screen that browses the static list second of Character entries. It shows the selected
 * entry's name, the player actor wearing that entry's equip slots, and the entry's wrapped info
 * lines in a scrollable panel. switchTo resets the selection to entry 0 and fills names; keys and
 * touches on the side arrows step selectedIndex with wraparound and reload the hero and rows
 * through setItems. Each update runs the scroller, the parent screen and the touch checks, then
 * recomputes the layout from the player's size. draw paints the parent beneath the panel, labels,
 * hero, arrows and rows, and clears and cinitclone reset and rebuild the static state.
 */
package game9;

public final class GameMenu extends BaseScreen
implements ActionListener
{

	/**
	 * Rebuilds names so that names[i] is the display name of second's entry i, with a null entry
	 * leaving a null name. When the first entry is present it sets the hero's equip slots and
	 * fills the info list, and the hero state is put back to 0.
	 */
	public final void switchTo(BaseScreen screen)
	{
		super.switchTo(screen);
		selectedIndex = 0;
		names = new String[second.size()];
		for(int si = 0; si < names.length; si++)
		{
			Character ch;
			if((ch = (Character)second.get(si)) != null)
				names[si] = ch.name;
		}

		Character item = null;
		if((item = (Character)second.get(0)) != null)
		{
			hero.setEquipSlots(item.equipSlots);
			setItems(item.buildInfoLines(null, true), null, true, false);
		}
		hero.state = 0;
	}

	/**
	 * Creates the shared instance on first use; after clears() the next call builds a fresh one.
	 */
	public static GameMenu getInstance()
	{
		if(instance == null)
		{
			return instance = new GameMenu();
		} else
		{
			return instance;
		}
	}

	/**
	 * Sizes the panel from the screen and the imagesM[0] frame, where bh is half that image's
	 * height. height is the screen height minus 2*bh, capped at 240-2*bh; width is the screen
	 * width minus 40, capped at 280; both are centred. For example a 320-high screen with bh 15
	 * gives 290, capped to 210, so top is centerY-105. The previous and next entries sit at the
	 * bottom corners and the close entry is centred 2 px lower.
	 */
	public GameMenu()
	{
		int bw = 0;
		int bh = 0;
		bw = ScaledGraphics.getImageWidth(GameScreen.imagesM[0]);
		bh = ScaledGraphics.getImageHeight(GameScreen.imagesM[0]) / 2;
		height = MainCanvas.screenHeight - bh * 2;
		if(height > 240 - bh * 2)
			height = 240 - bh * 2;
		top = MainCanvas.centerY - height / 2;
		width = MainCanvas.screenWidth - 40;
		if(width > 280)
			width = 280;
		left = MainCanvas.centerX - width / 2;
		leftButton = new MenuEntry(Labels.PREV, this, 2);
		leftButton.posX = MainCanvas.centerX - width / 2;
		leftButton.posY = top + height;
		rightButton = new MenuEntry(Labels.NEXT, this, 1);
		rightButton.posX = MainCanvas.centerX + width / 2 - bw;
		rightButton.posY = top + height;
		closeButton = new MenuEntry(Labels.CLOSE, this, 3);
		closeButton.posX = MainCanvas.centerX - bw / 2;
		closeButton.posY = top + height + 2;
		// The player actor is the model whose equip slots are swapped while browsing.
		hero = GameScreen.player;
		lineHeight = 12;
	}

	/**
	 * Only id 3 does anything, sending the frame of the selected entry; the close entry is built
	 * with this id. Ids 1 and 2 fall through with no effect.
	 */
	public final void onCommand(int id, Object params)
	{
		(new StringBuffer("ID Action: ")).append(id).toString();
		switch(id)
		{
		default:
			break;

		case 1: // '\001'
			break;

		case 2: // '\002'
			break;

		case 3: // '\003'
			Character ch;
			if((ch = (Character)second.get(selectedIndex)) != null)
				PacketSender.getInstance().sendShortG(ch.frame);
			break;
		}
	}

	public final void onEvent(ScaledGraphics g, int eventId, int param1, int param2, Object parameter)
	{
	}

	public final void update()
	{
		// The scroller is resolved first, then the parent screen keeps running underneath, then
		// the OK corner is checked.
		scroll.resolveTouch();
		scroll.updateScroll();
		if(parentScreen != null)
			parentScreen.update();
		handleTouch();
		// Flash counters count down one per frame to 0; draw uses them to push the arrows outward.
		if(navFlash > 0)
			navFlash--;
		if(rightFlash > 0)
			rightFlash--;
		// Layout follows the player's size: the hero sits at least 10 px plus its height from the
		// top, and the arrows sit 30 px beyond each side of it and 11 px below topY.
		if(GameScreen.player != null)
		{
			centerX = MainCanvas.centerX;
			topY = MainCanvas.centerY - GameScreen.player.getHeight();
			if(topY < 10 + GameScreen.player.getHeight())
				topY = 10 + GameScreen.player.getHeight();
			arrowLeftX = MainCanvas.centerX - GameScreen.player.getWidth() - 30;
			arrowRightX = MainCanvas.centerX + GameScreen.player.getWidth() + 30;
			arrowLeftY = topY + 11;
			arrowRightY = topY + 11;
		}
		MenuEntry buttons[] = {
		leftButton, rightButton, closeButton
		};
		for(int i = 0; i < buttons.length; i++)
		{
			MenuEntry entry;
			if((entry = buttons[i]) != null && isEntryTouched(entry))
			{
				// Clearing pointerUp[0] consumes the release before the entry runs, and the break
				// limits activation to one entry per frame.
				MainCanvas.pointerUp[0] = false;
				entry.activate();
				break;
			}
		}

		super.update();
	}

	/**
	 * Does nothing while a dialog is open. Keys 6 and 4 step forward and back with wraparound;
	 * with three entries, 2 steps forward to 0 and 0 steps back to 2. The hero and list refresh
	 * only when the new entry and its equip slots are non-null, otherwise the old ones stay on
	 * screen while the name changes.
	 */
	public final void handleKeyPress()
	{
		if(MainCanvas.dialog != null)
			return;
		if(MainCanvas.consumeKey(5))
			closeButton.activate();
		if(MainCanvas.consumeKey(13))
			confirmSelection();
		if(MainCanvas.consumeKey(6))
		{
			rightFlash = 5;
			selectedIndex++;
			if(selectedIndex > second.size() - 1)
				selectedIndex = 0;
			Character item;
			if((item = (Character)second.get(selectedIndex)) != null && item.equipSlots != null)
			{
				hero.setEquipSlots(item.equipSlots);
				setItems(item.buildInfoLines(null, true), null, true, false);
			}
		}
		if(MainCanvas.consumeKey(4))
		{
			navFlash = 5;
			selectedIndex--;
			if(selectedIndex < 0)
				selectedIndex = (byte)(second.size() - 1);
			Character item;
			if((item = (Character)second.get(selectedIndex)) != null && item.equipSlots != null)
			{
				hero.setEquipSlots(item.equipSlots);
				setItems(item.buildInfoLines(null, true), null, true, false);
			}
		}
		// Arrow touches are tested only after the touch settles, each against a 50 by 50 box
		// starting 20 px up and left of the arrow position.
		if(MainCanvas.isTouchSettled())
		if(MainCanvas.isPointerInRect(arrowLeftX - 20, arrowLeftY - 20, 50, 50, 0))
		{
			// A press over the left arrow that is not yet a release with drag returns here, so the
			// right arrow is not tested that frame.
			if(!MainCanvas.pointerUp[0] || !MainCanvas.pointerDrag[0])
				return;
			navFlash = 5;
			// Clearing the drag flag consumes this tap.
			MainCanvas.pointerDrag[0] = false;
			selectedIndex--;
			if(selectedIndex < 0)
				selectedIndex = (byte)(second.size() - 1);
			Character item;
			if((item = (Character)second.get(selectedIndex)) != null && item.equipSlots != null)
			{
				hero.setEquipSlots(item.equipSlots);
				setItems(item.buildInfoLines(null, true), null, true, false);
				return;
			}
		} else
		if(MainCanvas.isPointerInRect(arrowRightX - 20, arrowRightY - 20, 50, 50, 0) && MainCanvas.pointerUp[0] && MainCanvas.pointerDrag[0])
		{
			rightFlash = 5;
			MainCanvas.pointerDrag[0] = false;
			selectedIndex++;
			if(selectedIndex > second.size() - 1)
				selectedIndex = 0;
			Character item;
			if((item = (Character)second.get(selectedIndex)) != null && item.equipSlots != null)
			{
				hero.setEquipSlots(item.equipSlots);
				setItems(item.buildInfoLines(null, true), null, true, false);
				return;
			}
		}
	}

	/**
	 * Touch-only check of the OK square at the panel's top-right corner, at the spot where draw
	 * puts the imagesM[4] frame. The hit box is bw on each side. okHover is reset every frame and
	 * set while the pointer is over the square, and a release there confirms.
	 */
	private void handleTouch()
	{
		if(!MainCanvas.touchEnabled)
			return;
		okHover = false;
		int bh = ScaledGraphics.getImageHeight(GameScreen.imagesM[4]);
		int bw = ScaledGraphics.getImageWidth(GameScreen.imagesM[4]);
		if(MainCanvas.isPointerInRect(left + width - 21, top - 21, bw, bw, 0) && MainCanvas.isTouchSettled())
		{
			okHover = true;
			if(MainCanvas.pointerUp[0] && MainCanvas.pointerDrag[0])
			{
				confirmSelection();
				MainCanvas.pointerDrag[0] = false;
			}
			return;
		}
	}

	private void confirmSelection()
	{
		// Calls activate on the parent screen.
		parentScreen.activate();
	}

	
	/**
	 * The parent screen is drawn first so the menu overlays it. A tiled full-screen layer and the
	 * labels follow, then the panel, hero, arrows and name when a player exists, and finally the
	 * rows and the close entry.
	 */
	public final void draw(ScaledGraphics g)
	{
		if(parentScreen != null)
			parentScreen.draw(g);
		MainCanvas.applyViewport(g);
		g.fillTiled(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		drawLabels(g);
		if(GameScreen.player != null)
		{
			// Four nested fills, each inset 1 px and 2 px smaller, build the border, and the whole
			// panel is shifted 2 px left of left.
			g.setColor(-13232632);
			g.fillRect(left - 2, top, width, height);
			g.setColor(-1596632);
			g.fillRect(left + 1 - 2, top + 1, width - 2, height - 2);
			g.setColor(-13232632);
			g.fillRect(left + 2 - 2, top + 2, width - 4, height - 4);
			g.setColor(-16180203);
			g.fillRect(left + 3 - 2, top + 3, width - 6, height - 6);
			// The same 9 by 9 corner piece is drawn at each corner, each time with a different
			// transform and anchor.
			g.drawRegion(GameScreen.imagesD[6], 0, 0, 9, 9, 7, left + width - 2, top + height, 40);
			g.drawRegion(GameScreen.imagesD[6], 0, 0, 9, 9, 1, left - 2, top + height, 36);
			g.drawRegion(GameScreen.imagesD[6], 0, 0, 9, 9, 0, left - 2, top, 20);
			g.drawRegion(GameScreen.imagesD[6], 0, 0, 9, 9, 2, left + width - 2, top, 24);
			if(MainCanvas.touchEnabled)
			{
				MainCanvas.applyViewport(g);
				int bh = ScaledGraphics.getImageHeight(GameScreen.imagesM[4]) / 2;
				int bw = ScaledGraphics.getImageWidth(GameScreen.imagesM[4]);
				// okHover picks the source row: frame 0 normally, and the frame one half-height
				// lower while hovered.
				g.drawRegion(GameScreen.imagesM[4], 0, (okHover ? 1 : 0) * bh, bw, bh, 0, left + width - 21, top - 21, 0);
			}
			hero.drawAt(g, centerX, topY);
			// The arrows move outward by the flash counters, up to 5 px right after a step; the
			// right arrow is the same image drawn with transform 2.
			g.drawImage(GameScreen.imagesF[0], arrowLeftX - navFlash, arrowLeftY, 6);
			int bw = ScaledGraphics.getImageWidth(GameScreen.imagesF[0]);
			int bh = ScaledGraphics.getImageHeight(GameScreen.imagesF[0]);
			g.drawRegion(GameScreen.imagesF[0], 0, 0, bw, bh, 2, arrowRightX + rightFlash, arrowRightY, 10);
			g.setColor(-4760043);
			g.fillRect(left, topY + 25, width - 4, 1);
			// The selected name is centred on the screen's centre X around topY+10, above the
			// separator at topY+25.
			Font.fontDefault.drawText(g, names[selectedIndex], MainCanvas.centerX, topY + 10 - Font.fontDefault.height / 2, 2, false);
		}
		g.fillRect(0, 0, 0, 0);
		MainCanvas.applyViewport(g);
		drawRows(g);
		MainCanvas.applyViewport(g);
		if(closeButton != null)
			closeButton.draw(g);
		super.draw(g);
	}

	/**
	 * Stacks every row's lines from topY+40, advancing dy by lineHeight per line so entries follow
	 * each other with no gap. Rows with no lines, no font or a null last line are skipped and take
	 * no space.
	 */
	private void drawRows(ScaledGraphics g)
	{
		int dy;	
		scroll.setup(rows.size() + 2, 16, left + 6, topY + 30, width - 12, height - 60, true, 1);
		scroll.drawClipped(g, left + 6, topY + 30, width, height - 65);
		dy = 0;
		int i = 0;
		for(int r = 0; r < rows.size(); r++)
		{
			ListItem entry;
			if((entry = (ListItem)rows.get(r)) != null && entry.lines != null)
			{
				Font font = entry.font;
				if(entry.lines[entry.lines.length - 1] == null ||entry.font == null || entry.lines[entry.lines.length - 1] == null)
					continue;
				// Icon 3 switches the entry to the large font instead of drawing an image.
				if(entry.icon > -1 && entry.icon == 3)
					font = Font.fontLarge;
				// Measured in the font actually used, so the icon lands 1 px past the text on the
				// last line's row, which is dy minus one lineHeight.
				int lastw = font.measureWidth(entry.lines[entry.lines.length - 1]);
				for(i = 0; i < entry.lines.length; i++)
				{
					font.drawText(g, entry.lines[i], left + 10, topY + 30 + 10 + dy, 0, true);
					dy += lineHeight;
				}

				// icon follows the last line of the entry
				if(entry.icon > -1 && entry.icon != 3)
					g.drawImage(GameScreen.imagesC[entry.icon], left + 10 + lastw + 1, topY + 30 + 12 + dy - lineHeight, 0);
			}
		}
	}

	/**
	 * With both inputs null nothing changes, and a non-null rows array only resets rowCount to 0.
	 * On the items path each entry's first line is wrapped to width-20, with the small font for
	 * entry 0 when designation is set and the medium font otherwise, and the result goes to
	 * setLines with a value taken from entry.value. rowCount ends as the total line count,
	 * counting each null or line-less entry as one row.
	 */
	private void setItems(ObjectList items, String rows[], boolean designation, boolean duplicate)
	{
		if(items == null && rows == null)
			return;
		rowCount = 0;
		if(rows == null)
		{
			String wrapped[] = null;
			// With duplicate set, this.rows holds Copier.copy(items); otherwise it is the caller's
			// list reference itself.
			if(duplicate)
				this.rows = Copier.copy(items);
			else
				this.rows = items;
			try
			{
				for(int i = 0; i < this.rows.size(); i++)
				{
					ListItem entry;
					if((entry = (ListItem)items.get(i)) != null && entry.lines != null)
					{
						if(entry.lines[0] != null)
						{
							if(designation && i == 0)
								entry.setLines(Font.fontSmall.wrapText(entry.lines[0], width - 20), Character.elementOf((int)entry.value));
							else
								entry.setLines(Font.fontMedium.wrapText(entry.lines[0], width - 20), Character.secondaryElementOf(entry.value));
						}
						rowCount += entry.lines.length;
						entry.layout();
					} else
					{
						rowCount++;
					}
				}

			}
			catch(Exception e1)
			{
				// A failure is printed and ends the loop, so rowCount keeps the count reached so
				// far.
				e1.printStackTrace();
			}
		}
	}

	/**
	 * With touch on, gold and score stack near the panel's top-right above it; otherwise
	 * drawLabelPair places them.
	 */
	private  void drawLabels(ScaledGraphics g)
	{
		int bgX = 0;
		int bgY = 0;
		int pX = 0;
		int pY = 0; 
		if(MainCanvas.touchEnabled)
		{
			// Both halves round down, so top 55 gives 20+20-4 = 36.
			bgY = (top + 0 - 14) / 2 + (top + 0 - 14) / 2 - 4;
			bgX = left + width - 42;
			String gold = RandomUtil.formatNumber(GameScreen.player.gold);
			String score = RandomUtil.formatNumber((long)GameScreen.player.score);
			int offY = 0;
			// tiny is checked last, so it wins when both flags are set.
			if(GameUtil.narrow)
				offY = -3;
			if(GameUtil.tiny)
				offY = -1;
			g.drawRegion(GameScreen.bgImage, 0, 7, 9, 7, 0, bgX + 5, bgY, 0);
			Font2.font.drawText(g, gold, bgX, bgY + offY - 1, 1, false);
			g.drawRegion(GameScreen.bgImage, 0, 0, 9, 7, 0, bgX + 5, bgY + 11, 0);
			Font2.font.drawText(g, score, bgX, bgY + 10 + offY, 1, false);
		} else
		{
			pY = 5;
			String gold = RandomUtil.formatNumber(GameScreen.player.gold);
			String score = RandomUtil.formatNumber((long)GameScreen.player.score);
			int gw = Font2.font.measureWidth(gold);
			int sw = Font2.font.measureWidth(score);
			// lw is the wider of the two strings.
			int lw = gw <= sw ? sw : gw;
			pX = MainCanvas.screenWidth - 50 - lw;
			// This branch runs only with touch off, so pX always ends as 10.
			if(!MainCanvas.touchEnabled)
				pX = 10;
			drawLabelPair(g, pX, pY, pX, pY, gold, score);
		}
	}

	/**
	 * Draws the bgImage region at y 7 beside the first string and the region at y 0 beside the
	 * second string, 9 px lower, with each text 10 px right of its icon; drawLabels passes gold
	 * first and score second.
	 */
	private static void drawLabelPair(ScaledGraphics g, int rx, int ry, int lx, int ly, String right, String left)
	{
		g.drawRegion(GameScreen.bgImage, 0, 7, 9, 7, 0, rx, ry, 0);
		Font2.font.drawText(g, right, rx + 10, ry - 2, 0, false);
		g.drawRegion(GameScreen.bgImage, 0, 0, 9, 7, 0, lx, ly + 9, 0);
		Font2.font.drawText(g, left, lx + 10, ly + 9, 0, false);
	}

	/**
	 * Drops the singleton and both static lists; second stays null until cinitclone runs again.
	 */
	public static void clears()
	{
		instance = null;
		names = null;
	   second = null;
	}

	/**
	 * Total wrapped line count from the last setItems.
	 */
	public byte rowCount = 0;
	public MenuEntry rightButton;
	public MenuEntry leftButton;
	public MenuEntry closeButton;
	public int top;
	public int height;
	public int left;
	public int width;
	public Actor hero;
	public int arrowLeftX;
	public int arrowRightX;
	public int arrowLeftY;
	public int arrowRightY;
	public int centerX;
	public int topY;
	public int lineHeight;
	/**
	 * Index into both second and names, kept within 0..size-1 by wrapping.
	 */
	public byte selectedIndex;
	public TouchScroller scroll = new TouchScroller();
	public ObjectList rows = new ObjectList();
	/**
	 * Display names parallel to second, rebuilt by switchTo.
	 */
	public static String names[];
	public static ObjectList second;
	/**
	 * Frames left on an arrow's outward nudge, set to 5 on each step.
	 */
	public int navFlash;
	public int rightFlash;
	/**
	 * True while the pointer is over the OK corner; it picks the drawn frame.
	 */
	public boolean okHover;
	public static GameMenu instance;
	/**
	 * Registers the class with Static and creates the empty second list when the class loads.
	 */
	static
	{
		Static.regClass(70);cinitclone();
	}
	
	public static void cinitclone()
	{
	   int frameData[] = {60, 303, 305, 309};
	   second = new ObjectList();
	}
}
