/*
 * Builds and flashes a jagged line ending at the source entity's position, with short side
 * branches, for lifetime ticks. Each constructor sets source and the end point, then calls
 * buildPath once: the first two start from a random x near startX at BaseScreen.panelY - 5 and
 * differ only in style, the third starts from another entity's position. buildPath fills points
 * with the main line and branchPoints with the branches; draw connects consecutive entries of both
 * lists, and tick ends the effect once age reaches lifetime.
 */
package game9;

public final class RoadTrailEffect extends DamageEffect {
   private int startX;
   private int startY;
   public int lifetime;
   public byte style;
   public ObjectList points = new ObjectList();
   public ObjectList branchPoints = new ObjectList();

   public RoadTrailEffect(Entity source) {
      this.source = source;
      // With a null source, startX and startY stay 0, so the line ends at the screen origin.
      if(source != null) {
         this.startX = source.posX;
         this.startY = source.posY;
      }

      this.lifetime = 5;
      this.buildPath(this.startX + Geometry.randomOffset(20), BaseScreen.panelY - 5, this.startX, this.startY, true);
      this.style = (byte)0;
   }

   public RoadTrailEffect(Entity source, int style) {
      this.source = source;
      if(source != null) {
         this.startX = source.posX;
         this.startY = source.posY;
      }

      this.lifetime = 5;
      this.buildPath(this.startX + Geometry.randomOffset(20), BaseScreen.panelY - 5, this.startX, this.startY, true);
      this.style = (byte)style;
   }

   public RoadTrailEffect(Entity from, Entity source, int style) {
      this.source = source;
      if(source != null) {
         this.startX = source.posX;
         this.startY = source.posY;
      }

      this.lifetime = 5;
      this.buildPath(from.posX, from.posY, this.startX, this.startY, true);
      this.style = (byte)style;
   }

   // Coordinates are kept in thousandths of a pixel; a branch point with x == -1 ends a branch.
   private void buildPath(int fromX, int fromY, int toX, int toY, boolean reachTarget) {
      int drift = 0;
      int spareX = 0;
      int spareY = 0;
      // Segment count is distance / 15 plus Geometry.randomIndex(3); a distance of 150 gives 10
      // plus that random amount.
      int baseCount = Geometry.distance(fromX, fromY, toX, toY) / 15;
      int segmentCount = baseCount + Geometry.randomIndex(3);
      int parity = Geometry.randomIndex(2);
      int baseAngle = MathUtil.angleOf(toX - fromX, toY - fromY);
      int spareCount = 0;

      for(int segment = 0; segment < segmentCount; ++segment) {
         Actor2 point = new Actor2();
         if(segment == 0) {
            point.x = fromX * 1000;
            point.y = fromY * 1000;
         } else {
            Actor2 previous = (Actor2)this.points.get(segment - 1);
            int length = 20 + Geometry.randomOffset(10);
            int remaining;
            // With reachTarget set, a point within 25 px of the target, or the last segment, snaps
            // exactly onto the target and ends the build, so the line finishes on it.
            if(((remaining = Geometry.distance(previous.x / 1000, previous.y / 1000, toX, toY)) < 25 || segment == segmentCount - 1) && reachTarget) {
               point.x = toX * 1000;
               point.y = toY * 1000;
               this.points.add(point);
               return;
            }

            int angle = baseAngle;
            int turned;
            if(reachTarget) {
               // drift sums each turn's deviation from baseAngle; once roll(drift) exceeds 50 the
               // turn goes against the sign of drift to pull the line back, otherwise turns
               // alternate by segment parity.
               if(Geometry.roll(drift) > 50) {
                  if(drift > 0) {
                     turned = angle - Geometry.randomRange(5, 50);
                  } else {
                     turned = angle + Geometry.randomRange(5, 50);
                  }
               } else if(segment % 2 == parity) {
                  turned = angle - Geometry.randomRange(5, 50);
               } else {
                  turned = angle + Geometry.randomRange(5, 50);
               }
            } else if(Geometry.roll(drift) > 50) {
               if(drift > 0) {
                  turned = angle - Geometry.randomRange(5, 50);
               } else {
                  turned = angle + Geometry.randomRange(5, 50);
               }
            } else if(segment % 2 == parity) {
               // Without reachTarget, the alternating turns use the narrower 10 to 40 range.
               turned = angle - Geometry.randomRange(10, 40);
            } else {
               turned = angle + Geometry.randomRange(10, 40);
            }

            drift += turned - baseAngle;
            int direction = MathUtil.directionIndex(turned);
            // The next point lies length pixels, 20 plus randomOffset(10), along the turned
            // direction, in the same scaled units as previous.
            point.x = previous.x + MathUtil.cosOf(direction) * length;
            point.y = previous.y + MathUtil.sinOf(direction) * length;
            // When randomIndex(6) is below 5, the main point opens a branch in branchPoints,
            // followed by randomRange(3, 7) short steps of about 5 px that alternate around the
            // segment's direction.
            if(Geometry.randomIndex(6) < 5) {
               this.branchPoints.add(point);
               new Actor2();
               Actor2 tip = point;
               int branchLength = Geometry.randomRange(3, 7);

               for(int branchStep = 0; branchStep < branchLength; ++branchStep) {
                  int stepLength = 5 + Geometry.randomOffset(3);
                  int branchAngle = direction;
                  int branchTurned;
                  if(branchStep % 2 == parity) {
                     branchTurned = branchAngle - Geometry.randomRange(10, 40);
                  } else {
                     branchTurned = branchAngle + Geometry.randomRange(10, 40);
                  }

                  int branchDirection = MathUtil.directionIndex(branchTurned);
                  Actor2 next;
                  (next = new Actor2()).x = tip.x + MathUtil.cosOf(branchDirection) * stepLength;
                  next.y = tip.y + MathUtil.sinOf(branchDirection) * stepLength;
                  this.branchPoints.add(next);
                  tip = next;
               }

               // The last tip, already in the list, gets x = -1 and is added again; draw skips any
               // pair touching an x of -1, so the step into that tip is not drawn and the next
               // branch does not join this one.
               tip.x = -1;
               this.branchPoints.add(tip);
            }
         }

         // Reached for segment 0 and every non-snapping segment; the snap case adds its own point
         // before returning.
         this.points.add(point);
      }

   }

   public final void draw(ScaledGraphics g) {
      switch(this.style) {
      case 0:
         // The line blinks: ages with age % 5 of 2 or 4 draw nothing, so within five ticks ages 0,
         // 1 and 3 show.
         if(this.age % 5 >= 2 && this.age % 5 != 3) {
            break;
         }

         for(int i = 1; i < this.points.size(); ++i) {
            Actor2 from = (Actor2)this.points.get(i - 1);
            Actor2 to = (Actor2)this.points.get(i);
            // Three offset lines in one color, then the center line on top, make each main segment
            // four pixels tall; branches are two pixels.
            g.setColor(-463122);
            g.drawLine(from.x / 1000, from.y / 1000 - 1, to.x / 1000, to.y / 1000 - 1);
            g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
            g.drawLine(from.x / 1000, from.y / 1000 + 2, to.x / 1000, to.y / 1000 + 2);
            g.setColor(-460760);
            g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
         }

         for(int i = 1; i < this.branchPoints.size(); ++i) {
            Actor2 from = (Actor2)this.branchPoints.get(i - 1);
            Actor2 to;
            if((to = (Actor2)this.branchPoints.get(i)).x != -1 && from.x != -1) {
               g.setColor(-460760);
               g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
               g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
            }
         }

         return;
      case 1:
         // Style 1 differs from style 0 only in the center and branch color; any other style draws
         // nothing.
         if(this.age % 5 >= 2 && this.age % 5 != 3) {
            break;
         }

         for(int i = 1; i < this.points.size(); ++i) {
            Actor2 from = (Actor2)this.points.get(i - 1);
            Actor2 to = (Actor2)this.points.get(i);
            g.setColor(-463122);
            g.drawLine(from.x / 1000, from.y / 1000 - 1, to.x / 1000, to.y / 1000 - 1);
            g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
            g.drawLine(from.x / 1000, from.y / 1000 + 2, to.x / 1000, to.y / 1000 + 2);
            g.setColor(-513832);
            g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
         }

         for(int i = 1; i < this.branchPoints.size(); ++i) {
            Actor2 from = (Actor2)this.branchPoints.get(i - 1);
            Actor2 to;
            if((to = (Actor2)this.branchPoints.get(i)).x != -1 && from.x != -1) {
               g.setColor(-513832);
               g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
               g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
            }
         }

         break;
      default:
         break;
      }
   }

   public final void tick() {
      ++this.age;
      // The effect ends after lifetime ticks, five for every constructor.
      if(this.age >= this.lifetime) {
         this.finished = true;
      }

   }
}
