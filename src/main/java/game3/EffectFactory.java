/*
 * Plays a one-shot animated effect that rises 5 pixels per tick. spawn queues it on
 * EffectManager's back list, a(Graphics2) draws the current frame row of the EffectData2 image,
 * and a() advances frames until the end of the frame table.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class EffectFactory extends Sprite {

    public int frameSet;
    public int frameNo = 0;

    public static void spawn(int x, int y, int effectId) {
        EffectFactory effect = new EffectFactory(x, y, effectId);
        EffectManager.addBack(effect);
    }

    private EffectFactory(int x, int y, int effect) {
        posX2 = x;
        posY2 = y;
        frameSet = effect;
    }

    public void a(Graphics2 g) {
        Image image = EffectData2.getImage(frameSet);

        if (image != null) {
            g.drawRegion(image, 0, EffectData2.frameIndices[frameSet][frameNo] * EffectData2.getFrameHeight(frameSet), EffectData2.getFrameWidth(frameSet), EffectData2.getFrameHeight(frameSet), 0, posX2, posY2, 3);
        }
    }

    public void a() {
        frameNo++;
        posY2 -= 5;
        // Finishes when frameNo reaches the last index of the table, e.g. after 4 ticks for a
        // 5-entry table; a missing image only skips drawing.
        if (frameNo >= EffectData2.frameIndices[frameSet].length - 1) {
            finished = true;
        }
    }
}
