/*
 * Drives one moving battle projectile. onTouch or onDrag launch its HomingMissile toward a target,
 * record the action code, damage amount and target, and set visible to false. Each tick advances
 * an optional SkillEffect, emits per-action trail effects at the missile's current tile, and
 * copies the missile position into tileX/tileY. Once the missile reports finished, applyAction
 * spawns impact effects and damage labels and sets visible again. paint draws either the overlay
 * or a sprite chosen through the static frameIndexMap, which cinitclone builds and clears nulls.
 */
package game5;

public final class BattleUnit extends game5.Widget
{
    /**
     * action selects the trail, impact and sprite behaviour; summonCount is the number shown in
     * damage labels; frameCounter steps through frameTable for action 15.
     */
    public int frameCounter, action, summonCount;
    public Actor2 target;

    public int tileX, tileY;

    /**
     * Owns the motion: tick reads posX/posY and finished from it, paint reads dirX and dirY, and
     * applyAction takes the impact point from its target.
     */
    public HomingMissile mover = new HomingMissile();
    private SkillEffect overlay;

    /* ======================= STATIC MAPPING ======================= */

    public static int[] frameIndexMap;

    /* ======================= ANIMATION TABLE ======================= */

    private byte[][] frameTable = {
            { 0, 0, 1, 1 },
            { 2, 2, 3, 3 },
            { 4, 4, 5, 5 }
    };

    /**
     * Sprite row for action 15, taken from frameTable in tick and multiplied by the frame height
     * in paint.
     */
    public byte currentFrame;
    /**
     * Set by onDrag and cleared by onTouch; when true, paint draws the overlay instead of the
     * mapped sprite, and action 17 adds a timed effect every tick.
     */
    public boolean hasOverlay;

    static
    {
        // Registers the class, then builds the static table; clears nulls the table again, so
        // cinitclone must run before paint is used afterwards.
        Static.regClass(69);
        cinitclone();
    }

    public static void cinitclone()
    {
        // Indexed by action code, with 18 entries for codes 0 to 17; -1 means no sprite for that
        // action. For example, action 3 maps to sprite set 4 and action 15 to set 16, which paint
        // draws from image 79. Actions 18 and above fall outside the table, and paint skips them.
        frameIndexMap = new int[] {
                -1, -1, -1, 4, 3, 4, 6, -1, 7, -1,
                -1, -1, -1, -1, 14, 16, -1, -1
        };
    }

    public final void onKey(int angle)
    {
        // Only forwards the angle; tick and paint see its effect through the mover's posX/posY and
        // dirX/dirY.
        mover.setAngle(angle);
    }

    public final void onTouch(int action, int count, int value1, int param, byte type, Actor2 targetEntity, Actor2 sourceEntity)
    {
        // Only the target's kind goes to launch; the entity itself is kept in target for the
        // damage-text direction and the detach level.
        mover.launch(action, count, value1, targetEntity.getKind(), sourceEntity);

        this.action = action;
        this.target = targetEntity;
        this.summonCount = param;

        // Stays hidden until applyAction sets visible at impact; with hasOverlay false, paint uses
        // the frameIndexMap sprite.
        visible = false;
        hasOverlay = false;
    }

    public final void onDrag(int action, int value1, int value2, int value3, Actor2 effectTarget, Actor2 triggerSource, int overlayType)
    {
        mover.launch(action, value1, value2, effectTarget.getKind(), triggerSource);

        this.action = action;
        this.target = effectTarget;
        this.summonCount = value3;

        visible = false;
        hasOverlay = true;

        // A new SkillEffect replaces any previous one; tick advances it with wrap-around and paint
        // draws it at the current tile.
        overlay = new SkillEffect(overlayType);
    }

    /* ======================= MAIN UPDATE ======================= */

    public final void tick()
    {
        // Overlay frames advance before movement, so the frame drawn matches this tick.
        if (overlay != null)
        {
            overlay.advanceFrameWrap();
        }

        if (hasOverlay)
        {
            if (action == 17)
            {
                EffectManager.spawnTimed(157, tileX, tileY);
            }
        }

        // Action 20 plays effect 90 on every tick in flight, in addition to its impact effect.
        if (action == 20)
        {
            ImageBank.playEffect(tileX, tileY, 90);
        }

        mover.update();

        // tileX/tileY are copies; the effects below and paint use them, so they must be refreshed
        // after mover.update.
        tileX = mover.posX;
        tileY = mover.posY;

        // Impact handling runs before the trail switch, so on the finishing tick the impact and
        // one more trail effect both spawn at the final tile.
        if (mover.finished)
        {
            applyAction();
        }

        switch (action)
        {
            case 0:
                EffectManager.spawnActive(tileX, tileY, 1);
                break;

            case 1:
                ImageBank.playEffect(tileX, tileY, 60);
                break;

            case 2:
                EffectManager.spawnActive(tileX, tileY, 4);
                break;

            case 3:
                ImageBank.playEffect(tileX, tileY, 63);
                break;

            case 4:
                EffectManager.spawnActive(tileX, tileY, 8);
                break;

            case 5:
            case 7:
                EffectManager.spawnActive(tileX, tileY, 29);
                break;

            case 8:
                break;

            case 9:
                break;

            case 14:
                EffectManager.addActive(
                        new FrameSprite(tileX, tileY, 39)
                );
                break;

            case 15:
                frameCounter++;

                // Wraps the counter over the four entries of the row for the current dirX. With
                // dirX 1 the frames go 2,2,3,3,2,..., so each image shows for two ticks; dirX must
                // be 0 to 2.
                if (frameCounter > frameTable[mover.dirX].length - 1)
                {
                    frameCounter = 0;
                }

                currentFrame = frameTable[mover.dirX][frameCounter];
                break;
        }
    }

    /* ======================= HELPERS ======================= */

    private static void spawnEffect(int x, int y)
    {
        EffectManager.addActive(
                new AnimatedEffect(x, y, 40)
        );
    }

    /* ======================= ACTION APPLY ======================= */

    private void applyAction()
    {
        // The impact point comes from the mover's target; several effects below are drawn upward
        // from it, for example at targetY - 10 or - 25.
        short targetX = ((Actor2) mover.target).x;
        short targetY = ((Actor2) mover.target).y;

        switch (action)
        {
            case 1:
                ImageBank.playEffect(tileX, tileY, 4);

                if (summonCount > 0)
                {
                    // dir is -1 when the stored target lies right of the unit, otherwise 1.
                    showDamageText(summonCount, 0, tileX, tileY, target.x > tileX ? -1 : 1);
                }

                this.mover.target.reset();
                break;

            case 2:
                EffectManager.spawnActive(targetX, targetY - 10, 5);
                break;

            case 3:
                EffectManager.addReserved(
                        new BurstEffect(tileX, tileY, 53, 30)
                );

                ImageBank.playEffect(tileX, tileY, 54);
                break;

            case 4:
                EffectManager.spawnQueued(targetX, targetY - 25, 15);
                EffectManager.spawnActive(targetX, targetY - 15, 15);
                EffectManager.spawnActive(targetX - 10, targetY - 20, 15);
                EffectManager.spawnActive(targetX + 10, targetY - 20, 15);
                break;

            case 5:
            case 7:
                EffectManager.spawnActive(targetX, targetY - 10, 30);
                break;

            case 8:
                EffectManager.spawnActive(targetX, targetY - 10, 3);
                EffectManager.spawnQueued(targetX, targetY - 25, 11);
                EffectManager.spawnActive(targetX, targetY - 15, 9);
                EffectManager.spawnActive(targetX - 10, targetY - 20, 11);
                EffectManager.spawnActive(targetX + 10, targetY - 20, 9);
                break;

            case 14:
                for (int i = 0; i < 5; i++)
                {
                    spawnEffect(tileX, tileY);
                }

                ImageBank.showEffect(tileX, tileY, 13);
                ImageBank.showEffect(tileX, tileY, 56);
                break;

            case 15:
                EffectManager.spawnTimed(60, tileX, tileY);
                break;

            case 18:
                if (summonCount > 0)
                {
                    showDamageText(summonCount, 0, tileX, tileY, this.target.x > tileX ? -1 : 1);
                }

                this.mover.target.reset();

                EffectManager.spawnTimed(329, tileX, tileY);

                // After reset, a target with no items left is detached using the stored target's
                // level.
                if (this.mover.target.getItemCount() <= 0)
                {
                    Actor3.detach(this.mover.target, this.target.level);
                }
                break;

            case 19:
                if (summonCount > 0)
                {
                    showDamageText(summonCount, 0, tileX, tileY, this.target.x > tileX ? -1 : 1);
                }

                this.mover.target.reset();

                GameScreen.queueEvent(3, ((Actor2) this.mover.target).x, ((Actor2) this.mover.target).y + 10);

                if (this.mover.target.getItemCount() <= 0)
                {
                    Actor3.detach(this.mover.target, this.target.level);
                }
                break;

            case 20:
                ImageBank.playEffect(tileX, tileY, 54);

                showDamageText(summonCount, 0, tileX, tileY, target.x > tileX ? -1 : 1);
                break;

            case 17:
                ImageBank.playEffect(tileX, tileY, 30);
                break;
        }

        // Actions 1, 18 and 19 show their own scaled damage text instead. Every other action adds
        // a plain "-N" label 15 pixels above the tile, even when summonCount is 0. Action 20 gets
        // both, e.g. "- 12" and "-12".
        if (action != 1 && action != 18 && action != 19)
        {
            game5.GameCanvas.screen
                    .addLabel("-" + summonCount, 2, tileX, tileY - 15, -1, -2);
        }

        visible = true;
    }

    /* ======================= RENDER ======================= */

    public final void paint(game5.ScaledGraphics g)
    {
        // The overlay takes precedence over the mapped sprite; with no overlay object, nothing is
        // drawn.
        if (hasOverlay)
        {
            if (overlay != null)
            {
                overlay.drawFrameOffset(g, tileX, tileY);
            }
        }
        else if (action < frameIndexMap.length && frameIndexMap[action] != -1)
        {
            // offset picks both the image and its frame size: spriteSets[0][offset] is the width
            // and spriteSets[1][offset] the height. Action 15 reads image 79 and steps down by
            // currentFrame frames; other actions use RandomUtil.images[offset] and pick the row by
            // mover.dirX.
            int offset = frameIndexMap[action];

            if (action == 15)
            {
                if (game5.ImageBank.getImage(79) != null)
                {
                    g.drawRegion(
                            game5.ImageBank.getImage(79),
                            0,
                            currentFrame * Arrow.spriteSets[1][offset],
                            Arrow.spriteSets[0][offset],
                            Arrow.spriteSets[1][offset],
                            mover.dirY,
                            tileX,
                            tileY,
                            3
                    );
                }
            }
            else if (game5.RandomUtil.getImage(offset) != null)
            {
                g.drawRegion(
                        game5.RandomUtil.images[offset],
                        0,
                        mover.dirX * Arrow.spriteSets[1][offset],
                        Arrow.spriteSets[0][offset],
                        Arrow.spriteSets[1][offset],
                        mover.dirY,
                        tileX,
                        tileY,
                        3
                );
            }
        }
    }

    /* ======================= UTIL ======================= */

    private static void showDamageText(int value, int count, int x, int y, int dir)
    {
        // Zero or negative values show nothing.
        if (value <= 0) return;

        game5.GameCanvas.screen.addScaledLabel(
                "- " + value, count, x, y, 1, -2, dir
        );
    }
    /**
     * paint reads frameIndexMap.length, so cinitclone must run again before the next paint without
     * an overlay.
     */
    public static void clears() {
        frameIndexMap = null;

    }
}
