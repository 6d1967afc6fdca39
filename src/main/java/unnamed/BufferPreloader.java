/*
 * Its constructor allocates six 4-by-8 integer grids through GameUtil and keeps none.
 */
package unnamed;

public final class BufferPreloader {

    public BufferPreloader() {
        GameUtil.newGrid(4, 8);
        GameUtil.newGrid(4, 8);
        GameUtil.newGrid(4, 8);
        GameUtil.newGrid(4, 8);
        GameUtil.newGrid(4, 8);
        GameUtil.newGrid(4, 8);
    }

}
