/**
 * ConditionalRect - 条件矩形类
 * 带有条件开关的矩形区域
 */
public class ConditionalRect {
	boolean enabled; // 是否启用
	int left; // 左边界
	int top; // 上边界
	int age; // 已显示的帧数
	int bottom; // 下边界
	int damage; // 显示的伤害值

	/**
	 * 设置条件矩形的值
	 * 
	 * @param enabled 是否启用
	 * @param left    左边界
	 * @param top     上边界
	 * @param age     已显示的帧数
	 * @param bottom  下边界
	 * @param damage  伤害值
	 */
	public void setValues(boolean enabled, int left, int top, int age, int bottom, int damage) {
		this.enabled = enabled;

		// When disabled, only the flag changes and the other fields keep their previous values.
		if (this.enabled) {
			this.left = left;
			this.top = top;
			this.age = age;
			this.bottom = bottom;
			this.damage = damage;
		}
	}
}
