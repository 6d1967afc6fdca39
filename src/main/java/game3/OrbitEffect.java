/*
 * On its single update, fires a spell effect of kind 3 from the player toward the target, then
 * finishes. The start point is offset according to the player's facing, and the launch angle comes
 * from the table row for that facing.
 */
package game3;

public final class OrbitEffect extends DamageText {

    public OrbitEffect(Player me, GameObject target) {
        this.owner3 = me;
        this.owner = target;
    }

    public Player owner3;
    public byte offsetX[] = {-2, 2, -8, 8};
    public byte offsetY[] = {-10, -30, -10, -10};
    public byte frameIndex;
    public byte tick;
    public byte frameCount = 1;
    public int loops;

    public final void update() {
        // launch angle per facing direction and shot index
        short po[][] = {
            {90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225},
            {270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45},
            {180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315},
            {0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225}
        };

        // Damage is divided across frameCount shots, except the value 2000000, which is passed
        // whole. facing must be 0..3.
        GameScreen.addSpellEffect(3, owner3, owner, ((GameObject) owner3).posX + offsetX[owner3.facing], ((GameObject) owner3).posY + offsetY[owner3.facing], owner3.damage != 2000000 ? owner3.damage / frameCount : owner3.damage, (byte) 0, po[owner3.facing][frameIndex]);
        frameIndex++;

        if (frameIndex < frameCount) {
            owner3.frame = 0;
        }

        if (loops == 1) {
            tick++;
        }
        finished = true;
    }

}
