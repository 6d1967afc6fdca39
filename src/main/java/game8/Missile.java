/*
 * Steers a homing projectile toward a GameObject. init places it, picks a starting heading and a
 * speed from speeds, and derives velX and velY. Each update call aims at a point above the target
 * by half its score, turns the heading, raises the speed, moves the missile and picks a sprite row
 * and transform from the Missile2 tables. dead becomes true when target is null or closer than 16
 * on both axes.
 */
package game8;

/** 制导弹头 */
public final class Missile {
	/** 按类型的初始速度 */
	public static short[] speeds;
	/** 所追踪目标 */
	public GameObject target;
	/** 角度 */
	public int angle;
	/** 速度 */
	public short speed;
	/** 速度x分量 */
	public int velX;
	/** 速度y分量 */
	public int velY;
	public int x;
	public int y;
	public int angleIndex = 0;
	/** 为 true 时不再加速 */
	public boolean noBoost = false;
	public int frameRow;
	public int transform;
	/** 已更新的帧数 */
	public int age;
	/** 是否已失效 */
	public boolean dead = false;
	static {
		Static.regClass(7);
		cinitclone();
	}
	
	public static void cinitclone() {
		// Indexed by init's speedIndex; init maps 20 to 2, so only indexes 0 to 20 are accepted.
		speeds = new short[]{1, 60, 60, 10, 1, 16, 60, 18, 60, 3, 3, 3, 3, 3, 60, 60, 60, 70, 70, 70};
	}
	
	public final void setAngle(int theta) {
		this.angle = theta;
		// The product is shifted right by 10 bits, and both components are recomputed so they stay
		// consistent with angle.
		this.velX = (this.speed * MathUtil.cos(theta)) >> 10;
		this.velY = (this.speed * MathUtil.sin(theta)) >> 10;
	}
	public final void init(int speedIndex, int posX, int posY, int angleMode, GameObject target) {
		this.x = posX;
		this.y = posY;
		this.target = target;
		this.dead = false;
		
		// Any mode other than 0 to 3 keeps the previous angle.
		switch(angleMode) {
			case 0x00:this.angle = 90;break;
			case 0x01:this.angle = 270;break;
			case 0x02:this.angle = 180;break;
			case 0x03:this.angle = 0;break;
		}
		if (speedIndex == 0x14) speedIndex = 0x02;
		// Stored shifted left by 8: entry 60 becomes 15360 and entry 70 becomes 17920, both within
		// short range.
		this.speed = (short)(speeds[speedIndex] << 0x08);
		this.age = 0;
		this.velX = (this.speed * MathUtil.cos(this.angle)) >> 0x0A;
		this.velY = (this.speed * MathUtil.sin(this.angle)) >> 0x0A;
	}
	/** 追踪目标：每帧最多转向 15 度，并逐步加速 */
	public final void update() {
		if (this.target == null) {
			this.dead = true;
			return;
		}
		int targetDeltaX = this.target.posX - this.x;
		int targetDeltaY = (this.target.posY - (this.target.getScore() >> 1)) - this.y;

		this.age++;

		// A hit only marks the missile dead; no damage is applied here.
		if (MathUtil.abs(targetDeltaX) < 16
				&& MathUtil.abs(targetDeltaY) < 16) {
			this.dead = true;
			return;
		}

		int targetAngle = MathUtil.angle(targetDeltaX, targetDeltaY);
		// Turning happens only if the target lies within 90 degrees of the heading or farther than
		// 64 units (64 squared is 4096); a close target behind is not chased.
		if (Math.abs(targetAngle - this.angle) < 90
				|| targetDeltaX * targetDeltaX + targetDeltaY * targetDeltaY > 4096) {
			// The sign test handles wrap-around: with angle 350 and target angle 10, the
			// difference is -340, which is below -180, so the heading turns +15 to 365 before
			// normalizing.
			if (Math.abs(targetAngle - this.angle) < 15) {
				this.angle = targetAngle;
			} else if ((targetAngle - this.angle >= 0 && targetAngle - this.angle < 180)
					|| (targetAngle - this.angle < -180)) {
				this.angle = MathUtil.normalizeAngle(this.angle + 15);
			} else {
				this.angle = MathUtil.normalizeAngle(this.angle + -15);
			}
		}

		// Entry 1 starts at 256 and passes 8192 after 8 boosts, reaching 8448; entries of 60 start
		// above the cap and never boost.
		if (!this.noBoost && (this.speed < 8192)) {
			this.speed += 1024;
		}

		this.velX = (this.speed * MathUtil.cos(this.angle)) >> 10;
		this.velY = (this.speed * MathUtil.sin(this.angle)) >> 10;

		targetDeltaX += this.velX;
		int dx = targetDeltaX >> 10;
		this.x += dx;
		targetDeltaY += this.velY;
		int dy = targetDeltaY >> 10;
		this.y += dy;

		// The sprite direction comes from the actual step, with dy negated, not from angle.
		this.angleIndex = Missile2.getDirectionIndex(MathUtil.angle(dx, -dy));

		this.frameRow = Missile2.shapeKinds[this.angleIndex];
		this.transform = Missile2.directionTransforms[this.angleIndex];
	}
	
	public static void clears() {
		// After clears, init throws until cinitclone runs again.
		speeds = null;
	}
}
