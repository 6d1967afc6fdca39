/*
 * Menu item record with a label and left and right MenuEntry links. Each new instance starts
 * active, with a priority drawn from RandomUtil.random(10); target stays null until set.
 */
package game9;

public final class ItemDef {

    public String label;
    public MenuEntry leftNode;
    public MenuEntry rightNode;
    public ObjectList target;
    public boolean selectable;
    public boolean active;
    public int priority;

    public ItemDef(String label, MenuEntry left, MenuEntry right, boolean selectable) {
        this.label = label;
        this.leftNode = left;
        this.rightNode = right;
        this.selectable = selectable;
        this.active = true;
        this.priority = RandomUtil.random(10);
    }
}
