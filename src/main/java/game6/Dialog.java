/*
 * Modal popup with four drawing modes set by the open methods: a plain text box that widens over a
 * few frames before its wrapped lines appear, a compact box with a portrait and scrolling text, a
 * centred list of item icons revealed one every second frame, and a timed title banner while
 * transitioning is set. Each open method sets the mode flags, the soft keys inherited from Scene
 * and the box size; activate installs the dialog as the canvas popup. refresh advances animation
 * and reads key 5 and taps, render draws the current mode, and onEvent(0) or the banner timeout
 * removes the popup.
 */
package game6;

public final class Dialog extends Scene {

    /**
     * Wrapped lines of the plain box, produced by wrapText with boxWidth minus 40 as the line
     * width.
     */
    public String[] lines;
    public boolean shifted;
    public boolean transitioning;
    public int textHeight;
    /**
     * Portrait image id for the compact box; -1 means none, and drawIconBox then draws nothing.
     */
    public int selected = -1;
    public int barWidth;
    public TextScroller textBox;
    /**
     * Deadline in milliseconds checked by refresh while transitioning; once reached, the popup is
     * cleared.
     */
    public long timeout;
    public boolean compact;
    public int textWidth;
    /**
     * Target width of the frame; in plain mode textWidth animates from 10 up to this value.
     */
    public int boxWidth;
    /**
     * Growth per frame for animateOpen. No open method resets it, so once one dialog has finished
     * opening, later ones start with a step of 45 rather than 1.
     */
    public int growStep = 1;
    /**
     * Set when the opening animation reaches full width; only then are the wrapped lines drawn.
     */
    public boolean textReady;
    public String title;
    public ObjectList items = new ObjectList();
    public boolean listMode = false;
    public int listX;
    public int listY;
    public int listWidth;
    public int listHeight;
    /**
     * Number of items whose reveal effect has been spawned; refresh raises it until it equals
     * items.size().
     */
    public int visibleCount;
    /**
     * Frames left before the next reveal; openItemList does not reset it.
     */
    public int delay;
    /**
     * One entry per item, used as the x coordinate of its slot; items past the fourth reuse the x
     * of the slot four earlier, on a second row.
     */
    public int[] itemY;
    public MenuItem4 actionButton;
    /**
     * Reveal effect sprites; refresh updates them and drops finished ones, and drawList paints
     * them last.
     */
    public ObjectList children = new ObjectList();

    /**
     * Draws nothing; all drawing goes through render.
     */
    public final void paint(ScaledGraphics gfx, int x, int y, int w, Object data) {
    }

    /**
     * One of the open methods should run first, since render reads the lines and sizes they set.
     */
    public final void activate() {
        MainCanvas.popup = this;
    }

    /**
     * Plain text box with up to three soft keys. Width is the text width plus 20, cut to screen
     * width minus 30 when above screen width minus 20, and raised to centerX plus 20 when below
     * centerX; on a 240-pixel screen a 300-pixel text gives 320, which is above 220 and becomes
     * 210.
     */
    public final void openWithButtons(String text, MenuItem4 leftKey, MenuItem4 centerKey, MenuItem4 rightKey) {
        transitioning = false;
        listMode = false;
        this.leftKey = leftKey;
        this.centerKey = centerKey;
        this.rightKey = rightKey;
        textReady = false;
        boxWidth = Fonts2.body.stringWidth(text) + 20;
        if (boxWidth > MainCanvas.screenWidth - 20) {
            boxWidth = MainCanvas.screenWidth - 30;
        }
        if (boxWidth < MainCanvas.centerX) {
            boxWidth = MainCanvas.centerX + 20;
        }
        // Starting at 10 makes animateOpen widen the box over the next frames before textReady is
        // set.
        textWidth = 10;
        lines = Fonts2.body.wrapText(text, boxWidth - 40);
        // Height stays 80 for up to four lines; from five lines it is lines times line height plus
        // 20, so six 14-pixel lines give 104.
        textHeight = 80;
        if (lines.length >= 5) {
            textHeight = lines.length * Fonts2.body.lineHeight() + 20;
        }
        // Touch layouts put the buttons 40 pixels above the bottom: left at 83 left of centre,
        // right at 5 right of centre, centre key at 37 left of centre.
        if (MainCanvas.hasPointerEvents) {
            if (leftKey != null) {
                this.leftKey.posX = MainCanvas.screenWidth / 2 - 78 - 5;
                this.leftKey.posY = MainCanvas.screenHeight - 40;
            }
            if (rightKey != null) {
                this.rightKey.posX = MainCanvas.screenWidth / 2 + 5;
                this.rightKey.posY = MainCanvas.screenHeight - 40;
            }
            if (centerKey != null) {
                this.centerKey.posX = MainCanvas.screenWidth / 2 - 37;
                this.centerKey.posY = MainCanvas.screenHeight - 40;
            }
        }
        // No portrait and not compact, so render takes the plain framed-text path.
        selected = -1;
        compact = false;
        shifted = false;
    }

    /**
     * Box with a scrolling text block and an optional portrait. textWidth is set to full width at
     * once, so animateOpen does no growth and textReady stays false; the text shown comes from the
     * TextScroller rather than from lines.
     */
    public final void openWithPortrait(String caption, String text, MenuItem4 leftKey, MenuItem4 rightKey, boolean compact, int selected) {
        transitioning = false;
        listMode = false;
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        this.compact = compact;
        this.selected = selected;
        centerKey = null;
        textReady = false;
        boxWidth = Fonts2.body.stringWidth(text) + 20;
        if (boxWidth > MainCanvas.screenWidth - 20) {
            boxWidth = MainCanvas.screenWidth - 30;
        }
        if (boxWidth < MainCanvas.centerX) {
            boxWidth = MainCanvas.centerX + 20;
        }
        lines = Fonts2.body.wrapText(text, boxWidth - 40);
        textWidth = 10;
        textHeight = 80;
        if (lines.length >= 5) {
            textHeight = lines.length * Fonts2.body.lineHeight() + 20;
        }
        if (MainCanvas.hasPointerEvents) {
            if (leftKey != null) {
                this.leftKey.posX = MainCanvas.screenWidth / 2 - 78 - 5;
                this.leftKey.posY = MainCanvas.screenHeight - 40;
            }
            if (rightKey != null) {
                this.rightKey.posX = MainCanvas.screenWidth / 2 + 5;
                this.rightKey.posY = MainCanvas.screenHeight - 40;
            }
        }
        shifted = false;
        textWidth = boxWidth;
        textBox = new TextScroller();
        // The scroller starts 10 pixels inside the box's left edge, rises 6 pixels per wrapped
        // line, and sits 3 pixels higher than in openWithCenterButton; its width matches the wrap
        // width of boxWidth minus 40.
        textBox.start(text, 0, MainCanvas.centerX - textWidth / 2 + 10, MainCanvas.screenHeight - textHeight - 6 * lines.length - 10 + MainCanvas.maxItems - 3, boxWidth - 40, Fonts.small);
    }

    /**
     * Like openWithButtons without a centre key, except the lower width limit is tested against
     * half the screen width instead of centerX; selected is left as it was.
     */
    public final void openWithTwoButtons(String text, MenuItem4 leftKey, MenuItem4 rightKey) {
        transitioning = false;
        listMode = false;
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        centerKey = null;
        textReady = false;
        boxWidth = Fonts2.body.stringWidth(text) + 20;
        if (boxWidth > MainCanvas.screenWidth - 20) {
            boxWidth = MainCanvas.screenWidth - 30;
        }
        if (boxWidth < MainCanvas.screenWidth / 2) {
            boxWidth = MainCanvas.centerX + 20;
        }
        lines = Fonts2.body.wrapText(text, boxWidth - 40);
        textWidth = 10;
        textHeight = 80;
        if (lines.length >= 5) {
            textHeight = lines.length * Fonts2.body.lineHeight() + 20;
        }
        if (MainCanvas.hasPointerEvents) {
            if (leftKey != null) {
                this.leftKey.posX = MainCanvas.screenWidth / 2 - 78 - 5;
                this.leftKey.posY = MainCanvas.screenHeight - 40;
            }
            if (rightKey != null) {
                this.rightKey.posX = MainCanvas.screenWidth / 2 + 5;
                this.rightKey.posY = MainCanvas.screenHeight - 40;
            }
        }
        compact = false;
        shifted = false;
    }

    /**
     * Compact box with only a centre key; the left and right keys are cleared.
     */
    public final void openWithCenterButton(String text, MenuItem4 centerKey, int selected) {
        transitioning = false;
        listMode = false;
        leftKey = null;
        rightKey = null;
        this.centerKey = centerKey;
        textReady = false;
        this.selected = selected;
        boxWidth = Fonts2.body.stringWidth(text) + 20;
        if (boxWidth > MainCanvas.screenWidth - 20) {
            boxWidth = MainCanvas.screenWidth - 30;
        }
        if (boxWidth < MainCanvas.centerX) {
            boxWidth = MainCanvas.centerX + 20;
        }
        lines = Fonts2.body.wrapText(text, boxWidth - 40);
        textWidth = 10;
        textHeight = 80;
        if (lines.length >= 5) {
            textHeight = lines.length * Fonts2.body.lineHeight() + 20;
        }
        if (MainCanvas.hasPointerEvents) {
            if (leftKey != null) {
                leftKey.posX = MainCanvas.screenWidth / 2 - 78 - 5;
                leftKey.posY = MainCanvas.screenHeight - 40;
            }
            if (rightKey != null) {
                rightKey.posX = MainCanvas.screenWidth / 2 + 5;
                rightKey.posY = MainCanvas.screenHeight - 40;
            }
        }
        // Forcing compact makes render go through drawIconBox, which shows the portrait named by
        // selected beside the scrolling text.
        compact = true;
        textWidth = boxWidth;
        textBox = new TextScroller();
        textBox.start(text, 0, MainCanvas.centerX - textWidth / 2 + 10, MainCanvas.screenHeight - textHeight - 6 * lines.length - 10 + MainCanvas.maxItems, boxWidth - 40, Fonts.small);
        shifted = false;
    }

    /**
     * Draws the portrait, then the frame, then the scroller text, so the frame covers the portrait
     * where they overlap. Touch buttons are moved to 33 pixels above the bottom on every draw.
     */
    private void drawIconBox(ScaledGraphics gfx) {
        if (selected == -1) {
            return;
        }
        if (MainCanvas.hasPointerEvents) {
            if (leftKey != null) {
                leftKey.posY = MainCanvas.screenHeight - 33;
            }
            if (rightKey != null) {
                rightKey.posY = MainCanvas.screenHeight - 33;
            }
            if (centerKey != null) {
                centerKey.posY = MainCanvas.screenHeight - 33;
            }
        }
        FrameImage frameImage;
        if ((frameImage = ImageCache.get((short) selected)) != null && frameImage.image != null) {
            // Portrait sits at the box's right edge; its y is 6 pixels below the frame top when
            // compact and 4 below otherwise.
            gfx.drawImage(frameImage.image, MainCanvas.centerX + textWidth / 2, MainCanvas.screenHeight - textHeight - (compact ? 24 : 34), 40);
        }
        // Clip is reset to the full screen so the frame is not cut by a clip left from earlier
        // drawing.
        gfx.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        int top = MainCanvas.screenHeight - textHeight;
        int gap = compact ? 30 : 38;
        FrameRenderer.drawFrame(gfx, MainCanvas.centerX - textWidth / 2, top - gap, textWidth, textHeight);
        if (textBox != null) {
            textBox.render(gfx, 0);
        }
    }

    /**
     * Banner at the top right: two filled rectangles form a border, the interior is clipped and
     * tiled with 32-pixel background tiles, then corner pieces and the title are drawn.
     */
    private void drawTitleBar(ScaledGraphics gfx) {
        MainCanvas.applyViewport(gfx);
        int barX = MainCanvas.screenWidth - barWidth - 4;
        gfx.setColor(-11197952);
        gfx.fillRect(barX - 2, 2, barWidth + 4, 39);
        gfx.setColor(-3377408);
        gfx.fillRect(barX - 1, 3, barWidth + 2, 37);
        gfx.setClip(barX, 4, barWidth, 35);
        // barWidth / 32 + 1 columns cover the last partial tile; with barWidth 70, three tiles
        // span 96 pixels and the clip trims the rest. Rows sit at y -1 and 31, covering the
        // 35-pixel interior.
        for (int col = 0; col < barWidth / 32 + 1; col++) {
            for (int row = 0; row < 2; row++) {
                gfx.drawImage(GameScreen3.bgImage, barX + col * 32, 4 + row * 32 - 5, 0);
            }
        }
        MainCanvas.applyViewport(gfx);
        gfx.setColor(-14194607);
        gfx.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 7, barX + barWidth, 39, 40);
        gfx.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 1, barX, 39, 36);
        gfx.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 0, barX, 4, 20);
        gfx.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 2, barX + barWidth, 4, 24);
        Fonts.large.drawString(gfx, Strings.title, barX + barWidth / 2, 18 - Fonts.large.height / 4, 2, false);
    }

    /**
     * Picks one path by mode: transitioning draws only the banner and list mode only the list;
     * otherwise the compact or plain box is drawn, then Scene draws its keys.
     */
    public final void render(ScaledGraphics gfx) {
        if (transitioning) {
            drawTitleBar(gfx);
            return;
        }

        MainCanvas.applyViewport(gfx);
        if (listMode) {
            drawList(gfx);
            return;
        }
        if (compact) {
            drawIconBox(gfx);
        } else {
            gfx.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            // Inside this branch compact is false, so the gap is always 38.
            int top = MainCanvas.screenHeight - textHeight - (compact ? 30 : 38);
            FrameRenderer.drawFrame(gfx, MainCanvas.centerX - textWidth / 2, top, textWidth, textHeight);
            int lineHeight = Fonts2.body.lineHeight();
            int lineCount = lines.length;
            // Lines are centred vertically: with height 80 and three 14-pixel lines the first
            // starts at top + 40 - 21, top + 19.
            int lineY = top + textHeight / 2 - lineCount * lineHeight / 2;
            if (shifted) {
                lineY += 8;
            }
            // Text appears only after the opening animation ends, so it never spills out of a box
            // that is still growing.
            if (textReady) {
                for (int index = 0; index < lines.length; index++) {
                    Fonts2.body.drawString(gfx, lines[index], MainCanvas.centerX, lineY, 2, false);
                    lineY += lineHeight;
                }
            }
        }
        MainCanvas.applyViewport(gfx);
        super.render(gfx);
    }

    /**
     * Item panel with a 28-pixel header drawn above its top edge, a ribbon carrying the title,
     * then up to four icons per row with frames over them.
     */
    private void drawList(ScaledGraphics gfx) {
        int x = listX;
        int y = listY;
        int width = listWidth;
        int height = listHeight;
        Constants.drawPanel(gfx, x, y, width, height, 60, 60, GameScreen3.backgroundImages[0], false);
        gfx.setColor(-9751532);
        gfx.fillRect(x, y - 28, width, 28);
        for (int stripe = 0; stripe < 3; stripe++) {
            gfx.setColor(Constants.stripeColors[stripe]);
            gfx.drawRect(x + stripe, y - 28 + stripe, width - stripe * 2, 28 - stripe * 2);
        }
        gfx.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 7, x + width + 1, y + 1, 40);
        gfx.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 1, x, y + 1, 36);
        gfx.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 0, x, y - 28, 20);
        gfx.drawRegion(GameScreen3.bdImages[1], 0, 0, 8, 8, 2, x + width + 1, y - 28, 24);
        // Ribbon: seven 12-pixel middle pieces from centre minus 42 to centre plus 42, then end
        // caps at centre minus 44 and plus 44.
        for (int step = 0; step < 7; step++) {
            gfx.drawRegion(GameScreen3.bdImages[5], 0, 25, 12, 25, 0, x + width / 2 - 42 + step * 12, y - 14, 6);
        }
        gfx.drawRegion(GameScreen3.bdImages[5], 0, 0, 12, 25, 0, x + width / 2 - 44, y - 14, 6);
        int arrowOffset = 0;
        // The right cap is drawn one pixel higher when vibration is off.
        if (!GameUtil.vibrateEnabled) {
            arrowOffset = -1;
        }
        gfx.drawRegion(GameScreen3.bdImages[5], 0, 0, 12, 25, 2, x + width / 2 + 44, y - 14 + 1 + arrowOffset, 10);
        Fonts2.heading.drawString(gfx, title, x + width / 2, y - 19, 2, false);
        // More than four items wrap onto a second row
        int extra = 0;
        if (items.size() > 4) {
            extra = 1;
        }
        // Icons sit 12 pixels above the panel middle, or 24 above it when a second row is needed.
        int itemBaseY = y + height / 2 - 12;
        if (extra == 1) {
            itemBaseY = y + height / 2 - 12 - 12;
        }
        for (int index = 0; index < items.size(); index++) {
            MapCharacter entry;
            if ((entry = (MapCharacter) items.get(index)) != null) {
                if (index < 4) {
                    entry.drawIcon(gfx, itemY[index], itemBaseY);
                } else {
                    // Second-row icons drop 26 pixels and their frames 29, since extra is 1
                    // whenever an index reaches 4.
                    entry.drawIcon(gfx, itemY[index], itemBaseY + 26);
                }
            }
            if (index < 4) {
                gfx.drawImage(GameScreen3.frameImages[3], itemY[index], itemBaseY, 0);
            } else {
                gfx.drawImage(GameScreen3.frameImages[3], itemY[index], itemBaseY + extra * 26 + 3, 0);
            }
        }
        // Keyboard devices get Scene's soft-key drawing; touch devices draw the OK button
        // directly.
        if (!MainCanvas.hasPointerEvents) {
            super.render(gfx);
        }
        if (actionButton != null && MainCanvas.hasPointerEvents) {
            actionButton.paint(gfx);
        }
        for (int index = 0; index < children.size(); index++) {
            Sprite2 sprite;
            if ((sprite = (Sprite2) children.get(index)) != null) {
                sprite.paint(gfx);
            }
        }
    }

    /**
     * Widens the box by growStep per frame and raises the step by 25, up to 100. From textWidth 10
     * and step 1 toward boxWidth 200: 11, 37, 88, 164, then 200, where textReady is set and the
     * step is reset to 20 and at once raised to 45.
     */
    private void animateOpen() {
        if (textWidth < boxWidth) {
            textWidth += growStep;
            if (textWidth >= boxWidth) {
                textWidth = boxWidth;
                textReady = true;
                growStep = 20;
            }
            if (growStep <= 100) {
                growStep += 25;
                if (growStep > 100) {
                    growStep = 100;
                }
            }
        }
    }

    /**
     * While transitioning it only waits for the timeout; list mode reveals items and runs effects;
     * the other modes animate the box and advance the scroller.
     */
    public final void refresh() {
        if (transitioning) {
            if (timeout - GameUtil.nowMillis() <= 0L) {
                transitioning = false;
                MainCanvas.clearPopup();
            }
            return;
        }
        // Key 5 is checked for the centre key here, before any mode branch, and again for the left
        // key further down outside list mode.
        if (centerKey != null && MainCanvas.consumeKey(5)) {
            centerKey.activate();
        }
        if (listMode) {
            if (MainCanvas.consumeKey(5)) {
                actionButton.activate();
            }
            // With delay at 0 the first effect spawns at once; delay is then set to 2 and counts
            // down, so each later item appears every second frame.
            if (visibleCount < items.size()) {
                if (delay >= 0) {
                    delay--;
                }
                if (delay <= 0) {
                    // The effect goes at the slot's x plus 5 and always 12 pixels above the panel
                    // middle, whichever row the item is on.
                    EffectGroup effect = new EffectGroup(0, itemY[visibleCount] + 5, listY + listHeight / 2 - 17 + 5);
                    children.add(effect);
                    visibleCount++;
                    delay = 2;
                }
            }
            if (actionButton != null && MainCanvas.hasPointerEvents && isTapped(actionButton)) {
                // The pointer-up flag is cleared before activating so the same tap is not handled
                // again.
                MainCanvas.pointerUp[0] = false;
                actionButton.activate();
            }
            for (int index = 0; index < children.size(); index++) {
                Sprite2 sprite;
                if ((sprite = (Sprite2) children.get(index)) != null) {
                    sprite.update();
                    if (sprite.finished) {
                        children.remove(sprite);
                    }
                }
            }
            if (!MainCanvas.hasPointerEvents) {
                super.refresh();
            }
            return;
        }
        if (leftKey != null && MainCanvas.consumeKey(5)) {
            leftKey.activate();
        }
        animateOpen();
        super.refresh();
        // Compact mode advances the scroller and moves touch buttons to 35 pixels above the
        // bottom; drawIconBox then sets them to 33 when a portrait is shown.
        if (compact) {
            if (textBox != null) {
                textBox.advance();
            }
            if (MainCanvas.hasPointerEvents) {
                if (leftKey != null) {
                    leftKey.posY = MainCanvas.screenHeight - 35;
                }
                if (rightKey != null) {
                    rightKey.posY = MainCanvas.screenHeight - 35;
                }
                if (centerKey != null) {
                    centerKey.posY = MainCanvas.screenHeight - 35;
                }
            }
        }
    }

    /**
     * Opens the centred 162 by 81 item panel. Slots are 30 pixels apart and centred on at most
     * four: with three items and panel left L, x is L+37, L+67 and L+97; with six, L+23, 53, 83
     * and 113, and items five and six reuse 23 and 53.
     */
    public final void openItemList(String title, ObjectList items) {
        transitioning = false;
        listMode = true;
        this.title = title;
        // The list object itself is kept, so the clear in onEvent empties the caller's list too.
        this.items = items;
        listWidth = 162;
        listHeight = 81;
        listX = MainCanvas.screenWidth / 2 - listWidth / 2;
        listY = MainCanvas.screenHeight / 2 - listHeight / 2;
        itemY = new int[items.size()];
        int count;
        if ((count = itemY.length) > 4) {
            count = 4;
        }
        for (int index = 0; index < itemY.length; index++) {
            itemY[index] = listX + listWidth / 2 - count * 14 + index % 4 * 30 + 1 - 3;
        }
        // The OK button is built with this dialog and 0; onEvent closes the list on event 0.
        actionButton = new MenuItem4(Strings.okText, this, 0);
        if (!MainCanvas.hasPointerEvents) {
            centerKey = actionButton;
        }
        if (MainCanvas.hasPointerEvents) {
            actionButton.setPosition(listX + listWidth / 2 - 40, listY + listHeight + 3);
        }
        visibleCount = 0;
    }

    /**
     * Assigns one button as centre, two as left and right, or three as left, centre and right;
     * other counts assign none, and any key not assigned keeps what an earlier open left.
     * transitioning and listMode are not reset here.
     */
    public final void openWithButtonList(String text, ObjectList buttons) {
        if (buttons.size() == 1) {
            centerKey = (MenuItem4) buttons.get(0);
        } else if (buttons.size() == 2) {
            leftKey = (MenuItem4) buttons.get(0);
            rightKey = (MenuItem4) buttons.get(1);
        } else if (buttons.size() == 3) {
            leftKey = (MenuItem4) buttons.get(0);
            centerKey = (MenuItem4) buttons.get(1);
            rightKey = (MenuItem4) buttons.get(2);
        }
        textReady = false;
        boxWidth = Fonts2.body.stringWidth(text) + 20;
        if (boxWidth > MainCanvas.screenWidth - 20) {
            boxWidth = MainCanvas.screenWidth - 30;
        }
        if (boxWidth < MainCanvas.centerX) {
            boxWidth = MainCanvas.centerX + 20;
        }
        textWidth = 10;
        lines = Fonts2.body.wrapText(text, boxWidth - 40);
        textHeight = 80;
        if (lines.length >= 5) {
            textHeight = lines.length * Fonts2.body.lineHeight() + 20;
        }
        if (MainCanvas.hasPointerEvents) {
            if (leftKey != null) {
                leftKey.posX = MainCanvas.screenWidth / 2 - 78 - 5;
                leftKey.posY = MainCanvas.screenHeight - 40;
            }
            if (rightKey != null) {
                rightKey.posX = MainCanvas.screenWidth / 2 + 5;
                rightKey.posY = MainCanvas.screenHeight - 40;
            }
            if (centerKey != null) {
                centerKey.posX = MainCanvas.screenWidth / 2 - 37;
                centerKey.posY = MainCanvas.screenHeight - 40;
            }
        }
        selected = -1;
        compact = false;
        shifted = false;
    }

    /**
     * Event 0 leaves list mode, empties the item list and removes the popup.
     */
    public final void onEvent(int event, Object data) {
        switch (event) {
            case 0:
                listMode = false;
                items.clear();
                transitioning = false;
                MainCanvas.clearPopup();
                break;
        }
    }
}
