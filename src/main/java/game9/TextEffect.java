/*
 * Draws GameScreen.imageB with the transform at frameOrder[frameIndex], plus a text line. Both are
 * shifted by (frameCounter % 6) times stepX/stepY, so they drift over six frames and then jump
 * back.
 */
package game9;

/**
 * 浮动文字特效
 * 显示图标与文字，位置按帧循环偏移
 */
public final class TextEffect {
    public String text = "";   // 显示文本
    public int stepX, stepY;  // 每帧偏移
    public int fontSize;     // 字号
    public int baseX = 0;    public int baseY = 0;          // 基准坐标
    public int textX, textY;              // 文字位置偏移
    public int frameIndex;        // 帧索引
    public static int[] frameOrder;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        // frameIndex must stay between 0 and 3 to index this table.
        frameOrder = new int[]{ 5, 6, 1, 0 };
    }

    // ==================== 渲染 ====================

    /** 渲染 */
    public final void draw(ScaledGraphics g) {
        // 图标
        g.drawRegion(GameScreen.imageB, 0, 0,
                ScaledGraphics.getImageWidth(GameScreen.imageB),
                ScaledGraphics.getImageHeight(GameScreen.imageB),
                frameOrder[this.frameIndex],
                this.baseX + MainCanvas.frameCounter % 6 * this.stepX,
                this.baseY + MainCanvas.frameCounter % 6 * this.stepY, 3);
        // For example, frameCounter 14 shifts the text by 2 × stepX and 2 × stepY from
        // textX/textY.
        GameScreen.drawText(g, this.text,
                this.textX + MainCanvas.frameCounter % 6 * this.stepX,
                this.textY + MainCanvas.frameCounter % 6 * this.stepY,
                this.fontSize, Font.DEFAULT);
    }

    public static void clears() {
        frameOrder = null;
    }
}
