/*
 * Renders the main play view once per frame and handles the player's pending chat and note text.
 * draw() paints in a fixed order: the map layer, scene items and units interleaved row by row,
 * effects, projectiles and unit overlays, then the HUD (status panel, action bar, gold counter,
 * input fields, icons and badges). Later calls paint over earlier ones, so moving a call changes
 * what sits on top. Several drawing steps sit in try blocks that drop exceptions, so one failing
 * layer does not stop the rest of the frame. Most state is static and shared with MainCanvas,
 * Camera, BattleScreen and Config.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements GameListener {
	public static String label, gameVersion;
	public int cursorX3, colCount, cellSize, hasExcludedId, viewX, viewY;
	public int[] dirX = { -1, 2, 1, -2 }, dirY = { -3, 2, -1, 1 };
	public int selectedIndex7 = -1;
	public static int counter;
	public static boolean paused, centeredY;
	public ObjectList units = new ObjectList(), effects = new ObjectList();
	public static ObjectList projectiles;
	public int menuState = 0, shakeTicks, cooldown;
	public boolean visible = true, dirty = false;
	public static Image levelIcon, highlightIcon, goldIcon;
	public static RandomSource activeTask;
	public boolean chatPending = false,
	notePending;
	public Cursor chatField = new Cursor(), noteInput = new Cursor(); 
	public static Image[] counterIcons, buttonImages, toggleImages, barImages;
	public static Image selectIcon, homeImage, tileImage, bannerIcon;
	private boolean togglePressed;
	public GameObject selectedUnit;
	public static int goldAmount;
	public static String[] chatLines;
	public static byte highlightMode;
	private static boolean canShowHome;
	public static boolean inputLocked, autoMode;
	public static ObjectList effectObjects;
	public static ObjectMap objectMap;
	public int actionCount, animFrame, clearColor; 
	public static int cooldown3;
	public String labelText;
	public int labelStyle, labelTimer, castCooldown, flagKind;
	public static Image badgeImage2;
	public MenuItem homeButton, cancelButton, hudLeft, hudTop, actionMenu;
	public static TimerBar dialog;
	public short itemId;
	/**
	 * Screen positions of the action-bar buttons and the toggle button, read by drawActionBar when
	 * a pointer is present.
	 */
	public static int slot0X, slot0Y, slot1X, slot1Y, panelX, panelY, menuX, menuY, buttonX, buttonY, buttonX2, buttonY2, bannerTimer, barTextOffset, renderPass;
	/**
	 * Per-slot values passed to each slot's draw call, used only in the compact HUD layout.
	 */
	public int[] offsets;
	/**
	 * Pixel width the experience bar reaches at full experience; see the scaling in
	 * drawStatusPanel.
	 */
	public int barMaxWidth;
	/**
	 * X positions of the slot number labels "1", "2", and so on, drawn only in the compact HUD.
	 */
	private int[] labelXs;
	public ObjectList pendingList;
	/**
	 * Only the first queued message is shown, as a ticker line at the x position held in
	 * frameIndex2.
	 */
	public ObjectList messageQueue;
	public int frameIndex2, idleTicks;
	public static int[] slotXs, colorTable, colorTable2;

	private MapRenderer cursorAnchor;
	private SpriteAnimator cursorSprite;
	
	public static Badge[] levels;
	public static BattleScreen hero;
	public boolean stateFlag;

	
	/**
	 * Returns at once when not visible. rollRandomEvent runs before the dirty check, so it still
	 * runs on frames that stop there.
	 */
	public final void draw(ScaledGraphics g) {
		if (!this.visible) {
			return;
		}
		MainCanvas.resetViewport(g);
		rollRandomEvent(g);
		if (this.dirty) {
			return;
		}
		// Only whether clearColor is -1 matters here; the screen is always filled with the same
		// fixed colour.
		if (this.clearColor != -1) {
			g.setColor(-16333831);
			g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		}
		int offsetX = 0, offsetY = 0;
		// The same random value is added horizontally and subtracted vertically, so a shake moves
		// the view diagonally.
		if (this.shakeTicks > 0) {
			offsetX = activeTask.nextInt(2);
			offsetY = offsetX;
		}
		g.translate(-BaseScreen.offsetX + offsetX,
				-BaseScreen.offsetY - offsetY);
		try {
			drawLayer(g, 0);
			Camera.draw(g);
		} catch (Exception exception) {
		}
		if (hero.moveTarget != null && this.cursorAnchor != null) {
			this.cursorSprite.draw(g);
		}
		EffectList.frontList.drawAll(g);
		// Null entries in the effect list are skipped instead of ending the loop.
		for (int c = 0; c < this.effects.size(); c++) {
			Control control = null;
			if ((control = (Control) this.effects.get(c)) != null) {
				control.draw(g);
			}
		}
		// Both indexes carry over from row to row, so each list is walked only once. This relies
		// on items being ordered by tileY and units by posY >> 4; an item whose row has already
		// passed is stepped over without being drawn.
		int itemIndex = 0, unitIndex = 0;
		try {
			if (Camera.sceneItems != null) {
				// scene items and units are drawn row by row so that lower rows overlap upper ones
				for (int row = this.colCount - (ScreenInfo.height / Camera.tileSize + 1); row < this.viewY
								+ (ScreenInfo.height / Camera.tileSize + 1); row++) {
					if (GameScreen.renderPass == 1) {
						int itemCount = Camera.sceneItems.size();
						SceneItem item;
						while (itemIndex < itemCount
								&& (item = (SceneItem) Camera.sceneItems
										.get(itemIndex)) != null) {

							// An item on a later row ends this row's scan and stays at itemIndex
							// for that row.
							if (item.tileY == row) {
								if (!item.isVisible(BaseScreen.offsetX)) {
								} else if (!item.hasEntry(1)) {
									// Overlays are keyed by the row followed by the tile column as
									// text; row 5 and tileX 12 give "512". The back part is drawn
									// under the item and the front part over it.
									EventList list = null;
									if ((!Config.debugMode)
											&& (list = (EventList) Camera.overlays
													.get(row + "" + item.tileX)) != null) {
										list.drawBack(g);
									}
									item.draw(g);
									if ((!Config.debugMode) && (list != null)) {
										list.drawFront(g);
									}
								}
							} else if (item.tileY > row) {
								break;
							}
							itemIndex++;
						}
					}
					GameObject obj;
					int unitCount = this.units.size();
					// Units are taken only from row colCount to viewY + 2. Units whose row (posY
					// >> 4, so posY 160 is row 10) lies above colCount are drawn together with the
					// first row in that window.
					if ((row >= this.colCount) && (row <= this.viewY + 2)) {
						while ((unitIndex < unitCount)
								&& ((GameObject) (obj = (GameObject) this.units
										.get(unitIndex))).posY >> 4 <= row) {
							// Off-screen and finished units are still passed over, so the index
							// keeps moving.
							if (isOnScreen(obj)) {
								if (!obj.finished) {
									obj.paint(g);
								}
							}
							unitIndex++;
						}
					}
				}
				// Drawn after every row, so the top layer covers the items and units.
				Camera.drawTop(g);
			}
		} catch (Exception e) {
		}
		drawLayer(g, 1);
		drawTargetMarker(g);
		for (int c = 0; c < projectiles.size(); c++) {
			Control control = null;
			if ((control = (Control) projectiles.get(c)) != null) {
				control.draw(g);
			}
		}
		int m = 0;
		GameObject obj = null;
		int unitTotal2 = this.units.size();
		// Overlays are painted for every non-null unit, with no on-screen check.
		for (m = 0; m < unitTotal2; m++) {
			if ((obj = (GameObject) this.units.get(m)) != null) {
				obj.paintOverlay(g);
			}
		}
		Badge staticLevel;
		if (levels != null) {
			int u;
			for (u = 0; u < levels.length; u++) {
				if ((staticLevel = levels[u]) != null) {
					staticLevel.draw(g);
				}
			}
		}
		EffectList.backList.drawAll(g);
		try {
			drawMarkers(g);
		} catch (Exception e) {
		}
		if (effectObjects.size() > 0) {
			if (!Camera.effectsHidden) {
				if (effectObjects.size() > 0) {
					for (int c = 0; c < effectObjects.size(); c++) {
						ParticleEffect particle = null;
						if ((particle = (ParticleEffect) effectObjects.get(c)) != null) {
							particle.paint(g);
						}
					}
				}
			}
		}
		// If drawUnitInfo throws, the viewport reset that follows it is skipped as well.
		try {
			drawUnitInfo(g);
			MainCanvas.resetViewport(g);
		} catch (Exception e) {
		}
		drawStatusPanel(g);
		try {
			if (this == MainCanvas.currentScreen) {
				drawActionBar(g);
			}
		} catch (Exception e) {
		}
		super.draw(g);
		if (this.messageQueue != null && this.messageQueue.size() > 0) {
			drawMessage(g);
		}
		MainCanvas.resetViewport(g);
		if ((Camera.isCutscene()) && (MainCanvas.hasPointer)) {
			this.hudTop.paint(g);
			this.hudLeft.paint(g);
		}
		MainCanvas.resetViewport(g);
		drawOverlays(g);
		drawExtras(g);
		// In the compact HUD the input fields are always painted; otherwise they are hidden in
		// low-memory mode.
		if (Config.compactHud) {
			if (this.chatPending) {
				this.chatField.paint(g);
			}
			if (this.notePending) {
				this.noteInput.paint(g);
			}
		} else {
			if ((this.chatPending) && (!Config.lowMemory)) {
				this.chatField.paint(g);
			}
			if ((this.notePending) && (!Config.lowMemory)) {
				this.noteInput.paint(g);
			}
		}
		drawGoldCounter(g);
		drawBadge(g);

		// Centred horizontally by subtracting 31 from the half width, and placed 30 pixels above
		// the bottom edge.
		if (dialog != null) {
			dialog.draw(g, MainCanvas.screenWidth / 2 - 31,
					MainCanvas.screenHeight - 30);
		}
		drawFloatingTexts(g);
		int iconFrame = 0;
		// The home icon appears only outside loading and autoMode, when the cooldown has run out
		// and this screen is current, and when no unit is selected or the selected unit is solid.
		if ((!Camera.isLoading()) && (cooldown3 <= 0) && (canShowHome)
				&& (!autoMode)
				&& (hero.getState() != 3)
				&& (MainCanvas.currentScreen == this)
				&& ((this.selectedUnit == null) || ((this.selectedUnit != null) && (this.selectedUnit
						.isSolid())))) {

			// The frames are 19-pixel bands in one image, so frame 1 starts at y = 19.
			if (this.animFrame > 20) {
				iconFrame = 1;
			}
			g.drawRegion(homeImage, 0, iconFrame * 19, 18, 19, 0, MainCanvas.screenWidth
							- ScaledGraphics.scaledWidth(homeImage) - 5, 5, 0);
			try {
				String[] wrappedLines = new String[1];
				wrappedLines[0] = "";
				if (GameScreen.chatLines != null) {
					// A copy of the chat lines is taken first, so the loop draws a single snapshot
					// of the array.
					String[] lines = new String[GameScreen.chatLines.length];
					int l;
					for (l = 0; l < GameScreen.chatLines.length; l++) {
						lines[l] = GameScreen.chatLines[l];
					}
					for (l = 0; l < lines.length; l++) {
						if ((lines[l] != null) && (!lines[l].equals(""))) {
							// The shadow copy is drawn 1 pixel right and down, and the front text
							// over it; lines are spaced by the font height plus 2.
							Fonts.shadow.drawString(
									g,
									lines[l],
									MainCanvas.screenWidth
											- ScaledGraphics.scaledWidth(homeImage) - 10
											+ 1, l * (Fonts.shadow.height + 2) + 1 + 2, 1,
									false);

							Fonts.front.drawString(
									g,
									lines[l],
									MainCanvas.screenWidth
											- ScaledGraphics.scaledWidth(homeImage) - 10, l
											* (Fonts.shadow.height + 2) + 2, 1, false);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		if ((highlightMode > 0) && (!autoMode)
				&& (hero.getState() != 3) 
				&& (MainCanvas.currentScreen != null)
				&& (MainCanvas.currentScreen.equals(this))) {
			int off = 0;
			// This blinks against the home icon. Frame 1 is used below 20 here but above 20 there,
			// and at exactly 20 both use frame 0. The frames are 13 pixels tall.
			if (this.animFrame < 20) {
				off = 1;
			}
			g.drawRegion(highlightIcon, 0, off * 13, 18, 13, 0, MainCanvas.screenWidth - 15 - 35,
					45, 0);
		}
		drawSelectionBox(g);
		if ((Config.compactHud) && (MainCanvas.backdrop.shown)
				&& (MainCanvas.currentScreen != HudPanel.getInstance()) && (!autoMode)) {
			g.fillPattern(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

		}
		if ((MainCanvas.hasPointer) && (MainCanvas.currentScreen == this)) {
			paintOverlay(g);
		}
		// Drawn last, so the item badge stays above everything else.
		drawItemBadge(g);
	}

	private void drawItemBadge(ScaledGraphics g) {
		// An itemId of -1 means no item badge.
		if (this.itemId != -1) {
			if (!autoMode) {
				ImageHolder itemImage = ItemRegistry.get(this.itemId);
				if (itemImage != null) {
					if (itemImage.image != null) {
						g.drawImage(itemImage.image, 125, 2, 0);
						// The count is shown only while the held item has at least one unit left.
						if ((BattleScreen.heldItem != null)
								&& (BattleScreen.heldItem.count > 0)) {
							FontSet.normal.drawString(
									g,
									"" + BattleScreen.heldItem.count,
									143,
									6, 0,
									false);
						}
					}
				}
			}
		}
	}

	private static void drawBadge(ScaledGraphics g) {
		// The badge is shown only while input is locked.
		if (!GameScreen.inputLocked) {
			return;
		}
		g.drawImage(badgeImage2, MainCanvas.screenWidth - 104, 35, 0);
	}

	private void drawGoldCounter(ScaledGraphics g) {

		if (Camera.isCutscene()) {
			return;
		}
		if (autoMode) {
			return;
		}
		if ((MainCanvas.currentScreen != null)
				&& (MainCanvas.currentScreen != this)) {
			return;
		}
		if (this.menuState == 2) {
			return;
		}
		if (MainCanvas.particles.shown) {
			return;
		}
		if (MainCanvas.effects.shown) {
			return;
		}
		if (BattleScreen.ready) {
			return;
		}
		if (MainCanvas.overlay != null) {
			return;
		}
		// While chat or note text is pending nothing is drawn, because the branch that draws is
		// the else branch.
		if ((this.chatPending) || (this.notePending)) {

		} else {
			if (MainCanvas.backdrop.shown) {
				return;
			}
			if ((MainCanvas.currentScreen != null)
					&& (MainCanvas.currentScreen != this)) {
				return;
			}
			// Example: a screen height of 320 puts the icon at y = 311 and the amount at y = 310,
			// just right of the icon.
			int y = MainCanvas.screenHeight - 5;

			g.drawImage(goldIcon, 2, y - 1 - 3, 0);
			FontSet.emphasis.drawString(g, "" + GameScreen.goldAmount,
					2 + ScaledGraphics.scaledWidth(goldIcon) + 2, y - 2 - 3, 0,
					false);
			drawQueuedUnits(g);
		}
	}

	private void drawOverlays(ScaledGraphics g) {
		// The action menu is shown only while the hero's stage is below 10.
		if (hero.stage < 10) {
			if (this.actionMenu != null) {
				this.actionMenu.paint(g);
			}
		}
		if (this.homeButton != null) {
			if (!autoMode) {
				if (MainCanvas.currentScreen == this) {
					this.homeButton.paint(g);
				}
			}
		}
	}

	private void drawMessage(ScaledGraphics g) {
		MainCanvas.resetViewport(g);

		if (!MainCanvas.hasPointer) {
			g.drawImage(ScreenInfo.messageBackground, 0,
					MainCanvas.screenHeight + 3, 36);
		}
		// Clips to a 20-pixel strip along the bottom, inset 15 pixels on each side, so the
		// scrolling text is cut at those edges.
		g.setClip(15, MainCanvas.screenHeight - 20,
				MainCanvas.screenWidth - 30, 20);
		String lineM = (String) this.messageQueue.get(0);
		FontSet.ticker.drawString(g, lineM, this.frameIndex2, MainCanvas.screenHeight
				- 10 - FontSet.ticker.getHeight() / 2, 0, false);
		g.setClip(0, 0, MainCanvas.screenHeight, MainCanvas.screenWidth);
	}

	/**
	 * Chat text is handled before note text. An empty chat field returns at once, so a pending
	 * note waits for a later call.
	 */
	public final void flushInput() {
		String text = "";
		if (this.chatPending) {
			// With a pointer, chatPending is cleared before the empty check. Without one it stays
			// set, and the field remains open.
			if (MainCanvas.hasPointer) {
				text = this.chatField.text;
				this.chatPending = false;
				if (text.equals("")) return;
				this.chatField.setText("");
				GameScreen.submitChat(text);
				// The chat field is left active after sending, while the note field is made
				// inactive.
				this.chatField.active = true;
			} else {
				if ((text = this.chatField.text).equals("")) return;
				this.chatField.setText("");
				GameScreen.submitChat(text);
				this.chatField.active = true;
			}
		}
		if (this.notePending) {
			text = this.noteInput.text;
			this.notePending = false;
			if (text.equals(""))
				return;
			this.noteInput.setText("");
			this.noteInput.active = false;
			PacketSender.getInstance().sendNote(text);
		}
	}

	/**
	 * The hero's chat text is cleared, the message is shown above the hero, logged as "label:
	 * text" and sent. In debug mode the text "pchar" also switches the character info display, and
	 * it is still sent.
	 */
	private static void submitChat(String text) {
		hero.chatText = null;
		GameScreen.showFloatingText(hero, text, 50);
		ChatLog.getInstance().add(((Unit) hero).label + ": " + text, null);
		PacketSender.getInstance().sendChat(text);
		if ((text != null) && (Config.debugMode)
				&& (text.equals("pchar"))) {
			PlayerInfo.showCharInfo = !PlayerInfo.showCharInfo;
		}
	}

	/**
	 * Keeps one digit after the point, cut off rather than rounded, and drops that digit when it
	 * is 0. For 1,250,000 the whole part is 1 and 12 % 10 gives 2, so the result is "1.2m"; 1,050
	 * gives "1k"; 999 and any negative value stay plain.
	 */
	public static String formatCount(int value) {
		if (value >= 1000000000) {
			int whole = value / 1000000000;
			int fraction = (value / 100000000) % 10;
			if (fraction != 0) {
				return whole + "." + fraction + "B";
			}
			return whole + "B";
		} else if (value >= 1000000) {
			int whole = value / 1000000;
			int fraction = (value / 100000) % 10;
			if (fraction != 0) {
				return whole + "." + fraction + "m";
			}
			return whole + "m";
		} else if (value >= 1000) {
			int whole = value / 1000;
			int fraction = (value / 100) % 10;
			if (fraction != 0) {
				return whole + "." + fraction + "k";
			}
			return whole + "k";
		}
		return value + "";
	}

	private void drawStatusPanel(ScaledGraphics g) {
		// With a pointer, a scale above 1 and the full HUD, the panel is hidden while HudPanel is
		// the current screen.
		if ((MainCanvas.hasPointer) && (ScaledGraphics.scale > 1)
				&& (!Config.compactHud)) {
			if (MainCanvas.currentScreen.equals(HudPanel.getInstance())) {
				return;
			}
		}
		if (Camera.isCutscene()) {
			return;
		}
		MainCanvas.resetViewport(g);
		g.drawImage(barImages[0], 0, 0, 20);
		g.drawRegion(barImages[2], 0, 0, ScaledGraphics.scaledWidth(barImages[2]),
				ScaledGraphics.scaledHeight(barImages[2]) / 2, 0, 47,
				4, 0);
		g.drawRegion(barImages[2], 0, ScaledGraphics.scaledHeight(barImages[2]) / 2,
				ScaledGraphics.scaledWidth(barImages[2]),
				ScaledGraphics.scaledHeight(barImages[2]) / 2, 0,
				47, 15, 0);
		int widthHP = 0, widthSP = 0, spWidth = 0;
		// The bar is hp * 60 / maxHp, clamped to the range 1 to 60. For example, 37 of 200 gives
		// 2220 / 200 = 11, and 1 of 1000 gives 0, which is raised to 1 so a living hero always
		// shows a pixel.
		if ((hero.hp > 0) && (hero.maxHp > 0)) {
			widthHP = (hero.hp * 60) / hero.maxHp;
			if (widthHP <= 0) {
				widthHP = 1;
			} else if (widthHP > 60) {
				widthHP = 60;
			}
			// The top half of the bar image is used for HP and the bottom half for MP, at rows 5
			// and 16.
			g.drawRegion(barImages[1], 0, 0, widthHP,
					ScaledGraphics.scaledHeight(barImages[1]) / 2, 0,
					48, 5, 0);
		}
		if ((hero.mp > 0) && (hero.maxMp > 0)) {
			widthSP = (hero.mp * 60) / hero.maxMp;
			if (widthSP <= 0) {
				widthSP = 1;
			} else if (widthSP > 60) {
				widthSP = 60;
			}
			g.drawRegion(barImages[1], 0,
					ScaledGraphics.scaledHeight(barImages[1]) / 2, widthSP,
					ScaledGraphics.scaledHeight(barImages[1]) / 2, 0, 48,
					16, 0);
		}
		if (hero.scoreMode >= 0) {
			int[] stats = hero.getScore();
			FontSet.titleFonts[0].drawString(
					g,
					stats[0] + " : " + stats[1],
					5,
					44,
					0, false);
		}
		String chResult;
		if (!(chResult = hero.getTitle()).equals("")) {
			FontSet.titleFonts[0].drawString(g, chResult, 5, 54, 0, false);
			FontSet.subtitleFonts[0].drawString(g, PlayerInfo.subtitle, 5, 68, 0, false);
		}
		// The buff and debuff icons are shown when the frame counter mod 10 is above 3, so they
		// blink on for six frames out of every ten.
		if (MainCanvas.frameCounter % 10 > 3) {
			if (hero.buffTicks > 0) {
				g.drawImage(counterIcons[0], MainCanvas.screenWidth - 2, 39,
						24);
			}
			if (hero.debuffTicks > 0) {
				g.drawImage(counterIcons[1], MainCanvas.screenWidth - 2, 50,
						24);
			}

		}
		MainCanvas.resetViewport(g);
		// Clips the portrait to a 30 by 34 area.
		g.setClip(5, 1, 30, 34);
		if ((Config.compactHud) || (Config.lowMemory)) {
			g.fillRect(0, 0, 0, 0);
		}
		hero.drawPortrait(g, 5 + 12, 60);
		MainCanvas.resetViewport(g);
		FontSet currentFont = FontSet.normal;
		// The font changes only while castCooldown is positive; the MP text always uses the normal
		// font.
		if (this.castCooldown > 0) {
			if (this.flagKind == 1) {
				currentFont = FontSet.emphasis;
			} else if (this.flagKind == 2) {
				currentFont = FontSet.alert;
			}
		}
		currentFont
				.drawString(g,
						formatCount(hero.hp)
								+ "/"
								+ formatCount(hero.maxHp),
						5 + 72, 0 + 5 + GameScreen.barTextOffset - 1 + 0, 2, false);
		(currentFont = FontSet.normal)
				.drawString(g,
						formatCount(hero.mp)
								+ "/"
								+ formatCount(hero.maxMp),
						5 + 72, 0 + 5 + 11 + GameScreen.barTextOffset - 1 + 0, 2, false);
		(currentFont = FontSet.normal)
				.drawString(g, hero.level + "+" + hero.getPercentText(), 48, 25, 0,
						false);
		g.drawImage(GameScreen.levelIcon, 36, 26, 0);
		if (hero.exp > 0) {
			// For example, an exp of 500 and a barMaxWidth of 40 give 50 * 40 / 100 = 20 pixels,
			// so the bar is full at an exp of 1000.
			int w = (hero.exp / 10) * this.barMaxWidth / 100;
			// Both fills cover the same 1-pixel line, so the second colour is the one that shows.
			if (Config.lowMemory) {
				g.setColor(-14429405);
				g.fillRect(35, 34, w, 1);
				g.setColor(-15836390);
				g.fillRect(35, 34, w, 1);
			} else {
				g.setColor(-14429405);
				g.fillRect(35, 34, w, 1);
			}
		}
		if (this.labelTimer > 0) {
			FontSet displayFont = FontSet.normal;
			if (this.labelStyle == 1) {
				displayFont = FontSet.alert;
			} else if (this.labelStyle == 2) {
				displayFont = FontSet.emphasis;
			} else if (this.labelStyle == 3) {
				displayFont = FontSet.bonus;
			}
			displayFont.drawString(g, this.labelText, 90, 25, 0, false);
		}
	}

	/**
	 * Uses the same hiding rules as the gold counter. When chat or note text is pending nothing is
	 * drawn and the slot highlight is not reset.
	 */
	private void drawActionBar(ScaledGraphics g) {
		if (this.menuState == 2) {
			return;
		}
		if (MainCanvas.particles.shown) {
			return;
		}
		if (MainCanvas.effects.shown) {
			return;
		}
		if (BattleScreen.ready) {
			return;
		}
		if (MainCanvas.overlay != null) {
			return;
		}
		if (this.chatPending || this.notePending) {
		} else {
			if (MainCanvas.backdrop.shown) {
				return;
			}
			MainCanvas.resetViewport(g);
			if (MainCanvas.currentScreen != this) {
				return;
			}
			int frameSize2 = ScaledGraphics
					.scaledHeight(GameScreen.buttonImages[3]) / 2;
			int frameSize3 = ScaledGraphics
					.scaledWidth(GameScreen.buttonImages[3]);
			if (MainCanvas.hasPointer) {
				int frameSize4 = ScaledGraphics
						.scaledHeight(GameScreen.buttonImages[2]) / 2;
				int mainFrameWidth = ScaledGraphics
						.scaledWidth(GameScreen.buttonImages[2]);

				// Slot 0 content is offset +6 from its button position and the other slots -14.
				// There are only five entries, so the slot loop below expects at most five slots.
				int[] slotsX = { GameScreen.slot0X + 6,
						GameScreen.slot1X - 14,
						GameScreen.panelX - 14,
						GameScreen.menuX - 14,
						GameScreen.buttonX - 14 };
				int[] slotsY = { GameScreen.slot0Y + 6,
						GameScreen.slot1Y - 14,
						GameScreen.panelY - 14,
						GameScreen.menuY - 14,
						GameScreen.buttonY - 14 };

				g.drawRegion(GameScreen.buttonImages[2], 0, frameSize4,
						mainFrameWidth, frameSize4, 0,
						GameScreen.slot0X + mainFrameWidth / 2,
						GameScreen.slot0Y + frameSize4 / 2, 3);
				if (!Config.compactHud) {
					// The highlighted slot is numbered 4 to 8 in the full HUD and 0 to 4 in the
					// compact HUD. The top half of a button image is the pressed frame and the
					// bottom half the normal frame.
					if (ActionPanel.activeSlot == 4) {
						g.drawRegion(GameScreen.buttonImages[2], 0, 0,
								mainFrameWidth, frameSize4, 0,
								GameScreen.slot0X + mainFrameWidth / 2,
								GameScreen.slot0Y + frameSize4 / 2, 3);
					}
				} else {
					if (ActionPanel.activeSlot == 0) {
						g.drawRegion(GameScreen.buttonImages[2], 0, 0,
								mainFrameWidth, frameSize4, 0,
								GameScreen.slot0X + mainFrameWidth / 2,
								GameScreen.slot0Y + frameSize4 / 2, 3);
					}
				}
				g.drawRegion(GameScreen.buttonImages[3], 0, frameSize2,
						frameSize3, frameSize2, 0, GameScreen.slot1X,
						GameScreen.slot1Y, 3);
				g.drawRegion(GameScreen.buttonImages[3], 0, frameSize2,
						frameSize3, frameSize2, 0, GameScreen.panelX,
						GameScreen.panelY, 3);
				g.drawRegion(GameScreen.buttonImages[3], 0, frameSize2,
						frameSize3, frameSize2, 0, GameScreen.menuX,
						GameScreen.menuY, 3);
				g.drawRegion(GameScreen.buttonImages[3], 0, frameSize2,
						frameSize3, frameSize2, 0, GameScreen.buttonX,
						GameScreen.buttonY, 3);
				if (!Config.compactHud) {
					if (ActionPanel.activeSlot == 5) {
						g.drawRegion(GameScreen.buttonImages[3], 0, 0,
								frameSize3, frameSize2, 0,
								GameScreen.slot1X, GameScreen.slot1Y, 3);
					}
					if (ActionPanel.activeSlot == 6) {
						g.drawRegion(GameScreen.buttonImages[3], 0, 0,
								frameSize3, frameSize2, 0,
								GameScreen.panelX, GameScreen.panelY, 3);
					}
					if (ActionPanel.activeSlot == 7) {
						g.drawRegion(GameScreen.buttonImages[3], 0, 0,
								frameSize3, frameSize2, 0, GameScreen.menuX,
								GameScreen.menuY, 3);
					}
					if (ActionPanel.activeSlot == 8) {
						g.drawRegion(GameScreen.buttonImages[3], 0, 0,
								frameSize3, frameSize2, 0,
								GameScreen.buttonX, GameScreen.buttonY, 3);
					}
				} else {
					if (ActionPanel.activeSlot == 1) {
						g.drawRegion(GameScreen.buttonImages[3], 0, 0,
								frameSize3, frameSize2, 0,
								GameScreen.slot1X, GameScreen.slot1Y, 3);
					}
					if (ActionPanel.activeSlot == 2) {
						g.drawRegion(GameScreen.buttonImages[3], 0, 0,
								frameSize3, frameSize2, 0,
								GameScreen.panelX, GameScreen.panelY, 3);
					}
					if (ActionPanel.activeSlot == 3) {
						g.drawRegion(GameScreen.buttonImages[3], 0, 0,
								frameSize3, frameSize2, 0, GameScreen.menuX,
								GameScreen.menuY, 3);
					}
					if (ActionPanel.activeSlot == 4) {
						g.drawRegion(GameScreen.buttonImages[3], 0, 0,
								frameSize3, frameSize2, 0,
								GameScreen.buttonX, GameScreen.buttonY, 3);
					}
				}
				if ((this.cancelButton != null) && (!autoMode)) {
					if (Config.compactHud) {

					} else {
						this.cancelButton.paint(g);
					}
				}
				for (int s = 0; s < BattleScreen.slots.length; s++) {
					if (s == 0) {
						// When a unit is selected that the hero cannot pass, slot 0 shows the
						// select icon instead of its own content, unless autoMode is on.
						if ((this.selectedUnit != null)
								&& (!hero.canPass(this.selectedUnit))) {
							if (!autoMode) {
								g.drawImage(selectIcon, slotsX[s] + 3,
										slotsY[s] + 3, 0);
							} else {
								if (!Config.compactHud) {
									BattleScreen.slots[s]
											.draw(g, slotsX[s] + 2, slotsY[s] + 2, 0);
								} else {
									BattleScreen.slots[s].draw(g, slotsX[s]
											+ 2, slotsY[s] + 2, this.offsets[s]);
								}
							}

						} else {
							if (!Config.compactHud) {
								BattleScreen.slots[s]
										.draw(g, slotsX[s] + 2, slotsY[s] + 2, 0);
							} else {
								BattleScreen.slots[s].draw(g, slotsX[s]
										+ 2, slotsY[s] + 2, this.offsets[s]);
							}
						}
					} else {
						if (!Config.compactHud) {
							BattleScreen.slots[s]
									.draw(g, slotsX[s] + 2, slotsY[s] + 2, 0);
						} else {
							BattleScreen.slots[s].draw(g, slotsX[s] + 2,
									slotsY[s] + 2, this.offsets[s]);
						}
					}
				}
			} else {
				// Without a pointer, the slots sit in a row 20 pixels above the bottom, one for
				// each entry in slotXs.
				for (int s = 0; s < GameScreen.slotXs.length; s++) {
					BattleScreen.slots[s].draw(g, GameScreen.slotXs[s],
							MainCanvas.screenHeight - 20, 0);
					g.drawRegion(GameScreen.buttonImages[3], 0, frameSize2,
							frameSize3, frameSize2, 0, GameScreen.slotXs[s],
							MainCanvas.screenHeight - 20, 3);
				}
			}
			if (!Config.compactHud) {

			} else {
				for (int s = 0; s < this.labelXs.length; s++) {
					FontSet.normal.drawString(g,
							(s + 1) + "",
							this.labelXs[s],
							GameScreen.slot0Y + 41, 2, false);
				}

			}
			// The highlight is cleared once the cooldown has run out and no actions remain.
			if (ActionPanel.activeSlot != -1) {
				if (this.cooldown <= 0) {
					if (this.actionCount == 0) {
						ActionPanel.activeSlot = -1;
					}
				}
			}
			if (!Camera.isCutscene()) {
				if (MainCanvas.hasPointer) {
					g.drawImage(GameScreen.toggleImages[this.togglePressed ? 1
							: 0], GameScreen.buttonX2, GameScreen.buttonY2, 0);
				}
			}
			return;
		}
	}

	/**
	 * The index chooses colorTable (0) or colorTable2 (1); any other index returns 0. A value
	 * lower than other by 6 to 10, 11 to 14, or 15 or more picks entry 3, 4 or 5. A higher value
	 * picks entry 2, 1 or 0 in the same bands. Example: value 3 and other 15 differ by 12, giving
	 * entry 4. A gap of 5 or less gives entry 0, which is also the result for a higher value 15 or
	 * more above other.
	 */
	public static int pickColor(int value, int other, byte index) {
		if (index == 0) {
			if (value < other) {
				int difference = MathUtil.abs(value - other);
				if (difference >= 15) {
					return colorTable[5];
				}
				if (difference > 10) {
					return colorTable[4];
				}
				if (difference > 5) {
					return colorTable[3];
				}
			} else if (value > other) {
				int difference = MathUtil.abs(value - other);
				if (difference >= 15) {
					return colorTable[0];
				}
				if (difference > 10) {
					return colorTable[1];
				}
				if (difference > 5) {
					return colorTable[2];
				}
			}
			return colorTable[0];
		} else if (index == 1) {
			if (value < other) {
				int difference = MathUtil.abs(value - other);
				if (difference >= 15) {
					return colorTable2[5];
				}
				if (difference > 10) {
					return colorTable2[4];
				}
				if (difference > 5) {
					return colorTable2[3];
				}
			} else if (value > other) {
				int difference = MathUtil.abs(value - other);
				if (difference >= 15) {
					return colorTable2[0];
				}
				if (difference > 10) {
					return colorTable2[1];
				}
				if (difference > 5) {
					return colorTable2[2];
				}
			}
			return colorTable2[0];
		}
		return 0;
	}
}
