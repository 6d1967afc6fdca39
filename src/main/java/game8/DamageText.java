/*
 * A damage effect that waits delay updates and then, once only, shows "-amount" as scroll text
 * above the owner and plays sheet 13 there. Each active update runs spawnSparks, which counts
 * frame up toward duration. Along the way it fires two effects at frame 5, adds short-lived
 * particles and sets finished once frame passes duration. render draws mirrored line pairs between
 * effectX, effectY and x, y after frame 8.
 */
package game8;

public final class DamageText extends DamageEffect {
    public int x;
    public int y;
    public int startX;
    public int startY;
    public int velX;
    public int velY;
    public byte frame;
    public int delay;
    public boolean active;
    public byte duration = 16;
    public GameObject owner;
    public ObjectList particles = new ObjectList();
    public boolean announced;
    public int originX;
    public int originY;

    public DamageText(GameObject owner, int delay, int amount) {
        this.owner = owner;
        this.effectX = owner.posX;
        // effectY comes from BaseScreen.originY rather than the owner, while startY sits 10 pixels
        // below the owner's posY.
        this.effectY = BaseScreen.originY;
        this.startX = owner.posX;
        this.startY = owner.posY + 10;
        this.delay = delay;
        this.active = false;
        this.x = this.startX;
        this.y = this.startY;
        this.originX = owner.posX;
        this.originY = owner.posY;
        this.amount = amount;
    }

    public final void render(ScaledGraphics g) {
        if (this.active && this.frame > 8) {
            // Fewer pairs as the effect ages: with duration 16, frame 10 draws 6 pairs and frames
            // 15 onward draw 1; the last pair of each pass gets a second colour.
            int count = this.duration - this.frame;
            if (count < 1) {
                count = 1;
            }
            for (int i = 0; i < count; i++) {
                if (i == count - 1) {
                    g.setColor(-16452075);
                } else {
                    g.setColor(-1);
                }
                g.drawLine(this.effectX + i * this.velX, this.effectY + i * this.velY,
                        this.x + i * this.velX, this.y + i * this.velY);
                g.drawLine(this.effectX - i * this.velX, this.effectY - i * this.velY,
                        this.x - i * this.velX, this.y - i * this.velY);
            }
        }
    }

    public final void update() {
        // delay counts down to -1, so a delay of 0 activates on the first update.
        if (this.delay >= 0) {
            this.delay--;
        }
        if (this.delay < 0) {
            this.active = true;
            if (!this.announced) {
                GameCanvas.gameScreen.addScrollText(
                        new StringBuffer("-").append(this.amount).toString(), 2,
                        this.owner.posX, this.owner.posY - 35, -1, -2);
                this.announced = true;
                EntityPool.playSheetAbove(this.owner.posX, this.owner.posY - 35, 13);
            }
        }
        if (this.active) {
            this.spawnSparks();
        }
    }

    private void spawnSparks() {
        if (this.frame == 5) {
            ImageBank.showEffect(this.owner.posX, this.owner.posY, 55);
            ImageBank.showEffect(this.owner.posX, this.owner.posY, 30);
        }
        if (this.frame < this.duration) {
            if (this.frame == 8) {
                // From here velX is 1 and velY 0, so render's pairs spread sideways one pixel per
                // index.
                this.velY = 0;
                this.velX = 1;
            }
            // Between frames 9 and 15 this adds a particle at frames 11 and 14, offset by
            // RandomUtil.nextInt from the owner's starting position.
            if (this.frame > 8 && this.frame % 3 == 2) {
                Actor p = new Actor();
                p.x = this.originX + RandomUtil.nextInt(5);
                p.y = this.originY + RandomUtil.nextInt(5);
                this.particles.add(p);
            }
        }
        // age particles and drop those that have lived four ticks
        for (int i = 0; i < this.particles.size(); i++) {
            Actor p = (Actor) this.particles.get(i);
            p.age++;
            if (p.age >= 4) {
                this.particles.remove(p);
                // Stepping back keeps the item shifted into slot i from being skipped.
                i--;
            }
        }
        this.frame++;
        // With duration 16 this happens on the 17th active update.
        if (this.frame > this.duration) {
            this.finished = true;
        }
    }
}
