package game5;

// allocates throwaway grids at startup
public final class Warmup 
{
	/**
	 * Allocates six 4 x 8 grids through newGrid; none are kept.
	 */
	public Warmup()
	{
		GameUtils.newGrid(4,8);
		GameUtils.newGrid(4,8);
		GameUtils.newGrid(4,8);
		GameUtils.newGrid(4,8);
		GameUtils.newGrid(4,8);
		GameUtils.newGrid(4,8);
	}
}
