/*
 * A homing projectile that moves toward its target actor each update, steering by an angle and
 * fixed-point sine and cosine. It snaps onto the target once it is within one step on each axis,
 * and from then on counts hitCount up by one on each tick. On the fifth tick after landing it
 * shows the damage display and either hands an item over or calls onCollide on the target. While
 * landed, paint draws four copies of one sprite frame around the target. Trail effects are spawned
 * while the projectile is still off the target on both axes.
 */
package game6;

import javax.microedition.lcdui.Image;

final public class Projectile3 extends Sprite2 {

	// インスタンス変数定義
	public int dxToTarget;
	public int dyToTarget;
	public int angle;
	public int frame =  3;
	public int centerX;
	public int centerY;
	public int spriteId;
	public int hitCount;
	public boolean landed;
	public short speed;
	public short heightOffset;
	public short stepX;
	public short stepY;
	public boolean reachedX;
	public boolean reachedY;
	public int distX;
	public int distY;

	// コンストラクタ
	public Projectile3(short x, short y, Actor target) {
	    this.x = x;
	    this.y = y;
	    this.target = target;
	    this.centerX = target.posX;
	    this.centerY = target.posY;
	    this.spriteId = 16;
	    this.speed = 15;
	    // The +5 offset holds only until the first update, which overwrites the centre with the
	    // target's exact position.
	    this.centerY = this.centerY + 5;
	}

	// メソッド定義
	private static void spawnEffect(int x, int y, int type) {
	    SpriteSheet effect = null;
	    // The effect is built with the given type and a fourth argument of 4, then passed straight
	    // to EffectManager.enqueueRemove.
	    EffectManager.enqueueRemove(effect = new SpriteSheet(x, y, type, 4));
	}

	public final void paint(ScaledGraphics g) {
	    Image frame = null;
	    // Nothing is drawn before landing, or when the sprite image isn't loaded.
	    if (this.landed && (frame = SpriteSheet.getImage(this.spriteId)) != null) {
	        try {
	            // Row this.frame (3) of the sheet is drawn four times, at 15 pixels left and right
	            // (5 up), 5 down, and 15 up. Anchor 3 is HCENTER|VCENTER in MIDP Graphics.
	            g.drawRegion(frame, 0, this.frame * SpriteSheet.getFrameHeight(this.spriteId), SpriteSheet.getFrameWidth(this.spriteId), SpriteSheet.getFrameHeight(this.spriteId), 0, this.centerX + 15, this.centerY - 5, 3);
	            g.drawRegion(frame, 0, this.frame * SpriteSheet.getFrameHeight(this.spriteId), SpriteSheet.getFrameWidth(this.spriteId), SpriteSheet.getFrameHeight(this.spriteId), 0, this.centerX - 15, this.centerY - 5, 3);
	            g.drawRegion(frame, 0, this.frame * SpriteSheet.getFrameHeight(this.spriteId), SpriteSheet.getFrameWidth(this.spriteId), SpriteSheet.getFrameHeight(this.spriteId), 0, this.centerX, this.centerY + 10 - 5, 3);
	            g.drawRegion(frame, 0, this.frame * SpriteSheet.getFrameHeight(this.spriteId), SpriteSheet.getFrameWidth(this.spriteId), SpriteSheet.getFrameHeight(this.spriteId), 0, this.centerX, this.centerY - 10 - 5, 3);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}

	// Homes in on the target; after landing, hits on the fifth tick.
	public final void update() {
	    if (this.target != null) {
	        this.centerX = ((Actor)this.target).posX;
	        this.centerY = ((Actor)this.target).posY;
	    }
	    this.dxToTarget = (short)(this.centerX - this.x);
	    // The aim point sits half of heightOffset above the target centre.
	    this.dyToTarget = (short)(this.centerY - (this.heightOffset >> 1) - this.y);
	    this.angle = MathUtil.angle(this.dxToTarget, this.dyToTarget);
	    // The >> 10 divides the product by 1024, so speed 15 times 512 gives a step of 7.
	    this.stepX = (short)(this.speed * MathUtil.cos(this.angle) >> 10);
	    this.stepY = (short)(this.speed * MathUtil.sin(this.angle) >> 10);
	    this.x += this.stepX;
	    this.y += this.stepY;
	    this.distX = Math.abs(this.x - this.centerX);
	    this.distY = Math.abs(this.y - this.centerY);
	    // X snaps when it is within one step, equality included; Y snaps only when it is strictly
	    // within one step.
	    if (this.distX <= Math.abs(this.stepX)) {
	        this.x = (short)this.centerX;
	        this.reachedX = true;
	    }
	    if (this.distY < Math.abs(this.stepY)) {
	        this.y = (short)this.centerY;
	        this.reachedY = true;
	    }
	    // A kind 1 target whose energy is 1 or 5 counts as reached at once.
	    if (this.target.kind == 1)
	        if (this.target.getEnergy() == 1 || this.target.getEnergy() == 5) {
	            this.reachedX = true;
	            this.reachedY = true;
	        }
	    if (this.reachedX && this.reachedY) {
	        this.x = this.centerX;
	        this.y = this.centerY;
	        // The impact effect 54 plays only on the first landed tick; after that, hitCount rises
	        // on every tick because both reached flags stay set.
	        if (this.hitCount < 1)
	            Projectile3.spawnEffect(this.x, this.y, 54);
	        this.hitCount++;
	        this.landed = true;
	    }
	    if (this.hitCount == 5) {
	        this.finished = true;
	        if (this.effectType == 0)
	            this.removed = true;
	        // The damage display faces -1 when the owner stands to the right of the target, and 1
	        // otherwise.
	        Sprite2.showDamageStyled(this.effectType, 0, ((Actor)this.target).posX, ((Actor)this.target).posY, ((Actor)this.owner).posX > ((Actor)this.target).posX ? -1 : 1);
	        // A target with no units left goes to Creature.applyItem with the owner's layer;
	        // otherwise it takes the collision from the owner.
	        if (this.target.getUnits() <= 0)
	            Creature.applyItem(this.target, this.owner.layer);
	        else
	            this.target.onCollide(this.owner);
	    }
	    if (this.x != this.centerX && this.y != this.centerY) {
	        Projectile3.spawnEffect(this.x, this.y, 19);
	        Projectile3.spawnEffect(this.x, this.y, 16);
	    }
	}
}
