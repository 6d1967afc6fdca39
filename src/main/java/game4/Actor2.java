/*
 * Models an on-screen actor that carries an optional script, a jump arc, a timed HP bar with a
 * label, and two lists of SkillEffect objects. Each tick, update runs in a fixed order: it steps
 * the script, then the jump, then the touch state, and finally the effects. The draw methods read
 * the same fields to place the bar and the effects relative to posX/posY and the actor's height.
 * The effects are added through sendEvent, onEvent, spawn and spawnFull, and the isIdle,
 * isNotBlocking and isNotLocked checks then scan them.
 */
package game4;

public class Actor2 extends GameObject {
    public short slot;
    public short offsetY;
    /**
     * Effects drawn through their parts methods, ahead of the entries of effects in both draw
     * passes, and updated first in updateEffects.
     */
    private ObjectList effectsBelow = new ObjectList();
    /**
     * Main effect list; the idle, blocking and lock checks scan only this list, not effectsBelow.
     */
    private ObjectList effects = new ObjectList();
    public byte kind6 = -1;
    public String label = "";
    public short targetId = -1;
    public byte flag;
    public byte mode;
    /**
     * Time, on the GameUtil.nowMillis() clock, before which drawStatus draws the bar and label; at
     * or after it nothing is drawn.
     */
    private long deadUntil;
    public short frame;
    public short height;
    public short width;
    public short state;
    public int pushX;
    public int pushY;
    public boolean touching;
    public boolean solid = true;
    public boolean visible;
    public int lastX;
    public int lastY;
    public short shadowWidth;
    public int animState;
    public int level;
    public int curHp;
    public int maxHp;
    public byte order = -1;
    public long spawnTime;
    public boolean dead = false;
    public short lockId = -1;
    public int baseHp = 1000;
    public int hpBonus;
    public short speedX;
    public short moveX;
    public short jumpHeight = 0;
    public short jumpVelocity;
    public short jumpPower;
    public int jumpAccel;
    public int jumpMax;
    public short hitWidth;
    public long timerStart;
    public boolean jumping;
    public short power;
    public short hitHeight;
    public boolean busy;
    public short frameIndex = 0;
    public boolean active;
    public byte layer;
    public boolean paused;

    /**
     * The script is moved to posX, posY - height before its update so its overlay follows the top
     * of the actor; a true result from update detaches it.
     */
    public void update() {
        if (this.script != null) {
            this.script.setPosition(this.posX, this.posY - this.height);
            if (this.script.update()) {
                this.script = null;
            }
        }
        // Worked example with the onReset values (height 0, velocity 10, accel 5, max 10, power
        // 5): tick 1 gives height 10 and velocity 15; tick 2 gives 25, which is clamped to 10 with
        // velocity -5 and accel -3; tick 3 gives 5; tick 4 gives -3, which lands at 0 and ends the
        // jump.
        if (this.jumping) {
            this.jumpHeight = (short)(this.jumpHeight + this.jumpVelocity);
            this.jumpVelocity = (short)(this.jumpVelocity + this.jumpAccel);
            if (this.jumpHeight > this.jumpMax) {
                this.jumpHeight = (short)this.jumpMax;
                this.jumpVelocity = (short)(-this.jumpPower);
                this.jumpAccel = (short)(-1 * (this.jumpPower - 2));
            }
            if (this.jumpHeight <= 0) {
                this.jumpHeight = 0;
                this.jumping = false;
            }
        }
        // animState is recomputed on every tick, giving 6 while touching and 0 otherwise, so it
        // never keeps a value from an earlier tick.
        if (Config.isTouchingAt(this.posX, this.posY)) {
            this.touching = true;
            this.animState = 6;
        } else {
            this.touching = false;
            this.animState = 0;
        }
        this.updateEffects();
    }

    public final void drawOverlay(Graphics2 g) {
        if (this.script != null) {
            this.script.draw(g);
        }
    }

    public final void onEnd() {
        this.script = null;
    }

    public void draw(Graphics2 g) {
        this.drawStatus(g);
    }

    public final void drawStatus(Graphics2 g) {
        long remaining = this.deadUntil - GameUtil.nowMillis();
        if (remaining > 0L) {
            // Rounded-up half of the width, e.g. a width of 25 gives 25 - 12 = 13.
            int w = this.width - this.width / 2;
            g.setColor(0);
            int dx = 0;
            // Per-state horizontal nudge: state 3 gives -5, state 1 gives 2, states 0 and 2 give
            // 3, and any other state gives 0.
            if (this.state == 3) {
                dx = -5;
            }
            if (this.state == 1) {
                dx = 2;
            }
            if (this.state == 2) {
                dx = 3;
            }
            if (this.state == 0) {
                dx = 3;
            }
            g.fillRect(this.posX - w / 2 + dx, this.posY - this.getCount() + 10 - this.offsetY, w, 3);
            int fill;
            // Computed in long so that w * curHp cannot overflow int; maxHp must be nonzero. The
            // result is clamped to 1..w, e.g. w 13, curHp 500, maxHp 1000 gives 6.
            if ((fill = (int)((long)w * curHp / maxHp)) <= 0) {
                fill = 1;
            } else if (fill > w) {
                fill = w;
            }

            g.setColor(Resources.pickColor(Resources.hero.frame, this.frame, this.kind));
            // Coloured line one pixel high, inset by one pixel inside the three-pixel black bar,
            // hence the width fill - 2.
            g.fillRect(this.posX - w / 2 + 1 + dx, this.posY - this.height + 10 + 1 - this.offsetY, fill - 2, 1);
            // Label drawn centred on posX, 15 pixels above the bar's row.
            Fonts.base.drawText(g, label, this.posX, this.posY + 10 - (this.height + 15) - this.offsetY, 3, false);
        }
    }

    public final int getX() {
        return this.posX;
    }

    @Override
    public int getLayer() {
        return 0;
    }

    public final int getCoins() {
        return this.slot;
    }

    public int getMaxHealth() {
        return this.state;
    }

    public final int getTargetId() {
        return this.baseHp;
    }

    public int getCount() {
        return this.height;
    }

    @Override
    public int getScore() {
        return this.width;
    }

    @Override
    public final boolean isSolid() {
        return this.dead;
    }

    @Override
    public void onDeath() {
        this.dead = true;
    }

    public int getPower() {
        return this.flag;
    }

    public final void setFlag(int flag) {
        this.flag = (byte)flag;
    }

    public final boolean canMove() {
        return this.visible;
    }

    public final int getSlot() {
        return this.targetId;
    }

    public final byte getDirection() {
        return this.kind6;
    }

    public final int getLife() {
        return this.curHp;
    }

    public final int getArmor() {
        return this.maxHp;
    }

    public final int getKind() {
        return this.frame;
    }

    /**
     * The value becomes curHp, the numerator of the bar fill in drawStatus.
     */
    @Override
    public void onSignal(int curHp) {
        this.curHp = curHp;
    }

    public final void onTick(int value) {
        this.offsetY = (short)value;
    }

    public final int getState() {
        return this.offsetY;
    }

    /**
     * Starts the jump arc traced in update; the values put the peak at 10 and land the actor after
     * four ticks.
     */
    @Override
    public void onReset() {
        this.jumping = true;
        this.jumpHeight = 0;
        this.jumpVelocity = 10;
        this.jumpAccel = 5;
        this.jumpMax = 10;
        this.jumpPower = 5;
    }

    @Override
    public void onCollide(GameObject targetObj) {
        if (targetObj == null) {
            return;
        }
        // Difference from the other object scaled by 20, so even a one-pixel gap gives a push that
        // the loop below can halve.
        this.pushX = (short)((this.posX - targetObj.posX) * 20);
        this.pushY = (short)((this.posY - targetObj.posY) * 20);
        // Halves both axes with an arithmetic shift until each lies in -4..4, e.g. a gap of (3,
        // -1) gives (60, -20), then (30, -10), (15, -5), (7, -3) and finally (3, -2).
        while (this.pushX > 4 || this.pushY > 4 || this.pushX < -4 || this.pushY < -4) {
            this.pushX >>= 1;
            this.pushY >>= 1;
        }
    }

    @Override
    public void setPaused(boolean z) {
        this.paused = z;
    }

    /**
     * A null effect is ignored; otherwise the effect is placed at x, y and appended to effects.
     */
    public final void sendEvent(SkillEffect skillEffect, int x, int y) {
        if (skillEffect == null) {
            return;
        }
        skillEffect.posX = (short)x;
        skillEffect.posY = (short)y;
        this.effects.add(skillEffect);
    }

    public final void onEvent(int skillId, int loops, int flags) {
        SkillEffect effect = new SkillEffect(skillId, loops, flags);
        this.effects.add(effect);
    }

    public final void spawn(int skillId, int loops, int flags, long endTime) {
        SkillEffect e = new SkillEffect(skillId, loops, flags, endTime);
        this.effects.add(e);
    }

    /**
     * At most one effect per skillId is created here: an existing match only has its endTime
     * replaced and the other arguments are dropped.
     */
    public final void spawnFull(int newSkillId, int posX, int posY, long endTime, boolean unblockable, boolean paused, boolean isAttack, int extraEffectCount, byte fixedPos) {
        int size;
        if ((size = this.effects.size()) > 0) {
            for (int i = 0; i < size; ++i) {
                SkillEffect effect;
                if ((effect = (SkillEffect)this.effects.get(i)) != null && effect.skillId == newSkillId) {
                    effect.endTime = endTime;
                    return;
                }
            }
        }
        SkillEffect newEffect = new SkillEffect(newSkillId, endTime, unblockable, paused, isAttack, extraEffectCount);
        // The fixedPos byte is stored in loopDelay.
        newEffect.loopDelay = fixedPos;
        this.effects.add(newEffect);
    }

    public final void drawEffectsAbove(Graphics2 g, int i) {
        for (int j = 0; j < this.effectsBelow.size(); ++j) {
            SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effectsBelow.get(j)) != null) {
                skillEffect.drawParts(g);
            }
        }
        for (int l = 0; l < this.effects.size(); ++l) {
            SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effects.get(l)) != null) {
                int s = 0;
                // Vertical offset, applied only while isBusy(), taken from Resources.craftTabs
                // keyed by the effectId as a string. For value 1 it is 55 - getCount(), for value
                // 2 it is 27 - getCount()/2, and any other positive k gives 27 - getCount()/2 - k
                // (e.g. count 40 and k 5 give 2); zero, negative or a missing entry give 0. A
                // non-numeric entry throws NumberFormatException.
                if (this.isBusy()) {
                    String lineHeight;
                    if ((lineHeight = (String)Resources.craftTabs.get(new StringBuffer(String.valueOf(skillEffect.effectId)).toString())) != null) {
                        int k;
                        if ((k = Integer.parseInt(lineHeight)) == 1) {
                            s = 55 - this.getCount();
                        } else if (k == 2) {
                            s = 27 - this.getCount() / 2;
                        } else if (k > 0) {
                            s = 27 - this.getCount() / 2 - k;
                        }
                    }
                }
                skillEffect.drawFramePositioned(g, this.posX, this.posY + i + s);
            }
        }
    }

    /**
     * Second pass matching drawEffectsAbove: drawSecondaryParts for effectsBelow, then
     * drawSecondaryAt with the same craftTabs offset rule.
     */
    public final void drawEffectsBelow(Graphics2 g, int i) {
        for (int k = 0; k < this.effectsBelow.size(); ++k) {
            SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effectsBelow.get(k)) != null) {
                skillEffect.drawSecondaryParts(g, i);
            }
        }
        for (int s = 0; s < this.effects.size(); ++s) {
            SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effects.get(s)) != null) {
                int j = 0;
                if (this.isBusy()) {
                    String lineHeight;
                    if ((lineHeight = (String)Resources.craftTabs.get(new StringBuffer(String.valueOf(skillEffect.effectId)).toString())) != null) {
                        int l;
                        if ((l = Integer.parseInt(lineHeight)) == 1) {
                            j = 55 - this.getCount();
                        } else if (l == 2) {
                            j = 27 - this.getCount() / 2;
                        } else if (l > 0) {
                            j = 27 - this.getCount() / 2 - l;
                        }
                    }
                }
                skillEffect.drawSecondaryAt(g, this.posX, this.posY + i + j);
            }
        }
    }

    /**
     * Each effect is updated, and removed once it sets finished; effectsBelow is processed before
     * effects.
     */
    public final void updateEffects() {
        for (int i = 0; i < this.effectsBelow.size(); ++i) {
            SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effectsBelow.get(i)) != null) {
                skillEffect.update();
                if (skillEffect.finished) {
                    this.effectsBelow.remove(skillEffect);
                }
            }
        }
        for (int j = 0; j < this.effects.size(); ++j) {
            SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effects.get(j)) != null) {
                skillEffect.update();
                if (skillEffect.finished) {
                    this.effects.remove(skillEffect);
                }
            }
        }
    }

    public final void setFlags(byte state) {
        this.state = state;
    }

    /**
     * Looks up the unit with this id and kind 0 as the hitter. For obj kind 1 it also zeroes the
     * delay and clears the screen selection if obj was selected; kind 0 only takes the hit, and
     * any other kind is left alone.
     */
    public static void pickUp(GameObject obj, int id) {
        GameObject target = GameApp.screen.findUnitByIdAndKind((short)id, (short)0);
        if (obj.kind == 1) {
            obj.onHitBy(target);
            obj.setDelay(0);
            if (GameApp.screen.selectedUnit != null && obj.equals(GameApp.screen.selectedUnit)) {
                GameApp.screen.selectedUnit = null;
            }
        } else if (obj.kind == 0) {
            obj.onHitBy(target);
        }
    }

    @Override
    public boolean isAlive() {
        return this.solid;
    }

    public final void setMode(byte aiType) {
        this.order = aiType;
    }

    public final byte getMode() {
        return this.order;
    }

    /**
     * Returns false as soon as any effect has keepAlive set; an empty list counts as idle.
     */
    public boolean isIdle() {
        for (int i = 0; i < this.effects.size(); ++i) {
            SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effects.get(i)) != null) {
                if (skillEffect.keepAlive) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same scan as isIdle, but checking the fixedPos flag.
     */
    public final boolean isNotBlocking() {
        for (int i = 0; i < this.effects.size(); ++i) {
            SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effects.get(i)) != null) {
                if (skillEffect.fixedPos) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same scan, checking the flipped flag.
     */
    public final boolean isNotLocked() {
        for (int i = 0; i < this.effects.size(); ++i) {
            SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effects.get(i)) != null) {
                if (skillEffect.flipped) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void clearAll() {
        this.effects.clear();
        this.effectsBelow.clear();
    }

    @Override
    public int getId() {
        return 0;
    }

    public final boolean isHidden() {
        return this.busy;
    }

    /**
     * The value becomes maxHp, the divisor drawStatus uses for the bar fill.
     */
    public final void setLevel(int maxHp) {
        this.maxHp = maxHp;
    }

    public final void setHealth(int level) {
        this.level = level;
    }

    public final int getRank() {
        return this.power;
    }
}
