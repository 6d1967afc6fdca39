/*
 * Holds map effects in two layers, front and back, and draws each layer in insertion order with
 * its own method, so callers can paint one layer before other content and the other after it.
 */
package game6;

public final class ActionList {
    public ObjectList frontLayer = new ObjectList();
    public ObjectList backLayer = new ObjectList();
    public short sizeX;
    public short sizeY;

    /**
     * Layer 0 selects the front layer; any other value, negatives included, goes to the back
     * layer.
     */
    public final void addEffect(MapObject effect, int layer) {
        if (layer == 0) {
            this.frontLayer.add(effect);
            return;
        }
        this.backLayer.add(effect);
    }

    public final void drawFront(ScaledGraphics g) {
        for (int i = 0; i < this.frontLayer.size(); ++i) {
            MapObject effect = (MapObject) this.frontLayer.get(i);
            effect.draw(g);
        }
    }

    public final void drawBack(ScaledGraphics g) {
        for (int i = 0; i < this.backLayer.size(); ++i) {
            MapObject effect = (MapObject) this.backLayer.get(i);
            effect.draw(g);
        }
    }
}
