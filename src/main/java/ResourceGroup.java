/*
 * Animation table read from a stream: a byte count of actions, then for each action a byte count
 * of frames, each frame three shorts (resource index, dx, dy). markUsed sets one bit per
 * referenced resource across a long array, 64 resources per element.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class ResourceGroup
{
	public static Resource[] currentResources; //精灵绘制所用的资源表
	public short[][][] frames; //动作-帧-{资源, dx, dy}

	public static ResourceGroup read(DataInputStream in) throws IOException
	{
		ResourceGroup group = new ResourceGroup();
		group.frames = new short[in.readByte()][][];
		for (int a = 0; a < group.frames.length; a++)
		{
			group.frames[a] = new short[in.readByte()][3];
			for (int f = 0; f < group.frames[a].length; f++)
			{
				for (int k = 0; k < 3; k++)
				{
					group.frames[a][f][k] = in.readShort();
				}
			}
		}
		return group;
	}

	//标记所用资源
	public void markUsed(long[] flags)
	{
		for (int a = 0; a < frames.length; a++)
		{
			for (int f = 0; f < frames[a].length; f++)
			{
				int r = frames[a][f][0];
				// For example, resource 70 sets bit 6 of flags[1].
				flags[r / 64] |= 1L << (r % 64);
			}
		}
	}

	public void release()
	{
		frames = null;
	}
}
