/*
 * Builds and returns a new ObjectList holding every element of second followed by every element of
 * first, on each call of combined.
 */
package game8;

public final class ListMerger {
  public ObjectList first;
  public ObjectList second;
  public byte flagA;
  public byte flagB;

  public final ObjectList combined() {
      ObjectList result = new ObjectList();

      int i;
      for(i = 0; i < this.second.size(); ++i) {
          result.add(this.second.get(i));
      }

      for(i = 0; i < this.first.size(); ++i) {
          result.add(this.first.get(i));
      }

      return result;
  }

  public ListMerger(ObjectList first, ObjectList second) {
      this.first = new ObjectList();
      this.second = new ObjectList();
      this.flagA = 0;
      this.flagB = 0;
      // The fields hold the passed lists themselves, so combined sees any later changes made to
      // them.
      this.first = first;
      this.second = second;
  }
}
