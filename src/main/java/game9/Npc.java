/*
 * Timed, animated world character drawn with a shadowed name label and an optional icon above it.
 * On its first call, draw turns the raw bytes into MonsterData. From then on, update steps the
 * animation, switching between an idle and an active sequence on a random 5-to-10-second timer.
 * The full constructor and reset set the same fields, so an instance can be reinitialized in
 * place.
 */
package game9;

public final class Npc extends Creature {
    public String label;
    public short typeId;
    public short labelHeight = 0;
    public short spriteWidth = 0;
    public short value;
    public byte[] data;
    public MonsterData animation;
    public byte frame46;
    public byte frameCounter;

    public Npc(int id, int x, int y, String text, int type, byte[] bytes, short kind) {
        labelHeight = 0;
        spriteWidth = 0;
        idleState = 0;
        activeState = 2;
        waitTicks = 0;
        flip = 0;

        index = (short)id;
        posX = (short)x;
        posY = (short)y;
        label = text;
        // Layer 2 matches neither branch in GameWorld.canTarget, which refuses it unless an
        // earlier check accepts it.
        layer = 2;
        typeId = (short)type;
        data = bytes;
        value = kind;

        spriteWidth = 30;
        // -1 marks the height as unknown until draw reads the sprite height.
        labelHeight = -1;
        state8 = 0;
        // The active sequence first plays lifeSeconds seconds after creation.
        lifeSeconds = (byte) RandomUtil.range(5, 10);
        expireTime2 = GameUtil.nowMillis() + lifeSeconds * 1000;
    }

    public Npc() {
        labelHeight = 0;
        spriteWidth = 0;
        idleState = 0;
        activeState = 2;
        waitTicks = 0;
        flip = 0;
    }

    public final void reset(int id, int x, int y, String text, int type, byte[] bytes, short kind) {
        // Dropping the animation makes the next draw rebuild it from the new bytes; frameCounter,
        // frame46, waitTicks and flip keep their old values.
        animation = null;
        data = null;
        index = (short)id;
        posX = (short)x;
        posY = (short)y;
        label = text;
        layer = 2;
        typeId = (short)type;
        data = bytes;
        value = kind;
        spriteWidth = 30;
        labelHeight = -1;
        state8 = 0;
        lifeSeconds = (byte) RandomUtil.range(5, 10);
        expireTime2 = GameUtil.nowMillis() + lifeSeconds * 1000;
    }

    public String primaryText;
    public String secondaryText;
    public final void setTexts(String primary, String secondary) {
        primaryText = primary;
        secondaryText = secondary;
    }

    public final String getLabel() {
        return primaryText;
    }

    public final String getTitle() {
        return secondaryText;
    }

    public final short getKind() {
        return this.value;
    }

    public final int getIndex() {
        return index;
    }

    public short tileX;
    public short tileY;

    public final void draw(ScaledGraphics g) {
        ObjectList list = new ObjectList();
        // The first call only builds the animation and frees the raw bytes, drawing nothing; later
        // calls draw.
        if (animation == null) {
            animation = new MonsterData(data, typeId);
            data = null;
        } else {
            list.add(animation);
        }
        if (list.size() == 0) {
            return;
        }
        MonsterData monsterData = (MonsterData) list.get(0);
        // The shadow is drawn one pixel down and right of the text, 13 pixels above the sprite
        // top.
        Font.shadowFont.drawString(g, label, posX + 1, 1 + posY - monsterData.height - 13, 2, false);
        Font.textFont.drawString(g, label, posX, posY - monsterData.height - 13, 2, false);
        if (labelHeight == -1)
            labelHeight = monsterData.height;
        int mode;
        if ((mode = GameScreen.resolveMode(index)) != -1) {
            int y = 0;
            // Icon rows are 28 apart for modes 0, 1 and 2. Every fifth frame shows the second
            // 14-pixel frame, and the icon bobs by frameCounter % 8. For example, mode 1 at
            // frameCounter 10 reads from y 42 and sits 2 pixels lower.
            if (mode == 1)
                y = 28;
            if (mode == 2)
                y = 56;
            g.drawRegion(GameScreen.iconCoin, 0, y + ((MainCanvas.frameCounter % 5 == 0) ? 1 : 0) * 14, 12, 14, 0, posX, posY - monsterData.height - 40
                    + MainCanvas.frameCounter % 8, 3);
        }
        if (monsterData != null) {
            // If either size is still 0, both are refreshed from the sprite.
            if (spriteWidth == 0 || labelHeight == 0) {
                spriteWidth = monsterData.width;
                labelHeight = monsterData.height;
            }
            CachedImage cachedimage;
            // The frame is drawn only when the catalog holds an image for typeId; frame46 and
            // state8 choose which frame.
            if ((cachedimage = Catalog.find(typeId)) != null
                    && cachedimage.image != null) {
                monsterData.drawFrame(g, monsterData.frameAt(frame46, state8, 0),
                        posX, posY, flip, cachedimage.image);
            }
        }
        super.draw(g);
    }

    public final boolean isDead() {
        return true;
    }

    public final boolean isHidden() {
        return true;
    }

    public byte state8;
    public long expireTime2;
    public byte lifeSeconds;
    public byte idleState = 0;
    public byte activeState = 2;
    public final void update() {
        // When the timer has run out while idle, the character switches to the active sequence.
        if (expireTime2 - GameUtil.nowMillis() <= 0L && state8 == idleState)
            state8 = activeState;
        ObjectList list = new ObjectList();
        if (animation != null)
            list.add(animation);
        if (list.size() > 0) {
            MonsterData monsterData = (MonsterData) list.get(0);
            DataBlock sequence;
            frameCounter++;
            // A state with no sequence falls back to sequence 0 and to idle.
            if ((sequence = monsterData.sequenceAt(state8, 0)) == null) {
                sequence = monsterData.sequenceAt(0, 0);
                state8 = idleState;
            }
            // With a 4-entry sequence, the counter runs 1 to 4, giving frames 1, 2, 3, 0, then
            // resets to 0, so frame 0 shows twice per cycle. Finishing the active sequence returns
            // to idle and restarts the timer.
            if (frameCounter > sequence.data.length) {
                frameCounter = 0;
                if (state8 == activeState) {
                    state8 = idleState;
                    expireTime2 = GameUtil.nowMillis() + lifeSeconds * 1000;
                }
            }
            frame46 = (byte) (frameCounter % sequence.data.length);
        }
        if (animator != null) {
            // The animator tracks a point 10 pixels above the label height and is dropped once it
            // is done.
            animator.follow(posX, posY - labelHeight - 10);
            if (animator.isDone())
                animator = null;
        }
    // Integer division by 16 gives tile indices. While the hero is within one tile on both axes,
    // waitTicks steps down from 0 to -2 and then resets to 0.
    if (MainCanvas.gameMenu.heroPos != null
            && AngleUtil.abs(posX / 16 - MainCanvas.gameMenu.heroPos.x / 16) <= 1
            && AngleUtil.abs(posY / 16 - MainCanvas.gameMenu.heroPos.y / 16) <= 1) {
        if (waitTicks <= -2) {
            waitTicks = 0;
        } else {
            waitTicks -= 1;
            return;
        }
    }
    }

    public final int getCount() {
        int i;

        // Maps resolveMode 0, 1 and 2 to 0, 2 and 1; any other value gives -1.
        if ((i = GameScreen.resolveMode(index)) == 0)
            return 0;
        if (i == 1)
            return 2;
        if (i == 2)
            return 1;
        else
            return -1;
    }



    public int waitTicks = 0;

    public byte flip = 0;


    public final int getHeight() {
        // After the full constructor or reset, this returns -1 until a draw with a built animation
        // sets it.
        return this.labelHeight;
    }

    public final int getWidth() {
        return this.spriteWidth;
    }

    public final String getName() {
        return this.label;
    }

    public final boolean isVariantA() {
        // Only index 53 qualifies here; isVariantB checks for 54.
        if (index == 53) {
            return true;
        }
        return false;
    }

    public final boolean isVariantB() {
        if (index == 54) {
            return true;
        }
        return false;
    }

}
