/*
 * Scatters or draws a ring of twelve rays, 30 degrees apart, around (x, y). Each update pushes the
 * active rays outward by half of spread and then halves spread. The ring therefore grows fast then
 * slows, and the burst finishes on the tick spread reaches 0. Most types spawn a SpriteSheet
 * effect at each active ray's position every tick; type 11 is instead drawn by paint() at all
 * twelve ray positions.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class RadialBurst extends Sprite2 {
    public int type, frame;

    public int spread;
 
    /**
     * Ray i sits angles[i] degrees out at offsets[i] pixels. The arrays are per instance because
     * update grows offsets in place.
     */
    public int[] offsets = new int[] {9, 4, 3, 1, 3, 4, 9, 4, 3, 1, 3, 4};  //Distance of each ray from the centre
    public int[] angles = new int[] {0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
 
    public RadialBurst(int x, int y, int kind, int spread) {
		
		this.x = x;
		this.y = y;
		this.type = kind;
		this.spread = spread;
		
	}

   public final void paint(ScaledGraphics g) {
	
	  Image spr;
	  // Only type 11 draws here; if cos(0) is 1024, the first ray starts at x + 9.
	  if(type == 11) {
		for(int i = 0; i < angles.length; i++) {	
		  if((spr = SpriteSheet.getImage(type )) != null)
			   g.drawRegion(spr, 0, frame*SpriteSheet.getFrameHeight(type), SpriteSheet.getFrameWidth(type), SpriteSheet.getFrameHeight(type), 0, x + MathUtil.cos(angles[i])*offsets[i]/1024, y + MathUtil.sin(angles[i])*offsets[i]/1024, 3);
		  
		}
	  }
		    
   
   }


	
	public final void update() {
		frame++;
		if(frame >= (SpriteSheet.getFrameCount(type) - 1)) frame = 0;
		
	switch(type) {
		
	// Example: spread 16 grows each ray by 8, 4, 2, 1, then 0, and the burst finishes on the fifth
	// tick, 15 px out.
	case 58:
	  for(int i = 0; i < offsets.length; i++) {
		  offsets[i] += spread/2;
		   SpriteSheet.spawnEffect(x + MathUtil.cos(angles[i])*offsets[i]/1024, y + MathUtil.sin(angles[i])*offsets[i]/1024, 57);
	   }
	   spread /= 2;
	   if(spread == 0)
		 finished = true;
	 break;
  case 6:
	  for(int i = 0; i < offsets.length; i++) {
		  offsets[i] += spread/2;
		   SpriteSheet.spawnEffect(x + MathUtil.cos(angles[i])*offsets[i]/1024, y + MathUtil.sin(angles[i])*offsets[i]/1024, 64);
	   }
	   spread /= 2;
	   if(spread == 0)
		 finished = true;
	 break;
  
   case 24:
	   for(int i = 0; i < offsets.length; i++) {
		   // Skips rays 0, 3, 6 and 9 (0, 90, 180, 270 degrees), leaving eight diagonal rays.
		   if(i%3 == 0) continue;
		   offsets[i] += spread/2;
		    SpriteSheet.spawnEffect(x + MathUtil.cos(angles[i])*offsets[i]/1024, y + MathUtil.sin(angles[i])*offsets[i]/1024, type);
	    }
	    spread /= 2;
	    if(spread == 0)
		  finished = true;
	  break;
   
     case 50:
	   for(int i = 0; i < offsets.length; i++) {
		   if(i%3 == 0) continue;
		   offsets[i] += spread/2;
		    SpriteSheet.spawnEffect(x + MathUtil.cos(angles[i])*offsets[i]/1024, y + MathUtil.sin(angles[i])*offsets[i]/1024, type);
	    }
	    spread /= 2;
	    if(spread == 0)
		  finished = true;
	  break;
	  
   case 28:
	  for(int i = 0; i < offsets.length; i++) {
	    offsets[i] += spread/2;
	    SpriteSheet.spawnEffect(x + MathUtil.cos(angles[i])*offsets[i]/1024, y + MathUtil.sin(angles[i])*offsets[i]/1024, 28);
	   }
       spread /= 2;
       if(spread == 0)
	      finished = true;
	 break;
	  
   case 11:
	   for(int i = 0; i < offsets.length; i++) {
	      offsets[i] += spread/2;
	    }
	     spread /= 2;
	      if(spread == 0)
		       finished = true;
	      break;
   case 61:
       for(int i = 0; i < offsets.length; i++) {
	      offsets[i] += spread/2;
	      // Every ray grows, but only the six even rays spawn an effect.
	      if(i%2 == 0)
	         SpriteSheet.spawnEffect(x + MathUtil.cos(angles[i])*offsets[i]/1024, y + MathUtil.sin(angles[i])*offsets[i]/1024, type);
	    }
	   spread /= 2;
	   if(spread == 0)
		    finished = true;
	      break;
   case 54:
	   for(int i = 0; i < offsets.length; i++) {
		   // The opposite of types 24 and 50: only the four rays at 0, 90, 180 and 270 degrees
		   // grow and spawn.
		   if(i%3 != 0) continue;
		   offsets[i] += spread/2;
		    SpriteSheet.spawnEffect(x + MathUtil.cos(angles[i])*offsets[i]/1024, y + MathUtil.sin(angles[i])*offsets[i]/1024, type);
	    }
	    spread /= 2;
	    if(spread == 0)
		  finished = true;
	  break;
	  
   case 53:
	    // Type 53 never changes spread, so it finishes only if spread started at 0; types not
	    // listed never finish here.
	    if(spread == 0)
		  finished = true;
	    break;
   }
	  
	  
	}

	
	
	}
