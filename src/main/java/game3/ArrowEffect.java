/*
 * Moves a sprite in straight steps from a start point to a target point, picking a drawRegion
 * transform and one image half from the travel angle, then applies the hit when the last step is
 * reached. The constructor builds the whole path up front, so paint and update only index into
 * pathX and pathY through step.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class ArrowEffect extends DamageText
{
    public ArrowEffect(short sx, short sy, short ex, short ey, int type)
    {
        offset = 0;
        mirror = 0;
        posX2 = sx;
        posY2 = sy;
        targetX = ex;
        targetY = ey;
        tier2 = 4;
        computePath();
        chooseFrame();
        kind = (short)type;
    }

    private void computePath()
    {
        // The path has one point per 30 pixels of Manhattan distance, with at least 2,
        // interpolated from the start and excluding the target itself; a span of (90, 30) gives 4
        // steps with x offsets 0, 22, 45 and 67 by integer division.
        spanX = targetX - posX2;
        spanY = targetY - 0 - posY2;
        angle = MathUtil.angle(spanX, spanY);
        int steps = (Math.abs(spanX) + Math.abs(spanY)) / 30;
        int i;
        if(steps < 2)
            steps = 2;
        pathX = new int[steps];
        pathY = new int[steps];
        for(i = 0; i < steps; i++) {
            pathX[i] = posX2 + ((spanX * i) / steps);
            pathY[i] = posY2 + ((spanY * i) / steps);
        }

    }

    private void chooseFrame()
    {
        // Each sector sets offset, passed as the transform argument of drawRegion, and flip, which
        // selects the top or bottom half of the image; the diagonal sectors use flip 1. An angle
        // outside 0 to 360 matches no range and keeps the constructor's offset 0 and flip's
        // default 0.
        if(angle >= 0 && angle < 30 || angle >= 330 && angle <= 360) {
            offset = 0;
            flip = 0;
        }
        if(angle >= 30 && angle < 60) {
            offset = 0;
            flip = 1;
        }
        if(angle >= 60 && angle < 120) {
            offset = 5;
            flip = 0;
        }
        if(angle >= 120 && angle < 150) {
            offset = 5;
            flip = 1;
        }
        if(angle >= 150 && angle < 210) {
            offset = 3;
            flip = 0;
        }
        if(angle >= 210 && angle < 240) {
            offset = 3;
            flip = 1;
        }
        if(angle >= 240 && angle < 300) {
            offset = 6;
            flip = 0;
        }
        if(angle >= 300 && angle < 330) {
            offset = 6;
            flip = 1;
        }
    }

    public final void paint(ScaledGraphics g)
    {
        Image img;
        if((img = SpriteSheet.getImage(kind)) != null)
            g.drawRegion(img, 0, flip * ScaledGraphics.scaledHeight(img) / 2, ScaledGraphics.scaledWidth(img), ScaledGraphics.scaledHeight(img) / 2, offset, pathX[step], pathY[step], 3);
    }

    public final void update()
    {
        // step advances once per update; when it runs past the path it is clamped to the last
        // index, and that point is overwritten with the target so the final paint lands exactly on
        // it.
        if(step < pathX.length)
            step++;
        if(step >= pathX.length) {
            step = pathX.length - 1;
            pathX[step] = targetX;
            pathY[step] = targetY;
            finished = true;
            // A zero amount also sets finished3. The damage number faces 1 when the target object
            // stands at or left of targetX, otherwise -1.
            if(amount == 0)
                finished3 = true;
            DamageText.showDamageColored(amount, 0, targetX, targetY, ((GameObject) (target)).posX <= targetX ? 1 : -1);
            // An owner with no energy left is removed from the target's level; otherwise it
            // collides with the target.
            if(owner.getEnergy() <= 0)
                Unit.removeUnit(owner, target.level);
            else
                owner.onCollide(target);
            if(mirror == 0)
                EffectList.addEffectBack(59, targetX, targetY);
            else
                EffectList.addEffectBack(137, targetX, targetY);
        }
    }

    public int offset;
    public byte flip;
    private int pathX[];
    private int pathY[];
    public int step;
    public int angle;
    public int spanX;
    public int spanY;
    public int targetX;
    public int targetY;
    private byte mirror;
}
