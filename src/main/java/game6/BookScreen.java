/*
 * Shows a paged book screen, one page at a time, from the static list pages. switchTo fills titles
 * from each page's name and loads the first page's layout into entries. Later, key presses or taps
 * on the side arrows move pageIndex with wraparound and reload entries. onExit recomputes the
 * arrow and header positions, counts down the arrow flash timers and activates a pressed button.
 * render draws the panel, currency labels, title and entries. render reads titles[pageIndex], so
 * switchTo must run first. clears() drops the shared static state.
 */
package game6;

public final class BookScreen extends BaseScreen implements Callback {

	// static
	public static BookScreen instance;

	// list
	public static String[] titles;
	/**
	 * Set to 0 by loadEntries and then used as a line count: each null entry adds one, and each
	 * laid-out entry adds its number of lines.
	 */
	public byte scrollState = 0;
	/**
	 * Shared by all screens and filled elsewhere; each element is cast to MapCharacter, and null
	 * elements are skipped when pages are shown or flipped.
	 */
	public static ObjectList pages;
	public DragScroller textArea = new DragScroller();
	/**
	 * Replaced in loadEntries, either by the given list or by a DialogManager copy of it;
	 * renderEntries casts each element to ActionEntry.
	 */
	public ObjectList entries = new ObjectList();

	// layout
	public int panelTop, panelHeight;
	/**
	 * panelLeft is always centerX - 140, whatever the clamped width; with a 240-wide screen,
	 * panelWidth is 200.
	 */
	public int panelLeft, panelWidth;
	public Player owner;
	public int screenCenterX, contentTop, lineHeight;
	public MenuItem4 prevButton, nextButton, closeButton;
	/**
	 * Kept in 0..pages.size()-1 by the wraparound in handleKeyPress, and used to index both pages
	 * and titles.
	 */
	public byte pageIndex;
	public int leftArrowX, rightArrowX, leftArrowY, rightArrowY;
	/**
	 * Set to 5 on each page change and lowered by one per onExit call until 0; render shifts each
	 * arrow outward by that many pixels, so the arrow twitches and settles.
	 */
	public int prevFlashTimer, nextFlashTimer;
	/**
	 * Set only by handleTouch while a still pointer is over the close icon; render then draws the
	 * lower half of the icon image.
	 */
	public boolean hovered;

	// static
	static {
		Static.regClass(70);

		cinitclone();

	}

	/**
	 * Rebuilds pages as an empty list, so it can be called again after clears() has nulled the
	 * statics.
	 */
	public static void cinitclone() {
		int[] ids = { 60, 303, 305, 309 };
		pages = new ObjectList();
	}

	// enter
	@Override
	public final void switchTo(BaseScreen previous) {

		// super
		super.switchTo(previous);

		// reset
		pageIndex = 0;

		// entries
		BookScreen.titles = new String[pages.size()];
		// titles has exactly one slot per page, and the slot of a null page stays null.
		for (int i = 0; i < BookScreen.titles.length; i++) {

			// fetch
			MapCharacter page = (MapCharacter) pages.get(i);
			if (page == null) continue;

			// display
			BookScreen.titles[i] = page.name;

		}

		// show first page
		MapCharacter page = (MapCharacter) pages.get(0);
		// Only a non-null first page sets the owner's target and loads its layout; the true flag
		// makes entry 0 use the heading font.
		if (page != null) {
			// focus
			owner.setTarget(page.speed);
			// load
			loadEntries(page.layout(null, true), null, true, false);
		}

		// scroll reset
		owner.scrollState = 0;

	}

	// get instance
	public static BookScreen getInstance() {

		// get
		if (instance == null)
			return instance = new BookScreen();

		// return
		return instance;

	}

	// ctor
	public BookScreen() {

		// size
		int w = ScaledGraphics.imageWidth(Resources.commandImages[0]);
		// h is half the image height, the same half-frame height that render uses for command
		// icons.
		int h = ScaledGraphics.imageHeight(Resources.commandImages[0]) / 2;

		// dims
		panelHeight = MainCanvas.screenHeight - h * 2;
		// The panel leaves room for two button heights and is capped at 240 minus those. Example:
		// with h = 10 and screenHeight 320, 300 is capped to 220, so panelTop is centerY - 110.
		if (panelHeight > 240 - h * 2) panelHeight = 240 - h * 2;
		panelTop = MainCanvas.centerY - panelHeight / 2;

		// width
		panelLeft = MainCanvas.centerX - 140;
		// The panel width is the screen width less a 40 px margin, capped at 280.
		panelWidth = MainCanvas.screenWidth - 40;
		if (panelWidth > 280) panelWidth = 280;

		// prev button
		prevButton = new MenuItem4(Strings.previous, this, 2);
		// Prev sits under the panel's left edge, next under its right edge minus one button width,
		// and close is centered 2 px lower; the ids 2, 1 and 3 match the cases in onEvent.
		prevButton.posX = MainCanvas.centerX - panelWidth / 2;
		prevButton.posY = panelTop + panelHeight;

		// next
		nextButton = new MenuItem4(Strings.next, this, 1);
		nextButton.posX = MainCanvas.centerX + panelWidth / 2 - w;
		nextButton.posY = panelTop + panelHeight;

		// close
		closeButton = new MenuItem4(Strings.close, this, 3);
		closeButton.posX = MainCanvas.centerX - w / 2;
		closeButton.posY = panelTop + panelHeight + 2;

		// owner
		owner = Resources.player;

		// Pixel step between wrapped lines in renderEntries, and the offset it uses to place an
		// icon back on the last line.
		lineHeight = 12;

	}

	// ID Action
	@Override
	public final void onEvent(int id, Object data) {

		new StringBuffer().append("ID Action: ").append(id).toString();

		// switch
		switch (id) {
		case 1:
			return;
		case 2:
			return;
		// Only id 3 acts: it gives focus to the current page's layer; ids 1 and 2 return without
		// effect.
		case 3:

			// fetch
			MapCharacter page = (MapCharacter) pages.get(pageIndex);
			if (page != null) PlayerControl.instance().setFocus(page.layer);
			break;
		}

	}

	// paint
	@Override
	public final void paint(ScaledGraphics g, int x1, int y1, int x2, Object meta) {

	}

	// exit
	@Override
	public final void onExit() {


		// reset
		textArea.reset();
		textArea.tickScroll();

		// parent
		if (nextScreen != null) nextScreen.onExit();

		// touch
		handleTouch();

		// flashes
		if (prevFlashTimer > 0) prevFlashTimer--;
		// Each timer stops at 0 and never goes negative, so the arrow offsets in render stay
		// within 0..5.
		if (nextFlashTimer > 0) nextFlashTimer--;

		// props
		if (Resources.player != null) {

			// position
			screenCenterX = MainCanvas.centerX;
			// The header is placed half a player height above center, with a floor. Example:
			// centerY 100 and halfHeight 60 give 40, which is raised to 70.
			contentTop = MainCanvas.centerY - Resources.player.halfHeight();
			if (contentTop < 10 + Resources.player.halfHeight()) contentTop = 10 + Resources.player.halfHeight();

			// arrows
			leftArrowX = MainCanvas.centerX - Resources.player.halfWidth() - 30;
			// The arrows sit 30 px outside the player's half width on each side, 11 px below
			// contentTop; handleKeyPress tests taps in a 50x50 box starting 20 px up and left of
			// these points.
			rightArrowX = MainCanvas.centerX + Resources.player.halfWidth() + 30;
			leftArrowY = contentTop + 11;
			rightArrowY = contentTop + 11;

		}

		// local
		MenuItem4[] buttons = { prevButton, nextButton, closeButton };
		// Only the first pressed button is activated. pointerUp[0] is cleared before it acts, so
		// the same release is not taken again in this pass.
		for (int i = 0; i < buttons.length; i++) {

			// held
			MenuItem4 button = buttons[i];
			if (button != null && isPressedIn(button)) {

				// clear
				MainCanvas.pointerUp[0] = false;

				// activate
				button.activate();
				break;

			}

		}

		// super
		super.onExit();

	}

	// handleKeys
	@Override
	public final void handleKeyPress() {

		// popup
		if (MainCanvas.popup != null) return;

		// keys
		if (MainCanvas.consumeKey(5)) closeButton.activate();
		// One key activates the close button, and another calls activateSelected, which closes
		// nextScreen directly.
		if (MainCanvas.consumeKey(13)) activateSelected();

		// next page
		if (MainCanvas.consumeKey(6)) {

			// flash
			nextFlashTimer = 5;

			// flip
			pageIndex++;
			// Wraps forward. Example: with 3 pages, index 2 becomes 3, which is past the end, so
			// it resets to 0. Entries reload only when the page and its speed are non-null;
			// otherwise the index moves but the old entries stay shown.
			if (pageIndex > BookScreen.pages.size() - 1) pageIndex = 0;

			// keys
			MapCharacter page = (MapCharacter) BookScreen.pages.get(pageIndex);
			if (page != null && page.speed != null) {
				owner.setTarget(page.speed);
				loadEntries(page.layout(null, true), null, true, false);

			}

		}

		// previous page
		if (MainCanvas.consumeKey(4)) {

			// flash
			prevFlashTimer = 5;

			// prev
			pageIndex--;
			// Wraps backward: 0 becomes -1, which resets to the last index, cast back to byte.
			if (pageIndex < 0) pageIndex = (byte) (BookScreen.pages.size() - 1);

			// keys
			MapCharacter page = (MapCharacter) BookScreen.pages.get(pageIndex);
			if (page != null && page.speed != null) {
				owner.setTarget(page.speed);
				loadEntries(page.layout(null, true), null, true, false);
			}

		}

		// held
		if (MainCanvas.isStill()) {

			// specific
			if (MainCanvas.isPressedIn(leftArrowX - 20, leftArrowY - 20, 50, 50, 0)) {

				// pressed
				if (MainCanvas.pointerUp[0] && MainCanvas.pointerHeld[0]) {

					// flash
					prevFlashTimer = 5;

					// clear
					MainCanvas.pointerHeld[0] = false;

					// prev
					pageIndex--;
					// A tap counts only when the pointer is still, released and held; clearing
					// pointerHeld[0] stops the same tap from flipping again.
					if (pageIndex < 0) pageIndex = (byte) (BookScreen.pages.size() - 1);

					// keys
					MapCharacter page = (MapCharacter) BookScreen.pages.get(pageIndex);
					if (page != null && page.speed != null) {
						owner.setTarget(page.speed);
						loadEntries(page.layout(null, true), null, true, false);
						return;
					}

				}

			}

			else if (MainCanvas.isPressedIn(rightArrowX - 20, rightArrowY - 20, 50, 50, 0)) {

				// pressed
				if (MainCanvas.pointerUp[0] && MainCanvas.pointerHeld[0]) {

					// flash
					nextFlashTimer = 5;

					// clear
					MainCanvas.pointerHeld[0] = false;

					// next
					pageIndex++;
					// Same forward wrap as the key path above.
					if (pageIndex > BookScreen.pages.size() - 1) pageIndex = 0;

					// keys
					MapCharacter page = (MapCharacter) BookScreen.pages.get(pageIndex);
					if (page != null && page.speed != null) {
						owner.setTarget(page.speed);
						loadEntries(page.layout(null, true), null, true, false);
					}

				}

			}

		}

	}

	// touch
	private void handleTouch() {

		// touch
		if (!MainCanvas.hasPointerEvents) return;
		// Cleared before the hit test, so hovered stays true only while the pointer is over the
		// icon.
		hovered = false;

		// button
		ScaledGraphics.imageHeight(Resources.commandImages[4]);
		int w = ScaledGraphics.imageWidth(Resources.commandImages[4]);
		// The hit box is a square of the icon's width at the same top-left point where render
		// draws the close icon.
		if (!MainCanvas.isPressedIn(panelLeft + panelWidth - 21, panelTop - 21, w, w, 0))
			return;

		// hl
		if (MainCanvas.isStill()) {
			hovered = true;
			if (MainCanvas.pointerUp[0]) {
				// Acts only when the pointer is both released and held, then clears held so the
				// tap does not repeat.
				if (MainCanvas.pointerHeld[0]) {
					activateSelected();
					MainCanvas.pointerHeld[0] = false;
				}
			}
		}

	}

	// activate
	private void activateSelected() {

		// close
		nextScreen.close();

	}

	// render
	@Override
	public final void render(ScaledGraphics g) {

		// parent
		if (nextScreen != null) nextScreen.render(g);

		// clip
		MainCanvas.applyViewport(g);

		// fill
		g.fillTiled(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

		// render msg
		renderStatus(g);

		// display
		if (Resources.player != null) {

			// border
			g.setColor(-13232632);
			// Four fills, each inset one more pixel on every side, make a layered border; the
			// panel is drawn 2 px left of panelLeft.
			g.fillRect(panelLeft - 2, panelTop, panelWidth, panelHeight);
			g.setColor(-1596632);
			g.fillRect(panelLeft + 1 - 2, panelTop + 1, panelWidth - 2, panelHeight - 2);
			g.setColor(-13232632);
			g.fillRect(panelLeft + 2 - 2, panelTop + 2, panelWidth - 4, panelHeight - 4);
			g.setColor(-16180203);
			g.fillRect(panelLeft + 3 - 2, panelTop + 3, panelWidth - 6, panelHeight - 6);

			// corners
			g.drawRegion(Resources.bdImages[6], 0, 0, 9, 9, 7, panelLeft + panelWidth - 2, panelTop
					+ panelHeight, 40);
			// One 9x9 corner region is reused for all four corners, each with its own transform
			// and anchor values.
			g.drawRegion(Resources.bdImages[6], 0, 0, 9, 9, 1, panelLeft - 2, panelTop + panelHeight,
					36);
			g.drawRegion(Resources.bdImages[6], 0, 0, 9, 9, 0, panelLeft - 2, panelTop, 20);
			g.drawRegion(Resources.bdImages[6], 0, 0, 9, 9, 2, panelLeft + panelWidth - 2, panelTop, 24);

			// close button
			if (MainCanvas.hasPointerEvents) {

				// clip
				MainCanvas.applyViewport(g);

				// close
				int dy = (hovered ? 1 : 0) * (ScaledGraphics.imageHeight(Resources.commandImages[4])
						/ 2);
				// The source rectangle is the top half of the icon normally and the bottom half
				// when hovered.
				g.drawRegion(Resources.commandImages[4], 0, dy,
						ScaledGraphics.imageWidth(Resources.commandImages[4]), ScaledGraphics.imageHeight(Resources.commandImages[4]) / 2, 0, panelLeft
								+ panelWidth - 21, panelTop - 21, 0);

			}

			// owner
			owner.render(g, screenCenterX, contentTop);

			// =======================================================
			// arrows

			// left arrow
			g.drawImage(Resources.arrowBigImages[0], leftArrowX - prevFlashTimer, leftArrowY, 6);

			// right arrow
			int w = ScaledGraphics.imageWidth(Resources.arrowBigImages[0]);
			int h = ScaledGraphics.imageHeight(Resources.arrowBigImages[0]);
			// The right arrow uses the same image as the left one, drawn through drawRegion with a
			// transform value; nextFlashTimer pushes it right, while prevFlashTimer pushes the
			// left arrow left.
			g.drawRegion(Resources.arrowBigImages[0], 0, 0, w, h, 2, rightArrowX + nextFlashTimer, rightArrowY, 10);

			// =======================================================
			// header
			g.setColor(-4760043);
			// A 1 px rule 25 px below contentTop sits under the page title, which is read from
			// titles[pageIndex] and centered at centerX.
			g.fillRect(panelLeft, contentTop + 25, panelWidth - 4, 1);

			// name
			Fonts.body.drawText(g, BookScreen.titles[pageIndex], MainCanvas.centerX, contentTop + 10
					- Fonts.body.height / 2, 2, false);

		}

		// reset
		g.fillRect(0, 0, 0, 0);

		// render entries
		MainCanvas.applyViewport(g);
		// Entries are drawn after the header and before the close button; prevButton and
		// nextButton are not painted here.
		renderEntries(g);

		// close
		MainCanvas.applyViewport(g);
		if (closeButton != null) closeButton.paint(g);

		// super.
		super.render(g);

	}

	// render entries
	private void renderEntries(ScaledGraphics g) {

		// reset
		int dy = 0;

		// setup
		textArea.setup(entries.size() + 2, 16, panelLeft + 6, contentTop + 30, panelWidth - 12, panelHeight - 60, true, 1);
		// The scroller gets two rows more than there are entries, each row 16 px high; the view
		// starts 30 px below contentTop inside the panel.
		textArea.clipView(g, panelLeft + 6, contentTop + 30, panelWidth, panelHeight - 65);

		// render
		for (int i = 0; i < entries.size(); i++) {

			// fetch
			ActionEntry a = (ActionEntry) entries.get(i);
			// An entry is skipped if it is null, has no lines, has a null last line or has no
			// font.
			if (a == null || a.lines == null) continue;

			// font
			Fonts font = a.font;
			if (a.lines == null || a.lines[a.lines.length - 1] == null || font == null
					|| a.lines[a.lines.length - 1] == null)
				continue;

			// title
			if (a.icon > -1 && a.icon == 3) font = Fonts.title;

			// width
			int w = font.measure(a.lines[a.lines.length - 1]);

			// text

			for (int k = 0; k < a.lines.length; k++) {
				// dy carries over across entries, so each entry's lines follow the previous one at
				// lineHeight steps.
				font.drawText(g, a.lines[k], panelLeft + 10, contentTop + 30 + 10 + dy, 0, true);
				dy += lineHeight;
			}

			// icon
			if (a.icon > -1 && a.icon != 3) g.drawImage(Resources.arImages[a.icon], panelLeft + 10 + w
					+ 1, contentTop + 30 + 12 + dy - lineHeight, 0);

		}

	}

	// handle entries
	private void loadEntries(ObjectList set, String[] lines, boolean firstAsHeading, boolean copy) {

		// not for strings
		if (set == null && lines == null) return;

		// reset
		scrollState = 0;

		// elements
		if (lines == null) {

			// copy
			if (copy)
				entries = DialogManager.copy(set);
			else
				entries = set;

			// cycle
			try {
				for (int i = 0; i < entries.size(); i++) {

					// fetch
					ActionEntry e = (ActionEntry) set.get(i);
					if (e == null || e.lines == null) {
						scrollState++;
						continue;
					}

					// head
					if (e.lines[0] != null) {
						// Only the first entry, and only when firstAsHeading is set, is wrapped in
						// the heading font; all others use the small font, each wrapped to
						// panelWidth - 20.
						if (firstAsHeading && i == 0)
							e.layout(Fonts.heading.wrap(e.lines[0], panelWidth - 20), MapCharacter.frameFor((int) e.id));
						else
							e.layout(Fonts.small.wrap(e.lines[0], panelWidth - 20), MapCharacter.smallFrameFor(e.id));
					}

					// visual
					scrollState += e.lines.length;

					// layout
					e.layout();

				}

			}

			// err
			catch (Exception ee) {
				// An exception stops the loop but leaves entries assigned, so the entries already
				// laid out stay in place.
				ee.printStackTrace();
			}

			// row
			return;

		}

	}

	// render msg
	private void renderStatus(ScaledGraphics g) {

		// touch layout
		if (MainCanvas.hasPointerEvents) {

			// position
			int x1 = 0;
			int y1 = 0;
			int x2 = 0;
			// Twice the halved (panelTop - 14), minus 4; integer division makes odd values round
			// down. Example: panelTop 50 or 51 both give 18 * 2 - 4 = 32.
			int y2 = (panelTop + 0 - 14) / 2 + (panelTop + 0 - 14) / 2 - 4;

			// fonts
			x1 = panelLeft + panelWidth - 42;
			String left = Constants.format(Resources.player.primaryCurrency);
			String right = Constants.format((long) Resources.player.secondaryCurrency);

			// draw
			int off = 0;
			if (GameUtil.smallScreen) off = -3;
			// If both flags are set, the wide value of -1 wins because it is assigned last.
			if (GameUtil.wideLayout) off = -1;
			g.drawRegion(Resources.healthBarImage, 0, 7, 9, 7, 0, x1 + 5, y2, 0);
			Fonts2.numbers.drawText(g, left, x1, y2 + off - 1, 1, false);
			g.drawRegion(Resources.healthBarImage, 0, 0, 9, 7, 0, x1 + 5, y2 + 11, 0);
			Fonts2.numbers.drawText(g, right, x1, y2 + 10 + off, 1, false);
			// The touch layout ends here, so the layout below runs only without pointer events.
			return;

		}

		// head
		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;

		// fonts
		String left = Constants.format(Resources.player.primaryCurrency);
		String right = Constants.format((long) Resources.player.secondaryCurrency);

		// width
		int w1 = Fonts2.numbers.measure(left);
		int w2 = Fonts2.numbers.measure(right);
		// w is the wider of the two formatted strings. This point is reached only when
		// hasPointerEvents is false, so the checks below set x1 and x2 to 10.
		int w = w1 > w2 ? w1 : w2;

		// left
		x1 = MainCanvas.screenWidth - 50 - w;
		if (!MainCanvas.hasPointerEvents) x1 = 10;
		y1 = 5;

		// right
		x2 = MainCanvas.screenWidth - 50 - w;
		if (!MainCanvas.hasPointerEvents) x2 = 10;
		y2 = 5;

		// draw
		drawLabels(g, x1, y1, x2, y2, left, right);

	}

	// positions
	private static void drawLabels(ScaledGraphics g, int x1, int y1, int x2, int y2, String a, String b) {

		// draw
		g.drawRegion(Resources.healthBarImage, 0, 7, 9, 7, 0, x1, y1, 0);
		// Each label is a 9x7 region of healthBarImage (row 7 for the first, row 0 for the second)
		// with its text 10 px to the right; the second pair is 9 px lower.
		Fonts2.numbers.drawText(g, a, x1 + 10, y1 - 2, 0, false);

		// draw
		g.drawRegion(Resources.healthBarImage, 0, 0, 9, 7, 0, x2, y2 + 9, 0);
		Fonts2.numbers.drawText(g, b, x2 + 10, y2 + 9, 0, false);

	}

	// clears
	public static void clears() {

		// static
		instance = null;
		// After this, cinitclone must run again before pages is used, and getInstance builds a
		// fresh screen.
		titles = null;
		pages = null;

	}

}
