/*
 * Shows a delayed hit. After delay updates it posts a floating "-amount" text and sprite 13 above
 * the entity. Then, for a fixed run of ticks, it spawns sprites, keeps short-lived particles and
 * draws a shrinking band of lines between posY2, taken from BaseScreen.offsetY, and a point 10
 * below the entity. update advances everything, while paint draws only once done is set and tick
 * has passed 8.
 */
package game3;

public final class TextPopup extends DamageText
{

    public TextPopup(GameObject entity, int time, int amt)
    {
        particles = new ObjectList();
        maxTicks = 16;
        target2 = entity;
        posX2 = entity.posX;
        posY2 = BaseScreen.offsetY;
        endX = entity.posX;
        endY = entity.posY + 10;
        delay = time;
        done = false;
        startX = endX;
        startY = endY;
        originX = entity.posX;
        originY = entity.posY;
        amount = amt;
    }

    public final void paint(ScaledGraphics g)
    {
        if(!done || tick <= 8)
            return;
        // The band is maxTicks - tick lines wide on each side, at least 1, spaced by dx and dy,
        // which tick 8 sets to 1 and 0; the outermost pair is green and the rest white. At tick 9
        // that is 7 pairs, with ti 0 drawn twice, and from tick 15 on a single green line remains.
        int radius = maxTicks - tick;
        if(radius < 1)
            radius = 1;
        for(int ti = 0; ti < radius; ti++) {
            if(ti == radius - 1)
                g.setColor(0xff04f615);
            else
                g.setColor(0xffffffff);
            g.drawLine(posX2 + ti * dx, posY2 + ti * dy, startX + ti * dx, startY + ti * dy);
            g.drawLine(posX2 - ti * dx, posY2 - ti * dy, startX - ti * dx, startY - ti * dy);
        }

    }

    public final void update()
    {
        // With delay 0 the first update drops it to -1 and starts the effect, so a delay of n
        // starts it on update n + 1; announced limits the text and sprite to a single posting.
        if(delay >= 0)
            delay--;
        if(delay < 0) {
            done = true;
            if(!announced) {
                MainCanvas.gameScreen.showFloatingText(new StringBuffer("-").append(amount).toString(), 2, ((GameObject) (target2)).posX, ((GameObject) (target2)).posY - 35, -1, -2);
                announced = true;
                EffectList.addSpriteBack(((GameObject) (target2)).posX, ((GameObject) (target2)).posY - 35, 13);
            }
        }
        if(done)
            spawnParticles();
    }

    private void spawnParticles()
    {
        if(tick == 5) {
            SpriteSheet.spawnAt(((GameObject) (target2)).posX, ((GameObject) (target2)).posY, 55);
            SpriteSheet.spawnAt(((GameObject) (target2)).posX, ((GameObject) (target2)).posY, 30);
        }
        // Between ticks 9 and 15 a particle is added near the entity's original position whenever
        // tick % 3 is 2, that is at ticks 11 and 14.
        if(tick < maxTicks) {
            if(tick == 8) {
                dy = 0;
                dx = 1;
            }
            if(tick > 8 && tick % 3 == 2) {
                Actor2 particle;
                (particle = new Actor2()).x = originX + MathUtil3.randomOffset(5);
                particle.y = originY + MathUtil3.randomOffset(5);
                particles.add(particle);
            }
        }
        Actor2 particle;
        // Each call ages every particle and removes it at age 4; ti steps back after a removal so
        // the element that shifts into its slot is not skipped.
        for(int ti = 0; ti < particles.size(); ti++) {
            particle = (Actor2)particles.get(ti);
            Actor2 current = particle;
            current.tick++;
            if(current.tick >= 4) {
                particles.remove(current);
                ti--;
            }
        }

        tick++;
        // finished is set once tick passes maxTicks, at 17.
        if(tick > maxTicks)
            finished = true;
    }

    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int delay;
    public boolean done;
    public boolean announced;
    public GameObject target2;
    public byte tick;
    public byte maxTicks;
    public ObjectList particles;
    public int originX;
    public int originY;
    public int dx;
    public int dy;
}
