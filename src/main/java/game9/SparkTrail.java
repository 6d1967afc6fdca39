/*
 * Waits delay ticks, then announces the damage once as "-value" text above owner with an effect,
 * and runs a frame sequence up to maxFrames. At frame 5 it spawns two effects on owner. From frame
 * 8 the line step becomes one pixel sideways, and from frame 9 draw shows pairs of vertical lines
 * from the panel top down to just below owner, mirrored left and right. These line pairs shrink in
 * number as frame grows. A few random particles are added to trail and dropped after 4 ticks. The
 * effect expires once frame passes maxFrames.
 */
package game9;

public final class SparkTrail extends DamageEffect {

    public int startX;
    public int startY;
    public int dx;
    public int dy;
    public int originX;
    public int originY;
    public Entity owner;
    public ObjectList trail;
    public int delay;
    public boolean started;
    public boolean announced;
    public byte frame;
    public byte maxFrames;
    public int baseX;
    public int baseY;

    public SparkTrail(Entity e, int f, int dmg) {
        trail = new ObjectList();
        maxFrames = 16;
        owner = e;
        // x and y form the top end of each line (owner's x at the panel top), and startX and
        // startY form the bottom end, 10 pixels below owner.
        x = owner.posX;
        y = BaseScreen.panelY;
        originX = owner.posX;
        originY = owner.posY + 10;
        delay = f;
        started = false;
        startX = originX;
        startY = originY;
        baseX = owner.posX;
        baseY = owner.posY;
        value = dmg;
    }

    public final void draw(ScaledGraphics g) {
        if (!started) {
            return;
        }
        if (frame <= 8) {
            return;
        }
        // At frame 9 there are 16-9 = 7 pairs. The count falls by one per frame and never drops
        // below one pair.
        int len = maxFrames - frame;
        if (len < 1) {
            len = 1;
        }
        for (int i = 0; i < len; i++) {
            // The outermost pair gets a different colour from the inner ones.
            if (i == len - 1) {
                g.setColor(-16452075);
            } else {
                g.setColor(-1);
            }
            g.drawLine(x + i * dx, y + i * dy, startX + i * dx, startY + i * dy);
            g.drawLine(x - i * dx, y - i * dy, startX - i * dx, startY - i * dy);
        }

    }

    public final void tick() {
        if (delay >= 0) {
            delay--;
        }
        if (delay < 0) {
            started = true;
            if (!announced) {
                // The announced flag limits the text and effect to the first tick after the delay.
                MainCanvas.gameMenu.addText((new StringBuffer(String.valueOf('-'))).append(value).toString(), 2, owner.posX, owner.posY - 35, -1, -2);
                announced = true;
                SpriteManager.spawnEffect(((Entity) (owner)).posX, owner.posY - 35, 13);
            }
        }
        if (started) {
            spawnParticles();
        }
    }

    private void spawnParticles() {
        if (frame == 5) {
            EffectData2.spawnEffect(owner.posX, owner.posY, 55);
            EffectData2.spawnEffect(owner.posX, owner.posY, 30);
        }
        if (frame < maxFrames) {
            if (frame == 8) {
                dy = 0;
                dx = 1;
            }
            // With maxFrames 16, particles are added only at frames 11 and 14.
            if (frame > 8 && frame % 3 == 2) {
                Actor2 p;
                (p = new Actor2()).x = baseX + RandomUtil.randomBelow(5);
                p.y = baseY + RandomUtil.randomBelow(5);
                trail.add(p);
            }
        }
        for (int i = 0; i < trail.size(); i++) {
            Actor2 p = (Actor2) trail.get(i);
            p.ticks++;
            if (p.ticks >= 4) {
                trail.remove(p);
                // Stepping i back after a removal keeps the loop from skipping the element that
                // moves into slot i.
                i--;
            }
        }

        frame++;
        // frame reaches 17 after 17 calls, so frames 0 through 16 are each seen once before
        // expiry.
        if (frame > maxFrames) {
            expired = true;
        }
    }
}
