/*
 * Represents a named kind-2 object in the world. Its animation is built from raw pixel bytes on
 * the first draw after construction or showDialog. It draws its name with a shadow, plus a bobbing
 * marker chosen by item type. The constructor and showDialog set the same fields, so showDialog
 * re-initialises an existing instance. Each update advances the frame counter. When the idle timer
 * runs out it switches to walkState, and after one full walk cycle it returns to idle with a new
 * random delay.
 */
package game4;

public final class Mob extends Unit {
    public short spriteId;
    public short frameX;
    public String name;
    public short levelIndex;
    /**
     * -1 means not yet measured; draw copies the value from the animation.
     */
    public short drawHeight = 0;
    public short maxHeight = 0;
    public String titleText;
    public String subtitleText;
    public short flags;
    public byte[] pixelData;
    public FrameData animation;
    /**
     * idleState and walkState are the state indices passed to FrameData.getFrame.
     */
    public byte idleState = 0;
    public byte walkState = 2;
    public byte currentState;
    /**
     * Moment the idle period ends; update compares it with GameUtil.nowMillis().
     */
    public long expireTime;
    public byte lifeSeconds;
    public int idleTicks = 0;
    public byte facing = 0;
	public byte frameIndex4;
    public byte frameCounter;

    public Mob() {
    }

    public Mob(int tier, int posX, int posY, String name, int levelIndex, byte[] pixelData, short flags) {
        this.tier = (short)tier;
        this.posX = (short)posX;
        this.posY = (short)posY;
        this.name = name;
        kind = 2;
        this.levelIndex = (short)levelIndex;
        this.pixelData = pixelData;
        this.flags = flags;
        maxHeight = 30;
        drawHeight = -1;
        currentState = 0;
        // If Rand.nextInRange returns 7, expireTime is now plus 7000 milliseconds.
        lifeSeconds = (byte)Rand.nextInRange(5, 10);
        expireTime = GameUtil.nowMillis() + lifeSeconds * 1000;
    }

    public final void showDialog(int tier, int posX, int posY, String name, int levelIndex, byte[] pixelData, short flags) {
        // Clearing the animation makes the next draw rebuild it from the new pixelData.
        animation = null;
        this.pixelData = null;
        this.tier = (short)tier;
        this.posX = (short)posX;
        this.posY = (short)posY;
        this.name = name;
        kind = 2;
        this.levelIndex = (short)levelIndex;
        this.pixelData = pixelData;
        this.flags = flags;
        maxHeight = 30;
        drawHeight = -1;
        currentState = 0;
        lifeSeconds = (byte)Rand.nextInRange(5, 10);
        expireTime = GameUtil.nowMillis() + lifeSeconds * 1000;
    }

    public final void setLabels(String t, String s) {
        titleText = t;
        subtitleText = s;
    }

    public final String getTitle() {
        return titleText;
    }
    public final String getText() {
        return subtitleText;
    }

	public final short getTarget() {
		return flags;
	}

	public final int getOwnerId() {
        return tier;
    }

    /**
     * On the first call after construction or showDialog, only the FrameData is built and the
     * pixel bytes are released, then it returns without drawing; later calls draw.
     */
    public final void draw(ScaledGraphics g) {
        ObjectList animations = new ObjectList();
        if(animation == null) {
            animation = new FrameData(pixelData, levelIndex);
            pixelData = null;
        } else {
            animations.add(animation);
        }
        if(animations.size() == 0) {
            return;
        }
        FrameData animation = (FrameData)animations.get(0);
        // The shadow is drawn 1 pixel right and down, and the text sits 13 pixels above the frame
        // height.
        Fonts.shadowFont.drawText(g, name, posX + 1, (posY + 1) - animation.drawHeight - 13, 2, false);
        Fonts.mainFont.drawText(g, name, posX, posY - animation.drawHeight - 13, 2, false);
        if(drawHeight == -1) {
            drawHeight = (short)animation.drawHeight;
        }
        int itemType;
        // Marker rows come from bgImage: type 0 starts at y 0, type 1 at 28, type 2 at 56, with
        // two frames 14 pixels tall each. Example: type 2 at tick 10 uses source y 56 and is drawn
        // 2 pixels lower, since 10 % 8 = 2.
        if((itemType = Resources.getItemType((int)tier)) != -1) {
            int bgOffset = 0;
            if(itemType == 1) bgOffset = 28;
            if(itemType == 2) bgOffset = 56;
            int frameIndex = (Game.tick % 5 == 0 ? 1 : 0);
            g.drawRegion(Resources.bgImage, 0, bgOffset + frameIndex * 14, 12, 14, 0, posX, ((posY - animation.drawHeight) - 40) + Game.tick % 8, 3);
        }
        if(animation != null) {
            // If either size is 0, both are re-read from the animation.
            if(maxHeight == 0 || drawHeight == 0) {
                maxHeight = (short)animation.fullHeight;
                drawHeight = (short)animation.drawHeight;
            }
            CachedImage img;
            // The frame is drawn only once an icon image for levelIndex is cached; until then only
            // the name and marker appear.
            if((img = IconCache.getImage(levelIndex)) != null && img.image != null) {
                ByteChunk frame = animation.getFrame((int)frameIndex4, currentState, 0);
                animation.drawFrame(g, frame, posX, posY, facing, img.image);
            }
        }
        super.draw(g);
    }

    public boolean isVisible() {
        return true;
    }

    public void update() {
        // Switches only from idle, so a walk already in progress is not restarted.
        if(expireTime - GameUtil.nowMillis() <= 0L && currentState == idleState) {
            currentState = walkState;
        }
        Object ie = null;
        ObjectList animations = new ObjectList();
        if(animation != null) {
            animations.add(animation);
        }
        if(animations.size() > 0) {
            FrameData animation = (FrameData)animations.get(0);
            frameCounter = (byte)(frameCounter + 1);
            ByteChunk frame;
            // A state with no frames falls back to state 0 frames and resets to idle.
            if((frame = animation.getFrame(currentState, 0)) == null) {
                frame = animation.getFrame(0, 0);
                currentState = idleState;
            }
            // Passing the frame count ends a cycle; a finished walk returns to idle and restarts
            // the idle timer. With 4 frames, counters 1 to 4 give indices 1,2,3,0, then counter 5
            // resets to 0.
            if(frameCounter > frame.data.length) {
                frameCounter = 0;
                if(currentState == walkState) {
                    currentState = idleState;
                    expireTime = GameUtil.nowMillis() + lifeSeconds * 1000;
                }
            }
            frameIndex4 = (byte)(frameCounter % frame.data.length);
        }
        // The script is advanced to a point 10 pixels above the drawn height, and dropped once
        // done.
        if(script != null) {
            script.advance(posX, posY - drawHeight - 10);
            if(script.isDone()) {
                script = null;
            }
        }

        // When the current unit is within one 16-pixel cell on both axes, idleTicks counts 0, -1,
        // -2, then back to 0.
        if (Game.world.currentUnit != null && Geometry.abs(posX / 16 - Game.world.currentUnit.x / 16) <= 1 && Geometry.abs(posY / 16 - Game.world.currentUnit.y / 16) <= 1) {
            if(idleTicks > -2) {
                idleTicks --;
            } else {
                idleTicks = 0;
            }
        }
    }

    public boolean isDead() {
        return true;
    }

    /**
     * Maps item type 0 to 0, 1 to 2 and 2 to 1; any other type gives -1.
     */
    public int getIndex() {
        int type;
        if((type = Resources.getItemType((int)tier)) == 0){
            return 0;
        }

        if(type == 1) {
            return 2;
        }

        if(type == 2) {
            return 1;
        }
        return -1;
    }

    /**
     * getCount and getScore return the measured draw height and full height.
     */
    public int getCount() {
        return drawHeight;
    }

    public int getScore() {
        return maxHeight;
    }

    public String getName() {
        return name;
    }

    public boolean isMoving() {
        if(tier == 53) {
            return true;
        }
        return false;
    }

    public boolean isSelected() {
        if(tier == 54) {
            return true;
        }
        return false;
    }
}
