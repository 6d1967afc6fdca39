/*
 * A Monster that, after the base behavior tick, spawns one HitEffect at its origin when
 * Monster2.getSize() is 11 and the frame column reaches 8, or when it is 13 and the column reaches
 * 10. The moving2 flag stops the effect from repeating.
 */
package game9;

public final class TriggerPanel extends Monster
{
    public TriggerPanel() {
    }
    
    public TriggerPanel(int type) {
        super(type);
    }
    
    public final void tick()
    {
        super.tick();
    }

    public final void tickBehavior()
    {
        super.tickBehavior();
        short size;
        if((size = Monster2.getSize()) == 11)
		{
            if(!moving2 && frameCol == 8)
            {
                HitEffect hit;
				SpriteManager.addEffect(hit = new HitEffect(Monster2.getSize(), this, originX, originY));
                moving2 = true;
            }
		} else if(size == 12);
		else if(size == 13 && !moving2 && frameCol == 10)
		{
            HitEffect hit;
			SpriteManager.addEffect(hit = new HitEffect(Monster2.getSize(), this, originX, originY));
			moving2 = true;
		}
		return;
    }
}
