/*
 * Loading screen whose progress rises by 5 per update, reaching 100 after 20 updates. After that,
 * continue mode returns to the menu state. A new game waits until both roles are set, then enters
 * the story. paint shows the bar image cropped to the progress share, with the percent above it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Loader
{
	public static int mode; //0 新游戏 1 继续游戏
	private static int progress; //进度百分比

	public static void init()
	{
		progress = 0;
		GameState.loadingBackground = GraphicsUtil.loadImage("loading", GameState.loadingBackground);
		GameState.progressBarImage = GraphicsUtil.loadImage("progress", GameState.progressBarImage);
	}

	public static void update()
	{
		if (progress < 100)
		{
			progress += 5;
		}
		else if (mode == 1)
		{
			GameState.changeState(0);
		}
		else if (GameState.roles[0] != null && GameState.roles[1] != null) //角色载入完毕
		{
			GameState.changeState(1);
		}
	}

	public static void paint(Graphics g)
	{
		Image bar = GameState.progressBarImage;
		// At 40% of a 200-wide bar, 80 pixels are drawn starting at x 20.
		g.drawRegion(bar, 0, 0, bar.getWidth() * progress / 100, bar.getHeight(), 0, 120 - bar.getWidth() / 2, 305, Graphics.TOP | Graphics.LEFT);
		TextDrawer.drawString(g, progress + "%", 120, 302, Graphics.HCENTER | Graphics.BOTTOM, 0xffffff);
	}
}
