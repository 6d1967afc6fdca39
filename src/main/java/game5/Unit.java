/*
 * A game actor with health, jump, knockback and display state, plus two lists of SkillEffect
 * objects drawn behind and in front of it. Each update moves an attached owner object to the
 * unit's top, advances the jump arc and sets the pose from WorldMap.check. It then updates every
 * effect and drops the ones marked removed. Drawing is split into drawStatus for the health bar
 * and label, and drawEffects and drawEffectsTop for effect frames. Front effects can be lifted by
 * an offset found in GameState.fontTitle.
 */
package game5;

public class Unit extends Actor2 
{
	public short spriteFrame;
	public short yOffset;
	public short animSpeed;
	public short width;
	public short hitCount;
	public int jumpGravity;
	public boolean jumping;
	public short jumpOffset;
	public short jumpVelocity;
	public int jumpMax;
	public short height;
	public short armor;
	public short recoil = 0;
	public short jumpStrength;
	public int knockX;
	public int knockY;
	public short stunTimer;
	public byte layer;
	public short shieldTimer;
	public int startHealth = 1000;
	
	public int health;
	public int mana;
	public int maxHealth;
	public int experience;
	public int pose;
	public boolean enabled;
	public byte level4;
	/**
	 * drawStatus draws only while GameUtils.now() is before this time.
	 */
	private long hideUntil;
	public boolean invulnerable;
	
	public boolean touching;
	public boolean ready;
	public byte slot = -1;
	public byte group = -1;
	public short ownerId = -1;
	
	/**
	 * Back effects are drawn at their own positions; front effects are placed relative to the
	 * unit's x and y.
	 */
	private ObjectList backEffects = new ObjectList();
	private ObjectList frontEffects = new ObjectList();

	
	public boolean attachedDone;
	public long spawnTick;
	public long createdAt;

	public int stepA;
	public int stepB;
	public boolean dead = false;
	public short direction;
	public boolean collidable = true;
	
	public byte tier;
	public short lastHitIndex = -1;
	public short speed;
	
	public String label = "";
	public int getKind(){return this.direction;};
	public final int getTargetId(){return this.startHealth;};
	/**
	 * Returns height, which drawStatus and the effect anchoring use as the unit's vertical extent.
	 */
	public int getHealth(){return this.height;};
	public int getMaxHealth(){return this.width;};
	public int getPower(){return this.level4;};
	public final void setLevel3(int level){this.level4 = (byte)level;};
	public short colorId;
	
	public void update()
	{
		if(this.owner != null)
		{
			// The owner sits height pixels above the unit's position and is released once it
			// reports itself finished.
			this.owner.setPosition(this.x, this.y - this.height);
			if(this.owner.isFinished()) this.owner = null;
		}
		
		if (this.jumping)
		{
			// Each tick the offset grows by the velocity and the velocity by the gravity. Past
			// jumpMax, the offset is clamped and both values turn negative: velocity becomes
			// -jumpStrength and gravity -(jumpStrength - 2).
			this.jumpOffset += this.jumpVelocity;
			this.jumpVelocity += this.jumpGravity;
			if (this.jumpOffset > this.jumpMax)
			{
				this.jumpOffset = (short)this.jumpMax;
				this.jumpVelocity = (short) -this.jumpStrength;
				this.jumpGravity = (short) (-1 * (this.jumpStrength - 2));
			}

			// Reaching the ground ends the jump.
			if (this.jumpOffset <= 0)
			{
				this.jumpOffset = 0;
				this.jumping = false;
			}
		}

		// Pose 6 while WorldMap.check holds at the unit's position, otherwise pose 0.
		if (WorldMap.check(this.x, this.y))
		{
			this.touching = true;
			this.pose = 6;
		}
		else
		{
			this.touching = false;
			this.pose = 0;
		}
		
		updateEffects();
	}
	
	/**
	 * Draws the attached owner object, if any.
	 * 
	 * @param g
	 */
	public final void drawOverlay(ScaledGraphics g) 
	{
			if(owner != null) owner.draw(g);
	}
			
	/**
	 * Drops the attached owner object.
	 */
	public final void onExit()
	{
		if(this.owner != null)
		{
			this.owner = null;
		}
	}
	
	public void draw(ScaledGraphics g) 
	{
			drawStatus(g);
	}
	
	/**
	 * Draws the health bar and the label above the unit while the status is visible.
	 */
	public final void drawStatus(ScaledGraphics g) 
	{
		if (this.hideUntil - GameUtils.now() > 0L)
		{
			// Takes the upper half of width; a width of 31 gives 31 - 15 = 16.
			int barWidth = this.width - this.width / 2; 
			
			g.setColor(0);
			int offsetX = 0;
			// The bar shifts by direction: 3 moves it -5, 1 moves it 2, and 0 or 2 move it 3.
			// Other values leave it unshifted.
			if(this.direction == 3) offsetX = -5;
			if(this.direction == 1) offsetX = 2;
			if(this.direction == 2) offsetX = 3;
			if(this.direction == 0) offsetX = 3;
			g.fillRect(this.x - barWidth / 2 + offsetX, y - getHealth() + 10 - this.yOffset, barWidth, 3);
			int fillWidth;
			// The long product keeps barWidth * health from overflowing. The result is clamped to
			// 1..barWidth; barWidth 16 at 250 of 1000 health gives 4. A maxHealth of 0 throws.
			if ((fillWidth = (int) ((long) barWidth * this.health / this.maxHealth)) <= 0) fillWidth = 1;
			else if (fillWidth > barWidth)
			{
				fillWidth = barWidth;
			}
			g.setColor(GameState.pickColor(GameState.hero.colorId, this.colorId, this.kind)); 
			// The fill is a one-pixel line inset by one pixel inside the three-pixel dark bar.
			g.fillRect(this.x - barWidth / 2 + 1 + offsetX,  y - height + 10 + 1 - this.yOffset, fillWidth - 2, 1);
			Fonts.text.draw(g, this.label, this.x, this.y + 10 - (this.height + 15) - this.yOffset, 3, false);
		}
	}

	public final int getX() {
		return this.x;
	}


	public final int getSpeed() {
		return this.speed;
	}

	/**
	 * Returns the dead flag that die sets.
	 */
	public final boolean canAct() {
		return this.dead;
	}

	public void die() {
		this.dead = true;
	}


	public int getEnergy() {
		return 0;
	}

	public final boolean isBlocked()
	{
		return this.invulnerable;
	}

	public final int getOwnerId()
	{
		return this.ownerId;
	}

	public final byte getDirection()
	{
		return this.slot;
	}
	

	public final int getItemCount() {
		return this.health;
	}

	public final int getLives() {
		return this.maxHealth;
	}

	public void setLevel(int value) {
		this.health = value;
	}

	public final int getSlot()
	{
		return this.colorId;
	}

	/**
	 * Stores the value in yOffset, which lifts the bar and label; getCount reads it back.
	 */
	public final void takeDamage(int value)
	{
		this.yOffset = (short) value;
	}
	
	public final int getCount()
	{
		return this.yOffset;
	}

	/**
	 * With these values the offset runs 10, then 25 (clamped to 10, velocity -5, gravity -3), then
	 * 5, then -3, which clamps to 0 and ends the jump.
	 */
	public void reset()
	{
		this.jumping = true;
		this.jumpOffset = 0;
		this.jumpVelocity = 10;
		this.jumpGravity = 5;
		this.jumpMax = 10;
		this.jumpStrength = 5;
	}

	public void onCollide(Actor2 other)
	{
		if (other == null) return;
		
		// The position difference times 20 is cut to a short, so large gaps wrap. For dx 3, dy -1
		// the halving goes 60,-20 → 30,-10 → 15,-5 → 7,-2 → 3,-1.
		knockX = (short) ((this.x - other.x) * 20);
		knockY = (short) ((this.y - other.y) * 20);
		// halve the knockback until both components fit into [-4, 4]
		while (knockX > 4 || knockY > 4 || knockX < -4 || knockY < -4)
		{
			knockX >>= 1;
			knockY >>= 1;
		}
	}
	
	public void setPaused(boolean value)
	{
		this.enabled = value;
	}

	/**
	 * Places the effect at the given position and adds it to the front list.
	 *
	 * @param fx - the effect
	 */
	public final void onEffect(SkillEffect fx, int offsetX, int offsetY)
	{
		// A null effect is ignored; the offsets are truncated to short.
		if(fx == null) return;
		
		fx.x = (short) offsetX;
		fx.y = (short) offsetY;

		frontEffects.add(fx);
	}
	
	/**
	 *
	 * Add an effect to the front list.
	 */
	public final void onTick(int id, int offsetX, int offsetY)
	{
		SkillEffect fx;
		fx = new SkillEffect(id, offsetX, offsetY);
		frontEffects.add(fx);
	}
	
	/**
	 *
	 * Add an effect to the front list.
	 */
	public final void spawnAt(int id, int offsetX, int offsetY, long time)
	{
		SkillEffect fx;
		fx = new SkillEffect(id, offsetX, offsetY, time);
		frontEffects.add(fx);
	}
	
	/**
	 *
	 * Add an effect to the front list, or only update the end time of an
	 * effect with the same id that is already in it.
	 */
	public final void configure(int id, int offsetX, int offsetY, long endTime, boolean hidden, boolean fixed, boolean oneShot, int level, byte loopDelay)
	{
		int count = 0;
		SkillEffect fx;
		
		// Only the first effect with a matching id is touched, and only its endTime changes; the
		// other arguments are ignored.
		if ((count = this.frontEffects.size()) > 0)
		{
			for (int i = 0; i < count; i++)
			{
				if ((fx = (SkillEffect) this.frontEffects.get(i)) != null && fx.effectId == id)
				{
					fx.endTime = endTime;
					return;
				}
			}
		}
		fx = new SkillEffect(id, endTime, hidden, fixed, oneShot, level);
		
		fx.loopDelaySec = loopDelay;
		this.frontEffects.add(fx);
		return;
	}
	
	public int getFlags() {
		return 0;
	}

	public final void drawEffects(ScaledGraphics g, int offsetY)
	{
		SkillEffect fx;
		int mode = 0;
		int extraY = 0;
		String s;
		for (int i = 0; i < this.backEffects.size(); i++)
		{
			if ((fx = (SkillEffect) this.backEffects.get(i)) != null) fx.drawFrameAtPos(g);
		}
		
		mode = 0;
		extraY = 0;
		for (int i = 0; i < this.frontEffects.size(); i++)
		{
			if ((fx = (SkillEffect) this.frontEffects.get(i)) != null) 
			{
				extraY = 0;
				// some effects are anchored higher on the unit, looked up by resource id
				if(this.isActive())
				if ((s = (String) GameState.fontTitle.get(fx.resId + "")) != null)
				{
					mode = Integer.parseInt(s);
					if(mode == 1) extraY = 55 - this.getHealth();
					else
					if(mode == 2) extraY = 27 - this.getHealth()/2;
					else if (mode > 0) 
					{
						extraY = 27 - this.getHealth() / 2 - mode; 
					}
				}
				
				fx.drawFrameAt(g, this.x, this.y + offsetY + extraY); 
			}
		}
	}
	
	/**
	 * Draws the secondary frames of the back and front effects.
	 * @param g 
	 * @param offsetY
	 */
	public final void drawEffectsTop(ScaledGraphics g, int offsetY)
	{
		SkillEffect fx;
		int mode = 0;
		int extraY = 0;
		String s;
		
		for (int i = 0; i < this.backEffects.size(); i++)
		{
			if ((fx = (SkillEffect) this.backEffects.get(i)) != null) fx.drawSecondaryFrame(g, offsetY);
		}
		mode = 0;
		extraY = 0;
		for (int i = 0; i < this.frontEffects.size(); i++)
		{
			if ((fx = (SkillEffect) this.frontEffects.get(i)) != null)
			{
				extraY = 0;
				// Uses the same fontTitle anchoring rule as drawEffects.
				if(this.isActive())
				if ((s = (String) GameState.fontTitle.get(fx.resId + "")) != null)
				{
					mode = Integer.parseInt(s);
					
					if(mode == 1) extraY = 55 - this.getHealth();
					else
					if(mode == 2) extraY = 27 - this.getHealth()/2;
					else if (mode > 0) 
					{
						extraY = 27 - this.getHealth() / 2 - mode; 
					}
				}
				
				fx.drawSecondaryFrameAt(g, this.x, this.y + offsetY + extraY);  
			}
		}
	}
	
	/**
	 * Updates all effects and removes the finished ones.
	 */
	public final void updateEffects() {
		SkillEffect fx;
		// Each effect is updated before its removed flag is checked, so it gets a last update on
		// the tick it finishes.
		for (int i = 0; i < this.backEffects.size(); i++) 
		{
			if ((fx = (SkillEffect) this.backEffects.get(i)) != null) 
			{
				fx.update();
				if (fx.removed) 
				{
					this.backEffects.remove(fx);
				}
			}
		}
		for (int i = 0; i < this.frontEffects.size(); i++) 
		{
			if ((fx = (SkillEffect) this.frontEffects.get(i)) != null)
			{
				fx.update();
				if (fx.removed) 
				{
					this.frontEffects.remove(fx);
				}
			}
		}
	}
	
	public final void setMode(byte value)
	{
		this.direction = value;
	}
	
	
	/**
	 * Looks up the unit with the given id and links it to the actor. Kind 1 also resets the timer
	 * and clears Game.world.target if it is this actor; kinds other than 0 and 1 do nothing.
	 */
	public static void detach(Actor2 actor, int id)
	{
		Actor2 linked = Game.world.findUnit((short) id, 0);
		if(actor.kind == 1) 
		{
			actor.onLinked(linked);
			actor.setTimer(0);
			if(Game.world.target != null && actor.equals(Game.world.target))
			{
				Game.world.target = null;
			}
		}
		else if(actor.kind == 0) actor.onLinked(linked);
	}
	
	public boolean isEnabled() {
		return this.collidable;
	}



	public final void setKindCode(byte code)
	{
		this.group = code;
	}
	
	public final byte getWeight()
	{
		return this.group;
	}
	

	/**
	 * 
	 * @return false while a front effect with the hidden flag is present
	 */
	public boolean isIdle() {
		SkillEffect se;
		
		for (int i = 0; i < this.frontEffects.size(); i++) {
			if ((se = (SkillEffect) this.frontEffects.get(i)) != null && se.hidden) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * False while any front effect has the fixed flag.
	 */
	public final boolean isClearOfX()
	{
		SkillEffect fx;
		for (int i = 0; i < this.frontEffects.size(); i++) 
		{
			if ((fx = (SkillEffect) this.frontEffects.get(i)) != null && fx.fixed) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * False while any front effect has the oneShot flag.
	 */
	public final boolean isClearOfY()
	{
		SkillEffect fx;
		for (int i = 0; i < this.frontEffects.size(); i++) 
		{
			if ((fx = (SkillEffect) this.frontEffects.get(i)) != null && fx.oneShot) 
			{
				return false;
			}
		}
		return true;
	}

	public final void clearEffects(){
		frontEffects.clear();
		backEffects.clear();
	}


	/**
	 * @param value - maxHealth
	 */
	public final void setCooldown(int value) {
		this.maxHealth = value;
	}


	/**
	 * @param value - experience
	 */
	public final void setShield(int value) {
		this.experience = value;
	}


	/**
	 * @return the armor value
	 */
	public final int getDelay() {
		return this.armor;
	}

	public final boolean isSelected() 
	{
		return this.ready;
	}
}
