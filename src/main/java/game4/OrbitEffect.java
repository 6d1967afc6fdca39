/*
 * Fires one bullet per update from the owner toward parent, then marks itself finished. The start
 * point is offset by the owner's facing state, and the angle comes from that state's row at index
 * step. Damage is divided by repeat unless it equals 0x1e8480.
 */
package game4;

public final class OrbitEffect extends Sprite2 {
    public Character owner;
    public int frameCount;
    /**
     * Offsets are indexed by owner.state 0 to 3, matching the four angle rows.
     */
    public byte[] offsetX  = new byte[] {-2, 2, -8, 8};
    public byte[] offsetY  = new byte[] {-10, -30, -10, -10};
    public byte step;
    public byte tick;
    public byte repeat;

    public OrbitEffect(Character source, GameObject target) {
        repeat = 1;
        owner = source;
        parent = target;
    }

    public final void update() {
        short angles[][] = {
            {
                90, 315, 225, 270, 315, 225, 90, 315, 225, 315,
                225
            }, {
                270, 135, 45, 90, 135, 45, 270, 135, 45, 135,
                45
            }, {
                180, 45, 315, 180, 45, 315, 180, 45, 315, 45,
                315
            }, {
                0, 135, 225, 0, 135, 225, 0, 135, 225, 135,
                225
            }
        };
        GameScreen3.spawnBullet(3, owner, parent, ((GameObject)owner).posX + (int)offsetX[owner.state], ((GameObject)owner).posY + (int)offsetY[owner.state], owner.damage != 0x1e8480 ? owner.damage / (int)repeat : owner.damage, (byte)0, angles[owner.state][step]);

        step++;
        // attackFrame is reset only while more shots remain; with repeat 1, step becomes 1 and
        // this is skipped.
        if (step < repeat)
            owner.attackFrame = 0;
        if (frameCount == 1)
            tick++;
        finished = true;
    }
}
