/*
 * Gathers presses into one bit mask until clear. Up, down, left and right game actions set values
 * 1, 2, 4 and 8, and key 5 sets 16. Soft keys and fire set high bits. A soft key or key 5 skips
 * the fire test but still gets a direction bit if its game action is one.
 */
import javax.microedition.lcdui.Canvas;

public final class KeyInput
{
	private static int keys; //上次更新后按下的键
	private static final int[] ACTIONS =
	{
		Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT
	};

	public static void press(int keyCode, int gameAction)
	{
		if (keyCode == -6) //左软键
		{
			keys |= 0x10000;
		}
		else if (keyCode == -7) //右软键
		{
			keys |= 0x20000;
		}
		else if (keyCode == Canvas.KEY_NUM5)
		{
			keys |= 16;
		}
		else if (gameAction == Canvas.FIRE) //中间确认键
		{
			keys |= 0x40000;
		}
		for (int i = 0; i < ACTIONS.length; i++)
		{
			if (gameAction == ACTIONS[i])
			{
				keys |= 1 << i;
			}
		}
	}

	public static boolean isPressed(int mask)
	{
		return (keys & mask) != 0;
	}

	public static void clear()
	{
		keys = 0;
	}
}
