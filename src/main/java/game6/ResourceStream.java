/*
 * Wraps either a DataInputStream over a given byte array or a DataOutputStream into an internal
 * ByteArrayOutputStream; the writing flag chooses one mode for the object's lifetime. The read
 * methods pass through to the input stream, so they apply only in read mode, and close shuts
 * whichever stream was created. openStream opens a named resource through GameUtil.openResource
 * and returns null on any exception.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceStream {

    public DataInputStream input;
    public DataOutputStream output;
    public boolean writing;
    public ByteArrayOutputStream buffer;

    public ResourceStream(byte[] data, boolean writing) {
        this.writing = writing;
        if (this.writing) {
            // In write mode the data argument is ignored and input stays null.
            this.buffer = new ByteArrayOutputStream();
            this.output = new DataOutputStream(this.buffer);
            return;
        }
        this.input = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final boolean readBoolean() throws IOException {
        return this.input.readBoolean();
    }

    public final String readString() throws IOException {
        // readUTF expects a two-byte length followed by modified UTF-8, the format
        // DataOutputStream.writeUTF produces.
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

    public static InputStream openStream(String name) {
        try {
            return GameUtil.openResource(name);
        } catch (Exception ex) {
            new StringBuffer().append("LOI readFile MYSTREAM : ").append(name).append(" : ").append(ex.toString()).toString();
            return null;
        }
    }
}
