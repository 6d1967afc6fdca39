/*
 * Fires at construction: records origin and source, hands SpriteManager a Shot aimed at the target
 * with the damage, then marks itself finished.
 */
package game9;

public final class MissileLaunch extends DamageEffect {
   public MissileLaunch(short x, short y, Entity source, Entity target, int damage) {
      this.originX = x;
      this.originY = y;
      this.source = source;
      Shot shot;
      SpriteManager.addShot(shot = new Shot(x, y, source, (byte)71, (byte)-1, (byte)0, (byte)24, damage, target));
      this.finished = true;
   }
}
