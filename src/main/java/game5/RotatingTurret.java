/*
 * Two-armed spinning emitter that fires projectiles at a fixed list of actors. The constructor
 * copies the non-null actors from the source list; update cycles a three-frame animation, turns
 * both arms 30 per call and, every 15th frame tick, queues four projectiles per actor through
 * EffectManager, setting finished after the second volley. draw places both images at each arm's
 * end, 40 units out from the center.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class RotatingTurret extends BaseActor {
    /**
     * Arm directions, starting opposite each other; each runs 0 up to 360, then back to 0, so a
     * full turn takes 13 updates.
     */
    public int[] angles;
    public int[] variants;
    public byte frame;
    public int volleys;
    public int imageId;
    public int altImageId;
    /**
     * Holds the actors fired at, one entry per non-null actor in the constructor's source list.
     */
    public ObjectList bullets;

    public RotatingTurret(short x, short y, ObjectList source) {
        this.angles = new int[]{0, 180};
        this.variants = new int[]{9};
        this.bullets = new ObjectList();
        this.x3 = x;
        // The turret's center sits 15 units above the given point.
        this.y3 = y - 15;
        this.loadBullets(source);
        ImageBank.addEffect(x, y, 17);
        this.imageId = 25;
        this.altImageId = 26;
    }

    public RotatingTurret(short x, short y, ObjectList source, int[] stats) {
        this.angles = new int[]{0, 180};
        this.variants = new int[]{9};
        this.bullets = new ObjectList();
        this.x3 = x;
        this.y3 = y - 15;
        this.loadBullets(source);
        ImageBank.addEffect(x, y, 17);
        this.imageId = 25;
        this.altImageId = 26;
        this.stats = stats;
    }

    private void loadBullets(ObjectList source) {
        this.copyBullets(source);
    }

    private void copyBullets(ObjectList source) {
        this.bullets.clear();

        for(int i = 0; i < source.size(); ++i) {
            Actor2 actor;
            if ((actor = (Actor2)source.get(i)) != null) {
                this.bullets.add(actor);
            }
        }

    }

    public final void draw(ScaledGraphics g) {
        for(int i = 0; i < this.angles.length; ++i) {
            Image image;
            if ((image = ImageBank.getImage(this.imageId)) != null) {
                // Source y frame*height picks one of three frames stacked vertically; the product
                // with 40 is divided by 1024, treating MathUtil's results as fixed-point with 1024
                // as one.
                g.drawRegion(image, 0, this.frame * ImageBank.getHeight(this.imageId), ImageBank.getWidth(this.imageId), ImageBank.getHeight(this.imageId), 0, this.x3 + MathUtil.cos(this.angles[i]) * 40 / 1024, this.y3 + MathUtil.sin(this.angles[i]) * 40 / 1024, 3);
            }

            Image altImage;
            if ((altImage = ImageBank.getImage(this.altImageId)) != null) {
                // The alternate image is drawn half the main image's height lower, at the same arm
                // position.
                g.drawRegion(altImage, 0, this.frame * ImageBank.getHeight(this.altImageId), ImageBank.getWidth(this.altImageId), ImageBank.getHeight(this.altImageId), 0, this.x3 + MathUtil.cos(this.angles[i]) * 40 / 1024, this.y3 + MathUtil.sin(this.angles[i]) * 40 / 1024 + ImageBank.getHeight(this.imageId) / 2, 3);
            }
        }

    }

    private void spawnBullet(short x, short y, short tx, short ty, byte kind, byte value, Actor2 owner, int damage) {
        Projectile projectile = new Projectile(x, y, tx, ty, kind, (byte) 68, (byte) 0, value);
        // The projectile's target is the turret's own target, while the actor being fired at is
        // stored as owner6.
        projectile.target = this.target;
        projectile.setLevel2(damage);
        projectile.owner6 = owner;
        EffectManager.addReserved(projectile);
    }

    public final void update() {
        ++this.frame;
        if (this.frame >= 3) {
            this.frame = 0;
        }

        if (Game.frameTick % 15 == 0 && this.bullets != null) {
            ++this.volleys;

            for(int i = 0; i < this.bullets.size(); ++i) {
                Actor2 enemy;
                if ((enemy = (Actor2)this.bullets.get(i)) != null) {
                    int damage = 0;
                    // Damage is half the matching stats entry; the last stats entry and any index
                    // beyond it give 0, as does a null stats array.
                    if (this.stats != null && i < this.stats.length - 1) {
                        damage = this.stats[i] / 2;
                    }

                    if (damage == 0) {
                        this.visible = true;
                    }

                    // Per actor: main and alternate image shots from arm 0, then the same pair
                    // from arm 1; alternate shots aim a quarter image-height above the actor.
                    this.spawnBullet((short)(this.x3 + MathUtil.cos(this.angles[0]) * 40 / 1024), (short)(this.y3 + MathUtil.sin(this.angles[0]) * 40 / 1024), enemy.x, enemy.y, (byte)this.imageId, (byte)20, enemy, damage);
                    this.spawnBullet((short)(this.x3 + MathUtil.cos(this.angles[0]) * 40 / 1024), (short)(this.y3 + MathUtil.sin(this.angles[0]) * 40 / 1024 + ImageBank.getHeight(this.imageId) / 2), enemy.x, (short)(enemy.y - ImageBank.getHeight(this.imageId) / 4), (byte)this.altImageId, (byte)20, enemy, damage);
                    // Advances the shared random generator; the result is not used.
                    Math.abs(Game.random.nextInt() % this.variants.length);
                    this.spawnBullet((short)(this.x3 + MathUtil.cos(this.angles[1]) * 40 / 1024), (short)(this.y3 + MathUtil.sin(this.angles[1]) * 40 / 1024), enemy.x, enemy.y, (byte)this.imageId, (byte)20, enemy, damage);
                    this.spawnBullet((short)(this.x3 + MathUtil.cos(this.angles[1]) * 40 / 1024), (short)(this.y3 + MathUtil.sin(this.angles[1]) * 40 / 1024 + ImageBank.getHeight(this.imageId) / 2), enemy.x, (short)(enemy.y - ImageBank.getHeight(this.imageId) / 4), (byte)this.altImageId, (byte)20, enemy, damage);
                }
            }
        }

        if (this.volleys == 2) {
            this.finished = true;
        }

        for(int i = 0; i < this.angles.length; ++i) {
            this.angles[i] += 30;
            if (this.angles[i] > 360) {
                this.angles[i] = 0;
            }
        }

    }
}
