/*
 * Wraps a byte array; the constructor stores the given array reference directly.
 */
package game9;

public final class DataBlock
{

    public byte[] data;

    public DataBlock(byte[] data1)
    {
        data = data1;
    }
}
