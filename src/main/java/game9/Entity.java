/*
 * Abstract base for game objects. It holds a layer, a frame, a short-typed position, a moving flag
 * and a speech-bubble reference. Every hook gets a do-nothing or neutral default, so a subclass
 * answers only what it overrides. The position getters widen posX and posY to int, while the other
 * getters return 0, -1, false, true or an empty string. Loading the class registers it through
 * Static.regClass and then runs cinitclone.
 */
package game9;

public abstract class Entity {

    
    static {
        // Runs once when the class is first initialised, before any instance exists; registration
        // happens before the RandomSource is created.
        Static.regClass(34);
        cinitclone();
    }

    public static void cinitclone() {
        // The RandomSource is seeded from the current time and no reference is kept, so any
        // lasting effect comes from its constructor.
        new RandomSource(GameUtil.nowMillis());
    }

    public void draw(ScaledGraphics g) {
    }
    public void tick() {
    }
    public void setState(byte state) {
    }
    public void onDeath() {
    }
    public void setFrame(int frame) {
    }
    public int getState() {
        return 0;
    }
    public void onCollide(Entity other) {
    }
    public void setPosition(short x, short y) {
    }
    public void drawOverlay(ScaledGraphics g) {
    }
    public void reset() {
    }
    /**
     * All boolean queries here default to false except isActive and isEnabled, which default to
     * true.
     */
    public boolean isDead() {
        return false;
    }
    public boolean isFlying() {
        return false;
    }

    /**
     * Widens the short posX to int; getBaseX returns the same value in the base class.
     */
    public int getX() {
        return this.posX;
    }

    public void enterCell(ObjectList mapGrid, int cols, int rows) {
    }
    public void enterCellWith(ObjectList mapGrid, int worldX, int worldY, int[] extra) {
    }
    public void setMap(ObjectList mapGrid, int mapWidth) {
    }

    public int getY() {
        return this.posY;
    }
    
    
    /**
     * Being static, this is hidden rather than overridden by subclasses, and here it answers
     * false.
     */
    public static boolean isBlocked() {
        return false;
    }
    public void moveTo(short x, short y) {
    }
    public boolean isHidden() {
        return false;
    }
    public void setOffsets(short[] offsets) {
    }
    public void onMessage(String msg) {
    }
    public String getName() {
        return "";
    }
    public int getLevel() {
        return 0;
    }
    public int getScore() {
        return 0;
    }
    public int getSpeed() {
        return 0;
    }
    public int getRank() {
        return 0;
    }
    /**
     * Identifier-style queries (getTargetId, getOwnerId, getDirection, getTier, getKind, getIndex,
     * getId, getPriority, getSlotIndex, getSlot) default to -1 rather than 0.
     */
    public int getTargetId() {
        return -1;
    }
    public boolean isSolid() {
        return false;
    }
    public void onPause() {
    }
    public int getPower() {
        return 0;
    }
    public boolean canMove() {
        return false;
    }
    public int getOwnerId() {
        return -1;
    }
    public byte getDirection() {
        return -1;
    }
    /**
     * ArcingShot and FallingShard treat a life of 0 or less as killed, so a victim that keeps this
     * default counts as dead when they land.
     */
    public int getLife() {
        return 0;
    }
    public int getArmor() {
        return 0;
    }
    public int getTier() {
        return -1;
    }
    public void onSignal(int sig) {
    }
    public void onAttach(Entity other) {
    }
    public void setPaused(boolean paused) {
    }
    public void onEvent(int type, int amount, int variant) {
    }
    /**
     * PathWalker calls this on each target it reaches; in the base class the event is ignored.
     */
    public void sendEvent(Effect effect, int posX, int posY) {
    }
    public void setLayer(int layer) {
    }
    public boolean isLocked() {
        return false;
    }
    public void setItems(CharacterInfo[] items) {
    }
    public void setSpeed(int speed) {
    }
    public long getTime() {
        return 0L;
    }
    public byte getFlags() {
        return (byte)0;
    }
    public void setFlags(byte flags) {
    }
    public void onStart() {
    }
    public String getLabel() {
        return "";
    }
    public String getTitle() {
        return "";
    }
    public void onResume() {
    }
    public int getCount() {
        return 0;
    }
    public short getKind() {
        return -1;
    }
    public int getIndex() {
        return -1;
    }
    public void setTimer(long timer) {
    }
    public void setFade(int fade) {
    }
    public void setAlpha(int alpha) {
    }
    public void spawn(int worldX, int worldY, int depth, long timer) {
    }
    public void setColor(int color) {
    }
    public void onAnimate(int tick) {
    }
    public boolean isActive() {
        return true;
    }
    public void setMode(byte mode) {
    }
    public byte getMode() {
        return (byte)0;
    }
    public static int countActive() {
        return 0;
    }
    /**
     * All nine parameters are ignored in the base class.
     */
    public void configure(int slot, int state, int param, long p3, boolean keep, boolean remove, boolean restore, int flash, byte mode) {
    }
    public byte getType() {
        return 0;
    }
    public int getId() {
        return -1;
    }
    public boolean isSelected() {
        return false;
    }
    public void onHitBy(Entity other) {
    }
    public boolean isMoving() {
        return false;
    }
    public void setDelay(int delay) {
    }
    public void setActive(boolean active) {
    }
    public boolean isEnabled() {
        return true;
    }
    public boolean isInvincible() {
        return false;
    }

    public int getBaseX() {
        return this.posX;
    }

    public int getBaseY() {
        return this.posY;
    }

    public void setLevel(int level) {
    }
    public void setHealth(int health) {
    }
    public int getPriority() {
        return -1;
    }
    public int getGroup() {
        return 0;
    }
    public void setSpeedX(short speedX) {
    }

    public void onRoute(byte cmd, ObjectList route, int[] extra, short id) {
    }

    public void setSize(int width, int height) {
    }
    public boolean isReady() {
        return false;
    }
    public int getSlotIndex() {
        return -1;
    }

    public void showDialog(int type, int param, int amount, String text, int font, byte[] messageBytes, short msg) {
    }
    public int getSlot() {
        return -1;
    }

    public static void clears() {
    }
    public byte layer;
    /**
     * ArcingShot and FallingShard pass the attacker's frame to Creature.useItem when the victim
     * has no life left.
     */
    public short frame;
    /**
     * Short-typed, so positions must fit in -32768 to 32767; PathWalker writes these directly, and
     * the damage effects compare them to pick a number's direction.
     */
    public short posX;
    public short posY;
    
    public boolean moving = false;
    public SpeechBubble animator = null;
}
