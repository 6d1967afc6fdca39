/*
 * Shows a modal panel over the previous screen: a scrollable left column of wrapped text groups, a
 * scrollable member table with name, level, job, rating and status icon, and a row of buttons
 * beneath it. onEnter lays the panel out from the screen size and builds the buttons; render and
 * its helpers draw everything, and onExit handles input, then forwards to the previous screen.
 * Member and button choices leave through onEvent as packets. The groups, members and label arrays
 * are static, so they are shared across instances; this class reads and clears them but does not
 * fill them.
 */
package game4;

public final class ListScreen extends GameScreen implements UiCallback {
public static ListScreen instance;


public int left;
public int top;
public int width;
public int height;
public int columnWidth;
public int columnCount;
public int selectedMember;

public int contentHeight;
public int statSpacing;
public int lastSelected;


public String title;


public static ObjectList groups;
public static ObjectList members;
public ObjectList buttons = new ObjectList();

public static String[] menuLabels;

public static String[] buttonLabels;

public MenuEntry closeButton;


public ScrollController buttonScroll = new ScrollController();
public static int savedScroll;
public int selectedButton;
public ScrollController groupScroll = new ScrollController();
public ScrollController memberScroll = new ScrollController();

public int[] columnX;

/**
 * Lazily created singleton; clears drops it, so the next call builds a fresh one.
 */
public static ListScreen getInstance() { return (instance == null) ? (instance = new ListScreen()) : instance; }


/**
 * The layout is rebuilt on every switch, since onEnter also clears and recreates the buttons.
 */
public final void switchTo(GameScreen screen) {
super.switchTo(screen);
onEnter();
}

public final void onEnter() {
buttons.clear();
contentHeight = 0;
// The panel leaves 20 px at each side and 35 px above and below, and is centred; a 240x320 screen
// gives width 200, left 20, height 250 and top 35.
width = Game.screenWidth - 40;
if (width >  Game.screenWidth) width =  Game.screenWidth - 20;
height = Game.screenHeight - 70; 
if (height > Game.screenHeight) height = Game.screenHeight / 2 + Game.screenHeight / 6;

left = Game.screenWidth / 2 - width / 2;
top = Game.screenHeight / 2 - height / 2;






title = Strings.listTitle;


closeButton = new MenuEntry("", this, 0);
closeButton.setState(4);
// The close button sits in the title band above the panel's top right corner.
closeButton.setPosition(left + width - (16 + 6), top - (16 + 4 + 6));

columnCount = 3;
// Columns split the panel less a 2 px border on each side; width 200 gives columnWidth 65 and
// columnX 22, 87 and 152.
columnWidth = (width - 4) / columnCount;
selectedMember = 0;


columnX = new int[columnCount];
for (int i = 0; i < columnCount; i++) columnX[i] = left + i * columnWidth + 2;


// contentHeight starts at savedScroll and gains one row for each wrapped line beyond the first; it
// becomes the row count handed to groupScroll.
contentHeight += savedScroll;

// extra lines needed when wrapped text spills over
int gap = Game.touchScreen ? 0 : (4 + 16);
for (int i = 0; i < groups.size(); i++) {
TextBlock tb = (TextBlock)groups.get(i); 
if (tb != null) {

for (int j = 0; j < tb.lines.length; j++) {
String[] lines = Fonts.regular.wrap(tb.lines[j], (width / 3 + gap) - (14 + 6));
if (lines != null && lines.length > 1) {
contentHeight += lines.length - 1;
}
}

// The title's extra wrapped lines are added once for each non-null group, inside the loop.
String[] lines = Fonts.heading.wrap(title, (width / 3 + gap) - 35);
if (lines != null && lines.length > 1) {
contentHeight += lines.length - 1;
}







}
}

// statSpacing splits the right two thirds into four stat columns; width 200 gives (200 - 66) / 4 =
// 33.
statSpacing = (width - width / 3) / 4;
int btnX = 0;
int btnY = (height - 10) - 20 - 25;
int btnMargin = 0;

for (int i = 0; i < buttonLabels.length; i++) {
MenuEntry btn = new MenuEntry(buttonLabels[i], this, 2);
// Buttons run left to right, 85 px apart, from the start of the right-hand area; each one
// dispatches event 2 back to this screen.
btn.moveTo(left + width / 3 + btnX + btnMargin + i * 85, height - (height - btnY) / 2 + 11);
buttons.add(btn);
}
}

public final void render(ScaledGraphics g) {
// The previous screen is drawn first so this panel appears on top of it.
if (previousScreen != null) previousScreen.render(g); 


Rand.drawPanel(g, left, top, width, height, 60, 60, GameScreen3.backgroundImages[0], false);


g.setColor(-9751532);
g.fillRect(left, top - 28, width, 28);
// Three nested outlines, each inset one pixel, frame the 28 px title band.
for (int i = 0; i < 3; i++) { g.setColor(Rand.borderColors[i]); g.drawRect(left + i, top - 28 + i, width - i * 2, 28 - i * 2); }


drawGroups(g); 




for (int i = 0; i < (3 + 4); i++) g.drawRegion(GameScreen3.bdImages[5], 0, 25, 12, 25, 0, left + width / 2 - 42 + i * 12, top - 14, 6); 
g.drawRegion(GameScreen3.bdImages[5], 0, 0, 12, 25, 0, left + width / 2 - 44, top - 14, 6); 


int aoff = GameUtil.soundOn ? 0 : (0 - 1);
// With sound off, the right-hand ornament is drawn one pixel higher.
g.drawRegion(GameScreen3.bdImages[5], 0, 0, 12, 25, 2, left + width / 2 + 44, top - 14 + 1 + aoff, 10); 

TextRenderer.title.drawString(g, title, left + width / 2, (top - 20) + 1, 2, false);


g.setColor(-9751532);
g.fillRect(left + 2, top + 1, width - 4, 21);
g.setColor(-4034289);
g.drawRect(left + 2, top + 1, width - 3, 21);

for (int i = 0; i < Strings.columnHeaders.length; i++) 
Fonts.label.drawString(g, Strings.columnHeaders[i], left + width / 3 + i * statSpacing + 2 + statSpacing / 2 - 5 + 10, (top + 1) + 6, 2, false);

Fonts.label.drawString(g, Strings.sideHeaders[0], left + 2 + columnWidth / 2 - 5, (top + 1) + 6, 2, false);



// Vertical divider between the text column and the member table, 10 px left of the one-third mark.
g.fillRect(left + 1 + width / 3 - 10, top + 1, 1, height - 1);



// Only touch screens draw the close button, and only while no message box is open; key 13 in
// onExit closes without it.
if (Game.touchScreen) if (!Game.messageBox.open) closeButton.draw(g);

CachedImage mini;
// The hero portrait appears only when the hero has a portrait state and its cached icon image is
// present.
if (GameScreen3.hero.portraitState != -1)
if ((mini = IconCache.get((short)(GameScreen3.hero.portraitId + Rand.iconBase))) != null)
if (mini.image != null) {
Actor.iconFrame.draw(left + 2 + columnWidth / 2 - 5 + 1, (top - 20) + 1 + 30 + 2 + 22, 15, 16, g, 1);
g.drawImage(mini.image, left + 2 + columnWidth / 2 - 5 + 1, (top - 20) + 1 + 30 + 2 + 22, 3);
}
}


private void drawGroups(ScaledGraphics g) {







Game.resetClip(g);
int btnY = (height - 10) - 20 - 25;

Game.resetClip(g);

// groupScroll covers the left area with contentHeight + 1 rows of 16 px.
groupScroll.setup(contentHeight + 1, 16, left + 6, top + 5 + 20 + 20, width - 12, btnY, true, 1);


groupScroll.drawFrame(g, left + 6, top + 5 + 20 + 20, width - 12, btnY);

// yoff runs on across all groups, and every heading and text line drawn advances it by 15 px.
int yoff = top + 10;
int gap = Game.touchScreen ? 0 : (16 + 4);
for (int i = 0; i < groups.size(); i++) {
TextBlock tb = (TextBlock)groups.get(i); 
if (tb != null) {

String[] lines = Fonts.regular.wrap(tb.heading, (width / 3 + gap) - (23 + 12));
for (int j = 0; j < lines.length; j++) {
Fonts.heading.drawString(g, lines[j], left + 10 - 3, (yoff + 10) + 25, 0, true);
yoff += 15;
}

for (int j = 0; j < tb.lines.length; j++) {
lines = Fonts.regular.wrap(tb.lines[j], (width / 3 + gap) - (14 + 6));
for (int k = 0; k < lines.length; k++) {
Fonts.regular.drawString(g, lines[k], left + 12 - 3, (yoff + 10) + 25, 0, true);
yoff += 15;
}
}
}
}



Game.resetClip(g);


int yctr = top + 10;
// One 35 px row per member, whether or not the entry is null.
memberScroll.setup(members.size(), 35, left + 1 + width / 3 - 10, top + (14 + 3 + 3) + 20, width - (1 + width / 3 - 10), height - 70 - 40, true, 1);
memberScroll.drawFrame(g, left + 1 + width / 3 - 10, top + (14 + 3 + 3) + 20, width - (1 + width / 3 - 10), height - 70 - 40);
int pad = 0;
for (int i = 0; i < members.size(); i++) {
Character member = (Character)members.get(i);
if (member != null) {
// The selected row's highlight is drawn before its content.
if (selectedMember == i) Rand.drawHighlight(g, left + 1 + width / 3 - 10, (top + (14 + 3 + 3) + 20) + i * 35 + 1, width - (1 + width / 3 - 10) - 3); 
member.drawPortrait(g, left + 1 + width / 3 + 3, (yctr + 10) + 25 + 55 + 1);
Fonts.regular.drawString(g, member.name, left + width / 3 + 0 * statSpacing + 2 + statSpacing / 2 - 5 + 10, (yctr + 10) + 25 - pad, 2, true);
Fonts.regular.drawString(g, new StringBuffer().append("Lv: ").append(member.level).toString(), left + width / 3 + 0 * statSpacing + 2 + statSpacing / 2 - 5 + 10, (yctr + 10) + 25 + 16 - pad, 2, true);
Fonts.regular.drawString(g, member.job, left + width / 3 + 1 * statSpacing + 2 + statSpacing / 2 - 5 + 10, (yctr + 10) + 25 + 8 - pad, 2, true);
Fonts.regular.drawString(g, new StringBuffer().append(member.rating).toString(), left + width / 3 + 2 * statSpacing + 2 + statSpacing / 2 - 5 + 10, (yctr + 10) + 25 + 8 - pad, 2, true);
// The status icon uses the 11 px strip's row 2 for state 0 and row 0 for any other state.
g.drawRegion(GameScreen3.bannerImage, 0, (member.state == 0 ? 2 : 0) * 11, 11, 11, 0, left + width / 3 + 3 * statSpacing + 2 + statSpacing / 2 - 5 + 10, (yctr + 10) + 25 + 4 + 8 - pad, 3); 
yctr += 35;
}
g.setColor(Rand.borderColors[1]);
// A separator goes under every row except the last.
if (i < members.size() - 1) g.fillRect(left + 1 + width / 3 - 10, (top + (14 + 3 + 3) + 20) + i * 35 + 35, width - (1 + width / 3 - 10), 1);
}


Game.resetClip(g);

g.setColor(-4034289);

g.fillRect(left + 1 + width / 3 - 10, top + (14 + 3 + 3) + 20 + (height - 70 - 40), width - (1 + width / 3 - 10), 1);

drawButtons(g);
}






private void drawButtons(ScaledGraphics g) {
g.fillRect(0, 0, 0, 0);

Game.resetClip(g);
int buttonY = (height - 10) - 20 - 25;

// The button scroller has one 90 px cell per button and sits directly under the member table.
buttonScroll.setup(buttons.size(), 90, left + 1 + width / 3 - 10, (top + (14 + 3 + 3) + 20) + (height - 70 - 40), width - (1 + width / 3 - 10), height + 22 - buttonY, false, 1);

buttonScroll.drawFrame(g, left + 1 + width / 3 - 10, (top + (14 + 3 + 3) + 20) + (height - 70 - 40), width - (1 + width / 3 - 10) - 4, height + 22 - buttonY);

for (int j = 0; j < buttons.size(); j++) {
MenuEntry btn = (MenuEntry)buttons.get(j); 
if (btn != null) btn.drawAligned(g, true); 
}

Game.resetClip(g);
}




public final void onExit() {






// Input is handled only while no loading overlay, dialog, message box or popup menu is showing;
// the scrolling and forwarding below are inside these checks too.
if (!Game.loadingOverlay.active)
if (Game.activeDialog == null)
if (!Game.messageBox.open && !Game.popupMenu.visible && Game.activeDialog == null) {
// Key code 13 closes the screen.
if (Game.isKeyPressed(13)) closeButton.dispatch();
if (Game.touchScreen)
if (closeButton != null)
if (!Game.messageBox.open)
if (isTapped(closeButton)) { Game.pointerClicked[0] = false; if (closeButton != null) closeButton.dispatch(); }

groupScroll.step();

// The text column scrolls only for touches inside its own x range.
if (Game.isPointerIn(left, 0, width / 3 - 10, Game.screenHeight, 0)) groupScroll.resolveTouch();

memberScroll.step();
memberScroll.resolveTouch();


// first tap selects a member, a second tap on the same one opens its command menu
if (Game.pointerReleased[0]) 
if (Game.isPointerIn(left + 1 + width / 3 - 10, top + 1, width - (1 + width / 3 - 10), height - 70, 0)) {
if (selectedMember != memberScroll.hoverIndex) {

selectedMember = memberScroll.hoverIndex;
} else if (selectedMember >= 0 && selectedMember < members.size()) {
// The command menu is rebuilt from menuLabels on every open, and each entry dispatches event 1,
// which sends the selected member.
ObjectList commands = new ObjectList();
for (int i = 0; i < menuLabels.length; i++) commands.add(new MenuEntry(menuLabels[i], this, 1));
Game.popupMenu.show(commands); 
// Consuming the release keeps the button row from also reacting to it.
Game.pointerReleased[0] = false;
}
}

if (!Game.popupMenu.visible) {
buttonScroll.step();
buttonScroll.resolveTouch();

MenuEntry btn = null;
int scrollOffset = 0;
int buttonEndY = (height - 10) - 20 - 25;
if (Game.isPointerIn(left + 1 + width / 3 - 10, (top + (14 + 3 + 3) + 20) + (height - 70 - 40), width - (1 + width / 3 - 10), height + 22 - buttonEndY, 0)) {


if (buttonScroll.hoverIndex >= 0 && buttonScroll.hoverIndex < buttons.size()) {


// Hovering selects a button, and lastSelected holds the index that event 2 later sends.
if (selectedButton != buttonScroll.hoverIndex) {
selectedButton = buttonScroll.hoverIndex;
lastSelected = selectedButton; 

}
btn = (MenuEntry)buttons.get(selectedButton); 

if (btn != null) if (!btn.selected) btn.selected = true;



// A release over a hovered button dispatches it at once.
if (Game.pointerReleased[0]) btn.dispatch(); 
}
}
}

// The previous screen still gets its own input handling after this one.
if (previousScreen != null) previousScreen.onExit(); 
}
}

public final void onEvent(int eventId, Object other) {
// Event 0 closes: it reactivates the previous screen and empties the shared lists. Event 2 sends
// the last selected button with code 14 and clears button highlights. Event 1 sends the selected
// member with code 15. Indices are narrowed to a byte, so only 0..127 arrive unchanged.
switch (eventId) { case 0x0 : previousScreen.activate(); buttons.clear(); members.clear(); menuLabels = null; groups.clear(); return; case 2: PacketSender.getInstance().sendByteIntOrder((byte)lastSelected, 14); for (int i = 0; i < buttons.size(); i++) { MenuEntry btn = (MenuEntry)buttons.get(i); if (btn != null) btn.selected = false; } break; case 0x1 : PacketSender.getInstance().sendByteIntOrder((byte)selectedMember, 15); break; }
}



public final void paint(ScaledGraphics g, int dx, int dy, int animFrame, Object dirty) {
}


/**
 * Resets all static state; groups and members stay null until cinitclone runs again, and onEnter
 * and drawGroups both read them.
 */
public static void clears() {
instance = null;
groups = null;
members = null;
menuLabels = null;
buttonLabels = null;


savedScroll = 0;
}

static { Static.regClass(18); cinitclone(); }
/**
 * Creates the shared group and member lists; the static initializer also calls it after
 * registering the class.
 */
public static void cinitclone() { groups = new ObjectList();  members = new ObjectList(); }
}
