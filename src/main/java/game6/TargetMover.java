/*
 * Hops an EffectTrigger from actor to actor taken off a queue, dealing damage at each.
 * findNextStep takes the first non-null actor, makes it the target, picks its damage from params
 * by pathIndex and parks the destination (32 pixels left of the actor) in x1/y1; update moves the
 * trigger there once waitTicks reaches 0 and delivers a SkillEffect 230 to the target. When no
 * actor remains, it waits out the last delay, puts the trigger back at startPos, ends its child
 * and itself.
 */
package game6;

final public class TargetMover extends Sprite2
{
    public int waitTicks ;
    public int[] startPos;
    public int pathIndex;
    public ObjectList queue = null;
    public EffectTrigger trigger;
    public int y1 = -1;
    public int x1 = -1;

    public TargetMover(ObjectList queue, EffectTrigger posObject, int[] path)
    {
        this.queue = queue;
        trigger = posObject;
        params = path;
        startPos = new int[]{ trigger.posX, trigger.posY};
        pathIndex = 0;
    }

    public final void update()
    {

        if (trigger == null)
        {
            end();
            return;
        }
        // Worked timing: a pick sets waitTicks to 5 and the move happens five updates later, so
        // each hop takes six updates.
        waitTicks--;

        int[] newPos = findNextStep();

        if (newPos[0] == -100 && newPos[1] == -100)
        {
            if (waitTicks <= 0)
            {
                 ((Creature)trigger).targeted = 0;
                trigger.posX = (short) startPos[0];
                trigger.posY=(short) startPos[1];
                trigger.homeX=trigger.posX;
                trigger.homeY=trigger.posY;
                if ( trigger.child != null)
                    trigger.child.end();
                end();
            }
            return;
        }

        x1 = newPos[0];
        y1 = newPos[1];

        // Moves once the wait has elapsed. Until then x1/y1 stay set and findNextStep hands back
        // the same spot next tick.
        if (waitTicks <= 0)
        {
            trigger.posX = (short) x1;
            trigger.posY = (short) y1;
            x1 = -1;
            y1 = -1;
            waitTicks = 5;
            if (target != null)
            {
                SkillEffect effect = new SkillEffect(230, x, y, 0L);
                effect.posX = target.posX;
                effect.posY = target.posY;
                target.onEvent(effect, target.posX, target.posY);
                if(damage==0){
                removed = true;
                }
                // x1 was reset to -1 just above, so the direction is -1 for any non-negative
                // target.posX.
                Sprite2.showDamageStyled(damage, 0, target.posX, target.posY, target.posX > x1 ? -1 : 1);
            }
        }
    }

    private int[] findNextStep()
    {   
        int size = queue.size();
        int[] pos = new int[]{-100, -100};

        if (x1 != -1 && y1 != -1)
        {
            pos = new int[]{x1,y1};
            return pos;
        }
        if (size <= 0)
            return pos;
        int i = 0;
        Actor actor = null;
        for (i = 0; i < size; i++)
        {   
            actor = (Actor)queue.get(i);
            if (actor!= null)
                break;
            queue.removeAt(i);
            pathIndex++;
            // Stepping i and size back keeps the loop on the element that slid into the removed
            // slot, and pathIndex still counts the skipped entry so damage stays aligned with
            // params.
            i--;
            size--;
        }
        if (actor == null)
            return pos;
        pos = new int[]{((Actor)actor).posX - 32, ((Actor)actor).posY};//posicion final en x e y
        target = actor;
        if (pathIndex <= params.length - 1)
            damage = params[pathIndex];
        pathIndex++;
        String dame_seccion = "Index Dame>> : " + pathIndex;
        queue.removeAt(i);
        waitTicks = 5;
        return pos;
    }

}
