package game7;

/**
 * SoftKeyBar manages soft key button rendering and input handling
 * for left, center, and right command buttons.
 */
public abstract class SoftKeyBar
{
  public static int barHeight;

  public static int barWidth;

  /**
   * Vertical offset of the soft key bar from the bottom of the screen.
   */
  public static int barOffset;

  /**
   * X position of the left button when pointer input is enabled.
   */
  public static int leftButtonWidth;

  /**
   * X position of the center button when pointer input is enabled.
   */
  public static int centerButtonWidth;

  /**
   * X position of the right button when pointer input is enabled.
   */
  public static int rightButtonWidth;

  /**
   * Y position of the left button when pointer input is enabled.
   */
  public static int leftButtonHeight;

  /**
   * Y position of the center button when pointer input is enabled.
   */
  public static int centerButtonHeight;

  /**
   * Y position of the right button when pointer input is enabled.
   */
  public static int rightButtonHeight;

  public static int lastAction;

  /**
   * Pending action index for the soft key being pressed (-1 = none).
   */
  public static int pendingAction;

  /**
   * Pointer to the left soft key instance.
   */
  public MenuButton leftButton;

  /**
   * Pointer to the center soft key instance.
   */
  public MenuButton centerButton;

  /**
   * Pointer to the right soft key instance.
   */
  public MenuButton rightButton;


  static
  {
    Static.regClass(0x26);
    initDefaults();
  }

  /**
   * These are the starting sizes. pendingAction returns to -1, so no button shows its lower
   * (pressed) frame.
   */
  public static void initDefaults()
  {
    barHeight = 35;
    barWidth = 80;
    barOffset = 30;
    pendingAction = -1;
  }

  /**
   * Draws the soft key bar at its fixed position with correct scaling.
   *
   * @param graphics ScaledGraphics context for rendering
   */
  public void draw(ScaledGraphics graphics)
  {
    Game.centerViewport(graphics);

    // Without pointer input only the labels are drawn, 15 px above the bottom. The left label is
    // inset 5 px from the button's x, the centre label sits at centerX, and the right label is 5
    // px in from the right edge.
    if (!Game.pointerEnabled)
    {
      if (leftButton != null)
      {
        // The panel is drawn one pixel right and down before the text, so the text drawn next
        // lands on top of it.
        Fonts.panel.drawPanel(graphics, leftButton.text, leftButton.x + 5 + 1, Game.screenHeight - 15 + 1, 0, false);
        TextRenderer.renderer.drawText(graphics, leftButton.text, leftButton.x + 5, Game.screenHeight - 15,
            0, false);
      }

      if (centerButton != null)
      {
        Fonts.panel.drawPanel(graphics, centerButton.text, Game.centerX + 1, Game.screenHeight - 15 + 1, 2, false);
        TextRenderer.renderer.drawText(graphics, centerButton.text, Game.centerX, Game.screenHeight - 15, 2, false);
      }

      if (rightButton != null)
      {
        Fonts.panel.drawPanel(graphics, rightButton.text, Game.screenWidth - 5 + 1, Game.screenHeight - 15 + 1, 1, false);
        TextRenderer.renderer.drawText(graphics, rightButton.text, Game.screenWidth - 5, Game.screenHeight - 15, 1, false);
      }
    }
    else
    {
      drawButtons(graphics, leftButton, centerButton, rightButton);
    }
  }

  /**
   * Buttons with null or empty text are skipped. A button that already has a positive x and y
   * draws itself. Otherwise the first command image is drawn at the static position and the label
   * is placed beside it.
   */
  public static void drawButtons(ScaledGraphics graphics, MenuButton leftBtn, MenuButton centerBtn, MenuButton rightBtn)
  {
    TextRenderer renderer = TextRenderer.renderer;

    // Left button rendering
    if (leftBtn != null && !leftBtn.text.equals(""))
    {
      if (leftBtn.x > 0 && leftBtn.y > 0)
      {
        leftBtn.draw(graphics);
      }
      else
      {
        int cmdImgWidth = ScaledGraphics.getImageWidth(Resources.commandImages[0]);
        // The image holds two frames of equal height, stacked one above the other. The lower frame
        // is used while pendingAction is 0. For a 60 px tall image each frame is 30 px, and the
        // lower one starts at y 30.
        int cmdImgHeight = ScaledGraphics.getImageHeight(Resources.commandImages[0]) / 2;
        graphics.drawRegion(Resources.commandImages[0], 0, cmdImgHeight * (SoftKeyBar.pendingAction == 0 ? 1 : 0),
            cmdImgWidth, cmdImgHeight, 0, SoftKeyBar.leftButtonWidth, SoftKeyBar.leftButtonHeight, 0);
        // The label sits 39 px from the left edge and barOffset - 5 px above the bottom. With the
        // default offset of 30 that is screenHeight - 25.
        renderer.drawText(graphics, leftBtn.text, 39, Game.screenHeight - SoftKeyBar.barOffset + 5, 2, false);
      }
    }

    // Center button rendering
    if (centerBtn != null && !centerBtn.text.equals(""))
    {
      if (centerBtn.x > 0 && centerBtn.y > 0)
      {
        centerBtn.draw(graphics);
      }
      else
      {
        int cmdImgWidth = ScaledGraphics.getImageWidth(Resources.commandImages[0]);
        int cmdImgHeight = ScaledGraphics.getImageHeight(Resources.commandImages[0]) / 2;
        graphics.drawRegion(Resources.commandImages[0], 0, cmdImgHeight * (SoftKeyBar.pendingAction == 0 ? 1 : 0),
            cmdImgWidth, cmdImgHeight, 0, SoftKeyBar.centerButtonWidth, SoftKeyBar.centerButtonHeight, 0);
        renderer.drawText(graphics, centerBtn.text, Game.centerX, Game.screenHeight - SoftKeyBar.barOffset + 5, 2,
            false);
      }
    }

    // Right button rendering
    if (rightBtn != null && !rightBtn.text.equals(""))
    {
      if (rightBtn.x > 0 && rightBtn.y > 0)
      {
        rightBtn.draw(graphics);
      }
      else
      {
        int cmdImgWidth = ScaledGraphics.getImageWidth(Resources.commandImages[0]);
        int cmdImgHeight = ScaledGraphics.getImageHeight(Resources.commandImages[0]) / 2;
        graphics.drawRegion(Resources.commandImages[0], 0, cmdImgHeight * (SoftKeyBar.pendingAction == 0 ? 1 : 0),
            cmdImgWidth, cmdImgHeight, 0, SoftKeyBar.rightButtonWidth, SoftKeyBar.rightButtonHeight, 0);
        // This mirrors the left label: 39 px in from the right edge, at the same height.
        renderer.drawText(graphics, rightBtn.text, Game.screenWidth - 39, Game.screenHeight - SoftKeyBar.barOffset + 5,
            2, false);
      }
    }
  }

  /**
   * Places a single button for pointer input and runs its own check.
   *
   * @param btn Button to update
   *
   * @return Result of the button's check; false for a missing button
   */
  public final boolean updateButton(MenuButton btn)
  {
    // A missing button never counts as hit, so callers can pass absent buttons straight in.
    if (btn == null)
    {
      return false;
    }

    // Positions are rewritten on every call, so changes to the static fields take effect before
    // the hit test.
    if (Game.pointerEnabled)
    {
      if (btn == this.leftButton)
      {
        btn.x = leftButtonWidth;
        btn.y = leftButtonHeight;
      }

      if (btn == this.rightButton)
      {
        btn.x = rightButtonWidth;
        btn.y = rightButtonHeight;
      }

      if (btn == this.centerButton)
      {
        // The center button is shifted right while a left button is present
        int offset = leftButton != null && Game.pointerEnabled ? 38 : 0;
        // With a centre field of 100, the button lands at x 138 when a left button exists and at
        // 100 when it does not.
        btn.x = centerButtonWidth + offset;
        btn.y = centerButtonHeight;
      }
    }

    // The hit test also runs without pointer input, using whatever position the button already
    // has.
    return btn.checkHover();
  }

  /**
   * Places all present buttons at their pointer-mode positions.
   */
  public final void resetButtonSizes()
  {
    // This does the same placement as updateButton, for all three buttons at once and without a
    // hit test.
    if (Game.pointerEnabled)
    {
      if (this.leftButton != null)
      {
        this.leftButton.x = leftButtonWidth;
        this.leftButton.y = leftButtonHeight;
      }

      if (this.rightButton != null)
      {
        this.rightButton.x = rightButtonWidth;
        this.rightButton.y = rightButtonHeight;
      }

      if (this.centerButton != null)
      {
        int offset = leftButton != null && Game.pointerEnabled ? 38 : 0;
        this.centerButton.x = centerButtonWidth + offset;
        this.centerButton.y = centerButtonHeight;
      }
    }
  }

  /**
   * Handles keypress and pointer input for all soft keys.
   * Triggers the associated action for the pressed button.
   */
  public void handleKeyPress()
  {
    // Only one button is handled per call, checked in the order centre, left, right. The ||
    // short-circuits, so updateButton, which also moves the button, runs only when that key flag
    // is clear. Later buttons are not checked once an earlier condition holds.
    if (Game.keyPressed[5] || this.updateButton(this.centerButton))
    {
      // If the centre key flag is set but there is no centre button, the flag stays set, and left
      // and right are not checked in this call.
      if (this.centerButton != null)
      {
        // The key flag, pendingAction and the pointer flag are cleared before activate runs, so
        // activate already sees the press as consumed.
        Game.keyPressed[5] = false;
        SoftKeyBar.pendingAction = -1;
        Game.pointerReleasedFlags[0] = false;
        if (this.centerButton != null)
        {
          this.centerButton.activate();
        }

        return;
      }
    }
    else if (Game.keyPressed[12] || this.updateButton(this.leftButton))
    {
      if (this.leftButton != null)
      {
        Game.keyPressed[12] = false;
        SoftKeyBar.pendingAction = -1;
        Game.pointerReleasedFlags[0] = false;
        if (this.leftButton != null)
        {
          this.leftButton.activate();
        }

        return;
      }
    }
    else if (Game.numericKeys)
    {
      // In numeric key mode the right button reacts to the release flag of key 13 instead of its
      // press flag.
      if ((Game.keyReleased[13] || this.updateButton(this.rightButton))
          && this.rightButton != null)
      {
        Game.keyReleased[13] = false;
        SoftKeyBar.pendingAction = -1;
        Game.pointerReleasedFlags[0] = false;
        if (this.rightButton != null)
        {
          this.rightButton.activate();
        }
      }
    }
    else if ((Game.keyPressed[13] || this.updateButton(this.rightButton)) && this.rightButton != null)
    {
      Game.keyPressed[13] = false;
      SoftKeyBar.pendingAction = -1;
      Game.pointerReleasedFlags[0] = false;
      if (this.rightButton != null)
      {
        this.rightButton.activate();
      }
    }
  }

  /**
   * Resets all size and position values of the soft key bar to zero.
   */
  public static void clears()
  {
    // Unlike initDefaults, this leaves pendingAction at 0, not -1.
    SoftKeyBar.barHeight = 0;
    SoftKeyBar.barWidth = 0;
    SoftKeyBar.barOffset = 0;
    SoftKeyBar.leftButtonWidth = 0;
    SoftKeyBar.centerButtonWidth = 0;
    SoftKeyBar.rightButtonWidth = 0;
    SoftKeyBar.leftButtonHeight = 0;
    SoftKeyBar.centerButtonHeight = 0;
    SoftKeyBar.rightButtonHeight = 0;
    SoftKeyBar.lastAction = 0;
    SoftKeyBar.pendingAction = 0;
  }
}
