/**
 * Holds an id and a short array whose index 2 is a count. isSame compares two blocks of equal
 * length at every index except 2, so blocks of one kind match whatever their counts.
 */
public final class DataBlock
{
	private int id;
	public short[] values; //values[2]为数量

	public DataBlock(int id, short[] values)
	{
		this.id = id;
		this.values = values;
	}

	public int getId()
	{
		return id;
	}

	//同类: 除数量外各值相同
	public static boolean isSame(DataBlock a, DataBlock b)
	{
		if (a.values.length != b.values.length)
		{
			return false;
		}
		for (int i = 0; i < a.values.length; i++)
		{
			if (i != 2 && a.values[i] != b.values[i])
			{
				return false;
			}
		}
		return true;
	}
}
