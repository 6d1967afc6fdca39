/*
 * Runs one skill effect whose behaviour is chosen by the effectType byte passed to a constructor.
 * The constructor copies the targets, and initialize then either fires everything at once and sets
 * finished, or prepares state that update advances once per tick. The ticked types are a
 * lift-and-strike (5), a jump-and-slam (4), a chasing projectile (3), an aerial multi-strike
 * ending in a dive (2), a dash along a waypoint trail (0) and a bouncing drop (10). draw renders
 * only types 0, 3, 4 and 10. The moving types shift the owner's position, yOffset, stance and
 * enabled flag and put them back when they end.
 */
package game7;

public final class SkillEffect2 extends FloatingText
{



    /**
     * speed29 is the per-tick step length for the moving types. angle, deltaX and deltaY keep the
     * last heading computed toward the target.
     */
    private int speed29,angle,deltaX,deltaY;
    /**
     * Type 0 waypoints, one per remaining target and in the same order, removed together with that
     * target.
     */
    private ObjectList trail;
    private Actor2 currentPoint;
    private int targetX,targetY;
    private SkillEffect sprite;
    /**
     * For type 0, repeatCount starts at the initial target count and caps how many damage numbers
     * are shown.
     */
    private byte repeatCount, effectType;
    private short animId;
    /**
     * frameIndex selects a row of a vertically stacked image strip. originX and originY keep the
     * owner's start for type 0, which returns it there. arrivedCount counts type 0 arrivals
     * against totalCount.
     */
    private int frameIndex, countdown, originX, originY, totalCount, arrivedCount;
    public int pathIndex;
    /**
     * verticalSpeed is the fall speed for type 10 and the drop height for type 5. delayTicks
     * pauses type 2 between strikes.
     */
    private int verticalSpeed, delayTicks;
    private ObjectList targets;

    private Player owner;
    /**
     * moving marks type 2's final dive, and returning marks the descent phase of types 4 and 5.
     * ended2 lets type 4 add its landing object only once.
     */
    private boolean moving,ended2,returning;

    /**
     * dirX and dirY are indexed by the owner's type (0 to 3), slotX and slotY by missile slot, and
     * each slotAngles row gives missile angles for one owner type.
     */
    private static byte[] dirX,dirY,slotX,slotY;
    private static short[][] slotAngles;

    private int progress, acceleration, cycleIndex, offsetX;
    /**
     * cycleFrames holds the draw transforms that type 10 cycles through while rising. slotDeltas
     * holds the x shifts used when type 0 duplicates a lone target.
     */
    private int[] cycleFrames=new int[]{0, 5, 3, 6}, slotDeltas=new int[]{-10, 0, 10, 0};

    static {
        // The lookup tables are built when the class loads. After clears they are null, so
        // cinitclone must run again before a type 1 effect is built.
        Static.regClass(64);
        cinitclone();
    }

    /**
     * The targets are copied into a fresh list, so the removals made while the effect runs never
     * touch the caller's list.
     */
    public SkillEffect2(Player s, ObjectList data, byte n)
    {
        trail = new ObjectList();
        posX5 = s.posX;
        posY4 = s.posY;
        owner = s;
        targets = new ObjectList();
        for (int i = 0; i < data.size(); i++)
        {
            targets.add((GameObject) data.get(i));
        }
        effectType = n;
        initialize();
    }

    /**
     * Like the other constructor, but also keeps per-arrival damage values for type 0, which
     * update reads cyclically.
     */
    public SkillEffect2(Player s, ObjectList data, byte n, int[] offsets)
    {
        trail = new ObjectList();
        posX5 = s.posX;
        posY4 = s.posY;
        owner = s;
        targets = new ObjectList();
        for (int i = 0; i < data.size(); i++)
        {
            targets.add((GameObject) data.get(i));
        }
        effectType = n;
        this.offsets = offsets;
        initialize();
    }

    /**
     * Types that act immediately set finished here, so update returns at once for them. The other
     * types only store their starting state.
     */
    private void initialize()
    {
        int i;
        switch (effectType)
        {
        // The selected unit, if it is among the targets, or otherwise the first target, becomes
        // sourceUnit and leaves the list. update then lifts and strikes only the remaining
        // targets.
        case 5:
            if(GameCanvas.worldScreen.selectedUnit!=null){
                for(i=0; i<targets.size(); i++){
                    final GameObject obj;
                    if((obj=(GameObject)targets.get(i))!=null&&obj.equals(GameCanvas.worldScreen.selectedUnit)) {
                        sourceUnit = obj;
                        targets.remove(obj);
                        break;
                    }
                }
            } else {
                final GameObject obj = (GameObject)targets.get(0);
                if(obj!=null){
                    sourceUnit = obj;
                    targetX = ((GameObject)sourceUnit).posX;
                    targetY = ((GameObject)sourceUnit).posY;
                    targets.remove(obj);
                }
            }
            owner.type=Trig.direction(owner, sourceUnit);
            // The lift speed starts at 40 and is halved every tick; update traces the resulting
            // heights.
            speed29 = 40;
            progress = 0;
            acceleration = 10;
            countdown = 3;
            return;
        case 4:
            // The owner stays disabled until it has spent countdown ticks on the ground after the
            // jump.
            owner.enabled = false;
            countdown = 10;
            animId = 47;
            return;
        case 3:
            // The projectile heads first for the selected unit if it is a target, otherwise for
            // the first target. update visits the rest in list order.
            animId = 18;
            speed29 = 20;
            if(GameCanvas.worldScreen.selectedUnit!=null){
                for(i=0; i<targets.size(); i++){
                    final GameObject obj;
                    if((obj=(GameObject)targets.get(i))!=null&&obj.equals(GameCanvas.worldScreen.selectedUnit)) {
                        sourceUnit = obj;
                        targetX = ((GameObject)sourceUnit).posX;
                        targetY = ((GameObject)sourceUnit).posY;
                        targets.remove(obj);
                        return;
                    }
                }
            } else {
                final GameObject obj = (GameObject)targets.get(0);
                if(obj!=null){
                    sourceUnit = obj;
                    targetX = ((GameObject)sourceUnit).posX;
                    targetY = ((GameObject)sourceUnit).posY;
                    targets.remove(obj);
                    return;
                }
            }
            return;
        case 2:
            if(GameCanvas.worldScreen.selectedUnit!=null){
                for(i=0; i<targets.size(); i++){
                    final GameObject obj;
                    if((obj=(GameObject)targets.get(i))!=null&&obj.equals(GameCanvas.worldScreen.selectedUnit)) {
                        sourceUnit = obj;
                        targetX = ((GameObject)sourceUnit).posX;
                        targetY = ((GameObject)sourceUnit).posY;
                        targets.remove(obj);
                        break;
                    }
                }
            } else {
                final GameObject obj = (GameObject)targets.get(0);
                if(obj!=null){
                    sourceUnit = obj;
                    targetX = ((GameObject)sourceUnit).posX;
                    targetY = ((GameObject)sourceUnit).posY;
                    targets.remove(obj);
                }
            }
            if(sourceUnit!=null){
                // jump next to the target, on the side facing the owner
                ((GameObject)owner).posY=((GameObject)sourceUnit).posY;
                ((GameObject)owner).posX+=(((GameObject)sourceUnit).posX>((GameObject)owner).posX?-80:80);
                // The facing is computed from the owner's position after the 80-pixel shift, so it
                // always points toward the target.
                owner.type=(short)(((GameObject)sourceUnit).posX>((GameObject)owner).posX?3:2);
                owner.setYOffset(60);
                speed29 = 20;
            } else {
                // With no usable first target the effect ends here, and update has nothing to run.
                finished=true;
            }
            return;
        case 12:
            for(i=0; i<targets.size(); i++){
                final GameObject obj;
                if((obj=(GameObject)targets.get(i))!=null){
                    // Each non-null target gets its own area effect, which starts from the owner's
                    // position.
                    GameScreen2.addAreaEffect(((GameObject)owner).posX,((GameObject)owner).posY,owner, obj, 0, 80, 81, 82,53,0,20);
                }
            }
            finished=true;
            return;
        case 16:
        case 18:
            for(i=0; i<targets.size(); i++){
                final GameObject obj;
                if((obj=(GameObject)targets.get(i))!=null){
                    // Type 18 places a timed effect 200 pixels left of each target, while type 16
                    // applies effect 13 with argument -96.
                    if(effectType==18){
                        GameCanvas.worldScreen.addTimedEffect(obj.posX-200,obj.posY,obj,0,20,0,73);
                    } else {
                        obj.applyEffect(13, -96, 0);
                    }
                }
            }
            finished=true;
            break;
        case 9:
            for(i=0; i<targets.size(); i++){
                final GameObject obj;
                if((obj=(GameObject)targets.get(i))!=null){
                    // Each target gets an owned object 55 at its position and is linked to the
                    // owner.
                    EffectManager.addOwnedObject(55, obj.posX, obj.posY, owner);
                    obj.linkTo(owner);
                    // the owner ends up on the last target
                    if(i==targets.size()-1){
                        ((GameObject)owner).posX=obj.posX;
                        ((GameObject)owner).posY=obj.posY;
                    }
                }
            }
            owner.enabled = false;
            finished=true;
            return;
        case 11:
        case 17:
        case 15:
        case 14:
        case 13:
            // Each type maps to one effect id applied to every non-null target. Type 14 has no
            // branch of its own and gets 11.
            for(i=0; i<targets.size(); i++){
                final GameObject obj;
                if((obj=(GameObject)targets.get(i))!=null){
                    if(effectType==17){
                        obj.applyEffect(12, 0, 0);
                    } else if(effectType==11){
                        obj.applyEffect(9, 0, 0);
                    } else if(effectType==15){
                        obj.applyEffect(53, 0, 0);
                    } else if(effectType==13){
                        obj.applyEffect(76, 0, 0);
                    } else {
                        obj.applyEffect(11, 0, 0);
                    }
                }
            }
            finished=true;
            break;
        case 10:
            animId = 34;
            // An even random number starts the object 38 pixels left of the owner, otherwise 38
            // right, and it rises from verticalSpeed -15.
            int speedX = MathUtil2.random(0, 10)%2==0?-38:38;
            posX5 = ((GameObject)owner).posX+speedX;
            posY4 = ((GameObject)owner).posY;
            verticalSpeed = -15;
            acceleration = 0;
            return;
        case 6:
            // Type 6 keeps no state, and neither update nor draw does anything for it.
            return;
        case 7:
            for (i = 0; i < targets.size(); i++)
            {
                final GameObject obj;
                if ((obj = (GameObject)targets.get(i)) != null)
                {
                    // One tile attack is queued from the owner to each non-null target, and the
                    // effect ends at once.
                    GameScreen2.queueTileAttack(((GameObject)owner).posX, ((GameObject)owner).posY, obj.posX, obj.posY, owner, obj);
                }
            }
            finished = true;
            return;
        case 8:
            for (i = 0; i < targets.size(); i++)
            {
                final GameObject obj;
                if ((obj = (GameObject)targets.get(i)) != null)
                {
                    // Each target is queued to turn and linked to the owner, and a single object
                    // 33 marks the owner's spot.
                    GameScreen2.queueUnitTurn(obj);
                    obj.linkTo(owner);
                }
            }
            EffectManager.addObject(33,((GameObject)owner).posX, ((GameObject)owner).posY);
            finished = true;
            return;
        case 1:
            for (i = 0; i < targets.size(); i++)
            {
                final GameObject obj = (GameObject)targets.get(i);
                // Each target receives four missiles. Their start is offset by the owner's facing
                // plus the slot, and their angle comes from the owner's slotAngles row. Only the
                // first four entries of slotX, slotY and each slotAngles row are read here.
                for(int j = 0; j<4;j++){
                    GameScreen2.addMissileEffect(15, owner, obj, posX5+dirX[owner.type]+slotX[j], posY4+dirY[owner.type]+slotY[j], 0, (byte)0, slotAngles[owner.type][j]);
                }
            }

            finished = true;
            return;
        case 0:
            if (!owner.enabled)
            {
                finished = true;
                return;
            }
            repeatCount = (byte)targets.size();
            originX = ((GameObject) (owner)).posX;
            originY = ((GameObject) (owner)).posY;

            // Type 0 draws this sprite and moves the owner itself, so the owner is disabled until
            // the dash ends.
            sprite = new SkillEffect(127);
            speed29 = 25;
            animId = 25;
            owner.enabled = false;
            GameObject subTarget;
            // a single target is hit several times at shifted positions
            if (targets.size() == 1 && (subTarget = (GameObject)targets.get(0)) != null)
            {
                // The same object is appended four times, giving five entries. The shifts -10, 0,
                // 10, 0 sum to zero, so its posX ends unchanged.
                for(int j=0;j<4;j++){
                    i = slotDeltas[j];
                    subTarget.posX+=i;
                    targets.add(subTarget);
                }
            }
            // Two targets become four entries, t0 t1 t1 t0, so the dash goes back and forth.
            if(targets.size()==2){
                final GameObject sub, obj;
                if((sub = (GameObject)targets.get(0))!=null&&(obj = (GameObject)targets.get(1))!=null){
                    targets.add(obj);
                    targets.add(sub);
                }
            }
            // The first entry becomes the first waypoint and is removed. Every later non-null
            // entry gets a trail point, so two targets give three trail points and totalCount 3.
            if ((subTarget = (GameObject)targets.get(0)) != null)
            {
                currentPoint = new Actor2(subTarget.posX, subTarget.posY);
                targetX = currentPoint.x;
                targetY = currentPoint.y;

                sourceUnit = subTarget;
                targets.remove(subTarget);
            }
            for (i = 0; i < targets.size(); i++)
            {
                if ((subTarget = (GameObject)targets.get(i)) != null)
                {
                    Actor2 wp;
                    trail.add(wp = new Actor2(subTarget.posX, subTarget.posY));
                }
            }
            totalCount = trail.size();
            return;
        }
    }

    /**
     * The image types draw the strip row frameIndex × frame height; type 0 draws its sprite at the
     * effect position. Any exception while drawing is caught, so one bad effect cannot stop the
     * frame.
     */
    public final void draw(ScaledGraphics g)
    {
        try
        {
            switch (effectType)
            {
            case 10:
                if(ImageCache.getImage(animId)==null) return;
                // offsetX is passed as the transform, so the rising object flips through the
                // cycleFrames values.
                g.drawRegion(ImageCache.getImage(animId), 0, frameIndex * ImageCache.getHeight(animId), ImageCache.getWidth(animId), ImageCache.getHeight(animId), offsetX, posX5, posY4, 3);
                return;
            default:
                return;
            case 7:
                return;
            case 8:
                return;
            case 6:
                return;
            case 9:
                return;
            case 1:
                return;
            case 4:
                // Drawn only while the owner is in the air, raised by the same yOffset.
                if (owner.yOffset > 0 && ImageCache.getImage(animId) != null)
                {
                    g.drawRegion(ImageCache.getImage(animId), 0, frameIndex * ImageCache.getHeight(animId), ImageCache.getWidth(animId), ImageCache.getHeight(animId), 0, posX5, posY4 - owner.yOffset, 3);
                }
                return;
            case 3:
                if (ImageCache.getImage(animId) != null)
                {
                    g.drawRegion(ImageCache.getImage(animId), 0, frameIndex * ImageCache.getHeight(animId), ImageCache.getWidth(animId), ImageCache.getHeight(animId), 0, posX5, posY4, 3);
                }
                return;
            case 2:
                return;
            case 0:
                if (sprite != null)
                {
                    sprite.drawAlt(g, posX5, posY4);
                }
                return;
            }
        }
        catch (Exception ex)
        {
            // Prints the effectType and the sprite's kind (0 without a sprite) before the stack
            // trace.
            System.out.println((new StringBuffer()).append("LOI SKILL new_effect_skill: ").append(effectType).append(" >> ").append(sprite != null ? (int) sprite.kind22 : 0).toString());
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Advances the current type by one tick; effects that are already finished are left untouched.
     */
    private void update5()
    {
        if (finished)
        {
            return;
        }
        switch (effectType)
        {
        case 10:
            // Rising: verticalSpeed climbs from -15 to 0, one per tick. Then it grows by an
            // increasing acceleration: 1, 2, 4, 7, 11, 16, 22, 29, 37, 46. At 46, above 40, the
            // object ends with two spawned effects.
            posY4+=verticalSpeed;
            if(verticalSpeed<=0) {
                verticalSpeed++;
                offsetX = cycleFrames[cycleIndex];
                if (GameCanvas.frameCount % 3 == 0) cycleIndex++;
                if (cycleIndex > cycleFrames.length - 1) {
                    cycleIndex = 0;
                }
            }
            if(verticalSpeed>0) {
                verticalSpeed+=acceleration;
                acceleration++;
                offsetX = 0;
            }
            if(verticalSpeed>40&&!ended2){
                verticalSpeed=0;
                finished = true;
                ImageCache.spawnEffect(posX5, posY4-16, 27,0);
                ImageCache.spawnEffect(posX5, posY4-16, 43);
            }
            return;
        case 7:
            return;
        case 8:
            return;
        case 6:
            return;
        case 9:
            return;
        case 1:
            return;
        case 4:
            // Type 4 alternates frames 0 and 1.
            frameIndex++;
            if (frameIndex >= 2)
            {
                frameIndex = 0;
            }

            // Example from yOffset 0 with speed29 0: heights 0, 5, 15, 30, 50, 75, 105 and 140. At
            // 140 the descent starts in the same tick with speed 5, rising by 15 per tick: 135,
            // 115, 80, 30, then below 10, which is clamped to 0.
            if(owner.yOffset<120&&!returning){
                owner.yOffset+=speed29;
                speed29+=5;
            }
            if (owner.yOffset >= 120&&!returning)
            {
                returning=true;
                speed29=5;
            }
            if(returning){
                owner.yOffset-=speed29;
                speed29+=15;
                if (owner.yOffset <= 10)
                {
                    owner.yOffset = 0;
                    countdown--;
                    // Every later tick lands again and decrements countdown. After 10 landings the
                    // owner is released, faces stance 2 and sends arc effect 48 at every target.
                    if(countdown<=0){
                        ImageCache.spawnEffect(((GameObject)owner).posX, ((GameObject)owner).posY-30, 4);
                        finished = true;
                        owner.phase = 0;
                        ((Unit)owner).stance = 2;
                        for(int i=0; i<targets.size(); i++)
                        {
                            GameObject sub = (GameObject)targets.get(i);
                            GameScreen2.addArcEffect(0, owner, sub, ((GameObject)owner).posX, ((GameObject)owner).posY-30, 0, (byte)0, 48);
                        }
                        owner.enabled = true;
                    }
                    // The first landing adds object 59 once; later landings skip it thanks to
                    // ended2.
                    if(!ended2){
                        ended2=true;
                        EffectManager.addObject(59,((GameObject)owner).posX,((GameObject)owner).posY);
                    }

                }
            }
            return;
        case 5:
            GameObject subTarget;
            // Lift trace: progress goes 40, 60, 70, 75, 77, 78 while speed halves from 40 down to
            // 0, and targets are held at the previous progress until it reaches 80.
            if(speed29>0){
                for (int i = 0; i < targets.size(); i++) {
                    if ((subTarget = (GameObject)targets.get(i)) != null && subTarget.getYOffset()<80) {
                        subTarget.setYOffset(progress);
                    }
                }
            }
            if(progress<80) progress+=speed29;

            if(speed29>0) speed29/=2;
            // This runs once, when the speed reaches 0: each target is struck from 40 above the
            // owner at its lifted height. returning is set only if some target is non-null.
            if(speed29<=0 && !returning){
                for (int i = 0; i < targets.size(); i++) {
                    if ((subTarget = (GameObject) targets.get(i)) != null) {
                        GameScreen2.queueTileAttack(((GameObject) owner).posX, ((GameObject) owner).posY - 40, subTarget.posX, subTarget.posY-subTarget.getYOffset(), owner, subTarget);
                        returning=true;
                    }
                }
                ImageCache.spawnEffect(((GameObject) owner).posX,((GameObject) owner).posY-40,30);
                speed29 = 0;
                verticalSpeed = 80;
            }
            if (returning)
            {
                if (countdown >= 0)
                {
                    countdown--;
                }
                // After countdown drops below zero, the drop height goes 80, 70, 55, 35, 10, -20.
                // At -20 the targets are set back on the ground and the effect ends.
                if (countdown < 0)
                {
                    for (int i = 0; i < targets.size(); i++)
                    {
                        if ((subTarget = (GameObject) targets.get(i)) != null)
                        {
                            subTarget.setYOffset(verticalSpeed);
                            if (verticalSpeed <= 0)
                            {
                                subTarget.setYOffset(0);
                                finished = true;
                            }
                        }
                    }
                    verticalSpeed -= acceleration;
                    acceleration += 5;
                    return;
                }
            }
            break;
        case 2:
            // Losing the current target ends the strike chain and lands the owner.
            if(sourceUnit==null) {
                owner.yOffset = 0;
                finished = true;
                return;
            }
            if(delayTicks>0) delayTicks--;
            // Strikes happen only while the owner is airborne and after any delay. phase is reset
            // to 0 when stance 7 is first set, and the shot fires when phase reaches 2.
            if (owner.yOffset > 0&&delayTicks<=0&&!moving)
            {
                if(((Unit)owner).stance!=7) {
                    ((Unit)owner).stance = 7;
                    owner.phase=0;
                }
                if(owner.phase==0)GameScreen2.drawUnitEffect(owner.type, owner.lastDir, owner);
                if(owner.phase==2) {
                    GameScreen2.addArcEffect(0, owner, sourceUnit, ((GameObject)owner).posX, ((GameObject)owner).posY-40-owner.yOffset, 0, (byte)0, 18);
                    owner.phase=0;
                    // With more than one target left, the next is taken after a 5-tick pause.
                    // Otherwise the last one starts the dive.
                    if (targets.size() > 1) {
                        sourceUnit = null;
                        sourceUnit = (GameObject) targets.get(0);
                        targetX = ((GameObject)sourceUnit).posX;
                        targetY = ((GameObject)sourceUnit).posY;
                        targets.removeAt(0);
                        delayTicks = 5;
                    }
                    // With at most one target left, that target is taken and the final dive starts.
                    else if (targets.size() <= 1){
                        sourceUnit = null;
                        sourceUnit = (GameObject) targets.get(0);
                        if(sourceUnit!=null) {
                            targetX = ((GameObject)sourceUnit).posX;
                            targetY = ((GameObject)sourceUnit).posY;
                            targets.removeAt(0);
                            moving = true;
                        }
                    }
                }
            }
            if (moving&&sourceUnit!=null)
            {
                targetX = ((GameObject)sourceUnit).posX;
                targetY = ((GameObject)sourceUnit).posY;
                // The target is re-read each tick, so the dive follows a moving unit. Aiming 5
                // pixels above it matches the other movers.
                deltaX = (short) (targetX - posX5);
                deltaY = (short) ((targetY - 5) - posY4);
                angle = (short) Trig.angle(deltaX, deltaY);
                // fixed-point step of speed29 along the angle
                final short x = (short) (speed29 * Trig.cos(angle) >> 10);
                final short y = (short) (speed29 * Trig.sin(angle) >> 10);
                ((GameObject)owner).posX+= x;
                ((GameObject)owner).posY+= y;
                posX5 += x;
                posY4 += y;
                if (owner.yOffset > 0)
                {
                    // The owner descends by as much as it moves vertically, and never below 0.
                    owner.yOffset -= IntMath.abs(y);
                }
                if (owner.yOffset < 0)
                {
                    owner.yOffset = 0;
                }
                owner.type=Trig.direction(owner, sourceUnit);
                short distanceX = (short)Math.abs(posX5 - targetX);
                short distanceY = (short)Math.abs(posY4 - targetY);
                // Each axis snaps to the target once the remaining distance is within one step.
                // Only when both axes have snapped does the owner land, with object 55 at the
                // target's mid-height.
                final boolean deltaXZero=distanceX<=x, deltaYZero=distanceY<=y;
                if(deltaXZero) posX5 = (short) targetX;
                if(deltaYZero) posY4 = (short) targetY;
                if(deltaXZero&&deltaYZero){
                    posX5 = targetX;
                    posY4 = targetY;
                    ((GameObject)owner).posX = (short)targetX;
                    ((GameObject)owner).posY = (short)targetY;
                    EffectManager.addObject(55,targetX,targetY-sourceUnit.getHeight()/2);
                    finished=true;
                    owner.yOffset = 0;
                    return;
                }

            }
            return;
        case 3:
        {
            // Type 3 cycles frames 0 to 3 while it flies.
            frameIndex++;
            if (frameIndex > 3)
            {
                frameIndex = 0;
            }
            if(sourceUnit==null) {
                return;
            }
            if(sourceUnit!=null){
                targetX = ((GameObject)sourceUnit).posX;
                targetY = ((GameObject)sourceUnit).posY;
            }
            deltaX = (short) (targetX - posX5);
            deltaY = (short) ((targetY - 5) - posY4);
            angle = (short) Trig.angle(deltaX, deltaY);
            final short a1 = (short) (speed29 * Trig.cos(angle) >> 10);
            final short b1 = (short) (speed29 * Trig.sin(angle) >> 10);
            posX5 += a1;
            posY4 += b1;
            short distanceX = (short)Math.abs(posX5 - targetX);
            short distanceY = (short)Math.abs(posY4 - targetY);
            final boolean deltaXZero=distanceX<=a1, deltaYZero=distanceY<=b1;
            if (deltaXZero)
            {
                posX5 = (short) targetX;
            }
            if (deltaYZero)
            {
                posY4 = (short) targetY;
            }
            if(deltaXZero&&deltaYZero){
                posX5 = targetX;
                posY4 = targetY;
                EffectManager.addObject(54,targetX,targetY-sourceUnit.getHeight()/2);
                // On arrival object 54 marks the hit, and the next target in the list becomes the
                // new destination. With none left the projectile ends.
                if(targets.size()>0){
                    sourceUnit = null;
                    sourceUnit = (GameObject) targets.get(0);
                    targetX = ((GameObject)sourceUnit).posX;
                    targetY = ((GameObject)sourceUnit).posY;
                    targets.removeAt(0);
                    return;
                }
                finished = true;
            }
            return;
        }
        case 0:
            if (sprite != null)
            {
                sprite.nextFrame();
            }
            // A missing waypoint ends the dash at once and returns the owner to its start.
            if(currentPoint==null){
                finished = true;
                ((GameObject) (owner)).posX = (short) originX;
                ((GameObject) (owner)).posY = (short) originY;
                ((Unit)owner).stance = 0;
                owner.enabled = true;
            }

            frameIndex++;
            if (frameIndex > 3)
            {
                frameIndex = 0;
            }

            if (currentPoint != null)
            {
                targetX = currentPoint.x;
                targetY = currentPoint.y;
                deltaX = (short) (targetX - posX5);
                deltaY = (short) ((targetY - 5) - posY4);
                angle = (short) Trig.angle(deltaX, deltaY);
                // Fixed-point step: if cos returned 512, a speed of 25 gives 25 × 512 >> 10 = 12
                // pixels. The owner moves by the same amount, so it travels with the effect.
                final short a1 = (short) (speed29 * Trig.cos(angle) >> 10);
                final short b1 = (short) (speed29 * Trig.sin(angle) >> 10);
                posX5 += a1;
                posY4 += b1;
                ((GameObject) (owner)).posX += a1;
                ((GameObject) (owner)).posY += b1;
                short distanceX = (short)Math.abs(posX5 - targetX);
                short distanceY = (short)Math.abs(posY4 - targetY);
                // Absolute steps are compared here, so arrival works in every direction.
                final boolean deltaXZero=distanceX<=Math.abs(a1), deltaYZero=distanceY<=Math.abs(b1);
                if (deltaXZero)
                {
                    posX5 = (short) targetX;
                }
                if (deltaYZero)
                {
                    posY4 = (short) targetY;
                }
                if (deltaXZero&&deltaYZero)
                {
                    arrivedCount++;
                    posX5 = targetX;
                    posY4 = targetY;
                    // Each arrival takes the next damage value and wraps to the first after the
                    // last. Without offsets, value keeps its prior content.
                    if(offsets!=null&&offsets.length>0){
                        value = offsets[pathIndex];
                        pathIndex++;
                        if(pathIndex>offsets.length-1){
                            pathIndex=0;
                        }
                    }
                    EffectManager.addObject(59, targetX, targetY);
                    // A defeated target is queued for death; otherwise it attacks targetUnit.
                    if(sourceUnit.getHp()<=0){	Unit.queueDeath(sourceUnit, owner.speed);
                    } else sourceUnit.attack(targetUnit);
                    // A damage number is shown only while repeatCount lasts. A zero value sets
                    // ended.
                    if (repeatCount > 0)
                    {
                        if (value == 0)
                        {
                            ended = true;
                        }
                        FloatingText.showDamage(value, 0, targetX, targetY - 10);
                        repeatCount--;
                    }
                    // The next target and its trail point are taken together so the two lists stay
                    // aligned. When no target is left, the owner is returned to its start and
                    // re-enabled.
                    if (targets.size() > 0)
                    {
                        currentPoint = null;
                        sourceUnit = null;
                        sourceUnit = (GameObject) targets.get(0);
                        currentPoint = (Actor2) trail.get(0);

                        if (currentPoint != null)
                        {
                            targetX = currentPoint.x;
                            targetY = currentPoint.y;
                        }
                        targets.removeAt(0);
                        trail.removeAt(0);
                    }
                    else
                    {
                        finished = true;
                        ((GameObject) (owner)).posX = (short) originX;
                        ((GameObject) (owner)).posY = (short) originY;
                        ((Unit)owner).stance = 0;
                        sourceUnit = null;
                        currentPoint = null;
                        owner.enabled = true;
                        trail = null;
                        targets = null;
                    }
                }
            }

            // Arrivals beyond totalCount also end the dash and restore the owner.
            if (arrivedCount > totalCount)
            {
                finished = true;
                ((GameObject) (owner)).posX = (short) originX;
                ((GameObject) (owner)).posY = (short) originY;
                ((Unit)owner).stance = 0;
                sourceUnit = null;
                currentPoint = null;
                owner.enabled = true;
                trail = null;
                targets = null;
            }
            break;
        }
    }

    /**
     * One update per tick; update5 does all the work.
     */
    public final void update()
    {
        update5();
    }

    /**
     * Releases the static tables; type 1 cannot be started again until cinitclone runs.
     */
    public static void clears(){
        dirX=null;
        dirY=null;
        slotX=null;
        slotY=null;
        slotAngles=null;
    }

    /**
     * Builds the static tables. Each slotAngles row has twelve entries, one row for each owner
     * type.
     */
    public static void cinitclone(){
        dirX = new byte[]{-2,2,-8,8};
        dirY = new byte[]{-10,-30,-10,-10};
        slotX = new byte[]{0, 20, 20, 0,  0,  20,  20,  20,  20};
        slotY = new byte[]{0, 0,  0,  20, 20, 20,  20,  20,  20};
        slotAngles = new short[][]{{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225, 225},
                                   {270,135, 45,  90,  135, 45,  270,135,45,   135, 45,  45},
                                   {180,45,  315, 180, 45,  315, 180,45, 315,  45,  315, 315},
                                   {0,  135, 225, 0, 135, 225, 0, 135, 225, 135, 225,225}};
    }
}
