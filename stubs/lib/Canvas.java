/*
 * Stand-in for the porting layer's lib.Canvas, which no registry serves. It is a MIDP canvas whose
 * paint and key events are handed to the names the game's canvas declares: PAINT, leyPressed and
 * leyReleased.
 */
package lib;

import javax.microedition.lcdui.Graphics;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {

    public abstract void PAINT(Graphics g);

    public abstract void leyPressed(int keyCode);

    public abstract void leyReleased(int keyCode);

    protected final void paint(Graphics g) {
        PAINT(g);
    }

    protected final void keyPressed(int keyCode) {
        leyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        leyReleased(keyCode);
    }
}
