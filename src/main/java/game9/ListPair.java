/*
 * Pairs two ObjectLists, front and back, and joins them on request: combine returns a new
 * ObjectList with every element of back in order, followed by every element of front.
 */
package game9;

public final class ListPair {
    public ObjectList front;
    public ObjectList back;
    public byte stateA;
    public byte stateB;

    public ListPair(final ObjectList front, final ObjectList back) {
        super();
        this.front = new ObjectList();
        this.back = new ObjectList();
        this.stateA = 0;
        this.stateB = 0;
        this.front = front;
        this.back = back;
    }

    public final ObjectList combine() {
        final ObjectList list = new ObjectList();
        for(int i = 0; i < this.back.size(); ++i) {
            list.add(this.back.get(i));
        }
        for(int i = 0; i < this.front.size(); ++i) {
            list.add(this.front.get(i));
        }
        return list;
    }
}
