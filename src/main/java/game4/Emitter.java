/*
 * Emitter fires a short burst of Projectile3 objects from a fixed point toward a target. Each
 * constructor fires the first projectile. update adds another on ticks 3 and 6, so a run of at
 * least six updates yields three projectiles. Every projectile goes into the emitter's own
 * children list and also to the front of the shared ObjectLists. The finished flag marks the end
 * of the burst.
 */
package game4;

public final class Emitter extends Sprite2
{
    /**
     * Holds projectiles in spawn order, which lets setLayer pair child i with data[i].
     */
    public ObjectList children;
    public byte ticks;
    
    public Emitter(final short x2, final short y2, final GameObject parent, final GameObject target) {
        this.children = new ObjectList();
        this.parent = parent;
        this.x2 = x2;
        this.y2 = y2;
        this.target = target;
        final Projectile3 projectile3 = new Projectile3(x2, y2, parent, (byte)71, (byte)(-2), (byte)0, (byte)30);
        projectile3.target = target;
        this.children.add(projectile3);
        ObjectLists.addFront(projectile3);
    }
    
    public Emitter(final short x2, final short y2, final GameObject parent, final GameObject target, final int n) {
        this.children = new ObjectList();
        this.parent = parent;
        this.layer = n;
        this.x2 = x2;
        this.y2 = y2;
        this.target = target;
        final Projectile3 projectile3 = new Projectile3(x2, y2, parent, (byte)71, (byte)(-2), (byte)0, (byte)30);
        // A layer of zero or below makes the emitter visible; higher layers leave visible as it
        // was.
        if (n <= 0) {
            this.visible = true;
        }
        projectile3.target = target;
        projectile3.setLayer(n);
        this.children.add(projectile3);
        ObjectLists.addFront(projectile3);
    }
    
    // Spawns another projectile every third tick and finishes after six ticks.
    public final void update() {
        ++this.ticks;
        if (this.ticks % 3 == 0) {
            final Projectile3 projectile3 = new Projectile3((short)this.x2, (short)this.y2, this.parent, (byte)71, (byte)(-2), (byte)0, (byte)30);
            if (this.layer <= 0) {
                this.visible = true;
            }
            projectile3.target = this.target;
            projectile3.setLayer(this.layer);
            this.children.add(projectile3);
            ObjectLists.addFront(projectile3);
        }
        if (this.ticks >= 6) {
            this.finished = true;
        }
    }
    
    public final void setLayer(final int n) {
        for (int i = 0; i < this.children.size(); ++i) {
            final Projectile3 projectile3 = (Projectile3)this.children.get(i);
            // Each child's layer is data[i] divided by three with integer division, e.g. data[i] =
            // 7 gives layer 2; nothing changes while data is null.
            if (projectile3 != null && this.data != null) {
                projectile3.setLayer(this.data[i] / 3);
            }
        }
    }
}
