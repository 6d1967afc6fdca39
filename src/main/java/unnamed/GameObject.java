/*
 * Base type for the objects held in the game's object lists. It stores position, speed, state, a
 * dead flag and an optional owner, and declares a wide set of hooks, most of which do nothing or
 * return a fixed default here. Subclasses override only the hooks they need, so callers can invoke
 * any hook on any object without a type check. Loading the class calls Static.regClass(34) and
 * creates a RandomGenerator seeded with the current time.
 */
package unnamed;

public abstract class GameObject {
   public short speed;
   public byte state;
   /**
    * Subclasses set this to true when they finish; it is a plain field, separate from the isDead()
    * hook.
    */
   public boolean dead = false;
   public short x;
   public short y;
   public Tooltip owner = null;

   static {
      // Runs once, when the class is first loaded and before any instance exists.
      Static.regClass(34);
      seedRandom();
   }

   public void draw(ScaledGraphics g) {
   }

   public static boolean isStatic() {
      return false;
   }

   public void update() {
   }

   public boolean isMoving() {
      return false;
   }

   public void setPosition(short newX, short newY) {
   }

   public int getRank() {
      return 0;
   }

   /**
    * getX/getPosX and getY/getPosY all return the stored coordinates by default, so a subclass can
    * override one pair without the other.
    */
   public int getX() {
      return this.x;
   }

   public boolean isDead() {
      return false;
   }

   public void enterCell(ObjectList list, int col, int row) {
   }

   public int getLife() {
      return 0;
   }

   public void enterCellWith(ObjectList list, int col, int row, int[] values) {
   }

   public int getState() {
      return 0;
   }

   /**
    * Index-like and id-like hooks default to -1 here, while counts, amounts and levels default to
    * 0.
    */
   public int getPriority() {
      return -1;
   }

   public int getY() {
      return this.y;
   }

   public void onCollide(GameObject other) {
   }

   public boolean canMove() {
      return false;
   }

   public void onEvent(int type, int first, int second) {
   }

   public void moveTo(short newX, short newY) {
   }

   public void onMessage(String message) {
   }

   public int getSlotIndex() {
      return -1;
   }

   public void onDeath() {
   }

   public void showDialog(int type, int first, int second, String text, int third, byte[] data, short extra) {
   }

   public void setPaused(boolean paused) {
   }

   public boolean isSolid() {
      return false;
   }

   public void sendEvent(SkillEffect effect, int atX, int atY) {
   }

   public void applyOffsets(short[] offsets) {
   }

   public void setFlags(byte flags) {
   }

   public boolean isLocked() {
      return false;
   }

   public byte getMode() {
      return 0;
   }

   public void setSpeedX(short speedX) {
   }

   public void setAlpha(int alpha) {
   }

   public static int zero() {
      return 0;
   }

   public boolean isBusy() {
      return false;
   }

   public int getIndex() {
      return 0;
   }

   public int getCount() {
      return 0;
   }

   public void setFrame(int frame) {
   }

   public short getTarget() {
      return -1;
   }

   public void setMap(ObjectList list, int index) {
   }

   public void setHealth(int health) {
   }

   public int getMaxHealth() {
      return 0;
   }

   public void absorb(GameObject other) {
   }

   /**
    * All of its effect comes from the RandomGenerator constructor, since the new object is not
    * stored here.
    */
   public static void seedRandom() {
      new RandomGenerator(GameUtil.now());
   }

   public int getOwnerId() {
      return -1;
   }

   public String getName() {
      return "";
   }

   public void onHitBy(GameObject other) {
   }

   public void onStart() {
   }

   public void setColor(int color) {
   }

   public boolean isHidden() {
      return false;
   }

   public void setDelay(int delay) {
   }

   public byte getDirection() {
      return -1;
   }

   public String getText() {
      return "";
   }

   public void spawn(int type, int atX, int atY, long time) {
   }

   public void setSpeed(int speed) {
   }

   public void onIdle() {
   }

   /**
    * isEnabled and isAlive default to true, while the other boolean hooks default to false.
    */
   public boolean isEnabled() {
      return true;
   }

   public void spawnFull(int type, int atX, int atY, long time, boolean first, boolean second, boolean third, int value, byte kind) {
   }

   public void onReset() {
   }

   public void onSignal(int signal) {
   }

   public int getId() {
      return -1;
   }

   public void setTimer(long time) {
   }

   public int getTargetId() {
      return -1;
   }

   public boolean isReady() {
      return false;
   }

   public byte getType() {
      return 0;
   }

   public int getAnchor() {
      return -1;
   }

   public boolean isSelected() {
      return false;
   }

   public static void clears() {
   }

   public void setItems(Unit[] items) {
   }

   public int getPosX() {
      return this.x;
   }

   public void setLevel(int level) {
   }

   public int getPosY() {
      return this.y;
   }

   public int getPower() {
      return 0;
   }

   public int getKind() {
      return -1;
   }

   public int getCoins() {
      return 0;
   }

   public void onTick(int tick) {
   }

   public void setMode(byte mode) {
   }

   public byte getFlags() {
      return 0;
   }

   public void setFade(int fade) {
   }

   public long getTime() {
      return 0L;
   }

   public boolean isAlive() {
      return true;
   }

   public int getArmor() {
      return 0;
   }

   public void setActive(boolean active) {
   }

   public boolean isBlocking() {
      return false;
   }

   public void drawOverlay(ScaledGraphics g) {
   }

   public void onByte(byte value) {
   }

   public void onRoute(byte kind, ObjectList list, int[] values, short extra) {
   }

   public int getSlot() {
      return -1;
   }

   public int getScore() {
      return 0;
   }

   public void onAnimate(int frame) {
   }

   public String getTitle() {
      return "";
   }

   public void setSize(int width, int height) {
   }

   public void onEnd() {
   }
}
