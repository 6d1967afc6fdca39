/*
 * Monster subclass whose attack visuals and frame values are keyed to the shared value
 * Monster2.getRange(). advanceAnimation walks a per-range byte table one byte per call, and
 * attackTick reads the resulting frameIndex and byteIndex; at the table's first position it spawns
 * a high-layer effect, damage text or per-target hit effects, depending on that range.
 */
package unnamed;

public final class PlayerEffect extends Monster {
    public PlayerEffect() {
    }

    public PlayerEffect(int id) {
        super(id);
    }

    @Override
    public final void update() {
        super.update();
    }

    @Override
    public final void attackTick() {
        super.attackTick();
        GameObject target;
        // Each branch acts only while frameIndex and byteIndex are both 0, the table's first
        // position.
        if (Monster2.getRange() == 15) {
            if (this.frameIndex == 0 && this.byteIndex == 0) {
                BattleEffect2 effect;
                SpriteLayer.addHighObject(effect = new BattleEffect2(14, this, this.targets, this.damages));
            }
        } else if (Monster2.getRange() == 14) {
            if (this.frameIndex == 0 && this.byteIndex == 0) {
                for (int i = 0; i < this.targets.size(); ++i) {
                    target = (GameObject) this.targets.get(i);
                    if (target != null) {
                        // damages[i] belongs to targets[i]; the text starts 35 units above the
                        // target.
                        MainCanvas.guiManager.addTextEntry("-" + this.damages[i], 2, target.x, target.y - 35, -1, -2);
                    }
                }
            }
        } else if (Monster2.getRange() == 16 && this.frameIndex == 0 && this.byteIndex == 0) {
            for (int i = 0; i < this.targets.size(); ++i) {
                target = (GameObject) this.targets.get(i);
                if (target != null) {
                    HitEffect hitEffect;
                    // The second HitEffect argument counts up from 5 with the target index.
                    SpriteLayer.addHighObject(hitEffect = new HitEffect(target, i + 5, this.damages[i]));
                }
            }
        }

    }

    @Override
    public final void advanceAnimation() {
        short range = Monster2.getRange();
        Object entry;
        // Tables are keyed by the range in decimal, so range 14 reads entry "14"; without an
        // entry, stateCode drops to 0.
        if ((entry = GameScreen.resourceTable.get("" + range)) != null) {
            ByteTable table = (ByteTable) entry;
            byte[][] rows = table.rows;
            if (this.variant == 1) {
                rows = table.altRows;
            }

            byte[] row = rows[this.frameIndex];
            this.frameValue = row[this.byteIndex];
            // byteIndex steps through a row, and past its end the next row starts.
            ++this.byteIndex;
            if (this.byteIndex > row.length - 1) {
                ++this.frameIndex;
                this.byteIndex = 0;
                if (this.frameIndex > rows.length - 1) {
                    // range 9 holds on its last row instead of looping
                    if (range != 9) {
                        this.frameIndex = 0;
                        this.frameValue = 0;
                        // Past the last row the table restarts at row 0 with frameValue and
                        // stateCode cleared, then skillSet's attackTick runs.
                        this.stateCode = 0;
                        if (this.skillSet != null) {
                            this.skillSet.attackTick();
                        }
                    } else {
                        // byteIndex is 0 here, so the held value is the first byte of the last
                        // row.
                        this.frameIndex = rows.length - 1;
                        this.frameValue = row[this.byteIndex];
                    }
                }
            }
        } else {
            this.stateCode = 0;
        }

    }

    @Override
    public final void setValue(int value) {
        super.setValue(value);
    }
}
