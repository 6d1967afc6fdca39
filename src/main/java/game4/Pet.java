/*
 * Drives a companion through a tick-based state machine held in state4. Each update refreshes home
 * and target to the owner's position when there is an owner, applies the wander velocity dx/dy
 * outside the chase state, advances the animation frame, then runs one handler. Handlers pick the
 * next tick's handler by writing state4. Goal-directed movement goes through moveTowardGoal, which
 * steps by power and sets state, facing and frameFlip for drawing. draw and drawAt look up frame
 * data in CachedData.cache under typeId as a decimal string and draw nothing without it.
 */
package game4;

public final class Pet extends Actor2 {
  /**
   * Handler selector: 0 idle, 1 trail following, 2 chase and strike, 3 straight to owner, 4
   * settle, 6 approach the hero; other values do nothing.
   */
  public byte      state4;
  /**
   * In idle, 0 holds still and 1 walks with dx/dy.
   */
  public byte      mode4;
  public byte      lastState;
  /**
   * Last owner position added to wayPoints.
   */
  public int       lastX3;
  public int       lastY3;
  public int       targetX;
  /**
   * Counts blocked or targetless ticks in updateChase; the seventh ends the chase.
   */
  public int       waitTicks;
  public int       targetY;
  public int       stateTimer;
  public int       idleDuration;
  public int       dx;
  public int       dy;
  public int       homeX;
  public int       homeY;
  public int       leashRange;
  /**
   * With the default step 6 from 0 it swings between -48 and 42, reversing when the next step
   * would pass the bound.
   */
  public int       bobOffset;
  public int       bobStep          = 6;
  public int       speed;
  public int       typeId;
  public short     chaseRange;
  /**
   * Rises while chasing with an isAirborne frame, decays by 3 per update when not blocked, and is
   * passed to drawWithLevel.
   */
  public short     panic;
  public byte      animTick;
  /**
   * Pose row in the frame data: 0 when stopped, 2 while moving; 3 is substituted when blocked in
   * state 2.
   */
  public byte      pose;
  public byte      behavior;
  /**
   * Owner trail of Particle points; the head is the goal and is popped once the pet is within 10
   * of goalX/goalY.
   */
  public ObjectList wayPoints = new ObjectList( "Pet wayPoint" );
  private ObjectList targets       = new ObjectList();
  /**
   * Parallel to targets: entry si is shown for target si, so it needs at least as many entries.
   */
  private int[]    targetIds;
  public GameObject          owner;
  public boolean   blocked;
  public byte      facing           = 0;
  public byte      frameFlip        = 0;
  public byte      frameIndex3;
  public int       goalX;
  public int       goalY;
  public int       idleTicks;

  static {
    Static.regClass( 48 );
    cinitclone();
  }

  // Class setup run from the static initializer.
  public static void cinitclone() {
    new PetInit();
    byte[] table = new byte[ 6 ];
    table[ 0 ] = 2;
    table[ 1 ] = 1;
    table[ 3 ] = 2;
    table[ 5 ] = 1;
  }

  public static void clears() {}

  public Pet( GameObject hero, int type ) {
    typeId = type;
    owner = hero;
    homeX = owner.posX;
    homeY = owner.posY;
    posX = owner.posX;
    posY = owner.posY;
    lastX3 = owner.posX;
    lastY3 = owner.posY;
    leashRange = 48;
    state = 0;
    speed = 4;
    // Step size used by moveTowardGoal, e.g. 2 per tick for rank 3.
    power = (short) ( owner.getRank() - 1 );
    state4 = 0;
    mode4 = 0;
    pose = 0;
    chaseRange = 30;
    idleDuration = Rand.range( 200, 250 );
    kind = 12;
    tier = owner.tier;
  }

  public Pet( int type ) {
    typeId = type;
    state = 0;
    state4 = 0;
    mode4 = 0;
    pose = 0;
    chaseRange = 30;
    idleDuration = Rand.range( 200, 250 );
    kind = 12;
  }



  /**
   * Stores the argument as typeId, the frame-data key that getSlotIndex returns.
   */
  public final void setSpeedX( short dx2 ) {
    typeId = (int) dx2;
  }

  public final void setMap( ObjectList waySet, int ms ) {
    state4 = 2;
  }

  public final void drawAt( ScaledGraphics g, int x, int y ) {
    ObjectList tempFrames = new ObjectList();
    CachedData tempData;
    if( ( tempData = (CachedData) CachedData.cache.get( ( new StringBuffer() ).append(
        typeId ).toString() ) ) != null ) {
      tempFrames = tempData.getFrames();
    }
    if( tempFrames.size() == 0 ) { return; }

    // Any exception is swallowed, leaving the rest of the drawing undone.
    try {
      FrameData frameData = (FrameData) tempFrames.get( 0 );

      if( frameData != null ) {
        byte realPose = pose;
        if( state4 == 2 ) {
          if( blocked ) {
            realPose = 3;
          }
        }
        byte idx = frameIndex3;
        byte poseIndex = realPose;
        byte matrixIndex = frameData.imageIndex;
        short frameIdx = frameData.frameIndex( idx, poseIndex,
            facing );
        byte offsets[] = frameData.offsets( frameIdx );

        // Airborne frames draw the bImages picture at the frame offsets; grounded ones shift it by
        // lastX/lastY, raise it by jumpHeight and skip it while touching; both need isNotBlocking.
        if( isAirborne() ) {
          if( isNotBlocking() )
            g.drawImage( GameScreen3.bImages[ matrixIndex ], x +
                (int) offsets[ 0 ],
                y + (int) offsets[ 1 ], 0 );
        } else {
          if( !touching && isNotBlocking() )
            g.drawImage( GameScreen3.bImages[ matrixIndex ], x + (int) lastX +
                (int) offsets[ 0 ], ( y - (int) jumpHeight ) +
                (int) lastY + (int) offsets[ 1 ], 0 );
        }
        drawEffectsBelow( g, getLayer() );
        CachedData entity = (CachedData) CachedData.cache.get( ( new StringBuffer() ).append(
            typeId ).toString() );

        if( entity != null ) {
          if( width == 0 || height == 0 ) {
            width = frameData.frameWidth;
            height = frameData.frameHeight;
          }
          frameData.draw( g, frameData.frameIndex( idx, poseIndex,
              facing ), x, y, frameFlip, entity.getSheet(),
              isAirborne() );
        }
      }
      drawEffectsAbove( g, getLayer() );
    } catch( Exception e ) {}
  }


  public final boolean isAlive() {
    return false;
  }

  /**
   * Hands the pet a target list and enters the chase state; behavior picks the strike effect and
   * range is how near it must get before striking.
   */
  public final void onRoute( byte b,
                             ObjectList v,
                             int[] ids,
                             short range ) {
    chaseRange = range;
    behavior = b;
    targets = v;
    targetIds = ids;
    state4 = 2;
    panic = 0;
  }

  private boolean isAirborne() {
    ObjectList tempFrames = new ObjectList();
    CachedData tempData;
    if( ( tempData = (CachedData) CachedData.cache.get( ( new StringBuffer() ).append(
        typeId ).toString() ) ) != null ) {
      tempFrames = tempData.getFrames();
    }
    FrameData frameData = (FrameData) tempFrames.get( 0 );

    if( frameData == null ) {
      return false;
    } else {
      // Frame data with offsetY of -5 or less counts as airborne.
      return (int) frameData.offsetY <= -5;
    }
  }

  /**
   * Walking stops after idleDuration ticks, on a 1-in-16 chance, or when the next step would be at
   * least leashRange from home; standing starts walking after half of idleDuration or on a 1-in-12
   * chance.
   */
  private void updateIdle() {
    speed = 1;
    if( (int) mode4 == 1 ) {
      if( stateTimer > idleDuration || Rand.nextInt( 16 ) == 0 ||
          Geometry2.distance( posX + dx,
                                                           posY + dy, homeX,
                                                           homeY ) >=
              leashRange ) {
        stateTimer = 0;
        mode4 = 0;
        pose = 0;
        dx = 0;
        dy = 0;
      }
    } else {
      if( (int) mode4 == 0 ) {
        dx = 0;
        dy = 0;
        if( stateTimer > idleDuration / 2 || Rand.nextInt( 12 ) == 0 ) {
          stateTimer = 0;
          mode4 = 1;
          pose = 2;
          state = (short) Rand.nextInt( 4 );
          chooseDirection( speed );
        }
      }
    }
    // Owner power 1 with the owner over 40 away starts trail following; power 0 with it over twice
    // leashRange away, 96 by default, walks straight to it.
    if( owner != null ) {
      if( owner.getPower() == 1 &&
          Geometry2.distance( posX, posY, targetX,
                                            targetY ) > 40 ) {
        state4 = 1;
      }
      if( owner.getPower() == 0 && Geometry2.distance( posX, posY,
          targetX, targetY ) > leashRange * 2 ) {
        state4 = 3;
      }
    } else {
      int dist;
      if( ( dist = Geometry2.distance( posX, posY, GameScreen3.hero.posX,
          GameScreen3.hero.posY ) ) <
          80 &&
          dist > 40 ) {
        if( Rand.nextInt( 6 ) == 0 ) {
          state4 = 6;
        }
      }
    }
  }

  /**
   * Makes state 0 to 3 a velocity of step along +y, -y, -x or +x with a random drift on the other
   * axis, one less when Geometry2.magnitude of the drift exceeds 1, so idle speed 1 can leave pure
   * drift.
   */
  private void chooseDirection( int step ) {
    int drift = Rand.spread( 3 );

    if( Geometry2.magnitude( drift ) > 1 ) {
      step--;
    }
    switch( state ) {
      case 0 :
        dy = step;
        dx = drift;
      break;
      case 1 :
        dy = -step;
        dx = drift;
      break;
      case 2 :
        dy = drift;
        dx = -step;
      break;
      case 3 :
        dy = drift;
        dx = step;
    }
    // A move with no x part is zeroed one time in three, setting state4 0.
    if( dx == 0 && Rand.nextInt( 3 ) == 0 ) {
      stateTimer = 0;
      state4 = 0;
      dx = 0;
      dy = 0;
      pose = 0;
    }
    // From here state is only 2 or 3, so facing follows the sign of dy and frameFlip is 2 only for
    // +x.
    if( dx > 0 ) {
      state = 3;
    } else {
      state = 2;
    }
    facing = (byte) ( dy > 0 ? 1 : 0 );
    frameFlip = (byte) ( dx > 0 ? 0 : 2 );
    frameFlip = 0;
    if( (int) state == 3 ) {
      frameFlip = 2;
    } else {
      if( (int) state == 2 ) {
        ;
      } else if( (int) state == 0 ) {
        facing = 0;
      } else if( (int) state == 1 ) {
        facing = 1;
      }
    }
    pose = 2;
  }

  private void faceToward( int tx, int ty ) {
    facing = (byte) ( posY > ty ? 1 : 0 );
    frameFlip = (byte) ( posX - tx > 0 ? 0 : 2 );
    frameFlip = 0;
    if( (int) state == 3 ) {
      frameFlip = 2;
    } else {
      if( (int) state == 2 ) {
        ;
      } else if( (int) state == 0 ) {
        facing = 0;
      } else if( (int) state == 1 ) {
        facing = 1;
      }
    }
  }

  /**
   * Adds a waypoint at the owner each time it is over 40 from the last one and walks at the head;
   * with no new point due and home within 40 it clears the trail for state 4, and once idleTicks
   * passes 20 with an empty trail it idles.
   */
  private void followWaypoints() {
    speed = owner.getRank();
    mode4 = 1;
    if( wayPoints.size() <= 0 ) {
      idleTicks++;
      if( idleTicks > 20 ) {
        state4 = 0;
      }
    }
    if( Geometry2.distance( lastX3, lastY3, targetX,
                                      targetY ) >
        40 ) {
      Particle p = new Particle( targetX, targetY );

      lastX3 = targetX;
      lastY3 = targetY;
      wayPoints.add( p );
    } else {
      if( Geometry2.distance( posX, posY, homeX,
                                        homeY ) < 40 ) {
        wayPoints.clear();
        state4 = 4;
      }
    }
    if( wayPoints.get( 0 ) != null ) {
      goalX = ( (Particle) wayPoints.get( 0 ) ).x;
      goalY = ( (Particle) wayPoints.get( 0 ) ).y;

      faceToward( goalX, goalY );
      moveTowardGoal();
    }
  }

  /**
   * Moves on x first and on y only once x matches, snapping when close; from (10,10) toward
   * (13,20) with power 2, x goes to 12 with state 3, then snaps to 13 while y rises to 12 with
   * state 0.
   */
  private void moveTowardGoal() {
    int dx = Math.abs( posX - goalX );
    int dy = Math.abs( posY - goalY );

    if( dx <= power ) {
      posX = (short) goalX;
    }
    if( dy < power ) {
      posY = (short) goalY;
    }
    if( posX < goalX ) {
      posX += power;
      state = 3;
    } else if( posX > goalX ) {
      posX -= power;
      state = 2;
    } else if( posY > goalY ) {
      posY -= power;
      state = 1;
    } else if( posY < goalY ) {
      state = 0;
      posY += power;
    }
    // Facing and flip come from the wander fields this.dx and this.dy, not the locals, then state
    // overrides them.
    facing = (byte) ( this.dy > 0 ? 1 : 0 );
    frameFlip = (byte) ( this.dx > 0 ? 0 : 2 );
    frameFlip = 0;
    if( (int) state == 3 ) {
      frameFlip = 2;
    } else {
      if( (int) state == 2 ) {
        ;
      } else if( (int) state == 0 ) {
        facing = 0;
      } else if( (int) state == 1 ) {
        facing = 1;
      }
    }
    // Bobbing rewrites state after facing was set, so it shows on the next call; from 36 with step
    // 6 the offset becomes 42 and the step flips to -6, since 42+6 reaches 48.
    if( (int) state4 != 3 ) {
      if( owner.getMaxHealth() == 1 || owner.getMaxHealth() == 0 ) {
        bobOffset += bobStep;
        if( bobStep > 0 ) {
          state = 3;
        }
        if( bobStep < 0 ) {
          state = 2;
        }
        if( bobOffset + bobStep >= 48 && bobStep > 0 ||
            bobOffset + bobStep < -48 &&
                        bobStep < 0 ) {
          bobStep *= -1;
        }
      }
    }
  }

  /**
   * Approaches the first target until within chaseRange or until it has no life left, then stays
   * blocked until waitTicks passes 6, strikes each non-null target with the behavior effect and
   * moves to state 4; an empty list waits the same way without striking, and a null first entry
   * switches to trail following.
   */
  private void updateChase() {
    GameObject target;

    if( targets == null || targets.size() <= 0 ) {
      waitTicks++;
      blocked = true;
      if( waitTicks > 6 ) {
        waitTicks = 0;
        blocked = false;
        state4 = 4;
      }
    } else {
      if( ( target = (GameObject) targets.get( 0 ) ) == null ) {
        state4 = 1;
      } else {
        // Distance is taken from the position shifted by power on both axes.
        if( Geometry2.distance( posX + power, posY + power, target.posX,
            target.posY ) >
            (int) chaseRange &&
            !blocked && target.getLife() > 0 ) {
          goalX = (int) target.posX;
          goalY = (int) target.posY;
          faceToward( goalX, goalY );
          moveTowardGoal();
          pose = 2;
          if( panic < 40 && isAirborne() ) {
            panic++;
          }
        } else {
          blocked = true;
        }
        if( blocked ) {
          if( panic < 50 && isAirborne() ) {
            panic += 10;
          }
          waitTicks++;
          if( waitTicks > 6 ) {
            waitTicks = 0;
            blocked = false;
            state4 = 4;
            for( int si = 0; si < targets.size(); si++ ) {
              GameObject obj;
              if( ( obj = (GameObject) targets.get( si ) ) != null ) {
                switch( behavior ) {
                  case 0 :
                    Game.effects.addDriftingText( "- "+ targetIds[ si ], 2,
                        obj.posX, obj.posY, 1, -2,
                        posX > obj.posX ? -1 : 1 );
                    ObjectLists.spawnFrontProjectile( 135, obj.posX,
                        obj.posY );
                  break;
                  case 1 :
                    Game.effects.addDriftingText( "- "+ targetIds[ si ], 2,
                        obj.posX, obj.posY, 1, -2,
                        posX > obj.posX ? -1 : 1 );
                    ObjectLists.spawnFrontProjectile( 135, obj.posX,
                        obj.posY );
                    GameScreen3.hitTarget( this, obj, 0 );
                  break;
                  case 2 :
                    GameScreen3.fireAt( 20, this, obj, posX,
                        posY, targetIds[ si ], -1 );
                  break;
                  case 3 :
                    // Cases 3 and 6 add their shared effect for the first target only; the rest of
                    // each case runs per target.
                    if( si == 0 ) {
                      OrbitEffect2 mm = new OrbitEffect2( posX, posY );

                      ObjectLists.addFront( mm );
                      ObjectLists.spawnFrontProjectile( 120, posX,
                          posY );
                    }
                    Game.effects.addDriftingText( "- "+ targetIds[ si ], 2,
                        obj.posX, obj.posY, 1, -2,
                        posX > obj.posX ? -1 : 1 );
                    ObjectLists.spawnFrontProjectile( 135, obj.posX,
                        obj.posY );
                  break;
                  case 4 :
                    Missile2 m = new Missile2( obj,
                        targetIds[ si ] );

                    ObjectLists.bullets.add( m );
                  break;
                  case 5 :
                    Beam bm = new Beam( obj, 3 );

                    ObjectLists.bullets.add( bm );
                    Game.effects.addDriftingText( "- "+ targetIds[ si ], 2,
                        obj.posX, obj.posY, 1, -2,
                        posX > obj.posX ? -1 : 1 );
                  break;
                  case 6 :
                    if( si == 0 ) {
                      Game.effects.addLink( this, obj, 4,
                          52 );
                      ObjectLists.spawnFrontProjectile( 135, obj.posX,
                          obj.posY );
                    }
                    Game.effects.addDriftingText( "- "+ targetIds[ si ], 2,
                        obj.posX, obj.posY, 1, -2,
                        posX > obj.posX ? -1 : 1 );
                  break;
                  default :
                  break;
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Walks at the owner and idles again within 40 of home, which update keeps at the owner's
   * position, unless owner power is 2.
   */
  private void followOwner() {
    speed = owner.getRank();
    goalX = ( (GameObject) owner ).posX;
    goalY = ( (GameObject) owner ).posY;
    faceToward( goalX, goalY );
    moveTowardGoal();
    if( Geometry2.distance( posX, posY, homeX,
                                      homeY ) < 40 ) {
      if( owner.getPower() != 2 ) {
        state4 = 0;
      }
    }
  }

  /**
   * Stops, then acts on owner power: 0 clears the trail and idles, and 1 with home over 40 away
   * clears it and follows again; otherwise it stays in state 4.
   */
  private void updateRecover() {
    dx = 0;
    dy = 0;
    mode4 = 1;
    if( owner != null ) {
      if( owner.getPower() == 0 ) {
        wayPoints.clear();
        state4 = 0;
      } else if( owner.getPower() == 1 && Geometry2.distance( posX, posY,
          homeX, homeY ) > 40 ) {
        wayPoints.clear();
        state4 = 1;
      }
    }
  }

  /**
   * Leaves state4 at 1 after each step, or sets it to 0 once within 40 of the hero.
   */
  private void approachPlayer() {
    speed = 3;
    state4 = 1;
    goalX = GameScreen3.hero.posX;
    goalY = GameScreen3.hero.posY;
    moveTowardGoal();
    if( Geometry2.distance( posX, posY, goalX, goalY ) < 40 ) {
      state4 = 0;
    }
  }

  private void advanceFrame() {
    ObjectList tempFrames = new ObjectList();
    CachedData tempData;

    if( ( tempData = (CachedData) CachedData.cache.get( ( new StringBuffer() ).append(
        typeId ).toString() ) ) != null ) {
      tempFrames = tempData.getFrames();
    }
    FrameData frameData = null;
    if( tempFrames.size() > 0 ) {
      frameData = (FrameData) tempFrames.get( 0 );

      byte realPose = pose;
      if( state4 == 2 ) {
        if( blocked ) {
          realPose = 3;
        }
      }
      // Wraps at the length of the sequence for the current pose and facing, e.g. 0,1,2,3,0 for
      // four frames.
      frameIndex3 = (byte) ( ( frameIndex3 + 1 ) %
                            frameData.sequence( realPose, facing )
                            .frames.length );
    }
  }

  public final void draw( ScaledGraphics g ) {
    ObjectList tempFrames = new ObjectList();
    CachedData tempData;

    if( ( tempData = (CachedData) CachedData.cache.get( ( new StringBuffer() ).append(
        typeId ).toString() ) ) != null ) {
      tempFrames = tempData.getFrames();
    }
    if( tempFrames.size() == 0 ) { return; }
    try {
      FrameData frameData = (FrameData) tempFrames.get( 0 );

      if( frameData != null ) {
        byte realPose = pose;
        if( state4 == 2 ) {
          if( blocked ) {
            realPose = 3;
          }
        }
        byte idx = frameIndex3;
        byte poseIndex = realPose;
        byte matrixIndex = frameData.imageIndex;
        short frameIdx = frameData.frameIndex( idx, poseIndex,
            facing );
        byte offsets[] = frameData.offsets( frameIdx );

        if( isAirborne() ) {
          if( isNotBlocking() )
            g.drawImage( GameScreen3.bImages[ matrixIndex ],
                posX + (int) offsets[ 0 ],
                posY + (int) offsets[ 1 ], 0 );
        } else {
          if( !touching && isNotBlocking() )
            g.drawImage( GameScreen3.bImages[ matrixIndex ],
                posX + (int) lastX +
                (int) offsets[ 0 ], ( posY - (int) jumpHeight ) +
                (int) lastY + (int) offsets[ 1 ], 0 );
        }
        drawEffectsBelow( g, getLayer() );
        CachedData entity = (CachedData) CachedData.cache.get( ( new StringBuffer() ).append(
            typeId ).toString() );

        if( entity != null ) {
          if( width == 0 || height == 0 ) {
            width = frameData.frameWidth;
            height = frameData.frameHeight;
          }
          frameData.drawWithLevel( g, frameData.frameIndex( idx, poseIndex,
              facing ), posX, posY, frameFlip, entity.getSheet(),
              panic );
        }
      }
      drawEffectsAbove( g, getLayer() );
    } catch( Exception e ) {}
  }

  /**
   * Lighter tick that moves and animates without the owner refresh and, every 200 game ticks,
   * forces the chase state.
   */
  public final void tickMovement() {
    if( Game.ticks % 2 == 0 ) {
      animTick = (byte) ( (int) ( ++animTick % 3 ) );
    }
    if( (int) state4 != 2 ) {
      posX += dx;
      posY += dy;
    }
    advanceFrame();
    if( Game.ticks % 200 == 0 ) {
      state4 = 2;
    }
    if( (int) state4 == 2 ) {
      updateChase();
    }
  }

  public final void update() {
    try {
      if( !blocked && panic > 0 ) {
        panic -= 3;
        if( panic < 0 ) {
          panic = 0;
        }
      }
      if( Game.ticks % 2 == 0 ) {
        animTick = (byte) ( (int) ( ++animTick % 3 ) );
      }
      if( (int) state4 != 2 ) {
        posX += dx;
        posY += dy;
      }
      advanceFrame();
      if( owner != null ) {
        // Pops the reached waypoint, then copies the owner's position into home and target so
        // leash and trail checks use where it is now.
        if( Geometry2.distance( posX, posY, goalX,
                                          goalY ) <= 10 ) {
          wayPoints.removeAt( 0 );
        }
        homeX = ( (GameObject) owner ).posX;
        homeY = ( (GameObject) owner ).posY;
        targetX = ( (GameObject) owner ).posX;
        targetY = ( (GameObject) owner ).posY;
      }
      stateTimer++;
      switch( (int) state4 ) {
        case 0 :
          updateIdle();
        break;
        case 1 :
          pose = 2;
          followWaypoints();
        break;
        case 2 :
          updateChase();
        break;
        case 3 :
          followOwner();
          pose = 2;
        break;
        case 4 :
          pose = 0;
          updateRecover();
        break;
        case 6 :
          approachPlayer();
        break;
        default :
        break;
      }
      if( (int) state4 == (int) lastState ) { return; }
      lastState = state4;
    } catch( Exception e ) {}
  }

  public final boolean isReady() {
    // Needs an owner; true when it shares the hero's tier.
    if( owner.tier == GameScreen3.hero.tier ) return true;
    return false;
  }

  public final int getSlotIndex() {
    return typeId;
  }
}
