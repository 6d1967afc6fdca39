package game8;

/**
 * Callback pair: onCommand takes a numeric command id, onEvent a draw target.
 */
public interface EventHandler {
    void onCommand(int commandId, Object data);

    void onEvent(ScaledGraphics g, int x, int y, int width, Object data);
}
