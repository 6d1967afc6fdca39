/*
 * A kind 2 creature that shows a name label, an optional state icon and a frame animation. Its
 * images are built lazily from raw data on the first paint. update runs a timer: after a random
 * idle time of 5 to 10 seconds it switches to activeState, plays that animation once, returns to
 * idleState and restarts the timer. The constructor and sendMessage set the same fields;
 * sendMessage also drops any built frames, so the next paint rebuilds them from the new data. The
 * remaining methods return fields or map the layer and target state to codes.
 */
package game6;

final public class Villager extends Creature {

	// インスタンス変数定義
	public String label;
	public short imageId;
	public byte[] data;
	public short spriteId;
	public byte state =  (byte) 0;
	public short nameY =  (short) 0;
	public byte direction =  (byte) 0;
	public short nameHeight =  (short) 0;
	public short rank;
	public Frames frames;
	public byte idleState =  (byte) 0;
	public byte activeState =  (byte) 2;
	public long expireTime;
	public byte frameIndex;
	public byte lifetimeSeconds;
	public byte animTick;
	public short level;
	public int cooldown =  0;
	public String firstText;
	public String secondText;

	// コンストラクタ
	public Villager() {
	}

	public Villager(int layer, int x, int y, String label, int textId, byte[] data, short spriteId) {
	    this.layer = (short)layer;
	    this.posX = (short)x;
	    this.posY = (short)y;
	    this.label = label;
	    this.kind = 2;
	    this.imageId = (short)textId;
	    this.data = data;
	    this.spriteId = spriteId;
	    this.nameHeight = 30;
	    this.nameY = -1;
	    this.state = 0;
	    // For a roll of 7, expireTime is now plus 7000 ms.
	    this.lifetimeSeconds = (byte)RandomSource.nextRange(5, 10);
	    this.expireTime = GameUtil.nowMillis() + this.lifetimeSeconds * 1000;
	}

	// メソッド定義
	public final void sendMessage(int layer, int x, int y, String label, int textId, byte[] data, short spriteId) {
	    // Dropping frames makes the next paint rebuild them from the new data.
	    this.frames = null;
	    this.data = null;
	    this.layer = (short)layer;
	    this.posX = (short)x;
	    this.posY = (short)y;
	    this.label = label;
	    this.kind = 2;
	    this.imageId = (short)textId;
	    this.data = data;
	    this.spriteId = spriteId;
	    this.nameHeight = 30;
	    this.nameY = -1;
	    this.state = 0;
	    this.lifetimeSeconds = (byte)RandomSource.nextRange(5, 10);
	    this.expireTime = GameUtil.nowMillis() + this.lifetimeSeconds * 1000;
	}

	public final void setTexts(String firstText, String secondText) {
	    this.firstText = firstText;
	    this.secondText = secondText;
	}

	public final String getName() {
	    return firstText;
	}

	public final String getTitle() {
	    return secondText;
	}

	public final short getIndex() {
	    return spriteId;
	}

	public final int getPriority() {
	    return layer;
	}

	public final void paint(ScaledGraphics g) {
	    ObjectList list = new ObjectList();
	    // On the first call the frames are built and the raw data is released. The list stays
	    // empty, so that call draws nothing.
	    if (this.frames == null) {
	        this.frames = new Frames(this.data, this.imageId);
	        this.data = null;
	    } else {
	        list.add(this.frames);
	    }
	    if (list.size() == 0)
	        return;
	    Frames frames = (Frames) list.get(0);
	    int fh = frames.height;
	    // The shadow is drawn one pixel down and right, and the name sits 13 pixels above the
	    // frame height.
	    Fonts.shadow.drawText(g, label, posX + 1, posY + 1 - fh - 13, 2, false);
	    Fonts.normal.drawText(g, label, posX, posY - fh - 13, 2, false);
	    if (nameY == -1)
	        nameY = (short) fh;
	    int targetState = GameScreen3.resolveTargetState((int) layer);
	    // Target states 1 and 2 pick icon rows 28 and 56, and any other value uses row 0. Every
	    // fifth frame, blink moves down to the next 14-pixel image, and frameCount%8 bobs the icon
	    // by 0 to 7 pixels.
	    if (targetState != -1) {
	        int iconY = 0;
	        if (targetState == 1) {
	            iconY = 28;
	        }
	        if (targetState == 2) {
	            iconY = 56;
	        }
	        int blink = MainCanvas.frameCount % 5 == 0 ? 1 : 0;
	        g.drawRegion(GameScreen3.barImage, 0, iconY + blink * 14, 12, 14, 0, posX, posY - fh - 40 + MainCanvas.frameCount % 8, 3);
	    }
	    if (frames != null) {
	        // If either value is zero, both are refilled from the frames.
	        if (nameHeight == 0 || nameY == 0) {
	            nameHeight = (short)frames.nameHeight;
	            nameY = (short)fh;
	        }
	        FrameImage fi;
	        // The body is drawn only once ImageCache has an image for imageId.
	        if ((fi = ImageCache.getFrameImage(imageId)) != null && fi.image != null)
	            frames.draw(g, frames.getFrameAt(frameIndex, state, 0), posX, posY, direction, fi.image);
	    }
	    super.paint(g);
	}

	public final boolean isVisible() {
	    return true;
	}

	public final void update() {
	    // When the timer runs out while the villager is idle, it switches to the active animation.
	    if (expireTime - GameUtil.nowMillis() <= 0 && state == idleState) {
	        state = activeState;
	    }
	    ByteData bd = null;
	    ObjectList list = new ObjectList();
	    if (frames != null)
	        list.add(frames);
	    if (list.size() > 0) {
	        Frames frames = (Frames) list.get(0);
	        animTick++;
	        // If there is no frame for the current state, it falls back to frame set 0 and returns
	        // to idle.
	        if ((bd = frames.getFrame((int) state, 0)) == null) {
	            bd = frames.getFrame(0, 0);
	            state = idleState;
	        }
	        // The tick wraps only after it passes the length, so with length 4, ticks 4 and 5 both
	        // show frame 0. Finishing an active cycle returns to idle and restarts the timer.
	        if (animTick > bd.data.length) {
	            animTick = 0;
	            if (state == activeState) {
	                state = idleState;
	                expireTime = GameUtil.nowMillis() + lifetimeSeconds * 1000;
	            }
	        }
	        frameIndex = (byte) (animTick % bd.data.length);
	    }
	    if (behavior != null) {
	        // The behavior is kept 10 pixels above the nameY height and cleared once it reports
	        // done.
	        behavior.follow(posX, posY - nameY - 10);
	        if (behavior.isDone())
	            behavior = null;
	    }
	    GameArea worldScreen = MainCanvas.worldScreen;
	    // While within one 16-pixel tile of the panel on both axes, cooldown counts 0, -1, -2 and
	    // then resets to 0.
	    if (worldScreen.panel != null)
	        if (MathUtil.abs(posX / 16 - worldScreen.panel.left / 16) <= 1 && MathUtil.abs(posY / 16 - worldScreen.panel.top / 16) <= 1)
	            if (cooldown > -2)
	                cooldown -= 1;
	            else
	                cooldown = 0;
	}

	public final boolean isDead() {
	    return true;
	}

	public final int getValue() {
	    // Target state 1 maps to 2, state 2 maps to 1, state 0 maps to 0, and any other value
	    // gives -1.
	    int targetState = GameScreen3.resolveTargetState((int) layer);
	    if (targetState == 0)
	        return 0;
	    else
	        if (targetState == 1)
	            return 2;
	        else
	            if (targetState == 2)
	                return 1;
	            return -1;
	}

	public final int getHealth() {
	    return nameY;
	}

	public final int getScore() {
	    return nameHeight;
	}

	public final String getLabel() {
	    return label;
	}

	public final boolean isSelected() {
	    if (this.layer == 53) {
	        return true;
	    }
	    return false;
	}

	public final boolean isBusy() {
	    if (this.layer == 54) {
	        return true;
	    }
	    return false;
	}
}
