/*
 * Holds global display and sound flags that other classes read, plus small helpers for logging,
 * reading classpath resources, splitting colon-separated lines, reading the clock and allocating
 * integer grids. The static initializer sets the flags to their defaults when the class loads.
 * resetStatics clears every flag, and unlike initDefaults it also turns sound off.
 */
package game4;

import game4.code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

public final class GameUtil {
	public static boolean debugMode;
	public static boolean smallScreen;
	public static boolean soundOn;
	public static boolean altFont;
	public static boolean bigScreen;

	static {
		Static.regClass(46);
		GameUtil.initDefaults();
	}

	public static void initDefaults() {
		new RandomSource();
		GameUtil.debugMode = false;
		GameUtil.smallScreen = false;
		GameUtil.soundOn = true;
		GameUtil.altFont = false;
		GameUtil.bigScreen = false;
	}

	private static String identity(final String v) {
		return v;
	}

	public static void log(final String msg) {
		System.out.println(msg);
	}

	/**
	 * The lookup goes through the String class, so a path without a leading slash resolves
	 * relative to the java/lang package instead of the classpath root.
	 */
	public static InputStream getResource(final String path) {
		return "".getClass().getResourceAsStream(path);
	}

	public static DataInputStream openStream(final String path) {
		DataInputStream stream = null;
		return stream = new DataInputStream("".getClass().getResourceAsStream(identity(path)));
	}

	public static String[] splitLine(final String line) {
		return TextRenderer.split(line, ":");
	}

	public static long nowMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Each row is allocated separately and filled with zeros; newGrid(4, 8) gives four rows of
	 * eight ints.
	 */
	public static int[][] newGrid(final int rows, final int cols) {
		final int[][] m = new int[rows][];
		for (int i = 0; i < m.length; ++i) {
			m[i] = new int[cols];
		}
		return m;
	}

	public static String localize(final String value) {
		return value;
	}

	public static void quitWith(final String msg) {
		try {
			GameMidlet.showMessage(msg);
			GameMidlet.quit();
		} catch (Exception ex) {
		}
	}

	public static void resetStatics() {
		GameUtil.debugMode = false;
		GameUtil.smallScreen = false;
		GameUtil.soundOn = false;
		GameUtil.altFont = false;
		GameUtil.bigScreen = false;
	}

}
