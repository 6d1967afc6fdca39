/*
 * Base canvas that runs the game loop and maps touch input into scaled game coordinates. The
 * constructor goes full screen and sets ScaledGraphics.scale from the screen area. Pointer events
 * are divided by that scale before reaching the subclass handlers. run calls tick and repaints
 * while the static running flag holds, pacing each frame, and clears stops the loop.
 */
package game6;

import game6.code.main.GameMidlet;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas extends Canvas implements Runnable {
	
 public static byte mode , scaleLevel;

 
 public static boolean running;

	static {
		 Static.regClass(65);

		 cinitclone();
	}

	public static void cinitclone() {
		 
		 scaleLevel = 0;

	}


	// Picks the pixel scale factor from the screen area.
	private static void chooseScale(int width, int height) {
		
		// When Flags2.enabled is set, the scale already in ScaledGraphics is kept.
		if (Flags2.enabled){
			return;
		}
		
		
		int area = width * height;
		// For example, 1920x1080 = 2073600 gives 4, 1280x540 = 691200 gives 3, and 480x320 =
		// 153600 gives 1 because 2 needs an area strictly above it.
		if (area >= 2073600) {
			ScaledGraphics.scale = 4;
			return;
		}
		if (area >= 691200) {
			ScaledGraphics.scale = 3;
			return;
		}
		if (area > 153600) {
			ScaledGraphics.scale = 2;
			return;
		}
		ScaledGraphics.scale = 1;
	}
	

	public static void show(GameMidlet midlet) {
		Display.getDisplay(midlet).setCurrent(MainCanvas.instance);
	}

	 
	public GameCanvas() {
		mode = 0;
		setFullScreenMode(true);
		chooseScale(super.getWidth(), super.getHeight());
	}
	
	
    public final int scaledWidth() {
		int width = super.getWidth();
		// Rounds up so a partial scaled pixel still counts: width 481 at scale 2 gives 240 + 1 =
		// 241.
		return width / ScaledGraphics.scale + (width % ScaledGraphics.scale == 0 ? 0 : 1);
	}

	public final int scaledHeight() {
		int height = super.getHeight();
		return height / ScaledGraphics.scale + (height % ScaledGraphics.scale == 0 ? 0 : 1);
	}


	public final void pointerDragged(int x, int y) {
		// Integer division truncates, so x 481 at scale 2 maps to 240; the state argument is
		// always 0.
		onDrag(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
	}

	public final void pointerPressed(int x, int y) {
		onPress(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
	}

	public final void pointerReleased(int x, int y) {
		onRelease(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
	}
	
	
	public abstract void onDrag(int x, int y, int state);

	public abstract void onPress(int x, int y, int state);

	public abstract void onRelease(int x, int y, int state);
	
	
	
	
	 
	public void run() {
		try {
			// Brief pause before the loop starts; an interruption is ignored.
			Thread.sleep(100L);
		} catch (Exception exception) {
		}
		
		running = true;
		while (running) {
			long start = Clock.nowMillis();
			tick();
			repaint();
			serviceRepaints();
			long elapsed = System.currentTimeMillis() - start;
			
			long then;
			try {
				// Keeps each frame at about 40 ms.
				if (elapsed < 40L) {
					// Sleeps again if a sleep returns before the remaining frame time has passed;
					// a frame already over 40 ms only yields for 1 ms.
					do {
						then = System.currentTimeMillis();
						Thread.sleep(40L - elapsed);
					} while (System.currentTimeMillis() - then < 40L - elapsed);
				} else
					Thread.sleep(1L);
			} catch (InterruptedException ex) {}
		}
	}


	public abstract void tick();


	/**
	 * Setting running false makes run leave its loop after the current frame.
	 */
	public static void clears() {
		mode = 0;
		scaleLevel = 0;
		running = false;
	}

}
