package game8;

// A labelled entry with two labels and a random serial number picked at construction.
public final class ListEntry {
    public String label;
    public UiLabel from, to;
    public int serial;
    public ObjectList map;
    public boolean looping;
    public boolean ready;
    public ListEntry(String label, UiLabel from, UiLabel to, boolean looping) {
        this.label = label;
        this.from = from;
        this.to = to;
        this.looping = looping;
        // A new entry starts out ready.
        this.ready = true;
        // A new random serial is drawn on every construction.
        this.serial = RandomUtil.nextInt(10);
    }
}
