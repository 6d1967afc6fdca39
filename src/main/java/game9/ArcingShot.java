/*
 * Plays a two-phase ranged attack. During the first phase, draw paints a sprite at the origin with
 * three hovering copies of a second sprite around it. During the second phase it paints an image
 * that walks along a straight path, which the constructor precomputes from a randomised high start
 * point down to the target. tick drives both phases: nine ticks of animation frames pass before
 * landed flips, then each tick advances one path step. On the step past the end, tick snaps to the
 * target, spawns sparks, effects and a burst, shows the damage and checks whether the victim died.
 */
package game9;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArcingShot extends DamageEffect {

    public int dx;
    public int dy;
    public int targetX;
    public int targetY;
    public int finalImageId;
    public int stepIndex;
    public byte frame43;
    public short frameTimer;
    /**
     * Extra lift for the path start. The constructor picks one entry at random, so the path begins
     * 140 to 200 pixels above the target.
     */
    public int[] jitters = {50, 80, 100, 70, 40, 60};
    /**
     * Together with hoverY this places the three copies at (-20,0), (0,20) and (20,0) relative to
     * the origin.
     */
    public short[] hoverX = {-20, 0, 20};
    public short[] hoverY = {0, 20, 0};
    public short originX;
    public short originY;
    /**
     * Path points are fixed at construction; tick overwrites the last entry with the exact target
     * on arrival.
     */
    private int[] pathX;
    private int[] pathY;
    public boolean landed;

    public ArcingShot(short startX, short baseY, short targetX, short targetY, Entity source, Entity victim) {
        int[] offsetTable = {0, 50, 40, 20, 10, 30, 60};
        this.type = 8;
        this.targetX = targetX;
        this.targetY = targetY;
        this.originX = startX;
        this.originY = (short)(baseY - 25);
        this.posX7 = (targetX - 60);
        // Example: a target of (200,300) with a jitter of 80 gives a path start of (140,120).
        this.posY6 = (targetY - 100) - jitters[Math.abs(MainCanvas.random.nextInt() % jitters.length)];
        this.buildPath();

        EffectData2.spawnAt(targetX, targetY, 45);

        this.finalImageId = 35;
        this.linkedActor = source;
        // The source parameter becomes linkedActor (the attacker), while the victim goes into the
        // source field; tick reads the victim's position and life from there.
        this.source = victim;
    }

    // Build a straight-line path from current position to target
    private void buildPath() {
        dx = targetX - posX7;
        dy = targetY - 0 - posY6;
        AngleUtil.angleOf(dx, dy);
        // The step count is the Manhattan distance divided by 30, with a floor of 2. Example: dx
        // 60 and dy 180 give 240/30 = 8 points.
        int dist = Math.abs(dx) + Math.abs(dy);
        int count = dist / 30;
        if (count < 2) {
            count = 2;
        }

        pathX = new int[count];
        pathY = new int[count];

        for (int i = 0; i < count; i++) {
            // Point i sits at i/count of the way, so the last point stops one step short of the
            // target. Example: with count 8, pathX runs 140, 147, 155, up to 192 in integer steps.
            pathX[i] = posX7 + (dx * i / count);
            pathY[i] = posY6 + (dy * i / count);
        }
    }

    private static void spawnSpark(int x, int y) {
        BounceSprite spark = new BounceSprite(x, y, 23);
        EffectManager.add(spark);
    }

    public final void draw(ScaledGraphics g) {
        if (!landed) {
            Image wand;
            if ((wand = EffectData2.getImage(45)) != null) {
                // frame43 cycles 0 to 2 and selects a row of a vertically stacked sprite sheet.
                int wandFrame = frame43;
                g.drawRegion(wand, 0, wandFrame * EffectData2.getHeight(45), 
                                 EffectData2.getWidth(45), EffectData2.getHeight(45), 
                                 0, originX, originY, 
                                 Graphics.HCENTER | Graphics.VCENTER);
            }

            for (int idx = 0; idx < 3; idx++) {
                Image arcanist;
                if ((arcanist = EffectData2.getImage(64)) != null) {
                    int arcanistFrame = frame43;
                    g.drawRegion(arcanist, 0, arcanistFrame * EffectData2.getHeight(64), 
                                     EffectData2.getWidth(64), EffectData2.getHeight(64), 
                                     0, originX + hoverX[idx], originY + hoverY[idx], 
                                     Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        } else {
            Image ball;
            if ((ball = EffectData2.getImage(finalImageId)) != null) {
                // stepIndex stays in bounds because tick clamps it to the last index before
                // finishing.
                g.drawImage(ball, pathX[stepIndex], pathY[stepIndex], 
                                Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    public final void tick() {
        frame43++;
        // Every third tick wraps frame43 and bumps frameTimer, so frameTimer first reaches 3 on
        // the ninth tick.
        if (frame43 >= 3) {
            frame43 = 0;
            frameTimer++;
        }
        
        if (frameTimer >= 3) {
            landed = true;
            // landed and the first increment happen on the same tick, so the moving image is first
            // drawn at step 1, not step 0; trails appear only from step 2.
            if (stepIndex < pathX.length) {
                stepIndex++;

                if (stepIndex < pathX.length && stepIndex > 1) {
                    EffectData2.spawnTrail(this.pathX[stepIndex], this.pathY[stepIndex], 64);
                }
            }

            // With count 8, landed ticks raise stepIndex from 1 to 8, and on the eighth it is
            // clamped back to 7 and the effect finishes.
            if (stepIndex >= pathX.length) {
                stepIndex = pathX.length - 1;
                pathX[stepIndex] = targetX;
                pathY[stepIndex] = targetY;

                finished = true;

                for (int i = 0; i < 5; i++) {
                    spawnSpark(targetX, targetY);
                }
                
                EffectData2.spawnAt(pathX[stepIndex]+7, pathY[stepIndex]+10, 4);
                EffectData2.spawnAt(pathX[stepIndex], pathY[stepIndex], 3);

                BurstEffect burst = new BurstEffect(pathX[stepIndex], pathY[stepIndex], 6, 50);
                EffectManager.addBurst(burst);

                if (value > 0) {
                    DamageEffect.showDamageStyled(value, 0, 
                                                   source.posX, source.posY, 
                                                   this.linkedActor.posX > source.posX ? -1 : 1);
                }
                if (source.getLife() <= 0) {
                    Creature.useItem(this.source, linkedActor.frame);
                }
            }
        }
    }

}
