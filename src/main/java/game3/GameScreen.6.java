/*
 * The in-game screen holds the live lists of world objects, projectiles and effects. It draws a
 * marker and a top-right info panel for the selected unit, turns touches into selection, actions
 * or walking paths, and spawns effect objects through static helpers. handleTouchInput picks
 * objects from units with a hit box around each position, then acts on a second tap of the same id
 * or starts a route with startPathTo, which stores the target tile in cursorAnchor and writes the
 * findPath result into hero.path. Static state such as hero, projectiles, autoMode, filterMode and
 * the timeout clock is shared with the static helpers and other screens. The lookup methods scan
 * units from the last entry and use the level field as the object id.
 */
package game3;

import javax.microedition.lcdui.Image;

/**
 * Implements GameListener, and passes itself as the listener to the MenuItem objects it builds
 * with codes 72 and 73.
 */
public final class GameScreen extends BaseScreen implements GameListener {

    public static String label;
    public int cursorX3;
    public int cellSize;
    public int viewX;
    public int viewY;

    /**
     * Parallel offset tables: entry i of dirX pairs with entry i of dirY, so both arrays must keep
     * the same length of four.
     */
    public int[] dirX = {-1, 2, 1, -2};
    public int[] dirY = {-3, 2, -1, 1};
    public static int counter;
    public static boolean paused, centeredY;

	/**
	 * Every world object the screen searches, draws against and hit-tests. The lookups scan it
	 * from the end, so when two entries share an id, the one added later is returned.
	 */
	public ObjectList units = new ObjectList();
	/**
	 * Static so the static add helpers can append without an instance. It has no initializer here,
	 * so it must be assigned before any of them runs.
	 */
	public static ObjectList projectiles;
	/**
	 * Instance-owned effect list; among the methods here, only addBeam appends to it.
	 */
	public ObjectList effects = new ObjectList();

    public boolean visible = true;
	public boolean dirty = false;
	public int cooldown;
    public static String[] menuLabels;
    public static byte stateCode;
    public static int coordY, lastTick, coordX;

    public ObjectList extraSprites = new ObjectList();

	public int[] counts;
	public int[] hintX;
	public static Image levelBadge;
	public static Image armorIcon;

    public boolean chatPending = false;
	public static Image[] hudSprites;
	public static Image[] barImages;
    public static Image cursorImage, iconSlot1, frameImage, panelImage, iconSlot2, homeImage, iconSlot3, bannerIcon, barImage;

    public int cooldown2;
    private boolean chasing;

    /**
     * Current target, or null for none. Both draw methods and the touch handler branch on it
     * first.
     */
    public GameObject selectedUnit;
    /**
     * Each flag is true only while findPlayer or findMob is scanning, and is cleared on both the
     * found and not-found exits.
     */
    private static boolean searchingPlayers, searchingMobs;
    /**
     * Values 1 to 4 pick which tapped objects the filter step in handleTouchInput lets through.
     * Any other value filters nothing beyond invisibility.
     */
    public static byte filterMode;
    public static boolean autoMode, allowTouchInAuto;
    public int stateCounter;
    public static Animation effectAnimation;
    public static Animation hitAnimation;
    public int slot;
    public int pendingTicks;
    public MenuItem activeMenu;
    public static TimerBar dialog;
    /**
     * The four round buttons are hit-tested as 28-pixel boxes centred on these coordinates, while
     * the menu button box starts at its coordinate.
     */
    public static int baseX, menuButtonX, menuButtonY, button4X, button4Y, button3X, button3Y, button2X, button2Y, button1X, button1Y;
    public static int spawnDelay;
    public static boolean inputLocked;
    public ObjectList queuedItems;
    public static int bannerTimer;
    public static int[] stats;
    public static int[] colorTable;
    /**
     * Armed by closeSession and restartSession, which set clockBase to 30000 ms after the current
     * time unless skipTimeout is set.
     */
    public static boolean timeoutActive;
    public static boolean skipTimeout;
    public static long clockBase;
    public static int renderPass;

    /**
     * Created on the first path request and reused after that; it holds the target tile of the
     * latest route.
     */
    private MapRenderer cursorAnchor;
    /**
     * No initializer here; startPathTo and moveTo write its frame, so it must be assigned before
     * either runs.
     */
    private SpriteAnimator cursorSprite;
    /**
     * Rectangle used when the selected unit has tier 10. The hero must lie inside it, with 32
     * pixels of slack on the right and bottom edges.
     */
    public short boundsLeft, boundsTop, boundsRight, boundsBottom;
    public static BattleScreen hero;
    public int tickCount;
    public boolean showTapEffect;
    public boolean autoFollow;
    public boolean autoMove;

    /**
     * Draws a bobbing marker cut as a 15×10 strip from hudSprites[2], using the row slot*10, at a
     * height that depends on the unit kind. The frameCounter % 7 term adds 0 to 6 pixels and
     * repeats every 7 frames. Nothing is drawn for units more than 192 away from the hero.
     */
    private void drawTargetMarker(ScaledGraphics g) {
        if (this.selectedUnit == null)
            return;

        if (this.selectedUnit != null)
            if (MathUtil2.distance(hero, this.selectedUnit) > 192)
                return;

        // In auto mode the marker always sits getCount pixels above the unit and skips every tier
        // rule below.
        if (autoMode) {
            if (this.selectedUnit != null)
                g.drawRegion(hudSprites[2], 0, this.slot * 10, 15, 10, 0, ((GameObject) this.selectedUnit).posX, ((GameObject) this.selectedUnit).posY - this.selectedUnit.getCount() + (GameCanvas.frameCounter % 7), 3);
            return;
        }

        if (this.selectedUnit != null) {
            // Tier-1 units at level 8 get no marker; drawUnitInfo skips them the same way.
            if (this.selectedUnit.tier == 1) {
                if (this.selectedUnit.getLevel() == 8)
                    return;
            }

            // Flying units get the marker 20 pixels higher than the default, and only while
            // nothing is attached.
            if (this.selectedUnit.isFlying()) {
                if (this.selectedUnit.attachedItem == null)
                    g.drawRegion(hudSprites[2], 0, this.slot * 10, 15, 10, 0, ((GameObject) this.selectedUnit).posX, ((GameObject) this.selectedUnit).posY - this.selectedUnit.getCount() - 20 + (GameCanvas.frameCounter % 7), 3);
            } else if (this.selectedUnit.tier == 2 || this.selectedUnit.tier > 2 || this.selectedUnit.isFlying()) {
                // Tiers above 2 use a fixed 20-pixel lift and ignore getCount. Tier 2 uses
                // getCount plus 30.
                if (this.selectedUnit.tier > 2) {
                    if (this.selectedUnit.attachedItem == null)
                        g.drawRegion(hudSprites[2], 0, this.slot * 10, 15, 10, 0, ((GameObject) this.selectedUnit).posX, ((GameObject) this.selectedUnit).posY - 20 + (GameCanvas.frameCounter % 7), 3);
                } else {
                    if (this.selectedUnit.attachedItem == null)
                        g.drawRegion(hudSprites[2], 0, this.slot * 10, 15, 10, 0, ((GameObject) this.selectedUnit).posX, ((GameObject) this.selectedUnit).posY - this.selectedUnit.getCount() - 30 + (GameCanvas.frameCounter % 7), 3);
                }
            } else if (this.selectedUnit.getEnergy() >= 0 && this.selectedUnit.getWeight() > 0) {
                if (this.selectedUnit.attachedItem == null) {
                    int offset = 0;
                    // A tier-1 unit with a positive direction gets an offset of -10, which moves
                    // the marker 10 pixels up the screen.
                    if (this.selectedUnit.tier == 1 && this.selectedUnit.getDir() > 0)
                        offset = -10;

                    g.drawRegion(hudSprites[2], 0, this.slot * 10, 15, 10, 0, ((GameObject) this.selectedUnit).posX, ((GameObject) this.selectedUnit).posY - this.selectedUnit.getCount() + (GameCanvas.frameCounter % 7) + offset, 3);
                }
            }
        }
    }

    /**
     * Draws the top-right panel: a name for most kinds, plus an energy bar, an energy/weight text,
     * a slot number and a level badge for ordinary units. It does nothing in auto mode, beyond 192
     * units from the hero, or for solid objects.
     */
    private void drawUnitInfo(ScaledGraphics g) {
        if (autoMode) {
            return;
        }

        if (this.selectedUnit != null) {
            if (MathUtil2.distance(hero, this.selectedUnit) > 192)
                return;
        }

        if (this.selectedUnit != null && this.selectedUnit.isSolid())
            return;

        // With no selection, only the static label is drawn. Every later check requires a
        // selection, so nothing else follows.
        if (this.selectedUnit == null) {
            GameCanvas.resetViewport(g);
            drawLabel(g, label, GameCanvas.screenWidth - 2, 2, 1, Fonts.medium, false);
        }

        if (this.selectedUnit != null && this.selectedUnit.tier == 1 && this.selectedUnit.getEnergy() < 0)
            return;

        if (this.selectedUnit != null) {
            if (this.selectedUnit.tier == 1) {
                if (this.selectedUnit.getLevel() == 8)
                    return;
            }

            // Flying units show only their name.
            if (this.selectedUnit.isFlying()) {
                GameCanvas.resetViewport(g);
                drawLabel(g, this.selectedUnit.getLabel(), GameCanvas.screenWidth - 2, 2, 1, Fonts.medium, false);
                return;
            }

            // Flying units have already returned, so this condition holds exactly when the tier is
            // below 2.
            if (this.selectedUnit.tier != 2 && this.selectedUnit.tier <= 2 && !this.selectedUnit.isFlying()) {
                if (this.selectedUnit.getEnergy() >= 0 && this.selectedUnit.getWeight() > 0) {
                    GameCanvas.resetViewport(g);
                    // Id 5 shows only its name, in a font chosen by direction: 1 highlight, 2
                    // warning, 3 status, anything else medium.
                    if (this.selectedUnit.getId() == 5) {
                        Fonts nameFont = Fonts.medium;
                        if (this.selectedUnit.getDir() == 1)
                            nameFont = Fonts.highlight;

                        if (this.selectedUnit.getDir() == 2)
                            nameFont = Fonts.warning;

                        if (this.selectedUnit.getDir() == 3)
                            nameFont = Fonts.status;

                        drawLabel(g, this.selectedUnit.getLabel(), GameCanvas.screenWidth - 5, 2, 1, nameFont, false);
                        return;
                    }

                    // Frame is 62×9 pixels and sits 65 pixels from the right edge; the fill is
                    // drawn one pixel inside it.
                    g.drawRegion(barImages[2], 0, 0, 62, 9, 0, GameCanvas.screenWidth - 65, 14, 0);
                    int barWidth = ScaledGraphics.scaledWidth(barImages[1]);
                    int fillWidth;
                    // Fill is barWidth*energy/weight, computed in long so the product cannot
                    // overflow int, then clamped to 3..barWidth. With barWidth 60: energy 250 of
                    // 1000 gives 15, energy 10 gives 0 and is raised to 3, and energy above weight
                    // is capped at 60.
                    if ((fillWidth = (int) ((long) barWidth * this.selectedUnit.getEnergy() / this.selectedUnit.getWeight())) <= 3)
                        fillWidth = 3;
                    else if (fillWidth > barWidth)
                        fillWidth = barWidth;

                    Fonts font = Fonts.medium;
                    if (this.selectedUnit.getDir() == 1)
                        font = Fonts.highlight;

                    if (this.selectedUnit.getDir() == 2)
                        font = Fonts.warning;

                    if (this.selectedUnit.getDir() == 3)
                        font = Fonts.status;

                    g.drawRegion(barImages[1], 0, 0, fillWidth, 7, 0, GameCanvas.screenWidth - 64, 15, 0);
                    // Energy and weight text goes through formatCount and is placed 30 pixels into
                    // the bar.
                    FontSet.regular.drawString(g, (new StringBuffer(String.valueOf(formatCount(this.selectedUnit.getEnergy())))).append("/").append(formatCount(this.selectedUnit.getWeight())).toString(), GameCanvas.screenWidth - 64 + 30, 14, 2, false);
                    int statusShift = 0;
                    // Tier-1 units with a status of 0 or more shift the name 10 pixels left,
                    // making room for the status icon drawn further down.
                    if (this.selectedUnit.tier == 1 && this.selectedUnit.getStatus() > -1)
                        statusShift = 10;

                    int slotTextWidth;
                    // A nonzero direction draws the name twice, a shadow pass one pixel right and
                    // one pixel lower, then an outline pass. The slot width is measured in the
                    // regular font.
                    if (this.selectedUnit.getDir() != 0) {
                        Fonts.shadowFont.drawString(g, this.selectedUnit.getLabel(), GameCanvas.screenWidth - 2 + 1 - 3, 2, 1, false);
                        Fonts.outlineFont.drawString(g, this.selectedUnit.getLabel(), GameCanvas.screenWidth - 2 - 3, 1, 1, false);
                        slotTextWidth = FontSet.regular.getWidth((new StringBuffer()).append(this.selectedUnit.getSlot()).toString()) + 2;
                        FontSet.regular.drawString(g, (new StringBuffer()).append(this.selectedUnit.getSlot()).toString(), GameCanvas.screenWidth - 6, 24, 1, false);
                    } else {
                        // Direction 0 draws the name in the chosen font, moved left by
                        // statusShift.
                        drawLabel(g, this.selectedUnit.getLabel(), GameCanvas.screenWidth - 2 - 3 - statusShift, 1, 1, font, false);
                        if (this.selectedUnit.getDir() == 1)
                            FontSet.bold.drawString(g, (new StringBuffer()).append(this.selectedUnit.getSlot()).toString(), GameCanvas.screenWidth - 6, 24, 1, false);
                        else if (this.selectedUnit.getDir() == 3)
                            FontSet.shadow.drawString(g, (new StringBuffer()).append(this.selectedUnit.getSlot()).toString(), GameCanvas.screenWidth - 6, 24, 1, false);
                        else if (this.selectedUnit.getDir() == 0)
                            FontSet.regular.drawString(g, (new StringBuffer()).append(this.selectedUnit.getSlot()).toString(), GameCanvas.screenWidth - 6, 24, 1, false);
                        else
                            drawLabel(g, (new StringBuffer()).append(this.selectedUnit.getSlot()).toString(), GameCanvas.screenWidth - 5, 21, 1, font, false);

                        // Width of the slot text plus 2 pixels of padding, used to place the level
                        // badge to its left.
                        slotTextWidth = font.getWidth((new StringBuffer()).append(this.selectedUnit.getSlot()).toString()) + 2;
                    }

                    // Status icon is the 10×10 cell in row status*10 of barImage.
                    if (this.selectedUnit != null && this.selectedUnit.tier == 1 && this.selectedUnit.getStatus() > -1)
                        g.drawRegion(barImage, 0, 10 * this.selectedUnit.getStatus(), 10, 10, 0, GameCanvas.screenWidth - 12, 2, 1);

                    // The badge sits at screenWidth - 15 - slotTextWidth. For a 10-pixel slot
                    // width on a 240-pixel screen, that is x = 215.
                    g.drawImage(levelBadge, GameCanvas.screenWidth - 15 - slotTextWidth, 25, 0);
                }
            } else if (this.selectedUnit.tier <= 2) {
                GameCanvas.resetViewport(g);
                drawLabel(g, this.selectedUnit.getLabel(), GameCanvas.screenWidth - 2, 2, 1, Fonts.medium, false);
                return;
            }
        }
    }

    /**
     * Builds a Creature, configures it through handleTouch with source and target, passes the
     * given delay to onButton, and appends it to the shared projectiles list.
     */
    public static void addSpellEffect(int kind, GameObject source, GameObject target, int x, int y, int speed, byte mode, int delay) {
        Control effect = new Creature();
        effect.handleTouch(kind, x, y, speed, mode, source, target);
        effect.onButton(delay);
        projectiles.add(effect);
    }

    /**
     * Same as addSpellEffect, but configured through handleDrag with a duration, and delayed by
     * the shared spawnDelay rather than a parameter.
     */
    public static void addTimedEffect(int kind, GameObject source, GameObject target, int x, int y, int speed, int duration) {
        Control effect = new Creature();
        effect.handleDrag(kind, x, y, speed, source, target, duration);
        effect.onButton(spawnDelay);
        projectiles.add(effect);
    }

    /**
     * Aims an arrow at an explicit target point. arc and flags are narrowed to byte, so values
     * outside -128..127 wrap; 200 becomes -56.
     */
    public static void addArcEffect(int kind, int subKind, GameObject source, GameObject target, int x, int y, int targetX, int targetY, int speed, int arc, int flags) {
        ArrowProjectile arrow = new ArrowProjectile();
        arrow.aimAt(kind, subKind, source, target, x, y, targetX, targetY, speed, (byte) arc, (byte) flags);
        projectiles.add(arrow);
    }

    /**
     * Homing arrow added to this screen's effects list, not the static projectiles list.
     */
    public final void addBeam(int kind, int subKind, GameObject target, int x, int y, int speed, int duration) {
		ArrowProjectile arrow = new ArrowProjectile();
		arrow.homeOn(kind, subKind, target, x, y, speed, duration);
		this.effects.add(arrow);
	}

    /**
     * Projectile is constructed with the hop count, then configured like a spell effect but
     * without a delay.
     */
    public static void addChainEffect(int kind, GameObject source, GameObject target, int x, int y, int speed, byte mode, int hops) {
        Projectile projectile = new Projectile(hops);
        projectile.handleTouch(kind, x, y, speed, mode, source, target);
        projectiles.add(projectile);
    }

    /**
     * Each queue helper only wraps its arguments in an effect object and hands it to EffectQueue.
     * The three PathGenerator helpers differ only in which constructor they call.
     */
    public static void queueEvent(int type, int x, int y) {
        EffectQueue.add(new Emitter2(type, x, y));
    }

    public static void queueDeath(GameObject unit) {
        EffectQueue.add(new PathGenerator(unit));
    }

    public static void queueTrigger(GameObject source, GameObject target, int value) {
        EffectQueue.add(new PathGenerator(source, target, value));
    }

    public static void queueHeal(GameObject unit, int amount) {
        EffectQueue.add(new PathGenerator(unit, amount));
    }

    public static void queueLink(int type, int x, int y, int duration, GameObject source, GameObject target) {
        EffectQueue.add(new BeamEffect(type, x, y, duration, source, target));
    }

    /**
     * Returns the last tier-0 entry whose id matches, or null.
     */
    public final GameObject findPlayer(short id) {
        searchingPlayers = true;
        for (int n = this.units.size() - 1; n >= 0; n--) {
            GameObject obj;
            if ((obj = (GameObject) this.units.get(n)).tier == 0 && obj.level == id) {
                searchingPlayers = false;
                return obj;
            }
        }
        searchingPlayers = false;
        return null;
    }

    /**
     * Same scan restricted to tier 1. The match is cast to Mob, so every tier-1 entry is expected
     * to be a Mob.
     */
    public final Mob findMob(short id) {
        searchingMobs = true;
        for (int n = this.units.size() - 1; n >= 0; n--) {
            GameObject obj;
            if ((obj = (GameObject) this.units.get(n)).tier == 1 && obj.level == id) {
                searchingMobs = false;
                return (Mob) obj;
            }
        }
        searchingMobs = false;
        return null;
    }

    /**
     * Id match of any tier, the last one in the list first.
     */
    public final GameObject findObject(short id) {
        for (int n = this.units.size() - 1; n >= 0; n--) {
            GameObject obj;
            if ((obj = (GameObject) this.units.get(n)).level == id) {
                return obj;
            }
        }
        return null;
    }

    private GameObject findObjectOfType(short id, short type) {
        for (int n = this.units.size() - 1; n >= 0; n--) {
            GameObject obj;
            if ((obj = (GameObject) this.units.get(n)).tier == type && obj.level == id) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Updates are ignored while the screen is not visible, and updates for ids not in units are
     * dropped.
     */
    public final void applyMobUpdate(MobUpdate update) {
        if (!this.visible) {
            return;
        }
        Mob mob;
        if ((mob = findMob(update.id)) != null) {
            mob.apply(update);
        }
    }

    /**
     * Drops tier-0 entries with this id from extraSprites, then flags the matching player in units
     * as removed instead of deleting it. It also flags its attachments and queues effect 156 at
     * its position.
     */
    public final void removePlayer(short id) {
        for (int n = 0; n < this.extraSprites.size(); n++) {
            GameObject obj;
            if ((obj = (GameObject) this.extraSprites.get(n)) != null && obj.tier == 0 && obj.level == id) {
                this.extraSprites.remove(obj);
            }
        }
        for (int n = 0; n < this.units.size(); n++) {
            GameObject obj;
            if ((obj = (GameObject) this.units.get(n)).tier == 0 && obj.level == id) {
                obj.removed = true;
                removeAttachments(obj.level);
                // Returning here means only the first matching player in units is handled.
                EffectQueue.addAt(156, obj.posX, obj.posY);
                return;
            }
        }
    }

    // Objects of type 12 belong to a player and go away with it.
    private static void removeAttachments(short ownerId) {
        // Static, so it reads the list through GameCanvas.gameScreen rather than this.
        for (int n = 0; n < GameCanvas.gameScreen.units.size(); n++) {
            GameObject obj;
            if ((obj = (GameObject) GameCanvas.gameScreen.units.get(n)) != null && obj.tier == 12 && obj.level == ownerId) {
                obj.removed = true;
            }
        }
    }

    /**
     * Sends the current room id, cast to int, as a command.
     */
    public static void requestSync() {
        Session.getInstance().sendCommand((int) Account.roomId);
    }

    /**
     * Away from the world screen, it shows the lobby and opens the exit menu with code 72 when no
     * overlay is up. On the world screen, it clears the world and HUD and reshows it. It then arms
     * a timeout: with the current time at T ms, clockBase becomes T + 30000.
     */
    public final void closeSession() {
        if (GameCanvas.currentScreen != WorldScreen.getInstance()) {
            LobbyScreen.getInstance().show();
            if (GameCanvas.overlay == null) {
                GameCanvas.openMenu(MenuIds.exit, new MenuItem("", this, 72));
            }
        } else {
            clearWorld();
            resetHud();
            WorldScreen.getInstance().show();
        }
        this.activeMenu = null;
        if (!skipTimeout) {
            timeoutActive = true;
            clockBase = System.currentTimeMillis() + 30000L;
        } else {
            timeoutActive = false;
        }
        if (!skipTimeout) {
            timeoutActive = true;
            clockBase = System.currentTimeMillis() + 30000L;
            return;
        }
        timeoutActive = false;
    }

    /**
     * Sets a pending menu with code 73, respawns the hero, and arms the same 30-second timeout. It
     * then clears the world and HUD before showing the world screen and resetting the canvas.
     */
    public final void restartSession() {
        this.activeMenu = new MenuItem("", this, 73);
        this.pendingTicks = 0;
        hero.respawn();
        if (!skipTimeout) {
            timeoutActive = true;
            clockBase = System.currentTimeMillis() + 30000L;
        } else {
            timeoutActive = false;
        }
        clearWorld();
        resetHud();
        WorldScreen.getInstance().show();
        GameCanvas.reset();
    }

    /**
     * Does nothing if no object has this id and type. Otherwise it deselects the object if
     * selected, then puts it 30 pixels above the player, or flags it removed when the player is
     * not found.
     */
    public final void moveObjectToPlayer(short playerId, short objectId, short type) {
        GameObject obj;
        if ((obj = findObjectOfType(objectId, type)) != null) {
            if (this.selectedUnit != null && this.selectedUnit.equals(obj)) {
                this.selectedUnit = null;
            }
            GameObject player;
            if ((player = (Actor) findPlayer(playerId)) != null) {
                obj.setPosition(player.posX, (short) (player.posY - 30));
                return;
            }
            obj.removed = true;
        }
    }

    public static void setPhase(int phase) {
        switch(phase) {
        case 0:
            renderPass = 0;
            break;
        case 1:
        case 2:
            renderPass = 1;
            break;
        case 3:
            renderPass = 0;
            break;
        default:
            break;
        }

        renderPass = 1;
    }

    /**
     * Every guard returns early: active particles or effects, auto mode without touch, a blocking
     * message box, a busy battle, locks, an overlay, a dialog, or the pointer over a HUD button.
     * Taps on buttons therefore never reach world selection.
     */
    private void handleTouchInput() {
        if(GameCanvas.particles.active) {
            return;
        }

        if(autoMode && !allowTouchInAuto) {
            return;
        }

        if(GameCanvas.messageBox != null && GameCanvas.messageBox.blocking) {
            return;
        }

        if(BattleScreen.busy) {
            return;
        }

        if(inputLocked) {
            return;
        }

        if(GameCanvas.overlay != null) {
            return;
        }

        if(GameCanvas.effects.active) {
            return;
        }

        if(GameCanvas.backdrop.locked) {
            return;
        }

        if(GameCanvas.isPointerInRect(menuButtonX, menuButtonY, 50, 50, 0)) {
            return;
        }

        if(GameCanvas.isPointerInRect(button1X - 14, button1Y - 14, 28, 28, 0)) {
            return;
        }

        if(GameCanvas.isPointerInRect(button2X - 14, button2Y - 14, 28, 28, 0)) {
            return;
        }

        if(GameCanvas.isPointerInRect(button3X - 14, button3Y - 14, 28, 28, 0)) {
            return;
        }

        if(GameCanvas.isPointerInRect(button4X - 14, button4Y - 14, 28, 28, 0)) {
            return;
        }

        // Home button box is 30×30, placed from the right edge by the scaled width of homeImage.
        if(GameCanvas.isPointerInRect(GameCanvas.screenWidth - ScaledGraphics.scaledWidth(homeImage) - 5, 5, 30, 30, 0)) {
            return;
        }

        if(dialog != null) {
            return;
        }

        // This 30×30 area under the home button is reserved only when the HUD is not compact.
        if(GameCanvas.isPointerInRect(GameCanvas.screenWidth - 30, 40, 30, 30, 0) && !Helper.compactHud) {
            return;
        }

        // The countdown drops once per call while non-negative, and taps act only below zero. Set
        // to 2, the first two calls are ignored and the third can act.
        if(this.cooldown2 >= 0) {
            this.cooldown2--;
        }

        if(GameCanvas.isPointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0)) {
            this.chasing = false;
            if(this.cooldown2 < 0 && GameCanvas.pointerHeld[0]) {
                // Screen pointer coordinates become world coordinates by adding the view offset.
                int touchX = BaseScreen.offsetX + GameCanvas.pointerX[0];
                int touchY = BaseScreen.offsetY + GameCanvas.pointerY[0];
                // With no selection, the hit box is ±20 in x, with touchY between posY-60 and
                // posY+20. Solid objects, immobile tier-1 units and players can be picked. The
                // loop does not stop, so a later match replaces an earlier one, and the hero is
                // never picked.
                if(this.selectedUnit == null) {
                    int count = this.units.size();

                    for(int n = 0; n < count; ++n) {
                        GameObject obj;
                        if((obj = (GameObject)this.units.get(n)) != null && obj.isVisible() && MathUtil.abs(obj.posX - touchX) <= 20 && MathUtil.abs(obj.posY - 20 - touchY) <= 40 && !obj.equals(hero)) {
                            if(obj.isSolid()) {
                                this.selectedUnit = obj;
                            }

                            if(obj.tier == 1 && !obj.canMove()) {
                                this.selectedUnit = obj;
                            }

                            if(obj.tier == 0) {
                                this.selectedUnit = obj;
                            }

                            this.chasing = false;
                            this.autoFollow = false;
                        }
                    }
                } else if(this.selectedUnit.tier != 10) {
                    int count = this.units.size();

                    for(int n = 0; n < count; ++n) {
                        GameObject obj;
                        // Only the first object under the touch is handled, and the method then
                        // returns. Clearing pointerHeld keeps the same press from being handled
                        // again on the next call.
                        if(MathUtil.abs((obj = (GameObject)this.units.get(n)).posX - touchX) <= 20 && MathUtil.abs(obj.posY - 20 - touchY) <= 40) {
                            this.chasing = false;
                            this.autoFollow = false;
                            GameCanvas.pointerHeld[0] = false;
                            // Tapping the id that is already selected acts on it: mobs and solid
                            // objects act at once, and players either open the object menu or go
                            // to handleKey2(4).
                            if(this.selectedUnit.level == obj.level) {
                                if(hero.canPass(this.selectedUnit)) {
                                    this.performAction();
                                }

                                if(this.selectedUnit.tier == 1) {
                                    this.performAction();
                                    return;
                                }

                                if(this.selectedUnit.isSolid()) {
                                    this.performAction();
                                    return;
                                }

                                if(obj.tier == 0) {
                                    // A player with spawnTag -1 that is blocked opens the object
                                    // menu only when the hero cannot pass it; otherwise the tap
                                    // ends without action.
                                    if(((Actor)this.selectedUnit).spawnTag == -1 && this.isBlocked()) {
                                        if(!hero.canPass(this.selectedUnit)) {
                                            this.openObjectMenu();
                                        }

                                        return;
                                    }

                                    this.handleKey2(4);
                                    return;
                                }

                                if(this.selectedUnit.tier != 2 || obj.tier != 2) {
                                    this.performAction();
                                    if(GameCanvas.particles.tapFlags[0] && this.selectedUnit.tier != 2 || obj.tier != 2) {
                                        this.showTapEffect = true;
                                        return;
                                    }

                                    this.showTapEffect = true;
                                    return;
                                }

                                // Both are tier-2 world actors here. Matching mapX acts, except
                                // when mapX is 4, where mapY must also match; otherwise another
                                // object replaces the selection and is acted on.
                                if(((WorldActor)this.selectedUnit).mapX == ((WorldActor)obj).mapX) {
                                    if(((WorldActor)obj).mapX != 4) {
                                        this.performAction();
                                        return;
                                    }

                                    if(((WorldActor)this.selectedUnit).mapY == ((WorldActor)obj).mapY) {
                                        this.performAction();
                                        return;
                                    }

                                    if(obj.level != hero.level) {
                                        this.selectedUnit = obj;
                                        this.performAction();
                                        return;
                                    }
                                }
                            }

                            // Tapping a different object runs the filter step: mode 1 skips solid
                            // players, mode 2 skips non-solid objects, modes 3 and 4 skip players
                            // and solid objects, and invisible objects are always skipped.
                            if(obj.level != hero.level) {
                                boolean filteredOut = false;
                                if(filterMode == 1) {
                                    if(obj.tier == 0 && obj.isSolid()) {
                                        filteredOut = true;
                                    }
                                } else if(filterMode == 2) {
                                    if(!obj.isSolid()) {
                                        filteredOut = true;
                                    }
                                } else if(filterMode == 3) {
                                    if(obj.tier == 0 || obj.isSolid()) {
                                        filteredOut = true;
                                    }
                                } else if(filterMode == 4 && (obj.tier == 0 || obj.isSolid())) {
                                    filteredOut = true;
                                }

                                if(!obj.isVisible()) {
                                    filteredOut = true;
                                }

                                if(!filteredOut) {
                                    this.selectedUnit = obj;
                                    this.chasing = false;
                                }

                                // If the object is more than 30 pixels from the hero on either
                                // axis and autoMove is on, a path starts toward it. autoFollow is
                                // cleared once a path exists.
                                if(MathUtil.abs(obj.posX - ((GameObject)hero).posX) > 30 || MathUtil.abs(obj.posY - ((GameObject)hero).posY) > 30) {
                                    if((this.selectedUnit.tier != 2 || obj.tier != 2) && GameCanvas.particles.tapFlags[0]) {
                                        this.showTapEffect = true;
                                    }

                                    if(this.autoMove) {
                                        this.startPathTo(obj.posX, obj.posY);
                                    }

                                    this.chasing = false;
                                    if(hero.path != null) {
                                        this.autoFollow = false;
                                    }
                                }

                                if(obj.isVisible()) {
                                    this.selectedUnit = obj;
                                }

                                if(GameCanvas.particles.tapFlags[0] && this.selectedUnit.tier != 2 || obj.tier != 2) {
                                    this.showTapEffect = true;
                                }
                            }

                            return;
                        }
                    }
                } else if(((GameObject)hero).posX >= this.boundsLeft && ((GameObject)hero).posX <= this.boundsRight + 32 && ((GameObject)hero).posY >= this.boundsTop && ((GameObject)hero).posY <= this.boundsBottom + 32) {
                    int count = this.units.size();

                    for(int n = 0; n < count; ++n) {
                        GameObject obj = (GameObject)this.units.get(n);
                        if(touchX >= obj.posX + 2 && touchX <= obj.posX + 30 && touchY >= obj.posY && touchY <= obj.posY + 30) {
                            GameCanvas.pointerHeld[0] = false;
                            // Tapping the selected id again acts only while the hero's direction
                            // is 0; a level of -1 never matches.
                            if(this.selectedUnit.level != -1 && this.selectedUnit.level == obj.level) {
                                if(((MovingObject)hero).direction == 0) {
                                    this.performAction();
                                }

                                return;
                            }

                            if(obj.level != hero.level && (this.autoMove || Helper.compactHud)) {
                                this.startPathTo(touchX, touchY);
                                if(hero.path != null) {
                                    this.autoFollow = false;
                                }
                            }

                            return;
                        }
                    }
                }

                // A touch that hit no object walks to the touched point in auto-move or compact
                // mode. If the hero is solid, the route is dropped and the shop cancel prompt
                // opens instead.
                if(this.autoMove || Helper.compactHud) {
                    this.startPathTo(touchX, touchY);
                    if(hero.path != null) {
                        if(hero.isSolid()) {
                            hero.path = null;
                            confirmCancelShop();
                        }

                        this.autoFollow = false;
                    }
                }
            }
        }
    }

    /**
     * Runs only while the hero is idle. Pixels become tiles by dividing by 16, so (100, 37)
     * targets tile (6, 2).
     */
    private void startPathTo(int x, int y) {
        if (!hero.isIdle())
            return;

        int tileX = x / 16;
        int tileY = y / 16;
        // The solidity test uses the current pointer position on layer 2, not x and y. A route
        // toward an object's position is still gated by the touched spot, and auto mode skips the
        // test.
        if (!Camera.isSolidAt(BaseScreen.offsetX + GameCanvas.pointerX[0], BaseScreen.offsetY + GameCanvas.pointerY[0], 2) || autoMode) {
            if (this.cursorAnchor == null)
                this.cursorAnchor = new MapRenderer(0, 0);

            this.cursorAnchor.x = (short) tileX;
            this.cursorAnchor.y = (short) tileY;
            GameCanvas.pointerHeld[0] = false;
            // Saves the start position in both savedX/Y and lastX/Y before the new route replaces
            // hero.path.
            hero.savedX = ((GameObject) hero).posX;
            hero.savedY = ((GameObject) hero).posY;
            hero.lastX = ((GameObject) hero).posX;
            hero.lastY = ((GameObject) hero).posY;
            this.cursorSprite.frame = 0;
            if (RenderFlags.visible) {
            }

            hero.path = this.findPath(((GameObject) hero).posX / 16, ((GameObject) hero).posY / 16, tileX, tileY);
            // Resets the step index so the hero follows the new route from its first step.
            hero.pathStep = 0;
        }
    }

    /**
     * Like startPathTo, but skips the solidity test and the pointer clearing, starts the cursor
     * sprite at frame 8, and sets bannerTimer to 100.
     */
    public final void moveTo(int x, int y) {
        if (!hero.isIdle()) {
            return;
        }
        int tileX = x / 16;
        int tileY = y / 16;
        if (this.cursorAnchor == null) {
            this.cursorAnchor = new MapRenderer(0, 0);
        }

        this.cursorAnchor.x = (short) tileX;
        this.cursorAnchor.y = (short) tileY;
        hero.savedX = ((GameObject) hero).posX;
        hero.savedY = ((GameObject) hero).posY;
        hero.lastX = ((GameObject) hero).posX;
        hero.lastY = ((GameObject) hero).posY;
        this.cursorSprite.frame = 8;
        hero.path = this.findPath(((GameObject) hero).posX / 16, ((GameObject) hero).posY / 16, tileX, tileY);
        hero.pathStep = 0;
        bannerTimer = 100;
    }

    private static int manhattanDistance(int x1, int y1, int x2, int y2) {
        return MathUtil.abs(x1 - x2) + MathUtil.abs(y1 - y2);
    }

}
