/*
 * Drives a rising cluster of five images that turns into falling shots. It waits for a global
 * frame count divisible by 10, then the cluster rises from its start point. Once the cluster
 * passes four image-heights above BaseScreen.panelY, it spawns five Shot effects aimed back down
 * at the start row: one from the centre and one per angle. Each Shot carries the linked actor and
 * damage value, and then this effect finishes. draw paints only while active.
 */
package game9;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OrbitBurst extends DamageEffect {

    public short startY;
    public short[] angles = {0, 90, 180, 270};
    public byte tick;
    public short fallSpeed;
    public short imageId;
    public boolean active;
    public Shot spawned;

    public OrbitBurst(short posX, short posY, Actor source) {
        byte[] tickDelays = {0, 1, 2, 3, 4, 5};
        this.spawned = null;
        this.posX7 = posX;
        this.posY6 = posY;
        this.startY = posY;
        this.fallSpeed = 30;
        this.imageId = 34;
        this.linkedActor = source;
    }

    public final void draw(ScaledGraphics g) {
        if (active) {
            Image drawable;

            if ((drawable = EffectData2.getImage(imageId)) == null) {
                return;
            }

            for (int idx = 0; idx < angles.length; idx++) {
                int cx = AngleUtil.cos(angles[idx]);
                int cy = AngleUtil.sin(angles[idx]);

                // Transform 3 is Sprite.TRANS_ROT180, so each copy is drawn turned half a turn, 30
                // scaled units from the centre.
                g.drawRegion(drawable, 0, 0, 
                                 EffectData2.getWidth(imageId), 
                                 EffectData2.getHeight(imageId), 
                                 3, 
                                 posX7+((cx*30)/1024), 
                                 posY6+((cy*30)/1024), 
                                 Graphics.HCENTER | Graphics.VCENTER);
            }

            g.drawRegion(drawable, 0, 0, 
                             EffectData2.getWidth(imageId), 
                             EffectData2.getHeight(imageId), 
                             3, 
                             posX7, posY6, 
                             Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final void tick() {
        tick++;

        // Checked on every tick, so the start-point effect also repeats every tenth frame while
        // the cluster rises.
        if ((MainCanvas.frameCounter % 10) == 0) {
            active = true;
            tick = 0;

            EffectData2.spawnAt(posX7, startY, 0);
        }

        if (active) {
            // fallSpeed grows on every tick, waiting ones included, so the first rise is 30 plus
            // the ticks already waited. Example: activating on the fourth tick moves it 33, then
            // 34.
            posY6 -= fallSpeed;
        }

        fallSpeed++;

        // Tested even while inactive, but posY6 changes only while active, so the burst fires only
        // after rising.
        if (posY6 < (BaseScreen.panelY-(EffectData2.getHeight(imageId)*4))) {
            active = false;
            fallSpeed = 0;

            spawned = new Shot((short)posX7, (short)posY6, 
                               (short)posX7, (short)(startY), 
                               (byte)imageId, 
                               (byte) 115, 
                               (byte)0, 
                               (byte) 30);
            spawned.linkedActor = linkedActor;
            spawned.setValue(value);

            EffectManager.add(spawned);

            for (int i = 0; i < angles.length; i++) {
                int cx = AngleUtil.cos(angles[i]);
                int cy = AngleUtil.sin(angles[i]);

                // Angle shots sit 20 scaled units out, and shot i starts 60*i pixels higher, so
                // they arrive one after another; all target startY with the same offsets.
                spawned = new Shot((short)(posX7+((20*cx)/1024)), (short)((posY6+((20*cy)/1024))-(60*i)), 
                                   (short)(posX7+((20*cx)/1024)), (short)((startY+((20*cy)/1024))), 
                                   (byte)imageId, 
                                   (byte) 27, 
                                   (byte)0, 
                                   (byte) 35);
                spawned.linkedActor = linkedActor;
                spawned.setValue(value);

                EffectManager.add(spawned);
                // Cleared after each add, so the field is null once the effect finishes.
                spawned = null;
            }

            this.finished = true;
        }
    }
}
