/**
 * 支付对话框类
 * 处理支付/保存确认对话框的显示
 */
public class PaymentDialog {

	/**
	 * Action that handleOk applies; -1 matches neither confirm type, so applyPurchase then does
	 * nothing. ShopPanel sets it to CONFIRM_PAY.
	 */
	public static int pendingAction = -1;

	// 确认类型
	public static final int CONFIRM_PAY = 0;
	public static final int CONFIRM_SAVE = 1;

	/**
	 * Text of the last drawn dialog; it stays null for a type other than the two constants.
	 */
	public static String message = null;

	/**
	 * 显示支付确认对话框
	 */
	public static void showPayConfirm(int type) {
		message = null;
		switch (type) {
			case CONFIRM_PAY:
				message = "支付信息费2元／次，将获得5000金钱，是否支付？";
				break;
			case CONFIRM_SAVE:
				message = "保存游戏需要花费500金钱,是否确认?";
				break;
		}

		// Clears the whole game area to black before drawing the prompt.
		GameCanvas.graphics.setColor(0);
		GameCanvas.graphics.fillRect(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);

		// 绘制文本
		GameCanvas.drawWrappedText(0xFFFFFF, message, GameCanvas.halfGameWidth, 40, GameCanvas.gameWidth, 17);

		// 绘制菜单选项
		GameUi.drawCenteredText("是", 0xFFFFFF, 0);
		GameUi.drawCenteredText("否", 0xFFFFFF, 1);
	}

	/**
	 * 显示支付结果
	 */
	public static void showPayResult(int type) {
		message = null;
		switch (type) {
			case CONFIRM_PAY:
				message = "支付成功！$您获得：5000金钱！";
				break;
			case CONFIRM_SAVE:
				message = "支付成功！$储存成功！";
				break;
		}

		GameCanvas.graphics.setColor(0);
		GameCanvas.graphics.fillRect(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);

		// 绘制文本
		GameCanvas.drawWrappedText(0xFFFF00, message, GameCanvas.halfGameWidth, 40, GameCanvas.gameWidth, 17);

		// 绘制确定按钮
		GameUi.drawCenteredText("确定", 0xFFFFFF, 0);
	}

	/**
	 * 处理支付确认对话框按键
	 */
	public static void handleKey(int keyCode) {
		// Key -7 clears the dirty flag and resets NextScreen.state to 0; key -6 only constructs a
		// NextScreen.
		switch (keyCode) {
			case -7:
				GameCanvas.dirty = false;
				NextScreen.state = 0;
				break;
			case -6:
				new NextScreen();
				break;
		}
	}

	/**
	 * 处理确认键
	 */
	public static void handleOk(int keyCode) {
		// Only key -6 acts: it clears the dialog flags and then applies whatever pendingAction
		// holds.
		switch (keyCode) {
			case -6:
				GameCanvas.dirty = false;
				NextScreen.state = 0;
				applyPurchase(pendingAction);
				break;
		}
	}

	/**
	 * 应用购买结果
	 */
	public static void applyPurchase(int action) {
		switch (action) {
			case CONFIRM_PAY:
				// Adds the fixed 5000 gold named in the pay prompt.
				GameMain.instance.player.gold = GameMain.instance.player.gold + 5000;
				break;
			case CONFIRM_SAVE:
				// Saves player stats, then hero, map, item-use, item-box and over-note data
				// through GameCanvas, then switches GameUi to the items mode.
				GameMain.instance.player.saveStats();
				GameCanvas.instance.saveHeroInfo();
				GameCanvas.instance.saveMapInfo();
				GameCanvas.instance.saveItemUsed();
				GameCanvas.instance.saveItemBox();
				GameCanvas.instance.saveOverNote();
				GameUi.activeMode = GameUi.MODE_ITEMS;
				break;
		}
	}
}
