/*
 * A homing projectile that waits a given number of ticks and then, on each update, re-aims at the
 * actor held in owner6. It moves a fixed speed along that angle and snaps to the target on any
 * axis that is within one step. When it arrives it marks itself removed, shows damage text, either
 * detaches or collides with that actor depending on its item count, and spawns an impact effect.
 * draw skips it while waiting and otherwise draws an animated body with a flame frame beneath it.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class Missile3 extends BaseActor {

	public int angle;

	public int bodyImageId, flameImageId;
	public int animFrame = 0, flameFrame;

	public short targetX, targetY;
	public short dx, dy;
	public short stepX, stepY;
	public short speed10;
	public short height2;

	public boolean reachedX, reachedY;
	public int distX, distY;

	private byte delay;

	public Missile3(short x, short y, Actor2 target, int delay)
	{
		this.delay = (byte)delay;
		this.x3 = x;
		this.y3 = y;
		this.owner6 = target;

		speed10 = 15;

		bodyImageId = 25;
		flameImageId = 26;
		ImageBank.place(x, y, 67);
	}

	public final void draw(ScaledGraphics g)
	{
		if (delay >= 0) return;

		Image img = ImageBank.getImage(bodyImageId);
		if (img != null) {
			// Frames are stacked vertically in the image, so the source y is animFrame times the
			// frame height.
			g.drawRegion(
				img, 0,
				animFrame * ImageBank.getHeight(bodyImageId),
				ImageBank.getWidth(bodyImageId),  ImageBank.getHeight(bodyImageId),
				0, this.x3, this.y3,
				3);
		}

		img = ImageBank.getImage(flameImageId);
		if (img != null) {
			g.drawRegion(img, 0,
				flameFrame * ImageBank.getHeight(flameImageId),
				ImageBank.getWidth(flameImageId), ImageBank.getHeight(flameImageId),
				0, this.x3,
				this.y3 + ImageBank.getHeight(bodyImageId) / 2,
				3);
		}
	}

	public final void update()
	{
		// The delay counts down before any movement. With delay 2, the first two updates lower it
		// to 1 and 0 and return; the third lowers it to -1 and the missile starts moving.
		if (delay >= 0){
			delay--;
		}

		if (delay >= 0) return;

		flameFrame = (flameFrame + 1) % 3;
		animFrame = (animFrame + 1) % 4;

		if (owner6 != null) {
			targetX = ((Actor2)owner6).x;
			targetY = ((Actor2)owner6).y;
		}
		else {
			// With no actor to follow, the missile is marked removed and the target keeps its last
			// coordinates.
			removed = true;
		}

		dx = (short)(targetX - x3);
		dy = (short)(targetY - (height2 >> 1) - y3);

		angle = MathUtil.angle(dx, dy);

		// The shift by 10 divides by 1024. For example, speed 15 with a trig value of 512 gives 15
		// * 512 >> 10 = 7.
		stepX = (short)(speed10 * MathUtil.cos(angle) >> 10);
		stepY = (short)(speed10 * MathUtil.sin(angle) >> 10);

		x3 += stepX;
		y3 += stepY;

		distX = Math.abs(x3 - targetX);
		distY = Math.abs(y3 - targetY);

		// snap once the target is within one step
		if (distX <= Math.abs(stepX)) {
			x3 = targetX;
			reachedX = true;
		}
		if (distY <= Math.abs(stepY)) {
			y3 = targetY;
			reachedY = true;
		}

		// For an owner of kind 1 whose power is 1 or 5, arrival is forced right after the first
		// move.
		if (owner6.kind == 1 &&
			(owner6.getPower() == 1
			|| owner6.getPower() == 5))
		{
			reachedX = reachedY = true;
		}

		if (reachedX && reachedY) {
			x3 = targetX;
			y3 = targetY;
			removed = true;

			if (level3 == 0) {
				visible = true;
			}
			BaseActor.showDamageText(
				level3, 0, targetX, targetY,
				((Actor2)target).x > targetX ? -1 : 1
				);

			// An owner with no items left is detached at the target's level; otherwise it collides
			// with the target.
			if (owner6.getItemCount() <= 0) {
				Actor3.detach(owner6, target.level);
			}
			else {
				owner6.onCollide(target);
			}

			EffectManager.spawnTimed(136, targetX, targetY);
		}
	}

}
