/*
 * Wraps one byte message tagged by `type`. The one-argument constructor makes it writable through
 * `output`, and toBytes collects what was written. The two-argument constructor makes it readable
 * through getInput. close releases whichever side exists.
 */
package game8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Typed byte buffer: either an in-memory output stream or a SaveStream reading given bytes.
public final class DataBuffer {
    private ByteArrayOutputStream bytesOut = null;
    public DataOutputStream output = null;
    private SaveStream reader = null;
    public byte type;


    public DataBuffer() {
    }

    public DataBuffer(byte type) {
        this.type = type;
        this.bytesOut = new ByteArrayOutputStream();
        this.output = new DataOutputStream(this.bytesOut);
    }

    public DataBuffer(byte type, byte[] data) {
        this.type = type;
        new ByteArrayInputStream(data);
        this.reader = new SaveStream(data, false);
    }

    /**
     * Needs the one-argument constructor; otherwise bytesOut is null and this throws
     * NullPointerException.
     */
    public final byte[] toBytes() {
        return this.bytesOut.toByteArray();
    }

    /**
     * Needs the byte[] constructor, because reader is null in write mode.
     */
    public final DataInputStream getInput() {
        return this.reader.input;
    }

    /**
     * An IOException is ignored, and if closing the reader throws, output is left open.
     */
    public final void close() {
        try {
            if (this.reader != null) {
                this.reader.close();
            }
            if (this.output == null) {
                return;
            }
            this.output.close();
        } catch (IOException e) {
        }
    }


}
