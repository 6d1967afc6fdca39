/*
 * Base class for on-screen units built on GameObject, holding stats, a shake animation, an
 * overhead health bar and two lists of SkillEffect. update is the per-tick step: it moves the
 * attached handler with the unit, advances the shake, rechecks the Collision area and then
 * advances both effect lists. The draw methods read that same state, and drawBars shows the bar
 * and name only while flashUntil lies in the future. The effect methods add to, refresh, scan and
 * clear the effects list.
 */
package game7;

public class Unit extends GameObject
{
    public short monsterId;
    public long lastUpdate;
    public short frameCount = 0;
    public short shakeOffset = 0;
    public short shakeVelocity;
    public short shakeRebound;
    /**
     * getMaxHp returns this default; the health bar divides by hpCap instead.
     */
    public int maxHp = 1000;
    public int offsetX;
    public int offsetY;
    public int attackBonus;
    public int might;
    /**
     * Overwritten on every update with 6 inside the Collision area and 0 outside it.
     */
    public int health;
    public short mode = -1;
    public long hpRegenTimer;
    public boolean dead = false;
    public byte hpRegenRate;
    public short spriteIndex = -1;
    public String name = "";
    public short icon;
    public short frame;
    public short frameTimer;
    public short height;
    public short width;
    public short radius;
    public short speed;
    public short yOffset;
    public short level;
    public short kind;
    public boolean selected;
    public boolean blocked;
    public byte state = -1;
    public byte stance;
    public byte type;
    public boolean shaking;
    public boolean active;
    public int hp;
    public int mp;
    public int hpCap;
    public int count;
    /**
     * drawBars draws only while Utils.now() is below this value.
     */
    private long flashUntil;
    public boolean visible = true;
    public byte rank = -1;
    public byte team;
    public boolean inArea;
    /**
     * These effects draw at their own offsets or as rows and are updated before the main list;
     * clearEffects empties both lists.
     */
    private ObjectList attachedEffects = new ObjectList();
    /**
     * Effects positioned relative to the unit; refreshEffect and the flag queries scan only this
     * list.
     */
    private ObjectList effects = new ObjectList();
    public boolean busy;
    public int shakeAccel;
    public int shakeMax;
    
    public void update() {
        // The handler follows the unit's position raised by its height and is dropped once it
        // reports finished, so drawExtra stops drawing it.
        if(this.handler!=null){
            this.handler.updatePosition(this.X, this.Y-this.height);
            if(this.handler.isFinished()){
                this.handler=null;
            }
        }
        
        // With startShake's values the offset goes to 10 (velocity 15), then to 25, which clamps
        // to 10 with velocity -5 and acceleration -3. It then goes to 5, then to -3, which ends
        // the shake at 0.
        if(this.shaking){
            this.shakeOffset+=this.shakeVelocity;
            this.shakeVelocity+=this.shakeAccel;
            if(this.shakeOffset>this.shakeMax){
                this.shakeOffset=(short)this.shakeMax;
                this.shakeVelocity=(short)(-1*this.shakeRebound);
                this.shakeAccel=(short)(-1*(this.shakeRebound-2));
            }
            if(this.shakeOffset<=0){
                this.shakeOffset=0;
                this.shaking=false;
            }
        }
        if(Collision.isInside(X, Y)){
            this.inArea=true;
            this.health=6;
        }else{
            this.inArea=false;
            this.health=0;
        }
        this.updateEffects();
    }
    
   
    public final void drawExtra(ScaledGraphics graphics){
        if(this.handler!=null){
            this.handler.draw(graphics);
        }
    }
    public final void clearTarget(){
        this.handler=null;
    }
    
    public void draw(ScaledGraphics g){
        this.drawBars(g);
    }
    
    /**
     * The bar is n = ceil(width/2) wide and moved by a per-type offset: -5 for type 3, 2 for type
     * 1, 3 for types 0 and 2. The fill is hp*n/hpCap, computed in long so the product can't
     * overflow, then clamped to 1..n. For example width 25, hp 500 and hpCap 1000 give n 13 and a
     * fill of 6. hpCap must be nonzero or the division throws ArithmeticException.
     */
    public final void drawBars(ScaledGraphics g){
        if(this.flashUntil-Utils.now()>0L){
            final int n=this.width-this.width/2;
            int offset=0;
            g.setColor(0);
            if(this.type==3){
                offset=-5;
            }
            if(this.type==1){
                offset=2;
            }
            if(this.type==2){
                offset=3;
            }
            if(this.type==0){
                offset=3;
            }
            g.fillRect(this.X-n/2+offset, this.Y-this.getHeight()+10-this.yOffset, n, 3);
            int fillWidth;
            if((fillWidth=(int)((long)n*this.hp/this.hpCap))<=0){
                fillWidth=1;
            }else if(fillWidth>n){
                fillWidth=n;
            }
            g.setColor(GameScreen2.getLevelColor((int)GameScreen2.player.icon, (int)this.icon, this.direction));
            // The fill starts one pixel inside the black frame and is two pixels narrower than
            // fillWidth.
            g.fillRect(this.X-n/2+1+offset, this.Y-this.height+10+1-this.yOffset, fillWidth-2, 1);
            Fonts.normal.drawString(g, this.name, this.X, this.Y + 10 - (this.height + 15) - this.yOffset, 3, false);
        }
    }
    
    public final int getPosX(){
        return this.X;
    }
    
    public final int getLevel(){
        return this.level;
    }
    
    public int getType(){
        return this.type;
    }
    
    public final int getMaxHp(){
        return this.maxHp;
    }
    
    public int getHeight(){
        return this.height;
    }
    
    public int getWidth(){
        return this.width;   
    }
    
    public final boolean isDead(){
        return this.dead;
    }
    
    public void kill(){
        this.dead=true;
    }
    
    public int getStance(){
        return this.stance;
    }
    
    public final void setStance(int i){
        this.stance=(byte)i;
    }
    
    public final boolean isBlocked(){
        return this.blocked;
    }
    
    public final int getMode(){
        return this.mode;
    }
    
    public final byte getState(){
        return this.state;
    }
    
    public final int getHp(){
        return this.hp;
    }
    
    public final int getMaxHpBar(){
        return this.hpCap;
    }
    
    public final int getIcon(){
        return this.icon;
    }
    public void setHp(final int hp) {
        this.hp = hp;
    }
    
    public final void setYOffset(final int yOffset) {
        this.yOffset = (short)yOffset;
    }
    
    public final int getYOffset() {
        return this.yOffset;
    }
    
    /**
     * Sets the values traced in update; calling it mid-shake restarts the cycle from offset 0.
     */
    public void startShake() {
        this.shaking = true;
        this.shakeOffset = 0;
        this.shakeVelocity = 10;
        this.shakeAccel = 5;
        this.shakeMax = 10;
        this.shakeRebound = 5;
    }
    
    /**
     * Scales the position difference by 20, cast to short so large gaps wrap, then halves both
     * parts until each lies in -4..4, keeping their ratio roughly. For example dx 3 and dy -1 give
     * 60,-20, then 30,-10, 15,-5, 7,-3 and 3,-2, since the shift rounds negatives down. A null
     * source leaves the offsets unchanged.
     */
    public void setOffsetFrom(final GameObject gameObject) {
        if (gameObject == null) {
            return;
        }
        this.offsetX = (short)((this.X - gameObject.X) * 20);
        this.offsetY = (short)((this.Y - gameObject.Y) * 20);
        // halve both components until they fit in -4..4
        while (this.offsetX > 4 || this.offsetY > 4 || this.offsetX < -4 || this.offsetY < -4) {
            this.offsetX >>= 1;
            this.offsetY >>= 1;
        }
    }
    public void setActive(final boolean active) {
        this.active = active;
    }
    
    /**
     * Coordinates are cut to short before the effect is appended to the main list.
     */
    public final void placeEffect(final SkillEffect effect, final int n, final int n2) {
        if (effect == null) {
            return;
        }
        effect.X = (short)n;
        effect.Y = (short)n2;
        this.effects.add(effect);
    }
    
    public final void addEffect(final int n, final int n2, final int n3) {
        final SkillEffect skillEffect = new SkillEffect(n, n2, n3);
        this.effects.add(skillEffect);
    }
    
    public final void addTimedEffect(final int n, final int n2, final int n3, final long n4) {
        final SkillEffect skillEffect = new SkillEffect(n, n2, n3, n4);
        this.effects.add(skillEffect);
    }
    
    // an existing effect with the same id only gets its end time refreshed
    public final void refreshEffect(final int n, final int n2, final int n3, final long n4, final boolean b, final boolean b2, final boolean b3, final int n5, final byte frame) {
        int size;
        if ((size = this.effects.size()) > 0) {
            for (int i = 0; i < size; ++i) {
                final SkillEffect skillEffect;
                // Matching is by effectId and stops at the first match, so only that effect's end
                // time changes and all other arguments are ignored.
                if ((skillEffect = (SkillEffect)this.effects.get(i)) != null && skillEffect.effectId == n) {
                    skillEffect.endTime = n4;
                    return;
                }
            }
        }
        // A new effect takes the end time, the three flags and n5, and frame becomes its
        // loopDelay.
        final SkillEffect skillEffect2 = new SkillEffect(n, n4, b, b2, b3, n5);
        skillEffect2.loopDelay = frame;
        this.effects.add(skillEffect2);
    }
    
    /**
     * A base unit has no bonus; the method is not final, so subclasses can return one.
     */
    public int getBonus(){
        return 0;
    }
    
    /**
     * Attached effects draw at their own offsets; each main effect draws mirrored at the unit's X
     * and at Y plus y plus a per-id offset. When usesEffectOffset() holds and
     * GameScreen2.bottomPanel maps the effect's id string to a number v, the offset is 55 - height
     * for v 1, 27 - height/2 for v 2, and 27 - height/2 - v for larger v. For example height 40
     * and v 5 give 2. A v of 0 or less, or no entry, gives 0. A non-numeric entry makes parseInt
     * throw NumberFormatException.
     */
    public final void drawEffectsTop(ScaledGraphics g, int y) {
        int baseY = y;
        int targetY;

        for (int i = 0; i < this.attachedEffects.size(); ++i) {
            final SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.attachedEffects.get(i)) != null) {
                skillEffect.drawAtOffset(g);
            }
        }
        for (int i = 0; i < this.effects.size(); ++i) {
            final SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effects.get(i)) != null) {
                targetY = 0;
                final String a;
                if (this.usesEffectOffset() && (a = (String)GameScreen2.bottomPanel.get(skillEffect.id + "")) != null) {
                    final int int1 = Integer.parseInt(a);
                    if (int1 == 1) {
                        targetY = 55 - this.getHeight();
                    }
                    else if (int1 == 2) {
                        targetY = 27 - this.getHeight() / 2;
                    }
                    else if (int1 > 0) {
                        targetY = 27 - this.getHeight() / 2 - int1;
                    }
                }
                skillEffect.drawMirrored(g, this.X , this.Y + baseY +targetY);
            }
        }
    }
    
    /**
     * Uses the same per-id offset lookup as drawEffectsTop, but attached effects draw as rows at
     * the y offset and main effects through drawSimple.
     */
    public final void drawEffectsBottom(ScaledGraphics g, int y) {
        int offset = y;
        int yOff;

        for (int i = 0; i < this.attachedEffects.size(); ++i) {
            final SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.attachedEffects.get(i)) != null) {
                skillEffect.drawRow(g, offset);
            }
        }
        for (int i = 0; i < this.effects.size(); ++i) {
            final SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effects.get(i)) != null) {
                yOff = 0;
                final String a;
                if (this.usesEffectOffset() && (a = (String)GameScreen2.bottomPanel.get(skillEffect.id + "")) != null) {
                    final int int1 = Integer.parseInt(a);
                    if (int1 == 1) {
                        yOff = 55 - this.getHeight();
                    }
                    else if (int1 == 2) {
                        yOff = 27 - this.getHeight() / 2;
                    }
                    else if (int1 > 0) {
                        yOff = 27 - this.getHeight() / 2 - int1;
                    }
                }
                skillEffect.drawSimple(g, this.X , this.Y + offset + yOff); 
            }
        }
    }
    
    /**
     * Attached effects update first; an effect that reports finished after its update is removed
     * from its list in the same pass.
     */
    public final void updateEffects() {
        for (int i = 0; i < this.attachedEffects.size(); ++i) {
            final SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.attachedEffects.get(i)) != null) {

                skillEffect.update();
                if (skillEffect.finished) {
                    this.attachedEffects.remove(skillEffect);
                }
            }
        }
        for (int i = 0; i < this.effects.size(); ++i) {
            final SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effects.get(i)) != null) {
                skillEffect.update();
                if (skillEffect.finished) {
                    this.effects.remove(skillEffect);
                }
            }
        }
    }
    
    public final void setType(final byte type) {
        this.type = type;
    }

    /**
     * Looks up the unit whose id is n cut to short. With direction 1 the object targets it,
     * switches to action 0 and stops being the world screen's target if it was. With direction 0
     * it only targets the unit; other directions do nothing.
     */
    public static void useItem(final GameObject gameObject, final int n) {
        final GameObject findUnit = GameCanvas.worldScreen.findUnit((short)n, 0);
        if (gameObject.direction == 1) {
            gameObject.setTarget(findUnit);
            gameObject.setAction(0);
            if (GameCanvas.worldScreen.target != null && gameObject.equals(GameCanvas.worldScreen.target)) {
                GameCanvas.worldScreen.target = null;
            }
            return;
        }
        if (gameObject.direction == 0) {
            gameObject.setTarget(findUnit);
        }
    }
    
    public boolean isVisible() {
        return this.visible;
    }
    
    public final void setRank(final byte rank) {
        this.rank = rank;
    }
    
    public final byte getRank() {
        return this.rank;
    }
    
    /**
     * Returns false as soon as any effect in the main list is repeatable, and an empty list counts
     * as idle; the size is read once before the scan.
     */
    public boolean isIdle() {
        for (int i = 0, size = this.effects.size(); i < size; ++i) {
            final SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effects.get(i)) != null && skillEffect.repeatable) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Same scan as isIdle, keyed on fadeOut.
     */
    public final boolean hasNoBlockX() {
        for (int i = 0, size = this.effects.size(); i < size; ++i) {
            final SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effects.get(i)) != null && skillEffect.fadeOut) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Same scan as isIdle, keyed on stopOnEnd.
     */
    public final boolean hasNoBlockY() {
        for (int i = 0, size = this.effects.size(); i < size; ++i) {
            final SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effects.get(i)) != null && skillEffect.stopOnEnd) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Empties both lists at once, so the dropped effects get no final update.
     */
    public final void clearEffects() {
        this.effects.clear();
        this.attachedEffects.clear();
    }
    
    /**
     * A base unit has no range; subclasses can override this.
     */
    public int getRange() {
        return 0;
    }
    
    public final boolean isBusy() {
        return this.busy;
    }
   
    /**
     * Writes hpCap, the bar's denominator that getMaxHpBar returns; maxHp and getMaxHp stay
     * unchanged.
     */
    public final void setMaxHp(final int hpCap) {
        this.hpCap = hpCap;
    }
    
    public final void setCount(final int count) {
        this.count = count;
    }
    public final int getKind() {
        return this.kind;
    }
}
