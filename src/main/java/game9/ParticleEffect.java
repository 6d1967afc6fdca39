/*
 * Runs a screen-wide field of falling particles, drawn and moved in one of four styles picked by
 * kind32: streaks, frame-cycling sprites, bubbles or sparks. Positions are world coordinates in
 * tenths of a pixel. tick moves each particle and respawns it at random around the view once it
 * leaves a margin, and draw translates by the panel camera. After a positive lifetime passes,
 * particles leaving the margin are removed instead, and the effect leaves GameScreen.enemyList
 * when none remain. Drift adds a wind term from static fields shared by all instances and changed
 * by updateWind.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class ParticleEffect extends DamageEffect {

    public ObjectList particles;
    public boolean expired;

    /**
     * Style 0 to 3; kinds 3, 4 and 5 all map to 3 with different sprites, and a value outside 0 to
     * 3 matches no case, so tick and draw do nothing.
     */
    private byte kind32;

    /**
     * Particles looped over by every move and draw method; recycleParticle resyncs it with
     * particles.size() after each removal.
     */
    private int count;

    private int lifetime5;

    private int startTime;

    /**
     * EffectData2 image id; stays 0 for kind 0 and any kind the switch does not list.
     */
    private short spriteId;

    /**
     * Shared wind strength, resting at 5; a gust raises it and it decays back.
     */
    private static int baseSpeed;
    /**
     * Ticks a gust holds before baseSpeed starts to decay.
     */
    private static int speedTimer;

    /**
     * Multiplies baseSpeed in every horizontal step of every instance.
     */
    private static int speedScale;

    static {
        Static.regClass(60);
        cinitclone();
    }

    public static void cinitclone() {
        baseSpeed = 5;
        speedScale = RandomUtil.between(1, -1);
    }

    private void removeSelf() {
        GameScreen.enemyList.remove(this);
    }

    public ParticleEffect(final byte kind, final boolean scattered, final int count, final int lifetime) {
        super();
        this.particles = new ObjectList();
        this.kind32 = 0;
        this.count = 0;
        this.lifetime5 = lifetime;
        this.startTime = (int)(GameUtil.nowMillis() / 1000L);
        this.kind32 = kind;
        this.count = count;
        switch(kind) {
            case 1: {
                this.spriteId = 122;
                break;
            }
            case 2: {
                this.spriteId = 123;
                break;
            }
            case 3: {
                this.spriteId = 121;
                this.kind32 = 3;
                break;
            }
            case 4: {
                this.spriteId = 124;
                this.kind32 = 3;
                break;
            }
            case 5: {
                this.spriteId = 125;
                this.kind32 = 3;
                break;
            }
        }

        for (int i = 0; i < count; i++) {
            Actor2 particle;
            // Scattered particles start across two screen widths around the view and up to two
            // screen heights above its top; others go through recycleParticle, which takes the
            // respawn branch because expired is still false.
            if(scattered) {
                particle = new Actor2((BaseScreen.panelX - MainCanvas.centerX + RandomUtil.nextInt(MainCanvas.screenWidth * 2)) * 10, (BaseScreen.panelY - MainCanvas.screenHeight * 2 + RandomUtil.nextInt(MainCanvas.screenHeight * 2)) * 10);
            } else {
                particle = new Actor2();
                this.recycleParticle(particle);
            }

            // health serves as a size and speed class, rolled with nextInt(3) for kinds 2 and 3
            // and nextInt(4) otherwise, the same rule recycleParticle uses.
            if(kind == 2 || this.kind32 == 3) {
                particle.health = RandomUtil.nextInt(3);
            } else {
                particle.health = RandomUtil.nextInt(4);
            }
            // radius (16, 20 or 24) is the period of the score counter that drives drawRotating,
            // and score starts at a random phase within it.
            particle.radius = 16 + RandomUtil.nextInt(3) * 4;
            particle.hitHeight = RandomUtil.between(-1, 1);
            particle.score = RandomUtil.nextInt(particle.radius);
            particle.direction = (byte)RandomUtil.nextInt(20);
            this.particles.add(particle);
        }
    }

    public final void draw(final ScaledGraphics g) {
        // After the translate, x / 10 and y / 10 land on screen; each style skips particles left
        // or right of the view or above it, with no test at the bottom.
        MainCanvas.applyViewport(g);
        g.translate(-BaseScreen.panelX, -BaseScreen.panelY);
        switch(this.kind32) {
            case 0: {
                this.drawLines(g);
                return;
            }
            case 1: {
                this.drawRotating(g);
                return;
            }
            case 2: {
                this.drawBubbles(g);
                break;
            }
            case 3: {
                this.drawSparks(g);
                return;
            }
            default:
                break;
        }
    }

    private void drawBubbles(final ScaledGraphics g) {
        Image image;
        if((image = EffectData2.getImage(this.spriteId)) != null) {
            for(int i = 0; i < this.count; ++i) {
                final Actor2 actor2;
                if((actor2 = (Actor2)this.particles.get(i)).x / 10 > BaseScreen.panelX && actor2.x / 10 < BaseScreen.panelX + MainCanvas.screenWidth && actor2.y / 10 > BaseScreen.panelY) {
                    // Frame row is direction * 7; neither moveBubbles nor drawBubbles changes
                    // direction.
                    g.drawRegion(image, 0, actor2.direction * 7, 7, 7, 0, actor2.x / 10, actor2.y / 10, 3);
                }
            }
        }
    }

    private void drawSparks(final ScaledGraphics g) {
        final Image image = EffectData2.getImage(this.spriteId);
        int n = 0;
        if(image != null) {
            for(int i = 0; i < this.count; ++i) {
                final Actor2 actor2;
                if((actor2 = (Actor2)this.particles.get(i)).x / 10 > BaseScreen.panelX && actor2.x / 10 < BaseScreen.panelX + MainCanvas.screenWidth && actor2.y / 10 > BaseScreen.panelY) {
                    // n = 3 - health gives frame 3 for health 0 and 2 for health 1; health 2 uses
                    // direction / 10 instead, alternating frames 0 and 1 every 10 draws.
                    if((n = 2 - actor2.health + 1) < 2) {
                        n = actor2.direction / 10;
                    }
                    g.drawRegion(image, 0, n * 10, 10, 10, 0, actor2.x / 10, actor2.y / 10, 3);
                    // direction advances per draw, so spark animation follows the draw rate.
                    ++actor2.direction;
                    if(actor2.direction >= 20) {
                        actor2.direction = (byte)0;
                    }
                }
            }
        }
    }

    private void drawRotating(final ScaledGraphics g) {
        final Image image;
        if((image = EffectData2.getImage(this.spriteId)) != null) {
            for(int i = 0; i < this.count; ++i) {
                final Actor2 actor2;
                if((actor2 = (Actor2)this.particles.get(i)).x / 10 > BaseScreen.panelX && actor2.x / 10 < BaseScreen.panelX + MainCanvas.screenWidth && actor2.y / 10 > BaseScreen.panelY) {
                    // Frame is score / (radius / 4), 0 to 3 since score stays below radius: radius
                    // 20 and score 12 give frame 2.
                    g.drawRegion(image, 0, actor2.score / (actor2.radius / 4) * 10, 16, 10, 0, actor2.x / 10, actor2.y / 10, 3);
                }
            }
        }
    }

    private void drawLines(final ScaledGraphics g) {
        g.setColor(-2236963);
        for(int i = 0; i < this.count; ++i) {
            final Actor2 actor2;
            if((actor2 = (Actor2)this.particles.get(i)).x / 10 > BaseScreen.panelX && actor2.x / 10 < BaseScreen.panelX + MainCanvas.screenWidth && actor2.y / 10 > BaseScreen.panelY) {
                // Each streak is 1 pixel wide and health + 2 tall.
                g.fillRect(actor2.x / 10, actor2.y / 10, 1, actor2.health + 2);
            }
        }
    }

    /**
     * On frames where frameCounter % 6 == 3 it rolls nextInt(15); a 0 starts a gust only at
     * resting speed 5, so gusts never stack. After speedTimer runs out, baseSpeed drops by 1 every
     * fourth frame back to 5.
     */
    public static void updateWind() {
        int roll;
        if(MainCanvas.frameCounter % 6 == 3) {
            roll = RandomUtil.nextInt(15);
        } else {
            roll = 1;
        }
        // Occasionally start a gust
        if (roll == 0 && baseSpeed == 5) {
            baseSpeed = 5 + RandomUtil.nextInt(20);
            speedTimer = 50 + RandomUtil.nextInt(100);
        }
        if (speedTimer > 0) {
             speedTimer--;
        }
        if (speedTimer == 0 && baseSpeed > 5 && MainCanvas.frameCounter % 4 == 2) {
             baseSpeed--;
        }
    }

    public final void tick() {
        // Expiry only sets the flag, and lifetime 0 or less never expires: startTime 100 with
        // lifetime 5 expires at second 106.
        if(this.lifetime5 > 0 && GameUtil.nowMillis() / 1000L - this.startTime > this.lifetime5) {
            this.expired = true;
        }
        switch(this.kind32) {
            case 0: {
                this.moveDrops();
                return;
            }
            case 1: {
                this.moveRain();
                return;
            }
            case 2: {
                this.moveBubbles();
                break;
            }
            case 3: {
                this.moveSparks();
                return;
            }
            default:
                break;
        }
    }

    private void moveBubbles() {
        // Bubbles fall (health + 4) * 3 tenths per tick, 12 for health 0, and drift (health + 1) *
        // 2 tenths plus wind.
        for(int i = 0; i < this.count; ++i) {
            final Actor2 actor2;
            (actor2 = (Actor2)this.particles.get(i)).y += (actor2.health + 4) * 3;
            actor2.x += (actor2.health + 1) * 2 + baseSpeed * speedScale;
            // Respawn test shared by all styles: more than centerX above the view or beyond either
            // side, or below panelY + screenHeight + centerY - (4 - health) * 50. With
            // screenHeight 320 and centerY 160, health 0 resets at 280 pixels and health 3 at 430.
            if(actor2.y / 10 < BaseScreen.panelY - MainCanvas.centerX || actor2.y / 10 > BaseScreen.panelY + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - actor2.health) * 50 || actor2.x / 10 < BaseScreen.panelX - MainCanvas.centerX || actor2.x / 10 > BaseScreen.panelX + MainCanvas.screenWidth + MainCanvas.centerX) {
                // After expiry this removes index i and lowers count, so the next particle shifts
                // into i and waits until the next tick.
                this.recycleParticle(actor2);
            }
        }
    }

    private void moveSparks() {
        // Sparks fall (health + 2) * 5 tenths: 10 for health 0, 20 for health 2.
        for (int i = 0; i < this.count; i++) {
            final Actor2 actor2;
            (actor2 = (Actor2)this.particles.get(i)).y += (actor2.health + 2) * 5;
            actor2.x += (actor2.health + 1) * 2 + baseSpeed * speedScale;
            if(actor2.y / 10 < BaseScreen.panelY - MainCanvas.centerX || actor2.y / 10 > BaseScreen.panelY + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - actor2.health) * 50 || actor2.x / 10 < BaseScreen.panelX - MainCanvas.centerX || actor2.x / 10 > BaseScreen.panelX + MainCanvas.screenWidth + MainCanvas.centerX) {
                this.recycleParticle(actor2);
            }
        }
    }

    private void moveRain() {
        // Fixed 1-pixel fall, sideways by hitHeight * 10 plus wind, while score cycles 0 to radius
        // - 1 for drawRotating.
        for (int i = 0; i < this.count; i++) {
            final Actor2 actor2;
            (actor2 = (Actor2)this.particles.get(i)).y += 10;
            actor2.x += actor2.hitHeight * 10 + baseSpeed * speedScale;
            int nextScore;
            actor2.score = (nextScore = actor2.score + 1);
            if(nextScore >= actor2.radius) {
                actor2.score = 0;
            }
            if(actor2.y / 10 < BaseScreen.panelY - MainCanvas.centerX || actor2.y / 10 > BaseScreen.panelY + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - actor2.health) * 50 || actor2.x / 10 < BaseScreen.panelX - MainCanvas.centerX || actor2.x / 10 > BaseScreen.panelX + MainCanvas.screenWidth + MainCanvas.centerX) {
                this.recycleParticle(actor2);
            }
        }
    }

    private void moveDrops() {
        // Drops fall (health + 1) * 15 + (3 - health) * 3 tenths, 24 for health 0 and 60 for
        // health 3, and drift (4 - health) * 2 plus wind.
        for(int i = 0; i < this.count; ++i) {
            final Actor2 actor2;
            (actor2 = (Actor2)this.particles.get(i)).y += (actor2.health + 1) * 15 + (3 - actor2.health) * 3;
            ++actor2.hitWidth;
            actor2.x += (3 - actor2.health + 1) * 2 + baseSpeed * speedScale;
            if(actor2.y / 10 < BaseScreen.panelY - MainCanvas.centerX || actor2.y / 10 > BaseScreen.panelY + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - actor2.health) * 50 || actor2.x / 10 < BaseScreen.panelX - MainCanvas.centerX || actor2.x / 10 > BaseScreen.panelX + MainCanvas.screenWidth + MainCanvas.centerX) {
                this.recycleParticle(actor2);
            }
        }
    }

    /**
     * Respawn starts y at panelY - centerY across two screen heights and x at panelX - centerX
     * across two widths, in tenths, with health rerolled; radius, score, direction and hitHeight
     * are kept.
     */
    private void recycleParticle(final Actor2 actor2) {
        if(this.expired) {
            this.particles.remove(actor2);
            this.count = this.particles.size();
            if(this.particles.size() == 0) {
                this.removeSelf();
            }
            return;
        }
        actor2.y = (BaseScreen.panelY - MainCanvas.centerY + RandomUtil.nextInt(MainCanvas.screenHeight * 2)) * 10;
        actor2.x = (BaseScreen.panelX - MainCanvas.centerX + RandomUtil.nextInt(MainCanvas.screenWidth * 2)) * 10;
        actor2.health = RandomUtil.nextInt(this.kind32 == 2 || this.kind32 == 3 ? 3 : 4);
    }

    /**
     * Zeroes the shared wind terms; cinitclone sets baseSpeed back to 5 and rerolls speedScale.
     */
    public static void clears() {
        baseSpeed = 0;
        speedTimer = 0;
        speedScale = 0;
    }
}
