/*
 * Holds the fields of an on-screen damage number object, plus two static helpers that put a "- N"
 * text on the game screen. RewardPopup extends it, filling the owner, position and amount fields
 * and overriding paint and update, which do nothing here. The static block runs once at class
 * load, registering the class with Static before initStatics runs.
 */
package game3;

public class DamageText extends GameObject {
    public GameObject owner;
    public GameObject target;
    public int amount;
    public boolean paused = false;
    public boolean finished3;
    public short kind;
  
    public int[] frames;
    public int posX2;
    public int posY2;
    public short tier2;
    public int frame;
    public int timer;

    static {
        Static.regClass(31);
        initStatics();
    }
    
    public static void initStatics() {
        final byte[] byteData2 = new byte[] {-30, -26, -30, -30};
    }
    
    public final void markDone() {
        // Sets the inherited finished flag, not finished3.
        this.finished = true;
    }
    public void setAmount(int amount) {
        this.amount = amount;
    }
    
    /**
     * Amounts of zero or less show nothing; 12 becomes the text "- 12" at (x, y).
     */
    public static void showDamage(int amount, int style, int x, int y) {
        if (amount <= 0) {
            return;
        }
        MainCanvas.gameScreen.showText(new StringBuffer("- ").append(amount).toString(), style, x, y, 1, -2);
    }
    
    /**
     * Same as showDamage but also forwards direction; RewardPopup passes -1 or 1, depending on
     * which side of its origin the owner stands.
     */
    public static void showDamageColored(int amount, int style, int x, int y, int direction) {
        if (amount <= 0) {
            return;
        }
        MainCanvas.gameScreen.showText(new StringBuffer("- ").append(amount).toString(), style, x, y, 1, -2, direction);
    }
    
    public void paint(ScaledGraphics graphics) {
    }
    
    public void update() {
    }
    public static void clearStatics() {
    }
}
