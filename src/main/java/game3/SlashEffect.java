/*
 * Plays an idle animation, then fires a volley of Bullet effects aimed at the unit it was built
 * with, then idles again until it finishes; counter drives every change of phase.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class SlashEffect extends DamageText
{

    public SlashEffect(short sx, short sy, GameObject unit)
    {
        posX2 = sx;
        posY2 = sy;
        owner = unit;
        idleImage = 31;
        fireImage = 33;
    }

    public final void paint(ScaledGraphics g)
    {
        Image img;
        if(firing) {
            if((img = SpriteSheet.getImage(fireImage)) != null)
                g.drawRegion(img, 0, SpriteSheet.frameHeight(fireImage) * frameB, SpriteSheet.frameWidth(fireImage), SpriteSheet.frameHeight(fireImage), 0, posX2, posY2, 3);
        } else
        if((img = SpriteSheet.getImage(idleImage)) != null)
            g.drawRegion(img, 0, SpriteSheet.frameHeight(idleImage) * frameA, SpriteSheet.frameWidth(idleImage), SpriteSheet.frameHeight(idleImage), 0, posX2, posY2, 3);
    }

    private void spawnShot(short ox, short oy, GameObject tookdamage, byte psStartFrame, byte psEndFrame)
    {
        // Every shot carries the full amount, and a zero amount also sets finished3.
        DamageText shot = new Bullet(ox, oy, tookdamage, psStartFrame, psEndFrame, (byte)0, (byte)20);
        if(amount == 0)
            finished3 = true;
        shot.setAmount(amount);
        EffectList.addBack(shot);
    }

    public final void update()
    {
        // The idle frame advances on every other frame, and each wrap past 4 bumps counter, which
        // switches to firing at 2 and, after firing stops at 15, ends the effect at 19, four idle
        // cycles later.
        if(!firing && MainCanvas.frameCounter % 2 == 0)
            frameA++;
        if(frameA > 4) {
            frameA = 0;
            counter++;
        }
        if(counter == 2)
            firing = true;
        if(firing) {
            // frameB runs 1, 2, 3, 4 and resets to 0, so a shot leaves on the odd values, two of
            // every four updates. counter moves from 2 to 15 in 13 shots, and the last, at counter
            // 14, gets 21 instead of 50 as its psEndFrame.
            frameB++;
            if(frameB % 2 != 0 && counter < 15) {
                if(counter == 14)
                    spawnShot((short)(posX2 + SpriteSheet.frameWidth(fireImage) / 2), (short)(posY2 + 5), owner, (byte)32, (byte)21);
                else
                    spawnShot((short)(posX2 + SpriteSheet.frameWidth(fireImage) / 2), (short)(posY2 + 5), owner, (byte)32, (byte)50);
                counter++;
            }
            if(frameB > 3)
                frameB = 0;
        }
        if(counter == 15)
            firing = false;
        if(counter == 19)
            finished = true;
    }

    public short idleImage;
    public short fireImage;
    public byte frameA;
    public byte frameB;
    public int counter;
    public boolean firing;
}
