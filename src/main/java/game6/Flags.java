/*
 * Global switches for music, sound effects and scene readiness; clears sets all to false, and
 * loading the class registers it as 4 and turns sound effects on.
 */
package game6;

public final class Flags {
  public static boolean musicOn;
  public static boolean sfxOn;
  public static boolean sceneReady;

	public static void clears() {
		musicOn = false;
		sfxOn = false;
		sceneReady = false;
	}
	
	public static void cinitclone() {
		sfxOn = true;	
	}
	static {
				Static.regClass(4);
				cinitclone();
	  	}
}
