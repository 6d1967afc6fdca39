/*
 * Abstract base for UI elements that receive touch down and up, per-frame ticks, key presses and
 * draw calls; active is the shared flag.
 */
package unnamed;

public abstract class Widget {

    public boolean active;

    public abstract void onTouchDown(int screenX, int screenY, int opcode, int heightOffset, byte flags, GameObject unitA, GameObject unitB);

    public abstract void onTouchUp(int screenX, int screenY, int opcode, int heightOffset, GameObject unitA, GameObject unitB, int flags);

    public abstract void onTick();

    public abstract void onKey(int key);

    public abstract void draw(ScaledGraphics g);
}
