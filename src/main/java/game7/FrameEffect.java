/*
 * Plays a one-shot animation at a point. The private constructor is reached through spawn, which
 * adds the effect to the EffectManager front list; each update advances one table step and moves
 * it 5 up.
 */
package game7;

import javax.microedition.lcdui.Image;

// frame effect
public final class FrameEffect extends Sprite {
    public int frameIndex;
    public int frameNum = 0;

    private FrameEffect(int x, int y, int fx) {
        this.posX5 = x; this.posY4 = y;
        this.frameIndex = fx;
    }

    public final void draw(ScaledGraphics gr) {
        Image frame;
        if ((frame = ImageCache.getImage(this.frameIndex)) != null) {
            // frameTable for the effect maps each step to a row of its vertical image strip.
            gr.drawRegion(frame, 0, ImageCache.frameTable[this.frameIndex][this.frameNum] * ImageCache.getFrameHeight(this.frameIndex), ImageCache.getFrameWidth(this.frameIndex), ImageCache.getFrameHeight(this.frameIndex), 0, this.posX5, this.posY4, 3);
        }
    }

    public static void spawn(final int x, final int y, final int fx) {
        EffectManager.addFront(new FrameEffect(x, y, fx));
    }

    public final void update() {
        ++this.frameNum;
        this.posY4 -= 5;
        // Finishes once frameNum reaches the table length minus one, e.g. on the third update for
        // a four-entry table.
        if (this.frameNum >= ImageCache.frameTable[this.frameIndex].length - 1) {
            this.finished = true;
        }
    }
}
