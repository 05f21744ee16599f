/*
 * Sprite animated from a resource group's frame table. update steps the frame of the current
 * action; past the last frame it wraps to 0 and sets flag 4, which setAction clears. paint takes
 * the frame's resource index, dx and dy and draws that entry of the shared currentResources table
 * at position plus offset plus dx, dy.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuSprite
{
	public int action;
	public int offsetX;
	public int offsetY;
	private int x;
	private int y;
	private int frame;
	private int flags; //4: 动作播放完一遍
	private ResourceGroup group;

	public MenuSprite(ResourceGroup group)
	{
		this.group = group;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public void setAction(int a)
	{
		action = a;
		frame = 0;
		flags = 0;
	}

	public void update()
	{
		if (++frame >= group.frames[action].length)
		{
			frame = 0;
			flags |= 4;
		}
	}

	public boolean hasFlag(int f)
	{
		return (flags & f) != 0;
	}

	public void paint(Graphics g)
	{
		short[] f = group.frames[action][frame];
		ResourceGroup.currentResources[f[0]].paint(g, x + offsetX + f[1], y + offsetY + f[2]);
	}
}
