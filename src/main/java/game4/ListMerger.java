/*
 * Holds two object lists and joins them into a new list, with all of back's items placed before
 * front's.
 */
package game4;

public final class ListMerger
{
	public ListMerger(ObjectList a, ObjectList b)
	{
		front = new ObjectList();
		back = new ObjectList();
		tagA = 0;
		tagB = 0;
		front = a;
		back = b;
	}

	/**
	 * The returned list is new, so adding to it leaves front and back unchanged. If both lists are
	 * empty, it is empty.
	 */
	public final ObjectList combined()
	{
		ObjectList ret = new ObjectList();
		int i = 0;

		for (i = 0; i < back.size(); i++)
		{
			ret.add(back.get(i));
		}

		for (i = 0; i < front.size(); i++)
		{
			ret.add(front.get(i));
		}

		return ret;
	}

	public ObjectList front;
	public ObjectList back;
	public byte tagA, tagB;
}
