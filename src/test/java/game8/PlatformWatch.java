package game8;

import game8.code.main.GameMidlet;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;

/**
 * Watches what the MIDlet asks of the device: MIDlet.notifyDestroyed and platformRequest go
 * through MicroEmulator's MIDletBridge to the emulator, so while this stands in for the emulator
 * the requests are recorded instead of carried out. Without it, an exit in a test would run
 * GameMidlet.destroyApp (which clears every static of the program) and start MicroEmulator's
 * launcher, ending the program that all tests of the JVM share.
 */
final class PlatformWatch implements MicroEmulator {

    private final MicroEmulator device;
    /** The MIDlet's context, which MIDletBridge.notifyDestroyed drops from its table. */
    private final MIDletContext context;
    /** The links handed to platformRequest, in order. */
    final List<String> requests = new ArrayList<String>();
    /** How often the MIDlet asked to be destroyed. */
    volatile int exits;
    /** How many links had been handed to platformRequest when the MIDlet first asked to be destroyed. */
    volatile int requestsAtFirstExit = -1;

    private PlatformWatch(MicroEmulator device) {
        this.device = device;
        // Looked up here while the MIDlet is still registered, because notifyDestroyed removes the
        // context from MIDletBridge's table and uninstall needs it to register it again.
        this.context = MIDletBridge.getMIDletContext(GameMidlet.instance);
    }

    static PlatformWatch install() {
        PlatformWatch watch = new PlatformWatch(MIDletBridge.getMicroEmulator());
        // From here on every bridge call of the MIDlet reaches this object. Calls that are not
        // watched are passed to the device that was there before.
        MIDletBridge.setMicroEmulator(watch);
        return watch;
    }

    /**
     * Puts the device back, registers the MIDlet's context again and marks the MIDlet live again
     * (notifyDestroyed dropped the one and marked the other destroyed).
     */
    void uninstall() throws Exception {
        MIDletBridge.setMicroEmulator(device);
        // Registers again only when the context is gone, so an uninstall without an exit leaves
        // the table as it was.
        if (context != null && MIDletBridge.getMIDletContext(GameMidlet.instance) == null) {
            MIDletBridge.registerMIDletContext(context);
        }
        // The flag is reset by reflection so that the shared MIDlet counts as live for the tests
        // that follow.
        Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        destroyed.setBoolean(GameMidlet.instance, false);
    }

    public synchronized void notifyDestroyed(MIDletContext context) {
        // Only the first exit fixes the count, so a test can tell which links were requested
        // before the MIDlet asked to leave. The value stays -1 while there has been no exit.
        if (exits == 0) {
            requestsAtFirstExit = requests.size();
        }
        exits++;
    }

    /**
     * Does nothing, so the context is not torn down while this watches.
     */
    public void destroyMIDletContext(MIDletContext context) {
    }

    public synchronized boolean platformRequest(String url) {
        requests.add(url);
        // Records the request without carrying it out. False tells the MIDlet it need not exit for
        // the request.
        return false;
    }

    public RecordStoreManager getRecordStoreManager() {
        return device.getRecordStoreManager();
    }

    public Launcher getLauncher() {
        return device.getLauncher();
    }

    public String getAppProperty(String name) {
        return device.getAppProperty(name);
    }

    public InputStream getResourceAsStream(String name) {
        return device.getResourceAsStream(name);
    }

    public int checkPermission(String permission) {
        return device.checkPermission(permission);
    }
}
