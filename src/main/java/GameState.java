/*
 * Canvas that runs the game loop and holds state shared across classes: the resource table, role
 * sprites, sound flag, texts and images. Each pass takes the canvas lock, updates the menu or the
 * story according to state, and clears keys. It then repaints and waits for paint, which takes the
 * same lock, so updates and drawing never overlap. changeState unloads the menu when leaving it,
 * then prepares the target screen. When running turns false the loop ends and the MIDlet reports
 * itself destroyed.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameState extends Canvas implements Runnable
{
	public static Resource[] resources = new Resource[6]; //所有资源包共用的资源表
	public static MenuSprite[] roles = new MenuSprite[2];
	public static boolean checkRealDevice = false; //是否限制在真机上运行
	public static boolean soundOn = true;
	public static String[] helpTexts =
	{
		"按键说明：\n方向键移动光标，确定键或左软键确认，右软键返回，数字键5跳过剧情。\n菜单说明：\n开始游戏：开始新的游戏。\n继续游戏：继续上次的游戏。\nQQ游戏中心：访问游戏中心。\n设置：开启或关闭声音。\n帮助：查看本说明。\n关于：查看游戏信息。\n退出：退出游戏。\n精彩推荐：下载更多好玩的游戏。"
	};
	public static String[] aboutTexts =
	{
		"纽约四侠\n版本：1.0\n动作冒险游戏，与伙伴们一起挫败脑子博士的新阴谋。"
	};
	public static String[] textLines; //帮助与关于的分行文字
	public static boolean running = true;
	public static Image progressBarImage;
	public static Image loadingBackground;
	public static Image sliderImage = GraphicsUtil.loadImage("slider", null);
	public static String sliderText; //滑块上的提示
	public static Image dialogCover;
	static int state = -1; //0 主菜单 1 剧情
	private static Image[] backgrounds = new Image[1];

	public void run()
	{
		changeState(0);
		while (running)
		{
			synchronized (this) //与绘制互斥
			{
				if (state == 0)
				{
					MainMenu.update();
				}
				else
				{
					MainMenu.updateStory();
				}
				// Clearing right after the update makes each press count for exactly one update.
				KeyInput.clear();
			}
			repaint();
			// serviceRepaints blocks until paint has run, so the next update never starts over a
			// frame that has not been drawn.
			serviceRepaints();
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
			}
		}
		GameMIDlet.instance.notifyDestroyed();
	}

	protected synchronized void paint(Graphics g)
	{
		if (state == 0)
		{
			MainMenu.paint(g);
		}
		else if (state == 1) //开始前不绘制
		{
			MainMenu.paintStory(g);
		}
	}

	protected void keyPressed(int keyCode)
	{
		KeyInput.press(keyCode, getGameAction(keyCode));
	}

	public static void changeState(int s)
	{
		// The old state is tested before it is overwritten, so menu data is unloaded only when
		// leaving state 0. On the first call state is -1 and nothing is unloaded.
		if (state == 0) //离开主菜单
		{
			MainMenu.unload();
		}
		state = s;
		if (s == 0)
		{
			MainMenu.state = MainMenu.STATE_NONE;
			MainMenu.init();
		}
		else
		{
			MainMenu.resetStory();
			MainMenu.loadStoryImages();
		}
	}

	public static boolean isEmulator()
	{
		String platform = System.getProperty("microedition.platform");
		// A missing platform property counts as an emulator too.
		return platform == null || platform.toLowerCase().indexOf("emulator") >= 0;
	}

	public static void drawBackground(Graphics g, int type)
	{
		backgrounds[type] = GraphicsUtil.loadImage("bg" + type, backgrounds[type]);
		g.drawImage(backgrounds[type], 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawLoadingBackground(Graphics g)
	{
		g.drawImage(loadingBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	//左右软键文字
	public static void drawSoftKeys(Graphics g, String left, String right, int color, int border)
	{
		GraphicsUtil.drawBorderedString(g, left, 0, 320, Graphics.LEFT | Graphics.BOTTOM, color, border);
		GraphicsUtil.drawBorderedString(g, right, 240, 320, Graphics.RIGHT | Graphics.BOTTOM, color, border);
	}

	//新的一局
	public static void reset()
	{
		MainMenu.blockCache.clear();
		MainMenu.pendingBlockCache.clear();
	}

	public static DataInputStream openStream(String path)
	{
		return new DataInputStream(GameState.class.getResourceAsStream(path));
	}
}
