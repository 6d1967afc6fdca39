/*
 * Stand-in for the porting layer's lib.Display, which no registry serves. It hands on to the MIDP
 * display of the MIDlet.
 */
package lib;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class Display {

    private final javax.microedition.lcdui.Display display;

    private Display(javax.microedition.lcdui.Display display) {
        this.display = display;
    }

    public static Display getDisplay(MIDlet midlet) {
        return new Display(javax.microedition.lcdui.Display.getDisplay(midlet));
    }

    public void setCurrent(Displayable next) {
        display.setCurrent(next);
    }
}
