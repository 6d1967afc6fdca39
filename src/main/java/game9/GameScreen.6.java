/*
 * Runs the in-game screen: it holds the unit list, the current target and two effect lists, and
 * turns pointer taps into target selection or tile paths for the player. The paint helpers draw a
 * bobbing marker over the selected unit and a name, HP and label panel in the top-right corner,
 * drawing little or nothing while the target is further than 192 from the player. Static factory
 * methods build projectiles, actors and sprite effects and push them onto the static effectQueue
 * or into SpriteManager. Unit lookups scan the list from the end and match on layer plus the frame
 * field used as an id. Connection loss and reconnect both reset units and effects, restart the map
 * screen and arm a 30-second timeout unless skipTimeout is set.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements ActionHandler
{
    public static String label;
    public int mode;
    public int subMode;
    public int cursorX;
    public int cursorY;
    public int[] offsetsX = {-1, 2, 1, -2};
    public int[] offsetsY = {-3, 2, -1, 1};
    public static int tickCount;
    public static boolean busy;
    public static boolean loading;
    /**
     * Every entry is cast to Entity by the lookups, so only entities belong here; layer and frame
     * together identify a unit.
     */
    public ObjectList units = new ObjectList();
    /**
     * Has no initializer here, so it must be assigned before any of the static enqueue, projectile
     * or path methods run, since each calls add on it.
     */
    public static ObjectList effectQueue;
    /**
     * Per-screen list that receives the aim paths built by addAimPath, kept apart from the static
     * effectQueue.
     */
    public ObjectList effects = new ObjectList();
    public boolean syncEnabled = true;
    public boolean loaded = false;
    public int selectedIndex;
    public static String[] messages;
    public static byte screenState;
    public static int levelId;
    public static int mapId;
    public static int zoneId;
    /**
     * removeCharacter drops matching layer-0 entries from this list as well as flagging the live
     * unit.
     */
    public ObjectList pendingUnits = new ObjectList();
    public int[] indexTable;
    public int[] valueTable;
    public static Image arrowImage;
    public static Image frameImage;
    public boolean hintShown = false;
    /**
     * Index 2 is the target marker sheet, cut into 15x10 cells whose row is chosen by cardX.
     */
    public static Image[] markerImages;
    /**
     * Index 2 is the 62x9 bar frame and index 1 the fill strip, which paintTargetInfo crops to the
     * HP ratio.
     */
    public static Image[] hpBarImages;
    public static Image panelImage;
    public static Image borderImage;
    public static Image buttonImage;
    public static Image cornerImage;
    public static Image badgeImage;
    public static Image helpIcon;
    public static Image tabImage;
    public static Image iconImage;
    public static Image slotIcons;
    public int mapLevel;
    private boolean autoTarget;
    /**
     * The current target; attachUnit clears it when the selected unit is the one being attached.
     */
    public Entity selectedUnit;
    /**
     * True only while findCharacter is scanning; findMonster keeps the matching flag below the
     * same way.
     */
    private static boolean findingCharacter;
    private static boolean findingMonster;
    /**
     * Values 1 to 4 decide in handleTouchInput which tapped units are skipped as a new selection.
     */
    public static byte controlMode;
    public static boolean autoMode;
    public static boolean autoTouchAllowed;
    public int panelIndex;
    public static SpriteSheet hudSheet;
    public static SpriteSheet effectSheet;
    public int cardX;
    public int elapsedTicks;
    public ActionCommand pendingCommand;
    public static Menu activeMenu;
    /**
     * The btn coordinates feed the hit tests in handleTouchInput: a 50x50 box from btnTop, and
     * 28x28 boxes centred on the other four points.
     */
    public static int btnCount;
    public static int btnTopX;
    public static int btnTopY;
    public static int btnLeftX;
    public static int btnLeftY;
    public static int btnCornerX;
    public static int btnCornerY;
    public static int btnBottomX;
    public static int btnBottomY;
    public static int btnRightX;
    public static int btnRightY;
    public static int eventArg;
    public static boolean soundOn;
    public ObjectList auxList;
    public static int scoreTotal;
    public static int[] xTable;
    public static int[] yTable;
    public static boolean timeoutArmed;
    public static boolean skipTimeout;
    /**
     * Absolute time in milliseconds, set 30000 ms ahead whenever the timeout is armed.
     */
    public static long timeoutAt;
    public static int mapMode;
    /**
     * Created lazily by startPathTo or setPathTarget and then reused, so each new path overwrites
     * the same object.
     */
    private TilePoint targetTile;
    /**
     * Has no initializer here; startPathTo and setPathTarget write its frameIndex, so it must be
     * set before either runs.
     */
    private SpinningIcon spinner;
    /**
     * The four area bounds are map pixels; the layer-10 tap branch acts only while the player is
     * inside them, with both maxima widened by 32.
     */
    public short areaMinX;
    public short areaMinY;
    public short areaMaxX;
    public short areaMaxY;
    /**
     * Shared by all screens; the code casts it to Entity for positions and to Creature for
     * direction.
     */
    public static GameWorld player;
    public int lastAction;
    public boolean touchConfirmed;
    public boolean active;
    public boolean tapToMove;

    /**
     * Returns without drawing when nothing is selected or the target is more than 192 away. The
     * marker bobs by adding frameCounter % 7, so it moves 0 to 6 pixels: frame 23 gives 2. With
     * cardX 2 the 15x10 cell is cut from source y 20.
     */
    private void paintTargetIcon(ScaledGraphics g) {
        if(this.selectedUnit == null)
            return;
        if(this.selectedUnit != null && Geometry.distance(player, this.selectedUnit) > 192)
            return;
        // In auto mode the marker sits just above the unit's height, whatever its layer, with no
        // animator check.
        if(autoMode)
        {
            if(this.selectedUnit != null)
                g.drawRegion(markerImages[2], 0, cardX * 10, 15, 10, 0, ((Entity) this.selectedUnit).posX, ((Entity) this.selectedUnit).posY - this.selectedUnit.getHeight() + MainCanvas.frameCounter % 7, 3);
            return;
        }
        if(this.selectedUnit != null)
        {
            // A layer-1 unit facing direction 8 gets no marker.
            if(this.selectedUnit.layer == 1 && this.selectedUnit.getDirection() == 8)
                return;
            // Hidden units get the marker 20 pixels above their height, and only while they have
            // no animator.
            if(this.selectedUnit.isHidden())
            {
                if(this.selectedUnit.animator == null)
                    g.drawRegion(markerImages[2], 0, cardX * 10, 15, 10, 0, ((Entity) this.selectedUnit).posX, ((Entity) this.selectedUnit).posY - this.selectedUnit.getHeight() - 20 + MainCanvas.frameCounter % 7, 3);
                return;
            }
            if(this.selectedUnit.layer == 2 || this.selectedUnit.layer > 2 || this.selectedUnit.isHidden())
            {
                // Layers above 2 ignore the unit height and use a fixed 20-pixel lift from posY.
                if(this.selectedUnit.layer > 2)
                {
                    if(this.selectedUnit.animator == null)
                    {
                        g.drawRegion(markerImages[2], 0, cardX * 10, 15, 10, 0, ((Entity) this.selectedUnit).posX, ((Entity) this.selectedUnit).posY - 20 + MainCanvas.frameCounter % 7, 3);
                        return;
                    }
                } else
                if(this.selectedUnit.animator == null)
                {
                    // Layer 2 draws the marker 30 pixels above the unit height.
                    g.drawRegion(markerImages[2], 0, cardX * 10, 15, 10, 0, ((Entity) this.selectedUnit).posX, ((Entity) this.selectedUnit).posY - this.selectedUnit.getHeight() - 30 + MainCanvas.frameCounter % 7, 3);
                    return;
                }
            } else
            if(this.selectedUnit.getHp() >= 0 && this.selectedUnit.getHpBarMax() > 0)
            {
                // Reached for layers below 2 only when HP is not negative and the bar maximum is
                // positive; the marker is drawn only when the unit has no animator.
                if(this.selectedUnit.animator == null)
                {
                    int offset = 0;
                    // A layer-1 unit with a tier above 0 gets an offset of -10, which lifts the
                    // marker 10 pixels.
                    if(this.selectedUnit.layer == 1 && this.selectedUnit.getTier() > 0)
                        offset = -10;
                    g.drawRegion(markerImages[2], 0, cardX * 10, 15, 10, 0, ((Entity) this.selectedUnit).posX, ((Entity) this.selectedUnit).posY - this.selectedUnit.getHeight() + MainCanvas.frameCounter % 7 + offset, 3);
                }
            }
        }
    }

    /**
     * Draws the target panel at the top right. Auto mode, a target further than 192 and a dead
     * target all draw nothing. With no selection only the static label is shown.
     */
    private void paintTargetInfo(ScaledGraphics g) {
        if(autoMode)
            return;
        if(this.selectedUnit != null && Geometry.distance(player, this.selectedUnit) > 192)
            return;
        if(this.selectedUnit != null && this.selectedUnit.isDead())
            return;
        if(this.selectedUnit == null)
        {
            MainCanvas.applyViewport(g);
            drawNameTagFlagged(g, label, MainCanvas.screenWidth - 2, 2, 1, Font.normal, false);
        }
        // A layer-1 target with negative HP stops here, after the no-selection case, so no panel
        // is drawn.
        if(this.selectedUnit != null && this.selectedUnit.layer == 1 && this.selectedUnit.getHp() < 0)
            return;
        if(this.selectedUnit != null)
        {
            if(this.selectedUnit.layer == 1 && this.selectedUnit.getDirection() == 8)
                return;
            // Hidden targets show only their name, in the normal font.
            if(this.selectedUnit.isHidden())
            {
                MainCanvas.applyViewport(g);
                drawNameTagFlagged(g, this.selectedUnit.getName(), MainCanvas.screenWidth - 2, 2, 1, Font.normal, false);
                return;
            }
            // Hidden units have already returned, so this branch covers layers below 2; layer 2 is
            // handled by the else branch at the end.
            if(this.selectedUnit.layer != 2 && this.selectedUnit.layer <= 2 && !this.selectedUnit.isHidden())
            {
                if(this.selectedUnit.getHp() >= 0 && this.selectedUnit.getHpBarMax() > 0)
                {
                    MainCanvas.applyViewport(g);
                    // Units whose base defense is 5 get only their name in the tier font, with no
                    // HP bar.
                    if(this.selectedUnit.getBaseDefense() == 5)
                    {
                        // Tier to font: 1 gives low, 2 mid, 3 high, and any other tier keeps
                        // normal.
                        Font font1 = Font.normal;
                        if(this.selectedUnit.getTier() == 1)
                            font1 = Font.low;
                        if(this.selectedUnit.getTier() == 2)
                            font1 = Font.mid;
                        if(this.selectedUnit.getTier() == 3)
                            font1 = Font.high;
                        drawNameTagFlagged(g, this.selectedUnit.getName(), MainCanvas.screenWidth - 5, 2, 1, font1, false);
                        return;
                    }
                    // The frame is drawn at (screenWidth - 65, 14); the fill is drawn one pixel
                    // right and down from it, 7 pixels tall.
                    g.drawRegion(hpBarImages[2], 0, 0, 62, 9, 0, MainCanvas.screenWidth - 65, 14, 0);
                    int barWidth = ScaledGraphics.getImageWidth(hpBarImages[1]);
                    // filled part of the bar, never narrower than 3 pixels
                    int i1 = (int)(((long)barWidth * (long)this.selectedUnit.getHp()) / (long)this.selectedUnit.getHpBarMax());
                    // The product is taken in long so large HP values cannot overflow. For
                    // example, a 60-pixel bar with 250 of 1000 HP gives 15 pixels, 10 of 1000 HP
                    // gives 0 and is raised to 3, and HP above the maximum is capped at the full
                    // width.
                    if(i1 <= 3)
                        i1 = 3;
                    else
                    if(i1 > barWidth)
                        i1 = barWidth;
                    Font font = Font.normal;
                    if(this.selectedUnit.getTier() == 1)
                        font = Font.low;
                    if(this.selectedUnit.getTier() == 2)
                        font = Font.mid;
                    if(this.selectedUnit.getTier() == 3)
                        font = Font.high;
                    g.drawRegion(hpBarImages[1], 0, 0, i1, 7, 0, MainCanvas.screenWidth - 64, 15, 0);
                    // The "hp/max" text is drawn at screenWidth - 34, y 14, on top of the bar.
                    int barX = MainCanvas.screenWidth - 64 + 30;
                    int barY = 14;
                    Fonts.fontSmall.drawString(g, (new StringBuffer()).append(formatCount(this.selectedUnit.getHp())).append("/").append(formatCount(this.selectedUnit.getHpBarMax())).toString(), barX, barY, 2, false);
                    // x2 becomes the label width plus 2, and the arrow at the end is placed that
                    // far left of its base position.
                    int x2 = 0;
                    int labelX = 0;
                    // Layer-1 units with a slot of 0 or more shift the name 10 pixels left to make
                    // room for the slot icon drawn below.
                    if(this.selectedUnit.layer == 1 && this.selectedUnit.getSlot() > -1)
                        labelX = 10;
                    // For non-zero tiers the name is drawn twice, a shadow one pixel right and
                    // down and then the bold text on top, and the label always uses the small
                    // font.
                    if(this.selectedUnit.getTier() != 0)
                    {
                        Font.shadow.drawString(g, this.selectedUnit.getName(), (MainCanvas.screenWidth - 2) + 1 - 3, 2, 1, false);
                        Font.shadowBold.drawString(g, this.selectedUnit.getName(), MainCanvas.screenWidth - 2 - 3, 1, 1, false);
                        // Measured with the same small font the label is drawn with, so the arrow
                        // lines up with the text.
                        x2 = Fonts.fontSmall.stringWidth((new StringBuffer()).append(this.selectedUnit.getLabel()).toString()) + 2;
                        Fonts.fontSmall.drawString(g, (new StringBuffer()).append(this.selectedUnit.getLabel()).toString(), MainCanvas.screenWidth - 6, 24, 1, false);
                    } else
                    {
                        // Tier-0 path: the name goes through drawNameTagFlagged in the tier font,
                        // offset left by labelX.
                        drawNameTagFlagged(g, this.selectedUnit.getName(), (MainCanvas.screenWidth - 2) - 3 - labelX, 1, 1, font, false);
                        if(this.selectedUnit.getTier() == 1)
                        {
                            Fonts.fontBold.drawString(g, (new StringBuffer()).append(this.selectedUnit.getLabel()).toString(), MainCanvas.screenWidth - 6, 24, 1, false);
                        } else
                        if(this.selectedUnit.getTier() == 3)
                        {
                            Fonts.fontLarge.drawString(g, (new StringBuffer()).append(this.selectedUnit.getLabel()).toString(), MainCanvas.screenWidth - 6, 24, 1, false);
                        } else
                        if(this.selectedUnit.getTier() == 0)
                        {
                            Fonts.fontSmall.drawString(g, (new StringBuffer()).append(this.selectedUnit.getLabel()).toString(), MainCanvas.screenWidth - 6, 24, 1, false);
                        } else
                        {
                            drawNameTagFlagged(g, (new StringBuffer()).append(this.selectedUnit.getLabel()).toString(), MainCanvas.screenWidth - 5, 21, 1, font, false);
                        }
                        // Here the width is taken with the tier font chosen above.
                        x2 = font.stringWidth((new StringBuffer()).append(this.selectedUnit.getLabel()).toString()) + 2;
                    }
                    // The slot icon is a 10x10 cell at source row 10 * slot, so slot 2 reads from
                    // y 20.
                    if(this.selectedUnit != null && this.selectedUnit.layer == 1 && this.selectedUnit.getSlot() > -1)
                        g.drawRegion(slotIcons, 0, 10 * this.selectedUnit.getSlot(), 10, 10, 0, MainCanvas.screenWidth - 12, 2, 1);
                    // With a label 40 pixels wide, x2 is 42 and the arrow lands at screenWidth -
                    // 57, y 25.
                    g.drawImage(arrowImage, (MainCanvas.screenWidth - 15) - x2, 25, 0);
                }
            } else
            if(this.selectedUnit.layer <= 2)
            {
                // Only layer 2 reaches this point, since hidden units returned earlier; it gets
                // just its name, and layers above 2 get nothing.
                MainCanvas.applyViewport(g);
                drawNameTagFlagged(g, this.selectedUnit.getName(), MainCanvas.screenWidth - 2, 2, 1, Font.normal, false);
                return;
            }
        }
    }

    /**
     * Builds a Unit actor: onEvent receives the coordinates and flags before the two entities,
     * then onKey receives h, and the actor is queued on the shared effectQueue.
     */
    public static void enqueueKeyEvent(int wParam, Entity player, Entity target, int x, int y, int w, byte flags, int h) {
        Actor actor = new Unit();
        actor.onEvent(wParam, x, y, w, flags, player, target);
        actor.onKey(h);
        effectQueue.add(actor);
    }

    /**
     * Same pattern as enqueueKeyEvent, but onKey takes the static eventArg, so that field must
     * already hold the wanted value.
     */
    public static void enqueueUnitEvent(int x, Entity player, Entity target, int y, int w, int h, int type) {
        Actor unit = new Unit();
        unit.onEvent(x, y, w, h, player, target, type);
        unit.onKey(eventArg);
        effectQueue.add(unit);
    }

    /**
     * damageType and hudVisible are narrowed to byte, so values outside -128 to 127 wrap; for
     * example 200 becomes -56.
     */
    public static void startProjectilePath(int srcX, int srcY, Entity source, Entity dest, int speed, int attackId, int attackTime, int visual, int param, int damageType, int hudVisible) {
        ProjectilePath flight = new ProjectilePath();
        flight.initPath(srcX, srcY, source, dest, speed, attackId, attackTime, visual, param, (byte)damageType, (byte)hudVisible);
        effectQueue.add(flight);
    }

    /**
     * Unlike the static builders, this adds to the screen's own effects list, not to effectQueue.
     */
    public final void addAimPath(int srcX, int srcY, Entity target, int param1, int param2, int sourceKind, int attackId) {
        ProjectilePath dir = new ProjectilePath();
        dir.initAim(srcX, srcY, target, param1, param2, sourceKind, attackId);
        effects.add(dir);
    }

    public static void queueProjectile(int type, Entity attacker, Entity target, int attackId, int skillType, int extra, byte lineId, int poseX) {
        Projectile projectile = new Projectile(poseX);
        projectile.onEvent(type, attackId, skillType, extra, lineId, attacker, target);
        effectQueue.add(projectile);
    }

    /**
     * Particles, trails and laser beams go to SpriteManager rather than to effectQueue.
     */
    public static void addParticle(int x, int y, int imageId) {
        Particle2 particle = new Particle2(x, y, imageId);
        SpriteManager.add(particle);
    }

    public static void addTrail(Entity attacker) {
        RoadTrailEffect pmoving = new RoadTrailEffect(attacker);
        SpriteManager.add(pmoving);
    }

    public static void addTrail(Entity attacker, Entity target, int second) {
        RoadTrailEffect pmoving = new RoadTrailEffect(attacker, target, second);
        SpriteManager.add(pmoving);
    }

    public static void addTrail(Entity attacker, int animationId) {
        RoadTrailEffect pmoving = new RoadTrailEffect(attacker, animationId);
        SpriteManager.add(pmoving);
    }

    public static void addLaserBeam(int animationId, int lifetimeFrames, int radius, int skinId, Entity sourceEntity, Entity targetEntity) {
        LaserBeam laserBeam = new LaserBeam(animationId, lifetimeFrames, radius, skinId, sourceEntity, targetEntity);
        SpriteManager.add(laserBeam);
    }

    /**
     * Scans from the last entry, so if two layer-0 units share an id, the one added later wins.
     * The flag is cleared on both the found and the not-found exit.
     */
    public final Entity findCharacter(short id) {
        findingCharacter = true;
        for(int i = units.size() - 1; i >= 0; i--)
        {
            Entity unit;
            if((unit = (Entity)units.get(i)).layer == 0 && unit.frame == id)
            {
                findingCharacter = false;
                return unit;
            }
        }
        findingCharacter = false;
        return null;
    }

    /**
     * Matches layer 1 only and casts the hit to Monster2.
     */
    public final Monster2 findMonster(short id) {
        findingMonster = true;
        for(int i = units.size() - 1; i >= 0; i--)
        {
            Entity unit;
            if((unit = (Entity)units.get(i)).layer == 1 && unit.frame == id)
            {
                findingMonster = false;
                return (Monster2)unit;
            }
        }
        findingMonster = false;
        return null;
    }

    /**
     * Ignores layer, so the first id match from the end of the list is returned whatever its kind.
     */
    public final Entity findUnit(short id) {
        for(int i = units.size() - 1; i >= 0; i--)
        {
            Entity unit;
            if((unit = (Entity)units.get(i)).frame == id)
                return unit;
        }
        return null;
    }

    /**
     * Same backward scan as findUnit, restricted to one layer; the short layer is compared against
     * the entity's layer field.
     */
    private Entity findUnit(short id, short layer) {
        for(int i = units.size() - 1; i >= 0; i--)
        {
            Entity unit;
            if((unit = (Entity)units.get(i)).layer == layer && unit.frame == id)
                return unit;
        }
        return null;
    }

    /**
     * Updates are dropped while syncing is off, and a packet for a monster not in the list is
     * ignored silently.
     */
    public final void applyMonsterUpdate(MonsterPacket packet) {
        if(!syncEnabled)
            return;
        Monster2 monster;
        if((monster = findMonster(packet.monsterId)) != null)
            monster.applyUpdate(packet);
    }

    /**
     * Strips the character from pendingUnits first. In the live list it does not remove the unit:
     * it flags the first layer-0 match as removed, flags its linked layer-12 units, spawns effect
     * 156 at its position and stops.
     */
    public final void removeCharacter(short id) {
        for(int i = 0; i < pendingUnits.size(); i++)
        {
            Entity unit;
            if((unit = (Entity)pendingUnits.get(i)) != null && unit.layer == 0 && unit.frame == id)
                pendingUnits.remove(unit);
        }
        for(int i = 0; i < units.size(); i++)
        {
            Entity unit;
            if((unit = (Entity)units.get(i)).layer == 0 && unit.frame == id)
            {
                unit.removed = true;
                markLinkedRemoved(unit.frame);
                SpriteManager.spawnEffect(156, unit.posX, unit.posY);
                return;
            }
        }
    }

    // flags the layer-12 units that share the given id for removal
    private static void markLinkedRemoved(short id) {
        // Reads the list through MainCanvas.gameScreen rather than an instance, so it affects
        // whichever screen is stored there.
        for(int i = 0; i < MainCanvas.gameScreen.units.size(); i++)
        {
            Entity unit;
            if((unit = (Entity)MainCanvas.gameScreen.units.get(i)) != null && unit.layer == 12 && unit.frame == id)
                unit.removed = true;
        }
    }

    public static void storeSessionValue() {
        // The session value is cast to int before it is stored.
        DataStore.getInstance().store((int)Session.savedValue);
    }

    /**
     * Away from the map screen, opens the menu and shows the disconnected dialog with command 72
     * unless a dialog is already up; on the map screen it resets units and effects and restarts
     * the map. Either way the pending command is dropped and the 30-second timeout is armed unless
     * skipTimeout is set.
     */
    public final void handleConnectionLost() {
        if(MainCanvas.currentScreen != MapScreen.getInstance())
        {
            MenuScreen.getInstance().open();
            if(MainCanvas.dialog == null)
                MainCanvas.showDialog(Texts.disconnected, new ActionCommand("", this, 72));
        } else
        {
            resetUnits();
            resetEffects();
            MapScreen.getInstance().restart();
        }
        pendingCommand = null;
        if(!skipTimeout)
        {
            timeoutArmed = true;
            timeoutAt = System.currentTimeMillis() + 30000L;
        } else
        {
            timeoutArmed = false;
        }
        if(!skipTimeout)
        {
            timeoutArmed = true;
            timeoutAt = System.currentTimeMillis() + 30000L;
            return;
        }
        timeoutArmed = false;
    }

    /**
     * Queues command 73 as pending and zeroes the tick counter before resetting the player state,
     * units and effects and restarting the map.
     */
    public final void startReconnect() {
        pendingCommand = new ActionCommand("", this, 73);
        elapsedTicks = 0;
        player.resetState();
        if(!skipTimeout)
        {
            timeoutArmed = true;
            timeoutAt = System.currentTimeMillis() + 30000L;
        } else
        {
            timeoutArmed = false;
        }
        resetUnits();
        resetEffects();
        MapScreen.getInstance().restart();
        MainCanvas.refreshScreen();
    }

    // places the unit above its owner character, or removes it when the owner is gone
    public final void attachUnit(short ownerId, short unitId, short unitLayer) {
        Entity unit;
        // Nothing happens when the unit is not found on the given layer.
        if((unit = findUnit(unitId, unitLayer)) != null)
        {
            // The selection is cleared first, so a re-attached unit never stays targeted.
            if(selectedUnit != null && selectedUnit.equals(unit))
                selectedUnit = null;
            Entity owner;
            if((owner = (Avatar)findCharacter(ownerId)) != null)
            {
                // 30 is subtracted from the owner's y, which places the unit 30 pixels above the
                // owner.
                unit.setPosition(owner.posX, (short)(owner.posY - 30));
                return;
            }
            unit.removed = true;
        }
    }

    public static void setPhase(int n) {
        switch(n) {
            case 0:
                mapMode = 0;
            break;

            case 1:
            case 2:
                mapMode = 1;
            break;

            case 3:
                mapMode = 0;
            break;

            default:
            break;
        }
        mapMode = 1;
    }

    /**
     * Every guard returns before mapLevel is decremented, so taps blocked by the HUD, dialogs,
     * menus or overlays do not use up the countdown.
     */
    private void handleTouchInput()
    {
        if(MainCanvas.hud.hidden)
            return;
        if(autoMode && !autoTouchAllowed)
            return;
        if(MainCanvas.levelScreen != null && MainCanvas.levelScreen.levelOver)
            return;
        if(GameWorld.ready)
            return;
        if(soundOn)
            return;
        if(MainCanvas.dialog != null)
            return;
        if(MainCanvas.effects.active)
            return;
        if(MainCanvas.overlay.shown)
            return;
        // The top button is tested as a 50x50 box from its stored corner; the other four use 28x28
        // boxes centred on their points.
        if(MainCanvas.isPointerInRect(btnTopX, btnTopY, 50, 50, 0))
            return;
        if(MainCanvas.isPointerInRect(btnRightX - 14, btnRightY - 14, 28, 28, 0))
            return;
        if(MainCanvas.isPointerInRect(btnBottomX - 14, btnBottomY - 14, 28, 28, 0))
            return;
        if(MainCanvas.isPointerInRect(btnCornerX - 14, btnCornerY - 14, 28, 28, 0))
            return;
        if(MainCanvas.isPointerInRect(btnLeftX - 14, btnLeftY - 14, 28, 28, 0))
            return;
        if(MainCanvas.isPointerInRect(MainCanvas.screenWidth - ScaledGraphics.getImageWidth(helpIcon) - 5, 5, 30, 30, 0))
            return;
        if(activeMenu != null)
            return;
        // The 30x30 box at the right edge, 40 pixels down, blocks the tap only while holdDown is
        // false.
        if(MainCanvas.isPointerInRect(MainCanvas.screenWidth - 30, 40, 30, 30, 0))
            if(!GameUtil.holdDown)
                return;
        // mapLevel acts as a countdown: starting from 2, the first call leaves 1, the second 0 and
        // the third -1, so only the third call acts on the tap.
        if(mapLevel >= 0)
            mapLevel--;
        if(!MainCanvas.isPointerInRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0))
            return;
        autoTarget = false;
        if(mapLevel < 0 && MainCanvas.pointerDrag[0])
        {
            // Screen pointer coordinates plus the panel scroll give map pixels.
            int mapX = BaseScreen.panelX + MainCanvas.pointerX[0];
            int mapY = BaseScreen.panelY + MainCanvas.pointerY[0];
            // With no selection, every unit in the hit box is checked, so the last qualifying unit
            // in the list wins. The box is 20 pixels either side of posX and from 60 above to 20
            // below posY.
            if(selectedUnit == null)
            {
                int n = units.size();
                for(int i5 = 0; i5 < n; i5++)
                {
                    Entity target;
                    if((target = (Entity)units.get(i5)) != null && target.isMovable() && AngleUtil.abs(target.posX - mapX) <= 20
                            && AngleUtil.abs(target.posY - 20 - mapY) <= 40 && !target.equals(player))
                    {
                        // Only dead units, sleeping layer-1 units and layer-0 units become the
                        // selection; the player itself is excluded by the hit test.
                        if(target.isDead())
                            selectedUnit = target;
                        if(target.layer == 1 && !target.isAwake())
                            selectedUnit = target;
                        if(target.layer == 0)
                            selectedUnit = target;
                        autoTarget = false;
                        active = false;
                    }
                }
            } else
            if(selectedUnit.layer != 10)
            {
                int n = units.size();
                for(int i5 = 0; i5 < n; i5++)
                {
                    Entity target;
                    if(AngleUtil.abs((target = (Entity)units.get(i5)).posX - mapX) <= 20 && AngleUtil.abs(target.posY - 20 - mapY) <= 40)
                    {
                        autoTarget = false;
                        active = false;
                        MainCanvas.pointerDrag[0] = false;
                        // tapping the unit that is already selected
                        if(selectedUnit.frame == target.frame)
                        {
                            // Tapping the already selected unit deselects it when the player can
                            // target it, and always does so for layer-1 or dead units.
                            if(player.canTarget(selectedUnit))
                                clearTarget();
                            if(selectedUnit.layer == 1)
                            {
                                clearTarget();
                                return;
                            }
                            if(selectedUnit.isDead())
                            {
                                clearTarget();
                                return;
                            }
                            if(target.layer == 0)
                            {
                                // For a character with no skill set (-1) and a usable skill, the
                                // target is cancelled only when the player cannot target it;
                                // otherwise input code 4 is sent.
                                if(((Avatar)selectedUnit).skillId == -1 && canUseSkill())
                                {
                                    if(!player.canTarget(selectedUnit))
                                        cancelTarget();
                                    return;
                                }
                                handleInput(4);
                                return;
                            }
                            // Any pair that is not two layer-2 units clears the target and sets
                            // touchConfirmed, whichever way the inner test goes.
                            if(selectedUnit.layer != 2 || target.layer != 2)
                            {
                                clearTarget();
                                if(MainCanvas.hud.touchFlags[0] && selectedUnit.layer != 2 || target.layer != 2)
                                {
                                    touchConfirmed = true;
                                    return;
                                }
                                touchConfirmed = true;
                                return;
                            }
                            // For two NPCs on the same tileX the target is cleared when that
                            // column is not 4 or the tiles coincide; otherwise the tapped NPC is
                            // reselected. NPCs on different columns fall through to the general
                            // case.
                            if(((Npc)selectedUnit).tileX == ((Npc)target).tileX)
                            {
                                if(((Npc)target).tileX != 4)
                                {
                                    clearTarget();
                                    return;
                                }
                                if(((Npc)selectedUnit).tileY == ((Npc)target).tileY)
                                {
                                    clearTarget();
                                    return;
                                }
                                if(target.frame != player.frame)
                                {
                                    selectedUnit = target;
                                    clearTarget();
                                    return;
                                }
                            }
                        }
                        if(target.frame != player.frame)
                        {
                            boolean bypass = false;
                            // controlMode 1 skips dead characters, 2 skips living units, and 3 and
                            // 4 skip characters or dead units; non-movable units are skipped in
                            // every mode.
                            if(controlMode == 1)
                            {
                                if(target.layer == 0 && target.isDead())
                                    bypass = true;
                            } else
                            if(controlMode == 2)
                            {
                                if(!target.isDead())
                                    bypass = true;
                            } else
                            if(controlMode == 3)
                            {
                                if(target.layer == 0 || target.isDead())
                                    bypass = true;
                            } else
                            if(controlMode == 4 && (target.layer == 0 || target.isDead()))
                                bypass = true;
                            if(!target.isMovable())
                                bypass = true;
                            if(!bypass)
                            {
                                selectedUnit = target;
                                autoTarget = false;
                            }
                            // Targets more than 30 pixels from the player on either axis start a
                            // walk when tapToMove is on.
                            if(AngleUtil.abs(target.posX - ((Entity) (player)).posX) > 30 || AngleUtil.abs(target.posY - ((Entity) (player)).posY) > 30)
                            {
                                if((selectedUnit.layer != 2 || target.layer != 2) && MainCanvas.hud.touchFlags[0])
                                    touchConfirmed = true;
                                if(tapToMove)
                                    startPathTo(target.posX, target.posY);
                                autoTarget = false;
                                if(player.path != null)
                                    active = false;
                            }
                            if(target.isMovable())
                                selectedUnit = target;
                            if(MainCanvas.hud.touchFlags[0] && selectedUnit.layer != 2 || target.layer != 2)
                                touchConfirmed = true;
                        }
                        return;
                    }
                }
            } else
            if(((Entity)player).posX >= areaMinX && ((Entity)player).posX <= areaMaxX + 32 && ((Entity)player).posY >= areaMinY && ((Entity)player).posY <= areaMaxY + 32)
            {
                int n = units.size();
                for(int i5 = 0; i5 < n; i5++)
                {
                    Entity target = (Entity)units.get(i5);
                    if(mapX >= target.posX + 2 && mapX <= target.posX + 30 && mapY >= target.posY && mapY <= target.posY + 30)
                    {
                        MainCanvas.pointerDrag[0] = false;
                        // Tapping the same unit clears the target only while the player's
                        // direction is 0.
                        if(selectedUnit.frame != -1 && selectedUnit.frame == target.frame)
                        {
                            if(((Creature)player).direction == 0)
                                clearTarget();
                            return;
                        }
                        if(target.frame != player.frame && (tapToMove || GameUtil.holdDown))
                        {
                            startPathTo(mapX, mapY);
                            if(player.path != null)
                                active = false;
                        }
                        return;
                    }
                }
            }
            // Fallback when no unit was hit: walk to the tapped point. If a path was found but the
            // player is dead, the path is discarded and confirmCancelTrade runs.
            if(tapToMove || GameUtil.holdDown)
            {
                startPathTo(mapX, mapY);
                if(player.path != null)
                {
                    if(player.isDead())
                    {
                        player.path = null;
                        confirmCancelTrade();
                    }
                    active = false;
                }
            }
        }
    }

    /**
     * Only acts when the player is idle. Pixels become 16-pixel tiles, so (100, 50) becomes tile
     * (6, 3). The passability test uses the live pointer position rather than x and y, and the
     * path is computed only when that point is not passable with argument 2 or auto mode is on.
     */
    private void startPathTo(int x, int y) {
        if(!player.isIdle())
            return;
        x /= 16;
        y /= 16;
        if(!Bounds.isPassable(BaseScreen.panelX + MainCanvas.pointerX[0], BaseScreen.panelY + MainCanvas.pointerY[0], 2) || autoMode)
        {
            if(targetTile == null)
                targetTile = new TilePoint(0, 0);
            targetTile.x = (short)x;
            targetTile.y = (short)y;
            MainCanvas.pointerDrag[0] = false;
            // prev and anchor both start at the current position before the new path is followed.
            player.prevX = ((Entity)player).posX;
            player.prevY = ((Entity)player).posY;
            player.anchorX = ((Entity)player).posX;
            player.anchorY = ((Entity)player).posY;
            spinner.frameIndex = 0;
            if(Flags.musicOn) {}
            // The search runs from the player's current tile to the target tile, and pathStep
            // restarts at the first step.
            player.path = findPath(((Entity)player).posX / 16, ((Entity)player).posY / 16, x, y);
            player.pathStep = 0;
        }
    }

    /**
     * Like startPathTo but with no passability check and no pointer reset; the spinner starts at
     * frame 8 and scoreTotal is set to 100.
     */
    public final void setPathTarget(int x, int y) {
        if(!player.isIdle())
            return;
        x /= 16;
        y /= 16;
        if(targetTile == null)
            targetTile = new TilePoint(0, 0);
        targetTile.x = (short)x;
        targetTile.y = (short)y;
        player.prevX = ((Entity)player).posX;
        player.prevY = ((Entity)player).posY;
        player.anchorX = ((Entity)player).posX;
        player.anchorY = ((Entity)player).posY;
        spinner.frameIndex = 8;
        player.path = findPath(((Entity)player).posX / 16, ((Entity)player).posY / 16, x, y);
        player.pathStep = 0;
        scoreTotal = 100;
    }

    /**
     * Sum of the axis distances: (1, 2) to (4, 0) gives 3 + 2 = 5.
     */
    private static int manhattanDistance(int x1, int y1, int x2, int y2) {
        return AngleUtil.abs(x1 - x2) + AngleUtil.abs(y1 - y2);
    }

}
