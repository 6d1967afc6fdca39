/*
 * Shows a burst of twelve points spread 30 apart around worldX/worldY that push outward and leave
 * particles as they go. Each update every moving point's radius grows by decay / 2, then decay
 * halves, and the burst finishes once decay reaches 0. With decay 16 the growth per update is 8,
 * 4, 2, 1, 0, so done is set on the fifth update after a total of 15 px. effectId chooses which
 * points move and which particle id they spawn; only id 11 draws sprites in paint.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class RadialBurst extends HitPopup {
    public int effectId;


    /**
     * Starting radius of each point, matched to angles by index. The points at 0 and 180 start 9
     * px out and those at 90 and 270 start 1 px out, so the ring begins wider than it is tall.
     */
    public int[] offsets = {9, 4, 3, 1, 3, 4, 9, 4, 3, 1, 3, 4};


    /**
     * Twelve directions 30 apart, making a full circle.
     */
    public int[] angles = {
            0,
            30,
            60,
            90,
            120,
            150,
            180,
            210,
            240,
            270,
            300,
            330};


    /**
     * Outward push per update is half of this; it halves every update, so a larger start gives a
     * longer burst.
     */
    public int decay;
    /**
     * Sprite row that paint draws for id 11.
     */
    public int frame;


    public RadialBurst(int posX, int posY, int effectId, int decay) {
        worldX = posX;
        worldY = posY;
        this.effectId = effectId;
        this.decay = decay;
    }


    /**
     * Only effectId 11 draws anything here; every other id shows only through the particles that
     * update spawns.
     */
    public final void paint(ScaledGraphics g) {
        if (effectId == 11) {
            for (int i = 0; i < angles.length; i++) {
                Image img;
                if ((img = SpriteSheet.getImage(effectId)) != null) {
                    // Each copy is drawn at its point: the centre plus cos or sin times the
                    // radius, divided by 1024.
                    g.drawRegion(img, 0, frame * SpriteSheet.frameHeight(effectId), SpriteSheet.frameWidth(effectId), SpriteSheet.frameHeight(effectId), 0, worldX + MathUtil.cos(angles[i]) * offsets[i] / 1024, worldY + MathUtil.sin(angles[i]) * offsets[i] / 1024, 3);
                }
            }
            return;
        }

    }


    /**
     * For an id not listed in the switch, only the frame advances, and done is never set.
     */
    public final void update() {
        frame++;
        // frame goes back to 0 once it reaches frameCount - 1.
        if (frame >= SpriteSheet.frameCount(effectId) - 1) {
            frame = 0;
        }


        switch (effectId) {
            case 6:
                for (int i = 0; i < offsets.length; i++) {
                    // Every point moves and drops particle 64 at its new position.
                    offsets[i] += decay / 2;
                    SpriteSheet.spawnParticle(worldX + MathUtil.cos(angles[i]) * offsets[i] / 1024, worldY + MathUtil.sin(angles[i]) * offsets[i] / 1024, 64);
                }
                decay /= 2;
                if (decay == 0) {
                    done = true;
                }

                return;


            case 11:
                for (int i = 0; i < offsets.length; i++) {
                    offsets[i] += decay / 2;
                }
                decay /= 2;
                if (decay == 0) {
                    done = true;
                }
                return;

            case 24:
                for (int i = 0; i < offsets.length; i++) {
                    // Ids 24 and 50 move only the eight points whose index is not a multiple of 3,
                    // so the points at 0, 90, 180 and 270 stay put.
                    if (i % 3 != 0) {
                        offsets[i] += decay / 2;
                        SpriteSheet.spawnParticle(worldX + MathUtil.cos(angles[i]) * offsets[i] / 1024, worldY + MathUtil.sin(angles[i]) * offsets[i] / 1024, effectId);
                    }
                }
                decay /= 2;
                if (decay == 0) {
                    done = true;
                }
                return;


            case 28:
                for (int i = 0; i < offsets.length; i++) {
                    offsets[i] += decay / 2;
                    SpriteSheet.spawnParticle(worldX + MathUtil.cos(angles[i]) * offsets[i] / 1024, worldY + MathUtil.sin(angles[i]) * offsets[i] / 1024, 28);
                }
                decay /= 2;
                if (decay == 0) {
                    done = true;
                }
                return;


            case 50:
                for (int i = 0; i < offsets.length; i++) {
                    if (i % 3 != 0) {
                        offsets[i] += decay / 2;
                        SpriteSheet.spawnParticle(worldX + MathUtil.cos(angles[i]) * offsets[i] / 1024, worldY + MathUtil.sin(angles[i]) * offsets[i] / 1024, effectId);
                    }
                }
                decay /= 2;
                if (decay == 0) {
                    done = true;
                }
                return;


            // decay never changes here, so id 53 finishes only if it was created with decay 0.
            case 53:
                if (decay == 0) {
                    done = true;
                }
                return;


            case 54:
                for (int i = 0; i < offsets.length; i++) {
                    // Moves only the four points at 0, 90, 180 and 270.
                    if (i % 3 == 0) {
                        offsets[i] += decay / 2;
                        SpriteSheet.spawnParticle(worldX + MathUtil.cos(angles[i]) * offsets[i] / 1024, worldY + MathUtil.sin(angles[i]) * offsets[i] / 1024, effectId);
                    }
                }
                decay /= 2;
                if (decay == 0) {
                    done = true;
                }
                return;


            case 58:
                for (int i = 0; i < offsets.length; i++) {
                    offsets[i] += decay / 2;
                    SpriteSheet.spawnParticle(worldX + MathUtil.cos(angles[i]) * offsets[i] / 1024, worldY + MathUtil.sin(angles[i]) * offsets[i] / 1024, 57);
                }
                decay /= 2;
                if (decay == 0) {
                    done = true;
                }
                return;


            // All twelve points move, but only the six at even indexes spawn particles.
            case 61:
                for (int i = 0; i < offsets.length; i++) {
                    offsets[i] += decay / 2;
                    if (i % 2 == 0) {
                        SpriteSheet.spawnParticle(worldX + MathUtil.cos(angles[i]) * offsets[i] / 1024, worldY + MathUtil.sin(angles[i]) * offsets[i] / 1024, effectId);
                    }
                }
                decay /= 2;
                if (decay == 0) {
                    done = true;
                }
                return;
        }
    }
}
