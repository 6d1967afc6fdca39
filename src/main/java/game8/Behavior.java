package game8;

// Abstract behaviour with setup, state, tick and draw hooks

public abstract class Behavior {

    /**
     * No method in this class reads or sets this flag.
     */
    public boolean active;

    public Behavior() { }

    public abstract void configure(int a, int b, int c, int d, byte e, GameObject f, GameObject g);

    public abstract void setState(int v);

    public abstract void configureArea(int a, int b, int c, int d, GameObject e, GameObject f, int g);

    public abstract void tick();

    public abstract void draw(ScaledGraphics g);
}
