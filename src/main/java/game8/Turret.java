package game8;

public final class Turret extends Bullet {
	public TimedEffect aim;
	public ObjectList enemies;
	public Turret() {
		enemies = new ObjectList();
		pathXs = new int[1];
		pathYs = new int[1];
	}
	
	public final void buildPath() {}
	public final void update() {
		frameIndex++;
		// Wraps to the first frame at the sprite's frame count.
		if (frameIndex >= ImageBank.getFrameCount(this.imageId))
		{
			frameIndex = 0;
		}
		if (this.aim != null)
		{
			// Follows the aim point every frame, getScore() above its posY.
			pathXs[0] = this.aim.posX;
			pathYs[0] = this.aim.posY - this.aim.getScore();
			// If the aim leaves actionStatus 3, the turret ends without firing.
			if (this.aim.actionStatus != 0x03)
			{
				finish();
				return;
			}
			// moving is set once the aim's attack animation reaches its shot (TimedEffect).
			if (this.aim.moving)
			{
				finish();

				// 向每个敌人各发出一击
				AnimatedHit hit;
				GameObject enemy;
				for (int i = 0, count = this.enemies.size(); i < count; i++)
				{
					enemy = (GameObject) enemies.get(i);
					hit = new AnimatedHit(
						this.aim.posX, 
						(short)(this.aim.posY - this.aim.getScore()), 
						enemy, (byte)119, (byte)45, (byte)-2, (byte)32,
						-enemy.getScore() * 2 / 3);
					// damageAmounts must hold at least as many entries as enemies.
					hit.amount = this.damageAmounts[i];
					hit.target = this.aim;
					hit.hitEffectId = 233;
					EntityPool.addAbove(hit);
				}
				return;
			}
		}
	}
}
