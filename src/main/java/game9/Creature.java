/*
 * Game unit built on Entity that carries combat stats, a jump arc, an HP bar with a name label,
 * and two lists of attached effects. tick is the per-frame step: it places and advances the
 * animator, steps the jump, sets inRange from Bounds, then ticks and prunes effects. Drawing is
 * split between draw (the HP bar), drawOverlay (the animator) and the two drawEffects variants,
 * which paint the back list before the front one. Only the front list is searched by
 * addOrRefreshEffect and by the isIdle and isClear checks.
 */
package game9;

public class Creature extends Entity {

    public short walkSpeed;

    public long lastActionTime;

    public short hitCount;

    public short jumpOffset;

    public short jumpVelocity;

    public short jumpPower;

    public int maxHp;

    public int knockX;

    public int knockY;

    public int exp;

    public int gold;

    public int animFrame;

    public short targetId;

    public long deadTime;

    public boolean dead;

    public byte level;

    public short skillId;

    public String displayName;

    public short imageId;

    public short armor;

    public short defense;

    public short height;

    public short width;

    public short attackSpeed;

    public short shadowX;

    public short shadowY;

    public short ownerId;

    public short rank;

    public boolean active;

    public boolean attackable;

    public byte type;

    public byte direction;

    public short state;

    public boolean jumping;

    public boolean visible;

    public int hp;

    public int mp;

    public int hpBarMax;

    public int shieldValue;

    public boolean movable;

    public byte camp;

    public byte subType;

    public boolean inRange;

    public boolean completed;

    public int jumpAccel;

    public int jumpMax;

    /**
     * The HP bar and name are drawn only while the current time is before this value.
     */
    private long expireTime;

    private ObjectList backEffects;

    private ObjectList frontEffects;

    /**
     * targetId, type, skillId and camp start at -1, and maxHp starts at 1000 while hp and hpBarMax
     * stay 0, so hpBarMax must be set before the HP bar draws.
     */
    public Creature() {
        hitCount = 0;
        jumpOffset = 0;
        maxHp = 1000;
        targetId = (short)-1;
        dead = false;
        type = (byte)-1;
        skillId = (short)-1;
        movable = true;
        camp = (byte)-1;
        displayName = "";
        backEffects = new ObjectList();
        frontEffects = new ObjectList();
    }
    
    public void tick() {
        // The animator is placed at the unit's top (posY minus height) each frame and dropped once
        // advance returns true; onResume also drops it.
        if(animator != null) {
            animator.setPosition(posX, posY - height);
            if(animator.advance()) animator = null;
        }
        // Offset rises by velocity and velocity by accel each tick; passing jumpMax clamps the
        // offset and turns it into a fall with velocity -jumpPower and accel -(jumpPower-2). With
        // onDeath's values (velocity 10, accel 5, max 10, power 5) the offsets are 10, then 25
        // clamped to 10 with velocity -5 and accel -3, then 5, then -3, which ends the jump at 0.
        if(jumping) {
            jumpOffset += jumpVelocity;
            jumpVelocity += jumpAccel;
            if(jumpOffset > jumpMax) {
                jumpOffset = (short) jumpMax;
                jumpVelocity = (short) -jumpPower;
                jumpAccel = (short) (-1 * (jumpPower - 2));
            }
            if(jumpOffset <= 0) {
                jumpOffset = 0;
                jumping = false;
            }
        }
        if(Bounds.contains(posX, posY)) {
            inRange = true;
            animFrame = 6;
        } else {
            inRange = false;
            animFrame = 0;
        }
        updateEffects();
    }

    public final void drawOverlay(ScaledGraphics graphics) {
        if (animator != null) {
            animator.draw(graphics);
        }
    }

    public final void onResume()
    {
        animator = null;
    }

    public void draw(ScaledGraphics graphics)
    {
        drawHpBar(graphics);
    }

    public final void drawHpBar(ScaledGraphics graphics) {
        if (expireTime - GameUtil.nowMillis() > 0L) {
            int j;
            // Bar width is half of width rounded up, so 31 gives 16; state picks a horizontal
            // nudge of -5 for 3, +2 for 1 and +3 for 0 or 2.
            int l = (j = width - width / 2);
            graphics.setColor(0);
            int k = 0;
            if(state == 3) {k -= 5;}
            if(state == 1) {k += 2;}
            if(state == 2) {k += 3;}
            if(state == 0) {k += 3;}
            // Black backing 3 pixels high; it and the name are lifted by shadowY.
            graphics.fillRect(posX - l / 2 + k, posY - getHeight() + 10 - shadowY, j, 3);
            // The product is taken in long so a large hp cannot overflow, and an hpBarMax of 0
            // would throw ArithmeticException. Example: width 16, hp 250, hpBarMax 1000 gives 4.
            int i1 = 0;
            // filled part of the bar, clamped to 1..full width
            l = (i1 = (int) ((long) j * (long) hp / hpBarMax)) <= 0 ? 1 : i1 > j ? j : i1;
            // The fill colour is whatever GameScreen.drawUnitIcon returns for the player's
            // imageId, this unit's imageId and layer.
            graphics.setColor(GameScreen.drawUnitIcon((int) GameScreen.player.imageId, (int) imageId, layer));
            // The fill sits one pixel inside the backing and is 2 pixels shorter than the computed
            // length.
            graphics.fillRect(posX - j / 2 + 1 + k, (posY - height + 10) + 1 - shadowY, l - 2, 1);
            Font.textRenderer.drawText(graphics, displayName, posX, (posY + 10) - (height + 15) - shadowY, 3, false);
            return;
        }
    }
    
    public final int getX() {
        return posX;
    }
    
    public final int getOwnerId() {
        return ownerId;
    }
    
    public int getState2() {
        return state;
    }
    
    public final int getMaxHp() {
        return maxHp;
    }
    
    public int getHeight() {
        return height;
    }
    
    public int getWidth() {
        return width;
    }
    
    public final boolean isDead3() {
        return dead;
    }
    
    /**
     * Marks the unit dead; isDead3 reads the same flag.
     */
    public void onPause() {
        dead = true;
    }
    
    public int getDirection() {
        return direction;
    }
    
    public final void setDirection(int dir) {
        direction = (byte) dir;
    }
    
    public final boolean isAttackable() {
        return attackable;
    }
    
    public final int getTargetId() {
        return targetId;
    }
    
    public final byte getType() {
        return type;
    }
    
    public final int getHp() {
        return hp;
    }
    
    public final int getHpBarMax() {
        return hpBarMax;
    }
    
    public final int getImageId() {
        return imageId;
    }
    
    public void setHp(int p) {
        hp = p;
    }
    
    /**
     * setFrame and getState both use shadowY, the same value that lifts the HP bar and name.
     */
    public final void setFrame(int f) {
        shadowY = (short) f;
    }
    
    public final int getState() {
        return shadowY;
    }
    
    /**
     * Starts a short hop whose arc tick then steps through.
     */
    public void onDeath()
    {
    	jumping = true;
        jumpOffset = 0;
        jumpVelocity = 10;
        jumpAccel = 5;
        jumpMax = 10;
        jumpPower = 5;
    }
    
    public void onCollide(Entity b) 
    {
        if(b == null) {
            return;
        }
        // Knock-back is the position difference times 20, cast to short, then halved by arithmetic
        // shift until both parts fit -4..4. A difference of (3, -1) gives (60, -20), then (30,
        // -10), (15, -5), (7, -3) and (3, -2). A null partner leaves the previous knock unchanged.
        knockX = (short)((posX - b.posX) * 20);
        knockY = (short)((posY - b.posY) * 20);
        // scale the push-back vector down into the -4..4 range
        while(knockX > 4 || knockY > 4 || knockX < -4 || knockY < -4) {
            knockX >>= 1;
            knockY >>= 1;
        }
    }
    
    public void setVisible(boolean vis) {
        visible = vis;
    }
    
    /**
     * Moves the given effect to x, y and appends it to the front list; null is ignored.
     */
    public final void placeEffect(Effect et, int x, int y) {
        if(et == null) {return;}
        et.posX = (short) x;
        et.posY = (short) y;
        frontEffects.add(et);
    }
    
    public final void addEffect(int id, int x, int y) {
        Effect et = new Effect(id, x, y);
        frontEffects.add(et);
    }
    
    public final void addTimedEffect(int id, int x, int y, long ts) {
        Effect et = new Effect(id, x, y, ts);
        frontEffects.add(et);
    }

    /**
     * If a front effect whose effectId equals effItem exists, only its endTime is set to ts before
     * returning; otherwise a new effect is built and given loopDelay byte3. Null slots are
     * skipped.
     */
    public final void addOrRefreshEffect(int effItem, int effID, int effType, long ts, boolean b1, boolean b2, boolean b3, int x, byte byte3) {
        int s = frontEffects.size();
        if(s > 0) {
            for(int i = 0; i < s; i++) {
                Effect et;
                if((et = (Effect)frontEffects.get(i)) == null) {continue;}
                if(et.effectId == effItem) {
                    et.endTime = ts;
                    return;
                }
            }
        }
        Effect et2 = new Effect(effItem, ts, b1, b2, b3, x);
        et2.loopDelay = byte3;
        frontEffects.add(et2);
    }
    
    public int getBaseDefense2() {
        return 0;
    }
    
    /**
     * Back effects draw at their own position; front ones draw at posX and at posY plus y plus z.
     */
    public final void drawEffects(ScaledGraphics g, int y) {
        int i;
        for(i = 0; i < backEffects.size(); i++) {
            Effect e;
            if((e = (Effect)backEffects.get(i)) == null) {continue;}
            e.drawAt(g);
        }
        for(i = 0; i < frontEffects.size(); i++) {
            Effect e;
            if((e = (Effect)frontEffects.get(i)) == null) {continue;}
            int z = 0;
            String h;
            // some effects are shifted vertically according to a per-effect table entry
            if(isFlying() && (h = (String) GameScreen.ekGuild.get(e.dataId + "")) != null) {
                // For a flying unit whose effect dataId has an entry in GameScreen.ekGuild, the
                // parsed entry sets z: 1 gives 55 - height, 2 gives 27 - height/2, any other
                // positive n gives 27 - height/2 - n, and zero or a negative value keeps 0. With
                // height 40 these are 15, 7, and 2 for n = 5. A non-numeric entry makes parseInt
                // throw NumberFormatException.
                int assId;
                if((assId = Integer.parseInt(h)) == 1) {
                    z = 55 - getHeight();
                } else if(assId == 2) {
                    z = 27 - getHeight() / 2;
                } else if(assId > 0) {
                    z = 27 - getHeight() / 2 - assId;
                }
            }
            e.drawLayer(g, posX, posY + y + z);
        }
    }
    
    /**
     * Same two-pass order and flying offset as drawEffects, but back effects use drawFrameAlt with
     * y and front ones use drawLayerB.
     */
    public final void drawEffectsOffset(ScaledGraphics g, int y) {
        int i;
        for(i = 0; i < backEffects.size(); i++) {
            Effect e;
            if((e = (Effect)backEffects.get(i)) == null) {continue;}
            e.drawFrameAlt(g, y);
        }
        for(i = 0; i < frontEffects.size(); i++) {
            Effect e;
            if((e = (Effect)frontEffects.get(i)) == null) {continue;}
            int z = 0;
            String h;
            if(isFlying() && (h = (String) GameScreen.ekGuild.get(e.dataId + "")) != null) {
                int assId;
                if((assId = Integer.parseInt(h)) == 1) {
                    z = 55 - getHeight();
                } else if(assId == 2) {
                    z = 27 - getHeight() / 2;
                } else if(assId > 0) {
                    z = 27 - getHeight() / 2 - assId;
                }
            }
            e.drawLayerB(g, posX, posY + y + z);
        }
    }
    
    /**
     * Ticks each non-null effect in both lists and removes those whose finished flag is set after
     * the tick.
     */
    public final void updateEffects() {
        int i;
        for(i = 0; i < backEffects.size(); i++) {
            Effect e;
            if((e = (Effect)backEffects.get(i)) == null) {continue;}
            e.tick();
            if(e.finished) {backEffects.remove(e);}
        }
        for(i = 0; i < frontEffects.size(); i++) {
            Effect e;
            if((e = (Effect)frontEffects.get(i)) == null) {continue;}
            e.tick();
            if(e.finished) {frontEffects.remove(e);}
        }
    }
    
    public final void setState(byte s) {
        state = s;
    }
    
    /**
     * Looks up unit i in the game menu and attaches einfo to it. Layer 1 also resets the status to
     * 0 and clears the menu selection if einfo was the selected unit, layer 0 only attaches, and
     * other layers do nothing.
     */
    public static void useItem(Entity einfo, int i) {
        Entity se2;
        se2 = MainCanvas.gameMenu.findUnitById((short) i, 0);
        if(einfo.layer == 1) {
            einfo.attachTo(se2);
            einfo.setStatus(0);
            if(MainCanvas.gameMenu.selectedUnit != null && einfo.equals(MainCanvas.gameMenu.selectedUnit)) {MainCanvas.gameMenu.selectedUnit = null;}            
        } else if(einfo.layer == 0) {einfo.attachTo(se2);}
    }
    
    public boolean isMovable() {
        return movable;
    }
    
    public final void setCamp(byte c) {
        camp = c;
    }
    
    public final byte getCamp() {
        return camp;
    }
    
    /**
     * True unless a front effect has visibleFlag set; back effects are not checked, and an empty
     * list gives true.
     */
    public boolean isIdle()
    {
        int i;
        for(i = 0; i < frontEffects.size(); i++) {
            Effect ef;
            if((ef = (Effect)frontEffects.get(i)) == null) {continue;}
            if(ef.visibleFlag) {
                return false;
            }
        }
		return true;
    }
    
    /**
     * Same scan as isIdle, but on fixedFlag; isClearY does the same on solidFlag.
     */
    public final boolean isClearX() {
        int i;
        for(i = 0; i < frontEffects.size(); i++) {
            Effect ef;
            if((ef = (Effect)frontEffects.get(i)) == null) {continue;}
            if(ef.fixedFlag) {
                return false;
            }
        }
        return true;
    }
    
    public final boolean isClearY() {
        int i;
        for(i = 0; i < frontEffects.size(); i++) {
            Effect ef;
            if((ef = (Effect)frontEffects.get(i)) == null) {continue;}
            if(ef.solidFlag) {
                return false;
            }
        }
        return true;
    }
    
    public final void clearEffects() {
        frontEffects.clear();
        backEffects.clear();
    }
    
    public int getBaseDefense() {
        return 0;
    }
    
    public final boolean isFinished() {
        return completed;
    }
    
    public final void setHpBarMax(int i) {
        hpBarMax = i;
    }
    
    public final void setShieldValue(int i) {
        shieldValue = i;
    }
    
    public final int getRank() {
        return rank;
    }
}
