/*
 * Creates and discards itself at once: it records position and parent, adds a Projectile3 aimed at
 * the target to the front list, and marks itself expired.
 */
package game4;

public final class Shot extends Sprite2
{

	public Shot(short x, short y, GameObject build, GameObject target, int buildType)
	{
		posX = x;
		posY = y;
		parent = build;
        Projectile3 enemyBuildShot;
		ObjectLists.addFront(enemyBuildShot = new Projectile3(x, y, build, (byte)71, (byte)-1, (byte)0, (byte)24, buildType, target));
		expired = true;
	}
}
