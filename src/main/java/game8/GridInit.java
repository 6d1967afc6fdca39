/*
 * Allocates six 4-by-8 int grids through GameUtil.newIntGrid and keeps none of them.
 */
package game8;

public final class GridInit {
   public GridInit() {
      GameUtil.newIntGrid(4, 8);
      GameUtil.newIntGrid(4, 8);
      GameUtil.newIntGrid(4, 8);
      GameUtil.newIntGrid(4, 8);
      GameUtil.newIntGrid(4, 8);
      GameUtil.newIntGrid(4, 8);
   }
}
