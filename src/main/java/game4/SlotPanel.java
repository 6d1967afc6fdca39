/*
 * Keeps two lists of MapMarker objects and draws each list in the order its markers were added.
 */
package game4;

public final class SlotPanel {
    public short posX;
    public short posY;
    public ObjectList frontList;
    public ObjectList backList;

    public SlotPanel() {
        frontList = new ObjectList();
        backList = new ObjectList();
    }

    public final void addDrawable(MapMarker drawable, int slot) {
        // Slot 0 goes to the front list, and any other slot value goes to the back list.
        if (slot == 0) {
            frontList.add(drawable);
        } else {
            backList.add(drawable);
        }
    }

    public final void drawFront(ScaledGraphics g) {
        for (int i = 0; i < frontList.size(); i++) {
            MapMarker drawable;
            (drawable = (MapMarker) frontList.get(i)).draw(g);
        }
    }

    public final void drawBack(ScaledGraphics g) {
        for (int i = 0; i < backList.size(); i++) {
            MapMarker drawable;
            (drawable = (MapMarker) backList.get(i)).draw(g);
        }
    }
}
