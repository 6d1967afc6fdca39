/*
 * Runs the in-game map screen once per frame: it fits a grid of 16-pixel tiles to the screen and
 * map, eases the camera toward a goal near the hero with an optional four-step shake, updates
 * projectiles, effects, units, floating texts, input fields and HUD buttons, and keeps a selected
 * target. updateViewport fills the screen-size fields (coordV, lastTick, coordX, coordY), the tile
 * counts and the scroll limits that updateCamera and update rely on, so it has to run before them.
 * In update, updateCamera first moves toward the goal stored on the previous frame, and only then
 * is a new goal computed from the hero's position and facing. While autoMode is set, updateStages
 * also steps a scripted boss sequence through the static stage counter. Much of the state is
 * static and is also reached through MainCanvas.gameScreen, as resetBattle does.
 */
package game3;

import java.util.Enumeration;

import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements GameListener
{

	public static String label;
	public int viewX;
	public int viewY;
	public int cellSize;
	public int colCount;
	public int hasExcludedId;
	public int viewEndY;
	/**
	 * Shake offsets applied one per frame in index order. The four X steps add up to zero, and the
	 * four Y steps add up to -1.
	 */
	public int[] dirX = {-1, 2, 1, -2};
	public int[] dirY = {-3, 2, -1, 1};
	/**
	 * -1 means no shake is running. Setting it to 0 makes updateCamera apply all four dirX/dirY
	 * steps on the next four frames and then set it back to -1.
	 */
	public int shakeStep = -1;
	public static String statusText;
	public static int counter = 0;
	public static boolean paused = false;
	public static boolean centeredY;
	public ObjectList units = new ObjectList();
	public static ObjectList projectiles;
	public ObjectList effects = new ObjectList();
	public static ObjectList homeEntries;
	public int pendingTimer;
	public int cooldown;
	/**
	 * Screen width and height in pixels (coordV, lastTick) and their halves (coordX, coordY), all
	 * set by updateViewport.
	 */
	public static int coordV, lastTick, coordX, coordY;
	public ObjectList trackedUnits = new ObjectList();
	public PacketSender inventoryManager = PacketSender.getInstance();
	public String[] textLines;
	public int[] slotIds;
	public int[] slotValues;
	public int[] slotExtras;
	public static ObjectList cachedObjects;
	public static ObjectList floatingTexts;
	public static Image backgroundImage;
	public boolean chatPending = false;
	public boolean noteActive;
	public InputBox chatField = new InputBox();
	public InputBox noteInput = new InputBox();
	public boolean sceneEntered;
	public static Image panelImage;
	public static Image frameImage;
	public static Image barImage;
	public static Image iconImage;
	public static Image homeImage;
	public static Image arrowImage;
	public static Image buttonImage;
	public int markerId;
	public int auxCooldown;
	private boolean chasing;
	public static long markerExpiry;
	public static int  bossCount;
	public GameObject selectedUnit;
	public static byte highlightMode;
	private static boolean suppressRemoval, suppressCleanup, suppressDespawn, canShowHome;
	public static ObjectList effectObjects;
	public static ObjectList history;
	public static boolean autoMode;
	public static boolean playersSpawned;
	public static boolean battleFlag;
	public static int healTimer;
	public static int manaTimer;
	public static int stage;
	public static int phaseTicks;
	public static ObjectList pendingList;
	public static  ObjectMap registry;
	public int slot;
	public int blinkFrame;
	public int retargetTimer;
	public static int homeCooldown;
	public CharacterInfo characterInfo;
	public int actionDelay;
	public int menuDelay;
	public int inputDelay;
	public int pendingPressTicks;
	public static GameObject forcedTarget;
	public Button primaryBattleButton;
	public Button secondaryBattleButton;
	public Button menuButton;
	public Button quickButton;
	public Button confirmButton;
	public Button cancelButton;
	public Button pendingButton;
	public static DialogBox dialog;
	public static int sharedCounter;
	private int selectionDelay;
	public static long deadline;
	public static boolean exitScheduled;
	public static byte killCount;
	public static BossUnit boss;
	public int tickerX;
	public static boolean overlayLock;
	public ObjectList commandList;
	public static int bannerTimer;
	public short cursorIndex;
	private TilePoint cursorAnchor;
	private SpriteAnimator cursorSprite;
	public short boundsLeft;
	public short boundsTop;
	public short boundsRight;
	public short boundsBottom;
	public ObjectList messageQueue;
	public static int[] followOffsetX;
	public static int[] followOffsetY;
	public static ObjectList frameList;
	public static Hero hero;
	public int[] memberStartX;
	public int[] memberStartY;
	public static ObjectList allies;
	public int respawnDelay;
	public static ObjectList chasers;
	public static  boolean cleared, ended;
	public static int arrivedCount;
	public static int flashTimer;
	public static int nextState;
	public static int bossMode;
	public static boolean phaseLocked;
	public boolean autoBattle;
	
	/**
	 * Works out screen-sized values, centers the view on the hero and computes the visible tile
	 * range. Maps smaller than the screen are centered with a negative offset, and the
	 * paused/centeredY flags then stop updateCamera from moving that axis.
	 */
	public final void updateViewport()
	{
		int w = MainCanvas.screenWidth;

		coordV = w;

		lastTick = MainCanvas.screenHeight;
		coordX = coordV >> 1;
		coordY = lastTick >> 1;
		
		// Counts 16-pixel tiles plus two spare tiles for partly visible edges. A width of 240
		// gives 15+2=17, and since 240%24 is 0 it stays 17. A width of 176 gives 13, and since
		// 176%24 is 8 it grows to 14.
		cellSize = (coordV >> 4) + 2;
		colCount = (lastTick >> 4) + 2;	
	
		if(coordV % 24 != 0)
			cellSize++;
		
																				
		// Largest scroll offset, so that the right and bottom screen edges stop at the map's
		// edges.
		BaseScreen.offsetXMax = (Camera.tilesWide << 4)  - coordV;
		BaseScreen.offsetYMax = (Camera.tilesHigh << 4) - lastTick;
		
		//Center window	
		if(hero != null)
		{
			// The scroll goal is set together with the offset, so updateCamera has no distance
			// left to ease after a jump.
			BaseScreen.offsetX = BaseScreen.scrollX = ((GameObject) hero).posX - coordX;
			BaseScreen.offsetY = BaseScreen.scrollY = ((GameObject) hero).posY - coordY;
		}
		
		if(BaseScreen.offsetX < 0) BaseScreen.offsetX = 0;
		if(BaseScreen.offsetX > BaseScreen.offsetXMax) BaseScreen.offsetX = BaseScreen.offsetXMax;
		if(BaseScreen.offsetY < 0) BaseScreen.offsetY = 0;
		if(BaseScreen.offsetY > BaseScreen.offsetYMax) BaseScreen.offsetY = BaseScreen.offsetYMax;
		
		// Starts one tile left of the first visible pixel so that a partly visible column is
		// drawn, and is clamped to 0 on the left map edge.
		viewX = (BaseScreen.offsetX >> 4) - 1;
		
		
		if(viewX < 0)
			viewX = 0;
							
		viewY = (BaseScreen.offsetY >> 4);
		hasExcludedId = viewX + cellSize;
		viewEndY = viewY + colCount;
		
		if(viewY < 0) viewY = 0;
		if(viewEndY > Camera.tilesHigh - 1) viewEndY = Camera.tilesHigh - 1;
		
		//Center maps smaller than the screen
		centeredY = paused = false;
		// A map narrower than the screen plus 32 pixels gets a negative offset that centers it.
		// With a 240-pixel screen and a 160-pixel map, the offset is -80>>1 = -40.
		if(Camera.pixelWidth < coordV + 32)
		{
			paused = true;
			BaseScreen.offsetX = -(coordV - Camera.pixelWidth) >> 1;
		}
		
		if(Camera.pixelHeight < lastTick)
		{
			centeredY = true;
			BaseScreen.offsetY = -(lastTick - Camera.pixelHeight) >>  1;
		}		
	}
	
	/**
	 * Moves the view offset toward scrollX/scrollY in 4-bit fixed point, adds any shake step,
	 * clamps to the map and recomputes the visible tile range.
	 */
	public final void updateCamera()
	{
		if(BaseScreen.offsetX != BaseScreen.scrollX && !paused)
		{
			// Four times the remaining distance goes into a sixteenths accumulator. Whole pixels
			// move the offset and the low 4 bits carry over, so each frame covers about a quarter
			// of the gap. A 40-pixel gap adds 160, moving 10 pixels with nothing left over.
			BaseScreen.cursorX = (BaseScreen.scrollX - BaseScreen.offsetX) << 2;
			BaseScreen.selectedIndex += BaseScreen.cursorX;
			BaseScreen.offsetX += BaseScreen.selectedIndex >> 4;
			BaseScreen.selectedIndex &= 0x0F;
			
			if(BaseScreen.offsetX < 0) BaseScreen.offsetX = 0;
			if(BaseScreen.offsetX > BaseScreen.offsetXMax) BaseScreen.offsetX = BaseScreen.offsetXMax;
		}
		if(BaseScreen.offsetY != BaseScreen.scrollY && !centeredY)
		{
			BaseScreen.cursorY = (BaseScreen.scrollY - BaseScreen.offsetY) << 2;
			BaseScreen.pageCount += BaseScreen.cursorY;
			BaseScreen.offsetY += BaseScreen.pageCount >> 4;
			BaseScreen.pageCount &= 0x0F;
			
			if(BaseScreen.offsetY < 0) BaseScreen.offsetY = 0;
			if(BaseScreen.offsetY > BaseScreen.offsetYMax) BaseScreen.offsetY = BaseScreen.offsetYMax;
		}
		
		//Screen shake
		if( shakeStep >= 0)
		{
			BaseScreen.offsetX += dirX[shakeStep];
			BaseScreen.offsetY += dirY[shakeStep];
			shakeStep++;
			if(shakeStep == 4) shakeStep = -1;
			if(BaseScreen.offsetX < 0) BaseScreen.offsetX = 0;
			if(BaseScreen.offsetX > BaseScreen.offsetXMax) BaseScreen.offsetX = BaseScreen.offsetXMax;
			if(BaseScreen.offsetY < 0) BaseScreen.offsetY = 0;
			if(BaseScreen.offsetY > BaseScreen.offsetYMax) BaseScreen.offsetY = BaseScreen.offsetYMax;
		}
		
		
		// hasExcludedId is the end column of the drawn range and is capped at tilesWide. viewEndY
		// is the end row.
		viewX = (BaseScreen.offsetX >> 4) - 1;
		if(viewX < 0)
			viewX = 0;
							
		viewY = (BaseScreen.offsetY >> 4);
		hasExcludedId = viewX + cellSize;
		
		if(hasExcludedId > Camera.tilesWide) hasExcludedId = Camera.tilesWide;
		if(viewEndY >= Camera.tilesHigh) viewEndY = Camera.tilesHigh;
		
		viewEndY = viewY + colCount;
		
		if(viewY < 0) viewY = 0;
		if(viewEndY > Camera.tilesHigh - 1) viewEndY = Camera.tilesHigh;
	}
	
	/**
	 * Runs only in autoMode. It steps a scripted battle: spawning the players, an intro phase, the
	 * boss appearing, the boss speaking, boss attacks, and a timed exit once killCount reaches 20.
	 */
	private void updateStages()
	{
		if(secondaryBattleButton != null && MainCanvas.hasPointer && this.isButtonVisible(secondaryBattleButton) && Camera.canInteract())
		{
			// Clears the release flag so later pointer checks in the same frame do not react to
			// the tap again.
			MainCanvas.pointerReleased[0] = false;
			if(secondaryBattleButton != null)
				secondaryBattleButton.activate();
		}
		
		if(primaryBattleButton != null && MainCanvas.hasPointer && this.isButtonVisible(primaryBattleButton) && Camera.canInteract())
		{
			MainCanvas.pointerReleased[0] = false;
			if(primaryBattleButton != null)
				primaryBattleButton.activate();
		}
		
		if(flashTimer >= 0)
			flashTimer--;
		// healTimer counts only until players spawn, at about 31 frames. manaTimer then keeps
		// counting while autoMode is set and the battle has not ended.
		if(!playersSpawned)
			healTimer++;

		if(!playersSpawned && healTimer > 30)
		{
			spawnPlayers();
			playersSpawned = true;
			
		}
		
		if(autoMode && healTimer <= 90 && !ended )
			manaTimer++;
		
		if(!ended && manaTimer > 90 && stage == 0)
		{
			if(flashTimer <= 0 && !phaseLocked) updatePhase();
			if(flashTimer <= 0 && phaseLocked) updatePhase();
			
			// Confirm key 5 or a held pointer zeroes flashTimer and skips every ally's current
			// animation.
			if(MainCanvas.consumeKey(5) || MainCanvas.pointerHeld[0])
			{
				flashTimer = 0;
				for(int i = 0; i < allies.size(); i++)
				{
					GameObject unit = (GameObject)allies.get(i);
					if (unit != null)
						unit.skipAnimation();
				}
			}
		}
		
		if(ended && stage == 0)
			updateAi();
		
		if(!ended && stage == 4)
			updateAi();
		
		// Stage 1 waits out respawnDelay, then creates the boss at a fixed spot, puts the hero
		// just left of it and the allies 20 pixels above their start points, and moves on to stage
		// 2.
		if(stage == 1)
		{
			if(respawnDelay > 0)
				respawnDelay--;
			if(respawnDelay <= 0)
			{
				boss = createBoss();
				units.add(boss);
				bossMode = 2;
				boss.setPos((short) 950, (short) 259);
				stage++;
				hero.onStart();
				hero.setPos((short) 854, (short) 259);
				Hero.ready = true;
				for(int i = 0; i < allies.size(); i++)
				{
					GameObject unit = (GameObject)allies.get(i);
					if (unit != null)
					{
						unit.onStart();
						unit.setPos((short) memberStartX[i], (short) (memberStartY[i]-20));
					}
				}
			}
		}
		
		// Once the boss reaches level 2, it says its first line, flashTimer gives 20 frames, and
		// stage 3 follows.
		if(boss != null && boss.getLevel() == 2 && stage == 2)
		{
			
			showFloatingText(boss, Strings.bossLines[0], 20);
			flashTimer = 20;
			stage++;
		}
		
		// Stage 3 keeps calling updatePhase and moves on to stage 4 when nextState reaches 5 and
		// the flash has ended.
		if(stage == 3)
		{
			bossMode = 2;
			if(flashTimer <= 0) updatePhase();
			if(nextState == 5 && flashTimer <= 0) stage++;
			
			boss.setBehavior(0);
		}
		
		// Every 25th frame, the boss targets all tier-0 units within 150 pixels that are not at
		// level 3. killCount rises once per pass that finds anyone, not once per unit.
		if(boss != null && stage == 4 && MainCanvas.frameCounter % 25 == 0)
		{
			ObjectList nearby = new ObjectList();
			
			for(int i = 0; i < units.size(); i++)
			{
				GameObject unit = (GameObject)units.get(i);
				if (unit == null || unit.tier != 0)
					continue;
				if(MathUtil3.isInRange(boss,  unit,  150) && unit.getLevel() != 3)
				{
					nearby.add(unit);
				}
			}
			
			if(nearby.size() > 0)
			{
				boss.setTargets(nearby);
				boss.startRoam();
				
				killCount++;
			}
		}
		
		if(killCount >= 20 && hero.getLevel() != 3)
		{
			queueDeath(hero);
			hero.reset();
		}
			
		// When the hero is at level 3, every other tier-0 unit still alive is queued for death,
		// reset and dropped from the allies.
		if(hero.getLevel() == 3)
		{
			for(int i = 0; i < units.size(); i++)
			{
				GameObject unit = (GameObject)units.get(i);
				if (unit == null || unit.equals(hero) || unit.tier != 0 || unit.getLevel() == 3)
					continue;
				queueDeath(unit);
				unit.onStart();
				unit.reset();
				allies.remove(unit);
				
			}
		}
		
		// exitScheduled makes this run once, starting a 5000 ms countdown that the block below
		// checks.
		if(killCount >= 20 && !exitScheduled)
		{
			showFloatingText(boss,  Strings.bossLines[2], 200);
			boss.stepTowards(((GameObject) hero).posX, ((GameObject) hero).posY);
			deadline = Helper.now() + (5 * 1000);
			exitScheduled = true;
			stage++;
			boss.setBehavior(0);
				
			
		}			
		
		if(exitScheduled)
		{
			// When the deadline passes, control goes to the screen manager and the unit, effect
			// and image lists are emptied.
			if((deadline - Helper.now() <= 0))
			{
				
				ScreenManager.getInstance().activate();
				
				allies.clear();
				units.clear();
				
				EffectList.frontList.clear();
				EffectList.backList.clear();
				
				ImageCache.spriteCache.clear();
				ImageCache.cache.clear();

				boss = null;
				
				autoMode = false;
			}
		}
		
		if(boss != null)
			selectedUnit = boss;
	}

	/**
	 * Tests the unit's position against the screen with margins: getStatus() on both sides,
	 * getCount() above and 1.5 times getCount() below. With a count of 20, a unit up to 30 pixels
	 * below the bottom edge still counts as on screen.
	 */
	public static boolean isOnScreen(GameObject unit)
	{
		if(unit.getPosX() >= offsetX - unit.getStatus() && unit.getPosX() <= offsetX + MainCanvas.screenWidth + unit.getStatus() && unit.getPosY() >= offsetY - unit.getCount() && unit.getPosY() <= offsetY + MainCanvas.screenHeight + unit.getCount() * 3 / 2)
			return true;
		return false;	
	}
	
	/**
	 * A rectangle counts as visible if its top-left corner lies within w pixels left of the screen
	 * or h pixels above it, or anywhere up to the right or bottom edge.
	 */
	public static boolean isRectVisible(int x, int y, int w, int h)
	{
		if(x >= offsetX - w && x <= offsetX + MainCanvas.screenWidth && y >= offsetY - h && y <= offsetY + MainCanvas.screenHeight)
			return true;
		
		return false;
	}
	
	
	/**
	 * Empties the battle lists, starts demo 39, resets the session and logs in with "-1"
	 * credentials on the selected server, then zeroes every counter and flag of the scripted
	 * sequence.
	 */
	public static void resetBattle()
	{
		projectiles.clear();
		MainCanvas.gameScreen.units.clear();
		allies.clear();
		MainCanvas.gameScreen.extraUnits.clear();
		EffectList.frontList.clear();
		EffectList.backList.clear();
		
		final String host = ServerSelectScreen.hosts[ServerSelectScreen.selected];
		final String port = "" + ServerSelectScreen.ports[ServerSelectScreen.selected];
		
		MainCanvas.gameScreen.startDemo(39);
		MainCanvas.gameScreen.resetSession();
		MainCanvas.helpScreen.login("-1", "-1", host, port);		
		
		healTimer = phaseTicks = manaTimer = 0;
		phaseLocked = false;
		arrivedCount = flashTimer = bossMode = nextState = 0;
		battleFlag = cleared = ended = false;
		
		chasers.clear();
		
	}
	
	public final void update()
	{
		// With the hero dead or at level 3, a confirm press resets the state unless the backdrop
		// is showing.
		if ((hero.hp <= 0 || hero.getLevel() == 3) && (MainCanvas.pointerHeld[0] || MainCanvas.consumeKey(5)))
		{
			if (!MainCanvas.backdrop.visible)
			{
				resetState();
			}
		}
		
		// sceneEntered makes enterScene run only once, the first time the connection is idle and
		// this screen is current.
		if(!Connection.getInstance().busy && !sceneEntered && !autoMode)
		{
			if(MainCanvas.currentScreen != null && MainCanvas.currentScreen.equals(MainCanvas.gameScreen))
			{
				sceneEntered = true;
				enterScene();	
			}
		}
		
		updateTimers();
		
		// These delays stop at -1 rather than 0, so a check for <= 0 stays true after they expire.
		if(menuDelay >= 0)
			menuDelay--;
		if(inputDelay >= 0)
			inputDelay--;
		if(actionDelay >= 0)
			actionDelay--;
		if(cooldown >= 0)
			cooldown--;
		
		// blinkFrame cycles from 0 to 39 and wraps.
		blinkFrame = (blinkFrame + 1) % 40;
		
		updatePopup();
		updateFloatingTexts();
		if(dialog != null)
		{
			dialog.update();
			if (dialog.expired)
				dialog = null;
		}
		
		if(MainCanvas.hasPointer)
		{
			if(menuButton != null && MainCanvas.currentScreen == this && !autoMode && this.isButtonVisible(menuButton))
			{
				MainCanvas.pointerReleased[0] = false;
				if(menuButton != null)
					menuButton.activate();
			}
			
			if(quickButton != null && MainCanvas.currentScreen == this && !autoMode && !Helper.compactHud && this.isButtonVisible(quickButton))
			{
				MainCanvas.pointerReleased[0] = false;
				if(quickButton != null)
					quickButton.activate();
			}
		}
		
		if(autoMode)
			updateStages();
		
		bannerTimer--;
		if(bannerTimer < 0) bannerTimer = 0;
			
		if(cursorSprite != null)
		{
			cursorSprite.nextFrame();
		}
		
		updateCamera();

		// The new camera goal is the hero centered, shifted by per-facing offsets and raised 20
		// pixels. The next frame's updateCamera eases toward it.
		BaseScreen.scrollX = ((GameObject) hero).posX - coordX + followOffsetX[hero.facing];
		BaseScreen.scrollY = ((GameObject) hero).posY - coordY + followOffsetY[hero.facing] - 20;
		
		int size = projectiles.size();
		
		// Walks backward so that removeAt(i) does not shift entries still to be visited. A control
		// whose visible flag is set after its update is dropped.
		for (int i = size - 1; i >= 0; i--)
		{
			Control control = (Control) projectiles.get(i);
			control.update();
			if(control.visible)
				projectiles.removeAt(i);
		}
		
		size = effects.size();
		
		for (int i = size - 1; i >= 0; i--)
		{
			Control control = (Control) effects.get(i);
			control.update();
			if(control.visible)
				effects.removeAt(i);
		}
		
		frameList.clear();
		
		ObjectList removed = new ObjectList();

		size = units.size();
		
		GameObject unit;
		
		// Units already finished are collected without another update. Tiers 2, 10, 11 and 12 are
		// updated but never collected here. Other units that finish during this update with index
		// -1 are collected, and tier 0 units get onDeath first, unless a suppress flag is set or
		// the tier is 100.
		for (int i = size - 1; i >= 0; i--)
		{
			
			unit = (GameObject) units.get(i);
			if (unit.finished)
			{
				if (unit.equals(selectedUnit))
					selectedUnit = null;
				
				removed.add(unit);
			} else
			{
				if(unit.tier != 2 && unit.tier != 10 && unit.tier != 11 && unit.tier != 12)
				{
					unit.update();
					if(unit.finished && unit.getIndex() == -1)
					{
						
						if(selectedUnit != null && unit != null && selectedUnit.equals(unit))
							selectedUnit = null;
							
						if(!suppressRemoval && !suppressCleanup && !suppressDespawn && unit.tier != 100)
						{
							if(unit.tier == 0) unit.onDeath();
							
							removed.add(unit);
						}
					}
				}
				else
				{
					unit.update();
				}
			}
		}
		
		MathUtil.sortByPosition(units);
		
		//Try to get the closest target
		if (MainCanvas.frameCounter % 3 == 0)
		{
			unit = findNearestTarget(); 
			
			if (unit != null && unit.canMove() && MainCanvas.overlay == null && unit.tier != 0 && !unit.isSolid())
				selectedUnit = unit;

		} 

	
		
		if (selectedUnit != null && (selectedUnit.tier == 100 || selectedUnit.finished)) 
		{
			selectedUnit = null;
		}
		
		EffectList.frontList.updateAll();
		EffectList.backList.updateAll();
		
		updateTimersExtra();
		
		if(selectionDelay > 0)
		{
			selectionDelay--;
			if(selectionDelay == 0)
			{
				Helper.now();
			}
		}
		//Update the chat input if active
		if (chatPending && MainCanvas.currentScreen == this)
		{
			chatField.update();			
		}
		
		//And the second input if active
		if (noteActive && MainCanvas.currentScreen == this)
		{
			noteInput.update();
			
		}
		
		//Expire the marker once its time is up
		if (markerId != -1 && markerExpiry != -1)
		{
			if (Helper.now() > markerExpiry)
			{
				markerId = -1;
				markerExpiry = -1;
			}
			
		}
		
		// Decays by a tenth of the frame delta and floors at 0. A delta of 50 takes off 5.
		if (bossCount > 0)
		{
			bossCount -= MathUtil3.delta / 10;
			if (bossCount < 0) bossCount = 0;
		}
		
		//Remove finished units
		size = removed.size();
		for(int i = 0; i < size; i++)
		{
			units.remove(removed.get(i));
		}
		
		updateToasts();
		pruneCache();
		
		if(pendingTimer > 0)
			pendingTimer--;
		else
			pendingTimer = 0;
		
		// On a portal map with cursor index 29, while the hero is inside the bounds (with 16
		// pixels of slack left and top and 40 pixels right and bottom), the selection becomes the
		// portal under the hero.
		if(Camera.portalMap && cursorIndex == 29)
		{
			if (((GameObject) hero).posX < boundsLeft - 16 || ((GameObject) hero).posX > boundsRight + 40 || ((GameObject) hero).posY < boundsTop - 16 || ((GameObject) hero).posY > boundsBottom + 40)
			{
				size = units.size();
				unit = null;
				for(int i = 0; i < size; i++)
				{
					units.get(i);
				}
			}
			else
				selectedUnit = findPortalNear(hero);		
		}
		
		// Trims the oldest history entry by one per frame while there are more than 30.
		if(history.size() > 30)
			history.removeAt(0);
		
		if(((Actor) hero).state != 3 && overlayLock && MainCanvas.currentScreen instanceof GameScreen && MainCanvas.overlay != null && !hero.dead && Camera.mapId != 0 && Camera.mapId != 201 && Camera.mapId != 70 && Camera.mapId != 80)
			MainCanvas.overlay = null;
		
		if(Camera.mapId == 0 || Camera.mapId == 70 || Camera.mapId == 80)
			overlayLock = false;
		
			
		// While the hero has a move target, the cursor sprite is pinned to the anchor tile.
		if(hero.moveTarget != null)
		{
			if(cursorAnchor != null)
			{
				cursorSprite.tileX = (short) cursorAnchor.x;
				cursorSprite.tileY = (short) cursorAnchor.y;
			}
		}
		
		if(!hero.dead && MainCanvas.settings.toggles[0] && autoBattle && ((Actor) hero).state != 3)
		{
			updateAutoTarget();
			checkBuffExpiry();
		}
		
		if(MainCanvas.settings.toggles[1])
			tryUseHealing(MainCanvas.settings.healItem);
		if(MainCanvas.settings.toggles[3])
			tryUseMana(MainCanvas.settings.manaItem);
		
		if(MainCanvas.frameCounter % 20 == 0)
			SkillEffect.purgeCache();
			
		if(highlightMode > 0)
		{
			// A tap in the 18×20 box near the top-right corner ends highlight mode. It opens the
			// main menu with the current character preselected when it is found.
			if(MainCanvas.hasPointer && hero.getLevel() != 3 && MainCanvas.pointerHeld[0] && MainCanvas.isPointerInRect(MainCanvas.screenWidth - 15 - 35, 45, 18, 20, 0))
			{
				highlightMode = 0;
				
				if (characterInfo != null)
				{
					int index;
					if ((index = Holder.findIndex(characterInfo.name, (byte) characterInfo.param)) >= 0)
						MainCanvas.mainMenu.selection = index;
				}
				
				MainCanvas.mainMenu.refresh();
				MainCanvas.mainMenu.switchTo(this);
				MainCanvas.pointerHeld[0] = false;
				
			}
		}
		
		//If chat input not active, attempt to activate it
		if(MainCanvas.consumeKey(10) && !chatPending)
		{
			chatPending = true;
			inputText = chatField.text;
			leftCommand = confirmButton;			
			chatField.open();			
			rightCommand = cancelButton;			
			
			MainCanvas.clearKeyTaps();
		}
		
		if(MainCanvas.consumeKey(10) && !noteActive)
		{
			chatPending = true;
			inputText = noteInput.text;
			leftCommand = confirmButton;			
			noteInput.open();			
			rightCommand = cancelButton;			
			MainCanvas.clearKeyTaps();
		}
		
		//A forced target overrides the current selection
		if(forcedTarget != null)
		{
			if(selectedUnit == null)
				selectedUnit = forcedTarget;
			
			if(selectedUnit != null && !selectedUnit.equals(forcedTarget))
				selectedUnit = forcedTarget;
		}
		
		// Key 13 triggers the quick button only when no chat, panel, overlay or auto mode is
		// active.
		if(!chatPending && !MainCanvas.effects.visible && !MainCanvas.backdrop.visible && !MainCanvas.settings.visible && MainCanvas.overlay == null && !HudPanel.open && !autoMode && MainCanvas.currentScreen == this && MainCanvas.consumeKey(13))
			quickButton.activate();
	
		if(homeCooldown <= 0 && canShowHome)
		{
			// The home button opens HUD tab 5 with homeEntries. It needs no selection, or a solid
			// one, so that a tap meant for a target does not open it.
			if(MainCanvas.pointerHeld[0] && MainCanvas.hasPointer && !autoMode && hero.getLevel() != 3 && MainCanvas.currentScreen == this && (selectedUnit == null || selectedUnit != null && selectedUnit.isSolid()) && MainCanvas.isPointerInRect(MainCanvas.screenWidth - ScaledGraphics.scaledWidth(homeImage) - 5, 5, 30, 30, 0))
			{
				HudPanel.requested = true;
				HudPanel.tab = 5;
				HudPanel.getInstance().attach(this);
				HudPanel.getInstance().entries = homeEntries;
			}
		}
		
		super.handleKeys();
		
		// A pending button fires on the 11th frame after it was set.
		if (pendingButton != null)
		{
			pendingPressTicks++;
			if (pendingPressTicks > 10)
			{
				pendingButton.activate();
				pendingButton = null;
				pendingPressTicks = 0;
			}
			
		}
		
		if(effectObjects.size() > 0)
		{
			// Wind is updated once per frame, before every particle effect is updated.
			ParticleEffect.updateWind();
			ParticleEffect effect = null;
			for(int i = 0; i < effectObjects.size(); i++)
			{
				effect = (ParticleEffect)effectObjects.get(i);
				effect.update();
			}
		}
	}
	
	/**
	 * Sets slot to a health-bar level for the selection and, when no target is forced, drops
	 * distant targets and every 30 frames picks the nearest eligible unit. Distances of 60 and 192
	 * pixels (12 tiles of 16) are the cut-offs.
	 */
	private void updateTargeting()
	{
		if (autoMode)
		{
			slot = 0;
			return;
		}
		
		if(chasing)
		{
			if (selectedUnit != null && selectedUnit.isSolid() && (selectedUnit.isFrozen() || selectedUnit.isDone()) && DistanceUtil.distance(hero, selectedUnit) > 60)
				selectedUnit = null;
			
			if (selectedUnit != null && DistanceUtil.distance(hero, selectedUnit) > 12 * 16)
			{
				selectedUnit = null;
				chasing = false;
			}
			
		}
		
		//Update the target's health bar level
		if (selectedUnit != null)
		{
			if (selectedUnit.tier == 0 || selectedUnit.tier == 1)
			{
				if (selectedUnit.getWeight() > 0)
				{
					// Quarters of energy per weight, clamped to 3 and then inverted, so 0 means
					// full and 3 means low. Energy 30 of weight 100 gives 120/100 = 1, and |1-3| =
					// 2. The long multiply keeps energy*4 from overflowing, and a weight of 0 or
					// less leaves slot as it was.
					slot = (byte) ((int) ((selectedUnit.getEnergy() * 4L) / selectedUnit.getWeight()));
					if (slot > 3) slot = 3;

					slot = (byte) Math.abs(slot - 3);
				}
			}
			else slot = 0;
		} 
		else
			slot = 0;
		
		if(forcedTarget == null)
		{
			//If overlay visible, abort
			if(MainCanvas.overlay != null)
				return;
			
			//If selected unit is not in screen range, prepare to retarget
			if (selectedUnit == null || (selectedUnit != null && DistanceUtil.distance(hero, selectedUnit) > 12 * 16)) 
			{
				if(!chasing)
					chasing = true;
			}
			
			//Throttle target search
			if(retargetTimer >= 0) retargetTimer--;

			//If chasing, pick the closest eligible unit
			if (chasing && retargetTimer <= 0 && !autoBattle)
			{
				int smallest = 100000000;
				int index = -1;
				retargetTimer = 30;
				for (int i = 0; i < units.size(); i++)
				{
					GameObject unit;
					int dist;
					
					if ((unit = (GameObject) units.get(i)) != null)
					{
						// Skips the hero, idle tier-0 units that are neither solid nor moving, and
						// tier-1 units with level 1, 5 or 8 or id 4 or 6. The same test is
						// repeated below on the winner.
						if (unit.equals(hero) || (unit.tier == 0 && !unit.isSolid() && !unit.isMoving()) || (unit.tier == 1 && (unit.getLevel() == 1 || unit.getLevel() == 5 || unit.getLevel() == 8 || unit.getId() == 4 || unit.getId() == 6)))
							continue;
						
						if ((dist = DistanceUtil.distance(hero, unit)) < smallest)
						{
							smallest = dist;
							index = i;
						}
						
					}
					
				}
				
				if (index == -1)
					chasing = false;
				
				GameObject unit;
				if (index != -1 && !(unit = (GameObject) units.get(index)).equals(selectedUnit))
				{
					if (unit.tier == 1 && (unit.getLevel() == 1 || unit.getLevel() == 5 || unit.getLevel() == 8 || unit.getId() == 4 || unit.getId() == 6))
						return;
					
					if(unit.isSolid() && DistanceUtil.distance(unit, hero) > 60)
						return;
					
					if(unit.isVisible())
						selectedUnit = unit;
				}
			}
		}
	}

	/**
	 * Advances each floating text's expiry and removes the ones that have expired.
	 */
	private static void updateFloatingTexts()
	{
		for (int i = 0; i < floatingTexts.size(); i++)
		{
			TimedBuff buff;
			if ((buff = (TimedBuff) floatingTexts.get(i)) != null)
			{
				buff.updateExpiry();
				if (buff.expired)
					floatingTexts.remove(buff);
			}
		}
	}

	/**
	 * Draws one row per tracked unit, 20 pixels apart, starting near y=47: a label with a shadow
	 * offset by 1 pixel and a 30-pixel bar. The fill width is 30·energy/weight clamped to 3..30
	 * and drawn 2 pixels narrower, so energy 50 of weight 100 gives 15 and a 13-pixel fill.
	 */
	private void drawTrackedUnits(ScaledGraphics g)
	{
		int size;
		
		if((size = trackedUnits.size()) > 0)
		{
			for (int i = 0; i < size; i++)
			{
				GameObject unit = (GameObject)trackedUnits.get(i);
				
				if(unit != null)
				{
					Font.shadow.drawString(g, unit.getLabel(), 3,  50 + i * 20 + 1 - 3, 0, false);
					Font.main.drawString(g, unit.getLabel(), 2,  50 + i * 20     - 3, 0, false);
					
					g.setColor(0x000000);
					g.fillRect(2, 62 + i * 20     - 3, 30, 3);
					int width;

					if ((width = (int) ((long) 30 * unit.getEnergy() / unit.getWeight())) <= 3)
						width = 3;
					else if (width > 30) width = 30;
					
					g.setColor(0xFF7A051D);
					g.fillRect(3, 62 + i * 20 + 1 - 3, 28, 1);
					g.setColor(0xFFF62748);
					g.fillRect(3, 62 + i * 20 + 1 - 3, width - 2, 1);
				}
			}
		}

	}
		
	/**
	 * Stacks floating texts 18 pixels apart from y=35 along the right edge.
	 */
	private static void drawFloatingTexts(ScaledGraphics g)
	{
		for (int i = 0; i < floatingTexts.size(); i++)
		{
			TimedBuff buff;
			if ((buff = (TimedBuff) floatingTexts.get(i)) != null)
				buff.draw(g, MainCanvas.screenWidth - 25 + 1, 35 + i * 18);
		}
	}


	/**
	 * Returns the last tier-10 unit whose box (x from +2 to +30, y from 0 to +28 relative to its
	 * position) contains the target, or null when none matches or the map has no portals.
	 */
	private GameObject findPortalNear(GameObject target)
	{
		GameObject found = null;
		GameObject candidate = null;
		
		if(Camera.portalMap)
		{
			for(int i = 0; i < units.size(); i++)
			{
				candidate = (GameObject) units.get(i);
				if(candidate.tier == 10 && target.posX >= candidate.posX + 2 && target.posX <= candidate.posX + 30 && target.posY >= candidate.posY && target.posY + 2 <= candidate.posY + 30)
				{
					found = candidate;
				}
			}
		}
		
		return found;
	}
	
	/**
	 * Scrolls the first queued message left 2 pixels per frame. Once its whole width has left the
	 * screen, it is dropped and the ticker restarts 20 pixels from the right edge.
	 */
	private void updateToasts()
	{
		if(messageQueue != null && messageQueue.size() > 0)
		{
			tickerX -= 2;
			String s = (String)messageQueue.get(0);
			if (tickerX + FontSet.small.stringWidth(s) < 0)
			{
				messageQueue.removeAt(0);
				tickerX = MainCanvas.screenWidth - 20;

			}
		}
	}
		
	/**
	 * Releases and removes every cached image that is not pinned and was loaded more than 60
	 * seconds ago. loadedAt is compared in seconds, so now() is divided by 1000.
	 */
	private static void pruneCache()
	{
		Enumeration e = ImageCache.cache.keys();

		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();

			ImageHolder holder;
			if (!(holder = (ImageHolder) ImageCache.cache.get(key)).pinned && (Helper.now()/1000) - holder.loadedAt > 60)
			{

				holder.release();

				ImageCache.cache.remove(key);
			}
		}
	}
}
