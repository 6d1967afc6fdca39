/*
 * Spawns a Bolt at the given position for actor and fromActor when constructed, and marks itself
 * finished at once.
 */
package unnamed;

public final class ProjectileAction extends HitPopup
{

    public ProjectileAction(short xp, short yp, GameObject actor, GameObject fromActor, int weaponType)
    {
        posX = xp;
        posY = yp;
        source = actor;
        SpriteLayer.addHighObject(new Bolt(xp, yp, actor, (byte)71, (byte)-1, (byte)0, (byte)24, weaponType, fromActor));
        finished = true;
    }
}
