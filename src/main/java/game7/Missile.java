/*
 * Homing projectile: launch sets an origin, a cardinal heading and a speed from speedTable. Each
 * update then turns it toward the target's mid-height, moves it, and records the ArrowProjectile
 * direction entry for that step. finished becomes true when the target is null or within 16 units
 * on both axes.
 */
package game7;

public final class Missile {
	public boolean accelerating = false;
	public int cosTable;
	public int sinTable;
	public int posX;
	public int posY;
	public Unit target;
	public int velocityX;
	public int velocityY;
	public short speed;
	public int angle;
	public int age;
	public int index = 0;
	public boolean finished = false;
	public static short[] speedTable;

	public final void setAngle(int angle) {
		this.angle = angle;
		velocityX = speed * MathUtil.cos(angle) >> 10;
		velocityY = speed * MathUtil.sin(angle) >> 10;
	}

	public final void launch(int speedIndex, int originX, int originY, int type, Unit target) {
		posX = originX;
		posY = originY;
		this.target = target;
		finished = false;
		switch (type) {
		case 0:
			angle = 90;
			break;
		case 1:
			angle = 270;
			break;
		case 2:
			angle = 180;
			break;
		case 3:
			angle = 0;
		}
		// speedTable has 20 entries (indices 0 to 19), so index 20 is mapped to 2; index 2 gives
		// speed 60 × 256 = 15360, which fits in a short.
		if (speedIndex == 20) {
			speedIndex = 2;
		}
		speed = (short)(256 * speedTable[speedIndex]);
		age = 0;
		velocityX = speed * MathUtil.cos(angle) >> 10;
		velocityY = speed * MathUtil.sin(angle) >> 10;
	}

	public final void update() {
		if (target == null) {
			finished = true;
			return;
		}
		int diffX = ((Unit)target).posX - posX;
		int diffZ = (((Unit)target).posY - (target.getCount() >> 1)) - posY;
		age++;
		if (MathUtil.abs(diffX) < 16 && MathUtil.abs(diffZ) < 16) {
			finished = true;
			return;
		}
		int angleToTarget = MathUtil.angleTo(diffX, diffZ);
		int turnRate = 15;
		// steer towards the target by at most turnRate degrees per step
		if (Math.abs(angleToTarget - angle) < 90 || (diffX * diffX) + (diffZ * diffZ) > 4096) {
			// Turning is skipped when the bearing differs by 90 degrees or more and the squared
			// distance is at most 4096 (64 units); within 15 degrees the heading snaps to the
			// bearing.
			if (Math.abs(angleToTarget - angle) < 15) {
				angle = angleToTarget;
			} else {
				// A difference in [0,180) or below -180 turns positive: angle 350 with bearing 10
				// gives -340, so wrapAngle(365) is used.
				if (angleToTarget - angle >= 0 && angleToTarget - angle < 180 || angleToTarget - angle < -180) {
					angle = MathUtil.wrapAngle(angle + turnRate);
				} else {
					angle = MathUtil.wrapAngle(angle - turnRate);
				}
			}
		}
		// Unless accelerating is set, speed rises by 1024 per update until it reaches 8192;
		// starting from 256 (index 0), it takes eight updates and ends at 8448.
		if (!accelerating && speed < 8192) {
			speed = (short) (speed + 1024);
		}
		velocityX = (speed * MathUtil.cos(angle)) >> 10;
		velocityY = (speed * MathUtil.sin(angle)) >> 10;
		int stepX = (diffX + velocityX) >> 10;
		posX += stepX;
		int stepY = (diffZ + velocityY) >> 10;
		posY += stepY;
		index = ArrowProjectile.rangeIndex(MathUtil.angleTo(stepX, -stepY));
		cosTable = ArrowProjectile.cosValues[index];
		sinTable = ArrowProjectile.sinValues[index];
	}

	public static void clears() {
		speedTable = null;
	}

	static {
		Static.regClass(7);
		cinitclone();
	}

	public static void cinitclone() {
		speedTable = new short[] { 
			1, 60, 60, 10, 1, 16, 60, 18, 60, 3, 3, 3, 3, 3, 60, 60, 60, 70, 70, 70
		};
	}
}
