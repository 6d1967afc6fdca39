/*
 * Rising emitter: every tenth global frame it becomes visible and plays an effect at its launch
 * point, then climbs faster each tick because speed grows by one per update. Once it rises more
 * than four image heights above BaseScreen.hoverIndex it drops five Shot objects aimed back down
 * at startY, one from its centre and one from each of four ring offsets, queues them through
 * EntityLists and finishes. paint draws the image at the centre plus four copies on a ring of
 * radius 30.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class Burst extends Sprite2
{

    public byte timer = 0;
    public short[] offsets = new short[]{0, 90, 180, 270};
    public Shot child= null;
    public boolean visible = false;
    public short startY;
    public short speed;
    public short imageId;
    public Burst(short aX, short aY, Player truck)
    {
        byte[] values = new byte[]{0, 1, 2, 3, 4, 5};
        x = aX;
        y = aY;
        startY = aY;
        this.speed = 30;
        imageId = 34;
        this.owner = truck;
    }

    public final void paint(ScaledGraphics g)
    {
        if (!visible)
            return;
        Image img = SpriteSheet.getImage(imageId);
        if (img == null)
            return;
        int ox = 30;
        // Each offset is the MathUtil cos/sin result times 30 divided by 1024, so a value of 1024
        // gives the full 30-pixel shift.
        for (int i = 0; i < offsets.length; i++)
        {
            g.drawRegion(img, 0, 0, SpriteSheet.getWidth(imageId), SpriteSheet.getHeight(imageId), 3, x + MathUtil.cos(offsets[i]) * ox / 1024, y + MathUtil.sin(offsets[i]) * ox / 1024, 3);
        }
        g.drawRegion(img, 0, 0, SpriteSheet.getWidth(imageId), SpriteSheet.getHeight(imageId), 3, x , y , 3);

    }

    public final void update()
    {
        timer++;
        if (MainCanvas.frameCount % 10 == 0)
        {
            visible = true;
            timer = 0;
            SpriteSheet.playEffect(x, startY, 0);

        }
        if (visible)
            y -= speed;
        // Grows every tick even while hidden, so the first visible rise already starts faster than
        // 30.
        speed++;

        // once high enough, drop one shot from the center and one from each offset
        if (y < BaseScreen.hoverIndex - SpriteSheet.getHeight(imageId) * 4)
        {
            visible = false;
            speed = 0;
            child = new Shot((short)x, (short)y,(short)x, startY, (byte)imageId, (byte) 115, (byte) 0, (byte) 30);
            child.owner = owner;
            child.setLayer(damage);
            EntityLists.enqueueAdd(child);
            int ox = 20;
            for (int i = 0; i < offsets.length; i++)
            {
                // Shot i starts 60*i pixels higher than its ring point, so offset 0 starts on the
                // ring and offset 270 starts 180 pixels above it.
                child = new Shot((short)(x + MathUtil.cos(offsets[i]) * ox / 1024), (short)(y + MathUtil.sin(offsets[i]) * ox / 1024 - (60 * i)), (short)(x + MathUtil.cos(offsets[i]) * ox / 1024),(short) ( startY + MathUtil.sin(offsets[i]) * ox / 1024), (byte)imageId, (byte) 27, (byte) 0, (byte) 35);
                child.owner = owner;
                child.setLayer(damage);
                EntityLists.enqueueAdd(child);
                child = null;
            }
            finished = true;
        }
    }
}
