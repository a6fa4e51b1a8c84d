/**
 * Keeps one active Screen and forwards key, paint and release calls to it. setScene releases the
 * outgoing screen and requests a collection before entering the new one, and enter starts with a
 * fresh GameMain. Tick, key release and hide are ignored.
 */
public class SceneManager implements Screen {
	public int lastCommand = -1;
	public final int MODE_NORMAL = 0;
	public final int MODE_ALT = 1;

	private GameMain defaultScene;
	public Screen currentScene;

	public void setScene(Screen scene) {
		if (currentScene != null) {
			currentScene.release();
			GameUtils.collectGarbage();
		}
		currentScene = scene;
		currentScene.enter();
	}

	@Override
	public void enter() {
		defaultScene = new GameMain();
		setScene(defaultScene);
	}

	@Override
	public void onKey(int key) {
		currentScene.onKey(key);
	}

	@Override
	public void onKeyRelease(int key) {
	}

	@Override
	public void onTick(int deltaTime) {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void paint() {
		currentScene.paint();
	}

	@Override
	public void release() {
		currentScene.release();
	}
}
