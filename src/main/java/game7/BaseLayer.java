/*
 * Abstract contract for a drawable layer that takes entities and timed sprites tied to source and
 * target objects, a state code, a reset and a draw call.
 */
package game7;

public abstract class BaseLayer {
   public boolean visible;

   public abstract void addEntity(int x, int y, int kind, int value, byte flags, GameObject source, GameObject target);

   public abstract void setState(int state);

   public abstract void addSprite(int x, int y, int kind, int value, GameObject source, GameObject target, int duration);

   public abstract void reset();

   public abstract void draw(ScaledGraphics g);
}
