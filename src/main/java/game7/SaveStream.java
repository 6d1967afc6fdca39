/*
 * A binary save stream that, depending on the writing flag, either collects output in an in-memory
 * buffer or reads typed values from a given byte array. The read methods use only the input side,
 * which exists only when writing is false. close shuts whichever side was built.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SaveStream {
    public boolean writing;
    public ByteArrayOutputStream buffer;
    public DataOutputStream output;
    public DataInputStream input;

    public SaveStream(byte[] data, boolean writing) {
        this.writing = writing;
        if (writing) {
            buffer = new ByteArrayOutputStream();
            output = new DataOutputStream(buffer);
        } else {
            this.input = new DataInputStream(new ByteArrayInputStream(data));
        }
    }

    public final boolean readBoolean() throws IOException {
        return input.readBoolean();
    }

    public final String readString() throws IOException {
        // Strings use DataInput's modified UTF-8 format, a two-byte length followed by the encoded
        // bytes.
        return input.readUTF();
    }

    public final short readShort() throws IOException {
        return input.readShort();
    }

    public final void close()
        throws IOException
    {
        if (writing) {
            output.close();
        } else {
            input.close();
        }
    }

    public final byte readByte() throws IOException {
        return input.readByte();
    }

    /**
     * Returns null when Utils.openResource throws, so callers must check the result.
     */
    public static InputStream openResource(String path) {
    InputStream in = null;
        try {
        in = Utils.openResource(path);
    } catch (Exception e) {
        new StringBuffer("LOI readFile MYSTREAM : ").append(path).append(" : ").append(e.toString()).toString();
    }
    return in;
    }
}
