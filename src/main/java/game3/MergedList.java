/*
 * Holds two ObjectLists. Each call to merge builds a new list holding every secondary entry
 * followed by every primary entry, and only reads the two source lists by index.
 */
package game3;

public final class MergedList
{
    public ObjectList primary;

    public ObjectList secondary;

    public byte sortKey;

    public byte sortMode;

    public MergedList(ObjectList primary, ObjectList secondary)
    {
        this.primary = new ObjectList();
        this.secondary = new ObjectList();
        this.sortKey = (byte) 0;
        this.sortMode = (byte) 0;
        // The caller's lists replace the freshly made ones, so the lists are shared and any later
        // change to them shows up in the next merge.
        this.primary = primary;
        this.secondary = secondary;
    }

    // secondary entries come first, followed by the primary ones
    public final ObjectList merge()
    {
        // For example, secondary [a, b] and primary [c] give [a, b, c], and two empty sources give
        // an empty list.
        ObjectList result = new ObjectList();

        for (int i = 0; i < this.secondary.size(); i++) {
            result.add(this.secondary.get(i));
        }

        for (int i = 0; i < this.primary.size(); i++) {
            result.add(this.primary.get(i));
        }

        return result;
    }
}
