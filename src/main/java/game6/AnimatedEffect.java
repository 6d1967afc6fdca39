/*
 * Plays a sprite-sheet animation that drifts upward and then ends. spawn builds an effect and
 * hands it to EffectManager's add queue. Each update call moves it one frame forward and 5 pixels
 * up, and paint draws the current frame's cell.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class AnimatedEffect extends Sprite2 {
    public int frame;
    public int imageIndex;
    
    private AnimatedEffect(int x, int y, int i) {
        this.frame = 0;
        this.x = x;
        this.y = y;
        this.imageIndex = i;
    }
    
    public final void paint(Graphics2 g) {
        Image img = SpriteSheet.getImage(imageIndex);
        if(img != null) {
            // The source x is the frame number looked up in frameIndices for this image, times the
            // frame width, so frames sit side by side in one strip.
            g.drawRegion(img, 0, SpriteSheet.frameIndices[imageIndex][this.frame] * SpriteSheet.getFrameWidth(imageIndex), SpriteSheet.getFrameY(imageIndex),
                    SpriteSheet.getFrameWidth(imageIndex), 0,
                    x, y, 3);
        }
    }
    
    public static void spawn(int x, int y, int i) {
        AnimatedEffect fx  = new AnimatedEffect(x,y, i);
        EffectManager.enqueueAdd(fx);
    }

    public final void update() {
        this.frame++;
        this.y -= 5;
        // The effect finishes one entry before the end of the frame list. With 6 entries it
        // finishes on the fifth update, when frame reaches 5.
        if (this.frame >= SpriteSheet.frameIndices[this.imageIndex].length - 1) {
            finished =true;
        }
    }
}
