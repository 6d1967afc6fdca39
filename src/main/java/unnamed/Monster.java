/*
 * Drives a monster's animation, hit reaction and rendering on top of Monster2. advanceAnimation
 * reads byte tables from GameScreen.animTable one byte per call and returns the monster to mode 0
 * at the end; attackTick calls it while attackCount is 2 or less. advanceFrame and draw both use
 * the first MonsterInfo of the Level template found by templateId, so a missing template or an
 * empty info list skips the frame step or the whole draw. onAttacked resets all animation cursors
 * and timers into mode 3.
 */
package unnamed;

public class Monster extends Monster2
{
 
    public Monster(int n)
    {
        super(n);
        new ObjectList();
    }

    public Monster()
    {
        new ObjectList();
    }

    public void update()
    {
        super.update();
    }

    public void advanceAnimation()
    {
        short animId = Monster2.getAnimId();
        Object animData;
        // Tables are keyed by the decimal string of the anim id; with no entry, the cursors are
        // left unchanged.
        if ((animData = GameScreen.animTable.get((new StringBuffer(String.valueOf(animId))).toString())) != null)
        {

		ByteTable table;
            byte[][] byteframe = (table = (ByteTable)animData).rows;
            // Facing 1 reads the mirrored rows; both arrays are indexed by the same cursors, so
            // they need the same shape.
            if (facing == 1)
            {
                byteframe = table.mirroredRows;
            }
            // frameIndex picks the row and byteIndex the byte, so a row of 3 bytes takes 3 calls
            // before frameIndex moves on.
            byte[] bt = byteframe[frameIndex];
            animIndex = bt[byteIndex];
            byteIndex++;
            if (byteIndex > bt.length - 1)
            {
                frameIndex++;
                byteIndex = 0;
                // Past the last row, the animation wraps to the start, the monster goes idle (mode
                // 0) and any skill effect is stopped.
                if (frameIndex > byteframe.length - 1)
                {
                    frameIndex = 0;
                    animIndex = 0;
                    mode = 0;
                    if (skillSet != null)
                        skillSet.stop();
                }
            }
        }
    }

    public void attackTick()
    {
        stateTimer++;
        // attackCount is not changed here; once it is above 2, the monster sits in mode 0 instead
        // of animating.
        if (attackCount > 2)
        {
            mode = 0;
        }
        else{
           advanceAnimation();
        }
    }

    public final void advanceFrame()
    {
        // Mode 3 keeps animIndex where onAttacked left it.
        if (mode != 3)
        {
			ObjectList infos = new ObjectList();
            Level level;
            if((level = (Level)Level.templates.get((new StringBuffer()).append(templateId).toString())) != null)
			{
				infos = level.getInfos();
			}

			Object obj = null;
            if (infos.size() > 0){
                MonsterInfo info = (MonsterInfo)infos.elementAt(0);
                byte state = mode;
                // While the monster is attacking, the state 0 animation is cycled whatever the
                // mode.
                if (isAttacking)
                    state = 0;
                // The modulo wraps animIndex within the frame count; for example, index 3 of a
                // 4-frame animation becomes 0.
                animIndex = (byte)((animIndex + 1) % info.getAnimation(state, facing).frames.length);
            }
        }
    }

    public void onAttacked(int chairId){
        isVisible = true;
        if (mode == 12)
            return;
        // Only live monsters (hp above 0, or the value -2) react by behavior. Behavior 1 anchors
        // at the current spot; behavior 0 picks a point 16 px off the target on each axis, with a
        // random sign per axis.
        if (hp > 0 || hp == -2){
            if (behavior == 1){
                anchorX = x;
                anchorY = y;
                mode = 11;
            }else if (behavior == 0){
                mode = 6;
                 destX = (short)(((GameObject) target).x + (Rand.nextInt(10) >= 5 ? -16 : 16));

                 destY = (short)(((GameObject) target).y + (Rand.nextInt(10) >= 5 ? -16 : 16));
            }
            else{
				mode = 3;
            }
        }
        // On every path the monster ends in mode 3 with the given attacker id and all cursors,
        // flags and timers cleared, so the hurt animation starts from its first frame.
        mode = 3;
        attackerId = (short)chairId;
        frameIndex = 0;
        hitPending = false;
        animIndex = 0;
        byteIndex = 0;
        hitDone = false;
        if (skillSet != null)
            skillSet.stop();
        moveTimer = 0;
        attackTimer = 0;
        stateTimer = 0;
        attackCount = 0;
    }

    public final void draw(Graphics2 g){
		MonsterInfo info;
        // Mode 8 with no scroll offset left, an invisible monster, or a template without info
        // draws nothing.
        if (mode == 8 && scrollOffset <= 0)
            return;
        if (!isVisible)
            return;
        ObjectList infos = new ObjectList();
        Level level;
        if ((level = (Level)Level.templates.get((new StringBuffer()).append(templateId).toString())) != null)
            infos = level.getInfos();
        if (infos.size() == 0)
            return;

        // Any exception during drawing is logged with colorImage and templateId instead of
        // propagating.
        try
        {
            drawStatusIcon(g);
            info = (MonsterInfo)infos.elementAt(0);
            int i = 0;
            if (info != null)
            {
                byte shadow = info.shadowIndex;
                // The selected monster gets a 36 by 14 marker whose row comes from markerFrame.
                if (MainCanvas.gameScreen.currentMonster != null && equals(MainCanvas.gameScreen.currentMonster))
                    g.drawRegion(GameScreen.zeroImage, 0, 14 * markerFrame, 36, 14, 0, x, y + 7, 3);
                drawAura(g, getHalfHeight());
                Level current;
                if ((current = (Level)Level.templates.get((new StringBuffer()).append(templateId).toString())) != null)
                {
                    // Size is taken from the info once, when either dimension is still zero.
                    if (width == 0 || height == 0)
                    {
                        width = info.width;
                        height = info.height;
                    }
                    byte state = mode;
                    // Unlike advanceFrame, only mode 9 swaps to the state 0 animation while
                    // attacking.
                    if (mode == 9 && isAttacking)
                        state = 0;
                    // A negative shadow index means no shadow. A live monster shows its shadow
                    // while moving, or while standing outside the range highlight.
                    if (shadow > -1)
                    {
                        byte offset[] = info.shadowOffset(info.frameAt(animIndex, state, facing));
                        if (isMoving()){
                            if (isAlive())
                            {
                                int drawX = x + targetX + offset[0];
                                int drawY = (y - jumpOffset + moveStepY + bobOffset) + offset[1];
                                g.drawImage(GameScreen.shadowImages[shadow], drawX, drawY, 0);
                            }
                        } else if (!inRange && isAlive()){
                            int drawX = x + targetX + offset[0];
                            int drawY = (y - jumpOffset + moveStepY + bobOffset) + offset[1];
                            g.drawImage(GameScreen.shadowImages[shadow], drawX, drawY, 0);
                        }
                    }
                    if (isAlive()){
                        // State 3 treats animIndex as the frame itself rather than resolving it
                        // through frameAt, and errors there are swallowed.
                        if (state != 3){
                            info.drawFrame(g, info.frameAt(animIndex, state, facing), x + targetX, (y - jumpOffset + moveStepY - labelOffset) + bobOffset, lastDir, current.getSprite());
                            
                        }else{
                            try{
                            	info.drawFrame(g, animIndex, x + targetX, (y - jumpOffset + moveStepY - labelOffset) + bobOffset, lastDir, current.getSprite());
                            }catch(Exception ex){
                                (new StringBuffer("LOI NE ")).append(animIndex).append(". Trang thai : ").append(state).toString();
                            }

                        }
                    }
                }
            }
            drawEffects(g, getHalfHeight());
            // The range marker alternates between two 20 px rows every two frames. A non-idle
            // monster facing a direction other than 0 or 1 uses the rows starting 40 px lower.
            if (inRange && !isMoving())
            {
                int markerRow = 0;
                if (mode != 0 && direction != 1 && direction != 0)
                    markerRow = 40;
                g.drawRegion(GameScreen.selectMarkerImage, 0, markerRow + 20 * (MainCanvas.frameCounter / 2 % 2), 44, 20, 0, x + 0, y, 3);
            }
            drawOverlay(g);
            return;
        }
        catch (java.lang.Exception exception)
        {
            GameUtil.log((new StringBuffer(" loi ne monster: ")).append(colorImage).append(" > ").append(templateId).append(" >> ").append(exception.toString()).toString());
        }
    }

    /**
     * Stopped when the animation ends or the monster is hit; it may be null.
     */
    public SkillEffect skillSet;
    public boolean hitPending;
    public boolean hitDone;
    /**
     * Row and byte cursors for advanceAnimation, reset by onAttacked.
     */
    public int frameIndex;
    public int byteIndex;
}
