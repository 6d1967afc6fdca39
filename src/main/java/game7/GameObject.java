/*
 * Abstract base for every world object: it holds a position, direction, speed and finished flag,
 * and gives each hook a do-nothing or neutral default so subclasses override only what they use.
 * Loading the class registers it through Static.regClass and builds a RandomSource seeded with the
 * current time.
 */
package game7;

public abstract class GameObject {
 public Tooltip handler = null;
 /**
  * Effects such as Bounce, Explosion and Rocket set this once they are done.
  */
 public boolean finished = false;
 public byte direction;
 /**
  * Bounce and Rocket pass the target's speed to Unit.useItem.
  */
 public short speed;
 /**
  * Stored as short, so coordinates are limited to -32768..32767.
  */
 public short posX;
 public short posY;

 static {
  // Runs once when the class is first initialised, before any instance exists.
  Static.regClass(34);
  cinitclone();
 }

 public static void cinitclone() {
  // No reference to the new RandomSource is kept here.
  new RandomSource(Utils.now());
 }

 public void draw(ScaledGraphics g) {
 }

 public void update() {
 }

 public void onByte(byte value) {
 }

 public void onReset() {
 }

 public void onTick(int currentTime) {
 }

 public int getState() {
  return 0;
 }

 public void onCollide(GameObject other) {
 }

 /**
  * Ignored by default; only subclasses that override it move.
  */
 public void moveTo(short dx, short dy) {
 }

 public void drawOverlay(ScaledGraphics g) {
 }

 public void onIdle() {
 }

 public boolean isDead() {
  return false;
 }

 public boolean isBusy() {
  return false;
 }

 /**
  * Position getters, and getScreenX/getScreenY below, default to the raw posX/posY.
  */
 public int getPosX() {
  return this.posX;
 }

 public void enterCell(ObjectList world, int fillVal, int col) {
 }

 public void enterCellWith(ObjectList world, int col, int fillVal, int[] path) {
 }

 public void setMap(ObjectList map, int fillColor) {
 }

 public int getPosY() {
  return this.posY;
 }

 /**
  * Being static, a subclass method with the same signature hides rather than overrides it, so
  * calls resolve by declared type, not by object.
  */
 public static boolean isFlying() {
  return false;
 }

 public void setPosition(short x, short y) {
 }

 public boolean isVisible() {
  return false;
 }

 public void applyOffsets(short[] offsets) {
 }

 public void onMessage(String text) {
 }

 public String getName() {
  return "";
 }

 public int getCount() {
  return 0;
 }

 public int getScore() {
  return 0;
 }

 public int getCoins() {
  return 0;
 }

 public int getMaxHealth() {
  return 0;
 }

 /**
  * -1 is the default no-value answer here and in the other int, short and byte getters that return
  * it.
  */
 public int getTargetId() {
  return -1;
 }

 public boolean isSolid() {
  return false;
 }

 public void onDeath() {
 }

 public int getPower() {
  return 0;
 }

 public boolean canMove() {
  return false;
 }

 public int getSlot() {
  return -1;
 }

 public byte getDirection() {
  return -1;
 }

 public int getLife() {
  return 0;
 }

 public int getArmor() {
  return 0;
 }

 public int getKind() {
  return -1;
 }

 public void onSignal(int signal) {
 }

 public void onAttach(GameObject other) {
 }

 public void setPaused(boolean paused) {
 }

 public void onEvent(int param1, int param2, int param3) {
 }

 public void sendEvent(SkillEffect effect, int x, int y) {
 }

 public void setFrame(int frame) {
 }

 public boolean isLocked() {
  return false;
 }

 public void setItems(MapActor[] arr) {
 }

 public void setSpeed(int speed) {
 }

 public long getTime() {
  return 0L;
 }

 public byte getFlags() {
  return 0;
 }

 public void setFlags(byte flags) {
 }

 public void onStart() {
 }

 public String getTitle() {
  return "";
 }

 public String getText() {
  return "";
 }

 public void onEnd() {
 }

 public int getIndex() {
  return 0;
 }

 public short getTarget() {
  return -1;
 }

 public int getOwnerId() {
  return -1;
 }

 public void setTimer(long timer) {
 }

 public void setFade(int fade) {
 }

 public void setAlpha(int alpha) {
 }

 public void spawn(int x, int y, int param3, long param4) {
 }

 public void setColor(int color) {
 }

 public void onAnimate(int param) {
 }

 /**
  * Defaults to true, unlike isDead, which defaults to false.
  */
 public boolean isAlive() {
  return true;
 }

 public void setMode(byte mode) {
 }

 public byte getMode() {
  return 0;
 }

 public static int getGroup() {
  return 0;
 }

 /**
  * The default ignores all nine spawn settings.
  */
 public void spawnFull(int tileX, int tileY, int groupId, long delayMs, boolean repeat, boolean locked, boolean scriptGate, int damage, byte monsterKind) {
 }

 public byte getType() {
  return 0;
 }

 public int getId() {
  return -1;
 }

 public boolean isHidden() {
  return false;
 }

 public void onHitBy(GameObject other) {
 }

 public boolean isMoving() {
  return false;
 }

 public void setDelay(int time) {
 }

 public void setActive(boolean active) {
 }

 public boolean isEnabled() {
  return true;
 }

 public boolean isSelected() {
  return false;
 }

 public int getScreenX() {
  return this.posX;
 }

 public int getScreenY() {
  return this.posY;
 }

 public void setLevel(int level) {
 }

 public void setHealth(int value) {
 }

 public int getPriority() {
  return -1;
 }

 public int getRank() {
  return 0;
 }

 public void setSpeedX(short speed) {
 }

 public void onRoute(byte param1, ObjectList list, int[] path, short value) {
 }

 public void setSize(int width, int height) {
 }

 public boolean isReady() {
  return false;
 }

 public int getSlotIndex() {
  return -1;
 }

 /**
  * The default ignores the dialog request entirely.
  */
 public void showDialog(int index, int color, int align, String text, int charLimit, byte[] mapData, short mapLen) {
 }

 public int getAnchor() {
  return -1;
 }

 /**
  * Static and empty; like isFlying and getGroup it is not dispatched per object.
  */
 public static void clears() {
 }
}
