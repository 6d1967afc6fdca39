/*
 * Plays a short sprite animation at a point and drifts it upward 5 pixels per update. spawn builds
 * the effect and hands it to EffectManager, draw picks each frame's row from ImageBank.frameRows,
 * and update flags removal near the end of that row list.
 */
package game5;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameEffect extends BaseActor {
    public int frameSet;
    public int frameIndex = 0;

    public static void spawn(int x, int y, int effectRow) {
        FrameEffect fx = new FrameEffect(x, y, effectRow);
        EffectManager.addActive(fx);
    }

    private FrameEffect(int x, int y, int effectRow) {
        x3 = x;
        y3 = y;
        frameSet = effectRow;
    }

    public final void draw(ScaledGraphics g) {
        Image iEffect = ImageBank.getImage(frameSet);
        if (iEffect != null) {
            // The source y is the current frame's row number times one frame height; the frame is
            // centered on x3, y3.
            g.drawRegion(iEffect, 0, (ImageBank.frameRows[frameSet][frameIndex] * ImageBank.frameHeight(frameSet)),
                         ImageBank.frameWidth(frameSet), ImageBank.frameHeight(frameSet), 0, x3, y3,
                         (Graphics.HCENTER | Graphics.VCENTER));
        }
    }

    public final void update() {
        ++frameIndex;
        y3 -= 5;
        // Removal comes when frameIndex reaches the list length minus one, so a 4-entry row list
        // is removed on the third update.
        if (frameIndex >= (ImageBank.frameRows[frameSet].length - 1)) {
            removed = true;
        }
    }
}
