import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet
{
	public static GameMIDlet instance; //供下载与退出使用

	public GameMIDlet()
	{
		instance = this;
	}

	protected void startApp()
	{
		GameState canvas = new GameState(); //唯一的画布
		canvas.setFullScreenMode(true);
		Display.getDisplay(this).setCurrent(canvas);
		new Thread(canvas).start();
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		GameState.running = false;
	}
}
