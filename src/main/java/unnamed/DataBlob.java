/*
 * Wraps a byte array; the constructor stores the reference without copying it.
 */
package unnamed;

public final class DataBlob {

	public byte data[];

	public DataBlob(byte data[]) {
		this.data = data;
	}
}
