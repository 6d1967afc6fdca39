/*
 * A map NPC that stores its name, titles, link id and raw sprite bytes. The sprite is built from
 * those bytes on the first render, which draws nothing else. update() then plays the idle
 * animation and switches to the walk animation after a delay drawn from
 * RandomUtil.randomBetween(5, 10) seconds. It returns to idle and draws a new delay at the end of
 * each walk cycle. render() draws a shadowed name, a bobbing quest marker chosen by
 * GameScreen.classifyValue, and the current frame.
 */
package game8;

public final class Npc extends MapUnit {
    public short tileX;
    public short tileY;
    public String spriteName;
    public short typeId;
    public short labelHeight = 0;
    public short tipOffset = 0;
    public String titleText;
    public String subtitleText;
    public short linkId;
    public byte[] spriteData;
    public SpriteFrame animation;
    public byte idleFrame = 0;
    public byte walkFrame = 2;
    /**
     * Current animation sequence: idleFrame (0) or walkFrame (2).
     */
    public byte frameState;
    /**
     * Time in milliseconds at which an idle NPC starts its walk sequence.
     */
    public long nextChangeTime;
    public byte delaySeconds;
    /**
     * Steps 0, -1, -2 and back to 0 while the focus item is near.
     */
    public int pauseTicks = 0;
    public byte paletteIndex = 0;
    public byte frameIndex;
    public byte frameCounter;

    public Npc() {
    }

    /**
     * The id is stored in entityId, which getNpcId, isSelected, isPaused and the marker lookup read.
     * labelHeight -1 means the first render takes it from the sprite.
     */
    public Npc(int id, int xPos, int yPos, String spriteName, int typeId, byte[] spriteData, short linkId) {
        entityId = (short) id;
        posX = (short) xPos;
        posY = (short) yPos;
        this.spriteName = spriteName;
        kind = 2;
        this.typeId = (short) typeId;
        this.spriteData = spriteData;
        this.linkId = linkId;
        tipOffset = 30;
        labelHeight = -1;
        frameState = 0;
        // With a delay of 7, the first walk starts 7000 ms after construction.
        delaySeconds = (byte) RandomUtil.randomBetween(5, 10);
        nextChangeTime = GameUtil.currentTimeMillis() + (delaySeconds * 1000);
    }

    public final void configure(int id, int xPos, int yPos, String spriteName, int typeId, byte[] spriteData, short linkId) {
        // Dropping the old sprite makes the next render build one from the new bytes, so an
        // instance can be reused for another NPC.
        animation = null;
        this.spriteData = null;
        entityId = (short) id;
        posX = (short) xPos;
        posY = (short) yPos;
        this.spriteName = spriteName;
        kind = 2;
        this.typeId = (short) typeId;
        this.spriteData = spriteData;
        this.linkId = linkId;
        tipOffset = 30;
        labelHeight = -1;
        frameState = 0;
        delaySeconds = (byte) RandomUtil.randomBetween(5, 10);
        nextChangeTime = GameUtil.currentTimeMillis() + (delaySeconds * 1000);
    }

    public final void setTitles(String titleText, String subtitleText) {
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public final String getTitle() {
        return titleText;
    }

    public final String getSubtitle() {
        return subtitleText;
    }

    public final short getLinkId() {
        return linkId;
    }

    public final int getNpcId() {
        return entityId;
    }

    public final void render(ScaledGraphics graphics) {
        ObjectList frames = new ObjectList();
        // the sprite is built on the first render and only drawn from the next one on
        if (animation == null) {
            animation = new SpriteFrame(spriteData, typeId);
            spriteData = null;
        } else {
            frames.add(animation);
        }
        if (frames.size() == 0) {
            return;
        }

        SpriteFrame sprite = (SpriteFrame) frames.get(0);
        // The name sits 13 px above the sprite's label height, with a shadow copy 1 px right and
        // down.
        Fonts.shadowFont.drawString(graphics, spriteName, posX + 1, ((posY + 1) - sprite.labelHeight) - 13, 2, false);
        Fonts.mainFont.drawString(graphics, spriteName, posX, (posY - sprite.labelHeight) - 13, 2, false);
        if (labelHeight == -1) {
            labelHeight = sprite.labelHeight;
        }

        int marker;
        // Marker 1 uses the strip at y 28 and marker 2 the strip at y 56; other values use y 0.
        // Every fifth frame shows the second 14 px frame, and the icon bobs 0 to 7 px with the
        // frame counter.
        if ((marker = GameScreen.classifyValue(entityId)) != -1) {
            int offset = 0;
            if (marker == 1) {
                offset = 28;
            }
            if (marker == 2) {
                offset = 56;
            }

            graphics.drawRegion(GameScreen.questMarkerImage, 0, offset + ((GameCanvas.frameCounter % 5 == 0 ? 1 : 0) * 14), 12, 14, 0, posX, ((posY - sprite.labelHeight) - 40) + (GameCanvas.frameCounter % 8), 3);
        }

        if (sprite != null) {
            // Copies both sprite metrics when either stored value is 0.
            if (tipOffset == 0 || labelHeight == 0) {
                tipOffset = sprite.tipOffset;
                labelHeight = sprite.labelHeight;
            }
            CachedImage icon;
            // The frame is drawn only when IconTable has a loaded image for typeId.
            if ((icon = IconTable.getImage(typeId)) != null && icon.image != null) {
                sprite.drawFrame(graphics, sprite.frameIndexFor(frameIndex, frameState, 0), posX, posY, paletteIndex, icon.image);
            }
        }
        super.render(graphics);
    }

    public final boolean canBeHit() {
        return true;
    }

    public final void update() {
        if (nextChangeTime - GameUtil.currentTimeMillis() <= 0L && frameState == idleFrame) {
            frameState = walkFrame;
        }
        Object unused = null;
        ObjectList frames = new ObjectList();
        if (animation != null) {
            frames.add(animation);
        }

        if (frames.size() > 0) {
            SpriteFrame spriteFrame = (SpriteFrame) frames.get(0);
            frameCounter += 1;
            ByteData data;
            // A missing sequence falls back to sequence 0 and forces the state back to idle.
            if ((data = spriteFrame.getSequence(frameState, 0)) == null) {
                data = spriteFrame.getSequence(0, 0);
                frameState = idleFrame;
            }
            // For a sequence of length 4, counters 1 to 4 give indices 1, 2, 3, 0. Counter 5
            // resets to 0, which ends a walk and schedules the next one.
            if (frameCounter > data.data.length) {
                frameCounter = 0;
                if (frameState == walkFrame) {
                    frameState = idleFrame;
                    nextChangeTime = GameUtil.currentTimeMillis() + (delaySeconds * 1000);
                }
            }

            frameIndex = (byte) (frameCounter % data.data.length);
        }

        if (attachedEffect != null) {
            // Keeps the effect 10 px above the label height and drops it once it has expired.
            attachedEffect.setPosition(posX, posY - labelHeight - 10);
            if (attachedEffect.isExpired()) {
                attachedEffect = null;
            }
        }

        // Applies when the focus item is within one 16 px cell of this NPC on both axes.
        if (GameCanvas.gameScreen.focusItem != null && MathUtil.abs(posX / 16 - GameCanvas.gameScreen.focusItem.x / 16) <= 1 && MathUtil.abs(posY / 16 - GameCanvas.gameScreen.focusItem.y / 16) <= 1) {
            if (pauseTicks > -2) {
                pauseTicks--;
                return;
            }
            pauseTicks = 0;
        }

    }

    public final boolean canMove() {
        return true;
    }

    /**
     * Maps marker 0 to 0, 1 to 2, 2 to 1 and anything else to -1.
     */
    public final int getProgress() {
        int marker;
        if ((marker = GameScreen.classifyValue(entityId)) == 0) {
            return 0;
        }

        if (marker == 1) {
            return 2;
        }

        if (marker == 2) {
            return 1;
        }

        return -1;
    }

    public final int getScore() {
        return labelHeight;
    }

    public final int getDamage() {
        return tipOffset;
    }

    public final String getName() {
        return spriteName;
    }

    public final boolean isSelected() {
        if (entityId == 53) {
            return true;
        }
        return false;
    }

    public final boolean isPaused() {
        if (entityId == 54) {
            return true;
        }
        return false;
    }
}
