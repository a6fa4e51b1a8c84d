/*
 * Drives the running game by key presses and frame waits to check several things: continuing
 * without a save, saving to RMS, the grocer's and blacksmith's shops, selling from the bag,
 * trading materials for honour, and the in-game status and item pages. Each test starts from the
 * main menu or a new game through Play. It moves the hero with walkThrough or Play.place, then
 * asserts on fields of GameMain.instance, its player and its inventory. The helpers at the end
 * open shop and trade menus, wait for answers and put items straight into the bag, so a test needs
 * no play to earn them. saveThenContinueRestoresEverythingAfterRestart expects the exact values
 * that saveThenContinueRestoresEverything writes, so the two must change together.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

/** 继续游戏、商店、出售、兑换荣誉、游戏内菜单、存档 */
@RunWith(Phone.class)
public class ShopTest {

	@Test
	public void continueWithoutSaveShowsBannerThenMenu() throws Exception {
		// Menu entry 1 is continue. With no save, the menu shows MODE_NO_SAVE and starts
		// GameUi.countdown. The countdown must run out within NO_SAVE_BANNER_FRAMES plus 10 frames
		// and return the menu to screenState 1 by itself, without ever creating a GameMain.
		MenuScreen menu = Play.mainMenu();
		Play.choose(menu, 1);
		assertEquals("the no-save banner", menu.MODE_NO_SAVE, menu.screenState);
		assertTrue(GameUi.countdown > 0);
		Play.until("back at the main menu by itself", GameUi.NO_SAVE_BANNER_FRAMES + 10, new Play.Check() {
			public boolean ok() {
				return GameCanvas.instance.menuScreen.screenState == 1;
			}
		});
		assertEquals(0, GameUi.countdown);
		assertSame(menu, GameCanvas.instance.currentScreen);
		assertNull("no game was started", GameMain.instance);
	}

	@Test
	public void saveThenContinueRestoresEverything() throws Exception {
		// Reaches stageMap03 the way a player would: the section 7 portal east, then the section 6
		// portal north, then the gate guard's event 114.
		final GameMain gm = Play.newGame();
		// 城东门卫兵（309）的城门菜单第 2 项：大黑山 stageMap03
		walkThrough(228, 328, Play.RIGHT, 7);
		walkThrough(72, 12, Play.UP, 6);
		Play.talk(198, 300);
		assertEquals(114, gm.currentEvent);
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		// mapName is compared with ==, so the loaded name must be the interned literal. The wait
		// also needs loading finished and no stage event running before the fields below are
		// overwritten.
		Play.until("stageMap03", 200, new Play.Check() {
			public boolean ok() {
				return gm.mapName == "stageMap03" && !GameCanvas.instance.loading && !gm.stageFlow.eventActive;
			}
		});
		// Gives every saved area a distinctive value (gold, honour, rank, points, an equipped
		// weapon, potions, materials, one records cell, the position), so the restart test can
		// tell that each one was read back.
		PlayerHero p = gm.player;
		p.gold = 4321;
		p.honor = 700;
		p.rank = 3;
		p.statPoints = 2;
		addItems(0, 0, 1);
		addItems(3, 2, 4);
		// Twelve level-1 materials; the restart test expects them split as 10 in slots[4][0] and 2
		// in slots[4][1].
		addItems(4, 1, 12);
		wearFirstWeapon();
		GameUi.records[3][1] = 555;
		Play.place(100, 150);
		// 游戏内菜单 → 系统（向左绕到第 5 页）→ 保存
		Play.press(Play.SOFT_LEFT);
		// LEFT from the first tab wraps round to category 4, the system page.
		Play.press(Play.LEFT);
		assertEquals(4, gm.inventory.category);
		Play.press(Play.FIRE);
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		assertTrue("the saved banner", GameUi.activeMode > 0);
		// Saving must leave exactly one record in each of these six stores. Opening with false
		// throws if a store was never created, which fails the test.
		String[] stores = { "DataMode", "HeroInfoData", "MapInfoData", "ItemUsedInfoData", "ItemBoxInfoData",
				"OverNoteInfoData" };
		for (int i = 0; i < stores.length; i++) {
			RecordStore rs = RecordStore.openRecordStore(stores[i], false);
			assertEquals(stores[i], 1, rs.getNumRecords());
			rs.closeRecordStore();
		}
		// dataMode 1 records that a save exists; the continue and new-game menu paths read it.
		assertEquals(1, GameCanvas.instance.dataMode);
		// The wait limit reuses GameUi.MODE_ITEMS plus 5 as a frame count.
		Play.until("the banner cleared", GameUi.MODE_ITEMS + 5, new Play.Check() {
			public boolean ok() {
				return GameUi.activeMode == 0;
			}
		});
	}

	public void saveThenContinueRestoresEverythingAfterRestart() throws Exception {
		// Continues from menu entry 1 and waits up to 300 frames for a GameMain with its stage
		// grid built, loading done and no event running. Three further frames pass before anything
		// is read.
		Play.choose(Play.mainMenu(), 1);
		Play.until("the saved game", 300, new Play.Check() {
			public boolean ok() {
				GameMain gm = GameMain.instance;
				return gm != null && gm.stageGrid != null && !GameCanvas.instance.loading && !gm.stageFlow.eventActive;
			}
		});
		Play.frames(3);
		GameMain gm = GameMain.instance;
		assertSame("the name read back is interned", "stageMap03", gm.mapName);
		assertEquals(3, gm.mapType);
		assertEquals(1, gm.mapSubtype);
		// stageImage is private in GameMap, so reflection opens it to check that a tile sheet was
		// loaded for the restored map.
		java.lang.reflect.Field sheet = GameMap.class.getDeclaredField("stageImage");
		sheet.setAccessible(true);
		assertNotNull("the shared stageMap1 tile sheet", sheet.get(gm.stageGrid));
		assertEquals(100, gm.playerX());
		assertEquals(150, gm.playerY());
		PlayerHero p = gm.player;
		assertEquals(4321, p.gold);
		assertEquals(700, p.honor);
		assertEquals(3, p.rank);
		assertEquals(2, p.statPoints);
		InventoryScreen2 bag = gm.inventory;
		// state 1 and equipped[0] match what wearFirstWeapon set before the save.
		assertEquals(1, bag.slots[0][0].state);
		assertEquals(0, bag.equipped[0].level);
		assertEquals(1, bag.equipped[0].state);
		// Four level-2 potions and the 10 + 2 material split must come back slot for slot.
		assertEquals(4, bag.slots[3][0].stackCount);
		assertEquals(2, bag.slots[3][0].level);
		assertEquals(10, bag.slots[4][0].stackCount);
		assertEquals(2, bag.slots[4][1].stackCount);
		assertEquals(555, GameUi.records[3][1]);
		assertEquals("the task list up to 大黑山, reached through the east gate", 9, bag.taskProgress);
	}

	@Test
	public void talkingToTheGrocerOpensHerTask() throws Exception {
		GameMain gm = Play.newGame();
		assertEquals("a new game opens the first task", 0, gm.inventory.taskProgress);
		walkThrough(228, 328, Play.RIGHT, 7);
		// The grocer is event 310. Talking to her moves taskProgress on from 0, and SOFT_RIGHT
		// then closes the talk.
		Play.talk(170, 150);
		assertEquals(310, gm.currentEvent);
		Play.press(Play.SOFT_RIGHT);
		// GameUi.task(int, int, boolean) is private static, so it is invoked by reflection with a
		// null receiver; entry 1 must name the grocer and entry 2 must still be hidden.
		java.lang.reflect.Method task = GameUi.class.getDeclaredMethod("task", int.class, int.class, boolean.class);
		task.setAccessible(true);
		assertEquals("杂货老太", task.invoke(null, gm.inventory.taskProgress, 1, true));
		assertEquals("the blacksmith's task further down", "？？？", task.invoke(null, gm.inventory.taskProgress, 2, true));
	}

	@Test
	public void grocerSellsPotions() throws Exception {
		GameMain gm = Play.newGame();
		walkThrough(228, 328, Play.RIGHT, 7);
		// Option 0 of the grocer's menu opens her shop as scene 2.
		openShop(170, 150, 0, 2);
		gm.player.gold = 170;
		Play.press(Play.FIRE);
		assertTrue(gm.itemShop.active);
		// Each RIGHT raises the quantity, but it stops at what 170 gold buys: 3 potions at 50 cost
		// 150 and leave 20.
		Play.press(Play.RIGHT);
		Play.press(Play.RIGHT);
		Play.press(Play.RIGHT);
		assertEquals("no more than the gold pays for", 3, gm.itemShop.quantity);
		Play.press(Play.FIRE);
		assertEquals(20, gm.player.gold);
		assertEquals(0, gm.inventory.slots[3][0].level);
		assertEquals(3, gm.inventory.slots[3][0].stackCount);
		// 18 格都占满，但这种药那一格还没叠满：买的照样叠进去
		addItems(3, 1, 17 * 5);
		// 70 gold buys one more potion at 50, leaving 20, and it stacks as the fourth in
		// slots[3][0] even though every slot is taken.
		gm.player.gold = 70;
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertEquals(20, gm.player.gold);
		assertEquals(4, gm.inventory.slots[3][0].stackCount);
		// 钱不够：先显示"金钱不足"，再按 5 弹出付费提示，F2 关掉
		Play.press(Play.FIRE);
		assertTrue(gm.itemShop.active);
		assertFalse("金钱不足", gm.itemShop.canAfford());
		Play.press(Play.FIRE);
		assertTrue("the payment prompt", GameCanvas.dirty);
		assertEquals(PaymentDialog.CONFIRM_PAY, PaymentDialog.pendingAction);
		assertEquals(20, gm.player.gold);
		// The first SOFT_RIGHT only closes the prompt; the second leaves the shop to sceneId 0.
		Play.press(Play.SOFT_RIGHT);
		assertFalse(GameCanvas.dirty);
		Play.press(Play.SOFT_RIGHT);
		assertEquals("back on the map", 0, gm.sceneId);
	}

	@Test
	public void blacksmithSellsEquipment() throws Exception {
		GameMain gm = Play.newGame();
		// The blacksmith is reached from the section 2 portal on the west edge; option 0 opens his
		// shop as scene 4.
		walkThrough(12, 328, Play.LEFT, 2);
		openShop(106, 140, 0, 4);
		gm.player.gold = 100;
		// The first FIRE picks the first item and the second buys it: 100 − 80 leaves 20, and the
		// sword lands in slots[0][0] as category 0, level 0.
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertEquals("硬木剑 costs 80", 20, gm.player.gold);
		assertEquals(0, gm.inventory.slots[0][0].category);
		assertEquals(0, gm.inventory.slots[0][0].level);
		Play.press(Play.SOFT_RIGHT);
		assertEquals(0, gm.sceneId);
	}

	@Test
	public void specialOrderNeedsRankAndCostsMore() throws Exception {
		GameMain gm = Play.newGame();
		walkThrough(12, 328, Play.LEFT, 2);
		// Option 2 is the special order. At the starting rank it only answers with a message and
		// leaves sceneId at 0.
		Play.talk(106, 140);
		Play.press(Play.DOWN);
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		waitMessage();
		assertTrue(new String(gm.messageText).indexOf("特别订做") >= 0);
		assertEquals(0, gm.sceneId);
		Play.closeMessage();
		// With rank 6 the same option opens scene 4 in bulkMode, where the 80-gold sword costs 80
		// × bulkFactor.
		gm.player.rank = 6;
		gm.player.gold = 200;
		openShop(106, 140, 2, 4);
		assertTrue(gm.equipmentShop.bulkMode);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertEquals("80 × bulkFactor", 200 - 80 * gm.equipmentShop.bulkFactor, gm.player.gold);
		assertEquals(0, gm.inventory.slots[0][0].level);
		// Leaving must clear bulkMode, so a later plain visit pays the normal price.
		Play.press(Play.SOFT_RIGHT);
		assertFalse("leaving ends the special order", gm.equipmentShop.bulkMode);
	}

	@Test
	public void sellFromTheBag() throws Exception {
		GameMain gm = Play.newGame();
		walkThrough(228, 328, Play.RIGHT, 7);
		addItems(3, 0, 3);
		addItems(0, 1, 1);
		wearFirstWeapon();
		gm.player.gold = 0;
		// Option 1 of the grocer's menu opens the bag for selling (scene 3) instead of her shop
		// list.
		openShop(170, 150, 1, 3);
		assertTrue(gm.inventoryOpen);
		// 装备中的武器卖不掉
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertEquals(0, gm.player.gold);
		assertNotNull(gm.inventory.slots[0][0]);
		// 药品页：卖 2 瓶，每瓶 cost/10
		Play.press(Play.SOFT_RIGHT);
		for (int i = 0; i < 3; i++) {
			Play.press(Play.RIGHT);
		}
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertTrue(gm.inventory.selecting);
		// Each RIGHT raises useCount, capped at the stack of 3. LEFT brings it to 2, and selling
		// pays 2 × 50 / 10 = 10 gold and leaves one potion.
		Play.press(Play.RIGHT);
		Play.press(Play.RIGHT);
		Play.press(Play.RIGHT);
		assertEquals("no more than the stack", 3, gm.inventory.useCount);
		Play.press(Play.LEFT);
		Play.press(Play.FIRE);
		assertEquals(2 * 50 / 10, gm.player.gold);
		assertEquals(1, gm.inventory.slots[3][0].stackCount);
		// One SOFT_RIGHT closes the bag and the next leaves the shop for the map.
		Play.press(Play.SOFT_RIGHT);
		Play.press(Play.SOFT_RIGHT);
		assertEquals(0, gm.sceneId);
		assertFalse(gm.inventoryOpen);
	}

	@Test
	public void captainTradesMaterialsForHonour() throws Exception {
		GameMain gm = Play.newGame();
		// Twenty level-1 materials are enough for the first trade kind; they turn into 15 honour
		// and all leave the bag.
		addItems(4, 1, 20);
		openTrade(gm, 0);
		Play.press(Play.FIRE);
		waitMessage();
		assertEquals(15, gm.player.honor);
		assertTrue("207", new String(gm.messageText).indexOf("兑换完成") >= 0);
		assertFalse("the wood is gone", gm.inventory.hasItems(4, 1, 1));
	}

	@Test
	public void tradeRulesAndRanks() throws Exception {
		GameMain gm = Play.newGame();
		// Kind 1 trades level-0 materials. 19 are too few, so nothing is taken and menu 202 comes
		// back ready for another try.
		addItems(4, 0, 19);
		openTrade(gm, 1);
		Play.press(Play.FIRE);
		waitMessage();
		assertTrue("206", new String(gm.messageText).indexOf("材料不够") >= 0);
		assertTrue("nothing taken", gm.inventory.hasItems(4, 0, 19));
		Play.closeMessage();
		assertEquals("the stone menu again", 202, gm.currentEvent);
		// 19 + 21 = 40 materials cover two trades. From 9590 honour at rank 6, the first trade
		// lifts rank to 7. The second adds up to 9650 (60 in total) and rank stays at 7, and both
		// trades together use up all 40.
		addItems(4, 0, 21);
		gm.player.honor = 9590;
		gm.player.rank = 6;
		Play.press(Play.FIRE);
		waitMessage();
		assertEquals(7, gm.player.rank);
		assertTrue("214", new String(gm.messageText).indexOf(gm.player.rankNames[7]) >= 0);
		Play.closeMessage();
		Play.press(Play.FIRE);
		waitMessage();
		assertEquals(7, gm.player.rank);
		assertEquals(9650, gm.player.honor);
		assertTrue("207 at the highest rank", new String(gm.messageText).indexOf("兑换完成") >= 0);
		assertFalse(gm.inventory.hasItems(4, 0, 1));
	}

	@Test
	public void inGameMenuStatusAndBag() throws Exception {
		GameMain gm = Play.newGame();
		PlayerHero p = gm.player;
		p.statPoints = 1;
		addItems(0, 0, 1);
		addItems(3, 8, 2);
		p.hp = 10;
		int strength = p.strength, attack = p.attack;
		// Holding SOFT_LEFT for three frames opens the menu on tab mode 0; the held key must not
		// also open the status page.
		Play.hold(Play.SOFT_LEFT, 3);
		assertTrue(gm.inventoryOpen);
		assertEquals("the same F1 press does not open the status page", 0, gm.inventory.mode);
		// FIRE opens the status page, DOWN picks the second stat and FIRE spends the single point
		// on strength. With no points left the page closes, and FIRE no longer reopens it.
		Play.press(Play.FIRE);
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		assertEquals("力量 +1", strength + 1, p.strength);
		assertEquals(0, p.statPoints);
		assertEquals("no points left: back to the tabs", 0, gm.inventory.mode);
		Play.press(Play.FIRE);
		assertEquals("no points: the status page stays shut", 0, gm.inventory.mode);
		// 物品页：装备武器
		Play.press(Play.RIGHT);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertSame(gm.inventory.slots[0][0], gm.inventory.equipped[0]);
		assertEquals(1, gm.inventory.slots[0][0].state);
		assertEquals("硬木剑 +5", attack + 5, p.attack);
		// 药品：恢复生命、数量减一
		Play.press(Play.SOFT_RIGHT);
		for (int i = 0; i < 3; i++) {
			Play.press(Play.RIGHT);
		}
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertEquals("煎蛋 +30", 10 + 30, p.hp);
		assertEquals(1, gm.inventory.slots[3][0].stackCount);
		// Three SOFT_RIGHTs back out one level at a time until the map is shown again.
		Play.press(Play.SOFT_RIGHT);
		Play.press(Play.SOFT_RIGHT);
		Play.press(Play.SOFT_RIGHT);
		assertFalse("back on the map", gm.inventoryOpen);
	}

	@Test
	public void equippingAnotherWeaponSwapsTheBonus() throws Exception {
		GameMain gm = Play.newGame();
		addItems(0, 0, 1);
		addItems(0, 1, 1);
		int attack = gm.player.attack;
		// Equips the level-0 sword through the same key path as the status test, for +5 attack.
		Play.press(Play.SOFT_LEFT);
		Play.press(Play.RIGHT);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertEquals(attack + 5, gm.player.attack);
		// FIRE on the worn sword goes straight to mode 3 with no action menu. RIGHT to slot 1 and
		// two FIREs then swap: +10 replaces the +5 rather than adding to it, and the old sword's
		// state goes back to 0.
		Play.press(Play.FIRE);
		assertEquals("the equipped one has no action menu", 3, gm.inventory.mode);
		Play.press(Play.RIGHT);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertEquals("青铜剑 +10 instead of +5", attack + 10, gm.player.attack);
		assertEquals(0, gm.inventory.slots[0][0].state);
		assertEquals(1, gm.inventory.slots[0][1].state);
		assertSame(gm.inventory.slots[0][1], gm.inventory.equipped[0]);
	}

	// ---- 助手 ----

	/** 站到传送口上朝它走一步，等王城第 section 区载入 */
	private static void walkThrough(int x, int y, int key, int section) throws InterruptedException {
		// The press must begin on the portal for the step to take the hero through. Play.arrive
		// then waits for the stageMap0 section to finish loading.
		Play.place(x, y);
		Play.press(key);
		Play.arrive("stageMap0", section);
	}

	/** 和店主说话，选第 option 项，等 sceneId 变成 scene */
	private static void openShop(int x, int y, int option, final int scene) throws InterruptedException {
		Play.talk(x, y);
		for (int i = 0; i < option; i++) {
			Play.press(Play.DOWN);
		}
		Play.press(Play.FIRE);
		// Waits up to 60 frames for the scene with the talk menu closed, then lets two frames pass
		// before the caller presses keys.
		Play.until("the shop", 60, new Play.Check() {
			public boolean ok() {
				return GameMain.instance.sceneId == scene && !GameMain.instance.inMenu;
			}
		});
		Play.frames(2);
	}

	/** 侍卫队长（城中广场）→ 菜单 200 → 第 kind 种材料的菜单 201..205 */
	private static void openTrade(GameMain gm, int kind) throws InterruptedException {
		Play.talk(120, 172);
		// Fails early if the hero at (120, 172) is not beside the captain, whose own event is 303.
		assertEquals(303, gm.currentEvent);
		Play.press(Play.FIRE);
		Play.until("menu 200", 10, new Play.Check() {
			public boolean ok() {
				return GameMain.instance.currentEvent == 200;
			}
		});
		for (int i = 0; i < kind; i++) {
			Play.press(Play.DOWN);
		}
		Play.press(Play.FIRE);
		// Every trade kind opens a menu numbered above 200, so one check covers them all.
		Play.until("menu 201..205", 10, new Play.Check() {
			public boolean ok() {
				return GameMain.instance.currentEvent > 200;
			}
		});
	}

	private static void waitMessage() throws InterruptedException {
		// Trade and special-order answers arrive as a message; this waits up to 60 frames for one
		// to show.
		Play.until("the answer", 60, new Play.Check() {
			public boolean ok() {
				return GameMain.instance.messageActive;
			}
		});
	}

	/** 包里第一把武器标为已装备（已装备的存档/出售规则只看这些字段） */
	private static void wearFirstWeapon() {
		// Sets only the bag fields an equip changes: state 1, the equipped[0] reference and the
		// equippedSlots[0] index. The player's attack is left alone.
		InventoryScreen2 bag = GameMain.instance.inventory;
		bag.slots[0][0].state = 1;
		bag.equipped[0] = bag.slots[0][0];
		bag.equippedSlots[0] = 0;
	}

	/** 往包里放 n 个物品（与商店、掉落同样的 addItem） */
	private static void addItems(int category, int level, int n) {
		// Builds a separate UpgradeLevel per item with level and category set, so addItem receives
		// n single items in turn and does its own stacking and slot overflow.
		for (int i = 0; i < n; i++) {
			UpgradeLevel item = new UpgradeLevel();
			item.configure(0, 0, level, category, level, 0, 2);
			GameMain.instance.inventory.addItem(item);
		}
	}
}
