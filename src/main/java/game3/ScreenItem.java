/*
 * Holds the data for one on-screen entry: position, size, title strings, an Item icon, a Marker
 * style and various flags and counters. It has no behaviour.
 */
package game3;

public final class ScreenItem
{

    public ScreenItem()
    {
    }

    public boolean selected;
    public int x;
    public int y;
    public Item icon;
    public Marker style;
    public String title;
    public String subtitle;
    public byte kind;
    public byte level;
    public byte flags;
    public short count;
    public int width;
    public int height;
    public int order;
    public int offset;
    public int spacing;
    public int extra;
    public boolean enabled;
}
