/*
 * Plays one skill's effect for an actor against a private copy of its targets, and the kind byte
 * chooses the behaviour. A constructor copies the targets and calls init. For kinds 1, 7-9 and
 * 11-18, init fires its spawned effects at once and sets finished. For kinds 0, 2, 3, 4, 5 and 10,
 * it sets up the state that advance then steps once per update call. Kinds 0, 2 and 3 drive
 * posX2/posY2 toward owner (kinds 0 and 2 move the actor too) and take the next target from the
 * front of the list on arrival; paint draws kinds 0, 3, 4 and 10. The static tables built by
 * cinitclone are released by clears.
 */
package game3;

public final class SkillEffect2 extends DamageText {

    /**
     * dx and dy hold the vector from the effect position to the current aim point, recomputed on
     * every movement step.
     */
    private int dx;
    private int dy;
    private Actor actor;
    private int angle;
    private int speed;
    private int offsetY;
    private int frameDelay;
    /**
     * Kind 5 grows radius from 0 by a halving speed and passes it to each remaining target's
     * onTimer.
     */
    private int radius;
    /**
     * Row of the animId sprite strip that paint cuts out; kinds 0 and 3 cycle it through 0-3 and
     * kind 4 through 0-1.
     */
    private int frame;
    /**
     * Kind 4 counts down from 10 after landing; kind 5 counts ticks of delay before its drop
     * starts.
     */
    private int counter;
    /**
     * Kind 0 keeps this list parallel to points: index k of both describes the same stop, and both
     * are popped from the front together.
     */
    private ObjectList targets;
    private short animId;
    private byte kind3;
    /**
     * Kind 0 sets this to the target count before duplicates are added, so no more damage numbers
     * appear than there were targets.
     */
    private byte remaining;
    /**
     * Kind 10 passes this to drawRegion right after the source rectangle; it cycles through
     * animOffsets while the sprite rises and is 0 while it falls.
     */
    private int outX;
    /**
     * Index into animOffsets, wrapped back to 0 past the last entry.
     */
    private int animTableRef;
    private ObjectList points = new ObjectList();
    /**
     * Position of the stop kind 0 is heading for; null means no stop is left.
     */
    private Actor2 path;

    /**
     * dxTable and dyTable are indexed by actor.state 0-3 and give kind 1's offset from the
     * effect's start position.
     */
    private static byte[] dxTable;
    private static byte[] dyTable;
    /**
     * Indexed by the burst number 0-3 in kind 1 and added on top of the per-state offset.
     */
    private static byte[] animDxTable;
    private static byte[] animDyTable;
    /**
     * angleTable[state][burst] is the angle handed to each kind 1 spell effect.
     */
    private static short angleTable[][];

    /**
     * Kind 0's sprite emitter: advance steps it backward each tick and paint draws it.
     */
    private SkillEffect emitter;
    /**
     * Kind 10 copies these values into outX in turn as its sprite rises.
     */
    private int[] animOffsets;
    /**
     * Next slot of frames to use as a kind 0 damage amount; wraps to 0 after the last slot.
     */
    public int pathIndex;
    /**
     * Horizontal shifts kind 0 applies to a lone target as it duplicates it.
     */
    private int[] jitter;
    private int x;
    private int y;
    /**
     * Kind 2's wait, in ticks, after switching to a new target before it strikes again.
     */
    private int switchDelay;
    /**
     * Actor position saved by kind 0 and restored when the run ends.
     */
    private int startX;
    private int startY;
    /**
     * Kind 0 counts arrivals in hits and ends the run once hits exceeds totalHits, the number of
     * stops after the first.
     */
    private int hits;
    private int totalHits;

    /**
     * Kind 2 sets this when it takes its last target, switching from airborne strikes to the dive.
     */
    private boolean active;
    /**
     * Set when kind 4 starts falling or kind 5 starts its drop; nothing here resets it.
     */
    private boolean fadingOut;
    /**
     * Kind 4 sets this at its first landing, so effect 59 plays once.
     */
    private boolean finished4;

    static  {
        // Runs once when the class loads, filling the static tables before any kind 1 effect reads
        // them.
        Static.regClass(64);
        cinitclone();
    }

    /**
     * Rebuilds the static tables; after clears, this has to run again before a kind 1 effect is
     * created, because kind 1 indexes them in init.
     */
    public static void cinitclone()
    {
        dxTable = new byte[] { -2, 2, -8, 8};
        dyTable = new byte[] { -10, -30, -10, -10};
        animDxTable = new byte[] {  0, 20, 20, 0, 0, 20, 20, 20, 20};
        animDyTable = new byte[] {  0,  0,  0, 20, 20,  20, 20, 20, 20};
        angleTable = new short[][] {
                                    {90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225, 225},
                                    {270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45, 45},
                                    {180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315, 315},
                                    {0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225, 225}
        };
    }

    /**
     * Copies the target references into a new list, so init and advance can remove and duplicate
     * entries without changing the caller's list.
     */
    public SkillEffect2(Actor actor1, ObjectList targetList, byte kind) {
        animOffsets = new int[] { 0, 5, 3, 6};
        jitter = new int[] { -10, 0, 10, 0};

        posX2 = actor1.posX;
        posY2 = actor1.posY;
        actor = actor1;
        targets = new ObjectList();

        for (int i = 0; i < targetList.size(); i++)
        {
                targets.add((GameObject) targetList.get(i));
        }

         kind3 = kind;
         init();
    }

    /**
     * Works like the other constructor, but also stores outList in frames; kind 0 takes each
     * arrival's damage amount from it in order and wraps round.
     */
    public SkillEffect2(Actor actor, ObjectList targetList, byte kind, int[] outList) {
        this.animOffsets = new int[] { 0, 5, 3, 6};
        this.jitter = new int[] { -10, 0, 10, 0};

        this.posX2 = actor.posX;
        this.posY2 = actor.posY;
        this.actor = actor;
        this.targets = new ObjectList();

        for (int i = 0; i < targetList.size(); i++)
        {
                targets.add((GameObject) targetList.get(i));
        }

         this.kind3 = kind;
         this.frames = outList;
         init();
    }

    /**
     * Sets up the chosen kind. The instant kinds do all their work here and set finished, so
     * advance does nothing for them.
     */
    private void init()
    {
            switch (kind3) {
                case 0 : {
                            // Kind 0 does not start while the actor is busy; otherwise it claims
                            // the actor by clearing ready until the run ends.
                            if(!actor.ready)
                            {
                                finished = true;
                                return;
                            }

                            remaining = (byte) targets.size();
                            startX = ((GameObject) actor).posX;
                            startY = ((GameObject) actor).posY;
                            emitter = new SkillEffect(127);
                            animId = 25;
                            speed = 25;
                            actor.ready = false;

                            // a single target is hit several times with a small horizontal jitter
                            GameObject single;
                            if(targets.size() == 1 && (single = (GameObject) targets.get(0)) != null)
                            {
                                    // The same object is added four more times, so it is struck
                                    // five times; the shifts add up to zero and leave its posX
                                    // where it started.
                                    for (int i = 0; i < 4; i++) {
                                            single.posX += jitter[i];
                                            targets.add(single);
                                    }
                            }

                            // With two targets the list becomes A, B, B, A, so the path goes out
                            // and back.
                            if(targets.size() == 2)
                            {
                                GameObject first = ((GameObject) targets.get(0));
                                GameObject second = ((GameObject) targets.get(1));

                                if(first != null && second != null)
                                {
                                        targets.add(second);
                                        targets.add(first);
                                }
                            }

                            GameObject head;
                            // The first entry becomes the first stop and owner and is removed;
                            // each later non-null entry gets a matching point. Two targets give
                            // remaining 2, first stop A and points B, B, A, so totalHits is 3.
                            if((head = (GameObject) targets.get(0)) != null)
                            {
                                    path = new Actor2(head.posX, head.posY);
                                    x = path.x;
                                    y = path.y;
                                    owner = head;
                                    targets.remove(head);
                            }

                            for (int i = 0; i < targets.size(); i++)
                            {
                                    GameObject obj;
                                    if((obj = (GameObject) targets.get(i)) != null)
                                    {
                                            Actor2 actor2 = new Actor2(obj.posX, obj.posY);
                                            points.add(actor2);
                                    }
                            }

                            totalHits = points.size();
                            return;
                        }

                case 1 : {
                            for (int j = 0; j < targets.size(); j++)
                            {
                                GameObject obj = (GameObject) targets.get(j);
                                for (int i = 0; i < 4; i++) {
                                    GameScreen.addSpellEffect(15, actor, obj, posX2 + dxTable[actor.state] + animDxTable[i], posY2 + dyTable[actor.state] + animDyTable[i], 0, (byte) 0, angleTable[actor.state][i]);
                                }
                            }
                            finished = true;
                            return;
                        }

                case 2 : {
                            // Kind 2 aims at the selected unit if it is among the targets,
                            // otherwise at the first target. A selected unit missing from the list
                            // leaves owner null, and the effect ends below.
                            if(MainCanvas.gameScreen.selectedUnit != null)
                            {
                                for (int i = 0; i < targets.size(); i++)
                                {
                                        GameObject obj;
                                        if((obj = (GameObject) targets.get(i)) != null && obj.equals(MainCanvas.gameScreen.selectedUnit))
                                        {
                                                owner = obj;
                                                x = ((GameObject) owner).posX;
                                                y = ((GameObject) owner).posY;
                                                targets.remove(obj);
                                                break;
                                        }
                                }
                            } else
                            {
                                GameObject obj;
                                if((obj = (GameObject) targets.get(0)) != null)
                                {
                                        owner = obj;
                                        x = ((GameObject) owner).posX;
                                        y = ((GameObject) owner).posY;
                                        targets.remove(obj);
                                }
                            }

                            if(owner != null)
                            {
                                    // the actor jumps beside the first target and rises into the air
                                    ((GameObject) actor).posY = ((GameObject) owner).posY;
                                    ((GameObject) actor).posX = (short) (((GameObject) actor).posX + (((GameObject) owner).posX > ((GameObject) actor).posX ? -80 : 80));
                                    // State is read from the moved position: an actor at 100 with
                                    // an owner at 300 moves to 20 and gets state 3, since 300 >
                                    // 20.
                                    actor.state = ((GameObject) owner).posX > ((GameObject) actor).posX ? (short) 3 : (short) 2;
                                    actor.onTimer(60);
                                    speed = 20;
                                    return;
                            }

                            finished = true;
                            return;
                        }

                case 3 : {
                            animId = 18;
                            speed = 20;
                            // If a unit is selected but is not among the targets, init finishes
                            // the effect with owner still null.
                            if(MainCanvas.gameScreen.selectedUnit != null)
                            {
                                for (int i = 0; i < targets.size(); i++) {
                                        GameObject obj;
                                        if((obj = (GameObject) targets.get(i)) != null && obj.equals(MainCanvas.gameScreen.selectedUnit))
                                        {
                                                owner = obj;
                                                x = ((GameObject) owner).posX;
                                                y = ((GameObject) owner).posY;
                                                targets.remove(obj);
                                                return;
                                        }
                                }
                                finished = true;
                                return;
                            }

                            GameObject obj;
                            // With no unit selected, kind 3 starts from the first target; if that
                            // entry is null, nothing is set up.
                            if((obj = (GameObject) targets.get(0)) != null)
                            {
                                    owner = obj;
                                    x = ((GameObject) owner).posX;
                                    y = ((GameObject) owner).posY;
                                    targets.remove(obj);
                                    return;
                            }
                            break;
                        }

                case 4 : {
                            // Kind 4 claims the actor and leaves speed at its default 0, so the
                            // first rise step adds nothing.
                            actor.ready = false;
                            counter = 10;
                            animId = 47;
                            return;
                        }

                case 5 : {
                            // Kind 5 picks owner like kind 2 and removes it from targets, so the
                            // lift and links in advance act on the other targets.
                            if(MainCanvas.gameScreen.selectedUnit != null)
                            {
                                for (int i = 0; i < targets.size(); i++)
                                {
                                        GameObject obj;
                                        if((obj = (GameObject) targets.get(i)) != null && obj.equals(MainCanvas.gameScreen.selectedUnit))
                                        {
                                                owner = obj;
                                                targets.remove(obj);
                                                break;
                                        }
                                }
                            } else
                            {
                                GameObject obj;
                                if((obj = (GameObject) targets.get(0)) != null)
                                {
                                        owner = obj;
                                        x = ((GameObject) owner).posX;
                                        y = ((GameObject) owner).posY;
                                        targets.remove(obj);
                                }
                            }

                            // With speed 40 halving each tick, radius goes 40, 60, 70, 75, 77, 78
                            // before speed reaches 0.
                            actor.state = MathUtil.direction(actor, owner);
                            speed = 40;
                            radius = 0;
                            frameDelay = 10;
                            counter = 3;
                            return;
                        }

                case 6 :
                            return;

                case 7 : {
                            // Kind 7 queues one link from the actor to each non-null target and
                            // ends at once.
                            for (int i = 0; i < targets.size(); i++) {
                                    GameObject obj;
                                    if((obj = (GameObject) targets.get(i)) != null)
                                    {
                                            GameScreen.queueLink(((GameObject) actor).posX, ((GameObject) actor).posY, obj.posX, obj.posY, actor, obj);
                                    }
                            }

                            finished = true;
                            return;
                        }

                case 8 : {
                            // Kind 8 queues each target's death and attaches it to the actor, then
                            // plays effect 33 once at the actor.
                            for (int i = 0; i < targets.size(); i++) {
                                    GameObject obj;
                                    if((obj = (GameObject) targets.get(i)) != null)
                                    {
                                            GameScreen.queueDeath(obj);
                                            obj.onAttach(actor);
                                    }
                            }

                            EffectList.addEffectBack(33, ((GameObject) actor).posX, ((GameObject) actor).posY);
                            finished = true;
                            return;
                        }

                case 9 : {
                            // Kind 9 plays effect 55 on each target and attaches it to the actor;
                            // the actor moves onto the last target when that last entry is
                            // non-null.
                            for (int i = 0; i < targets.size(); i++)
                            {
                                    GameObject obj;
                                    if((obj = (GameObject) targets.get(i)) != null)
                                    {
                                            EffectList.addEffectBackTargeted(55, obj.posX, obj.posY, actor);
                                            obj.onAttach(actor);
                                            // the actor ends up on the last target
                                            if (i == targets.size() - 1)
                                            {
                                                ((GameObject) actor).posX = obj.posX;
                                                ((GameObject) actor).posY = obj.posY;
                                            }
                                    }
                            }
                            actor.ready = false;
                            finished = true;
                            return;
                        }

                case 10 : {
                            animId = 34;
                            int i1 = 38;

                            // An even random result puts the sprite 38 pixels left of the actor;
                            // otherwise it sits 38 pixels to the right.
                            if(MathUtil3.random(0, 10) % 2 == 0)
                                i1 = -38;

                            posX2 = ((GameObject) actor).posX + i1;
                            posY2 = ((GameObject) actor).posY;
                            // advance adds offsetY to posY2 each tick, so starting at -15 makes
                            // the sprite rise before it falls.
                            offsetY = -15;
                            frameDelay = 0;
                            return;
                        }

                case 11 : {
                            // Kinds 11 to 17 each call spawnAt on every non-null target with a
                            // per-kind id; kind 16 also passes a first offset of -96.
                            for (int i = 0; i < targets.size(); i++)
                            {
                                GameObject obj;
                                if((obj = (GameObject) targets.get(i)) != null) {
                                        obj.spawnAt(9, 0, 0);
                                }
                            }

                            finished = true;
                            return;
                        }

                case 12 : {
                            for (int i = 0; i < targets.size(); i++)
                            {
                                GameObject obj;
                                if((obj = (GameObject) targets.get(i)) != null) {
                                        GameScreen.addArcEffect(((GameObject) actor).posX, ((GameObject) actor).posY, actor, obj, 0, 80, 81, 82, 53, 0, 20);
                                }
                            }

                            finished = true;
                            return;
                        }

                case 13 : {
                            for (int i = 0; i < targets.size(); i++)
                            {
                                GameObject obj;
                                if((obj = (GameObject) targets.get(i)) != null) {
                                        obj.spawnAt(76, 0, 0);
                                }
                            }

                            finished = true;
                            return;
                        }

                case 14 : {
                            for (int i = 0; i < targets.size(); i++)
                            {
                                GameObject obj;
                                if((obj = (GameObject) targets.get(i)) != null) {
                                        obj.spawnAt(11, 0, 0);
                                }
                            }

                            finished = true;
                            return;
                        }

                case 15 : {
                            for (int i = 0; i < targets.size(); i++)
                            {
                                GameObject obj;
                                if((obj = (GameObject) targets.get(i)) != null) {
                                        obj.spawnAt(53, 0, 0);
                                }
                            }

                            finished = true;
                            return;
                        }

                case 16 : {
                            for (int i = 0; i < targets.size(); i++)
                            {
                                GameObject obj;
                                if((obj = (GameObject) targets.get(i)) != null) {
                                        obj.spawnAt(13, -96, 0);
                                }
                            }

                            finished = true;
                            return;
                        }

                case 17 : {
                            for (int i = 0; i < targets.size(); i++)
                            {
                                GameObject obj;
                                if((obj = (GameObject) targets.get(i)) != null) {
                                        obj.spawnAt(12, 0, 0);
                                }
                            }

                            finished = true;
                            return;
                        }

                case 18 : {
                            for (int i = 0; i < targets.size(); i++)
                            {
                                GameObject obj;
                                if((obj = (GameObject) targets.get(i)) != null) {
                                        // Kind 18 starts a beam 200 pixels left of each target, at
                                        // the target's height.
                                        MainCanvas.gameScreen.addBeam(obj.posX - 200, obj.posY, obj, 0, 20, 0, 73);
                                }
                            }

                            finished = true;
                            break;
                        }

                default:
                            break;
            }
    }


    /**
     * Draws kinds 0, 3, 4 and 10 and nothing for the rest. Any Exception is caught and printed
     * with the kind and the emitter's actionType, so it does not propagate out of paint.
     */
    public final void paint(ScaledGraphics g) {
        int src_x_, src_y_, src_w_, src_h_;
        try {
            switch (kind3) {
                case 0 : {
                           if(emitter != null)
                           {
                               emitter.drawSpriteAlt(g, posX2, posY2);
                               return;
                           }
                    } break;

                case 3 : {
                              if(SpriteSheet.getImage(animId) != null) {
                                src_x_ = 0;
                                // Frames are stacked vertically, so with a strip height of 24,
                                // frame 2 is cut from y 48.
                                src_y_ = frame * (SpriteSheet.getHeight(animId));
                                src_w_ = SpriteSheet.getWidth(animId);
                                src_h_ = SpriteSheet.getHeight(animId);
                                g.drawRegion(SpriteSheet.getImage(animId), src_x_, src_y_,  src_w_, src_h_, 0, posX2,  posY2,  3);
                                return;
                              }
                    } break;

                case 4 : {
                            // Kind 4 draws only while the actor is airborne, raised by its
                            // yOffset.
                            if(actor.yOffset > 0 && SpriteSheet.getImage(animId) != null) {
                                src_x_ = 0;
                                src_y_ = frame * (SpriteSheet.getHeight(animId));
                                src_w_ = SpriteSheet.getWidth(animId);
                                src_h_ = SpriteSheet.getHeight(animId);
                                g.drawRegion(SpriteSheet.getImage(animId), src_x_, src_y_,  src_w_, src_h_, 0, posX2, posY2 - actor.yOffset,  3);
                                return;
                            }
                    } break;

                case 10 : {
                         if(SpriteSheet.getImage(animId) != null) {
                            src_x_ = 0;
                            src_y_ = frame * (SpriteSheet.getHeight(animId));
                            src_w_ = SpriteSheet.getWidth(animId);
                            src_h_ = SpriteSheet.getHeight(animId);
                            // outX fills the argument slot that FrameSprite fills with its
                            // animation value.
                            g.drawRegion(SpriteSheet.getImage(animId), src_x_, src_y_,  src_w_, src_h_, outX, posX2, posY2,  3);
                            return;
                          }
                    } break;

                default :
                    return;
            }

       } catch(Exception e)
       {
               System.out.println("LOI SKILL new_effect_skill: " + kind3 + " >> " + ((emitter != null) ? (int) emitter.actionType : 0));
               e.printStackTrace();
       }
    }


    /**
     * Advances the current kind by one tick. Once finished is set it returns at once, so instant
     * kinds and ended runs do nothing here.
     */
    private void advance() {

        if(finished)
            return;

        switch (kind3) {
            case 0 : {
                        // A null path at entry ends the run and puts the actor back where it
                        // started, but the rest of the tick still runs.
                        if(emitter != null)
                            emitter.stepBackward();

                        if(path == null)
                        {
                                finished = true;
                                ((GameObject) actor).posX = (short) startX;
                                ((GameObject) actor).posY = (short) startY;
                                ((Unit) actor).direction = 0;
                                actor.ready = true;
                        }

                        frame++;

                        if(frame > 3)
                            frame = 0;

                        if(path != null)
                        {
                                x = path.x;
                                y = path.y;
                                // move one step toward the current target, carrying the actor along
                                dx = (short) (x - posX2);
                                dy = (short) (y - 5 - posY2);
                                angle = (short) MathUtil.angle(dx, dy);
                                // At speed 25, a cos value of 512 gives (25 * 512) >> 10 = 12
                                // pixels. The aim point is 5 pixels above y, but arrival is tested
                                // against y itself.
                                short stepX = (short) (speed * (MathUtil.cos(angle)) >> 10);
                                short stepY = (short) (speed * (MathUtil.sin(angle)) >> 10);
                                // The actor is moved by the same step, so it travels with the
                                // effect.
                                posX2 += stepX;
                                posY2 += stepY;
                                ((GameObject) actor).posX += stepX;
                                ((GameObject) actor).posY += stepY;
                                short distX = (short) Math.abs(posX2 - x);
                                short distY = (short) Math.abs(posY2 - y);
                                boolean reachedX = false;
                                boolean reachedY = false;

                                // An axis counts as reached once the remaining distance is within
                                // one step, and it then snaps to the target. An arrival needs both
                                // axes reached in the same tick.
                                if (distX <= Math.abs(stepX))
                                {
                                        posX2 = (short) x;
                                        reachedX = true;
                                }

                                if (distY <= Math.abs(stepY))
                                {
                                        posY2 = (short) y;
                                        reachedY = true;
                                }

                                if(reachedX && reachedY)
                                {
                                        hits++;
                                        posX2 = x;
                                        posY2 = y;

                                        if(frames != null && frames.length > 0)
                                        {
                                                // With frames {30, 40}, the first arrival uses 30,
                                                // the second 40, and the third wraps back to 30.
                                                amount = frames[pathIndex];
                                                pathIndex++;

                                                if(pathIndex > frames.length - 1) {
                                                    pathIndex = 0;
                                                }
                                        }

                                        EffectList.addEffectBack(59, x, y);

                                        // An owner with no energy left is removed through
                                        // Unit.removeUnit with the actor's level; otherwise
                                        // onCollide is called with the inherited target.
                                        if(owner.getEnergy() <= 0) {
                                            Unit.removeUnit(owner, actor.level);
                                        }
                                        else {
                                            owner.onCollide(target);
                                        }

                                        // Numbers stop once remaining hits 0, so the five stops on
                                        // a lone target show one number; an amount of 0 also sets
                                        // finished3.
                                        if(remaining > 0) {
                                            if(amount == 0)
                                                finished3 = true;

                                            DamageText.showDamage(amount, 0, x, y - 10);
                                            remaining--;
                                        }

                                        // The next target and its point come off the front of both
                                        // lists together, so they stay paired; with none left, the
                                        // run ends and the actor returns to its start.
                                        if(targets.size() > 0)
                                        {
                                               path = null;
                                               owner = null;
                                               owner = (GameObject) targets.get(0);
                                               path = (Actor2) points.get(0);

                                               if(path != null)
                                               {
                                                       x = path.x;
                                                       y = path.y;
                                               }

                                               targets.removeAt(0);
                                               points.removeAt(0);

                                        } else {
                                               finished = true;
                                               ((GameObject) actor).posX = (short) startX;
                                               ((GameObject) actor).posY = (short) startY;
                                               ((Unit) actor).direction = 0;
                                               owner = null;
                                               path = null;
                                               actor.ready = true;
                                               points = null;
                                               targets = null;
                                        }
                                }
                        }

                        // More arrivals than stops after the first also ends the run and restores
                        // the actor.
                        if(hits > totalHits)
                        {
                                finished = true;
                                ((GameObject) actor).posX = (short) startX;
                                ((GameObject) actor).posY = (short) startY;
                                ((Unit) actor).direction = 0;
                                owner = null;
                                path = null;
                                actor.ready = true;
                                points = null;
                                targets = null;
                                return;
                        }

                    } break;

            case 1 :
                        return;

            case 2 : {
                        // Kind 2 ends at once when it has no owner and puts the actor back on the
                        // ground.
                        if (owner == null)
                        {
                            actor.yOffset = 0;
                            finished = true;
                            return;
                        }

                        if(switchDelay > 0)
                            switchDelay--;

                        // while airborne the actor strikes each target in turn
                        if (actor.yOffset > 0 && switchDelay <= 0 && !active)
                        {
                            // On the first strike the direction becomes 7 and phase is reset.
                            // While phase is 0 an event is queued each tick, and when phase is 2
                            // the strike lands.
                            if(((Unit) actor).direction != 7)
                            {
                                ((Unit) actor).direction = 7;
                                actor.phase = 0;
                            }

                            if(actor.phase == 0)
                            {
                                GameScreen.queueEvent(actor.state, actor.eventData, actor);
                            }

                            if (actor.phase == 2)
                            {
                                // The chain effect starts 40 pixels above the actor plus its
                                // current height.
                                GameScreen.addChainEffect(0, actor, owner, ((GameObject) actor).posX, ((GameObject) actor).posY - 40 - actor.yOffset, 0, (byte) 0, 18);
                                actor.phase = 0;

                                // Only one of the two checks runs per strike. With two targets
                                // left, the first takes one, and the next strike takes the last
                                // and starts the dive.
                                if(targets.size() > 1)
                                {
                                    owner = null;
                                    owner = (GameObject) targets.get(0);
                                    x = ((GameObject) owner).posX;
                                    y = ((GameObject) owner).posY;
                                    targets.removeAt(0);
                                    // The actor waits five ticks before striking the new target.
                                    switchDelay = 5;
                                }
                                else if(targets.size() <= 1)
                                {
                                    owner = null;
                                    owner = (GameObject) targets.get(0);
                                    // If the last entry is null, owner becomes null and the next
                                    // tick ends the effect.
                                    if(owner != null)
                                    {
                                        x = ((GameObject) owner).posX;
                                        y = ((GameObject) owner).posY;
                                        targets.removeAt(0);
                                        active = true;
                                    }
                                }
                            }
                        }

                        // final dive onto the last target
                        if(active && owner != null) {

                                x = ((GameObject) owner).posX;
                                y = ((GameObject) owner).posY;
                                dx = (short) (x - posX2);
                                dy = (short) (y - 5 - posY2);
                                angle = (short) MathUtil.angle(dx, dy);
                                short stepX = (short) (speed * (MathUtil.cos(angle)) >> 10);
                                short stepY = (short) (speed * (MathUtil.sin(angle)) >> 10);
                                ((GameObject) actor).posX += stepX;
                                ((GameObject) actor).posY += stepY;
                                posX2 += stepX;
                                posY2 += stepY;

                                if (actor.yOffset > 0)
                                {
                                    // Height falls by the size of the vertical step and is clamped
                                    // at 0, so the actor comes down as it closes in.
                                    actor.yOffset -= MathUtil2.abs(stepY);
                                }

                                if(actor.yOffset < 0)
                                    actor.yOffset = 0;

                                actor.state = MathUtil.direction(actor, owner);

                                short distX = (short) Math.abs(posX2 - x);
                                short distY = (short) Math.abs(posY2 - y);
                                boolean reachedX = false;
                                boolean reachedY = false;

                                if (distX <= stepX)
                                {
                                     posX2 = (short) x;
                                     reachedX = true;
                                }

                                if (distY <= stepY)
                                {
                                     posY2 = (short) y;
                                     reachedY = true;
                                }

                                // On arrival the actor and effect snap onto the owner, effect 55
                                // plays above it by half its getCount(), and the effect ends.
                                if(reachedX && reachedY)
                                {
                                     posX2 = x;
                                     posY2 = y;
                                     ((GameObject) actor).posX = (short) x;
                                     ((GameObject) actor).posY = (short) y;
                                     EffectList.addEffectBack(55, x, y - owner.getCount() / 2);
                                     finished = true;
                                     actor.yOffset = 0;
                                     return;
                                }
                        }
                  } break;

            case 3 : {
                        // Kind 3 flies the sprite from target to target, plays effect 54 at each
                        // and ends after the last. It re-reads owner's position each tick, so it
                        // follows a moving target.
                        frame++;
                        if(frame > 3)
                            frame = 0;

                        if(owner != null)
                        {
                                if(owner != null)
                                {
                                        x = ((GameObject) owner).posX;
                                        y = ((GameObject) owner).posY;
                                }

                                dx = (short) (x - posX2);
                                dy = (short) (y - 5 - posY2);
                                angle = (short) MathUtil.angle(dx, dy);
                                short stepX = (short) (speed * (MathUtil.cos(angle)) >> 10);
                                short stepY = (short) (speed * (MathUtil.sin(angle)) >> 10);
                                posX2 += stepX;
                                posY2 += stepY;
                                short distX = (short) Math.abs(posX2 - x);
                                short distY = (short) Math.abs(posY2 - y);
                                boolean reachedX = false;
                                boolean reachedY = false;

                                if (distX <= stepX)
                                {
                                        posX2 = (short) x;
                                        reachedX = true;
                                }

                                if (distY <= stepY)
                                {
                                        posY2 = (short) y;
                                        reachedY = true;
                                }

                                if(reachedX && reachedY)
                                {
                                        posX2 = x;
                                        posY2 = y;
                                        EffectList.addEffectBack(54, x, y - owner.getCount() / 2);

                                        if(targets.size() > 0)
                                        {
                                               owner = null;
                                               owner = (GameObject) targets.get(0);
                                               x = ((GameObject) owner).posX;
                                               y = ((GameObject) owner).posY;
                                               targets.removeAt(0);
                                               return;
                                        }

                                        finished = true;
                                        return;
                                }
                        }
                    } break;

            case 4 : {
                        frame++;
                        if(frame >= 2)
                           frame = 0;

                        // rise until 120, then fall back faster
                        if (actor.yOffset < 120 && !fadingOut)
                        {
                                actor.yOffset += speed;
                                speed += 5;
                        }

                        if (actor.yOffset >= 120 && !fadingOut)
                        {
                                fadingOut = true;
                                speed = 5;
                        }

                        if (fadingOut)
                        {
                                actor.yOffset -= speed;
                                speed += 15;

                                // Once falling, each later tick drops and clamps again, so counter
                                // falls by one per tick. From 10, the effect ends nine ticks after
                                // the first landing, and only that first landing plays effect 59.
                                if (actor.yOffset <= 10)
                                {
                                        actor.yOffset = 0;
                                        counter--;

                                        // Ending plays SpriteSheet 4 above the actor, sets
                                        // direction 2, sends a chain effect from the actor to
                                        // every target and marks the actor ready again.
                                        if(counter <= 0) {
                                            SpriteSheet.play(((GameObject) actor).posX, ((GameObject) actor).posY - 30, 4);
                                            finished = true;
                                            actor.phase = 0;
                                            ((Unit) actor).direction = 2;

                                            for(int i = 0;  i < targets.size(); i++)
                                            {
                                                GameObject obj = (GameObject) targets.get(i);
                                                GameScreen.addChainEffect(0, actor, obj, ((GameObject) actor).posX, ((GameObject) actor).posY - 30, 0, (byte) 0, 48);
                                            }

                                            actor.ready = true;
                                        }

                                        if(!finished4) {
                                            finished4 = true;
                                            EffectList.addEffectBack(59, ((GameObject) actor).posX, ((GameObject) actor).posY);
                                            return;
                                        }
                                }
                        }
                    } break;

            case 5 : {
                        // While speed is positive, each target whose getDamage() is under 80 gets
                        // onTimer(radius) on every tick.
                        if(speed > 0)
                        {
                                for (int i = 0; i < targets.size(); i++)
                                {
                                        GameObject obj;
                                        if((obj = (GameObject) targets.get(i)) != null && obj.getDamage() < 80)
                                        {
                                                obj.onTimer(radius);
                                        }
                                }
                        }

                        if(radius < 80)
                            radius += speed;

                        if(speed > 0)
                            speed /= 2;

                        // When speed reaches 0 the lift is released once: a link is queued from 40
                        // pixels above the actor to each target, and offsetY 80 starts the drop.
                        if(speed <= 0 && !fadingOut)
                        {
                                for (int i = 0; i < targets.size(); i++)
                                {
                                        GameObject obj;
                                        if((obj = (GameObject) targets.get(i)) != null)
                                        {
                                                GameScreen.queueLink(((GameObject) actor).posX, ((GameObject) actor).posY - 40, obj.posX, obj.posY - obj.getDamage(), actor, obj);
                                                fadingOut = true;
                                        }
                                }

                                SpriteSheet.play(((GameObject) actor).posX, ((GameObject) actor).posY - 40, 30);
                                fadingOut = true;
                                speed = 0;
                                offsetY = 80;
                        }

                        if(fadingOut) {

                                // counter 3 delays the drop: the release tick brings it to 2, and
                                // it reaches -1 three ticks later.
                                if(counter >= 0) {
                                    counter--;
                                }

                                if(counter < 0) {

                                        for (int i = 0; i < targets.size(); i++)
                                        {
                                                GameObject obj;
                                                if((obj = (GameObject) targets.get(i)) != null)
                                                {
                                                        obj.onTimer(offsetY);

                                                        if(offsetY <= 0)
                                                        {
                                                            obj.onTimer(0);
                                                            finished = true;
                                                        }
                                                }
                                        }

                                        if(offsetY <= 0)
                                            finished = true;

                                        // Targets get onTimer with offsetY falling 80, 70, 55, 35,
                                        // 10, -20 as frameDelay grows by 5 from 10; the -20 tick
                                        // also sends onTimer(0) and ends the effect.
                                        offsetY -= frameDelay;
                                        frameDelay += 5;
                                        return;
                                }
                        }
                    } break;

            case 6 :
                        return;

            case 7 :
                        return;

            case 8 :
                        return;

            case 9 :
                        return;

            case 10 : {
                        // Rising, the sprite moves up 15, 14, down to 0 pixels, 120 in all;
                        // animTableRef moves on when MainCanvas.frameCounter is a multiple of 3.
                        posY2 += offsetY;

                        if(offsetY <= 0)
                        {
                            offsetY++;
                            outX = animOffsets[animTableRef];

                            if((MainCanvas.frameCounter % 3) == 0)
                                animTableRef++;

                            if(animTableRef > animOffsets.length - 1)
                                animTableRef = 0;
                        }

                        if(offsetY > 0)
                        {
                             // Falling, the steps grow 1, 2, 4, 7, 11, 16, 22, 29, 37; when
                             // offsetY passes 40 the effect ends with two SpriteSheet plays 16
                             // pixels above its last position.
                             offsetY += frameDelay;
                             frameDelay++;
                             outX = 0;
                        }

                        if(offsetY > 40 && !finished4)
                        {
                            offsetY = 0;
                            finished = true;
                            SpriteSheet.play(posX2, posY2 - 16, 27, 0);
                            SpriteSheet.play(posX2, posY2 - 16, 43);
                        }
                    } break;

            default :
                        break;
        }
    }

    public final void update() {
        // Each call advances the effect by one step.
        advance();
    }

    /**
     * Releases the static tables; kind 1 needs cinitclone to run again before it can be used.
     */
    public static void clears() {
        dxTable = null;
        dyTable = null;
        animDxTable = null;
        animDyTable = null;
        angleTable = null;
    }

}
