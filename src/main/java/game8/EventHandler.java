package game8;

/**
 * Callback pair for UiLabel: activate sends the label's action id and data to onCommand, and
 * paintAt has onEvent draw the label with that action id at x, y.
 */
public interface EventHandler {
    void onCommand(int commandId, Object data);

    void onEvent(ScaledGraphics g, int actionId, int x, int y, Object data);
}
