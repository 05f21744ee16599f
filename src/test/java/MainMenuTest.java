/*
 * JUnit tests that drive the menu, loading, story and helpers on a headless MicroEmulator device,
 * stepping the loop by hand instead of on a thread. Setup records each platform request, reads
 * application properties from the built manifest, and makes one canvas and one 240x320 offscreen
 * image. Every test begins at the menu after the intro frames. Sound is checked by clearing a
 * player slot and seeing whether it is filled again. Drawing is checked by comparing screen pixels
 * with the background colour.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

//在MicroEmulator的设备上, 按游戏循环的方式驱动主菜单
public class MainMenuTest
{
	static String url; //设备被请求打开的网址
	static GameState canvas;
	static Image screen;
	static Graphics g;
	/**
	 * Device key codes for the game actions, looked up once the device exists.
	 */
	static int UP, DOWN, LEFT, RIGHT, FIRE;
	static final int SOFT1 = -6, SOFT2 = -7;

	@BeforeClass
	public static void setUpDevice() throws Exception
	{
		EmulatorContext context = new EmulatorContext()
		{
			DisplayComponent component = new NoUiDisplayComponent();
			InputMethod input = new J2SEInputMethod();
			DeviceDisplay display = new J2SEDeviceDisplay(this);
			FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return component; }
			public InputMethod getDeviceInputMethod() { return input; }
			public DeviceDisplay getDeviceDisplay() { return display; }
			public FontManager getDeviceFontManager() { return fonts; }
			public InputStream getResourceAsStream(String name) { return MainMenuTest.class.getResourceAsStream(name); }
			// Records the address so tests can check which link was opened.
			public boolean platformRequest(String request) { url = request; return false; }
		};
		MIDletBridge.setMicroEmulator(new Common(context)
		{
			{
				jad.read(new FileInputStream("target/classes/META-INF/MANIFEST.MF")); //JAR的清单
			}
		});
		DeviceFactory.setDevice(DeviceImpl.create(context, MainMenuTest.class.getClassLoader(), "org/microemu/device/large/device.xml", J2SEDevice.class));
		// The MIDlet must exist before anything touches Downloader, whose static block reads
		// GameMIDlet.instance.
		new GameMIDlet();
		// A canvas with no loop thread; step drives it by hand.
		canvas = new GameState();
		UP = canvas.getKeyCode(Canvas.UP);
		DOWN = canvas.getKeyCode(Canvas.DOWN);
		LEFT = canvas.getKeyCode(Canvas.LEFT);
		RIGHT = canvas.getKeyCode(Canvas.RIGHT);
		FIRE = canvas.getKeyCode(Canvas.FIRE);
		screen = Image.createImage(240, 320);
		g = screen.getGraphics();
	}

	@Before
	public void toMenu()
	{
		// Earlier tests may have changed these flags, so each test resets them before returning to
		// the menu.
		GameState.running = true;
		GameState.soundOn = true;
		GameState.checkRealDevice = false;
		GameState.changeState(0);
		intro();
	}

	//一次循环: 按键, 更新, 清键, 绘制
	static void step(int key)
	{
		// Key 0 means no press on this step.
		if (key != 0)
		{
			canvas.keyPressed(key);
		}
		if (GameState.state == 0)
		{
			MainMenu.update();
		}
		else
		{
			MainMenu.updateStory();
		}
		// Keys are cleared before paint, as in the loop, so a press acts once.
		KeyInput.clear();
		canvas.paint(g);
	}

	//主界面开场动画播完才接受按键
	static void intro()
	{
		// Five idle steps; the start test shows items appear only after them.
		for (int i = 0; i < 5; i++)
		{
			step(0);
		}
	}

	static void select(int item)
	{
		for (int i = 0; i < item; i++)
		{
			step(DOWN);
		}
		step(FIRE);
	}

	static void runUntil(BooleanSupplier done) throws InterruptedException
	{
		// Up to 2000 steps with a 2 ms sleep each, giving the load thread time to run; it fails if
		// the condition never holds.
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++)
		{
			step(0);
			Thread.sleep(2);
		}
		assertTrue(done.getAsBoolean());
	}

	static int pixel(int x, int y)
	{
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha bits are dropped so colours compare as plain RGB.
		return rgb[0] & 0xffffff;
	}

	//区域内有背景色以外的像素
	static boolean drawn(int x, int y, int w, int h)
	{
		// Scans row by row: i % w is the column and i / w the row.
		for (int i = 0; i < w * h; i++)
		{
			if (pixel(x + i % w, y + i / w) != 0x141e46)
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void startPlaysIntroThenShowsItemAndMusic()
	{
		// Slot 6 is cleared so changeState(0) can be seen to start sound 6.
		SoundPlayer.players[6] = null;
		GameState.changeState(0);
		assertNotNull(SoundPlayer.players[6]);
		// One frame in, the sprite area is drawn but the item strip is still empty.
		step(0);
		assertTrue(drawn(70, 30, 100, 100)); //精灵
		assertFalse(drawn(60, 270, 120, 20)); //开场动画时无菜单项
		intro();
		assertTrue(drawn(60, 270, 120, 20));
	}

	@Test
	public void cursorWrapsSkipsEmptyItemAndBlips()
	{
		step(UP); //0 -> 7
		step(FIRE);
		assertEquals(MainMenu.STATE_RECOMMEND, MainMenu.state);
		step(SOFT2);
		int[] moves = { DOWN, RIGHT, LEFT, DOWN, DOWN, DOWN }; //7 -> 0 -> 1 -> 0 -> 3
		for (int i = 0; i < moves.length; i++)
		{
			// Player 8 is cleared before each move and must be filled again, so every move plays
			// it.
			SoundPlayer.players[8] = null;
			step(moves[i]);
			assertNotNull(SoundPlayer.players[8]);
		}
		// Item 3 is settings.
		step(FIRE);
		assertEquals(MainMenu.STATE_SETTING, MainMenu.state);
	}

	@Test
	public void settingsTurnSoundOffAndOn()
	{
		select(3);
		step(DOWN); //声音关闭
		step(FIRE);
		step(SOFT2); //返回上一步
		assertEquals(MainMenu.STATE_SETTING, MainMenu.state);
		// Confirming twice applies the choice and returns to the menu state.
		step(FIRE);
		step(FIRE);
		assertEquals(MainMenu.STATE_NONE, MainMenu.state);
		assertFalse(GameState.soundOn);
		SoundPlayer.players[8] = null;
		step(DOWN);
		// Moving with sound off leaves player 8 uncreated.
		assertNull(SoundPlayer.players[8]); //声音关闭时不播放
		step(UP);
		step(FIRE); //回到设置项
		step(UP); //声音开启
		// Turning sound back on must start sound 6 again.
		SoundPlayer.players[6] = null;
		step(FIRE);
		step(FIRE);
		assertNotNull(SoundPlayer.players[6]);
		assertEquals(MainMenu.STATE_NONE, MainMenu.state);
	}

	@Test
	public void helpPagesStopAtEndsAndAboutReturns()
	{
		select(4);
		String[] lines = GameState.textLines;
		for (int i = 0; i < lines.length; i++)
		{
			// Every help line must fit 220 pixels.
			assertTrue(FontHolder.font.stringWidth(lines[i]) <= 220);
		}
		// Six lines per page, rounded up: 13 lines give (13+5)/6 = 3 pages.
		int pages = (lines.length + 5) / 6;
		assertTrue(pages >= 2);
		// LEFT on the first page keeps it there, so only the next-page arrow shows.
		step(LEFT);
		assertFalse(drawn(86, 250, 20, 16)); //无 <<
		assertTrue(drawn(134, 250, 20, 16)); //有 >>
		// RIGHT as many times as there are pages reaches the last page, where only the back arrow
		// shows.
		for (int i = 0; i < pages; i++)
		{
			step(RIGHT);
		}
		assertTrue(drawn(86, 250, 20, 16));
		assertFalse(drawn(134, 250, 20, 16));
		// Leaving help clears the shared lines.
		step(SOFT2);
		assertNull(GameState.textLines);
		// DOWN from help reaches about, item 5.
		step(DOWN);
		step(FIRE);
		// About is split at the same 220-pixel width as help.
		assertArrayEquals(GraphicsUtil.splitText(GameState.aboutTexts[0], FontHolder.font, 220), GameState.textLines);
		step(SOFT2);
		step(FIRE); //仍在关于项
		assertEquals(MainMenu.STATE_ABOUT, MainMenu.state);
	}

	@Test
	public void splitTextBreaksChineseLineAndAtNewline()
	{
		String text = "自从上次挫败脑子博士的阴谋之后纽约四侠已经过上了一段平静的日子\n他们的老师";
		String[] lines = GraphicsUtil.splitText(text, FontHolder.font, 100);
		String joined = "";
		for (int i = 0; i < lines.length; i++)
		{
			assertTrue(FontHolder.font.stringWidth(lines[i]) <= 100);
			joined += lines[i];
		}
		// Width 100 forces the first sentence over several lines before the newline.
		assertTrue(lines.length >= 4);
		// The newline ends a line where it stands, so the second-to-last line closes the first
		// sentence.
		assertTrue(lines[lines.length - 2].endsWith("日子"));
		assertEquals("他们的老师", lines[lines.length - 1]);
		// Joined lines equal the text without its newline, so width breaks drop no character.
		assertEquals(text.replace("\n", ""), joined);
	}

	@Test
	public void loadDataReadsOnlyAskedBlocksAndTheirResources()
	{
		ResourceGroup[] groups = new ResourceGroup[1];
		Resource[] res = new Resource[6];
		// Asking only block 0 of res.bin gives a group of 4 actions and fills resources 0 to 3 of
		// 6.
		MainMenu.loadData("/bin/res.bin", new int[] { 0 }, groups, res);
		assertEquals(4, groups[0].frames.length);
		for (int i = 0; i < 6; i++)
		{
			assertEquals(i < 4, res[i] != null);
		}
		groups = new ResourceGroup[2];
		// Asking only slot 1 of role.bin leaves slot 0 empty and adds resource 5 but not 4; res is
		// reused, so 0 to 3 stay filled.
		MainMenu.loadData("/bin/role.bin", new int[] { 1 }, groups, res);
		assertNull(groups[0]);
		assertNotNull(groups[1]);
		assertNull(res[4]);
		assertNotNull(res[5]);
	}

	@Test
	public void newGameLoadsRolesThenStoryReturnsToMenu() throws Exception
	{
		// Both roles are cleared so a new game has to load them.
		GameState.roles[0] = GameState.roles[1] = null;
		step(FIRE);
		assertEquals(MainMenu.STATE_NEW_LOADING, MainMenu.state);
		// The load thread fills both roles, then the story state begins.
		runUntil(() -> GameState.state == 1);
		assertNotNull(GameState.roles[0]);
		assertNotNull(GameState.roles[1]);
		// Sixty frames in, the story text is still scrolling.
		for (int i = 0; i < 60; i++)
		{
			step(0);
		}
		assertEquals(1, GameState.state); //文字仍在滚动
		assertTrue(drawn(20, 240, 200, 50));
		// The story then ends by itself and returns to the menu.
		runUntil(() -> GameState.state == 0);
		assertEquals(MainMenu.STATE_NONE, MainMenu.state);
		intro();
		// freeSlots stays null when both roles are already loaded, so no new load is set up.
		MainMenu.freeSlots = null;
		step(FIRE); //仍在第一项, 角色已载入
		assertNull(MainMenu.freeSlots);
		runUntil(() -> GameState.state == 1);
		step(Canvas.KEY_NUM5); //跳过剧情
		assertEquals(0, GameState.state);
	}

	@Test
	public void continueLoadsThenReturnsToMenu() throws Exception
	{
		select(1);
		assertEquals(MainMenu.STATE_CONTINUE_LOADING, MainMenu.state);
		// Continue returns to the menu state without entering the story.
		runUntil(() -> MainMenu.state == MainMenu.STATE_NONE);
		assertEquals(0, GameState.state);
	}

	@Test
	public void realDeviceCheckKeepsEmulatorInMenu()
	{
		// With the check on and the platform an emulator, start and continue both stay at the
		// menu.
		GameState.checkRealDevice = true;
		assertTrue(GameState.isEmulator());
		step(FIRE);
		assertEquals(MainMenu.STATE_NONE, MainMenu.state);
		select(1);
		assertEquals(MainMenu.STATE_NONE, MainMenu.state);
	}

	@Test
	public void missingRoleGroupAbortsToMenu() throws Exception
	{
		// Moving role.bin away makes the load fail; finally puts it back so later tests still find
		// it.
		File pack = new File("target/classes/bin/role.bin");
		File moved = new File("target/classes/bin/role.moved");
		GameState.roles[0] = GameState.roles[1] = null;
		assertTrue(pack.renameTo(moved));
		try
		{
			step(FIRE);
			runUntil(() -> MainMenu.state == MainMenu.STATE_NONE);
		}
		finally
		{
			moved.renameTo(pack);
		}
		assertNull(GameState.roles[0]);
		assertEquals(0, GameState.state);
	}

	@Test
	public void gameCentreOpensLinkOne()
	{
		// Item 2 is the game centre; confirming again opens link 1.
		select(2);
		step(FIRE);
		assertEquals("http://localhost/gamecenter", url);
		step(SOFT2);
		step(FIRE); //仍在游戏中心项
		assertEquals(MainMenu.STATE_CHECK_GAMES, MainMenu.state);
	}

	@Test
	public void exitOpensLinkFiveAndStopsTheLoop()
	{
		select(6);
		// The right soft key backs out of the exit prompt.
		step(SOFT2);
		assertEquals(MainMenu.STATE_NONE, MainMenu.state);
		// Confirming exit opens link 5 and clears running.
		step(FIRE);
		step(FIRE);
		assertEquals("http://localhost/exit", url);
		assertFalse(GameState.running);
	}

	@Test
	public void resumeAfterPauseKeepsTheOneLoop() throws Exception
	{
		// startApp runs inside a thread group, so any thread it starts joins that group and can be
		// counted.
		ThreadGroup loops = new ThreadGroup("loops");
		Thread start = new Thread(loops, () ->
		{
			GameMIDlet.instance.startApp();
			GameMIDlet.instance.startApp(); //暂停后恢复
		});
		start.start();
		start.join();
		Thread[] threads = new Thread[8];
		int n = loops.enumerate(threads);
		int games = 0;
		// Clearing running lets the counted loop end before each join times out.
		GameState.running = false;
		for (int k = 0; k < n; k++)
		{
			if (threads[k].getName().startsWith("Thread-")) //游戏循环, 不计模拟器的线程
			{
				threads[k].join(1000);
				games++;
			}
		}
		// The second startApp reuses the canvas, so one loop thread exists.
		assertEquals(1, games);
	}

	@Test
	public void recommendShowsBothGamesAndDownloads()
	{
		// UP from item 0 wraps to the recommend item.
		step(UP);
		step(FIRE);
		assertTrue(drawn(20, 1, 200, 100)); //图片
		assertTrue(drawn(20, 116, 200, 40)); //介绍
		// The left soft key opens the shown game; RIGHT and LEFT switch between the two.
		step(SOFT1);
		assertEquals("http://localhost/game1", url);
		step(RIGHT);
		step(SOFT1);
		assertEquals("http://localhost/game2", url);
		step(LEFT);
		step(SOFT1);
		assertEquals("http://localhost/game1", url);
		// The right soft key returns to the menu.
		step(SOFT2);
		assertEquals(MainMenu.STATE_NONE, MainMenu.state);
	}

	@Test
	public void blocksAddUpByKindAndNewGameClearsThem() throws Exception
	{
		MainMenu.blockCache.clear();
		DataBlock first = new DataBlock(1, new short[] { 5, 6, 0 });
		MainMenu.addBlock(first, 3);
		MainMenu.addBlock(new DataBlock(2, new short[] { 5, 6, 9 }), 4); //同类累加
		MainMenu.addBlock(new DataBlock(3, new short[] { 5, 7, 0 }), 2);
		// Blocks 1 and 2 differ only at index 2, so block 2's amount 4 is added to the first's 3,
		// giving 7, and block 2's own 9 is ignored. Block 3 differs at index 1 and is stored under
		// "3" with count 2.
		assertEquals(7, first.values[2]);
		assertEquals(2, ((DataBlock) MainMenu.blockCache.get("3")).values[2]);
		assertEquals(2, MainMenu.blockCache.size());
		// cacheBlock stores the block under its id string in the pending cache.
		MainMenu.cacheBlock(new DataBlock(4, new short[3]));
		assertNotNull(MainMenu.pendingBlockCache.get("4"));
		// Starting a game empties both caches.
		step(FIRE); //开始游戏
		assertTrue(MainMenu.blockCache.isEmpty());
		assertTrue(MainMenu.pendingBlockCache.isEmpty());
		// Waits for the story so the load thread started here is done before the next test.
		runUntil(() -> GameState.state == 1);
	}

	@Test
	public void layoutHighlightGrowsAndSliderSlidesIn()
	{
		// getLayout returns rows of shorts, or null for 0.
		assertEquals(14, MainMenu.getLayout(327683)[0][1]);
		assertEquals(135, MainMenu.getLayout(327681)[1][1]);
		assertNull(MainMenu.getLayout(0));
		// Two draws take the highlight from 8 to 40 without finishing; the third finishes it.
		MainMenu.highlightHeight = 8;
		MainMenu.highlightDone = false;
		MainMenu.drawLayout(g, 327683);
		MainMenu.drawLayout(g, 327683);
		assertEquals(40, MainMenu.highlightHeight); //半高
		assertFalse(MainMenu.highlightDone);
		MainMenu.drawLayout(g, 327683);
		assertTrue(MainMenu.highlightDone);
		assertEquals(0x252437, pixel(10, 150)); //深色内框
		GameState.sliderText = "滑块";
		// Each row is a layout id, then the slider state expected after each of four draws from
		// SliderMax. Both settle at 0 after three draws, from opposite signs.
		int[][] slides = { { 327680, -2, -1, 0, 0 }, { 327681, 2, 1, 0, 0 } };
		for (int s = 0; s < 2; s++)
		{
			MainMenu.SliderState = MainMenu.SliderMax;
			for (int i = 1; i < 5; i++)
			{
				MainMenu.drawSlider(g, slides[s][0]);
				assertEquals(slides[s][i], MainMenu.SliderState);
			}
		}
		assertEquals(0xc850c8, pixel(140, 250)); //滑块图片
	}
}
