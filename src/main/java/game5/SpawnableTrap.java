/*
 * A monster that, after the normal AI step, spawns one EffectSprite at hx, hy when the key code is
 * 11 and frame 8 is reached, or 13 and frame 10.
 */
package game5;

public final class SpawnableTrap extends Monster
{	
	public SpawnableTrap() {}
	public SpawnableTrap(int id) 
	{
		super(id);
	}
	public final void update()
	{  
		super.update();
	}

	public final void updateAi()
	{
		super.updateAi();
		short keyCode;
		
		// spawn the matching effect once when the given frame is reached
		if ((keyCode = Input.getKeyCode()) == 11)
		{
			// Setting attacking keeps later ticks from spawning again while it stays true.
			if(!attacking && frame == 8)
			{
				EffectManager.addActive(new EffectSprite(Input.getKeyCode(), this, hx, hy));
				attacking = true;
			}
		}
		else if (keyCode == 13)
		{
			if(!attacking && frame == 10)
			{
				EffectManager.addActive(new EffectSprite(Input.getKeyCode(), this, hx, hy));
				attacking = true;
			}
		}	
	}
}
