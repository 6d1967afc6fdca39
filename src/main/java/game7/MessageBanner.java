/*
 * Draws and animates up to three info strips: a bottom ticker fed from Resources.effects, a top
 * ticker fed from Resources.cards, and a short-lived notice in bottomText. update takes the head
 * of each queue when its strip is idle and advances the scroll offset. Once the text has scrolled
 * past its maximum, update removes the head, so strings show one at a time in queue order. draw
 * reads the same offsets and tiles the 140-pixel-wide Resources.backInfoImage behind each strip.
 */
package game7;

public final class MessageBanner
{
  public String scrollText;
  public String topText;
  public String bottomText;
  public int baseY;
  public int height;
  public int scrollOffset;
  public int scrollMax;
  public int scrollStep;
  public int topScroll;
  public int topScrollMax;
  public int topSpeed = 4;
  public int timer;
  public int lineHeight = 22;

  public int bottomOffset;
  public int cycles;

  /**
   * Each ticker's text x is centerX + height/2 + baseY minus that strip's scroll offset, so it
   * starts right of that point and slides left as update raises the offset.
   */
  public final void draw(ScaledGraphics gfx)
  {
    GameCanvas.centerViewport(gfx);
    if (this.scrollText != null)
    {
      // The bottom strip sits 20 pixels above the screen bottom. screenWidth/140 + 1 tiles cover
      // the width, for example 2 tiles on a 240-pixel screen.
      int i = GameCanvas.screenHeight - 20;
      int j = 0;
      while (j < GameCanvas.screenWidth / 140 + 1) {
        gfx.drawImage(Resources.backInfoImage, j * 140, i + 1, 0);
        j++;
      }
      Fonts.bannerFont.drawString(gfx, this.scrollText, GameCanvas.centerX + this.height / 2 - this.scrollOffset + this.baseY, i + 4, 0, true);
    }

    if (this.topText != null)
    {
      // With pointer input the top strip leaves the left 117 pixels free. The clip always starts
      // at x 117 and is screenWidth - k wide.
      int k = 117;
      if (!GameCanvas.pointerEnabled) k = 0;

      for (int m = 0; m < (GameCanvas.screenWidth - k) / 140 + 1; m++) {
        gfx.drawImage(Resources.backInfoImage, k + m * 140, 0, 0);
      }

      gfx.setClip(117, 0, GameCanvas.screenWidth - k, 20);

      Fonts.highlightFont.drawString(gfx, this.topText, GameCanvas.centerX + this.height / 2 - this.topScroll + this.baseY, 4, 0, true);

      GameCanvas.centerViewport(gfx);
    }

    if (this.bottomText != null)
    {
      // Without pointer input the notice sits in one tile at the top right; with it, a 170-pixel
      // clipped box is centred 40 pixels down. bottomOffset pushes either one down, and update
      // slides it back toward 0.
      if (!GameCanvas.pointerEnabled) {
        GameCanvas.centerViewport(gfx);
        gfx.drawImage(Resources.backInfoImage, GameCanvas.screenWidth - 140, 0 + this.bottomOffset, 0);
        Fonts.menuFont.drawString(gfx, this.bottomText, GameCanvas.screenWidth - 70, 4 + this.bottomOffset, 2, true);
      } else {
        int n = GameCanvas.screenWidth / 2;
        GameCanvas.centerViewport(gfx);
        gfx.setClip(n - 85, 0 + this.bottomOffset + 40, 170, 20);

        gfx.drawImage(Resources.backInfoImage, n - 85, 0 + this.bottomOffset + 40, 0);
        gfx.drawImage(Resources.backInfoImage, n - 85 + 140, 0 + this.bottomOffset + 40, 0);

        Fonts.menuFont.drawString(gfx, this.bottomText, n, 4 + this.bottomOffset + 40, 2, true); }
    }
    GameCanvas.centerViewport(gfx);
  }

  public MessageBanner() {
    // On a 240-pixel-wide screen, height is 160 and baseY is 240 - 40 - 160 = 40. With pointer
    // input, height then becomes 58 while baseY keeps 40.
    this.height = (GameCanvas.screenWidth * 2 / 3);
    this.topScrollMax = 0;

    this.baseY = (GameCanvas.screenWidth - (GameCanvas.screenWidth / 2 - this.height / 2) - this.height);
    if (GameCanvas.pointerEnabled)
    {
      this.height = (GameCanvas.screenWidth - 122 - 60);
    }
  }

  public final void update() {
    if (Resources.effects.size() > 0) {
      if (this.scrollText == null) {
        this.scrollText = ((String)Resources.effects.get(0));

        // Scroll faster when more messages are queued
        int i = Resources.effects.size();

        if (i < 2) this.scrollStep = 4; else {
          if (i < 5) this.scrollStep = 5; else {
            this.scrollStep = 6;
          }
        }
        this.scrollOffset = 0;
        // The text must travel its own width plus the screen width before the next message is
        // taken.
        this.scrollMax = (Fonts.menuFont.getWidth(this.scrollText) + GameCanvas.screenWidth);
      } else {
        if (this.scrollOffset >= this.scrollMax)
        {
          this.cycles += 1;
          this.cycles = 0;
          this.scrollText = null;
          Resources.effects.remove(0);
        }

        this.scrollOffset += this.scrollStep;
      }
    }

    if (Resources.cards.size() > 0) {
      if (this.topText == null) {
        this.topText = ((String)Resources.cards.get(0));
        int j = Resources.cards.size();

        if (j < 2)
          this.topSpeed = 4;
        else if (j < 5)
          this.topSpeed = 5;
        else this.topSpeed = 6;

        this.topScroll = 0;
        this.topScrollMax = (Fonts.highlightFont.getWidth(this.topText) + GameCanvas.screenWidth - 50);
      } else {
        if (this.topScroll >= this.topScrollMax) {
          this.topText = null;
          Resources.cards.remove(0);
        }
        this.topScroll += this.topSpeed;
      }
    }

    if (this.bottomText != null) {
      if (this.bottomOffset > 0)
        this.bottomOffset -= 2;
      this.timer += 1;
      // The notice clears after its timer passes 120 updates. timer is zeroed only here, so a
      // notice set while another is showing continues the running count.
      if (this.timer > 120) {
        this.timer = 0;
        this.bottomText = null;
      }
    }
  }
}
