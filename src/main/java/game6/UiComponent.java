/*
 * Abstract base for UI parts: a visible flag plus update, draw, command, pointer and selection
 * hooks that each subclass implements.
 */
package game6;

public abstract class UiComponent {

	public boolean visible;

	public abstract void update();

	public abstract void draw(ScaledGraphics g);

	public abstract void onCommand(int cmd);

	public abstract void onPointer(int x, int y, int w, int h, byte direction, Actor pedestalId, Actor effectId);

	public abstract void onSelect(int clickCount, int x, int y, int w, Actor params, Actor shop, int section);

}
