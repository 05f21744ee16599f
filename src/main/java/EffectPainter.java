/*
 * Draws n dots in a row centred on x 120 at y 270. Each call moves the single white dot one place
 * on, wrapping after n.
 */
import javax.microedition.lcdui.Graphics;

public final class EffectPainter
{
	private static int lit; //当前亮点

	//载入中的忙碌点
	public static void paint(Graphics g, int n)
	{
		lit = (lit + 1) % n;
		for (int i = 0; i < n; i++)
		{
			g.setColor(i == lit ? 0xffffff : 0x606060);
			g.fillArc(120 - n * 6 + i * 12, 270, 6, 6, 0, 360);
		}
	}
}
