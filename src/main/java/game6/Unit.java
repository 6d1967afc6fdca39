/*
 * A flying unit that is launched by onPointer or onSelect. These hand a Missile the start point
 * and victim, and store kind, power and the shooter. Each update call advances the mover, copies
 * its position, emits per-kind trail effects and, once the mover is dead, runs performKindAction,
 * which queues impact effects and damage text and makes the unit visible. draw shows either the
 * SkillEffect built by onSelect or a slot image chosen through slotTable by kind. A launch must
 * come first, because the later calls read mover.target and target.
 */
package game6;

// unit entity
public final class Unit extends UiComponent {

    /**
     * Shown as damage text; showDamage skips values of zero or below.
     */
    public int power;

    // movement
    public Missile mover = new Missile();

    // frame
    public int frame;

    // flags
    public boolean hasEffect;

    // skill effect
    private SkillEffect effect;

    // target
    public Actor target;

    // pos
    public int posX, posY;

    // fields
    public static int[] slotTable;
    /**
     * Selects the trail effect, the impact action and the slotTable index; draw gives up for kinds
     * of 20 or more.
     */
    public int kind;

    /**
     * The frame row for kind 15, picked from frameTable by mover.frameCol and frame.
     */
    public byte sprite;

    /**
     * Rows are indexed by mover.frameCol; each value appears twice, so every sprite shows for two
     * updates. Example: row 1 gives 2, 2, 3, 3.
     */
    private byte[][] frameTable;

    // static
    static {
        Static.regClass(69);
        cinitclone();
    }

    public static void cinitclone() {

        // image slot per kind, -1 for none
        slotTable = new int[] { -1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1, -1, -1, -1, 14, 16, -1, -1 };

    }

    // ctor
    public Unit() {

        // tables
        frameTable = new byte[][] {

        		new byte[] { 0, 0, 1, 1 },
        		new byte[] { 2, 2, 3, 3 },
        		new byte[] { 4, 4, 5, 5 },
        };

    }

    // on command
    public final void onCommand(int angle) {

        // set angle
        mover.setAngle(angle);

    }

    // on pointer
    public final void onPointer(int kind, int x, int y, int power, byte unusedFlag, Actor source, Actor victim) {

        // launch
        mover.launch(kind, x, y, source.getCount(), victim);

        // set
        this.kind = kind;
        // target keeps the shooter, not the victim, which goes to mover. Its posX sets the
        // direction of the damage text, and its layer is used by attachTo.
        this.target = source;
        this.power = power;

        // hidden until hit
        this.visible = false;

        // flag
        this.hasEffect = false;

    }

    // on select
    public final void onSelect(int kind, int x, int y, int power, Actor source, Actor victim, int effectId) {

        // launch
        mover.launch(kind, x, y, source.getCount(), victim);

        // set
        this.kind = kind;
        this.target = source;
        this.power = power;

        // hidden until hit
        this.visible = false;

        // flag and effect
        this.hasEffect = true;
        // A fresh SkillEffect per launch. hasEffect makes draw show only this effect, and for kind
        // 17 it queues an extra effect on every update.
        this.effect = new SkillEffect(effectId);

    }

    // update
    public final void update() {

        // update
        if (effect != null)
            effect.advanceFrame();

        // add effect
        if (hasEffect) {
            // These effects use the position from the previous update, because posX and posY are
            // refreshed only after mover.update.
            if (kind == 17)
                EntityLists.enqueueAddEp(157, posX, posY);
        }

        // add magic
        if (kind == 20)
            SpriteSheet.play(posX, posY, 90);

        // update
        mover.update();

        // fetch
        posX = mover.posX;
        // performKindAction runs whenever mover.dead is true after this update, before the trail
        // switch below uses the new position.
        posY = mover.posY;

        // hit?
        if (mover.dead)
            performKindAction();

        // image
        switch (kind) {
            case 3:
                SpriteSheet.play(posX, posY, 63);
                break;
            case 1:
                SpriteSheet.play(posX, posY, 60);
                break;
            case 4:
                EntityLists.enqueueEffect(posX, posY, 8);
                break;
            case 2:
                EntityLists.enqueueEffect(posX, posY, 4);
                break;
            case 0:
                EntityLists.enqueueEffect(posX, posY, 1);
                break;
            case 5:
            case 7:
                EntityLists.enqueueEffect(posX, posY, 29);
                break;
            case 8:
                break;
            case 9:
                break;
            case 14: {
                EntityLists.enqueueAdd(new Explosion(posX, posY, 39));
                break;
            }

            case 15: {
                frame++;
                // frame cycles 0..3 and wraps. Example: with frameCol 0, frames 0, 1, 2, 3 give
                // sprites 0, 0, 1, 1.
                if (frame > frameTable[mover.frameCol].length - 1) frame = 0;
                sprite = frameTable[mover.frameCol][frame];
                break;
            }


        }

    }

    // spawn a single fragment at position
    private static void spawnProjectile(int x, int y) {
        // Adds one bouncing fragment at the given point; kind 14 calls this five times on impact.
        EntityLists.enqueueAdd(new BouncingSprite(x, y, 40));
    }

    // =========================================================================================
    // ----- perform effect -----------------------------------------------------------------

    private void performKindAction() {

        // victim position
        short x2 = ((Actor) mover.target).posX;
        // The victim's position, taken by casting mover.target to Actor; most impact effects are
        // placed 10 to 25 px above it.
        short y2 = ((Actor) mover.target).posY;

        // switch
        switch (kind) {
            case 2:
                EntityLists.enqueueEffect(x2, y2 - 10, 5);
                break;

            case 3:
                EntityLists.enqueueRemove(new RadialBurst(posX, posY, 53, 30));
                SpriteSheet.play(posX, posY, 54);
                break;

            case 4:
                // effect

                EntityLists.enqueueOverlay(x2, y2 - 25, 15);
                // Kind 4 stacks an overlay 25 px up over three effects: one centered 15 px up and
                // two 20 px up, 10 px to each side.
                EntityLists.enqueueEffect(x2, y2 - 15, 15);
                EntityLists.enqueueEffect(x2 - 10, y2 - 20, 15);
                EntityLists.enqueueEffect(x2 + 10, y2 - 20, 15);

                break;

            case 5:
                EntityLists.enqueueEffect(x2, y2 - 10, 30);
                break;

            case 7:
                EntityLists.enqueueEffect(x2, y2 - 10, 30);
                break;

            case 8:
                EntityLists.enqueueEffect(x2, y2 - 10, 3);
                EntityLists.enqueueOverlay(x2, y2 - 25, 11);
                EntityLists.enqueueEffect(x2, y2 - 15, 9);
                EntityLists.enqueueEffect(x2 - 10, y2 - 20, 11);
                EntityLists.enqueueEffect(x2 + 10, y2 - 20, 9);
                break;

            case 1:
                SpriteSheet.play(posX, posY, 4);
                // damage
                if (power > 0) {
                    showDamage(power, 0, posX, posY, target.posX > posX ? -1 : 1);
                }
                // Kind 1 shows moving damage text only when power is above zero, then always
                // resets the victim.
                mover.target.reset();
                break;

            case 17:
                SpriteSheet.play(posX, posY, 30);
                break;

            case 20:
                SpriteSheet.play(posX, posY, 54);

                // damage
                showDamage(power, 0, posX, posY, target.posX > posX ? -1 : 1);
                break;

            case 15:

                // effect
                EntityLists.enqueueAddEp(60, posX, posY);
                break;

            case 18:
                // damage
                if (power > 0) {
                    showDamage(power, 0, posX, posY, target.posX > posX ? -1 : 1);
                }
                mover.target.reset();
                EntityLists.enqueueAddEp(329, posX, posY);
                if (mover.target.getUnits() <= 0) {
                    // For kinds 18 and 19, a victim whose getUnits is zero or less after the reset
                    // is attached to the shooter's layer.
                    ActorLayers.attachTo(mover.target, target.layer);
                }

                break;

            case 19:
                // damage
                if (power > 0) {
                    showDamage(power, 0, posX, posY, target.posX > posX ? -1 : 1);
                }
                mover.target.reset();
                Resources.queueEffect(3, ((Actor) mover.target).posX, ((Actor) mover.target).posY + 10);
                if (mover.target.getUnits() <= 0) {
                    ActorLayers.attachTo(mover.target, target.layer);
                }
                break;

            case 14:
                // spawn five fragments
                for (int k = 0; k < 5; k++) {
                    spawnProjectile(posX, posY);
                }

                SpriteSheet.addEffect(posX, posY, 13);
                SpriteSheet.addEffect(posX, posY, 56);
                break;

        }

        // === show === normal hit

        if (kind != 1 && kind != 18 && kind != 19) {
            // Kinds other than 1, 18 and 19 always get a static "-power" text, even for 0 power;
            // kind 20 gets both this and the moving text.
            MainCanvas.worldScreen.addText(new StringBuffer("-").append(power).toString(), 2, posX,
                    posY - 15, -1, -2);
        }

        // visible
        this.visible = true;

    }

    // =========================================================================================
    // ----- render -----------------------------------------------------------------

    public final void draw(ScaledGraphics g) {

        // skill effect
        if (hasEffect) {

            // With a skill effect, only that effect is drawn, if present, and the slot image never
            // is.
            if (effect != null)
                effect.drawAt(g, posX, posY);
            return;
        }

        // possible render
        if (kind >= 20) return;
        // Kinds with slot -1 draw nothing.
        if (slotTable[kind] == -1) return;

        // slot
        int slot = slotTable[kind];

        // draw
        if (kind == 15) {
            // draw from sprite surface 79, frame chosen by the sprite index
        	if (SpriteSheet.getEffect(79) != null) {
                // Kind 15 draws from sprite surface 79: the source row is sprite times the slot
                // height, and the size comes from trajectoryTables (width in row 0, height in row
                // 1).
                int x = 0, y = sprite * ChainEffect.trajectoryTables[1][slot];
                int w = ChainEffect.trajectoryTables[0][slot];
                int h = ChainEffect.trajectoryTables[1][slot];
                // The mover's angleIndex is passed as the drawRegion transform, so the image turns
                // with the flight direction.
                int angleIndex = mover.angleIndex;
                g.drawRegion(SpriteSheet.getEffect(79), x, y, w, h, angleIndex, posX, posY, 3);
        	}
        } else {
            // draw the loaded image for this slot
            if (Constants.isLoaded(slot)) 
            	g.drawRegion(Constants.images[slot], 0, mover.frameCol * ChainEffect.trajectoryTables[1][slot], ChainEffect.trajectoryTables[0][slot], ChainEffect.trajectoryTables[1][slot],
                         mover.angleIndex, posX, posY, 3);
        }


            }

    // show
    private static void showDamage(int amount, int style, int x, int y, int direction) {

        // damage
        if (amount <= 0)
            return;

        // show
        MainCanvas.worldScreen.addMovingText(new StringBuffer("- ").append(amount).toString(), style, x, y, 1, -2, direction);

    }

    // =========================================================================================
    // ----- clears -----------------------------------------------------------------

    public static void clears() {

        // draw needs slotTable again, so cinitclone must rebuild it before any further draw.
        slotTable = null;
    }

}
