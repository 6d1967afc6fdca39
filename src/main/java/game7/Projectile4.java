/*
 * Animates a projectile that starts 40 px right of and 100 px above a point and flies in a
 * straight line back down to it. The constructor precomputes the path and picks a random start
 * delay. `update` first animates in place, then walks the path. On arrival it spawns impact
 * effects and damage text, possibly applies an item, and adds three flashes to the back effect
 * layer. `EffectList.updateAll` removes it once `finished` is set.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class Projectile4 extends FloatingText
{
	public int originX;
	public int originY;
	public int frameIndex;
	public int delayTimer;
	public int spriteId;
	private int[] pathX;
	private int[] pathY;
	public int[] frameDelays = {5, 10, 15, 8, 20, 18};
	public int deltaX;
	public int deltaY;
	public int step;

	public Projectile4( int startX, int startY, GameObject source, GameObject target, int value )
	{
		this.posX5   = startX + 40;
		this.posY4   = startY - 100;
		this.originX = startX;
		this.originY = startY;
		this.buildPath();
		this.spriteId  = 22;
		// `nextInt() % 6` lies in -5..5, and `abs` maps it to index 0..5, so the delay is one of
		// the six listed frame counts.
		this.delayTimer = this.frameDelays[ Math.abs( GameCanvas.random.nextInt() % this.frameDelays.length ) ];
		this.targetUnit  = target;
		this.value       = value;
		this.sourceUnit   = source;
	}

	private void buildPath()
	{
		this.deltaX = this.originX - this.posX5;
		this.deltaY = this.originY - 0 - this.posY4;
		MathUtil.angleOf( this.deltaX, this.deltaY );
		// The number of points is one per 15 px of Manhattan distance, with at least 2. Example:
		// start (100,200) gives position (140,100), dx -40, dy 100, so 140/15 = 9 points.
		int steps = ( Math.abs( this.deltaX ) + Math.abs( this.deltaY ) ) / 15;
		if( steps < 2 )
		{
			steps = 2;
		}
		this.pathX = new int[ steps ];
		this.pathY = new int[ steps ];
		// The points run from index 0 at the start position up to just short of the origin. The
		// last one is pinned to the origin on arrival.
		for( int i = 0; i < steps; i++ )
		{
			this.pathX[ i ] = this.posX5 + i * this.deltaX / steps;
			this.pathY[ i ] = this.posY4 + i * this.deltaY / steps;
		}
	}

	@Override
	public final void draw( ScaledGraphics g )
	{
		Image effectImg = ImageCache.getImage( this.spriteId );
		if( effectImg != null )
		{
			// Cuts frame `frameIndex` from a vertical strip (y = index × frame height) and draws
			// it at the current path point. Anchor 3 is HCENTER|VCENTER.
			g.drawRegion( effectImg, 0, this.frameIndex * ImageCache.getFrameHeight( this.spriteId ), ImageCache.getFrameWidth( this.spriteId ), ImageCache.getFrameHeight( this.spriteId ), 0, this.pathX[ this.step ], this.pathY[ this.step ], 3 );
		}
	}

	private void spawnFlash()
	{
		Bouncer bounce = new Bouncer( this.originX, this.originY, 39 );
		EffectList.addBack( bounce );
	}

	@Override
	public final void update()
	{
		if( this.delayTimer >= 0 )
		{
			this.delayTimer--;
		}
		// While delaying, the frame advances only on even global frames, which halves the
		// animation speed.
		if( GameCanvas.frameCount % 2 == 0 && this.delayTimer >= 0 )
		{
			this.frameIndex = ( this.frameIndex + 1 ) % ImageCache.getFrameCount( this.spriteId );
		}
		if( this.delayTimer < 0 )
		{
			if( this.frameIndex == 0 )
			{
				this.frameIndex = 2;
			}
			this.frameIndex = ( this.frameIndex + 1 ) % ImageCache.getFrameCount( this.spriteId );
			if( this.step < this.pathX.length )
			{
				if( this.step >= this.step / 2 )
				{
					this.step += 2;
				}
				else
				{
					this.step++;
				}
			}
			// Clamps `step` to the last index so that `draw` never reads past the arrays, even
			// after a two-point jump.
			if( this.step >= this.pathX.length )
			{
				this.step = this.pathX.length - 1;
				this.pathX[ this.step ] = this.originX;
				this.pathY[ this.step ] = this.originY;
				this.finished = true;
				ImageCache.spawnEffect( this.pathX[ this.step ], this.pathY[ this.step ], 5 );
				ImageCache.spawnEffect( this.pathX[ this.step ], this.pathY[ this.step ], 8 );
				BurstEffect burst = new BurstEffect( this.originX, this.originY + ImageCache.getFrameHeight( 18 ) / 2, 61, 20 );
				EffectList.addBack( burst );
				if( this.value > 0 )
				{
					// The damage text drifts -1 (left) when the target is to the right of the
					// projectile, and +1 otherwise.
					FloatingText.showDamageColored( this.value, 0, this.posX5, this.posY4, ( ( ( GameObject )this.targetUnit ).posX > this.posX5 ) ? -1 : 1 );
				}
				if( this.sourceUnit.getEnergy() <= 0 )
				{
					Unit.useItem( this.sourceUnit, this.targetUnit.speed );
				}
				for( int i = 0; i < 3; i++ )
				{
					this.spawnFlash();
				}
			}
		}
	}
}
