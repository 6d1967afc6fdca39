/*
 * Steps a mover through the objects in world one by one: each popped object becomes sourceUnit,
 * and after five updates the mover jumps 32 units left of it, an event is sent to it and the
 * damage from offsets is shown. When world is empty and the wait runs out, the mover goes back to
 * its starting spot, its home is updated, its callback runs and the controller ends.
 */
package game7;

public final class MoveController extends FloatingText {
 public ObjectList world;
 public int targetX = -1;

 public int targetY = -1;

 public int stepIndex;

 public int[] startPos;

 public TimedQuest mover;

 public int waitTicks;

 public MoveController(ObjectList world, TimedQuest mover, int[] offsets) {
  this.world = world;
  this.mover = mover;
  this.offsets = offsets;
  startPos = new int[]{mover.posX, mover.posY};
  stepIndex = 0;
 }

 public final void update() {
  if (mover == null) {this.markDone();
   return;
  }

  waitTicks--;
  int[] target;
  // A target exists unless both coordinates are -100.
  if ((target = nextTarget())[0] != -100 || target[1] != -100) {
   targetX = target[0];
   targetY = target[1];
   if (waitTicks <= 0) {
    ((GameObject)mover).posX = (short)targetX;
    ((GameObject)mover).posY = (short)targetY;
    targetX = -1;
    targetY = -1;
    // Five-update pause before the next jump; nextTarget also resets it when it pops an object.
    waitTicks = 5;
    if (sourceUnit != null) {
     SkillEffect effect = new SkillEffect(230, posX5, posY4, 0L);
     effect.posX = ((GameObject)sourceUnit).posX;
     effect.posY = ((GameObject)sourceUnit).posY;
     sourceUnit.sendEvent(effect, ((GameObject)sourceUnit).posX, ((GameObject)sourceUnit).posY);
     // Sets ended when this step's value is zero.
     if (value == 0) {
      ended = true;
     }

     showDamageColored(value, 0, ((GameObject)sourceUnit).posX, ((GameObject)sourceUnit).posY, ((GameObject)sourceUnit).posX > targetX ? -1 : 1);
    }
   }
  } else if (waitTicks <= 0) {
   ((Unit)mover).stance = 0;
   ((GameObject)mover).posX = (short)startPos[0];
   ((GameObject)mover).posY = (short)startPos[1];
   mover.homeX = ((GameObject)mover).posX;
   mover.homeY = ((GameObject)mover).posY;
   if (mover.callback != null) {
    mover.callback.run();
   }

   markDone();
  }
 }

 // {-100, -100} means that no target is left
 private int[] nextTarget() {
  int count = this.world.size();
  // A pending target is returned again until the jump clears it.
  if (this.targetX != -1 && this.targetY != -1) {
   return new int[]{this.targetX, this.targetY};
  } else if (count <= 0) {
   return new int[]{-100, -100};
  } else {
   int i = 0;

   GameObject candidate;
   while (i < count) {
    if ((candidate = (GameObject)this.world.get(i)) != null) {
     int[] next = new int[]{candidate.posX - 32, candidate.posY};
     sourceUnit = candidate;
     // A stepIndex past the end of offsets keeps the previous value.
     if (stepIndex <= offsets.length - 1) {
      value = offsets[stepIndex];
     }

     ++stepIndex;
     (new StringBuffer("Index Dame>> : ")).append(stepIndex).toString();
     this.world.removeAt(i);
     this.waitTicks = 5;
     return next;
    }

    this.world.removeAt(i);
    stepIndex++;
    ++i;
   }

   return new int[]{-100, -100};
  }
 }
}
