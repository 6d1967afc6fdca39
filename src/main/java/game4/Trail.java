/*
 * Draws a short-lived jagged line from a start point to a target. Each constructor takes the end
 * point from the tracked object, sets lifetime to 5 and calls buildPath, which fills nodes with a
 * wandering path and branches with short side spurs. update counts frames in spriteWidth and
 * expires the trail at lifetime. draw renders the path thick and the spurs thinner, in a colour
 * set by style, and skips some frames.
 */
package game4;

public final class Trail extends Sprite2 {
	/**
	 * With a null parent the end point stays at 0, 0.
	 */
	private int targetX = 0;
	private int targetY = 0;

	public Trail(GameObject parent) {
		super.parent = parent;
		if (parent != null) {
			targetX = parent.x;
			targetY = parent.y;
		}
		lifetime = 5;
		// The start sits above the screen centre, with its x offset from the target by
		// Geometry2.randomSigned(20).
		buildPath(targetX + Geometry2.randomSigned(20), GameScreen.centerY - 5, targetX, targetY, true);
		style = (byte) 0;
	}

	public Trail(GameObject parent, int style) {
		super.parent = parent;
		if (parent != null) {
			targetX = parent.x;
			targetY = parent.y;
		}
		lifetime = 5;
		buildPath(targetX + Geometry2.randomSigned(20), GameScreen.centerY - 5, targetX, targetY, true);
		this.style = (byte) style;
	}

	/**
	 * Runs from parent to parent2. parent2 is the tracked object, and parent must be non-null
	 * because its x and y are read.
	 */
	public Trail(GameObject parent, GameObject parent2, int style) {
		super.parent = parent2;
		if (parent2 != null) {
			targetX = parent2.x;
			targetY = parent2.y;
		}
		lifetime = 5;
		buildPath(parent.x, parent.y, targetX, targetY, true);
		this.style = (byte) style;
	}

	public ObjectList nodes = new ObjectList();
	public ObjectList branches = new ObjectList();
	public byte style;

	public int lifetime;

	// Coordinates are stored scaled by 1000; a branch ends with a node whose x is -1.
	private void buildPath(int x1, int y1, int x2, int y2, boolean toTarget) {
		int drift = 0;
		// The node count grows with distance: points 150 apart give 10 plus
		// Geometry2.randomBelow(3).
		int count = Geometry2.distance(x1, y1, x2, y2) / 15 + Geometry2.randomBelow(3);
		int parity = Geometry2.randomBelow(2);
		int baseAngle = Geometry.angle(x2 - x1, y2 - y1);

		for (int n = 0; n < count; n++) {
			Mover node = new Mover();
			if (n == 0) {
				node.x = x1 * 1000;
				node.y = y1 * 1000;
			} else {
				Mover prev = (Mover) nodes.get(n - 1);
				int step = 20 + Geometry2.randomSigned(10);
				// On the last node, or within 25 of the target, the target point itself is
				// appended and building stops. With toTarget false, the path simply ends after
				// count nodes.
				if ((Geometry2.distance(prev.x / 1000, prev.y / 1000, x2, y2) < 25 || n == count - 1) && toTarget) {
					node.x = x2 * 1000;
					node.y = y2 * 1000;
					nodes.add(node);
					return;
				}
				int angle = baseAngle;
				if (toTarget) {
					// drift sums the turns so far. Past 50 either way, the next turn bends back;
					// otherwise turns alternate sides by parity. Example: a drift of 60 forces a
					// turn that lowers angle.
					if (Geometry2.abs(drift) > 50) {
						if (drift > 0)
							angle -= Geometry2.randomBetween(5, 50);
						else
							angle += Geometry2.randomBetween(5, 50);
					} else if (n % 2 == parity)
						angle -= Geometry2.randomBetween(5, 50);
					else
						angle += Geometry2.randomBetween(5, 50);
				} else if (Geometry2.abs(drift) > 50) {
					if (drift > 0)
						angle -= Geometry2.randomBetween(5, 50);
					else
						angle += Geometry2.randomBetween(5, 50);
				} else if (n % 2 == parity)
					angle -= Geometry2.randomBetween(10, 40);
				else
					angle += Geometry2.randomBetween(10, 40);
				drift += angle - baseAngle;
				int dir = Geometry.normalizeAngle(angle);
				node.x = prev.x + Geometry.cos(dir) * step;
				node.y = prev.y + Geometry.sin(dir) * step;
				// A spur starts at this node and adds Geometry2.randomBetween(3, 7) short segments
				// of about 5 each, turning alternately to either side of dir.
				if (Geometry2.randomBelow(6) < 5) {
					branches.add(node);
					new Mover();
					Mover tip = node;
					int branchCount = Geometry2.randomBetween(3, 7);
					for (int b = 0; b < branchCount; b++) {
						int length = 5 + Geometry2.randomSigned(3);
						int branchAngle = dir;
						if (b % 2 == parity)
							branchAngle -= Geometry2.randomBetween(10, 40);
						else
							branchAngle += Geometry2.randomBetween(10, 40);
						int branchDir = Geometry.normalizeAngle(branchAngle);
						Mover next;
						(next = new Mover()).x = tip.x
								+ Geometry.cos(branchDir) * length;
						next.y = tip.y
								+ Geometry.sin(branchDir) * length;
						branches.add(next);
						tip = next;
					}

					// The last spur point is already in the list. Giving it x = -1 and adding it
					// again ends the spur, so draw never joins two spurs.
					tip.x = -1;
					branches.add(tip);
				}
			}
			nodes.add(node);
		}
	}

	public final void draw(ScaledGraphics g) {
		switch (style) {
		case 0: // '\0'
			// Drawing happens only when spriteWidth mod 5 is 0, 1 or 3, so values 2 and 4 leave
			// the frame blank.
			if (spriteWidth % 5 < 2 || spriteWidth % 5 == 3) {
				for (int i = 1; i < nodes.size(); i++) {
					Mover from = (Mover) nodes.get(i - 1);
					Mover to = (Mover) nodes.get(i);
					// Pale lines one pixel above and one and two pixels below are drawn first,
					// then the coloured core on top.
					g.setColor(0xfff8eeee);
					g.drawLine(from.x / 1000,
							from.y / 1000 - 1, to.x / 1000,
							to.y / 1000 - 1);
					g.drawLine(from.x / 1000,
							from.y / 1000 + 1, to.x / 1000,
							to.y / 1000 + 1);
					g.drawLine(from.x / 1000,
							from.y / 1000 + 2, to.x / 1000,
							to.y / 1000 + 2);
					g.setColor(0xfff8f828);
					g.drawLine(from.x / 1000, from.y / 1000,
							to.x / 1000, to.y / 1000);
				}

				for (int j = 1; j < branches.size(); j++) {
					Mover from = (Mover) branches.get(j - 1);
					Mover to;
					// Segments touching a -1 marker are skipped, which keeps the spurs separate.
					if ((to = (Mover) branches.get(j)).x == -1 || from.x == -1)
						continue;
					g.setColor(0xfff8f828);
					g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
					g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
				}

				return;
			}
			break;

		case 1: // '\001'
			// Same as style 0, with a different core colour.
			if (spriteWidth % 5 < 2 || spriteWidth % 5 == 3) {
				for (int k = 1; k < nodes.size(); k++) {
					Mover from = (Mover) nodes.get(k - 1);
					Mover to = (Mover) nodes.get(k);
					g.setColor(0xfff8eeee);
					g.drawLine(from.x / 1000,
							from.y / 1000 - 1, to.x / 1000,
							to.y / 1000 - 1);
					g.drawLine(from.x / 1000,
							from.y / 1000 + 1, to.x / 1000,
							to.y / 1000 + 1);
					g.drawLine(from.x / 1000,
							from.y / 1000 + 2, to.x / 1000,
							to.y / 1000 + 2);
					g.setColor(0xfff828d8);
					g.drawLine(from.x / 1000, from.y / 1000,
							to.x / 1000, to.y / 1000);
				}

				for (int l = 1; l < branches.size(); l++) {
					Mover from = (Mover) branches.get(l - 1);
					Mover to;
					if ((to = (Mover) branches.get(l)).x == -1 || from.x == -1)
						continue;
					g.setColor(0xfff828d8);
					g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
					g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000,
							to.y / 1000 + 1);
				}

			}
			break;
		}
	}

	public final void update() {
		// spriteWidth serves as the frame counter. With lifetime 5, the trail expires on the fifth
		// update.
		spriteWidth++;
		if (spriteWidth >= lifetime)
			expired = true;
	}

}
