/*
 * Abstract base for game objects: it stores a short position (posX, posY), a layer, a kind byte,
 * an optional ActorData and a finished flag, and gives every method a body that does nothing or
 * returns a constant, so a subclass overrides only the hooks it needs. Most id-like getters
 * (index, slot, owner, target id, direction, code, type id and similar) default to -1, counts and
 * amounts to 0, strings to empty, and boolean queries to false, except isSolid and canMove, which
 * default to true. The position getters return the stored coordinates widened to int. Loading the
 * class runs Static.regClass(34) and then cinitclone.
 */
package game6;

public abstract class Actor {
    static {
        Static.regClass(34);
        cinitclone();
    }

    public ActorData data = null;
    /**
     * Subclasses set this to true once they are done; Burst, Missile2, Popup and Sparkle each set
     * it on their last tick.
     */
    public boolean finished = false;
    public byte kind;
    public short layer;
    public short posX;
    public short posY;
    public static int getBonus() { return 0; }
    public static void cinitclone() {
        // The StaticHolder is built from StaticSource.get() and no reference to it is kept.
        new StaticHolder(StaticSource.get());
    }
    public static void clears() { }
    public void onStep(int a, int b, int c) { }
    public boolean isFlying() { return false; }
    public byte getMode() { return 0; }
    public void spawn(int a, int b, int c, long d) { }
    public void setTeam(byte a) { }
    public int getPriority() { return -1; }
    public byte getTeam() { return 0; }
    public short getIndex() { return -1; }
    public void setLevel(int a) { }
    public int getValue() { return 0; }
    public byte getState() { return -1; }
    public void spawnFull(int a, int b, int c, long d, boolean e, boolean f, boolean g, int h, byte i) { }
    public void setEnabled(boolean a) { }
    public int getUnits() { return 0; }

    public void onEvent(SkillEffect a, int x, int y) { }
    public int getAmmo() { return 0; }
    public void paint(ScaledGraphics g) { }
    public int getOwner() { return -1; }
    public void applyOffsets(short[] a) { }
    public void setSpeed(int a) { }
    public boolean canAct() { return false; }
    public int getHealth() { return 0; }
    public void setText(String s) { }
    public void setColor(int a) { }
    public void setMode(int a) { }
    public void onSelect(int a) { }
    public void setFlags(byte a) { }
    public int getScore() { return 0; }
    public void loadFrom(byte a, ObjectList b, int[] c, short d) { }
    public java.lang.String getName() { return ""; }
    public int getEnergy() { return 0; }
    public void setPosition(short a, short b) { }
    public java.lang.String getTitle() { return ""; }
    public byte getFlags() { return 0; }
    public int getTargetId() { return -1; }
    public void onContact(Actor a) { }
    public void placeWithPath(ObjectList a, int b, int c, int[] d) { }
    public void addTo(ObjectList a, int b) { }
    public void onLeave() { }
    public void setBounds(int a, int b) { }
    public void placeAt(ObjectList a, int b, int c) { }
    public boolean hasTarget() { return false; }
    public void sendMessage(int a, int b, int c, String d, int e, byte[] f, short g) { }
    public boolean isHidden() { return false; }
    public int getPending() { return 0; }
    public boolean isVisible() { return false; }
    public void setBlocking(boolean a) { }
    public void onKey(int a) { }
    public boolean isReady() { return false; }
    public void setDelay(int a) { }
    public boolean isBusy() { return false; }
    public void onEnter() { }
    public int getSlot() { return -1; }
    public void die() { }
    public int getGroup() { return 0; }
    public long getTime() { return 0; }
    public int getCursor() { return -1; }
    public void setTime(long a) { }
    public void setItems(MapCharacter[] a) { }
    /**
     * Tile and pixel getters share posX and posY; no scaling or conversion is applied by default.
     */
    public int getTileX() { return posX; }
    public int getTileY() { return posY; }
    public void bindTo(Actor a) { }
    public boolean isSelected() { return false; }
    public int getX() { return posX; }
    public int getY() { return posY; }
    public void moveTo(short a, short b) { }
    public boolean isBlocked() { return false; }
    public int getDirection() { return -1; }
    public void reset() { }
    public void stop() { }
    public java.lang.String getLabel() { return ""; }
    public void onTimer(int a) { }
    public int getRank() { return 0; }
    public int getCount() { return 0; }
    public void update() { }
    public int getCode() { return -1; }
    public int getTypeId() { return -1; }
    /**
     * Default is solid and, with canMove, movable; an overriding class must return false itself to
     * opt out.
     */
    public boolean isSolid() { return true; }
    public void onFrame(int a) { }
    public void onCollide(Actor a) { }
    public boolean isDead() { return false; }
    public void onCount(int a) { }
    public void applyDamage(int a) { }
    public boolean canMove() { return true; }

    public void updateWithGravity(short a) { }
    public static boolean isActive() { return false; }
    public void render(ScaledGraphics g) { }
    public void changeState(byte newState) { }
}
