/*
 * Keeps a point that eases toward a target inside 0..maxX by 0..maxY using integer fixed-point
 * steps. init clamps the bounds and start point, setTarget moves only the target, and each update
 * closes part of the remaining gap.
 */
package game3;

public final class Damper
{
	public int x, y;

	/** 목표 좌표 */
	public int targetX, targetY;

	/** 좌표 상한 X, Y */
	public int maxX, maxY;

	public int stepX;
	public int velocityX;
	public int stepY;
	public int velocityY;

	public final void init(int maxX, int maxY, int x, int y)
	{
		this.maxX = maxX;
		this.maxY = maxY;
		
		if (this.maxY < 0) this.maxY = 0;
		if (this.maxX < 0) this.maxX = 0;
		
		if (x > maxX) x = maxX;
		if (x < 0) x = 0;
		if (y > maxY) y = maxY;
		if (y < 0) y = 0;
		
		this.x = x;
		this.y = y;
		// Setting the target to the start means update moves nothing until setTarget is called.
		this.targetX = x;
		this.targetY = y;
	}

	public final void setTarget(int x, int y)
	{
		this.targetX = x;
		this.targetY = y;
	}

	/** 현재 좌표를 목표 좌표 쪽으로 조금씩 이동시킨다 (하위 4비트는 다음 갱신으로 이월) */
	public final void update()
	{
		if (this.x != this.targetX)
		{
			// Subtraction binds tighter than the shift, so this is (targetX - x) * 2; from 0
			// toward 100 the velocity becomes 200, x moves 200 >> 4 = 12 and 8 is carried, then
			// the next call moves 11 more.
			this.stepX = this.targetX - this.x << 1;
			this.velocityX += this.stepX;
			this.x += this.velocityX >> 4;
			// The mask keeps the low four bits even for negative sums, e.g. -200 moves x by -13
			// and leaves 8.
			this.velocityX &= 0xF;
			
			if (this.x < 0) this.x = 0;
			if (this.x > this.maxX) this.x = this.maxX;
		}

		if (this.y != this.targetY)
		{
			this.stepY = this.targetY - this.y << 1;
			this.velocityY += this.stepY;
			this.y += this.velocityY >> 4;
			this.velocityY &= 0xF;
			
			if (this.y < 0) this.y = 0;
			if (this.y > this.maxY) this.y = this.maxY;
		}
	}
}
