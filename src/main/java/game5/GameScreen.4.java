/*
 * Handles the game screen's target focus and per-frame input. Three near-identical searches scan
 * `units` inside a rectangle that depends on the hero's facing, collect candidates in
 * `messageList` according to `targetFilter`, and return the nearest one while favouring the
 * current `selectedUnit`. `cycleFocus` steps through the candidate list left by the last search,
 * so a search must run before it cycles. `handleInput` reads the shared `GameCanvas` state (touch,
 * text entry, pressed keys, action flags) and sends it to chat handling, `pressDirection`,
 * `performAction` or move input. `performAction` opens menus or sends packets for the focused
 * unit, and small helpers classify item ids, draw shadowed labels and apply screen shake.
 */
package game5;

import javax.microedition.lcdui.Image;

import lib.Canvas;

/**
 * Passes itself as the handler of the `MenuItem2` entries that `performAction` builds for the use
 * and buy choices.
 */
public final class GameScreen extends BaseScreen implements ActionHandler {
    public static String noticeText;
    public int cursorX;
    public int cursorY;
    public int areaLeft;
    public int areaTop;
    public int areaWidth;
    public int areaHeight;
    public static int frameCounter;
    /**
     * Actors that every target search scans; the searches track their result as an index into this
     * list before fetching the unit.
     */
    public ObjectList units = new ObjectList();
    public static ObjectList tradeList;
    public boolean loaded;
    public static ObjectList effectList;
    public int scrollX;
    public int scrollY;
    public static String[] helpLines;
    public static byte mode;
    public static int animTimer;
    public static int cursorCol;
    public static int maxRow;
    public ObjectList pending = new ObjectList();
    public PacketSender packetSender = PacketSender.getInstance();
    public String[] chatLines;
    public int[] itemIds;
    public static Image panelImage;
    /**
     * While set, chat text entry is active: `handleInput` maps polled key codes 0, 1 and 2 to
     * close, send and cancel for `chatInput`, and blocks other game input.
     */
    public boolean chatOpen = false;
    /**
     * Does for `hudBottom` what `chatOpen` does for `chatInput`, with the same key-code handling
     * in `handleInput`.
     */
    public boolean isBusy;
    public Animator chatInput = new Animator();
    public Animator hudBottom = new Animator();
    public static Image[] buttonIcons;
    public static Image coinIcon;
    public static Image bagIcon;
    public static Image heartIcon;
    public static Image frameImage;
    public static Image arrowImage;
    public static Image markerImage;
    /**
     * Set to -1 by `resetState2`; `handleInput` calls `GameUtils.tick()` for a held action only
     * when this is not -1.
     */
    public int gridWidth;
    /**
     * Cleared at the start of each `handleInput`; when set, `handleTouch` and `handleTouchInput`
     * are skipped for that frame.
     */
    private boolean menuIconTouched;
    public static long lastTickTime;
    /**
     * Current focus. Each search may keep it, replace it with the nearest candidate, or clear it.
     * `cycleFocus` and `clearLockedFocus` also change it, and `performAction` and `showFocusMenu`
     * act on it.
     */
    public Actor2 selectedUnit;
    /**
     * Chooses which candidate rule the searches apply: 1 keeps non-kind-0 units or blocked living
     * ones, 2 keeps only dead units, 3 keeps living units with a different owner, 4 keeps living
     * units with a different direction, and any other value keeps all units that pass the base
     * filter.
     */
    public static byte targetFilter;
    /**
     * Lets `performAction` go ahead even when the hero's `level4` is 3.
     */
    public static boolean busy;
    /**
     * `getItemKind` reads `bannerSlots`, `itemFlags` and `cacheA`, in that order. All three are
     * keyed by the item id written as decimal text.
     */
    public static ObjectMap cacheA;
    public static ObjectMap itemFlags;
    public static ObjectMap bannerSlots;
    /**
     * Activated by a consumed press inside the 35x35 square in the top-left corner of the screen.
     */
    public MenuItem2 backMenu;
    public static int toggle;
    /**
     * Together with `iconY`, the top-left corner of the menu-icon hit area; its size comes from
     * `buttonIcons[0]`.
     */
    public static int iconX;
    public static int iconY;
    public boolean actionPending;
    // Search bounds around the hero, indexed by facing: left, right, top, bottom
    public static int[][] focusRect;
    // Units accepted by the last target search
    public ObjectList messageList;
    /**
     * `handleInput` scans `dirSet1` when `GameUtils.soundOff` is false and no text entry is
     * active, and scans `dirSet2` when `soundOff` is true. The index of the first pressed key is
     * passed to `pressDirection`.
     */
    public int[] dirSet1;
    public int[] dirSet2;
    /**
     * Either this flag or `actionPending2` lets action flags 7 and 9 trigger `performAction` in
     * `handleInput`.
     */
    public static boolean actionHeld;
    public static boolean actionPending2;
    /**
     * Scratch list rebuilt by `performAction` for kind-1 focus. Each `UnitStats.count` holds a
     * slot index plus 4.
     */
    public ObjectList baseUnit;
    /**
     * Round-robin position in `baseUnit`, so repeated actions step through the qualifying slots.
     */
    public int itemCount;
    public static int shakeX;
    public static int shakeY;
    public static int shakeTimer;
    public static int[] slotValues;
    /**
     * The value 17, together with `hero.waiting`, makes `clearLockedFocus` drop the focus.
     */
    public short cursorState2;
    /**
     * The player actor; its x, y and facing anchor every search rectangle and distance.
     */
    public static PlayScreen hero;
    public boolean autoMode;

	/**
	 * Checks the maps in priority order. A `bannerSlots` value parsing to 1 gives 2. Otherwise, an
	 * `itemFlags` entry parsing to anything but 1 gives 1. Otherwise, a `cacheA` entry that is not
	 * 1 gives 0. Everything else gives -1. Example: `bannerSlots` "0", `itemFlags` "1", `cacheA`
	 * "3" falls through the first two maps and returns 0. A `bannerSlots` value other than 1 does
	 * not stop the lookup.
	 */
	public static int getItemKind(int itemId) {
        String s1 = (String)bannerSlots.get(new String(new StringBuffer().append(itemId)));
        String s2 = (String)itemFlags.get(new String(new StringBuffer().append(itemId)));
        String s3 = (String)cacheA.get(new String(new StringBuffer().append(itemId)));
        if(s1 != null)
        {
            int i;
            // A value that fails to parse becomes -1, so in the later maps it counts as "not 1".
            // An `itemFlags` value of "x" therefore returns 1.
            try { i = Integer.parseInt(s1); } catch(Exception exception) { i = -1; }
            if(i == 1)
                return 2;
        }
        if(s2 != null)
        {
            int i;
            try { i = Integer.parseInt(s2); } catch(Exception exception) { i = -1; }
            if(i != 1)
                return 1;
        }
        if(s3 != null)
        {
            int i;
            try { i = Integer.parseInt(s3); } catch(Exception exception) { i = -1; }
            if(i != 1)
                return 0;
        }
        return -1;
    }

    /**
     * True only outside town, with menu slot 0 open, on an unrestricted map, and with `autoMode`
     * on. The searches and `cycleFocus` use it to tighten which units qualify.
     */
    private boolean canAutoSelect()
    {
       return !hero.inTown && GameCanvas.menu.open[0] && !WorldMap.restricted && autoMode;
    }

    /**
     * Builds the rectangle from `focusRect` and collects the units that pass the filter. It picks
     * the lowest Manhattan distance, doubled for kinds 3 and 4. Example: with the hero at
     * (100,100), a kind-3 unit at (110,95) scores 15*2=30, so a kind-1 unit at (120,100), which
     * scores 20, wins. The result then depends on whether a focus already exists.
     */
    private Actor2 findNearestSelectable() {
        final int leftLimit = ((Actor2) hero).x + focusRect[hero.facing][0];
        final int rightLimit = ((Actor2) hero).x + focusRect[hero.facing][1];
        final int topLimit = ((Actor2) hero).y + focusRect[hero.facing][2];
        final int bottomLimit = ((Actor2) hero).y + focusRect[hero.facing][3];
        // Starting cap: a unit whose possibly doubled distance is 10000 or more can never become
        // nearest.
        int minDist = 10000;
        int nearestIdx = -1;
        // Cleared first so `messageList` holds only this search's candidates, which `cycleFocus`
        // then steps through.
        messageList.clear();
        Actor2 u = null;
        int size = units.size();
        for (int i = 0; i < size; ++i) {
            u = (Actor2)units.get(i);
            // A unit must lie strictly inside the rectangle and must not be kind 10, 11 or 12;
            // kind 0 passes only at a level different from the hero's. Under auto-select, away
            // from maps 0, 201, 70 and 80 and on unsealed maps, a unit also needs
            // `Actor2.isSolid()` false and a kind other than 126, 2 and 0. Active units of power
            // 1, 5 or 8 are skipped, and the unit must be enabled. Invincible or locked units
            // count only at distance 32 or more. Under auto-select, power 3 is skipped, and so is
            // kind 3, or any kind above 2, while `hasEnoughPoints()` holds.
            if (u.x > leftLimit && u.x < rightLimit && u.y > topLimit && u.y < bottomLimit && (u.kind != 0 || u.level != hero.level) && u.kind != 10 && u.kind != 11 && u.kind != 12 && (!canAutoSelect() || WorldMap.mapId == 0 || WorldMap.mapId == 201 || WorldMap.mapId == 70 || WorldMap.mapId == 80 || WorldMap.sealed || (!Actor2.isSolid() && u.kind != 126 && u.kind != 2 && u.kind != 0)) && (!u.isActive() || (u.getPower() != 1 && u.getPower() != 5 && u.getPower() != 8)) && u.isEnabled() && ((!u.isInvincible() && !u.isLocked()) || Geometry.distanceBetween(u, hero) >= 32) && (!canAutoSelect() || (u.getPower() != 3 && (u.kind != 3 || !PlayScreen.hasEnoughPoints()))) && (hero.inTown || !GameCanvas.menu.open[0] || WorldMap.restricted || !autoMode || u.kind <= 2 || !PlayScreen.hasEnoughPoints())) {
                if (targetFilter == 1) {
                    // Filter 1 keeps every non-kind-0 unit, but a kind-0 unit only if it is
                    // blocked and alive.
                    if (u.kind != 0 || (u.isBlocked() && !u.isDead())) {
                        messageList.add(u);
                        int dist = MathUtil.abs(((Actor2) hero).x - u.x) + MathUtil.abs(((Actor2) hero).y - u.y);
                        if (u.kind == 3 || u.kind == 4) {
                            dist <<= 1;
                        }
                        if (dist < minDist) {
                            minDist = dist;
                            nearestIdx = i;
                        }
                    }
                }
                else if (targetFilter == 2) {
                    // Filter 2 is the inverse case: `continue` skips living units, so only dead
                    // ones become candidates.
                    if (!u.isDead()) {
                        continue;
                    }
                    messageList.add(u);
                    int dist = MathUtil.abs(((Actor2) hero).x - u.x) + MathUtil.abs(((Actor2) hero).y - u.y);
                    if (u.kind == 3 || u.kind == 4) {
                        dist <<= 1;
                    }
                    if (dist < minDist) {
                        minDist = dist;
                        nearestIdx = i;
                    }
                }
                else if (targetFilter == 3) {
                    // Filter 3 keeps living units, and rejects kind 0 only when its owner id
                    // matches the hero's.
                    if (!u.isDead() && (u.kind != 0 || u.getOwnerId() != hero.ownerId)) {
                        messageList.add(u);
                        int dist = MathUtil.abs(((Actor2) hero).x - u.x) + MathUtil.abs(((Actor2) hero).y - u.y);
                        if (u.kind == 3 || u.kind == 4) {
                            dist <<= 1;
                        }
                        if (dist < minDist) {
                            minDist = dist;
                            nearestIdx = i;
                        }
                    }
                }
                else if (targetFilter == 4) {
                    // Filter 4 keeps living units, and rejects kind 0 only when its direction
                    // equals `hero.slot`.
                    if (!u.isDead() && (u.kind != 0 || u.getDirection() != hero.slot)) {
                        messageList.add(u);
                        int dist = MathUtil.abs(((Actor2) hero).x - u.x) + MathUtil.abs(((Actor2) hero).y - u.y);
                        if (u.kind == 3 || u.kind == 4) {
                            dist <<= 1;
                        }
                        if (dist < minDist) {
                            minDist = dist;
                            nearestIdx = i;
                        }
                    }
                }
                else {
                    messageList.add(u);
                    int dist = MathUtil.abs(((Actor2) hero).x - u.x) + MathUtil.abs(((Actor2) hero).y - u.y);
                    if (u.kind == 3 || u.kind == 4) {
                        dist <<= 1;
                    }
                    if (dist < minDist) {
                        minDist = dist;
                        nearestIdx = i;
                    }
                }
            }
        }
        // With no candidate the search returns null without touching `selectedUnit`.
        if (nearestIdx == -1) {
            return null;
        }
        if (selectedUnit == null && nearestIdx < units.size()) {
            return (Actor2) units.get(nearestIdx);
        }
        // Without pointer events the current focus is kept while it is still a candidate;
        // otherwise focus moves to the nearest unit.
        if (!((Canvas)GameCanvas.canvas).hasPointerEvents() && nearestIdx < units.size()) {
            if (messageList.contains(selectedUnit)) {
                return selectedUnit;
            }
            return (Actor2) units.get(nearestIdx);
        }
        else {
            // With pointer events the search result is ignored and the existing focus is returned,
            // cleared once its `MathUtil.distance` passes half of `viewSize`. Example: with
            // `viewSize` 240, a focus more than 120 away becomes null.
            final int dist = MathUtil.distance(((Actor2) hero).x, ((Actor2) hero).y, selectedUnit.x, selectedUnit.y);
            if (dist > GameCanvas.viewSize / 2) {
                selectedUnit = null;
            }
            return selectedUnit;
        }
    }

    /**
     * Same search as `findNearestSelectable`, but it also rejects every unit whose `getPower()` is
     * 8, active or not. `cycleFocus` uses this variant.
     */
    private Actor2 findNearestTargetExcludingType8() {
        final int leftLimit = ((Actor2) hero).x + focusRect[hero.facing][0];
        final int rightLimit = ((Actor2) hero).x + focusRect[hero.facing][1];
        final int topLimit = ((Actor2) hero).y + focusRect[hero.facing][2];
        final int bottomLimit = ((Actor2) hero).y + focusRect[hero.facing][3];
        int minDist = 10000;
        int nearestIdx = -1;
        messageList.clear();
        Actor2 u = null;
        int size = units.size();
        for (int i = 0; i < size; ++i) {
            u = (Actor2)units.get(i);
            // The filter matches `findNearestSelectable` plus the unconditional `getPower() != 8`
            // test.
            if (u.x > leftLimit && u.x < rightLimit && u.y > topLimit && u.y < bottomLimit && (u.kind != 0 || u.level != hero.level) && u.kind != 10 && u.kind != 11 && u.kind != 12 && (!canAutoSelect() || WorldMap.mapId == 0 || WorldMap.mapId == 201 || WorldMap.mapId == 70 || WorldMap.mapId == 80 || WorldMap.sealed || (!Actor2.isSolid() && u.kind != 126 && u.kind != 2 && u.kind != 0)) && (!u.isActive() || (u.getPower() != 1 && u.getPower() != 5 && u.getPower() != 8)) && u.isEnabled() && ((!u.isInvincible() && !u.isLocked()) || Geometry.distanceBetween(u, hero) >= 32) && u.getPower() != 8 && (!canAutoSelect() || (u.getPower() != 3 && (u.kind != 3 || !PlayScreen.hasEnoughPoints()))) && (hero.inTown || !GameCanvas.menu.open[0] || WorldMap.restricted || !autoMode || u.kind <= 2 || !PlayScreen.hasEnoughPoints())) {
                if (targetFilter == 1) {
                    if (u.kind != 0 || (u.isBlocked() && !u.isDead())) {
                        messageList.add(u);
                        int dist = MathUtil.abs(((Actor2) hero).x - u.x) + MathUtil.abs(((Actor2) hero).y - u.y);
                        if (u.kind == 3 || u.kind == 4) {
                            dist <<= 1;
                        }
                        if (dist < minDist) {
                            minDist = dist;
                            nearestIdx = i;
                        }
                    }
                }
                else if (targetFilter == 2) {
                    if (!u.isDead()) {
                        continue;
                    }
                    messageList.add(u);
                    int dist = MathUtil.abs(((Actor2) hero).x - u.x) + MathUtil.abs(((Actor2) hero).y - u.y);
                    if (u.kind == 3 || u.kind == 4) {
                        dist <<= 1;
                    }
                    if (dist < minDist) {
                        minDist = dist;
                        nearestIdx = i;
                    }
                }
                else if (targetFilter == 3) {
                    if (!u.isDead() && (u.kind != 0 || u.getOwnerId() != hero.ownerId)) {
                        messageList.add(u);
                        int dist = MathUtil.abs(((Actor2) hero).x - u.x) + MathUtil.abs(((Actor2) hero).y - u.y);
                        if (u.kind == 3 || u.kind == 4) {
                            dist <<= 1;
                        }
                        if (dist < minDist) {
                            minDist = dist;
                            nearestIdx = i;
                        }
                    }
                }
                else if (targetFilter == 4) {
                    if (!u.isDead() && (u.kind != 0 || u.getDirection() != hero.slot)) {
                        messageList.add(u);
                        int dist = MathUtil.abs(((Actor2) hero).x - u.x) + MathUtil.abs(((Actor2) hero).y - u.y);
                        if (u.kind == 3 || u.kind == 4) {
                            dist <<= 1;
                        }
                        if (dist < minDist) {
                            minDist = dist;
                            nearestIdx = i;
                        }
                    }
                }
                else {
                    messageList.add(u);
                    int dist = MathUtil.abs(((Actor2) hero).x - u.x) + MathUtil.abs(((Actor2) hero).y - u.y);
                    if (u.kind == 3 || u.kind == 4) {
                        dist <<= 1;
                    }
                    if (dist < minDist) {
                        minDist = dist;
                        nearestIdx = i;
                    }
                }
            }
        }
        if (nearestIdx == -1) {
            return null;
        }
        if (selectedUnit == null && nearestIdx < units.size()) {
            return (Actor2) units.get(nearestIdx);
        }
        if (!((Canvas)GameCanvas.canvas).hasPointerEvents() && nearestIdx < units.size()) {
            if (messageList.contains(selectedUnit)) {
                return selectedUnit;
            }
            return (Actor2) units.get(nearestIdx);
        }
        else {
            final int dist = MathUtil.distance(((Actor2) hero).x, ((Actor2) hero).y, selectedUnit.x, selectedUnit.y);
            if (dist > GameCanvas.viewSize / 2) {
                selectedUnit = null;
            }
            return selectedUnit;
        }
    }

    /**
     * Same search again with the power-8 rejection, but without the invincible-or-locked distance
     * test, so such units qualify at any distance.
     */
    private Actor2 findNearestTargetStrict() {
        final int leftLimit = ((Actor2) hero).x + focusRect[hero.facing][0];
        final int rightLimit = ((Actor2) hero).x + focusRect[hero.facing][1];
        final int topLimit = ((Actor2) hero).y + focusRect[hero.facing][2];
        final int bottomLimit = ((Actor2) hero).y + focusRect[hero.facing][3];
        int minDist = 10000;
        int nearestIdx = -1;
        messageList.clear();
        Actor2 u = null;
        int size = units.size();
        for (int i = 0; i < size; ++i) {
            u = (Actor2)units.get(i);
            // Compared with the other two searches, the `isInvincible`/`isLocked`/distance-32
            // clause is absent here.
            if (u.x > leftLimit && u.x < rightLimit && u.y > topLimit && u.y < bottomLimit && (u.kind != 0 || u.level != hero.level) && u.kind != 10 && u.kind != 11 && u.kind != 12 && (!canAutoSelect() || WorldMap.mapId == 0 || WorldMap.mapId == 201 || WorldMap.mapId == 70 || WorldMap.mapId == 80 || WorldMap.sealed || (!Actor2.isSolid() && u.kind != 126 && u.kind != 2 && u.kind != 0)) && (!u.isActive() || (u.getPower() != 1 && u.getPower() != 5 && u.getPower() != 8)) && u.isEnabled() && u.getPower() != 8 && (!canAutoSelect() || (u.getPower() != 3 && (u.kind != 3 || !PlayScreen.hasEnoughPoints()))) && (hero.inTown || !GameCanvas.menu.open[0] || WorldMap.restricted || !autoMode || u.kind <= 2 || !PlayScreen.hasEnoughPoints())) {
                if (targetFilter == 1) {
                    if (u.kind != 0 || (u.isBlocked() && !u.isDead())) {
                        messageList.add(u);
                        int dist = MathUtil.abs(((Actor2) hero).x - u.x) + MathUtil.abs(((Actor2) hero).y - u.y);
                        if (u.kind == 3 || u.kind == 4) {
                            dist <<= 1;
                        }
                        if (dist < minDist) {
                            minDist = dist;
                            nearestIdx = i;
                        }
                    }
                }
                else if (targetFilter == 2) {
                    if (!u.isDead()) {
                        continue;
                    }
                    messageList.add(u);
                    int dist = MathUtil.abs(((Actor2) hero).x - u.x) + MathUtil.abs(((Actor2) hero).y - u.y);
                    if (u.kind == 3 || u.kind == 4) {
                        dist <<= 1;
                    }
                    if (dist < minDist) {
                        minDist = dist;
                        nearestIdx = i;
                    }
                }
                else if (targetFilter == 3) {
                    if (!u.isDead() && (u.kind != 0 || u.getOwnerId() != hero.ownerId)) {
                        messageList.add(u);
                        int dist = MathUtil.abs(((Actor2) hero).x - u.x) + MathUtil.abs(((Actor2) hero).y - u.y);
                        if (u.kind == 3 || u.kind == 4) {
                            dist <<= 1;
                        }
                        if (dist < minDist) {
                            minDist = dist;
                            nearestIdx = i;
                        }
                    }
                }
                else if (targetFilter == 4) {
                    if (!u.isDead() && (u.kind != 0 || u.getDirection() != hero.slot)) {
                        messageList.add(u);
                        int dist = MathUtil.abs(((Actor2) hero).x - u.x) + MathUtil.abs(((Actor2) hero).y - u.y);
                        if (u.kind == 3 || u.kind == 4) {
                            dist <<= 1;
                        }
                        if (dist < minDist) {
                            minDist = dist;
                            nearestIdx = i;
                        }
                    }
                }
                else {
                    messageList.add(u);
                    int dist = MathUtil.abs(((Actor2) hero).x - u.x) + MathUtil.abs(((Actor2) hero).y - u.y);
                    if (u.kind == 3 || u.kind == 4) {
                        dist <<= 1;
                    }
                    if (dist < minDist) {
                        minDist = dist;
                        nearestIdx = i;
                    }
                }
            }
        }
        if (nearestIdx == -1) {
            return null;
        }
        if (selectedUnit == null && nearestIdx < units.size()) {
            return (Actor2) units.get(nearestIdx);
        }
        if (!((Canvas)GameCanvas.canvas).hasPointerEvents() && nearestIdx < units.size()) {
            if (messageList.contains(selectedUnit)) {
                return selectedUnit;
            }
            return (Actor2) units.get(nearestIdx);
        }
        else {
            final int dist = MathUtil.distance(((Actor2) hero).x, ((Actor2) hero).y, selectedUnit.x, selectedUnit.y);
            if (dist > GameCanvas.viewSize / 2) {
                selectedUnit = null;
            }
            return selectedUnit;
        }
    }

    // Moves the focus to the next candidate from the last search, wrapping around
    private void cycleFocus(boolean auto) {
        // With no focus, a fresh search picks the nearest unit and refreshes `messageList`. A
        // kind-100 result is never kept.
        if (selectedUnit == null) {
            selectedUnit = findNearestTargetExcludingType8();
            if (selectedUnit != null && selectedUnit.kind == 100) {
                selectedUnit = null;
            }
            return;
        }
        // In auto mode with filter 1, an unblocked focus is replaced by a fresh search result. If
        // that result is blocked it stays; otherwise cycling continues over the refreshed list.
        if (auto && !selectedUnit.isBlocked() && canAutoSelect() && targetFilter == 1) {
            selectedUnit = findNearestTargetExcludingType8();
            if (selectedUnit != null && selectedUnit.isBlocked()) {
                return;
            }
        }
        // `indexOf` gives -1 for a focus missing from the list, so the increment starts at 0.
        // Example: with 3 candidates and the focus at index 2, the index becomes 3 and wraps to 0.
        int idx = messageList.indexOf(selectedUnit);
        ++idx;
        if (idx >= messageList.size() || idx < 0) {
            idx = 0;
        }
        // An empty candidate list leaves the current focus in place, subject to the kind-100 check
        // below.
        if (messageList.size() > 0) {
            selectedUnit = (Actor2) messageList.get(idx);
        }
        if (selectedUnit != null && selectedUnit.kind == 100) {
            selectedUnit = null;
        }
    }

    /**
     * Show a floating text above an actor
     */
    public static void showFloatingText(Actor2 e, String text, int scrollPx)
    {
        // Empty text creates no tooltip and leaves the actor's existing `owner` as it is.
        if(text.equals(""))
            return;
        // Replaces any tooltip the actor already had, raised above the actor by `getHealth()`.
        e.owner = new Tooltip(scrollPx, text, 1);
        e.owner.setPosition(e.x, e.y - e.getHealth());
    }

    private void clearLockedFocus() {
        // Drops the focus only when `cursorState2` is 17 and the hero is waiting; otherwise
        // nothing changes.
        if (cursorState2 == 17 && hero.waiting) {
            selectedUnit = null;
        }
    }

    /**
     * Returns a new list holding at most one unit: the first kind-1 unit in `units` order, or
     * nothing if there is none.
     */
    private ObjectList selectFirstKind1() {
        final ObjectList result = new ObjectList();
        for (int i = 0; i < units.size(); ++i) {
            final Actor2 u = (Actor2)units.get(i);
            if (u.kind == 1) {
                result.add(u);
                return result;
            }
        }
        return result;
    }

    public final void handleInput()
    {
        // The focus is refreshed before any key or touch is acted on, so actions in this frame see
        // the current target.
        pickNearestTarget();
        menuIconTouched = false;
        // Hit-tests the menu icon using the size of the first button icon. The test runs only with
        // no popup open, a ready canvas and no map loading.
        if(GameCanvas.popup == null && GameCanvas.inRect(iconX, iconY, ScaledGraphics.getImageWidth(buttonIcons[0]), ScaledGraphics.getImageHeight(buttonIcons[0]), 0) && GameCanvas.isReady() && !WorldMap.isLoading())
        {
            menuIconTouched = true;
            // Closes the menu on a consumed press, but only when no dialog, popup or confirmation
            // is showing and the hero's power is not 3.
            if(!GameCanvas.dialog.open && GameCanvas.popup == null && !GameCanvas.confirm.shown && GameCanvas.pressed[0] && GameCanvas.consumed[0] && hero.getPower() != 3)
                GameCanvas.menu.close();
        }
        if(GameCanvas.inRect(0, 0, 35, 35, 0) && !WorldMap.isLoading() && GameCanvas.pressed[0] && GameCanvas.consumed[0])
            backMenu.activate();
        // Each handled key clears `consumed[0]` and returns, so the same press is not reused by
        // later input handling.
        if(chatOpen && GameCanvas.textEntry && GameCanvas.consumed[0])
        {
            switch(GameCanvas.pollKey())
            {
            case 0: // '\0'
                GameCanvas.hideInput();
                GameCanvas.clearInput();
                chatOpen = false;
                GameCanvas.consumed[0] = false;
                return;

            case 1: // '\001'
                // The text is read before the field is cleared, so the message survives the reset.
                String s = chatInput.text;
                chatInput.setText("");
                sendChatMessage(s);
                GameCanvas.consumed[0] = false;
                return;

            case 2: // '\002'
                chatInput.cancel();
                GameCanvas.consumed[0] = false;
                return;
            default:
            	break;
            }
        }
        if(isBusy && GameCanvas.textEntry && GameCanvas.consumed[0])
        {
            switch(GameCanvas.pollKey())
            {
            case 0: // '\0'
                GameCanvas.hideInput();
                GameCanvas.clearInput();
                isBusy = false;
                GameCanvas.consumed[0] = false;
                return;

            case 1: // '\001'
                String s1 = hudBottom.text;
                hudBottom.setText("");
                sendChatMessage(s1);
                GameCanvas.consumed[0] = false;
                return;

            case 2: // '\002'
                hudBottom.cancel();
                GameCanvas.consumed[0] = false;
                return;
            default:
            	break;
            }
        }
        // While text entry is open, a consumed press left of the input's `limit` closes it. The
        // method always returns here, so nothing else reaches the game.
        if(chatOpen && GameCanvas.textEntry)
        {
            if(GameCanvas.consumed[0] && GameCanvas.touchPos[0] < chatInput.limit)
            {
                chatOpen = false;
                chatInput.setText("");
                GameCanvas.consumed[0] = false;
            }
            return;
        }
        if(isBusy && GameCanvas.textEntry)
        {
            if(GameCanvas.consumed[0] && GameCanvas.touchPos[0] < hudBottom.limit)
            {
                isBusy = false;
                hudBottom.setText("");
                GameCanvas.consumed[0] = false;
            }
            return;
        }
        // `handleTouchInput` also needs pointer events and no pending action.
        if(!menuIconTouched)
        {
            handleTouch();
            if(((Canvas)GameCanvas.canvas).hasPointerEvents() && !actionPending)
                handleTouchInput();
        }
        if(!GameUtils.soundOff && !GameCanvas.textEntry)
        {
            // The first pressed key in the set wins; `break` stops the scan after one key.
            for(int i = 0; i < dirSet1.length; i++)
                if(GameCanvas.pressed(dirSet1[i]))
                {
                    // `performAction` replaces `pressDirection` when the hero's `level4` is 3, or
                    // when the focused unit is dead and the key is index 2.
                    if(((PlayerBase) hero).level4 != 3 && (selectedUnit == null || !selectedUnit.isDead() || i != 2))
                    {
                        pressDirection(i);
                        break;
                    }
                    performAction();
                    break;
                }
        } else
        if(GameUtils.soundOff)
        {
            for(int j = 0; j < dirSet2.length; j++)
                if(GameCanvas.pressed(dirSet2[j]))
                {
                    // In the `soundOff` key set, index 0 plays the role that index 2 has above.
                    if(((PlayerBase) hero).level4 != 3 && (selectedUnit == null || !selectedUnit.isDead() || j != 0))
                    {
                        pressDirection(j);
                        break;
                    }
                    performAction();
                    break;
                }
        }
        // Key 11 closes the menu and ends input handling for the frame.
        if(GameCanvas.pressed(11))
        {
            GameCanvas.menu.close();
            return;
        }
        if(actionHeld && gridWidth != -1)
        {
            GameUtils.tick();
        }
        // Action flags 7 and 9 each fire `performAction` once and are cleared. This happens only
        // while an action is held or pending, outside town, off maps 0, 201, 70 and 80, and on
        // unsealed maps.
        if(((PlayerBase) hero).level4 != 3 && (actionHeld || actionPending2) && !hero.inTown && WorldMap.mapId != 0 && WorldMap.mapId != 201 && WorldMap.mapId != 70 && WorldMap.mapId != 80 && !WorldMap.sealed)
        {
            if(GameCanvas.actionFlags[7])
            {
                GameCanvas.actionFlags[7] = false;
                performAction();
            }
            if(GameCanvas.actionFlags[9])
            {
                GameCanvas.actionFlags[9] = false;
                performAction();
            }
        }
        // An open dialog consumes action flag 5 and blocks the rest of the input.
        if(GameCanvas.dialog.open)
        {
            GameCanvas.actionFlags[5] = false;
            return;
        }
        // Presses of keys 2, 4, 6 or 8 end the frame before move input is handled.
        if(GameCanvas.pressed(2) || GameCanvas.pressed(4) || GameCanvas.pressed(6) || GameCanvas.pressed(8))
            return;
        // Move input is handled only when the hero's `level4` is 0, 1 or 4.
        if(((PlayerBase) hero).level4 == 1 || ((PlayerBase) hero).level4 == 0 || ((PlayerBase) hero).level4 == 4)
            handleMoveInput();
    }

    /**
     * Always returns false.
     */
    public static boolean isBusy2()
    {
    	return false;
    }

    /**
     * Clears input and zeroes `lastTickTime`, then sends an acknowledgement. Setting `gridWidth`
     * to -1 stops the held-action tick in `handleInput`.
     */
    public final void resetState2()
    {
        GameCanvas.resetInput();
        gridWidth = -1;
        lastTickTime = 0L;
        PacketSender.getInstance().sendAck();
    }

    private void performAction() {
        // `level4` 3 blocks every action unless `busy` is set.
        if (((PlayerBase) hero).level4 == 3 && !busy) {
            return;
        }
        hero.menuTarget = null;
        // Any focus of kind above 2 ends here; its level is sent only when `hasEnoughPoints()` is
        // false.
        if (selectedUnit != null && selectedUnit.kind > 2) {
            if (!PlayScreen.hasEnoughPoints()) {
                PacketSender.getInstance().sendByteType74(selectedUnit.level);
            }
            return;
        }
        // Kind-1 focus is handled only during text entry. Otherwise it falls through to the
        // flying-unit check.
        if (selectedUnit != null && selectedUnit.kind == 1) {
            baseUnit.clear();
            if (GameCanvas.textEntry) {
                for (int i = 0; i < PlayScreen.slots.length; ++i) {
                    if (PlayScreen.slots[i] != null && PlayScreen.slots[i].hidden == 1) {
                        final UnitStats ns = new UnitStats();
                        // The +4 offset is removed again when `soundOff` is set, so
                        // `pressDirection` gets i under `soundOff` and i+4 otherwise. Example:
                        // slot 2 gives 2 or 6.
                        ns.count = i + 4;
                        baseUnit.add(ns);
                    }
                }
                if (baseUnit.size() == 0) {
                    return;
                }
                if (baseUnit.size() == 1) {
                    final UnitStats changeMonster = (UnitStats)baseUnit.get(0);
                    if (changeMonster != null) {
                        if (GameUtils.soundOff) {
                            final UnitStats unitStats = changeMonster;
                            unitStats.count -= 4;
                        }
                        pressDirection(changeMonster.count);
                        return;
                    }
                }
                else {
                    // Round robin over the slots. Example: with 3 entries and `itemCount` 2, index
                    // 2 is used, the counter moves to 3 and wraps to 0.
                    if (itemCount > baseUnit.size() - 1) {
                        itemCount = 0;
                    }
                    final UnitStats changeMonster = (UnitStats)baseUnit.get(itemCount);
                    if (changeMonster != null) {
                        if (GameUtils.soundOff) {
                            final UnitStats unitStats2 = changeMonster;
                            unitStats2.count -= 4;
                        }
                        pressDirection(changeMonster.count);
                        ++itemCount;
                        if (itemCount > baseUnit.size() - 1) {
                            itemCount = 0;
                        }
                        return;
                    }
                }
            }
        }
        // A flying focus with both label and subtitle set and index 0, 1 or 2 gets a "use" item
        // carrying group, angle, index and label. Any other flying focus only has its group id
        // sent.
        if (selectedUnit != null && selectedUnit.isFlying()) {
            if (!selectedUnit.getLabel().equals("") && !selectedUnit.getSubtitle().equals("")) {
                if (selectedUnit != null && !selectedUnit.getLabel().equals("")) {
                    hero.menuTarget = null;
                    if (selectedUnit.getIndex() == 1 || selectedUnit.getIndex() == 2 || selectedUnit.getIndex() == 0) {
                        final ObjectList objectlist = new ObjectList();
                        final UnitStats changeMonster = new UnitStats();
                        changeMonster.rangeA = selectedUnit.getGroup();
                        changeMonster.rangeB = selectedUnit.getAngle();
                        changeMonster.valueA = selectedUnit.getIndex();
                        changeMonster.title = selectedUnit.getLabel();
                        final MenuItem2 menuitem3 = new MenuItem2(Strings.labelUse, this, 11, changeMonster);
                        // If `containsId` holds for the group, a dialog offers buy and use;
                        // otherwise the use item is activated at once.
                        if (containsId((short)selectedUnit.getGroup())) {
                            objectlist.add(new MenuItem2(Strings.labelBuy, this, 10));
                            objectlist.add(menuitem3);
                            GameCanvas.dialog.show(objectlist, -1, -1, selectedUnit.getLabel(), selectedUnit.getAngle());
                            GameCanvas.resetInput();
                            return;
                        }
                        if (selectedUnit.getIndex() != 0) {
                            selectedUnit.getIndex();
                        }
                        menuitem3.activate();
                        return;
                    }
                    PacketSender.getInstance().sendShortId(selectedUnit.getGroup());
                }
                return;
            }
            PacketSender.getInstance().sendShortId(selectedUnit.getGroup());
        }
    }

    /**
     * Kind 0 gets a five-action menu, plus a remove entry when the hero can build and the unit's
     * status is -1. Other kinds only clear action flag 5. With no focus, the dismount confirmation
     * is tried instead.
     */
    private void showFocusMenu() {
        if (selectedUnit != null) {
            if (selectedUnit.kind == 0) {
                final ObjectList objectlist = new ObjectList();
                // The numeric second arguments are the action codes each `MenuItem2` carries when
                // chosen.
                objectlist.add(new MenuItem2(Strings.menuActions[0], 19));
                objectlist.add(new MenuItem2(Strings.menuActions[1], 16));
                objectlist.add(new MenuItem2(Strings.menuActions[2], 15));
                objectlist.add(new MenuItem2(Strings.menuActions[3], 22));
                objectlist.add(new MenuItem2(Strings.menuActions[4], 23));
                if (hero.canBuild() && selectedUnit.getStatus() == -1) {
                    objectlist.add(new MenuItem2(Strings.labelRemove, 24));
                }
                GameCanvas.dialog.show(objectlist);
            }
            else {
                GameCanvas.actionFlags[5] = false;
            }
        }
        else {
            confirmDismount();
        }
    }

    private static void confirmDismount() {
        // Asks for confirmation only when `stableId` is not -1; the yes item carries action code
        // 21.
        if (hero.stableId != -1) {
            GameCanvas.showConfirm("Ng\u1ef1a s\u1ebd b\u1ecb m\u1ea5t n\u1ebfu r\u01b0\u01a1ng \u0111\u1ed3 kh\u00f4ng c\u00f2n ch\u1ed7. B\u1ea1n c\u00f3 mu\u1ed1n xu\u1ed1ng ng\u1ef1a kh\u00f4ng ?", new MenuItem2("C\u00f3", 21));
        }
    }

    private static void confirmCancelShop() {
        // Pending input is cleared before the confirmation appears; its yes item carries action
        // code 108.
        GameCanvas.resetInput();
        GameCanvas.showConfirm("B\u1ea1n c\u00f3 mu\u1ed1n h\u1ee7y gian h\u00e0ng kh\u00f4ng?", new MenuItem2("C\u00f3", 108));
    }

    // Applies a random screen-shake offset while the shake timer runs
    private static void advanceRandomEvent(ScaledGraphics g) {
    	// Offsets reset on every call, so no shake remains once the timer has run out.
    	shakeX = 0;
        shakeY = 0;
        if (shakeTimer > 0) {
            // Above 100 only vertical jitter is used. At 101 the timer is set to 0 and then
            // decremented, which ends the shake. Example: 103 shakes for three frames and ends at
            // -1 without entering the 1 to 100 range.
            if (shakeTimer > 100) {
            	shakeY = RandomUtil.nextInt(3);
                if (shakeTimer == 101) {
                	shakeTimer = 0;
                }
            }
            else {
            	// Timers from 1 to 100 jitter on both axes, one frame per unit.
            	shakeY = RandomUtil.nextInt(3);
            	shakeX = RandomUtil.nextRange(0, 2);
            }
            --shakeTimer;
        }
		// `translate` is called on every call, with (0,0) when no shake is running.
		g.translate(shakeX, shakeY);
	}

    /**
     * Draw a label with a soft drop shadow at (x, y), using the given font color.
     */
    public static void drawLabeledSprite(ScaledGraphics g, String label, int x, int y, int color, Fonts font) {
        // The shadow is drawn first, one pixel down and right, so the main text covers it.
        Fonts.shadow.draw(g, label, x + 1, y + 1, color, true);
        font.draw(g, label, x, y, color, true);
    }
    
    /**
     * Same as `drawLabeledSprite`, except the caller's flag is passed to both draws instead of
     * true.
     */
    public static void drawLabeledSpriteWithFlag(ScaledGraphics g, String label, int x, int y, int color, Fonts font, boolean flag) {
        Fonts.shadow.draw(g, label, x + 1, y + 1, color, flag);
        font.draw(g, label, x, y, color, flag);
    }
}
