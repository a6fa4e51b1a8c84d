/**
 * ConditionalRect - 条件矩形类
 * 带有条件开关的矩形区域
 */
public class ConditionalRect {
	boolean enabled; // 是否启用
	int left; // 左边界
	int top; // 上边界
	int right; // 右边界
	int bottom; // 下边界
	int depth; // 深度/层级

	/**
	 * 设置条件矩形的值
	 * 
	 * @param enabled 是否启用
	 * @param left    左边界
	 * @param top     上边界
	 * @param right   右边界
	 * @param bottom  下边界
	 * @param depth   深度
	 */
	public void setValues(boolean enabled, int left, int top, int right, int bottom, int depth) {
		this.enabled = enabled;

		if (this.enabled) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			this.depth = depth;
		}
	}
}
