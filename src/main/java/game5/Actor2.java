/*
 * Abstract base for every actor kind, holding a position, a level, a removal flag and an owner
 * tooltip. Almost every method is an empty default that returns a neutral value such as 0, -1,
 * false or an empty string, so a subclass overrides only the behaviour it needs. The static
 * initializer runs once on class load, registering the class with Static and then calling
 * cinitclone. Code that drives actors can call any method on any actor without checking its
 * concrete type.
 */
package game5;

public abstract class Actor2 {
    public byte kind;
    public short x;
    public short y;
    public short level;
    /**
     * Subclasses set this to true when their life is over, as ArcProjectile3, Sparkle, ScorePopup
     * and StarBurst do on impact or hand-off.
     */
    public boolean removed;
    public Tooltip owner;

    static {
        // Registration runs before cinitclone because the static block executes its statements in
        // order.
        Static.regClass(34);
        cinitclone();
    }

    /**
     * Public, so it can be called again after class load; each call builds a new RandomSource
     * seeded from GameUtils.now().
     */
    public static void cinitclone() {
        new RandomSource(GameUtils.now());
    }

    /**
     * Both assignments repeat the Java defaults, so a new actor starts with no owner and not
     * removed.
     */
    public Actor2() {
        this.owner = null;
        this.removed = false;
    }

    public void draw(ScaledGraphics g) {
    }

    public void update() {
    }

    public void setState(byte state) {
    }

    public void reset() {
    }

    public void takeDamage(int amount) {
    }

    public int getCount() {
        return 0;
    }

    public void onCollide(Actor2 other) {
    }

    public void moveBy(short dx, short dy) {
    }

    public void drawOverlay(ScaledGraphics g) {
    }

    public void onTouch() {
    }

    /**
     * Together with isActive below, a plain actor reports itself neither dead nor active until a
     * subclass says otherwise.
     */
    public boolean isDead() {
        return false;
    }

    public boolean isActive() {
        return false;
    }

    /**
     * Returns the short x widened to int, the same value as getPosX.
     */
    public int getX() {
        return this.x;
    }

    public void onAttach(ObjectList attached, int level, int maxLevel) {
    }

    public void onAttachWithPath(ObjectList attached, int level, int maxLevel, int[] path) {
    }

    public void onEvent(ObjectList events, int count) {
    }

    public int getY() {
        return this.y;
    }

    /**
     * Static, so subclasses can only hide it, not override it, and calls through an actor
     * reference always reach this version.
     */
    public static boolean isSolid() {
        return false;
    }

    public void setPosition(short x, short y) {
    }

    public boolean isFlying() {
        return false;
    }

    public void applyOffsets(short[] offsets) {
    }

    public void onMessage(String msg) {
    }

    public String getName() {
        return "";
    }

    public int getHealth() {
        return 0;
    }

    public int getMaxHealth() {
        return 0;
    }

    public int getSpeed() {
        return 0;
    }

    public int getKind() {
        return 0;
    }

    /**
     * Here -1 means no target, and getOwnerId, getSlot, getGroup, getPriority and getId use the
     * same value.
     */
    public int getTargetId() {
        return -1;
    }

    public boolean canAct() {
        return false;
    }

    public void die() {
    }

    public int getPower() {
        return 0;
    }

    public boolean isBlocked() {
        return false;
    }

    public int getOwnerId() {
        return -1;
    }

    public byte getDirection() {
        return -1;
    }

    /**
     * ArcProjectile3 and Sparkle detach their owner when this is 0 or less, so any owner that
     * keeps this default is detached on every impact.
     */
    public int getItemCount() {
        return 0;
    }

    public int getLives() {
        return 0;
    }

    public int getSlot() {
        return -1;
    }

    public void setLevel(int level) {
    }

    public void attachTo(Actor2 other) {
    }

    public void setPaused(boolean paused) {
    }

    public void onTick(int param, int x, int y) {
    }

    public void onEffect(SkillEffect effect, int x, int y) {
    }

    public void onSpawn(int id) {
    }

    public boolean canMove() {
        return false;
    }

    public void setItems(Mob[] mobs) {
    }

    public void setDepth(int depth) {
    }

    public long getTimeMs() {
        return 0L;
    }

    public byte getColor() {
        return 0;
    }

    public void setMode(byte mode) {
    }

    public void onEnter() {
    }

    public String getLabel() {
        return "";
    }

    public String getSubtitle() {
        return "";
    }

    public void onExit() {
    }

    public int getIndex() {
        return 0;
    }

    public short getAngle() {
        return -1;
    }

    public int getGroup() {
        return -1;
    }

    public void setSeed(long seed) {
    }

    public void setAlpha(int alpha) {
    }

    public void setSpeedLimit(int v) {
    }

    public void spawnAt(int id, int x, int params, long timeMs) {
    }

    public void setHeight(int h) {
    }

    public void onDamaged(int dmg) {
    }

    /**
     * Unlike most boolean queries here, this and isAvailable default to true, so a plain actor
     * counts as enabled and available.
     */
    public boolean isEnabled() {
        return true;
    }

    public void setKindCode(byte code) {
    }

    public byte getWeight() {
        return 0;
    }

    public static int countActive() {
        return 0;
    }

    public void configure(int id, int x, int params, long timeMs, boolean flag1, boolean flag2, boolean active,
            int extra, byte flags) {
    }

    public byte getBaseDamage() {
        return 0;
    }

    public int getEnergy() {
        return -1;
    }

    public boolean isSelected() {
        return false;
    }

    public void onLinked(Actor2 other) {
    }

    public boolean isLocked() {
        return false;
    }

    public void setTimer(int v) {
    }

    public void setVisible(boolean v) {
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isInvincible() {
        return false;
    }

    public int getPosX() {
        return this.x;
    }

    public int getPosY() {
        return this.y;
    }

    public void setCooldown(int cooldown) {
    }

    public void setShield(int val) {
    }

    public int getStatus() {
        return -1;
    }

    public int getDelay() {
        return 0;
    }

    public void setOffset(short v) {
    }

    public void onAction(byte action, ObjectList list, int[] values, short dy) {
    }

    public void onMove(int dx, int dy) {
    }

    public boolean isHidden() {
        return false;
    }

    public int getPriority() {
        return -1;
    }

    public void onPacket(int a, int b, int c, String str, int d, byte[] data, short flags) {
    }

    public int getId() {
        return -1;
    }

    public static void clears() {
    }
}
