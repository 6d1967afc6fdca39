/*
 * Defines the common base for game objects: a tier, a level, a short position, a finished flag and
 * an optional attached SpeechBubble, plus a large set of hooks and getters for subclasses to
 * override. Every instance method here is a no-op or returns a fixed default, so a subclass
 * inherits neutral behaviour for anything it leaves alone. The projectile effects in this document
 * read posX, posY and level from these objects and test getEnergy to decide whether to remove one.
 */
package game3;

/**
 * Abstract although it declares no abstract method, so only subclasses can be instantiated.
 */
public abstract class GameObject {
    public byte tier;
    public short level;
    public short posX;
    public short posY;
    public boolean finished = false;
    public SpeechBubble attachedItem = null;

    static {
        // Runs once at class initialization: registers with Static under 34, then calls
        // cinitclone.
        Static.regClass(34);
        cinitclone();
    }

    public static void cinitclone() {
        // Seeds a new RandomSource from Helper.now().
        new RandomSource(Helper.now());
    }

    public static void clears() {
    }

    public int getDamage() {
        return 0;
    }

    /**
     * Defaults to -1 rather than 0, as do getCooldown, getSpeedX, getIndex, getId, getGroup,
     * getSlot, getCharge, getLinkId and getKind.
     */
    public int getLives() {
        return -1;
    }

    /**
     * isVisible and canMove default to true; every other boolean query here defaults to false.
     */
    public boolean isVisible() {
        return true;
    }

    /**
     * setPos and moveTo do nothing here; posX and posY change only where a subclass or caller
     * writes them.
     */
    public void setPos(final short x, final short y) {
    }

    public void onHurt(final int damage) {
    }

    public void moveTo(final short x, final short y) {
    }

    public boolean canAttack() {
        return false;
    }

    public void update() {
    }

    public void onEnter() {
    }

    public void onAttacked(final GameObject object) {
    }

    public void onTouch(int obj) {
    }

    public void onCollide(final GameObject o) {
    }

    public void onHitBy(
            byte dir,
            ObjectList list,
            int[] cells,
            short value
    ) {
    }

    public int getTargetId() {
        return 0;
    }

    public void paint(final ScaledGraphics g) {
    }

    public void paintOverlay(final ScaledGraphics g) {
    }

    public boolean canMove() {
        return true;
    }

    public byte getKind() {
        return -1;
    }

    public void onKey(final int key) {
    }

    public void setActive(boolean state) {
    }

    public void spawnAt(
            final int y,
            final int x,
            final int dir
    ) {
    }

    public void drawAt(SkillEffect obj, int x, int y) {
    }

    /**
     * getX and getPosX both return posX, and getY and getPosY both return posY, widened to int.
     */
    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setHealth(final int hp) {
    }

    public int getPoints() {
        return 0;
    }

    public int getCooldown() {
        return -1;
    }

    public void setSpeed(short v) {
    }

    public void setSize(int speed, int size) {
    }

    public void setLimit(int limit) {
    }

    public void setHp(int hunger) {
    }

    public int getStatus() {
        return 0;
    }

    public void reset() {
    }

    public void setTier(byte v) {
    }

    public int getAmount() {
        return 0;
    }

    public int getLevel() {
        return 0;
    }

    public byte getSize() {
        return 0;
    }

    public int getId() {
        return -1;
    }

    public int getGroup() {
        return -1;
    }

    public String getName() {
        return "";
    }

    public String getTitle() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    public byte getDir() {
        return 0;
    }

    public boolean isActive() {
        return false;
    }

    public int getCount() {
        return 0;
    }

    public void setIndex(int value) {
    }

    public boolean isFrozen() {
        return false;
    }

    public boolean isBlocked() {
        return false;
    }

    public void onDeath() {
    }

    public boolean isMoving() {
        return false;
    }

    public void setLabel(final String label) {
    }

    public void setTimer(final int ticks) {
    }

    /**
     * A subclass that keeps this default reports 0, which the falling and homing projectile
     * effects treat as out of energy and remove.
     */
    public int getEnergy() {
        return 0;
    }

    public int getWeight() {
        return 0;
    }

    public short getSpeedX() {
        return -1;
    }

    public void onReset() {
    }

    public int getIndex() {
        return -1;
    }

    public void setFlags(final byte b) {
    }

    public byte getFlags() {
        return 0;
    }

    public void applyOffsets(final short[] offsets) {
    }

    public void applyItems(Mob[] vals) {
    }

    public int getMode() {
        return 0;
    }

    public void onTileEnter(ObjectList mobs, int l) {
    }

    public int getSlot() {
        return -1;
    }

    public boolean isDone() {
        return false;
    }

    public void onTick(final int cycle) {
    }

    public long getTime() {
        return 0L;
    }

    /**
     * Static, so subclasses can only hide it, not override it; the same holds for isBoss.
     */
    public static int getScore() {
        return 0;
    }

    public void setVisible(final boolean state) {
    }

    public void setKind(final byte b) {
    }

    public int getCharge() {
        return -1;
    }

    public void setSeed(final long seed) {
    }

    public int getLinkId() {
        return -1;
    }

    public void onTimer(int count) {
    }

    public void onEvent(int count, final int sliderVal, int flag, long period) {
    }

    public void onStart()
    {
    }

    public void onStep(int panTime)
    {
    }

    public void onSpawn(
            int enemy,
            int rand,
            int startX,
            long unused,
            boolean isBoss,
            boolean isPrivate,
            boolean visible,
            int delay,
            byte direction
    ) {
    }

    public void onLoad(
            int x,
            int y,
            int dir,
            String object,
            int eventType,
            byte[] speed,
            short param
    ) {
    }

    public static boolean isBoss() {
        return false;
    }

    public void onTileHit(ObjectList tiles, int limit, int axis) {
    }

    public void onTileHitPath(ObjectList tiles, int sizeY, int sizeX, int[] param) {
    }

    public void setTarget(GameObject target) {
    }

    public boolean isSelected() {
        return false;
    }

    public boolean isAttacking() {
        return false;
    }

    public boolean isInvincible() {
        return false;
    }

    public boolean isSpecial() {
        return false;
    }
}
