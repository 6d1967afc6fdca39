/*
 * Wraps either a DataInputStream over a given byte array or a DataOutputStream into an in-memory
 * buffer; the constructor flag chooses one for the life of the object. The read methods use input,
 * so they only work on a reading wrapper. close closes whichever stream the mode created.
 * openStream opens a named resource and turns any failure into null.
 */
package game9;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataStreamWrapper {

    public DataInputStream input;
    public DataOutputStream output;
    public boolean writing;
    public ByteArrayOutputStream buffer;

    /**
     * In write mode the data array is ignored and written bytes collect in buffer. In read mode,
     * output and buffer stay null.
     */
    public DataStreamWrapper(byte data[], boolean write) {
        writing = write;
        if (write) {
            buffer = new ByteArrayOutputStream();
            output = new DataOutputStream(buffer);
        } else {
            input = new DataInputStream(new ByteArrayInputStream(data));
        }
    }

    public final boolean readFlag() throws IOException {
        return input.readBoolean();
    }

    public final String readUtf() throws IOException {
        return input.readUTF();
    }

    public final short readShort() throws IOException {
        return input.readShort();
    }

    public final void close() throws IOException {
        if (writing) {
            output.close();
            return;
        } else {
            input.close();
            return;
        }
    }

    public final byte readByte() throws IOException {
        return input.readByte();
    }

    public static InputStream openStream(String res) {
        InputStream in;
        try {
            in = GameUtil.openResource(res);
        } catch (Exception e) {
            new StringBuffer("LOI readFile MYSTREAM : ").append(res).append(" : ").append(e.toString()).toString();
            // Any exception from opening the resource becomes a null return, which callers must
            // check.
            return null;
        }
        return in;
    }

}
