/*
 * Plain data holder: two ids, label, description, kind and flags, defaulting to zero.
 */
package game4;

public final class RecordEntry {
    public int primaryId;
    public int secondaryId;
    public String label;
    public String description;
    public byte kind = 0;
    public short flags = 0;
}
