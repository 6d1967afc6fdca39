/*
 * Monster subtype whose combat and animation depend on the mode returned by Monster2.getRadius().
 * updateCombat spawns an AttackEffect at set animation frames or after a countdown, and
 * advanceAnimation steps through frames from the AnimData stored under that mode. cooldown is the
 * countdown for mode 9, and reactToHit sets it to zero.
 */
package game7;

public final class TimedQuest extends Monster {

    public int cooldown;

    public TimedQuest() {
    }

    public TimedQuest(int id) {
        super(id);
    }

    public final void update() {
        super.update();
    }

    /**
     * Mode 8 adds one AttackEffect at row 1 frame 1 and sets effectDone at row 2 frame 9. Mode 10
     * has no flag, so it adds an AttackEffect on every call that finds row 1 frame 7.
     */
    public final void updateCombat() {
        super.updateCombat();
        if(Monster2.getRadius() == 8) {
            cooldown = 0;
            if(!effectStarted && frameRow == 1 && frameIndex == 1) {
                EffectList.addFront(new AttackEffect(Monster2.getRadius(), this, attackTarget, attackValue));
                effectStarted = true;
            }
            if(!effectDone && frameRow == 2 && frameIndex == 9) {
                effectDone = true;
            }
        } else if(Monster2.getRadius() == 10) {
            cooldown = 0;
            if(frameRow == 1 && frameIndex == 7) {
                EffectList.addFront(new AttackEffect(Monster2.getRadius(), this, attackTarget, attackValue));
            }
        } else if(Monster2.getRadius() == 9) {
            // Mode 9 attaches skill effect 231 once, then counts cooldown down from 20. The attack
            // fires on the 21st call counting this one, or on the next call after reactToHit sets
            // cooldown to zero.
            if(!effectStarted) {
                effectStarted = true;
                callback = new SkillEffect(231, posX, posY, -1L);
                callback.endTime = System.currentTimeMillis() + 1000000L;
                attachEffect(callback, posX, posY);
                cooldown = 20;
                (new StringBuffer("Tao eff con doi ")).append(effectDone).toString();
            }
            if(!effectDone) {
                if(cooldown <= 0) {
                    effectDone = true;
                    EffectList.addFront(new AttackEffect(Monster2.getRadius(), this, attackTarget, attackValue));
                    (new StringBuffer("Time delay :")).append(cooldown).toString();
                }
                cooldown--;
            }
        }
    }

    /**
     * Reads the current frame, then advances frameIndex and moves to the next row at the end of a
     * row; facing 1 uses the flipped frames. If there is no AnimData for the mode, it only resets
     * actionState.
     */
    public final void advanceAnimation() {
        short radius = Monster2.getRadius();
        AnimData anim;
        if((anim = (AnimData)GameScreen2.overlay.get((new StringBuffer(String.valueOf(radius))).toString())) != null) {
            byte[][] itemFrames = anim.frames;
            if(facing == 1) {
                itemFrames = anim.flippedFrames;
            }
            byte[] row = itemFrames[frameRow];
            currentFrame = row[frameIndex];
            frameIndex++;
            int n = row.length - 1;
            if(frameIndex > n) {
                frameIndex = 0;
                frameRow++;
                if(frameRow > itemFrames.length - 1) {
                    if(radius == 9) {
                        // this mode holds on its last row
                        frameRow = itemFrames.length - 1;
                        // frameIndex is 0 here, so each pass restarts the last row from its first
                        // frame.
                        currentFrame = row[frameIndex];
                    } else {
                        // Other modes wrap to row 0, end the action and stop any attached
                        // callback.
                        frameRow = 0;
                        currentFrame = 0;
                        actionState = 0;
                        if(callback != null) {
                            callback.stop();
                        }
                    }
                }
            }
        } else {
            actionState = 0;
        }
    }

    public final void reactToHit(int damage) {
        super.reactToHit(damage);
        cooldown = 0;
    }
}
