/*
 * Holds the in-world HUD state (image handles, button hit areas, selection and mode flags) and the
 * actors on the map, and turns that state into drawing, effect spawning and hero movement. The two
 * private draw routines read the selected actor and paint a bobbing marker above it and a status
 * panel in the top-right corner. Static factory helpers build combat effects and arrows into the
 * static tradeList, the instance effects list or EffectManager. Lookups scan the units list by
 * level and kind. A tap handler reads GameCanvas touch state to select a target, interact with it,
 * or ask the pathfinder to walk the hero there. Much state is static and shared, so hero,
 * tradeList and the image fields must be assigned before the code that reads them runs.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class Resources extends BaseScreen implements ActionHandler
{
    /**
     * Drawn in the top-right corner by drawUnitStatus when no actor is selected.
     */
    public static String statusText;
    public int gridCols;
    public int gridRows;
    public int currentStep;
    public int[] dirX = {-1, 2, 1, -2};
    public int[] dirY = {-3, 2, -1, 1};
    public static int spawnCount;
    public static boolean loading;
    public static boolean paused;
    /**
     * Actors on the map. Entries are cast to Actor2 and matched on kind and level by the lookup
     * methods and the tap handler.
     */
    public ObjectList units = new ObjectList();
    /**
     * Shared static list that receives every effect and arrow built by the static add methods. It
     * is never created here, so it must be assigned before those methods run.
     */
    public static ObjectList tradeList;
    /**
     * Per-instance effect list; only launchArrow adds to it.
     */
    public ObjectList effects = new ObjectList();
    /**
     * While false, handleMessage drops incoming spawn data.
     */
    public boolean active = true;
    public boolean hidden = false;
    public int limitTimer;
    public static String[] talkLines;
    public static byte menuMode;
    public static int talkStep;
    public static int talkType;
    public static int talkTarget;
    /**
     * removeUnit takes player entries (kind 0) with a matching level out of this list before it
     * marks the live actor as removed.
     */
    public ObjectList pending = new ObjectList();
    public int[] revivalTimers;
    public int[] barHpAnim;
    public static Image cityIcon;
    public static Image panelBackground;
    public boolean loginDialogActive = false;
    /**
     * Index 2 is a strip of 15x10 marker frames; attackLevel picks the row at attackLevel * 10
     * pixels.
     */
    public static Image[] targetMarkers;
    /**
     * Index 2 is the 62x9 frame of the health bar and index 1 is its fill, which drawUnitStatus
     * crops to a share of its width.
     */
    public static Image[] barImages;
    public static Image hpBar;
    public static Image hpIcon;
    public static Image voiceIcon;
    public static Image questIcon;
    public static Image attackPanel;
    public static Image hintIcon;
    public static Image bossPanel;
    public static Image shopCart;
    public static Image bannerImage;
    /**
     * Counts down once per handleTouch call while it is zero or more. Taps are only acted on once
     * it is negative.
     */
    public int attackTimer;
    private boolean hasTarget;
    /**
     * Current target, read by both draw routines and the tap handler. It is cleared when
     * attachUnitToPlayer moves this actor.
     */
    public Actor2 selectedUnit;
    /**
     * True only while findUnitById is scanning; both exits reset it.
     */
    private static boolean searchingPlayer;
    private static boolean searchingMonster;
    /**
     * Chooses which tapped actors may become the selection: 1 skips dead players, 2 skips living
     * actors, 3 and 4 skip players and dead actors. Any other value excludes nothing.
     */
    public static byte targetFilter;
    /**
     * While set, the marker is drawn for any selection, the status panel is hidden, and taps are
     * ignored unless busy2 is also set. pathTowardPoint also skips its occupancy check while it is
     * set.
     */
    public static boolean busy;
    public static boolean busy2;
    public int touchState;
    public static HudElement resourceBar;
    public static HudElement resourceSave;
    /**
     * Row of the marker strip; each row is 10 pixels tall.
     */
    public int attackLevel;
    public int lastAction;
    public MenuItem2 menuButton;
    public static Popup activePopup;
    /**
     * The following fields are HUD hit areas used by handleTouch. (A, B) is the top-left corner of
     * a 50x50 box. (C, attackButtonX), (E, F), (G, H) and (I, J) are the centres of 28x28 boxes.
     */
    public static int btnRectBase;
    public static int btnRectA;
    public static int btnRectB;
    public static int btnRectC;
    public static int attackButtonX;
    public static int btnRectE;
    public static int btnRectF;
    public static int btnRectG;
    public static int btnRectH;
    public static int btnRectI;
    public static int btnRectJ;
    /**
     * Damage handed to each effect that addTargetedEffect builds.
     */
    public static int attackDamage;
    public static boolean isOnline;
    public ObjectList wavePoints;
    /**
     * Set to 100 each time pathToPoint plans a route.
     */
    public static int moveCooldown;
    public static int[] skillPosX;
    public static int[] skillPosColor;
    public static boolean isHelpOpen;
    public static boolean isInfoOpen;
    /**
     * Set to 30000 ms after the current time whenever the help flag is switched on.
     */
    public static long musicTime;
    public static int inputMode;
    /**
     * Created on first use; holds the destination tile column and row of the last planned walk.
     */
    private OverlayPanel hoverTile;
    /**
     * Its frameIndex is reset to 0 for a tap-driven walk and to 8 for pathToPoint.
     */
    private TileAnimation currentLevel = new TileAnimation();
    /**
     * With the three fields below, these bound the area (max edges widened by 32 px) in which the
     * hero must stand for the kind-10 tap test in handleTouch.
     */
    public short mapMinX;
    public short mapMinY;
    public short mapMaxX;
    public short mapMaxY;
    public static PlayScreen hero;
    public int frameCounter;
    /**
     * Set after a tap interacts with or walks toward a target.
     */
    public boolean isAutoPlay;
    /**
     * Cleared when a tap picks an actor or produces a path for the hero.
     */
    public boolean autoMode;
    /**
     * When set, taps on distant targets or empty ground plan a walk; GameUtils.soundOff also
     * allows walking on empty ground.
     */
    public boolean dragEnabled;

    /**
     * Draws the selection marker centred above the target (anchor 3). GameCanvas.tick % 7 adds 0
     * to 6 pixels, so the marker bobs each frame; nothing is drawn for no selection or one more
     * than 192 units from the hero.
     */
    private void drawAttackMarker( final ScaledGraphics g)
    {
        if (this.selectedUnit == null) {
            return;
        }
        if (this.selectedUnit != null && Geometry.distance( hero, this.selectedUnit) > 192) {
            return;
        }
        // While busy, the marker is drawn at the top of the actor whatever its kind or owner.
        if (Resources.busy) {
            if (this.selectedUnit != null) {
                g.drawRegion(Resources.targetMarkers[2], 0, this.attackLevel * 10, 15, 10, 0, this.selectedUnit.x, this.selectedUnit.y - this.selectedUnit.getHeight() + GameCanvas.tick % 7, 3);
            }
            return;
        }
        if (this.selectedUnit != null) {
            // Kind 1 actors of object type 8 never get a marker; drawUnitStatus skips them the
            // same way.
            if (this.selectedUnit.kind == 1 && this.selectedUnit.getObjectType() == 8) {
                return;
            }
            // Flying actors get the marker 20 pixels higher, and only when they have no owner.
            if (this.selectedUnit.isFlying()) {
                if (this.selectedUnit.owner == null) {
                    g.drawRegion(Resources.targetMarkers[2], 0, this.attackLevel * 10, 15, 10, 0, this.selectedUnit.x, this.selectedUnit.y - this.selectedUnit.getHeight() - 20 + GameCanvas.tick % 7, 3);
                }
                return;
            }
            // Reached for kinds below 2. The marker needs a non-negative item count, positive
            // lives and no owner.
            if (this.selectedUnit.kind != 2 && this.selectedUnit.kind <= 2 && !this.selectedUnit.isFlying()) {
                if (this.selectedUnit.getItemCount() >= 0 && this.selectedUnit.getLives() > 0 && this.selectedUnit.owner == null) {
                    int y = 0;
                    // Kind 1 actors with positive base damage get the marker 10 px higher. With y
                    // 100, height 40 and tick % 7 = 3 it lands at 100 - 40 + 3 - 10 = 53.
                    if (this.selectedUnit.kind == 1 && this.selectedUnit.getBaseDamage() > 0) {
                        y = -10;
                    }
                    g.drawRegion(Resources.targetMarkers[2], 0, this.attackLevel * 10, 15, 10, 0, this.selectedUnit.x, this.selectedUnit.y - this.selectedUnit.getHeight() + GameCanvas.tick % 7 + y, 3);
                }
            }
            else if (this.selectedUnit.kind > 2) {
                if (this.selectedUnit.owner == null) {
                    g.drawRegion(Resources.targetMarkers[2], 0, this.attackLevel * 10, 15, 10, 0, this.selectedUnit.x, this.selectedUnit.y - 20 + GameCanvas.tick % 7, 3);
                }
            }
            else if (this.selectedUnit.owner == null) {
                g.drawRegion(Resources.targetMarkers[2], 0, this.attackLevel * 10, 15, 10, 0, this.selectedUnit.x, this.selectedUnit.y - this.selectedUnit.getHeight() - 30 + GameCanvas.tick % 7, 3);
            }
        }
    }

    /**
     * Draws the top-right panel for the selected actor: its name, a health bar with "count/lives"
     * text, a slot number, a banner and a city icon. With no selection it shows statusText. The
     * same distance, dead and busy cutoffs as the marker hide it.
     */
    private void drawUnitStatus( final ScaledGraphics g)
    {
        if (Resources.busy) {
            return;
        }
        if (this.selectedUnit != null && Geometry.distance( hero, this.selectedUnit) > 192) {
            return;
        }
        if (this.selectedUnit != null && this.selectedUnit.isDead()) {
            return;
        }
        if (this.selectedUnit == null) {
            GameCanvas.prepareGraphics(g);
            drawOutlinedText(g, Resources.statusText, GameCanvas.screenWidth - 2, 2, 1, Fonts.defaultFont, false);
        }
        // A kind 1 actor with a negative item count shows nothing once the selection checks start.
        if (this.selectedUnit != null && this.selectedUnit.kind == 1 && this.selectedUnit.getItemCount() < 0) {
            return;
        }
        if (this.selectedUnit != null) {
            if (this.selectedUnit.kind == 1 && this.selectedUnit.getObjectType() == 8) {
                return;
            }
            // Flying actors show only their name in the default font.
            if (this.selectedUnit.isFlying()) {
                GameCanvas.prepareGraphics(g);
                drawOutlinedText(g, this.selectedUnit.getName(), GameCanvas.screenWidth - 2, 2, 1, Fonts.defaultFont, false);
                return;
            }
            // Only kinds below 2 with a non-negative count and positive lives get the full panel.
            // The positive-lives check keeps the division below from dividing by zero.
            if (this.selectedUnit.kind != 2 && this.selectedUnit.kind <= 2 && !this.selectedUnit.isFlying()) {
                if (this.selectedUnit.getItemCount() >= 0 && this.selectedUnit.getLives() > 0) {
                    GameCanvas.prepareGraphics(g);
                    // An energy of 5 shows only the name, in a font picked by base damage (1, 2 or
                    // 3 select the rank fonts, otherwise default).
                    if (this.selectedUnit.getEnergy() == 5) {
                        Fonts font = Fonts.defaultFont;
                        if (this.selectedUnit.getBaseDamage() == 1) {
                            font = Fonts.rank1Font;
                        }
                        if (this.selectedUnit.getBaseDamage() == 2) {
                            font = Fonts.rank2Font;
                        }
                        if (this.selectedUnit.getBaseDamage() == 3) {
                            font = Fonts.rank3Font;
                        }
                        drawOutlinedText(g, this.selectedUnit.getName(),
                                GameCanvas.screenWidth - 5, 2, 1, font, false);
                        return;
                    }
                    g.drawRegion(Resources.barImages[2], 0, 0, 62, 9, 0, GameCanvas.screenWidth - 65, 14, 0);
                    final int spw = ScaledGraphics.getImageWidth(Resources.barImages[1]);
                    int npw;
                    // Fill width is spw * count / lives, computed in long so the product cannot
                    // overflow int, then clamped to 3..spw. With spw 60, count 250 and lives 1000
                    // it is 15 px; count 10 gives 0, raised to 3.
                    final long bli = (long) spw * this.selectedUnit.getItemCount();
                    if ((npw = (int)(bli / this.selectedUnit.getLives())) <= 3) {
                        npw = 3;
                    }
                    else if (npw > spw) {
                        npw = spw;
                    }
                    Fonts font = Fonts.defaultFont;
                    if (this.selectedUnit.getBaseDamage() == 1) {
                        font = Fonts.rank1Font;
                    }
                    if (this.selectedUnit.getBaseDamage() == 2) {
                        font = Fonts.rank2Font;
                    }
                    if (this.selectedUnit.getBaseDamage() == 3) {
                        font = Fonts.rank3Font;
                    }
                    g.drawRegion(Resources.barImages[1], 0, 0, npw, 7, 0, GameCanvas.screenWidth - 64, 15, 0);
                    // Text is "count/lives", anchored at 30 px into the bar (anchor 2) so it sits
                    // over the bar's middle.
                    FontSet.plain.drawString(g, new StringBuffer(String.valueOf(formatCount(this.selectedUnit.getItemCount()))).append("/").append(formatCount(this.selectedUnit.getLives())).toString(), GameCanvas.screenWidth - 64 + 30, 14, 2, false);
                    final int hpl = 0;
                    int hl = 0;
                    // Kind 1 actors with an id of 0 or more move their name 10 px left to leave
                    // room for the banner drawn below.
                    if (this.selectedUnit.kind == 1 && this.selectedUnit.getId() > -1) {
                        hl = 10;
                    }
                    int len;
                    // Any non-zero base damage draws the name as a shadow pass one pixel right and
                    // down, then an outline pass, and the slot in the plain font.
                    if (this.selectedUnit.getBaseDamage() != 0) {
                        Fonts.shadowFont.drawString(g, this.selectedUnit.getName(), GameCanvas.screenWidth - 2 + 1 - 3, 2, 1, false);
                        Fonts.outlineFont.drawString(g, this.selectedUnit.getName(), GameCanvas.screenWidth - 2 - 3, 1, 1, false);
                        // len is the slot text width plus 2, later used to place the city icon
                        // left of the slot number.
                        len = FontSet.plain.stringWidth(new StringBuffer().append(this.selectedUnit.getSlot()).toString()) + 2;
                        FontSet.plain.drawString(g, new StringBuffer().append(this.selectedUnit.getSlot()).toString(), GameCanvas.screenWidth - 6, 24, 1, false);
                    }
                    else {
                        // For base damage 0, the name uses the font chosen above and the slot uses
                        // a tier font picked by base damage.
                        drawOutlinedText(g, this.selectedUnit.getName(), GameCanvas.screenWidth - 2 - 3 - hl, 1, 1, font, false);
                        if (this.selectedUnit.getBaseDamage() == 1) {
                            FontSet.tierOne.drawString(g, new StringBuffer().append(this.selectedUnit.getSlot()).toString(), GameCanvas.screenWidth - 6, 24, 1, false);
                        }
                        else if (this.selectedUnit.getBaseDamage() == 3) {
                            FontSet.tierThree.drawString(g, new StringBuffer().append(this.selectedUnit.getSlot()).toString(), GameCanvas.screenWidth - 6, 24, 1, false);
                        }
                        else if (this.selectedUnit.getBaseDamage() == 0) {
                            FontSet.plain.drawString(g, new StringBuffer().append(this.selectedUnit.getSlot()).toString(), GameCanvas.screenWidth - 6, 24, 1, false);
                        }
                        else {
                            drawOutlinedText(g, new StringBuffer().append(this.selectedUnit.getSlot()).toString(), GameCanvas.screenWidth - 5, 21, 1, font, false);
                        }
                        len = font.stringWidth(new StringBuffer().append(this.selectedUnit.getSlot()).toString()) + 2;
                    }
                    if (this.selectedUnit != null && this.selectedUnit.kind == 1 && this.selectedUnit.getId() > -1) {
                        // Banner frames are 10x10, one per id, stacked vertically, so id 3 reads
                        // rows 30 to 39.
                        g.drawRegion(Resources.bannerImage, 0, 10 * this.selectedUnit.getId(), 10, 10, 0, GameCanvas.screenWidth - 12, 2, 1);
                    }
                    // Icon x is screenWidth - 15 - len; on a 240 px screen with len 14 it is drawn
                    // at x 211.
                    g.drawImage(Resources.cityIcon, GameCanvas.screenWidth - 15 - len, 25, 0);
                }
            }
            else if (this.selectedUnit.kind <= 2) {
                GameCanvas.prepareGraphics(g);
                drawOutlinedText(g, this.selectedUnit.getName(), GameCanvas.screenWidth - 2, 2, 1, Fonts.defaultFont, false);
                return;
            }
        }
    }

    /**
     * Builds a BattleUnit, sets it up through onTouch with the kind, id, point, flag and both
     * actors, gives it the damage through onKey, and queues it on tradeList.
     */
    public static void addBattleEffect(final int kind, final Actor2 from, final Actor2 to, final int aid, final int x, final int y, final byte flag, final int damage) {
        final CombatEffect effect;
        (effect = new BattleUnit()).onTouch( kind, aid, x, y, flag, from, to);
        effect.onKey( damage);
        Resources.tradeList.add(effect);
    }

    /**
     * Like addBattleEffect but set up through onDrag with a type, and the damage comes from the
     * static attackDamage field.
     */
    public static void addTargetedEffect(final int kind, final Actor2 from, final Actor2 to, final int aid, final int x, final int y, final int type) {
        final CombatEffect effect;
        (effect = new BattleUnit()).onDrag( kind, aid, x, y, from, to, type);
        effect.onKey( Resources.attackDamage);
        Resources.tradeList.add(effect);
    }

    /**
     * dir and style are narrowed to byte before launch, so values outside -128..127 wrap around.
     */
    public static void addArrow(final int kind, final int variant, final Actor2 from, final Actor2 to, final int x, final int y, final int endX, final int endY, final int speed, final int dir, final int style) {
        final Arrow arrow;
        (arrow = new Arrow()).launch( kind, variant, from, to, x, y, endX, endY, speed, (byte) dir, (byte) style);
        Resources.tradeList.add(arrow);
    }

    /**
     * Instance variant: the arrow goes to this screen's effects list, not the shared tradeList.
     * The parameter named hero hides the static field of the same name.
     */
    public final void launchArrow(final int y, final int screen, final Actor2 hero, final int level, final int x, final int extra, final int dirIdx) {
        final Arrow arrow;
        (arrow = new Arrow()).launch( y, screen, hero, level, x, extra, dirIdx);
        this.effects.add(arrow);
    }

    /**
     * MovingEffect receives its damage in the constructor, so no onKey call follows.
     */
    public static void addMovingEffect(final int kind, final Actor2 from, final Actor2 to, final int aid, final int x, final int y, final byte flag, final int damage) {
        final MovingEffect effect;
        (effect = new MovingEffect( damage)).onTouch( kind, aid, x, y, flag, from, to);
        Resources.tradeList.add(effect);
    }

    /**
     * This and the four spawn helpers below each build one effect and hand it to
     * EffectManager.addActive; the local only holds the reference for that call.
     */
    public static void spawnWave(final int kind, final int x, final int y) {
        final EnemyWave wave;
        EffectManager.addActive(wave = new EnemyWave( kind, x, y));
    }

    public static void spawnTrail( Actor2 hero) {
        final TrailRoute road;
        EffectManager.addActive(road = new TrailRoute(hero));
    }

    public static void spawnTrailBetween( Actor2 from,  Actor2 to, final int spell) {
        final TrailRoute road;
        EffectManager.addActive(road = new TrailRoute( from,  to, spell));
    }

    public static void spawnTypedTrail( Actor2 hero, final int destType) {
        final TrailRoute road;
        EffectManager.addActive(road = new TrailRoute( hero, destType));
    }

    public static void spawnBeam(final int x, final int y, final int ox, final int id,  Actor2 from,  Actor2 to) {
        final BeamEffect beam;
        EffectManager.addActive(beam = new BeamEffect( x, y, ox, id, from, to));
    }

    /**
     * Scans units from last to first and returns the first player (kind 0) whose level equals id,
     * so with duplicates the highest index wins. Returns null when none match.
     */
    public final Actor2 findUnitById( final short id) {
        Resources.searchingPlayer = true;
        for (int i = this.units.size() - 1; i >= 0; --i) {
            final Actor2 a2;
            if ((a2 = (Actor2)this.units.get(i)).kind == 0 && a2.level == id) {
                Resources.searchingPlayer = false;
                return a2;
            }
        }
        Resources.searchingPlayer = false;
        return null;
    }

    /**
     * Same last-to-first scan for kind 1 actors, cast to Monster2; searchingMonster stays true
     * only during the scan.
     */
    public final Monster2 findStructureById( final short id) {
        Resources.searchingMonster = true;
        Actor2 actor2 = null;
        for (int i = this.units.size() - 1; i >= 0; --i) {
            if ((actor2 = (Actor2)this.units.get(i)).kind == 1 && actor2.level == id) {
                Resources.searchingMonster = false;
                return (Monster2)actor2;
            }
        }
        Resources.searchingMonster = false;
        return null;
    }

    /**
     * Matches on level alone, whatever the kind; the last entry with that level wins.
     */
    public final Actor2 findAnyUnitById( final short id) {
        Actor2 hero = null;
        for (int i = this.units.size() - 1; i >= 0; --i) {
            if ((hero = (Actor2)this.units.get(i)).level == id) {
                return hero;
            }
        }
        return null;
    }

    /**
     * Matches both kind and level, scanning from the end.
     */
    private Actor2 findUnitByTypeAndId( final short id, final short kind) {
        Actor2 actor2 = null;
        for (int i = this.units.size() - 1; i >= 0; --i) {
            if ((actor2 = (Actor2)this.units.get(i)).kind == kind && actor2.level == id) {
                return actor2;
            }
        }
        return null;
    }

    /**
     * Routes spawn data to the kind 1 actor whose level equals the message's unitId; ids with no
     * match are dropped.
     */
    public final void handleMessage( final SpawnData message) {
        if (!this.active) {
            return;
        }
        final Monster2 me;
        if ((me = this.findStructureById(message.unitId)) != null) {
            me.onSpawn(message);
        }
    }

    /**
     * Takes matching players out of pending, then flags the first matching player in units as
     * removed. It also removes linked kind 12 actors and plays timed effect 156 at the player's
     * position.
     */
    public final void removeUnit( final short id) {
        Actor2 actor2 = null;
        for (int i = 0; i < this.pending.size(); ++i) {
            if ((actor2 = (Actor2)this.pending.get(i)) != null && actor2.kind == 0 && actor2.level == id) {
                this.pending.remove(actor2);
            }
        }
        for (int i = 0; i < this.units.size(); ++i) {
            if ((actor2 = (Actor2)this.units.get(i)).kind == 0 && actor2.level == id) {
                actor2.removed = true;
                markUnitDead(actor2.level);
                EffectManager.spawnTimed(156, actor2.x, actor2.y);
                return;
            }
        }
    }

    /**
     * Walks the world's unit list, which can be another instance's list, and flags each kind 12
     * actor sharing this level as removed.
     */
    private static void markUnitDead( final short level) {
        for (int i = 0; i < GameCanvas.world.units.size(); ++i) {
            final Actor2 a2;
            if ((a2 = (Actor2)GameCanvas.world.units.get(i)) != null && a2.kind == 12 && a2.level == level) {
                a2.removed = true;
            }
        }
    }

    public static void dispatchSession() {
        // Session.id is cast to int before dispatch.
        Dispatcher.getInstance().dispatch((int) Session.id);
    }

    /**
     * Away from the engine screen it shows the refresher and, if no dialog is up, a leave prompt
     * whose item carries action 72. On the engine screen it clears units and effects first.
     */
    public final void leaveWorld() {
        if (GameCanvas.currentScreen != GameEngine.getInstance()) {
            GameRefresher.getInstance().show();
            if (GameCanvas.currentDialog == null) {
                GameCanvas.showDialog(Strings.leavePrompt, new MenuItem2("", this, 72));
            }
        }
        else {
            Resources.clearUnits();
            Resources.clearEffects();
            GameEngine.getInstance().show();
        }
        this.menuButton = null;
        // Help opens with a 30-second deadline unless the info panel is open, in which case help
        // is closed.
        if (!Resources.isInfoOpen) {
            Resources.isHelpOpen = true;
            Resources.musicTime = System.currentTimeMillis() + 30000L;
        }
        else {
            Resources.isHelpOpen = false;
        }
        if (!Resources.isInfoOpen) {
            Resources.isHelpOpen = true;
            Resources.musicTime = System.currentTimeMillis() + 30000L;
        }
        else {
            Resources.isHelpOpen = false;
        }
    }

    /**
     * Arms the menu button with action 73, resets the hero, clears units and effects and shows the
     * engine screen; keys are cleared last so no earlier key state carries over.
     */
    public final void resetWorld() {
        this.menuButton = new MenuItem2("", this, 73);
        this.lastAction = 0;
        Resources.hero.resetState();
        if (!Resources.isInfoOpen) {
            Resources.isHelpOpen = true;
            Resources.musicTime = System.currentTimeMillis() + 30000L;
        }
        else {
            Resources.isHelpOpen = false;
        }
        Resources.clearUnits();
        Resources.clearEffects();
        GameEngine.getInstance().show();
        GameCanvas.clearKeys();
    }

    /**
     * Finds the actor by kind and level and deselects it if selected. It then moves it 30 px above
     * the player with playerId, or flags it removed when that player is not present.
     */
    public final void attachUnitToPlayer( final short playerId, final short id, final short kind) {
        final Actor2 unit;
        if ((unit = this.findUnitByTypeAndId(id, kind)) != null) {
            if (this.selectedUnit != null && this.selectedUnit.equals(unit)) {
                this.selectedUnit = null;
            }
            final Actor2 player;
            if ((player = (Actor)this.findUnitById(playerId)) != null) {
                unit.moveTo(player.x, (short)(player.y - 30));
                return;
            }
            unit.removed = true;
        }
    }

    public static void setInputMode( final int mode) {
        switch (mode) {
            case 0:
                Resources.inputMode = 0;
                break;
            case 1:
            case 2:
                Resources.inputMode = 1;
                break;
            case 3:
                Resources.inputMode = 0;
                break;
            default:
                break;
        }
        Resources.inputMode = 1;
    }

    // Handles a tap on the map: selects, interacts with or walks toward what was touched.
    private void handleTouch() {
        // Taps are ignored while any overlay, dialog, popup or the online flag is active.
        if (GameCanvas.settingsMenu.isOpen) {
            return;
        }
        if (Resources.busy && !Resources.busy2) {
            return;
        }
        if (GameCanvas.shopDialog != null && GameCanvas.shopDialog.isShowing) {
            return;
        }
        if (PlayScreen.ready) {
            return;
        }
        if (Resources.isOnline) {
            return;
        }
        if (GameCanvas.currentDialog != null) {
            return;
        }
        if (GameCanvas.chatPanel.isOpen) {
            return;
        }
        if (GameCanvas.inventoryPanel.visible) {
            return;
        }
        // Taps on HUD buttons and the hint icon are left for those controls.
        if (GameCanvas.isPressedIn(Resources.btnRectA, Resources.btnRectB, 50, 50, 0)) {
            return;
        }
        if (GameCanvas.isPressedIn(Resources.btnRectI - 14, Resources.btnRectJ - 14, 28, 28, 0)) {
            return;
        }
        if (GameCanvas.isPressedIn(Resources.btnRectG - 14, Resources.btnRectH - 14, 28, 28, 0)) {
            return;
        }
        if (GameCanvas.isPressedIn(Resources.btnRectE - 14, Resources.btnRectF - 14, 28, 28, 0)) {
            return;
        }
        if (GameCanvas.isPressedIn(Resources.btnRectC - 14, Resources.attackButtonX - 14, 28, 28, 0)) {
            return;
        }
        if (GameCanvas.isPressedIn(GameCanvas.screenWidth - ScaledGraphics.getImageWidth(Resources.hintIcon) - 5, 5, 30, 30, 0)) {
            return;
        }
        if (Resources.activePopup != null) {
            return;
        }
        // The 30x30 area at the right edge below the hint icon only swallows taps while sound is
        // on.
        if (GameCanvas.isPressedIn(GameCanvas.screenWidth - 30, 40, 30, 30, 0)) {
            if (!GameUtils.soundOff) {
                return;
            }
        }
        if (this.attackTimer >= 0) {
            --this.attackTimer;
        }
        if (GameCanvas.isPressedIn(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0)) {
            this.hasTarget = false;
            if (this.attackTimer < 0 && GameCanvas.touchDown[0]) {
                // Touch positions are screen-relative; adding the camera origin gives world
                // pixels.
                final int worldX = BaseScreen.centerX + GameCanvas.touchX[0];
                final int worldY = BaseScreen.centerY + GameCanvas.touchY[0];
                // With nothing selected, an actor is hit when |x - tapX| <= 20 and |y - 20 - tapY|
                // <= 40. Actor (100, 200) and tap (110, 215) give 10 and 35, a hit. The loop does
                // not stop, so the last hit actor that qualifies becomes the selection.
                if (this.selectedUnit == null) {
                    int number = this.units.size();
                    Actor2 actor2 = null;
                    for (int i = 0; i < number; ++i) {
                        if ((actor2 = (Actor2)this.units.get(i)) != null) {
                            if (actor2.isEnabled()) {
                                if (MathUtil.abs(actor2.x - worldX) <= 20) {
                                    if (MathUtil.abs(actor2.y - 20 - worldY) <= 40) {
                                        if (!actor2.equals(Resources.hero)) {
                                            if (actor2.isDead()) {
                                                this.selectedUnit = actor2;
                                            }
                                            if (actor2.kind == 1) {
                                                if (!actor2.isAvailable()) {
                                                    this.selectedUnit = actor2;
                                                }
                                            }
                                            if (actor2.kind == 0) {
                                                this.selectedUnit = actor2;
                                            }
                                            this.hasTarget = false;
                                            this.autoMode = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else if (this.selectedUnit.kind != 10) {
                    // With a non-kind-10 selection, the first actor inside the same box ends the
                    // tap at the return below and consumes the touch.
                    int number = this.units.size();
                    Actor2 actor2 = null;
                    for (int i = 0; i < number; ++i) {
                        actor2 = (Actor2)this.units.get(i);
                        if (MathUtil.abs(actor2.x - worldX) <= 20) {
                            if (MathUtil.abs(actor2.y - 20 - worldY) <= 40) {
                                this.hasTarget = false;
                                this.autoMode = false;
                                GameCanvas.touchDown[0] = false;
                                if (this.selectedUnit.level == actor2.level) {
                                    // Every kind but a player (kind 0) is acted on once below.
                                    if (Resources.hero.isNear(this.selectedUnit) && this.selectedUnit.kind == 0) {
                                        this.interactWithTarget();
                                    }
                                    if (this.selectedUnit.kind == 1) {
                                        this.interactWithTarget();
                                        return;
                                    }
                                    if (this.selectedUnit.isDead()) {
                                        this.interactWithTarget();
                                        return;
                                    }
                                    // Tapping a player already selected: with linkedId -1 and
                                    // interaction allowed, options appear only if the hero is not
                                    // near; otherwise menu 4 opens.
                                    if (actor2.kind == 0) {
                                        if (((Actor)this.selectedUnit).linkedId == -1 && this.canInteract()) {
                                            if (!Resources.hero.isNear(this.selectedUnit)) {
                                                this.showPlayerOptions();
                                            }
                                            return;
                                        }
                                        this.openMenu(4);
                                        return;
                                    }
                                    if (this.selectedUnit.kind != 2 || actor2.kind != 2) {
                                        this.interactWithTarget();
                                        if (GameCanvas.settingsMenu.toggles[0] && this.selectedUnit.kind != 2 || actor2.kind != 2) {
                                            this.isAutoPlay = true;
                                            return;
                                        }
                                        this.isAutoPlay = true;
                                        return;
                                    }
                                    // Both actors are kind 2 here, so both are read as Actor4 and
                                    // their tile fields compared.
                                    if (((Actor4)this.selectedUnit).tileX == ((Actor4)actor2).tileX) {
                                        if (((Actor4)actor2).tileX != 4) {
                                            this.interactWithTarget();
                                            return;
                                        }
                                        if (((Actor4)this.selectedUnit).tileY == ((Actor4)actor2).tileY) {
                                            this.interactWithTarget();
                                            return;
                                        }
                                        if (actor2.level != Resources.hero.level) {
                                            this.selectedUnit = actor2;
                                            this.interactWithTarget();
                                            return;
                                        }
                                    }
                                }
                                // Tapping any actor other than the hero applies targetFilter;
                                // disabled actors are always excluded.
                                if (actor2.level != Resources.hero.level) {
                                    boolean excluded = false;
                                    if (Resources.targetFilter == 1) {
                                        if (actor2.kind == 0 && actor2.isDead()) {
                                            excluded = true;
                                        }
                                    }
                                    else if (Resources.targetFilter == 2) {
                                        if (!actor2.isDead()) {
                                            excluded = true;
                                        }
                                    }
                                    else if (Resources.targetFilter == 3) {
                                        if (actor2.kind == 0 || actor2.isDead()) {
                                            excluded = true;
                                        }
                                    }
                                    else if (Resources.targetFilter == 4) {
                                        if (actor2.kind == 0 || actor2.isDead()) {
                                            excluded = true;
                                        }
                                    }
                                    if (!actor2.isEnabled()) {
                                        excluded = true;
                                    }
                                    if (!excluded) {
                                        this.selectedUnit = actor2;
                                        this.hasTarget = false;
                                    }
                                    // A target more than 30 px away on either axis plans a walk
                                    // toward it when dragEnabled is set.
                                    if (MathUtil.abs(actor2.x - ((Actor2)Resources.hero).x) > 30 || MathUtil.abs(actor2.y - ((Actor2)Resources.hero).y) > 30) {
                                        if (this.selectedUnit.kind != 2 || actor2.kind != 2) {
                                            if (GameCanvas.settingsMenu.toggles[0]) {
                                                this.isAutoPlay = true;
                                            }
                                        }
                                        if (this.dragEnabled) {
                                            this.pathTowardPoint(actor2.x, actor2.y);
                                        }
                                        this.hasTarget = false;
                                        if (Resources.hero.path != null) {
                                            this.autoMode = false;
                                        }
                                    }
                                    if (!excluded) {
                                        this.selectedUnit = actor2;
                                    }
                                    if (GameCanvas.settingsMenu.toggles[0] && this.selectedUnit.kind != 2 || actor2.kind != 2) {
                                        this.isAutoPlay = true;
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
                else if (((Actor2)Resources.hero).x >= this.mapMinX && ((Actor2)Resources.hero).x <= this.mapMaxX + 32 && ((Actor2)Resources.hero).y >= this.mapMinY && ((Actor2)Resources.hero).y <= this.mapMaxY + 32) {
                    int number = this.units.size();
                    Actor2 actor2 = null;
                    for (int i = 0; i < number; ++i) {
                        actor2 = (Actor2)this.units.get(i);
                        if (worldX >= actor2.x + 2 && worldX <= actor2.x + 30 && worldY >= actor2.y && worldY <= actor2.y + 30) {
                            GameCanvas.touchDown[0] = false;
                            // Tapping the current selection again interacts only while the hero's
                            // actionState is 0.
                            if (this.selectedUnit.level != -1 && this.selectedUnit.level == actor2.level) {
                                if (((Actor3)Resources.hero).actionState == 0) {
                                    this.interactWithTarget();
                                }
                                return;
                            }
                            if (actor2.level != Resources.hero.level && (this.dragEnabled || GameUtils.soundOff)) {
                                this.pathTowardPoint(worldX, worldY);
                                if (Resources.hero.path != null) {
                                    this.autoMode = false;
                                }
                            }
                            return;
                        }
                    }
                }
                // A tap that hits nothing walks to the tapped point only when dragEnabled or
                // soundOff is set.
                if (!this.dragEnabled && !GameUtils.soundOff) {
                    return;
                }
                this.pathTowardPoint(worldX, worldY);
                if (Resources.hero.path != null) {
                    // A dead hero has its new path dropped and the path display reset.
                    if (Resources.hero.isDead()) {
                        Resources.hero.path = null;
                        resetPathDisplay();
                    }
                    this.autoMode = false;
                }
            }
        }
    }

    /**
     * Turns pixel coordinates into 16 px tiles (x 100 becomes tile 6), records them in hoverTile,
     * consumes the touch and plans a path from the hero's tile. The check tests the touched pixel,
     * not x and y.
     */
    private void pathTowardPoint(final int x, final int y) {
        if (!Resources.hero.canMove()) {
            return;
        }
        final int dstX = x / 16;
        final int dstY = y / 16;
        if (!WorldMap.isOccupied( BaseScreen.centerX + GameCanvas.touchX[0], BaseScreen.centerY + GameCanvas.touchY[0], 2) || Resources.busy) {
            if (this.hoverTile == null) {
                this.hoverTile = new OverlayPanel(0, 0);
            }
            final OverlayPanel xzPoint = this.hoverTile;
            xzPoint.col = (short)dstX;
            xzPoint.row = (short)dstY;
            GameCanvas.touchDown[0] = false;
            // Origin and destination are set to the hero's current position so the new path starts
            // from where the hero stands.
            Resources.hero.destX = ((Actor2)Resources.hero).x;
            Resources.hero.destY = ((Actor2)Resources.hero).y;
            Resources.hero.originX = ((Actor2)Resources.hero).x;
            Resources.hero.originY = ((Actor2)Resources.hero).y;
            this.currentLevel.frameIndex = 0;
            if (GameFlags.musicEnabled) {
            }
            Resources.hero.path = this.findPath(((Actor2)Resources.hero).x / 16, ((Actor2)Resources.hero).y / 16, dstX, dstY);
            Resources.hero.pathIndex = 0;
        }
    }

    /**
     * Like pathTowardPoint but with no occupancy check and no touch handling: aid and max are
     * pixel coordinates, the frame index starts at 8 and moveCooldown is set to 100.
     */
    public final void pathToPoint(final int aid, final int max) {
        if (!Resources.hero.canMove()) {
            return;
        }
        final int dstX = aid / 16;
        final int dstY = max / 16;
        if (this.hoverTile == null) {
            this.hoverTile = new OverlayPanel(0, 0);
        }
        final OverlayPanel xzPoint = this.hoverTile;
        xzPoint.col = (short)dstX;
        xzPoint.row = (short)dstY;
        Resources.hero.destX = ((Actor2)Resources.hero).x;
        Resources.hero.destY = ((Actor2)Resources.hero).y;
        Resources.hero.originX = ((Actor2)Resources.hero).x;
        Resources.hero.originY = ((Actor2)Resources.hero).y;
        this.currentLevel.frameIndex = 8;
        Resources.hero.path = this.findPath(((Actor2)Resources.hero).x / 16, ((Actor2)Resources.hero).y / 16, dstX, dstY);
        Resources.hero.pathIndex = 0;
        Resources.moveCooldown = 100;
    }

    private static int tileDistance(final int aid, final int max, final int i, final int type) {
        // Manhattan distance between (aid, max) and (i, type): (2, 3) to (5, 1) gives 3 + 2 = 5.
        return MathUtil.abs(aid - i) + MathUtil.abs(max - type);
    }
}
