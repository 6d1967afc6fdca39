/*
 * Holds two lists. merge builds a new list with every element of second followed by every element
 * of first, leaving both inputs unchanged.
 */
package game6;

public final class ListMerger {
    public ObjectList first;
    public ObjectList second;
    public byte flagA;
    public byte flagB;

    public ListMerger(final ObjectList first, final ObjectList second) {
        this.first = new ObjectList();
        this.second = new ObjectList();
        this.flagA = 0;
        this.flagB = 0;
        this.first = first;
        this.second = second;
    }

    /**
     * Example: first [a, b] and second [c] give [c, a, b].
     */
    public final ObjectList merge() {
        final ObjectList list = new ObjectList();
        for (int i = 0; i < second.size(); ++i) {
            list.add(second.get(i));
        }
        for (int j = 0; j < first.size(); ++j) {
            list.add(first.get(j));
        }
        return list;
    }
}
