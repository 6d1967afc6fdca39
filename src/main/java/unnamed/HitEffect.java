/*
 * Shows a delayed hit on a target unit. Once the delay runs out, the first active tick posts a
 * "-value" text and an effect 35 units above the target. From then on each tick ages the effect.
 * At age 5 it spawns two effects. After age 8 it draws shrinking mirrored line bursts and adds
 * short-lived particle Actors. It dies once age passes maxAge. The age only starts counting after
 * activation, because spawnParticles() runs only while active.
 */
package unnamed;

/**
 * 攻击效果类
 */
public final class HitEffect extends HitPopup {

    public int startX;

    public int startY;

    public int originX;

    public int originY;

    public int delay;

    public boolean active;

    public boolean labelShown;

    public GameObject targetUnit;

    public int stepX;

    public int stepY;

    public byte age;

    public byte maxAge = 16;

    public int spawnX;

    public int spawnY;

    public ObjectList particles = new ObjectList();

    public HitEffect(GameObject target, int delay, int value) {
        this.targetUnit = target;
        this.posX = target.x;
        // posY takes UiScreen.activeIndex here, not a coordinate of the target.
        this.posY = UiScreen.activeIndex;
        this.originX = target.x;
        this.originY = target.y + 10;
        this.delay = delay;
        this.active = false;
        this.startX = originX;
        this.startY = originY;
        this.spawnX = target.x;
        this.spawnY = target.y;
        this.value = value;
    }

    public final void paint(ScaledGraphics g) {
        if (!active || age <= 8) {
            return;
        }
        // The number of lines shrinks with age: age 9 draws 7, age 15 draws 1, and age 16 is
        // clamped up to 1.
        int length = maxAge - age;
        if (length < 1) {
            length = 1;
        }
        for (int i = 0; i < length; i++) {
            // The outermost line is drawn green and the inner ones white; the second drawLine
            // mirrors each one through the start point.
            if (i == length - 1) {
                g.setColor(0xFF04F615);
            }
            else {
                g.setColor(0xFFFFFFFF);
            }
            g.drawLine(posX + (i * stepX), posY + (i * stepY), startX + (i * stepX), startY + (i * stepY));
            g.drawLine(posX - (i * stepX), posY - (i * stepY), startX - (i * stepX), startY - (i * stepY));
        }
    }

    public final void update() {
        if (delay >= 0) {
            delay--;
        }
        if (delay < 0) {
            active = true;
            // labelShown keeps the text and effect to a single post, even though active stays true
            // on every later tick.
            if (!labelShown) {
                MainCanvas.textLayer.addTextEntry(new StringBuffer("-").append(value).toString(), 2, ((GameObject) targetUnit).x, ((GameObject) targetUnit).y - 35, -1, -2);
                labelShown = true;
                SpriteLayer.addHighEffect(((GameObject) targetUnit).x, ((GameObject) targetUnit).y - 35, 13);
            }
        }
        if (active) {
            spawnParticles();
        }
    }

    private void spawnParticles() {
        if (age == 5) {
            SpriteSheet.spawnEffect(((GameObject) targetUnit).x, ((GameObject) targetUnit).y, 55);
            SpriteSheet.spawnEffect(((GameObject) targetUnit).x, ((GameObject) targetUnit).y, 30);
        }
        if (age < maxAge) {
            // Age 8 sets the line step to one unit along x, which the paint check above starts
            // using at age 9.
            if (age == 8) {
                stepY = 0;
                stepX = 1;
            }
            // New particles appear at ages 11 and 14, the ages above 8 whose remainder mod 3 is 2.
            if (age > 8 && age % 3 == 2) {
                Actor actor = new Actor();
                actor.x = spawnX + Rand.nextInt(5);
                actor.y = spawnY + Rand.nextInt(5);
                particles.add(actor);
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            Actor actor = (Actor) particles.get(i);
            actor.ticks++;
            if (actor.ticks >= 4) {
                // Decrementing i after remove() keeps the next element from being skipped as the
                // list shifts down.
                particles.remove(actor);
                i--;
            }
        }
        age++;
        // With maxAge 16 the effect is marked dead when age reaches 17.
        if (age > maxAge) {
            this.dead = true;
        }
    }
}
