package game5;

/**
 * Only spawns the projectile; this actor never updates itself.
 */
public final class Missile extends BaseActor {
	
	// Spawns a projectile toward the target and is finished at once
	public Missile(short startX, short startY, Actor2 source, Actor2 target, int iDamage) {
		super();
		x3 = startX;
		y3 = startY;
		owner6 = source;
		Projectile p = new Projectile(startX, startY, source, (byte) 71, (byte) -1, (byte)0, (byte)0x18, iDamage, target);
		EffectManager.addActive(p);
		// Finished at once, because the Projectile registered with EffectManager handles the
		// flight.
		finished = true;
	}
	
	
}
