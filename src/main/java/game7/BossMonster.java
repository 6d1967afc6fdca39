/*
 * Extends Monster with stage-specific hit effects and its own animation stepping. The stage comes
 * from Monster2.getRadius(), and it selects both which effect updateCombat spawns and which
 * AnimData advanceAnimation reads from GameScreen2.overlay. units and damageValues are read as
 * parallel lists, indexed together.
 */
package game7;

public final class BossMonster extends Monster {

    public BossMonster() {
    }

    public BossMonster(int id) {
        super(id);
        Utils.log("tao boss ng tuyet");
    }

    public final void update() {
        super.update();
    }

    public final void updateCombat() {
        super.updateCombat();
        // Stage 17 shows a hit effect and a damage number 35 px above each target, stage 18 a
        // RisingIcon, and stage 19 a beam from this monster.
        if (Monster2.getRadius() == 17) {
            // Effects fire only on the first byte of the first frame, so each attack spawns them
            // once rather than on every tick.
            if (frameIndex == 0 && byteOffset == 0) {
                for (int i = 0; i < units.size(); i++) {
                    GameObject unit;
                    if ((unit = (GameObject) units.get(i)) != null) {
                        EffectList.addEffect(unit.posX, unit.posY - 35, 54);
                        GameCanvas.worldScreen.addTextSlot("-" + damageValues[i],2, unit.posX, unit.posY - 35, -1, -2);
                    }
                }
            }
        } else if (Monster2.getRadius() == 18) {
            if (frameIndex == 0 && byteOffset == 0) {
                for (int i = 0; i < units.size(); i++) {
                    GameObject unit;
                    if ((unit = (GameObject) units.get(i)) != null) {
                        RisingIcon icon;
                        EffectList.addFront(icon = new RisingIcon(unit, damageValues[i], posX));
                    }
                }
            }
        } else if (Monster2.getRadius() == 19) {
            if (frameIndex == 0 && byteOffset == 0) {
                for (int i = 0; i < units.size(); i++) {
                    GameObject unit;
                    if ((unit = (GameObject) units.get(i)) != null) {
                        GameScreen2.addBeamEffect(19, this, unit, posX, posY, damageValues[i], 120);
                    }
                }
            }
        }
    }

    public final void advanceAnimation() {
        short stage = Monster2.getRadius();
        AnimData anim;
        Object obj;
        // The overlay key is the stage as decimal text; for example, stage 17 looks up "17".
        if ((obj = GameScreen2.overlay.get(new StringBuffer(String.valueOf(stage)).toString())) != null) {
            anim = (AnimData) obj;
            byte[][] frames = anim.frames;
            if (variant == 1) {
                frames = anim.altFrames;
            }
            byte[] frameData = frames[frameIndex];
            frameValue = frameData[byteOffset];

            // byteOffset walks the current frame's bytes, and once past the end it moves on to the
            // next frame.
            byteOffset++;
            if (byteOffset > frameData.length - 1) {
                frameIndex++;
                byteOffset = 0;
                if (frameIndex > frames.length - 1) {
                    // Stage 9 holds on the first byte of the last frame; other stages rewind,
                    // clear actionTimer and notify callback once.
                    if (stage == 9) {
                        frameIndex = frames.length - 1;
                        frameValue = frameData[byteOffset];
                    } else {
                        frameIndex = 0;
                        frameValue = 0;
                        actionTimer = 0;
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                }
            }
        } else {
            // Without animation data for the stage, the action ends at once.
            actionTimer = 0;
        }
    }

    public final void reactToHit(int damage) {
        super.reactToHit(damage);
    }
}
