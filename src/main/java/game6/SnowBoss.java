/*
 * A monster whose attack step adds effects for each target, chosen by the shared
 * Monster2.getRadius value, and whose frame stepping plays the animation stored under that value.
 * advanceFrame walks the animation byte by byte. When the animation ends, it resets status and
 * calls the owner's updateAttack. updateAttack acts only when frameIndex and byteIndex are both 0.
 */
package game6;

public final class SnowBoss extends Monster {
    public SnowBoss() {}

    public SnowBoss(int id) {
        super(id);
        GameUtil.log("tao boss ng tuyet");
    }

    public final void update() {
        super.update();
    }

    public final void updateAttack() {
        super.updateAttack();
        // damages[i] belongs to the target at the same position, and null targets are skipped. Key
        // 17 queues effect 54 and a "-damage" text 35 pixels above the target, 18 queues a Popup,
        // and 19 spawns a projectile from the boss position.
        if (Monster2.getRadius() == 17) {
            if (this.frameIndex == 0 && this.byteIndex == 0) {
                for (int i = 0; i < this.targets.size(); ++i) {
                    Actor actor = (Actor) this.targets.get(i);
                    if (actor == null) continue;
                    EntityLists.enqueueEffect(actor.posX, actor.posY - 35, 54);
                    MainCanvas.worldScreen.addText(new StringBuffer().append("-").append(damages[i]).toString(), 2, actor.posX, actor.posY - 35, -1, -2);
                }
                return;
            }
        } else if (Monster2.getRadius() == 18) {
            if (this.frameIndex == 0 && this.byteIndex == 0) {
                for (int i = 0; i < this.targets.size(); ++i) {
                    Actor actor = (Actor) this.targets.get(i);
                    if (actor == null) continue;
                    Popup popup = new Popup(actor, damages[i], this.posX);
                    EntityLists.enqueueAdd(popup);
                }
                return;
            }
        } else if (Monster2.getRadius() == 19 && this.frameIndex == 0 && this.byteIndex == 0) {
            for (int i = 0; i < this.targets.size(); ++i) {
                Actor actor = (Actor) this.targets.get(i);
                if (actor == null) continue;
                GameScreen3.spawnProjectileAt(19, this, actor, this.posX, this.posY, damages[i], 120);
            }
            return;
        }
    }

    public final void advanceFrame() {
        short direction = Monster2.getRadius();
        // Animations are keyed by the value as decimal text, so 17 reads entry "17"; a missing
        // entry sets status to 0 and ends the action.
        Object object = GameScreen3.animations.get(new StringBuffer().append(direction).toString());
        if (object != null) {
            FrameData frameData = (FrameData)object;
            byte[][] framesArray = frameData.frames;
            if (this.variant == 1) {
                framesArray = frameData.altFrames;
            }
            // Each call shows one byte of the current frame. With frames {1,2},{3}, the third call
            // reads 3, runs past the last frame, and resets frameIndex, spriteId and status to 0.
            byte[] frame = framesArray[this.frameIndex];
            this.spriteId = frame[this.byteIndex];
            ++this.byteIndex;
            if (this.byteIndex > frame.length - 1) {
                ++this.frameIndex;
                this.byteIndex = 0;
                if (this.frameIndex > framesArray.length - 1) {
                    // For key 9, byteIndex was just reset, so the last frame's first byte is
                    // shown.
                    if (direction == 9) {
                        // hold on the last frame
                        this.frameIndex = framesArray.length - 1;
                        this.spriteId = frame[this.byteIndex];
                    } else {
                        this.frameIndex = 0;
                        this.spriteId = 0;
                        this.status = 0;
                        if (this.owner != null) {
                            this.owner.updateAttack();
                        }
                    }
                }
            }
        } else {
            this.status = 0;
        }
    }

    public final void onHitBy(int direction) {
        super.onHitBy(direction);
    }
}
