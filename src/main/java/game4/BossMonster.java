/*
 * A monster whose attack and animation depend on the stage value from Monster2.getRadius().
 * updateAi runs the parent AI and then, on the first animation step of stages 17, 18 or 19,
 * applies each listed target's damage in a different way. advanceFrame2 steps through frame rows
 * held in GameScreen3.bottomTabs. When the last row ends it rewinds, clears attackTimer and passes
 * control to target5's AI. The targets and damages lists are read by the same index, so they must
 * line up.
 */
package game4;

public final class BossMonster extends Monster {
    public BossMonster() {
    }

    public BossMonster(int id) {
        super(id);
        GameUtil.log("tao boss ng tuyet");
    }

    public final void update() {
        super.update();
    }

    public final void updateAi() {
        super.updateAi();
        // Each stage branch acts only when frameRow and frameCol are both 0, which after a full
        // cycle of advanceFrame2 is the first step of a new cycle. At any other step no effect is
        // started.
        if (Monster2.getRadius() == 17) {
            if (frameRow == 0 && frameCol == 0) {
                for (int i = 0; i < targets.size(); i++) {
                    GameObject target;
                    if ((target = (GameObject) targets.get(i)) != null) {
                        // Stage 17 shows effect 54 and a "-damage" text 35 px above each target;
                        // for example, a damage of 120 shows "-120".
                        ObjectLists.spawnFrontEffect(target.posX, target.posY - 35, 54);
                        Game.screen.addText(new StringBuffer().append("-").append(damages[i]).toString(), 2,
                                target.posX, target.posY - 35, -1, -2);
                    }
                }
                return;
            }
        } else if (Monster2.getRadius() == 18) {
            if (frameRow == 0 && frameCol == 0) {
                for (int i = 0; i < targets.size(); i++) {
                    GameObject target;
                    if ((target = (GameObject) targets.get(i)) != null) {
                        Missile2 missile;
                        // Stage 18 launches a Missile2 from this monster's posX toward each
                        // target, carrying that target's damage.
                        ObjectLists.addFront(missile = new Missile2(target, damages[i], posX));
                    }
                }
                return;
            }
        } else if (Monster2.getRadius() == 19) {
            if (frameRow == 0 && frameCol == 0) {
                for (int i = 0; i < targets.size(); i++) {
                    GameObject target;
                    if ((target = (GameObject) targets.get(i)) != null) {
                        // Stage 19 hands each hit to GameScreen3.showHit with the stage id, both
                        // positions and the damage.
                        GameScreen3.showHit(19, this, target, posX, posY, damages[i], 120);
                    }
                }
                return;
            }
        }
    }

    public final void advanceFrame2() {
        short stage = Monster2.getRadius();
        Object data;
        // Animation data is keyed by the stage written as a decimal string, so stage 18 looks up
        // "18".
        if ((data = GameScreen3.bottomTabs.get(new StringBuffer().append(stage).toString())) != null) {
            AnimationData anim;
            byte[][] frames = (anim = (AnimationData) data).frames;
            // Variant 1 plays altFrames instead of frames; both are indexed by the same frameRow
            // and frameCol.
            if (variant == 1) {
                frames = anim.altFrames;
            }
            byte[] row = frames[frameRow];
            currentFrame = row[frameCol];
            frameCol++;
            // Past the last column of a row the animation moves to column 0 of the next row. Past
            // the last row it either holds (stage 9) or rewinds.
            if (frameCol > row.length - 1) {
                frameRow++;
                frameCol = 0;
                if (frameRow > frames.length - 1) {
                    // stage 9 holds on its last row instead of looping
                    if (stage == 9) {
                        frameRow = frames.length - 1;
                        // frameCol is already 0 here, so the held frame is the first entry of the
                        // last row.
                        currentFrame = row[frameCol];
                        return;
                    }
                    // Rewinding resets the row, the frame and attackTimer before target5 runs its
                    // AI, so that AI sees a fresh cycle.
                    frameRow = 0;
                    currentFrame = 0;
                    attackTimer = 0;
                    if (target5 != null) {
                        target5.updateAi();
                        return;
                    }
                }
            }
        } else {
            // A stage with no animation data only clears attackTimer, and the frame stays where it
            // was.
            attackTimer = 0;
        }
    }

    public final void onHit(int amount) {
        super.onHit(amount);
    }
}
