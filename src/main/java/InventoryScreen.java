/*
 * Runs a shop grid of 16 items in rows of six, where each item is a category-3 UpgradeLevel whose
 * level equals its slot number. While active is false, keys move the selected cursor. A confirm
 * key turns active on; after that, keys adjust quantity and buy with the player's gold. enter()
 * must run before paint or key handling, because it creates the slots that canAfford and painting
 * read.
 */
import javax.microedition.lcdui.Image;

public class InventoryScreen implements Screen {
	public int state = 0;
	public final int baseIndex = 0;
	private byte selected = 0;
	public boolean active = false;
	/**
	 * quantity stays between 1 and maxQuantity, and each step up also needs enough gold for the
	 * new total.
	 */
	public int quantity = 1;
	public int maxQuantity = 5;
	public void onHide() {
	}
	public int imageCount;
	public Image[] images;
	private Image itemImage;

	// 商品格数
	final int slotCount = 0x10;

	UpgradeLevel[] slots = new UpgradeLevel[slotCount];

	public InventoryScreen() {
		this.imageCount = 3;
		this.images = new Image[imageCount];
		this.itemImage = null;
	}

	public void paint() {
		switch (state) {

		case 0: //==== inventory ========================
			GameUi.drawBackdrop(images[0], images[2]);
			GameUi.drawItemSlots(itemImage, selected, slots);
			if (active) {
				if (canAfford()) {
					GameUi.drawBuyCount(quantity);
				} else {
					GameUi.drawInsufficientFunds();
				}
			}
			break;
		}

	}

	public void initSlots(){
		for (int i = 0; i < slotCount; i++) {
			slots[i] = null;
			slots[i] = new UpgradeLevel();
			// Slot i gets tier i, category 3 and level i, so its price and restore amounts come
			// from the category-3 table: slot 0 costs 50 and sets hpRestore 200.
			slots[i].configure(0, 0, i, 3, i, 0, 2);
		}
	}

	public void enter() {
		this.state = 0;
		this.selected = 0;
		loadBackground();
		loadItemImage();
		initSlots();
	}
	public void loadBackground(){
		this.images[2] = GameUtils.loadImage("bg_006");
	}
	public void releaseImages() {
		for (int i = 0; i < this.imageCount; i++) {
			if (this.images[i] != null) {
				this.images[i] = null;
			}
		}
		GameUtils.collectGarbage();
	}
	public void loadItemImage() {
		this.itemImage = GameUtils.loadImage("imgItem_003");
	}
	public void releaseItemImage() {
		if (itemImage != null) {
			itemImage = null;
		}
		GameUtils.collectGarbage();
	}
	public void onKey(int key) {
		// While a key is held, input is ignored; once a nonzero key has been handled the flag is
		// raised, so holding a key does not repeat the action.
		if(GameCanvas.keyHeld) return;
		switch (this.state) {
			case 0:
					if (this.active) {//==== 付款
						handleKeyAction(key);
					} else {//==== inventory
						handleKeyPress(key);
					}
				break;
		}
		// 标记按键已处理
		if (key != 0 && !GameCanvas.keyHeld) {
			 GameCanvas.keyHeld = true;
		}
	}
	public void handleKeyPress( int key )
	{
		if(active) return;
		int columns = 6;
		switch ( key )
		{
			case GameUtils.KEY_RIGHT:
			case GameUtils.KEY_6:
				// Horizontal moves walk through all 16 slots and cross row ends.
				if ( this.selected < slotCount - 1)
				{
					this.selected++;
					GameMain.instance.inventory.infoColumn =  GameMain.instance.inventory.infoColumnBase;
				}
				break;
			case GameUtils.KEY_LEFT:
			case GameUtils.KEY_4:
				if ( 0 < this.selected)
				{
					this.selected--;
					GameMain.instance.inventory.infoColumn =  GameMain.instance.inventory.infoColumnBase;
				}
				break;
			case GameUtils.KEY_DOWN:
			case GameUtils.KEY_8:
				// Down needs a slot six further on: from 9 the cursor goes to 15, from 10 it
				// stays.
				if ( this.selected < slotCount - columns)
				{
					this.selected += columns;
					GameMain.instance.inventory.infoColumn =  GameMain.instance.inventory.infoColumnBase;
				}
				break;
			case GameUtils.KEY_UP:
			case GameUtils.KEY_2:
				// Up needs selected of 6 or more, e.g. 7 goes to 1.
				if ( columns - 1 < this.selected)
				{
					this.selected -= columns;
					GameMain.instance.inventory.infoColumn = GameMain.instance.inventory.infoColumnBase;
				}
				break;
			case GameUtils.KEY_SOFT_RIGHT:
			case GameUtils.KEY_HASH:
				// Back sets sceneId 0 and drops this screen's images.
				GameMain.instance.sceneId = 0;
				this.release();
				break;
			case GameUtils.KEY_SOFT_LEFT:
			case GameUtils.KEY_FIRE:
			case GameUtils.KEY_5:
				this.active = true;
				// 如果足够可以购买数量为 1
				if (this.canAfford()) {
					// quantity resets to 1 only when one unit is affordable; otherwise it keeps
					// its last value, and paint shows the insufficient-funds box instead.
					this.quantity = 1;
				}
				break;
			default:
				break;
				}
	}
		public boolean canAfford() {
			// Compares gold with the price of a single unit of the selected slot, not with
			// quantity times that price.
			if ( GameMain.instance.player.gold >= this.slots[this.selected].cost) {
				return true;
			}
			return false;
		}

		public void handleKeyAction(int key) {
		switch (key) {

		case GameUtils.KEY_SOFT_RIGHT:
		case GameUtils.KEY_HASH:
			this.active = false;
			break;
		case GameUtils.KEY_SOFT_LEFT:
		case GameUtils.KEY_FIRE:
		case GameUtils.KEY_5:
			if (this.canAfford()) {
				// The full price, quantity times cost, is taken, then the same slot object is
				// passed to addItem once per unit.
				GameMain.instance.player.addGold(-this.quantity * this.slots[this.selected].cost);
				for (int i = 0; i < this.quantity; i++) {
						GameMain.instance.inventory.addItem(this.slots[this.selected]);
				}
			} else {
				// Without enough gold nothing is bought; the canvas is marked dirty and
				// PaymentDialog.pendingAction is set to 0.
				GameCanvas.dirty = true;
				PaymentDialog.pendingAction = 0;
			}
			this.active = false;
			break;
		case GameUtils.KEY_RIGHT:
		case GameUtils.KEY_6:
			// 最多不超过 5 个
			// 但数量绷不超过总金额
			if (quantity < maxQuantity && 
						GameMain.instance.player.gold >= (this.quantity+1)*this.slots[this.selected].cost) {
				// With 130 gold and cost 50, quantity can reach 2 (100) but not 3 (150).
				this.quantity++;
			}
			break;
		case GameUtils.KEY_LEFT:
		case GameUtils.KEY_4:
			// 最少不超过 1 个
			if (1 < this.quantity) {
				this.quantity--;
			}
			break;
		}
	}
	public void onKeyRelease(int keyCode) {
	}
	public void onTick(int event) {
	}
	public void release() {
		releaseImages();
		releaseItemImage();
	}
}
