/*
 * Runs a modal overlay that, once show() installs it, is updated each frame by hide() and painted
 * by draw(). Each show* setup method sets the inherited left, center and right buttons, wraps the
 * text into lines and sizes the box, but none of them installs the overlay. draw follows one of
 * three paths: the timed notice panel while closing, the option grid in listMode, or the paper
 * box, which holds an icon and typewriter text when compact and centered lines otherwise. In list
 * mode hide spawns one effect per option, two frames apart. Message 0 from the close button ends
 * the popup.
 */
package game3;

/**
 * A dialog popup scene that displays messages or option lists
 * with optional typewriter animation.
 */
public final class DialogPopup extends GameScene {
  // -----------------------------------------------------------------------
  // Fields
  // -----------------------------------------------------------------------
  
  /** Dialog box width. */
  public int boxWidth;
  
  /** Dialog box height. */
  public int boxHeight;
  
  /** Whether the dialog is in compact mode. */
  public boolean compact;
  
  /** Shifts the message text down when set. */
  public boolean animating;
  
  /** Icon image ID, -1 if none. */
  public int iconId = -1;
  
  /** Text lines to display. */
  public String[] lines;
  
  /** Animation speed factor. */
  public int animSpeed = 1;
  
  /** Time at which the timed notice ends. */
  public long startTime;
  
  /** Whether the timed notice is showing. */
  public boolean closing;
  
  /** Dialog title text. */
  public String title;
  
  /** Target text width. */
  public int textWidth;
  
  /** Whether text has been fully revealed. */
  public boolean textRevealed;
  
  /** List of options for option display. */
  public ObjectList options = new ObjectList();
  
  /** Whether to display as an option list. */
  public boolean listMode = false;
  
  /** Width of the notice panel. */
  public int panelWidth;
  
  /** List layout coordinates and dimensions. */
  public int listX;
  public int listY;
  public int listWidth;
  /**
   * showOptionList fixes this at 81; hide and drawOptionList place effects and slots relative to
   * listY + listHeight / 2.
   */
  public int listHeight;
  
  /** Option X positions. */
  public int[] optionX;
  
  /** Index of the next option to animate. */
  public int selectedIndex;
  
  /** Close button for the list. */
  public MenuItem listButton;
  
  /** List of visual effects. */
  public ObjectList effects = new ObjectList();
  
  /** Delay between effect spawns. */
  public int delayCounter;
  
  /** Typewriter text renderer. */
  public TypewriterText textBlock;

  // -----------------------------------------------------------------------
  // Display methods
  // -----------------------------------------------------------------------
  
  /** Show the popup as the active overlay. */
  public final void show() {
    // The setup methods only prepare state, so callers pair one of them with this call for the
    // popup to be drawn and updated.
    MainCanvas.overlay = this;
  }

  /**
   * Shows a message with up to three buttons.
   *
   * @param text    the message to display
   * @param btnLeft the left button (may be null)
   * @param btnMid  the center button (may be null)
   * @param btnRight the right button (may be null)
   */
  public final void showMessage(String text, MenuItem btnLeft, MenuItem btnMid, MenuItem btnRight) {
    closing = false;
    listMode = false;
    leftButton = btnLeft;
    centerButton = btnMid;
    rightButton = btnRight;
    textRevealed = false;
    // The width is the text width plus 20, then clamped. With screenWidth 240 and centerX 120, a
    // 300 px text gives 320, which is over 220, so the width becomes 210. A 50 px text gives 70,
    // which is under 120, so the width becomes 140.
    textWidth = FontSet.normal.stringWidth(text) + 20;
    if (textWidth > MainCanvas.screenWidth - 20) textWidth = MainCanvas.screenWidth - 30;
    if (textWidth < MainCanvas.centerX) textWidth = MainCanvas.centerX + 20;
    // Starting at 10 lets updateTyping widen the box toward textWidth frame by frame; draw shows
    // the lines only once the box reaches full width.
    boxWidth = 10;
    // Wrapping at textWidth - 40 leaves a 20 px margin on each side of the box.
    lines = FontSet.normal.splitLines(text, textWidth - 40);
    // Up to four lines fit the fixed 80 px height; five or more lines size the box to fit them, so
    // six lines at 12 px give 92.
    boxHeight = 80;
    if (lines.length >= 5) {
      boxHeight = lines.length * FontSet.normal.lineHeight() + 20;
    }
    // On pointer devices the buttons sit in a row 40 px above the bottom edge. The left button
    // starts 83 px left of the middle, the right one 5 px right of it, and the center one 37 px
    // left of it.
    if (MainCanvas.hasPointer) {
      if (leftButton != null) {
        leftButton.posX = MainCanvas.screenWidth / 2 - 78 - 5;
        leftButton.posY = MainCanvas.screenHeight - 40;
      }
      if (rightButton != null) {
        rightButton.posX = MainCanvas.screenWidth / 2 + 5;
        rightButton.posY = MainCanvas.screenHeight - 40;
      }
      if (centerButton != null) {
        centerButton.posX = MainCanvas.screenWidth / 2 - 37;
        centerButton.posY = MainCanvas.screenHeight - 40;
      }
    }
    // iconId -1 with compact false sends draw down the plain path, which draws no icon and no
    // typewriter text.
    iconId = -1;
    compact = false;
    animating = false;
  }

  /**
   * Shows a text dialog with left/right buttons.
   *
   * @param title the dialog title (not used)
   * @param text  the dialog body text
   * @param btnL  the left button
   * @param btnR  the right button
   * @param comp  whether to use compact layout
   * @param icon  icon image ID
   */
  public final void showTextDialog(String title, String text, MenuItem btnL, MenuItem btnR, boolean comp, int icon) {
    closing = false;
    listMode = false;
    leftButton = btnL;
    rightButton = btnR;
    // When compact is set, draw uses drawDialogBox, and that method draws nothing unless icon is
    // other than -1.
    compact = comp;
    iconId = icon;
    centerButton = null;
    textRevealed = false;
    textWidth = FontSet.normal.stringWidth(text) + 20;
    if (textWidth > MainCanvas.screenWidth - 20) textWidth = MainCanvas.screenWidth - 30;
    if (textWidth < MainCanvas.centerX) textWidth = MainCanvas.centerX + 20;
    lines = FontSet.normal.splitLines(text, textWidth - 40);
    boxWidth = 10;
    boxHeight = 80;
    if (lines.length >= 5) {
      boxHeight = lines.length * FontSet.normal.lineHeight() + 20;
    }
    if (MainCanvas.hasPointer) {
      if (btnL != null) {
        leftButton.posX = MainCanvas.screenWidth / 2 - 78 - 5;
        leftButton.posY = MainCanvas.screenHeight - 40;
      }
      if (rightButton != null) {
        rightButton.posX = MainCanvas.screenWidth / 2 + 5;
        rightButton.posY = MainCanvas.screenHeight - 40;
      }
    }
    animating = false;
    // Because the box starts at full width, updateTyping never grows it and textRevealed stays
    // false; the body is shown through textBlock on the compact path instead.
    boxWidth = textWidth;
    // A fresh typewriter starts 10 px inside the box's left edge, with the wrap width textWidth -
    // 40. Its y is screenHeight - boxHeight - 6 * lines - 13 + rowHeight, so three lines in an 80
    // px box on a 320 px screen give 209 + rowHeight.
    textBlock = new TypewriterText();
    textBlock.start(text, 0, MainCanvas.centerX - boxWidth / 2 + 10,
        MainCanvas.screenHeight - boxHeight - 6 * lines.length - 10 + MainCanvas.rowHeight - 3, textWidth - 40, Fonts.body);
  }

  /**
   * Shows a simple prompt with left/right buttons.
   *
   * @param text  the prompt text
   * @param btnL  the left button
   * @param btnR  the right button
   */
  public final void showPrompt(String text, MenuItem btnL, MenuItem btnR) {
    closing = false;
    listMode = false;
    leftButton = btnL;
    rightButton = btnR;
    // With no center button, the select key in hide falls through to leftButton.
    centerButton = null;
    textRevealed = false;
    textWidth = FontSet.normal.stringWidth(text) + 20;
    if (textWidth > MainCanvas.screenWidth - 20) textWidth = MainCanvas.screenWidth - 30;
    if (textWidth < MainCanvas.screenWidth / 2) textWidth = MainCanvas.centerX + 20;
    lines = FontSet.normal.splitLines(text, textWidth - 40);
    boxWidth = 10;
    boxHeight = 80;
    if (lines.length >= 5) {
      boxHeight = lines.length * FontSet.normal.lineHeight() + 20;
    }
    if (MainCanvas.hasPointer) {
      if (btnL != null) {
        btnL.posX = MainCanvas.screenWidth / 2 - 78 - 5;
        btnL.posY = MainCanvas.screenHeight - 40;
      }
      if (btnR != null) {
        btnR.posX = MainCanvas.screenWidth / 2 + 5;
        btnR.posY = MainCanvas.screenHeight - 40;
      }
    }
    // The plain path keeps the lines hidden until updateTyping has grown the box to textWidth.
    compact = false;
    animating = false;
  }

  /**
   * Shows an icon message with compact layout.
   *
   * @param text the message text
   * @param btn  the center confirmation button
   * @param icon the icon image ID
   */
  public final void showIconMessage(String text, MenuItem btn, int icon) {
    closing = false;
    listMode = false;
    // With left and right both null, the pointer block below moves no button; the center button's
    // row is set later by hide and drawDialogBox.
    leftButton = null;
    rightButton = null;
    centerButton = btn;
    textRevealed = false;
    iconId = icon;
    textWidth = FontSet.normal.stringWidth(text) + 20;
    if (textWidth > MainCanvas.screenWidth - 20) textWidth = MainCanvas.screenWidth - 30;
    if (textWidth < MainCanvas.centerX) textWidth = MainCanvas.centerX + 20;
    lines = FontSet.normal.splitLines(text, textWidth - 40);
    boxWidth = 10;
    boxHeight = 80;
    if (lines.length >= 5) {
      boxHeight = lines.length * FontSet.normal.lineHeight() + 20;
    }
    if (MainCanvas.hasPointer) {
      if (leftButton != null) {
        leftButton.posX = MainCanvas.screenWidth / 2 - 78 - 5;
        leftButton.posY = MainCanvas.screenHeight - 40;
      }
      if (rightButton != null) {
        rightButton.posX = MainCanvas.screenWidth / 2 + 5;
        rightButton.posY = MainCanvas.screenHeight - 40;
      }
    }
    // compact routes draw to drawDialogBox and makes hide advance textBlock each frame.
    compact = true;
    boxWidth = textWidth;
    textBlock = new TypewriterText();
    // This y is 3 px lower than the one showTextDialog uses.
    textBlock.start(text, 0, MainCanvas.centerX - boxWidth / 2 + 10,
        MainCanvas.screenHeight - boxHeight - 6 * lines.length - 10 + MainCanvas.rowHeight, textWidth - 40, Fonts.body);
    animating = false;
  }

  /** Draws an animated dialog box with icon. */
  private void drawDialogBox(ScaledGraphics g) {
    // The whole box depends on an icon; with iconId -1 this draws nothing at all.
    if (iconId != -1) {
      // This sets the button row to screenHeight - 33 on each draw, while hide sets screenHeight -
      // 35 on each update.
      if (MainCanvas.hasPointer) {
        if (leftButton != null) {
          leftButton.posY = MainCanvas.screenHeight - 33;
        }
        if (rightButton != null) {
          rightButton.posY = MainCanvas.screenHeight - 33;
        }
        if (centerButton != null) {
          centerButton.posY = MainCanvas.screenHeight - 33;
        }
      }
      ImageHolder icon;
      if ((icon = ItemRegistry.getIcon((short) iconId)) != null && icon.image != null) {
        g.drawImage(icon.image, MainCanvas.centerX + boxWidth / 2, MainCanvas.screenHeight - boxHeight - (compact ? 24 : 34), 40);
      }
      // The clip is reset to the full screen so that a clip left by earlier drawing cannot cut off
      // the paper frame.
      g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      int y = MainCanvas.screenHeight - boxHeight;
      // Only draw's compact branch calls this method, so the offset here always resolves to 30.
      int offset = compact ? 30 : 38;
      PaperFrameRenderer.drawPaper(g, MainCanvas.centerX - boxWidth / 2, y - offset, boxWidth, boxHeight);
      if (textBlock != null) {
        // The text is drawn after the paper so that it lies on top of it.
        textBlock.draw(g, 0);
      }
    }
  }

  // -----------------------------------------------------------------------
  // GameScene overrides
  // -----------------------------------------------------------------------
  
  /** Draw callback; does nothing. */
  public final void onDrawEvent(ScaledGraphics g, int x, int y, int width, Object data) {
  }

  /** Draws the notice panel in the top-right corner. */
  private void drawTitleBar(ScaledGraphics g) {
    MainCanvas.resetViewport(g);
    // The panel is panelWidth + 4 wide and 39 tall, at the top right, with a 1 px inset inner
    // fill.
    int frameX = MainCanvas.screenWidth - panelWidth - 4;
    int frameW = panelWidth + 4;
    int frameH = 39;
    g.setColor(-11197952);
    g.fillRect(frameX - 2, 2, frameW, 39);
    g.setColor(-3377408);
    g.fillRect(frameX - 1, 3, frameW - 2, 37);
    g.setClip(frameX, 4, panelWidth, 35);
    // The 32 px tiles cover the clipped 35 px high area in two rows. With panelWidth 100 this
    // gives 4 columns spanning 128 px, and the clip trims the overflow.
    int cols = panelWidth / 32 + 1;
    int rows = 2;
    for (int rx = 0; rx < cols; rx++) {
      for (int ry = 0; ry < rows; ry++) {
        g.drawImage(GameScreen.titleTile, frameX + rx * 32, 4 + ry * 32 - 5, 0);
      }
    }
    // The viewport is reset to drop the tile clip, because the corner sprites sit on the panel
    // edges, outside it.
    MainCanvas.resetViewport(g);
    g.setColor(-14194607);
    g.drawRegion(GameScreen.frameSprites[1], 0, 0, 8, 8, 7, frameX + panelWidth, frameH, 40);
    g.drawRegion(GameScreen.frameSprites[1], 0, 0, 8, 8, 1, frameX, frameH, 36);
    g.drawRegion(GameScreen.frameSprites[1], 0, 0, 8, 8, 0, frameX, 4, 20);
    g.drawRegion(GameScreen.frameSprites[1], 0, 0, 8, 8, 2, frameX + panelWidth, 4, 24);
    int cx = frameX + panelWidth / 2;
    // The title is centered over the panel and raised from y 18 by a quarter of the heading font's
    // height.
    Fonts.heading.drawString(g, Strings.noticeTitle, cx, 18 - Fonts.heading.height / 4, 2, false);
  }

  /** Draws the popup. */
  public final void draw(ScaledGraphics g) {
    // The notice panel takes precedence over everything else, and no buttons are drawn while it
    // shows.
    if (closing) {
      drawTitleBar(g);
      return;
    }
    MainCanvas.resetViewport(g);
    // List mode returns before super.draw; drawOptionList calls super.draw itself, and only when
    // there is no pointer.
    if (listMode) {
      drawOptionList(g);
      return;
    }
    if (compact) {
      drawDialogBox(g);
    } else {
      g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      // compact is false on this branch, so the box top is screenHeight - boxHeight - 38.
      int offset = compact ? 30 : 38;
      int y = MainCanvas.screenHeight - boxHeight - offset;
      PaperFrameRenderer.drawPaper(g, MainCanvas.centerX - boxWidth / 2, y, boxWidth, boxHeight);
      int lineHeight = FontSet.normal.lineHeight();
      int totalTextHeight = lines.length * lineHeight;
      // This centers the lines vertically: an 80 px box with three 12 px lines gives startY = y +
      // 40 - 18 = y + 22.
      int startY = y + boxHeight / 2 - totalTextHeight / 2;
      if (animating) startY += 8;
      if (textRevealed) {
        for (int k = 0; k < lines.length; k++) {
          FontSet.normal.drawString(g, lines[k], MainCanvas.centerX, startY, 2, false);
          startY += lineHeight;
        }
      }
    }
    MainCanvas.resetViewport(g);
    super.draw(g);
  }

  /** Draws the option selection list. */
  private void drawOptionList(ScaledGraphics g) {
    // The panel body comes first, then a 28 px header strip above listY, outlined three times,
    // each outline 1 px further in.
    MathUtil3.drawPanel(g, listX, listY, listWidth, listHeight, 60, 60, GameScreen.panelSprites[0], false);
    g.setColor(-9751532);
    g.fillRect(listX, listY - 28, listWidth, 28);
    for (int m = 0; m < 3; m++) {
      g.setColor(MathUtil3.borderColors[m]);
      g.drawRect(listX + m, listY - 28 + m, listWidth - m * 2, 28 - m * 2);
    }
    g.drawRegion(GameScreen.frameSprites[1], 0, 0, 8, 8, 7, listX + listWidth + 1, listY + 1, 40);
    g.drawRegion(GameScreen.frameSprites[1], 0, 0, 8, 8, 1, listX, listY + 1, 36);
    g.drawRegion(GameScreen.frameSprites[1], 0, 0, 8, 8, 0, listX, listY - 28, 20);
    g.drawRegion(GameScreen.frameSprites[1], 0, 0, 8, 8, 2, listX + listWidth + 1, listY - 28, 24);
    // Seven 12 px tiles span from 42 px left of the center to 42 px right of it, with end caps at
    // -44 and +44.
    for (int m = 0; m < 7; m++) {
      g.drawRegion(GameScreen.frameSprites[5], 0, 25, 12, 25, 0, listX + listWidth / 2 - 42 + m * 12, listY - 14, 6);
    }
    g.drawRegion(GameScreen.frameSprites[5], 0, 0, 12, 25, 0, listX + listWidth / 2 - 44, listY - 14, 6);
    int offsetY = 0;
    // When Helper.running is false, the right cap is drawn 1 px higher.
    if (!Helper.running) {
      offsetY = -1;
    }
    g.drawRegion(GameScreen.frameSprites[5], 0, 0, 12, 25, 2, listX + listWidth / 2 + 44, listY - 14 + 1 + offsetY, 10);
    FontSet.instance.drawString(g, title, listX + listWidth / 2, listY - 19, 2, false);
    // More than four options add a second row 26 px lower and raise the whole grid by 12 px.
    int twoRows = 0;
    if (options.size() > 4) {
      twoRows = 1;
    }
    int startY = listY + listHeight / 2 - 12;
    if (twoRows == 1) {
      startY = listY + listHeight / 2 - 12 - 12;
    }
    // Options 0 to 3 use the first row and the rest use the second; the slot frame on the second
    // row sits 3 px below its icon.
    for (int m = 0; m < options.size(); m++) {
      Mob optionObj;
      if ((optionObj = (Mob) options.get(m)) != null) {
        if (m < 4) {
          optionObj.drawIcon(g, optionX[m], startY);
        } else {
          optionObj.drawIcon(g, optionX[m], startY + 26);
        }
      }
      if (m < 4) {
        g.drawImage(GameScreen.slotSprites[3], optionX[m], startY, 0);
      } else {
        g.drawImage(GameScreen.slotSprites[3], optionX[m], startY + twoRows * 26 + 3, 0);
      }
    }
    // Without a pointer, the scene's soft-key labels are drawn; with one, only listButton is
    // painted.
    if (!MainCanvas.hasPointer) {
      super.draw(g);
    }
    if (listButton != null && MainCanvas.hasPointer) {
      listButton.paint(g);
    }
    // Effects are painted last so they appear over the slots.
    for (int m = 0; m < effects.size(); m++) {
      DamageText effectObj;
      if ((effectObj = (DamageText) effects.get(m)) != null) {
        effectObj.paint(g);
      }
    }
  }

  /** Advances the typewriter animation. */
  private void updateTyping() {
    // Each frame the box grows by animSpeed while the speed rises by 25, capped at 100. From
    // boxWidth 10 and speed 1, toward textWidth 140, the widths run 11, 37, 88, and then the next
    // step reaches 140. There the width snaps, textRevealed is set and the speed drops to 20, and
    // the block below lifts it to 45 in the same frame, the speed the next dialog starts with.
    if (boxWidth < textWidth) {
      boxWidth += animSpeed;
      if (boxWidth >= textWidth) {
        boxWidth = textWidth;
        textRevealed = true;
        animSpeed = 20;
      }
      if (animSpeed <= 100) {
        animSpeed += 25;
        if (animSpeed > 100) animSpeed = 100;
      }
    }
  }
  
  /** Updates the popup each frame and handles input. */
  public final void hide() {
    if (closing) {
      // While the notice shows, no input is read; it ends once Helper.now() reaches startTime.
      if (startTime - (Helper.now()) <= 0L) {
        closing = false;
        MainCanvas.clearOverlay();
      }
      return;
    }
    // Key 5 reaches centerButton first, in every mode.
    if (centerButton != null && MainCanvas.consumeKey(5)) {
      centerButton.activate();
    }
    if (listMode) {
      if (MainCanvas.consumeKey(5)) {
        listButton.activate();
      }
      // Effects spawn one per option. The counter falls by one each frame, and at zero an Emitter2
      // appears at the option's x + 5 and at listY + listHeight / 2 - 12; then the index advances
      // and the counter resets to 2, so spawns come every second frame.
      if (selectedIndex < options.size()) {
        if (delayCounter >= 0) {
          delayCounter--;
        }
        if (delayCounter <= 0) {
          Emitter2 effect = new Emitter2(0, optionX[selectedIndex] + 5, listY + listHeight / 2 - 17 + 5);
          effects.add(effect);
          selectedIndex++;
          delayCounter = 2;
        }
      }
      // The pointer release is cleared before the button is activated, which marks the tap as
      // handled.
      if (listButton != null && MainCanvas.hasPointer && isButtonPressed(listButton)) {
        MainCanvas.pointerReleased[0] = false;
        listButton.activate();
      }
      // Removing an effect inside this forward loop shifts the later entries down, so the one
      // after it waits until the next frame.
      for (int m = 0; m < effects.size(); m++) {
        DamageText effectObj;
        if ((effectObj = (DamageText) effects.get(m)) != null) {
          effectObj.update();
          if (effectObj.finished) effects.remove(effectObj);
        }
      }
      if (!MainCanvas.hasPointer) {
        super.hide();
      }
      return;
    }
    // Outside list mode, key 5 is also checked for the left button.
    if (leftButton != null && MainCanvas.consumeKey(5)) {
      leftButton.activate();
    }
    updateTyping();
    super.hide();
    // Compact dialogs advance the typewriter and pin the buttons at screenHeight - 35.
    if (compact) {
      if (textBlock != null) {
        textBlock.advance();
      }
      if (MainCanvas.hasPointer) {
        if (leftButton != null) {
          leftButton.posY = MainCanvas.screenHeight - 35;
        }
        if (rightButton != null) {
          rightButton.posY = MainCanvas.screenHeight - 35;
        }
        if (centerButton != null) {
          centerButton.posY = MainCanvas.screenHeight - 35;
        }
      }
    }
  }


  // -----------------------------------------------------------------------
  // Additional helpers
  // -----------------------------------------------------------------------
  
  /**
   * Shows an option list dialog.
   *
   * @param title  dialog title
   * @param items  list of items to show (Mob objects)
   */
  public final void showOptionList(String title, ObjectList items) {
    closing = false;
    listMode = true;
    this.title = title;
    // options now refers to the caller's list object, which onMessage 0 later clears.
    options = items;
    listWidth = 162;
    listHeight = 81;
    // The 162 by 81 panel is centered on the screen.
    listX = MainCanvas.screenWidth / 2 - listWidth / 2;
    listY = MainCanvas.screenHeight / 2 - listHeight / 2;
    optionX = new int[items.size()];
    int perRow = optionX.length;
    if (perRow > 4) perRow = 4;
    for (int k = 0; k < optionX.length; k++) {
      // Slots are 30 px apart, wrapping every four, in a row started at center - perRow * 14 - 2.
      // With listX 39 and center 120, three items give x values 76, 106 and 136, and six items
      // give 62, 92, 122, 152, 62 and 92.
      optionX[k] = listX + listWidth / 2 - perRow * 14 + k % 4 * 30 + 1 - 3;
    }
    // Message id 0 of this button is handled by onMessage, which closes the list.
    listButton = new MenuItem(Strings.closeLabel, this, 0);
    if (!MainCanvas.hasPointer) {
      // Without a pointer, the close button doubles as the center button, so the select key and
      // the soft-key label reach it.
      centerButton = listButton;
    }
    if (MainCanvas.hasPointer) {
      listButton.setPosition(listX + listWidth / 2 - 40, listY + listHeight + 3);
    }
    // Resetting the index restarts effect spawning from the first option.
    selectedIndex = 0;
  }

  /**
   * Shows a message with the given buttons (1-3 items).
   *
   * @param text  the message to display
   * @param items the buttons
   */
  public final void showOptionsWith(String text, ObjectList items) {
    // Buttons that a given size does not assign keep whatever the popup held before; any other
    // size assigns none, and closing and listMode are left as they are.
    if (items.size() == 1) {
      centerButton = (MenuItem) items.get(0);
    } else if (items.size() == 2) {
      leftButton = (MenuItem) items.get(0);
      rightButton = (MenuItem) items.get(1);
    } else if (items.size() == 3) {
      leftButton = (MenuItem) items.get(0);
      centerButton = (MenuItem) items.get(1);
      rightButton = (MenuItem) items.get(2);
    }
    textRevealed = false;
    textWidth = FontSet.normal.stringWidth(text) + 20;
    if (textWidth > MainCanvas.screenWidth - 20) textWidth = MainCanvas.screenWidth - 30;
    if (textWidth < MainCanvas.centerX) textWidth = MainCanvas.centerX + 20;
    boxWidth = 10;
    lines = FontSet.normal.splitLines(text, textWidth - 40);
    boxHeight = 80;
    if (lines.length >= 5) {
      boxHeight = lines.length * FontSet.normal.lineHeight() + 20;
    }
    if (MainCanvas.hasPointer) {
      if (leftButton != null) {
        leftButton.posX = MainCanvas.screenWidth / 2 - 78 - 5;
        leftButton.posY = MainCanvas.screenHeight - 40;
      }
      if (rightButton != null) {
        rightButton.posX = MainCanvas.screenWidth / 2 + 5;
        rightButton.posY = MainCanvas.screenHeight - 40;
      }
      if (centerButton != null) {
        centerButton.posX = MainCanvas.screenWidth / 2 - 37;
        centerButton.posY = MainCanvas.screenHeight - 40;
      }
    }
    iconId = -1;
    compact = false;
    animating = false;
  }

  /** Handles GameListener events. */
  public final void onMessage(int messageId, Object data) {
    // Only id 0, from the list's close button, is handled: it leaves list mode, empties options
    // and removes the overlay; other ids are ignored.
    switch (messageId) {
      case 0:
        listMode = false;
        options.clear();
        closing = false;
        MainCanvas.clearOverlay();
        break;
    }
  }
}
