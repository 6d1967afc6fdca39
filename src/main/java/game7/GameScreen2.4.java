/*
 * Renders the in-game play screen each frame and handles submitting its chat and whisper text.
 * draw runs first; it returns early when autoRun is false or inTown is set. Otherwise it shifts
 * the world by the focus point and paints back to front: ground, effect layers, then map objects
 * and board units interleaved row by row. Bullets, overhead labels, stages, front effects, texts
 * and particles follow. Last come the HUD panels, buttons and icons at fixed screen positions.
 * Many static fields are read here and also reached from other classes, so their values carry
 * across screens. formatCount and pickColor are stateless helpers for number labels and palette
 * shades.
 */
package game7;

import javax.microedition.lcdui.Image;

/**
 * Mixes per-instance screen state with static images, lists and flags that the draw helpers read
 * directly; several booleans and counters here act as gates that decide which HUD parts appear in
 * a frame.
 */
public final class GameScreen2 extends GameScreen implements ActionHandler {
    public static String chatTarget;
    public int offsetX;
    public int firstRow;
    public int gold2;
    public int hoverIndex;
    public int cursorIndex;
    public int[] dirX = {-1, 2, 1, -2};
    public int[] dirY = {-3, 2, -1, 1};
    public int lastDir = -1;
    public static String bannerText;
    public static int levelCap;
    public static boolean isPaused;
    public static boolean isLoading;
    /**
     * Units drawn on the board; draw walks this list in step with the map rows, so it is expected
     * to be ordered by posY.
     */
    public ObjectList boardUnits = new ObjectList();
    public static ObjectList bullets;
    public ObjectList effectQueue = new ObjectList();
    /**
     * A value of 2 hides both the status strip and the unit bar.
     */
    public int menuState = 0;
    /**
     * When false, draw returns before painting anything.
     */
    public boolean autoRun = true;
    /**
     * When set, only the backdrop is drawn and the world and HUD are skipped.
     */
    public boolean inTown = false;
    /**
     * Any positive value makes draw jitter the world translation; draw itself never changes it.
     */
    public int shakeTicks;
    public int actionState;
    public static Image gaugeImage;
    public static Image alertIcon;
    public static Image imgBadge;
    public static RandomSource rng;
    /**
     * Set while the chat box is open; together with dirtyFlag it hides the status strip and unit
     * bar and decides which input box is drawn and submitted.
     */
    public boolean leftPressed = false;
    /**
     * Set while the whisper box is open; onPressAction clears it on submit.
     */
    public boolean dirtyFlag;
    public Button chatBox = new Button();
    public Button attackQueue = new Button();
    public static Image[] imgCounters;
    public static Image[] boardPieces;
    public static Image[] imgButtons;
    public static Image[] hpBarFillImages;
    public static Image imgTitle;
    public static Image healIcon;
    public static Image color1Image;
    public static Image iceIcon;
    private boolean flagToggle;
    public GameObject selectedUnit;
    public static int goldAmount;
    public static String[] chatLines;
    public static byte alertLevel;
    private static boolean chatEnabled;
    public static boolean autoPlay;
    public static ObjectList effectList;
    public static boolean allowOwnerAction;
    public int comboCount;
    public static HashStore sharedStore;
    public int animFrame2;
    /**
     * Any value other than -1 makes draw cover the screen with one solid colour before the world
     * is painted.
     */
    public int bgColorIndex;
    public static int cooldown;
    public String bonusText;
    public int bonusKind;
    /**
     * While positive, bonusText is drawn beside the level, coloured by bonusKind 1, 2 or 3, or in
     * the normal font for any other kind.
     */
    public int bonusTimer;
    /**
     * While positive, alertKind 1 or 2 switches the HP text to the highlight or warning font.
     */
    public int alertTimer;
    public int alertKind;
    public static Image imgBanner;
    public MenuButton skipButton;
    public MenuButton hintButton;
    public MenuButton cutscenePanel;
    public MenuButton bottomButton;
    public MenuButton touchPadButton;
    public static CountdownTimer dialog;
    /**
     * Item whose image paintTarget shows at the top; -1 means no item is shown.
     */
    public short activeItemId;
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
    public static int bottomY;
    public static int buttonY;
    public int[] offsets;
    /**
     * Scale factor for the experience bar width, applied as a percentage in paintHud.
     */
    public int hitTop;
    /**
     * X positions of the number labels that low-quality mode draws under the skill slots; label
     * n+1 goes at entry n.
     */
    private int[] digitLabelX;
    /**
     * Used as the horizontal position of the ticker text in paintDialog.
     */
    public int labelY;
    public ObjectList actionList;
    public static int cooldownTicks;
    /**
     * Added to the vertical position of the HP and MP texts.
     */
    public static int lostHp;
    public static int[] chatOffsetY;
    public static int[] colorsB;
    public static int[] colorsAlt;
    public static int eventCount;
    private Sprite activeSprite;
    private SpinFrame effectLayer;
    /**
     * Only the first entry is ever drawn; paintDialog runs only while the list is non-empty.
     */
    public ObjectList tickerLines;
    public static HitEffect[] stages;
    public static BattleScreen player;
    public int idleTicks;
    public boolean actionDone;

    public final void draw(ScaledGraphics g) {
        if (!this.autoRun) {
            return;
        }

        GameCanvas.centerViewport(g);
        drawBackdrop(g);
        if (this.inTown) {
            return;
        }

        // Any index other than -1 paints the fill, and the fill colour is fixed regardless of the
        // index value.
        if (this.bgColorIndex != -1) {
            g.setColor(0xFF06C3F9);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }

        // screen shake offset
        int shake = 0;
        if (this.shakeTicks > 0) {
            // The offset is added to x and subtracted from y, so a shaking frame moves the world
            // diagonally by that amount.
            shake = rng.nextBelow(2);
        }

        // World layers after this line are positioned in world coordinates relative to the focus
        // point; each later HUD section calls GameCanvas.centerViewport again before drawing at
        // fixed screen positions.
        g.translate(-GameScreen.focusX + shake, -GameScreen.focusY - shake);

        // An exception here is swallowed, so a failing sprite or ground pass drops only the rest
        // of that block while the remaining layers still paint.
        try {
            this.drawSprites(g, 0);
            Collision.drawGround(g);
        } catch (Exception e) {
        }

        // The effect layer is drawn only when the player has a focus target and a sprite is
        // active; both must be set.
        if (GameScreen2.player.focusTarget != null && this.activeSprite != null) {
            this.effectLayer.draw(g);
        }

        EffectManager.backList.drawAll(g);

        for (int index = 0; index < this.effectQueue.size(); ++index) {
            BaseLayer layer;
            if ((layer = (BaseLayer) this.effectQueue.get(index)) != null) {
                layer.draw(g);
            }
        }

        // both indices carry over from row to row, the lists are sorted by row
        int objectIndex = 0;
        int unitIndex = 0;

        try {
            if (Collision.mapObjects != null) {
                // Rows scanned extend one screen height plus one row beyond firstRow and
                // cursorIndex. For example, with viewHeight 160 and tileSize 16 the margin is 11
                // rows, so rows run from firstRow - 11 up to, but not including, cursorIndex + 11.
                for (int row = this.firstRow - (MathUtil2.viewHeight / Collision.tileSize + 1); row < this.cursorIndex + (MathUtil2.viewHeight / Collision.tileSize + 1); ++row) {
                    // Map objects are painted only while eventCount is exactly 1; otherwise only
                    // units are interleaved.
                    if (GameScreen2.eventCount == 1) {
                        int objectCount = Collision.mapObjects.size();
                        MapObject mapObject;
                        // Objects on earlier rows are stepped past. The loop stops at the first
                        // object whose row is below the current one, leaving it for a later row; a
                        // null entry also ends the scan for every remaining row.
                        for (; objectIndex < objectCount && (mapObject = (MapObject) Collision.mapObjects.get(objectIndex)) != null; ++objectIndex) {
                            if (mapObject.tileY == row) {
                                if (mapObject.isInRange(GameScreen.focusX) && !mapObject.hasItemInSlot(1)) {
                                    EffectLayer overlayLayer = null;
                                    // Looks up a two-part overlay keyed by the row followed by
                                    // tileX, e.g. row 12 and tileX 3 give the key "123". The back
                                    // half is drawn before the object and the front half after, so
                                    // the object sits between them; this happens only while
                                    // Utils.soundEnabled is false.
                                    if (!Utils.soundEnabled && (overlayLayer = (EffectLayer) Collision.effectLayers.get(new StringBuffer(String.valueOf(row)).append(mapObject.tileX).toString())) != null) {
                                        overlayLayer.drawBack(g);
                                    }

                                    mapObject.draw(g);
                                    if (!Utils.soundEnabled && overlayLayer != null) {
                                        overlayLayer.drawFront(g);
                                    }
                                }
                            } else if (mapObject.tileY > row) {
                                break;
                            }
                        }
                    }

                    int unitCount = this.boardUnits.size();
                    // Units are consumed only for rows from firstRow through cursorIndex + 2.
                    // Units on rows above firstRow stay in the list until the first drawable row
                    // and are then drawn there.
                    if (row >= this.firstRow && row <= this.cursorIndex + 2) {
                        GameObject unit;
                        // posY >> 4 gives the unit's row, e.g. posY 200 lands on row 12; the loop
                        // advances while the unit's row is at or above the current row.
                        for (; unitIndex < unitCount && ((unit = (GameObject) this.boardUnits.get(unitIndex)).posY >> 4) <= row; ++unitIndex) {
                            // Consumed units that are off screen or finished are skipped but still
                            // counted, so they are not revisited on later rows.
                            if (isOnScreen(unit) && !unit.finished) {
                                unit.draw(g);
                            }
                        }
                    }
                }

                Collision.drawTop(g);
            }
        } catch (Exception e) {
        }

        this.drawSprites(g, 1);
        this.drawTargetMarker(g);

        for (int index = 0; index < GameScreen2.bullets.size(); ++index) {
            BaseLayer bullet;
            if ((bullet = (BaseLayer) GameScreen2.bullets.get(index)) != null) {
                bullet.draw(g);
            }
        }

        Object pending = null;
        int unitCount = this.boardUnits.size();

        // Overhead parts for every unit are drawn after all bodies, bullets and the target marker,
        // so labels stay on top of the world.
        for (int index = 0; index < unitCount; ++index) {
            GameObject unit;
            if ((unit = (GameObject) this.boardUnits.get(index)) != null) {
                unit.drawOverhead(g);
            }
        }

        if (GameScreen2.stages != null) {
            for (int index = 0; index < GameScreen2.stages.length; ++index) {
                int spare = 0;
                if (GameScreen2.stages[index] != null) {
                    GameScreen2.stages[index].draw(g);
                }
            }
        }

        EffectManager.frontList.drawAll(g);

        try {
            this.drawTexts(g);
        } catch (Exception e) {
        }

        // Particle fields are drawn only when the list is non-empty and Collision is not paused.
        if (GameScreen2.effectList.size() > 0 && !Collision.paused && GameScreen2.effectList.size() > 0) {
            for (int index = 0; index < GameScreen2.effectList.size(); ++index) {
                ParticleField field;
                if ((field = (ParticleField) GameScreen2.effectList.get(index)) != null) {
                    field.draw(g);
                }
            }
        }

        try {
            this.drawTargetInfo(g);
            GameCanvas.centerViewport(g);
        } catch (Exception e) {
        }

        this.paintHud(g);

        try {
            if (this == GameCanvas.currentScreen) {
                this.paintUnitBar(g);
            }
        } catch (Exception e) {
        }

        // The base screen paints after the HUD panels, and the ticker band goes on top of it.
        super.draw(g);
        if (this.tickerLines != null && this.tickerLines.size() > 0) {
            this.paintDialog(g);
        }

        GameCanvas.centerViewport(g);
        // The cutscene panel and its skip button need pointer input to be used, so they appear
        // only when the pointer is enabled.
        if (Collision.isCutscene() && GameCanvas.pointerEnabled) {
            this.cutscenePanel.draw(g);
            this.skipButton.draw(g);
        }

        GameCanvas.centerViewport(g);
        this.paintOverlayButtons(g);
        this.drawItemPopup(g);
        // In low-quality mode an open input box is always drawn; otherwise compactUi suppresses
        // it.
        if (Utils.lowQuality) {
            if (this.leftPressed) {
                this.chatBox.draw(g);
            }

            if (this.dirtyFlag) {
                this.attackQueue.draw(g);
            }
        } else {
            if (this.leftPressed && !Utils.compactUi) {
                this.chatBox.draw(g);
            }

            if (this.dirtyFlag && !Utils.compactUi) {
                this.attackQueue.draw(g);
            }
        }

        this.paintStatus(g);
        paintBanner(g);
        if (dialog != null) {
            dialog.draw(g, GameCanvas.screenWidth / 2 - 31, GameCanvas.screenHeight - 30);
        }

        drawEffectIcons(g);
        // healFrame selects the lower 19-pixel cell of the heal icon once animFrame2 passes 20, so
        // the icon alternates between two frames.
        int healFrame = 0;
        // The heal icon and chat lines show only when nothing is locked, the cooldown has run out,
        // chat is enabled, the player is not in mode 3, and this is the current screen. Any
        // selected unit must also report ready.
        if (!Collision.isLocked() && cooldown <= 0 && chatEnabled && !allowOwnerAction && GameScreen2.player.getMode() != 3 && GameCanvas.currentScreen == this && (this.selectedUnit == null || this.selectedUnit != null && this.selectedUnit.isReady())) {
            if (this.animFrame2 > 20) {
                healFrame = 1;
            }

            g.drawRegion(healIcon, 0, healFrame * 19, 18, 19, 0, GameCanvas.screenWidth - ScaledGraphics.getImageWidth(healIcon) - 5, 5, 0);

            try {
                (new String[1])[0] = "";
                Object lastLine = null;
                if (chatLines != null) {
                    // Lines are copied into a local array first, and the drawing loop reads only
                    // that copy.
                    String[] lines = new String[chatLines.length];
                    for (int line = 0; line < chatLines.length; ++line) {
                        lines[line] = chatLines[line];
                    }

                    // each line is drawn twice: a shadow one pixel off, then the text
                    for (int line = 0; line < lines.length; ++line) {
                        if (lines[line] != null && !lines[line].equals("")) {
                            // Each line sits (font height + 2) pixels below the previous one,
                            // starting 2 pixels from the top.
                            Fonts.shadowFont.drawString(g, lines[line], GameCanvas.screenWidth - ScaledGraphics.getImageWidth(healIcon) - 10 + 1, line * (Fonts.shadowFont.height + 2) + 1 + 2, 1, false);
                            Fonts.mainFont.drawString(g, lines[line], GameCanvas.screenWidth - ScaledGraphics.getImageWidth(healIcon) - 10, line * (Fonts.shadowFont.height + 2) + 2, 1, false);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        if (alertLevel > 0 && !allowOwnerAction && GameScreen2.player.getMode() != 3 && GameCanvas.currentScreen != null && GameCanvas.currentScreen.equals(this)) {
            int alertFrame = 0;
            // alertFrame uses the opposite phase from healFrame: its second 13-pixel cell shows
            // while animFrame2 is below 20.
            if (this.animFrame2 < 20) {
                alertFrame = 1;
            }

            g.drawRegion(alertIcon, 0, alertFrame * 13, 18, 13, 0, GameCanvas.screenWidth - 15 - 35, 45, 0);
        }

        this.drawHud(g);
        // In low-quality mode, a tiled fill covers the whole screen while particles are active on
        // a screen other than the list screen.
        if (Utils.lowQuality && GameCanvas.particles.active && GameCanvas.currentScreen != ListUtil.getScreen() && !allowOwnerAction) {
            g.fillTiled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }

        if (GameCanvas.pointerEnabled && GameCanvas.currentScreen == this) {
            this.drawOverlay(g);
        }

        this.paintTarget(g);
    }

    private void paintTarget(ScaledGraphics g) {
        ImageHolder holder;
        // DataCache.get may return null or a holder without an image; in either case nothing is
        // drawn.
        if (this.activeItemId != -1 && !allowOwnerAction && (holder = DataCache.get(this.activeItemId)) != null && holder.image != null) {
            g.drawImage(holder.image, 125, 2, 0);
            // The count is drawn next to the item image only when a saved state exists with a
            // positive count.
            if (BattleScreen.savedState != null && BattleScreen.savedState.count > 0) {
                TextRenderer.normal.drawString(g, new StringBuffer(String.valueOf(BattleScreen.savedState.count)).toString(), 143, 6, 0, false);
            }
        }
    }

    private static void paintBanner(ScaledGraphics g) {
        // The banner image is drawn only while autoPlay is set.
        if (!autoPlay) {
            return;
        }

        g.drawImage(imgBanner, GameCanvas.screenWidth - 104, 35, 0);
    }

    /**
     * The gold badge and status bars appear only when no cutscene, menu, overlay, sprite or effect
     * panel, battle screen, particles or input box is active, and this screen is current.
     */
    private void paintStatus(ScaledGraphics g) {
        if (Collision.isCutscene()) {
            return;
        }

        if (allowOwnerAction) {
            return;
        }

        if (GameCanvas.currentScreen != null && GameCanvas.currentScreen != this) {
            return;
        }

        if (this.menuState == 2) {
            return;
        }

        if (GameCanvas.sprites.visible) {
            return;
        }

        if (GameCanvas.effects.visible) {
            return;
        }

        if (BattleScreen.enabled) {
            return;
        }

        if (GameCanvas.overlay != null) {
            return;
        }

        if (!this.leftPressed && !this.dirtyFlag) {
            if (GameCanvas.particles.active) {
                return;
            }

            if (GameCanvas.currentScreen != null && GameCanvas.currentScreen != this) {
                return;
            }

            g.drawImage(imgBadge, 2, GameCanvas.screenHeight - 5 - 4, 0);
            // The gold text is placed 2 pixels right of the badge image, one pixel higher than the
            // badge.
            TextRenderer.highlight.drawString(g, new StringBuffer().append(goldAmount).toString(), 2 + ScaledGraphics.getImageWidth(imgBadge) + 2, GameCanvas.screenHeight - 5 - 5, 0, false);
            this.drawStatusBars(g);
        }
    }

    private void paintOverlayButtons(ScaledGraphics g) {
        // The hint button is shown only while the player's progress is below 10.
        if (GameScreen2.player.progress < 10 && this.hintButton != null) {
            this.hintButton.draw(g);
        }

        if (this.bottomButton != null && !allowOwnerAction && GameCanvas.currentScreen == this) {
            this.bottomButton.draw(g);
        }
    }

    private void paintDialog(ScaledGraphics g) {
        GameCanvas.centerViewport(g);
        if (!GameCanvas.pointerEnabled) {
            g.drawImage(MathUtil2.dialogFrame, 0, GameCanvas.screenHeight + 3, 36);
        }

        // Text is clipped to a band 20 pixels tall at the bottom of the screen, inset 15 pixels on
        // each side, so text scrolled beyond it is cut off.
        g.setClip(15, GameCanvas.screenHeight - 20, GameCanvas.screenWidth - 30, 20);
        String line = (String) this.tickerLines.get(0);
        TextRenderer.marquee.drawString(g, line, this.labelY, GameCanvas.screenHeight - 10 - TextRenderer.marquee.getHeight() / 2, 0, false);
        g.setClip(0, 0, GameCanvas.screenHeight, GameCanvas.screenWidth);
    }

    /**
     * The chat box is submitted first, then the whisper box. An empty chat text returns from the
     * whole method, so the whisper block is not reached on that call.
     */
    public final void onPressAction() {
        if (this.leftPressed) {
            // With pointer input the chat box is closed by clearing leftPressed; without it,
            // leftPressed stays set and the box remains open after sending.
            if (GameCanvas.pointerEnabled) {
                String text = this.chatBox.text;
                this.leftPressed = false;
                if (text.equals("")) {
                    return;
                }

                this.chatBox.setText("");
                sendChat(text);
                this.chatBox.active = true;
            } else {
                String text;
                if ((text = this.chatBox.text).equals("")) {
                    return;
                }

                this.chatBox.setText("");
                sendChat(text);
                this.chatBox.active = true;
            }
        }

        if (this.dirtyFlag) {
            String whisper = this.attackQueue.text;
            // dirtyFlag is cleared before the empty check, so even an empty whisper closes the
            // box.
            this.dirtyFlag = false;
            if (whisper.equals("")) {
                return;
            }

            this.attackQueue.setText("");
            this.attackQueue.active = false;
            PacketSender.getInstance().sendWhisper(whisper);
        }
    }

    private static void sendChat(String text) {
        // The old bubble is cleared before the new one is shown. The message then goes three ways:
        // a speech bubble over the player, a "name: text" line in the popup log, and the packet
        // sender.
        GameScreen2.player.bubbleText = null;
        showBubble(GameScreen2.player, text, 50);
        PopupScreen.getInstance().addMessage(new StringBuffer(String.valueOf(((Unit) GameScreen2.player).name)).append(": ").append(text).toString(), null);
        PacketSender.getInstance().sendChat(text);
        // Typing exactly "pchar" while Utils.soundEnabled is set also toggles Actor.debugCharInfo;
        // the text is still sent as normal chat.
        if (text != null && Utils.soundEnabled && text.equals("pchar")) {
            Actor.debugCharInfo = !Actor.debugCharInfo;
        }
    }

    // Shortens a count to a k/m/B suffix with at most one decimal.
    public static String formatCount(int value) {
        // The tenth digit is truncated, not rounded, and dropped when zero. 1,250,000 gives whole
        // 1 and tenth 12 % 10 = 2, so "1.2m"; 1,999 gives "1.9k"; 2,000,000 gives "2m". Values
        // below 1000, including negatives, come back as plain digits.
        if (value >= 1000000000) {
            int whole = value / 1000000000;
            int tenth;
            if ((tenth = value / 100000000 % 10) != 0) {
                return new StringBuffer(String.valueOf(whole)).append(".").append(tenth).append("B").toString();
            }
            return new StringBuffer(String.valueOf(whole)).append("B").toString();
        }
        if (value >= 1000000) {
            int whole = value / 1000000;
            int tenth;
            if ((tenth = value / 100000 % 10) != 0) {
                return new StringBuffer(String.valueOf(whole)).append(".").append(tenth).append("m").toString();
            }
            return new StringBuffer(String.valueOf(whole)).append("m").toString();
        }
        if (value >= 1000) {
            int whole = value / 1000;
            int tenth;
            if ((tenth = value / 100 % 10) != 0) {
                return new StringBuffer(String.valueOf(whole)).append(".").append(tenth).append("k").toString();
            }
            return new StringBuffer(String.valueOf(whole)).append("k").toString();
        }
        return new StringBuffer(String.valueOf(value)).toString();
    }

    private void paintHud(ScaledGraphics g) {
        // The HUD is skipped in a cutscene. It is also skipped with pointer input at a scale above
        // 1 outside low quality, while the current screen is the list screen.
        if (GameCanvas.pointerEnabled && ScaledGraphics.scale > 1 && !Utils.lowQuality && GameCanvas.currentScreen.equals(ListUtil.getScreen())) {
            return;
        }

        if (Collision.isCutscene()) {
            return;
        }

        GameCanvas.centerViewport(g);
        g.drawImage(hpBarFillImages[0], 0, 0, 20);
        // Each half of the bar-background image is drawn separately: the top half behind the HP
        // bar at y 4 and the bottom half behind the MP bar at y 15.
        g.drawRegion(hpBarFillImages[2], 0, 0, ScaledGraphics.getImageWidth(hpBarFillImages[2]), ScaledGraphics.getImageHeight(hpBarFillImages[2]) / 2, 0, 47, 4, 0);
        g.drawRegion(hpBarFillImages[2], 0, ScaledGraphics.getImageHeight(hpBarFillImages[2]) / 2, ScaledGraphics.getImageWidth(hpBarFillImages[2]), ScaledGraphics.getImageHeight(hpBarFillImages[2]) / 2, 0, 47, 15, 0);
        int hpWidth = 0;
        int mpWidth = 0;
        int spare = 0;
        if (GameScreen2.player.hp > 0 && GameScreen2.player.maxHp > 0) {
            // The fill is hp * 60 / maxHp pixels, clamped to 1..60. For example, hp 30 of 200
            // gives 9 pixels; hp 1 of 1000 computes 0 and is raised to 1, so any living player
            // shows a sliver.
            if ((hpWidth = GameScreen2.player.hp * 60 / GameScreen2.player.maxHp) <= 0) {
                hpWidth = 1;
            } else if (hpWidth > 60) {
                hpWidth = 60;
            }

            // The fill image is split the same way: its top half fills the HP bar and its bottom
            // half the MP bar, each one pixel inside its background.
            g.drawRegion(hpBarFillImages[1], 0, 0, hpWidth, ScaledGraphics.getImageHeight(hpBarFillImages[1]) / 2, 0, 48, 5, 0);
        }

        if (GameScreen2.player.mp > 0 && GameScreen2.player.maxMp > 0) {
            if ((mpWidth = GameScreen2.player.mp * 60 / GameScreen2.player.maxMp) <= 0) {
                mpWidth = 1;
            } else if (mpWidth > 60) {
                mpWidth = 60;
            }

            g.drawRegion(hpBarFillImages[1], 0, ScaledGraphics.getImageHeight(hpBarFillImages[1]) / 2, mpWidth, ScaledGraphics.getImageHeight(hpBarFillImages[1]) / 2, 0, 48, 16, 0);
        }

        // A negative scoreMode hides the two-sided score line.
        if (GameScreen2.player.scoreMode >= 0) {
            int[] score = GameScreen2.player.getScore();
            TextRenderer.labelFonts[0].drawString(g, new StringBuffer(String.valueOf(score[0])).append(" : ").append(score[1]).toString(), 5, 44, 0, false);
        }

        String status;
        // An empty status text hides both the status line and Actor.statusLine beneath it.
        if (!(status = GameScreen2.player.getStatusText()).equals("")) {
            TextRenderer.labelFonts[0].drawString(g, status, 5, 54, 0, false);
            TextRenderer.infoFonts[0].drawString(g, Actor.statusLine, 5, 68, 0, false);
        }

        // blinking counters
        if (GameCanvas.frameCount % 10 > 3) {
            if (GameScreen2.player.buffTime > 0) {
                g.drawImage(imgCounters[0], GameCanvas.screenWidth - 2, 39, 24);
            }

            if (GameScreen2.player.debuffTime > 0) {
                g.drawImage(imgCounters[1], GameCanvas.screenWidth - 2, 50, 24);
            }
        }

        GameCanvas.centerViewport(g);
        // The clip limits the portrait to the 30 by 34 frame box at the top left.
        g.setClip(5, 1, 30, 34);
        if (Utils.lowQuality || Utils.compactUi) {
            g.fillRect(0, 0, 0, 0);
        }

        GameScreen2.player.drawPortrait(g, 17, 60);
        GameCanvas.centerViewport(g);
        TextRenderer hpFont;
        if (this.alertTimer > 0 && this.alertKind == 1) {
            hpFont = TextRenderer.highlight;
        } else if (this.alertTimer > 0 && this.alertKind == 2) {
            hpFont = TextRenderer.warning;
        } else {
            hpFont = TextRenderer.normal;
        }

        // Both sides use formatCount, so large values show as short forms such as "1.2m/2m".
        hpFont.drawString(g, new StringBuffer(String.valueOf(formatCount(GameScreen2.player.hp))).append("/").append(formatCount(GameScreen2.player.maxHp)).toString(), 77, 5 + lostHp - 1 + 0, 2, false);
        TextRenderer mpFont = TextRenderer.normal;
        mpFont.drawString(g, new StringBuffer(String.valueOf(formatCount(GameScreen2.player.mp))).append("/").append(formatCount(GameScreen2.player.maxMp)).toString(), 77, 16 + lostHp - 1 + 0, 2, false);
        TextRenderer levelFont = TextRenderer.normal;
        levelFont.drawString(g, new StringBuffer(String.valueOf(GameScreen2.player.level)).append("+").append(GameScreen2.player.formatPercent()).toString(), 48, 25, 0, false);
        g.drawImage(gaugeImage, 36, 26, 0);
        if (GameScreen2.player.experience > 0) {
            // Width is experience / 10 scaled by hitTop percent, with integer division at each
            // step. For example, experience 450 with hitTop 80 gives 45 * 80 / 100 = 36 pixels,
            // and any experience below 10 gives a zero-width bar.
            int expWidth = GameScreen2.player.experience / 10 * this.hitTop / 100;
            if (Utils.compactUi) {
                g.setColor(0xFF23D323);
                g.fillRect(35, 34, expWidth, 1);
                g.setColor(0xFF0E5B1A);
                g.fillRect(35, 34, expWidth, 1);
            } else {
                g.setColor(0xFF23D323);
                g.fillRect(35, 34, expWidth, 1);
            }
        }

        if (this.bonusTimer > 0) {
            TextRenderer bonusFont = TextRenderer.normal;
            if (this.bonusKind == 1) {
                bonusFont = TextRenderer.warning;
            } else if (this.bonusKind == 2) {
                bonusFont = TextRenderer.highlight;
            } else if (this.bonusKind == 3) {
                bonusFont = TextRenderer.accent;
            }

            bonusFont.drawString(g, this.bonusText, 90, 25, 0, false);
        }
    }

    /**
     * The unit bar shares most of paintStatus's gates, and it clears the pending soft-key
     * highlight once the action has settled.
     */
    private void paintUnitBar(ScaledGraphics g) {
        if (this.menuState == 2) {
            return;
        }

        if (GameCanvas.sprites.visible) {
            return;
        }

        if (GameCanvas.effects.visible) {
            return;
        }

        if (BattleScreen.enabled) {
            return;
        }

        if (GameCanvas.overlay != null) {
            return;
        }

        if (!this.leftPressed && !this.dirtyFlag) {
            if (GameCanvas.particles.active) {
                return;
            }

            GameCanvas.centerViewport(g);
            if (GameCanvas.currentScreen != this) {
                return;
            }

            // Each slot sheet holds two frames stacked vertically, so drawing uses half the image
            // height.
            int slotHeight = ScaledGraphics.getImageHeight(boardPieces[3]) / 2;
            int slotWidth = ScaledGraphics.getImageWidth(boardPieces[3]);
            if (GameCanvas.pointerEnabled) {
                int padHeight = ScaledGraphics.getImageHeight(boardPieces[2]) / 2;
                int padWidth = ScaledGraphics.getImageWidth(boardPieces[2]);
                // Skill icons sit 6 pixels inside the pad's corner for slot 0 and 14 pixels
                // up-left of each slot position for the others; the arrays hold five entries,
                // matching the pad plus four slots.
                int[] iconX = new int[]{cursorTop + 6, cursorTileY - 14, slotX2 - 14, slotX3 - 14, slotX4 - 14};
                int[] iconY = new int[]{cursorTileX + 6, cursorRightY - 14, slotY2 - 14, slotY3 - 14, slotY4 - 14};

                // the lower half of each sheet is the idle frame, the upper half the pressed one
                g.drawRegion(boardPieces[2], 0, padHeight, padWidth, padHeight, 0, cursorTop + padWidth / 2, cursorTileX + padHeight / 2, 3);
                if (!Utils.lowQuality) {
                    // The pressed frame is chosen by SoftKeyBar.pendingAction, with different
                    // numbering per mode. Outside low quality 4 marks the pad and 5 to 8 the
                    // slots; in low quality 0 marks the pad and 1 to 4 the slots.
                    if (SoftKeyBar.pendingAction == 4) {
                        g.drawRegion(boardPieces[2], 0, 0, padWidth, padHeight, 0, cursorTop + padWidth / 2, cursorTileX + padHeight / 2, 3);
                    }
                } else if (SoftKeyBar.pendingAction == 0) {
                    g.drawRegion(boardPieces[2], 0, 0, padWidth, padHeight, 0, cursorTop + padWidth / 2, cursorTileX + padHeight / 2, 3);
                }

                g.drawRegion(boardPieces[3], 0, slotHeight, slotWidth, slotHeight, 0, cursorTileY, cursorRightY, 3);
                g.drawRegion(boardPieces[3], 0, slotHeight, slotWidth, slotHeight, 0, slotX2, slotY2, 3);
                g.drawRegion(boardPieces[3], 0, slotHeight, slotWidth, slotHeight, 0, slotX3, slotY3, 3);
                g.drawRegion(boardPieces[3], 0, slotHeight, slotWidth, slotHeight, 0, slotX4, slotY4, 3);
                if (!Utils.lowQuality) {
                    if (SoftKeyBar.pendingAction == 5) {
                        g.drawRegion(boardPieces[3], 0, 0, slotWidth, slotHeight, 0, cursorTileY, cursorRightY, 3);
                    }

                    if (SoftKeyBar.pendingAction == 6) {
                        g.drawRegion(boardPieces[3], 0, 0, slotWidth, slotHeight, 0, slotX2, slotY2, 3);
                    }

                    if (SoftKeyBar.pendingAction == 7) {
                        g.drawRegion(boardPieces[3], 0, 0, slotWidth, slotHeight, 0, slotX3, slotY3, 3);
                    }

                    if (SoftKeyBar.pendingAction == 8) {
                        g.drawRegion(boardPieces[3], 0, 0, slotWidth, slotHeight, 0, slotX4, slotY4, 3);
                    }
                } else {
                    if (SoftKeyBar.pendingAction == 1) {
                        g.drawRegion(boardPieces[3], 0, 0, slotWidth, slotHeight, 0, cursorTileY, cursorRightY, 3);
                    }

                    if (SoftKeyBar.pendingAction == 2) {
                        g.drawRegion(boardPieces[3], 0, 0, slotWidth, slotHeight, 0, slotX2, slotY2, 3);
                    }

                    if (SoftKeyBar.pendingAction == 3) {
                        g.drawRegion(boardPieces[3], 0, 0, slotWidth, slotHeight, 0, slotX3, slotY3, 3);
                    }

                    if (SoftKeyBar.pendingAction == 4) {
                        g.drawRegion(boardPieces[3], 0, 0, slotWidth, slotHeight, 0, slotX4, slotY4, 3);
                    }
                }

                if (this.touchPadButton != null && !allowOwnerAction && !Utils.lowQuality) {
                    this.touchPadButton.draw(g);
                }

                // The loop reads iconX and iconY by slot index, so BattleScreen.slots must have no
                // more than five entries.
                for (int slot = 0; slot < BattleScreen.slots.length; ++slot) {
                    if (slot == 0) {
                        // When the selected unit cannot be attacked, slot 0 shows imgTitle instead
                        // of its skill icon.
                        if (this.selectedUnit != null && !GameScreen2.player.isAttackable(this.selectedUnit) && !allowOwnerAction) {
                            g.drawImage(imgTitle, iconX[slot] + 3, iconY[slot] + 3, 0);
                        } else if (!Utils.lowQuality) {
                            BattleScreen.slots[slot].draw(g, iconX[slot] + 2, iconY[slot] + 2, 0);
                        } else {
                            // In low-quality mode each slot icon is drawn with its entry from
                            // offsets as the last argument instead of 0.
                            BattleScreen.slots[slot].draw(g, iconX[slot] + 2, iconY[slot] + 2, this.offsets[slot]);
                        }
                    } else if (!Utils.lowQuality) {
                        BattleScreen.slots[slot].draw(g, iconX[slot] + 2, iconY[slot] + 2, 0);
                    } else {
                        BattleScreen.slots[slot].draw(g, iconX[slot] + 2, iconY[slot] + 2, this.offsets[slot]);
                    }
                }
            } else {
                // Without pointer input the slots form a row 20 pixels above the bottom, one per
                // chatOffsetY entry used as the x position; BattleScreen.slots must be at least
                // that long.
                for (int slot = 0; slot < chatOffsetY.length; ++slot) {
                    BattleScreen.slots[slot].draw(g, chatOffsetY[slot], GameCanvas.screenHeight - 20, 0);
                    g.drawRegion(boardPieces[3], 0, slotHeight, slotWidth, slotHeight, 0, chatOffsetY[slot], GameCanvas.screenHeight - 20, 3);
                }
            }

            if (Utils.lowQuality) {
                for (int digit = 0; digit < this.digitLabelX.length; ++digit) {
                    TextRenderer.normal.drawString(g, new StringBuffer(String.valueOf(digit + 1)).toString(), this.digitLabelX[digit], cursorTileX + 41, 2, false);
                }
            }

            // The highlight is cleared only once actionState is no longer positive and comboCount
            // is zero, so a pressed slot stays lit while an action or combo is still running.
            if (SoftKeyBar.pendingAction != -1 && this.actionState <= 0 && this.comboCount == 0) {
                SoftKeyBar.pendingAction = -1;
            }

            if (!Collision.isCutscene() && GameCanvas.pointerEnabled) {
                // flagToggle picks which of the two imgButtons images is shown at the bottom
                // position.
                g.drawImage(imgButtons[this.flagToggle ? 1 : 0], bottomY, buttonY, 0);
            }
        }
    }

    // Picks a shade from the palette by how far delta lies below or above base.
    public static int pickColor(int delta, int base, byte tone) {
        // For tone 0 or 1 the palette index depends on how far delta lies from base, as measured
        // by Distance.absolute. Below base, distances of 15 or more, above 10, and above 5 give
        // indices 5, 4 and 3; above base, the same bands give 0, 1 and 2. A distance of 12 below
        // base selects index 4.
        if (tone == 0) {
            if (delta < base) {
                int distance;
                if ((distance = Distance.absolute(delta - base)) >= 15) {
                    return colorsB[5];
                }

                if (distance > 10) {
                    return colorsB[4];
                }

                if (distance > 5) {
                    return colorsB[3];
                }
            } else if (delta > base) {
                int distance;
                if ((distance = Distance.absolute(delta - base)) >= 15) {
                    return colorsB[0];
                }

                if (distance > 10) {
                    return colorsB[1];
                }

                if (distance > 5) {
                    return colorsB[2];
                }
            }

            // Equal values, and distances of 5 or less on either side, fall through to index 0,
            // the same shade as the far-above band.
            return colorsB[0];
        }
        if (tone == 1) {
            if (delta < base) {
                int distance;
                if ((distance = Distance.absolute(delta - base)) >= 15) {
                    return colorsAlt[5];
                }

                if (distance > 10) {
                    return colorsAlt[4];
                }

                if (distance > 5) {
                    return colorsAlt[3];
                }
            } else if (delta > base) {
                int distance;
                if ((distance = Distance.absolute(delta - base)) >= 15) {
                    return colorsAlt[0];
                }

                if (distance > 10) {
                    return colorsAlt[1];
                }

                if (distance > 5) {
                    return colorsAlt[2];
                }
            }

            return colorsAlt[0];
        }
        // Any tone other than 0 or 1 yields 0 rather than a palette entry.
        return 0;
    }
}
