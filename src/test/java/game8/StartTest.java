package game8;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The jobs before the world (issue 15): the server list and the title menu. */
public class StartTest extends GameRun {

    @Test
    public void serverListSelectOpensTitleMenu() {
        MenuScreen.getInstance().makeCurrent();
        frames(2);
        key(-2); // down: the second server
        assertSame(1, MenuScreen.selectedIndex);
        key(-5); // fire: the select command
        waitFor("the title menu", new Check() {
            public boolean ok() {
                return GameCanvas.currentScreen == StartMenuScreen.getInstance();
            }
        });
    }
}
