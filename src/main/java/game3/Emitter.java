/*
 * Spawns a burst of Bullet particles at a fixed origin aimed at a target, adding each to both the
 * local particles list and EffectList. The constructor adds the first, and update adds one on
 * every third tick, then sets expired from tick 6.
 */
package game3;

public final class Emitter extends DamageText
{
	public ObjectList particles;

	/** 틱 카운터 */
	public byte tick;
	
	public Emitter(short x, short y, GameObject owner, GameObject target)
	{
		this.particles = new ObjectList();
		this.owner = owner;
		this.posX2 = x;
		this.posY2 = y;
		this.target = target;
		
		// 첫 번째 파편 생성
		Bullet p = new Bullet(x, y, owner, (byte)71, (byte)-2, (byte)0, (byte)30);
		p.target = target;
		particles.add(p);
		EffectList.addBack(p);
	}
	
	public Emitter(short x, short y, GameObject owner, GameObject target, int amount)
	{
		this.particles = new ObjectList();
		this.owner = owner;
		this.amount = amount;
		this.posX2 = x;
		this.posY2 = y;
		
		this.target = target;
		
		DamageText p = new Bullet(x, y, owner, (byte)71, (byte)-2, (byte)0, (byte)30);
		
		// A non-positive amount sets finished3 at once, yet the first particle is still built and
		// added.
		if (amount <= 0) finished3 = true;
		
		p.target = target;
		p.setAmount(amount);
		particles.add(p);
		EffectList.addBack(p);
	}

	public final void update()
	{
		// tick is a byte; ticks 3 and 6 each spawn, and the tick 6 spawn happens before expired is
		// set in that same call.
		tick++;
		
		// 3틱마다 하나씩 파편 추가
		if (tick % 3 == 0)
		{

			DamageText p = new Bullet((short)posX2, (short)posY2, owner, (byte)71, (byte)-2, (byte)0, (byte)30);
			
			if (amount <= 0) finished3 = true;

			p.target = target;
			p.setAmount(amount);
			particles.add(p);
			EffectList.addBack(p);
		}

		// 특정 틱 경과 후 제거 처리
		if (tick >= 6) expired = true;
	}

	// 개별 파편 수치 설정
	public final void setAmount(int amount)
	{
		DamageText p;
		for (int i = 0; i < particles.size(); i++)
		{
			// Each particle gets amount / 3, so 30 gives 10.
			if ((p = (Bullet) particles.get(i)) != null)
			{
				// Integer division drops the remainder, e.g. 10 gives 3 each; only particles
				// already in the list are reached.
				p.setAmount(amount / 3);
			}
		}
	}
}
