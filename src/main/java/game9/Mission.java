/*
 * A Monster variant whose behavior and animation depend on the value of Monster2.getSize(). For 8
 * and 10, tickBehavior adds a HitEffect sprite when the animation reaches set row and column
 * positions. For 9, it places a long-lived onDeath effect and fires a HitEffect after a countdown.
 * advanceAnimation walks the AnimationFrames stored under that value: for 9 it holds on the last
 * row, and otherwise it loops and ticks onDeath.
 */
package game9;

public final class Mission extends Monster {
	public int countdown;

	public Mission() {
	}

	public Mission(int type) {
		super(type);
	}

	public final void tick() {
		super.tick();
	}

	public final void tickBehavior() {
		super.tickBehavior();
		if (Monster2.getSize() == 8) {
			countdown = 0;
			// moving2 makes sure only one HitEffect is added per cycle, at row 1, column 1;
			// attacking is then set once row 2, column 9 is reached.
			if (moving2 == false)
			{
				if (frameRow == 1 && frameCol == 1) {
					HitEffect effect = new HitEffect(Monster2.getSize(), this,
							frameSets, ownerArg);
					SpriteManager.addEffectSprite(effect);
					moving2 = true;
				}
			}
			if (attacking == false)
			{
				if (frameRow == 2 && frameCol == 9) {
					attacking = true;
				}
			} else
				return;
		} else if (Monster2.getSize() == 10) {
			countdown = 0;
			if (frameRow == 1 && frameCol == 7) {
				HitEffect effect = new HitEffect(Monster2.getSize(), this,
						frameSets, ownerArg);
				SpriteManager.addEffectSprite(effect);
			}
		} else {
			// The first call places onDeath, with endTime a million ms ahead, and sets countdown
			// to 20. Each call decrements it, so the HitEffect is added on the 21st call while
			// attacking is still false.
			if (Monster2.getSize() == 9) {
				if (moving2 == false) {
					moving2 = true;
					onDeath = new Effect(231, posX, posY, -1L);

					onDeath.endTime = System.currentTimeMillis() + 1000000L;
					placeEffect(onDeath, posX, posY);
					countdown = 20;
					new StringBuffer("Tao eff con doi ").append(attacking)
							.toString();
				}
				if (attacking == false) {
					// 倒计时结束后触发效果
					if (countdown <= 0) {
						attacking = true;
						HitEffect effect = new HitEffect(Monster2.getSize(),
								this, frameSets, ownerArg);
						SpriteManager.addEffectSprite(effect);
						new StringBuffer("Time delay :").append(countdown)
								.toString();

					}
					countdown--;
				}
			}
		}

	}

	public final void advanceAnimation() {
		short sId = Monster2.getSize();
		AnimationFrames animation = (AnimationFrames) GameScreen.animationData.get(new StringBuffer(
				String.valueOf(sId)).toString());
		if (animation != null) {
			byte[][] currentAnimation = animation.frames;
			if (currentFrameSet == 1) {
				currentAnimation = animation.altFrames;
			}
			// frameRow and frameCol must lie inside the chosen frame table. Passing the last
			// column moves to the next row, and passing the last row ends the cycle.
			byte[] currentRow = currentAnimation[frameRow];
			currentFrame = currentRow[frameCol];
			frameCol++;
			if (frameCol > currentRow.length - 1) {
				frameRow++;
				frameCol = 0;
				if (frameRow > currentAnimation.length - 1) {
					if (sId == 9) {
						// 停留在最后一行
						frameRow = currentAnimation.length - 1;
						currentFrame = currentRow[frameCol];
						return;

					} else {
						frameRow = 0;
						currentFrame = 0;
						dirIndex = 0;
						if (this.onDeath != null) {
							onDeath.tick();
						}
						return;
					}
				}
			}
		} else {
			dirIndex = 0;
		}
	}

	public final void reactToHit(int target) {
		super.reactToHit(target);
		// Zeroing countdown means that, for value 9, a pending HitEffect fires on the next
		// tickBehavior.
		countdown = 0;

	}

}
