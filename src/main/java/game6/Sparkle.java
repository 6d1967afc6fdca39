/*
 * Four images orbit a point at radius 15, turning 36 degrees per tick, while it waits a random 15,
 * 6 or 9 ticks 100 pixels above aY; then it falls with speed growing by 5 per tick. On reaching
 * floorY it queues effects, shows the damage and, when the target has no units left, calls
 * Creature.applyItem, then finishes.
 */
package game6;

import javax.microedition.lcdui.Image;

final public class Sparkle extends Sprite2
{
    public int floorY;
    public short fallSpeed;
    public short[] angles = new short[]{0, 90, 180, 270};
    public int timer;
    public int[] choices = new int[]{15, 6, 9};
    public int imageId;

    public Sparkle(short aX, short aY, int damage, Actor shooter, Actor target)
    {

        x = aX;
        y = aY - 100;
        floorY = aY;
        fallSpeed = 20;
        angle = 11;
        timer = choices[Math.abs(MainCanvas.random.nextInt() % choices.length)];
        SpriteSheet.playEffect(aX, aY, 26);
        imageId = 34;
        this.damage = damage;
        owner = shooter;
        this.target = target;
    }

    public final void paint(ScaledGraphics g)
    {

        for (int i = 0; i < angles.length; i++)
        {
            Image img = SpriteSheet.getImage(imageId);
            if (img != null)
                g.drawImage(img, x + MathUtil.cos(angles[i]) * 15 / 1024, y + MathUtil.sin((int) angles[i]) * 15 / 1024, 3);
        }
    }

    public final void update()
    {

        if (timer >= 0)
            timer--;
        for (int i = 0; i < angles.length; i++)
        {
            angles[i] += 36;
            // For example 270 goes 306, 342, then 378, which resets to 0 rather than 18.
            if (angles[i] > 360)
                angles[i] = 0;
        }
        // Falling starts on the tick timer first goes negative; a timer of 6 starts the drop on
        // the seventh update.
        if (timer < 0)
        {
            y += fallSpeed;
            fallSpeed += 5;
        }

        if (y + fallSpeed > floorY)
        {
            y = floorY;
            finished = true;

            EntityLists.enqueueAddEp(330, x, y);
            EntityLists.enqueueEffect(x, y, 115);
            if (damage > 0)
                Sprite2.showDamageStyled(damage,0, x, y, ((Actor)owner).posX > x ? -1 : 1);

            if(((Actor)target).getUnits()<=0){
                Creature.applyItem(target, owner.layer);

            }

        }
    }
}
