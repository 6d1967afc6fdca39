/*
 * Global layout and feature flags, plus small platform helpers for time, logging, resource
 * streams, grid allocation and opening a URL. The static block registers the class with Static and
 * sets the flag defaults. clearStatics zeroes all five flags, including vibrateEnabled, which
 * initStatics sets true.
 */
package game6;

import game6.code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

// 플랫폼 유틸리티 - 시간, 리소스 로딩, 화면 레이아웃 플래그
public final class GameUtil {

	static {
		Static.regClass(46);
		initStatics();
	}

	public static void initStatics()
	{
		// Constructs a RandomSource and drops the reference, so any effect comes from its
		// constructor.
		new RandomSource();

		debugEnabled = false;

		compactLayout = false;

		vibrateEnabled = true;

		smallScreen = false;

		wideLayout = false;

	}

	public static boolean debugEnabled;

	public static boolean compactLayout;

	public static boolean vibrateEnabled;

	public static boolean smallScreen;

	public static boolean wideLayout;

	private static String localize(String path)
	{
		return path;
	}

	public static void log(String message)
	{
		System.out.println(message);
	}

	public static InputStream openResource(String url)
	{
		// Resolved through the String class, so paths must be absolute, starting with '/'.
		return "".getClass().getResourceAsStream(url);
	}

	public static DataInputStream openDataStream(String path)
	{
		Object obj = null;
		obj = new DataInputStream("".getClass().getResourceAsStream(localize(path)));
		// 리소스 바이너리 읽기

		return (DataInputStream)obj;
	}

	public static String[] splitByColon(String str) {
		 return Fonts2.split(str, ":");
	 }

	public static long nowMillis()
	{
		long nm = System.currentTimeMillis();

		return nm;
	}

	public static int[][] newIntGrid(int rows, int cols)
	{
		// Each row is allocated separately, so newIntGrid(4, 8) yields four zero-filled arrays of
		// eight ints.
		int[][] grid = new int[rows][];

		for (int i = 0; i < grid.length; ++i)
		{
			grid[i] = new int[cols];
		}
		return grid;
	}

	public static String normalize(String path)
	{
		return path;
	}

	public static void launchApp(String url)
	{

		// If openUrl throws, quit is skipped and the exception is swallowed.
		try
		{
			GameMidlet.openUrl(url);

			GameMidlet.quit();
		}
		catch(Exception ex)
		{
		}
	}

	public static void clearStatics() {
		debugEnabled = false;
		compactLayout = false;
		vibrateEnabled = false;
		smallScreen = false;
		wideLayout = false;
	}

}
