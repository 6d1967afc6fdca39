/*
 * Menu entry holding a label, normal and hover icons, a closable flag and an optional target list;
 * each new item starts enabled with itemWidth taken from Constants.randomUpTo(10).
 */
package game6;

public final class MenuItem3 {
    public MenuItem3(java.lang.String l, MenuItem4 i, MenuItem4 s, boolean t) {
        enabled = true;
        label = l; normalIcon = i; hoverIcon = s; closable = t; itemWidth=Constants.randomUpTo(10);
    }
    public String label;

    public MenuItem4 normalIcon;
    public MenuItem4 hoverIcon;
    public boolean enabled;
    public int itemWidth;
    public boolean closable;

    public ObjectList target=null;

}
