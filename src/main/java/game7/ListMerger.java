/*
 * Concatenates two ObjectLists into a new list, with every element of second placed before every
 * element of first.
 */
package game7;

public final class ListMerger
{
	public ObjectList first;
	public ObjectList second;
	public byte flagA;
	public byte flagB;

	public ListMerger(ObjectList laylist, ObjectList forelist)
	{
		first = new ObjectList();
		second = new ObjectList();
		flagA = 0;
		flagB = 0;

		// The lists are kept by reference, so combine reads whatever the caller's lists hold at
		// the time it runs.
		first = laylist;
		second = forelist;
	}
	public final ObjectList combine()
	{
		ObjectList s;
		s = new ObjectList();
		for(int i = 0; i < second.size(); i++)
			s.add(second.get(i));

		for(int i = 0; i < first.size(); i++)
			s.add(first.get(i));

		return s;
	}
}
