/*
 * Wraps a byte array for reading primitive values, or an in-memory buffer for writing, with the
 * mode fixed by the constructor flag. Only the streams for the chosen mode are created, so the
 * read methods need a stream built with pf false, where input is set; on a writing stream input is
 * null. close closes whichever side is open.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SaveStream
{

    public SaveStream(byte data[], boolean pf)
    {
        writing = pf;
        if(writing) {
            buffer = new ByteArrayOutputStream();
            output = new DataOutputStream(buffer);
        } else {
            input = new DataInputStream(new ByteArrayInputStream(data));
        }
    }

    public final boolean readBoolean()
        throws IOException
    {
        return input.readBoolean();
    }

    public final String readString()
        throws IOException
    {
        // readUTF expects a two-byte big-endian length followed by modified UTF-8 bytes, the
        // layout DataOutputStream.writeUTF produces.
        return input.readUTF();
    }

    public final short readShort()
        throws IOException
    {
        return input.readShort();
    }

    public final void close()
        throws IOException
    {
        if(writing)
        {
            output.close();
            return;
        } else
        {
            input.close();
            return;
        }
    }

    public final byte readByte()
        throws IOException
    {
        return input.readByte();
    }

    /**
     * Any exception while opening the resource yields null, so callers must check the result.
     */
    public static InputStream openResource(String fName)
    {
        try {
            return Helper.openResource(fName);
        } catch(Exception ex) {
            (new StringBuffer("LOI readFile MYSTREAM : ")).append(fName).append(" : ").append(ex.toString()).toString();
        }
        return null;
    }

    public DataInputStream input;
    public ByteArrayOutputStream buffer;
    public DataOutputStream output;
    public boolean writing;
}
