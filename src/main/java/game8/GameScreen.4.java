package game8;

import javax.microedition.lcdui.Image;

// Main game screen: draws the world, the HUD, the touch controls and the chat inputs.
public final class GameScreen extends BaseScreen implements EventHandler {

    public static String message;

    public int dropX;
    public int firstRow;
    public int dropY;
    public int lastColumn;
    public int lastRow;
    public int[] shakeOffsetsX = {-1, 2, 1, -2};
    public int[] shakeOffsetsY = {-3, 2, -1, 1};
    public int selectedIndex = -1;
    public static String pendingText;
    public static int loadStep;
    public static boolean initialized;
    public static boolean resourcesLoaded;
    public ObjectList itemList = new ObjectList();
    public static ObjectList effectList2;
    public ObjectList effectList3 = new ObjectList();
    public int phase2 = 0;
    public boolean active = true;
    public boolean hideWorld = false;
    public int shakeTicks;
    public int lastX;
    public static Image cursorImage;
    public static Image bombIcon;
    public static Image imgBar;
    public static Rng random;
    public boolean autoFight = false;
    public boolean autoMove;
    public TextInput battleSkills = new TextInput();
    public TextInput attackQueue = new TextInput();
    public static Image[] imgFrames;
    public static Image[] boardIcons;
    public static Image[] buttonIcons;
    public static Image[] barIcons;
    public static Image highlightImage;
    public static Image coinImage;
    public static Image bonusImage;
    public static Image badgeImage;
    private boolean flip;
    public GameObject selectedUnit;
    public static int cash;
    public static String[] chatLines;
    public static byte pendingAction;
    private static boolean hasMessage;
    public static boolean isDemo;
    public static ObjectList effectsList;
    public static boolean allowSelect;
    public int cellH;
    public static Animation currentAnimation;
    public int animFrame;
    public int backdropId;
    public static int cooldown;
    public String caption;
    public int lastValue;
    public int actionCooldown;
    public int gapX;
    public int padX;
    public static Image bannerImage4;
    public Panel controlPanel;
    public Panel newbiePanel;
    public Panel controlOverlay;
    public Panel noticePanel;
    public Panel skillPanel;
    public static PopupMenu activeMenu;
    public short hintId;
    public static int barY;
    public static int barWidth2;
    public static int btnX2;
    public static int btnY2;
    public static int btnX3;
    public static int btnY3;
    public static int btnX4;
    public static int btnY4;
    public static int btnX5;
    public static int btnY5;
    public static int iconX;
    public static int iconY;
    public int[] dyOffsets;
    public int barWidth;
    private int[] slotLabelX;
    public int bottomY;
    public ObjectList popupQueue;
    public static int pulseB;
    public static int pulseC;
    public static int[] boardXs;
    public static int[] colorsB;
    public static int[] colorsAlt;
    public static int mode;
    private HoverInfo hoverData;
    private HoverView hoverRenderer;
    public ObjectList messageQueue;
    public static Layer[] layers;
    public static BattleScreen world;
    public int idleFrames;
    public boolean dirty;

    public final void paint(ScaledGraphics g) {
        if (!this.active) return;
        // --- background ---
        GameCanvas.resetClip(g);
        drawBackground(g);
        // Hiding the world also skips the HUD and every overlay, not just the map.
        if (hideWorld) {
            return;
        }
        // With a backdrop set, the solid fill covers whatever drawBackground drew.
        if (backdropId != -1) {
            g.setColor(-16333831);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        int shake = 0;
        if (shakeTicks > 0) {
            shake = random.nextInt(2);
        }
        // --- world, shifted by the screen shake ---
        g.translate(-originX + shake, -originY - shake);
        // A failure here is ignored so the rest of the frame still draws.
        try { drawFloatingItems(g, 0); GameState.drawBackLayer(g); } catch (Exception e) { }
        if (world.focusTarget != null && hoverData != null) {
            hoverRenderer.draw(g);
        }
        EntityPool.enemies.draw(g);
        for (int q = 0; q < effectList3.size(); q++) {
            Behavior behavior;
            if ((behavior = (Behavior) effectList3.get(q)) == null) {
                continue;
            }
            behavior.draw(g);
        }
        // --- map objects and units, row by row ---
        int objIndex = 0;
        int unitIndex = 0;
        // Any exception in the row scan skips the remaining rows and drawFrontLayer for this
        // frame; the rest of paint still runs.
        try {
            if (GameState.mapObjects != null) {
                // The scan runs viewHeight / tileSize + 1 rows past both ends of
                // firstRow..lastRow. With viewHeight 160 and tileSize 16 that is 11 extra rows on
                // each side. Units are still limited to firstRow..lastRow + 2 below.
                for (int row = firstRow - (RandomUtil.viewHeight / GameState.tileSize + 1); row < lastRow + (RandomUtil.viewHeight / GameState.tileSize + 1); row++) {
                    // Map objects are drawn only in mode 1; units are drawn in every mode.
                    if (mode == 1) {
                        int objCount = GameState.mapObjects.size();
                        MapObject obj;
                        // objIndex is not reset per row, so mapObjects must be sorted by tileY
                        // ascending. An object with a larger tileY than the current row stops the
                        // scan without advancing and is picked up again on a later row. Objects
                        // with a smaller tileY are stepped over undrawn. A null entry ends the
                        // scan for every remaining row.
                        for (; objIndex < objCount && (obj = (MapObject) GameState.mapObjects.get(objIndex)) != null; objIndex++) {
                            if (obj.tileY == row) {
                                if (obj.fitsView(originX) && !obj.isSlotFilled(1)) {
                                    EffectList effects = null;
                                    // Effects are looked up only when soundOn is false. The key is
                                    // the row digits followed by the tileX digits with no
                                    // separator, so row 4, tileX 7 gives "47". The back part is
                                    // drawn before the object and the front part after it.
                                    if (!GameUtil.soundOn && (effects = (EffectList) GameState.effectTable.get(String.valueOf(row) + obj.tileX)) != null) {
                                        effects.drawBack(g);
                                    }
                                    obj.draw(g);
                                    if (!GameUtil.soundOn && effects != null) {
                                        effects.drawFront(g);
                                    }
                                }
                            } else if (obj.tileY > row) {
                                break;
                            }
                        }
                    }
                    int unitCount = itemList.size();
                    if (row >= this.firstRow && row <= this.lastRow + 2) {
                        GameObject unit;
                        // unitIndex also carries across rows, so itemList must be sorted by posY.
                        // posY >> 4 is the tile row, e.g. posY 70 gives row 4. Rows before
                        // firstRow do not advance it, so on firstRow every unit at or above that
                        // row is drawn at once.
                        for (; unitIndex < unitCount && (unit = (GameObject) itemList.get(unitIndex)).posY >> 4 <= row; unitIndex++) {
                            if (canMoveTo(unit) && !unit.finished) {
                                unit.render(g);
                            }
                        }
                    }
                }
                GameState.drawFrontLayer(g);
            }
        } catch (Exception e) {
        }
        // --- upper layer and overlays ---
        drawFloatingItems(g, 1);
        drawTargetMarker(g);
        for (int q = 0; q < effectList2.size(); q++) {
            Behavior behavior;
            if ((behavior = (Behavior) effectList2.get(q)) == null) {
                continue;
            }
            behavior.draw(g);
        }
        int sz = itemList.size();
        for (int q = 0; q < sz; q++) {
            GameObject dg;
            if ((dg = (GameObject) itemList.get(q)) != null) {
                dg.renderOverlay(g);
            }
        }
        if (layers != null) {
            for (int layerIndex = 0; layerIndex < layers.length; layerIndex++) {
                if (layers[layerIndex] == null) {
                    continue;
                }
                layers[layerIndex].draw(g);
            }
        }
        EntityPool.bullets.draw(g);
        try { drawTexts(g); } catch (Exception e) { }
        if (effectsList.size() > 0 && !GameState.effectsHidden) {
            if (effectsList.size() > 0) {
                for (int q = 0; q < effectsList.size(); q++) {
                    ParticleSystem particle;
                    if ((particle = (ParticleSystem) effectsList.get(q)) == null) {
                        continue;
                    }
                    particle.render(g);
                }
            }
        }
        // --- HUD (portraits, bars, panels) ---
        try { drawTargetInfo(g); GameCanvas.resetClip(g);
        } catch (Exception e) { }
        drawHud(g);
        try { if (this == GameCanvas.currentScreen) { drawBoardSlots(g); }
        } catch (Exception e) { }
        super.paint(g);
        if (messageQueue != null && messageQueue.size() > 0) {
            drawMessagePopup(g);
        }
        GameCanvas.resetClip(g);
        // The touch control overlay appears only while the HUD is hidden on a pointer device.
        if (GameState.isHudHidden() && GameCanvas.hasPointer) {
            controlOverlay.paint(g);
            controlPanel.paint(g);
        }
        GameCanvas.resetClip(g);
        drawPanels(g);
        drawTipPanel(g);
        // In low detail the chat inputs show even when compactUi is set.
        if (GameUtil.lowDetail) {
            if (autoFight) battleSkills.paint(g);
            if (autoMove) attackQueue.paint(g);
        } else {
            if (autoFight && !GameUtil.compactUi) battleSkills.paint(g);
            if (autoMove && !GameUtil.compactUi) attackQueue.paint(g);
        }
        drawCashBadge(g);
        drawBanner(g);
        if (activeMenu != null) {
            activeMenu.draw(g, GameCanvas.screenWidth / 2 - 31, GameCanvas.screenHeight - 30);
        }
        drawOverlays(g);
        // The coin indicator shows only when a message is pending, nothing is transitioning or
        // cooling down, selection is off and the world is not in mode 3. This must also be the
        // current screen, and any selected unit must be able to move.
        if (!(GameState.isTransitioning() || cooldown > 0 || !hasMessage || allowSelect ||
              world.getMode() == 3 || GameCanvas.currentScreen != this ||
              (selectedUnit != null && (selectedUnit == null || !selectedUnit.canMove())))) {
            int y = 0;
            // coinImage holds two 18x19 frames stacked vertically; the second is shown while
            // animFrame is above 20.
            if (animFrame > 20) y = 1;
            g.drawRegion(coinImage, 0, y * 19, 18, 19, 0,
                         GameCanvas.screenWidth - ScaledGraphics.imageWidth(coinImage) - 5, 5, 0);
            try {
                String[] blank = new String[1];
                blank[0] = "";
                String[] strArray = null;
                if (chatLines != null) {
                    // Chat lines are drawn from a copy. Null or empty lines are skipped but keep
                    // their row. Each line is drawn twice: first in the shadow font one pixel down
                    // and right, then in the main font.
                    strArray = new String[chatLines.length];
                    for (int p = 0; p < chatLines.length; p++) {
                        strArray[p] = chatLines[p];
                    }
                    for (int p = 0; p < strArray.length; p++) {
                        if (strArray[p] != null && !strArray[p].equals("")) {
                            Fonts.shadowFont.drawString(g, strArray[p],
                                    GameCanvas.screenWidth - ScaledGraphics.imageWidth(coinImage) - 10 + 1,
                                    p * (Fonts.shadowFont.lineHeight + 2) + 1 + 2, 1, false);
                            Fonts.mainFont.drawString(g, strArray[p],
                                    GameCanvas.screenWidth - ScaledGraphics.imageWidth(coinImage) - 10,
                                    p * (Fonts.shadowFont.lineHeight + 2) + 2, 1, false);
                        }
                    }
                }
            } catch (Exception e) { }
        }
        if (pendingAction > 0 && !allowSelect && world.getMode() != 3 &&
            GameCanvas.currentScreen != null && GameCanvas.currentScreen.equals(this)) {
            int frame = 0;
            // The bomb icon's two 13-pixel frames alternate opposite to the coin, with frame 1
            // shown while animFrame is below 20.
            if (animFrame < 20) frame = 1;
            g.drawRegion(bombIcon, 0, frame * 13, 18, 13, 0, GameCanvas.screenWidth - 15 - 35, 45, 0);
        }
        drawHud2(g);
        if (GameUtil.lowDetail && GameCanvas.spriteManager.shown &&
            GameCanvas.currentScreen != ListUtil.homeScreen() && !allowSelect) {
            g.fillTiled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        if (GameCanvas.hasPointer && GameCanvas.currentScreen == this) {
            drawMenu(g);
        }
        drawHeldItem(g);
    }

    private void drawHeldItem(ScaledGraphics g) {
        CachedImage icon;
        // hintId -1 means no held item. The count is drawn only when it is positive.
        if (hintId == -1 || allowSelect ||
            (icon = IconTable.get(hintId)) == null || icon.image == null) {
            return;
        }
        g.drawImage(icon.image, 125, 2, 0);
        if (BattleScreen.currentMenu != null &&
            BattleScreen.currentMenu.count > 0) {
            Fonts2.normalFont.drawString(g,
                      String.valueOf(BattleScreen.currentMenu.count),
                      143, 6, 0, false);
        }
    }

    private static void drawBanner(ScaledGraphics g) {
        // The banner is drawn only in demo mode.
        if (!isDemo) {
            return;
        }
        g.drawImage(bannerImage4, GameCanvas.screenWidth - 104, 35, 0);
    }

    /**
     * A null currentScreen passes both screen checks, so the badge can draw with no screen set.
     */
    private void drawCashBadge(ScaledGraphics g) {
        if (GameState.isHudHidden()) {
            return;
        } else if (allowSelect) {
            return;
        } else if (GameCanvas.currentScreen != null && GameCanvas.currentScreen != this) {
            return;
        } else if (phase2 == 2) {
            return;
        } else if (GameCanvas.particleManager.active) {
            return;
        } else if (GameCanvas.effectManager.active) {
            return;
        } else if (BattleScreen.loaded) {
            return;
        } else if (GameCanvas.dialog != null) {
            return;
        } else if (autoFight != false || autoMove != false) {
            return;
        } else if (GameCanvas.spriteManager.shown) {
            return;
        } else if (GameCanvas.currentScreen != null && GameCanvas.currentScreen != this) {
            return;
        } else {
            g.drawImage(imgBar, 2, GameCanvas.screenHeight - 5 - 4, 0);
            Fonts2.highlightFont.drawString(g,
                      String.valueOf(cash),
                      2 + ScaledGraphics.imageWidth(imgBar) + 2,
                      GameCanvas.screenHeight - 5 - 5,
                      0, false);
            drawUnitBars(g);
            return;
        }
    }

    private void drawPanels(ScaledGraphics g) {
        // The newcomer panel shows only while world.progress is under 10.
        if (world.progress < 10 && this.newbiePanel != null) {
            this.newbiePanel.paint(g);
        }
        if (this.noticePanel != null && !allowSelect && GameCanvas.currentScreen == this) {
            this.noticePanel.paint(g);
        }
    }

    private void drawMessagePopup(ScaledGraphics g) {
        GameCanvas.resetClip(g);
        if (!GameCanvas.hasPointer) {
            // Anchor 36 is BOTTOM | LEFT, so the frame's bottom edge sits 3 pixels below the
            // screen.
            g.drawImage(RandomUtil.popupFrame, 0, GameCanvas.screenHeight + 3, 36);
        }
        // The ticker is clipped to a 20-pixel band at the bottom, inset 15 pixels on each side.
        // bottomY is the text's x position, so changing it scrolls the text. Only the head of
        // messageQueue is shown.
        g.setClipRect(15, GameCanvas.screenHeight - 20,
                      GameCanvas.screenWidth - 30, 20);
        String text = (String) messageQueue.get(0);
        Fonts2.tickerFont.drawString(g, text, bottomY,
                      GameCanvas.screenHeight - 10 - Fonts2.tickerFont.getHeight() / 2, 0, false);
        g.setClipRect(0, 0, GameCanvas.screenHeight, GameCanvas.screenWidth);
    }

    /**
     * Sends any text typed into the chat inputs.
     */
    public final void flushChatInput() {
        // On a pointer device autoFight is cleared before the empty check; without a pointer it
        // stays set. An empty text returns from the method, so the attack input is not sent in
        // that call.
        if (autoFight) {
            if (GameCanvas.hasPointer) {
                String text = battleSkills.text;
                autoFight = false;
                if (text.equals("")) {
                    return;
                }
                battleSkills.setText("");
                sendChatMessage(text);
                // The chat input keeps focus after sending, while the attack input below drops it.
                battleSkills.focused = true;
            } else {
                String s;
                if ((s = battleSkills.text).equals("")) {
                    return;
                }
                battleSkills.setText("");
                sendChatMessage(s);
                battleSkills.focused = true;
            }
        }
        if (autoMove) {
            String s = attackQueue.text;
            // autoMove is cleared whether or not there is text to send.
            autoMove = false;
            if (s.equals("")) {
                return;
            }
            attackQueue.setText("");
            attackQueue.focused = false;
            ServerSender.getInstance().sendString71(s);
        }
    }

    /**
     * The message is shown above the player, logged as "name: text" and sent before the local
     * command check runs.
     */
    private static void sendChatMessage(String text) {
        world.speechText = null;
        GameScreen.showFloatingText(world, text, 50);
        EffectPool.getInstance().addMessage(((MapUnit) world).name + ": " + text, null);
        ServerSender.getInstance().sendName(text);
        if (text == null) {
            return;
        }
        // The "pchar" toggle works only while soundOn is true.
        if (!GameUtil.soundOn) {
            return;
        }
        if (text.equals("pchar")) {
            Character.showCharInfo = !Character.showCharInfo;
        }
    }

    /**
     * One decimal is truncated, not rounded, and dropped when it is zero: 1,250,000 gives "1.2m",
     * 1,050 gives "1k" and 2,000,000 gives "2m". Values under 1000, negatives included, are
     * printed as they are. The int maximum gives "2.1B".
     */
    public static String formatCount(int n) {
        if (n >= 1000000000) {
            int n2 = n / 1000000000;
            int n3 = n / 100000000 % 10;
            if (n3 != 0) {
                return new StringBuffer().append(n2).append(".").append(n3).append("B").toString();
            }
            return new StringBuffer().append(n2).append("B").toString();
        } else if (n >= 1000000) {
            int n2 = n / 1000000;
            int n3 = n / 100000 % 10;
            if (n3 != 0) {
                return new StringBuffer().append(n2).append(".").append(n3).append("m").toString();
            }
            return new StringBuffer().append(n2).append("m").toString();
        } else if (n >= 1000) {
            int n2 = n / 1000;
            int n3 = n / 100 % 10;
            if (n3 != 0) {
                return new StringBuffer().append(n2).append(".").append(n3).append("k").toString();
            }
            return new StringBuffer().append(n2).append("k").toString();
        } else {
            return new StringBuffer().append(n).toString();
        }
    }

    private void drawHud(ScaledGraphics g) {
        // currentScreen must be non-null here. On a scaled pointer device in full detail, the HUD
        // is not drawn over the home screen.
        if (GameCanvas.hasPointer && ScaledGraphics.scale > 1 && !GameUtil.lowDetail &&
            GameCanvas.currentScreen.equals(ListUtil.homeScreen())) {
            return;
        }
        else if (GameState.isHudHidden()) {
            return;
        } else {
            GameCanvas.resetClip(g);
            g.drawImage(barIcons[0], 0, 0, 20);
            int width = ScaledGraphics.imageWidth(barIcons[2]);
            int height = ScaledGraphics.imageHeight(barIcons[2]);
            // barIcons[2] is split into its top half for the HP frame and its bottom half for the
            // MP frame. The fills from barIcons[1] sit one pixel inside, at x 48.
            g.drawRegion(barIcons[2], 0, 0, width, height / 2, 0, 47, 4, 0);
            g.drawRegion(barIcons[2], 0, height / 2, width, height / 2, 0, 47, 15, 0);
            int hpWidth = 0;
            int mpWidth = 0;
            if (world.bJ > 0 && world.bL > 0) {
                // The fill width is scaled to a 60-pixel bar and clamped to 1..60, so any positive
                // value shows at least one pixel; bJ 45 of bL 120 gives 22. The bar is skipped
                // when either value is zero or negative.
                hpWidth = world.bJ * 60 / world.bL;
                if (hpWidth <= 0) {
                    hpWidth = 1;
                } else if (hpWidth > 60) {
                    hpWidth = 60;
                }
                g.drawRegion(barIcons[1], 0, 0, hpWidth, ScaledGraphics.imageHeight(barIcons[1]) / 2, 0, 48, 5, 0);
            }
            if (world.bK > 0 && world.bM > 0) {
                mpWidth = world.bK * 60 / world.bM;
                if (mpWidth <= 0) {
                    mpWidth = 1;
                } else if (mpWidth > 60) {
                    mpWidth = 60;
                }
                g.drawRegion(barIcons[1], 0, ScaledGraphics.imageHeight(barIcons[1]) / 2, mpWidth, ScaledGraphics.imageHeight(barIcons[1]) / 2, 0, 48, 16, 0);
            }
            if (world.pkTeam >= 0) {
                int[] stats = world.getScore();
                Fonts2.labelFonts[0].drawString(g,
                                new StringBuffer().append(stats[0]).append(" : ").append(stats[1]).toString(),
                                5, 44, 0, false);
            }
            String mstr;
            if (!(mstr = world.getStatusText()).equals("")) {
                Fonts2.labelFonts[0].drawString(g, mstr, 5, 54, 0, false);
                Fonts2.smallFonts[0].drawString(g, Character.statusHint, 5, 68, 0, false);
            }
            // Buff and debuff icons blink, shown on 6 frames out of every 10.
            if ((GameCanvas.frameCounter % 10) > 3) {
                if (world.buffTicks > 0) {
                    g.drawImage(imgFrames[0], GameCanvas.screenWidth - 2, 39, 24);
                }
                if (world.debuffTicks > 0) {
                    g.drawImage(imgFrames[1], GameCanvas.screenWidth - 2, 50, 24);
                }
            }
            GameCanvas.resetClip(g);
            // The portrait is clipped to a 30x34 box at (5, 1).
            g.setClipRect(5, 1, 30, 34);
            if (GameUtil.lowDetail || GameUtil.compactUi) g.fillRect(0, 0, 0, 0);
            world.drawPortrait(g, 17, 60);
            GameCanvas.resetClip(g);
            Fonts2 font = Fonts2.normalFont;
            // A positive gapX recolours the HP text: padX 1 uses the highlight font and padX 2 the
            // alert font.
            if (gapX > 0) {
                if (padX == 1) {
                    font = Fonts2.highlightFont;
                } else if (padX == 2) {
                    font = Fonts2.alertFont;
                }
            }
            font.drawString(g,
                          new StringBuffer().append(formatCount(world.bJ)).append("/").append(formatCount(world.bL))
                             .toString(),
                          77, 5 + pulseC - 1 + 0, 2, false);
            font = Fonts2.normalFont;
            font.drawString(g,
                          new StringBuffer().append(formatCount(world.bK)).append("/").append(formatCount(world.bM))
                             .toString(),
                          77, 16 + pulseC - 1 + 0, 2, false);
            font = Fonts2.normalFont;
            font.drawString(g,
                          new StringBuffer().append(world.level).append("+").append(world.formatPercent())
                             .toString(),
                          48, 25, 0, false);
            g.drawImage(cursorImage, 36, 26, 0);
            int cooldownW;
            if (world.exp > 0) {
                // exp is divided by 10 before scaling, so values under 10 give no bar; exp 500
                // with barWidth 60 gives 30 pixels.
                cooldownW = world.exp / 10 * barWidth / 100;
                if (GameUtil.compactUi) {
                    g.setColor(-14429405);
                    g.fillRect(35, 34, cooldownW, 1);
                    g.setColor(-15836390);
                    g.fillRect(35, 34, cooldownW, 1);
                } else {
                    g.setColor(-14429405);
                    g.fillRect(35, 34, cooldownW, 1);
                }
            }
            if (actionCooldown > 0) {
                font = Fonts2.normalFont;
                if (lastValue == 1) {
                    font = Fonts2.alertFont;
                } else if (lastValue == 2) {
                    font = Fonts2.highlightFont;
                } else if (lastValue == 3) {
                    font = Fonts2.specialFont;
                }
                font.drawString(g, caption, 90, 25, 0, false);
            }
            return;
        }
    }

    private void drawBoardSlots(ScaledGraphics g) {
        if (phase2 == 2) {
            return;
        } else if (GameCanvas.particleManager.active) {
            return;
        } else if (GameCanvas.effectManager.active) {
            return;
        } else if (BattleScreen.loaded) {
            return;
        } else if (GameCanvas.dialog != null) {
            return;
        }

        if (autoFight != false || autoMove != false) {
            return;
        } else if (GameCanvas.spriteManager.shown) {
            return;
        } else {
            GameCanvas.resetClip(g);
            if (GameCanvas.currentScreen != this) {
                return;
            }
            // Each board sprite holds two stacked cells: the lower half is the normal frame and
            // the upper half the focused frame drawn over it.
            int slotCellH = ScaledGraphics.imageHeight(boardIcons[3]) / 2;
            int slotCellW = ScaledGraphics.imageWidth(boardIcons[3]);
            if (GameCanvas.hasPointer) {
                int mainCellH = ScaledGraphics.imageHeight(boardIcons[2]) / 2;
                int mainCellW = ScaledGraphics.imageWidth(boardIcons[2]);
                // Index 0 is offset from the main button's top-left corner and the others from
                // slot centres, because the slot frames below are drawn with anchor 3 (HCENTER |
                // VCENTER).
                int[] slotX = { barY + 6, btnX2 - 14, btnX3 - 14, btnX4 - 14, btnX5 - 14 };
                int[] slotY = { barWidth2 + 6, btnY2 - 14, btnY3 - 14, btnY4 - 14, btnY5 - 14 };
                g.drawRegion(boardIcons[2], 0, mainCellH, mainCellW, mainCellH, 0, barY +
                             mainCellW / 2, barWidth2 + mainCellH / 2, 3);
                // Focus phase numbering differs by detail level. Normal detail uses 4 for the main
                // button and 5 to 8 for slots; low detail uses 0 and 1 to 4.
                if (!GameUtil.lowDetail) {
                    if (ButtonBar2.focusPhase == 4) g.drawRegion(boardIcons[2], 0, 0, mainCellW, mainCellH, 0, barY + mainCellW / 2, barWidth2 + mainCellH / 2, 3);
                } else {
                    if (ButtonBar2.focusPhase == 0) g.drawRegion(boardIcons[2], 0, 0, mainCellW, mainCellH, 0, barY + mainCellW / 2, barWidth2 + mainCellH / 2, 3);
                }
                g.drawRegion(boardIcons[3], 0, slotCellH, slotCellW, slotCellH, 0, btnX2, btnY2, 3);
                g.drawRegion(boardIcons[3], 0, slotCellH, slotCellW, slotCellH, 0, btnX3, btnY3, 3);
                g.drawRegion(boardIcons[3], 0, slotCellH, slotCellW, slotCellH, 0, btnX4, btnY4, 3);
                g.drawRegion(boardIcons[3], 0, slotCellH, slotCellW, slotCellH, 0, btnX5, btnY5, 3);
                if (!GameUtil.lowDetail) {
                    if (ButtonBar2.focusPhase == 5) g.drawRegion(boardIcons[3], 0, 0, slotCellW, slotCellH, 0, btnX2, btnY2, 3);
                    if (ButtonBar2.focusPhase == 6) g.drawRegion(boardIcons[3], 0, 0, slotCellW, slotCellH, 0, btnX3, btnY3, 3);
                    if (ButtonBar2.focusPhase == 7) g.drawRegion(boardIcons[3], 0, 0, slotCellW, slotCellH, 0, btnX4, btnY4, 3);
                    if (ButtonBar2.focusPhase == 8) g.drawRegion(boardIcons[3], 0, 0, slotCellW, slotCellH, 0, btnX5, btnY5, 3);
                } else {
                    if (ButtonBar2.focusPhase == 1) g.drawRegion(boardIcons[3], 0, 0, slotCellW, slotCellH, 0, btnX2, btnY2, 3);
                    if (ButtonBar2.focusPhase == 2) g.drawRegion(boardIcons[3], 0, 0, slotCellW, slotCellH, 0, btnX3, btnY3, 3);
                    if (ButtonBar2.focusPhase == 3) g.drawRegion(boardIcons[3], 0, 0, slotCellW, slotCellH, 0, btnX4, btnY4, 3);
                    if (ButtonBar2.focusPhase == 4) g.drawRegion(boardIcons[3], 0, 0, slotCellW, slotCellH, 0, btnX5, btnY5, 3);
                }
                if (this.skillPanel != null && !allowSelect && !GameUtil.lowDetail) {
                    this.skillPanel.paint(g);
                }
                // slotX and slotY hold five entries, index 0 being the main button, so
                // BattleScreen.slots must have no more than five. In low detail dyOffsets must be
                // as long. Slot 0 is replaced by highlightImage while a non-hostile unit is
                // selected.
                for (int g2 = 0; g2 < BattleScreen.slots.length; g2++) {
                    if (g2 == 0) {
                        if (this.selectedUnit != null && !world.isHostile(this.selectedUnit) && !allowSelect) {
                            g.drawImage(highlightImage, slotX[g2] + 3, slotY[g2] + 3, 0);
                        } else {
                            if (!GameUtil.lowDetail) {
                                BattleScreen.slots[g2].paintSlot(g, slotX[g2] + 2, slotY[g2] + 2, 0);
                            } else {
                                BattleScreen.slots[g2].paintSlot(g, slotX[g2] + 2, slotY[g2] + 2, this.dyOffsets[g2]);
                            }
                        }
                    } else if (!GameUtil.lowDetail) {
                        BattleScreen.slots[g2].paintSlot(g, slotX[g2] + 2, slotY[g2] + 2, 0);
                    } else {
                        BattleScreen.slots[g2].paintSlot(g, slotX[g2] + 2, slotY[g2] + 2, this.dyOffsets[g2]);
                    }
                }
            } else {
                // Without a pointer, each slot is drawn first and its frame on top, the reverse of
                // the pointer layout. slots must hold at least boardXs.length entries.
                for (int g2 = 0; g2 < boardXs.length; g2++) {
                    BattleScreen.slots[g2].paintSlot(g, boardXs[g2], GameCanvas.screenHeight - 20, 0);
                    g.drawRegion(boardIcons[3], 0, slotCellH, slotCellW, slotCellH, 0,
                                  boardXs[g2], GameCanvas.screenHeight - 20, 3);
                }
            }
            if (GameUtil.lowDetail) {
                for (int g2 = 0; g2 < this.slotLabelX.length; g2++) {
                    Fonts2.normalFont.drawString(g, String.valueOf(g2 + 1), this.slotLabelX[g2], barWidth2 + 41, 2, false);
                }
            }
            // Focus is cleared only once lastX has dropped to 0 or below and cellH is 0.
            if (ButtonBar2.focusPhase != -1 && this.lastX <= 0 &&
                this.cellH == 0) {
                ButtonBar2.focusPhase = -1;
            }

            if (!GameState.isHudHidden() && GameCanvas.hasPointer) {
                g.drawImage(buttonIcons[flip ? 1 : 0], iconX, iconY, 0);
            }
            return;
        }
    }

    // Picks a color from one of two tables by how far a is above or below b.
    public static int pickColor(int a, int b, byte bd) {
        // bd 1 uses colorsAlt, bd 0 uses colorsB, and any other value returns 0, so each table
        // needs at least six entries. A difference of exactly 10 picks index 3, and exactly 15
        // picks the far index. When a is above b by 15 or more it maps to index 0, the same as
        // near-equal values. For example, a 3 and b 20 give a difference of 17 and index 5.
        int color;
        if (bd != 0) {
            color = 0;
            if (bd == 1) {
                if (a < b) {
                    a = Distance.abs(a - b);
                    if (a >= 15) {
                        color = GameScreen.colorsAlt[5];
                    } else if (a > 10) {
                        color = GameScreen.colorsAlt[4];
                    } else if (a > 5) {
                        color = GameScreen.colorsAlt[3];
                    } else {
                        color = GameScreen.colorsAlt[0];
                    }
                } else if (a > b) {
                    a = Distance.abs(a - b);
                    if (a >= 15) {
                        color = GameScreen.colorsAlt[0];
                    } else if (a > 10) {
                        color = GameScreen.colorsAlt[1];
                    } else if (a > 5) {
                        color = GameScreen.colorsAlt[2];
                    } else {
                        color = GameScreen.colorsAlt[0];
                    }
                } else {
                    color = GameScreen.colorsAlt[0];
                }
            }
        } else {
            color = 0;
            if (a < b) {
                a = Distance.abs(a - b);
                if (a >= 15) {
                    color = GameScreen.colorsB[5];
                } else if (a > 10) {
                    color = GameScreen.colorsB[4];
                } else if (a > 5) {
                    color = GameScreen.colorsB[3];
                } else {
                    color = GameScreen.colorsB[0];
                }
            } else if (a > b) {
                a = Distance.abs(a - b);
                if (a >= 15) {
                    color = GameScreen.colorsB[0];
                } else if (a > 10) {
                    color = GameScreen.colorsB[1];
                } else if (a > 5) {
                    color = GameScreen.colorsB[2];
                } else {
                    color = GameScreen.colorsB[0];
                }
            } else {
                color = GameScreen.colorsB[0];
            }
        }
        return color;
    }

}
