/*
 * Draws and handles a three-slot command bar (left, middle, right labels) along the bottom of the
 * screen. Without a pointer, paint draws each label's text over a one-pixel shadow. With a
 * pointer, paintButtons draws either the label itself or a frame of the command image at the
 * shared static slot coordinates. layoutButtons and prepareButton copy those static coordinates
 * into the labels. handleInput then tests middle, left and right in that order and activates only
 * the first match.
 */
package game8;

public abstract class ButtonBar2 {
  public static int barSpacing = 35;

  public static int barMaxWidth = 80;

  public static int barHeight = 30;

  public static int leftX;

  public static int middleX;

  public static int rightX;

  public static int leftY;

  public static int middleY;

  public static int rightY;
  public UiLabel leftButton;
  public UiLabel middleButton;
  public UiLabel rightButton;
  public static int lastInput = 0;
  
  /**
   * Set to -1 whenever a button fires. When it equals 0, paintButtons draws the second (lower)
   * frame of the command image for every slot.
   */
  public static int focusPhase = -1;

  static {
    Static.regClass(38);
    // Restores the sizes and focus phase that clears zeroes, so calling cinitclone after clears
    // brings the bar back to its defaults. The slot coordinates and lastInput are not touched.
    cinitclone();
  }

  public static void cinitclone() {
    barSpacing = 35;
    barMaxWidth = 80;
    barHeight = 30;
    focusPhase = -1;
  }
  
  public void paint(ScaledGraphics g) {
	// The clip is reset first so clipping left over from earlier drawing does not cut off the bar.
	GameCanvas.resetClip(g);
	if (!GameCanvas.hasPointer) {
      // Paint left button
      if(leftButton != null) {
        // Each text is drawn 15 px above the bottom edge, the shadow first at +1,+1 so the main
        // font lands on top. Left text starts at the label's x plus 5, middle at centerX, right at
        // screenWidth minus 5, each with its own anchor value.
        Fonts.shadowFont.drawString(g, leftButton.text, leftButton.x + 5 + 1, GameCanvas.screenHeight - 15 + 1, 0,false);
        Fonts2.font.drawString(g, leftButton.text, leftButton.x + 5, GameCanvas.screenHeight - 15, 0,false);
      }
      // paint middle button 
      if(middleButton != null) {
        Fonts.shadowFont.drawString(g, middleButton.text, GameCanvas.centerX + 1, GameCanvas.screenHeight - 15 + 1, 2,false);
        Fonts2.font.drawString(g, middleButton.text, GameCanvas.centerX, GameCanvas.screenHeight - 15, 2,false);
      } 
      // paint right button
      if(rightButton != null) {
        Fonts.shadowFont.drawString(g, rightButton.text, GameCanvas.screenWidth - 5 + 1, GameCanvas.screenHeight - 15 + 1, 1,false);
        Fonts2.font.drawString(g, rightButton.text, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 15, 1,false);
      }
    } else {
      paintButtons(g, this.leftButton, this.middleButton, this.rightButton);
    }
  }
  
  public static void paintButtons(ScaledGraphics g, UiLabel left, UiLabel center, UiLabel right) {
    Fonts2 font = Fonts2.font;
    int imageWidth;
    // A label is skipped when it is null or its text is empty. A label whose x and y are both
    // positive paints itself; otherwise the image frame and text are drawn at the static slot.
    if(left != null && !left.text.equals("")) {
      if(left.x > 0 && left.y > 0) {
        left.paint(g);
      } else {
        imageWidth = ScaledGraphics.imageWidth(GameScreen.imgCommands[0]);
        // The image holds two frames stacked vertically. For an image 60 px tall, frameHeight is
        // 30, and with focusPhase 0 the source row starts at y 30.
        int frameHeight = ScaledGraphics.imageHeight(GameScreen.imgCommands[0]) / 2;
        g.drawRegion(GameScreen.imgCommands[0],
            0,
            frameHeight * (focusPhase == 0 ? 1 : 0),
            imageWidth,
            frameHeight,
            0,
            leftX,
            leftY,
            0);
        
        // Text sits barHeight minus 5 above the bottom; with barHeight 30 on a 320 px screen, y is
        // 295.
        font.drawString(g, left.text, 39, GameCanvas.screenHeight - barHeight + 5, 2,false);
      }
    }
    if(center != null && !center.text.equals("")) {
      if(center.x > 0 && center.y > 0) {
        center.paint(g);
      } else {
        imageWidth = ScaledGraphics.imageWidth(GameScreen.imgCommands[0]);
        int frameHeight = ScaledGraphics.imageHeight(GameScreen.imgCommands[0]) / 2;
        g.drawRegion(GameScreen.imgCommands[0],
            0,
            frameHeight * (focusPhase == 0 ? 1 : 0),
            imageWidth,
            frameHeight,
            0,
            middleX,
            middleY,
            0);
        
        font.drawString(g, center.text, GameCanvas.centerX, GameCanvas.screenHeight - barHeight + 5, 2,false);
      }
    }
    if(right != null && !right.text.equals("")) {
      if(right.x > 0 && right.y > 0) {
        right.paint(g);
      } else {
        imageWidth = ScaledGraphics.imageWidth(GameScreen.imgCommands[0]);
        int frameHeight = ScaledGraphics.imageHeight(GameScreen.imgCommands[0]) / 2;
        g.drawRegion(GameScreen.imgCommands[0],
            0,
            frameHeight * (focusPhase == 0 ? 1 : 0),
            imageWidth,
            frameHeight,
            0,
            rightX,
            rightY,
            0);
        
        font.drawString(g,
            right.text,
            GameCanvas.screenWidth - 39,
            GameCanvas.screenHeight - barHeight + 5,
            2,
            false);
      }
    }
  }

  /**
   * Returns false for null. With a pointer, the label is matched against the three slots by
   * reference and moved to that slot before checkHit runs.
   */
  public final boolean prepareButton(UiLabel button) {
    if(button == null)
      return false;
    if(GameCanvas.hasPointer) {
      if (button ==  leftButton) {
        button.x = leftX;
        button.y = leftY;
      } 
      if (button == rightButton) {
        button.x = rightX;
        button.y = rightY;
      }
      if(button ==  middleButton) {
        // shift the middle button right while a left button is shown
        button.x = middleX + (leftButton == null || !GameCanvas.hasPointer ? 0 : 38);
        button.y = middleY;
      }
    } 
    
    return button.checkHit();
  }
  
  /**
   * Applies the same slot placement as prepareButton to all three labels without hit testing; does
   * nothing without a pointer.
   */
  public final void layoutButtons() {
    if (GameCanvas.hasPointer) {
      if (leftButton != null) {
        this.leftButton.x = leftX;
        this.leftButton.y = leftY;
      }
      if (this.rightButton != null) {
        this.rightButton.x = rightX;
        this.rightButton.y = rightY;
      }
      if (this.middleButton != null) {
        this.middleButton.x = middleX + 
                    (leftButton == null || !GameCanvas.hasPointer? 0 : 38); 
        this.middleButton.y = middleY;
      }
    }
  }

  public void handleInput() {
	  // The key flag is tested before prepareButton, so when it is set no hit test runs. If the
	  // flag is set but middleButton is null, this branch is still taken, so left and right are
	  // not checked this call.
	  if (GameCanvas.keyJustPressed[5] || prepareButton(middleButton)) {
		      if (middleButton != null) {
		    	  GameCanvas.keyJustPressed[5] = false;
		    	  ButtonBar2.focusPhase = -1;
			      GameCanvas.pointerReleased[0] = false;
			      if (middleButton != null) {
			    	  middleButton.activate();
		    	  }
		      }
		    } else if (GameCanvas.keyJustPressed[12] || prepareButton(leftButton)) {
		      if (leftButton != null) {
		    	  GameCanvas.keyJustPressed[12] = false;
		    	  ButtonBar2.focusPhase = -1;
			      GameCanvas.pointerReleased[0] = false;
			      if (leftButton != null) {
			    	  leftButton.activate();
		    	  }
		      }
		    } else if(GameCanvas.gameKeysEnabled) {
		      if ((GameCanvas.keyJustReleased[13] || prepareButton(rightButton)) && rightButton != null) {
		    	  GameCanvas.keyJustReleased[13] = false;
		    	  ButtonBar2.focusPhase = -1;
			      GameCanvas.pointerReleased[0] = false;
			      if (rightButton != null)
			    	  rightButton.activate(); 
		      }
		    }
		    else if ((GameCanvas.keyJustPressed[13] || prepareButton(rightButton)) && rightButton != null) {
		    	GameCanvas.keyJustPressed[13] = false;
		    	  ButtonBar2.focusPhase = -1;
			      GameCanvas.pointerReleased[0] = false;
			      if (rightButton != null) {
			    	  rightButton.activate();
		      }
		    }
  }

  /**
   * Zeroes every static layout value and sets focusPhase to 0, not -1, so paintButtons draws the
   * second frame until a button fires or cinitclone runs. The instance label fields are left
   * unchanged.
   */
  public static void clears() {
	  barSpacing = 0;
	  barMaxWidth = 0;
	  barHeight = 0;
	  leftX = 0;
	  middleX = 0;
	  rightX = 0;
	  leftY = 0;
	  middleY = 0;
	  rightY = 0;
	  lastInput = 0;
	  focusPhase = 0;
	  
  }
}
