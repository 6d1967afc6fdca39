/*
 * Runs the in-game screen around a selected target held in currentMonster. drawUnitMarker draws a
 * bobbing arrow over that target, and drawUnitInfo draws a name, level and HP panel at the
 * screen's top-right. handleTap picks or acts on the object under the pointer, or falls back to
 * planPathTo, which fills player.path from findPath. addMissile, addAttackEffect, addBlast and
 * addLaser append to the static activeList, addEffect appends to ölist2, and playSound, addPopup
 * and addHitEffect hand their objects to SpriteLayer. Lookups walk sprites from the end, matching
 * the speed field as an id and often the state field as a kind.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Main in-game screen: manages the object list, world backdrop, and
 * player input.
 */
public final class GameScreen extends UiScreen implements EventListener{

    /**
     * Text drawn at the top-right by drawUnitInfo when no target is selected.
     */
    public static String pendingText;
    public int comboCount;
    public int lastX;
    public int comboCount2;
    public int frameCounter2;
    public int[] dirX = new int[]{-1, 2, 1, -2};
    public int[] dirY = new int[]{-3, 2, -1, 1};
    public static int frameCounter3;
    public static boolean paused2;
    public static boolean clampedY;
    /**
     * World objects scanned by every lookup and by handleTap; each entry is cast to GameObject, so
     * anything else stored here makes those loops throw ClassCastException.
     */
    public ObjectList sprites = new ObjectList();
    /**
     * Shared list that the static effect factories append to; it must be assigned before any of
     * them runs, or their add call throws NullPointerException.
     */
    public static ObjectList activeList;
    /**
     * Receives the Missile2 objects built by addEffect.
     */
    public ObjectList ölist2 = new ObjectList();
    public boolean active = true;
    public boolean busy = false;
    public int cooldown;
    public static String[] menuLabels;
    public static byte menuMode;
    public static int lastKey3;
    public static int keyHeld;
    public static int keyCount;
    /**
     * Entries are cast to GameObject in killUnit, which removes those of state 0 whose speed
     * matches the id it is given.
     */
    public ObjectList itemList = new ObjectList();
    public int[] levelIds;
    public int[] optionValues;
    public static Image barFrame;
    public static Image icon;
    public boolean chatInputActive = false;
    /**
     * Index 2 is the sheet the target arrow is cut from, one 15x10 row per arrowLevel.
     */
    public static Image[] interfaceFrames;
    /**
     * Index 2 is drawn as the 62x9 HP bar background and index 1 as its fill, cut to the current
     * HP fraction.
     */
    public static Image[] hpImages;
    public static Image cursorImage;
    public static Image colorImage;
    public static Image backgroundImage;
    public static Image buttonImage;
    public static Image backItemImage;
    public static Image closeButton;
    public static Image selectedHandImage;
    public static Image bannerImage;
    /**
     * Sheet of 10x10 cells; drawUnitInfo picks the cell at row 10 * getSlot() for state-1 targets
     * that have a slot.
     */
    public static Image borderRightImage;
    /**
     * handleTap decrements this while it is 0 or more, and only acts on a tap once it has dropped
     * below 0, so a positive value swallows that many taps.
     */
    public int actionTimer;
    /**
     * Cleared by handleTap whenever a tap lands on screen or a target is taken.
     */
    private boolean readyFlag;
    /**
     * Selected target; drawUnitMarker and drawUnitInfo read it on each draw, and handleTap,
     * relocateUnit and the tap logic replace or clear it.
     */
    public GameObject currentMonster;
    /**
     * True only while findUnit is scanning sprites.
     */
    private static boolean isSearching;
    /**
     * True only while findBuilding is scanning sprites.
     */
    private static boolean isFindingAlly;
    /**
     * Picks which newly tapped objects handleTap refuses as a target: 1 skips dead state-0
     * objects, 2 skips living ones, and 3 and 4 skip state-0 or dead ones.
     */
    public static byte targetFilter;
    /**
     * When set, drawUnitMarker draws a plain arrow without any state checks, drawUnitInfo draws
     * nothing, handleTap ignores taps unless allowSpectate is also set, and planPathTo skips its
     * Backdrop.isOpen check.
     */
    public static boolean allowSelfTarget;
    public static boolean allowSpectate;
    public int busyTimer;
    public static ObjectTable inventoryEntries;
    public static ObjectTable costTable;
    /**
     * Row of the arrow sheet used by drawUnitMarker; each row is 10 px tall, so level 2 starts at
     * y 20.
     */
    public int arrowLevel;
    public int stateId;
    public MenuItem buttonG;
    /**
     * While non-null, handleTap ignores every tap.
     */
    public static CountdownTimer menu;
    public static int endTurnX;
    /**
     * pendingCount and cancelY are the top-left corner of a 50x50 box in which handleTap ignores
     * taps.
     */
    public static int pendingCount;
    public static int cancelY;
    /**
     * The helpX/helpY, helpX2/helpY2, closeX/closeY and exitX/exitY pairs are centres of 28x28
     * boxes (14 px each way) in which handleTap ignores taps.
     */
    public static int helpX;
    public static int helpY;
    public static int closeX;
    public static int closeY;
    public static int helpX2;
    public static int helpY2;
    public static int exitX;
    public static int exitY;
    /**
     * Duration that addAttackEffect passes to each effect it builds.
     */
    public static int defaultFrames;
    public static boolean isLocked;
    public ObjectList dialogLines;
    /**
     * Set to 100 by movePlayerTo.
     */
    public static int flashCount;
    public static int[] barColors;
    public static int[] secondaryColors;
    public static boolean timeoutActive;
    public static boolean timeoutDisabled;
    /**
     * Absolute time in milliseconds from System.currentTimeMillis, set 30000 ms ahead by endTurn
     * and startTurn unless timeoutDisabled is set.
     */
    public static long timeoutDeadline;
    public static int lastAction;
    /**
     * Tile coordinates of the latest path target, created on first use by planPathTo or
     * movePlayerTo.
     */
    private Point cursorSource;
    private SpriteAnimation cursorRender;
    /**
     * minX, minY, maxX and maxY bound the area handleTap checks the player's position against when
     * the target has state 10; the right and bottom edges are widened by 32 px.
     */
    public short minX;
    public short minY;
    public short maxX;
    public short maxY;
    /**
     * Controlled unit; handleTap also casts it to GameObject and BattleUnit, and its path and
     * pathIndex are filled by planPathTo and movePlayerTo.
     */
    public static InputScreen player;
    public int aiCooldown;
    /**
     * Set by handleTap after it acts on or picks a target; nothing in this class clears it.
     */
    public boolean pendingAttack;
    public boolean autoMode;
    /**
     * Together with GameUtil.compactFrameFlag, decides whether a tap on empty ground or a distant
     * object starts a path.
     */
    public boolean inputLocked;

    /**
     * Draws a 15x10 arrow over the target, bobbing 0 to 6 px with GameCanvas.frameCounter % 7.
     * Nothing is drawn when there is no target, when it is more than 192 away from the player, or
     * when it has an owner. The vertical offset depends on the target's kind. Example: a solid
     * target at y 200 with half height 16 on frame 10 gets its arrow at 200 - 16 - 20 + 3 = 167.
     */
    private void drawUnitMarker(ScaledGraphics graphics)
    {
        if (currentMonster == null)
        {
            return;
        }
        if (currentMonster != null && RangeUtil.distance(player, currentMonster) > 192)
        {
            return;
        }
        // With allowSelfTarget, the arrow sits at the target's centre and the state and owner
        // checks below are skipped.
        if (allowSelfTarget)
        {
        	if (currentMonster != null)
            {
                graphics.drawRegion(interfaceFrames[2], 0, arrowLevel * 10, 15, 10,  0, currentMonster.x, currentMonster.y - currentMonster.getHalfHeight() + GameCanvas.frameCounter % 7, 3);
            }
            return;
        }

        if (currentMonster != null)
        {
            // State-1 targets whose getState() is 8 get no arrow.
            if (currentMonster.state == 1 && currentMonster.getState() == 8)
            {
                return;
            }

            // Solid targets get the arrow 20 px above their top edge.
            if (currentMonster.isSolid())
            {
            	if (currentMonster.owner == null)
            	{
            		graphics.drawRegion(interfaceFrames[2], 0, arrowLevel * 10, 15, 10,  0, currentMonster.x, currentMonster.y - currentMonster.getHalfHeight() - 20 + GameCanvas.frameCounter % 7, 3);
            	}
            	else
            	{
            		return;
            	}
            }
            else if (currentMonster.state == 2 || currentMonster.state > 2)
            {
            	// States above 2 ignore the half height and use a fixed 20 px lift from y; state 2
            	// lifts 30 px above the top edge.
            	if (currentMonster.state > 2)
            	{
                	if (currentMonster.owner == null)
                	{
                		graphics.drawRegion(interfaceFrames[2], 0, arrowLevel * 10, 15, 10, 0, currentMonster.x, currentMonster.y - 20 + GameCanvas.frameCounter % 7, 3);
                	}
                	else
                	{
                		return;
                	}
            	}
            	else
            	{
                	if (currentMonster.owner == null)
                	{
                		graphics.drawRegion(interfaceFrames[2], 0, arrowLevel * 10, 15, 10, 0, currentMonster.x, currentMonster.y - currentMonster.getHalfHeight() - 30 + GameCanvas.frameCounter % 7, 3);
                	}
                	else
                	{
                		return;
                	}
            	}
            }
            else if (!currentMonster.isSolid())
            {
            	// States below 2 that are not solid need an HP of 0 or more and a positive max HP
            	// before an arrow is drawn.
            	if (currentMonster != null && currentMonster.getCurrentHp() >= 0 && currentMonster.getMaxHp() > 0)
            	{
                	if (currentMonster.owner == null)
                	{
                		int bonus = 0;
                		// Ranked state-1 targets get their arrow 10 px higher.
                		if (currentMonster.state == 1 && currentMonster.getRank() > 0)
                		{
                			bonus = -10;
                		}
                	     graphics.drawRegion(interfaceFrames[2], 0, arrowLevel * 10, 15, 10, 0, currentMonster.x, currentMonster.y - currentMonster.getHalfHeight() + GameCanvas.frameCounter % 7 + bonus, 3);
                	}
            	    else
            	    {
            		    return;
            	    }
            	}
            	else
            	{
            		return;
            	}
            }
        }
    }

    /**
     * Draws the top-right target panel in a fixed order of checks. With allowSelfTarget, or with a
     * target more than 192 away or dead, nothing is drawn; with no target only pendingText is
     * drawn. Solid and state-2 targets show just their name, and states above 2 show nothing.
     * Other targets need valid HP; kind 5 shows a name coloured by rank, and the rest get the full
     * panel of HP bar, HP text, name, level and frame.
     */
    private void drawUnitInfo(ScaledGraphics graphics)
    {
        if (allowSelfTarget)
        {
            return;
        }
        if (currentMonster != null && RangeUtil.distance(player, currentMonster) > 192)
        {
            return;
        }
        if (currentMonster != null && currentMonster.isDead())
        {
            return;
        }
        if (currentMonster == null)
        {
        	GameCanvas.resetViewport(graphics);
        	drawNameTag(graphics, pendingText, GameCanvas.screenWidth - 2, 2, 1, Assets.defaultFont, false);
        }
        // A state-1 target with negative HP shows no panel.
        if ((currentMonster != null && currentMonster.state == 1 && currentMonster.getCurrentHp() < 0))
        {
            return;
        } else
        {
            if (currentMonster != null)
            {
                if (currentMonster.state == 1 && currentMonster.getState() == 8)
                {
                    return;
                }

        		if (currentMonster.isSolid())
        		{
        			GameCanvas.resetViewport(graphics);
        			drawNameTag(
        				graphics,
        				currentMonster.getName(),
        				GameCanvas.screenWidth - 2,
        				2,
        				1,
        				Assets.defaultFont,
        				false
        			);
        			return;

        		}
        		else if (currentMonster.state == 2 || currentMonster.state > 2)
        		{
            		if (currentMonster.state == 2)
            		{
    					GameCanvas.resetViewport(graphics);
    					drawNameTag(
           					graphics,
           					currentMonster.getName(),
           					GameCanvas.screenWidth - 2,
           					2,
           					1,
           					Assets.defaultFont,
           					false
         				);
            			return;
            		}
        		}
        		else if (!currentMonster.isSolid())
        		{
            		// Requiring a positive max HP here also guards the division that sizes the bar
            		// below.
            		if (currentMonster == null
            			|| currentMonster.getCurrentHp() < 0
            			|| currentMonster.getMaxHp() <= 0)
            		{
            			return;
            		}
            		GameCanvas.resetViewport(graphics);
            		// Kind 5 shows only its name: rank 1 is drawn in green, 2 in red, 3 in yellow,
            		// and any other rank in the default font.
            		if (currentMonster.getKind() == 5)
            		{
            	        Assets font2 = Assets.defaultFont;
            	        if (currentMonster.getRank() == 1)
            	        {
            	            font2 = Assets.fontGreen;
            	        }

            	        if (currentMonster.getRank() == 2)
            	        {
            	            font2 = Assets.fontRed;
            	        }

            	        if (currentMonster.getRank() == 3)
            	        {
            	            font2 = Assets.fontYellow;
            	        }

            	        drawNameTag(
           					graphics,
           					currentMonster.getName(),
           					GameCanvas.screenWidth - 5,
           					2,
           					1,
           					font2,
           					false
         				);
            			return;
            		}

                // The bar background is drawn first so the fill and HP text land on top of it.
                graphics.drawRegion(hpImages[2], 0, 0, 62, 9, 0, GameCanvas.screenWidth - 65, 14, 0);

                int fillWidth = 0;
                int barWidth = ScaledGraphics.imageWidth(hpImages[1]);
                // The fill is the bar width times the HP fraction, worked out in long so a large
                // HP times the width cannot overflow int. It is clamped to at least 3 px so a
                // nearly empty bar stays visible, and to at most the full width. Example: width
                // 60, HP 450 of 1000 gives 27; HP 10 gives 0, raised to 3.
                if ((fillWidth = (int) ((long) barWidth * currentMonster.getCurrentHp() / currentMonster.getMaxHp())) <= 3)
                {
                	fillWidth = 3;
                }
                else if (fillWidth > barWidth)
                {
                	fillWidth = barWidth;
                }

        	    Assets font2 = Assets.defaultFont;
          	    if (currentMonster.getRank() == 1)
          	    {
               	    font2 = Assets.fontGreen;
            	}

             	if (currentMonster.getRank() == 2)
              	{
               	    font2 = Assets.fontRed;
              	}

              	if (currentMonster.getRank() == 3)
              	{
               	    font2 = Assets.fontYellow;
              	}

                graphics.drawRegion(hpImages[1], 0, 0, fillWidth, 7, 0, GameCanvas.screenWidth - 64, 15, 0);

                // HP is shown as current/max through formatCount, placed 30 px into the bar.
                AltFontSet.fontNormal.drawText(graphics, new StringBuilder().append(formatCount(currentMonster.getCurrentHp())).append("/").append(formatCount(currentMonster.getMaxHp())).toString(), GameCanvas.screenWidth - 64 + 30, 14, 2, false);

                int nameOffset = 0;

                // State-1 targets that have a slot shift their name 10 px left to leave room for
                // the slot icon drawn further down.
                if (currentMonster.state == 1 && currentMonster.getSlot() > -1)
                {
                    nameOffset = 10;
                }
                int levelWidth = 0;
                // Ranked targets get their name drawn twice, white one pixel right and down, then
                // black on top, and their level in fontNormal; only the unranked branch uses
                // nameOffset.
                if (currentMonster.getRank() != 0)
                {
                	Assets.fontSmallWhite.drawText(graphics, currentMonster.getName(), GameCanvas.screenWidth - 2 + 1 - 3, 2, 1, false);
            		Assets.fontSmallBlack.drawText(graphics, currentMonster.getName(), GameCanvas.screenWidth - 2 - 3, 1, 1, false);

            		levelWidth = AltFontSet.fontNormal.textWidth(new StringBuilder().append(currentMonster.getLevel()).toString()) + 2;

            		AltFontSet.fontNormal.drawText(graphics, new StringBuilder().append(currentMonster.getLevel()).toString(), GameCanvas.screenWidth - 6, 24, 1, false);

                }
                else
                {
                	drawNameTag(
            			graphics,
            			currentMonster.getName(),
            			GameCanvas.screenWidth - 2 - 3 - nameOffset,
            			1,
            			1,
            			font2,
            			false
            		);
                    if (currentMonster.getRank() == 1)
                    {
                	    AltFontSet.fontBold.drawText(graphics, new StringBuilder().append(currentMonster.getLevel()).toString(), GameCanvas.screenWidth - 6, 24, 1, false);
                    }
                    else if (currentMonster.getRank() == 3)
                    {
                	    AltFontSet.fontSmall.drawText(graphics, new StringBuilder().append(currentMonster.getLevel()).toString(), GameCanvas.screenWidth - 6, 24, 1, false);
               	    }
                    else if (currentMonster.getRank() == 0)
                    {
                	    AltFontSet.fontNormal.drawText(graphics, new StringBuilder().append(currentMonster.getLevel()).toString(), GameCanvas.screenWidth - 6, 24, 1, false);
        	        }
                    else
                    {
                    	drawNameTag(
           					graphics,
           					new StringBuilder().append(currentMonster.getLevel()).toString(),
           					GameCanvas.screenWidth - 5,
           					21,
           					1,
           					font2,
           					false
         				);
                    }

                    // The level's width plus 2 px pushes the frame drawn below further left.
                    // Example: a level text 10 px wide gives 12, placing the frame at screenWidth
                    // - 27.
                    levelWidth = font2.textWidth(new StringBuilder().append(currentMonster.getLevel()).toString()) + 2;
                }
                if (currentMonster != null && currentMonster.state == 1 && currentMonster.getSlot() > -1)
                {
                	// The slot icon is 10 px wide at screenWidth - 12, inside the 10 px that
                	// nameOffset cleared.
                	graphics.drawRegion(borderRightImage, 0, 10 * currentMonster.getSlot(), 10, 10, 0, GameCanvas.screenWidth - 12, 2, 1);
                }
                graphics.drawImage(barFrame, GameCanvas.screenWidth - 15 - levelWidth, 25, 0);
            }

        }
    }
    }

    /**
     * Builds a BattleEffect from the two objects, their y offsets, spacing and frame through
     * onTouchDown, then passes duration to onKey before queuing it on activeList.
     */
    public static void addMissile(int missileId, GameObject originator, GameObject target, int originYOffset, int targetYOffset, int spacing, byte frame, int duration)
    {
    	Widget missile;
        (missile = new BattleEffect()).onTouchDown(missileId, originYOffset, targetYOffset, spacing, frame, originator, target);
        missile.onKey(duration);
        activeList.add(missile);
    }

    /**
     * Same pattern as addMissile, but set up through onTouchUp and always given defaultFrames as
     * its duration.
     */
    public static void addAttackEffect(int effectId, GameObject attacker, GameObject target, int x1, int x2, int y, int y2)
    {
    	Widget eff;
        (eff = new BattleEffect()).onTouchUp(effectId, x1, x2, y, attacker, target, y2);
        eff.onKey(defaultFrames);
        activeList.add(eff);
    }

    /**
     * x6 and x7 are narrowed to byte, so values outside -128..127 wrap; 200 arrives as -56.
     */
    public static void addBlast(int effectId, int effectId2, GameObject attacker, GameObject target, int x1, int x2, int x3, int x4, int x5, int x6, int x7)
    {
    	Missile2 eff;

        (eff = new Missile2()).init(effectId, effectId2, attacker, target, x1, x2, x3, x4, x5, (byte)x6, (byte)x7);
        activeList.add(eff);
    }

    /**
     * Unlike the static factories, this one has no target object and goes to this screen's ölist2
     * rather than activeList.
     */
    public final void addEffect(int effectId, int effectId2, GameObject originator, int x1, int x2, int x3, int x4)
    {
        Missile2 eff;
        (eff = new Missile2()).init(effectId, effectId2, originator, x1, x2, x3, x4);
        this.ölist2.add(eff);
    }

    /**
     * speed is handed to the FlyingEffect constructor; the remaining values go through
     * onTouchDown.
     */
    public static void addLaser(int laserId, GameObject attacker, GameObject target, int startX, int startY, int lifetime, byte color, int speed)
    {
    	FlyingEffect laser;
        (laser = new FlyingEffect(speed)).onTouchDown(laserId, startX, startY, lifetime, color, attacker, target);
        activeList.add(laser);
    }

    /**
     * Registers a SoundEvent at the given position with SpriteLayer rather than playing it
     * directly.
     */
    public static void playSound(int soundId, int x, int y)
    {
    	SoundEvent sfx;
        SpriteLayer.addHighObject(sfx = new SoundEvent(soundId, x, y));
    }

    /**
     * The three addPopup overloads differ only in which RoutePath constructor they use: target
     * alone, target with actor and delay, or target with delay.
     */
    public static void addPopup(GameObject target)
    {
    	RoutePath popup;
        SpriteLayer.addHighObject(popup = new RoutePath(target));
    }

    public static void addPopup(GameObject target, GameObject actor, int delay)
    {
    	RoutePath popup;
        SpriteLayer.addHighObject(popup = new RoutePath(target, actor, delay));
    }

    public static void addPopup(GameObject target, int delay)
    {
    	RoutePath popup;
        SpriteLayer.addHighObject(popup = new RoutePath(target, delay));
    }

    /**
     * The BeamEffect goes to SpriteLayer, not activeList.
     */
    public static void addHitEffect(int effectId, int effectId2, int x1, int x2, GameObject attacker, GameObject target)
    {
    	BeamEffect beam;
        SpriteLayer.addHighObject(beam = new BeamEffect(effectId, effectId2, x1, x2, attacker, target));
    }

    /**
     * Returns the state-0 object whose speed equals id, or null. Scanning runs from the end, so
     * when ids repeat, the object added last wins.
     */
    public final GameObject findUnit(short id)
    {
    	isSearching = true;
        int i = -1;

        for (i = this.sprites.size() - 1; i >= 0; --i)
        {
        	GameObject itUnit;
        	if ((itUnit = (GameObject) this.sprites.get(i)).state == 0 && itUnit.speed == id)
            {
            	isSearching = false;
            	return itUnit;
        	}
        }

        isSearching = false;
        return null;
    }

    /**
     * Like findUnit, but matches state 1 and casts the hit to Monster2, so a state-1 entry of
     * another class makes it throw ClassCastException.
     */
    public final Monster2 findBuilding(short id)
    {
    	isFindingAlly = true;
    	GameObject found = null;
        int index = -1;

        for (index = this.sprites.size() - 1; index >= 0; --index)
        {
        	GameObject candidate;
            if ((candidate = (GameObject) this.sprites.get(index)).state == 1 && candidate.speed == id)
            {
            	isFindingAlly = false;
                return (Monster2) candidate;
            }
        }

        isFindingAlly = false;
        return null;
    }

    /**
     * Matches on id alone, whatever the state; like the other lookups, the last-added match wins.
     */
    public final GameObject findEntity(short id)
    {
    	GameObject found = null;
        int index = -1;

        for (index = this.sprites.size() - 1; index >= 0; --index)
        {
        	GameObject it;
            if ((it = (GameObject) this.sprites.get(index)).speed == id)
            {
                return it;
            }
        }

        return null;
    }

    /**
     * Matches both id and state, with type compared as the state value.
     */
    private GameObject findEntityOfType(short id, short type)
    {
    	GameObject found = null;
        int index = -1;

        for (index = this.sprites.size() - 1; index >= 0; --index)
        {
        	GameObject candidate;
            if ((candidate = (GameObject) this.sprites.get(index)).state == type && candidate.speed == id)
            {
                return candidate;
            }
        }

        return null;
    }

    /**
     * packet.left is the id of the state-1 object that applies the packet; packets arriving while
     * the screen is inactive, or naming no such object, are dropped.
     */
    public final void dispatchCommand(LayoutRect packet)
    {
        if (!this.active)
        {
            return;
        }
        Monster2 npc;
        if ((npc = this.findBuilding(packet.left)) != null)
        {
        	npc.applySpawn(packet);
        }
    }

    public final void killUnit(short targetType)
    {
        GameObject unit;

        // First drops matching state-0 entries from itemList.
        for (int i = 0; i < this.itemList.size(); i++)
        {
            if ((unit = (GameObject) this.itemList.get(i)) != null && unit.state == 0 && unit.speed == targetType)
            {
                this.itemList.remove(unit);
            }
        }

        // Then marks the first matching state-0 sprite dead, marks the state-12 objects sharing
        // its id dead, and plays effect 156 at its position; the return stops after one match.
        for (int i = 0; i < this.sprites.size(); i++)
        {
            if ((unit = (GameObject) this.sprites.get(i)).state == 0
                    && unit.speed == targetType)
            {
                unit.dead = true;
                markDestroyed(unit.speed);
                SpriteLayer.addHighEffect(156, unit.x, unit.y);
                return;
            }
        }
    }

    /**
     * Walks GameCanvas.mainScreen's sprites rather than this instance's, and compares the
     * parameter against each object's speed, not its state.
     */
    private static void markDestroyed(short state)
    {
        for (int i = 0; i < GameCanvas.mainScreen.sprites.size(); i++)
        {
        	GameObject object;
            if ((object = (GameObject) GameCanvas.mainScreen.sprites.get(i)) != null && object.state == 12
                    && object.speed == state)
            {
                object.dead = true;
            }
        }
    }

    public static void showMainMenu()
    {
    	// Rand.seed is cast to int before it is sent.
    	PacketSender.getInstance().sendIntByte((int) Rand.seed);
    }

    /**
     * Away from the login screen, stops the Controller and shows an OK-only dialog whose item
     * carries action 72, unless an overlay is already open. On the login screen, it clears state,
     * releases resources and reactivates the login screen instead. In both cases buttonG is
     * dropped and the timeout is armed.
     */
    public final void endTurn()
    {
        if (GameCanvas.currentScreen != LoginScreen.getInstance())
        {
        	Controller.getInstance().stop();
        	if (GameCanvas.overlay == null)
        	{
        		GameCanvas.showOkOnly(
        			Strings.okText, new MenuItem("", this, 72));
        	}
        }
        else
        {
        	resetState2();
        	releaseResources();
        	LoginScreen.getInstance().activate();
        }
        this.buttonG = null;
        if (!timeoutDisabled)
        {
            timeoutActive = true;
            timeoutDeadline = System.currentTimeMillis() + 30000L;
        }
        else
        {
        	timeoutActive = false;
        }
        if (!timeoutDisabled)
        {
            timeoutActive = true;
            timeoutDeadline = System.currentTimeMillis() + 30000L;
        }
        else
        {
        	timeoutActive = false;

        }
    }

    /**
     * Replaces buttonG with an item carrying action 73 and resets stateId and the player before
     * arming the timeout. It then clears state, releases resources, returns to the login screen
     * and calls GameCanvas.resetGame, in that order.
     */
    public final void startTurn()
    {
        this.buttonG = new MenuItem("", this, 73);
        this.stateId = 0;
        player.reset();
        if (!timeoutDisabled)
        {
            timeoutActive = true;
            timeoutDeadline = System.currentTimeMillis() + 30000L;
        }
        else
        {
        	timeoutActive = false;
        }
        resetState2();
        releaseResources();
        LoginScreen.getInstance().activate();
        GameCanvas.resetGame();
    }

    public final void relocateUnit(short ownerId, short id, short type)
    {
    	GameObject target;
    	// Looks up the object of kind type with the given id; nothing happens when there is none.
    	if ((target = this.findEntityOfType(id, type)) != null)
    	{
    		// Deselecting first stops the marker and panel from following an object that is about
    		// to move or die.
    		if (this.currentMonster != null && this.currentMonster.equals(target))
    		{
    			this.currentMonster = null;
    		}
    		GameObject owner;
    		// The owner is the state-0 object with ownerId, cast to CharacterEntry. With an owner
    		// the target moves 30 px above it, so an owner at (100, 80) puts it at (100, 50);
    		// without one the target is marked dead.
    		if ((owner = (CharacterEntry) this.findUnit(ownerId)) != null)
    		{
    			target.setPosition(owner.x, (short) (owner.y - 30));
    			return;
    		}
    		target.dead = true;
    	}
    }

    public static void setActionMode(int mode)
    {
        switch (mode)
        {
            case 0:
                lastAction = 0;
                break;
            case 1:
            case 2:
                lastAction = 1;
                break;
            case 3:
                lastAction = 0;
                break;
        }

        lastAction = 1;
    }

    /**
     * Handles a tap in a fixed order. Taps are ignored while any blocking layer, dialog, menu or
     * lock is active, or when they land in a HUD box. Otherwise the tap selects a target, acts on
     * the current one, or plans a path. The pointer is moved into world space by adding hoverIndex
     * and activeIndex, as planPathTo does.
     */
    private void handleTap()
    {
        if (GameCanvas.effectLayer.enabled)
        {
            return;
        }
        if (allowSelfTarget && !allowSpectate)
        {
            return;
        }
        if (GameCanvas.messageScreen != null && GameCanvas.messageScreen.dismissed)
        {
            return;
        }
        if (InputScreen.soundOn)
        {
            return;
        }
        if (isLocked)
        {
            return;
        }
        if (GameCanvas.overlay != null)
        {
            return;
        }
        if (GameCanvas.particles.visible)
        {
            return;
        }
        if (GameCanvas.actors.visible)
        {
            return;
        }
        // These boxes leave taps on HUD controls untouched; the corner box at screenWidth - 30, 40
        // counts only when GameUtil.compactFrameFlag is clear.
        if (GameCanvas.isPointerInRect(pendingCount, cancelY, 50, 50, 0))
        {
            return;
        }
        if (GameCanvas.isPointerInRect(exitX - 14, exitY - 14, 28, 28, 0))
        {
            return;
        }
        if (GameCanvas.isPointerInRect(helpX2 - 14, helpY2 - 14, 28, 28, 0))
        {
            return;
        }
        if (GameCanvas.isPointerInRect(closeX - 14, closeY - 14, 28, 28, 0))
        {
            return;
        }
        if (GameCanvas.isPointerInRect(helpX - 14, helpY - 14, 28, 28, 0))
        {
            return;
        }
        if (GameCanvas.isPointerInRect(GameCanvas.screenWidth - ScaledGraphics.imageWidth(closeButton) - 5, 5, 30, 30, 0))
        {
            return;
        }
        if (menu != null)
        {
            return;
        }
        if (GameCanvas.isPointerInRect(GameCanvas.screenWidth - 30, 40, 30, 30, 0) && !GameUtil.compactFrameFlag)
        {
            return;
        }
        // The countdown runs on each call that gets this far, even without an active pointer.
        if (actionTimer >= 0)
        {
        	actionTimer--;
        }
        if (GameCanvas.isPointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0))
        {
            this.readyFlag = false;
            if (this.actionTimer < 0 && GameCanvas.pointerActive[0])
            {
                // The hit box is 20 px each side horizontally and 40 px around y - 20 vertically.
                // Example: an object at (100, 200) is hit by x 80..120 and y 140..220.
                int x = hoverIndex + GameCanvas.pointerX[0];
                int y = activeIndex + GameCanvas.pointerY[0];
                int count = -1;

                // With no target, every object under the pointer is tried and the last one that
                // qualifies becomes the target. Only dead objects, non-attackable state-1 objects
                // and state-0 objects qualify, and the player is never one of them.
                if (currentMonster == null)
                {
                    count = this.sprites.size();
                    GameObject candidate = null;

                    for (int index = 0; index < count; ++index)
                    {
                        if ((candidate = (GameObject) this.sprites.get(index)) != null && candidate.isTargetable() && DistanceUtil.abs(candidate.x - x) <= 20 && DistanceUtil.abs(candidate.y - 20 - y) <= 40 && !candidate.equals(this.player))
                        {
                            if(candidate.isDead()){
                          	  this.currentMonster = candidate;
                            }
                            if(candidate.state == 1 && !candidate.isAttackable()){
                          	  this.currentMonster = candidate;
                            }
                            if(candidate.state == 0){
                          	  this.currentMonster = candidate;
                            }

                            this.readyFlag = false;
                            this.autoMode = false;
                        }
                    }
                }
                else if (currentMonster.state != 10)
                {
                    count = this.sprites.size();
                    GameObject candidate = null;

                    for (int index = 0; index < count; ++index)
                    {
                        candidate = (GameObject) this.sprites.get(index);
                        if (DistanceUtil.abs(candidate.x - x) > 20 || DistanceUtil.abs(candidate.y - 20 - y) > 40)
                        {
                            continue;
                        }

                        this.readyFlag = false;
                        this.autoMode = false;
                        GameCanvas.pointerActive[0] = false;
                       // Tapping the already selected object acts on it through handleAction; a
                       // state-0 target the player can hit is acted on first and then goes on
                       // through the checks below.
                       if (currentMonster.speed == candidate.speed) {
                    	   // Every state but 0 (a player) is acted on once below.
                    	   if (this.player.canTarget(this.currentMonster) && this.currentMonster.state == 0)
                    	   {
                    		   this.handleAction();
                           }
                           if (this.currentMonster.state == 1) {
                               this.handleAction();
                               return;
                           }
                           if (this.currentMonster.isDead()) {
                               this.handleAction();
                               return;
                           }
                           if (candidate.state == 0) {
                               // A state-0 target whose mode is -1 opens the target menu only when
                               // the menu is blocked and the player cannot target it; any other
                               // state-0 target presses slot 4.
                               if (((CharacterEntry) this.currentMonster).mode == -1 && this.isMenuBlocked()) {
                                   if (!this.player.canTarget(this.currentMonster)) {
                                       this.openTargetMenu();
                                   }
                                   return;
                               }
                               this.onSlotPressed(4);
                               return;
                           }
                           // Unless both objects have state 2, this acts and sets pendingAttack on
                           // either path.
                           if (this.currentMonster.state != 2 || candidate.state != 2) {
                               this.handleAction();
                               if (GameCanvas.effectLayer.flags[0] && this.currentMonster.state != 2 ||
                            		   candidate.state != 2) {
                                   this.pendingAttack = true;
                                   return;
                               }
                               this.pendingAttack = true;
                               return;
                           }
                           // Both objects are state 2 and are cast to Npc. Matching types other
                           // than 4 act at once; type 4 acts when tileY matches, and otherwise
                           // switches the target to the tapped object, unless that object is the
                           // player.
                           if (((Npc) this.currentMonster).type == ((Npc) candidate).type) {
                        	   if (((Npc) candidate).type != 4) {
                        		   this.handleAction();
                        		   return;
                        	   } else if (((Npc) this.currentMonster).tileY == ((Npc) candidate).tileY) {
                        		   this.handleAction();
                        		   return;
                        	   } else if (candidate.speed != this.player.speed) {
                        		   this.currentMonster = candidate;
                        		   this.handleAction();
                        		   return;
                        	   }
                           }
                       }
                       // A tapped object other than the player replaces the target only if
                       // targetFilter and isTargetable allow it; a skipped object leaves the
                       // target unchanged.
                       if (candidate.speed != this.player.speed) {
                           boolean skip = false;
                           if (targetFilter == 1) {
                               if (candidate.state == 0 && candidate.isDead()) {
                                   skip = true;
                               }
                           } else if (targetFilter == 2) {
                               if (!candidate.isDead()) {
                                   skip = true;
                               }
                           } else if (targetFilter == 3) {
                               if (candidate.state == 0 || candidate.isDead()) {
                                   skip = true;
                               }
                           } else if (targetFilter == 4) {
                               if (candidate.state == 0 || candidate.isDead()) {
                                   skip = true;
                               }
                           }
                           if (!candidate.isTargetable()) {
                               skip = true;
                           }
                           if (!skip) {
                               this.currentMonster = candidate;
                               this.readyFlag = false;
                           }
                           // An object more than 30 px from the player on either axis is walked
                           // toward when inputLocked is set.
                           if (DistanceUtil.abs(candidate.x - ((GameObject) this.player).x) > 30 || DistanceUtil.abs(candidate.y - ((GameObject) this.player).y) > 30) {
                               if (this.currentMonster.state != 2 || candidate.state != 2) {
                                   if (GameCanvas.effectLayer.flags[0]) {
                                       this.pendingAttack = true;
                                   }
                               }
                               if (this.inputLocked) {
                                   this.planPathTo(candidate.x, candidate.y);
                               }
                               this.readyFlag = false;
                               if (this.player.path != null) {
                                   this.autoMode = false;
                               }
                           }
                           if (!skip) {
                               this.currentMonster = candidate;
                           }
                           if (GameCanvas.effectLayer.flags[0] && this.currentMonster.state != 2 || candidate.state != 2) {
                               this.pendingAttack = true;
                           }
                       }
                       return;
                  }
                }
                else if (((GameObject) this.player).x >= this.minX && ((GameObject) this.player).x <= this.maxX + 32
                        && ((GameObject) this.player).y >= this.minY && ((GameObject) this.player).y <= this.maxY + 32)
                {
                    count = this.sprites.size();
                    GameObject candidate = null;

                    for (int index = 0; index < count; ++index)
                    {
                        candidate = (GameObject) this.sprites.get(index);
                        if (x >= candidate.x + 2 && x <= candidate.x + 30 && y >= candidate.y && y <= candidate.y + 30)
                        {
                            GameCanvas.pointerActive[0] = false;
                            // Tapping a different object, other than the player, walks to the tap
                            // point; tapping the target itself acts only when the player's state9
                            // is 0.
                            if (this.currentMonster.speed == -1 || this.currentMonster.speed != candidate.speed)
                            {
                                if (candidate.speed != this.player.speed)
                                {
                                    if (this.inputLocked || GameUtil.compactFrameFlag)
                                    {
                                        this.planPathTo(x, y);
                                        if (this.player.path != null)
                                        {
                                            this.autoMode = false;
                                        }
                                    }
                                }
                                return;
                            }

                            if (((BattleUnit) this.player).state9 == 0)
                            {
                                this.handleAction();
                            }
                            return;
                        }
                    }
                }

                // Taps that matched no object end here. A dead player's fresh path is cleared and
                // the cancel-trade confirmation is shown instead.
                if (this.inputLocked || GameUtil.compactFrameFlag)
                {
                    this.planPathTo(x, y);
                    if (this.player.path != null)
                    {
                        if (this.player.isDead())
                        {
                            this.player.path = null;
                            showCancelTradeConfirm();
                        }
                        this.autoMode = false;
                    }
                }
            }
        }
    }

    /**
     * Plans a walk for an idle player to the 16 px tile holding the given pixel; for example, (70,
     * 35) is tile (4, 2). The Backdrop.isOpen check reads the raw pointer position, not the
     * arguments, and a true result cancels the walk unless allowSelfTarget is set. The player's
     * saved and previous positions are set to where it stands before findPath runs from its
     * current tile.
     */
    private void planPathTo(int pixelX, int pixelY)
    {
        if (!this.player.isIdle())
        {
            return;
        }
        int targetTileX = pixelX / 16;
        int targetTileY = pixelY / 16;

        if (Backdrop.isOpen(hoverIndex + GameCanvas.pointerX[0],
                activeIndex + GameCanvas.pointerY[0], 2) && !allowSelfTarget)
        {
            return;
        }

        if (this.cursorSource == null)
        {
            this.cursorSource = new Point(0, 0);
        }
        this.cursorSource.x = (short) targetTileX;
        this.cursorSource.y = (short) targetTileY;

        // Clearing pointerActive consumes the press so the same tap is not handled again.
        GameCanvas.pointerActive[0] = false;
        this.player.savedX = ((GameObject) this.player).x;
        this.player.savedY = ((GameObject) this.player).y;
        this.player.prevX = ((GameObject) this.player).x;
        this.player.prevY = ((GameObject) this.player).y;
        // cursorRender is created in the constructor. Frame 0 is used here and frame 8 in
        // movePlayerTo.
        this.cursorRender.frameIndex = 0;
        if (Global.isSoundOn){}

        this.player.path = findPath(((GameObject) this.player).x / 16, ((GameObject) this.player).y / 16,
                targetTileX, targetTileY);
        // Resetting pathIndex makes movement start from the first step of the new path.
        this.player.pathIndex = 0;
    }

    /**
     * Same planning as planPathTo, but without the Backdrop check or consuming the pointer, and it
     * sets flashCount to 100 after the path is built.
     */
    public final void movePlayerTo(int pixelX, int pixelY)
    {
        if (!this.player.isIdle())
        {
            return;
        }
        int targetTileX = pixelX / 16;
        int targetTileY = pixelY / 16;

        if (this.cursorSource == null)
        {
            this.cursorSource = new Point(0, 0);
        }
        this.cursorSource.x = (short) targetTileX;
        this.cursorSource.y = (short) targetTileY;

        this.player.savedX = ((GameObject) this.player).x;
        this.player.savedY = ((GameObject) this.player).y;
        this.player.prevX = ((GameObject) this.player).x;
        this.player.prevY = ((GameObject) this.player).y;
        this.cursorRender.frameIndex = 8;

        this.player.path = findPath(((GameObject) this.player).x / 16,
				((GameObject) this.player).y / 16,
				targetTileX, targetTileY);
        this.player.pathIndex = 0;
        flashCount = 100;
    }

    /**
     * Sum of the absolute axis differences; for example, (1, 2) and (4, 0) give 3 + 2 = 5.
     */
    private static int manhattanDistance(int x1, int y1, int x2, int y2)
    {
        return DistanceUtil.abs(x1 - x2) + DistanceUtil.abs(y1 - y2);
    }
}
