/*
 * An entry built from an int value and a byte array.
 */
package game8;

public final class RecordEntry {

    public RecordEntry(int value, byte[] data) {
        new StringBuffer(String.valueOf(value)).toString();
    }
}
