/*
 * A screen-wide particle layer whose mode picks one move routine and one paint routine. Each
 * Actor2 particle keeps x and y in tenths of a pixel in world space. paint translates by the view
 * offset and skips particles outside the view. The wind state (speed, timer3, drift) is static and
 * shared by every instance: updateWind advances it, and each move adds speed * drift to x.
 * Particles that leave a band around the view are respawned until lifetime has passed. After that,
 * respawn drops them, and once none remain the effect removes itself from
 * GameScreen.effectObjects.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class ParticleEffect extends DamageText
{
    /**
     * Types 3, 4 and 5 all become mode 3 and differ only in spriteId.
     */
    private byte mode;

    public ObjectList particles;

    /**
     * Number of particles the loops visit, kept equal to particles.size() whenever respawn removes
     * one.
     */
    private int count;

    /**
     * Time after startSeconds, in the units of Helper.now() / 1000, after which the effect
     * expires. Zero or less means it never expires.
     */
    private int lifetime;

    public boolean expired;

    private int startSeconds;

    /**
     * Wind strength shared by all effects. 5 is the calm value: a gust raises it, and updateWind
     * steps it back to 5.
     */
    private static int speed;

    /**
     * Frames left before a gust starts to fade.
     */
    private static int timer3;

    /**
     * Wind direction multiplier, chosen once in cinitclone. The horizontal push each move adds is
     * speed * drift.
     */
    private static int drift;

    private short spriteId;

    public static void cinitclone()
    {
        // Runs from the static initializer, so the wind starts calm with a random direction.
        speed = 5;
        drift = MathUtil3.randomRange(1, -1);
    }

    private void removeSelf()
    {
        // Called from respawn once the last particle has been dropped.
        GameScreen.effectObjects.remove(this);
    }

    // scattered: spread the initial particles over the visible area
    public ParticleEffect(byte type, boolean scattered, int n, int lifetime)
    {
        this.mode = 0;
        this.particles = new ObjectList();
        this.count = 0;

        this.lifetime = lifetime;
        this.startSeconds = (int) (Helper.now() / 1000L);
        this.mode = type;
        this.count = n;

        // Types 1 and 2 keep their type as the mode. Type 0 sets no sprite and draws lines.
        switch(type) {
            case 1:
                this.spriteId = (short) 122;
                break;
            case 2:
                this.spriteId = (short) 123;
                break;
            case 3:
                this.spriteId = (short) 121;
                this.mode = (byte) 3;
                break;
            case 4:
                this.spriteId = (short) 124;
                this.mode = (byte) 3;
                break;
            case 5:
                this.spriteId = (short) 125;
                this.mode = (byte) 3;
                break;
        }

        for (int i = 0; i < n; i++) {
            Actor2 p;
            if (scattered) {
                // Scattered particles start anywhere across twice the screen width around the view
                // and up to two screen heights above its top, multiplied by 10 into tenths of a
                // pixel.
                p = new Actor2((BaseScreen.offsetX - MainCanvas.centerX + MathUtil3.randomBelow(MainCanvas.screenWidth * 2)) * 10,
                    (BaseScreen.offsetY - MainCanvas.screenHeight * 2 + MathUtil3.randomBelow(MainCanvas.screenHeight * 2)) * 10);
            } else {
                p = new Actor2();
                // expired is still false at this point, so respawn places the particle instead of
                // removing it.
                respawn(p);
            }

            // height is a depth layer that sets fall speed, streak length and the bottom respawn
            // limit. Type 2 and mode 3 use the smaller random range.
            if (type == 2 || this.mode == (byte) 3) {
                p.height = MathUtil3.randomBelow(3);
            } else {
                p.height = MathUtil3.randomBelow(4);
            }

            // speed and hits drive mode 1's frame cycle, with hits counting up and wrapping at
            // speed. phase is the sprite row for modes 2 and 3.
            p.speed = 16 + MathUtil3.randomBelow(3) * 4;
            p.width = MathUtil3.randomRange(-1, 1);
            p.hits = MathUtil3.randomBelow(p.speed);
            p.phase = (byte) MathUtil3.randomBelow(20);
            this.particles.add(p);
        }
    }

    public final void paint(ScaledGraphics g)
    {
        // Drawing happens in world coordinates after the view-offset translation, so p.x / 10 and
        // p.y / 10 are world pixels.
        MainCanvas.resetViewport(g);
        g.translate(-BaseScreen.offsetX, -BaseScreen.offsetY);
        switch(this.mode) {
            case 0:
                paintLines(g);
                return;
            case 1:
                paintRotating(g);
                return;
            case 2:
                paintSprites(g);
                break;
            case 3:
                paintFrames(g);
                return;
            default:
                break;
        }
    }

    private void paintSprites(ScaledGraphics g)
    {
        Image img = null;
        if ((img = SpriteSheet.getImage(this.spriteId)) != null) {
            for (int i = 0; i < this.count; i++) {
                Actor2 p = (Actor2) this.particles.get(i);
                // Drawn only when strictly inside the view horizontally and below its top edge;
                // there is no bottom test. The row is 7 * phase, and this mode never advances
                // phase, so each particle keeps one frame.
                if (p.x / 10 > BaseScreen.offsetX
                    && p.x / 10 < BaseScreen.offsetX + MainCanvas.screenWidth
                    && p.y / 10 > BaseScreen.offsetY) {
                    g.drawRegion(img, 0, 7 * p.phase, 7, 7, 0, p.x / 10, p.y / 10, 3);
                }
            }
        }
    }

    private void paintFrames(ScaledGraphics g)
    {
        Image img = SpriteSheet.getImage(this.spriteId);
        int frame = 0;
        if (img != null) {
            for (int i = 0; i < this.count; i++) {
                Actor2 p = (Actor2) this.particles.get(i);
                if (p.x / 10 > BaseScreen.offsetX
                    && p.x / 10 < BaseScreen.offsetX + MainCanvas.screenWidth
                    && p.y / 10 > BaseScreen.offsetY) {
                    // frame = 3 - height: height 0 gives frame 3 and height 1 gives frame 2.
                    // Height 2 (frame 1) switches to phase / 10 instead, alternating frames 0 and
                    // 1 as phase cycles up to 20.
                    if ((frame = 2 - p.height + 1) < 2) {
                        frame = p.phase / 10;
                    }
                    g.drawRegion(img, 0, frame * 10, 10, 10, 0, p.x / 10, p.y / 10, 3);
                    // phase advances only for visible particles, and only while painting.
                    p.phase = (byte) (p.phase + 1);
                    if (p.phase >= 20) {
                        p.phase = (byte) 0;
                    }
                }
            }
        }
    }

    private void paintRotating(ScaledGraphics g)
    {
        Image img = null;
        if ((img = SpriteSheet.getImage(this.spriteId)) != null) {
            for (int i = 0; i < this.count; i++) {
                Actor2 p = (Actor2) this.particles.get(i);
                if (p.x / 10 > BaseScreen.offsetX
                    && p.x / 10 < BaseScreen.offsetX + MainCanvas.screenWidth
                    && p.y / 10 > BaseScreen.offsetY) {
                    // The 16x10 frame is hits / (speed / 4). With speed 16, hits 0-15 give frames
                    // 0-3; with speed 24, hits 0-23 also give 0-3. Each particle therefore cycles
                    // through four frames at its own rate.
                    g.drawRegion(img, 0, p.hits / (p.speed / 4) * 10, 16, 10, 0, p.x / 10, p.y / 10, 3);
                }
            }
        }
    }

    private void paintLines(ScaledGraphics g)
    {
        g.setColor(0xFFDDDDDD);

        for (int i = 0; i < this.count; i++) {
            Actor2 p = (Actor2) this.particles.get(i);
            if (p.x / 10 > BaseScreen.offsetX
                && p.x / 10 < BaseScreen.offsetX + MainCanvas.screenWidth
                && p.y / 10 > BaseScreen.offsetY) {
                // Each particle is a 1-pixel-wide streak, height + 2 pixels long.
                g.fillRect(p.x / 10, p.y / 10, 1, p.height + 2);
            }
        }
    }

    public static void updateWind()
    {
        // A gust roll happens only on frames where frameCounter % 6 is 3. On other frames rnd
        // stays 1 and no gust can start.
        int rnd = 1;
        if (MainCanvas.frameCounter % 6 == 3) {
            rnd = MathUtil3.randomBelow(15);
        }

        if (rnd == 0) {
            // A new gust starts only from calm (speed 5). It raises speed and holds it for timer3
            // frames.
            if (speed == 5) {
                speed = 5 + MathUtil3.randomBelow(20);
                timer3 = 50 + MathUtil3.randomBelow(100);
            }
        }

        if (timer3 > 0) {
            --timer3;
        }

        // After the hold, speed drops by 1 every fourth frame until it is back at 5.
        if (timer3 == 0) {
            if (speed > 5 && MainCanvas.frameCounter % 4 == 2) {
                --speed;
            }
        }
    }

    public final void update()
    {
        // Expiry only sets a flag. Particles keep moving and are removed one by one as they leave
        // the view.
        if (this.lifetime > 0 && Helper.now() / 1000L - this.startSeconds > this.lifetime) {
            this.expired = true;
        }

        switch(this.mode) {
            case 0:
                moveArc();
                return;
            case 1:
                moveLinear();
                return;
            case 2:
                moveDrift();
                break;
            case 3:
                moveFast();
                return;
            default:
                break;
        }
    }

    private void moveDrift()
    {
        for (int i = 0; i < this.count; i++) {
            Actor2 p = (Actor2) this.particles.get(i);
            // In tenths of a pixel, height 0 falls 12 (1.2 pixels) per update and height 3 falls
            // 21.
            p.y += (p.height + 4) * 3;
            p.x += (p.height + 1) * 2 + speed * drift;
            // A particle is respawned when it leaves this band. The bottom limit rises by (4 -
            // height) * 50 pixels: with screenHeight 320 and centerY 160, height 0 resets past
            // offsetY + 280 and height 3 past offsetY + 430.
            if (p.y / 10 < BaseScreen.offsetY - MainCanvas.centerX
                || p.y / 10 > BaseScreen.offsetY + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - p.height) * 50
                || p.x / 10 < BaseScreen.offsetX - MainCanvas.centerX
                || p.x / 10 > BaseScreen.offsetX + MainCanvas.screenWidth + MainCanvas.centerX) {
                respawn(p);
            }
        }
    }

    private void moveFast()
    {
        for (int i = 0; i < this.count; i++) {
            Actor2 p = (Actor2) this.particles.get(i);
            // Falls (height + 2) * 5 tenths per update: 10 for height 0 and 20 for height 2.
            p.y += (p.height + 2) * 5;
            p.x += (p.height + 1) * 2 + speed * drift;
            if (p.y / 10 < BaseScreen.offsetY - MainCanvas.centerX
                || p.y / 10 > BaseScreen.offsetY + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - p.height) * 50
                || p.x / 10 < BaseScreen.offsetX - MainCanvas.centerX
                || p.x / 10 > BaseScreen.offsetX + MainCanvas.screenWidth + MainCanvas.centerX) {
                respawn(p);
            }
        }
    }

    private void moveLinear()
    {
        for (int i = 0; i < this.count; i++) {
            Actor2 p = (Actor2) this.particles.get(i);
            // Falls one pixel per update, while width shifts it sideways by whole pixels plus the
            // wind. hits wraps at speed, so paintRotating's frame stays within four rows.
            p.y += 10;
            p.x += p.width * 10 + speed * drift;
            p.hits++;
            if (p.hits >= p.speed) {
                p.hits = 0;
            }
            if (p.y / 10 < BaseScreen.offsetY - MainCanvas.centerX
                || p.y / 10 > BaseScreen.offsetY + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - p.height) * 50
                || p.x / 10 < BaseScreen.offsetX - MainCanvas.centerX
                || p.x / 10 > BaseScreen.offsetX + MainCanvas.screenWidth + MainCanvas.centerX) {
                respawn(p);
            }
        }
    }

    private void moveArc()
    {
        for (int i = 0; i < this.count; i++) {
            Actor2 p = (Actor2) this.particles.get(i);
            // Height 0 falls 15 + 9 = 24 tenths and height 3 falls 60. The sideways push, (4 -
            // height) * 2, is larger for lower heights.
            p.y += (p.height + 1) * 15 + (3 - p.height) * 3;
            p.startY++;
            p.x += (3 - p.height + 1) * 2 + speed * drift;
            if (p.y / 10 < BaseScreen.offsetY - MainCanvas.centerX
                || p.y / 10 > BaseScreen.offsetY + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - p.height) * 50
                || p.x / 10 < BaseScreen.offsetX - MainCanvas.centerX
                || p.x / 10 > BaseScreen.offsetX + MainCanvas.screenWidth + MainCanvas.centerX) {
                respawn(p);
            }
        }
    }

    // once expired, particles leaving the view are dropped instead of respawned
    private void respawn(Actor2 p)
    {
        // Removing shrinks both the list and count. In the calling loop, the particle that moves
        // into slot i is not moved until the next update.
        if (this.expired) {
            this.particles.remove(p);
            this.count = this.particles.size();
            if (this.particles.size() == 0) {
                removeSelf();
                return;
            }
            return;
        }
        // The new position is anywhere from half a screen before the view to twice the screen size
        // past that point, in tenths of a pixel.
        p.y = (BaseScreen.offsetY - MainCanvas.centerY + MathUtil3.randomBelow(MainCanvas.screenHeight * 2)) * 10;
        p.x = (BaseScreen.offsetX - MainCanvas.centerX + MathUtil3.randomBelow(MainCanvas.screenWidth * 2)) * 10;
        if (this.mode == (byte) 2 || this.mode == (byte) 3) {
            p.height = MathUtil3.randomBelow(3);
            return;
        }
        p.height = MathUtil3.randomBelow(4);
    }

    public static void clears()
    {
        // Zeroes the shared wind, so the moves add no horizontal push while drift is 0.
        speed = 0;
        timer3 = 0;
        drift = 0;
    }

    static {
        // On class load, registers the class with Static under 60, then sets up the wind through
        // cinitclone.
        Static.regClass(60);
        ParticleEffect.cinitclone();
    }
}
