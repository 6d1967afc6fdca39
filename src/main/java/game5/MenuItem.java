package game5;

/**
 * Labelled entry with two linked items, a random timer and two state flags.
 */
public final class MenuItem {
    public String label;
    public MenuItem2 first;
    public MenuItem2 second;
    public boolean enabled;
    public boolean visible;
    public ObjectList target;
    public int timer;

    public MenuItem(String label, MenuItem2 first, MenuItem2 second, boolean enabled) {
        this.label = label;
        this.first = first;
        this.second = second;
        this.enabled = enabled;
        // New items start visible, and target stays null until it is assigned.
        this.visible = true;
        // The timer comes from RandomUtil.randomTime(10).
        this.timer = RandomUtil.randomTime(10);
    }
}
