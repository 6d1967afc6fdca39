/*
 * Pairs a command byte with either an in-memory writer or a reader over received bytes. The
 * one-byte constructor prepares out, and toBytes returns what was written. The two-argument
 * constructor wraps the data in a DataStreamWrapper that getInput exposes. close shuts whichever
 * side exists and discards any IOException.
 */
package game9;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketBuffer {

	public byte type;

    private ByteArrayOutputStream memoryOutputStream = null;
    private DataStreamWrapper reader = null;
    public DataOutputStream out = null;

    public PacketBuffer() {
    }

    public PacketBuffer(byte command) {
        this.type = command;
        this.memoryOutputStream = new ByteArrayOutputStream();
        this.out = new DataOutputStream(memoryOutputStream);
    }

    public PacketBuffer(byte command, byte[] data) {
        this.type = command;

        new ByteArrayInputStream(data);
        this.reader = new DataStreamWrapper(data, false);
    }

    /**
     * Requires the writing constructor; otherwise memoryOutputStream is null and this throws
     * NullPointerException.
     */
    public final byte[] toBytes() {
        byte[] packetBytes = memoryOutputStream.toByteArray();
        return packetBytes;
    }

    /**
     * Requires the reading constructor, since reader is otherwise null.
     */
    public final DataInputStream getInput() {
        return reader.input;
    }

    public final void close() {
        try {
            if (reader != null) {
                reader.close();
            }
            // The reader is closed first; a reading-only buffer returns here with nothing to
            // flush.
            if (out == null) {
                return;
            }
            out.close();
        } catch (IOException ignore) {
        }
    }
}
