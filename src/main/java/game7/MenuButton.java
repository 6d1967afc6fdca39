/*
 * Models a clickable button with label text, a position and size, an action id, and an optional
 * owner handler that receives its events and custom render calls. setStyle picks a fixed size for
 * each style code, and for style 2 it also wraps the text into lines. The draw variants paint a
 * background strip from Resources.commandImages and place the label over it. checkHover reads
 * pointer state from GameCanvas and returns true on a tap released near where it started. activate
 * forwards actionId and data to the owner, or to GameCanvas.worldScreen when there is no owner. A
 * button built with a future expireTime ignores activate until that time passes, and drawCountdown
 * shows its remaining seconds.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class MenuButton
{
  /**
   * The draw methods compare this against the literal "" by reference, so only the interned
   * literal (as set here and by reset) counts as no label when deciding whether to paint the
   * background.
   */
  public String text = "";
  public int x = -1;
  public int y = -1;
  /**
   * The default size comes from SoftKeyBar, and setStyle or setSmallLayout overwrite it;
   * checkHover uses width and height as the touch rectangle.
   */
  public int width = SoftKeyBar.barWidth;
  public int height = SoftKeyBar.barOffset;
  public boolean hovered = false;
  public int actionId;
  public Object data;
  public Object extra;
  /**
   * The style code is also the index into Resources.commandImages when drawing, so it must stay
   * within that array.
   */
  private byte style = 0;
  /**
   * The wrapped lines are filled only by setStyle(2), from the text at that moment, and style 2
   * drawing reads them. Set text before calling setStyle(2), and call it again after changing the
   * text.
   */
  public String[] lines;
  public static int hintWidth;

  public static int hintHeight;
  public Image icon;
  public ActionHandler owner;
  public boolean useSmallFont;
  /**
   * This is true only when the constructor received an expireTime still in the future;
   * drawCountdown uses it to show 1 rather than 0 during the final second.
   */
  public boolean timed;
  public long expireTime;

  static {
    Static.regClass(44);
    cinitclone();
  }

  public static void cinitclone() {
    hintWidth = 30;
    hintHeight = 80;
  }

  /**
   * Styles 1 to 6 each set a fixed size, while 0 or any other value keeps the current width and
   * height. Style 2 also wraps the text to 45 pixels, which is 60 - 15.
   */
  public final void setStyle(int paramInt) {
    this.style = (byte)paramInt;
    if (this.style == 1)
    {
      this.width = 32;
      this.height = 32;
      return;
    }
    if (this.style == 2)
    {
      this.width = 60;
      this.height = 59;
      this.lines = Fonts.menuFont.splitLines(this.text, this.width - 15); return;
    }
    if (this.style == 3)
    {
      this.width = 50;
      this.height = 22;
      return; }
    if (this.style == 4)
    {
      this.width = 21;
      this.height = 21;
      return;
    }
    if (this.style == 5)
    {
      this.width = 19;
      this.height = 16;
      return;
    }
    if (this.style == 6)
    {
      this.width = 20;
      this.height = 20;
    }
  }

  /**
   * Sizes the button to its text: width is the text width, and height is twice one and a third
   * line heights. For example, a 12-pixel font gives (12 + 4) * 2 = 32. useSmallFont makes draw
   * and drawMarked skip the background and draw shadowed text.
   */
  public final void setSmallLayout() {
    this.useSmallFont = true;
    this.width = TextRenderer.defaultFont.getWidth(this.text);
    this.height = (TextRenderer.defaultFont.getHeight() + TextRenderer.defaultFont.getHeight() / 3) * 2;
  }

  public MenuButton(String label, ActionHandler handler, int actionId, Object data, int x, int y) {
    this.text = label;
    this.actionId = actionId;
    this.owner = handler;
    this.data = data;
    this.x = x;
    this.y = y;
  }

  /**
   * Creates a handler-only button with empty text, placed at -100,-100 until setPosition or
   * setLocation moves it.
   */
  public MenuButton(ActionHandler handler) {
    this.x = -100;
    this.y = -100;
    this.owner = handler;
  }

  public MenuButton(String label, ActionHandler handler, int actionId, int x, int y) {
    this.text = label;
    this.actionId = actionId;
    this.owner = handler;
    this.x = x;
    this.y = y;
  }

  /**
   * Until expireTime passes (milliseconds, on the same clock as Utils.now), activate does nothing
   * and drawCountdown shows the seconds left.
   */
  public MenuButton(String label, ActionHandler handler, int actionId, long expireTime) {
    this.text = label;
    this.actionId = actionId;
    this.owner = handler;
    this.expireTime = expireTime;
    if (this.expireTime - Utils.now() > 0L) {
      this.timed = true;
    }
  }

  /**
   * Sets actionId to 1000 and the label to the literal empty string, so a style 0 button then
   * draws no background.
   */
  public final void reset() {
    this.actionId = 1000;
    this.text = "";
  }

  public MenuButton(String label, ActionHandler handler, int actionId, Object data) {
    this.text = label;
    this.actionId = actionId;
    this.owner = handler;
    this.data = data;
  }

  public MenuButton(String label, ActionHandler handler, int actionId, Object data, Object extra) {
    this.text = label;
    this.actionId = actionId;
    this.owner = handler;
    this.data = data;
    this.extra = extra;
  }

  public MenuButton(String label, ActionHandler handler, int actionId) {
    this.text = label;
    this.actionId = actionId;
    this.owner = handler;
  }

  public MenuButton(String label, int actionId, Object data) {
    this.text = label;
    this.actionId = actionId;
    this.data = data;
  }

  public MenuButton(String label, int actionId) {
    this.text = label;
    this.actionId = actionId;
  }

  public MenuButton(String label, int actionId, int x, int y) {
    this.text = label;
    this.actionId = actionId;
    this.x = x;
    this.y = y;
  }

  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public final void setLocation(int x, int y) {
    this.x = x;
    this.y = y;
  }

  /**
   * Pointer flags are cleared first, even when the button is still locked by expireTime, so the
   * press is consumed either way.
   */
  public final void activate() {
    GameCanvas.clearPointerFlags();
    if (this.expireTime - Utils.now() > 0L) return;
    if (this.owner != null)
      this.owner.onEvent(this.actionId, this.data);
    else
      GameCanvas.worldScreen.onEvent(this.actionId, this.data);
  }
  /**
   * Delegates custom drawing to the same receiver activate would use, passing actionId and extra
   * with the given coordinates.
   */
  public final void renderWith(ScaledGraphics paramScaledGraphics, int paramInt1, int paramInt2) {
    if (this.owner != null)
      this.owner.onRender(paramScaledGraphics, this.actionId, paramInt1, paramInt2, this.extra);
    else
      GameCanvas.worldScreen.onRender(paramScaledGraphics, this.actionId, paramInt1, paramInt2, this.extra);
  }

  /**
   * An icon replaces all other drawing. Otherwise the command image holds two stacked frames of
   * equal height, normal above pressed, so j is one frame's height and the hovered flag selects
   * source y 0 or j.
   */
  public final void draw(ScaledGraphics paramScaledGraphics)
  {
    if (this.icon != null) {
      paramScaledGraphics.drawImage(this.icon, this.x, this.y, 0);
      return;
    }

    int i = ScaledGraphics.getImageWidth(Resources.commandImages[this.style]);
    int j = ScaledGraphics.getImageHeight(Resources.commandImages[this.style]) / 2;

    if (((this.text != "") || (this.style != 0)) && (GameCanvas.pointerEnabled) && (!this.useSmallFont)) {
      paramScaledGraphics.drawRegion(Resources.commandImages[this.style], 0, j * (this.hovered ? 1 : 0), i, j, 0, this.x, this.y, 0);
    }
    // k is half the image width less one and serves as the label's x within the frame, and m is
    // the vertical text offset. For example, a 60x44 image gives j = 22, k = 29 and m = 6.
    int k = i / 2 - 1;
    int m = j / 2 - 5;

    // Small-font buttons draw a shadow copy one pixel right and down, then the text in the
    // alternate or default font, at half the usual vertical offset.
    if (this.useSmallFont) {
      int n = m / 2;
      Fonts.shadowFont.drawString(paramScaledGraphics, this.text, this.x + 0 + 1, this.y + n + 1, 0, false);
      if (Utils.altFont)
        Fonts.alternateFont.drawString(paramScaledGraphics, this.text, this.x + 0, this.y + n, 0, false); else
        TextRenderer.defaultFont.drawString(paramScaledGraphics, this.text, this.x + 0, this.y + n, 0, false);
      return;
    }

    int i1 = 0;
    int i2 = 0;
    // A pressed button shifts its label one pixel right and one pixel down.
    if (this.hovered) {
      i1++;
      i2++;
    }
    int i3 = 0;
    // Low-quality or compact mode lifts the text one pixel. The single-line branch adds one pixel
    // back for low quality, so only compact mode keeps the lift there.
    if ((Utils.lowQuality) || (Utils.compactUi)) i3--;

    if (this.style == 2) {
      int i5 = 0;
      // Multi-line labels are spaced 15 pixels apart and lifted 5 pixels per line. For example,
      // three lines give i5 = 15 and offsets of -15, 0 and 15.
      if (this.lines.length > 1) {
        i5 = 5 * this.lines.length;
      }
      for (int i8 = 0; i8 < this.lines.length; i8++) {
        TextRenderer.defaultFont.drawString(paramScaledGraphics, this.lines[i8], this.x + k + i1 + 1, this.y + m + i3 + i2 + i8 * 15 - i5, 2, false);
      }

    }
    else
    {
      int i4 = 0;
      if (Utils.lowQuality) i4++;
      TextRenderer.defaultFont.drawString(paramScaledGraphics, this.text, this.x + k + i1, this.y + m + i3 + i2 + i4, 2, false);
    }
  }

  /**
   * Uses the same layout as draw; the flag is passed through to every drawString call.
   */
  public final void drawMarked(ScaledGraphics paramScaledGraphics, boolean paramBoolean)
  {
    if (this.icon != null) {
      paramScaledGraphics.drawImage(this.icon, this.x, this.y, 0);
      return;
    }

    int i = ScaledGraphics.getImageWidth(Resources.commandImages[this.style]);
    int j = ScaledGraphics.getImageHeight(Resources.commandImages[this.style]) / 2;

    if (((this.text != "") || (this.style != 0)) && (GameCanvas.pointerEnabled) && (!this.useSmallFont)) {
      paramScaledGraphics.drawRegion(Resources.commandImages[this.style], 0, j * (this.hovered ? 1 : 0), i, j, 0, this.x, this.y, 0);
    }
    int k = i / 2 - 1;
    int m = j / 2 - 5;

    if (this.useSmallFont) {
      int n = m / 2;
      Fonts.shadowFont.drawString(paramScaledGraphics, this.text, this.x + 0 + 1, this.y + n + 1, 0, paramBoolean);
      if (Utils.altFont)
        Fonts.alternateFont.drawString(paramScaledGraphics, this.text, this.x + 0, this.y + n, 0, paramBoolean); else
        TextRenderer.defaultFont.drawString(paramScaledGraphics, this.text, this.x + 0, this.y + n, 0, paramBoolean);
      return;
    }

    int i1 = 0;
    int i2 = 0;
    if (this.hovered) {
      i1++;
      i2++;
    }
    int i3 = 0;
    if ((Utils.lowQuality) || (Utils.compactUi)) i3--;

    if (this.style == 2) {
      int i5 = 0;
      if (this.lines.length > 1) {
        i5 = 5 * this.lines.length;
      }
      for (int i6 = 0; i6 < this.lines.length; i6++) {
        TextRenderer.defaultFont.drawString(paramScaledGraphics, this.lines[i6], this.x + k + i1 + 1, this.y + m + i3 + i2 + i6 * 15 - i5, 2, paramBoolean);
      }

    }
    else
    {
      int i4 = 0;
      if (Utils.lowQuality) i4++;

      TextRenderer.defaultFont.drawString(paramScaledGraphics, this.text, this.x + k + i1, this.y + m + i3 + i2 + i4, 2, paramBoolean);
    }
  }

  /**
   * Follows the same frame and offset rules as draw, with two differences. The background is drawn
   * whenever there is a label or a style, regardless of pointer mode or small font, and style 2
   * labels show a countdown.
   */
  public final void drawCountdown(ScaledGraphics paramScaledGraphics) {
    if (this.icon != null) {
      paramScaledGraphics.drawImage(this.icon, this.x, this.y, 0);
      return;
    }

    int i = ScaledGraphics.getImageWidth(Resources.commandImages[this.style]);
    int j = ScaledGraphics.getImageHeight(Resources.commandImages[this.style]) / 2;

    if ((this.text != "") || (this.style != 0)) {
      paramScaledGraphics.drawRegion(Resources.commandImages[this.style], 0, j * (this.hovered ? 1 : 0), i, j, 0, this.x, this.y, 0);
    }
    int k = i / 2 - 1;
    int m = j / 2 - 5;

    if (this.useSmallFont) {
      int n = m / 2;
      Fonts.shadowFont.drawString(paramScaledGraphics, this.text, this.x + 0 + 1, this.y + n + 1, 0, false);
      if (Utils.altFont)
        Fonts.alternateFont.drawString(paramScaledGraphics, this.text, this.x + 0, this.y + n, 0, false); else
        TextRenderer.defaultFont.drawString(paramScaledGraphics, this.text, this.x + 0, this.y + n, 0, false);
      return;
    }
    int i1 = 0;
    int i2 = 0;
    if (this.hovered) {
      i1++;
      i2++;
    }
    int i3 = 0;

    // Seconds left until the button becomes usable
    if (this.expireTime - Utils.now() > 0L) {
      // Integer division truncates, so 2500 ms left gives 2 and 400 ms gives 0. The next check
      // turns 0 into 1 for timed buttons, so a value shows until the lock ends.
      i3 = (int)((this.expireTime - Utils.now()) / 1000L);
    }
    if ((i3 <= 0) && (this.timed) && (this.expireTime - Utils.now() > 0L)) {
      i3 = 1;
    }
    int i4 = 0;
    if ((Utils.lowQuality) || (Utils.compactUi)) i4--;

    // Unlike draw, this branch checks lines for null and falls back to drawing the plain text.
    if ((this.style == 2) && (this.lines != null)) {
      int i5 = 0;
      if (this.lines.length > 1) {
        // The lift per line is 5 for odd line counts and 3 for even ones, so two lines lift 6
        // pixels and three lines lift 15.
        i5 = 5;
        if (this.lines.length % 2 == 0) i5 = 3;

        i5 *= this.lines.length;
      }
      for (int i6 = 0; i6 < this.lines.length; i6++) {
        // While counting down, the lines use the highlight font at 17-pixel spacing, and the last
        // line, at 16-pixel spacing, gets the seconds appended. Afterwards they revert to the
        // default font at 15-pixel spacing.
        if (i3 > 0) {
          if (i6 == this.lines.length - 1)
          {
            Fonts.highlightFont.drawString(paramScaledGraphics, this.lines[i6] + i3, this.x + k + i1 + 1, this.y + m + i4 + i2 + i6 * 16 - i5, 2, false);
          } else
          {
            Fonts.highlightFont.drawString(paramScaledGraphics, this.lines[i6], this.x + k + i1 + 1, this.y + m + i4 + i2 + i6 * 17 - i5, 2, false);
          }
        }
        else TextRenderer.defaultFont.drawString(paramScaledGraphics, this.lines[i6], this.x + k + i1 + 1, this.y + m + i4 + i2 + i6 * 15 - i5, 2, false);

      }

    }
    else
    {
      TextRenderer.defaultFont.drawString(paramScaledGraphics, this.text, this.x + k + i1, this.y + m + i4 + i2, 2, false);
    }
  }

  /**
   * Uses the state of pointer 0. hovered is recomputed on every call and is true only while the
   * pointer is pressed inside the button rectangle. Returns true for a release inside the
   * rectangle with the held flag set and the pointer still near its start.
   */
  public final boolean checkHover() {
    this.hovered = false;
    if (GameCanvas.isPointerDownIn(this.x, this.y, this.width, this.height, 0)) {
      if (GameCanvas.pointerPressed[0]) {
        this.hovered = true;
      }
      if ((GameCanvas.pointerReleasedFlags[0]) && (GameCanvas.pointerHeld[0]) && (GameCanvas.isPointerNearStart())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Zeroes the static hint sizes that cinitclone sets.
   */
  public static void clears() {
    hintWidth = 0;
    hintHeight = 0;
  }
}
