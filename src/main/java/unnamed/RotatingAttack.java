/*
 * Each update fires one directed missile of type 3 from the owner, offset by the owner's
 * direction, at the angle fr[direction][shotIndex], then finishes. Duration is split by speedDiv
 * unless it equals 2000000. owner.direction must be 0 to 3, and shotIndex must stay below the 11
 * angles per row.
 */
package unnamed;

public final class RotatingAttack extends HitPopup
{

    public RotatingAttack(Player owner, GameObject source)
    {
        this.owner = owner;
        this.source = source;
    }

    public final void update()
    {
        short fr[][] = {
            {
                90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 
                225
            }, {
                270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 
                45
            }, {
                180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 
                315
            }, {
                0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 
                225
            }
        };
        GameScreen.addDirectedMissile(3, owner, source, ((GameObject) (owner)).x + offsetX[owner.direction], ((GameObject) (owner)).y + offsetY[owner.direction], owner.duration != 2000000 ? owner.duration / speedDiv : owner.duration, (byte)0, fr[owner.direction][shotIndex]);
        shotIndex += 1;
        // While more shots remain, attackFrame is reset to 0 to replay the attack; with speedDiv
        // at 1, the first shot already ends this.
        if (shotIndex < speedDiv)
            owner.attackFrame = 0;
        if (loop == 1)
            tick += 1;
        finished = true;
    }

    public Player owner;
    public byte shotIndex;
    public int loop;
    public byte offsetX[] = {
        -2, 2, -8, 8
    };
    public byte offsetY[] = {
        -10, -30, -10, -10
    };
    public byte tick;
    public byte speedDiv;

    {
        speedDiv = 1;
    }
}
