/*
 * Renders one frame of the main game screen and handles the two text-entry boxes it hosts. draw
 * first paints the shifted world: map layers, then map sprites and units interleaved row by row,
 * then effects. It then paints the screen-space HUD: stats panel, action buttons, bottom bar,
 * banner, hint and alert icons, and the touch cursor. Most of its decisions read shared static
 * state on GameCanvas, WorldMap, GameUtils and the hero Character, so changing those flags changes
 * what appears. submitInput sends typed text to Messenger and PacketSender. formatCount and
 * pickColor are static helpers for abbreviating numbers and choosing a colour from a difference
 * between two values.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements ActionHandler {
    public static String infoText;
    public int anchorX;
    public int anchorY;
    public int cursorY;
    public int getInstance;
    public int maxRow;
    public int[] offsetsX = {-1, 2, 1, -2};
    public int[] offsetsY = {-3, 2, -1, 1};
    public int selectedIndex = -1;
    public static String gameVersion;
    public static int actionCount;
    public static boolean paused;
    public static boolean autoEndTurn;
    /**
     * Must be ordered by unit row (y >> 4) ascending, because draw walks it with a single cursor
     * that never moves backwards.
     */
    public ObjectList units = new ObjectList();
    public static ObjectList tradeList;
    public ObjectList effects = new ObjectList();
    public int mode3 = 0;
    public boolean active = true;
    public boolean hidden = false;
    public int shakeTicks;
    public int idleTicks;
    public static Image cityIcon;
    public static Image attackIcon;
    public static Image endTurnIcon;
    public static RandomSource cursorSprite;
    public boolean chatOpen = false;
    public boolean isBusy;
    public Animator chatInput = new Animator();
    /**
     * Second text box; submitInput sends its text through sendStringRequest instead of as chat.
     */
    public Animator hudBottom = new Animator();
    public static Image[] imgEnemyFrames;
    public static Image[] imgActionFrames;
    public static Image[] buttonIcons;
    public static Image[] barImages;
    public static Image cursorImage;
    public static Image hintIcon;
    public static Image color1Image;
    public static Image flagImage;
    private boolean buttonPressed;
    public Actor2 selectedUnit;
    public static int goldAmount;
    public static String[] messageLines;
    public static byte alertLevel;
    private static boolean flagD;
    public static boolean bannerVisible;
    public static ObjectList effectQueue;
    public static boolean busy;
    public int dragState;
    public static ObjectMap cacheA;
    public int animFrame;
    /**
     * A value of -1 turns off the full-screen background fill at the start of draw; any other
     * value enables it.
     */
    public int clearColor;
    public static int boardTop;
    public String chatText;
    public int chatState;
    public int startY;
    public int alertTicks;
    public int alertKind;
    public static Image bannerImage2;
    public MenuItem2 buttonA;
    public MenuItem2 backMenu;
    public MenuItem2 buttonB;
    public MenuItem2 buttonC;
    public MenuItem2 buttonD;
    public static CountdownBar dialog;
    /**
     * -1 means nothing to show; otherwise drawTerrainInfo uses it as the ImageCache key.
     */
    public short lastKey;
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
    public static int iconX;
    public static int iconY;
    /**
     * Per-slot values passed to the slot draw call in the soundOff touch layout; must have an
     * entry for every Character slot.
     */
    public int[] slotAlpha;
    public int goldBarMax;
    /**
     * X positions of the 1-based number labels drawn under the action buttons when
     * GameUtils.soundOff is set.
     */
    private int[] labelX;
    public int bottomY;
    public ObjectList baseUnit;
    public static int flashTimer;
    public static int cameraX;
    /**
     * X positions of the slot icons in the non-touch layout; Character.slots must have at least
     * this many entries.
     */
    public static int[] barrierXs;
    /**
     * Indexed 0 to 5 by pickColor, so it needs at least six entries; colorsAlt has the same
     * requirement.
     */
    public static int[] colorsLight;
    public static int[] colorsAlt;
    public static int phase2;
    private OverlayPanel hoverTile;
    private TileAnimation currentLevel;
    /**
     * Only element 0 is ever painted, by drawMessageBox.
     */
    public ObjectList messages;
    public static SpriteFrame[] choices;
    public static Character hero;
    public int idleCount;
    public boolean autoMode;

    /**
     * Paints the frame back to front, so each later call covers the earlier ones. If active is
     * false nothing is drawn at all. If hidden is set, only the clip reset and advanceRandomEvent
     * run.
     */
    public final void draw(ScaledGraphics g) {
        if (!this.active)
            return;
        GameCanvas.resetClip(g);
        advanceRandomEvent(g);

        if (this.hidden)
            return;
        // The fill colour is the fixed constant on the next line; clearColor only switches the
        // fill on or off.
        if (this.clearColor != -1) {
            g.setColor(-16333831);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }

        int shakeX;

        shakeX = 0;

        // While shakeTicks is positive, a bounded value from cursorSprite offsets x by +shakeX and
        // y by -shakeX, so the world jitters diagonally from frame to frame.
        if (this.shakeTicks > 0) {
            shakeX = this.cursorSprite.nextBounded(2);
        }

        // World coordinates are shifted by the camera offset held in BaseScreen.centerX and
        // centerY.
        g.translate(-BaseScreen.centerX + shakeX, -BaseScreen.centerY - shakeX);

        // The empty catch blocks in this method drop only the failing block, so the rest of the
        // frame is still painted.
        try {
            drawLayer(g, 0);
            WorldMap.draw(g);
        } catch (Exception e) {
        }

        // currentLevel is drawn only when the hero has a portrait and hoverTile has been set.
        if (hero.portrait != null && this.hoverTile != null)
            this.currentLevel.draw(g);
        EffectPlayer.reserved.drawAll(g);


        for (int i = 0; i < this.effects.size(); i++) {
            Widget m = null;

            if ((m = (Widget) this.effects.get(i)) != null)
                m.paint(g);

        }


        // num2 and num3 are cursors into WorldMap.sprites and units. They are kept across all
        // rows, so each list is scanned once per frame rather than once per row.
        int num2 = 0;

        int num3 = 0;
        int spriteCount;

        try {
            // The row range is padded on both sides by RandomUtil.tick / WorldMap.tileSize + 1
            // rows. For example, a tick of 40 with a tileSize of 16 widens it by 3 rows above
            // anchorX and 3 below maxRow.
            if (WorldMap.sprites != null) {
                // map objects and units are drawn row by row so that lower rows overlap upper ones
                for (int yPtr = this.anchorX - (RandomUtil.tick / WorldMap.tileSize + 1); yPtr < this.maxRow + (RandomUtil.tick / WorldMap.tileSize + 1); yPtr++) {

                    if (phase2 == 1) {
                        spriteCount = WorldMap.sprites.size();

                        // Relies on WorldMap.sprites being sorted by tileY. Sprites with a row
                        // below yPtr are skipped by num2++. The first sprite with a higher row
                        // stops the scan until the outer loop reaches that row.
                        for (; num2 < spriteCount;) {

                            MapObject obj1;

                            // A null entry ends the sprite scan for this row without advancing
                            // num2, so the scan stops on that entry in every later row too.
                            if ((obj1 = (MapObject) WorldMap.sprites.get(num2)) == null)
                                break;


                            if (obj1.tileY == yPtr) {
                                // Sprites that are off screen, or that have flag 1 set, are still
                                // consumed but not painted.
                                if (obj1.isOnScreen(BaseScreen.centerX) && !obj1.hasFlag(1)) {
                                    EffectGroup effectGroup = null;
                                    if (!GameUtils.firstRun) {
                                        // The key is the row followed directly by the column as
                                        // decimal text; row 3 with tileX 12 gives "312". Any
                                        // effect group found there is painted behind the sprite
                                        // and again in front of it.
                                        if ((effectGroup = (EffectGroup) WorldMap.spriteMap.get(new StringBuffer(String.valueOf(yPtr)).append(obj1.tileX).toString())) != null) {
                                            effectGroup.drawBack(g);

                                        }


                                    }

                                    obj1.draw(g);

                                    if (!GameUtils.firstRun && effectGroup != null)
                                        effectGroup.drawFront(g);

                                }


                            } else if (obj1.tileY > yPtr) {
                                break;
                            }

                            num2++;

                        }
                    }

                    spriteCount = this.units.size();

                    // Units are drawn only on rows from anchorX to maxRow + 2, a narrower range
                    // than the padded range used for map sprites. The cursor therefore waits until
                    // yPtr reaches anchorX.
                    if (yPtr < this.anchorX || yPtr > this.maxRow + 2)
                        continue;


                    Actor2 unit;
                    // Draws every unit whose row (y >> 4, for example y = 53 gives row 3) is at or
                    // above yPtr. On the first row processed, this also catches units lying above
                    // the visible range.
                    for (; num3 < spriteCount && (unit = ((Actor2) this.units.get(num3))).y >> 4 <= yPtr; num3++) {
                        if (isOnScreen(unit) && !unit.removed)
                            unit.draw(g);
                    }
                }


                WorldMap.drawOverlay(g);
            }

        } catch (Exception r) {
        }

        drawLayer(g, 1);
        drawAttackMarker(g);

        for (int i = 0; i < tradeList.size(); i++) {
            Widget m = null;

            if ((m = (Widget) this.tradeList.get(i)) != null)
                m.paint(g);

        }


        // Every non-null unit gets its overlay here, after all rows are done, so overlays are
        // never covered by units in lower rows.
        Actor2 e = null;
        int num6 = this.units.size();

        for (int i = 0; i < num6; i++) {
            if ((e = ((Actor2) this.units.get(i))) != null)
                e.drawOverlay(g);
        }

        if (choices != null) {
            for (int i = 0; i < choices.length; i++) {
                int x = 0;
                if (choices[i] != null)
                    choices[i].draw(g);

            }
        }

        EffectPlayer.active.drawAll(g);

        try {
            drawLabels(g);
        } catch (Exception exception) {
        }

        // Particle emitters in effectQueue are painted only while WorldMap.effectsOff is false.
        if (effectQueue.size() > 0 && !WorldMap.effectsOff && effectQueue.size() > 0) {
            for (int i = 0; i < effectQueue.size(); i++) {
                ParticleEmitter f = null;

                if ((f = (ParticleEmitter) effectQueue.get(i)) != null)
                    f.draw(g);

            }
        }

        try {
            drawUnitStatus(g);
            GameCanvas.resetClip(g);
        } catch (Exception m) {
        }
        drawStatsPanel(g);

        try {
            if (this == GameCanvas.currentScreen)
                drawUnitPanel(g);
        } catch (Exception r) {
        }

        // super.draw runs after the world and the main HUD panels, so anything BaseScreen paints
        // sits on top of them.
        super.draw(g);

        if (this.messages != null && this.messages.size() > 0)
            drawMessageBox(g);
        GameCanvas.resetClip(g);

        if (WorldMap.isInputLocked() && GameCanvas.isTouch) {
            this.buttonB.paint(g);
            this.buttonA.paint(g);
        }
        GameCanvas.resetClip(g);
        drawButtons(g);

        drawPendingBar(g);

        // With soundOff both input boxes are shown. Otherwise they are shown only when
        // GameUtils.touchMode is off.
        if (GameUtils.soundOff) {
            if (this.chatOpen)
                this.chatInput.draw(g);

            if (this.isBusy)
                this.hudBottom.draw(g);

        } else {
            if (this.chatOpen && !GameUtils.touchMode)
                this.chatInput.draw(g);

            if (this.isBusy && !GameUtils.touchMode)
                this.hudBottom.draw(g);

        }


        drawBottomBar(g);
        drawBanner(g);

        // The countdown bar is placed 31 px left of the horizontal centre and 30 px above the
        // bottom edge.
        if (dialog != null)
            dialog.draw(g, GameCanvas.screenWidth / 2 - 31, GameCanvas.screenHeight - 30);

        drawEffects(g);

        int num9 = 0;

        // The hint icon and message lines appear only on the current, idle screen. There must be
        // no open dialog, a boardTop of 0 or less, flagD set, hero state other than 3, and no
        // selected unit that is still alive.
        if (!WorldMap.isDialogOpen() && boardTop <= 0 && flagD && !this.busy && hero.getState() != 3 && GameCanvas.currentScreen == this) {
            if (this.selectedUnit == null || this.selectedUnit != null && this.selectedUnit.isDead()) {
                // hintIcon is a strip of 19-px-tall frames. An animFrame above 20 selects the
                // second frame, at source y 19.
                if (this.animFrame > 20) {
                    num9 = 1;
                }
                g.drawRegion(hintIcon, 0, num9 * 19, 18, 19, 0, GameCanvas.screenWidth - ScaledGraphics.getImageWidth(hintIcon) - 5, 5, 0);

                try {
                    String[] array = new String[1];
                    array[0] = "";
                    array = null;

                    // messageLines is copied first, then every non-empty line is drawn below the
                    // previous one, lineHeight + 2 px apart.
                    if (messageLines != null) {
                        array = new String[messageLines.length];

                        for (int i = 0; i < messageLines.length; i++) {
                            array[i] = messageLines[i];
                        }

                        for (int i = 0; i < array.length; i++) {
                            if (array[i] != null && !array[i].equals("")) {

                                // The shadow copy is offset 1 px right and 1 px down and drawn
                                // before the main text, which ends up on top.
                                Fonts.shadowFont.drawText(g, array[i], GameCanvas.screenWidth - ScaledGraphics.getImageWidth(hintIcon) - 10 + 1, i * (Fonts.shadowFont.lineHeight + 2) + 1 + 2, 1, false);

                                Fonts.textFont.drawText(g, array[i], GameCanvas.screenWidth - ScaledGraphics.getImageWidth(hintIcon) - 10, i * (Fonts.shadowFont.lineHeight + 2) + 2, 1, false);
                            }
                        }
                    }
                } catch (Exception exception1) {
                }
            }
        }

        if (alertLevel > 0 && !this.busy && hero.getState() != 3 && GameCanvas.currentScreen != null && GameCanvas.currentScreen.equals(this)) {
            num9 = 0;

            // The attack icon uses the opposite threshold from the hint icon: frame 1 (source y
            // 13) while animFrame is below 20, frame 0 otherwise.
            if (this.animFrame < 20) {
                num9 = 1;
            }
            g.drawRegion(attackIcon, 0, num9 * 13, 18, 13, 0, GameCanvas.screenWidth - 15 - 35, 45, 0);
        }
        drawStatusIcons(g);

        // With soundOff and the menu open, a tiled fill covers the whole screen unless the Canvas2
        // instance is current or the game is busy.
        if (GameUtils.soundOff && GameCanvas.menu.open)
            if (GameCanvas.currentScreen != Canvas2.getInstance() && !this.busy)
                g.fillTiled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        if (GameCanvas.isTouch && GameCanvas.currentScreen == this)
            drawCursor(g);
        drawTerrainInfo(g);

    }

    /**
     * Shows the cached image for lastKey at the top of the screen, with Character.pending's count
     * printed over it when that count is positive. It returns quietly if the key is -1, if the
     * game is busy, or if the cache has no image.
     */
    private void drawTerrainInfo(ScaledGraphics g) {
        if (this.lastKey != -1 && !this.busy) {
            ImageSlot slot = ImageCache.load(this.lastKey);

            if (slot == null || slot.image == null)
                return;

            g.drawImage(slot.image, 125, 2, 0);

            if (Character.pending != null && Character.pending.count > 0) {
                FontSet.fontNormal.drawText(g, new StringBuffer(String.valueOf(Character.pending.count)).toString(), 143, 6, 0, false);
            }
        }
    }

    /**
     * Draws bannerImage2 104 px in from the right edge while bannerVisible is set.
     */
    private static void drawBanner(ScaledGraphics g) {
        if (!bannerVisible)
            return;
        g.drawImage(bannerImage2, GameCanvas.screenWidth - 104, 35, 0);

    }

    /**
     * Shows the gold amount next to endTurnIcon, plus the unit bars, in the bottom-left corner.
     * Each early return hides this bar while another layer or state has control: locked input,
     * busy, another screen, mode3 of 2, an open confirm or pause panel, Character.ready, a popup,
     * or the menu.
     */
    private void drawBottomBar(ScaledGraphics g) {
        if (WorldMap.isInputLocked())
            return;

        if (this.busy)
            return;

        if (GameCanvas.currentScreen != null && GameCanvas.currentScreen != this)
            return;

        if (this.mode3 == 2)
            return;

        if (GameCanvas.confirm.visible)
            return;

        if (GameCanvas.pausePanel.visible)
            return;

        if (Character.ready)
            return;

        if (GameCanvas.popup != null)
            return;

        // Both text boxes use the bottom of the screen, so the bar is skipped while either is
        // open.
        if (!this.chatOpen && !this.isBusy) {
            if (GameCanvas.menu.open)
                return;

            if (GameCanvas.currentScreen != null && GameCanvas.currentScreen != this)
                return;

            g.drawImage(endTurnIcon, 2, GameCanvas.screenHeight - 5 - 4, 0);

            // The amount is drawn 2 px to the right of the icon's width and 1 px higher than the
            // icon.
            FontSet.fontWarn.drawText(g, new StringBuffer().append(goldAmount).toString(), 2 + ScaledGraphics.getImageWidth(endTurnIcon) + 2, GameCanvas.screenHeight - 5 - 5, 0, false);

            drawUnitBars(g);
        }
    }

    private void drawButtons(ScaledGraphics g) {
        // The back menu stays visible only while hero.progress is below 10.
        if (hero.progress < 10 && this.backMenu != null)
            this.backMenu.paint(g);

        if (this.buttonC != null && !this.busy && GameCanvas.currentScreen == this)
            this.buttonC.paint(g);

    }

    /**
     * Shows the first queued message in a strip 20 px tall and inset 15 px on each side at the
     * bottom of the screen; the clip cuts off longer text. The tray image is drawn behind it only
     * on non-touch devices.
     */
    private void drawMessageBox(ScaledGraphics g) {
        GameCanvas.resetClip(g);

        if (!GameCanvas.isTouch) {
            g.drawImage(RandomUtil.tray, 0, GameCanvas.screenHeight + 3, 36);
        }
        g.setClipRect(15, GameCanvas.screenHeight - 20, GameCanvas.screenWidth - 30, 20);

        String str = (String) this.messages.get(0);

        FontSet.fontSmall.drawText(g, str, this.bottomY, GameCanvas.screenHeight - 10 - FontSet.fontSmall.getHeight() / 2, 0, false);
        g.setClipRect(0, 0, GameCanvas.screenHeight, GameCanvas.screenWidth);
    }

    /**
     * Sends whatever is typed in the open box. chatInput goes out as a chat message, and hudBottom
     * (open while isBusy) goes out as a string request.
     */
    public final void submitInput() {
        if (this.chatOpen) {
            // On touch devices the chat box closes even when nothing was typed. On other devices
            // chatOpen stays set.
            if (GameCanvas.isTouch) {
                String str = this.chatInput.text;
                this.chatOpen = false;

                // An empty chat entry returns from the whole method, so an open hudBottom entry is
                // not sent in that call.
                if (str.equals(""))
                    return;

                this.chatInput.setText("");

                sendChatMessage(str);
                this.chatInput.submitted = true;

            } else {
                String str;
                // A non-empty chat entry falls through to the isBusy check below, so both boxes
                // can be sent in one call.
                if ((str = this.chatInput.text).equals(""))
                    return;

                this.chatInput.setText("");

                sendChatMessage(str);
                this.chatInput.submitted = true;
            }
        }


        if (this.isBusy) {
            String str = this.hudBottom.text;
            this.isBusy = false;

            // isBusy has already been cleared, so an empty entry still closes the box.
            if (str.equals(""))
                return;

            this.hudBottom.setText("");
            this.hudBottom.submitted = false;

            PacketSender.getInstance().sendStringRequest(str);
        }
    }

    /**
     * Clears the hero's queued action, floats the text above the hero with a duration argument of
     * 50, adds "label: text" to the Messenger log and sends the raw text through PacketSender.
     */
    private static void sendChatMessage(String s) {
        hero.queuedAction = null;

        showFloatingText(hero, s, 50);

        Messenger.getInstance().send(new StringBuffer(String.valueOf(((Actor3) hero).label)).append(": ").append(s).toString(), null);
        PacketSender.getInstance().sendStringMessage(s);

        // Typing exactly "pchar" while GameUtils.firstRun is set toggles Actor.showNames; the text
        // is still sent as normal chat.
        if (s != null && GameUtils.firstRun && s.equals("pchar"))
            Actor.showNames = !Actor.showNames;

    }

    /**
     * Abbreviates a count to at most one decimal using integer division, so digits are truncated,
     * never rounded. For example 1,250,000 gives whole 1 and tenth 12 % 10 = 2, producing "1.2m".
     * 1,990 gives "1.9k". A zero tenth is dropped, so 3,000,000 gives "3m".
     */
    public static String formatCount(int i) {
        // Billions use an upper-case "B", while millions and thousands use lower-case "m" and "k".
        if (i >= 1000000000) {
            int whole = i / 1000000000;
            int tenth;
            if ((tenth = i / 100000000 % 10) != 0)
                return new StringBuffer(String.valueOf(whole)).append(".").append(tenth).append("B").toString();
            return new StringBuffer(String.valueOf(whole)).append("B").toString();
        }
        if (i >= 1000000) {
            int whole = i / 1000000;
            int tenth;
            if ((tenth = i / 100000 % 10) != 0)
                return new StringBuffer(String.valueOf(whole)).append(".").append(tenth).append("m").toString();
            return new StringBuffer(String.valueOf(whole)).append("m").toString();
        }
        if (i >= 1000) {
            int whole = i / 1000;
            int tenth;
            if ((tenth = i / 100 % 10) != 0)
                return new StringBuffer(String.valueOf(whole)).append(".").append(tenth).append("k").toString();
            return new StringBuffer(String.valueOf(whole)).append("k").toString();
        }
        // Values below 1000, including every negative value, are returned as plain digits.
        return new StringBuffer(String.valueOf(i)).toString();
    }

    /**
     * Paints the top-left status panel: health and mana bars, their numbers, level and percentage,
     * the portrait, the experience strip and any status text. It is skipped under locked input,
     * and on touch devices with scale above 1 when soundOff is off and the Canvas2 instance is
     * current.
     */
    private void drawStatsPanel(ScaledGraphics g) {
        if (GameCanvas.isTouch && ScaledGraphics.scale > 1 && !GameUtils.soundOff && GameCanvas.currentScreen.equals(Canvas2.getInstance()))
            return;
        if (WorldMap.isInputLocked())
            return;

        GameCanvas.resetClip(g);
        g.drawImage(barImages[0], 0, 0, 20);
        g.drawRegion(barImages[2], 0, 0, ScaledGraphics.getImageWidth(barImages[2]), ScaledGraphics.getImageHeight(barImages[2]) / 2, 0, 47, 4, 0);

        g.drawRegion(barImages[2], 0, ScaledGraphics.getImageHeight(barImages[2]) / 2, ScaledGraphics.getImageWidth(barImages[2]), ScaledGraphics.getImageHeight(barImages[2]) / 2, 0, 47, 15, 0);

        int num = 60;

        int num2 = 0;
        int num3 = 0;
        int num4 = 0;

        if (hero.health > 0 && hero.maxHealth > 0) {
            // Bars are 60 px at full value. For example, health 37 of 120 gives 37 * 60 / 120 = 18
            // px. A positive value that rounds down to 0 is shown as 1 px, and a value above its
            // maximum is capped at 60 px.
            num2 = hero.health * num / hero.maxHealth;

            if (num2 <= 0) {
                num2 = 1;
            } else if (num2 > num) {
                num2 = num;
            }
            // barImages[1] holds two half-height strips: the top half fills the health bar and the
            // bottom half fills the mana bar.
            g.drawRegion(barImages[1], 0, 0, num2, ScaledGraphics.getImageHeight(barImages[1]) / 2, 0, 48, 5, 0);
        }

        if (hero.mana > 0 && hero.maxMana > 0) {
            num2 = hero.mana * num / hero.maxMana;

            if (num2 <= 0) {
                num2 = 1;
            } else if (num2 > num) {
                num2 = num;
            }
            g.drawRegion(barImages[1], 0, ScaledGraphics.getImageHeight(barImages[1]) / 2, num2, ScaledGraphics.getImageHeight(barImages[1]) / 2, 0, 48, 16, 0);

        }

        // getStatPair is only consulted when statIndex is 0 or more, and its first two entries are
        // shown as "a : b".
        if (hero.statIndex >= 0) {
            int[] array = hero.getStatPair();

            FontSet.fontLabels[0].drawText(g, new StringBuffer(String.valueOf(array[0])).append(" : ").append(array[1]).toString(), 5, 44, 0, false);

        }

        String str;
        if (!(str = hero.getStatusLabel()).equals("")) {
            FontSet.fontLabels[0].drawText(g, str, 5, 54, 0, false);
            FontSet.fontValues[0].drawText(g, Actor.playerName, 5, 68, 0, false);

        }

        // The two status icons blink: they show on 6 of every 10 values of blinkTick, when
        // blinkTick % 10 is 4 to 9.
        if (GameCanvas.blinkTick % 10 > 3) {
            if (hero.statusA > 0)
                g.drawImage(imgEnemyFrames[0], GameCanvas.screenWidth - 2, 39, 24);

            if (hero.statusB > 0)
                g.drawImage(imgEnemyFrames[1], GameCanvas.screenWidth - 2, 50, 24);

        }


        GameCanvas.resetClip(g);

        // The portrait is clipped to a 30 x 34 box near the top-left corner.
        g.setClipRect(5, 1, 30, 34);

        if (GameUtils.soundOff || GameUtils.touchMode)
            g.fillRect(0, 0, 0, 0);
        hero.drawPortrait(g, 17, 60);

        GameCanvas.resetClip(g);

        FontSet font = FontSet.fontNormal;

        // During an alert, only the health numbers switch font: kind 1 uses fontWarn and kind 2
        // uses fontAlt.
        if (alertTicks > 0) {
            if (alertKind == 1) {
                font = FontSet.fontWarn;
            } else if (alertKind == 2)
                font = FontSet.fontAlt;

        }


        // The health and mana numbers are moved vertically by cameraX.
        font.drawText(g, new StringBuffer(String.valueOf(formatCount(hero.health))).append("/").append(formatCount(hero.maxHealth)).toString(), 77, 5 + cameraX - 1 + 0, 2, false);

        FontSet fontSet2;
        (fontSet2 = FontSet.fontNormal).drawText(g, new StringBuffer(String.valueOf(formatCount(hero.mana))).append("/").append(formatCount(hero.maxMana)).toString(), 77, 16 + cameraX - 1 + 0, 2, false);

        FontSet fontSet3;
        (fontSet3 = FontSet.fontNormal).drawText(g, new StringBuffer(String.valueOf(hero.level)).append("+").append(hero.getPercentText()).toString(), 48, 25, 0, false);

        g.drawImage(cityIcon, 36, 26, 0);

        if (hero.expGain > 0) {
            // Division happens first, so for example expGain 500 with goldBarMax 40 gives 50 * 40
            // / 100 = 20 px, and any expGain below 10 gives 0 px.
            num3 = hero.expGain / 10 * this.goldBarMax / 100;

            if (GameUtils.touchMode) {
                g.setColor(-14429405);
                g.fillRect(35, 34, num3, 1);

                g.setColor(-15836390);
                g.fillRect(35, 34, num3, 1);
            } else {
                g.setColor(-14429405);
                g.fillRect(35, 34, num3, 1);
            }
        }

        // chatText is shown only while startY is positive. chatState 1, 2 and 3 pick fontAlt,
        // fontWarn and fontHighlight, and any other value keeps fontNormal.
        if (this.startY > 0) {
            FontSet font2 = FontSet.fontNormal;

            if (this.chatState == 1) {
                font2 = FontSet.fontAlt;
            } else if (this.chatState == 2) {
                font2 = FontSet.fontWarn;
            } else if (this.chatState == 3) {
                font2 = FontSet.fontHighlight;
            }

            font2.drawText(g, this.chatText, 90, 25, 0, false);
        }
    }

    /**
     * Paints the action buttons and their slot icons. It returns early while any overlay, text
     * box, menu or another screen has control.
     */
    private void drawUnitPanel(ScaledGraphics g) {
        if (this.mode3 == 2)
            return;

        if (GameCanvas.confirm.visible)
            return;

        if (GameCanvas.pausePanel.visible)
            return;

        if (Character.ready)
            return;

        if (GameCanvas.popup != null)
            return;

        if ((this.chatOpen) || this.isBusy)
            return;

        if (GameCanvas.menu.open)
            return;
        GameCanvas.resetClip(g);
        if (GameCanvas.currentScreen != this)
            return;
        // Each action frame image holds two half-height frames: the bottom half is the normal
        // button and the top half is drawn over it while the button is pressed.
        int h3 = ScaledGraphics.getImageHeight(imgActionFrames[3]) / 2;

        int w3 = ScaledGraphics.getImageWidth(imgActionFrames[3]);

        if (GameCanvas.isTouch) {
            int h2 = ScaledGraphics.getImageHeight(imgActionFrames[2]) / 2;
            int w2 = ScaledGraphics.getImageWidth(imgActionFrames[2]);
            // Slot icon positions. The first is 6 px inside the top-left corner of the large
            // button. The other four are 14 px up and left of the points the small frames are
            // drawn at.
            int[] arrayX = {btnRectA + 6, btnRectC - 14, btnRectE - 14, btnRectG - 14, btnRectI - 14};

            int[] arrayY = {btnRectB + 6, attackButtonX - 14, btnRectF - 14, btnRectH - 14, btnRectJ - 14};
            // The large button is placed by adding half its size to btnRectA/btnRectB, so those
            // two values mark its top-left corner.
            g.drawRegion(imgActionFrames[2], 0, h2, w2, h2, 0, btnRectA + w2 / 2, btnRectB + h2 / 2, 3);

            // The pressed index for each button depends on soundOff. With it off, the large button
            // is 4 and the small ones are 5 to 8. With it on, they are 0 and 1 to 4.
            if (!GameUtils.soundOff) {
                if (SoftKeyBar.pressedIndex == 4)
                    g.drawRegion(imgActionFrames[2], 0, 0, w2, h2, 0, btnRectA + w2 / 2, btnRectB + h2 / 2, 3);
            } else if (SoftKeyBar.pressedIndex == 0) {
                g.drawRegion(imgActionFrames[2], 0, 0, w2, h2, 0, btnRectA + w2 / 2, btnRectB + h2 / 2, 3);
            }

            g.drawRegion(imgActionFrames[3], 0, h3, w3, h3, 0, btnRectC, attackButtonX, 3);
            g.drawRegion(imgActionFrames[3], 0, h3, w3, h3, 0, btnRectE, btnRectF, 3);
            g.drawRegion(imgActionFrames[3], 0, h3, w3, h3, 0, btnRectG, btnRectH, 3);
            g.drawRegion(imgActionFrames[3], 0, h3, w3, h3, 0, btnRectI, btnRectJ, 3);

            if (!GameUtils.soundOff) {
                if (SoftKeyBar.pressedIndex == 5)
                    g.drawRegion(imgActionFrames[3], 0, 0, w3, h3, 0, btnRectC, attackButtonX, 3);

                if (SoftKeyBar.pressedIndex == 6)
                    g.drawRegion(imgActionFrames[3], 0, 0, w3, h3, 0, btnRectE, btnRectF, 3);

                if (SoftKeyBar.pressedIndex == 7)
                    g.drawRegion(imgActionFrames[3], 0, 0, w3, h3, 0, btnRectG, btnRectH, 3);

                if (SoftKeyBar.pressedIndex == 8)
                    g.drawRegion(imgActionFrames[3], 0, 0, w3, h3, 0, btnRectI, btnRectJ, 3);

            } else {

                if (SoftKeyBar.pressedIndex == 1)
                    g.drawRegion(imgActionFrames[3], 0, 0, w3, h3, 0, btnRectC, attackButtonX, 3);

                if (SoftKeyBar.pressedIndex == 2)
                    g.drawRegion(imgActionFrames[3], 0, 0, w3, h3, 0, btnRectE, btnRectF, 3);

                if (SoftKeyBar.pressedIndex == 3)
                    g.drawRegion(imgActionFrames[3], 0, 0, w3, h3, 0, btnRectG, btnRectH, 3);

                if (SoftKeyBar.pressedIndex == 4)
                    g.drawRegion(imgActionFrames[3], 0, 0, w3, h3, 0, btnRectI, btnRectJ, 3);
            }

            if (this.buttonD != null && !this.busy && !GameUtils.soundOff)
                this.buttonD.paint(g);

            // Character.slots must have no more than five entries, the length of arrayX and
            // arrayY.
            for (int i = 0; i < Character.slots.length; i++) {
                if (i == 0) {
                    // While a selected unit cannot be interacted with by the hero, slot 0 shows
                    // cursorImage instead of its icon.
                    if (this.selectedUnit != null && !hero.canInteractWith(this.selectedUnit) && !this.busy) {
                        g.drawImage(cursorImage, arrayX[i] + 3, arrayY[i] + 3, 0);

                        continue;
                    }
                    // With soundOff the slot draw call gets that slot's slotAlpha entry; otherwise
                    // it gets 0.
                    if (!GameUtils.soundOff) {
                        Character.slots[i].draw(g, arrayX[i] + 2, arrayY[i] + 2, 0);

                    } else {

                        Character.slots[i].draw(g, arrayX[i] + 2, arrayY[i] + 2, this.slotAlpha[i]);
                    }

                } else if (!GameUtils.soundOff) {
                    Character.slots[i].draw(g, arrayX[i] + 2, arrayY[i] + 2, 0);

                } else {
                    Character.slots[i].draw(g, arrayX[i] + 2, arrayY[i] + 2, this.slotAlpha[i]);
                }
            }
        } else {
            // Non-touch layout: one slot per barrierXs entry, each placed 20 px above the bottom
            // and overlaid with the normal button frame.
            for (int i = 0; i < barrierXs.length; i++) {
                Character.slots[i].draw(g, barrierXs[i], GameCanvas.screenHeight - 20, 0);

                g.drawRegion(imgActionFrames[3], 0, h3, w3, h3, 0, barrierXs[i], GameCanvas.screenHeight - 20, 3);
            }
        }

        if (GameUtils.soundOff) {
            for (int i = 0; i < this.labelX.length; i++) {
                FontSet.fontNormal.drawText(g, new StringBuffer(String.valueOf(i + 1)).toString(), this.labelX[i], btnRectB + 41, 2, false);
            }
        }

        // The pressed highlight is cleared on the first frame where idleTicks is 0 or less and no
        // drag is in progress, so it lasts only while one of those holds.
        if (SoftKeyBar.pressedIndex != -1 && this.idleTicks <= 0 && this.dragState == 0)
            SoftKeyBar.pressedIndex = -1;

        // buttonIcons[1] is used while buttonPressed is set, and buttonIcons[0] otherwise.
        if (!WorldMap.isInputLocked() && GameCanvas.isTouch)
            g.drawImage(buttonIcons[this.buttonPressed ? 1 : 0], iconX, iconY, 0);
    }

    /**
     * Chooses a colour from one of two six-entry tables by the sign and size of i - j. byte0 0
     * selects colorsLight, 1 selects colorsAlt, and any other value returns 0.
     */
    public static int pickColor(int i, int j, byte byte0) {
        // When i is below j, a Geometry.distance result of 15 or more gives index 5, above 10
        // gives 4, and above 5 gives 3. When i is above j, the same thresholds give 0, 1 and 2.
        // For example, a distance of 12 with i below j gives index 4.
        if (byte0 == 0) {
            if (i < j) {
                int k = 0;

                if ((k = Geometry.distance(i - j)) >= 15)
                    return colorsLight[5];
                if (k > 10)
                    return colorsLight[4];
                if (k > 5)
                    return colorsLight[3];
            } else if (i > j) {
                int l = 0;

                if ((l = Geometry.distance(i - j)) >= 15)
                    return colorsLight[0];
                if (l > 10)
                    return colorsLight[1];
                if (l > 5)
                    return colorsLight[2];
            }
            // Equal inputs, and distances of 5 or less, fall back to index 0 whichever side is
            // larger.
            return colorsLight[0];
        }

        if (byte0 == 1) {
            if (i < j) {
                int i1 = 0;

                if ((i1 = Geometry.distance(i - j)) >= 15)
                    return colorsAlt[5];
                if (i1 > 10)
                    return colorsAlt[4];
                if (i1 > 5)
                    return colorsAlt[3];
            } else if (i > j) {
                int j1 = 0;

                if ((j1 = Geometry.distance(i - j)) >= 15)
                    return colorsAlt[0];
                if (j1 > 10)
                    return colorsAlt[1];
                if (j1 > 5)
                    return colorsAlt[2];
            }
            return colorsAlt[0];
        }
        return 0;
    }

}
