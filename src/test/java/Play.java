import static org.junit.Assert.fail;

/**
 * 测试助手：像玩家一样按键、等帧。与测试类一起由 Phone 在游戏 MIDlet 的类加载器里载入。
 */
public class Play {

	public static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53;
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

	public interface Check {
		boolean ok();
	}

	/** 等 n 帧 */
	public static void frames(int n) throws InterruptedException {
		int end = GameCanvas.frameCount + n;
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
				return gc.currentScreen == gc.gameScreen && gc.gameScreen.screenState == 0;
			}
		});
		press(FIRE);
		until("the main menu", 100, new Check() {
			public boolean ok() {
				return gc.gameScreen.screenState == 1 && !gc.slideActive && gc.slideX <= 0;
			}
		});
		return gc.gameScreen;
	}

	/** 主菜单第 entry 项（从 0 数），光标从第一项往下移 */
	public static void choose(MenuScreen menu, int entry) throws InterruptedException {
		while (menu.mainCursor != entry) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** 新游戏：主角站在城里，地图已载入 */
	public static GameMain newGame() throws InterruptedException {
		choose(mainMenu(), 0);
		until("the town", 200, new Check() {
			public boolean ok() {
				GameMain gm = GameMain.instance;
				return gm != null && gm.stageGrid != null && gm.mapName == "stageMap0" && !GameCanvas.instance.loading
						&& !gm.stageFlow.eventActive;
			}
		});
		frames(3);
		return GameMain.instance;
	}
}
