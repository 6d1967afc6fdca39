/*
 * A map actor with a title, two text strings and raw sprite bytes. The first draw turns those
 * bytes into a SpriteDef. Each later update advances that animation and each later draw renders
 * it. The constructor and onPacket set the same fields, including a random lifetime in seconds.
 * When the lifetime ends, update moves state from idleState to moveState. When that animation's
 * frame block runs out, it returns to idle and restarts the timer. Until draw has run once, update
 * has no animation to advance.
 */
package game5;

import javax.microedition.lcdui.Graphics;

public final class Actor4 extends Actor3 {

    public short tag;
    public short subTag;
    public String title;
    public short kind15;
    public short spriteHeight = 0;
    public short hoverHeight = 0;
    public String tooltip;
    public String description;

    public short frame;
    public byte[] frameData;

    public SpriteDef animation;
    public byte idleState = 0;
    public byte moveState = 2;
    public byte state;

    public long expireTime;
    public byte lifetimeSec;
    public int cooldown4 = 0;
    public byte facing = 0;
    public byte frameIndex;
    public byte frameCounter;

    public Actor4() {
    }

    /**
     * Sets up a fresh drop. For example, a lifetimeSec of 7 gives an expireTime of now + 7000,
     * after which update starts the move animation.
     */
    public Actor4(int variant, int x, int y, String title, int id, byte[] frameData, short frame) {
        super();
        level = (short) variant;
        this.x = (short) x;
        this.y = (short) y;
        this.title = title;
        this.kind = 2;
        this.kind15 = (short) id;
        this.frameData = frameData;
        this.frame = frame;
        this.hoverHeight = 30;
        // A value of -1 means "not measured yet". The first draw that has a sprite replaces it
        // with the sprite's height.
        this.spriteHeight = -1;
        state = 0;
        this.lifetimeSec = (byte) RandomUtil.nextRange(5, 10);
        this.expireTime = GameUtils.now() + this.lifetimeSec * 1000;
    }

    /**
     * Re-initialises a reused instance with the same values the constructor sets. Clearing
     * animation makes the next draw rebuild the sprite from the new frameData.
     */
    public final void onPacket(int variant, int x, int y, String title, int id, byte[] frameData, short frame) {
        animation = null;
        this.frameData = null;

        level = (short) variant;
        this.x = (short) x;
        this.y = (short) y;
        this.title = title;
        this.kind = 2;
        this.kind15 = (short) id;
        this.frameData = frameData;
        this.frame = frame;
        hoverHeight = 30;
        spriteHeight = -1;
        state = 0;
        lifetimeSec = (byte) RandomUtil.nextRange(5, 10);
        expireTime = GameUtils.now() + lifetimeSec * 1000;
    }

    public final void setText(String tooltip, String description) {
        this.tooltip = tooltip;
        this.description = description;
    }

    public final String getLabel() {
        return tooltip;
    }

    public final String getSubtitle() {
        return description;
    }

    public final short getAngle() {
        return frame;
    }

    public final int getGroup() {
        return level;
    }

    /**
     * The first call only builds the SpriteDef and drops the raw bytes. The list stays empty, so
     * that call returns without drawing. Later calls draw the shadowed title 13 px above the
     * sprite top, an optional bag icon, then the sprite and the superclass overlay.
     */
    public final void draw(ScaledGraphics gfx) {
        ObjectList list = new ObjectList();
        if (animation == null) {
            animation = new SpriteDef(frameData, kind15);
            frameData = null;
        } else {
            list.add(animation);
        }

        if (list.size() == 0) {
            return;
        }

        SpriteDef spriteDef = (SpriteDef) list.get(0);
        Fonts.shadow.drawText(gfx, title, x + 1, y + 1 - spriteDef.height - 13, 2, false);
        Fonts.main.drawText(gfx, title, x, y - spriteDef.height - 13, 2, false);

        if (spriteHeight == -1) {
            spriteHeight = spriteDef.height;
        }

        int iconIndex;
        // Item kinds 1 and 2 pick the band at y 28 and 56 of bagIcon; other kinds use 0. Every
        // fifth tick the source moves down 14 px to the second frame. Game.tick % 8 makes the icon
        // bob down by up to 7 px.
        if ((iconIndex = MainScreen.getItemKind(level)) != -1) {
            int varY = 0;
            if (iconIndex == 1) {
                varY = 28;
            }

            if (iconIndex == 2) {
                varY = 56;
            }

            gfx.drawRegion(MainScreen.bagIcon, 0, varY + ((Game.tick % 5 == 0) ? 1 : 0) * 14, 12, 14, 0, x,
                            y - spriteDef.height - 40 + Game.tick % 8, Graphics.HCENTER | Graphics.VCENTER);
        }
        
        if (spriteDef != null) {
            // If either stored dimension is zero, both are refreshed from the sprite.
            if (hoverHeight == 0 || spriteHeight == 0) {
                hoverHeight = spriteDef.width;
                spriteHeight = spriteDef.height;
            }

            ImageSlot effect;
            // The sprite is drawn only once EffectPlayer has a loaded image for kind15.
            if ((effect = EffectPlayer.slotFor(kind15)) != null && effect.image != null) {
                spriteDef.drawFrame(gfx, spriteDef.frameIndexAt(frameIndex, state, 0), x, y, facing, effect.image);
            }
        }

        super.draw(gfx);
    }

    public final boolean isFlying() {
        return true;
    }

    /**
     * Runs in this order: the expiry check, then animation stepping, then following the owner,
     * then the hero-proximity countdown.
     */
    public final void update() {
        if (expireTime - GameUtils.now() <= 0L && state == idleState) {
            state = moveState;
        }

        ByteBlock block;
        SpriteDef spriteDef = null;
        ObjectList list = new ObjectList();
        if (animation != null) {
            list.add(animation);
        }

        if (list.size() > 0) {
            spriteDef = (SpriteDef) list.get(0);
            frameCounter += 1;
            // If no frame block exists for the current state, it falls back to state 0's block and
            // forces idle.
            if ((block = spriteDef.frameFor(state, 0)) == null) {
                block = spriteDef.frameFor(0, 0);
                state = idleState;
            }

            // frameCounter runs 1..length before wrapping. With 4 frames, counters 1, 2, 3, 4 show
            // frames 1, 2, 3, 0. Counter 5 resets to 0. A finished move cycle returns to idle and
            // restarts the lifetime timer.
            if (frameCounter > block.data.length) {
                frameCounter = 0;
                if (state == moveState) {
                    state = idleState;
                    expireTime = GameUtils.now() + lifetimeSec * 1000;
                }
            }

            frameIndex = (byte) (frameCounter % block.data.length);
        }

        if (owner != null) {
            // Keeps the owner 10 px above the sprite top, and drops it once it reports finished.
            owner.moveTo(x, y - spriteHeight - 10);
            if (owner.isFinished()) {
                owner = null;
            }
        }

        // This applies when the hero is within one 16-px tile on both axes. cooldown4 then cycles
        // 0, -1, -2, 0 over three calls, and the first two of those calls return early.
        if (Game.hero.position != null && MathUtil.abs(x / 16 - Game.hero.position.x / 16) <= 1 && MathUtil.abs(y / 16 - Game.hero.position.y / 16) <= 1) {
            if (cooldown4 > -2) {
                cooldown4 -= 1;
                return;
            }
            cooldown4 = 0;
        }
    }

    public final boolean isDead() {
        return true;
    }

    /**
     * Maps item kind 0 to 0, 1 to 2 and 2 to 1; any other kind gives -1.
     */
    public final int getIndex() {
        int iconIndex;
        if ((iconIndex = MainScreen.getItemKind(level)) == 0) {
            return 0;
        } else if (iconIndex == 1) {
            return 2;
        } else if (iconIndex == 2) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * getHealth and getMaxHealth report the stored sprite and hover heights.
     */
    public final int getHealth() {
        return spriteHeight;
    }

    public final int getMaxHealth() {
        return hoverHeight;
    }

    public final String getName() {
        return title;
    }

    public final boolean isLocked() {
        if (level == 53) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isInvincible() {
        if (level == 54) {
            return true;
        } else {
            return false;
        }
    }
}
