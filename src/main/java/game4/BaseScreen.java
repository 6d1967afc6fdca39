/*
 * Screen base on the soft-key bar: onEnter makes this screen Game.currentScreen, and onExit runs
 * the bar's handleInput.
 */
package game4;

/**
 * 场景基类,提供软键栏绘制和输入处理.
 */
public abstract class BaseScreen extends SoftKeyBar
implements UiCallback {
    @Override
    public void render(ScaledGraphics graphics) {
        
        super.render(graphics);
    }

    public void onKey(int i) {
    }

    public void onExit() {
        super.handleInput();
    }

    public void onEnter() {
        Game.currentScreen = this;
    }

}
