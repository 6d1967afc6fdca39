/*
 * Represents an item-like entry that can be turned into tooltip lines, drawn in several slot and
 * list layouts, or painted in the world with its name. In the world it glides toward a target and
 * expires. direction selects both the background colour row and the name font. iconBase plus
 * Rand.offset picks the icon from ImageCache, with a looping waiting animation while it is
 * missing. entries holds the Skill lines that buildTooltip formats and compares against another
 * MapCharacter. update moves toward the point set by moveTo and sets finished on arrival or once
 * the time given to setTime has passed.
 */
package game6;

public final class MapCharacter extends Actor
{
	public short targetY;
	public short targetX;
	public int speed;
	public boolean moving;
	public byte direction;
	public byte marked;
	/**
	 * When true the tooltip ends with a remaining-amount line formatted by Rand.formatValue;
	 * otherwise isSource decides whether a current-amount line is added.
	 */
	public boolean isPercent = false;
	/**
	 * Compared with GameUtil.nowMillis() in update; once it is no longer in the future the object
	 * is marked finished.
	 */
	private long expireTime;
	public short[] slotOffsets;
	public String name;
	public byte slotIndex;
	public int amount;
	public byte colorIndex;
	public short requiredLevel;
	public int iconBase;
	public int tier;
	/**
	 * Read by findEntry and buildTooltip, which cast every element to Skill.
	 */
	public ObjectList entries;
	public byte frameOffset;
	public int stackCount;
	public boolean selected;
	public boolean hovered;
	public static SpinnerRenderer spriteDrawer;
	public byte kindIndex;
	/**
	 * Unit names indexed by kindIndex for the tooltip's amount line; they must be filled before
	 * such a line is built.
	 */
	public static String[] kindNames;
	
	public static void cinitclone()
	{
		// walkFrame and idleFrame have no initializers, so their declarations below the static
		// block do not overwrite these values.
		walkFrame = 14;
		idleFrame = 15;
		spriteDrawer = new SpinnerRenderer();
	}
	
	public MapCharacter()
	{
		this.slotIndex = 0;
		this.amount = 0;
		this.stackCount = 1;
		this.colorIndex = 0;
		this.name = "";
		this.marked = 0;
		this.entries = new ObjectList();
		new ObjectList();
	}
	
	public final void setTime(long time)
	{
		this.expireTime = time;
	}
	
	public final void moveTo(short x, short y)
	{
		this.targetX = x;
		this.targetY = y;
		// Base step in pixels per update; update adds up to 4 more when the target is far away.
		this.speed = 15;
		this.moving = true;
	}
	
	public final void setKind(byte kind)
	{
		this.direction = kind;
	}
	
	/**
	 * Linear search returning the first entry with the given id, or null when none matches.
	 */
	private Skill findEntry(int id)
	{
		for(int i = 0; i < this.entries.size(); ++i)
		{
			Skill entry;
			if((entry = (Skill)this.entries.get(i)).id == id)
				return entry;
		}
		return null;
	}
	
	/**
	 * Builds the lines in this order: name coloured by direction, optional tier and level lines,
	 * the merged skill lines, an amount line, then, when source is given, the lines only source
	 * has.
	 */
	public final ObjectList buildTooltip(MapCharacter source, boolean isSource)
	{
		ObjectList tooltip;
		(tooltip = new ObjectList()).add(new ActionEntry(new String[] {this.name}, (int)this.direction));
		Object o = null;
		if(this.tier < 5 && this.tier > -1)
		{
			// Only tiers 0 to 4 are shown. The colour argument is 0 when the tier equals the
			// player's rank and 6 otherwise; the level line uses the same pair for whether
			// player.iconId reaches requiredLevel.
			tooltip.add(new ActionEntry(new String[] {game6.Strings.tierNames[this.tier]}, this.tier == game6.GameScreen3.player.rank? 0: 6));
		}
		if(this.requiredLevel > 0)
		{
			tooltip.add(new ActionEntry(new String[] {game6.Strings.levelLabel + ": " + this.requiredLevel}, game6.GameScreen3.player.iconId >= this.requiredLevel? 0: 6));
		}
		ObjectList lines = new ObjectList();
		for(int j = 0; j < this.entries.size(); ++j)
		{
			Skill skill = (Skill)this.entries.get(j);
			Skill compared = null;
			// compared is the source's skill with the same id, used only to set each line's state.
			if(source != null)
				compared = source.findEntry(skill.id);
			String label = skill.getName();
			// These kinds put low into the label's # placeholder: as a percent for double, signed
			// for single, and as a plain number otherwise.
			if(skill.isNone() || skill.isSingle() || skill.isDouble() || skill.isQuint())
			{
				String lowText = skill.low + "";
				if(skill.isDouble())
				{
					lowText = game6.MathUtil.formatPercent(skill.low);
				}
				else if(skill.isSingle() || skill.isTriple())
				{
					lowText = game6.MathUtil.formatSigned(skill.low);
				}
				String text = game6.MathUtil.replaceToken(label, "#", lowText);
				// With a positive high, quint kinds fill a second # in the same line and compare
				// by high; other kinds keep the low line and add a separate count line for high.
				if(skill.high > 0)
				{
					String highText = skill.high + "";
					if(skill.isSingle())
					{
						highText = game6.MathUtil.formatSigned(skill.high);
					}
					if(skill.isTriple() || skill.isQuad() || skill.isDouble())
					{
						highText = game6.MathUtil.formatPercent(skill.high);
					}
					if(skill.isQuint())
					{
						String fullText = game6.MathUtil.replaceToken(text, "#", highText);
						ActionEntry action = new ActionEntry(new String[] {fullText}, skill.getPower(false));
						action.id = skill.id;
						if(compared != null)
						{
							// state becomes 0 when the compared item's value is larger and 1 when
							// it is smaller; equal values leave the default state.
							if(compared.high > skill.high)
							{
								action.state = 0;
							}
							else if(compared.high < skill.high)
							{
								action.state = 1;
							}
						}
						lines.add(action);
					}
					else
					{
						ActionEntry action2 = new ActionEntry(new String[] {text}, skill.getPower(false));
						action2.id = skill.id;
						if(compared != null)
						{
							if(compared.low > skill.low)
							{
								action2.state = 0;
							}
							else if(compared.low < skill.low)
							{
								action2.state = 1;
							}
						}
						lines.add(action2);
						// No id is set on this extra count line.
						lines.add(new ActionEntry(new String[] {game6.MathUtil.replaceToken(label + " " + game6.Strings.countLabel, "#", highText)}, skill.getPower(false)));
					}
				}
				else
				{
					ActionEntry action3 = new ActionEntry(new String[] {text}, skill.getPower(false));
					action3.id = skill.id;
					if(compared != null)
					{
						if(compared.low > skill.low)
						{
							action3.state = 0;
						}
						else if(compared.low < skill.low)
						{
							action3.state = 1;
						}
					}
					lines.add(action3);
				}
			}
			else
			{
				// Remaining kinds fill two # tokens with low, then high. isSeven uses signed text
				// for both; otherwise triple gives signed low and percent high, and the rest use
				// plain numbers.
				String highText = skill.high + "";
				if(skill.isTriple())
				{
					highText = game6.MathUtil.formatPercent(skill.high);
				}
				String text;
				if(skill.isSeven())
				{
					text = game6.MathUtil.replaceToken(game6.MathUtil.replaceToken(skill.getName(), "#", game6.MathUtil.formatSigned(skill.low)), "#", game6.MathUtil.formatSigned(skill.high));
				}
				else
				{
					text = game6.MathUtil.replaceToken(game6.MathUtil.replaceToken(label, "#", skill.isTriple()? game6.MathUtil.formatSigned(skill.low): skill.low + ""), "#", highText);
				}
				ActionEntry action4 = new ActionEntry(new String[] {text}, skill.getPower(false));
				action4.id = skill.id;
				if(compared != null)
				{
					if(compared.low > skill.low)
					{
						action4.state = 0;
					}
					else if(compared.low < skill.low)
					{
						action4.state = 1;
					}
				}
				lines.add(action4);
			}
		}
		// Skill lines pass through DialogManager.merge before being appended after the header
		// lines.
		ObjectList merged = game6.DialogManager.merge(lines);
		for(int k = 0; k < merged.size(); ++k) {
			tooltip.add(merged.get(k));
		}
		if(isPercent)
		{
			tooltip.add(new ActionEntry(new String[] {game6.Strings.remainingLabel + game6.Rand.formatValue((long)this.amount) + " " + MapCharacter.kindNames[this.kindIndex]}, 0));
		}
		else if(isSource)
		{
			tooltip.add(new ActionEntry(new String[] {game6.Strings.currentLabel + this.amount + " " + MapCharacter.kindNames[this.kindIndex]}, 0));
		}
		if(source != null)
		{
			// lines only the compared item has are appended after a blank separator
			ObjectList previous = source.buildTooltip(null, false);
			boolean separatorAdded = false;
			for(int l = 0; l < previous.size(); ++l)
			{
				ActionEntry action5 = (ActionEntry)previous.get(l);
				boolean found = false;
				for(int n = 0; n < tooltip.size(); ++n)
				{
					ActionEntry action6 = (ActionEntry)tooltip.get(n);
					// Matching is by id alone; unmatched lines get state 3, and at most one
					// separator is added.
					if(action5.id == action6.id)
					{
						found = true;
						break;
					}
				}
				if(!found)
				{
					if(!separatorAdded)
					{
						tooltip.add(new ActionEntry(null, 0));
						separatorAdded = true;
					}
					action5.state = 3;
					tooltip.add(action5);
				}
			}
		}
		return tooltip;
	}
	
	public final void drawFull(ScaledGraphics graphics, int x, int y, boolean b)
	{
		// direction 1 to 5 selects rows 0 to 4 of the 25 by 25 colour strip; direction 3 gives row
		// 2 at source y 50. Direction 0 and any other value draw no background.
		byte frameRow = -1;
		if(this.direction == 0)
		{
			frameRow = -1;
		}
		else if(this.direction == 1)
		{
			frameRow = 0;
		}
		else if(this.direction == 2)
		{
			frameRow = 1;
		}
		else if(this.direction == 3)
		{
			frameRow = 2;
		}
		else if(this.direction == 4)
		{
			frameRow = 3;
		}
		else if(this.direction == 5)
		{
			frameRow = 4;
		}
		if(frameRow >= 0)
		{
			graphics.drawRegion(game6.GameScreen3.colorImage, 0, frameRow * 25, 25, 25, 0, x - 1, y, 3);
		}
		FrameImage frame;
		// While the icon image is not loaded, frameCount % 12 steps through twelve cells of the
		// waiting image instead.
		if((frame = game6.ImageCache.getImage((short)(this.iconBase + game6.Rand.offset))) != null && frame.image != null)
		{
			graphics.drawImage(frame.image, x, y, 3);
			// The stack count is drawn only for stacks of two or more.
			if(this.stackCount > 1)
			{
				game6.Fonts2.font.drawText(graphics, this.stackCount + "", x + 13 - 3, y + 13 - game6.Fonts2.font.getHeight(), 1, b);
			}
		}
		else
		{
			graphics.drawRegion(game6.GameScreen3.waitingImage, 0, MainCanvas.frameCount % 12 * game6.LoadingScreen.cellWidth, game6.LoadingScreen.cellHeight, game6.LoadingScreen.cellWidth, 0, x, y, 3);
		}
		if(this.marked == 1)
		{
			graphics.drawImage(game6.GameScreen3.barIcon, x - 13, y + 6, 0);
		}
		byte offset = this.frameOffset;
		// Direction 0 uses drawSpinner with 24; every other direction uses drawSpinnerAlt with 22.
		if(this.direction == 0)
		{
			MapCharacter.spriteDrawer.drawSpinner(x, y + 1, offset, 24, graphics, 1);
		}
		else
		{
			MapCharacter.spriteDrawer.drawSpinnerAlt(x, y + 1, offset, 22, graphics, 1);
		}
	}
	
	/**
	 * Slot-style drawing with no colour background: icon offset 5,3 from x,y, stack count at its
	 * lower right, and the marked badge.
	 */
	public final void drawIcon(ScaledGraphics graphics, int x, int y)
	{
		FrameImage frame;
		if((frame = game6.ImageCache.getImage((short)(this.iconBase + game6.Rand.offset))) != null && frame.image != null)
		{
			graphics.drawImage(frame.image, x + 5, y + 3, 0);
			if(this.stackCount > 1)
			{
				game6.Fonts2.font.drawText(graphics, this.stackCount + "", x + 23, y + 20 - game6.Fonts.fontMetrics.ascent, 1, false);
			}
		}
		else
		{
			graphics.drawRegion(game6.GameScreen3.waitingImage, 0, MainCanvas.frameCount % 12 * game6.LoadingScreen.cellWidth, game6.LoadingScreen.cellHeight, game6.LoadingScreen.cellWidth, 0, x + 5, y + 5, 0);
		}
		if(this.marked == 1)
		{
			graphics.drawImage(game6.GameScreen3.barIcon, x - 13, y + 6, 0);
		}
	}
	
	public final void drawHighlighted(ScaledGraphics graphics, int x, int y)
	{
		// Same direction mapping as drawFull but on the 20 by 19 strip of color1Image; direction 2
		// gives row 1 at source y 19.
		byte frameRow = -1;
		if(this.direction == 0)
		{
			frameRow = -1;
		}
		else if(this.direction == 1)
		{
			frameRow = 0;
		}
		else if(this.direction == 2)
		{
			frameRow = 1;
		}
		else if(this.direction == 3)
		{
			frameRow = 2;
		}
		else if(this.direction == 4)
		{
			frameRow = 3;
		}
		else if(this.direction == 5)
		{
			frameRow = 4;
		}
		if(frameRow >= 0)
		{
			graphics.drawRegion(game6.GameScreen3.color1Image, 0, frameRow * 19, 20, 19, 0, x + 3, y + 3, 0);
		}
		FrameImage frame;
		if((frame = game6.ImageCache.getImage((short)(this.iconBase + game6.Rand.offset))) != null && frame.image != null)
		{
			graphics.drawImage(frame.image, x + 5, y + 4, 0);
		}
		else
		{
			graphics.drawRegion(game6.GameScreen3.waitingImage, 0, MainCanvas.frameCount % 12 * game6.LoadingScreen.cellWidth, game6.LoadingScreen.cellHeight, game6.LoadingScreen.cellWidth, 0, x + 5, y + 5, 0);
		}
		// Differs from drawCompact only in the icon's y offset, 4 instead of 3, and in placing the
		// marked badge at x + 15, y + 15.
		if(this.marked == 1)
		{
			graphics.drawImage(game6.GameScreen3.barIcon, x + 15, y + 15, 0);
		}
	}
	
	public final void drawCompact(ScaledGraphics graphics, int x, int y)
	{
		byte frameRow = -1;
		if(this.direction == 0)
		{
			frameRow = -1;
		}
		else if(this.direction == 1)
		{
			frameRow = 0;
		}
		else if(this.direction == 2)
		{
			frameRow = 1;
		}
		else if(this.direction == 3)
		{
			frameRow = 2;
		}
		else if(this.direction == 4)
		{
			frameRow = 3;
		}
		else if(this.direction == 5)
		{
			frameRow = 4;
		}
		if(frameRow >= 0)
		{
			graphics.drawRegion(game6.GameScreen3.color1Image, 0, frameRow * 19, 20, 19, 0, x + 3, y + 3, 0);
		}
		FrameImage frame;
		if((frame = game6.ImageCache.getImage((short)(this.iconBase + game6.Rand.offset))) != null && frame.image != null)
		{
			graphics.drawImage(frame.image, x + 5, y + 3, 0);
		}
		else
		{
			graphics.drawRegion(game6.GameScreen3.waitingImage, 0, MainCanvas.frameCount % 12 * game6.LoadingScreen.cellWidth, game6.LoadingScreen.cellHeight, game6.LoadingScreen.cellWidth, 0, x + 5, y + 5, 0);
		}
		if(this.marked == 1)
		{
			graphics.drawImage(game6.GameScreen3.barIcon, x - 13, y + 6, 0);
		}
	}
	
	/**
	 * Draws at x,y with anchor 3 as drawFull does, but on the smaller color1Image strip; the
	 * spinner size is 20 on small screens and 21 otherwise.
	 */
	public final void drawWithFrame(ScaledGraphics graphics, int x, int y)
	{
		byte frameRow = -1;
		if(this.direction == 0)
		{
			frameRow = -1;
		}
		else if(this.direction == 1)
		{
			frameRow = 0;
		}
		else if(this.direction == 2)
		{
			frameRow = 1;
		}
		else if(this.direction == 3)
		{
			frameRow = 2;
		}
		else if(this.direction == 4)
		{
			frameRow = 3;
		}
		else if(this.direction == 5)
		{
			frameRow = 4;
		}
		if(frameRow >= 0)
		{
			graphics.drawRegion(game6.GameScreen3.color1Image, 0, frameRow * 19, 20, 19, 0, x, y - 1, 3);
		}
		FrameImage frame;
		if((frame = game6.ImageCache.getImage((short)(this.iconBase + game6.Rand.offset))) != null && frame.image != null)
		{
			graphics.drawImage(frame.image, x, y, 3);
		}
		else
		{
			graphics.drawRegion(game6.GameScreen3.waitingImage, 0, MainCanvas.frameCount % 12 * game6.LoadingScreen.cellWidth, game6.LoadingScreen.cellHeight, game6.LoadingScreen.cellWidth, 0, x, y, 3);
		}
		if(this.marked == 1)
		{
			graphics.drawImage(game6.GameScreen3.barIcon, x - 13 + 3, y + 6 - 3, 0);
		}
		byte offset = this.frameOffset;
		MapCharacter.spriteDrawer.drawSpinner(x, y, offset, game6.GameUtil.smallScreen? 20: 21, graphics, 1);
	}
	
	public final void paint(ScaledGraphics graphics)
	{
		// The name is drawn 30 pixels above the position twice: first in the shadow font one pixel
		// down and right, then in the font chosen by direction.
		game6.Fonts.shadow.drawText(graphics, this.name, this.posX + 1, this.posY - 30 + 1, 2, false);
		game6.Fonts font = getDirectionFrame((int)this.direction);
		font.drawText(graphics, this.name, this.posX, this.posY - 30, 2, false);
		FrameImage frame;
		if((frame = game6.ImageCache.getImage((short)(this.iconBase + game6.Rand.offset))) != null && frame.image != null)
		{
			graphics.drawImage(frame.image, this.posX, this.posY, 3);
		}
		else
		{
			graphics.drawRegion(game6.GameScreen3.waitingImage, 0, MainCanvas.frameCount % 12 * game6.LoadingScreen.cellWidth, game6.LoadingScreen.cellHeight, game6.LoadingScreen.cellWidth, 0, this.posX, this.posY, 3);
		}
	}
	
	public final void update()
	{
		// Expiry does not stop the movement below in this call; it only sets finished and clears
		// the world screen's target when that target is this object.
		if(this.expireTime - game6.GameUtil.nowMillis() <= 0L) {
			if(MainCanvas.worldScreen.currentTarget != null && MainCanvas.worldScreen.currentTarget.equals(this))
			{
				MainCanvas.worldScreen.currentTarget = null;
			}
			this.finished = true;
		}
		if(this.moving)
		{
			boolean x = false;
			boolean y = false;
			int absolute = MainCanvas.absolute((int)(this.posX - this.targetX));
			int absolute2 = MainCanvas.absolute((int)(this.posY - this.targetY));
			// Speed bonus by distance band, where both axes must fall within the band: up to 30
			// adds 0, up to 50 adds 1, up to 70 adds 2, up to 100 adds 3, beyond adds 4. Speed 15
			// with distances 60 and 10 gives 17.
			int speed;
			// the farther from the target, the faster the step
			if(absolute <= 100 && absolute2 <= 100)
			{
				if(absolute <= 70 && absolute2 <= 70)
				{
					if(absolute <= 50 && absolute2 <= 50)
					{
						if(absolute <= 30 && absolute2 <= 30)
						{
							speed = this.speed;
						}
						else
						{
							speed = this.speed + 1;
						}
					}
					else
					{
						speed = this.speed + 2;
					}
				}
				else
				{
					speed = this.speed + 3;
				}
			}
			else
			{
				speed = this.speed + 4;
			}
			// An axis closer than the step snaps to the target. From 100 toward 140: distance 40
			// gives step 16 and moves to 116, then 24 gives 15 and moves to 131, then 9 is below
			// 15 and snaps to 140.
			if(absolute < speed)
			{
				this.posX = this.targetX;
				x = true;
			}
			if(absolute2 < speed)
			{
				this.posY = this.targetY;
				y = true;
			}
			// finished is set once both axes snap in the same update.
			if(x && y)
			{
				if(MainCanvas.worldScreen.currentTarget != null && MainCanvas.worldScreen.currentTarget.equals(this))
				{
					MainCanvas.worldScreen.currentTarget = null;
				}
				this.finished = true;
			}
			// After a snap the position equals the target, so no step is taken on that axis.
			if(this.posX < this.targetX)
			{
				this.posX += speed;
			}
			else if(this.posX > this.targetX)
			{
				this.posX -= speed;
			}
			if(this.posY > this.targetY)
			{
				this.posY -= speed;
			}
			else if(this.posY < this.targetY)
			{
				this.posY += speed;
			}
		}
	}
	
	public final void setText(String text)
	{
		this.name = text;
	}
	
	public final boolean isFinished()
	{
		// Returns true only when the inherited kind is 4.
		if(this.kind == 4)
		{
			return true;
		}
		return false;
	}
	
	public final int getSlot()
	{
		// Reports requiredLevel as the slot value.
		return this.requiredLevel;
	}
	
	public final int getTargetId()
	{
		return -1;
	}
	
	public final String getLabel()
	{
		return this.name;
	}
	
	public static game6.Fonts getDirectionFrame(int n)
	{
		// Maps 0 to 7 to name fonts; any other value falls back to the normal font, the same as 0.
		game6.Fonts font = game6.Fonts.normal;
		
		if(n == 0)
		{
			return font;
		}
		else if(n == 1)
		{
			return game6.Fonts.small;
		}
		else if(n == 2)
		{
			return game6.Fonts.bold;
		}
		else if(n == 3)
		{
			return game6.Fonts.large;
		}
		else if(n == 4)
		{
			return game6.Fonts.tiny;
		}
		else if(n == 5)
		{
			return game6.Fonts.italic;
		}
		else if(n == 6)
		{
			return game6.Fonts.mono;
		}
		else if(n == 7)
		{
			return game6.Fonts.outline;
		}
		return font;
	}
	
	public static game6.Fonts getKindFrame(int n)
	{
		// Same shape as getDirectionFrame with a different set of fonts and header as the
		// fallback; 7 maps to outline in both.
		game6.Fonts font = game6.Fonts.header;
		if(n == 0)
		{
			return font;
		}
		else if(n == 1)
		{
			return game6.Fonts.title;
		}
		else if(n == 2)
		{
			return game6.Fonts.note;
		}
		else if(n == 3)
		{
			return game6.Fonts.wide;
		}
		else if(n == 4)
		{
			return game6.Fonts.alt;
		}
		else if(n == 5)
		{
			return game6.Fonts.info;
		}
		else if(n == 6)
		{
			return game6.Fonts.status;
		}
		else if(n == 7)
		{
			return game6.Fonts.outline;
		}
		return font;
	}
	
	public static void clears()
	{
		// Releases the static state; spriteDrawer and kindNames must be set again, spriteDrawer
		// through cinitclone, before any drawing or tooltip that uses them.
		walkFrame = 0;
		idleFrame = 0;
		kindNames = null;
		spriteDrawer = null;
	}
	
	static
	{
		// Registers the class under 20 before cinitclone sets the static fields.
		Static.regClass(20);
		MapCharacter.cinitclone();
	}
	public static byte walkFrame;
	public static byte idleFrame;
}
