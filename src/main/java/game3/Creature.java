/*
 * Drives one projectile from launch to impact. handleTouch or handleDrag hands the start point,
 * target and source to a Missile and hides the object. Each update steps the Missile, copies its
 * position and leaves a trail chosen by kind; once the Missile reports dead, it runs performAction
 * for the impact effects and damage text. draw shows either the attached SkillEffect or a sprite
 * row picked from spriteIndex by kind.
 */
package game3;

public final class Creature extends Control {

    /**
     * Amount shown as damage text on impact.
     */
    public int damage;
    public int kind;
    public int frame;
    public int x;
    public int y;
    /**
     * Struck object, used for the direction of the damage text and for the level passed to
     * Unit.removeUnit.
     */
    public GameObject target;
    /**
     * Image index per kind, where -1 means no sprite; set by cinitclone and null after clears.
     */
    public static int[] spriteIndex;
    /**
     * Row drawn for kind 15, taken from frameTable.
     */
    public byte frameValue;
    public Missile movement = new Missile();
    /**
     * Set only by handleDrag; when true, draw shows the SkillEffect instead of the kind's sprite,
     * and kind 17 leaves a trail.
     */
    public boolean hasEffect;
    private SkillEffect effect;
    // Animation frames per movement direction, used by kind 15
    private byte[][] frameTable = new byte[][]{new byte[]{0, 0, 1, 1}, new byte[]{2, 2, 3, 3}, new byte[]{4, 4, 5, 5}};

    static {
        Static.regClass(69);
        cinitclone();
    }

    public static void cinitclone() {
        spriteIndex = new int[]{-1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1, -1, -1, -1, 14, 16, -1, -1};
    }

    /**
     * Passes the value straight to the Missile as its angle.
     */
    public final void onButton(int button) {
        this.movement.setAngle(button);
    }

    /**
     * Starts a sprite-drawn shot: clearing hasEffect makes draw use spriteIndex. visible stays
     * false until performAction sets it.
     */
    public final void handleTouch(int kind, int posX, int posY, int damage, byte level, GameObject target, GameObject source) {
        this.movement.launch(kind, posX, posY, target.getTargetId(), source);
        this.kind = kind;
        this.target = target;
        this.damage = damage;
        this.visible = false;
        this.hasEffect = false;
    }

    /**
     * Same launch as handleTouch, but attaches a new SkillEffect for effectId and sets hasEffect
     * so that draw shows that effect.
     */
    public final void handleDrag(int kind, int posX, int posY, int damage, GameObject target, GameObject source, int effectId) {
        this.movement.launch(kind, posX, posY, target.getTargetId(), source);
        this.kind = kind;
        this.target = target;
        this.damage = damage;
        this.visible = false;
        this.hasEffect = true;
        this.effect = new SkillEffect(effectId);
    }

    /**
     * The effect and the kind 17 and 20 trails run before the Missile moves, so they use last
     * frame's position. The kind switch runs afterwards at the new position, including on the
     * frame of impact.
     */
    public final void update() {
        if (this.effect != null) {
            this.effect.stepBackward();
        }
        if (this.hasEffect && this.kind == 17) {
            EffectList.addEffectBack(157, this.x, this.y);
        }
        if (this.kind == 20) {
            SpriteSheet.emitAt(this.x, this.y, 90);
        }
        this.movement.update();
        this.x = this.movement.x;
        this.y = this.movement.y;
        // performAction reads the Missile's target, so the Missile must have one when it finishes.
        if (this.movement.dead) {
            performAction();
        }
        switch (this.kind) {
            case 0:
                EffectList.addSpriteBack(this.x, this.y, 1);
                return;
            case 1:
                SpriteSheet.emitAt(this.x, this.y, 60);
                return;
            case 2:
                EffectList.addSpriteBack(this.x, this.y, 4);
                return;
            case 3:
                SpriteSheet.emitAt(this.x, this.y, 63);
                return;
            case 4:
                EffectList.addSpriteBack(this.x, this.y, 8);
                return;
            case 5:
            case 7:
                EffectList.addSpriteBack(this.x, this.y, 29);
                return;
            case 8:
            case 9:
                return;
            case 14:
                Smoke puff;
                EffectList.addEffect(puff = new Smoke(this.x, this.y, 39));
                return;
            // Cycles through the row chosen by the Missile's frameIndex, which must be 0, 1 or 2.
            // In row 1, frames 0 to 3 give 2, 2, 3, 3; frame 4 passes the last index and wraps to
            // 0.
            case 15:
                this.frame++;
                if (this.frame > this.frameTable[this.movement.frameIndex].length - 1) {
                    this.frame = 0;
                }
                this.frameValue = this.frameTable[this.movement.frameIndex][this.frame];
                return;
            default:
                return;
        }
    }

    private static void spawnEffect(int x, int y) {
        Particle effect;
        EffectList.addEffect(effect = new Particle(x, y, 40));
    }

    /**
     * Effects at the impact point use the shot's own x and y; effects on the target side use the
     * target's posX and posY, read here.
     */
    private void performAction() {
        short targetX = ((GameObject) this.movement.target).posX;
        short targetY = ((GameObject) this.movement.target).posY;
        switch (this.kind) {
            case 1:
                SpriteSheet.emitAt(this.x, this.y, 4);
                // Direction is -1 when the target lies to the right of the shot, otherwise 1.
                if (this.damage > 0) {
                    showDamage(this.damage, 0, this.x, this.y, this.target.posX > this.x ? -1 : 1);
                }
                this.movement.target.onEnter();
                break;
            case 2:
                EffectList.addSpriteBack(targetX, targetY - 10, 5);
                break;
            case 3:
                Burst blast;
                EffectList.addBurst(blast = new Burst(this.x, this.y, 53, 30));
                SpriteSheet.emitAt(this.x, this.y, 54);
                break;
            case 4:
                EffectList.addSpriteFront(targetX, targetY - 25, 15);
                EffectList.addSpriteBack(targetX, targetY - 15, 15);
                EffectList.addSpriteBack(targetX - 10, targetY - 20, 15);
                EffectList.addSpriteBack(targetX + 10, targetY - 20, 15);
                break;
            case 5:
            case 7:
                EffectList.addSpriteBack(targetX, targetY - 10, 30);
                break;
            case 8:
                EffectList.addSpriteBack(targetX, targetY - 10, 3);
                EffectList.addSpriteFront(targetX, targetY - 25, 11);
                EffectList.addSpriteBack(targetX, targetY - 15, 9);
                EffectList.addSpriteBack(targetX - 10, targetY - 20, 11);
                EffectList.addSpriteBack(targetX + 10, targetY - 20, 9);
                break;
            case 14:
                int i = 0;
                while (i < 5) {
                    spawnEffect(this.x, this.y);
                    i++;
                }
                SpriteSheet.flashAt(this.x, this.y, 13);
                SpriteSheet.flashAt(this.x, this.y, 56);
                break;
            case 15:
                EffectList.addEffectBack(60, this.x, this.y);
                break;
            case 17:
                SpriteSheet.emitAt(this.x, this.y, 30);
                break;
            case 18:
                if (this.damage > 0) {
                    showDamage(this.damage, 0, this.x, this.y, this.target.posX > this.x ? -1 : 1);
                }
                this.movement.target.onEnter();
                EffectList.addEffectBack(329, this.x, this.y);
                // Kinds 18 and 19 remove the target once its energy reaches 0 or below, passing
                // this.target's level.
                if (this.movement.target.getEnergy() <= 0) {
                    Unit.removeUnit(this.movement.target, this.target.level);
                    break;
                }
                break;
            case 19:
                if (this.damage > 0) {
                    showDamage(this.damage, 0, this.x, this.y, this.target.posX > this.x ? -1 : 1);
                }
                this.movement.target.onEnter();
                GameScreen.queueEvent(3, ((GameObject) this.movement.target).posX, ((GameObject) this.movement.target).posY + 10);
                if (this.movement.target.getEnergy() <= 0) {
                    Unit.removeUnit(this.movement.target, this.target.level);
                    break;
                }
                break;
            case 20:
                SpriteSheet.emitAt(this.x, this.y, 54);
                showDamage(this.damage, 0, this.x, this.y, this.target.posX > this.x ? -1 : 1);
                break;
            default:
                break;
        }
        // Kinds 1, 18 and 19 show their damage through showDamage instead
        if (this.kind != 1 && this.kind != 18 && this.kind != 19) {
            // Kind 20 is not excluded, so it gets both this text and the text from showDamage.
            MainCanvas.gameScreen.addFloatingText(new StringBuffer("-").append(this.damage).toString(), 2, this.x, this.y - 15, -1, -2);
        }
        // The shot becomes visible only once it has hit.
        this.visible = true;
    }

    /**
     * Sprite frames come from ArrowProjectile.frameTable, where row 0 gives the frame width and
     * row 1 the frame height for the image. The source y is the frame row times that height. Kind
     * 15 uses image 79 with frameValue; other kinds use their own image with the Missile's
     * frameIndex.
     */
    public final void draw(ScaledGraphics g) {
        if (this.hasEffect) {
            if (this.effect != null) {
                this.effect.drawSpriteAlt(g, this.x, this.y);
            }
        } else if (this.kind < 20 && spriteIndex[this.kind] != -1) {
            int spriteIdx = spriteIndex[this.kind];
            if (this.kind == 15) {
                if (SpriteSheet.getImage(79) != null) {
                    g.drawRegion(SpriteSheet.getImage(79), 0, this.frameValue * ArrowProjectile.frameTable[1][spriteIdx], ArrowProjectile.frameTable[0][spriteIdx], ArrowProjectile.frameTable[1][spriteIdx], this.movement.frameHeight, this.x, this.y, 3);
                }
            } else {
                if (MathUtil3.loadImage(spriteIdx) != null) {
                    g.drawRegion(MathUtil3.images[spriteIdx], 0, this.movement.frameIndex * ArrowProjectile.frameTable[1][spriteIdx], ArrowProjectile.frameTable[0][spriteIdx], ArrowProjectile.frameTable[1][spriteIdx], this.movement.frameHeight, this.x, this.y, 3);
                }
            }
        }
    }

    /**
     * Nothing is shown for zero or negative amounts; hyp is passed through as the text's
     * direction.
     */
    private static void showDamage(int amount, int offsetX, int x, int y, int hyp) {
        if (amount <= 0) {
            return;
        }
        MainCanvas.gameScreen.addFloatingText(new StringBuffer("- ").append(amount).toString(), offsetX, x, y, 1, -2, hyp);
    }

    /**
     * cinitclone must run again before draw is used after this.
     */
    public static void clears() {
        spriteIndex = null;
    }
}
