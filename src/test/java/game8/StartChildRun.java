package game8;

import game8.code.main.GameMidlet;

import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;

/**
 * A program run of its own (a separate JVM, started by StartTest) for the jobs that end the
 * program: the title menu's exit command and the links, which hand a URL to the platform and then
 * end the MIDlet. It starts the program as GameRun does, lets the emulator report the platform
 * requests and the end of the MIDlet on standard output ("REQUEST url", "DESTROYED"), does what
 * the player does for the job named by the argument (printing "EXPECT url" for a link) and exits.
 */
public final class StartChildRun {

    public static void main(String[] args) throws Exception {
        GameRun.startProgram();
        final MicroEmulator device = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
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

            public void notifyDestroyed(MIDletContext context) {
                System.out.println("DESTROYED");
                System.out.flush();
                device.notifyDestroyed(context);
            }

            public void destroyMIDletContext(MIDletContext context) {
                device.destroyMIDletContext(context);
            }

            public int checkPermission(String permission) {
                return device.checkPermission(permission);
            }

            public boolean platformRequest(String url) {
                System.out.println("REQUEST " + url);
                System.out.flush();
                return device.platformRequest(url);
            }
        });
        GameRun.key(-5); // the server list's select: the title menu
        GameRun.waitFor("the title menu", new GameRun.Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == StartMenuScreen.getInstance();
            }
        });
        GameRun.frames(2);
        String job = args[0];
        if (job.equals("exit")) {
            GameRun.key(-7); // right soft key: "Thoát"
        } else if (job.equals("logo")) {
            // A long press on the title menu's logo.
            System.out.println("EXPECT " + GameMidlet.logoAction);
            int s = ScaledGraphics.scale;
            GameRun.betweenFrames();
            GameRun.canvas.pointerPressed(GameCanvas.centerX * s, (GameCanvas.centerY - 80) * s);
            GameRun.frames(6);
            GameRun.canvas.pointerReleased(GameCanvas.centerX * s, (GameCanvas.centerY - 80) * s);
        } else if (job.equals("reset")) {
            // The login form's settings button asks whether to open the password-reset page.
            LoginScreen form = GameRun.openLoginForm();
            System.out.println("EXPECT " + form.resetPassUrl);
            GameRun.tap(form.settingsButton);
            GameRun.waitFor("the password-reset question", new GameRun.Check() {
                public boolean ok() {
                    return GameCanvas.dialog != null;
                }
            });
            GameRun.tap(GameCanvas.messageBox.leftButton);
        }
        GameRun.frames(10);
        System.out.flush();
        System.exit(0);
    }
}
