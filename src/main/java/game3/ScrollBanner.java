/*
 * Draws and advances up to three HUD texts: a bottom strip fed from GameScreen.checkBuffExpiry, a
 * top strip fed from GameScreen.messageQueue, and a short-lived title. update takes the head of
 * each queue when its slot is empty, scrolls it at a speed that grows with queue length, and
 * removes the head once it has scrolled past its end. draw tiles 140 px wide panelImage strips
 * behind each text and shifts the text left by its scroll position.
 */
package game3;

public final class ScrollBanner
{
  public String title;
  public String message;
  public String topText;
  public int ageFrames;
  public int offsetY;
  public int scrollSpeed = 4;
  public int scrollPos;
  public int scrollEnd;
  public int baseX;
  public int bannerWidth;
  public int bannerHeight = 22;
  public int topSpeed;
  public int topScrollPos; public int topScrollEnd; public int idle;

  public final void draw(ScaledGraphics g) {
    MainCanvas.resetViewport(g);
    int x;
    int j;
    int k;
    if (this.topText != null) {
      x = MainCanvas.originX;
      j = MainCanvas.screenHeight - 20;
      for (k = 0; k < MainCanvas.screenWidth / 140 + 1; k++) {
        g.drawImage(GameScreen.panelImage, k * 140, j + 1, 0);
      }
      Fonts.fontTitle.drawString(g, this.topText, x + this.bannerWidth / 2 - this.topScrollPos + this.baseX, j + 4, 0, true);
    }
    if (this.message != null) {
      // With a pointer the top strip's panels start at x 117, leaving the left side of the screen
      // free.
      x = MainCanvas.hasPointer ? 117 : 0;
      for (j = 0; j < (MainCanvas.screenWidth - x) / 140 + 1; j++) {
        g.drawImage(GameScreen.panelImage, x + j * 140, 0, 0);
      }
      g.setClip(117, 0, MainCanvas.screenWidth - x, 20);
      Fonts.fontLarge.drawString(g, this.message, MainCanvas.originX + this.bannerWidth / 2 - this.scrollPos + this.baseX, 4, 0, true);
      MainCanvas.resetViewport(g);
    }
    if (this.title != null) {
      int tmpX;
      // Without a pointer the title panel sits at the right edge. With a pointer it is centered in
      // a 170 px clip 40 px lower, using two panels to cover the clip.
      if (!MainCanvas.hasPointer) {
        tmpX = MainCanvas.screenWidth - 140;
        k = 0 + this.offsetY;
        MainCanvas.resetViewport(g);
        g.drawImage(GameScreen.panelImage, tmpX, k, 0);
        Fonts.fontRegular.drawString(g, this.title, tmpX + 140 / 2, k + 4, 2, true);
      } else {
        k = MainCanvas.screenWidth / 2;
        tmpX = 0 + this.offsetY + 40;
        MainCanvas.resetViewport(g);
        g.setClip(k - 85, tmpX, 170, 20);
        g.drawImage(GameScreen.panelImage, k - 85, tmpX, 0);
        g.drawImage(GameScreen.panelImage, k - 85 + 140, tmpX, 0);
        Fonts.fontRegular.drawString(g, this.title, k, tmpX + 4, 2, true);
      }
    }
    MainCanvas.resetViewport(g);
  }

  public final void update()
  {
    int tmpSize;
    if (GameScreen.checkBuffExpiry.size() > 0) {
      if (topText == null) {
        topText = ((String)GameScreen.checkBuffExpiry.get(0));
        tmpSize = GameScreen.checkBuffExpiry.size();
        // Speed is 4 for one queued entry, 5 for two to four, and 6 for five or more.
        if (tmpSize < 2)
          topSpeed = 4;
        else if (tmpSize < 5)
          topSpeed = 5;
        else {
          topSpeed = 6;
        }

        topScrollPos = 0;
        // Scrolling ends after the screen width plus the text's fontRegular width.
        topScrollEnd = (MainCanvas.screenWidth + Fonts.fontRegular.stringWidth(topText));
      } else {
        // A finished entry is removed from the queue head and topText is cleared, so the next
        // update picks up the following entry.
        if (topScrollPos >= topScrollEnd) {
          idle += 1;
          idle = 0;
          topText = null;
          GameScreen.checkBuffExpiry.removeAt(0);
        }
        topScrollPos += topSpeed;
      }
    }
    if (GameScreen.messageQueue.size() > 0) {
      if (message == null) {
        message = ((String)GameScreen.messageQueue.get(0));
        tmpSize = GameScreen.messageQueue.size();
        if (tmpSize < 2)
          scrollSpeed = 4;
        else if (tmpSize < 5)
          scrollSpeed = 5;
        else {
          scrollSpeed = 6;
        }
        scrollPos = 0;

        // Top messages end 50 px before the screen width plus the fontLarge text width.
        scrollEnd = (MainCanvas.screenWidth + Fonts.fontLarge.stringWidth(message) - 50);
      } else {
        if (scrollPos >= scrollEnd) {
          message = null;
          GameScreen.messageQueue.removeAt(0);
        }
        scrollPos += scrollSpeed;
      }
    }
    // A title slides up 2 px per update while offsetY is positive, and is cleared once ageFrames
    // passes 120.
    if (title != null) {
      if (offsetY > 0)
        offsetY -= 2;
      ageFrames += 1;
      if (ageFrames > 120) {
        ageFrames = 0;
        title = null;
      }
    }
  }

  /**
   * baseX is derived from the two-thirds width before pointer devices shrink bannerWidth to the
   * screen width minus 182. On a 240 px screen bannerWidth is 160 and baseX is 240 - (120 - 80) -
   * 160 = 40.
   */
  public ScrollBanner() {
    bannerWidth = MainCanvas.screenWidth * 2 / 3;
    scrollEnd = 0;
    baseX = MainCanvas.screenWidth - (MainCanvas.screenWidth / 2 - bannerWidth / 2) - bannerWidth;
    if (MainCanvas.hasPointer)
      bannerWidth = MainCanvas.screenWidth - 122 - 60;
  }
}
