/*
 * Image resource read as an int length followed by that many PNG bytes. The image is decoded on
 * the first paint and kept. After release, the next paint decodes it again from the bytes still
 * held.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Resource
{
	private byte[] data; //PNG数据
	private Image image;

	public static Resource read(DataInputStream in) throws IOException
	{
		Resource res = new Resource();
		res.data = new byte[in.readInt()];
		in.readFully(res.data);
		return res;
	}

	//首次绘制时生成图片
	public void paint(Graphics g, int x, int y)
	{
		if (image == null)
		{
			image = Image.createImage(data, 0, data.length);
		}
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void release()
	{
		image = null;
	}
}
