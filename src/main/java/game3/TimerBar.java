package game3;

/**
 * A labelled progress bar that fills up until an end time is reached.
 */
public final class TimerBar {
  // -----------------------------------------------------------------------
  // Fields
  // -----------------------------------------------------------------------
  
  /** Bar width in pixels. */
  private int barWidth;
  
  /** Label text. */
  public String label = "";
  
  /** Total duration, measured from construction to the end time. */
  public int totalTime;
  
  /** Percentage of the duration that has elapsed. */
  public int percentLeft;
  
  /** End timestamp. */
  private long endTime;
  
  /** Whether the timer has expired. */
  public boolean expired;

  // -----------------------------------------------------------------------
  // Constructor
  // -----------------------------------------------------------------------
  
  /**
   * Creates a new timer bar.
   *
   * @param endTime timestamp at which the timer expires
   * @param label   display label
   */
  public TimerBar(long endTime, String label) {
    this.label = label;
    this.endTime = endTime;
    this.barWidth = 60;
    // Fixed once here and used as the divisor in draw and update, so endTime must lie after the
    // current time.
    this.totalTime = (int) (this.endTime - (Helper.now()));
  }

  // -----------------------------------------------------------------------
  // Rendering
  // -----------------------------------------------------------------------
  
  /**
   * Draws the timer bar at the specified position.
   *
   * @param gfx the graphics context
   * @param x   x position
   * @param y   y position
   */
  public final void draw(ScaledGraphics gfx, int x, int y) {
    int padding = 0;
    // Filled width in pixels, computed in long before the cast: with totalTime 1000, 250 left and
    // barWidth 60, this is 60 - 15 = 45.
    int remainingTime = (int) (60L - (endTime - (Helper.now())) * barWidth / totalTime);
    gfx.drawRegion(GameScreen.barImages[2], 0, 9, 62, 9, 0, x, y, 0);
    gfx.drawRegion(GameScreen.barImages[1], 0, 7, remainingTime, 7, 0, x, y + 1, 0);
    // The label is drawn twice, one pixel apart, with the body font beneath the heading font.
    Fonts.body.drawString(gfx, label, x + barWidth / 2 + 1, y - 10 + 1 - 3, 2, false);
    Fonts.heading.drawString(gfx, label, x + barWidth / 2, y - 10 - 3, 2, false);
    FontSet.small.drawString(gfx, new StringBuffer().append(percentLeft).append("%").toString(), x + barWidth / 2, y, 2, false);
  }

  /**
   * Updates the elapsed percentage and checks for expiration.
   */
  public final void update() {
    // This is the elapsed share, not the remaining one: 1000 total with 250 left gives 75. It is
    // not clamped, so it passes 100 after endTime.
    this.percentLeft = (int) (100L - (endTime - (Helper.now())) * 100L / totalTime);
    if (endTime - (Helper.now()) <= 0L) {
      // Once set it stays set; nothing here clears it.
      expired = true;
    }
  }
}
