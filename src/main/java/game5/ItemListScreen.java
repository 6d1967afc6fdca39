/*
 * Shows a framed panel over the previous screen. It holds a left column of wrapped group text, a
 * scrolling list of actor rows on the right, and a strip of label buttons below. The static
 * groups, items, labels and options fields supply the content. onTick derives all positions from
 * the screen size, draw and paintItems render from them, and onPause turns keys and pointer input
 * into selections, menu popups and button activations. onEvent receives the action codes given to
 * each MenuItem2 created here, then sends the chosen index through PacketSender or tears the
 * screen down.
 */
package game5;

public final class ItemListScreen extends BaseScreen implements ActionHandler
{
	/**
	 * Shared instance, created by the first getInstance and dropped by clears.
	 */
	public static ItemListScreen instance;
	public int left;
	public int top;
	public int width;
	public int height;
	public int columnWidth;
	public int columnCount;
	public int selectedIndex;
	/**
	 * Holds the extra wrapped lines counted in onTick plus savedScroll; the group list is
	 * configured with one row more than this, 16 pixels each.
	 */
	public int scrollOffset2;
	/**
	 * Width of each of the four item columns to the right of the group column.
	 */
	public int itemWidth;
	/**
	 * Button index last pointed at in the strip; it is sent with code 14 when a label button
	 * fires.
	 */
	public int highlightedIndex;
	public String title;
	public ObjectList buttons = new ObjectList();
	public MenuItem2 backButton;
	public ScrollBar itemList = new ScrollBar();
	/**
	 * Button index tracked in the strip; highlightedIndex follows it only when it changes.
	 */
	public int selected;
	public ScrollBar groupList = new ScrollBar();
	public ScrollBar itemView = new ScrollBar();
	/**
	 * Left edge of each of the three columns, set in onTick.
	 */
	public int[] columnX;
	
	static
	{
		// Runs once when the class loads, so groups and items exist before any screen is built.
		Static.regClass(18);
		cinitclone();
	}
	
	public static void cinitclone()
	{
		groups = new ObjectList();
		items = new ObjectList();
	}
	
	public static ItemListScreen getInstance()
	{
		// After clears, the next call builds a fresh screen.
		if (instance == null) instance = new ItemListScreen();
		
		return instance;
	}
	
	public void setPrevious(final BaseScreen p)
	{
		super.setPrevious(p);
		
		// The layout is recomputed whenever the screen is placed on top of another one.
		this.onTick();
	}
	
	public void onTick()
	{
		this.buttons.clear();
		
		this.scrollOffset2 = 0;
		
		// Example: a 320 by 240 screen gives width 280, height 170, left 20 and top 35, which puts
		// the back button at 278, 9 inside the 28-pixel title strip above the panel.
		this.width = GameCanvas.screenWidth - 40;
		
		if (this.width > GameCanvas.screenWidth) this.width = GameCanvas.screenWidth - 20;
		
		this.height = GameCanvas.screenHeight - 70;
		
		if (this.height > GameCanvas.screenHeight) this.height = GameCanvas.screenHeight / 2 + GameCanvas.screenHeight / 6;
		
		this.left = GameCanvas.screenWidth / 2 - this.width / 2;
		this.top = GameCanvas.screenHeight / 2 - this.height / 2;
		this.title = Strings.itemListTitle;
		this.backButton = new MenuItem2("", this, 0);
		this.backButton.setState(4);
		this.backButton.setPosition(this.left + this.width - 22, this.top - 26);
		this.columnCount = 3;
		// With width 280, columnWidth is 92 and the columns start at 22, 114 and 206.
		this.columnWidth = (this.width - 4) / this.columnCount;
		this.selectedIndex = 0;
		this.columnX = new int[this.columnCount];
		
		for (int i = 0; i < this.columnCount; i++) this.columnX[i] = this.left + i * this.columnWidth + 2;
		
		this.scrollOffset2 += ItemListScreen.savedScroll;
		
		int ir = 0;
		
		// Without a touch screen the wrap width is 20 pixels wider; paintItems wraps with the same
		// widths, so the counted rows match the drawn lines.
		if (!GameCanvas.touchScreen) ir = 20;
		
		// every extra wrapped line adds one row to the group list
		for (int i = 0; i < groups.size(); i++)
			
		{
			final InfoCard group = (InfoCard) groups.get(i);
			
			if (group == null)
			
				continue;
			
			String[] lines;
			
			for (int i2 = 0; i2 < group.lines.length; i2++)
			
			{
				if ((lines = Fonts.textFont.wrapText(group.lines[i2],
						this.width / 3 + ir - 20)) != null
						&& (lines.length > 1)) this.scrollOffset2 += lines.length - 1;
			}
			
			if ((lines = Fonts.textFont.wrapText(group.title,
					this.width / 3 + ir - 35)) != null
					&& (lines.length > 1)) this.scrollOffset2 += lines.length - 1;
		}
		
		// Four slots share what the group column leaves: (280 - 93) / 4 = 46.
		this.itemWidth = (this.width - this.width / 3) / 4;
		
		int iy1 = 0;
		int iy2 = this.height - 10;
		int ih1 = 0;
		
		// ih2 is height minus 55, so each label button sits at y = height - 27 + 11, 16 above the
		// panel height, spaced 85 apart from the group column's right edge.
		final int ih2 = iy2 - 20 - 25;
		
		for (int i = 0; i < labels.length; i++)
		{
			final MenuItem2 button = new MenuItem2(ItemListScreen.labels[i], this, 2);
			
			button.moveTo(
					this.left + this.width / 3 + i * 85,
					this.height - (this.height - ih2) / 2 + 11);
			
			this.buttons.add(button);
		}
	}
	
	public void draw(final ScaledGraphics g)
	{
		int i;
		
		// The previous screen is drawn first, so the panel appears over it.
		if (this.previous != null) this.previous.draw(g);
		
		RandomUtil.drawPanel(
				g,
				this.left,
				this.top,
				this.width,
				this.height,
				60,
				60,
				GameScreen.backgroundImages[0],
				false);
		// The 28-pixel title strip sits directly above the panel top and is framed by three
		// rectangles, each inset by one more pixel.
		g.setColor(-9751532);
		g.fillRect(this.left, this.top - 28, this.width, 28);
		
		for (i = 0; i < 3; i++)
		{
			g.setColor(RandomUtil.borderColors[i]);
			g.drawRect(
					this.left + i,
					this.top - 28 + i,
					this.width - i * 2,
					28 - i * 2);
		}
		this.paintItems(g);
		
		// Seven 12-pixel tiles span 84 pixels starting 42 left of centre, with end pieces 44 to
		// either side.
		for (i = 0; i < 7; i++)
			
			g.drawRegion(
					GameScreen.bdImages[5],
					0,
					25,
					12,
					25,
					0,
					this.left
							+ this.width
							/ 2
							- 42
							+ i * 12,
					this.top - 14,
					6);
		g.drawRegion(
				GameScreen.bdImages[5],
				0,
				0,
				12,
				25,
				0,
				this.left + this.width / 2 - 44,
				this.top - 14,
				6);
		g.drawRegion(
				GameScreen.bdImages[5],
				0,
				0,
				12,
				25,
				2,
				this.left + this.width / 2 + 44,
				this.top - 14 + 1 + (GameUtils.firstRun ? 0 : -1),
				10);
		
		FontSet.titleFont.drawString(
				g,
				this.title,
				this.left + this.width / 2,
				this.top - 20 + 1,
				2,
				false);
		g.setColor(-9751532);
		g.fillRect(this.left + 2, this.top + 1, this.width - 4, 21);
		g.setColor(-4034289);
		g.drawRect(this.left + 2, this.top + 1, this.width - 3, 21);
		
		// Column headings use the same slot centres as the row text in paintItems.
		for (i = 0; i < Strings.itemColumns.length; i++)
			
			Fonts.headerFont.drawString(
					g,
					Strings.itemColumns[i],
					this.left + this.width / 3 + i * this.itemWidth + 2
							+ this.itemWidth
							/ 2
							- 5
							+ 10,
					this.top + 1 + 6,
					2,
					false);
		Fonts.headerFont.drawString(
				g,
				Strings.groupColumns[0],
				this.left + 2 + this.columnWidth / 2 - 5,
				this.top + 1 + 6,
				2,
				false);
		// This divider's x, left + 1 + width/3 - 10, is also the left edge of the item view and
		// the button strip.
		g.fillRect(this.left + 1 + this.width / 3 - 10, this.top + 1, 1, this.height - 1);
		
		if (GameCanvas.touchScreen && !GameCanvas.inputDialog.visible) this.backButton.paint(g);
		
		// The hero picture is drawn below the group heading only once its ImageSlot has a loaded
		// image.
		if (GameScreen.hero.avatarId != -1)
		{
			final ImageSlot img = EffectPlayer.findImage((short) (GameScreen.hero.x + RandomUtil.imageIdBase));
			
			if (img != null && img.image != null)
			{
				
				Mob.iconFrame.draw(
						this.left + 2 + this.columnWidth / 2 - 5 + 1,
						this.top - 20 + 1 + 30 + 2 + 22,
						15,
						16,
						g,
						1);
				g.drawImage(
						img.image,
						this.left + 2 + this.columnWidth / 2 - 5 + 1,
						this.top - 20 + 1 + 30 + 2 + 22,
						3);
			}
		}
	}
	
	private void paintItems(final ScaledGraphics g)
	{
		GameCanvas.resetClip(g);
		final int ih2 = this.height - 10;
		
		GameCanvas.resetClip(g);
		// The group area starts 45 pixels below top and is height minus 55 tall.
		this.groupList
				.configure(
						this.scrollOffset2 + 1,
						16,
						this.left + 6,
						this.top + 5 + 20 + 20,
						this.width - 12,
						ih2 - 20 - 25,
						true,
						1);
		this.groupList
				.beginClip(
						g,
						this.left + 6,
						this.top + 5 + 20 + 20,
						this.width - 12,
						ih2 - 20 - 25);
		// Text is drawn at py + 35, and each wrapped line, title or body, advances py by 15.
		int py = this.top + 10;
		int ir = 0;
		int i2;
		
		if (!GameCanvas.touchScreen) ir = 20;
		
		for (i2 = 0; i2 < ItemListScreen.groups.size(); i2++)
		{
			final InfoCard group = (InfoCard) ItemListScreen.groups.get(i2);
			
			if (group == null)
			
				continue;
			
			String[] lines = Fonts.textFont
					.wrapText(
							group.title,
							this.width
									/ 3 + ir - 35);
			
			for (int i = 0; i < lines.length; i++)
			{
				Fonts.groupFont.drawString(
						g,
						lines[i],
						this.left + 10 - 3,
						py + 10 + 25,
						0,
						true);
				py += 15;
			}
			
			for (int i = 0; i < group.lines.length; i++)
			{
				lines = Fonts.textFont
						.wrapText(
								group.lines[i],
								this.width
										/ 3 + ir - 20);
				
				for (int i3 = 0; i3 < lines.length; i3++)
				{
					Fonts.textFont
							.drawString(
									g,
									lines[i3],
									this.left + 12 - 3,
									py + 10 + 25,
									0,
									true);
					py += 15;
				}
			}
		}
		GameCanvas.resetClip(g);
		py = this.top + 10;
		// Item rows are 35 pixels tall, in an area that starts 40 below top and is height minus
		// 110 tall.
		this.itemView.configure(
				ItemListScreen.items.size(),
				35,
				this.left + 1 + this.width / 3 - 10,
				this.top + 20 + 20,
				this.width - (1 + this.width / 3 - 10),
				this.height - 70 - 40,
				true,
				1);
		this.itemView
				.beginClip(
						g,
						this.left + 1 + this.width / 3 - 10,
						this.top + 20 + 20,
						this.width - (1 + this.width / 3 - 10),
						this.height - 70 - 40);
		int ih1 = 0;
		
		for (i2 = 0; i2 < ItemListScreen.items.size(); i2++)
		{
			final Actor actor = (Actor) ItemListScreen.items.get(i2);
			
			if (actor != null)
			{
				// The highlight and separators are placed by the list index i2, while row text
				// uses py, which advances only for non-null actors.
				if (this.selectedIndex == i2) RandomUtil.drawHighlight(
						g,
						this.left
								+ 1 + this.width / 3 - 10,
						this.top + 20 + 20 + i2 * 35 + 1,
						this.width
								- (1 + this.width / 3 - 10) - 3);
				// Name and level (16 lower) share slot 0, type uses slot 1, power slot 2 and the
				// flag slot 3. With itemWidth 46, a slot centre is left + width/3 + 30 + 46 times
				// the slot number.
				actor.drawPortrait(
						g,
						this.left
								+ 1 + this.width / 3 + 3,
						py
								+ 10 + 25 + 55 + 1);
				
				Fonts.textFont
						.drawString(
								g,
								actor.name,
								this.left
										+ this.width / 3 + 0 * this.itemWidth + 2
										+ this.itemWidth
										/ 2
										- 5
										+ 10,
								py + 10 + 25,
								2,
								true);
				
				Fonts.textFont
						.drawString(
								g,
								"Lv: " + actor.level,
								this.left
										+ this.width / 3 + 0 * this.itemWidth + 2
										+ this.itemWidth
										/ 2
										- 5
										+ 10,
								py + 10 + 25 + 16,
								2,
								true);
				
				Fonts.textFont
						.drawString(
								g,
								actor.typeName,
								this.left
										+ this.width / 3 + 1 * this.itemWidth + 2
										+ this.itemWidth
										/ 2
										- 5
										+ 10,
								py + 10 + 25 + 8,
								2,
								true);
				
				Fonts.textFont
						.drawString(
								g,
								actor.power
										+ "",
								this.left
										+ this.width / 3 + 2 * this.itemWidth + 2
										+ this.itemWidth
										/ 2
										- 5
										+ 10,
								py + 10 + 25 + 8,
								2,
								true);
				
				// The flag is taken 22 pixels down the image when state is 0, otherwise from its
				// top.
				g.drawRegion(
						GameScreen.flagImage,
						0,
						11 * (actor.state == 0 ? 2 : 0),
						11,
						11,
						0,
						this.left
								+ this.width / 3 + 3 * this.itemWidth + 2
								+ this.itemWidth
								/ 2
								- 5
								+ 10,
						py + 10 + 25 + 4 + 8,
						3);
				py += 35;
			}
			g.setColor(RandomUtil.borderColors[1]);
			
			// Separators go between rows, with none after the last.
			if (i2 < ItemListScreen.items.size() - 1) g
					.fillRect(
							this.left
									+ 1 + this.width / 3 - 10,
							this.top + 20 + 20 + i2 * 35 + 35,
							this.width
									- (1 + this.width / 3 - 10),
							1);
		}
		GameCanvas.resetClip(g);
		g.setColor(-4034289);
		// The bottom edge of the item view, where the button strip begins.
		g.fillRect(
				this.left
						+ 1 + this.width / 3 - 10,
				this.top + 20 + 20 + (this.height - 70 - 40),
				this.width - (1 + this.width / 3 - 10),
				1);
		this.paintButtons(g);
	}
	
	private void paintButtons(final ScaledGraphics g)
	{
		g.fillRect(0, 0, 0, 0);
		
		GameCanvas.resetClip(g);
		final int iy2 = this.height - 10;
		
		// The strip height, height + 22 - (height - 55), is always 77 pixels, and it is configured
		// with entries of 90.
		this.itemList
				.configure(
						this.buttons.size(),
						90,
						this.left
								+ 1 + this.width / 3 - 10,
						this.top
								+ 20 + 20 + (this.height - 70 - 40),
						this.width
								- (1 + this.width / 3 - 10),
						this.height + 22 - (iy2 - 20 - 25),
						false,
						1);
		this.itemList
				.beginClip(
						g,
						this.left
								+ 1 + this.width / 3 - 10,
						this.top
								+ 20 + 20 + (this.height - 70 - 40),
						this.width
								- (1 + this.width / 3 - 10) - 4,
						this.height + 22 - (iy2 - 20 - 25));
		
		for (int i = 0; i < this.buttons.size(); i++)
		{
			final MenuItem2 button = (MenuItem2) this.buttons.get(i);
			
			if (button != null) button.paintWithFlag(g, true);
		}
		GameCanvas.resetClip(g);
	}
	
	public void onPause()
	{
		
		// No input is handled while an alert or another dialog is up.
		if (GameCanvas.alertDialog.open) return;
		
		if (GameCanvas.activeDialog != null) return;
		
		if (!GameCanvas.inputDialog.visible && !GameCanvas.menu.open && GameCanvas.activeDialog == null)
		{
			// Key 13 activates the back button, the same as touching it.
			if (GameCanvas.isKeyPressed(13)) this.backButton.activate();
			
			if (GameCanvas.touchScreen && this.backButton != null
					&& !GameCanvas.inputDialog.visible && isButtonTouched(this.backButton))
			{
				// The press is consumed so nothing else handles the same touch.
				GameCanvas.pointerPressed[0] = false;
				
				if (this.backButton != null) this.backButton.activate();
			}
			this.groupList.update();
			
			// The group column scrolls only when the pointer is over it horizontally; the item
			// view handles drags anywhere.
			if (GameCanvas.isPointerInRect(
					this.left,
					0,
					this.width / 3 - 10,
					GameCanvas.screenHeight,
					0)) this.groupList.handleDrag();
			this.itemView.update();
			this.itemView.handleDrag();
			
			if (GameCanvas.pointerReleased[0]

					&& GameCanvas
							.isPointerInRect(
									this.left + 1 + this.width / 3 - 10,
									this.top + 1,
									this.width - (1 + this.width / 3 - 10),
									this.height - 70,
									0))
			
			{
				// first tap selects a row, a second tap on it opens the options menu
				if (this.selectedIndex != this.itemView.pointedIndex) this.selectedIndex = this.itemView.pointedIndex;
				else if (this.selectedIndex >= 0
						&& this.selectedIndex < ItemListScreen.items.size())
				{
					// The option entries carry action code 1, so choosing one sends selectedIndex.
					final ObjectList menuItems = new ObjectList();
					
					for (int i = 0; i < ItemListScreen.options.length; i++)
						menuItems
								.add(new MenuItem2(
										ItemListScreen.options[i],
										this,
										1));
					GameCanvas.menu.show(menuItems);
					
					// Clearing the release keeps the button strip below from acting on the same
					// release.
					GameCanvas.pointerReleased[0] = false;
				}
			}
			
			// The button strip is ignored while the menu is open.
			if (!GameCanvas.menu.open)
			{
				this.itemList.update();
				this.itemList.handleDrag();
				
				MenuItem2 button = null;
				int iy1 = 0;
				int ih2 = this.height - 10;
				
				if (GameCanvas
						.isPointerInRect(
								this.left + 1 + this.width / 3 - 10,
								this.top + 20 + 20 + (this.height - 70 - 40),
								this.width - (1 + this.width / 3 - 10),
								this.height + 22 - (ih2 - 20 - 25),
								0))
				
				{
					if (this.itemList.pointedIndex >= 0
							&& this.itemList.pointedIndex < this.buttons.size())
					{
						// Pointing at a new button updates both selected and highlightedIndex, and
						// a release activates the pointed button.
						if (this.selected != this.itemList.pointedIndex)
						{
							this.selected = this.itemList.pointedIndex;
							this.highlightedIndex = this.selected;
						}
						if ((button = (MenuItem2) this.buttons
								.get(this.selected)) != null
								&& !button.selected) button.selected = true;
						
						if (GameCanvas.pointerReleased[0]) button.activate();
					}
				}
			}
			// Input is then passed on to the previous screen.
			if (this.previous != null) this.previous.onPause();
		}
	}
	
	public void onEvent(final int e, final Object data)
	{
		switch (e)
		{
		
		case 0:
			
			// Code 0 comes from the back button: it returns to the previous screen and empties the
			// shared lists, so the next showing needs fresh data.
			this.previous.activate();
			
			this.buttons.clear();
			
			ItemListScreen.items.clear();
			
			ItemListScreen.options = null;
			ItemListScreen.groups.clear();
			break;
		
		case 1:
		
			// The index is cast to byte, so only indices up to 127 keep their value.
			PacketSender.getInstance().sendByteInt((byte) this.selectedIndex, 15);
			
			break;
		
		case 2:
		
			PacketSender.getInstance().sendByteInt((byte) this.highlightedIndex, 14);
			// After sending, every button is unmarked so none stays highlighted.
			for (int i = 0; i < this.buttons.size(); i++)
			{
				final MenuItem2 button = (MenuItem2) this.buttons.get(i);
				
				if (button != null) button.selected = false;
			}
			break;
		
		}
	}
	
	public void paint(
			final ScaledGraphics g,
			final int x,
			final int y,
			final int width,
			final Object object)
	{}
	
	/**
	 * Entries are read as InfoCard in groups and as Actor in items; null entries are skipped when
	 * drawing.
	 */
	public static ObjectList groups;
	public static ObjectList items;
	public static String[] labels;
	public static String[] options;
	/**
	 * Added to the group list row count on every layout.
	 */
	public static int savedScroll;
	
	public static void clears()
	{
		// groups and items are left null here; cinitclone creates them again.
		ItemListScreen.instance = null;
		ItemListScreen.groups = null;
		ItemListScreen.items = null;
		ItemListScreen.options = null;
		ItemListScreen.labels = null;
		ItemListScreen.savedScroll = 0;
	}
}
