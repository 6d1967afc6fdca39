/*
 * Stand-in for the game's server (not the real one): a message payload being written, big-endian
 * as the client's DataInputStream reads it. The methods chain and never throw.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Out {

    public final int type;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public Out(int type) {
        this.type = type;
    }

    public Out b(int v) {
        try {
            out.writeByte(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Out s(int v) {
        try {
            out.writeShort(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Out i(int v) {
        try {
            out.writeInt(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Out l(long v) {
        try {
            out.writeLong(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Out bool(boolean v) {
        return b(v ? 1 : 0);
    }

    public Out utf(String v) {
        try {
            out.writeUTF(v == null ? "" : v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Out raw(byte[] v) {
        try {
            out.write(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** A short length, then the bytes. */
    public Out block(byte[] v) {
        return s(v.length).raw(v);
    }

    public byte[] bytes() {
        return bytes.toByteArray();
    }
}
