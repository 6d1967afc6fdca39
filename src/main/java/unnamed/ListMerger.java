package unnamed;

/**
 * Container combining two lists into a single one.
 */
public final class ListMerger {

  /**
   * First list to merge.
   */
  public ObjectList first = new ObjectList();

  /**
   * Second list to merge.
   */
  public ObjectList second = new ObjectList();

  /**
   * State flag.
   */
  public byte stateA = 0;

  /**
   * State flag.
   */
  public byte stateB = 0;

  /**
   * Construct a new merger.
   *
   * @param listA first list
   * @param listB second list
   */
  public ListMerger(ObjectList listA, ObjectList listB) {
    first = listA;
    second = listB;
  }

  /**
   * Merge the two lists into a new one, second list first.
   *
   * @return merged list
   */
  public final ObjectList merge() {
    // Each call returns a new list with the second list's items first. Example: first [a, b] and
    // second [c] give [c, a, b]. Neither source list is modified.
    ObjectList target = new ObjectList();
    for (int i = 0; i < second.size(); i++) {
      target.add(second.get(i));

    }
    for (int i = 0; i < first.size(); i++) {
      target.add(first.get(i));
    }
    return target;
  }
}
