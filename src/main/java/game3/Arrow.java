/*
 * Plays a two-phase hit effect: an expanding ring of sprite 73 copies around the start point for
 * three animation cycles, then a single imageId sprite that climbs with growing speed, after which
 * the stored damage amount is handed to a RisingIcon at the target point. update drives all state
 * changes and paint only reads them.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class Arrow extends DamageText
{

    public Arrow(int sx, int sy, int targetX, int targetY, int startLift, int damage)
    {
        fallSpeed = 40;
        imageId = 32;
        radius = 20;
        posX2 = sx;
        posY2 = sy;
        lift = startLift;
        originX = targetX;
        originY = targetY;
        amount = damage;
    }

    public final void paint(ScaledGraphics g)
    {
        Image img;
        // While the ring phase runs, twelve copies are placed every 30 degrees on a circle of the
        // current radius; sin and cos are divided by 1024, so they are read as fixed-point
        // fractions, and frame5 picks the sprite row.
        if(!done)
            for(int angle = 0; angle < 360; angle += 30)
                if((img = SpriteSheet.getImage(73)) != null)
                    g.drawRegion(img, 0, SpriteSheet.frameHeight(73) * frame5, SpriteSheet.frameWidth(73), SpriteSheet.frameHeight(73), 0, posX2 + (radius * MathUtil.cos(angle)) / 1024, ((posY2 + (radius * MathUtil.sin(angle)) / 1024) - 20) - 0, 3);

        if(lift < 0 && (img = SpriteSheet.getImage(imageId)) != null)
            g.drawRegion(img, 0, 0, SpriteSheet.frameWidth(imageId), SpriteSheet.frameHeight(imageId), 0, posX2, posY2, 3);
    }

    public final void update()
    {
        frame5++;
        // Every third update the ring widens by 10 and counts a turn, so from a radius of 20 the
        // third turn, on the ninth update, leaves radius 50.
        if(frame5 >= 3) {
            frame5 = 0;
            radius += 10;
            turns++;
        }
        // From the third turn on, each update shrinks the radius by 20 and lowers lift, which
        // stops at -17. Once lift is negative, posY2 decreases by fallSpeed, which grows by one
        // per update, so the sprite moves up ever faster. Starting from lift 0, lift reaches -16
        // on the sixteenth such update, which sets finished and queues the RisingIcon.
        if(turns >= 3)
        {
            done = true;
            radius -= 20;
            if(lift >= -16)
                lift--;
            if(lift < 0)
            {
                posY2 -= fallSpeed;
                fallSpeed++;
            }
            if(lift < -15)
            {
                finished = true;
                RisingIcon rising = new RisingIcon(originX, originY, amount);
                EffectList.addBack(rising);
            }
        }
    }

    public byte frame5;
    public int lift;
    public int originX;
    public int originY;
    public int fallSpeed;
    public int imageId;
    public short radius;
    public short turns;
    public boolean done;
}
