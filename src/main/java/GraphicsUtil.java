/*
 * Drawing helpers used across the game: image loading that reuses an image already given, a
 * percent roll, outlined text, a translucent filled rectangle, text splitting by width and by
 * newline, and a scroll-box wrapper.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil
{
	private static Random random = new Random();

	//已载入则直接返回
	public static Image loadImage(String name, Image image)
	{
		if (image != null)
		{
			return image;
		}
		try
		{
			return Image.createImage("/img/" + name + ".png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static boolean percentChance(int p)
	{
		return random.nextInt(100) < p;
	}

	//border为-1时无描边
	public static void drawBorderedString(Graphics g, String s, int x, int y, int anchor, int color, int border)
	{
		g.setFont(FontHolder.font);
		if (border != -1)
		{
			g.setColor(border);
			// The border colour is drawn at all nine offsets of a 3x3 grid around x,y (i=0 gives
			// -1,-1; i=8 gives +1,+1), then the fill colour on top.
			for (int i = 0; i < 9; i++)
			{
				g.drawString(s, x + i % 3 - 1, y + i / 3 - 1, anchor);
			}
		}
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	//半透明矩形
	public static void fillAlphaRect(Graphics g, int x, int y, int w, int h, int argb)
	{
		int[] rgb = new int[w * h];
		for (int i = 0; i < rgb.length; i++)
		{
			rgb[i] = argb;
		}
		g.drawRGB(rgb, 0, w, x, y, w, h, true);
	}

	//按宽度和换行符分行
	public static String[] splitText(String text, Font font, int width)
	{
		Vector lines = new Vector();
		int start = 0;
		for (int i = 0; i <= text.length(); i++)
		{
			if (i == text.length() || text.charAt(i) == '\n')
			{
				lines.addElement(text.substring(start, i));
				// Starting after the newline drops it; a trailing newline yields a final empty
				// line.
				start = i + 1;
			}
			else if (i > start && font.substringWidth(text, start, i - start + 1) > width)
			{
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	//box: {-1, x, y, w, h}
	public static int drawScrollText(Graphics g, String text, int offsetY, short[] box, int anchor, int color)
	{
		return AnimationDrawer.drawScrollingText(g, text, offsetY, box[1], box[2], box[3], box[4], 0, anchor, color, -1);
	}
}
