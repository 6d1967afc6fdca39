/*
 * Runs one combat effect against a list of targets or a single target. The list constructor
 * handles most kinds at once: it shows damage, hit effects, or queues projectiles, sparks, a
 * turret, a mover or spawn effects, and then marks itself finished. Kind 14 instead keeps a list
 * of falling drops. Each update() moves the drops, turns landed ones into short splashes and adds
 * new waves until age is reached. Once every drop is gone, it reports each target's damage. The
 * single-target constructor picks a mode: modes 0 and 1 chase the target at a fixed speed, and
 * mode 2 walks a precomputed straight path. paint() and update() switch first on kind20 and then
 * on mode, so kind 14 sets mode to -1 to skip the second switch.
 */
package game6;

import javax.microedition.lcdui.Image;

/**
 * Effect for powers and items: a homing missile, a shot that follows a
 * straight path, or a rain of particles falling on a group of targets.
 */


public final class ActionEffect extends Sprite2 { 
	private int imageId, damageValue;
	public int rotation;
 	/**
 	 * targetX and targetY are the aim point, refreshed each tick in modes 0 and 1; dx, dy and
 	 * heading hold the latest vector to it, and pathIndex is the entry of pathX/pathY drawn in
 	 * mode 2.
 	 */
 	public short targetX, targetY, dx, dy, heading, pathIndex;
 	public byte frame, trailSteps;
	public byte kind20, rotFrame, mode;
	private Actor target17;
	private Actor anchor;
	/**
	 * pathX/pathY hold mode 2's straight path; damages holds kind 14's amounts at the same index
	 * as targets.
	 */
	private int[] pathX, pathY, damages;
	private ObjectList particles = new ObjectList();
	 private ObjectList targets = new ObjectList();
	/**
	 * spawnY is the height new drops start from, and stepSize the pixel length of one drop step,
	 * reset for each drop. A nonzero keepSplashes keeps landed drops in the list, so kind 14 never
	 * empties it and never finishes.
	 */
	public int spawnY, aimX, aimY, stepSize, keepSplashes;
	
	
	/**
	 * Most cases read fVals at each target's index, so the array needs at least as many entries as
	 * the list; kinds 8 and 9 hand it on whole.
	 */
	public ActionEffect(int kind, Actor anchor, ObjectList liste, int[] fVals) {
		//Kind 14 animates over several ticks around the targets; the other kinds act at once.
		kind20 = (byte)kind;
		targets = liste;
		switch(kind) {
		case 0:
			for(int i = 0; i < targets.size(); i++) {
				Actor target = (Actor)targets.get(i);
				if(target == null) continue;
				SpriteSheet.showEffect(target.posX, target.posY - target.getHealth()/2, 30);
				MainCanvas.worldScreen.addText("-"+fVals[i], 2, target.posX, target.posY - 35, -1, -2);
			}
			finished = true;
			break;
		case 5:
			for(int i = 0; i < targets.size(); i++) {
				Actor target = (Actor)targets.get(i);
				if(target == null) continue;
			    
				
				GameScreen3.queueTaskSingle(target, 1);
				MainCanvas.worldScreen.addText("-"+fVals[i], 2, target.posX, target.posY - 35, -1, -2);
				SpriteSheet.showEffect(target.posX, target.posY - target.getHealth()/2, 30);
			    EntityLists.enqueueEffect(target.posX, target.posY, 55);
				
			}
			finished = true;
			break;
		case 6:
			for(int i = 0; i < targets.size(); i++) {
				Actor target = (Actor)targets.get(i);
				if(target == null) continue;
				// Each target gets three kind 17 projectiles, one from the anchor and two from
				// random offsets, each carrying a third of its amount; with integer division 100
				// becomes three hits of 33.
				GameScreen3.spawnProjectileAt(17, anchor, target, anchor.posX, anchor.posY, fVals[i]/3, 157);
				for(int j = 0; j < 2; j++)
				   GameScreen3.spawnProjectileAt(17, anchor, target, anchor.posX + Rand.range(32, 60), anchor.posY + Rand.range(32, 60), fVals[i]/3, 157);
			}
			finished = true;
			break;
		case 7:	
			for(int i = 0; i < targets.size(); i++) {
                      Actor target = (Actor)targets.get(i);
                      EntityLists.enqueueAdd(new RisingSpark(anchor.posX, anchor.posY, target.posX, target.posY, i*5, fVals[i]));
            }
            finished = true;
			
			break;
		case 8:
			Turret t = new Turret();
			t.kind = 119;
			t.damages = fVals;
			t.targets = targets;
			t.target14 = (Target)anchor;
			EntityLists.enqueueAdd(t);
			finished = true;
			break;
		case 9:
			EntityLists.enqueueAdd(new TargetMover(targets, (Target)anchor, fVals));
			finished = true;
			break;
		case 10:
			for(int i = 0; i < targets.size(); i++) {
				Actor target = (Actor)targets.get(i);
				Animation ap = new Animation(anchor.posX, (short)(anchor.posY - anchor.getHealth()),
						target, (byte)96, (byte)45, (byte)-2, (byte)30, target.getHealth() * 2/3);
				ap.damageValue = fVals[i];
				ap.damage = 221;
				ap.source = anchor;
				EntityLists.enqueueAdd(ap);
			}
			finished = true;
			break;
		case 11:
			for(int i = 0; i < targets.size(); i++) {
		        Actor tg = (Actor)targets.get(i);
		        Sprite2 b = new SpawnEffect(tg, 235);
		        b.damageValue = fVals[i];
		        b.source = anchor;
		        EntityLists.enqueueAdd(b);
		    }
			finished = true;
		    break;
		case 12:
			finished = true;
			break;
		case 13:
			for(int i = 0; i < targets.size(); i++) {
		        Actor tg = (Actor)targets.get(i);
		        Sprite2 b = new SpawnEffect(tg, 4);
		        b.damageValue = fVals[i];
		        b.source = anchor;
		        EntityLists.enqueueAdd(b);
		    }
			finished = true;
			break;
		case 15:
			// Kind 15 stays unfinished with mode -1, so neither switch in update moves it.
			mode = -1;
			break;
		case 14:
			
			mode = -1;
			damages = fVals;
			// The anchor field is taken from the first listed target, not from the anchor
			// parameter; computeStep reads its position into aimX and aimY.
			this.anchor = (Actor)liste.get(0);
			
			if(this.anchor != null) {
			  aimX = this.anchor.posX;
			  aimY = this.anchor.posY;
			}
			
			spawnY = BaseScreen.hoverIndex - GameMath.range(10, 20);
			stepSize = 18;
			age = 20;
			
			initParticles();
			lifeTicks = 0;
			// initParticles never reads age, so only this 10 matters: the constructor spawns the
			// first wave and update adds waves while lifeTicks, incremented first, stays below 10.
			age = 10;
			break;
		}
		
	}
	
	
	
	/**
	 * Each drop starts 70 px left of its target plus a random offset, at height spawnY, and is
	 * aimed at a point near the target's feet.
	 */
	private void initParticles() {
		//Spawns a few falling drops above each target, aimed at it
		
		 int mind;
		 int amount;
		 int dx, dy;
		 Actor tg;
		 Actor2 p, step;
		 
		 // The list is cleared only when lifeTicks is -1; otherwise each call appends a new wave
		 // to the drops still falling.
		 if(lifeTicks == -1)
            particles.clear();
			
		for(int i = 0; i < targets.size(); i++) {
			tg = (Actor)targets.get(i);
			if(tg == null || tg == null) continue;
			amount = GameMath.range(1, 4);
		    if(MainCanvas.busy)
		    	amount = GameMath.range(1, 3);
		    
		    
		    for(int j = 0; j < amount; j++) { 
                  stepSize = GameMath.range(14, 18);
		          p = new Actor2();
		          p.x = tg.posX - 70 + GameMath.nextInt(15);
		          p.y = spawnY;
		          
		          dx = tg.posX - p.x + GameMath.nextInt(30);
		          dy = tg.posY - p.y + 8 + GameMath.nextInt(10);
		          //Mind is, roughly, the number of steps to reach the destination
		          mind = dy/stepSize;
		          // Example: dy 200 with stepSize 16 gives mind 12, which is capped to 8, so
		          // stepSize becomes 25 and long falls take longer steps instead of more steps.
		          if(mind > 8) {
		              mind = 8;
		              stepSize = dy/mind; //Cap the fall at 8 steps
		           }
		          
		          step = computeStep(dx, dy, new Actor2());
		          p.dx = step.dx;
		          p.dy = step.dy;
		          // maxHp holds the step count; update turns the drop into a splash once
		          // frameCount reaches it.
		          p.maxHp = step.maxHp;
		          p.frameCount = 0;
		          particles.add(p);
		     }
              
		 }
		
	}
	
	
	/**
	 * Splits the vector into equal integer steps of about stepSize pixels. Zero deltas become 1,
	 * and at least one step is used. The per-step move and count go into node, or into age when
	 * node is null.
	 */
	private Actor2 computeStep(int dx, int dy, Actor2 node) {
	
		if (dy == 0)  dy = 1;
        
        if (dx == 0) dx = 1;
        
        int x = 0;
        int y = 0;
         // Example: if magnitude returns 176 for dx 80, dy 160 with stepSize 16, steps is 11,
         // giving a per-step move of 7 and 14.
         int steps = GameMath.magnitude(dx, dy)/stepSize;
		if(steps == 0)
			steps = 1; //At least one step
		
		
		x = dx/steps;
		y = dy/steps;
		if(GameMath.abs(x) > GameMath.abs(dx))
		  x = dx;
		 
		if(GameMath.abs(y) > GameMath.abs(dy))
			y = dy;
		
         
        // Also refreshes aimX/aimY from the anchor, raised by half of its getHealth().
        if(anchor != null) {
            aimX = anchor.posX;
            aimY = anchor.posY - anchor.getHealth()/2;
        }
        
        
        if(node != null) {
        	node.dx = x;
        	node.dy = y;
        	node.maxHp = steps;
        }
        else
          age = steps;
		return node;
	}
 
	
	/**
	 * Kind 2 walks a straight path (mode 2); kind 3 and imageId -1 chase the target (mode 0). Any
	 * other kind keeps mode's default of 0.
	 */
	public ActionEffect(int kind, int imageId, 
			Actor source, Actor tg, 
			int damageValue
			) {
    //kind == 2 is ball throwing
		
		target17 = tg;
		this.damageValue = damageValue;
		
		x = source.posX;
		y = source.posY;
		
		targetX = tg.posX;
		if(kind == 2)
			mode = 2;
		if(kind == 3)
			mode = 0;
			
		// The aim point here is 40 above posY; modes 0 and 1 re-aim 20 above it on every update.
		targetY = (short)(tg.posY - 40);
		this.imageId = imageId;
		// Checked after kinds 2 and 3, so imageId -1 wins over kind 2.
		if(imageId == -1)
			mode = 0;
		
		if(mode == 2) {
		 trailSteps = 20;
		 initPath();
		}
	}
	
	
	private void initPath() {
		int steps = 0;
		  //Straight path from the origin to the target
		  dx = (short)(targetX - x);
		  dy = (short)(targetY - 0 - y);
		  heading = (short)MathUtil.angleOf(dx, dy);
		 // Example: dx 100, dy -60 gives 160/20 = 8 points, at x, x+12, x+25 and so on up to x+87.
		 steps = (Math.abs(dx) + Math.abs(dy))/20;
		 if(steps < 2) steps = 2;
		 pathX = new int[steps];
		 pathY = new int[steps];
		 for(int i = 0; i < steps; i++) {
		   // i stops at steps-1, so the last point falls one step short; update writes the target
		   // into it when the walk ends.
		   pathX[i] = x + i*dx/steps ;
		   pathY[i] = y + i*dy/steps;
		 }
		  // dy is negated for the angle lookup; the frame and rotation both come from
		  // Projectile2's tables at that index.
		  int n2 = Projectile2.indexForAngle(MathUtil.angleOf(dx, -dy));
		  rotFrame = Projectile2.animTable[n2];
		  rotation = Projectile2.rangeTable[n2];
	}
	
	
	
	public final void paint(ScaledGraphics g) {
	    if(kind20 == -1) return;
		 Image img;
		 Actor2 a;
		
		  
		  switch(kind20) {
		  case 14:
			  
		     for(int i = 0; i < particles.size(); i++) {
		    	 a = (Actor2)particles.get(i);
		    	 if(a == null || a.dead) continue;
		         if(a.kind == 0) {
		           //Falling drop
		    	   g.setColor(0xA0F8F0);
		    	   g.drawLine(a.x, a.y, a.x + 6, a.y + 8);
		    	   g.drawLine(a.x, a.y, a.x + 5, a.y +  8);
		         } else if(a.kind == 1) {
		           //Splash phase: nothing drawn
		         }
		      }
		     break;
		  }
         
	  // Kind 14 sets mode to -1, so no case here draws anything for it.
	  switch(mode) {
	  
	  
	  case 0:
	  case 1:
		if((img = SpriteSheet.getImage(imageId)) != null) {
		   g.drawRegion(img, 0, frame*SpriteSheet.getFrameHeight(imageId), SpriteSheet.getFrameWidth(imageId), SpriteSheet.getFrameHeight(imageId), rotation, x, y, 3);
		}
		break;
	  case 2:
		  if((img = SpriteSheet.getImage(imageId)) != null) {
			   g.drawRegion(img, 0, rotFrame*SpriteSheet.getFrameHeight(imageId), SpriteSheet.getFrameWidth(imageId), SpriteSheet.getFrameHeight(imageId), rotation, pathX[pathIndex], pathY[pathIndex], 3);
			}
		  
			break;
	  
	  case 3:
		  
		  
		  for(int i = 0; i < particles.size(); i++) {
		    a = (Actor2)particles.get(i);
		    int div = 3;
		    int frame2;
		    
		    // In the last 5 ticks the drawn height shrinks: with age 10, lifeTicks 6 draws 5/5 of
		    // the frame and lifeTicks 10 draws 1/5. Earlier ticks draw 3/3.
		    if(lifeTicks <= age) {
		    	 if(lifeTicks > age - 5) {
		    		div = 5; 
		    		frame2 = age - lifeTicks;
		    	 } else
		    		frame2 = 2;
			if((img = SpriteSheet.getImage(imageId)) != null) {
				   g.drawRegion(img, 0, frame*SpriteSheet.getFrameHeight(imageId), 
						   SpriteSheet.getFrameWidth(imageId), SpriteSheet.getFrameHeight(imageId)/div*(frame2 + 1), 
						   0, a.x, a.y, 33);
			}
		    }
		 }
		  break;
	  
	  }
	  
	}
	
	
	
	private void drawHitMark() {
		SpriteSheet.showEffect(targetX, targetY + 10, 30);
	}
	
	public final void update() {
		Actor2 node;
		
		switch(kind20) {
		
		case 14:
			lifeTicks++;
			for(int i = 0; i < particles.size(); i++) {
			  node = (Actor2)particles.get(i);
			 
			  if(node.kind == 0) {
			    // step x, y
				node.update();
				// Once a drop has taken maxHp steps it becomes a splash. It is not drawn in that
				// phase.
				if(node.frameCount >= node.maxHp) {
				   node.kind = 1;
				   node.frameCount = 0;
				  
				  // create some particles
				  
				  if(GameMath.chance(4) == 0) {
					  BouncingSprite b = new BouncingSprite(node.x, node.y, 24);
					  
					  EntityLists.enqueueAdd(b);
				  }
				  
				  
				 }
				
			  } else if(node.kind == 1) {
				//Splashing
				  node.frameCount++;
			    // i-- keeps the element that shifts into slot i from being skipped.
			    if(node.frameCount >= 2 && keepSplashes == 0) {
				  particles.remove(node);
				  i--;
			    }
			  }
			}
			if(lifeTicks < age) {
				
				// When busy, waves are added only on even frames, roughly halving the drops.
				if(MainCanvas.busy) {
			      if(MainCanvas.frameCount%2 == 0) {
				    spawnY = BaseScreen.hoverIndex - GameMath.range(10, 20);
				    initParticles();
			       } 
				
			    } else {
			    spawnY = BaseScreen.hoverIndex - GameMath.range(10, 20);
			    initParticles();
			    }
				
			} else {
				// Damage is shown only after spawning has stopped and every drop has splashed and
				// been removed.
				if(particles.size() == 0) {
					for(int i = 0; i < targets.size(); i++) {
                          Actor t = (Actor)targets.get(i);
                          if(t == null) continue;
					
					   SpriteSheet.showEffect(t.posX, t.posY - t.getHealth()/2, 30);
				       MainCanvas.worldScreen.addText("-"+damages[i], 2, t.posX, t.posY - 35, -1, -2);
					}
					  finished = true;
				}
			}
			break;
		}
			
		
		switch(mode) {
		
		case 0:
		case 1:
			frame++;
			if(frame > (SpriteSheet.getFrameCount(imageId) - 1)) frame = 0;
			
			// A null target finishes the effect, but this tick's movement still runs.
			if(target17 != null) {
			  targetX = target17.posX;
			  targetY = (short)(target17.posY - 20);
			} else {
				finished = true;
			}
			
			  dx = (short)(targetX - x);
			  dy = (short)(targetY - 0 - y);
			  heading = (short)MathUtil.angleOf(dx, dy);
			  int speed = 12;
			  // cos and sin are treated as 1024-scaled: speed 12 where cos is 1024 gives a step of
			  // 12 px.
			  short stepX = (short)(speed*MathUtil.cos(heading) >> 10);
			  short stepY = (short)(speed*MathUtil.sin(heading) >> 10);
			  x += stepX;
			  y += stepY;
			
			  
			 short deltaX = (short)Math.abs(x - targetX);
			 short deltaY = (short)Math.abs(y - targetY);
			 
			 boolean kX = false;
			 boolean kY = false;
			 int m = GameMath.distance(x, y, targetX, targetY);
			 
			 
			 // Snapping compares a distance with a signed step, so an axis moving left or up never
			 // snaps, and the hit then comes from the m < 20 test.
			 if(deltaX <= stepX) {
				  x = targetX;
			      kX = true;
			  }
			
			
			 if(deltaY <= stepY) {
				  y = targetY;
			      kY = true;
			  }
			 
			  
			  if((kX && kY) || m < 20) {
				  finished = true;
				  MainCanvas.worldScreen.addText("-"+damageValue, 2, targetX + 0, targetY - 15, -1, -2);
				 
				  //Shot hit
				  if(target17 != null) {
				    drawHitMark();
					   // In this mode the target is reset only while menu.getLevel(11) is below
					   // 12; mode 2 resets it regardless.
					   if(GameScreen3.menu.getLevel(11) < 12)
						   target17.reset();
					}
					
			  }
			  if(imageId == -1) {
				  if(MainCanvas.frameCount%3 == 0) 
	                   EntityLists.enqueueRemoval(4, x, y + 3);
				  
			  }
			  if(mode == 1)
		        SpriteSheet.showEffect(x, y - 20, imageId);
			    
			  break;
			  
	  case 2:
		   //Animation along the steps
		   if(pathIndex < pathX.length) {
		      
			  pathIndex++;
		      
		    }
		   if(pathIndex >= pathX.length) {
		      pathIndex = (short)(pathX.length - 1);
		      pathX[pathIndex] = targetX;
		      pathY[pathIndex] = targetY;
		      finished = true;
		      drawHitMark();
		      if(target17 != null)
		         target17.reset();
		      MainCanvas.worldScreen.addText("-"+damageValue, 2, targetX + 0, targetY - 15, -1, -2);
		    }
		  break;
		  
		 case 3:
			 lifeTicks++; 
			 
			 for(int i = 0; i < particles.size(); i++) {
				node = (Actor2)particles.get(i);
				if(lifeTicks == 1) {
					// Set on the first tick only, and only when particles is not empty.
					GameScreen3.itemFunction = 103;
					
				}
				
				node.frameCount++;
			 }
			
			if(lifeTicks >= age)
				finished = true;
			 break; 
		
		}
		
	}

	
	
}
