/*
 * Extends Monster2 with a byte-driven attack animation and the drawing and hit-reaction logic for
 * monsters. advanceAnimation reads one pose index per call from animation data in
 * GameScreen2.overlay; once every row has played it returns to stance 0 and fires callback.
 * updateAttack calls it until attackCount exceeds 2. draw finds the monster's frames in
 * LevelDef.table by monsterTypeId and layers status icon, marker, underlay, base image, body,
 * overlay, logo and effects, while reactToHit resets all animation counters and fires callback.
 */
package game7;

public class Monster extends Monster2 {
    /**
     * Triggered when an attack animation finishes and on each reactToHit that gets past stance 12.
     */
    public SkillEffect callback;
    public boolean waiting;
    public boolean attacking;
    public int frameIndex;
    /**
     * frameIndex picks a row of the animation data and byteOffset a byte within it; both go back
     * to 0 at the end of a combo.
     */
    public int byteOffset;

    public Monster(){
    new ObjectList();
    }
    public Monster(int level) {
        super(level);
        new ObjectList();
    }

    public void update(){
     super.update();
    }

    /**
     * Gọi liên tục liên tiếp cho đến khi hết frame của 1 đòn đánh
     */
    public void advanceAnimation() {
        // Animation data is keyed by the decimal string of Monster2.getRadius(); if nothing is
        // stored under that key, nothing advances.
        short id = Monster2.getRadius();
        AnimData anim;
        if( (anim = (AnimData) GameScreen2.overlay.get(String.valueOf(id)))!=null){
        byte[][] ab = anim.frames;
        if(orientation==1){
            ab = anim.mirroredFrames;
        }
            byte[] b = ab[frameIndex];
            animIndex = b[byteOffset];
            // With rows {4,5} and {6}, successive calls give 4, 5 and then 0: the third call reads
            // 6, but finding both the row and the last row used up, it overwrites that with 0 and
            // sets stance 0 in the same call.
            byteOffset++;

            //kiem tra xem da het frame nay chua
            if (byteOffset > b.length-1) {
                frameIndex++;
                byteOffset = 0;
                
                //kiem tra xem da het combo animation nay chua
                if (frameIndex > ab.length-1) {
                    frameIndex = 0;
                    animIndex = 0;
                    stance = 0;
                    if (callback != null) {
                        callback.trigger();
                    }
                }
            }
         
        }
    }

    public void updateAttack() {
        stateTimer++;
        // After more than two attacks the monster returns to stance 0 without advancing the
        // animation; stateTimer still counts.
        if(attackCount > 2){
        stance = 0;
        return;
        }
        advanceAnimation();
    }

    public final void draw(ScaledGraphics g) {
        // Stance 8 hides the monster only once stunTime has run out; invisible monsters are never
        // drawn.
        if(stance ==8&&stunTime<=0)
        return;
        if(!visible)
        return;
        ObjectList frameList1 = new ObjectList();
        LevelDef obj = (LevelDef)LevelDef.table.get(new StringBuffer().append(monsterTypeId).toString());
        if (obj != null) {
            frameList1 = obj.getFrames();
        }
        // A type with no frames in LevelDef.table draws nothing, not even the selection marker.
        if (frameList1.size() == 0)
        {
            return;
        }
        try {
            drawStatusIcon(g);
            Frame frame = null;
            byte animIdx = 0;
            frame = (Frame)frameList1.get(0);
                     
            if (frame != null) {
                animIdx = frame.imageIndex;
               //neu quai dang duoc chon thi ve thanh tren dau
                if(GameCanvas.worldScreen.selectedUnit!=null && equals(GameCanvas.worldScreen.selectedUnit)){
                // The marker is a 36x14 strip of imgArrow, row chosen by markerFrame, drawn just
                // below the position when this monster is the selected unit.
                g.drawRegion(GameScreen2.imgArrow,0, markerFrame * 14, 36, 14, 0, posX, posY + 7, 3);
                }
                drawUnderlay(g, getBonus());
                LevelDef obj1;
                if ((obj1 = (LevelDef)LevelDef.table.get(new StringBuffer().append(monsterTypeId).toString())) != null) {
                    // Body size is copied from the first frame only while either dimension is
                    // still 0.
                    if(sizeY==0||sizeX==0){
                    sizeY = frame.sizeY;
                    sizeX = frame.sizeX;
                    }
                    byte frameNum = stance;
                    // When flipped, stance 9 uses the row of stance 0.
                    if(stance == 9&&flipped)
                        frameNum = 0;
                    if (animIdx > -1) {
                        byte[] offsets = frame.getOffsets(frame.getFrameId(animIndex, frameNum, orientation));
                        // NPCs show the base image whenever alive; other monsters show it only
                        // when alive and showLogo is off.
                        if(isNpc()){
                        if(isAlive())
                        g.drawImage(GameScreen2.bImages[animIdx], posX + drawOffsetX + offsets[0], (posY - elevation + drawOffsetY + shakeOffset) + offsets[1], 0);
                        }
                        else{
                        if(!showLogo&&isAlive()){
                        g.drawImage(GameScreen2.bImages[animIdx], posX + drawOffsetX + offsets[0], (posY - elevation + drawOffsetY + shakeOffset) + offsets[1], 0);
                        }}                              
                    }
                    if(isAlive()){
                    // In stance 3, animIndex goes straight to frame.draw as the frame id instead
                    // of through getFrameId; an error there is caught so the rest of the monster
                    // still draws.
                    if (frameNum != 3) {
                        frame.draw(g, frame.getFrameId(animIndex, frameNum, orientation), posX+drawOffsetX, posY - elevation + drawOffsetY - bodyLift + shakeOffset, facingX, obj1.getVariant());
                    } else {
                            try {
                               frame.draw(g,animIndex, posX+drawOffsetX, posY - elevation + drawOffsetY - bodyLift + shakeOffset, facingX, obj1.getVariant());
                            } catch (Exception err) {
                                new StringBuffer("LOI NE ").append(animIndex).append(". Trang thai : ").append(frameNum).toString();
                            }
                    }}
                }
            }
            drawOverlay(g,getBonus());

            if(showLogo&& !isNpc()){
               // The logo strip's row shifts by 40 when the stance is non-zero and direction is
               // neither 0 nor 1, and alternates between 0 and 20 every two frames.
               g.drawRegion(GameScreen2.imgLogo,0,((stance != 0&&direction!=1&&direction!=0) ? 40 : 0) + GameCanvas.frameCount / 2 % 2 * 20, 44, 20, 0, posX + 0, posY, 3);
            }
            drawEffects(g);
        } catch(Exception ex) {
            // Any failure is logged with weaponId and monsterTypeId instead of ending the frame.
            Utils.log(" loi ne monster: " + weaponId +" > "+ monsterTypeId +" >> " + ex.toString());
        }
    }

    public final void advanceFrame() {
        if (this.stance != 3) {
            ObjectList frameList1 = new ObjectList();
            LevelDef obj = (LevelDef)LevelDef.table.get(new StringBuffer().append(monsterTypeId).toString());
            if (obj != null) {
                frameList1 = obj.getFrames();
            }
            Frame frame = null;
            if (frameList1.size() > 0) {
                frame = (Frame)frameList1.get(0);
                byte state = stance;
                if(flipped)
                    state = 0;
                // animIndex wraps modulo the length of the sequence for the current stance and
                // orientation, and flipped monsters use the stance 0 sequence; nothing changes in
                // stance 3 or when there are no frames.
                animIndex = (byte) ((animIndex + 1) % frame.getSequence(state, orientation).frames.length);
            }
        }
    }

    public void reactToHit(int indexGo) {
        visible =true;
        if(stance==12)
            return;
        // neu con mau thi an dan
        if(hp > 0||hp==-2){
            if(attackType == 1){
                returnX = posX;
                returnY = posY;
                stance = 11;
            }
            else if(attackType ==0){
                stance = 6;
                // Each chase coordinate lands 16 px to one side of the target, each axis settled
                // by its own randomInt(10) < 5 test.
                this.chaseX = (short) (((GameObject) targetObj).posX + (MathUtil2.randomInt(10) < 5 ? 16 : -16));
                this.chaseY = (short) (((GameObject) targetObj).posY + (MathUtil2.randomInt(10) < 5 ? 16 : -16));
            }else{
                stance =3;
            }

        }
        // Whatever the branches chose, stance ends as 3 and attackRange stores indexGo; resetting
        // frameIndex, byteOffset and animIndex makes the next advanceAnimation start from the
        // first byte.
        stance = 3;
        this.attackRange = (short) indexGo;
        frameIndex = 0;
        attacking = false;
        animIndex = 0;
        byteOffset= 0;
        waiting = false;
       
        if(callback!=null)
            callback.trigger();

        knockY = 0;
        knockX = 0;
        stateTimer =0;
        attackCount = 0;
    }
}
