/*
 * Wraps a byte array for reading or an in-memory buffer for writing, chosen once by the
 * constructor flag. The read methods use input, so they work only in read mode, and close shuts
 * whichever stream was opened. openStream loads a resource through GameUtil.openResource.
 */
package game8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SaveStream {
    public DataInputStream input;
    public DataOutputStream output;
    public ByteArrayOutputStream buffer;
    public boolean writing;

    public SaveStream(byte[] rawData, boolean writeMode) {
        this.writing = writeMode;
        if (this.writing) {
            this.buffer = new ByteArrayOutputStream();
            this.output = new DataOutputStream(this.buffer);
        } else {
            this.input = new DataInputStream(new ByteArrayInputStream(rawData));
        }
    }

    public final boolean readBoolean() throws IOException {
        return this.input.readBoolean();
    }

    public final String readString() throws IOException {
        // readUTF expects a two-byte length followed by modified UTF-8 bytes.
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

    public static InputStream openStream(String path) {
        // Any exception returns null, so callers must check.
        try {
            return GameUtil.openResource(path);
        } catch (Exception e) {
            new StringBuffer("LOI readFile MYSTREAM : ").append(path).append(" : ").append(e.toString()).toString();
            return null;
        }
    }
}
