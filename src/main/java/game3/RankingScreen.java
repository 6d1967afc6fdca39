/*
 * Provides a lazily created single RankingScreen whose draw and message handlers do nothing; the
 * static block registers the class under id 27 when it loads, and clears drops the instance so the
 * next getInstance builds a fresh one.
 */
package game3;

public final class RankingScreen extends BaseScreen
    implements GameListener
{

    public static RankingScreen getInstance()
    {
        if(instance == null)
            instance = new RankingScreen();
        return instance;
    }

    public final void onDrawEvent(ScaledGraphics g, int eventId, int x, int y, Object data)
    {
    }

    public final void onMessage(int messageId, Object data)
    {
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        instance = null;
    }

    public static RankingScreen instance;

    static 
    {
        Static.regClass(27);
        cinitclone();
    }
}
