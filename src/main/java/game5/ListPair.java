/*
 * Pairs two ObjectLists with two flags starting at zero; merge returns a new list of back's
 * elements followed by front's.
 */
package game5;

public final class ListPair {
   public ObjectList front = new ObjectList();
   public ObjectList back = new ObjectList();
   public byte flagA;
   public byte flagB;

   /**
    * The lists passed in replace the ones built by the field initializers.
    */
   public ListPair(ObjectList front, ObjectList back) {
      this.flagA = this.flagB = 0;
      this.front = front;
      this.back = back;
   }

   public final ObjectList merge() {
      ObjectList merged = new ObjectList();

      int index;
      for(index = 0; index < this.back.size(); ++index) {
         merged.add(this.back.get(index));
      }

      for(index = 0; index < this.front.size(); ++index) {
         merged.add(this.front.get(index));
      }

      return merged;
   }
}
