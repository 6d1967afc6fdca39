/*
 * Base canvas that turns on full-screen mode, picks an integer pixel scale from the screen area,
 * and passes pointer events to subclasses in scaled coordinates. Subclasses supply update and the
 * press, drag and release handlers. run calls update, repaints and then waits so that each pass
 * takes at least 40 ms. The loop continues until running becomes false, for example through
 * clears, which also resets the static phase and mode.
 */
package game5;

import d.code.main.GameMidlet;

import lib.Canvas;
import lib.Display;

public abstract class MainCanvas extends Canvas implements Runnable {

	public static byte phase;
	public static byte mode;

	static {
		Static.regClass(65);
		cinitclone();
	}

	public static void cinitclone()
	{
		mode = 0;
	}

	/**
	 * The scale is left as it is when Flags.enabled is set. For example, 1280x720 gives 921600 and
	 * scale 3, while 480x320 gives exactly 153600, which fails the strict test and gets scale 1.
	 */
	private static void chooseScale(int w, int h)
	{
		if (Flags.enabled){
			return;
		}

		int len = w * h;

		// pick the pixel scale from the screen area
		if (len >= 2073600)
			ScaledGraphics.scale = 4;
		else if (len >= 691200)
			ScaledGraphics.scale = 3;
		else if (len > 153600)
			ScaledGraphics.scale = 2;
		else
			ScaledGraphics.scale = 1;
	}

	public static void showStartScreen(GameMidlet midlet) {
		Display.getDisplay(midlet).setCurrent(Game.screen);
	}

	public MainCanvas()
	{
		phase = 0;

		setFullScreenMode(true);
		chooseScale(super.getWidth(), super.getHeight());
	}

	public final int getScreenCols() {
		int n;
		n = super.getWidth();
		// This rounds up so that a partial column is counted: a width of 481 at scale 2 gives 240
		// + 1 = 241.
		return (n / ScaledGraphics.scale) + ((n % ScaledGraphics.scale == 0) ? 0 : 1);
	}

	public final int getScreenRows() {
		int n;
		n = super.getHeight();
		return (n / ScaledGraphics.scale) + ((n % ScaledGraphics.scale == 0) ? 0 : 1);
	}

	public final void pointerDragged(int x, int y)
	{
		// Dividing by the scale truncates, so every screen pixel inside one scaled cell maps to
		// the same logical coordinate.
		onDragged(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
	}

	public final void pointerPressed(int x, int y)
	{
		onPressed(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
	}

	public final void pointerReleased(int x, int y)
	{
		onReleased(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
	}

	public abstract void update();
	public abstract void onPressed(int x, int y, int scale);
	public abstract void onDragged(int x, int y, int scale);
	public abstract void onReleased(int x, int y, int scale);

	public static boolean running;

	public void run()
	{
		try {
			// Waits briefly before the loop starts; an interruption here is ignored.
			Thread.sleep(100);
		}
		catch (Exception e) {}

		long elapsed;
		running = true;

		while (running) {
			elapsed = Clock.now();

			update();

			repaint();
			serviceRepaints();

			elapsed = System.currentTimeMillis() - elapsed;

			try {
				// keep each frame at least 40 ms long
				if (elapsed < 40) {
					long tStart;
					long tEnd;

					// The sleep is repeated whenever it returns early. Each retry sleeps the full
					// remainder again, so if update and paint took 15 ms, every attempt asks for
					// 25 ms.
					do {
						tStart = System.currentTimeMillis();
						Thread.sleep(40 - elapsed);
						tEnd = System.currentTimeMillis();
					} while (tEnd - tStart < 40 - elapsed);
				}
				else {
					// Even a slow frame yields for 1 ms before the next pass.
					Thread.sleep(1);
				}
			}
			catch (InterruptedException e) {}
		}
	}

	/**
	 * Only stops the loop after the current pass, because run checks running once per iteration.
	 */
	public static void clears()
	{
		phase = 0;
		mode = 0;
		running = false;
	}
}
