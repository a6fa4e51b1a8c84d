import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Phone.class)
public class StartTest {

	@Test
	public void startReachesMainMenu() throws Exception {
		GameCanvas c = GameCanvas.instance;
		int f = GameCanvas.frameCount;
		while (GameCanvas.frameCount < f + 35) Thread.sleep(20);
		System.out.println("screen " + c.currentScreen + " loader " + GameCanvas.class.getClassLoader());
		assertSame(c.gameScreen, c.currentScreen);
	}
}
