/**
 * 替身：代替短信计费客户端（发送计费短信并报告结果）。
 * 这里不发送任何短信，也从不报告支付成功：state 保持 0（未支付）。
 * 只有测试自己的调用可以把 state 设为 1。
 */
public class NextScreen {

	public static int state = 0; // 0 = 未支付, 1 = 支付成功

	public NextScreen() {
	}
}
