/*
 * Wraps a byte array for reading with the DataInputStream primitives, or an in-memory buffer for
 * writing. The writing flag, set once in the constructor, selects the mode, and only the stream
 * for that mode is created. close shuts whichever stream that is.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataStreamWrapper {

    public DataInputStream input;
    public DataOutputStream output;
    public ByteArrayOutputStream buffer;
    public boolean writing;

    public DataStreamWrapper(final byte[] data, final boolean writing) {
        this.writing = writing;
        if (writing) {
            this.buffer = new ByteArrayOutputStream();
            this.output = new DataOutputStream(this.buffer);
        } else {
            this.input = new DataInputStream(new ByteArrayInputStream(data));
        }
    }

    public final boolean readBoolean() throws IOException {
        return this.input.readBoolean();
    }

    public final String readString() throws IOException {
        return this.input.readUTF();
    }

    public final short readShort() throws IOException {
        return this.input.readShort();
    }

    public final void close() throws IOException {
        if (this.writing) {
            this.output.close();
        } else {
            this.input.close();
        }
    }

    public final byte readByte() throws IOException {
        return this.input.readByte();
    }

    /**
     * Returns the resource stream, or null when the lookup throws, so callers must be ready for
     * null.
     */
    public static InputStream openStream(final String s) {
        try {
            return GameUtil.getResource(s);
        } catch (Exception ex) {
            new StringBuffer("LOI readFile MYSTREAM : ").append(s).append(" : ").append(ex.toString()).toString();
            return null;
        }
    }
}
