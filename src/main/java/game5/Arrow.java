/*
 * Carries a projectile effect along a straight path of evenly spaced points and applies the hit at
 * the end. One of launch, launchDetailed or onTouch must run first: it fills pathX/pathY from a
 * given start toward a point on the actor passed in, and maps the path's angle to a band that
 * selects frameType and speed. tick then advances step on each call, spawns trail effects and
 * calls onHit when step reaches the end, while paint draws the effect at the current point. The
 * static tables are shared by all arrows and are nulled by clears.
 */
package game5;

public final class Arrow extends Widget {
	
	private SkillEffect effect;
    private short ownerId;
    private Actor2 target;
    private Actor2 source;
    public int startX;
    public int startY;
    /**
     * -1 means no trail; launch sets it from its type argument, and tick spawns trail effects only
     * when it differs from -1.
     */
    private short targetId = -1;
    private int[] pathX;
    private int[] pathY;
    public int step;
    public int frameType;
    public int speed;
    public int damage;
    /**
     * Selects the impact in onHit: 0 adds an ImageBank 20 pixels above the end point, and any
     * other value, including the default -1, calls EffectManager.spawnTimed.
     */
    public byte targetIndex = -1;
    public static int[] stepOffsets;
    public static byte[][] spriteSets;
    public static byte[] frameIndex;
    public static int[] speeds;
    
	static {
		Static.regClass(14);
		cinitclone();
	}

	/**
	 * Must run again after clears before any arrow is launched, because angleToBand and the launch
	 * methods index these arrays.
	 */
	public static void cinitclone() {
		stepOffsets = new int[] { 0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370 };
		spriteSets = new byte[][] { { 16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 14, 21, 28, 31, 16, 32 }, { 16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 13, 16, 28, 22, 16, 32 } };
		speeds = new int[] { 0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1 };
		frameIndex = new byte[] { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0 };
	}
	
	
	// Splits the straight path to the target into steps and picks the frame for its direction
	public final void launch(int sourceX, int sourceY, Actor2 sub, int dmg, int getSpeed, int symmetry, int type) {
		this.source = sub;
		this.damage = dmg;
		this.ownerId = (short)symmetry;
		int totDist = sub.x - sourceX;
		int heightMov = 0 - sourceY + sub.y + sub.getSpeed();
		this.startX = sub.x;
		this.startY = sub.y + sub.getSpeed();
		int abstrDist = Math.abs(totDist) + Math.abs(heightMov);
		// Step count is the Manhattan distance over 20, floored at 2: from sourceX 0 to sub.x 100
		// with no vertical gap it gives 5 steps.
		int steps = abstrDist / 20;
		if (steps < 2)
			steps = 2;
		this.pathX = new int[steps];
		this.pathY = new int[steps];
		// Fills from index 1 as (i*dist)/steps, truncated, so with 5 steps pathX[1..4] = 20, 40,
		// 60, 80 and the last entry stops one step short of the aim point.
		for (int i = 1; i < steps; i++) {
			pathX[i] = sourceX + i * totDist / steps;
			pathY[i] = sourceY + i * heightMov / steps;
		}
		// The vertical delta is negated before the angle is taken; an angle of 40 falls in band 2
		// (37..52), which gives frameType 2.
		int langle = MathUtil.angle(totDist, -(heightMov));
		int answer = angleToBand(langle);
		this.frameType = frameIndex[answer];
		this.speed = speeds[answer];
		this.effect = new SkillEffect(getSpeed,(byte)this.speed);
		this.targetId = (short)type;
		return;
	}

	
	/**
	 * Like launch, but aims half the source's health above sub.y, divides the distance by incr
	 * (which must be nonzero), records main as the hit target, and builds the effect from the
	 * sprite type that matches frameType.
	 */
	public final void launchDetailed(int sourceX, int sourceY, Actor2 main, Actor2 sub, int dmg, int sptype1, int sptype2, int sptype3, int symmetry, byte idx3, byte incr) {
		this.source = sub;
		this.damage = dmg;
		this.target = main;
		this.ownerId = (short)symmetry;
		this.startX = sub.x;
		this.startY = sub.y - sub.getHealth() / 2;
		int totDist = sub.x - sourceX;	
		short heightMov = (short) (this.startY - 0 - sourceY);
		int abstrDist = Math.abs(totDist) + Math.abs(heightMov);
		int steps = abstrDist / incr;
		if (steps < 2)
			steps = 2;
		this.pathX = new int[steps];
		this.pathY = new int[steps];
		for (int i = 1; i < steps; i++) {
			this.pathX[i] = sourceX + i * totDist / steps;
			this.pathY[i] = sourceY + i * heightMov / steps;
		}
		this.targetIndex = idx3;
		int langle = MathUtil.angle(totDist, -(heightMov));
		int answer = angleToBand(langle);
		this.frameType = frameIndex[answer];
		this.speed = speeds[answer];
		// frameIndex holds only 0, 1 and 2, so one of these branches always assigns the effect.
		if (this.frameType == 0) {
			this.effect = new SkillEffect(sptype1,(byte)this.speed);
		} else if (this.frameType == 1) {
			this.effect = new SkillEffect(sptype2,(byte)this.speed);
		} else if (this.frameType == 2) {
			this.effect = new SkillEffect(sptype3,(byte)this.speed);
		}
		return;
	}	
	
	
	/**
	 * Recomputes the path and frame as launch does, but leaves effect, ownerId, targetId and
	 * this.startX/startY unchanged, since the parameters shadow those fields; composite 7 moves
	 * the aim point 10 to the right, and 8 moves it 10 to the left and lowers its y by 10.
	 */
	public final void onTouch(int composite, int startX, int startY, int iValue, byte b, Actor2 targetActor, Actor2 sourceActor) {
		this.source = sourceActor;
		this.damage = iValue;
		this.target = targetActor;
		int totDist = this.source.x - startX;
		int heightMov = 0 - startY + this.source.y + this.source.getSpeed();
		if (composite == 7) {
			totDist = this.source.x + 10 - startX;
			heightMov = 0 - startY + this.source.y + this.source.getSpeed();
		} else if (composite == 8) {
			totDist = this.source.x - 10 - startX;
			heightMov = 0 - startY + this.source.y - 10 + this.source.getSpeed();
		}
		int abstrDist = Math.abs(totDist) + Math.abs(heightMov);
		int steps = abstrDist / 20;
		if (steps < 2)
			steps = 2;
		this.pathX = new int[steps];
		this.pathY = new int[steps];
		for (int i = 1; i < steps; i++) {
			this.pathX[i] = startX + i * totDist / steps;
			this.pathY[i] = startY + i * heightMov / steps;
		}
		int langle = MathUtil.angle(totDist, -(heightMov));
		int answer = angleToBand(langle);
		this.frameType = frameIndex[answer];
		this.speed = speeds[answer];
		return;
	}	
	
	
	public final void onDrag(int j, int k, int startX, int startY, Actor2 touched, Actor2 isti2, int b) { }
	
	
	public final void onKey(int x) { }
	
			
	public final void tick() {
		if (this.effect != null) {
			this.effect.advanceFrameWrap();
		}
		++this.step;
		// The clamp holds step at pathX.length, so the end check below stays true on later ticks.
		if (this.step >= this.pathX.length) {
			this.step = this.pathX.length;
		}
		// With 6 steps, trail effects appear at steps 1 and 3; the last two path entries never get
		// one.
		if (this.targetId != -1 && (this.step < this.pathX.length - 1 && (this.step % 3 == 0 || this.step == 1))) {
			EffectManager.spawnReserve((byte) 20, this.pathX[this.step], this.pathY[this.step]);
		}
		if (this.step == this.pathX.length) {
			this.onHit();
			return;
		}
		return;
	}

	
	public final void paint(ScaledGraphics g) {
		if (this.effect != null) {
			this.effect.drawFrameTransformed(g, this.pathX[this.step], this.pathY[this.step]);
		}
		return;
	}
	
	private void onHit() {
		if (this.damage > 0) {
			GameCanvas.messages.addLabel(new StringBuffer("- ").append(this.damage).toString(), 0, this.startX, this.startY, -1, 2);
		}
		if (this.targetIndex != 0) {
			EffectManager.spawnTimed(this.ownerId, this.startX, this.startY);
		} else {
			ImageBank dr = new ImageBank(this.startX, this.startY - 20, this.ownerId);
			EffectManager.addActive(dr);
		}
		// A source with no items left is detached at the target's level, when there is a target.
		// Otherwise it collides with the target.
		if (this.source.getItemCount() <= 0) {
			if (this.target != null) Actor3.detach(this.source, this.target.level);
		} else {
			this.source.onCollide(this.target);
		}
		this.visible = true;
		return;		
	}	

	
	/**
	 * Returns the first band whose closed range holds x, so a boundary value such as 37 goes to
	 * the lower band 1; the last range, 345..370, maps back to band 0, as does any value outside
	 * 0..370.
	 */
	public static int angleToBand(int x) {
		for (int i = 0; i < Arrow.stepOffsets.length - 1; ++i) {
			if (x >= Arrow.stepOffsets[i] && x <= Arrow.stepOffsets[i + 1]) {
				return (i < 16) ? i : 0;
			}
		}
		return 0;
	}

	public static void clears() {
		stepOffsets = null;
		spriteSets = null;
		speeds = null;
		frameIndex = null;
	}	
	
	
}
