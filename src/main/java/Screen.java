/**
 * Tick, paint, key and lifecycle callbacks that each screen, such as MenuScreen, implements.
 */
public interface Screen
{
	void onTick(int delta);

	void paint();

	void onKey(int key);

	void onHide();

	void enter();

	void onKeyRelease( int key );

	void release();
}
