/*
 * Moves a small sprite in a straight line from its start to a target, one precomputed point per
 * update, and then resolves the hit. The constructor builds the point list and picks an image half
 * and a drawing transform from the travel angle. draw reads the point at the current frame index.
 * On the last point, update pins the sprite onto the target, shows damage text, applies the hit or
 * pick-up through the parent, and spawns an impact projectile.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class ArcProjectile extends GameSprite {
    public int targetX;
    public int targetY;

    public int deltaX;
    public int deltaY;
    public int frame;
    public int angle;
    public byte side;
    public int dirOffset;
    private byte bounceCount;
    private int[] pathX;
    private int[] pathY;

    public ArcProjectile(final short posX, final short posY, final short targetX, final short targetY, final int state) {
        this.dirOffset = 0;
        this.bounceCount = 0;
        this.posX = posX;
        this.posY = posY;
        this.targetX = targetX;
        this.targetY = targetY;
        this.size = 4;
        this.computePath();
        this.computeSide();
        this.state = (short) state;
    }

    /**
     * Splits the travel into n equal steps, one per 30 units of Manhattan distance with a floor of
     * two. For example, a move of (90, 60) gives 150 / 30 = 5 points at x offsets 0, 18, 36, 54
     * and 72. The point at index n is never stored, so the target is only reached when update
     * overwrites the last entry.
     */
    private void computePath() {
        this.deltaX = this.targetX - this.posX;
        this.deltaY = this.targetY - 0 - this.posY;
        this.angle = Geometry.angle(this.deltaX, this.deltaY);

        int n;
        if ((n = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 30) < 2) {
            n = 2;
        }
        this.pathX = new int[n];
        this.pathY = new int[n];
        for (int i = 0; i < n; ++i) {
            this.pathX[i] = this.posX + i * this.deltaX / n;
            this.pathY[i] = this.posY + i * this.deltaY / n;
        }
    }

    /**
     * Buckets the angle into 30- or 60-degree sectors. side selects the upper or lower half of the
     * image, and dirOffset is passed to drawRegion as the transform. An angle outside 0..360
     * matches no branch and keeps the values set in the constructor.
     */
    private void computeSide() {
        if ((this.angle >= 0 && this.angle < 30) || (this.angle >= 330 && this.angle <= 360)) {
            this.dirOffset = 0;
            this.side = 0;
        }
        if (this.angle >= 30 && this.angle < 60) {
            this.dirOffset = 0;
            this.side = 1;
        }
        if (this.angle >= 60 && this.angle < 120) {
            this.dirOffset = 5;
            this.side = 0;
        }
        if (this.angle >= 120 && this.angle < 150) {
            this.dirOffset = 5;
            this.side = 1;
        }
        if (this.angle >= 150 && this.angle < 210) {
            this.dirOffset = 3;
            this.side = 0;
        }
        if (this.angle >= 210 && this.angle < 240) {
            this.dirOffset = 3;
            this.side = 1;
        }
        if (this.angle >= 240 && this.angle < 300) {
            this.dirOffset = 6;
            this.side = 0;
        }
        if (this.angle >= 300 && this.angle < 330) {
            this.dirOffset = 6;
            this.side = 1;
        }
    }

    public final void draw(final ScaledGraphics scaledGraphics) {
        final Image image;
        if ((image = SpriteSheet.getImage(this.state)) != null) {
            // Draws only the half of the image chosen by side, centered on the current path point.
            scaledGraphics.drawRegion(image, 0, this.side * ScaledGraphics.getImageHeight(image) / 2, ScaledGraphics.getImageWidth(image), ScaledGraphics.getImageHeight(image) / 2, this.dirOffset, this.pathX[this.frame], this.pathY[this.frame], 3);
        }
    }

    public final void update() {
        if (this.frame < this.pathX.length) {
            ++this.frame;
        }
        // Clamps frame to the last index so draw stays in bounds, then overwrites that point with
        // the exact target.
        if (this.frame >= this.pathX.length) {
            this.frame = this.pathX.length - 1;
            this.pathX[this.frame] = this.targetX;
            this.pathY[this.frame] = this.targetY;
            this.finished = true;
            if (this.layer == 0) {
                this.visible = true;
            }
            GameSprite.showDamageTextColored(this.layer, 0, this.targetX, this.targetY, (((Actor) this.target).posX > this.targetX) ? -1 : 1);
            if (this.parent.getLife() <= 0) {
                Hero.pickUp(this.parent, this.target.tier);
            } else {
                this.parent.onCollide(this.target);
            }
            if (this.bounceCount == 0) {
                ObjectLists.spawnFrontProjectile(59, this.targetX, this.targetY);
            } else {
                ObjectLists.spawnFrontProjectile(137, this.targetX, this.targetY);
            }
        }
    }
}
