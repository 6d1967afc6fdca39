/*
 * Paints the in-game screen each frame and handles the text inputs and number formatting that the
 * screen's HUD needs. draw works back to front: it clears, scrolls, and shakes the world view,
 * then draws backdrop tiles and game objects row by row, then overlays, HUD bars, the control bar,
 * dialog, text inputs and status icons. Many steps are skipped on shared static state such as
 * allowSelfTarget, Backdrop.isOpen(), MainCanvas.currentScreen and GameUtil.compactLayout.
 * flushPendingInput sends typed chat or name text through PacketSender, formatCount shortens the
 * HP and SP numbers, and pickColor maps the gap between two values to an entry of a color table.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GameScreen extends UiScreen implements EventListener
{
    public static String pendingText;
    public int cursorX2;
    public int cursorY;
    public int comboCount;
    public int scoreGain;
    public int lastX;
    public int frameCounter2;
    public int[] dirX = new int[] {-1, 2, 1, -2};
    public int[] dirY = new int[] {-3, 2, -1, 1};
    public int lastDir = -1;
    public static String lastMessage;
    public static int frameCounter3;
    public static boolean paused2;
    public static boolean clampedY;
    /**
     * Game objects drawn by draw. The row pass expects them ordered by row (y >> 4), because it
     * walks the list once across all rows.
     */
    public ObjectList sprites = new ObjectList();
    public static ObjectList activeList;
    public ObjectList bullets = new ObjectList();
    public int phase = 0;
    public boolean active = true;
    public boolean busy = false;
    public int shakeTicks;
    public int cooldown;
    public static Image barFrame;
    public static Image cursorImage2;
    public static Image khuImage;
    public static RandomGenerator randomSource;
    public boolean chatInputActive = false;
    public boolean confirmPending;
    public ActionButton chatInput = new ActionButton();
    public ActionButton nameInput = new ActionButton();
    public static Image[] starImages;
    public static Image[] kFrames;
    public static Image[] buttonImages;
    public static Image[] hpImages;
    public static Image selectImage;
    public static Image closeButton;
    public static Image color1Image;
    public static Image bannerImage;
    private boolean dirtyFlag;
    public GameObject currentMonster;
    public static int gold;
    public static String[] messageLines;
    public static byte alertLevel;
    private static boolean helpShown;
    public static boolean paused;
    public static ObjectList floatingTexts;
    public static boolean allowSelfTarget;
    public int attackCount;
    public static ObjectTable inventoryEntries;
    public int animTick;
    public int selectedSlot;
    public static int delayTicks;
    public String infoText;
    public int infoType;
    public int flashTimer;
    public int infoLevel;
    public int infoKind;
    public static Image bonusImage;
    public MenuItem2 buttonA;
    public MenuItem2 helpMenu;
    public MenuItem2 buttonB;
    public MenuItem2 bottomButton;
    public MenuItem2 buttonD;
    public static CountdownTimer menu;
    public short selectedItem;
    public static int pendingCount;
    public static int cancelY;
    public static int helpX;
    public static int helpY;
    public static int closeX;
    public static int closeY;
    public static int helpX2;
    public static int helpY2;
    public static int exitX;
    public static int exitY;
    public static int iconX;
    public static int iconY;
    /**
     * Per-slot frame numbers, used to paint InputScreen.slots only in the compact layout.
     */
    public int[] slotFrames;
    public int barScale;
    /**
     * X positions of the number labels drawn under the control buttons in the compact layout;
     * labels count up from 1.
     */
    private int[] labelXs;
    public int dialogX;
    public ObjectList dialogLines;
    public static int flashCount;
    public static int lineSpacing;
    /**
     * In the keypad layout of drawUnitBar these values are used as the x positions of the bottom
     * slots, one per slot, so InputScreen.slots needs at least this many entries.
     */
    public static int[] barColors;
    /**
     * Color table read by pickColor for index 0; it needs at least six entries, because indices 0
     * to 5 are read.
     */
    public static int[] damageTable;
    public static int[] secondaryColors;
    public static int lastAction;
    private Point cursorSource;
    private SpriteAnimation cursorRender;
    /**
     * Dialog messages; drawDialog shows only element 0, so the queue's owner decides when the next
     * message appears.
     */
    public ObjectList messageQueue2;
    public static SpriteEffect[] buildings;
    public static InputScreen player;
    public int idleTicks;
    public boolean autoMode;

    /**
     * Paints the full frame in a fixed order, and each later call covers earlier ones, so moving a
     * call changes what is visible. When inactive it draws nothing. When busy it only resets the
     * viewport and calls writeRandomState.
     */
    public final void draw(ScaledGraphics gfx)
    {
        if (!this.active)
        {
            return;
        }

        MainCanvas.resetViewport(gfx);
        // Runs before the busy check, so it happens on busy frames too.
        GameScreen.writeRandomState(gfx);

        if (this.busy)
        {

            return;
        }

        // A selected slot (not -1) fills the whole screen with one solid color before any world
        // drawing.
        if (this.selectedSlot != -1)
        {
            gfx.setColor(-16333831);
            gfx.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        }

        int shake = 0;

        // While shakeTicks is positive, a value from randomSource.nextInt(2) is added to x and
        // subtracted from y in the translate below, so the world jitters diagonally.
        if (this.shakeTicks > 0)
        {
            shake = randomSource.nextInt(2);
        }

        // The negative hoverIndex and activeIndex act as the camera scroll, and everything drawn
        // until the next resetViewport is in world coordinates.
        gfx.translate(-UiScreen.hoverIndex + shake, -UiScreen.activeIndex - shake);

        // Failures in the back layer are caught so the rest of the frame still draws.
        try
        {
            this.drawSprites(gfx, 0);
            Backdrop.drawBack(gfx);
        }
        catch (Exception ignored)
        {
            ;
        }

        // The cursor effect needs both a player sprite and a cursor source.
        if (player.sprite != null && this.cursorSource != null)
        {
            this.cursorRender.draw(gfx);
        }

        SpriteLayer.lowLayer.drawAll(gfx);

        // Null entries in bullets are skipped; every other entry is drawn as a Widget.
        for (int idx = 0; idx < this.bullets.size(); ++idx)
        {
            Widget perPlayer;

            if ((perPlayer = (Widget)this.bullets.get(idx)) != null)
            {
                perPlayer.draw(gfx);
            }
        }

        // Both indices persist across rows, so Backdrop.sprites and this.sprites are each walked
        // once for the whole pass. An entry whose row comes before one already passed is not
        // drawn.
        int widgetIdx = 0;
        int objectIdx = 0;

        try
        {
            if (Backdrop.sprites != null)
            {
                // Draw row by row so tiles and objects overlap in depth order
                int mx = this.cursorY - (Rand.scrollPos / Backdrop.tileSize + 1);

                while (true)
                {
                    // drawFront runs once, after the last row, so it covers every tile and object
                    // of the pass.
                    if (mx >= this.frameCounter2 + (Rand.scrollPos / Backdrop.tileSize + 1))
                    {
                        Backdrop.drawFront(gfx);
                        break;
                    }

                    // Backdrop sprites take part in the row pass only when lastAction is 1.
                    if (lastAction == 1)
                    {
                        int spriteCount = Backdrop.sprites.size();

                        for (Sprite iconSprite; widgetIdx < spriteCount; widgetIdx++)
                        {
                            if ((iconSprite = (Sprite)Backdrop.sprites.get(widgetIdx)) == null)
                            {
                                break;
                            }

                            // A sprite is drawn only on its own row, when visible at hoverIndex
                            // and not flagged 1. Sprites on earlier rows are passed over.
                            if (iconSprite.tileY == mx)
                            {
                                if (iconSprite.isVisibleAt(UiScreen.hoverIndex) && !iconSprite.isFlagged(1))
                                {
                                    EntityLayer entityLayer = null;

                                    // The layer key joins the row and tileX as decimal text with
                                    // no separator, so row 12 and column 3 give "123". With
                                    // GameUtil.soundOn off, the layer's back part goes under the
                                    // sprite and its front part over it.
                                    if (!GameUtil.soundOn && (entityLayer = (EntityLayer)Backdrop.layers.get(new StringBuffer().append(mx).append(iconSprite.tileX).toString())) != null)
                                    {
                                        entityLayer.drawBack(gfx);
                                    }

                                    iconSprite.draw(gfx);

                                    if (!GameUtil.soundOn && entityLayer != null)
                                    {
                                        entityLayer.drawFront(gfx);
                                    }
                                }
                            }
                            else if (iconSprite.tileY > mx)
                            {
                                // Stops at the first sprite of a later row and leaves widgetIdx on
                                // it for that row.
                                break;
                            }
                        }
                    }

                    int objectCount = this.sprites.size();

                    // Rows outside cursorY to frameCounter2 + 2 draw no objects and do not advance
                    // objectIdx. So objects above cursorY are all drawn on row cursorY, and
                    // objects below the last allowed row are never drawn here.
                    if (mx < this.cursorY || mx > this.frameCounter2 + 2)
                    {
                        mx++;
                        continue;
                    }

                    for (GameObject obj; objectIdx < objectCount; objectIdx++)
                    {
                        // An object's row is y >> 4, which is y / 16 for non-negative y: y 100
                        // gives row 6. A null entry throws here, and the catch below then drops
                        // the remaining rows and drawFront.
                        if ((obj = (GameObject)this.sprites.get(objectIdx)).y >> 4 > mx)
                        {
                            break;
                        }

                        // Objects that are off screen or dead are skipped in the row pass, but
                        // their overlays are still drawn further down.
                        if (isOnScreen(obj) && !obj.dead)
                        {
                            obj.draw(gfx);
                        }
                    }

                    mx++;
                }
            }
        }
        catch (Exception ignored)
        {
            ;
        }

        // The second drawSprites pass (argument 1) and the unit marker go above the whole row
        // pass.
        this.drawSprites(gfx, 1);
        this.drawUnitMarker(gfx);

        for (int activeIdx = 0; activeIdx < activeList.size(); ++activeIdx)
        {
            Widget activeWidget;
            if ((activeWidget = (Widget)activeList.get(activeIdx)) != null)
            {
                activeWidget.draw(gfx);
            }
        }

        Object unusedRef = null;

        GameObject idxNode;
        int nodeCount = this.sprites.size();
        // Overlays are drawn for every non-null object, with no screen or dead check, so they sit
        // above every object body.
        for (int nodeIdx = 0; nodeIdx < nodeCount; ++nodeIdx)
        {
            if ((idxNode = (GameObject)this.sprites.get(nodeIdx)) != null)
            {
                idxNode.drawOverlay(gfx);
            }
        }

        // Null entries of buildings are skipped.
        if (buildings != null)
        {
            for (int buildingIdx = 0; buildingIdx < buildings.length; ++buildingIdx)
            {
                int unusedIndex = 0;

                if (buildings[buildingIdx] != null)
                {
                    buildings[buildingIdx].draw(gfx);
                }
            }
        }

        // The high sprite layer sits above overlays and buildings but below text slots and HUD.
        SpriteLayer.highLayer.drawAll(gfx);

        try
        {
            this.drawTextSlots(gfx);
        }
        catch (Exception ignored)
        {
            ;
        }

        // Particle systems in floatingTexts are painted only while Backdrop is not locked.
        if (floatingTexts.size() > 0 && !Backdrop.locked && floatingTexts.size() > 0)
        {
            for (int ftNode = 0; ftNode < floatingTexts.size(); ++ftNode)
            {
                ParticleSystem particles;

                if ((particles = (ParticleSystem)floatingTexts.get(ftNode)) != null)
                {
                    particles.paint(gfx);
                }
            }
        }

        try
        {
            // If drawUnitInfo throws, the reset here is skipped; drawResourceBar resets the
            // viewport itself before it draws its bars.
            this.drawUnitInfo(gfx);
            MainCanvas.resetViewport(gfx);
        }
        catch (Exception ignored)
        {
            ;
        }

        this.drawResourceBar(gfx);

        try
        {
            // The control bar appears only while this screen is the current one.
            if (this == MainCanvas.currentScreen)
            {
                this.drawUnitBar(gfx);
            }
        }
        catch (Exception ignored)
        {
            ;
        }

        // The parent screen draws after the HUD and before the dialog line, so the dialog covers
        // it.
        super.draw(gfx);

        if (this.messageQueue2 != null && this.messageQueue2.size() > 0)
        {
            this.drawDialog(gfx);
        }

        MainCanvas.resetViewport(gfx);

        // The two on-screen buttons appear only with pointer input and an open backdrop;
        // drawUnitBar shows its own icon button in the opposite backdrop state.
        if (Backdrop.isOpen() && MainCanvas.hasPointerEvents)
        {
            this.buttonB.paint(gfx);
            this.buttonA.paint(gfx);
        }

        MainCanvas.resetViewport(gfx);
        this.drawPanels(gfx);
        this.paintPopup(gfx);

        // In the compact layout an active input is always drawn; otherwise it is drawn only when
        // GameUtil.wideScreen is off.
        if (GameUtil.compactLayout)
        {
            if (this.chatInputActive)
            {
                this.chatInput.draw(gfx);
            }

            if (this.confirmPending)
            {
                this.nameInput.draw(gfx);
            }
        }
        else
        {
            if (this.chatInputActive && !GameUtil.wideScreen)
            {
                this.chatInput.draw(gfx);
            }

            if (this.confirmPending && !GameUtil.wideScreen)
            {
                this.nameInput.draw(gfx);
            }
        }

        this.drawHintPrompt(gfx);
        drawBonusBadge(gfx);

        if (menu != null)
        {
            menu.drawTimer(gfx, MainCanvas.screenWidth / 2 - 31, MainCanvas.screenHeight - 30);
        }

        drawParticles(gfx);
        int iconFrame = 0;

        // The close icon needs all of these: backdrop idle, no delay, helpShown set, no
        // self-target mode, player state not 3, this screen current, and no current monster or a
        // live one. animTick above 20 picks frame 1, an 18 by 19 cell stacked vertically, so frame
        // 1 starts at source y 19.
        if (!Backdrop.isBusy() && delayTicks <= 0 && helpShown && !allowSelfTarget && player.getState() != 3 && MainCanvas.currentScreen == this && (this.currentMonster == null || this.currentMonster != null && this.currentMonster.isAlive()))
        {
            if (this.animTick > 20)
            {
                iconFrame = 1;
            }

            gfx.drawRegion(closeButton, 0, iconFrame * 19, 18, 19, 0, MainCanvas.screenWidth - ScaledGraphics.imageWidth(closeButton) - 5, 5, 0);

            try
            {
                String[] helpLines = new String[1];
                helpLines[0] = "";
                Object unusedText = null;

                // Each non-empty line is drawn twice, in shadowFont one pixel right and down and
                // then in textFont. Line y is index * (lineHeight + 2) + 2, so with lineHeight 10
                // the third line sits at y 26.
                if (messageLines != null)
                {
                    String[] lines = new String[messageLines.length];

                    int lineIdx;

                    for (lineIdx = 0; lineIdx < messageLines.length; ++lineIdx)
                    {
                        lines[lineIdx] = messageLines[lineIdx];
                    }

                    for (lineIdx = 0; lineIdx < lines.length; ++lineIdx)
                    {
                        if (lines[lineIdx] != null && !lines[lineIdx].equals(""))
                        {
                            Assets.shadowFont.drawText(gfx, lines[lineIdx], MainCanvas.screenWidth - ScaledGraphics.imageWidth(closeButton) - 10 + 1, lineIdx * (Assets.shadowFont.lineHeight + 2) + 1 + 2, 1, false);
                            Assets.textFont.drawText(gfx, lines[lineIdx], MainCanvas.screenWidth - ScaledGraphics.imageWidth(closeButton) - 10, lineIdx * (Assets.shadowFont.lineHeight + 2) + 0 + 2, 1, false);
                        }
                    }
                }
            }
            catch (Exception ignored)
            {
                ;
            }
        }

        // The alert icon uses frame 1 while animTick is below 20, the opposite phase from the
        // close icon, so the two blink out of step. Its frames are 13 pixels high.
        if (alertLevel > 0 && !allowSelfTarget && player.getState() != 3 && MainCanvas.currentScreen != null && MainCanvas.currentScreen.equals(this))
        {
            iconFrame = 0;

            if (this.animTick < 20)
            {
                iconFrame = 1;
            }

            gfx.drawRegion(cursorImage2, 0, iconFrame * 13, 18, 13, 0, MainCanvas.screenWidth - 15 - 35, 45, 0);
        }

        this.paintHud(gfx);

        // The whole-screen tiled fill happens only in the compact layout with a modal actor list,
        // when the current screen is not GameOptions and self-target mode is off. Both paths then
        // draw the pointer HUD and the selected item.
        if (!GameUtil.compactLayout || !MainCanvas.actors.modal || MainCanvas.currentScreen == GameOptions.getInstance() || allowSelfTarget)
        {

            if (MainCanvas.hasPointerEvents && MainCanvas.currentScreen == this)
            {
                this.drawHud(gfx);
            }

            this.drawSelectedInfo(gfx);
            return;
        }

        gfx.fillTiled(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

        if (MainCanvas.hasPointerEvents && MainCanvas.currentScreen == this)
        {
            this.drawHud(gfx);
        }

        this.drawSelectedInfo(gfx);
    }

    /**
     * Shows the selected item's icon at (125, 2). Nothing is drawn when selectedItem is -1, in
     * self-target mode, or when the registry has no image for it. A positive pending action count
     * is written beside the icon at (143, 6).
     */
    private void drawSelectedInfo(ScaledGraphics gfx)
    {
        ImageSlot icon;

        if (this.selectedItem != -1 && !allowSelfTarget && (icon = IconRegistry.lookup(this.selectedItem)) != null && icon.image != null)
        {
            gfx.drawImage(icon.image, 125, 2, 0);

            if (InputScreen.pendingAction != null && InputScreen.pendingAction.count > 0)
            {
                AltFontSet.baseFont.drawText(gfx, new StringBuffer().append(InputScreen.pendingAction.count).toString(), 143, 6, 0, false);
            }
        }
    }

    /**
     * Draws the bonus image 104 pixels from the right edge only while the static paused flag is
     * set.
     */
    private static void drawBonusBadge(ScaledGraphics gfx)
    {
        if (!paused)
        {
            return;
        }
        else
        {
            gfx.drawImage(bonusImage, MainCanvas.screenWidth - 104, 35, 0);
            return;
        }
    }

    /**
     * Draws the gold counter with khuImage at the bottom left and then the spawn queue; any one of
     * the guards below hides all three. The gold text starts 2 pixels after the image: x = 2 +
     * image width + 2.
     */
    private void drawHintPrompt(ScaledGraphics gfx)
    {
        if (Backdrop.isOpen())
        {
            return;
        }

        if (allowSelfTarget)
        {
            return;
        }

        if (MainCanvas.currentScreen != null && MainCanvas.currentScreen != this)
        {
            return;
        }

        if (this.phase == 2)
        {
            return;
        }

        if (MainCanvas.effectLayer.active)
        {
            return;
        }

        if (MainCanvas.particles.active)
        {
            return;
        }

        if (InputScreen.soundOn)
        {
            return;
        }

        if (MainCanvas.overlay != null)
        {
            return;
        }

        if (this.chatInputActive || this.confirmPending)
        {
            return;
        }

        if (MainCanvas.actors.modal)
        {
            return;
        }

        if (MainCanvas.currentScreen != null && MainCanvas.currentScreen != this)
        {
            return;
        }

        gfx.drawImage(khuImage, 2, MainCanvas.screenHeight - 5 - 4, 0);
        AltFontSet.altFontA.drawText(gfx, (new StringBuffer()).append(gold).toString(), 2 + ScaledGraphics.imageWidth(khuImage) + 2, MainCanvas.screenHeight - 5 - 5, 0, false);
        this.drawSpawnQueue(gfx);
    }

    /**
     * The help menu is shown only while player.actionLevel is below 10. The bottom button needs
     * this screen to be current and self-target mode off.
     */
    private void drawPanels(ScaledGraphics gfx)
    {
        if (player.actionLevel < 10 && this.helpMenu != null)
        {
            this.helpMenu.paint(gfx);
        }

        if (this.bottomButton != null && !allowSelfTarget && MainCanvas.currentScreen == this)
        {
            this.bottomButton.paint(gfx);
        }
    }

    /**
     * Shows the first queued message in a 20-pixel strip at the bottom, clipped 15 pixels in from
     * each side. The text starts at dialogX and is centered on y = screenHeight - 10. The panel
     * image is drawn only without pointer input.
     */
    private void drawDialog(ScaledGraphics gfx)
    {
        MainCanvas.resetViewport(gfx);

        if (!MainCanvas.hasPointerEvents)
        {
            gfx.drawImage(Rand.panelImage, 0, MainCanvas.screenHeight + 3, 36);
        }

        gfx.setClip(15, MainCanvas.screenHeight - 20, MainCanvas.screenWidth - 30, 20);
        String msgText = (String) this.messageQueue2.get(0);
        AltFontSet.titleFont.drawText(gfx, msgText, this.dialogX, MainCanvas.screenHeight - 10 - AltFontSet.titleFont.getHeight() / 2, 0, false);
        gfx.setClip(0, 0, MainCanvas.screenHeight, MainCanvas.screenWidth);
    }

    /**
     * Sends typed text in two steps, chat first and then the name input. An empty chat text
     * returns at once, so the name input is not handled in that call. With pointer input
     * chatInputActive is cleared before the empty check; with keys it stays set.
     */
    public final void flushPendingInput()
    {
        if (this.chatInputActive)
        {
            String param;

            if (MainCanvas.hasPointerEvents)
            {
                param = this.chatInput.text;
                this.chatInputActive = false;

                if (param.equals(""))
                {
                    return;
                }

                this.chatInput.setText("");
                submitChat(param);
                this.chatInput.submitted = true;
            }
            else
            {
                if ((param = this.chatInput.text).equals(""))
                {
                    return;
                }

                this.chatInput.setText("");
                submitChat(param);
                this.chatInput.submitted = true;
            }
        }

        if (this.confirmPending)
        {
            String user = this.nameInput.text;
            // The confirm flag is cleared even when the name is empty, so an empty entry closes
            // the prompt without sending. Unlike chat, the input is marked not submitted after
            // sending.
            this.confirmPending = false;

            if (user.equals(""))
            {
                return;
            }

            this.nameInput.setText("");
            this.nameInput.submitted = false;
            PacketSender.getInstance().sendText(user);
        }
    }

    /**
     * Clears the player's target, shows the text in a 50-tick bubble, logs it as "label: text" and
     * sends it. player must be a BattleUnit for the label cast. With GameUtil.soundOn, the text
     * "pchar" also toggles CharacterEntry.flagged.
     */
    private static void submitChat(String text)
    {
        player.selectTarget = null;
        showBubble(player, text, 50);
        SubScreen.getInstance().addMessage((new StringBuffer()).append(((BattleUnit)player).label).append(": ").append(text).toString(), null);
        PacketSender.getInstance().sendChat(text);

        if (text != null && GameUtil.soundOn && text.equals("pchar"))
        {
            CharacterEntry.flagged = !CharacterEntry.flagged;
        }
    }

    /**
     * Shortens a count with a B, m or k suffix and at most one decimal. The decimal is cut off,
     * not rounded, and is left out when it is 0. Example: 1,250,000 gives sub 1 and 1250000 /
     * 100000 % 10 = 2, so "1.2m". 1,050 gives "1k", and 999 stays "999". Negative values are
     * printed as they are.
     */
    public static String formatCount(int count)
    {
        int sub;

        if (count >= 1000000000)
        {
            sub = count / 1000000000;

            if ((count = count / 100000000 % 10) != 0)
            {
                return (new StringBuffer()).append(sub).append(".").append(count).append("B").toString();
            }

            return (new StringBuffer()).append(sub).append("B").toString();
        }
        else if (count >= 1000000)
        {
            sub = count / 1000000;

            if ((count = count / 100000 % 10) != 0)
            {
                return (new StringBuffer()).append(sub).append(".").append(count).append("m").toString();
            }

            return (new StringBuffer()).append(sub).append("m").toString();
        }
        else
        {
            if (count >= 1000)
            {
                sub = count / 1000;

                if ((count = count / 100 % 10) != 0)
                {
                    return (new StringBuffer()).append(sub).append(".").append(count).append("k").toString();
                }
                else
                {
                    return (new StringBuffer()).append(sub).append("k").toString();
                }
            }

            return (new StringBuffer()).append(count).toString();
        }
    }

    /**
     * Draws the top-left status panel: HP and SP bars, numeric readouts, target counts, status
     * text, buff stars, portrait, level and gauge line, and any flashing info text. It is skipped
     * when the backdrop is open, or on a scaled pointer screen outside the compact layout while
     * GameOptions is current.
     */
    private void drawResourceBar(ScaledGraphics gfx)
    {
        if (MainCanvas.hasPointerEvents && ScaledGraphics.scale > 1 && !GameUtil.compactLayout && MainCanvas.currentScreen.equals(GameOptions.getInstance()))
        {
            return;
        }
        else
        {
            if (Backdrop.isOpen())
            {
                return;
            }

            MainCanvas.resetViewport(gfx);
            // hpImages[2] holds two stacked bar frames, drawn at y 4 and y 15; hpImages[1] holds
            // the HP fill in its top half and the SP fill in its bottom half.
            gfx.drawImage(hpImages[0], 0, 0, 20);
            gfx.drawRegion(hpImages[2], 0, 0, ScaledGraphics.imageWidth(hpImages[2]), ScaledGraphics.imageHeight(hpImages[2]) / 2, 0, 47, 4, 0);
            gfx.drawRegion(hpImages[2], 0, ScaledGraphics.imageHeight(hpImages[2]) / 2, ScaledGraphics.imageWidth(hpImages[2]), ScaledGraphics.imageHeight(hpImages[2]) / 2, 0, 47, 15, 0);
            int hp = 0;
            int mp = 0;
            int width = 0;

            if (player.currentHp > 0 && player.maxHp > 0)
            {
                // Fill width is currentHp * 60 / maxHp, clamped to 1..60. Example: 45 of 200 gives
                // 2700 / 200 = 13 pixels. The product leaves int range when currentHp is above
                // 35,791,394, and the negative result is clamped to 1.
                if ((hp = player.currentHp * 60 / player.maxHp) <= 0)
                {
                    hp = 1;
                }
                else if (hp > 60)
                {
                    hp = 60;
                }

                gfx.drawRegion(hpImages[1], 0, 0, hp, ScaledGraphics.imageHeight(hpImages[1]) / 2, 0, 48, 5, 0);
            }

            if (player.stamina > 0 && player.maxSp > 0)
            {
                // The SP fill uses the same 60-pixel scale and the same clamping as HP.
                if ((mp = player.stamina * 60 / player.maxSp) <= 0)
                {
                    mp = 1;
                }
                else if (mp > 60)
                {
                    mp = 60;
                }

                gfx.drawRegion(hpImages[1], 0, ScaledGraphics.imageHeight(hpImages[1]) / 2, mp, ScaledGraphics.imageHeight(hpImages[1]) / 2, 0, 48, 16, 0);
            }

            // The two counts are written as "a : b" only while a target index is set (0 or more).
            if (player.selectedTarget >= 0)
            {
                int[] counts = player.getCounts();
                AltFontSet.labelFonts[0].drawText(gfx, (new StringBuffer()).append(counts[0]).append(" : ").append(counts[1]).toString(), 5, 44, 0, false);
            }

            String portrait;

            if (!(portrait = player.getStatusText()).equals(""))
            {
                AltFontSet.labelFonts[0].drawText(gfx, portrait, 5, 54, 0, false);
                AltFontSet.valueFonts[0].drawText(gfx, CharacterEntry.name, 5, 68, 0, false);
            }

            // The buff stars blink, shown when frameCounter % 10 is 4 to 9, which is six frames
            // out of every ten.
            if (MainCanvas.frameCounter % 10 > 3)
            {
                if (player.buffCountA > 0)
                {
                    gfx.drawImage(starImages[0], MainCanvas.screenWidth - 2, 39, 24);
                }

                if (player.buffCountB > 0)
                {
                    gfx.drawImage(starImages[1], MainCanvas.screenWidth - 2, 50, 24);
                }
            }

            MainCanvas.resetViewport(gfx);
            // The portrait is clipped to a 30 by 34 box at (5, 1).
            gfx.setClip(5, 1, 30, 34);

            if (!(!GameUtil.compactLayout && !GameUtil.wideScreen))
            {
                gfx.fillRect(0, 0, 0, 0);
            }

            player.drawPortrait(gfx, 17, 60);
            MainCanvas.resetViewport(gfx);
            AltFontSet hp_font = AltFontSet.baseFont;

            // Only the HP readout changes font with infoKind, and only while infoLevel is
            // positive; the SP and level lines always use baseFont.
            if (this.infoLevel > 0)
            {
                if (this.infoKind == 1)
                {
                    hp_font = AltFontSet.altFontA;
                }
                else if (this.infoKind == 2)
                {
                    hp_font = AltFontSet.altFontB;
                }
            }

            hp_font.drawText(gfx, (new StringBuffer()).append(formatCount(player.currentHp)).append("/").append(formatCount(player.maxHp)).toString(), 77, 5 + lineSpacing - 1 + 0, 2, false);
            AltFontSet mp_font;
            (mp_font = AltFontSet.baseFont).drawText(gfx, (new StringBuffer()).append(formatCount(player.stamina)).append("/").append(formatCount(player.maxSp)).toString(), 77, 16 + lineSpacing - 1 + 0, 2, false);
            AltFontSet level_font;
            (level_font = AltFontSet.baseFont).drawText(gfx, (new StringBuffer()).append(player.level).append("+").append(player.formatPercent()).toString(), 48, 25, 0, false);
            gfx.drawImage(barFrame, 36, 26, 0);

            int xpWidth;

            if (player.gauge > 0)
            {
                // Line width is gauge / 10 * barScale / 100, dividing by 10 first. Example: gauge
                // 500 and barScale 60 give 50 * 60 / 100 = 30 pixels.
                xpWidth = player.gauge / 10 * this.barScale / 100;

                if (GameUtil.wideScreen)
                {
                    gfx.setColor(-14429405);
                    gfx.fillRect(35, 34, xpWidth, 1);
                    gfx.setColor(-15836390);
                    gfx.fillRect(35, 34, xpWidth, 1);
                }
                else
                {
                    gfx.setColor(-14429405);
                    gfx.fillRect(35, 34, xpWidth, 1);
                }
            }

            // While flashTimer is positive, infoText is drawn at (90, 25) in the font chosen by
            // infoType: 1, 2 and 3 pick alternate fonts, anything else uses baseFont.
            if (this.flashTimer > 0)
            {
                AltFontSet xp_font = AltFontSet.baseFont;

                if (this.infoType == 1)
                {
                    xp_font = AltFontSet.altFontB;
                }
                else if (this.infoType == 2)
                {
                    xp_font = AltFontSet.altFontA;
                }
                else if (this.infoType == 3)
                {
                    xp_font = AltFontSet.altFontC;
                }

                xp_font.drawText(gfx, this.infoText, 90, 25, 0, false);
            }
        }
    }

    /**
     * Draws the action buttons and their slots. Each button image holds two stacked halves, with
     * the bottom half drawn first. The top half covers a button when ControlBar.selectedIndex is 4
     * to 8 outside the compact layout, or 0 to 4 in it. The viewport is reset before the
     * current-screen check.
     */
    private void drawUnitBar(ScaledGraphics gfx)
    {
        if (this.phase == 2)
        {
            return;
        }

        if (MainCanvas.effectLayer.active)
        {
            return;
        }

        if (MainCanvas.particles.active)
        {
            return;
        }

        if (InputScreen.soundOn)
        {
            return;
        }

        if (MainCanvas.overlay != null)
        {
            return;
        }

        if (this.chatInputActive || this.confirmPending)
        {
            return;
        }

        if (MainCanvas.actors.modal)
        {
            return;
        }

        MainCanvas.resetViewport(gfx);

        if (MainCanvas.currentScreen != this)
        {
            return;
        }

        int imageHeight = ScaledGraphics.imageHeight(kFrames[3]) / 2;
        int imageWidth = ScaledGraphics.imageWidth(kFrames[3]);

        if (MainCanvas.hasPointerEvents)
        {
            int cancelHeight = ScaledGraphics.imageHeight(kFrames[2]) / 2;
            int cancelWidth = ScaledGraphics.imageWidth(kFrames[2]);
            // Slot 0 sits 6 pixels inside the cancel button's top-left corner. The other slots sit
            // 14 pixels up and left of their button positions, since buttons are drawn centered
            // there. InputScreen.slots must not be longer than these five entries.
            int[] slotX = new int[] {pendingCount + 6, helpX - 14, closeX - 14, helpX2 - 14, exitX - 14};
            int[] slotY = new int[] {cancelY + 6, helpY - 14, closeY - 14, helpY2 - 14, exitY - 14};
            gfx.drawRegion(kFrames[2], 0, cancelHeight, cancelWidth, cancelHeight, 0, pendingCount + cancelWidth / 2, cancelY + cancelHeight / 2, 3);

            // The top half of each frame image is the highlighted state
            if (!GameUtil.compactLayout)
            {
                if (ControlBar.selectedIndex == 4)
                {
                    gfx.drawRegion(kFrames[2], 0, 0, cancelWidth, cancelHeight, 0, pendingCount + cancelWidth / 2, cancelY + cancelHeight / 2, 3);
                }
            }
            else if (ControlBar.selectedIndex == 0)
            {
                gfx.drawRegion(kFrames[2], 0, 0, cancelWidth, cancelHeight, 0, pendingCount + cancelWidth / 2, cancelY + cancelHeight / 2, 3);
            }

            gfx.drawRegion(kFrames[3], 0, imageHeight, imageWidth, imageHeight, 0, helpX, helpY, 3);
            gfx.drawRegion(kFrames[3], 0, imageHeight, imageWidth, imageHeight, 0, closeX, closeY, 3);
            gfx.drawRegion(kFrames[3], 0, imageHeight, imageWidth, imageHeight, 0, helpX2, helpY2, 3);
            gfx.drawRegion(kFrames[3], 0, imageHeight, imageWidth, imageHeight, 0, exitX, exitY, 3);

            if (!GameUtil.compactLayout)
            {
                if (ControlBar.selectedIndex == 5)
                {
                    gfx.drawRegion(kFrames[3], 0, 0, imageWidth, imageHeight, 0, helpX, helpY, 3);
                }

                if (ControlBar.selectedIndex == 6)
                {
                    gfx.drawRegion(kFrames[3], 0, 0, imageWidth, imageHeight, 0, closeX, closeY, 3);
                }

                if (ControlBar.selectedIndex == 7)
                {
                    gfx.drawRegion(kFrames[3], 0, 0, imageWidth, imageHeight, 0, helpX2, helpY2, 3);
                }

                if (ControlBar.selectedIndex == 8)
                {
                    gfx.drawRegion(kFrames[3], 0, 0, imageWidth, imageHeight, 0, exitX, exitY, 3);
                }
            }
            else
            {
                if (ControlBar.selectedIndex == 1)
                {
                    gfx.drawRegion(kFrames[3], 0, 0, imageWidth, imageHeight, 0, helpX, helpY, 3);
                }

                if (ControlBar.selectedIndex == 2)
                {
                    gfx.drawRegion(kFrames[3], 0, 0, imageWidth, imageHeight, 0, closeX, closeY, 3);
                }

                if (ControlBar.selectedIndex == 3)
                {
                    gfx.drawRegion(kFrames[3], 0, 0, imageWidth, imageHeight, 0, helpX2, helpY2, 3);
                }

                if (ControlBar.selectedIndex == 4)
                {
                    gfx.drawRegion(kFrames[3], 0, 0, imageWidth, imageHeight, 0, exitX, exitY, 3);
                }
            }

            if (this.buttonD != null && !allowSelfTarget && !GameUtil.compactLayout)
            {
                this.buttonD.paint(gfx);
            }

            for (int i = 0; i < InputScreen.slots.length; ++i)
            {
                if (i == 0)
                {
                    // Slot 0 shows selectImage in place of its normal content when the current
                    // monster cannot be targeted by the player and self-target mode is off.
                    if (this.currentMonster != null && !player.canTarget(this.currentMonster) && !allowSelfTarget)
                    {
                        gfx.drawImage(selectImage, slotX[i] + 3, slotY[i] + 3, 0);
                    }
                    else if (!GameUtil.compactLayout)
                    {
                        InputScreen.slots[i].paint(gfx, slotX[i] + 2, slotY[i] + 2, 0);
                    }
                    else
                    {
                        InputScreen.slots[i].paint(gfx, slotX[i] + 2, slotY[i] + 2, this.slotFrames[i]);
                    }
                }
                else if (!GameUtil.compactLayout)
                {
                    InputScreen.slots[i].paint(gfx, slotX[i] + 2, slotY[i] + 2, 0);
                }
                else
                {
                    InputScreen.slots[i].paint(gfx, slotX[i] + 2, slotY[i] + 2, this.slotFrames[i]);
                }
            }
        }
        else
        {
            // Without pointer input, each slot and a button frame are drawn along the bottom edge
            // at y = screenHeight - 20, one per barColors entry.
            for (int slot = 0; slot < barColors.length; ++slot)
            {
                InputScreen.slots[slot].paint(gfx, barColors[slot], MainCanvas.screenHeight - 20, 0);
                gfx.drawRegion(kFrames[3], 0, imageHeight, imageWidth, imageHeight, 0, barColors[slot], MainCanvas.screenHeight - 20, 3);
            }
        }

        if (GameUtil.compactLayout)
        {
            for (int label = 0; label < this.labelXs.length; ++label)
            {
                // The label for index 0 reads "1", and all labels sit at y = cancelY + 41.
                AltFontSet.baseFont.drawText(gfx, (new StringBuffer()).append(label + 1).toString(), this.labelXs[label], cancelY + 41, 2, false);
            }
        }

        // The button highlight stays only while cooldown is positive or attackCount is non-zero;
        // otherwise it is reset to -1 on every frame this code reaches.
        if (ControlBar.selectedIndex != -1 && this.cooldown <= 0 && this.attackCount == 0)
        {
            ControlBar.selectedIndex = -1;
        }

        if (!Backdrop.isOpen() && MainCanvas.hasPointerEvents)
        {
            // dirtyFlag picks the second button image; the icon is drawn only with pointer input
            // while the backdrop is closed.
            gfx.drawImage(buttonImages[this.dirtyFlag ? 1 : 0], iconX, iconY, 0);
        }
    }

    /**
     * Picks a color from damageTable (index 0) or secondaryColors (index 1) by the magnitude of my
     * - their; any other index returns 0. When my is below their, a gap of 15 or more gives entry
     * 5, above 10 entry 4, and above 5 entry 3. When my is above their, the same gaps give entries
     * 0, 1 and 2. Equal values and gaps of 5 or less give entry 0. Example: my 3 and their 15
     * differ by 12, so entry 4.
     */
    public static int pickColor(int my, int their, byte index)
    {
        int diff;

        if (index == 0)
        {
            if (my < their)
            {
                if ((diff = DistanceUtil.magnitude(my - their)) >= 15)
                {
                    return damageTable[5];
                }
                else if (diff > 10)
                {
                    return damageTable[4];
                }
                else if (diff > 5)
                {
                    return damageTable[3];
                }
            }
            else if (my > their)
            {
                if ((diff = DistanceUtil.magnitude(my - their)) >= 15)
                {
                    return damageTable[0];
                }
                else if (diff > 10)
                {
                    return damageTable[1];
                }
                else if (diff > 5)
                {
                    return damageTable[2];
                }
            }

            return damageTable[0];
        }
        else if (index == 1)
        {
            if (my < their)
            {
                if ((diff = DistanceUtil.magnitude(my - their)) >= 15)
                {
                    return secondaryColors[5];
                }
                else if (diff > 10)
                {
                    return secondaryColors[4];
                }
                else if (diff > 5)
                {
                    return secondaryColors[3];
                }
            }
            else if (my > their)
            {
                if ((diff = DistanceUtil.magnitude(my - their)) >= 15)
                {
                    return secondaryColors[0];
                }
                else if (diff > 10)
                {
                    return secondaryColors[1];
                }
                else if (diff > 5)
                {
                    return secondaryColors[2];
                }
            }

            return secondaryColors[0];
        }
        else
        {
            return 0;
        }
    }
}
