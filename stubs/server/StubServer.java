/*
 * Stand-in for the game's server (not the real one). The game is an online game's client; its
 * server is not rebuilt. This small program plays the server's part well enough for every job of
 * the client to run: it speaks the client's framing and key exchange, keeps accounts and
 * characters in memory, and answers each request from the state the client's requests built up.
 *
 * Start it from the command line:
 *     java -cp target/classes server.StubServer [port [host]] [--hold seconds]
 * (port also from the system property server.port, host from server.host; default 19155 on
 * 0.0.0.0, which includes 127.0.0.1, the client's default server), or in-process:
 *     StubServer s = new StubServer(); int port = s.start(0); ... s.stop();
 */
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public final class StubServer {

    public static final int DEFAULT_PORT = 19155;

    /** A monster on a map zone. */
    static final class Mon {
        final short id;
        final GameData.MonT t;
        final short x;
        final short y;
        int hp;
        boolean alive = true;

        Mon(short id, GameData.MonT t, short x, short y) {
            this.id = id;
            this.t = t;
            this.x = x;
            this.y = y;
            this.hp = t.hp;
        }
    }

    /** An item lying on a map zone. */
    static final class Drop {
        final short id;
        final GameData.ItemT t;
        final int count;
        final short x;
        final short y;

        Drop(short id, GameData.ItemT t, int count, short x, short y) {
            this.id = id;
            this.t = t;
            this.count = count;
            this.x = x;
            this.y = y;
        }
    }

    /** One zone (khu) of a map: its monsters and dropped items. */
    static final class Zone {
        final GameData.MapT map;
        final List<Mon> mons = new ArrayList<Mon>();
        final List<Drop> drops = new ArrayList<Drop>();

        Zone(GameData.MapT map) {
            this.map = map;
        }

        Mon mon(int id) {
            for (int i = 0; i < mons.size(); i++) {
                if (mons.get(i).id == id) {
                    return mons.get(i);
                }
            }
            return null;
        }

        Drop drop(int id) {
            for (int i = 0; i < drops.size(); i++) {
                if (drops.get(i).id == id) {
                    return drops.get(i);
                }
            }
            return null;
        }
    }

    /** A party: its leader first. */
    static final class Party {
        final List<Session> members = new ArrayList<Session>();
    }

    /** Everything below is guarded by lock. */
    final Object lock = new Object();
    final Map<String, Hero> accounts = new HashMap<String, Hero>();
    final List<Session> sessions = new ArrayList<Session>();
    final Map<String, List<String>> clans = new HashMap<String, List<String>>();
    final Random random = new Random();
    private final Map<String, Zone> zones = new HashMap<String, Zone>();
    private short nextHeroId = 1;
    private int nextAuto = 1;
    private short nextDrop = 30000;
    private int nextConfirm = 1;
    /** Logins before this time (System.currentTimeMillis) are held (holdLogins). */
    long loginsHeldUntil;

    private ServerSocket socket;
    private Thread acceptor;
    Timer timer;

    /** Binds all interfaces (0.0.0.0) on port (0: any free port) and returns the bound port. */
    public int start(int port) throws IOException {
        return start("0.0.0.0", port);
    }

    /** Binds host:port (port 0: any free port) and returns the bound port. */
    public synchronized int start(String host, int port) throws IOException {
        if (socket != null) {
            return socket.getLocalPort();
        }
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        socket = s;
        timer = new Timer("stub-server-timer", true);
        acceptor = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "stub-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return s.getLocalPort();
    }

    /** The bound port, or -1 while stopped. */
    public synchronized int getPort() {
        return socket == null ? -1 : socket.getLocalPort();
    }

    /** The account of this user name (its character included), or null; for tests. */
    public Hero getAccount(String user) {
        synchronized (lock) {
            return accounts.get(user);
        }
    }

    /**
     * Holds every login for the next seconds, as a busy server does: a login in that time is
     * answered with the countdown of the seconds left (the client waits, then logs in again).
     */
    public void holdLogins(int seconds) {
        synchronized (lock) {
            loginsHeldUntil = System.currentTimeMillis() + seconds * 1000L;
        }
    }

    /** Whether a connection plays this account's character in the world now; for tests. */
    public boolean isInWorld(String user) {
        synchronized (lock) {
            for (int i = 0; i < sessions.size(); i++) {
                Session s = sessions.get(i);
                if (s.inWorld && s.hero != null && s.hero.user.equals(user)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The character names of the party this account's character is in, its leader first (empty
     * outside a party); for tests.
     */
    public List<String> partyOf(String user) {
        synchronized (lock) {
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < sessions.size(); i++) {
                Session s = sessions.get(i);
                if (s.party != null && s.hero != null && s.hero.user.equals(user)) {
                    for (int k = 0; k < s.party.members.size(); k++) {
                        names.add(s.party.members.get(k).hero.name);
                    }
                    break;
                }
            }
            return names;
        }
    }

    /**
     * Ends the connections of this account, as a network that fails does (the client sees its
     * connection end); for tests.
     */
    public void dropConnection(String user) {
        List<Session> open = new ArrayList<Session>();
        synchronized (lock) {
            for (int i = 0; i < sessions.size(); i++) {
                Session s = sessions.get(i);
                if (s.hero != null && s.hero.user.equals(user)) {
                    open.add(s);
                }
            }
        }
        for (int i = 0; i < open.size(); i++) {
            open.get(i).close();
        }
    }

    /** The number of open connections; for tests. */
    public int getConnectionCount() {
        synchronized (lock) {
            return sessions.size();
        }
    }

    /** Closes the listening socket and every connection. Accounts are forgotten with the object. */
    public synchronized void stop() {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
        }
        socket = null;
        List<Session> open;
        synchronized (lock) {
            open = new ArrayList<Session>(sessions);
        }
        for (int i = 0; i < open.size(); i++) {
            open.get(i).close();
        }
        timer.cancel();
        try {
            acceptor.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void acceptLoop() {
        ServerSocket s;
        synchronized (this) {
            s = socket;
        }
        while (s != null && !s.isClosed()) {
            try {
                Socket client = s.accept();
                client.setTcpNoDelay(true);
                Session session = new Session(this, client);
                synchronized (lock) {
                    sessions.add(session);
                }
                Thread t = new Thread(session, "stub-server-" + client.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!s.isClosed()) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    static void log(String text) {
        System.out.println("[stub-server] " + text);
    }

    // ---- World (callers hold lock) ----

    /** The zone of a map, made with its monsters the first time. */
    Zone zone(int mapId, int zone) {
        String key = mapId + ":" + zone;
        Zone z = zones.get(key);
        if (z == null) {
            z = new Zone(GameData.map(mapId));
            int[][] spawns = z.map.spawns;
            for (int i = 0; i < spawns.length; i++) {
                short id = (short) (2000 + (mapId * 10 + zone) * 20 + i);
                z.mons.add(new Mon(id, GameData.monster(spawns[i][0]), (short) spawns[i][1], (short) spawns[i][2]));
            }
            zones.put(key, z);
        }
        return z;
    }

    /** The sessions whose character is in the world on this zone. */
    List<Session> in(Zone z) {
        List<Session> list = new ArrayList<Session>();
        for (int i = 0; i < sessions.size(); i++) {
            Session s = sessions.get(i);
            if (s.inWorld && s.zone == z) {
                list.add(s);
            }
        }
        return list;
    }

    /** Sends a message to everyone on the zone except one session (may be null). */
    void broadcast(Zone z, Out o, Session except) {
        byte[] payload = o.bytes();
        List<Session> list = in(z);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != except) {
                list.get(i).send(o.type, payload);
            }
        }
    }

    /** The session playing the character of this name or object id, or null. */
    Session online(String name) {
        for (int i = 0; i < sessions.size(); i++) {
            Session s = sessions.get(i);
            if (s.inWorld && s.hero.name.equalsIgnoreCase(name)) {
                return s;
            }
        }
        return null;
    }

    Session online(int id) {
        for (int i = 0; i < sessions.size(); i++) {
            Session s = sessions.get(i);
            if (s.inWorld && s.hero.id == id) {
                return s;
            }
        }
        return null;
    }

    /** The character of this name, online or not, or null. */
    Hero heroNamed(String name) {
        for (Hero h : accounts.values()) {
            if (h.created && h.name.equalsIgnoreCase(name)) {
                return h;
            }
        }
        return null;
    }

    Hero newAccount(String user, String pass) {
        Hero h = new Hero(user, pass, nextHeroId++);
        accounts.put(user, h);
        return h;
    }

    /** A fresh account for the quick-play login: its name starts with "ngulongauto". */
    Hero newQuickAccount() {
        String user;
        do {
            user = "ngulongauto" + (nextAuto++);
        } while (accounts.containsKey(user));
        String pass = String.valueOf(100000 + random.nextInt(900000));
        return newAccount(user, pass);
    }

    short nextDropId() {
        short id = nextDrop++;
        if (nextDrop < 30000) {
            nextDrop = 30000;
        }
        return id;
    }

    int nextConfirmId() {
        return nextConfirm++ & 0x7fff;
    }

    /** Runs task under the world lock after delayMs. */
    void later(long delayMs, final Runnable task) {
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                    synchronized (lock) {
                        task.run();
                    }
                }
            }, delayMs);
        } catch (IllegalStateException e) {
            // stopped
        }
    }

    void remove(Session s) {
        sessions.remove(s);
    }

    /**
     * Command line: [port [host]] [--hold seconds]; the properties server.port and server.host
     * give the defaults. --hold holds every login for that many seconds from the start
     * (holdLogins).
     */
    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("server.port", DEFAULT_PORT).intValue();
        String host = System.getProperty("server.host", "0.0.0.0");
        int hold = 0;
        List<String> rest = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--hold") && i + 1 < args.length) {
                hold = Integer.parseInt(args[++i].trim());
            } else {
                rest.add(args[i]);
            }
        }
        if (rest.size() > 0) {
            port = Integer.parseInt(rest.get(0).trim());
        }
        if (rest.size() > 1) {
            host = rest.get(1).trim();
        }
        StubServer server = new StubServer();
        int bound = server.start(host, port);
        log("stand-in game server listening on " + host + ":" + bound);
        if (hold > 0) {
            server.holdLogins(hold);
            log("logins held for " + hold + " s");
        }
        while (true) {
            try {
                Thread.sleep(60000L);
            } catch (InterruptedException e) {
                break;
            }
        }
        server.stop();
    }
}
