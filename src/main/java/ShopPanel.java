/*
 * Runs a shop screen: 30 catalogue entries in rows of 6, a cursor moved with the direction keys,
 * and a purchase prompt opened with the select keys. enter loads the images and rebuilds the
 * catalogue. paint draws the grid and, while purchasing is set, either the quantity or an
 * insufficient-funds notice. onKey sends keys to purchase while the prompt is open and to
 * handleAction otherwise.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class ShopPanel implements Screen {
	public int state = 0;
	public final int baseOffset = 0;
	private byte selected = 0;
	public boolean purchasing = false;
	public int quantity = 1;
	public int stepSize = 1;
	public boolean bulkMode = false;
	public int imageCount = 3;
	public Image[] backgrounds = new Image[imageCount];

	private Image[] itemImages = new Image[3];

	final int maxItems = 30;
	UpgradeLevel[] items = new UpgradeLevel[maxItems];

	public int bulkFactor = 2;

	@Override
	public void onHide() {
	}

	@Override
	public void paint() {
		switch (state) {
			case 0:
				GameUi.drawBackdrop(backgrounds[0], backgrounds[2]);
				GameUi.drawShopItems(itemImages, selected, items);

				if (purchasing) {
					if (canAfford())
						GameUi.drawBuyCount(quantity);
					else
						GameUi.drawInsufficientFunds();
				}
				break;
		}
	}

	@Override
	public void enter() {
		state = 0;
		selected = 0;
		loadBackground();
		loadItemImages();
		initItems();
	}

	public void loadBackground() {
		backgrounds[2] = GameUtils.loadImage("bg_006");
	}

	public void unloadBackgrounds() {
		for (int i = 0; i < imageCount; i++) {
			if (backgrounds[i] != null) {
				backgrounds[i] = null;
			}
		}
		GameUtils.collectGarbage();
	}

	public void loadItemImages() {
		for (int i = 0; i < 3; i++) {
			if (itemImages[i] == null)
				itemImages[i] = GameUtils.loadImage("imgItem_00" + i);
		}
	}

	public void unloadItemImages() {
		for (int i = 0; i < 3; i++) {
			if (itemImages[i] != null)
				itemImages[i] = null;
		}
		GameUtils.collectGarbage();
	}

	/**
	 * Entries 0 to 4 take category 0 with index i, 5 to 19 category 1 with index i - 5, and 20 to
	 * 29 category 2 with index i - 20, so entry 12 is category 1, index 7. The index fills the
	 * third and fifth arguments, the positions that purchase later fills from tier and level.
	 */
	public void initItems() {
		for (int i = 0; i < maxItems; i++) {
			items[i] = null;
			items[i] = new UpgradeLevel();

			if (i < 5)
				items[i].configure(0, 0, i, 0, i, 0, 2);
			else if (i < 20)
				items[i].configure(0, 0, i - 5, 1, i - 5, 0, 2);
			else
				items[i].configure(0, 0, i - 20, 2, i - 20, 0, 2);
		}
	}

	@Override
	public void onKey(int key) {
		if (GameCanvas.keyHeld) {
			return;
		}

		switch (state) {
			case 0:
				if (purchasing)
					purchase(key);
				else
					handleAction(key);
				break;
		}

		if (key != 0 && !GameCanvas.keyHeld) {
			GameCanvas.keyHeld = true;
		}
	}

	public void handleAction(int key) {
		if (purchasing) {
			return;
		}

		int cols = 6;

		switch (key) {
			case -7:
			case Canvas.KEY_POUND:
				GameMain.instance.sceneId = 0;
				bulkMode = false;
				release();
				break;

			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				purchasing = true;
				// Quantity resets to 1 only when the item is affordable; otherwise paint shows the
				// insufficient-funds notice.
				if (canAfford())
					quantity = 1;
				break;

			case -4:
			case Canvas.KEY_NUM6:
				// Moves stop at the edges instead of wrapping: right stops at 29 and left at 0,
				// down needs selected below 24 and up needs it above 5. From 23, down reaches 29.
				// Each move resets the inventory info column.
				if (selected < maxItems - 1) {
					selected++;
					GameMain.instance.inventory.infoColumn = GameMain.instance.inventory.infoColumnBase;
				}
				break;

			case -3:
			case Canvas.KEY_NUM4:
				if (0 < selected) {
					selected--;
					GameMain.instance.inventory.infoColumn = GameMain.instance.inventory.infoColumnBase;
				}
				break;

			case -2:
			case Canvas.KEY_NUM8:
				if (selected < maxItems - cols) {
					selected += cols;
					GameMain.instance.inventory.infoColumn = GameMain.instance.inventory.infoColumnBase;
				}
				break;

			case -1:
			case Canvas.KEY_NUM2:
				if (cols - 1 < selected) {
					selected -= cols;
					GameMain.instance.inventory.infoColumn = GameMain.instance.inventory.infoColumnBase;
				}
				break;
		}
	}

	public boolean canAfford() {
		if (bulkMode) {
			// Bulk mode multiplies the price by bulkFactor, so an item costing 300 needs 600 gold.
			if (GameMain.instance.player.gold >= items[selected].cost * bulkFactor)
				return true;
		} else if (GameMain.instance.player.gold >= items[selected].cost)
			return true;
		return false;
	}

	public void purchase(int key) {
		switch (key) {
			case -7:
			case Canvas.KEY_POUND:
				purchasing = false;
				break;

			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				// A bulk buy adds a new item with a random quality, a random prefix and a random
				// value below 5, copying tier, category and level from the selected entry; a bulk
				// buy that can't be afforded does nothing.
				if (bulkMode) {
					if (canAfford()) {
						GameMain.instance.player.addGold(-items[selected].cost * bulkFactor);
						UpgradeLevel item = new UpgradeLevel();
						item.configure(
								GameUtils.randomBelow(GameMain.instance.inventory.qualityNames.length),
								GameUtils.randomBelow(GameMain.instance.inventory.prefixes.length),
								items[selected].tier,
								items[selected].category,
								items[selected].level,
								GameUtils.randomBelow(5),
								2);
						GameMain.instance.inventory.addItem(item);
					}
				} else {
					if (canAfford()) {
						GameMain.instance.player.addGold(-items[selected].cost);
						GameMain.instance.inventory.addItem(items[selected]);
					} else {
						// A normal buy that can't be afforded marks the canvas dirty and queues
						// CONFIRM_PAY, which PaymentDialog.handleOk later applies as 5000 gold.
						GameCanvas.dirty = true;
						PaymentDialog.pendingAction = PaymentDialog.CONFIRM_PAY;
					}
				}
				// The prompt closes after any select press, whether or not gold was spent.
				purchasing = false;
				break;
		}
	}

	@Override
	public void onKeyRelease(int key) {
	}

	@Override
	public void onTick(int deltaTime) {
	}

	@Override
	public void release() {
		unloadBackgrounds();
		unloadItemImages();
	}
}
