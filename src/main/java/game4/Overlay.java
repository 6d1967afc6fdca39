/*
 * Base for screen overlays carrying an active flag, receiving pointer down, drag and up events
 * plus key codes, and drawing themselves.
 */
package game4;

public abstract class Overlay {

public boolean active;



public abstract void onPointerDown(int gridCol, int gridRow, int pixelX, int pixelY, byte selected, GameObject sender, GameObject target);

public abstract void onKey(int keyCode);

public abstract void onPointerDrag(int gridCol, int gridRow, int pixelX, int pixelY, GameObject sender, GameObject target, int tick);

public abstract void onPointerUp();

public abstract void drawOverlay(ScaledGraphics g);

}
