/*
 * Builds six 4 by 8 int grids through GameUtil.newIntGrid and keeps none of them.
 */
package game9;

public final class PresetLoader {

    public PresetLoader() {
        GameUtil.newIntGrid(4, 8);
        GameUtil.newIntGrid(4, 8);
        GameUtil.newIntGrid(4, 8);
        GameUtil.newIntGrid(4, 8);
        GameUtil.newIntGrid(4, 8);
        GameUtil.newIntGrid(4, 8);
    }

}
