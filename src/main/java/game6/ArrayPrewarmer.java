/*
 * Building one instance allocates six throwaway 4-by-8 int grids through GameUtil.newIntGrid and
 * keeps none of them.
 */
package game6;

// 정수 배열을 미리 할당
public final class ArrayPrewarmer {
	public ArrayPrewarmer() {
		GameUtil.newIntGrid(4, 8);

		GameUtil.newIntGrid(4, 8);

		GameUtil.newIntGrid(4, 8);

		GameUtil.newIntGrid(4, 8);

		GameUtil.newIntGrid(4, 8);

		GameUtil.newIntGrid(4, 8);
	}
}
