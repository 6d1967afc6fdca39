/*
 * Drives an actor whose behaviour is chosen by the shared value Monster2.getSize().
 * advanceAnimation steps the animation position (animRow, animCol), and updateAi watches that
 * position to add EffectSprite objects to EffectManager at set frames. For the value 9, updateAi
 * also installs a SkillEffect listener and counts timer down between calls. reactToHit zeroes
 * timer, so that countdown ends on the next updateAi.
 */
package game5;

public final class EventActor extends Monster {
    public int timer;


    public EventActor() {
    }

    public EventActor(int Id){
        super(Id);
    }


    public final void update() {
        super.update();
    }

    public final void updateAi(){
        super.updateAi();
        // Value 8: the attacking flag lets the effect spawn only once, when the animation first
        // reaches row 1, column 1; hidden2 is set once row 2, column 9 is reached.
        if (Monster2.getSize() == 8){
            timer = 0;
            if (!attacking && animRow == 1 && animCol == 1) {
                EffectSprite eff = new EffectSprite(Monster2.getSize(), this, spawnX, spawnY);
                EffectManager.addActive(eff);
                attacking = true;
            }
            if (!hidden2 && animRow == 2 && animCol == 9){
                hidden2 = true;
                return;
            }
        }
        else if(Monster2.getSize() == 10){
            timer = 0;
            // Value 10 has no guard flag, so an effect is added on every call made while the
            // animation sits on row 1, column 7.
            if(animRow == 1 && animCol == 7){
                EffectSprite eff = new EffectSprite(Monster2.getSize(), this, spawnX, spawnY);
                EffectManager.addActive(eff);
            }
        }
        else if(Monster2.getSize() == 9){
            if (!attacking){
                attacking = true;
                listener = new SkillEffect(231, x, y, -1L);
                listener.endTime = System.currentTimeMillis() + 1000000L;
                onEffect(listener, x , y);
                // The countdown check below runs on this same call and timer drops by one per
                // call, so the effect spawns on the 21st call (timer 20, 19, ... 0), or sooner if
                // reactToHit zeroes timer.
                timer = 20;
                new StringBuffer("Tao eff con doi ").append(hidden2).toString();
            }
            if (!hidden2){
                if (timer <= 0){
                    hidden2 = true;
                    EffectSprite eff = new EffectSprite(Monster2.getSize(), this, spawnX, spawnY);
                    EffectManager.addActive(eff);
                    new StringBuffer("Time delay :").append(timer).toString();
                }
                timer--;
            }
        }
    }



    public final void advanceAnimation(){
        short id_cu = Monster2.getSize();
        Object obj = GameScreen.buttonB2.get(new StringBuffer(String.valueOf(id_cu)).toString());

        if (obj != null)
        {
            AnimationData data = (AnimationData)obj;
            byte rows[][] = data.frames;
            // variant 1 selects the alternate frame table; both tables are indexed by the same
            // animRow and animCol.
            if (variant == 1)
                rows = data.altFrames;
            byte row[] = rows[animRow];
            frameValue = row[animCol];
            animCol++;
            if (animCol > row.length - 1){
                animRow++;
                animCol = 0;
                if (animRow > rows.length - 1){
                    // For value 9 the last row is held: animRow is clamped back to it with animCol
                    // 0, so later calls replay that row instead of wrapping to row 0 and notifying
                    // the listener.
                    if (id_cu == 9) {
                        animRow = (rows.length - 1);
                        frameValue = row[animCol];
                        return;
                    }
                    animRow = 0;
                    frameValue = 0;
                    cycleCount = 0;
                    if (listener != null)
                        listener.updateAi();
                }
            }
        }else
        {
            // With no animation data registered for this value, the position is left unchanged and
            // only cycleCount is reset.
            cycleCount = 0;
        }
    }

    public final void reactToHit(int dir) {
        super.reactToHit(dir);
        timer = 0;

    }
}
