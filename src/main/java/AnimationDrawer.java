/*
 * Draws text wrapped to the box width inside a clip of that box, shifted vertically by offsetY.
 * The caller's clip is saved first and restored afterwards, so later drawing is not cut to the
 * box. The result is the line count times the line step, however much of it was visible.
 */
import javax.microedition.lcdui.Graphics;

public final class AnimationDrawer
{
	//在框内滚动绘制文字, 返回文字总高度
	public static int drawScrollingText(Graphics g, String text, int offsetY, int x, int y, int w, int h, int lineGap, int anchor, int color, int border)
	{
		String[] lines = GraphicsUtil.splitText(text, FontHolder.font, w);
		int lineHeight = FontHolder.font.getHeight() + lineGap;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.setClip(x, y, w, h);
		// Anchor x within the box: centre adds w/2, right adds w, otherwise the left edge; e.g.
		// x=10, w=220 centred gives 120.
		int textX = x + ((anchor & Graphics.HCENTER) != 0 ? w / 2 : (anchor & Graphics.RIGHT) != 0 ? w : 0);
		for (int i = 0; i < lines.length; i++)
		{
			GraphicsUtil.drawBorderedString(g, lines[i], textX, y + offsetY + i * lineHeight, anchor, color, border);
		}
		g.setClip(clipX, clipY, clipW, clipH);
		return lines.length * lineHeight;
	}
}
