/*
 * A JUnit runner that runs each test method inside a freshly started headless MicroEmulator
 * hosting the game's App MIDlet. Before the first run it deletes ~/.microemulator so record stores
 * start empty. A method named "<name>AfterRestart" then runs in a second emulator start with that
 * storage kept. After each run it stops the game loop by clearing GameCanvas.running and waits 300
 * ms for it to wind down.
 */
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.microedition.midlet.MIDlet;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * 测试运行器：每个测试方法都在 MicroEmulator（无界面）里新启动的游戏 MIDlet（App）中运行。
 * 测试类由 MIDlet 的类加载器重新载入，所以测试代码直接使用游戏自己的类和静态状态。
 * 若测试类还有名为 "方法名AfterRestart" 的方法，则退出游戏、保留 RMS 再启动一次，接着运行它。
 */
public class Phone extends BlockJUnit4ClassRunner {

	public Phone(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	protected Statement methodInvoker(final FrameworkMethod method, Object test) {
		return new Statement() {
			public void evaluate() throws Throwable {
				// Deleting here, not between the two runs, is what lets the AfterRestart method
				// see the data the first run saved.
				deleteTree(new File(System.getProperty("user.home"), ".microemulator"));
				run(method.getName());
				try {
					getTestClass().getJavaClass().getMethod(method.getName() + "AfterRestart");
				} catch (NoSuchMethodException e) {
					return;
				}
				run(method.getName() + "AfterRestart");
			}
		};
	}

	private void run(String name) throws Throwable {
		// Clearing the current MIDlet first ensures getCurrentMIDlet returns the instance this
		// launch creates.
		MIDletBridge.setCurrentMIDlet(null);
		Headless.main(new String[] { "--quiet", "--rms", "file", "--appclasspath", "target/classes", "App" });
		MIDlet app = MIDletBridge.getCurrentMIDlet();
		ClassLoader loader = app.getClass().getClassLoader();
		Class<?> canvas = loader.loadClass("GameCanvas");
		Object instance = canvas.getField("instance").get(null);
		canvas.getMethod("setFrameDelay", int.class).invoke(instance, 30); // 测试时加快帧率
		Class<?> inside = loader.loadClass(getTestClass().getName());
		try {
			// The method is invoked on an instance loaded by the MIDlet's loader, not on the
			// runner's copy of the class.
			inside.getMethod(name).invoke(inside.newInstance());
		} catch (InvocationTargetException e) {
			// Unwrapping the exception reports the test's own assertion failure rather than the
			// reflection wrapper.
			throw e.getCause();
		} finally {
			canvas.getField("running").setBoolean(instance, false);
			Thread.sleep(300);
		}
	}

	private static void deleteTree(File f) {
		// listFiles returns null for a plain file or a missing path, so recursion stops there.
		// Children are deleted before their parent directory.
		File[] children = f.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				deleteTree(children[i]);
			}
		}
		f.delete();
	}
}
