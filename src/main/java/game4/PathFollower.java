/*
 * Moves a scripted actor through the objects listed in grid, one object at a time. Each step
 * places the actor 32 units left of the next object, sends that object a SkillEffect and shows
 * damage text from route. findNextStep removes each object from grid as it is chosen and sets
 * parent and layer from it. update performs the move once waitTicks has run down. When grid is
 * empty, the actor is put back at its starting position, onReach is triggered and the follower
 * finishes.
 */
package game4;

public final class PathFollower
  extends Sprite2
{
  public ScriptedActor actor;
  /**
   * -1 means no step is pending; findNextStep then takes the next object from grid.
   */
  public int nextX = -1;
  public int nextY = -1;
  public int waitTicks;
  public int stepIndex;
  public int[] homePos;
  public ObjectList grid;
  
  public PathFollower(ObjectList paramObjectList, ScriptedActor paramScriptedActor, int[] paramArrayOfInt)
  {
    this.grid = paramObjectList;
    this.actor = paramScriptedActor;
    this.route = paramArrayOfInt;
    this.homePos = new int[] { paramScriptedActor.posX, paramScriptedActor.posY };
    this.stepIndex = 0;
  }
  
  public final void update()
  {
    if (this.actor == null)
    {
      markFinished();
      return;
    }
    this.waitTicks -= 1;
    int[] arrayOfInt;
    if (((arrayOfInt = findNextStep())[0] == -100) && (arrayOfInt[1] == -100))
    {
      // no step left: put the actor back where it started
      if (this.waitTicks <= 0)
      {
        // Runs only once waitTicks has also run out, so the return home comes 5 ticks after the
        // last move. lastX and lastY are set too, so they match the restored position.
        this.actor.flag = 0;
        this.actor.posX = ((short)this.homePos[0]);
        this.actor.posY = ((short)this.homePos[1]);
        this.actor.lastX = ((GameObject)this.actor).posX;
        this.actor.lastY = ((GameObject)this.actor).posY;
        if (this.actor.onReach != null) {
          this.actor.onReach.trigger();
        }
        markFinished();
      }
      return;
    }
    this.nextX = arrayOfInt[0];
    this.nextY = arrayOfInt[1];
    // The actor jumps when either coordinate differs and the 5-tick wait has run out, so moves
    // are at least 5 ticks apart.
    if (((this.actor.posX != this.nextX) || (this.actor.posY != this.nextY)) && (this.waitTicks <= 0))
    {
      this.actor.posX = ((short)this.nextX);
      this.actor.posY = ((short)this.nextY);
      this.nextX = -1;
      this.nextY = -1;
      this.waitTicks = 5;
      if (this.parent != null)
      {
        SkillEffect localSkillEffect;
        (localSkillEffect = new SkillEffect(230, this.x, this.y, 0L)).posX = ((GameObject)this.parent).posX;
        localSkillEffect.posY = ((GameObject)this.parent).posY;
        this.parent.sendEvent(localSkillEffect, ((GameObject)this.parent).posX, ((GameObject)this.parent).posY);
        if (this.layer == 0) {
          this.visible = true;
        }
        showDamageTextColored(this.layer, 0, ((GameObject)this.parent).posX, ((GameObject)this.parent).posY, ((GameObject)this.parent).posX > this.nextX ? -1 : 1);
      }
    }
  }
  
  private int[] findNextStep()
  {
    int i = this.grid.size();
    // (-100, -100) is the end-of-route result that update tests for.
    int[] arrayOfInt = { -100, -100 };
    if ((this.nextX != -1) && (this.nextY != -1)) {
      return new int[] { this.nextX, this.nextY };
    }
    if (i <= 0) {
      return arrayOfInt;
    }
    for (int j = 0; j < i; j++)
    {
      GameObject localGameObject;
      if ((localGameObject = (GameObject)this.grid.get(j)) != null)
      {
        arrayOfInt[0] = (localGameObject.posX - 32);
        arrayOfInt[1] = localGameObject.posY;
        this.parent = localGameObject;
        // route[stepIndex] becomes the shown damage only while stepIndex is in range; past the
        // end, layer keeps its last value.
        if (this.stepIndex <= this.route.length - 1) {
          this.layer = this.route[this.stepIndex];
        }
        this.stepIndex += 1;
        new StringBuffer().append("Index Dame>> : ").append(this.stepIndex).toString();
        this.grid.removeAt(j);
        // Choosing an object resets the wait, so the move comes five updates later. Together with
        // the wait set after each move, moves end up six updates apart.
        this.waitTicks = 5;
        return arrayOfInt;
      }
      // Null entries are removed and still counted in stepIndex, so route values stay aligned with
      // the original grid positions; j and i are decremented because removal shifts the later
      // entries down.
      this.grid.removeAt(j);
      j--;
      i--;
      this.stepIndex += 1;
    }
    return arrayOfInt;
  }
}
