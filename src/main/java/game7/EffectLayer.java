/*
 * Keeps map objects in two draw lists chosen by layer: 0 goes to frontItems, and any other value
 * goes to backItems. drawFront and drawBack each draw their list in insertion order, so the caller
 * decides which layer is painted first.
 */
package game7;

public final class EffectLayer {

    public short offsetX, offsetY;
    public ObjectList frontItems = new ObjectList();
    public ObjectList backItems = new ObjectList();

    public final void addItem(MapObject item, int layer) {
        if (layer == 0) {
            frontItems.add(item);
        } else {
            backItems.add(item);
        }
    }

    public final void drawFront(ScaledGraphics g) {
        for (int i = 0; i < frontItems.size(); i++) {
            MapObject item = (MapObject) frontItems.get(i);
            item.draw(g);
        }
    }

    public final void drawBack(ScaledGraphics g) {
        for (int i = 0; i < backItems.size(); i++) {
            MapObject item = (MapObject) backItems.get(i);
            item.draw(g);
        }
    }
}
