/*
 * Shows a horizontal bar of buttons along the bottom of the screen that slide up on open, scroll
 * by keys or by pointer drag and fling, and slide back down on close. open or setItems lays out
 * the row and sets active; update then reads input, tick advances scrolling, sliding and delayed
 * activation, and draw paints the row. A choice is not acted on at once: input sets delay, tick
 * counts it down and either activates the item or starts the closing slide with pendingTip, so
 * that finishDrag activates the item once the buttons are off screen. Scroll position, button
 * heights and images are static, so every instance shares them.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemScroller implements EventListener{
	public boolean active;
	public ObjectList items;
	public int selected;
	public int tag;
	public int startX;
	public int startY;
	public int itemSpacing;
	public int itemHeight;
	/**
	 * Current top y of each button; it starts at screen height and moves toward startY while
	 * opening and back while closing.
	 */
	public static int[] itemY;
	
	/**
	 * Offset in pixels that the row is heading to; scrollPos is the offset actually drawn, and it
	 * may overshoot the ends during a drag.
	 */
	public static int scrollTarget;
	public static int scrollPos;
	/**
	 * Width of the row beyond the screen, or 0 when the row fits.
	 */
	public static int maxScroll;
	/**
	 * Set to 50 on open and halved each tick: 50, 25, 12, 6, 3, 1, 0.
	 */
	public static int bounce;
	public MenuItem2 hold = new MenuItem2("Chọn", 0);
	public static Image itemImage;
	public static Image selectedImage;
	public boolean locked;
	public boolean skipUpdate;
	public int mode;
	public int index;
	public String title;
	public String[] lines;
	public int tipHeight;
	public int tipY;
	public int tipWidth;
	public int tipStep;
	public boolean tipReady;
	/**
	 * Ticks since the current slide began; button i moves only once this exceeds i.
	 */
	public int settleTicks;
	/**
	 * Width of the touch area for the row, capped at screenWidth - 2.
	 */
	public int scrollLimit;
	private int dragStart;
	private int dragLast;
	/**
	 * Pointer x over the last three ticks of a drag, newest at index 0.
	 */
	private int[] dragHistory;
	private boolean dragging;
	/**
	 * True when the press stopped a running fling, so that press counts as neither a tap nor a
	 * long press.
	 */
	private boolean flung;
	/**
	 * Ticks left before tick acts on the selection; 0 means nothing is pending.
	 */
	private int delay;
	private int velocity;
	/**
	 * When set, finishDrag activates the selected item after the closing slide.
	 */
	private boolean pendingTip;
	private boolean pendingDrop;
	public int scrollStep;
	public int scrollFrac;
	public boolean settling;
	/**
	 * One flag per item; an unvisited choice closes the bar before it is activated.
	 */
	public boolean[] visited;
	
	static {
		Static.regClass(29);
		cinitclone();
	}

	public static void cinitclone() { itemImage = MainCanvas.loadImage("/mainImage/btB_0.png"); selectedImage = MainCanvas.loadImage("/mainImage/btB_1.png"); }

public ItemScroller() {
  new MenuItem2("Đóng", 0, MainCanvas.screenWidth - 71, MainCanvas.screenHeight - MenuItem2.defaultWidth + 1);
  this.pendingItem = null;
  this.skipUpdate = false;
  this.title = "";
  this.tipStep = 1;
  this.dragHistory = new int[3];
}
	
	public MenuItem2 pendingItem;

/**
 * Lays out the items, then sizes the title tooltip: its width is the title width plus 20, cut to
 * screenWidth - 30 when it would pass screenWidth - 20, and raised to centerX + 20 when below
 * centerX. An empty title skips this, and paint then draws no tooltip.
 */
public final void open(ObjectList items, int index, int mode, String title, int tag) {
  this.skipUpdate = false;
  this.mode = mode;
  this.tag = tag;
  this.index = index;
  this.title = title;
  setItems(items);
  if (this.title.equals("")) {
    return;
  }
  // Text stays hidden until animateTooltip has grown the frame from tipY 10 to full width.
  this.tipReady = false;
  this.tipWidth = AltFontSet.textFont.getWidth(this.title) + 20;
  if (this.tipWidth > MainCanvas.screenWidth - 20) this.tipWidth = MainCanvas.screenWidth - 30; 
  if (this.tipWidth < MainCanvas.centerX) this.tipWidth = MainCanvas.centerX + 20; 
  this.tipY = 10;
  this.lines = AltFontSet.textFont.wrapText(this.title, this.tipWidth - 40);
  // Height is 80 unless five or more wrapped lines need more; with 14-pixel text, 6 lines give 6 *
  // 14 + 20 = 104.
  this.tipHeight = 80;
  if (this.lines.length >= 5) this.tipHeight = this.lines.length * AltFontSet.textFont.getHeight() + 20; 
}

/**
 * Does nothing while the bar is already active, so a second open before closing keeps the old
 * items. With an empty list the flags are reset, but active stays false and items is not replaced.
 */
public final void setItems(ObjectList items) {
  if (this.active) {
	  return;
  }
  this.settling = false;
  this.pendingTip = false;
  this.pendingDrop = false;
  this.settleTicks = 0;
  
  InputState.reset();
  this.visited = new boolean[items.size()];
  int i;
  for (i = 0; i < this.visited.length; i++) this.visited[i] = false; 
  this.locked = false;
  if (items.size() == 0) {
    return;
  }
  this.items = items;
  this.itemSpacing = 62;
  this.itemHeight = 60;
  // Wrap labels that do not fit on one button
  for (i = 0; i < items.size(); i++) {
    MenuItem2 _it;
    int _w;
    if ((_w = Assets.labelFont.getWidth((_it = (MenuItem2)items.get(i)).text)) > this.itemSpacing - 8) _it.lines = Assets.labelFont.splitText(_it.text, this.itemSpacing - 15); 
  } 
  itemY = new int[items.size()];
  // Centres the row: 3 items on a 240-pixel screen give startX = (240 - 186) / 2 = 27, and a row
  // wider than the screen starts at 1.
  this.startX = (MainCanvas.screenWidth - items.size() * this.itemSpacing) / 2;
  if (this.startX < 1) this.startX = 1; 
  this.startY = MainCanvas.screenHeight - this.itemHeight - 15 - 1;
  if (MainCanvas.hasPointerEvents) this.startY -= 3; 
  this.startY += 17;
  // Buttons start below the screen and slide up
  for (i = 0; i < itemY.length; i++) itemY[i] = MainCanvas.screenHeight; 
  this.active = true;
  this.selected = 0;
  // For example, 5 items on 240 pixels give maxScroll = 310 - 240 = 70.
  maxScroll = this.items.size() * this.itemSpacing - MainCanvas.screenWidth;
  if (maxScroll < 0) maxScroll = 0; 
  this.scrollTarget = 0;
  this.scrollPos = 0;
  bounce = 50;
  this.scrollLimit = items.size() * this.itemSpacing - 1;
  if (this.scrollLimit > MainCanvas.screenWidth - 2) this.scrollLimit = MainCanvas.screenWidth - 2;
  // On pointer devices nothing is highlighted until a tap or long press picks a button.
  if (MainCanvas.hasPointerEvents) this.selected = -1 ;
}

// True while the buttons are still sliding in or out
private boolean isOutOfBounds() { return ((!this.settling && itemY[itemY.length - 1] > this.startY) || (this.settling && itemY[itemY.length - 1] < MainCanvas.screenHeight)); }

/**
 * Acts only when active and once the buttons have finished sliding in. Keys are checked in a fixed
 * order, so one key wins per tick, and pointer and key flags are cleared at the end so that each
 * press is handled once.
 */
public final void update() {
  if (!this.active) {
	  return;
  }
  if (isOutOfBounds()) {
	  return;
  }
  boolean moved = false;
  if (MainCanvas.keyPressed[2] || MainCanvas.keyPressed[4]) {
    moved = true;
    this.selected--;
    // Moving left past the first item wraps to the last, and the next branch wraps the other way.
    if (this.selected < 0) this.selected = this.items.size() - 1;

  } else if (MainCanvas.keyPressed[8] || MainCanvas.keyPressed[6]) {
    moved = true;
    this.selected++;
    if (this.selected > this.items.size() - 1) this.selected = 0;

  } else if (MainCanvas.keyPressed[5]) {
    // With no pendingItem, confirming schedules activation of the highlighted item two ticks later
    // in tick.
    if (this.pendingItem != null) {if (this.pendingItem.command > 0 && this.pendingItem.handler != GameScreen.getInstance()) onMessage(this.pendingItem.command, this.pendingItem.arg);
    } else { this.delay = 2; }
  } else if (MainCanvas.keyPressed[12]) {
    if (isOutOfBounds()) {
    	return;
    }
    if (this.hold.command > 0) { onMessage(this.hold.command, this.hold.arg); } else this.delay = 2; 
    InputState.reset();
    
  } else if (!this.locked && MainCanvas.keyPressed[13]) {
    if (isOutOfBounds()) {
    	return;
    }
    // Starts the closing slide; pendingTip is left unchanged, so closing activates no item unless
    // one was already requested.
    if (!this.pendingDrop) this.pendingDrop = true;
    this.settling = true;
    InputState.reset();
  } 

  
  if (moved) {
    // Centres the selected button: selected 3 on a 240-pixel screen gives 3 * 62 + 62 - 120 = 128
    // before the clamp. At either end scrollPos jumps straight there, so a wrap does not animate
    // across the whole row.
    this.scrollTarget = this.selected * this.itemSpacing + this.itemSpacing - MainCanvas.screenWidth / 2;
    if (this.scrollTarget > maxScroll) this.scrollTarget = maxScroll; 
    if (this.scrollTarget < 0) this.scrollTarget = 0; 
    if (this.selected == this.items.size() - 1 || this.selected == 0) this.scrollPos = this.scrollTarget; 
  } 
  // A tap outside the bar closes it
  if ((!this.locked && MainCanvas.pointerReleased[0] && !MainCanvas.isPointerInRect(this.startX, this.startY, this.scrollLimit, this.itemHeight, 0) && !this.dragging)) {
    if (isOutOfBounds()) {
    	return;
    }
    this.dragLast = 0;
    this.dragStart = 0;
    this.dragging = false;
    MainCanvas.clearAllPointers();
    this.settling = true;
    this.pendingDrop = true;
    InputState.reset();
    return;
  } 
  if (MainCanvas.pointerPressed[0]) {
    if (!this.dragging && MainCanvas.isPointerInRect(this.startX, this.startY, this.scrollLimit, this.itemHeight, 0)) {
      // A new press inside the row fills the history with the current x, so the first delta is 0.
      for (int k = 0; k < this.dragHistory.length; ) { this.dragHistory[k] = MainCanvas.pointerX[0]; k++; }
      this.dragLast = MainCanvas.pointerX[0];
      this.dragging = true;
      this.flung = (this.velocity != 0);
      this.velocity = 0;
      
    } else if (this.dragging) {
      this.dragStart++;
      // Long press: after more than five ticks with the pointer still at its press x, the button
      // under it is picked, and dragLast = -1000 stops this from repeating. scrollTarget 0,
      // pointer x 100 and startX 27 give (0 + 100 - 27) / 62 = 1.
      if (this.dragStart > 5 && this.dragLast == MainCanvas.pointerX[0] && !this.flung) {
        this.dragLast = -1000;
        this.selected = (this.scrollTarget + MainCanvas.pointerX[0] - this.startX) / this.itemSpacing;
      } 
      int delta = MainCanvas.pointerX[0] - this.dragHistory[0];
      // Any movement cancels the highlight.
      if (delta != 0 && this.selected != -1) this.selected = -1 ; 
      for (int k = this.dragHistory.length - 1; k > 0; k--) this.dragHistory[k] = this.dragHistory[k - 1]; 
      this.dragHistory[0] = MainCanvas.pointerX[0];
      this.scrollTarget -= delta;
      if (this.scrollTarget < 0) this.scrollTarget = 0; 
      if (this.scrollTarget > maxScroll) this.scrollTarget = maxScroll; 
      // Resist dragging past either end
      if (this.scrollPos < 0 || this.scrollPos > maxScroll) delta /= 2; 
      // Unlike scrollTarget, scrollPos is not clamped, so the row stretches past an end and
      // smoothScroll pulls it back.
      this.scrollPos -= delta;
    } 
  } 
  if (MainCanvas.pointerReleased[0] && this.dragging) {
    // Movement over the last tick decides between a tap, a long-press release and a fling.
    int velocity = MainCanvas.pointerX[0] - this.dragHistory[0];
    MainCanvas.pointerReleased[0] = false;
    // A tap moves less than 20 pixels both in the last tick and since the press. It stops
    // scrolling and picks the button under the pointer, which is activated ten ticks later.
    if (MathUtil.abs(velocity) < 20 && MathUtil.abs(MainCanvas.pointerX[0] - this.dragLast) < 20 && !this.flung) {
      this.velocity = 0;
      this.scrollTarget = this.scrollPos;
      this.dragLast = -1000;
      this.selected = (this.scrollTarget + MainCanvas.pointerX[0] - this.startX) / this.itemSpacing;
      this.dragStart = 0;
      this.delay = 10;
    } else if (this.selected != -1 && this.dragStart > 5) {
      this.dragStart = 0;
      this.delay = 1;
    } else if (this.selected == -1 && !this.flung) {
      // Released past an end: spring back to that end.
      if (this.scrollPos < 0) this.scrollTarget = 0;
      else if (this.scrollPos > maxScroll) this.scrollTarget = maxScroll;
      else {
    	  // The terms add up to the movement over the last three ticks. More than 10 pixels either
    	  // way flings at 10 pixels per tick against the finger, so dragging right scrolls back
    	  // toward 0.
    	  int dragDelta = MainCanvas.pointerX[0] - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1]) + (this.dragHistory[1] - this.dragHistory[2]);

          int sign = 0;
          if (dragDelta > 10) { sign = 10; }
          else if (dragDelta < -10) { sign = -10; }
          this.velocity = -sign * 100;
      }
    } 
    this.dragging = false;
    this.dragStart = 0;
    MainCanvas.pointerReleased[0] = false;
  } 
  MainCanvas.clearPointerFlags();
  MainCanvas.clearKeyDown();
}

private void smoothScroll() {
  // Fling velocity is kept in hundredths of a pixel and decays each tick
  if (this.velocity != 0 && !this.dragging) {
    // A velocity of -1000 moves the target 10 pixels and then decays to 900, 810 and so on,
    // stopping once its size drops below 100. Inside the range scrollPos follows the target
    // directly; at a clamped end the easing below takes over.
    this.scrollTarget += this.velocity / 100;
    if (this.scrollTarget < 0)
    {
      this.scrollTarget = 0;
    }
    else if (this.scrollTarget > maxScroll) {
      this.scrollTarget = maxScroll;
    } else {
      this.scrollPos = this.scrollTarget;
    } 
    
    this.velocity = this.velocity * 9 / 10;
    if (this.velocity < 100 && this.velocity > -100) this.velocity = 0; 
  } 
  // Ease the drawn position towards the target in 1/16 pixel steps
  if (this.scrollPos != this.scrollTarget && !this.dragging) {
    // Each tick closes about a quarter of the gap and carries the remainder in scrollFrac. From
    // pos 0 to target 100, step 400 gives +25; the gap of 75 then gives step 300, which is +18
    // with 12 carried. The arithmetic shift and the mask keep this exact for negative gaps too.
    this.scrollStep = this.scrollTarget - this.scrollPos << 2;
    this.scrollFrac += this.scrollStep;
    this.scrollPos += this.scrollFrac >> 4;
    this.scrollFrac &= 0xF;
  } 
}

public final void draw(ScaledGraphics g) { paint(g); }

private void paint(ScaledGraphics g) {
  // Clears any translation, then shifts left by scrollPos so that items are placed in row
  // coordinates.
  g.translate(-g.getOriginX(), -g.getOriginY());
  g.translate(-this.scrollPos, 0);
  for (int i = 0; i < this.items.size(); i++) {
    if (i == this.selected) {
      g.drawImage(selectedImage, this.startX + i * this.itemSpacing + 1, itemY[i] + 1, 0);
    } else {
      g.drawImage(itemImage, this.startX + i * this.itemSpacing + 1, itemY[i] + 1, 0);
    } 
    MenuItem2 _it = (MenuItem2)this.items.get(i);
    
    String[] lines;
    if ((lines = ((MenuItem2)this.items.get(i)).lines) == null) lines = new String[] { ((MenuItem2)this.items.get(i)).text }; 
    // Centres the label vertically: one line starts at itemY + 23 + 1 + 10 = itemY + 34, and three
    // lines at itemY + 9 + 1 + 12 = itemY + 22, before the per-line offsets below.
    int y = itemY[i] + (this.itemHeight - lines.length * 14) / 2 + 1 + ((lines.length == 3) ? (lines.length * 4) : 10);
    int nudge = 4;
    if (lines.length == 1) nudge = 5; 
    boolean shadow = false;
    int extra = 0;
    if (GameUtil.compactLayout || GameUtil.wideScreen) shadow = true; 
    // Seconds left before the item can be used again
    int timerSec = 0;
    if (_it.expiresAt - GameUtil.now() > 0L) {
      // For example, 2500 ms left gives 2, shown after the last line in the timer font; under one
      // second the menu font is used.
      timerSec = (int)((_it.expiresAt - GameUtil.now()) / 1000L);
    }
    
    for (int j = 0; j < lines.length; j++) {
      // The selected button's text is drawn one pixel right and one pixel down.
      if (i == this.selected) extra = 1; 
      if (timerSec > 0) {
        if (j == lines.length - 1) {
          Assets.timerFont.drawString(g, lines[j] + " " + timerSec, this.startX + i * this.itemSpacing + this.itemSpacing / 2 + extra, y + 14 * j - nudge - lines.length * 2 + (shadow ? -1 : 0) + extra, 2, false);
        } else {
          Assets.timerFont.drawString(g, lines[j], this.startX + i * this.itemSpacing + this.itemSpacing / 2 + extra, y + 14 * j - nudge - lines.length * 2 + (shadow ? -1 : 0) + extra, 2, false);
        } 
      } else {
        AltFontSet.menuFont.drawString(g, lines[j], this.startX + i * this.itemSpacing + this.itemSpacing / 2 + extra, y + 14 * j - nudge - lines.length * 2 + (shadow ? -1 : 0) + extra, 2, false);
      } 
    } 
  } 
  
  g.translate(-g.getOriginX(), -g.getOriginY());
  // The tooltip is drawn in screen coordinates once the row's translation is cleared.
  if (!this.title.equals("")) paintTooltip(g); 
}

/**
 * Draws a frame tipY wide, centred on centerX, with its bottom at screenHeight - 63. The tag's
 * icon goes to the right of the frame when tag is not -1 and the icon is loaded. The text lines
 * are centred vertically and drawn only once tipReady is set.
 */
private void paintTooltip(ScaledGraphics g) {
  MainCanvas.resetViewport(g);
  g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
  int y = MainCanvas.screenHeight - this.tipHeight - 58;
  ImageSlot image = null;
  if (this.tag != -1) {
    image = IconRegistry.getIcon((short)this.tag);
    if (image != null && image.image != null) g.drawImage(image.image, MainCanvas.centerX + this.tipY / 2 + 10, y, 40);
  }
  
  FrameRenderer.drawFrame(g, MainCanvas.centerX - this.tipY / 2, y - 5, this.tipY, this.tipHeight);
  if (this.lines != null) {
    int h = AltFontSet.textFont.getHeight();
    int numLines = this.lines.length;
    
    int startY = y + this.tipHeight / 2 - numLines * h / 2 - 5;
    if (this.tipReady) for (int i = 0; i < numLines; ) { AltFontSet.textFont.drawString(g, this.lines[i], MainCanvas.centerX, startY, 2, false); startY += h; i++; }
  
   }
  MainCanvas.resetViewport(g);
}

/**
 * Hides the bar at once, with no slide-out and no pending activation.
 */
public final void reset() {
  this.settling = false;
  this.active = false;
  this.title = "";
}

/**
 * With skipUpdate set, the choice is sent as a packet of mode, index and selected instead of
 * running the item, and the flag is cleared.
 */
private void activate() {
  if (this.selected < 0) {
    return;
  }
  if (this.skipUpdate) { PacketSender.getInstance().sendShortBytes((short) this.mode, (byte) this.index, (byte) this.selected); this.skipUpdate = false; return; }
  MenuItem2 _it = null;
  if ((_it = (MenuItem2)this.items.get(this.selected)) == null) {
	  return;
  }
  _it.activate();
}

/**
 * Advances the scroll and the tooltip, moves the buttons one slide step, and then, once they are
 * in place, counts down delay.
 */
public final void tick() {
  smoothScroll();
  if (!this.title.equals("")) animateTooltip(); 
  if (!this.settling) {
    // Slide the buttons up, each one starting a tick after the previous
    this.settleTicks++;
    for (int i = 0; i < itemY.length; i++) {
      if (itemY[i] > this.startY) {
        int step;
        // Each button moves half its remaining distance, at least 1 pixel: from 60 pixels away the
        // steps are 30, 15, 7 and so on.
        if ((step = itemY[i] - this.startY >> 1) < 1) step = 1; 
        if (this.settleTicks > i) itemY[i] = itemY[i] - step; 
      } 
    } 
    if (itemY[itemY.length - 1] <= this.startY) this.settleTicks = 0; 
  } else {
    // Slide the buttons back down and close once they are off screen
    this.settleTicks++;
    for (int i = 0; i < itemY.length; i++) {
      if (itemY[i] < MainCanvas.screenHeight) {
        int step;
        // Adding 2 to the half distance makes each button actually reach screenHeight rather than
        // halving toward it forever.
        if ((step = (MainCanvas.screenHeight - itemY[i] >> 1) + 2) < 1) step = 1; 
        if (this.settleTicks > i) itemY[i] = itemY[i] + step; 
      } 
    } 
    if (itemY[itemY.length - 1] >= MainCanvas.screenHeight) { this.settleTicks = 0; finishDrag(); }
    
  } 
  if (bounce != 0) {
    bounce >>= 1;
    if (bounce < 0) bounce = 0; 
  } 
  if (isOutOfBounds()) {
	  return;
  }
  if (this.delay > 0) {
    this.delay--;
    // When the delay runs out on a valid selection, an unvisited item closes the bar and
    // finishDrag activates it after the slide; a visited one is activated at once.
    if (this.delay == 0 && this.selected < this.visited.length && this.selected >= 0) {
      if (!this.visited[this.selected]) {
        this.settling = true;
        this.pendingTip = true;
        return;
      } 
      activate();
    } 
  } 
}

/**
 * Handles only message -1, sending mode, index and selected as a packet and, when mode is 53, also
 * playing an effect at the player.
 */
public final void onMessage(int msg, Object arg) {
  switch (msg) {
    case -1:
      if (this.mode == 53) GameScreen.player.playEffect(156, ((GameObject)GameScreen.player).x, ((GameObject)GameScreen.player).y); 
      PacketSender.getInstance().sendShortBytes((short) this.mode, (byte) this.index, (byte) this.selected);
      break;
  } 
}

private void animateTooltip() {
  // Grows tipY toward tipWidth by tipStep, which rises by 25 per tick to at most 100. From 10 with
  // a step of 1, the widths run 11, 37, 88, 164. At full width the text is revealed.
  if (this.tipY < this.tipWidth) {
    this.tipY += this.tipStep;
    if (this.tipY >= this.tipWidth) {
      this.tipY = this.tipWidth;
      this.tipReady = true;
      this.tipStep = 20;
    } 
    if (this.tipStep <= 100) { this.tipStep += 25; if (this.tipStep > 100) this.tipStep = 100;  }
  
   }
}

public final void onRender(ScaledGraphics g, int x, int y, int screenW, Object arg) {}

/**
 * Ends the closing slide and hides the bar. With pendingTip set, it activates the selected item
 * unless that item's timer is still running.
 */
private void finishDrag() {
  this.settling = false;
  this.active = false;
  this.title = "";
  if (!this.pendingTip) return;
  
  MenuItem2 _it;
  if (this.selected >= 0 && (_it = (MenuItem2)this.items.get(this.selected)) != null && _it.expiresAt - GameUtil.now() <= 0L) {
    _it.activate();
  }
}

/**
 * Resets the shared static state and drops both button images.
 */
public static void clears() {
  itemY = null;
  scrollTarget = 0;
  scrollPos = 0;
  maxScroll = 0;
  bounce = 0;
  itemImage = null;
  selectedImage = null;
}

}
