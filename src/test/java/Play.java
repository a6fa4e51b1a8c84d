/*
 * Test helpers that play the game by sending key events to GameCanvas and waiting on its frame
 * counter. frames is the only blocking primitive, and until, press, hold and the navigation
 * helpers are built from it. newGame goes through the title and main menu to the town square.
 * travel reuses the game's own teleport event, place moves the hero, and screen reads the
 * emulator's display image.
 */
import static org.junit.Assert.fail;

/**
 * 测试助手：像玩家一样按键、等帧。与测试类一起由 Phone 在游戏 MIDlet 的类加载器里载入。
 */
public class Play {

	/**
	 * These are the character codes of '2', '8', '4', '6' and '5', the MIDP key codes of the
	 * number keys used for movement and action.
	 */
	public static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53;
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

	public interface Check {
		boolean ok();
	}

	/** 等 n 帧 */
	public static void frames(int n) throws InterruptedException {
		int end = GameCanvas.frameCount + n;
		// The deadline allows 10 s plus 200 ms per frame. It fails the test instead of hanging if
		// frames stop advancing.
		long deadline = System.currentTimeMillis() + 10000 + n * 200L;
		while (GameCanvas.frameCount < end) {
			if (System.currentTimeMillis() > deadline) {
				fail("the game stopped drawing frames");
			}
			Thread.sleep(2);
		}
	}

	/** 等到条件成立，最多 max 帧 */
	public static void until(String what, int max, Check check) throws InterruptedException {
		// The check runs before each frame, so an already-true condition costs no frames. One last
		// check after max frames gives the final answer.
		for (int i = 0; i < max; i++) {
			if (check.ok()) {
				return;
			}
			frames(1);
		}
		if (!check.ok()) {
			fail("waited " + max + " frames for: " + what);
		}
	}

	/** 按下一个键，停两帧，松开 */
	public static void press(int key) throws InterruptedException {
		GameCanvas.instance.keyPressed(key);
		// Two frames held lets the game's key polling see the press before the release.
		frames(2);
		GameCanvas.instance.keyReleased(key);
		frames(1);
	}

	/** 按住一个键 n 帧 */
	public static void hold(int key, int n) throws InterruptedException {
		GameCanvas.instance.keyPressed(key);
		frames(n);
		GameCanvas.instance.keyReleased(key);
		frames(1);
	}

	/** 启动画面和标题之后，停在可以操作的主菜单 */
	public static MenuScreen mainMenu() throws InterruptedException {
		final GameCanvas gc = GameCanvas.instance;
		until("the title", 100, new Check() {
			public boolean ok() {
				return gc.currentScreen == gc.menuScreen && gc.menuScreen.screenState == 0;
			}
		});
		press(FIRE);
		until("the main menu", 100, new Check() {
			public boolean ok() {
				return gc.menuScreen.screenState == 1 && !gc.slideActive && gc.slideX <= 0;
			}
		});
		return gc.menuScreen;
	}

	/** 主菜单第 entry 项（从 0 数），光标从第一项往下移 */
	public static void choose(MenuScreen menu, int entry) throws InterruptedException {
		// The cursor only moves down, so this expects entry to be at or below the current cursor.
		while (menu.mainCursor != entry) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** 新游戏：主角站在城镇广场 */
	public static GameMain newGame() throws InterruptedException {
		choose(mainMenu(), 0);
		return town();
	}

	/** 等到主角站在城镇广场（stageMap0 第 3 区），可以操作 */
	public static GameMain town() throws InterruptedException {
		until("the town square", 200, new Check() {
			public boolean ok() {
				GameMain gm = GameMain.instance;
				// == compares references. String literals are interned, so this matches when
				// mapName holds that same literal.
				return gm != null && gm.stageGrid != null && gm.mapName == "stageMap0" && gm.mapSubtype == 3
						&& !GameCanvas.instance.loading && !gm.stageFlow.eventActive && !gm.inMenu;
			}
		});
		frames(3);
		return GameMain.instance;
	}

	/** 用游戏自己的传送事件（菜单 40-44 用的 49）去 map 第 section 区的 entry 号入口 */
	public static GameMain travel(String map, int chapter, int section, int entry) throws InterruptedException {
		ItemData target = new ItemData();
		// Event id "49" and the entry number are passed in the record. gotoEvent(49) only
		// registers the event, and StageFlow.advance sees step 0 and calls travel(), which loads
		// this target.
		target.populate(0, 0, 0, 16, 16, 1, map, chapter, section, "49", entry);
		GameMain.instance.stageFlow.setTarget(target);
		GameMain.instance.stageFlow.gotoEvent(49);
		return arrive(map, section);
	}

	/** 等到 map 第 section 区载入完 */
	public static GameMain arrive(final String map, final int section) throws InterruptedException {
		until("arriving at " + map + "_" + section, 300, new Check() {
			public boolean ok() {
				GameMain gm = GameMain.instance;
				return gm.mapName == map && gm.mapSubtype == section && !GameCanvas.instance.loading
						&& !GameCanvas.instance.slideActive;
			}
		});
		frames(3);
		return GameMain.instance;
	}

	/** 把主角放到地图坐标 (x, y)，镜头跟着调整 */
	public static void place(int x, int y) throws InterruptedException {
		GameMain gm = GameMain.instance;
		// Presumably clears any pending exit so the new position does not immediately trigger a
		// map exit.
		gm.exitDirection = -1;
		gm.clampCamera(x, y, gm.stageGrid.mapWidth, gm.stageGrid.mapHeight, gm.stageGrid.viewWidth,
				gm.stageGrid.viewHeight);
		frames(1);
	}

	/** 站到 (x, y) 按 5，等 NPC 的菜单或对话框 */
	public static void talk(int x, int y) throws InterruptedException {
		place(x, y);
		press(FIRE);
		until("the NPC answers", 30, new Check() {
			public boolean ok() {
				return GameMain.instance.inMenu || GameMain.instance.messageActive;
			}
		});
	}

	/** 手机屏幕上现在的画面；读 MicroEmulator 的显示缓冲，它在系统类加载器里 */
	public static java.awt.image.BufferedImage screen() {
		try {
			ClassLoader sys = ClassLoader.getSystemClassLoader();
			// Each emulator class is looked up through the system loader and called by reflection.
			// Any failure is rethrown unchecked.
			Object device = Class.forName("org.microemu.device.DeviceFactory", true, sys).getMethod("getDevice")
					.invoke(null);
			Object display = Class.forName("org.microemu.device.Device", true, sys).getMethod("getDeviceDisplay")
					.invoke(device);
			Object image = Class.forName("org.microemu.device.DeviceDisplay", true, sys).getMethod("getDisplayImage")
					.invoke(display);
			return (java.awt.image.BufferedImage) image.getClass().getMethod("getImage").invoke(image);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 等对话框出现、打完字，按 5 直到关上 */
	public static void closeMessage() throws InterruptedException {
		until("a message", 60, new Check() {
			public boolean ok() {
				return GameMain.instance.messageActive;
			}
		});
		// Eight frames let the text finish typing before 5 is pressed. Otherwise a press might
		// only complete the text instead of closing the box.
		frames(8);
		while (GameMain.instance.messageActive) {
			press(FIRE);
		}
		frames(2);
	}
}
