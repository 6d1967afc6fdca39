/*
 * A projectile that follows an owner unit each step and, once the owner becomes hidden,
 * deactivates and fires one timed missile at each stored target. update cycles the animation
 * frame, pins its single path point to the owner, and deactivates early if the owner's level is
 * not 3.
 */
package game5;

public final class MissileLauncher extends Projectile {

    public EventActor owner;

    public ObjectList targets;

    public MissileLauncher() {
        targets = new ObjectList();
        pathX = new int[1];
        pathY = new int[1];
    }

    public final void computePath() {
    }

    public final void update() {
        frame++;
        if (frame >= EffectTable.frameCount(kind)) {
            frame = 0;
        }
        if (owner != null) {
            pathX[0] = ((GameObject) owner).x;
            pathY[0] = ((GameObject) owner).y - owner.getHealth();
            if (((Unit) owner).level != 3) {
                deactivate();
                return;
            }
            if (owner.hidden) {
                deactivate();
                // Each missile takes its damage from damages at the same index as its target, so
                // damages needs at least as many entries as targets.
                int len = targets.size();
                for (int i = 0; i < len; i++) {
                    GameObject target = (GameObject) targets.get(i);
                    TimedMissile m;
                    (m = new TimedMissile(((GameObject) owner).x,
                                          (short) (((GameObject) owner).y - owner.getHealth()),
                                          target, (byte) 119, (byte) 45,
                                          (byte) -2, (byte) 32,
                                          -target.getHealth() * 2 / 3)).damage =
                            damages[i];
                    // After construction the missile's target is reassigned to the owner and its
                    // effect id set, before it joins the active effects.
                    m.target = owner;
                    m.effectId = 233;
                    EffectManager.addActive(m);
                }
                return;
            }
        }
    }
}
