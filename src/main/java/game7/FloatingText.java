/*
 * Base type for short-lived on-screen effects that hold a value, a position, and source and target
 * objects. The static helpers show a damage amount as "- N" text on the world screen and show
 * nothing for zero or negative amounts. draw and update are empty here; subclasses such as
 * RisingIcon override them.
 */
package game7;

/*
 * 浮动效果
 */
public class FloatingText extends GameObject {
	public int value;
	public int posX5;
	public int posY4;
	public short kind;
	public GameObject sourceUnit;
	public GameObject targetUnit;
	public int[] offsets;
	public short code;
	public int frame;
	public int lifetime;
	public boolean ended;
	public boolean done = false;

	static {
		Static.regClass(31);
		cinitclone();
	}

	public static void cinitclone() {
		byte[] alertEventCodes = {-30, -26, -30, -30};
	}

	/**
	 * Sets the inherited finished flag, the same one RisingIcon.update sets when its fall ends.
	 */
	public final void markDone() {
		finished = true;
	}

	public void setValue(int value) {
		this.value = value;
	}
	
	public static void showDamage(int damage, int param, int code, int posY) {
		if (damage <= 0) {
			return;
		}
		GameCanvas.worldScreen.addText("- " + damage, param, code, posY, 1, -2);
	}

	public static void showDamageColored(int damage, int param, int code, int posY, int colorCode) {
		if (damage <= 0) {
			return;
		}
		// RisingIcon passes -1 or 1 here, depending on which side of its originX the source
		// stands.
		GameCanvas.worldScreen.addTextWithStyle("- " + damage, param, code, posY, 1, -2, colorCode);
	}
	
	public void draw(ScaledGraphics graphics) {
	}

	public void update() {
	}

	public static void clears() {
	}
}
