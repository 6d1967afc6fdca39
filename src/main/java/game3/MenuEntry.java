/*
 * Holds a labelled menu row with left and right MenuItems, an enabled flag, visibility starting
 * true and a random delay from MathUtil3.randomInt(10).
 */
package game3;

public final class MenuEntry {
    public ObjectList owner;
    public MenuItem left;
    public MenuItem right;
    public String label;
    public boolean visible;
    public boolean enabled;
    public int delay;

    public MenuEntry(final String label, final MenuItem item1, final MenuItem item2, final boolean enabled) {
        this.label = label;
        this.left = item1;
        this.right = item2;
        this.enabled = enabled;
        this.visible = true;
        this.delay = MathUtil3.randomInt(0xa);
    }
}
