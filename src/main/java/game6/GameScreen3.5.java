/*
 * Draws one frame of the main play screen and turns queued text input into outgoing messages.
 * render paints in a fixed order: background, ground and particles, then map tiles and units
 * interleaved row by row so that rows further down are drawn later and sit on top, then effects,
 * the status panel, touch buttons, input fields, gold and notice icons, and overlays. Most draw
 * helpers check the same shared flags (battleActive, MainCanvas.currentScreen, the layout flags,
 * dragging and active) to decide whether to draw at all. processPending consumes the two input
 * fields, and formatNumber and pickColor are static helpers used for HUD text and table lookups.
 */
package game6;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen3 extends BaseScreen implements Callback{
	public static String title;
	
	public int cursorX4;
	/** 最上層Y軸 */
	public int firstRow;
	public int colSpan;
	public int mapOffsetY;
	public int cursorX2;
	public int cursorY2;
	
	/**
	 * dirX and dirY are read as pairs, so entry i of each gives one step offset; lastDirection
	 * starts at -1 before any index is chosen.
	 */
	public int[] dirX = new int[]{ -1, 2, 1, -2 };
	public int[] dirY = new int[]{ -3, 2, -1, 1 };
	public int lastDirection = -1;
	
	public static String statusText;

	public static int frameCounter2;
	
	public static boolean flagP;
	public static boolean flagQ;
	
	/**
	 * Units painted by the row loop in render; that loop stops at the first unit whose posY>>4 is
	 * past the current row, so the list must be kept ordered by that row.
	 */
	public ObjectList units = new ObjectList();
	public static ObjectList activeList;
	/**
	 * Drawn before the map rows, so these components sit under tiles and units, while activeList
	 * entries are drawn after them.
	 */
	public ObjectList buffList = new ObjectList();
	
	/**
	 * While set to MODE_ROUTING, drawGoldBar and drawUnits draw nothing.
	 */
	public int mode = MODE_PLAYER;
	public boolean active2 = true;
	public boolean hidden = false;

	/**
	 * Any positive value makes render jitter the whole scene by a random offset each frame.
	 */
	public int shakeTicks;
	
	public int cursorY3;
	public static Image arrowImage;
	public static Image iconB;
	public static Image iconC;
	

	public static RandomSource menu;
	
	/**
	 * dragging marks bufA (chat) as open and active marks bufB as open; either one hides the gold
	 * bar and touch buttons, and processPending clears or keeps them.
	 */
	public boolean dragging = false;
	public boolean active;
	
	public static final int MODE_PLAYER = 0;
	public static final int MODE_ROUTING = 2;
	
	public InputField bufA = new InputField();
	public InputField bufB = new InputField();
	
	public static Image[] frameImages;
	public static Image[] buttonIcons;
	public static Image[] menuButtonImages;
	public static Image[] barImages;
	public static Image selectIcon;
	public static Image borderIcon;
	public static Image color1Image;
	public static Image cursorImage2;
	/**
	 * Picks frame 1 or 0 of menuButtonImages for the button drawn at (btnX4, btnY4).
	 */
	private boolean flipUnits;
	public Actor currentTarget;
	public static int gold;
	public static String[] chatLines;
	/**
	 * While positive, render shows the two-frame iconB blinker near the top right.
	 */
	public static byte actionCounter;
	private static boolean canOpenShop;
	
	public static boolean paused;
	
	public static ObjectList effectList;
	public static boolean battleActive;
	
	public int touchPhase;
	public static ObjectMap dialog;
	
	/**
	 * Drives both blinking icons: above 20 the border icon shows its second frame, below 20 iconB
	 * shows its second frame, so at most one of them shows its second frame on any frame.
	 */
	public int animFrame;
	public int backColor;
	public static int dialogTimer;
	public String caption;
	
	public int chatCursor;
	
	public int captionTimer;
	public int alertLevel;
	public int alertType;
	
	public static Image imgSpecial;
	public MenuItem4 chatButton;
	public MenuItem4 defaultMenu;
	public MenuItem4 extraMenu;
	public MenuItem4 cornerButton;
	public MenuItem4 bottomButton;
	
	public static CountdownBar activeDialog;
	
	/**
	 * -1 means no badge; any other value is looked up as a frame in ImageCache by
	 * drawSelectedIcon.
	 */
	public short badgeId;

	/**
	 * Touch-button anchor points used by drawUnits; each pair is passed as the centre of a button
	 * image, except btnX,btnY which place the first button by its top-left corner.
	 */
	public static int btnX;
	public static int btnY;
	public static int pad4;
	public static int btnX2;
	public static int btnX3;
	public static int btnY3;
	public static int pad6;
	public static int pad6y;
	public static int pad7;
	public static int pad7y;
	public static int btnX4;
	public static int btnY4;
	
	/**
	 * Per-slot values passed to the slot draw call only in compact layout; needs at least as many
	 * entries as Creature.slots.
	 */
	public int[] offsets;
	/**
	 * Scales the experience bar: the fill width is the experience percentage times layer divided
	 * by 100.
	 */
	public int layer;

	/**
	 * X positions of the number labels 1..n drawn under the buttons in compact layout.
	 */
	private int[] btnOffsets;
	
	public int bottomY;
	public ObjectList defenders;
	public static int cooldown;
	public static int lineSpacing;
	/**
	 * X positions of the slot buttons drawn along the bottom edge when there are no pointer
	 * events; each entry also indexes Creature.slots.
	 */
	public static int[] hpTable;
	/**
	 * levelEnemyCounts and yOffsets are the two six-entry lookup tables read by pickColor.
	 */
	public static int[] levelEnemyCounts;
	public static int[] yOffsets;
	
	/**
	 * Map tiles are drawn by the row loop only when this equals 1; units are drawn regardless.
	 */
	public static int phase;
	private Point focusB;
	
	private AnimatedSprite cursor;
	
	public ObjectList tickerTexts;

	public static SpriteEffect[] sprites;
	
	public static Creature player;
	
	public int idleTicks;
	public boolean canMove;

	/**
	 * Paints the full scene; the order of calls below is the layering order, so moving a call
	 * moves what covers what.
	 */
	public final void render(ScaledGraphics graphics)
	{
		if (!active2)
			return;

		MainCanvas.applyViewport(graphics);
		
		// Called before the hidden check, so it still runs on frames where nothing else is drawn.
		updateRandomState(graphics);
		
		if (hidden)
			return;

		// Any value other than -1 enables the fill; the fill colour itself is fixed and does not
		// come from backColor.
		if (backColor != -1)
		{
			graphics.setColor(0xff06c3f9);
			graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		}

		int quakeOff = 0;

		if (shakeTicks > 0)
			quakeOff = menu.nextBelow(2);

		// The shake offset moves x one way and y the other, so with an offset of 1 the scene
		// shifts one pixel right and one pixel up.
		graphics.translate(-cursorY + quakeOff, -hoverIndex - quakeOff);

		// A failure while drawing particles or ground is swallowed so the rest of the frame still
		// draws.
		try
		{
			drawParticles(graphics, 0);
			Flags3.drawGround(graphics);
		}
		catch (Exception err)
		{
		}
		
		if (player.moveTarget != null)
		{
			if (focusB != null)
				cursor.draw(graphics);
		}
		
		EntityLists.removeQueue.paint(graphics);
		
		for (int j = 0; j < buffList.size(); j++)
		{
			UiComponent temp;
			if ( (temp = (UiComponent) buffList.get(j)) != null)
				temp.draw(graphics);
		}
		
		// j and k index Flags3.tiles and units and are not reset per row, so each list is walked
		// once across all rows; both lists must be ordered by row.
		int j = 0;
		int k = 0;

		try
		{
		if (Flags3.tiles != null)
		{
			// Covers the rows between firstRow and cursorY2, widened on each side by one screen
			// height in tiles plus one, so tiles partly off view still draw.
			for (int y = firstRow - (Constants.viewHeight / Flags3.tileSize + 1); y < cursorY2 + (Constants.viewHeight / Flags3.tileSize + 1); y++)
			{
				// 地板
				if (phase == 1)
				{

					for (int maxV = Flags3.tiles.size(); j < maxV; j++)
					{
						MapObject obj;
						if ((obj = (MapObject) Flags3.tiles.get(j)) == null)
							break;
	
						// Tiles above the current row fall through and are skipped; a tile below
						// it stops the scan without advancing j, so the next row resumes at that
						// tile.
						if (obj.gridY == y)
						{
							if (obj.isInView(cursorY))
							{
								// Tiles with flag 1 set are passed over without drawing.
								if (!obj.hasFlag(1))
								{
									ActionList tempEntry = null;
									
									if (!GameUtil.vibrateEnabled)
									{
										// Decorations are keyed by the row number followed
										// directly by gridX, so row 3, column 12 uses the key
										// "312"; their back part goes under the tile and their
										// front part over it.
										tempEntry = (ActionList) Flags3.decorations.get(new StringBuffer(String.valueOf(y)).append(obj.gridX).toString());
										if (tempEntry != null)
											tempEntry.drawBack(graphics);
									}
									obj.draw(graphics);
									if (!GameUtil.vibrateEnabled)
									{
										if (tempEntry != null)
											tempEntry.drawFront(graphics);
									}
								}
							}
						}
						else if (obj.gridY > y)
							break;
					}
				}

				// 怪
				for (int maxV = units.size(); 
					y >= firstRow && y <= (cursorY2 + 2) && k < maxV; 
					k++)
				{
					Actor unit;
					// posY>>4 converts the unit position to a row by dividing by 16; for posY 40
					// the unit belongs to row 2.
					if ( (unit = (Actor) units.get(k)).posY >> 4 > y)
						break;

					if (isUnitVisible(unit))
					{
						if (unit.finished == false)
							unit.paint(graphics);
					}
				}
			}
			Flags3.drawTop(graphics);
		}
		}
		catch (Exception err)
		{
		}
		drawParticles(graphics, 1);
		
		drawTargetBar(graphics);
				
		for (j = 0; j < activeList.size(); j++)
		{
			UiComponent temp;
			if ( (temp = (UiComponent) activeList.get(j)) != null)
				temp.draw(graphics);
		}
		
		Actor unit = null;
		// Overlays are drawn in a separate pass after all rows, so every unit's overlay sits above
		// every unit body.
		for (int maxV = units.size(), m = 0; m < maxV; m++)
		{			
			if ( (unit = ((Actor) units.get(m))) == null)
				continue;

			unit.drawOverlay(graphics);
		}
		
		if (sprites != null)
		{
			for (j = 0; j < sprites.length; j++)
			{
				int startX = 0;
				
				if (sprites[j] == null)
					continue;

				sprites[j].draw(graphics);
			}
		}
		
		EntityLists.addQueue.paint(graphics);
		
			try
			{
				drawTexts(graphics);
			}
			catch (Exception err) {
			}						
		
		if (effectList.size() > 0 && !Flags3.hideEffects)
		{
			// The size is read again on each pass rather than cached.
			for (k = 0; effectList.size() > 0 && k < effectList.size(); k++)
			{
				ParticleEmitter effect;
				if ((effect = (ParticleEmitter) effectList.get(k)) != null)
					effect.paint(graphics);
			}
		}		
		
		try
		{
			drawTargetInfo(graphics);
			
			MainCanvas.applyViewport(graphics);
		}
		catch (Exception err) {}
		
		drawStats(graphics);
		
		try
		{
			// Touch buttons and slots are only drawn while this screen is the one shown.
			if (this == MainCanvas.currentScreen)
				drawUnits(graphics);
		}
		catch (Exception err) { }
			
			super.render(graphics);
			
			if (tickerTexts != null && tickerTexts.size() > 0)
				drawDialog(graphics);


			MainCanvas.applyViewport(graphics);
			
			
			if (Flags3.isMapMode()
				&& MainCanvas.hasPointerEvents)
			{
				extraMenu.paint(graphics);

				chatButton.paint(graphics);
			}


			MainCanvas.applyViewport(graphics);

			drawBanners(graphics);
			
			drawTooltip(graphics);
			
			if (GameUtil.compactLayout)
			{
				if (dragging)
					bufA.paint(graphics);
				
				if (active)
					bufB.paint(graphics);
			}
			else
			{
				if (dragging && !GameUtil.wideLayout)
					bufA.paint(graphics);
				
				if (active && !GameUtil.wideLayout)
					bufB.paint(graphics);
			}
			
			drawGoldBar(graphics);
			
			drawNotice(graphics);

			if (activeDialog != null)
			{
				activeDialog.drawBar(graphics, (MainCanvas.screenWidth / 2) - 31, MainCanvas.screenHeight - 30);
			}


		drawFloatingTexts(graphics);

		int imageHeight = 0;

		// The border icon and chat lines need no busy state, no dialog timer, the shop flag, no
		// battle, a player state other than 3, this screen shown, and no live target.
		if (!Flags3.isBusy()
			&& dialogTimer <= 0
			&& canOpenShop
			&& !battleActive
			&& player.getState() != 3
			&& MainCanvas.currentScreen == this
			&& (currentTarget == null || currentTarget != null && currentTarget.isDead())
			)
		{
			if (animFrame > 20)
				imageHeight = 1;
			
			graphics.drawRegion(borderIcon, 0, imageHeight * 19, 18, 19, 0, MainCanvas.screenWidth - ScaledGraphics.imageWidth(borderIcon) - 5, 5, 0);
			
			try
			{
				if (chatLines != null)
				{
					// Lines are drawn from a copy taken before the loop, so the drawing loop works
					// on a fixed length.
					String[] objectList = new String[chatLines.length];
				
					for (int i = 0; i < chatLines.length; i++)
						objectList[i] = chatLines[i];

					
					for (int i = 0; i < objectList.length; i++)
					{
						if (objectList[i] != null && !objectList[i].equals(""))
						{
							
						// Each line is drawn twice: the shadow font one pixel right and down, then
						// the main font on top, with rows spaced by shadowFont.charHeight plus 2.
						Fonts.shadowFont.drawString(graphics,
								objectList[i],
								MainCanvas.screenWidth - ScaledGraphics.imageWidth(borderIcon) - 10 + 1,
								i * (Fonts.shadowFont.charHeight + 2) + 1 + 2,  
								1,
								false);
						Fonts.mainFont.drawString(graphics,
								objectList[i],
								MainCanvas.screenWidth - ScaledGraphics.imageWidth(borderIcon) - 10,
								i * (Fonts.shadowFont.charHeight + 2) + 2,  
								1,
								false);
						}
					}
				}
			}
			catch (Exception err) {
			}
			
		}

		if (actionCounter > 0
				&& !battleActive
				&& player.getState() != 3
				&& MainCanvas.currentScreen != null && MainCanvas.currentScreen.equals(this)
		)
		{
			int startY = 0;
			if (animFrame < 20)
				startY = 1;
			
			graphics.drawRegion(iconB, 0, startY * 13, 18, 13, 0, MainCanvas.screenWidth - 15 - 35, 45, 0);
			
	
		}
		
		drawHud2(graphics);
		
		// In compact layout an open scene manager gets a tiled fill over the whole screen unless
		// the dialog manager is the current screen or a battle runs.
		if (GameUtil.compactLayout
			&& MainCanvas.sceneManager.open
			&& MainCanvas.currentScreen != DialogManager.getInstance()
			&& !battleActive)
			graphics.fillTiled(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		
		if (MainCanvas.hasPointerEvents
			&& MainCanvas.currentScreen == this)
			drawHud(graphics);

			drawSelectedIcon(graphics);
	}

	/**
	 * Draws the badge image at (125,2) and, when Creature.theme has a positive count, that count
	 * at (143,6); nothing is drawn during battle or when the frame or its image is missing.
	 */
	private void drawSelectedIcon(ScaledGraphics graphics)
	{
		if (badgeId != -1)
		{
			if (battleActive)
				return;
			FrameImage image = ImageCache.getFrame(badgeId);
			if (image == null)
				return;
			if (image.image == null)
				return;
			
			graphics.drawImage(image.image, 125, 2, 0);
			if (Creature.theme != null && Creature.theme.count > 0)
				TextRenderer.normal.drawString(graphics, new StringBuffer(String.valueOf(Creature.theme.count)).toString(),
							143, 6, 0, false);
		}
	}
	
	private static void drawNotice(ScaledGraphics graphics)
	{
		if (!paused)
			return;
		
		graphics.drawImage(imgSpecial, MainCanvas.screenWidth - 104, 35, 0);
	}
	
	/**
	 * Shows the gold icon and amount in the bottom left and then the unit bars; each guard below
	 * skips it when map mode, battle, another screen, routing mode, a visible effect or overlay, a
	 * popup, an open input field or the scene manager applies.
	 */
	private void drawGoldBar(ScaledGraphics graphics)
	{
		if (Flags3.isMapMode())
			return;
		
		if (battleActive)
			return;
		
		if (MainCanvas.currentScreen != null && MainCanvas.currentScreen != this)
			return;
		
		if (mode == MODE_ROUTING)
			return;
		if (MainCanvas.effects.visible) // 有效果
			return;
		if (MainCanvas.overlay.visible)
			return;
		
		if (Creature.paused)
			return;
		
		if (MainCanvas.popup != null)
			return;
		
		// 鍵盤輸入
		if (dragging || active)
			return;
		
		if (MainCanvas.sceneManager.open)
			return;
		if (MainCanvas.currentScreen != null && MainCanvas.currentScreen != this)
			return;

		graphics.drawImage(iconC, 2, MainCanvas.screenHeight - 5 - 4, 0);

		TextRenderer.highlight.drawString(graphics, new StringBuffer().append(gold).toString(),
				2 + ScaledGraphics.imageWidth(iconC) + 2, MainCanvas.screenHeight - 5 - 5, 0, false);
	
		drawUnitBars(graphics);
	}
	
	private void drawBanners(ScaledGraphics graphics)
	{
		// The default menu is only shown while the player is below level 10.
		if (player.level < 10 && defaultMenu != null)
			defaultMenu.paint(graphics);

		if (cornerButton != null && !battleActive && MainCanvas.currentScreen == this)
		{
			cornerButton.paint(graphics);
		}
	}

	/**
	 * Draws the first queued ticker text inside a strip 20 pixels high at the bottom edge, inset
	 * 15 pixels on each side; bottomY supplies the x position, so changing it scrolls the text.
	 */
	private void drawDialog(ScaledGraphics graphics) {
		MainCanvas.applyViewport(graphics);
		if (!MainCanvas.hasPointerEvents)
			graphics.drawImage(Constants.bottomBarImage, 0, MainCanvas.screenHeight + 3, 36);

		graphics.setClip(15, MainCanvas.screenHeight - 20,
				MainCanvas.screenWidth - 30, 20);
		String text = (String) tickerTexts.get(0);
		TextRenderer.ticker.drawString(graphics, text, bottomY, MainCanvas
				.screenHeight
				- 10 - TextRenderer.ticker.getHeight() / 2, 0, false);

		graphics.setClip(0, 0, MainCanvas.screenHeight, MainCanvas.screenWidth);
	}
	
	/**
	 * Submits whichever input fields are open: bufA text goes to showMessage as chat and bufB text
	 * to sendText; empty text sends nothing.
	 */
	public final void processPending()
	{
		if (dragging)
		{
			String text;
			
			// With pointer events the field closes even when empty; without them it stays open
			// until non-empty text is submitted.
			if (MainCanvas.hasPointerEvents)
			{
				text = bufA.text;
				dragging = false;
				// This return also skips the bufB handling below, so an empty chat submission
				// leaves bufB for a later call.
				if (text.equals(""))
					return;
				bufA.setText("");
				
				showMessage(text);
				
				bufA.focused = true;
			}
			else
			{
				if ((text = bufA.text).equals(""))
					return;
				bufA.setText(""); 
				
				showMessage(text);
				
				bufA.focused = true;
			}
		}
		
		if (active)
		{
			String text = bufB.text;
			// bufB is closed and unfocused on submit, unlike bufA which keeps focus after sending.
			active = false;
			if (text.equals(""))
				return;
			
			bufB.setText("");
			bufB.focused = false;
			PacketSender.getInstance().sendText(text);
		}
	}

	/**
	 * Shows the text as the player's speech bubble, adds "name: text" to the message log and sends
	 * it as chat; player must be a PlayerCharacter for the name cast.
	 */
	private static void showMessage(String text)
	{
		// Clearing the old bubble first makes the new text replace it.
		player.bubbleText = null;
		showBubbleText(player, text, 50);
		
		EffectPool.getInstance().addMessage(new StringBuffer(String.valueOf(((PlayerCharacter) player).nameLabel)).append(": ").append(text).toString(), null);
		PacketSender.getInstance().sendChat(text);
		
		// The "pchar" command toggles character info only while GameUtil.vibrateEnabled is set.
		if (text == null || !GameUtil.vibrateEnabled)
			return;
		
		if (text.equals("pchar"))
			Player.showCharInfo = !Player.showCharInfo;
	}
	
	/**
	 * Shortens a value to one decimal place with a B, m or k suffix, truncating rather than
	 * rounding; 1234567 gives main 1 and small 12%10 = 2, so "1.2m", 1050000 gives small 0, so
	 * "1m", and values below 1000, including negatives, are returned as plain digits.
	 */
	public static String formatNumber(int value)
	{
		if (value >= 1000000000)
		{
			int main = value / 1000000000;
			int small = (value / 100000000) % 10;
			if (small != 0)
				return new StringBuffer(String.valueOf(main)).append(".").append(small).append("B").toString();
			return new StringBuffer(String.valueOf(main)).append("B").toString();
		}
		if (value >= 1000000)
		{
			int main = value / 1000000;
			int small = (value / 100000) % 10;
			if (small != 0)
				return new StringBuffer(String.valueOf(main)).append(".").append(small).append("m").toString();
			return new StringBuffer(String.valueOf(main)).append("m").toString();
		}
		if (value >= 1000)
		{
			int main = value / 1000;
			int small = (value / 100) % 10;
			if (small != 0)
				return new StringBuffer(String.valueOf(main)).append(".").append(small).append("k").toString();
			return new StringBuffer(String.valueOf(main)).append("k").toString();
		}
		return new StringBuffer(String.valueOf(value)).toString();
	}

	/**
	 * Draws the top-left status panel: frame, HP and MP bars with their numbers, position, status
	 * text, blinking buff and debuff markers, portrait, stat line, experience bar and caption.
	 */
	private void drawStats(ScaledGraphics graphics)
	{
		
		// With pointer events, scale above 1 and a non-compact layout, the panel is hidden while
		// the dialog manager is the current screen.
		if (MainCanvas.hasPointerEvents
			&& ScaledGraphics.scale > 1
			&& !GameUtil.compactLayout
			&& MainCanvas.currentScreen.equals(DialogManager.getInstance()))
			return;
		
		if (Flags3.isMapMode())
			return;
		
		MainCanvas.applyViewport(graphics);
		
		graphics.drawImage(barImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);

		// The top half of barImages[2] backs the HP bar at y 4 and the bottom half backs the MP
		// bar at y 15; barImages[1] holds the fills in the same two halves.
		graphics.drawRegion(barImages[2], 0, 0,
				ScaledGraphics.imageWidth(barImages[2]),
				ScaledGraphics.imageHeight(barImages[2]) / 2, 0,
				47, 4, 0);
		graphics.drawRegion(barImages[2], 0,
				ScaledGraphics.imageHeight(barImages[2]) / 2,
				ScaledGraphics.imageWidth(barImages[2]),					
				ScaledGraphics.imageHeight(barImages[2]) / 2, 0, 
				47, 15, 0);

		int imageWidth;
		
		final int barW = 60;
		if (player.hp > 0 && player.maxHp > 0)
		{
			// Fill width is hp*60/maxHp, clamped to 1..60: 45 of 100 gives 27 pixels, and 1 of
			// 1000 gives 0, raised to 1 so any positive value still shows.
			imageWidth = player.hp * barW / player.maxHp;
			
			if (imageWidth <= 0)
				imageWidth = 1;
			else if (imageWidth > barW)
				imageWidth = barW;
			
			graphics.drawRegion(barImages[1], 0, 0, imageWidth,
						ScaledGraphics.imageHeight(barImages[1]) / 2, 0,
						48, 5, 0);
		}
		if (player.mp > 0 && player.maxMp > 0)
		{
			imageWidth = player.mp * barW / player.maxMp;
			if (imageWidth <= 0)
				imageWidth = 1;
			else if (imageWidth > barW)
				imageWidth = barW;

			graphics.drawRegion(barImages[1], 0,
					ScaledGraphics.imageHeight(barImages[1]) / 2,
					imageWidth, ScaledGraphics.imageHeight(barImages[1]) / 2,
					0, 48, 16, 0);
		}
		
		int[] pos;
		
		if (player.zoneId >= 0)
		{
			pos = player.getPosition();
			TextRenderer.labelFonts[0].drawString(graphics, new StringBuffer(String.valueOf(pos[0])).append(" : ").append(pos[1]).toString(),
						5, 44, 0, false);
		}
		
		String text;
		if (!(text = player.getStatusText()).equals(""))
		{
			TextRenderer.labelFonts[0].drawString(graphics, text,
						5, 54, 0, false);
		
			TextRenderer.noteFonts[0].drawString(graphics, Player.statusLine,
					  5, 68, 0, false);
		}
		
		// frameCount % 10 is above 3 on six frames of every ten, so the markers blink.
		if (MainCanvas.frameCount % 10 > 3)
		{
			if (player.buffTicks > 0)
				graphics.drawImage(frameImages[0], MainCanvas.screenWidth - 2, 39, Graphics.RIGHT | Graphics.TOP);
			if (player.debuffTicks > 0)						
				graphics.drawImage(frameImages[1], MainCanvas.screenWidth - 2, 50, Graphics.RIGHT | Graphics.TOP);
		}
		
		// 顯示HP等等
		MainCanvas.applyViewport(graphics);
				
		// Clips the portrait to a 30 by 34 box at (5,1); the viewport call after it removes that
		// clip for later drawing.
		graphics.setClip(5, 1, 30, 34);

		if (GameUtil.compactLayout || GameUtil.wideLayout)
			graphics.fillRect(0, 0, 0, 0);
		player.drawPortrait(graphics, 10 + 7, 27 + 33);
		
		MainCanvas.applyViewport(graphics);
		
		
		
		TextRenderer font = TextRenderer.normal;
		// The HP text changes font only while alertLevel is positive: alertType 1 uses highlight,
		// 2 uses alert, other values keep normal.
		if (alertLevel > 0)
		{
			if (alertType == 1)
				font = TextRenderer.highlight;
			else if (alertType == 2)
				font = TextRenderer.alert;
		}
		
		
		
		font.drawString(graphics,
					new StringBuffer(String.valueOf(formatNumber(player.hp))).append("/").append(formatNumber(player.maxHp)).toString(),
					77, 5 + lineSpacing - 1, 2, false);
			
		TextRenderer.normal.drawString(graphics,
				new StringBuffer(String.valueOf(formatNumber(player.mp))).append("/").append(formatNumber(player.maxMp)).toString(),
				77, 16 + lineSpacing - 1, 2, false);
		TextRenderer.normal.drawString(graphics,
				new StringBuffer(String.valueOf(player.baseStat)).append("+").append(player.getStatBonus()).toString(),
				48, 25, 0, false);
		graphics.drawImage(arrowImage, 36, 26, 0);
		
		if (player.expPermille > 0)
		{
			// expPermille is converted to a percentage and then to pixels: 550 with layer 40 gives
			// 55, then 22 pixels.
			int fullWidth = player.expPermille / 10;
			fullWidth = fullWidth * this.layer / 100;
			
			if (GameUtil.wideLayout)
			{
				graphics.setColor(0xff23d323);
				graphics.fillRect(35, 34, fullWidth, 1);
				graphics.setColor(0xff0e5b1a);
				graphics.fillRect(35, 34, fullWidth, 1);
				
			}
			else
			{
				graphics.setColor(0xff23d323);
				graphics.fillRect(35, 34, fullWidth, 1);
				
			}
		}

		
		// chatCursor picks the caption font: 1 alert, 2 highlight, 3 special, anything else
		// normal.
		if (captionTimer > 0)
		{
			font = TextRenderer.normal;
			if (chatCursor == 1)
				font = TextRenderer.alert;
			else if (chatCursor == 2)
				font = TextRenderer.highlight;
			else if (chatCursor == 3)
				font = TextRenderer.special;
			
			font.drawString(graphics, caption, 90, 25, 0, false);
		}
	}
	
	/**
	 * Draws the action slots and their button images, either as touch buttons at the configured
	 * anchors or as a row along the bottom; the guards match drawGoldBar.
	 */
	private void drawUnits(ScaledGraphics graphics)
	{
		if (mode == MODE_ROUTING)
			return;
		
		if (MainCanvas.effects.visible) // 有效果
			return;
		
		if (MainCanvas.overlay.visible)
			return;
		
		if (Creature.paused)
			return;
		
		if (MainCanvas.popup != null)
			return;
		
		if (dragging || active)
			return;
		
	
		if (MainCanvas.sceneManager.open)
			return;
		
		MainCanvas.applyViewport(graphics);
		
		if (MainCanvas.currentScreen != this)
			return;

		
		int halfHeight = ScaledGraphics.imageHeight(buttonIcons[3]) / 2;
		int imageWidth = ScaledGraphics.imageWidth(buttonIcons[3]);
		if (MainCanvas.hasPointerEvents)
		{
			final int halfHeight2 = ScaledGraphics.imageHeight(buttonIcons[2]) / 2;
			final int imageWidth2 = ScaledGraphics.imageWidth(buttonIcons[2]);
			
			// Slot positions: the first button is drawn from its top-left corner, so its slot sits
			// 6 pixels in; the others are centred, so their slots start 14 pixels left and up of
			// the centre.
			int[] xOffs = new int[]{
					btnX + 6, 
					pad4 - 14 , 
					btnX3 - 14, 
					pad6 - 14, 
					pad7 - 14 };
			int[] yOffs = new int[]{
					btnY + 6, 
					btnX2 - 14, 
					btnY3 - 14, 
					pad6y - 14, 
					pad7y - 14
					};
			
			// 光暈
			graphics.drawRegion(buttonIcons[2], 0, halfHeight2, imageWidth2,
						halfHeight2, 0, btnX + imageWidth2 / 2, 
						btnY+ halfHeight2/ 2, 
						Graphics.HCENTER | Graphics.VCENTER);
			if (!GameUtil.compactLayout)
			{
				// Non-compact layout numbers the touch buttons 4 to 8 in pressOffset, compact
				// layout numbers them 0 to 4.
				if (SoftKeyBar.pressOffset == 4)
					graphics.drawRegion(buttonIcons[2], 0, 0, imageWidth2, halfHeight2, 0, btnX + imageWidth2 / 2, 
							btnY+ halfHeight2/ 2, 
							Graphics.HCENTER | Graphics.VCENTER);
			}
			else
			{
				if (SoftKeyBar.pressOffset == 0)
					graphics.drawRegion(buttonIcons[2], 0, 0, imageWidth2, halfHeight2, 0, btnX + imageWidth2 / 2, 
							btnY+ halfHeight2/ 2, 
							Graphics.HCENTER | Graphics.VCENTER);
			}
			
			graphics.drawRegion(buttonIcons[3], 0, halfHeight, imageWidth,
					halfHeight, 0, pad4, btnX2, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawRegion(buttonIcons[3], 0, halfHeight, imageWidth,
					halfHeight, 0, btnX3, btnY3, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawRegion(buttonIcons[3], 0, halfHeight, imageWidth,
					halfHeight, 0, pad6, pad6y, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawRegion(buttonIcons[3], 0, halfHeight, imageWidth,
					halfHeight, 0, pad7, pad7y, Graphics.HCENTER | Graphics.VCENTER);
			
			if (!GameUtil.compactLayout)
			{
				if (SoftKeyBar.pressOffset == 5)
					graphics.drawRegion(buttonIcons[3], 0, 0, imageWidth, halfHeight, 0, pad4, btnX2, Graphics.HCENTER | Graphics.VCENTER);
				if (SoftKeyBar.pressOffset == 6)
					graphics.drawRegion(buttonIcons[3], 0, 0, imageWidth, halfHeight, 0, btnX3, btnY3, Graphics.HCENTER | Graphics.VCENTER);
				if (SoftKeyBar.pressOffset == 7)
					graphics.drawRegion(buttonIcons[3], 0, 0, imageWidth, halfHeight, 0, pad6, pad6y, Graphics.HCENTER | Graphics.VCENTER);
				if (SoftKeyBar.pressOffset == 8)
					graphics.drawRegion(buttonIcons[3], 0, 0, imageWidth, halfHeight, 0, pad7, pad7y, Graphics.HCENTER | Graphics.VCENTER);
			}
			else
			{
				if (SoftKeyBar.pressOffset == 1)
					graphics.drawRegion(buttonIcons[3], 0, 0, imageWidth, halfHeight, 0, pad4, btnX2, Graphics.HCENTER | Graphics.VCENTER);
				if (SoftKeyBar.pressOffset == 2)
					graphics.drawRegion(buttonIcons[3], 0, 0, imageWidth, halfHeight, 0, btnX3, btnY3, Graphics.HCENTER | Graphics.VCENTER);
				if (SoftKeyBar.pressOffset == 3)
					graphics.drawRegion(buttonIcons[3], 0, 0, imageWidth, halfHeight, 0, pad6, pad6y, Graphics.HCENTER | Graphics.VCENTER);
				if (SoftKeyBar.pressOffset == 4)
					graphics.drawRegion(buttonIcons[3], 0, 0, imageWidth, halfHeight, 0, pad7, pad7y, Graphics.HCENTER | Graphics.VCENTER);
			}
			
			if (bottomButton != null && !battleActive && !GameUtil.compactLayout)
				bottomButton.paint(graphics);
			
			// xOffs and yOffs hold five entries, so this loop relies on Creature.slots having at
			// most five.
			for (int i = 0; i < Creature.slots.length; i++)
			{
				if (i == 0 )
				{
					// When a target exists that the player cannot move onto and no battle runs,
					// the first slot shows selectIcon instead of its own content.
					if (currentTarget != null
							&& !player.canMoveOnto(currentTarget)
							&& !battleActive)
					{
						graphics.drawImage(selectIcon, xOffs[i] + 3, yOffs[i] + 3, 0);
					}
					else
					{
						if (!GameUtil.compactLayout)
							Creature.slots[i].draw(graphics, xOffs[i] + 2, yOffs[i] + 2, 0);
						else
							Creature.slots[i].draw(graphics, xOffs[i] + 2, yOffs[i] + 2, offsets[i]);
					}
				}
				else 
					if (!GameUtil.compactLayout)
						Creature.slots[i].draw(graphics, xOffs[i] + 2, yOffs[i] + 2, 0);
					else
						Creature.slots[i].draw(graphics, xOffs[i] + 2, yOffs[i] + 2, offsets[i]);
			}
		}
		else
		{
			for (int i = 0; i < hpTable.length; i++)
			{						
				// Each slot is drawn first and its button image after, so the button frame covers
				// the slot.
				Creature.slots[i].draw(graphics, hpTable[i], MainCanvas.screenHeight - 20, 0);
				graphics.drawRegion(buttonIcons[3], 0, halfHeight, imageWidth,
						halfHeight, 0, hpTable[i], MainCanvas.screenHeight - 20, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		
		if (GameUtil.compactLayout)
		{
			for (int i = 0; i < btnOffsets.length; i++)
			{
				TextRenderer.normal.drawString(graphics, new StringBuffer(String.valueOf(i + 1)).toString(),
					btnOffsets[i], btnY + 41, 2, false);
			}
		}

		// Clears the pressed button once cursorY3 has run down to zero or below and touchPhase is
		// 0, so the pressed frame shows until then.
		if (SoftKeyBar.pressOffset != -1 && cursorY3 <= 0)
		{
			if (touchPhase == 0)
				SoftKeyBar.pressOffset = -1;
		}
		
		if (!Flags3.isMapMode() && MainCanvas.hasPointerEvents)
		graphics.drawImage(menuButtonImages[flipUnits ? 1 : 0], btnX4, btnY4, 0);
	}

	/**
	 * Picks an entry by how far cur is from old: flag 0 reads levelEnemyCounts, flag 1 reads
	 * yOffsets, any other flag gives 0; cur below old uses entries 5, 4, 3 for gaps of at least
	 * 15, above 10 and above 5, cur above old uses 0, 1, 2, and gaps of 5 or less fall back to
	 * entry 0.
	 */
	public static int pickColor(int cur, int old, byte flag)
	{
		if (flag == 0)
		{
			if (cur < old)
			{
				int v;

				// For cur 3 and old 15 the gap is 12, above 10 but below 15, so entry 4 is
				// returned.
				if ((v = Geometry.abs(cur - old)) >= 15)
					return levelEnemyCounts[5];
				if (v > 10)
					return levelEnemyCounts[4];
				if (v > 5)
					return levelEnemyCounts[3];
			}
			else if (cur > old)
			{
				int v;
				
				// For cur 20 and old 12 the gap is 8, above 5 only, so entry 2 is returned.
				if ((v = Geometry.abs(cur - old)) >= 15)
					return levelEnemyCounts[0];
				if (v > 10)
					return levelEnemyCounts[1];
				if (v > 5)
					return levelEnemyCounts[2];
			}
			
			
			return levelEnemyCounts[0];
		}
		else if (flag == 1)
		{
			if (cur < old)
			{
				int v;

				if ((v = Geometry.abs(cur - old)) >= 15)
					return yOffsets[5];
				if (v > 10)
					return yOffsets[4];
				if (v > 5)
					return yOffsets[3];
			}
			else if (cur > old)
			{
				int v;
				
				if ((v = Geometry.abs(cur - old)) >= 15)
					return yOffsets[0];
				if (v > 10)
					return yOffsets[1];
				if (v > 5)
					return yOffsets[2];
			}
			
			
			return yOffsets[0];
		}

		// Any flag other than 0 or 1 reads no table.
		return 0;
	}
}
