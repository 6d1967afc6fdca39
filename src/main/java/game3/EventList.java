/*
 * Keeps scene items in two lists and draws each list in insertion order; layer 0 goes to
 * frontList, any other layer to backList, and the caller decides when drawFront and drawBack run.
 */
package game3;

public final class EventList {

	public ObjectList frontList;
	public ObjectList backList;

	public EventList() {
		frontList = new ObjectList();
		backList = new ObjectList();
	}

	public short startX;
	public short startY;

	public final void addItem(SceneItem item, int layer) {
		if (layer == 0)
			frontList.add(item);
		else
			backList.add(item);
	}

	public final void drawFront(ScaledGraphics g) {
		for (int i = 0; i < frontList.size(); i++) {
			SceneItem _p;
			(_p = (SceneItem) frontList.get(i)).draw(g);
		}
	}

	public final void drawBack(ScaledGraphics g) {
		for (int i = 0; i < backList.size(); i++) {
			SceneItem _p;
			(_p = (SceneItem) backList.get(i)).draw(g);
		}
	}

}
