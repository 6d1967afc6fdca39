package game8;

import game8.code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The connection to the game server (registry 43), one instance. connect opens the socket on a
 * thread of its own, which then becomes the reading thread (PacketReaderTask) and hands every
 * packet to handler. A frame is a type byte, a two-byte big-endian length and the payload. Once
 * PacketReaderTask has read the key of packet -40, every byte read and every byte written is
 * XORed with the key, each direction stepping through the key on its own from its first byte.
 * Frames sent while the socket is still opening are written, in order, as soon as it is open.
 */
public final class PacketReader {
    public static PacketReader instance;
    /** The server of the current or last connection; connect() with no arguments uses it again. */
    public static String host;
    public static int port;
    /** Frames read since the start (counted by PacketReaderTask). */
    public static int packetCount;

    /** Set from connect until the connection is closed or lost: a session is wanted. */
    public boolean waiting;
    /** Set while the socket is open. */
    public boolean connected;
    /** Cleared by close, so that the reading thread ends without reporting to handler. */
    public boolean running;
    public PacketDispatcher handler;
    public byte[] xorKey;
    public boolean encrypted;
    public DataInputStream input;
    public DataOutputStream output;
    /** When the socket opened. A connection that ends within 500 ms of it counts as failed. */
    public long openedAt;
    public int bytesIn;

    private StreamConnection stream;
    /** Stands for the current connection: a connect thread whose token is no longer it gives up. */
    private Object session;
    /**
     * Frames sent while waiting for the socket. They are flushed in order by open and dropped by
     * cleanup.
     */
    private final Vector pending = new Vector();
    /**
     * Read and write keep separate positions in xorKey; cleanup sets both back to 0, so each
     * session starts at the key's first byte.
     */
    private int readIndex;
    private int writeIndex;

    static {
        Static.regClass(43);
        cinitclone();
    }

    /** The server defaults come from the settings "game.host" and "game.port". */
    public static void cinitclone() {
        host = defaultHost();
        port = defaultPort();
        packetCount = 0;
    }

    /**
     * Created on first use, with its dispatcher. The ServerSender sends through this connection.
     */
    public static PacketReader getInstance() {
        if (instance == null) {
            instance = new PacketReader();
            instance.handler = new PacketDispatcher();
        }
        return instance;
    }

    /** The setting "game.host" (MIDlet property, else system property); this machine by default. */
    public static String defaultHost() {
        return GameMidlet.setting("game.host", "127.0.0.1");
    }

    /** The setting "game.port"; 19155 by default. */
    public static short defaultPort() {
        return (short) Integer.parseInt(GameMidlet.setting("game.port", "19155").trim());
    }

    /** Connects to the given server (the port as text, as the server list gives it). */
    public final void connect(String host, String port) {
        PacketReader.host = host;
        // A port that is not a number throws NumberFormatException after host has been set and
        // before the old connection is closed.
        PacketReader.port = Integer.parseInt(port.trim());
        this.connect();
    }

    /** Closes the current connection, if any, and opens a new one to host:port. */
    public final void connect() {
        // Clears the old session first, so its connect thread, still opening, finds its token
        // stale and gives up.
        this.close();
        // Compared by identity: each connect call gets a token no other call holds.
        final Object token = new Object();
        final String address = "socket://" + host + ":" + port;
        synchronized (this) {
            this.session = token;
            this.waiting = true;
            this.running = true;
        }
        ServerSender.getInstance().connection = this;
        new Thread(new Runnable() {
            public void run() {
                PacketReader.this.open(address, token);
            }
        }).start();
    }

    private void open(String address, Object token) {
        StreamConnection socket = null;
        DataInputStream in = null;
        DataOutputStream out = null;
        try {
            // Blocks on this thread, not the caller's.
            socket = (StreamConnection) Connector.open(address);
            in = socket.openDataInputStream();
            out = socket.openDataOutputStream();
        } catch (Exception e) {
            closeAll(in, out, socket);
            synchronized (this) {
                // close or a newer connect has replaced this session, so the failure is not
                // reported.
                if (this.session != token) {
                    return;
                }
                this.cleanup();
            }
            System.out.println("connect failed: " + address + " " + e);
            // Reported outside the lock.
            if (this.handler != null) {
                this.handler.onClose();
            }
            return;
        }
        synchronized (this) {
            // close or a newer connect came while the socket opened; this socket is closed and not
            // used.
            if (this.session != token) {
                closeAll(in, out, socket);
                return;
            }
            this.stream = socket;
            this.input = in;
            this.output = out;
            this.connected = true;
            this.openedAt = System.currentTimeMillis();
            // Flushed under the same lock as send, so no new frame can be written ahead of the
            // queued ones. cleanup has cleared encrypted, so these go out without the key.
            for (int i = 0; i < this.pending.size(); ++i) {
                this.write((byte[]) this.pending.elementAt(i));
            }
            this.pending.removeAllElements();
        }
        // This thread reads from now on.
        new PacketReaderTask(this).run();
    }

    /**
     * Sends one frame. Before the socket is open the frame waits for it; with no connection
     * wanted it is dropped.
     */
    public final void send(DataBuffer packet) {
        byte[] payload = packet.toBytes();
        byte[] frame = new byte[3 + payload.length];
        frame[0] = packet.type;
        // Only the low 16 bits of the length are written, high byte first: 300 bytes gives 0x01,
        // 0x2C.
        frame[1] = (byte) (payload.length >> 8);
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        synchronized (this) {
            // Open: written now. Wanted but not open: queued. Neither: dropped without notice.
            if (this.output != null) {
                this.write(frame);
            } else if (this.waiting) {
                this.pending.addElement(frame);
            }
        }
    }

    private void write(byte[] frame) {
        try {
            // XORs the frame in place.
            if (this.encrypted) {
                for (int i = 0; i < frame.length; ++i) {
                    frame[i] = this.encode(frame[i]);
                }
            }
            this.output.write(frame);
            this.output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private byte encode(byte value) {
        // With no key, bytes pass unchanged.
        if (this.xorKey == null || this.xorKey.length == 0) {
            return value;
        }
        byte result = (byte) (value ^ this.xorKey[this.writeIndex]);
        // Wraps to the key's first byte: with a 4-byte key, positions run 0, 1, 2, 3, 0.
        this.writeIndex = (this.writeIndex + 1) % this.xorKey.length;
        return result;
    }

    /** Undoes the XOR of one byte read (PacketReaderTask calls it only once the key is set). */
    public static byte decode(PacketReader reader, byte value) {
        if (reader.xorKey == null || reader.xorKey.length == 0) {
            return value;
        }
        byte result = (byte) (value ^ reader.xorKey[reader.readIndex]);
        reader.readIndex = (reader.readIndex + 1) % reader.xorKey.length;
        return result;
    }

    /** The open socket, or null (for PacketReaderTask). */
    public static StreamConnection getStream(PacketReader reader) {
        return reader.stream;
    }

    /** Ends a connection that was lost (for PacketReaderTask). */
    public static void closeStream(PacketReader reader) {
        synchronized (reader) {
            reader.cleanup();
        }
    }

    /** Closes the connection without reporting to handler. */
    public final synchronized void close() {
        this.cleanup();
    }

    /** Closes the connection and starts the counts again. */
    public final synchronized void reset() {
        this.cleanup();
        packetCount = 0;
        this.bytesIn = 0;
    }

    /**
     * Callers hold the lock. Dropping session makes a connect thread that is still opening give
     * up, and clearing the key means the next session starts without XOR.
     */
    private void cleanup() {
        this.session = null;
        this.running = false;
        this.waiting = false;
        this.connected = false;
        this.encrypted = false;
        this.xorKey = null;
        this.readIndex = 0;
        this.writeIndex = 0;
        this.pending.removeAllElements();
        closeAll(this.input, this.output, this.stream);
        this.input = null;
        this.output = null;
        this.stream = null;
    }

    private static void closeAll(DataInputStream in, DataOutputStream out, StreamConnection socket) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
        }
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
    }

    public static void clears() {
        if (instance != null) {
            // close does not report to handler.
            instance.close();
        }
        instance = null;
        host = null;
        port = 0;
    }
}
