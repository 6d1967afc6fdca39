/*
 * Draws one frame of the game world and its heads-up display, and sends typed chat or command
 * text. The draw method works in two passes. The first shifts the graphics by the camera position,
 * with a small random offset while shakeTime is positive, and paints map layers, ground
 * components, row-sorted map objects and entities, overlays and notices. The second paints the HUD
 * on top: status bar, skill bar, ticker, buttons, chat fields, currency, cast bar and alert icons.
 * Much of this reads static state that is set outside the class, such as player, notices and
 * overlayComponents. Those fields must be non-null before draw runs.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements ActionListener {
    public static String message;
    public int viewLeft;
    /**
     * viewTop and viewBottom are tile rows. The object pass in draw widens this range by a margin
     * of rows, while entities are drawn only for rows from viewTop to viewBottom + 2.
     */
    public int viewTop;
    public int viewRight;
    public int viewCenter;
    public int viewBottom;
    public int[] jitterX = {-1, 2, 1, -2};
    public int[] jitterY = {-3, 2, -1, 1};
    public int selectedIndex = -1;
    public static String pendingText;
    public static int state;
    public static boolean needsRefresh;
    public static boolean initialized;
    /**
     * draw walks this list once per frame in list order, tied to the row loop. Entities come out
     * in the right depth order only when the list is sorted by ascending posY.
     */
    public ObjectList entities = new ObjectList();
    public static ObjectList overlayComponents;
    public ObjectList groundComponents = new ObjectList();
    public int viewMode = 0;
    public boolean visible = true;
    public boolean hideScene = false;
    /**
     * While this is positive, each frame shifts the world by 0 or 1 pixel, so the scene jitters.
     */
    public int shakeTime;
    public int pressTimer;
    public static Image levelIcon;
    public static Image alertIcon;
    public static Image coinIcon;
    public static RandomGen random;
    public boolean chatOpen = false;
    public boolean commandOpen;
    public ChatInput chatInput = new ChatInput();
    public ChatInput commandInput = new ChatInput();
    public static Image[] notifyIcons;
    public static Image[] skillFrames;
    public static Image[] toggleIcons;
    public static Image[] barImages;
    public static Image blockedIcon;
    public static Image menuIcon;
    public static Image frameImage;
    public static Image panelImage;
    private boolean toggled;
    public Entity target;
    public static int currency;
    public static String[] menuLabels;
    public static byte alertCount;
    private static boolean hasNotice;
    public static boolean bonusActive;
    public static ObjectList notices;
    public static boolean hudHidden;
    public int dragState;
    public static PopupMenu popupMenu;
    /**
     * Compared against 20 by two icons in opposite directions. The menu icon uses frame 1 above 20
     * and the alert icon uses frame 1 below 20, so they blink out of step, and at exactly 20 both
     * show frame 0.
     */
    public int blinkTimer;
    /**
     * Any value other than -1 makes draw cover the screen with one solid colour before the world
     * is painted.
     */
    public int flashState;
    /**
     * While this is above zero, the menu icon and its labels are not drawn.
     */
    public static int menuLock;
    public String floatingLabel;
    public int labelColor;
    public int labelTimer;
    /**
     * While this timer is positive, hpFlashColor picks the font for the hp text: 1 gives
     * highlight, 2 gives alert, and anything else keeps plain.
     */
    public int hpFlashTimer;
    public int hpFlashColor;
    public static Image bonusIcon;
    public HudButton leftButton;
    public HudButton tutorialButton;
    public HudButton rightButton;
    public HudButton actionButton;
    public HudButton skillButton;
    public static CastBar castBar;
    /**
     * -1 means no item icon is drawn at the top of the screen.
     */
    public short activeItemId;
    /**
     * Touch-layout positions for the attack button (top-left based) and the four skill slots (used
     * as centres, with icons placed 14 pixels up and left).
     */
    public static int attackX;
    public static int attackY;
    public static int slot1X;
    public static int slot1Y;
    public static int slot2X;
    public static int slot2Y;
    public static int slot3X;
    public static int slot3Y;
    public static int slot4X;
    public static int slot4Y;
    public static int toggleX;
    public static int toggleY;
    /**
     * One state per skill slot, passed to each slot's draw on large screens only; on other screens
     * 0 is passed instead.
     */
    public int[] slotStates;
    /**
     * Full pixel width of the experience line under the level text, reached when exp is 1000.
     */
    public int expBarWidth;
    private int[] slotLabelX;
    /**
     * Horizontal position at which the first ticker message is drawn inside the clipped strip.
     */
    public int tickerX;
    public ObjectList queue;
    public static int barOffsetX;
    public static int barOffsetY;
    /**
     * One x position per skill slot in the non-touch layout; every slot sits at the same height,
     * 20 pixels above the bottom of the screen.
     */
    public static int[] slotX;
    /**
     * Palettes for getLevelColor; indices 0 to 5 are read, so each array needs at least six
     * entries.
     */
    public static int[] nameColors;
    public static int[] levelColors;
    /**
     * Map objects are drawn in the row pass only when this is 1.
     */
    public static int objectLayerMode;
    private Route route;
    private RouteView routeView;
    public ObjectList tickerMessages;
    /**
     * Entries may be null and are skipped when drawing.
     */
    public static TextEffect[] textEffects;
    public static Player player;
    public int frameCount;
    public boolean ready;

    /**
     * Order matters: later calls paint over earlier ones. The camera translation applies to
     * everything from the map layers through the notices, and the HUD calls after that paint over
     * the world. If visible is false nothing is drawn. If hideScene is true only the background is
     * drawn.
     */
    public final void draw(ScaledGraphics gfx) {
        if (!visible) {
            return;
        }
        MainCanvas.applyViewport(gfx);
        drawBackground(gfx);
        if (hideScene) {
            return;
        }
        if (flashState != -1) {
            gfx.setColor(-16333831);
            gfx.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        }
        int shake = 0;
        // RandomGen.nextInt(2) gives the shake offset. It is added to x and subtracted from y, so
        // the jitter is diagonal.
        if (shakeTime > 0) {
            shake = random.nextInt(2);
        }
        gfx.translate(-BaseScreen.cameraX + shake, -BaseScreen.cameraY - shake);
        // An exception from the base layer or tile drawing is swallowed, so the rest of the frame
        // still draws.
        try {
            drawLayer(gfx, 0);
            // 绘制地图元素
            Config3.drawTiles(gfx);
        } catch (Exception e) {
        }
        // The planned route is drawn only when the player has a path target and a route object
        // exists.
        if (player.pathTarget != null && route != null) {
            routeView.draw(gfx);
        }
        SpriteManager.enemies.draw(gfx);
        for (int i = 0; i < groundComponents.size(); i++) {
            BaseComponent component;
            if ((component = (BaseComponent) groundComponents.get(i)) != null) {
                component.draw(gfx);
            }
        }
        int objectIndex = 0;
        int entityIndex = 0;
        try {
            // Both lists are read through indices that persist across rows, so each list is
            // traversed once per frame rather than once per row.
            if (Config3.objects != null) {
                // map objects and entities are drawn row by row so that lower rows overlap upper ones
                for (int row = this.viewTop - (Rand.viewHeight / Config3.tileSize + 1); row < this.viewBottom
                        + (Rand.viewHeight / Config3.tileSize + 1); row++) {
                    if (objectLayerMode == 1) {
                        int count = Config3.objects.size();
                        PlacedSprite sprite;
                        // This stops at the first null entry. An object whose tileY is below the
                        // current row is passed over without drawing, so objects above the first
                        // scanned row are never drawn.
                        for (; objectIndex < count
                                && (sprite = (PlacedSprite) Config3.objects.get(objectIndex)) != null; objectIndex++) {
                            if (sprite.tileY == row) {
                                if (sprite.isOnScreen(BaseScreen.cameraX) && !sprite.hasEntry(1)) {
                                    LayerSet layer = null;
                                    // Layers are looked up by the row number followed directly by
                                    // tileX as one string, for example row 12 and tileX 3 give the
                                    // key "123". The layer's back part goes under the sprite and
                                    // its front part goes over it. Layers are skipped in debug
                                    // mode.
                                    if (!GameUtil.debugMode && (layer = (LayerSet) Config3.layers.get(new StringBuffer(
                                            String.valueOf(row)).append(sprite.tileX).toString())) != null) {
                                        layer.drawBack(gfx);
                                    }
                                    sprite.draw(gfx);
                                    if (!GameUtil.debugMode && layer != null) {
                                        layer.drawFront(gfx);
                                    }
                                }
                            } else if (sprite.tileY > row) {
                                break;
                            }
                        }
                    }
                    int count = entities.size();
                    // At the first visible row, every entity whose tile row (posY >> 4) is at or
                    // above that row is drawn. Entities on rows past viewBottom + 2 are never
                    // reached. Moving entities are skipped in this pass.
                    if (row >= this.viewTop && row <= this.viewBottom + 2) {
                        Entity entity;
                        for (; entityIndex < count
                                && (entity = (Entity) entities.get(entityIndex)).posY >> 4 <= row; entityIndex++) {
                            if (isVisible(entity) && !entity.moving) {
                                entity.draw(gfx);
                            }
                        }
                    }
                }
                Config3.drawTop(gfx);
            }
        } catch (Exception e) {
        }
        drawLayer(gfx, 1);
        drawMarkers(gfx);
        for (int i = 0; i < overlayComponents.size(); i++) {
            BaseComponent component;
            if ((component = (BaseComponent) overlayComponents.get(i)) != null) {
                component.draw(gfx);
            }
        }
        // Overlays for every entity are drawn after the whole world, so they stay above all
        // objects and other entities.
        int entityCount = entities.size();
        for (int i = 0; i < entityCount; i++) {
            Entity entity;
            if ((entity = (Entity) entities.get(i)) != null) {
                entity.drawOverlay(gfx);
            }
        }
        // 显示特效文字
        if (textEffects != null) {
            for (int i = 0; i < textEffects.length; i++) {
                if (textEffects[i] != null) {
                    textEffects[i].draw(gfx);
                }
            }
        }
        SpriteManager.overlays.draw(gfx);
        try {
            drawCombatEffects(gfx);
        } catch (Exception e) {
        }
        // Notices are skipped entirely while Config3.hidePopups is set.
        if (notices.size() > 0 && !Config3.hidePopups && notices.size() > 0) {
            for (int i = 0; i < notices.size(); i++) {
                Notice notice;
                if ((notice = (Notice) notices.get(i)) != null) {
                    notice.draw(gfx);
                }
            }
        }
        try {
            drawOverlayPanels(gfx);
            MainCanvas.applyViewport(gfx);
        } catch (Exception e) {
        }
        // 绘制状态栏
        drawStatusBar(gfx);
        try {
            if (this == MainCanvas.currentScreen) {
                drawSkillBar(gfx);
            }
        } catch (Exception e) {
        }
        super.draw(gfx);
        if (tickerMessages != null && tickerMessages.size() > 0) {
            drawTicker(gfx);
        }
        MainCanvas.applyViewport(gfx);
        if (Config3.isMapOpen() && MainCanvas.touchEnabled) {
            rightButton.draw(gfx);
            leftButton.draw(gfx);
        }
        MainCanvas.applyViewport(gfx);
        drawHints(gfx);
        drawMessages(gfx);
        // On large screens the chat and command fields show whenever they are open. On other
        // screens they are also hidden in compact mode.
        if (GameUtil.largeScreen) {
            if (chatOpen) {
                chatInput.draw(gfx);
            }
            if (commandOpen) {
                commandInput.draw(gfx);
            }
        } else {
            if (chatOpen && !GameUtil.compactMode) {
                chatInput.draw(gfx);
            }
            if (commandOpen && !GameUtil.compactMode) {
                commandInput.draw(gfx);
            }
        }
        drawCurrency(gfx);
        drawBonusIcon(gfx);
        if (castBar != null) {
            // Centred horizontally by a fixed 31-pixel half width, 30 pixels above the bottom. On
            // a 240-pixel-wide screen it starts at x = 89.
            castBar.draw(gfx, MainCanvas.screenWidth / 2 - 31, MainCanvas.screenHeight - 30);
        }
        drawAlerts(gfx);
        int frame = 0;
        // The menu icon shows only when nothing is loading, the menu is unlocked, a notice is
        // pending, the HUD is visible, the player is not in state 3, this screen is current, and
        // there is no target or the target is idle.
        if (!Config3.isLoading() && menuLock <= 0 && hasNotice && !hudHidden && player.getState() != 3
                && MainCanvas.currentScreen == this && (target == null || target != null && target.isIdle())) {
            if (blinkTimer > 20) {
                frame = 1;
            }
            // The icon sheet stacks 19-pixel-tall frames. frame * 19 selects the top or second
            // frame of an 18-pixel-wide strip.
            gfx.drawRegion(menuIcon, 0, frame * 19, 18, 19, 0,
                    MainCanvas.screenWidth - ScaledGraphics.getWidth(menuIcon) - 5, 5, 0);
            try {
                if (menuLabels != null) {
                    // The labels are copied first, and the copy is what gets drawn.
                    String[] labels = new String[menuLabels.length];
                    for (int i = 0; i < menuLabels.length; i++) {
                        labels[i] = menuLabels[i];
                    }
                    // Each non-empty label is drawn twice, first in the shadow font one pixel
                    // right and down, then in the main font. Rows are lineHeight + 2 apart, so
                    // with a line height of 10 the labels sit at y = 2, 14 and 26.
                    for (int i = 0; i < labels.length; i++) {
                        if (labels[i] != null && !labels[i].equals("")) {
                            UiFonts.shadow.drawString(gfx, labels[i],
                                    MainCanvas.screenWidth - ScaledGraphics.getWidth(menuIcon) - 10 + 1,
                                    i * (UiFonts.shadow.lineHeight + 2) + 1 + 2, 1, false);
                            UiFonts.main.drawString(gfx, labels[i],
                                    MainCanvas.screenWidth - ScaledGraphics.getWidth(menuIcon) - 10,
                                    i * (UiFonts.shadow.lineHeight + 2) + 2, 1, false);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        if (alertCount > 0 && !hudHidden && player.getState() != 3 && MainCanvas.currentScreen != null
                && MainCanvas.currentScreen.equals(this)) {
            int alertFrame = 0;
            if (blinkTimer < 20) {
                alertFrame = 1;
            }
            // Frames in this sheet are 13 pixels tall. The icon sits 50 pixels in from the right
            // edge at y = 45.
            gfx.drawRegion(alertIcon, 0, alertFrame * 13, 18, 13, 0, MainCanvas.screenWidth - 15 - 35, 45, 0);
        }
        drawPopups(gfx);
        if (GameUtil.largeScreen && MainCanvas.mainMenu.visible && MainCanvas.currentScreen != MenuScreen.getInstance()
                && !hudHidden) {
            // On large screens the scene is dimmed while the main menu is up over a screen other
            // than the menu screen.
            gfx.dimRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        }
        if (MainCanvas.touchEnabled && MainCanvas.currentScreen == this) {
            drawTouchControls(gfx);
        }
        drawActiveItem(gfx);
    }

    /**
     * Shows the active item's icon at a fixed position near the top. The item count is drawn
     * beside it only when it is above zero. Nothing is drawn when the id is -1, the HUD is hidden,
     * or the icon or its image is missing.
     */
    private void drawActiveItem(ScaledGraphics gfx) {
        IconEntry icon;
        if (activeItemId != -1 && !hudHidden && (icon = Icons.get(activeItemId)) != null && icon.image != null) {
            gfx.drawImage(icon.image, 125, 2, 0);
            if (Player.activeItem != null && Player.activeItem.count > 0) {
                BitmapFont.plain.drawString(gfx, new StringBuffer(String.valueOf(Player.activeItem.count)).toString(),
                        143, 6, 0, false);
            }
        }
    }

    private static void drawBonusIcon(ScaledGraphics gfx) {
        if (!bonusActive) {
            return;
        }
        gfx.drawImage(bonusIcon, MainCanvas.screenWidth - 104, 35, 0);
    }

    /**
     * Returns early while any map, dialog, popup, form, menu or other screen covers the game. The
     * coin total and quick info are drawn only when both chat and command input are closed.
     */
    private void drawCurrency(ScaledGraphics gfx) {
        if (Config3.isMapOpen()) {
            return;
        }
        if (hudHidden) {
            return;
        }
        if (MainCanvas.currentScreen != null && MainCanvas.currentScreen != this) {
            return;
        }
        if (viewMode == 2) {
            return;
        }
        if (MainCanvas.dialog.visible) {
            return;
        }
        if (MainCanvas.popup.visible) {
            return;
        }
        if (Player.inDialog) {
            return;
        }
        if (MainCanvas.activeForm != null) {
            return;
        }
        if (!chatOpen && !commandOpen) {
            if (MainCanvas.mainMenu.visible) {
                return;
            }
            if (MainCanvas.currentScreen != null && MainCanvas.currentScreen != this) {
                return;
            }
            gfx.drawImage(coinIcon, 2, MainCanvas.screenHeight - 5 - 4, 0);
            // The currency is printed in full, not shortened by formatNumber.
            BitmapFont.highlight.drawString(gfx, new StringBuffer().append(currency).toString(),
                    2 + ScaledGraphics.getWidth(coinIcon) + 2, MainCanvas.screenHeight - 5 - 5, 0, false);
            drawQuickInfo(gfx);
            return;
        }
    }

    private void drawHints(ScaledGraphics gfx) {
        // The tutorial button is shown only for the first ten tutorial steps (0 to 9).
        if (player.tutorialStep < 10 && tutorialButton != null) {
            tutorialButton.draw(gfx);
        }
        if (actionButton != null && !hudHidden && MainCanvas.currentScreen == this) {
            actionButton.draw(gfx);
        }
    }

    /**
     * Only the first queued message is drawn. Clipping to a strip 15 pixels in from each side and
     * 20 pixels high at the bottom cuts the text off at the strip edges. The clip is then reset to
     * the whole screen so later drawing is not cut.
     */
    private void drawTicker(ScaledGraphics gfx) {
        MainCanvas.applyViewport(gfx);
        if (!MainCanvas.touchEnabled) {
            gfx.drawImage(Rand.barImage, 0, MainCanvas.screenHeight + 3, 36);
        }
        gfx.setClip(15, MainCanvas.screenHeight - 20, MainCanvas.screenWidth - 30, 20);
        String text = (String) tickerMessages.get(0);
        BitmapFont.ticker.drawString(gfx, text, tickerX,
                MainCanvas.screenHeight - 10 - BitmapFont.ticker.getHeight() / 2, 0, false);
        gfx.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    }

    /**
     * Handles chat first, then command input. An empty chat text returns from the whole method, so
     * an open command line is not submitted in that same call.
     */
    public final void submitChat() {
        if (chatOpen) {
            // With touch input the chat field closes even when the text is empty. Without touch it
            // stays open after sending.
            if (MainCanvas.touchEnabled) {
                String text = chatInput.text;
                chatOpen = false;
                if (text.equals("")) {
                    return;
                }
                chatInput.setText("");
                sendChatMessage(text);
                chatInput.active = true;
            } else {
                String text;
                if ((text = chatInput.text).equals("")) {
                    return;
                }
                chatInput.setText("");
                sendChatMessage(text);
                chatInput.active = true;
            }
        }
        // After sending, the command line is closed, cleared and made inactive. Its text goes to
        // the server as a command, not as chat.
        if (commandOpen) {
            String text = commandInput.text;
            commandOpen = false;
            if (text.equals("")) {
                return;
            }
            commandInput.setText("");
            commandInput.active = false;
            Connection.getInstance().sendCommand(text);
        }
    }

    /**
     * Shows the text as a speech bubble over the player (the value 50 is passed to showSpeech),
     * logs it as "name: text", and sends it to the server. In debug mode the exact text "pchar"
     * also toggles Globals.showCharInfo, and it is still sent as chat.
     */
    private static void sendChatMessage(String text) {
        player.pendingMessage = null;
        showSpeech(player, text, 50);
        ChatLog.getInstance().add(
                new StringBuffer(String.valueOf(((Actor) player).name)).append(": ").append(text).toString(), null);
        Connection.getInstance().sendChat(text);
        if (text != null && GameUtil.debugMode && text.equals("pchar")) {
            Globals.showCharInfo = !Globals.showCharInfo;
        }
    }

    // Shortens large values to one decimal with a k, m or B suffix
    public static String formatNumber(int value) {
        if (value >= 1000000000) {
            int whole = value / 1000000000;
            int tenth;
            // The tenth digit is cut off, not rounded. 1,250,000,000 gives "1.2B", and an exact
            // 2,000,000,000 gives "2B".
            if ((tenth = value / 100000000 % 10) != 0) {
                return new StringBuffer(String.valueOf(whole)).append(".").append(tenth).append("B").toString();
            }
            return new StringBuffer(String.valueOf(whole)).append("B").toString();
        }
        if (value >= 1000000) {
            int whole = value / 1000000;
            int tenth;
            // For example, 1,250,000 gives whole 1 and tenth 12 % 10 = 2, so "1.2m". The value
            // 1,999,999 gives "1.9m".
            if ((tenth = value / 100000 % 10) != 0) {
                return new StringBuffer(String.valueOf(whole)).append(".").append(tenth).append("m").toString();
            }
            return new StringBuffer(String.valueOf(whole)).append("m").toString();
        }
        if (value >= 1000) {
            int whole = value / 1000;
            int tenth;
            // A value of 1,050 gives "1k" with no decimal shown, because its tenth digit is 0.
            if ((tenth = value / 100 % 10) != 0) {
                return new StringBuffer(String.valueOf(whole)).append(".").append(tenth).append("k").toString();
            }
            return new StringBuffer(String.valueOf(whole)).append("k").toString();
        }
        // Values under 1000, including negative ones, are returned unchanged as plain digits.
        return new StringBuffer(String.valueOf(value)).toString();
    }

    private void drawStatusBar(ScaledGraphics gfx) {
        // Hidden on scaled-up touch screens that are not large while the menu screen is current,
        // and whenever a map is open.
        if (MainCanvas.touchEnabled && ScaledGraphics.scale > 1 && !GameUtil.largeScreen
                && MainCanvas.currentScreen.equals(MenuScreen.getInstance())) {
            return;
        }
        if (Config3.isMapOpen()) {
            return;
        }
        MainCanvas.applyViewport(gfx);
        gfx.drawImage(barImages[0], 0, 0, 20);
        // barImages[2] holds both bar backgrounds stacked. The top half is drawn for hp at y = 4
        // and the bottom half for mp at y = 15.
        gfx.drawRegion(barImages[2], 0, 0, ScaledGraphics.getWidth(barImages[2]),
                ScaledGraphics.getHeight(barImages[2]) / 2, 0, 47, 4, 0);
        gfx.drawRegion(barImages[2], 0, ScaledGraphics.getHeight(barImages[2]) / 2,
                ScaledGraphics.getWidth(barImages[2]), ScaledGraphics.getHeight(barImages[2]) / 2, 0, 47, 15, 0);
        if (player.hp > 0 && player.maxHp > 0) {
            int width;
            // The fill is 60 pixels at most and at least 1 pixel while hp is positive. For
            // example, hp 45 of 120 gives 45 * 60 / 120 = 22 pixels.
            if ((width = player.hp * 60 / player.maxHp) <= 0) {
                width = 1;
            } else if (width > 60) {
                width = 60;
            }
            gfx.drawRegion(barImages[1], 0, 0, width, ScaledGraphics.getHeight(barImages[1]) / 2, 0, 48, 5, 0);
        }
        if (player.mp > 0 && player.maxMp > 0) {
            int width;
            // The mp fill uses the lower half of barImages[1] with the same 1 to 60 clamp. Nothing
            // is drawn at zero mp.
            if ((width = player.mp * 60 / player.maxMp) <= 0) {
                width = 1;
            } else if (width > 60) {
                width = 60;
            }
            gfx.drawRegion(barImages[1], 0, ScaledGraphics.getHeight(barImages[1]) / 2, width,
                    ScaledGraphics.getHeight(barImages[1]) / 2, 0, 48, 16, 0);
        }
        if (player.scoreMode >= 0) {
            int[] scores = player.getScores();
            BitmapFont.smallFonts[0].drawString(gfx,
                    new StringBuffer(String.valueOf(scores[0])).append(" : ").append(scores[1]).toString(), 5, 44, 0,
                    false);
        }
        String status;
        // The status text and the global status line below it appear only when getStatusText
        // returns a non-empty string.
        if (!(status = player.getStatusText()).equals("")) {
            BitmapFont.smallFonts[0].drawString(gfx, status, 5, 54, 0, false);
            BitmapFont.tinyFonts[0].drawString(gfx, Globals.statusLine, 5, 68, 0, false);
        }
        // The mail and quest icons blink. They show on ticks whose remainder mod 10 is 4 to 9,
        // which is six of every ten ticks.
        if (MainCanvas.tick % 10 > 3) {
            if (player.mailCount > 0) {
                gfx.drawImage(notifyIcons[0], MainCanvas.screenWidth - 2, 39, 24);
            }
            if (player.questCount > 0) {
                gfx.drawImage(notifyIcons[1], MainCanvas.screenWidth - 2, 50, 24);
            }
        }
        MainCanvas.applyViewport(gfx);
        // Limits the portrait to a 30 by 34 box at the top left.
        gfx.setClip(5, 1, 30, 34);
        if (GameUtil.largeScreen || GameUtil.compactMode) {
            gfx.fillRect(0, 0, 0, 0);
        }
        player.drawPortrait(gfx, 17, 60);
        MainCanvas.applyViewport(gfx);
        BitmapFont hpFont = BitmapFont.plain;
        if (hpFlashTimer > 0) {
            if (hpFlashColor == 1) {
                hpFont = BitmapFont.highlight;
            } else if (hpFlashColor == 2) {
                hpFont = BitmapFont.alert;
            }
        }
        hpFont.drawString(gfx, new StringBuffer(String.valueOf(formatNumber(player.hp))).append("/")
                .append(formatNumber(player.maxHp)).toString(), 77, 5 + barOffsetY - 1 + 0, 2, false);
        BitmapFont.plain.drawString(gfx, new StringBuffer(String.valueOf(formatNumber(player.mp))).append("/")
                .append(formatNumber(player.maxMp)).toString(), 77, 16 + barOffsetY - 1 + 0, 2, false);
        BitmapFont.plain.drawString(gfx, new StringBuffer(String.valueOf(player.level)).append("+")
                .append(player.getLevelBonus()).toString(), 48, 25, 0, false);
        gfx.drawImage(levelIcon, 36, 26, 0);
        if (player.exp > 0) {
            // exp is divided by 10 before scaling, so 1000 fills expBarWidth. With exp 500 and
            // width 30 the line is 50 * 30 / 100 = 15 pixels.
            int width = player.exp / 10 * expBarWidth / 100;
            if (GameUtil.compactMode) {
                // In compact mode the same one-pixel line is filled twice, and the second colour
                // is the one left showing.
                gfx.setColor(-14429405);
                gfx.fillRect(35, 34, width, 1);
                gfx.setColor(-15836390);
                gfx.fillRect(35, 34, width, 1);
            } else {
                gfx.setColor(-14429405);
                gfx.fillRect(35, 34, width, 1);
            }
        }
        if (labelTimer > 0) {
            // labelColor picks the font: 1 is alert, 2 highlight, 3 special, and any other value
            // is plain.
            BitmapFont labelFont = BitmapFont.plain;
            if (labelColor == 1) {
                labelFont = BitmapFont.alert;
            } else if (labelColor == 2) {
                labelFont = BitmapFont.highlight;
            } else if (labelColor == 3) {
                labelFont = BitmapFont.special;
            }
            labelFont.drawString(gfx, floatingLabel, 90, 25, 0, false);
        }
    }

    /**
     * Skips drawing while dialogs, popups, forms, the menu or open chat or command input are
     * showing, or when another screen is current. The touch layout draws an attack button and four
     * slot frames. The keypad layout draws one frame per slotX entry along the bottom.
     */
    private void drawSkillBar(ScaledGraphics gfx) {
        if (viewMode == 2) {
            return;
        }
        if (MainCanvas.dialog.visible) {
            return;
        }
        if (MainCanvas.popup.visible) {
            return;
        }
        if (Player.inDialog) {
            return;
        }
        if (MainCanvas.activeForm != null) {
            return;
        }
        if (!chatOpen && !commandOpen) {
            if (MainCanvas.mainMenu.visible) {
                return;
            }
            MainCanvas.applyViewport(gfx);
            if (MainCanvas.currentScreen != this) {
                return;
            }
            // each frame image holds the pressed state on top and the normal state below
            int slotHeight = ScaledGraphics.getHeight(skillFrames[3]) / 2;
            int slotWidth = ScaledGraphics.getWidth(skillFrames[3]);
            if (MainCanvas.touchEnabled) {
                // The attack frame image also stacks its pressed half on top and its normal half
                // below. The normal half is always drawn, and the pressed half goes over it when
                // its button is held.
                int attackHeight = ScaledGraphics.getHeight(skillFrames[2]) / 2;
                int attackWidth = ScaledGraphics.getWidth(skillFrames[2]);
                int[] iconX = {attackX + 6, slot1X - 14, slot2X - 14, slot3X - 14, slot4X - 14};
                int[] iconY = {attackY + 6, slot1Y - 14, slot2Y - 14, slot3Y - 14, slot4Y - 14};
                gfx.drawRegion(skillFrames[2], 0, attackHeight, attackWidth, attackHeight, 0,
                        attackX + attackWidth / 2, attackY + attackHeight / 2, 3);
                // Button codes depend on the layout. On smaller screens 4 is attack and 5 to 8 are
                // slots one to four. On large screens 0 is attack and 1 to 4 are the slots, so
                // code 4 means attack on one layout and slot four on the other.
                if (!GameUtil.largeScreen) {
                    if (InputState.pressedButton == 4) {
                        gfx.drawRegion(skillFrames[2], 0, 0, attackWidth, attackHeight, 0,
                                attackX + attackWidth / 2, attackY + attackHeight / 2, 3);
                    }
                } else if (InputState.pressedButton == 0) {
                    gfx.drawRegion(skillFrames[2], 0, 0, attackWidth, attackHeight, 0,
                            attackX + attackWidth / 2, attackY + attackHeight / 2, 3);
                }
                gfx.drawRegion(skillFrames[3], 0, slotHeight, slotWidth, slotHeight, 0, slot1X, slot1Y, 3);
                gfx.drawRegion(skillFrames[3], 0, slotHeight, slotWidth, slotHeight, 0, slot2X, slot2Y, 3);
                gfx.drawRegion(skillFrames[3], 0, slotHeight, slotWidth, slotHeight, 0, slot3X, slot3Y, 3);
                gfx.drawRegion(skillFrames[3], 0, slotHeight, slotWidth, slotHeight, 0, slot4X, slot4Y, 3);
                if (!GameUtil.largeScreen) {
                    if (InputState.pressedButton == 5) {
                        gfx.drawRegion(skillFrames[3], 0, 0, slotWidth, slotHeight, 0, slot1X, slot1Y, 3);
                    }
                    if (InputState.pressedButton == 6) {
                        gfx.drawRegion(skillFrames[3], 0, 0, slotWidth, slotHeight, 0, slot2X, slot2Y, 3);
                    }
                    if (InputState.pressedButton == 7) {
                        gfx.drawRegion(skillFrames[3], 0, 0, slotWidth, slotHeight, 0, slot3X, slot3Y, 3);
                    }
                    if (InputState.pressedButton == 8) {
                        gfx.drawRegion(skillFrames[3], 0, 0, slotWidth, slotHeight, 0, slot4X, slot4Y, 3);
                    }
                } else {
                    if (InputState.pressedButton == 1) {
                        gfx.drawRegion(skillFrames[3], 0, 0, slotWidth, slotHeight, 0, slot1X, slot1Y, 3);
                    }
                    if (InputState.pressedButton == 2) {
                        gfx.drawRegion(skillFrames[3], 0, 0, slotWidth, slotHeight, 0, slot2X, slot2Y, 3);
                    }
                    if (InputState.pressedButton == 3) {
                        gfx.drawRegion(skillFrames[3], 0, 0, slotWidth, slotHeight, 0, slot3X, slot3Y, 3);
                    }
                    if (InputState.pressedButton == 4) {
                        gfx.drawRegion(skillFrames[3], 0, 0, slotWidth, slotHeight, 0, slot4X, slot4Y, 3);
                    }
                }
                if (skillButton != null && !hudHidden && !GameUtil.largeScreen) {
                    skillButton.draw(gfx);
                }
                for (int i = 0; i < Player.skillSlots.length; i++) {
                    if (i == 0) {
                        // Slot 0 is the attack slot. It shows the blocked icon instead when there
                        // is a target the player cannot attack and the HUD is visible.
                        if (target != null && !player.canAttack(target) && !hudHidden) {
                            gfx.drawImage(blockedIcon, iconX[i] + 3, iconY[i] + 3, 0);
                        } else if (!GameUtil.largeScreen) {
                            Player.skillSlots[i].draw(gfx, iconX[i] + 2, iconY[i] + 2, 0);
                        } else {
                            Player.skillSlots[i].draw(gfx, iconX[i] + 2, iconY[i] + 2, slotStates[i]);
                        }
                    } else if (!GameUtil.largeScreen) {
                        Player.skillSlots[i].draw(gfx, iconX[i] + 2, iconY[i] + 2, 0);
                    } else {
                        Player.skillSlots[i].draw(gfx, iconX[i] + 2, iconY[i] + 2, slotStates[i]);
                    }
                }
            } else {
                // Each slot icon is drawn before its frame, so the frame's normal half overlays
                // the icon.
                for (int i = 0; i < slotX.length; i++) {
                    Player.skillSlots[i].draw(gfx, slotX[i], MainCanvas.screenHeight - 20, 0);
                    gfx.drawRegion(skillFrames[3], 0, slotHeight, slotWidth, slotHeight, 0, slotX[i],
                            MainCanvas.screenHeight - 20, 3);
                }
            }
            if (GameUtil.largeScreen) {
                // Numbers 1, 2, 3 and so on are drawn under the slots at slotLabelX positions, 41
                // pixels below attackY.
                for (int i = 0; i < slotLabelX.length; i++) {
                    BitmapFont.plain.drawString(gfx, new StringBuffer(String.valueOf(i + 1)).toString(), slotLabelX[i],
                            attackY + 41, 2, false);
                }
            }
            // The pressed highlight is released only once pressTimer has run out and no drag is in
            // progress. Until then it keeps showing on following frames.
            if (InputState.pressedButton != -1 && pressTimer <= 0 && dragState == 0) {
                InputState.pressedButton = -1;
            }
            if (!Config3.isMapOpen() && MainCanvas.touchEnabled) {
                // The toggle icon has two images, picked by the toggled flag.
                gfx.drawImage(toggleIcons[toggled ? 1 : 0], toggleX, toggleY, 0);
            }
            return;
        }
    }

    // Picks a colour from the palette by how far apart the two levels are
    public static int getLevelColor(int level, int otherLevel, byte palette) {
        // When level is lower, the difference picks index 5 (15 or more), 4 (11 to 14) or 3 (6 to
        // 10). When level is higher it picks 0, 1 or 2 for the same bands. Equal levels and gaps
        // of 5 or less fall through to index 0. For example, level 20 against 32 gives a
        // difference of 12, so index 4.
        if (palette == 0) {
            if (level < otherLevel) {
                int diff;
                if ((diff = MathUtil.abs(level - otherLevel)) >= 15) {
                    return nameColors[5];
                }
                if (diff > 10) {
                    return nameColors[4];
                }
                if (diff > 5) {
                    return nameColors[3];
                }
            } else if (level > otherLevel) {
                int diff;
                if ((diff = MathUtil.abs(level - otherLevel)) >= 15) {
                    return nameColors[0];
                }
                if (diff > 10) {
                    return nameColors[1];
                }
                if (diff > 5) {
                    return nameColors[2];
                }
            }
            return nameColors[0];
        }
        // Same bands as palette 0, read from levelColors.
        if (palette == 1) {
            if (level < otherLevel) {
                int diff;
                if ((diff = MathUtil.abs(level - otherLevel)) >= 15) {
                    return levelColors[5];
                }
                if (diff > 10) {
                    return levelColors[4];
                }
                if (diff > 5) {
                    return levelColors[3];
                }
            } else if (level > otherLevel) {
                int diff;
                if ((diff = MathUtil.abs(level - otherLevel)) >= 15) {
                    return levelColors[0];
                }
                if (diff > 10) {
                    return levelColors[1];
                }
                if (diff > 5) {
                    return levelColors[2];
                }
            }
            return levelColors[0];
        }
        // Any palette other than 0 or 1 returns 0.
        return 0;
    }
}
