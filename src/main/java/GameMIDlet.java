/*
 * MIDlet entry point that stores itself for static access. On the first startApp it creates the
 * full-screen canvas and starts its loop thread; a later call only shows the same canvas again.
 * destroyApp clears the flag that ends that loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet
{
	public static GameMIDlet instance; //供下载与退出使用
	private GameState canvas; //唯一的画布

	public GameMIDlet()
	{
		instance = this;
	}

	protected void startApp()
	{
		if (canvas == null) //暂停后恢复时沿用原画布与线程
		{
			canvas = new GameState();
			canvas.setFullScreenMode(true);
			new Thread(canvas).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		GameState.running = false;
	}
}
