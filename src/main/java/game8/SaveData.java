/*
 * Plain data holder with public counters, flags, strings, a Mob and a Palette. It has no methods,
 * so its fields start at Java defaults.
 */
package game8;

public final class SaveData {

    public boolean hidden;

    public int rank;

    public int maxCombo;

    public int coins;

    public int score;

    public int lives;

    public byte level;

    public byte mode;

    public byte flags;

    public Mob mapInfo;

    public Palette settings;

    public int wins;

    public int losses;

    public String nameText;

    public boolean locked;

    public short timer;

    public int bestTime;

    public String tag;
}
