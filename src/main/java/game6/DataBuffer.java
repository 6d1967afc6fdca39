/*
 * Typed byte container used either for reading or for writing. The two-argument constructor wraps
 * the given array in a ResourceStream read through getInput, while the one-argument constructor
 * opens an in-memory DataOutputStream whose bytes toBytes returns; each instance supports only the
 * side its constructor set up.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final public class DataBuffer
{
    public byte type;
    private ByteArrayOutputStream bytes = null;
    public DataOutputStream out = null;
    private ResourceStream reader = null;

    public DataBuffer(byte type, byte[] data)
    {
        this.type = type;
        new ByteArrayInputStream(data);
        reader = new ResourceStream(data, false);
    }

    public DataBuffer(byte type)
    {
        this.type = type;
        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
    }

    public DataBuffer()
    {
    }

    public final byte[] toBytes()
    {
        return bytes.toByteArray();
    }

    public final DataInputStream getInput()
    {
        return reader.input;
    }

    /**
     * Closes whichever stream exists; an IOException is swallowed, so close never throws.
     */
    public final void close()
    {
        try
        {
            if (reader != null)
            {
                reader.close();
            }
            if (out == null)
            {
                return;
            }
            out.close();
        }
        catch (IOException e)
        {
        }
    }
}
