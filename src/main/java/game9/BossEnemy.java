/*
 * Animates a boss monster and adds per-target hit visuals on top of the Monster behaviour.
 * tickBehavior first runs the parent logic. It then checks the shared Monster2.getSize() value and
 * picks one of three effect styles: a spawned effect with floating damage text, a RiseEffect, or a
 * GameScreen effect. advanceAnimation looks up that same size value in GameScreen.frameDataTable
 * to step through frame rows. When the last row ends, it either holds on it or resets and fires
 * onDeath.
 */
package game9;

public final class BossEnemy extends Monster {
    public BossEnemy() {
    }

    public BossEnemy(int id) {
        super(id);
        GameUtil.log("tao boss ng tuyet");
    }

    public final void tick() {
        super.tick();
    }

    /**
     * Effects only fire on the first frame of the first row, so each pass through the animation
     * triggers them once. targets and damageValues are matched by index, so damageValues must be
     * at least as long as targets. Null targets are skipped.
     */
    public final void tickBehavior() {
        super.tickBehavior();
        if (Monster2.getSize() == 17) {
            if (this.frameRow == 0 && this.frameCol == 0) {
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity target;
                    if ((target = (Entity)this.targets.get(i)) != null) {
                        SpriteManager.spawnEffect(target.posX, target.posY - 35, 54);
                        MainCanvas.gameMenu.addText("-" + String.valueOf(this.damageValues[i]), 2, target.posX, target.posY - 35, -1, -2);
                    }
                }
            }
        } else if (Monster2.getSize() == 18) {
            if (this.frameRow == 0 && this.frameCol == 0) {
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity target;
                    if ((target = (Entity)this.targets.get(i)) != null) {
                        RiseEffect effect;
                        SpriteManager.spawnEffect(effect = new RiseEffect(target, this.damageValues[i], this.posX));
                    }
                }
            }
        } else if (Monster2.getSize() == 19) {
            if (this.frameRow == 0 && this.frameCol == 0) {
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity target;
                    if ((target = (Entity)this.targets.get(i)) != null) {
                        GameScreen.showEffect(19, this, target, this.posX, this.posY, this.damageValues[i], 120);
                    }
                }
            }
        }

    }

    public final void advanceAnimation() {
        short size;
        // The table is keyed by the size number as a string, for example "17". If there is no
        // entry, the method only resets direction.
        FrameData data = (FrameData)GameScreen.frameDataTable.get(String.valueOf(size = Monster2.getSize()));
        if ((data) != null) {
            byte[][] frames = data.primary;
            // Variant 1 uses the alternate table and every other variant uses primary.
            if (this.variant == 1) {
                frames = data.alternate;
            }

            byte[] row = frames[this.frameRow];
            this.frame = row[this.frameCol];
            // Example with two rows of three frames: after row 1, column 2 is shown, frameCol
            // becomes 3 and frameRow becomes 2. That is past the last row, so the wrap logic below
            // runs.
            ++this.frameCol;
            if (this.frameCol > row.length - 1) {
                ++this.frameRow;
                this.frameCol = 0;
                if (this.frameRow > frames.length - 1) {
                    // size 9 holds on its last row instead of looping
                    if (size == 9) {
                        this.frameRow = frames.length - 1;
                        // frameCol was already reset to 0, so this shows the first frame of the
                        // last row.
                        this.frame = row[this.frameCol];
                        return;
                    }

                    this.frameRow = 0;
                    this.frame = 0;
                    this.direction = 0;
                    // When an onDeath callback is set, it fires once each time the animation
                    // completes. The state has already been reset before it runs.
                    if (this.onDeath != null) {
                        this.onDeath.fire();
                        return;
                    }
                }
            }
        } else {
            this.direction = 0;
        }

    }

    public final void reactToHit(int hit) {
        super.reactToHit(hit);
    }
}
