/*
 * Declares an abstract behaviour: subclasses are configured for one target or an area, given a
 * numeric state, advanced by tick and drawn, with a public active flag.
 */
package game8;

// Abstract behaviour with setup, state, tick and draw hooks

public abstract class Behavior {

    public boolean active;

    public Behavior() { }

    public abstract void configure(int type, int x, int y, int damage, byte followTarget, GameObject source, GameObject target);

    public abstract void setState(int state);

    public abstract void configureArea(int type, int x, int y, int damage, GameObject source, GameObject target, int radius);

    public abstract void tick();

    public abstract void draw(ScaledGraphics g);
}
