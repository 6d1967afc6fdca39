package game4;

import javax.microedition.lcdui.Image;

public final class SparkleEffect extends Sprite2 {

    public int countdown;		/* đếm ngược, khi âm thì ảnh bắt đầu rơi */
    public int targetX;		/* vị trí đích X */
    public int targetY;		/* vị trí đích Y */
    public short radius;			/* bán kính bông hoa */
    public short growCount;			/* số lần bán kính đã tăng */
    public int imageId;				/* id ảnh rơi xuống */
    public byte frame;				/* biến đếm frame động */
    public int fallSpeed;				/* tốc độ rơi */
    public boolean done;			/* vòng hoa đã xong */

    public SparkleEffect(int posX, int posY, int targetX, int targetY, int posZ, int layer) {
        posX4 = posX;
        posY3 = posY;
        // posZ only seeds the countdown, which starts ticking after the ring has grown three
        // times.
        countdown = posZ;
        fallSpeed = 40;
        this.targetX = targetX;
        this.targetY = targetY;
        imageId = 32;
        radius = 20;
        this.layer = layer;
    }

    @Override
    @SuppressWarnings("unused")
	public final void draw(ScaledGraphics g) {
        if (!done) {
            for (int i = 0; i < 360; i += 30) {
                final Image bfr;
                if ((bfr = EffectImages.get(73)) != null) {
                    // Twelve copies at 30-degree steps form a ring 20 px above posY3; the offset
                    // is MathUtil's value times radius, divided by 1024.
                    g.drawRegion(bfr, 0, this.frame * EffectImages.getHeight(73), EffectImages.getWidth(73), EffectImages.getHeight(73), 0, posX4 + (MathUtil.cos(i) * radius) / 1024, posY3 + (MathUtil.sin(i) * radius) / 1024 - 20, 3);
                }
            }
        }
        final Image bfr;
        if (countdown < 0 && (bfr = EffectImages.get(imageId)) != null) {
            g.drawRegion(bfr, 0, 0, EffectImages.getWidth(imageId), EffectImages.getHeight(imageId), 0, posX4, posY3, 3);
        }
    }

    @Override
    public final void update() {
        // frame cycles 0..2, and every third tick radius gains 10: 20, 30, 40, 50 after nine
        // ticks.
        if (++frame >= 3) {
            frame = 0;
            radius += 10;
            ++growCount;
        }
        if (growCount >= 3) {
        	done = true;
            // This repeats every tick from here on, while the ring is no longer drawn.
            radius -= 20;
            // The countdown stops at -17; the effect finishes once it reaches -16.
            if (countdown >= (0 - 14 - 2)) {
            	countdown--;
            }
            if (countdown < 0) {
            	// y shrinks by 40, 41, 42... so the image speeds up the screen.
            	posY3 -= fallSpeed;
            	fallSpeed++;
            }
            if (countdown < (0 - 14 - 2 + 1)) {
                finished = true;
                Effects.add(new DamageText(targetX, targetY, layer));
            }
        }
    }
}
