/*
 * Keeps the world-screen state for target selection, for effect spawning and for leaving or
 * resetting a scene, and answers taps by choosing a target, using it or planning a walk. The tap
 * handler sets currentTarget, and drawTargetBar and drawTargetInfo read it each frame to draw a
 * marker over the target and its name, bar and labels at the top right. The spawn and queue
 * helpers build projectiles, beams and effects and put them in the static activeList, this
 * screen's buffList or the EntityLists add queue. The lookups search units from the end by layer
 * and kind, and killNpc, handleMessage and relocateObject act on what they find. The static player
 * and activeList must be set before the draw, tap, path or spawn methods run.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class Resources extends BaseScreen implements Callback {
    public static String title;
    public int cursorX4;
    public int colSpan;
    public int cursorX2;
    public int cursorY2;
    public int[] dirX = {-1, 2, 1, -2};
    public int[] dirY = {-3, 2, -1, 1};
    public static int frameCounter2;
    public static boolean clampedX;
    public static boolean clampedY;
    /**
     * Actors searched by the lookups from last to first and scanned by the tap handler; entries
     * are cast to Actor, so they must all be Actor instances.
     */
    public ObjectList units = new ObjectList();
    /**
     * Shared by the static spawn helpers, which add to it directly, so it must be assigned before
     * any of them is called.
     */
    public static ObjectList activeList;
    /**
     * Receives the beams built by queueBeam; they go here rather than into activeList.
     */
    public ObjectList buffList = new ObjectList();
    public boolean active2 = true;
    public boolean hidden = false;
    public int cursorY3;
    public static String[] labels;
    public static byte modeFlag;
    public static int mouseX;
    public static int mouseY;
    public static int halfW;
    /**
     * killNpc removes kind-0 entries whose layer matches the given id.
     */
    public ObjectList bag = new ObjectList();
    public int[] pathX;
    public int[] pathY;
    public static Image arrowImage;
    public static Image cursorImage;
    public boolean dragging = false;
    public static Image[] frameImages;
    public static Image[] barImages;
    public static Image barIcon;
    public static Image colorImage;
    public static Image barImage;
    public static Image frameImage;
    public static Image backItemImage;
    public static Image borderIcon;
    public static Image actionIcon;
    public static Image cursorImage2;
    public static Image hImage;
    public int battleType;
    private boolean hasTarget;
    /**
     * May be null; both draw methods return early when it is null or more than 192 units from
     * player.
     */
    public Actor currentTarget;
    /**
     * True only while findNpcById is scanning, and reset to false on both of its exits.
     */
    private static boolean lockA;
    /**
     * True only while findUnitById is scanning.
     */
    private static boolean lockC;
    public static byte controlMode;
    public static boolean battleActive;
    public static boolean allowSelect;
    public int homeY;
    public static ObjectMap dialog;
    public static ObjectMap fontLarge;
    /**
     * Picks a 10-pixel-high row of frameImages[2] for the target marker; for example aimLevel 2
     * reads the 15x10 cell starting at source y 20.
     */
    public int aimLevel;
    public int cueTimer;
    /**
     * Set to item 73 by resetWorld and cleared by leaveScene.
     */
    public MenuItem4 pendingDialog;
    /**
     * While non-null, the tap handler ignores every tap.
     */
    public static CountdownBar activeDialog;
    public static int barLeft;
    /**
     * Together with the fields below, these give the HUD button spots whose taps the handler
     * ignores: btnX/btnY is the top-left corner of a 50x50 box, and the others are centres of
     * 28x28 boxes (pad4 is paired with btnX2 as x and y).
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
    /**
     * Attack value that spawnProjectileAt passes to onCommand.
     */
    public static int defaultDamage;
    public static boolean busy;
    public ObjectList defenders;
    /**
     * Set to 100 by goToTile.
     */
    public static int cooldown;
    public static int[] hpTable;
    public static int[] yOffsets;
    /**
     * When running, timerDeadline holds the time in milliseconds 30000 ms after the moment it was
     * armed; timerPaused stops it from being armed.
     */
    public static boolean timerRunning;
    public static boolean timerPaused;
    public static long timerDeadline;
    public static int phase;
    /**
     * Created on first use and reused; holds the tile, not the pixel, of the last walk target.
     */
    private Point focusB;
    /**
     * Its frameIndex is set to 0 by tap paths and to 8 by goToTile.
     */
    private AnimatedSprite cursor = new AnimatedSprite();
    /**
     * Bounds for a kind-10 target: taps on it are handled only while player lies in [minX,
     * maxX+32] x [minY, maxY+32].
     */
    public short minX;
    public short minY;
    public short maxX;
    public short maxY;
    /**
     * The local actor that distance checks, the tap handler and pathfinding use as reference.
     */
    public static GameScreen player;
    public int pathStep;
    /**
     * Set by the tap handler after a target is used or approached.
     */
    public boolean pendingMove;
    /**
     * Cleared when a tap picks a target or when a path is assigned.
     */
    public boolean canMove;
    /**
     * Gates pathfinding from taps; the fallback walk also runs in compactLayout.
     */
    public boolean flagV;

    // Draw the marker above the current target.
    private void drawTargetBar(ScaledGraphics g) {
        if (this.currentTarget == null) return;
        // Targets beyond 192 units of player get no marker at all.
        if (this.currentTarget != null && Geometry.distance(player, this.currentTarget) > 192) {
            return;
        }
        // In battle the marker sits at posY minus health and bobs by frameCount % 7, that is 0 to
        // 6 pixels; for example posY 200, health 40 and frameCount 10 give y 200 - 40 + 3 = 163.
        if (battleActive) {
            if (this.currentTarget != null) {
                g.drawRegion(frameImages[2], 0, this.aimLevel * 10, 15, 10, 0, ((Actor) this.currentTarget).posX, ((Actor) this.currentTarget).posY - this.currentTarget.getHealth() + (MainCanvas.frameCount % 7), 3);
            }
            return;
        }
        if (this.currentTarget == null) return;
        // A kind-1 target whose energy is 8 gets no marker.
        if (this.currentTarget.kind == 1 && this.currentTarget.getEnergy() == 8) return;
        // Visible targets get the marker 20 pixels higher than the battle position; in every
        // non-battle branch a target with a non-null behavior gets none.
        if (this.currentTarget.isVisible()) {
            if (this.currentTarget.behavior != null) return;
            g.drawRegion(frameImages[2], 0, this.aimLevel * 10, 15, 10, 0, ((Actor) this.currentTarget).posX, (((Actor) this.currentTarget).posY - this.currentTarget.getHealth()) - 20 + (MainCanvas.frameCount % 7), 3);
            return;
        }
        // Reached only for non-visible targets of a kind below 2; the marker is drawn only when
        // units is at least 0 and group is above 0.
        if (this.currentTarget.kind != 2 && this.currentTarget.kind <= 2 && !this.currentTarget.isVisible()) {
            if (this.currentTarget.getUnits() >= 0 && this.currentTarget.getGroup() > 0) {
                if (this.currentTarget.behavior != null) return;
                int offset = 0;
                // A kind-1 target with a positive mode is lifted a further 10 pixels.
                if (this.currentTarget.kind == 1 && this.currentTarget.getMode() > 0) offset = -10;
                g.drawRegion(frameImages[2], 0, this.aimLevel * 10, 15, 10, 0, ((Actor) this.currentTarget).posX, ((Actor) this.currentTarget).posY - this.currentTarget.getHealth() + (MainCanvas.frameCount % 7) + offset, 3);
            }
            return;
        }
        // Kinds above 2 ignore health and use a fixed 20-pixel lift.
        if (this.currentTarget.kind > 2) {
            if (this.currentTarget.behavior != null) return;
            g.drawRegion(frameImages[2], 0, this.aimLevel * 10, 15, 10, 0, ((Actor) this.currentTarget).posX, ((Actor) this.currentTarget).posY - 20 + (MainCanvas.frameCount % 7), 3);
            return;
        }
        // The remaining case is a non-visible kind-2 target, drawn 30 pixels above posY minus
        // health.
        if (this.currentTarget.behavior != null) return;
        g.drawRegion(frameImages[2], 0, this.aimLevel * 10, 15, 10, 0, ((Actor) this.currentTarget).posX, (((Actor) this.currentTarget).posY - this.currentTarget.getHealth()) - 30 + (MainCanvas.frameCount % 7), 3);
    }

    // Draw the current target's name, bar and labels, or the title when nothing is selected.
    private void drawTargetInfo(ScaledGraphics g) {
        int progressWidth;
        // Nothing is drawn in battle; only drawTargetBar shows anything then.
        if (battleActive) return;
        if (this.currentTarget != null && Geometry.distance(player, this.currentTarget) > 192) {
            return;
        }
        if (this.currentTarget != null && this.currentTarget.isDead()) return;
        // With no target the title is drawn at the top right, and the method returns just after,
        // at the second null check.
        if (this.currentTarget == null) {
            MainCanvas.applyViewport(g);
            drawLabelFlagged(g, title, MainCanvas.screenWidth - 2, 2, 1, Fonts.plain, false);
        }
        // A kind-1 target with negative units shows nothing, not even its name.
        if (this.currentTarget != null && this.currentTarget.kind == 1 && this.currentTarget.getUnits() < 0) {
            return;
        }
        if (this.currentTarget == null) return;
        if (this.currentTarget.kind == 1 && this.currentTarget.getEnergy() == 8) return;
        if (this.currentTarget.isVisible()) {
            MainCanvas.applyViewport(g);
            drawLabelFlagged(g, this.currentTarget.getLabel(), MainCanvas.screenWidth - 2, 2, 1, Fonts.plain, false);
            return;
        }
        // Non-visible targets of a kind below 2 get the full panel only with units at least 0 and
        // group above 0.
        if (this.currentTarget.kind != 2 && this.currentTarget.kind <= 2 && !this.currentTarget.isVisible()) {
            if (this.currentTarget.getUnits() < 0 || this.currentTarget.getGroup() <= 0) return;
            MainCanvas.applyViewport(g);
            // Layer-5 targets show only their name, in a font chosen by mode (1, 2 or 3 give
            // tier1, tier2 or tier3; other modes keep plain).
            if (this.currentTarget.getLayer() == 5) {
                Fonts font = Fonts.plain;
                if (this.currentTarget.getMode() == 1) font = Fonts.tier1;
                if (this.currentTarget.getMode() == 2) font = Fonts.tier2;
                if (this.currentTarget.getMode() == 3) font = Fonts.tier3;
                drawLabelFlagged(g, this.currentTarget.getLabel(), MainCanvas.screenWidth - 5, 2, 1, font, false);
                return;
            }
            // Background bar sits 65 pixels in from the right edge at y 14, and the fill is drawn
            // one pixel inside it.
            g.drawRegion(barImages[2], 0, 0, 62, 9, 0, MainCanvas.screenWidth - 65, 14, 0);
            int barWidth = ScaledGraphics.imageWidth(barImages[1]);
            // The product is taken as a long so barWidth * units cannot overflow before the
            // division.
            long filled = (long) barWidth * this.currentTarget.getUnits();
            // Fill width is barWidth * units / group, clamped to [3, barWidth]; for example width
            // 60, units 250 and group 1000 give 15, units 10 gives 0 which becomes 3, and units
            // above group clamp to 60.
            if ((progressWidth = (int) (filled / this.currentTarget.getGroup())) <= 3) {
                progressWidth = 3;
            } else if (progressWidth > barWidth) {
                progressWidth = barWidth;
            }
            Fonts font = Fonts.plain;
            if (this.currentTarget.getMode() == 1) font = Fonts.tier1;
            if (this.currentTarget.getMode() == 2) font = Fonts.tier2;
            if (this.currentTarget.getMode() == 3) font = Fonts.tier3;
            g.drawRegion(barImages[1], 0, 0, progressWidth, 7, 0, MainCanvas.screenWidth - 64, 15, 0);
            Fonts2.plain.drawString(g, formatNumber(this.currentTarget.getUnits()) + "/" + formatNumber(this.currentTarget.getGroup()), MainCanvas.screenWidth - 64 + 30, 14, 2, false);
            int energyOffset = 0;
            int safeXOffset = 0;
            // Kind-1 targets with code above -1 shift the name 10 pixels left to leave room for
            // their hImage icon.
            if (this.currentTarget.kind == 1 && this.currentTarget.getCode() > -1) energyOffset = 10;
            // safeXOffset becomes the slot text's width plus 2 in both branches, and is used below
            // to keep the arrow clear of the slot number.
            if (this.currentTarget.getMode() != 0) {
                Fonts.shadow.drawString(g, this.currentTarget.getLabel(), (MainCanvas.screenWidth - 2) + 1 - 3, 2, 1, false);
                Fonts.face.drawString(g, this.currentTarget.getLabel(), (MainCanvas.screenWidth - 2) - 3, 1, 1, false);
                safeXOffset = Fonts2.plain.stringWidth(this.currentTarget.getSlot() + "") + 2;
                Fonts2.plain.drawString(g, this.currentTarget.getSlot() + "", MainCanvas.screenWidth - 6, 24, 1, false);
            } else {
                drawLabelFlagged(g, this.currentTarget.getLabel(), (MainCanvas.screenWidth - 2) - 3 - energyOffset, 1, 1, font, false);
                if (this.currentTarget.getMode() == 1) {
                    Fonts2.tier1.drawString(g, this.currentTarget.getSlot() + "", MainCanvas.screenWidth - 6, 24, 1, false);
                } else if (this.currentTarget.getMode() == 3) {
                    Fonts2.tier3.drawString(g, this.currentTarget.getSlot() + "", MainCanvas.screenWidth - 6, 24, 1, false);
                } else if (this.currentTarget.getMode() == 0) {
                    Fonts2.plain.drawString(g, this.currentTarget.getSlot() + "", MainCanvas.screenWidth - 6, 24, 1, false);
                } else {
                    drawLabelFlagged(g, this.currentTarget.getSlot() + "", MainCanvas.screenWidth - 5, 21, 1, font, false);
                }
                safeXOffset = font.stringWidth(this.currentTarget.getSlot() + "") + 2;
            }
            if (this.currentTarget != null && this.currentTarget.kind == 1 && this.currentTarget.getCode() > -1) {
                // The icon is the 10x10 cell at row code * 10 of hImage, drawn 12 pixels in from
                // the right edge.
                g.drawRegion(hImage, 0, 10 * this.currentTarget.getCode(), 10, 10, 0, MainCanvas.screenWidth - 12, 2, 1);
            }
            // For example a slot text 10 pixels wide gives safeXOffset 12, so the arrow is drawn
            // at screenWidth - 27.
            g.drawImage(arrowImage, MainCanvas.screenWidth - 15 - safeXOffset, 25, 0);
            return;
        }
        // Non-visible targets of kind above 2 show nothing; the rest, kind 2, show their name in
        // the plain font.
        if (this.currentTarget.kind > 2) return;
        MainCanvas.applyViewport(g);
        drawLabelFlagged(g, this.currentTarget.getLabel(), MainCanvas.screenWidth - 2, 2, 1, Fonts.plain, false);
    }

    // Create a projectile and add it to the active list.
    public static void spawnProjectile(int target_kind, Actor attacker, Actor target, int max_distance, int min_interval, int mp, byte mp_left, int attack) {
        // The unit takes its path data from onPointer and its attack from onCommand, then starts
        // updating once it is in activeList.
        Unit projectile = new Unit();
        projectile.onPointer(target_kind, max_distance, min_interval, mp, mp_left, attacker, target);
        projectile.onCommand(attack);
        activeList.add(projectile);
    }

    // Create a projectile aimed directly at the target.
    public static void spawnProjectileAt(int d, Actor target, Actor origin, int speed, int scale, int flags, int direction) {
        Unit projectile = new Unit();
        // Unlike spawnProjectile, the attack here always comes from defaultDamage, not from a
        // parameter.
        projectile.onSelect(d, speed, scale, flags, target, origin, direction);
        projectile.onCommand(defaultDamage);
        activeList.add(projectile);
    }

    // Create a continuous beam between two actors.
    public static void spawnBeam(int target_kind, int attacker_layer, Actor attacker, Actor target_layer, int width, int height, int effect_id, int sound_id, int animation, int duration, int color) {
        Projectile2 beam = new Projectile2();
        // Duration and color are narrowed to byte, so values above 127 wrap to negatives; for
        // example 200 becomes -56.
        beam.launch(target_kind, attacker_layer, attacker, target_layer, width, height, effect_id, sound_id, animation, (byte) duration, (byte) color);
        activeList.add(beam);
    }

    // Add a beam effect to the buffer list.
    public final void queueBeam(int target_kind, int attacker_layer, Actor target, int direction, int duration, int max_distance, int energy_cost) {
        Projectile2 p = new Projectile2();
        p.launchAt(target_kind, attacker_layer, target, direction, duration, max_distance, energy_cost);
        // This is the one instance spawner: its effect goes to this screen's buffList, not to
        // activeList.
        this.buffList.add(p);
    }

    // Create a strike/bolt visual.
    public static void spawnBolt(int attack, Actor origin, Actor actor, int interval, int semitone, int j, byte mp_max, int d) {
        // The constructor argument d is given apart from the onPointer data.
        ProjectileEffect bolt = new ProjectileEffect(d);
        bolt.onPointer(attack, interval, semitone, j, mp_max, origin, actor);
        activeList.add(bolt);
    }

    // Queue a simple transient visual effect at world coordinates.
    public static void queueEffect(int level, int x, int y) {
        EffectGroup fx = new EffectGroup(level, x, y);
        // These helpers go through the EntityLists add queue rather than adding to a list
        // directly.
        EntityLists.enqueueAdd(fx);
    }

    // Create a trail effect for an actor.
    public static void queueTask(Actor actor) {
        TrailEffect trail = new TrailEffect(actor);
        EntityLists.enqueueAdd(trail);
    }

    // Create a trail between two actors.
    public static void queueTaskPair(Actor from, Actor to, int effect) {
        TrailEffect trail = new TrailEffect(from, to, effect);
        EntityLists.enqueueAdd(trail);
    }

    // Create a trail effect for an actor with the given effect id.
    public static void queueTaskSingle(Actor from, int effect) {
        TrailEffect trail = new TrailEffect(from, effect);
        EntityLists.enqueueAdd(trail);
    }

    // Queue a secondary action effect.
    public static void queueAction(int actor, int attack, int i, int id, Actor origin, Actor target) {
        LaserBeam action = new LaserBeam(actor, attack, i, id, origin, target);
        EntityLists.enqueueAdd(action);
    }

    // Find an entity by ID and type.
    public final Actor findNpcById(short layer) {
        // The scan runs from the end, so when several kind-0 actors share a layer the one added
        // last is returned.
        lockA = true;
        for (int i = this.units.size() - 1; i >= 0; --i) {
            Actor actor = (Actor) this.units.get(i);
            if (actor.kind != 0 || actor.layer != layer) continue;
            lockA = false;
            return actor;
        }
        lockA = false;
        return null;
    }

    // Find an entity by ID and type.
    public final Monster2 findUnitById(short layer) {
        Monster2 result = null;
        lockC = true;
        // Only kind-1 actors match, and the match is cast to Monster2, so every kind-1 unit must
        // be a Monster2.
        for (int i = this.units.size() - 1; i >= 0; --i) {
            Actor actor = (Actor) this.units.get(i);
            if (actor.kind != 1 || actor.layer != layer) continue;
            result = (Monster2) actor;
            break;
        }
        lockC = false;
        return result;
    }

    // Find an entity by ID only.
    public final Actor findAnyById(short layer) {
        Actor actor = null;
        // Matches on layer alone, so whichever kind was added last with that layer wins.
        for (int i = this.units.size() - 1; i >= 0; --i) {
            Actor a = (Actor) this.units.get(i);
            if (a.layer != layer) continue;
            actor = a;
            break;
        }
        return actor;
    }

    // Find an entity by ID and type.
    private Actor findByTypeAndId(short layer, short kind) {
        Actor actor = null;
        // Same backward scan as above, matching both the layer and the kind.
        for (int i = this.units.size() - 1; i >= 0; --i) {
            Actor a = (Actor) this.units.get(i);
            if (a.kind != kind || a.layer != layer) continue;
            actor = a;
            break;
        }
        return actor;
    }

    // Pass a message to the matching monster.
    public final void handleMessage(SpriteData n) {
        // Messages are dropped while active2 is false; the message's startX is used as the layer
        // id to look up.
        if (!this.active2) return;
        Monster2 monster = findUnitById(n.startX);
        if (monster == null) return;
        monster.initFromSpawn(n);
    }

    // Remove an NPC and its effects.
    public final void killNpc(short layer) {
        // Kind-0 entries with this layer are taken out of bag before the unit itself is finished.
        for (int i = 0; i < this.bag.size(); ++i) {
            Actor a = (Actor) this.bag.get(i);
            if (a != null && a.kind == 0 && a.layer == layer) {
                this.bag.remove(a);
            }
        }
        // Only the first kind-0 match in units is handled: it is marked finished, its linked
        // kind-12 actors are finished, effect 156 is queued at its position, and the method
        // returns.
        for (int i = 0; i < this.units.size(); ++i) {
            Actor a = (Actor) this.units.get(i);
            if (a.kind != 0 || a.layer != layer) continue;
            a.finished = true;
            Resources.killEnemiesById(a.layer);
            EntityLists.enqueueAddEp(156, a.posX, a.posY);
            return;
        }
    }

    // Mark the kind-12 entities linked to an NPC as finished.
    private static void killEnemiesById(short layer) {
        // Scans MainCanvas.worldScreen.units, not this instance's list, and finishes every kind-12
        // actor with the same layer.
        for (int i = 0; i < MainCanvas.worldScreen.units.size(); ++i) {
            Actor a = (Actor) MainCanvas.worldScreen.units.get(i);
            if (a == null || a.kind != 12 || a.layer != layer) continue;
            a.finished = true;
        }
    }

    // Send the pause command code.
    public static void openPauseMenu() {
        PacketSender.getInstance().sendIntCode((int) Constants.pauseCode);
    }

    // Leave the scene, asking for confirmation with item id 72 unless on the main menu.
    public final void leaveScene() {
        // Away from the main menu the loading screen is shown and an OK prompt is opened only if
        // no popup is up; the prompt's item 72 is handed back to this screen as its Callback.
        if (MainCanvas.currentScreen != MainMenuScreen.getInstance()) {
            LoadingScreen.getInstance().show();
            if (MainCanvas.popup == null) {
                MainCanvas.showOkPrompt(Strings.leavePrompt, new MenuItem4("", this, 72));
            }
        } else {
            // On the main menu the session is reset and resources released at once, with no
            // prompt.
            Resources.resetSession();
            Resources.releaseResources();
            MainMenuScreen.getInstance().show();
        }
        this.pendingDialog = null;
        // Unless paused, the timer is armed to expire 30 seconds from now.
        if (!timerPaused) {
            timerRunning = true;
            timerDeadline = System.currentTimeMillis() + 30000L;
        } else {
            timerRunning = false;
        }
        if (!timerPaused) {
            timerRunning = true;
            timerDeadline = System.currentTimeMillis() + 30000L;
            return;
        }
        timerRunning = false;
    }

    // Queue item id 73, reset the session and return to the main menu.
    public final void resetWorld() {
        // The item-73 dialog is kept as pendingDialog, and the cue timer restarts from 0.
        this.pendingDialog = new MenuItem4("", this, 73);
        this.cueTimer = 0;
        // Player actions are cleared before the session reset, while player is still the live
        // actor.
        player.clearActions();
        if (!timerPaused) {
            timerRunning = true;
            timerDeadline = System.currentTimeMillis() + 30000L;
        } else {
            timerRunning = false;
        }
        // Order matters: the session is reset and resources released before the main menu is shown
        // and the canvas screen reset.
        Resources.resetSession();
        Resources.releaseResources();
        MainMenuScreen.getInstance().show();
        MainCanvas.resetScreen();
    }

    // Apply a relocate announcement to the matching actor.
    public final void relocateObject(short x, short y, short z) {
        // y is the layer and z the kind of the actor to relocate.
        Actor actor3 = this.findByTypeAndId(y, z);
        if (actor3 == null) return;
        // The target is dropped when it is the relocated actor, so the draw methods stop tracking
        // it.
        if (this.currentTarget != null && this.currentTarget.equals(actor3)) {
            this.currentTarget = null;
        }
        Player player;
        // x names a kind-0 actor, cast to Player; when found, the object is placed 30 pixels above
        // it, and otherwise it is finished.
        if ((player = (Player) findNpcById(x)) != null) {
            actor3.moveTo(player.posX, (short) (player.posY - 30));
            return;
        }
        actor3.finished = true;
    }

    // Set the current turn phase.
    public static void setTurnPhase(int type) {
        switch (type) {
            case 0: {
                phase = 0;
                break;
            }
            case 1:
            case 2: {
                phase = 1;
                break;
            }
            case 3: {
                phase = 0;
                break;
            }
            default:
        }
        phase = 1;
    }

    // Handle a tap: select a target, use it, or walk towards the tapped spot.
    private void handleTouchInput2() {
        // Any open effect, popup, overlay, scene manager or dialog, a locked map, pause, busy, or
        // a battle without allowSelect blocks the tap.
        if (MainCanvas.effects.active) return;
        if (battleActive && !allowSelect) {
            return;
        }
        if (MainCanvas.gameMap != null && MainCanvas.gameMap.locked) return;
        if (GameScreen.paused) return;
        if (busy) return;
        if (MainCanvas.popup != null) return;
        if (MainCanvas.overlay.active) return;
        if (MainCanvas.sceneManager.open) return;
        // Taps on HUD buttons are swallowed here so they never also pick a target or start a walk.
        if (MainCanvas.isPressedIn(btnX, btnY, 50, 50, 0)) return;
        if (MainCanvas.isPressedIn(pad7 - 14, pad7y - 14, 28, 28, 0)) return;
        if (MainCanvas.isPressedIn(pad6 - 14, pad6y - 14, 28, 28, 0)) return;
        if (MainCanvas.isPressedIn(btnX3 - 14, btnY3 - 14, 28, 28, 0)) return;
        if (MainCanvas.isPressedIn(pad4 - 14, btnX2 - 14, 28, 28, 0)) return;
        if (MainCanvas.isPressedIn(MainCanvas.screenWidth - ScaledGraphics.imageWidth(borderIcon) - 5, 5, 30, 30, 0)) return;
        if (activeDialog != null) return;
        // This top-right 30x30 box is reserved only when compactLayout is off.
        if (MainCanvas.isPressedIn(MainCanvas.screenWidth - 30, 40, 30, 30, 0) && !GameUtil.compactLayout) return;
        // Each call counts battleType down while it is 0 or more, and taps act only once it is
        // negative; for example from 2 the third call is the first to act.
        if (this.battleType >= 0) {
            this.battleType--;
        }
        if (MainCanvas.isPressedIn(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0)) {
            this.hasTarget = false;
            if (this.battleType < 0 && MainCanvas.pointerHeld[0]) {
                // The pointer is offset by cursorY and hoverIndex so it can be compared with actor
                // positions.
                int cX = cursorY + MainCanvas.pointerX[0];
                int cY = hoverIndex + MainCanvas.pointerY[0];
                // Hit test: within 20 horizontally and 40 vertically of a point 20 above posY; for
                // example an actor at (100, 200) is hit by a tap at (115, 170) because 15 <= 20
                // and |180 - 170| = 10 <= 40.
                if (this.currentTarget == null) {
                    Actor actor;
                    int j;
                    int i = this.units.size();
                    for (j = 0; j < i; ++j) {
                        actor = (Actor) this.units.get(j);
                        // The player and actors whose canMove() is false are skipped, and a later
                        // hit in the loop overwrites an earlier one.
                        if (actor == null || !actor.canMove() || MathUtil.abs(actor.posX - cX) > 20 || MathUtil.abs(actor.posY - 20 - cY) > 40) continue;
                        if (actor.equals(Resources.player)) continue;
                        if (actor.isDead()) {
                            this.currentTarget = actor;
                        }
                        if (actor.kind == 1 && !actor.isSolid()) {
                            this.currentTarget = actor;
                        }
                        if (actor.kind == 0) {
                            this.currentTarget = actor;
                        }
                        this.hasTarget = false;
                        this.canMove = false;
                    }
                } else if (this.currentTarget.kind != 10) {
                    int i = this.units.size();
                    for (int j = 0; j < i; ++j) {
                        Actor actor;
                        if (MathUtil.abs((actor = (Actor) this.units.get(j)).posX - cX) > 20 || MathUtil.abs(actor.posY - 20 - cY) > 40) continue;
                        this.hasTarget = false;
                        this.canMove = false;
                        MainCanvas.pointerHeld[0] = false;
                        // Tapping the current target again uses it; a tap at a different actor
                        // falls through to the retarget rules below.
                        if (this.currentTarget.layer == actor.layer) {
                            // Every kind but a player (kind 0) is used once below.
                            if (Resources.player.isNear(this.currentTarget) && this.currentTarget.kind == 0) {
                                this.useTarget();
                            }
                            if (this.currentTarget.kind == 1) {
                                this.useTarget();
                                return;
                            }
                            if (this.currentTarget.isDead()) {
                                this.useTarget();
                                return;
                            }
                            // A kind-0 actor with groupId -1 under isRestricted opens the target
                            // menu only when player is not near it, and otherwise slot 4 is
                            // handled.
                            if (actor.kind == 0) {
                                if (((Player) this.currentTarget).groupId == -1 && this.isRestricted()) {
                                    if (!Resources.player.isNear(this.currentTarget)) {
                                        this.showTargetMenu();
                                    }
                                    return;
                                }
                                this.handleSlot(4);
                                return;
                            }
                            if (this.currentTarget.kind != 2 || actor.kind != 2) {
                                this.useTarget();
                                if (MainCanvas.effects.flags[0] && this.currentTarget.kind != 2 || actor.kind != 2) {
                                    this.pendingMove = true;
                                    return;
                                }
                                this.pendingMove = true;
                                return;
                            }
                            // Two villagers with the same kind18 are used at once unless kind18 is
                            // 4; with kind18 4 they must share a level, or the tapped one becomes
                            // the target when it is not player.
                            if (((Villager) this.currentTarget).kind18 == ((Villager) actor).kind18) {
                                if (((Villager) actor).kind18 != 4) {
                                    this.useTarget();
                                    return;
                                }
                                if (((Villager) this.currentTarget).level == ((Villager) actor).level) {
                                    this.useTarget();
                                    return;
                                }
                                if (actor.layer != Resources.player.layer) {
                                    this.currentTarget = actor;
                                    this.useTarget();
                                    return;
                                }
                            }
                        }
                        // For another actor, can being true means the current target stays;
                        // controlMode sets which actors keep it, and an actor whose canMove() is
                        // false always does.
                        if (actor.layer != Resources.player.layer) {
                            boolean can = false;
                            if (Resources.controlMode == 1) {
                                if (actor.kind == 0 && actor.isDead()) {
                                    can = true;
                                }
                            } else if (Resources.controlMode == 2) {
                                if (!actor.isDead()) {
                                    can = true;
                                }
                            } else if (Resources.controlMode == 3) {
                                if (actor.kind == 0 || actor.isDead()) {
                                    can = true;
                                }
                            } else if (Resources.controlMode == 4) {
                                if (actor.kind == 0 || actor.isDead()) {
                                    can = true;
                                }
                            }
                            if (!actor.canMove()) {
                                can = true;
                            }
                            if (!can) {
                                this.currentTarget = actor;
                                this.hasTarget = false;
                            }
                            // An actor more than 30 away on either axis starts a path to it when
                            // flagV is set, and a successful path clears canMove.
                            if (MathUtil.abs(actor.posX - Resources.player.posX) > 30 || MathUtil.abs(actor.posY - Resources.player.posY) > 30) {
                                if (this.currentTarget.kind != 2 || actor.kind != 2) {
                                    if (MainCanvas.effects.flags[0]) {
                                        this.pendingMove = true;
                                    }
                                }
                                if (this.flagV) {
                                    this.startPathTo(actor.posX, actor.posY);
                                }
                                this.hasTarget = false;
                                if (Resources.player.path != null) {
                                    this.canMove = false;
                                }
                            }
                            if (!can) {
                                this.currentTarget = actor;
                            }
                            if (MainCanvas.effects.flags[0] && this.currentTarget.kind != 2 || actor.kind != 2) {
                                this.pendingMove = true;
                            }
                        }
                        return;
                    }
                } else if (Resources.player.posX >= this.minX && Resources.player.posX <= this.maxX + 32 && Resources.player.posY >= this.minY && Resources.player.posY <= this.maxY + 32) {
                    int i = this.units.size();
                    for (int j = 0; j < i; ++j) {
                        Actor actor = (Actor) this.units.get(j);
                        if (cX < actor.posX + 2 || cX > actor.posX + 30 || cY < actor.posY || cY > actor.posY + 30) continue;
                        MainCanvas.pointerHeld[0] = false;
                        if (this.currentTarget.layer != -1 && this.currentTarget.layer == actor.layer) {
                            // The target is used only while player's status is 0.
                            if (((Creature) Resources.player).status == 0) {
                                this.useTarget();
                            }
                        } else if (actor.layer != Resources.player.layer && (this.flagV || GameUtil.compactLayout)) {
                            this.startPathTo(cX, cY);
                            if (Resources.player.path != null) {
                                this.canMove = false;
                            }
                        }
                        return;
                    }
                }
                // A tap that hit no actor walks to the tapped point; if player is dead the new
                // path is discarded and askCancelTrade is called.
                if (this.flagV || GameUtil.compactLayout) {
                    this.startPathTo(cX, cY);
                    if (Resources.player.path != null) {
                        if (Resources.player.isDead()) {
                            Resources.player.path = null;
                            Resources.askCancelTrade();
                        }
                        this.canMove = false;
                    }
                }
            }
        }
    }

    // Pathfind to the tapped world position.
    private void startPathTo(int x, int y) {
        if (!Resources.player.canWalk()) {
            return;
        }
        // Pixels become 16-pixel tiles by integer division; for example x 100 gives tile 6, and
        // negative values truncate toward zero.
        int wx = x / 16;
        int wy = y / 16;
        // The solid check uses the raw pointer plus offsets, not x and y; outside battle a solid
        // point cancels the walk.
        if (Flags3.isSolidAt(cursorY + MainCanvas.pointerX[0], hoverIndex + MainCanvas.pointerY[0], 2) && !battleActive) {
            return;
        }
        if (this.focusB == null) {
            this.focusB = new Point(0, 0);
        }
        this.focusB.x = (short) wx;
        this.focusB.y = (short) wy;
        // The hold flag is cleared so the same press is not handled again on the next frame.
        MainCanvas.pointerHeld[0] = false;
        // Origin and last position are reset to the current spot so the new path starts from here.
        Resources.player.originX = ((Actor) Resources.player).posX;
        Resources.player.originY = ((Actor) Resources.player).posY;
        Resources.player.lastX = ((Actor) Resources.player).posX;
        Resources.player.lastY = ((Actor) Resources.player).posY;
        this.cursor.frameIndex = 0;
        if (SoundConfig.sfxOn) {
        }
        // The path runs from player's current tile to the target tile, and pathIndex 0 makes
        // walking start at its first step.
        Resources.player.path = this.findPath(((Actor) Resources.player).posX / 16, ((Actor) Resources.player).posY / 16, wx, wy);
        Resources.player.pathIndex = 0;
    }

    // Move the local player to the given world coordinates.
    public final void goToTile(int x, int y) {
        // Unlike startPathTo, there is no solid check and the pointer hold is kept; the cursor
        // frame is 8 and cooldown is set to 100.
        if (!Resources.player.canWalk()) {
            return;
        }
        int wx = x / 16;
        int wy = y / 16;
        if (this.focusB == null) {
            this.focusB = new Point(0, 0);
        }
        this.focusB.x = (short) wx;
        this.focusB.y = (short) wy;
        Resources.player.originX = ((Actor) Resources.player).posX;
        Resources.player.originY = ((Actor) Resources.player).posY;
        Resources.player.lastX = ((Actor) Resources.player).posX;
        Resources.player.lastY = ((Actor) Resources.player).posY;
        this.cursor.frameIndex = 8;
        Resources.player.path = this.findPath(((Actor) Resources.player).posX / 16, ((Actor) Resources.player).posY / 16, wx, wy);
        Resources.player.pathIndex = 0;
        cooldown = 100;
    }

    // Return the Manhattan distance between two points.
    private static int manhattanDistance(int x1, int y1, int x2, int y2) {
        // For example (1, 2) and (4, 0) give 3 + 2 = 5.
        return MathUtil.abs(x1 - x2) + MathUtil.abs(y1 - y2);
    }

}
