/*
 * Two paired icons orbit a point 15 units above the spawn position. On every 15th frame they fire
 * bolts from both orbit positions at each object copied from the given list. paint draws an
 * animated icon at each angle, with its alternate icon half an icon-height below it. update cycles
 * the animation frame, turns both angles 30 degrees and counts firing pulses, marking the effect
 * dead once two pulses have occurred. Per-target values come from the inherited offsets array when
 * the second constructor supplies one.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class OrbitEffect2 extends HitPopup
{
    public int[] angles;
    public byte animFrame;
    public int tick;
    public int iconId;
    public int iconAltId;
    public int[] steps = new int[]{9};
    /**
     * Own list, filled with only the non-null entries of the caller's list, so later adds or
     * removes on that list do not reach the effect.
     */
    public ObjectList items;
    
    public OrbitEffect2(final short x, final short y, final ObjectList items) {
        this.angles = new int[]{0, 180};
        this.items = new ObjectList();
        this.posX = x;
        // The orbit centre sits 15 units above the given y, while the spawn call below uses the
        // unshifted point.
        this.posY = y - 15;
        this.setItems(items);
        SpriteSheet.spawn(x, y, 17);
        this.iconId = 25;
        this.iconAltId = 26;
    }
    public OrbitEffect2(final short x, final short y, final ObjectList list, final int[] offsets) {
        this(x, y, list);
        this.offsets = offsets;
    }
    private void setItems(final ObjectList objectList) {
        this.rebuildItems(objectList);
    }
    private void rebuildItems(final ObjectList list) {
        // Clearing first makes a repeated call replace the contents rather than append to them.
        this.items.clear();
        for (int i = 0; i < list.size(); ++i) {
            final GameObject gameObject = (GameObject)list.get(i);
            if (gameObject != null) {
                this.items.add(gameObject);
            }
        }
    }
    @Override
    public final void paint(final ScaledGraphics scaledGraphics) {
        int i = 0;
        while (i < this.angles.length) {
            final Image image = SpriteSheet.getImage(this.iconId);
            if (image != null) {
                // The source row is animFrame times the icon height, so the sheet is read as
                // vertically stacked frames. Anchor 3 is HCENTER|VCENTER, which centres each icon
                // on its orbit point. Multiplying the MathUtil value by 40 and dividing by 1024
                // gives the offset from the centre.
                scaledGraphics.drawRegion(image, 0, this.animFrame * SpriteSheet.getHeight(this.iconId), SpriteSheet.getWidth(this.iconId), SpriteSheet.getHeight(this.iconId), 0, this.posX + MathUtil.cos(this.angles[i]) * 40 / 1024, this.posY + MathUtil.sin(this.angles[i]) * 40 / 1024, 3);
            }
            final Image image2 = SpriteSheet.getImage(this.iconAltId);
            if (image2 != null) {
                scaledGraphics.drawRegion(image2, 0, this.animFrame * SpriteSheet.getHeight(this.iconAltId), SpriteSheet.getWidth(this.iconAltId), SpriteSheet.getHeight(this.iconAltId), 0, this.posX + MathUtil.cos(this.angles[i]) * 40 / 1024, this.posY + MathUtil.sin(this.angles[i]) * 40 / 1024 + SpriteSheet.getHeight(this.iconId) / 2, 3);
            }
            ++i;
        }
    }
    private void spawnParticle(final short fromX, final short fromY, final short toX, final short toY, final byte icon, final byte speed, final GameObject source, final int value) {
        // Each bolt gets the fixed byte arguments 68 and 0, shares this effect's target, and
        // carries the source object and value. It is handed to SpriteLayer's low layer instead of
        // being kept here.
        final Bolt element = new Bolt(fromX, fromY, toX, toY, icon, (byte)68, (byte)0, speed);
        element.target = this.target;
        element.setValue(value);
        element.source = source;
        SpriteLayer.addLowObject(element);
    }
    @Override
    public final void update() {
        // animFrame cycles 0, 1, 2 once per update, matching the three frame rows paint reads.
        ++this.animFrame;
        if (this.animFrame >= 3) {
            this.animFrame = 0;
        }
        // Pulses happen only on frames where the global counter is a multiple of 15. Each pulse
        // raises tick once, however many targets there are.
        if (MainCanvas.frameCounter % 15 == 0 && this.items != null) {
            ++this.tick;
            for (int i = 0; i < this.items.size(); ++i) {
                final GameObject gameObject = (GameObject)this.items.get(i);
                if (gameObject != null) {
                    int value;
                    // Only indices below offsets.length - 1 take a value. With offsets {8, 6, 4},
                    // items 0 and 1 get 4 and 3, and item 2 gets 0.
                    if (this.offsets != null && i < this.offsets.length - 1) {
                        value = this.offsets[i] / 2;
                    }
                    else {
                        value = 0;
                    }
                    // Any zero value, including the fallback, sets done; dead is set separately by
                    // the pulse count.
                    if (value == 0) {
                        this.done = true;
                    }
                    // Each target receives four bolts: the icon and the alternate icon from each
                    // of the two angles. The alternate bolts start half an icon-height lower and
                    // aim a quarter icon-height above the target's y.
                    this.spawnParticle((short)(MathUtil.cos(this.angles[0]) * 40 / 1024 + this.posX), (short)(MathUtil.sin(this.angles[0]) * 40 / 1024 + this.posY), gameObject.x, gameObject.y, (byte)this.iconId, (byte)20, gameObject, value);
                    this.spawnParticle((short)(MathUtil.cos(this.angles[0]) * 40 / 1024 + this.posX), (short)(MathUtil.sin(this.angles[0]) * 40 / 1024 + this.posY + SpriteSheet.getHeight(this.iconId) / 2), gameObject.x, (short)(gameObject.y - SpriteSheet.getHeight(this.iconId) / 4), (byte)this.iconAltId, (byte)20, gameObject, value);
                    Math.abs(MainCanvas.random.nextInt() % this.steps.length);
                    this.spawnParticle((short)(MathUtil.cos(this.angles[1]) * 40 / 1024 + this.posX), (short)(MathUtil.sin(this.angles[1]) * 40 / 1024 + this.posY), gameObject.x, gameObject.y, (byte)this.iconId, (byte)20, gameObject, value);
                    this.spawnParticle((short)(MathUtil.cos(this.angles[1]) * 40 / 1024 + this.posX), (short)(MathUtil.sin(this.angles[1]) * 40 / 1024 + this.posY + SpriteSheet.getHeight(this.iconId) / 2), gameObject.x, (short)(gameObject.y - SpriteSheet.getHeight(this.iconId) / 4), (byte)this.iconAltId, (byte)20, gameObject, value);
                }
            }
        }
        // Checked after the pulse, so the second pulse still fires its bolts before the effect is
        // marked dead.
        if (this.tick == 2) {
            this.dead = true;
        }
        int i = 0;
        while (i < this.angles.length) {
            // Angles reset to 0 only once they exceed 360. From 330 an angle reaches 360 and is
            // kept, then 390 resets it to 0, so a full turn takes 13 updates.
            this.angles[i] += 30;
            if (this.angles[i] > 360) {
                this.angles[i] = 0;
            }
            ++i;
        }
    }
}
