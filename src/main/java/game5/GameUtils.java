/*
 * Holds global boolean flags shared across the game, plus small helpers for resources, time, grid
 * allocation and opening a URL. The static block runs once when the class loads and calls
 * cinitclone, which sets firstRun to true and the other four flags to false. clears() instead sets
 * all five flags to false.
 */
package game5;

import game5.code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

// miscellaneous utility methods
public final class GameUtils 
{
	public static boolean paused;

	public static boolean soundOff;

	public static boolean firstRun;

	public static boolean compactUi;

	public static boolean touchMode;


	/**
	 * Returns its argument unchanged, so openDataStream looks up resName exactly as given.
	 */
	private static String gt(String id)
	{
		return id;
	}

	public static void log(String message)
	{ 
		System.out.println(message); 
	}

	public static InputStream openResource(String path)
	{
		// Resolves the path through String's class. Class.getResourceAsStream returns null when no
		// resource matches the path.
		return "".getClass().getResourceAsStream(path); 
	}

	public static DataInputStream openDataStream(String resName)
	{
		DataInputStream inputStream = null; 
		return  inputStream = new DataInputStream("".getClass().getResourceAsStream(gt(resName)));
	}

	public static String[] splitColon(String value)
	{
		return FontSet.split(value, ":"); 
	}

	public static long now()
	{
	return System.currentTimeMillis(); 
	}

	
	/**
	 * Each row gets its own zero-filled array, so newGrid(4, 8) returns 4 separate rows of 8
	 * zeros.
	 */
	public static int[][] newGrid(int rows, int cols)
	{
		int[][] grid = new int[rows][]; 
		for (int i = 0; i < grid.length; ++i)
		{
			grid[i] = new int[cols];
		}
		
		return grid;
	}

	public static String passThrough(String value)
	{
		return value; 
	}

	/**
	 * Opens the URL, then exits the app. Any exception is discarded, and if openUrl throws,
	 * exitApp is skipped.
	 */
	public static void launch(String _url)
	{
		try
		{
		GameMidlet.openUrl(_url);
		GameMidlet.exitApp();

		}
		catch(Exception err)
		{
		}
	}

	public static void clears()
	{
		paused = false;
		soundOff = false;
		firstRun = false;
		compactUi = false;
		touchMode = false;
	}

	public static void cinitclone()
	{
		new RandomSource();
		paused  =  false ;
		soundOff  =  false ;
		firstRun  =  true ;
    
		compactUi = false ;
    
		touchMode = false ;

	}

static
	{
				Static.regClass(46);
				
					cinitclone();
						
		}

};
