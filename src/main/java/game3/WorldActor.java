/*
 * Models a labelled, animated map object that idles and then plays a second animation state at
 * timed intervals. onLoad or the full constructor places it and sets a lifetime of
 * MathUtil3.range(5, 10) seconds. update switches to nextState once that time runs out, then
 * returns to idleState after the sequence ends and rearms the timer. paint builds the Animation
 * from pixelData on its first call, then draws the label, a state marker from
 * GameScreen.lookupState and the current frame.
 */
package game3;

public final class WorldActor
extends game3.Unit
{
    public long expireTime;
    public int cooldown;
    public short mapX;
    public short mapY;
    public byte lifeSeconds;
    public byte frameIndex;
    public short spriteId;
    public byte tick;
    public String label;
    public short textY;
    public String firstText;
    public short drawHeight;
    public String secondText;
    public byte[] pixelData;
    public short iconId2;
    public game3.Animation frame;
    public byte idleState;
    public byte nextState;
    public byte state3;
    public byte tint;
    
    /**
     * Reinitialises an existing object in the same way as the full constructor. textY -1 marks the
     * label offset as unset until paint measures the animation.
     */
    public final void onLoad(final int id, final int x, final int y, final String text, final int sprite, final byte[] pixels, final short icon)
    {
        this.frame = null;
        this.pixelData = null;
        this.objectId = (short)id;
        this.posX = (short)x;
        this.posY = (short)y;
        this.label = text;
        this.tier = 2;
        this.spriteId = (short)sprite;
        this.pixelData = pixels;
        this.iconId2 = icon;
        this.drawHeight = 30;
        this.textY = -1;
        this.state3 = 0;
        this.lifeSeconds = (byte)game3.MathUtil3.range(5, 10);
        // The lifetime is converted to milliseconds, so 7 seconds gives now + 7000.
        this.expireTime = game3.Helper.now() + ((int)this.lifeSeconds) * 1000;
    }
    
    public WorldActor()
    {
        this.textY = 0;
        this.drawHeight = 0;
        this.idleState = 0;
        this.nextState = 2;
        this.cooldown = 0;
        this.tint = 0;
    }
    
    public WorldActor(int id, final int x, final int y, final String text, final int sprite, final byte[] pixels, final short icon)
    {
        this.textY = 0;
        this.drawHeight = 0;
        this.idleState = 0;
        this.nextState = 2;
        this.cooldown = 0;
        this.tint = 0;
        this.objectId = (short)id;
        this.posX = (short)x;
        this.posY = (short)y;
        this.label = text;
        this.tier = 2;
        this.spriteId = (short)sprite;
        this.pixelData = pixels;
        this.iconId2 = icon;
        this.drawHeight = 30;
        this.textY = -1;
        this.state3 = 0;
        this.lifeSeconds = (byte)game3.MathUtil3.range(5, 10);
        this.expireTime = game3.Helper.now() + ((int)this.lifeSeconds) * 1000;
    }
    
    public final void setTexts(final String name, final String isTeleported)
    {
        this.firstText = name;
        this.secondText = isTeleported;
    }
    
    public final String getName()
    {
        return this.firstText;
    }
    
    public final String getDescription()
    {
        return this.secondText;
    }
    
    public final boolean isFlying()
    {
        return true;
    }
    
    public final short getSpeedX()
    {
        return (short)this.iconId2;
    }
    
    public final boolean isSolid()
    {
        return true;
    }
    
    /**
     * Maps lookup state 0 to 0, 1 to 2, 2 to 1, and anything else to -1.
     */
    public final int getMode()
    {
        final int mx;
        return (mx = game3.GameScreen.lookupState((int)this.objectId)) == 0 ? 0 : (mx == 1 ? 2 : (mx == 2 ? 1 : -1));
    }
    
    public final int getLinkId()
    {
        return (int)this.objectId;
    }
    
    /**
     * textY and drawHeight hold the animation's height and width once paint has measured them.
     */
    public final int getCount()
    {
        return (int)this.textY;
    }
    
    public final int getStatus()
    {
        return (int)this.drawHeight;
    }
    
    public final String getLabel()
    {
        return this.label;
    }
    
    public final boolean isDone()
    {
        return this.objectId == 53;
    }
    
    public final boolean isFrozen()
    {
        return this.objectId == 54;
    }
    
    /**
     * The first call only builds the Animation and releases pixelData, drawing nothing; later
     * calls draw. The label is drawn twice, first an outline copy offset by one pixel and then the
     * regular text, 13 pixels above the sprite.
     */
    public final void paint(final game3.ScaledGraphics graphics)
    {
        final ObjectList frames = new ObjectList();
        if (this.frame == null)
        {
            this.frame = new game3.Animation(this.pixelData, this.spriteId);
            this.pixelData = null;
        }
        else
            frames.add(this.frame);
        if (frames.size() == 0)
            return;
        final int state;
        final game3.Animation animation = (game3.Animation)frames.get(0);
        game3.TextRenderer.outline.drawText(graphics, this.label, this.posX + 1, this.posY - animation.height - 13 + 1, 2, false);
        game3.TextRenderer.regular.drawText(graphics, this.label, this.posX, this.posY - animation.height - 13, 2, false);
        if (this.textY == -1)
            this.textY = animation.height;
        // When lookupState is not -1, a 12 by 14 marker is cut from frameImage at row 28 for state
        // 1, row 56 for state 2 and row 0 otherwise. It shifts down 14 on every fifth frame and
        // bobs over 8 pixels with the frame count.
        if (((state = game3.GameScreen.lookupState((int)this.objectId)) == -1 ? 0 : 1) != 0)
            graphics.drawRegion(game3.GameScreen.frameImage, 0, (state == 1 ? 28 : (state == 2 ? 56 : 0)) + (game3.Game.frameCount % 5 == 0 ? 1 : 0) * 14, 12, 14, 0, this.posX, this.posY - animation.height - 40 + game3.Game.frameCount % 8, 3);
        if (animation != null)
        {
            // Objects made with the no-argument constructor start at 0 here and take the
            // animation's size.
            if (this.drawHeight == 0 || this.textY == 0)
            {
                this.drawHeight = animation.width;
                this.textY = animation.height;
            }
            final game3.ImageHolder holder;
            // The frame is drawn only when ItemRegistry has an image for spriteId.
            if ((holder = game3.ItemRegistry.getHolder(this.spriteId)) != null && holder.image != null)
                animation.drawFrame(graphics, animation.getFrame(this.frameIndex, (int)this.state3, 0), this.posX, this.posY, this.tint, holder.image);
        }
        super.paint(graphics);
    }
    
    public final void update()
    {
        // Expiry switches state only from the idle state, so a running second animation is not
        // restarted.
        if (this.expireTime - game3.Helper.now() <= 0L && this.state3 == this.idleState)
            this.state3 = this.nextState;
        Object previous = null;
        final ObjectList frames = new ObjectList();
        if (this.frame != null)
            frames.add(this.frame);
        if (frames.size() > 0)
        {
            final game3.Animation animation = (game3.Animation)frames.get(0);
            ++this.tick;
            game3.ByteBox sequence;
            // An unknown state falls back to sequence 0 and the idle state.
            if ((sequence = animation.getSequence((int)this.state3, 0)) == null)
            {
                sequence = animation.getSequence(0, 0);
                this.state3 = this.idleState;
            }
            // tick runs one past the sequence end before wrapping. With 4 entries, ticks 1 to 4
            // give frames 1, 2, 3 and 0. Tick 5 then resets to 0, which ends a nextState animation
            // and rearms expireTime.
            if (((int)this.tick) > sequence.data.length)
            {
                this.tick = 0;
                if (this.state3 == this.nextState)
                {
                    this.state3 = this.idleState;
                    this.expireTime = game3.Helper.now() + ((int)this.lifeSeconds) * 1000;
                }
            }
            this.frameIndex = (byte)(this.tick % sequence.data.length);
        }
        // The popup follows the object 10 pixels above its measured height and is dropped once it
        // expires.
        if (this.popup != null)
        {
            this.popup.setPosition(this.posX, this.posY - this.textY - 10);
            if (this.popup.isExpired())
                this.popup = null;
        }
        // While the world cursor is within one 16-pixel tile on both axes, cooldown counts down to
        // -2 and then resets to 0.
        if (game3.Game.world.cursor != null && game3.MathUtil.abs(this.posX / 16 - game3.Game.world.cursor.x / 16) <= 1 && game3.MathUtil.abs(this.posY / 16 - game3.Game.world.cursor.y / 16) <= 1)
        {
            if (this.cooldown > -2)
            {
                --this.cooldown;
                return;
            }
            this.cooldown = 0;
        }
    }
}
