/*
 * Wraps a typed byte payload in one of two modes. The one-argument constructor builds an in-memory
 * DataOutputStream to write into and read back with toBytes. The two-argument constructor reads
 * the given data through a SaveStream that getInput exposes.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ByteBuffer {
    public byte type;
    private ByteArrayOutputStream bytes;
    public DataOutputStream out;
    private SaveStream reader;

    public ByteBuffer() {
        this.bytes = null;
        this.out = null;
        this.reader = null;
    }

    public ByteBuffer(final byte type) {
        this.bytes = null;
        this.out = null;
        this.reader = null;
        this.type = type;
        this.bytes = new ByteArrayOutputStream();
        this.out = new DataOutputStream(this.bytes);
    }

    public ByteBuffer(final byte type, final byte[] data) {
        this.bytes = null;
        this.out = null;
        this.reader = null;
        this.type = type;
        new ByteArrayInputStream(data);
        this.reader = new SaveStream(data, false);
    }

    /**
     * Only works after the write-mode constructor; otherwise bytes is null.
     */
    public final byte[] toBytes() {
        return this.bytes.toByteArray();
    }

    public final DataInputStream getInput() {
        return this.reader.input;
    }

    /**
     * Closes whichever stream this mode created; an IOException is ignored, so close never throws
     * it.
     */
    public final void close() {
        try {
            if (this.reader != null) {
                this.reader.close();
            }
            if (this.out != null) {
                this.out.close();
            }
        } catch (IOException ex) {
        }
    }
}
