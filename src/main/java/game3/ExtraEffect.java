/*
 * Adds damage display and table-driven frame stepping on top of Monster, while update and
 * interruptAction pass straight through. updateAnimation walks a frameRow/frameCol cursor through
 * a byte table picked by Monster2.getSize2() and writes each cell to frameValue. updateAttack
 * reads the same cursor and emits damage output when it sits at row 0, column 0. The cursor
 * returns to 0/0 when a table wraps, so that check can fire again on each new pass.
 */
package game3;

public final class ExtraEffect extends Monster {

    public ExtraEffect() {
        super();
    }

    public ExtraEffect(int spawnTime) {
        super(spawnTime);
    }
 
    
    public final void update()
    {
              super.update();
    }


   /**
    * After Monster's own attack step, the size value picks the damage output: 15 queues one Effect
    * of type 14 holding every target and damage, 14 writes floating text per target, 16 queues a
    * TextPopup per target, and other values show nothing. damages is read by target index, so it
    * needs one entry per target.
    */
   public final void updateAttack()
   {
              super.updateAttack();

      // at the first frame of the attack animation the damage is shown in a size-specific way
      if(Monster2.getSize2() == 15) 
      {
              if(frameRow == 0 && frameCol == 0) 
              {
                 Effect newEffect = new Effect(14, this, targets, damages);
                 EffectList.addBack(newEffect);
              }
      } else if(Monster2.getSize2() == 14) 
      {
                if(frameRow == 0  &&  frameCol == 0) 
                {
                              for(int i = 0; i < targets.size(); i++) 
                              {
                                  // Null entries are skipped but i still advances, so each damage
                                  // stays paired with the target at the same index.
                                  GameObject t = (GameObject) targets.get(i);
                                  if(t != null) 
                                  {
                                      // A damage of 120 shows "-120" 35 pixels above the target.
                                      MainCanvas.gameScreen.showText("-" + damages[i], 2, t.posX, t.posY - 35, - 1, -2);
                                  }

                            }
                } 
          
       } else if(Monster2.getSize2() == 16)
       {
                      if(frameRow == 0 && frameCol == 0)
                      {
                            for(int i = 0; i < targets.size(); i++) 
                            {
                                    GameObject t = (GameObject) targets.get(i);
                                    if(t != null) 
                                    {
                                                // The second argument is the index plus 5, so the
                                                // first target passes 5 and the second 6.
                                                TextPopup dmgPopup = new TextPopup(t, i + 5, damages[i]);
                                                EffectList.addBack(dmgPopup);
                                     }
                              }
                        }
            }
   }


    public final void updateAnimation()
    {
                    short sizeId = Monster2.getSize2();
                    ByteTable table = (ByteTable) GameScreen.shopTables.get("" + sizeId);

                    if(table != null)
                    {
                            byte bRef[][] = table.rows;

                            if(variant == 1)
                                bRef = table.altRows;

                            byte tableRef[] = bRef[frameRow];
                            // frameValue takes the cell under the cursor before the column moves
                            // on. In a 3-cell row, frameCol 2 reads cell 2 and becomes 3, and the
                            // check below moves to the next row.
                            frameValue = (short) (tableRef[frameCol]);
                            frameCol++;


                            if (frameCol > tableRef.length - 1)
                            {
                                    frameRow++;
                                    frameCol = 0;

                                    if(frameRow > bRef.length - 1) 
                                    {
                                            // size 9 holds its last row instead of looping
                                            if(sizeId == 9) 
                                            {
                                                // frameCol is already 0 here, so frameValue gets the
                                                // first cell of the last row, and the next call
                                                // plays that row again.
                                                frameRow = (short) (bRef.length - 1);
                                                frameValue = (short) (tableRef[frameCol]);
                                            } else 
                                            {
                                                        frameRow = 0;
                                                        frameValue = 0;
                                                        direction = 0;

                                                    if(animationListener != null)
                                                    {
                                                        animationListener.onAnimationEnd();
                                                    }      
                                            }
                                     }
                           }

                    } else
                    { 
                            // Without a table the cursor is left as it is.
                            direction = 0;  
                    }
    }


    public final void interruptAction(int ms)
    {
            super.interruptAction(ms);
    }
    
}
