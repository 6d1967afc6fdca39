/*
 * Fires one directional shot from the caster on each update, then finishes. The shot's start
 * offset and angle come from tables indexed by the caster's heading and by shotIndex. While more
 * shots remain, caster.stage is reset to 0.
 */
package game8;

public final class RotatingEffect extends DamageEffect {
    public Character caster;
    public int loop;
    /**
     * Indexed by heading 0 to 3. Heading 1 starts 30 pixels above the caster, the others 10 pixels
     * above.
     */
    public byte[] offsetX = new byte[]{-2, 2, -8, 8};
    public byte[] offsetY = new byte[]{-10, -30, -10, -10};
    public byte shotIndex;
    public byte cycles;
    public byte shotCount = 1;

    public RotatingEffect(Character caster, GameObject target) {
        this.caster = caster;
        this.owner = target;
    }

    public final void update() {
        // Rows are headings and columns are shotIndex 0 to 10; heading 0 with shot 0 gives angle
        // 90.
        short[][] angles = new short[][]{{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225}, {270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45}, {180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315}, {0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225}};
        // A duration of 2000000 is passed unchanged; any other duration is divided by shotCount.
        GameScreen.addEffect(3, this.caster, this.owner, this.caster.posX + this.offsetX[this.caster.heading], this.caster.posY + this.offsetY[this.caster.heading], this.caster.duration != 2000000 ? this.caster.duration / this.shotCount : this.caster.duration, (byte)0, angles[this.caster.heading][this.shotIndex]);
        ++this.shotIndex;
        if (this.shotIndex < this.shotCount) {
            this.caster.stage = 0;
        }

        if (this.loop == 1) {
            ++this.cycles;
        }

        this.finished = true;
    }
}
