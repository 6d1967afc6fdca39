/*
 * Runs the battle board view. It keeps the board's units, draws a bobbing marker over the selected
 * unit and a top-right panel with that unit's name, level and hit-point bar, and turns screen taps
 * into selection, interaction or a path-finding move for the player. Static helpers build
 * projectile and effect objects and append them either to the shared bullets list or to the
 * EffectList queue. Unit lookups match an id held in each unit's speed field and filter by its
 * direction value. Leaving the battle or opening the menu tears the screen down, activates the
 * main menu and arms a 30 second deadline in startMillis.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class GameScreen2 extends GameScreen implements ActionHandler {
      /**
       * Text drawn in the top-right corner when no unit is selected.
       */
      public static String chatTarget;
      public int cursorIndex;
      public int scrollX;
      public int scrollY;
      /**
       * Paired with dirY by index, so entry i of both arrays forms one of four offsets.
       */
      public int[] dirX = {-1, 2, 1, -2};
      public int[] dirY = {-3, 2, -1, 1};
      public static int levelCap;
      public static boolean isPaused;
      public static boolean isLoading;
      /**
       * Units on the board. Lookups compare an id with each unit's speed field and a kind with its
       * direction field, and taps are hit-tested against posX and posY.
       */
      public ObjectList boardUnits = new ObjectList();
      /**
       * Shared list that addMissileEffect, addBeamEffect, addAreaEffect and addArcEffect append
       * to. It is not created in this class, so it must be assigned before any of them runs.
       */
      public static ObjectList bullets;
      /**
       * Receives only the targeted projectiles from addTimedEffect, kept apart from bullets.
       */
      public ObjectList effectQueue = new ObjectList();
      /**
       * When false, handleCommand drops incoming spawn layouts.
       */
      public boolean autoRun = true;
      public boolean inTown = false;
      public int hoverIndex;
      public static String[] menuLabels;
      public static byte phase;
      public static int animFrame;
      public static int frameCounter;
      public static int stepCounter;
      /**
       * removeUnit drops direction-0 entries with the removed id from this list.
       */
      public ObjectList messages = new ObjectList();
      public int[] hitX;
      public int[] attack;
      public static Image levelIcon;
      public static Image colorImage;
      public boolean busy = false;
      /**
       * Index 2 is the strip the target marker is cut from, one 15x10 frame per 10-pixel row.
       */
      public static Image[] hpBarImages;
      /**
       * Index 2 is the 62x9 bar frame and index 1 the fill, whose full width is the longest the
       * bar can be.
       */
      public static Image[] hpBarFillImages;
      public static Image arrowIcon;
      public static Image fireIcon;
      public static Image iceIcon;
      public static Image frameImage;
      public static Image panelImage;
      /**
       * Its width places a 30x30 top-right touch zone that world taps ignore.
       */
      public static Image healIcon;
      public static Image buttonImage;
      public static Image cursorImage;
      /**
       * A column of 10x10 icons, where a unit's badge number picks the row.
       */
      public static Image badgeIcons;
      /**
       * Decremented on each handleTouchInput2 call while non-negative, so a held pointer acts only
       * once this is below zero.
       */
      public int actionTimer;
      private boolean needsReload;
      /**
       * Current target. Taps set it, drawTargetMarker and drawTargetInfo draw it, and replaceUnit
       * clears it when that unit is replaced.
       */
      public GameObject selectedUnit;
      /**
       * True only while findUnitById scans. isSearchingBuilding does the same for
       * findBuildingById.
       */
      private static boolean isSearchingUnit;
      private static boolean isSearchingBuilding;
      /**
       * Chooses, for values 1 to 4, which tapped units handleTouchInput2 refuses to make the
       * selection.
       */
      public static byte dialogType;
      /**
       * When true, the marker is drawn without unit checks, the info panel is hidden, taps are
       * ignored unless allowDuringZoom is also true, and startMoveTo skips its collision test.
       */
      public static boolean allowOwnerAction;
      public static boolean allowDuringZoom;
      public int selectionState;
      public static HashStore menuTexts;
      public static HashStore menuTextsAlt;
      /**
       * Picks which 10-pixel row of hpBarImages[2] the marker shows.
       */
      public int actionState2;
      public int bannerTimer;
      public MenuButton confirmButton;
      /**
       * While non-null, handleTouchInput2 ignores all world taps.
       */
      public static CountdownTimer currentMap;
      public static int centerX;
      /**
       * cursorTop and cursorTileX give the top-left of a 50x50 touch zone. cursorTileY and
       * cursorRightY, like each slotXn/slotYn pair, give the center of a 28x28 zone. Taps inside
       * any of these never reach the board.
       */
      public static int cursorTop;
      public static int cursorTileX;
      public static int cursorTileY;
      public static int cursorRightY;
      public static int slotX2;
      public static int slotY2;
      public static int slotX3;
      public static int slotY3;
      public static int slotX4;
      public static int slotY4;
      /**
       * addBeamEffect uses the current value as the new effect's state.
       */
      public static int counter;
      /**
       * While true, handleTouchInput2 ignores taps.
       */
      public static boolean autoAttack;
      public ObjectList actionList;
      /**
       * beginMoveTo sets this to 100.
       */
      public static int cooldownTicks;
      public static int[] chatOffsetY;
      public static int[] colorsAlt;
      /**
       * Written together with startMillis, which holds a deadline (current time plus 30000 ms)
       * rather than a start time. Both leaveBattle and openMenu set them.
       */
      public static boolean timeoutArmed;
      public static boolean timeoutDisabled;
      public static long startMillis;
      public static int eventCount;
      /**
       * Created on first use by either move method. Its x and y hold the target tile of the last
       * move.
       */
      private Sprite bannerView;
      /**
       * startMoveTo resets its frame to 0 and beginMoveTo to 8. It is not created in this class,
       * so it must be set before either move runs.
       */
      private SpinFrame effectLayer;
      /**
       * When the selection has direction 10, bonusAtk and bonusDef are the left and top edges, and
       * bonusHp and bonusMp plus 32 the right and bottom edges, of the area the player must stand
       * in for taps on units to count.
       */
      public short bonusAtk;
      public short bonusDef;
      public short bonusHp;
      public short bonusMp;
      /**
       * The player's own unit. Range checks, path finding and the tap exclusions are all measured
       * against it.
       */
      public static BattleScreen player;
      public int actionIndex2;
      /**
       * Set by handleTouchInput2 when a tap on a unit should lead to an attack.
       */
      public boolean attackRequested;
      /**
       * Cleared whenever a tap selects a unit or a new path is found.
       */
      public boolean actionDone;
      /**
       * Lets taps start a path-finding move. Utils.lowQuality has the same effect for the fallback
       * and direction-10 moves.
       */
      public boolean autoMove;

      /**
       * Draws a 15x10 marker over the selected unit, bobbing by GameCanvas.frameCount % 7, so it
       * shifts 0 to 6 pixels over seven frames. Nothing is drawn with no selection or when
       * Distance.between gives more than 192. The lift depends on the unit's kind. For posY 100,
       * height 40 and frameCount 13, a player's marker sits at 100 - 40 + 6 = 66, and a
       * direction-2 unit's at 36 because it is lifted 30 more.
       */
      private void drawTargetMarker(ScaledGraphics graphics) {
            if (selectedUnit == null) {
                  return;
            }
            if (selectedUnit != null && Distance.between(player, selectedUnit) > 192) {
                  return;
            }
            // In owner-action mode the marker sits at head height, with no kind, state or handler
            // checks.
            if (allowOwnerAction) {
                  if (selectedUnit != null) {
                        graphics.drawRegion(hpBarImages[2],
                              0, 10 * actionState2,
                              15, 10,
                              0, ((GameObject) selectedUnit).posX, ((GameObject) selectedUnit).posY - selectedUnit.getHeight()
                                    + (GameCanvas.frameCount % 7),
                              3);
                  }
                  return;
            }
            if (selectedUnit != null) {
                  // A direction-1 unit in state 8 gets no marker, and drawTargetInfo skips the
                  // same case.
                  if (selectedUnit.direction == 1 && selectedUnit.getState() == 8) {
                        return;
                  }
                  // NPCs get the marker 20 pixels higher, and only when they have no handler.
                  if (selectedUnit.isNpc()) {
                        if (selectedUnit.handler == null) {
                              graphics.drawRegion(hpBarImages[2],
                                    0, 10 * actionState2,
                                    15, 10,
                                    0, ((GameObject) selectedUnit).posX, ((GameObject) selectedUnit).posY
                                          - selectedUnit.getHeight() - 20 + (GameCanvas.frameCount % 7),
                                    3);
                        }
                        return;
                  }
                  // Direction 0 and 1 non-NPCs land here. Those with negative hp, no max hp or a
                  // handler get nothing.
                  if (selectedUnit.direction != 2 && selectedUnit.direction <= 2 && !selectedUnit.isNpc()) {
                        if (selectedUnit.getHp() >= (short) 0 && selectedUnit.getMaxHp() > (short) 0
                              && selectedUnit.handler == null) {
                              int frame = 0;
                              // Ranked direction-1 units have their marker lifted 10 more pixels.
                              if (selectedUnit.direction == 1 && selectedUnit.getRank() > 0) {
                                    frame = -10;
                              }
                              graphics.drawRegion(hpBarImages[2], 0, 10 * actionState2,
                                    15, 10,
                                    0, ((GameObject) selectedUnit).posX, ((GameObject) selectedUnit).posY
                                          - selectedUnit.getHeight() + (GameCanvas.frameCount % 7) + frame,
                                    3);
                        }
                  } else if (selectedUnit.direction > 2) {
                        // Units with a direction above 2 ignore their height and use a fixed 20
                        // pixel lift above posY.
                        if (selectedUnit.handler == null) {
                              graphics.drawRegion(hpBarImages[2],
                                    0, 10 * actionState2,
                                    15, 10,
                                    0, ((GameObject) selectedUnit).posX, ((GameObject) selectedUnit).posY - 20
                                          + (GameCanvas.frameCount % 7),
                                    3);
                              return;
                        }
                  } else if (selectedUnit.handler == null) {
                        // The remaining case is direction 2, lifted 30 pixels above its head.
                        graphics.drawRegion(hpBarImages[2],
                              0, 10 * actionState2,
                              15, 10,
                              0, ((GameObject) selectedUnit).posX, ((GameObject) selectedUnit).posY
                                    - selectedUnit.getHeight() - 30 + (GameCanvas.frameCount % 7),
                              3);
                        return;
                  }
            }
      }

      /**
       * Fills the top-right corner. With no selection it shows only chatTarget, and for NPCs and
       * direction-2 units only the name. Direction 0 and 1 units get a name coloured by rank, a
       * level number with levelIcon to its left, an optional badge and a hit-point bar with
       * "hp/max" text. Nothing is drawn in owner-action mode, for out-of-range or trading targets,
       * for direction-1 units in state 8, for direction 0 or 1 units with negative hp or zero max
       * hp, or for units whose direction is above 2.
       */
      private void drawTargetInfo(ScaledGraphics graphics) {
            if (allowOwnerAction) {
                  return;
            }
            if (selectedUnit != null && Distance.between(player, selectedUnit) > 192) {
                  return;
            }
            if (selectedUnit != null && selectedUnit.isTrading()) {
                  return;
            }
            if (selectedUnit == null) {
                  GameCanvas.centerViewport(graphics);
                  drawText(graphics, chatTarget, GameCanvas.screenWidth - 2, 2, 1, Fonts.normal, false);
            }
            if (selectedUnit != null && selectedUnit.direction == 1 && selectedUnit.getHp() < (short) 0) {
                  return;
            }
            if (selectedUnit != null) {
                  if (selectedUnit.direction == 1 && selectedUnit.getState() == 8) {
                        return;
                  }
                  if (selectedUnit.isNpc()) {
                        GameCanvas.centerViewport(graphics);
                        drawText(graphics, selectedUnit.getName(), GameCanvas.screenWidth - 2, 2, 1,
                              Fonts.normal, false);
                        return;
                  }
                  if (selectedUnit.direction != 2 && selectedUnit.direction <= 2 && !selectedUnit.isNpc()) {
                        if (selectedUnit.getHp() >= (short) 0
                              && selectedUnit.getMaxHp() > (short) 0) {
                              GameCanvas.centerViewport(graphics);
                              // Kind-5 units show only their name, in the rank font, with no bar.
                              if (selectedUnit.getKind() == 5) {
                                    Fonts font1 = Fonts.normal;
                                    if (selectedUnit.getRank() == 1) {
                                          font1 = Fonts.tier1;
                                    }
                                    if (selectedUnit.getRank() == 2) {
                                          font1 = Fonts.tier2;
                                    }
                                    if (selectedUnit.getRank() == 3) {
                                          font1 = Fonts.tier3;
                                    }
                                    drawText(graphics, selectedUnit.getName(), GameCanvas.screenWidth - 5, 2, 1, font1, false);
                                    return;
                              }
                              graphics.drawRegion(hpBarFillImages[2], 0, 0, 62, 9, 0, GameCanvas.screenWidth - 65, 14, 0);
                              // j is the fill image's width, the length of a full bar.
                              int j = ScaledGraphics.getImageWidth(hpBarFillImages[1]);
                              // bar length scaled to current / max hit points, at least 3 pixels
                              int k = (int) ((long) j * selectedUnit.getHp()
                                    / selectedUnit.getMaxHp());
                              // The product is taken as a long before dividing. With j 60: hp 25
                              // of 100 gives 15, hp 2 of 100 gives 1 and is raised to 3, and hp
                              // above max is held at 60.
                              if (k <= 3) {
                                    k = 3;
                              } else if (k > j) {
                                    k = j;
                              }
                              // Ranks 1 to 3 select the tier fonts, and any other rank keeps the
                              // normal font.
                              Fonts font1 = Fonts.normal;
                              if (selectedUnit.getRank() == 1) {
                                    font1 = Fonts.tier1;
                              }
                              if (selectedUnit.getRank() == 2) {
                                    font1 = Fonts.tier2;
                              }
                              if (selectedUnit.getRank() == 3) {
                                    font1 = Fonts.tier3;
                              }
                              graphics.drawRegion(hpBarFillImages[1],
                                    0,
                                    0, k, 7,
                                    0, GameCanvas.screenWidth - 64, 15, 0);
                              // The "hp/max" text is placed at screenWidth - 34, 30 pixels into
                              // the bar frame.
                              TextRenderer.normal.draw(graphics, formatCount(selectedUnit.getHp()) + "/"
                                    + formatCount(selectedUnit.getMaxHp()),
                                    GameCanvas.screenWidth - 64 + 30, 14, 2, false);
                              // jk moves the name 10 pixels left when a badge icon will sit in the
                              // corner. Only the rank-0 path applies it.
                              int jk = 0;
                              if (selectedUnit.direction == 1
                                    && selectedUnit.getBadge() > -1) {
                                    jk = 10;
                              }
                              int shift;
                              // Ranked units get their name in the shadow font, one pixel right
                              // and one lower, under the front font for an outlined look.
                              if (selectedUnit.getRank() != 0) {
                                    Fonts.shadow.draw(graphics, selectedUnit.getName(),
                                          GameCanvas.screenWidth - 2 + 1 - 3, 2, 1, false);
                                    Fonts.front.draw(graphics, selectedUnit.getName(),
                                          GameCanvas.screenWidth - 2
                                                - 3,
                                          1, 1, false);
                                    // shift is the level text's width plus 2 and decides where
                                    // levelIcon goes.
                                    shift = TextRenderer.normal.width(selectedUnit.getLevel() + "") + 2;
                                    TextRenderer.normal.draw(graphics, selectedUnit.getLevel() + "",
                                          GameCanvas.screenWidth - 6,
                                          24, 1, false);
                              } else {
                                    drawText(graphics, selectedUnit.getName(), GameCanvas.screenWidth - 2
                                          - 3 - jk, 1, 1, font1, false);

                                    if (selectedUnit.getRank() == 1) {
                                          TextRenderer.tier1.draw(graphics, selectedUnit.getLevel() + "",
                                                GameCanvas.screenWidth - 6, 24, 1, false);
                                    } else if (selectedUnit.getRank() == 3) {
                                          TextRenderer.tier3.draw(graphics, selectedUnit.getLevel() + "",
                                                GameCanvas.screenWidth - 6, 24, 1, false);
                                    } else if (selectedUnit.getRank() == 0) {
                                          TextRenderer.normal.draw(graphics, selectedUnit.getLevel() + "",
                                                GameCanvas.screenWidth - 6, 24, 1, false);
                                    } else {
                                          drawText(graphics, selectedUnit.getLevel() + "",
                                                GameCanvas.screenWidth - 5, 21, 1, font1, false);
                                    }
                                    shift = font1.width(selectedUnit.getLevel() + "") + 2;
                              }
                              if (selectedUnit != null && selectedUnit.direction == 1
                                    && selectedUnit.getBadge() > -1) {
                                    // Badge number n selects the icon 10n pixels down the strip,
                                    // drawn at screenWidth - 12.
                                    graphics.drawRegion(badgeIcons,
                                          0,
                                          10 * selectedUnit.getBadge(), 10,
                                          10, 0, GameCanvas.screenWidth - 12, 2, 1);
                              }
                              // For a level whose text is 10 pixels wide, shift is 12, so the icon
                              // lands at screenWidth - 27.
                              graphics.drawImage(levelIcon, GameCanvas.screenWidth - 15 - shift, 25,
                                    0);
                        }
                  } else if (selectedUnit.direction <= 2) {
                        // Direction-2 units show only their name.
                        GameCanvas.centerViewport(graphics);
                        drawText(graphics, selectedUnit.getName(), GameCanvas.screenWidth - 2, 2, 1,
                              Fonts.normal, false);
                        return;
                  }
            }
      }

      /**
       * Builds a UnitAction from the two objects and the coordinates, gives it the caller's state
       * i5 and appends it to bullets.
       */
      public static void addMissileEffect(int i, GameObject mapRuleElement,
            GameObject mapRuleElement2, int i2, int i3, int i4, byte byte0, int i5) {
            UnitAction missile = new UnitAction();
            missile.addEntity(i, i2, i3, i4, byte0, mapRuleElement, mapRuleElement2);
            missile.setState(i5);
            bullets.add(missile);
      }

      /**
       * Works like addMissileEffect but goes through addSprite, and the state comes from the
       * static counter instead of a parameter.
       */
      public static void addBeamEffect(int i, GameObject mapRuleElement, GameObject mapRuleElement2, int i2,
            int i3, int i4, int i5) {
            UnitAction rangeMelee = new UnitAction();
            rangeMelee.addSprite(i, i2, i3, i4, mapRuleElement, mapRuleElement2, i5);
            rangeMelee.setState(counter);
            bullets.add(rangeMelee);
      }

      /**
       * Starts an ArrowProjectile on an arc. The last two ints are narrowed to byte, so a value of
       * 300 becomes 44.
       */
      public static void addAreaEffect(int i, int i2, GameObject mapRuleElement, GameObject mapRuleElement2,
            int i3, int i4, int i5, int i6, int i7, int i8, int i9) {
            ArrowProjectile unit = new ArrowProjectile();
            unit.initArc(i, i2, mapRuleElement, mapRuleElement2, i3, i4, i5, i6, i7, (byte) i8, (byte) i9);
            bullets.add(unit);
      }

      /**
       * The only instance effect builder here: its targeted ArrowProjectile goes to this screen's
       * effectQueue, not to bullets.
       */
      public final void addTimedEffect(int i, int i2, GameObject mapRuleElement, int i3, int i4,
            int i5, int i6) {
            ArrowProjectile unit = new ArrowProjectile();
            unit.initTargeted(i, i2, mapRuleElement, i3, i4, i5, i6);
            effectQueue.add(unit);
      }

      /**
       * Here i5 is passed to the Projectile2 constructor rather than to a state setter.
       */
      public static void addArcEffect(int i, GameObject mapRuleElement, GameObject mapRuleElement2, int i2, int i3, int i4,
            byte byte0, int i5) {
            Projectile2 magic = new Projectile2(i5);
            magic.addEntity(i, i2, i3, i4, byte0, mapRuleElement, mapRuleElement2);
            bullets.add(magic);
      }

      /**
       * Wraps the three values in a Particle and queues it on EffectList instead of bullets.
       */
      public static void queueTimedEvent(int i, int i2, int i3) {
            Particle timed = new Particle(i, i2, i3);
            EffectList.add(timed);
      }

      /**
       * Uses the one-argument RoutePath form. queueUnitWait and queueUnitAttack use the two- and
       * three-argument forms, all queued on EffectList.
       */
      public static void queueUnitTurn(GameObject mapRuleElement) {
            RoutePath tact = new RoutePath(mapRuleElement);
            EffectList.add(tact);
      }

      public static void queueUnitAttack(GameObject mapRuleElement, GameObject mapRuleElement2, int i) {
            RoutePath singleTarget = new RoutePath(mapRuleElement, mapRuleElement2, i);
            EffectList.add(singleTarget);
      }

      public static void queueUnitWait(GameObject mapRuleElement, int i) {
            RoutePath wait = new RoutePath(mapRuleElement, i);
            EffectList.add(wait);
      }

      /**
       * Queues a LineBeam built from four ints and two objects on EffectList.
       */
      public static void queueTileAttack(int i, int i2, int i3, int i4, GameObject mapRuleElement,
            GameObject mapRuleElement2) {
            LineBeam place = new LineBeam(i, i2, i3, i4, mapRuleElement, mapRuleElement2);
            EffectList.add(place);
      }

      /**
       * Scans boardUnits from the end for a direction-0 unit whose speed equals id, so when two
       * share an id the later one wins. Returns null when none match. isSearchingUnit is true
       * during the scan and false on both exits.
       */
      public final GameObject findUnitById(short id) {
            isSearchingUnit = true;
            for (int i = boardUnits.size() - 1; i >= 0; --i) {
                  GameObject unit = (GameObject) boardUnits.get(i);
                  if (unit.direction == 0 && unit.speed == id) {
                        isSearchingUnit = false;
                        return unit;
                  }
            }
            isSearchingUnit = false;
            return null;
      }

      /**
       * Does the same backwards scan for direction 1. The match is cast to Monster2, so any
       * direction-1 object with that id must be one.
       */
      public final Monster2 findBuildingById(short id) {
            Monster2 base = null;
            isSearchingBuilding = true;
            for (int i = boardUnits.size() - 1; i >= 0; --i) {
                  GameObject unit = (GameObject) boardUnits.get(i);
                  if (unit.direction == 1 && unit.speed == id) {
                        base = (Monster2) unit;
                        isSearchingBuilding = false;
                        return base;
                  }
            }
            isSearchingBuilding = false;
            return null;
      }

      /**
       * Matches on id alone, whatever the direction, checking the end of the list first.
       */
      public final GameObject findActorById(short id) {
            GameObject actor = null;
            for (int i = boardUnits.size() - 1; i >= 0; --i) {
                  GameObject mapRuleElement = (GameObject) boardUnits.get(i);
                  if (mapRuleElement.speed == id) {
                        actor = mapRuleElement;
                        break;
                  }
            }
            return actor;
      }

      /**
       * Matches both id and direction == type. replaceUnit uses it.
       */
      private GameObject findActorByIdAndType(short id, short type) {
            GameObject actor = null;
            for (int i = boardUnits.size() - 1; i >= 0; --i) {
                  GameObject mapRuleElement = (GameObject) boardUnits.get(i);
                  if (mapRuleElement.direction == type && mapRuleElement.speed == id) {
                        actor = mapRuleElement;
                        break;
                  }
            }
            return actor;
      }

      /**
       * Passes a spawn layout to the building whose id is frame.originX. The layout is ignored
       * while autoRun is false or when no such building exists.
       */
      public final void handleCommand(WidgetLayout frame) {
            if (!autoRun) {
                  return;
            }
            Monster2 base = findBuildingById(frame.originX);
            if (base != null) {
                  base.applySpawn(frame);
            }
      }

      /**
       * Drops direction-0 entries with this id from messages. It then marks the first direction-0
       * board unit with the id as finished, finishes its matching direction-12 objects and spawns
       * an effect at its position. Only the first board match is handled. With none, only messages
       * changes.
       */
      public final void removeUnit(short id) {
            GameObject actor = null;
            for (int i = 0; i < messages.size(); ++i) {
                  GameObject obj;
                  if ((obj = (GameObject) messages.get(i)) != null && obj.direction == 0
                        && obj.speed == id) {
                        messages.remove(obj);
                  }
            }
            for (int i = 0; i < boardUnits.size(); ++i) {
                  GameObject obj = (GameObject) boardUnits.get(i);
                  if (obj.direction == 0 && obj.speed == id) {
                        actor = obj;
                        actor.finished = true;
                        markEffectDead(actor.speed);
                        EffectList.spawn(156, actor.posX, actor.posY);
                        return;
                  }
            }
      }

      /**
       * Marks every direction-12 object whose id matches as finished. It reads
       * GameCanvas.worldScreen's boardUnits, not this instance's list.
       */
      private static void markEffectDead(short id) {
            for (int i = 0; i < GameCanvas.worldScreen.boardUnits.size(); ++i) {
                  GameObject obj = (GameObject) GameCanvas.worldScreen.boardUnits.get(i);
                  if (obj != null && obj.direction == 12 && obj.speed == id) {
                        obj.finished = true;
                  }
            }
      }

      /**
       * Sends the menu command code through the PacketSender singleton and changes no local state.
       */
      public static void openMainMenu() {
            PacketSender.getInstance().sendCode((int) MathUtil2.menuCommand);
      }

      /**
       * Away from the main menu, it resets the screen manager and, if no overlay is open, asks for
       * confirmation with an OK button bound to action 72 on this screen. Already on the main
       * menu, it releases resources, clears screens and reactivates the menu. Either way the
       * pending confirmButton is dropped and the deadline is re-armed.
       */
      public final void leaveBattle() {
            if (GameCanvas.currentScreen != MainMenuScreen.getInstance()) {
                  ScreenManager.getInstance().reset();
                  if (GameCanvas.overlay == null) {
                        GameCanvas.showOkButtonDialog(Strings.leavePrompt, new MenuButton("", this, 72));
                  }
            } else {
                  releaseResources();
                  clearScreens();
                  MainMenuScreen.getInstance().activate();
            }
            confirmButton = null;
            // arm a 30 second timeout unless it is switched off
            if (!timeoutDisabled) {
                  timeoutArmed = true;
                  startMillis = System.currentTimeMillis() + 30000L;
            } else {
                  timeoutArmed = false;
            }
            if (!timeoutDisabled) {
                  timeoutArmed = true;
                  startMillis = System.currentTimeMillis() + 30000L;
                  return;
            }
            timeoutArmed = false;
      }

      /**
       * Leaves for the main menu at once. It sets a confirm button with action 73, resets
       * bannerTimer, stops the player's actions and arms or disarms the 30 second deadline. It
       * then tears down in the same order as leaveBattle's main-menu branch and clears overlays
       * last.
       */
      public final void openMenu() {
            confirmButton = new MenuButton("", this, 73);
            bannerTimer = 0;
            player.stopActions();
            if (!timeoutDisabled) {
                  timeoutArmed = true;
                  startMillis = System.currentTimeMillis() + 30000L;
            } else {
                  timeoutArmed = false;
            }
            releaseResources();
            clearScreens();
            MainMenuScreen.getInstance().activate();
            GameCanvas.clearOverlays();
      }

      /**
       * Finds the unit with the given id and direction. If found, it is deselected if selected,
       * then either moved 30 pixels above its owner (the direction-0 unit with ownerId) or, with
       * no owner, marked finished.
       */
      public final void replaceUnit(short ownerId, short id, short type) {
            GameObject actor = findActorByIdAndType(id, type);
            if (actor != null) {
                  if (selectedUnit != null && selectedUnit.equals(actor)) {
                        selectedUnit = null;
                  }
                  // The owner returned by findUnitById is cast to Actor, so direction-0 units must
                  // be Actors.
                  Actor obj = (Actor) findUnitById(ownerId);
                  if (obj != null) {
                        // An owner at (200, 150) puts the unit at (200, 120).
                        actor.setPosition(obj.posX, (short) (obj.posY - 30));
                        return;
                  }
                  actor.finished = true;
            }
      }

      public static void setPhase(int phase) {
            switch (phase) {
                  case 0:
                        eventCount = 0;
                        break;
                  case 1:
                  case 2:
                        eventCount = 1;
                        break;
                  case 3:
                        eventCount = 0;
                        break;
                  default:
                        break;
            }
            eventCount = 1;
      }

      /**
       * Turns a held pointer into a board action. It first returns while any overlay, effect,
       * lock, battle flag or HUD zone owns the touch. It then converts the pointer to world
       * coordinates by adding focusX and focusY. With no selection it picks a unit. With a
       * selection it interacts, retargets or walks toward the tapped unit. Otherwise the tap
       * becomes a path-finding move.
       */
      private void handleTouchInput2() {
            if (GameCanvas.sprites.active) {
                  return;
            }
            if ((allowOwnerAction) && (!allowDuringZoom)) {
                  return;
            }
            if ((GameCanvas.gameMap != null)
                  && (GameCanvas.gameMap.locked)) {
                  return;
            }
            if (BattleScreen.enabled) {
                  return;
            }
            if (autoAttack) {
                  return;
            }
            if (GameCanvas.overlay != null) {
                  return;
            }
            if (GameCanvas.effects.running) {
                  return;
            }
            if (GameCanvas.particles.visible) {
                  return;
            }
            // Each 28x28 zone is centered on its point. For example, slotX4 100 and slotY4 200
            // cover x 86 to 114 and y 186 to 214.
            if (GameCanvas.isPointerInArea(cursorTop, cursorTileX, 50, 50, 0)) {
                  return;
            }
            if (GameCanvas.isPointerInArea(slotX4 - 14, slotY4 - 14, 28, 28, 0)) {
                  return;
            }
            if (GameCanvas.isPointerInArea(slotX3 - 14, slotY3 - 14, 28, 28, 0)) {
                  return;
            }
            if (GameCanvas.isPointerInArea(slotX2 - 14, slotY2 - 14, 28, 28, 0)) {
                  return;
            }
            if (GameCanvas.isPointerInArea(cursorTileY - 14, cursorRightY - 14, 28, 28, 0)) {
                  return;
            }
            // This zone covers the heal icon in the top-right corner.
            if (GameCanvas.isPointerInArea(
                  GameCanvas.screenWidth - ScaledGraphics.getImageWidth(healIcon) - 5, 5,
                  30, 30, 0)) {
                  return;
            }
            if (currentMap != null) {
                  return;
            }
            // In full quality the zone at (screenWidth - 30, 40) is also reserved. In low quality,
            // taps there reach the board.
            if (GameCanvas.isPointerInArea(GameCanvas.screenWidth - 30, 40, 30, 30, 0)) {
                  if (!Utils.lowQuality) {
                        return;
                  }
            }
            // Starting at 2, actionTimer becomes 1, then 0, then -1, so a held pointer first acts
            // on the third call.
            if (actionTimer >= 0) {
                  actionTimer--;
            }
            if (GameCanvas.isPointerInArea(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0)) {
                  needsReload = false;
                  if ((actionTimer < 0) && GameCanvas.pointerHeld[0]) {
                        int worldX = GameScreen.focusX + GameCanvas.pointerX[0];
                        int worldY = GameScreen.focusY + GameCanvas.pointerY[0];
                        // Every unit is tested, not just the first, so the last qualifying one in
                        // list order wins. A unit is hit within 20 pixels across and 40 pixels of
                        // posY - 20 vertically, so posY 100 accepts worldY 40 to 120. Trading
                        // units, live direction-1 units and direction-0 units qualify, and the
                        // player never does. The method then falls through to the move at the end.
                        if (selectedUnit == null) {
                              int unitList = boardUnits.size();
                              for (int i = 0; i < unitList; ++i) {
                                    GameObject target2 = (GameObject) boardUnits.get(i);
                                    if (target2 != null) {
                                          if ((target2.isSelectable())
                                                && (MathUtil.abs(target2.posX - worldX) <= 20)
                                                && (MathUtil.abs(target2.posY - 20 - worldY) <= 40)
                                                && (!target2.equals(player))) {
                                                if (target2.isTrading()) {
                                                      selectedUnit = target2;
                                                }
                                                if ((target2.direction == 1)
                                                      && (!target2.isDead())) {
                                                      selectedUnit = target2;
                                                }
                                                if (target2.direction == 0) {
                                                      selectedUnit = target2;
                                                }
                                                needsReload = false;
                                                actionDone = false;
                                          }
                                    }
                              }
                        } else if (selectedUnit.direction != 10) {
                              // With a selection other than direction 10, the first unit under the
                              // tap (same hit box) decides the outcome and the method returns.
                              // Clearing pointerHeld[0] stops the same press firing again on the
                              // next call.
                              int len = boardUnits.size();
                              for (int i = 0; i < len; ++i) {
                                    GameObject target2 = (GameObject) boardUnits.get(i);
                                    if ((MathUtil.abs(target2.posX - worldX) <= 20)
                                          && (MathUtil.abs(target2.posY - 20 - worldY) <= 40)) {
                                          needsReload = false;
                                          actionDone = false;
                                          GameCanvas.pointerHeld[0] = false;
                                          // This branch handles a re-tap of the selected unit.
                                          // Direction-1 and trading units interact. Direction 0
                                          // interacts when near, then opens the object menu or
                                          // runs handleTap(4). Other non-direction-2 cases
                                          // interact and request an attack. For two direction-2
                                          // creatures of equal kind: those not of kind 4 interact,
                                          // kind 4 with an equal variant interacts, and otherwise
                                          // the selection moves to the tapped unit.
                                          if (selectedUnit.speed == target2.speed) {
                                                // Every direction but 0 (a player) is acted on
                                                // once below.
                                                if (player.isNear(selectedUnit) && selectedUnit.direction == 0) {
                                                      interact();
                                                }
                                                if (selectedUnit.direction == 1) {
                                                      interact();
                                                      return;
                                                }
                                                if (selectedUnit.isTrading()) {
                                                      interact();
                                                      return;
                                                }
                                                if (target2.direction == 0) {
                                                      if ((((Actor) selectedUnit).linkId == -1) &&
                                                            (isInputBlocked())) {
                                                            if (!player.isNear(selectedUnit)) {
                                                                  showObjectMenu();
                                                            }
                                                            return;
                                                      }
                                                      handleTap(4);
                                                      return;
                                                }
                                                if ((selectedUnit.direction != 2) ||
                                                      (target2.direction != 2)) {
                                                      interact();
                                                      if ((GameCanvas.sprites.toggles[0]
                                                            && (selectedUnit.direction != 2)) ||
                                                            (target2.direction != 2)) {
                                                            this.attackRequested = true;
                                                            return;
                                                      }
                                                      this.attackRequested = true;
                                                      return;
                                                }
                                                if (((Creature) selectedUnit).kind == ((Creature) target2).kind) {
                                                      if (((Creature) target2).kind != 4) {
                                                            interact();
                                                            return;
                                                      }
                                                      if (((Creature) selectedUnit).variant == ((Creature) target2).variant) {
                                                            interact();
                                                            return;
                                                      }
                                                      if (target2.speed != player.speed) {
                                                            selectedUnit = target2;
                                                            interact();
                                                            return;
                                                      }
                                                }
                                          }
                                          // For a tap on another unit, target3 bars it from
                                          // selection under the current dialogType. Type 1 bars
                                          // trading players, 2 bars non-trading units, and 3 and 4
                                          // bar players and trading units. Any unit failing
                                          // isSelectable is barred as well.
                                          if (target2.speed != player.speed) {
                                                boolean target3 = false;
                                                if (dialogType == 1) {
                                                      if ((target2.direction == 0)
                                                            && (target2.isTrading()))
                                                            target3 = true;
                                                } else if (dialogType == 2) {
                                                      if (!target2.isTrading())
                                                            target3 = true;
                                                } else if (dialogType == 3) {
                                                      if ((target2.direction == 0)
                                                            || (target2.isTrading()))
                                                            target3 = true;
                                                } else if (dialogType == 4) {
                                                      if ((target2.direction == 0)
                                                            || (target2.isTrading()))
                                                            target3 = true;
                                                }
                                                if (!(target2.isSelectable())) {
                                                      target3 = true;
                                                }
                                                if (!(target3)) {
                                                      selectedUnit = target2;
                                                      needsReload = false;
                                                }
                                                // A target more than 30 pixels from the player on
                                                // either axis also triggers a move toward it when
                                                // autoMove is on. For example, 31 across and 0 down
                                                // is enough.
                                                if ((MathUtil.abs(target2.posX - ((GameObject) player).posX) > 30) ||
                                                      (MathUtil.abs(target2.posY - ((GameObject) player).posY) > 30)) {
                                                      if (((selectedUnit.direction != 2) ||
                                                            (target2.direction != 2)) &&
                                                            (GameCanvas.sprites.toggles[0])) {
                                                            this.attackRequested = true;
                                                      }
                                                      if (this.autoMove) {
                                                            startMoveTo(target2.posX, target2.posY);
                                                      }
                                                      needsReload = false;
                                                      if (player.path != null) {
                                                            actionDone = false;
                                                      }
                                                }
                                                if (!(target3)) {
                                                      selectedUnit = target2;
                                                }
                                                // Because && binds tighter than ||, this requests an
                                                // attack whenever the tapped unit's direction is not
                                                // 2, whatever the toggle says.
                                                if (GameCanvas.sprites.toggles[0]
                                                      && (selectedUnit.direction != 2)
                                                      || (target2.direction != 2)) {
                                                      this.attackRequested = true;
                                                }
                                          }
                                          return;
                                    }
                              }
                        } else if ((((GameObject) player).posX >= this.bonusAtk)
                              && (((GameObject) player).posX <= this.bonusHp + 32)
                              && (((GameObject) player).posY >= this.bonusDef)
                              && (((GameObject) player).posY <= this.bonusMp + 32)) {
                              // A direction-10 selection counts only while the player stands
                              // inside the bonus rectangle. Units are hit by a box from posX + 2
                              // to posX + 30 and posY to posY + 30, so posX 64 and posY 32 accept
                              // world x 66 to 94 and y 32 to 62.
                              int len2 = boardUnits.size();
                              for (int i = 0; i < len2; ++i) {
                                    GameObject target2 = (GameObject) boardUnits.get(i);
                                    if ((worldX >= target2.posX + 2) && (worldX <= target2.posX + 30) &&
                                          (worldY >= target2.posY) && (worldY <= target2.posY + 30)) {
                                          GameCanvas.pointerHeld[0] = false;
                                          // Re-tapping the selection interacts only in stance 0,
                                          // and an id of -1 never counts as a re-tap.
                                          if (selectedUnit.speed != -1 && selectedUnit.speed == target2.speed) {
                                                if (((Unit) player).stance == 0) {
                                                      interact();
                                                }
                                                return;
                                          }
                                          if (target2.speed != player.speed && ((this.autoMove) || (Utils.lowQuality))) {
                                                // The player walks to the tapped point itself, not
                                                // to the unit's position.
                                                startMoveTo(worldX, worldY);
                                                if (player.path != null) {
                                                      actionDone = false;
                                                }
                                          }
                                          return;
                                    }
                              }
                        }
                        // This is the fallback move to the tapped point. Starting to walk while
                        // trading drops the new path and asks to cancel the trade instead.
                        if ((this.autoMove) || (Utils.lowQuality)) {
                              startMoveTo(worldX, worldY);
                              if (player.path != null) {
                                    if (player.isTrading()) {
                                          player.path = null;
                                          confirmCancelTrade();
                                    }
                                    actionDone = false;
                              }
                        }
                  }
            }
      }

      /**
       * Paths the player from its current tile to the tile under (x, y), with tiles 16 pixels
       * wide, so x 100 and y 40 give tile (6, 2). It refuses when the player cannot move or,
       * outside owner-action mode, when Collision reports the point blocked. That collision test
       * reads the current pointer position, not x and y.
       */
      private void startMoveTo(int x, int y) {
            if (!player.canMove()) {
                  return;
            }
            int targetCol = x / 16;
            int targetRow = y / 16;
            if (Collision.isBlocked(GameScreen.focusX + GameCanvas.pointerX[0],
                  GameScreen.focusY + GameCanvas.pointerY[0], 2) &&
                  !allowOwnerAction) {
                  return;
            }
            if (this.bannerView == null) {
                  this.bannerView = new Sprite(0, 0);
            }
            this.bannerView.x = (short) targetCol;
            this.bannerView.y = (short) targetRow;
            // Clearing the press here keeps the next handleTouchInput2 call from starting the same
            // move again.
            GameCanvas.pointerHeld[0] = false;
            // The move start and last positions both reset to the current spot before the new path
            // replaces the old one.
            player.moveStartX = ((GameObject) player).posX;
            player.moveStartY = ((GameObject) player).posY;
            player.lastX = ((GameObject) player).posX;
            player.lastY = ((GameObject) player).posY;
            this.effectLayer.frame = 0;
            if (GameFlags.musicOn) {
            }
            player.path = findPath(((GameObject) player).posX / 16, ((GameObject) player).posY / 16,
                  targetCol, targetRow);
            // pathIndex 0 makes path following start at the new path's first step.
            player.pathIndex = 0;
      }

      /**
       * Sets up the same path as startMoveTo but with no collision test and no pointer reset, so
       * it does not depend on the touch state. It sets effectLayer.frame to 8 instead of 0 and
       * cooldownTicks to 100.
       */
      public final void beginMoveTo(int x, int y) {
            if (!player.canMove()) {
                  return;
            }
            int targetCol = x / 16;
            int targetRow = y / 16;
            if (this.bannerView == null) {
                  this.bannerView = new Sprite(0, 0);
            }
            this.bannerView.x = (short) targetCol;
            this.bannerView.y = (short) targetRow;
            player.moveStartX = ((GameObject) player).posX;
            player.moveStartY = ((GameObject) player).posY;
            player.lastX = ((GameObject) player).posX;
            player.lastY = ((GameObject) player).posY;
            this.effectLayer.frame = 8;
            player.path = findPath(((GameObject) player).posX / 16, ((GameObject) player).posY / 16,
                  targetCol, targetRow);
            player.pathIndex = 0;
            cooldownTicks = 100;
      }

      /**
       * Sums the distances along each axis, so (2, 3) to (5, 1) gives 3 + 2 = 5.
       */
      private static int manhattanDistance(int dx, int dy, int tx, int ty) {
            return MathUtil.abs(dx - tx) + MathUtil.abs(dy - ty);
      }

}
