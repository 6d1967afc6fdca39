/*
 * One quick-bar slot, whose state is -1 for empty, 1 for an item and 2 for a skill. assignItem or
 * assignSkill fills the slot and sets cooldown. startCooldown and startLock store absolute
 * deadlines in milliseconds, and isReady and isSkillReady compare those deadlines with now(). draw
 * renders the icon, the delay overlay and the remaining cooldown text. All slots share the static
 * skillIcon, which loadIcon loads.
 */
package game5;

import javax.microedition.lcdui.Image;

// quick bar slot holding an item or a skill
public final class QuickSlot 
{
	public QuickSlot(int _index)
	{
		slot = -1; 
		state = (byte)-1;
		index = (byte)_index; 
	}

	/**
	 * Assigns only when Actor.counts[_slot] is positive; otherwise it shows a message and leaves
	 * the slot as it was. The cooldown comes from getDelay(count - 1) with a minimum of 1000 ms,
	 * so 600 becomes 1000. Slot 0 always gets 100. With no npc entry, the previous cooldown is
	 * kept before the minimum is applied.
	 */
	public final void assignItem(int _slot, boolean _fromBar)
	{
		
		if (Actor.counts[_slot] > 0)
		{
			state = 1; 
			slot = (byte)_slot; 
			fromBar = _fromBar; 
			SpriteData npc = null; 
			if ((npc = (SpriteData)GameScreen.npcList.get(slot)) != null)
			{
				if (Actor.counts != null)
				{
				itemId = (short)npc.frameCount; 
				cooldown = npc.getDelay((((Actor.counts[slot])) - 1)); 
				}
			}

			if (cooldown < 1000)
			{
				cooldown = 1000; 
			}

			if (slot == 0)
			{
				cooldown = 100; 
			}
		}
		 else
		 {
		 GameCanvas.showMessageBox(Strings.emptySlotText);
		 }
	}

	/**
	 * Scans the whole inventory; the last Mob whose id matches supplies skillId and kind. The
	 * cooldown is always 2000 ms.
	 */
	public final void assignSkill(short _id)
	{
		state = 2; 
		itemId = _id; 
		
		Mob stat = null; 
	
		
		for (int i = 0; i < Actor.inventory.size(); i++)
		{
			stat = (Mob)Actor.inventory.get(i); 
			if (stat != null)
			{
				if (stat.id == itemId)
				{
					skillId = stat.level; 
					kind = (byte)stat.kindCode; 
				}
			}
		}

		cooldown = 2000; 
	}

	/**
	 * slot, charges and both deadlines are left unchanged.
	 */
	public final void clear()
	{ 
		skillId = -1; 
		cooldown = -1; 
		kind = -1; 
		state = (byte)-1; 
		itemId = -1; 
	}

	public final void draw(ScaledGraphics g, int xx, int yy, int offsetY)
	{
		try
		{
			if (state == -1)
			{
				return; 
			}
		 
			 if (state == 1)
			 {
				 ImageSlot artGridSlot = null; 
			 
				 // The item icon is looked up as itemId + iconBaseItem. When it is missing, a
				 // 12-frame animation from frameIcon cycles with frameCount instead.
				 if ((artGridSlot = EffectPlayer.getImageSlot((short)(itemId + (RandomUtil.iconBaseItem)))) != null && artGridSlot.image != null)
				 {
					if (GameCanvas.smallScreen)
					{
						g.drawImage(artGridSlot.image, xx, yy, 0);
					}
					else
					{
						g.drawImage(artGridSlot.image, xx, yy, 3);
					}
				 }
				 else
				 {
					if (GameCanvas.smallScreen)
					{
						 g.drawRegion(GameScreen.frameIcon, 0, (GameCanvas.frameCount % 12) * IconLayout.cellW, IconLayout.cellH, IconLayout.cellW, 0, xx + 3, yy + 4, 0);
					}
					else
					{
					 g.drawRegion(GameScreen.frameIcon, 0, (GameCanvas.frameCount % 12) * IconLayout.cellW, IconLayout.cellH, IconLayout.cellW, 0, xx, yy + 1, 3);
					}
				 }
			}
			 else if (state == 2)
			 {

			for (int i = 0; i < Actor.inventory.size(); i++)
			{
				Mob stat2 = null; 
				
				if ((stat2 = (Mob)Actor.inventory.get(i)) != null)
				{
				if (stat2.id == itemId)
				{
				 ImageSlot artGridSlot = EffectPlayer.getImageSlot((short)(stat2.id + (RandomUtil.iconBaseSkill)));
			 
			 // charges is refreshed here from the matching Mob, so isSkillReady sees the current
			 // amount only after draw has run.
			 charges = 0;
			 
			 
				 if (stat2 != null)
				 {
				 charges = stat2.amount;
				 }
				 

				 if (GameCanvas.smallScreen)
				 {
					 FontSet.smallText.drawText(g, "" + charges, xx + 10, yy + 20 - 1, 2, false); 
					 if (artGridSlot != null && artGridSlot.image != null)
					 {
					 g.drawImage(artGridSlot.image, xx + 5, yy + 3, 0);
					 }
					 else
					 {
						 g.drawRegion(GameScreen.frameIcon, 0, (GameCanvas.frameCount % 12) * IconLayout.cellW, IconLayout.cellH, IconLayout.cellW, 0, xx, yy, 0);
					 }
				 }
				 else if (artGridSlot != null && artGridSlot.image != null)
				 {
						if (!artGridSlot.loaded)
						{
						g.drawImage(artGridSlot.image, xx + 5 - 12, yy + 3 - 10, 0);
						}
						else
						{
						 g.drawRegion(GameScreen.frameIcon, 0, (GameCanvas.frameCount % 12) * IconLayout.cellW, IconLayout.cellH, IconLayout.cellW, 0, xx - 12, yy - 10, 0);
						}
				 }
				}
				}
			}
			}
			 
			// The delay overlay covers item slots while the hero is not isClearOfY.
			if (!GameScreen.hero.isClearOfY() && state == 1)
			{
				// draw delay overlay
				if (GameCanvas.smallScreen)
				{
				 g.drawRegion(skillIcon, 0, 0, 28, 28, 0, xx, yy, 0);
				}
				else
				{
				g.drawRegion(skillIcon, 0, 0, 28, 28, 0, xx, yy, 3);
				}
			}
		 
			// Once the cooldown has elapsed, no countdown text is drawn.
			if ((readyTime - GameUtils.now()) <= 0)
			{
				return; 
			}

		 
			if (GameCanvas.smallScreen)
			{
				int extraX = 0; 
				int extraY = 0; 
			
				 // Small-screen text offsets: index 0 moves by +3,-11 and index 4 by +2,-3.
				 // compactUi raises the text by half the small-font height minus 2, touchMode
				 // raises it by 1 more, and soundOff shifts it 24 pixels right.
				 if (index == 0)
				{
					extraX = 3; 
					extraY = -11; 
				}

				 if (index == 4)
				{
					extraY = -3; 
					extraX = 2; 
				}

				int extra2 = 0; 
				
				 if (GameUtils.compactUi)
				 {
					extra2 = -Fonts.fontSmall.height / 2 + 2; 
				 }

				int adjust = 0; 
				 if (GameUtils.touchMode)
				 {
					adjust = -1; 
				 }

				int adjust2 = 0; 
				 if (GameUtils.soundOff)
				 {
					adjust2 = 24; 
				 }
				 FontSet.outlinedText.drawText(g, cooldownText(), xx - 20 + extraX + 7 + adjust2, yy + extraY + extra2 + adjust + offsetY, 2, false);
				 return;
			}

			 // draw remaining cooldown
			 FontSet.outlinedText.drawText(g, cooldownText(), xx, yy, 2, false); 
		}
		catch (Exception e)
		{
			new StringBuffer("ERROR QUICKSLOT ").append(e.toString()).toString();
		}
	}

	public final void startLock(int _time)
	{ 
		lockTime = (GameUtils.now() + _time); 
	}

	public final void startCooldown(int adjust)
	{ 
		readyTime = (GameUtils.now() + cooldown + adjust); 
	}

	public final boolean isReady()
	{ 
		// The default deadlines of 0 count as passed, so a freshly assigned item slot is ready at
		// once.
		if ((readyTime - GameUtils.now()) <= 0 && (lockTime - GameUtils.now()) <= 0 && state == 1)
		{
			return true; 
		}

		return false; 
	}

	public final boolean isSkillReady()
	{ 
		if ((readyTime - GameUtils.now()) <= 0 && state == 2 && charges > 0)
		{
			return true; 
		}

		return false; 
	}


	public byte slot; 
	public byte kind; 
	public byte index; 
	public short itemId; 
	public short skillId; 
	public int cooldown; 
	private long readyTime, lockTime; 
	public byte state = -1; 
	public int charges; 
	public static Image skillIcon = null; 
	public boolean fromBar = false; 

	/**
	 * Loads only once; clears and cinitclone set skillIcon to null so the next call loads it
	 * again.
	 */
	public static void loadIcon()
	{
		// load delay overlay artwork
		 if (skillIcon == null)
		 {
			 skillIcon  = GameCanvas.loadImage("/interface/delayskill.png"); 
		 }
	}


	/**
	 * Shows whole seconds when at least one second is left; otherwise it shows the tenths digit.
	 * 2750 ms gives "2", 750 ms gives "7", and 50 ms or a past deadline gives "".
	 */
	private String cooldownText()
	{
		long seconds = (readyTime - GameUtils.now()) / 1000; 
		if (seconds == 0)
		{
			long temp; 
			 if ((temp = ((readyTime - GameUtils.now()) % 1000) / 100) > 0)
			 {
				return "" + temp; 
			 }
		}
		 else if (seconds > 0)
		 {
			return "" + seconds; 
		 }

		return ""; 
	}


	public static void clears()
	{
		skillIcon = null;
	}

	public static void cinitclone()
	{
		skillIcon = null; 
	}

static
	{
				Static.regClass(45);
				
					cinitclone();
						
		}

};
