/*
 * Draws text in one colour with no outline by passing border -1.
 */
import javax.microedition.lcdui.Graphics;

public final class TextDrawer
{
	//无描边文字
	public static void drawString(Graphics g, String s, int x, int y, int anchor, int color)
	{
		GraphicsUtil.drawBorderedString(g, s, x, y, anchor, color, -1);
	}
}
