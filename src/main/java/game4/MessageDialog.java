/*
 * Drives a modal dialog in three modes chosen by flags: a closing title bar, a choice panel of
 * actor slots, and a message box whose frame widens before its text appears. The show methods and
 * updateChoices fill the layout fields and buttons, render picks a drawing path from closing,
 * showingOptions and compact, and onExit advances the matching mode's animation and key or touch
 * handling. onEvent with type 0 tears the choice panel down and dismisses the dialog, while
 * onEnter registers the instance as Game.activeDialog.
 */
package game4;

public final class MessageDialog extends Widget {

    /**
     * Drawn and advanced only while compact is true; only showTitledMessage and
     * showMessageWithSingleButton build it.
     */
    public TextBox textLayout;
    public String title;
    /**
     * Text wrapped 40 pixels narrower than maxWidth; render's plain path draws it and its length
     * sets height.
     */
    public String[] lines;
    /**
     * Current frame width; animateText grows it from 10 toward maxWidth, and the frame is centered
     * on Game.centerX with it.
     */
    public int textWidth;
    public int height;
    /**
     * Countdown between particle spawns in the choice panel; it starts at 0, so the first slot
     * fires on the first call.
     */
    public int delay;
    /**
     * Growth per animateText call; only the constructor and animateText set it, so a new message
     * starts from the value the last one left.
     */
    public int fadeStep;
    public MenuEntry optionList;
    /**
     * Icon key for IconCache in compact mode; -1 makes drawMessage draw nothing at all.
     */
    public int selected;
    /**
     * While true, render shows only the title bar and onExit waits for deadline before dismissing.
     */
    public boolean closing;
    public long deadline;
    public int optionHeight;
    public int optionWidth;
    public int optionX;
    public int optionY;
    public int buttonCount;
    /**
     * Set by animateText once textWidth reaches maxWidth; the plain path draws the lines only
     * after that.
     */
    public boolean textDone;
    public boolean wrapped;
    public boolean compact;
    public int maxWidth;
    public boolean showingOptions;
    public ObjectList options;
    /**
     * Left x of each choice slot from showChoices; indexes 4 and up reuse the columns of indexes 0
     * to 3 on a second row.
     */
    public int[] optionXs;
    /**
     * Count of slots that onExit has already given a ParticleSwarm.
     */
    public int optionIndex;
    /**
     * Live particle effects; onExit updates them and drops finished ones, and drawInventory draws
     * them.
     */
    public ObjectList children;
    public final void paint(GameGraphics g, int x, int y, int anchor, Object data) {
    }

    public final void onEnter()
    {
        Game.activeDialog = this;
    }

    public MessageDialog() {
        selected = -1;
        fadeStep = 1;
        options = new ObjectList();
        showingOptions = false;
        children = new ObjectList();
    }

    /**
     * Sets up the plain message mode: stores all three buttons, sizes the frame from the text,
     * places touch buttons, and restarts the width animation from 10 with textDone cleared.
     */
    public final void showMessage(String text, MenuEntry leftButton, MenuEntry centerButton, MenuEntry rightButton) {
        closing = false;
        showingOptions = false;
        this.leftButton = leftButton;
        this.centerButton = centerButton;
        this.rightButton = rightButton;
        textDone = false;
        // maxWidth is text width + 20, cut to screenWidth - 30 once it exceeds screenWidth - 20
        // and raised to centerX + 20 when below centerX; on a 240-wide screen with centerX 120, a
        // 300-pixel text gives 210 and a 50-pixel text gives 140.
        if ((maxWidth = TextRenderer.bodyFont.stringWidth(text) + 20) > Game.screenWidth - 20) {
            maxWidth = Game.screenWidth - 30;
        }
        if (maxWidth < Game.centerX) {
            maxWidth = Game.centerX + 20;
        }
        textWidth = 10;
        lines = TextRenderer.bodyFont.wrapText(text, maxWidth - 40);
        // Height stays 80 for up to four lines; five or more give lines * lineHeight + 20, so 6
        // lines at 14 pixels give 104.
        height = 80;
        if (lines.length >= 5) {
            height = lines.length * TextRenderer.bodyFont.lineHeight() + 20;
        }
        // Touch buttons sit 40 pixels above the bottom: left starts 83 pixels left of the screen
        // middle, right starts 5 right of it, and center starts 37 left of it.
        if (Game.touchMode) {
            if (leftButton != null) {
                this.leftButton.x = Game.screenWidth / 2 - 78 - 5;
                this.leftButton.y = Game.screenHeight - 40;
            }
            if (rightButton != null) {
                this.rightButton.x = Game.screenWidth / 2 + 5;
                this.rightButton.y = Game.screenHeight - 40;
            }
            if (centerButton != null) {
                this.centerButton.x = Game.screenWidth / 2 - 37;
                this.centerButton.y = Game.screenHeight - 40;
            }
        }
        // Clearing selected and compact sends render down the plain frame path.
        selected = -1;
        compact = false;
        wrapped = false;
    }

    /**
     * Unlike showMessage, the frame is at full width at once because textWidth is set to maxWidth
     * before the TextBox is positioned; compact and selected come from the caller.
     */
    public final void showTitledMessage(String title, String text, MenuEntry leftButton, MenuEntry rightButton, boolean compact, int selected) {
        closing = false;
        showingOptions = false;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.compact = compact;
        this.selected = selected;
        // Only the left and right buttons are used by this variant.
        centerButton = null;
        textDone = false;
        if ((maxWidth = TextRenderer.bodyFont.stringWidth(text) + 20) > Game.screenWidth - 20) {
            maxWidth = Game.screenWidth - 30;
        }
        if (maxWidth < Game.centerX) {
            maxWidth = Game.centerX + 20;
        }
        lines = TextRenderer.bodyFont.wrapText(text, maxWidth - 40);
        textWidth = 10;
        height = 80;
        if (lines.length >= 5) {
            height = lines.length * TextRenderer.bodyFont.lineHeight() + 20;
        }
        if (Game.touchMode) {
            if (leftButton != null) {
                this.leftButton.x = Game.screenWidth / 2 - 78 - 5;
                this.leftButton.y = Game.screenHeight - 40;
            }
            if (rightButton != null) {
                this.rightButton.x = Game.screenWidth / 2 + 5;
                this.rightButton.y = Game.screenHeight - 40;
            }
        }
        wrapped = false;
        textWidth = maxWidth;
        int startLine = 0;
        // Text starts 10 pixels inside the frame's left edge, centerX - textWidth / 2.
        int x = Game.centerX - textWidth / 2 + 10;
        // y comes from the frame height, 6 pixels per wrapped line and Game.yOffset, 3 pixels
        // higher than the same formula in showMessageWithSingleButton.
        int y = Game.screenHeight - height - 6 * lines.length - 10 + Game.yOffset - 3;
        int width = maxWidth - 40;
        Fonts font = Fonts.darkFont;
        (textLayout = new TextBox()).start(text, startLine, x, y, width, font);
    }

    /**
     * Same setup as showMessage with only left and right buttons; its lower bound compares against
     * screenWidth / 2 rather than centerX but still raises to centerX + 20.
     */
    public final void showMessageTwoButtons(String text, MenuEntry leftButton, MenuEntry rightButton) {
        closing = false;
        showingOptions = false;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        centerButton = null;
        textDone = false;
        if ((maxWidth = TextRenderer.bodyFont.stringWidth(text) + 20) > Game.screenWidth - 20) {
            maxWidth = Game.screenWidth - 30;
        }
        if (maxWidth < Game.screenWidth / 2) {
            maxWidth = Game.centerX + 20;
        }
        lines = TextRenderer.bodyFont.wrapText(text, maxWidth - 40);
        textWidth = 10;
        height = 80;
        if (lines.length >= 5) {
            height = lines.length * TextRenderer.bodyFont.lineHeight() + 20;
        }
        if (Game.touchMode) {
            if (leftButton != null) {
                this.leftButton.x = Game.screenWidth / 2 - 78 - 5;
                this.leftButton.y = Game.screenHeight - 40;
            }
            if (rightButton != null) {
                this.rightButton.x = Game.screenWidth / 2 + 5;
                this.rightButton.y = Game.screenHeight - 40;
            }
        }
        compact = false;
        wrapped = false;
    }

    /**
     * Sets up compact mode with only the center button and an icon key; the frame starts at full
     * width and a new TextBox gets the text.
     */
    public final void showMessageWithSingleButton(String text, MenuEntry centerButton, int selected) {
        closing = false;
        showingOptions = false;
        this.leftButton = null;
        this.rightButton = null;
        this.centerButton = centerButton;
        textDone = false;
        this.selected = selected;
        if ((maxWidth = TextRenderer.bodyFont.stringWidth(text) + 20) > Game.screenWidth - 20) {
            maxWidth = Game.screenWidth - 30;
        }
        if (maxWidth < Game.centerX) {
            maxWidth = Game.centerX + 20;
        }
        textWidth = 10;
        lines = TextRenderer.bodyFont.wrapText(text, maxWidth - 40);
        height = 80;
        if (lines.length >= 5) {
            height = lines.length * TextRenderer.bodyFont.lineHeight() + 20;
        }
        if (Game.touchMode) {
            if (this.leftButton != null) {
                this.leftButton.x = Game.screenWidth / 2 - 78 - 5;
                this.leftButton.y = Game.screenHeight - 40;
            }
            if (rightButton != null) {
                this.rightButton.x = Game.screenWidth / 2 + 5;
                this.rightButton.y = Game.screenHeight - 40;
            }
        }
        // compact sends render to drawMessage and makes onExit advance textLayout.
        compact = true;
        textWidth = maxWidth;
        int footerLines = 0;
        int x = Game.centerX - textWidth / 2 + 10;
        int y = Game.screenHeight - height - 6 * lines.length - 10 + Game.yOffset;
        int width = maxWidth - 40;
        Fonts font = Fonts.darkFont;
        (textLayout = new TextBox()).start(text, footerLines, x, y, width, font);
        wrapped = false;
    }

    /**
     * Only render's compact branch calls this, so margin is always 30 here; nothing is drawn
     * unless selected holds an icon key.
     */
    private void drawMessage(GameGraphics g) {
        if (selected != -1) {
            if (Game.touchMode) {
                if (leftButton != null) {
                    leftButton.y = Game.screenHeight - 33;
                }
                if (rightButton != null) {
                    rightButton.y = Game.screenHeight - 33;
                }
                if (centerButton != null) {
                    centerButton.y = Game.screenHeight - 33;
                }
            }
            CachedImage thumb;
            // A missing cache entry or image skips only the icon; the frame and text still draw.
            if ((thumb = IconCache.get((short) selected)) != null && thumb.image != null) {
                g.drawImage(thumb.image, Game.centerX + textWidth / 2, Game.screenHeight - height - (compact ? 24 : 34), 40);
            }
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            int top = Game.screenHeight - height;
            int margin = compact ? 30 : 38;
            FrameDrawer.drawPaperFrame(g, Game.centerX - textWidth / 2, top - margin, textWidth, height);
            if (textLayout != null) {
                textLayout.draw(g, 0);
            }
        }
    }

    /**
     * Draws a bar buttonCount pixels wide at the right edge: two filled rectangles make the
     * border, bgImage2 is tiled inside under a clip, then the corner pieces and centered
     * Strings.titleBarText go on top.
     */
    private void drawTitleBar(GameGraphics g) {
        Game.resetClip(g);
        int left = Game.screenWidth - buttonCount - 4;
        g.setColor(-11197952);
        g.fillRect(left - 2, 2, buttonCount + 4, 39);
        g.setColor(-3377408);
        g.fillRect(left - 1, 3, buttonCount + 2, 37);
        g.setClip(left, 4, buttonCount, 35);

        // buttonCount / 32 + 1 columns cover widths that are not a multiple of 32, with the clip
        // trimming the excess; 70 pixels need 3 tiles.
        for(int col = 0; col < buttonCount / 32 + 1; ++col) {
            for(int row = 0; row < 2; ++row) {
                g.drawImage(GameScreen3.bgImage2, left + col * 32, 4 + row * 32 - 5, 0);
            }
        }

        // The clip must be reset first, since the corner pieces lie outside the tiled area.
        Game.resetClip(g);
        g.setColor(-14194607);
        g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 7, left + buttonCount, 39, 40);
        g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 1, left, 39, 36);
        g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 0, left, 4, 20);
        g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 2, left + buttonCount, 4, 24);
        Fonts.lightFont.drawString(g, Strings.titleBarText, left + buttonCount / 2, 18 - Fonts.lightFont.height / 4, 2, false);
    }

    public final void render(GameGraphics g) {
        if (closing) {
            drawTitleBar(g);
        } else {
            Game.resetClip(g);
            int top;
            if (showingOptions) {
                drawInventory(g);
            } else {
                if (compact) {
                    drawMessage(g);
                } else {
                    g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                    // compact is false on this branch, so the frame top is screenHeight - height -
                    // 38.
                    top = Game.screenHeight - height - (compact ? 30 : 38);
                    FrameDrawer.drawPaperFrame(g, Game.centerX - textWidth / 2, top, textWidth, height);
                    // Text is centered vertically in the frame: screenHeight 320, height 80 and 3
                    // lines of 14 give top 202, then 242, then 221.
                    top += height / 2;
                    int lineHeight = TextRenderer.bodyFont.lineHeight();
                    int lineCount = lines.length;
                    top -= lineCount * lineHeight / 2;
                    // wrapped moves the block down 8 pixels; every show method here clears it.
                    if (wrapped) {
                        top += 8;
                    }
                    if (textDone) {
                        for(int line = 0; line < lines.length; ++line) {
                            TextRenderer.bodyFont.drawString(g, lines[line], Game.centerX, top, 2, false);
                            top += lineHeight;
                        }
                    }
                }

                // super.render runs for the compact and plain paths; the choice panel calls it
                // itself, and only outside touch mode.
                Game.resetClip(g);
                super.render(g);
            }
        }
    }

    /**
     * Draws the choice panel: a tiled body with a 28-pixel header strip above it, a three-color
     * border, corner pieces, a header bar of seven 12-pixel segments with two end caps, the title,
     * one slot per option, and then the particle effects.
     */
    private void drawInventory(GameGraphics g) {
        TiledPanel.drawTiled(g, optionX, optionY, optionWidth, optionHeight, 60, 60, GameScreen3.backgroundImages[0], false);
        g.setColor(-9751532);
        g.fillRect(optionX, optionY - 28, optionWidth, 28);
        for(int i = 0; i < 3; ++i) {
            g.setColor(TiledPanel.borderColors[i]);
            g.drawRect(optionX + i, optionY - 28 + i, optionWidth - i * 2, 28 - i * 2);
        }

        g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 7, optionX + optionWidth + 1, optionY + 1, 40);
        g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 1, optionX, optionY + 1, 36);
        g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 0, optionX, optionY - 28, 20);
        g.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 2, optionX + optionWidth + 1, optionY - 28, 24);

        for(int i = 0; i < 7; ++i) {
            g.drawRegion(GameScreen3.bdImages[5], 0, 25, 12, 25, 0, optionX + optionWidth / 2 - 42 + i * 12, optionY - 14, 6);
        }

        g.drawRegion(GameScreen3.bdImages[5], 0, 0, 12, 25, 0, optionX + optionWidth / 2 - 44, optionY - 14, 6);
        int soundOffset = 0;
        // With sound off the right end cap is drawn one pixel higher.
        if (!GameUtil.soundOn) {
            soundOffset = -1;
        }

        g.drawRegion(GameScreen3.bdImages[5], 0, 0, 12, 25, 2, optionX + optionWidth / 2 + 44, optionY - 14 + 1 + soundOffset, 10);
        TextRenderer.titleFont.drawString(g, title, optionX + optionWidth / 2, optionY - 19, 2, false);
        // more than four options wrap onto a second row
        int secondRow = 0;
        if (options.size() > 4) {
            secondRow = 1;
        }

        // Slots are centered vertically; with a second row, the first row moves up 12 and the
        // second sits 26 below it.
        int rowY = optionY + optionHeight / 2 - 12;
        if (secondRow == 1) {
            rowY = optionY + optionHeight / 2 - 12 - 12;
        }

        Actor actor;
        for(int i = 0; i < options.size(); ++i) {
            if ((actor = (Actor)options.get(i)) != null) {
                if (i < 4) {
                    actor.drawMini(g, optionXs[i], rowY);
                } else {
                    actor.drawMini(g, optionXs[i], rowY + 26);
                }
            }

            if (i < 4) {
                g.drawImage(GameScreen3.frameImages[3], optionXs[i], rowY, 0);
            } else {
                // i >= 4 only happens when size exceeds 4, so secondRow is 1 here and the frame
                // sits 29 below the first row, 3 lower than its actor.
                g.drawImage(GameScreen3.frameImages[3], optionXs[i], rowY + secondRow * 26 + 3, 0);
            }
        }

        // Outside touch mode optionList is the centerButton and super.render handles it; in touch
        // mode optionList is drawn here at the spot set by showChoices.
        if (!Game.touchMode) {
            super.render(g);
        }

        if (optionList != null && Game.touchMode) {
            optionList.draw(g);
        }

        Sprite2 child;
        for(int i = 0; i < children.size(); ++i) {
            if ((child = (Sprite2)children.get(i)) != null) {
                child.draw(g);
            }
        }

    }

    /**
     * Widens the frame with a growing step: from textWidth 10 and fadeStep 1, successive calls
     * give widths 11, 37, 88, 164, then add 100 each time. On reaching maxWidth it clamps, sets
     * textDone and resets fadeStep to 20, which the same call raises to 45.
     */
    private void animateText() {
        if (textWidth < maxWidth) {
            textWidth += fadeStep;
            if (textWidth >= maxWidth) {
                textWidth = maxWidth;
                textDone = true;
                fadeStep = 20;
            }

            if (fadeStep <= 100) {
                fadeStep += 25;
                if (fadeStep > 100) {
                    fadeStep = 100;
                }
            }
        }

    }

    /**
     * In closing mode this dismisses once deadline has passed; otherwise it handles key 5, steps
     * the choice panel or the message animation, and forwards to super.onExit on the paths below.
     */
    public final void onExit() {
        if (closing) {
            if (deadline - GameUtil.nowMillis() <= 0L) {
                closing = false;
                Game.dismissDialog();
            }

        } else {
            if (centerButton != null && Game.isKeyPressed(5)) {
                centerButton.dispatch();
            }

            Sprite2 child;
            if (showingOptions) {
                if (Game.isKeyPressed(5)) {
                    optionList.dispatch();
                }

                // One ParticleSwarm per slot in order: slot 0 fires at once, then delay 2 counts
                // down to 0, so each later slot fires every second call.
                if (optionIndex < options.size()) {
                    if (delay >= 0) {
                        --delay;
                    }

                    if (delay <= 0) {
                        ParticleSwarm swarm = new ParticleSwarm(0, optionXs[optionIndex] + 5, optionY + optionHeight / 2 - 17 + 5);
                        children.add(swarm);
                        ++optionIndex;
                        delay = 2;
                    }
                }

                if (optionList != null && Game.touchMode && isButtonHit(optionList)) {
                    Game.touchPressed[0] = false;
                    optionList.dispatch();
                }

                for(int i = 0; i < children.size(); ++i) {
                    if ((child = (Sprite2)children.get(i)) != null) {
                        child.update();
                        if (child.finished) {
                            children.remove(child);
                        }
                    }
                }

                if (!Game.touchMode) {
                    super.onExit();
                }

            } else {
                if (leftButton != null && Game.isKeyPressed(5)) {
                    leftButton.dispatch();
                }

                // animateText runs on every message-mode call; after textDone it changes nothing
                // because textWidth already equals maxWidth.
                animateText();
                super.onExit();
                if (compact) {
                    if (textLayout != null) {
                        textLayout.advance();
                    }

                    // Compact touch buttons are set 35 above the bottom on each call, while
                    // drawMessage sets them to 33 whenever selected holds a key.
                    if (Game.touchMode) {
                        if (leftButton != null) {
                            leftButton.y = Game.screenHeight - 35;
                        }

                        if (rightButton != null) {
                            rightButton.y = Game.screenHeight - 35;
                        }

                        if (centerButton != null) {
                            centerButton.y = Game.screenHeight - 35;
                        }
                    }
                }

            }
        }
    }

    /**
     * Switches to the choice panel: a 162 by 81 panel centered on the screen, one slot x per
     * option, a close entry, and optionIndex reset so the swarms play again. It keeps the caller's
     * list itself rather than a copy.
     */
    public final void showChoices(String title, ObjectList options) {
        closing = false;
        showingOptions = true;
        this.title = title;
        this.options = options;
        optionWidth = 162;
        optionHeight = 81;
        optionX = Game.screenWidth / 2 - optionWidth / 2;
        optionY = Game.screenHeight / 2 - optionHeight / 2;
        optionXs = new int[options.size()];
        int perRow = optionXs.length;
        if (perRow > 4) {
            perRow = 4;
        }

        for(int i = 0; i < optionXs.length; ++i) {
            // Slots are 30 apart and centered on up to four; on a 240-wide screen optionX is 39,
            // and three options give x = 76, 106 and 136.
            optionXs[i] = optionX + optionWidth / 2 - perRow * 14 + i % 4 * 30 + 1 - 3;
        }

        // The close entry gets this dialog and 0, the event type onEvent acts on.
        optionList = new MenuEntry(Strings.closeLabel, this, 0);
        // Outside touch mode it becomes the center button, so onExit's key-5 check on centerButton
        // reaches it.
        if (!Game.touchMode) {
            centerButton = optionList;
        }

        if (Game.touchMode) {
            optionList.setPosition(optionX + optionWidth / 2 - 40, optionY + optionHeight + 3);
        }

        optionIndex = 0;
    }

    /**
     * One choice fills center, two fill left and right, three fill all three; any other count, and
     * any slot not assigned, keeps its previous button. The layout that follows matches
     * showMessage.
     */
    public final void updateChoices(String text, ObjectList choices) {
        if (choices.size() == 1) {
            centerButton = (MenuEntry)choices.get(0);
        } else if (choices.size() == 2) {
            leftButton = (MenuEntry)choices.get(0);
            rightButton = (MenuEntry)choices.get(1);
        } else if (choices.size() == 3) {
            leftButton = (MenuEntry)choices.get(0);
            centerButton = (MenuEntry)choices.get(1);
            rightButton = (MenuEntry)choices.get(2);
        }

        textDone = false;
        if ((maxWidth = TextRenderer.bodyFont.stringWidth(text) + 20) > Game.screenWidth - 20) {
            maxWidth = Game.screenWidth - 30;
        }

        if (maxWidth < Game.centerX) {
            maxWidth = Game.centerX + 20;
        }

        textWidth = 10;
        lines = TextRenderer.bodyFont.wrapText(text, maxWidth - 40);
        height = 80;
        if (lines.length >= 5) {
            height = lines.length * TextRenderer.bodyFont.lineHeight() + 20;
        }

        if (Game.touchMode) {
            if (leftButton != null) {
                leftButton.x = Game.screenWidth / 2 - 78 - 5;
                leftButton.y = Game.screenHeight - 40;
            }

            if (rightButton != null) {
                rightButton.x = Game.screenWidth / 2 + 5;
                rightButton.y = Game.screenHeight - 40;
            }

            if (centerButton != null) {
                centerButton.x = Game.screenWidth / 2 - 37;
                centerButton.y = Game.screenHeight - 40;
            }
        }

        selected = -1;
        compact = false;
        wrapped = false;
    }

    /**
     * Type 0 closes the choice panel; other types are ignored.
     */
    public final void onEvent(int eventType, Object eventData) {
        switch(eventType) {
            case 0:
                showingOptions = false;
                // options is the list handed to showChoices, so this also empties the caller's
                // list.
                options.clear();
                closing = false;
                Game.dismissDialog();
                break;
            default:
                break;
        }
    }
}
