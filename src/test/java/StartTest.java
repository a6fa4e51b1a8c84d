/*
 * Checks start-up and the main menu by pressing keys on the running GameCanvas: the splash leading
 * to the menu, cursor wrap, the sound setting, help pages, the about page and exit.
 * soundSettingIsKeptAfterRestart expects the soundMode 1 that soundSettingIsKept selects, read
 * back from the SoundMode store.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** 启动、主菜单、声音设置、帮助、关于、退出 */
@RunWith(Phone.class)
public class StartTest {

	@Test
	public void startShowsSplashThenTitleThenMainMenu() throws Exception {
		GameCanvas gc = GameCanvas.instance;
		assertTrue("the splash comes first", gc.currentScreen instanceof SplashScreen);
		MenuScreen menu = Play.mainMenu();
		assertSame(gc.menuScreen, gc.currentScreen);
		assertEquals(menu.MODE_MAIN, menu.screenState);
	}

	@Test
	public void mainMenuCursorWrapsBothWays() throws Exception {
		MenuScreen menu = Play.mainMenu();
		assertEquals(0, menu.mainCursor);
		// Six entries, 0 to 5: UP from 0 lands on 5, and two DOWNs from 5 give 1.
		Play.press(Play.UP);
		assertEquals("up from the first entry wraps to the last", 5, menu.mainCursor);
		Play.press(Play.DOWN);
		Play.press(Play.DOWN);
		assertEquals(1, menu.mainCursor);
	}

	@Test
	public void soundSettingIsKept() throws Exception {
		MenuScreen menu = Play.mainMenu();
		assertEquals(0, GameCanvas.instance.soundMode);
		Play.choose(menu, 2);
		assertEquals(menu.MODE_SOUND, menu.screenState);
		// DOWN in the sound page changes soundMode from 0 to 1, and SOFT_RIGHT returns to the main
		// menu.
		Play.press(Play.DOWN);
		assertEquals("sound off", 1, GameCanvas.instance.soundMode);
		Play.press(Play.SOFT_RIGHT);
		assertEquals(menu.MODE_MAIN, menu.screenState);
	}

	public void soundSettingIsKeptAfterRestart() throws Exception {
		assertEquals("read back from RMS SoundMode", 1, GameCanvas.instance.soundMode);
	}

	@Test
	public void helpPagesTurnAndWrap() throws Exception {
		MenuScreen menu = Play.mainMenu();
		Play.choose(menu, 3);
		assertEquals(menu.MODE_HELP, menu.screenState);
		// From page 1, two LEFTs reach page 0 and then wrap to the last gameIntro page.
		Play.press(Play.RIGHT);
		assertEquals(1, menu.helpPage);
		Play.press(Play.LEFT);
		Play.press(Play.LEFT);
		assertEquals("left from the first page wraps to the last", GameUi.gameIntro.length - 1, menu.helpPage);
		Play.press(Play.SOFT_RIGHT);
		assertEquals(menu.MODE_MAIN, menu.screenState);
	}

	@Test
	public void aboutOpensAndCloses() throws Exception {
		MenuScreen menu = Play.mainMenu();
		Play.choose(menu, 4);
		assertEquals(menu.MODE_ABOUT, menu.screenState);
		Play.frames(3);
		Play.press(Play.SOFT_RIGHT);
		assertEquals(menu.MODE_MAIN, menu.screenState);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		MenuScreen menu = Play.mainMenu();
		Play.press(Play.UP);
		assertEquals(5, menu.mainCursor);
		// FIRE on entry 5 is sent straight to keyPressed. Within half a second the loop must stop,
		// and frameCount must then stay unchanged for another half second.
		GameCanvas.instance.keyPressed(Play.FIRE);
		Thread.sleep(500);
		assertFalse(GameCanvas.instance.running);
		int frame = GameCanvas.frameCount;
		Thread.sleep(500);
		assertEquals("no more frames once the loop has ended", frame, GameCanvas.frameCount);
	}
}
