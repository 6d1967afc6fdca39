/*
 * Wraps a byte array in a mutable holder; the constructor stores the given array by reference,
 * without copying it.
 */
package game5;

public final class ByteBlock
{
	public byte[] data;

	public ByteBlock(byte[] bytes)
	{
		data = bytes;
	}
}
