package game3;

/**
 * Callback interface for game events.
 */
public interface GameListener {
  
  /**
   * Called when an event occurs.
   *
   * @param eventType the event type
   * @param data      additional data
   */
  void onMessage(int eventType, Object data);
  
  /**
   * Called during draw events.
   *
   * @param graphics the graphics context
   * @param x        x position
   * @param y        y position
   * @param width    drawing width
   * @param data     additional data
   */
  void onDrawEvent(ScaledGraphics graphics, int x, int y, int width, Object data);
}
