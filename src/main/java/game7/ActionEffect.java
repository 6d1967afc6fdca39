/*
 * Plays a monster's action animation and fires its combat visuals, choosing the behaviour from
 * Monster2.getRadius(). advanceAnimation reads one byte per call from the AnimData stored in
 * GameScreen2.overlay under that radius as a string. updateCombat acts only when the animation is
 * at its very first byte (frameIndex 0, byteOffset 0). So an effect added there fires once per
 * animation cycle, after advanceAnimation has wrapped back to the start.
 */
package game7;

public final class ActionEffect extends Monster
{

    public ActionEffect(){

    }
    public ActionEffect(int i)
    {
        super(i);
    }

    public final void update()
    {
        super.update();
    }

    public final void updateCombat()
    {
        super.updateCombat();
        AttackEffect attackEffect;
        GameObject obj;
        // Radius 15 queues an AttackEffect of kind 14 for all targets. Radius 14 shows a "-damage"
        // text per target. Radius 16 adds a Flash per target. Any other radius adds nothing here.
        if(Monster2.getRadius() == 15)
        {
            if(frameIndex == 0 && byteOffset == 0)
            {
                EffectManager.addFront(attackEffect = new AttackEffect(14, this, targets, damageValues));
            }
        } else if(Monster2.getRadius() == 14)
        {
            if (frameIndex == 0 && byteOffset == 0)
            {
                for (int i = 0; i < targets.size(); i++)
                {
                    final GameObject sub = (GameObject) targets.get(i);
                    if (sub != null)
                    {
                        // The text sits 35 pixels above the target and uses damageValues at the
                        // same index as the target.
                        GameCanvas.worldScreen.addTextSlot((new StringBuffer()).append("-").append(damageValues[i]).toString(), 2, ((GameObject) sub).posX, ((GameObject) sub).posY - 35, -1, -2);
                    }
                }
            }
        } else if(Monster2.getRadius() == 16)
        {
            if(frameIndex == 0 && byteOffset == 0)
            {
                for(int i=0; i<targets.size(); i++)
                {
                    obj = (GameObject) targets.get(i);
                    if(obj==null)
                    {
                        continue;
                    }
                    Flash flash;
                    // The Flash kind is i+5, so the first non-null target gets 5 and the third
                    // gets 7, even when an earlier entry was null.
                    EffectManager.addFront(flash = new Flash(obj, i+5, damageValues[i]));
                }
            }
        }
    }

    public final void advanceAnimation()
    {
        // Example with frames {{1,2},{3}}: the first call sets currentFrame 1, and the second sets
        // 2 and moves to row 1. The third sets 3, then runs past the last row and resets
        // currentFrame and frameIndex to 0 within the same call.
        final short radius = Monster2.getRadius();
        final Object data;
        if((data=GameScreen2.overlay.get(String.valueOf(radius)))!=null){
            AnimData ai = (AnimData) data;
            final byte[][] frames = altFlag==1?ai.altFrames:ai.frames;
            final byte[] buffer = frames[frameIndex];
            currentFrame = buffer[byteOffset];
            byteOffset++;
            if(byteOffset>buffer.length-1){
                frameIndex++;
                byteOffset=0;
                if(frameIndex>frames.length-1){
                    // radius 9 holds on its last frame
                    if(radius == 9){
                        frameIndex=frames.length-1;
                        currentFrame=buffer[byteOffset];
                        return;
                    }
                    currentFrame = frameIndex = 0;
                    stance = 0;
                    // The callback is told only when a non-9 animation wraps.
                    if(callback!=null) callback.finish();
                    return;
                }
            }
        } else {
            // Without overlay data for this radius, the monster just drops back to stance 0.
            stance = 0;
        }
    }

    public final void reactToHit(int hurtCycle)
    {
        super.reactToHit(hurtCycle);
    }
}
