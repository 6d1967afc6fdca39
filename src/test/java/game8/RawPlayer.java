package game8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;

/**
 * A second player for the tests that need another player in the world (WorldTest, SocialTest,
 * ListScreenTest): a bare socket client speaking the stand-in server's framing
 * (stubs/server/Session.java: type byte, two-byte length, payload; after the key frame -40 every
 * byte each way is XORed with the key). It logs in, creates its character when asked and keeps
 * every frame the server sends it.
 */
final class RawPlayer {

    /** A frame from the server. */
    static final class Frame {
        final int type;
        final byte[] payload;

        Frame(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }

        DataInputStream in() {
            return new DataInputStream(new ByteArrayInputStream(payload));
        }
    }

    private final Socket socket;
    private final OutputStream out;
    private final InputStream in;
    private byte[] key;
    private int readIndex;
    private int writeIndex;
    private final List<Frame> frames = new ArrayList<Frame>();
    /** The character's object id (onSelfInfo), -1 until known. */
    volatile int id = -1;

    RawPlayer(String user, String pass, final String name) throws IOException {
        // The port comes from the game.port system property. Without it, parseInt throws
        // NumberFormatException.
        socket = new Socket("127.0.0.1", Integer.parseInt(System.getProperty("game.port")));
        // Small frames go out at once instead of being held back to be joined, which keeps the
        // tests' waits short.
        socket.setTcpNoDelay(true);
        out = socket.getOutputStream();
        in = socket.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeUTF(user);
        d.writeUTF(pass);
        // The login goes out before the reader starts and before any key exists, so it is always
        // sent unencrypted.
        send(-5, b.toByteArray());
        Thread reader = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Frame f = read();
                        // The flag is the payload's last byte, so this frame type is expected to
                        // carry at least one byte.
                        if (f.type == 14 && f.payload[f.payload.length - 1] == 1) {
                            // onCharacterSetup flag 1: the server asks for a new character.
                            ByteArrayOutputStream c = new ByteArrayOutputStream();
                            DataOutputStream cd = new DataOutputStream(c);
                            cd.writeByte(0);
                            cd.writeUTF(name);
                            send(13, c.toByteArray());
                        }
                        if (f.type == 32) {
                            // The id is the payload's first short.
                            id = f.in().readShort();
                        }
                        // Frames are only ever appended, in arrival order. mark, await and buffOn
                        // rely on indexes into this list staying put.
                        synchronized (frames) {
                            frames.add(f);
                        }
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        }, "raw-player-" + user);
        // A daemon, so a reader still blocked on the socket does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // Returns only once the id is known and a frame of type 17 has come.
        GameRun.waitFor("the second player in the world", new GameRun.Check() {
            public boolean ok() {
                return id >= 0 && last(17) != null;
            }
        });
    }

    private int readByte() throws IOException {
        int v = in.read();
        if (v < 0) {
            throw new IOException("closed");
        }
        // Each byte is XORed with the key byte at readIndex, which wraps at the key's length. With
        // a 3-byte key, the fourth byte uses key[0] again.
        if (key != null) {
            v = (v ^ key[readIndex]) & 255;
            readIndex = (readIndex + 1) % key.length;
        }
        return v;
    }

    private Frame read() throws IOException {
        // Cast to byte, so type codes above 127 read as negative, matching signed codes such as
        // -40.
        int type = (byte) readByte();
        // Only the first -40 frame is the key frame; once a key is set, -40 is an ordinary type.
        // The two bytes after the type are skipped, and the third gives the key's length.
        if (key == null && type == -40) {
            readByte();
            readByte();
            int n = readByte();
            byte[] k = new byte[n];
            for (int i = 0; i < n; i++) {
                k[i] = (byte) readByte();
                // Each key byte after the first is XORed with the one before. Received bytes 5 and
                // 3 give the key 5, 6.
                if (i > 0) {
                    k[i] = (byte) (k[i] ^ k[i - 1]);
                }
            }
            // Set only after the whole key frame is read, so the key frame itself is never
            // decrypted.
            key = k;
            return new Frame(-40, k);
        }
        int length;
        // Type 127 marks the long form: the real type follows, then a four-byte big-endian length.
        // The bytes 0, 0, 1, 0 give 256.
        if (type == 127) {
            type = (byte) readByte();
            length = 0;
            for (int i = 0; i < 4; i++) {
                length = length << 8 | readByte();
            }
        } else {
            // Java evaluates the left operand first, so the high byte is read first. The bytes 1
            // and 44 give 300.
            length = readByte() << 8 | readByte();
        }
        byte[] p = new byte[length];
        for (int i = 0; i < length; i++) {
            p[i] = (byte) readByte();
        }
        return new Frame(type, p);
    }

    /** Sends one frame (encrypted once the key came). */
    synchronized void send(int type, byte[] payload) throws IOException {
        // Only the short form with a two-byte length is written, so payloads must stay under 65536
        // bytes. Synchronized because the reader thread sends the character frame while the test
        // thread may also send, and both share writeIndex.
        byte[] frame = new byte[3 + payload.length];
        frame[0] = (byte) type;
        frame[1] = (byte) (payload.length >> 8);
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        // The whole frame is XORed, header included. writeIndex advances independently of
        // readIndex.
        if (key != null) {
            for (int i = 0; i < frame.length; i++) {
                frame[i] = (byte) (frame[i] ^ key[writeIndex]);
                writeIndex = (writeIndex + 1) % key.length;
            }
        }
        out.write(frame);
        out.flush();
    }

    /**
     * Sends a frame whose payload is written from the values given: Short values as two bytes,
     * Strings as writeUTF, others as one byte.
     */
    void sendValues(int type, Object... values) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof Short) {
                d.writeShort(((Short) v).shortValue());
            } else if (v instanceof String) {
                d.writeUTF((String) v);
            } else {
                // Any other Number goes out as one byte, so an Integer above 255 keeps only its
                // low byte. A value that is not a Number throws ClassCastException.
                d.writeByte(((Number) v).intValue());
            }
        }
        send(type, b.toByteArray());
    }

    /** Walks to (x, y) (request 4). */
    void move(int x, int y) throws IOException {
        sendValues(4, Short.valueOf((short) x), Short.valueOf((short) y));
    }

    /** The last frame of this type received, or null. */
    Frame last(int type) {
        synchronized (frames) {
            // Scans from the newest frame back, so the latest frame of the type wins.
            for (int i = frames.size() - 1; i >= 0; i--) {
                if (frames.get(i).type == type) {
                    return frames.get(i);
                }
            }
        }
        return null;
    }

    /** Waits for a frame of this type received after the count of frames given by mark(). */
    Frame await(final int type, final int after, String what) {
        final Frame[] found = new Frame[1];
        GameRun.waitFor(what, new GameRun.Check() {
            public boolean ok() {
                synchronized (frames) {
                    // after is a count taken from mark(). Frames received before it are ignored,
                    // so a reply to an earlier action cannot satisfy the wait.
                    for (int i = after; i < frames.size(); i++) {
                        if (frames.get(i).type == type) {
                            found[0] = frames.get(i);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    int mark() {
        synchronized (frames) {
            return frames.size();
        }
    }

    void close() {
        try {
            // Closing the socket makes the reader's blocked read throw, which ends the reader
            // thread.
            socket.close();
        } catch (IOException e) {
            Assert.fail(e.toString());
        }
    }

    /** Whether a buff (onBuffUpdate 51, form 1) on this object came after the mark. */
    boolean buffOn(int objectId, int after) {
        synchronized (frames) {
            for (int i = after; i < frames.size(); i++) {
                Frame f = frames.get(i);
                // Byte 0 must be 1. The object id is the big-endian short at bytes 3 and 4, and
                // the mask keeps each byte unsigned: 0x01, 0xF4 gives 500. The length check guards
                // index 4.
                if (f.type == 51 && f.payload.length > 4 && f.payload[0] == 1
                        && ((f.payload[3] & 255) << 8 | (f.payload[4] & 255)) == objectId) {
                    return true;
                }
            }
        }
        return false;
    }
}
