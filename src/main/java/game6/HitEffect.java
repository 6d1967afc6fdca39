/*
 * Plays a monster's hit animation and, at the start of each animation cycle, turns its targets and
 * damages into on-screen feedback. advanceFrame steps byteIndex through one byte row and
 * frameIndex through the rows cached in GameScreen3.animCache for the current Input.getKey()
 * value. updateAttack reads those two counters to fire exactly when both are 0, choosing its
 * action from the same Input.getKey() value.
 */
package game6;

public final class HitEffect extends Monster {

    public HitEffect() {
        super();
    }

    public HitEffect(int id) {
        super(id);
    }

    public final void update() {
        super.update();
    }

    /**
     * Xu ly logic chinh
     *
     */
    public final void updateAttack() {
        // The inherited update runs first; the branches below only add spawns on top of it.
        super.updateAttack();
        if (Input.getKey() == 15) {
            // Both counters are 0 only before advanceFrame has read a byte of the cycle, so the
            // spawn happens once per cycle rather than on every update.
            if (this.frameIndex == 0 && this.byteIndex == 0) {
                ActionEffect action = new ActionEffect(14, this, this.targets,
                        this.damages);
                EntityLists.enqueueAdd(action);
            }
        } else if (Input.getKey() == 14) {
            if (this.frameIndex == 0 && this.byteIndex == 0) {
                // damages is read at the same index as targets, so it needs at least
                // targets.size() entries; a null target is skipped but still uses up its index.
                for (int i = 0; i < this.targets.size(); i++) {
                    Actor t = (Actor) this.targets.get(i);
                    if (t != null) {
                        // A damage of 120 becomes the text "-120", placed 35 pixels above the
                        // target's posY.
                        MainCanvas.worldScreen.addText(new StringBuffer("-").append(this.damages[i]).toString(),
                                2,
                                t.posX,
                                t.posY - 35, -1, -2);
                    }
                }
            }
        } else if (Input.getKey() == 16) {
            if (this.frameIndex == 0
                    && this.byteIndex == 0) {
                for (int i = 0; i < this.targets.size(); i++) {
                    Actor t = (Actor) this.targets.get(i);
                    if (t != null) {
                        FloatingText f = new FloatingText(t, i + 5,
                                this.damages[i]);
                        EntityLists.enqueueAdd(f);
                    }
                }
            }
        }
    }

    /**
     * chuyển frame
     *
     */
    public final void advanceFrame() {
        short _StateID = Input.getKey();
        FrameData info = (FrameData) GameScreen3.animCache.get(
                new StringBuffer().append(_StateID).toString());
        if (info != null) {
            byte[][] frames = info.frames;
            if (this.useAlt == 1) {
                frames = info.altFrames;
            }
            byte[] row = frames[this.frameIndex];
            // Reads the current byte first and then advances, returning while the row still has
            // bytes left.
            this.currentValue = row[this.byteIndex];
            this.byteIndex++;

            if (this.byteIndex <= row.length - 1) {
                return;
            }

            this.frameIndex++;
            this.byteIndex = 0;
            if (this.frameIndex <= frames.length - 1) {
                return;
            }
            // Past the last row, row still holds that last row and byteIndex is 0, so value 9
            // stays on the last row showing its first byte; any other value rewinds and notifies
            // the owner.
            if (_StateID == 9) {
                this.frameIndex = frames.length - 1;
                this.currentValue = row[this.byteIndex];
            } else {
                this.frameIndex = 0;
                this.currentValue = 0;
                this.animState = 0;
                if (this.owner != null) {
                    this.owner.updateAttack();
                }
            }
        } else {
            this.animState = 0;
        }
    }

    @Override
    public final void onHitBy(int attacker) {
        super.onHitBy(attacker);
    }
}
