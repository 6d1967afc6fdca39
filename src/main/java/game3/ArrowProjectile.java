/*
 * Moves a projectile through a precomputed straight list of points toward the object passed as
 * source, and applies the hit at the last point. One of fire, homeOn or aimWithOffset must run
 * first. Each fills pathX and pathY and maps the direction through bandIndex to a sprite and speed
 * from the static tables; fire and homeOn also build the SkillEffect that draw paints at the
 * current point. update advances step once per call, may drop trail effects, and calls hit at the
 * end. The tables are built by cinitclone at class load and dropped by clears.
 */
package game3;

public final class ArrowProjectile extends Control
{
    public static void cinitclone()
    {
        speedBands = (new int[] {
            0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 
            217, 232, 255, 285, 307, 322, 345, 370
        });
        frameTable = (new byte[][] {
            new byte[] {
                16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 
                32, 14, 21, 28, 31, 16, 32
            }, new byte[] {
                16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 
                32, 13, 16, 28, 22, 16, 32
            }
        });
        speedTable = (new int[] {
            0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 
            3, 4, 5, 5, 5, 1
        });
        spriteTable = (new byte[] {
            0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 
            2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 
            0, 1, 2, 1, 0
        });
    }

    public ArrowProjectile()
    {
        // -1 means unset: any kind other than 0 sends hit to addEffectBack, and a splashEffect of
        // -1 turns off the trail in update.
        kind = -1;
        splashEffect = -1;
    }

    public final void fire(int startX, int startY, GameObject target, GameObject source, int damage, int spriteId0, int spriteId1, int spriteId2, 
            int effect, byte kind, byte stepLength)
    {
        this.source = source;
        this.damage = damage;
        this.target = target;
        this.effect = (short)effect;
        posX = source.posX;
        posY = source.posY - source.getCount() / 2;
        int dx = source.posX - startX;
        short dy = (short)(posY - startY);
        int steps;
        // Manhattan distance divided by stepLength, with a minimum of 2. For example, dx 60, dy
        // -40 and stepLength 10 give 10 points, and point 3 lands at startX+18, startY-12.
        if((steps = (Math.abs(dx) + Math.abs(dy)) / stepLength) < 2)
            steps = 2;
        pathX = new int[steps];
        pathY = new int[steps];
        for(int i = 1; i < steps; i++)
        {
            pathX[i] = startX + (i * dx) / steps;
            pathY[i] = startY + (i * dy) / steps;
        }

        this.kind = kind;
        int band = bandIndex(MathUtil.angle(dx, -dy));
        sprite = spriteTable[band];
        speed = speedTable[band];
        // spriteTable holds only 0, 1 and 2, so exactly one of the three sprite ids is used, with
        // speed passed to SkillEffect as a byte.
        if(sprite == 0)
        {
            visual = new SkillEffect(spriteId0, (byte)speed);
            return;
        }
        if(sprite == 1)
        {
            visual = new SkillEffect(spriteId1, (byte)speed);
            return;
        }
        if(sprite == 2)
            visual = new SkillEffect(spriteId2, (byte)speed);
    }

    /**
     * Builds the same straight path as fire, with these differences: a fixed step length of 20, an
     * end point shifted down by source.getScore(), and a single sprite id. It also stores
     * splashEffect so that update drops trail effects. kind is left as it was.
     */
    public final void homeOn(int startX, int startY, GameObject source, int damage, int spriteId, int effect, int splashEffect)
    {
        this.source = source;
        this.damage = damage;
        this.effect = (short)effect;
        int dx = source.posX - startX;
        int dy = (source.posY + source.getScore()) - startY;
        posX = source.posX;
        posY = source.posY + source.getScore();
        int steps;
        if((steps = (Math.abs(dx) + Math.abs(dy)) / 20) < 2)
            steps = 2;
        pathX = new int[steps];
        pathY = new int[steps];
        for(int i = 1; i < steps; i++)
        {
            pathX[i] = startX + (i * dx) / steps;
            pathY[i] = startY + (i * dy) / steps;
        }

        int band = bandIndex(MathUtil.angle(dx, -dy));
        sprite = spriteTable[band];
        speed = speedTable[band];
        visual = new SkillEffect(spriteId, (byte)speed);
        this.splashEffect = (short)splashEffect;
    }

    public final void onButton(int button)
    {
    }

    /**
     * Shows "- damage" only for positive damage, then places the effect: a SpriteSheet 20 pixels
     * above the hit point for kind 0, or addEffectBack for any other kind.
     */
    private void hit()
    {
        if(damage > 0)
            MainCanvas.gameScreen.addFloatingText((new StringBuffer()).append("- ").append(damage).toString(), 0, posX, posY, -1, 2);
        if(kind == 0)
        {
            SpriteSheet spritesheet;
            EffectList.add(spritesheet = new SpriteSheet(posX, posY - 20, effect));
        } else
        {
            EffectList.addEffectBack(effect, posX, posY);
        }
        // A source with no energy left is removed through Unit.removeUnit when there is a target;
        // otherwise it takes the collision.
        if(source.getEnergy() <= 0)
        {
            if(target != null)
                Unit.removeUnit(source, target.level);
        } else
            source.onCollide(target);
        visible = true;
    }

    public final void draw(ScaledGraphics scaledgraphics)
    {
        if(visual != null)
            visual.drawSpriteFlagged(scaledgraphics, pathX[step], pathY[step]);
    }

    /**
     * Builds only the path, sprite and speed, leaving visual, effect, posX and posY as they were.
     * Mode 7 aims 10 pixels right of the source and mode 8 aims 10 left and 10 up. Any other mode
     * aims at source.posX, with source.posY plus getScore().
     */
    public final void aimWithOffset(int mode, int startX, int startY, int damage, byte style, GameObject target, GameObject source)
    {
        this.source = source;
        this.damage = damage;
        int dx = source.posX - startX;
        int dy = (source.posY + source.getScore()) - startY;
        if(mode == 7)
        {
            dx = (source.posX + 10) - startX;
            dy = (source.posY + source.getScore()) - startY;
        } else
        if(mode == 8)
        {
            dx = (source.posX - 10) - startX;
            dy = ((source.posY - 10) + source.getScore()) - startY;
        }
        int steps;
        if((steps = (Math.abs(dx) + Math.abs(dy)) / 20) < 2)
            steps = 2;
        pathX = new int[steps];
        pathY = new int[steps];
        for(int i = 1; i < steps; i++)
        {
            pathX[i] = startX + (i * dx) / steps;
            pathY[i] = startY + (i * dy) / steps;
        }

        int band = bandIndex(MathUtil.angle(dx, -dy));
        sprite = spriteTable[band];
        speed = speedTable[band];
        this.target = target;
    }

    public final void handleDrag(int startX, int startY, int endX, int endY, GameObject first, GameObject second, int value)
    {
    }

    // Index of the angle band that contains the given angle.
    public static int bandIndex(int angle)
    {
        // Bands include both ends, so a boundary angle goes to the lower band: 15 gives 0, 16
        // gives 1, and 100 gives 4. The last band (345 to 370) folds back to 0, as does any angle
        // outside 0 to 370, so results stay within 0 to 15, the index range of speedTable.
        for(int j = 0; j < speedBands.length - 1; j++)
            if(angle >= speedBands[j] && angle <= speedBands[j + 1])
                return j < 16 ? j : 0;

        return 0;
    }

    public final void update()
    {
        if(visual != null)
            visual.stepBackward();
        step++;
        // step is clamped at pathX.length, so hit runs on the update that reaches the end and on
        // every later one.
        if(step >= pathX.length)
            step = pathX.length;
        // Trail puffs appear at step 1 and at each multiple of 3 before the last point; with 10
        // points that is steps 1, 3 and 6.
        if(splashEffect != -1 && step < pathX.length - 1 && (step % 3 == 0 || step == 1))
            EffectList.addEffectFront(20, pathX[step], pathY[step]);
        if(step == pathX.length)
            hit();
    }

    public static void clears()
    {
        speedBands = null;
        frameTable = null;
        speedTable = null;
        spriteTable = null;
    }

    public int damage;
    public int posX;
    public int posY;
    public byte kind;
    private GameObject source;
    private GameObject target;
    private int pathX[];
    private int pathY[];
    public int sprite;
    public int speed;
    public int step;
    private short effect;
    private short splashEffect;
    private SkillEffect visual;
    public static int speedBands[];
    public static byte frameTable[][];
    public static int speedTable[];
    public static byte spriteTable[];
    static 
    {
        Static.regClass(14);
        cinitclone();
    }
}
