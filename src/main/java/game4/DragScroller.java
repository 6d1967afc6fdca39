/*
 * Turns horizontal drags of pointer 0 inside a rectangular region into a scroll position. update
 * tracks the press and moves offset, clamped to 0..maxOffset, together with settledOffset, which
 * may overshoot the ends. On release, update either sends offset back to the nearest end or starts
 * a fling. advance then applies the fling and eases settledOffset toward offset. Both are meant to
 * run each frame, update before advance, and they share the tracking, fling and history state.
 */
package game4;

public final class DragScroller {
public int regionWidth;
public int regionHeight;
public int regionX;
public int regionY;
public int snapIndex;
public int offset;
public int settledOffset;
public int maxOffset;
public int delta;
public int velocity;
private int idleFrames;
private int lastTouchX;
/**
 * Last three pointer x samples, newest first, used for per-frame drag deltas and for the speed
 * measured at release.
 */
private int[] touchHistory = new int[3];
private boolean tracking;
private boolean wasFlinging;
private int flingVelocity;


public DragScroller(int x, int y, int width, int height, int margin, int spacing, int maxOffset) {
regionX = x;
regionY = y;
regionWidth = width;
regionHeight = height;
this.maxOffset = maxOffset;
}

public final void update() {



if (Game.pointerDown[0]) {

if (!tracking && !tracking && Game.isPointerIn(regionX, regionY, regionWidth, regionHeight, 0)) {
for (int i = 0; i < touchHistory.length; i++) touchHistory[i] = Game.pointerPos[0];
lastTouchX = Game.pointerPos[0];
tracking = true;
// A press during a fling stops it, and wasFlinging keeps that same release from starting a new
// fling.
wasFlinging = flingVelocity != 0;
flingVelocity = 0;
} 

else if (tracking) {
idleFrames++;
// A press held for more than five frames without moving pushes lastTouchX far off-screen, so the
// later distance test against it exceeds 20.
if (idleFrames > 5 && lastTouchX == Game.pointerPos[0] && !wasFlinging) {
lastTouchX = -1000;
}
int diff = Game.pointerPos[0] - touchHistory[0];
// Any movement cancels the current snap target.
if (diff != 0) if (snapIndex != -1) snapIndex = -1;
for (int i = touchHistory.length - 1; i > 0; i--) touchHistory[i] = touchHistory[i - 1];
touchHistory[0] = Game.pointerPos[0];

// offset is clamped here, while settledOffset below may run past either end so the overshoot
// shows.
offset -= diff;
if (offset < 0) offset = 0;
if (offset > maxOffset) offset = maxOffset;
// dragging beyond the ends moves at half speed
if (settledOffset < 0 || settledOffset > maxOffset) { diff /= 2; }
settledOffset -= diff;
}
}


if (Game.pointerReleased[0] && tracking) {
int diff = Game.pointerPos[0] - touchHistory[0];
Game.pointerReleased[0] = false;
if (Geometry.abs(diff) < 20 && Geometry.abs(Game.pointerPos[0] - lastTouchX) < 20 && !wasFlinging && Game.pointerReleased[0]) {
flingVelocity = 0;
offset = settledOffset;
lastTouchX = -1000;
idleFrames = 0;

} else if (snapIndex != -1 && idleFrames > 5) {
idleFrames = 0;

} else if (snapIndex == -1 && !wasFlinging) {
if (settledOffset < 0) { offset = 0; } else if (settledOffset > maxOffset) { offset = maxOffset; } else {


// fling direction from the last few pointer movements
int vel = Game.pointerPos[0] - touchHistory[0] + (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2]);
// Only fast swipes fling: a summed movement past ±10 is capped at ±10 and anything smaller gives
// no fling, so flingVelocity becomes -1000, 0 or 1000.
if (vel > 10) { vel = 10; } else if (vel < -10) { vel = -10; } else { vel = 0; }
flingVelocity = -vel * 100;
}
}
tracking = false;
idleFrames = 0;
Game.pointerReleased[0] = false;
}

}

public final void advance() {

if (flingVelocity != 0 && !tracking) {
offset += flingVelocity / 100;
if (offset < 0) {
offset = 0;
} else if (offset > maxOffset) {
offset = maxOffset;
} else {
settledOffset = offset;
}
// Decays by a tenth per step, so 1000, 900, 810 move offset by 10, 9 and 8 pixels, and the fling
// stops once the speed drops below 100.
flingVelocity = flingVelocity * 9 / 10;
if (flingVelocity < 100 && flingVelocity > -100) flingVelocity = 0;
}


// ease the settled offset toward the target offset
if (settledOffset != offset && !tracking) {
// Fixed point with four fractional bits: each step moves a quarter of the gap and keeps the
// remainder in velocity; a gap of 30 with no carry gives delta 120, a step of 7 and a carry of 8.
delta = (offset - settledOffset) << 2;
velocity += delta;
settledOffset += velocity >> 4;
velocity &= 0xF;

}

}
}
