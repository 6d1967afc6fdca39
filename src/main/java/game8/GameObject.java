/*
 * Gives every map object a kind, the server-sent entityId, a short x/y position and a finished
 * flag. It also defines dozens of hooks whose defaults do nothing or return a neutral value (0,
 * -1, false, true or an empty string). Code can therefore call any hook on any object, and
 * subclasses override only what they use. Loading the class registers it under 34 and then runs
 * cinitclone.
 */
package game8;

// Base class for map objects: a position plus no-op hooks that subclasses override.
public abstract class GameObject {
    public Bubble attachedEffect = null;
    /**
     * Starts false; an object sets it to true once it has run its course.
     */
    public boolean finished = false;
    public byte kind;
    // The object id the server sends (GameScreen.findEntity matches it with kind); callers also
    // call it id. Movement speed is MapUnit.walkSpeed.
    public short entityId;
    /**
     * Shorts, so positions must stay within -32768 to 32767; getPosX, getPosY, getTileX and
     * getTileY widen them to int.
     */
    public short posX;
    public short posY;

    static {
        // Runs once, when the class is first loaded; registration happens before cinitclone.
        Static.regClass(34);
        cinitclone();
    }

    public static void cinitclone() {
        new Rng(GameUtil.currentTimeMillis());
    }

    public void render(ScaledGraphics context) {
    }

    public void update() {
    }

    public void setTeam(byte team) {
    }

    public void onStart() {
    }

    public void setMode(int mode) {
    }

    public int getProgress() {
        return 0;
    }

    public void linkTo(GameObject other) {
    }

    public void setPosition(short x, short y) {
    }

    public void renderOverlay(ScaledGraphics context) {
    }

    public void onDestroy() {
    }

    public boolean isBlocking() {
        return false;
    }

    public boolean canMove() {
        return false;
    }

    /**
     * The default returns the pixel x unchanged, the same value as getPosX, with no tile
     * conversion.
     */
    public int getTileX() {
        return posX;
    }

    public void attach(ObjectList list, int x, int y) {
    }

    public void attachWithData(ObjectList list, int x, int y, int[] data) {
    }

    public void attachTo(ObjectList list, int index) {
    }

    public int getTileY() {
        return posY;
    }

    /**
     * Static, so a subclass can only hide it, not override it; a call through GameObject always
     * yields false.
     */
    public static boolean isFlying() {
        return false;
    }

    public void moveTo(short x, short y) {
    }

    public boolean canBeHit() {
        return false;
    }

    public void setParts(short[] parts) {
    }

    public void setName(String name) {
    }

    public String getName() {
        return "";
    }

    public int getDamage() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public int getArmor() {
        return 0;
    }

    public int getLevel() {
        return 0;
    }

    /**
     * -1 is the default for this and the other id-like getters, such as getTarget, getRank,
     * getMonsterType, getLinkId, getIndex, getMaxHp, getGuildId, getNpcId and getWalkSpeed.
     * Counters such as getCurrentHp, getScore and getDamage default to 0 instead.
     */
    public int getRespawnDelay() {
        return -1;
    }

    public boolean isLocked() {
        return false;
    }

    public void onEnter() {
    }

    public int getActionState() {
        return 0;
    }

    public boolean isReady() {
        return false;
    }

    public int getTarget() {
        return -1;
    }

    public byte getRank() {
        return -1;
    }

    /**
     * Debris and TrailMissile call MapUnit.killUnit when this is 0 or less, so an object that
     * keeps the default 0 is killed after such a hit.
     */
    public int getCurrentHp() {
        return 0;
    }

    public int getScore() {
        return 0;
    }

    public int getMonsterType() {
        return -1;
    }

    public void takeDamage(int damage) {
    }

    public void kill(GameObject killer) {
    }

    public void setEnabled(boolean enabled) {
    }

    public void emit(int first, int second, int third) {
    }

    /**
     * PathMover calls this on each object it steps onto, passing a new SkillEffect of id 230 and
     * the object's own position; the default ignores it.
     */
    public void onEvent(SkillEffect effect, int x, int y) {
    }

    public void setOwnerId(int id) {
    }

    public boolean isDead() {
        return false;
    }

    public void setItems(Mob[] items) {
    }

    public void setCurrentHp(int hp) {
    }

    public long getDuration() {
        return 0L;
    }

    public byte getClassType() {
        return 0;
    }

    public void setMoveDir(byte flags) {
    }

    public void onTick() {
    }

    public String getSubtitle() {
        return "";
    }

    public String getTitle() {
        return "";
    }

    public void onLeave() {
    }

    public int getMoveDir() {
        return 0;
    }

    public short getLinkId() {
        return -1;
    }

    public int getIndex() {
        return -1;
    }

    public void setDuration(long duration) {
    }

    public void setAmount(int amount) {
    }

    public void setMagnification(int value) {
    }

    /**
     * Mana of a player unit, sent with its hp (PacketHandler); only Character keeps it. No copy
     * holds this hook (the player class, registry 24, is missing from all of them).
     */
    public void setMp(int mp) {
    }

    public void spawnEffect(int x, int y, int type, long time) {
    }

    public void setDeathDelay(int value) {
    }

    public void setAnimation(int action) {
    }

    /**
     * Unlike the other boolean queries here, this defaults to true, as isAlive does.
     */
    public boolean isTargetable() {
        return true;
    }

    public void setRank(byte rank) {
    }

    public byte getTeam() {
        return 0;
    }

    public static int getInstanceCount() {
        return 0;
    }

    public void launch(int x, int y, int type, long time, boolean first, boolean second, boolean third, int value, byte mode) {
    }

    public byte getLayer() {
        return 0;
    }

    public int getMaxHp() {
        return -1;
    }

    public boolean isPaused() {
        return false;
    }

    public void onCollide(GameObject other) {
    }

    public boolean isSelected() {
        return false;
    }

    public void setMaxHp(int maxHp) {
    }

    public void setHidden(boolean hidden) {
    }

    public boolean isAlive() {
        return true;
    }

    public boolean isBlocked() {
        return false;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setMaxMp(int maxMp) {
    }

    public void setState(int offset) {
    }

    public int getGuildId() {
        return -1;
    }

    public int getPower() {
        return 0;
    }

    public void setTypeId(short typeId) {
    }

    public void setup(byte type, ObjectList list, int[] data, short id) {
    }

    public void setSize(int width, int height) {
    }

    public boolean isHidden() {
        return false;
    }

    public int getNpcId() {
        return -1;
    }

    public void configure(int full, int hp, int cost, String name, int images, byte[] pixels, short uid) {
    }

    public int getWalkSpeed() {
        return -1;
    }

    /**
     * Static and empty; it touches no instance state.
     */
    public static void clears() {
    }
}
