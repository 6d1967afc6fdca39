/*
 * Allocates and discards six four-by-eight integer grids during construction.
 */
package game4;

public final class PoolWarmup {
	public PoolWarmup() {
		GameUtil.newGrid(4, 8);
		GameUtil.newGrid(4, 8);
		GameUtil.newGrid(4, 8);
		GameUtil.newGrid(4, 8);
		GameUtil.newGrid(4, 8);
		GameUtil.newGrid(4, 8);
	}
}
