/*
 * Falling damage marker dropped onto a target. One constructor uses image 120 and starts 170
 * pixels above the target, the other uses image 47 and starts at BaseScreen.hoverIndex - 5; both
 * wait a random delay of ticks, undrawn, before falling. On landing at the target's posY it queues
 * image-specific effects, picks a random GameScreen3.selectedSlot, shows the damage and finishes.
 */
package game6;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class Popup extends Sprite2
{

    public int    step         = 0;
    public int    groundY;
    public int    startX;
    public int    delay;
    public int    gravity      = 5;
    public int    imageId;

    public Popup(Actor target, int amount, int heroX)
    {
        x        = target.posX;
        y        = target.posY - 170;
        groundY  = target.posY;
        damage  =amount;
        gravity = 5;
        this.target = target;
        startX   = heroX;
        imageId=120;
        delay = Constants.randomBelow(5);
    }

    public Popup(Actor target, int amount)
    {
        x      = target.posX;
        y      = BaseScreen.hoverIndex - 5;
        groundY = target.posY;
        damage =amount;
        gravity = 5;
        this.target = target;
        startX   = target.posX;
        imageId=47;
        delay = Constants.randomBelow(5);
    }

    public final void paint(ScaledGraphics g)
    {
        Image img = SpriteSheet.getImage(imageId);
        if (img == null)
            return;
        if (delay <= 0)
            g.drawRegion(img, 0, step * SpriteSheet.getHeight(imageId),
                    SpriteSheet.getWidth(imageId), SpriteSheet.getHeight(imageId), 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    
    public final void update()
    {
        if (delay > 0)
        {
            delay--;
            return;
        }

        // falls with increasing speed until it reaches the ground, then triggers its effect
        y += gravity;
        gravity += 4;

        // Snaps to the ground when the next fall step would reach it; e.g. from 170 above with
        // gravity 5, the height left after each tick is 165, 156, 143, 126, 105, 80, 51, 18, and
        // the eighth tick snaps to ground since the next step of 37 exceeds 18.
        if (y + gravity >= groundY)
            y = groundY;

        if (y >= groundY)
        {
            
            if (imageId==120){
            GameScreen3.queueEffect(3, ((Actor)target).posX, ((Actor)target).posY + 10);
            EntityLists.enqueueRemovalEffect(x,groundY,14);
            EntityLists.enqueueEffect(x, groundY, 54);
            EntityLists.enqueueRemovalEffect(x,groundY - 10,120);
            GameScreen3.selectedSlot = Constants.randomRange(1, 5);
            // Text direction is -1 when the target is right of the hero x passed in, else 1.
            Sprite2.showDamageStyled(damage,0, ((Actor)target).posX, ((Actor)target).posY, ((Actor)target).posX>startX?-1:1);
            }
            if (imageId==47){
            GameScreen3.queueEffect(2, ((Actor)target).posX, ((Actor)target).posY + 10);
            EntityLists.enqueueRemovalEffect(x,groundY,55);
            EntityLists.enqueueEffect(x, groundY, 50);
            GameScreen3.selectedSlot = Constants.randomRange(1, 5);
            MainCanvas.worldScreen.addTextScaled("- "+damage, 2, x, y , 1, -2, 1);
            }
            finished = true;
        }
    }



}
