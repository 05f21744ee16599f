/*
 * Runs the game's front-end screens as a static state machine. update() reads key presses and
 * changes state, moving between the main menu, loading, settings, paged help and about text, the
 * recommendation pages, the link prompt and the exit prompt. paint() draws whichever screen state
 * selects, and the two share cursor, menuIndex and goEnter from one frame to the next. init()
 * loads the animated title sprite through loadData from the packed resource file, and unload()
 * releases the resources that group marked. The class also plays a scrolling story intro, draws
 * layout highlight boxes and sliders, and keeps two hashtables of data blocks keyed by id.
 */
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu
{
	/**
	 * Main menu labels; a label's index is the cursor value that the update switch acts on. The
	 * trailing empty entry is skipped by moveSelection.
	 */
	public static String[] S_ITEM_STR = //菜单列表
	{
		"开始游戏", "继续游戏", "QQ游戏中心", "设置", "帮助", "关于", "退出", "精彩推荐", ""
	};
	/**
	 * Values of state that both update and paint switch on; no constant takes the value 2.
	 */
	public final static byte STATE_NONE = 0; //主菜单
	public final static byte STATE_NEW_LOADING = 1; //新游戏读取
	public final static byte STATE_CONTINUE_LOADING = 3; //继续游戏读取
	public final static byte STATE_SETTING = 4; //设置
	public final static byte STATE_HELP = 5; //帮助	
	public final static byte STATE_ABOUT = 6; //关于
	public final static byte STATE_RECOMMEND = 7; //精彩推荐
	public final static byte STATE_EXIT = 8; //退出
	public final static byte STATE_CHECK_GAMES = 9; //游戏中心
	
	public static byte state = STATE_NONE;
	
	/**
	 * Reused per screen: the label index on the main menu, the SETTING_ITEMS index in settings,
	 * and the page number in help and about.
	 */
	private static int cursor = 0; //标题目录
	/**
	 * Main menu entry last entered; returnToMenu, abortLoad and the back keys copy it into cursor
	 * so the selection returns to that entry.
	 */
	public static int menuIndex = 0;

	private static Image[] images = new Image[2]; //精彩推荐图片
	/**
	 * Either 0 or 1; it also selects the link id (7 + 2*index) and the text index (8 + 2*index).
	 */
	private static int imageIndex = 0;
	/**
	 * Decremented once per paint frame on the recommendation screen and wrapped once it drops
	 * below -180.
	 */
	private static int textOffsetY = 0; //精彩推荐文字位移
	
	/**
	 * Incremented four times by each successful loadData call.
	 */
	private static byte loadStep;
	private static byte loadProgress;
	/**
	 * Set by startLoad before the load thread starts; while it is true, update holds back
	 * Loader.update.
	 */
	private static boolean loading = false; //是否开始载入
	/**
	 * Indices of GameState.roles entries that were null when a new game started.
	 */
	public static int[] freeSlots;

	/**
	 * False while choosing a sound option, true while the confirmation prompt is shown.
	 */
	private static boolean enterSetting = false;
	private static String confirmText;
	/**
	 * Set by init and by every cursor move; paint then skips drawing the menu label for that frame
	 * and clears the flag.
	 */
	private static boolean goEnter = false;

	/**
	 * Vertical strip of menu labels, each charHeight pixels tall; the row drawn is the cursor
	 * value.
	 */
	private static Image charImage;
	private static int charHeight = 23; //角色高度
	
	//声音设置
	private static final String[] SETTING_ITEMS =
	{
		"声音开启", "声音关闭"
	};
	
	/**
	 * Page count for the current help or about text, set by loadText at six lines per page.
	 */
	private static int totalPage = 0; //帮助总页数
	
	//控制所有Move动画效果的精灵对象
	private static MenuSprite mainView; //主界面精灵
	private static ResourceGroup[] resGroups;
	/**
	 * Set by drawHighlight once highlightHeight has reached half the layout height.
	 */
	public static boolean highlightDone = false; //动画是否播放完毕
	public static int highlightHeight = 8; //选择框的半高
	private static int fillRectColor = 0xe30d002c;	
	private static int borderLineColor1 = 0xffffff;
	private static int borderLineColor2 = 0x252437;
	/**
	 * Multiplied by half the slider width in drawSlider to get the horizontal offset of the slider
	 * image and its text.
	 */
	public static byte SliderState = 0;
	public static byte SliderMax = 100;
	/**
	 * Layout groups returned by getLayout; the first row is the highlight box and the second the
	 * slider. drawHighlight and drawSlider read entries 1 to 4 as x, y, width and height, and
	 * neither reads entry 0.
	 */
	private static int[][][] LayoutParam =
	{
		{
			{
				-1, 8, 258, 224, 60
			},
			{
				-1, 2, 240, 103, 16
			}
		},
		{
			{
				-1, 8, 258, 224, 60
			},
			{
				-1, 135, 240, 103, 16
			}
		},
		{
			{
				-1, 0, 262, 240, 58
			},
			{
				-1, 0, 246, 16, 16
			}
		},
		{
			{
				-1, 14, 120, 212, 80
			}
		}
	};
	private static Image storyImage; //故事图片
	/**
	 * 0 while the story text scrolls; any higher value makes the story hand over through
	 * GameState.changeState(0).
	 */
	private static byte storyOperate = 0;
	private static int storyAnimaTime = 0;
	/**
	 * Overlay alpha that starts at 255 and falls by 5 per frame while fadeState is 1; fadeState
	 * becomes -1 when the fade ends.
	 */
	private static short fadeAlpha = 0x00ff;
	private static byte fadeState;
	/**
	 * Height returned by drawScrollText, used to decide when the text has scrolled out.
	 */
	private static int height = 0;


	/**
	 * Every member is static, so this constructor does nothing.
	 */
	public MainMenu()
	{

	}

	/**
	 * Resets the cursor, sets goEnter so no label shows until the intro action ends, and starts
	 * sound 6. Resource data is loaded only while mainView is null, so after unload the next init
	 * reloads it. The sprite starts on action 0 or 2 with equal chance, and paint later moves it
	 * on to 1 or 3.
	 */
	public static void init()
	{
		cursor = 0;
		goEnter = true;
		SoundPlayer.play(6, -1);
		charImage = GraphicsUtil.loadImage("MMchar", charImage);

		if (resGroups == null)
		{
			resGroups = new ResourceGroup[1];
		}
		if (mainView == null)
		{
			// The index list {0} makes loadData read only resource group 0 into resGroups[0],
			// along with the shared resources that group marks.
			loadData("/bin/res.bin", new int[]
				{
					0
				}, resGroups, GameState.resources);
			mainView = new MenuSprite(resGroups[0]);
		}

		//随机选择主界面动画
		if (GraphicsUtil.percentChance(50))
		{
			mainView.setAction(0);
		}
		else
		{
			mainView.setAction(2);
		}
		mainView.offsetX = mainView.offsetY = 0;
		mainView.setX(60 * 2);
		mainView.setY(80 * 2);
	}

	/**
	 * Rebuilds the group's used-resource bitmask, one bit per resource and 64 per long (resource
	 * 70 is bit 6 of word 1). It releases the group, then every marked entry in
	 * GameState.resources. Nulling mainView makes the next init reload.
	 */
	public static void unload()
	{
		if (resGroups != null)
		{
			int[] needres =
			{
				0
			};
			// length/64 + 1 words always covers every index; for example, 128 resources give 3
			// words.
			long[] keepFlags = new long[(GameState.resources.length / 64) + 1];
			for (int i = 0; i < needres.length; i++) //标记所用资源
			{
				if (resGroups[needres[i]] != null)
				{
					resGroups[needres[i]].markUsed(keepFlags);
					resGroups[needres[i]].release();
				}
			}
			for (int i = 0; i < GameState.resources.length; i++)
			{
				if ((keepFlags[i / 64] & (1L << (i % 64))) != 0) //释放已标记的资源
				{
					GameState.resources[i].release();
				}
			}
		}

		resGroups = null;
		mainView = null;
		System.gc();
		charImage = null;
		SoundPlayer.stop(6);
	}

	public static void update()
	{
		switch (state)
		{
			case STATE_NONE:
				if (!goEnter)
				{
					cursor = moveSelection(S_ITEM_STR, cursor);
					if (KeyInput.isPressed(327680)) //确定	
					{
						switch (cursor)
						{
							case 0:
								// With device checking on and an emulator detected, the menu stays
								// put and only prints a message.
								if (GameState.checkRealDevice && GameState.isEmulator())
								{
									System.out.println("请在真机上运行！");
									return;
								}
								else
								{
									Loader.mode = 0;
									menuIndex = 0;
									// The state is set before startLoad, so the loading screen
									// shows even when no load thread is started.
									state = STATE_NEW_LOADING;

									startLoad();
								}
								return;
							case 1:
								if (GameState.checkRealDevice && GameState.isEmulator())
								{
									System.out.println("请在真机上运行！");
									return;
								}
								else
								{
									Loader.mode = 1;
									menuIndex = 1;
									state = STATE_CONTINUE_LOADING;

									startLoad();
								}
								return;
							case 2:
								menuIndex = 2;
								state = STATE_CHECK_GAMES;
								return;
							case 3:
								menuIndex = 3;
								state = STATE_SETTING;
								// Presets the settings cursor from the current flag, so 0 means on
								// and 1 means off, matching SETTING_ITEMS.
								cursor = GameState.soundOn ? 0 : 1;
								return;
							case 4:
								menuIndex = 4;
								state = STATE_HELP;
								loadText(GameState.helpTexts[0]);
								return;
							case 5:
								menuIndex = 5;
								state = STATE_ABOUT;
								loadText(GameState.aboutTexts[0]);
								return;
							case 6:
								menuIndex = 6;
								state = STATE_EXIT;
								return;
							case 7:
								menuIndex = 7;
								state = STATE_RECOMMEND;
								// A fresh array is needed because clearImages nulls images when
								// leaving this screen.
								images = new Image[2];
								imageIndex = 0;
								images[imageIndex] = GraphicsUtil.loadImage("wonder" + (imageIndex + 1), images[imageIndex]);
								return;
						}
					}
				}
				return;
			case STATE_NEW_LOADING:
			case STATE_CONTINUE_LOADING:
				if (!loading)
				{
					Loader.update();
				}
				return;
			case STATE_SETTING:
				if (!enterSetting)
				{
					cursor = moveSelection(SETTING_ITEMS, cursor);
					// The sound flag follows the cursor as soon as it moves; the later
					// confirmation only starts or stops playback.
					GameState.soundOn = (cursor == 0);
					if (KeyInput.isPressed(327680))
					{
						enterSetting = true;
					}
					else if (KeyInput.isPressed(131072))
					{
						returnToMenu();
					}
				}
				else
				{
					if (KeyInput.isPressed(327680)) //返回主菜单
					{
						if (GameState.soundOn) //开声音
						{
							SoundPlayer.play(6, -1);
						}
						else
						{
							SoundPlayer.stopAll();
						}
						returnToMenu();
						enterSetting = false;

					}
					else if (KeyInput.isPressed(131072)) //返回
					{
						// Backing out of the prompt returns to choosing, and soundOn keeps the
						// option last highlighted.
						enterSetting = false;
					}
				}
				return;
			case STATE_HELP: //帮助
				// The back key and the page keys are checked in the same frame; paging keeps the
				// cursor between 0 and totalPage - 1.
				if (KeyInput.isPressed(131072)) //returnMenu
				{
					state = STATE_NONE;
					GameState.textLines = null; //帮助
					cursor = menuIndex;
				}
				if (KeyInput.isPressed(8)) //下一页
				{
					if (cursor < totalPage - 1)
					{
						cursor += 1;
					}
				}
				else if (KeyInput.isPressed(4)) //上一页
				{
					if (cursor > 0)
					{
						cursor -= 1;
					}
				}
				return;
			case STATE_ABOUT: //关于
				if (KeyInput.isPressed(131072))
				{
					state = STATE_NONE;
					GameState.textLines = null; //关于
					cursor = menuIndex;
				}
				if (KeyInput.isPressed(8)) //下一页
				{
					if (cursor < totalPage - 1)
					{
						cursor += 1;
					}
				}
				else if (KeyInput.isPressed(4)) //上一页
				{
					if (cursor > 0)
					{
						cursor -= 1;
					}
				}
				return;
			case STATE_RECOMMEND: //精彩推荐	
				if (KeyInput.isPressed(65536)) //下载
				{
					try
					{
						// Image 0 opens link 7 and image 1 opens link 9; paint shows texts 8 and
						// 10 for the same pages.
						Downloader.openLink(7 + (imageIndex << 1));
						Thread.sleep(100);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if (KeyInput.isPressed(131072)) //返回
				{
					// clearImages also sets the state back to the menu, and cursor still holds 7,
					// the recommendation entry.
					clearImages();
				}
				else if (KeyInput.isPressed(4)) //向左	
				{
					textOffsetY = 0;
					// With two images, adding 1 mod 2 toggles the page whichever direction is
					// pressed.
					imageIndex = (imageIndex + 1) % 2;
					images[imageIndex] = GraphicsUtil.loadImage("wonder" + (imageIndex + 1), images[imageIndex]);
				}
				else if (KeyInput.isPressed(8)) //向右
				{
					textOffsetY = 0;
					imageIndex = (imageIndex + 1) % 2;
					images[imageIndex] = GraphicsUtil.loadImage("wonder" + (imageIndex + 1), images[imageIndex]);
				}
				return;
			case STATE_CHECK_GAMES: //游戏中心
				if (KeyInput.isPressed(327680)) //确定	
				{
					try
					{
						Downloader.openLink(1);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				if (KeyInput.isPressed(131072)) //取消
				{
					state = STATE_NONE;
					cursor = menuIndex;
				}
				return;
			case STATE_EXIT: //退出
				if (KeyInput.isPressed(327680)) //确定	
				{
					try
					{
						// running is cleared only after the link opens and the 100 ms pause ends;
						// if openLink throws, the game keeps running.
						Downloader.openLink(5);
						Thread.sleep(100);
						GameState.running = false;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				if (KeyInput.isPressed(131072)) //取消
				{
					state = STATE_NONE;
					cursor = menuIndex;
				}
				return;
		}
	}

	public static void paint(Graphics g)
	{
		switch (state)
		{

			case STATE_NONE:
				GameState.drawBackground(g, 0);
				// Points the shared resource table at GameState.resources before the sprite
				// paints.
				ResourceGroup.currentResources = GameState.resources;

				mainView.paint(g);
				mainView.update();

				// Once the sprite reports flag 4, intro action 0 moves on to 1 and action 2 moves
				// on to 3; the label is drawn only during 1 or 3.
				if (mainView.action == 0 && mainView.hasFlag(4))
				{
					mainView.setAction(1);
				}
				else
				{
					if (mainView.action == 2 && mainView.hasFlag(4))
					{
						mainView.setAction(3);
					}
				}

				if (mainView.action == 1 || mainView.action == 3)
				{
					if (!goEnter)
					{
						// Selects one strip row; for example, cursor 3 takes source y 69, height
						// 23, centred at (120, 280).
						g.drawRegion(charImage, 0, cursor * charHeight, charImage.getWidth(), charHeight, 0, 120, 280, Graphics.HCENTER
							| Graphics.VCENTER);
					}
					goEnter = false;
				}
				return;
			case STATE_NEW_LOADING:
			case STATE_CONTINUE_LOADING:
				GameState.drawBackground(g, 0);
				// Cleared each frame on the loading screens.
				loading = false;
				if (false)
				{
					loadProgress += 2;
					if (loadProgress >= 100)
					{
						loadProgress = 99;
					}
					StringBuffer text = new StringBuffer();
					text.append("职业载入中");
					text.append(loadProgress > 100 ? 99 : loadProgress);
					text.append("%");
					TextDrawer.drawString(g, text.toString(), 120, 302, Graphics.HCENTER | Graphics.BOTTOM, 0xffffff);
					g.drawRegion(GameState.progressBarImage, 0, 0, GameState.progressBarImage.getWidth() * loadProgress / 100, GameState.progressBarImage.getHeight(), 0,
						120 - GameState.progressBarImage.getWidth() / 2, 305, Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					if (GameState.loadingBackground != null)
					{
						GameState.drawLoadingBackground(g);
						EffectPainter.paint(g, 5);
					}
					Loader.paint(g);
				}
				return;
			case STATE_SETTING:
				paintSettings(g);
				return;
			case STATE_HELP: //帮助
				paintText(g);
				return;
			case STATE_ABOUT: //关于
				paintText(g);
				return;
			case STATE_RECOMMEND:
				GameState.drawBackground(g, 0);
				g.drawImage(images[imageIndex], 120, 1, Graphics.TOP | Graphics.HCENTER);
				GameState.drawSoftKeys(g, "下载", "返回", 0x03ACFF, -1);
				textOffsetY--; //Y轴位移

				// Resets the scroll to the text area's height; a 100-pixel image gives 266 - 100 -
				// 30 = 136.
				if (textOffsetY < -180)
				{
					textOffsetY = 266 - images[imageIndex].getHeight() - 30;
				}
				// The text area starts 16 pixels below the image, is 200 wide and fills down to y
				// 236.
				AnimationDrawer.drawScrollingText(g, Downloader.texts[8 + (imageIndex << 1)], textOffsetY, 20, images[imageIndex].getHeight() + 1
					+ 15, 200, 266 - images[imageIndex].getHeight() - 30, 6, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF,
					-1);
				GraphicsUtil.drawBorderedString(g, "<<", 120 - 14, 266, Graphics.RIGHT | Graphics.BOTTOM, 0x808080, 0xFFFFFF);
				GraphicsUtil.drawBorderedString(g, String.valueOf(imageIndex + 1), 120, 266, Graphics.BOTTOM | Graphics.HCENTER, 0x808080, 0xFFFFFF);
				GraphicsUtil.drawBorderedString(g, ">>", 120 + 14, 266, Graphics.LEFT | Graphics.BOTTOM, 0x808080, 0xFFFFFF);
				break;
			case STATE_CHECK_GAMES: //游戏中心
				GameState.drawBackground(g, 0);
				TextDrawer.drawString(g, "确定访问?", 120, 160, Graphics.HCENTER | Graphics.BOTTOM, 0xffffff);
				TextDrawer.drawString(g, "确定", 0, 320, Graphics.LEFT | Graphics.BOTTOM, 0xffffff);
				TextDrawer.drawString(g, "返回", 240, 320, Graphics.RIGHT | Graphics.BOTTOM, 0xffffff);
				return;
			case STATE_EXIT: //退出
				GameState.drawBackground(g, 0);
				GraphicsUtil.drawBorderedString(g, "是否退出游戏?", 120, 160, Graphics.HCENTER | Graphics.BOTTOM, 0x03ACFF, -1);
				GameState.drawSoftKeys(g, "确定", "返回", 0x03ACFF, -1);
				break;
		}
	}

	/**
	 *
	 * 释放精彩推荐图片并返回主菜单
	 */
	private static void clearImages()
	{
		for (int i = 0; i < 2; i++)
		{
			images[i] = null;
		}
		images = null;
		state = STATE_NONE;
	}

	//游戏加载开始
	public static void startLoad()
	{

		// Resets game state and the loader, then only in new-game mode collects the empty role
		// slots and starts one LoadThread. For example, roles[0] set and roles[1] null gives
		// freeSlots {1}. The outer loop returns after its first null slot, so only one thread
		// starts; if no slot is empty, none does.
		GameState.reset();

		Loader.init();
		if (Loader.mode == 0)
		{
			for (int i = 0; i < 2; i++)
			{
				if (GameState.roles[i] == null)
				{
					loading = true;
					loadStep = 0;
					loadProgress = 0;
					int[] emptySlots = new int[2];
					int k = 0;
					for (int j = 0; j < 2; j++)
					{
						if (GameState.roles[j] == null)
						{
							emptySlots[k++] = j;
						}
					}
					freeSlots = new int[k];
					System.arraycopy(emptySlots, 0, freeSlots, 0, k);
					new LoadThread().start();
					return;
				}
			}
		}
	}

	/**
	 * Returns to the main menu from a load, restoring the entered entry and clearing loading.
	 */
	public static void abortLoad()
	{
		cursor = menuIndex;
		state = STATE_NONE;
		loading = false;
	}

	private static void returnToMenu()
	{
		cursor = menuIndex;
		state = STATE_NONE;
	}

	/**
	 * Draws the two options at y 130 and 160 ((i - 1) * 30 from 160) with the current one in red,
	 * or the matching confirmation prompt once enterSetting is set.
	 */
	private static void paintSettings(Graphics g)
	{
		GameState.drawBackground(g, 0);
		if (!enterSetting)
		{
			TextDrawer.drawString(g, "设置", 120, 100, Graphics.TOP | Graphics.HCENTER, 0xffffff);
			int gap = 30;
			for (int i = 0; i < SETTING_ITEMS.length; i++)
			{
				if (i == cursor)
				{
					TextDrawer.drawString(g, SETTING_ITEMS[i], 120, 160 + (i - 1) * gap, Graphics.TOP | Graphics.HCENTER, 0xff0000);
				}
				else
				{
					TextDrawer.drawString(g, SETTING_ITEMS[i], 120, 160 + (i - 1) * gap, Graphics.TOP | Graphics.HCENTER, 0xffffff);
				}
			}
		}
		else
		{
			if (cursor == 0)
			{
				confirmText = "确认开启音乐?";
			}
			else
			{
				confirmText = "确认关闭音乐?";
			}
			TextDrawer.drawString(g, confirmText, 120, 100, Graphics.TOP | Graphics.HCENTER, 0xffffff);

		}
		GameState.drawSoftKeys(g, "确定", "返回", 0x03ACFF, -1);
	}

	/**
	 * Splits the text into lines at most 220 pixels wide, six per page. For example, 13 lines give
	 * (12/6)+1 = 3 pages, and 0 lines give 1, since -1/6 truncates to 0.
	 */
	private static void loadText(String innerText)
	{
		GameState.textLines = null;
		GameState.textLines = GraphicsUtil.splitText(innerText, FontHolder.font, 220);
		totalPage = ((GameState.textLines.length - 1) / 6) + 1;
		cursor = 0;
	}

	private static void paintText(Graphics g)
	{
		GameState.drawBackground(g, 0);

		// Wraps an out-of-range page back into range; cursor -1 with 3 pages becomes 2.
		if (cursor >= totalPage || cursor < 0)
		{
			cursor = ((cursor + totalPage) % totalPage);
		}
		int startIndex = cursor * 6; //每页6行
		for (int i = 0; i < 6; i++)
		{
			if ((startIndex + i) < GameState.textLines.length)
			{
				// Rows are spaced 23 pixels apart with the first baseline at y 90.
				GraphicsUtil.drawBorderedString(g, GameState.textLines[startIndex + i], 120, 90 + (i * 23), Graphics.BOTTOM | Graphics.HCENTER, 0xffffff, -1);
			}
		}
		// The arrows are hidden on the first and last pages.
		if (cursor != 0)
		{
			GraphicsUtil.drawBorderedString(g, "<<", 120 - 14, 266, Graphics.RIGHT | Graphics.BOTTOM, 0x808080, 0xFFFFFF);
		}
		if (cursor != totalPage - 1)
		{
			GraphicsUtil.drawBorderedString(g, ">>", 120 + 14, 266, Graphics.LEFT | Graphics.BOTTOM, 0x808080, 0xFFFFFF);
		}
		TextDrawer.drawString(g, "返回", 240, 320, Graphics.RIGHT | Graphics.BOTTOM, 0xffffff);
	}

	/**
	 * Steps down or up and skips null or empty labels, so it needs at least one real label.
	 * Tracing S_ITEM_STR (9 entries): down from 7 reaches the empty 8 and wraps to 0; up from 0
	 * gives (−1+9)%9 = 8, which is empty, so it steps to 7. Each move plays sound 8 and sets
	 * goEnter.
	 */
	private static int moveSelection(String[] items, int index)
	{
		//依次向下查找菜单栏目
		if (KeyInput.isPressed(10)) //向下
		{
			index++;
			index %= items.length;
			while (items[index] == null || items[index].equals(""))
			{
				index++;
				index %= items.length;
			}
			SoundPlayer.play(8, 1); //移动音乐
			goEnter = true; //位置更改
			return index;
		}

		//依次向上查找菜单栏目		
		if (KeyInput.isPressed(5))
		{
			index--;
			index = (index + items.length) % items.length;

			while (items[index] == null || items[index].equals(""))
			{
				index--;
				index %= items.length;
			}
			goEnter = true; //位置更改
			SoundPlayer.play(8, 1);
			return index;
		}

		return index;
	}

	public static final void drawLayout(Graphics g, int thisButtonState)
	{
		//绘制选择框
		int[] param = getLayout(thisButtonState)[0];
		drawHighlight(g, param);
	}

	/**
	 * For the first two button states it changes SliderState before drawing. The text is drawn
	 * three times in black one pixel apart, then in yellow on top, which gives it an outline.
	 */
	public static void drawSlider(Graphics g, int thisButtonState)
	{
		int[] param = getLayout(thisButtonState)[1];
		switch (thisButtonState)
		{
			case 327680:
				if (SliderState == SliderMax)
				{
					SliderState = -2;
				}
				else
				{
					SliderState = SliderState + 1 < 0 ? ++SliderState : 0;
				}
				break;
			case 327681:
				if (SliderState == SliderMax)
				{
					SliderState = 2;
				}
				else
				{
					SliderState = --SliderState > 0 ? SliderState : 0;
				}
				break;
		}
		int middle = param[3] >> 1;
		g.drawImage(GameState.sliderImage, param[1] + (SliderState * middle), param[2] + param[4], Graphics.LEFT | Graphics.BOTTOM); //滑块上的提示
		TextDrawer.drawString(g, GameState.sliderText, param[1] + middle + (SliderState * middle) + 1, param[2], Graphics.TOP | Graphics.HCENTER, 0);
		TextDrawer.drawString(g, GameState.sliderText, param[1] + middle + (SliderState * middle), param[2] + 1, Graphics.TOP | Graphics.HCENTER, 0);
		TextDrawer.drawString(g, GameState.sliderText, param[1] + middle + (SliderState * middle) + 1, param[2] + 1, Graphics.TOP | Graphics.HCENTER, 0);
		TextDrawer.drawString(g, GameState.sliderText, param[1] + middle + (SliderState * middle), param[2], Graphics.TOP | Graphics.HCENTER, 0xffff00);
	}

	/**
	 * @param buttonState
	 * @return int[][]   返回选择框的布局参数
	 */
	public static final int[][] getLayout(int buttonState)
	{
		// Maps button states 327680 to 327683 onto the LayoutParam groups; any other value gives
		// null.
		switch (buttonState)
		{
			case 327680:
				return LayoutParam[0];
			case 327681:
				return LayoutParam[1];
			case 327682:
				return LayoutParam[2];
			case 327683:
				return LayoutParam[3];
		}
		return null;
	}

	/**
	 * 选择框绘制
	 *
	 * @param g
	 * @param param
	 */
	public static final void drawHighlight(Graphics g, int[] param)
	{
		// Draws a translucent box centred on the layout's vertical middle and 8 pixels wider than
		// it, with a white outer and dark inner border. Each call grows the half-height by 16,
		// capped at half the layout height. For a height of 60: 8 becomes 24, then 30, and the
		// following call sets highlightDone.
		GraphicsUtil.fillAlphaRect(g, param[1] - 4, param[2] + param[4] / 2 - highlightHeight - 2, param[3] + 8, highlightHeight << 1, fillRectColor);
		g.setColor(borderLineColor1);
		g.drawRect(param[1] - 4 - 1, param[2] + param[4] / 2 - highlightHeight - 2 - 1, param[3] + 8 + 1, (highlightHeight << 1) + 1); //白色外框
		g.setColor(borderLineColor2);
		g.drawRect(param[1] - 4, param[2] + param[4] / 2 - highlightHeight - 2, param[3] + 8 - 1, (highlightHeight << 1) - 1); //深色内框		
		if (highlightHeight < (param[4] >> 1))
		{
			highlightHeight += 16; //框高变化速度
			highlightHeight = highlightHeight < (param[4] >> 1) ? highlightHeight : param[4] >> 1;
		}
		else
		{
			highlightDone = true;
		}
	}

	/**
	 * Drops the story image and restarts the story at its scrolling step.
	 */
	public static void resetStory()
	{
		storyImage = null;
		storyOperate = 0;
	}

	public static void loadStoryImages()
	{
		storyImage = GraphicsUtil.loadImage("story_1", storyImage);
		GameState.dialogCover = GraphicsUtil.loadImage("dialogCover", GameState.dialogCover);
	}

	/**
	 * The key with code 16 skips the story: it resets the fade and timer, and since storyOperate
	 * is then positive, the state changes at once.
	 */
	public static void updateStory()
	{
		if (KeyInput.isPressed(16))
		{
			fadeAlpha = 255;
			fadeState = 1;
			storyAnimaTime = 0;
			storyOperate++;
		}

		if (storyOperate > 0)
		{
			GameState.changeState(0);
		}
	}

	public static void paintStory(Graphics g)
	{
		GameState.drawBackground(g, 0);

		switch (storyOperate)
		{
			case 0:
				// The text top is 120 minus the pre-incremented frame counter, so it rises one
				// pixel per frame; the step ends once the counter reaches the text height plus
				// 120.
				height = GraphicsUtil.drawScrollText(g, "自从上次挫败脑子博士的阴谋之后，纽约四侠已经过上了一段平静的日子，他们的老师也准备度过他的108岁生日，不过铁面侠和钢叉侠可不会闲着……",
					(120 - ++storyAnimaTime), new short[]
					{
						-1, 20, 180, 200, 120
					}, Graphics.TOP | Graphics.HCENTER, 0xffce78);

				if (GameState.dialogCover != null)
				{
					g.drawImage(GameState.dialogCover, 120, 60 * 3, Graphics.TOP | Graphics.HCENTER);
					// Transform 3 is Sprite.TRANS_ROT180, so the cover appears as a normal copy at
					// y 180 and a rotated copy ending at y 300.
					g.drawRegion(GameState.dialogCover, 0, 0, GameState.dialogCover.getWidth(), GameState.dialogCover.getHeight(), 3, 120, 100 * 3, Graphics.HCENTER | Graphics.BOTTOM);
				}
				if (storyAnimaTime >= (height + 120)) //文字画完
				{
					storyAnimaTime = 0;
					storyOperate = 1;
					fadeState = 1; //黑变透明
				}

				g.drawImage(storyImage, 120, 40 * 2, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 1:
				GameState.changeState(0);
				break;
		}

		switch (fadeState)
		{
			case 1: //黑变透明
				// Falling 5 per frame, 255 reaches 0 after 51 frames; at -5 the fade stops.
				// Shifting alpha into the top byte makes a black overlay that becomes steadily
				// more transparent.
				fadeAlpha -= 5;
				if (fadeAlpha >= 0)
				{
					GraphicsUtil.fillAlphaRect(g, 0, 0, 240, 320, fadeAlpha << 24);
				}
				else
				{
					fadeState = -1;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Data blocks keyed by the string form of their id; a second block with the same id replaces
	 * the first.
	 */
	public static Hashtable blockCache = new Hashtable();
	public static Hashtable pendingBlockCache = new Hashtable();

	/**
	 * Scans the cache for a block that DataBlock.isSame matches and adds amount to its values[2].
	 * Otherwise it stores this block with values[2] set to amount cast to short. Both paths return
	 * true.
	 */
	public static boolean addBlock(DataBlock block, int amount)
	{
		DataBlock cached;
		Enumeration keys = blockCache.keys();

		while (keys.hasMoreElements())
		{
			cached = (DataBlock) blockCache.get(keys.nextElement());

			if (DataBlock.isSame(cached, block))
			{
				cached.values[2] += amount;
				return true; //累加到已有的数据块
			}
		}
		block.values[2] = (short) amount;
		blockCache.put(String.valueOf(block.getId()), block);
		return true;
	}

	public static boolean cacheBlock(DataBlock block)
	{
		pendingBlockCache.put(String.valueOf(block.getId()), block);
		return true;
	}

	/**
	 * Reads the packed file in order: block count, resource index length, block count + 1 offsets,
	 * then the blocks, then resource index length + 1 offsets and the resources. Groups at
	 * positions listed in indexes are read and the others skipped by offset difference. Resources
	 * marked by those groups and still null are read, and the rest skipped. Exceptions are printed
	 * and the method returns.
	 */
	public static void loadData(String binPath, int[] indexes, ResourceGroup[] dataBlocks, Resource[] res)
	{
		try
		{
			DataInputStream input = GameState.openStream(binPath);
			long[] keepFlags = new long[(res.length / 64) + 1];
			short blocksCount = input.readShort(); //数据块数量(dataBlockStart)
			short resIndexLen = input.readShort(); // 资源索引长度(资源数量 +1)
			int[] dataBlockStarts = new int[blocksCount + 1];

			for (int i = 0; i < dataBlockStarts.length; i++)
			{
				dataBlockStarts[i] = input.readInt();
			}
			loadStep++;
			int index = 0;
			for (int i = 0; i < dataBlocks.length; i++)
			{
				if (indexes.length > 0 && i == indexes[index])
				{
					dataBlocks[i] = ResourceGroup.read(input);
					index++;
					// Clamps to the last entry so indexes[index] stays in bounds; positions must
					// be listed in ascending order.
					if (index >= indexes.length - 1)
					{
						index = indexes.length - 1;
					}
				}
				else if (i < blocksCount)
				{
					input.skip(dataBlockStarts[i + 1] - dataBlockStarts[i]);
				}
			}
			loadStep++;
			int[] resStarts = new int[resIndexLen + 1];
			for (int i = 0; i < resStarts.length; i++)
			{
				resStarts[i] = input.readInt();
			}
			for (int i = 0; i < dataBlocks.length; i++)
			{
				if (dataBlocks[i] != null)
				{
					dataBlocks[i].markUsed(keepFlags);
				}
			}
			loadStep++;
			// Stops at whichever ends first, the array or the file's resource index.
			for (int i = 0; i < res.length && i < resStarts.length - 1; i++)
			{
				if ((keepFlags[i / 64] & (0x01L << (i % 64))) != 0L && res[i] == null)
				{
					res[i] = Resource.read(input);
				}
				else
				{
					input.skip(resStarts[i + 1] - resStarts[i]);
				}
			}
			loadStep++;
			loading = false;
			input.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
	}
}
