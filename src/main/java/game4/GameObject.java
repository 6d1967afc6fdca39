/*
 * Base type for scene objects, giving every hook a default: no-op setters and events, and getters
 * that return fixed values. Each object holds a short screen position, a kind, a tier, an optional
 * Tooltip script and a finished flag. Subclasses such as Dart and Impact read posX, posY, tier and
 * getLife() of their parent and target. The static initializer runs once when the class loads: it
 * registers id 34 with Static and builds a RandomSource from GameUtil.nowMillis().
 */
package game4;

public abstract class GameObject
{
    /**
     * Positions are shorts, so callers narrowing ints into them keep only the low 16 bits.
     */
    public short posX;
    public short posY;
    public byte kind;
    /**
     * Dart and Impact pass the target's tier to Actor2.pickUp when the parent's life runs out.
     */
    public short tier;
    public Tooltip script;
    /**
     * Sprite2 subclasses such as Dart, Debris and Impact set this when their animation ends; the
     * constructor clears it.
     */
    public boolean finished;

    static
    {
        Static.regClass(34);
        cinitclone();
    }

    public GameObject()
    {
        script = null;
        this.finished = false;
    }

    /**
     * Constructs a RandomSource seeded from GameUtil.nowMillis() without keeping the reference;
     * the static initializer calls it after Static.regClass(34).
     */
    public static void cinitclone()
    {
        new RandomSource(GameUtil.nowMillis());
    }

    public void update()
    {
    }

    public void draw(ScaledGraphics g)
    {
    }

    public void setPaused(boolean paused)
    {
    }

    public void setPosition(short x, short y)
    {
    }

    public boolean isBusy()
    {
        return false;
    }

    public void setLevel(int level)
    {
    }

    public void setFade(int fade)
    {
    }

    public void setAlpha(int alpha)
    {
    }

    public void setFrame(int value)
    {
    }

    public void onSignal(int value)
    {
    }

    public void onEnd()
    {
    }

    public boolean isReady()
    {
        return false;
    }

    /**
     * The id, slot, priority, direction, kind, target and anchor getters default to -1, while
     * count, score and power getters default to 0.
     */
    public int getPriority()
    {
        return -1;
    }

    public void onHitBy(GameObject other)
    {
    }

    public long getTime()
    {
        return 0L;
    }

    public int getMaxHealth()
    {
        return 0;
    }

    public void showDialog(int unitIndex, int dialogId, int state, String text, int item1, byte[] enemyIndex, short item2)
    {
    }

    public String getName()
    {
        return "";
    }

    public void setMode(byte mode)
    {
    }

    public void setDelay(int delay)
    {
    }

    public void onEvent(int eventType, int x, int y)
    {
    }

    /**
     * isAlive and isEnabled default to true, unlike most boolean hooks here, which default to
     * false.
     */
    public boolean isAlive()
    {
        return true;
    }

    public int getScore()
    {
        return 0;
    }

    public void enterCellWith(ObjectList neighbors, int seedX, int seedY, int[] vars)
    {
    }

    public byte getDirection()
    {
        return -1;
    }

    public boolean isMoving()
    {
        return false;
    }

    /**
     * getX and getScreenX both return posX, and getY and getScreenY both return posY, unless a
     * subclass overrides them.
     */
    public int getX()
    {
        return this.posX;
    }

    public int getY()
    {
        return this.posY;
    }

    public boolean isLocked()
    {
        return false;
    }

    public void setSize(int width, int height)
    {
    }

    public byte getMode()
    {
        return 0;
    }

    public boolean isSolid()
    {
        return false;
    }

    public void setMap(ObjectList map, int mapType)
    {
    }

    public int getState()
    {
        return 0;
    }

    public short getTarget()
    {
        return -1;
    }

    public int getCount()
    {
        return 0;
    }

    public void onTick(int frame)
    {
    }

    public int getScreenX()
    {
        return this.posX;
    }

    public boolean canMove()
    {
        return false;
    }

    public void setFlags(byte flags)
    {
    }

    public int getAnchor()
    {
        return -1;
    }

    public byte getFlags()
    {
        return 0;
    }

    public byte getType()
    {
        return 0;
    }

    public boolean isHidden()
    {
        return false;
    }

    public void spawn(int x, int y, int delay, long spawnTime)
    {
    }

    public int getScreenY()
    {
        return this.posY;
    }

    public int getCoins()
    {
        return 0;
    }

    public void setTimer(long timer)
    {
    }

    public int getTargetId()
    {
        return -1;
    }

    public void onMessage(String message)
    {
    }

    public int getId()
    {
        return -1;
    }

    public int getPower()
    {
        return 0;
    }

    public int getSlot()
    {
        return -1;
    }

    public boolean isFlying()
    {
        return false;
    }

    public void sendEvent(SkillEffect effect, int x, int y)
    {
    }

    public int getRank()
    {
        return 0;
    }

    public void onRoute(byte spriteIndex, ObjectList path, int[] profile, short speed)
    {
    }

    public void setItems(Actor[] array)
    {
    }

    public void setHealth(int health)
    {
    }

    public void setSpeed(int speed)
    {
    }

    public int getOwnerId()
    {
        return -1;
    }

    public boolean isEnabled()
    {
        return true;
    }

    public int getSlotIndex()
    {
        return -1;
    }

    public int getArmor()
    {
        return 0;
    }

    public void moveTo(short newX, short newY)
    {
    }

    public boolean isSelected()
    {
        return false;
    }

    public int getIndex()
    {
        return 0;
    }

    public void setVariant(int variant)
    {
    }

    public void setColor(int color)
    {
    }

    public void spawnFull(int x, int y, int delay, long spawnTime, boolean alive, boolean active, boolean visible, int groupId, byte dataValue)
    {
    }

    public void setActive(boolean active)
    {
    }

    public void onAttach(GameObject target)
    {
    }

    public void applyOffsets(short[] deltas)
    {
    }

    public void onReset()
    {
    }

    public void onByte(byte value)
    {
    }

    public boolean isDead()
    {
        return false;
    }

    public int getKind()
    {
        return -1;
    }

    public void onDeath()
    {
    }

    /**
     * With this default of 0, Dart and Impact treat a parent that doesn't override getLife as
     * having no life left, and call Actor2.pickUp on it.
     */
    public int getLife()
    {
        return 0;
    }

    public void drawOverlay(ScaledGraphics g)
    {
    }

    public void onCollide(GameObject other)
    {
    }

    public void onIdle()
    {
    }

    public void enterCell(ObjectList neighbors, int seedX, int seedY)
    {
    }

    public void onStart()
    {
    }

    public String getTitle()
    {
        return "";
    }

    public void setSpeedX(short speedX)
    {
    }

    /**
     * getGroup, isVisible and clears are static, so subclasses can only hide them; calls through
     * GameObject always get 0, false or nothing.
     */
    public static int getGroup()
    {
        return 0;
    }

    public static boolean isVisible()
    {
        return false;
    }

    public String getText()
    {
        return "";
    }

    public static void clears()
    {
    }
}
