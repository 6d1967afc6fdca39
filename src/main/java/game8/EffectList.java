/*
 * Keeps two lists of map objects, drawn by drawFront and drawBack respectively, each in insertion
 * order.
 */
package game8;

public final class EffectList {

	public short originX;

	public short originY;

	public ObjectList frontItems;

	public ObjectList backItems;

	public EffectList() {
		this.frontItems = new ObjectList();
		this.backItems = new ObjectList();
	}

	/**
	 * Group 0 goes to the front list; any other value, negatives included, goes to the back list.
	 */
	public final void addItem(MapObject item, int group) {
		if (group == 0) {
			this.frontItems.add(item);
		} else
			this.backItems.add(item);
	}

	public final void drawFront(ScaledGraphics g) {
		for (int i = 0; i < this.frontItems.size(); i++) {
			MapObject item = (MapObject) this.frontItems.get(i);
			item.draw(g);
		}
	}

	public final void drawBack(ScaledGraphics g) {
		for (int i = 0; i < this.backItems.size(); i++) {
			MapObject item = (MapObject) this.backItems.get(i);
			item.draw(g);
		}
	}

}
