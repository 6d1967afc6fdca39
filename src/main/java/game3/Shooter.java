/*
 * Ties a projectile volley to a target mob's animation. Each update advances the looping frame
 * counter and, while a target is set, tracks the target's top point. The behavior finishes as soon
 * as the target's direction is not 3. When the target is triggered while it still faces direction
 * 3, the behavior finishes and launches one projectile for each queued object.
 */
package game3;

public final class Shooter extends Behavior {
    public ScriptedMob target;
    public ObjectList bullets;

    public Shooter() {
        this.bullets = new ObjectList();
        this.pointsX = new int[1];
        this.pointsY = new int[1];
    }

    public final void onReset() {
    }

    public final void update() {
        this.frame++;
        // Wraps to zero after the last frame of the current animation.
        if (this.frame >= SpriteSheet.frameCount(this.animationId)) {
            this.frame = 0;
        }
        if (this.target != null) {
            this.pointsX[0] = ((GameObject)this.target).posX;
            this.pointsY[0] = ((GameObject)this.target).posY - this.target.getCount();
            // The check comes before the trigger test, so a turned target stops the behavior
            // without firing.
            if (((Unit)this.target).direction != 3) {
                this.finish();
                return;
            }
            if (this.target.triggered) {
                this.finish();
                // Fire one projectile from the target's top at each queued object.
                for (int i = 0, count = this.bullets.size(); i < count; ++i) {
                    GameObject item = (GameObject)this.bullets.get(i);
                    TimedProjectile bullet = new TimedProjectile(((GameObject)this.target).posX, (short)(((GameObject)this.target).posY - this.target.getCount()), item, (byte)119, (byte)45, (byte)-2, (byte)32, -item.getCount() * 2 / 3);
                    // damages needs at least as many entries as bullets, or this index runs past
                    // its end.
                    bullet.damage = this.damages[i];
                    bullet.owner = this.target;
                    bullet.chargeCount = 233;
                    ProjectileSystem.add(bullet);
                }
            }
        }
    }
}
