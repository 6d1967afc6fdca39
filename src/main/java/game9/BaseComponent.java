/*
 * Abstract base for on-screen components: a visibility flag plus hooks for pointer events, key
 * presses, drags, per-frame updates and drawing.
 */
package game9;

public abstract class BaseComponent {
    public boolean visible;

    public abstract void onEvent(int x, int y, int width, int height, byte type, Entity source, Entity target);

    public abstract void onKey(int keyCode);

    public abstract void onDrag(int x, int y, int width, int height, Entity source, Entity target, int mode);

    public abstract void update();

    public abstract void draw(ScaledGraphics g);
}
