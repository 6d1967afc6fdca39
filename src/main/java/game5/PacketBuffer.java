/*
 * Typed packet that works in one of two modes chosen by the constructor. With a type only, it
 * writes through output into an in-memory buffer that toByteArray returns. With a type and data,
 * it reads the data through a DataStreamIO exposed by getInput. close shuts whichever streams
 * exist and ignores IOException.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Typed byte packet backed by in-memory data streams.
 */
public final class PacketBuffer {
    public byte type;
    private ByteArrayOutputStream buffer = null;
    public DataOutputStream output = null;
    private DataStreamIO input = null;

    public PacketBuffer() {
    }

    public PacketBuffer(byte type) {
        this.type = type;
        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);
    }

    public PacketBuffer(byte type, byte[] data) {
        this.type = type;
        new ByteArrayInputStream(data);
        this.input = new DataStreamIO(data, false);
    }

    public final byte[] toByteArray() {
        // buffer exists only in write mode, so calling this after the no-arg or read constructor
        // throws NullPointerException.
        return buffer.toByteArray();
    }

    public final DataInputStream getInput() {
        // input exists only in read mode, so this throws NullPointerException in write mode.
        return input.input;
    }

    public final void close() {
        try {
            if (input != null) {
                input.close();
            }
            if (output == null) {
                return;
            }
            output.close();
        } catch (IOException e) {
        }
    }
}
