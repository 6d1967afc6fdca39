/*
 * A Monster whose attack behaviour depends on the global Input state. States 8 and 10 queue an
 * ActionEffect at fixed animation positions. State 9 attaches a long-lived SkillEffect and queues
 * its ActionEffect after a tick countdown. advanceFrame walks the FrameData rows cached under the
 * state's number, and onHitBy zeroes the countdown so a hit ends the wait early.
 */
package game6;

public final class EffectTrigger extends Monster
{
	public int delayTicks;
	
	public EffectTrigger()
	{
	}
	
	public EffectTrigger(int id)
	{
		super(id);
	}
	
	public final void update()
	{
		super.update();
	}
	
	public final void updateAttack()
	{
		super.updateAttack();
		if(Input.getState() == 8)
		{
			this.delayTicks = 0;
			// In state 8 the effect is queued once, guarded by isSpawned, at row 1 position 1, and
			// the trigger is marked dead at row 2 position 9.
			if(!this.isSpawned && frameIndex == 1 && byteIndex == 1)
			{
				ActionEffect action;
				EntityLists.enqueueAdd(action = new ActionEffect(Input.getState(), this, this.gridX, this.gridY));
				this.isSpawned = true;
			}
			if(!this.isDead && frameIndex == 2 && byteIndex == 9)
			{
				this.isDead = true;
				return;
			}
		}
		else if(Input.getState() == 10)
		{
			this.delayTicks = 0;
			// There is no isSpawned guard here, so an effect is queued every time row 1 position 7
			// is reached.
			if(frameIndex == 1 && byteIndex == 7)
			{
				ActionEffect action2;
				EntityLists.enqueueAdd(action2 = new ActionEffect(Input.getState(), this, this.gridX, this.gridY));
			}
		}
		else if(Input.getState() == 9)
		{
			if(!this.isSpawned)
			{
				this.isSpawned = true;
				this.owner = new SkillEffect(231, this.posX, this.posY, -1L);
				this.owner.endTime = System.currentTimeMillis() + 1000000L;
				this.onEvent(this.owner, this.posX, this.posY);
				this.delayTicks = 20;
				new StringBuffer("Tao eff con doi ").append(this.isDead).toString();
			}
			// The countdown is checked before it is decremented, starting in the same call that
			// set it. 20 is checked and becomes 19, so the effect fires on the 21st call, or
			// sooner if onHitBy resets it to 0.
			if(!this.isDead)
			{
				if(this.delayTicks <= 0)
				{
					this.isDead = true;
					ActionEffect action3;
					EntityLists.enqueueAdd(action3 = new ActionEffect(Input.getState(), this, this.gridX, this.gridY));
					new StringBuffer("Time delay :").append(this.delayTicks).toString();
				}
				--this.delayTicks;
			}
		}
	}
	
	public final void advanceFrame()
	{
		short state = Input.getState();
		Object entry;
		if((entry = game6.GameScreen3.animationCache.lookup(new StringBuffer(String.valueOf(state)).toString())) != null)
		{
			FrameData data;
			byte[][] frames = (data = (FrameData)entry).frames;
			if(this.altMode == 1)
				frames = data.altFrames;
			byte[] row = frames[frameIndex];
			this.currentFrame = row[byteIndex];
			byteIndex++;
			// At the end of a row the next row starts. Past the last row, state 9 holds on that
			// last row showing its first byte; other states wrap to row 0, reset animState and
			// finish the owning effect.
			if(byteIndex > row.length - 1)
			{
				frameIndex++;
				byteIndex = 0;
				if(frameIndex > frames.length - 1)
				{
					if(state == 9)
					{
						frameIndex = (byte)(frames.length - 1);
						this.currentFrame = row[byteIndex];
						return;
					}
					frameIndex = 0;
					this.currentFrame = 0;
					animState = 0;
					if(this.owner != null)
					{
						this.owner.finish();
						return;
					}
				}
			}
		}
		else
		{
			animState = 0;
		}
	}
	
	public final void onHitBy(int id)
	{
		super.onHitBy(id);
		this.delayTicks = 0;
	}
}
