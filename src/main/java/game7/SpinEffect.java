/*
 * Fires one missile per update from the owner at a direction-dependent angle, then marks itself
 * done. The spawn point is the owner's position plus the offset for its direction (0 to 3), and
 * angles[direction][shotIndex] picks the heading. owner.damage is divided by frameCount unless it
 * equals 2000000, and the owner's attack frame is reset while shots remain.
 */
package game7;

public final class SpinEffect extends FloatingText {

    public byte offsetX[] = {-2, 2, -8, 8};
    public byte offsetY[] = {-10, -30, -10, -10};
    public byte shotIndex;
    public byte counter;
    public byte frameCount = 1;
    public Actor owner;
    public int mode;
    
    public SpinEffect(Actor o, GameObject obj) {
        owner = o;
        sourceUnit = obj;
    }

    public final void update() {
        short angles[][] = {
        null,
        null,
        null,
        null
        };
        angles[0] = (new short[]{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225});
        angles[1] = (new short[]{270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45});
        angles[2] = (new short[]{180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315});
        angles[3] = (new short[]{0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225});
        // Direction 0 on the first shot spawns at offset (-2, -10) with angle 90.
        GameScreen2.addMissileEffect(3, owner, sourceUnit, owner.posX + offsetX[owner.direction], owner.posY + offsetY[owner.direction], owner.damage != 2000000 ? owner.damage / frameCount : owner.damage, (byte) 0, angles[owner.direction][shotIndex]);
        shotIndex++;
        if (shotIndex < frameCount) {
            owner.attackFrame = 0;
        }
        if (mode == 1) {
            counter++;
        }
        done = true;
    }
}
