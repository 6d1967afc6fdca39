/*
 * Abstract base for controls that react to touches, key presses and drags, advance each frame in
 * update and paint in draw, with a public visible flag.
 */
package game3;

public abstract class Control {
    public boolean visible;

    public abstract void handleTouch(int x, int y, int width, int height, byte kind, GameObject source, GameObject target);

    public abstract void onButton(int key);

    public abstract void handleDrag(int x, int y, int width, int height, GameObject source, GameObject target, int kind);

    public abstract void update();

    public abstract void draw(ScaledGraphics graphics);

}
