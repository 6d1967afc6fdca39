/*
 * Keeps placed sprites in two lists that are drawn in insertion order. Callers choose the order of
 * drawFront and drawBack.
 */
package game9;

public final class LayerSet {
    public short posX;
    public short posY;
    public ObjectList frontLayer = new ObjectList();
    public ObjectList backLayer = new ObjectList();

    public final void addToLayer(PlacedSprite sprite, int layer) {
        // Layer 0 goes to the front list, and any other value goes to the back list.
        if (layer == 0) {
            this.frontLayer.add(sprite);
        } else {
            this.backLayer.add(sprite);
        }
    }

    public final void drawFront(ScaledGraphics g) {
        for (int i = 0; i < this.frontLayer.size(); ++i) {
            ((PlacedSprite)this.frontLayer.get(i)).draw(g);
        }
    }

    public final void drawBack(ScaledGraphics g) {
        for (int i = 0; i < this.backLayer.size(); ++i) {
            ((PlacedSprite)this.backLayer.get(i)).draw(g);
        }
    }
}
