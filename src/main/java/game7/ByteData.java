/*
 * Holds a byte array by reference in a public field; nothing is copied.
 */
package game7;

public final class ByteData
{
    public byte[] data;
    
    public ByteData(final byte[] data) {
        super();
        this.data = data;
    }
}
