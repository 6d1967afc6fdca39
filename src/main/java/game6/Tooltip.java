/*
 * A wrapped-text tooltip drawn centered above a point, inside a frame with 8-pixel corners cut
 * from frameImage. The caller sets the text, places it with setPosition, and ticks isExpired once
 * per frame until it returns true. frameImage must be set before paint; clears sets it back to
 * null.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class Tooltip {
  /** Frame image data */
  public static Image frameImage;
  public int timer;
  public int x;
  public int y;
  public int h;
  public int w;
  public String[] frameName;

  public Tooltip() {
  }

  public Tooltip(int duration, String text, int mode) {
    this.setText(duration, text);
  }

  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public final boolean isExpired() {
    // The timer counts down only while positive. A duration of 0 expires on the first call, and a
    // negative duration never expires.
    if (this.timer > 0) {
      --this.timer;
    }

    return this.timer == 0;
  }

  private void setText(int duration, String text) {
    // Text wraps at 100. The height is 14 per line plus 8. The width is the widest line plus 5,
    // but never below 30.
    this.frameName = Fonts.textFont.wrap(text, 100);
    this.h = 14 * this.frameName.length + 4 + 4;
    this.w = 30;

    for (int i = 0; i < this.frameName.length; ++i) {
      int lineWidth;
      if ((lineWidth = Fonts.textFont.measure(this.frameName[i]) + 5) > this.w) {
        this.w = lineWidth;
      }
    }

    this.timer = duration;
  }

  public final void paint(ScaledGraphics g) {
    // The box sits w / 2 to the left of x, with its bottom 4 pixels above y. Lines start 2 pixels
    // below its top and step 14 pixels.
    drawBox(g, this.x - this.w / 2, this.y - this.h - 4, this.w, this.h, -1, -16777216);
    int lineY = this.y - this.h;

    for (int i = 0; i < this.frameName.length; ++i) {
      Fonts.textFont.drawText(g, this.frameName[i], this.x, lineY + 2, 2, false);
      lineY += 14;
    }

  }

  private static void drawBox(ScaledGraphics g, int x, int y, int w, int h, int fillColor, int borderColor) {
    // The corner cells are 8x8 rows of frameImage: 0 is top-left, 8 top-right, 24 bottom-left and
    // 16 bottom-right.
    g.drawRegion(frameImage, 0, 0, 8, 8, 0, x, y, 0);
    g.drawRegion(frameImage, 0, 8, 8, 8, 0, x + w - 8, y, 0);
    g.drawRegion(frameImage, 0, 24, 8, 8, 0, x, y + h - 8, 0);
    g.drawRegion(frameImage, 0, 16, 8, 8, 0, x + w - 8, y + h - 8, 0);
    // The fill covers the area between the corners. The border then adds 1-pixel lines along each
    // edge between the corners.
    g.setColor(fillColor);
    g.fillRect(x + 8, y, w - 16, 8);
    g.fillRect(x + 8, y + h - 8, w - 16, 7);
    g.fillRect(x, y + 8, w, h - 16);
    g.setColor(borderColor);
    g.fillRect(x + 8, y, w - 16, 1);
    g.fillRect(x + 8, y + h - 1, w - 16, 1);
    g.fillRect(x, y + 8, 1, h - 16);
    g.fillRect(x + w - 1, y + 8, 1, h - 16);
  	}
  
  
	static {
				// The class registers as 3 with Static when it loads.
				Static.regClass(3);
				cinitclone();
	  	}
	
	public static void cinitclone() {
		
	}
	public static void clears() {
		frameImage = null;
		
	}
}
