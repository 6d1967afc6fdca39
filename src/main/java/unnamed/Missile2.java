/*
 * Moves a projectile step by step along a straight precomputed path to a target. One of the three
 * aim methods fills pathXs and pathYs and picks a direction sector. aimAt and aimAtTarget also
 * create the SkillEffect. onTick advances stepIndex, drops trail particles along the way, and
 * calls fire on reaching the end. fire shows the damage text, spawns the impact sprite, and either
 * hits or links the target. draw renders the effect at the current step.
 */
package unnamed;

public final class Missile2 extends Widget
{

    /**
     * Boundaries of 17 consecutive angle ranges. Angles above 345, up to 370, fall into range 16,
     * which sectorForAngle folds back to sector 0.
     */
    public static int angleThresholds[];
    public int damageValue;
    public int startX;
    public int startY;
    private GameObject target;
    private GameObject source;
    private int pathXs[];
    private int pathYs[];
    public int pathX;
    public int pathY;
    public static byte angleSteps[][];
    /**
     * Indexed by sector: directionFlags chooses which id supplies the effect (0, 1 or 2), and
     * cornerWeights gives the byte passed to SkillEffect.
     */
    public static int cornerWeights[];
    public static byte directionFlags[];
    private short kindId;
    private short effectId;
    private SkillEffect effect;
    public int stepIndex;
    public byte facing;

    static
    {
        Static.regClass(14);
        cinitclone();
    }

    public static void cinitclone()
    {
        angleThresholds = new int[] {
                0, 15, 37, 52, 75, 105, 127, 142, 165, 195,
                217, 232, 255, 285, 307, 322, 345, 370
        };
        angleSteps = (new byte[][] {
                new byte[] {
                        16, 24, 36, 24, 24, 36, 17, 28, 28, 73,
                        32, 14, 21, 28, 31, 16, 32
                }, new byte[] {
                16, 24, 36, 24, 24, 36, 17, 28, 28, 73,
                32, 13, 16, 28, 22, 16, 32
        }
        });
        cornerWeights = new int[] {
                0, 0, 0, 7, 6, 6, 6, 2, 2, 3,
                3, 4, 5, 5, 5, 1
        };
        directionFlags = new byte[] {
                0, 1, 2, 1, 0, 1, 2, 1, 0, 1,
                2, 1, 0, 1, 2, 1, 0, 1, 2, 1,
                0, 1, 2, 1, 0
        };
    }

    public Missile2()
    {
        // -1 means no trail particles; facing -1 makes fire use a high particle rather than a
        // SpriteSheet.
        effectId = -1;
        facing = -1;
    }

    /**
     * The end point is the target's centre, half its height above target.y. The step count is the
     * Manhattan distance divided by speed, with a minimum of 2. Example: dx 60, dy -40 and speed
     * 20 give 5 steps, and x grows by 12 per step. speed must be non-zero.
     */
    public final void aimAt(int startXA, int startYA, GameObject source, GameObject target, int damage, int effectId, int missileId, int altKind, int kind, byte dir, byte speed)
    {
        this.target = target;
        damageValue = damage;
        this.source = source;
        kindId = (short)kind;
        int endx = 0;
        int endy = 0;
        startX = target.x;
        startY = target.y - target.getHeight() / 2;
        int dx = target.x - startXA;
        short dy = (short)(startY - startYA);
        int numIts;
        if ((numIts = (Math.abs(dx) + Math.abs(dy)) / speed) < 2)
        {
            numIts = 2;
        }
        pathXs = new int[numIts];
        pathYs = new int[numIts];
        for (int i = 1; i < numIts; i++)
        {
            pathXs[i] = startXA + (i * dx) / numIts;
            pathYs[i] = startYA + (i * dy) / numIts;
        }

        facing = dir;
        // Negates dy so the angle is measured with y pointing up.
        int sector = sectorForAngle(MathUtil.angle(dx, -dy));
        pathX = directionFlags[sector];
        pathY = cornerWeights[sector];
        // directionFlags picks effectId, missileId or altKind as the effect's id, so the visual
        // can change with the direction of travel.
        if (pathX == 0)
        {
            this.effect = new SkillEffect(effectId, (byte)pathY);
            return;
        }
        if (pathX == 1)
        {
            this.effect = new SkillEffect(missileId, (byte)pathY);
            return;
        }
        if (pathX == 2)
        {
            this.effect = new SkillEffect(altKind, (byte)pathY);
        }
    }

    /**
     * Same path build as aimAt, but at a fixed 20 px per step and aimed at target.y plus
     * getAimOffset. The effect always uses effectId. trailId is stored as this.effectId, which
     * turns on trail particles in onTick.
     */
    public final void aimAtTarget(int startXA, int startYA, GameObject target, int damage, int effectId, int missileId, int trailId)
    {
        this.target = target;
        damageValue = damage;
        kindId = (short)missileId;
        int endx = 0;
        int endy = 0;
        int dx = target.x - startXA;
        int dy = target.y + target.getAimOffset() - startYA;
        startX = target.x;
        startY = target.y + target.getAimOffset();
        int numIts;
        if ((numIts = (Math.abs(dx) + Math.abs(dy)) / 20) < 2)
        {
            numIts = 2;
        }
        pathXs = new int[numIts];
        pathYs = new int[numIts];
        for (int i = 1; i < numIts; i++)
        {
            pathXs[i] = startXA + (i * dx) / numIts;
            pathYs[i] = startYA + (i * dy) / numIts;
        }

        int sector = sectorForAngle(MathUtil.angle(dx, -dy));
        pathX = directionFlags[sector];
        pathY = cornerWeights[sector];
        effect = new SkillEffect(effectId, (byte)pathY);
        this.effectId = (short)trailId;
    }

    public final void setTimer(int timer)
    {
    }

    /**
     * Damage text "- N" only appears for positive damage. facing 0 places a SpriteSheet 20 px
     * above the impact point; any other facing adds a particle of kindId there.
     */
    private void fire()
    {
        if (damageValue > 0)
        {
            MainCanvas.mainScreen.addFloatingText(new StringBuffer("- ").append(damageValue).toString(), 0, startX, startY, -1, 2);
        }
        if (facing == 0)
        {
            SpriteLayer.addHighObject(new SpriteSheet(startX, startY - 20, kindId));
        } else
        {
            SpriteLayer.addHighParticle(kindId, startX, startY);
        }
        // A target at 0 hp or less goes to linkTarget, when there is a source, instead of taking
        // the hit.
        if (target.getHp() <= 0)
        {
            if (source != null) BattleUnit.linkTarget(target, source.speed);
        } else
        {
            target.onHit(source);
        }
        active = true;
    }

    public final void draw(ScaledGraphics g)
    {
        if (effect != null)
        {
            effect.drawShadow(g, pathXs[stepIndex], pathYs[stepIndex]);
        }
    }

    /**
     * Mode 7 aims 10 px right of the target. Mode 8 aims 10 px left and 10 px up. Other modes aim
     * straight at the target. No SkillEffect is created here.
     */
    public final void aimWithOffset(int mode, int startXA, int startYA, int damage, byte flag, GameObject source, GameObject target)
    {
        this.target = target;
        damageValue = damage;
        int endx = 0;
        int endy = 0;
        int dx = target.x - startXA;
        int dy = target.y + target.getAimOffset() - startYA;
        if (mode == 7)
        {
            dx = target.x + 10 - startXA;
            dy = target.y + target.getAimOffset() - startYA;
        }
        else if (mode == 8)
        {
            dx = target.x - 10 - startXA;
            dy = target.y - 10 + target.getAimOffset() - startYA;
        }
        int numIts;
        if ((numIts = (Math.abs(dx) + Math.abs(dy)) / 20) < 2)
        {
            numIts = 2;
        }
        pathXs = new int[numIts];
        pathYs = new int[numIts];
        for (int i2 = 1; i2 < numIts; i2++)
        {
            pathXs[i2] = startXA + (i2 * dx) / numIts;
            pathYs[i2] = startYA + (i2 * dy) / numIts;
        }

        int sector = sectorForAngle(MathUtil.angle(dx, -dy));
        pathX = directionFlags[sector];
        pathY = cornerWeights[sector];
        this.source = source;
    }

    /**
     * Linear scan with both bounds inclusive, so a shared boundary angle goes to the lower sector.
     * Example: 40 lies in 37..52 and gives sector 2; 350 gives 0. Angles outside 0..370 also
     * return 0.
     */
    public static int sectorForAngle(int thet)
    {
        for (int i = 0; i < angleThresholds.length - 1; i++)
        {
            if (thet < angleThresholds[i] || thet > angleThresholds[i + 1])
            {
                continue;
            }
            if (i >= 16)
            {
                i = 0;
            }
            return i;
        }

        return 0;
    }

    public final void onTick()
    {
        if (effect != null)
        {
            effect.nextFrame();
        }
        // stepIndex is clamped at pathXs.length, and fire runs when it reaches that value.
        stepIndex++;
        if (stepIndex >= pathXs.length)
        {
            stepIndex = pathXs.length;
        }
        // Trail particles appear only when a trail id was set. They fall on step 1 and every third
        // step, never on the final step.
        if (effectId != -1 && stepIndex < pathXs.length - 1 && (stepIndex % 3 == 0 || stepIndex == 1))
        {
            SpriteLayer.addLowParticle(20, pathXs[stepIndex], pathYs[stepIndex]);
        }
        if (stepIndex == pathXs.length)
        {
            fire();
            return;
        } else
        {
            return;
        }
    }

    public final void configure(int startXA, int startYA, int endXA, int endYA, GameObject source, GameObject target, int damage)
    {
    }

    public static void clears()
    {
        angleThresholds = null;
        angleSteps = null;
        cornerWeights = null;
        directionFlags = null;
    }
}
