/*
 * Exercises the town and the field through key presses on the running game. It covers new games
 * with and without a save, walking, camera scrolling and portals, NPC talk and menus, the tavern
 * rest, the SMS gold prompt, pause, death and a monologue that plays once. Tests start from
 * Play.newGame or from the helpers at the end, which travel to the tavern or the eastern forest,
 * or set up the payment prompt or the hero's death. Each AfterRestart method checks what the test
 * of the same name saved, such as dataMode and the record stores, or the monologue NPC staying
 * hidden.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

/** 新游戏、行走与传送、对话、酒馆休息、短信购金、暂停、死亡、事件独白 */
@RunWith(Phone.class)
public class TownTest {

	// ---------- 新游戏 ----------

	@Test
	public void newGameWithoutSaveGoesStraightToTheTownSquare() throws Exception {
		MenuScreen menu = Play.mainMenu();
		Play.choose(menu, 0);
		assertTrue("no yes/no box without a save", menu.screenState != menu.MODE_CONFIRM_NEW);
		GameMain gm = Play.town();
		assertEquals("stageMap0", gm.mapName);
		assertEquals(0, gm.mapType);
		assertEquals(3, gm.mapSubtype);
		assertEquals("at the palace gate", 112, gm.playerX());
		assertEquals(183, gm.playerY());
		assertEquals(0, gm.player.gold);
	}

	@Test
	public void newGameWithSaveAsksBeforeDeleting() throws Exception {
		GameMain gm = Play.newGame();
		// Saves 777 gold through saveStats and saveHeroInfo, so the restart test has a save with
		// dataMode 1 whose hero must not come back once 是 is chosen.
		gm.player.gold = 777;
		gm.player.saveStats();
		GameCanvas.instance.saveHeroInfo(); // 同时写 DataMode=1
	}

	public void newGameWithSaveAsksBeforeDeletingAfterRestart() throws Exception {
		MenuScreen menu = Play.mainMenu();
		assertEquals(1, GameCanvas.instance.dataMode);
		Play.choose(menu, 0);
		assertEquals("删除存档并开始?", menu.MODE_CONFIRM_NEW, menu.screenState);
		// F2 and the default 否 both leave the save alone. Only UP to 是 and FIRE starts a fresh
		// hero with 0 gold, sets dataMode to 0 and deletes the DataMode and HeroInfoData stores.
		Play.press(Play.SOFT_RIGHT);
		assertEquals("F2 backs out", menu.MODE_MAIN, menu.screenState);
		Play.choose(menu, 0);
		Play.press(Play.FIRE); // 默认是“否”
		assertEquals("否 backs out", menu.MODE_MAIN, menu.screenState);
		assertEquals("the save is kept", 1, GameCanvas.instance.dataMode);
		Play.choose(menu, 0);
		Play.press(Play.UP);
		Play.press(Play.FIRE); // 是
		GameMain gm = Play.town();
		assertEquals("a fresh hero, not the saved one", 0, gm.player.gold);
		assertEquals(0, GameCanvas.instance.dataMode);
		String[] stores = RecordStore.listRecordStores();
		// listRecordStores returns null when no store exists, hence the null check.
		for (int i = 0; stores != null && i < stores.length; i++) {
			assertFalse(stores[i] + " deleted", "DataMode".equals(stores[i]) || "HeroInfoData".equals(stores[i]));
		}
	}

	// ---------- 行走与传送 ----------

	@Test
	public void walkScrollsStopsAtTheEdgeAndPortalsTravel() throws Exception {
		final GameMain gm = Play.newGame();
		int camY = gm.stageGrid.getCameraY();
		// Walks left until the camera is at 0 and the hero is within 16 pixels of the edge, then
		// holds LEFT five more frames to show he goes no further.
		walk(Play.LEFT, 40, new Play.Check() {
			public boolean ok() {
				return gm.stageGrid.getCameraX() == 0 && gm.playerX() < 16;
			}
		});
		int edgeX = gm.playerX();
		Play.hold(Play.LEFT, 5);
		assertEquals("the west edge stops him", edgeX, gm.playerX());
		// Walking below y 300 must scroll the camera. One frame of UP there must leave the section
		// at 3.
		walk(Play.DOWN, 40, new Play.Check() {
			public boolean ok() {
				return gm.playerY() > 300;
			}
		});
		assertTrue("the camera scrolled down", gm.stageGrid.getCameraY() > camY);
		Play.hold(Play.UP, 1);
		assertEquals("a portal only takes its own direction", 3, gm.mapSubtype);
		// 西门：stageMap0_2，站在它的 0 号入口（东侧）
		walk(Play.LEFT, 10, onMap(gm, 2));
		ItemData entry = Play.arrive("stageMap0", 2).stageGrid.findPortalById(0);
		assertEquals(entry.centerX - 20, gm.playerX());
		assertEquals(entry.centerY, gm.playerY());
		// 原路返回：回到城镇广场的西门
		walk(Play.RIGHT, 10, onMap(gm, 3));
		entry = Play.arrive("stageMap0", 3).stageGrid.findPortalById(0);
		assertEquals(entry.centerX + 20, gm.playerX());
		assertEquals(entry.centerY, gm.playerY());
	}

	@Test
	public void oneScreenMapKeepsTheHeroInsideAndTheCameraStill() throws Exception {
		Play.newGame();
		// Section 7 fits one screen. Holding each direction for 30 frames reaches a wall, five
		// more frames move nothing, the hero stays strictly inside the map, and the camera stays
		// at (0, 0).
		final GameMain gm = Play.travel("stageMap0", 0, 7, 0);
		int[] keys = { Play.RIGHT, Play.DOWN, Play.UP };
		for (int i = 0; i < keys.length; i++) {
			Play.hold(keys[i], 30);
			int x = gm.playerX(), y = gm.playerY();
			Play.hold(keys[i], 5);
			assertEquals(x, gm.playerX());
			assertEquals(y, gm.playerY());
			assertTrue(x > 0 && x < gm.stageGrid.mapWidth && y > 0 && y < gm.stageGrid.mapHeight);
		}
		assertEquals(0, gm.stageGrid.getCameraX());
		assertEquals(0, gm.stageGrid.getCameraY());
		assertEquals(7, gm.mapSubtype);
	}

	// ---------- 对话 ----------

	@Test
	public void talkOpensAndClosesTheDialogue() throws Exception {
		GameMain gm = Play.newGame();
		// speakerName and messageText are char arrays, so they are turned into Strings to compare.
		// Walking keys do nothing until closeMessage, which also clears eventActive and talking.
		Play.place(74, 160); // 王宫卫兵 304 旁
		Play.press(Play.FIRE);
		assertTrue(gm.messageActive);
		assertEquals("卫兵", new String(gm.speakerName));
		assertEquals("卫兵:王宫", new String(gm.messageText));
		int x = gm.playerX();
		Play.hold(Play.LEFT, 3);
		assertEquals("no walking while talking", x, gm.playerX());
		Play.closeMessage();
		assertFalse(gm.stageFlow.eventActive);
		assertFalse(gm.talking);
	}

	/** 镜头卷过几格后，NPC 的名字（描边的深色像素）仍在它头顶正中 */
	@Test
	public void npcNamesFollowTheirNpcsWhenTheCameraScrolls() throws Exception {
		GameMain gm = Play.newGame();
		// At (200, 300) the camera has scrolled at least 32 pixels both ways, so a name drawn in
		// map rather than screen coordinates would miss this check.
		Play.place(200, 300);
		Play.frames(3);
		GameMap map = gm.stageGrid;
		assertTrue(map.getCameraX() >= 32 && map.getCameraY() >= 32);
		SpriteDef guard = map.talkers[3]; // (84,300) 的卫兵
		int x = guard.posX - map.getCameraX();
		// Expected top of the name: the guard's screen y, raised by 34 pixels and one font height.
		int top = guard.posY - map.getCameraY() - 34 - GameCanvas.fontHeight;
		java.awt.image.BufferedImage screen = Play.screen();
		// The starting values 999 and −1 are out of range, so the first dark pixel found replaces
		// them.
		int left = 999, right = -1, first = 999;
		for (int py = top - 3; py < top + GameCanvas.fontHeight + 3; py++) {
			for (int px = Math.max(0, x - 40); px < x + 40; px++) {
				int c = screen.getRGB(px, py);
				// A pixel counts as outline when both red and green are below 0x50; blue is not
				// checked.
				if ((c >> 16 & 0xFF) < 0x50 && (c >> 8 & 0xFF) < 0x50) {
					left = Math.min(left, px);
					right = Math.max(right, px);
					first = Math.min(first, py);
				}
			}
		}
		// The midpoint of the dark pixels' horizontal span must lie within 2 pixels of the guard's
		// x, and their top row within 2 pixels of the expected top.
		assertEquals("centred over the guard", x, (left + right) / 2, 2);
		assertEquals("just above the guard", top, first, 2);
	}

	@Test
	public void shopOwnersAndGateGuardsOpenTheirMenus() throws Exception {
		GameMain gm = Play.newGame();
		// 区域, 站位 x, y, 菜单
		int[][] cases = { { 3, 120, 172, 303 }, { 2, 106, 140, 302 }, { 5, 86, 98, 307 }, { 6, 105, 110, 308 },
				{ 6, 198, 300, 114 }, { 7, 170, 145, 310 } };
		for (int i = 0; i < cases.length; i++) {
			if (cases[i][0] != gm.mapSubtype) {
				Play.travel("stageMap0", 0, cases[i][0], 0);
			}
			Play.place(cases[i][1], cases[i][2]);
			Play.press(Play.FIRE);
			assertTrue("menu " + cases[i][3], gm.inMenu);
			assertEquals(cases[i][3], gm.currentEvent);
			Play.press(Play.SOFT_RIGHT);
			assertFalse("F2 closes menu " + cases[i][3], gm.inMenu);
		}
	}

	// ---------- 酒馆休息 ----------

	@Test
	public void tavernRestCostsFiftyAndRestoresHpMp() throws Exception {
		// Rest costs 50: 120 gold leaves 70, HP and MP fill up, and GameUi.cooldown blocks walking
		// until it reaches 0 within 40 frames.
		GameMain gm = tavern();
		gm.player.gold = 120;
		gm.player.hp = 1;
		gm.player.mp = 0;
		Play.press(Play.FIRE);
		assertEquals(308, gm.currentEvent);
		Play.press(Play.FIRE); // 选项 0：休息
		assertEquals(70, gm.player.gold);
		assertEquals(gm.player.maxHp, gm.player.hp);
		assertEquals(gm.player.maxMp, gm.player.mp);
		assertFalse(gm.inMenu);
		assertTrue("resting", GameUi.cooldown > 0);
		int x = gm.playerX();
		Play.hold(Play.RIGHT, 3);
		assertEquals("no walking while resting", x, gm.playerX());
		Play.until("the rest ends", 40, new Play.Check() {
			public boolean ok() {
				return GameUi.cooldown == 0;
			}
		});
		Play.hold(Play.RIGHT, 3);
		assertTrue("free again", gm.playerX() > x);
	}

	// ---------- 短信购金 ----------

	@Test
	public void smsPromptYesGrantsNothingNoCloses() throws Exception {
		GameMain gm = paymentPrompt();
		// Nothing here sets NextScreen.state, so 是 leaves the prompt up and the gold at 30.
		Play.press(Play.SOFT_LEFT); // 是：计费替身从不报告支付
		Play.frames(5);
		assertTrue("still asking", GameCanvas.dirty);
		assertEquals(0, NextScreen.state);
		assertEquals(30, gm.player.gold);
		// The SOFT_RIGHT that answers 否 must close the prompt without also reaching the pause
		// toggle, after which walking works again.
		Play.press(Play.SOFT_RIGHT); // 否
		assertFalse(GameCanvas.dirty);
		assertFalse("the F2 does not leak into a pause", GameCanvas.instance.paused);
		int x = gm.playerX();
		Play.hold(Play.RIGHT, 3);
		assertTrue("play goes on", gm.playerX() > x);
		assertEquals(30, gm.player.gold);
	}

	@Test
	public void paidResultOkAddsFiveThousandGold() throws Exception {
		GameMain gm = paymentPrompt();
		// Setting state to 1 before 确定 makes the confirm add 5000 (30 → 5030), close the prompt
		// and reset state to 0.
		NextScreen.state = 1; // 测试自己报告“支付成功”
		Play.frames(2);
		Play.press(Play.SOFT_LEFT); // 确定
		assertEquals(5030, gm.player.gold);
		assertFalse(GameCanvas.dirty);
		assertEquals(0, NextScreen.state);
	}

	// ---------- 暂停 ----------

	@Test
	public void pauseStopsTheGameAndResumes() throws Exception {
		final GameMain gm = forest();
		Play.closeMessage();
		// The hero stands within the chase range of the enemy at (64, 208), so its posY would
		// change if the game ran.
		Play.place(64, 150); // 普通怪 (64,208) 的追击范围内
		Play.press(Play.SOFT_RIGHT);
		assertTrue(GameCanvas.instance.paused);
		final GameState enemy = gm.enemies.actors[0];
		final int ey = enemy.posY;
		int x = gm.playerX(), time = GameUi.fieldSeconds;
		// While paused, LEFT, SOFT_LEFT and 20 frames must move nothing, open no menu and freeze
		// GameUi.fieldSeconds. After resuming, the enemy must move within 30 frames.
		Play.hold(Play.LEFT, 3);
		Play.press(Play.SOFT_LEFT);
		Play.frames(20);
		assertEquals("the hero stays", x, gm.playerX());
		assertFalse("no in-game menu while paused", gm.inventoryOpen);
		assertEquals("enemies stay", ey, enemy.posY);
		assertEquals("the dungeon clock stops", time, GameUi.fieldSeconds);
		Play.press(Play.SOFT_RIGHT);
		assertFalse(GameCanvas.instance.paused);
		Play.until("the enemy moves again", 30, new Play.Check() {
			public boolean ok() {
				return enemy.posY != ey;
			}
		});
	}

	// ---------- 死亡 ----------

	@Test
	public void deathOffersReviveInTown() throws Exception {
		GameMain gm = forest();
		Play.closeMessage();
		die(gm);
		// FIRE picks continue in death menu 35, which revives the hero in town with a quarter of
		// maxHp plus healAmount.
		Play.press(Play.FIRE); // 继续
		gm = Play.town();
		assertEquals("a quarter of max HP (+ heal)", gm.player.maxHp / 4 + gm.player.healAmount, gm.player.hp);
		assertEquals("standing again", 0, gm.player.state);
	}

	@Test
	public void deathAtTopRankRevivesFullOrGoesToTitle() throws Exception {
		GameMain gm = Play.newGame();
		// At rank 7 the revive restores full HP and MP. After the second death, entry 1 returns to
		// the title, and the main menu shows screenState 1.
		gm.player.rank = 7;
		gm.player.mp = 0;
		die(gm);
		Play.press(Play.FIRE);
		gm = Play.town();
		assertEquals(gm.player.maxHp, gm.player.hp);
		assertEquals(gm.player.maxMp, gm.player.mp);
		die(gm);
		Play.press(Play.DOWN);
		Play.press(Play.FIRE); // 回到标题
		final GameCanvas gc = GameCanvas.instance;
		Play.until("the main menu", 60, new Play.Check() {
			public boolean ok() {
				return gc.currentScreen == gc.menuScreen && gc.menuScreen.screenState == 1;
			}
		});
	}

	// ---------- 事件独白 ----------

	@Test
	public void eventMonologueShowsOnce() throws Exception {
		GameMain gm = forest();
		// talkers[0], id 330, speaks by itself on arrival as messageKind 8 with its label as text,
		// then hides. Walking away and back must not repeat it.
		SpriteDef talker = gm.stageGrid.talkers[0];
		assertEquals(330, talker.id);
		Play.until("the monologue", 10, new Play.Check() {
			public boolean ok() {
				return GameMain.instance.messageActive;
			}
		});
		assertEquals(8, gm.messageKind);
		assertEquals(talker.label, new String(gm.messageText));
		Play.closeMessage();
		assertFalse(talker.visible);
		Play.hold(Play.RIGHT, 4);
		Play.hold(Play.LEFT, 4);
		assertTrue("back next to it", gm.isNear(talker));
		Play.frames(5);
		assertFalse("not again", gm.messageActive || gm.stageFlow.eventActive);
		Play.hold(Play.RIGHT, 4); // 离开隐身的事件 NPC：在它身旁按 5 仍算对话
		// keyPressed and keyReleased are called directly so FIRE stays held while the check waits
		// up to 3 frames for player.state 3 to 5.
		GameCanvas.instance.keyPressed(Play.FIRE);
		Play.until("5 attacks again after the talk", 3, new Play.Check() {
			public boolean ok() {
				int s = GameMain.instance.player.state;
				return s >= 3 && s <= 5;
			}
		});
		GameCanvas.instance.keyReleased(Play.FIRE);
		// 地图重新载入后事件 NPC 又在原处：走近只隐藏它，不再说话
		Play.travel("stageMap1", 1, 2, 0);
		Play.travel("stageMap1", 1, 1, 0);
		Play.frames(10);
		assertFalse("silent when the map loads again", gm.messageActive);
		assertFalse(gm.stageGrid.talkers[0].visible);
		// 游戏内菜单 → 系统 → 保存，站在事件 NPC 旁
		Play.press(Play.SOFT_LEFT);
		Play.press(Play.LEFT);
		Play.press(Play.FIRE);
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		assertEquals(1, GameCanvas.instance.dataMode);
	}

	public void eventMonologueShowsOnceAfterRestart() throws Exception {
		Play.choose(Play.mainMenu(), 1);
		Play.until("the saved game", 300, new Play.Check() {
			public boolean ok() {
				GameMain gm = GameMain.instance;
				return gm != null && gm.mapName == "stageMap1" && !GameCanvas.instance.loading;
			}
		});
		Play.frames(10);
		GameMain gm = GameMain.instance;
		assertEquals(1, gm.mapSubtype);
		assertFalse("still silent after continue", gm.messageActive);
		assertFalse(gm.stageGrid.talkers[0].visible);
	}

	// ---------- 助手 ----------

	/** 按住方向键直到条件成立 */
	private static void walk(int key, int max, Play.Check check) throws InterruptedException {
		GameCanvas.instance.keyPressed(key);
		// The finally releases the key even when the wait fails, so it is never left held; one
		// frame passes after the release.
		try {
			Play.until("walking", max, check);
		} finally {
			GameCanvas.instance.keyReleased(key);
		}
		Play.frames(1);
	}

	/**
	 * The check reads mapSubtype on each call, so it turns true once a portal has changed the
	 * section.
	 */
	private static Play.Check onMap(final GameMain gm, final int section) {
		return new Play.Check() {
			public boolean ok() {
				return gm.mapSubtype == section;
			}
		};
	}

	/** 东部森林 stageMap1_1（同城门菜单 114 选项 0） */
	private static GameMain forest() throws InterruptedException {
		Play.newGame();
		return Play.travel("stageMap1", 1, 1, 0);
	}

	private static GameMain tavern() throws InterruptedException {
		Play.newGame();
		GameMain gm = Play.travel("stageMap0", 0, 6, 0);
		Play.place(105, 110); // 酒馆老板 308 旁
		return gm;
	}

	/** 金钱不足时酒馆休息：先“金钱不足”几帧，再出计费提示 */
	private static GameMain paymentPrompt() throws InterruptedException {
		// Two FIREs open the tavern menu and choose rest with only 30 gold. The banner runs first
		// (deathTimer > 0, no prompt, nothing charged or healed), and the prompt must then appear
		// within 15 frames.
		GameMain gm = tavern();
		gm.player.gold = 30;
		gm.player.hp = 1;
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertTrue("the banner first", gm.deathTimer > 0);
		assertFalse(GameCanvas.dirty);
		assertEquals(30, gm.player.gold);
		assertEquals(1, gm.player.hp);
		Play.until("the payment prompt", 15, new Play.Check() {
			public boolean ok() {
				return GameCanvas.dirty;
			}
		});
		assertEquals(PaymentDialog.CONFIRM_PAY, PaymentDialog.pendingAction);
		return gm;
	}

	/** 像敌人命中一样扣光 HP，等死亡动画放完、菜单 35 出现 */
	private static void die(final GameMain gm) throws InterruptedException {
		// The damage exceeds hp by defense + 1. After the death animation, menu 35 must appear
		// within 150 frames with HP at exactly 0.
		gm.player.takeDamage(gm.player.hp + gm.player.defense + 1);
		Play.until("menu 35", 150, new Play.Check() {
			public boolean ok() {
				return gm.inMenu && gm.currentEvent == 35;
			}
		});
		assertEquals(0, gm.player.hp);
	}
}
