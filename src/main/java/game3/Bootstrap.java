/*
 * Constructing a Bootstrap allocates six 4-by-8 integer grids through Helper.newGrid and keeps
 * none of them.
 */
package game3;

public final class Bootstrap
{
    public Bootstrap() {
        Helper.newGrid(4, 8);
        Helper.newGrid(4, 8);
        Helper.newGrid(4, 8);
        Helper.newGrid(4, 8);
        Helper.newGrid(4, 8);
        Helper.newGrid(4, 8);
    }
}
