/*
 * A Monster whose frames come from a FrameData entry looked up by the value of Monster2.getSize().
 * On the first frame of certain animations it spawns follow-up effects for its targets.
 * advanceAnimation walks frameCol, then frameRow, through the chosen rows; tickBehavior runs the
 * parent behaviour first and then checks for row 0, column 0.
 */
package game9;

public final class SkillStateEffect extends Monster
{
	public SkillStateEffect()
	{
	}

	public SkillStateEffect(int id)
	{
		super(id);
	}

	public final void tick()
	{
		super.tick();
	}

	public final void tickBehavior()
	{
		super.tickBehavior();
		// At row 0, column 0: id 15 adds a type-14 HitEffect, id 14 shows "-damage" text per
		// target, and id 16 adds a SparkTrail per target numbered i + 5. damages is read at the
		// same index as targets.
		if (Monster2.getSize() == 15)
		{
			if (this.frameRow == 0 && this.frameCol == 0)
			{
				HitEffect hitEffect;
				SpriteManager.addPlayerSprite(hitEffect = new HitEffect(14, this,
				        this.targets, this.damages));
			}
			return;
		}
		if (Monster2.getSize() == 14)
		{
			if (this.frameRow == 0 && this.frameCol == 0)
			{
				for (int i = 0; i < this.targets.size(); ++i)
				{
					Entity target;
					if ((target = (Entity) this.targets
					        .get(i)) != null)
					{
						GameCanvas.gameMenu.addText("-" + this.damages[i], 2,
						        target.posX, target.posY - 35, -1, -2);
					}
				}
				return;
			}
		}
		else if (Monster2.getSize() == 16
		        && this.frameRow == 0 && this.frameCol == 0)
		{
			for (int i = 0; i < this.targets.size(); ++i)
			{
				Entity target;
				if ((target = (Entity) this.targets
				        .get(i)) != null)
				{
					SparkTrail sparkTrail;
					SpriteManager.addPlayerSprite(sparkTrail = new SparkTrail(
					        target, i + 5, this.damages[i]));
				}
			}
			return;
		}
	}

	public final void advanceAnimation()
	{
		short animationId = Monster2.getSize();
		Object entry;
		// A missing entry only resets direction. Mode 1 uses alternate rows; running past the last
		// row wraps to row 0, clears frameValue and direction, and runs onDeath if it is set.
		if ((entry = GameScreen.animationTable.lookup(animationId + "")) != null)
		{
			FrameData frameData = (FrameData) entry;
			byte[][] rows = frameData.primary;
			if (this.mode == 1)
			{
				rows = frameData.alternate;
			}
			entry = rows[this.frameRow];
			this.frameValue = ((byte[]) entry)[this.frameCol];
			++this.frameCol;
			if (this.frameCol > ((byte[]) entry).length - 1)
			{
				++this.frameRow;
				this.frameCol = 0;
				if (this.frameRow <= rows.length - 1)
					return;
				// animation 9 holds on its last row instead of looping
				if (animationId == 9)
				{
					this.frameRow = rows.length - 1;
					this.frameValue = ((byte[]) entry)[this.frameCol];
					return;
				}
				this.frameRow = 0;
				this.frameValue = 0;
				this.direction = 0;
				if (this.onDeath != null)
				{
					this.onDeath.run();
					return;
				}
			}
		}
		else
		{
			this.direction = 0;
			return;
		}
	}

	public final void reactToHit(int amount)
	{
		super.reactToHit(amount);
	}
}
