/*
 * Fires a short burst of projectiles from one fixed point at one target actor. A constructor
 * creates the first Projectile at once, and each update call counts frames and adds another, so
 * three exist by the time finished is set. Every projectile is kept in bullets and also handed to
 * EffectManager.addActive; bullets is how setLevel2 reaches them again.
 */
package game5;

public final class Emitter extends BaseActor {

    public byte frameCount;
    public ObjectList bullets = new ObjectList();

    /**
     * Copies owner, position and target into the inherited fields that update reuses for later
     * shots, then fires the first projectile immediately; level3 keeps whatever value it
     * inherited.
     */
    public Emitter(short x, short y, Actor2 owner, Actor2 target) {
        super();
        this.owner6 = owner;
        this.x3 = x;
        this.y3 = y;
        this.target = target;

        Projectile b = new Projectile(x, y, owner, (byte)71, (byte)-2, (byte)0, (byte)30);
        b.target = target;
        bullets.add(b);
        EffectManager.addActive(b);
    }

    /**
     * Like the four-argument form, but records level in level3 so every later projectile gets it
     * through setLevel2; a level of zero or below also sets the emitter's own visible flag.
     */
    public Emitter(short x, short y, Actor2 owner, Actor2 target, int level) {
        super();
        this.owner6 = owner;
        this.level3 = level;
        this.x3 = x;
        this.y3 = y;
        this.target = target;

        BaseActor b = new Projectile(x, y, owner, (byte)71, (byte)-2, (byte)0, (byte)30);
        if(level <= 0) visible = true;
        b.target = target;
        b.setLevel2(level);
        bullets.add(b);
        EffectManager.addActive(b);
    }

    // spawns another projectile every third frame and finishes after six frames
    public final void update() {
        // Trace: frames 1 and 2 do nothing, frame 3 fires the second projectile, and frame 6 fires
        // the third and sets finished.
        frameCount++;
        if(frameCount % 3 == 0) {
            BaseActor b = new Projectile((short)x3, (short)y3, owner6, (byte)71, (byte)-2, (byte)0, (byte)30);
            if(level3 <= 0) visible = true;
            b.target = target;
            b.setLevel2(level3);
            bullets.add(b);
            EffectManager.addActive(b);
        }
        if(frameCount >= 6) finished = true;
    }

    /**
     * Gives each stored projectile the level stats[i] / 3 by its index in bullets, so a stats
     * entry of 9 gives level 3; stats needs at least as many entries as bullets, and nothing
     * changes while stats is null.
     */
    public final void setLevel2(int level) {
        for(int i = 0; i < bullets.size(); i++) {
            BaseActor b = (Projectile)bullets.get(i);
            if(b != null && stats != null) {
                b.setLevel2(stats[i] / 3);
            }
        }
    }
}
