/*
 * Moves an effect image from a start point to a target along a straight precomputed path, one
 * waypoint per update, then resolves a hit. buildPath splits the offset into waypoints, and
 * chooseFrame turns the heading into an image half and a transform. paint draws that half of the
 * image whose id is stored in speed, at the current waypoint. On the final update it shows damage
 * from layer4, calls Creature.applyItem or onCollide depending on the target's remaining units,
 * and queues an impact effect.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class TrailEffect2 extends Sprite2 {

    private int[] pathX;
    private int[] pathY;
    public int segmentIndex;
    public int targetX;
    public int targetY;
    public byte side;
    public int flip = 0;
    public int deltaX;
    public int deltaY;
    public int direction;
    private byte spawnMode = 0;

    public TrailEffect2(short x, short y, short toX, short toY, int id) {
        this.x = x;
        this.y = y;
        this.targetX = toX;
        this.targetY = toY;
        this.angle = 4;
        this.buildPath();
        this.chooseFrame();
        // The image id is kept in the inherited speed field, which paint reads.
        this.speed = (short) id;
    }

    private void buildPath() {
        this.deltaX = this.targetX - this.x;
        this.deltaY = this.targetY - 0 - this.y;
        this.direction = MathUtil.angleOf(this.deltaX, this.deltaY);
        int segments;
        // The waypoint count is the Manhattan distance over 30, at least 2. An offset of (90, 40)
        // gives 130 / 30 = 4 waypoints at 0, 1/4, 2/4 and 3/4 of the way, which stop short of the
        // target.
        if ((segments = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 30) < 2) {
            segments = 2;
        }
        this.pathX = new int[segments];
        this.pathY = new int[segments];
        for (int n = 0; n < segments; ++n) {
            this.pathX[n] = this.x + n * this.deltaX / segments;
            this.pathY[n] = this.y + n * this.deltaY / segments;
        }
    }

    private void chooseFrame() {
        // Headings are treated as degrees in sectors: near-axis headings use side 0 and diagonal
        // ones side 1, while flip, passed as the drawRegion transform, changes by quadrant.
        if (this.direction >= 0 && this.direction < 30 || this.direction >= 330 && this.direction <= 360) {
            this.flip = 0;
            this.side = 0;
        }
        if (this.direction >= 30 && this.direction < 60) {
            this.flip = 0;
            this.side = 1;
        }
        if (this.direction >= 60 && this.direction < 120) {
            this.flip = 5;
            this.side = 0;
        }
        if (this.direction >= 120 && this.direction < 150) {
            this.flip = 5;
            this.side = 1;
        }
        if (this.direction >= 150 && this.direction < 210) {
            this.flip = 3;
            this.side = 0;
        }
        if (this.direction >= 210 && this.direction < 240) {
            this.flip = 3;
            this.side = 1;
        }
        if (this.direction >= 240 && this.direction < 300) {
            this.flip = 6;
            this.side = 0;
        }
        if (this.direction >= 300 && this.direction < 330) {
            this.flip = 6;
            this.side = 1;
        }
    }

    public final void paint(ScaledGraphics g) {
        Image img;
        if ((img = SpriteSheet.getImage(this.speed)) != null) {
            // The source region is the top or bottom half of the image, chosen by side.
            g.drawRegion(img, 0, this.side * ScaledGraphics.imageHeight(img) / 2, ScaledGraphics.imageWidth(img), ScaledGraphics.imageHeight(img) / 2, this.flip, this.pathX[this.segmentIndex], this.pathY[this.segmentIndex], 3);
        }
    }

    public final void update() {
        // The index stops at the last waypoint, and reaching it ends the effect on that update, so
        // a 2-waypoint path finishes on its second update.
        if (this.segmentIndex < this.pathX.length) {
            ++this.segmentIndex;
        }
        if (this.segmentIndex >= this.pathX.length) {
            this.segmentIndex = this.pathX.length - 1;
            // The last waypoint is overwritten with the exact target, since the integer division
            // in buildPath leaves the path short of it.
            this.pathX[this.segmentIndex] = this.targetX;
            this.pathY[this.segmentIndex] = this.targetY;
            this.finished = true;
            if (this.layer4 == 0) {
                this.removed = true;
            }
            // The damage text direction is -1 when the owner stands right of the target and 1
            // otherwise.
            Sprite2.showDamageStyled(this.layer4, 0, this.targetX, this.targetY, ((Actor) this.owner).posX > this.targetX ? -1 : 1);
            if (this.target.getUnits() <= 0) {
                Creature.applyItem(this.target, this.owner.layer);
            } else {
                this.target.onCollide(this.owner);
            }
            if (this.spawnMode == 0) {
                EntityLists.enqueueAddEp(59, this.targetX, this.targetY);
            } else {
                EntityLists.enqueueAddEp(137, this.targetX, this.targetY);
            }
        }
    }
}
